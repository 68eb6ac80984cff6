/*
 * A Swing window that adds, edits or shows one row of T_DI_334 belonging to a parent T_DI record
 * identified by IDDI. The constructor first reads IDUNION, DISTRMODE and IDPERSONARO for that
 * parent, builds the layout with embedded panels (flags, share, quantity, address, expenses),
 * fills the combo boxes from dictionaries keyed by "334", loads the row through fillFrame when an
 * id is given and then applies the variant chosen by sTypeFrame. While the form is open, the flag
 * check boxes call ChckBxChange and the combo listeners lock, clear, hide or show the dependent
 * controls. On OK, InitMas copies the controls into the shared sMasFields array, the array is
 * validated and its values are bound into an INSERT or UPDATE that is committed on the shared
 * connection. View mode, requested by the caller or forced by DISTRMODE "1", turns the inputs
 * read-only and hides the buttons except Exit.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DecimalFormatter;
import kdFuncLbr.DocumentFilterSum;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * Holds the controls, the embedded input panels, the ids of the record and of its parent, and the
 * sMasFields snapshot from which validation and saving read.
 */
public class fr334 extends JFrame {

	
	
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * Organisational form choice; its listener decides whether textAreaDefVidOrg is editable and,
	 * when sTypeFrame is empty, which of the quantity and share groups is active.
	 */
	private JComboBox cmbVidOrg;
	/**
	 * Clarification of the organisational form, editable only for the dictionary entry whose code
	 * matches GetVnKod; a key listener copies its whole text into textAreaNameOrg on each key
	 * release.
	 */
	private JTextArea textAreaDefVidOrg;
	
	
	private JTextArea textAreaNameOrg;
	/**
	 * Nominal value; enabled and marked required by SetEquityEnable, cleared, disabled and
	 * unmarked by SetEquityDisable.
	 */
	private JFormattedTextField ftfNominal;
	/**
	 * Three tabs in order: address (index 0), expenses (index 1) and note (index 2); ChckBxChange
	 * enables or disables index 1.
	 */
	private JTabbedPane tabbedPane;
	private JTextArea textAreaPrim;
	/**
	 * Label of cmbVidBusin, shown and hidden together with it by ChckBxChange.
	 */
	private JLabel lblNewLabel_7;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_2;
	/**
	 * Property kind; it is visible and its value is saved only while the not-RF flag or the trade
	 * flag is ticked, otherwise InitMas stores an empty string.
	 */
	private JComboBox cmbVidBusin;
	private JPanel panel_3;
	/**
	 * Also clicked by the F1 binding set at the end of the constructor, so both open the same help
	 * topic.
	 */
	private JButton btnHelp;
	/**
	 * The visible INN input, limited to 12 characters by its filter; on OK a value whose length is
	 * not 10 raises a warning the user may override.
	 */
	private JTextField textFieldINNOPF;
	/**
	 * Kept hidden together with textFieldINNUPR and their labels, yet still read by InitMas and
	 * written to INNORGUCH and INNUPR on save.
	 */
	private JTextField textFieldINNORGUCH;
	private JTextField textFieldINNUPR;
	/**
	 * Nominal value label whose required marking is switched on by SetEquityEnable and off by
	 * SetEquityDisable and by the cmbVidOrg listener.
	 */
	private JLabel lblNewLabel_4;
	private JPanel panel_Kol;
	private JPanel panelTabTrade;

	/**
	 * Security category block; hidden in the EXT variant.
	 */
	private JPanel panel_CategEquity;
	/**
	 * Filled from its dictionary only in the EQUITY variant, with an empty item appended and no
	 * initial selection.
	 */
	private JComboBox cmbCategEquity;
	private JTextArea textAreaDefCategEquity;
	/**
	 * Bordered holder of addPanelDolya; hidden by SetEquityEnable when sTypeFrame is not empty.
	 */
	private JPanel panel_Dolya;
	private JLabel lblNewLabel_1;
	private JLabel labelINN;
	private JLabel label_1;
	private JLabel label;
	private JLabel lblNewLabel_3;
	/**
	 * Target of the ESC binding; ViewMode hides every button, so the constructor makes this one
	 * visible again afterwards.
	 */
	private JButton btnExit;
	// Признак сохранения сведений
	public Boolean bEdit = false;
	// ID новой записи T_DI_334
	public String sId_ADD = "";
	// Панели ввода данных
	private pnlAddress addPanelAdr;
	/**
	 * Expense inputs; the constructor fills its currency combo and InitMas clears its values from
	 * the snapshot when neither the not-RF nor the trade flag is ticked.
	 */
	private pnlTrade addPanelTrade;
	/**
	 * Provides the three flags chckbxFZ67, chckbxNotRF and chckbxTrade; at least one must be
	 * ticked for OK to save.
	 */
	private pnlSigns addPanelSign;
	/**
	 * Share input; its values are read only after GetProcParts has filled sProc, sPart1 and
	 * sPart2.
	 */
	private pnlDolya addPanelDolya;
	/**
	 * Quantity input, read the same way as addPanelDolya through GetProcParts.
	 */
	private pnlKol addPanelKol;
	
	
	/**
	 * Gives column-existence checks for fillFrame and the log writer used in every SQL error
	 * handler.
	 */
	private kdService Service = new kdService();
	/**
	 * Because the field has the same name as its type, every call written frameFunctions.X in this
	 * class goes through this instance; it supplies the field index mapping, required-label
	 * marking, combo filling and the disabled colour.
	 */
	private frameFunctions frameFunctions = new frameFunctions();
	/**
	 * Validates the sMasFields snapshot on OK and returns an error text, empty when nothing is
	 * wrong.
	 */
	private ControlShifrFields CntrlShifr = new  ControlShifrFields();
	/**
	 * Also named like its type; provides dictionary code lookups, country id and name conversion
	 * and decimal-to-text formatting.
	 */
	private DBfunctions DBfunctions = new DBfunctions();
	/**
	 * Opens help topics named after sShifr.
	 */
	private clStartHelp brisaTra = new clStartHelp();
	/**
	 * Called for SetAutoChangeVidOPF in the cmbVidOrg listener and FieldsSetPopup at the end of
	 * the constructor.
	 */
	private clFunctions clF = new clFunctions();
	
	/**
	 * Same pattern as the PARSEDATETIME format in the INSERT and UPDATE, so the date text stored
	 * by InitMas is parsed back by the database in the same order of day, month and year.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	
	/**
	 * Read from the configuration in the constructor; the value "1" forces view mode whatever
	 * sMode says.
	 */
	private String sDistrMode;
	
	/**
	 * Base of every dictionary key (through ShifrNumDIC and GetVnKod), of the help topic name, and
	 * passed to the embedded panels.
	 */
	private String sShifr = "334";
	
	/**
	 * Parent IDDI; used to read the parent row, to number new rows and as IDDI of an inserted row.
	 */
	private String sID_DI;
	/**
	 * Id of the edited row; empty or null means a new row is being added.
	 */
	private String sId;
	/**
	 * IDUNION of the parent, passed to the flag, address and expense panels and to validation;
	 * stays null if the parent query fails.
	 */
	private String sIDUnion;	
	/**
	 * Shared connection; this form commits after a successful save and rolls back after a failed
	 * one.
	 */
	private Connection DBConn;
	/**
	 * Written to USER_ADD on insert or USER_EDIT on update.
	 */
	private String sUser;
	
	/**
	 * Used only by the parent lookup in the constructor and closed there.
	 */
	private PreparedStatement pSQLtmp = null;
	private ResultSet rsTmp = null;
	
	/**
	 * Organisational form shown before the current change; the cmbVidOrg listener passes it to
	 * SetAutoChangeVidOPF and then replaces it with the new text.
	 */
	private String sNameOPFOld ="";
	/**
	 * IDPERSONARO of the parent, passed only to pnlSigns.
	 */
	private String sIDPersonaRO;
	
	/** 
	 * Активы
	 * Если  "":     "Акции / иное участие в капитале коммерческих организаций"
	 * Если "EQUITY": "Акции"
	 * Если "EXT":    "Иное участие в капитале коммерческих организаций"
	 * */ 
	private String sTypeFrame;
	

	/**
	 * Массив полей формы для контроля
	 */
	private String[] sMasFields = new String[55];
	/**
	 * Штука для определения, закончилась ли инициализация формы 
	 * */
	private boolean bShow = false;
	
	// Function will return a list of all components of container c
	public static List<Component> getAllComponents(final Container c){
		 // Builds the list depth-first: each child is added before its own descendants, and since
		 // every Swing component is a Container the walk reaches the fields inside nested panels,
		 // scroll panes and tabs.
		 Component[] comps = c.getComponents();
		 List<Component> compList = new ArrayList<Component>();
		 for( Component comp : comps) {
		  compList.add(comp);
		  if( comp instanceof Container)
		   compList.addAll( getAllComponents( (Container) comp) );
		 }
		 // An empty container yields an empty list, so ViewMode then does nothing.
		 return compList;
	}
	
	/**
	 * <b>Переключение формы в режим просмотра</b>
	**/ 
	private void ViewMode(Container c) {
		
		// Goes over every component under c, including those of the embedded panels, so one call
		// makes the whole window read-only.
		List<Component> l = getAllComponents(c);
		for( int i = 0; i < l.size(); i++) {
			// Matching uses the exact class name or the name of its direct superclass, so a class
			// two levels below a listed Swing type is not matched.
			String sClassName1 = l.get(i).getClass().getName();
			String sClassName2 = l.get(i).getClass().getSuperclass().getName();
			
			// A JFormattedTextField also matches here because its direct superclass is JTextField;
			// setting it non-editable twice does no harm.
			if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) 
				((JTextField)l.get(i)).setEditable(false);
			if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2))
				((JTextArea)l.get(i)).setEditable(false);
			if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2))
				((JFormattedTextField)l.get(i)).setEditable(false);
			// setEditable(false) alone only stops typing into a combo; disabling it also stops
			// choosing another item.
			if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2)){
				((JComboBox)l.get(i)).setEditable(false);
				((JComboBox)l.get(i)).setEnabled(false);
			}
				
			if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2))
				((JCheckBox)l.get(i)).setEnabled(false);
			if ("javax.swing.JRadioButton".equalsIgnoreCase(sClassName1) || "javax.swing.JRadioButton".equalsIgnoreCase(sClassName2))
				((JRadioButton)l.get(i)).setEnabled(false);
			if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2))
				((JDateChooser)l.get(i)).setEnabled(false);
			// Buttons are hidden rather than disabled, which is why the constructor makes btnExit
			// visible again after calling this method.
			if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2))
				((JButton)l.get(i)).setVisible(false);
		}
	} 
	
	/**
	 * <b>Возврат номера поля  из массива по имени поля</b>
	 * 
	 * @param sNameField имя поля
	 * @return nIndex номер поля
	**/ 
	private int GetNumFieldByName(String sNameField) {
		// Every sMasFields index goes through this mapping; a new field needs an entry there and
		// an index below the array size of 55.
		return (frameFunctions.GetNumFieldByName_334(sNameField));
	}
	
	/**
	 * 
	<b>Включение редактирования полей участия в капитале</b>
	**/ 
	private void SetEquityEnable() {
		
		// Turns on the quantity group: nominal value and quantity become editable, and both their
		// labels are marked as required.
		ftfNominal.setEnabled(true);
		ftfNominal.setBackground(Color.WHITE);
		addPanelKol.ftfDolya.setEnabled(true);
		addPanelKol.ftfDolya.setBackground(Color.WHITE);
		addPanelKol.rdbtnPart.setEnabled(true);
		addPanelKol.rdbtnProc.setEnabled(true);
		frameFunctions.SetCheckInitRequared(lblNewLabel_4);
		frameFunctions.SetFontUnderline(lblNewLabel_4);
		frameFunctions.SetCheckInitRequared(labelINN);
		frameFunctions.SetFontUnderline(labelINN);
		// The share input is emptied before it is locked, so the next InitMas does not save a
		// share alongside the quantity.
		addPanelDolya.ftfDolya.setText("");
		addPanelDolya.ftfDolya.setEnabled(false);
		addPanelDolya.ftfDolya.setBackground(frameFunctions.GetDisableColorDef());
		addPanelDolya.rdbtnPart.setEnabled(false);
		addPanelDolya.rdbtnProc.setEnabled(false);
		// Outside the combined variant the share group and the form clarification are hidden
		// instead of being left greyed out.
		if (!"".equalsIgnoreCase(sTypeFrame)) {
			panel_Dolya.setVisible(false);
			lblNewLabel_1.setVisible(false);
			textAreaDefVidOrg.setVisible(false);
		}
		
	}

	/**
	 * 
	<b>Отключение редактирования полей участия в капитале</b>
	**/ 
	private void SetEquityDisable() {
		// Quantity values are cleared first so that InitMas, run on OK, stores empty strings and
		// the save writes NULL for them.
		addPanelKol.ftfDolya.setText("");
		addPanelKol.ftfPart1.setText("");
		addPanelKol.ftfPart2.setText("");
		addPanelKol.ftfDolya.setEnabled(false);
		addPanelKol.ftfDolya.setBackground(frameFunctions.GetDisableColorDef());
		addPanelKol.rdbtnPart.setEnabled(false);
		addPanelKol.rdbtnProc.setEnabled(false);
		// Called after the text changes so the quantity panel refreshes with the cleared values.
		addPanelKol.ChangePane();
		
		ftfNominal.setText("");
		ftfNominal.setEnabled(false);
		ftfNominal.setBackground(frameFunctions.GetDisableColorDef());

		// The nominal label loses its required marking together with the cleared and disabled
		// nominal value.
		frameFunctions.SetUnCheckControl(lblNewLabel_4);
		frameFunctions.SetFontCleanUnderline(lblNewLabel_4);
		
		// The share group becomes the active one; the two groups are switched as a pair by this
		// method and SetEquityEnable.
		addPanelDolya.ftfDolya.setEnabled(true);
		addPanelDolya.ftfDolya.setBackground(Color.WHITE);
		addPanelDolya.rdbtnPart.setEnabled(true);
		addPanelDolya.rdbtnProc.setEnabled(true);
		// Outside the combined variant the unused nominal and quantity controls are hidden as
		// well.
		if (!"".equalsIgnoreCase(sTypeFrame)) {
			lblNewLabel_4.setVisible(false);
			ftfNominal.setVisible(false);
			panel_Kol.setVisible(false);
			
		}
	}
	
	
	/**
	 * <b>Инициализация меток обязательных полей</b>
	**/ 
	private void InitLabelsFont() {
		
		// Must run after addPanelAdr and addPanelTrade exist, since it marks labels that live
		// inside those panels.
		frameFunctions.SetCheckInitRequared(lblNewLabel_7);
		frameFunctions.SetFontUnderline(lblNewLabel_7);		
		frameFunctions.SetCheckInitRequared(lblNewLabel);
		frameFunctions.SetFontUnderline(lblNewLabel);
		
		frameFunctions.SetCheckInitRequared(lblNewLabel_2);
		frameFunctions.SetFontUnderline(lblNewLabel_2);
		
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
	 * <b>Заполнение массива полей формы для контроля</b>
	**/ 
	private void InitMas() {
		

		// A combo with no selection (index -1) gives null, stored as an empty string; otherwise
		// the displayed text is stored, not a dictionary code.
		if (cmbCategEquity.getSelectedItem() != null)  
			sMasFields[GetNumFieldByName("cmbCategEquity")] = cmbCategEquity.getSelectedItem().toString();
			else
			sMasFields[GetNumFieldByName("cmbCategEquity")] = "";
		
		// Text areas are copied untrimmed; only the focus listeners on the address fields trim.
		sMasFields[GetNumFieldByName("textAreaDefCategEquity")] = textAreaDefCategEquity.getText();
		
		// "1" - если Вид участия = "акции"
		// "2" - если Вид участия = "иное участие в капитале коммерческих организаций"
		// "" - если Вид участия пусто
		if ("EQUITY".equalsIgnoreCase(sTypeFrame)) sMasFields[GetNumFieldByName("TYPEOFEQUITYSHARE")] = "1";
		else if ("EXT".equalsIgnoreCase(sTypeFrame)) sMasFields[GetNumFieldByName("TYPEOFEQUITYSHARE")] = "2";
		else sMasFields[GetNumFieldByName("TYPEOFEQUITYSHARE")] = "";
		
		
		// Mirrors ChckBxChange, which hides cmbVidBusin when neither flag is ticked, so a leftover
		// hidden selection is not saved.
		if (!addPanelSign.chckbxNotRF.isSelected() && !addPanelSign.chckbxTrade.isSelected())
			sMasFields[GetNumFieldByName("cmbVidBusin")] = "";
		else
			if (cmbVidBusin.getSelectedItem() != null)  
				sMasFields[GetNumFieldByName("cmbVidBusin")] = cmbVidBusin.getSelectedItem().toString();
			else
				sMasFields[GetNumFieldByName("cmbVidBusin")] = "";
		
		if (cmbVidOrg.getSelectedItem() != null)  
			sMasFields[GetNumFieldByName("cmbVidOrg")] = cmbVidOrg.getSelectedItem().toString();
			else
			sMasFields[GetNumFieldByName("cmbVidOrg")] = "";
		
		sMasFields[GetNumFieldByName("textAreaDefVidOrg")] = textAreaDefVidOrg.getText();
		sMasFields[GetNumFieldByName("textAreaNameOrg")] = textAreaNameOrg.getText();
		// With the RF box ticked the country is always stored as "Россия" and the subject code
		// kept; without it the subject code is stored empty and the typed country is used.
		if ( addPanelAdr.chckbxRF.isSelected()) {
			sMasFields[GetNumFieldByName("chckbxRF")] = "1";
			sMasFields[GetNumFieldByName("textFieldCountry")] = "Россия";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText();
			}
		else {
			sMasFields[GetNumFieldByName("chckbxRF")] = "0";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
			sMasFields[GetNumFieldByName("textFieldCountry")] = addPanelAdr.textFieldCountry.getText();
		}
		sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText();
		sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText();
		
		// All whitespace is removed from amounts, so a display like "1 000" is stored as "1000"
		// before it is bound as text.
		sMasFields[GetNumFieldByName("ftfSumTrade")] = addPanelTrade.ftfSumTrade.getText().replaceAll("\\s+","");
		
		if (addPanelTrade.cmbValutaTrade.getSelectedItem() != null)  
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = addPanelTrade.cmbValutaTrade.getSelectedItem().toString();
			else
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
		
		// A missing date becomes an empty string, which the save turns into NULL instead of
		// passing it to PARSEDATETIME.
		if (addPanelTrade.dateChooserTrade.getDate() == null) sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
		else sMasFields[GetNumFieldByName("dateChooserTrade")] = formatDate.format(addPanelTrade.dateChooserTrade.getDate());
		
		sMasFields[GetNumFieldByName("textAreaIncTrade")] = addPanelTrade.textAreaIncTrade.getText();
		sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = addPanelTrade.textAreaDefIncTrade.getText();
		sMasFields[GetNumFieldByName("ftfSumTradeRub")] = addPanelTrade.ftfSumTradeRub.getText().replaceAll("\\s+","");
		sMasFields[GetNumFieldByName("ftfSummYears")] = addPanelTrade.ftfSummYears.getText().replaceAll("\\s+","");
		
		// GetProcParts must be called before sProc, sPart1 and sPart2 are read, otherwise values
		// from an earlier call would be copied.
		addPanelDolya.GetProcParts();
		sMasFields[GetNumFieldByName("ftfDolya")] = addPanelDolya.sProc;
		sMasFields[GetNumFieldByName("PART1")] = addPanelDolya.sPart1;
		sMasFields[GetNumFieldByName("PART2")] = addPanelDolya.sPart2;
		sMasFields[GetNumFieldByName("ftfNominal")] = ftfNominal.getText().replaceAll("\\s+","");
		
		// Same order for the quantity panel; its values additionally have whitespace removed.
		addPanelKol.GetProcParts();
		sMasFields[GetNumFieldByName("ftfKol")] = addPanelKol.sProc.replaceAll("\\s+","");
		sMasFields[GetNumFieldByName("KOLPART1")] = addPanelKol.sPart1.replaceAll("\\s+","");
		sMasFields[GetNumFieldByName("KOLPART2")] = addPanelKol.sPart2.replaceAll("\\s+","");
		sMasFields[GetNumFieldByName("textFieldINNOPF")] = textFieldINNOPF.getText();
		sMasFields[GetNumFieldByName("textFieldINNORGUCH")] = textFieldINNORGUCH.getText();
		sMasFields[GetNumFieldByName("textFieldINNUPR")] = textFieldINNUPR.getText();
		
		// Flags are stored as "1" or "0", the same values fillFrame tests when loading.
		if ( addPanelSign.chckbxFZ67.isSelected()) sMasFields[GetNumFieldByName("chckbxFZ67")] = "1";
		else  sMasFields[GetNumFieldByName("chckbxFZ67")] = "0";
		if ( addPanelSign.chckbxNotRF.isSelected()) sMasFields[GetNumFieldByName("chckbxNotRF")] = "1";
		else  sMasFields[GetNumFieldByName("chckbxNotRF")] = "0";
		if ( addPanelSign.chckbxTrade.isSelected()) sMasFields[GetNumFieldByName("chckbxTrade")] = "1";
		else  sMasFields[GetNumFieldByName("chckbxTrade")] = "0";
		sMasFields[GetNumFieldByName("textAreaPrim")] = textAreaPrim.getText();
		// When neither the not-RF nor the trade flag is "1", every expense value collected above
		// is overwritten with an empty string, so the save writes empty or NULL expense columns
		// even though the controls still show text.
		if ("1".equals(sMasFields[GetNumFieldByName("chckbxNotRF")]) || "1".equals(sMasFields[GetNumFieldByName("chckbxTrade")]) ) {
		}
		else {
		    // Сведения о расходах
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
	 * <b>Заполнение данных формы, если редактирование записи</b>
	**/ 
	private void fillFrame() {
		
	    // The SELECT is assembled piece by piece: the PART and KOLPART columns and the equity
	    // category columns are requested only when Service reports that T_DI_334 has them, so a
	    // table without those columns can still be loaded.
	    String sSQL = "Select VIDBUSIN, VIDOPF,DEFOPF, NAMEORG, PARTOWN, ";
	    if (Service.IsExistColumn(DBConn, "T_DI_334", "PART1")) 			    	
	    	sSQL = sSQL + "PART1,"+ "PART2,"+"KOLPART1, "+"KOLPART2, ";
	    if (Service.IsExistColumn(DBConn, "T_DI_334", "CATEGEQUITY"))
	    	sSQL = sSQL + "TYPEOFEQUITYSHARE,"+"CATEGEQUITY,"+"DEFCATEGEQUITY, ";
	    		    	
		// The remaining columns are always requested, ending with the filter on the row id.
		sSQL = sSQL +
	    	   "NOMINAL, "+
	    	   "KOL, "+
	    	   "IDSTATE, "+
	    	   "SUBJCODE, "+
			   "NEKONFADR,"+
			   "KONFADR,"+
			   "INNOPF, "+
			   "INNORGUCH, "+
			   "INNUPR, "+
			   "SUMMATRADE,"+
			   "VALUTATRADE, "+
			   "DATETRADE, "+
			   "INCTRADE, "+
			   "DEFINCTRADE, "+
			   "SUMMATRADERUB, "+
			   "SUMMAYEARS, "+
			   "PRFZ67, "+
			   "PRNOTRF, "+
			   "PRTRADE, "+
			   "PRIM "+
			   "From T_DI_334 "+
			   "Where ID=?";
			   
		   try {
			PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
			// The id is bound as a string, as in the UPDATE.
			pSQL.setString(1, sId);
			
			ResultSet rs = pSQL.executeQuery();
			rs.next();
			// setSelectedItem with a text that is not among the items leaves a non-editable combo
			// unchanged; it also fires the combo's action listener, which for cmbVidOrg skips the
			// name change because bShow is still false.
			cmbVidBusin.setSelectedItem(rs.getString("VIDBUSIN"));
			cmbVidOrg.setSelectedItem(rs.getString("VIDOPF"));
			textAreaDefVidOrg.setText(rs.getString("DEFOPF"));
			textAreaNameOrg.setText(rs.getString("NAMEORG"));
			// Read only when the SELECT above included these columns, otherwise getString would
			// fail on an unknown column.
			if (Service.IsExistColumn(DBConn, "T_DI_334", "CATEGEQUITY")) {
				cmbCategEquity.setSelectedItem(rs.getString("CATEGEQUITY"));
				textAreaDefCategEquity.setText(rs.getString("DEFCATEGEQUITY"));
				}
		    
		    // The share is loaded only in the combined and EXT variants; PARTOWN wins over PART1
		    // and PART2 when both are set. For PARTOWN null, PART1 "1" and PART2 "3" the part mode
		    // is selected and the field shows "1/3".
		    if ("".equals(sTypeFrame) || "EXT".equalsIgnoreCase(sTypeFrame)) {
			    if (!"".equals(rs.getString("PARTOWN")) && rs.getString("PARTOWN") != null) {
			    	addPanelDolya.rdbtnProc.setSelected(true);
			    	addPanelDolya.ftfDolya.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("PARTOWN")));
			    	
			    }
			    else if (Service.IsExistColumn(DBConn, "T_DI_334", "PART1")) { 
			    	if (!"".equals(rs.getString("PART1")) &&  rs.getString("PART1") != null &&
			    		!"".equals(rs.getString("PART2")) &&  rs.getString("PART2") != null) {
			    		addPanelDolya.rdbtnPart.setSelected(true);
				    	addPanelDolya.ftfDolya.setText(rs.getString("PART1")+ "/"+ rs.getString("PART2"));	    		
			    	}
			    }
		    }
		    // Nominal and quantity are loaded only in the combined and EQUITY variants, with KOL
		    // preferred over KOLPART1 and KOLPART2 in the same way as the share.
		    if ("".equals(sTypeFrame) || "EQUITY".equalsIgnoreCase(sTypeFrame)) {
			    if (!"".equals(rs.getString("NOMINAL")) && rs.getString("NOMINAL") != null)
			    	ftfNominal.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("NOMINAL")));
			    
			    if (!"".equals(rs.getString("KOL")) && rs.getString("KOL") != null) {
			    	// Part fields are emptied in the single-value mode so the panel does not keep
			    	// part values next to the single value.
			    	addPanelKol.rdbtnProc.setSelected(true);
			    	addPanelKol.ftfDolya.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("KOL")));
			    	addPanelKol.ftfPart1.setText("");
			    	addPanelKol.ftfPart2.setText("");
			    	addPanelKol.ChangePane();
			    }
			    else if (Service.IsExistColumn(DBConn, "T_DI_334", "KOLPART1")) { 
			    	if (!"".equals(rs.getString("KOLPART1")) &&  rs.getString("KOLPART1") != null &&
			    		!"".equals(rs.getString("KOLPART2")) &&  rs.getString("KOLPART2") != null) {
			    		addPanelKol.rdbtnPart.setSelected(true);
			    		addPanelKol.ftfDolya.setText("");
			    		addPanelKol.ftfPart1.setText(rs.getString("KOLPART1"));
				    	addPanelKol.ftfPart2.setText(rs.getString("KOLPART2"));	
				    	addPanelKol.ChangePane();
			    	}
			    }
		    }
			// Если Российская феедерация, там код страны ="643"
	    	if ("643".equals(rs.getString("IDSTATE"))) addPanelAdr.chckbxRF.setSelected(true);
			else addPanelAdr.chckbxRF.setSelected(false);

			// The country name is filled from IDSTATE whatever the RF flag is; InitMas later
			// ignores it when the RF box is ticked.
			addPanelAdr.textFieldCountry.setText(new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
			addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
			addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
			addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));
			// Called after all address fields are set so the panel reflects the loaded RF flag and
			// texts.
			addPanelAdr.ChangePanel();
			
			textFieldINNOPF.setText(rs.getString("INNOPF"));
			textFieldINNORGUCH.setText(rs.getString("INNORGUCH"));
			textFieldINNUPR.setText(rs.getString("INNUPR"));
		    
			 // Amounts are formatted through BigDecimalToStr only when the column has a value, so
			 // empty columns leave the fields blank.
			 if (!"".equals(rs.getString("SUMMATRADE")) && rs.getString("SUMMATRADE") != null)
					addPanelTrade.ftfSumTrade.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADE")));
			

			addPanelTrade.cmbValutaTrade.setSelectedItem(rs.getString("VALUTATRADE"));
			// A null date leaves the date chooser empty.
			if (rs.getDate("DATETRADE") != null) addPanelTrade.dateChooserTrade.setDate(rs.getDate("DATETRADE"));
			addPanelTrade.textAreaIncTrade.setText(rs.getString("INCTRADE"));
			addPanelTrade.textAreaDefIncTrade.setText(rs.getString("DEFINCTRADE"));
			
			if (!"".equals(rs.getString("SUMMATRADERUB")) && rs.getString("SUMMATRADERUB") != null)
				addPanelTrade.ftfSumTradeRub.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADERUB")));
			
			if (!"".equals(rs.getString("SUMMAYEARS")) && rs.getString("SUMMAYEARS") != null)
				addPanelTrade.ftfSummYears.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMAYEARS")));
		    

			// setSelected does not fire ActionListeners, so ChckBxChange does not run here; the
			// constructor calls it after loading.
			if ("1".equals(rs.getString("PRFZ67"))) addPanelSign.chckbxFZ67.setSelected(true);
			else  addPanelSign.chckbxFZ67.setSelected(false);
			if ("1".equals(rs.getString("PRNOTRF"))) addPanelSign.chckbxNotRF.setSelected(true);
			else  addPanelSign.chckbxNotRF.setSelected(false);
			if ("1".equals(rs.getString("PRTRADE"))) addPanelSign.chckbxTrade.setSelected(true);
			else  addPanelSign.chckbxTrade.setSelected(false);
			textAreaPrim.setText(rs.getString("PRIM"));
			// Takes the first snapshot of the loaded values into sMasFields.
			InitMas();
			
			rs.close();
			pSQL.close();
			} 
			catch (SQLException e) {
					// On a database error the message is logged and the form stays open with
					// whatever was filled before the failure.
					Service.WriteLog("KDL_334_002", "fr334", e.getMessage());
					e.printStackTrace();
				}
		
	}
	
	/**
	 * <b>Изменение управляющих элементов в зависимости от значения флажка "не находится на терр. РФ"</b>
	 * 
	 * <p> Если выставлен флажок, то блокируется флажок "на территории РФ" и поле "Код субъекта РФ"
	 * </p>
	 **/ 
	private void ChckBxChange(){
	    
	    // With neither the not-RF nor the trade flag ticked, the property kind is hidden, the RF
	    // box unlocked and the expense tab disabled.
	    if ( !addPanelSign.chckbxNotRF.isSelected() && !addPanelSign.chckbxTrade.isSelected()) {
	    	lblNewLabel_7.setVisible(false);
	    	cmbVidBusin.setVisible(false);
			addPanelAdr.chckbxRF.setEnabled(true);
			// The first tab is selected before the expense tab is disabled, so a user looking at
			// expenses is not left on a disabled tab.
			tabbedPane.setSelectedIndex(0);
			tabbedPane.setEnabledAt(1, false);
	    }
		else {
			tabbedPane.setEnabledAt(1, true);
	    	lblNewLabel_7.setVisible(true);
	    	cmbVidBusin.setVisible(true);
				// In the EQUITY variant the first property kind is preselected whenever the
				// expense part becomes active.
				if  ("EQUITY".equalsIgnoreCase(sTypeFrame)) {
				cmbVidBusin.setSelectedIndex(0);
			}
			// The not-RF flag forces the RF box off and locks it; the dialog appears only when a
			// subject code is present and offers just one OK button, so the user cannot stop the
			// change.
			if (addPanelSign.chckbxNotRF.isSelected()) {
				if (!"".equals(addPanelAdr.textFieldSubjRF.getText()) && addPanelAdr.textFieldSubjRF.getText() != null) {
					Object[] options = { "OK" };
					JOptionPane.showOptionDialog(this, 
							"Будет автоматически изменен признак нахождения имущества на территоррии РФ.", 
							"Внимание", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE, 
							null, options, options[0]);
				}
				addPanelAdr.chckbxRF.setSelected(false);
				addPanelAdr.chckbxRF.setEnabled(false);
			}
			else addPanelAdr.chckbxRF.setEnabled(true);
		}

		// The subject code slot is refreshed here because its focus listener only updates it when
		// the field loses focus.
		sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().toString().trim();
		addPanelAdr.ChangePanel();
		
	}
	
	/**
	 * Create the frame.
	 */
	public fr334( Connection DBConn_prm, 
				  String sIdDI_prm, 
				  String sID_prm, 
				  String sFIO, 
				  String sFIO_RO, 
				  String sUser_prm, 
				  String sMode,
				  String p_sTypeFrame
				  ){
		// The parameters are stored before anything else since the parent lookup and the panel
		// constructors below use them.
		DBConn = DBConn_prm;
		sID_DI = sIdDI_prm;
	    sId = sID_prm;
	    sUser = sUser_prm;
	    sTypeFrame = p_sTypeFrame;
	    
	    
	    // Нажатие кнопки "ESC" - "Выход"
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
			    (KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
					"ClickESC");
			// The action reads btnExit when ESC is pressed, so it works even though btnExit is
			// created further down in this constructor.
			getRootPane().getActionMap().put("ClickESC", new AbstractAction(){
				private static final long serialVersionUID = 9163713956259398035L;
				public void actionPerformed(ActionEvent e){
					btnExit.doClick();
				};
			});
	
			// Переход по Tab
	    	AbstractAction transferFocus = new AbstractAction() {
				private static final long serialVersionUID = 1L;
	
				// One action serves both Tab and Shift+Tab in text areas, which would otherwise
				// insert a tab character; the Shift modifier chooses backward or forward focus
				// transfer.
				public void actionPerformed(ActionEvent e) {
					if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
						((Component) e.getSource())
								.transferFocusBackward();
					} else {
						((Component) e.getSource())
								.transferFocus();
					}
				}
	    	}; 
	
			// Переход по F1 (вызов помощи)
	    	AbstractAction transferF1 = new AbstractAction() {
				private static final long serialVersionUID = 1L;
	
				public void actionPerformed(ActionEvent e) {
					
					// Delegates to the Help button so F1 and the button open the same topic.
					btnHelp.doClick();
				}
	    	}; 
		
		try {
			// Must run before the panels are built because sIDUnion and sIDPersonaRO are passed to
			// them; DISTRMODE comes from KD_CONFIG through a scalar subquery in the same
			// statement.
			pSQLtmp = DBConn.prepareStatement("Select IDUNION, "+
											  "(Select DISTRMODE FROM KD_CONFIG) DISTRMODE, "+
											  "IDPERSONARO FROM T_DI where IDDI = ?");
			pSQLtmp.setString(1, sID_DI);
			rsTmp = pSQLtmp.executeQuery();
			rsTmp.next();
			sIDUnion = rsTmp.getString("IDUNION");
			sDistrMode = rsTmp.getString("DISTRMODE");
			sIDPersonaRO = rsTmp.getString("IDPERSONARO");
			rsTmp.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			// On failure the three values stay null and construction continues.
			Service.WriteLog("KDL_333_001", "fr333", e.getMessage());
			e.printStackTrace();
		}
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(fr334.class.getResource("/dorleRo/images/pfr64.jpg")));
		// The base title depends on the variant; a suffix is appended later depending on whether a
		// relative is being described.
		if ("EXT".equalsIgnoreCase(sTypeFrame)) setTitle("Иное участие в капитале коммерческих организаций");
		else if ("EQUITY".equalsIgnoreCase(sTypeFrame)) setTitle("Акции");
		else setTitle("Акции / иное участие в капитале коммерческих организаций");

		// Closing the window only disposes it, like Exit; nothing is saved.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 852, 645);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Three rows: header, main area that takes all extra height, and the button row.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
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
		
		// Shows the candidate name; its text, font and alignment are set near the end of the
		// constructor.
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
		
		// Second header line for the relative, centred; hidden when no relative name is given.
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
		
		// Main grid, top to bottom: flags, security category, organisational form, name and INN
		// over two rows, nominal, share and quantity, then the tabs.
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{160, 180, 161, 251, 0};
		gbl_panel_1.rowHeights = new int[]{46, 5, 0, 37, 43, 0, 187, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JPanel panel_Signs = new JPanel();
		GridBagConstraints gbc_panel_Signs = new GridBagConstraints();
		gbc_panel_Signs.gridwidth = 4;
		gbc_panel_Signs.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Signs.fill = GridBagConstraints.BOTH;
		gbc_panel_Signs.gridx = 0;
		gbc_panel_Signs.gridy = 0;
		panel_1.add(panel_Signs, gbc_panel_Signs);
		panel_Signs.setLayout(new CardLayout(0, 0));

		// Created before the listeners below are attached to its check boxes.
		addPanelSign = new pnlSigns(DBConn, sIDUnion,  sShifr, "", sIDPersonaRO);
	
		
		
		if (addPanelSign != null) {
			panel_Signs.add(addPanelSign, "pnlSign");
			addPanelSign.setSize(panel_Signs.getWidth(), panel_Signs.getHeight());
			addPanelSign.setVisible(true);
			addPanelSign.validate();
			
			// All three flags route to ChckBxChange; for chckbxFZ67 the method only reapplies the
			// current state, since its branches test the other two flags.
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
		    

		DecimalFormatter decimalFormatter  = new DecimalFormatter(3, 10);
		decimalFormatter.setAllowsInvalid(false);
		
		// Category block spanning all four columns of the main grid.
		panel_CategEquity = new JPanel();
		GridBagConstraints gbc_panel_CategEquity = new GridBagConstraints();
		gbc_panel_CategEquity.gridwidth = 4;
		gbc_panel_CategEquity.insets = new Insets(0, 0, 5, 0);
		gbc_panel_CategEquity.fill = GridBagConstraints.BOTH;
		gbc_panel_CategEquity.gridx = 0;
		gbc_panel_CategEquity.gridy = 1;
		panel_1.add(panel_CategEquity, gbc_panel_CategEquity);
		GridBagLayout gbl_panel_CategEquity = new GridBagLayout();
		gbl_panel_CategEquity.columnWidths = new int[]{0, 163, 0, 0, 298, 0};
		gbl_panel_CategEquity.rowHeights = new int[]{25, 30, 0};
		gbl_panel_CategEquity.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_CategEquity.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_CategEquity.setLayout(gbl_panel_CategEquity);

		label = new JLabel("Вид ценной бумаги:");
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_CategEquity.add(label, gbc_label);
		
		lblNewLabel_3 = new JLabel("Акция");
		lblNewLabel_3.setBackground(Color.WHITE);
		lblNewLabel_3.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, Color.LIGHT_GRAY));
		lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 1;
		gbc_lblNewLabel_3.gridy = 0;
		panel_CategEquity.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		label_1 = new JLabel("<html><center>Категория ценной бумаги:</center></html>");
		label_1.setMaximumSize(new Dimension(170, 14));
		label_1.setPreferredSize(new Dimension(155, 14));
		label_1.setMinimumSize(new Dimension(155, 14));
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.fill = GridBagConstraints.VERTICAL;
		gbc_label_1.insets = new Insets(0, 0, 0, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 1;
		panel_CategEquity.add(label_1, gbc_label_1);
		
		cmbCategEquity = new JComboBox();
		ActionListener actionListenercmbCategEquity = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
			    // A cleared selection (index -1) gives a null text here.
			    String sTemp = (String) ((JComboBox) e.getSource()).getSelectedItem();
			    // Looks up the dictionary code of the chosen text in the dictionary for the
			    // category field.
			    String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, 
			    											  sTemp, 
			    											  DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbCategEquity"))); 
				
				// An empty or missing code locks the clarification and empties it.
				if ( "".equals(sVnCode) || sVnCode == null) {
					textAreaDefCategEquity.setEditable(false);
					textAreaDefCategEquity.setBackground(frameFunctions.GetDisableColorDef());
					textAreaDefCategEquity.setText("");
				}
				else {
					// Иное
					if (sVnCode.equals(DBfunctions.GetVnKod(sShifr, GetNumFieldByName("cmbCategEquity")))) {
						// Only the entry whose code equals GetVnKod for this field unlocks the
						// clarification; any other entry locks and clears it so a stale
						// clarification is not saved.
						textAreaDefCategEquity.setEditable(true);
						textAreaDefCategEquity.setBackground(Color.WHITE);
					}
					else {
						textAreaDefCategEquity.setEditable(false);
						textAreaDefCategEquity.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefCategEquity.setText("");
					}
				}
			}
		};
		cmbCategEquity.addActionListener(actionListenercmbCategEquity);
		cmbCategEquity.setFont(cmbCategEquity.getFont().deriveFont(cmbCategEquity.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbCategEquity.setBackground(Color.WHITE);
		GridBagConstraints gbc_cmbCategEquity = new GridBagConstraints();
		gbc_cmbCategEquity.insets = new Insets(0, 0, 0, 5);
		gbc_cmbCategEquity.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbCategEquity.gridx = 1;
		gbc_cmbCategEquity.gridy = 1;
		panel_CategEquity.add(cmbCategEquity, gbc_cmbCategEquity);
		
		Component horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 0, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 1;
		panel_CategEquity.add(horizontalStrut, gbc_horizontalStrut);
		
		JLabel label_2 = new JLabel("<html><center>Уточнение категории<br>ценной бумаги</center></html>");
		label_2.setPreferredSize(new Dimension(130, 30));
		label_2.setMinimumSize(new Dimension(130, 30));
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 0, 5);
		gbc_label_2.gridx = 3;
		gbc_label_2.gridy = 1;
		panel_CategEquity.add(label_2, gbc_label_2);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 4;
		gbc_scrollPane_1.gridy = 1;
		panel_CategEquity.add(scrollPane_1, gbc_scrollPane_1);
		
		textAreaDefCategEquity = new JTextArea();
		textAreaDefCategEquity.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaDefCategEquity.setLineWrap(true);
	    textAreaDefCategEquity.setWrapStyleWord(true);
	    AbstractDocument pDocDefCategEquity = (AbstractDocument)textAreaDefCategEquity.getDocument();
	    // Limits the clarification to 254 characters.
	    pDocDefCategEquity.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
	    // Переход по Tab
	    textAreaDefCategEquity.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
    	// Shift+Tab is bound to the same action as Tab; the action itself reads the Shift
    	// modifier.
    	textAreaDefCategEquity.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
    	textAreaDefCategEquity.getActionMap().put("transferFocus", transferFocus);
    	textAreaDefCategEquity.getActionMap().put("BackTab", transferFocus);
	    scrollPane_1.setViewportView(textAreaDefCategEquity);
		
		
		lblNewLabel = new JLabel("<html><center>Вид орг.-прав. формы организации:</center></html>");
		lblNewLabel.setMinimumSize(new Dimension(48, 40));
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 2;
		panel_1.add(lblNewLabel, gbc_lblNewLabel);
		
		cmbVidOrg = new JComboBox();
		ActionListener actionListenerComboBox = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The selected text before this change is kept in sNameOPFOld, set at the end of
				// the listener.
				String sTemp = (String) ((JComboBox) e.getSource()).getSelectedItem();
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, 
															sTemp, 
															DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidOrg"))); 
				
				// Without a code the nominal label loses its required marking; editability of the
				// clarification is left as it was.
				if ( "".equals(sVnCode) || sVnCode == null) {
					frameFunctions.SetUnCheckControl(lblNewLabel_4);
					frameFunctions.SetFontCleanUnderline(lblNewLabel_4);
				}
				else {
					// Иное
					if (sVnCode.equals(DBfunctions.GetVnKod(sShifr, GetNumFieldByName("cmbVidOrg")))) {
						// The clarification opens only for the entry whose code equals GetVnKod
						// for this field; others lock and clear it.
						textAreaDefVidOrg.setEditable(true);
						textAreaDefVidOrg.setBackground(Color.WHITE);
					}
					else {
						textAreaDefVidOrg.setEditable(false);
						textAreaDefVidOrg.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefVidOrg.setText("");
					}
					// Only in the combined variant the first character of the code picks the
					// group: "1" activates nominal and quantity through SetEquityEnable, any other
					// character activates the share through SetEquityDisable. The empty check
					// above makes substring safe.
					if ("".equals(sTypeFrame)) {
						// Доля участия в ДЧО есть
						if ("1".equals(sVnCode.substring(0, 1))) {
							SetEquityEnable();
						}
						// Доли участия нет
						else {
							SetEquityDisable();
						}
					}
					// bShow is false while the constructor fills and loads the form, so automatic
					// naming reacts only to changes made after the window is set up and a loaded
					// name is kept.
					if (bShow) {
						// For the entry "другой" the organisation name is emptied; for any other
						// entry SetAutoChangeVidOPF receives the combo, the name field and the
						// previous form.
						if (!"другой".equalsIgnoreCase(cmbVidOrg.getSelectedItem().toString())) {
							clF.SetAutoChangeVidOPF(cmbVidOrg, textAreaNameOrg, sNameOPFOld);	
							System.out.println(cmbVidOrg.getSelectedItem().toString());
						}
						else textAreaNameOrg.setText("");
					}
				}
				// Updated on every event, including ones with no code, so the next change sees the
				// form chosen before it.
				sNameOPFOld = sTemp;
			}
		};
		cmbVidOrg.addActionListener(actionListenerComboBox);
		cmbVidOrg.setBackground(Color.WHITE);
		cmbVidOrg.setFont(cmbVidOrg.getFont().deriveFont(cmbVidOrg.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbVidOrg = new GridBagConstraints();
		gbc_cmbVidOrg.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidOrg.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVidOrg.gridx = 1;
		gbc_cmbVidOrg.gridy = 2;
		panel_1.add(cmbVidOrg, gbc_cmbVidOrg);
		
		lblNewLabel_1 = new JLabel("<html><center>Уточнение вида орг.-прав. формы организации:</center></html>");
		lblNewLabel_1.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 2;
		gbc_lblNewLabel_1.gridy = 2;
		panel_1.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		// Clarification text area placed directly in the grid, limited to 254 characters.
		textAreaDefVidOrg = new JTextArea();
		textAreaDefVidOrg.setPreferredSize(new Dimension(150, 16));
		textAreaDefVidOrg.setMinimumSize(new Dimension(150, 16));
		textAreaDefVidOrg.setLineWrap(true);
	    textAreaDefVidOrg.setWrapStyleWord(true);
	    AbstractDocument pDocDefVidOrg = (AbstractDocument)textAreaDefVidOrg.getDocument();
	    pDocDefVidOrg.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
	    // Переход по Tab
	    textAreaDefVidOrg.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
    	textAreaDefVidOrg.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
    	textAreaDefVidOrg.getActionMap().put("transferFocus", transferFocus);
    	textAreaDefVidOrg.getActionMap().put("BackTab", transferFocus);
		
		
		textAreaDefVidOrg.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDefVidOrg = new GridBagConstraints();
		gbc_textAreaDefVidOrg.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDefVidOrg.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefVidOrg.gridx = 3;
		gbc_textAreaDefVidOrg.gridy = 2;
		// Each key release overwrites textAreaNameOrg with the whole clarification text, so typing
		// here replaces any name entered before.
		textAreaDefVidOrg.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				textAreaNameOrg.setText(textAreaDefVidOrg.getText());
			}
		});
		panel_1.add(textAreaDefVidOrg, gbc_textAreaDefVidOrg);
		
		lblNewLabel_2 = new JLabel("<html><center>Полное наименование организации (включая ее организационно-правовую форму):</center</html>");
		lblNewLabel_2.setMaximumSize(new Dimension(Integer.MAX_VALUE, 48));
		lblNewLabel_2.setPreferredSize(new Dimension(120, 40));
		lblNewLabel_2.setMinimumSize(new Dimension(120, 40));
		lblNewLabel_2.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.gridheight = 2;
		gbc_lblNewLabel_2.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 3;
		panel_1.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		// Full name of the organisation, spanning two grid rows and limited to 254 characters.
		textAreaNameOrg = new JTextArea();
		textAreaNameOrg.setLineWrap(true);
	    textAreaNameOrg.setWrapStyleWord(true);
	    AbstractDocument pDocNameOrg = (AbstractDocument)textAreaNameOrg.getDocument();
	    pDocNameOrg.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
	    // Переход по Tab
	    textAreaNameOrg.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
    	textAreaNameOrg.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
    	textAreaNameOrg.getActionMap().put("transferFocus", transferFocus);
    	textAreaNameOrg.getActionMap().put("BackTab", transferFocus);
	    
		textAreaNameOrg.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaNameOrg = new GridBagConstraints();
		gbc_textAreaNameOrg.gridheight = 2;
		gbc_textAreaNameOrg.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaNameOrg.fill = GridBagConstraints.BOTH;
		gbc_textAreaNameOrg.gridx = 1;
		gbc_textAreaNameOrg.gridy = 3;
		panel_1.add(textAreaNameOrg, gbc_textAreaNameOrg);
		
		labelINN = new JLabel("<html><center>ИНН коммерческой организации:</center></html>");
		labelINN.setMinimumSize(new Dimension(67, 14));
		labelINN.setPreferredSize(new Dimension(159, 14));
		labelINN.setFont(labelINN.getFont().deriveFont(labelINN.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_labelINN = new GridBagConstraints();
		gbc_labelINN.fill = GridBagConstraints.BOTH;
		gbc_labelINN.insets = new Insets(0, 0, 5, 5);
		gbc_labelINN.gridx = 2;
		gbc_labelINN.gridy = 3;
		panel_1.add(labelINN, gbc_labelINN);
		
		textFieldINNOPF = new JTextField();
		textFieldINNOPF.setMinimumSize(new Dimension(150, 20));
		textFieldINNOPF.setPreferredSize(new Dimension(150, 20));
		textFieldINNOPF.setFont(textFieldINNOPF.getFont().deriveFont(textFieldINNOPF.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_textFieldINNOPF = new GridBagConstraints();
		gbc_textFieldINNOPF.anchor = GridBagConstraints.WEST;
		gbc_textFieldINNOPF.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldINNOPF.gridx = 3;
		gbc_textFieldINNOPF.gridy = 3;
		panel_1.add(textFieldINNOPF, gbc_textFieldINNOPF);
		textFieldINNOPF.setColumns(10);
		AbstractDocument pDocINNOPF = (AbstractDocument)textFieldINNOPF.getDocument();
		// The filter allows up to 12 characters; the 10-character rule is only checked as an
		// overridable warning on OK.
		pDocINNOPF.setDocumentFilter(new DocumentSizeFilter(12, false, false, true));
			
	
		lblNewLabel_4 = new JLabel("<html><center>Номинальная стоимость (руб.):</center></html>");
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 2;
		gbc_lblNewLabel_4.gridy = 4;
		panel_1.add(lblNewLabel_4, gbc_lblNewLabel_4);
		lblNewLabel_4.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		// Nominal value field; its input is shaped by DocumentFilterSum with the arguments 16 and
		// 8.
		ftfNominal = new JFormattedTextField();
		ftfNominal.setMinimumSize(new Dimension(80, 20));
		GridBagConstraints gbc_ftfNominal = new GridBagConstraints();
		gbc_ftfNominal.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfNominal.insets = new Insets(0, 0, 5, 0);
		gbc_ftfNominal.gridx = 3;
		gbc_ftfNominal.gridy = 4;
		panel_1.add(ftfNominal, gbc_ftfNominal);
		AbstractDocument pDocNominal = (AbstractDocument)ftfNominal.getDocument();
		pDocNominal.setDocumentFilter(new DocumentFilterSum(16, 8));
		
		
		
		// Row holding the share panel on the left and the quantity panel on the right.
		panel_3 = new JPanel();
		panel_3.setPreferredSize(new Dimension(10, 70));
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridwidth = 4;
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 5;
		panel_1.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 329, 206, 0};
		gbl_panel_3.rowHeights = new int[]{50, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		// Fixed 270 by 70 size so the share block keeps its width.
		panel_Dolya = new JPanel();
		panel_Dolya.setMaximumSize(new Dimension(270, 70));
		panel_Dolya.setPreferredSize(new Dimension(270, 70));
		panel_Dolya.setMinimumSize(new Dimension(270, 70));
		panel_Dolya.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Доля участия", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.PLAIN, 11), SystemColor.textHighlight));
		
		// Share panel; its field is read later through GetProcParts.
		addPanelDolya = new pnlDolya(sShifr, "", 3, 10);
		
		

		if (addPanelDolya != null) {
			panel_Dolya.add(addPanelDolya, "pnlDolya");
			addPanelDolya.setSize(panel_Dolya.getWidth(), panel_Dolya.getHeight());
			addPanelDolya.setVisible(true);
			addPanelDolya.validate();
		} else {
			System.out.println("Panel pnlDolya not created");
		}

		
		GridBagConstraints gbc_panel_Dolya = new GridBagConstraints();
		gbc_panel_Dolya.insets = new Insets(0, 0, 0, 5);
		gbc_panel_Dolya.fill = GridBagConstraints.BOTH;
		gbc_panel_Dolya.gridx = 0;
		gbc_panel_Dolya.gridy = 0;
		panel_3.add(panel_Dolya, gbc_panel_Dolya);
		panel_Dolya.setLayout(new CardLayout(0, 0));

		DecimalFormatter decimalFormatter3  = new DecimalFormatter(16, 7);
		decimalFormatter3.setAllowsInvalid(false);
		
		
		panel_Kol = new JPanel();
		panel_Kol.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Количество", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.PLAIN, 11), SystemColor.textHighlight));
		// Quantity panel; the "KOL" argument differs from the empty one given to the share panel.
		addPanelKol = new pnlKol(sShifr, "KOL", 16, 7);
		if (addPanelKol != null) {
			panel_Kol.add(addPanelKol, "pnlKol");
			addPanelKol.setSize(panel_Kol.getWidth(), panel_Kol.getHeight());
			// The radio buttons are relabelled for quantity: a single amount or an X/Y fraction.
			addPanelKol.rdbtnProc.setText("Количество");
			addPanelKol.rdbtnPart.setText("Количество (X/Y)");            
			addPanelKol.setVisible(true);
			addPanelKol.validate();
		} else {
			System.out.println("Panel pnlKol not created");
		}

		
		GridBagConstraints gbc_panel_Kol = new GridBagConstraints();
		gbc_panel_Kol.insets = new Insets(0, 0, 0, 5);
		gbc_panel_Kol.fill = GridBagConstraints.BOTH;
		gbc_panel_Kol.gridx = 1;
		gbc_panel_Kol.gridy = 0;
		panel_3.add(panel_Kol, gbc_panel_Kol);
		panel_Kol.setLayout(new CardLayout(0, 0));
		
		// Tab pane filling the last, stretching row of the main grid.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		tabbedPane.setForeground(SystemColor.textText);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 4;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 6;
		panel_1.add(tabbedPane, gbc_tabbedPane);
		
		JPanel panel_Adr = new JPanel();
		// Address tab, index 0; ChckBxChange selects it when the expense tab is disabled.
		tabbedPane.addTab("Место нахождения организации (почтовый адрес)", null, panel_Adr, null);
		panel_Adr.setLayout(new CardLayout(0, 0));

		// Address panel; created after sIDUnion is known.
		addPanelAdr = new pnlAddress(DBConn, sIDUnion, null);
				
		if (addPanelAdr != null) {
			panel_Adr.add(addPanelAdr, "pnlAddress");
			addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();
			AbstractDocument pDocSubjRF = (AbstractDocument)addPanelAdr.textFieldSubjRF.getDocument();
			// Subject code limited to 2 characters.
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
			// These focus listeners keep the address slots of sMasFields current, trimmed, as the
			// user leaves each field; InitMas overwrites them with untrimmed text on OK.
			addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) {
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().toString().trim();
				}
			});
			AbstractDocument pDocNekonfAdr = (AbstractDocument)addPanelAdr.textAreaNekonfAdr.getDocument();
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
			AbstractDocument pDocKonfAdr = (AbstractDocument)addPanelAdr.textAreaKonfAdr.getDocument();
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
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
		
		// Expense tab, index 1; enabled only while the not-RF or the trade flag is ticked.
		panelTabTrade = new JPanel();
		panelTabTrade.setBorder(null);
		tabbedPane.addTab("Сведения о расходах", null, panelTabTrade, null);
		GridBagLayout gbl_panelTabTrade = new GridBagLayout();
		gbl_panelTabTrade.columnWidths = new int[]{0, 0};
		gbl_panelTabTrade.rowHeights = new int[]{26, 0, 0};
		gbl_panelTabTrade.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelTabTrade.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelTabTrade.setLayout(gbl_panelTabTrade);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 0;
		panelTabTrade.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{164, 169, 0};
		gbl_panel_4.rowHeights = new int[]{0, 0};
		gbl_panel_4.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		lblNewLabel_7 = new JLabel("<html>Наименование имущества:</html>");
		GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
		gbc_lblNewLabel_7.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_7.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_7.gridx = 0;
		gbc_lblNewLabel_7.gridy = 0;
		panel_4.add(lblNewLabel_7, gbc_lblNewLabel_7);
		lblNewLabel_7.setFont(lblNewLabel_7.getFont().deriveFont(lblNewLabel_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		// Property kind combo; its dictionary key gets a "-" prefix in the EXT variant, a "+"
		// prefix in EQUITY and none otherwise, as interpreted by FillComboBox.
		cmbVidBusin = new JComboBox();
		GridBagConstraints gbc_cmbVidBusin = new GridBagConstraints();
		gbc_cmbVidBusin.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidBusin.gridx = 1;
		gbc_cmbVidBusin.gridy = 0;
		panel_4.add(cmbVidBusin, gbc_cmbVidBusin);
		cmbVidBusin.setFont(cmbVidBusin.getFont().deriveFont(cmbVidBusin.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbVidBusin.setBackground(Color.WHITE);
		// Заполнение справочника в зависимости от вида участия
		if ("EXT".equalsIgnoreCase(sTypeFrame))
			frameFunctions.FillComboBox(DBConn, cmbVidBusin, "-"+DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidBusin")));
		
		else   if ("EQUITY".equalsIgnoreCase(sTypeFrame))
			frameFunctions.FillComboBox(DBConn, cmbVidBusin,  "+"+DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidBusin")));
		else
			frameFunctions.FillComboBox(DBConn, cmbVidBusin,  DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidBusin")));
		
		// Starts with no selection, so InitMas stores an empty string until the user picks an
		// item.
		cmbVidBusin.setSelectedIndex(-1);
		
		// Holder for pnlTrade below the property kind row.
		JPanel panelTrade = new JPanel();
		GridBagConstraints gbc_panelTrade = new GridBagConstraints();
		gbc_panelTrade.fill = GridBagConstraints.BOTH;
		gbc_panelTrade.gridx = 0;
		gbc_panelTrade.gridy = 1;
		panelTabTrade.add(panelTrade, gbc_panelTrade);
		panelTrade.setLayout(new CardLayout(0, 0));
		
		JPanel panel_Prim = new JPanel();
		panel_Prim.setMaximumSize(new Dimension(32767, 500));
		panel_Prim.setFont(panel_Prim.getFont().deriveFont(panel_Prim.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		// Note tab, index 2.
		tabbedPane.addTab("Примечание", null, panel_Prim, null);
		GridBagLayout gbl_panel_Prim = new GridBagLayout();
		gbl_panel_Prim.columnWidths = new int[]{166, 61, 0};
		gbl_panel_Prim.rowHeights = new int[]{69, 0, 87, 0, 0};
		gbl_panel_Prim.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_Prim.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_Prim.setLayout(gbl_panel_Prim);
		
		JLabel lblNewLabel_6 = new JLabel("Примечание:");
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 0;
		panel_Prim.add(lblNewLabel_6, gbc_lblNewLabel_6);
		lblNewLabel_6.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		panel_Prim.add(scrollPane, gbc_scrollPane);
		
		// Free note text, limited to 2000 characters by the filter set below.
		textAreaPrim = new JTextArea();
		scrollPane.setViewportView(textAreaPrim);
		textAreaPrim.setLineWrap(true);
	    textAreaPrim.setWrapStyleWord(true);
	    AbstractDocument pDocPrim = (AbstractDocument)textAreaPrim.getDocument();

	    // Переход по Tab
	    textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
    	textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
    	textAreaPrim.getActionMap().put("transferFocus", transferFocus);
    	textAreaPrim.getActionMap().put("BackTab", transferFocus);
	    
		textAreaPrim.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		pDocPrim.setDocumentFilter(new DocumentSizeFilter(2000, false, false,false));
		
		// Hidden INN field in the note tab, still collected and saved.
		textFieldINNORGUCH = new JTextField();
		textFieldINNORGUCH.setVisible(false);
		textFieldINNORGUCH.setPreferredSize(new Dimension(200, 20));
		textFieldINNORGUCH.setMinimumSize(new Dimension(200, 20));
		GridBagConstraints gbc_textFieldINNORGUCH = new GridBagConstraints();
		gbc_textFieldINNORGUCH.anchor = GridBagConstraints.WEST;
		gbc_textFieldINNORGUCH.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldINNORGUCH.gridx = 0;
		gbc_textFieldINNORGUCH.gridy = 1;
		panel_Prim.add(textFieldINNORGUCH, gbc_textFieldINNORGUCH);
		textFieldINNORGUCH.setColumns(10);
		AbstractDocument pDocINNORGUCH = (AbstractDocument)textFieldINNORGUCH.getDocument();
		pDocINNORGUCH.setDocumentFilter(new DocumentSizeFilter(12, false, false, true));
		JLabel lblNewLabel_8 = new JLabel("<html><center>ИНН организации осуществляющей учет<br>прав на акции/ведение реестра владельцев паев:</center></html>");
		lblNewLabel_8.setVisible(false);
		lblNewLabel_8.setFont(lblNewLabel_8.getFont().deriveFont(lblNewLabel_8.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_8 = new GridBagConstraints();
		gbc_lblNewLabel_8.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_8.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_8.gridx = 1;
		gbc_lblNewLabel_8.gridy = 1;
		panel_Prim.add(lblNewLabel_8, gbc_lblNewLabel_8);
		
		JLabel lblNewLabel_9 = new JLabel("ИНН доверительного управляющего:");
		lblNewLabel_9.setVisible(false);
		lblNewLabel_9.setFont(lblNewLabel_9.getFont().deriveFont(lblNewLabel_9.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_9 = new GridBagConstraints();
		gbc_lblNewLabel_9.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_9.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_9.gridx = 0;
		gbc_lblNewLabel_9.gridy = 2;
		panel_Prim.add(lblNewLabel_9, gbc_lblNewLabel_9);
		
		textFieldINNUPR = new JTextField();
		textFieldINNUPR.setVisible(false);
		textFieldINNUPR.setMinimumSize(new Dimension(200, 20));
		textFieldINNUPR.setPreferredSize(new Dimension(200, 20));
		GridBagConstraints gbc_textFieldINNUPR = new GridBagConstraints();
		gbc_textFieldINNUPR.anchor = GridBagConstraints.WEST;
		gbc_textFieldINNUPR.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldINNUPR.gridx = 1;
		gbc_textFieldINNUPR.gridy = 2;
		panel_Prim.add(textFieldINNUPR, gbc_textFieldINNUPR);
		textFieldINNUPR.setColumns(10);
		AbstractDocument pDocINNUPR = (AbstractDocument)textFieldINNUPR.getDocument();
		pDocINNUPR.setDocumentFilter(new DocumentSizeFilter(12, false, false, true));

		JLabel lblNewLabel_10 = new JLabel("<html>(в том числе используется для ввода сведений о лице " +
										   "осуществляющем учет прав на акции (ценные бумаги)/" +
										   "ведение реестра владельцев паев и лице (физ. или юр.)" +
										   " осуществляющем доверительное управление акциями или ценными бумагами)</html>");
		lblNewLabel_10.setVisible(false);
		lblNewLabel_10.setFont(new Font("Tahoma", Font.ITALIC, 11));
		GridBagConstraints gbc_lblNewLabel_10 = new GridBagConstraints();
		gbc_lblNewLabel_10.gridwidth = 2;
		gbc_lblNewLabel_10.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_10.gridx = 0;
		gbc_lblNewLabel_10.gridy = 3;
		panel_Prim.add(lblNewLabel_10, gbc_lblNewLabel_10);
		
		// Expense panel, given the parent id and IDUNION as well as the shared connection.
		addPanelTrade= new pnlTrade(DBConn, 
								sID_DI, 
								sIDUnion, 
								sShifr);
		      
		if (addPanelTrade != null) {
			panelTrade.add(addPanelTrade, "pnlTrade");
			addPanelTrade.setSize(panelTrade.getWidth(), panelTrade.getHeight());
			addPanelTrade.setVisible(true);
			addPanelTrade.validate();
		} else {
			System.out.println("Panel pnlTrade not created");
		}
		
		// Button row: Help on the left in the stretching column, then OK and Exit.
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 2;
		contentPane.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			    // Each check below runs only if the previous ones passed; bContinue records the
			    // outcome.
			    boolean bContinue = true;
			    String sErrMessage = "";
			    
				// One trailing comma is removed after trimming, so "abc, " becomes "abc" and "a,,"
				// becomes "a,".
				if (addPanelAdr.textAreaNekonfAdr.getText().trim().length() > 0 && 
					addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(",")) {
					addPanelAdr.textAreaNekonfAdr.setText(addPanelAdr.textAreaNekonfAdr.getText().trim().substring(0, addPanelAdr.textAreaNekonfAdr.getText().trim().length()-1));
				}
					
			    
			    // The snapshot is taken after that change so the trimmed address is what gets
			    // validated and saved.
			    InitMas();
			    // Word used in the messages: shares by default, other participation in the EXT
			    // variant.
			    String sTempTitle = "акциях";
			    if ("EXT".equalsIgnoreCase(sTypeFrame)) sTempTitle = "ином участии в капитале коммерческих организаций";
			    
			    // Проверка на выставление признака
			 	if (!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_334("chckbxFZ67")]) &&
			 		!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_334("chckbxNotRF")]) &&
			 		!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_334("chckbxTrade")])) {
						// At least one of the three flags must be "1" in the snapshot, otherwise
						// saving stops after this notice.
						Object[] options = { "OK" };
						JOptionPane.showOptionDialog(fr334.this, 
													 "Необходимо выставить признак, в соответствии с какой формой \n"+
													 "вводятся сведения об "+sTempTitle+".", 
													 "Внимание", 
													 JOptionPane.YES_NO_OPTION,
													 JOptionPane.QUESTION_MESSAGE, 
													 null, options, options[0]);
						bContinue = false;
					}
			 	// Контроль шифрованных полей/полей со справочниками
			 	if (bContinue) {
				 	// An empty result means the snapshot passed validation; any text is shown and
				 	// saving stops.
				 	sErrMessage = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true);
				 	if (!"".equals(sErrMessage)) {
						Object[] options = { "OK" };
						JOptionPane.showOptionDialog(fr334.this, 
													 "Обнаружены ошибки заполнения сведений об "+sTempTitle+":" +"\n"+ 
													 sErrMessage+"." , 
													 "Внимание", 
													 JOptionPane.YES_NO_OPTION,
													 JOptionPane.WARNING_MESSAGE, 
													 null, options, options[0]);
						bContinue = false;
				 	}
			 	}
			 	// Дополнительный контроль ИНН коммерческой организации
			 	if (bContinue) {			 		
				 	String sExtErrMessage = "";
				    
				     // The warning appears only for a non-empty INN whose length is not 10, for
				     // example 12 digits.
				     if(!"".equals(sMasFields[frameFunctions.GetNumFieldByName_334("textFieldINNOPF")]) && 
				    	sMasFields[frameFunctions.GetNumFieldByName_334("textFieldINNOPF")] != null && 
				    	sMasFields[frameFunctions.GetNumFieldByName_334("textFieldINNOPF")].length()!= 10) {
				    	 sExtErrMessage = "ИНН коммерческой организации должен содержать последовательность из 10 цифр";
				     }
				     if (!"".equals(sExtErrMessage) && sExtErrMessage != null ) {
				    	 // Only "Да", index 0, continues; "Нет", "Отменить" or closing the dialog
				    	 // (result -1) stop the save.
				    	 Object[] options = { "Да", "Нет", "Отменить" };
				    	 int n = JOptionPane.showOptionDialog(fr334.this, 
														sExtErrMessage+".\n\n" +
														"Продолжить сохранение?" , 
														"Внимание", 
														JOptionPane.YES_NO_OPTION,
														JOptionPane.QUESTION_MESSAGE, 
														null, options, options[0]);
				    	 if (n != 0) {
				    		 bContinue = false;
				    	 }
				     }
			 	}
			 	if (bContinue) {
			 		try {
						// Row number, used only by the INSERT; the UPDATE keeps the existing one.
						int nNumPP = 1;
						PreparedStatement pstSQL1;
						if ("".equals(sId) || sId == null) {
							// Next number within the parent: existing rows numbered 1 to 3 give 4,
							// no rows give 0 + 1 = 1.
							PreparedStatement SQLtmp = DBConn.prepareStatement("(select nvl((select max(numpp) from T_DI_334 where IDDI=?), 0)+1 from dual)");
							SQLtmp.setString(1, sID_DI);
							ResultSet rs1 = SQLtmp.executeQuery();
							rs1.next();
							nNumPP = rs1.getInt(1);
							rs1.close();
							SQLtmp.close();
							// Next id over the whole table, computed the same way, kept in sId_ADD
							// as text.
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_DI_334), 0)+1 from dual)");
							rs1 = SQLtmp.executeQuery();
							rs1.next();
							sId_ADD = rs1.getString(1);
							rs1.close();
							SQLtmp.close();
							// 36 placeholders: ID, IDDI and NUMPP, then 32 data columns with
							// DATETRADE at position 27 wrapped in PARSEDATETIME, then USER_ADD;
							// DATE_ADD is set by the database.
							pstSQL1 = DBConn.prepareStatement("Insert Into T_DI_334 (ID, IDDI, NUMPP, "+
														  "TYPEOFEQUITYSHARE,"+
													      "CATEGEQUITY,"+
													      "DEFCATEGEQUITY,"+
													      "VIDBUSIN, "+
													      "VIDOPF, "+
													      "DEFOPF, "+
													      "NAMEORG, "+
													      "PARTOWN, "+
													      "PART1, "+
													      "PART2,"+
													      "NOMINAL, "+
													      "KOL, "+
													      "KOLPART1, "+
													      "KOLPART2, "+
													      "IDSTATE, "+
													      "SUBJCODE, "+
														  "NEKONFADR,"+
														  "KONFADR,"+
														  "INNOPF, "+
														  "INNORGUCH, "+
														  "INNUPR, "+
														  "SUMMATRADE,"+
														  "VALUTATRADE, "+
														  "DATETRADE,"+
														  "INCTRADE, "+
														  "DEFINCTRADE, "+
														  "SUMMATRADERUB, "+
														  "SUMMAYEARS, "+
														  "PRFZ67, "+
														  "PRNOTRF, "+
														  "PRTRADE, "+
														  "PRIM, DATE_ADD, USER_ADD "+
														  ")values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, "+
														  "?,?,?,?,?,?,?,?,?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,?,?,?,?,?,?, CURRENT_TIMESTAMP, ?)");
													   
							
						}
						// Обновление	
						else {
							// 34 placeholders: the same 32 data columns in the same order,
							// USER_EDIT at 33 and the row id at 34.
							pstSQL1 = DBConn.prepareStatement("Update T_DI_334 "+
														  "Set TYPEOFEQUITYSHARE = ?,"+
													      "CATEGEQUITY = ?,"+
													      "DEFCATEGEQUITY = ?,"+
													      "VIDBUSIN = ?, "+
													      "VIDOPF = ?, "+
													      "DEFOPF = ?, "+
													      "NAMEORG = ?, "+
													      "PARTOWN = ?, "+
													      "PART1 = ?, "+
													      "PART2 = ?,"+
													      "NOMINAL = ?, "+
													      "KOL = ?, "+
													      "KOLPART1 = ?, "+
													      "KOLPART2 = ?, "+
													      "IDSTATE = ?, "+
													      "SUBJCODE = ?, "+
														  "NEKONFADR = ?,"+
														  "KONFADR = ?,"+
														  "INNOPF = ?, "+
														  "INNORGUCH = ?, "+
														  "INNUPR = ?, "+
														  "SUMMATRADE = ?,"+
														  "VALUTATRADE = ?, "+
														  "DATETRADE = PARSEDATETIME(?,'dd.MM.yyyy'),"+
														  "INCTRADE = ?, "+
														  "DEFINCTRADE = ?, "+
														  "SUMMATRADERUB = ?, "+
														  "SUMMAYEARS = ?, "+
														  "PRFZ67 = ?, "+
														  "PRNOTRF = ?, "+
														  "PRTRADE  = ?, "+
														  "PRIM = ?, "+
														  "DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? "+
														  "Where ID=?");
							
						}
							// One binding sequence serves both statements; for a new row it starts
							// with ID, IDDI and NUMPP, shifting every later index by three.
							int nParamIndex = 1;
							if ("".equals(sId) || sId == null) {
								pstSQL1.setString(nParamIndex, sId_ADD);
								nParamIndex++;
								pstSQL1.setString(nParamIndex, sID_DI);
								nParamIndex++;
								pstSQL1.setInt(nParamIndex, nNumPP);
								nParamIndex++;
							}
							// From here on the order must match the column lists of both
							// statements exactly.
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("TYPEOFEQUITYSHARE")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbCategEquity")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefCategEquity")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVidBusin")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVidOrg")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefVidOrg")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaNameOrg")]);
							nParamIndex++;
							
							// Empty share, part, nominal, quantity and amount texts are bound as
							// SQL NULL instead of an empty string.
							if (!"".equals(sMasFields[GetNumFieldByName("ftfDolya")]) && sMasFields[GetNumFieldByName("ftfDolya")] != null) 
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfDolya")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							if (!"".equals(sMasFields[GetNumFieldByName("PART1")]) && sMasFields[GetNumFieldByName("PART1")] != null)
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("PART1")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							if (!"".equals(sMasFields[GetNumFieldByName("PART2")]) && sMasFields[GetNumFieldByName("PART2")] != null)
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("PART2")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;

							if (!"".equals(sMasFields[GetNumFieldByName("ftfNominal")]) && sMasFields[GetNumFieldByName("ftfNominal")] != null)
							    pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfNominal")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							if (!"".equals(sMasFields[GetNumFieldByName("ftfKol")]) && sMasFields[GetNumFieldByName("ftfKol")] != null)
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfKol")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							if (!"".equals(sMasFields[GetNumFieldByName("KOLPART1")]) && sMasFields[GetNumFieldByName("KOLPART1")] != null)
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("KOLPART1")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							if (!"".equals(sMasFields[GetNumFieldByName("KOLPART2")]) && sMasFields[GetNumFieldByName("KOLPART2")] != null)
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("KOLPART2")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							// The country name from the snapshot is converted back to a state id;
							// an empty or missing result is bound as NULL.
							if (!"".equals(DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")])) && 
								DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")]) != null)
								pstSQL1.setString(nParamIndex, DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")]));
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldSubjRF")]);
							nParamIndex++;
								
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaNekonfAdr")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaKonfAdr")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldINNOPF")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldINNORGUCH")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldINNUPR")]);
							nParamIndex++;

							if (!"".equals(sMasFields[GetNumFieldByName("ftfSumTrade")]) && sMasFields[GetNumFieldByName("ftfSumTrade")] != null) 
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumTrade")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbValutaTrade")]);
							nParamIndex++;
							
							// The date text goes through PARSEDATETIME in the statement; NULL is
							// bound when no date was chosen.
							if (!"".equals(sMasFields[GetNumFieldByName("dateChooserTrade")]) && sMasFields[GetNumFieldByName("dateChooserTrade")] != null) 
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("dateChooserTrade")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaIncTrade")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefIncTrade")]);
							nParamIndex++;
							
							if (!"".equals(sMasFields[GetNumFieldByName("ftfSumTradeRub")]) && sMasFields[GetNumFieldByName("ftfSumTradeRub")] != null)
								pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumTradeRub")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							if (!"".equals(sMasFields[GetNumFieldByName("ftfSummYears")]) && sMasFields[GetNumFieldByName("ftfSummYears")] != null)
							    pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSummYears")]);
							else pstSQL1.setString(nParamIndex, null);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxFZ67")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxNotRF")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxTrade")]);
							nParamIndex++;
							
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaPrim")]);
							nParamIndex++;
							
						    // The user lands in USER_ADD at index 36 for an insert or in USER_EDIT
						    // at index 33 for an update.
						    pstSQL1.setString(nParamIndex, sUser);
							nParamIndex++;

							// Only an update has a further placeholder, the row id at index 34.
							if (!"".equals(sId) && sId != null) {
								pstSQL1.setString(nParamIndex, sId);
							}

							pstSQL1.executeUpdate();

							pstSQL1.close();
							// After commit bEdit becomes true before the confirmation, and the
							// window closes.
							DBConn.commit();
							bEdit = true;
							JOptionPane.showMessageDialog(fr334.this,
									"Сведения сохранены", "Внимание",
									JOptionPane.PLAIN_MESSAGE);
							dispose();
						
									  
					} catch (SQLException e1) {
						// On failure the error is logged, the transaction rolled back and the
						// message shown, and the form stays open for another attempt.
						e1.printStackTrace();
						Service.WriteLog("KDL_334_003", "fr334", e1.getMessage());
						try {
							DBConn.rollback();
						} catch (SQLException e2) {
							e2.printStackTrace();
						}
						JOptionPane.showMessageDialog(fr334.this,
								"Сведения не сохранены:\n" + e1.getMessage(), "Внимание",
								JOptionPane.ERROR_MESSAGE);
					}
			 		
			 	}
			}
		});
		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The help topic is "shifr_334", or "shifr_334EXT" in the EXT variant.
				if ("EXT".equalsIgnoreCase(sTypeFrame))
						brisaTra.ViewBrisaTra("shifr_"+sShifr+"EXT");
					else 	brisaTra.ViewBrisaTra("shifr_"+sShifr);
			}
		});
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel_2.add(btnHelp, gbc_btnHelp);
		btnOK.setPreferredSize(new Dimension(80, 20));
		btnOK.setMinimumSize(new Dimension(80, 20));
		btnOK.setMaximumSize(new Dimension(80, 20));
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
				// Closes without saving; bEdit stays false unless a save succeeded.
				dispose();
			}
		});
		btnExit.setPreferredSize(new Dimension(80, 20));
		btnExit.setMinimumSize(new Dimension(80, 20));
		btnExit.setMaximumSize(new Dimension(80, 20));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);
		// Single-person header by default; replaced below when a relative name is given.
		textPaneCand.setText(sFIO);
		if (!"".equals(sFIO_RO) && sFIO_RO != null) {
			// Pads the label with spaces: one plus one per value from 75 down to the name length,
			// so a 20-character name gets 56 spaces and a name of 75 or more gets one.
			int nLength = textPaneCand.getText().length();
			String sSpaces = " ";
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
			// The relative variant keeps both header lines and marks the title as concerning a
			// relative of the candidate.
			setTitle(getTitle() + " родственника кандидата");
		} else {
			
			// Without a relative the single name is centred and the second header line hidden.
			StyledDocument doc = textPaneCand.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);
			textPaneCandRO.setVisible(false);
			setTitle(getTitle() + " кандидата");
		}
		
		// Organisational forms use the same prefix rule as the property kind: "-" for EXT, "+" for
		// EQUITY, none otherwise.
		if ("EXT".equalsIgnoreCase(sTypeFrame))
			frameFunctions.FillComboBox(DBConn, cmbVidOrg, "-"+DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidOrg")));
		else 	
			if ("EQUITY".equalsIgnoreCase(sTypeFrame)) {
				frameFunctions.FillComboBox(DBConn, cmbVidOrg, "+"+DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidOrg")));
				// The category combo is filled only here, with an empty item appended and no
				// selection.
				frameFunctions.FillComboBox(DBConn, cmbCategEquity, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbCategEquity")));
				cmbCategEquity.addItem("");
				cmbCategEquity.setSelectedIndex(-1);
				}
			else
				frameFunctions.FillComboBox(DBConn, cmbVidOrg, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidOrg")));
		// Cleared after filling so a new record starts without an organisational form; bShow is
		// still false, so no automatic naming runs.
		cmbVidOrg.setSelectedIndex(-1);

		
		
		// Currency list with an empty item appended and no initial selection.
		frameFunctions.FillComboBox(DBConn, addPanelTrade.cmbValutaTrade, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbValutaTrade")));
		addPanelTrade.cmbValutaTrade.addItem("");
		addPanelTrade.cmbValutaTrade.setSelectedIndex(-1);
		
		
		// Existing rows are loaded now, after every combo has its items, so the loaded texts can
		// be selected.
		if (!"".equals(sId) && sId != null) {
			fillFrame();
		}
		// Добавление новой записи
		else {
			// A new record starts with the FZ67 flag ticked when that box is enabled.
			if (addPanelSign.chckbxFZ67.isEnabled())
				addPanelSign.chckbxFZ67.setSelected(true);
			// Share and quantity start in single-value mode and locked until the organisational
			// form or the variant unlocks one of them.
			addPanelDolya.ftfDolya.setEnabled(false);
			addPanelDolya.rdbtnProc.setSelected(true);
			addPanelDolya.rdbtnProc.setEnabled(false);
			addPanelDolya.rdbtnPart.setEnabled(false); 
			addPanelDolya.ftfDolya.setBackground(frameFunctions.GetDisableColorDef());
			addPanelKol.rdbtnProc.setSelected(true);
			addPanelKol.ChangePane();
			addPanelKol.ftfDolya.setEnabled(false);
			addPanelKol.rdbtnProc.setEnabled(false);
			addPanelKol.rdbtnPart.setEnabled(false); 
			addPanelKol.ftfDolya.setBackground(frameFunctions.GetDisableColorDef());
					
			// In the combined variant the nominal value also stays locked until a form code
			// starting with "1" is chosen.
			if ("".equalsIgnoreCase(sTypeFrame)) {
				ftfNominal.setEnabled(false);
				ftfNominal.setBackground(frameFunctions.GetDisableColorDef());
	
				}
		}
		
		
		// Variant settings applied last override the defaults; in EXT SetEquityDisable clears
		// quantity and nominal, which fillFrame does not load there, and in EQUITY SetEquityEnable
		// leaves the loaded quantity and nominal intact.
		if ("EXT".equalsIgnoreCase(sTypeFrame)) {
			panel_CategEquity.setVisible(false);
			SetEquityDisable();
		}
		else if ("EQUITY".equalsIgnoreCase(sTypeFrame)) {
			SetEquityEnable();
		}
		
		// Установка признака обязательного поля для соотв. элементов формы
		InitLabelsFont();
		
		
		
		// Applies the flag-dependent visibility once, since loading flags with setSelected did not
		// fire the listeners.
		ChckBxChange();
		
		// Режим "просмотр"
		if ("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode)) {
			// View mode applies when the caller passes "VIEW" or DISTRMODE is "1"; every button is
			// hidden, so Exit is shown again.
			ViewMode(this);
			btnExit.setVisible(true);
			}
	

		// Действие на кнопки для всех панелей формы
		ActionMap actionMap = getRootPane().getActionMap();
		// F1 is bound for the whole window, like ESC.
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);
		clF.FieldsSetPopup(this);
		// Set last, so the organisational form listener starts automatic naming only after
		// construction is complete.
		bShow = true;
		
	}
}
