/*
 * Shows a window where the user ticks which categories of election information for one union to
 * export as machine-readable forms, and picks whether they go to the organizing or the district
 * commission. The constructor reads the election type, level, distribution mode and district-view
 * flag from the database, fills the table from the incoming code list, then hides or relabels the
 * radio buttons to suit the mode. ChangeRbtn and the table's editability rules together lock and
 * preset the checkboxes for the selected commission. On OK the checked codes are gathered into
 * sMasCheckedShifrs. The organizing path asks for a folder and calls OutReport directly, while the
 * district path first has the user pick a candidate in frGetInitCand. OutReport maps each code to
 * a report code and runs ListsForImportReport once per mapped code.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import zaldara.RptArrObj;

import reports.ListsForImportReport;

public class frViewOtchetMach extends JFrame {

	private JPanel contentPane;
	private JTable table;
	private JRadioButton rbtnOrgKomiss;//для представления в организующую комиссию
	private JRadioButton rbtnOkrKomiss;//для представления в окружную комиссию
	private String sPath;//путь сохранения

	private Connection DBconn;//подключение к БД
	private String sIdUnion;//ключ объединения
	private DefaultTableModel tm = null;//модель данных для формирования списка форм
	private kdService kdService = new kdService();//класс - сервис
	private frameFunctions frameFunctions = new frameFunctions();//класс - функции формы
	private frGetInitCand frameGetInitCand;//фрейм для выбора заявки кандидата
	private boolean bFrameInitCand = false;//наличие открытой формы выбора заявки
	
	/**
	 * Key list handed to each report; it is cleared before every run, stays empty on the
	 * organizing path and holds one RptArrObj for the chosen candidate on the district path.
	 */
	private ArrayList arID = new ArrayList();//для передачи массива ключей
	/**
	 * Filled anew on each OK press; the first null entry marks the end of the list, which is what
	 * the loop in OutReport stops on.
	 */
	private String sMasCheckedShifrs[] = new String[20];//для передачи выбранных шифров
	/**
	 * Compared against "1" and "2" below; it keeps "" if the constructor query fails, so those
	 * checks fall through.
	 */
	private String sVidVibRef = "";//вид выборов
	private String sUrovProved = "";//уровень проведения выборов
	/**
	 * Read from KD_CONFIG; null if the query fails, in which case neither mode branch near the end
	 * of the constructor runs.
	 */
	private String sDistrMode;//режим распределения
	private String sPrKomissOkr;//признак представления в окружную комиссию
	
	/**
	 * Shared by both radio buttons so that a user click reapplies the checkbox defaults;
	 * setSelected in code fires no ActionEvent, so the constructor calls ChangeRbtn itself.
	 */
	ActionListener actionListenerRbtn = new ActionListener() {
		public void actionPerformed(ActionEvent e) {		
			ChangeRbtn();					
		}
	};
	

	/**
	 * Column 0 holds the hidden category code, column 1 the display name, and column 2 a Boolean
	 * tick box.
	 */
	private static Object ColTitles[] = { "id", 
										  "<html><B>" + "Категория сведений" + "</B></html>",
										  "<html><B><center>Выбрать для создания отчета</B></center><br></html>"};
	
	/**
	 * смена выбора
	 */
	
	private void ChangeRbtn(){
		// Walks every row and sets its tick from the code in column 0, using the same exclusions
		// as isCellEditable so that locked rows keep the forced value.
		for(int i=0;i<table.getRowCount();i++){
			// In organizing mode every row is ticked except 316, 145 and 311, which are forced
			// off. When sVidVibRef is "1" this branch is skipped and the ticks are left as they
			// were.
			if(rbtnOrgKomiss.isSelected() && !"1".equals(sVidVibRef)){				
				if(!"316".equals(table.getValueAt(i, 0).toString()) && !"145".equals(table.getValueAt(i, 0).toString()) && !"311".equals(table.getValueAt(i, 0).toString()))
				  table.setValueAt(true, i, 2);
				else
				  table.setValueAt(false, i, 2);				
			}
			// In district mode the rows 16, 189, 148, 144, 17 and 203 are forced off and all
			// others are ticked; for example a row with code "203" ends up false.
			if(rbtnOkrKomiss.isSelected()){
				if(!"16".equals(table.getValueAt(i, 0).toString()) && !"189".equals(table.getValueAt(i, 0).toString()) &&  
				   !"148".equals(table.getValueAt(i, 0).toString()) && !"144".equals(table.getValueAt(i, 0).toString()) && !"17".equals(table.getValueAt(i, 0).toString()) && !"203".equals(table.getValueAt(i,0).toString()))
				  table.setValueAt(true, i, 2);
				else
				  table.setValueAt(false, i, 2);				
			}
		}
	}
	
	
	/**
	 * выбор директории для выгрузки данных
	 */
	private String GetExportPath() {
		// Returns "" when the user cancels, and callers test for that.
		String sPath = "";
		
		// These UIManager entries are global, so they also change the labels of any file chooser
		// opened later in the application.
		UIManager.put("FileChooser.cancelButtonText","Отмена");
		UIManager.put("FileChooser.cancelButtonToolTipText","");
		UIManager.put("FileChooser.lookInLabelText","Каталог:");
		UIManager.put("FileChooser.folderNameLabelText","Путь:");
		UIManager.put("FileChooser.filesOfTypeLabelText"," ");
		UIManager.put("FileChooser.acceptAllFileFilterText"," ");
		UIManager.put("FileChooser.upFolderToolTipText","Вверх");
		UIManager.put("FileChooser.newFolderToolTipText","Создать новый каталог");
		UIManager.put("FileChooser.listViewButtonToolTipText","Список");
		UIManager.put("FileChooser.detailsViewButtonToolTipText","Подробно");
			
		JFileChooser fileopen = new JFileChooser("");
		fileopen.setDialogTitle("Выберите каталог для создания машиночитаемых форм");
		fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Reloads the UI delegate so this chooser picks up the label defaults set above.
		fileopen.updateUI();
		
		// A null parent places the dialog relative to the screen rather than this frame.
		int ret = fileopen.showDialog(null, "Выбрать");                
		if (ret == JFileChooser.APPROVE_OPTION) {
			sPath = fileopen.getSelectedFile().getPath();
		}
			
		return sPath;
	}

	/**
	 * процедура создания отчета
	 * @param sPath - путь сохранения 
	 * @param sMasCheckedShifrs - массив шифров для создания отчетов
	 * @param arID - массив ключей
	 * @param sVidKomiss - вид комиссии
	 */
	
	private  void  OutReport(String sPath, 
	                         String[] sMasCheckedShifrs, 
	                         ArrayList arID, 
	                         String sVidKomiss,
	                         String sPathApp){
		 
		 // Report generation is queued on the event dispatch thread instead of running inline in
		 // the button handler.
		 EventQueue.invokeLater(new Runnable() {
				public void run() {				
					boolean bContinue = true;
					String sReportShifr = "";
					ListsForImportReport lbrReports = null;
					
					// Runs until the first null or "" entry, so the array must hold one of these
					// after the last code.
					for(int nIndex=0;!"".equals(sMasCheckedShifrs[nIndex]) && sMasCheckedShifrs[nIndex] != null;nIndex++){
						// Reset on each pass so that a code with no mapping below leaves it empty
						// and is skipped without a message.
						sReportShifr = "";
						if("137".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1012";
						if("245".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1013";
						if("16".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1008";
						if("148".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1001";
						if("189".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1003";
						// The merged "DI" row and code 331 share one report that depends on the
						// election. For level "1" and type "1" the report is 1016, for level "1"
						// and any other type it is 1014, and for any other level it is 1015.
						if("331".equals(sMasCheckedShifrs[nIndex]) || "DI".equalsIgnoreCase(sMasCheckedShifrs[nIndex])){
							//сведения о доходах и имуществе
							if("1".equals(sUrovProved)){							
								if("1".equals(sVidVibRef))
								 sReportShifr = "1016";
			                    else
			                     sReportShifr = "1014";
							}
							else
			                     sReportShifr = "1015";
						}
						if("144".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1004";
						if("145".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1011";
						if("17".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1005";
						if("203".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1006";
						if("311".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1009";
						if("305".equals(sMasCheckedShifrs[nIndex]))
			                   sReportShifr = "1007";
						// Builds a new ListsForImportReport for each mapped code, passing the same
						// key list, folder, commission kind and application path.
						if(!"".equals(sReportShifr)){							
							lbrReports = new ListsForImportReport (DBconn, sIdUnion, sReportShifr, arID, false,sPath,sVidKomiss, sPathApp, "Templates");
							// A failure shows both codes and marks the whole run as failed, but
							// the loop goes on with the remaining codes.
							if (!lbrReports.Run()){
								JOptionPane.showOptionDialog(frViewOtchetMach.this, "Шифр сведений=" + sMasCheckedShifrs[nIndex] + "\n" + "Шифр отчета=" + sReportShifr, "Внимание", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new Object[]{"OK"}, null);
								bContinue = false;
							}
						}
					}
					// One summary message is shown after all codes are processed, naming the
					// folder when every report succeeded.
					if (bContinue)
						  JOptionPane.showOptionDialog(frViewOtchetMach.this, "Отчеты успешно созданы в каталоге " + sPath, "Внимание", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new Object[]{"OK"}, null);
					else
						  JOptionPane.showOptionDialog(frViewOtchetMach.this, "Ошибка при создании отчетов", "Внимание", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new Object[]{"OK"}, null);
					
				    
				}
		 });
	}

	/**
	 * Create the frame.
	 */
	public frViewOtchetMach(Connection DBconn_prm, String[] sMasShifrs, String sIdUnion_prm, String sPathApp) {
		
		DBconn = DBconn_prm;
		sIdUnion = sIdUnion_prm;
		
		try {			
			// One query joins the union to its election for the type and level and pulls two
			// settings from KD_CONFIG through scalar subqueries.
			PreparedStatement SQLtmp = DBconn.prepareStatement("Select V.VIDVIBREF, V.UROVPROVED, U.IDPERSONA, (Select DISTRMODE From KD_CONFIG) DISTRMODE, (Select PRKOMISSOKRVIEW From KD_CONFIG) PRKOMISSOKRVIEW From T_UNION U,VBRS  V Where U.IDUNION = ? and U.IDVBR=V.IDVBR");
			SQLtmp.setString(1, sIdUnion);
			ResultSet rs = SQLtmp.executeQuery();
			// The result of next() is not checked. If no row matches, getString throws
			// SQLException, the catch below takes it, and the four fields keep their initial
			// values.
			rs.next();
				sVidVibRef = rs.getString("VIDVIBREF");
				sUrovProved = rs.getString("UROVPROVED");
				sDistrMode = rs.getString("DISTRMODE");
				sPrKomissOkr = rs.getString("PRKOMISSOKRVIEW");
			rs.close();
			SQLtmp.close();			
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		
		setTitle("Список машиночитаемых форм");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frViewOtchetMach.class.getResource("/dorleRo/images/pfr64.jpg")));
		// Closing the window disposes only this frame.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 524, 408);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// The layout has three rows: radio buttons, then the table with row weight 1 so it takes
		// the extra height, then the buttons.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		contentPane.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0};
		gbl_panel_2.rowHeights = new int[]{22, 14, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		rbtnOrgKomiss = new JRadioButton("Для представления в организующую комиссию");
		
		// Clears the bold and italic bits so the label is drawn in a plain face.
		rbtnOrgKomiss.setFont(rbtnOrgKomiss.getFont().deriveFont(rbtnOrgKomiss.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rbtnOrgKomiss = new GridBagConstraints();
		gbc_rbtnOrgKomiss.anchor = GridBagConstraints.WEST;
		gbc_rbtnOrgKomiss.insets = new Insets(0, 0, 5, 0);
		gbc_rbtnOrgKomiss.gridx = 0;
		gbc_rbtnOrgKomiss.gridy = 0;
		panel_2.add(rbtnOrgKomiss, gbc_rbtnOrgKomiss);
		
		rbtnOkrKomiss = new JRadioButton("Для представления в окружную комиссию");
		rbtnOkrKomiss.setFont(rbtnOkrKomiss.getFont().deriveFont(rbtnOkrKomiss.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rbtnOkrKomiss = new GridBagConstraints();
		gbc_rbtnOkrKomiss.anchor = GridBagConstraints.WEST;
		gbc_rbtnOkrKomiss.gridx = 0;
		gbc_rbtnOkrKomiss.gridy = 1;
		panel_2.add(rbtnOkrKomiss, gbc_rbtnOkrKomiss);		
		
		// The group keeps the two buttons mutually exclusive, so only one of the two OK-handler
		// branches below can run.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnOrgKomiss);
		bg.add(rbtnOkrKomiss);
		rbtnOrgKomiss.setSelected(true);
		
		rbtnOrgKomiss.addActionListener(actionListenerRbtn);
        rbtnOkrKomiss.addActionListener(actionListenerRbtn);        
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		contentPane.add(panel, gbc_panel);
		// The CardLayout holds a single card, so the scroll pane fills the whole panel.
		panel.setLayout(new CardLayout(0, 0));
		
		
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, "name_8632307963721");
		
		// These overrides on the JTable decide editability in place of the model's own
		// isCellEditable.
		table = new JTable() {
			public Class getColumnClass(int column) {
				switch(column){
				 // A Boolean column class makes column 2 render and edit as a checkbox.
				 case 2: return Boolean.class;
				 default: return String.class;
			    }			
		    }	
			
			@Override
			public boolean isCellEditable(int row, int column) {
				boolean bReturn = false;
				// Only column 2 can be edited, and only on rows that ChangeRbtn does not force off
				// for the current commission. Unlike ChangeRbtn, this check does not look at
				// sVidVibRef.
				if(column == 2){					
					if(rbtnOrgKomiss.isSelected()){
						if(!"316".equals(table.getValueAt(row, 0).toString()) && !"145".equals(table.getValueAt(row, 0).toString()) && !"311".equals(table.getValueAt(row, 0).toString()))
						 bReturn = true;
						else
						 bReturn = false;
					}
					if(rbtnOkrKomiss.isSelected()){
						if(!"16".equals(table.getValueAt(row, 0).toString()) && !"148".equals(table.getValueAt(row, 0).toString()) && 
						   !"189".equals(table.getValueAt(row, 0).toString()) && !"144".equals(table.getValueAt(row, 0).toString()) && !"17".equals(table.getValueAt(row, 0).toString()) && !"203".equals(table.getValueAt(row, 0).toString()))
						 bReturn = true;
						else
						 bReturn = false;						
					}
				}
				
				return bReturn;								
			}
		};
		
		// Stretches the table to the viewport height even when there are few rows.
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);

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
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JButton btnОК = new JButton("ОК");
		btnОК.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				int nCountCheckedShifrs = 0;
				
				//сброс шифров, выбранных при прошлом нажатии
				Arrays.fill(sMasCheckedShifrs, null);
				// Copies the column-0 code of every ticked row, in table order, into the array
				// that was nulled just above.
				for(int i=0;i<table.getRowCount();i++){
					if((Boolean)table.getValueAt(i, 2)){
						sMasCheckedShifrs[nCountCheckedShifrs] = table.getValueAt(i, 0).toString(); 
						nCountCheckedShifrs++;
					}
				}				
				// With nothing ticked, the else branch asks the user to choose at least one
				// category.
				if(nCountCheckedShifrs > 0){
					sPath = "";
					// Organizing path: pick a folder, then generate. Cancelling the folder dialog
					// does nothing.
					if(rbtnOrgKomiss.isSelected()){
						sPath = GetExportPath();
						if(!"".equals(sPath) && sPath != null){
							String sVidKomiss = "";
							
							if(rbtnOkrKomiss.isSelected())
						     sVidKomiss = "OKR";
							// This check runs after the district check and wins, so the value here
							// is "ORG".
							if(rbtnOrgKomiss.isSelected())
						     sVidKomiss = "ORG";
							arID.clear();
							OutReport(sPath, sMasCheckedShifrs, arID, sVidKomiss, sPathApp);
						}
					}
					// District path: the reports are tied to one candidate chosen in a separate
					// window.
					if(rbtnOkrKomiss.isSelected()){
						EventQueue.invokeLater(new Runnable() {
							
							public void run() {
								try {									
									// The chooser is created with code "316" before the candidate
									// count is checked, and is disposed again if no candidates
									// exist.
									frameGetInitCand = new frGetInitCand(DBconn, 
			                                                        sIdUnion, "316");
									frameGetInitCand.setLocationRelativeTo(null);
									frameGetInitCand.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
									
									//проверка наличия кандидатов
									try {										
										// Counts the union's candidate records that have a
										// matching person. Zero closes the chooser with a prompt;
										// otherwise the chooser is shown.
										PreparedStatement SQLtmp = DBconn.prepareStatement("Select count(1) From T_316 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=?");			    			
										SQLtmp.setString(1, sIdUnion);
										ResultSet rs1 = SQLtmp.executeQuery();
										rs1.next();
										
										int nCount = rs1.getInt(1);
										rs1.close();
										SQLtmp.close();
										if (nCount == 0){
											JOptionPane.showMessageDialog(null, "Заполните данные о кандидатах", "Внимание", JOptionPane.INFORMATION_MESSAGE);
											frameGetInitCand.dispose();
										}
										else
										 frameGetInitCand.setVisible(true);
									} catch (SQLException e1) {
										e1.printStackTrace();
									}
								  
									
									// The chooser's OK reads the key of the selected row. With no
									// selection, isRowSelected(-1) is false and sIDCandCopy keeps
									// whatever it held before.
									frameGetInitCand.btnOK.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent arg0) {
											if(frameGetInitCand.table.isRowSelected(frameGetInitCand.table.getSelectedRow())){												
												frameGetInitCand.sIDCandCopy = frameGetInitCand.table.getValueAt(frameGetInitCand.table.getSelectedRow(), 0).toString();
											}
											if(!"".equals(frameGetInitCand.sIDCandCopy) && frameGetInitCand.sIDCandCopy != null){
												// Hides the chooser while the folder is picked;
												// cancelling the folder dialog shows the chooser
												// again.
												frameGetInitCand.setVisible(false);
												
												arID.clear();
												// The report key list for this run is the single
												// chosen candidate, tagged with code "316".
												arID.add(new RptArrObj(frameGetInitCand.sIDCandCopy,"316"));
												
												sPath = GetExportPath();
												if("".equals(sPath)){
													frameGetInitCand.setVisible(true);
													return;
												}
												
												// The later check does not match here, so sVidKomiss
												// stays "OKR".
												String sVidKomiss = "";
											    if(rbtnOkrKomiss.isSelected())
										         sVidKomiss = "OKR";
											    if(rbtnOrgKomiss.isSelected())
										         sVidKomiss = "ORG";
												OutReport(sPath, 
												          sMasCheckedShifrs, 
												          arID,
												          sVidKomiss,
												          sPathApp);
												
												Object[] options = {"Да", "Нет"};
					                            int n = JOptionPane.showOptionDialog(null, "Данные сформированы.\nСформировать данные для другого кандидата?",
						                                                              "Подтверждение",
						                                                              JOptionPane.YES_NO_OPTION,
						                                                              JOptionPane.QUESTION_MESSAGE,
						                                                              null,
						                                                              options,
						                                                              options[0]);            
					                            // Answering "Да" (index 0) reopens the chooser for
					                            // another candidate; "Нет" or closing the dialog
					                            // (-1) disposes it.
					                            if(n==0)//действие при согласии
					                            	frameGetInitCand.setVisible(true);
					                            else
					                            	frameGetInitCand.dispose();
											}
											else JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
										}
									});
									
									// Only activation and closing matter here: bFrameInitCand
									// becomes true when the chooser is activated and false when it
									// is closed.
									frameGetInitCand.addWindowListener(new WindowListener(){

										public void windowActivated(WindowEvent arg0) {
											bFrameInitCand = true;
										}
										
										public void windowClosed(WindowEvent arg0) {
											bFrameInitCand = false;
										}

										public void windowClosing(WindowEvent arg0) {
										}

										public void windowDeactivated(WindowEvent arg0) {
										}

										public void windowDeiconified(WindowEvent arg0) {
										}

										public void windowIconified(WindowEvent arg0) {
										}

										public void windowOpened(WindowEvent arg0) {
										}
									});								
								
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
				else {
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(frViewOtchetMach.this, "Выберите категории сведений для отчета", "Внимание", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				}
			}
		});
		btnОК.setFont(btnОК.getFont().deriveFont(btnОК.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnОК = new GridBagConstraints();
		gbc_btnОК.insets = new Insets(0, 0, 0, 5);
		gbc_btnОК.gridx = 1;
		gbc_btnОК.gridy = 0;
		panel_1.add(btnОК, gbc_btnОК);
		
		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Closes this frame only; the connection passed in is left open.
				dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);
		
		// For election type "1" only the organizing option exists, so the district button is
		// hidden and organizing is forced.
		if("1".equals(sVidVibRef)){
			rbtnOrgKomiss.setSelected(true);
			rbtnOkrKomiss.setSelected(false);
			rbtnOkrKomiss.setVisible(false);
		}
		
		Object[][] RowsData = {};
		// The model starts empty and is filled by the loop below; its own editability rule is
		// overridden by the JTable's.
		tm = new DefaultTableModel(RowsData, ColTitles) {
			public boolean isCellEditable(int row, int column) {
				if(column == 2)
				 return true;
				else
				 return false;
		    }			
		};
		
		// Makes sure the income-and-property codes produce a single "DI" row however many of them
		// arrive.
		boolean bDI = false;
		// Reads codes until the first null or "", so the caller's array must end with one of
		// these. For example, {"16","331","332","137",null} gives the rows 16 and DI.
		for(int nCount=0;!"".equals(sMasShifrs[nCount]) && sMasShifrs[nCount]!=null;nCount++){
			// Code 316 never becomes a row; on the district path it reaches the reports through
			// the candidate chooser instead.
			if(!"316".equals(sMasShifrs[nCount])){//выкинуть 316			  
			   if("331".equals(sMasShifrs[nCount]) || 
		          "332".equals(sMasShifrs[nCount]) || 
		          "333".equals(sMasShifrs[nCount]) || 
		          "334".equals(sMasShifrs[nCount]) || 
		          "335".equals(sMasShifrs[nCount]) || 
		          "337".equals(sMasShifrs[nCount]) ||
		          "339".equals(sMasShifrs[nCount]) || 
		          "345".equals(sMasShifrs[nCount])){//все сведения о доходах и имуществе одной строкой
				    if(!bDI){
				     bDI = true;
				     tm.addRow(new Object[] {new String("DI"),	                
		                                     new String("Доходы и имущество"),
		                                     true});
					}
			   }
			   else{//выкинуть 137 и 245
				    // Codes 137 and 245 are also dropped; every other code gets a row titled with
				    // kdService.GetNameFromShifr and is ticked initially.
				    if(!("137".equals(sMasShifrs[nCount]) || "245".equals(sMasShifrs[nCount])))
					 tm.addRow(new Object[] {new String(sMasShifrs[nCount]),	                
	                                         new String(kdService.GetNameFromShifr(sMasShifrs[nCount], "")),	                						                					                
	                                         true});
			   }
			}
		}
					
		table.setModel(tm);
		
		// Zero width hides the key column, yet getValueAt(row, 0) still returns the code for the
		// handlers.
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(0).setMinWidth(0);
		
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
		
		table.getColumnModel().getColumn(1).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setCellRenderer(new setCellAlignWordWrap("LEFT"));
	
		//высота заголовка таблицы
		table.getTableHeader().setPreferredSize( new Dimension(table.getColumnModel().getTotalColumnWidth(), 32)); 
		
		//по режиму работы ограничить кнопки
		if("1".equals(sDistrMode)){
           if("1".equals(sPrKomissOkr)){//представляются в окружную
        	rbtnOkrKomiss.setSelected(true);
        	rbtnOrgKomiss.setVisible(false);
           }
           else{
        	rbtnOrgKomiss.setSelected(true);
        	rbtnOkrKomiss.setVisible(false);
           }
		}
		else{
		  // In mode "2" with election type "2", the organizing option is relabelled. If the
		  // candidate is self-nominated and has no records in T_189 or T_148, only the district
		  // option is left.
		  if("2".equals(sDistrMode)){
			 if("2".equals(sVidVibRef)){
			   rbtnOrgKomiss.setText("Для предоставления в избирательное объединение");	
			   try {				    
					PreparedStatement SQLtmp = DBconn.prepareStatement("Select CODESUBJVIDV From T_316 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=?");
					SQLtmp.setString(1, sIdUnion);
					ResultSet rs1 = SQLtmp.executeQuery();
					// Only the first candidate row is examined. Either spelling of
					// self-nomination, compared without case, triggers the count.
					if (rs1.next()){				
				    	if("СМ".equalsIgnoreCase(rs1.getString("CODESUBJVIDV")) || "самовыдвижение".equalsIgnoreCase(rs1.getString("CODESUBJVIDV"))){	
				    		PreparedStatement SQLtmp2 = DBconn.prepareStatement("Select (Select Count(*) cnt1 From T_189 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) +" +
				    				                                            "(Select Count(*) cnt2 From T_148 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) "+ 
				    				                                            "From Dual");
				    		SQLtmp2.setString(1, sIdUnion);
				    		SQLtmp2.setString(2, sIdUnion);
				    		
				    		ResultSet rs2 = SQLtmp2.executeQuery();
				     		if (rs2.next()){
				     			// The two counts are added in one query, so for example 0 plus 0
				     			// gives 0, which forces district mode and hides the organizing
				     			// button.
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
				}	
				catch (SQLException e1) {
					e1.printStackTrace();
				}				    
			 }
		  }
		}
		// Applies the initial tick pattern for whichever button ended up selected, since the
		// setSelected calls above fire no action listener.
		ChangeRbtn();
	}

}
