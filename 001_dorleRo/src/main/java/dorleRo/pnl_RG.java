/*
 * Shows, for one union id, a Swing list of the groups stored in REGGR with the names of their
 * territories from REGGRTERR, and lets the user search, view, edit, add and delete them. The
 * constructor first reads sVidVibRef, sUrProved and sDistrMode, because GetListTerr picks its
 * query from the first two and the last one decides which buttons stay visible. ReDraw fills the
 * table model; GetListTerr runs once per group, builds its territory list and leaves the count in
 * nCountTerr for the caller to read right away. The View, Edit and Add buttons open an frRgEdit
 * window. The bFrameRGEdit flag lets only one such window be opened at a time, and closing an edit
 * or add window refreshes the table.
 */
package dorleRo;

import BrisaTra.clStartHelp;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import pelneNia.fnc;

/**
 * Panel holding the group table, a search box over a hidden lower-cased key column, and a button
 * bar whose edit actions can be hidden by two configuration checks in the constructor.
 */
public class pnl_RG extends JPanel {
	private JTable table;
	private JButton btnDel;
	private JButton btnView;
	private JButton btnEdit;
	private JButton btnAdd;
	private JLabel lblNewLabel;
	private kdService Service = new kdService();

	private clStartHelp brisaTra = new clStartHelp();
	private frameFunctions frameFunctions = new frameFunctions();
	/**
	 * Created only after the first ReDraw in the constructor, so searchField must not run before
	 * construction ends.
	 */
	private TableRowSorter<DefaultTableModel> sorter;

	/**
	 * Columns 0 (id) and 1 (search key) are shrunk to zero width in the constructor; the model
	 * reports columns 2 and 4 as Integer so the sorter compares them as numbers.
	 */
	private String[] ColTitles = { "id", "non case sensitive search", "<html><center>№<br>гр.</center></html>", "<html><center>Наименование группы</center></html>", "<html><center>Количество<br>территорий</center></html>", "<html><center>Территории в составе<br>группы</center></html>" };
	private DefaultTableModel tm = null;
	/**
	 * Appended to "shifr_" to form the key passed to the help viewer, giving "shifr_16".
	 */
	private String sShifr = "16";
	private JPanel panel_Search;
	private JTextField textFieldSearch;
	/**
	 * Id of the row the last View or Edit action used; it is kept between clicks and is not
	 * cleared when the selection is cleared.
	 */
	private String sIDRG = null;
	
	private String sDistrMode;
	private String sVidVibRef = "";
	private String sUrProved = "";
	private frRgEdit frameRgEdit;
	/**
	 * Set true when the frRgEdit window is activated and false when it is closed; while true, the
	 * buttons bring the existing window to the front instead of creating a new one.
	 */
	private boolean bFrameRGEdit = false;
	private Connection DBConn;
	private String sIDUnion;
	/**
	 * Side output of GetListTerr: the number of territory rows it read last. Callers must read it
	 * right after that call, before any other call to GetListTerr.
	 */
	private int nCountTerr = 0;
	private JButton btnHelp;
	/**
	 * Turns the search text into a case-insensitive regex filter on the hidden column 1, which
	 * holds the group number, name and territories in lower case; for example, typing "3 се" keeps
	 * only rows whose key contains that text. Empty text removes the filter so all rows show
	 * again.
	 */
	private void searchField(DocumentEvent evt) {
		String text = textFieldSearch.getText().toLowerCase();

		if (text.length() == 0) {
			sorter.setRowFilter(null);
		} else {
			try {
				// The text is used as a regex, not as a literal, so input such as "(" throws
				// PatternSyntaxException. That case is logged and reported, and the filter set by
				// the previous keystroke stays in place.
				sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text, 1));
			} catch (PatternSyntaxException pse) {
				Service.WriteLog("KDL_pnRG_001", "pnl_RG", pse.getMessage());
				JOptionPane.showMessageDialog(null, "Bad regex pattern", "Bad regex pattern", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Returns the territory names of one group joined with ", ", or "" when the group has none,
	 * and stores the row count in nCountTerr. When sVidVibRef is "2" and sUrProved is "1", it
	 * joins TVD, orders by T.NUM65, NUMOKR, NUMPP and fetches VIDTVD and NUMOKR through
	 * subqueries. Otherwise it orders by NUMPP only and returns the constant VIDTVD 1 with a null
	 * NUMOKR, so no suffix is ever added. On SQLException it returns whatever names were joined
	 * before the failure.
	 */
	private String GetListTerr(String sIdRG){
		String sTerrOut = "";
		try {
			PreparedStatement pstTerr = null;
			if("2".equals(sVidVibRef) && "1".equals(sUrProved)){
				pstTerr = DBConn.prepareStatement("SELECT distinct R.NUMTERR, T.NUM65, R.NUMPP, R.NAMETERR, (Select VIDTVD from TVD where NAMOKR=R.NAMETERR and NAMOKR is not null and R.NUMTERR=T.SUBJCODE and IDVBR=T.IDVBR and rownum=1) VIDTVD, (Select NUMOKR from TVD where NAMOKR=R.NAMETERR and NAMOKR is not null and R.NUMTERR=T.SUBJCODE and IDVBR=T.IDVBR and rownum=1) NUMOKR FROM REGGRTERR R, TVD T Where R.IDRG = ? and R.NUMTERR=T.SUBJCODE Order By T.NUM65, NUMOKR, R.NUMPP");
			}else{
				pstTerr = DBConn.prepareStatement("Select RT.NUMTERR, RT.NAMETERR, 1 VIDTVD, null NUMOKR From REGGRTERR RT where RT.IDRG = ? Order By RT.NUMPP");	
			}
			pstTerr.setString(1,sIdRG);
			
			ResultSet rsTerr = pstTerr.executeQuery();
			// Reset here so the count covers only this group; ReDraw and the edit-close handler
			// read it right after this call.
			nCountTerr = 0;
			while(rsTerr.next()){
				// Example: rows "A" then "B" give "A", then "A, B", and nCountTerr ends at 2.
				if(!"".equals(sTerrOut) && sTerrOut != null){
					sTerrOut = sTerrOut + ", " + rsTerr.getString("NAMETERR");
				} else {
					sTerrOut = rsTerr.getString("NAMETERR");
				}
				// Only rows of type "3" get a suffix: a lower-cased label from f_GetConstIzbirOkr
				// followed by NUMOKR, appended right after that territory's name.
				if("3".equals(rsTerr.getString("VIDTVD"))){
					sTerrOut = sTerrOut + " "+ frameFunctions.f_GetConstIzbirOkr(("2".equals(sVidVibRef) && "1".equals(sUrProved))).toLowerCase() + rsTerr.getString("NUMOKR");
				}
				nCountTerr++;
			}
			rsTerr.close();
			pstTerr.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_pnRG_002", "pnl_RG", e.getMessage());
			e.printStackTrace();
		}	
		return sTerrOut;
	}
	
	/**
	 * Rebuilds the whole model from REGGR for sIDUnion, one row per group ordered by NUMREGR, and
	 * updates the count label. The first call, from the constructor, is also what attaches tm to
	 * the table. The parameter is not read.
	 */
	public void ReDraw(String s) {
		if (tm != null)
			while (tm.getRowCount() > 0)
				tm.removeRow(tm.getRowCount() - 1);		
		int nCount = 0;
		try {
			PreparedStatement statement = DBConn.prepareStatement("Select R.IDRG, R.NUMREGR, NVL(R.NAMEREGGR, '') NAMEREGGR From REGGR R where R.IDUNION = ? Order By R.NUMREGR");
			statement.setString(1, sIDUnion);
			ResultSet rs = statement.executeQuery();
			
			while (rs.next()) {
				nCount++;
				// A null name becomes "", so the search key and column 3 never contain the word
				// "null".
				String sNameRG = rs.getString("NAMEREGGR") == null ? "" : rs.getString("NAMEREGGR");
				// The array elements are evaluated left to right, so the GetListTerr call for
				// column 1 sets nCountTerr before column 4 reads it. Example: NUMREGR 3, name
				// "Север", territories "A, B" give the key "3 север a, b" and the count "2".
				tm.addRow(new Object[] { new String(rs.getString("IDRG")), new String(rs.getString("NUMREGR").toLowerCase() + " " + sNameRG.toLowerCase() + " " + GetListTerr(rs.getString("IDRG")).toLowerCase()), new Integer(rs.getInt("NUMREGR")), new String(sNameRG), new String(Integer.toString(nCountTerr)), new String(GetListTerr(rs.getString("IDRG"))) });
			}
			
			lblNewLabel.setText("Региональных групп в списке: " + nCount);
			rs.close();
			statement.close();
			// The table is created without a model, so the column sizing and renderers set later
			// in the constructor depend on this line having run.
			table.setModel(tm);
		} catch (SQLException e1) {
			Service.WriteLog("KDL_pnRG_003", "pnl_RG", e1.getMessage());
			e1.printStackTrace();
		}
	}

	/**
	 * The order of the steps matters: settings are read first, then the layout is built, ReDraw
	 * fills and attaches the model, the sorter and search listener are added, columns are sized,
	 * and the two checks at the end may hide the Add, Delete and Edit buttons.
	 */
	public pnl_RG(Connection DBConn_Param, Connection DB_Attach_prm, String sIDUnion_Param, String sUser) {
		DBConn = DBConn_Param;
		sIDUnion = sIDUnion_Param;
		try {
			PreparedStatement pSQLtmp = DBConn.prepareStatement("Select V.idVBR, V.VIDVIBREF, V.UROVPROVED, (SELECT DISTRMODE FROM KD_CONFIG) DISTRMODE FROM VBRS V, T_Union U where U.IDunion =? and V.idVBR =U.idVBR");
			pSQLtmp.setString(1,sIDUnion);
			ResultSet rs1 = pSQLtmp.executeQuery();
			// This assumes the union has a row. If it does not, getString throws, the exception is
			// caught, and the three settings keep their initial values, so GetListTerr uses its
			// simple query.
			rs1.next();
			sDistrMode = rs1.getString("DISTRMODE");
			
			sVidVibRef = rs1.getString("VIDVIBREF");
			sUrProved = rs1.getString("UROVPROVED");
			
			rs1.close();
			pSQLtmp.close();
		} catch (SQLException e1) {
			Service.WriteLog("KDL_PDP_007", "frPodp", e1.getMessage());
			e1.printStackTrace();
		}
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		// Row 0 holds the count label, row 1 the table (the only row that grows), row 2 the search
		// box and row 3 the buttons.
		gridBagLayout.rowHeights = new int[] { 0, 186, 47, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		lblNewLabel = new JLabel("Региональных групп в списке:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		add(lblNewLabel, gbc_lblNewLabel);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.gridwidth = 2;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setFont(scrollPane.getFont().deriveFont(scrollPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel.add(scrollPane, gbc_scrollPane);

		Object[][] RowsData = new Object[][] {};
		// Cells cannot be edited in place; all changes go through frRgEdit.
		tm = new DefaultTableModel(RowsData, ColTitles) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			public Class getColumnClass(int column) {
				switch (column) {
				case 2:
					return Integer.class;
				case 4:
					return Integer.class;
				default:
					return String.class;
				}
			}
		};

		table = new JTable();
		table.setFont(table.getFont().deriveFont(table.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		// A double-click runs Edit when that button is visible, and otherwise View, so it still
		// opens a read-only window after the configuration checks hide Edit.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					if(btnEdit.isVisible()){
						btnEdit.doClick();
					}else{
						btnView.doClick();
					}
				}
			}
		});

		ListSelectionModel rowSM = table.getSelectionModel();
		// Events with getValueIsAdjusting set are ignored, so the check runs once the selection
		// settles. Delete is disabled when the selected row's number column shows "0".
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					btnDel.setEnabled(false);
				} else {
					lsm.getMinSelectionIndex();
					if ("0".equals(table.getValueAt(table.getSelectedRow(), 2).toString())) {
						btnDel.setEnabled(false);
					} else {
						btnDel.setEnabled(true);
					}
				}
			}
		});

		panel_Search = new JPanel();
		panel_Search.setForeground(SystemColor.textInactiveText);
		panel_Search.setFont(panel_Search.getFont().deriveFont(panel_Search.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		panel_Search.setMaximumSize(new Dimension(32767, 45));
		panel_Search.setMinimumSize(new Dimension(30, 45));
		panel_Search.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Поиск по номеру группы, наименованию группы и территориям в составе группы", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_Search = new GridBagConstraints();
		gbc_panel_Search.gridwidth = 2;
		gbc_panel_Search.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Search.fill = GridBagConstraints.BOTH;
		gbc_panel_Search.gridx = 0;
		gbc_panel_Search.gridy = 2;
		add(panel_Search, gbc_panel_Search);
		GridBagLayout gbl_panel_Search = new GridBagLayout();
		gbl_panel_Search.columnWidths = new int[] { 0, 0 };
		gbl_panel_Search.rowHeights = new int[] { 0, 0 };
		gbl_panel_Search.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_Search.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_Search.setLayout(gbl_panel_Search);

		textFieldSearch = new JTextField();
		textFieldSearch.setMinimumSize(new Dimension(25, 20));		
		textFieldSearch.setColumns(10);
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.gridx = 0;
		gbc_textFieldSearch.gridy = 0;
		panel_Search.add(textFieldSearch, gbc_textFieldSearch);

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 3;
		add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 51, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 13, 0 };
		gbl_panel_1.columnWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);
		
		btnView = new JButton("Просмотр");
		// The id comes from hidden column 0 of the selected view row. With nothing selected, an id
		// kept from an earlier action is reused; the prompt appears only when sIDRG is null or
		// empty.
		btnView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				
				if (table.isRowSelected(table.getSelectedRow())) {
					sIDRG = table.getValueAt(table.getSelectedRow(), 0).toString();
				} 
				if(!"".equals(sIDRG) && sIDRG != null){

					if (!bFrameRGEdit) {

						// The window is built later on the event thread; bFrameRGEdit becomes true
						// only when the window is first activated.
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									frameRgEdit = new frRgEdit(DBConn, sIDUnion, sIDRG, "VIEW");
									frameRgEdit.setLocationRelativeTo(null);

									frameRgEdit.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
									frameRgEdit.setVisible(true);

									frameRgEdit.addWindowListener(new WindowListener() {
										public void windowActivated(WindowEvent event) {
											bFrameRGEdit = true;
										}

										public void windowClosed(WindowEvent event) {
											bFrameRGEdit = false;
										}

										public void windowClosing(WindowEvent event) {
										}

										public void windowDeactivated(WindowEvent event) {
										}

										public void windowDeiconified(WindowEvent event) {
										}

										public void windowIconified(WindowEvent event) {
										}

										public void windowOpened(WindowEvent event) {
										}
									});
								} catch (Exception e) {
									Service.WriteLog("KDL_pnRG_009", "pnl_RG", e.getMessage());		
									e.printStackTrace();
								}
							}
						});

					} else {
						// A window is already open, so it is raised instead of creating a second
						// one.
						frameRgEdit.toFront();
						frameRgEdit.repaint();
					}
				} else {
					JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//Action on "Help" button
				brisaTra.ViewBrisaTra("shifr_"+sShifr);
			}
		});
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.gridwidth = 2;
		gbc_btnHelp.insets = new Insets(0, 0, 5, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel_1.add(btnHelp, gbc_btnHelp);
		btnView.setFont(btnView.getFont().deriveFont(btnView.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnView = new GridBagConstraints();
		gbc_btnView.insets = new Insets(0, 0, 5, 5);
		gbc_btnView.gridx = 2;
		gbc_btnView.gridy = 0;
		panel_1.add(btnView, gbc_btnView);
		
		Component horizontalStrut_1 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut_1.gridx = 3;
		gbc_horizontalStrut_1.gridy = 0;
		panel_1.add(horizontalStrut_1, gbc_horizontalStrut_1);
		
		btnDel = new JButton("Удалить");
		// Deletes the selected groups from the last to the first, each in its own transaction. If
		// one group fails, that group is rolled back and logged, and the loop goes on to the next.
		// The prompt names the count only for more than one row, for example "Продолжить удаление
		// 3 строк?".
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int[] selected = null;
				int i = 0;
				selected = table.getSelectedRows();
				i = selected.length - 1;
				if (i >= 0) {
					int n = -1;
					Object[] options = { "Да", "Нет!" };
					String sMessageTemp;
					if(selected.length == 1){
						sMessageTemp = "";
					} else {
						sMessageTemp = selected.length+" строк";
					}
					n = JOptionPane.showOptionDialog(null, "Продолжить удаление "+ sMessageTemp +"?", "Подтверждение", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					if (n == JOptionPane.YES_OPTION) {
						while (i >= 0) {
							try {
								// Territory rows are deleted before their parent REGGR row, so no
								// REGGRTERR row is left pointing at a deleted group.
								PreparedStatement SQLdel = DBConn.prepareStatement("Delete From REGGRTERR where IDRG = ?");
								SQLdel.setString(1, table.getValueAt(selected[i], 0).toString());
								SQLdel.executeUpdate();

								SQLdel = DBConn.prepareStatement("Delete From REGGR where IDRG = ?");
								SQLdel.setString(1, table.getValueAt(selected[i], 0).toString());
								SQLdel.executeUpdate();

								SQLdel.close();
								// The commit is per group, so groups deleted before a later
								// failure stay deleted.
								DBConn.commit();
							} catch (SQLException e) {
								Service.WriteLog("KDL_pnRG_004", "pnl_RG", e.getMessage());	
								try {
									DBConn.rollback();
								} catch (SQLException e2) {
									e2.printStackTrace();
								}
								e.printStackTrace();
							}
							i--;
						}
						// The table is rebuilt once, after the whole loop, rather than after each
						// delete.
						ReDraw("");
						
						// A static flag in another class, set after every successful change made
						// from this panel.
						dlgKDList.bChange148 = true;
					}
				} else {
					Object[] options = { "OK" };
					JOptionPane.showOptionDialog(null, "Выберите строку для удаления", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				}

			}
		});
		btnDel.setFont(btnDel.getFont().deriveFont(btnDel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.insets = new Insets(0, 0, 5, 5);
		gbc_btnDel.gridx = 4;
		gbc_btnDel.gridy = 0;
		panel_1.add(btnDel, gbc_btnDel);

		btnEdit = new JButton("Редактировать");
		// Works like View but opens the window in "EDIT" mode, and when the window closes it
		// refreshes that group's row in place instead of rebuilding the whole table.
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if (table.isRowSelected(table.getSelectedRow())) {
					sIDRG = table.getValueAt(table.getSelectedRow(), 0).toString();
				} 
				if(!"".equals(sIDRG) && sIDRG != null){

					if (!bFrameRGEdit) {

						EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									frameRgEdit = new frRgEdit(DBConn, sIDUnion, sIDRG, "EDIT");
									frameRgEdit.setLocationRelativeTo(null);

									frameRgEdit.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
									frameRgEdit.setVisible(true);

									frameRgEdit.addWindowListener(new WindowListener() {
										public void windowActivated(WindowEvent event) {
											bFrameRGEdit = true;
										}

										// Finds the row by comparing sIDRG with column 0. If the
										// row is found, it reads the group's number and name
										// again, then calls GetListTerr, which sets nCountTerr
										// before column 4 is written.
										public void windowClosed(WindowEvent event) {
											bFrameRGEdit = false;
											int nRowTm = 0;
											boolean bExist = false;
											for (int iRow = 0; iRow < table.getRowCount() && !bExist; iRow++) {
												if (sIDRG.equals(table.getValueAt(iRow, 0).toString())) {
													nRowTm = iRow;
													bExist = true;
												}
											}
											if (bExist) {
												try {
													PreparedStatement statement = DBConn.prepareStatement("Select R.NUMREGR, R.NAMEREGGR From REGGR R where R.IDRG = ?");
													statement.setString(1, sIDRG);
													ResultSet rs = statement.executeQuery();
													rs.next();
													String sTerrList = GetListTerr(sIDRG);
													// The lower-cased search key is rebuilt as well, so
													// searching still matches the edited number, name
													// and territories.
													table.setValueAt(rs.getString("NUMREGR").toLowerCase() + " " + rs.getString("NAMEREGGR").toLowerCase() + " " + sTerrList.toLowerCase(), nRowTm, 1);
													table.setValueAt(rs.getInt("NUMREGR"), nRowTm, 2);
													table.setValueAt(rs.getString("NAMEREGGR"), nRowTm, 3);
													table.setValueAt(Integer.toString(nCountTerr), nRowTm, 4);
													table.setValueAt(sTerrList, nRowTm, 5);
													rs.close();
													statement.close();
													
													dlgKDList.bChange148 = true;
												} catch (SQLException e) {
													Service.WriteLog("KDL_pnRG_005", "pnl_RG", e.getMessage());	
													e.printStackTrace();
												}
											}
										}

										public void windowClosing(WindowEvent event) {
										}

										public void windowDeactivated(WindowEvent event) {
										}

										public void windowDeiconified(WindowEvent event) {
										}

										public void windowIconified(WindowEvent event) {
										}

										public void windowOpened(WindowEvent event) {
										}
									});
								} catch (Exception e) {
									Service.WriteLog("KDL_pnRG_006", "pnl_RG", e.getMessage());		
									e.printStackTrace();
								}
							}
						});

					} else {
						frameRgEdit.toFront();
						frameRgEdit.repaint();
					}
				} else {
					JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		btnEdit.setFont(btnEdit.getFont().deriveFont(btnEdit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnEdit = new GridBagConstraints();
		gbc_btnEdit.insets = new Insets(0, 0, 5, 5);
		gbc_btnEdit.gridx = 5;
		gbc_btnEdit.gridy = 0;
		panel_1.add(btnEdit, gbc_btnEdit);

		btnAdd = new JButton("Добавить");
		// Opens the window in "ADD" mode with no id. When the window closes, a non-empty sIDRG_Add
		// means a group was created: the table is rebuilt, and the new row is found by id,
		// scrolled into view and selected.
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!bFrameRGEdit) {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								frameRgEdit = new frRgEdit(DBConn, sIDUnion, null, "ADD");
								frameRgEdit.setLocationRelativeTo(null);

								frameRgEdit.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
								frameRgEdit.setVisible(true);

								frameRgEdit.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent event) {
										bFrameRGEdit = true;
									}

									public void windowClosed(WindowEvent event) {
										bFrameRGEdit = false;
										if (!"".equals(frameRgEdit.sIDRG_Add) && frameRgEdit.sIDRG_Add != null) {
											ReDraw("");
											int nSelectedRow = 0;
											boolean bExist = false;
											for (int iRow = 0; iRow < table.getRowCount() && !bExist; iRow++) {
												// The model stores column 0 as a String, so equals
												// matches the returned id only when the types agree.
												if (frameRgEdit.sIDRG_Add.equals(table.getValueAt(iRow, 0))) {
													nSelectedRow = iRow;
													bExist = true;
												}
											}
											if (bExist) {
												table.scrollRectToVisible(table.getCellRect(nSelectedRow, 4, true));
												table.addRowSelectionInterval(nSelectedRow, nSelectedRow);
												
												dlgKDList.bChange148 = true;
											}
										}
									}

									public void windowClosing(WindowEvent event) {
									}

									public void windowDeactivated(WindowEvent event) {
									}

									public void windowDeiconified(WindowEvent event) {
									}

									public void windowIconified(WindowEvent event) {
									}

									public void windowOpened(WindowEvent event) {
									}
								});
							} catch (Exception e) {
								Service.WriteLog("KDL_pnRG_007", "pnl_RG", e.getMessage());		
								e.printStackTrace();
							}
						}
					});

				} else {
					frameRgEdit.toFront();
					frameRgEdit.repaint();
				}
			}
		});
		
		btnAdd.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(0, 0, 5, 0);
		gbc_btnAdd.gridx = 6;
		gbc_btnAdd.gridy = 0;
		panel_1.add(btnAdd, gbc_btnAdd);
		
		Component verticalStrut = Box.createVerticalStrut(20);
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 0, 5);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 1;
		panel_1.add(verticalStrut, gbc_verticalStrut);

		// Builds the model and attaches it to the table; the sorter and the column-model calls
		// below need the columns this creates.
		ReDraw("");
		
		// All three document events send the search text to searchField, so the filter follows
		// each keystroke, paste and deletion.
		sorter = new TableRowSorter<>(tm); 
		table.setRowSorter(sorter);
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

		// Hide the id column and the lower-cased search column
		table.getColumnModel().getColumn(0).setMaxWidth(0);
        table.getColumnModel().getColumn(0).setMinWidth(0);
        table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
        table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
        
		table.getColumnModel().getColumn(1).setMaxWidth(0);
        table.getColumnModel().getColumn(1).setMinWidth(0);
        table.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(0);
        table.getTableHeader().getColumnModel().getColumn(1).setMinWidth(0);
        
		// The header is made 32 pixels high so the two-line HTML titles fit.
		table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 32));
		
		table.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(50);
		table.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(150);
		
		table.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(200);
		table.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(200);
		
		table.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(80);
		table.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(80);
		
		table.getTableHeader().getColumnModel().getColumn(5).setMaxWidth(500);
		table.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(300);
		
		
		// The territory list is rendered left-aligned, and the number columns (2 and 4) centred,
		// through setCellAlignWordWrap.
		table.getColumnModel().getColumn(5).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table.getColumnModel().getColumn(4).setCellRenderer(new setCellAlignWordWrap("center"));
		table.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("center"));

		try {
			// Looks up the union's IDVBR and passes it to GETNORMIZB with "80"; the result is
			// compared with the three values below.
			PreparedStatement SQLtmp = DBConn.prepareStatement("select IDVBR from T_UNION where IDUNION=?");
			SQLtmp.setString(1, sIDUnion);
			ResultSet rs1 = SQLtmp.executeQuery();
			// This assumes a T_UNION row exists; if it does not, the SQLException is logged and
			// the buttons stay visible.
			rs1.next();
			fnc DBFunc = new fnc();
			String sFP80 = DBFunc.GETNORMIZB(DBConn, rs1.getString(1), "80");
			rs1.close();
			SQLtmp.close();
			// These norm values allow viewing only
			if ("301".equals(sFP80) || "311".equals(sFP80) || "411".equals(sFP80)) {
				btnAdd.setVisible(false);
				btnDel.setVisible(false);
				btnEdit.setVisible(false);
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_pnRG_008", "pnl_RG", e.getMessage());	
			e.printStackTrace();
		}

		// This check is separate from the one above, so the buttons are hidden when either
		// condition holds.
		if("1".equals(sDistrMode)){
			btnAdd.setVisible(false);
			btnDel.setVisible(false);
			btnEdit.setVisible(false);
		}

	}
}
