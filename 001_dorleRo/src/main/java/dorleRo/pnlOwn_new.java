/*
 * Builds a Swing panel for choosing a kind of ownership and keeping an in-memory list of
 * co-owners. Picking a combo item makes ChangeVidSobstv look up that item's code in a dictionary
 * and show or hide the share panels and the co-owner block. The Add and Edit buttons open a
 * frEditOwn dialog, and its windowClosed handler copies the dialog fields into a row of tm; Delete
 * removes the selected rows and renumbers the rest. The flag bFrameOwn, set on activation and
 * cleared on close, stops a second dialog from opening while one is shown. Each co-owner row keeps
 * its raw fields in hidden columns, so the Edit dialog can be refilled from the row.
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
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

public class pnlOwn_new extends JPanel { 

	private static final long serialVersionUID = 1L;
	/**
	 * Shows tm. No sorter is set here, so a view row index equals the model row index, and the
	 * handlers below mix tableSvl and tm indices on that basis.
	 */
	public JTable tableSvl;
	public JComboBox cmbVidSobstv;
	public JPanel panel;
	
	public JLabel lblVidSobstv;
	/**
	 * Passed to both pnlDolya panels and turned into the dictionary number for the ownership combo
	 * through ShifrNumDIC(sShifr, 8).
	 */
	private String sShifr;
	/**
	 * Id (column 0) of the row picked for editing. It is reset to empty on each Edit click, and
	 * the dialog opens only when it ends up non-empty.
	 */
	private String sIDOwn;
	/**
	 * The row Vector itself from tm's data vector. After Edit, the row is found again by reference
	 * identity, so the lookup still works after Delete has renumbered the id column.
	 */
	private Object oRowOwn;
	private Connection DBConn = null;
	private String sIdUnion;
	/**
	 * True from the dialog's first activation until it closes. While it is true, Add and Edit
	 * bring the existing dialog to the front instead of opening a new one.
	 */
	private boolean bFrameOwn = false;
	
	private frEditOwn frameEditOwn;
	public pnlDolya addPanelDolya;
	public pnlDolya addPanelDolyaEx;
	/**
	 * Read only inside ChangeVidSobstv. A new value takes effect at the next combo action, not at
	 * once.
	 */
	public boolean bShowDolyaEx = false;
	
	private frameFunctions frameFunctions = new frameFunctions();
	private DBfunctions DBfunctions = new DBfunctions();
	private kdService Service = new kdService();
	
	/**
	 * Column order fixes the indices used everywhere below: 0 id, 1 row number, 2 summary text, 3
	 * type flag, 4 organisation name, 5–7 name parts, 8 country, 9 subject, 10–11 address texts.
	 * Only columns 1 and 2 are given a visible width.
	 */
	private String[] ColTitles = {
			"idOwn",
			"<html><center>№ п/п</center></html>",
			"<html><center>Сведения о совладельце</center></html>",
			"prYur",
			"sName",
			"F",
			"I",
			"O",
			"State",
			"Subj",
			"Nekonf",
			"Konf"
	};
	/**
	 * Created at the end of the constructor. The button handlers read it only when clicked, after
	 * it exists.
	 */
	public DefaultTableModel tm = null;
	private JPanel panel_Dolya;
	public JPanel panel_dolyaEx;
	
	/**
	 * Sets which panels are visible from the dictionary code of the chosen item. Code 22 shows the
	 * share panel and the co-owner block, plus the extra share panel only when bShowDolyaEx is
	 * true. Code 21 shows the co-owner block alone. Any other code, and an empty or null item,
	 * hides all three panels.
	 */
	public void ChangeVidSobstv(String sShifr, String sText){
		String sVnCode = "";
		// A null item arrives when the combo's selection is cleared (index -1); it is treated the
		// same as the blank entry added by the constructor.
		if(("".equals(sText)) || (sText == null)){
			panel_Dolya.setVisible(false);
			panel.setVisible(false);
			panel_dolyaEx.setVisible(false);
		}else{
			// Resolves the visible text to an internal code within the dictionary derived from
			// sShifr; the branches compare that code as a string.
			sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sText, DBfunctions.ShifrNumDIC(sShifr, 8));
			if("22".equals(sVnCode)){
				panel_Dolya.setVisible(true);
				// With bShowDolyaEx false, the branch below ends with the share panel and the
				// co-owner block visible and the extra share panel hidden.
				if(bShowDolyaEx){
					panel_dolyaEx.setVisible(true);
					panel.setVisible(true);
				}else{
					panel_dolyaEx.setVisible(false);
					panel.setVisible(false);
					
					panel_Dolya.setVisible(true);
					panel.setVisible(true);
					panel_dolyaEx.setVisible(false);
					
				}
			}else{
				// Code 21 keeps the co-owner list but hides both share panels.
				if("21".equals(sVnCode)){
					panel_Dolya.setVisible(false);
					panel.setVisible(true);
					panel_dolyaEx.setVisible(false);
				}else{
					panel_Dolya.setVisible(false);
					panel.setVisible(false);
					panel_dolyaEx.setVisible(false);
				}
			}
		}
		
	};
	
	/**
	 * Builds the text for the visible summary column. A natural person gets surname, then first
	 * name and patronymic separated by spaces, then country, non-formal address and formal address
	 * separated by ", ". Empty parts are skipped and a country equal to "Россия" (any case) is
	 * left out. Example: F "Ab", I "Cd", O "", country "Россия", Nekonf "X 1", Konf "" gives "Ab
	 * Cd, X 1". A legal entity gets only its trimmed name.
	 */
	public String GetSvlConcat(boolean bPhiz, String sF, String sI, String sO, String sNameOrg, 
			String sCountry, String sRF, String sNekonf, String sKonf){
		
		String sSVL = "";
		// Every part is trimmed before joining, so surrounding spaces in the dialog fields never
		// reach the summary.
		if(bPhiz){
			sSVL = sF.trim();
			if(!"".equals(sI.trim()) && (sI != null)) sSVL = sSVL + " " + sI.trim();
			if(!"".equals(sO.trim()) && (sO != null)) sSVL = sSVL + " " + sO.trim();
			if(!"".equals(sCountry.trim()) && (sCountry != null) && !"Россия".equalsIgnoreCase(sCountry)) sSVL = sSVL + ", " + sCountry.trim();
			if(!"".equals(sNekonf.trim()) && (sNekonf != null)) sSVL = sSVL + ", " + sNekonf.trim();
			if(!"".equals(sKonf.trim()) && (sKonf != null)) sSVL = sSVL + ", " + sKonf.trim();
		}else{
			sSVL = sNameOrg.trim();
		}
		return sSVL;
	}
	
	/**
	 * @wbp.parser.constructor
	 */
	
	public pnlOwn_new(Connection DBConn_prm, String sIdUnion_prm, String sShfr_prm) {
		// Stored first because the combo listener, the dictionary fill and the dialog handlers all
		// read these fields.
		sShifr = sShfr_prm;
		DBConn = DBConn_prm;
		sIdUnion = sIdUnion_prm;
		
		// Top row: label, combo, share panel and extra share panel in columns 0–3. Row 1 holds the
		// co-owner block spanning all four columns; columns 1–3 take the spare width.
		GridBagLayout gridBagLayout = new GridBagLayout();
	    gridBagLayout.columnWidths = new int[]{92, 133, 91, 91, 0};
		gridBagLayout.rowHeights = new int[]{63, 90, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
	    setLayout(gridBagLayout);
	    
	    lblVidSobstv = new JLabel("<html><center>Вид<br>собственности:<center></html>");
	    lblVidSobstv.setPreferredSize(new Dimension(92, 32));
	    lblVidSobstv.setMinimumSize(new Dimension(92, 32));
	    lblVidSobstv.setMaximumSize(new Dimension(150, 32));
	    lblVidSobstv.setFont(lblVidSobstv.getFont().deriveFont(lblVidSobstv.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblVidSobstv = new GridBagConstraints();
		gbc_lblVidSobstv.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblVidSobstv.insets = new Insets(0, 0, 5, 5);
		gbc_lblVidSobstv.gridx = 0;
		gbc_lblVidSobstv.gridy = 0;
		add(lblVidSobstv, gbc_lblVidSobstv);
		
		cmbVidSobstv = new JComboBox();
		cmbVidSobstv.setMaximumSize(new Dimension(120, 20));
		// Each combo action re-evaluates panel visibility from the currently selected item,
		// including the actions fired while the constructor fills the combo.
		ActionListener actionListenerComboBox = new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				ChangeVidSobstv(sShifr, (String)((JComboBox)e.getSource()).getSelectedItem());
			}
		}; 
		cmbVidSobstv.addActionListener(actionListenerComboBox);
		
		cmbVidSobstv.setFont(cmbVidSobstv.getFont().deriveFont(cmbVidSobstv.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbVidSobstv.setBackground(Color.WHITE);
		cmbVidSobstv.setMinimumSize(new Dimension(90, 19));
		cmbVidSobstv.setPreferredSize(new Dimension(28, 19));
		GridBagConstraints gbc_cmbVidSobstv = new GridBagConstraints();
		gbc_cmbVidSobstv.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVidSobstv.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidSobstv.gridx = 1;
		gbc_cmbVidSobstv.gridy = 0;
		add(cmbVidSobstv, gbc_cmbVidSobstv);
		// Holds the pnlDolya created with an empty second argument; ChangeVidSobstv toggles it for
		// code 22.
		panel_Dolya = new JPanel();
		GridBagConstraints gbc_panel_Dolya = new GridBagConstraints();
		gbc_panel_Dolya.fill = GridBagConstraints.BOTH;
		gbc_panel_Dolya.insets = new Insets(0, 0, 5, 5);
		gbc_panel_Dolya.gridx = 2;
		gbc_panel_Dolya.gridy = 0;
		add(panel_Dolya, gbc_panel_Dolya);

		panel_Dolya.setMaximumSize(new Dimension(32767, 20));
		
		addPanelDolya = new pnlDolya(sShifr, "", 3, 10);
		if (addPanelDolya != null) {
			panel_Dolya.add(addPanelDolya,"pnlDolya");
			addPanelDolya.setSize(panel_Dolya.getWidth(), panel_Dolya.getHeight());//изменяем размер до как видимость
			addPanelDolya.setVisible(true);
		    addPanelDolya.validate();//и обновить
		}else{
			System.out.println("Panel pnlDolya not created");
		}
		panel_dolyaEx = new JPanel();
		panel_dolyaEx.setAlignmentY(Component.TOP_ALIGNMENT);
		GridBagConstraints gbc_panel_dolyaEx = new GridBagConstraints();
		gbc_panel_dolyaEx.fill = GridBagConstraints.BOTH;
		gbc_panel_dolyaEx.insets = new Insets(0, 0, 5, 0);
		gbc_panel_dolyaEx.gridx = 3;
		gbc_panel_dolyaEx.gridy = 0;
		add(panel_dolyaEx, gbc_panel_dolyaEx);
		panel_dolyaEx.setMaximumSize(new Dimension(32767, 20));
		panel_dolyaEx.setBorder(null);
		
		// Second pnlDolya, created with "EX" and titled as the candidate's share. It is shown only
		// for code 22 when bShowDolyaEx is set.
		addPanelDolyaEx = new pnlDolya(sShifr, "EX", 3, 10);
		if (addPanelDolyaEx != null) {
			panel_dolyaEx.add(addPanelDolyaEx,"pnlDolyaEx");
			addPanelDolyaEx.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Доля кандидата", 
					TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.PLAIN, 11), SystemColor.textHighlight));
			addPanelDolyaEx.setSize(panel_dolyaEx.getWidth(), panel_dolyaEx.getHeight());//изменяем размер до как видимость
			addPanelDolyaEx.setVisible(true);
		    addPanelDolyaEx.validate();//и обновить
		}else{
			System.out.println("Panel pnlDolyaEx not created");
		}
		// Co-owner block: table on the left with weight 1, and a fixed-width button column on the
		// right.
		panel = new JPanel();
		panel.setMinimumSize(new Dimension(10, 90));
		panel.setMaximumSize(new Dimension(32767, 100));
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Сведения о совладельцах", 
				TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 4;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{305, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(23, 60));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel.add(scrollPane, gbc_scrollPane);
		
		tableSvl = new JTable();
		tableSvl.setFillsViewportHeight(true);
		scrollPane.setViewportView(tableSvl);
		
		// Stacks Add, Edit and Delete in rows 0–2 of a single column 142 pixels wide.
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{142, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JButton btnAdd = new JButton("Добавить");
		//+++++++++++++++++ Нажали кнопку ввода совладельца +++++++++++++++++
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
					//Еще не окрывали диалог или уже закрыли
					if(!bFrameOwn){
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									// A null owner id opens the dialog for a new co-owner; Edit
									// passes the selected row's id instead.
									frameEditOwn = new frEditOwn(DBConn, sIdUnion, null);
									frameEditOwn.setLocationRelativeTo(null);//Задает позицию окна в центр экрана, если задать null
									frameEditOwn.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
									frameEditOwn.setVisible(true);
									// The listener carries the result back. windowActivated marks
									// the dialog open, and windowClosed clears the mark and, when
									// bOK is set, appends the new row.
									frameEditOwn.addWindowListener(new WindowListener() {
										public void windowOpened(WindowEvent arg0) {}
											public void windowIconified(WindowEvent arg0) {}
											public void windowDeiconified(WindowEvent arg0) {}
											public void windowDeactivated(WindowEvent arg0) {}
											public void windowClosing(WindowEvent arg0) {
										   }
										   public void windowClosed(WindowEvent arg0) {
											   bFrameOwn = false;  
											   
											   //если нажали ОК
											   if(frameEditOwn.bOK){
												   // The new id is one more than the largest id in
												   // column 0, or 1 for an empty table. For example,
												   // ids 1, 2 and 5 give 6.
												   int iRow = 0;
												   int nMaxId = 1;
												   
												   //определяем максимальный id
												   for(iRow = 0; iRow < tableSvl.getRowCount(); iRow++){
													   if(Integer.parseInt(tableSvl.getValueAt(iRow, 0).toString()) >= nMaxId){
														   nMaxId =  Integer.parseInt(tableSvl.getValueAt(iRow, 0).toString()) + 1;
													   }
												   }
												   
												   //удаляем запятую в адресе
												   if((frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().length() > 0)
														   &&
														   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(",")){
													   // Drops one trailing comma from the trimmed
													   // non-formal address so that it does not end the
													   // summary text.
													   frameEditOwn.addPanelAdr.textAreaNekonfAdr.setText(
															   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().substring(0,
																	   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().length() - 1));
												   }
												   
												   //idnOWN
												   String sIDown = Integer.toString(nMaxId);
												   
												   //если резиденты в РФ
												   if(frameEditOwn.addPanelAdr.chckbxRF.isSelected()){
													   // With the resident box ticked the country is forced
													   // to "Россия", which GetSvlConcat then omits.
													   // Otherwise the subject field is cleared so that a
													   // stale subject is not stored.
													   frameEditOwn.addPanelAdr.textFieldCountry.setText("Россия");
												   }else{
													   frameEditOwn.addPanelAdr.chckbxRF.setSelected(false);
													   frameEditOwn.addPanelAdr.textFieldSubjRF.setText("");
												   }
												   
												   // Reads the dialog fields after the comma and
												   // country adjustments above, so the summary matches
												   // what is stored in the hidden columns.
												   String sSVL = GetSvlConcat(frameEditOwn.rdbtnPhiz.isSelected(),
														   frameEditOwn.textFieldFam.getText(),
														   frameEditOwn.textFieldImia.getText(),
														   frameEditOwn.textFieldOtch.getText(),
														   frameEditOwn.textAreaName.getText(),
														   frameEditOwn.addPanelAdr.textFieldCountry.getText(),
														   frameEditOwn.addPanelAdr.textFieldSubjRF.getText(),
														   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText(),
														   frameEditOwn.addPanelAdr.textAreaKonfAdr.getText()
														   );
												   
												   //Определяем тип - физОП или юрЛицо
												   String sPrYur = "";
												   // "0" for a natural person and "1" for a legal
												   // entity; if neither radio button is selected the
												   // flag stays empty.
												   if(frameEditOwn.rdbtnPhiz.isSelected()){
													   sPrYur = "0";
												   }
												   if(frameEditOwn.rdbtnUr.isSelected()){
													   sPrYur = "1";
												   }

												   // The row number is the row count before the row is
												   // added plus one; for example, 3 existing rows give
												   // "4". Values are stored in ColTitles order.
												   tm.addRow(new Object[]{
														   new String(sIDown),
														   new String(Integer.toString(tableSvl.getRowCount() + 1)),
														   new String(sSVL),
														   new String(sPrYur),	//0 - физОП, 1 - юрЛицо
														   new String(frameEditOwn.textAreaName.getText().toString().trim()),
														   new String(frameEditOwn.textFieldFam.getText().toString().trim()),
														   new String(frameEditOwn.textFieldImia.getText().toString().trim()),
														   new String(frameEditOwn.textFieldOtch.getText().toString().trim()),
														   new String(frameEditOwn.addPanelAdr.textFieldCountry.getText().toString().trim()),
														   new String(frameEditOwn.addPanelAdr.textFieldSubjRF.getText().toString().trim()),														   
														   new String(frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().toString().trim()),
														   new String(frameEditOwn.addPanelAdr.textAreaKonfAdr.getText().toString().trim())
														   
														   });
												   
												   //Выделить строку
												   int nSelectedRow = 0;
												   //ищем idnOWN
												   boolean bExist = false;
												   // Finds the row just added by its new id. Because
												   // that id exceeds every existing one, the match is
												   // the last row.
												   for(iRow = 0; (iRow < tableSvl.getRowCount() && !bExist); iRow ++){
													   if(sIDown.equals(tableSvl.getValueAt(iRow, 0).toString())){
														   nSelectedRow = iRow; 
														   bExist = true;
													   }
												   }
												   //если нашли строку
												   if(bExist){//выделяем строку и пролистываем
														   // Clears the previous selection before selecting the
														   // new row, so only the added co-owner is highlighted
														   // and scrolled into view.
														   tableSvl.clearSelection();//убираем с предыдущей-первой
														   tableSvl.scrollRectToVisible(tableSvl.getCellRect(nSelectedRow,2, true));
														   tableSvl.addRowSelectionInterval(nSelectedRow,nSelectedRow);
												   }
											   }
										   }
									   // Fires once the dialog is shown and focused; from then on
									   // the Add and Edit buttons only raise it.
									   public void windowActivated(WindowEvent arg0) {
										   bFrameOwn = true;
									   }
									});
									
								} catch (Exception e) {
									// Dialog creation errors are printed and logged under a fixed
									// code; the table is left unchanged.
									e.printStackTrace();
									Service.WriteLog("KDL_O_001", "pnlOwn", e.getMessage());
								}
							}
						});
					}else{//диалог уже открыт, поднимаем на передний план
						// Raises the dialog already open for Add or Edit, whichever created it.
						frameEditOwn.toFront();//поднять на передний план
						frameEditOwn.repaint();//обновить
					}
					
			}
		});
				
		btnAdd.setPreferredSize(new Dimension(110, 19));
		btnAdd.setMinimumSize(new Dimension(110, 17));
		btnAdd.setMaximumSize(new Dimension(110, 19));
		btnAdd.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(0, 0, 5, 0);
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 0;
		panel_1.add(btnAdd, gbc_btnAdd);
		
		JButton btnEdit = new JButton("Редактировать");
		//+++++++++++++++++ Нажали кнопку редактирования совла +++++++++++++
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!bFrameOwn){//Еще не окрывали диалог или уже закрыли
					sIDOwn = "";
					
					//Узнаем, что выделено, чтобы знать idnOWN
					if(tableSvl.isRowSelected(tableSvl.getSelectedRow())){
						// Remembers both the id and the row object at the moment of clicking. The
						// close handler uses the row object, not the current selection.
						sIDOwn = tableSvl.getValueAt(tableSvl.getSelectedRow(), 0).toString();
						oRowOwn = tm.getDataVector().elementAt(tableSvl.getSelectedRow());
					}
					
					// Without a selected row the id stays empty and the user is asked to pick a
					// row instead.
					if(!"".equals(sIDOwn) && (sIDOwn != null)){
						EventQueue.invokeLater(new Runnable(){
							public void run() {
								try {
									// Passing the row id opens the dialog for an existing
									// co-owner.
									frameEditOwn = new frEditOwn(DBConn, sIdUnion, sIDOwn);
									frameEditOwn.setLocationRelativeTo(null);//Задает позицию окна в центр экрана, если задать null
									frameEditOwn.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
									frameEditOwn.setVisible(true);
									frameEditOwn.addWindowListener(new WindowListener() {
										public void windowOpened(WindowEvent arg0) {}
											public void windowIconified(WindowEvent arg0) {}
											public void windowDeiconified(WindowEvent arg0) {}
											public void windowDeactivated(WindowEvent arg0) {}
											public void windowClosing(WindowEvent arg0) {
										   }
										   public void windowClosed(WindowEvent arg0) {
											   bFrameOwn = false;  
											   
											   //если нажали ОК
											   if(frameEditOwn.bOK){
												   int nRowTm = 0;
												   int iRow = 0;
												   
												   //поиск редактируемой строки в ТаблеМодел по idnOWN
												   boolean bExist = false;
												   // Compares references, not values, so renumbering or
												   // deleting other rows while the dialog is open does
												   // not hide the edited row.
												   for(iRow = 0; (iRow < tm.getRowCount() && !bExist); iRow ++){
													   if(tm.getDataVector().elementAt(iRow) == oRowOwn){
														   nRowTm = iRow; 
														   bExist = true;
													   }
												   }
												   // If the row is no longer in the model, the dialog's
												   // changes are discarded.
												   if(!bExist) return;//строку удалили, пока окно было открыто
												   
												   //удаляем запятую в адресе если что-то осталось
												   if((frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().length() > 0)
														   &&
														   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(",")){
													   frameEditOwn.addPanelAdr.textAreaNekonfAdr.setText(
															   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().substring(0,
																	   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().trim().length() - 1));
												   }
												   
												   //если резиденты в РФ
												   if(frameEditOwn.addPanelAdr.chckbxRF.isSelected()){
													   // Same country and subject normalisation as for a
													   // new co-owner, applied before the summary is
													   // rebuilt.
													   frameEditOwn.addPanelAdr.textFieldCountry.setText("Россия");
												   }else{
													   frameEditOwn.addPanelAdr.chckbxRF.setSelected(false);
													   frameEditOwn.addPanelAdr.textFieldSubjRF.setText("");
												   }
												   
												   String sPrYur = "";
												   
												   String sSVL = GetSvlConcat(frameEditOwn.rdbtnPhiz.isSelected(),
														   frameEditOwn.textFieldFam.getText(),
														   frameEditOwn.textFieldImia.getText(),
														   frameEditOwn.textFieldOtch.getText(),
														   frameEditOwn.textAreaName.getText(),
														   frameEditOwn.addPanelAdr.textFieldCountry.getText(),
														   frameEditOwn.addPanelAdr.textFieldSubjRF.getText(),
														   frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText(),
														   frameEditOwn.addPanelAdr.textAreaKonfAdr.getText()
														   );
												   
												   //Определяем тип - физОП или юрЛицо
												   if(frameEditOwn.rdbtnPhiz.isSelected()){
													   sPrYur = "0";
												   }
												   if(frameEditOwn.rdbtnUr.isSelected()){
													   sPrYur = "1";
												   }
												   
												   System.out.println("sSVL="+sSVL);
												   
												   //Изменяем строку
												   tm.setValueAt(sSVL, nRowTm, 2);
												   // Columns 0 and 1 are not touched, so the row keeps
												   // its id and number; only the summary and the hidden
												   // detail columns are replaced.
												   tm.setValueAt(sPrYur, nRowTm, 3);													   
												   tm.setValueAt(frameEditOwn.textAreaName.getText().toString().trim(), nRowTm, 4);
												   tm.setValueAt(frameEditOwn.textFieldFam.getText().toString().trim(), nRowTm, 5);
												   tm.setValueAt(frameEditOwn.textFieldImia.getText().toString().trim(), nRowTm, 6);
												   tm.setValueAt(frameEditOwn.textFieldOtch.getText().toString().trim(), nRowTm, 7);
												   tm.setValueAt(frameEditOwn.addPanelAdr.textFieldCountry.getText().toString().trim(), nRowTm, 8);
												   tm.setValueAt(frameEditOwn.addPanelAdr.textFieldSubjRF.getText().toString().trim(), nRowTm, 9);
												   tm.setValueAt(frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().toString().trim(), nRowTm, 10);
												   tm.setValueAt(frameEditOwn.addPanelAdr.textAreaKonfAdr.getText().toString().trim(), nRowTm, 11);
											   }
										   }
										   
										   public void windowActivated(WindowEvent arg0) {
											   // Activation fires every time the dialog regains
											   // focus. The flag limits the refill to the first
											   // activation, so later activations do not overwrite
											   // what the user has typed.
											   if(bFrameOwn) return;//поля уже заполнены при первой активации
											   bFrameOwn = true;
											   //Передернуть Радио
											   if("1".equals(tableSvl.getValueAt(tableSvl.getSelectedRow(), 3).toString())){//прЮЛ
												   frameEditOwn.rdbtnUr.setSelected(true);
												   frameEditOwn.textAreaName.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 4).toString());
											   }else{//прФЛ
												   frameEditOwn.rdbtnPhiz.setSelected(true);
												   frameEditOwn.textFieldFam.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 5).toString());
												   frameEditOwn.textFieldImia.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 6).toString());
												   frameEditOwn.textFieldOtch.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 7).toString());
												   // An empty country counts as Russia here: the
												   // resident box is ticked and the subject restored.
												   // Otherwise the box is unticked and the subject is
												   // not copied.
												   if(("Россия".equalsIgnoreCase(tableSvl.getValueAt(tableSvl.getSelectedRow(), 8).toString())) || ("".equalsIgnoreCase(tableSvl.getValueAt(tableSvl.getSelectedRow(), 8).toString()))){
													   frameEditOwn.addPanelAdr.chckbxRF.setSelected(true);
													   frameEditOwn.addPanelAdr.textFieldSubjRF.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 9).toString());
												   }else{
													   frameEditOwn.addPanelAdr.chckbxRF.setSelected(false);
												   }
												   frameEditOwn.addPanelAdr.textFieldCountry.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 8).toString());
												   frameEditOwn.addPanelAdr.textAreaNekonfAdr.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 10).toString());
												   frameEditOwn.addPanelAdr.textAreaKonfAdr.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 11).toString());
												   // Called after the resident box and address texts
												   // are set, so the address panel is laid out for the
												   // restored flag.
												   frameEditOwn.addPanelAdr.ChangePanel();//Поменять Панель адреса согласно значению флажка РФ
											   }
											   // Called for both entity types after the fields are
											   // filled.
											   frameEditOwn.ChangePane();//для формы редактирования
										   }
									});
									
								} catch (Exception e) {
									e.printStackTrace();
									Service.WriteLog("KDL_O_001", "pnlOwn", e.getMessage());

								}
							}
						});
					}else{//Если нет выделения в списке
						// Shown when no row is selected.
						JOptionPane.showMessageDialog(null,"Выберите строку из списка",
								"Внимание", JOptionPane.INFORMATION_MESSAGE);
					}					
				}else{	//уже-таки открыт?
					frameEditOwn.toFront();//поднять на передний план
					frameEditOwn.repaint();//обновить
				}
			}
		});
				
		btnEdit.setMaximumSize(new Dimension(140, 19));
		btnEdit.setMinimumSize(new Dimension(135, 17));
		btnEdit.setPreferredSize(new Dimension(135, 19));
		btnEdit.setFont(btnEdit.getFont().deriveFont(btnEdit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnEdit = new GridBagConstraints();
		gbc_btnEdit.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnEdit.insets = new Insets(0, 0, 5, 0);
		gbc_btnEdit.gridx = 0;
		gbc_btnEdit.gridy = 1;
		panel_1.add(btnEdit, gbc_btnEdit);
		
		JButton btnDel = new JButton("Удалить");
		//+++++++++++++++++ Нажали кнопку удаления совла +++++++++++++++++++++
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int []selected=null;  
				int i = 0;
				
				// getSelectedRows returns indices in ascending order; i starts at the last one,
				// and a value of -1 means nothing is selected.
				selected = tableSvl.getSelectedRows();
                i = selected.length-1;
                if(i >= 0){
                	int n = -1;
                	Object[] options = {"Да", "Нет!"};
                	String sMessageTemp;
                	// For a single row the prompt carries no count; for several rows it names how
                	// many, for example "3 строк".
                	if(selected.length == 1){
                		sMessageTemp = "";
                	}else{
                		sMessageTemp = selected.length + " строк";
                	}
					n = JOptionPane.showOptionDialog(null, "Продолжить удаление " + sMessageTemp + "?",
							"Подтверждение", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					// Index 0 is "Да"; "Нет!" or closing the prompt leaves the table unchanged.
					if(n==0){
						// Removing from the highest index down keeps the lower indices valid. For
						// selected rows 1 and 3, row 3 goes first, then row 1.
						while(i>=0)                {
							tm.removeRow(selected[i]);
							i--;
						} 
						
						//Меняем значение первого и второго столбца таблицы
						int iRow = 0;
						// Rewrites both the id and the row number as 1..n, so ids stay consecutive
						// after a deletion and the next Add continues from n+1.
						for(iRow = 0; iRow < tableSvl.getRowCount(); iRow++){
							tableSvl.setValueAt(Integer.toString(iRow + 1), iRow, 0);
							tableSvl.setValueAt(Integer.toString(iRow + 1), iRow, 1);
						}
					}
                }else{
                	// Shown instead when nothing is selected.
                	Object[] options = {"OK"};
					JOptionPane.showOptionDialog(null, "Выберите строку для удаления",
							"Внимание", JOptionPane.OK_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                }
			}
		});
				
		btnDel.setPreferredSize(new Dimension(95, 19));
		btnDel.setMinimumSize(new Dimension(95, 17));
		btnDel.setMaximumSize(new Dimension(95, 19));
		btnDel.setFont(btnDel.getFont().deriveFont(btnDel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.gridx = 0;
		gbc_btnDel.gridy = 2;
		panel_1.add(btnDel, gbc_btnDel);
		
		//Заполняем combo "вид собственности" и добавляем пустое
		frameFunctions.FillComboBox(DBConn, cmbVidSobstv, DBfunctions.ShifrNumDIC(sShifr, 8));
		// The blank entry comes after the dictionary items. The fill runs only after all three
		// panels exist, because any action it fires reaches ChangeVidSobstv, which touches those
		// panels.
		cmbVidSobstv.addItem("");
		// With no item selected, ChangeVidSobstv receives null and hides all three panels, so the
		// panel starts with nothing shown below the combo.
		cmbVidSobstv.setSelectedIndex(-1);//пусто
		
		//++++++++++++++++++++++++ Отрисовка таблицы ++++++++++++++++++++++++
		Object[][] RowsData = {};

		// Свяжем модель таблицы с таблицей
		tm = new DefaultTableModel(RowsData, ColTitles) {
			// No cell can be edited in place; every change goes through the dialog or the Delete
			// handler.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// Hidden columns keep the raw fields in the model so the Edit dialog can be refilled
		// without a database read.
		tableSvl.setModel(tm);

		// Убираем невидимые столбцы
		
		//скрываем колонку "idn"
		tableSvl.getColumnModel().getColumn(0).setMaxWidth(0);
		// Setting both the minimum and maximum width to zero for columns 0 and 3–11 hides them
		// from view while keeping them in the model and readable through getValueAt.
		tableSvl.getColumnModel().getColumn(0).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
		
		//скрываем колонку "prYUR"
		tableSvl.getColumnModel().getColumn(3).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(3).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
		
		//скрываем колонку "sName"
		tableSvl.getColumnModel().getColumn(4).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(4).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);
		
		//скрываем колонку "F"
		tableSvl.getColumnModel().getColumn(5).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(5).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(5).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(5).setMinWidth(0);
		
		//скрываем колонку "I"
		tableSvl.getColumnModel().getColumn(6).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(6).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(6).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(6).setMinWidth(0);
		
		//скрываем колонку "O"
		tableSvl.getColumnModel().getColumn(7).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(7).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(7).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(7).setMinWidth(0);

		//скрываем колонку "State"
		tableSvl.getColumnModel().getColumn(8).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(8).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(8).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(8).setMinWidth(0);
		
		//скрываем колонку "Subj"
		tableSvl.getColumnModel().getColumn(9).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(9).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(9).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(9).setMinWidth(0);
		
		//скрываем колонку "Nekonf"
		tableSvl.getColumnModel().getColumn(10).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(10).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(10).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(10).setMinWidth(0);
		
		//скрываем колонку "Konf"
		tableSvl.getColumnModel().getColumn(11).setMaxWidth(0);
		tableSvl.getColumnModel().getColumn(11).setMinWidth(0);
		//назначаем максимальную ширину заголовка таблицы
		tableSvl.getTableHeader().getColumnModel().getColumn(11).setMaxWidth(0);
		tableSvl.getTableHeader().getColumnModel().getColumn(11).setMinWidth(0);

		//для столбца НПП выравнивание по центру
		tableSvl.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(60);//ширина
		// The row number column is capped at 60 pixels, leaving the rest of the width to the
		// summary column.
		tableSvl.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(60);//ширина
		// Row numbers are drawn with setCellAlignWordWrap using the "center" argument, and the
		// summary column below uses the same renderer class with "LEFT".
		tableSvl.getColumnModel().getColumn(1).setCellRenderer(new setCellAlignWordWrap("center"));//выравнивание
		
		//отрисовка поля СведенияОСовладельце
		tableSvl.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("LEFT"));

	}
}
