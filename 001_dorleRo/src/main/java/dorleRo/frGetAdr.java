/*
 * A Swing window that lets the user pick an address from one of two reference sources and hands
 * the result back through public fields. In table mode one JTable is reloaded level by level
 * (country, subject, then territory levels 4, 6 and 8) from the caller's connection or from an
 * address database opened with the H2 driver, and each picked row is copied into read-only text
 * areas on the right. In FIAS mode nine cascading combo boxes are filled lazily from a FIAS
 * database the first time each popup opens, using the nearest level above that has a real
 * selection as parent. OK joins the chosen parts into the sOut* strings, sets bOK, saves the
 * chosen mode in KD_CONFIG and closes the two connections this window opened.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.AutoCompletion;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * The whole frame is built in the constructor. Callers create it with an open connection, show it,
 * and after it is disposed read bOK and the sOut* fields. bOK stays false when the window is left
 * through Выход, Escape or the close box, because only the OK handler sets it.
 */
public class frGetAdr extends JFrame {

	private JPanel contentPane;
	private JTextField textFieldTitle;
	private JTable table;
	private JTextField textFieldSearch;
	private JButton btnSelect;
	private JButton btnExit;
	private JButton btnOK;
	private JPanel panelSDI;
	private JLayeredPane layeredPane;
	private JPanel panel_7;
	private JRadioButton rdbtnSDI;
	private JRadioButton rdbtnFIAS;
	private JLabel lblInfo;
	private JPanel panelFIAS;
	private JLabel lblRegion;
	private JLabel lblOkrug;
	private JComboBox cmbRegion;
	private JComboBox cmbOkrug;
	private JLabel lblRaion;
	private JComboBox cmbRaion;
	private JLabel lblGorod;
	private JComboBox cmbGorod;
	private JLabel lblVnutRaion;
	private Component horizontalStrut_1;
	private JComboBox cmbVnutRaion;
	private JLabel lblNasPunkt;
	private JComboBox cmbNasPunkt;
	private JLabel lblUl;
	private JComboBox cmbUl;
	private JLabel lbDopTerr;
	private JComboBox cmbDopTerr;
	private JLabel lblUlDopTerr;
	private JComboBox cmbUlDopTerr;
	private JPanel panel;
	private JPanel panel_2;
	private JLabel label;
	private JTextArea textAreaCountry;
	private JButton btnCountry;
	private Component verticalStrut;
	private JLabel label_1;
	private JTextArea textAreaSubj;
	private JButton btnSubj;
	private Component verticalStrut_1;
	private JLabel label_2;
	private JTextArea textAreaUr4;
	private JButton btnUr4;
	private Component verticalStrut_2;
	private JLabel label_3;
	private JTextArea textAreaUr6;
	private JButton btnUr6;
	private Component verticalStrut_3;
	private JLabel label_4;
	private JTextArea textAreaUr8;
	private JButton btnUr8;

	/**
	 * Results for the caller, written only by the OK handler. In table mode sOutNekonfAdr holds
	 * subject and territory levels joined with ", ". In FIAS mode sOutNekonfAdr gets region down
	 * to settlement and sOutKonfAdr gets street and extra-territory levels. All three strings are
	 * trimmed before the frame closes.
	 */
	public String sOutCountry = "";
	public String sOutSubjCode = "";
	public String sOutSubjName = "";
	public String sOutNekonfAdr = "";		// не конф
	public String sOutKonfAdr = "";			// конф
	/**
	 * Set to true just before the OK handler disposes the frame and never set anywhere else, so
	 * callers should test it before trusting the sOut* fields.
	 */
	public boolean bOK = false;
	/**
	 * When set, the country query leaves out rows with VNKOD 643, and SetBtnsIcons hides the
	 * country button whenever the current country is empty or not Россия.
	 */
	private boolean bOnlyNotRF;	// передана как параметр
	/**
	 * When set, SetBtnsIcons hides the country button on every call, before any other button logic
	 * runs.
	 */
	private boolean bOnlyRF;	// передана как параметр

	/**
	 * Icon resources for the level buttons. If either one cannot be found, SetBtnsIcons only
	 * prints a message and changes no button, text area or id.
	 */
	private URL imgURLAdd =  frGetAdr.class.getResource("images/strl_16.gif");
	private URL imgURLDel =  frGetAdr.class.getResource("images/edit1_16.gif");
	
	/**
	 * File name appended to the directory part of the main database URL to open the address
	 * database in the constructor.
	 */
	private String sNameDBAdr = "kdlAdr";	// имя БД внутреннего справочника адресов
	/**
	 * File name appended to the application directory returned by Service.GetCatalogApp to open
	 * the FIAS database.
	 */
	private String sNameBDFIAS = "fias";	// имя БД внутреннего справочника ФИАС

	/**
	 * The caller's connection. It serves the CLSTERR, DIC and KD_CONFIG queries and is written to
	 * by SavePathDBF. This window never closes it.
	 */
	private Connection prmDBConn;		// подключение к БД - приход
	/**
	 * Non-null only when the main URL contains a backslash and the database at the derived path
	 * has an ATD table. While it is null, tblFillUr4_8 reads CLSTERR and the select handler skips
	 * the automatic move to the next level. Both OK and Выход close it.
	 */
	private Connection DBConnAdr = null;	// подключение к БД - внутренние адреса
	/**
	 * FIAS connection. While it is null, FillCmbRegion and ChangeCombo leave their combos empty.
	 * It is closed on OK, or during construction when no ATDFIAS table is found.
	 */
	private Connection DBfias = null;		// подключение к БД - ФИАС

	/**
	 * Level the table currently shows: COUNTRY, SUBJ, 4, 6 or 8. The select handler uses it to
	 * decide which text area and id receive the picked row and which list to open next.
	 */
	private String sCurrentSel = "";

	/**
	 * Ids of the chosen subject and territory rows. Each one is the parent id for the next level's
	 * query. The _old copies keep the values from the previous pick, so the select handler can
	 * tell which level changed and blank the text area directly under it.
	 */
	private String sIdSubjCode = "";
	private String sIdSubjCode_old = "";
	private String sIdUr4 = "";
	private String sIdUr4_old = "";
	private String sIdUr6 = "";
	private String sIdUr6_old = "";
	private String sIdUr8 = "";

	/**
	 * Each flag is true once the matching combo holds rows for its current parent, and the popup
	 * listener then skips reloading. A parent combo's action listener empties the filled combos
	 * below it and resets their flags, so the next popup queries again with the new parent.
	 */
	private boolean bFillCmbRegion = false;
	private boolean bFillCmbOkrug = false;
	private boolean bFillCmbRaion = false;
	private boolean bFillCmbGorod = false;
	private boolean bFillCmbVnutRaion = false;
	private boolean bFillCmbNasPunkt = false;
	private boolean bFillCmbUl = false;
	private boolean bFillCmbDopTerr = false;
	private boolean bFillCmbUlDopTerr = false;

	/**
	 * Name and view row of the last table pick. They are kept as fields so the Runnable posted by
	 * the select handler can still read sName after the handler has returned.
	 */
	private String sName = null;			// наименование
	private int selectedRow = -1;			// строка

	/**
	 * Helper instances from kdFuncLbr for connections, subject code and name lookups, logging and
	 * colours. The fields reuse their class names, so calls such as DBfunctions.GetH2Connection go
	 * through these instances.
	 */
	private DBfunctions DBfunctions = new DBfunctions();
	private kdService Service = new kdService();
	private frameFunctions frameFunctions = new frameFunctions();

	/**
	 * Country button handler. tblFillCountry sets sCurrentSel itself, so nothing is set here; the
	 * same holds for the subject handler below.
	 */
	ActionListener ActionListCountry = new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
        	// заполнение таблицы стран
           	tblFillCountry();
        }
    };

	ActionListener ActionListSubj = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	// заполнение таблицы субъектов
        	tblFillSubj();
        }
    };

	/**
	 * The territory handlers set sCurrentSel before loading, so the next pick is filed under the
	 * right level. Each one passes the id chosen one level higher: the subject id for level 4, the
	 * level 4 id for level 6 and the level 6 id for level 8.
	 */
	ActionListener ActionListUr4 = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	sCurrentSel = "4";
        	// заполнение таблицы Ур.4
        	tblFillUr4_8(sIdSubjCode);
        }
    };

	ActionListener ActionListUr6 = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	sCurrentSel = "6";
        	// заполнение таблицы Ур.6
        	tblFillUr4_8(sIdUr4);
        }
    };

    ActionListener ActionListUr8 = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	sCurrentSel = "8";
        	// заполнение таблицы Ур.8
        	tblFillUr4_8(sIdUr6);
        }
    };

    // заголовки колонок таблицы
	private static Object[] ColTitles = {
        new String("id"), new String("non case sensitive"), new String("<html><center><B>Наименование</B></center></html>") };
	/**
	 * The model has three columns: the row id, a lower-cased copy of the name used only by the
	 * search filter, and the displayed name. The constructor shrinks the first two columns to zero
	 * width.
	 */
	private DefaultTableModel tm = null;		// описание представления БД в таблице
	/**
	 * This sorter has no sort keys, so rows keep the order of the SQL query until a header is
	 * clicked. It also carries the search filter set by searchFieldChangedUpdate.
	 */
	private TableRowSorter<DefaultTableModel> sorter;

   /**
    * Both radio buttons share this listener, so any click on either one re-runs ChangeRbtn and
    * shows the panel of the source that is now selected.
    */
   ActionListener actionListenerRbtn = new ActionListener() {
       public void actionPerformed(ActionEvent e) {
    	   
    	   ChangeRbtn();

       }
    };


	/**
	 * Returns true when the combo offers no usable parent, and the popup listeners then move one
	 * level up. This covers a null selection, an empty String from the editable combo's editor,
	 * and the blank NodeInfo that ChangeCombo puts first. A false result means the selection can
	 * serve as parent.
	 */
	private boolean IsOKParent(JComboBox cmbParent) {
		boolean bNextParent = false;
		
		if ("".equals(cmbParent.getSelectedItem()) || cmbParent.getSelectedItem() == null) {
			bNextParent = true;
		} else {
			// Any selection that is not the empty String is taken to be a NodeInfo, since every
			// fill method in this class adds only NodeInfo items.
			NodeInfo InfoParentATD = (NodeInfo)cmbParent.getSelectedItem();
			if ("".equals(InfoParentATD.nodeId)) {
				bNextParent = true;
			}
		}		
		
	    return bNextParent;
	}

	
	/**
	 * Loads DIC rows with IDCLS 0 into the table, ordered by value, each stored as id, lower-case
	 * copy and name. The search text is cleared first, so its document listener drops the filter
	 * before the rows change. An SQL error is logged as KDL_Adr_002 and leaves the table empty.
	 */
	private void tblFillCountry() {
		// заполнение таблицы стран
		
		String sSQLcountries;
		
		textFieldSearch.setText("");
		
		ClearTable();
		sCurrentSel = "COUNTRY";
		textFieldTitle.setText("Справочник \"Страны\":");
		// заполнение таблицы справочника "Страны"
		sSQLcountries = "Select id, value From DIC Where IDCLS = 0 ";
		if (bOnlyNotRF) {
			sSQLcountries = sSQLcountries + " and VNKOD != 643";
		}
		sSQLcountries = sSQLcountries + " Order By value"; 
		try {
			PreparedStatement statement = prmDBConn.prepareStatement(sSQLcountries);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				tm.addRow(new Object[] {
						new String(rs.getString(1)),
						new String(rs.getString(2).toLowerCase()),
						new String(rs.getString(2)) });
			}
			rs.close();
			statement.close();
			statement = null;rs = null;
		} catch (SQLException e1) {
			Service.WriteLog("KDL_Adr_002", "frGetAdr", e1.getMessage());
			e1.printStackTrace();
		}

	}

	
	/**
	 * Lists subjects from CLSTERR at KTERUR 2, leaving out rows with nkoDIM1 99, ordered by NUM65
	 * and then by name. The id of the picked row becomes sIdSubjCode, which later feeds the level
	 * 4 query. Errors are logged as KDL_Adr_003.
	 */
	private void tblFillSubj() {
		// заполнение таблицы субъектов
		
		textFieldSearch.setText("");

		ClearTable();
		sCurrentSel = "SUBJ";
		textFieldTitle.setText("Справочник \"Субъекты РФ\":");
		try {
			PreparedStatement statement = prmDBConn.prepareStatement("Select ID, NDNAME FROM CLSTERR where KTERUR = 2 and nkoDIM1 != 99 order by NUM65, ndNAME ");
			ResultSet rs = statement.executeQuery();
			int nCount = 0;
			while (rs.next()) {
				nCount++;
				tm.addRow(new Object[] {
						new String(rs.getString(1)),
						new String(rs.getString(2).toLowerCase()),
						new String(rs.getString(2)) });
			}
			rs.close();
			statement.close();
			statement = null;rs = null;
		} catch (SQLException e1) {
			e1.printStackTrace();
			Service.WriteLog("KDL_Adr_003", "frGetAdr", e1.getMessage());
		}
		
		
	}

	
    /**
     * Reloads cmbFill with the ATDFIAS rows of the given level whose IDPARENT equals IdAtd, sorted
     * by name and preceded by a blank NodeInfo so the user can leave the level empty. After a
     * successful load it sets the bFill flag that matches the level code, so the popup does not
     * query again until a parent changes. With no connection or an empty id the combo stays empty
     * and its flag stays false, so the next popup tries again.
     */
    private void ChangeCombo(Connection DBfias, JComboBox cmbFill, String IdAtd, String sLevel) {
	
    	startWaitCursor(cmbFill);
    	
    	cmbFill.removeAllItems();
		cmbFill.hidePopup();
		

		if (DBfias != null && !"".equals(IdAtd) && IdAtd != null) {

			try {
				PreparedStatement pSQL = DBfias.prepareStatement("Select  ID, SUBJCODE, NAMETYPEATD, ATDNAME, FULLNAMETYPEATD From ATDFIAS Where  ATDLEVEL=? and IDPARENT=? Order by ATDNAME");
				pSQL.setString(1, sLevel);
				pSQL.setObject(2, IdAtd);
				ResultSet rs = pSQL.executeQuery();
				
				cmbFill.addItem(new NodeInfo("","","","",""));
				
				while (rs.next()) {
	        		cmbFill.addItem(new NodeInfo(rs.getString("ID"),rs.getString("SUBJCODE"),rs.getString("ATDNAME"),rs.getString("NAMETYPEATD"),rs.getString("FULLNAMETYPEATD")));
				}

				
				// Each level code matches the combo whose popup listener passes it: 2 cmbOkrug, 3
				// cmbRaion, 4 cmbGorod, 5 cmbVnutRaion, 6 cmbNasPunkt, 7 cmbUl, 90 cmbDopTerr and
				// 91 cmbUlDopTerr.
				if ("2".equals(sLevel)) {bFillCmbOkrug = true;};			// был заполнен
				if ("3".equals(sLevel)) {bFillCmbRaion = true;};
				if ("4".equals(sLevel)) {bFillCmbGorod = true;};
				if ("5".equals(sLevel)) {bFillCmbVnutRaion = true;};
				if ("6".equals(sLevel)) {bFillCmbNasPunkt = true;};
				if ("7".equals(sLevel)) {bFillCmbUl = true;};
				if ("90".equals(sLevel)) {bFillCmbDopTerr = true;};
				if ("91".equals(sLevel)) {bFillCmbUlDopTerr = true;};

				
				rs.close(); rs = null;
				pSQL.close(); pSQL = null;

			} catch (SQLException ee) {
				ee.printStackTrace();
			}

			
		}

		stopWaitCursor(cmbFill);
		
	}

    /**
     * Shows the wait cursor by making the glass pane of the component's window visible. The
     * component must already be inside a frame or dialog, because the cast needs a
     * RootPaneContainer ancestor. Each call must be paired with stopWaitCursor on the same
     * component to hide the glass pane again.
     */
    public static void startWaitCursor(JComponent component) {
        RootPaneContainer root = (RootPaneContainer)component.getTopLevelAncestor();
        root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        root.getGlassPane().setVisible(true);
    }


    public static void stopWaitCursor(JComponent component) {
        RootPaneContainer root = (RootPaneContainer)component.getTopLevelAncestor();
        root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        root.getGlassPane().setVisible(false);
    }

    /**
     * One FIAS row held as a combo item: id, subject code, name, short type and full type.
     * toString gives both the text the combo shows and the text OK joins into addresses; for
     * example, name X with full type Город gives "X город". The blank item shows as an empty
     * string.
     */
    private class NodeInfo {

    	public String nodeId;
        public String nodeSubjCode;
        public String nodeFirstName;
    	public String nodeSokrType;
    	public String nodeFullSokrType;

   	
        public NodeInfo(String sIdATD, String sSubjCode, String sFirstName, String sSokrType, String sFullSokrType) {
        	nodeId = sIdATD;
            nodeSubjCode = sSubjCode;
        	nodeFirstName = sFirstName;
        	nodeSokrType = sSokrType;
        	nodeFullSokrType = sFullSokrType;
        	
			// A row without an id is reported on stderr, but the item is still created and added
			// to the combo.
			if (nodeId == null) {
			    System.err.println("Couldn't find id: " + sIdATD);
			}
        }

        
        public String toString() {
        	if ("".equals(nodeFirstName) || nodeFirstName == null) {
        		return "";
        	} else  {
	        	return nodeFirstName + " " + nodeFullSokrType.toLowerCase();
        	}
        }
    }
    
    
    /**
     * Adds a blank item and then every level 1 ATDFIAS row to cmbRegion, sorted by name. The combo
     * is not cleared first, so this relies on ChangeRbtn calling it only once, guarded by
     * bFillCmbRegion.
     */
    private void FillCmbRegion(Connection DBdbf) {
		// заполнение выпадающего списка "Регион" (FIAS)
	
    	startWaitCursor(cmbRegion);
    	
		if (DBdbf != null) {
			try {
				PreparedStatement pSQL = DBdbf.prepareStatement("Select  T1.ID, T1.SUBJCODE, T1.NAMETYPEATD, T1.ATDNAME, T1.FULLNAMETYPEATD From ATDFIAS T1 Where T1.ATDLEVEL=1 Order by T1.ATDNAME");
				ResultSet rs = pSQL.executeQuery();
				
				cmbRegion.addItem(new NodeInfo("","","","",""));
				
				while (rs.next()) {
					cmbRegion.addItem(new NodeInfo(rs.getString("ID"),rs.getString("SUBJCODE"),rs.getString("ATDNAME"),rs.getString("NAMETYPEATD"),rs.getString("FULLNAMETYPEATD")));
				}
				
				rs.close(); rs = null;
				pSQL.close(); pSQL = null;

			} catch (SQLException ee) {
				ee.printStackTrace();
			}
		}
		
		stopWaitCursor(cmbRegion);

    }

	
	/**
	 * Writes the mode chosen on OK (SDI, FIAS, or empty when neither radio is selected) into
	 * ATDFROM. The statement has no WHERE clause, so every KD_CONFIG row is updated, and the
	 * change is then committed. The constructor reads this value back to preselect the same radio
	 * next time. Failures are logged as KDL_Adr_019.
	 */
	private void SavePathDBF(Connection DBmain, String sPath, String sATDFrom) {
		// сохранение источника адреса, с которого открывалась форма
		//		ATDfrom - с чего открывалась форма адреса SDI, FIAS
		String sSQL;
		
		sSQL = "Update KD_CONFIG Set ATDFROM=? "; 

		try {
			PreparedStatement statement = DBmain.prepareStatement(sSQL);
			statement.setString(1, sATDFrom);
			statement.executeUpdate();
			statement.close();

			statement = null;
			DBmain.commit(); // фиксация изменений после записи
			
		} catch (SQLException e1) {
			Service.WriteLog("KDL_Adr_019", "frGetAdr", e1.getMessage());
			e1.printStackTrace();
		}
	}


	/**
	 * Shows the panel of the selected radio inside layeredPane by switching visibility and layer
	 * position. The first switch to FIAS loads the region combo and installs AutoCompletion on all
	 * nine combos. bFillCmbRegion stops both from running twice, and it is set even when DBfias is
	 * null and nothing was loaded.
	 */
	private void ChangeRbtn() {
		if (rdbtnSDI.isSelected()) {			 
			 layeredPane.setVisible(true);		// контейнер с панелями
			 panelSDI.setVisible(true);
			 panelFIAS.setVisible(false);
			 layeredPane.setPosition(panelSDI, 0);	// панель на передний план
			 layeredPane.setPosition(panelFIAS, 1);
		 }
		 if (rdbtnFIAS.isSelected()) {
			 layeredPane.setVisible(true);		// контейнер с панелями
			 panelFIAS.setVisible(true);
			 panelSDI.setVisible(false);
			 layeredPane.setPosition(panelFIAS, 0);	// панель на передний план
			 layeredPane.setPosition(panelSDI, 1);
			 
				// проверка заполнения списков выбора адреса
				if (!bFillCmbRegion) {
					FillCmbRegion(DBfias);
					bFillCmbRegion = true;

					AutoCompletion.enable(cmbRegion);
					AutoCompletion.enable(cmbOkrug);
					AutoCompletion.enable(cmbRaion);
					AutoCompletion.enable(cmbGorod);
					AutoCompletion.enable(cmbVnutRaion);
					AutoCompletion.enable(cmbNasPunkt);
					AutoCompletion.enable(cmbUl);
					AutoCompletion.enable(cmbDopTerr);
					AutoCompletion.enable(cmbUlDopTerr);
					
				}

		 }
		 layeredPane.revalidate();
		 layeredPane.repaint();

	}

	/**
	 * Opens the address database through the H2 driver and keeps it only if it has an ATD table;
	 * otherwise the connection is closed and null is returned. The URL suffix opens the data
	 * read-only, keeps the database open until the JVM exits, and sets the MVCC and LOCK_MODE
	 * options. If the connection itself cannot be made, a dialog is shown and null is returned.
	 */
	private static Connection GetH2AdrConnection(String sLogin, String sPassword, String sConnectionString) {
		Connection H2conn = null;
		
		try {
		    // A missing driver class only shows a message. The connection attempt below still
		    // runs.
		    Class.forName("org.h2.Driver");
		} catch (ClassNotFoundException e) {
			JOptionPane.showMessageDialog(null,"Невозможно подключиться к БД (org.h2.Driver). " + "(connection: " + sConnectionString + ")" + ": "+ e.getMessage(),"Ошибка",JOptionPane.PLAIN_MESSAGE);
		}

		try {
			H2conn = DriverManager.getConnection(sConnectionString + ";DB_CLOSE_DELAY=-1;ACCESS_MODE_DATA=r;MVCC=true;LOCK_MODE=1", sLogin,sPassword);
			// проверка наличия нужной таблицы в которой источник адреса
			PreparedStatement pAdr = H2conn.prepareStatement("SELECT count(1) FROM INFORMATION_SCHEMA.TABLES where upper(TABLE_NAME ) = 'ATD'");
			ResultSet r = pAdr.executeQuery();
			int nTblCount = 0;
			if (r.next()) {
				nTblCount = r.getInt(1);
			}

			r.close(); r = null;
			pAdr.close(); pAdr = null;
		
			if (nTblCount == 0) {	// таблицы структуры и адресов отсутствуют
									// не адресная бд
				if (H2conn != null) {H2conn.close();} 
				H2conn = null;
			}
		} catch (Exception e)
		{
			JOptionPane.showMessageDialog(null,"Невозможно выполнить подключение к БД " + "(connection: " + sConnectionString + ")" + ": "+ e.getMessage() + ".\n" + "Проверьте, выставлены ли атрибуты каталога на запись.","Ошибка",JOptionPane.PLAIN_MESSAGE);
				
			JOptionPane.showMessageDialog(null,"Невозможно выполнить подключение к БД " + "(connection: " + sConnectionString + ")" + ": "+ e.getMessage() + ".\n" + "Проверьте, выставлены ли атрибуты каталога на запись.","Ошибка",JOptionPane.PLAIN_MESSAGE);
		} 

		return H2conn;
	}

	/**
	 * Brings the right-hand buttons, text areas and ids in line with what is filled, walking down
	 * country, subject, level 4, 6 and 8. The first empty level gets an enabled button with the
	 * add icon, and every level below it is disabled and cleared in both text and id. The icons
	 * are only visual: a click on any level button always reloads that level's list. This runs
	 * after every table pick and once from the constructor.
	 */
	private void SetBtnsIcons() {

		if (bOnlyRF) {
			btnCountry.setVisible(false);		// убрали заполнение страны
		}

		if (imgURLAdd != null && imgURLDel != null) {

				// установка иконок на кнопки выбора справочников адресов субъ.РФ, тер.рег.подч, и тд.
			if ("".equals(textAreaCountry.getText().trim()) || textAreaCountry.getText() == null || !"РОССИЯ".equalsIgnoreCase(textAreaCountry.getText())) {
				// страна не заполнена или не Россия
				// все остальные сброс
				if (bOnlyNotRF) {
					// выбор кроме России - скрыть выбор страны
					btnCountry.setVisible(false);
				} else {
					btnCountry.setEnabled(true);
				}
				// doClick runs ActionListCountry, so whenever no Russian country is set the table
				// switches back to the country list. This includes the constructor call when the
				// initial country is empty or foreign.
				btnCountry.doClick();
				btnSubj.setIcon(new ImageIcon(imgURLAdd));		// icon "Добавить" Субъект
				btnSubj.setEnabled(false);
				textAreaSubj.setText("");
				sIdSubjCode = "";
				btnUr4.setIcon(new ImageIcon(imgURLAdd));		// icon "Добавить" Ур.4
				btnUr4.setEnabled(false);
				textAreaUr4.setText("");
				sIdUr4 = "";
				btnUr6.setIcon(new ImageIcon(imgURLAdd));		// icon "Добавить" Ур.6
				btnUr6.setEnabled(false);
				textAreaUr6.setText("");
				sIdUr6 = "";
				btnUr8.setIcon(new ImageIcon(imgURLAdd));		// icon "Добавить" Ур.8
				btnUr8.setEnabled(false);
				textAreaUr8.setText("");
				sIdUr8 = "";
				btnSubj.setVisible(false);
				btnUr4.setVisible(false);
				btnUr6.setVisible(false);
				btnUr8.setVisible(false);
			} else {
				// страна - Россия
				btnCountry.setEnabled(true);					// "Удалить" страну
				btnCountry.setIcon(new ImageIcon(imgURLDel));
				if (!"".equals(textAreaSubj.getText().trim()) && textAreaSubj.getText() != null) {
					// наименование субъекта заполнено
					btnSubj.setEnabled(true);						// "Удалить" субъект
					btnSubj.setIcon(new ImageIcon(imgURLDel));
					if (!"".equals(textAreaUr4.getText().trim()) && textAreaUr4.getText() != null) {
						// Ур.4 заполнен
						btnUr4.setEnabled(true);					// "Удалить" Ур.4
						btnUr4.setIcon(new ImageIcon(imgURLDel));
						if (!"".equals(textAreaUr6.getText().trim()) && textAreaUr6.getText() != null) {
							// Ур.6 заполнен
							btnUr6.setEnabled(true);						// "Удалить" Ур.6
							btnUr6.setIcon(new ImageIcon(imgURLDel));
							// When all levels are filled, icons and visibility are left as the
							// previous call set them.
							if (!"".equals(textAreaUr8.getText().trim()) && textAreaUr8.getText() != null) {
								// Ур.8 заполнен
								
							} else {
								// Ур.8 пустой
								btnUr8.setEnabled(true);					// "Добавить" Ур.8
								btnUr8.setIcon(new ImageIcon(imgURLAdd));
								
								// переключение кнопок Добавление удаление
								btnSubj.setVisible(true);
								btnUr4.setVisible(true);
								btnUr6.setVisible(true);
								btnUr8.setVisible(false);
							}
						} else {
							// Ур.6 пустой
							btnUr6.setEnabled(true);						// "Добавить" Ур.6
							btnUr6.setIcon(new ImageIcon(imgURLAdd));
							btnUr8.setEnabled(false);						// очистка дальше
							btnUr8.setIcon(new ImageIcon(imgURLAdd));
							textAreaUr8.setText("");
							sIdUr8 = "";
						
							// переключение кнопок Добавление удаление
							btnSubj.setVisible(true);
							btnUr4.setVisible(true);
							btnUr6.setVisible(false);
							btnUr8.setVisible(false);
						}
					} else {
						// Ур.4 пустой
						btnUr4.setEnabled(true);						// "Добавить" Ур.4
						btnUr4.setIcon(new ImageIcon(imgURLAdd));
						btnUr6.setEnabled(false);						// очистка дальше
						btnUr6.setIcon(new ImageIcon(imgURLAdd));
						textAreaUr6.setText("");
						sIdUr6 = "";
						btnUr8.setEnabled(false);						// очистка дальше
						btnUr8.setIcon(new ImageIcon(imgURLAdd));
						textAreaUr8.setText("");
						sIdUr8 = "";
						
						// переключение кнопок Добавление удаление
						btnSubj.setVisible(true);
						btnUr4.setVisible(false);
						btnUr6.setVisible(false);
						btnUr8.setVisible(false);
					}
				} else {
					// наименование субъекта пустое
					btnSubj.setEnabled(true);						// "Добавить" субъект
					btnSubj.setIcon(new ImageIcon(imgURLAdd));
					btnUr4.setEnabled(false);						// очистка дальше
					btnUr4.setIcon(new ImageIcon(imgURLAdd));
					textAreaUr4.setText("");
					sIdUr4 = "";
					btnUr6.setEnabled(false);
					btnUr6.setIcon(new ImageIcon(imgURLAdd));
					textAreaUr6.setText("");
					sIdUr6 = "";
					btnUr8.setEnabled(false);
					btnUr8.setIcon(new ImageIcon(imgURLAdd));
					textAreaUr8.setText("");
					sIdUr8 = "";

					// переключение кнопок Добавление удаление
					btnSubj.setVisible(false);
					btnUr4.setVisible(false);
					btnUr6.setVisible(false);
					btnUr8.setVisible(false);
				}
			}
		} else {
			// Without both icons, no button state, field or id is changed.
			System.out.println("отсутствуют ресурсы images/strl_16.gif,edit1_16.gif");
		}
		
	}

    /**
     * Removes rows from the last one down, so the remaining indices stay valid during deletion.
     * Before the model exists this does nothing.
     */
    private void ClearTable() {
        // очистка таблицы
        if (tm != null) {
	        int row = tm.getRowCount();
	        for (;row > 0;row--) {
	         tm.removeRow(row - 1);
	        }
        }
    }

    
    /**
     * Filters column 1, the lower-cased copy, by the typed text. The text is used as a regex found
     * anywhere in the value, and (?i) makes the match ignore case. For example, typing "тве" keeps
     * every row whose name contains тве, Тве or ТВЕ. Backslashes are removed before the pattern is
     * built.
     */
    private void searchFieldChangedUpdate(DocumentEvent evt) { 
        // фильтрация по вхождению в середине строки
    	String text = textFieldSearch.getText().replace("\\", "").toLowerCase();		// удаление слеша из строки
        // An empty field removes the filter. Text that is not a valid pattern, such as a lone "(",
        // is logged as KDL_Adr_001 and reported in a dialog, and the previous filter stays in
        // place.
        if (text.length() == 0) {
            sorter.setRowFilter(null);
        } else {
            try {
            	sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text, 1));
            } catch (PatternSyntaxException pse) {
            	Service.WriteLog("KDL_Adr_001", "frGetAdr", pse.getMessage());
                JOptionPane.showMessageDialog(null,
                    "Bad regex pattern", "Bad regex pattern",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
		
    }

	
	/**
	 * Maps a subject code to the id of the CLSTERR row at KTERUR 2. When several rows match, the
	 * first one is used. An empty string is returned when nothing matches or the query fails
	 * (logged as KDL_Adr_004).
	 */
	private String GetIdFromSubjCode(Connection DB, String sSubjCode) {
	// получает ID записи CLSTERR по коду субъекта
		
		String sId = "";
		
		try {
			PreparedStatement statement = DB.prepareStatement("Select ID FROM CLSTERR where KTERUR = 2 and SUBJCODE= ?");
			statement.setString(1, sSubjCode);
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				sId = rs.getString(1);
			}
			rs.close(); rs = null;
			statement.close(); statement = null;

		} catch (SQLException e1) {
			Service.WriteLog("KDL_Adr_004", "frGetAdr", e1.getMessage());
			e1.printStackTrace();
		}

		return sId;
	}
	


	
	/**
	 * Lists the children of sIdParent. Without the address database they come from CLSTERR by
	 * IdParent. With it, the id is first looked up as a CLSTERR subject, and if a name is found,
	 * the top-level ATD row (IUPPER_ADDRESSID 1) with the same trimmed, case-folded name supplies
	 * the ATD id whose children are listed. When the CLSTERR lookup finds no subject, the id is
	 * passed to the ATD query unchanged.
	 */
	private void tblFillUr4_8(String sIdParent) {
		// заполнение таблицы Справочник источников (территорий)

		startWaitCursor(panelSDI);
		
		String sSubj;
		
		ClearTable();
		
   		textFieldTitle.setText("Справочник территорий:");
		try {
			if (DBConnAdr == null) {
				// работаем по основной БД
				PreparedStatement statementDBConn = prmDBConn.prepareStatement("Select ID, NDNAME FROM CLSTERR where IdParent = ? order by ndNAME ");
				statementDBConn.setString(1, sIdParent);
				ResultSet rsDBConn = statementDBConn.executeQuery();
				int nCount = 0;
				while (rsDBConn.next()) {
					nCount++;
					tm.addRow(new Object[] {
							new String(rsDBConn.getString(1)),
							new String(rsDBConn.getString(2).toLowerCase()),
							new String(rsDBConn.getString(2))
							});
				}
				rsDBConn.close(); rsDBConn = null;
				statementDBConn.close(); statementDBConn = null;
			} else {
				// данные по адресам берутся из внутренней БД адресов
				
				// получаем наименование субъекта по его ID, для поиска соответствующей записи в Адресной БД
				PreparedStatement pTmp = prmDBConn.prepareStatement("Select NDNAME FROM CLSTERR where KTERUR = 2 and nkoDIM1 != 99 and ID = ?");
				pTmp.setString(1, sIdParent);
				ResultSet rTmp = pTmp.executeQuery();
				sSubj = "";
				if (rTmp.next()) {
					sSubj = rTmp.getString("NDNAME");
				}
				rTmp.close(); rTmp = null;
				pTmp.close(); pTmp = null;

				// If the subject name matches no ATD row, sIdParent keeps the CLSTERR id for the
				// ATD query below.
				if (!"".equals(sSubj) && sSubj != null) {
					// ищем по наименованию в Адресной БД запись верхнего уровня с идентичным наименованием
					PreparedStatement pTmpAdr = DBConnAdr.prepareStatement("Select TO_CHAR(IADDRESSID) IADDRESSID FROM ATD where IUPPER_ADDRESSID =1 and UPPER(TRIM(VCADDRESS_NAME))=UPPER(TRIM(?))");
					pTmpAdr.setString(1, sSubj);
					ResultSet rTmpAdr = pTmpAdr.executeQuery();
					if (rTmpAdr.next()) {
						sIdParent = rTmpAdr.getString("IADDRESSID");
					}
					rTmpAdr.close(); rTmpAdr = null;
					pTmpAdr.close(); pTmpAdr = null;
				}

				if (!"".equals(sIdParent) && sIdParent != null) {
					PreparedStatement statementConnAdr = DBConnAdr.prepareStatement("Select IADDRESSID, VCADDRESS_NAME FROM ATD where \tIUPPER_ADDRESSID  = ? order by VCADDRESS_NAME ");
					statementConnAdr.setString(1, sIdParent);
					ResultSet rsConnAdr = statementConnAdr.executeQuery();
					int nCount = 0;
					while (rsConnAdr.next()) {
						nCount++;
						tm.addRow(new Object[] {
								new String(rsConnAdr.getString(1)),										// ID 
								new String(rsConnAdr.getString(2).toLowerCase()),	// VCADDRESS_NAME для поиска без учета регистра
								new String(rsConnAdr.getString(2)) });							// VCADDRESS_NAME
					}
					rsConnAdr.close(); rsConnAdr = null;
					statementConnAdr.close(); statementConnAdr = null;
				}
			}
		} catch (SQLException e1) {
			// An SQL error from either database is logged as KDL_Adr_005. The wait cursor is still
			// cleared and the table keeps whatever rows were added before the failure.
			Service.WriteLog("KDL_Adr_005", "frGetAdr", e1.getMessage());
			e1.printStackTrace();
		}

		stopWaitCursor(panelSDI);
	
		// The search is cleared after loading, so the new rows appear without any filter.
		textFieldSearch.setText("");
	}


	/**
	 * Builds the window and prepares its data in a fixed order: key bindings and layout, the table
	 * model, the address connection, the mode saved in KD_CONFIG, the prefilled country and
	 * subject, button state, the FIAS check, the visible panel and finally the region
	 * preselection. sCountry and sSubjCode prefill both modes.
	 */
	public frGetAdr(Connection DBConn, boolean bOnlyNotRF_prm, boolean bOnlyRF_prm, String sCountry, String sSubjCode) {
		bOnlyNotRF = bOnlyNotRF_prm;
		bOnlyRF = bOnlyRF_prm;

		// The select handler blanks level 4 whenever sIdSubjCode differs from this old copy.
		// Setting the copy here means the first level 4 pick under a prefilled subject is kept;
		// left empty, that pick would be erased right after being shown.
		if (!"".equals(sSubjCode) && sSubjCode != null) {
			sIdSubjCode_old = GetIdFromSubjCode(DBConn, sSubjCode);
		}
		
		
	     // Enter in the table is bound to this action, which presses OK, so Enter accepts the
	     // whole form rather than only the current row.
	     Action doRowSelect = new AbstractAction () {
	            private static final long serialVersionUID = 1L;

				public void actionPerformed (ActionEvent e) {
					btnOK.doClick();
	            }
	        };

		
		// контроль нажатия ESC
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "ClickESC");
		// Escape anywhere in the window presses Выход, which closes without setting bOK.
		getRootPane().getActionMap().put( "ClickESC", new AbstractAction() {
			 private static final long serialVersionUID = 9163713956259398035L;

			 public void actionPerformed( ActionEvent e ) {
			        btnExit.doClick();
			 };
		});


			setTitle("Классификатор адресов");
			setIconImage(Toolkit.getDefaultToolkit().getImage(frGetAdr.class.getResource("/dorleRo/images/pfr64.jpg")));

			prmDBConn = DBConn;

			// The close box only disposes the frame, so bOK stays false, as it does with Выход.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setBounds(100, 100, 698, 569);
			contentPane = new JPanel();
			contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			setContentPane(contentPane);
			GridBagLayout gbl_contentPane = new GridBagLayout();
			gbl_contentPane.columnWidths = new int[]{0, 0};
			gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0};
			gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
			contentPane.setLayout(gbl_contentPane);
		
		panel_7 = new JPanel();
		panel_7.setBorder(new TitledBorder(null, "База данных адресов", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_7 = new GridBagConstraints();
		gbc_panel_7.insets = new Insets(0, 0, 5, 0);
		gbc_panel_7.fill = GridBagConstraints.BOTH;
		gbc_panel_7.gridx = 0;
		gbc_panel_7.gridy = 0;
		contentPane.add(panel_7, gbc_panel_7);
		GridBagLayout gbl_panel_7 = new GridBagLayout();
		gbl_panel_7.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_7.rowHeights = new int[]{0, 22, 0};
		gbl_panel_7.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_7.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_7.setLayout(gbl_panel_7);
		
		rdbtnSDI = new JRadioButton("внутренняя база адресов");
		// Clearing BOLD and ITALIC from the style gives the plain form of the default font. The
		// same pattern is repeated for the other radio, the labels and the combos.
		rdbtnSDI.setFont(rdbtnSDI.getFont().deriveFont(rdbtnSDI.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnSDI = new GridBagConstraints();
		gbc_rdbtnSDI.anchor = GridBagConstraints.WEST;
		gbc_rdbtnSDI.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnSDI.gridx = 0;
		gbc_rdbtnSDI.gridy = 0;
		panel_7.add(rdbtnSDI, gbc_rdbtnSDI);
		
		rdbtnFIAS = new JRadioButton("база адресов ФИАС");
		rdbtnFIAS.setFont(rdbtnFIAS.getFont().deriveFont(rdbtnFIAS.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnFIAS = new GridBagConstraints();
		gbc_rdbtnFIAS.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnFIAS.anchor = GridBagConstraints.WEST;
		gbc_rdbtnFIAS.gridx = 0;
		gbc_rdbtnFIAS.gridy = 1;
		panel_7.add(rdbtnFIAS, gbc_rdbtnFIAS);
		
		// The group keeps the two sources mutually exclusive. SDI is the default until the saved
		// KD_CONFIG mode or the FIAS check changes it.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnSDI);
		bg.add(rdbtnFIAS);
		rdbtnSDI.setSelected(true);
		
		rdbtnSDI.addActionListener(actionListenerRbtn);
		rdbtnFIAS.addActionListener(actionListenerRbtn);

		lblInfo = new JLabel("<html>Для подключения базы адресов ФИАС используйте пункт меню <br>\"Настройки\" / \"Дополнительные настройки\"</html>");
		lblInfo.setFont(lblInfo.getFont().deriveFont(lblInfo.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblInfo = new GridBagConstraints();
		gbc_lblInfo.anchor = GridBagConstraints.SOUTH;
		gbc_lblInfo.gridheight = 2;
		gbc_lblInfo.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblInfo.gridwidth = 2;
		gbc_lblInfo.insets = new Insets(0, 0, 0, 5);
		gbc_lblInfo.gridx = 1;
		gbc_lblInfo.gridy = 0;
		panel_7.add(lblInfo, gbc_lblInfo);
		
		// Both source panels are stacked here under a CardLayout. ChangeRbtn switches between them
		// by visibility and layer position.
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.insets = new Insets(0, 0, 5, 0);
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 1;
		contentPane.add(layeredPane, gbc_layeredPane);
		layeredPane.setLayout(new CardLayout(0, 0));
		
		panelSDI = new JPanel();
		layeredPane.add(panelSDI, "name_987602191339");
		GridBagLayout gbl_panelSDI = new GridBagLayout();
		gbl_panelSDI.columnWidths = new int[]{0, 0};
		gbl_panelSDI.rowHeights = new int[]{0, 0};
		gbl_panelSDI.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelSDI.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panelSDI.setLayout(gbl_panelSDI);
		
		// The left side holds the list with its title and search field; the right side holds the
		// chosen levels and their buttons.
		JSplitPane splitPane = new JSplitPane();
		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 0;
		panelSDI.add(splitPane, gbc_splitPane);
			
		JPanel panel_3 = new JPanel();
		splitPane.setLeftComponent(panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{435, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 0;
		panel_3.add(panel_4, gbc_panel_4);
		panel_4.setLayout(new CardLayout(0, 0));
		
		// A disabled, non-editable field with black disabled text, used as a heading that each
		// fill method rewrites.
		textFieldTitle = new JTextField();
		textFieldTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
		textFieldTitle.setDisabledTextColor(Color.BLACK);
		textFieldTitle.setMinimumSize(new Dimension(6, 23));
		textFieldTitle.setEnabled(false);
		textFieldTitle.setEditable(false);
		textFieldTitle.setBorder(null);
		panel_4.add(textFieldTitle, "name_22697009650947");
		textFieldTitle.setColumns(10);
		
		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.insets = new Insets(0, 0, 5, 0);
		gbc_panel_5.fill = GridBagConstraints.BOTH;
		gbc_panel_5.gridx = 0;
		gbc_panel_5.gridy = 1;
		panel_3.add(panel_5, gbc_panel_5);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[]{0, 0};
		gbl_panel_5.rowHeights = new int[]{0, 0};
		gbl_panel_5.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_5.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_5.setLayout(gbl_panel_5);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel_5.add(scrollPane, gbc_scrollPane);
		
		// Single selection guarantees that getSelectedRow in the select handler names the one row
		// that was picked.
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doRowSelect");
        table.getActionMap().put("doRowSelect", doRowSelect);

        // Every settled selection presses the hidden btnSelect, so picks by mouse or keyboard all
        // go through one handler. Events marked as adjusting, such as those during a drag, are
        // skipped so the handler runs once. Clearing the table empties the selection and triggers
        // nothing.
        ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
		 public void valueChanged(ListSelectionEvent e) {
			 //Ignore extra messages.
			 if (e.getValueIsAdjusting()) return;

			 ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			 if (!lsm.isSelectionEmpty()) {
				 // происходит при выборе строки в поиске любым образом
				 // используем выбор через вызов кнопки "Выбрать"
				 btnSelect.doClick();
			 }
		 }
		});
		
		
		
		JPanel panel_6 = new JPanel();
		panel_6.setBorder(new TitledBorder(null, "Поиск ", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_6 = new GridBagConstraints();
		gbc_panel_6.insets = new Insets(0, 0, 5, 0);
		gbc_panel_6.fill = GridBagConstraints.BOTH;
		gbc_panel_6.gridx = 0;
		gbc_panel_6.gridy = 2;
		panel_3.add(panel_6, gbc_panel_6);
		GridBagLayout gbl_panel_6 = new GridBagLayout();
		gbl_panel_6.columnWidths = new int[]{0, 0, 0};
		gbl_panel_6.rowHeights = new int[]{0, 0};
		gbl_panel_6.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_6.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_6.setLayout(gbl_panel_6);
		
		textFieldSearch = new JTextField();
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.gridx = 0;
		gbc_textFieldSearch.gridy = 0;
		panel_6.add(textFieldSearch, gbc_textFieldSearch);
		textFieldSearch.setColumns(10);
        // Insert, remove and attribute changes all re-run the filter, including the programmatic
        // clears done by the fill methods.
        textFieldSearch.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent evt) { searchFieldChangedUpdate(evt); }
            public void removeUpdate(DocumentEvent evt) { searchFieldChangedUpdate(evt); }
            public void changedUpdate(DocumentEvent evt) { searchFieldChangedUpdate(evt);  }
        });
		
		// This button is never shown. It exists so the selection listener can run the pick logic
		// through doClick.
		btnSelect = new JButton("Выбрать");
		btnSelect.setVisible(false);
		btnSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		    // выбор строки
		    sName = "";
		    selectedRow = -1;
		    // This is a view index. getValueAt also takes view indices, so sorting and filtering
		    // do not change which row is read.
		    selectedRow = table.getSelectedRow();
		    if (table.isRowSelected(table.getSelectedRow())) {
		        sName = table.getValueAt(selectedRow, 2).toString();	// наименование из отображаемой колонки
	        	}

		    if (sName == null) {
		        JOptionPane.showMessageDialog(null,"Выберите строку из списка" , "Внимание",JOptionPane.INFORMATION_MESSAGE);
		    } else {
		    	// переносим выбранный адрес вверх
		    	// в зависимости от того, на каком уровне выбирается адрес (страна, субъект и тд)
		    	if ("COUNTRY".equalsIgnoreCase(sCurrentSel)) {
		    		textAreaCountry.setText(sName);
		    	}
		    	if ("SUBJ".equalsIgnoreCase(sCurrentSel)) {
		    		textAreaSubj.setText(sName);
				    sIdSubjCode = table.getValueAt(selectedRow, 0).toString();			// ID выбранной записи
		    	}
		    	// The level 4 text is set immediately and set once more after the current event
		    	// finishes, through invokeLater.
		    	if ("4".equalsIgnoreCase(sCurrentSel)) {
					SwingUtilities.invokeLater(new Runnable() {public void run() 
					{
				    	textAreaUr4.setText(sName);
				    } });
		    	
		    		textAreaUr4.setText(sName);
		    		textAreaUr4.repaint();
		    		textAreaUr4.revalidate();
				    sIdUr4 = table.getValueAt(selectedRow, 0).toString();			// ID выбранной записи
		    	}
		    	if ("6".equalsIgnoreCase(sCurrentSel)) {
		    		textAreaUr6.setText(sName);
				    sIdUr6 = table.getValueAt(selectedRow, 0).toString();			// ID выбранной записи
		    	}
		    	if ("8".equalsIgnoreCase(sCurrentSel)) {
		    		textAreaUr8.setText(sName);
				    sIdUr8 = table.getValueAt(selectedRow, 0).toString();			// ID выбранной записи
		    	}

		    	
		    	// при изменении вышестоящего уровня очищаем нижестоящий
		    	if (!sIdSubjCode_old.equals(sIdSubjCode)) {
		    		// изменился субъект
		    		textAreaUr4.setText("");
		    	}
		    	if (!sIdUr4_old.equals(sIdUr4)) {
		    		// изменился Ур.4
		    		textAreaUr6.setText("");
		    	}
		    	if (!sIdUr6_old.equals(sIdUr6)) {
		    		// изменился Ур.6
		    		textAreaUr8.setText("");
		    	}
		    	
		    	// The checks above blank only the text area directly under a changed level.
		    	// SetBtnsIcons then clears every level below the first empty one, so a new subject
		    	// also wipes levels 6 and 8.
		    	SetBtnsIcons();

		    	// The old ids are updated only after the comparisons and SetBtnsIcons, so the next
		    	// pick is compared against this one.
		    	sIdSubjCode_old = sIdSubjCode;
		    	sIdUr4_old = sIdUr4;
		    	sIdUr6_old = sIdUr6;

		   	
		   	// The automatic move to the next level only happens in table mode while the address
		   	// database is open.
		   	if (DBConnAdr != null && rdbtnSDI.isSelected()) {
			    // есть внутренняя база данных адресов
		   		// после выбора адреса проверяется наличие дочерних узлов
			    // если есть, вызывается следующий уровень
		        	boolean bCLSTERR = false;
		        	int nCountChild = 0;

			        try {
			        	PreparedStatement statementCount;
		        	
		        // For Россия and for subjects the children are in CLSTERR of the main database;
		        // deeper levels count ATD rows. A CLSTERR count of zero is raised to 1, so these
		        // two levels always open the next list.
		        if ( ("COUNTRY".equalsIgnoreCase(sCurrentSel) && "Россия".equalsIgnoreCase(sName) ) || "SUBJ".equalsIgnoreCase(sCurrentSel)) {
			        	// для страны Россия и субъектов берем список не из Адресной БД а из Справочника CLSTERR
		        	statementCount = prmDBConn.prepareStatement("Select count(1) FROM CLSTERR where IdParent = ?");
		        	bCLSTERR = true;
		        } else {
			        	// работаем по Адресной БД
		        	statementCount = DBConnAdr.prepareStatement("Select count(1) FROM ATD where IUPPER_ADDRESSID  = ?");
		         }
		        	// Children are counted for the id in column 0 of the picked view row.
		        	statementCount.setString(1, table.getValueAt(selectedRow, 0).toString());
		        	ResultSet rsCount = statementCount.executeQuery();
		        	rsCount.next();
		        	
		        	nCountChild = rsCount.getInt(1);
		        		        	
		        	if (bCLSTERR && nCountChild == 0) {
		        		nCountChild = 1;
		        	}

		        	rsCount.close(); rsCount = null;
					statementCount.close(); statementCount = null;
				} catch (SQLException e1) {
					// If counting fails, nCountChild stays 0 and no next level is opened.
					e1.printStackTrace();
				}
				
		        // From the country level only Россия leads on, directly to the subject list; other
		        // countries stop here. From a subject, level 4 or level 6, the next list is posted
		        // with invokeLater to load after this handler returns, and the picked name is
		        // written to its text area again.
		        if (nCountChild > 0) {
		        	// вызов следующего уровня только если имеются дочерние узлы
			        if ("COUNTRY".equalsIgnoreCase(sCurrentSel) && "Россия".equalsIgnoreCase(sName)) {
				    	// заполнение списка субъектов
				    	ActionListSubj.actionPerformed(new ActionEvent(btnSubj, 1234, "CommandToPeform"));
					}
			          else if ("SUBJ".equalsIgnoreCase(sCurrentSel)) {
		        		
		        		// The Thread object is only used as a Runnable for invokeLater and is
		        		// never started, so the load runs on the event thread.
		        		Thread t = new Thread(new Runnable() {
		        			public void run() {
		        				
		        				ActionListUr4.actionPerformed(new ActionEvent(btnUr4, 1234, "CommandToPeform"));
		        				
		        			}
		        		});
		        		SwingUtilities.invokeLater(t);
		        		textAreaSubj.setText(sName);
					}
			          else if ("4".equals(sCurrentSel)) {
			        	  
		        		Thread t = new Thread(new Runnable() {
		        			public void run() {
								ActionListUr6.actionPerformed(new ActionEvent(btnUr6, 1234, "CommandToPeform"));
		        			}
		        		});
		        		SwingUtilities.invokeLater(t);
		        		
		        		textAreaUr4.setText(sName);
					}
			          else if ("6".equals(sCurrentSel)) {
		        		Thread t = new Thread(new Runnable() {
		        			public void run() {
								ActionListUr8.actionPerformed(new ActionEvent(btnUr8, 1234, "CommandToPeform"));
		        			}
		        		});
		        		SwingUtilities.invokeLater(t);
		        		textAreaUr6.setText(sName);
					}
		        	}
		    	}
		    }
			}
		});
		btnSelect.setMinimumSize(new Dimension(90, 20));
		
		GridBagConstraints gbc_btnSelect = new GridBagConstraints();
		gbc_btnSelect.anchor = GridBagConstraints.EAST;
		gbc_btnSelect.gridx = 0;
		gbc_btnSelect.gridy = 3;
		panel_3.add(btnSelect, gbc_btnSelect);
		
		// Nine label and combo rows run from region down to streets on extra territories. Each
		// combo is editable, and ChangeRbtn later installs AutoCompletion on all of them.
		panelFIAS = new JPanel();
		layeredPane.add(panelFIAS, "name_1495333382315");
		GridBagLayout gbl_panelFIAS = new GridBagLayout();
		gbl_panelFIAS.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panelFIAS.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelFIAS.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelFIAS.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelFIAS.setLayout(gbl_panelFIAS);
		
		lblRegion = new JLabel("Регион:");
		lblRegion.setFont(lblRegion.getFont().deriveFont(lblRegion.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblRegion = new GridBagConstraints();
		gbc_lblRegion.anchor = GridBagConstraints.WEST;
		gbc_lblRegion.insets = new Insets(0, 0, 5, 5);
		gbc_lblRegion.gridx = 0;
		gbc_lblRegion.gridy = 0;
		panelFIAS.add(lblRegion, gbc_lblRegion);

		cmbRegion = new JComboBox();

		cmbRegion.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
	      public void focusGained(FocusEvent e) {
		    	// раскрытие списка
		    	cmbRegion.showPopup();
	      }
	      public void focusLost(FocusEvent e) {
	      }
	    });
		
        // A new region invalidates everything below it. Every filled child combo is emptied and
        // all lower flags are reset, so each child queries with the new parent on its next popup.
        // The action listeners of the lower combos repeat this for the levels under each of them.
        cmbRegion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbOkrug) {cmbOkrug.removeAllItems();}
				if (bFillCmbRaion) {cmbRaion.removeAllItems();}
				if (bFillCmbGorod) {cmbGorod.removeAllItems();}
				if (bFillCmbVnutRaion) {cmbVnutRaion.removeAllItems();}
				if (bFillCmbNasPunkt) {cmbNasPunkt.removeAllItems();}
				if (bFillCmbUl) {cmbUl.removeAllItems();}
				if (bFillCmbDopTerr) {cmbDopTerr.removeAllItems();}
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbOkrug = false;
				bFillCmbRaion = false;
				bFillCmbGorod = false;
				bFillCmbVnutRaion = false;
				bFillCmbNasPunkt = false;
				bFillCmbUl = false;
				bFillCmbDopTerr = false;
				bFillCmbUlDopTerr = false;

            }
        });
		
		horizontalStrut_1 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut_1.gridx = 1;
		gbc_horizontalStrut_1.gridy = 0;
		panelFIAS.add(horizontalStrut_1, gbc_horizontalStrut_1);
		cmbRegion.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		cmbRegion.setToolTipText("Выберите регион");
		cmbRegion.setEditable(true);
		cmbRegion.setFont(cmbRegion.getFont().deriveFont(cmbRegion.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbRegion = new GridBagConstraints();
		gbc_cmbRegion.insets = new Insets(0, 0, 5, 0);
		gbc_cmbRegion.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbRegion.gridx = 2;
		gbc_cmbRegion.gridy = 0;
		panelFIAS.add(cmbRegion, gbc_cmbRegion);
		
		lblOkrug = new JLabel("Округ:");
		lblOkrug.setFont(lblOkrug.getFont().deriveFont(lblOkrug.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblOkrug = new GridBagConstraints();
		gbc_lblOkrug.anchor = GridBagConstraints.WEST;
		gbc_lblOkrug.insets = new Insets(0, 0, 5, 5);
		gbc_lblOkrug.gridx = 0;
		gbc_lblOkrug.gridy = 1;
		panelFIAS.add(lblOkrug, gbc_lblOkrug);
		
		cmbOkrug = new JComboBox();
		cmbOkrug.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		cmbOkrug.setEditable(true);
		cmbOkrug.setFont(cmbOkrug.getFont().deriveFont(cmbOkrug.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbOkrug = new GridBagConstraints();
		gbc_cmbOkrug.insets = new Insets(0, 0, 5, 0);
		gbc_cmbOkrug.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbOkrug.gridx = 2;
		gbc_cmbOkrug.gridy = 1;
		panelFIAS.add(cmbOkrug, gbc_cmbOkrug);
		
        cmbOkrug.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbRaion) {cmbRaion.removeAllItems();}
				if (bFillCmbGorod) {cmbGorod.removeAllItems();}
				if (bFillCmbVnutRaion) {cmbVnutRaion.removeAllItems();}
				if (bFillCmbNasPunkt) {cmbNasPunkt.removeAllItems();}
				if (bFillCmbUl) {cmbUl.removeAllItems();}
				if (bFillCmbDopTerr) {cmbDopTerr.removeAllItems();}
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbRaion = false;
				bFillCmbGorod = false;
				bFillCmbVnutRaion = false;
				bFillCmbNasPunkt = false;
				bFillCmbUl = false;
				bFillCmbDopTerr = false;
				bFillCmbUlDopTerr = false;

            }
        });

        // Округ always takes the region combo as parent and loads level 2 on the first popup after
        // a reset. A blank region supplies an empty id, which ChangeCombo ignores, so the list
        // stays empty.
        cmbOkrug.addPopupMenuListener(new PopupMenuListener() {
        	
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		    	JComboBox cmbParent = cmbRegion;
            	
				if (!bFillCmbOkrug) {
			    	// есть регион
					if (cmbParent.getSelectedItem() != null) {
				    	System.out.println("focusGained cmbOkrug " + e);
				    	// если родительский комбо не пустой
					    if ("".equals(cmbParent.getSelectedItem()) || cmbParent.getSelectedItem() == null) {
						    } else {
						    	NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
						    	ChangeCombo(DBfias, (JComboBox)e.getSource(), InfoATD.nodeId, "2");

					    }
				    }  
		      }
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
		
		lblRaion = new JLabel("Район:");
		lblRaion.setFont(lblRaion.getFont().deriveFont(lblRaion.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblRaion = new GridBagConstraints();
		gbc_lblRaion.anchor = GridBagConstraints.WEST;
		gbc_lblRaion.insets = new Insets(0, 0, 5, 5);
		gbc_lblRaion.gridx = 0;
		gbc_lblRaion.gridy = 2;
		panelFIAS.add(lblRaion, gbc_lblRaion);
		
		cmbRaion = new JComboBox();
		cmbRaion.setEditable(true);
		cmbRaion.setFont(cmbRaion.getFont().deriveFont(cmbRaion.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbRaion = new GridBagConstraints();
		gbc_cmbRaion.insets = new Insets(0, 0, 5, 0);
		gbc_cmbRaion.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbRaion.gridx = 2;
		gbc_cmbRaion.gridy = 2;
		panelFIAS.add(cmbRaion, gbc_cmbRaion);
		
        cmbRaion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbGorod) {cmbGorod.removeAllItems();}
				if (bFillCmbVnutRaion) {cmbVnutRaion.removeAllItems();}
				if (bFillCmbNasPunkt) {cmbNasPunkt.removeAllItems();}
				if (bFillCmbUl) {cmbUl.removeAllItems();}
				if (bFillCmbDopTerr) {cmbDopTerr.removeAllItems();}
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbGorod = false;
				bFillCmbVnutRaion = false;
				bFillCmbNasPunkt = false;
				bFillCmbUl = false;
				bFillCmbDopTerr = false;
				bFillCmbUlDopTerr = false;

            }
        });
        
        // Parent search for Район: Округ if it has a real selection, otherwise Регион, and level 3
        // is then loaded under it. Each lower combo extends the same upward walk by one step.
        cmbRaion.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		JComboBox cmbParent = cmbOkrug;
        		boolean bNextParent = false;

        		// ищем первый не пустой
        		bNextParent = IsOKParent(cmbParent);
			if (bNextParent) {cmbParent = cmbRegion;};

        		JComboBox cmbCurrent = (JComboBox)e.getSource();

        		System.out.println("{PopupMenuListener} popupMenuWillBecomeVisible cmbRaion " + e);
        		if (!bFillCmbRaion) {
        			if (!"".equals(cmbParent.getSelectedItem()) && cmbParent.getSelectedItem() != null) {
        				NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
        				ChangeCombo(DBfias, cmbCurrent, InfoATD.nodeId, "3");
        			}
        		}
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
		
		lblGorod = new JLabel("Город:");
		lblGorod.setFont(lblGorod.getFont().deriveFont(lblGorod.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblGorod = new GridBagConstraints();
		gbc_lblGorod.anchor = GridBagConstraints.WEST;
		gbc_lblGorod.insets = new Insets(0, 0, 5, 5);
		gbc_lblGorod.gridx = 0;
		gbc_lblGorod.gridy = 3;
		panelFIAS.add(lblGorod, gbc_lblGorod);
		
		cmbGorod = new JComboBox();
		cmbGorod.setEditable(true);
		cmbGorod.setFont(cmbGorod.getFont().deriveFont(cmbGorod.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbGorod = new GridBagConstraints();
		gbc_cmbGorod.insets = new Insets(0, 0, 5, 0);
		gbc_cmbGorod.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbGorod.gridx = 2;
		gbc_cmbGorod.gridy = 3;
		panelFIAS.add(cmbGorod, gbc_cmbGorod);

        cmbGorod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbVnutRaion) {cmbVnutRaion.removeAllItems();}
				if (bFillCmbNasPunkt) {cmbNasPunkt.removeAllItems();}
				if (bFillCmbUl) {cmbUl.removeAllItems();}
				if (bFillCmbDopTerr) {cmbDopTerr.removeAllItems();}
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbVnutRaion = false;
				bFillCmbNasPunkt = false;
				bFillCmbUl = false;
				bFillCmbDopTerr = false;
				bFillCmbUlDopTerr = false;

            }
        });

        cmbGorod.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		// Example: with Район and Округ blank and a region chosen, the walk ends on
        		// Регион, and level 4 rows whose IDPARENT is the region id are loaded.
        		JComboBox cmbParent = cmbRaion;
        		boolean bNextParent = false;

// возможны непоследовательные пустые, потом вновь не пустые
        		// ищем первый не пустой
           		bNextParent = IsOKParent(cmbParent);
        		if (bNextParent) {bNextParent = false; cmbParent = cmbOkrug; bNextParent = IsOKParent(cmbParent);}
        		if (bNextParent) {cmbParent = cmbRegion;}

        		JComboBox cmbCurrent = (JComboBox)e.getSource();

        		System.out.println("{PopupMenuListener} popupMenuWillBecomeVisible cmbGorod " + e);
        		if (!bFillCmbGorod) {
        			if (!"".equals(cmbParent.getSelectedItem()) && cmbParent.getSelectedItem() != null) {
        				NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
        				ChangeCombo(DBfias, cmbCurrent, InfoATD.nodeId, "4");
        			}
        		}
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
		
		lblVnutRaion = new JLabel("Внутригородской район:");
		lblVnutRaion.setFont(lblVnutRaion.getFont().deriveFont(lblVnutRaion.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblVnutRaion = new GridBagConstraints();
		gbc_lblVnutRaion.anchor = GridBagConstraints.WEST;
		gbc_lblVnutRaion.insets = new Insets(0, 0, 5, 5);
		gbc_lblVnutRaion.gridx = 0;
		gbc_lblVnutRaion.gridy = 4;
		panelFIAS.add(lblVnutRaion, gbc_lblVnutRaion);
		
		cmbVnutRaion = new JComboBox();
		cmbVnutRaion.setEditable(true);
		cmbVnutRaion.setFont(cmbVnutRaion.getFont().deriveFont(cmbVnutRaion.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbVnutRaion = new GridBagConstraints();
		gbc_cmbVnutRaion.insets = new Insets(0, 0, 5, 0);
		gbc_cmbVnutRaion.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVnutRaion.gridx = 2;
		gbc_cmbVnutRaion.gridy = 4;
		panelFIAS.add(cmbVnutRaion, gbc_cmbVnutRaion);

        cmbVnutRaion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbNasPunkt) {cmbNasPunkt.removeAllItems();}
				if (bFillCmbUl) {cmbUl.removeAllItems();}
				if (bFillCmbDopTerr) {cmbDopTerr.removeAllItems();}
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbNasPunkt = false;
				bFillCmbUl = false;
				bFillCmbDopTerr = false;
				bFillCmbUlDopTerr = false;

            }
        });
		
        cmbVnutRaion.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		// The walk ends on Регион without checking it, because it is the top level. A
        		// blank region again supplies an empty id and the combo stays empty.
        		JComboBox cmbParent = cmbGorod;
        		boolean bNextParent = false;

        		// ищем первый не пустой
           		bNextParent = IsOKParent(cmbParent);
            	if (bNextParent) {cmbParent = cmbRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbOkrug; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRegion;}

        		JComboBox cmbCurrent = (JComboBox)e.getSource();

        		System.out.println("{PopupMenuListener} popupMenuWillBecomeVisible cmbVnutRaion " + e);
        		if (!bFillCmbVnutRaion) {
        			if (!"".equals(cmbParent.getSelectedItem()) && cmbParent.getSelectedItem() != null) {
        				NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
        				ChangeCombo(DBfias, cmbCurrent, InfoATD.nodeId, "5");
        			}
        		}
            }

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
        });
		
		lblNasPunkt = new JLabel("Населенный пункт:");
		lblNasPunkt.setFont(lblNasPunkt.getFont().deriveFont(lblNasPunkt.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNasPunkt = new GridBagConstraints();
		gbc_lblNasPunkt.anchor = GridBagConstraints.WEST;
		gbc_lblNasPunkt.insets = new Insets(0, 0, 5, 5);
		gbc_lblNasPunkt.gridx = 0;
		gbc_lblNasPunkt.gridy = 5;
		panelFIAS.add(lblNasPunkt, gbc_lblNasPunkt);
		
		cmbNasPunkt = new JComboBox();
		cmbNasPunkt.setEditable(true);
		cmbNasPunkt.setFont(cmbNasPunkt.getFont().deriveFont(cmbNasPunkt.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbNasPunkt = new GridBagConstraints();
		gbc_cmbNasPunkt.insets = new Insets(0, 0, 5, 0);
		gbc_cmbNasPunkt.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbNasPunkt.gridx = 2;
		gbc_cmbNasPunkt.gridy = 5;
		panelFIAS.add(cmbNasPunkt, gbc_cmbNasPunkt);

        cmbNasPunkt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbUl) {cmbUl.removeAllItems();}
				if (bFillCmbDopTerr) {cmbDopTerr.removeAllItems();}
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbUl = false;
				bFillCmbDopTerr = false;
				bFillCmbUlDopTerr = false;

            }
        });

        cmbNasPunkt.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		JComboBox cmbParent = cmbVnutRaion;
        		boolean bNextParent = false;

        		// ищем первый не пустой
           		bNextParent = IsOKParent(cmbParent);
            	if (bNextParent) {cmbParent = cmbGorod; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbOkrug; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRegion;}

        		JComboBox cmbCurrent = (JComboBox)e.getSource();

        		System.out.println("{PopupMenuListener} popupMenuWillBecomeVisible cmbNasPunkt " + e);
        		if (!bFillCmbNasPunkt) {
        			if (!"".equals(cmbParent.getSelectedItem()) && cmbParent.getSelectedItem() != null) {
        				NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
        				ChangeCombo(DBfias, cmbCurrent, InfoATD.nodeId, "6");
        			}
        		}
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

		
		lblUl = new JLabel("Улица:");
		lblUl.setFont(lblUl.getFont().deriveFont(lblUl.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblUl = new GridBagConstraints();
		gbc_lblUl.anchor = GridBagConstraints.WEST;
		gbc_lblUl.insets = new Insets(0, 0, 5, 5);
		gbc_lblUl.gridx = 0;
		gbc_lblUl.gridy = 6;
		panelFIAS.add(lblUl, gbc_lblUl);
		
		cmbUl = new JComboBox();
		cmbUl.setEditable(true);
		cmbUl.setFont(cmbUl.getFont().deriveFont(cmbUl.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbUl = new GridBagConstraints();
		gbc_cmbUl.insets = new Insets(0, 0, 5, 0);
		gbc_cmbUl.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbUl.gridx = 2;
		gbc_cmbUl.gridy = 6;
		panelFIAS.add(cmbUl, gbc_cmbUl);

        cmbUl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbDopTerr) {cmbDopTerr.removeAllItems();}
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbDopTerr = false;
				bFillCmbUlDopTerr = false;

            }
        });
		
		cmbUl.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		// Streets take the nearest filled level above them, from settlement up to region,
        		// as parent, so a street list can hang directly under a city when no settlement is
        		// chosen.
        		JComboBox cmbParent = cmbNasPunkt;
        		boolean bNextParent = false;

        		// ищем первый не пустой
            	bNextParent = IsOKParent(cmbParent);
            	if (bNextParent) {cmbParent = cmbVnutRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbGorod; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbOkrug; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRegion;}

        		JComboBox cmbCurrent = (JComboBox)e.getSource();

        		System.out.println("{PopupMenuListener} popupMenuWillBecomeVisible cmbUl " + e);
        		if (!bFillCmbUl) {
        			if (!"".equals(cmbParent.getSelectedItem()) && cmbParent.getSelectedItem() != null) {
        				NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
        				ChangeCombo(DBfias, cmbCurrent, InfoATD.nodeId, "7");
        			}
        		}
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
			}
        });

		
		lbDopTerr = new JLabel("Доп. территория:");
		lbDopTerr.setFont(lbDopTerr.getFont().deriveFont(lbDopTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lbDopTerr = new GridBagConstraints();
		gbc_lbDopTerr.anchor = GridBagConstraints.WEST;
		gbc_lbDopTerr.insets = new Insets(0, 0, 5, 5);
		gbc_lbDopTerr.gridx = 0;
		gbc_lbDopTerr.gridy = 7;
		panelFIAS.add(lbDopTerr, gbc_lbDopTerr);
		
		cmbDopTerr = new JComboBox();
		cmbDopTerr.setEditable(true);
		cmbDopTerr.setFont(cmbDopTerr.getFont().deriveFont(cmbDopTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbDopTerr = new GridBagConstraints();
		gbc_cmbDopTerr.insets = new Insets(0, 0, 5, 0);
		gbc_cmbDopTerr.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbDopTerr.gridx = 2;
		gbc_cmbDopTerr.gridy = 7;
		panelFIAS.add(cmbDopTerr, gbc_cmbDopTerr);
		
        cmbDopTerr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				if (bFillCmbUlDopTerr) {cmbUlDopTerr.removeAllItems();}

				bFillCmbUlDopTerr = false;

            }
        });

        cmbDopTerr.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		// Level 90 is loaded under the nearest filled level, starting at Улица, so a
        		// street or any level above it can be the parent.
        		JComboBox cmbParent = cmbUl;
        		boolean bNextParent = false;

        		// ищем первый не пустой
            	bNextParent = IsOKParent(cmbParent);
            	if (bNextParent) {cmbParent = cmbNasPunkt; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbVnutRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbGorod; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbOkrug; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRegion;}

        		JComboBox cmbCurrent = (JComboBox)e.getSource();

        		System.out.println("{PopupMenuListener} popupMenuWillBecomeVisible cmbDopTerr " + e);
        		if (!bFillCmbDopTerr) {
        			if (!"".equals(cmbParent.getSelectedItem()) && cmbParent.getSelectedItem() != null) {
        				NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
        				ChangeCombo(DBfias, cmbCurrent, InfoATD.nodeId, "90");
        			}
        		}
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

        });

		
		lblUlDopTerr = new JLabel("Улицы на доп. территории:");
		lblUlDopTerr.setFont(lblUlDopTerr.getFont().deriveFont(lblUlDopTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblUlDopTerr = new GridBagConstraints();
		gbc_lblUlDopTerr.anchor = GridBagConstraints.WEST;
		gbc_lblUlDopTerr.gridwidth = 2;
		gbc_lblUlDopTerr.insets = new Insets(0, 0, 5, 5);
		gbc_lblUlDopTerr.gridx = 0;
		gbc_lblUlDopTerr.gridy = 8;
		panelFIAS.add(lblUlDopTerr, gbc_lblUlDopTerr);
		
		cmbUlDopTerr = new JComboBox();
		cmbUlDopTerr.setEditable(true);
		cmbUlDopTerr.setFont(cmbUlDopTerr.getFont().deriveFont(cmbUlDopTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbUlDopTerr = new GridBagConstraints();
		gbc_cmbUlDopTerr.insets = new Insets(0, 0, 5, 0);
		gbc_cmbUlDopTerr.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbUlDopTerr.gridx = 2;
		gbc_cmbUlDopTerr.gridy = 8;
		panelFIAS.add(cmbUlDopTerr, gbc_cmbUlDopTerr);

        // The deepest combo walks up through all eight levels above it. It has no action listener,
        // because there is nothing below it to clear.
        cmbUlDopTerr.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		JComboBox cmbParent = cmbDopTerr;
        		boolean bNextParent = false;

        		// ищем первый не пустой
            	bNextParent = IsOKParent(cmbParent);
            	if (bNextParent) {cmbParent = cmbUl; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbNasPunkt; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbVnutRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbGorod; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRaion; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbOkrug; bNextParent = IsOKParent(cmbParent);}
            	if (bNextParent) {cmbParent = cmbRegion;}

        		JComboBox cmbCurrent = (JComboBox)e.getSource();

        		System.out.println("{PopupMenuListener} popupMenuWillBecomeVisible CmbUlDopTerr " + e);
        		if (!bFillCmbUlDopTerr) {
        			if (!"".equals(cmbParent.getSelectedItem()) && cmbParent.getSelectedItem() != null) {
        				NodeInfo InfoATD = (NodeInfo)cmbParent.getSelectedItem();
        				ChangeCombo(DBfias, cmbCurrent, InfoATD.nodeId, "91");
        			}
        		}
            }

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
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
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

        btnOK = new JButton("ОК");
        // Builds the result fields from the mode that is selected, trims them, sets bOK, stores
        // the mode in KD_CONFIG, closes the address and FIAS connections and disposes the frame.
        btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// кнопка ОК
        		
        		sOutCountry = "";
        		sOutSubjCode= "";
        		sOutSubjName= "";
        		sOutKonfAdr = "";

        		String sFrom = "";
        		if (rdbtnSDI.isSelected()) {
        			// была выбрана база адресов SDI
        			sFrom = "SDI";
        			
        			
	        		sOutCountry = textAreaCountry.getText();
	        		// The subject code is looked up by DBfunctions from the displayed subject
	        		// name, not from sIdSubjCode.
	        		sOutSubjCode = DBfunctions.GetSubjCodeFromName(DBConn, textAreaSubj.getText());
	        		sOutSubjName = textAreaSubj.getText();
	
	        		// если заполнено дочернее, автоматически подставляем все вышестоящие
	        		if (!"".equals(textAreaSubj.getText()) && textAreaSubj.getText() != null) {
	        			sOutNekonfAdr = textAreaSubj.getText(); // субъект
	
	        			// Levels are joined with ", " and stop at the first empty one; for
	        			// example, subject A, level 4 B and an empty level 6 give "A, B".
	        			if (!"".equals(textAreaUr4.getText()) && textAreaUr4.getText() != null) {
	        				sOutNekonfAdr = sOutNekonfAdr + ", " + textAreaUr4.getText(); // ур.4
	
	        				if (!"".equals(textAreaUr6.getText()) && textAreaUr6.getText() != null) {
		        				sOutNekonfAdr = sOutNekonfAdr + ", " + textAreaUr6.getText(); // ур.6
	
		        				if (!"".equals(textAreaUr8.getText()) && textAreaUr8.getText() != null) {
			        				sOutNekonfAdr = sOutNekonfAdr + ", " + textAreaUr8.getText(); // ур.8
		        				}
	        				}
	        			}
	        		} else {
	        			sOutNekonfAdr = "";
	        		}
        		}
        		if (rdbtnFIAS.isSelected()) {
        			// была выбрана база адресов FIAS
        			sFrom = "FIAS";
        			// FIAS mode always reports Россия as the country.
        			sOutCountry = "Россия";
        			
        			// субъект
            		if (!"".equals(cmbRegion.getSelectedItem()) && cmbRegion.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbRegion.getSelectedItem();
	        			sOutSubjCode = InfoATD.nodeSubjCode;
	        			// A region whose full type is город is written short type first, so short
	        			// type S and name X give "S. X". Other regions use toString: the name
	        			// followed by the lower-cased full type.
	        			if ("город".equalsIgnoreCase(InfoATD.nodeFullSokrType)) {
		        			// город федерального подчинения
		        			sOutSubjName = InfoATD.nodeSokrType + ". " + InfoATD.nodeFirstName;
	        			} else {
	        				sOutSubjName = InfoATD.toString();
	        			}
	        			// Region, okrug, district, city, inner district and settlement are
	        			// appended to sOutNekonfAdr; street, extra territory and its streets go to
	        			// sOutKonfAdr. Each part is joined with ", ".
	        			if (!"".equals(sOutNekonfAdr) && sOutNekonfAdr != null) {
	        				sOutNekonfAdr = sOutNekonfAdr + ", " + sOutSubjName;					// верхний уровень
	        			} else {
	        				sOutNekonfAdr = sOutSubjName;					// верхний уровень
	        			}
            		}
            		// округ
            		if (!"".equals(cmbOkrug.getSelectedItem()) && cmbOkrug.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbOkrug.getSelectedItem();
	        			if (!"".equals(sOutNekonfAdr) && sOutNekonfAdr != null) {
	        				sOutNekonfAdr = sOutNekonfAdr + ", " + InfoATD.toString();
	        			} else {
	        				sOutNekonfAdr = InfoATD.toString();
	        			}
            		}
            		// район
            		if (!"".equals(cmbRaion.getSelectedItem()) && cmbRaion.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbRaion.getSelectedItem();
	        			if (!"".equals(sOutNekonfAdr) && sOutNekonfAdr != null) {
	        				sOutNekonfAdr = sOutNekonfAdr + ", " + InfoATD.toString();
	        			} else {
	        				sOutNekonfAdr = InfoATD.toString();
	        			}
            		}
            		// город
            		if (!"".equals(cmbGorod.getSelectedItem()) && cmbGorod.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbGorod.getSelectedItem();
	        			if (!"".equals(sOutNekonfAdr) && sOutNekonfAdr != null) {
	        				sOutNekonfAdr = sOutNekonfAdr + ", " + InfoATD.toString();
	        			} else {
	        				sOutNekonfAdr = InfoATD.toString();
	        			}
            		}
            		// внутригородской
            		if (!"".equals(cmbVnutRaion.getSelectedItem()) && cmbVnutRaion.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbVnutRaion.getSelectedItem();
	        			if (!"".equals(sOutNekonfAdr) && sOutNekonfAdr != null) {
	        				sOutNekonfAdr = sOutNekonfAdr + ", " + InfoATD.toString();
	        			} else {
	        				sOutNekonfAdr = InfoATD.toString();
	        			}
            		}
            		// нас. пункт
            		if (!"".equals(cmbNasPunkt.getSelectedItem()) && cmbNasPunkt.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbNasPunkt.getSelectedItem();
	        			if (!"".equals(sOutNekonfAdr) && sOutNekonfAdr != null) {
	        				sOutNekonfAdr = sOutNekonfAdr + ", " + InfoATD.toString();
	        			} else {
	        				sOutNekonfAdr = InfoATD.toString();
	        			}
            		}
            		// улица
            		if (!"".equals(cmbUl.getSelectedItem()) && cmbUl.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbUl.getSelectedItem();
            			String sTmp = "";
            			// проверка на "улица"
            			if ("улица".equalsIgnoreCase(InfoATD.nodeFullSokrType)) {
            				sTmp = InfoATD.nodeSokrType + ". " + InfoATD.nodeFirstName;
            			} else {
            				sTmp = InfoATD.toString();
            			}
            			
	        			if (!"".equals(sOutKonfAdr) && sOutKonfAdr != null) {
	        				sOutKonfAdr = sOutKonfAdr + ", " + sTmp;
	        			} else {
	        				sOutKonfAdr = sTmp;
	        			}
            		}
            		// доп. территория
            		if (!"".equals(cmbDopTerr.getSelectedItem()) && cmbDopTerr.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbDopTerr.getSelectedItem();
	        			if (!"".equals(sOutKonfAdr) && sOutKonfAdr != null) {
	        				sOutKonfAdr = sOutKonfAdr + ", " + InfoATD.toString();
	        			} else {
	        				sOutKonfAdr = InfoATD.toString();
	        			}
            		}
            		// улица на доп. территории
            		if (!"".equals(cmbUlDopTerr.getSelectedItem()) && cmbUlDopTerr.getSelectedItem() != null) {
            			NodeInfo InfoATD = (NodeInfo)cmbUlDopTerr.getSelectedItem();
	        			if (!"".equals(sOutKonfAdr) && sOutKonfAdr != null) {
	        				sOutKonfAdr = sOutKonfAdr + ", " + InfoATD.toString();
	        			} else {
	        				sOutKonfAdr = InfoATD.toString();
	        			}
            		}
            		
        		}
        		
        		// страна
        		sOutCountry = sOutCountry.trim();
        		// не конф адрес
        		sOutNekonfAdr = sOutNekonfAdr.trim();
        		// конф адрес
        		sOutKonfAdr = sOutKonfAdr.trim();
        		
        		bOK = true;	// признак выхода по ОК
        		
        		// The mode just used is saved, so the next opening starts in the same mode.
        		SavePathDBF(prmDBConn, "", sFrom);	// сохранение источника выбора адреса

    	        // Only the connections this window opened are closed. prmDBConn belongs to the
    	        // caller and stays open.
    	        if (DBConnAdr != null) {     
    	            try {
						DBConnAdr.close(); DBConnAdr = null;
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
    	        }

    	        if (DBfias != null) {     
    	            try {
    	            	DBfias.close(); DBfias = null;
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
    	        }
    	        
				dispose();
			}
		});
		
		panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		panel_1.add(panel, gbc_panel);
		panel.setLayout(new CardLayout(0, 0));
		btnOK.setPreferredSize(new Dimension(80, 23));
		btnOK.setMinimumSize(new Dimension(80, 23));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_1.add(btnOK, gbc_btnOK);
		
		btnExit = new JButton("Выход");
		// Leaves without results: bOK stays false, and the address connection is closed before
		// dispose.
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// выход
		        if (DBConnAdr != null) {
			        try {
						DBConnAdr.close(); DBConnAdr = null;
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
		        }
				
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);
        Object[][] RowsData = new Object[0][];
        // Read-only model: every cell refuses edits, so a double click cannot change a name and
        // the selection logic is the only way rows are used.
        tm = new DefaultTableModel(RowsData, ColTitles) {							// табл. фактически только на чтение

			public boolean isCellEditable(int row, int column) {  						// таблица Только на чтение
		    return false;  
		  };  
        };
        table.setModel(tm);

        // для сортировки по алфавиту
        sorter = new TableRowSorter<DefaultTableModel>(tm);
        table.setRowSorter(sorter);



		panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(300, 10));
		panel_2.setMinimumSize(new Dimension(200, 10));
		splitPane.setRightComponent(panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 32, 0, 0, 37, 0, 0, 28, 0, 0, 23, 0, 0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		label = new JLabel("Страна:");
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_2.add(label, gbc_label);
		
		textAreaCountry = new JTextArea();
		textAreaCountry.setWrapStyleWord(true);
		textAreaCountry.setLineWrap(true);
		textAreaCountry.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textAreaCountry.setEditable(false);
		textAreaCountry.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaCountry = new GridBagConstraints();
		gbc_textAreaCountry.fill = GridBagConstraints.BOTH;
		gbc_textAreaCountry.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaCountry.gridx = 0;
		gbc_textAreaCountry.gridy = 1;
		panel_2.add(textAreaCountry, gbc_textAreaCountry);
		
		// The level buttons have no text until SetBtnsIcons gives them an icon. Each one is wired
		// to the list loader of its level.
		btnCountry = new JButton("");
		btnCountry.addActionListener(ActionListCountry);
		btnCountry.setMinimumSize(new Dimension(35, 22));
		GridBagConstraints gbc_btnCountry = new GridBagConstraints();
		gbc_btnCountry.insets = new Insets(0, 0, 5, 0);
		gbc_btnCountry.gridx = 1;
		gbc_btnCountry.gridy = 1;
		panel_2.add(btnCountry, gbc_btnCountry);

		verticalStrut = Box.createVerticalStrut(20);
		verticalStrut.setMinimumSize(new Dimension(0, 5));
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 2;
		panel_2.add(verticalStrut, gbc_verticalStrut);
		
		label_1 = new JLabel("<html>Республика, область, край:</html>");
		label_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_1.gridwidth = 2;
				
		gbc_label_1.insets = new Insets(0, 0, 5, 0);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 3;
		panel_2.add(label_1, gbc_label_1);
		
		textAreaSubj = new JTextArea();
		textAreaSubj.setWrapStyleWord(true);
		// The preferred and minimum sizes fix the height at 32 pixels, while the width comes from
		// the grid's BOTH fill. Levels 4, 6 and 8 use the same sizing.
		textAreaSubj.setPreferredSize(new Dimension(4, 32));
		textAreaSubj.setMinimumSize(new Dimension(4, 32));
		textAreaSubj.setLineWrap(true);
		textAreaSubj.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textAreaSubj.setEditable(false);
		textAreaSubj.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaSubj = new GridBagConstraints();
		gbc_textAreaSubj.fill = GridBagConstraints.BOTH;
		gbc_textAreaSubj.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaSubj.gridx = 0;
		gbc_textAreaSubj.gridy = 4;
		panel_2.add(textAreaSubj, gbc_textAreaSubj);
		
		btnSubj = new JButton("");
		btnSubj.addActionListener(ActionListSubj);
		btnSubj.setMinimumSize(new Dimension(35, 22));
		GridBagConstraints gbc_btnSubj = new GridBagConstraints();
		gbc_btnSubj.insets = new Insets(0, 0, 5, 0);
		gbc_btnSubj.gridx = 1;
		gbc_btnSubj.gridy = 4;
		panel_2.add(btnSubj, gbc_btnSubj);
		
		verticalStrut_1 = Box.createVerticalStrut(20);
		verticalStrut_1.setMinimumSize(new Dimension(0, 5));
		GridBagConstraints gbc_verticalStrut_1 = new GridBagConstraints();
		gbc_verticalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut_1.gridx = 0;
		gbc_verticalStrut_1.gridy = 5;
		panel_2.add(verticalStrut_1, gbc_verticalStrut_1);
		
		label_2 = new JLabel("<html>Территория регионального подчинения (центры субъектов, муниципальные районы, городские округа и др.):</html>");
		label_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_2.gridwidth = 2;
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 6;
		panel_2.add(label_2, gbc_label_2);
		
		textAreaUr4 = new JTextArea();
		textAreaUr4.setWrapStyleWord(true);
		textAreaUr4.setPreferredSize(new Dimension(4, 32));
		textAreaUr4.setMinimumSize(new Dimension(4, 32));
		textAreaUr4.setLineWrap(true);
		textAreaUr4.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textAreaUr4.setEditable(false);
		textAreaUr4.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaUr4 = new GridBagConstraints();
		gbc_textAreaUr4.fill = GridBagConstraints.BOTH;
		gbc_textAreaUr4.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaUr4.gridx = 0;
		gbc_textAreaUr4.gridy = 7;
		panel_2.add(textAreaUr4, gbc_textAreaUr4);
		
		btnUr4 = new JButton("");
		btnUr4.addActionListener(ActionListUr4);
		btnUr4.setMinimumSize(new Dimension(35, 22));
		GridBagConstraints gbc_btnUr4 = new GridBagConstraints();
		gbc_btnUr4.insets = new Insets(0, 0, 5, 0);
		gbc_btnUr4.gridx = 1;
		gbc_btnUr4.gridy = 7;
		panel_2.add(btnUr4, gbc_btnUr4);
		
		verticalStrut_2 = Box.createVerticalStrut(20);
		verticalStrut_2.setMinimumSize(new Dimension(0, 5));
		GridBagConstraints gbc_verticalStrut_2 = new GridBagConstraints();
		gbc_verticalStrut_2.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut_2.gridx = 0;
		gbc_verticalStrut_2.gridy = 8;
		panel_2.add(verticalStrut_2, gbc_verticalStrut_2);
		
		label_3 = new JLabel("<html>Центры муниципальных районов, городские и сельские поселения, населенные пункты:</html>");
		label_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_3.gridwidth = 2;
		gbc_label_3.insets = new Insets(0, 0, 5, 0);
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 9;
		panel_2.add(label_3, gbc_label_3);
		
		textAreaUr6 = new JTextArea();
		textAreaUr6.setWrapStyleWord(true);
		textAreaUr6.setPreferredSize(new Dimension(4, 32));
		textAreaUr6.setMinimumSize(new Dimension(4, 32));
		textAreaUr6.setLineWrap(true);
		textAreaUr6.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textAreaUr6.setEditable(false);
		textAreaUr6.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaUr6 = new GridBagConstraints();
		gbc_textAreaUr6.fill = GridBagConstraints.BOTH;
		gbc_textAreaUr6.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaUr6.gridx = 0;
		gbc_textAreaUr6.gridy = 10;
		panel_2.add(textAreaUr6, gbc_textAreaUr6);
		
		btnUr6 = new JButton("");
		btnUr6.addActionListener(ActionListUr6);
		btnUr6.setMinimumSize(new Dimension(35, 22));
		GridBagConstraints gbc_btnUr6 = new GridBagConstraints();
		gbc_btnUr6.insets = new Insets(0, 0, 5, 0);
		gbc_btnUr6.gridx = 1;
		gbc_btnUr6.gridy = 10;
		panel_2.add(btnUr6, gbc_btnUr6);
		
		verticalStrut_3 = Box.createVerticalStrut(20);
		verticalStrut_3.setMinimumSize(new Dimension(0, 5));
		GridBagConstraints gbc_verticalStrut_3 = new GridBagConstraints();
		gbc_verticalStrut_3.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut_3.gridx = 0;
		gbc_verticalStrut_3.gridy = 11;
		panel_2.add(verticalStrut_3, gbc_verticalStrut_3);
		
		label_4 = new JLabel("<html>Территория в составе сельских поселений:</html>");
		label_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_4.gridwidth = 2;
		gbc_label_4.insets = new Insets(0, 0, 5, 0);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 12;
		panel_2.add(label_4, gbc_label_4);
		
		textAreaUr8 = new JTextArea();
		textAreaUr8.setWrapStyleWord(true);
		textAreaUr8.setPreferredSize(new Dimension(4, 32));
		textAreaUr8.setMinimumSize(new Dimension(4, 32));
		textAreaUr8.setLineWrap(true);
		textAreaUr8.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textAreaUr8.setEditable(false);
		textAreaUr8.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaUr8 = new GridBagConstraints();
		gbc_textAreaUr8.fill = GridBagConstraints.BOTH;
		gbc_textAreaUr8.insets = new Insets(0, 0, 0, 5);
		gbc_textAreaUr8.gridx = 0;
		gbc_textAreaUr8.gridy = 13;
		panel_2.add(textAreaUr8, gbc_textAreaUr8);
		
		btnUr8 = new JButton("");
		btnUr8.addActionListener(ActionListUr8);
		btnUr8.setMinimumSize(new Dimension(35, 22));
		GridBagConstraints gbc_btnUr8 = new GridBagConstraints();
		gbc_btnUr8.gridx = 1;
		gbc_btnUr8.gridy = 13;
		panel_2.add(btnUr8, gbc_btnUr8);

		// The id and search columns are hidden by shrinking them to zero width. They stay in the
		// model, so the select handler can read ids and the filter can match against the
		// lower-case copy.
		table.getColumnModel().getColumn(0).setMaxWidth(0);			// колонка коды
		table.getColumnModel().getColumn(0).setMinWidth(0);			// колонка коды
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);		// хидер колонки коды
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);		// хидер колонки коды    			

		table.getColumnModel().getColumn(1).setMaxWidth(0);			// колонка для поиска
		table.getColumnModel().getColumn(1).setMinWidth(0);			// колонка для поиска
		table.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(0);		// хидер колонки для поиска
		table.getTableHeader().getColumnModel().getColumn(1).setMinWidth(0);		// хидер колонки для поиска

		String sConnectionStr = "";

        try {
        	sConnectionStr = DBConn.getMetaData().getURL().toString();
        } catch (SQLException e1) {
        	e1.printStackTrace();
        }
        
        // определяем путь к файлу основной бд
        int i = sConnectionStr.length();
        // Scans the main URL backwards for the last backslash. For "jdbc:h2:C:\db\main" the match
        // is at index 13; the loop's final decrement leaves i at 13, so substring(0, 14) gives
        // "jdbc:h2:C:\db\" and the address URL becomes "jdbc:h2:C:\db\kdlAdr".
        boolean bFind = false;
        for (; !bFind && i > 0; i--) {
	        // ищем обратный слеш (\)
	        int nASCII = String.valueOf(sConnectionStr.substring(i-1, i)).codePointAt(0);
	        if (nASCII == 92) {
	        	bFind = true;
	        }
        }
        
        // With no backslash found, DBConnAdr stays null and table mode uses CLSTERR for the
        // territory levels.
        if (bFind) {
		    // путь к файлу адресов достраиваем по расположению основной БД
	        DBConnAdr = GetH2AdrConnection("sa", "", sConnectionStr.substring(0, i+1) + sNameDBAdr);
        }
        
        // Restores the mode saved by the last OK from the first KD_CONFIG row. Any other value, or
        // no row, keeps SDI selected.
        try {
			PreparedStatement statement = prmDBConn.prepareStatement("Select ATDFROM, PATHDBFATD From KD_CONFIG");
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				if ("SDI".equalsIgnoreCase(rs.getString("ATDFROM"))) {
					rdbtnSDI.setSelected(true);
				 	rdbtnFIAS.setSelected(false);
				}
				if ("FIAS".equalsIgnoreCase(rs.getString("ATDFROM"))) {
					rdbtnSDI.setSelected(false);
				 	rdbtnFIAS.setSelected(true);
				}
			}
			
            // Opens the FIAS database in the application directory. The check further down decides
            // whether the connection is kept.
            String sPathApp = Service.GetCatalogApp();		// путь к приложению
	        
	        DBfias = DBfunctions.GetH2Connection("sa", "", sPathApp + File.separator + sNameBDFIAS);
			
			rs.close(); rs = null;
			statement.close(); statement = null;
		} catch (SQLException e1) {
        	// An error here is logged as KDL_Adr_018. The radios keep their defaults and the
        	// prefill below still runs.
        	Service.WriteLog("KDL_Adr_018", "frGetAdr", e1.getMessage());
			e1.printStackTrace();
		}
		
		// предварительное заполнение адреса
       	if (!"".equals(sCountry) && sCountry != null) {
       		textAreaCountry.setText(sCountry);
       		if (!"".equals(sSubjCode) && sSubjCode != null) {
       			sIdSubjCode = GetIdFromSubjCode(DBConn, sSubjCode);
       			if (!"".equals(sIdSubjCode) && sIdSubjCode != null) {
       				textAreaSubj.setText(DBfunctions.GetSubjNameFromCode(DBConn, sSubjCode));
		            // заполнение таблицы Ур.4
       				btnUr4.doClick();
       			}
       		} else {
       			if ("РОССИЯ".equalsIgnoreCase(sCountry)) {
       				btnSubj.doClick();
       			}
       		}
       	}
       	
		// установка иконок на кнопки
		SetBtnsIcons();
		
		// проверка возможности использовать базу адресов ФИАС
        try {
            // DBfias is assigned here, and the FIAS radio is enabled only if that database has an
            // ATDFIAS table; otherwise SDI is forced and the connection is closed. If the
            // connection is null, the radio keeps its current state.
            String sPathApp = Service.GetCatalogApp();		// путь к приложению
	        
	        DBfias = DBfunctions.GetH2Connection("sa", "", sPathApp + File.separator + sNameBDFIAS);
			
			if (DBfias != null) {
				
				PreparedStatement pAdr = DBfias.prepareStatement("SELECT count(1) FROM INFORMATION_SCHEMA.TABLES where upper(TABLE_NAME ) = 'ATDFIAS'");
				ResultSet r = pAdr.executeQuery();
				if (r.next()) {
					// таблица с адресами ФИАС есть в БД
					if (r.getInt(1) > 0) {
				 		rdbtnFIAS.setEnabled(true);							// активируем кнопку БД ФИАС
					} else {
						rdbtnSDI.setSelected(true);							// активируем кнопку основной БД адресов
					 	rdbtnFIAS.setEnabled(false);						// блокируем кнопку БД ФИАС
					}
				}
				r.close(); r = null;
				pAdr.close(); pAdr = null;
			}
			
			if (!rdbtnFIAS.isEnabled()) {
				// БД ФИАС не активна
				DBfias.close(); DBfias = null;
			}
			
        } catch (SQLException e1) {
			e1.printStackTrace();
		}

		// Runs after the radios have their final state, so the right panel is shown. In FIAS mode
		// this call is what fills the region combo.
		ChangeRbtn();
		
			// bFillCmbRegion is true only after ChangeRbtn has opened FIAS, so this preselection
			// runs in that mode only. It selects the first region whose subject code equals
			// sSubjCode, ignoring case. The blank first item has an empty code and never matches.
			// Selecting fires the region listener, which has nothing to clear yet because no child
			// combo is filled.
			if (bFillCmbRegion && !"".equals(sSubjCode) && sSubjCode != null) {
				// выбираем идентичный код
				bFind = false;
        		for (int nIndex = 0; nIndex < cmbRegion.getItemCount() && !bFind; nIndex++) {
        			NodeInfo InfoATD = (NodeInfo)cmbRegion.getItemAt(nIndex);
        			if (sSubjCode.equalsIgnoreCase(InfoATD.nodeSubjCode)) {
        				bFind = true;
        				cmbRegion.setSelectedIndex(nIndex);
        			}
        		}
			}			
		
        // работа с подсказкой отсутствия ФИАС
		lblInfo.setForeground(frameFunctions.GetDisableColorDef());

	}


}
