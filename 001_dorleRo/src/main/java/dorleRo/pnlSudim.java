/*
 * Shows and edits a list of conviction records for one candidate in a table, with Add, Edit and
 * Delete buttons and a fixed hint text below. ReDraw loads the rows from the database into the
 * shared model tm, and the constructor then hides the id, raw type and date columns. Add and Edit
 * open a frSudim dialog and apply its values to tm only after it closes with bOK set. Delete
 * removes rows from tm, so every change stays in the table model and nothing in this class writes
 * it back to the database.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import kdFuncLbr.TableRowTransferHandler;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * Columns 0, 3 and 4 of tm hold the record id, the raw type label and the date, and they are
 * hidden so only the text and the combined removal column show.
 */
@SuppressWarnings("serial")
public class pnlSudim extends JPanel {
	public JTable tableSudim;
	private JButton btnSudimEdit;
	public JButton btnSudimAdd;
	
	/**
	 * Kept only so the constructor can pass it to its first ReDraw; the reload itself uses the
	 * connection passed to ReDraw.
	 */
	private Connection DBConn = null; 
	
	private String sIdCand;
	private String sShifr;
	/**
	 * True from the moment the dialog window is activated until it is closed; while it is set, Add
	 * and Edit bring the open dialog to the front instead of opening another.
	 */
	private boolean bFrameSudim = false;
	/**
	 * Id of the row being edited, set by the Edit button and read again in that dialog's close
	 * listener to find the model row to update.
	 */
	private String sIDSudim;
	
	/**
	 * Used for both the removal date loaded from the database and the date picked in the dialog,
	 * so both show as day.month.year.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private frameFunctions frameFunctions = new frameFunctions();
	private kdService Service = new kdService();
	
	/**
	 * One reference shared by the Add and Edit dialogs; the open flag keeps a second dialog from
	 * replacing it while one is shown.
	 */
	private frSudim frameSudim;		
	
	/**
	 * Must stay five entries long and in this order, because every row array built below and the
	 * column hiding in the constructor use these indices.
	 */
	private String[] ColTitles = {
			"id", 
			"<html><center>Сведения о судимости</center></html>", 
			"<html><center>Дата снятия/погашения</center></html>", 
			"Тип судим", 
			"Дата"
			};	
	/**
	 * Rows can only be changed through the dialogs and the Delete button, because the model
	 * rejects edits typed into cells.
	 */
	public DefaultTableModel tm = null;
	
	/**
	 * Builds the query for one object code: code 137 joins PERSONA_SUDIM with T_UNION and filters
	 * on IDUNION, and any other code joins the table T_ followed by the code and filters on its
	 * ID. The code is written into the SQL text, while the candidate id is the single bound
	 * parameter. DECODE turns TYPEOFF 1 and 2 into the two labels and anything else into an empty
	 * string, and rows come back ordered by NUMPP.
	 */
	private String GetSQLPopulate(String sID, String sShifr) {
		String sSQL = "";
		sSQL = "Select T.IDSUDIM, T.TEXTSUDIM, DECODE(T.TYPEOFF, 1, 'снята', 2, 'погашена', '') TYPEOFF, T.DATEOFF From PERSONA_SUDIM T, ";
        if("137".equals(sShifr)) {
        	sSQL = sSQL + "T_UNION T2 ";
        } else {
        	sSQL = sSQL + "T_"+sShifr+" T2 ";
        }
        sSQL = sSQL + "where T.IDUNION = T2.IDUNION "
        			+ "and T.SHIFROBJ = "+sShifr+" "
        			+ "and T2.IDPERSONA = T.IDPERSONA ";
        if("137".equals(sShifr)) {
        	sSQL = sSQL + "and T2.IDUNION = ? ";
        } else {
        	sSQL = sSQL + "and T2.ID = ? ";
        }
        sSQL = sSQL + "Order By T.NUMPP";
		return sSQL;
	}
	
	// Загрузка и перерисовка судимостей
	public void ReDraw(Connection DBConnFill, String sFillCand, String sShifr){
		// Clears from the last row backwards, so each removal takes the current last index.
		if (tm!=null){
			 while(tm.getRowCount()>0) tm.removeRow(tm.getRowCount()-1);
		}
		
		// Only the five listed object codes are queried; for an empty or null candidate id or any
		// other code the model is left empty, but it is still set on the table.
		if (!"".equals(sFillCand) && 
				sFillCand!=null && 
				("137".equals(sShifr) 	|| 
			     "148".equals(sShifr) 	|| 
				 "189".equals(sShifr) 	|| 
				 "316".equals(sShifr) 	||
				 "317".equals(sShifr))) {
			int nCount = 0;
			try {
				// The one placeholder of the query gets the candidate id.
				PreparedStatement statement = DBConnFill.prepareStatement(GetSQLPopulate(sFillCand, sShifr));
				statement.setString(1, sFillCand);
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {		
					nCount++;
					
					String sValue = "";
					// Дата снятия/погашения
					if (rs.getDate("DATEOFF") != null){
						// The visible removal column reads as the type label, a space and the
						// date, and it is filled only when DATEOFF is set; otherwise it stays
						// empty even if a type is stored.
						sValue = rs.getString("TYPEOFF") + " " + formatDate.format(rs.getDate("DATEOFF"));
					}
					
					// Row layout is id, text, visible removal string, raw type label for the edit
					// dialog's combo box, and the Date for the dialog's date chooser.
					tm.addRow(new Object[] {	
							new String(rs.getString("IDSUDIM")),
							new String(rs.getString("TEXTSUDIM")),	
							new String(sValue),
							new String(rs.getString("TYPEOFF") == null ? "" : rs.getString("TYPEOFF")),
							rs.getDate("DATEOFF")
					});
				}				
				rs.close();
				statement.close();
			} catch (SQLException e1) {
				// On a database error the rows added before the failure stay in the model, and the
				// error is logged and printed instead of being thrown.
				Service.WriteLog("KDL_Sudim_001", "pnlSudim", e1.getMessage());
				e1.printStackTrace();
			}
		}	
		// Setting the model here also creates the table's columns, which the constructor needs
		// before it can hide and size them.
		tableSudim.setModel(tm);
	}
	
	public pnlSudim(Connection DBConn_prm, String sIdCand_prm, String sShfr_prm) {
		sShifr = sShfr_prm;
		DBConn = DBConn_prm;
		sIdCand = sIdCand_prm;
		
		// Column 0 takes the extra width for the table and column 1 holds the buttons; row 1 is
		// the hint text area, 80 pixels high and spanning both columns.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 80, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		add(scrollPane, gbc_scrollPane);
		
		tableSudim = new JTable();
		tableSudim.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableSudim.setDragEnabled(true);
		// Row drag is turned on together with a row transfer handler bound to this table.
		tableSudim.setTransferHandler(new TableRowTransferHandler(tableSudim));
		tableSudim.setFillsViewportHeight(true);
		scrollPane.setViewportView(tableSudim);
		
		// Двойное нажатие - редактировние
		tableSudim.addMouseListener(new MouseAdapter() {
	        @Override
	        public void mouseClicked(MouseEvent event) {
	        	// A double click acts as a press on the Edit button, with the same open-dialog and
	        	// selection checks.
	        	if(event.getClickCount() == 2){
	        		btnSudimEdit.doClick();
	        	}
	        }
	    });
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		btnSudimAdd = new JButton("Добавить");
		btnSudimAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!bFrameSudim){
					// The dialog is built later on the event thread, so this handler returns
					// before the dialog exists.
					EventQueue.invokeLater(new Runnable() {
				    public void run() {
				       try {
				    	   frameSudim = new frSudim();				    	   
				    	   frameSudim.setLocationRelativeTo(null);
				    	   frameSudim.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				    	   
				    	   frameSudim.setVisible(true);
				    	   frameSudim.addWindowListener(
				    		       new WindowListener() {

				    		        public void windowActivated(final WindowEvent e) { 
				    		            bFrameSudim = true;
				    		        }

				    		        // Runs once the dialog is disposed; when it closed with OK,
				    		        // its values become a new row in the table.
				    		        public void windowClosed(final WindowEvent e) { 
				    		            bFrameSudim = false;
				    		            if (frameSudim.bOK) {
				    		            	// вычисляем максимальное значение в поле ID
				    		            	int iRow = 0; int nMaxId = 1;
				    		            	for(iRow=0; iRow < tableSudim.getRowCount(); iRow++) {
				    		            		if (Integer.parseInt(tableSudim.getValueAt(iRow, 0).toString()) >= nMaxId) {
				    		            			nMaxId = Integer.parseInt(tableSudim.getValueAt(iRow, 0).toString()) + 1;
				    		            		}
				    		            	}				    		            		
				    		            	
				    		            	String sIDown = Integer.toString(nMaxId);
				    		            	
				    		            	// текст с типом судимости
				    		            	String sTypeSudim = "";				    		            	
				    		            	String sCmbValue = "";
							    		    // Type and date are combined only when a non-blank
							    		    // type is chosen, so with no type both the visible
							    		    // column and the raw type stay empty while the date is
							    		    // still stored in column 4.
							    		    if ((frameSudim.comboBoxSudimType.getSelectedItem() != null) &&
							    		    	(!"".equals(frameSudim.comboBoxSudimType.getSelectedItem().toString().trim())))
							    		    {
							    		    	sCmbValue = frameSudim.comboBoxSudimType.getSelectedItem().toString();
							    		    	sTypeSudim = frameSudim.comboBoxSudimType.getSelectedItem().toString() + " " + formatDate.format(frameSudim.dateChooserSudimDate.getDate());
							    		    }
				    		            	
				    		            	// Same five-column layout as ReDraw, so rows added
				    		            	// here can be edited in the same way as loaded ones.
				    		            	tm.addRow(new Object[] { 			    		            					
				    		            					new String(sIDown), 
				    										new String(frameSudim.textAreaSudimText.getText().toString().trim()) , 
				    										new String(sTypeSudim),
				    										new String(sCmbValue),
				    										frameSudim.dateChooserSudimDate.getDate()
				    								        });
				    		            	
				    		            	int nSelectedRow = 0;

				    		            	//Помещаем фокус на стороку которую добавили в таблицу
				    		            	boolean bExist = false;
				    		            	// Finds the added row by its new id, scrolls to its
				    		            	// removal cell and selects only that row.
				    		            	for(iRow=0; iRow < tableSudim.getRowCount() && !bExist; iRow++) {
				    		            		if (sIDown.equals(tableSudim.getValueAt(iRow, 0).toString())) {
				    		            			nSelectedRow = iRow;
				    		            			bExist = true;
				    		            		}
				    		            	}

				    		            	if (bExist) {
				    		                	tableSudim.clearSelection();			    		            				    		                	
					    		     			tableSudim.scrollRectToVisible(tableSudim.getCellRect(nSelectedRow, 2, true));
					    		     			tableSudim.addRowSelectionInterval(nSelectedRow, nSelectedRow);		
					    		     		}				    		                			    		            	
				    		            }
				    		        }					   
				    		        
				    		        public void windowClosing(final WindowEvent e) { }

				    		        // Each time the dialog loses focus it is brought to the front
				    		        // again, unless the dialog's bPressHelp flag is set.
				    		        public void windowDeactivated(final WindowEvent e) {
				    		        	if (!frameSudim.bPressHelp) {
				    		        		frameSudim.toFront();
				    		        	}
				    		        }

							        public void windowDeiconified(final WindowEvent e) { }

				    		        public void windowIconified(final WindowEvent e) { }

				    		        public void windowOpened(final WindowEvent e) { }
				    		    });	
				       } catch (Exception e) {
				            // Обработка ошибки
				    	    new kdService().WriteLog("KDL_pnlSudim_001", "pnlSudim", e.getMessage());
				    	    e.printStackTrace();
				       }
				    }
				 });					
				} else {
    	    		// A dialog is already open, so it is raised instead of creating another.
    	    		frameSudim.toFront();
    	    		frameSudim.repaint();
				}
			}
		});
		btnSudimAdd.setPreferredSize(new Dimension(100, 18));
		btnSudimAdd.setMinimumSize(new Dimension(100, 18));
		btnSudimAdd.setMaximumSize(new Dimension(100, 18));
		// Clears italic and bold from the current font style and keeps the other style bits.
		btnSudimAdd.setFont(btnSudimAdd.getFont().deriveFont(btnSudimAdd.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_btnSudimAdd = new GridBagConstraints();
		gbc_btnSudimAdd.insets = new Insets(0, 0, 5, 0);
		gbc_btnSudimAdd.gridx = 0;
		gbc_btnSudimAdd.gridy = 0;
		panel.add(btnSudimAdd, gbc_btnSudimAdd);
		
		btnSudimEdit = new JButton("Редактировать");
		btnSudimEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!bFrameSudim){
					// Проверяем - выбрана ли строка
					sIDSudim = "";
					// With no row selected getSelectedRow gives -1, the check fails, the id stays
					// empty and a prompt to choose a row is shown.
					if(tableSudim.isRowSelected(tableSudim.getSelectedRow())) {
						sIDSudim = tableSudim.getValueAt(tableSudim.getSelectedRow(), 0).toString();
					}
							    	
					if ((!"".equals(sIDSudim)) && (sIDSudim != null)) {
						EventQueue.invokeLater(new Runnable() {
						    public void run() {
						       try {
						    	   frameSudim = new frSudim();
						    	   
						    	   frameSudim.setLocationRelativeTo(null);
						    	   frameSudim.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
						    	   
						    	   // The fields are filled from the selected row after the dialog
						    	   // is shown: text from column 1, type from hidden column 3 and
						    	   // date from hidden column 4.
						    	   frameSudim.setVisible(true);
				
						    	   frameSudim.textAreaSudimText.setText(tableSudim.getValueAt(tableSudim.getSelectedRow(), 1).toString());
						    	   frameSudim.comboBoxSudimType.setSelectedItem(tableSudim.getValueAt(tableSudim.getSelectedRow(), 3).toString());
						    	   frameSudim.dateChooserSudimDate.setDate((Date)tableSudim.getValueAt(tableSudim.getSelectedRow(), 4));
						    	   
						    	   frameSudim.addWindowListener(
						    		       new WindowListener() {
				
						    		        public void windowActivated(final WindowEvent e) { 
						    		            bFrameSudim = true;
						    		        }
				
						    		        // On OK the model row is found by comparing column 0
						    		        // with the saved id, and columns 1 to 4 are replaced,
						    		        // the removal text being built the same way as in Add.
						    		        public void windowClosed(final WindowEvent e) { 
						    		            bFrameSudim = false;
						    		            if (frameSudim.bOK) {
						    		            	//Ищем индекс строки в модели
						    		            	int nRowTm = 0;
						    		            	boolean bExist = false;
						    		            	for(int iRow=0; iRow<tm.getRowCount() && !bExist; iRow++){
						    		            		if(sIDSudim.equals(tm.getValueAt(iRow, 0).toString())){
						    		            			nRowTm = iRow;
						    		            			bExist = true;
						    		            		}
						    		            	}
						    		            	
						    		            	// текст с типом судимости
						    		            	String sTypeSudim = "";						    		            	
						    		            	String sCmbValue = "";
									    		    if ((frameSudim.comboBoxSudimType.getSelectedItem() != null) &&
									    		    	(!"".equals(frameSudim.comboBoxSudimType.getSelectedItem().toString().trim())))
									    		    {
									    		    	sCmbValue = frameSudim.comboBoxSudimType.getSelectedItem().toString();
									    		    	sTypeSudim = frameSudim.comboBoxSudimType.getSelectedItem().toString() + " " + formatDate.format(frameSudim.dateChooserSudimDate.getDate());
									    		    }
						    		            	
						    		            	// The text is trimmed before it is stored, as on
						    		            	// Add.
						    		            	tm.setValueAt(frameSudim.textAreaSudimText.getText().toString().trim(), nRowTm, 1);
						    		            	tm.setValueAt(sTypeSudim, nRowTm, 2);	    		            	
						    		            	tm.setValueAt(sCmbValue, nRowTm, 3);	    		            	
						    		            	tm.setValueAt(frameSudim.dateChooserSudimDate.getDate(), nRowTm, 4);	    		            	
						    		            }
						    		        }					   
						    		        
						    		        public void windowClosing(final WindowEvent e) { }
				
						    		        public void windowDeactivated(final WindowEvent e) {
						    		        	if (!frameSudim.bPressHelp) {
						    		        		frameSudim.toFront();
						    		        	}
						    		        }
				
									        public void windowDeiconified(final WindowEvent e) { }
				
						    		        public void windowIconified(final WindowEvent e) { }
				
						    		        public void windowOpened(final WindowEvent e) { }
						    		    });	
						       } catch (Exception e) {
						            // Обработка ошибки
						    	    e.printStackTrace();
						    	    Service.WriteLog("KDL_S_001", "pnlSudim", e.getMessage());
						       }
						    }
						 });
					} else {
						// Shown when no row is selected; no dialog is opened.
						JOptionPane.showMessageDialog(null , "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					}
				} else {
	    	    		// An Add or Edit dialog is already open, so it is raised instead.
	    	    		frameSudim.toFront();
	    	    		frameSudim.repaint();
				}
			}
		});
		btnSudimEdit.setMaximumSize(new Dimension(150, 23));
		btnSudimEdit.setPreferredSize(new Dimension(140, 18));
		btnSudimEdit.setMinimumSize(new Dimension(140, 18));
		btnSudimEdit.setFont(btnSudimEdit.getFont().deriveFont(btnSudimEdit.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_btnSudimEdit = new GridBagConstraints();
		gbc_btnSudimEdit.insets = new Insets(0, 0, 5, 0);
		gbc_btnSudimEdit.gridx = 0;
		gbc_btnSudimEdit.gridy = 1;
		panel.add(btnSudimEdit, gbc_btnSudimEdit);
		
		JButton btnSudimDel = new JButton("Удалить");
		btnSudimDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int [] selected = null;
				int i=0;
				// Indices come in ascending order; i starts at the last of them and is -1 when
				// nothing is selected.
				selected=tableSudim.getSelectedRows();
				i=selected.length-1;
				
					if (i>=0){
						int n = -1;
						Object[] options = {"Да","Нет!"};
						String sMessageTemp = "";
						// A single row gives a question without a count, and several rows put
						// their count into it.
						if (selected.length == 1) {
							sMessageTemp = "";
						} else {
							sMessageTemp = selected.length + " строк";
						}
						
						// The result is the index of the chosen option, so "Да" at index 0 matches
						// YES_OPTION; closing the dialog returns -1 and deletes nothing.
						n = JOptionPane.showOptionDialog(null ,"Продолжить удаление "+sMessageTemp+"?","Подтверждение",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								options,
								options[0]);    
						
						if (n == JOptionPane.YES_OPTION){
							// Removes from the highest index down, so earlier indices still point
							// at the same rows: selected 1 and 3 removes 3 and then 1.
							for (;i>=0; i--){
								tm.removeRow(selected[i]);
			        		}
						}
					} else {
						// With nothing selected only a notice with a single OK button is shown.
						Object[] options = {"OK"};
					    JOptionPane.showOptionDialog(null,
					    		"Выберите строку для удаления",
	                            "Внимание",
	                            JOptionPane.YES_NO_OPTION,
	                            JOptionPane.QUESTION_MESSAGE,
	                            null,
	                            options,
	                            options[0]);
					}				
			}
		});
		btnSudimDel.setMaximumSize(new Dimension(100, 18));
		btnSudimDel.setMinimumSize(new Dimension(100, 18));
		btnSudimDel.setPreferredSize(new Dimension(100, 18));
		btnSudimDel.setFont(btnSudimDel.getFont().deriveFont(btnSudimDel.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_btnSudimDel = new GridBagConstraints();
		gbc_btnSudimDel.gridx = 0;
		gbc_btnSudimDel.gridy = 2;
		panel.add(btnSudimDel, gbc_btnSudimDel);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBorder(null);
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.gridwidth = 2;
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 1;
		add(scrollPane_1, gbc_scrollPane_1);
		
		JTextArea textArea = new JTextArea();
		// The button background colour makes the read-only hint look like part of the panel.
		textArea.setBackground(UIManager.getColor("Button.background"));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setText("*указываются сведения о когда-либо имевшихся судимостях с указанием номера (номеров) и части (частей), пункта (пунктов), а также наименования (наименований) статьи (статей) Уголовного кодекса Российской Федерации, на основании которой (которых) был осужден кандидат, статьи (статей) Уголовного кодекса, принятого в соответствии с Основами уголовного законодательства Союза ССР и союзных республик, статьи (статей) закона иностранного государства, если кандидат был осужден в соответствии с указанными законодательными актами за деяния, признаваемые преступлением действующим Уголовным кодексом Российской Федерации");
		scrollPane_1.setViewportView(textArea);
		// Moves the caret to the start so the long hint is shown from its first line, not scrolled
		// to its end.
		textArea.setCaretPosition(0);
		
		Object[][] RowsData = new Object[][]{};   		
		// Подготавливаем модель для первоначальной пустой таблицы		
		tm = new DefaultTableModel(RowsData, ColTitles) {
		    public boolean isCellEditable(int row, int column) { return false; } 
		};   
		
		// Вызываем функцию перерисовки
		ReDraw(DBConn, sIdCand, sShifr);
		
		//Скрываем ненужные колонки
		tableSudim.getColumnModel().getColumn(0).setMaxWidth(0);
		tableSudim.getColumnModel().getColumn(0).setMinWidth(0);
		tableSudim.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		tableSudim.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
		
		// The raw type column is hidden but still feeds the edit dialog's combo box.
		tableSudim.getColumnModel().getColumn(3).setMaxWidth(0);
		tableSudim.getColumnModel().getColumn(3).setMinWidth(0);
		tableSudim.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
		tableSudim.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
		
		// The Date column is hidden but still feeds the edit dialog's date chooser.
		tableSudim.getColumnModel().getColumn(4).setMaxWidth(0);
		tableSudim.getColumnModel().getColumn(4).setMinWidth(0);
		tableSudim.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);
		tableSudim.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);
		
	    // Header height is fixed at 16 pixels, with the width taken from the current total column
	    // width.
	    tableSudim.getTableHeader().setPreferredSize(new Dimension(tableSudim.getColumnModel().getTotalColumnWidth(), 16));
		
		//Задаем ширину колонокам
	    tableSudim.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(1000);
	    tableSudim.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(400);

		tableSudim.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(170);
		tableSudim.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(170);
		
		//Выравнивание колонок
		tableSudim.getColumnModel().getColumn(2).setCellRenderer ( new setCellAlignWordWrap( "center" ) );
		tableSudim.getColumnModel().getColumn(1).setCellRenderer ( new setCellAlignWordWrap( "LEFT" ) );

		JTableHeader header = tableSudim.getTableHeader();
		header.getDefaultRenderer();
		
	}
}
