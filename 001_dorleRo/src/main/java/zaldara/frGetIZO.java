/*
 * Shows a read-only, searchable list of electoral associations available to one union and hands
 * the chosen one back to the caller. The constructor builds the layout, loads the rows once from
 * IZBIROBJ and attaches a row sorter. Typing in the search field swaps the sorter's row filter,
 * and a double click or the select button runs SelectIZO. SelectIZO maps the selected view row
 * back to the model, stores the name in sNamIZO, sets bOk and disposes the frame, so the caller
 * reads both fields after the window closes. Closing the window any other way leaves bOk false and
 * sNamIZO empty.
 */
package zaldara;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

//*****************************************************************************
// frGetIZO - справочник избирательных объединений (IZBIROBJ): выбор объединения.
//		Флаги режима списка bPrm1..bPrm4: используется только bPrm3 = true -
//		выбор одной записи (справочник только на чтение); bPrm1, bPrm2, bPrm4
//		(изменение справочника) не используются.
//		Результат: bOk и sNamIZO.
//*****************************************************************************
public class frGetIZO extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays false unless SelectIZO completes; the exit button and the window close box both
	 * dispose the frame without touching it.
	 */
	public boolean bOk = false;		// Флаг подтверждения выбора
	/**
	 * Holds the full name, or the short name when the full name is blank; stays empty until a row
	 * is chosen.
	 */
	public String sNamIZO = "";		// наименование выбранного объединения

	private JPanel contentPane;
	private JTable table;
	private JTextField textFieldSearch;
	/**
	 * Created in the constructor and filled once by the query; no row is added or removed
	 * afterwards, and every cell is read-only.
	 */
	private DefaultTableModel tm = null;
	/**
	 * Sorter over tm that also carries the search filter, so view row indexes differ from model
	 * indexes once it sorts or filters.
	 */
	private TableRowSorter<DefaultTableModel> sorter;

	/**
	 * Column 0 carries the IDIZBOBJ key and is shrunk to zero width after the model is set; the
	 * search filter looks only at columns 1 to 3.
	 */
	private static Object ColTitles[] = { "id",
										  "<html><B>Наименование</B></html>",
										  "<html><B>Краткое наименование</B></html>",
										  "<html><B>Рег. номер</B></html>"};

	/**
	 * Create the frame.
	 */
	public frGetIZO(Connection DBConn, String sIDUnion, boolean bPrm1, boolean bPrm2, boolean bPrm3, boolean bPrm4) {
		setTitle("Справочник избирательных объединений");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frGetIZO.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 750, 500);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Three rows hold the search panel, the table and the buttons; only the table row has
		// weight 1.0, so it takes all extra height when the window grows.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JPanel panel_Search = new JPanel();
		panel_Search.setBorder(new TitledBorder(null, "Поиск ", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_Search = new GridBagConstraints();
		gbc_panel_Search.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Search.fill = GridBagConstraints.BOTH;
		gbc_panel_Search.gridx = 0;
		gbc_panel_Search.gridy = 0;
		contentPane.add(panel_Search, gbc_panel_Search);
		GridBagLayout gbl_panel_Search = new GridBagLayout();
		gbl_panel_Search.columnWidths = new int[]{0, 0};
		gbl_panel_Search.rowHeights = new int[]{0, 0};
		gbl_panel_Search.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_Search.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_Search.setLayout(gbl_panel_Search);

		textFieldSearch = new JTextField();
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.gridx = 0;
		gbc_textFieldSearch.gridy = 0;
		panel_Search.add(textFieldSearch, gbc_textFieldSearch);
		textFieldSearch.setColumns(10);
		// Every change of the search text, whether typed, deleted or replaced, reapplies the
		// filter at once.
		textFieldSearch.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent evt) { searchFieldChangedUpdate(evt); }
			public void removeUpdate(DocumentEvent evt) { searchFieldChangedUpdate(evt); }
			public void changedUpdate(DocumentEvent evt) { searchFieldChangedUpdate(evt); }
		});

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		contentPane.add(panel, gbc_panel);
		panel.setLayout(new CardLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, "name_table");

		table = new JTable();
		// Single selection keeps SelectIZO working on exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		// двойной щелчок - выбор
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Calls SelectIZO directly; bPrm3 affects only the select button below.
				if (e.getClickCount() == 2) SelectIZO();
			}
		});

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 2;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		// Column 0 has weight 1.0 and holds nothing, so it absorbs the free width and pushes both
		// buttons to the right edge.
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

		JButton btnOK = new JButton("Выбрать");
		// Of the four flags only bPrm3 is read: when it is false the button is greyed out.
		btnOK.setEnabled(bPrm3);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SelectIZO();
			}
		});
		// Clearing the bold and italic bits from the current style leaves a plain font of the same
		// family and size.
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_1.add(btnOK, gbc_btnOK);

		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);

		// Starts with zero rows; the query below appends them.
		Object[][] RowsData = new Object[0][];
		tm = new DefaultTableModel(RowsData, ColTitles) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) {	// таблица только на чтение
				return false;
			}
		};

		// федеральные объединения и отделения субъекта выборов
		try {
			// Picks associations whose subject code is null or empty, plus those whose subject
			// code matches the election of union sIDUnion: T_UNION gives its IDVBR, and VBRS gives
			// that election's SUBJCOD. Ordering by full name fixes the initial row order before
			// any user sorting.
			PreparedStatement SQLsel = DBConn.prepareStatement("Select I.IDIZBOBJ, I.NAMEIZBIROBJ, I.SOKRNAME, I.NUMREGOO From IZBIROBJ I " +
					"Where I.SUBJCOD is null or I.SUBJCOD = '' or I.SUBJCOD = (Select V.SUBJCOD From VBRS V, T_UNION U Where U.IDUNION = ? and U.IDVBR = V.IDVBR) " +
					"Order By I.NAMEIZBIROBJ");
			SQLsel.setString(1, sIDUnion);
			ResultSet rs = SQLsel.executeQuery();
			while (rs.next()) {
				// Null names and registration numbers become empty strings, so SelectIZO's
				// toString and the regex filter never meet null; the id is stored as read.
				tm.addRow(new Object[] {rs.getString("IDIZBOBJ"),
										rs.getString("NAMEIZBIROBJ") == null ? "" : rs.getString("NAMEIZBIROBJ"),
										rs.getString("SOKRNAME") == null ? "" : rs.getString("SOKRNAME"),
										rs.getString("NUMREGOO") == null ? "" : rs.getString("NUMREGOO")});
			}
			rs.close();
			SQLsel.close();
		} catch (SQLException e) {
			// On a database error the stack trace is printed and the frame still opens with
			// whatever rows were added before the failure, possibly none.
			e.printStackTrace();
		}

		// The model must be set before the widths below, because setModel rebuilds the table's
		// columns from it.
		table.setModel(tm);
		// Zero maximum and minimum width hide the id column on screen while it stays in the model.
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
		table.getColumnModel().getColumn(1).setPreferredWidth(400);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);
		table.getColumnModel().getColumn(3).setPreferredWidth(80);

		// The sorter is created only after all rows are loaded; searchFieldChangedUpdate relies on
		// it being set.
		sorter = new TableRowSorter<DefaultTableModel>(tm);
		table.setRowSorter(sorter);
	}

	// выбор строки
	private void SelectIZO() {
		// Gives a view index, or -1 when nothing is selected.
		int nRow = table.getSelectedRow();
		if (nRow < 0) {
			JOptionPane.showMessageDialog(this, "Выберите избирательное объединение", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The view index must be mapped to the model because the sorter may reorder or hide rows:
		// if the filter shows only the third model row, view row 0 becomes model row 2.
		nRow = table.convertRowIndexToModel(nRow);
		String sName = tm.getValueAt(nRow, 1).toString().trim();
		// A blank full name falls back to the short name in column 2; if both are blank, sNamIZO
		// ends up empty and bOk is still set.
		if ("".equals(sName)) {
			sName = tm.getValueAt(nRow, 2).toString().trim();
		}
		sNamIZO = sName;
		bOk = true;
		// The caller reads bOk and sNamIZO after this closes the frame.
		dispose();
	}

	private void searchFieldChangedUpdate(DocumentEvent evt) {
		// фильтрация по вхождению в середине строки
		String text = textFieldSearch.getText().replace("\\", "").toLowerCase();		// удаление слеша из строки
		// An empty field removes the filter and shows every row again.
		if (text.length() == 0) {
			sorter.setRowFilter(null);
		} else {
			try {
				// The text is used as a regular expression, prefixed with case-insensitive Unicode
				// flags and matched anywhere in columns 1 to 3; for example, typing 'род' keeps a
				// row whose short name contains 'Род'. Characters such as '.' keep their regex
				// meaning.
				sorter.setRowFilter(RowFilter.regexFilter("(?iu)" + text, 1, 2, 3));
			} catch (PatternSyntaxException pse) {
				// An incomplete pattern such as an unclosed '(' is only printed, and the previous
				// filter stays in force until the text forms a valid pattern again.
				pse.printStackTrace();
			}
		}
	}
}
