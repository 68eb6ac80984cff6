/*
 * Builds a Swing window that edits one row of table T_DI_345 belonging to the parent record
 * sID_DI, either loading an existing row (non-empty sId) or preparing a new one. The constructor
 * reads IDUNION and DISTRMODE, lays out the widgets, fills the three dictionary combo boxes, then
 * calls fillFrame or selects the legal-entity radio by default. Widget values are copied into the
 * shared sMasFields array by InitMas, ChangePane and focus listeners, always indexed through
 * GetNumFieldByName. The OK handler validates that array with ControlShifrFields and binds it, in
 * a fixed order, into an UPDATE or INSERT followed by commit. View mode or DISTRMODE "1" locks
 * every field through ViewMode.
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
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
 * Editing window for one T_DI_345 row; after a successful save the public bEdit is true and, for a
 * new row, the public sId_ADD holds the ID that was inserted.
 */
public class fr345 extends JFrame {
	private JPanel contentPane;
	private JComboBox cmbSodOb;
	private JTextArea textAreaDefSodOb;
	private JComboBox cmbRoleFIO2;
	private JTextArea textAreaRoleFIO2;
	private JFormattedTextField ftfSummaOb;
	private JComboBox cmbOsnOb;
	private JTextArea textAreaDefOsnOb;
	private JTextArea textAreaPrim;
	private JTextArea textAreaUslOb;
	private JLabel lblNewLabel;
	private JLabel label;
	private JLabel lblNewLabel_2;
	private JLabel lblNewLabel_3;
	private JRadioButton rdbtnUr;
	private JRadioButton rdbtnPhiz;
	private JLayeredPane layeredPane;
	private JPanel panelUr;
	private JPanel panelPhiz;
	private JLabel label_2;
	private JLabel label_3;
	private JButton btnHelp;
	private JButton btnOK;
	private JTextField textFieldFam;
	private JTextField textFieldImia;
	private JTextField textFieldOtch;
	/**
	 * Becomes true only after the OK handler commits; a failed save or the Exit button leaves it
	 * false.
	 */
	public Boolean bEdit = false;
	/**
	 * Filled only on the insert path, from the max(id)+1 query; an update of an existing row
	 * leaves it as "".
	 */
	public String sId_ADD = "";
	private pnlAddress addPanelAdr;
	private kdService Service = new kdService();
	private frameFunctions frameFunctions = new frameFunctions();
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private DBfunctions DBfunctions = new DBfunctions();
	private BrisaTra.clStartHelp brisaTra = new BrisaTra.clStartHelp();
	
	/**
	 * Read in the constructor together with IDUNION; the value "1" sends the form into the same
	 * locked mode as sMode "VIEW".
	 */
	private String sDistrMode; 															//Признак того, что ДИ на распределении.
	/**
	 * Code passed to dictionary lookups, to ControlShifrFields and to the help topic, which
	 * becomes "shifr_345".
	 */
	private String sShifr = "345";
	/**
	 * Parent key: selects IDUNION from T_DI, is written to IDDI on insert and limits the NUMPP
	 * numbering to rows of this parent.
	 */
	private String sID_DI;
	/**
	 * Row ID; null or "" means a new row (defaults, then INSERT), any other value means fillFrame
	 * loads it and OK runs UPDATE ... Where ID = sId.
	 */
	private String sId;
	private String sIDUnion; 							// ИД организации
	/**
	 * Connection supplied by the caller; every query in this window and the commit or rollback
	 * after saving use it.
	 */
	private Connection DBConn;
	private String sUser;                                                       // Текущий пользователь.
	/**
	 * Used only by the constructor's IDUNION/DISTRMODE query and closed right after it.
	 */
	private PreparedStatement pSQLtmp = null;
	private ResultSet rsTmp = null;	
	/**
	 * Holds the text of every field, 55 slots, at the positions GetNumFieldByName returns; the
	 * same slots are read by ControlShifrFields and bound into the SQL, so a value reaches the
	 * database only if some writer here puts it into its slot.
	 */
	private String[] sMasFields = new String[55]; // Массив полей для контроля и сохранения
	private boolean bShow = false;
	private boolean bStopMessage = true;
	
	/**
	 * Walks the tree depth first and returns every descendant of c, each one listed before its own
	 * children; for a panel that holds a text field the result is [panel, field]. It recurses into
	 * every Container, and every Swing component is one, so nested panels and tabs are fully
	 * covered.
	 */
	public static List<Component> getAllComponents(final Container c) {
	    Component[] comps = c.getComponents();
	    List<Component> compList = new ArrayList<>();
	    for (Component comp : comps) {
	        compList.add(comp);
	        if (comp instanceof Container)
	            compList.addAll(getAllComponents((Container) comp));
	    }
	    return compList;
	}
	//Переключение панели второй стороны (юр. лицо / физ. лицо)
	private void ChangePane(){
		// Two separate checks: when neither radio is selected, which is the state of a new
		// ButtonGroup, panel visibility is left unchanged, yet the rdbtnUr slot still receives
		// "0".
		if(rdbtnUr.isSelected()) // РАДИОБАТН
		{
			// The panels are switched by visibility and layer position, not by CardLayout.show, so
			// both hiding one panel and showing the other are needed.
			layeredPane.setVisible(true);
			panelUr.setVisible(true);
			panelPhiz.setVisible(false);
			layeredPane.setPosition(panelUr, 0);
			layeredPane.setPosition(panelPhiz, 1);
		}
		if(rdbtnPhiz.isSelected())
		{
			layeredPane.setVisible(true);
			panelPhiz.setVisible(true);
			panelUr.setVisible(false);
			layeredPane.setPosition(panelPhiz, 0);
			layeredPane.setPosition(panelUr, 1);
		}
		String sTemp;
		if(rdbtnPhiz.isSelected()){
			sTemp = "1";
		}
		else{
			sTemp = "0";
		}
		// Stores the choice at once ("1" for a natural person, "0" otherwise), so the slot follows
		// the radios even before InitMas next runs.
		sMasFields[GetNumFieldByName("rdbtnUr")] = sTemp;
		// Visibility changes inside the layered pane do not lay it out again by themselves;
		// revalidate and repaint make the swap appear.
		layeredPane.revalidate();
		layeredPane.repaint();
	}
	//Блокировка редактирования всех полей формы
	private void ViewMode(final Container c) {
	    // Locks every input found under c: text and formatted fields become non-editable, combo
	    // boxes become non-editable and disabled, check boxes, radios and date choosers are
	    // disabled, and JButtons are hidden rather than disabled.
	    List<Component> l = getAllComponents(c);
	    for (int i = 0; i < l.size(); i++) {
	    	String sClassName1 = l.get(i).getClass().getName();
	    	String sClassName2 = l.get(i).getClass().getSuperclass().getName();
	    	// A type matches only if it is the component's own class or its direct superclass; a
	    	// JFormattedTextField therefore matches here as well as in its own check, because its
	    	// superclass is JTextField.
	    	if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)){		
	    		((JTextField)l.get(i)).setEditable(false);
	    	}
	    	if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)){		
	    		((JTextArea)l.get(i)).setEditable(false);
	    	}
	    	if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)){		
	    		((JFormattedTextField)l.get(i)).setEditable(false);
	    	}
	    	if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2)){		
	    		((JComboBox)l.get(i)).setEditable(false);
	    		((JComboBox)l.get(i)).setEnabled(false);
	    	}
	    	if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)){		
	    		((JCheckBox)l.get(i)).setEnabled(false);
	    	}
	    	if ("javax.swing.JRadioButton".equalsIgnoreCase(sClassName1) || "javax.swing.JRadioButton".equalsIgnoreCase(sClassName2)){		
	    		((JRadioButton)l.get(i)).setEnabled(false);
	    	}
	    	if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2)){		
	    		((JDateChooser)l.get(i)).setEnabled(false);
	    	}
	    	// Hiding takes in OK, Help and Exit alike; the constructor makes Exit visible again
	    	// after calling this method.
	    	if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2)){
	    		((JButton)l.get(i)).setVisible(false);
	    	}
	    }
	}
	/**
	 * All reads and writes of sMasFields go through this mapping, so the form, the validation and
	 * the SQL binding agree on slot numbers only as long as GetNumFieldByName_345 knows every name
	 * used here.
	 */
	private int GetNumFieldByName(String sNameField) {                                                                                                            // Возвращает номер поля в массиве по имени компонента формы
		return frameFunctions.GetNumFieldByName_345(sNameField);
	}
	
	/**
	 * Applies the same two frameFunctions calls to the labels of the sum, content, role and
	 * second-party fields and to three labels of the address panel; it dereferences addPanelAdr,
	 * so it can run only after that panel is built, which is why the constructor calls it near the
	 * end.
	 */
	private void InitLabelsFont() {
		frameFunctions.SetCheckInitRequared(lblNewLabel);
		frameFunctions.SetFontUnderline(lblNewLabel);
		frameFunctions.SetCheckInitRequared(label);
		frameFunctions.SetFontUnderline(label);
		frameFunctions.SetCheckInitRequared(lblNewLabel_2);
		frameFunctions.SetFontUnderline(lblNewLabel_2);
		frameFunctions.SetCheckInitRequared(lblNewLabel_3);
		frameFunctions.SetFontUnderline(lblNewLabel_3);
		frameFunctions.SetCheckInitRequared(label_2);
		frameFunctions.SetFontUnderline(label_2);
		frameFunctions.SetCheckInitRequared(label_3);
		frameFunctions.SetFontUnderline(label_3);
		
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblSubjRF);
		frameFunctions.SetFontUnderline(addPanelAdr.lblSubjRF);
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblCountry);
		frameFunctions.SetFontUnderline(addPanelAdr.lblCountry);
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblNekonfAdr);
		frameFunctions.SetFontUnderline(addPanelAdr.lblNekonfAdr);
	}
	
	/**
	 * Copies the current widget values into sMasFields just before validation and saving, and once
	 * after fillFrame; a combo box with no selection is stored as "".
	 */
	private void InitMas() {
		if(cmbSodOb.getSelectedItem()!=null){
			sMasFields[GetNumFieldByName("cmbSodOb")] = cmbSodOb.getSelectedItem().toString();	
		}
		else{
			sMasFields[GetNumFieldByName("cmbSodOb")] = "";
		}
		sMasFields[GetNumFieldByName("textAreaDefSodOb")] = textAreaDefSodOb.getText();
		if(cmbRoleFIO2.getSelectedItem() != null){
			sMasFields[GetNumFieldByName("cmbRoleFIO2")] = cmbRoleFIO2.getSelectedItem().toString();	
		}
		else{
			sMasFields[GetNumFieldByName("cmbRoleFIO2")] = "";
		}
		// All whitespace is removed from the sum, so "1 234 567" is stored as "1234567" before it
		// is validated and bound.
		sMasFields[GetNumFieldByName("ftfSummaOb")] = ftfSummaOb.getText().replaceAll("\\s+","");
		if(cmbOsnOb.getSelectedItem() != null){
			sMasFields[GetNumFieldByName("cmbOsnOb")] = cmbOsnOb.getSelectedItem().toString();	
		}
		else{
			sMasFields[GetNumFieldByName("cmbOsnOb")] = "";
		}
		sMasFields[GetNumFieldByName("textAreaDefOsnOb")] = textAreaDefOsnOb.getText();
		// Only the side chosen by the radios keeps its data: a legal entity keeps the organisation
		// text and blanks the three name slots, a natural person does the reverse; with no radio
		// selected these slots keep their earlier values.
		if(rdbtnUr.isSelected()){
			sMasFields[GetNumFieldByName("rdbtnUr")] = "0";
			sMasFields[GetNumFieldByName("textAreaRoleFIO2")] = textAreaRoleFIO2.getText();
			sMasFields[GetNumFieldByName("textFieldFam")] = "";
			sMasFields[GetNumFieldByName("textFieldImia")] = "";
			sMasFields[GetNumFieldByName("textFieldOtch")] = "";
		}
		if(rdbtnPhiz.isSelected()) {
			sMasFields[GetNumFieldByName("rdbtnUr")] = "1";
			sMasFields[GetNumFieldByName("textAreaRoleFIO2")] = "";
			sMasFields[GetNumFieldByName("textFieldFam")] = textFieldFam.getText();
			sMasFields[GetNumFieldByName("textFieldImia")] = textFieldImia.getText();
			sMasFields[GetNumFieldByName("textFieldOtch")] = textFieldOtch.getText();
		}
		// With chckbxRF ticked the country slot is forced to "Россия" and the subject code is
		// kept; unticked, the subject code is blanked and the country is taken from
		// textFieldCountry.
		if(addPanelAdr.chckbxRF.isSelected()){
			sMasFields[GetNumFieldByName("chckbxRF")] = "1";
			sMasFields[GetNumFieldByName("textFieldCountry")]="Россия";
			
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText();
		}
		else{
			sMasFields[GetNumFieldByName("chckbxRF")] = "0";
			sMasFields[GetNumFieldByName("textFieldSubjRF")] = "";
			sMasFields[GetNumFieldByName("textFieldCountry")] = addPanelAdr.textFieldCountry.getText();
		}
		// The address and note texts are copied untrimmed, overwriting any trimmed value the focus
		// listeners stored earlier.
		sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText();

		sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText();
		
		sMasFields[GetNumFieldByName("textAreaUslOb")] = textAreaUslOb.getText();
		sMasFields[GetNumFieldByName("textAreaPrim")] = textAreaPrim.getText();
	}
	
	//Заполнение формы
	private void fillFrame(){ 
		// Формируем SQL
		String sSQL = "Select SODOB, DEFSODOB, NAMEFIO2, ROLEFIO2, SUMMAOB,OSNCREATEOB, DEFOSNCREATEOB, USLOB, ";
		// Если есть поле PRPHIZ, добавляем поля физического лица
		if(Service.IsExistColumn(DBConn, "T_DI_345", "PRPHIZ")){
			// The natural-person columns are read only when T_DI_345 has a PRPHIZ column; the same
			// check is repeated below before FAM, IMIA and OTCH are read, since they are absent
			// from the result set otherwise.
			sSQL = sSQL + "PRPHIZ, " + "FAM,"+"IMIA,"+ "OTCH, ";
		}
		// Продолжаем формировать SQL
		sSQL = sSQL + "IDSTATE, " + "SUBJCODE, " + "NEKONFADR," + "KONFADR," + "PRIM " + 
		"From T_DI_345 " +  "Where ID=?";
		try {
			PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
			// The single parameter is the row ID, so the query targets one row and rs.next moves
			// onto it.
			pSQL.setString(1, sId);
			ResultSet rs = pSQL.executeQuery();
			rs.next();
			// The combo is set before DEFSODOB is loaded: setSelectedItem fires cmbSodOb's
			// listener, which may clear and lock the refinement area, and only after that does the
			// stored text go in.
			cmbSodOb.setSelectedItem(rs.getString("SODOB"));  
			textAreaDefSodOb.setText(rs.getString("DEFSODOB"));
			cmbRoleFIO2.setSelectedItem(rs.getString("ROLEFIO2"));
			// A null or empty SUMMAOB leaves the sum field blank; otherwise the numeric value is
			// formatted by DecimalToStr, so the displayed text is that helper's format rather than
			// the raw column text.
			if(!"".equals(rs.getString("SUMMAOB")) && rs.getString("SUMMAOB") != null){
				ftfSummaOb.setText(DBfunctions.DecimalToStr(rs.getDouble("SUMMAOB")));
			}
			cmbOsnOb.setSelectedItem(rs.getString("OSNCREATEOB"));
			textAreaDefOsnOb.setText(rs.getString("DEFOSNCREATEOB"));
			
			textAreaUslOb.setText(rs.getString("USLOB"));
			// Without a PRPHIZ column, or with any value other than "1", the row is shown as a
			// legal entity and NAMEFIO2 goes into textAreaRoleFIO2; "1" selects the natural-person
			// fields instead.
			if(Service.IsExistColumn(DBConn, "T_DI_345", "PRPHIZ")){
				if("1".equals(rs.getString("PRPHIZ"))){
					rdbtnUr.setSelected(false);
					rdbtnPhiz.setSelected(true);
					textFieldFam.setText(rs.getString("FAM"));
					textFieldImia.setText(rs.getString("IMIA"));
					textFieldOtch.setText(rs.getString("OTCH"));
				}
				else{
					rdbtnUr.setSelected(true);
					rdbtnPhiz.setSelected(false);
					textAreaRoleFIO2.setText(rs.getString("NAMEFIO2"));
				}
			}
			else{
				rdbtnUr.setSelected(true);
				rdbtnPhiz.setSelected(false);
				textAreaRoleFIO2.setText(rs.getString("NAMEFIO2"));
			}
			// Only IDSTATE "643" ticks chckbxRF; any other value, null included, leaves it
			// unticked.
			if("643".equals(rs.getString("IDSTATE"))){
				addPanelAdr.chckbxRF.setSelected(true);
			}
			else{
				addPanelAdr.chckbxRF.setSelected(false);
			}
			// The stored state ID is shown by name; on save GetIdStateFromName turns the name back
			// into an ID, so the two lookups must map the same pairs.
			addPanelAdr.textFieldCountry.setText(new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
			addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
			addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
			addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));
			// Called only after the checkbox and all address texts are set, so the panel sees the
			// final loaded values.
			addPanelAdr.ChangePanel();
			
			textAreaPrim.setText(rs.getString("PRIM"));

			// InitMas makes sMasFields match the loaded row; ChangePane is called explicitly
			// because setSelected on a radio does not fire its ActionListener.
			InitMas();
			ChangePane();//если заполнили, то отрисовываем нужную панель - ФИО   либо ЮРика
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			// A failed query is logged under KDL_345_002 and printed; the form stays open with
			// whatever was filled before the error, and the close calls are skipped.
			Service.WriteLog("KDL_345_002", "fr345",e.getMessage());
			e.printStackTrace();
		}
	}
	
	//Конструктор формы
	public fr345(Connection DBConn_prm, String sIdDI_prm, String sID_prm, String sFIO, String sFIO_RO, String sUser_prm, String sMode) {
		setIconImage(Toolkit.getDefaultToolkit().getImage(fr345.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Прочие обязательства");
		
		// The caller's arguments are stored first, because the IDUNION query right after needs
		// both DBConn and sID_DI.
		DBConn = DBConn_prm;
		sID_DI = sIdDI_prm;
		sId = sID_prm;
		sUser = sUser_prm;
		
		
		// Действие - перевод фокуса на следующий компонент
		AbstractAction transferFocus = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				((Component) e.getSource()).transferFocus();
			}
		};
		//Вызов помощи по F1
		AbstractAction transferF1 = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnHelp.doClick();
				
			}
		};
		
		try {
			// One query returns the parent's IDUNION together with DISTRMODE from a scalar
			// subquery, which needs KD_CONFIG to yield at most one row; on any SQL error both stay
			// null, so view mode is not forced and pnlAddress gets a null IDUNION.
			pSQLtmp = DBConn.prepareStatement("Select IDUNION, (Select DISTRMODE FROM KD_CONFIG) DISTRMODE FROM T_DI where IDDI = ?");
			pSQLtmp.setString(1, sID_DI);
			rsTmp = pSQLtmp.executeQuery();
			rsTmp.next();
			sIDUnion = rsTmp.getString("IDUNION");
			sDistrMode = rsTmp.getString("DISTRMODE");
			rsTmp.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_345_001", "fr345",e.getMessage());
			e.printStackTrace();
		}
		
		// Closing the window disposes only this frame and does not save anything.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 739, 545);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Three content rows: header panel, form body (the only row with weight, so it takes extra
		// height) and the button bar.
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
		
		// First header line; it receives sFIO, and a prefix and padding when a relative's name is
		// also passed.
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
		
		// Second header line, centred; it stays visible only when sFIO_RO is given.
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
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		// Five columns: labels, first input, spacer, second label, second input; only columns 1
		// and 4 take extra width.
		gbl_panel_1.columnWidths = new int[]{185, 0, 0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		lblNewLabel = new JLabel("<html><center>Содержание<br>обязательства:</center></html>");
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_1.add(lblNewLabel, gbc_lblNewLabel);
		
		cmbSodOb = new JComboBox();	// комбо-бокс-Содержание обязательства
		// Looks up the internal code of the chosen text in the field's dictionary; the refinement
		// area becomes editable and white only when that code equals GetVnKod for cmbSodOb,
		// otherwise it is locked, greyed and cleared. A null or empty code leaves the area as it
		// was.
		ActionListener actionListenercmbSodOb = new ActionListener() {	// Действие выбора
			public void actionPerformed(ActionEvent e){
				String sTemp = (String)((JComboBox) e.getSource()).getSelectedItem();
				String sVnCode = DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC("345", GetNumFieldByName("cmbSodOb")));
				if(!"".equals(sVnCode) && sVnCode != null)
				{
					if(sVnCode.equals(DBfunctions.GetVnKod("345", GetNumFieldByName("cmbSodOb")))){
						textAreaDefSodOb.setEditable(true);
						textAreaDefSodOb.setBackground(Color.WHITE);
					}
					else{
						textAreaDefSodOb.setEditable(false);
						textAreaDefSodOb.setBackground(frameFunctions.GetDisableColorDef());
						textAreaDefSodOb.setText("");
					}
				}
			}
		};
		cmbSodOb.addActionListener(actionListenercmbSodOb); // Добавление 	действия на выбор
		cmbSodOb.setPreferredSize(new Dimension(160, 20)); // Комбо-бокс-Содержание обязательства - размеры
		cmbSodOb.setMinimumSize(new Dimension(160, 20));
		cmbSodOb.setBackground(Color.WHITE);  
		cmbSodOb.setFont(cmbSodOb.getFont().deriveFont(cmbSodOb.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbSodOb = new GridBagConstraints();
		gbc_cmbSodOb.insets = new Insets(0, 0, 5, 5);
		gbc_cmbSodOb.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbSodOb.gridx = 1;
		gbc_cmbSodOb.gridy = 0;
		panel_1.add(cmbSodOb, gbc_cmbSodOb);
		
		Component horizontalStrut = Box.createHorizontalStrut(20); // Простой отступ (в GridBagLayout)
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 0;
		panel_1.add(horizontalStrut, gbc_horizontalStrut);
		
		//Надпись - Уточнение содержания обязательства
		JLabel lblNewLabel_1 = new JLabel("<html><center>Уточнение содержания<br>обязательства:</center></html>");	
		lblNewLabel_1.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 3;
		gbc_lblNewLabel_1.gridy = 0;
		panel_1.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		
		textAreaDefSodOb = new JTextArea();
		AbstractDocument pDocDefSodOb = (AbstractDocument)textAreaDefSodOb.getDocument();
		// Same filter settings as textAreaDefOsnOb, textAreaRoleFIO2 and both address areas.
		pDocDefSodOb.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefSodOb.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDefSodOb.getActionMap().put("transferFocus", transferFocus);
		textAreaDefSodOb.setLineWrap(true);
		textAreaDefSodOb.setWrapStyleWord(true);
		textAreaDefSodOb.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDefSodOb = new GridBagConstraints();
		gbc_textAreaDefSodOb.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDefSodOb.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefSodOb.gridx = 4;
		gbc_textAreaDefSodOb.gridy = 0;
		panel_1.add(textAreaDefSodOb, gbc_textAreaDefSodOb);
		
		JLabel lblNewLabel_7 = new JLabel("<html><Center>Условия<br>обязательства:</center></html>");
		lblNewLabel_7.setFont(lblNewLabel_7.getFont().deriveFont(lblNewLabel_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
		gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_7.gridx = 0;
		gbc_lblNewLabel_7.gridy = 1;
		panel_1.add(lblNewLabel_7, gbc_lblNewLabel_7);
		
		textAreaUslOb = new JTextArea();
		AbstractDocument pDocUslOb = (AbstractDocument)textAreaUslOb.getDocument();
		pDocUslOb.setDocumentFilter(new DocumentSizeFilter(1000, false, false, false));
		textAreaUslOb.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaUslOb.getActionMap().put("transferFocus", transferFocus);
		textAreaUslOb.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaUslOb = new GridBagConstraints();
		gbc_textAreaUslOb.gridwidth = 4;
		gbc_textAreaUslOb.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaUslOb.fill = GridBagConstraints.BOTH;
		gbc_textAreaUslOb.gridx = 1;
		gbc_textAreaUslOb.gridy = 1;
		panel_1.add(textAreaUslOb, gbc_textAreaUslOb);
		
		label = new JLabel("<html><center>Сумма обязательства (руб.):</center></html>");
		label.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.HORIZONTAL;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 2;
		panel_1.add(label, gbc_label);
		
		// No formatter is installed; the filter shapes the input, and InitMas reads the raw text,
		// removing whitespace.
		ftfSummaOb = new JFormattedTextField();
		AbstractDocument pDocSummaOb = (AbstractDocument)ftfSummaOb.getDocument();
		pDocSummaOb.setDocumentFilter(new DocumentFilterSum(13, 2));
		GridBagConstraints gbc_ftfSummaOb = new GridBagConstraints();
		gbc_ftfSummaOb.insets = new Insets(0, 0, 5, 5);
		gbc_ftfSummaOb.fill = GridBagConstraints.BOTH;
		gbc_ftfSummaOb.gridx = 1;
		gbc_ftfSummaOb.gridy = 2;
		panel_1.add(ftfSummaOb, gbc_ftfSummaOb);
		
		JLabel lblNewLabel_5 = new JLabel("<html><center>Основание возникновения<br>обязательства:</center></html>");
		lblNewLabel_5.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 3;
		panel_1.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		// Unlike cmbSodOb it has no listener, so textAreaDefOsnOb stays editable whatever is
		// chosen.
		cmbOsnOb = new JComboBox();
		cmbOsnOb.setPreferredSize(new Dimension(28, 19));
		cmbOsnOb.setMinimumSize(new Dimension(28, 19));
		cmbOsnOb.setFont(cmbOsnOb.getFont().deriveFont(cmbOsnOb.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbOsnOb.setBackground(Color.WHITE);
		GridBagConstraints gbc_cmbOsnOb = new GridBagConstraints();
		gbc_cmbOsnOb.insets = new Insets(0, 0, 5, 5);
		gbc_cmbOsnOb.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbOsnOb.gridx = 1;
		gbc_cmbOsnOb.gridy = 3;
		panel_1.add(cmbOsnOb, gbc_cmbOsnOb);
		
		JLabel lblNewLabel_6 = new JLabel("<html><center>Уточнение основания<br> возникновения обязательства:</center></html>");
		lblNewLabel_6.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_6.gridx = 3;
		gbc_lblNewLabel_6.gridy = 3;
		panel_1.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		textAreaDefOsnOb = new JTextArea();
		AbstractDocument pDocDefOsnOb = (AbstractDocument)textAreaDefOsnOb.getDocument();
		pDocDefOsnOb.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaDefOsnOb.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDefOsnOb.getActionMap().put("transferFocus", transferFocus);
		textAreaDefOsnOb.setLineWrap(true);
		textAreaDefOsnOb.setWrapStyleWord(true);
		textAreaDefOsnOb.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDefOsnOb = new GridBagConstraints();
		gbc_textAreaDefOsnOb.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDefOsnOb.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefOsnOb.gridx = 4;
		gbc_textAreaDefOsnOb.gridy = 3;
		panel_1.add(textAreaDefOsnOb, gbc_textAreaDefOsnOb);
		
		// Three tabs: second party, that party's address, and the note.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 5;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 4;
		panel_1.add(tabbedPane, gbc_tabbedPane);
		
		JPanel panel_SecondOwn = new JPanel();
		panel_SecondOwn.setFont(panel_SecondOwn.getFont().deriveFont(panel_SecondOwn.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		tabbedPane.addTab("Вторая сторона  обязательства", null, panel_SecondOwn, null);
		GridBagLayout gbl_panel_SecondOwn = new GridBagLayout();
		gbl_panel_SecondOwn.columnWidths = new int[]{0, 0, 0};
		gbl_panel_SecondOwn.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel_SecondOwn.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_SecondOwn.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_SecondOwn.setLayout(gbl_panel_SecondOwn);
		
		lblNewLabel_2 = new JLabel("<html><center>Роль второй<br>стороны обязательства:</center></html>");
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 0;
		panel_SecondOwn.add(lblNewLabel_2, gbc_lblNewLabel_2);
		lblNewLabel_2.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		cmbRoleFIO2 = new JComboBox();
		GridBagConstraints gbc_cmbRoleFIO2 = new GridBagConstraints();
		gbc_cmbRoleFIO2.anchor = GridBagConstraints.WEST;
		gbc_cmbRoleFIO2.insets = new Insets(0, 0, 5, 0);
		gbc_cmbRoleFIO2.gridx = 1;
		gbc_cmbRoleFIO2.gridy = 0;
		panel_SecondOwn.add(cmbRoleFIO2, gbc_cmbRoleFIO2);
		cmbRoleFIO2.setPreferredSize(new Dimension(100, 20));
		cmbRoleFIO2.setMinimumSize(new Dimension(100, 20));
		cmbRoleFIO2.setFont(cmbRoleFIO2.getFont().deriveFont(cmbRoleFIO2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		cmbRoleFIO2.setBackground(Color.WHITE);
		
		// Filled from the dictionary picked by ShifrNumDIC for this field; index -1 starts with no
		// choice, which InitMas stores as "".
		frameFunctions.FillComboBox(DBConn, cmbRoleFIO2, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbRoleFIO2")));
		cmbRoleFIO2.setSelectedIndex(-1);
		
		JLabel label_1 = new JLabel("Вторая сторона обязательства является:");
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 1;
		panel_SecondOwn.add(label_1, gbc_label_1);
		
		// Shared by both radios; each click re-runs ChangePane, which switches panels and updates
		// the rdbtnUr slot.
		ActionListener actionListenerRDbtns = new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
			ChangePane();
			}
		};
		
		rdbtnUr = new JRadioButton("юридическое лицо");
		rdbtnUr.setFont(rdbtnUr.getFont().deriveFont(rdbtnUr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnUr = new GridBagConstraints();
		gbc_rdbtnUr.anchor = GridBagConstraints.WEST;
		gbc_rdbtnUr.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnUr.gridx = 1;
		gbc_rdbtnUr.gridy = 1;
		panel_SecondOwn.add(rdbtnUr, gbc_rdbtnUr);
		
		rdbtnPhiz = new JRadioButton("физическое лицо");
		rdbtnPhiz.setFont(rdbtnPhiz.getFont().deriveFont(rdbtnPhiz.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnPhiz = new GridBagConstraints();
		gbc_rdbtnPhiz.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnPhiz.anchor = GridBagConstraints.WEST;
		gbc_rdbtnPhiz.gridx = 1;
		gbc_rdbtnPhiz.gridy = 2;
		panel_SecondOwn.add(rdbtnPhiz, gbc_rdbtnPhiz);
		
		
		// Makes the two radios exclusive; neither is selected until the constructor or fillFrame
		// selects one.
		ButtonGroup bg=new ButtonGroup();
		bg.add(rdbtnUr);
		bg.add(rdbtnPhiz);
		rdbtnUr.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.addActionListener(actionListenerRDbtns);
		
		// Holds the legal-entity and natural-person panels on top of each other; ChangePane
		// decides which one shows.
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.gridwidth = 2;
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 3;
		panel_SecondOwn.add(layeredPane, gbc_layeredPane);
		layeredPane.setLayout(new CardLayout(0, 0));
		
		panelUr = new JPanel();
		layeredPane.add(panelUr, "name_15944676964251");
		GridBagLayout gbl_panelUr = new GridBagLayout();
		gbl_panelUr.columnWidths = new int[]{0, 0, 0};
		gbl_panelUr.rowHeights = new int[]{51, 0};
		gbl_panelUr.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panelUr.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelUr.setLayout(gbl_panelUr);
		
		lblNewLabel_3 = new JLabel("<html><center>Сведения о второй<br>стороне обязательства:</center></html>");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 0, 5); 
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 0;
		panelUr.add(lblNewLabel_3, gbc_lblNewLabel_3);
		lblNewLabel_3.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		textAreaRoleFIO2 = new JTextArea();
		GridBagConstraints gbc_textAreaRoleFIO2 = new GridBagConstraints();
		gbc_textAreaRoleFIO2.fill = GridBagConstraints.BOTH;
		gbc_textAreaRoleFIO2.gridx = 1;
		gbc_textAreaRoleFIO2.gridy = 0;
		panelUr.add(textAreaRoleFIO2, gbc_textAreaRoleFIO2);
		
		
		AbstractDocument pDocRoleFIO2 = (AbstractDocument)textAreaRoleFIO2.getDocument();
		pDocRoleFIO2.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaRoleFIO2.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaRoleFIO2.getActionMap().put("transferFocus", transferFocus);
		textAreaRoleFIO2.setWrapStyleWord(true);
		textAreaRoleFIO2.setLineWrap(true);
		textAreaRoleFIO2.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		
		panelPhiz = new JPanel();
		layeredPane.add(panelPhiz, "name_15966787918855");
		GridBagLayout gbl_panelPhiz = new GridBagLayout();
		// Fixed column widths with no weights, so the three name fields keep their size when the
		// window is resized.
		gbl_panelPhiz.columnWidths = new int[]{74, 218, 51, 133, 86, 144, 0};
		gbl_panelPhiz.rowHeights = new int[]{0, 0};
		gbl_panelPhiz.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelPhiz.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelPhiz.setLayout(gbl_panelPhiz);
		
		label_2 = new JLabel("Фамилия:");
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 0, 5);
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 0;
		panelPhiz.add(label_2, gbc_label_2);
		
		textFieldFam = new JTextField();
		textFieldFam.setColumns(10);
		textFieldFam.setBackground(Color.WHITE);
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panelPhiz.add(textFieldFam, gbc_textFieldFam);
		
		AbstractDocument pDocFam  = (AbstractDocument)textFieldFam.getDocument();
		// The surname filter uses a different first argument (70) from the first and middle name
		// fields (20).
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
		
		label_3 = new JLabel("Имя:");
		label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 2;
		gbc_label_3.gridy = 0;
		panelPhiz.add(label_3, gbc_label_3);
		
		textFieldImia = new JTextField();
		textFieldImia.setColumns(10);
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.gridx = 3;
		gbc_textFieldImia.gridy = 0;
		panelPhiz.add(textFieldImia, gbc_textFieldImia);
		
		AbstractDocument pDocImia  = (AbstractDocument)textFieldImia.getDocument();
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		
		JLabel label_4 = new JLabel("Отчество:");
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.anchor = GridBagConstraints.EAST;
		gbc_label_4.insets = new Insets(0, 0, 0, 5);
		gbc_label_4.gridx = 4;
		gbc_label_4.gridy = 0;
		panelPhiz.add(label_4, gbc_label_4);
		
		textFieldOtch = new JTextField();
		textFieldOtch.setColumns(10);
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.gridx = 5;
		gbc_textFieldOtch.gridy = 0;
		panelPhiz.add(textFieldOtch, gbc_textFieldOtch);
		
		AbstractDocument pDocOtch  = (AbstractDocument)textFieldOtch.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		
		// The address tab uses CardLayout with a single card, pnlAddress, which therefore fills
		// the whole tab.
		JPanel panel_Adr = new JPanel();
		tabbedPane.addTab("Адрес второй стороны обязательства", null, panel_Adr, null);
		panel_Adr.setBorder(null);
		panel_Adr.setLayout(new CardLayout(0, 0));
		
		JPanel panel_Prim = new JPanel();
		panel_Prim.setFont(panel_Prim.getFont().deriveFont(panel_Prim.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		tabbedPane.addTab("Примечание", null, panel_Prim, null);
		GridBagLayout gbl_panel_Prim = new GridBagLayout();
		gbl_panel_Prim.columnWidths = new int[]{0, 0, 0};
		gbl_panel_Prim.rowHeights = new int[]{33, 0};
		gbl_panel_Prim.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_Prim.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_Prim.setLayout(gbl_panel_Prim);
		
		JLabel lblNewLabel_4 = new JLabel("Примечание:");
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 0;
		panel_Prim.add(lblNewLabel_4, gbc_lblNewLabel_4);
		lblNewLabel_4.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		textAreaPrim = new JTextArea();
		GridBagConstraints gbc_textAreaPrim = new GridBagConstraints();
		gbc_textAreaPrim.fill = GridBagConstraints.BOTH;
		gbc_textAreaPrim.gridx = 1;
		gbc_textAreaPrim.gridy = 0;
		panel_Prim.add(textAreaPrim, gbc_textAreaPrim);
		
		// The note's document is taken here, but its filter is installed only after the address
		// panel is set up.
		AbstractDocument pDocPrim = (AbstractDocument)textAreaPrim.getDocument();
		
		textAreaPrim.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaPrim.getActionMap().put("transferFocus", transferFocus);
		textAreaPrim.setWrapStyleWord(true);
		textAreaPrim.setLineWrap(true);
		textAreaPrim.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		
		// Built after the IDUNION query because it receives sIDUnion; InitMas, fillFrame,
		// InitLabelsFont and the OK handler all reach into this panel's public fields.
		addPanelAdr = new pnlAddress(DBConn, sIDUnion, null);
		
		if(addPanelAdr != null){
			panel_Adr.add(addPanelAdr,"pnlAddress");

			addPanelAdr.setSize(panel_Adr.getWidth(),panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();

			AbstractDocument pDocSubjRF = (AbstractDocument)addPanelAdr.textFieldSubjRF.getDocument();
			// The subject code field gets its own filter settings, the only one here with the last
			// argument true.
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false,true));
			
			addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{

				}
				
				// On leaving the field its trimmed text goes straight into the array; InitMas
				// rewrites the slot from the field when OK is pressed.
				public void focusLost(FocusEvent e)
				{
					sMasFields[GetNumFieldByName("textFieldSubjRF")] = addPanelAdr.textFieldSubjRF.getText().toString().trim();
				}
			}
			);
			//Описание ограничений на поле Адрес
			AbstractDocument pDocNekonfAdr = (AbstractDocument)addPanelAdr.textAreaNekonfAdr.getDocument();
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelAdr.textAreaNekonfAdr.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
				}
				
				// Same pattern as the subject code: the trimmed text is stored when focus leaves
				// the field.
				public void focusLost(FocusEvent e)
				{
					sMasFields[GetNumFieldByName("textAreaNekonfAdr")] = addPanelAdr.textAreaNekonfAdr.getText().toString().trim();
				}
			}
			);
			
			//Описание ограничений на поле Адрес
			AbstractDocument pDocKonfAdr = (AbstractDocument)addPanelAdr.textAreaKonfAdr.getDocument();
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelAdr.textAreaKonfAdr.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
				}
				
				// Same pattern for the confidential address text.
				public void focusLost(FocusEvent e)
				{
					sMasFields[GetNumFieldByName("textAreaKonfAdr")] = addPanelAdr.textAreaKonfAdr.getText().toString().trim();
				}
			}
			);
		}
		else {
			System.out.println("Panel pnlAddress not created");		
		}
		
		pDocPrim.setDocumentFilter(new DocumentSizeFilter(254, false, false,false));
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
		
		// The save path: tidy the address, snapshot and validate, then update or insert, commit
		// and close.
		btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() { // Действие на Сохранить
			public void actionPerformed(ActionEvent e) {
				
				boolean bContinue = true;
				String sErrMessage = "";
				
				// Убираем завершающую запятую в адресе
				if(addPanelAdr.textAreaNekonfAdr.getText().trim().length() > 0){
					if(addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(",")){
						addPanelAdr.textAreaNekonfAdr.setText(addPanelAdr.textAreaNekonfAdr.getText().trim().substring(0,addPanelAdr.textAreaNekonfAdr.getText().trim().length()-1));
					}
				}

				// Must run before validation, because ControlShifrFields and the binding below
				// read only the array, never the widgets.
				InitMas();							// Инициализация массива полей
				// An empty string means every check passed; any other text lists the errors, is
				// shown in one dialog, and stops the save.
				sErrMessage = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true);
				if(!"".equals(sErrMessage)){
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(fr345.this,
							"Обнаружены ошибки заполнения сведений о прочих обязательствах:\n" + sErrMessage + ".",
							"Внимание",
							JOptionPane.OK_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[0]);
					bContinue = false;
				}
				
				if(bContinue){
					try {
						int nNumPP = 1;
						PreparedStatement pstSQL1;
						// A non-empty sId updates that row in place; otherwise new ID and NUMPP
						// values are computed first and an INSERT is prepared.
						if(!"".equals(sId) && sId != null){
							pstSQL1 = DBConn.prepareStatement("Update T_DI_345 Set SODOB = ?, DEFSODOB = ?, NAMEFIO2 = ?, ROLEFIO2 = ?, SUMMAOB = ?,OSNCREATEOB = ?, DEFOSNCREATEOB = ?, USLOB = ?, PRPHIZ = ?,FAM = ?,IMIA = ?,OTCH = ?,IDSTATE = ?, SUBJCODE = ?, NEKONFADR = ?,KONFADR = ?,PRIM = ?, DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? Where ID=?");
						}
						else{
							// NUMPP is one more than the largest NUMPP under this parent, and nvl
							// makes it 1 for the first row; existing 1, 2 and 5 give 6.
							PreparedStatement SQLtmp = DBConn.prepareStatement("(select nvl((select max(numpp) from T_DI_345 where IDDI=?), 0)+1 from dual)");
							SQLtmp.setString(1, sID_DI);
							ResultSet rs1 = SQLtmp.executeQuery();
							rs1.next(); 
							nNumPP = rs1.getInt(1);
							rs1.close();
							SQLtmp.close();

							// The new ID is one more than the largest ID in the whole table (1 for
							// an empty table) and is kept in sId_ADD as text.
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_DI_345), 0)+1 from dual)");
							rs1 = SQLtmp.executeQuery();
							rs1.next(); 
							sId_ADD = rs1.getString(1);
							rs1.close();
							SQLtmp.close();
							// Twenty columns plus USER_ADD take 21 placeholders; DATE_ADD is set
							// by the database.
							pstSQL1 = DBConn.prepareStatement("Insert Into T_DI_345 (ID, IDDI, NUMPP, SODOB, DEFSODOB, NAMEFIO2, ROLEFIO2, SUMMAOB,OSNCREATEOB, DEFOSNCREATEOB, USLOB, PRPHIZ, FAM,IMIA,OTCH, IDSTATE, SUBJCODE, NEKONFADR,KONFADR,PRIM, DATE_ADD, USER_ADD )values (?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?, CURRENT_TIMESTAMP, ?)" );
						}
						
						// The INSERT starts with ID, IDDI and NUMPP, so the shared bindings shift
						// by three: SODOB is parameter 1 for UPDATE and 4 for INSERT, and the user
						// is 18 or 21; the UPDATE then binds ID as parameter 19.
						int nParamIndex = 1;
						if("".equals(sId) || sId == null){
							pstSQL1.setString(nParamIndex, sId_ADD); nParamIndex++;
							pstSQL1.setString(nParamIndex, sID_DI); nParamIndex++;
							pstSQL1.setInt(nParamIndex, nNumPP); nParamIndex++;
						}
						
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbSodOb")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefSodOb")]); nParamIndex++;
						// The organisation text goes to NAMEFIO2 and the role combo to ROLEFIO2,
						// the same pairing fillFrame uses when reading.
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaRoleFIO2")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbRoleFIO2")]); nParamIndex++;
						// An empty sum is bound as SQL NULL; otherwise the whitespace-free text is
						// bound as a string and converted by the database.
						if(!"".equals(sMasFields[GetNumFieldByName("ftfSummaOb")]) && sMasFields[GetNumFieldByName("ftfSummaOb")] != null){
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("ftfSummaOb")]);
						}
						else{
							pstSQL1.setString(nParamIndex, null);
						}
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbOsnOb")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDefOsnOb")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaUslOb")]); nParamIndex++;
						
			    		// PRPHIZ receives the rdbtnUr slot, "1" for a natural person and "0" for a
			    		// legal entity.
			    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("rdbtnUr")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldFam")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldImia")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldOtch")]); nParamIndex++;
						
						// The country name is turned back into a state ID; with chckbxRF ticked
						// that name is "Россия", as set by InitMas.
						pstSQL1.setString(nParamIndex, DBfunctions.GetIdStateFromName(DBConn, sMasFields[GetNumFieldByName("textFieldCountry")])); nParamIndex++;
						
			    		pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldSubjRF")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaNekonfAdr")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaKonfAdr")]); nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaPrim")]); nParamIndex++;
						
						pstSQL1.setString(nParamIndex, sUser); nParamIndex++;

						if(!"".equals(sId) && sId != null){
							pstSQL1.setString(nParamIndex, sId);
						}
						// Runs the one statement prepared above; the commit that follows makes it
						// permanent, and the rollback in the catch runs when any step before it
						// throws.
						pstSQL1.executeUpdate();
						pstSQL1.close();
						DBConn.commit();
						// Set only after a successful commit, then the confirmation is shown and
						// the window disposed.
						bEdit = true;
						JOptionPane.showMessageDialog(fr345.this, "Сведения сохранены", "Внимание", JOptionPane.PLAIN_MESSAGE);
						dispose();
					} catch (SQLException e1) {
						// A failure is printed and logged under KDL_345_003, rolled back (a
						// failing rollback is only printed), and reported; the window stays open
						// so the data can be corrected.
						e1.printStackTrace();
						Service.WriteLog("KDL_345_003", "fr345",e1.getMessage());					
						try {
							DBConn.rollback();
						} catch (SQLException e2) {
							e2.printStackTrace();
						}
						JOptionPane.showMessageDialog(fr345.this, "Ошибка сохранения сведений:\n" + e1.getMessage(), "Внимание", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() { // Действие на Помощь
			
			public void actionPerformed(ActionEvent e) {
				// Opens the help topic named "shifr_" plus the form code, that is "shifr_345"; F1
				// reaches this through btnHelp.doClick.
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
		
		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() { // Действие на Выход
			// Closes without saving and without touching bEdit.
			public void actionPerformed(ActionEvent e) {
					dispose();
			}
		});
		btnExit.setPreferredSize(new Dimension(80, 20)); // Размеры кнопки
		btnExit.setMinimumSize(new Dimension(80, 20));
		btnExit.setMaximumSize(new Dimension(80, 20));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);
		
		// sFIO is set first so its length can be measured for the padding below.
		textPaneCand.setText(sFIO);
		if(!"".equals(sFIO_RO) && sFIO_RO != null){
			int nLength = textPaneCand.getText().length();
			String sSpaces = " ";
			// Padding is one space plus one per step from 75 down to the name length plus 1, so
			// max(1, 76 - length) spaces: a 30-character name gets 46, a name of 75 or more gets
			// 1.
			for (int i = 75; i > nLength; i--) {
				sSpaces += " ";
			}
			textPaneCand.setText("Кандидат: " + sSpaces + sFIO);
			// With a relative present, the first line becomes a smaller grey left-aligned label
			// and the relative's name takes the larger second line.
			textPaneCand.setFont(new Font("Tahoma", Font.BOLD, 12));
			textPaneCand.setForeground(Color.gray);
			StyledDocument doc = textPaneCand.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_LEFT);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);
			
			textPaneCandRO.setText(sFIO_RO);
			textPaneCandRO.setFont(new Font("Tahoma", Font.BOLD, 14));
			setTitle(getTitle() + " родственника кандидата");
		}
		else {
			StyledDocument doc=textPaneCand.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);
			// Without a relative the second line is hidden and the first stays centred.
			textPaneCandRO.setVisible(false);
			setTitle(getTitle() + " кандидата");
		}
		
		// These combos are filled before fillFrame, so setSelectedItem there can find the stored
		// values among the items.
		frameFunctions.FillComboBox(DBConn, cmbSodOb, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbSodOb")));
		cmbSodOb.setSelectedIndex(-1);
		
		frameFunctions.FillComboBox(DBConn, cmbOsnOb, DBfunctions.ShifrNumDIC(sShifr, GetNumFieldByName("cmbOsnOb")));
		cmbOsnOb.setSelectedIndex(-1);
		// A new row only selects the legal-entity radio; setSelected fires no ActionListener, so
		// ChangePane is not called here and the rdbtnUr slot is first written by InitMas on OK.
		if(!"".equals(sId) && sId != null){ // Проверка - если текущая запись не пуста - то заполняем текущей записью
			fillFrame();
		}
		else {			// если текущая запись пуста, то заполняем поля по умолчанию
			rdbtnUr.setSelected(true); // По умолчанию ЮРика
		}
		// Runs after the address panel exists, because it also styles three of its labels.
		InitLabelsFont();
																	   // Режим только просмотр или ДИ на распределении (sDistrMode = 1)
		if("VIEW".equalsIgnoreCase(sMode) || "1".equals(sDistrMode)){
			// ViewMode hides every JButton, so Exit is shown again; OK and Help stay hidden.
			ViewMode(this);											   // Блокируем возможность редактирования
			btnExit.setVisible(true); // Кнопка Выход видимая, если только просмотр
		}
		
		// WHEN_IN_FOCUSED_WINDOW lets F1 work whichever component inside the window has focus.
		ActionMap actionMap = getRootPane().getActionMap();
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);
		clFunctions clF = new clFunctions();
		// Run last, once all fields exist, so it covers the whole frame, including the address
		// panel.
		clF.FieldsSetPopup(this); // this - текущий фрейм (весь)
		bShow = true;
		bStopMessage = false;
	}

}
