/*
 * Lists the rows of table T_<sShifr> joined to PERSONA for one IDUNION in a read-only, sortable
 * JTable with a live search box, and lets the user delete rows, open candidate forms to add or
 * edit rows, and copy a row from T_148. The constructor reads DISTRMODE, builds the layout and
 * listeners, creates the model tm, and fills it through ReDraw. Only after that does it attach the
 * row sorter and size and hide columns, because those TableColumns exist only once ReDraw has set
 * tm on the table. ReDraw and the single-row refresh after editing share the query from
 * GetSQLPopulate, so both fill the same columns. Frame references and the bFrame flags are shared
 * between the button handlers and the window listeners of the frames they open, so a repeated
 * click raises an open picker or edit frame instead of opening another.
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import pelneNia.fnc;

/**
 * ReDraw is the only public method; all other behaviour comes from the constructor and the
 * listeners it installs.
 */
public class pnl_CandMJ extends JPanel
{
	private static final long		serialVersionUID	= 1L;

	/**
	 * Shows the number of rows loaded by the last ReDraw.
	 */
	private JLabel		label;
	/**
	 * Shows COUNTCANDMJ from T_UNION, and is hidden when sShifr is "316".
	 */
	private JLabel		labelApplied;
	private JPanel		panelTable;
	private JPanel		panelSearch;
	private JTextField	textFieldSearch;
	private JPanel		panelButtons;
	private JButton		btnAddFromPR;
	private JButton		btnDel;
	private JButton		btnEdit;
	private JButton		btnAdd;
	private JScrollPane	scrollPane;
	private JTable		table;

	/**
	 * Bound as the IDUNION parameter of every list query and used as the union condition in the
	 * delete statements.
	 */
	private String		sIDUnion;
	/**
	 * Used by all queries; the delete handler calls commit on it after each row.
	 */
	private Connection	DBConn;
	
	private kdService				Service				= new kdService();
	private DBfunctions		DBfunctionsKdLbr	= new DBfunctions();
	private fnc				DBFunc				= new fnc();

	/**
	 * Formats the birth date chooser value into sMasFields before the edit window compares its
	 * fields.
	 */
	private SimpleDateFormat	formatDate			= new SimpleDateFormat(
			"dd.MM.yyyy");

	/**
	 * Filters on the hidden column 1 and sorts on header clicks, so view row indices can differ
	 * from tm indices.
	 */
	private TableRowSorter<DefaultTableModel>	sorter;


	/**
	 * Column 0 holds the row ID and column 1 the lowercase search key, and the constructor shrinks
	 * both to zero width. The HTML titles break over two lines, which is why the header is made 32
	 * pixels high.
	 */
	private String[]	ColTitles	= {
			"id",
			"Search",
			"<html><center>№<br>окр.</center></html>",
			"<html><center>Наименование<br>округа</center></html>",
			"ФИО, дата рождения" };

	/**
	 * Built in the constructor before the first ReDraw. Its cells are read-only, and column 2
	 * reports Integer so the sorter compares district numbers as numbers.
	 */
	private DefaultTableModel	tm			= null;

	/**
	 * Reused by the add, copy and edit paths. Each opening overwrites it, and the window listeners
	 * read whichever frame it points to when they run.
	 */
	private frCandPR_MJ_Ex	frameCandPR_MJ_Ex;
	private frGetInitCand	frameGetInitCand;
	private frAttachDocs	frameAttachDocs;

	public String		sNameIZO;

	/**
	 * Suffix of the table name T_<sShifr> in every query. The value "316" hides labelApplied and
	 * the copy button and adds an extra delete step.
	 */
	private String		sShifr;

	/**
	 * ID of the row opened by the edit button; that frame's windowClosed reads it again to find
	 * and refresh the row.
	 */
	private String		sIDCand				= "";
	/**
	 * DISTRMODE from KD_CONFIG; the value "1" switches the panel to view-only.
	 */
	private String		sDistrMode;
	/**
	 * True while the picker frame is active (set on activation, cleared on close), so the copy
	 * button raises that frame instead of opening a second one.
	 */
	private boolean		bFrameInitCand		= false;
	/**
	 * Checked before opening the attachments frame; when true, the existing frame is brought to
	 * the front.
	 */
	private boolean		bFrameAttachDocs	= false;
	/**
	 * Works like bFrameInitCand, but for the edit frame opened by btnEdit.
	 */
	private boolean		bFrameT189Edit		= false;

	/**
	 * Builds the list query. Parameter 1 is always IDUNION, and a non-empty sID adds parameter 2
	 * for T.ID, so callers bind two parameters when they pass an id and one when they pass "" or
	 * null. The table name is concatenated because JDBC cannot bind identifiers. FIO joins
	 * surname, first name, an optional patronymic and the birth date, e.g. "Ivanov Petr,
	 * 01.05.1970 г.р." when OTCH is null.
	 */
	private String GetSQLPopulate(String sID)
	{
		String		sSQL	= "";

		// NULLIF turns an empty patronymic into NULL, so NVL2 adds neither the patronymic nor its
		// leading space.
		sSQL = "Select T.ID, T.NUMOKR, NVL(T.NAMEOKR, '') NAMEOKR, "
				+ "P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || ' г.р.' as FIO, "
				+ "P.FAM, P.IMIA, P.OTCH, P.DATEROJ, P.IDPERSONA "
				+ "From T_" + sShifr + " T, "
				+ "PERSONA P "
				+ "where T.IDPERSONA = P.IDPERSONA " + "and T.IDUNION = ? ";

		if (!"".equals(sID) && sID != null)
		{
			sSQL = sSQL + "and T.ID = ? ";
		}

		// Rows come out by district number, then NUMPP, then name and birth date.
		sSQL = sSQL
				+ "Order By T.NUMOKR, T.NUMPP, P.FAM, P.IMIA, P.OTCH, P.DATEROJ ";

		return sSQL;
	}

	/**
	 * Clears tm, reloads every row for sIDUnion, updates both labels and sets tm on the table. If
	 * an SQLException occurs, the error is logged and the rows loaded before it stay in tm.
	 */
	public void ReDraw(String s)
	{
		if (tm != null)
		{
			// Removes rows from the last one down, so no removal shifts the rows still waiting; an
			// empty model skips the loop.
			while (tm.getRowCount() > 0)
			{
				tm.removeRow(tm.getRowCount() - 1);
			}
		}

		int	nCount	= 0;
		try
		{
			PreparedStatement	pSQLtmp = DBConn.prepareStatement(GetSQLPopulate(""));
			pSQLtmp.setString(1, sIDUnion);
			ResultSet			rs		= pSQLtmp.executeQuery();

			while (rs.next())
			{
				++nCount;

				// sNumOkr is the text prefix of the search key, and stays empty when NUMOKR is
				// null or empty.
				String	sNumOkr	= "";
				if (!"".equals(rs.getString("NUMOKR")) && rs.getString("NUMOKR") != null)
				{
					sNumOkr = rs.getString("NUMOKR");
				}
				// Column 2 gets an Integer or null, so a sort puts district 10 after 9, where
				// String comparison would put it before.
				Number nNumOkr = null;
				if (rs.getString("NUMOKR") != null && !"".equals(rs.getString("NUMOKR")))
					nNumOkr = rs.getInt("NUMOKR");
				else
					nNumOkr = null;
				// Search key example: NUMOKR 3, NAMEOKR "North", FAM "Ivanov", IMIA "Petr" and
				// OTCH null give "3 northivanovpetr"; a null OTCH adds nothing.
				tm.addRow(
						new Object[] {
								new String(rs.getString("ID") ),
								new String(sNumOkr + " "
										+ rs.getString("NAMEOKR").toLowerCase()
										+ rs.getString("FAM").toLowerCase()
										+ rs.getString("IMIA").toLowerCase()
										+ (rs.getString("OTCH") == null ? "" : rs.getString("OTCH").toLowerCase()) ),
										nNumOkr,
										new String(rs.getString("NAMEOKR") ),
										new String(rs.getString("FIO") ) } );
			}

			label.setText("Кандидатов в списке: " + nCount);
			rs.close();
			pSQLtmp.close();

			// The first call replaces the table's default model, which creates the TableColumns
			// that the constructor later resizes and hides.
			table.setModel(tm);

			// For sShifr "316" the declared-count label is hidden. Otherwise it shows COUNTCANDMJ,
			// or no number when that value is null or empty.
			if ("316".equals(sShifr))
			{
				labelApplied.setVisible(false);
			}
			else
			{
				pSQLtmp = DBConn.prepareStatement(
						"Select COUNTCANDMJ From T_UNION Where IDUNION = ? ");
				pSQLtmp.setString(1, sIDUnion);
				rs = pSQLtmp.executeQuery();
				rs.next();
				if ( !"".equals(rs.getString(1)) && rs.getString(1) != null )
				{
					labelApplied.setText("Заявлено в списке: "
							+ rs.getString(1) );
				}
				else
				{
					labelApplied.setText("Заявлено в списке: ");
				}
				rs.close();
				pSQLtmp.close();
			}

		}
		catch (SQLException e1)
		{
			// Both queries share this handler, so a failure in the count query leaves the rows
			// already shown.
			Service.WriteLog("KDL_pnMJ_001", "pnl_CandMJ", e1.getMessage() );
			e1.printStackTrace();
		}
	}

	/**
	 * Filters column 1, using the typed text as a case-insensitive regular expression. regexFilter
	 * finds the pattern anywhere in the key, so "3 " matches both "3 north..." and "13 ...". Empty
	 * text removes the filter. A pattern such as "(" throws PatternSyntaxException before
	 * setRowFilter runs, so the error is logged and shown and the previous filter stays.
	 */
	private void searchField(DocumentEvent evt)
	{
		String	text	= textFieldSearch.getText().toLowerCase();

		if (text.length() == 0)
		{
			sorter.setRowFilter(null);
		}
		else
		{
			try
			{
				sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text, 1));
			}
			catch (PatternSyntaxException pse)
			{
				Service.WriteLog("KDL_pnlMJ_002", "pnl_CandMJ", pse.getMessage() );
				JOptionPane.showMessageDialog(null,
						"Bad regex pattern", "Bad regex pattern",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Create the panel.
	 */
	public pnl_CandMJ(Connection DBConn_prm, Connection DB_Attach, String sIDUnion_prm, String sShifr_prm, final String sUser)
	{
		// The fields are set first because ReDraw and every listener read them.
		DBConn = DBConn_prm;
		sIDUnion = sIDUnion_prm;
		sShifr = sShifr_prm;
		
		try
		{
			// DISTRMODE is read before the buttons are built. If the query fails, sDistrMode stays
			// null and the panel stays editable.
			PreparedStatement pSQLtmp = DBConn.prepareStatement(
					"Select DISTRMODE FROM KD_CONFIG");
			ResultSet rs1 = pSQLtmp.executeQuery();
			rs1.next();
			sDistrMode = rs1.getString("DISTRMODE");
			rs1.close();
			pSQLtmp.close();
		}
		catch (SQLException e)
		{
			Service.WriteLog("KDL_PDP_007", "frPodp", e.getMessage() );
			e.printStackTrace();
		}

		// Row 1 (the table) and column 1 carry the weight, so extra space goes to the table and
		// the button area.
		GridBagLayout	gridBagLayout	= new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 162, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 207, 69, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		label = new JLabel("Кандидатов в списке: 0");
		label.setPreferredSize(new Dimension(50, 16));
		label.setMinimumSize(new Dimension(50, 14));
		GridBagConstraints	gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.HORIZONTAL;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);

		labelApplied = new JLabel("Заявлено кандидатов: ");

		GridBagConstraints	gbc_labelApplied = new GridBagConstraints();
		gbc_labelApplied.anchor = GridBagConstraints.EAST;
		gbc_labelApplied.insets = new Insets(0, 0, 5, 0);
		gbc_labelApplied.gridx = 1;
		gbc_labelApplied.gridy = 0;
		add(labelApplied, gbc_labelApplied);

		// panelTable spans both columns, so the table takes the full width.
		panelTable = new JPanel();
		GridBagConstraints	gbc_panelTable = new GridBagConstraints();
		gbc_panelTable.gridwidth = 2;
		gbc_panelTable.insets = new Insets(0, 0, 5, 0);
		gbc_panelTable.fill = GridBagConstraints.BOTH;
		gbc_panelTable.gridx = 0;
		gbc_panelTable.gridy = 1;
		add(panelTable, gbc_panelTable);

		GridBagLayout	gbl_panelTable = new GridBagLayout();
		gbl_panelTable.columnWidths = new int[] { 0, 0 };
		gbl_panelTable.rowHeights = new int[] { 0, 0 };
		gbl_panelTable.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panelTable.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panelTable.setLayout(gbl_panelTable);

		scrollPane = new JScrollPane();
		GridBagConstraints	gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panelTable.add(scrollPane, gbc_scrollPane);

		table = new JTable();
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);

		// A double click runs the same handler as the edit button and the Enter key.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0)
			{
				if (arg0.getClickCount() == 2)
				{
					btnEdit.doClick();
				}

				// row and col are view indices of the click point, and -1 means the point is
				// outside any row.
				int	row = table.rowAtPoint(arg0.getPoint());
				int col = table.columnAtPoint(arg0.getPoint());
				if (row >= 0)
				{
					// A click in view column 9 opens the attachments frame for the persona of the
					// selected row.
					if (col == 9)
					{
						if (!bFrameAttachDocs)
						{
							try
							{
								UUID	IdPers = null;
								try
								{
									PreparedStatement pSQLtmp = DBConn.prepareStatement(
											"Select IdPersona From T_"
													+ sShifr + " Where id = ?");
									// The row ID is taken from the current selection, not from the
									// clicked point.
									pSQLtmp.setString(1, table
											.getValueAt(table.getSelectedRow(),
													0).toString() );
									ResultSet rs1 = pSQLtmp.executeQuery();
									rs1.next();
									// The cast needs getObject to return a UUID. If the lookup
									// throws, IdPers stays null and the frame is still opened with
									// it.
									IdPers = (UUID) rs1.getObject("IdPersona");
									rs1.close();
									pSQLtmp.close();
								}
								catch (SQLException e)
								{
									Service.WriteLog("KDL_PDP_007", "frAttachDocs", e.getMessage() );
									e.printStackTrace();
								}

								frameAttachDocs = new frAttachDocs(DBConn, DB_Attach,
										sIDUnion, sShifr, null, IdPers, null);
								frameAttachDocs.setLocationRelativeTo(null);
								frameAttachDocs.setExtendedState(frameAttachDocs.getExtendedState()
										| JFrame.MAXIMIZED_BOTH);
								frameAttachDocs.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameAttachDocs.setVisible(true);

								frameAttachDocs.addWindowListener(new WindowListener() {
									@Override
									public void windowOpened(
											WindowEvent arg0)
									{
									}

									@Override
									public void windowIconified(
											WindowEvent arg0)
									{
									}

									@Override
									public void windowDeiconified(
											WindowEvent arg0)
									{
									}

									@Override
									public void windowDeactivated(
											WindowEvent arg0)
									{
										// Each deactivation calls toFront, which keeps this frame
										// above the others.
										frameAttachDocs.toFront();
									}

									@Override
									public void windowClosing(
											WindowEvent arg0)
									{
									}

									@Override
									public void windowClosed(
											WindowEvent arg0)
									{
										if (frameAttachDocs.bOK)
										{
										}
									}

									@Override
									public void windowActivated(
											WindowEvent arg0)
									{
									}
								} );
							}
							catch (Exception se)
							{
								Service.WriteLog("KDL_cMJ_002", "pnl_CandMJ", se.getMessage() );
								se.printStackTrace();
							}
						}
						else
						{
							// An attachments frame that is already open is raised and repainted
							// rather than duplicated.
							frameAttachDocs.toFront();
							frameAttachDocs.repaint();
						}
					}
				}
			}
		} );

		panelSearch = new JPanel();
		panelSearch.setPreferredSize(new Dimension(50, 30));
		panelSearch.setMinimumSize(new Dimension(50, 60));
		panelSearch.setBorder(new TitledBorder(null, "Поиск",
				TitledBorder.LEADING, TitledBorder.TOP, null, null) );
		GridBagConstraints	gbc_panelSearch = new GridBagConstraints();
		gbc_panelSearch.insets = new Insets(0, 0, 0, 5);
		gbc_panelSearch.fill = GridBagConstraints.BOTH;
		gbc_panelSearch.gridx = 0;
		gbc_panelSearch.gridy = 2;
		add(panelSearch, gbc_panelSearch);

		GridBagLayout	gbl_panelSearch = new GridBagLayout();
		gbl_panelSearch.columnWidths = new int[] { 210, 0 };
		gbl_panelSearch.rowHeights = new int[] { 0, 0 };
		gbl_panelSearch.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panelSearch.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelSearch.setLayout(gbl_panelSearch);

		textFieldSearch = new JTextField();
		textFieldSearch.setPreferredSize(new Dimension(100, 20));
		textFieldSearch.setMinimumSize(new Dimension(100, 20));
		textFieldSearch.setColumns(10);
		GridBagConstraints	gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.gridx = 0;
		gbc_textFieldSearch.gridy = 0;
		panelSearch.add(textFieldSearch, gbc_textFieldSearch);

		panelButtons = new JPanel();
		panelButtons.setPreferredSize(new Dimension(200, 10));
		panelButtons.setMinimumSize(new Dimension(200, 40));
		GridBagConstraints	gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.fill = GridBagConstraints.BOTH;
		gbc_panelButtons.gridx = 1;
		gbc_panelButtons.gridy = 2;
		add(panelButtons, gbc_panelButtons);

		GridBagLayout	gbl_panelButtons = new GridBagLayout();
		gbl_panelButtons.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panelButtons.rowHeights = new int[] { 24, 0, 0 };
		gbl_panelButtons.columnWeights = new double[] { 1.0, 1.0, 1.0, Double.MIN_VALUE };
		gbl_panelButtons.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelButtons.setLayout(gbl_panelButtons);

		btnAddFromPR = new JButton("Добавить из пропорционального списка");
		btnAddFromPR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// bCheck stays true if the count query fails, so the picker still opens.
				boolean bCheck = true;
				if (!bFrameInitCand)
				{
					PreparedStatement SQLtmp;
					try
					{
						// Counts the T_148 rows that have a matching PERSONA for this union; a
						// count of zero shows a notice instead of opening the picker.
						SQLtmp = DBConn.prepareStatement(
								"Select count(1) From T_148 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=?");
						SQLtmp.setString(1, sIDUnion);
						ResultSet rs1 = SQLtmp.executeQuery();
						rs1.next();
						int nCount = rs1.getInt(1);
						rs1.close();
						SQLtmp.close();

						if (nCount == 0)
						{
							bCheck = false;
							JOptionPane.showMessageDialog(
									null, "Отсутствуют кандидаты в пропорциональном списке",
									"Внимание", JOptionPane.INFORMATION_MESSAGE);
						}
					}
					catch (SQLException e1)
					{
						e1.printStackTrace();
					}
					
					if (bCheck)
					{
						// The picker is built later on the event thread, after this handler
						// returns.
						EventQueue.invokeLater(new Runnable() {
							public void run()
							{
								try
								{
									frameGetInitCand = new frGetInitCand(DBConn, sIDUnion, sShifr);
									frameGetInitCand.setLocationRelativeTo(null);
									frameGetInitCand.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
									frameGetInitCand.setVisible(true);

									// OK takes the ID from column 0 and the persona from column 2
									// of the selected picker row. With nothing selected,
									// sIDCandCopy is left as it was, and if that is null or empty
									// a notice asks for a row.
									frameGetInitCand.btnOK.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent arg0)
										{
											if (frameGetInitCand.table.isRowSelected(frameGetInitCand.table.getSelectedRow()) == true)
											{
												frameGetInitCand.sIDCandCopy = frameGetInitCand.table.getValueAt(frameGetInitCand.table.getSelectedRow(), 0).toString();
												frameGetInitCand.sIDPersona = frameGetInitCand.table.getValueAt(frameGetInitCand.table.getSelectedRow(), 2).toString();
											}

											if ("".equals(frameGetInitCand.sIDCandCopy) || frameGetInitCand.sIDCandCopy == null)
											{
												JOptionPane.showMessageDialog(
														null, "Выберите строку из списка",
														"Внимание", JOptionPane.INFORMATION_MESSAGE);
											}
											else
											{
												// bOK tells windowClosed to go on to the candidate
												// form, and dispose triggers that close.
												frameGetInitCand.bOK = true;
												frameGetInitCand.dispose();
											}
										}
									} );

									frameGetInitCand.addWindowListener(new WindowListener() {
										@Override
										public void windowOpened(WindowEvent arg0)
										{
										}

										@Override
										public void windowIconified(WindowEvent arg0)
										{
										}

										@Override
										public void windowDeiconified(WindowEvent arg0)
										{
										}

										@Override
										public void windowDeactivated(WindowEvent arg0)
										{
										}

										@Override
										public void windowClosing(WindowEvent arg0)
										{
										}

										@Override
										public void windowClosed(WindowEvent arg0)
										{
											// Cleared on every close, so the button can open a new
											// picker.
											bFrameInitCand = false;
											if (frameGetInitCand.bOK)
											{
												// The candidate form gets sIDCandCopy as its fifth
												// argument and null as its fourth, while the edit
												// path passes the row ID fourth.
												EventQueue.invokeLater(new Runnable() {
													public void run()
													{
														try
														{
															frameCandPR_MJ_Ex = new frCandPR_MJ_Ex(DBConn, DB_Attach,
																	sIDUnion, null, frameGetInitCand.sIDCandCopy, sUser, sShifr);
															frameCandPR_MJ_Ex.getInputContext().selectInputMethod(new Locale("ru", "RU"));

															// Exit sends WINDOW_CLOSING, so it goes through the
															// same save prompt as the title-bar close.
															frameCandPR_MJ_Ex.addPanelAnketa.btnExit.addActionListener(new ActionListener() {
																public void actionPerformed(ActionEvent ae)
																{
																	frameCandPR_MJ_Ex
																			.dispatchEvent(new WindowEvent(
																					frameCandPR_MJ_Ex,
																					WindowEvent.WINDOW_CLOSING));
																}
															} );

															frameCandPR_MJ_Ex.setLocationRelativeTo(null);
															// DO_NOTHING_ON_CLOSE leaves the decision to
															// windowClosing, which either clicks OK or disposes
															// the frame.
															frameCandPR_MJ_Ex.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
															frameCandPR_MJ_Ex.setVisible(true);

															frameCandPR_MJ_Ex
																	.addWindowListener(new WindowListener() {
																		@Override
																		public void windowOpened(
																				WindowEvent arg0)
																		{
																		}

																		@Override
																		public void windowIconified(
																				WindowEvent arg0)
																		{
																		}

																		@Override
																		public void windowDeiconified(
																				WindowEvent arg0)
																		{
																		}

																		@Override
																		public void windowDeactivated(
																				WindowEvent arg0)
																		{
																		}

																		@Override
																		public void windowClosing(
																				WindowEvent arg0)
																		{
																			frameCandPR_MJ_Ex
																					.addPanelAnketa.btnOK
																					.grabFocus();
																			// Compares the current field values with the values
																			// stored at start, and any difference asks whether
																			// to save. Yes (index 0) clicks the form's OK. No,
																			// or closing the dialog (result -1), disposes the
																			// frame and drops the changes.
																			if (!Arrays
																					.equals(frameCandPR_MJ_Ex.addPanelAnketa.sMasFields,
																							frameCandPR_MJ_Ex.addPanelAnketa.sMasInitStart))
																			{
																				Object[]	options	= { "Да", "Нет" };
																				int n = JOptionPane
																						.showOptionDialog(
																								arg0.getWindow(),
																								"В данные были внесены изменения. Сохранить изменения?",
																								"Подтверждение",
																								JOptionPane.YES_NO_OPTION,
																								JOptionPane.QUESTION_MESSAGE,
																								null, options, options[0]);
																				if (n == 0)
																				{
																					frameCandPR_MJ_Ex
																							.addPanelAnketa.btnOK
																							.doClick();
																				}
																				else
																				{
																					frameCandPR_MJ_Ex
																							.dispose();
																				}
																			}
																			else
																			{
																				frameCandPR_MJ_Ex
																						.dispose();
																			}
																		}

																		@Override
																		public void windowClosed(
																				WindowEvent arg0)
																		{
																			// A non-empty sIdCandADD means a row was saved, so
																			// the list is reloaded and the new row is found and
																			// selected.
																			if (!"".equals(frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD)
																					&& frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD != null)
																			{
																				ReDraw("");

																				int	iRow = 0;
																				int nSelectedRow = 0;
																				boolean bExist = false;
																				// Scans view rows, so a row hidden by the search
																				// filter is not found. The loop stops at the first
																				// match, and nSelectedRow keeps that index because
																				// iRow has already moved past it.
																				for (iRow = 0; iRow < table.getRowCount() && !bExist; iRow++)
																				{
																					if (frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD.equals(table.getValueAt(iRow, 0)))
																					{
																						nSelectedRow = iRow;
																						bExist = true;
																					}
																				}

																				if (bExist)
																				{
																					// Scrolls to column 4 of that row and adds the row
																					// to the selection.
																					table.scrollRectToVisible(table.getCellRect(nSelectedRow, 4, true));
																					table.addRowSelectionInterval(nSelectedRow, nSelectedRow);
																				}
																			}
																		}

																		@Override
																		public void windowActivated(
																				WindowEvent arg0)
																		{
																		}
																	} );
														}
														catch (Exception e)
														{
															Service.WriteLog("KDL_pnMJ_003", "pnl_CandMJ", e.getMessage() );
															e.printStackTrace();
														}
													}
												} );
											}
										}

										@Override
										public void windowActivated(WindowEvent arg0)
										{
											// Set on activation, so the copy button treats the
											// picker as open only once it has been shown.
											bFrameInitCand = true;
										}
									} );
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						} );
					}
				}
				else
				{
					// With a picker already open, the button only raises it.
					frameGetInitCand.toFront();
					frameGetInitCand.repaint();
				}
			}
		} );

		btnAddFromPR.setPreferredSize(new Dimension(3200, 23));
		btnAddFromPR.setMinimumSize(new Dimension(320, 23));
		btnAddFromPR.setMaximumSize(new Dimension(400, 23));

		// Clears the bold and italic bits of the style, e.g. BOLD|ITALIC (3) becomes PLAIN (0).
		btnAddFromPR.setFont(btnAddFromPR.getFont()
				.deriveFont(btnAddFromPR.getFont().getStyle()
						& ~Font.BOLD & ~Font.ITALIC) );

		GridBagConstraints	gbc_btnAddFromPR = new GridBagConstraints();
		gbc_btnAddFromPR.fill = GridBagConstraints.VERTICAL;
		gbc_btnAddFromPR.anchor = GridBagConstraints.EAST;
		gbc_btnAddFromPR.gridwidth = 3;
		gbc_btnAddFromPR.insets = new Insets(0, 0, 5, 0);
		gbc_btnAddFromPR.gridx = 0;
		gbc_btnAddFromPR.gridy = 0;
		panelButtons.add(btnAddFromPR, gbc_btnAddFromPR);

		btnDel = new JButton("Удалить");
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0)
			{
				// selected holds view row indices. i starts at the last one and counts down to 0,
				// so an empty selection gives i = -1 and takes the notice branch.
				int[] selected = null;
				int i = 0;

				selected = table.getSelectedRows();
				i = selected.length - 1;

				if (i >= 0)
				{
					int			n		= -1;
					Object[]	options	= { "Да", "Нет" };

					// Confirm with user
					String		sMessageTemp;
					// The prompt names the count only for several rows, e.g. 3 selected rows give
					// "Продолжить удаление 3 строк?".
					if (selected.length == 1)
						sMessageTemp = "";
					else
						sMessageTemp = selected.length + " строк";
					n = JOptionPane.showOptionDialog(null,
							"Продолжить удаление " + sMessageTemp +
							"?",
							"Подтверждение", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);

					if (n == 0)
					{
						// Each row is processed and committed on its own. An SQLException is
						// logged and the loop moves to the next row, so rows already committed
						// stay deleted.
						while (i >= 0)
						{
							boolean bSuccess = true;
							try
							{
								String		sIdPersona	= "";
								// The row's IDPERSONA is needed for the dependent deletes in other
								// tables.
								PreparedStatement SQLtmp = DBConn.prepareStatement(
										"Select IDPERSONA From T_"
												+ sShifr + " Where ID = ?");
								SQLtmp.setString(1, table.getValueAt(selected[i], 0).toString());
								ResultSet	rsTmp		= SQLtmp.executeQuery();
								rsTmp.next();
								sIdPersona = rsTmp.getString("IDPERSONA");
								rsTmp.close();
								SQLtmp.close();

								// ***
								// Для шифра 316 удаление документов, представленных кандидатом
								// ***
								if ("316".equals(sShifr))
								{
									bSuccess = DBfunctionsKdLbr.DelDI_DoverUpolFromCand(DBConn, sIDUnion, 
											sIdPersona, 
											table.getValueAt(selected[i], 4).toString());
								}

								// A false result from the "316" step skips every delete for this
								// row, which then stays in the list.
								if (bSuccess)
								{
									// ***
									// Удаление документов представленных кандидатом
									// ***
									DBfunctionsKdLbr.DelAllAttaches(DBConn, DB_Attach, sIDUnion, 
											sIdPersona, null, sShifr);

									// Dependent rows in PERSONA_OBR and PERSONA_SUDIM are deleted
									// before the T_<sShifr> row, each matched on union, persona
									// and sShifr.
									PreparedStatement SQLdel = DBConn.prepareStatement(
											"Delete From PERSONA_OBR where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?");
									SQLdel.setString(1, sIDUnion);
									SQLdel.setString(2, sIdPersona);
									SQLdel.setString(3, sShifr);
									SQLdel.executeUpdate();

									SQLdel = DBConn.prepareStatement(
											"Delete From PERSONA_SUDIM where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?");
									SQLdel.setString(1, sIDUnion);
									SQLdel.setString(2, sIdPersona);
									SQLdel.setString(3, sShifr);
									SQLdel.executeUpdate();

									// ***
									// Удаление кандидата из таблицы кандидатов
									// ***
									SQLdel = DBConn.prepareStatement(
											"Delete From T_" + sShifr + " " +
													"where ID = ?");
									SQLdel.setString(1, table.getValueAt(selected[i], 0).toString());
									SQLdel.executeUpdate();

									SQLdel.close();
									// Commits the statements run on DBConn for this row.
									DBConn.commit();
								}
							}
							catch (SQLException e)
							{
								Service.WriteLog("KDL_pnMJ_004", "pnl_CandMJ", e.getMessage() );
								e.printStackTrace();
							}
							--i;
						}

						// After all rows, the list is reloaded once and three static flags on
						// dlgKDList are set to true.
						ReDraw("");
						dlgKDList.bChangeDI = true;
						dlgKDList.bChange145 = true;
						dlgKDList.bChange311 = true;
					}
				}
				else
				{
					// With no selection, a dialog with a single OK option asks for a row.
					Object[]	options	= { "OK" };

					JOptionPane.showOptionDialog(null,
							"Выберите строку для удаления",
							"Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							null, options, options[0]);
				}
			}
		} );

		btnDel.setPreferredSize(new Dimension(67, 23));
		btnDel.setMinimumSize(new Dimension(67, 23));
		btnDel.setMaximumSize(new Dimension(67, 23));

		btnDel.setFont(btnDel.getFont()
				.deriveFont(btnDel.getFont().getStyle()
						& ~Font.BOLD & ~Font.ITALIC) );

		GridBagConstraints	gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.fill = GridBagConstraints.BOTH;
		gbc_btnDel.insets = new Insets(0, 0, 0, 5);
		gbc_btnDel.gridx = 0;
		gbc_btnDel.gridy = 1;
		panelButtons.add(btnDel, gbc_btnDel);

		btnEdit = new JButton("Редактировать");
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// sIDCand is reset on each click so that a missing selection is caught below.
				sIDCand = "";
				if (table.isRowSelected(table.getSelectedRow()))
				{
					sIDCand = table.getValueAt(table.getSelectedRow(), 0)
							.toString();
				}

				if ("".equals(sIDCand) || sIDCand == null)
				{
					JOptionPane.showMessageDialog(
							null, "Выберите строку из списка",
							"Внимание", JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					// While an edit frame is active, the button raises that frame instead of
					// opening another.
					if (!bFrameT189Edit)
					{
						EventQueue.invokeLater(new Runnable() {
							public void run()
							{
								try
								{
									// Passing sIDCand fourth and null fifth opens the form on the
									// existing row.
									frameCandPR_MJ_Ex = new frCandPR_MJ_Ex(
											DBConn, DB_Attach,
											sIDUnion, sIDCand, null, sUser, sShifr);
									frameCandPR_MJ_Ex.getInputContext().selectInputMethod(new Locale("ru", "RU"));

									frameCandPR_MJ_Ex.addPanelAnketa.btnExit.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent ae)
										{
											frameCandPR_MJ_Ex
													.dispatchEvent(new WindowEvent(
															frameCandPR_MJ_Ex,
															WindowEvent.WINDOW_CLOSING));
										}
									} );

									frameCandPR_MJ_Ex.setLocationRelativeTo(null);
									frameCandPR_MJ_Ex.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);;
									frameCandPR_MJ_Ex.setVisible(true);

									frameCandPR_MJ_Ex
											.addWindowListener(new WindowListener() {
										@Override
										public void windowOpened(
												WindowEvent arg0)
										{
										}

										@Override
										public void windowIconified(
												WindowEvent arg0)
										{
										}

										@Override
										public void windowDeiconified(
												WindowEvent arg0)
										{
										}

										@Override
										public void windowDeactivated(
												WindowEvent arg0)
										{
										}

										@Override
										public void windowClosing(
												WindowEvent arg0)
										{
											// The date chooser value is first copied into
											// sMasFields through formatDate, e.g. 1 May 1970 as
											// "01.05.1970", or as "" when no date is set, so a
											// date change counts in the comparison below.
											if (frameCandPR_MJ_Ex.addPanelAnketa.dateChooserDR.getDate() != null)
											{
												frameCandPR_MJ_Ex.addPanelAnketa.sMasFields[
												                                             frameCandPR_MJ_Ex.addPanelAnketa.GetNumFieldByName("dateChooserDR")] =
												                                            		 formatDate.format(frameCandPR_MJ_Ex.addPanelAnketa.dateChooserDR.getDate());
											}
											else
											{
												frameCandPR_MJ_Ex.addPanelAnketa.sMasFields[
												                                             frameCandPR_MJ_Ex.addPanelAnketa.GetNumFieldByName("dateChooserDR")] =
												                                            		 "";
											}

											frameCandPR_MJ_Ex.addPanelAnketa.btnOK
													.grabFocus();
											if (!Arrays
													.equals(frameCandPR_MJ_Ex.addPanelAnketa.sMasFields,
															frameCandPR_MJ_Ex.addPanelAnketa.sMasInitStart))
											{
												Object[]	options	=
												{ "Да", "Нет" };
												int n = JOptionPane
														.showOptionDialog(
																arg0.getWindow(),
																"В данные были внесены изменения. Сохранить изменения?",
																"Подтверждение",
																JOptionPane.YES_NO_OPTION,
																JOptionPane.QUESTION_MESSAGE,
																null, options,
																options[0]);
												if (n == 0)
												{
													frameCandPR_MJ_Ex
															.addPanelAnketa.btnOK
															.doClick();
												}
												else
												{
													frameCandPR_MJ_Ex.dispose();
												}
											}
											else
											{
												frameCandPR_MJ_Ex.dispose();
											}
										}

										@Override
										public void windowClosed(
												WindowEvent arg0)
										{
											// Cleared before the refresh, so the button works
											// again even if the refresh fails.
											bFrameT189Edit = false;
											// Обновить данные кандидата в таблице списка кандидатов
											int	iRow = 0;
											int nRowTm = 0;
											boolean bExist = false;
											// Searches tm by model index, so sorting and filtering
											// do not change which row is found.
											for (iRow = 0; iRow < tm.getRowCount() && !bExist; iRow++)
											{
												if (sIDCand.equals(tm.getValueAt(iRow, 0).toString()))
												{
													nRowTm = iRow;
													bExist = true;
												}
											}
											if (bExist)
											{
												try
												{
													// Re-reads only this row, with both parameters
													// bound, and rewrites columns 1 to 4 of its tm row;
													// other rows are untouched.
													PreparedStatement pSQLtmp = DBConn.prepareStatement(GetSQLPopulate(sIDCand));
													pSQLtmp.setString(1, sIDUnion);
													pSQLtmp.setString(2, sIDCand);
													ResultSet rs = pSQLtmp.executeQuery();
													rs.next();

													tm.setValueAt(rs.getString("FAM").toLowerCase()
															+ rs.getString("IMIA").toLowerCase()
															+ (rs.getString("OTCH") == null ? "" : rs.getString("OTCH").toLowerCase()), nRowTm, 1);
													Number nNumOkr = null;
													if (rs.getString("NUMOKR") != null && !"".equals(rs.getString("NUMOKR")))
														nNumOkr = rs.getInt("NUMOKR");
													else
														nNumOkr = null;
													// Column 2 again gets an Integer or null to keep
													// numeric sorting.
													tm.setValueAt(nNumOkr, nRowTm, 2);
													tm.setValueAt(rs.getString("NAMEOKR"), nRowTm, 3);
													tm.setValueAt(rs.getString("FIO"), nRowTm, 4);

													rs.close();
													pSQLtmp.close();
												}
												catch (SQLException e)
												{
													Service.WriteLog("KDL_pnMJ_005", "pnl_CandMJ", e.getMessage() );
													e.printStackTrace();
												}
											}
										}

										@Override
										public void windowActivated(
												WindowEvent arg0)
										{
											// Set on activation, so the edit button treats the
											// frame as open once it has been shown.
											bFrameT189Edit = true;
										}
									} );
								}
								catch (Exception e)
								{
									Service.WriteLog("KDL_pnMJ_006", "pnl_CandMJ", e.getMessage() );
									e.printStackTrace();
								}
							}
						} );
					}
					else
					{
						frameCandPR_MJ_Ex.toFront();
						frameCandPR_MJ_Ex.repaint();
					}
				}
			}
		} );

		btnEdit.setPreferredSize(new Dimension(70, 23));
		btnEdit.setMinimumSize(new Dimension(70, 25));
		btnEdit.setMaximumSize(new Dimension(70, 23));

		btnEdit.setFont(btnEdit.getFont()
				.deriveFont(btnEdit.getFont().getStyle()
						& ~Font.BOLD & ~Font.ITALIC) );

		GridBagConstraints	gbc_btnEdit = new GridBagConstraints();
		gbc_btnEdit.fill = GridBagConstraints.BOTH;
		gbc_btnEdit.insets = new Insets(0, 0, 0, 5);
		gbc_btnEdit.gridx = 1;
		gbc_btnEdit.gridy = 1;
		panelButtons.add(btnEdit, gbc_btnEdit);

		btnAdd = new JButton("Добавить");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// No flag guards this path, so each click opens a new form and frameCandPR_MJ_Ex
				// points to the latest one; both ID arguments are null.
				EventQueue.invokeLater(new Runnable() {
					public void run()
					{
						try
						{
							frameCandPR_MJ_Ex = new frCandPR_MJ_Ex(
									DBConn, DB_Attach,
									sIDUnion, null, null, sUser, sShifr);
							frameCandPR_MJ_Ex.getInputContext().selectInputMethod(new Locale("ru", "RU"));

							frameCandPR_MJ_Ex.addPanelAnketa.btnExit.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent ae)
								{
									frameCandPR_MJ_Ex
											.dispatchEvent(new WindowEvent(
													frameCandPR_MJ_Ex,
													WindowEvent.WINDOW_CLOSING));
								}
							} );

							frameCandPR_MJ_Ex.setLocationRelativeTo(null);
							frameCandPR_MJ_Ex.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);;
							frameCandPR_MJ_Ex.setVisible(true);

							frameCandPR_MJ_Ex
									.addWindowListener(new WindowListener() {
								@Override
								public void windowOpened(
										WindowEvent arg0)
								{
								}

								@Override
								public void windowIconified(
										WindowEvent arg0)
								{
								}

								@Override
								public void windowDeiconified(
										WindowEvent arg0)
								{
								}

								@Override
								public void windowDeactivated(
										WindowEvent arg0)
								{
								}

								@Override
								public void windowClosing(
										WindowEvent arg0)
								{
									frameCandPR_MJ_Ex.addPanelAnketa.btnOK
													.grabFocus();
									if (!Arrays
											.equals(frameCandPR_MJ_Ex.addPanelAnketa.sMasFields,
													frameCandPR_MJ_Ex.addPanelAnketa.sMasInitStart))
									{
										Object[]	options	=
										{ "Да", "Нет" };
										int n = JOptionPane
												.showOptionDialog(
														arg0.getWindow(),
														"В данные были внесены изменения. Сохранить изменения?",
														"Подтверждение",
														JOptionPane.YES_NO_OPTION,
														JOptionPane.QUESTION_MESSAGE,
														null, options,
														options[0]);
										if (n == 0)
										{
											frameCandPR_MJ_Ex
													.addPanelAnketa.btnOK
													.doClick();
										}
										else
										{
											frameCandPR_MJ_Ex.dispose();
										}
									}
									else
									{
										frameCandPR_MJ_Ex.dispose();
									}
								}

								@Override
								public void windowClosed(
										WindowEvent arg0)
								{
									// Same reload and selection as after a copy, triggered only by
									// a non-empty sIdCandADD.
									if (!"".equals(frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD)
											&& frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD != null)
									{
										ReDraw("");

										int	iRow = 0;
										int nSelectedRow = 0;
										boolean bExist = false;
										for (iRow = 0; iRow < table.getRowCount() && !bExist; iRow++)
										{
											if (frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD.equals(table.getValueAt(iRow, 0)))
											{
												nSelectedRow = iRow;
												bExist = true;
											}
										}

										if (bExist)
										{
											table.scrollRectToVisible(table.getCellRect(nSelectedRow, 4, true));
											table.addRowSelectionInterval(nSelectedRow, nSelectedRow);
										}
									}
								}

								@Override
								public void windowActivated(
										WindowEvent arg0)
								{
								}
							} );
						}
						catch (Exception e)
						{
							Service.WriteLog("KDL_pnMJ_003", "pnl_CandMJ", e.getMessage() );
							e.printStackTrace();
						}
					}
				} );
			}
		} );

		btnAdd.setPreferredSize(new Dimension(70, 23));
		btnAdd.setMinimumSize(new Dimension(70, 23));
		btnAdd.setMaximumSize(new Dimension(70, 23));

		btnAdd.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle()
				& ~Font.BOLD & ~Font.ITALIC) );

		GridBagConstraints	gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.fill = GridBagConstraints.BOTH;
		gbc_btnAdd.gridx = 2;
		gbc_btnAdd.gridy = 1;
		panelButtons.add(btnAdd, gbc_btnAdd);

		// An empty data array with ColTitles gives five columns and no rows.
		Object[][]	RowsData			= {  }; 
		tm = new DefaultTableModel(RowsData, ColTitles) {
			// No cell is editable, so the table is view-only.
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
			// Integer for column 2 makes the sorter compare district numbers numerically; every
			// other column is compared as String.
			public Class getColumnClass(int column)
			{
				switch (column)
				{
					case 2:
						return Integer.class;
					default:
						return String.class;
				}
			}
		};

		// Fills tm and sets it on the table, which creates the columns that the sorter and the
		// width settings below work on.
		ReDraw("");

		// Create a sorter for the model
		sorter = new TableRowSorter<DefaultTableModel>(tm);

		table.setRowSorter(sorter);

		// Add the search field document listener
		textFieldSearch.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent evt)
			{
				searchField(evt);
			}

			public void removeUpdate(DocumentEvent evt)
			{
				searchField(evt);
			}

			public void changedUpdate(DocumentEvent evt)
			{
				searchField(evt);
			}
		} );

		// Скроем от пользователя колонки ИД и Search
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);

		// Column 1 is hidden the same way and still drives the search filter.
		table.getColumnModel().getColumn(1).setMaxWidth(0);
		table.getColumnModel().getColumn(1).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(1).setMinWidth(0);

		// 32 pixels leaves room for the two-line HTML titles.
		table.getTableHeader().setPreferredSize(
				new Dimension(table.getColumnModel().getTotalColumnWidth(), 32) );

		// Column 2 is capped at 50 pixels and column 3 at 200, and column 4 takes the rest.
		table.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(50);
		table.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(30);
		table.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(200);
		table.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(200);

		table.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("center"));
		table.getColumnModel().getColumn(3).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table.getColumnModel().getColumn(4).setCellRenderer(new setCellAlignWordWrap("LEFT"));

		// Получаем флаг использования пропорциональной избирательной системы
		// из таблицы избирательной комиссии
		try
		{
			// The union's IDVBR is passed to GETNORMIZB with "PR". The copy button stays only when
			// the result equals "да" ignoring case and sShifr is not "316"; if the query fails,
			// the button stays visible.
			PreparedStatement SQLtmp = DBConn.prepareStatement("select IDVBR from T_UNION where IDUNION=?");
			SQLtmp.setString(1, sIDUnion);
			ResultSet rs1 = SQLtmp.executeQuery();
			rs1.next();
			String sFP_PR = DBFunc.GETNORMIZB(DBConn, rs1.getString(1), "PR");
			rs1.close();
			SQLtmp.close();
	
			if (!"да".equalsIgnoreCase(sFP_PR) || "316".equals(sShifr))
			{
				btnAddFromPR.setVisible(false);
			}
		}
		catch (SQLException e)
		{
			Service.WriteLog("KDL_pnMJ_007", "pnl_CandMJ", e.getMessage() );
			e.printStackTrace();
		}

		// Если проходит просмотр в режиме "Только для чтения"
		if ("1".equals(sDistrMode))
		{
			// Edit stays visible and is relabelled, so double click and Enter still open the form.
			btnAdd.setVisible(false);
			btnAddFromPR.setVisible(false);
			btnDel.setVisible(false);
			btnEdit.setText("Просмотр");
		}

		// *****  Обработчик для ENTER
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),	"ClickENTER");
		// Enter is registered in the table's own WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, which
		// replaces JTable's default Enter action of moving to the next row.
		table.getActionMap().put("ClickENTER", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				btnEdit.doClick();
			}
		} );

	}

}
