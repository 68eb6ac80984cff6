/*
 * Builds a settings window for the output documents of one election. It reads which information
 * objects the election uses, shows one tab per object plus a tab for list wording and template
 * tools, and saves what the user chose. On construction it copies a reference test database and
 * the template catalog into a working directory and opens the test copy. It then loads list
 * wording from a local settings database, falling back to values derived from the election's VBRS
 * row or its DOCPARAMNASTR row. The Далее button commits each enabled panel, pushes print settings
 * to the ORAconnection database when one was given, and writes DOCPARAMNASTR and INITPARAMETERS
 * before hiding the window; the preview buttons first write the current wording into the test
 * database so ListsForImportReport renders it.
 */
package pelneNia;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.io.FileUtils;

import kdFuncLbr.kdService;
import zaldara.RptArrObj;

import reports.ListsForImportReport;

/**
 * Формирование пакета выходных документов (ПВД) и настройка параметров их печати
 */
public class frDocOut extends JFrame {

	private JPanel contentPane;
	private JPanel panel_2;
	/**
	 * Scrollable host of the extra-settings tab; horizontal scrolling is switched off, so panel_RG
	 * is squeezed to the viewport width instead of growing sideways.
	 */
	private JScrollPane scrollPane;
	/**
	 * Column of sections in the extra-settings tab, one per GridBagLayout row: 0 proportional
	 * list, 1 majoritarian list, 2 other-district name, 3 footnote box, 4 template tools, 5 report
	 * titles. The constructor sets rows 0 and 1 to height 0 when their list type is not in use.
	 */
	private JPanel panel_RG;
	//поля в диалоге с указанием имени региональной группы, имени списка кандидатов
	private JTextField textFieldNullRG;
	/**
	 * Title texts for the regional-group, majoritarian and proportional reports. They sit in
	 * panel_3, which is never made visible, yet both save methods still write their text to the
	 * TITLE*_OUT columns.
	 */
	private JTextPane textPane_Rg, textPane_Pr, textPane_Mj;
	private JButton btnHelpEditForm, btnHelpViewForm;
	/**
	 * Saved as "1" or "0" in PRSETDIFOOTNOTE. Unlike the other list settings, it is also loaded
	 * when the union code is 137.
	 */
	private JCheckBox chckbxDIfootnote;
	/**
	 * Row holding the other-district name. It is hidden by default and shown only when an
	 * ORAconnection was given and the election's SCHEMAVIB is 1, 3, 5 or 7.
	 */
	private JPanel panel_4;
	/**
	 * Text fields saved verbatim to DOCPARAMNASTR and trimmed by SQL when saved to INITPARAMETERS;
	 * their initial texts stay unless loaded settings replace them.
	 */
	private JTextField textFieldNameSpisRG, textFieldNameSpisRG_rod, textFieldNameTerrRG, textFieldFormirSpisProp, textFieldFormirSpisMaj, textFieldNameOtherIZO;
	private JTextArea textAreaTerrGroupProp;
	private JCheckBox chckbxPrNotViewMajNameOkr, chckbxPrNotViewPropSostRG;

	/**
	 * Holds display texts taken from hmReports. GetExternalRptCode maps the selected text back to
	 * a report code, so an item's text must equal a map value exactly.
	 */
	private JComboBox cmbNameRpt;//комбо с именем формируемого отчета

	//признаки нажатия кнопок
	public boolean bClickOK = false, bClickExit =false;
	//признаки открытия окон помощи
	public static boolean bHelpIsView, bHelpIsEdit;
	/**
	 * Public read-only header pane at the top of the window; its paragraph is centred, and this
	 * class never sets its text.
	 */
	public JTextPane textPane;

	/**
	 * One pnlInfobject per information-object code. Each is built in the constructor with both
	 * database connections and added as the only card of its tab. On Далее its CommitChanged runs
	 * only when the matching use flag is set (for 137, when sShifrUnion is "137").
	 */
	private pnlInfobject addPanelInfobject137;
	private pnlInfobject addPanelInfobject148;
	private pnlInfobject addPanelInfobject189;
	private pnlInfobject addPanelInfobject316;
	private pnlInfobject addPanelInfobject29;
	private pnlInfobject addPanelInfobject144;
	private pnlInfobject addPanelInfobject145;
	private pnlInfobject addPanelInfobject17;
	private pnlInfobject addPanelInfobject203;
	private pnlInfobject addPanelInfobject311;

	/**
	 * Election key read from VBRSDEFOULT.VRN in the constructor. It is used as vrnvib in
	 * INFOBJECT_PRINT and as VRNVIB in the settings database, and stays null if that read fails.
	 */
	private String sVrnVib;
	/**
	 * Set from VBRS.SCHEMAVIB only when an ORAconnection exists; it decides whether panel_4 is
	 * shown.
	 */
	private String sSchemaVib = "";
	/**
	 * Per-object use flags from f_InitUseShifr. The constructor reads indices 0 to 5 and 14 to 21,
	 * so the array must have at least 22 entries.
	 */
	private clUseShifr.UseShifr[] arrUseShifr;
	/**
	 * Copies of arrUseShifr flags taken once in the constructor. They decide which tabs stay,
	 * which panels are committed on Далее, and which reports the combo offers.
	 */
	private boolean bRegGr = false;
	private boolean bPR = false;
	private boolean bMJ = false;
	private boolean bMJ_O = false;
	private boolean bDI = false;
	private boolean bDoverKand = false;
	private boolean bDoverIO = false;
	private boolean bDover_k145 = false;
	private boolean bUpoln = false;
	private boolean bUpolnRegO = false;
	private boolean bUpolnF = false;
	/**
	 * "137" when arrUseShifr[0] is in use, else "245" when arrUseShifr[1] is, else empty. Within
	 * this class, only the value "137" changes behaviour.
	 */
	private String sShifrUnion = "";
	/**
	 * Value returned by Tools.GETNORMIZB for "1031". Reports 1 and 2 are offered only when it
	 * equals да (ignoring case) and bDI is set.
	 */
	private String sFP1031 = "";

	//код шаблона отчета
	private String codeRpt;
	/**
	 * Set by the preview button and read later by the queued report Runnable, so together with
	 * codeRpt, arIdTest and sVidKomiss it holds the values of the most recent preview click.
	 */
	private String sIDUnionTest = null;
	/**
	 * resultVidKomiss stays "-1" until a commission dialog answers; GetVidKomiss treats "-1" as
	 * "no dialog answer" and then derives a kind from the use flags.
	 */
	private String sVidKomiss, resultVidKomiss = "-1";
	private ArrayList<RptArrObj> arIdTest;

	
	//параметры для отладки алгоритмов
	//каталог дистрибутива (kdl.makedist, по умолчанию каталог программы) и рабочий каталог (kdl.tmp)
	static String sPathAppTest = System.getProperty("kdl.makedist", new kdService().GetCatalogApp());
	/**
	 * Working directory: the system property kdl.tmp, else <java.io.tmpdir>/KDLtmp. These statics
	 * are computed once when the class loads, so later changes to the system properties do not
	 * move the paths.
	 */
	static String sPathDBTest = System.getProperty("kdl.tmp", System.getProperty("java.io.tmpdir") + File.separator + "KDLtmp");
	/**
	 * Report output directory. For a tmpdir of /tmp this is /tmp/KDLtmp/out, and the settings
	 * database below resolves to /tmp/KDLtmp/initkdl/settings.
	 */
	private static String sPathTempReport = sPathDBTest + File.separator + "out";
	/**
	 * Base name of the test database. The file copied on disk is sNameDbTest + ".h2.db", while the
	 * JDBC URL uses the name without that suffix.
	 */
	private static String sNameDbTest = "KDLgtest";
	/**
	 * Same directory as sPathDBTest. The local template catalog is created under it, and the
	 * template edit and restore buttons build their paths from it.
	 */
	private static String sPathTempSDI = sPathDBTest;
	private static String sCatalogInitDB = sPathDBTest + File.separator + "initkdl";
	private static String sNameSettingsDB = "settings";


	
	//параметры подключения к БД
	private Connection H2test = null;
	/**
	 * Main working database supplied by the caller; this class never closes it. H2test above is
	 * the private test copy, and it is null when the copy or its checks failed, which disables
	 * every preview action.
	 */
	private Connection H2connection;
	

		

	
	
   //коллекция видов формируемых отчетов
    private HashMap<Integer,String> hmReports = new HashMap<Integer,String>(){{
    	// Map from key to display text. Keys 1 to 5 are translated to report codes by
    	// GetExternalRptCode, and only some entries are added to cmbNameRpt at the end of the
    	// constructor.
    	put(1, "справка о расходах по сделкам");
    	put(2, "справка об имуществе и обязательствах за пределами РФ");
    	put(3, "уведомление об отсутствии счетов в иностранных банках");
    	put(4, "региональные группы");
    	put(5, "список членов политической партии, включенных в список кандидатов в депутаты");
    }};
    
    
    
	/**
	 * Instance of fnc, used here for GetH2SettingsConnection, f_GetTemplatesCatalog,
	 * f_GetLocalTemplatesCatalog and GETNORMIZB.
	 */
	private fnc Tools = new fnc();
	private clUseShifr initShifrs = new clUseShifr();

	


	//инфраструктурные методы
	
	
	 private void ApplyChangesORAInfobject_Print(Connection ORAconnection, Connection H2connection, String sVrnVib, int idVBR, String sShifr){//перенос настроек печати из INFOBJECT_TXT в настроечную таблицу INFOBJECT_PRINT
	//параметры: идентификатор выборов, код объекта
		PreparedStatement SQLInf = null;
		// SQLTemp and SQLInf are reused for several statements in turn; each is closed before the
		// variable receives the next one.
		PreparedStatement SQLTemp = null;
		ResultSet rs;
					
		int nCount;		
		// Works in two phases against two databases. First, rows for this vrnvib and shifr are
		// seeded in INFOBJECT_PRINT of the ORAconnection database from its template rows (vrnvib
		// NULL). Then each INFOBJECT_TXT row of the H2 database for idVBR and sShifr overwrites
		// the print settings of its matching INFOBJECT_PRINT row. The commit is reached only when
		// no SQLException occurs.
		try {
			//проверка существ. строки настроечных данных			
			SQLTemp = ORAconnection.prepareStatement("Select count(1) From INFOBJECT_PRINT Where vrnvib = ? and shifrobj = ?" );
    		SQLTemp.setString(1, sVrnVib);
    		SQLTemp.setString(2, sShifr);
    		rs = SQLTemp.executeQuery();
    		// A COUNT query always returns exactly one row, which is why next() is not checked.
    		rs.next();
    		nCount = rs.getInt(1);
    		rs.close();
    		SQLTemp.close();
    		
    		// Seeding copies every template row (vrnvib NULL) of this shifrobj and binds the
    		// election key as the new vrnvib. If there are no template rows, nothing is inserted,
    		// and the updates below then match no rows.
    		if (nCount <= 0){ // создать настроечные строки из (NULL-vrnvib) для настроек текущих выборов (vrnvib)
				SQLInf = ORAconnection.prepareStatement( "Insert Into INFOBJECT_PRINT (vrnvib, shifrobj, numfil, namfil, prnotnull, numprint, nameprint, prprint, prim, prpreffnull, prpaketvvod, prextfield, numfieldinfobject_txt, numprint_sdi, nameprint_sdi, prprint_sdi, pruppercase_sdi, numprint_machine, nameprint_machine, prprint_machine, pruppercase_machine, prprimaryfield, namefielddb, namefielddb_sdi, numprint_sdi_zayav, nameprint_sdi_zayav, prprint_sdi_zayav, pruppercase_sdi_zayav, namefielddb_machine, PRNOVISIBLE_SP, PRNOVISIBLE_ZAYAV, PRNOVISIBLE_MACHINE, PRSDI, prkonf ) Select ?, shifrobj, numfil, namfil, prnotnull, numprint, nameprint, prprint, prim, prpreffnull, prpaketvvod, prextfield, numfieldinfobject_txt, numprint_sdi, nameprint_sdi, prprint_sdi, pruppercase_sdi, numprint_machine, nameprint_machine, prprint_machine, pruppercase_machine, prprimaryfield, namefielddb, namefielddb_sdi, numprint_sdi_zayav, nameprint_sdi_zayav, prprint_sdi_zayav, pruppercase_sdi_zayav, namefielddb_machine, PRNOVISIBLE_SP, PRNOVISIBLE_ZAYAV, PRNOVISIBLE_MACHINE, PRSDI, prkonf From INFOBJECT_PRINT Where shifrobj = ? and vrnvib is NULL" );
				SQLInf.setString(1, sVrnVib);
				SQLInf.setString(2, sShifr);
				SQLInf.executeUpdate();
				SQLInf.close();
    		}
			
			//считывание данных из таблицы INFOBJECT_TXT и сохранение настроечных данных построчно
			SQLTemp = H2connection.prepareStatement("Select NUMFIL, NUMPRINT, NAMEPRINT, PRPRINT, PRUPPERCASE, NUMPRINTMACHINE, NAMEPRINTMACHINE, PRPRINTMACHINE, PRUPPERCASEMACHINE, NUMPRINTZAYAV, NAMEPRINTZAYAV, PRPRINTZAYAV, PRUPPERCASEZAYAV, NUMFIELD_INFOBJECTPRINT From INFOBJECT_TXT Where IDVBR = ? and shifrobj = ? Order By NUMFIL");
			SQLTemp.setInt(1, idVBR);
			SQLTemp.setString(2, sShifr);
			rs = SQLTemp.executeQuery();
			  			  
			while(rs.next()){
	    		// The WHERE clause matches on numfil. Through DECODE it also compares
	    		// numfieldinfobject_txt with a bound value, but only for rows with prpaketvvod =
	    		// 1; other rows match only if NVL(numfieldinfobject_txt, 0) is 0. A new statement
	    		// is prepared for every source row and closed after its update.
	    		SQLInf = ORAconnection.prepareStatement("Update INFOBJECT_PRINT Set numprint_sdi = ?, nameprint_sdi = ?, prprint_sdi = ?, pruppercase_sdi = ?, numprint_machine = ?, nameprint_machine = ?, prprint_machine = ?, pruppercase_machine = ?, numprint_sdi_zayav = ?, nameprint_sdi_zayav = ?, prprint_sdi_zayav = ?, pruppercase_sdi_zayav = ? Where vrnvib = ? and shifrobj = ? and NVL(numfieldinfobject_txt, 0) = DECODE(prpaketvvod, 1, ?, 0) and numfil = ? ");
				SQLInf.clearParameters();
				// All setting values are bound as strings, whatever their column type, so any type
				// conversion is left to the database.
				SQLInf.setString(1, rs.getString("NUMPRINT"));
				SQLInf.setString(2, rs.getString("NAMEPRINT"));
				SQLInf.setString(3, rs.getString("PRPRINT"));
				SQLInf.setString(4, rs.getString("PRUPPERCASE"));
				SQLInf.setString(5, rs.getString("NUMPRINTMACHINE"));
				SQLInf.setString(6, rs.getString("NAMEPRINTMACHINE"));
				SQLInf.setString(7, rs.getString("PRPRINTMACHINE"));
				SQLInf.setString(8, rs.getString("PRUPPERCASEMACHINE"));
				SQLInf.setString(9, rs.getString("NUMPRINTZAYAV"));
				SQLInf.setString(10, rs.getString("NAMEPRINTZAYAV"));
				SQLInf.setString(11, rs.getString("PRPRINTZAYAV"));
				SQLInf.setString(12, rs.getString("PRUPPERCASEZAYAV"));
				SQLInf.setString(13, sVrnVib);
				SQLInf.setString(14, sShifr);
				SQLInf.setFloat(15, rs.getFloat("NUMFIL"));
				SQLInf.setFloat(16, rs.getFloat("NUMFIELD_INFOBJECTPRINT"));
				SQLInf.executeUpdate();
				SQLInf.close();	    					     	    					
			}//цикл по строкам INFOBJECT_TXT
			
			
			rs.close();
			SQLTemp.close();
    		if (SQLInf != null) SQLInf.close();
        	// One commit covers the seeding insert and all the updates made in this call.
        	ORAconnection.commit();

        	}catch (SQLException e) {
				// On SQLException the message box names the direction of the transfer and no
				// commit is issued; statements that already ran are left to the connection's
				// transaction state.
				JOptionPane.showMessageDialog(null,"{frDocOut} ORA_INFOBJECT_PRINT --> INFOBJECT_TXT. "+e.getMessage(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
				e.printStackTrace();
        }
        	
	}//ApplyChangesORAInfobject_Print
	
	
    /**
     * Replaces the DOCPARAMNASTR row for the given key with the current dialog values by deleting
     * and then inserting. It is called with H2connection and the election id on Далее, and with
     * H2test and the test election id before every preview, so test reports see unsaved edits.
     * Checkbox states become "1" or "0", and TITLEDI_OUT is written as NULL.
     */
    public void ApplyChangesDocParamNastr(Connection H2connection, String sVrnVib) {//запись данных о настройках документа (заполняемых пользователем в этой ф-ме) в служебную таблицу  DOCPARAMNASTR
    	
    	PreparedStatement SQLins1 = null;
    	String sPrSetDIfootnote, sPrNotViewPropSostRG, sPrNotViewMajNameOkr;
    	try {
    		//delete
    		SQLins1 = H2connection.prepareStatement("Delete From DOCPARAMNASTR Where IDVBR = ?");
    		SQLins1.setString(1, sVrnVib);
    		SQLins1.executeUpdate();
    		SQLins1.close();    		
    		//insert
    		SQLins1 = H2connection.prepareStatement("Insert Into DOCPARAMNASTR (IDVBR,NAMESPISRG, NAMESPISRG_ROD, NAMENULLRG, NAMETERRG, NAMETERRGROUPPROP, NAMEOTHERIZO, PRNOTVIEWPROPSOSTRG, PRNOTVIEWMAJNAMEOKR, FORMIRSPISPROP, FORMIRSPISMAJ, PRSETDIFOOTNOTE, TITLERG_OUT, TITLEMJ_OUT, TITLEPR_OUT, TITLEDI_OUT ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");    	    		
    		if (chckbxDIfootnote.isSelected()) sPrSetDIfootnote = "1"; 
    		else sPrSetDIfootnote = "0";
    		
    		if (chckbxPrNotViewPropSostRG.isSelected()) sPrNotViewPropSostRG = "1"; 
    		else sPrNotViewPropSostRG = "0";
    		
    		if (chckbxPrNotViewMajNameOkr.isSelected()) sPrNotViewMajNameOkr = "1"; 
    		else sPrNotViewMajNameOkr = "0";
    		
    		// nIndexPrm walks the 16 placeholders in column order. A new column must go in at the
    		// same position in both the column list and this binding sequence, or every later
    		// value shifts by one.
    		int nIndexPrm = 1;
    		SQLins1.setString(nIndexPrm, sVrnVib); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textFieldNameSpisRG.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textFieldNameSpisRG_rod.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textFieldNullRG.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textFieldNameTerrRG.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textAreaTerrGroupProp.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textFieldNameOtherIZO.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, sPrNotViewPropSostRG); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, sPrNotViewMajNameOkr); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textFieldFormirSpisProp.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, textFieldFormirSpisMaj.getText()); nIndexPrm++;
    		SQLins1.setString(nIndexPrm, sPrSetDIfootnote); nIndexPrm++;
    	    SQLins1.setString(nIndexPrm, textPane_Rg.getText()); nIndexPrm++;
    	    SQLins1.setString(nIndexPrm, textPane_Mj.getText()); nIndexPrm++;
    	    SQLins1.setString(nIndexPrm, textPane_Pr.getText()); nIndexPrm++;
    	    // The 16th parameter is TITLEDI_OUT, stored as NULL.
    	    SQLins1.setString(nIndexPrm, null);
		    SQLins1.executeUpdate();		
			SQLins1.close();
			// Commit goes to the connection that was passed in, so a write to the test database
			// never commits the main database.
			H2connection.commit();
     	}catch (Exception se) {
    		JOptionPane.showMessageDialog(null, "*Ошибка заполнения БДSQL: " + se.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
    		se.printStackTrace();
    	} 		
    	 	
	}//ApplyChangesDocParamNastr 
	
	
	/**
	 * Opens the help dialog. nType 0 gives the template-editing help and sets bHelpIsEdit; any
	 * other value gives the test-document help and sets bHelpIsView. The static flags are set
	 * before the dialog is built, and nothing in this class clears them. Exceptions while building
	 * or showing the dialog are only printed.
	 */
	public static void HelpWindow(int nType){//отображение окна с текстовой информацией по шаблонам документов

		String sTitle;
		if (nType == 0){
			sTitle = "Помощь по редактированию шаблонов";
			bHelpIsEdit = true;
		}	
		else{
			sTitle = "Помощь по просмотру тестового документа";
			bHelpIsView = true;
		}

	    try {
	    	  dlgHelpView dialog = new dlgHelpView(sTitle, nType);
	    	  // put the window in the center of the screen
	    	  dialog.setLocationRelativeTo(null);
	    	  // DISPOSE_ON_CLOSE frees the dialog when it closes, so each call shows a newly
	    	  // created one.
	    	  dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    	  dialog.setVisible(true);
	    } catch (Exception ee) {
	    	ee.printStackTrace();
	    }
	}
	
	/**
	 * Запись настроечных параметров в H2 базу settings.
	 */
	private void ApplyChangesToSettingsDB(String vrnVib) {
		// Opens the settings database under initkdl; a null connection skips the whole save
		// without a message. Only an existing INITPARAMETERS row is updated: exactly one row for
		// vrnVib must exist. A count of zero, or of more than one, changes nothing and only prints
		// a console line, while DOCPARAMNASTR still receives the values from the other save
		// method.
		Connection h2settingsDB = Tools.GetH2SettingsConnection("sa", "", sCatalogInitDB+File.separator+sNameSettingsDB);
		
		if (h2settingsDB!=null) {
			try {
				PreparedStatement stSettings = h2settingsDB.prepareStatement(
						"Select count(*) From INITPARAMETERS where VRNVIB =?");
				stSettings.setString(1, vrnVib);
				ResultSet rsOrg = stSettings.executeQuery();
				
				// COUNT(*) always yields one row; the branch below acts only when the count is 1.
				if (rsOrg.next()) {
					if (rsOrg.getInt(1)==1) {
						// Text columns are wrapped in TRIM, so surrounding spaces typed in the
						// fields are not stored; the flag columns take the raw "1" or "0".
						// TITLEDI_OUT is not part of this update.
						PreparedStatement stSettingsUpdate = h2settingsDB.prepareStatement(
								"Update INITPARAMETERS "+
						 		 "Set NAMESPISRG = TRIM(?), NAMESPISRG_ROD = TRIM(?), NAMENULLRG = TRIM(?), NAMETERRG = TRIM(?), "+
								     "NAMETERRGROUPPROP = TRIM(?), NAMEOTHERIZO = TRIM(?), PRNOTVIEWPROPSOSTRG = ?, PRNOTVIEWMAJNAMEOKR = ?, "+
						 		 	 "FORMIRSPISPROP = TRIM(?), FORMIRSPISMAJ = TRIM(?), PRSETDIFOOTNOTE = ?, "+
								     "TITLERG_OUT = TRIM(?), TITLEMJ_OUT = TRIM(?), TITLEPR_OUT = TRIM(?) "+
								"where VRNVIB =?");
						// Bind order must follow the SET list: 14 values, then vrnVib as the 15th
						// placeholder for the WHERE clause.
						int nIndexPrm = 1; 
						stSettingsUpdate.setString(nIndexPrm, textFieldNameSpisRG.getText()); nIndexPrm++; 
						stSettingsUpdate.setString(nIndexPrm, textFieldNameSpisRG_rod.getText()); nIndexPrm++; 
						stSettingsUpdate.setString(nIndexPrm, textFieldNullRG.getText()); nIndexPrm++; 
						stSettingsUpdate.setString(nIndexPrm, textFieldNameTerrRG.getText()); nIndexPrm++; 
 
						stSettingsUpdate.setString(nIndexPrm, textAreaTerrGroupProp.getText()); nIndexPrm++; 
						stSettingsUpdate.setString(nIndexPrm, textFieldNameOtherIZO.getText()); nIndexPrm++; 
						if (chckbxPrNotViewPropSostRG.isSelected())
							stSettingsUpdate.setString(nIndexPrm, "1"); 
						else
							stSettingsUpdate.setString(nIndexPrm, "0"); 
						nIndexPrm++; 
						if (chckbxPrNotViewMajNameOkr.isSelected())
							stSettingsUpdate.setString(nIndexPrm, "1");
						else
							stSettingsUpdate.setString(nIndexPrm, "0");
						nIndexPrm++; 

						stSettingsUpdate.setString(nIndexPrm, textFieldFormirSpisProp.getText()); nIndexPrm++; 
						stSettingsUpdate.setString(nIndexPrm, textFieldFormirSpisMaj.getText()); nIndexPrm++; 

						if (chckbxDIfootnote.isSelected())
							stSettingsUpdate.setString(nIndexPrm, "1");
						else
							stSettingsUpdate.setString(nIndexPrm, "0");
						nIndexPrm++; 

						stSettingsUpdate.setString(nIndexPrm, textPane_Rg.getText()); nIndexPrm++; 
						stSettingsUpdate.setString(nIndexPrm, textPane_Mj.getText()); nIndexPrm++; 
						stSettingsUpdate.setString(nIndexPrm, textPane_Pr.getText()); nIndexPrm++; 

						stSettingsUpdate.setString(nIndexPrm, vrnVib); 
						stSettingsUpdate.executeUpdate();
						stSettingsUpdate.close();
						// The commit follows the update. If an SQLException occurs first, it is
						// printed and nothing is committed.
						h2settingsDB.commit();
					}
					else {
						System.out.println("отсутствует запись в БД settings.h2, относящаяся к выборам "+vrnVib);
					}
				}
				rsOrg.close();
				stSettings.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Закрываем соединение с БД с настройками
			try {
				// Closing sits in its own try, so it also runs after a failure in the block above.
				h2settingsDB.close();
				if (h2settingsDB!=null) h2settingsDB = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the test copy at sPathH2 and accepts it only if the tables VBRS and T_148 both exist
	 * and T_148 has at least one row; otherwise it returns null. A missing driver, a failed
	 * connect (reported as a locked database), a wrong structure or an empty T_148 each show a
	 * message box. An SQLException during the checks is only printed to the console.
	 */
	private Connection GetConnectionH2Test(String sLogin, String sPassword, String sPathH2) { 
		Connection H2conn = null;

		boolean bContinue = true;

        try {
            // Loading org.h2.Driver registers it with DriverManager. If the class is absent,
            // bContinue stops all later steps.
            Class.forName("org.h2.Driver");
        } catch (ClassNotFoundException e) {
    		bContinue = false;
    		JOptionPane.showMessageDialog(null, "Невозможно подключиться к БД (org.h2.Driver). "+
    				"(каталог: "+sPathH2+")" + ": " +	e.getMessage(), 
	   				"Ошибка", JOptionPane.PLAIN_MESSAGE);
        }

        if (bContinue) {
	        try {
	        	// The URL is jdbc:h2: followed by the path without the .h2.db suffix, e.g.
	        	// jdbc:h2:/tmp/KDLtmp/KDLgtest for the file /tmp/KDLtmp/KDLgtest.h2.db. Any
	        	// failure here is reported as a lock.
	        	H2conn = DriverManager.getConnection("jdbc:h2:" + sPathH2, sLogin, sPassword);
	        }
	        catch (Exception e){
	        	bContinue = false;
	        	JOptionPane.showMessageDialog(null, "База заблокирована другим пользователем.", "Внимание", JOptionPane.PLAIN_MESSAGE);
	        }
        }

        if (bContinue) {
	        PreparedStatement SQLtmp1;
	        ResultSet rsTmp1;
	        try {
	        	
				// INFORMATION_SCHEMA.TABLES lists each table once by name, so the count is 2 only
				// when both VBRS and T_148 are present; a count of 0 or 1 rejects the database.
				SQLtmp1 = H2conn.prepareStatement(
						"Select COUNT(1) from INFORMATION_SCHEMA.TABLES " +
						"where TABLE_NAME IN ('VBRS', 'T_148')");
				rsTmp1 = SQLtmp1.executeQuery();
				
				rsTmp1.next();
				if (rsTmp1.wasNull())
					bContinue = false;
				else
					if (rsTmp1.getInt(1) != 2)
						bContinue = false;
				rsTmp1.close();
				SQLtmp1.close();
				
				if (!bContinue) 
					JOptionPane.showMessageDialog(null, "База данных не соответствует структуре.", "Внимание", JOptionPane.PLAIN_MESSAGE);
				else
				{
			        //необходимо проверить, что имеется набор записей (должна содержаться таблица участков, в противном случае предупредить об этой ситуации
					SQLtmp1 = H2conn.prepareStatement("Select COUNT(1) from T_148");
			        rsTmp1 = SQLtmp1.executeQuery();
			        rsTmp1.next();
			        if (rsTmp1.getInt(1) == 0)
			        {
			            bContinue = false;
			            JOptionPane.showMessageDialog(null, "Отсутствует наполнение тестовой базы данных.", "Внимание", JOptionPane.PLAIN_MESSAGE);
			        }
			        rsTmp1.close();
			        SQLtmp1.close();
				}
			} catch (SQLException se) {
				System.out.println("H2 SQL Exception(1): " + se);
				bContinue = false;
			}
        }

        // Any failed step turns the result into null, so callers need only one null check.
        if (!bContinue)
        	H2conn = null;
        
		return H2conn;
		
	}
	
	/**
	 * В локальный каталог (передается в качестве аргумента sDestPath) копируется БД-тест.
	 */
	private void CopyDbTest(String sSourcePath, String sDestPath, String sFileName) {
		
		// Replaces the destination copy: an existing file is deleted, the thread waits one second,
		// and the source file is copied with Commons IO. An IOException is only printed, so the
		// caller must check that the destination exists before using it, as the constructor does.
		File fileDBTest = new File(sDestPath + File.separator + sFileName);
		
		if (fileDBTest.exists() && fileDBTest.isFile()) {
			fileDBTest.delete();
			try {
				// The one-second pause runs only when a file was deleted, and it blocks the
				// calling thread for that time.
				TimeUnit.SECONDS.sleep(1);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		try {
			FileUtils.copyFile(new File(sSourcePath + File.separator + sFileName), new File(sDestPath + File.separator + sFileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * В локальный каталог (передается в качестве аргумента sLocalTemplatesName) 
	 * копируется каталог с эталонными файлами.
	 */
	private void CopyTemplatesCatalog(String sSourcePath, String sDestPath, String sLocalTemplatesName) {
		
		// Creates the local template catalog under sDestPath and fills it from the application's
		// template catalog, but only when the local catalog does not exist yet. An existing
		// catalog is never refreshed, so templates edited by the user survive later openings; only
		// the restore button overwrites a file from the source.
		File fLocalCatalog = new File(sDestPath + File.separator + sLocalTemplatesName);
		File fTempatesCatalog = new File(sSourcePath + File.separator + Tools.f_GetTemplatesCatalog());
		
		System.out.println("fLocalCatalog="+sLocalTemplatesName);
		System.out.println("fTempatesCatalog="+Tools.f_GetTemplatesCatalog());
		
		if (!fLocalCatalog.exists())
		{
			// mkdir creates only the last path level. FileUtils.copyFile also creates any missing
			// parent directories of its target.
			fLocalCatalog.mkdir();
			
			// list() returns null when the source catalog is missing or is not a directory; the
			// local catalog then exists but stays empty.
			String[] files = fTempatesCatalog.list();

			if (files != null)
			for(String temp: files) {
				try {
					// Each entry is copied by its name. A failed copy is printed, and the loop
					// goes on with the next file.
					FileUtils.copyFile(new File(fTempatesCatalog + File.separator + temp), new File(fLocalCatalog + File.separator + temp));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Формирует внешний код отчета исходя из названия.
	 */
	private String GetExternalRptCode() {
		// Maps the selected combo text back to its hmReports key and then to a report code:
		// 1→"14", 2→"13", 3→"12", 4→"3", 5→"15". For example, choosing the text stored under key 3
		// returns "12". With nothing selected (index -1, as the constructor leaves it) or an
		// unmatched text, the result is empty, which every button handler treats as "choose a form
		// first".
		String codeRpt = "";
		
		if (cmbNameRpt.getSelectedItem()!=null)
			if (!"".equals(cmbNameRpt.getSelectedItem())) {
				for (Map.Entry<Integer, String> entry : hmReports.entrySet()) {
					if (entry.getValue().equals(cmbNameRpt.getSelectedItem())) {
				    	// The Integer key is compared as a string, e.g. key 4 becomes "4".
				    	String sTemp = entry.getKey().toString();
				    
		        		if ("1".equals(sTemp))
		        			codeRpt = "14";
		        		else {
				    		if ("2".equals(sTemp))
				    			codeRpt = "13";
				    		else {
					    		if ("3".equals(sTemp))
					    			codeRpt = "12";
					    		else {
						    		if ("4".equals(sTemp))
						    			codeRpt = "3";
						    		else {
										if ("5".equals(sTemp))
											codeRpt = "15";
						    		}
					    		}
				    		}
		        		}
					}
				}
			}
		
		
		return codeRpt;
	}
	
	/**
	 * Определяем тип избирательной комиссии.
	 * @param sShifr - шифр протокола.
	 * @return - возвращает признак необходимости проведения дальнейшей проверки.
	 */
	private boolean isCheckVidKomiss(String sShifr) {
		// Decides whether a preview of report code 12 may go on, and asks for the commission kind
		// when a list object and the district object 316 are both in use. resultVidKomiss is reset
		// first, so an earlier dialog answer never reaches GetVidKomiss. Cases: shifr 137 gives
		// false; bPR or bMJ without bMJ_O gives true with no dialog; bPR or bMJ with bMJ_O shows
		// the dialog and gives true only for a non-empty answer; neither bPR nor bMJ gives false.
		boolean bReturn = false;

		resultVidKomiss = "-1";
		
		if (!"137".equals(sShifr))
			if (bPR || bMJ)
				if (bMJ_O)
				{
					try {
						// The dialog's answer becomes resultVidKomiss. An empty answer or an
						// exception leaves bReturn false.
						dlgSelectKomiss dialogKomiss = new dlgSelectKomiss();
						resultVidKomiss = dialogKomiss.showDialog();
						if (!"".equals(resultVidKomiss))
							bReturn = true;
						System.out.println("dialog return: "+resultVidKomiss);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					
					// This second check catches a null answer, which the test above lets through
					// as non-empty.
					if ("".equals(resultVidKomiss) || resultVidKomiss==null)
						bReturn = false;
					
				}
				else
					bReturn = true;
		
		return bReturn;
	}

	/**
	 * Возвращает тип избирательной комиссии.
	 */
	private String GetVidKomiss() {
		// Returns the dialog answer when one was given. Otherwise, while the value is still "-1"
		// and sShifrUnion is not "137", it derives the kind from the flags. Trace: bPR true, bMJ_O
		// false gives "ORG"; bPR and bMJ false, bMJ_O true gives "OKR"; bPR and bMJ_O both true
		// with no dialog answer keeps "-1".
		String sReturn = resultVidKomiss;
		
		if ("-1".equalsIgnoreCase(sReturn))
			if (!"137".equals(sShifrUnion)) {
				if (bPR || bMJ)
					if (!bMJ_O)
						sReturn = "ORG";
				if (!bPR && !bMJ)
					if (bMJ_O)
						sReturn = "OKR";
			}
		
		return sReturn;
	}
	
	/**
	 * Finds a candidate id in the test table T_<sShifrTest> for the union id, adding a filter for
	 * some codes. For "148" the query becomes Select ID From T_148 where IDUNION=? and NUMRG = 0
	 * and NUMCANDRG = 1; for "189" and "316" it adds NUMOKR = 4; other codes filter only on
	 * IDUNION. The first row's ID is returned, and no row, a NULL ID or an SQLException yields
	 * "1". The code is joined into the table name, and this class passes only fixed codes.
	 */
	private String GetTestIdCandForView(String sShifrTest, String sIdUnionTmp) {
		String sId = "";
		String sWhere = "";
		if ("148".equals(sShifrTest))
			sWhere = "and NUMRG = 0 and NUMCANDRG = 1";

		if ("189".equals(sShifrTest) || "316".equals(sShifrTest))
			sWhere = "and NUMOKR = 4";
		
		try {
			PreparedStatement SQLTemp = H2test.prepareStatement(
					"Select ID From T_"+sShifrTest+"  "+
					"where IDUNION=? "+sWhere);
			SQLTemp.setString(1, sIdUnionTmp);
			ResultSet rs = SQLTemp.executeQuery();
			
			if (rs.next()) sId = rs.getString("ID");
			rs.close();
			SQLTemp.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if ("".equals(sId) || sId==null)
			sId = "1";
		
		return sId;
	}

	/**
	 * Create the frame.
	 */
	public frDocOut(Connection ORAconnection, Connection H2connection_prm, int idVBR, boolean bViewHelpEditPrm,
			boolean bViewHelpViewPrm) {
		// Construction order matters. The election key and use flags are read before the panels,
		// tabs and combo entries that depend on them, and all tabs are added before any is
		// removed, so the fixed indices passed to setForegroundAt and setBackgroundAt stay valid.
		// ORAconnection may be null; the list-name defaults then come from DOCPARAMNASTR, and no
		// INFOBJECT_PRINT transfer runs. The help flags passed in overwrite the shared statics
		// bHelpIsEdit and bHelpIsView.
		H2connection = H2connection_prm;
		bHelpIsEdit = bViewHelpEditPrm;
		bHelpIsView = bViewHelpViewPrm;

		setIconImage(Toolkit.getDefaultToolkit().getImage(frDocOut.class.getResource("/sun/print/resources/oneside.png")));

		try {
			// VRN of the selected election becomes sVrnVib. next() is not checked, so a missing
			// row ends in the SQLException branch, which shows a message and leaves sVrnVib null.
			PreparedStatement SQLTemp = H2connection
					.prepareStatement("Select VRN From VBRSDEFOULT Where IDVBR = ?");
			SQLTemp.setInt(1, idVBR);
			ResultSet rs = SQLTemp.executeQuery();
			rs.next();
			sVrnVib = rs.getString("VRN");
			rs.close();
			SQLTemp.close();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "{frDocOut} Избирательная кампания не выбрана." + e.getMessage(),
					"Внимание", JOptionPane.INFORMATION_MESSAGE);
			e.printStackTrace();
		}

		// A fresh copy of the test database replaces the previous one on every construction, so
		// anything written to the test database by an earlier window is discarded.
		CopyDbTest(sPathAppTest, sPathDBTest, sNameDbTest + ".h2.db");
		File fileDBTest = new File(sPathDBTest + File.separator + sNameDbTest + ".h2.db");
		// If the copy failed, H2test stays null and the out directory is not created; the preview
		// handlers then do nothing.
		if (fileDBTest.exists()) {
			H2test = GetConnectionH2Test("sa", "", sPathDBTest + File.separator + sNameDbTest);
			File fTmpReport = new File(sPathTempReport);
			// mkdirs creates the whole out path at once, e.g. /tmp/KDLtmp/out together with
			// /tmp/KDLtmp if that is missing.
			if (!fTmpReport.exists())
				fTmpReport.mkdirs();
		}

		System.out.println("f_GetLocalTemplatesCatalog=" + Tools.f_GetLocalTemplatesCatalog(H2connection));
		// The local catalog name is read from the main database, and the catalog is created under
		// sPathDBTest, the same directory that the template buttons reach through sPathTempSDI.
		CopyTemplatesCatalog(sPathAppTest, sPathDBTest, Tools.f_GetLocalTemplatesCatalog(H2connection));

		// Fills the per-object use flags for this election. The indices read below fix which
		// object each flag belongs to, as the end-of-line codes show.
		arrUseShifr = initShifrs.f_InitUseShifr(H2connection, Integer.toString(idVBR), "");

		// When both flags are set, 137 takes priority over 245.
		if (arrUseShifr[0].bUse) {
			sShifrUnion = "137";
		} else if (arrUseShifr[1].bUse) {
			sShifrUnion = "245";
		}

		// Видимость панелей инфообъектов
		bRegGr = arrUseShifr[2].bUse;
		bPR = arrUseShifr[3].bUse; // 148 - ПС
		bMJ = arrUseShifr[4].bUse; // 189 - МС
		bMJ_O = arrUseShifr[21].bUse; // 316 - МС МО
		bDI = arrUseShifr[5].bUse;
		bDoverKand = arrUseShifr[14].bUse; // 29 - Доверенные лица кандидата
		bDoverIO = arrUseShifr[15].bUse; // 144 - Доверенные лица ИО
		bDover_k145 = arrUseShifr[16].bUse; // 145 - Доверенные лица к-та на выборную должность
		bUpoln = arrUseShifr[17].bUse; // 17 - Уполномоченные
		bUpolnRegO = arrUseShifr[18].bUse; // 203 - Уполн. рег. отд.
		bUpolnF = arrUseShifr[19].bUse; // 311 - Уполн. фин.

		sFP1031 = Tools.GETNORMIZB(H2connection,
				Integer.toString(idVBR), "1031");


		setTitle("Настройки входных и выходных форм");
		// HIDE_ON_CLOSE keeps the frame and its public fields alive after closing. Closing with
		// the window's own button sets neither bClickOK nor bClickExit.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setBounds(100, 100, 856, 754);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_contentPane.rowHeights = new int[] { 53, 0, 0, 0, 0 };
		// Only column 0 and row 1 get weight, so the tabbed area takes all extra space and the
		// button rows keep their preferred height.
		gbl_contentPane.columnWeights = new double[] { 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_contentPane.rowWeights = new double[] { 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPane.setLayout(gbl_contentPane);

		textPane = new JTextPane();
		textPane.setFont(new Font("Arial", Font.BOLD, 14));

		textPane.setBackground(UIManager.getColor("Button.background"));
		textPane.setEditable(false);

		GridBagConstraints gbc_textPane = new GridBagConstraints();
		gbc_textPane.gridwidth = 3;
		gbc_textPane.insets = new Insets(0, 0, 5, 0);
		gbc_textPane.fill = GridBagConstraints.BOTH;
		gbc_textPane.gridx = 0;
		gbc_textPane.gridy = 0;
		// Centring is applied while the document is still empty, so it covers the pane's single
		// paragraph, and text inserted into it later appears centred.
		StyledDocument doc = textPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
		contentPane.add(textPane, gbc_textPane);

		JPanel panel = new JPanel();
		// Clearing BOLD and ITALIC from the style gives a plain font: style 3 (BOLD|ITALIC) & ~1 &
		// ~2 = 0, which is PLAIN. The same idiom recurs for most components below.
		panel.setFont(panel.getFont().deriveFont(panel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 3;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 613, 0 };
		gbl_panel.rowHeights = new int[] { 308, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 0;
		panel.add(tabbedPane, gbc_tabbedPane);

		JPanel panel_DL = new JPanel();
		tabbedPane.addTab("Кандидат", null, panel_DL, null);
		// Tab styling uses the index the tab has when it is added. Tabs 0 to 10 are added in
		// order, and some are removed only at the end, so these calls must stay before the
		// removals.
		tabbedPane.setForegroundAt(0, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(0, SystemColor.info);
		GridBagLayout gbl_panel_DL = new GridBagLayout();
		gbl_panel_DL.columnWidths = new int[] { 0, 0 };
		gbl_panel_DL.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_DL.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_DL.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_DL.setLayout(gbl_panel_DL);
		JLabel lblNewLabel_3 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах о кандидате:</html>");
		lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 0;
		panel_DL.add(lblNewLabel_3, gbc_lblNewLabel_3);

		JPanel panelAddInfobjectDL = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectDL = new GridBagConstraints();
		gbc_panelAddInfobjectDL.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectDL.gridx = 0;
		gbc_panelAddInfobjectDL.gridy = 1;
		panel_DL.add(panelAddInfobjectDL, gbc_panelAddInfobjectDL);
		// Each tab's lower area uses a CardLayout holding a single pnlInfobject, so that panel
		// fills the area.
		panelAddInfobjectDL.setLayout(new CardLayout(0, 0));

		// Every pnlInfobject receives both the main connection and H2test, and H2test may be null
		// when the test copy failed.
		addPanelInfobject137 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "137");
		if (addPanelInfobject137 != null) {
			panelAddInfobjectDL.add(addPanelInfobject137, "pnlInfobject137");
			// setSize uses the holder's current size, which is still 0 by 0 before the frame is
			// laid out; the CardLayout sizes the card later.
			addPanelInfobject137.setSize(panelAddInfobjectDL.getWidth(), panelAddInfobjectDL.getHeight());
			addPanelInfobject137.setVisible(true);
			addPanelInfobject137.validate();
		} else {
			System.out.println("Panel pnlInfobject137 not created");
		}

		JPanel panel_PR = new JPanel();
		tabbedPane.addTab("Пропорциональный список", null, panel_PR, null);
		tabbedPane.setForegroundAt(1, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(1, SystemColor.info);
		GridBagLayout gbl_panel_PR = new GridBagLayout();
		gbl_panel_PR.columnWidths = new int[] { 0, 0 };
		gbl_panel_PR.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_PR.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_PR.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_PR.setLayout(gbl_panel_PR);
		JLabel lblNewLabel = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах о кандидатах пропорционального списка:</html>");
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_PR.add(lblNewLabel, gbc_lblNewLabel);

		JPanel panelAddInfobjectPR = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectPR = new GridBagConstraints();
		gbc_panelAddInfobjectPR.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectPR.gridx = 0;
		gbc_panelAddInfobjectPR.gridy = 1;
		panel_PR.add(panelAddInfobjectPR, gbc_panelAddInfobjectPR);
		panelAddInfobjectPR.setLayout(new CardLayout(0, 0));

		JPanel panel_MJ = new JPanel();
		tabbedPane.addTab("Мажоритарный список", null, panel_MJ, null);
		tabbedPane.setForegroundAt(2, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(2, SystemColor.info);
		GridBagLayout gbl_panel_MJ = new GridBagLayout();
		gbl_panel_MJ.columnWidths = new int[] { 0, 0 };
		gbl_panel_MJ.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_MJ.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_MJ.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_MJ.setLayout(gbl_panel_MJ);
		JLabel label_5 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчете о кандидатах мажоритарного списка:</html>");
		label_5.setFont(label_5.getFont().deriveFont(label_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_5.insets = new Insets(0, 0, 5, 0);
		gbc_label_5.gridx = 0;
		gbc_label_5.gridy = 0;
		panel_MJ.add(label_5, gbc_label_5);

		JPanel panelAddInfobjectMJ = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectMJ = new GridBagConstraints();
		gbc_panelAddInfobjectMJ.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectMJ.gridx = 0;
		gbc_panelAddInfobjectMJ.gridy = 1;
		panel_MJ.add(panelAddInfobjectMJ, gbc_panelAddInfobjectMJ);
		panelAddInfobjectMJ.setLayout(new CardLayout(0, 0));

		// The 148 panel is built and added even when bPR is false; its tab is removed later, but
		// the object remains and the template tools use it for GetConformityIdVibTest,
		// GetShablonFileName, CopyShifrSettingsToTestDB and the other helpers.
		addPanelInfobject148 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "148");
		if (addPanelInfobject148 != null) {
			panelAddInfobjectPR.add(addPanelInfobject148, "pnlInfobject148");
			addPanelInfobject148.setSize(panelAddInfobjectPR.getWidth(), panelAddInfobjectPR.getHeight());
			addPanelInfobject148.setVisible(true);
			addPanelInfobject148.validate();

			// Extra listeners on the panel's own view buttons write the dialog's current list
			// wording into the test database for the matching test election. Nothing happens when
			// H2test is null or no test election matches.
			addPanelInfobject148.btnViewPrintForm.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (H2test != null) {
						String sIdVibTest = addPanelInfobject148.GetConformityIdVibTest(H2connection, H2test,
								Integer.toString(idVBR));
						if (!"".equals(sIdVibTest) && sIdVibTest != null) {
							ApplyChangesDocParamNastr(H2test, sIdVibTest);
						}
					}
				}
			});

			// The same transfer is attached to the application-form view button.
			addPanelInfobject148.btnViewZayav.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (H2test != null) {
						String sIdVibTest = addPanelInfobject148.GetConformityIdVibTest(H2connection, H2test,
								Integer.toString(idVBR));
						if (!"".equals(sIdVibTest) && sIdVibTest != null) {
							ApplyChangesDocParamNastr(H2test, sIdVibTest);
						}
					}
				}
			});

			// The same transfer is attached to the machine-readable view button.
			addPanelInfobject148.btnViewMachine.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (H2test != null) {
						String sIdVibTest = addPanelInfobject148.GetConformityIdVibTest(H2connection, H2test,
								Integer.toString(idVBR));
						if (!"".equals(sIdVibTest) && sIdVibTest != null) {
							ApplyChangesDocParamNastr(H2test, sIdVibTest);
						}
					}
				}
			});

		} else {
			System.out.println("Panel pnlInfobject148 not created");
		}

		JPanel panel_MJ_O = new JPanel();
		tabbedPane.addTab("Кандидат мажоритарного округа", null, panel_MJ_O, null);
		tabbedPane.setForegroundAt(3, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(3, SystemColor.info);
		GridBagLayout gbl_panel_MJ_O = new GridBagLayout();
		gbl_panel_MJ_O.columnWidths = new int[] { 0, 0 };
		gbl_panel_MJ_O.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_MJ_O.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_MJ_O.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_MJ_O.setLayout(gbl_panel_MJ_O);
		JLabel label_3 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчете о кандидате мажоритарного округа:</html>");
		label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_3.insets = new Insets(0, 0, 5, 0);
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panel_MJ_O.add(label_3, gbc_label_3);

		JPanel panelAddInfobjectMJ_O = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectMJ_O = new GridBagConstraints();
		gbc_panelAddInfobjectMJ_O.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectMJ_O.gridx = 0;
		gbc_panelAddInfobjectMJ_O.gridy = 1;
		panel_MJ_O.add(panelAddInfobjectMJ_O, gbc_panelAddInfobjectMJ_O);
		panelAddInfobjectMJ_O.setLayout(new CardLayout(0, 0));

		// Tab 3 is enabled explicitly; whether it stays is decided later by bMJ_O.
		tabbedPane.setEnabledAt(3, true);
		// Panel 189 goes into the holder of tab 2, created above, while 316 goes into tab 3's
		// holder below.
		addPanelInfobject189 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "189");
		if (addPanelInfobject189 != null) {
			panelAddInfobjectMJ.add(addPanelInfobject189, "pnlInfobject189");
			addPanelInfobject189.setSize(panelAddInfobjectMJ.getWidth(), panelAddInfobjectMJ.getHeight());
			addPanelInfobject189.setVisible(true);
			addPanelInfobject189.validate();

			// As for 148, the three view buttons of 189 write the dialog wording to the test
			// database.
			addPanelInfobject189.btnViewPrintForm.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (H2test != null) {
						String sIdVibTest = addPanelInfobject189.GetConformityIdVibTest(H2connection, H2test,
								Integer.toString(idVBR));
						if (!"".equals(sIdVibTest) && sIdVibTest != null) {
							ApplyChangesDocParamNastr(H2test, sIdVibTest);
						}
					}
				}
			});

			addPanelInfobject189.btnViewZayav.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (H2test != null) {
						String sIdVibTest = addPanelInfobject189.GetConformityIdVibTest(H2connection, H2test,
								Integer.toString(idVBR));
						if (!"".equals(sIdVibTest) && sIdVibTest != null) {
							ApplyChangesDocParamNastr(H2test, sIdVibTest);
						}
					}
				}
			});

			addPanelInfobject189.btnViewMachine.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (H2test != null) {
						String sIdVibTest = addPanelInfobject189.GetConformityIdVibTest(H2connection, H2test,
								Integer.toString(idVBR));
						if (!"".equals(sIdVibTest) && sIdVibTest != null) {
							ApplyChangesDocParamNastr(H2test, sIdVibTest);
						}
					}
				}
			});

		} else {
			System.out.println("Panel pnlInfobject189 not created");
		}

		// The 316 panel gets no extra listeners here, so its view buttons do not write the dialog
		// wording to the test database.
		addPanelInfobject316 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "316");
		if (addPanelInfobject316 != null) {
			panelAddInfobjectMJ_O.add(addPanelInfobject316, "pnlInfobject316");
			addPanelInfobject316.setSize(panelAddInfobjectMJ_O.getWidth(), panelAddInfobjectMJ_O.getHeight());
			addPanelInfobject316.setVisible(true);
			addPanelInfobject316.validate();
		} else {
			System.out.println("Panel pnlInfobject189 not created");
		}

		JPanel panel_DoverMJokr = new JPanel();
		tabbedPane.addTab("Доверенные кандидатов мажоритарного округа", null, panel_DoverMJokr, null);
		tabbedPane.setForegroundAt(4, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(4, SystemColor.info);
		GridBagLayout gbl_panel_DoverMJokr = new GridBagLayout();
		gbl_panel_DoverMJokr.columnWidths = new int[] { 0, 0 };
		gbl_panel_DoverMJokr.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_DoverMJokr.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_DoverMJokr.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_DoverMJokr.setLayout(gbl_panel_DoverMJokr);
		JLabel lblNewLabel_4 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах о доверенных лицах кандидатов мажоритарного округа:</html>");
		lblNewLabel_4.setFont(lblNewLabel_4.getFont().deriveFont(lblNewLabel_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 0;
		panel_DoverMJokr.add(lblNewLabel_4, gbc_lblNewLabel_4);

		JPanel panelAddInfobjectDoverMJokr = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectDoverMJokr = new GridBagConstraints();
		gbc_panelAddInfobjectDoverMJokr.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectDoverMJokr.gridx = 0;
		gbc_panelAddInfobjectDoverMJokr.gridy = 1;
		panel_DoverMJokr.add(panelAddInfobjectDoverMJokr, gbc_panelAddInfobjectDoverMJokr);
		panelAddInfobjectDoverMJokr.setLayout(new CardLayout(0, 0));

		// Panel 29 goes on tab 4, which is removed later unless bDoverKand is set.
		addPanelInfobject29 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "29");
		if (addPanelInfobject29 != null) {
			panelAddInfobjectDoverMJokr.add(addPanelInfobject29, "pnlInfobject29");
			addPanelInfobject29.setSize(panelAddInfobjectDoverMJokr.getWidth(), panelAddInfobjectDoverMJokr.getHeight());
			addPanelInfobject29.setVisible(true);
			addPanelInfobject29.validate();
		} else {
			System.out.println("Panel pnlInfobject29 not created");
		}

		JPanel panel_DoverIO = new JPanel();
		panel_DoverIO.setFont(panel_DoverIO.getFont().deriveFont(panel_DoverIO.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		tabbedPane.addTab("Доверенные лица избирательного объединения", null, panel_DoverIO, null);
		tabbedPane.setBackgroundAt(5, SystemColor.info);
		tabbedPane.setForegroundAt(5, SystemColor.textHighlight);
		GridBagLayout gbl_panel_DoverIO = new GridBagLayout();
		gbl_panel_DoverIO.columnWidths = new int[] { 0, 0 };
		gbl_panel_DoverIO.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_DoverIO.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_DoverIO.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_DoverIO.setLayout(gbl_panel_DoverIO);
		JLabel lblNewLabel_5 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах о доверенных лицах кандидатов избирательного объединения:</html>");
		lblNewLabel_5.setFont(lblNewLabel_5.getFont().deriveFont(lblNewLabel_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 0;
		panel_DoverIO.add(lblNewLabel_5, gbc_lblNewLabel_5);

		JPanel panelAddInfobjectDoverIO = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectDoverIO = new GridBagConstraints();
		gbc_panelAddInfobjectDoverIO.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectDoverIO.gridx = 0;
		gbc_panelAddInfobjectDoverIO.gridy = 1;
		panel_DoverIO.add(panelAddInfobjectDoverIO, gbc_panelAddInfobjectDoverIO);
		panelAddInfobjectDoverIO.setLayout(new CardLayout(0, 0));

		addPanelInfobject144 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "144");
		if (addPanelInfobject144 != null) {
			panelAddInfobjectDoverIO.add(addPanelInfobject144, "pnlInfobject144");
			addPanelInfobject144.setSize(panelAddInfobjectDoverIO.getWidth(), panelAddInfobjectDoverIO.getHeight());
			addPanelInfobject144.setVisible(true);
			addPanelInfobject144.validate();
		} else {
			System.out.println("Panel pnlInfobject144 not created");
		}

		JPanel panel_DoverKand = new JPanel();
		tabbedPane.addTab("Доверенные лица кандидата", null, panel_DoverKand, null);
		tabbedPane.setForegroundAt(6, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(6, SystemColor.info);
		GridBagLayout gbl_panel_DoverKand = new GridBagLayout();
		gbl_panel_DoverKand.columnWidths = new int[] { 0, 0 };
		gbl_panel_DoverKand.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_DoverKand.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_DoverKand.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_DoverKand.setLayout(gbl_panel_DoverKand);
		JLabel lblNewLabel_6 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах о доверенных лицах кандидата на выборную должность:</html>");
		lblNewLabel_6.setFont(lblNewLabel_6.getFont().deriveFont(lblNewLabel_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 0;
		panel_DoverKand.add(lblNewLabel_6, gbc_lblNewLabel_6);

		JPanel panelAddInfobjectDoverKand = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectDoverKand = new GridBagConstraints();
		gbc_panelAddInfobjectDoverKand.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectDoverKand.gridx = 0;
		gbc_panelAddInfobjectDoverKand.gridy = 1;
		panel_DoverKand.add(panelAddInfobjectDoverKand, gbc_panelAddInfobjectDoverKand);
		panelAddInfobjectDoverKand.setLayout(new CardLayout(0, 0));

		// Panel 145 goes on tab 6, which is removed unless bDover_k145 is set.
		addPanelInfobject145 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "145");
		if (addPanelInfobject145 != null) {
			panelAddInfobjectDoverKand.add(addPanelInfobject145, "pnlInfobject145");
			addPanelInfobject145.setSize(panelAddInfobjectDoverKand.getWidth(), panelAddInfobjectDoverKand.getHeight());
			addPanelInfobject145.setVisible(true);
			addPanelInfobject145.validate();
		} else {
			System.out.println("Panel pnlInfobject145 not created");
		}

		JPanel panel_Upoln = new JPanel();
		tabbedPane.addTab("Уполномоченные избирательного объединения", null, panel_Upoln, null);
		tabbedPane.setForegroundAt(7, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(7, SystemColor.info);
		GridBagLayout gbl_panel_Upoln = new GridBagLayout();
		gbl_panel_Upoln.columnWidths = new int[] { 0, 0 };
		gbl_panel_Upoln.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_Upoln.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_Upoln.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_Upoln.setLayout(gbl_panel_Upoln);
		JLabel lblNewLabel_7 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах об уполномоченных представителях избирательных коллективов:</html>");
		lblNewLabel_7.setFont(lblNewLabel_7.getFont().deriveFont(lblNewLabel_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
		gbc_lblNewLabel_7.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_7.gridx = 0;
		gbc_lblNewLabel_7.gridy = 0;
		panel_Upoln.add(lblNewLabel_7, gbc_lblNewLabel_7);

		JPanel panelAddInfobjectUpoln = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectUpoln = new GridBagConstraints();
		gbc_panelAddInfobjectUpoln.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectUpoln.gridx = 0;
		gbc_panelAddInfobjectUpoln.gridy = 1;
		panel_Upoln.add(panelAddInfobjectUpoln, gbc_panelAddInfobjectUpoln);
		panelAddInfobjectUpoln.setLayout(new CardLayout(0, 0));

		addPanelInfobject17 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "17");
		if (addPanelInfobject17 != null) {
			panelAddInfobjectUpoln.add(addPanelInfobject17, "pnlInfobject17");
			addPanelInfobject17.setSize(panelAddInfobjectUpoln.getWidth(), panelAddInfobjectUpoln.getHeight());
			addPanelInfobject17.setVisible(true);
			addPanelInfobject17.validate();
		} else {
			System.out.println("Panel pnlInfobject17 not created");
		}

		JPanel panel_UpolnF = new JPanel();
		tabbedPane.addTab("Уполномоченные от кандидата", null, panel_UpolnF, null);
		tabbedPane.setForegroundAt(8, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(8, SystemColor.info);
		GridBagLayout gbl_panel_UpolnF = new GridBagLayout();
		gbl_panel_UpolnF.columnWidths = new int[] { 0, 0 };
		gbl_panel_UpolnF.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_UpolnF.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_UpolnF.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_UpolnF.setLayout(gbl_panel_UpolnF);
		JLabel lblNewLabel_9 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах об уполномоченных представителях по финансовым вопросам:</html>");
		lblNewLabel_9.setFont(lblNewLabel_9.getFont().deriveFont(lblNewLabel_9.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_9 = new GridBagConstraints();
		gbc_lblNewLabel_9.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_9.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_9.gridx = 0;
		gbc_lblNewLabel_9.gridy = 0;
		panel_UpolnF.add(lblNewLabel_9, gbc_lblNewLabel_9);

		JPanel panelAddInfobjectUpolnF = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectUpolnF = new GridBagConstraints();
		gbc_panelAddInfobjectUpolnF.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectUpolnF.gridx = 0;
		gbc_panelAddInfobjectUpolnF.gridy = 1;
		panel_UpolnF.add(panelAddInfobjectUpolnF, gbc_panelAddInfobjectUpolnF);
		panelAddInfobjectUpolnF.setLayout(new CardLayout(0, 0));

		// Tab 9's holder receives panel 203 below; the tab is removed unless bUpolnRegO is set.
		JPanel panel_UpolnRegO = new JPanel();
		tabbedPane.addTab("Уполномоченные региональных отделений", null, panel_UpolnRegO, null);
		tabbedPane.setForegroundAt(9, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(9, SystemColor.info);
		GridBagLayout gbl_panel_UpolnRegO = new GridBagLayout();
		gbl_panel_UpolnRegO.columnWidths = new int[] { 0, 0 };
		gbl_panel_UpolnRegO.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_UpolnRegO.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_UpolnRegO.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_UpolnRegO.setLayout(gbl_panel_UpolnRegO);
		JLabel lblNewLabel_8 = new JLabel(
				"<html>Настройка обязательности заполнения и порядка следования данных в отчетах об уполномоченных представителях региональных отделений партий:</html>");
		lblNewLabel_8.setFont(lblNewLabel_8.getFont().deriveFont(lblNewLabel_8.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_8 = new GridBagConstraints();
		gbc_lblNewLabel_8.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_8.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_8.gridx = 0;
		gbc_lblNewLabel_8.gridy = 0;
		panel_UpolnRegO.add(lblNewLabel_8, gbc_lblNewLabel_8);

		JPanel panelAddInfobjectUpolnRegO = new JPanel();
		GridBagConstraints gbc_panelAddInfobjectUpolnRegO = new GridBagConstraints();
		gbc_panelAddInfobjectUpolnRegO.fill = GridBagConstraints.BOTH;
		gbc_panelAddInfobjectUpolnRegO.gridx = 0;
		gbc_panelAddInfobjectUpolnRegO.gridy = 1;
		panel_UpolnRegO.add(panelAddInfobjectUpolnRegO, gbc_panelAddInfobjectUpolnRegO);
		panelAddInfobjectUpolnRegO.setLayout(new CardLayout(0, 0));

		addPanelInfobject203 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "203");
		if (addPanelInfobject203 != null) {
			panelAddInfobjectUpolnRegO.add(addPanelInfobject203, "pnlInfobject203");
			addPanelInfobject203.setSize(panelAddInfobjectUpolnRegO.getWidth(), panelAddInfobjectUpolnRegO.getHeight());
			addPanelInfobject203.setVisible(true);
			addPanelInfobject203.validate();
		} else {
			System.out.println("Panel pnlInfobject203 not created");
		}

		// Panel 311 fills the holder of tab 8, which was created before tab 9.
		addPanelInfobject311 = new pnlInfobject(H2connection, H2test, Integer.toString(idVBR), "311");
		if (addPanelInfobject311 != null) {
			panelAddInfobjectUpolnF.add(addPanelInfobject311, "pnlInfobject311");
			addPanelInfobject311.setSize(panelAddInfobjectUpolnF.getWidth(), panelAddInfobjectUpolnF.getHeight());
			addPanelInfobject311.setVisible(true);
			addPanelInfobject311.validate();
		} else {
			System.out.println("Panel pnlInfobject311 not created");
		}

		JButton buttonExit = new JButton("Отмена");
		// Cancel only sets the flags and hides the window; nothing is written to any database.
		buttonExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				bClickOK = false;
				bClickExit = true;
				setVisible(false);
			}
		});

		JButton buttonOk = new JButton("Далее");
		// Saving order: each enabled panel commits to H2connection, and when ORAconnection exists
		// its INFOBJECT_PRINT rows are then refreshed from INFOBJECT_TXT read through
		// H2connection. List wording then goes to DOCPARAMNASTR and INITPARAMETERS. Each transfer
		// runs after its own panel's CommitChanged.
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				bClickOK = true;
				bClickExit = false;

				// Panel 137 is gated by sShifrUnion rather than by a use flag, and it has no
				// INFOBJECT_PRINT transfer.
				if ("137".equals(sShifrUnion)) {
					addPanelInfobject137.CommitChanged(H2connection, Integer.toString(idVBR));
				}

				if (bPR) {
					addPanelInfobject148.CommitChanged(H2connection, Integer.toString(idVBR));

					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "148");
				}

				if (bMJ) {
					addPanelInfobject189.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "189");
				}

				if (bMJ_O) {
					addPanelInfobject316.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null) {
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "316");
					}
				}

				if (bDoverKand) {
					addPanelInfobject29.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "29");
				}

				if (bDoverIO) {
					addPanelInfobject144.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "144");
				}

				if (bDover_k145) {
					addPanelInfobject145.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "145");
				}

				if (bUpoln) {
					addPanelInfobject17.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "17");
				}

				if (bUpolnRegO) {
					addPanelInfobject203.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "203");
				}

				if (bUpolnF) {
					addPanelInfobject311.CommitChanged(H2connection, Integer.toString(idVBR));
					if (ORAconnection != null)
						ApplyChangesORAInfobject_Print(ORAconnection, H2connection, sVrnVib, idVBR, "311");
				}

				// DOCPARAMNASTR is keyed by the numeric election id, INITPARAMETERS by sVrnVib.
				ApplyChangesDocParamNastr(H2connection, Integer.toString(idVBR));
				ApplyChangesToSettingsDB(sVrnVib);

				// The window is hidden rather than disposed, so the caller can still read bClickOK
				// and bClickExit.
				setVisible(false);
			}
		});

		btnHelpEditForm = new JButton("Помощь по редактированию шаблонов");
		btnHelpEditForm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				HelpWindow(0);
			}
		});
		btnHelpEditForm.setFont(
				btnHelpEditForm.getFont().deriveFont(btnHelpEditForm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelpEditForm = new GridBagConstraints();
		gbc_btnHelpEditForm.anchor = GridBagConstraints.WEST;
		gbc_btnHelpEditForm.insets = new Insets(0, 0, 5, 5);
		gbc_btnHelpEditForm.gridx = 0;
		gbc_btnHelpEditForm.gridy = 2;
		contentPane.add(btnHelpEditForm, gbc_btnHelpEditForm);

		GridBagConstraints gbc_buttonOk = new GridBagConstraints();
		gbc_buttonOk.anchor = GridBagConstraints.EAST;
		gbc_buttonOk.insets = new Insets(0, 0, 5, 5);
		gbc_buttonOk.gridx = 1;
		gbc_buttonOk.gridy = 2;
		contentPane.add(buttonOk, gbc_buttonOk);
		GridBagConstraints gbc_buttonExit = new GridBagConstraints();
		gbc_buttonExit.insets = new Insets(0, 0, 5, 0);
		gbc_buttonExit.gridx = 2;
		gbc_buttonExit.gridy = 2;
		contentPane.add(buttonExit, gbc_buttonExit);

		btnHelpViewForm = new JButton("Помощь по просмотру тестового документа");
		btnHelpViewForm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpWindow(1);
			}
		});
		btnHelpViewForm.setFont(
				btnHelpViewForm.getFont().deriveFont(btnHelpViewForm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelpViewForm = new GridBagConstraints();
		gbc_btnHelpViewForm.anchor = GridBagConstraints.WEST;
		gbc_btnHelpViewForm.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelpViewForm.gridx = 0;
		gbc_btnHelpViewForm.gridy = 3;
		contentPane.add(btnHelpViewForm, gbc_btnHelpViewForm);

		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setFont(scrollPane.getFont().deriveFont(scrollPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// Tab 10 holds the list-wording settings shared by all objects, plus the template tools.
		tabbedPane.addTab("Дополнительные настройки списков", null, scrollPane, null);
		tabbedPane.setForegroundAt(10, SystemColor.textHighlight);
		tabbedPane.setBackgroundAt(10, SystemColor.info);

		panel_RG = new JPanel();
		panel_RG.setPreferredSize(new Dimension(9, 10));
		panel_RG.setMinimumSize(new Dimension(5, 10));
		scrollPane.setViewportView(panel_RG);
		GridBagLayout gbl_panel_RG = new GridBagLayout();
		gbl_panel_RG.columnWidths = new int[] { 0, 0 };
		// These arrays belong to the same GridBagLayout that the constructor later fetches as
		// layout, so zeroing rowHeights[0] or [1] shrinks that section.
		gbl_panel_RG.rowHeights = new int[] { 200, 67, 45, 31, 0, 81, 0 };
		gbl_panel_RG.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_RG.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_RG.setLayout(gbl_panel_RG);

		panel_2 = new JPanel();
		panel_2.setMinimumSize(new Dimension(5, 10));
		panel_2.setBorder(new TitledBorder(null, "Настройка отчета со списком кандидатов по пропорциональной системе",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 153, 255)));
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_RG.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 20, 20, 0, 0, 0, 0, 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		JLabel lblNewLabel_1 = new JLabel("Наименование списка:");
		lblNewLabel_1.setFont(
				lblNewLabel_1.getFont().deriveFont(lblNewLabel_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		panel_2.add(lblNewLabel_1, gbc_lblNewLabel_1);

		textFieldNameSpisRG = new JTextField();
		textFieldNameSpisRG.setMinimumSize(new Dimension(6, 21));
		GridBagConstraints gbc_textFieldNameSpisRG = new GridBagConstraints();
		gbc_textFieldNameSpisRG.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldNameSpisRG.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldNameSpisRG.gridx = 1;
		gbc_textFieldNameSpisRG.gridy = 0;
		panel_2.add(textFieldNameSpisRG, gbc_textFieldNameSpisRG);
		textFieldNameSpisRG.setColumns(10);

		JLabel label_4 = new JLabel("Наименование списка в родительном падеже:");
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.anchor = GridBagConstraints.EAST;
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 1;
		panel_2.add(label_4, gbc_label_4);

		textFieldNameSpisRG_rod = new JTextField();
		GridBagConstraints gbc_textFieldNameSpisRG_rod = new GridBagConstraints();
		gbc_textFieldNameSpisRG_rod.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldNameSpisRG_rod.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldNameSpisRG_rod.gridx = 1;
		gbc_textFieldNameSpisRG_rod.gridy = 1;
		panel_2.add(textFieldNameSpisRG_rod, gbc_textFieldNameSpisRG_rod);
		textFieldNameSpisRG_rod.setColumns(10);

		JLabel lblNullRG = new JLabel("Общая часть списка:");
		GridBagConstraints gbc_lblNullRG = new GridBagConstraints();
		gbc_lblNullRG.insets = new Insets(0, 0, 5, 5);
		gbc_lblNullRG.gridx = 0;
		gbc_lblNullRG.gridy = 2;
		panel_2.add(lblNullRG, gbc_lblNullRG);
		lblNullRG.setFont(
				lblNullRG.getFont().deriveFont(lblNullRG.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

		textFieldNullRG = new JTextField();
		GridBagConstraints gbc_textFieldNullRG = new GridBagConstraints();
		gbc_textFieldNullRG.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldNullRG.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldNullRG.gridx = 1;
		gbc_textFieldNullRG.gridy = 2;
		panel_2.add(textFieldNullRG, gbc_textFieldNullRG);
		// Initial text only. For unions other than 137 it is replaced by the settings database or
		// the derived default, which can be an empty string.
		textFieldNullRG.setText("Общая часть");
		textFieldNullRG.setColumns(10);

		JLabel lblNewLabel_2 = new JLabel("Региональная (территориальная) часть:");
		lblNewLabel_2.setFont(
				lblNewLabel_2.getFont().deriveFont(lblNewLabel_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 3;
		panel_2.add(lblNewLabel_2, gbc_lblNewLabel_2);

		textFieldNameTerrRG = new JTextField();
		GridBagConstraints gbc_textFieldNameTerrRG = new GridBagConstraints();
		gbc_textFieldNameTerrRG.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldNameTerrRG.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldNameTerrRG.gridx = 1;
		gbc_textFieldNameTerrRG.gridy = 3;
		panel_2.add(textFieldNameTerrRG, gbc_textFieldNameTerrRG);
		textFieldNameTerrRG.setColumns(10);

		JLabel lblNewLabel_10 = new JLabel("Региональная (территориальная группа) :");
		lblNewLabel_10.setFont(
				lblNewLabel_10.getFont().deriveFont(lblNewLabel_10.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_10 = new GridBagConstraints();
		gbc_lblNewLabel_10.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_10.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_10.gridx = 0;
		gbc_lblNewLabel_10.gridy = 4;
		panel_2.add(lblNewLabel_10, gbc_lblNewLabel_10);

		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setFont(scrollPane_1.getFont().deriveFont(scrollPane_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 1;
		gbc_scrollPane_1.gridy = 4;
		panel_2.add(scrollPane_1, gbc_scrollPane_1);

		textAreaTerrGroupProp = new JTextArea();
		textAreaTerrGroupProp.setPreferredSize(new Dimension(4, 35));
		textAreaTerrGroupProp
				.setFont(textAreaTerrGroupProp.getFont().deriveFont(textAreaTerrGroupProp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// Placeholder text that stays unless INITPARAMETERS supplies a value, because the derived
		// defaults do not set this field.
		textAreaTerrGroupProp.setText("<наименование> территориальная группа № <номер> ");
		textAreaTerrGroupProp.setLineWrap(true);
		textAreaTerrGroupProp.setWrapStyleWord(true);
		scrollPane_1.setViewportView(textAreaTerrGroupProp);

		JLabel lblNewLabel_11 = new JLabel("Список формируется по.. (в наименование списка) :");
		lblNewLabel_11.setFont(
				lblNewLabel_11.getFont().deriveFont(lblNewLabel_11.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_11 = new GridBagConstraints();
		gbc_lblNewLabel_11.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_11.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_11.gridx = 0;
		gbc_lblNewLabel_11.gridy = 5;
		panel_2.add(lblNewLabel_11, gbc_lblNewLabel_11);

		textFieldFormirSpisProp = new JTextField();
		// The defaults of both "formed by" fields survive unless the settings database holds saved
		// values.
		textFieldFormirSpisProp.setText("по единому избирательному округу");
		textFieldFormirSpisProp
				.setFont(textFieldFormirSpisProp.getFont().deriveFont(textFieldFormirSpisProp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_textFieldFormirSpisProp = new GridBagConstraints();
		gbc_textFieldFormirSpisProp.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldFormirSpisProp.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFormirSpisProp.gridx = 1;
		gbc_textFieldFormirSpisProp.gridy = 5;
		panel_2.add(textFieldFormirSpisProp, gbc_textFieldFormirSpisProp);
		textFieldFormirSpisProp.setColumns(10);

		chckbxPrNotViewPropSostRG = new JCheckBox(
				"Не отображать состав региональной группы в пропорциональном списке");
		chckbxPrNotViewPropSostRG.setFont(chckbxPrNotViewPropSostRG.getFont()
				.deriveFont(chckbxPrNotViewPropSostRG.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxPrNotViewPropSostRG = new GridBagConstraints();
		gbc_chckbxPrNotViewPropSostRG.gridwidth = 2;
		gbc_chckbxPrNotViewPropSostRG.anchor = GridBagConstraints.WEST;
		gbc_chckbxPrNotViewPropSostRG.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxPrNotViewPropSostRG.gridx = 0;
		gbc_chckbxPrNotViewPropSostRG.gridy = 6;
		panel_2.add(chckbxPrNotViewPropSostRG, gbc_chckbxPrNotViewPropSostRG);

		JPanel panel_3 = new JPanel();
		// panel_3 with the title panes is hidden here and never shown, but its panes still feed
		// the TITLE*_OUT columns on save.
		panel_3.setVisible(false);
		panel_3.setPreferredSize(new Dimension(10, 30));
		panel_3.setMaximumSize(new Dimension(32767, 30));

		JPanel panel_1 = new JPanel();
		panel_1.setMinimumSize(new Dimension(10, 0));
		panel_1.setBorder(
				new TitledBorder(UIManager.getBorder("TitledBorder.border"),
						"Настройка отчета со списком кандидатов по мажоритарной системе", TitledBorder.LEADING,
						TitledBorder.TOP, null, new Color(51, 153, 255)));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel_RG.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		JLabel lblNewLabel_12 = new JLabel("Список формируется по.. (в наименование списка):");
		lblNewLabel_12.setFont(
				lblNewLabel_12.getFont().deriveFont(lblNewLabel_12.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_12 = new GridBagConstraints();
		gbc_lblNewLabel_12.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_12.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_12.gridx = 0;
		gbc_lblNewLabel_12.gridy = 0;
		panel_1.add(lblNewLabel_12, gbc_lblNewLabel_12);

		textFieldFormirSpisMaj = new JTextField();
		textFieldFormirSpisMaj.setMinimumSize(new Dimension(29, 19));
		textFieldFormirSpisMaj.setPreferredSize(new Dimension(28, 19));
		textFieldFormirSpisMaj.setText("по мажоритарным избирательным округам");
		textFieldFormirSpisMaj
				.setFont(textFieldFormirSpisMaj.getFont().deriveFont(textFieldFormirSpisMaj.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_textFieldFormirSpisMaj = new GridBagConstraints();
		gbc_textFieldFormirSpisMaj.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldFormirSpisMaj.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFormirSpisMaj.gridx = 1;
		gbc_textFieldFormirSpisMaj.gridy = 0;
		panel_1.add(textFieldFormirSpisMaj, gbc_textFieldFormirSpisMaj);
		textFieldFormirSpisMaj.setColumns(10);

		chckbxPrNotViewMajNameOkr = new JCheckBox(
				"Не отображать заголовок с наименованием округа в мажоритарном списке");
		chckbxPrNotViewMajNameOkr.setFont(chckbxPrNotViewMajNameOkr.getFont()
				.deriveFont(chckbxPrNotViewMajNameOkr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxPrNotViewMajNameOkr = new GridBagConstraints();
		gbc_chckbxPrNotViewMajNameOkr.gridwidth = 2;
		gbc_chckbxPrNotViewMajNameOkr.anchor = GridBagConstraints.WEST;
		gbc_chckbxPrNotViewMajNameOkr.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxPrNotViewMajNameOkr.gridx = 0;
		gbc_chckbxPrNotViewMajNameOkr.gridy = 1;
		panel_1.add(chckbxPrNotViewMajNameOkr, gbc_chckbxPrNotViewMajNameOkr);

		panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 2;
		panel_RG.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[] { 352, 54, 0 };
		gbl_panel_4.rowHeights = new int[] { 50, 0 };
		gbl_panel_4.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_4.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_4.setLayout(gbl_panel_4);

		JLabel lblNewLabel_13 = new JLabel(
				"<html><center>Наименование любого другого избирательного округа<br>(в отчет о согласии баллотироваться \u2013 не выдвигался по.. )</center></html>");
		lblNewLabel_13.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		lblNewLabel_13.setFont(
				lblNewLabel_13.getFont().deriveFont(lblNewLabel_13.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		lblNewLabel_13.setPreferredSize(new Dimension(100, 14));

		GridBagConstraints gbc_lblNewLabel_13 = new GridBagConstraints();
		gbc_lblNewLabel_13.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_13.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_13.gridx = 0;
		gbc_lblNewLabel_13.gridy = 0;
		panel_4.add(lblNewLabel_13, gbc_lblNewLabel_13);

		textFieldNameOtherIZO = new JTextField();
		textFieldNameOtherIZO.setText("избирательному округу");
		textFieldNameOtherIZO
				.setFont(textFieldNameOtherIZO.getFont().deriveFont(textFieldNameOtherIZO.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_textFieldNameOtherIZO = new GridBagConstraints();
		gbc_textFieldNameOtherIZO.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldNameOtherIZO.gridx = 1;
		gbc_textFieldNameOtherIZO.gridy = 0;
		panel_4.add(textFieldNameOtherIZO, gbc_textFieldNameOtherIZO);
		textFieldNameOtherIZO.setColumns(10);

		// The footnote checkbox sits outside panels 1, 2 and 4, so it stays visible for every
		// union kind.
		chckbxDIfootnote = new JCheckBox(
				"отображать сноски в отчете о доходах и имуществе");
		chckbxDIfootnote.setFont(chckbxDIfootnote.getFont().deriveFont(chckbxDIfootnote.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxDIfootnote = new GridBagConstraints();
		gbc_chckbxDIfootnote.anchor = GridBagConstraints.WEST;
		gbc_chckbxDIfootnote.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxDIfootnote.gridx = 0;
		gbc_chckbxDIfootnote.gridy = 3;
		panel_RG.add(chckbxDIfootnote, gbc_chckbxDIfootnote);

		JPanel panel_DopReport = new JPanel();
		panel_DopReport.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"),
				"Просмотр, редактирование шаблонов", TitledBorder.LEADING, TitledBorder.TOP, null,
				new Color(51, 153, 255)));
		GridBagConstraints gbc_panel_DopReport = new GridBagConstraints();
		gbc_panel_DopReport.insets = new Insets(0, 0, 5, 0);
		gbc_panel_DopReport.fill = GridBagConstraints.BOTH;
		gbc_panel_DopReport.gridx = 0;
		gbc_panel_DopReport.gridy = 4;
		panel_RG.add(panel_DopReport, gbc_panel_DopReport);
		GridBagLayout gbl_panel_DopReport = new GridBagLayout();
		gbl_panel_DopReport.columnWidths = new int[] { 0, 0 };
		gbl_panel_DopReport.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel_DopReport.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_DopReport.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		panel_DopReport.setLayout(gbl_panel_DopReport);

		JLabel label_6 = new JLabel("Наименование печатной формы:");
		label_6.setFont(label_6.getFont().deriveFont(label_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_6.insets = new Insets(0, 0, 5, 0);
		gbc_label_6.gridx = 0;
		gbc_label_6.gridy = 0;
		panel_DopReport.add(label_6, gbc_label_6);

		cmbNameRpt = new JComboBox();
		cmbNameRpt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String sTemp = "";
				@SuppressWarnings("unchecked")
				JComboBox<String> temp = (JComboBox<String>) arg0.getSource();
				sTemp = (String) temp.getSelectedItem();

			}
		});
		cmbNameRpt.setPreferredSize(new Dimension(28, 19));
		cmbNameRpt.setMinimumSize(new Dimension(28, 19));
		cmbNameRpt.setBackground(Color.WHITE);
		cmbNameRpt.setFont(cmbNameRpt.getFont().deriveFont(cmbNameRpt.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbNameRpt = new GridBagConstraints();
		gbc_cmbNameRpt.fill = GridBagConstraints.BOTH;
		gbc_cmbNameRpt.insets = new Insets(0, 0, 5, 0);
		gbc_cmbNameRpt.gridx = 0;
		gbc_cmbNameRpt.gridy = 1;
		panel_DopReport.add(cmbNameRpt, gbc_cmbNameRpt);

		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.fill = GridBagConstraints.BOTH;
		gbc_panel_5.gridx = 0;
		gbc_panel_5.gridy = 2;
		panel_DopReport.add(panel_5, gbc_panel_5);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel_5.rowHeights = new int[] { 0, 0 };
		gbl_panel_5.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_5.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_5.setLayout(gbl_panel_5);

		JButton btnViewPrintForm = new JButton("Просмотр тестового документа");
		btnViewPrintForm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Preview flow: the report code comes from the combo, and the test election is
				// matched through the 148 panel. The union id is taken from the test data, and the
				// current wording is written to the test DOCPARAMNASTR. Print settings of the
				// chosen object are then copied into the test database, and ListsForImportReport
				// runs on the event queue. Without H2test, or without a matching test election,
				// nothing happens and no message is shown.
				codeRpt = GetExternalRptCode();
				if (!"".equals(codeRpt) && codeRpt != null) {

					if (H2test != null) {
						String sIdVibTest = addPanelInfobject148.GetConformityIdVibTest(H2connection, H2test,
								Integer.toString(idVBR));
						if (!"".equals(sIdVibTest) && sIdVibTest != null) {
							// sIDUnionTest is both a report argument and the IDUNION filter passed
							// to GetTestIdCandForView.
							sIDUnionTest = addPanelInfobject148.GetIdUnionTestFromIdVib(H2test, sIdVibTest);

							ApplyChangesDocParamNastr(H2test, sIdVibTest);

							boolean bStop = false;
							arIdTest = new ArrayList<>();
							sVidKomiss = "";

							// This chain decides which object's settings are copied and which id
							// goes to arIdTest. Union 137 adds the union id itself with shifr 137;
							// report code 12 uses 316 or 148 depending on the commission kind; any
							// other code adds a T_148 candidate.
							if ("137".equals(sShifrUnion)) {
								addPanelInfobject148.CopyShifrSettingsToTestDB(H2connection, H2test,
										Integer.toString(idVBR), sIdVibTest, "137");
								arIdTest.add(new RptArrObj(sIDUnionTest, "137"));
							} else if ("12".equals(codeRpt)) {
								// If the commission check fails (no list objects, or no dialog
								// answer), bStop blocks the report run.
								if (isCheckVidKomiss(sShifrUnion)) {
									sVidKomiss = GetVidKomiss();
									// Example: with bPR and bMJ_O set and the answer OKR, the
									// settings of 316 are copied and the id comes from T_316 with
									// NUMOKR = 4. Any other answer uses 148 and T_148.
									if ("OKR".equalsIgnoreCase(sVidKomiss)) {
										addPanelInfobject148.CopyShifrSettingsToTestDB(H2connection, H2test,
												Integer.toString(idVBR), sIdVibTest, "316");
										arIdTest.add(new RptArrObj(
												GetTestIdCandForView("316", sIDUnionTest), "316"));
									} else if (bPR || bMJ) {
										addPanelInfobject148.CopyShifrSettingsToTestDB(H2connection, H2test,
												Integer.toString(idVBR), sIdVibTest, "148");
										arIdTest.add(new RptArrObj(
												GetTestIdCandForView("148", sIDUnionTest), "148"));
									}
								} else {
									bStop = true;
								}
							} else {
								addPanelInfobject148.CopyShifrSettingsToTestDB(H2connection, H2test,
										Integer.toString(idVBR), sIdVibTest, "148");
								arIdTest.add(new RptArrObj(
										GetTestIdCandForView("148", sIDUnionTest), "148"));
							}
							// The 137 branch and the branch for other report codes never ask for a
							// commission kind, so they leave sVidKomiss empty and it defaults to
							// ORG.
							if (sVidKomiss == null || "".equals(sVidKomiss))
								sVidKomiss = "ORG";

							if (!bStop) {
								System.out.println(
										"dbtest OK. Catalog DB: " + sPathAppTest + File.separator + sNameDbTest);

								System.out.println("sVidKomiss=" + sVidKomiss);
								System.out.println("sIdVibTest=" + sIdVibTest);
								System.out.println("sIDUnionTest=" + sIDUnionTest);
								System.out.println("sReportShifr=" + codeRpt);
								System.out.println("arIdTest=" + arIdTest);
								System.out.println("sPath = " + sPathTempReport);
								System.out.println("sPathApp=" + sPathAppTest);

								// invokeLater runs the report on the event thread after this
								// handler returns. The Runnable reads codeRpt, sIDUnionTest,
								// arIdTest and sVidKomiss from the fields at that time.
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										ListsForImportReport lbrReports = new ListsForImportReport(H2test,
												sIDUnionTest, codeRpt, arIdTest, true, sPathTempReport, sVidKomiss,
												sPathTempSDI, Tools.f_GetLocalTemplatesCatalog(H2connection));
										if (!lbrReports.Run()) {
											java.lang.Object[] options = { "OK" };
											JOptionPane.showOptionDialog(null, "шифр отчета=" + codeRpt, "Внимание",
													JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
													null, options, null);
										}
									}
								});
							}
						}
					}

				} else {
					// An empty code means nothing is selected in the combo.
					java.lang.Object[] options = { "OK" };
					JOptionPane.showOptionDialog(null, "Выберите вид печатной формы из выпадающего списка. ",
							"Выходные формы документов", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
							null, options, null);
				}
			}
		});

		btnViewPrintForm.setFont(
				btnViewPrintForm.getFont().deriveFont(btnViewPrintForm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnViewPrintForm = new GridBagConstraints();
		gbc_btnViewPrintForm.insets = new Insets(0, 0, 0, 5);
		gbc_btnViewPrintForm.gridx = 0;
		gbc_btnViewPrintForm.gridy = 0;
		panel_5.add(btnViewPrintForm, gbc_btnViewPrintForm);

		JButton btnShablonEditPrintForm = new JButton("Редактирование шаблона");
		btnShablonEditPrintForm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Opens the local copy of the template named for this report code, so edits land
				// in the catalog under sPathTempSDI, not in the application's template catalog.
				codeRpt = GetExternalRptCode();
				if (!"".equals(codeRpt) && codeRpt != null) {
					String sNameShablonFile = "";
					sNameShablonFile = addPanelInfobject148.GetShablonFileName(H2connection, codeRpt);
					if (!"".equals(sNameShablonFile) && sNameShablonFile != null) {
						addPanelInfobject148
								.FileOpenViewer(sPathTempSDI + File.separator
										+ Tools.f_GetLocalTemplatesCatalog(H2connection)
										+ File.separator + sNameShablonFile);
					} else {
						java.lang.Object[] options = { "OK" };
						JOptionPane.showOptionDialog(null,
								"Отсутствует имя файла для данного вида шаблона. \n" + "шифр отчета=" + codeRpt,
								"Печатные формы", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
								options, null);
					}
				} else {
					java.lang.Object[] options = { "OK" };
					JOptionPane.showOptionDialog(null, "Выберите вид печатной формы из выпадающего списка. ",
							"Выходные формы документов", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
							null, options, null);
				}
			}
		});
		btnShablonEditPrintForm.setFont(btnShablonEditPrintForm.getFont()
				.deriveFont(btnShablonEditPrintForm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnShablonEditPrintForm = new GridBagConstraints();
		gbc_btnShablonEditPrintForm.insets = new Insets(0, 0, 0, 5);
		gbc_btnShablonEditPrintForm.gridx = 1;
		gbc_btnShablonEditPrintForm.gridy = 0;
		panel_5.add(btnShablonEditPrintForm, gbc_btnShablonEditPrintForm);

		JButton btnShablonDefoultPrintForm = new JButton("Восстановление шаблона");
		btnShablonDefoultPrintForm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Restore overwrites one local template with the application's copy after a yes/no
				// question.
				codeRpt = GetExternalRptCode();
				if (!"".equals(codeRpt) && codeRpt != null) {
					String sNameShablonFile = "";
					sNameShablonFile = addPanelInfobject148.GetShablonFileName(H2connection, codeRpt);

					if (!"".equals(sNameShablonFile) && sNameShablonFile != null) {
						Object[] options = { "Да", "Нет" };
						int n = JOptionPane.showOptionDialog(null,
								"Все изменения в шаблоне, выполненные Вами, будут удалены.\n\nВы согласны?", "Внимание",
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]);
						// Only the first option, Да, maps to YES_OPTION (index 0). Нет, or closing
						// the dialog (CLOSED_OPTION, -1), leaves the template as it is.
						if (n == JOptionPane.YES_OPTION) {
							addPanelInfobject148.CopyDefoultShablon(
									sPathAppTest + File.separator + Tools.f_GetTemplatesCatalog(), sPathTempSDI + File.separator
											+ Tools.f_GetLocalTemplatesCatalog(H2connection),
									sNameShablonFile);

							java.lang.Object[] options_ye = { "OK" };
							JOptionPane.showOptionDialog(null, "Шаблон отчета восстановлен. \n", "Сообщение",
									JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options_ye,
									null);
						}
					} else {
						java.lang.Object[] options = { "OK" };
						JOptionPane.showOptionDialog(null,
								"Отсутствует имя файла для данного вида шаблона. \n" + "шифр отчета=" + codeRpt,
								"Печатные формы", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
								options, null);
					}
				} else {
					java.lang.Object[] options = { "OK" };
					JOptionPane.showOptionDialog(null, "Выберите вид печатной формы из выпадающего списка. ",
							"Выходные формы документов", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
							null, options, null);
				}
			}

		});
		btnShablonDefoultPrintForm.setFont(btnShablonDefoultPrintForm.getFont()
				.deriveFont(btnShablonDefoultPrintForm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnShablonDefoultPrintForm = new GridBagConstraints();
		gbc_btnShablonDefoultPrintForm.gridx = 2;
		gbc_btnShablonDefoultPrintForm.gridy = 0;
		panel_5.add(btnShablonDefoultPrintForm, gbc_btnShablonDefoultPrintForm);
		panel_3.setBorder(new TitledBorder(null, "Заголовки отчетов:  ", TitledBorder.LEADING, TitledBorder.TOP,
				null, null));

		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 5;
		panel_RG.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_3.rowHeights = new int[] { 24, 0, 0, 0 };
		gbl_panel_3.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_3.setLayout(gbl_panel_3);

		JLabel label = new JLabel("Региональные группы:");
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_3.add(label, gbc_label);

		textPane_Rg = new JTextPane();
		textPane_Rg.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textPane_Rg.setText("РЕГИОНАЛЬНЫЕ ГРУППЫ");
		GridBagConstraints gbc_textPane_Rg = new GridBagConstraints();
		gbc_textPane_Rg.insets = new Insets(0, 0, 5, 0);
		gbc_textPane_Rg.fill = GridBagConstraints.HORIZONTAL;
		gbc_textPane_Rg.gridx = 1;
		gbc_textPane_Rg.gridy = 0;
		panel_3.add(textPane_Rg, gbc_textPane_Rg);

		JLabel label_1 = new JLabel("Мажоритарный список:");
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 1;
		panel_3.add(label_1, gbc_label_1);

		textPane_Mj = new JTextPane();
		textPane_Mj.setPreferredSize(new Dimension(6, 15));
		textPane_Mj.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textPane_Mj.setText(
				"СПИСОК кандидатов в депутаты по мажоритарной системе (в машиночитаемом виде)");
		GridBagConstraints gbc_textPane_Mj = new GridBagConstraints();
		gbc_textPane_Mj.insets = new Insets(0, 0, 5, 0);
		gbc_textPane_Mj.fill = GridBagConstraints.HORIZONTAL;
		gbc_textPane_Mj.gridx = 1;
		gbc_textPane_Mj.gridy = 1;
		panel_3.add(textPane_Mj, gbc_textPane_Mj);

		JLabel label_2 = new JLabel("Пропорциональный список:");
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 0, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 2;
		panel_3.add(label_2, gbc_label_2);

		textPane_Pr = new JTextPane();
		textPane_Pr.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
		textPane_Pr.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textPane_Pr.setText(
				"СПИСОК кандидатов в депутаты по пропорциональной системе (в машиночитаемом виде)");
		GridBagConstraints gbc_textPane_Pr = new GridBagConstraints();
		gbc_textPane_Pr.fill = GridBagConstraints.HORIZONTAL;
		gbc_textPane_Pr.gridx = 1;
		gbc_textPane_Pr.gridy = 2;
		panel_3.add(textPane_Pr, gbc_textPane_Pr);

		panel_4.setVisible(false);

		// Same layout object as gbl_panel_RG; it is used below to zero the heights of hidden rows.
		GridBagLayout layout = (GridBagLayout) panel_RG.getLayout();
		// Report 3 is always offered, and the rest are appended at the end depending on the flags.
		// Index -1 leaves nothing selected, so every template button first asks the user to choose
		// a form.
		cmbNameRpt.addItem(hmReports.get(3));
		cmbNameRpt.setSelectedIndex(-1);

		// The settings database is opened once here for loading and closed after both branches. A
		// null connection means only the derived or initial values are used.
		Connection h2settingsDB = Tools.GetH2SettingsConnection("sa", "", sCatalogInitDB + File.separator + sNameSettingsDB);

		// For unions other than 137, the candidate tab is removed and the list wording is filled
		// in; for 137, only the footnote checkbox is loaded.
		if (!"137".equals(sShifrUnion)) {
			tabbedPane.remove(panel_DL);

			String sNameSpisRG = "";
			String sNameSpisRG_Rod = "";
			String sNameNullRG = "";
			String sNameTerRG = "";
			String sPrSetDIfootnote = "";

			try {

				// With ORAconnection present, the default names are derived from the election's
				// VBRS row; without it, they are read from the saved DOCPARAMNASTR row.
				if (ORAconnection != null) {
					PreparedStatement SQL_RG = H2connection
							.prepareStatement("SELECT V.SUBJCOD, V.NAMESUBJCOD, V.UROVPROVED, V.SCHEMAVIB FROM VBRS V where V.IDVBR = ?");
					SQL_RG.setInt(1, idVBR);
					ResultSet rs = SQL_RG.executeQuery();
					String sNameSubjCode = "";
					int nUrovProved = -1;

					if (rs.next()) {
						if (!"".equals(rs.getString("NAMESUBJCOD")) && rs.getString("NAMESUBJCOD") != null) {
							sNameSubjCode = rs.getString("NAMESUBJCOD");
						}
						nUrovProved = rs.getInt("UROVPROVED");
						sSchemaVib = rs.getString("SCHEMAVIB");
					}

					rs.close();
					SQL_RG.close();

					// The four tests use | instead of ||, so all of them are evaluated. equals has
					// no side effects, so the outcome is the same: schemas 1, 3, 5 and 7 show the
					// other-district row.
					if ("1".equals(sSchemaVib) | "3".equals(sSchemaVib) | "5".equals(sSchemaVib)
							| "7".equals(sSchemaVib)) {
						panel_4.setVisible(true);
					}

					// The naming rules run in sequence, and a later match overrides an earlier
					// one. Level 1 gives the federal names; the subject name is then tested for
					// республика, край, область, округ and a leading город. Example: level 1 with
					// a name containing область ends with ОБЛАСТНОЙ СПИСОК. All tests are
					// case-sensitive.
					if (nUrovProved == 1) {
						sNameSpisRG = "ФЕДЕРАЛЬНЫЙ СПИСОК";
						sNameSpisRG_Rod = "ФЕДЕРАЛЬНОГО СПИСКА";
						sNameNullRG = "ОБЩЕФЕДЕРАЛЬНАЯ ЧАСТЬ";
					}

					if (sNameSubjCode.indexOf("республика") != -1) {
						sNameSpisRG = "РЕСПУБЛИКАНСКИЙ СПИСОК";
						sNameSpisRG_Rod = "РЕСПУБЛИКАНСКОГО СПИСКА";
						sNameNullRG = "ОБЩЕРЕСПУБЛИКАНСКАЯ ЧАСТЬ";
					}
					if (sNameSubjCode.indexOf("край") != -1) {
						sNameSpisRG = "КРАЕВОЙ СПИСОК";
						sNameSpisRG_Rod = "КРАЕВОГО СПИСКА";
						sNameNullRG = "ОБЩЕКРАЕВАЯ ЧАСТЬ";
					}
					if (sNameSubjCode.indexOf("область") != -1) {
						sNameSpisRG = "ОБЛАСТНОЙ СПИСОК";
						sNameSpisRG_Rod = "ОБЛАСТНОГО СПИСКА";
						sNameNullRG = "ОБЩЕОБЛАСТНАЯ ЧАСТЬ";
					}
					if (sNameSubjCode.indexOf("округ") != -1) {
						sNameSpisRG = "ОКРУЖНОЙ СПИСОК";
						sNameSpisRG_Rod = "ОКРУЖНОГО СПИСКА";
						sNameNullRG = "ОБЩЕОКРУЖНАЯ ЧАСТЬ";
					}

					if (sNameSubjCode.startsWith("город")) {
						sNameSpisRG = "ГОРОДСКОЙ СПИСОК";
						sNameSpisRG_Rod = "ГОРОДСКОГО СПИСКА";
						sNameNullRG = "ОБЩЕГОРОДСКАЯ ЧАСТЬ";
					}

					// Levels above 2, e.g. 3, call the groups territorial; levels 2 and below call
					// them regional, including -1, which remains when VBRS has no row.
					if (nUrovProved > 2) {
						sNameTerRG = "ТЕРРИТОРИАЛЬНЫЕ ГРУППЫ КАНДИДАТОВ";
					} else {
						sNameTerRG = "РЕГИОНАЛЬНЫЕ ГРУППЫ КАНДИДАТОВ";
					}

					// Anything left unmatched falls back to generic names, so in this branch the
					// three name fields never end up empty.
					if ("".equals(sNameSpisRG)) {
						sNameSpisRG = "СПИСОК";
					}
					if ("".equals(sNameSpisRG_Rod)) {
						sNameSpisRG_Rod = "СПИСКА";
					}
					if ("".equals(sNameNullRG)) {
						sNameNullRG = "ОБЩАЯ ЧАСТЬ СПИСКА";
					}
				} else {
					PreparedStatement SQL_RG = H2connection
							.prepareStatement("Select  D.NAMESPISRG, D.NAMESPISRG_ROD, D.NAMENULLRG, D.NAMETERRG, D.PRSETDIFOOTNOTE From DOCPARAMNASTR D Where D.IDVBR = ?");
					SQL_RG.setInt(1, idVBR);
					ResultSet rs = SQL_RG.executeQuery();
					// next() is not checked here. A missing row throws inside the try, and the
					// names stay empty strings.
					rs.next();
					sNameSpisRG = rs.getString("NAMESPISRG");
					sNameSpisRG_Rod = rs.getString("NAMESPISRG_ROD");
					sNameNullRG = rs.getString("NAMENULLRG");
					sNameTerRG = rs.getString("NAMETERRG");
					sPrSetDIfootnote = rs.getString("PRSETDIFOOTNOTE");

					rs.close();
					SQL_RG.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			boolean bLoadDefoultSettings = true;
			if (h2settingsDB != null) {
				try {
					// prEmptyString concatenates six saved text columns; H2's CONCAT skips NULL
					// arguments, so the value is empty only when none of them holds non-blank
					// text. A non-empty value means the row holds saved wording, and its values
					// then replace the derived defaults.
					PreparedStatement stSettings = h2settingsDB.prepareStatement("Select TRIM(CONCAT(NAMESPISRG,NAMESPISRG_ROD,NAMENULLRG,NAMETERRG,TITLEPR_OUT,TITLEDI_OUT)) prEmptyString, NAMESPISRG, NAMESPISRG_ROD, NAMENULLRG, "
							+ "NAMETERRG, NAMETERRGROUPPROP, NAMEOTHERIZO, PRNOTVIEWPROPSOSTRG, PRNOTVIEWMAJNAMEOKR, FORMIRSPISPROP, FORMIRSPISMAJ, PRSETDIFOOTNOTE, "
							+ "PRVIEWMACHINEKAND, PRVIEWMACHINEIO, PRVIEWMACHINEKOMISS, TITLERG_OUT, TITLEMJ_OUT, TITLEPR_OUT, TITLEDI_OUT from INITPARAMETERS "
							+ "where VRNVIB =?");
					stSettings.setString(1, sVrnVib);
					ResultSet rsOrg = stSettings.executeQuery();
					if (rsOrg.next()) {
						if (!"".equals(rsOrg.getString("prEmptyString")) && rsOrg.getString("prEmptyString") != null) {
							textFieldNameSpisRG.setText(rsOrg.getString("NAMESPISRG"));
							textFieldNameSpisRG_rod.setText(rsOrg.getString("NAMESPISRG_ROD"));
							textFieldNullRG.setText(rsOrg.getString("NAMENULLRG"));
							textFieldNameTerrRG.setText(rsOrg.getString("NAMETERRG"));
							textAreaTerrGroupProp.setText(rsOrg.getString("NAMETERRGROUPPROP"));
							textFieldNameOtherIZO.setText(rsOrg.getString("NAMEOTHERIZO"));

							if ("1".equals(rsOrg.getString("PRNOTVIEWPROPSOSTRG")))
								chckbxPrNotViewPropSostRG.setSelected(true);
							else
								chckbxPrNotViewPropSostRG.setSelected(false);

							if ("1".equals(rsOrg.getString("PRNOTVIEWMAJNAMEOKR")))
								chckbxPrNotViewMajNameOkr.setSelected(true);
							else
								chckbxPrNotViewMajNameOkr.setSelected(false);

							textFieldFormirSpisProp.setText(rsOrg.getString("FORMIRSPISPROP"));
							textFieldFormirSpisMaj.setText(rsOrg.getString("FORMIRSPISMAJ"));

							if ("1".equals(rsOrg.getString("PRSETDIFOOTNOTE")))
								chckbxDIfootnote.setSelected(true);
							else
								chckbxDIfootnote.setSelected(false);

							textPane_Rg.setText(rsOrg.getString("TITLERG_OUT"));
							textPane_Mj.setText(rsOrg.getString("TITLEMJ_OUT"));
							textPane_Pr.setText(rsOrg.getString("TITLEPR_OUT"));

							// Setting this to false keeps the derived defaults from overwriting
							// the values just loaded.
							bLoadDefoultSettings = false;
						}
					}

					rsOrg.close();
					stSettings.close();
				} catch (SQLException e) {
					System.err.println("ошибка в {frDocOut} initialize settings from INITPARAMETERS");
					e.printStackTrace();
				}
			} else {
				System.out.println("БД c настройками не обнаружена " + sCatalogInitDB + File.separator + sNameSettingsDB);
			}

			// Defaults touch only four text fields and the footnote box; the other fields keep
			// their initial texts. sPrSetDIfootnote is filled only from DOCPARAMNASTR, so with
			// ORAconnection present the box ends up unchecked.
			if (bLoadDefoultSettings) {
				textFieldNameSpisRG.setText(sNameSpisRG);
				textFieldNameSpisRG_rod.setText(sNameSpisRG_Rod);
				textFieldNullRG.setText(sNameNullRG);
				textFieldNameTerrRG.setText(sNameTerRG);

				if ("1".equals(sPrSetDIfootnote))
					chckbxDIfootnote.setSelected(true);
				else
					chckbxDIfootnote.setSelected(false);
			}

		} else {
			// For 137, only the footnote flag is taken from INITPARAMETERS. Without a row, the box
			// keeps its unchecked initial state.
			if (h2settingsDB != null) {
				try {
					PreparedStatement stSettings = h2settingsDB
							.prepareStatement("Select PRSETDIFOOTNOTE from INITPARAMETERS where VRNVIB =?");
					stSettings.setString(1, sVrnVib);
					ResultSet rsOrg = stSettings.executeQuery();
					if (rsOrg.next()) {
						if ("1".equals(rsOrg.getString("PRSETDIFOOTNOTE")))
							chckbxDIfootnote.setSelected(true);
						else
							chckbxDIfootnote.setSelected(false);
					}

					rsOrg.close();
					stSettings.close();
				} catch (SQLException e) {
					System.err.println("ошибка в {frDocOut} initialize settings from INITPARAMETERS(137)");
					e.printStackTrace();
				}
			}
		}

		if (h2settingsDB != null) {
			try {
				h2settingsDB.close();
				if (h2settingsDB != null)
					h2settingsDB = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Removing a tab by component does not depend on indices. Zeroing the section's grid-row
		// height and hiding the section collapses it; with bPR false, row 0 shrinks from 200 to 0.
		if (!bPR) {
			tabbedPane.remove(panel_PR);
			GridBagConstraints gbc = layout.getConstraints(panel_2);
			layout.rowHeights[gbc.gridy] = 0;
			panel_2.setVisible(false);
		}

		// The majoritarian section in row 1, of height 67, is collapsed in the same way.
		if (!bMJ) {
			tabbedPane.remove(panel_MJ);
			GridBagConstraints gbc = layout.getConstraints(panel_1);
			layout.rowHeights[gbc.gridy] = 0;
			panel_1.setVisible(false);
		}

		// The remaining object tabs are only removed, because they have no section in the
		// extra-settings tab.
		if (!bMJ_O) {
			tabbedPane.remove(panel_MJ_O);
		}

		if (!bDoverKand) {
			tabbedPane.remove(panel_DoverMJokr);
		}

		if (!bDoverIO) {
			tabbedPane.remove(panel_DoverIO);
		}

		if (!bDover_k145) {
			tabbedPane.remove(panel_DoverKand);
		}

		if (!bUpoln) {
			tabbedPane.remove(panel_Upoln);
		}

		if (!bUpolnRegO) {
			tabbedPane.remove(panel_UpolnRegO);
		}

		if (!bUpolnF) {
			tabbedPane.remove(panel_UpolnF);
		}

		// Reports 1 and 2 require both bDI and norm 1031 equal to да; report 4 requires bRegGr,
		// and report 5 requires bPR. The combo order is then 3, 1, 2, 4, 5 for the entries
		// present, which GetExternalRptCode ignores because it matches by text.
		if (bDI) {
			if ("да".equalsIgnoreCase(sFP1031)) {
				cmbNameRpt.addItem(hmReports.get(1));
				cmbNameRpt.addItem(hmReports.get(2));
			}
		}
		if (bRegGr) {
			cmbNameRpt.addItem(hmReports.get(4));
		}
		if (bPR) {
			cmbNameRpt.addItem(hmReports.get(5));
		}

	}
}
