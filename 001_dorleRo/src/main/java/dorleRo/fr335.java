/*
 * Shows a Swing window for entering, editing or viewing one row of table T_DI_335, which holds
 * data on other securities tied to a T_DI entry, and saves it back with an insert or an update.
 * The constructor reads union and mode settings from T_DI, builds the layout around embedded sign,
 * address, document and trade panels, loads an existing row through fillFrame when an id is given,
 * then applies the dependent-field rules and, in view mode, disables the inputs. Field values pass
 * through the shared string array sMasFields: InitMas copies the widgets into it,
 * ControlShifrFields checks it, and the OK handler binds its slots to the SQL statement in column
 * order. Listeners on the two combo boxes, the three sign check boxes and the person-type radio
 * buttons keep editability, required-label marks, the enabled tabs and the visible sub-panel in
 * step with the current choices.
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import kdFuncLbr.MaskDocFormatter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * Форма 335 (иные ценные бумаги)
 */
public class fr335 extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JComboBox cmbVid;
	private JTextArea textAreaDefVid;
	private JTextArea textAreaCreatePaper;
	private JFormattedTextField ftfSumma;
	private JTextArea textAreaPrim;
	private JPanel panel_Signs;
	private JPanel panelTrade;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_3;
	private JLabel lblNewLabel_6;
	private JButton btnOK;
	private JButton btnHelp;
	private JTabbedPane tabbedPane;
	private JPanel panel_Prim;
	private JPanel panel_Adr;
	private JLabel label;
	private JComboBox cmbVidOrg;
	private JLabel label_1;
	private JTextArea textAreaDefVidOrg;
	private JLabel label_2;
	private JFormattedTextField ftfKol;
	private JLabel label_3;
	private JTextField textFieldINNORGUCH;
	private JLabel label_4;
	private JTextField textFieldINNUPR;
	private JLabel label_5;
	private JTextField textFieldINNOPF;
	private JScrollPane scrollPane;
	private JLabel label_6;
	private JPanel panel_3;
	private JLabel lblNewLabel_5;
	private JRadioButton rdbtnUr;
	private JRadioButton rdbtnPhiz;
	private JLayeredPane layeredPane;
	private JPanel panelUr;
	private JPanel panelPhiz;
	private JLabel label_7;
	private JTextField textFieldFam;
	private JLabel label_8;
	private JTextField textFieldImia;
	private JLabel label_9;
	private JTextField textFieldOtch;
	private JPanel panel_Doc;
	private Component horizontalStrut_1;
	private Component verticalStrut;
	private JButton btnExit;
	/**
	 * Set to true only after a successful commit in the OK handler. It is public so the code that
	 * created this window can tell whether anything was saved.
	 */
	public Boolean bEdit = false;            //Произведено редактирование да/нет
	/**
	 * Holds the id computed as max(id)+1 for a new row. It is set before the insert runs and stays
	 * "" when an existing row is edited.
	 */
	public String sId_ADD = "";              //ID добавленной строки

	/**
	 * The four embedded panels are created in the constructor. This class reads and writes their
	 * public widgets directly, so renaming a widget inside a panel breaks this form.
	 */
	private pnlAddress addPanelAdr;
	private pnlTrade addPanelTrade;
	private pnlSigns addPanelSign;
	private pnlDocument addPanelDocument;

	private kdService Service = new kdService(); //Сервис обслуживания сообщений
	private frameFunctions frameFunctions = new frameFunctions();
	private ControlShifrFields CntrlShifr = new ControlShifrFields();

	private DBfunctions DBfunctions = new DBfunctions();
	private clStartHelp brisaTra = new clStartHelp();                  // Показ помощи
	private clFunctions clF = new clFunctions();          //Для авто заполнения поля Создание бумаги при вводе или изменении Вида ОПФ
	/**
	 * Uses the same pattern as the 'dd.MM.yyyy' passed to PARSEDATETIME in the insert and update
	 * statements. Date strings that InitMas puts into sMasFields therefore parse back on the
	 * database side without conversion.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Read from KD_CONFIG in the constructor's T_DI query. The value "1" forces view mode in the
	 * same way that sMode "VIEW" does.
	 */
	private String sDistrMode;
	private String sShifr = "335";               //Шифр блока
	private String sID_DI;                       //Дополнительные сведения
	/**
	 * Empty or null means the window creates a new row. Otherwise it is the ID of the T_DI_335 row
	 * that fillFrame loads and the OK handler updates.
	 */
	private String sId;                          //Код блока
	/**
	 * Read from T_DI before any panel is built. It is passed to the sign, address, document and
	 * trade panels and to ControlShifrFields.
	 */
	private String sIDUnion;                     //id union
	private Connection DBConn;                   //Соединение
	private String sUser;                        //Пользователь
	private String sNameOPFOld = "";             //Старое наименование Вид ОПФ для авто заполнения при изменении Вида ОПФ
	/**
	 * Read from T_DI alongside the union id and passed only to the pnlSigns constructor.
	 */
	private String sIDPersonaRO;                 //id родственника

	/**
	 * Used only by the T_DI lookup in the constructor, which closes both the statement and the
	 * result set once it has read them.
	 */
	private PreparedStatement pSQLtmp = null;
	private ResultSet rsTmp = null;
	/**
	 * Each slot is reached only by field name through GetNumFieldByName, never by a literal index.
	 * Flags are kept as "1"/"0", dates as dd.MM.yyyy text and numbers with whitespace removed.
	 * InitMas fills the whole array; ChangePane, ChckBxChange and the address focus listeners
	 * update single slots between saves.
	 */
	private String sMasFields[] = new String[55];  //Массив значений полей формы 335

	/**
	 * Stays false until the last statement of the constructor. The cmbVidOrg listener auto-fills
	 * textAreaCreatePaper only when this is true, so selections made while the form is built and
	 * loaded cannot overwrite a stored organisation name.
	 */
	private boolean bShow = false;

	//Получение всех компонентов формы для их активации или деактивации
	public static List<Component> getAllComponents(final Container c) {
		// Walks the tree depth-first and adds each child before its own descendants. Every Swing
		// component is a Container, so the walk also reaches the inner parts of composite widgets
		// and scroll panes. Example: a panel holding a text field and a sub-panel with a button
		// yields field, the field's own children, sub-panel, button, and then the button's
		// children. An empty container gives an empty list.
		Component[] comps = c.getComponents();
		List<Component> compList = new ArrayList<Component>();
		for (Component comp: comps) {
			compList.add(comp);
			if (comp instanceof Container) {
				compList.addAll(getAllComponents((Container)comp));
			}
		}
		return compList;
	}

	//Деактивация панели во время просмотра
	private void ViewMode(final Container c) {
		// Compares both the class name and the direct superclass name, ignoring case. An instance
		// of a listed type, or of a class one level below it, is matched; a class two levels below
		// is not. Text widgets become read-only. Combo boxes, check boxes, radio buttons and date
		// choosers are disabled. Buttons are hidden, including OK and Help and the buttons inside
		// the embedded panels, and the constructor then shows btnExit again.
		List<Component> l = getAllComponents(c);
		for (int i=0; i<l.size(); i++) {
			String sClassName2;
			String sClassName1 = l.get(i).getClass().getName();
			sClassName2 = l.get(i).getClass().getSuperclass().getName().toString();
			if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2))
				((JTextField)l.get(i)).setEditable(false);
			if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2))
				((JTextArea)l.get(i)).setEditable(false);
			// A JFormattedTextField has already matched the JTextField test through its
			// superclass, so setEditable(false) runs on it twice, with the same result.
			if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2))
				((JFormattedTextField)l.get(i)).setEditable(false);
			// Combo boxes are also disabled, because setEditable(false) alone only blocks typing
			// and still lets the user pick from the list.
			if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2)) {
				((JComboBox)l.get(i)).setEditable(false);
				((JComboBox)l.get(i)).setEnabled(false);
			}
			if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2))
				((JCheckBox)l.get(i)).setEnabled(false);
			if ("javax.swing.JRadioButton".equalsIgnoreCase(sClassName1) || "javax.swing.JRadioButton".equalsIgnoreCase(sClassName2))
				((JRadioButton)l.get(i)).setEnabled(false);
			if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2))
				((JDateChooser)l.get(i)).setEnabled(false);
			if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2))
				((JButton)l.get(i)).setVisible(false);
		}
	}

	//Получение номера поля по его наименованию
	private int GetNumFieldByName(String sNameField) {
		// Every slot lookup in this class goes through this method. Any key string used here must
		// be one that GetNumFieldByName_335 recognises, or the lookup cannot reach the intended
		// slot.
		return frameFunctions.GetNumFieldByName_335(sNameField);
	}

	//Задает показ панелей в зависимости от принадлежности к Ю/Л или Ф/Л
	private void ChangePane() {
		// Shows panelUr or panelPhiz inside the CardLayout pane according to the selected radio
		// button and moves the shown panel to layer position 0. If neither button is selected,
		// both panels keep their current visibility and the flag below becomes "0".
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

		//Заполнение соответствующего поля массива признаком Ю или Ф лицо
		String sTemp;
		// Despite its name, the "rdbtnUr" slot holds "1" when the physical-person button is
		// selected and "0" otherwise. The OK handler writes this slot to PRPHIZ, and fillFrame
		// treats PRPHIZ "1" as a physical person, so the meaning is the same in both directions.
		if (rdbtnPhiz.isSelected()) sTemp = "1";
		else sTemp = "0";
		sMasFields[GetNumFieldByName("rdbtnUr")] = sTemp;

		// Without revalidate the layout is not recomputed after the visibility change, and the
		// panel that was just shown may keep a zero size until the window is resized.
		layeredPane.revalidate();   //Для панелей в CardLayout
		layeredPane.repaint();      //Для панелей в CardLayout
	}

	//Задание для обязательных меток полей жирного начертания и цвета
	private void InitLabelsFont() {
		// Marks only the labels that are always required. label_5 (INN) and lblNewLabel_6 are
		// marked elsewhere because whether they are required depends on the selected security type
		// and on the FZ67 flag.
		frameFunctions.SetCheckInitRequared(lblNewLabel); //Вид ценной бумаги
		frameFunctions.SetFontUnderline(lblNewLabel);
		frameFunctions.SetCheckInitRequared(lblNewLabel_5); //Юр или Физ лицо
		frameFunctions.SetFontUnderline(lblNewLabel_5);
		frameFunctions.SetCheckInitRequared(label_7); //Фамилия
		frameFunctions.SetFontUnderline(label_7);
		frameFunctions.SetCheckInitRequared(label_8); //Имя
		frameFunctions.SetFontUnderline(label_8);

		frameFunctions.SetCheckInitRequared(lblNewLabel_3); //Общая стоимость
		frameFunctions.SetFontUnderline(lblNewLabel_3);
		frameFunctions.SetCheckInitRequared(label_2); //Кол-во
		frameFunctions.SetFontUnderline(label_2);

		//Закладка "Сведения о расходах"
		frameFunctions.SetCheckInitRequared(addPanelTrade.lblDateTrade); //Дата приобретения
		frameFunctions.SetFontUnderline(addPanelTrade.lblDateTrade);
		frameFunctions.SetCheckInitRequared(addPanelTrade.lblSummaTradeRub); //Сумма сделки, руб.
		frameFunctions.SetFontUnderline(addPanelTrade.lblSummaTradeRub);
	}

	//Заполнение массива данными
	private void InitMas() {
		// Rebuilds every slot from the current widgets. It runs before validation and saving, and
		// at the end of fillFrame. A null combo selection is stored as "" so that later equals
		// checks and bindings never see null.
		if (cmbVid.getSelectedItem() != null) sMasFields[GetNumFieldByName("cmbVid")] = cmbVid.getSelectedItem().toString();
		else sMasFields[GetNumFieldByName("cmbVid")] = "";
		sMasFields[GetNumFieldByName("textAreaDefVid")] = textAreaDefVid.getText();
		// Only the slots for the selected person type keep data. A legal entity keeps
		// textAreaCreatePaper and blanks the name and identity-document slots; a physical person
		// does the reverse. If neither radio button is selected, these slots keep whatever they
		// held before.
		if (rdbtnUr.isSelected()) {
			sMasFields[GetNumFieldByName("rdbtnUr")] = "0";
			sMasFields[GetNumFieldByName("textAreaCreatePaper")] = textAreaCreatePaper.getText();
			sMasFields[GetNumFieldByName("textFieldFam")] = "";
			sMasFields[GetNumFieldByName("textFieldImia")] = "";
			sMasFields[GetNumFieldByName("textFieldOtch")] = "";

			//Документ
			sMasFields[GetNumFieldByName("textAreaVidDoc")] = "";
			sMasFields[GetNumFieldByName("ftfSerDoc")] = "";
			sMasFields[GetNumFieldByName("ftfNumDoc")] = "";
			sMasFields[GetNumFieldByName("dateChooserDateDoc")] = "";
			sMasFields[GetNumFieldByName("textAreaOrgDoc")] = "";
			sMasFields[GetNumFieldByName("textFieldCodeOrg")] = "";
		}
		if (rdbtnPhiz.isSelected()) {
			sMasFields[GetNumFieldByName("rdbtnUr")] = "1";
			sMasFields[GetNumFieldByName("textAreaCreatePaper")] = "";
			sMasFields[GetNumFieldByName("textFieldFam")] = textFieldFam.getText();
			sMasFields[GetNumFieldByName("textFieldImia")] = textFieldImia.getText();
			sMasFields[GetNumFieldByName("textFieldOtch")] = textFieldOtch.getText();

			//Документ
			sMasFields[GetNumFieldByName("textAreaVidDoc")] = addPanelDocument.textAreaVidDoc.getText().trim();
			sMasFields[GetNumFieldByName("ftfSerDoc")] = addPanelDocument.ftfSerDoc.getText().trim();
			sMasFields[GetNumFieldByName("ftfNumDoc")] = addPanelDocument.ftfNumDoc.getText().trim();
			if (addPanelDocument.dateChooserDateDoc.getDate() == null) sMasFields[GetNumFieldByName("dateChooserDateDoc")] = "";
			else sMasFields[GetNumFieldByName("dateChooserDateDoc")] = formatDate.format(addPanelDocument.dateChooserDateDoc.getDate());
			sMasFields[GetNumFieldByName("textAreaOrgDoc")] = addPanelDocument.textAreaOrgDoc.getText().trim();
			sMasFields[GetNumFieldByName("textFieldCodeOrg")] = addPanelDocument.textFieldCodeOrg.getText().trim();
		}
		// Whitespace is stripped so that a grouped amount such as "1 250 000" is stored as
		// "1250000" before it is validated and bound to the statement as a string.
		sMasFields[GetNumFieldByName("ftfSumma")] = ftfSumma.getText().replaceAll("\\s+","");
		if (cmbVidOrg.getSelectedItem() != null) sMasFields[GetNumFieldByName("cmbVidOrg")] = cmbVidOrg.getSelectedItem().toString();
		else sMasFields[GetNumFieldByName("cmbVidOrg")] = "";
		sMasFields[GetNumFieldByName("textAreaDefVidOrg")] = textAreaDefVidOrg.getText();

		//панель Адрес места нахождения лица, выпустившего цен. бумагу
		if (addPanelAdr.chckbxRF.isSelected()) {
			sMasFields[GetNumFieldByName("chckbxRF")] = "1";
			sMasFields[GetNumFieldByName("textFieldCountry")] = "Россия";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText();
		} else {
			sMasFields[GetNumFieldByName("chckbxRF")] = "0";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
			sMasFields[GetNumFieldByName("textFieldCountry")] = addPanelAdr.textFieldCountry.getText();
		}

		// Both address areas are stored untrimmed here, which replaces the trimmed values that
		// their focus listeners wrote earlier.
		sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText();
		sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText();

		//ИНН
		sMasFields[GetNumFieldByName("textFieldINNOPF")] = textFieldINNOPF.getText();
		sMasFields[GetNumFieldByName("textFieldINNORGUCH")] = textFieldINNORGUCH.getText();
		sMasFields[GetNumFieldByName("textFieldINNUPR")] = textFieldINNUPR.getText();

		sMasFields[GetNumFieldByName("ftfKol")] = ftfKol.getText().replaceAll("\\s+","");

		//Закладка "Сведения о расходах"
		sMasFields[GetNumFieldByName("ftfSumTrade")] = addPanelTrade.ftfSumTrade.getText().replaceAll("\\s+","");
		if (addPanelTrade.cmbValutaTrade.getSelectedItem() != null) sMasFields[GetNumFieldByName("cmbValutaTrade")] = addPanelTrade.cmbValutaTrade.getSelectedItem().toString();
		else sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
		if (addPanelTrade.dateChooserTrade.getDate() == null) sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
		else sMasFields[GetNumFieldByName("dateChooserTrade")] = formatDate.format(addPanelTrade.dateChooserTrade.getDate());
		sMasFields[GetNumFieldByName("textAreaIncTrade")] = addPanelTrade.textAreaIncTrade.getText();
		sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = addPanelTrade.textAreaDefIncTrade.getText();
		sMasFields[GetNumFieldByName("ftfSumTradeRub")] = addPanelTrade.ftfSumTradeRub.getText().replaceAll("\\s+","");
		sMasFields[GetNumFieldByName("ftfSummYears")] = addPanelTrade.ftfSummYears.getText().replaceAll("\\s+","");

		//Панель "Следующие признаки ..."
		if (addPanelSign.chckbxFZ67.isSelected()) sMasFields[GetNumFieldByName("chckbxFZ67")] = "1";
		else sMasFields[GetNumFieldByName("chckbxFZ67")] = "0";
		if (addPanelSign.chckbxNotRF.isSelected()) sMasFields[GetNumFieldByName("chckbxNotRF")] = "1";
		else sMasFields[GetNumFieldByName("chckbxNotRF")] = "0";
		if (addPanelSign.chckbxTrade.isSelected()) sMasFields[GetNumFieldByName("chckbxTrade")] = "1";
		else sMasFields[GetNumFieldByName("chckbxTrade")] = "0";

		//Закладка "Примечание"
		sMasFields[GetNumFieldByName("textAreaPrim")] = textAreaPrim.getText();

		// The empty branch keeps the trade slots as read. The else branch clears all seven trade
		// slots.
		if ("1".equals(sMasFields[GetNumFieldByName("chckbxNotRF")]) || "1".equals(sMasFields[GetNumFieldByName("chckbxTrade")])) {
		} else {
			sMasFields[GetNumFieldByName("ftfSumTrade")] = "";
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
			sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
			sMasFields[GetNumFieldByName("textAreaIncTrade")] = "";
			sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = "";
			sMasFields[GetNumFieldByName("ftfSumTradeRub")] = "";
			sMasFields[GetNumFieldByName("ftfSummYears")] = "";
		}
	}

	//заполнение полей формы из БД
	private void fillFrame() {
		// The PRPHIZ..CODEORGDOC column group is added only when IsExistColumn finds PRPHIZ in
		// T_DI_335, so the same query also runs on a table without these columns. The identical
		// check further down decides whether those columns are read.
		String sSQL = "Select VIDPAPER,DEFVIDPAPER,PAPER_PRODUCT,";
		if (Service.IsExistColumn(DBConn, "T_DI_335", "PRPHIZ")) {
			sSQL += "PRPHIZ, " +
					"FAM,"+
					"IMIA,"+
					"OTCH, "+
					"VIDDOC,"+
					"SERDOC,"+
					"NUMDOC,"+
					"DATEDOC,"+
					"ORGDOC,"+
					"CODEORGDOC,";
		}
		sSQL += "SUMPAPER, " +
				"VIDOPF,"+
				"DEFOPF, "+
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
				"PRIM " +
				"From T_DI_335 " +
				"Where ID=?";
		try {
			PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
			pSQL.setString(1, sId);
			ResultSet rs = pSQL.executeQuery();
			// Only the first matching row is read, since ID identifies a single row.
			rs.next();
			cmbVid.setSelectedItem(rs.getString("VIDPAPER"));
			textAreaDefVid.setText(rs.getString("DEFVIDPAPER"));
			// An amount is written to its field only when the column text is non-empty and
			// non-null; otherwise the field keeps its initial empty value. The value is rendered
			// from the BigDecimal by BigDecimalToStr.
			if (!"".equals(rs.getString("SUMPAPER")) && rs.getString("SUMPAPER") != null) ftfSumma.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMPAPER")));
			if (Service.IsExistColumn(DBConn, "T_DI_335", "PRPHIZ")) {
				// Setting the radio buttons programmatically fires no action event. ChangePane is
				// therefore called explicitly after the load to show the matching panel.
				if ("1".equals(rs.getString("PRPHIZ"))) { //Физ лицо
					rdbtnUr.setSelected(false);
					rdbtnPhiz.setSelected(true);
					textFieldFam.setText(rs.getString("FAM"));
					textFieldImia.setText(rs.getString("IMIA"));
					textFieldOtch.setText(rs.getString("OTCH"));

					addPanelDocument.textAreaVidDoc.setText(rs.getString("VIDDOC"));
					// The series formatter is replaced before the series text is set. The old
					// formatter is uninstalled, a new one is built from the mask stored for this
					// document type, invalid edits are disallowed, and the new one is installed.
					// SERDOC is thus inserted under the mask of its own type. An empty or null
					// type keeps the current formatter.
					if (!"".equals(rs.getString("VIDDOC")) && rs.getString("VIDDOC") != null) {
						String sMaskSerDoc = DBfunctions.GetMaskSerDoc(DBConn, rs.getString("VIDDOC"));
						if (addPanelDocument.FormatterSerDoc != null) addPanelDocument.FormatterSerDoc.uninstall();
						addPanelDocument.FormatterSerDoc = new MaskDocFormatter(sMaskSerDoc);
						addPanelDocument.FormatterSerDoc.setAllowsInvalid(false);
						addPanelDocument.FormatterSerDoc.install(addPanelDocument.ftfSerDoc);
					}
					addPanelDocument.ftfSerDoc.setText(rs.getString("SERDOC"));

					// Same replacement as for the series, here for the document number, using the
					// number mask of the same document type.
					if (!"".equals(rs.getString("VIDDOC")) && rs.getString("VIDDOC") != null) {
						String sMaskNumDoc = DBfunctions.GetMaskNumDoc(DBConn, rs.getString("VIDDOC"));
						if (addPanelDocument.FormatterNumDoc != null) addPanelDocument.FormatterNumDoc.uninstall();
						addPanelDocument.FormatterNumDoc = new MaskDocFormatter(sMaskNumDoc);
						addPanelDocument.FormatterNumDoc.setAllowsInvalid(false);
						addPanelDocument.FormatterNumDoc.install(addPanelDocument.ftfNumDoc);
					}
					addPanelDocument.ftfNumDoc.setText(rs.getString("NUMDOC"));
					// A null DATEDOC leaves the date chooser empty instead of setting a null date.
					if (rs.getDate("DATEDOC") != null) addPanelDocument.dateChooserDateDoc.setDate(rs.getDate("DATEDOC"));
					addPanelDocument.textAreaOrgDoc.setText(rs.getString("ORGDOC"));
					addPanelDocument.textFieldCodeOrg.setText(rs.getString("CODEORGDOC"));
				} else { //Юр лицо
					rdbtnUr.setSelected(true);
					rdbtnPhiz.setSelected(false);
					textAreaCreatePaper.setText(rs.getString("PAPER_PRODUCT"));
				}
			} else {
				// When the table has no PRPHIZ column, the row is always treated as a legal
				// entity, and only the organisation name is loaded into the person section.
				rdbtnUr.setSelected(true);
				rdbtnPhiz.setSelected(false);
				textAreaCreatePaper.setText(rs.getString("PAPER_PRODUCT"));
			}
			cmbVidOrg.setSelectedItem(rs.getString("VIDOPF"));
			textAreaDefVidOrg.setText(rs.getString("DEFOPF"));
			if (!"".equals(rs.getString("KOL")) && rs.getString("KOL") != null) ftfKol.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("KOL")));
			// Only the stored state id "643" ticks the RF box. Any other id, including null,
			// clears it. In both cases the country field receives the name that GetNameStateFromId
			// returns for that id.
			if ("643".equals(rs.getString("IDSTATE"))) addPanelAdr.chckbxRF.setSelected(true);
			else addPanelAdr.chckbxRF.setSelected(false);
			addPanelAdr.textFieldCountry.setText(new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
			addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
			addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
			addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));
			// Called after the RF box and all address fields are filled, so the address panel
			// works from the loaded state.
			addPanelAdr.ChangePanel();
			textFieldINNOPF.setText(rs.getString("INNOPF"));
			textFieldINNORGUCH.setText(rs.getString("INNORGUCH"));
			textFieldINNUPR.setText(rs.getString("INNUPR"));
			if (!"".equals(rs.getString("SUMMATRADE")) && rs.getString("SUMMATRADE") != null) addPanelTrade.ftfSumTrade.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADE")));
			addPanelTrade.cmbValutaTrade.setSelectedItem(rs.getString("VALUTATRADE"));
			if (rs.getDate("DATETRADE") != null) addPanelTrade.dateChooserTrade.setDate(rs.getDate("DATETRADE"));
			addPanelTrade.textAreaIncTrade.setText(rs.getString("INCTRADE"));
			addPanelTrade.textAreaDefIncTrade.setText(rs.getString("DEFINCTRADE"));
			if (!"".equals(rs.getString("SUMMATRADERUB")) && rs.getString("SUMMATRADERUB") != null) addPanelTrade.ftfSumTradeRub.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADERUB")));
			if (!"".equals(rs.getString("SUMMAYEARS")) && rs.getString("SUMMAYEARS") != null) addPanelTrade.ftfSummYears.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMAYEARS")));
			// Each flag column ticks its check box only when it equals "1". Null or any other
			// value clears the box.
			if ("1".equals(rs.getString("PRFZ67"))) addPanelSign.chckbxFZ67.setSelected(true);
			else addPanelSign.chckbxFZ67.setSelected(false);
			if ("1".equals(rs.getString("PRNOTRF"))) addPanelSign.chckbxNotRF.setSelected(true);
			else addPanelSign.chckbxNotRF.setSelected(false);
			if ("1".equals(rs.getString("PRTRADE"))) addPanelSign.chckbxTrade.setSelected(true);
			else addPanelSign.chckbxTrade.setSelected(false);
			textAreaPrim.setText(rs.getString("PRIM"));
			// InitMas makes the array mirror the loaded widgets, then ChangePane shows the panel
			// for the loaded person type. Both must follow all the setText calls above.
			InitMas();
			ChangePane();
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_335_002", "fr335", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Runs whenever any of the three sign boxes is clicked, and once at the end of the
	 * constructor. With neither NotRF nor Trade ticked, the RF box is enabled and the trade tab is
	 * disabled. Otherwise the trade tab is enabled; NotRF also clears and disables the RF box,
	 * first warning the user if a subject code has been entered. The last step marks the full
	 * organisation name as required only while FZ67 is ticked.
	 */
	private void ChckBxChange() {

		if (!addPanelSign.chckbxNotRF.isSelected() && !addPanelSign.chckbxTrade.isSelected()) {
			addPanelAdr.chckbxRF.setEnabled(true);
			// The first tab is selected before the trade tab is disabled, so a disabled tab is not
			// left on screen.
			tabbedPane.setSelectedIndex(0);
			// Uses panelTrade's z-order inside tabbedPane as its tab index. This relies on the
			// tabs being added in the same order as the components.
			tabbedPane.setEnabledAt(tabbedPane.getComponentZOrder(panelTrade), false);
		} else {
			tabbedPane.setEnabledAt(tabbedPane.getComponentZOrder(panelTrade), true);

			//Панели "Сведение о расходах" и выставление чекбокса "Находится на территории РФ"
			if (addPanelSign.chckbxNotRF.isSelected()) {
				if (!"".equals(addPanelAdr.textFieldSubjRF.getText()) && addPanelAdr.textFieldSubjRF.getText() != null) {
					// The warning only informs the user: it has a single OK button, its result is
					// ignored, and the RF box is changed either way.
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
				addPanelAdr.chckbxRF.setSelected(false);
				addPanelAdr.chckbxRF.setEnabled(false);
			} else {
				addPanelAdr.chckbxRF.setEnabled(true);
			}
		}
		// The subject slot is refreshed from its field, trimmed, on every toggle, so the array
		// reflects it even before InitMas runs again.
		sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().toString().trim();
		addPanelAdr.ChangePanel();
		if (addPanelSign.chckbxFZ67.isSelected()) {
			frameFunctions.SetCheckInitRequared(lblNewLabel_6); //Полное наименование организации
			frameFunctions.SetFontUnderline(lblNewLabel_6);
		} else {
			frameFunctions.SetUnCheckControl(lblNewLabel_6); //Полное наименование организации
			frameFunctions.SetFontCleanUnderline(lblNewLabel_6);
		}
	}

	//Форма создана для ввода новой анкеты, если sID_prm пустой, иначе для редактирования анкеты - sID_prm
	public fr335(Connection DBConn_prm, String sIdDI_prm, String sID_prm, String sFIO, String sFIO_RO, String sUser_prm, String sMode) {
		// An empty or null sID_prm opens a blank form for a new row; otherwise that row is loaded.
		// sMode "VIEW" makes the form read-only. sFIO and sFIO_RO fill the header; a non-empty
		// sFIO_RO switches the header and the title to the relative layout.
		setTitle("Иные ценные бумаги");
		setIconImage(Toolkit.getDefaultToolkit().getImage(fr335.class.getResource("/dorleRo/images/pfr64.jpg")));
		DBConn = DBConn_prm;
		sID_DI = sIdDI_prm;
		sId = sID_prm;
		sUser = sUser_prm;

		//При нажатии на кнопку "Esc" имитируем нажатие на кнопку "Выход"
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;
			public void actionPerformed(ActionEvent e) { btnExit.doClick();} });

		// обработчик переключения фокуса
		AbstractAction transferFocus = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				if ((e.getModifiers() & ActionEvent.SHIFT_MASK)!=0)
					((Component)e.getSource()).transferFocusBackward();
				else
					((Component)e.getSource()).transferFocus();
			}
		};

		// обработчик клавиши F1 - вызов помощи
		AbstractAction transferF1 = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnHelp.doClick();
			}
		};

		//Получение идентификатора union
		try {
			// Must run before the panels are created, because sIDUnion and sIDPersonaRO are
			// constructor arguments of those panels. The subquery adds KD_CONFIG's DISTRMODE to
			// the same result row. On failure the error is logged under KDL_335_001, the three
			// values stay null, and the form is still built.
			pSQLtmp = DBConn.prepareStatement("Select IDUNION, (Select DISTRMODE FROM KD_CONFIG) DISTRMODE, IDPERSONARO FROM T_DI where IDDI = ?");
			pSQLtmp.setString(1, sID_DI);
			rsTmp = pSQLtmp.executeQuery();
			rsTmp.next();
			sIDUnion = rsTmp.getString("IDUNION");
			sDistrMode = rsTmp.getString("DISTRMODE");
			sIDPersonaRO = rsTmp.getString("IDPERSONARO");
			rsTmp.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_335_001", "fr335", e.getMessage());
			e.printStackTrace();
		}

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 850, 566);
		//Формирование формы
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Four rows: the header, the sign panel, the main panel (the only row with vertical
		// weight) and the button bar.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 30, 0, 0, 0};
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

		// textPaneCand shows the candidate. textPaneCandRO shows the relative and is hidden when
		// there is none. Both are filled near the end of the constructor.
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
		// pnlSigns receives the block code "335" and the relative id. Each of its three check
		// boxes calls ChckBxChange so that tabs and required marks follow the flags.
		addPanelSign = new pnlSigns(DBConn, sIDUnion, sShifr, "", sIDPersonaRO);
		if (addPanelSign != null) {
			panel_Signs.add(addPanelSign, "pnlSign");
			addPanelSign.setSize(panel_Signs.getWidth(), panel_Signs.getHeight());
			addPanelSign.setVisible(true);
			addPanelSign.validate();

			addPanelSign.chckbxFZ67.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					ChckBxChange();
				}
			});

			addPanelSign.chckbxNotRF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					ChckBxChange();
				}
			});

			addPanelSign.chckbxTrade.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					ChckBxChange();
				}
			});
		} else {
			System.out.println("Panel addPanelSign not created");
		}

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 2;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		// Five columns (label, field, strut, label, field). The tabbedPane spans all five in row
		// 3, the only row with vertical weight.
		gbl_panel_1.columnWidths = new int[]{154, 279, 0, 115, 173, 0};
		gbl_panel_1.rowHeights = new int[]{0, 42, 0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

		lblNewLabel = new JLabel("<html><center>Вид ценной бумаги:</center></html>");
		lblNewLabel.setPreferredSize(new Dimension(100, 30));
		lblNewLabel.setMinimumSize(new Dimension(100, 30));
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_1.add(lblNewLabel, gbc_lblNewLabel);

		cmbVid = new JComboBox();
		// Reacts to a change of the security type. It drives the editability of textAreaDefVid and
		// whether the INN label is marked as required.
		ActionListener actionListenercmbVid = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String sTemp = (String)((JComboBox)e.getSource()).getSelectedItem();
				// The selected text is turned into an internal code through the dictionary that
				// ShifrNumDIC gives for "335" and the cmbVid slot. A null or empty code, for
				// example after the selection is cleared to -1, leaves both the clarification area
				// and the INN label unchanged.
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC("335", GetNumFieldByName("cmbVid")));
				if (!"".equals(sVnCode) && sVnCode != null) { //Сведения о Вид статьи заполнен полностью
					// On a match, textAreaDefVid becomes editable with a white background. Any
					// other code greys the area and clears it, so a stale clarification is not
					// saved with the new type.
					if (sVnCode.equals(DBfunctions.GetVnKod("335", GetNumFieldByName("cmbVid")))) { //Вид выбран Иное
						textAreaDefVid.setEditable(true);
						textAreaDefVid.setBackground(Color.WHITE);
					} else {
						textAreaDefVid.setEditable(false);
						textAreaDefVid.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefVid.setText("");
					}
					//Для перечисленных кодов вида ценной бумаги ИНН обязателен
					if ("1".equals(sVnCode) || "10".equals(sVnCode) || "11".equals(sVnCode) || "12".equals(sVnCode) || "13".equals(sVnCode) || "14".equals(sVnCode) || "16".equals(sVnCode)) {
						frameFunctions.SetCheckInitRequared(label_5); //ИНН
						frameFunctions.SetFontUnderline(label_5);
					} else {
						frameFunctions.SetUnCheckControl(label_5); //ИНН
						frameFunctions.SetFontCleanUnderline(label_5);
					}
				}
			}
		};
		cmbVid.addActionListener(actionListenercmbVid);
		cmbVid.setPreferredSize(new Dimension(200, 20));
		cmbVid.setMinimumSize(new Dimension(200, 20));
		cmbVid.setFont(cmbVid.getFont().deriveFont(cmbVid.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbVid.setBackground(Color.WHITE);
		GridBagConstraints gbc_cmbVid = new GridBagConstraints();
		gbc_cmbVid.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVid.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVid.gridx = 1;
		gbc_cmbVid.gridy = 0;
		panel_1.add(cmbVid, gbc_cmbVid);

		Component horizontalStrut = Box.createHorizontalStrut(20);
		horizontalStrut.setPreferredSize(new Dimension(15, 0));
		horizontalStrut.setMinimumSize(new Dimension(15, 0));
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 0;
		panel_1.add(horizontalStrut, gbc_horizontalStrut);

		JLabel lblNewLabel_1 = new JLabel("<html><center>Уточнение вида ценной бумаги:</center></html>");
		lblNewLabel_1.setPreferredSize(new Dimension(100, 28));
		lblNewLabel_1.setMinimumSize(new Dimension(100, 28));
		lblNewLabel_1.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 3;
		gbc_lblNewLabel_1.gridy = 0;
		panel_1.add(lblNewLabel_1, gbc_lblNewLabel_1);

		textAreaDefVid = new JTextArea();
		AbstractDocument pDocefVid = (AbstractDocument)textAreaDefVid.getDocument();
		pDocefVid.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		// Binds TAB and shift-TAB to the focus actions, so Tab leaves the area instead of
		// inserting a tab character.
		textAreaDefVid.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDefVid.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"), "BackTab");
		textAreaDefVid.getActionMap().put("transferFocus", transferFocus);
		textAreaDefVid.getActionMap().put("BackTab", transferFocus);
		textAreaDefVid.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaDefVid.setWrapStyleWord(true);
		textAreaDefVid.setLineWrap(true);
		GridBagConstraints gbc_textAreaDefVid = new GridBagConstraints();
		gbc_textAreaDefVid.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDefVid.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefVid.gridx = 4;
		gbc_textAreaDefVid.gridy = 0;
		panel_1.add(textAreaDefVid, gbc_textAreaDefVid);

		label = new JLabel("<html><center>Вид орг.-прав. формы деятельности:</center></html>");
		label.setMinimumSize(new Dimension(150, 14));
		label.setPreferredSize(new Dimension(150, 14));
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.BOTH;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 1;
		panel_1.add(label, gbc_label);

		cmbVidOrg = new JComboBox();
		// Reacts to a change of the organisational-legal form. It controls textAreaDefVidOrg and,
		// after construction, the auto-filled organisation name in textAreaCreatePaper.
		ActionListener actionListenercmbVidOrg = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String sTemp = (String)((JComboBox)e.getSource()).getSelectedItem();
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC("335", GetNumFieldByName("cmbVidOrg")));
				if (!"".equals(sVnCode) && sVnCode != null) { //Сведения о Вид ОПФ заполнен полностью
					// Both the code that GetVnKod returns for the cmbVidOrg slot and the code
					// "701" open the clarification area; every other code clears it and greys it
					// out.
					if (sVnCode.equals(DBfunctions.GetVnKod("335", GetNumFieldByName("cmbVidOrg"))) || "701".equals(sVnCode)) {
						textAreaDefVidOrg.setEditable(true);
						textAreaDefVidOrg.setBackground(Color.WHITE);
					} else {
						textAreaDefVidOrg.setEditable(false);
						textAreaDefVidOrg.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefVidOrg.setText("");
					}

					//Если форма уже сформирована
					if (bShow) {
						//Код вида ОПФ не равен коду "Иное" и не равен 701
						if (!sVnCode.equals(DBfunctions.GetVnKod("335", GetNumFieldByName("cmbVidOrg"))) && !"701".equals(sVnCode)) {
							// Hands over the combo, the target area and the previous selection
							// held in sNameOPFOld, so the auto-fill can take both the old and the
							// new form into account.
							clF.SetAutoChangeVidOPF(cmbVidOrg, textAreaCreatePaper, sNameOPFOld);
						} else {
							// For the codes that open the clarification, the organisation name is
							// cleared. The keyReleased listener on textAreaDefVidOrg then fills it
							// as the user types.
							textAreaCreatePaper.setText("");
						}
					}
				}
				// Updated after every event, including those with an empty code and those fired
				// during construction. The first change the user makes therefore sees the loaded
				// form as the previous one.
				sNameOPFOld = sTemp; 
			}
		};
		cmbVidOrg.addActionListener(actionListenercmbVidOrg);

		// The combo is still empty at this point. The selection is cleared again after the
		// dictionary items are added near the end of the constructor.
		cmbVidOrg.setSelectedIndex(-1);
		cmbVidOrg.setFont(cmbVidOrg.getFont().deriveFont(cmbVidOrg.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbVidOrg.setBackground(Color.WHITE);
		GridBagConstraints gbc_cmbVidOrg = new GridBagConstraints();
		gbc_cmbVidOrg.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVidOrg.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidOrg.gridx = 1;
		gbc_cmbVidOrg.gridy = 1;
		panel_1.add(cmbVidOrg, gbc_cmbVidOrg);

		label_1 = new JLabel("<html><center>Уточнение вида орг.-прав. формы деятельности (название ПИФ):</center></html>");
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.fill = GridBagConstraints.BOTH;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 3;
		gbc_label_1.gridy = 1;
		panel_1.add(label_1, gbc_label_1);

		textAreaDefVidOrg = new JTextArea();
		textAreaDefVidOrg.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDefVidOrg.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"), "BackTab");
		textAreaDefVidOrg.getActionMap().put("transferFocus", transferFocus);
		textAreaDefVidOrg.getActionMap().put("BackTab", transferFocus);
		textAreaDefVidOrg.setWrapStyleWord(true);
		textAreaDefVidOrg.setLineWrap(true);
		textAreaDefVidOrg.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDefVidOrg = new GridBagConstraints();
		gbc_textAreaDefVidOrg.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDefVidOrg.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefVidOrg.gridx = 4;
		gbc_textAreaDefVidOrg.gridy = 1;
		// After each key release, the whole clarification text is copied into textAreaCreatePaper,
		// replacing its previous content.
		textAreaDefVidOrg.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}

			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {
				textAreaCreatePaper.setText(textAreaDefVidOrg.getText());
			}
		});
		panel_1.add(textAreaDefVidOrg, gbc_textAreaDefVidOrg);

		lblNewLabel_3 = new JLabel("<html><center>Общая стоимость (руб.):</center></html>");
		lblNewLabel_3.setMaximumSize(new Dimension(200, 14));
		lblNewLabel_3.setMinimumSize(new Dimension(150, 20));
		lblNewLabel_3.setPreferredSize(new Dimension(150, 14));
		lblNewLabel_3.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 2;
		panel_1.add(lblNewLabel_3, gbc_lblNewLabel_3);

		ftfSumma = new JFormattedTextField();
		ftfSumma.setPreferredSize(new Dimension(200, 20));
		ftfSumma.setMinimumSize(new Dimension(200, 20));
		AbstractDocument pDocSumma = (AbstractDocument)ftfSumma.getDocument();
		pDocSumma.setDocumentFilter(new DocumentFilterSum(16, 8));
		GridBagConstraints gbc_ftfSumma = new GridBagConstraints();
		gbc_ftfSumma.anchor = GridBagConstraints.WEST;
		gbc_ftfSumma.insets = new Insets(0, 0, 5, 5);
		gbc_ftfSumma.gridx = 1;
		gbc_ftfSumma.gridy = 2;
		panel_1.add(ftfSumma, gbc_ftfSumma);

		label_2 = new JLabel("<html><center>Количество ценных бумаг:</center><html>");
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.fill = GridBagConstraints.BOTH;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 3;
		gbc_label_2.gridy = 2;
		panel_1.add(label_2, gbc_label_2);

		ftfKol = new JFormattedTextField();
		ftfKol.setPreferredSize(new Dimension(210, 20));
		ftfKol.setMinimumSize(new Dimension(210, 20));
		GridBagConstraints gbc_ftfKol = new GridBagConstraints();
		gbc_ftfKol.anchor = GridBagConstraints.WEST;
		gbc_ftfKol.insets = new Insets(0, 0, 5, 0);
		gbc_ftfKol.gridx = 4;
		gbc_ftfKol.gridy = 2;
		panel_1.add(ftfKol, gbc_ftfKol);
		AbstractDocument pKol = (AbstractDocument)ftfKol.getDocument();
		// The filter acts on the field's document, so installing it after the field is added to
		// the panel has the same effect as installing it before.
		pKol.setDocumentFilter(new DocumentFilterSum(17, 7));

		// Tabs are added in this order: issuer, address, trade expenses, note. ChckBxChange's tab
		// handling depends on this order.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 5;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 3;
		panel_1.add(tabbedPane, gbc_tabbedPane);

		//вкладка "Лицо, выпустившее ценную бумагу..."
		panel_3 = new JPanel();
		tabbedPane.addTab("Лицо, выпустившее ценную бумагу (УК для ПИФ)", null, panel_3, null);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);

		verticalStrut = Box.createVerticalStrut(20);
		verticalStrut.setPreferredSize(new Dimension(0, 10));
		verticalStrut.setMinimumSize(new Dimension(0, 10));
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 0;
		panel_3.add(verticalStrut, gbc_verticalStrut);

		label_5 = new JLabel("ИНН:");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.anchor = GridBagConstraints.EAST;
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 0;
		gbc_label_5.gridy = 1;
		panel_3.add(label_5, gbc_label_5);
		label_5.setFont(label_5.getFont().deriveFont(label_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

		textFieldINNOPF = new JTextField();
		GridBagConstraints gbc_textFieldINNOPF = new GridBagConstraints();
		gbc_textFieldINNOPF.anchor = GridBagConstraints.WEST;
		gbc_textFieldINNOPF.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldINNOPF.gridx = 1;
		gbc_textFieldINNOPF.gridy = 1;
		panel_3.add(textFieldINNOPF, gbc_textFieldINNOPF);
		textFieldINNOPF.setPreferredSize(new Dimension(200, 20));
		textFieldINNOPF.setMinimumSize(new Dimension(200, 20));
		textFieldINNOPF.setFont(textFieldINNOPF.getFont().deriveFont(textFieldINNOPF.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		textFieldINNOPF.setColumns(10);
		// The document is kept in a local variable; its filter is attached further down, after the
		// address panel is created.
		AbstractDocument pDocINNOPF = (AbstractDocument)textFieldINNOPF.getDocument();

		lblNewLabel_5 = new JLabel("Лицо, выпустившее ценную бумагу (УК для ПИФ):");
		lblNewLabel_5.setFont(lblNewLabel_5.getFont().deriveFont(lblNewLabel_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 2;
		panel_3.add(lblNewLabel_5, gbc_lblNewLabel_5);

		rdbtnUr = new JRadioButton("юридическое лицо");
		rdbtnUr.setFont(rdbtnUr.getFont().deriveFont(rdbtnUr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnUr = new GridBagConstraints();
		gbc_rdbtnUr.anchor = GridBagConstraints.WEST;
		gbc_rdbtnUr.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnUr.gridx = 1;
		gbc_rdbtnUr.gridy = 2;
		panel_3.add(rdbtnUr, gbc_rdbtnUr);

		rdbtnPhiz = new JRadioButton("физическое лицо");
		rdbtnPhiz.setFont(rdbtnPhiz.getFont().deriveFont(rdbtnPhiz.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnPhiz = new GridBagConstraints();
		gbc_rdbtnPhiz.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnPhiz.anchor = GridBagConstraints.WEST;
		gbc_rdbtnPhiz.gridx = 1;
		gbc_rdbtnPhiz.gridy = 3;
		panel_3.add(rdbtnPhiz, gbc_rdbtnPhiz);

		// CardLayout shows the first card added, panelUr, until ChangePane sets the visibility
		// explicitly.
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.gridwidth = 2;
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 4;
		panel_3.add(layeredPane, gbc_layeredPane);
		layeredPane.setLayout(new CardLayout(0, 0));

		//Панель для юр лиц
		panelUr = new JPanel();
		// The generated card names are never passed to CardLayout.show. Switching between the
		// cards is done only through setVisible in ChangePane.
		layeredPane.add(panelUr, "name_101915483732988");
		GridBagLayout gbl_panelUr = new GridBagLayout();
		gbl_panelUr.columnWidths = new int[]{259, 0, 0};
		gbl_panelUr.rowHeights = new int[]{69, 0};
		gbl_panelUr.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panelUr.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelUr.setLayout(gbl_panelUr);

		lblNewLabel_6 = new JLabel("<html><center>Полное наименование организации<br>(включая ее организационно-правовую форму):</center</html>");
		lblNewLabel_6.setFont(lblNewLabel_6.getFont().deriveFont(lblNewLabel_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 0;
		panelUr.add(lblNewLabel_6, gbc_lblNewLabel_6);

		textAreaCreatePaper = new JTextArea();
		GridBagConstraints gbc_textAreaCreatePaper = new GridBagConstraints();
		gbc_textAreaCreatePaper.fill = GridBagConstraints.BOTH;
		gbc_textAreaCreatePaper.gridx = 1;
		gbc_textAreaCreatePaper.gridy = 0;
		panelUr.add(textAreaCreatePaper, gbc_textAreaCreatePaper);
		AbstractDocument pDocCreatePaper = (AbstractDocument)textAreaCreatePaper.getDocument();
		textAreaCreatePaper.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaCreatePaper.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"), "BackTab");
		textAreaCreatePaper.getActionMap().put("transferFocus", transferFocus);
		textAreaCreatePaper.getActionMap().put("BackTab", transferFocus);
		textAreaCreatePaper.setLineWrap(true);
		textAreaCreatePaper.setWrapStyleWord(true);
		textAreaCreatePaper.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));

		//Панель для физ лиц
		panelPhiz = new JPanel();
		layeredPane.add(panelPhiz, "name_101926358256705");
		GridBagLayout gbl_panelPhiz = new GridBagLayout();
		gbl_panelPhiz.columnWidths = new int[]{68, 180, 58, 173, 66, 159, 0, 0};
		gbl_panelPhiz.rowHeights = new int[]{0, 0, 0};
		gbl_panelPhiz.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelPhiz.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelPhiz.setLayout(gbl_panelPhiz);

		label_7 = new JLabel("Фамилия:");
		label_7.setFont(label_7.getFont().deriveFont(label_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.anchor = GridBagConstraints.EAST;
		gbc_label_7.gridx = 0;
		gbc_label_7.gridy = 0;
		panelPhiz.add(label_7, gbc_label_7);

		textFieldFam = new JTextField();
		textFieldFam.setColumns(10);
		textFieldFam.setBackground(Color.WHITE);
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panelPhiz.add(textFieldFam, gbc_textFieldFam);
		AbstractDocument pDocFam = (AbstractDocument)textFieldFam.getDocument();

		label_8 = new JLabel("Имя:");
		label_8.setFont(label_8.getFont().deriveFont(label_8.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.insets = new Insets(0, 0, 5, 5);
		gbc_label_8.anchor = GridBagConstraints.EAST;
		gbc_label_8.gridx = 2;
		gbc_label_8.gridy = 0;
		panelPhiz.add(label_8, gbc_label_8);

		textFieldImia = new JTextField();
		textFieldImia.setColumns(10);
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.gridx = 3;
		gbc_textFieldImia.gridy = 0;
		panelPhiz.add(textFieldImia, gbc_textFieldImia);
		AbstractDocument pDocImia = (AbstractDocument)textFieldImia.getDocument();

		label_9 = new JLabel("Отчество:");
		label_9.setFont(label_9.getFont().deriveFont(label_9.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_9 = new GridBagConstraints();
		gbc_label_9.insets = new Insets(0, 0, 5, 5);
		gbc_label_9.anchor = GridBagConstraints.EAST;
		gbc_label_9.gridx = 4;
		gbc_label_9.gridy = 0;
		panelPhiz.add(label_9, gbc_label_9);

		textFieldOtch = new JTextField();
		textFieldOtch.setColumns(10);
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.gridx = 5;
		gbc_textFieldOtch.gridy = 0;
		panelPhiz.add(textFieldOtch, gbc_textFieldOtch);
		AbstractDocument pDocOtch = (AbstractDocument)textFieldOtch.getDocument();

		horizontalStrut_1 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 0);
		gbc_horizontalStrut_1.gridx = 6;
		gbc_horizontalStrut_1.gridy = 0;
		panelPhiz.add(horizontalStrut_1, gbc_horizontalStrut_1);

		// Holds the pnlDocument instance, which is created and added further down.
		panel_Doc = new JPanel();
		panel_Doc.setBorder(new TitledBorder(null, "Документ, удостоверяющий личность ", TitledBorder.LEADING, TitledBorder.TOP, null, SystemColor.textHighlight));
		GridBagConstraints gbc_panel_Doc = new GridBagConstraints();
		gbc_panel_Doc.gridwidth = 7;
		gbc_panel_Doc.fill = GridBagConstraints.BOTH;
		gbc_panel_Doc.gridx = 0;
		gbc_panel_Doc.gridy = 1;
		panelPhiz.add(panel_Doc, gbc_panel_Doc);
		panel_Doc.setLayout(new CardLayout(0, 0));

		//Вкладка адрес ...
		panel_Adr = new JPanel();
		tabbedPane.addTab("Адрес места нахождения лица (УК для ПИФ)", null, panel_Adr, null);
		panel_Adr.setLayout(new CardLayout(0, 0));
		// The address panel receives the union id. Filters and focus listeners are then attached
		// to its public fields.
		addPanelAdr = new pnlAddress(DBConn, sIDUnion, null);

		if (addPanelAdr != null) {
			panel_Adr.add(addPanelAdr, "pnlAddress");
			addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();

			AbstractDocument pDocSubjRF = (AbstractDocument)addPanelAdr.textFieldSubjRF.getDocument();
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));

			AbstractDocument pDocNekonfAdr = (AbstractDocument)addPanelAdr.textAreaNekonfAdr.getDocument();
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			// On focus loss, the trimmed non-confidential address is written into its slot.
			// InitMas later overwrites that slot with the untrimmed text when the user saves.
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
					// Same synchronisation for the confidential address, stored trimmed on focus
					// loss.
					sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText().toString().trim();
				}
			});
		} else {
			System.out.println("Panel pnlAddress not created");
		}

		pDocINNOPF.setDocumentFilter(new DocumentSizeFilter(12, false, false, true));

		ActionListener actionListenerRDbtns = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangePane();
			}
		};
		// The ButtonGroup keeps the two radio buttons mutually exclusive. Their listener calls
		// ChangePane only on user clicks, because setSelected fires no action event.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnUr);
		bg.add(rdbtnPhiz);
		rdbtnUr.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.addActionListener(actionListenerRDbtns);

		pDocCreatePaper.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));

		// Created here and flagged with bStopMessage before it is placed into panel_Doc.
		addPanelDocument = new pnlDocument(DBConn, sIDUnion, null);
		addPanelDocument.bStopMessage = true;

		if (addPanelDocument != null) {
			panel_Doc.add(addPanelDocument, "pnlDocument");
			addPanelDocument.setSize(panel_Doc.getWidth(), panel_Doc.getHeight());
			addPanelDocument.setVisible(true);
			addPanelDocument.validate();

			AbstractDocument pDocVidDoc = (AbstractDocument)addPanelDocument.textAreaVidDoc.getDocument();
			pDocVidDoc.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

			AbstractDocument pDocSerDoc = (AbstractDocument)addPanelDocument.ftfSerDoc.getDocument();
			// Filters are attached to the document panel's series and number fields. fillFrame
			// later installs mask formatters on these same fields as well.
			pDocSerDoc.setDocumentFilter(new DocumentSizeFilter(12, false, false, false));
			addPanelDocument.ftfSerDoc.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
				}
			});

			AbstractDocument pDocNumDoc = (AbstractDocument)addPanelDocument.ftfNumDoc.getDocument();
			pDocNumDoc.setDocumentFilter(new DocumentSizeFilter(12, false, false, false));
			addPanelDocument.ftfNumDoc.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
				}
			});

			addPanelDocument.dateChooserDateDoc.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if ("date".equals(e.getPropertyName())) {
					}
				}
			});

			AbstractDocument pDocOrgDoc = (AbstractDocument)addPanelDocument.textAreaOrgDoc.getDocument();
			pDocOrgDoc.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelDocument.textAreaOrgDoc.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
				}
			});

			AbstractDocument pDocCodeOrg = (AbstractDocument)addPanelDocument.textFieldCodeOrg.getDocument();
			pDocCodeOrg.setDocumentFilter(new DocumentSizeFilter(30, false, false, false));
			addPanelDocument.textFieldCodeOrg.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
				}
			});
		} else {
			System.out.println("Panel dorleRo.pnlDocument not created");
		}

		panelTrade = new JPanel();
		panelTrade.setBorder(null);
		panelTrade.setLayout(new CardLayout(0, 0));
		tabbedPane.addTab("Сведения о расходах", null, panelTrade, null);

		panel_Prim = new JPanel();
		tabbedPane.addTab("Примечание", null, panel_Prim, null);
		GridBagLayout gbl_panel_Prim = new GridBagLayout();
		gbl_panel_Prim.columnWidths = new int[]{166, 0, 0};
		gbl_panel_Prim.rowHeights = new int[]{72, 0, 0, 0, 0};
		gbl_panel_Prim.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_Prim.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_Prim.setLayout(gbl_panel_Prim);

		JLabel lblNewLabel_4 = new JLabel("Примечание:");
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 0;
		panel_Prim.add(lblNewLabel_4, gbc_lblNewLabel_4);
		lblNewLabel_4.setFont(lblNewLabel_4.getFont().deriveFont(lblNewLabel_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		panel_Prim.add(scrollPane, gbc_scrollPane);

		textAreaPrim = new JTextArea();
		scrollPane.setViewportView(textAreaPrim);
		AbstractDocument pDocPrim = (AbstractDocument)textAreaPrim.getDocument();
		pDocPrim.setDocumentFilter(new DocumentSizeFilter(2000, false, false, false));
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"), "BackTab");
		textAreaPrim.getActionMap().put("transferFocus", transferFocus);
		textAreaPrim.getActionMap().put("BackTab", transferFocus);
		textAreaPrim.setWrapStyleWord(true);
		textAreaPrim.setLineWrap(true);
		textAreaPrim.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));

		// label_6, label_3, textFieldINNORGUCH, label_4 and textFieldINNUPR are created invisible.
		// Their values still pass through fillFrame, InitMas and the SQL statements, so a loaded
		// row keeps them when it is saved.
		label_6 = new JLabel("<html>(в том числе используется для ввода сведений о лице осуществляющем учет прав на акции (ценные бумаги)/ведение реестра владельцев паев и лице (физ. или юр.) осуществляющем доверительное управление акциями или ценными бумагами)</html>");
		label_6.setVisible(false);
		label_6.setFont(new Font("Tahoma", Font.ITALIC, 11));
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 5, 0);
		gbc_label_6.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_6.gridx = 1;
		gbc_label_6.gridy = 1;
		panel_Prim.add(label_6, gbc_label_6);

		label_3 = new JLabel("<html><center>ИНН организации осуществляющей учет<br>прав на акции/ведение реестра владельцев паев:</center></html>");
		label_3.setVisible(false);
		label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_3.insets = new Insets (0, 0, 5, 5);
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 2;
		panel_Prim.add(label_3, gbc_label_3);

		textFieldINNORGUCH = new JTextField();
		textFieldINNORGUCH.setVisible(false);
		textFieldINNORGUCH.setPreferredSize(new Dimension(200, 20));
		textFieldINNORGUCH.setMinimumSize(new Dimension(200, 20));
		textFieldINNORGUCH.setColumns(10);
		GridBagConstraints gbc_textFieldINNORGUCH = new GridBagConstraints();
		gbc_textFieldINNORGUCH.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldINNORGUCH.anchor = GridBagConstraints.WEST;
		gbc_textFieldINNORGUCH.gridx = 1;
		gbc_textFieldINNORGUCH.gridy = 2;
		panel_Prim.add(textFieldINNORGUCH, gbc_textFieldINNORGUCH);

		label_4 = new JLabel("ИНН доверительного управляющего:");
		label_4.setVisible(false);
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.anchor = GridBagConstraints.EAST;
		gbc_label_4.insets = new Insets(0, 0, 0, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 3;
		panel_Prim.add(label_4, gbc_label_4);

		textFieldINNUPR = new JTextField();
		textFieldINNUPR.setVisible(false);
		textFieldINNUPR.setPreferredSize(new Dimension(200, 20));
		textFieldINNUPR.setMinimumSize(new Dimension(200, 20));
		textFieldINNUPR.setColumns(10);
		GridBagConstraints gbc_textFieldINNUPR = new GridBagConstraints();
		gbc_textFieldINNUPR.anchor = GridBagConstraints.WEST;
		gbc_textFieldINNUPR.gridx = 1;
		gbc_textFieldINNUPR.gridy = 3;
		panel_Prim.add(textFieldINNUPR, gbc_textFieldINNUPR);
		AbstractDocument pDocINNUPR = (AbstractDocument)textFieldINNUPR.getDocument();
		pDocINNUPR.setDocumentFilter(new DocumentSizeFilter(12, false, false, true));

		AbstractDocument pDocINNORGUCH = (AbstractDocument)textFieldINNORGUCH.getDocument();
		pDocINNORGUCH.setDocumentFilter(new DocumentSizeFilter(12, false, false, true));

		// pnlTrade receives the T_DI id, the union id and the block code. InitLabelsFont and
		// InitMas use its public widgets.
		addPanelTrade = new pnlTrade(DBConn, sID_DI, sIDUnion, sShifr);
		if (addPanelTrade != null) {
			panelTrade.add(addPanelTrade, "pnlTrade");
			addPanelTrade.setSize(panelTrade.getWidth(), panelTrade.getHeight());
			addPanelTrade.setVisible(true);
			addPanelTrade.validate();
		} else {
			System.out.println("Panel pnlTrade not created");
		}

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

		btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {				//Запись в БД
			public void actionPerformed(ActionEvent e) {
				// The save runs in stages, each gated by bContinue: trim the address, rebuild the
				// array, require at least one sign flag, run ControlShifrFields, confirm the soft
				// warnings, then insert or update, commit and close. A failed stage stops the
				// handler and leaves the form open for correction.
				boolean bContinue = true;
				String sErrMessage = "";
				String sExtErrMessage;
				int nNumPP;
				PreparedStatement SQLtmp;
				PreparedStatement pstSQL1;

				//Убираем лишнюю запятую в конце неконфиденциальной части адреса
				if (addPanelAdr.textAreaNekonfAdr.getText().trim().length() > 0) {
					if (addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(",")) {
						addPanelAdr.textAreaNekonfAdr.setText(addPanelAdr.textAreaNekonfAdr.getText().trim().substring(0, addPanelAdr.textAreaNekonfAdr.getText().trim().length() - 1));

					}
				}
				// The array must be rebuilt before any check, because every check below reads
				// sMasFields rather than the widgets.
				InitMas();
				// Saving requires at least one of the three sign flags. With all three cleared,
				// the user is told to choose one and nothing is written.
				if ("1".equals(sMasFields[frameFunctions.GetNumFieldByName_335("chckbxFZ67")])
						|| "1".equals(sMasFields[frameFunctions.GetNumFieldByName_335("chckbxNotRF")])
						|| "1".equals(sMasFields[frameFunctions.GetNumFieldByName_335("chckbxTrade")])) {
				} else {
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(fr335.this,						//вывод сообщения
							"Необходимо выставить признак, в соответствии с какой формой \n" +
									"вводятся сведения о ценных бумагах.",
							"Внимание",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[0]);
					bContinue = false;
				}

				if (bContinue) {
					// ControlShifrFields returns its findings as a single string. An empty string
					// means the array passed; anything else is shown to the user and blocks the
					// save.
					sErrMessage = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true);
					if (!"".equals(sErrMessage)) {
						Object[] options = {"OK"};
						JOptionPane.showOptionDialog(fr335.this,	//вывод сообщения
								"Обнаружены ошибки заполнения сведений о ценных бумагах:\n" + sErrMessage + ".",
								"Внимание",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								options,
								options[0]);
						bContinue = false;
					}
				}

				//Проверка на дополнительные поля
				if (bContinue) {
					sExtErrMessage = "";
					// Warns when NotRF or Trade is ticked, the person type is a legal entity (slot
					// not "1"), and the organisation name slot is empty or null.
					if (("1".equals(sMasFields[frameFunctions.GetNumFieldByName_335("chckbxNotRF")]) || "1".equals(sMasFields[frameFunctions.GetNumFieldByName_335("chckbxTrade")]))
							&& !"1".equals(sMasFields[frameFunctions.GetNumFieldByName_335("rdbtnUr")]) && ("".equals(sMasFields[frameFunctions.GetNumFieldByName_335("textAreaCreatePaper")])
							|| sMasFields[frameFunctions.GetNumFieldByName_335("textAreaCreatePaper")] == null)) {	//Поле Лицо, выпустившее ценную бумагу ... не заполнено
						if ("".equals(sExtErrMessage) || sExtErrMessage == null) sExtErrMessage = "Поле Лицо, выпустившее ценную бумагу не заполнено";
						else sExtErrMessage += ";\n" + "Поле Лицо, выпустившее ценную бумагу не заполнено";
					}
					// Applies only to a physical person (slot "1") who has a document type. A null
					// code from GetCodeDoc raises no warning.
					if ("1".equals(sMasFields[frameFunctions.GetNumFieldByName_335("rdbtnUr")]) && !"".equals(sMasFields[frameFunctions.GetNumFieldByName_335("textAreaVidDoc")])) {//Получаем код документа (паспорт РФ - код 21)
						String sCodeDoc = DBfunctions.GetCodeDoc(DBConn, sMasFields[frameFunctions.GetNumFieldByName_335("textAreaVidDoc")]);
						if (!"21".equals(sCodeDoc) && sCodeDoc != null) {
							if ("".equals(sExtErrMessage) || sExtErrMessage == null) sExtErrMessage = "В поле Вид документа Вы выбрали иной документ, чем паспорт гражданина Российской Федерации";
							else sExtErrMessage += ";\n" + "В поле Вид документа Вы выбрали иной документ, чем паспорт гражданина Российской Федерации";
						}
					}
					if (!"".equals(sExtErrMessage) && sExtErrMessage != null) {
						// Of the three buttons, only "Да" at index 0 equals YES_OPTION. "Нет",
						// "Отменить" or closing the dialog (CLOSED_OPTION) all stop the save and
						// leave the form open.
						Object[] options = {"Да", "Нет", "Отменить"};
						int n = JOptionPane.showOptionDialog(fr335.this,	//вывод сообщения
								sExtErrMessage + ".\n\n" +
										"Продолжить сохранение?",
								"Внимание",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								options,
								options[0]);
						if (n != JOptionPane.YES_OPTION) bContinue = false;
					}
				}

				if (bContinue) {
					try {
						nNumPP = 1;
						// For a new row, NUMPP is the highest NUMPP under this IDDI plus one. For
						// example, existing 1, 2 and 5 give 6, and no rows give nvl 0 + 1 = 1. ID
						// is the highest ID in the whole table plus one.
						if ("".equals(sId) || sId == null) { //Добавление новых данных
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(numpp) from T_DI_335 where IDDI=?), 0)+1 from dual)");
							SQLtmp.setString(1, sID_DI);
							ResultSet rs = SQLtmp.executeQuery();
							rs.next();
							nNumPP = rs.getInt(1);
							rs.close();
							SQLtmp.close();
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_DI_335), 0)+1 from dual)");
							rs = SQLtmp.executeQuery();
							rs.next();
							sId_ADD = rs.getString(1);
							rs.close();
							SQLtmp.close();
							// The insert has 39 placeholders: ID, IDDI, NUMPP, then 35 data
							// columns, then USER_ADD. DATE_ADD takes CURRENT_TIMESTAMP, and both
							// date columns pass through PARSEDATETIME with the formatDate pattern.
							String sSQL = "Insert Into T_DI_335 (ID, IDDI, NUMPP, VIDPAPER,DEFVIDPAPER,PAPER_PRODUCT,PRPHIZ, " +
									"FAM,IMIA,OTCH, VIDDOC,SERDOC,NUMDOC,DATEDOC,ORGDOC,CODEORGDOC," +
									"SUMPAPER, VIDOPF, DEFOPF, KOL, IDSTATE, SUBJCODE, NEKONFADR,KONFADR," +
									"INNOPF, INNORGUCH, INNUPR, SUMMATRADE,VALUTATRADE, DATETRADE," +
									"INCTRADE, DEFINCTRADE, SUMMATRADERUB, SUMMAYEARS, PRFZ67, PRNOTRF, PRTRADE, PRIM, " +
									"DATE_ADD, USER_ADD )" +
									"values (?,?,?, ?,?,?,?, ?,?,?,?,?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,?, ?,?,?,?,?,?,?,?,?,?," +
									" ?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,?,?," +
									" ?,?,?, ?, CURRENT_TIMESTAMP, ?)";
							pstSQL1 = DBConn.prepareStatement(sSQL);
						} else { 								//Изменение существующих данных
							// The update has 37 placeholders: the same 35 data columns, USER_EDIT
							// at 36 and the ID in the WHERE clause at 37.
							pstSQL1 = DBConn.prepareStatement("Update T_DI_335 Set VIDPAPER = ?,DEFVIDPAPER = ?,PAPER_PRODUCT = ?,PRPHIZ = ?," +
									"FAM = ?,IMIA = ?,OTCH = ?,VIDDOC = ?,SERDOC = ?,NUMDOC = ?,DATEDOC = PARSEDATETIME(?,'dd.MM.yyyy'),ORGDOC = ?,CODEORGDOC = ?," +
									"SUMPAPER = ?, VIDOPF = ?,DEFOPF = ?, KOL = ?, IDSTATE = ?, SUBJCODE = ?, NEKONFADR = ?,KONFADR = ?," +
									"INNOPF = ?, INNORGUCH = ?, INNUPR = ?, SUMMATRADE = ?,VALUTATRADE = ?, DATETRADE = PARSEDATETIME(?,'dd.MM.yyyy'),INCTRADE = ?, " +
									"DEFINCTRADE = ?, SUMMATRADERUB = ?, SUMMAYEARS = ?, PRFZ67 = ?, PRNOTRF = ?, PRTRADE  = ?, PRIM = ?, " +
									"DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? Where ID=?");
						}
						// The index advances once per bound value, so the order of the setString
						// calls below must match the column order in both statements. For an
						// insert, the three leading parameters move the first data value to index
						// 4; for an update it starts at 1.
						int nParamIndex = 1;
						if ("".equals(sId) || sId == null) { //Добавление новых данных
							pstSQL1.setString(nParamIndex, sId_ADD); //ID
							++nParamIndex;
							pstSQL1.setString(nParamIndex, sID_DI); //Дополнительные сведения
							++nParamIndex;
							pstSQL1.setInt(nParamIndex, nNumPP); //NUMPP
							++nParamIndex;
						}

						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVid")]); //Вид ценной бумаги
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefVid")]); //textAreaDefVid
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaCreatePaper")]); //textAreaCreatePaper
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("rdbtnUr")]); //Физ лицо?
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldFam")]); //textFieldFam
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldImia")]); //textFieldImia
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldOtch")]); //textFieldOtch
						++nParamIndex;

						//Документ
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaVidDoc")]); //textAreaVidDoc
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSerDoc")]); //ftfSerDoc
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfNumDoc")]); //ftfNumDoc
						++nParamIndex;
						// An empty date slot is bound as SQL NULL, so PARSEDATETIME receives NULL
						// instead of an empty string it cannot parse.
						if (!"".equals(sMasFields[GetNumFieldByName("dateChooserDateDoc")]) && sMasFields[GetNumFieldByName("dateChooserDateDoc")] != null) pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("dateChooserDateDoc")]); //dateChooserDateDoc
						else pstSQL1.setString(nParamIndex, null); //dateChooserDateDoc
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaOrgDoc")]); //textAreaOrgDoc
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldCodeOrg")]); //textFieldCodeOrg
						++nParamIndex;

						// Numeric values are bound as strings without their whitespace. An empty
						// slot becomes NULL rather than "".
						if (!"".equals(sMasFields[GetNumFieldByName("ftfSumma")]) && sMasFields[GetNumFieldByName("ftfSumma")] != null) pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumma")]); //ftfSumma
						else pstSQL1.setString(nParamIndex, null); //ftfSumma
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVidOrg")]); //cmbVidOrg
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefVidOrg")]); //textAreaDefVidOrg
						++nParamIndex;
						if (!"".equals(sMasFields[GetNumFieldByName("ftfKol")]) && sMasFields[GetNumFieldByName("ftfKol")] != null) pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfKol")]); //ftfKol
						else pstSQL1.setString(nParamIndex, null); //ftfKol
						++nParamIndex;

						//Адрес
						pstSQL1.setString(nParamIndex, DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")]));
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldSubjRF")]);
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaNekonfAdr")]); //textAreaNekonfAdr
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaKonfAdr")]); //textAreaKonfAdr
						++nParamIndex;

						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldINNOPF")]); //textFieldINNOPF
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldINNORGUCH")]); //textFieldINNORGUCH
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldINNUPR")]); //textFieldINNUPR
						++nParamIndex;
						if (!"".equals(sMasFields[GetNumFieldByName("ftfSumTrade")]) && sMasFields[GetNumFieldByName("ftfSumTrade")] != null) pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumTrade")]); //ftfSumTrade
						else pstSQL1.setString(nParamIndex, null); //ftfSumTrade
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbValutaTrade")]); //cmbValutaTrade
						++nParamIndex;
						if (!"".equals(sMasFields[GetNumFieldByName("dateChooserTrade")]) && sMasFields[GetNumFieldByName("dateChooserTrade")] != null) pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("dateChooserTrade")]); //dateChooserTrade
						else pstSQL1.setString(nParamIndex, null); //dateChooserTrade
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaIncTrade")]); //textAreaIncTrade
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefIncTrade")]); //textAreaDefIncTrade
						++nParamIndex;

						if (!"".equals(sMasFields[GetNumFieldByName("ftfSumTradeRub")]) && sMasFields[GetNumFieldByName("ftfSumTradeRub")] != null) pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSumTradeRub")]); //ftfSumTradeRub
						else pstSQL1.setString(nParamIndex, null); //ftfSumTradeRub
						++nParamIndex;
						if (!"".equals(sMasFields[GetNumFieldByName("ftfSummYears")]) && sMasFields[GetNumFieldByName("ftfSummYears")] != null) pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSummYears")]); //ftfSummYears
						else pstSQL1.setString(nParamIndex, null); //ftfSummYears
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxFZ67")]); //chckbxFZ67
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxNotRF")]); //chckbxNotRF
						++nParamIndex;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("chckbxTrade")]); //chckbxTrade
						++nParamIndex;

						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaPrim")]); //textAreaPrim
						++nParamIndex;
						// The user fills USER_ADD at index 39 for an insert, or USER_EDIT at index
						// 36 for an update.
						pstSQL1.setString(nParamIndex, sUser); //Пользователь
						++nParamIndex;

						// Only the update has a final parameter: the row ID at index 37.
						if (!"".equals(sId) && sId != null) { //Изменение существующих данных
							pstSQL1.setString(nParamIndex, sId); //ID
						}

						pstSQL1.executeUpdate(); //Запись в БД
						pstSQL1.close();

						// The commit follows the single executeUpdate. bEdit is then raised, a
						// confirmation is shown, and the window is disposed.
						DBConn.commit();
						bEdit = true;
						JOptionPane.showMessageDialog(fr335.this, "Сведения сохранены", "Внимание", JOptionPane.PLAIN_MESSAGE);
						dispose();
					} catch (SQLException e1) {
						e1.printStackTrace();
						Service.WriteLog("KDL_335_003", "fr335", e1.getMessage());
						try {
							DBConn.rollback();
						} catch (SQLException e2) {
							e2.printStackTrace();
						}
						JOptionPane.showMessageDialog(fr335.this, "Сведения не сохранены:\n" + e1.getMessage(), "Внимание", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		btnOK.setPreferredSize(new Dimension(80, 20));
		btnOK.setMinimumSize(new Dimension(80, 20));
		btnOK.setMaximumSize(new Dimension(80, 20));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_2.add(btnOK, gbc_btnOK);

		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the help topic "shifr_335", which is built from the block code.
				brisaTra.ViewBrisaTra("shifr_" + sShifr);
			}
		});
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel_2.add(btnHelp, gbc_btnHelp);

		btnExit = new JButton("Выход");
		// Closes without saving. bEdit keeps whatever value the last successful save left.
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		btnExit.setPreferredSize(new Dimension(80, 20));
		btnExit.setMinimumSize(new Dimension(80, 20));
		btnExit.setMaximumSize(new Dimension(80, 20));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);

		//вывод сведений о кандидате
		textPaneCand.setText(sFIO);
		if (!"".equals(sFIO_RO) && sFIO_RO != null) { //Родственник кандидата
			int nLength = textPaneCand.getText().length();
			String sSpaces = " ";
			// Pads with one space plus one more for each character that sFIO is shorter than 75.
			// For example, a 30-character name gets 1 + 45 = 46 spaces; a name of 75 or more
			// characters gets just one.
			for (int i=75; i>nLength; i-- ) sSpaces += " ";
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
		} else { 							//Кандидат
			StyledDocument doc = textPaneCand.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);
			textPaneCandRO.setVisible(false);
			setTitle(getTitle() + " кандидата");
		}

		// The three combos are filled from their dictionaries. Only the form and currency combos
		// get an extra "" item, so a blank choice can be selected there. All three start with no
		// selection.
		frameFunctions.FillComboBox(DBConn, cmbVid, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVid"))); //Вид ценной бумаги
		cmbVid.setSelectedIndex(-1);

		frameFunctions.FillComboBox(DBConn, cmbVidOrg, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidOrg"))); //Вид ОПФ
		cmbVidOrg.addItem("");
		cmbVidOrg.setSelectedIndex(-1);

		//Выпадающий список валюты сделки на закладке "Сведения о расходах"
		frameFunctions.FillComboBox(DBConn, addPanelTrade.cmbValutaTrade, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbValutaTrade"))); //Валюта сделки
		addPanelTrade.cmbValutaTrade.addItem("");
		addPanelTrade.cmbValutaTrade.setSelectedIndex(-1);

		// A new row pre-ticks FZ67 when that box is enabled and selects the legal-entity button.
		// Otherwise the stored row is loaded.
		if ("".equals(sId) || sId == null) { //Новая запись
			if (addPanelSign.chckbxFZ67.isEnabled()) addPanelSign.chckbxFZ67.setSelected(true); //Устанавливаем признак в состояние "выбрано" по умолчанию
			// setSelected fires no action event, so ChangePane does not run here. The first card,
			// panelUr, is already the one shown.
			rdbtnUr.setSelected(true); //Задаем значение Юр лицо
		} else {
			fillFrame(); //Заполнение полей записи из БД
		}

		// Runs after the load so that the required marks sit on top of the loaded state.
		InitLabelsFont(); //Задание для обязательных меток полей жирного начертания
		// Applies the tab and RF-box rules to the default or loaded sign flags, because setting
		// the boxes programmatically did not trigger their listeners.
		ChckBxChange();

		// Either a "VIEW" mode or DISTRMODE "1" disables the inputs and hides the buttons. Only
		// btnExit is made visible again, so Esc and the Exit button still close the window.
		if ("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode)) { //В случае если требуется вывод анкеты или режим просмотра
			ViewMode(this);
			btnExit.setVisible(true);
		}

		//Активация обработчика клавиши F1 - вызов помощи
		ActionMap actionMap = getRootPane().getActionMap();
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// F1 triggers btnHelp from any focused child of the window, mirroring the Esc binding made
		// at the start.
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);
		clF.FieldsSetPopup(this);
		// Set last, so that only user changes made from now on trigger the organisation-name
		// auto-fill in the cmbVidOrg listener.
		bShow = true;
	}
}
