/*
 * Shows and saves one income-source record of table T_DI_331 for a declaration row, in a Swing
 * window. The constructor first reads union and config flags, then builds the form, fills the
 * income-kind list and, when an ID is given, loads the stored row through fillFrame; ChangePane
 * then switches between the personal-details card and the organisation card. Inputs write their
 * current values into the shared sMasFields array on focus loss or selection. The OK handler
 * normalises that array, runs the field checks and writes it to the table by UPDATE or INSERT
 * before committing. View mode, chosen by sMode or the config DISTRMODE, locks the inputs.
 */
package dorleRo;

import BrisaTra.clStartHelp;

import com.toedter.calendar.JDateChooser;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentFilterSum;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import zaldara.fsys;

/**
 * Window over one T_DI_331 row; bEdit and sId_ADD are its public fields and are what a caller can
 * read after the window is disposed.
 */
public class fr331 extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * Set to true only after a successful commit in the OK handler; stays false on Exit, Escape or
	 * a failed save.
	 */
	public Boolean bEdit = false;
	/**
	 * Receives the ID computed for a new row (highest ID plus one) just before the INSERT; stays
	 * empty when an existing row is edited.
	 */
	public String sId_ADD="";
	private JCheckBox chckbxSuprug;
	private JTextField textFieldFam;
	private JTextField textFieldImia;
	private JTextField textFieldOtch;
	private JFormattedTextField ftfSum;
	private JComboBox comboBoxVidInc;
	private JTextArea textAreaDefVidInc;
	private JRadioButton rdbtnUr;
	private JRadioButton rdbtnPhiz;
	private JTextArea textAreaNameOrg;
	
	private JLayeredPane layeredPane;
	private JPanel panelUr; 
	private JPanel panelPhiz; 

	private JTextArea textAreaPrim;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_1;
	private JPanel panel_3;
	private JLabel lblNewLabel_3;
	private JLabel lblNewLabel_5;
	private JLabel lblNewLabel_6;
	private JLabel lblNewLabel_8;
	private JButton btnHelp;
	private JPanel panel_4;
	private JLabel label;
	private JTextField textFieldSrokDI;
	private JPanel panel_YearSumInc;
	private JLabel lblYearSumInc;
	private JButton btnExit;
	
	/**
	 * Address sub-panel placed inside the personal-details card; its check box and fields feed the
	 * IDSTATE, SUBJCODE, NEKONFADR and KONFADR columns.
	 */
	private pnlAddress addPanelAdr;
	//Class
	private kdService Service = new kdService();
	private fsys fkdsys = new fsys();
	private frameFunctions frameFunctions = new frameFunctions();
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private DBfunctions DBfunctions = new DBfunctions();
	private clStartHelp brisaTra = new clStartHelp();
	
	/**
	 * Filled by the first query in the constructor: DISTRMODE "1" forces view mode, and vidvibref
	 * plus urovproved both "1" turn on the year selector.
	 */
	private String sDistrMode, sVidVibRef, sUrovProved;
	/**
	 * Code of this form; used for the dictionary lookups, the field checks and the help topic
	 * name.
	 */
	private String sShifr = "331";
	/**
	 * sID_DI is the parent declaration ID, sId the row being edited (empty or null means a new
	 * row), and sIDUnion is looked up from sID_DI in the constructor.
	 */
	private String sID_DI, sId, sIDUnion;
	private Connection DBConn;
	private String sUser;
	private PreparedStatement pSQLtmp = null;
	private ResultSet rsTmp = null;
	/**
	 * Year read from VBRS.YEARDISVED; stays empty when that column is absent or blank, which hides
	 * the year header, and it is saved as the year whenever the year selector is off.
	 */
	private String sSrokDI="";
	/**
	 * Form values as strings, indexed through GetNumFieldByName; listeners and fillFrame write it,
	 * and the OK handler normalises it, passes it to the field checks and binds most SQL
	 * parameters from it. A slot never written stays null and is bound as SQL null.
	 */
	private String[] sMasFields = new String[55];
	/**
	 * bShow and bStopMessage keep their start values until the last lines of the constructor, so
	 * selection events fired while the form is built and filled do not reach ExecuteControlFields;
	 * bShowPanelYearSumInc is decided once by the first query.
	 */
	private boolean bShow = false, bStopMessage = true, bShowPanelYearSumInc = false;
	/**
	 * Height of the first row of the main grid: 44 when the year selector is shown, 0 so the
	 * hidden row takes no space.
	 */
	private int nHeigthPanelYearSumInc;
	private JScrollPane scrollPane;
	private JComboBox cmbYearSumInc;
	//Function  
	private int GetNumFieldByName(String sNameField){
		// Translates a field name into its slot in sMasFields through the form-331 table in
		// frameFunctions; the OK handler also calls that table directly for the same slots.
		return frameFunctions.GetNumFieldByName_331(sNameField);	  
	}   
	/**
	 * Returns every descendant of the container, depth first, each parent before its own children;
	 * the container itself is not included. Example: a panel holding one inner panel with two
	 * fields yields [inner panel, field, field].
	 */
	public static List<Component> getAllComponents(final Container c) {
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<>();

        for (Component comp : comps) {
            compList.add(comp);
            // Every JComponent is a Container, so the walk also descends into the inner parts of
            // Swing controls such as combo boxes and scroll panes.
            if (comp instanceof Container)
                compList.addAll(getAllComponents((Container) comp));
        }
        return compList;
    }  
	/**
	 * Puts the whole window into read-only mode by walking every component from getAllComponents
	 * and matching by class name: text fields and areas become non-editable, combo boxes, check
	 * boxes, radio buttons and date choosers are disabled, and every JButton is hidden, which is
	 * why the constructor shows btnExit again afterwards.
	 */
	private void ViewMode(Container c){
		List<Component> l = getAllComponents(c);
		for(int i=0;i<l.size();i++){
			// Only the component's own class and its direct superclass are compared, so a class
			// two levels below one of the listed Swing types is not matched.
			String sClassName1 = l.get(i).getClass().getName();
			String sClassName2 = (l.get(i).getClass().getSuperclass()).getName();
			if("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)){
				((JTextField)l.get(i)).setEditable(false);	
			}
			if("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)){
				((JTextArea)l.get(i)).setEditable(false);	
			}
			if("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)){
				((JFormattedTextField)l.get(i)).setEditable(false);	
			}
			if("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2)){
				((JComboBox)l.get(i)).setEditable(false);
				((JComboBox)l.get(i)).setEnabled(false);
			}
			if("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)){
				((JCheckBox)l.get(i)).setEnabled(false);
			}
			if("javax.swing.JRadioButton".equalsIgnoreCase(sClassName1) || "javax.swing.JRadioButton".equalsIgnoreCase(sClassName2)){
				((JRadioButton)l.get(i)).setEnabled(false);
			}
			if("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2)){
				((JDateChooser)l.get(i)).setEnabled(false);
			}
			// Hiding rather than disabling removes OK and Help from the window as well as Exit.
			if("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2)){
				((JButton)l.get(i)).setVisible(false);
			}
		}
	}
	  
	/**
	 * Loads row sId from T_DI_331 into both the widgets and sMasFields, so the array matches the
	 * screen before any edit. A SQL error is logged as KDL_331_002 and the method stops, leaving
	 * later fields as they were.
	 */
	private void fillFrame(){
		try{ 
			String sSQL = "Select ";
			// The schema check lets the same query run against tables with and without YEARSUMINC;
			// the trailing comma joins it to the fixed column list that follows.
			if(Service.IsExistColumn(DBConn, "T_DI_331", "YEARSUMINC")) sSQL = sSQL + "YEARSUMINC,"; 
			sSQL = sSQL +  "SUMINCVID,"+
							 "VIDINC, "+
							 "DEFVIDINC, "+
							 "SOURSINC, "+
							 "FAM,"+
							 "IMIA,"+
							 "OTCH,"+
							 "DATEROJ,"+
							 "IDSTATE, "+
							 "SUBJCODE, "+
							 "NEKONFADR,"+
							 "KONFADR,"+  
					         "PRSUPRUG, "+
					         "PRYURINC, "+
					         "PRIM "+
					         "From T_DI_331 "+
					        "Where ID=?";
			PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
               pSQL.setString(1, sId);
        ResultSet rs = pSQL.executeQuery();
             // Only the first returned row is read.
             rs.next();
             
           // cmbYearSumInc is still editable here, and an editable JComboBox accepts a selected
           // item that is not in its list, so the stored year string shows even though the items
           // are Integer years.
           if(bShowPanelYearSumInc && Service.IsExistColumn(DBConn, "T_DI_331", "YEARSUMINC")){
        	   cmbYearSumInc.setSelectedItem(rs.getString("YEARSUMINC"));
        	   sMasFields[GetNumFieldByName("cmbYearSumInc")] = rs.getString("YEARSUMINC");
           }
		   // The sum goes through DecimalToStr for both the field and the array, so both hold the
		   // same text.
		   ftfSum.setText(DBfunctions.DecimalToStr(rs.getDouble("SUMINCVID")));
		   sMasFields[GetNumFieldByName("ftfSum")] = DBfunctions.DecimalToStr(rs.getDouble("SUMINCVID"));
		   // Selecting the item fires the combo box listener, which stores the kind and may empty
		   // and lock textAreaDefVidInc; the refinement text is therefore set only after this
		   // line, otherwise the listener would wipe it.
		   comboBoxVidInc.setSelectedItem(rs.getString("VIDINC"));
		   sMasFields[GetNumFieldByName("comboBoxVidInc")] = rs.getString("VIDINC");
		   textAreaDefVidInc.setText(rs.getString("DEFVIDINC"));
		   sMasFields[GetNumFieldByName("textAreaDefVidInc")] = rs.getString("DEFVIDINC");
		   // PRYURINC "1" is the legal-entity case and loads only the organisation name from
		   // SOURSINC; any other value loads the person's name and address columns instead.
		   if("1".equals(rs.getString("PRYURINC"))){
			   rdbtnUr.setSelected(true);
			   rdbtnPhiz.setSelected(false);
			   // The constructor calls ChangePane right after fillFrame, and ChangePane rewrites
			   // this slot from the radio buttons ("1" when rdbtnUr is selected), so this value is
			   // replaced before the form is shown.
			   sMasFields[GetNumFieldByName("rdbtnUr")] = "0";
			   textAreaNameOrg.setText(rs.getString("SOURSINC"));
			   sMasFields[GetNumFieldByName("textAreaNameOrg")] = rs.getString("SOURSINC");
		   }else{
			   rdbtnUr.setSelected(false);
			   rdbtnPhiz.setSelected(true);
			   sMasFields[GetNumFieldByName("rdbtnUr")] = "1";
			   textFieldFam.setText(rs.getString("FAM"));
			   sMasFields[GetNumFieldByName("textFieldFam")] = rs.getString("FAM");
			   textFieldImia.setText(rs.getString("IMIA"));
			   sMasFields[GetNumFieldByName("textFieldImia")] = rs.getString("IMIA");
			   textFieldOtch.setText(rs.getString("OTCH"));
			   sMasFields[GetNumFieldByName("textFieldOtch")] = rs.getString("OTCH");
			   // The country check box is ticked only for IDSTATE "643"; in either case the
			   // country text is looked up from the stored ID.
			   if("643".equals(rs.getString("IDSTATE"))){
				   addPanelAdr.chckbxRF.setSelected(true);
				   sMasFields[GetNumFieldByName("chckbxRF")] = "1";
			   }else{
				   addPanelAdr.chckbxRF.setSelected(false);
				   sMasFields[GetNumFieldByName("chckbxRF")] = "0";
			   }  
			   addPanelAdr.textFieldCountry.setText(new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
			   sMasFields[GetNumFieldByName("textFieldCountry")] = new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE"));
			   addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
			   sMasFields[GetNumFieldByName("textFieldSubjRF")] = rs.getString("SUBJCODE");
			   addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
			   sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = rs.getString("NEKONFADR");
			   addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));
			   sMasFields[GetNumFieldByName("textAreaKonfAdr")] = rs.getString("KONFADR");
			   addPanelAdr.ChangePanel();
				}
			// Only a stored "1" writes this slot; any other value leaves the check box clear and
			// the slot as it was, null in a fresh window.
			if("1".equals(rs.getString("PRSUPRUG"))){
				chckbxSuprug.setSelected(true);
				sMasFields[GetNumFieldByName("chckbxSuprug")] = "1";
			  }
			textAreaPrim.setText(rs.getString("PRIM"));
			sMasFields[GetNumFieldByName("textAreaPrim")] = rs.getString("PRIM");
		rs.close();
	pSQL.close();
	}catch (SQLException e) {
		Service.WriteLog("KDL_331_002", "fr331", e.getMessage());
		e.printStackTrace();
	}
	}  
	/**
	 * Passes the labels of the year, sum, income kind, payer type, surname, first name and
	 * organisation name, plus the address panel's subject, country and address labels, through the
	 * same two frameFunctions helpers; the patronymic, refinement and note labels are left out.
	 */
	private void InitLabelsFont(){
	   frameFunctions.SetCheckInitRequared(lblYearSumInc);
	   frameFunctions.SetFontUnderline(lblYearSumInc);
	   frameFunctions.SetCheckInitRequared(lblNewLabel);
	   frameFunctions.SetFontUnderline(lblNewLabel);
	   frameFunctions.SetCheckInitRequared(lblNewLabel_1);
	   frameFunctions.SetFontUnderline(lblNewLabel_1);
	   frameFunctions.SetCheckInitRequared(lblNewLabel_3);
	   frameFunctions.SetFontUnderline(lblNewLabel_3);
	   frameFunctions.SetCheckInitRequared(lblNewLabel_5);
	   frameFunctions.SetFontUnderline(lblNewLabel_5);
	   frameFunctions.SetCheckInitRequared(lblNewLabel_6);
	   frameFunctions.SetFontUnderline(lblNewLabel_6);
	   frameFunctions.SetCheckInitRequared(lblNewLabel_8);
	   frameFunctions.SetFontUnderline(lblNewLabel_8);
	   frameFunctions.SetCheckInitRequared(addPanelAdr.lblSubjRF);
	   frameFunctions.SetFontUnderline(addPanelAdr.lblSubjRF);
	   frameFunctions.SetCheckInitRequared(addPanelAdr.lblCountry);
	   frameFunctions.SetFontUnderline(addPanelAdr.lblCountry);
	   frameFunctions.SetCheckInitRequared(addPanelAdr.lblNekonfAdr);
	   frameFunctions.SetFontUnderline(addPanelAdr.lblNekonfAdr);}
	private void ExecuteControlFields(String sNameField){
		if(!bStopMessage){
		}
	}    
	/**
	 * Switches the cards in the layered pane to match the payer type and records it in sMasFields.
	 * With rdbtnPhiz selected, panelUr (surname, name, patronymic and address) is shown; with
	 * rdbtnUr selected, panelPhiz (organisation name) is shown. With neither selected no card is
	 * switched and the slot is set to "0".
	 */
	private void ChangePane(){
		if(rdbtnPhiz.isSelected()){
			layeredPane.setVisible(true);
			panelUr.setVisible(true);
			panelPhiz.setVisible(false);
			layeredPane.setPosition(panelUr, 0);
			layeredPane.setPosition(panelPhiz, 1);
		}	
		if(rdbtnUr.isSelected()){
			layeredPane.setVisible(true);
			panelPhiz.setVisible(true);
			panelUr.setVisible(false);
			layeredPane.setPosition(panelPhiz, 0);
			layeredPane.setPosition(panelUr, 1);
		}
		// The array stores "1" for rdbtnUr and "0" otherwise; this value is saved as PRYURINC and
		// is read by the soft address check in the OK handler.
		String sTemp;
		if(rdbtnUr.isSelected()){
			sTemp = "1";
		}else{
			sTemp = "0";
		}
		sMasFields[GetNumFieldByName("rdbtnUr")] = sTemp;
		if(bShow){
			ExecuteControlFields("rdbtnUr");
			
		}    
		// revalidate and repaint make the card switch visible at once.
		layeredPane.revalidate();
		layeredPane.repaint();
	}
	/**
	 * Builds the window for one income-source row. sId_prm empty or null means a new row, a
	 * non-empty sFIO_RO switches the header and title to the relative variant, and sMode "VIEW"
	 * opens read-only. The order matters: the first query sets the flags the layout uses, the
	 * address panel needs sIDUnion, the year list needs sSrokDI, and the event flags are released
	 * only at the end.
	 */
	public fr331(Connection DBConn_prm, String sIdDI_prm, String sID_prm, String sFIO, String sFIO_RO, String sUser_prm, String sMode) {
		DBConn = DBConn_prm;
     	sID_DI = sIdDI_prm;
    	sId = sID_prm;
    	sUser = sUser_prm;
    	//ESC
    	this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		this.getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});
		// Bound to Tab and Shift+Tab in the multi-line areas so those keys move focus instead of
		// inserting a tab character; the Shift bit in the event modifiers picks the direction.
		AbstractAction transferFocus = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				if (((e.getModifiers() & ActionEvent.SHIFT_MASK)) != 0){
			             ((Component)e.getSource()).transferFocusBackward();
			         }else{
			             ((Component)e.getSource()).transferFocus();
			         }
			}
		};
		// Bound to F1 near the end of the constructor, once btnHelp exists.
		AbstractAction transferF1 = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnHelp.doClick();
			}
		};   
		// Reads the union ID, the global DISTRMODE and the two VBRS settings for this declaration
		// before any widget exists, since the year row's height and visibility depend on them. A
		// failure is logged as KDL_331_001 and leaves these values null, so the year selector
		// stays off and view mode is not forced by config.
		try {
			pSQLtmp = DBConn.prepareStatement("Select U.IDUNION, (Select DISTRMODE FROM KD_CONFIG) DISTRMODE, "+
																   "V.vidvibref, "+
																   "V.urovproved "+
									               "FROM T_DI D, "+
										                "T_UNION U, "+
										                "VBRS V "+
				                                "where D.IDDI = ? "+
				                                  "and D.IDUNION = U.IDUNION "+
				                                  "and U.IDVBR = V.IDVBR");
			pSQLtmp.setString(1, sID_DI);
			rsTmp = pSQLtmp.executeQuery();
			rsTmp.next();	    
			sIDUnion = rsTmp.getString("IDUNION");
			sDistrMode = rsTmp.getString("DISTRMODE");
			sVidVibRef = rsTmp.getString("vidvibref");
			sUrovProved = rsTmp.getString("urovproved");
			rsTmp.close();
			pSQLtmp.close();
			// Example: vidvibref "1" and urovproved "1" show the year selector; any other pair,
			// nulls included, hides it.
			if("1".equals(sVidVibRef) && "1".equals(sUrovProved)){
				bShowPanelYearSumInc = true;
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_331_001", "fr331", e.getMessage());
			e.printStackTrace();
		}  
		setTitle("Источники дохода");
		setIconImage(Toolkit.getDefaultToolkit().getImage(fr331.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 800, 605);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 27, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{31, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JTextPane textPaneCand = new JTextPane();
		textPaneCand.setFont(new Font("Tahoma", Font.BOLD, 14));
		textPaneCand.setBackground(UIManager.getColor("Button.background"));
		textPaneCand.setEditable(false);
		GridBagConstraints gbc_textPaneCand = new GridBagConstraints();
		gbc_textPaneCand.fill = GridBagConstraints.BOTH;
		gbc_textPaneCand.insets = new Insets(0, 0, 5, 0);
		gbc_textPaneCand.gridx = 0;
		gbc_textPaneCand.gridy = 0;
		panel.add(textPaneCand, gbc_textPaneCand);
		
		JTextPane textPaneCandRO = new JTextPane();
		textPaneCandRO.setFont(new Font("Tahoma", Font.BOLD, 14));
		textPaneCandRO.setBackground(UIManager.getColor("Button.background"));
		textPaneCandRO.setEditable(false);
		StyledDocument doc1 = textPaneCandRO.getStyledDocument();
		SimpleAttributeSet center1 = new SimpleAttributeSet();
		StyleConstants.setAlignment(center1, StyleConstants.ALIGN_CENTER);
		doc1.setParagraphAttributes(0, doc1.getLength(), center1, false);
		GridBagConstraints gbc_textPaneCandRO = new GridBagConstraints();
		gbc_textPaneCandRO.fill = GridBagConstraints.BOTH;
		gbc_textPaneCandRO.gridx = 0;
		gbc_textPaneCandRO.gridy = 1;
		panel.add(textPaneCandRO, gbc_textPaneCandRO);
		
		panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 1;
		contentPane.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{708, 63, 0};
		gbl_panel_4.rowHeights = new int[]{0, 0};
		gbl_panel_4.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		label = new JLabel("Год, за который представляются сведения о доходах:");
		// Clearing the bold and italic bits keeps the default font's other style bits; the same
		// idiom is used for the labels and controls below.
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_4.add(label, gbc_label);
		
		textFieldSrokDI = new JTextField();
		textFieldSrokDI.setFont(new Font("Tahoma", Font.BOLD, 11));
		textFieldSrokDI.setEditable(false);
		textFieldSrokDI.setColumns(10);
		textFieldSrokDI.setBorder(null);
		GridBagConstraints gbc_textFieldSrokDI = new GridBagConstraints();
		gbc_textFieldSrokDI.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSrokDI.gridx = 1;
		gbc_textFieldSrokDI.gridy = 0;
		panel_4.add(textFieldSrokDI, gbc_textFieldSrokDI);
		
		JPanel panel_1 = new JPanel();
		if(bShowPanelYearSumInc){
			nHeigthPanelYearSumInc = 44;
		}else nHeigthPanelYearSumInc = 0;
		panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Источники дохода", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 2;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{159, 241, 137, 142, 0};
		// Row 0 takes the year panel's height, 44 or 0; row 3 holds the payer-type block and is
		// the only row with a vertical weight, so it takes the extra height.
		gbl_panel_1.rowHeights = new int[]{nHeigthPanelYearSumInc, 44, 35, 250, 17, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0};
		panel_1.setLayout(gbl_panel_1);
		
		panel_YearSumInc = new JPanel();
		panel_YearSumInc.setVisible(bShowPanelYearSumInc);
		GridBagConstraints gbc_panel_YearSumInc = new GridBagConstraints();
		gbc_panel_YearSumInc.gridwidth = 3;
		gbc_panel_YearSumInc.insets = new Insets(0, 0, 5, 5);
		gbc_panel_YearSumInc.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_YearSumInc.gridx = 0;
		gbc_panel_YearSumInc.gridy = 0;
		panel_1.add(panel_YearSumInc, gbc_panel_YearSumInc);
		GridBagLayout gbl_panel_YearSumInc = new GridBagLayout();
		gbl_panel_YearSumInc.columnWidths = new int[]{180, 62, 0};
		gbl_panel_YearSumInc.rowHeights = new int[]{37, 0};
		gbl_panel_YearSumInc.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_YearSumInc.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_YearSumInc.setLayout(gbl_panel_YearSumInc);
		
		lblYearSumInc = new JLabel("<html><center>Год, за который представляются<br>сведения о доходах:</center></html>");
		lblYearSumInc.setFont(lblYearSumInc.getFont().deriveFont(lblYearSumInc.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblYearSumInc = new GridBagConstraints();
		gbc_lblYearSumInc.anchor = GridBagConstraints.EAST;
		gbc_lblYearSumInc.insets = new Insets(0, 0, 0, 5);
		gbc_lblYearSumInc.gridx = 0;
		gbc_lblYearSumInc.gridy = 0;
		panel_YearSumInc.add(lblYearSumInc, gbc_lblYearSumInc);
		
		cmbYearSumInc = new JComboBox<Object>();
		// Kept editable until the end of the constructor so fillFrame can select a stored year
		// string that is not one of the Integer items; it is locked afterwards.
		cmbYearSumInc.setEditable(true);
		cmbYearSumInc.setFont(cmbYearSumInc.getFont().deriveFont(cmbYearSumInc.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbYearSumInc.setMinimumSize(new Dimension(50, 20));
		cmbYearSumInc.setPreferredSize(new Dimension(70, 20));
		GridBagConstraints gbc_cmbYearSumInc = new GridBagConstraints();
		gbc_cmbYearSumInc.anchor = GridBagConstraints.WEST;
		gbc_cmbYearSumInc.gridx = 1;
		gbc_cmbYearSumInc.gridy = 0;
		panel_YearSumInc.add(cmbYearSumInc, gbc_cmbYearSumInc);
		
		lblNewLabel = new JLabel("Сумма дохода (руб.):");
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 1;
		panel_1.add(lblNewLabel, gbc_lblNewLabel);
		
		ftfSum = new JFormattedTextField();
		AbstractDocument pDocSum = (AbstractDocument)ftfSum.getDocument();
		pDocSum.setDocumentFilter(new DocumentFilterSum(15, 2));
		ftfSum.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {}
			@Override
			public void focusLost(FocusEvent arg0) {
				// Whitespace is stripped before storing, so a display such as "12 500" is kept as
				// "12500".
				sMasFields[GetNumFieldByName("ftfSum")] = ftfSum.getText().toString().replaceAll("\\s+", "");
				ExecuteControlFields("ftfSum");
			}
		});
		GridBagConstraints gbc_ftfSum = new GridBagConstraints();
		gbc_ftfSum.insets = new Insets(0, 0, 5, 5);
		gbc_ftfSum.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfSum.gridx = 1;
		gbc_ftfSum.gridy = 1;
		panel_1.add(ftfSum, gbc_ftfSum);
		
		// Kept hidden; its slot changes only through this listener or a loaded PRSUPRUG of "1",
		// and it is saved as PRSUPRUG.
		chckbxSuprug = new JCheckBox("<html>Доход супруги (супруги)</html>");
		chckbxSuprug.setVisible(false);
		ActionListener  actionListenerchckbxSuprug = new ActionListener() {
		  @Override
		  public void actionPerformed(ActionEvent e) {
			String sTemp;
			if(chckbxSuprug.isSelected()){
				sTemp = "1";
			}else{
				sTemp = "0";
			}
			sMasFields[GetNumFieldByName("chckbxSuprug")] = sTemp;
			if(bShow){
				ExecuteControlFields("chckbxSuprug");
			}   
		  }
		};
		chckbxSuprug.addActionListener(actionListenerchckbxSuprug);
		chckbxSuprug.setAlignmentY(Component.TOP_ALIGNMENT);
		chckbxSuprug.setFont(chckbxSuprug.getFont().deriveFont(chckbxSuprug.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxSuprug = new GridBagConstraints();
		gbc_chckbxSuprug.gridwidth = 2;
		gbc_chckbxSuprug.fill = GridBagConstraints.HORIZONTAL;
		gbc_chckbxSuprug.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxSuprug.gridx = 2;
		gbc_chckbxSuprug.gridy = 1;
		panel_1.add(chckbxSuprug, gbc_chckbxSuprug);
		chckbxSuprug.setVerticalAlignment(SwingConstants.TOP);
		
		lblNewLabel_1 = new JLabel("<html><center>Вид источника выплаты дохода:</center></html>");
		lblNewLabel_1.setFont(lblNewLabel_1.getFont().deriveFont(lblNewLabel_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 2;
		panel_1.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		comboBoxVidInc = new JComboBox<Object>();
		comboBoxVidInc.setFont(comboBoxVidInc.getFont().deriveFont(comboBoxVidInc.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// On each selection the kind is stored, then its internal code is looked up in dictionary
		// ShifrNumDIC(sShifr, 6): only the code equal to GetVnKod(sShifr, 6) unlocks the
		// refinement area, any other code empties and locks it. When the lookup returns null or
		// empty, the area keeps its current state.
		ActionListener  actionListenerComboBox = new ActionListener() {
			  @Override
			  public void actionPerformed(ActionEvent e) {
				String sTemp = (String)(((JComboBox<?>) e.getSource()).getSelectedItem());
				sMasFields[GetNumFieldByName("comboBoxVidInc")] = sTemp;
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sMasFields[GetNumFieldByName("comboBoxVidInc")], DBfunctions.ShifrNumDIC(sShifr, 6));  
				if(!"".equals(sVnCode) && sVnCode!=null){        
					if(sVnCode.equals(DBfunctions.GetVnKod(sShifr, 6))){
						textAreaDefVidInc.setEditable(true);
						textAreaDefVidInc.setBackground(Color.WHITE);
					}else{	
					    textAreaDefVidInc.setBackground(frameFunctions.GetDisableColorDef());
					    textAreaDefVidInc.setText("");
					    textAreaDefVidInc.setEditable(false);
					}
				}
				if(bShow){
					ExecuteControlFields("comboBoxVidInc");
				}    
			  }
			};
			comboBoxVidInc.addActionListener(actionListenerComboBox);
		comboBoxVidInc.setBackground(Color.WHITE);
		GridBagConstraints gbc_comboBoxVidInc = new GridBagConstraints();
		gbc_comboBoxVidInc.insets = new Insets(0, 0, 5, 5);
		gbc_comboBoxVidInc.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxVidInc.gridx = 1;
		gbc_comboBoxVidInc.gridy = 2;
		panel_1.add(comboBoxVidInc, gbc_comboBoxVidInc);
		
		JLabel lblNewLabel_2 = new JLabel("<html><center>Уточнение вида источника выплаты дохода:</center></html>");
		lblNewLabel_2.setPreferredSize(new Dimension(170, 48));
		lblNewLabel_2.setMinimumSize(new Dimension(170, 48));
		lblNewLabel_2.setFont(lblNewLabel_2.getFont().deriveFont(lblNewLabel_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 2;
		gbc_lblNewLabel_2.gridy = 2;
		panel_1.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(100, 16));
		scrollPane.setMinimumSize(new Dimension(100, 16));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 3;
		gbc_scrollPane.gridy = 2;
		panel_1.add(scrollPane, gbc_scrollPane);
		
		textAreaDefVidInc = new JTextArea();
		scrollPane.setViewportView(textAreaDefVidInc);
		textAreaDefVidInc.setWrapStyleWord(true);
		textAreaDefVidInc.setLineWrap(true);
		AbstractDocument pDocMestoRab = (AbstractDocument)textAreaDefVidInc.getDocument();
		pDocMestoRab.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefVidInc.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "transferFocus");
		textAreaDefVidInc.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaDefVidInc.getActionMap().put("transferFocus", transferFocus);
		textAreaDefVidInc.getActionMap().put("BackTab", transferFocus);
		textAreaDefVidInc.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {
			}
			@Override
			public void focusLost(FocusEvent arg0) {
				// Trimmed before storing, so an area holding only spaces is stored as an empty
				// string, which the OK handler treats as empty.
				sMasFields[GetNumFieldByName("textAreaDefVidInc")] = textAreaDefVidInc.getText().toString().trim();
				ExecuteControlFields("textAreaDefVidInc");
			}
		});
		textAreaDefVidInc.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		
		panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Наименование источника выплаты дохода ", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.gridwidth = 4;
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 3;
		panel_1.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		lblNewLabel_3 = new JLabel("Источником выплаты является:");
		lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 0;
		panel_3.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		// Shared by both radio buttons; the ButtonGroup below keeps at most one of them selected.
		ActionListener actionListenerRDbtns = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	ChangePane();
		    }
		}; 
		rdbtnUr = new JRadioButton("юридическое лицо");
		rdbtnUr.setFont(rdbtnUr.getFont().deriveFont(rdbtnUr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnUr = new GridBagConstraints();
		gbc_rdbtnUr.anchor = GridBagConstraints.WEST;
		gbc_rdbtnUr.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnUr.gridx = 1;
		gbc_rdbtnUr.gridy = 0;
		panel_3.add(rdbtnUr, gbc_rdbtnUr);
		
		rdbtnPhiz = new JRadioButton("физическое лицо");

		// Создание групп радио-кнопок - выбрать только одну
		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnUr);
		bg.add(rdbtnPhiz);
		// Add actionListeners
		rdbtnUr.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.setFont(rdbtnPhiz.getFont().deriveFont(rdbtnPhiz.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnPhiz = new GridBagConstraints();
		gbc_rdbtnPhiz.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnPhiz.anchor = GridBagConstraints.WEST;
		gbc_rdbtnPhiz.gridx = 1;
		gbc_rdbtnPhiz.gridy = 1;
		panel_3.add(rdbtnPhiz, gbc_rdbtnPhiz);
		
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.gridwidth = 3;
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 2;
		panel_3.add(layeredPane, gbc_layeredPane);
		// CardLayout sizes each card to the whole pane; ChangePane chooses the card by visibility
		// and layer position, and the card names given below are not used elsewhere in this class.
		layeredPane.setLayout(new CardLayout(0, 0));
		
		panelUr = new JPanel();
		layeredPane.add(panelUr, "name_14008973530434");
		GridBagLayout gbl_panelUr = new GridBagLayout();
		gbl_panelUr.columnWidths = new int[]{0, 164, 56, 156, 90, 181, 0, 0};
		gbl_panelUr.rowHeights = new int[]{0, 130, 0};
		gbl_panelUr.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelUr.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelUr.setLayout(gbl_panelUr);
		
		lblNewLabel_5 = new JLabel("Фамилия:");
		lblNewLabel_5.setFont(lblNewLabel_5.getFont().deriveFont(lblNewLabel_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 0;
		panelUr.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		textFieldFam = new JTextField();
		AbstractDocument pDocFam = (AbstractDocument)textFieldFam.getDocument();
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
		textFieldFam.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {}
			@Override
			public void focusLost(FocusEvent arg0) {
				sMasFields[GetNumFieldByName("textFieldFam")] = textFieldFam.getText().toString().trim();
				ExecuteControlFields("textFieldFam");
			}
		});
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panelUr.add(textFieldFam, gbc_textFieldFam);
		textFieldFam.setColumns(10);
		
		lblNewLabel_6 = new JLabel("Имя:");
		lblNewLabel_6.setFont(lblNewLabel_6.getFont().deriveFont(lblNewLabel_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_6.gridx = 2;
		gbc_lblNewLabel_6.gridy = 0;
		panelUr.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		textFieldImia = new JTextField();
		AbstractDocument pDocImia = (AbstractDocument)textFieldImia.getDocument();
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldImia.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {}
			@Override
			public void focusLost(FocusEvent arg0) {
				sMasFields[GetNumFieldByName("textFieldImia")] = textFieldImia.getText().toString().trim();
				ExecuteControlFields("textFieldImia");
			}
		});
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.gridx = 3;
		gbc_textFieldImia.gridy = 0;
		panelUr.add(textFieldImia, gbc_textFieldImia);
		textFieldImia.setColumns(10);
		
		JLabel lblNewLabel_7 = new JLabel("Отчество:");
		lblNewLabel_7.setFont(lblNewLabel_7.getFont().deriveFont(lblNewLabel_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
		gbc_lblNewLabel_7.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_7.gridx = 4;
		gbc_lblNewLabel_7.gridy = 0;
		panelUr.add(lblNewLabel_7, gbc_lblNewLabel_7);
		
		textFieldOtch = new JTextField();
		AbstractDocument pDocOtch = (AbstractDocument)textFieldOtch.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldOtch.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {}
			@Override
			public void focusLost(FocusEvent arg0) {
				sMasFields[GetNumFieldByName("textFieldOtch")] = textFieldOtch.getText().toString().trim();
				ExecuteControlFields("textFieldOtch");
			}
		});
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.gridx = 5;
		gbc_textFieldOtch.gridy = 0;
		panelUr.add(textFieldOtch, gbc_textFieldOtch);
		textFieldOtch.setColumns(10);
		
	    JPanel panel_Adr = new JPanel();
	    panel_Adr.setMinimumSize(new Dimension(10, 100));
		panel_Adr.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Адрес места жительства (регистрации)", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(49, 106, 197)));
		GridBagConstraints gbc_panel_Adr = new GridBagConstraints();
		gbc_panel_Adr.insets = new Insets(0, 0, 0, 5);
		gbc_panel_Adr.gridwidth = 7;
		gbc_panel_Adr.fill = GridBagConstraints.BOTH;
		gbc_panel_Adr.gridx = 0;
		gbc_panel_Adr.gridy = 1;
		panelUr.add(panel_Adr, gbc_panel_Adr);
		panel_Adr.setLayout(new CardLayout(0, 0));
	    
	    // Built with the union ID from the first query; fillFrame and the OK handler read and
	    // write its check box and text fields directly.
	    addPanelAdr = new pnlAddress(DBConn, sIDUnion, null);
		if(addPanelAdr!=null){
		 panel_Adr.add(addPanelAdr, "pnlAddress");
		 addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
		 addPanelAdr.setVisible(true);
		 addPanelAdr.validate();
		 
		 // The address panel's three inputs only update sMasFields on focus loss and never call
		 // ExecuteControlFields; the OK handler reads them again before checking, so a value typed
		 // without leaving the field is still saved.
		 AbstractDocument pDocSubjRF = (AbstractDocument)addPanelAdr.textFieldSubjRF.getDocument();
		 pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
		 addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {}
				@Override
				public void focusLost(FocusEvent arg0) {
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().toString().trim();
				}
			});
		 AbstractDocument pDocNekonfAdr = (AbstractDocument)addPanelAdr.textAreaNekonfAdr.getDocument();
		 pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		 addPanelAdr.textAreaNekonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {}
				@Override
				public void focusLost(FocusEvent arg0) {
					sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText().toString().trim();
				}
			});
		 AbstractDocument pDocKonfAdr = (AbstractDocument)addPanelAdr.textAreaKonfAdr.getDocument();
		 pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		 addPanelAdr.textAreaKonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {}
				@Override
				public void focusLost(FocusEvent arg0) {
					sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText().toString().trim();
				}
			});
		}else{
			System.out.println("Panel dorleRo.pnlAddress not created");
		}
		
		// This card holds only the organisation name and is the one ChangePane shows when rdbtnUr
		// is selected.
		panelPhiz = new JPanel();
		layeredPane.add(panelPhiz, "name_14041477450625");
		GridBagLayout gbl_panelPhiz = new GridBagLayout();
		gbl_panelPhiz.columnWidths = new int[]{0, 0, 0};
		gbl_panelPhiz.rowHeights = new int[]{46, 0};
		gbl_panelPhiz.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panelPhiz.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelPhiz.setLayout(gbl_panelPhiz);
		
		lblNewLabel_8 = new JLabel("Наименование организации:");
		lblNewLabel_8.setFont(lblNewLabel_8.getFont().deriveFont(lblNewLabel_8.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_8 = new GridBagConstraints();
		gbc_lblNewLabel_8.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_8.gridx = 0;
		gbc_lblNewLabel_8.gridy = 0;
		panelPhiz.add(lblNewLabel_8, gbc_lblNewLabel_8);
		
		textAreaNameOrg = new JTextArea();
		AbstractDocument pDocNameOrg = (AbstractDocument)textAreaNameOrg.getDocument();
		pDocNameOrg.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaNameOrg.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "transferFocus");
		textAreaNameOrg.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaNameOrg.getActionMap().put("transferFocus", transferFocus);
		textAreaNameOrg.getActionMap().put("BackTab", transferFocus);
		textAreaNameOrg.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {}
			@Override
			public void focusLost(FocusEvent arg0) {
				sMasFields[GetNumFieldByName("textAreaNameOrg")] = textAreaNameOrg.getText().toString().trim();
				ExecuteControlFields("textAreaNameOrg");
			}
		});
		textAreaNameOrg.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaNameOrg = new GridBagConstraints();
		gbc_textAreaNameOrg.fill = GridBagConstraints.BOTH;
		gbc_textAreaNameOrg.gridx = 1;
		gbc_textAreaNameOrg.gridy = 0;
		panelPhiz.add(textAreaNameOrg, gbc_textAreaNameOrg);
		
		JLabel lblNewLabel_4 = new JLabel("Примечание:");
		lblNewLabel_4.setFont(lblNewLabel_4.getFont().deriveFont(lblNewLabel_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 4;
		panel_1.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		textAreaPrim = new JTextArea();
		AbstractDocument pDocPrim = (AbstractDocument)textAreaPrim.getDocument();
		pDocPrim.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "transferFocus");
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaPrim.getActionMap().put("transferFocus", transferFocus);
		textAreaPrim.getActionMap().put("BackTab", transferFocus);
		textAreaPrim.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {}
			@Override
			public void focusLost(FocusEvent arg0) {
				sMasFields[GetNumFieldByName("textAreaPrim")] = textAreaPrim.getText().toString().trim();
				ExecuteControlFields("textAreaPrim");
			}
		});
		textAreaPrim.setLineWrap(true);
		textAreaPrim.setWrapStyleWord(true);
		textAreaPrim.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaPrim = new GridBagConstraints();
		gbc_textAreaPrim.gridwidth = 3;
		gbc_textAreaPrim.fill = GridBagConstraints.BOTH;
		gbc_textAreaPrim.gridx = 1;
		gbc_textAreaPrim.gridy = 4;
		panel_1.add(textAreaPrim, gbc_textAreaPrim);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 3;
		contentPane.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JButton btnOK = new JButton("OK");
		// Saving runs in four stages: bring sMasFields in line with the chosen options, run the
		// form-331 field checks (errors stop the save), run two soft checks that ask whether to
		// continue, then UPDATE or INSERT the row and commit.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				boolean bContinue = true;
		        String sErrMessage = "";	
		        //если выбран вид, не требующий уточнения, - очистить поле ввода уточнения
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sMasFields[GetNumFieldByName("comboBoxVidInc")], DBfunctions.ShifrNumDIC(sShifr, 6));  
				if(!"".equals(sVnCode) && sVnCode!=null){        
					if(!sVnCode.equals(DBfunctions.GetVnKod(sShifr, 6))){
						if(!"".equals(sMasFields[GetNumFieldByName("textAreaDefVidInc")]) && sMasFields[GetNumFieldByName("textAreaDefVidInc")]!=null){
							sMasFields[GetNumFieldByName("textAreaDefVidInc")] = "";
						}
					}
				}
				
				//YearSumInc
				if(bShowPanelYearSumInc){
					if(cmbYearSumInc.getSelectedItem()!=null){
						sMasFields[GetNumFieldByName("cmbYearSumInc")] = cmbYearSumInc.getSelectedItem().toString();	
					}else sMasFields[GetNumFieldByName("cmbYearSumInc")] = "";
				}else{
					sMasFields[GetNumFieldByName("cmbYearSumInc")] = sSrokDI;
				}
				//address
				if(addPanelAdr.chckbxRF.isSelected()){
					sMasFields[GetNumFieldByName("textFieldCountry")] = "Россия";
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().trim();
				}else{
					sMasFields[GetNumFieldByName("textFieldCountry")] = addPanelAdr.textFieldCountry.getText().trim();
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
					addPanelAdr.textFieldSubjRF.setText("");
				}

				if(addPanelAdr.chckbxRF.isSelected()){
					sMasFields[GetNumFieldByName("chckbxRF")] = "1";
				} else{
					sMasFields[GetNumFieldByName("chckbxRF")] = "0";
				}
				sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText().trim();

				sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText().trim();
				//ur
				if(rdbtnUr.isSelected()){
					sMasFields[GetNumFieldByName("textFieldFam")] = "";
					sMasFields[GetNumFieldByName("textFieldImia")] = "";
					sMasFields[GetNumFieldByName("textFieldOtch")] = "";
					sMasFields[GetNumFieldByName("textFieldCountry")] = "";
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
					sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = "";
					sMasFields[GetNumFieldByName("textAreaKonfAdr")] = "";
				}else{
					sMasFields[GetNumFieldByName("textAreaNameOrg")] = "";
				}
				//Control Fields
				if(bContinue){
			    // Only an empty string from ControlShifrFields lets the save go on; any other text
			    // is shown as a list of errors and the save stops.
			    sErrMessage = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true);
			    if(!"".equals(sErrMessage)){
				    Object[] options = { "OK" };
					// The dialog offers a single option, and whatever the user does the save is
					// stopped.
					JOptionPane.showOptionDialog(fr331.this,"Обнаружены ошибки заполнения сведений об источниках дохода:\n"+sErrMessage+".", "Внимание", 
												 JOptionPane.YES_NO_OPTION, 
												 JOptionPane.QUESTION_MESSAGE, 
											     null, 
											     options, 
											     options[0]);	
				    bContinue=false;
				}}
				//если все проверки выше прошли успешно
	            if(bContinue){
	    			String sExtErrMessage = "";
	    			// Soft checks: a missing income kind and, for a payer other than a legal
	    			// entity, a missing address text are collected into one message joined by ";"
	    			// and a line break.
	    			if("".equals(sMasFields[frameFunctions.GetNumFieldByName_331("comboBoxVidInc")]) || sMasFields[frameFunctions.GetNumFieldByName_331("comboBoxVidInc")]==null){
	    				sExtErrMessage = "Поле Вид источника дохода не заполнено";
	    			}
	    			// Reads the slot set by ChangePane, where "1" means rdbtnUr was selected when
	    			// the card was last switched.
	    			if(!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_331("rdbtnUr")])){
	    				if("".equals(sMasFields[frameFunctions.GetNumFieldByName_331("textAreaNekonfAdr")]) || sMasFields[frameFunctions.GetNumFieldByName_331("textAreaNekonfAdr")]==null){
	    					if(!"".equals(sExtErrMessage) && sExtErrMessage!=null){
	    						sExtErrMessage = sExtErrMessage+";"+ '\n'+
	    						                "Поле Место жительства (регистрации) лица - источника выплаты дохода не заполнено";
	    					}else{
	    						sExtErrMessage = "Поле Место жительства (регистрации) лица - источника выплаты дохода не заполнено";
	    					}
	    				}
	    			}
		    			if(!"".equals(sExtErrMessage) && sExtErrMessage!=null){
		    				Object[] options = { "Да", "Нет", "Отменить" };
		    				int n = JOptionPane.showOptionDialog(fr331.this,
		    					sExtErrMessage+".\n\n"+"Продолжить сохранение?", "Внимание", 
		    							                                        JOptionPane.YES_NO_OPTION, 
		    											                        JOptionPane.QUESTION_MESSAGE, 
		    											                        null, 
		    											                        options, 
		    											                        options[0]);
		    				      			// Only the first option, "Да", continues; "Нет",
		    				      			// "Отменить" and closing the dialog, which returns -1,
		    				      			// all cancel the save.
		    				      			if(n!=0){
		    				      				bContinue=false;
		    				      			}	
		    			}
	    		}
				if (bContinue) {
					try {
						int nParamIndex; int nNumPP=1; 
						PreparedStatement pstSQL1;
						// Checked once here so the SQL text and the parameter binding below agree
						// on whether the year placeholder exists.
						boolean bYearCol = Service.IsExistColumn(DBConn, "T_DI_331", "YEARSUMINC");
						// A non-empty sId updates that row and stamps DATE_EDIT and USER_EDIT;
						// otherwise a new row is inserted with DATE_ADD and USER_ADD.
						if (!"".equals(sId) && sId != null) {
							pstSQL1 = DBConn.prepareStatement("Update T_DI_331 Set " + (bYearCol ? "YEARSUMINC = ?, " : "") + "SUMINCVID = ?,"
									+ "VIDINC = ?, DEFVIDINC = ?, SOURSINC = ?, FAM = ?,IMIA = ?,OTCH = ?,"
									+ "IDSTATE = ?, SUBJCODE = ?, NEKONFADR = ?,KONFADR = ?,"
									+ "PRSUPRUG = ?, PRYURINC = ?, PRIM = ?, "
									+ "DATE_EDIT = CURRENT_TIMESTAMP, "+ "USER_EDIT = ? " + "Where ID=?");
						} else {
							// The new row's NUMPP is one past the highest NUMPP under the same
							// IDDI, or 1 when the declaration has no rows yet, because nvl turns
							// the missing maximum into 0.
							PreparedStatement SQLtmp = DBConn.prepareStatement(
									"(select nvl((select max(numpp) from T_DI_331 where IDDI=?), 0)+1 from dual)");
							SQLtmp.setString(1, sID_DI);
							ResultSet rs1 = SQLtmp.executeQuery();
							rs1.next();
							nNumPP = rs1.getInt(1);
							rs1.close();
							SQLtmp.close();
							// The new ID is one past the highest ID in the whole table, read as a
							// string into sId_ADD. Example: rows with IDs 7 and 12 give 13.
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_DI_331), 0)+1 from dual)");
							rs1 = SQLtmp.executeQuery();
							rs1.next();
							sId_ADD = rs1.getString(1);
							rs1.close();
							SQLtmp.close();
							pstSQL1 = DBConn.prepareStatement(
									"Insert Into T_DI_331 (ID, IDDI, NUMPP, " + (bYearCol ? "YEARSUMINC, " : "") + "SUMINCVID,"
									+ "VIDINC, DEFVIDINC, SOURSINC, FAM,IMIA,OTCH,"
									+ "IDSTATE, SUBJCODE, NEKONFADR,KONFADR," + 
									"PRSUPRUG, PRYURINC, PRIM, " + 
									"DATE_ADD, USER_ADD )values (?,?,?, " + (bYearCol ? "?, " : "") + "?, ?," + 
									"?, ?, ?," +
									"?,?,?,?,?,?, " + 
									"?,?,?, CURRENT_TIMESTAMP, ?)");
						}
						// Parameters are bound by a running index so the optional year placeholder
						// shifts everything after it. Insert with the year column: ID, IDDI, NUMPP
						// at 1–3, year at 4, sum, kind and refinement at 5–7, the eight source
						// columns at 8–15, PRSUPRUG, PRYURINC, PRIM at 16–18, USER_ADD at 19.
						// Update without it: 1–3, then 4–11, 12–14, USER_EDIT at 15, ID at 16.
						nParamIndex = 1;
						if ("".equals(sId) || sId == null) {
							pstSQL1.setString(nParamIndex, sId_ADD);
							nParamIndex++;
							pstSQL1.setString(nParamIndex, sID_DI);
							nParamIndex++;
							pstSQL1.setInt(nParamIndex, nNumPP);
							nParamIndex++;
						}

						if (bYearCol) {
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbYearSumInc")]);
							nParamIndex++;
						}
						pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("ftfSum")]);
						nParamIndex++;
						pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("comboBoxVidInc")]);
						nParamIndex++;
						pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textAreaDefVidInc")]);
						nParamIndex++;

						// For a legal entity only SOURSINC gets a value and the seven personal and
						// address columns are null; for a person SOURSINC is null.
						if (rdbtnUr.isSelected()) { 
							/*SOURSINC*/pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textAreaNameOrg")]);nParamIndex++;
							/*FAM*/pstSQL1.setString(nParamIndex, null);nParamIndex++;
							/*IMIA*/pstSQL1.setString(nParamIndex, null);nParamIndex++;
							/*OTCH*/pstSQL1.setString(nParamIndex, null);nParamIndex++;
							/*IDSTATE*/pstSQL1.setString(nParamIndex, null); nParamIndex++; 
							/*SUBJCODE*/pstSQL1.setString(nParamIndex, null); nParamIndex++; 
							/*NEKONFADR*/pstSQL1.setString(nParamIndex, null); nParamIndex++; 
							/*KONFADR*/pstSQL1.setString(nParamIndex, null); nParamIndex++; 
						} else {
							/*SOURSINC*/pstSQL1.setString(nParamIndex, null);nParamIndex++;
							/*FAM*/pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textFieldFam")]);nParamIndex++;
							/*IMIA*/pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textFieldImia")]);nParamIndex++;
							/*OTCH*/pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textFieldOtch")]);nParamIndex++;

								// The country is stored as the ID looked up from the country name
								// in the array; a null or empty lookup stores null. The same
								// lookup may run up to three times with the same arguments.
								if(!"".equals(DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")]))
										&& DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")])!=null)
								{pstSQL1.setString(nParamIndex,DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")]));} 
								else
							pstSQL1.setString(nParamIndex, null);
						    nParamIndex++;
						    /*SUBJCODE*/pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textFieldSubjRF")]);nParamIndex++;
							/*NEKONFADR*/pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textAreaNekonfAdr")]);nParamIndex++;
							/*KONFADR*/pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textAreaKonfAdr")]);nParamIndex++;
						}
						pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("chckbxSuprug")]);
						nParamIndex++;
						pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("rdbtnUr")]);
						nParamIndex++; 
						pstSQL1.setString(nParamIndex,sMasFields[GetNumFieldByName("textAreaPrim")]);
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sUser);
						nParamIndex++;

						if (!"".equals(sId) && sId != null) {
							pstSQL1.setString(nParamIndex, sId);
						}
						pstSQL1.executeUpdate();
						pstSQL1.close();

						// The commit comes before bEdit, the success message and dispose, so none
						// of them happen if it throws.
						DBConn.commit(); // commit for all
						bEdit=true;
						JOptionPane.showMessageDialog(fr331.this,"Сведения сохранены", "Внимание",JOptionPane.PLAIN_MESSAGE);
						dispose();
					} catch (SQLException e) {
						e.printStackTrace();
						Service.WriteLog("KDL_331_003", "fr331", e.getMessage());
						JOptionPane.showMessageDialog(fr331.this, "Ошибка сохранения сведений:\n" + e.getMessage(), "Внимание", JOptionPane.ERROR_MESSAGE);
					}
			}
		}
	});//End btnOK
		
		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the help topic named "shifr_" plus sShifr; F1 reaches the same handler
				// through transferF1.
				brisaTra.ViewBrisaTra("shifr_"+sShifr); //shifr_331
			}
		});
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel_2.add(btnHelp, gbc_btnHelp);
		
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_2.add(btnOK, gbc_btnOK);
		
		btnExit = new JButton("Выход");
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose(); 
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);

		// With no relative name, the candidate name is centred alone and the second pane is
		// hidden; with a relative name, the candidate line becomes a grey, left-aligned caption
		// and the relative's name takes the centred second pane.
		textPaneCand.setText(sFIO);
		if (!"".equals(sFIO_RO) && sFIO_RO != null) { 
			int nLength = textPaneCand.getText().length();
			String sSpaces = " ";
			// Pads with one space plus one per character the name is short of 75. Example: a
			// 30-character name gives 1 + 45 = 46 spaces; a name of 75 characters or more gets a
			// single space.
			for (int i = 75; i > nLength; i--) {
				sSpaces = sSpaces + " ";
			}     
			textPaneCand.setText("Кандидат: " + sSpaces + sFIO);
			textPaneCand.setFont(new Font("Tahoma", Font.BOLD, 12));
			textPaneCand.setForeground(Color.gray);
			StyledDocument doc = textPaneCand.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_LEFT);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);

			textPaneCandRO.setText(sFIO_RO);
			textPaneCandRO.setFont(new Font("Tahoma", Font.BOLD, 14));

			setTitle(getTitle() + " родственника кандидата");
		} else {
			StyledDocument doc = textPaneCand.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);
			textPaneCandRO.setVisible(false);
			setTitle(getTitle() + " кандидата");
		}
		
		// The declaration year is read only when VBRS has the YEARDISVED column; a blank stored
		// value keeps sSrokDI empty.
		if(Service.IsExistColumn(DBConn, "VBRS", "YEARDISVED")){
         	try {   
         		PreparedStatement pSQLtmp = DBConn.prepareStatement("Select V.YEARDISVED From VBRS V, T_UNION U Where V.IDVBR = U.IDVBR and U.IDUNION = ?");
                 pSQLtmp.setString(1, sIDUnion);      
			ResultSet rs1 = pSQLtmp.executeQuery();     
			rs1.next();
				if(!"".equals(rs1.getString("YEARDISVED")) && rs1.getString("YEARDISVED")!=null){
					sSrokDI = rs1.getString("YEARDISVED");
				} 
			rs1.close();
         	pSQLtmp.close(); 
			
		} catch (SQLException e) {
			Service.WriteLog("KDL_PDP_007","pnl_DI", e.getMessage());
			e.printStackTrace();
		} 
	}	
		// With no year the header label and field are hidden instead of showing an empty value.
		if (!"".equals(sSrokDI) && sSrokDI != null) {
			textFieldSrokDI.setText(sSrokDI);
		} else {
			label.setVisible(false);
			textFieldSrokDI.setVisible(false);
		}
		// The list is filled first and then set to no selection, so a new record starts without a
		// kind and fillFrame's setSelectedItem can pick the stored one.
		frameFunctions.FillComboBox(DBConn, comboBoxVidInc, DBfunctions.ShifrNumDIC(sShifr,6));
		comboBoxVidInc.setSelectedIndex(-1);
     	
     	if(bShowPanelYearSumInc){
     		// The selectable years come from f_GetYearsPeriod with sSrokDI, so the YEARDISVED read
     		// above has to run first.
     		ArrayList<Integer> arYears = fkdsys.f_GetYearsPeriod(sSrokDI);
     		for(int nIndex=0; nIndex<arYears.size(); nIndex++){
     			cmbYearSumInc.addItem(arYears.get(nIndex));
     		}
     	}
		
		// Edit: fillFrame loads the stored row. New: the legal-entity button is preselected, so a
		// new record opens on the organisation-name card.
		if (!"".equals(sId) && sId != null) {
			fillFrame();
		} else {
			rdbtnUr.setSelected(true);
			rdbtnPhiz.setSelected(false);
		}
		
		// Runs in both cases to show the card for the current payer type and write the rdbtnUr
		// slot.
		ChangePane();
		InitLabelsFont();
		
		//View mode
		if("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode)){
			ViewMode(this);
			btnExit.setVisible(true);
		}
		
		ActionMap actionMap = this.getRootPane().getActionMap();
		InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// F1 clicks the help button from anywhere in the window.
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);
		
		// Locked only now, after fillFrame has selected the stored year; from here on only listed
		// years can be picked.
		if(bShowPanelYearSumInc) cmbYearSumInc.setEditable(false);
		
		clFunctions clF = new clFunctions();
		clF.FieldsSetPopup(this);
		
		// Released last: from here on radio, check box and combo box events call
		// ExecuteControlFields, and the address panel's own flag is cleared too.
		bShow = true;
		bStopMessage = false;
		addPanelAdr.bStopMessage = false;
	}	
}
