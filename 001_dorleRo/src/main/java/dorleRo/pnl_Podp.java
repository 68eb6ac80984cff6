/*
 * Shows the rows of table T_305 that belong to one IDUNION value in a read-only JTable, filters
 * them by typed text, deletes selected rows, and opens frPodp windows to add or edit a row. The
 * constructor reads DISTRMODE from KD_CONFIG, builds the layout, creates the model tm, fills it
 * through ReDraw and only then attaches the TableRowSorter that searchField filters. Rows are
 * identified by the ID held in hidden model column 0, and the filter matches the lowercased name
 * key in hidden column 1. The fields framePodp, sIDCand and bFrameT305Edit are shared between the
 * button handlers and the window listeners they register, which refresh the list when a frPodp
 * window closes.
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
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.kdService;

public class pnl_Podp extends JPanel {

	private JTable table;
	private JTextField textFieldSearch;
	private JLabel lblNewLabel;
	private JButton btnEdit305;
	private String sIDUnion;
	private Connection DBConn;
	private kdService Service = new kdService();
	/**
	 * Seven headers: column 0 is the row ID and column 1 the search key, both hidden later by zero
	 * widths. The rest use HTML so that headers can center and wrap onto two lines.
	 */
	private String[] ColTitles = { "id", "Search", "<html><center>№<br>п/п</center></html>", "<html><center>ФИО, дата рождения</center></html>", 
			"<html><center>Должность</center></html>", "<html><center>Дата<br>подписи</center></html>", "<html><center>Территория</center></html>" };
	/**
	 * Assigned once in the constructor, with every cell read-only. ReDraw empties and refills this
	 * same instance, so the sorter keeps pointing at it.
	 */
	private DefaultTableModel tm = null;
	/**
	 * Created after the first ReDraw. searchField sets its filter on model column 1.
	 */
	private TableRowSorter<DefaultTableModel> sorter;
	/**
	 * Holds the most recently opened frPodp window. The Edit button brings it to front, and the
	 * Add window's close handler reads its sId_ADD.
	 */
	private frPodp framePodp;
	public String sNameIZO;
	private String sShifr = "305"; 
	/**
	 * ID of the row chosen for editing. It is set by the Edit button and read again later by the
	 * close handler of the window that button opens.
	 */
	private String sIDCand = "";
	/**
	 * Stays null if reading KD_CONFIG fails. Only the value "1" changes the panel, switching it to
	 * view mode at the end of the constructor.
	 */
	private String sDistrMode;
	/**
	 * Becomes true when the edit window is activated and false when it closes. While it is true,
	 * Edit brings the existing window forward instead of opening another.
	 */
	private boolean bFrameT305Edit = false;
	
	/**
	 * Builds the select for one union. Parameter 1 is always IDUNION, and a non-empty sID adds
	 * "and T.ID = ?" as parameter 2, so the caller must bind two values then. FIO joins surname,
	 * first name and, only when OTCH is neither null nor empty, a space plus OTCH, then the birth
	 * date. Example: FAM "Petrov", IMIA "Ivan", OTCH null, born 5 March 1990 gives "Petrov Ivan,
	 * 05.03.1990 г.р.". The ORDER BY fixes the order that supplies the row numbers shown in column
	 * 2.
	 */
	private String GetSQLPopulate(String sID){
		String sSQL = "";
		sSQL = "Select T.ID, T.FAM ||' '|| T.IMIA || NVL2(NULLIF(T.OTCH, ''),  ' '||T.OTCH, '') ||', '|| FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy') || ' г.р.' as FIO, "
				+ "T.FAM, T.IMIA, T.OTCH,NAMTERR1,NAMTERR2,VIDDOLJ,DOLJ,FORMATDATETIME(T.DATEPODP, 'dd.MM.yyyy') DATEPODP "
				+ "From T_305 T "
				+ "where T.IDUNION = ? ";
		// "".equals(sID) is false for null, so both null and "" take the one-parameter form.
		if(!"".equals(sID) && sID != null) {
			sSQL += "and T.ID = ? ";
		};
		sSQL += "Order By T.FAM, T.IMIA, T.OTCH, T.DATEROJ ";		
		return sSQL;		
	}
	
	//Заполнить список
	public void ReDraw(String sID) {		 		
		// Removes rows from the end until none remain. tm is null only before the constructor
		// assigns it.
		if(tm != null) {
			while (tm.getRowCount() > 0)
			    {
			        tm.removeRow(tm.getRowCount()-1);
				}			
		};
		int nCount = 0;
		try {
			// Passing "" keeps the query at a single parameter, so the whole list for sIDUnion is
			// loaded.
			PreparedStatement statement = DBConn.prepareStatement(GetSQLPopulate(""));
			statement.setString(1, sIDUnion);
			ResultSet rs = statement.executeQuery();
			while(rs.next()) {	
				nCount += 1;
				// Position text is VIDDOLJ, plus " (DOLJ)" when DOLJ is non-empty. For example,
				// VIDDOLJ "A" and DOLJ "B" give "A (B)". Territory is built the same way with ",
				// NAMTERR2".
				String sDolj = rs.getString("VIDDOLJ");
				if(!"".equals(rs.getString("DOLJ")) && rs.getString("DOLJ") != null) sDolj += " (" + rs.getString("DOLJ") + ")";					
				String sTerr = rs.getString("NAMTERR1");
				if(!"".equals(rs.getString("NAMTERR2")) && rs.getString("NAMTERR2") != null) sTerr += ", " + rs.getString("NAMTERR2");
				// Column 1 is FAM, IMIA and OTCH lowercased and joined with no separators:
				// "Petrov", "Ivan", null gives "petrovivan". Column 2 is rs.getRow(), the row's
				// position in the ordered result.
				tm.addRow(new Object[] { new String(rs.getString("ID")), new String(rs.getString("FAM").toLowerCase() + rs.getString("IMIA").toLowerCase() + (rs.getString("OTCH") == null ? "" : rs.getString("OTCH").toLowerCase())), rs.getRow(),
										new String(rs.getString("FIO")), new String(sDolj), new String(rs.getString("DATEPODP")), new String(sTerr)});				
			};
			lblNewLabel.setText("B списке: " + nCount);
			rs.close();
			statement.close();
			table.setModel(tm);						
		} catch (SQLException e) {
			Service.WriteLog("KDL_PDP_001", "pnl_Podp", e.getMessage());
			e.printStackTrace();
		} 				
	};
	
	/**
	 * The lowercased text is used as a regular expression with "(?i)" on model column 1. Because
	 * that key has no spaces, "petrovi" matches "petrovivan" but "petrov ivan" does not. Empty
	 * text removes the filter.
	 */
	private void searchField(DocumentEvent evt) {
	    String text = textFieldSearch.getText().toLowerCase();
	    if (text.length() == 0) {
	      sorter.setRowFilter(null);
	    } else {
	      try {
	        sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text, 1));
	      } catch (PatternSyntaxException pse) {
	    	Service.WriteLog("KDL_pnlMJ_002", "pnl_CandMJ", pse.getMessage());
	        JOptionPane.showMessageDialog(null, "Bad regex pattern", "Bad regex pattern",
	            JOptionPane.ERROR_MESSAGE);
	      }
	    }
	  };
	
	/**
	 * Create the panel.
	 */
	public pnl_Podp(Connection DBConn_prm, Connection DB_Attach_prm, String sIDUnion_prm, String sUser) {	
		DBConn = DBConn_prm;
		sIDUnion = sIDUnion_prm;
		// Reads DISTRMODE from the first row of KD_CONFIG. On an SQLException it is logged and
		// sDistrMode stays null, so add and delete stay visible.
		try {
			PreparedStatement pSQLtmp = DBConn.prepareStatement("Select DISTRMODE FROM KD_CONFIG");
			ResultSet rs1 = pSQLtmp.executeQuery();
			rs1.next();
			sDistrMode = rs1.getString("DISTRMODE");
			rs1.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_PDP_007", "frPodp", e.getMessage());
			e.printStackTrace();
		};		
		
		// Column 1 and row 1 carry the weights, so the scroll pane in row 1, spanning both
		// columns, takes the extra space. The counter label sits above it and the button strip
		// below.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		lblNewLabel = new JLabel("В списке: 0");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		add(lblNewLabel, gbc_lblNewLabel);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		add(scrollPane, gbc_scrollPane);
		
		table = new JTable();
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		// A double click goes through btnEdit305.doClick, so it follows the same selection checks
		// and single-window rule as the button.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				if (arg0.getClickCount() == 2) {
					btnEdit305.doClick();
				}
			}
		});
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 2;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		add(panel, gbc_panel);
		// Column 0 has weight 1 and holds the search box, so the three buttons in columns 1 to 3
		// keep their sizes.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);			
		
		JPanel panel_1 = new JPanel();
		panel_1.setPreferredSize(new Dimension(50, 30));
		panel_1.setMinimumSize(new Dimension(50, 60));
		panel_1.setBorder(new TitledBorder(null, "Поиск", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 0, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{210, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);		

			
		textFieldSearch = new JTextField();
		textFieldSearch.setPreferredSize(new Dimension(100, 20));
		textFieldSearch.setMinimumSize(new Dimension(100, 20));
		textFieldSearch.setColumns(10);
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.gridx = 0;
		gbc_textFieldSearch.gridy = 0;
		panel_1.add(textFieldSearch, gbc_textFieldSearch);
		
		
		JButton btnDel305 = new JButton("Удалить");
		btnDel305.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				int[] selected = null;
				int i = 0;
				// These are view indices. table.getValueAt converts them to model rows, so
				// deletion works while the table is filtered or sorted.
				selected = table.getSelectedRows();
				i = selected.length - 1;
				if(i >= 0) {
					int n = -1;			
					Object[] options = {"Да",
                    "Нет"};
					String sMessageTemp;
					// A single row adds no count to the question. Three rows produce "Продолжить
					// удаление 3 строк?".
					if(selected.length == 1) {
						sMessageTemp = "";
					} else {
						sMessageTemp = selected.length + " строк";
					}
					n = JOptionPane.showOptionDialog(null,
			    		"Продолжить удаление " + sMessageTemp + "?",
			            "Подтверждение",
			            JOptionPane.YES_NO_OPTION,
			            JOptionPane.QUESTION_MESSAGE,
			            null,
			            options,
			            options[0]);					
					// 0 is the "Да" option. "Нет" or closing the dialog leaves everything
					// unchanged.
					if(n == 0) {
						// Deletes from the last selected index down to the first. Each row gets
						// its own statement and commit, so a failing row is logged and the loop
						// continues. The model is not touched until the ReDraw after the loop, so
						// the indices stay valid throughout.
						while (i >= 0){
							try {
								PreparedStatement SQLdel = DBConn.prepareStatement("Delete From T_305 where ID = ?");
								SQLdel.setString(1, table.getValueAt(selected[i], 0).toString());
								SQLdel.executeUpdate();
								SQLdel.close();
								DBConn.commit();							
							} catch (SQLException e1) {
								Service.WriteLog("KDL_PDP_305", "pnl_Podp", e1.getMessage());
								e1.printStackTrace();
							};							
							i--;
						};								
						ReDraw("");
					}
				} else{
		    		// Shown when nothing is selected, with "OK" as the only option.
		    		Object[] options = {"OK"};
					JOptionPane.showOptionDialog(null,
							"Выберите строку для удаления",
						    "Внимание",
						    JOptionPane.YES_NO_OPTION,
						    JOptionPane.QUESTION_MESSAGE,
						    null,
						    options,
						    options[0]);					
				};				
			}
		});
		btnDel305.setPreferredSize(new Dimension(110, 23));
		btnDel305.setMinimumSize(new Dimension(110, 23));
		btnDel305.setMaximumSize(new Dimension(67, 23));
		btnDel305.setFont(btnDel305.getFont().deriveFont(btnDel305.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));		
		GridBagConstraints gbc_btnDel305 = new GridBagConstraints();
		gbc_btnDel305.insets = new Insets(0, 0, 0, 5);
		gbc_btnDel305.gridx = 1;
		gbc_btnDel305.gridy = 0;
		panel.add(btnDel305, gbc_btnDel305);
		
		btnEdit305 = new JButton("Редактировать");
		btnEdit305.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				sIDCand = "";
				// With no selection getSelectedRow returns -1 and isRowSelected(-1) is false, so
				// sIDCand stays "". With several rows selected, only the first is edited.
				if(table.isRowSelected(table.getSelectedRow())) {
					sIDCand = table.getValueAt(table.getSelectedRow(), 0).toString();
				};
				if(!"".equals(sIDCand) && sIDCand != null ) {
					if (!bFrameT305Edit) {
						// The window is created later on the event thread. Until it is activated
						// the flag stays false, so a quick second click can open another window.
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									framePodp = new frPodp(DBConn, sIDUnion, sIDCand, sUser);
									framePodp.setLocationRelativeTo(null);
									framePodp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
									framePodp.setVisible(true);					
									framePodp.addWindowListener(new WindowListener() {
										public void	windowActivated(WindowEvent event) {
											bFrameT305Edit = true; 
										};
										// Fires because the window uses DISPOSE_ON_CLOSE. It finds
										// the model row by matching the ID in column 0, then
										// re-reads only that record with both query parameters.
										public void windowClosed(WindowEvent event) {
											bFrameT305Edit = false; 
											int nRowTm = 0;											
											boolean bExist = false;
											for(int iRow = 0; iRow < tm.getRowCount() && !bExist; iRow++) {
												if(sIDCand.equals(tm.getValueAt(iRow, 0).toString())){
													nRowTm = iRow;
													bExist = true;
												};
											};										
											if(bExist) {
												try {
													PreparedStatement statement = DBConn.prepareStatement(GetSQLPopulate(sIDCand));
													statement.setString(1, sIDUnion);
													statement.setString(2, sIDCand);
													ResultSet rs = statement.executeQuery();
													rs.next();													
													String sDolj = rs.getString("VIDDOLJ");
													if(!"".equals(rs.getString("DOLJ")) && rs.getString("DOLJ") != null) sDolj += " (" + rs.getString("DOLJ") + ")";					
													String sTerr = rs.getString("NAMTERR1");
													if(!"".equals(rs.getString("NAMTERR2")) && rs.getString("NAMTERR2") != null) sTerr += ", " + rs.getString("NAMTERR2");
													// Rewrites columns 1 and 3 to 6 in place. Column 2
													// keeps its earlier number, and the rest of the list
													// is not reloaded.
													tm.setValueAt(rs.getString("FAM").toLowerCase() + rs.getString("IMIA").toLowerCase() + (rs.getString("OTCH") == null ? "" : rs.getString("OTCH").toLowerCase()), nRowTm, 1);
													tm.setValueAt(rs.getString("FIO"), nRowTm, 3);
													tm.setValueAt(sDolj, nRowTm, 4);
													tm.setValueAt(rs.getString("DATEPODP"), nRowTm, 5);
													tm.setValueAt(sTerr, nRowTm, 6);
													rs.close();
													statement.close();
												} catch (SQLException e) {
													Service.WriteLog("KDL_PDP_005", "pnl_Podp", e.getMessage());
													e.printStackTrace();
												}
											}										
										};
										public void	windowOpened(WindowEvent event) {
										};
										public void windowIconified(WindowEvent event) {
										}; 
										public void	windowDeactivated(WindowEvent event) {
										};
										public void	windowDeiconified(WindowEvent event) {
										};
										public void	windowClosing(WindowEvent event) {
										};
									});
								}catch (Exception e) {
									Service.WriteLog("KDL_PDP_006", "pnl_Podp", e.getMessage());
									e.printStackTrace();
								}
							}
						});
					} else {
						// Reached while an edit window is open. The focus returns to that window
						// instead of a second one being opened.
						framePodp.toFront();
						framePodp.repaint();
					}				
				} else {
					JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				}							
			}			
		});
		btnEdit305.setPreferredSize(new Dimension(120, 23));
		btnEdit305.setMinimumSize(new Dimension(120, 25));
		btnEdit305.setMaximumSize(new Dimension(70, 23));
		btnEdit305.setFont(btnEdit305.getFont().deriveFont(btnEdit305.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnEdit305 = new GridBagConstraints();
		gbc_btnEdit305.insets = new Insets(0, 0, 0, 5);
		gbc_btnEdit305.gridx = 2;
		gbc_btnEdit305.gridy = 0;
		panel.add(btnEdit305, gbc_btnEdit305);
		
		JButton btnAdd305 = new JButton("Добавить");
		btnAdd305.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						try {
							// A null ID is passed for the new record. The close handler then
							// checks sId_ADD on the window to see whether anything was saved.
							framePodp = new frPodp(DBConn, sIDUnion, null, sUser);
							framePodp.setLocationRelativeTo(null);
							framePodp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
							framePodp.setVisible(true);					
							framePodp.addWindowListener(new WindowListener() {
								public void	windowActivated(WindowEvent event) {
								
								};
								public void windowClosed(WindowEvent event) {
									// Only a non-empty sId_ADD triggers the full reload. The new
									// ID is then looked up among view rows, so if the current
									// filter hides the new row, nothing is selected or scrolled
									// to.
									if(!"".equals(framePodp.sId_ADD) && framePodp.sId_ADD != null ) {
										ReDraw("");
										int nSelectedRow = 0;
										boolean bExist = false;
										for(int iRow = 0; iRow < table.getRowCount() && !bExist; iRow++) {
											if(framePodp.sId_ADD.equals(table.getValueAt(iRow, 0))) {
												nSelectedRow = iRow;
												bExist = true;
											};
										};									
										if(bExist) {
											// Scrolls to column 4 of the found row and adds that
											// row to the selection.
											table.scrollRectToVisible(table.getCellRect(nSelectedRow, 4, true)); 
											table.addRowSelectionInterval(nSelectedRow, nSelectedRow);
										}										
									}
								};
								public void	windowOpened(WindowEvent event) {
								};
								public void windowIconified(WindowEvent event) {
								}; 
								public void	windowDeactivated(WindowEvent event) {
								};
								public void	windowDeiconified(WindowEvent event) {
								};
								public void	windowClosing(WindowEvent event) {
								};
							});
						}catch (Exception e) {
							Service.WriteLog("KDL_Podp_003", "pnl_Podp", e.getMessage());
							e.printStackTrace();
						}
					}
				});				
			}
		});
		GridBagConstraints gbc_btnAdd305 = new GridBagConstraints();
		gbc_btnAdd305.gridx = 3;
		gbc_btnAdd305.gridy = 0;
		panel.add(btnAdd305, gbc_btnAdd305);
		btnAdd305.setPreferredSize(new Dimension(110, 23));
		btnAdd305.setMinimumSize(new Dimension(110, 23));
		btnAdd305.setMaximumSize(new Dimension(110, 23));
		btnAdd305.setFont(btnAdd305.getFont().deriveFont(btnAdd305.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		Object[][] RowsData = new Object[][]{};
		
		// Starts empty with the seven headers. Overriding isCellEditable to false makes every cell
		// read-only, so changes go only through frPodp and the delete button.
		tm = new DefaultTableModel(RowsData, ColTitles) 
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
		
        // Must run after tm is assigned, because ReDraw adds rows to tm without checking it for
        // null.
        ReDraw("");
				    
        // Attached after the first fill. It also lets the user sort by clicking a header.
        sorter = new TableRowSorter<DefaultTableModel>(tm);
        table.setRowSorter(sorter);

	    // Insert, remove and attribute changes all call searchField, so the filter follows every
	    // keystroke.
	    textFieldSearch.getDocument().addDocumentListener(new DocumentListener() {
			 @Override
			  public void insertUpdate(DocumentEvent evt) {
			    searchField(evt);
			  }

			  @Override
			  public void removeUpdate(DocumentEvent evt) {
				searchField(evt);
			  }

			  @Override
			  public void changedUpdate(DocumentEvent evt) {				  
				searchField(evt);    
			  }
		});
        
	    // Zero minimum and maximum widths hide the ID and search-key columns while their values
	    // stay in the model for lookup and filtering.
	    table.getColumnModel().getColumn(0).setMaxWidth(0);
	    table.getColumnModel().getColumn(0).setMinWidth(0);
	    
	    table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
	    table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
	    
	    table.getColumnModel().getColumn(1).setMaxWidth(0);
	    table.getColumnModel().getColumn(1).setMinWidth(0);
	    
	    table.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(0);
	    table.getTableHeader().getColumnModel().getColumn(1).setMinWidth(0);  
	  					    	
		// A height of 32 leaves room for the two-line HTML headers.
		table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 32));
		
		table.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(50);
		table.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(30);
		
		table.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(100);
		table.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(100);
		
		table.getTableHeader().getColumnModel().getColumn(5).setMaxWidth(70);
		table.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(70);
		
	  	table.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("center"));
		table.getColumnModel().getColumn(5).setCellRenderer(new setCellAlignWordWrap("center"));		
		
		table.getColumnModel().getColumn(3).setCellRenderer(new setCellAlignWordWrap("LEFT"));
	  	table.getColumnModel().getColumn(4).setCellRenderer(new setCellAlignWordWrap("LEFT"));
	  	
		JTableHeader header = table.getTableHeader();
		header.getDefaultRenderer();		
		
		// In mode "1" the add and delete buttons are hidden. The edit button is renamed "Просмотр"
		// but still opens frPodp for the selected row.
		if("1".equals(sDistrMode)) {
			btnAdd305.setVisible(false);
			btnDel305.setVisible(false);
			btnEdit305.setText("Просмотр");
		}
		
	}	
}
