/*
 * Fills a read-only, single-selection table with the candidates of one union, read from table
 * T_<code>. Code "189" reads the T_148 rows instead and drops persons already present in T_189.
 * Double-click and Enter on the table both go through btnOK.doClick(), so they run whatever
 * handler the caller has put on btnOK. Escape goes through btnExit, which disposes the frame. A
 * failed query is logged and the form still opens with the rows read so far.
 */
package dorleRo;

import java.awt.Dimension;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.kdService;

// Выбор кандидата: из пропорционального списка (для 189) или из кандидатов округов (316).
// Действие кнопки "ОК" задает вызывающая форма.
public class frGetInitCand extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Public so the caller can attach its handler. The table listeners read this field only when
	 * an event fires, so they work even though the button is created after them.
	 */
	public JButton btnOK;
	public JTable table;
	public String sIDCandCopy = "";		// ID выбранной записи
	public String sIDPersona = "";		// IDPERSONA выбранной записи
	/**
	 * Starts false and is not changed anywhere in this class.
	 */
	public boolean bOK = false;

	private JPanel contentPane;
	private JButton btnExit;
	private DefaultTableModel tm;

	public frGetInitCand(Connection DBConn, String sIDUnion, String sShifr) {
		setTitle("Выбор кандидата");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frGetInitCand.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 640, 420);

		// для мажоритарного списка кандидаты берутся из пропорционального
		String sShifrSrc = "189".equals(sShifr) ? "148" : sShifr;
		// b148 drives the column titles, the COL3/COL4 expressions and the sort order, so the
		// three must stay in step. For example, sShifr "189" gives sShifrSrc "148" and group
		// columns, while "316" gives T_316 and district columns.
		boolean b148 = "148".equals(sShifrSrc);
		String[] ColTitles = b148 ? new String[] {"id", "ФИО, дата рождения", "idpersona", "№ группы", "№ в группе"}
								  : new String[] {"id", "ФИО, дата рождения", "idpersona", "№ округа", "Округ"};

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		contentPane.add(scrollPane, gbc_scrollPane);

		// Starts empty with cells locked against editing. Rows follow ColTitles: id, FIO,
		// idpersona, COL3, COL4.
		tm = new DefaultTableModel(new Object[0][], ColTitles) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) { return false; }
		};

		try {
			// FIO becomes "FAM IMIA OTCH, dd.MM.yyyy г.р.". When OTCH is null or empty,
			// NVL2/NULLIF drop both the patronymic and its leading space. NVL turns missing
			// numbers and names into empty strings. The only bind parameter is IDUNION.
			String sSQL = "Select T.ID, T.IDPERSONA, "
					+ "P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || ' г.р.' as FIO, "
					+ (b148 ? "NVL(TO_CHAR(T.NUMRG), '') COL3, NVL(TO_CHAR(T.NUMCANDRG), '') COL4 " : "NVL(TO_CHAR(T.NUMOKR), '') COL3, NVL(T.NAMEOKR, '') COL4 ")
					+ "From T_" + sShifrSrc + " T, PERSONA P Where T.IDPERSONA = P.IDPERSONA and T.IDUNION = ? ";
			// уже внесенные в мажоритарный список не предлагаем
			if ("189".equals(sShifr))
				sSQL = sSQL + "and T.IDPERSONA not in (Select M.IDPERSONA From T_189 M Where M.IDUNION = T.IDUNION) ";
			sSQL = sSQL + (b148 ? "Order By T.NUMRG, T.NUMCANDRG, FIO" : "Order By T.NUMOKR, T.NUMPP, FIO");
			PreparedStatement st = DBConn.prepareStatement(sSQL);
			st.setString(1, sIDUnion);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				// Value order must match ColTitles, because columns 0 and 2 are hidden by index
				// below and the caller reads them by index.
				tm.addRow(new Object[] {rs.getString("ID"), rs.getString("FIO") == null ? "" : rs.getString("FIO"), rs.getString("IDPERSONA"), rs.getString("COL3"), rs.getString("COL4")});
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			// Logged under code KDL_GetCand_001.
			new kdService().WriteLog("KDL_GetCand_001", "frGetInitCand", e.getMessage());
			e.printStackTrace();
		}

		table = new JTable(tm);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) btnOK.doClick();
			}
		});
		// A binding in the table's own input map takes precedence over JTable's default Enter
		// action of moving to the next row.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ClickEnter");
		table.getActionMap().put("ClickEnter", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnOK.doClick();
			}
		});
		scrollPane.setViewportView(table);
		// скрываем id и idpersona
		for (int nCol : new int[] {0, 2}) {
			table.getColumnModel().getColumn(nCol).setMaxWidth(0);
			table.getColumnModel().getColumn(nCol).setMinWidth(0);
			table.getColumnModel().getColumn(nCol).setPreferredWidth(0);
		}
		table.getColumnModel().getColumn(1).setPreferredWidth(350);
		// Preselecting the first row lets Enter or OK act at once. An empty result leaves nothing
		// selected.
		if (tm.getRowCount() > 0) table.setRowSelectionInterval(0, 0);

		btnOK = new JButton("ОК");
		btnOK.setPreferredSize(new Dimension(60, 21));
		// Clears the bold and italic bits of the current style and keeps the rest.
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 1;
		contentPane.add(btnOK, gbc_btnOK);

		btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(85, 21));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 1;
		contentPane.add(btnExit, gbc_btnExit);

		// WHEN_IN_FOCUSED_WINDOW on the root pane makes Escape work whichever component has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});
	}
}
