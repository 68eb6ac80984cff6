/*
 * Edits one vehicle record, a row of T_DI_332, and its owner rows in T_DI_332DETAIL, in a Swing
 * frame assembled from sign, ownership, address and expense sub-panels. The constructor first
 * reads the parent T_DI row and builds the layout. It then fills the combo boxes from dictionaries
 * and, when a record ID is given, loads that record through fillFrame. InitMas copies every widget
 * value into the shared sMasFields array, and both validation and the OK handler's insert or
 * update read that array by slot index from GetNumFieldByName. ChckBxChange keeps the tabs, the RF
 * checkbox and the required-label marks in step with the three sign checkboxes, and view mode or
 * DISTRMODE "1" locks all inputs.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.text.NumberFormatter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

public class fr337 extends JFrame
{

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JComboBox cmbVidTS;
	private JTextArea textAreaNameTS;
	private JFormattedTextField ftfGodTS;
	private JTextArea textAreaPrim;
	private JPanel panel_Signs;
	private JTabbedPane tabbedPane;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_Model;
	private JLabel lblNewLabel_2;
	private JButton btnHelp;
	private JPanel panel_Sobstv;
	private JPanel panelTrade;
	private JPanel panel_Prim;
	private JPanel panel_VidTS;
	private JPanel panel_DefVidTS;
	private JComboBox cmbDefVidTS;
	private JTextArea textAreaDefVidTS;
	private Component horizontalStrut;
	private JLabel lblNewLabel_Marka;
	private JTextField textFieldDefNameTS;
	private JButton btnExit;

	/**
	 * Set to true only after a successful commit in the OK handler. It is public, so the code that
	 * opened the frame can read it once the frame is disposed.
	 */
	public Boolean bEdit = false;
	/**
	 * Holds the ID computed for a newly inserted row (the largest ID in T_DI_332 plus one). It
	 * stays empty when an existing record was edited, and it supplies IDSHIFRDI for the owner rows
	 * of a new record.
	 */
	public String sId_ADD = "";
	private pnlAddress addPanelAdr;
	private pnlTrade addPanelTrade;
	private pnlOwn_new addPanelOwn;
	private pnlSigns addPanelSign;

	private kdService Service = new kdService();
	private frameFunctions frameFunctions = new frameFunctions();
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private DBfunctions DBfunctions = new DBfunctions();
	private clStartHelp brisaTra = new clStartHelp();
	/**
	 * The pattern dd.MM.yyyy must match the PARSEDATETIME pattern in the insert and update
	 * statements, so the date text written by InitMas is parsed back into the same date.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Read from KD_CONFIG in the constructor. The value "1" forces view mode in the same way as
	 * sMode "VIEW".
	 */
	private String sDistrMode;
	/**
	 * Formatter of the year field. It is kept as a field, but it is only configured and attached
	 * in the constructor.
	 */
	private NumberFormatter nfPR;

	/**
	 * Code of this form. It feeds the dictionary ids through ShifrNumDIC, the log codes such as
	 * KDL_337_001, the SHIFRREALTY column of a new row and the help key shifr_337.
	 */
	private String sShifr = "337";
	/**
	 * IDDI of the parent T_DI record. It selects the row read at construction and scopes the NUMPP
	 * numbering of new rows.
	 */
	private String sID_DI;
	/**
	 * ID of the T_DI_332 row being edited. An empty or null value means a new record, which makes
	 * the constructor skip fillFrame and the OK handler insert instead of update.
	 */
	private String sId;
	private String sIDUnion;
	private Connection DBConn;
	private String sUser;
	/**
	 * Statement and result set shared by the constructor's first lookup and SetEnableDef. Each
	 * successful use closes both before returning.
	 */
	private PreparedStatement pSQLtmp = null;
	private ResultSet rsTmp = null;
	private String sIDPersonaRO;
	/**
	 * Snapshot of every field as a string, indexed by GetNumFieldByName. It has 55 slots, so every
	 * index that mapping returns must be below 55. Slots that InitMas does not assign keep
	 * whatever they held before, which is null at first.
	 */
	private String[] sMasFields = new String[55];

	/**
	 * Depth-first, pre-order walk: each child is added before its own descendants, so a panel
	 * precedes the fields inside it. Every component that is a Container is descended into, Swing
	 * widgets included, so the internal children of a JComboBox are listed as well. A container
	 * without children yields an empty list.
	 */
	public static List<Component> getAllComponents(final Container c)
	{
		Component[] comps = c.getComponents();
		List<Component> compList = new ArrayList<Component>();
		for (Component comp : comps)
		{
			compList.add(comp);
			if (comp instanceof Container)
				compList.addAll(getAllComponents((Container) comp));
		}
		return compList;
	}

	/**
	 * Puts every input found under c into read-only state. Text fields and areas become
	 * non-editable; combos, checkboxes, radio buttons and date choosers are disabled. Every
	 * JButton is hidden, so a caller that wants to keep a button has to make it visible again
	 * afterwards.
	 */
	private void ViewMode(Container c)
	{
		List<Component> l = getAllComponents(c);
		for (int i = 0; i < l.size(); i++)
		{
			String sClassName1 = l.get(i).getClass().getName();
			// A component matches a type when its own class name or its direct superclass name
			// equals the type name, compared case-insensitively. A subclass two levels below the
			// Swing type is therefore not matched.
			String sClassName2 = l.get(i).getClass().getSuperclass().getName();
			// TextField
			if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) ((JTextField) l.get(i)).setEditable(false);
			// TextArea
			if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)) ((JTextArea) l.get(i)).setEditable(false);
			// Formatted TextField
			if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)) ((JFormattedTextField) l.get(i)).setEditable(false);
			// ComboBox
			if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2))
			{
				((JComboBox) l.get(i)).setEditable(false);
				((JComboBox) l.get(i)).setEnabled(false);
			}
			// CheckBox
			if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)) ((JCheckBox) l.get(i)).setEnabled(false);
			// RadioButton
			if ("javax.swing.JRadioButton".equalsIgnoreCase(sClassName1) || "javax.swing.JRadioButton".equalsIgnoreCase(sClassName2)) ((JRadioButton) l.get(i)).setEnabled(false);
			// DateChooser
			if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2)) ((JDateChooser) l.get(i)).setEnabled(false);
			// Button
			if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2)) ((JButton) l.get(i)).setVisible(false);
		}
	}

	/**
	 * Maps a widget name to its slot in sMasFields and to the field number used in dictionary ids.
	 * Every lookup in this frame goes through this one mapping for form 337.
	 */
	private int GetNumFieldByName(String sNameField)
	{
		return frameFunctions.GetNumFieldByName_337(sNameField);
	}

	/**
	 * Marks the labels for vehicle kind, brand, model and year, plus the trade date and rouble-sum
	 * labels of the trade panel, as required and underlines them. addPanelTrade must already exist
	 * when this runs.
	 */
	private void InitLabelsFont()
	{
		frameFunctions.SetCheckInitRequared(lblNewLabel);
		frameFunctions.SetFontUnderline(lblNewLabel);
		frameFunctions.SetCheckInitRequared(lblNewLabel_Marka);
		frameFunctions.SetFontUnderline(lblNewLabel_Marka);
		frameFunctions.SetCheckInitRequared(lblNewLabel_Model);
		frameFunctions.SetFontUnderline(lblNewLabel_Model);
		frameFunctions.SetCheckInitRequared(lblNewLabel_2);
		frameFunctions.SetFontUnderline(lblNewLabel_2);
		frameFunctions.SetCheckInitRequared(addPanelTrade.lblDateTrade);
		frameFunctions.SetFontUnderline(addPanelTrade.lblDateTrade);
		frameFunctions.SetCheckInitRequared(addPanelTrade.lblSummaTradeRub);
		frameFunctions.SetFontUnderline(addPanelTrade.lblSummaTradeRub);
	}

	/**
	 * Returns true when the vehicle-kind dictionary holds at least one entry with code sVnKod
	 * whose prim, trimmed and upper-cased, equals the literal in the query. A null or empty sVnKod
	 * returns false without querying. On SQLException the error is logged under KDL_337_001 and
	 * false is returned.
	 */
	private boolean SetEnableDef(String sVnKod)
	{
		boolean bEnabled = false;
		if (!"".equals(sVnKod) && sVnKod != null)
		{
			try
			{
				pSQLtmp = DBConn.prepareStatement("Select count(*) cnt From Dic Where idCls = ? and VnKod = ? and UPPER(TRIM(prim)) = 'УТОЧНЕНИЕ'");
				// The dictionary id is derived from the form code and the field number of
				// cmbVidTS. It is the same id the constructor uses to fill that combo.
				pSQLtmp.setString(1, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidTS")));
				pSQLtmp.setString(2, sVnKod);
				rsTmp = pSQLtmp.executeQuery();
				// count(*) always yields exactly one row, so bEnabled is true for any count of one
				// or more.
				if (rsTmp.next()) bEnabled = (rsTmp.getInt("cnt") > 0);
				rsTmp.close();
				pSQLtmp.close();
			} catch (SQLException e)
			{
				Service.WriteLog("KDL_" + sShifr + "_001", "fr" + sShifr, e.getMessage());
				e.printStackTrace();
			}
		}
		return bEnabled;
	}

	/**
	 * Copies the current widget values into sMasFields. Run it before any read of the array,
	 * because validation and saving use only this snapshot. Null combo selections and null dates
	 * become empty strings, and checkboxes become "1" or "0".
	 */
	private void InitMas()
	{
		// Combox - ComboBox
		if (cmbVidTS.getSelectedItem() != null)
			sMasFields[GetNumFieldByName("cmbVidTS")] = cmbVidTS.getSelectedItem().toString();
		else
			sMasFields[GetNumFieldByName("cmbVidTS")] = "";
		// Namefield - TextArea
		sMasFields[GetNumFieldByName("textAreaNameTS")] = textAreaNameTS.getText();
		// Godfield - JFormattedTextField
		sMasFields[GetNumFieldByName("ftfGodTS")] = ftfGodTS.getText();

		// Share values are taken from the share sub-panel only when an ownership kind is chosen
		// and its dictionary code is "22". Any other kind, or no kind at all, blanks ftfDolya,
		// ftfX and ftfY, so share values left in hidden widgets are not saved.
		if (addPanelOwn.cmbVidSobstv.getSelectedItem() != null && !"".equals(addPanelOwn.cmbVidSobstv.getSelectedItem().toString()))
		{
			sMasFields[GetNumFieldByName("cmbVidSobstv")] = addPanelOwn.cmbVidSobstv.getSelectedItem().toString();
			String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sMasFields[frameFunctions.GetNumFieldByName_337("cmbVidSobstv")], DBfunctions.ShifrNumDIC("337", frameFunctions.GetNumFieldByName_337("cmbVidSobstv")));
			if ("22".equals(sVnCode))
			{
				// GetProcParts is called before sProc, sPart1 and sPart2 are read. Those three
				// values are copied as they are into the percentage and the two fraction slots.
				addPanelOwn.addPanelDolya.GetProcParts();
				sMasFields[GetNumFieldByName("ftfDolya")] = addPanelOwn.addPanelDolya.sProc;
				sMasFields[GetNumFieldByName("ftfX")] = addPanelOwn.addPanelDolya.sPart1;
				sMasFields[GetNumFieldByName("ftfY")] = addPanelOwn.addPanelDolya.sPart2;
			} else
			{
				sMasFields[GetNumFieldByName("ftfDolya")] = "";
				sMasFields[GetNumFieldByName("ftfX")] = "";
				sMasFields[GetNumFieldByName("ftfY")] = "";
			}
		} else
		{
			// With no ownership kind selected, the kind and all three share slots become empty
			// strings. This way every slot the saver reads has a value.
			sMasFields[GetNumFieldByName("cmbVidSobstv")] = "";
			sMasFields[GetNumFieldByName("ftfDolya")] = "";
			sMasFields[GetNumFieldByName("ftfX")] = "";
			sMasFields[GetNumFieldByName("ftfY")] = "";
		}

		// def combox - ComboBox
		if (cmbDefVidTS.getSelectedItem() != null)
			sMasFields[GetNumFieldByName("cmbDefVidTS")] = cmbDefVidTS.getSelectedItem().toString();
		else
			sMasFields[GetNumFieldByName("cmbDefVidTS")] = "";
		// defNameVid - TextArea
		sMasFields[GetNumFieldByName("textAreaDefVidTS")] = textAreaDefVidTS.getText();
		// ModelName - TextField
		sMasFields[GetNumFieldByName("textFieldDefNameTS")] = textFieldDefNameTS.getText();
		// summaTrade - JFormattedTextField
		sMasFields[GetNumFieldByName("ftfSumTrade")] = addPanelTrade.ftfSumTrade.getText().replaceAll("\\s+", "");
		// valuta - ComboBox
		if (addPanelTrade.cmbValutaTrade.getSelectedItem() != null)
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = addPanelTrade.cmbValutaTrade.getSelectedItem().toString();
		else
			sMasFields[GetNumFieldByName("cmbValutaTrade")] = "";
		// dateTrade - DateChooser
		if (addPanelTrade.dateChooserTrade.getDate() == null)
			sMasFields[GetNumFieldByName("dateChooserTrade")] = "";
		else sMasFields[GetNumFieldByName("dateChooserTrade")] = formatDate.format(addPanelTrade.dateChooserTrade.getDate());
		// incTrade
		sMasFields[GetNumFieldByName("textAreaIncTrade")] = addPanelTrade.textAreaIncTrade.getText();
		// def incTrade
		sMasFields[GetNumFieldByName("textAreaDefIncTrade")] = addPanelTrade.textAreaDefIncTrade.getText();
		// summaTRade (RUB)
		sMasFields[GetNumFieldByName("ftfSumTradeRub")] = addPanelTrade.ftfSumTradeRub.getText().replaceAll("\\s+", "");
		// summaYears
		sMasFields[GetNumFieldByName("ftfSummYears")] = addPanelTrade.ftfSummYears.getText().replaceAll("\\s+", "");
		// FZ67
		if (addPanelSign.chckbxFZ67.isSelected())
			sMasFields[GetNumFieldByName("chckbxFZ67")] = "1";
		else sMasFields[GetNumFieldByName("chckbxFZ67")] = "0";
		// NotRF
		if (addPanelSign.chckbxNotRF.isSelected())
			sMasFields[GetNumFieldByName("chckbxNotRF")] = "1";
		else sMasFields[GetNumFieldByName("chckbxNotRF")] = "0";
		// Trade
		if (addPanelSign.chckbxTrade.isSelected())
			sMasFields[GetNumFieldByName("chckbxTrade")] = "1";
		else sMasFields[GetNumFieldByName("chckbxTrade")] = "0";
		// Prim
		sMasFields[GetNumFieldByName("textAreaPrim")] = textAreaPrim.getText();
		// Trade data only counts when NotRF or Trade is ticked. With both off, all seven trade
		// slots are blanked after being read, so values in the disabled trade tab are neither
		// validated nor saved.
		if (!"1".equals(sMasFields[GetNumFieldByName("chckbxNotRF")]) && !"1".equals(sMasFields[GetNumFieldByName("chckbxTrade")]))
		{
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
	 * Loads the row with ID sId into the widgets, snapshots it with InitMas, then fills the owner
	 * table. If no row matches, the first getString after rs.next() throws SQLException. That
	 * error is logged as KDL_337_002 and loading stops at that point.
	 */
	private void fillFrame()
	{
		try
		{
			// Reads from T_DI_332 by ID. The columns listed here are the ones the OK handler
			// writes back, plus SHIFRREALTY.
			PreparedStatement pSQL = DBConn.prepareStatement("Select SHIFRREALTY, VIDNEDV, NAMEREALTY, GODTS, VIDSOBSTV, PARTOWN,PART1,PART2,VIDZEMUCH,DEFVIDNEDV,DEFNAMEREALTY,IDSTATE, SUBJCODE, NEKONFADR,KONFADR,SUMMATRADE,VALUTATRADE, DATETRADE, INCTRADE, DEFINCTRADE, SUMMATRADERUB, SUMMAYEARS, PRFZ67, PRNOTRF, PRTRADE, PRIM From T_DI_332 Where ID=?");
			pSQL.setString(1, sId);
			ResultSet rs = pSQL.executeQuery();
			rs.next();

			// VIDNEDV is set before VIDZEMUCH and DEFVIDNEDV. Selecting it fires the cmbVidTS
			// listener, which may clear and disable the refinement fields; setting the refinement
			// values afterwards keeps the listener from wiping the loaded ones.
			cmbVidTS.setSelectedItem(rs.getString("VIDNEDV"));
			textAreaNameTS.setText(rs.getString("NAMEREALTY"));
			cmbDefVidTS.setSelectedItem(rs.getString("VIDZEMUCH"));
			textAreaDefVidTS.setText(rs.getString("DEFVIDNEDV"));
			textFieldDefNameTS.setText(rs.getString("DEFNAMEREALTY"));
			// GODTS is converted through DecimalToStr only when the column is non-empty, so a NULL
			// year leaves the field blank.
			if (!"".equals(rs.getString("GODTS")) && rs.getString("GODTS") != null)
				ftfGodTS.setText(DBfunctions.DecimalToStr(rs.getDouble("GODTS")));
			addPanelOwn.cmbVidSobstv.setSelectedItem(rs.getString("VIDSOBSTV"));
			// A percentage in PARTOWN takes priority and selects the percent radio button.
			// Otherwise PART1 and PART2 must both be present, and they are shown as a fraction: 1
			// and 3 give "1/3".
			if (!"".equals(rs.getString("PARTOWN")) && rs.getString("PARTOWN") != null)
			{
				addPanelOwn.addPanelDolya.rdbtnProc.setSelected(true);
				addPanelOwn.addPanelDolya.ftfDolya.setText(DBfunctions.DecimalToStr(rs.getDouble("PARTOWN")));
			} else if (!"".equals(rs.getString("PART1")) && rs.getString("PART1") != null && (!"".equals(rs.getString("PART2")) && rs.getString("PART2") != null))
			{
				addPanelOwn.addPanelDolya.rdbtnPart.setSelected(true);
				addPanelOwn.addPanelDolya.ftfDolya.setText(rs.getString("PART1") + "/" + rs.getString("PART2"));
			}
			// An IDSTATE of "643" ticks the RF checkbox; any other value, NULL included, clears
			// it. The country name shown is looked up from the same id.
			if ("643".equals(rs.getString("IDSTATE")))
			{
				addPanelAdr.chckbxRF.setSelected(true);
			} else
				addPanelAdr.chckbxRF.setSelected(false);
			addPanelAdr.textFieldCountry.setText(new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
			addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
			addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
			addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));
			// ChangePanel is called once all address fields and the RF checkbox hold the loaded
			// values.
			addPanelAdr.ChangePanel();

			// Amounts are read as BigDecimal and formatted by BigDecimalToStr, and only when the
			// column text is non-empty. A NULL amount leaves its field blank.
			if (!"".equals(rs.getString("SUMMATRADE")) && rs.getString("SUMMATRADE") != null)
				addPanelTrade.ftfSumTrade.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADE")));
			addPanelTrade.cmbValutaTrade.setSelectedItem(rs.getString("VALUTATRADE"));
			// A NULL trade date leaves the date chooser unset, and InitMas then stores an empty
			// string for it.
			if (rs.getDate("DATETRADE") != null) addPanelTrade.dateChooserTrade.setDate(rs.getDate("DATETRADE"));
			addPanelTrade.textAreaIncTrade.setText(rs.getString("INCTRADE"));
			addPanelTrade.textAreaDefIncTrade.setText(rs.getString("DEFINCTRADE"));
			if (!"".equals(rs.getString("SUMMATRADERUB")) && rs.getString("SUMMATRADERUB") != null)
				addPanelTrade.ftfSumTradeRub.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMATRADERUB")));
			if (!"".equals(rs.getString("SUMMAYEARS")) && rs.getString("SUMMAYEARS") != null)
				addPanelTrade.ftfSummYears.setText(DBfunctions.BigDecimalToStr(rs.getBigDecimal("SUMMAYEARS")));
			// Each sign flag is ticked only when its column holds "1". Any other value, NULL
			// included, unticks it.
			if ("1".equals(rs.getString("PRFZ67")))
				addPanelSign.chckbxFZ67.setSelected(true);
			else addPanelSign.chckbxFZ67.setSelected(false);
			if ("1".equals(rs.getString("PRNOTRF")))
				addPanelSign.chckbxNotRF.setSelected(true);
			else addPanelSign.chckbxNotRF.setSelected(false);
			if ("1".equals(rs.getString("PRTRADE")))
				addPanelSign.chckbxTrade.setSelected(true);
			else addPanelSign.chckbxTrade.setSelected(false);
			textAreaPrim.setText(rs.getString("PRIM"));
			// InitMas runs here, after every widget is set, so sMasFields matches the loaded
			// record before the user changes anything.
			InitMas();
			rs.close();
			pSQL.close();

			// Собственники
			if (addPanelOwn.panel.isVisible())
			{
				// Owner rows are loaded only while the ownership panel's inner panel is visible.
				// They are read in NUMPP order and filtered on SHIFRSVED '1', the same marker the
				// OK handler writes.
				pSQL = DBConn.prepareStatement("Select IDDETAIL, PRYURINC, FAM,IMIA,OTCH,NAMEOWN, IDSTATE, SUBJCODE, NEKONFADR,KONFADR From T_DI_332DETAIL Where IDSHIFRDI = ? and SHIFRSVED = '1' Order by NUMPP");
				pSQL.setString(1, sId);
				rs = pSQL.executeQuery();
				while (rs.next())
				{
					boolean bPhiz;
					// bPhiz is false only when PRYURINC is "1"; any other value, NULL included,
					// gives true.
					if ("1".equals(rs.getString("PRYURINC")))
						bPhiz = false;
					else bPhiz = true;

					// The stored country id is turned back into a name for display. The OK handler
					// converts that name to an id again when saving.
					String sCountry = new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE"));
					String sSVL = addPanelOwn.GetSvlConcat(bPhiz, rs.getString("FAM"), rs.getString("IMIA"), rs.getString("OTCH"), rs.getString("NAMEOWN"), sCountry, rs.getString("SUBJCODE"), rs.getString("NEKONFADR"), rs.getString("KONFADR"));

					// Row layout: 0 detail id, 1 position in the result set, 2 summary text, 3
					// PRYURINC, 4 owner name, 5-7 name parts, 8 country name, 9 subject code,
					// 10-11 addresses. The OK handler reads these same column indexes from
					// tableSvl. A NULL OTCH is stored as an empty string.
					addPanelOwn.tm.addRow(new Object[] { new String(rs.getString("IDDETAIL")), // 0
							rs.getRow(),// 1
							new String(sSVL), // 2 sSvl
							new String(rs.getString("PRYURINC")), // 3 sPRYURINC
							new String(rs.getString("NAMEOWN")), // 4 sNAMEOWN
							new String(rs.getString("FAM")), // 5 sFam
							new String(rs.getString("IMIA")), // 6 sImia
							new String(rs.getString("OTCH") == null ? "" : rs.getString("OTCH")), // 7 sOtch
							new String(sCountry), // 8 sCountry
							new String(rs.getString("SUBJCODE")), // 9 sSubjcode
							new String(rs.getString("NEKONFADR")), // 10 sNekonfadr
							new String(rs.getString("KONFADR")) // 11 sKonfAdr
					});
				}
				rs.close();
				pSQL.close();
			}
		} catch (SQLException e)
		{
			Service.WriteLog("KDL_" + sShifr + "_002", "fr" + sShifr, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Re-applies the effects of the three sign checkboxes. Each checkbox listener calls it, and
	 * the constructor calls it once near its end. Tab indexes are looked up with
	 * getComponentZOrder on every call, so they stay correct after the ownership tab is removed.
	 */
	private void ChckBxChange()
	{
		// With NotRF and Trade both off, the RF checkbox is enabled, the trade tab is disabled and
		// the note tab is selected, so the disabled trade tab is not left showing.
		if (!addPanelSign.chckbxNotRF.isSelected() && !addPanelSign.chckbxTrade.isSelected())
		{
			addPanelAdr.chckbxRF.setEnabled(true);

			tabbedPane.setSelectedIndex(tabbedPane.getComponentZOrder(panel_Prim));
			tabbedPane.setEnabledAt(tabbedPane.getComponentZOrder(panelTrade), false);
		} else
		{
			tabbedPane.setEnabledAt(tabbedPane.getComponentZOrder(panelTrade), true);
			// NotRF forces the RF checkbox off and disabled. The warning dialog appears only when
			// the subject code field is non-empty.
			if (addPanelSign.chckbxNotRF.isSelected())
			{
				if (!"".equals(addPanelAdr.textFieldSubjRF.getText()) && addPanelAdr.textFieldSubjRF.getText() != null)
				{
					Object options[] = { "OK" };
					JOptionPane.showOptionDialog(this, "Будет автоматически изменен признак нахождения имущества на территоррии РФ.", "Внимание", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				}

				addPanelAdr.chckbxRF.setSelected(false);
				addPanelAdr.chckbxRF.setEnabled(false);
			} else
			{
				// With only Trade ticked, the RF checkbox is enabled again, but its ticked state
				// is left as it was.
				addPanelAdr.chckbxRF.setEnabled(true);
			}
		}
		// Ticking FZ67 marks the year, model, brand, subject code, country and non-confidential
		// address labels as required; unticking removes those marks. The constructor calls this
		// after InitLabelsFont, so FZ67 also decides the final marks on year, model and brand.
		if (addPanelSign.chckbxFZ67.isSelected())
		{
			frameFunctions.SetCheckInitRequared(lblNewLabel_2);
			frameFunctions.SetFontUnderline(lblNewLabel_2);
			frameFunctions.SetCheckInitRequared(lblNewLabel_Model);
			frameFunctions.SetFontUnderline(lblNewLabel_Model);
			frameFunctions.SetCheckInitRequared(lblNewLabel_Marka);
			frameFunctions.SetFontUnderline(lblNewLabel_Marka);
			frameFunctions.SetCheckInitRequared(addPanelAdr.lblSubjRF);
			frameFunctions.SetFontUnderline(addPanelAdr.lblSubjRF);
			frameFunctions.SetCheckInitRequared(addPanelAdr.lblCountry);
			frameFunctions.SetFontUnderline(addPanelAdr.lblCountry);
			frameFunctions.SetCheckInitRequared(addPanelAdr.lblNekonfAdr);
			frameFunctions.SetFontUnderline(addPanelAdr.lblNekonfAdr);
		} else
		{
			frameFunctions.SetUnCheckControl(lblNewLabel_2);
			frameFunctions.SetFontCleanUnderline(lblNewLabel_2);
			frameFunctions.SetUnCheckControl(lblNewLabel_Model);
			frameFunctions.SetFontCleanUnderline(lblNewLabel_Model);
			frameFunctions.SetUnCheckControl(lblNewLabel_Marka);
			frameFunctions.SetFontCleanUnderline(lblNewLabel_Marka);
			frameFunctions.SetUnCheckControl(addPanelAdr.lblSubjRF);
			frameFunctions.SetFontCleanUnderline(addPanelAdr.lblSubjRF);
			frameFunctions.SetUnCheckControl(addPanelAdr.lblCountry);
			frameFunctions.SetFontCleanUnderline(addPanelAdr.lblCountry);
			frameFunctions.SetUnCheckControl(addPanelAdr.lblNekonfAdr);
			frameFunctions.SetFontCleanUnderline(addPanelAdr.lblNekonfAdr);
		}
	}

	/**
	 * Create the frame.
	 */
	public fr337(Connection DBConn_prm, String sIdDI_prm, String sID_prm, String sFIO, String sFIO_RO, String sUser_prm, String sMode)
	{
		// DBConn_prm serves every query and the commit or rollback. sIdDI_prm is the parent IDDI,
		// and sID_prm is the row to edit, empty for a new one. sFIO and sFIO_RO fill the header,
		// and sMode "VIEW" opens the frame read-only.
		setTitle("Транспортные средства");
		setIconImage(Toolkit.getDefaultToolkit().getImage(fr337.class.getResource("/dorleRo/images/pfr64.jpg")));
		DBConn = DBConn_prm;
		sID_DI = sIdDI_prm;
		sId = sID_prm;
		sUser = sUser_prm;

		// Escape anywhere in the window clicks Exit, which disposes the frame without saving.
		// btnExit is assigned further down and is only read when the key is pressed.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction()
		{
			private static final long serialVersionUID = 9163713956259398035L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				btnExit.doClick();
			}
		});

		// Shared by the TAB and Shift+TAB bindings of the text areas, so TAB moves focus instead
		// of inserting a tab character. The Shift modifier on the event chooses the direction.
		AbstractAction transferFocus = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
				{
					((Component) e.getSource()).transferFocusBackward();
				} else
				{
					((Component) e.getSource()).transferFocus();
				}
			}
		};

		// Bound to F1 near the end of the constructor. It clicks the help button.
		AbstractAction transferF1 = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				btnHelp.doClick();
			}
		};

		try
		{
			// Reads IDUNION and IDPERSONARO of the parent T_DI row, plus DISTRMODE from KD_CONFIG.
			// This has to come before the sub-panels are built, because they receive sIDUnion and
			// sIDPersonaRO. On failure those values stay null and the error is logged as
			// KDL_337_001.
			pSQLtmp = DBConn.prepareStatement("Select IDUNION, (Select DISTRMODE FROM KD_CONFIG) DISTRMODE, IDPERSONARO FROM T_DI where IDDI = ?");
			pSQLtmp.setString(1, sID_DI);
			rsTmp = pSQLtmp.executeQuery();
			rsTmp.next();
			sIDUnion = rsTmp.getString("IDUNION");
			sDistrMode = rsTmp.getString("DISTRMODE");
			sIDPersonaRO = rsTmp.getString("IDPERSONARO");
			rsTmp.close();
			pSQLtmp.close();
		} catch (SQLException e)
		{
			Service.WriteLog("KDL_" + sShifr + "_001", "fr" + sShifr, e.getMessage());
			e.printStackTrace();
		}

		// Closing the window disposes only this frame.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 748, 587);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// The content pane has four rows: header, sign panel, main fields and buttons. Only the
		// third row has a non-zero weight, so it takes all extra height.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[] { 0, 0 };
		gbl_contentPane.rowHeights = new int[] { 0, 44, 0, 0, 0 };
		gbl_contentPane.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_contentPane.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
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
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 31, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		// Header line for the candidate's name. Its text, font and alignment are set near the end
		// of the constructor, depending on whether a relative's name was passed.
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

		// Second header line for the relative's name. It is hidden when sFIO_RO is empty.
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

		// Holds the sign panel in a CardLayout with a single card.
		panel_Signs = new JPanel();
		panel_Signs.setFont(panel_Signs.getFont().deriveFont(panel_Signs.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_panel_Signs = new GridBagConstraints();
		gbc_panel_Signs.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Signs.fill = GridBagConstraints.BOTH;
		gbc_panel_Signs.gridx = 0;
		gbc_panel_Signs.gridy = 1;
		contentPane.add(panel_Signs, gbc_panel_Signs);
		panel_Signs.setLayout(new CardLayout(0, 0));

		// pnlSigns receives the form code and the relative's persona id. Each of its three
		// checkboxes is wired below to ChckBxChange.
		addPanelSign = new pnlSigns(DBConn, sIDUnion, sShifr, "", sIDPersonaRO);
		if (addPanelSign != null)
		{
			panel_Signs.add(addPanelSign, "pnlSign");
			addPanelSign.setSize(panel_Signs.getWidth(), panel_Signs.getHeight());
			addPanelSign.setVisible(true);
			addPanelSign.validate();

			addPanelSign.chckbxFZ67.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ChckBxChange();
				}
			});
			addPanelSign.chckbxNotRF.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ChckBxChange();
				}
			});
			addPanelSign.chckbxTrade.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ChckBxChange();
				}
			});

		} else System.out.println("Panel addPanelSign not created");
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 2;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 193, 232, 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 70, 0, 38, 0, 201, 0 };
		gbl_panel_1.columnWeights = new double[] { 0.0, 1.0, 1.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		// Holds the vehicle-kind combo in its first row and the refinement box in its second row.
		panel_VidTS = new JPanel();
		GridBagConstraints gbc_panel_VidTS = new GridBagConstraints();
		gbc_panel_VidTS.gridwidth = 3;
		gbc_panel_VidTS.insets = new Insets(0, 0, 5, 0);
		gbc_panel_VidTS.fill = GridBagConstraints.BOTH;
		gbc_panel_VidTS.gridx = 0;
		gbc_panel_VidTS.gridy = 0;
		panel_1.add(panel_VidTS, gbc_panel_VidTS);
		GridBagLayout gbl_panel_VidTS = new GridBagLayout();
		gbl_panel_VidTS.columnWidths = new int[] { 0, 281, 0 };
		gbl_panel_VidTS.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_VidTS.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_VidTS.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel_VidTS.setLayout(gbl_panel_VidTS);

		lblNewLabel = new JLabel("<html><center>Вид транспортного<br>средства:</center></html>");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_VidTS.add(lblNewLabel, gbc_lblNewLabel);
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

		cmbVidTS = new JComboBox();
		cmbVidTS.setPreferredSize(new Dimension(450, 20));
		cmbVidTS.setMinimumSize(new Dimension(450, 20));
		GridBagConstraints gbc_cmbVidTS = new GridBagConstraints();
		gbc_cmbVidTS.anchor = GridBagConstraints.WEST;
		gbc_cmbVidTS.insets = new Insets(0, 0, 5, 0);
		gbc_cmbVidTS.gridx = 1;
		gbc_cmbVidTS.gridy = 0;
		panel_VidTS.add(cmbVidTS, gbc_cmbVidTS);
		cmbVidTS.setBackground(Color.WHITE);
		cmbVidTS.setFont(cmbVidTS.getFont().deriveFont(cmbVidTS.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// Filled from the dictionary for the cmbVidTS field of form 337, then set to index -1 so
		// no kind is preselected. The listener is attached only afterwards, so this reset does not
		// run it.
		frameFunctions.FillComboBox(DBConn, cmbVidTS, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbVidTS")));
		cmbVidTS.setSelectedIndex(-1);
		ActionListener actionListenercmbVidTS = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Runs on every selection change, including the programmatic one from fillFrame,
				// and maps the selected text back to its dictionary code. The refinement fields
				// are enabled when that code equals the configured code from GetVnKod or when
				// SetEnableDef finds a flagged entry. Otherwise, and also for an empty or unknown
				// selection, the refinement text is cleared, the combo deselected and both are
				// disabled.
				String sTemp = (String) ((JComboBox) e.getSource()).getSelectedItem();
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC("337", GetNumFieldByName("cmbVidTS")));
				if (!"".equals(sVnCode) && sVnCode != null)
				{
					boolean bDef = SetEnableDef(sVnCode);
					if (sVnCode.equals(DBfunctions.GetVnKod("337", GetNumFieldByName("cmbVidTS"))) || bDef)
					{
						// Enabling restores editing and a white background. It keeps any
						// refinement text already entered.
						textAreaDefVidTS.setEditable(true);
						textAreaDefVidTS.setBackground(Color.WHITE);
						cmbDefVidTS.setEnabled(true);
					} else
					{
						textAreaDefVidTS.setEditable(false);
						textAreaDefVidTS.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefVidTS.setText("");
						cmbDefVidTS.setSelectedIndex(-1);
						cmbDefVidTS.setEnabled(false);
					}
				} else
				{
					textAreaDefVidTS.setEditable(false);
					textAreaDefVidTS.setBackground(frameFunctions.GetDisableColorDef());
					textAreaDefVidTS.setText("");
					cmbDefVidTS.setSelectedIndex(-1);
					cmbDefVidTS.setEnabled(false);
				}
			}
		};
		cmbVidTS.addActionListener(actionListenercmbVidTS);
		// Refinement box placed under the kind combo: the refinement combo in column 0, a strut in
		// column 1 and the free-text area in column 2.
		panel_DefVidTS = new JPanel();
		panel_DefVidTS.setFont(panel_DefVidTS.getFont().deriveFont(panel_DefVidTS.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		panel_DefVidTS.setBorder(new TitledBorder(null, "Уточнение вида транспортного средства", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.PLAIN, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_DefVidTS = new GridBagConstraints();
		gbc_panel_DefVidTS.gridwidth = 2;
		gbc_panel_DefVidTS.fill = GridBagConstraints.BOTH;
		gbc_panel_DefVidTS.gridx = 0;
		gbc_panel_DefVidTS.gridy = 1;
		panel_VidTS.add(panel_DefVidTS, gbc_panel_DefVidTS);
		GridBagLayout gbl_panel_DefVidTS = new GridBagLayout();
		gbl_panel_DefVidTS.columnWidths = new int[] { 265, 41, 0, 0 };
		gbl_panel_DefVidTS.rowHeights = new int[] { 36, 0 };
		gbl_panel_DefVidTS.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_DefVidTS.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_DefVidTS.setLayout(gbl_panel_DefVidTS);

		cmbDefVidTS = new JComboBox();
		cmbDefVidTS.setFont(cmbDefVidTS.getFont().deriveFont(cmbDefVidTS.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbDefVidTS.setBackground(Color.WHITE);
		GridBagConstraints gbc_cmbDefVidTS = new GridBagConstraints();
		gbc_cmbDefVidTS.insets = new Insets(0, 0, 0, 5);
		gbc_cmbDefVidTS.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbDefVidTS.gridx = 0;
		gbc_cmbDefVidTS.gridy = 0;
		panel_DefVidTS.add(cmbDefVidTS, gbc_cmbDefVidTS);
		// An empty item is appended after the dictionary entries so the refinement can be set back
		// to blank. Index -1 leaves nothing selected at start.
		frameFunctions.FillComboBox(DBConn, cmbDefVidTS, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbDefVidTS")));
		cmbDefVidTS.addItem("");
		cmbDefVidTS.setSelectedIndex(-1);

		horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.fill = GridBagConstraints.VERTICAL;
		gbc_horizontalStrut.insets = new Insets(0, 0, 0, 5);
		gbc_horizontalStrut.gridx = 1;
		gbc_horizontalStrut.gridy = 0;
		panel_DefVidTS.add(horizontalStrut, gbc_horizontalStrut);

		textAreaDefVidTS = new JTextArea();
		// Text length is limited by a DocumentSizeFilter with size argument 254. TAB and Shift+TAB
		// are rebound so they move focus out of this multi-line area.
		AbstractDocument pDocDefVidTS = (AbstractDocument) textAreaDefVidTS.getDocument();
		pDocDefVidTS.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefVidTS.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDefVidTS.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaDefVidTS.getActionMap().put("transferFocus", transferFocus);
		textAreaDefVidTS.getActionMap().put("BackTab", transferFocus);
		textAreaDefVidTS.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaDefVidTS.setPreferredSize(new Dimension(400, 32));
		textAreaDefVidTS.setMinimumSize(new Dimension(400, 32));
		textAreaDefVidTS.setWrapStyleWord(true);
		textAreaDefVidTS.setLineWrap(true);
		GridBagConstraints gbc_textAreaDefVidTS = new GridBagConstraints();
		gbc_textAreaDefVidTS.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefVidTS.gridx = 2;
		gbc_textAreaDefVidTS.gridy = 0;
		panel_DefVidTS.add(textAreaDefVidTS, gbc_textAreaDefVidTS);

		lblNewLabel_Marka = new JLabel("<html><center>Марка транспортного средства:</center></html>");
		lblNewLabel_Marka.setFont(lblNewLabel_Marka.getFont().deriveFont(lblNewLabel_Marka.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_Marka = new GridBagConstraints();
		gbc_lblNewLabel_Marka.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_Marka.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_Marka.gridx = 0;
		gbc_lblNewLabel_Marka.gridy = 1;
		panel_1.add(lblNewLabel_Marka, gbc_lblNewLabel_Marka);

		// Brand text area. It spans two columns, and its maximum height is capped at 32 pixels.
		textAreaNameTS = new JTextArea();
		AbstractDocument pDocNameTS = (AbstractDocument) textAreaNameTS.getDocument();
		textAreaNameTS.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaNameTS.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaNameTS.getActionMap().put("transferFocus", transferFocus);
		textAreaNameTS.getActionMap().put("BackTab", transferFocus);
		textAreaNameTS.setMaximumSize(new Dimension(Integer.MAX_VALUE, 32));
		textAreaNameTS.setPreferredSize(new Dimension(4, 32));
		textAreaNameTS.setMinimumSize(new Dimension(4, 32));
		textAreaNameTS.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaNameTS.setWrapStyleWord(true);
		textAreaNameTS.setLineWrap(true);
		GridBagConstraints gbc_textAreaNameTS = new GridBagConstraints();
		gbc_textAreaNameTS.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaNameTS.gridwidth = 2;
		gbc_textAreaNameTS.fill = GridBagConstraints.BOTH;
		gbc_textAreaNameTS.gridx = 1;
		gbc_textAreaNameTS.gridy = 1;
		panel_1.add(textAreaNameTS, gbc_textAreaNameTS);

		lblNewLabel_Model = new JLabel("<html><center>Модель транспортного средства:</center></html>");
		lblNewLabel_Model.setFont(lblNewLabel_Model.getFont().deriveFont(lblNewLabel_Model.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		lblNewLabel_Model.setPreferredSize(new Dimension(140, 40));
		lblNewLabel_Model.setMinimumSize(new Dimension(140, 40));
		GridBagConstraints gbc_lblNewLabel_Model = new GridBagConstraints();
		gbc_lblNewLabel_Model.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_Model.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_Model.gridx = 0;
		gbc_lblNewLabel_Model.gridy = 2;
		panel_1.add(lblNewLabel_Model, gbc_lblNewLabel_Model);
		// The brand area's size filter is installed here, after the model label, with the same 254
		// size argument as the other text areas.
		pDocNameTS.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

		// Model text field. Its value is saved as DEFNAMEREALTY and counts as a required field
		// when FZ67 is ticked.
		textFieldDefNameTS = new JTextField();
		GridBagConstraints gbc_textFieldDefNameTS = new GridBagConstraints();
		gbc_textFieldDefNameTS.gridwidth = 2;
		gbc_textFieldDefNameTS.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldDefNameTS.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldDefNameTS.gridx = 1;
		gbc_textFieldDefNameTS.gridy = 2;
		panel_1.add(textFieldDefNameTS, gbc_textFieldDefNameTS);
		textFieldDefNameTS.setColumns(10);

		lblNewLabel_2 = new JLabel("Год выпуска:");
		lblNewLabel_2.setFont(lblNewLabel_2.getFont().deriveFont(lblNewLabel_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 3;
		panel_1.add(lblNewLabel_2, gbc_lblNewLabel_2);

		// The format "####" has no grouping, so a year is shown as plain digits without a
		// separator.
		DecimalFormat dfPR = new DecimalFormat("####");
		// valueToString shows null or -1 as an empty field. stringToValue turns empty text into
		// null, so the year can be cleared even though invalid edits are otherwise rejected.
		nfPR = new NumberFormatter(dfPR)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String valueToString(Object value) throws ParseException
			{
				if ((value == null) || (((Integer) value).intValue() == -1))
				{
					return "";
				}
				return super.valueToString(value);
			}

			@Override
			public Object stringToValue(String text) throws ParseException
			{
				if ("".equals(text))
				{
					return null;
				}
				return super.stringToValue(text);
			}
		};
		// The accepted range runs from 1 to the current calendar year, taken from the system clock
		// when the frame is built. Since invalid edits are disallowed, a year above that bound
		// cannot be entered.
		nfPR.setMinimum(1);
		SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy");
		int nYear = Integer.parseInt(formatDateYear.format(new Date()));
		nfPR.setMaximum(nYear);
		nfPR.setValueClass(Integer.class);
		nfPR.setAllowsInvalid(false);

		ftfGodTS = new JFormattedTextField(nfPR);
		ftfGodTS.setMinimumSize(new Dimension(70, 20));
		ftfGodTS.setPreferredSize(new Dimension(70, 20));
		GridBagConstraints gbc_ftfGodTS = new GridBagConstraints();
		gbc_ftfGodTS.anchor = GridBagConstraints.WEST;
		gbc_ftfGodTS.insets = new Insets(0, 0, 5, 5);
		gbc_ftfGodTS.gridx = 1;
		gbc_ftfGodTS.gridy = 3;
		panel_1.add(ftfGodTS, gbc_ftfGodTS);

		// Tabs are added in the order ownership, expenses, note. Their component z-order follows
		// that order, and ChckBxChange uses it to find tab indexes.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 3;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 4;
		panel_1.add(tabbedPane, gbc_tabbedPane);

		panel_Sobstv = new JPanel();
		tabbedPane.addTab("Вид собственности", null, panel_Sobstv, null);
		GridBagLayout gbl_panel_Sobstv = new GridBagLayout();
		gbl_panel_Sobstv.columnWidths = new int[] { 0, 0 };
		gbl_panel_Sobstv.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_Sobstv.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_Sobstv.rowWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
		panel_Sobstv.setLayout(gbl_panel_Sobstv);

		JPanel panel_Own = new JPanel();
		GridBagConstraints gbc_panel_Own = new GridBagConstraints();
		gbc_panel_Own.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Own.fill = GridBagConstraints.BOTH;
		gbc_panel_Own.gridx = 0;
		gbc_panel_Own.gridy = 0;
		panel_Sobstv.add(panel_Own, gbc_panel_Own);
		panel_Own.setLayout(new CardLayout(0, 0));

		// pnlOwn_new supplies the ownership combo, the share sub-panel and the owner table used by
		// InitMas, fillFrame and the OK handler. Its addPanelDolyaEx part is hidden here.
		addPanelOwn = new pnlOwn_new(DBConn, sIDUnion, sShifr);
		if (addPanelOwn != null)
		{
			panel_Own.add(addPanelOwn, "pnlOwn");
			addPanelOwn.setSize(panel_Own.getWidth(), panel_Own.getHeight());
			addPanelOwn.setVisible(true);
			addPanelOwn.validate();
			addPanelOwn.addPanelDolyaEx.setVisible(false);
		} else System.out.println("Panel pnlOwn not created");

		// ------------------------------------- Panel Address --------------------
		JPanel panel_Adr = new JPanel();
		// The address panel sits in the ownership tab but starts hidden. fillFrame still fills its
		// fields.
		panel_Adr.setVisible(false);
		panel_Adr.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Адрес", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_Adr = new GridBagConstraints();
		gbc_panel_Adr.fill = GridBagConstraints.BOTH;
		gbc_panel_Adr.gridx = 0;
		gbc_panel_Adr.gridy = 1;
		panel_Sobstv.add(panel_Adr, gbc_panel_Adr);
		panel_Adr.setLayout(new CardLayout(0, 0));

		addPanelAdr = new pnlAddress(DBConn, sIDUnion, null);
		if (addPanelAdr != null)
		{
			panel_Adr.add(addPanelAdr, "pnlAddress");
			addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();
			AbstractDocument pDocSubjRF = (AbstractDocument) addPanelAdr.textFieldSubjRF.getDocument();
			// The subject code field gets a DocumentSizeFilter with size argument 2, while the two
			// address areas get 254.
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
			AbstractDocument pDocNekonfAdr = (AbstractDocument) addPanelAdr.textAreaNekonfAdr.getDocument();
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			AbstractDocument pDocKonfAdr = (AbstractDocument) addPanelAdr.textAreaKonfAdr.getDocument();
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

		} else System.out.println("Panel pnlAddress not created");

		// ------------------------------------- Panel Trade --------------------

		panelTrade = new JPanel();
		tabbedPane.addTab("Сведения о расходах", null, panelTrade, null);
		panelTrade.setLayout(new CardLayout(0, 0));

		// pnlTrade receives the parent IDDI as well as the union id and form code. Its currency
		// combo is filled later in the constructor.
		addPanelTrade = new pnlTrade(DBConn, sID_DI, sIDUnion, sShifr);
		if (addPanelTrade != null)
		{
			panelTrade.add(addPanelTrade, "pnlTrade");
			addPanelTrade.setSize(panelTrade.getWidth(), panelTrade.getHeight());
			addPanelTrade.setVisible(true);
			addPanelTrade.validate();
		} else System.out.println("Panel pnlTrade not created");

		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 3;
		contentPane.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Save flow: snapshot with InitMas, require at least one sign, run
				// ControlShifrFields, optionally confirm a missing brand, model or year, then
				// insert or update and commit. Each step runs only while bContinue is still true.
				boolean bContinue = true;
				String sErrMessage = "";
				// Заполняем целевой массив значениями со всех полей для дальнейшей обработки
				InitMas();
				// The ownership kind's dictionary code is computed once here. Later, only the
				// value "21" decides whether owner rows are written.
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sMasFields[frameFunctions.GetNumFieldByName_337("cmbVidSobstv")], DBfunctions.ShifrNumDIC("337", frameFunctions.GetNumFieldByName_337("cmbVidSobstv")));
				// At least one of FZ67, NotRF and Trade must be ticked. Otherwise a dialog is
				// shown and nothing is saved.
				if (!"1".equals(sMasFields[GetNumFieldByName("chckbxFZ67")]) && !"1".equals(sMasFields[GetNumFieldByName("chckbxNotRF")]) && !"1".equals(sMasFields[GetNumFieldByName("chckbxTrade")]))
				{
					Object options[] = { "OK" };
					JOptionPane.showOptionDialog(fr337.this, "Необходимо выставить признак, в соответствии с какой формой \n" + "вводятся сведения о недвижимом имуществе.", "Внимание", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					bContinue = false;
				}
				if (bContinue)
				{
					// ControlShifrFields checks the snapshot against the rules for form 337. An
					// empty result means no errors; any other text is shown to the user and stops
					// the save.
					sErrMessage = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true);
					if (!"".equals(sErrMessage))
					{
						Object options[] = { "OK" };
						JOptionPane.showOptionDialog(fr337.this, "Обнаружены ошибки заполнения сведений о транспортных средствах:\n" + sErrMessage + ".", "Внимание", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						bContinue = false;
					}
				}

				// These soft checks apply only when NotRF or Trade is ticked. They warn rather
				// than block, letting the user choose whether to continue.
				if (bContinue && ("1".equals(sMasFields[GetNumFieldByName("chckbxNotRF")]) || "1".equals(sMasFields[GetNumFieldByName("chckbxTrade")])))
				{
					// Проверка полей ////////////////////////////////////////////////////////////////////////
					String sExtErrMessage = "";
					// The else belongs to the inner if. Each missing value either appends its
					// message after ";\n" or starts the message when it is still empty. With brand
					// and year empty, the result is the brand message, ";\n", then the year
					// message.
					if ("".equals(sMasFields[GetNumFieldByName("textAreaNameTS")]) || sMasFields[GetNumFieldByName("textAreaNameTS")] == null) if (!"".equals(sExtErrMessage) && sExtErrMessage != null)
						sExtErrMessage += ";\n" + "Поле Марка транспортного средства не заполнено";
					else sExtErrMessage = "Поле Марка транспортного средства не заполнено";
					if ("".equals(sMasFields[GetNumFieldByName("textFieldDefNameTS")]) || sMasFields[GetNumFieldByName("textFieldDefNameTS")] == null) if (!"".equals(sExtErrMessage) && sExtErrMessage != null)
						sExtErrMessage += ";\n" + "Поле Модель транспортного средства не заполнено";
					else sExtErrMessage = "Поле Модель транспортного средства не заполнено";
					if ("".equals(sMasFields[GetNumFieldByName("ftfGodTS")]) || sMasFields[GetNumFieldByName("ftfGodTS")] == null) if (!"".equals(sExtErrMessage) && sExtErrMessage != null)
						sExtErrMessage += ";\n" + "Поле Год выпуска транспортного средства не заполнено";
					else sExtErrMessage = "Поле Год выпуска транспортного средства не заполнено";
					if (!"".equals(sExtErrMessage) && sExtErrMessage != null)
					{
						Object options[] = { "Да", "Нет", "Отменить" };
						// Only the first option (index 0) continues. The other two options, or
						// closing the dialog (-1), stop the save with nothing written.
						int n = JOptionPane.showOptionDialog(fr337.this, sExtErrMessage + ".\n\n" + "Продолжить сохранение?", "Внимание", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						if (n != 0) bContinue = false;
					}
				}
				if (bContinue)
				{
					PreparedStatement pstSQL1 = null;
					try
					{
						int nNumPP = 1;
						// For a new record, NUMPP is one more than the largest NUMPP under the
						// same IDDI. Existing values 1, 2 and 4 give 5, and with no rows nvl turns
						// NULL into 0, giving 1.
						if ("".equals(sId) || sId == null)
						{
							PreparedStatement SQLtmp = DBConn.prepareStatement("(select nvl((select max(numpp) from T_DI_332 where IDDI=?), 0)+1 from dual)");
							SQLtmp.setString(1, sID_DI);
							ResultSet rs1 = SQLtmp.executeQuery();
							rs1.next();
							nNumPP = rs1.getInt(1);
							rs1.close();
							SQLtmp.close();
							// The new ID is one more than the largest ID in the whole table, not
							// per IDDI. An empty table gives 1.
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_DI_332), 0)+1 from dual)");
							rs1 = SQLtmp.executeQuery();
							rs1.next();
							sId_ADD = rs1.getString(1);
							rs1.close();
							SQLtmp.close();

							// The column order here fixes the order of the setters below. There
							// are 30 placeholders: the first four (ID, IDDI, NUMPP, SHIFRREALTY)
							// are set only for inserts, DATETRADE is parsed from dd.MM.yyyy text
							// and DATE_ADD comes from CURRENT_TIMESTAMP.
							pstSQL1 = DBConn.prepareStatement("Insert Into T_DI_332 " + "(ID, IDDI, NUMPP, " + "SHIFRREALTY, VIDNEDV, NAMEREALTY, GODTS," + "VIDSOBSTV, PARTOWN,PART1,PART2," + "VIDZEMUCH,DEFVIDNEDV,DEFNAMEREALTY," +

							"IDSTATE, SUBJCODE, NEKONFADR,KONFADR," +

							"SUMMATRADE,VALUTATRADE, DATETRADE," +

							"INCTRADE, DEFINCTRADE, SUMMATRADERUB, SUMMAYEARS, PRFZ67, PRNOTRF, PRTRADE, PRIM, DATE_ADD, USER_ADD )" + "values" + " (?,?,?,?,?,?,?," + " ?,?,?,?,?,?,?," + " ?,?,?,?," +

							" ?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,?,?,?,?,?, ?, CURRENT_TIMESTAMP, ?)");
						} else
						{
							// For an edit, the existing owner rows are deleted first. They are
							// re-inserted from the table only when the ownership code is "21", so
							// with any other code the record ends up with no owner rows.
							pstSQL1 = DBConn.prepareStatement("Delete From T_DI_332DETAIL Where IDSHIFRDI = ?");
							pstSQL1.setString(1, sId);
							pstSQL1.executeUpdate();
							pstSQL1.close();
							// The update has 27 placeholders: the same 25 field values as the
							// insert, then USER_EDIT, then the ID for the WHERE clause, which is
							// bound last.
							pstSQL1 = DBConn.prepareStatement("Update T_DI_332 Set " + "VIDNEDV = ?, NAMEREALTY = ?, GODTS = ?," + "VIDSOBSTV = ?, PARTOWN = ?,PART1 = ?,PART2 = ?," + "VIDZEMUCH = ?,DEFVIDNEDV = ?,DEFNAMEREALTY = ?," +

							"IDSTATE = ?, SUBJCODE = ?, NEKONFADR = ?,KONFADR = ?," +

							"SUMMATRADE = ?,VALUTATRADE = ?, DATETRADE = PARSEDATETIME(?,'dd.MM.yyyy')," + "INCTRADE = ?, DEFINCTRADE = ?, SUMMATRADERUB = ?, SUMMAYEARS = ?, PRFZ67 = ?, PRNOTRF = ?, PRTRADE  = ?, PRIM = ?, DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? Where ID=?");
						}

						// nParamIndex advances with each setter. The 25 shared setters therefore
						// follow the four insert-only ones for an insert, and start at index 1 for
						// an update. Adding a column means changing both statements and this
						// sequence together.
						int nParamIndex = 1;
						if ("".equals(sId) || sId == null)
						{
							pstSQL1.setString(nParamIndex++, sId_ADD);
							pstSQL1.setString(nParamIndex++, sID_DI);
							pstSQL1.setInt(nParamIndex++, nNumPP);
							pstSQL1.setString(nParamIndex++, sShifr);
						}
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("cmbVidTS")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textAreaNameTS")]);

						// An empty year, share value, amount or date is bound as NULL rather than
						// as an empty string. Plain text slots are bound as they are, empty
						// strings included.
						if (!"".equals(sMasFields[GetNumFieldByName("ftfGodTS")]) && sMasFields[GetNumFieldByName("ftfGodTS")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("ftfGodTS")]);
						else pstSQL1.setString(nParamIndex++, null);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("cmbVidSobstv")]);
						if (!"".equals(sMasFields[GetNumFieldByName("ftfDolya")]) && sMasFields[GetNumFieldByName("ftfDolya")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("ftfDolya")]);
						else pstSQL1.setString(nParamIndex++, null);
						if (!"".equals(sMasFields[GetNumFieldByName("ftfX")]) && sMasFields[GetNumFieldByName("ftfX")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("ftfX")]);
						else pstSQL1.setString(nParamIndex++, null);
						if (!"".equals(sMasFields[GetNumFieldByName("ftfY")]) && sMasFields[GetNumFieldByName("ftfY")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("ftfY")]);
						else pstSQL1.setString(nParamIndex++, null);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("cmbDefVidTS")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textAreaDefVidTS")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textFieldDefNameTS")]);

						// The country name is converted back to an id with GetIdStateFromName. An
						// empty or null slot binds NULL.
						if (!"".equals(sMasFields[GetNumFieldByName("textFieldCountry")]) && sMasFields[GetNumFieldByName("textFieldCountry")] != null)
							pstSQL1.setString(nParamIndex++, DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")]));
						else pstSQL1.setString(nParamIndex++, null);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textFieldSubjRF")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textAreaNekonfAdr")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textAreaKonfAdr")]);
						if (!"".equals(sMasFields[GetNumFieldByName("ftfSumTrade")]) && sMasFields[GetNumFieldByName("ftfSumTrade")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("ftfSumTrade")]);
						else pstSQL1.setString(nParamIndex++, null);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("cmbValutaTrade")]);
						if (!"".equals(sMasFields[GetNumFieldByName("dateChooserTrade")]) && sMasFields[GetNumFieldByName("dateChooserTrade")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("dateChooserTrade")]);
						else pstSQL1.setString(nParamIndex++, null);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textAreaIncTrade")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textAreaDefIncTrade")]);
						if (!"".equals(sMasFields[GetNumFieldByName("ftfSumTradeRub")]) && sMasFields[GetNumFieldByName("ftfSumTradeRub")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("ftfSumTradeRub")]);
						else pstSQL1.setString(nParamIndex++, null);
						if (!"".equals(sMasFields[GetNumFieldByName("ftfSummYears")]) && sMasFields[GetNumFieldByName("ftfSummYears")] != null)
							pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("ftfSummYears")]);
						else pstSQL1.setString(nParamIndex++, null);
						// The three sign flags are bound as the "1"/"0" strings produced by
						// InitMas.
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("chckbxFZ67")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("chckbxNotRF")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("chckbxTrade")]);
						pstSQL1.setString(nParamIndex++, sMasFields[GetNumFieldByName("textAreaPrim")]);
						pstSQL1.setString(nParamIndex++, sUser);

						// Only an update binds sId, for WHERE ID=?. An insert bound its ID as the
						// first parameter.
						if (!"".equals(sId) && sId != null) pstSQL1.setString(nParamIndex++, sId);
						pstSQL1.executeUpdate();
						pstSQL1.close();

						if ("21".equals(sVnCode))
						{
							// Rows whose column 0 is empty are skipped. NUMPP is the row's table
							// position plus one, so a skipped row leaves a gap: keeping rows 0 and
							// 2 gives 1 and 3. IDSHIFRDI is sId for an edit, or the new sId_ADD
							// for an insert.
							for (int iRow = 0; iRow < addPanelOwn.tableSvl.getRowCount(); iRow++)
								if (!"".equals(addPanelOwn.tableSvl.getValueAt(iRow, 0).toString()))
								{
									pstSQL1 = DBConn.prepareStatement("Insert Into T_DI_332DETAIL (IDSHIFRDI,SHIFRSVED, PRYURINC, NAMEOWN, FAM,IMIA,OTCH,IDSTATE, SUBJCODE, NEKONFADR,KONFADR,NUMPP,PRIM ) values (?, '1',?,?,?,?,?,?,?,?,?,?,?) ");
									nParamIndex = 1;
									if (!"".equals(sId) && sId != null)
										pstSQL1.setString(nParamIndex++, sId);
									else pstSQL1.setString(nParamIndex++, sId_ADD);
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 3).toString()); // sPRYURINC
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 4).toString()); // sNAMEOWN
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 5).toString()); // sFAM
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 6).toString()); // sIMIA
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 7).toString()); // sOTCH
									// The displayed country name in column 8 is turned back into
									// an id before being stored as IDSTATE.
									pstSQL1.setString(nParamIndex++, DBfunctions.GetIdStateFromName(DBConn, addPanelOwn.tableSvl.getValueAt(iRow, 8).toString())); // sIDSTATE
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 9).toString()); // sSUBJCODE
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 10).toString()); // sNEKONFADR
									pstSQL1.setString(nParamIndex++, addPanelOwn.tableSvl.getValueAt(iRow, 11).toString()); // sKONFADR
									pstSQL1.setInt(nParamIndex++, iRow + 1);
									// PRIM is bound as NULL for every owner row.
									pstSQL1.setString(nParamIndex++, null);

									pstSQL1.executeUpdate();
									pstSQL1.close();
								}
						}

						// One commit covers the delete, the main statement and the owner inserts
						// on this connection. bEdit is set and the frame closed only after the
						// commit succeeds.
						DBConn.commit();
						bEdit = true;
						JOptionPane.showMessageDialog(fr337.this, "Сведения сохранены", "Внимание", JOptionPane.PLAIN_MESSAGE);
						dispose();
					} catch (SQLException e1)
					{
						// On SQLException the error is logged as KDL_337_003, the statement closed
						// and the connection rolled back, and the message is shown. The frame
						// stays open, so the user can correct the input and press OK again. A
						// failure during rollback is only printed.
						e1.printStackTrace();
						Service.WriteLog("KDL_" + sShifr + "_003", "fr" + sShifr, e1.getMessage());
						try
						{
							if (pstSQL1 != null) pstSQL1.close();
							DBConn.rollback();
						} catch (SQLException e2)
						{
							e2.printStackTrace();
						}
						JOptionPane.showMessageDialog(fr337.this, "Ошибка сохранения сведений:\n" + e1.getMessage(), "Внимание", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens the help entry keyed by the form code, here shifr_337.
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
		btnOK.setPreferredSize(new Dimension(80, 20));
		btnOK.setMinimumSize(new Dimension(80, 20));
		btnOK.setMaximumSize(new Dimension(80, 20));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_2.add(btnOK, gbc_btnOK);

		// Exit closes the frame without saving. Escape triggers it through doClick, and view mode
		// keeps it visible.
		btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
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

		// Note tab, added last. ChckBxChange selects it when the trade tab is disabled.
		panel_Prim = new JPanel();
		panel_Prim.setFont(panel_Prim.getFont().deriveFont(panel_Prim.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		tabbedPane.addTab("Примечание", null, panel_Prim, null);
		GridBagLayout gbl_panel_Prim = new GridBagLayout();
		gbl_panel_Prim.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_Prim.rowHeights = new int[] { 37, 0 };
		gbl_panel_Prim.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_Prim.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_Prim.setLayout(gbl_panel_Prim);

		JLabel lblNewLabel_3 = new JLabel("Примечание:");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 0;
		panel_Prim.add(lblNewLabel_3, gbc_lblNewLabel_3);
		lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

		textAreaPrim = new JTextArea();
		GridBagConstraints gbc_textAreaPrim = new GridBagConstraints();
		gbc_textAreaPrim.fill = GridBagConstraints.BOTH;
		gbc_textAreaPrim.gridx = 1;
		gbc_textAreaPrim.gridy = 0;
		panel_Prim.add(textAreaPrim, gbc_textAreaPrim);
		AbstractDocument pDocPrim = (AbstractDocument) textAreaPrim.getDocument();
		pDocPrim.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		// TAB moves focus out of the note area, as in the other text areas, so a tab character
		// cannot be typed here.
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaPrim.getActionMap().put("transferFocus", transferFocus);
		textAreaPrim.getActionMap().put("BackTab", transferFocus);
		textAreaPrim.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaPrim.setLineWrap(true);
		textAreaPrim.setWrapStyleWord(true);

		textPaneCand.setText(sFIO);
		if (!"".equals(sFIO_RO) && sFIO_RO != null)
		{
			// The padding is one space plus one more for each character by which sFIO is shorter
			// than 75. A 30-character name gets 46 spaces; a name of 75 or more characters gets
			// one.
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
			// Relative mode: the candidate line is smaller, grey and left-aligned, the relative's
			// name fills the second line and the title gains the relative suffix.
			setTitle(getTitle() + " родственника кандидата");
		} else // Заголовок без участия родственника
		{
			// Without a relative, the candidate's name is centred, the second header line is
			// hidden and the title gains the candidate suffix.
			StyledDocument doc = textPaneCand.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);
			textPaneCandRO.setVisible(false);
			setTitle(getTitle() + " кандидата");
		}

		// The currency combo is filled only now, after pnlTrade exists. An empty item is appended
		// and nothing is selected, so fillFrame can then select the stored VALUTATRADE or leave it
		// blank.
		frameFunctions.FillComboBox(DBConn, addPanelTrade.cmbValutaTrade, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbValutaTrade")));
		addPanelTrade.cmbValutaTrade.addItem("");
		addPanelTrade.cmbValutaTrade.setSelectedIndex(-1);

		// With a record ID the stored values are loaded. A new record starts with FZ67 ticked when
		// pnlSigns left that checkbox enabled.
		if (!"".equals(sId) && sId != null)
		{
			fillFrame();
		} else
		{
			if (addPanelSign.chckbxFZ67.isEnabled()) addPanelSign.chckbxFZ67.setSelected(true);
		}
		// Label marks and the checkbox-dependent state are applied after loading, so they reflect
		// the loaded or default signs. ChckBxChange runs after InitLabelsFont and so decides the
		// final marks on year, model and brand.
		InitLabelsFont();
		ChckBxChange();

		// View mode applies when sMode equals VIEW in any letter case or DISTRMODE is "1".
		// ViewMode hides every button, and only Exit is made visible again.
		if ("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode))
		{
			ViewMode(this);
			btnExit.setVisible(true);
		}
		// Обработчики команд в фрейме (F1 - помощь)
		ActionMap actionMap = getRootPane().getActionMap();
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// F1 anywhere in the window triggers the help button. In view mode that button is hidden,
		// but doClick on it still fires its listener.
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);
		// Всплывающие меню для полей фрейма
		clFunctions clF = new clFunctions();
		// Attaches popup menus to the frame's fields through clFunctions.
		clF.FieldsSetPopup(this);
		// The ownership tab is removed last, after fillFrame and InitMas have read its widgets,
		// and addPanelOwn keeps supplying values to InitMas. If the trade tab is then disabled,
		// the note tab is selected, since removing the first tab changes which tab is showing.
		tabbedPane.remove(tabbedPane.getComponentZOrder(panel_Sobstv));
		if (!tabbedPane.isEnabledAt(tabbedPane.getComponentZOrder(panelTrade)))
			tabbedPane.setSelectedIndex(tabbedPane.getComponentZOrder(panel_Prim));
	}
}
