package pelneNia;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import zaldara.RptArrObj;

/**
 * Формирование пакета выходных документов (ПВД) и настройка параметров их печати
 */
public class frDocOut extends JFrame {

	private JPanel contentPane;
	private JPanel panel_2;
	private JScrollPane scrollPane;
	private JPanel panel_RG;
	//поля в диалоге с указанием имени региональной группы, имени списка кандидатов
	private JTextField textFieldNullRG;
	private JTextPane textPane_Rg, textPane_Pr, textPane_Mj;
	private JButton btnHelpEditForm, btnHelpViewForm;
	private JCheckBox chckbxDIfootnote;
	private JPanel panel_4;
	private JTextField textFieldNameSpisRG, textFieldNameSpisRG_rod, textFieldNameTerrRG, textFieldFormirSpisProp, textFieldFormirSpisMaj, textFieldNameOtherIZO;
	private JTextArea textAreaTerrGroupProp;
	private JCheckBox chckbxPrNotViewMajNameOkr, chckbxPrNotViewPropSostRG;

	private JComboBox cmbNameRpt;//комбо с именем формируемого отчета

	//признаки нажатия кнопок
	public boolean bClickOK = false, bClickExit =false;
	//признаки открытия окон помощи
	public static boolean bHelpIsView, bHelpIsEdit;
	public JTextPane textPane;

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

	private String sVrnVib;
	private String sSchemaVib = "";
	private clUseShifr.UseShifr[] arrUseShifr;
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
	private String sShifrUnion = "";
	private String sFP1031 = "";

	//код шаблона отчета
	private String codeRpt;
	private String sIDUnionTest = null;
	private String sVidKomiss, resultVidKomiss = "-1";
	private ArrayList<RptArrObj> arIdTest;

	
	//параметры для отладки алгоритмов
	private static String sPathAppTest = "G:\\GAS_M\\PAIP\\makedist";
	private static String sPathDBTest = "C:\\TEMP\\KDLtmp";
	private static String sPathTempReport = "C:\\TEMP\\KDLtmp\\out";
	private static String sNameDbTest = "KDLgtest";
	private static String sPathTempSDI = "C:\\TEMP\\KDLtmp";
	private static String sCatalogInitDB = "C:" + File.separator + "Temp" + File.separator + "KDLtmp" + File.separator + "initkdl";
	private static String sNameSettingsDB = "settings";


	
	//параметры подключения к БД
	private Connection H2test = null;
	private Connection H2connection;
	

		

	
	
   //коллекция видов формируемых отчетов
    private HashMap<Integer,String> hmReports = new HashMap<Integer,String>(){{
    	put(1, "справка о расходах по сделкам");
    	put(2, "справка об имуществе и обязательствах за пределами РФ");
    	put(3, "уведомление об отсутствии счетов в иностранных банках");
    	put(4, "региональные группы");
    	put(5, "список членов политической партии, включенных в список кандидатов в депутаты");
    }};
    
    
    
	private fnc Tools = new fnc();
	private clUseShifr initShifrs = new clUseShifr();

	


	//инфраструктурные методы
	
	
	 private void ApplyChangesORAInfobject_Print(Connection ORAconnection, Connection H2connection, String sVrnVib, int idVBR, String sShifr){//перенос настроек печати из INFOBJECT_TXT в настроечную таблицу INFOBJECT_PRINT
	//параметры: идентификатор выборов, код объекта
		PreparedStatement SQLInf = null;
		PreparedStatement SQLTemp = null;
		ResultSet rs;
					
		int nCount;		
		try {
			//проверка существ. строки настроечных данных			
			SQLTemp = ORAconnection.prepareStatement("Select count(1) From INFOBJECT_PRINT Where vrnvib = ? and shifrobj = ?" );
    		SQLTemp.setString(1, sVrnVib);
    		SQLTemp.setString(2, sShifr);
    		rs = SQLTemp.executeQuery();
    		rs.next();
    		nCount = rs.getInt(1);
    		rs.close();
    		SQLTemp.close();
    		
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
	    		SQLInf = ORAconnection.prepareStatement("Update INFOBJECT_PRINT Set numprint_sdi = ?, nameprint_sdi = ?, prprint_sdi = ?, pruppercase_sdi = ?, numprint_machine = ?, nameprint_machine = ?, prprint_machine = ?, pruppercase_machine = ?, numprint_sdi_zayav = ?, nameprint_sdi_zayav = ?, prprint_sdi_zayav = ?, pruppercase_sdi_zayav = ? Where vrnvib = ? and shifrobj = ? and NVL(numfieldinfobject_txt, 0) = DECODE(prpaketvvod, 1, ?, 0) and numfil = ? ");
				SQLInf.clearParameters();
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
        	ORAconnection.commit();

        	}catch (SQLException e) {
				JOptionPane.showMessageDialog(null,"{frDocOut} ORA_INFOBJECT_PRINT --> INFOBJECT_TXT. "+e.getMessage(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
				e.printStackTrace();
        }
        	
	}//ApplyChangesORAInfobject_Print
	
	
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
    	    SQLins1.setString(nIndexPrm, null);
		    SQLins1.executeUpdate();		
			SQLins1.close();
			H2connection.commit();
     	}catch (Exception se) {
    		JOptionPane.showMessageDialog(null, "*Ошибка заполнения БДSQL: " + se.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
    		se.printStackTrace();
    	} 		
    	 	
	}//ApplyChangesDocParamNastr 
	
	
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
	    	  dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    	  dialog.setVisible(true);
	    } catch (Exception ee) {
	    	ee.printStackTrace();
	    }
	}
	
}
