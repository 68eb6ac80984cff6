/*
 * Lets the user pick one string in a one-column, read-only table. A checkbox switches between the
 * full list and the territory list, and a text field filters the rows by a case-insensitive regex.
 * The constructor copies both lists, builds the controls, creates the model and sorter, and then
 * calls FillTable. SelectValue maps the selected view row back to the model through the sorter,
 * stores the value, sets the flag and disposes. The button, a double-click and Enter all call it.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.kdService;

//*****************************************************************************
// frListFromMassive - выбор одного значения из списка (наименование органа власти).
//		arrValues - все значения, arrValues2 - значения по выбранным территориям.
//		Результат: bOK и sValue.
//*****************************************************************************
public class frListFromMassive extends JFrame {

	private static final long serialVersionUID = 1L;

	public boolean bOK = false;		// Флаг подтверждения выбора
	public String sValue = "";		// Выбранное значение

	private JPanel contentPane;
	private JTable table;
	private JTextField textFieldSearch;
	private JCheckBox chckbxAll;
	private DefaultTableModel tm = null;
	private TableRowSorter<DefaultTableModel> sorter;
	private ArrayList<String> arrAll = new ArrayList<String>();		// все значения
	private ArrayList<String> arrTerr = new ArrayList<String>();	// значения по территориям
	/**
	 * Used only to log invalid search patterns.
	 */
	private kdService Service = new kdService();

	/**
	 * Static, so every instance shares this HTML-bold header.
	 */
	private static Object ColTitles[] = { "<html><B>Наименование</B></html>" };

	/**
	 * Create the frame.
	 */
	public frListFromMassive(ArrayList arrValues, ArrayList arrValues2) {
		// копии: вызывающая форма очищает и заполняет списки заново
		for (Object o : arrValues) arrAll.add(String.valueOf(o));
		for (Object o : arrValues2) arrTerr.add(String.valueOf(o));

		setTitle("Выбор наименования органа власти");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frListFromMassive.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 600, 450);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		chckbxAll = new JCheckBox("Показать все");
		chckbxAll.setFont(chckbxAll.getFont().deriveFont(chckbxAll.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// Each toggle rebuilds the rows. The sorter's current search filter stays in force and is
		// applied to the new rows.
		chckbxAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FillTable();
			}
		});
		GridBagConstraints gbc_chckbxAll = new GridBagConstraints();
		gbc_chckbxAll.anchor = GridBagConstraints.WEST;
		gbc_chckbxAll.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxAll.gridx = 0;
		gbc_chckbxAll.gridy = 0;
		contentPane.add(chckbxAll, gbc_chckbxAll);

		JPanel panel_Search = new JPanel();
		panel_Search.setBorder(new TitledBorder(null, "Поиск ", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_Search = new GridBagConstraints();
		gbc_panel_Search.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Search.fill = GridBagConstraints.BOTH;
		gbc_panel_Search.gridx = 0;
		gbc_panel_Search.gridy = 1;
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
		// All three document events lead to the same update, so typing, deleting and pasting each
		// refilter the rows at once.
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
		gbc_panel.gridy = 2;
		contentPane.add(panel, gbc_panel);
		panel.setLayout(new CardLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, "name_table");

		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		// двойной щелчок и Enter - выбор
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) SelectValue();
			}
		});
		// Overrides JTable's default Enter action of moving to the next row, so Enter selects
		// instead.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectValue");
		table.getActionMap().put("selectValue", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				SelectValue();
			}
		});

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 3;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

		JButton btnOK = new JButton("Выбрать");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SelectValue();
			}
		});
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

		Object[][] RowsData = new Object[0][];
		// Until this point the table holds its default empty model. The listeners that use tm or
		// sorter fire only after the constructor returns.
		tm = new DefaultTableModel(RowsData, ColTitles) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) {	// таблица только на чтение
				return false;
			}
		};
		table.setModel(tm);
		table.getColumnModel().getColumn(0).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		// The sorter enables header sorting and filtering, so view rows can differ from model
		// rows. That is why SelectValue converts the index.
		sorter = new TableRowSorter<DefaultTableModel>(tm);
		table.setRowSorter(sorter);

		// без выбранных территорий показываются все значения
		if (arrTerr.size() == 0) {
			chckbxAll.setSelected(true);
			chckbxAll.setEnabled(false);
		}
		FillTable();
	}

	// заполнение таблицы по флажку "Показать все"
	private void FillTable() {
		// Removes from the last row to the first so the remaining indices stay valid. With 3 rows
		// it removes 2, 1 and then 0.
		for (int nRow = tm.getRowCount(); nRow > 0; nRow--) {
			tm.removeRow(nRow - 1);
		}
		// The source list is chosen on every call from the current checkbox state.
		for (String s : (chckbxAll.isSelected() ? arrAll : arrTerr)) {
			tm.addRow(new Object[] { s });
		}
	}

	// выбор строки
	private void SelectValue() {
		int nRow = table.getSelectedRow();
		// getSelectedRow() is -1 when nothing is selected, for example when the filter hides every
		// row.
		if (nRow < 0) {
			JOptionPane.showMessageDialog(this, "Выберите наименование органа власти", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Example: if the filter leaves model row 7 as view row 0, the conversion returns 7, and
		// that model row gives the value.
		sValue = tm.getValueAt(table.convertRowIndexToModel(nRow), 0).toString();
		bOK = true;
		dispose();
	}

	private void searchFieldChangedUpdate(DocumentEvent evt) {
		// фильтрация по вхождению в середине строки
		String text = textFieldSearch.getText().replace("\\", "").toLowerCase();		// удаление слеша из строки
		if (text.length() == 0) {
			sorter.setRowFilter(null);
		} else {
			try {
				// (?iu) makes the match case-insensitive for Unicode text, including Cyrillic.
				// regexFilter looks for a match anywhere in column 0.
				sorter.setRowFilter(RowFilter.regexFilter("(?iu)" + text, 0));
			} catch (PatternSyntaxException pse) {
				Service.WriteLog("KDL_LFM_001", "frListFromMassive", pse.getMessage());
			}
		}
	}
}
