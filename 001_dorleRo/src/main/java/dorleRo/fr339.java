/*
 * Swing window for entering, editing or viewing one row of table T_DI_339, a property obligation
 * linked to the declaration row whose IDDI is passed in. The constructor reads the union, VBR and
 * person ids. It builds tabs for the property, the obligation, the second party, a trade panel and
 * document details, fills the combos from dictionaries, and then either presets flags for a new
 * row or loads an existing one through fillFrame. Every check and save works on sMasFields:
 * InitMas copies the widgets into it, and the OK handler validates it with ControlShifrFields and
 * binds it into an INSERT or UPDATE that it commits. ChangeVidOb, ChangePane, ChckBxChange and
 * InitLabelsFont keep tab availability, visible panels and label marks in step with the radios and
 * sign checkboxes, and they must be called again after any programmatic setSelected, which fires
 * no ActionEvent.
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

import pelneNia.fnc;

/**
 * Holds every widget as a field so that InitMas, fillFrame, ChangeVidOb and the listeners built in
 * the constructor can reach them after construction. The two public fields are the results a
 * caller reads once the window has been disposed.
 */
public class fr339 extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JComboBox cmbVidNedv;
	private JTextArea textAreaSobstv;
	private JTextArea textAreaDefVidNedv;
	private JFormattedTextField ftfSquare;
	private JComboBox cmbOsnPolz;
	private JTextArea textAreaDefOsnPolz;
	private JFormattedTextField ftfSumOb;
	private JTextArea textAreaUslOb;
	private JTextArea textAreaPrim;
	private JComboBox cmbVidPolz;
	private JTextArea textAreaDefVidPolz;
	private JComboBox cmbRoleFIO2;
	private JTextArea textAreaRoleFIO2;
	private JPanel panel_Signs;
	private JTabbedPane tabbedPane;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_2;
	private JLabel lblNewLabel_4;
	private JLabel label;
	private JLabel lblNewLabel_8;
	private JButton btnHelp;
	private JScrollPane scrollPane;
	private JScrollPane scrollPane_1;
	private JScrollPane scrollPane_2;
	private JPanel panel_6;
	private JPanel panel_Adr;
	private JPanel panel_Doc;
	private JLabel label_4;
	private JTextArea textAreaDocName;
	private Component horizontalStrut;
	private JLabel label_5;
	private JTextField textFieldDocNum;
	private JLabel label_6;
	private JDateChooser dateChooserDoc;
	private Component horizontalStrut_1;
	private JPanel panelUr;
	private JPanel panelPhiz;
	private Component verticalStrut;
	private JLabel label_7;
	private JRadioButton rdbtnUr;
	private JRadioButton rdbtnPhiz;
	private JLayeredPane layeredPane;
	private JTextField textFieldFam;
	private JTextField textFieldImia;
	private JTextField textFieldOtch;
	private JPanel panel_4;
	private JRadioButton rdbtnImOb;
	private JRadioButton rdbtnPrOb;
	private JPanel panel_3;
	private JPanel panel_5;
	private JButton btnExit;
	// признак изменения документа в результате выполнения формы
	public Boolean bEdit = false;
	// ID добавленной из формы строки
	public String sId_ADD = "";

	
	/**
	 * Embedded sub-panels whose public widgets this frame reads and writes directly. addPanelAdr
	 * sits on the property tab, addPanelAdrRole2 on the second-party tab and addPanelSign above
	 * the obligation-kind radios. addPanelTrade sits on a tab that the constructor removes again
	 * at the end, so its fields are still loaded and saved but never shown.
	 */
	private pnlTrade addPanelTrade;
	private pnlAddress addPanelAdr;
	private pnlAddress addPanelAdrRole2;
	private pnlSigns addPanelSign;

	/**
	 * Helpers created per window. Service logs SQL errors under the KDL_339_xxx codes, CntrlShifr
	 * runs the field checks before saving, and brisaTra opens the help entry.
	 */
	private kdService Service = new kdService();
	private frameFunctions frameFunctions = new frameFunctions();
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private DBfunctions DBfunctions = new DBfunctions();
	private clStartHelp brisaTra = new clStartHelp();
	/**
	 * Both dates are turned into text with this pattern. The INSERT and UPDATE parse that text
	 * back with PARSEDATETIME and the same dd.MM.yyyy pattern, so the two must change together.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * sShifr 339 selects the dictionary numbers, the field checks and the help page. sDistrMode,
	 * sIdVbr, sIDUnion and sIDPersonaRO come from the first query in the constructor and stay null
	 * if it fails. sFP1004 and sFP1031 stay empty until the constructor's last steps, so earlier
	 * ChangeVidOb calls never enable chckbxNotRF through sFP1031.
	 */
	private String sDistrMode, sShifr = "339", sID_DI, sId, sIDUnion, sIdVbr, sUser, sIDPersonaRO, sFP1004 = "", sFP1031 = "";
	/**
	 * Connection supplied by the caller. This window commits or rolls back on it but never closes
	 * it.
	 */
	private Connection DBConn;
	private PreparedStatement pSQLtmp = null;
	private ResultSet rsTmp = null;

	/**
	 * Titles applied at the end of the constructor, chosen by the norm flags read there.
	 */
	private static String sTitleImOb = "Обязательства имущественного характера",
			sTitleOb = "Обязательства имущественного характера";

	/**
	 * Form values as strings, one slot per field name, at the index GetNumFieldByName returns.
	 * InitMas fills it from the widgets; ChangePane, ChckBxChange and the property-address focus
	 * listeners also write single slots; ControlShifrFields and the SQL binding read it. Slots
	 * never written stay null, and the array keeps its contents between calls, so a slot InitMas
	 * does not touch on a given call holds its previous value.
	 */
	private String[] sMasFields = new String[55];

    /**
     * Walks the tree depth first: each child is added, then, if it is a Container, all of its
     * descendants, before the next sibling. The root itself is not in the list. Every Swing
     * component extends Container, so the walk also enters scroll panes, viewports and composite
     * widgets.
     */
    public static List<Component> getAllComponents(final Container c) {
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<Component>();
        for (Component comp : comps) {
            compList.add(comp);
            if (comp instanceof Container)
                compList.addAll(getAllComponents((Container) comp));
        }
        return compList;
    }

	/**
	 * Turns every descendant of c read-only. Text fields, formatted fields and text areas lose
	 * editability; combo boxes, check boxes, radio buttons and date choosers are disabled; buttons
	 * are hidden. A component matches when its own class or its direct superclass has the listed
	 * name, so a class two levels below a listed one is skipped. A JFormattedTextField also passes
	 * the JTextField test through its superclass, so it gets setEditable(false) twice.
	 */
	private void ViewMode(Container c) {
		List<Component> l = getAllComponents(c);
		for (int i = 0; i < l.size(); i++) {
			String sClassName1 = l.get(i).getClass().getName(),
					sClassName2 = l.get(i).getClass().getSuperclass().getName();
			if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1)
				|| "javax.swing.JTextField".equalsIgnoreCase(sClassName2))
					((JTextField)l.get(i)).setEditable(false);				
			if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1)
				|| "javax.swing.JTextArea".equalsIgnoreCase(sClassName2))
					((JTextArea)l.get(i)).setEditable(false);				
			if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1)
				|| "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2))
					((JFormattedTextField)l.get(i)).setEditable(false);				
			// Combo boxes are disabled as well as made non-editable, because a non-editable combo
			// still lets the user pick from its list.
			if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1)
				|| "javax.swing.JComboBox".equalsIgnoreCase(sClassName2))
					{((JComboBox)l.get(i)).setEditable(false);
					((JComboBox)l.get(i)).setEnabled(false);}
			if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1)
				|| "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2))
					((JCheckBox)l.get(i)).setEnabled(false);
			if ("javax.swing.JRadioButton".equalsIgnoreCase(sClassName1)
					|| "javax.swing.JRadioButton".equalsIgnoreCase(sClassName2))
						((JRadioButton)l.get(i)).setEnabled(false);
			if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1)
					|| "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2))
						((JDateChooser)l.get(i)).setEnabled(false);
			// Buttons are hidden rather than disabled, which removes OK, Help and Exit from view.
			// The constructor shows btnExit again after calling this.
			if ("javax.swing.JButton".equalsIgnoreCase(sClassName1)
					|| "javax.swing.JButton".equalsIgnoreCase(sClassName2))
						((JButton)l.get(i)).setVisible(false);
		}		
	}

	/**
	 * Создание панелей ввода/просмотра сведений о видах обязательств
	 */
	private void ChangeVidOb() {
		
		// Tab indexes are looked up on every call from the panels' child index in tabbedPane. That
		// index follows tab order because tabs are only appended. The lookup is repeated because
		// the constructor may remove the property tab and the trade tab, which shifts the later
		// tabs down. A removed panel gives -1.
		int nIndexTanNedvOb = tabbedPane.getComponentZOrder(panel_6),
			nIndexTab2SideOb = tabbedPane.getComponentZOrder(panel_5);

		// Property obligation: the property tab is enabled and brought to the front. The
		// second-party tab is disabled only when chckbxFZ67 is ticked and chckbxNotRF is not. For
		// example, FZ67 ticked with NotRF clear disables it and shows the obligation tab, while
		// ticking NotRF as well enables it again.
		if (rdbtnImOb.isSelected()) {
			if (nIndexTanNedvOb > -1) {
				tabbedPane.setEnabledAt(nIndexTanNedvOb, true);
				tabbedPane.setSelectedIndex(nIndexTanNedvOb);
			}

			// This method enables chckbxNotRF only when sFP1031 equals да, ignoring case, and it
			// never disables it. sFP1031 is read at the very end of the constructor.
			if ("да".equalsIgnoreCase(sFP1031))
				addPanelSign.chckbxNotRF.setEnabled(true);

			if (addPanelSign.chckbxFZ67.isSelected() && !(addPanelSign.chckbxNotRF.isSelected())) {

				if (nIndexTab2SideOb > -1) {
					tabbedPane.setEnabledAt(nIndexTab2SideOb, false);
					tabbedPane.setSelectedIndex(tabbedPane.getComponentZOrder(panel_3));
				}

			} else tabbedPane.setEnabledAt(nIndexTab2SideOb, true);
			
		} 
		
		// Other (financial) obligation: the property tab is disabled and the obligation tab
		// selected. The second-party tab is enabled whatever the sign checkboxes say.
		if (rdbtnPrOb.isSelected()) {
			if (nIndexTanNedvOb > -1) {
				tabbedPane.setEnabledAt(nIndexTanNedvOb, false);
				tabbedPane.setSelectedIndex(tabbedPane.getComponentZOrder(panel_3));
			}

			if (addPanelSign.chckbxNotRF.isEnabled()) {}
			
			tabbedPane.setEnabledAt(nIndexTab2SideOb, true);
		}

	}

	/**
	 * Создание панелей ввода/просмотра сведений о ФИО.
	 */
	private void ChangePane() {
		
		// A legal entity shows panelUr with its single name area; a natural person shows panelPhiz
		// with surname, name and patronymic. The chosen panel is moved to position 0 in the
		// layered pane and the other is hidden, so only one is visible.
		if (rdbtnUr.isSelected()) {
			layeredPane.setVisible(true);
			panelUr.setVisible(true);
			panelPhiz.setVisible(false);
			layeredPane.setPosition(panelUr, 0);
			layeredPane.setPosition(panelPhiz, 1);
		}
		if (rdbtnPhiz.isSelected()) {
			layeredPane.setVisible(true);
			panelPhiz.setVisible(true);
			panelUr.setVisible(false);
			layeredPane.setPosition(panelPhiz, 0);
			layeredPane.setPosition(panelUr, 1);
		}
		// The rdbtnUr slot holds 1 for a natural person and 0 otherwise, including when neither
		// radio is selected. InitMas writes the same codes.
		String sTemp;
		if (rdbtnPhiz.isSelected()) sTemp = "1"; else sTemp = "0";
		sMasFields[GetNumFieldByName("rdbtnUr")] = sTemp;

		// Revalidate and repaint so the swapped panels are laid out and drawn right away.
		layeredPane.revalidate();
		layeredPane.repaint();
	}

	/*
	 * Определение индекса по имени объекта
	 */
	private int GetNumFieldByName(String sNameField) {
		// Every read and write of sMasFields in this class goes through this mapping (the OK
		// handler calls GetNumFieldByName_339 directly), so any name passed here must be one that
		// method knows.
		return frameFunctions.GetNumFieldByName_339(sNameField);
	}
	
	/**
	 * Sets which labels are marked as required. With chckbxFZ67 ticked, the property kind, owner
	 * and area labels and addPanelAdr's lblSubjRF, lblCountry and lblNekonfAdr get
	 * SetCheckInitRequared and SetFontUnderline. Without it they get SetUnCheckControl and
	 * SetFontCleanUnderline. The method reads only the checkbox state, so ChckBxChange calls it
	 * after every sign change.
	 */
	private void InitLabelsFont() {

		if (addPanelSign.chckbxFZ67.isSelected()) {
			frameFunctions.SetCheckInitRequared(lblNewLabel);
			frameFunctions.SetFontUnderline(lblNewLabel);
			frameFunctions.SetCheckInitRequared(lblNewLabel_2);
			frameFunctions.SetFontUnderline(lblNewLabel_2);
			frameFunctions.SetCheckInitRequared(lblNewLabel_4);
			frameFunctions.SetFontUnderline(lblNewLabel_4);

			frameFunctions.SetCheckInitRequared(addPanelAdr.lblSubjRF);
			frameFunctions.SetFontUnderline(addPanelAdr.lblSubjRF);
			frameFunctions.SetCheckInitRequared(addPanelAdr.lblCountry);
			frameFunctions.SetFontUnderline(addPanelAdr.lblCountry);
			frameFunctions.SetCheckInitRequared(addPanelAdr.lblNekonfAdr);
			frameFunctions.SetFontUnderline(addPanelAdr.lblNekonfAdr);
		} else {
			frameFunctions.SetUnCheckControl(lblNewLabel);
			frameFunctions.SetFontCleanUnderline(lblNewLabel);
			frameFunctions.SetUnCheckControl(lblNewLabel_2);
			frameFunctions.SetFontCleanUnderline(lblNewLabel_2);
			frameFunctions.SetUnCheckControl(lblNewLabel_4);
			frameFunctions.SetFontCleanUnderline(lblNewLabel_4);

			frameFunctions.SetUnCheckControl(addPanelAdr.lblSubjRF);
			frameFunctions.SetFontCleanUnderline(addPanelAdr.lblSubjRF);
			frameFunctions.SetUnCheckControl(addPanelAdr.lblCountry);
			frameFunctions.SetFontCleanUnderline(addPanelAdr.lblCountry);
			frameFunctions.SetUnCheckControl(addPanelAdr.lblNekonfAdr);
			frameFunctions.SetFontCleanUnderline(addPanelAdr.lblNekonfAdr);
		}
		// These labels are marked in every case: usage kind, document number and usage basis, plus
		// addPanelTrade's lblDateTrade and lblSummaTradeRub.
		frameFunctions.SetCheckInitRequared(label);
		frameFunctions.SetFontUnderline(label);
		frameFunctions.SetCheckInitRequared(label_5);
		frameFunctions.SetFontUnderline(label_5);
		frameFunctions.SetCheckInitRequared(lblNewLabel_8);
		frameFunctions.SetFontUnderline(lblNewLabel_8);
		frameFunctions.SetCheckInitRequared(addPanelTrade.lblDateTrade);
		frameFunctions.SetFontUnderline(addPanelTrade.lblDateTrade);
		frameFunctions.SetCheckInitRequared(addPanelTrade.lblSummaTradeRub);
		frameFunctions.SetFontUnderline(addPanelTrade.lblSummaTradeRub);

	}

	/**
	 * Формирование массива из значений полей формы
	 */
	private void InitMas() {
	    // A combo slot gets the selected item's text, or an empty string when nothing is selected,
	    // so the checks never see null for a combo.
	    if (cmbVidNedv.getSelectedItem() != null) 
	    	sMasFields[GetNumFieldByName("cmbVidNedv")] = cmbVidNedv.getSelectedItem().toString();
	    else sMasFields[GetNumFieldByName("cmbVidNedv")] = "";
	    sMasFields[GetNumFieldByName("textAreaDefVidNedv")] = textAreaDefVidNedv.getText();
	    sMasFields[GetNumFieldByName("textAreaSobstv")] = textAreaSobstv.getText();
	    // Whitespace is stripped from the numeric fields before storing, so formatted input such
	    // as 1 234.50 is stored as 1234.50. The sum and the trade amounts below are treated the
	    // same way.
	    sMasFields[GetNumFieldByName("ftfSquare")] = ftfSquare.getText().replaceAll("\\s+","");
	    
		if (cmbVidPolz.getSelectedItem() != null) 
			sMasFields[GetNumFieldByName("cmbVidPolz")] = cmbVidPolz.getSelectedItem().toString();
			else sMasFields[GetNumFieldByName("cmbVidPolz")] = "";
	    sMasFields[GetNumFieldByName("textAreaDefVidPolz")] = textAreaDefVidPolz.getText();
	    
		if (cmbOsnPolz.getSelectedItem() != null) 
			sMasFields[GetNumFieldByName("cmbOsnPolz")] = cmbOsnPolz.getSelectedItem().toString();
			else sMasFields[GetNumFieldByName("cmbOsnPolz")] = "";
	    sMasFields[GetNumFieldByName("textAreaDefOsnPolz")] = textAreaDefOsnPolz.getText();
	    sMasFields[GetNumFieldByName("ftfSumOb")] = ftfSumOb.getText().replaceAll("\\s+","");
	    sMasFields[GetNumFieldByName("textAreaUslOb")] = textAreaUslOb.getText();

		sMasFields[GetNumFieldByName("textAreaDocName")] = textAreaDocName.getText();
		sMasFields[GetNumFieldByName("textFieldDocNum")] = textFieldDocNum.getText();
		// Dates are stored as dd.MM.yyyy text, or as an empty string when no date is picked. The
		// OK handler turns the empty string into SQL NULL.
		if (dateChooserDoc.getDate() == null)
			sMasFields[GetNumFieldByName("dateChooserDoc")] = "";
		else
			sMasFields[GetNumFieldByName("dateChooserDoc")] = formatDate.format(dateChooserDoc.getDate());

		if (cmbRoleFIO2.getSelectedItem() != null) 
			sMasFields[GetNumFieldByName("cmbRoleFIO2")] = cmbRoleFIO2.getSelectedItem().toString();
			else sMasFields[GetNumFieldByName("cmbRoleFIO2")] = "";

		// Only the fields of the chosen kind of second party are kept. A legal entity keeps the
		// name text and blanks surname, name and patronymic, and a natural person does the
		// reverse, so switching the kind and saving drops the other kind's text.
		if (rdbtnUr.isSelected()) {sMasFields[GetNumFieldByName("rdbtnUr")] = "0"; 
									sMasFields[GetNumFieldByName("textAreaRoleFIO2")] = textAreaRoleFIO2.getText();
									sMasFields[GetNumFieldByName("textFieldFam")] = "";
									sMasFields[GetNumFieldByName("textFieldImia")] = "";
									sMasFields[GetNumFieldByName("textFieldOtch")] = "";}
		if (rdbtnPhiz.isSelected()) {sMasFields[GetNumFieldByName("rdbtnUr")] = "1"; 
									sMasFields[GetNumFieldByName("textAreaRoleFIO2")] = "";
									sMasFields[GetNumFieldByName("textFieldFam")] = textFieldFam.getText();
									sMasFields[GetNumFieldByName("textFieldImia")] = textFieldImia.getText();
									sMasFields[GetNumFieldByName("textFieldOtch")] = textFieldOtch.getText();}
		// rdbtnPrOb defaults to 0 and becomes 1 only while panel_4 is visible. When the
		// constructor has hidden panel_4, the stored kind is always the property one.
		sMasFields[GetNumFieldByName("rdbtnPrOb")] = "0";
 	    if (panel_4.isVisible()) {
 	 	   if (rdbtnPrOb.isSelected()) 
 			   sMasFields[GetNumFieldByName("rdbtnPrOb")] = "1";
 	    }
		
		// Адрес второй стороны обязательства
		if(addPanelAdrRole2.chckbxRF.isSelected()) {
			sMasFields[GetNumFieldByName("chckbxRFRole2")] = "1";
			sMasFields[GetNumFieldByName("textFieldCountryRole2")] = "Россия";
			sMasFields[GetNumFieldByName("textFieldSubjRFRole2")] = addPanelAdrRole2.textFieldSubjRF.getText();
		} else {
			sMasFields[GetNumFieldByName("chckbxRFRole2")] = "0";
			sMasFields[GetNumFieldByName("textFieldSubjRFRole2")] = "";
			sMasFields[GetNumFieldByName("textFieldCountryRole2")] = addPanelAdrRole2.textFieldCountry.getText();
		}
		sMasFields[GetNumFieldByName("textAreaNekonfAdrRole2")] = addPanelAdrRole2.textAreaNekonfAdr.getText();
		sMasFields[GetNumFieldByName("textAreaKonfAdrRole2")] = addPanelAdrRole2.textAreaKonfAdr.getText();
		
		// Адрес обязательства
		if(addPanelAdr.chckbxRF.isSelected()) {
			sMasFields[GetNumFieldByName("chckbxRF")] = "1";
			sMasFields[GetNumFieldByName("textFieldCountry")] = "Россия";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText();
		} else {
			sMasFields[GetNumFieldByName("chckbxRF")] = "0";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
			sMasFields[GetNumFieldByName("textFieldCountry")] = addPanelAdr.textFieldCountry.getText();
		}
		sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText();
		sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText();
				
		// Сведения о расходах
		sMasFields[GetNumFieldByName("ftfSumTrade")] = addPanelTrade.ftfSumTrade.getText().replaceAll("\\s+","");
		if (addPanelTrade.cmbValutaTrade.getSelectedItem() != null) 
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = addPanelTrade.cmbValutaTrade.getSelectedItem().toString();
			else sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
			if (addPanelTrade.dateChooserTrade.getDate() == null)
				sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
			else
				sMasFields[GetNumFieldByName("dateChooserTrade")] = formatDate.format(addPanelTrade.dateChooserTrade
						.getDate());
		sMasFields[GetNumFieldByName("textAreaIncTrade")] = addPanelTrade.textAreaIncTrade.getText();
		sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = addPanelTrade.textAreaDefIncTrade.getText();
		sMasFields[GetNumFieldByName("ftfSumTradeRub")] = addPanelTrade.ftfSumTradeRub.getText().replaceAll("\\s+","");
		sMasFields[GetNumFieldByName("ftfSummYears")] = addPanelTrade.ftfSummYears.getText().replaceAll("\\s+","");

		// Each sign checkbox is stored as 1 when ticked and 0 otherwise.
		if (addPanelSign.chckbxFZ67.isSelected()) {
			sMasFields[GetNumFieldByName("chckbxFZ67")] = "1";
		} else {
			sMasFields[GetNumFieldByName("chckbxFZ67")] = "0";
		}

		if (addPanelSign.chckbxNotRF.isSelected()) {
			sMasFields[GetNumFieldByName("chckbxNotRF")] = "1";
		} else {
			sMasFields[GetNumFieldByName("chckbxNotRF")] = "0";
		}

		if (addPanelSign.chckbxTrade.isSelected()) {
			sMasFields[GetNumFieldByName("chckbxTrade")] = "1";
		} else {
			sMasFields[GetNumFieldByName("chckbxTrade")] = "0";
		}

		// The note text is stored as typed, without trimming.
		sMasFields[GetNumFieldByName("textAreaPrim")] = textAreaPrim.getText();
		
		// The trade fields survive only when chckbxNotRF or chckbxTrade is ticked. With only
		// chckbxFZ67 ticked, all seven slots are blanked whatever the trade panel holds.
		if (!"1".equals(sMasFields[GetNumFieldByName("chckbxNotRF")]) && !"1".equals(sMasFields[GetNumFieldByName("chckbxTrade")])) {
			sMasFields[GetNumFieldByName("ftfSumTrade")] = "";
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
			sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
			sMasFields[GetNumFieldByName("textAreaIncTrade")] = "";
			sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = "";
			sMasFields[GetNumFieldByName("ftfSumTradeRub")] = "";
			sMasFields[GetNumFieldByName("ftfSummYears")] = "";
		}
		
		// For an other (financial) obligation, the property kind, owner, area and property address
		// slots are blanked. The RF slot becomes an empty string here rather than 0.
		if ("1".equals(sMasFields[GetNumFieldByName("rdbtnPrOb")])) {
			sMasFields[GetNumFieldByName("cmbVidNedv")] = "";
		    sMasFields[GetNumFieldByName("textAreaDefVidNedv")] = "";
			sMasFields[GetNumFieldByName("textAreaSobstv")] = "";
		    sMasFields[GetNumFieldByName("ftfSquare")] = "";
		    sMasFields[GetNumFieldByName("chckbxRF")] = "";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
			sMasFields[GetNumFieldByName("textFieldCountry")] = "";
			sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = "";
			sMasFields[GetNumFieldByName("textAreaKonfAdr")] = "";
		}

		// The second party is dropped under the same condition that makes ChangeVidOb disable its
		// tab: property obligation, FZ67 ticked and NotRF clear. Its kind slot then holds an empty
		// string instead of 0 or 1.
		if (rdbtnImOb.isSelected() && addPanelSign.chckbxFZ67.isSelected() && !(addPanelSign.chckbxNotRF.isSelected())) {

			sMasFields[GetNumFieldByName("cmbRoleFIO2")] = "";
			sMasFields[GetNumFieldByName("textAreaRoleFIO2")] = "";
			sMasFields[GetNumFieldByName("rdbtnUr")] = "";
			sMasFields[GetNumFieldByName("textFieldFam")] = "";
			sMasFields[GetNumFieldByName("textFieldImia")] = "";
			sMasFields[GetNumFieldByName("textFieldOtch")] = "";
			sMasFields[GetNumFieldByName("textFieldSubjRFRole2")] = "";
			sMasFields[GetNumFieldByName("textFieldCountryRole2")] = "";
			sMasFields[GetNumFieldByName("textAreaNekonfAdrRole2")] = "";
			sMasFields[GetNumFieldByName("textAreaKonfAdrRole2")] = "";

		}

	}

	/*
	 * Заполнение формы данными из базы данных
	 */
	private void fillFrame() {
		// Loads the row whose ID is sId and pushes each column into its widget. next() is called
		// once and its result is not tested, so when no row has this ID the first getString
		// throws. That exception, like any SQLException here, is logged under KDL_339_002, and the
		// widgets keep whatever was set before it.
		try {

			String sSQL = "Select VIDNEDV, DEFVIDNEDV, NAMEOWN, VIDUSE, DEFVIDUSE, VIDOSNUSE, DEFOSNUSE, NAMEDOC, NUMDOC, DATEDOC," +
						"SQUARENEDV,USLOB, SUMMAOB,SODOB, DEFSODOB, ROLEFIO2, NAMEFIO2, ";
			// PROBPR, PRPHIZ, FAM, IMIA and OTCH are selected only when IsExistColumn reports
			// PRPHIZ in T_DI_339. The same test guards reading them further down, so the two tests
			// must stay alike, or the read asks for a column the query did not select.
			if (Service.IsExistColumn(DBConn, "T_DI_339", "PRPHIZ"))					
					sSQL = sSQL + "PROBPR, " +
							"PRPHIZ, " +
								"FAM," +
								"IMIA," +
								"OTCH, ";
			sSQL = sSQL + "IDSTATEFIO2, " +
						"SUBJCODEFIO2, " +
						"NEKONFADRFIO2," +
						"KONFADRFIO2," +
						"IDSTATE, " +
						"SUBJCODE, " +
						"NEKONFADR," +
						"KONFADR," +
						"SUMMATRADE," +
						"VALUTATRADE, " +
						"DATETRADE, " +
						"INCTRADE, " +
						"DEFINCTRADE, " +
						"SUMMATRADERUB, " +
						"SUMMAYEARS, " +
						"PRFZ67, " +
						"PRNOTRF, " +
						"PRTRADE, " +
						"PRIM " +
						"From T_DI_339 " +
						"Where ID=?";

			PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
			pSQL.setString(1, sId);

			ResultSet rs = pSQL.executeQuery();
			rs.next();

			// Each combo is set before its refinement area. setSelectedItem fires the combo's
			// ActionListener, which may clear the area and make it read-only, so loading the
			// stored text afterwards keeps that text from being wiped.
			cmbVidNedv.setSelectedItem(rs.getString("VIDNEDV"));
			textAreaDefVidNedv.setText(rs.getString("DEFVIDNEDV"));
			textAreaSobstv.setText(rs.getString("NAMEOWN"));
			cmbVidPolz.setSelectedItem(rs.getString("VIDUSE"));
			textAreaDefVidPolz.setText(rs.getString("DEFVIDUSE"));
			cmbOsnPolz.setSelectedItem(rs.getString("VIDOSNUSE"));
			textAreaDefOsnPolz.setText(rs.getString("DEFOSNUSE"));

			textAreaDocName.setText(rs.getString("NAMEDOC"));
			textFieldDocNum.setText(rs.getString("NUMDOC"));
			// A null date leaves the chooser empty.
			if (rs.getDate("DATEDOC") != null)
				dateChooserDoc.setDate(rs.getDate("DATEDOC"));
			
			// A number is shown only when the column's text is neither empty nor null. ftfSquare
			// and ftfSumOb go through DecimalToStr on a double; the trade amounts below go through
			// BigDecimalToStr on a BigDecimal.
			if (!"".equals(rs.getString("SQUARENEDV"))
					&& rs.getString("SQUARENEDV") != null)
				ftfSquare.setText(DBfunctions.DecimalToStr(rs
						.getDouble("SQUARENEDV")));

			textAreaUslOb.setText(rs.getString("USLOB"));

			if (!"".equals(rs.getString("SUMMAOB"))
					&& rs.getString("SUMMAOB") != null)
				ftfSumOb.setText(DBfunctions.DecimalToStr(rs
						.getDouble("SUMMAOB")));

			cmbRoleFIO2.setSelectedItem(rs.getString("ROLEFIO2"));
			// When the newer columns exist, PRPHIZ 1 selects the natural person and loads surname,
			// name and patronymic. Any other value, null included, selects the legal entity and
			// loads NAMEFIO2. Without those columns every row is read as a legal entity.
			if (Service.IsExistColumn(DBConn, "T_DI_339", "PRPHIZ")) {
				if ("1".equals(rs.getString("PRPHIZ"))) {
					rdbtnUr.setSelected(false);
					rdbtnPhiz.setSelected(true);
					textFieldFam.setText(rs.getString("FAM"));
					textFieldImia.setText(rs.getString("IMIA"));
					textFieldOtch.setText(rs.getString("OTCH"));
				} else {
					rdbtnUr.setSelected(true);
					rdbtnPhiz.setSelected(false);
					textAreaRoleFIO2.setText(rs.getString("NAMEFIO2"));
				}

				// PROBPR 1 selects the other obligation; otherwise the default property radio
				// stays selected. setSelected fires no ActionEvent, so ChangeVidOb is called
				// explicitly at the end of this method.
				if ("1".equals(rs.getString("PROBPR"))) {
					rdbtnPrOb.setSelected(true);
				}
			} else {
				rdbtnUr.setSelected(true);
				rdbtnPhiz.setSelected(false);
				textAreaRoleFIO2.setText(rs.getString("NAMEFIO2"));
			}

			// The RF box is ticked only for state id 643. The country field always gets the name
			// that GetNameStateFromId returns for the stored id, for both address panels.
			if ("643".equals(rs.getString("IDSTATEFIO2"))) {
				addPanelAdrRole2.chckbxRF.setSelected(true);
			} else {
				addPanelAdrRole2.chckbxRF.setSelected(false);
			}
			addPanelAdrRole2.textFieldCountry.setText(new DBfunctions()
					.GetNameStateFromId(DBConn, rs.getString("IDSTATEFIO2")));
			addPanelAdrRole2.textFieldSubjRF
					.setText(rs.getString("SUBJCODEFIO2"));
			addPanelAdrRole2.textAreaNekonfAdr.setText(rs
					.getString("NEKONFADRFIO2"));
			addPanelAdrRole2.textAreaKonfAdr.setText(rs
					.getString("KONFADRFIO2"));

			if ("643".equals(rs.getString("IDSTATE"))) {
				addPanelAdr.chckbxRF.setSelected(true);
			} else {
				addPanelAdr.chckbxRF.setSelected(false);
			}
			addPanelAdr.textFieldCountry.setText(new DBfunctions()
					.GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
			addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
			addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
			addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));


			// The trade amounts use the same empty-or-null test as the sums above.
			if (!"".equals(rs.getString("SUMMATRADE"))
					&& rs.getString("SUMMATRADE") != null)
				addPanelTrade.ftfSumTrade.setText(DBfunctions
						.BigDecimalToStr(rs.getBigDecimal("SUMMATRADE")));
			
			addPanelTrade.cmbValutaTrade
					.setSelectedItem(rs.getString("VALUTATRADE"));

			if (rs.getDate("DATETRADE") != null)
				addPanelTrade.dateChooserTrade.setDate(rs.getDate("DATETRADE"));
			addPanelTrade.textAreaIncTrade.setText(rs.getString("INCTRADE"));
			addPanelTrade.textAreaDefIncTrade.setText(rs
					.getString("DEFINCTRADE"));

			if (!"".equals(rs.getString("SUMMATRADERUB"))
					&& rs.getString("SUMMATRADERUB") != null)
				addPanelTrade.ftfSumTradeRub.setText(DBfunctions
						.BigDecimalToStr(rs.getBigDecimal("SUMMATRADERUB")));

			if (!"".equals(rs.getString("SUMMAYEARS"))
					&& rs.getString("SUMMAYEARS") != null)
				addPanelTrade.ftfSummYears.setText(DBfunctions
						.BigDecimalToStr(rs.getBigDecimal("SUMMAYEARS")));

			// Each stored 1 ticks its sign checkbox and any other value clears it. setSelected
			// does not run ChckBxChange; the constructor calls it after this method returns.
			if ("1".equals(rs.getString("PRFZ67"))) {
				addPanelSign.chckbxFZ67.setSelected(true);
			} else {
				addPanelSign.chckbxFZ67.setSelected(false);
			}
			if ("1".equals(rs.getString("PRNOTRF"))) {
				addPanelSign.chckbxNotRF.setSelected(true);
			} else {
				addPanelSign.chckbxNotRF.setSelected(false);
			}
			if ("1".equals(rs.getString("PRTRADE"))) {
				addPanelSign.chckbxTrade.setSelected(true);
			} else {
				addPanelSign.chckbxTrade.setSelected(false);
			}

			textAreaPrim.setText(rs.getString("PRIM"));

			// Programmatic setSelected fires no ActionEvent, so the dependent refreshes run here
			// in order. The address panels go first, then InitMas captures the loaded values, then
			// ChangePane and ChangeVidOb show the right panel and tabs.
			addPanelAdr.ChangePanel();
			addPanelAdrRole2.ChangePanel();
			InitMas();
			ChangePane();
			ChangeVidOb();

			rs.close();
			pSQL.close();

		} catch (SQLException e) {
			Service.WriteLog("KDL_339_002", "fr339", e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Runs after a click on any of the three sign checkboxes, and once at the end of construction.
	 * When chckbxNotRF is ticked, the property address RF box is cleared and disabled, with a
	 * notice first if a subject code is already typed. When only chckbxTrade is ticked, or neither
	 * of the two, the RF box is enabled again. With neither ticked and the property radio
	 * selected, the first tab is shown.
	 */
	private void ChckBxChange() {
		
		if(addPanelSign.chckbxNotRF.isSelected() || addPanelSign.chckbxTrade.isSelected()) {
			if(addPanelSign.chckbxNotRF.isSelected()) {
				if (!"".equals(addPanelAdr.textFieldSubjRF.getText())
						&& addPanelAdr.textFieldSubjRF.getText() != null) {
					// The dialog is only a notice. Its return value is unused, and the RF box is
					// cleared either way.
					Object[] options = { "OK" };
					int n = JOptionPane
							.showOptionDialog(
									this,
									"Будет автоматически изменен признак нахождения имущества на территоррии РФ.",
									"Внимание",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, null, options,
									options[0]);
				}
				addPanelAdr.chckbxRF.setSelected(false);
				addPanelAdr.chckbxRF.setEnabled(false);
			} else addPanelAdr.chckbxRF.setEnabled(true);
		}
		else {
			addPanelAdr.chckbxRF.setEnabled(true);
			if (rdbtnImOb.isSelected()) 
				tabbedPane.setSelectedIndex(0);			
		}
		// Stores the trimmed subject text, the same value the subject field's focus listener
		// writes. The address panel, the tabs and the label marks are then refreshed.
		sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().toString().trim();
		
		addPanelAdr.ChangePanel();	
		ChangeVidOb();
		InitLabelsFont();

	}


	/**
	 * Create the frame.
	 */
	public fr339(Connection DBConn_prm, String sIdDI_prm, String sID_prm, String sFIO, String sFIO_RO, String sUser_prm, String sMode) {

		// sIdDI_prm names the declaration row that owns this record and sID_prm the T_DI_339 row.
		// An empty or null sID_prm opens a blank form for a new row, and sMode VIEW opens it
		// read-only.
		DBConn = DBConn_prm;
		sID_DI = sIdDI_prm;
		sId = sID_prm;
		sUser = sUser_prm;

		// Escape clicks btnExit, which is created further down. The field is read when the key is
		// pressed, and by then it has been set.
		getRootPane()
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {

			private static final long serialVersionUID = 9163713956259398035L;

			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});

		// Bound to Tab and Shift+Tab in the multi-line text areas so these keys move focus instead
		// of inserting a tab character. One action serves both keys, and the direction comes from
		// the Shift bit in the event's modifiers: Shift+Tab sets SHIFT_MASK and calls
		// transferFocusBackward.
		AbstractAction transferFocus = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// this fakes that a Tab was pressed
				if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
					// shift is pressed
					((Component) e.getSource()).transferFocusBackward();
				} else {
					((Component) e.getSource()).transferFocus();
				}
			}
		};

		// Bound to F1 near the end of the constructor; it clicks btnHelp.
		AbstractAction transferF1 = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				btnHelp.doClick();
			}
		};

		// Reads the union, VBR and person ids for the declaration row, plus DISTRMODE from
		// KD_CONFIG, and takes only the first row. If the query fails or returns no row, the error
		// is logged under KDL_339_001 and the ids stay null, which are then passed to the panels
		// below.
		try {
			pSQLtmp = DBConn
					.prepareStatement("Select U.IDUNION, (Select DISTRMODE FROM KD_CONFIG) DISTRMODE, V.vidvibref, V.urovproved, V.IDVBR, D.IDPERSONARO "
							+ "FROM T_DI D, T_UNION U, VBRS V where D.IDDI = ? and D.IDUNION = U.IDUNION and U.IDVBR = V.IDVBR");

			pSQLtmp.setString(1, sID_DI);
			rsTmp = pSQLtmp.executeQuery();
			rsTmp.next();

			sIdVbr = rsTmp.getString("IDVBR");
			sIDUnion = rsTmp.getString("IDUNION");
			// sDistrMode 1 later forces view mode whatever sMode says.
			sDistrMode = rsTmp.getString("DISTRMODE");
			sIDPersonaRO = rsTmp.getString("IDPERSONARO");
			rsTmp.close();
			pSQLtmp.close();

		} catch (SQLException e) {
			Service.WriteLog("KDL_339_001", "fr339", e.getMessage());
			e.printStackTrace();
		}

		setIconImage(Toolkit.getDefaultToolkit().getImage(fr339.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Обязательства имущественного характера");

		// Closing the window disposes it without saving; bEdit stays false unless a save has
		// committed.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 908, 624);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPane);
		// Five rows: the names header, the sign panel, the obligation kind, the tabs and the
		// buttons. Only the tab row has weight, so it takes any spare height.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[] { 0, 0 };
		gbl_contentPane.rowHeights = new int[] { 0, 39, 0, 0, 0, 0 };
		gbl_contentPane.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_contentPane.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		contentPane.setLayout(gbl_contentPane);

		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null,
				null));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 31, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		// The top pane shows the candidate's name. The second pane shows the relative's name and
		// is hidden when no relative's name is given.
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

		panel_Signs = new JPanel();
		GridBagConstraints gbc_panel_Signs = new GridBagConstraints();
		gbc_panel_Signs.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Signs.fill = GridBagConstraints.BOTH;
		gbc_panel_Signs.gridx = 0;
		gbc_panel_Signs.gridy = 1;
		contentPane.add(panel_Signs, gbc_panel_Signs);
		panel_Signs.setLayout(new CardLayout(0, 0));

		// Присоединение панели признаков вида сведений
		addPanelSign = new pnlSigns(DBConn, sIDUnion, sShifr, "", sIDPersonaRO);

		if (addPanelSign != null) {
			panel_Signs.add(addPanelSign, "pnlSign");
			addPanelSign.setSize(panel_Signs.getWidth(), panel_Signs.getHeight());
			addPanelSign.setVisible(true);
			addPanelSign.validate();
			// Each sign checkbox click goes through ChckBxChange, which also refreshes the tabs
			// and the label marks.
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

		// Obligation kind radios. The end of the constructor may hide panel_4, which fixes the
		// kind to property and makes InitMas store 0 for rdbtnPrOb.
		panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Вид обязательства", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 2;
		contentPane.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{0, 0};
		gbl_panel_4.rowHeights = new int[]{0, 0, 0};
		gbl_panel_4.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		// Имущественное
		rdbtnImOb = new JRadioButton("недвижимое имущество");
		rdbtnImOb.setSelected(true);
		rdbtnImOb.setFont(rdbtnImOb.getFont().deriveFont(rdbtnImOb.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_rdbtnImOb = new GridBagConstraints();
		gbc_rdbtnImOb.anchor = GridBagConstraints.WEST;
		gbc_rdbtnImOb.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnImOb.gridx = 0;
		gbc_rdbtnImOb.gridy = 0;
		panel_4.add(rdbtnImOb, gbc_rdbtnImOb);
		
		// прочее
		rdbtnPrOb = new JRadioButton("прочее (финансовое) обязательство");
		rdbtnPrOb.setFont(rdbtnPrOb.getFont().deriveFont(rdbtnPrOb.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_rdbtnPrOb = new GridBagConstraints();
		gbc_rdbtnPrOb.anchor = GridBagConstraints.WEST;
		gbc_rdbtnPrOb.gridx = 0;
		gbc_rdbtnPrOb.gridy = 1;
		panel_4.add(rdbtnPrOb, gbc_rdbtnPrOb);

		// A click on either radio recomputes the tabs. The ButtonGroup keeps at most one selected,
		// and rdbtnImOb starts selected.
		ActionListener actionListenerRDbtnsOB = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangeVidOb();
			}
		};

		ButtonGroup bgOb = new ButtonGroup();
		bgOb.add(rdbtnImOb);
		bgOb.add(rdbtnPrOb);
		rdbtnImOb.addActionListener(actionListenerRDbtnsOB);
		rdbtnPrOb.addActionListener(actionListenerRDbtnsOB);

		// panel_1 holds the tabbed pane, which spans all five of its columns.
		JPanel panel_1 = new JPanel();
		panel_1.setPreferredSize(new Dimension(100, 36));
		panel_1.setMinimumSize(new Dimension(100, 36));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 3;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 180, 223, 18, 139, 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		// Обработчик выбора вида недвижимости
		ActionListener actionListenercmbVidNedv = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String sTemp = ((String) ((JComboBox) e.getSource())
						.getSelectedItem());

				// Поиск ПЗ, соответсвующей выбранной фразе в справочнике
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp,
						DBfunctions.ShifrNumDIC(sShifr,
								GetNumFieldByName("cmbVidNedv")));
				
				if (!"".equals(sVnCode) && sVnCode != null) {

				if (sVnCode.equals(DBfunctions.GetVnKod(sShifr,
						GetNumFieldByName("cmbVidNedv")))) {
						textAreaDefVidNedv.setEditable(true);
						textAreaDefVidNedv.setBackground(Color.WHITE);
					} else {
						textAreaDefVidNedv.setEditable(false);
						textAreaDefVidNedv.setBackground(frameFunctions
								.GetDisableColorDef());
						textAreaDefVidNedv.setText("");
					}
				}
			}
		};

		// Tabs are appended in this order: property, obligation, second party, trade, document
		// details. The trade tab is removed at the end, and under one norm combination the
		// property tab is removed too.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 5;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 0;
		panel_1.add(tabbedPane, gbc_tabbedPane);

		// Присоединение панели объекта 1
		panel_6 = new JPanel();
		tabbedPane.addTab("Недвижимое имущество в пользовании", null, panel_6, null);
		GridBagLayout gbl_panel_6 = new GridBagLayout();
		gbl_panel_6.columnWidths = new int[] { 0, 228, 0, 120, 0, 0 };
		gbl_panel_6.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel_6.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panel_6.rowWeights = new double[] { 0.0, 0.0, 0.0,1.0, Double.MIN_VALUE };
		panel_6.setLayout(gbl_panel_6);

		lblNewLabel = new JLabel(
				"<html><center>Вид<br>недвижимости:</center></html>");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_6.add(lblNewLabel, gbc_lblNewLabel);
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));

		cmbVidNedv = new JComboBox();
		GridBagConstraints gbc_cmbVidNedv = new GridBagConstraints();
		gbc_cmbVidNedv.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidNedv.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVidNedv.gridx = 1;
		gbc_cmbVidNedv.gridy = 0;
		panel_6.add(cmbVidNedv, gbc_cmbVidNedv);
		cmbVidNedv.addActionListener(actionListenercmbVidNedv);
		cmbVidNedv.setFont(cmbVidNedv.getFont().deriveFont(cmbVidNedv.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		cmbVidNedv.setMinimumSize(new Dimension(100, 20));
		cmbVidNedv.setPreferredSize(new Dimension(100, 20));
		cmbVidNedv.setBackground(Color.WHITE);

		horizontalStrut_1 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut_1.gridx = 2;
		gbc_horizontalStrut_1.gridy = 0;
		panel_6.add(horizontalStrut_1, gbc_horizontalStrut_1);

		JLabel lblNewLabel_1 = new JLabel(
				"<html><center>Уточнение вида недвижимости:</center></html>");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 3;
		gbc_lblNewLabel_1.gridy = 0;
		panel_6.add(lblNewLabel_1, gbc_lblNewLabel_1);
		lblNewLabel_1.setMinimumSize(new Dimension(140, 28));
		lblNewLabel_1.setPreferredSize(new Dimension(140, 28));
		lblNewLabel_1.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));

		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridx = 4;
		gbc_scrollPane.gridy = 0;
		panel_6.add(scrollPane, gbc_scrollPane);
		scrollPane.setMinimumSize(new Dimension(100, 16));
		scrollPane.setPreferredSize(new Dimension(100, 16));

		// The refinement area starts editable; the combo listener sets its state on each
		// selection.
		textAreaDefVidNedv = new JTextArea();
		scrollPane.setViewportView(textAreaDefVidNedv);
		textAreaDefVidNedv.setWrapStyleWord(true);
		
		// Tab and Shift+Tab are remapped to the shared transferFocus action so they leave the area
		// instead of typing a tab. The same binding is repeated for each text area below.
		AbstractDocument pDocDefVidNedv = (AbstractDocument) textAreaDefVidNedv
				.getDocument();
		pDocDefVidNedv.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefVidNedv.getInputMap().put(KeyStroke.getKeyStroke("TAB"),
				"transferFocus");
		textAreaDefVidNedv.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						KeyEvent.SHIFT_DOWN_MASK), "BackTab");

		textAreaDefVidNedv.getActionMap().put("transferFocus", transferFocus);
		textAreaDefVidNedv.getActionMap().put("BackTab", transferFocus);

		textAreaDefVidNedv.setLineWrap(true);
		textAreaDefVidNedv.setBorder(new BevelBorder(BevelBorder.LOWERED,
				null, null, null, null));

		lblNewLabel_2 = new JLabel(
				"<html><center>Собственник имущества (ФИО):</center></html>");
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 1;
		panel_6.add(lblNewLabel_2, gbc_lblNewLabel_2);
		lblNewLabel_2.setMinimumSize(new Dimension(120, 40));
		lblNewLabel_2.setPreferredSize(new Dimension(120, 40));
		lblNewLabel_2.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));

		textAreaSobstv = new JTextArea();
		GridBagConstraints gbc_textAreaSobstv = new GridBagConstraints();
		gbc_textAreaSobstv.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaSobstv.fill = GridBagConstraints.BOTH;
		gbc_textAreaSobstv.gridwidth = 4;
		gbc_textAreaSobstv.gridx = 1;
		gbc_textAreaSobstv.gridy = 1;
		panel_6.add(textAreaSobstv, gbc_textAreaSobstv);
		textAreaSobstv.setMaximumSize(new Dimension(2147483647, 30));

		AbstractDocument pDocSobstv = (AbstractDocument) textAreaSobstv
				.getDocument();
		pDocSobstv.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaSobstv.getInputMap().put(KeyStroke.getKeyStroke("TAB"),
				"transferFocus");
		textAreaSobstv.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						KeyEvent.SHIFT_DOWN_MASK), "BackTab");

		textAreaSobstv.getActionMap().put("transferFocus", transferFocus);
		textAreaSobstv.getActionMap().put("BackTab", transferFocus);

		textAreaSobstv.setLineWrap(true);
		textAreaSobstv.setWrapStyleWord(true);
		textAreaSobstv.setBorder(new BevelBorder(BevelBorder.LOWERED, null,
				null, null, null));

		lblNewLabel_4 = new JLabel(
				"<html><center>Площадь недвижимости (кв.м.):</center></html>");
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 2;
		panel_6.add(lblNewLabel_4, gbc_lblNewLabel_4);
		lblNewLabel_4.setMinimumSize(new Dimension(130, 40));
		lblNewLabel_4.setPreferredSize(new Dimension(130, 40));
		lblNewLabel_4.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));

		ftfSquare = new JFormattedTextField();
		GridBagConstraints gbc_ftfSquare = new GridBagConstraints();
		gbc_ftfSquare.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfSquare.insets = new Insets(0, 0, 5, 5);
		gbc_ftfSquare.gridx = 1;
		gbc_ftfSquare.gridy = 2;
		panel_6.add(ftfSquare, gbc_ftfSquare);

		AbstractDocument pSquare = (AbstractDocument) ftfSquare.getDocument();
		pSquare.setDocumentFilter(new DocumentFilterSum(17, 2));
		ftfSquare.setPreferredSize(new Dimension(120, 20));
		ftfSquare.setMinimumSize(new Dimension(120, 20));

		// Присоединение панели обязательства
		panel_3 = new JPanel();
		tabbedPane.addTab("Обязательство", null, panel_3, null);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] { 185, 222, 0, 0, 0 };
		gbl_panel_3.rowHeights = new int[] { 54, 0, 0, 41, 0 };
		gbl_panel_3.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panel_3.setLayout(gbl_panel_3);

		// Обработчик события фокуса
		tabbedPane.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				if (e.toString().toUpperCase().contains("TRAVERSAL_FORWARD")
						&& (tabbedPane.getSelectedIndex() == tabbedPane
								.getComponentZOrder(panel_3)))
					cmbVidPolz.requestFocusInWindow();
			}
		});

		label = new JLabel("<html><center>Вид пользования/содержание обязательства:</center></html>");
		label.setMinimumSize(new Dimension(80, 34));
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.BOTH;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_3.add(label, gbc_label);

		cmbVidPolz = new JComboBox();
		ActionListener actionListenercmbVidPolz = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String sTemp = ((String) ((JComboBox) e.getSource())
						.getSelectedItem());

				// Поиск ПЗ, соответсвующей выбранной фразе в справочнике
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp,
						DBfunctions.ShifrNumDIC(sShifr,
								GetNumFieldByName("cmbVidPolz")));
				
				if (!"".equals(sVnCode) && sVnCode != null) {

					if (sVnCode.equals(DBfunctions.GetVnKod(sShifr,
							GetNumFieldByName("cmbVidPolz")))) {
						textAreaDefVidPolz.setEditable(true);
						textAreaDefVidPolz.setBackground(Color.WHITE);
					} else {
						textAreaDefVidPolz.setEditable(false);
						textAreaDefVidPolz.setBackground(frameFunctions
								.GetDisableColorDef());
						textAreaDefVidPolz.setText("");
					}
				}
			}
		};
		cmbVidPolz.addActionListener(actionListenercmbVidPolz);
		// Focus traversal keys are switched off so Tab reaches the KeyListener, which picks the
		// next field itself. Tab goes forward to the refinement area if it is editable, otherwise
		// straight to cmbOsnPolz. Shift+Tab returns to the tab strip.
		cmbVidPolz.setFocusTraversalKeysEnabled(false);
		cmbVidPolz.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB && e.isShiftDown()) {

					// Обработка Shift + Tab

					e.consume();
					tabbedPane.requestFocusInWindow();

				} else {
					if (e.getKeyCode() == KeyEvent.VK_TAB) {

						// Обработка Tab

						e.consume();
						if (textAreaDefVidPolz.isEditable()) {
							textAreaDefVidPolz.requestFocusInWindow();
						} else {
							cmbOsnPolz.requestFocusInWindow();
						}
					}
				}
			}
		});
		// Starts with no selection. The end of the constructor fills the combo and clears the
		// selection again.
		cmbVidPolz.setSelectedIndex(-1);
		cmbVidPolz.setPreferredSize(new Dimension(160, 19));
		cmbVidPolz.setMinimumSize(new Dimension(160, 19));
		cmbVidPolz.setFont(cmbVidPolz.getFont().deriveFont(cmbVidPolz.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		cmbVidPolz.setBackground(Color.WHITE);
		GridBagConstraints gbc_cmbVidPolz = new GridBagConstraints();
		gbc_cmbVidPolz.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVidPolz.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidPolz.gridx = 1;
		gbc_cmbVidPolz.gridy = 0;
		panel_3.add(cmbVidPolz, gbc_cmbVidPolz);

		JLabel label_1 = new JLabel("<html><center>Уточнение вида пользования/содержания обязательства:</center></html>");
		label_1.setMinimumSize(new Dimension(150, 34));
		label_1.setPreferredSize(new Dimension(150, 28));
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.fill = GridBagConstraints.BOTH;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 2;
		gbc_label_1.gridy = 0;
		panel_3.add(label_1, gbc_label_1);

		scrollPane_1 = new JScrollPane();
		scrollPane_1.setMaximumSize(new Dimension(32767, 200));
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 3;
		gbc_scrollPane_1.gridy = 0;
		panel_3.add(scrollPane_1, gbc_scrollPane_1);

		textAreaDefVidPolz = new JTextArea();
		scrollPane_1.setViewportView(textAreaDefVidPolz);
		textAreaDefVidPolz.setWrapStyleWord(true);
		textAreaDefVidPolz.setLineWrap(true);
		textAreaDefVidPolz.setBorder(new BevelBorder(BevelBorder.LOWERED,
				null, null, null, null));
		// The KeyListener consumes Tab before the key bindings set below can run, because a
		// JComponent processes bindings only for events that are not consumed. Here Tab therefore
		// always goes to cmbOsnPolz and Shift+Tab to cmbVidPolz.
		textAreaDefVidPolz.setFocusTraversalKeysEnabled(false);
		textAreaDefVidPolz.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB && e.isShiftDown()) {

					// Обработка Shift + Tab

					e.consume();
					cmbVidPolz.requestFocusInWindow();

				} else {
					if (e.getKeyCode() == KeyEvent.VK_TAB) {

						// Обработка Tab

						e.consume();
						cmbOsnPolz.requestFocusInWindow();
					}
				}
			}
		});

		AbstractDocument pDocDefVidPolz = (AbstractDocument) textAreaDefVidPolz
				.getDocument();
		pDocDefVidPolz.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefVidPolz.getInputMap().put(KeyStroke.getKeyStroke("TAB"),
				"transferFocus");
		textAreaDefVidPolz.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						KeyEvent.SHIFT_DOWN_MASK), "BackTab");

		textAreaDefVidPolz.getActionMap().put("transferFocus", transferFocus);
		textAreaDefVidPolz.getActionMap().put("BackTab", transferFocus);

		lblNewLabel_8 = new JLabel("<html><center>Основание пользования (возникновения обязательства):</center></html>");
		lblNewLabel_8.setFont(lblNewLabel_8.getFont().deriveFont(lblNewLabel_8.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		lblNewLabel_8.setMinimumSize(new Dimension(190, 48));
		GridBagConstraints gbc_lblNewLabel_8 = new GridBagConstraints();
		gbc_lblNewLabel_8.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_8.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_8.gridx = 0;
		gbc_lblNewLabel_8.gridy = 1;
		panel_3.add(lblNewLabel_8, gbc_lblNewLabel_8);

		cmbOsnPolz = new JComboBox();
		cmbOsnPolz.setFocusTraversalKeysEnabled(false);
		ActionListener actionListenercmbOsnPolz = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String sTemp = ((String) ((JComboBox) e.getSource())
						.getSelectedItem());

				// Поиск ПЗ, соответсвующей выбранной фразе в справочнике
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp,
						DBfunctions.ShifrNumDIC(sShifr,
								GetNumFieldByName("cmbOsnPolz")));
				
				if (!"".equals(sVnCode) && sVnCode != null) {

					if (sVnCode.equals(DBfunctions.GetVnKod(sShifr,
							GetNumFieldByName("cmbOsnPolz")))) {
						textAreaDefOsnPolz.setEditable(true);
						textAreaDefOsnPolz.setBackground(Color.WHITE);
					} else {
						textAreaDefOsnPolz.setEditable(false);
						textAreaDefOsnPolz.setBackground(frameFunctions
								.GetDisableColorDef());
						textAreaDefOsnPolz.setText("");
					}
				}
			}
		};
		cmbOsnPolz.addActionListener(actionListenercmbOsnPolz);
		cmbOsnPolz.setFocusTraversalKeysEnabled(false);
		cmbOsnPolz.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// Both directions skip a read-only refinement area. Shift+Tab goes to the usage
			// refinement or, if that is read-only, to cmbVidPolz; Tab goes to the basis refinement
			// or, if that is read-only, to ftfSumOb.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB && e.isShiftDown()) {

					// Обработка Shift + Tab

					e.consume();
					if (textAreaDefVidPolz.isEditable()) {
						textAreaDefVidPolz.requestFocusInWindow();
					} else {
						cmbVidPolz.requestFocusInWindow();
					}

				} else {
					if (e.getKeyCode() == KeyEvent.VK_TAB) {

						// Обработка Tab

						e.consume();
						if (textAreaDefOsnPolz.isEditable()) {
							textAreaDefOsnPolz.requestFocusInWindow();
						} else {
							ftfSumOb.requestFocusInWindow();
						}
					}
				}
			}
		});
		cmbOsnPolz.setPreferredSize(new Dimension(28, 19));
		cmbOsnPolz.setMinimumSize(new Dimension(28, 19));
		cmbOsnPolz.setBackground(Color.WHITE);
		cmbOsnPolz.setFont(cmbOsnPolz.getFont().deriveFont(cmbOsnPolz.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_cmbOsnPolz = new GridBagConstraints();
		gbc_cmbOsnPolz.insets = new Insets(0, 0, 5, 5);
		gbc_cmbOsnPolz.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbOsnPolz.gridx = 1;
		gbc_cmbOsnPolz.gridy = 1;
		panel_3.add(cmbOsnPolz, gbc_cmbOsnPolz);

		JLabel lblNewLabel_7 = new JLabel("<html><center>Уточнение основания пользования (возникновения обязательства):</center></html>");
		lblNewLabel_7.setFont(lblNewLabel_7.getFont().deriveFont(lblNewLabel_7.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
		gbc_lblNewLabel_7.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_7.gridx = 2;
		gbc_lblNewLabel_7.gridy = 1;
		panel_3.add(lblNewLabel_7, gbc_lblNewLabel_7);

		scrollPane_2 = new JScrollPane();
		scrollPane_2.setMaximumSize(new Dimension(32767, 200));
		scrollPane_2.setMinimumSize(new Dimension(100, 16));
		scrollPane_2.setPreferredSize(new Dimension(100, 16));
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.gridx = 3;
		gbc_scrollPane_2.gridy = 1;
		panel_3.add(scrollPane_2, gbc_scrollPane_2);

		textAreaDefOsnPolz = new JTextArea();
		textAreaDefOsnPolz.setFocusTraversalKeysEnabled(false);
		textAreaDefOsnPolz.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// As with the usage refinement area, this listener consumes Tab before the bindings.
			// Tab goes to ftfSumOb and Shift+Tab back to cmbOsnPolz.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB && e.isShiftDown()) {

					// Обработка Shift + Tab

					e.consume();
					cmbOsnPolz.requestFocusInWindow();

				} else {
					if (e.getKeyCode() == KeyEvent.VK_TAB) {

						// Обработка Tab

						e.consume();
						ftfSumOb.requestFocusInWindow();
					}
				}
			}
		});
		scrollPane_2.setViewportView(textAreaDefOsnPolz);

		AbstractDocument pDocDefOsnPolz = (AbstractDocument) textAreaDefOsnPolz
				.getDocument();
		pDocDefOsnPolz.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefOsnPolz.getInputMap().put(KeyStroke.getKeyStroke("TAB"),
				"transferFocus");
		textAreaDefOsnPolz.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						KeyEvent.SHIFT_DOWN_MASK), "BackTab");

		textAreaDefOsnPolz.getActionMap().put("transferFocus", transferFocus);
		textAreaDefOsnPolz.getActionMap().put("BackTab", transferFocus);

		textAreaDefOsnPolz.setLineWrap(true);
		textAreaDefOsnPolz.setWrapStyleWord(true);
		textAreaDefOsnPolz.setBorder(new BevelBorder(BevelBorder.LOWERED,
				null, null, null, null));

		JLabel lblNewLabel_9 = new JLabel("<html><center>Сумма<br>обязательства (руб.):</center></html>");
		lblNewLabel_9.setFont(lblNewLabel_9.getFont().deriveFont(lblNewLabel_9.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_9 = new GridBagConstraints();
		gbc_lblNewLabel_9.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_9.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_9.gridx = 0;
		gbc_lblNewLabel_9.gridy = 2;
		panel_3.add(lblNewLabel_9, gbc_lblNewLabel_9);

		ftfSumOb = new JFormattedTextField();
		ftfSumOb.setFocusTraversalKeysEnabled(false);
		ftfSumOb.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// End of the hand-made focus chain. Tab goes to textAreaUslOb, which then uses the
			// ordinary transferFocus binding. Shift+Tab goes back to the basis refinement area, or
			// to cmbOsnPolz when that area is read-only.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB && e.isShiftDown()) {

					// Обработка Shift + Tab

					e.consume();
					if (textAreaDefOsnPolz.isEditable()) {
						textAreaDefOsnPolz.requestFocusInWindow();
					} else {
						cmbOsnPolz.requestFocusInWindow();
					}

				} else {
					if (e.getKeyCode() == KeyEvent.VK_TAB) {

						// Обработка Tab

						e.consume();
						textAreaUslOb.requestFocusInWindow();
					}
				}
			}
		});
		AbstractDocument pDocSumOb = (AbstractDocument) ftfSumOb.getDocument();
		pDocSumOb.setDocumentFilter(new DocumentFilterSum(16, 2));
		GridBagConstraints gbc_ftfSumOb = new GridBagConstraints();
		gbc_ftfSumOb.insets = new Insets(0, 0, 5, 5);
		gbc_ftfSumOb.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfSumOb.gridx = 1;
		gbc_ftfSumOb.gridy = 2;
		panel_3.add(ftfSumOb, gbc_ftfSumOb);

		JLabel lblNewLabel_10 = new JLabel("<html><center>Условия<br>обязательства:</center></html>");
		lblNewLabel_10.setFont(lblNewLabel_10.getFont().deriveFont(lblNewLabel_10.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_10 = new GridBagConstraints();
		gbc_lblNewLabel_10.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_10.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_10.gridx = 0;
		gbc_lblNewLabel_10.gridy = 3;
		panel_3.add(lblNewLabel_10, gbc_lblNewLabel_10);

		textAreaUslOb = new JTextArea();

		AbstractDocument pDocUslOb = (AbstractDocument) textAreaUslOb
				.getDocument();
		pDocUslOb.setDocumentFilter(new DocumentSizeFilter(500, false, false, false));
		textAreaUslOb.getInputMap().put(KeyStroke.getKeyStroke("TAB"),
				"transferFocus");
		textAreaUslOb.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						KeyEvent.SHIFT_DOWN_MASK), "BackTab");

		textAreaUslOb.getActionMap().put("transferFocus", transferFocus);
		textAreaUslOb.getActionMap().put("BackTab", transferFocus);

		textAreaUslOb.setLineWrap(true);
		textAreaUslOb.setWrapStyleWord(true);
		textAreaUslOb.setBorder(new BevelBorder(BevelBorder.LOWERED, null,
				null, null, null));
		GridBagConstraints gbc_textAreaUslOb = new GridBagConstraints();
		gbc_textAreaUslOb.gridwidth = 3;
		gbc_textAreaUslOb.fill = GridBagConstraints.BOTH;
		gbc_textAreaUslOb.gridx = 1;
		gbc_textAreaUslOb.gridy = 3;
		panel_3.add(textAreaUslOb, gbc_textAreaUslOb);

		// Присоединение панели вторая сторона обязательств
		panel_5 = new JPanel();
		tabbedPane.addTab("Вторая сторона обязательства", null, panel_5, null);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_5.rowHeights = new int[] { 0, 22, 21, 49, 0, 0 };
		gbl_panel_5.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_5.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		panel_5.setLayout(gbl_panel_5);

		JLabel label_2 = new JLabel(
				"<html><center>Роль второй стороны обязательства:</center></html>");
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 0;
		panel_5.add(label_2, gbc_label_2);

		cmbRoleFIO2 = new JComboBox();
		cmbRoleFIO2.setSelectedIndex(-1);
		cmbRoleFIO2.setPreferredSize(new Dimension(150, 20));
		cmbRoleFIO2.setMinimumSize(new Dimension(150, 20));
		cmbRoleFIO2.setFont(cmbRoleFIO2.getFont().deriveFont(cmbRoleFIO2.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		cmbRoleFIO2.setBackground(Color.WHITE);
		GridBagConstraints gbc_cmbRoleFIO2 = new GridBagConstraints();
		gbc_cmbRoleFIO2.anchor = GridBagConstraints.WEST;
		gbc_cmbRoleFIO2.insets = new Insets(0, 0, 5, 0);
		gbc_cmbRoleFIO2.gridx = 1;
		gbc_cmbRoleFIO2.gridy = 0;
		panel_5.add(cmbRoleFIO2, gbc_cmbRoleFIO2);

		label_7 = new JLabel("Вторая сторона обязательства является:");
		label_7.setFont(label_7.getFont().deriveFont(label_7.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.gridx = 0;
		gbc_label_7.gridy = 1;
		panel_5.add(label_7, gbc_label_7);

		rdbtnUr = new JRadioButton("юридическое лицо");
		rdbtnUr.setFont(rdbtnUr.getFont().deriveFont(rdbtnUr.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_rdbtnUr = new GridBagConstraints();
		gbc_rdbtnUr.anchor = GridBagConstraints.WEST;
		gbc_rdbtnUr.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnUr.gridx = 1;
		gbc_rdbtnUr.gridy = 1;
		panel_5.add(rdbtnUr, gbc_rdbtnUr);

		rdbtnPhiz = new JRadioButton("физическое лицо");
		rdbtnPhiz.setFont(rdbtnPhiz.getFont().deriveFont(rdbtnPhiz.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_rdbtnPhiz = new GridBagConstraints();
		gbc_rdbtnPhiz.anchor = GridBagConstraints.WEST;
		gbc_rdbtnPhiz.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnPhiz.gridx = 1;
		gbc_rdbtnPhiz.gridy = 2;
		panel_5.add(rdbtnPhiz, gbc_rdbtnPhiz);

		// Switching the second-party kind calls ChangePane, which swaps the panels and updates the
		// rdbtnUr slot.
		ActionListener actionListenerRDbtns = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangePane();
			}
		};

		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnUr);
		bg.add(rdbtnPhiz);
		rdbtnUr.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.addActionListener(actionListenerRDbtns);

		// layeredPane uses a CardLayout holding panelUr and panelPhiz, and ChangePane decides
		// which one is visible.
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.gridwidth = 2;
		gbc_layeredPane.insets = new Insets(0, 0, 5, 0);
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 3;
		panel_5.add(layeredPane, gbc_layeredPane);
		layeredPane.setLayout(new CardLayout(0, 0));

		// Создание панелей ввода/просмотра сведений о ФИО
		panelUr = new JPanel();
		layeredPane.add(panelUr, "name_1935089813928");
		GridBagLayout gbl_panelUr = new GridBagLayout();
		gbl_panelUr.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelUr.rowHeights = new int[] { 34, 0 };
		gbl_panelUr.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panelUr.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelUr.setLayout(gbl_panelUr);

		JLabel label_3 = new JLabel(
				"<html><center>Сведения о второй<br>стороне обязательства:</center></html>");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panelUr.add(label_3, gbc_label_3);
		label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));

		textAreaRoleFIO2 = new JTextArea();
		GridBagConstraints gbc_textAreaRoleFIO2 = new GridBagConstraints();
		gbc_textAreaRoleFIO2.fill = GridBagConstraints.BOTH;
		gbc_textAreaRoleFIO2.gridx = 1;
		gbc_textAreaRoleFIO2.gridy = 0;
		panelUr.add(textAreaRoleFIO2, gbc_textAreaRoleFIO2);
		textAreaRoleFIO2.getInputMap()
				.put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaRoleFIO2.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						KeyEvent.SHIFT_DOWN_MASK), "BackTab");

		textAreaRoleFIO2.getActionMap().put("transferFocus", transferFocus);
		textAreaRoleFIO2.getActionMap().put("BackTab", transferFocus);

		textAreaRoleFIO2.setWrapStyleWord(true);
		textAreaRoleFIO2.setLineWrap(true);
		textAreaRoleFIO2.setBorder(new BevelBorder(BevelBorder.LOWERED,
				null, null, null, null));

		panelPhiz = new JPanel();
		layeredPane.add(panelPhiz, "name_1960393216456");
		GridBagLayout gbl_panelPhiz = new GridBagLayout();
		gbl_panelPhiz.columnWidths = new int[] { 76, 223, 65, 170, 80, 188, 0 };
		gbl_panelPhiz.rowHeights = new int[] { 0, 0 };
		gbl_panelPhiz.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, Double.MIN_VALUE };
		gbl_panelPhiz.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelPhiz.setLayout(gbl_panelPhiz);

		JLabel label_8 = new JLabel("Фамилия:");
		label_8.setFont(label_8.getFont().deriveFont(label_8.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.insets = new Insets(0, 0, 0, 5);
		gbc_label_8.anchor = GridBagConstraints.EAST;
		gbc_label_8.gridx = 0;
		gbc_label_8.gridy = 0;
		panelPhiz.add(label_8, gbc_label_8);

		textFieldFam = new JTextField();
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panelPhiz.add(textFieldFam, gbc_textFieldFam);
		textFieldFam.setColumns(10);

		AbstractDocument pDocFam = (AbstractDocument) textFieldFam.getDocument();
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));

		JLabel label_9 = new JLabel("Имя:");
		label_9.setFont(label_9.getFont().deriveFont(label_9.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_9 = new GridBagConstraints();
		gbc_label_9.insets = new Insets(0, 0, 0, 5);
		gbc_label_9.anchor = GridBagConstraints.EAST;
		gbc_label_9.gridx = 2;
		gbc_label_9.gridy = 0;
		panelPhiz.add(label_9, gbc_label_9);

		textFieldImia = new JTextField();
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldImia.gridx = 3;
		gbc_textFieldImia.gridy = 0;
		panelPhiz.add(textFieldImia, gbc_textFieldImia);
		textFieldImia.setColumns(10);

		AbstractDocument pDocImia = (AbstractDocument) textFieldImia.getDocument();
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));

		JLabel label_10 = new JLabel("Отчество:");
		label_10.setFont(label_10.getFont().deriveFont(label_10.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_10 = new GridBagConstraints();
		gbc_label_10.insets = new Insets(0, 0, 0, 5);
		gbc_label_10.anchor = GridBagConstraints.EAST;
		gbc_label_10.gridx = 4;
		gbc_label_10.gridy = 0;
		panelPhiz.add(label_10, gbc_label_10);

		textFieldOtch = new JTextField();
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.gridx = 5;
		gbc_textFieldOtch.gridy = 0;
		panelPhiz.add(textFieldOtch, gbc_textFieldOtch);
		textFieldOtch.setColumns(10);

		AbstractDocument pDocOtch = (AbstractDocument) textFieldOtch.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));

		JPanel panel_AdrRole2 = new JPanel();
		panel_AdrRole2.setPreferredSize(new Dimension(10, 150));
		panel_AdrRole2.setMinimumSize(new Dimension(10, 150));
		panel_AdrRole2.setBorder(new TitledBorder(
				UIManager.getBorder("TitledBorder.border"), "Адрес второй стороны обязательства", TitledBorder.LEADING,
				TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_AdrRole2 = new GridBagConstraints();
		gbc_panel_AdrRole2.gridwidth = 2;
		gbc_panel_AdrRole2.fill = GridBagConstraints.BOTH;
		gbc_panel_AdrRole2.gridx = 0;
		gbc_panel_AdrRole2.gridy = 4;
		panel_5.add(panel_AdrRole2, gbc_panel_AdrRole2);
		panel_AdrRole2.setLayout(new CardLayout(0, 0));

		// Присоединение панели адреса второй стороны обязательства
		addPanelAdrRole2 = new pnlAddress(DBConn, sIDUnion, null);

		if (addPanelAdrRole2 != null) {
			panel_AdrRole2.add(addPanelAdrRole2, "pnlAddressRole2");
			addPanelAdrRole2.setSize(panel_AdrRole2.getWidth(),
					panel_AdrRole2.getHeight());
			addPanelAdrRole2.setVisible(true);
			addPanelAdrRole2.validate();

			AbstractDocument pDocSubjRF = (AbstractDocument) addPanelAdrRole2.textFieldSubjRF
					.getDocument();
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));

			AbstractDocument pDocNekonfAdr = (AbstractDocument) addPanelAdrRole2.textAreaNekonfAdr
					.getDocument();
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

			AbstractDocument pDocKonfAdr = (AbstractDocument) addPanelAdrRole2.textAreaKonfAdr
					.getDocument();
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		} else {
			System.out.println("Panel addPanelAdrRole2 not created");
		}

		// Присоединение панели адреса
		panel_Adr = new JPanel();
		panel_Adr.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Адрес места нахождения недвижимости", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_Adr = new GridBagConstraints();
		gbc_panel_Adr.gridwidth = 5;
		gbc_panel_Adr.fill = GridBagConstraints.BOTH;
		gbc_panel_Adr.gridx = 0;
		gbc_panel_Adr.gridy = 3;
		panel_6.add(panel_Adr, gbc_panel_Adr);
		panel_Adr.setLayout(new CardLayout(0, 0));

		// Присоединение панели адреса
		addPanelAdr = new pnlAddress(DBConn, sIDUnion, null);

		if (addPanelAdr != null) {
			panel_Adr.add(addPanelAdr, "pnlAddress");
			addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();

			AbstractDocument pDocSubjRF = (AbstractDocument) addPanelAdr.textFieldSubjRF
					.getDocument();
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
			
			// On focus loss, the trimmed texts of textFieldSubjRF, textAreaNekonfAdr and
			// textAreaKonfAdr go straight into sMasFields. InitMas later overwrites the last two
			// with the untrimmed text.
			addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter() {

				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = 
							addPanelAdr.textFieldSubjRF.getText().toString().trim();
				}
			});

			AbstractDocument pDocNekonfAdr = (AbstractDocument) addPanelAdr.textAreaNekonfAdr
					.getDocument();
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

			addPanelAdr.textAreaNekonfAdr.addFocusListener(new FocusAdapter() {

				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = 
							addPanelAdr.textAreaNekonfAdr.getText().toString().trim();
				}
			});

			AbstractDocument pDocKonfAdr = (AbstractDocument) addPanelAdr.textAreaKonfAdr
					.getDocument();
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

			addPanelAdr.textAreaKonfAdr.addFocusListener(new FocusAdapter() {

				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					sMasFields[GetNumFieldByName("textAreaKonfAdr")] = 
							addPanelAdr.textAreaKonfAdr.getText().toString().trim();
				}
			});
		} else {
			System.out.println("Panel pnlAddress not created");
		}

		JPanel panelTrade = new JPanel();
		tabbedPane.addTab("Сведения о расходах", null, panelTrade, null);
		panelTrade.setLayout(new CardLayout(0, 0));

		// Присоединение панели сведений о расходах
		addPanelTrade = new pnlTrade(DBConn, sID_DI, sIDUnion, sShifr);

		if (addPanelTrade != null) {
			panelTrade.add(addPanelTrade, "pnlTrade");
			addPanelTrade.setSize(panelTrade.getWidth(),
					panelTrade.getHeight());
			addPanelTrade.setVisible(true);
			addPanelTrade.validate();

		} else {
			System.out.println("Panel pnlTrade not created");
		}

		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 4;
		contentPane.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 1.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Saving runs through a chain of gates, each able to clear bContinue: at least one
				// sign flag must be set, ControlShifrFields must report no errors, the user must
				// accept any warnings, and only then does the SQL run.
				boolean bContinue = true;
				String sErrMessage = "";

				// One trailing comma is removed from each address text, and the text is trimmed in
				// the same step: ' abc, ' becomes 'abc'. Blank text is left unchanged.
				if (addPanelAdr.textAreaNekonfAdr.getText().trim().length() > 0
						&& addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(",")) {
					addPanelAdr.textAreaNekonfAdr.setText(addPanelAdr.textAreaNekonfAdr.getText()
							.trim()
							.substring(0, addPanelAdr.textAreaNekonfAdr.getText().trim().length() - 1));
				}

				if (addPanelAdrRole2.textAreaNekonfAdr.getText().trim().length() > 0
						&& addPanelAdrRole2.textAreaNekonfAdr.getText().trim().endsWith(",")) {
					addPanelAdrRole2.textAreaNekonfAdr.setText(addPanelAdrRole2.textAreaNekonfAdr
							.getText()
							.trim()
							.substring(0, addPanelAdrRole2.textAreaNekonfAdr.getText().trim().length() - 1));
				}

				// InitMas runs after the comma cleanup so that the stored address text is the
				// cleaned one.
				InitMas();

				// If all three sign flags are 0, the save stops with a notice; one ticked flag is
				// enough to go on.
				if (!"1".equals(sMasFields[frameFunctions.GetNumFieldByName_339("chckbxFZ67")])
					&& !"1".equals(sMasFields[frameFunctions.GetNumFieldByName_339("chckbxNotRF")])
					&& !"1".equals(sMasFields[frameFunctions.GetNumFieldByName_339("chckbxTrade")])) {
					
					Object[] options = { "OK" };
					int n = JOptionPane
							.showOptionDialog(
									fr339.this,
									"Необходимо выставить признак, в соответствии с какой формой \n"
									+ "вводятся сведения о недвижимом имуществе.",
									"Внимание",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, null, options,
									options[0]);
					bContinue = false;
				}

				if (bContinue) {
					// ControlShifrFields returns an empty string when every check passes. Any
					// other text is shown to the user and stops the save.
					sErrMessage = CntrlShifr.ControlShifrFields(sMasFields,
							sShifr, -1, DBConn, sIDUnion, true);

					if (!"".equals(sErrMessage)) {
						Object[] options = { "OK" };
						int n = JOptionPane
								.showOptionDialog(
										fr339.this,
										"Обнаружены ошибки заполнения сведений об имущественных обязательствах:\n"
												+ sErrMessage + ".",
										"Внимание",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[0]);
						bContinue = false;
					}
				}

				if (bContinue) {
					String sExtErrMessage = "";

					// Warnings can be accepted. The dialog offers Да, Нет and Отменить, and only
					// the first (index 0) continues. Нет, Отменить and closing the dialog, which
					// returns -1, all stop the save. A null or empty warning skips the dialog.
					sExtErrMessage = CntrlShifr.ControlShifrFields_Warnings(
							sMasFields, sShifr, -1, DBConn, sIDUnion, "FORMS");

					if (!"".equals(sExtErrMessage)
							&& sExtErrMessage != null) {
						Object[] options = { "Да", "Нет", "Отменить" };
						int n = JOptionPane
								.showOptionDialog(
										fr339.this,
										sExtErrMessage
												+ ".\n\n"
												+ "Продолжить сохранение?",
										"Внимание",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[0]);
						if (n != 0)
							bContinue = false;
					}
				}

				if (bContinue) {
					try {
						// nNumPP matters only for an insert; an update keeps the row's existing
						// NUMPP.
						int nNumPP = 1;
						PreparedStatement pstSQL1;
						// A new row is created when sId is empty or null. NUMPP is one more than
						// the highest NUMPP for this declaration, or 1 when it has none, so rows
						// numbered 1, 2 and 3 give 4. The ID is likewise one more than the highest
						// ID in the whole table, or 1 for an empty table.
						if ("".equals(sId) || sId == null) {
							PreparedStatement SQLtmp = DBConn
									.prepareStatement("(select nvl((select max(numpp) from T_DI_339 where IDDI=?), 0)+1 from dual)");
							SQLtmp.setString(1, sID_DI);
							ResultSet rs1 = SQLtmp.executeQuery();
							rs1.next();
							nNumPP = rs1.getInt(1);
							rs1.close();
							SQLtmp.close();
						
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_DI_339), 0)+1 from dual)");		
							rs1 = SQLtmp.executeQuery();
							rs1.next();
							// sId_ADD is set here, before the insert runs, and the caller can read
							// it after the window closes.
							sId_ADD = rs1.getString(1);
							rs1.close();
							SQLtmp.close();

							// The insert binds 45 placeholders: ID, IDDI and NUMPP first, then 41
							// data values in the order shared with the update, then USER_ADD.
							// DATE_ADD comes from CURRENT_TIMESTAMP, and both dates are parsed
							// from dd.MM.yyyy text, which matches formatDate.
							pstSQL1 = DBConn
									.prepareStatement("Insert Into T_DI_339 "
											+ "(ID, IDDI, NUMPP, VIDNEDV, DEFVIDNEDV, NAMEOWN, VIDUSE, DEFVIDUSE, "
											+ "VIDOSNUSE, DEFOSNUSE, NAMEDOC, NUMDOC, DATEDOC,"
											+ "SQUARENEDV,USLOB, SUMMAOB,SODOB, "
											+ "DEFSODOB, ROLEFIO2, NAMEFIO2, "
											+ "PROBPR, PRPHIZ,"
											+ "FAM,"
											+ "IMIA,"
											+ "OTCH,"
											+ "IDSTATEFIO2, "
											+ "SUBJCODEFIO2, "
											+ "NEKONFADRFIO2,"
											+ "KONFADRFIO2,"
											+ "IDSTATE, "
											+ "SUBJCODE, "
											+ "NEKONFADR,"
											+ "KONFADR,"
											+ "SUMMATRADE,"
											+ "VALUTATRADE, "
											+ "DATETRADE,"
											+ "INCTRADE, "
											+ "DEFINCTRADE, "
											+ "SUMMATRADERUB, "
											+ "SUMMAYEARS, "
											+ "PRFZ67, "
											+ "PRNOTRF, "
											+ "PRTRADE, "
											+ "PRIM, "
											+ "DATE_ADD, "
											+ "USER_ADD "
											+ ")"
											+ "values "
											+ "(?,?,?,?,?,?,?,?,?,?,?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,?, "
												+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,?,?, "
												+ "?,?,?,?, "
												+ "CURRENT_TIMESTAMP, ?)");
						} else

							pstSQL1 = DBConn
									.prepareStatement("Update T_DI_339 Set "
											+ "VIDNEDV = ?, DEFVIDNEDV = ?, NAMEOWN = ?, VIDUSE = ?, DEFVIDUSE = ?, "
											+ "VIDOSNUSE = ?, DEFOSNUSE = ?, NAMEDOC = ?, NUMDOC = ?, DATEDOC = PARSEDATETIME(?,'dd.MM.yyyy'),"
											+ "SQUARENEDV = ?,USLOB = ?, SUMMAOB = ?,SODOB = ?, "
											+ "DEFSODOB = ?, ROLEFIO2 = ?, NAMEFIO2 = ?, "
											+ "PROBPR = ?, PRPHIZ = ?,"
											+ "FAM = ?,"
											+ "IMIA = ?,"
											+ "OTCH = ?,"
											+ "IDSTATEFIO2 = ?, "
											+ "SUBJCODEFIO2 = ?, "
											+ "NEKONFADRFIO2 = ?,"
											+ "KONFADRFIO2 = ?,"
											+ "IDSTATE = ?, "
											+ "SUBJCODE = ?, "
											+ "NEKONFADR = ?,"
											+ "KONFADR = ?,"
											+ "SUMMATRADE = ?,"
											+ "VALUTATRADE = ?, "
											+ "DATETRADE = PARSEDATETIME(?,'dd.MM.yyyy'),"
											+ "INCTRADE = ?, "
											+ "DEFINCTRADE = ?, "
											+ "SUMMATRADERUB = ?, "
											+ "SUMMAYEARS = ?, "
											+ "PRFZ67 = ?, "
											+ "PRNOTRF = ?, "
											+ "PRTRADE  = ?, "
											+ "PRIM = ?, "
											+ "DATE_EDIT = CURRENT_TIMESTAMP, "
											+ "USER_EDIT = ? "
											+ "Where ID=?");
						
						// nParamIndex walks the placeholders in order. For an insert, ID, IDDI and
						// NUMPP take 1 to 3, so VIDNEDV is 4. For an update VIDNEDV is 1 and the
						// WHERE ID is the 43rd and last placeholder. Each value below must be
						// bound in the column order that both statements share.
						int nParamIndex = 1;

						if ("".equals(sId) || sId == null) {
							pstSQL1.setString(nParamIndex, sId_ADD);nParamIndex++;
							pstSQL1.setString(nParamIndex, sID_DI);nParamIndex++;
							pstSQL1.setInt(nParamIndex, nNumPP);nParamIndex++;
						}
						
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("cmbVidNedv")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaDefVidNedv")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaSobstv")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("cmbVidPolz")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaDefVidPolz")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("cmbOsnPolz")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaDefOsnPolz")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaDocName")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textFieldDocNum")]);nParamIndex++;
						// In these if/else pairs, the nParamIndex++ after the else branch is a
						// separate statement on the same line, so it runs after either branch.
						// Empty or null text is bound as SQL NULL.
						if ("".equals(sMasFields[GetNumFieldByName("dateChooserDoc")])
								|| sMasFields[GetNumFieldByName("dateChooserDoc")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							pstSQL1.setString(nParamIndex,
									sMasFields[GetNumFieldByName("dateChooserDoc")]);nParamIndex++;

						if ("".equals(sMasFields[GetNumFieldByName("ftfSquare")])
								|| sMasFields[GetNumFieldByName("ftfSquare")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							pstSQL1.setString(nParamIndex,
									sMasFields[GetNumFieldByName("ftfSquare")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaUslOb")]);nParamIndex++;
						if ("".equals(sMasFields[GetNumFieldByName("ftfSumOb")])
								|| sMasFields[GetNumFieldByName("ftfSumOb")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumOb")]);nParamIndex++;
						// SODOB and DEFSODOB are always written as NULL.
						pstSQL1.setString(nParamIndex, null);nParamIndex++;
						pstSQL1.setString(nParamIndex, null);nParamIndex++;
						
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("cmbRoleFIO2")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaRoleFIO2")]);nParamIndex++;
						// PROBPR gets the rdbtnPrOb slot when the other obligation is selected,
						// and NULL otherwise.
						if (rdbtnPrOb.isSelected())
							pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("rdbtnPrOb")]);
						else
							pstSQL1.setString(nParamIndex,
									null);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("rdbtnUr")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textFieldFam")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textFieldImia")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textFieldOtch")]);nParamIndex++;
						
						// The country name is converted into a state id with GetIdStateFromName.
						// The id is NULL when no country is stored, and also when no subject code
						// is stored and the name resolves to 643, the id for which fillFrame ticks
						// the RF box. Otherwise the id found is bound.
						if ("".equals(sMasFields[GetNumFieldByName("textFieldCountryRole2")])
								|| sMasFields[GetNumFieldByName("textFieldCountryRole2")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							if (("".equals(sMasFields[GetNumFieldByName("textFieldSubjRFRole2")])
									|| sMasFields[GetNumFieldByName("textFieldSubjRFRole2")] == null)
											&& "643".equals(DBfunctions.GetIdStateFromName(DBConn,
													sMasFields[GetNumFieldByName("textFieldCountryRole2")])))
								pstSQL1.setString(nParamIndex, null);
							else
								pstSQL1.setString(nParamIndex, DBfunctions.GetIdStateFromName(DBConn,
										sMasFields[GetNumFieldByName("textFieldCountryRole2")]));nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textFieldSubjRFRole2")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaNekonfAdrRole2")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaKonfAdrRole2")]);nParamIndex++;

						// The same conversion for the property address. After the other-obligation
						// blanking in InitMas the country slot is empty, so IDSTATE is written as
						// NULL.
						if ("".equals(sMasFields[GetNumFieldByName("textFieldCountry")])
								|| sMasFields[GetNumFieldByName("textFieldCountry")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							if (("".equals(sMasFields[GetNumFieldByName("textFieldSubjRF")])
									|| sMasFields[GetNumFieldByName("textFieldSubjRF")] == null)
											&& "643".equals(DBfunctions.GetIdStateFromName(DBConn,
													sMasFields[GetNumFieldByName("textFieldCountry")])))
								pstSQL1.setString(nParamIndex, null);
							else
								pstSQL1.setString(nParamIndex, DBfunctions.GetIdStateFromName(DBConn,
										sMasFields[GetNumFieldByName("textFieldCountry")]));nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textFieldSubjRF")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaNekonfAdr")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaKonfAdr")]);nParamIndex++;

						// Empty trade amounts and an empty trade date become NULL, like the sums
						// above.
						if ("".equals(sMasFields[GetNumFieldByName("ftfSumTrade")])
								|| sMasFields[GetNumFieldByName("ftfSumTrade")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							pstSQL1.setString(nParamIndex,
									sMasFields[GetNumFieldByName("ftfSumTrade")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("cmbValutaTrade")]);nParamIndex++;
						if ("".equals(sMasFields[GetNumFieldByName("dateChooserTrade")])
								|| sMasFields[GetNumFieldByName("dateChooserTrade")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							pstSQL1.setString(nParamIndex,
									sMasFields[GetNumFieldByName("dateChooserTrade")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaIncTrade")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaDefIncTrade")]);nParamIndex++;
						if ("".equals(sMasFields[GetNumFieldByName("ftfSumTradeRub")])
								|| sMasFields[GetNumFieldByName("ftfSumTradeRub")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							pstSQL1.setString(nParamIndex,
									sMasFields[GetNumFieldByName("ftfSumTradeRub")]);nParamIndex++;
						if ("".equals(sMasFields[GetNumFieldByName("ftfSummYears")])
								|| sMasFields[GetNumFieldByName("ftfSummYears")] == null)
							pstSQL1.setString(nParamIndex, null);
						else
							pstSQL1.setString(nParamIndex,
									sMasFields[GetNumFieldByName("ftfSummYears")]);nParamIndex++;
						
						// The three sign flags are written as the 1 or 0 text InitMas stored.
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("chckbxFZ67")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("chckbxNotRF")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("chckbxTrade")]);nParamIndex++;
						pstSQL1.setString(nParamIndex,
								sMasFields[GetNumFieldByName("textAreaPrim")]);nParamIndex++;
						
						// sUser fills USER_ADD or USER_EDIT, depending on the statement. For an
						// update the row ID follows as the last parameter.
						pstSQL1.setString(nParamIndex,
								sUser);nParamIndex++;
						if (!("".equals(sId) || sId == null)) 
								pstSQL1.setString(nParamIndex,sId);

						// The change is committed explicitly, bEdit turns true for the caller and
						// the window closes. On SQLException the error is logged under
						// KDL_339_003, the connection is rolled back, and the window stays open
						// with the message shown.
						pstSQL1.executeUpdate();
						pstSQL1.close();
						DBConn.commit();
						bEdit = true;

						JOptionPane.showMessageDialog(fr339.this,
								"Сведения сохранены", "Внимание",
								JOptionPane.PLAIN_MESSAGE);

						fr339.this.dispose();

					} catch (SQLException e1) {
						e1.printStackTrace();
						Service.WriteLog("KDL_339_003", "fr339", e1.getMessage());
						try {
							DBConn.rollback();
						} catch (SQLException e2) {
							e2.printStackTrace();
						}
						JOptionPane.showMessageDialog(fr339.this,
								"Сведения не сохранены:\n" + e1.getMessage(), "Внимание",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Help opens the entry named shifr_339.
				brisaTra.ViewBrisaTra("shifr_" + sShifr);
			}
		});
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel_2.add(btnHelp, gbc_btnHelp);
		btnOK.setPreferredSize(new Dimension(80, 20));
		btnOK.setMinimumSize(new Dimension(80, 20));
		btnOK.setMaximumSize(new Dimension(80, 20));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_2.add(btnOK, gbc_btnOK);

		btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fr339.this.dispose();
			}
		});
		btnExit.setPreferredSize(new Dimension(80, 20));
		btnExit.setMinimumSize(new Dimension(80, 20));
		btnExit.setMaximumSize(new Dimension(80, 20));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);

		// Заполнение ФИО кандидата
		textPaneCand.setText(sFIO);
		// When a relative's name is given, the candidate line gets the prefix Кандидат: and
		// padding of one space plus one for each character the name falls short of 75. A
		// 30-character name gets 46 spaces, and a name of 75 characters or more gets one. The
		// relative's name goes in the second pane and the title gains a relative suffix. Without a
		// relative's name, the candidate line is centred and the second pane hidden.
		if (!("".equals(sFIO_RO)) && sFIO_RO != null) {
			int nLength = textPaneCand.getText().length();
			String sSpaces = " ";
			for (int i = 75; i > nLength; i--)
				sSpaces = sSpaces + " ";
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
		
		// Панель Реквизиты документа, примечания
		JPanel panel_Prim = new JPanel();
		// The document details and note tab is appended last, after the trade tab.
		tabbedPane.addTab("Реквизиты документа, примечание",
				null, panel_Prim, null);
		GridBagLayout gbl_panel_Prim = new GridBagLayout();
		gbl_panel_Prim.columnWidths = new int[]{0, 0, 0};
		gbl_panel_Prim.rowHeights = new int[]{0, 0, 35, 0};
		gbl_panel_Prim.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_Prim.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_Prim.setLayout(gbl_panel_Prim);

		panel_Doc = new JPanel();
		panel_Doc.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Реквизиты документа",
				TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma",
						Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_Doc = new GridBagConstraints();
		gbc_panel_Doc.gridwidth = 2;
		gbc_panel_Doc.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Doc.fill = GridBagConstraints.BOTH;
		gbc_panel_Doc.gridx = 0;
		gbc_panel_Doc.gridy = 0;
		panel_Prim.add(panel_Doc, gbc_panel_Doc);
		GridBagLayout gbl_panel_Doc = new GridBagLayout();
		gbl_panel_Doc.columnWidths = new int[] { 0, 148, 0, 0, 0, 0 };
		gbl_panel_Doc.rowHeights = new int[] { 27, 0, 0 };
		gbl_panel_Doc.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panel_Doc.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_Doc.setLayout(gbl_panel_Doc);

		label_4 = new JLabel("<html><center>Наименование:</center></html>");
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.gridheight = 2;
		gbc_label_4.insets = new Insets(0, 0, 0, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 0;
		panel_Doc.add(label_4, gbc_label_4);

		textAreaDocName = new JTextArea();
		textAreaDocName.setWrapStyleWord(true);
		textAreaDocName.setPreferredSize(new Dimension(150, 16));
		textAreaDocName.setMinimumSize(new Dimension(150, 16));
		textAreaDocName.setLineWrap(true);
		textAreaDocName.setBorder(new BevelBorder(BevelBorder.LOWERED,
				null, null, null, null));
		GridBagConstraints gbc_textAreaDocName = new GridBagConstraints();
		gbc_textAreaDocName.fill = GridBagConstraints.BOTH;
		gbc_textAreaDocName.gridheight = 2;
		gbc_textAreaDocName.insets = new Insets(0, 0, 0, 5);
		gbc_textAreaDocName.gridx = 1;
		gbc_textAreaDocName.gridy = 0;
		panel_Doc.add(textAreaDocName, gbc_textAreaDocName);

		AbstractDocument pDocName = (AbstractDocument) textAreaDocName
				.getDocument();
		pDocName.setDocumentFilter(new DocumentSizeFilter(254, false,
				false, false));
		textAreaDocName.getInputMap().put(KeyStroke.getKeyStroke("TAB"),
				"transferFocus");
		textAreaDocName.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						KeyEvent.SHIFT_DOWN_MASK), "BackTab");

		textAreaDocName.getActionMap().put("transferFocus", transferFocus);
		textAreaDocName.getActionMap().put("BackTab", transferFocus);

		horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 0;
		panel_Doc.add(horizontalStrut, gbc_horizontalStrut);

		label_5 = new JLabel("Номер:");
		label_5.setFont(label_5.getFont().deriveFont(label_5.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.anchor = GridBagConstraints.EAST;
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 3;
		gbc_label_5.gridy = 0;
		panel_Doc.add(label_5, gbc_label_5);

		textFieldDocNum = new JTextField();
		textFieldDocNum.setColumns(10);
		GridBagConstraints gbc_textFieldDocNum = new GridBagConstraints();
		gbc_textFieldDocNum.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldDocNum.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldDocNum.gridx = 4;
		gbc_textFieldDocNum.gridy = 0;
		panel_Doc.add(textFieldDocNum, gbc_textFieldDocNum);

		AbstractDocument pDocDocNum = (AbstractDocument) textFieldDocNum
				.getDocument();
		pDocDocNum.setDocumentFilter(new DocumentSizeFilter(12, false, false,
				false));

		label_6 = new JLabel("Дата:");
		label_6.setFont(label_6.getFont().deriveFont(label_6.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.anchor = GridBagConstraints.EAST;
		gbc_label_6.insets = new Insets(0, 0, 0, 5);
		gbc_label_6.gridx = 3;
		gbc_label_6.gridy = 1;
		panel_Doc.add(label_6, gbc_label_6);

		dateChooserDoc = new JDateChooser();
		dateChooserDoc.setPreferredSize(new Dimension(100, 20));
		dateChooserDoc.setMinimumSize(new Dimension(100, 20));
		GridBagConstraints gbc_dateChooserDoc = new GridBagConstraints();
		gbc_dateChooserDoc.fill = GridBagConstraints.VERTICAL;
		gbc_dateChooserDoc.anchor = GridBagConstraints.WEST;
		gbc_dateChooserDoc.gridx = 4;
		gbc_dateChooserDoc.gridy = 1;
		panel_Doc.add(dateChooserDoc, gbc_dateChooserDoc);
				
		verticalStrut = Box.createVerticalStrut(20);
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 1;
		panel_Prim.add(verticalStrut, gbc_verticalStrut);
		
				JLabel lblNewLabel_3 = new JLabel("Примечание:");
				lblNewLabel_3
						.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~java.awt.Font.BOLD& ~java.awt.Font.ITALIC));
				GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
				gbc_lblNewLabel_3.insets = new Insets(0, 0, 0, 5);
				gbc_lblNewLabel_3.gridx = 0;
				gbc_lblNewLabel_3.gridy = 2;
				panel_Prim.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
				textAreaPrim = new JTextArea();
				GridBagConstraints gbc_textAreaPrim = new GridBagConstraints();
				gbc_textAreaPrim.fill = GridBagConstraints.BOTH;
				gbc_textAreaPrim.gridx = 1;
				gbc_textAreaPrim.gridy = 2;
				panel_Prim.add(textAreaPrim, gbc_textAreaPrim);
				
						AbstractDocument pDocPrim = (AbstractDocument) textAreaPrim.getDocument();
						pDocPrim.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
						textAreaPrim.getInputMap().put(
								KeyStroke.getKeyStroke("TAB"),
								"transferFocus");
						textAreaPrim.getInputMap().put(
								KeyStroke.getKeyStroke(
										KeyEvent.VK_TAB,
										KeyEvent.SHIFT_DOWN_MASK),
								"BackTab");
				
						textAreaPrim.getActionMap().put("transferFocus",
								transferFocus);
						textAreaPrim.getActionMap().put("BackTab",
								transferFocus);
				
						textAreaPrim.setWrapStyleWord(true);
						textAreaPrim.setLineWrap(true);
						textAreaPrim.setBorder(new BevelBorder(BevelBorder.LOWERED,
								null, null, null, null));

		// Заполнение выпадающих списков по справочнику
		frameFunctions.FillComboBox(DBConn, cmbVidNedv,
				DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidNedv")));
		// Each dictionary combo is filled for its field's dictionary number and then left with no
		// selection, so a new record starts blank. fillFrame, which runs after this, selects the
		// stored values.
		cmbVidNedv.setSelectedIndex(-1);

		frameFunctions.FillComboBox(DBConn, cmbVidPolz,
				DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidPolz")));
		cmbVidPolz.setSelectedIndex(-1);

		frameFunctions.FillComboBox(DBConn, cmbOsnPolz,
				DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbOsnPolz")));
		cmbOsnPolz.setSelectedIndex(-1);

		frameFunctions.FillComboBox(DBConn, cmbRoleFIO2,
				DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbRoleFIO2")));
		cmbRoleFIO2.setSelectedIndex(-1);

		frameFunctions.FillComboBox(DBConn, addPanelTrade.cmbValutaTrade,
				DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbValutaTrade")));
		// The currency combo also gets an empty item after the dictionary entries, so a blank
		// currency can be picked.
		addPanelTrade.cmbValutaTrade.addItem("");
		addPanelTrade.cmbValutaTrade.setSelectedIndex(-1);

		// New record: chckbxFZ67 is ticked if pnlSigns left it enabled, otherwise chckbxNotRF if
		// that is enabled, and the second party defaults to a legal entity. Existing record:
		// fillFrame loads the row.
		if ("".equals(sId) || sId == null) {
			if (addPanelSign.chckbxFZ67.isEnabled())
				addPanelSign.chckbxFZ67.setSelected(true);
			else
				if (addPanelSign.chckbxNotRF.isEnabled())
					addPanelSign.chckbxNotRF.setSelected(true);
			rdbtnUr.setSelected(true);
		}
				else fillFrame();

		// These run after either path because setSelected fires no ActionEvent, so the
		// sign-dependent state would otherwise not be applied.
		InitLabelsFont();
		ChckBxChange();

		// Если режим 'Просмотр'
		if ("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode)) {
			// View mode, for sMode VIEW or DISTRMODE 1, locks every widget and hides all buttons.
			// btnExit is then shown again so the window can still be closed, and Escape still
			// clicks it.
			ViewMode(this);
			btnExit.setVisible(true);
		}

		// Горячая клавиша F1
		ActionMap actionMap = getRootPane().getActionMap();
		InputMap inputMap = getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// F1 clicks btnHelp through the root pane, from any focused field.
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);

		// The trade tab is removed for every record. Its panel stays alive and InitMas still reads
		// it.
		tabbedPane.remove(tabbedPane.getComponentZOrder(panelTrade));

		fnc ToolsFunc = new fnc();
		// Norms 1004 and 1031 for this VBR decide the final layout. With 1004 not да and 1031 да,
		// the property tab is removed and the kind fixed to property. With 1004 not да on its own,
		// the kind is fixed to property but the tab stays. With 1004 да, both kinds are offered.
		sFP1004 = ToolsFunc.GETNORMIZB(DBConn, sIdVbr, "1004");
		sFP1031 = ToolsFunc.GETNORMIZB(DBConn, sIdVbr, "1031");
		
		if (!"да".equalsIgnoreCase(sFP1004) && "да".equalsIgnoreCase(sFP1031)) {
				tabbedPane.remove(tabbedPane.getComponentZOrder(panel_6));
				rdbtnImOb.setSelected(true);
				panel_4.setVisible(false);
				setTitle(fr339.sTitleImOb);
		}
		else
		 if (!"да".equalsIgnoreCase(sFP1004)) {
				rdbtnImOb.setSelected(true);
				panel_4.setVisible(false);
				setTitle(fr339.sTitleImOb);
		} else setTitle(fr339.sTitleOb);

		// Runs again now that sFP1031 is known and tabs may have been removed, so tab enablement
		// and the chckbxNotRF state match the final layout.
		ChangeVidOb();
		
		// Контекстное меню для полей формы
		clFunctions clF = new clFunctions();
		// The context-menu setup runs last, when every field of the window exists.
		clF.FieldsSetPopup(this);
	}
}
