/*
 * Swing window that creates or edits one row of table T_DI_332 together with its co-owner rows in
 * T_DI_332DETAIL, for the person named by sFIO or, when sFIO_RO is given, for that second person.
 * The constructor reads the T_UNION and KD_CONFIG settings, builds the layout around four embedded
 * panels (pnlSigns, pnlOwn_new, pnlAddress, pnlTrade), fills the combo boxes from dictionaries,
 * and then either loads the row through fillFrame or presets the flags of a new one. The three
 * flag checkboxes drive ChckBxChange, which switches the expense tab, the visibility of dependent
 * widgets and which labels are marked required. sMasFields is the shared text snapshot of every
 * value: combo listeners and focus listeners update single slots, and InitMas refreshes all of
 * them. The OK handler validates that snapshot and writes it with an insert or an update plus the
 * detail rows, then commits. When the mode is "VIEW" or DISTRMODE is "1", ViewMode locks the whole
 * form.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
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

/**
 * Frame that is disposed on close; the outcome of a save is exposed through the public fields
 * bEdit and sId_ADD.
 */
public class fr332 extends JFrame {
	
	private static final long 	serialVersionUID 		= 1L;
	private JPanel 				contentPane;
	private JTextPane 			textPaneCandRO;
	private JTextPane 			textPaneCand;
	private JPanel 				panel_Adr;
	private JComboBox 			cmbVidNedv;
	private JTextArea 			textAreaDefVidNedv;
	private JComboBox 			cmbVidZem;
	private JFormattedTextField ftfSquare;
	private JComboBox 			cmbOsnUse;
	private JTextArea 			textAreaDefOsnUse;
	private JTextArea 			textAreaPrim;
	private JLabel 				lblNewLabel_5;
	private JLabel 				lblNewLabel_6;
	private JTabbedPane 		tabbedPane;
	private JPanel 				panel_Trade;
	private JLabel 				lblNewLabel;
	private JLabel 				lblNewLabel_1;
	private JButton 			btnHelp;
	private JButton 			btnExit;
	/**
	 * Becomes true only after a successful commit in the OK handler, just before the frame
	 * disposes itself; closing with Exit, Esc or after a failed save leaves it false.
	 */
	public Boolean 				bEdit 					= false;
	/**
	 * Holds max(ID)+1 of T_DI_332, computed in the OK handler only when sId is empty or null, and
	 * then used both as the new row's ID and as IDSHIFRDI of its detail rows; when an existing row
	 * is edited it stays "".
	 */
	public String 				sId_ADD 				= ""; 
	private pnlAddress			addPanelAdr;
	private pnlOwn_new			addPanelOwn;
	private pnlTrade			addPanelTrade;
	private pnlSigns			addPanelSign;
	private kdService 			Service 				= new kdService();
	private frameFunctions 		frameFunctions 			= new frameFunctions();
	private ControlShifrFields 	CntrlShifr 				= new ControlShifrFields();
    private DBfunctions 		DBfunctions 			= new DBfunctions();
	private clStartHelp			brisaTra					= new clStartHelp();
	/**
	 * The pattern must match the 'dd.MM.yyyy' passed to PARSEDATETIME in the insert and update
	 * SQL, because the trade date travels to the database as this text.
	 */
	private SimpleDateFormat 	formatDate 				= new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Read from KD_CONFIG in the constructor; the value "1" puts the whole form into read-only
	 * mode whatever sMode says.
	 */
	private String 				sDistrMode;
	/**
	 * Passed to the sub-panels, to ShifrNumDIC and GetVnKod for dictionary lookups, to the field
	 * validators, and used to build the help topic "shifr_332".
	 */
	private String 				sShifr 					= "332";
	private String 				sID_DI;					//Ид ДИ
	/**
	 * Empty or null means a new record; this test picks insert or update in the OK handler and
	 * decides whether the constructor calls fillFrame.
	 */
	private String 				sId;					//Ид записи о недвижимости
	/**
	 * Loaded by the settings query before any sub-panel is created, since pnlSigns, pnlOwn_new,
	 * pnlAddress and pnlTrade all receive it; if that query fails it stays null.
	 */
	private String 				sIDUnion;
	private Connection 			DBConn;
	private String 				sUser;
	private String 				sIDPersonaRO;
	/**
	 * Used only for the settings query in the constructor and closed there.
	 */
	private PreparedStatement 	pSQLtmp 				= null;
	private ResultSet 			rsTmp 					= null;
	/**
	 * Set once in the constructor: "1" when a non-empty sFIO_RO was passed, otherwise "0";
	 * ChckBxChange reads it to decide whether the extra share panel is used.
	 */
	private String 				sPrRO; // 0 - кандидат, 1 - родственник
	/**
	 * Text copy of the form values, one slot per field, with the slot index always taken from
	 * GetNumFieldByName_332 (directly or through GetNumFieldByName). Validators receive the whole
	 * array, and the save binds its SQL parameters from it, so a widget change matters only once
	 * its slot is updated. Slots that are never written stay null.
	 */
	private String[] 			sMasFields 				= new String[55];
	
	/****
	*
	* Получим все компоненты на данной панели
	*
	*****/
	public static List<Component> getAllComponents(final Container c) {
    	// Depth-first walk that lists each child and then all of that child's descendants, so the
    	// result is flat and parents come before their children; an empty container gives an empty
    	// list.
    	Component[] comps = c.getComponents();
    	List<Component> compList = new ArrayList<Component>();
    	for (Component comp : comps) {
    		compList.add(comp);
    		// Every Swing JComponent is a Container, so this also descends into the inner parts of
    		// composite widgets such as the sub-panels and the date choosers.
    		if (comp instanceof Container)
    			compList.addAll(getAllComponents((Container) comp));
    	}
    	return compList;
    }
	
	/**
	 * Makes every widget under c read-only or unusable. A widget is matched when its own class
	 * name or its direct superclass name equals one of the fixed names, so a subclass one level
	 * down is caught but one two levels down is not.
	 */
	private void ViewMode(Container c) {	
		List<Component> l = getAllComponents(c);
		
		String sClassName1;
		String sClassName2;
		
		for (int i=0; i<l.size(); i++) {
			sClassName1 = l.get(i).getClass().getName();
			// Every element is a Component subclass, so getSuperclass never returns null here.
			sClassName2 = l.get(i).getClass().getSuperclass().getName();	
						
			// JFormattedTextField extends JTextField, so formatted fields already match this test
			// through their superclass name; the later JFormattedTextField test only sets the same
			// flag again.
			if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) ||
			    "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) {			
				
				((JTextField) l.get(i)).setEditable(false);
			}
			
			if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) ||
			    "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)) {			
				((JTextArea) l.get(i)).setEditable(false);
			}
			
			if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) ||
				"javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)) {
				((JFormattedTextField) l.get(i)).setEditable(false);
			}
			
			// Combo boxes are both made non-editable and disabled, since being non-editable alone
			// would still let the user pick another item from the list.
			if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) ||
			    "javax.swing.JComboBox".equalsIgnoreCase(sClassName2)) {
				((JComboBox) l.get(i)).setEditable(false);
				((JComboBox) l.get(i)).setEnabled(false);
			}	

			if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) ||
			    "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)) {
				((JCheckBox) l.get(i)).setEnabled(false);
			}	
			
			if ("javax.swing.JRadioButton".equalsIgnoreCase(sClassName1) ||
			    "javax.swing.JRadioButton".equalsIgnoreCase(sClassName2)) {
				((JRadioButton) l.get(i)).setEnabled(false);
			}	
			
			if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) ||
				"com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2)) {
				((JDateChooser) l.get(i)).setEnabled(false);
			}	
			
			// Buttons are hidden rather than disabled, and this covers btnOK, btnHelp, btnExit and
			// any button inside the sub-panels; the constructor makes btnExit visible again right
			// after calling this method.
			if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) ||
				"javax.swing.JButton".equalsIgnoreCase(sClassName2)) {			
				((JButton) l.get(i)).setVisible(false);
			}				
		}		
	}
	
	/**
	 * Marks the always-required labels through SetCheckInitRequared and underlines them; it
	 * reaches into addPanelAdr and addPanelTrade, so it can only run after those panels exist, and
	 * the constructor calls it after the data has been loaded.
	 */
	private void InitLabelsFont() {
		frameFunctions.SetCheckInitRequared(lblNewLabel);
		frameFunctions.SetFontUnderline(lblNewLabel);
				
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblSubjRF);
		frameFunctions.SetFontUnderline(addPanelAdr.lblSubjRF);		
		
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblCountry);
		frameFunctions.SetFontUnderline(addPanelAdr.lblCountry);
		
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblNekonfAdr);
		frameFunctions.SetFontUnderline(addPanelAdr.lblNekonfAdr);
		
		frameFunctions.SetCheckInitRequared(addPanelTrade.lblDateTrade);
		frameFunctions.SetFontUnderline(addPanelTrade.lblDateTrade);	

		frameFunctions.SetCheckInitRequared(addPanelTrade.lblSummaTradeRub);
		frameFunctions.SetFontUnderline(addPanelTrade.lblSummaTradeRub);	
	}
		
	/**
	 * Reacts to the three flags in addPanelSign and brings the rest of the form in line with them.
	 * It enables the expense tab when chckbxNotRF or chckbxTrade is set, shows the basis widgets
	 * and forces chckbxRF off when chckbxNotRF is set, decides whether the area label is required,
	 * makes the ownership type required, and finally refreshes the address and ownership panels.
	 * It runs from each checkbox listener, at the end of fillFrame and, for a new record, from the
	 * constructor.
	 */
	private void ChckBxChange() {
		if (!addPanelSign.chckbxNotRF.isSelected() && !addPanelSign.chckbxTrade.isSelected()) {
			addPanelAdr.chckbxRF.setEnabled(true);
			// The first tab is selected before tab 1 (the expense tab, the second one added) is
			// disabled, so the user is not left looking at a tab that can no longer be used.
			tabbedPane.setSelectedIndex(0);
			tabbedPane.setEnabledAt(1, false);
		} else {
			tabbedPane.setEnabledAt(1, true);
			if (addPanelSign.chckbxNotRF.isSelected()) {
				lblNewLabel_5.setVisible(true);
				cmbOsnUse.setVisible(true);
				lblNewLabel_6.setVisible(true);
				textAreaDefOsnUse.setVisible(true);
				addPanelTrade.panel_3.setVisible(true);
				
				// The warning appears only when a subject code is already filled in. Because
				// fillFrame also calls this method, a stored row that has both the chckbxNotRF
				// flag and a subject code shows this dialog while the frame is being built.
				if (!"".equals(addPanelAdr.textFieldSubjRF.getText()) && addPanelAdr.textFieldSubjRF.getText() != null) {
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(this, 
						"Будет автоматически изменен признак нахождения имущества на территоррии РФ.", 
						"Внимание", 
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE, 
						null, 
						options, 
						options[0]);
				}
				
				// chckbxRF is unchecked before it is disabled, and addPanelAdr.ChangePanel further
				// down then rebuilds the address panel from that unchecked state.
				addPanelAdr.chckbxRF.setSelected(false);
				addPanelAdr.chckbxRF.setEnabled(false);
				
			} else {
				addPanelAdr.chckbxRF.setEnabled(true);
				lblNewLabel_5.setVisible(false);
				cmbOsnUse.setVisible(false);
				lblNewLabel_6.setVisible(false);
				textAreaDefOsnUse.setVisible(false);
				addPanelTrade.panel_3.setVisible(false);
			}
		}
		
		if (addPanelSign.chckbxFZ67.isSelected()) {
			// The kind is read from sMasFields, not from the combo box, so it depends on the
			// cmbVidNedv listener or InitMas having stored the current selection. If the kind's
			// internal code from dictionary 5 equals GetVnKod(sShifr, 5), the area label is not
			// required; any other kind, including an empty one, makes it required while chckbxFZ67
			// is set.
			String sTemp = sMasFields[GetNumFieldByName("cmbVidNedv")];
			String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC(sShifr, 5));
			
			if (DBfunctions.GetVnKod(sShifr, 5).equals(sVnCode)) {
				frameFunctions.SetUnCheckControl(lblNewLabel_1);
				frameFunctions.SetFontCleanUnderline(lblNewLabel_1);				
			}
			else {
				frameFunctions.SetCheckInitRequared(lblNewLabel_1);
				frameFunctions.SetFontUnderline(lblNewLabel_1);
			}		
		} else {
			frameFunctions.SetUnCheckControl(lblNewLabel_1);
			frameFunctions.SetFontCleanUnderline(lblNewLabel_1);				
		}
		
		if (addPanelSign.chckbxNotRF.isSelected()) {
			frameFunctions.SetCheckInitRequared(addPanelOwn.lblVidSobstv);
			frameFunctions.SetFontUnderline(addPanelOwn.lblVidSobstv);
			// The extra share panel is switched on only for the second person (sPrRO "1") with
			// chckbxNotRF set; in every other case it is switched off. InitMas reads this flag to
			// decide whether EXPARTOWN, EXPART1 and EXPART2 are collected or blanked.
			if ("1".equals(sPrRO)) {
				addPanelOwn.bShowDolyaEx = true;
			}
		} else {
			frameFunctions.SetUnCheckControl(addPanelOwn.lblVidSobstv);
			frameFunctions.SetFontCleanUnderline(addPanelOwn.lblVidSobstv);
			addPanelOwn.bShowDolyaEx = false;
		}
		
		addPanelAdr.ChangePanel();
		
		// The current ownership type text, or "" when nothing is chosen, is passed back to
		// ChangeVidSobstv so that the ownership panel re-evaluates it under the new flag state;
		// this also decides whether addPanelOwn.panel, which holds the co-owner table, is visible.
		String sTemp = "";
		if (addPanelOwn.cmbVidSobstv.getSelectedItem() != null && !"".equals(addPanelOwn.cmbVidSobstv.getSelectedItem().toString())) {
			sTemp = addPanelOwn.cmbVidSobstv.getSelectedItem().toString();
		}
		addPanelOwn.ChangeVidSobstv(sShifr, sTemp);
	}

	/**
	 * The single lookup used for sMasFields indexes; the code also calls GetNumFieldByName_332
	 * directly in places, and both paths give the same index for the same name.
	 */
	private int GetNumFieldByName(String sNameField) {
		return frameFunctions.GetNumFieldByName_332(sNameField);
	}
	
    /**
     * Copies every widget into its sMasFields slot. The OK handler calls it before validation, and
     * fillFrame calls it after loading. A null combo selection becomes "", checkboxes become "1"
     * or "0", an empty date becomes "", and number fields lose all whitespace. Because
     * ChckBxChange decides bShowDolyaEx, it has to run before this method to get the extra share
     * fields right.
     */
    private void InitMas() {
    	if (cmbVidNedv.getSelectedItem() != null)
    		sMasFields[GetNumFieldByName("cmbVidNedv")] = cmbVidNedv.getSelectedItem().toString();
    	else
    		sMasFields[GetNumFieldByName("cmbVidNedv")] = "";
    	
    	if (cmbVidZem.getSelectedItem() != null)
    		sMasFields[GetNumFieldByName("cmbVidZem")] = cmbVidZem.getSelectedItem().toString();
    	else
    		sMasFields[GetNumFieldByName("cmbVidZem")] = "";
    	
    	sMasFields[GetNumFieldByName("textAreaDefVidNedv")] = textAreaDefVidNedv.getText();
    	// All whitespace is removed, including grouping spaces, so "12 345" is stored as "12345"
    	// and can be bound as a number.
    	sMasFields[GetNumFieldByName("ftfSquare")] = ftfSquare.getText().replaceAll("\\s+", "");
    	
		if (addPanelOwn.cmbVidSobstv.getSelectedItem() != null && !"".equals(addPanelOwn.cmbVidSobstv.getSelectedItem().toString())) {

			sMasFields[GetNumFieldByName("cmbVidSobstv")] = addPanelOwn.cmbVidSobstv.getSelectedItem().toString();				
			// The ownership field's own index doubles as its dictionary number in ShifrNumDIC.
			// Share values are collected only when the internal code of the chosen type is "22";
			// any other type, or no type at all, blanks ftfDolya, ftfX and ftfY.
			String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, 
					sMasFields[frameFunctions.GetNumFieldByName_332("cmbVidSobstv")], 
					DBfunctions.ShifrNumDIC("332", frameFunctions.GetNumFieldByName_332("cmbVidSobstv")));

			if ("22".equals(sVnCode)){
				// GetProcParts has to run first, because it fills sProc, sPart1 and sPart2, which
				// are read on the next three lines.
				addPanelOwn.addPanelDolya.GetProcParts();
				sMasFields[GetNumFieldByName("ftfDolya")]	= addPanelOwn.addPanelDolya.sProc;
				sMasFields[GetNumFieldByName("ftfX")] 		= addPanelOwn.addPanelDolya.sPart1;
				sMasFields[GetNumFieldByName("ftfY")] 		= addPanelOwn.addPanelDolya.sPart2;
			} else {
				sMasFields[GetNumFieldByName("ftfDolya")] 	= "";
				sMasFields[GetNumFieldByName("ftfX")] 		= "";
				sMasFields[GetNumFieldByName("ftfY")] 		= "";
			}
		} else {
			sMasFields[GetNumFieldByName("cmbVidSobstv")] 	= "";
			sMasFields[GetNumFieldByName("ftfDolya")] 		= "";
			sMasFields[GetNumFieldByName("ftfX")] 			= "";
			sMasFields[GetNumFieldByName("ftfY")]			= "";
		}
		
		if (addPanelOwn.bShowDolyaEx) {
			addPanelOwn.addPanelDolyaEx.GetProcParts();
			sMasFields[GetNumFieldByName("EXPARTOWN")]	= addPanelOwn.addPanelDolyaEx.sProc;
			sMasFields[GetNumFieldByName("EXPART1")] 	= addPanelOwn.addPanelDolyaEx.sPart1;
			sMasFields[GetNumFieldByName("EXPART2")] 	= addPanelOwn.addPanelDolyaEx.sPart2;
		} else {
			sMasFields[GetNumFieldByName("EXPARTOWN")] 	= "";
			sMasFields[GetNumFieldByName("EXPART1")]	= "";
			sMasFields[GetNumFieldByName("EXPART2")] 	= "";			
		}
		
    	// With chckbxRF set, the country slot is always the fixed name "Россия" and the subject
    	// code is kept. Without it, the subject code is blanked and the typed country is used. The
    	// save turns this name back into IDSTATE through GetIdStateFromName, so the text has to
    	// match a name known to that lookup.
    	if (addPanelAdr.chckbxRF.isSelected()) {
    		sMasFields[GetNumFieldByName("chckbxRF")] = "1";
    		sMasFields[GetNumFieldByName("textFieldCountry")] = "Россия";
    		sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText();
    	}
    	else {
    		sMasFields[GetNumFieldByName("chckbxRF")] = "0";
    		sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
    		sMasFields[GetNumFieldByName("textFieldCountry")] = addPanelAdr.textFieldCountry.getText();
    	}
    	
    	sMasFields[GetNumFieldByName("textAreaNekonfAdr")] 	= addPanelAdr.textAreaNekonfAdr.getText();
    	sMasFields[GetNumFieldByName("textAreaKonfAdr")]	= addPanelAdr.textAreaKonfAdr.getText();
    	
    	if (addPanelSign.chckbxFZ67.isSelected())
    		sMasFields[GetNumFieldByName("chckbxFZ67")] = "1";
    	else
    		sMasFields[GetNumFieldByName("chckbxFZ67")] = "0";
    	
    	if (addPanelSign.chckbxNotRF.isSelected())
    		sMasFields[GetNumFieldByName("chckbxNotRF")] = "1";
    	else
    		sMasFields[GetNumFieldByName("chckbxNotRF")] = "0";
    	
    	if (addPanelSign.chckbxTrade.isSelected())
    		sMasFields[GetNumFieldByName("chckbxTrade")] = "1";
    	else
    		sMasFields[GetNumFieldByName("chckbxTrade")] = "0";
    	
    	sMasFields[GetNumFieldByName("ftfSumTrade")] = addPanelTrade.ftfSumTrade.getText().replaceAll("\\s+", "");
    	
    	if (addPanelTrade.cmbValutaTrade.getSelectedItem() != null)
    		sMasFields[GetNumFieldByName("cmbValutaTrade")] = addPanelTrade.cmbValutaTrade.getSelectedItem().toString();
    	else
    		sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
    	
    	// An empty date gives "", which the save binds as SQL NULL; otherwise the text uses the
    	// dd.MM.yyyy pattern that PARSEDATETIME expects.
    	if (addPanelTrade.dateChooserTrade.getDate() == null)
    		sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
    	else 
			sMasFields[GetNumFieldByName("dateChooserTrade")] = formatDate.format(addPanelTrade.dateChooserTrade.getDate());
    		
    	sMasFields[GetNumFieldByName("textAreaIncTrade")] = addPanelTrade.textAreaIncTrade.getText();
    	sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = addPanelTrade.textAreaDefIncTrade.getText();
    	sMasFields[GetNumFieldByName("ftfSumTradeRub")] = addPanelTrade.ftfSumTradeRub.getText().replaceAll("\\s+", "");
    	sMasFields[GetNumFieldByName("ftfSummYears")] = addPanelTrade.ftfSummYears.getText().replaceAll("\\s+", "");
 
    	if (cmbOsnUse.getSelectedItem() != null)
    		sMasFields[GetNumFieldByName("cmbOsnUse")] = cmbOsnUse.getSelectedItem().toString();
    	else 
    		sMasFields[GetNumFieldByName("cmbOsnUse")] = "";
    	
    	sMasFields[GetNumFieldByName("textAreaDefOsnUse")] 	= textAreaDefOsnUse.getText();
    	sMasFields[GetNumFieldByName("textAreaPrim")] 		= textAreaPrim.getText();  
    	
    	// This step runs last on purpose, so it overwrites the trade values collected above. For
    	// example, with only chckbxFZ67 set, all seven trade slots end up as "" and are saved as
    	// NULL or empty. cmbOsnUse and textAreaDefOsnUse are not cleared by this block.
    	if (!"1".equals(sMasFields[GetNumFieldByName("chckbxNotRF")]) &&
    			!"1".equals(sMasFields[GetNumFieldByName("chckbxTrade")])) {    		
			sMasFields[GetNumFieldByName("ftfSumTrade")] = "";
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
			sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
			sMasFields[GetNumFieldByName("textAreaIncTrade")] = "";
			sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = "";
			sMasFields[GetNumFieldByName("ftfSumTradeRub")] = "";
			sMasFields[GetNumFieldByName("ftfSummYears")] = ""; 
    	}
    }

    /**
     * Loads the row with ID = sId into the widgets, then reruns ChckBxChange and InitMas, and
     * finally loads the co-owner rows. Any SQLException is logged under KDL_332_002 and printed,
     * which can leave the form only partly filled.
     */
    private void fillFrame() {
		String sSQL = "";
		
		// Заполним поля из таблицы
		sSQL = "Select SHIFRREALTY, VIDNEDV, VIDZEMUCH, DEFVIDNEDV, SQUARENEDV," +
       		 "VIDSOBSTV, PARTOWN,PART1,PART2,";
		
		// The three EX columns are optional in the schema, so they are added to the SELECT only
		// when IsExistColumn finds EXPARTOWN; the same test guards reading them further down, so
		// the two places must stay in step.
		if (Service.IsExistColumn(DBConn, "T_DI_332", "EXPARTOWN")) {
			sSQL += "EXPARTOWN," +
		       		"EXPART1," +
		       		"EXPART2,";
		}
				
		sSQL += "IDSTATE, "+
       		 "SUBJCODE, "+
       		 "NEKONFADR," +
       		 "KONFADR," +
       		 "VIDOSNUSE, "+
	         "DEFOSNUSE, "+
	         "SUMMATRADE," +
	         "VALUTATRADE, "+
	         "DATETRADE, "+    
	         "INCTRADE, "+
	         "DEFINCTRADE, "+
	         "SUMMATRADERUB, "+
	         "SUMMAYEARS, "+
	         "PRFZ67, "+
	         "PRNOTRF, "+
	         "PRTRADE, "+
	         "PRIM " +
	         "From T_DI_332 " +
	         "Where ID=?";			
		
		try {
			PreparedStatement 	pSQL 	= DBConn.prepareStatement(sSQL);
			pSQL.setString(1, sId);
			ResultSet rs = pSQL.executeQuery();
			rs.next();  
			// setSelectedItem fires the combo's ActionListener, so the cmbVidNedv slot in
			// sMasFields and the enabled state of the dependent widgets are set by this call.
			cmbVidNedv.setSelectedItem(rs.getString("VIDNEDV"));
			cmbVidZem.setSelectedItem(rs.getString("VIDZEMUCH"));			
			textAreaDefVidNedv.setText(rs.getString("DEFVIDNEDV"));	
			
			// The column is first read as a string to test for empty or NULL, and only then read
			// as a double and formatted by DecimalToStr; a NULL area leaves the field blank.
			if (!"".equals(rs.getString("SQUARENEDV")) && rs.getString("SQUARENEDV")!=null)
				ftfSquare.setText(DBfunctions.DecimalToStr(rs.getDouble("SQUARENEDV")));
			
			addPanelOwn.cmbVidSobstv.setSelectedItem(rs.getString("VIDSOBSTV"));
			// A percentage takes precedence: if PARTOWN is filled, the percent radio is chosen.
			// Otherwise both PART1 and PART2 must be present, and they are shown as a fraction,
			// for example PART1 = 1 and PART2 = 3 give "1/3" with the part radio selected. If
			// neither case applies, the share widgets are left untouched.
			if (!"".equals(rs.getString("PARTOWN")) && rs.getString("PARTOWN")!=null) {
				addPanelOwn.addPanelDolya.rdbtnProc.setSelected(true);
				addPanelOwn.addPanelDolya.ftfDolya.setText(DBfunctions.DecimalToStr(rs.getDouble("PARTOWN")));
			} else {
				if (!"".equals(rs.getString("PART1")) && rs.getString("PART1")!=null &&!"".equals(rs.getString("PART2")) && rs.getString("PART2")!=null) {
					addPanelOwn.addPanelDolya.rdbtnPart.setSelected(true);				
					addPanelOwn.addPanelDolya.ftfDolya.setText(rs.getString("PART1") + "/" + rs.getString("PART2"));
				}					
			}
			
			if (Service.IsExistColumn(DBConn, "T_DI_332", "EXPARTOWN")) {
				if (!"".equals(rs.getString("EXPARTOWN")) && rs.getString("EXPARTOWN")!=null) {
					addPanelOwn.addPanelDolyaEx.rdbtnProc.setSelected(true);
					// Unlike PARTOWN, which goes through getDouble and DecimalToStr, EXPARTOWN is
					// read as a BigDecimal and formatted by BigDecimalToStr; the fraction fallback
					// otherwise mirrors the main share.
					addPanelOwn.addPanelDolyaEx.ftfDolya.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("EXPARTOWN")));
				} else {
					if (!"".equals(rs.getString("EXPART1")) && rs.getString("EXPART1")!=null &&!"".equals(rs.getString("EXPART2")) && rs.getString("EXPART2")!=null) {
						addPanelOwn.addPanelDolyaEx.rdbtnPart.setSelected(true);				
						addPanelOwn.addPanelDolyaEx.ftfDolya.setText(rs.getString("EXPART1") + "/" + rs.getString("EXPART2"));
					}					
				}				
			}			
			
    		// chckbxRF is checked only when IDSTATE is the text "643"; the country name is looked
    		// up from the same id in either case.
    		if ("643".equals(rs.getString("IDSTATE")))
    			addPanelAdr.chckbxRF.setSelected(true);
    		else
    			addPanelAdr.chckbxRF.setSelected(false);		
    		addPanelAdr.textFieldCountry.setText(new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
    			
    		addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
    		
    		addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
			addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));
			// Moves the caret to the start so that a long address is shown from its beginning, not
			// from its end.
			addPanelAdr.textAreaKonfAdr.setCaretPosition(0);
		        		
			if (!"".equals(rs.getString("SUMMATRADE")) && rs.getString("SUMMATRADE")!=null)
				addPanelTrade.ftfSumTrade.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADE")));
			
			addPanelTrade.cmbValutaTrade.setSelectedItem(rs.getString("VALUTATRADE"));
			
			if (rs.getDate("DATETRADE") != null)
				addPanelTrade.dateChooserTrade.setDate(rs.getDate("DATETRADE"));
			    
			addPanelTrade.textAreaIncTrade.setText(rs.getString("INCTRADE"));
			addPanelTrade.textAreaDefIncTrade.setText(rs.getString("DEFINCTRADE"));
			
			cmbOsnUse.setSelectedItem(rs.getString("VIDOSNUSE"));
		    
			textAreaDefOsnUse.setText(rs.getString("DEFOSNUSE"));

			if (!"".equals(rs.getString("SUMMATRADERUB")) && rs.getString("SUMMATRADERUB")!=null)
				addPanelTrade.ftfSumTradeRub.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADERUB")));
			if (!"".equals(rs.getString("SUMMAYEARS")) && rs.getString("SUMMAYEARS")!=null)
				addPanelTrade.ftfSummYears.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMAYEARS")));               

			// Only the value "1" sets each flag, so NULL or any other value leaves the box
			// unchecked; setSelected does not fire the ActionListeners, which is why ChckBxChange
			// is called explicitly below.
			if ("1".equals(rs.getString("PRFZ67")))
				addPanelSign.chckbxFZ67.setSelected(true);
			else
				addPanelSign.chckbxFZ67.setSelected(false);
			
			if ("1".equals(rs.getString("PRNOTRF")))
				addPanelSign.chckbxNotRF.setSelected(true);
			else
				addPanelSign.chckbxNotRF.setSelected(false);
			
			if ("1".equals(rs.getString("PRTRADE")))
				addPanelSign.chckbxTrade.setSelected(true);
			else
				addPanelSign.chckbxTrade.setSelected(false);
			
			addPanelAdr.ChangePanel();
			
			textAreaPrim.setText(rs.getString("PRIM"));					        
			
			// ChckBxChange must come before InitMas: it sets bShowDolyaEx and the visibility of
			// the co-owner panel, and both InitMas and the owner query below depend on these.
			ChckBxChange();
				
	    	InitMas();	            
	    	
			rs.close();
			pSQL.close();
			
			// Co-owner rows are loaded only when the ownership panel shows its table, a state set
			// by ChangeVidSobstv inside ChckBxChange; the OK handler uses the same test when it
			// writes them back.
			if (addPanelOwn.panel.isVisible()) {
				// Заполним таблицу собственников
				sSQL = "Select IDDETAIL, PRYURINC, FAM,IMIA,OTCH,NAMEOWN, IDSTATE, SUBJCODE, NEKONFADR,KONFADR " +
				 	   "From T_DI_332DETAIL " +
				 	   "Where IDSHIFRDI = ? and SHIFRSVED = '1' Order by NUMPP";    			
				
				pSQL = DBConn.prepareStatement(sSQL);	   
				pSQL.setString(1, sId);
				rs = pSQL.executeQuery();	   
			   
				while (rs.next()) {
					// PRYURINC "1" marks a legal entity (bPhiz false); any other value, including
					// NULL, is treated as a natural person.
					boolean bPhiz;
					if ("1".equals(rs.getString("PRYURINC")))
						bPhiz = false;
					else	
						bPhiz = true;
					
		    		String sCountry = new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE"));
		    		
		    		String sSVL = addPanelOwn.GetSvlConcat(bPhiz, rs.getString("FAM"), rs.getString("IMIA"), rs.getString("OTCH"), 
		    				                        rs.getString("NAMEOWN"), sCountry, 
					    				            rs.getString("SUBJCODE"), rs.getString("NEKONFADR"), rs.getString("KONFADR"));					    				            
					    				            
					// The column order of this model row is IDDETAIL, row number, display text,
					// PRYURINC, NAMEOWN, FAM, IMIA, OTCH, country name, subject code and the two
					// addresses; the OK handler reads indexes 3 to 11 of tableSvl in the same
					// order. OTCH is the only value turned from NULL into "".
					addPanelOwn.tm.addRow(new Object[] {
						  new String(rs.getString("IDDETAIL")),
						  rs.getRow(),
						  new String(sSVL),
						  new String(rs.getString("PRYURINC")),
						  new String(rs.getString("NAMEOWN")),
						  new String(rs.getString("FAM")),
						  new String(rs.getString("IMIA")),
						  new String(rs.getString("OTCH") == null ? "" : rs.getString("OTCH")),
						  new String(sCountry),
						  new String(rs.getString("SUBJCODE")),
						  new String(rs.getString("NEKONFADR")),
						  new String(rs.getString("KONFADR"))
					});
					   
			   	}
			   
				rs.close();
				pSQL.close();	
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_332_002", "fr332", e.getMessage());
			e.printStackTrace();
		}
    }    

	/**
	 * sID_prm empty or null opens a blank record; sFIO_RO non-empty switches the form to the
	 * second person; sMode "VIEW" (case-insensitive) opens it read-only.
	 */
	public fr332(Connection DBConn_prm, String sIdDI_prm, String sID_prm, String sFIO, String sFIO_RO, String sUser_prm, String sMode) {
		DBConn = DBConn_prm;	
		
		sID_DI 		= sIdDI_prm; 
		sId  		= sID_prm;
		sUser 		= sUser_prm;
		
		// sPrRO is "1" only when sFIO_RO is non-empty, and it is fixed for the life of the frame.
		if (((!"".equals(sFIO_RO)) & (sFIO_RO!=null))) {
			sPrRO 	= "1"; // родственник
		} else {
			sPrRO 	= "0"; // Кандидат
		}
		
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
        (KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),"ClickESC");
        // Esc is bound on the root pane for the whole window and simply clicks btnExit; btnExit is
        // assigned later in the constructor, which works because the field is read only when the
        // key is pressed.
        getRootPane().getActionMap().put("ClickESC",  new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;
	
			@Override
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
        });
        
		// Installed on the multi-line text areas so that Tab moves focus instead of inserting a
		// tab character. Tab and Shift+Tab are both mapped to this one action, and the Shift bit
		// of the event's modifiers picks the direction.
		AbstractAction transferFocus = new AbstractAction() {		 
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed( ActionEvent e ) {			     
				if ( (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0 ) {
					( (Component) e.getSource() ).transferFocusBackward();
				} else {
					( (Component) e.getSource() ).transferFocus();
				}
			}
		};
		
		// Bound to F1 at the end of the constructor; it clicks btnHelp, so pressing F1 behaves
		// exactly like the Help button.
		AbstractAction transferF1 = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed( ActionEvent e ) {
				btnHelp.doClick();
			}
		};
		
       // Получим настройки
        try {
        	// Finds the union of the parent T_DI row by IDDI and reads DISTRMODE from KD_CONFIG
        	// through a scalar subquery. This has to happen before the sub-panels are created,
        	// because they receive sIDUnion and sIDPersonaRO. On failure the error is logged under
        	// KDL_332_001_1 and these fields remain null.
        	pSQLtmp = DBConn.prepareStatement("Select U.IDUNION, (Select DISTRMODE FROM KD_CONFIG) DISTRMODE, V.vidvibref, V.urovproved, D.IDPERSONARO " +
       				 "FROM T_DI D, T_UNION U, VBRS V where D.IDDI = ? and D.IDUNION = U.IDUNION and U.IDVBR = V.IDVBR");
			pSQLtmp.setString(1,sID_DI);
	        rsTmp = pSQLtmp.executeQuery();	    
	        rsTmp.next();
	        sIDUnion 	= rsTmp.getString("IDUNION");
	        sDistrMode 	= rsTmp.getString("DISTRMODE");
	        sIDPersonaRO = rsTmp.getString("IDPERSONARO");	        
	        
	        rsTmp.close();
	        pSQLtmp.close();
		} catch (SQLException e1) {
			Service.WriteLog("KDL_332_001_1", "fr332", e1.getMessage());
			e1.printStackTrace();
		}       
		
		setTitle("Недвижимое имущество");

		setIconImage(Toolkit.getDefaultToolkit().getImage(fr332.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 830, 670);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// The content pane is a CardLayout holding one card, so that single panel fills the whole
		// frame.
		contentPane.setLayout(new CardLayout(0, 0));
		
		JPanel panel = new JPanel();
		contentPane.add(panel, "name_34595203141460");
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Only the middle row, which holds the flags, the property fields and the tabs, takes
		// extra height; the header and the button bar keep their preferred size.
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0};
		gbl_panel_1.rowHeights = new int[]{31, 0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		textPaneCand = new JTextPane();
		textPaneCand.setFont(new Font("Tahoma", Font.BOLD, 14));
		textPaneCand.setBackground(UIManager.getColor("Button.background"));
		textPaneCand.setEditable(false);
		GridBagConstraints gbc_textPane = new GridBagConstraints();
		gbc_textPane.fill = GridBagConstraints.BOTH;
		gbc_textPane.insets = new Insets(0, 0, 5, 0);
		gbc_textPane.gridx = 0;
		gbc_textPane.gridy = 0;
		panel_1.add(textPaneCand, gbc_textPane);

		textPaneCandRO = new JTextPane();
		textPaneCandRO.setFont(new Font("Tahoma", Font.BOLD, 14));
		textPaneCandRO.setBackground(UIManager.getColor("Button.background"));
		textPaneCandRO.setEditable(false);
        StyledDocument doc1 = textPaneCandRO.getStyledDocument();
        SimpleAttributeSet center1 = new SimpleAttributeSet();
        StyleConstants.setAlignment(center1, StyleConstants.ALIGN_CENTER);
        doc1.setParagraphAttributes(0, doc1.getLength(), center1, false);        
		GridBagConstraints gbc_textPane_1 = new GridBagConstraints();
		gbc_textPane_1.fill = GridBagConstraints.BOTH;
		gbc_textPane_1.gridx = 0;
		gbc_textPane_1.gridy = 1;
		panel_1.add(textPaneCandRO, gbc_textPane_1);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 1;
		panel.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0};
		gbl_panel_2.rowHeights = new int[]{38, 0, 269, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JPanel panel_Signs = new JPanel();
		GridBagConstraints gbc_panel_Signs = new GridBagConstraints();
		gbc_panel_Signs.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Signs.fill = GridBagConstraints.BOTH;
		gbc_panel_Signs.gridx = 0;
		gbc_panel_Signs.gridy = 0;
		panel_2.add(panel_Signs, gbc_panel_Signs);
		panel_Signs.setLayout(new CardLayout(0, 0));
		
		// Each sub-panel is placed as the only card of a CardLayout holder so that it stretches to
		// fill the holder.
		addPanelSign = new pnlSigns(DBConn, sIDUnion, sShifr, "", sIDPersonaRO);		
		if (addPanelSign != null) {
			panel_Signs.add(addPanelSign, "pnlSign");
			addPanelSign.setSize(panel_Signs.getWidth(),panel_Signs.getHeight());
			addPanelSign.setVisible(true);
			addPanelSign.validate();
			
			// All three flags go through ChckBxChange, so checking or unchecking any of them
			// recomputes the whole dependent state, not just the part tied to that flag.
			addPanelSign.chckbxFZ67.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChckBxChange();
				}
			});
			
	        addPanelSign.chckbxNotRF.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	ChckBxChange();
	            }
	        });        
	        
	        addPanelSign.chckbxTrade.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	ChckBxChange();
	            }
	        });
		} else {
			System.out.println("Panel addPanelSign not created");
		}
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 1;
		panel_2.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		// Column 5, which holds the land-type combo, is the only one that takes extra width.
		gbl_panel_4.columnWidths = new int[] {125, 92, 145, 21, 0, 0, 0};
		gbl_panel_4.rowHeights = new int[] {0, 27, 34, 0, 0};
		gbl_panel_4.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		lblNewLabel = new JLabel("Вид недвижимости:");
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_4.add(lblNewLabel, gbc_lblNewLabel);
		
	    // Stores the chosen kind in sMasFields and compares its internal code from dictionary 5
	    // with GetVnKod(sShifr, 5). A match enables the clarification text and disables the
	    // land-type combo. Code "1" enables the land-type combo instead, and any other code
	    // disables both. An empty or null selection disables and clears both. It also fires when
	    // the constructor clears the selection and when fillFrame sets it.
	    ActionListener actionListenercmbVidNedv = new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	
	            String sTemp = (String) ((JComboBox< ? >) e.getSource()).getSelectedItem();
	            sMasFields[GetNumFieldByName("cmbVidNedv")] = sTemp;

				String sVnCode = "";
				if (!"".equals(sTemp) && sTemp!=null) {
					sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC(sShifr, 5));
					
					if (DBfunctions.GetVnKod(sShifr, 5).equals(sVnCode)) {
						// setSelectedIndex(-1) makes cmbVidZem fire its own listener, which clears
						// and disables textAreaDefVidNedv, so enabling the text area has to come
						// after this call and not before it.
						cmbVidZem.setSelectedIndex(-1);
						cmbVidZem.setEnabled(false);
						textAreaDefVidNedv.setEnabled(true);
						textAreaDefVidNedv.setBackground(Color.WHITE);
						frameFunctions.SetUnCheckControl(lblNewLabel_1);
						frameFunctions.SetFontCleanUnderline(lblNewLabel_1);						
					} else {
						textAreaDefVidNedv.setText("");
						textAreaDefVidNedv.setEnabled(false);
						textAreaDefVidNedv.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefVidNedv.setText("");
						if ("1".equals(sVnCode)) {
							cmbVidZem.setEnabled(true);
							cmbVidZem.setBackground(Color.WHITE);
						}
						else 
						{
							cmbVidZem.setSelectedIndex(-1);
							cmbVidZem.setEnabled(false);
							cmbVidZem.setBackground(frameFunctions.GetDisableColorDef());
						}
						
						// The area label becomes required again for any kind other than the
						// special one while chckbxFZ67 is set, following the same rule as
						// ChckBxChange.
						if (addPanelSign.chckbxFZ67.isSelected()) {
							frameFunctions.SetCheckInitRequared(lblNewLabel_1);
							frameFunctions.SetFontUnderline(lblNewLabel_1);
						}
					}
				} else {
					cmbVidZem.setSelectedIndex(-1);
					textAreaDefVidNedv.setText("");
					cmbVidZem.setEnabled(false);
					textAreaDefVidNedv.setEnabled(false);
					cmbVidZem.setEnabled(false);
					cmbVidZem.setBackground(frameFunctions.GetDisableColorDef());
					textAreaDefVidNedv.setBackground(frameFunctions.GetDisableColorDef());
					textAreaDefVidNedv.setText("");					
					
					// addPanelSign already exists when this first fires, because the combo boxes
					// are filled only after all sub-panels have been built.
					if (addPanelSign.chckbxFZ67.isSelected()) {
						frameFunctions.SetCheckInitRequared(lblNewLabel_1);
						frameFunctions.SetFontUnderline(lblNewLabel_1);
					}					
				}
	        }
	    };			
		
		cmbVidNedv = new JComboBox();
		cmbVidNedv.addActionListener(actionListenercmbVidNedv);
		cmbVidNedv.setFont(cmbVidNedv.getFont().deriveFont(cmbVidNedv.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbVidNedv.setBackground(Color.WHITE);
		cmbVidNedv.setPreferredSize(new Dimension(70, 19));
		cmbVidNedv.setMinimumSize(new Dimension(70, 19));
		GridBagConstraints gbc_cmbVidNedv = new GridBagConstraints();
		gbc_cmbVidNedv.gridwidth = 2;
		gbc_cmbVidNedv.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVidNedv.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidNedv.gridx = 1;
		gbc_cmbVidNedv.gridy = 0;
		panel_4.add(cmbVidNedv, gbc_cmbVidNedv);
		
		JLabel lblNewLabel_3 = new JLabel("<html><center>Вид земельного<br>участка:</center></html>");
		lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 4;
		gbc_lblNewLabel_3.gridy = 0;
		panel_4.add(lblNewLabel_3, gbc_lblNewLabel_3);		

	    // Uses dictionary 6: when the land type's internal code equals GetVnKod(sShifr, 6), the
	    // clarification text is enabled; any other code, and an empty selection, clear and disable
	    // it.
	    ActionListener actionListenercmbVidZem = new ActionListener() {

	        public void actionPerformed(ActionEvent e) {
	        	
				
	            String sTemp = (String) ((JComboBox< ? >) e.getSource()).getSelectedItem();
	            sMasFields[GetNumFieldByName("cmbVidZem")] = sTemp;
				
				String sVnCode = "";
				if (!"".equals(sTemp) && sTemp!=null) {
					sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC(sShifr, 6));
					if (DBfunctions.GetVnKod(sShifr, 6).equals(sVnCode)) {
						textAreaDefVidNedv.setEnabled(true);
						textAreaDefVidNedv.setBackground(Color.WHITE);
					} else {
						textAreaDefVidNedv.setText("");
						textAreaDefVidNedv.setEnabled(false);
						textAreaDefVidNedv.setBackground(frameFunctions.GetDisableColorDef());
					}
				} else {
					textAreaDefVidNedv.setText("");
					textAreaDefVidNedv.setEnabled(false);
					textAreaDefVidNedv.setBackground(frameFunctions.GetDisableColorDef());
				}
	        }
	    };		
		
		cmbVidZem = new JComboBox();
		cmbVidZem.addActionListener(actionListenercmbVidZem);
		cmbVidZem.setFont(cmbVidZem.getFont().deriveFont(cmbVidZem.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbVidZem.setBackground(Color.WHITE);
		cmbVidZem.setPreferredSize(new Dimension(28, 19));
		cmbVidZem.setMinimumSize(new Dimension(28, 19));
		GridBagConstraints gbc_cmbVidZem = new GridBagConstraints();
		gbc_cmbVidZem.insets = new Insets(0, 0, 5, 0);
		gbc_cmbVidZem.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidZem.gridx = 5;
		gbc_cmbVidZem.gridy = 0;
		panel_4.add(cmbVidZem, gbc_cmbVidZem);
		
		JLabel lblNewLabel_4 = new JLabel("Уточнение:");
		lblNewLabel_4.setFont(lblNewLabel_4.getFont().deriveFont(lblNewLabel_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 1;
		panel_4.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		textAreaDefVidNedv = new JTextArea();
		AbstractDocument pDocDefVidNedv = ((AbstractDocument) textAreaDefVidNedv.getDocument());
		pDocDefVidNedv.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		
		// Tab and Shift+Tab are rebound to transferFocus for this text area, which otherwise would
		// take a tab character.
		textAreaDefVidNedv.getInputMap().put(KeyStroke.getKeyStroke( "TAB" ), "transferFocus");
		textAreaDefVidNedv.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK ), "BackTab");
		textAreaDefVidNedv.getActionMap().put( "transferFocus", transferFocus );        
		textAreaDefVidNedv.getActionMap().put( "BackTab", transferFocus );        
		textAreaDefVidNedv.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Stores the trimmed text when focus leaves. InitMas later overwrites the slot
				// with the untrimmed getText, so only the value set by InitMas reaches the save.
				sMasFields[GetNumFieldByName("textAreaDefVidNedv")] = textAreaDefVidNedv.getText().toString().trim();
	        }
		});
		textAreaDefVidNedv.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaDefVidNedv.setLineWrap(true);
		textAreaDefVidNedv.setWrapStyleWord(true);
		GridBagConstraints gbc_textAreaDefVidNedv = new GridBagConstraints();
		gbc_textAreaDefVidNedv.gridwidth = 5;
		gbc_textAreaDefVidNedv.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDefVidNedv.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefVidNedv.gridx = 1;
		gbc_textAreaDefVidNedv.gridy = 1;
		panel_4.add(textAreaDefVidNedv, gbc_textAreaDefVidNedv);
		
		lblNewLabel_1 = new JLabel("<html><center>Общая<br>площадь (кв.м.):</center></html>");
		lblNewLabel_1.setFont(lblNewLabel_1.getFont().deriveFont(lblNewLabel_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.VERTICAL;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 2;
		panel_4.add(lblNewLabel_1, gbc_lblNewLabel_1);		
		
		ftfSquare = new JFormattedTextField();
		ftfSquare.setPreferredSize(new Dimension(150, 20));
		AbstractDocument pSquare = ((AbstractDocument) ftfSquare.getDocument());
        pSquare.setDocumentFilter(new DocumentFilterSum(15, 2));
		
		GridBagConstraints gbc_ftfSquare = new GridBagConstraints();
		gbc_ftfSquare.anchor = GridBagConstraints.WEST;
		gbc_ftfSquare.gridwidth = 2;
		gbc_ftfSquare.insets = new Insets(0, 0, 5, 5);
		gbc_ftfSquare.gridx = 1;
		gbc_ftfSquare.gridy = 2;
		panel_4.add(ftfSquare, gbc_ftfSquare);	

	    // Uses dictionary 21: a code equal to GetVnKod("332", 21) makes the clarification editable
	    // and white; any other non-empty code makes it read-only and grey and clears it. The else
	    // belongs to the inner if, so an empty or null code leaves the text area as it was.
	    ActionListener actionListenercmbOsnUse = new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            String sTemp = (String) ((JComboBox< ? >) e.getSource()).getSelectedItem();
				sMasFields[GetNumFieldByName("cmbOsnUse")] = sTemp;
				
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sMasFields[GetNumFieldByName("cmbOsnUse")], DBfunctions.ShifrNumDIC("332", 21));
				if (!"".equals(sVnCode) && sVnCode!=null)
					if (sVnCode.equals(DBfunctions.GetVnKod("332", 21))) {
						textAreaDefOsnUse.setEditable(true);
						textAreaDefOsnUse.setBackground(Color.WHITE);
					} else {
						textAreaDefOsnUse.setEditable(false);
						textAreaDefOsnUse.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefOsnUse.setText("");
					}
	        }
	    };		
		
		// Tab order matters elsewhere: index 0 is ownership and address, index 1 is expenses, the
		// one ChckBxChange enables and disables, and index 2 is the note tab, added near the end
		// of the constructor.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		tabbedPane.setForeground(SystemColor.textText);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 2;
		panel_2.add(tabbedPane, gbc_tabbedPane);
		
		JPanel panel_Sobstv = new JPanel();
		tabbedPane.addTab("Вид собственности, адрес", null, panel_Sobstv, null);
		GridBagLayout gbl_panel_Sobstv = new GridBagLayout();
		gbl_panel_Sobstv.columnWidths = new int[]{0, 0};
		gbl_panel_Sobstv.rowHeights = new int[]{190, 180, 0};
		gbl_panel_Sobstv.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_Sobstv.rowWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		panel_Sobstv.setLayout(gbl_panel_Sobstv);
		
		JPanel panel_Own = new JPanel();
		GridBagConstraints gbc_panel_Own = new GridBagConstraints();
		gbc_panel_Own.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Own.fill = GridBagConstraints.BOTH;
		gbc_panel_Own.gridx = 0;
		gbc_panel_Own.gridy = 0;
		panel_Sobstv.add(panel_Own, gbc_panel_Own);
		panel_Own.setLayout(new CardLayout(0, 0));

		addPanelOwn = new pnlOwn_new(DBConn, sIDUnion, sShifr);
		if (addPanelOwn != null) {
			panel_Own.add(addPanelOwn, "pnlOwn");
			addPanelOwn.setSize(panel_Own.getWidth(), panel_Own.getHeight());
			addPanelOwn.setVisible(true);
			addPanelOwn.validate();			
		} else {
			System.out.println("Panel pnlOwn not created");
		}		
		
		panel_Adr = new JPanel();
		panel_Adr.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Адрес места нахождения недвижимости", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_Adr = new GridBagConstraints();
		gbc_panel_Adr.fill = GridBagConstraints.BOTH;
		gbc_panel_Adr.gridx = 0;
		gbc_panel_Adr.gridy = 1;
		panel_Sobstv.add(panel_Adr, gbc_panel_Adr);
		panel_Adr.setLayout(new CardLayout(0, 0));

		addPanelAdr = new pnlAddress(DBConn, sIDUnion, null);
		if (addPanelAdr != null) {
			panel_Adr.add(addPanelAdr, "pnlAddress");
			addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();
			
			AbstractDocument pDocSubjRF = ((AbstractDocument) addPanelAdr.textFieldSubjRF.getDocument());
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
			// Focus loss copies the trimmed subject code into its slot. InitMas rewrites it
			// anyway, from the field when chckbxRF is set and as "" when it is not.
			addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {					
				}
				@Override
				public void focusLost(FocusEvent e) {					
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().toString().trim();
		        }
			});
			
			AbstractDocument pDocNekonfAdr = ((AbstractDocument) addPanelAdr.textAreaNekonfAdr.getDocument());
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelAdr.textAreaNekonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {					
				}
				@Override
				public void focusLost(FocusEvent e) {					
					sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText().toString().trim();
		        }
			});			

			AbstractDocument pDocKonfAdr = ((AbstractDocument) addPanelAdr.textAreaKonfAdr.getDocument());
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(2000, false, false, false));
			addPanelAdr.textAreaKonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {					
				}
				@Override
				public void focusLost(FocusEvent e) {					
					sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText().toString().trim();
		        }
			});
		} else {
			System.out.println("Panel pnlAddress not created");
		}			
		
		
		panel_Trade = new JPanel();
		tabbedPane.addTab("Сведения о расходах", null, panel_Trade, null);
		GridBagLayout gbl_panel_Trade = new GridBagLayout();
		gbl_panel_Trade.columnWidths = new int[]{0, 0};
		gbl_panel_Trade.rowHeights = new int[]{0, 171, 0};
		gbl_panel_Trade.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_Trade.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_Trade.setLayout(gbl_panel_Trade);
		
		JPanel panel_7 = new JPanel();
		GridBagConstraints gbc_panel_7 = new GridBagConstraints();
		gbc_panel_7.insets = new Insets(0, 0, 5, 0);
		gbc_panel_7.fill = GridBagConstraints.BOTH;
		gbc_panel_7.gridx = 0;
		gbc_panel_7.gridy = 0;
		panel_Trade.add(panel_7, gbc_panel_7);
		GridBagLayout gbl_panel_7 = new GridBagLayout();
		gbl_panel_7.columnWidths = new int[]{0, 283, 0, 0, 0, 0};
		gbl_panel_7.rowHeights = new int[]{0, 0};
		gbl_panel_7.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_7.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_7.setLayout(gbl_panel_7);
		
		// lblNewLabel_5, cmbOsnUse, lblNewLabel_6 and textAreaDefOsnUse are shown or hidden
		// together by ChckBxChange according to chckbxNotRF.
		lblNewLabel_5 = new JLabel("<html><center>Основание получения<br>имущества:</center></html>");
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 0;
		panel_7.add(lblNewLabel_5, gbc_lblNewLabel_5);
		lblNewLabel_5.setFont(lblNewLabel_5.getFont().deriveFont(lblNewLabel_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		cmbOsnUse = new JComboBox();
		GridBagConstraints gbc_cmbOsnUse = new GridBagConstraints();
		gbc_cmbOsnUse.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbOsnUse.insets = new Insets(0, 0, 0, 5);
		gbc_cmbOsnUse.gridx = 1;
		gbc_cmbOsnUse.gridy = 0;
		panel_7.add(cmbOsnUse, gbc_cmbOsnUse);
		cmbOsnUse.addActionListener(actionListenercmbOsnUse);
		cmbOsnUse.setPreferredSize(new Dimension(150, 19));
		cmbOsnUse.setMinimumSize(new Dimension(50, 19));
		cmbOsnUse.setBackground(Color.WHITE);
		cmbOsnUse.setFont(cmbOsnUse.getFont().deriveFont(cmbOsnUse.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));		
		
		Component horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 0, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 0;
		panel_7.add(horizontalStrut, gbc_horizontalStrut);		
		
		lblNewLabel_6 = new JLabel("Уточнение:");
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_6.gridx = 3;
		gbc_lblNewLabel_6.gridy = 0;
		panel_7.add(lblNewLabel_6, gbc_lblNewLabel_6);
		lblNewLabel_6.setFont(lblNewLabel_6.getFont().deriveFont(lblNewLabel_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		textAreaDefOsnUse = new JTextArea();
		GridBagConstraints gbc_textAreaDefOsnUse = new GridBagConstraints();
		gbc_textAreaDefOsnUse.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefOsnUse.gridx = 4;
		gbc_textAreaDefOsnUse.gridy = 0;
		panel_7.add(textAreaDefOsnUse, gbc_textAreaDefOsnUse);
		AbstractDocument pDocDefOsnUse = ((AbstractDocument) textAreaDefOsnUse.getDocument());
		pDocDefOsnUse.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefOsnUse.getInputMap().put(KeyStroke.getKeyStroke( "TAB" ), "transferFocus" );
		textAreaDefOsnUse.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK ), "BackTab" );
		textAreaDefOsnUse.getActionMap().put( "transferFocus", transferFocus );        
		textAreaDefOsnUse.getActionMap().put( "BackTab", transferFocus );		  
		textAreaDefOsnUse.setLineWrap(true);
		textAreaDefOsnUse.setWrapStyleWord(true);		
		textAreaDefOsnUse.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		
		JPanel panelTrade = new JPanel();
		GridBagConstraints gbc_panelTrade = new GridBagConstraints();
		gbc_panelTrade.fill = GridBagConstraints.BOTH;
		gbc_panelTrade.gridx = 0;
		gbc_panelTrade.gridy = 1;
		panel_Trade.add(panelTrade, gbc_panelTrade);
		panelTrade.setLayout(new CardLayout(0, 0));
		
		// Unlike the other sub-panels, pnlTrade also receives sID_DI.
		addPanelTrade = new pnlTrade(DBConn, sID_DI, sIDUnion, sShifr);
		if (addPanelTrade != null) {
			panelTrade.add(addPanelTrade, "pnlTrade");
			addPanelTrade.setSize(panelTrade.getWidth(),panelTrade.getHeight());
			addPanelTrade.setVisible(true);	
			addPanelTrade.validate();
		} else {
			System.out.println("Panel pnlTrade not created");
		}		

		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 2;
		panel.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0};
		gbl_panel_3.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		// Saves in stages, and any stage can stop the save. First one trailing comma is cut from
		// the address and InitMas refreshes sMasFields. Then at least one flag must be set, hard
		// errors from ControlShifrFields block the save, and warnings ask for confirmation. Last,
		// the main row and the detail rows are written and committed together.
		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				boolean bContinue = true;
				String sErrMessage = "";
				
				
				// Only one trailing comma is cut after trimming, so "abc," becomes "abc" while
				// "abc,," becomes "abc,".
				if (addPanelAdr.textAreaNekonfAdr.getText().trim().length() > 0) 
					if (addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(","))
					{
						addPanelAdr.textAreaNekonfAdr.setText(addPanelAdr.textAreaNekonfAdr.getText().trim()
								.substring(0,addPanelAdr.textAreaNekonfAdr.getText().trim().length()-1));
					}
				
				InitMas();
				
				// The ownership type code is looked up after InitMas, so it reflects the current
				// combo selection; it is needed for the co-owner rule below.
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, 
						sMasFields[frameFunctions.GetNumFieldByName_332("cmbVidSobstv")],
	    					DBfunctions.ShifrNumDIC("332", frameFunctions.GetNumFieldByName_332("cmbVidSobstv")));
				
				// If none of the three flags is set, the save stops with a message before any
				// validation runs.
				if (!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_332("chckbxFZ67")]) &&
					!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_332("chckbxNotRF")]) &&
					!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_332("chckbxTrade")])) {
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(fr332.this, 
							"Необходимо выставить признак, в соответствии с какой формой \n" +
								"вводятся сведения о недвижимом имуществе.", 
							"Внимание", 
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.QUESTION_MESSAGE, 
							null, 
							options, 
							options[0]);					
					bContinue = false;
				}

				if (bContinue) {					
				
					sErrMessage = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true);
				
					// A type whose internal code is "21", together with chckbxNotRF and an empty
					// co-owner table, adds one more blocking error, appended after the validator's
					// own text when there is any.
					if ("21".equals(sVnCode) && addPanelSign.chckbxNotRF.isSelected() && addPanelOwn.tableSvl.getRowCount() == 0) {
						if (!"".equals(sErrMessage) && sErrMessage!=null)
							sErrMessage += "\n" + "Для совместной собственности должны быть добавлены совладельцы";
						else
							sErrMessage = "Для совместной собственности должны быть добавлены совладельцы";
					}		
					if (!"".equals(sErrMessage)) {
						Object[] options = {"OK"};
						JOptionPane.showOptionDialog(fr332.this, 
								"Обнаружены ошибки заполнения сведений о недвижимом имуществе:\n" + sErrMessage + ".", 
								"Внимание", 
								JOptionPane.YES_NO_OPTION, 
								JOptionPane.QUESTION_MESSAGE, 
								null, 
								options, 
								options[0]);
						bContinue = false;
					}
				}
										
				if (bContinue) {
					String sExtErrMessage = "";
					
					// Warnings do not block the save by themselves. When chckbxNotRF or
					// chckbxTrade is set, an empty ownership type or an empty area is also added
					// to the list, each entry separated by ";" and a line break.
					sExtErrMessage = CntrlShifr.ControlShifrFields_Warnings(sMasFields, sShifr, -1, DBConn, sIDUnion, "FORMS");

					if ("1".equals(sMasFields[frameFunctions.GetNumFieldByName_332("chckbxNotRF")]) ||
						"1".equals(sMasFields[frameFunctions.GetNumFieldByName_332("chckbxTrade")])) {

						if (("".equals(sMasFields[frameFunctions.GetNumFieldByName_332("cmbVidSobstv")])) ||
								(sMasFields[frameFunctions.GetNumFieldByName_332("cmbVidSobstv")]==null)) {
					         if (!"".equals(sExtErrMessage) && sExtErrMessage!=null)
					            	sExtErrMessage += ";\n" + "Поле Вид собственности не заполнено";
					         else
					            	sExtErrMessage = "Поле Вид собственности не заполнено";
						}					
					
						if (("".equals(sMasFields[frameFunctions.GetNumFieldByName_332("ftfSquare")])) ||
								(sMasFields[frameFunctions.GetNumFieldByName_332("ftfSquare")]==null)) {
					         if (!"".equals(sExtErrMessage) && sExtErrMessage!=null)
					            	sExtErrMessage += ";\n" + "Поле Общая площадь не заполнено";
					         else
					            	sExtErrMessage = "Поле Общая площадь не заполнено";
						}
					}
					
					if (!"".equals(sExtErrMessage) && sExtErrMessage!=null) {
			            Object[] options = {"Да", "Нет", "Отменить"};
			            int n = JOptionPane.showOptionDialog(fr332.this, 
			            		sExtErrMessage + ".\n\nПродолжить сохранение?", 
			            		"Внимание",
			            		JOptionPane.YES_NO_OPTION, 
			            		JOptionPane.QUESTION_MESSAGE, 
			            		null, 
			            		options, 
			            		options[0]);  
			            // Only the first option, "Да", equals YES_OPTION; "Нет", "Отменить" and
			            // closing the dialog all stop the save and keep the frame open.
			            if (n != JOptionPane.YES_OPTION) {
			            	bContinue = false;
			            }				
				    }
				}
				
				if (bContinue) {
					try {
					
						// For a new row, NUMPP is the highest NUMPP under the same IDDI plus one,
						// and nvl turns an empty set into 0. For example, existing values 1 and 2
						// give 3, and none at all gives 1. The ID is computed the same way over
						// the whole table.
						int nNumPP = 1;
						PreparedStatement pstSQL1;
						
						if ("".equals(sId) || sId == null) {
							PreparedStatement SQLtmp = DBConn.prepareStatement("(select nvl((select max(numpp) from T_DI_332 where IDDI=?), 0)+1 from dual)");
							SQLtmp.setString(1, sID_DI);
							ResultSet rs1 = SQLtmp.executeQuery();	     
							rs1.next();
							nNumPP = rs1.getInt(1); 
							rs1.close();
							SQLtmp.close();
							
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_DI_332), 0)+1 from dual)");  
							rs1 = SQLtmp.executeQuery();	     
							rs1.next();
							sId_ADD = rs1.getString(1);
							rs1.close();
							SQLtmp.close(); 
							
						    // The insert takes 33 placeholders: ID, IDDI, NUMPP and SHIFRREALTY,
						    // then the 28 field values in the same order as the update, then
						    // USER_ADD. DATE_ADD comes from CURRENT_TIMESTAMP.
						    pstSQL1 =  DBConn.prepareStatement("Insert Into T_DI_332 "+
						    		 "(ID, "+
									 "IDDI, "+
						    		 "NUMPP, "+
						    		 "SHIFRREALTY, "+
						    		 "VIDNEDV, "+
						    		 "VIDZEMUCH, "+
						    		 "DEFVIDNEDV, "+
						    		 "SQUARENEDV,"+
						    		 "VIDSOBSTV, "+
					    		     "PARTOWN,"+
					    		     "PART1,"+
					    		     "PART2,"+
					    		     "EXPARTOWN,"+
					    		     "EXPART1,"+
					    		     "EXPART2,"+						    		 
					    		     "IDSTATE, "+
					    		     "SUBJCODE, "+
					    		     "NEKONFADR,"+
					    		     "KONFADR,"+
					    		     "VIDOSNUSE, "+
							         "DEFOSNUSE, "+
							         "PRFZ67, "+
							         "PRNOTRF, "+
							         "PRTRADE, "+
							         "SUMMATRADE,"+
							         "VALUTATRADE, "+
							         "DATETRADE,"+
							         "INCTRADE, "+
							         "DEFINCTRADE, "+
							         "SUMMATRADERUB, "+
							         "SUMMAYEARS, "+
							         "PRIM, "+		
									 "DATE_ADD, "+
									 "USER_ADD ) "+
						    	"values (?,?,?,?, "+
									"?,?,?,?,?,?,?,?, "+
									"?,?,?,?,?,?, "+
									"?,?,?,?,?,?, "+
						    		"?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,?,?, "+
						    		"?, "+		
						    		"CURRENT_TIMESTAMP,"+
						    		"?)");
						} else {  
							// On edit, all existing detail rows of this record are deleted first
							// and re-inserted from the table further down, before the single
							// commit at the end of the handler.
							pstSQL1 = DBConn.prepareStatement("Delete From T_DI_332DETAIL Where IDSHIFRDI = ?");
							pstSQL1.setString(1, sId);
							pstSQL1.executeUpdate();
							pstSQL1.close();
							
							// The update uses 30 placeholders: the same 28 field values as the
							// insert, then USER_EDIT, then the ID in the WHERE clause.
							pstSQL1 = DBConn.prepareStatement("Update T_DI_332 Set "+
								    		 "VIDNEDV = ?, "+
								    		 "VIDZEMUCH = ?, "+
								    		 "DEFVIDNEDV = ?, "+
								    		 "SQUARENEDV = ?,"+
								    		 "VIDSOBSTV = ?, "+
							    		     "PARTOWN = ?,"+
							    		     "PART1 = ?,"+
							    		     "PART2 = ?,"+
							    		     "EXPARTOWN = ?,"+
							    		     "EXPART1 = ?,"+
							    		     "EXPART2 = ?,"+
							    		     "IDSTATE = ?, "+
							    		     "SUBJCODE = ?, "+
							    		     "NEKONFADR = ?,"+
							    		     "KONFADR = ?,"+
							    		     "VIDOSNUSE = ?, "+
									         "DEFOSNUSE = ?, "+
									         "PRFZ67 = ?, "+
									         "PRNOTRF = ?, "+
									         "PRTRADE  = ?, "+							        
									         "SUMMATRADE = ?,"+
									         "VALUTATRADE = ?, "+
									         "DATETRADE = PARSEDATETIME(?,'dd.MM.yyyy'),"+ 
									         "INCTRADE = ?, "+
									         "DEFINCTRADE = ?, "+
									         "SUMMATRADERUB = ?, "+
									         "SUMMAYEARS = ?, "+						         
									         "PRIM = ?, "+
											 "DATE_EDIT = CURRENT_TIMESTAMP, "+
											 "USER_EDIT = ? "+ 
									         "Where ID=?");
						}

						// nParamIndex walks the placeholders in order. It starts at 1 and passes
						// the four insert-only values first, so the shared 28 values bind at 5 to
						// 32 for an insert and at 1 to 28 for an update.
						int nParamIndex = 1;
					    if ("".equals(sId) || sId == null) {
							pstSQL1.setString(	nParamIndex, sId_ADD);
							nParamIndex++;
							pstSQL1.setString(	nParamIndex, sID_DI);
							nParamIndex++;
							pstSQL1.setInt(		nParamIndex, nNumPP);
							nParamIndex++;
							pstSQL1.setString(	nParamIndex, sShifr);
							nParamIndex++;
					    }

					    pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVidNedv")]);
					    nParamIndex++;
					    pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVidZem")]);
					    nParamIndex++;
					    pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefVidNedv")]);	
					    nParamIndex++; 
					    // Empty numeric slots are bound as NULL rather than "", so the column
					    // stays empty instead of receiving an empty string.
					    if ("".equals(sMasFields[GetNumFieldByName("ftfSquare")]) ||
					    	sMasFields[GetNumFieldByName("ftfSquare")]==null)
					    	pstSQL1.setString(nParamIndex, null);	
					    else
					    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSquare")]);	
					    nParamIndex++;  
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVidSobstv")]);
				    	nParamIndex++;
				    	
				    	if ("".equals(sMasFields[GetNumFieldByName("ftfDolya")]) || (sMasFields[GetNumFieldByName("ftfDolya")]==null))
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfDolya")]);
				    	nParamIndex++;
				    	if ("".equals(sMasFields[GetNumFieldByName("ftfX")]) || (sMasFields[GetNumFieldByName("ftfX")]==null))
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfX")]);	
				    	nParamIndex++;
				    	
				    	if ("".equals(sMasFields[GetNumFieldByName("ftfY")]) || (sMasFields[GetNumFieldByName("ftfY")]==null))
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfY")]);	
				    	nParamIndex++;
				    	
				    	if ("".equals(sMasFields[GetNumFieldByName("EXPARTOWN")]) || (sMasFields[GetNumFieldByName("EXPARTOWN")]==null))
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("EXPARTOWN")]);
				    	nParamIndex++;
				    	
				    	if ("".equals(sMasFields[GetNumFieldByName("EXPART1")]) || (sMasFields[GetNumFieldByName("EXPART1")]==null))
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("EXPART1")]);	
				    	nParamIndex++;
				    	
				    	if ("".equals(sMasFields[GetNumFieldByName("EXPART2")]) || (sMasFields[GetNumFieldByName("EXPART2")]==null))
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("EXPART2")]);	
				    	nParamIndex++;				    					    					    	
				    	
				    	// The country name from the form is turned back into IDSTATE here, the
				    	// reverse of the GetNameStateFromId lookup used when loading.
				    	pstSQL1.setString(nParamIndex, 
				    			DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")]));
				    	nParamIndex++;				    	
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldSubjRF")]);	
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaNekonfAdr")]);
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaKonfAdr")]);
				    	nParamIndex++;
				    	
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbOsnUse")]);  
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefOsnUse")]);	
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxFZ67")]);		
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxNotRF")]);	
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxTrade")]);	
				    	nParamIndex++;
				    	if ("".equals(sMasFields[GetNumFieldByName("ftfSumTrade")]) || 
				    			sMasFields[GetNumFieldByName("ftfSumTrade")]==null)
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumTrade")]);	
				    	nParamIndex++;				    	
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbValutaTrade")]);	
				    	nParamIndex++;
				    	// The date goes in as dd.MM.yyyy text and is converted by PARSEDATETIME in
				    	// the SQL; "" is bound as NULL.
				    	if ("".equals(sMasFields[GetNumFieldByName("dateChooserTrade")]) || 
				    			sMasFields[GetNumFieldByName("dateChooserTrade")]==null)
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("dateChooserTrade")]);	
				    	nParamIndex++;			    	
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaIncTrade")]);	
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefIncTrade")]);	
				    	nParamIndex++;
				    	
				    	if ("".equals(sMasFields[GetNumFieldByName("ftfSumTradeRub")]) || 
				    			sMasFields[GetNumFieldByName("ftfSumTradeRub")]==null)
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumTradeRub")]);	
				    	nParamIndex++;				    	
				    	
				    	if ("".equals(sMasFields[GetNumFieldByName("ftfSummYears")]) || 
				    			sMasFields[GetNumFieldByName("ftfSummYears")]==null)
				    		pstSQL1.setString(nParamIndex, null);
				    	else
				    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSummYears")]);	
				    	nParamIndex++;			    		
				    	
				    	pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaPrim")]); 
				    	nParamIndex++;
				    	pstSQL1.setString(nParamIndex, sUser);       
				    	nParamIndex++;	
				    	// Only the update has the trailing ID placeholder; for an insert, the user
				    	// name at position 33 is the last parameter.
				    	if (!"".equals(sId) && sId != null)
						    pstSQL1.setString(nParamIndex, sId);
				    	
				    	pstSQL1.executeUpdate();	    	
				    	pstSQL1.close();
				    	
			    		// Detail rows are written only when the co-owner table is shown, the same
			    		// test fillFrame uses. When it is hidden, an edited record keeps no detail
			    		// rows, because the delete above removed them.
			    		if (addPanelOwn.panel.isVisible()) {
			    			for(int iRow=0;iRow<addPanelOwn.tableSvl.getRowCount();iRow++)
			    			{
			    				// Rows whose first column is empty are skipped. NUMPP is iRow+1
			    				// and counts skipped rows too, so the third table row is stored
			    				// with NUMPP 3 either way.
			    				if (!"".equals(addPanelOwn.tableSvl.getValueAt(iRow,0).toString())) {
			    					 // SHIFRSVED is the literal '1' that fillFrame filters on when
			    					 // it reloads the rows, and PRIM is always bound as NULL.
			    					 pstSQL1 = DBConn.prepareStatement("Insert Into T_DI_332DETAIL "+
			    									 "(IDSHIFRDI,"+
										    		 "SHIFRSVED, "+
										    		 "PRYURINC, "+
										    		 "NAMEOWN, "+
										    		 "FAM,"+
										    		 "IMIA,"+
										    		 "OTCH,"+				    		 
										    		 "IDSTATE, "+
										    		 "SUBJCODE, "+
										    		 "NEKONFADR," +
										    		 "KONFADR,"+
										    		 "NUMPP,"+
										    		 "PRIM"+
								    				 ") "+
									    	"values (?, '1',?,?,?,?,?,?,?,?,?,?,?) ");
						    		nParamIndex = 1;
						    		// The parent key is sId on edit and the ID generated above for
						    		// a new row.
						    		if (!"".equals(sId) && sId != null)
										pstSQL1.setString(	nParamIndex, sId);
						    		else
						    			pstSQL1.setString(	nParamIndex, sId_ADD);	
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,3).toString());
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,4).toString());	
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,5).toString());
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,6).toString());
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,7).toString());	
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, 
							    		DBfunctions.GetIdStateFromName(DBConn, 
							    		addPanelOwn.tableSvl.getValueAt(iRow,8).toString()));
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,9).toString());	
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,10).toString());
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, addPanelOwn.tableSvl.getValueAt(iRow,11).toString());	
							    	nParamIndex++;
							    	pstSQL1.setInt(nParamIndex, iRow + 1);	
							    	nParamIndex++;
							    	pstSQL1.setString(nParamIndex, null);
							    	pstSQL1.executeUpdate();	    	
							    	pstSQL1.close();
				    		
			    				}
			    			 }
			    		}	
				    	
						// One commit covers the main row, the deleted detail rows and the
						// re-inserted detail rows.
						DBConn.commit();
						
						bEdit = true;
						JOptionPane.showMessageDialog(fr332.this, "Сведения сохранены", "Внимание", JOptionPane.PLAIN_MESSAGE);	
				        dispose();
						} catch (SQLException e1) {
							e1.printStackTrace();
							Service.WriteLog("KDL_332_003", "fr332", e1.getMessage());
							try {
								DBConn.rollback();
							} catch (SQLException e2) {
								e2.printStackTrace();
							}
							JOptionPane.showMessageDialog(fr332.this, "Ошибка сохранения сведений:\n" + e1.getMessage(), "Внимание", JOptionPane.ERROR_MESSAGE);
						}
				}				        
			 }
		});
		
		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
		    	// Opens the help topic made from the fixed prefix and sShifr, that is "shifr_332".
		    	brisaTra.ViewBrisaTra("shifr_" + sShifr);
			}
		});		
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel_3.add(btnHelp, gbc_btnHelp);
        btnOK.setPreferredSize(new Dimension(70, 20));
        btnOK.setMinimumSize(new Dimension(70, 20));
        btnOK.setMaximumSize(new Dimension(70, 20));
        btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
        GridBagConstraints gbc_btnOK = new GridBagConstraints();
        gbc_btnOK.insets = new Insets(0, 0, 0, 5);
        gbc_btnOK.gridx = 1;
        gbc_btnOK.gridy = 0;
        panel_3.add(btnOK, gbc_btnOK);
		
		// Closes without saving anything and without changing bEdit; Esc is routed to this button.
		btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
	        	dispose();
			}
		});
		
		btnExit.setMaximumSize(new Dimension(80, 20));
		btnExit.setMinimumSize(new Dimension(80, 20));
		btnExit.setPreferredSize(new Dimension(80, 20));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_3.add(btnExit, gbc_btnExit);
		
		textPaneCand.setText(sFIO);
		// For the second person, the first person's name is pushed right with spaces: the loop
		// adds one space for each value from 75 down to length+1. A 20-character name gets 1 + 55
		// = 56 spaces, and a name of 75 characters or more gets just the one initial space.
		if (!"".equals(sFIO_RO) && sFIO_RO!=null) { 
			int nLength = textPaneCand.getText().length();
			String sSpaces = " ";
			for (int i = 75; i>nLength; i--)
				sSpaces += " ";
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
		
		// Заполним выпадающие списки из справочников
	    frameFunctions.FillComboBox(DBConn, cmbVidNedv, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidNedv")));
	    cmbVidNedv.setSelectedIndex(-1);
		
	    frameFunctions.FillComboBox(DBConn, cmbVidZem, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidZem")));
	    cmbVidZem.setSelectedIndex(-1);
	    
	    frameFunctions.FillComboBox(DBConn, addPanelTrade.cmbValutaTrade, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbValutaTrade")));
	    
	    frameFunctions.FillComboBox(DBConn, cmbOsnUse, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbOsnUse")));
		// A blank item is appended after the dictionary items, so the user can go back to an empty
		// choice.
		cmbOsnUse.addItem("");
	    cmbOsnUse.setSelectedIndex(-1);
	    
		JPanel panel_Prim = new JPanel();
		panel_Prim.setFont(panel_Prim.getFont().deriveFont(panel_Prim.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		tabbedPane.addTab("Примечание", null, panel_Prim, null);
		GridBagLayout gbl_panel_Prim = new GridBagLayout();
		gbl_panel_Prim.columnWidths = new int[]{0, 0, 0};
		gbl_panel_Prim.rowHeights = new int[]{39, 0};
		gbl_panel_Prim.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_Prim.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_Prim.setLayout(gbl_panel_Prim);
		
		JLabel lblNewLabel_2 = new JLabel("Примечание:");
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 0;
		panel_Prim.add(lblNewLabel_2, gbc_lblNewLabel_2);
		lblNewLabel_2.setFont(lblNewLabel_2.getFont().deriveFont(lblNewLabel_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		textAreaPrim = new JTextArea();
		GridBagConstraints gbc_textAreaPrim = new GridBagConstraints();
		gbc_textAreaPrim.fill = GridBagConstraints.BOTH;
		gbc_textAreaPrim.gridx = 1;
		gbc_textAreaPrim.gridy = 0;
		panel_Prim.add(textAreaPrim, gbc_textAreaPrim);
		AbstractDocument pDocPrim = ((AbstractDocument) textAreaPrim.getDocument());
		pDocPrim.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke( "TAB" ), "transferFocus" );
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK ), "BackTab" );
		textAreaPrim.getActionMap().put( "transferFocus", transferFocus );        
		textAreaPrim.getActionMap().put( "BackTab", transferFocus );		

		textAreaPrim.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaPrim.setLineWrap(true);
		textAreaPrim.setWrapStyleWord(true);
		
	    addPanelTrade.cmbValutaTrade.addItem("");
	    addPanelTrade.cmbValutaTrade.setSelectedIndex(-1);
		
	    // Existing rows are loaded by fillFrame. A new row gets chckbxFZ67 preselected when
	    // pnlSigns left it enabled; setSelected does not fire the checkbox's ActionListener, so
	    // ChckBxChange is called directly to set up the tabs and labels.
	    if (!"".equals(sId) && sId != null) {
	    	fillFrame();
	    } else {
	    	if (addPanelSign.chckbxFZ67.isEnabled())
	    		addPanelSign.chckbxFZ67.setSelected(true);
	    	
	    	ChckBxChange();
	    }
	    
	    // Runs after loading; the labels that ChckBxChange switches on and off, lblNewLabel_1 and
	    // lblVidSobstv, are not in its list, so their state is not overwritten.
	    InitLabelsFont();
		
		// Read-only mode applies when sMode is "VIEW" in any case or DISTRMODE is "1". ViewMode
		// hides every button, so btnExit is shown again, and Esc keeps working through its
		// binding.
		if ("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode)) {
			ViewMode(this);
			btnExit.setVisible(true);
		}		
		
		// The land-type label and combo are always hidden, but the cmbVidNedv listener still
		// clears the combo and InitMas still saves its value.
		lblNewLabel_3.setVisible(false);
		cmbVidZem.setVisible(false);	
		
		ActionMap actionMap 	= getRootPane().getActionMap();
    	InputMap inputMap 		= getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    	
    	// F1 is bound for the whole window, like Esc, so help opens whichever component has focus.
    	inputMap.put(KeyStroke.getKeyStroke( "F1" ), "transferF1" );
    	actionMap.put( "transferF1", transferF1 );	    
	    
	    // Runs last, after every component of the frame, including those in the sub-panels, has
	    // been added.
	    clFunctions clF = new clFunctions();
	    clF.FieldsSetPopup(this);	    
	}
}
