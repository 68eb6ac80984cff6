/*
 * Checks entered data code by code for the record identified by sIdUnion, shows each code's
 * outcome in a table, and then exports the chosen codes to files. The constructor loads VIDVIBREF,
 * DISTRMODE and UROVPROVED, builds one table row per passed code, and sets up the two radio
 * buttons. ControlStart runs the per-code checks on a background thread behind a wait window and
 * writes each outcome into the status column. When that window closes, ChangeRbtn ticks the report
 * column for the selected radio button. The report button opens an error list for the ticked
 * codes; the export button filters the codes, runs clExportFiles and offers a backup.
 */
package dorleRo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import pelneNia.fnc;

import zaldara.RptArrObj;

/**
 * One frame instance serves one sIdUnion. It must be constructed before ControlStart is called,
 * because ControlStart writes statuses into rows that the constructor adds. The worker thread
 * started by ControlStart and the Swing event thread both read and write bContinue, bExistError
 * and sCurrentShifr.
 */
public class frControlAllSved extends JFrame {

	private JPanel contentPane;

	private JTable table;
	public JTextPane textPane;
	private JButton btnReport;
	private JButton btnStartExp;
	private JRadioButton rbtnOrgKomiss;
	private JRadioButton rbtnOkrKomiss;	
	

	/**
	 * Built in the constructor with no rows and the four ColTitles columns. Column 3 of every row
	 * holds a Boolean, and the report button reads it by casting. isCellEditable is overridden so
	 * that only column 3 can be edited, and only for codes that the selected radio button allows.
	 */
	private DefaultTableModel tm = null;
	private kdService kdService = new kdService();	
	private frameFunctions frameFunctions = new frameFunctions();
	private ControlShifrFields ControlShifrs = new ControlShifrFields();
	private DBfunctions DBfunctions = new DBfunctions();
	private fnc DBFunc = new fnc();

	private frViewOtchetShifrByFIO frameViewOtchetShifrByFIO;


	/**
	 * The worker thread sets this before checking each code. The error dialog in the wait window's
	 * windowClosed handler reads it, so that dialog names the code that was being checked when the
	 * run stopped.
	 */
	private String sCurrentShifr;
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	
	/**
	 * Holds the codes to export. The export button fills it, and every clExportFiles call in the
	 * export paths reads it. With 20 slots, the export button's filter can store at most 20 codes,
	 * and the "245" case adds an extra "137" entry. Slots that were never written stay null, which
	 * marks the end of the list.
	 */
	private String[] sMasCheckedShifrs = new String[20];
	/**
	 * The folder picked in GetExportPath for a direct export. It is also passed to
	 * frViewOtchetShifrByFIO when the candidate viewer is opened.
	 */
	private String sPath;
	
	/**
	 * Filled only by the constructor's settings query. If that query fails, they stay null. Every
	 * comparison in the code is written as "1".equals(field) or "2".equals(field), so a null value
	 * just makes those tests false and never throws.
	 */
	private String sIdUnion;
	private String sVidVibRef;
	private String sDistrMode;
	private String sUrovProved;
	
	/**
	 * Cleared by the worker thread's catch block. Once false, the worker's while loop stops at the
	 * next code, windowClosed shows the error dialog instead of calling ChangeRbtn, and
	 * ControlStart reports failure. The constructor never resets it, so one failed run affects
	 * later calls on the same frame.
	 */
	private boolean bContinue = true;
	/**
	 * Only ever set to true, when a code ends with the "содержатся ошибки" or "проверка прервана"
	 * status. If it is set, ControlStart returns false and the export button asks the user to
	 * confirm before exporting.
	 */
	private boolean bExistError = false;
	/**
	 * Set to true when the error-list frame is activated and back to false when it closes. While
	 * true, the report button brings that frame to the front instead of opening another one.
	 */
	private boolean bFrameOutErrors = false;
	private boolean bFrameInitCand = false;
	
	/**
	 * Both export-thread paths set bContinueExp to true after the per-candidate loop. The backup
	 * prompt appears only when bContinueExp is true and bCancelUser is false.
	 */
	private boolean bContinueExp = false; //завершение экспорта
	private boolean bCancelUser = false; // принудительная отмена
	
	/**
	 * arID and sPathExp are copied from frViewOtchetShifrByFIO when it closes. Each entry of arID
	 * is cast to RptArrObj, and its sId is used as a T_316 ID when the candidate folders are
	 * built.
	 */
	private ArrayList arID;
	private String sPathExp;
	/**
	 * DBconn runs every query in this window. DB_Attach is only passed on to clExportFiles and
	 * CreateBackup.
	 */
	private Connection DBconn;
	private Connection DB_Attach;

	private frGetInitCand frameGetInitCand;
	private frListOutErrors frameListOutErrors;
	
	/**
	 * The column indexes are fixed and used as literals everywhere. Column 0 holds the code and is
	 * hidden by giving it zero width. Column 1 holds the code's name from GetNameFromShifr, column
	 * 2 the status text, and column 3 the Boolean report checkbox.
	 */
	private static Object ColTitles[] = {
		"id",                                                  	// 0
		"<html><B>Категория сведений</B></html>",				// 1
		"<html><B>Cтатус проверки</B></html>",					// 2
		"<html><center><B>Выбрать для выдачи в отчет</B>"
        + "</center>/html>"};                                  	// 3
                                                                

	
	// Установка статуса проверки в ячейке
	private void SetStatusInCellTable(String sShifr, String sTextStatus){
		// Writes sTextStatus into column 2 of each row whose hidden column 0 equals sShifr. The
		// loop does not stop at the first match, so duplicate rows are all updated. When the
		// status starts with "содержатся", the row's report checkbox is also ticked, so codes with
		// errors are preselected for the error report. This local flag shadows the field, so a
		// missing code never affects the run state.
		boolean bContinue = true;
		for(int i=0; i<table.getModel().getRowCount(); i++){
			if(sShifr.equals(table.getValueAt(i, 0).toString())){
				table.setValueAt(sTextStatus, i, 2);
				// substring(0,10) needs a status at least 10 characters long, or it throws
				// StringIndexOutOfBoundsException. Every caller passes a 17-character text. For
				// example, "содержатся ошибки" gives the prefix "содержатся", so column 3 becomes
				// true. "ошибок не найдено" gives "ошибок не ", so only the text changes.
				if("содержатся".equalsIgnoreCase(sTextStatus.substring(0,10))){
					table.setValueAt(true, i, 3);
				}
				bContinue = false;
			}

		}
		// A code that has no row, such as "137" when the constructor skipped it, is only reported
		// on the console, and the check goes on.
		if (bContinue==true){System.out.println("SetStatusInCellTable не найден шифр " + sShifr);}

	}
	
	/**
	 * Shared by both radio buttons. It fires on user clicks and doClick, but not on setSelected.
	 * That is why code which selects a button from the program has to call ChangeRbtn itself.
	 */
	ActionListener actionListenerRbtn = new ActionListener() {	              
		    public void actionPerformed(ActionEvent e) {
		    	ChangeRbtn();
		    }
	};
	
	// Автовыгрузка
	private void AutoExp(){
		// Exports each candidate in arID into its own subfolder of sPathExp, then offers a backup.
		// Each entry's sId is looked up in T_316 joined to PERSONA, and each matching row gives a
		// folder name and one clExportFiles call in "NOPROGRESSBAR" mode. An SQLException for one
		// candidate is printed, and the loop moves on to the next candidate.
		for (int i = 0; i < arID.size(); i++){
			RptArrObj oo = (RptArrObj)arID.get(i);
			String sIdExp = oo.sId;
			
			// список папок для каждого из кандидатов
  			try {		
				// FIO joins FAM, IMIA, OTCH (only when it is neither null nor empty, through
				// NULLIF and NVL2) and DATEROJ formatted as ddMMyyyy, with no separators. For
				// example, FAM "Abc", IMIA "Def", empty OTCH and a birth date of 1 February 1990
				// give "AbcDef01021990".
				String sSQL = "Select T.ID, " +
					"T.NUMOKR, " +
					"P.FAM ||P.IMIA || NVL2(NULLIF(P.OTCH, ''), ''||P.OTCH, '') ||''|| FORMATDATETIME(P.DATEROJ, 'ddMMyyyy') as FIO, " +
					"P.IDPERSONA, P.FAM, P.IMIA, P.OTCH " + 
					"From T_316 T, PERSONA P " +
					"where T.IDPERSONA = P.IDPERSONA " +
					"and T.ID=? " +
					"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ";
				PreparedStatement SQLtmp = DBconn.prepareStatement(sSQL);
				SQLtmp.setString(1, sIdExp);
				ResultSet rs1 = SQLtmp.executeQuery();
				
				int nCount = 0;
				while (rs1.next()) {
					String sNumOkr;
					// An empty or null NUMOKR becomes "", so the folder name still starts with the
					// underscore.
					if(!"".equals(rs1.getString("NUMOKR")) && rs1.getString("NUMOKR")!=null){
						sNumOkr = rs1.getString("NUMOKR");
					}else{
						sNumOkr = "";
					}
					// For example, NUMOKR "5" and FIO "AbcDef01021990" give the folder
					// "5_AbcDef01021990". With no NUMOKR the folder is "_AbcDef01021990".
					String sPathAutoFIO = sNumOkr + "_" + rs1.getString("FIO");
					File fCatalogAuto = new File(sPathExp + File.separator + sPathAutoFIO);
					// mkdir creates only the last path level. This works here because sPathExp was
					// created as a directory before this point.
					if (!fCatalogAuto.exists()) {
						fCatalogAuto.mkdir();
					}
					
					// вызов процедуры экспорта по каждой папке кандидата
					clExportFiles ExpFiles = new clExportFiles();
					// The T_316 ID from the row is the candidate argument, so each call exports
					// only that candidate's data into its own folder.
					ExpFiles.clExportFiles(DBconn, DB_Attach, sMasCheckedShifrs, sIdUnion, rs1.getString("ID"), sPathExp + File.separator + sPathAutoFIO, "NOPROGRESSBAR");
					nCount++;
				}
				rs1.close();
				SQLtmp.close();
  				
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		

		// This is set right before the test, so the prompt depends only on bCancelUser.
		bContinueExp = true; // автомат	
		
		if(bContinueExp==true && bCancelUser==false) {
			Object[] options = { "Да", "Нет"};
			int n = JOptionPane.showOptionDialog(frControlAllSved.this,
				"Экспортирование завершено в каталог " + sPathExp + "\n" + 
				"Создать резервную копию данных?",
				"Внимание",
				JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE,
			    null, options, options[0]);
			if (n==JOptionPane.YES_OPTION){
				DBfunctions.CreateBackup(DBconn, DB_Attach, sPathExp, "backups");
			}
		}
		
		
	}	
	/**
	 * Ticks or clears the report checkboxes for the selected radio button, then decides whether
	 * the export button is shown. For each selected button, the rows of a fixed set of codes are
	 * cleared, and every other row is ticked if its status starts with "содержатся". Rows without
	 * errors are never cleared here, so ticks that the user set on them stay.
	 */
	private void ChangeRbtn(){

		// Отметка категорий сведений в зависимости от выбранной комиссии
		for(int i=0; i<table.getRowCount(); i++){
			if(rbtnOrgKomiss.isSelected()){ 
				// With the first radio button selected, rows "316", "145", "311" and "376" are
				// cleared unless sVidVibRef is "1". When sVidVibRef is "1", these rows follow the
				// error-status rule like the rest.
				if((("316".equals(table.getValueAt(i,0).toString()) ||
					"145".equals(table.getValueAt(i,0).toString()) ||
					"311".equals(table.getValueAt(i,0).toString()) ||
					"376".equals(table.getValueAt(i,0).toString()))) && !"1".equals(sVidVibRef)
					){
					table.setValueAt(false, i, 3);
				}else{
					// The length check protects substring(0,10). Before a code has been checked
					// its status is "", and without the check that empty status would throw.
					if(table.getValueAt(i,2).toString().length()>=10 && "содержатся".equalsIgnoreCase(table.getValueAt(i,2).toString().substring(0,10))){table.setValueAt(true, i, 3);}
				}
			}
			if(rbtnOkrKomiss.isSelected()){
				// With the second radio button selected, rows "16", "189", "148", "144", "17" and
				// "203" are always cleared, whatever sVidVibRef is.
				if(("16".equals(table.getValueAt(i,0).toString()) ||
					"189".equals(table.getValueAt(i,0).toString()) ||
					"148".equals(table.getValueAt(i,0).toString()) ||
					"144".equals(table.getValueAt(i,0).toString()) ||
					"17".equals(table.getValueAt(i,0).toString()) ||
					"203".equals(table.getValueAt(i,0).toString()))
				){
					table.setValueAt(false, i, 3);
				}else{
					if(table.getValueAt(i,2).toString().length()>=10 && "содержатся".equalsIgnoreCase(table.getValueAt(i,2).toString().substring(0,10))){table.setValueAt(true, i, 3);}
				}
			}
		}
		 
		// Проверка на видимость кнопки автоэкспорта
		if("2".equals(sDistrMode) && "2".equals(sVidVibRef)){ // распределение==2, выборы==2
			// When DISTRMODE and VIDVIBREF are both "2", the export button is hidden for the first
			// radio button and shown for the second. The inner "1" test always passes there,
			// because DISTRMODE is "2". In every other case the button is shown unless DISTRMODE
			// is "1". If the constructor removed the button from panel_2, setVisible(true) has no
			// effect on screen.
			if(rbtnOrgKomiss.isSelected()){
				btnStartExp.setVisible(false);
			}else{
				if(!"1".equals(sDistrMode)){
					btnStartExp.setVisible(true);
				}
			}
		}else{
			// For example, DISTRMODE "3" with any VIDVIBREF shows the button, while DISTRMODE "1"
			// leaves it as it was.
			if(!"1".equals(sDistrMode)){
				btnStartExp.setVisible(true);
			}
		}

	}		

	// Проверка	
	public boolean ControlStart(Connection DBconn_prm, String[] sMasShifrs, String sIdUnion)
	{
		// Opens a wait window, and once it opens, checks each code of sMasShifrs on a new thread
		// until an empty or null entry is reached. The method returns right after scheduling the
		// window, so bReturn is built from bContinue and bExistError as they are at that moment.
		// The per-code statuses reach the table as the thread produces them. The queries use the
		// sIdUnion argument, which shadows the field; the DBconn_prm argument is not used, since
		// the queries go through the DBconn field.
		boolean bReturn = true;
		try {	
		
		// Окно информирования, отображение процесса
		final frWaitControl frameWaitControl = new frWaitControl();
		// With DO_NOTHING_ON_CLOSE, closing the window does nothing by itself, and windowClosing
		// below decides what happens. The window only goes away when the worker calls dispose
		// after setting bClose.
		frameWaitControl.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frameWaitControl.addWindowListener(new WindowListener() {
			@Override
			public void windowActivated(WindowEvent e) {}

			@Override
			public void windowClosed(WindowEvent e) {
				// Runs when the worker disposes the window. On success it applies the commission
				// rules to the fresh statuses. On failure it shows sCurrentShifr, the code being
				// checked when the run stopped.
				if (bContinue==true) {
					ChangeRbtn();
				}else{ // если есть ошибки
					JOptionPane.showMessageDialog(null, "Ошибки в процессе проверки сведений.\nШифр "+sCurrentShifr,"Внимание", JOptionPane.INFORMATION_MESSAGE);	
				}
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// bClose is false while the worker is still running. In that state a normal run
				// only asks the user to wait. After a failure, dispose() here resolves to the
				// enclosing frControlAllSved, so it closes the main window, not the wait window.
				if (frameWaitControl.bClose==false){
					if (bContinue==true){
						   JOptionPane.showMessageDialog(null, "Подождите окончания проверки введенных сведений","Внимание", JOptionPane.INFORMATION_MESSAGE);
					}else{ // если есть ошибки
						dispose();
						JOptionPane.showMessageDialog(null, "Ошибки в процессе проверки сведений","Внимание", JOptionPane.INFORMATION_MESSAGE);	
					}
				}
			}

			@Override
			public void windowDeactivated(WindowEvent e) {}
			@Override
			public void windowDeiconified(WindowEvent e) {}
			@Override
			public void windowIconified(WindowEvent e) {}

			@Override
			public void windowOpened(WindowEvent e) {
				// следующий шаг, создание отдельного потока
				Thread ThreadSQLExec = new Thread(new Runnable() {
					// Each code goes through one branch: a whole-table check with
					// ControlPublicShifr, then, only if that returned nothing, per-row checks
					// whose messages are joined with newlines. bNoRows stays true only if no
					// branch found rows or set it false, and it decides the status "данные не
					// введены". The branches are separate if statements, but their code lists do
					// not overlap, so each code runs at most one.
					public void run() {
						//Подготовка маcсива
						int nIndex = 0; // текущий массив для прохода
						// sMas starts with 55 slots but is replaced by the array each GetMas_ call
						// returns, so the clearing loops below act on the previous array.
						int nMaxIndex = 55;
						String[] sMas = new String[nMaxIndex];
						int nProgress = 0;
						frameWaitControl.progressBar.setValue(nProgress);
						nProgress++;

						// Precondition: sMasShifrs must contain an empty or null entry after the
						// last code. Otherwise nIndex runs past the end, and the
						// ArrayIndexOutOfBoundsException from the while condition, which sits
						// outside the try, escapes the thread. "".equals(null) is false, so a null
						// entry fails the first test and stops the loop without throwing.
						while ((!"".equals(sMasShifrs[nIndex]) && sMasShifrs[nIndex]!=null) && (bContinue==true)){	
							sCurrentShifr = sMasShifrs[nIndex];
							String sMessage = "";
							boolean bNoRows = true;
							
							// Both text fields are cleared for each code, so the wait window never
							// shows the previous code's row counter.
							frameWaitControl.textField1.setText("");
							frameWaitControl.textField2.setText("");
							try{	
								    // 137ф ======================================================================================
								    if("137".equals(sCurrentShifr)){
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;
								    	frameWaitControl.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "") + " (1 из 1)");
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;
		    							String sIdVib = "";
										PreparedStatement pSQLtmp = DBconn.prepareStatement("Select IDVBR FROM T_UNION U where U.IDUNION=?");
										pSQLtmp.setString(1, sIdUnion);
										ResultSet rs = pSQLtmp.executeQuery();
										// The result of next() is ignored. If T_UNION has no row
										// for sIdUnion, getString throws SQLException, and the
										// catch block ends the whole run with bContinue false.
										rs.next();
										sIdVib = rs.getString("IDVBR");
										rs.close();
										pSQLtmp.close();
								    	// проверка введения любой строки, независимо от ошибок в общей таблице, чтобы не заходить в каждую строку таблицы
								    	sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
								    	if ("".equals(sMessage) || sMessage==null) {
								           	for(int i=0; i<nMaxIndex; i++){sMas[i] = "";} // оачищаем массив 
											sMas = frameFunctions.GetMas_137(DBconn, sIdUnion);
								    		sMessage = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdVib, true);
								    	}
								    	// Set unconditionally, so these two codes never get the
								    	// "данные не введены" status.
								    	bNoRows = false;
								    }													    
								    // 245ф ======================================================================================
								    if("245".equals(sCurrentShifr)){
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;
								    	frameWaitControl.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "") + " (1 из 1)");
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;
										PreparedStatement pSQLtmp = DBconn.prepareStatement("Select IDVBR FROM T_UNION U where U.IDUNION=?");
										pSQLtmp.setString(1, sIdUnion);
										ResultSet rs = pSQLtmp.executeQuery();
										rs.next(); 
										String sIdVib = rs.getString("IDVBR");
				    					rs.close();
				    					pSQLtmp.close();										    	
								    	// проверка введения любой строки, независимо от ошибок в общей таблице, чтобы не заходить в каждую строку таблицы
								    	sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
								    	if ("".equals(sMessage) || sMessage==null) {
								           	for(int i=0; i<nMaxIndex; i++){sMas[i] = "";} // оачищаем массив 
											sMas = frameFunctions.GetMas_245(DBconn, sIdUnion);
								    		sMessage = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdVib, true);
								    	}								    	
								    	bNoRows = false;
								    }								    
								    // 16ф ======================================================================================
								    if("16".equals(sCurrentShifr)){
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;
										PreparedStatement pSQLtmp = DBconn.prepareStatement("Select IDVBR FROM T_UNION U where U.IDUNION=?");
										pSQLtmp.setString(1, sIdUnion);
										ResultSet rs = pSQLtmp.executeQuery();
										rs.next(); 
										String sIdVib = rs.getString("IDVBR");
				    					rs.close();
				    					pSQLtmp.close();										    	
								    	String sNameShifr = kdService.GetNameFromShifr(sCurrentShifr, "");
								    	frameWaitControl.textField1.setText(sNameShifr);
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;
								    	// проверка введения любой строки, независимо от ошибок в общей таблице, чтобы не заходить в каждую строку таблицы
								    	sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
								    	String sFP80 = DBFunc.GETNORMIZB(DBconn, sIdVib, "80");
								    	if("2".equals(sFP80) || "230".equals(sFP80)){
								    		if ("".equals(sMessage) || sMessage==null) {
								    			pSQLtmp = DBconn.prepareStatement("Select IDRG FROM REGGR Where idUnion = ? Order By NUMPP");
								    			pSQLtmp.setString(1, sIdUnion);
										    	rs = pSQLtmp.executeQuery();
										    	int n = 0;
										    	String sTemp = "";
										    	// Rows come from REGGR in NUMPP order. Each IDRG is
										    	// checked with ControlShifr_16, and the counter n
										    	// appears next to the code's name in the wait
										    	// window.
										    	while (rs.next()) {
										    		bNoRows = false;
										    		n++;
										    		frameWaitControl.textField1.setText(sNameShifr + ": " + n);
										    		sTemp = ControlShifrs.ControlShifr_16(DBconn, rs.getString("IDRG"));
										    		if (!"".equals(sTemp) && sTemp!=null){
										    			// Messages are joined with "\n" and the first one
										    			// starts the text. For example, row results "A", "",
										    			// "B" give "A\nB"; the empty middle result is
										    			// skipped.
										    			if (!"".equals(sMessage) && sMessage!=null) { sMessage = sMessage + "\n" + sTemp;}else{sMessage = sTemp;}
										    		}
										    	}
										    	rs.close();
										    	pSQLtmp.close();
								    			frameWaitControl.progressBar.setValue(nProgress);
								    			nProgress++;
								    		}else{
								    			bNoRows = false;
								    		}
								    	}else{
								    		bNoRows = false;
								    	}
								    }						    
								    // 148ф, 189ф, 316ф, 317ф  ======================================================================================
								    if("148".equals(sCurrentShifr) || "189".equals(sCurrentShifr) ||
								       "316".equals(sCurrentShifr) || "317".equals(sCurrentShifr) 
								       ){
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;
								    	String sNameShifr = kdService.GetNameFromShifr(sCurrentShifr, "");
								    	frameWaitControl.textField1.setText(sNameShifr);
								    	frameWaitControl.progressBar.setValue(nProgress);
								    	nProgress++;										    	
								    	// проверка введения любой строки, независимо от ошибок в общей таблице, чтобы не заходить в каждую строку таблицы
								    	sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
								    	String sSQL = "Select T.ID " +
								    				  "From T_"+sCurrentShifr+" T, " +
								    				  "PERSONA P " +
								    				  "where T.IDPERSONA = P.IDPERSONA " +
								    				  "and T.IDUNION=? ";
								    	// Only the ORDER BY differs between codes. It sets the
								    	// order of rows, and with it the order of messages and of
								    	// the counter. The WHERE clause ends with a space, so the
								    	// appended clause joins correctly.
								    	if("189".equals(sCurrentShifr)){
								    		sSQL = sSQL + 
								    			   "Order By T.NUMOKR, T.NUMPP, P.FAM, P.IMIA, P.OTCH, P.DATEROJ";
								    	}
								    	if("148".equals(sCurrentShifr)){
								    		sSQL = sSQL + 
								    			   "Order By T.NUMRG, T.NUMPP, P.FAM, P.IMIA, P.OTCH, P.DATEROJ";
								    	}												    	
								    	if("316".equals(sCurrentShifr) ||
								    	   "317".equals(sCurrentShifr)
								    	  ){
								    		sSQL = sSQL + 
								    			   "Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ";
								    	}	
								    	if ("".equals(sMessage) || sMessage==null) {
											PreparedStatement pSQLtmp = DBconn.prepareStatement(sSQL);
											pSQLtmp.setString(1, sIdUnion);
					    					ResultSet rs = pSQLtmp.executeQuery();
					    					int n = 0;
					    					String sTemp = "";
					    					while (rs.next()) {
												bNoRows = false;
												n++;
												frameWaitControl.textField1.setText(sNameShifr + ": " + n);
												for(int i=0; i<nMaxIndex; i++){sMas[i] = "";} // оачищаем массив 
												    // Exactly one GetMas_ call matches sCurrentShifr.
												    // Each builds the field array for one row ID, which
												    // ControlShifrFields then checks with sIdUnion as
												    // the fifth argument.
												    if("148".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_148(DBconn, rs.getString("ID"));}
												    if("189".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_189(DBconn, rs.getString("ID"));}
												    if("316".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_316(DBconn, rs.getString("ID"));}
												    if("317".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_317(DBconn, rs.getString("ID"));}			    
									    		sTemp = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdUnion, true);
									    		if (!"".equals(sTemp) && sTemp!=null){
													if (!"".equals(sMessage) && sMessage!=null) { sMessage = sMessage + "\n" + sTemp;}else{sMessage = sTemp;}
									    		}
									    		frameWaitControl.progressBar.setValue(nProgress);
					    						nProgress++;
					    					}
								    		rs.close();
								    		pSQLtmp.close();
								    	}else{
								    		// When the public check already reported something,
								    		// the rows are not visited. The code still counts as
								    		// having data, and the public message becomes its
								    		// error text.
								    		bNoRows = false;
								    	}
								    }										    
								    // ======================================================================================
								    // 331ф, 333ф - 335ф, 339ф, 345ф
								    if("331".equals(sCurrentShifr) ||
								       "333".equals(sCurrentShifr) ||
								       "334".equals(sCurrentShifr) ||
								       "335".equals(sCurrentShifr) ||
								       "339".equals(sCurrentShifr) ||
								       "345".equals(sCurrentShifr))
								       {
										    	frameWaitControl.progressBar.setValue(nProgress);
								    			nProgress++;
										    	String sNameShifr = kdService.GetNameFromShifr(sCurrentShifr, "");
										    	frameWaitControl.textField1.setText(sNameShifr);
										    	frameWaitControl.progressBar.setValue(nProgress);
								    			nProgress++;	
										    	// проверка ТОЛЬКО ПРЕДУПРЕЖДЕНИЙ
										    	sMessage = "";
										    	if ("".equals(sMessage) || sMessage==null) {
													// Rows come from T_DI joined to the table named
													// "T_DI_" plus the code, ordered by the person's
													// name and birth date. The IDs returned are T1.ID
													// values from the code-specific table.
													PreparedStatement pSQLtmp = DBconn.prepareStatement("Select T1.ID " +
																										"From T_DI T, T_DI_"+sCurrentShifr+" T1, " +
																										"PERSONA P " +
																										"where T.IDPERSONA = P.IDPERSONA " +
																										"and T.IDDI = T1.IDDI " +
																										"and T.IDUNION=? " +
																										"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
													pSQLtmp.setString(1, sIdUnion);
							    					ResultSet rs = pSQLtmp.executeQuery();
							    					int n = 0;
							    					String sTemp = "";
							    					while (rs.next()) {
														bNoRows = false;
														n++;
														frameWaitControl.textField1.setText(sNameShifr + ": " + n);
														for(int i=0; i<nMaxIndex; i++){sMas[i] = "";} // оачищаем массив 
														    if("331".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_331(DBconn, rs.getString("ID"));}
														    if("333".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_333(DBconn, rs.getString("ID"));}
														    if("334".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_334(DBconn, rs.getString("ID"));}
														    if("335".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_335(DBconn, rs.getString("ID"));}
														    if("339".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_339(DBconn, rs.getString("ID"));}		
														    if("345".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_345(DBconn, rs.getString("ID"));}		
											    		// ControlShifrFields_Warnings is called with "" as
											    		// its last argument, and its non-empty results are
											    		// joined into sMessage like errors.
											    		sTemp = ControlShifrs.ControlShifrFields_Warnings(sMas, sCurrentShifr, -1, DBconn, sIdUnion, "");
											    		if (!"".equals(sTemp) && sTemp!=null){
															if (!"".equals(sMessage) && sMessage!=null) { sMessage = sMessage + "\n" + sTemp;}else{sMessage = sTemp;}
											    		}
											    		frameWaitControl.progressBar.setValue(nProgress);
							    						nProgress++;
							    					}
										    		rs.close();
										    		pSQLtmp.close();
										    	}
										    }
								    // ======================================================================================
								    	// 332ф, 337ф
									    if("332".equals(sCurrentShifr) ||
									       "337".equals(sCurrentShifr)){
									    		frameWaitControl.progressBar.setValue(nProgress);
							    				nProgress++;
									    		String sNameShifr = kdService.GetNameFromShifr(sCurrentShifr, "");
									    		frameWaitControl.textField1.setText(sNameShifr);
									    		frameWaitControl.progressBar.setValue(nProgress);
							    				nProgress++;	
							    				// проверка ТОЛЬКО ПРЕДУПРЕЖДЕНИЙ
									    		sMessage = "";
									    		if ("".equals(sMessage) || sMessage==null) {
													PreparedStatement pSQLtmp = DBconn.prepareStatement("Select T1.ID From T_DI T, T_DI_332 T1, PERSONA P " +
																										"where T.IDPERSONA = P.IDPERSONA " +
																										"and T.IDDI = T1.IDDI " +
																										"and T1.SHIFRREALTY = '"+sCurrentShifr+"' " +
																										"and T.IDUNION=? " +
																										"Order By P.FAM, " +
																												 "P.IMIA, " 
																												 + "P.OTCH, "
																												 + "P.DATEROJ"
																												 );
													pSQLtmp.setString(1, sIdUnion);
							    					ResultSet rs = pSQLtmp.executeQuery();
							    					int n = 0;
							    					String sTemp = "";
							    					while (rs.next()) {
														bNoRows = false;
														n++;
														frameWaitControl.textField1.setText(sNameShifr + ": " + n);
														for(int i=0; i<nMaxIndex; i++){sMas[i] = "";} // оачищаем массив 
														    if("332".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_332(DBconn, rs.getString("ID"));}
														    if("337".equals(sCurrentShifr)){sMas = frameFunctions.GetMas_337(DBconn, rs.getString("ID"));}
											    		sTemp = ControlShifrs.ControlShifrFields_Warnings(sMas, sCurrentShifr, -1, DBconn, sIdUnion, "");
											    		if (!"".equals(sTemp) && sTemp!=null){
															if (!"".equals(sMessage) && sMessage!=null) { sMessage = sMessage + "\n" + sTemp;}else{sMessage = sTemp;}
											    		}
											    		frameWaitControl.progressBar.setValue(nProgress);
							    						nProgress++;
							    					}
									    			rs.close();
									    			pSQLtmp.close();
									    	}
									    }												    
								    // ======================================================================================						    
								    // 305ф
								    if("305".equals(sCurrentShifr)){
								    			frameWaitControl.progressBar.setValue(nProgress);
								    			nProgress++;
										    	String sNameShifr = kdService.GetNameFromShifr(sCurrentShifr, "");
										    	frameWaitControl.textField1.setText(sNameShifr);
								    			frameWaitControl.progressBar.setValue(nProgress);
								    			nProgress++;										    	
										    	// проверка введения любой строки, независимо от ошибок в общей таблице, чтобы не заходить в каждую строку таблицы
										    	sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
										    	if ("".equals(sMessage) || sMessage==null) {
													PreparedStatement pSQLtmp = DBconn.prepareStatement("Select T.ID From T_305 T where T.IDUNION=? Order By  T.FAM, T.IMIA, T.OTCH, T.DATEROJ");
													pSQLtmp.setString(1, sIdUnion);
							    					ResultSet rs = pSQLtmp.executeQuery();
							    					int n = 0;
							    					String sTemp = "";
							    					while (rs.next()) {
														bNoRows = false;
														n++;
														frameWaitControl.textField1.setText(sNameShifr + ": " + n);
														for(int i=0; i<nMaxIndex; i++){sMas[i] = "";} // оачищаем массив 
														    sMas = frameFunctions.GetMas_305(DBconn, rs.getString("ID"));
											    		sTemp = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdUnion, true);
											    		if (!"".equals(sTemp) && sTemp!=null){
															if (!"".equals(sMessage) && sMessage!=null) { sMessage = sMessage + "\n" + sTemp;}else{sMessage = sTemp;}
											    		}
											    		frameWaitControl.progressBar.setValue(nProgress);
							    						nProgress++;
							    					}
										    		rs.close();
										    		pSQLtmp.close();
										    	}else{
										    		bNoRows = false;
										    	}
										    }												    
								    // ======================================================================================					
								    // 29ф, 144ф, 145ф, 17ф, 203ф, 311ф, 376ф
								    if("29".equals(sCurrentShifr) ||
								       "144".equals(sCurrentShifr) ||
								       "145".equals(sCurrentShifr) ||
								       "17".equals(sCurrentShifr) ||
								       "203".equals(sCurrentShifr) ||
								       "311".equals(sCurrentShifr) ||
								       "376".equals(sCurrentShifr)){
											    	frameWaitControl.progressBar.setValue(nProgress);
									    			nProgress++;
											    	String sNameShifr = kdService.GetNameFromShifr(sCurrentShifr, "");
									    			frameWaitControl.textField1.setText(sNameShifr);
									    			frameWaitControl.progressBar.setValue(nProgress);
									    			nProgress++;										    	
											    	// проверка введения любой строки, независимо от ошибок в общей таблице, чтобы не заходить в каждую строку таблицы
											    	sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
											    	System.out.println("PublicShifr "+sCurrentShifr+" ="+sMessage);
											    	if ("".equals(sMessage) || sMessage==null) {
														// Sorting by NUMDOVERUPOL first groups the messages
														// by that number, then by the person's name and
														// birth date.
														PreparedStatement pSQLtmp = DBconn.prepareStatement("Select T.ID " +
																							"From T_DOVERUPOL T " +
																							"where T.IDUNION=? " +
																							"and T.SHIFR = ? "+
																							"Order By T.NUMDOVERUPOL, T.FAM, T.IMIA, T.OTCH, T.DATEROJ");
														pSQLtmp.setString(1, sIdUnion);
														pSQLtmp.setString(2, sCurrentShifr);
								    					ResultSet rs = pSQLtmp.executeQuery();
								    					int n = 0;
								    					String sTemp = "";
								    					while (rs.next()) {
															bNoRows = false;
															n++;
															frameWaitControl.textField1.setText(sNameShifr + ": " + n);
															for(int i=0; i<nMaxIndex; i++){sMas[i] = "";} // оачищаем массив 
															
															sMas = frameFunctions.GetMas_DoverUpol(DBconn, sCurrentShifr, rs.getString("ID"));
												    		sTemp = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdUnion, true);
												    		System.out.println("control Shifr "+sCurrentShifr+" ="+sTemp);
												    		if (!"".equals(sTemp) && sTemp!=null){
																if (!"".equals(sMessage) && sMessage!=null) { sMessage = sMessage + "\n" + sTemp;}else{sMessage = sTemp;}
												    		}
												    		frameWaitControl.progressBar.setValue(nProgress);
								    						nProgress++;
								    					}
											    		rs.close();
											    		pSQLtmp.close();
											    	}else{
											    		bNoRows = false;
											    	}
											    }		
									    // Progress is set before the status is decided, so the bar
									    // also moves for codes that matched no branch.
									    frameWaitControl.progressBar.setValue(nProgress);
									// распределение ошибок по категориям сведений

									if (!"".equals(sMessage) && sMessage!=null) {
										SetStatusInCellTable(sCurrentShifr, "содержатся ошибки");
										if (bExistError==false){bExistError = true;}
									}else{
								    	if (bContinue==true){
											if(bNoRows==true){
												SetStatusInCellTable(sCurrentShifr, "данные не введены");
											}else{
												SetStatusInCellTable(sCurrentShifr, "ошибок не найдено");
											}
								    	}else{
											SetStatusInCellTable(sCurrentShifr, "проверка прервана");
											if (bExistError==false){bExistError = true;}
								    	}									
									}
								
							} catch (Exception e) {
								// Any exception, including SQLException from a query or GetMas_
								// call, is logged under "KDL_ContrS_001". It sets bClose so the
								// wait window can close, and clears bContinue so the loop stops
								// before the next code. The failing code's status is left as it
								// was.
								kdService.WriteLog("KDL_ContrS_001", "frControlAllSved", e.getMessage());
								System.err.println(e);
								frameWaitControl.bClose = true;
								bContinue = false;
							}
							
						// The index moves on even after a failure, but the loop condition then
						// stops on bContinue.
						nIndex++;}
						// Disposing the window fires windowClosed on the event thread, which then
						// runs ChangeRbtn or shows the error dialog. bClose is set first, so
						// windowClosing no longer blocks.
						frameWaitControl.progressBar.setValue(100);
						frameWaitControl.bClose = true;
						frameWaitControl.dispose();
					}						
				});
				ThreadSQLExec.start();
			}
		});
		// The window is shown through invokeLater, after the listener is attached. This way
		// windowOpened, which starts the worker, always finds the listener in place.
		frameWaitControl.setLocationRelativeTo(null);
		frameWaitControl.setExtendedState(MAXIMIZED_BOTH);
		    SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frameWaitControl.setVisible(true);
				}
		    });	
		} catch (Exception e1) {
			// Only failures while building or scheduling the wait window reach here. They mark the
			// run as failed before the result is computed.
			kdService.WriteLog("KDL_ContrS_002", "frControlAllSved", e1.getMessage());
			bContinue = false;
			e1.printStackTrace();
		}
		
		// проверка результата процедуры контроля
		if (bContinue==true)
		{
			// false if the run stopped or any code ended with errors, true otherwise. For example,
			// bContinue true with bExistError true gives false.
			if (bExistError==true){
				bReturn = false;
			}else
			{
				bReturn = true;
			}
		}else{
			bReturn = false;
		}
		return bReturn;
	}	
	
	// Выбор папки для экспорта	
	private String GetExportPath(){
		// Asks for a folder and returns its path, or "" if the dialog is cancelled or closed. The
		// UIManager.put calls change the look-and-feel defaults for the whole application, so file
		// choosers created later also show these texts.
		String sPath = "";
		UIManager.put("FileChooser.cancelButtonText", "Отмена");
		UIManager.put("FileChooser.cancelButtonToolTipText", "");
		UIManager.put("FileChooser.lookInLabelText", "Каталог:");  
		UIManager.put("FileChooser.folderNameLabelText", "Путь:");
		UIManager.put("FileChooser.filesOfTypeLabelText", " ");
		UIManager.put("FileChooser.acceptAllFileFilterText", " ");
		UIManager.put("FileChooser.upFolderToolTipText", "Вверх");
		UIManager.put("FileChooser.newFolderToolTipText", "Создать новый каталог");
		UIManager.put("FileChooser.listViewButtonToolTipText", "Список");
		UIManager.put("FileChooser.detailsViewButtonToolTipText", "Подробно");
		JFileChooser fileopen = new JFileChooser();
	    fileopen.setDialogTitle("Выберите каталог для экспортирования файлов");
	    fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    // updateUI reinstalls the chooser's UI delegate, so it picks up the texts just placed in
	    // UIManager.
	    fileopen.updateUI();
	    if (fileopen.showDialog(null, "Выбрать") == JFileChooser.APPROVE_OPTION) 
	    { 
	    	sPath = fileopen.getSelectedFile().getPath();
	    };
		return sPath;
	}
	
	
	// конструктор
	public frControlAllSved(Connection DBconn_prm, Connection DB_Attach_prm, String[] sMasShifrs, String sIdUnion_prm, boolean bExport) {

		// The settings query runs before any component is built, because the radio-button text,
		// their visibility and the row list depend on VIDVIBREF, DISTRMODE and UROVPROVED.
		// DISTRMODE comes from a scalar subquery on KD_CONFIG, so it is the same for every union.
		sIdUnion = sIdUnion_prm;
		DBconn = DBconn_prm;
		DB_Attach = DB_Attach_prm;
		
		try{
			String sTemp = "SELECT V.IDVBR, V.NAMEVIB, U.IDUnion, V.VIDVIBREF, U.IDPERSONA, V.UROVPROVED, (Select DISTRMODE From KD_CONFIG) DISTRMODE FROM VBRS V, T_UNION U where U.IDVBR =V.IDVBR and U.IDUNION = ?";
			PreparedStatement statementTemp = DBconn.prepareStatement(sTemp);
			statementTemp.setString(1, sIdUnion);
			ResultSet rsTemp = statementTemp.executeQuery();
			// The result of next() is ignored. With no matching row, getString throws
			// SQLException, which is logged under "KDL_KDc_015". The three settings then stay null
			// and the window is still built.
			rsTemp.next();
			sVidVibRef = rsTemp.getString("VIDVIBREF");
			sDistrMode = rsTemp.getString("DISTRMODE");
			sUrovProved = rsTemp.getString("UROVPROVED");
			rsTemp.close();
			statementTemp.close();
	    } catch (SQLException se) {
			kdService.WriteLog("KDL_KDc_015", "ContrAllSved", se.getMessage());
		    System.out.println("H2 SQL Exception: "+se);
		}		
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(frControlAllSved.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Проверка введенных данных");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 628, 518);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JPanel panel = new JPanel();
		// The top panel is 65 pixels high and uses a CardLayout with one card, the read-only
		// textPane. The report button copies its text into the error-list frame.
		panel.setPreferredSize(new Dimension(10, 65));
		contentPane.add(panel, BorderLayout.NORTH);
		panel.setLayout(new CardLayout(0, 0));
		
		textPane = new JTextPane();
		textPane.setFont(new Font("Tahoma", Font.BOLD, 12));
		textPane.setMinimumSize(new Dimension(50, 20));
		textPane.setPreferredSize(new Dimension(6, 40));
		textPane.setEditable(false);
		textPane.setBackground(UIManager.getColor("Button.background"));
		
		panel.add(textPane, "name_8841678667540");
		
		StyledDocument doc = textPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		// Centering is applied as a paragraph attribute of the whole current document, so later
		// text set through textPane.setText also comes out centered.
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
		
		JPanel panel_1 = new JPanel();
		contentPane.add(panel_1, BorderLayout.CENTER);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0};
		// Only column 1 and row 1 have weight, so the table's scroll pane takes up the spare
		// space, and the radio panel and button row keep their preferred sizes.
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridwidth = 2;
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 0;
		panel_1.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		rbtnOrgKomiss = new JRadioButton("Для представления в организующую комиссию");
		// The bitmask clears BOLD and ITALIC and keeps the other style bits, so the radio buttons
		// use a plain font.
		rbtnOrgKomiss.setFont(rbtnOrgKomiss.getFont().deriveFont(rbtnOrgKomiss.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rbtnOrgKomiss = new GridBagConstraints();
		gbc_rbtnOrgKomiss.anchor = GridBagConstraints.WEST;
		gbc_rbtnOrgKomiss.insets = new Insets(0, 0, 5, 0);
		gbc_rbtnOrgKomiss.gridx = 0;
		gbc_rbtnOrgKomiss.gridy = 0;
		panel_3.add(rbtnOrgKomiss, gbc_rbtnOrgKomiss);
		
		rbtnOkrKomiss = new JRadioButton("Для представления в окружную комиссию");
		rbtnOkrKomiss.setFont(rbtnOkrKomiss.getFont().deriveFont(rbtnOkrKomiss.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rbtnOkrKomiss = new GridBagConstraints();
		gbc_rbtnOkrKomiss.anchor = GridBagConstraints.WEST;
		gbc_rbtnOkrKomiss.gridx = 0;
		gbc_rbtnOkrKomiss.gridy = 1;
		panel_3.add(rbtnOkrKomiss, gbc_rbtnOkrKomiss);
		
		// The group allows only one radio button to be selected. The first one is selected before
		// the listeners are added, so the constructor's own selection does not call ChangeRbtn.
		ButtonGroup bg = new ButtonGroup(); 
        bg.add(rbtnOrgKomiss); 
        bg.add(rbtnOkrKomiss);  
        rbtnOrgKomiss.setSelected(true);
        rbtnOrgKomiss.addActionListener(actionListenerRbtn);
        rbtnOkrKomiss.addActionListener(actionListenerRbtn); 
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(50, 23));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel_1.add(scrollPane, gbc_scrollPane);
		// Returning Boolean.class for column 3 makes JTable use its default checkbox renderer and
		// editor there. All other columns are treated as text.
		table = new JTable() {
			public Class getColumnClass(int column) {
				switch (column) {
				case 3:
					return Boolean.class; 
				default:
					return String.class;
				}
			}
		};
		table.setFont(table.getFont().deriveFont(table.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		table.setMinimumSize(new Dimension(100, 100));
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// A double-click on a row whose status starts with "содержатся" acts like pressing
				// the report button. The length check keeps substring(0,10) safe on the empty
				// status of unchecked rows.
				if (arg0.getClickCount() == 2) {
					if (table.isRowSelected(table.getSelectedRow())) {
						String sTextStatus = table.getValueAt(table.getSelectedRow(), 2).toString();
						if(sTextStatus.length()>=10 && "содержатся".equalsIgnoreCase(sTextStatus.substring(0,10))) {btnReport.doClick();}
					}
				}
			}
		});
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 1;
		gbc_panel_2.gridy = 2;
		panel_1.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		btnStartExp = new JButton("Продолжить экспорт");
		btnStartExp.setMinimumSize(new Dimension(170, 23));
		// Asks for confirmation when errors exist, builds sMasCheckedShifrs from the passed code
		// list (not from the table's ticks) according to the selected radio button, then exports
		// along one of three paths. Finally it disposes this frame.
		btnStartExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    boolean bRunExport = true;	
				Object[] options = { "Да", "Нет"};
				if(bExistError){
					int n = JOptionPane.showOptionDialog(frControlAllSved.this,
					"Обнаружены ошибки при проверке введенных сведений.\nДанные могут быть не приняты в комиссии.\nПродолжить экспорт?","Подтверждение",
					JOptionPane.YES_NO_OPTION,
				    JOptionPane.QUESTION_MESSAGE,
				    null, options, options[0]);
					if (n==JOptionPane.YES_OPTION){bRunExport = true;}else{bRunExport = false;}
				}	
				
				// Если пользователь подтвердил, запускаем экспорт
				if (bRunExport==true) {
					// формирование массива шифров, по которым пользователь указал необходимость выгрузки в файл
					int nCountCheckedShifrs = 0;
					int i=0;
					// Precondition: sMasShifrs must end with an empty or null entry. The length
					// check inside is always true, because the loop condition already rules out
					// "".
					while ((!"".equals(sMasShifrs[i]) && sMasShifrs[i]!=null)){
						if(sMasShifrs[i].length() >0)
						{
							if(rbtnOrgKomiss.isSelected()){
								if ("1".equals(sVidVibRef)){
									sMasCheckedShifrs[nCountCheckedShifrs] = sMasShifrs[i];
									nCountCheckedShifrs++;
								}else{
									// With the first radio button and sVidVibRef other than "1",
									// codes "316", "145", "376" and "311" are left out. When
									// sVidVibRef is "1", every code is kept.
									if(("316".equals(sMasShifrs[i]) || 
										"145".equals(sMasShifrs[i]) ||
										"376".equals(sMasShifrs[i])  ||
										"311".equals(sMasShifrs[i]))
										){
									}else{
										sMasCheckedShifrs[nCountCheckedShifrs] = sMasShifrs[i];
										nCountCheckedShifrs++;
									}
								}
							}
							
							if(rbtnOkrKomiss.isSelected()){
								// With the second radio button, "245" is replaced by "137", and
								// "16", "189", "148", "144", "17" and "203" are dropped. For
								// example, {"245", "16", "305"} gives ["137", "305"].
								if(("245".equals(sMasShifrs[i]) || 
									"16".equals(sMasShifrs[i]) ||
									"189".equals(sMasShifrs[i]) ||
									"148".equals(sMasShifrs[i]) ||
									"144".equals(sMasShifrs[i]) ||
									"17".equals(sMasShifrs[i]) ||
									"203".equals(sMasShifrs[i]))
									){ // исключить
								}else{
									sMasCheckedShifrs[nCountCheckedShifrs] = sMasShifrs[i];
									nCountCheckedShifrs++;
								}
								if("245".equals(sMasShifrs[i])) // добавляем 137ф в отчет 245ф
								{
									sMasCheckedShifrs[nCountCheckedShifrs] = "137";
									nCountCheckedShifrs++;
								}
								
							}
						}
						i++;
					}
					
					
					// With the first radio button, the export is a single clExportFiles call for
					// the whole union, with "" as the candidate ID. Cancelling the folder dialog
					// skips both the export and the backup prompt.
					if(rbtnOrgKomiss.isSelected())
					{
						sPath = GetExportPath();
						if (!"".equals(sPath) && sPath!=null){
							File fCatalog = new File(sPath);
							if (!fCatalog.exists()) {
								fCatalog.mkdir();
							}
							
							// запускаем процедуру автоматического экспорта
							clExportFiles ExpFiles = new clExportFiles();
							ExpFiles.clExportFiles(DBconn, DB_Attach, sMasCheckedShifrs, sIdUnion, "", sPath, "");
							int n = JOptionPane.showOptionDialog(frControlAllSved.this,
							"Создать резервную копию данных?\n",
							"Подтверждение",
							JOptionPane.YES_NO_OPTION,
						    JOptionPane.QUESTION_MESSAGE,
						    null, options, options[0]);
							if (n==JOptionPane.YES_OPTION){
								DBfunctions.CreateBackup(DBconn, DB_Attach, sPath, "backups");
							}
						}
					}									
					
					if(rbtnOkrKomiss.isSelected()){

							// DISTRMODE "2" exports for one T_316 candidate straight away. Any
							// other value opens frViewOtchetShifrByFIO, where the candidates and
							// the target folder are chosen.
							if ("2".equals(sDistrMode)){
								// Проверка наличия кандидата
					    		try {	
									// количество кандидатов
									String sSQL = "Select count(1) " +
											"From T_316 T, PERSONA P " +
											"where T.IDPERSONA = P.IDPERSONA " +
											"and T.IDUNION=?";
									PreparedStatement SQLtmp = DBconn.prepareStatement(sSQL);
									SQLtmp.setString(1, sIdUnion);
									ResultSet rs1 = SQLtmp.executeQuery();
									rs1.next();
									int nCount = rs1.getInt(1);
									rs1.close();
									SQLtmp.close();
									// With no T_316 rows, the user is told to fill in the
									// candidate data and nothing is exported. frameGetInitCand is
									// only disposed if it was created.
									if(nCount==0){
										JOptionPane.showMessageDialog(null, "Заполните данные о кандидатах","Внимание", JOptionPane.INFORMATION_MESSAGE);	
										if (frameGetInitCand != null) {frameGetInitCand.dispose();}
									}else{
										// наличие кандидатов
										    sSQL = "Select ID " +
												    "From T_316 T, PERSONA P " +
												    "where T.IDPERSONA = P.IDPERSONA " +
												    "and T.IDUNION=?";
										    SQLtmp = DBconn.prepareStatement(sSQL);
										    SQLtmp.setString(1, sIdUnion);
										    rs1 = SQLtmp.executeQuery();
										    // The query has no ORDER BY, so with several
										    // candidates the ID exported is whichever row the
										    // database returns first.
										    rs1.next();
										    String sIDexp = rs1.getString("ID");
										    rs1.close();
										    SQLtmp.close();
										    if(!"".equals(sIDexp) && sIDexp!=null){
												sPath = GetExportPath();
												if (!"".equals(sPath) && sPath!=null){
													File fCatalog = new File(sPath);
													if (!fCatalog.exists()) {
														fCatalog.mkdir();
													}
													
													// запускаем процедуру автоматического экспорта
													clExportFiles ExpFiles = new clExportFiles();
													ExpFiles.clExportFiles(DBconn, DB_Attach, sMasCheckedShifrs, sIdUnion, sIDexp, sPath, "");
													int n = JOptionPane.showOptionDialog(frControlAllSved.this,
													"Создать резервную копию данных?\n",
													"Подтверждение",
													JOptionPane.YES_NO_OPTION,
												    JOptionPane.QUESTION_MESSAGE,
												    null, options, options[0]);
													if (n==JOptionPane.YES_OPTION){
														DBfunctions.CreateBackup(DBconn, DB_Attach, sPath, "backups");
													}
												}
										    }else{
										    	System.err.println("не выбран кандидат");
										    }
										}
									} catch (SQLException e1) {
										e1.printStackTrace();
									}								
							}else{

								EventQueue.invokeLater(new Runnable() {
									public void run() {
								    	try{	
								    		// The viewer gets this window's sPath and the full
								    		// sMasShifrs list, not the filtered codes. Its "EXP"
								    		// mode produces sPathReport and arID, which are read
								    		// when it closes.
								    		frameViewOtchetShifrByFIO = new frViewOtchetShifrByFIO(DBconn, "", "316", sIdUnion, sPath, "EXP", sMasShifrs);
								    		frameViewOtchetShifrByFIO.setLocationRelativeTo(null);
								    		frameViewOtchetShifrByFIO.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								    		frameViewOtchetShifrByFIO.setVisible(true);
								    		frameViewOtchetShifrByFIO.addWindowListener(new WindowListener() {
												@Override
												public void windowActivated(WindowEvent event) {
												}
					
												@Override
												public void windowClosed(WindowEvent event) {
													// Nothing is exported unless the viewer left a
													// non-empty path and at least one entry in arID.
													// This is how closing the viewer without a choice
													// cancels the export.
													sPathExp = frameViewOtchetShifrByFIO.sPathReport;
													arID = frameViewOtchetShifrByFIO.arID;
													if(!"".equals(sPathExp) && 
														sPathExp!= null && 
														arID != null && 
														arID.size() > 0){
														
														File fCatalog = new File(sPathExp);
														if (!fCatalog.exists()) {
															fCatalog.mkdir();
														}			
														// Окно информирования, отображение процесса
														final frWaitControl frameWaitControl = new frWaitControl();
														frameWaitControl.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);	
														frameWaitControl.setLocationRelativeTo(null);
														frameWaitControl.setExtendedState(MAXIMIZED_BOTH);
														// The bar is indeterminate because the number of
														// candidates processed is shown only as text, by
														// name.
														frameWaitControl.progressBar.setIndeterminate(true);
														frameWaitControl.setTitle("Экспорт сведений");
														
														// setVisible is deferred with invokeLater, which
														// runs only after this windowClosed handler returns.
														// The listener added below is therefore attached
														// before windowOpened fires, so the export thread
														// does start.
														SwingUtilities.invokeLater(new Runnable() {
															public void run() {
																frameWaitControl.setVisible(true);
															}
													    });
														
														frameWaitControl.addWindowListener(new WindowListener() {
															@Override
															public void windowActivated(WindowEvent e) {}

															@Override
															public void windowClosed(WindowEvent e) {
																if (bContinueExp==true || bCancelUser==false){}
															}

															@Override
															public void windowClosing(WindowEvent e) {
																if (frameWaitControl.bClose==false){
																	if (bContinueExp==true){
																		   JOptionPane.showMessageDialog(null, "Подождите окончания экспорта сведений","Внимание", JOptionPane.INFORMATION_MESSAGE);
																	}else{
																		// This dispose() resolves to the enclosing
																		// frControlAllSved, not to the wait window. It only
																		// runs when bClose and bContinueExp are both false.
																		dispose();
																	}
																}						
															}

															@Override
															public void windowDeactivated(WindowEvent e) {}
															@Override
															public void windowDeiconified(WindowEvent e) {}
															@Override
															public void windowIconified(WindowEvent e) {}

															@Override
															public void windowOpened(WindowEvent e) {
																// следующий шаг, создание отдельного потока
																Thread ThreadExpTxt = new Thread(new Runnable() {
																	public void run() {

																		// Same per-candidate loop as AutoExp. It also shows
																		// each candidate's FIO in the wait window and runs
																		// off the event thread.
																		for (int i = 0; i < arID.size(); i++){
																			RptArrObj oo = (RptArrObj)arID.get(i);
																			String sIdExp = oo.sId;
																			
																			// список папок для каждого из кандидатов
															      			try {		
																				String sSQL = "Select T.ID, " +
																					"T.NUMOKR, " +
																					"P.FAM ||P.IMIA || NVL2(NULLIF(P.OTCH, ''), ''||P.OTCH, '') ||''|| FORMATDATETIME(P.DATEROJ, 'ddMMyyyy') as FIO, " +
																					"P.IDPERSONA, P.FAM, P.IMIA, P.OTCH " + 
																					"From T_316 T, PERSONA P " +
																					"where T.IDPERSONA = P.IDPERSONA " +
																					"and T.ID=? " +
																					"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ";
																				PreparedStatement SQLtmp = DBconn.prepareStatement(sSQL);
																				SQLtmp.setString(1, sIdExp);
																				ResultSet rs1 = SQLtmp.executeQuery();
																				
																				int nCount = 0;
																				while (rs1.next()) {
																					frameWaitControl.textField1.setText("Экспортирование..." + rs1.getString("FIO"));
																					String sNumOkr;
																					if(!"".equals(rs1.getString("NUMOKR")) && rs1.getString("NUMOKR")!=null){
																						sNumOkr = rs1.getString("NUMOKR");
																					}else{
																						sNumOkr = "";
																					}
																					String sPathAutoFIO = sNumOkr + "_" + rs1.getString("FIO");
																					File fCatalogAuto = new File(sPathExp + File.separator + sPathAutoFIO);
																					if (!fCatalogAuto.exists()) {
																						fCatalogAuto.mkdir();
																					}
																					clExportFiles ExpFiles = new clExportFiles();
																					ExpFiles.clExportFiles(DBconn, DB_Attach, sMasCheckedShifrs, sIdUnion, rs1.getString("ID"), sPathExp + File.separator + sPathAutoFIO, "NOPROGRESSBAR");
																					nCount++;
																				}
																				rs1.close();
																				SQLtmp.close();
																				
															      			} catch (SQLException e1) {
															      				e1.printStackTrace();
															      			}
																		}
																		// The wait window is released before the backup
																		// prompt, so bClose is set first to keep
																		// windowClosing from blocking.
																		bContinueExp = true;
																		frameWaitControl.bClose = true;
																		frameWaitControl.dispose();
																		if(bContinueExp==true && bCancelUser==false) {	
																			Object[] options = { "Да", "Нет"};
																			int n = JOptionPane.showOptionDialog(frControlAllSved.this,
																				"Экспортирование завершено в каталог " + sPathExp + "\n" + 
																				"Создать резервную копию данных?",
																				"Внимание",
																				JOptionPane.YES_NO_OPTION,
																			    JOptionPane.QUESTION_MESSAGE,
																			    null, options, options[0]);
																			if (n==JOptionPane.YES_OPTION){
																				DBfunctions.CreateBackup(DBconn, DB_Attach, sPathExp, "backups");
																			}
																		}																		
																	}
																});
																ThreadExpTxt.start();
															}
													    });
													}
												}

												@Override
												public void windowClosing(WindowEvent arg0) {}

												@Override
												public void windowDeactivated(WindowEvent arg0) {}
												@Override
												public void windowDeiconified(WindowEvent arg0) {}
												@Override
												public void windowIconified(WindowEvent arg0) {}
												@Override
												public void windowOpened(WindowEvent arg0) {}
								    		});
								    	} catch(Exception ez){
											kdService.WriteLog("KDL_KDList_018..", "dlgKDList", ez.getMessage());
								    		ez.printStackTrace();
								    	}
									}
								});
							}
							
						}
					// Disposing only releases the window's native resources. The viewer and export
					// callbacks scheduled above still use this object's fields, such as
					// sMasCheckedShifrs and DBconn.
					dispose();
					}
				}
		});
		
		// Collects the ticked codes from column 3 of the model into a new local array and opens
		// frListOutErrors for them. When nothing is ticked it asks the user to select categories.
		// If the error list is already flagged as open, it is brought to the front instead.
		btnReport = new JButton("Сведения об ошибках");
		btnReport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(!bFrameOutErrors){
			    	// This local array shadows the field, so the error report never changes the
			    	// codes picked for export. With 20 slots, at most 20 ticked codes can be
			    	// stored.
			    	final String[] sMasCheckedShifrs = new String[20];
			    	int nCountCheckedShifrs = 0;
			    	for(int i=0; i<table.getModel().getRowCount(); i++){
			        	// The cast is valid because every row was added with a Boolean in column
			        	// 3, and only true or false is ever written there.
			        	if ((Boolean)tm.getValueAt(i, 3)){
			        		sMasCheckedShifrs[nCountCheckedShifrs] = table.getValueAt(i, 0).toString();
			        		nCountCheckedShifrs++;
			        	}
			    	}
			    	if(nCountCheckedShifrs>0){
						EventQueue.invokeLater(new Runnable() {
							public void run() {
						    	try{	
						    		frameListOutErrors = new frListOutErrors(DBconn, DB_Attach, sMasCheckedShifrs, sIdUnion);
											frameListOutErrors.textPane.setText(textPane.getText());
								    		frameListOutErrors.setLocationRelativeTo(null);
								    		frameListOutErrors.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								    		frameListOutErrors.setVisible(true);
								    		frameListOutErrors.addWindowListener(new WindowListener() {
												@Override
												public void windowActivated(WindowEvent event) {
													// The flag is set on activation, not on creation, so
													// it becomes true once the new frame first gets
													// focus.
													bFrameOutErrors = true;
												}
					
												@Override
												public void windowClosed(WindowEvent event) {
													bFrameOutErrors = false;
												}
					
												@Override
												public void windowClosing(WindowEvent arg0) {}
					
												@Override
												public void windowDeactivated(WindowEvent arg0) {}
												@Override
												public void windowDeiconified(WindowEvent arg0) {}
												@Override
												public void windowIconified(WindowEvent arg0) {}
												@Override
												public void windowOpened(WindowEvent arg0) {}
								    		});
						    	} catch(Exception e){
						    		kdService.WriteLog("KDL_ContrS_003", "frControlAllSved", e.getMessage());
						    		e.printStackTrace();
						    	}
							}
						});
			    	}else{
				 	// The single "OK" option makes this question-type dialog work as a plain
				 	// notice.
				 	Object[] options = { "OK" };
					JOptionPane.showOptionDialog(frControlAllSved.this,
					"Выберите категории сведений для отчета","Внимание",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			    }
				}else{
					frameListOutErrors.toFront();
					frameListOutErrors.repaint();
				}
			}
		});	
		GridBagConstraints gbc_btnReport = new GridBagConstraints();
		gbc_btnReport.anchor = GridBagConstraints.EAST;
		gbc_btnReport.insets = new Insets(0, 0, 0, 5);
		gbc_btnReport.gridx = 1;
		gbc_btnReport.gridy = 0;
		panel_2.add(btnReport, gbc_btnReport);		
		btnStartExp.setPreferredSize(new Dimension(170, 23));
		GridBagConstraints gbc_btnStartExp = new GridBagConstraints();
		gbc_btnStartExp.insets = new Insets(0, 0, 0, 5);
		gbc_btnStartExp.gridx = 2;
		gbc_btnStartExp.gridy = 0;
		panel_2.add(btnStartExp, gbc_btnStartExp);
		
		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				frControlAllSved.this.dispose();
			}
		});	
		btnExit.setPreferredSize(new Dimension(100, 23));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 3;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);
		
		Object[][] RowsData = { };
		// Only column 3 can ever be edited. Under the first radio button, rows "316", "145", "376"
		// and "311" are locked. Under the second, rows "245", "16", "148", "189", "144", "17" and
		// "203" are locked. Every other row's checkbox can be toggled.
		tm = new DefaultTableModel(RowsData, ColTitles) {
	          public boolean isCellEditable(int row, int column) {  
					boolean bReturn = false;
					if(column == 3) 
					{ 
						  if (rbtnOrgKomiss.isSelected()){
							  if (("316".equals(table.getValueAt(row,0).toString()) || 
								  "145".equals(table.getValueAt(row,0).toString()) || 
								  "376".equals(table.getValueAt(row,0).toString()) || 
								  "311".equals(table.getValueAt(row,0).toString())
								  )){
								bReturn = false;
							  }else{
								bReturn = true;
							  } 
						  }
						  
						  if (rbtnOkrKomiss.isSelected()){
								if(("245".equals(table.getValueAt(row,0).toString()) || 
										"16".equals(table.getValueAt(row,0).toString()) ||
										"148".equals(table.getValueAt(row,0).toString()) ||
										"189".equals(table.getValueAt(row,0).toString()) ||
										"144".equals(table.getValueAt(row,0).toString()) ||
										"17".equals(table.getValueAt(row,0).toString()) ||
										"203".equals(table.getValueAt(row,0).toString())
								   )){
									bReturn = false;
								}else{
									bReturn = true;
								}
						  }						  
					}
					return bReturn;
			  }
		};	
		
		// формирование списка шифров
		for (int nCount=0; (!"".equals(sMasShifrs[nCount]) && sMasShifrs[nCount]!=null); nCount++) {
			// Rows are added in the order of sMasShifrs until the first empty or null entry. When
			// VIDVIBREF is "2", "137" gets no row, and SetStatusInCellTable only logs it if it is
			// checked.
			boolean bAdd = true;
			if("2".equals(sVidVibRef) && "137".equals(sMasShifrs[nCount]))
			{
				bAdd = false;
			}
			if (bAdd)
			{
				tm.addRow(new Object[]{new String(sMasShifrs[nCount]), 
									   new String(kdService.GetNameFromShifr(sMasShifrs[nCount], "")),
									   new String(""), 
									   Boolean.valueOf(false )});		
			}
		}
		table.setModel(tm);
			
		// Скрытый первый столбец - хранит шифр строки
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
	
		TableColumn column = null;
		column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(250);
		column = table.getColumnModel().getColumn(2);
		column.setPreferredWidth(150);
		column = table.getColumnModel().getColumn(1);
		// setCellAlignWordWrap with "LEFT" draws the name column. The header is then made 32
		// pixels high so the two-line HTML titles fit.
		setCellAlignWordWrap mStat = new setCellAlignWordWrap("LEFT");
		column.setCellRenderer(mStat);
		table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 32));

		// Выравнивание третьего столбца по центру с выделением цветом
		table.getColumn(table.getColumnName(2)).setCellRenderer(new DefaultTableCellRenderer() {
				@Override
			       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			              setHorizontalAlignment(JLabel.CENTER);
			             // The first 10 characters of the status choose the color: red for
			             // "содержатся", green for "ошибок не ", black for "данные не ". The
			             // initial "" goes to the black branch, so substring is never called on an
			             // empty status.
			             String s = value.toString();
			              setText(s);
			              setFont(new Font("default", 0, 12));
			              
						if(!"".equals(s) && s!=null) {
				            if("содержатся".equalsIgnoreCase(s.substring(0,10))){ 
				            	setForeground(Color.RED);
				            }
				            if("ошибок не ".equalsIgnoreCase(s.substring(0,10))) {
				            	setForeground(Color.GREEN);
				            } 
				            if("данные не ".equalsIgnoreCase(s.substring(0,10))) {
				            	setForeground(Color.BLACK); 
				            }		            
						} else {
							setForeground(Color.BLACK);
						}
			              
			             return this;
			       }
			});
		// When DISTRMODE and VIDVIBREF are both "2", the first radio button is relabelled. If the
		// first T_316 row has CODESUBJVIDV equal to "СМ" or "самовыдвижение", ignoring case, and
		// T_189 plus T_148 together hold no rows for this union, only the second radio button is
		// left.
		if("2".equals(sDistrMode) && "2".equals(sVidVibRef)){ // распределение==2, выборы==2
			rbtnOrgKomiss.setText("Для предоставления в избирательное объединение");
			try {				
				// проверка, выбрано ли самовыдвижение
				String sSQL = "Select CODESUBJVIDV " +
								"From T_316 T, PERSONA P " +
								"where T.IDPERSONA = P.IDPERSONA " +
								"and T.IDUNION=?";
				PreparedStatement SQLtmp = DBconn.prepareStatement(sSQL);
				SQLtmp.setString(1, sIdUnion);
				ResultSet rs1 = SQLtmp.executeQuery();
				if(rs1.next()){
					if("СМ".equalsIgnoreCase(rs1.getString("CODESUBJVIDV")) || "самовыдвижение".equalsIgnoreCase(rs1.getString("CODESUBJVIDV"))){
						// проверка - если заполнены 148 - 189
						PreparedStatement SQLtmp2 = DBconn.prepareStatement("Select (Select Count(*) cnt1 From T_189 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) +(Select Count(*) cnt2 From T_148 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) From Dual");
						SQLtmp2.setString(1, sIdUnion);
						SQLtmp2.setString(2, sIdUnion);
						ResultSet rs2 = SQLtmp2.executeQuery();
						if(rs2.next()){
							if(rs2.getInt(1) == 0){
								rbtnOkrKomiss.setSelected(true);
								rbtnOrgKomiss.setVisible(false);
							}
						}
						rs2.close();
						SQLtmp2.close();
					}
				}
				rs1.close();
				SQLtmp.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}							
		}		
		
		// When UROVPROVED is "1", VIDVIBREF is "2", and the list contains "316" but neither "148"
		// nor "189", the choice is fixed to the second radio button and the radio panel is hidden.
		// setSelected fires no action event, so ChangeRbtn is called directly to set the visible
		// button and the checkboxes.
		if("1".equals(sUrovProved) && "2".equals(sVidVibRef) && Arrays.asList(sMasShifrs).contains("316") && !Arrays.asList(sMasShifrs).contains("148") && !Arrays.asList(sMasShifrs).contains("189")){ // если только 316ф без 148ф и 189ф
			rbtnOkrKomiss.setSelected(true);
			rbtnOrgKomiss.setEnabled(false);
			ChangeRbtn();
			panel_3.setVisible(false);
		}
		// VIDVIBREF "1" forces the first radio button and hides the second. This runs after the
		// previous block, so it has the final say whenever both conditions could apply.
		if("1".equals(sVidVibRef)){
			rbtnOrgKomiss.setSelected(true);
			rbtnOkrKomiss.setVisible(false);
		}
		
		// Проверка на видимость кнопки автоэкспорта
		if(bExport){
			if(!"1".equals(sDistrMode)){
				btnStartExp.setVisible(true);
			}
		}else{
			btnStartExp.setEnabled(false);
			btnStartExp.setVisible(false);
			panel_2.remove(btnStartExp);
		}			
		
	}
}
