/*
 * Runs validation checks over the records of one registry, identified by the union id, and lists
 * each error text in a read-only table. The constructor first reads the registry's VIDVIBREF and
 * DISTRMODE and builds the Swing layout. It then walks the given shifr code list, and for each
 * code chooses which tables to query, which GetMas_* loader fills the shared sMas field buffer,
 * and which ControlShifrFields check produces the message. Each row keeps its record id and shifr
 * in two hidden columns. For shifrs 148, 189, 316 and 317, the edit button or a double-click opens
 * frCandPR_MJ_Ex on that record. When that window closes, the record is checked again and its row
 * is updated or removed.
 */
package dorleRo;

import java.awt.CardLayout;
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
import java.awt.print.PrinterException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import pelneNia.fnc;

/**
 * All checks run once, inside the constructor, so the table shows the database as it was when the
 * frame was built; the only later change is the refresh of one row after an edit.
 */
public class frListOutErrors extends JFrame {
	/**
	 * Bold, centred, read-only heading above the table. The constructor puts no text into it, but
	 * its text is read when printing.
	 */
	public JTextPane textPane;
	private JPanel contentPane;
	private JTable table;
	private JButton btnEdit;
	private kdService kdService = new kdService();
	private frameFunctions frameFunctions = new frameFunctions();
	/**
	 * Produces error texts for a record or a registry; an empty or null result means the check
	 * found nothing.
	 */
	private ControlShifrFields ControlShifrs = new ControlShifrFields();
	private fnc DBFunc = new fnc();
	/**
	 * Size of sMas and the number of slots blanked before each record is loaded.
	 */
	private int nMaxIndex = 55;
	/**
	 * Field buffer shared by every check. Loaders replace the array reference, so the blanking
	 * loops matter only for shifrs that have no loader, such as 345, whose check then receives the
	 * blanked array.
	 */
	private String[] sMas = new String[nMaxIndex];
	/**
	 * Passed to the edit window as its user value.
	 */
	private String sUser = "fnlFIX";
	/**
	 * Id and shifr of the row last taken by the edit button. They keep their values between
	 * clicks.
	 */
	private String sID = "";
	private String sShifrId = "";	
	/**
	 * Filled from the registry query at the start of the constructor and left null if that query
	 * fails.
	 */
	private String sVidVibRef;
	private String sDistrMode;
	/**
	 * Four model columns: record id and shifr, which are hidden later, then the bold category name
	 * and the error text.
	 */
	private static Object[] ColTitles = new Object[] {new String("id"), new String("idShifr"), new String("<html><B>Категория сведений</B></html>"), new String("<html><B>Сведения об ошибках</B></html>")};
	/**
	 * Model behind the table. It is created near the end of the constructor, and findRow and the
	 * edit-close listener read and change it afterwards.
	 */
	private DefaultTableModel tm = null;
	/**
	 * Linear search for the row whose hidden id and shifr columns match both arguments. Both are
	 * compared because ids come from different tables and can repeat across shifrs. Cells go
	 * through String.valueOf, so a null cell compares as "null". Example: with rows ("15","148")
	 * and ("15","189"), findRow("15","189") returns 1; a pair not present returns -1.
	 */
	private int findRow(String sRowId, String sRowShifr) {
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (sRowId.equals(String.valueOf(tm.getValueAt(i, 0))) && sRowShifr.equals(String.valueOf(tm.getValueAt(i, 1)))) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Create the frame.
	 * @param DBconn "Соединение с БД" 
	 * @param DB_Attach "Соединение с БД приложения"
	 * @param sMasShifrs "Массив шифров для контроля"
	 * @param sIdUnion "Идентификатор реестра"
	 */
	public frListOutErrors(final Connection DBconn, Connection DB_Attach, String[] sMasShifrs, String sIdUnion) {		
		try {
			// Joins VBRS to T_UNION for the registry id and reads DISTRMODE through a subquery on
			// KD_CONFIG. Only VIDVIBREF and DISTRMODE are kept from the row.
			String sTemp = "SELECT V.IDVBR, V.NAMEVIB, U.IDUnion, V.VIDVIBREF, U.IDPERSONA, (Select DISTRMODE From KD_CONFIG) DISTRMODE FROM VBRS V, T_UNION U where U.IDVBR =V.IDVBR and U.IDUNION = ?";
			PreparedStatement statementTemp = DBconn.prepareStatement(sTemp);			
			statementTemp.setString(1, sIdUnion);			
			ResultSet rsTemp = statementTemp.executeQuery();
			// The result of next() is not tested. With no matching row, getString throws
			// SQLException, which is logged below, and both fields stay null.
			rsTemp.next();			
			sVidVibRef = rsTemp.getString("VIDVIBREF");
			sDistrMode = rsTemp.getString("DISTRMODE");
			rsTemp.close();
			statementTemp.close();
		} catch(SQLException se) {
			// A failure here is logged and printed, and the frame is still built.
			kdService.WriteLog("KDL_KDc_015", "ContrAllSved", se.getMessage());
			System.out.println("H2 SQL Exception: " + se);
		}
		setTitle("Отчет об ошибках");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frListOutErrors.class.getResource("/dorleRo/images/pfr64.jpg")));
		// Closing disposes only this frame and leaves the rest of the application running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 687, 660);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Three grid rows: heading, table and button bar. Only the table row has weight 1.0, so it
		// alone takes extra height when the window is resized.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{32, 40, 37, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		// A CardLayout holding a single card makes the text pane fill the heading panel.
		panel.setLayout(new CardLayout(0, 0));
		textPane = new JTextPane();
		// Clears the italic bit and sets bold on the pane's current font style.
		textPane.setFont(textPane.getFont().deriveFont(textPane.getFont().getStyle() & ~Font.ITALIC | Font.BOLD));
		textPane.setEditable(false);
		// The button background makes the read-only pane look like a label.
		textPane.setBackground(UIManager.getColor("Button.background"));
		panel.add(textPane, "name_260968961530306");
		StyledDocument doc = textPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		// Applies centred alignment to the paragraphs in the document's current range.
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel_1.add(scrollPane, gbc_scrollPane);
		table = new JTable();
		// Single selection keeps getSelectedRow pointing at the one row the edit button acts on.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		// A double-click forwards to the edit button. doClick fires nothing while the button is
		// disabled, so only rows that enable the button react.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
	            if (event.getClickCount()==2){
	            	btnEdit.doClick();
	            }
	        }
	    }); 
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a selection is still changing, so the check runs
				// once for each final selection.
				if (e.getValueIsAdjusting()){
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (lsm.isSelectionEmpty()) {
					btnEdit.setEnabled(false);
				} else {
					lsm.getMinSelectionIndex();
					// Enables editing only when the hidden id cell is non-empty and the hidden
					// shifr is 148, 189, 316, 317 or 137. Rows from public-field checks carry an
					// empty id, so they leave the button disabled.
					if (!("".equals(table.getValueAt(table.getSelectedRow(), 0).toString())) && table.getValueAt(table.getSelectedRow(), 0) != null && ("148".equals(table.getValueAt(table.getSelectedRow(), 1).toString()) || "189".equals(table.getValueAt(table.getSelectedRow(), 1).toString()) || "316".equals(table.getValueAt(table.getSelectedRow(), 1).toString()) || "317".equals(table.getValueAt(table.getSelectedRow(), 1).toString()) || "137".equals(table.getValueAt(table.getSelectedRow(), 1).toString()))){						
						btnEdit.setEnabled(true);						
					} else {
						btnEdit.setEnabled(false);
					}
				}
			}
		});
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 2;
		contentPane.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0};
		// Five columns, and only column 2 has weight. It acts as a spacer that keeps the edit
		// button at the left and pushes print and exit to the right.
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);		
		JButton btnPrint = new JButton("Печать");
		btnPrint.setIcon(null);
		btnPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {				
				// Footer text; JTable.print puts the page number into {0}.
				MessageFormat footer = new MessageFormat("Страница {0}");
				new MessageFormat(textPane.getText()+" {0,number,integer}");
				try
				{
					// Русская локализация диалога печати
					Class cl = Class.forName("sun.print.ServiceDialog");
					if (cl != null)
					{
					    Field fld = cl.getDeclaredField("messageRB");
					    if (fld != null)
					    {
					        fld.setAccessible(true);
					        fld.set(cl, ResourceBundle
					                .getBundle("sun.print.resources.serviceui_ru"));
					    }
					}
				} catch(Exception ex) {
					// Any failure here, such as the class or field not being found, is only
					// printed, and printing goes on with the default dialog text.
					ex.printStackTrace();
				}
				try
				{

					try {
						{
							// Calls each cell's renderer once before printing. The returned
							// components are not kept, so this pass matters only through what the
							// renderers change while rendering.
							for (int colIdx = 0; colIdx < table.getColumnCount(); colIdx++){
								for (int rowIdx = 0; rowIdx < table.getRowCount(); rowIdx++){
									TableCellRenderer renderer = table.getCellRenderer(rowIdx, colIdx);
									Object cellValue = table.getValueAt(rowIdx, colIdx);
									renderer.getTableCellRendererComponent(table, cellValue, false, false, rowIdx, colIdx);
								}
							}
							// FIT_WIDTH scales all columns to the page width. The call prints no
							// header, uses the page-number footer, shows the print dialog and
							// passes no attributes; interactive is false, so no progress dialog is
							// shown.
							table.print(JTable.PrintMode.FIT_WIDTH, null, footer, true, null, false);
						}
					} catch (PrinterException e) {
						// Printer errors are logged under their own code; other exceptions fall to
						// the outer catch and are only printed.
						kdService.WriteLog("KDL_LOEr_001", "frListOutErrors", e.getMessage());
						e.printStackTrace();
					}				
			    } catch(Exception ex) {
			    	ex.printStackTrace();
			    } 
			}
		});
		btnEdit = new JButton("Исправить");
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// With nothing selected, getSelectedRow is -1 and isRowSelected(-1) is false. sID
				// and sShifrId then keep the values from the previous click.
				if (table.isRowSelected(table.getSelectedRow())){
   	    		    sID = table.getValueAt(table.getSelectedRow(), 0).toString();
   	    		    sShifrId = table.getValueAt(table.getSelectedRow(), 1).toString();
	            }
				// An empty id means a row without a record, such as a public-field or 137 row, so
				// the user is asked to pick another row.
				if("".equals(sID) || sID == null){
    	    		JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
    	    	} else if("189".equals(sShifrId) || "148".equals(sShifrId) || "316".equals(sShifrId) || "317".equals(sShifrId)) {
    	    		// Final copies tie the listeners below to this record even if later clicks
    	    		// overwrite sID and sShifrId.
    	    		final String sEditId = sID;
    	    		final String sEditShifrId = sShifrId;
	    			// The editor window is created later on the event dispatch thread.
	    			EventQueue.invokeLater(new Runnable() {
					public void run() {
						try {																								
							final frCandPR_MJ_Ex frameCandPR_MJ_Ex = new frCandPR_MJ_Ex(DBconn, DB_Attach, sIdUnion, sEditId, null, sUser, sEditShifrId);
							// The editor's exit button sends WINDOW_CLOSING, so it goes through
							// the same save prompt as closing from the title bar.
							frameCandPR_MJ_Ex.addPanelAnketa.btnExit.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent ae) {
									frameCandPR_MJ_Ex.dispatchEvent(new WindowEvent(frameCandPR_MJ_Ex, WindowEvent.WINDOW_CLOSING));
								}
							});							
			    			frameCandPR_MJ_Ex.setLocationRelativeTo(null);			    		    
			    		    // With DO_NOTHING_ON_CLOSE, the window closes only through the dispose
			    		    // calls in windowClosing below, or through whatever the OK handler
			    		    // does.
			    		    frameCandPR_MJ_Ex.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			    		    frameCandPR_MJ_Ex.setVisible(true);
			    		    frameCandPR_MJ_Ex.addWindowListener(new WindowListener() {
			    					public void windowActivated(WindowEvent event) {}
			    	    			// Runs after the editor is disposed. It reloads the record
			    	    			// with the loader for its shifr and runs the same field check
			    	    			// as the initial scan.
			    	    			public void windowClosed(WindowEvent event) {
			    	    				for(int i = 0; i < nMaxIndex; i++){
			    				   			sMas[i] = "";
			    				   		}
			    	    				if ("189".equals(sEditShifrId)){
			    							sMas = frameFunctions.GetMas_189(DBconn, sEditId);
			    						}
			    						if ("148".equals(sEditShifrId)){
			    							sMas = frameFunctions.GetMas_148(DBconn, sEditId);
			    						}
			    						if ("316".equals(sEditShifrId)){
			    							sMas = frameFunctions.GetMas_316(DBconn, sEditId);
			    						}
			    						if ("317".equals(sEditShifrId)){
			    							sMas = frameFunctions.GetMas_317(DBconn, sEditId);
			    						}
			    	    				// The check runs against the registry id, as in the
			    	    				// initial scan.
			    	    				String sTemp = ControlShifrs.ControlShifrFields(sMas, sEditShifrId, -1, DBconn, sIdUnion, true);
			    	    				int nRow = findRow(sEditId, sEditShifrId);
			    						// An empty or null result means the record now passes, so
			    						// its row is removed. If findRow returns -1, the table is
			    						// left as it is.
			    						if("".equals(sTemp) || sTemp == null) {
			    							if (nRow >= 0) {
			    								tm.removeRow(nRow);
			    							}
			    						} else {
			    							String sFIOtmp = ""; 
			        	    				try {
			        	    					// Rebuilds the person label the way the initial scan
			        	    					// does. The table name is T_ followed by the shifr
			        	    					// code, joined to PERSONA by IDPERSONA.
			        	    					PreparedStatement pSQLtmp = DBconn.prepareStatement(
				        	    	    				"Select P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+ 
				        	    	    				"From T_" + sEditShifrId + " T, " +
				        	    	    				"PERSONA P " +
				        	    	    				"where T.IDPERSONA = P.IDPERSONA " +
				        	    	    				"and T.ID=? "
				        	    	    		);
			        	    					pSQLtmp.setString(1, sEditId);
			        	    					ResultSet rs = pSQLtmp.executeQuery();
			        	    					if (rs.next()){
			        	    						sFIOtmp = rs.getString("FIO");
			        	    					}
			        	    					rs.close();
			        	    					pSQLtmp.close();
			    	    	    			} catch (SQLException e) {
			    					      		// If the lookup fails or finds no row, sFIOtmp stays
			    					      		// empty and the message cell starts with ":\n".
			    					      		e.printStackTrace();
			    				    		}
			    							if (nRow >= 0) {
			    								// Refreshes the category and message cells of the
			    								// matching row; the hidden id and shifr cells stay
			    								// unchanged.
			    								tm.setValueAt(kdService.GetNameFromShifr(sEditShifrId, ""), nRow, 2);
			    								tm.setValueAt(sFIOtmp + ":\n" + sTemp, nRow, 3);
			    							}
			    						}
			    	    			}
			    	    			public void windowClosing(WindowEvent event) {
			    	    				frameCandPR_MJ_Ex.addPanelAnketa.btnOK.grabFocus();
			    	    				// Compares the editor's current field array with the
			    	    				// snapshot taken when it opened. Only a difference leads
			    	    				// to the save question.
			    	    				if(!Arrays.equals(frameCandPR_MJ_Ex.addPanelAnketa.sMasFields, frameCandPR_MJ_Ex.addPanelAnketa.sMasInitStart)){
			    	    					Object[] options = {"Да", "Нет"};
			                                int n = JOptionPane.showOptionDialog(event.getWindow(), "В данные были внесены изменения. Сохранить изменения?", "Подтверждение", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		                					if (n == JOptionPane.YES_OPTION) {
		                						// Yes hands control to the OK button's own handler;
		                						// this listener does not dispose the window in that
		                						// case.
		                						frameCandPR_MJ_Ex.addPanelAnketa.btnOK.doClick();
		                					} else {
		                						// No discards the changes by disposing without
		                						// saving, which in turn triggers windowClosed and
		                						// the row refresh.
		                						frameCandPR_MJ_Ex.dispose();
		                					}
			    	    				} else {			    	    					
			    							frameCandPR_MJ_Ex.dispose();
			    	    				}
			    	    			}
			    	    			public void windowDeactivated(WindowEvent event) {}
			    		    	    public void windowDeiconified(WindowEvent event) {}
			    		    	    public void windowIconified(WindowEvent event) {}
			    		    	    public void windowOpened(WindowEvent event) {}
			    	    			
			    	    	});
						}
						catch (Exception e) {
					    e.printStackTrace();
					    }
					}				
				});
	    	}
			}
		});
		// Clears both italic and bold, so the edit button uses a plain font.
		btnEdit.setFont(btnEdit.getFont().deriveFont(btnEdit.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_btnEdit = new GridBagConstraints();
		// The edit button is anchored to the left edge of column 0, apart from print and exit.
		gbc_btnEdit.anchor = GridBagConstraints.WEST;
		gbc_btnEdit.insets = new Insets(0, 0, 0, 5);
		gbc_btnEdit.gridx = 0;
		gbc_btnEdit.gridy = 0;
		panel_2.add(btnEdit, gbc_btnEdit);
		GridBagConstraints gbc_btnPrint = new GridBagConstraints();
		gbc_btnPrint.insets = new Insets(0, 0, 0, 5);
		gbc_btnPrint.gridx = 3;
		gbc_btnPrint.gridy = 0;
		panel_2.add(btnPrint, gbc_btnPrint);
		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 4;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);
		Object[][] RowsData = new Object[][] {};
		// Every cell is non-editable, so a double-click never starts a cell editor and reaches the
		// mouse listener that clicks the edit button.
		tm = new DefaultTableModel(RowsData, ColTitles) {
		  public boolean isCellEditable(int row, int column) { return false; }
		}; 
		// Counts the error rows added during the scan.
		int nCount = 0;
		boolean bContinue = true;
		// Reads shifr codes in order until the first empty or null entry; that entry marks the end
		// of the list. The empty-string test comes first, and "".equals(null) is false, so a null
		// entry is caught by the second test.
		for(int nIndex=0;(!"".equals(sMasShifrs[nIndex]) && sMasShifrs[nIndex] != null && bContinue);nIndex++){
			String sCurrentShifr = sMasShifrs[nIndex];
			String sMessage = "";
			// Each shifr has its own try block, so a database error in one group is logged and the
			// loop moves on to the next code.
			try {			
				// 137 - Сведения о выбытии застрах.лиц без заявл. о выборе
				if("137".equals(sCurrentShifr)) {
					// The category name is shown only on the first row of a group. When the public
					// check adds a titled row, the field-check row that follows gets an empty
					// title.
					boolean bPrintTitle137 = true;
					String sIdVib = "";
						// Looks up the registry's IDVBR. For 137 the field check receives this id
						// in place of the registry id.
						PreparedStatement pSQLtmp = DBconn.prepareStatement(
	        	    			"Select IDVBR "+ 
	        	    			"FROM T_UNION U " +
	        	    			"where U.IDUNION=?"
			        	);
    					pSQLtmp.setString(1, sIdUnion);
      					ResultSet rs = pSQLtmp.executeQuery();
      					rs.next();
      					sIdVib = rs.getString("IDVBR");
      					rs.close();
      					pSQLtmp.close();            		                     						
						
					// Проверка публичных полей: вывод в табл.
					sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
					if (!"".equals(sMessage) && sMessage != null){
						nCount++;
						tm.addRow(new Object[]{"", sCurrentShifr, kdService.GetNameFromShifr(sCurrentShifr, ""), sMessage});
						bPrintTitle137 = false;
					}

					// Получение полей записи
					for(int i = 0; i < nMaxIndex; i++){
						sMas[i] = "";
					}
					// GetMas_137 loads by registry id, so 137 is checked as one record per
					// registry.
					sMas = frameFunctions.GetMas_137(DBconn, sIdUnion);

					// Проверка кода шифра: вывод в табл.
					String sTemp = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdVib, true);
					if (!"".equals(sTemp) && sTemp != null){
						nCount++;
						String sTitle = "";
						if (bPrintTitle137){
							sTitle = kdService.GetNameFromShifr(sCurrentShifr, "");
						}
 						tm.addRow(new Object[]{"",sCurrentShifr, sTitle, sTemp});
					}
				}				
				// 245 - Сведения о выбытии застрах.лиц с удал. погашением сч.
				if("245".equals(sCurrentShifr)) {
					// This flag is never cleared, so both the public-check row and the field-check
					// row can carry the category name.
					boolean bPrintTitle245 = true;
					PreparedStatement pSQLtmp = DBconn.prepareStatement(
		    	    			"Select IDVBR "+ 
		    	    			"FROM T_UNION U " +
		    	    			"where U.IDUNION=?"
		        	);
					pSQLtmp.setString(1, sIdUnion);
		      		ResultSet rs = pSQLtmp.executeQuery();
		      		rs.next();
		      		String sIdVib = rs.getString("IDVBR");
		      		rs.close();
		      		pSQLtmp.close();            		                     						
						
					// Проверка публичных полей: вывод в табл.
					sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
					if (!"".equals(sMessage) && sMessage != null){
						nCount++;
						tm.addRow(new Object[]{"", sCurrentShifr, kdService.GetNameFromShifr(sCurrentShifr, ""), sMessage});
					}

					// Получение полей записи
					for(int i = 0; i < nMaxIndex; i++){
						sMas[i] = "";
					}
					sMas = frameFunctions.GetMas_245(DBconn, sIdUnion);

					// Проверка кода шифра
					String sTemp = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdVib, true);
					if (!"".equals(sTemp) && sTemp != null){
						nCount++;
						String sTitle = "";
						if (bPrintTitle245){
							sTitle = kdService.GetNameFromShifr(sCurrentShifr, "");
						}
 						tm.addRow(new Object[]{"", sCurrentShifr, sTitle, sTemp});
					}
				}
				// 16 - Реквизиты реестра
				if("16".equals(sCurrentShifr)) {                
					// Ошибки реестра
        				PreparedStatement pSQLtmp = DBconn.prepareStatement(
            	    			"Select IDVBR "+ 
            	    			"FROM T_UNION U " +
            	    			"where U.IDUNION=?"
            	    	);
      		    		pSQLtmp.setString(1, sIdUnion);
      		    		ResultSet rs = pSQLtmp.executeQuery();
        				rs.next();
        				String sIdVib = rs.getString("IDVBR");
        				rs.close();
    					pSQLtmp.close();            		                     						
    					// The flag stays true, so every regional-group row repeats the category
    					// name.
    					boolean bPrintTitle = true;
                    		// Проверка публичных полей: вывод в табл.
                    		sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
                    		if (!"".equals(sMessage) && sMessage != null){
                    			nCount++;
                    			tm.addRow(new Object[]{"", sCurrentShifr, kdService.GetNameFromShifr(sCurrentShifr, ""), sMessage});
                    		}
            		    // GETNORMIZB is called with the registry's IDVBR and "80". The
            		    // regional-code control runs only when the result is "2" or "230".
            		    String sFP80 = DBFunc.GETNORMIZB(DBconn, sIdVib, "80");
            		    if ("2".equals(sFP80) || "230".equals(sFP80)) {
            		    	// Контроль регионального кода    			    			
	        				pSQLtmp = DBconn.prepareStatement(
	        	    	   			"Select IDRG, 'Региональная группа №'|| NUMREGR ||' ('|| NAMEREGGR ||')' "+ 
	        	    	    		"FROM REGGR "+
	        	    	    		"Where idUnion = ? " +
	        	    	    		"Order By NUMPP"
	        	    	    );
	        	    		pSQLtmp.setString(1, sIdUnion);
	        	    		rs = pSQLtmp.executeQuery();
	      		    		String sTemp = "";	      		    				
	      		    		while (rs.next()) {
	    					    // Each group is checked on its own; an empty or null result adds
	    					    // no row.
	    					    sTemp = ControlShifrs.ControlShifr_16(DBconn, rs.getString("IDRG"));					
	    					    if (!"".equals(sTemp) && sTemp != null) {
	    					    	PreparedStatement pSQLtmp2 = DBconn.prepareStatement(
	                    	    			"Select NAMETERR " +
	                    	    			"From REGGRTERR " +
	                    	    			"Where IDRG = ? " +
	                    	    			"Order by numpp"
		                    	    	);			    	    				
		            	    			pSQLtmp2.setString(1, rs.getString("IDRG"));            	    			
		            	    			ResultSet rs2 = pSQLtmp2.executeQuery();
		            	    			String sListRgTerr = "";
		            	    			// Joins the group's territory names with commas. Example:
		            	    			// territories A and B turn message M into "M;\n(состав
		            	    			// региональной группы: A, B)".
		            	    			while (rs2.next()) {
		            	    				if ("".equals(sListRgTerr)){
		            	    					sListRgTerr = rs2.getString("NAMETERR");
		            	    				} else {
		            	    					sListRgTerr = sListRgTerr + ", " + rs2.getString("NAMETERR");
		            	    				}
		            	    			}
		            	    			if (!"".equals(sListRgTerr)){
		            	    				sTemp = sTemp + ";\n(состав региональной группы: " + sListRgTerr + ")";
		            	    			}
		            	    			rs2.close();
		            	    			pSQLtmp2.close();
						
	    					    	nCount++;
	    					    	String sTitle = "";
	    					    	if (bPrintTitle){
	    								sTitle = kdService.GetNameFromShifr(sCurrentShifr, "");
	    							}
	    					    	// The row id is the group's IDRG, and the message is the group
	    					    	// label followed by ":\n" and the check text.
	    					    	tm.addRow(new Object[]{rs.getString("IDRG"), sCurrentShifr, sTitle, rs.getString(2) + ":\n"+sTemp});
	    					    }
	      		    		}
	      		    		rs.close();
	      		    		pSQLtmp.close();
            		    }
				}
				// 189 - Сведения о выборе страховщика при регистрации|переоформлении
    				// 316 - Сведения о страховщике при регистрации|переоформлении
    				// 148 - Сведения о зарегистрированных лицах
    				// 317 - Сведения о страхователе при регистрации|переоформлении записи
				// 305 - Исходящие письма
				// 17 - Нотариально удос.дов.представителя
				// 203 - Документы об исключении из числа застрах.лиц
				// 311 - Письмо МЮ России с вх.№
				// 29 - Нотариально удос.дов.инт (ЮЛ)
				// 144 - Дов. на получ.сведений о состоянии счета
				// 376 - Дов. на получ.актуальных справок об учете зак. на накоп.част. и др. полномочий
				// 145 - Дов. на получ. извещения об учете зак. на накоп.часть
				if("189".equals(sCurrentShifr) || "316".equals(sCurrentShifr) || "148".equals(sCurrentShifr) || "317".equals(sCurrentShifr) || 
				   "29".equals(sCurrentShifr) || "144".equals(sCurrentShifr) || "376".equals(sCurrentShifr) || "145".equals(sCurrentShifr) || 
				   "17".equals(sCurrentShifr) || "203".equals(sCurrentShifr) || "311".equals(sCurrentShifr) || "305".equals(sCurrentShifr)) {
					// Проверка на использование публичного шифра
					boolean bPrintTitle = true;
					// Checks the use of the public shifr for the registry; a non-empty result
					// becomes a row with an empty id, which cannot be edited.
					sMessage = ControlShifrs.ControlPublicShifr(sCurrentShifr, DBconn, sIdUnion);
					if (!"".equals(sMessage) && sMessage != null){
						nCount++;
						tm.addRow(new Object[]{"", sCurrentShifr, kdService.GetNameFromShifr(sCurrentShifr, ""), sMessage});
					}
					// Получение данных из БД
					PreparedStatement pSQLtmp;
					// The seven power-of-attorney shifrs share T_DOVERUPOL, filtered by SHIFR.
					// Shifr 305 reads T_305. Shifrs 148, 189, 316 and 317 read T_ followed by the
					// code, joined to PERSONA.
					if("29".equals(sCurrentShifr) || "144".equals(sCurrentShifr) || "145".equals(sCurrentShifr) || "17".equals(sCurrentShifr) || "376".equals(sCurrentShifr) || "203".equals(sCurrentShifr) || "311".equals(sCurrentShifr)){
        					pSQLtmp = DBconn.prepareStatement(
    	    	    			"Select T.ID, FAM ||' '|| IMIA || NVL2(NULLIF(OTCH, ''),  ' '||OTCH, '') ||', '|| FORMATDATETIME(DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+ 
    	    	    			"From T_DOVERUPOL T " +
    	    	    			"where T.IDUNION=? and T.SHIFR = ? " +
    	    	    			"Order By T.NUMDOVERUPOL, T.FAM, T.IMIA, T.OTCH, T.DATEROJ"
    	    	    	);
        					pSQLtmp.setString(1, sIdUnion);
        					pSQLtmp.setString(2, sCurrentShifr);
        				} else {
        					if("305".equals(sCurrentShifr)){
        						pSQLtmp = DBconn.prepareStatement(
            	    	    			"Select T.ID, FAM ||' '|| IMIA || NVL2(NULLIF(OTCH, ''),  ' '||OTCH, '') ||', '|| FORMATDATETIME(DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+ 
            	    	    			"From T_305 T " +
            	    	    			"where T.IDUNION=? " +
            	    	    			"Order By T.FAM, T.IMIA, T.OTCH, T.DATEROJ"
            	    	    	);
        						pSQLtmp.setString(1, sIdUnion);
    						} else {
	        					pSQLtmp = DBconn.prepareStatement(
	    	    	    			"Select T.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+ 
	    	    	    			"From T_" + sCurrentShifr + " T, " +
	    	    	    			"PERSONA P " +
	    	    	    			"where T.IDPERSONA = P.IDPERSONA " +
	    	    	    			"and T.IDUNION=? " +
	    	    	    			"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ"
	    	    	    	);	
	        				pSQLtmp.setString(1, sIdUnion);
						}
						
					}
					ResultSet rs = pSQLtmp.executeQuery();
					String sTemp = "";
					// One pass per record. Blanking sMas and then loading with the shifr's own
					// loader keeps fields from one record out of the next check.
					while (rs.next()){					
						// Получение полей записи
						for(int i = 0; i < nMaxIndex; i++){
							sMas[i] = "";
						}
						if ("189".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_189(DBconn, rs.getString("ID"));
						}
						if ("148".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_148(DBconn, rs.getString("ID"));
						}
						if ("316".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_316(DBconn, rs.getString("ID"));
						}
						if ("317".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_317(DBconn, rs.getString("ID"));
						}
						if ("29".equals(sCurrentShifr) || "144".equals(sCurrentShifr) || "145".equals(sCurrentShifr) || "17".equals(sCurrentShifr) || "376".equals(sCurrentShifr) || "203".equals(sCurrentShifr) || "311".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_DoverUpol(DBconn, sCurrentShifr, rs.getString("ID"));
						}
						if ("305".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_305(DBconn, rs.getString("ID"));
						}
    					// Проверка кода шифра
						sTemp = ControlShifrs.ControlShifrFields(sMas, sCurrentShifr, -1, DBconn, sIdUnion, true);
					    if (!"".equals(sTemp) && sTemp != null) {
					    	nCount++;
					    	String sTitle = "";
					    	if (bPrintTitle){
								sTitle = kdService.GetNameFromShifr(sCurrentShifr, "");
							}
					    	// The message cell starts with the person label, then ":\n", then the
					    	// check text.
					    	tm.addRow(new Object[]{rs.getString("ID"), sCurrentShifr, sTitle, rs.getString("FIO") + ":\n"+sTemp});					    	
					    }
					}   				                        					
				    rs.close();
					pSQLtmp.close();            		                     						 						
				}
				// 331 - Сведения о недвижимом имуществе должностного лица или лица, уволенного с должности государственной (муниципальной) службы в отчетный период, а также представленные им в предыдущих отчетных периодах
				// 332 - Сведения об имущественном праве
				// 333 - Сведения о ценной бумаге, акциях (долей участия, паев в уставных (складочных) капиталах организаций, не включенных в список, предусмотренный статьей 275_1 Кодекса РФ об административных правонарушениях
				// 334 - Сведения об иных транспортных средствах
				// 335 - Сведения об организации, с указанием, принадлежит ли служащему (работнику, пенсионеру) доля (вклад) в уставном (складочном) капитале организации и в случае принадлежности - сколько процентов составляет эта доля,
				// 337 - Сведения об источниках получения средств, за счет которых совершена сделка (совершены сделки)
				// 339 - Сведения об обязательствах имущественного характера служащего (работника, пенсионера)
				// 345 - Сведения о противоправности имущ.или иных обязательств
				if("331".equals(sCurrentShifr) || "332".equals(sCurrentShifr) || "333".equals(sCurrentShifr) || "334".equals(sCurrentShifr) || "335".equals(sCurrentShifr) ||
				   "337".equals(sCurrentShifr) || "339".equals(sCurrentShifr) || "345".equals(sCurrentShifr)) {
					// Получение данных из БД
					PreparedStatement pSQLtmp;
					boolean bPrintTitle = true;
					// For 331 to 345, every shifr except 332 and 337 reads T_DI_ followed by its
					// code, joined through IDDI to the declaration row and the person.
					if(!"332".equals(sCurrentShifr) && !"337".equals(sCurrentShifr)){
						pSQLtmp = DBconn.prepareStatement(
	    	    	    			"Select T1.ID, NVL2(T.IDPERSONARO, (Select P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р. (' || P.VIDRO || ')'"+
														     "From PERSONA_RO P Where P.IDPERSONARO = T.IDPERSONARO), P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.') as FIO "+ 
	    	    	    			"From T_DI T, T_DI_" + sCurrentShifr + " T1, " +
	    	    	    			"PERSONA P " +
	    	    	    			"where T.IDPERSONA = P.IDPERSONA " +
	    	    	    			"and T.IDDI = T1.IDDI " +
	    	    	    			"and T.IDUNION=? " +
	    	    	    			"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.IDPERSONARO nulls first"
	    	    	    	);	
	            				pSQLtmp.setString(1, sIdUnion);
					} else {
						// Shifrs 332 and 337 both read T_DI_332, filtered by SHIFRREALTY equal to
						// the current code.
						pSQLtmp = DBconn.prepareStatement(
	            	    			"Select T1.ID, NVL2(T.IDPERSONARO, (Select P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р. (' || P.VIDRO || ')'"+
        													     "From PERSONA_RO P Where P.IDPERSONARO = T.IDPERSONARO), P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.') as FIO "+ 
	            	    			"From T_DI T, T_DI_332 T1, PERSONA P " +
	            	    			"where T.IDPERSONA = P.IDPERSONA " +
	            	    			"and T.IDDI = T1.IDDI " +
	            	    			"and T1.SHIFRREALTY = ? " +
	            	    			"and T.IDUNION=? " +
	            	    			"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.IDPERSONARO nulls first"
	            	    		);
	            				pSQLtmp.setString(1, sCurrentShifr);
	            				pSQLtmp.setString(2, sIdUnion);
					}
					ResultSet rs = pSQLtmp.executeQuery();
					String sTemp = "";
					while (rs.next()){
						// Получение полей записи
						for(int i = 0; i < nMaxIndex; i++){
							sMas[i] = "";
						}

						if ("331".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_331(DBconn, rs.getString("ID"));
						}					
						if ("332".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_332(DBconn, rs.getString("ID"));
						}
						if ("333".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_333(DBconn, rs.getString("ID"));
						}
						if ("334".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_334(DBconn, rs.getString("ID"));
						}					
						if ("335".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_335(DBconn, rs.getString("ID"));
						}
						if ("337".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_337(DBconn, rs.getString("ID"));
						}
						if ("339".equals(sCurrentShifr)){
							sMas = frameFunctions.GetMas_339(DBconn, rs.getString("ID"));
						}
    					// Проверка кода шифра
						sTemp = ControlShifrs.ControlShifrFields_Warnings(sMas, sCurrentShifr, -1, DBconn, sIdUnion, "");
					    if (!"".equals(sTemp) && sTemp != null) {
					    	nCount++;
					    	String sTitle = "";
					    	if (bPrintTitle){
								sTitle = kdService.GetNameFromShifr(sCurrentShifr, "");
							}
					    	tm.addRow(new Object[]{rs.getString("ID"), sCurrentShifr, sTitle, rs.getString("FIO") + ":\n"+sTemp});
					    }									
					}
					rs.close();
					pSQLtmp.close();
				}
			} catch(Exception e) {
				// The failure is logged under its own code and printed to stderr; rows already
				// added for this shifr stay in the model.
				kdService.WriteLog("KDL_LOEr_002", "frListOutErrors", e.getMessage());
				System.err.println(e);
			}
		}
		// The model is attached only after the scan, so the selection listener never sees a
		// half-filled table.
		table.setModel(tm);
		// Word-wrapping renderers: centred for the category, left-aligned for the multi-line error
		// text.
		table.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("center"));
		table.getColumnModel().getColumn(3).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(130);
		table.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(130);
		// Zero minimum and maximum widths hide the id and shifr columns in the view while their
		// values stay in tm for findRow and the edit button.
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
		table.getColumnModel().getColumn(1).setMaxWidth(0);
		table.getColumnModel().getColumn(1).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(1).setMinWidth(0);
		// The edit button starts disabled, and only the selection listener enables it.
		btnEdit.setEnabled(false);	
    }
}
