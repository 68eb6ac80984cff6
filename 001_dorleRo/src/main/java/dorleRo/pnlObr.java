/*
 * Shows and edits the education records of one person in memory, as a Swing panel with a level
 * combo box above a read-only table and Add, Edit and Delete buttons. ReDraw empties the shared
 * model tm and refills it from PERSONA_OBR using the query built by GetSQLPopulate. The
 * constructor must create tm before calling ReDraw, because ReDraw installs tm on the table and
 * only then do the columns exist to be hidden and sized. Add and Edit open a frObr window and,
 * when it closes with bOK set, copy its fields into a new row or the matching row of tm; Delete
 * removes selected rows. Nothing here writes back to the database, and the flag bFrameObr keeps a
 * second editor window from opening while one is up.
 */
package dorleRo;

import java.awt.Color;
import java.awt.Component;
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

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import kdFuncLbr.TableRowTransferHandler;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

public class pnlObr  extends JPanel{
	private static final long serialVersionUID = 1L;
	public JComboBox comboBoxObr;
	public JButton btnObrAdd, btnObrEdit, btnObrDel;
	public JTable	tableObr;
	public JLabel label;
	private JScrollPane scrollPane;
	private Connection DBConn = null;
	/**
	 * Candidate id and object code from the constructor; both are passed to the first ReDraw.
	 */
	private String sIdCand;
	private String sShifr;
	/**
	 * True from the moment an editor window is activated until it is closed; while it is true, Add
	 * and Edit only bring that window to the front.
	 */
	private boolean bFrameObr = false;
	/**
	 * Id of the row being edited. The edit window's close handler reads it again to find the row
	 * to update, and it is reset only by a later Edit click made while no editor is open.
	 */
	private String	sIDObr;
	
	/**
	 * Formats a Date as day.month.four-digit-year text for the visible column 12; the raw Date is
	 * kept in hidden column 7.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	
	private frameFunctions frameFunctions = new frameFunctions();
	private kdService Service = new kdService();

	/**
	 * Editor window last opened by Add or Edit; the window listeners read its fields and flags
	 * after it closes.
	 */
	private frObr 				frameObr;

    /**
     * Thirteen titles indexed 0 to 12. Every addRow and setValueAt in this class uses this order,
     * and the constructor hides columns 0, 3 and 7 to 11. Column 7 holds the issue date as a Date,
     * and column 12 holds the same date as text.
     */
    private String[] ColTitles ={"id",
				    	"<html><center>Наименование<br>организации</center></html>",
						"<html><center>Год<br>окончания</center></html>",
						"<html><center>Документ об<br>образовании</center></html>",
						"<html><center>Название документа об<br>образовании</center></html>",
						"<html><center>Серия документа об<br>образовании</center></html>",
						"<html><center>Номер документа об<br>образовании</center></html>",
						"дата выдачи документа об образовании",
						"фамилия",
						"признак перемены фамилии",
						"новая фамилия",
						"дата изменения фамилии",
						"<html><center>Дата выдачи документа об<br>образовании</center></html>" };
	
    
    /**
     * Public model behind tableObr. It must exist before ReDraw runs, because ReDraw adds rows to
     * it and installs it on the table.
     */
    public DefaultTableModel tm = null;
	private JPanel panel_1;

	/**
	 * Builds SQL with a single ? placeholder for the candidate id. The eight document columns are
	 * selected only when PERSONA_OBR has a VIDDOCOBR column. Example: sShifr "148" yields From
	 * PERSONA_OBR T, T_148 T2 where T.IDUNION = T2.IDUNION and T.SHIFROBJ = 148 and T2.IDPERSONA =
	 * T.IDPERSONA and T2.ID = ? Order By T.NUMPP.
	 */
	private String GetSQLPopulate(Connection DBConnObr, String sID, String sShifr){
		
		String sSQL = "";
		
		sSQL = "Select T.IDOBR, T.NAMEORG, NVL(TO_CHAR(T.YEARENDOBR), '') YEARENDOBR, T.NUMDOC ";
		
		if (Service.IsExistColumn( DBConnObr, "PERSONA_OBR", "VIDDOCOBR" ))
		{
			sSQL = sSQL + ", NVL(T.VIDDOCOBR, '') VIDDOCOBR, " +
						  "NVL(T.SERDOCOBR, '') SERDOCOBR, " +
						  "NVL(T.NUMDOCOBR, '') NUMDOCOBR, " +
						  "T.DATEDOCOBR, " +
						  "NVL(T.FAMDOCOBR, '') FAMDOCOBR, " +
						  "NVL(T.PRCHANGEFAMOBR, '') PRCHANGEFAMOBR, " +
						  "NVL(T.FAMCHANGE, '') FAMCHANGE, " +
						  "T.DATECHANGEFAMOBR ";
			
		}
				
		sSQL = sSQL + "From PERSONA_OBR T, ";
		// Code 137 joins T_UNION and matches the id against IDUNION; any other code joins the
		// table named T_ plus the code and matches against its ID column.
		if ("137".equals(sShifr))
			sSQL = sSQL + "T_UNION T2 ";
		else
			sSQL = sSQL + "T_" + sShifr + " T2 ";
		
		sSQL = sSQL + "where T.IDUNION = T2.IDUNION " +
				"and T.SHIFROBJ = " + sShifr + " " +
				"and T2.IDPERSONA = T.IDPERSONA ";
		if ("137".equals(sShifr))
			sSQL = sSQL + "and T2.IDUNION = ? ";
		else
			sSQL = sSQL + "and T2.ID = ? ";
		
		
		// NUMPP order becomes the row order in the table.
		sSQL = sSQL + "Order By T.NUMPP";
		
		return sSQL;
	}
	
	/**
	 * Empties tm, then refills it with one row per query result, but only for a non-empty,
	 * non-null candidate id and one of the codes 137, 148, 189, 316 or 317; for any other input
	 * the table is left empty.
	 */
	public void ReDraw( Connection DBConnFill, String sFillCand, String sShifr)
	{
		
		// Removes rows from the last one down until the model holds none, so a reload never keeps
		// stale rows.
		if (tm != null) {
			while (tm.getRowCount() > 0) {
				tm.removeRow(tm.getRowCount() - 1);
			}
		}
		
		if (!"".equals(sFillCand) && sFillCand != null)
		{
			if ("137".equals(sShifr) || "148".equals(sShifr) || "189".equals(sShifr) || "316".equals(sShifr) || "317".equals(sShifr))
			{
				try {
						PreparedStatement statement = DBConnFill.prepareStatement(GetSQLPopulate(DBConnFill, sFillCand, sShifr));
						// Binds the candidate id to the query's only placeholder.
						statement.setString(1, sFillCand);
						ResultSet rs = statement.executeQuery();
						while (rs.next()){
							String 	sPropDoc = "";
							String 	sVidDocObr = "";
							String 	sSerDocObr = "";
							String	sNumDocObr = "";
							Date dtDateDocObr = null;
							String 	sDateDocObr_Text = "";
							String 	sFamDocObr = "";
							String	sPrChangeFamObr = "";
							String 	sFamChange = "";
							Date dtDateChangeFam = null;
							
							// Repeats the column check made when the query was built, so the extra
							// columns are read only when they were selected; otherwise the
							// document fields stay empty strings and both dates stay null.
							if (Service.IsExistColumn( DBConnFill, "PERSONA_OBR", "VIDDOCOBR" ))
							{
								sVidDocObr = rs.getString("VIDDOCOBR");
								sSerDocObr = rs.getString("SERDOCOBR");
								sNumDocObr = rs.getString("NUMDOCOBR");
								dtDateDocObr = rs.getDate("DATEDOCOBR");
								sFamDocObr = rs.getString("FAMDOCOBR");
								sPrChangeFamObr = rs.getString("PRCHANGEFAMOBR");
								sFamChange = rs.getString("FAMCHANGE");
								dtDateChangeFam = rs.getDate("DATECHANGEFAMOBR");
								// Column 3 is always empty for loaded rows; only rows added or
								// edited through frObr carry a value there.
								sPropDoc = "";
								
								if (dtDateDocObr != null)
									sDateDocObr_Text = formatDate.format(dtDateDocObr);
							}
							
							// Values follow ColTitles order: id, organisation, year, column 3,
							// document name, series and number, the issue Date, the surname
							// fields, the change Date, and last the formatted issue date.
							tm.addRow(new Object[] {
							        new String(rs.getString("IDOBR")),
							        new String(rs.getString("NAMEORG")),
							        new String(rs.getString("YEARENDOBR")),
							        new String(sPropDoc),
									new String(sVidDocObr),
									new String(sSerDocObr),
									new String(sNumDocObr),
									dtDateDocObr,
									new String(sFamDocObr),
									new String(sPrChangeFamObr),
									new String(sFamChange),
									dtDateChangeFam,
									new String(sDateDocObr_Text),
							        });
							}
					rs.close();
					statement.close();
				} catch (SQLException e1) {
					// On a database error the message is logged and printed, rows added before the
					// failure stay in the model, and the table still gets tm below.
					Service.WriteLog("KDL_Obr_001", "pnlObr", e1.getMessage());
					e1.printStackTrace();
				}
					
			}
		}
		// On the first call this replaces the table's empty default model, which creates the 13
		// columns the constructor then hides and sizes; passing the same model again leaves those
		// column settings in place.
		tableObr.setModel(tm);
	}
	
	/**
	 * Builds the layout, fills the level combo box, creates tm, loads rows with ReDraw, and then
	 * hides and sizes the columns. This order is required, because the columns exist only after
	 * ReDraw installs tm.
	 */
	public pnlObr( Connection DBConn_prm, String sIdCand_prm, String sShfr_prm) {
		sShifr = sShfr_prm;
		DBConn = DBConn_prm;
		sIdCand = sIdCand_prm;
		
		AbstractAction actionFocusNext = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				((Component)e.getSource()).transferFocus();
			}
		};

		// Outer grid: row 0 holds the label and combo box, and row 1 holds the table-and-buttons
		// panel, which takes the spare height through its row weight of 1.0.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 207, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);

		label = new JLabel("Уровень образования:");
		// Clears the bold and italic bits of the current style, leaving plain text; the combo box
		// and the three buttons get the same treatment.
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);
		
		comboBoxObr = new JComboBox<>();
		comboBoxObr.setBackground(Color.WHITE);
		comboBoxObr.setMinimumSize(new Dimension(28, 19));
		comboBoxObr.setPreferredSize(new Dimension(28, 19));
		comboBoxObr.setFont(comboBoxObr.getFont().deriveFont(comboBoxObr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

		GridBagConstraints gbc_comboBoxObr = new GridBagConstraints();
		gbc_comboBoxObr.insets = new Insets(0, 0, 5, 5);
		gbc_comboBoxObr.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxObr.gridx = 1;
		gbc_comboBoxObr.gridy = 0;
		add(comboBoxObr, gbc_comboBoxObr);
		
		JPanel panel = new JPanel();
		panel.setMinimumSize(new Dimension(200, 60));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		// Spans all three outer columns, so the table area uses the full width.
		gbc_panel.gridwidth = 3;
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{283, 142, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		scrollPane = new JScrollPane();
		
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel.add(scrollPane, gbc_scrollPane);

		tableObr = new JTable();
		// Only one row can be selected at a time, and Edit relies on that when it reads
		// getSelectedRow.
		tableObr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableObr.setDragEnabled(true);
		tableObr.setTransferHandler(new TableRowTransferHandler(tableObr));
		tableObr.setFillsViewportHeight(true);
		scrollPane.setViewportView(tableObr);
		tableObr.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) 
			{
				// A double click runs the same code as pressing the Edit button.
				if (arg0.getClickCount() == 2) 
				{
					btnObrEdit.doClick();
				}
			}
		});
		
		panel_1 = new JPanel();
		panel_1.setMinimumSize(new Dimension(120, 70));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		btnObrAdd = new JButton("Добавить");
		
		btnObrAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Opens an empty frObr on the event queue unless an editor is already open.
				if (!bFrameObr) {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								frameObr = new frObr();
								frameObr.setLocationRelativeTo(null);
								frameObr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameObr.setVisible(true);
								frameObr.addWindowListener(new WindowListener() {
									@Override
									public void windowActivated(WindowEvent event) {
										// Marks an editor as open; only windowClosed clears the
										// flag.
										bFrameObr = true;
									}

									@Override
									public void windowClosed(WindowEvent event) {
										bFrameObr = false;
										
										// Only a close with bOK set adds a row; any other close
										// leaves the table unchanged.
										if (frameObr.bOK)
										{
											// The new id is one more than the largest id in column
											// 0, or 1 for an empty table. Example: ids 1, 4, 2
											// raise nMaxId to 2, then 5, and 2 leaves it at 5, so
											// the new row gets id 5.
											int nMaxId = 1;
											for (int iRow = 0; iRow < tableObr.getRowCount(); iRow++)
											{
												if (Integer.parseInt(tableObr.getValueAt(iRow, 0).toString()) >= nMaxId)
													nMaxId = Integer.parseInt(tableObr.getValueAt(iRow, 0).toString()) + 1;
											}
									    	
												
									    	String sPrChangeFam = "";
									    	// A checked box is stored as "1" and an unchecked box
									    	// as an empty string; Edit restores the box by
									    	// comparing with "1".
									    	if (frameObr.chckbxPrChangeFam.isSelected())
									    		sPrChangeFam = "1";
									    	
									    	String 	sDateDoc_Text = "";
									    	if (frameObr.dateChooserDateDocObr.getDate() != null)
									    		sDateDoc_Text = formatDate.format(frameObr.dateChooserDateDocObr.getDate());
											
											String sIDown = Integer.toString(nMaxId);
											// The new row uses ReDraw's column order, with the
											// typed texts trimmed and the issue date stored both
											// as a Date and as formatted text.
											tm.addRow(new Object[] {
											        new String (sIDown),
													new String (frameObr.textAreaNameOrg.getText().toString().trim()),
													new String (frameObr.ftfYear.getText().toString().trim()),
											        new String (frameObr.sPropertiesDocObr),
											        new String (frameObr.textAreaVidDocObr.getText().toString().trim()),
											        new String (frameObr.ftfSerDocObr.getText().toString().trim()),
											        new String (frameObr.ftfNumDocObr.getText().toString().trim()),
											        frameObr.dateChooserDateDocObr.getDate(),
											        new String (frameObr.textFieldFam.getText().toString().trim()),
											        new String (sPrChangeFam),
											        new String (frameObr.textFieldFIONew.getText().toString().trim()),
											        frameObr.dateChooserChangeFam.getDate(),
											        sDateDoc_Text,
											        });
											
											int nSelectedRow = 0;
											boolean bExist = false;
											// Finds the new row by its id, then clears the
											// selection, scrolls the row into view and selects it
											// alone.
											for (int iRow = 0; iRow < tableObr.getRowCount() && !bExist; iRow++)
											{
												if (sIDown.equals(tableObr.getValueAt(iRow, 0).toString()))
												{
													nSelectedRow = iRow;
													bExist = true;
												}
											}
											if (bExist)
											{
												tableObr.clearSelection();
												tableObr.scrollRectToVisible(tableObr.getCellRect( nSelectedRow, 2, true));
												tableObr.addRowSelectionInterval(nSelectedRow, nSelectedRow);
											}
									}
								}
									@Override
									public void windowClosing(WindowEvent arg0) {
									}

									@Override
									public void windowDeactivated(WindowEvent arg0) {
										// Unless bPressHelp is set, losing focus brings the editor
										// back to the front, so it stays above other windows while
										// it is open.
										if (!frameObr.bPressHelp) {
											frameObr.toFront();
										}
									}

									@Override
									public void windowDeiconified(WindowEvent arg0) {
									}

									@Override
									public void windowIconified(WindowEvent arg0) {
									}

									@Override
									public void windowOpened(WindowEvent arg0) {
									}

								});
							
							} catch (Exception e) {
								
								// A failure while building the editor is logged and printed, and
								// no window listener is left behind.
								new kdService().WriteLog("KDL_pnlObr_001", "pnlObr", e.getMessage());
								e.printStackTrace();
							}
						}
					});
				}
				else {
					// While an editor is open, a click only raises it and repaints it instead of
					// opening another.
					frameObr.toFront();
					frameObr.repaint();
				}
			}
		});
		GridBagConstraints gbc_btnObrAdd = new GridBagConstraints();
		gbc_btnObrAdd.insets = new Insets(0, 0, 5, 0);
		gbc_btnObrAdd.gridx = 0;
		gbc_btnObrAdd.gridy = 0;
		panel_1.add(btnObrAdd, gbc_btnObrAdd);
		
		btnObrAdd.setPreferredSize(new Dimension(100, 18));
		btnObrAdd.setMinimumSize(new Dimension(100, 18));
		btnObrAdd.setMaximumSize(new Dimension(100, 18));
		btnObrAdd.setFont(btnObrAdd.getFont().deriveFont(btnObrAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		btnObrEdit = new JButton("Редактировать");
		btnObrEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!bFrameObr) {
					sIDObr = "";
					// getSelectedRow returns -1 when nothing is selected, and isRowSelected(-1) is
					// false, so sIDObr stays empty and the message below is shown.
					if ( tableObr.isRowSelected(tableObr.getSelectedRow()) )
					{
						// берём id выбранной строки
						sIDObr = tableObr.getValueAt( tableObr.getSelectedRow(), 0).toString();
					}
					
					if (!"".equals(sIDObr) && sIDObr != null)
					{

					    EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									frameObr = new frObr();
									frameObr.setLocationRelativeTo(null);
									frameObr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
									frameObr.setVisible(true);
									// Fills the editor from the selected row by column index.
									// Columns 7 and 11 hold a Date or null and are cast back, and
									// column 9 checks the box only when it holds "1".
									frameObr.textAreaNameOrg.setText(tableObr.getValueAt( tableObr.getSelectedRow(), 1).toString());
									frameObr.ftfYear.setText(tableObr.getValueAt( tableObr.getSelectedRow(), 2).toString());
									frameObr.textAreaVidDocObr.setText(tableObr.getValueAt( tableObr.getSelectedRow(), 4).toString());
									frameObr.ftfSerDocObr.setText(tableObr.getValueAt( tableObr.getSelectedRow(), 5).toString());
									frameObr.ftfNumDocObr.setText(tableObr.getValueAt( tableObr.getSelectedRow(), 6).toString());
									frameObr.dateChooserDateDocObr.setDate((Date) tableObr.getValueAt( tableObr.getSelectedRow(), 7));
									frameObr.textFieldFam.setText(tableObr.getValueAt( tableObr.getSelectedRow(), 8).toString());
									frameObr.chckbxPrChangeFam.setSelected("1".equals(tableObr.getValueAt( tableObr.getSelectedRow(), 9).toString()));
									frameObr.textFieldFIONew.setText(tableObr.getValueAt( tableObr.getSelectedRow(), 10).toString());
									frameObr.dateChooserChangeFam.setDate((Date) tableObr.getValueAt( tableObr.getSelectedRow(), 11));
									// Moving the caret to 0 shows the long texts from their start.
									frameObr.textAreaNameOrg.setCaretPosition(0);
									frameObr.textAreaVidDocObr.setCaretPosition(0);
									
									frameObr.addWindowListener(new WindowListener() {
										@Override
										public void windowActivated(WindowEvent event) {
											bFrameObr = true;
										}

										@Override
										public void windowClosed(WindowEvent event) {
											bFrameObr = false;
											
											// если была нажата кнопка ОК - запоминаем данные
											if (frameObr.bOK)
											{
												int nRowTm = 0;
												boolean bExist = false;
												// Searches tm rather than the view for the row whose
												// id equals sIDObr. Columns 1 to 12 of that row are
												// then overwritten, and the id in column 0 is kept.
												for (int iRow = 0; iRow < tm.getRowCount() && !bExist; iRow++)
												{
													if (sIDObr.equals(tm.getValueAt(iRow, 0).toString()))
													{
														nRowTm = iRow;
														bExist = true;
													}
												}
												tm.setValueAt(frameObr.textAreaNameOrg.getText().toString().trim(), nRowTm, 1);
												tm.setValueAt(frameObr.ftfYear.getText().toString().trim(), nRowTm, 2);
												tm.setValueAt(frameObr.sPropertiesDocObr.trim(), nRowTm, 3);
												tm.setValueAt(frameObr.textAreaVidDocObr.getText().toString().trim(), nRowTm, 4);
												tm.setValueAt(frameObr.ftfSerDocObr.getText().toString().trim(), nRowTm, 5);
												tm.setValueAt(frameObr.ftfNumDocObr.getText().toString().trim(), nRowTm, 6);
												tm.setValueAt(frameObr.dateChooserDateDocObr.getDate(), nRowTm, 7);
												tm.setValueAt(frameObr.textFieldFam.getText().toString().trim(), nRowTm, 8);	 // фамилия
												if (frameObr.chckbxPrChangeFam.isSelected())
													tm.setValueAt("1", nRowTm, 9);
												else
													tm.setValueAt("", nRowTm, 9);
												tm.setValueAt(frameObr.textFieldFIONew.getText().toString().trim(), nRowTm, 10);  // новая фамилия
												tm.setValueAt(frameObr.dateChooserChangeFam.getDate(), nRowTm, 11);
												
												// Column 12 is recomputed from the new date and
												// becomes empty when the date has been cleared.
												String 	sDateDoc_Text = "";
										    	if (frameObr.dateChooserDateDocObr.getDate() != null)
										    		sDateDoc_Text = formatDate.format(frameObr.dateChooserDateDocObr.getDate());

												tm.setValueAt(sDateDoc_Text, nRowTm, 12);
											}
										}

										@Override
										public void windowClosing(WindowEvent arg0) {
										}

										@Override
										public void windowDeactivated(WindowEvent arg0) {
											if (!frameObr.bPressHelp) {
												frameObr.toFront();
											}
										}

										@Override
										public void windowDeiconified(WindowEvent arg0) {
										}

										@Override
										public void windowIconified(WindowEvent arg0) {
										}

										@Override
										public void windowOpened(WindowEvent arg0) {
										}

									});
								} catch (Exception e) {
									e.printStackTrace();
									Service.WriteLog("KDL_O_001", "pnlObr", e.getMessage());
								}
							}
						});
					}
					else
					{
						// Shown when Edit is pressed with no row selected.
						JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else {
					frameObr.toFront();
					frameObr.repaint();
				}
			}
		});
		GridBagConstraints gbc_btnObrEdit = new GridBagConstraints();
		gbc_btnObrEdit.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnObrEdit.insets = new Insets(0, 0, 5, 0);
		gbc_btnObrEdit.gridx = 0;
		gbc_btnObrEdit.gridy = 1;
		panel_1.add(btnObrEdit, gbc_btnObrEdit);
		btnObrEdit.setMinimumSize(new Dimension(140, 18));
		btnObrEdit.setMaximumSize(new Dimension(150, 18));
		btnObrEdit.setFont(btnObrEdit.getFont().deriveFont(btnObrEdit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnObrEdit.setPreferredSize(new Dimension(140, 18));
		
		btnObrDel = new JButton("Удалить");
		btnObrDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[]  selected = null;
				int i = 0;
				
				{
			        // getSelectedRows returns indices in ascending order. i starts at the last
			        // index, and -1 means nothing is selected.
			        selected = tableObr.getSelectedRows();
					i = selected.length - 1;

					if (i >= 0)
					{
						// спрашиваем подтверждение удаления
				        int n = -1;
						Object[] options = { "Да", "Нет!" };
						String sMessageTemp;
						// One row gets the bare question; several rows add their count, so three
						// selected rows add "3 строк".
						if (selected.length == 1)
							sMessageTemp = "";
						else
							sMessageTemp = selected.length + " строк";
						
						n = JOptionPane.showOptionDialog(null,
								"Продолжить удаление " + sMessageTemp + "?", "Подтверждение",
						        JOptionPane.YES_NO_OPTION,
						        JOptionPane.QUESTION_MESSAGE,
						        null,
						        options,
						        options[0]);
						
						// Index 0 is the first option, "Да". Choosing "Нет!" or closing the dialog
						// deletes nothing.
						if (n == 0)
						{
					        // Removing from the highest index down keeps the lower indices valid.
					        // For selected rows 1 and 3, row 3 goes first; removing row 1 first
					        // would shift row 3 to index 2.
					        for (;i >= 0; i--) 
					        {
					        	tm.removeRow(selected[i]); // Удаляем строку
					        }
						}
					}
			        else
			        {
						Object[] options = { "OK" };
						
						JOptionPane.showOptionDialog(null,
								"Выберите строку для удаления", "Внимание",
						        JOptionPane.YES_NO_OPTION,
						        JOptionPane.QUESTION_MESSAGE,
						        null,
						        options,
						        options[0]);
			        }
				}
				
			}
		});
		GridBagConstraints gbc_btnObrDel = new GridBagConstraints();
		gbc_btnObrDel.gridx = 0;
		gbc_btnObrDel.gridy = 2;
		panel_1.add(btnObrDel, gbc_btnObrDel);
		btnObrDel.setPreferredSize(new Dimension(100, 18));
		btnObrDel.setMinimumSize(new Dimension(100, 18));
		btnObrDel.setFont(btnObrDel.getFont().deriveFont(btnObrDel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnObrDel.setMaximumSize(new Dimension(100, 18));

		// заполняем тип образования
		frameFunctions.FillComboBox(DBConn, comboBoxObr, "16");
		// An empty item is appended after the loaded ones, and index -1 leaves the box showing
		// nothing until the user picks an entry.
		comboBoxObr.addItem("");
		comboBoxObr.setSelectedIndex(-1);
		
		Object[][] RowsData = new Object[0][];
		
		// Starts with no rows and the 13 titles. isCellEditable returning false keeps the grid
		// read-only, so every change goes through the editor window or Delete.
		tm = new DefaultTableModel(RowsData, ColTitles) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		
		// Must come after tm is created and before the column setup below, which needs the columns
		// that ReDraw's setModel creates.
		ReDraw(DBConn, sIdCand, sShifr);
		
		// чтобы не отображать скрытые столбцы
		//id
		tableObr.getColumnModel().getColumn(0).setMaxWidth(0);
		// Zero minimum and maximum width hide the column while its values stay in tm, where Add,
		// Edit and the id lookups still read them; columns 3 and 7 to 11 are hidden the same way.
		tableObr.getColumnModel().getColumn(0).setMinWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
		
		//<html><center>Документ об<br>образовании</center></html>",
		tableObr.getColumnModel().getColumn(3).setMaxWidth(0);
		tableObr.getColumnModel().getColumn(3).setMinWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
		
		// "дата выдачи документа об образовании",
		tableObr.getColumnModel().getColumn(7).setMaxWidth(0);
		tableObr.getColumnModel().getColumn(7).setMinWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(7).setMaxWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(7).setMinWidth(0);
		
		// фамилия
		tableObr.getColumnModel().getColumn(8).setMaxWidth(0);
		tableObr.getColumnModel().getColumn(8).setMinWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(8).setMaxWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(8).setMinWidth(0);
		
		// признак перемены фамилии
		tableObr.getColumnModel().getColumn(9).setMaxWidth(0);
		tableObr.getColumnModel().getColumn(9).setMinWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(9).setMaxWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(9).setMinWidth(0);
				
		// новая фамилия
		tableObr.getColumnModel().getColumn(10).setMaxWidth(0);
		tableObr.getColumnModel().getColumn(10).setMinWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(10).setMaxWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(10).setMinWidth(0);
		
		// дата изменения фамилии
		tableObr.getColumnModel().getColumn(11).setMaxWidth(0);
		tableObr.getColumnModel().getColumn(11).setMinWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(11).setMaxWidth(0);
		tableObr.getTableHeader().getColumnModel().getColumn(11).setMinWidth(0);
		
		// A header height of 32 leaves room for the two-line HTML titles.
		tableObr.getTableHeader().setPreferredSize(new Dimension(tableObr.getColumnModel().getTotalColumnWidth(), 32));
		
		// The organisation column prefers 200 pixels and can grow to 500; the year column below is
		// held near 70.
		tableObr.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(500);
		tableObr.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);

		// "<html><center>Год<br>окончания</center></html>",
		tableObr.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(70);
		tableObr.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(70);
		// setCellAlignWordWrap renderers are set on the visible text columns, with "center" for
		// the year and "LEFT" for the organisation, the document name, series and number, and the
		// formatted date.
		tableObr.getColumnModel().getColumn(2).setCellRenderer( new setCellAlignWordWrap( "center" ) );

		// "<html><center>Название документа об<br>образовании</center></html>",
		tableObr.getColumnModel().getColumn(4).setCellRenderer( new setCellAlignWordWrap( "LEFT" ) );

		// "<html><center>Серия документа об<br>образовании</center></html>",
		tableObr.getColumnModel().getColumn(5).setCellRenderer( new setCellAlignWordWrap( "LEFT" ) );

		// "<html><center>Номер документа об<br>образовании</center></html>",
		tableObr.getColumnModel().getColumn(6).setCellRenderer( new setCellAlignWordWrap( "LEFT" ) );

		// дата выдачи документа
		tableObr.getColumnModel().getColumn(12).setCellRenderer( new setCellAlignWordWrap( "LEFT" ) );
		
		tableObr.getColumnModel().getColumn(1).setCellRenderer( new setCellAlignWordWrap( "LEFT" ) );
		
		JTableHeader header = tableObr.getTableHeader();
		header.getDefaultRenderer();

	}
}
