package pelneNia;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.apache.commons.io.FileUtils;

public class frDocOut extends JFrame {
	private JTextField textFieldNullRG;
	private JTextField textFieldNameSpisRG;
	private JTextField textFieldNameSpisRG_rod;
	private JTextField textFieldNameTerrRG;
	private JTextField textFieldFormirSpisProp;
	private JTextField textFieldFormirSpisMaj;
	private JTextArea textAreaTerrGroupProp;
	private JTextField textFieldNameOtherIZO;
	private JCheckBox chckbxPrNotViewPropSostRG;
	private JCheckBox chckbxPrNotViewMajNameOkr;
	private JCheckBox chckbxDIfootnote;

	private JTextPane textPane_Rg;
	private JTextPane textPane_Pr;
	private JTextPane textPane_Mj;
	private JComboBox cmbNameRpt;

	private boolean bPR = false;
	private boolean bMJ = false;
	private boolean bMJ_O = false;
	private String sShifrUnion = "";
	private String resultVidKomiss = "-1";

	private static String sCatalogInitDB = "C:"+File.separator+"Temp"+File.separator+"KDLtmp"+File.separator+"initkdl";
	private static String sNameSettingsDB = "settings";
	private Connection H2test = null;

	private fnc Tools = new fnc();
	/**
	 * Запись настроечных параметров в H2 базу settings.
	 */
	private void ApplyChangesToSettingsDB(String vrnVib) {
		Connection h2settingsDB = Tools.GetH2SettingsConnection("sa", "", sCatalogInitDB+File.separator+sNameSettingsDB);
		
		if (h2settingsDB!=null) {
			try {
				PreparedStatement stSettings = h2settingsDB.prepareStatement(
						"Select count(*) From INITPARAMETERS where VRNVIB =?");
				stSettings.setString(1, vrnVib);
				ResultSet rsOrg = stSettings.executeQuery();
				
				if (rsOrg.next()) {
					if (rsOrg.getInt(1)==1) {
						PreparedStatement stSettingsUpdate = h2settingsDB.prepareStatement(
								"Update INITPARAMETERS "+
						 		 "Set NAMESPISRG = TRIM(?), NAMESPISRG_ROD = TRIM(?), NAMENULLRG = TRIM(?), NAMETERRG = TRIM(?), "+
								     "NAMETERRGROUPPROP = TRIM(?), NAMEOTHERIZO = TRIM(?), PRNOTVIEWPROPSOSTRG = ?, PRNOTVIEWMAJNAMEOKR = ?, "+
						 		 	 "FORMIRSPISPROP = TRIM(?), FORMIRSPISMAJ = TRIM(?), PRSETDIFOOTNOTE = ?, "+
								     "TITLERG_OUT = TRIM(?), TITLEMJ_OUT = TRIM(?), TITLEPR_OUT = TRIM(?) "+
								"where VRNVIB =?");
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
				h2settingsDB.close();
				if (h2settingsDB!=null) h2settingsDB = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private Connection GetConnectionH2Test(String sLogin, String sPassword, String sPathH2) { 
		Connection H2conn = null;

		boolean bContinue = true;

        try {
            Class.forName("org.h2.Driver");
        } catch (ClassNotFoundException e) {
    		bContinue = false;
    		JOptionPane.showMessageDialog(null, "Невозможно подключиться к БД (org.h2.Driver). "+
    				"(каталог: "+sPathH2+")" + ": " +	e.getMessage(), 
	   				"Ошибка", JOptionPane.PLAIN_MESSAGE);
        }

        if (bContinue) {
	        try {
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

        if (!bContinue)
        	H2conn = null;
        
		return H2conn;
		
	}
	
	/**
	 * В локальный каталог (передается в качестве аргумента sDestPath) копируется БД-тест.
	 */
	private void CopyDbTest(String sSourcePath, String sDestPath, String sFileName) {
		
		File fileDBTest = new File(sDestPath + File.separator + sFileName);
		
		if (fileDBTest.exists() && fileDBTest.isFile()) {
			fileDBTest.delete();
			try {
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
		
		File fLocalCatalog = new File(sDestPath + File.separator + sLocalTemplatesName);
		File fTempatesCatalog = new File(sSourcePath + File.separator + Tools.f_GetTemplatesCatalog());
		
		System.out.println("fLocalCatalog="+sLocalTemplatesName);
		System.out.println("fTempatesCatalog="+Tools.f_GetTemplatesCatalog());
		
		if (!fLocalCatalog.exists())
		{
			fLocalCatalog.mkdir();
			
			String[] files = fTempatesCatalog.list();

			if (files != null)
			for(String temp: files) {
				try {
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
		String codeRpt = "";
		
		if (cmbNameRpt.getSelectedItem()!=null)
			if (!"".equals(cmbNameRpt.getSelectedItem())) {
				for (Map.Entry<Integer, String> entry : hmReports.entrySet()) {
					if (entry.getValue().equals(cmbNameRpt.getSelectedItem())) {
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
		boolean bReturn = false;

		resultVidKomiss = "-1";
		
		if (!"137".equals(sShifr))
			if (bPR || bMJ)
				if (bMJ_O)
				{
					try {
						dlgSelectKomiss dialogKomiss = new dlgSelectKomiss();
						resultVidKomiss = dialogKomiss.showDialog();
						if (!"".equals(resultVidKomiss))
							bReturn = true;
						System.out.println("dialog return: "+resultVidKomiss);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					
					if ("".equals(resultVidKomiss) || resultVidKomiss==null)
						bReturn = false;
					
				}
		
		return bReturn;
	}

	/**
	 * Возвращает тип избирательной комиссии.
	 */
	private String GetVidKomiss() {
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

}
