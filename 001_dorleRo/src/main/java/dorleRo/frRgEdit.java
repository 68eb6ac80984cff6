/*
 * Edits one regional group of a union: its number, its name and an ordered list of election
 * territories, stored in REGGR and REGGRTERR. The constructor reads the union's election id, the
 * federal flag and DISTRMODE, and builds the form. It then runs FillTerr, which loads the
 * territory combo and lstTerr, and LoadRG, which fills the fields and the table when an IDRG is
 * given. FillTerr must run first because LoadRG matches stored rows against lstTerr to get their
 * display text. OK runs Save, which validates the input, writes the group, rewrites its
 * territories in table order and commits. VIEW mode or DISTRMODE "1" locks the form.
 */
package dorleRo;

import BrisaTra.clStartHelp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.TableRowTransferHandler;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

// Региональная группа списка кандидатов (шифр 16): просмотр (VIEW), изменение (EDIT), добавление (ADD)
public class frRgEdit extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only after a successful Save in ADD mode, to the IDRG that Save generated. It stays
	 * empty after EDIT, after a failed save and after Exit, so an owner can tell whether a group
	 * was created.
	 */
	public String sIDRG_Add = "";		// IDRG добавленной группы

	private JPanel contentPane;
	private JTextField textFieldNum;
	private JTextField textFieldName;
	private JComboBox cmbTerr;
	private JTable tableTerr;
	private DefaultTableModel tm;
	private JButton btnAddTerr, btnDelTerr, btnHelp, btnOK, btnExit;

	private Connection DBConn;
	private String sIDUnion;
	private String sIDRG;
	private String sMode;
	private String sDistrMode = "";
	/**
	 * Election id of the union, used by FillTerr to select TVD rows. It stays empty if the union
	 * query fails or finds nothing.
	 */
	private String sIdVbr = "";
	/**
	 * True only when VIDVIBREF is "2" and UROVPROVED is "1". It changes how FillTerr builds the
	 * territory codes and the stored names.
	 */
	private boolean bFederal = false;

	// территории выборов: код, наименование (NAMOKR), отображаемый текст
	private List<String[]> lstTerr = new ArrayList<String[]>();

	/**
	 * Column 1 holds the name that Save writes as REGGRTERR.NAMETERR. The constructor shrinks it
	 * to zero width, so the user sees only the code and the display text.
	 */
	private String[] ColTitles = {"Код", "NAMETERR", "Территория"};

	private kdService Service = new kdService();
	private frameFunctions frameFunctions = new frameFunctions();

	/**
	 * Collects every descendant depth-first, each parent before its children. Swing components
	 * such as JButton and JTextField are Containers themselves, so their inner parts are walked as
	 * well.
	 */
	private List<Component> getAllComponents(final Container c) {
		Component[] comps = c.getComponents();
		List<Component> compList = new ArrayList<Component>();
		for (Component comp : comps) {
			compList.add(comp);
			if (comp instanceof Container)
				compList.addAll(getAllComponents((Container) comp));
		}
		return compList;
	}

	//Блокировка полей и кнопок всего окна
	private void ViewMode(final Container c) {
		for (Component comp : getAllComponents(c)) {
			if (comp instanceof JTextField) ((JTextField) comp).setEditable(false);
			if (comp instanceof JComboBox) comp.setEnabled(false);
			// Every button in the window is hidden, Exit included; Exit is shown again just below.
			if (comp instanceof JButton) comp.setVisible(false);
		}
		// With dragging off, rows can no longer be moved in the table, so the order that Save
		// would write cannot change.
		tableTerr.setDragEnabled(false);
		//Кнопку выхода оставляем видимой
		btnExit.setVisible(true);
	}

	// список территорий выборов (TVD)
	private void FillTerr() {
		try {
			// Reads only named TVD rows of this election, ordered by NUM65 and then NUMOKR. The
			// combo and lstTerr are appended in the same loop, so combo index i always matches
			// lstTerr entry i; btnAddTerr relies on this.
			PreparedStatement st = DBConn.prepareStatement("Select T.SUBJCODE, T.NAMOKR, T.VIDTVD, T.NUMOKR From TVD T Where T.IDVBR = ? and T.NAMOKR is not null Order By T.NUM65, T.NUMOKR");
			st.setString(1, sIdVbr);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				String sView = rs.getString("NAMOKR");
				// For VIDTVD "3" the display text is NAMOKR followed by a space, the lower-cased
				// word from f_GetConstIzbirOkr and NUMOKR with no space before it. For example,
				// name X with NUMOKR 5 becomes "X <word>5".
				if ("3".equals(rs.getString("VIDTVD")))
					sView = sView + " " + frameFunctions.f_GetConstIzbirOkr(bFederal).toLowerCase() + rs.getString("NUMOKR");
				String sCode = rs.getString("SUBJCODE");
				// на уровне субъекта территория - округ, ее код - номер округа
				if (!bFederal && "3".equals(rs.getString("VIDTVD")) && rs.getString("NUMOKR") != null)
					sCode = rs.getString("NUMOKR");
				// Each entry is {code, stored name, display text}. Federal elections store the
				// bare NAMOKR, other elections store the display text. A null code is kept as ""
				// so the equals checks in LoadRG and btnAddTerr can call methods on it.
				lstTerr.add(new String[] {sCode == null ? "" : sCode, bFederal ? rs.getString("NAMOKR") : sView, sView});
				cmbTerr.addItem(sView);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_RgEd_002", "frRgEdit", e.getMessage());
			e.printStackTrace();
		}
	}

	// загрузка группы
	private void LoadRG() {
		try {
			// If several REGGR rows matched, only the first would fill the number and name. If
			// none match, both fields stay empty.
			PreparedStatement st = DBConn.prepareStatement("Select R.NUMREGR, NVL(R.NAMEREGGR, '') NAMEREGGR From REGGR R Where R.IDRG = ?");
			st.setString(1, sIDRG);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				textFieldNum.setText(rs.getString("NUMREGR"));
				textFieldName.setText(rs.getString("NAMEREGGR"));
			}
			rs.close();
			st.close();
			// Territories are read in NUMPP order. Save writes NUMPP from the table row order, so
			// the table shows the saved sequence.
			st = DBConn.prepareStatement("Select NVL(RT.NUMTERR, '') NUMTERR, NVL(RT.NAMETERR, '') NAMETERR From REGGRTERR RT Where RT.IDRG = ? Order By RT.NUMPP");
			st.setString(1, sIDRG);
			rs = st.executeQuery();
			while (rs.next()) {
				String sView = rs.getString("NAMETERR");
				// The stored code and name are compared with every lstTerr entry to recover the
				// display text. A row with no match, or with a null code, keeps NAMETERR as its
				// text.
				for (String[] sTerr : lstTerr)
					if (sTerr[0].equals(rs.getString("NUMTERR")) && sTerr[1].equals(rs.getString("NAMETERR"))) sView = sTerr[2];
				tm.addRow(new Object[] {rs.getString("NUMTERR"), rs.getString("NAMETERR"), sView});
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_RgEd_003", "frRgEdit", e.getMessage());
			e.printStackTrace();
		}
	}

	// проверка и сохранение
	private boolean Save() {
		// Each failed check appends its message after ";\n", so the user sees all problems in one
		// dialog. For example, an empty number and an empty name produce two lines.
		String sMessage = "";
		String sNum = textFieldNum.getText().trim();
		String sName = textFieldName.getText().trim();
		if ("".equals(sNum))
			sMessage = "Не указан номер региональной группы";
		if ("".equals(sName))
			sMessage = ("".equals(sMessage) ? "" : sMessage + ";\n") + "Не указано наименование региональной группы";
		// Group number "0" may have no territories; any other number, an empty one included, needs
		// at least one table row.
		if (!"0".equals(sNum) && tm.getRowCount() == 0)
			sMessage = ("".equals(sMessage) ? "" : sMessage + ";\n") + "Не указаны территории, входящие в региональную группу";
		try {
			if (!"".equals(sNum)) {
				// NVL(?, -1) turns a null IDRG into -1, so when sIDRG is null every existing group
				// of the union with this number counts as a clash. For an existing group, its own
				// row is excluded.
				PreparedStatement st = DBConn.prepareStatement("Select count(*) From REGGR Where IDUNION = ? and NUMREGR = ? and IDRG <> NVL(?, -1)");
				st.setString(1, sIDUnion);
				st.setInt(2, Integer.parseInt(sNum));
				st.setString(3, sIDRG);
				ResultSet rs = st.executeQuery();
				rs.next();
				if (rs.getInt(1) > 0)
					sMessage = ("".equals(sMessage) ? "" : sMessage + ";\n") + "Региональная группа с номером " + sNum + " уже существует";
				rs.close();
				st.close();
			}
			// Validation ends here before any write, so a rejected form leaves the database
			// untouched and the window open.
			if (!"".equals(sMessage)) {
				Object[] options = {"OK"};
				JOptionPane.showOptionDialog(frRgEdit.this, "Обнаружены ошибки заполнения сведений о региональной группе:\n" + sMessage + ".",
						"Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				return false;
			}
			PreparedStatement st;
			String sIdSave = sIDRG;
			if ("ADD".equalsIgnoreCase(sMode)) {
				// The new IDRG is the largest IDRG in REGGR plus one, or 1 when the table is
				// empty. It is read before the insert and reused for the territory rows.
				st = DBConn.prepareStatement("(select nvl((select max(IDRG) from REGGR), 0)+1 from dual)");
				ResultSet rs = st.executeQuery();
				rs.next();
				sIdSave = rs.getString(1);
				rs.close();
				st.close();
				// NUMPP is the union's largest NUMPP plus one, so a new group is placed after the
				// existing groups of that union.
				st = DBConn.prepareStatement("Insert Into REGGR (IDRG, IDUNION, NUMREGR, NAMEREGGR, NUMPP) values (?, ?, ?, ?, (select nvl((select max(NUMPP) from REGGR where IDUNION = ?), 0)+1 from dual))");
				st.setString(1, sIdSave);
				st.setString(2, sIDUnion);
				st.setInt(3, Integer.parseInt(sNum));
				st.setString(4, sName);
				st.setString(5, sIDUnion);
			} else {
				// Every mode except ADD updates the existing row by sIDRG. NUMPP is not touched,
				// so an edited group keeps its position.
				st = DBConn.prepareStatement("Update REGGR Set NUMREGR = ?, NAMEREGGR = ? Where IDRG = ?");
				st.setInt(1, Integer.parseInt(sNum));
				st.setString(2, sName);
				st.setString(3, sIdSave);
			}
			st.executeUpdate();
			st.close();
			// Territories are replaced as a whole: all rows of the group are deleted, then the
			// table is inserted with NUMPP 1, 2, 3 in its current row order. This keeps reordering
			// and removals alike.
			st = DBConn.prepareStatement("Delete From REGGRTERR Where IDRG = ?");
			st.setString(1, sIdSave);
			st.executeUpdate();
			st.close();
			st = DBConn.prepareStatement("Insert Into REGGRTERR (IDRG, NUMPP, NUMTERR, NAMETERR) values (?, ?, ?, ?)");
			for (int i = 0; i < tm.getRowCount(); i++) {
				st.setString(1, sIdSave);
				st.setInt(2, i + 1);
				// Only the code and the hidden stored name are written; the display text in column
				// 2 is not stored and is rebuilt by LoadRG.
				st.setString(3, (String) tm.getValueAt(i, 0));
				st.setString(4, (String) tm.getValueAt(i, 1));
				st.executeUpdate();
			}
			st.close();
			// One commit covers the group row and its territories. On an SQLException everything
			// since the last commit is rolled back and Save returns false, so OK leaves the window
			// open.
			DBConn.commit();
			// The new id is published only after the commit has succeeded.
			if ("ADD".equalsIgnoreCase(sMode)) sIDRG_Add = sIdSave;
			return true;
		} catch (SQLException e) {
			Service.WriteLog("KDL_RgEd_004", "frRgEdit", e.getMessage());
			e.printStackTrace();
			try {
				DBConn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The mode is compared with ADD and VIEW without regard to case; any other value, EDIT
	 * included, edits the group given by sIDRG.
	 */
	public frRgEdit(Connection DBConn_prm, String sIDUnion_prm, String sIDRG_prm, String sMode_prm) {
		DBConn = DBConn_prm;
		sIDUnion = sIDUnion_prm;
		sIDRG = sIDRG_prm;
		sMode = sMode_prm;

		setTitle("Региональная группа");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frRgEdit.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 640, 460);

		try {
			// One query returns the union's election, its VIDVIBREF and UROVPROVED, and DISTRMODE
			// through a scalar subquery on KD_CONFIG. If the union is not found, all three keep
			// their defaults and FillTerr then searches with an empty election id.
			PreparedStatement st = DBConn.prepareStatement("Select V.IDVBR, V.VIDVIBREF, V.UROVPROVED, (Select DISTRMODE From KD_CONFIG) DISTRMODE From VBRS V, T_UNION U Where U.IDUNION = ? and V.IDVBR = U.IDVBR");
			st.setString(1, sIDUnion);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				sIdVbr = rs.getString("IDVBR");
				sDistrMode = rs.getString("DISTRMODE");
				bFederal = "2".equals(rs.getString("VIDVIBREF")) && "1".equals(rs.getString("UROVPROVED"));
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_RgEd_001", "frRgEdit", e.getMessage());
			e.printStackTrace();
		}

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JLabel lblNum = new JLabel("Номер группы:");
		lblNum.setFont(lblNum.getFont().deriveFont(lblNum.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNum = new GridBagConstraints();
		gbc_lblNum.anchor = GridBagConstraints.EAST;
		gbc_lblNum.insets = new Insets(0, 0, 5, 5);
		gbc_lblNum.gridx = 0;
		gbc_lblNum.gridy = 0;
		contentPane.add(lblNum, gbc_lblNum);

		textFieldNum = new JTextField();
		textFieldNum.setColumns(5);
		textFieldNum.setMinimumSize(new Dimension(60, 20));
		((AbstractDocument) textFieldNum.getDocument()).setDocumentFilter(new DocumentSizeFilter(4, false, false, true));
		GridBagConstraints gbc_textFieldNum = new GridBagConstraints();
		gbc_textFieldNum.anchor = GridBagConstraints.WEST;
		gbc_textFieldNum.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldNum.gridx = 1;
		gbc_textFieldNum.gridy = 0;
		contentPane.add(textFieldNum, gbc_textFieldNum);

		JLabel lblName = new JLabel("Наименование группы:");
		lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.anchor = GridBagConstraints.EAST;
		gbc_lblName.insets = new Insets(0, 0, 5, 5);
		gbc_lblName.gridx = 0;
		gbc_lblName.gridy = 1;
		contentPane.add(lblName, gbc_lblName);

		textFieldName = new JTextField();
		((AbstractDocument) textFieldName.getDocument()).setDocumentFilter(new DocumentSizeFilter(500, false, false, false));
		GridBagConstraints gbc_textFieldName = new GridBagConstraints();
		gbc_textFieldName.gridwidth = 2;
		gbc_textFieldName.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldName.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldName.gridx = 1;
		gbc_textFieldName.gridy = 1;
		contentPane.add(textFieldName, gbc_textFieldName);

		JLabel lblTerr = new JLabel("Территория:");
		lblTerr.setFont(lblTerr.getFont().deriveFont(lblTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblTerr = new GridBagConstraints();
		gbc_lblTerr.anchor = GridBagConstraints.EAST;
		gbc_lblTerr.insets = new Insets(0, 0, 5, 5);
		gbc_lblTerr.gridx = 0;
		gbc_lblTerr.gridy = 2;
		contentPane.add(lblTerr, gbc_lblTerr);

		cmbTerr = new JComboBox();
		cmbTerr.setFont(cmbTerr.getFont().deriveFont(cmbTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbTerr = new GridBagConstraints();
		gbc_cmbTerr.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbTerr.insets = new Insets(0, 0, 5, 5);
		gbc_cmbTerr.gridx = 1;
		gbc_cmbTerr.gridy = 2;
		contentPane.add(cmbTerr, gbc_cmbTerr);

		btnAddTerr = new JButton("Добавить");
		btnAddTerr.setFont(btnAddTerr.getFont().deriveFont(btnAddTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnAddTerr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combo index is also the lstTerr index, because FillTerr filled both in the
				// same loop. If nothing is selected, the index is negative and the click is
				// ignored.
				int nIndex = cmbTerr.getSelectedIndex();
				if (nIndex < 0) return;
				String[] sTerr = lstTerr.get(nIndex);
				// A territory already in the table with the same code and stored name is not added
				// a second time; the click does nothing.
				for (int i = 0; i < tm.getRowCount(); i++)
					if (sTerr[0].equals(tm.getValueAt(i, 0)) && sTerr[1].equals(tm.getValueAt(i, 1))) return;
				tm.addRow(new Object[] {sTerr[0], sTerr[1], sTerr[2]});
			}
		});
		GridBagConstraints gbc_btnAddTerr = new GridBagConstraints();
		gbc_btnAddTerr.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAddTerr.insets = new Insets(0, 0, 5, 0);
		gbc_btnAddTerr.gridx = 2;
		gbc_btnAddTerr.gridy = 2;
		contentPane.add(btnAddTerr, gbc_btnAddTerr);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 3;
		contentPane.add(scrollPane, gbc_scrollPane);

		// All cells are read-only. The list changes only through Add, Delete and drag-reordering.
		tm = new DefaultTableModel(new Object[0][], ColTitles) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) { return false; }
		};
		tableTerr = new JTable(tm);
		// Single selection lets Delete remove exactly one row.
		tableTerr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableTerr.setDragEnabled(true);
		// Rows can be dragged to a new position. Their order becomes NUMPP when Save writes
		// REGGRTERR.
		tableTerr.setTransferHandler(new TableRowTransferHandler(tableTerr));
		tableTerr.setFillsViewportHeight(true);
		scrollPane.setViewportView(tableTerr);
		tableTerr.getColumnModel().getColumn(0).setMaxWidth(60);
		// Column 1 is collapsed to zero width but stays in the model, because Save reads it as
		// NAMETERR.
		tableTerr.getColumnModel().getColumn(1).setMaxWidth(0);
		tableTerr.getColumnModel().getColumn(1).setMinWidth(0);
		tableTerr.getColumnModel().getColumn(1).setPreferredWidth(0);

		btnDelTerr = new JButton("Удалить");
		btnDelTerr.setFont(btnDelTerr.getFont().deriveFont(btnDelTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnDelTerr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No row sorter is installed, so the selected view row is also the model row that
				// gets removed.
				if (tableTerr.getSelectedRow() >= 0)
					tm.removeRow(tableTerr.getSelectedRow());
				else
					JOptionPane.showMessageDialog(frRgEdit.this, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		GridBagConstraints gbc_btnDelTerr = new GridBagConstraints();
		gbc_btnDelTerr.anchor = GridBagConstraints.NORTH;
		gbc_btnDelTerr.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnDelTerr.insets = new Insets(0, 0, 5, 0);
		gbc_btnDelTerr.gridx = 2;
		gbc_btnDelTerr.gridy = 3;
		contentPane.add(btnDelTerr, gbc_btnDelTerr);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 3;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 4;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		btnHelp = new JButton("Помощь");
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the help topic with the key "shifr_16".
				new clStartHelp().ViewBrisaTra("shifr_16");
			}
		});
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel.add(btnHelp, gbc_btnHelp);

		btnOK = new JButton("OK");
		btnOK.setPreferredSize(new Dimension(60, 21));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If Save returns false (validation errors or a database error), the window stays
				// open and the input is kept.
				if (Save()) dispose();
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel.add(btnOK, gbc_btnOK);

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
		gbc_btnExit.gridy = 0;
		panel.add(btnExit, gbc_btnExit);

		// Escape clicks Exit, so the window closes without saving and sIDRG_Add stays as it was.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});
		// F1 clicks the Help button, so it opens the same topic.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "ClickF1");
		getRootPane().getActionMap().put("ClickF1", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnHelp.doClick();
			}
		});

		// FillTerr must come before LoadRG because LoadRG looks up display texts in lstTerr.
		// LoadRG runs only for a non-empty IDRG, so ADD starts with an empty form.
		FillTerr();
		if (sIDRG != null && !"".equals(sIDRG)) LoadRG();

		// Locking runs after loading, so the fields already hold their data. It hides every button
		// except Exit, OK included, so Save cannot be reached in these modes.
		if ("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode)) ViewMode(contentPane);

		new clFunctions().FieldsSetPopup(this);
	}
}
