/*
 * Main window that lists every election participant and, for the selected participant, shows one
 * tab per category card that its election uses. The constructor reads the mode flags from
 * KD_CONFIG, opens the attachment database, builds the menus, fills the list, and selects the
 * first row. A selection change runs SelectRow, which caches the row's ids in fields that the
 * cards, the menu actions and the inner panels all read. The public static bChange flags mark a
 * card as stale, and ApplyChanges rebuilds the visible card when tabs switch or the window is
 * activated. The menus also start checks, export, and saving or loading an exchange file.
 */
package dorleRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import BrisaTra.clStartHelp;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;
import pelneNia.clUseShifr;
import pelneNia.frDocOut;

public class dlgKDList extends JFrame {

	private static final long serialVersionUID = 1L;

	//признаки изменения сведений карточки в другом месте: карточка перерисовывается перед показом
	public static boolean bChange137 = false;
	public static boolean bChange148 = false;
	public static boolean bChange189 = false;
	public static boolean bChange316 = false;
	public static boolean bChangeDI = false;
	public static boolean bChange145 = false;
	public static boolean bChange311 = false;

	/**
	 * The window built last. The static ChangeSubjVidv uses it to refresh a list row; it stays
	 * null until a window is constructed.
	 */
	private static dlgKDList frameMain;

	private static kdService kdService = new kdService();
	private DBfunctions DBfunctions = new DBfunctions();

	private String sPath;
	private Connection DBConn;
	/**
	 * Second H2 connection, opened in the constructor. It is passed to every card and exchange
	 * routine and is shut down in IsClose.
	 */
	private Connection DB_Attach;
	private String sUser = System.getProperty("user.name");
	/**
	 * Both values are read from KD_CONFIG. sDistrMode "1" makes the declaration and representative
	 * cards view-only and shows the district-commission menu item. sOkrKomiss holds the stored
	 * state of that item.
	 */
	private String sDistrMode = "";
	private String sOkrKomiss = "";

	//выбранная строка списка участников
	private String sIdUnion = null;
	/**
	 * Set together with sIdUnion by SelectRow. ReDrawRow may later refresh sIdPersona and
	 * sIzbirObj.
	 */
	private String sIdVbr, sVidVibRef, sIdPersona, sIzbirObj;
	/**
	 * Category usage for the selected participant's election, reloaded by SelectRow. sMasShifrs is
	 * passed to the control, export, machine-form and merge windows, and it limits which
	 * declaration sections pnlDI offers.
	 */
	private clUseShifr.UseShifr[] arrUseShifr;
	private String[] sMasShifrs;

	private JPanel contentPane;
	private JTable table;
	private DefaultTableModel tm;
	private JTabbedPane tabbedPane;
	/**
	 * Runs parallel to the tabs: entry i is the category code of tab i. ApplyChanges uses it to
	 * map the selected tab back to its card.
	 */
	private ArrayList<String> tabShifrs = new ArrayList<String>();
	private JCheckBoxMenuItem mntmOkrKomiss;

	//порядок карточек категорий
	private static final String[] sMasCards = {"137", "245", "16", "148", "189", "316", "317", "336", "29", "144", "145", "17", "203", "311", "376", "305"};
	/**
	 * Declaration section codes offered, in this order, in pnlDI's combo box when the election
	 * uses them.
	 */
	private static final String[] sMasDI = {"331", "332", "334", "335", "337", "339", "345"};

	/**
	 * Builds an SQL expression "FAM IMIA OTCH, dd.MM.yyyy г.р." for the given alias. NULLIF and
	 * NVL2 drop the patronymic and its leading space when it is null or empty. For example, a
	 * person without one yields "FAM IMIA, 01.02.1970 г.р.".
	 */
	private static String GetSQLFIO(String sAlias) {
		return sAlias + ".FAM||' '||" + sAlias + ".IMIA||NVL2(NULLIF(" + sAlias + ".OTCH,''),' '||" + sAlias + ".OTCH,'')||', '||FORMATDATETIME(" + sAlias + ".DATEROJ,'dd.MM.yyyy')||' г.р.'";
	}

	/**
	 * With sID null the query returns every participant. Otherwise it adds one ? for IDUNION,
	 * which the caller must bind. IZBIROBJ is the person line for a candidate, or else the stored
	 * object name (empty if null).
	 */
	private static String GetSQLPopulate(String sID) {
		String sSQL = "SELECT U.IDUNION, U.IDVBR, U.IDPERSONA, V.VIDVIBREF, V.UROVPROVED, V.NAMEVIB, "
				+ "CASE WHEN U.IDPERSONA IS NULL THEN NVL(U.NAMEIZBIROBJ,'') ELSE " + GetSQLFIO("P") + " END AS IZBIROBJ "
				+ "FROM T_UNION U JOIN VBRS V ON V.IDVBR=U.IDVBR LEFT JOIN PERSONA P ON P.IDPERSONA=U.IDPERSONA ";
		if (sID != null) sSQL += "WHERE U.IDUNION = ? ";
		return sSQL + "ORDER BY V.NAMEVIB, IZBIROBJ";
	}

	/**
	 * Create the frame.
	 */
	public dlgKDList(String sPath_prm, Connection DBconnection) {
		sPath = sPath_prm;
		DBConn = DBconnection;
		// Assigned first so that ChangeSubjVidv can reach this window.
		frameMain = this;

		//БД образов документов (KDstart свое подключение закрывает)
		DB_Attach = DBfunctions.GetH2Connection("sa", "", sPath + File.separator + "kdli");

		// Only the first KD_CONFIG row is read. If there is no row or the query fails, both modes
		// stay empty, so view-only mode and the district item stay off.
		try {
			PreparedStatement SQLMode = DBConn.prepareStatement("SELECT DISTRMODE, PRKOMISSOKRVIEW FROM KD_CONFIG");
			ResultSet rsMode = SQLMode.executeQuery();
			if (rsMode.next()) {
				sDistrMode = rsMode.getString("DISTRMODE");
				sOkrKomiss = rsMode.getString("PRKOMISSOKRVIEW");
			}
			rsMode.close();
			SQLMode.close();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_LST_001", "dlgKDList", e.getMessage());
			e.printStackTrace();
		}

		setIconImage(Toolkit.getDefaultToolkit().getImage(dlgKDList.class.getResource("/dorleRo/images/pfr64.jpg")));
		// The title includes sDistrMode, so the config read above must come before it.
		setTitle("Сведения о кандидатах, избирательных объединениях и доверенных лицах (режим " + sDistrMode + ")");
		setBounds(100, 100, 1100, 760);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu mnSved = new JMenu("Сведения");
		menuBar.add(mnSved);

		JMenuItem mntmControl = new JMenuItem("Проверка");
		mntmControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlSved(false);
			}
		});
		mnSved.add(mntmControl);

		JMenuItem mntmExport = new JMenuItem("Экспорт");
		mntmExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlSved(true);
			}
		});
		mnSved.add(mntmExport);

		JMenuItem mntmMach = new JMenuItem("Машиночитаемые формы");
		mntmMach.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// IsSelected guards each participant-dependent menu action, so the ids these
				// windows receive have been set by SelectRow.
				if (IsSelected()) ShowFrame(new frViewOtchetMach(DBConn, sMasShifrs, sIdUnion, sPath));
			}
		});
		mnSved.add(mntmMach);

		JMenuItem mntmDocOut = new JMenuItem("Выходные документы");
		mntmDocOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!IsSelected()) return;
				//без подключения к Oracle: настройки хранятся в основной БД
				final frDocOut frameDocOut = new frDocOut(null, DBConn, Integer.parseInt(sIdVbr), false, false);
				// The output window is disposed as soon as it is hidden, so closing it releases
				// it.
				frameDocOut.addComponentListener(new ComponentAdapter() {
					public void componentHidden(ComponentEvent e) {
						frameDocOut.dispose();
					}
				});
				ShowFrame(frameDocOut);
			}
		});
		mnSved.add(mntmDocOut);

		mnSved.addSeparator();
		JMenuItem mntmExit = new JMenuItem("Выход");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IsClose();
			}
		});
		mnSved.add(mntmExit);

		JMenu mnObmen = new JMenu("Обмен");
		menuBar.add(mnObmen);

		JMenuItem mntmSave = new JMenuItem("Выгрузить в файл");
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SaveToFile();
			}
		});
		mnObmen.add(mntmSave);

		JMenuItem mntmLoad = new JMenuItem("Загрузить файл");
		mntmLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LoadFromFile();
			}
		});
		mnObmen.add(mntmLoad);

		JMenu mnSettings = new JMenu("Настройки");
		menuBar.add(mnSettings);

		mntmOkrKomiss = new JCheckBoxMenuItem("Режим окружной комиссии");
		// The check box shows the stored setting and is visible only in mode "1".
		mntmOkrKomiss.setSelected("1".equals(sOkrKomiss));
		mntmOkrKomiss.setVisible("1".equals(sDistrMode));
		mntmOkrKomiss.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes the new state to every KD_CONFIG row and commits. SelectRow then rebuilds
				// the current participant's cards, and it does so even when the update failed.
				try {
					PreparedStatement SQLMode = DBConn.prepareStatement("UPDATE KD_CONFIG SET PRKOMISSOKRVIEW = ?");
					SQLMode.setString(1, mntmOkrKomiss.isSelected() ? "1" : "0");
					SQLMode.executeUpdate();
					SQLMode.close();
					DBConn.commit();
				} catch (SQLException e1) {
					kdService.WriteLog("KDL_LST_002", "dlgKDList", e1.getMessage());
					e1.printStackTrace();
				}
				SelectRow();
			}
		});
		mnSettings.add(mntmOkrKomiss);

		JMenuItem mntmFias = new JMenuItem("Дополнительные настройки");
		mntmFias.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both files must be chosen. Cancelling either dialog returns before the import is
				// started.
				File fAddrObj = ChooseFile("Выберите файл AS_ADDROBJ*.XML", "XML", false);
				if (fAddrObj == null) return;
				File fSocrBase = ChooseFile("Выберите файл AS_SOCRBASE*.XML", "XML", false);
				if (fSocrBase == null) return;
				new clFiasXmlSax().clFiasXmlSax(DBConn, fAddrObj, fSocrBase);
			}
		});
		mnSettings.add(mntmFias);

		JMenu mnHelp = new JMenu("Помощь");
		menuBar.add(mnHelp);

		JMenuItem mntmHelp = new JMenuItem("Справка");
		mntmHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new clStartHelp().ViewBrisaTra("");
			}
		});
		mnHelp.add(mntmHelp);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		// Row 1 gives the list a fixed height of 150. Only row 2, the tabs, takes extra vertical
		// space.
		gbl_contentPane.rowHeights = new int[]{0, 150, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JLabel lblList = new JLabel("Участники избирательных кампаний");
		lblList.setFont(lblList.getFont().deriveFont(lblList.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblList = new GridBagConstraints();
		gbc_lblList.anchor = GridBagConstraints.WEST;
		gbc_lblList.insets = new Insets(0, 0, 5, 0);
		gbc_lblList.gridx = 0;
		gbc_lblList.gridy = 0;
		contentPane.add(lblList, gbc_lblList);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(100, 150));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		contentPane.add(scrollPane, gbc_scrollPane);

		// The first four model columns are ids, hidden by NewTable. GetValue still reads them by
		// model index 0-3.
		tm = NewModel(new String[]{"IDUNION", "IDVBR", "IDPERSONA", "VIDVIBREF", "Избирательная кампания", "Объект выдвижения (кандидат, избирательное объединение)"});
		table = NewTable(tm, 4);
		scrollPane.setViewportView(table);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Reacts only to the final event of a change, and only when the row is a different
				// participant, so reselecting the current one keeps its cards. At start sIdUnion
				// is null, so the first selection always passes.
				if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0
						&& !tm.getValueAt(table.getSelectedRow(), 0).equals(sIdUnion)) SelectRow();
			}
		});

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// Switching tabs is one of two triggers for rebuilding a stale card; window activation
		// below is the other.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				ApplyChanges();
			}
		});
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 2;
		contentPane.add(tabbedPane, gbc_tabbedPane);

		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				ApplyChanges();
			}
		});

		// Selecting row 0 fires the selection listener, which runs SelectRow and builds the tabs.
		// An empty list leaves no tabs and sIdUnion null.
		ReDraw();
		if (tm.getRowCount() > 0) table.setRowSelectionInterval(0, 0);
	}

	//Модель таблицы без редактирования ячеек
	private static DefaultTableModel NewModel(String[] ColTitles) {
		return new DefaultTableModel(ColTitles, 0) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	//Таблица со скрытыми первыми nHidden столбцами (идентификаторы)
	private static JTable NewTable(DefaultTableModel tmTable, int nHidden) {
		JTable tbl = new JTable(tmTable);
		tbl.setFillsViewportHeight(true);
		tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Removing view column 0 repeatedly hides the first nHidden model columns. For example,
		// nHidden 4 leaves model columns 4 and 5 visible. The model keeps all values.
		for (int i = 0; i < nHidden; i++) tbl.removeColumn(tbl.getColumnModel().getColumn(0));
		return tbl;
	}

	/**
	 * Reads by model column, so hidden ids are reachable. The view row is used as the model row,
	 * which matches because these tables are never sorted or filtered. A row must be selected, or
	 * getSelectedRow gives -1.
	 */
	private static String GetValue(JTable tbl, int nCol) {
		Object o = ((DefaultTableModel) tbl.getModel()).getValueAt(tbl.getSelectedRow(), nCol);
		return o == null ? null : o.toString();
	}

	//Заполнить список участников
	private void ReDraw() {
		// Cleared first, so a failed query leaves only the rows read before the failure.
		tm.setRowCount(0);
		try {
			PreparedStatement statement = DBConn.prepareStatement(GetSQLPopulate(null));
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				tm.addRow(new Object[]{rs.getString("IDUNION"), rs.getString("IDVBR"), rs.getString("IDPERSONA"), rs.getString("VIDVIBREF"),
						rs.getString("NAMEVIB"), rs.getString("IZBIROBJ")});
			}
			rs.close();
			statement.close();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_LST_003", "dlgKDList", e.getMessage());
			e.printStackTrace();
		}
	}

	//Обновить наименование объекта выдвижения в строке списка
	private void ReDrawRow(String sID) {
		try {
			PreparedStatement statement = DBConn.prepareStatement(GetSQLPopulate(sID));
			// Binds the single ? that GetSQLPopulate adds for a non-null id.
			statement.setString(1, sID);
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				// Updates the person id and display name of each matching row. The campaign column
				// is left as it is.
				for (int i = 0; i < tm.getRowCount(); i++) {
					if (sID.equals(tm.getValueAt(i, 0))) {
						tm.setValueAt(rs.getString("IDPERSONA"), i, 2);
						tm.setValueAt(rs.getString("IZBIROBJ"), i, 5);
					}
				}
				// If the refreshed participant is the current one, the cached fields follow too,
				// so later windows show the new name.
				if (sID.equals(sIdUnion)) {
					sIdPersona = rs.getString("IDPERSONA");
					sIzbirObj = rs.getString("NAMEVIB") + ": " + rs.getString("IZBIROBJ");
				}
			}
			rs.close();
			statement.close();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_LST_004", "dlgKDList", e.getMessage());
			e.printStackTrace();
		}
	}

	//Выбор участника: категории выборов и карточки
	private void SelectRow() {
		// Guards the callers that do not come from the selection listener, such as the settings
		// item and the loader.
		if (table.getSelectedRow() < 0) return;
		sIdUnion = GetValue(table, 0);
		sIdVbr = GetValue(table, 1);
		sIdPersona = GetValue(table, 2);
		sVidVibRef = GetValue(table, 3);
		// Header text "campaign: object", shown by ControlSved in the check window.
		sIzbirObj = GetValue(table, 4) + ": " + GetValue(table, 5);

		clUseShifr UseShifr = new clUseShifr();
		arrUseShifr = UseShifr.f_InitUseShifr(DBConn, sIdVbr, "");
		sMasShifrs = UseShifr.GetMasCategoryShifrs(arrUseShifr);

		tabbedPane.removeAll();
		tabShifrs.clear();
		// The outer loop over sMasCards fixes the tab order. A code gets one tab for each in-use
		// entry with that code.
		for (String sShifr : sMasCards) {
			for (clUseShifr.UseShifr u : arrUseShifr) {
				if (u.bUse && sShifr.equals(u.sShifr)) {
					// The code is added to tabShifrs before addTab, because adding the first tab
					// selects it and fires ApplyChanges, which looks the code up by tab index.
					tabShifrs.add(sShifr);
					tabbedPane.addTab(kdService.GetNameFromShifr(sShifr, ""), CreateCard(sShifr));
				}
			}
		}
		// The cards were just built from current data, so any pending change flags are cleared.
		bChange137 = bChange148 = bChange189 = bChange316 = bChangeDI = bChange145 = bChange311 = false;
	}

	//Карточка категории
	private Component CreateCard(String sShifr) {
		if ("137".equals(sShifr)) {
			// The 137 card is shown inside a tab, so its exit button is hidden. After a successful
			// Save, its OK handler refreshes the list row, because the displayed name may have
			// changed.
			final pnlAnketa addPanelAnketa = new pnlAnketa(DBConn, DB_Attach, sIdUnion, sIdUnion, null, sIdPersona, sUser, "137", "0");
			addPanelAnketa.btnExit.setVisible(false);
			addPanelAnketa.btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (addPanelAnketa.Save()) ReDrawRow(sIdUnion);
				}
			});
			return addPanelAnketa;
		}
		if ("245".equals(sShifr)) return new pnl_UnionEx(DBConn, DB_Attach, sIdUnion, sUser);
		if ("16".equals(sShifr)) return new pnl_RG(DBConn, DB_Attach, sIdUnion, sUser);
		if ("305".equals(sShifr)) return new pnl_Podp(DBConn, DB_Attach, sIdUnion, sUser);
		if ("336".equals(sShifr)) return new pnlDI();
		if (Arrays.asList("148", "189", "316", "317").contains(sShifr)) return new pnl_CandMJ(DBConn, DB_Attach, sIdUnion, sShifr, sUser);
		// Every other code from sMasCards falls through to pnlDoverUpol.
		return new pnlDoverUpol(sShifr);
	}

	//Перерисовка карточки, сведения которой изменены в другом месте
	private void ApplyChanges() {
		// The index is -1 when there are no tabs, for example after removeAll in SelectRow.
		int i = tabbedPane.getSelectedIndex();
		if (i < 0) return;
		String sShifr = tabShifrs.get(i);
		boolean bChange = false;
		// Each flag is consumed only when its own card is the visible tab. Flags for other cards
		// stay raised until that tab is shown or SelectRow clears them.
		if ("137".equals(sShifr) && bChange137) { bChange137 = false; bChange = true; }
		if ("148".equals(sShifr) && bChange148) { bChange148 = false; bChange = true; }
		if ("189".equals(sShifr) && bChange189) { bChange189 = false; bChange = true; }
		if ("316".equals(sShifr) && bChange316) { bChange316 = false; bChange = true; }
		if ("336".equals(sShifr) && bChangeDI) { bChangeDI = false; bChange = true; }
		if ("145".equals(sShifr) && bChange145) { bChange145 = false; bChange = true; }
		if ("311".equals(sShifr) && bChange311) { bChange311 = false; bChange = true; }
		// Replaces only the component, so the tab keeps its title and position.
		if (bChange) tabbedPane.setComponentAt(i, CreateCard(sShifr));
	}

	/**
	 * Shows a message and returns false until SelectRow has set sIdUnion.
	 */
	private boolean IsSelected() {
		if (sIdUnion == null) {
			JOptionPane.showMessageDialog(this, "Выберите участника избирательной кампании", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	//Формы открываются с закрытием только самой формы
	private static void ShowFrame(JFrame frame) {
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	//Проверка введенных сведений / экспорт
	private void ControlSved(boolean bExport) {
		if (!IsSelected()) return;
		frControlAllSved frameControl = new frControlAllSved(DBConn, DB_Attach, sMasShifrs, sIdUnion, bExport);
		frameControl.textPane.setText(sIzbirObj);
		// The frame is made visible before ControlStart runs, so the check runs with its window
		// already on screen.
		ShowFrame(frameControl);
		frameControl.ControlStart(DBConn, sMasShifrs, sIdUnion);
	}

	/**
	 * Starts in the working folder sPath and returns null unless the user approves. The filter
	 * only limits what is listed, so the returned file may have any extension.
	 */
	private File ChooseFile(String sTitle, String sExt, boolean bSave) {
		JFileChooser fileChooser = new JFileChooser(sPath);
		fileChooser.setDialogTitle(sTitle);
		fileChooser.setFileFilter(new FileNameExtensionFilter("*." + sExt, sExt));
		int n = bSave ? fileChooser.showSaveDialog(this) : fileChooser.showOpenDialog(this);
		if (n != JFileChooser.APPROVE_OPTION) return null;
		return fileChooser.getSelectedFile();
	}

	//Имя БД H2 без расширения .h2.db
	private static String GetNameDB(File f) {
		String s = f.getPath();
		// The match ignores case. For example, "d/exch.H2.DB" becomes "d/exch", where 6 is the
		// length of ".h2.db". Other names are returned unchanged.
		if (s.toLowerCase().endsWith(".h2.db")) s = s.substring(0, s.length() - 6);
		return s;
	}

	//Сохранение сведений участника в обменный файл
	private void SaveToFile() {
		if (!IsSelected()) return;
		File f = ChooseFile("Сохранить сведения в файл", "db", true);
		if (f == null) return;
		String sNameDB = GetNameDB(f);
		// A target that already exists is refused, so the copy always goes into a new database.
		if (new File(sNameDB + ".h2.db").exists()) {
			JOptionPane.showMessageDialog(this, "Файл " + sNameDB + ".h2.db уже существует. Укажите другое имя файла.", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		boolean bOK = false;
		// If the connection cannot be opened, bOK stays false and the error message is shown.
		Connection DBnew = DBfunctions.GetH2Connection("sa", "", sNameDB);
		if (DBnew != null) {
			bOK = new clCopyDataToNewDB().CopyDataToNewDB(DBConn, DB_Attach, DBnew, sIdUnion);
			try {
				// H2's SHUTDOWN closes the new database, so its file is finished before the
				// success message.
				PreparedStatement stmShutdown = DBnew.prepareStatement("SHUTDOWN");
				stmShutdown.execute();
				stmShutdown.close();
				DBnew.close();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_005", "dlgKDList", e.getMessage());
				e.printStackTrace();
			}
		}
		if (bOK)
			JOptionPane.showMessageDialog(this, "Сведения сохранены в файл " + sNameDB + ".h2.db", "Внимание", JOptionPane.INFORMATION_MESSAGE);
		else
			JOptionPane.showMessageDialog(this, "Ошибка сохранения сведений в файл", "Ошибка", JOptionPane.ERROR_MESSAGE);
	}

	//Загрузка обменного файла в основную БД
	private void LoadFromFile() {
		if (!IsSelected()) return;
		File f = ChooseFile("Загрузить сведения из файла", "db", false);
		if (f == null) return;
		// The chosen file is opened as an H2 database under its name without ".h2.db". If that
		// fails, the method returns silently.
		final Connection DBadd = DBfunctions.GetH2Connection("sa", "", GetNameDB(f));
		if (DBadd == null) return;
		final frWaitControl frameWait = new frWaitControl();
		frameWait.setTitle("Загрузка сведений из файла");
		// The close box does nothing while loading. windowClosing only shows a wait message until
		// bClose is set.
		frameWait.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frameWait.progressBar.setIndeterminate(true);
		frameWait.textField1.setText("Идет загрузка сведений. Дождитесь завершения.");
		frameWait.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				if (!frameWait.bClose)
					JOptionPane.showMessageDialog(null, "Подождите окончания загрузки сведений", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			}
			// The merge starts once the wait window is open. It runs on a separate thread so that
			// the event thread stays free to animate the progress bar.
			public void windowOpened(WindowEvent event) {
				new Thread(new Runnable() {
					public void run() {
						final boolean bOK = new clMergeDataToMainDB().MergeDataToMainDB(DBConn, DB_Attach, DBadd, sIdUnion, frameWait, sMasShifrs);
						try {
							DBadd.close();
						} catch (SQLException e) {
							kdService.WriteLog("KDL_LST_006", "dlgKDList", e.getMessage());
						}
						// From here on, the close box no longer shows the wait message.
						frameWait.bClose = true;
						// UI work returns to the event thread. The row and cards are refreshed
						// whether or not the merge succeeded. A failure gets no message when
						// clMergeDataToMainDB reports a cancel.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								frameWait.dispose();
								ReDrawRow(sIdUnion);
								SelectRow();
								if (bOK)
									JOptionPane.showMessageDialog(dlgKDList.this, "Сведения загружены", "Внимание", JOptionPane.INFORMATION_MESSAGE);
								else if (!clMergeDataToMainDB.bCancel)
									JOptionPane.showMessageDialog(dlgKDList.this, "Сведения не загружены", "Ошибка", JOptionPane.ERROR_MESSAGE);
							}
						});
					}
				}).start();
			}
		});
		frameWait.setLocationRelativeTo(null);
		frameWait.setVisible(true);
	}

	//Смена субъекта выдвижения объекта выдвижения после изменения его наименования
	public static void ChangeSubjVidv(Connection DBConn, String sIDUnion) {
		try {
			PreparedStatement SQLsel = DBConn.prepareStatement("Select U.NAMEIZBIROBJ, U.CODEINICIATIVEGROUP From T_UNION U Where U.IDUNION = ?");
			SQLsel.setString(1, sIDUnion);
			ResultSet rs = SQLsel.executeQuery();
			if (rs.next()) {
				String sName = rs.getString("NAMEIZBIROBJ");
				PreparedStatement SQLupd = DBConn.prepareStatement("Update T_UNION Set CODESUBJVIDV = ? Where IDUNION = ?");
				// A non-blank object name gives "ПП"; a null, empty or all-space name gives "СМ".
				SQLupd.setString(1, (sName != null && !"".equals(sName.trim())) ? "ПП" : "СМ");
				SQLupd.setString(2, sIDUnion);
				SQLupd.executeUpdate();
				SQLupd.close();
			}
			rs.close();
			SQLsel.close();
			// The commit runs even when no T_UNION row matched.
			DBConn.commit();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_LST_007", "dlgKDList.ChangeSubjVidv", e.getMessage());
			e.printStackTrace();
		}
		// Without an open window, only the database is updated.
		if (frameMain != null) frameMain.ReDrawRow(sIDUnion);
	}

	//Завершение работы
	public void IsClose() {
		Object[] options = {"Да", "Нет"};
		int n = JOptionPane.showOptionDialog(this, "Завершить работу?", "Подтверждение", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// Anything other than Yes, including closing the prompt, cancels the exit.
		if (n != JOptionPane.YES_OPTION) return;
		// Each connection is committed, shut down and closed in turn. A failure on one is logged,
		// and the other is still handled before the process exits.
		for (Connection DBclose : new Connection[]{DBConn, DB_Attach}) {
			if (DBclose == null) continue;
			try {
				DBclose.commit();
				PreparedStatement stmShutdown = DBclose.prepareStatement("SHUTDOWN");
				stmShutdown.execute();
				stmShutdown.close();
				DBclose.close();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_008", "dlgKDList.IsClose", e.getMessage());
				e.printStackTrace();
			}
		}
		dispose();
		System.exit(0);
	}

	/**
	 * Adds a plain-font button at column nX of row 0 in a GridBag panel. It returns the button so
	 * that callers can hide it.
	 */
	private static JButton AddButton(JPanel panel, String sText, int nX, ActionListener listener) {
		JButton btn = new JButton(sText);
		btn.setFont(btn.getFont().deriveFont(btn.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btn.addActionListener(listener);
		GridBagConstraints gbc_btn = new GridBagConstraints();
		gbc_btn.insets = new Insets(0, 0, 0, 5);
		gbc_btn.gridx = nX;
		gbc_btn.gridy = 0;
		panel.add(btn, gbc_btn);
		return btn;
	}

	/**
	 * Nested right-aligned GridBag panel in row nY of the parent, used as a button bar.
	 */
	private static JPanel AddButtonPanel(JPanel panel, int nY) {
		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.anchor = GridBagConstraints.EAST;
		gbc_panelButtons.insets = new Insets(0, 0, 5, 0);
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = nY;
		panel.add(panelButtons, gbc_panelButtons);
		panelButtons.setLayout(new GridBagLayout());
		return panelButtons;
	}

	/**
	 * Places the table in a scroll pane that fills row nY of the parent.
	 */
	private static void AddScroll(JPanel panel, JTable tbl, int nY) {
		JScrollPane scrollPane = new JScrollPane(tbl);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = nY;
		panel.add(scrollPane, gbc_scrollPane);
	}

	/**
	 * Returns true when a row is selected; otherwise it shows sMessage and returns false.
	 */
	private static boolean IsRowSelected(JTable tbl, String sMessage) {
		if (tbl.getSelectedRow() >= 0) return true;
		JOptionPane.showMessageDialog(null, sMessage, "Внимание", JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	/**
	 * Карточка 336: декларации о доходах и имуществе кандидатов и их родственников
	 */
	private class pnlDI extends JPanel {

		private static final long serialVersionUID = 1L;
		/**
		 * Model columns 0-2 are ids and are hidden; only the candidate and relative names are
		 * shown.
		 */
		private DefaultTableModel tmDI = NewModel(new String[]{"IDDI", "IDPERSONA", "IDPERSONARO", "Кандидат", "Родственник"});
		private JTable tableDI = NewTable(tmDI, 3);
		/**
		 * ID and TYPE are hidden. TYPE feeds the participation label and fr334's mode.
		 */
		private DefaultTableModel tmSect = NewModel(new String[]{"ID", "TYPE", "№ п/п", "Вид участия"});
		private JTable tableSect = NewTable(tmSect, 2);
		private JComboBox<String> comboBoxSect = new JComboBox<String>();
		/**
		 * Mode "1" makes the card view-only: edit buttons are hidden, and a double-click opens a
		 * section in VIEW mode.
		 */
		private boolean bView = "1".equals(sDistrMode);

		public pnlDI() {
			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.columnWidths = new int[]{0, 0};
			gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
			gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gridBagLayout.rowWeights = new double[]{1.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
			setLayout(gridBagLayout);

			AddScroll(this, tableDI, 0);
			// Every change of declaration reloads the section table.
			tableDI.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) ReDrawSect(null);
				}
			});

			JPanel panelDI = AddButtonPanel(this, 1);
			AddButton(panelDI, "Декларация кандидата", 0, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AddDICand();
				}
			}).setVisible(!bView);
			AddButton(panelDI, "Добавить родственника", 1, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (IsRowSelected(tableDI, "Выберите декларацию кандидата")) EditRO(null);
				}
			}).setVisible(!bView);
			AddButton(panelDI, "Родственник", 2, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Works only on a relative's declaration. A candidate row has a null
					// IDPERSONARO and is ignored without a message.
					if (IsRowSelected(tableDI, "Выберите декларацию родственника") && GetValue(tableDI, 2) != null) EditRO(GetValue(tableDI, 2));
				}
			});

			// Only codes the election uses are listed. sMasShifrs must already be set by
			// SelectRow.
			for (String sShifr : sMasDI) {
				if (Arrays.asList(sMasShifrs).contains(sShifr)) comboBoxSect.addItem(sShifr + " - " + kdService.GetNameFromShifr(sShifr, ""));
			}
			comboBoxSect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ReDrawSect(null);
				}
			});
			GridBagConstraints gbc_comboBoxSect = new GridBagConstraints();
			gbc_comboBoxSect.insets = new Insets(0, 0, 5, 0);
			gbc_comboBoxSect.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBoxSect.gridx = 0;
			gbc_comboBoxSect.gridy = 2;
			add(comboBoxSect, gbc_comboBoxSect);

			AddScroll(this, tableSect, 3);
			tableSect.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && tableSect.getSelectedRow() >= 0) OpenSect(GetValue(tableSect, 0), bView ? "VIEW" : "EDIT");
				}
			});

			JPanel panelSect = AddButtonPanel(this, 4);
			AddButton(panelSect, "Добавить", 0, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (IsRowSelected(tableDI, "Выберите декларацию")) OpenSect(null, "EDIT");
				}
			}).setVisible(!bView);
			AddButton(panelSect, "Изменить", 1, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (IsRowSelected(tableSect, "Выберите строку")) OpenSect(GetValue(tableSect, 0), "EDIT");
				}
			}).setVisible(!bView);
			AddButton(panelSect, "Просмотр", 2, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (IsRowSelected(tableSect, "Выберите строку")) OpenSect(GetValue(tableSect, 0), "VIEW");
				}
			});
			AddButton(panelSect, "Удалить", 3, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DelSect();
				}
			}).setVisible(!bView);

			// Loads the declarations, selects one, and through ReDrawDI's final step loads its
			// sections.
			ReDrawDI(null);
		}

		/**
		 * The code is the text before the first space of the item, so "331 - name" gives "331".
		 * The result is empty when the combo has no items.
		 */
		private String GetSect() {
			return comboBoxSect.getSelectedItem() == null ? "" : comboBoxSect.getSelectedItem().toString().split(" ")[0];
		}

		//Список деклараций участника
		private void ReDrawDI(String sIdDI) {
			tmDI.setRowCount(0);
			try {
				// Rows are ordered by the candidate's name and birth date. NULLS FIRST puts each
				// candidate's own declaration before those of the relatives.
				PreparedStatement statement = DBConn.prepareStatement("SELECT T.IDDI, T.IDPERSONA, T.IDPERSONARO, " + GetSQLFIO("P") + " AS FIO, "
						+ "NVL2(T.IDPERSONARO,(SELECT " + GetSQLFIO("R") + "||' ('||R.VIDRO||')' FROM PERSONA_RO R WHERE R.IDPERSONARO=T.IDPERSONARO),'') AS FIO_RO "
						+ "FROM T_DI T JOIN PERSONA P ON P.IDPERSONA=T.IDPERSONA WHERE T.IDUNION=? "
						+ "ORDER BY P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.IDPERSONARO NULLS FIRST");
				statement.setString(1, sIdUnion);
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					tmDI.addRow(new Object[]{rs.getString("IDDI"), rs.getString("IDPERSONA"), rs.getString("IDPERSONARO"), rs.getString("FIO"), rs.getString("FIO_RO")});
					// Reselects the row whose IDDI matches. With null, nothing matches and the
					// fallback below applies.
					if (rs.getString("IDDI").equals(sIdDI)) tableDI.setRowSelectionInterval(tmDI.getRowCount() - 1, tmDI.getRowCount() - 1);
				}
				rs.close();
				statement.close();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_DI_001", "pnl_DI", e.getMessage());
				e.printStackTrace();
			}
			// Falls back to the first row, so the section table has a declaration to show.
			if (tableDI.getSelectedRow() < 0 && tmDI.getRowCount() > 0) tableDI.setRowSelectionInterval(0, 0);
			ReDrawSect(null);
		}

		//Строки раздела выбранной декларации
		private void ReDrawSect(String sId) {
			tmSect.setRowCount(0);
			String sShifr = GetSect();
			// Leaves the section table empty when no declaration or no section is chosen.
			if (tableDI.getSelectedRow() < 0 || "".equals(sShifr)) return;
			// Only section 334 selects a TYPE column. The other sections select an empty string,
			// so each row has the same shape.
			String sSQL = "SELECT ID, NUMPP, " + ("334".equals(sShifr) ? "TYPEOFEQUITYSHARE" : "''") + " AS TYPE FROM ";
			// Sections 332 and 337 share T_DI_332 and are told apart by SHIFRREALTY. Every other
			// code maps to T_DI_<code>; for example, 331 maps to T_DI_331.
			if ("332".equals(sShifr) || "337".equals(sShifr)) sSQL += "T_DI_332 WHERE IDDI=? AND SHIFRREALTY='" + sShifr + "' ";
			else sSQL += "T_DI_" + sShifr + " WHERE IDDI=? ";
			try {
				PreparedStatement statement = DBConn.prepareStatement(sSQL + "ORDER BY NUMPP");
				statement.setString(1, GetValue(tableDI, 0));
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					String sType = rs.getString("TYPE");
					// TYPE "1" and "2" get their participation labels; any other value gets a
					// blank label.
					tmSect.addRow(new Object[]{rs.getString("ID"), sType, rs.getString("NUMPP"), "1".equals(sType) ? "акции" : "2".equals(sType) ? "иное участие" : ""});
					if (rs.getString("ID").equals(sId)) tableSect.setRowSelectionInterval(tmSect.getRowCount() - 1, tmSect.getRowCount() - 1);
				}
				rs.close();
				statement.close();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_DI_002", "pnl_DI", e.getMessage());
				e.printStackTrace();
			}
		}

		//Новая декларация: кандидат (sIdPersRO = null) или родственник
		private void InsertDI(String sIdPers, String sIdPersRO) {
			try {
				// The new IDDI is one more than the current maximum, or 1 for an empty table. The
				// insert is committed at once.
				PreparedStatement SQLins = DBConn.prepareStatement("INSERT INTO T_DI (IDDI, IDPERSONA, IDPERSONARO, IDUNION, DATE_ADD, USER_ADD) "
						+ "VALUES ((SELECT NVL(MAX(IDDI),0)+1 FROM T_DI), ?, ?, ?, CURRENT_TIMESTAMP, ?)");
				SQLins.setString(1, sIdPers);
				SQLins.setString(2, sIdPersRO);
				SQLins.setString(3, sIdUnion);
				SQLins.setString(4, sUser);
				SQLins.executeUpdate();
				SQLins.close();
				DBConn.commit();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_DI_003", "pnl_DI", e.getMessage());
				e.printStackTrace();
			}
		}

		//Декларация кандидата: выбор кандидата участника без декларации
		private void AddDICand() {
			ArrayList<String> arrId = new ArrayList<String>();
			ArrayList<String> arrFIO = new ArrayList<String>();
			try {
				// Offers the participant's own person plus the persons in T_148, T_189 and T_316
				// for this IDUNION. Anyone who already has a candidate declaration, meaning one
				// with a null IDPERSONARO, is excluded.
				PreparedStatement statement = DBConn.prepareStatement("SELECT P.IDPERSONA, " + GetSQLFIO("P") + " AS FIO FROM PERSONA P WHERE P.IDPERSONA IN "
						+ "(SELECT IDPERSONA FROM T_UNION WHERE IDUNION=? AND IDPERSONA IS NOT NULL UNION SELECT IDPERSONA FROM T_148 WHERE IDUNION=? "
						+ "UNION SELECT IDPERSONA FROM T_189 WHERE IDUNION=? UNION SELECT IDPERSONA FROM T_316 WHERE IDUNION=?) "
						+ "AND P.IDPERSONA NOT IN (SELECT IDPERSONA FROM T_DI WHERE IDUNION=? AND IDPERSONARO IS NULL) "
						+ "ORDER BY P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
				// All five placeholders take the same IDUNION.
				for (int i = 1; i <= 5; i++) statement.setString(i, sIdUnion);
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					arrId.add(rs.getString("IDPERSONA"));
					arrFIO.add(rs.getString("FIO"));
				}
				rs.close();
				statement.close();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_DI_004", "pnl_DI", e.getMessage());
				e.printStackTrace();
			}
			if (arrId.isEmpty()) {
				JOptionPane.showMessageDialog(null, "Нет кандидатов без декларации", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			Object oFIO = JOptionPane.showInputDialog(null, "Кандидат", "Декларация кандидата", JOptionPane.QUESTION_MESSAGE, null, arrFIO.toArray(), arrFIO.get(0));
			if (oFIO == null) return;
			// Maps the chosen display text back to its id by position, because arrId and arrFIO
			// are parallel lists.
			InsertDI(arrId.get(arrFIO.indexOf(oFIO)), null);
			ReDrawDI(null);
		}

		//Родственник кандидата: добавление (sIdPersRO = null) или редактирование
		private void EditRO(final String sIdPersRO) {
			// The ids are captured now, so later selection changes do not affect what happens when
			// the editor closes.
			final String sIdPers = GetValue(tableDI, 1);
			final String sIdDI = GetValue(tableDI, 0);
			final frEditRO frameRO = new frEditRO(DBConn, sIdPers, sIdPersRO, sIdUnion);
			ShowFrame(frameRO);
			frameRO.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					if (!frameRO.bOK) return;
					// Only a new relative gets a declaration row, using the id that frEditRO
					// returns. For an edited relative, the list is reloaded and its own
					// declaration is reselected.
					if (sIdPersRO == null) InsertDI(sIdPers, frameRO.sIdPersRO_ADD);
					ReDrawDI(sIdPersRO == null ? null : sIdDI);
				}
			});
		}

		//Форма раздела декларации: добавление (sID = null), редактирование, просмотр
		private void OpenSect(String sID, String sMode) {
			String sShifr = GetSect();
			String sIdDI = GetValue(tableDI, 0);
			String sFIO = GetValue(tableDI, 3);
			String sFIO_RO = GetValue(tableDI, 4);
			final JFrame frame;
			// Each section code opens its own form. For 334, the TYPE of an existing row chooses
			// the mode: "1" gives EQUITY, "2" gives EXT, and a new row gets an empty mode. A code
			// without a form opens nothing.
			if ("331".equals(sShifr)) frame = new fr331(DBConn, sIdDI, sID, sFIO, sFIO_RO, sUser, sMode);
			else if ("332".equals(sShifr)) frame = new fr332(DBConn, sIdDI, sID, sFIO, sFIO_RO, sUser, sMode);
			else if ("334".equals(sShifr)) {
				String sType = sID == null ? "" : GetValue(tableSect, 1);
				frame = new fr334(DBConn, sIdDI, sID, sFIO, sFIO_RO, sUser, sMode, "1".equals(sType) ? "EQUITY" : "2".equals(sType) ? "EXT" : "");
			}
			else if ("335".equals(sShifr)) frame = new fr335(DBConn, sIdDI, sID, sFIO, sFIO_RO, sUser, sMode);
			else if ("337".equals(sShifr)) frame = new fr337(DBConn, sIdDI, sID, sFIO, sFIO_RO, sUser, sMode);
			else if ("339".equals(sShifr)) frame = new fr339(DBConn, sIdDI, sID, sFIO, sFIO_RO, sUser, sMode);
			else if ("345".equals(sShifr)) frame = new fr345(DBConn, sIdDI, sID, sFIO, sFIO_RO, sUser, sMode);
			else return;
			final String sIdEdit = sID;
			ShowFrame(frame);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					String sId_ADD = null;
					if (frame instanceof fr331 && ((fr331) frame).bEdit) sId_ADD = ((fr331) frame).sId_ADD;
					if (frame instanceof fr332 && ((fr332) frame).bEdit) sId_ADD = ((fr332) frame).sId_ADD;
					if (frame instanceof fr334 && ((fr334) frame).bEdit) sId_ADD = ((fr334) frame).sId_ADD;
					if (frame instanceof fr335 && ((fr335) frame).bEdit) sId_ADD = ((fr335) frame).sId_ADD;
					if (frame instanceof fr337 && ((fr337) frame).bEdit) sId_ADD = ((fr337) frame).sId_ADD;
					if (frame instanceof fr339 && ((fr339) frame).bEdit) sId_ADD = ((fr339) frame).sId_ADD;
					if (frame instanceof fr345 && ((fr345) frame).bEdit) sId_ADD = ((fr345) frame).sId_ADD;
					// The table reloads only when the form reports an edit with a non-null
					// sId_ADD. An edited row is reselected by its own id, and a new row by the
					// returned id.
					if (sId_ADD != null) ReDrawSect(sIdEdit == null ? sId_ADD : sIdEdit);
				}
			});
		}

		//Удаление строки раздела
		private void DelSect() {
			if (!IsRowSelected(tableSect, "Выберите строку для удаления")) return;
			Object[] options = {"Да", "Нет"};
			if (JOptionPane.showOptionDialog(null, "Продолжить удаление?", "Подтверждение", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != JOptionPane.YES_OPTION) return;
			String sShifr = GetSect();
			try {
				// Sections 332 and 337 keep detail rows in T_DI_332DETAIL. Those are deleted
				// first, and then the main row is deleted from T_DI_332.
				if ("332".equals(sShifr) || "337".equals(sShifr)) {
					PreparedStatement SQLdel = DBConn.prepareStatement("Delete From T_DI_332DETAIL Where IDSHIFRDI = ?");
					SQLdel.setString(1, GetValue(tableSect, 0));
					SQLdel.executeUpdate();
					SQLdel.close();
					sShifr = "332";
				}
				PreparedStatement SQLdel = DBConn.prepareStatement("Delete From T_DI_" + sShifr + " Where ID = ?");
				SQLdel.setString(1, GetValue(tableSect, 0));
				SQLdel.executeUpdate();
				SQLdel.close();
				DBConn.commit();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_DI_005", "pnl_DI", e.getMessage());
				e.printStackTrace();
			}
			ReDrawSect(null);
		}
	}

	/**
	 * Карточка доверенных лиц, уполномоченных представителей и кандидатур в сенаторы (29, 144, 145, 17, 203, 311, 376)
	 */
	private class pnlDoverUpol extends JPanel {

		private static final long serialVersionUID = 1L;
		private String sShifr;
		private DefaultTableModel tmDover = NewModel(new String[]{"ID", "№", "Фамилия, имя, отчество"});
		/**
		 * The ID column is hidden; only the number and name are shown.
		 */
		private JTable tableDover = NewTable(tmDover, 1);
		//кандидаты одномандатных округов (145, 311 на выборах депутатов)
		private JComboBox<String> comboBoxCand = null;
		private ArrayList<String> arrIdCand = new ArrayList<String>();

		public pnlDoverUpol(String sShifr_prm) {
			sShifr = sShifr_prm;
			boolean bView = "1".equals(sDistrMode);
			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.columnWidths = new int[]{0, 0};
			gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
			gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
			setLayout(gridBagLayout);

			// A candidate combo built from T_316 appears only when VIDVIBREF is "2" and the code
			// is 145 or 311. The list is then filtered by the chosen candidate.
			if ("2".equals(sVidVibRef) && ("145".equals(sShifr) || "311".equals(sShifr))) {
				comboBoxCand = new JComboBox<String>();
				try {
					PreparedStatement statement = DBConn.prepareStatement("SELECT T.ID, T.IDPERSONA, T.NUMOKR, " + GetSQLFIO("P") + " AS FIO "
							+ "FROM T_316 T JOIN PERSONA P ON P.IDPERSONA=T.IDPERSONA WHERE T.IDUNION=? ORDER BY T.NUMOKR, P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
					statement.setString(1, sIdUnion);
					ResultSet rs = statement.executeQuery();
					while (rs.next()) {
						// arrIdCand runs parallel to the combo items, index for index.
						arrIdCand.add(rs.getString("IDPERSONA"));
						comboBoxCand.addItem("Округ № " + rs.getString("NUMOKR") + ": " + rs.getString("FIO"));
					}
					rs.close();
					statement.close();
				} catch (SQLException e) {
					kdService.WriteLog("KDL_LST_DU_001", "pnlDoverUpol", e.getMessage());
					e.printStackTrace();
				}
				comboBoxCand.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ReDrawDover(null);
					}
				});
				GridBagConstraints gbc_comboBoxCand = new GridBagConstraints();
				gbc_comboBoxCand.insets = new Insets(0, 0, 5, 0);
				gbc_comboBoxCand.fill = GridBagConstraints.HORIZONTAL;
				gbc_comboBoxCand.gridx = 0;
				gbc_comboBoxCand.gridy = 0;
				add(comboBoxCand, gbc_comboBoxCand);
			}

			AddScroll(this, tableDover, 1);
			tableDover.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && tableDover.getSelectedRow() >= 0) OpenDover(GetValue(tableDover, 0));
				}
			});

			JPanel panelButtons = AddButtonPanel(this, 2);
			AddButton(panelButtons, "Добавить", 0, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// When the combo exists, adding a record requires a chosen candidate.
					if (comboBoxCand != null && comboBoxCand.getSelectedIndex() < 0)
						JOptionPane.showMessageDialog(null, "Выберите кандидата", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					else OpenDover(null);
				}
			}).setVisible(!bView);
			AddButton(panelButtons, bView ? "Просмотр" : "Изменить", 1, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (IsRowSelected(tableDover, "Выберите строку")) OpenDover(GetValue(tableDover, 0));
				}
			});
			AddButton(panelButtons, "Удалить", 2, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DelDover();
				}
			}).setVisible(!bView);

			ReDrawDover(null);
		}

		//IDPERSONA кандидата, к которому относится запись (145, 311, 376)
		private String GetIdPersonaCand() {
			// The combo choice comes first. Without a combo, codes 145, 311 and 376 belong to the
			// participant's own person, and all other codes to no one.
			if (comboBoxCand != null) return comboBoxCand.getSelectedIndex() < 0 ? null : arrIdCand.get(comboBoxCand.getSelectedIndex());
			if ("145".equals(sShifr) || "311".equals(sShifr) || "376".equals(sShifr)) return sIdPersona;
			return null;
		}

		private void ReDrawDover(String sId) {
			tmDover.setRowCount(0);
			try {
				// The IDPERSONA condition and its third ? are added only when the combo exists.
				PreparedStatement statement = DBConn.prepareStatement("SELECT T.ID, T.NUMDOVERUPOL, T.FAM||' '||T.IMIA||NVL2(NULLIF(T.OTCH,''),' '||T.OTCH,'') AS FIO "
						+ "FROM T_DOVERUPOL T WHERE T.IDUNION=? AND T.SHIFR=? " + (comboBoxCand != null ? "AND T.IDPERSONA=? " : "")
						+ "ORDER BY T.NUMDOVERUPOL, T.FAM, T.IMIA, T.OTCH, T.DATEROJ");
				statement.setString(1, sIdUnion);
				statement.setString(2, sShifr);
				// A null candidate id matches no rows, so the list stays empty until a candidate
				// is chosen.
				if (comboBoxCand != null) statement.setString(3, GetIdPersonaCand());
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					tmDover.addRow(new Object[]{rs.getString("ID"), rs.getString("NUMDOVERUPOL"), rs.getString("FIO")});
					if (rs.getString("ID").equals(sId)) tableDover.setRowSelectionInterval(tmDover.getRowCount() - 1, tmDover.getRowCount() - 1);
				}
				rs.close();
				statement.close();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_DU_002", "pnlDoverUpol", e.getMessage());
				e.printStackTrace();
			}
		}

		private void OpenDover(final String sIdDover) {
			frUpolDover_Ex frameDover = new frUpolDover_Ex(DBConn, DB_Attach, sIdUnion, sIdDover, null, GetIdPersonaCand(), sUser, sShifr);
			ShowFrame(frameDover);
			frameDover.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					// Reloads the list on close and reselects the opened row. A newly added row is
					// not selected, because its id is not known here.
					ReDrawDover(sIdDover);
				}
			});
		}

		private void DelDover() {
			if (!IsRowSelected(tableDover, "Выберите строку для удаления")) return;
			Object[] options = {"Да", "Нет"};
			if (JOptionPane.showOptionDialog(null, "Продолжить удаление?", "Подтверждение", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != JOptionPane.YES_OPTION) return;
			String sId = GetValue(tableDover, 0);
			// The record's attachments are removed before the row itself.
			DBfunctions.DelAllAttaches(DBConn, DB_Attach, sIdUnion, null, sId, sShifr);
			try {
				PreparedStatement SQLdel = DBConn.prepareStatement("Delete From T_DOVERUPOL Where ID = ?");
				SQLdel.setString(1, sId);
				SQLdel.executeUpdate();
				SQLdel.close();
				DBConn.commit();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_LST_DU_003", "pnlDoverUpol", e.getMessage());
				e.printStackTrace();
			}
			ReDrawDover(null);
		}
	}
}
