/*
 * A Swing window that edits one row of T_305, a support-sheet entry tied to the union id sIDUnion.
 * It creates the row when sID is empty and updates it otherwise. The constructor reads DISTRMODE
 * from KD_CONFIG, builds the form, puts the getFIOCand string in the header, loads the record
 * through fillFrame when sID is set, loads the organ-name list, and locks everything through
 * ViewMode when the mode is "1". Two picker windows, a territory tree and an organ list, report
 * back through their windowClosed handlers, which write names into the text areas and codes into
 * sIdTerr1/sIdTerr2. On OK the form is copied into sMasFields, checked by ControlShifrFields,
 * tested for a duplicate person in the same union, then inserted or updated and committed on
 * DBConn, with bEdit and sId_ADD left for the holder of the frame to read.
 */
package dorleRo;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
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
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * The public fields bEdit and sId_ADD are the only outputs of the frame; everything else lives in
 * private widgets and the shared connection.
 */
public class frPodp extends JFrame {

	private JPanel contentPane;
	private JTextField textFieldFam;
	private JTextField textFieldImia;
	private JTextField textFieldOtch;
	private JDateChooser dateChooserDR;
	private JTextArea textAreaTerr1;
	private JTextArea textAreaTerr2;
	private JButton btnTerr;	
	private JComboBox cmbVidDolj;
	private JTextArea textAreaDolj;
	private JDateChooser dateChooserPodp;
	private JTextArea textAreaOrgVl;	

	private JButton btnExit;
	
	private String sIdVib;
	private String sIDUnion;	//Содержит ID Объединения
	private String sID;			//Содержит ID записи листа поддержки кандидата
	private String sDistrMode;	//Режим работы ("1" - только просмотр)
	
	/**
	 * Each code travels with the name shown in the matching text area: the territory picker and
	 * the organ lookup update both together, and the save writes the code to VRNTERR1/VRNTERR2,
	 * turning an empty code into SQL NULL.
	 */
	private String sIdTerr1 = ""; //ВРНАТД территории (муниципальный район, городской округ)
	private String sIdTerr2 = ""; //ВРНАТД территории (иное муниципальное образование)

	/**
	 * Becomes true when the territory picker window is activated and false when it is closed;
	 * while it is true, the territory button brings the existing picker to the front instead of
	 * creating another.
	 */
	private boolean bFrameGetTerr = false;
	private frGetTerrTree frameGetTerrTree;	
	/**
	 * Holds the open organ picker so its bOK and sValue can be read in its windowClosed handler
	 * and so it can be raised by a second button press.
	 */
	private frListFromMassive frameOrgVl;	
	/**
	 * Plays the same role for the organ picker as bFrameGetTerr does for the territory picker: set
	 * on activation, cleared on close.
	 */
	private boolean bOrgVl = false;	
	
	/**
	 * Depth-first walk that lists every descendant of c, each container placed before its own
	 * children. A panel holding one text field gives [panel, textField], and the text field's own
	 * children, if any, follow it.
	 */
	public static List<Component> getAllComponents(final Container c) {  
	    Component[] comps = c.getComponents();  
	    List<Component> compList = new ArrayList<Component>();  
	    for (Component comp : comps) {  
	      compList.add(comp);  
	      // Every Swing component is a Container, so the recursion also descends into the
	      // internals of compound widgets such as date choosers and combo boxes, not only into
	      // panels.
	      if (comp instanceof Container)  
	        compList.addAll(getAllComponents((Container) comp));  
	    }  
	    return compList;  
	  } 
	//Блокировка полей и кнопок всего окна
	private void ViewMode(final Container c) {
		// The list covers the whole window, including widgets nested inside other widgets, so
		// their inner fields and buttons are also changed by the rules below.
		List<Component> l = getAllComponents(c);
		for(int i=0; i<l.size(); i++ ) {
			// Components are matched by the name of their own class or of their direct superclass,
			// not by instanceof, so only the exact class or a one-level subclass of each listed
			// type is locked.
			String sClassName1 = l.get(i).getClass().getName();
			String sClassName2 = l.get(i).getClass().getSuperclass().getName();
			//Блок полей-------------------------------------
			if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) {
				((JTextField)l.get(i)).setEditable(false);
			}
			if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)) {
				((JTextArea)l.get(i)).setEditable(false);
			}
			if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)) {
				((JFormattedTextField)l.get(i)).setEditable(false);
			}
			// Combo boxes are both made non-editable and disabled, so neither typing nor choosing
			// from the list is possible.
			if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2)) {
				((JComboBox)l.get(i)).setEditable(false);
				((JComboBox)l.get(i)).setEnabled(false);
			}
			if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)) {
				((JCheckBox)l.get(i)).setEnabled(false);
			}
			// The date chooser as a whole is disabled; its inner parts were reached separately by
			// the recursion and were handled by the class rules above.
			if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2)) {
				((JDateChooser)l.get(i)).setEnabled(false);
			}
			//Блок кнопок----------------------------------
			if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2)) {
				((JButton)l.get(i)).setVisible(false);
			}
		}		
		//Кнопку выхода оставляем видимой
		btnExit.setVisible(true);
	}	
	
	
	/**
	 * Returns "surname name patronymic, dd.MM.yyyyг.р." for the person linked to the union through
	 * T_UNION.IDPERSONA. NVL2(NULLIF(OTCH,'')) adds the space and patronymic only when it is
	 * non-empty. For example, FAM "Ab", IMIA "Cd", an empty OTCH and a birth date of 2 January
	 * 1980 give "Ab Cd, 02.01.1980г.р.". Only the first row is used, and "" comes back when there
	 * is no row or the query fails.
	 */
	private String getFIOCand(Connection DBConn, String sIdUnion) {		
		String sFIO = "";
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO From PERSONA P, T_UNION T Where IDUNION=? and P.IDPERSONA = T.IDPERSONA");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();			
			if (rs.next()) {
				// "".equals is tested first, and it returns false for null, so a null column also
				// falls through to the null check and leaves sFIO as "".
				if (!"".equals(rs.getString("FIO")) && rs.getString("FIO") != null ) {
					sFIO = rs.getString("FIO");
				}
			}
			rs.close();			
			pSQL.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sFIO;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Контроль шифровки
	//////////////////////////////////////////////////////////////////////////////////////////////////	
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private DBfunctions DBfunctions = new DBfunctions();
	/**
	 * The pattern must match the 'dd.MM.yyyy' used by PARSEDATETIME on save and by FORMATDATETIME
	 * in the duplicate check; otherwise dates from the array would not parse or compare.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Passed to ControlShifrFields; the field-to-slot mapping used with it is the _305 variant in
	 * GetNumFieldByName.
	 */
	private String sShifr = "305";	//Шифр для контроля шифровки
	/**
	 * Snapshot of the form used for validation, the duplicate check and the save. The indexes come
	 * from GetNumFieldByName and must be below 35, and slots no widget fills stay null.
	 */
	private String[] sMasFields = new String[35];	
	private boolean bShow = false;	
	private boolean bStopMessage = true;
	
    private frameFunctions frameFunctions = new frameFunctions(); 
    
    /**
     * Translates a widget's field name into its slot in sMasFields by delegating to
     * frameFunctions.GetNumFieldByName_305, so every read and write of the array goes through the
     * same mapping.
     */
    private int GetNumFieldByName(String sNameField){
      return frameFunctions.GetNumFieldByName_305(sNameField); 
    }   
	
	//Инициализация массива полей фрейма//
	private void InitMas() {
		//Текстовые поля	
		sMasFields[GetNumFieldByName("textFieldFam")  ]= textFieldFam.getText();
		// Values are copied as the widgets hold them, without trimming; the focus-lost handlers
		// store trimmed text into the same slots, so whichever runs last decides the stored value.
		sMasFields[GetNumFieldByName("textFieldImia") ]= textFieldImia.getText();
		sMasFields[GetNumFieldByName("textFieldOtch") ]= textFieldOtch.getText();
		// An empty date chooser becomes "" rather than null, and a chosen date becomes text such
		// as "02.01.1980", the form the save later hands to PARSEDATETIME.
		if (dateChooserDR.getDate() == null) {
			sMasFields[GetNumFieldByName("dateChooserDR")]="";
		}else {
			sMasFields[GetNumFieldByName("dateChooserDR")]=formatDate.format(dateChooserDR.getDate());
		}
		sMasFields[GetNumFieldByName("textAreaOrgVl")] = textAreaOrgVl.getText();
		sMasFields[GetNumFieldByName("textAreaTerr1")]= textAreaTerr1.getText();
		sMasFields[GetNumFieldByName("textAreaTerr2")]= textAreaTerr2.getText();
		// With no selection the slot gets "", which is the state of a new record because the
		// constructor clears the selection with setSelectedIndex(-1).
		if (cmbVidDolj.getSelectedItem() != null) {
			sMasFields[GetNumFieldByName("cmbVidDolj")]=cmbVidDolj.getSelectedItem().toString();
		}else {
			sMasFields[GetNumFieldByName("cmbVidDolj")]="";
		}
		sMasFields[GetNumFieldByName("textAreaDolj")] = textAreaDolj.getText();
		if (dateChooserPodp.getDate() == null) {
			sMasFields[GetNumFieldByName("dateChooserPodp")]="";
		}else {
			sMasFields[GetNumFieldByName("dateChooserPodp")]=formatDate.format(dateChooserPodp.getDate());
		}
	}	
	
	
	/**Заполняем данные*/
	private void fillFrame() {
		//Заполняем данные об участнике
		try {
			// Loads the record named by sID; only the first row's columns are read, so ID is
			// expected to identify one row.
			PreparedStatement pSQL = DBConn.prepareStatement("Select FAM,IMIA,OTCH,DATEROJ,NAMEORGVL,VRNTERR1,NAMTERR1,VRNTERR2,NAMTERR2,PRTERR1,VIDDOLJ,DOLJ,DATEPODP,PRIM From T_305 Where ID=?");
			pSQL.setString(1, sID);	
			ResultSet rs = pSQL.executeQuery();
			rs.next();
			textFieldFam.setText(rs.getString("FAM"));
			textFieldImia.setText(rs.getString("IMIA"));
			textFieldOtch.setText(rs.getString("OTCH"));
			// The date is set only when the column is non-null, so a missing date leaves the
			// chooser empty and InitMas then stores "".
			if (rs.getDate("DATEROJ") != null) {
				dateChooserDR.setDate(rs.getDate("DATEROJ"));
			}
			textAreaOrgVl.setText(rs.getString("NAMEORGVL"));
			textAreaTerr1.setText(rs.getString("NAMTERR1"));
			// Codes go to the fields and names to the text areas; the territory picker later
			// starts from these codes.
			sIdTerr1 = rs.getString("VRNTERR1");
			textAreaTerr2.setText(rs.getString("NAMTERR2"));
			sIdTerr2 = rs.getString("VRNTERR2");
			// Matches the stored text against the "глава"/"депутат" items, which the constructor
			// adds before calling fillFrame. For a non-editable JComboBox, a value not in the list
			// leaves the selection unchanged.
			cmbVidDolj.setSelectedItem(rs.getString("VIDDOLJ"));
			textAreaDolj.setText(rs.getString("DOLJ"));
			if (rs.getDate("DATEPODP") != null) {
				dateChooserPodp.setDate(rs.getDate("DATEPODP"));
			}
			// Runs after every widget is filled, so sMasFields mirrors the loaded record before
			// the user edits anything.
			InitMas();
			rs.close();			
			pSQL.close();
		} catch (SQLException e) {
			// Failures are logged with their own code and the frame stays open with whatever
			// widgets were already filled.
			Service.WriteLog("KDL_305_002", "frPodp", e.getMessage());
			e.printStackTrace();
		}		
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	public Boolean bEdit = false; //Были ли сохранены изменения на форме
	/**
	 * Gets the ID computed for a newly inserted row; stays "" when an existing row was updated.
	 */
	public String sId_ADD = ""; 
	private String sIdPersona = "";
	
	/**
	 * Connection supplied by the caller; this frame runs its queries on it and calls commit or
	 * rollback on it when saving.
	 */
	private Connection DBConn;
    /**
     * arrValues holds every organ name, loaded once at the end of the constructor. arrValues2 is
     * cleared and refilled each time the organ picker opens, holding only names for the current
     * territory codes. Both lists are passed to frListFromMassive.
     */
    ArrayList arrValues = new ArrayList();
    ArrayList arrValues2 = new ArrayList();
    /**
     * Used throughout for WriteLog, which gets a message code, the class name and the exception
     * text.
     */
    private kdService Service = new kdService();
	/**
	 * Create the frame.
	 */	
	public frPodp(Connection DBConn_prm, String sIDUnion_prm, String sID_prm, final String sUser) {
		// The three ids and the connection are stored before anything else because the config
		// query, getFIOCand, fillFrame and every listener read them.
		sIDUnion = sIDUnion_prm;		
		sID = sID_prm;
		DBConn = DBConn_prm;
		try {
			// Only the first row's DISTRMODE is read; it is checked at the end of the constructor
			// to decide whether ViewMode locks the window.
			PreparedStatement pSQLtmp = DBConn.prepareStatement("Select DISTRMODE FROM KD_CONFIG");
			ResultSet rs1 = pSQLtmp.executeQuery();
			rs1.next();
			sDistrMode = rs1.getString("DISTRMODE");
			rs1.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_PDP_007", "frPodp", e.getMessage());
			e.printStackTrace();
		}	
		
        // Bound to TAB in the three text areas below. JTextArea normally inserts a tab character
        // on TAB, and this binding moves focus to the next component instead.
        AbstractAction transferFocus = new AbstractAction() {  
			public void actionPerformed(ActionEvent e) {  
				((Component)e.getSource()).transferFocus();  
			}  
		}; 
		setTitle("Лист поддержки кандидата");
		//Иконка------------------------------------------------------------
		setIconImage(Toolkit.getDefaultToolkit().getImage(frPodp.class.getResource("/dorleRo/images/pfr64.jpg")));
		//------------------------------------------------------------------
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		
		setBounds(100, 100, 817, 588);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Three rows in the content pane: header panel, form panel and button row. Only the middle
		// row has weight 1.0, so it alone grows when the window is resized.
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
		
		// Read-only header that shows the candidate string set near the end of the constructor;
		// the centered paragraph attribute is applied before that text is set.
		JTextPane textPane = new JTextPane();
		textPane.setFont(new Font("Tahoma", Font.BOLD, 12));
		textPane.setBackground(UIManager.getColor("Button.background"));
		textPane.setEditable(false);		
		StyledDocument doc = textPane.getStyledDocument();		
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
		GridBagConstraints gbc_textPane = new GridBagConstraints();
		gbc_textPane.fill = GridBagConstraints.BOTH;
		gbc_textPane.insets = new Insets(0, 0, 5, 0);
		gbc_textPane.gridx = 0;
		gbc_textPane.gridy = 0;
		panel.add(textPane, gbc_textPane);		
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		// Form grid: a 72-pixel label column, a 200-pixel field column and a third column that
		// takes all spare width. The wider sections below span all three.
		gbl_panel_1.columnWidths = new int[]{72, 200, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0, 51, 145, 74, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JLabel lblNewLabel = new JLabel("Фамилия:");
		// Clears the bold and italic bits to get a plain font: with style BOLD (1), 1 & ~1 & ~2
		// gives 0, which is PLAIN. The other labels derive their font from this label.
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_1.add(lblNewLabel, gbc_lblNewLabel);
		
		textFieldFam = new JTextField();
		AbstractDocument pDocFam = (AbstractDocument) textFieldFam.getDocument();
		// The same filter class is used with 70 for the surname, 20 for name and patronymic, 130
		// for the territory areas and 500 for the position, each with its own boolean flags.
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
		textFieldFam.addFocusListener(new FocusAdapter() {	
			@Override
			public void focusGained(FocusEvent e) {				
			}
	
			@Override
			public void focusLost(FocusEvent e) {
				// CONTROLRULEFIO writes its result into the builder; the field is replaced with
				// that result and the trimmed text goes straight into sMasFields, so the array is
				// current without waiting for InitMas.
				StringBuilder sTextOut = new StringBuilder();
				CntrlShifr.CONTROLRULEFIO(textFieldFam.getText(), sTextOut);
				textFieldFam.setText(sTextOut.toString());
				sMasFields[GetNumFieldByName("textFieldFam")] = textFieldFam.getText().toString().trim();					
			}
		});
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panel_1.add(textFieldFam, gbc_textFieldFam);
		textFieldFam.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("Имя:");
		lblNewLabel_1.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panel_1.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		textFieldImia = new JTextField();
		AbstractDocument pDocImia = (AbstractDocument) textFieldImia.getDocument();
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldImia.addFocusListener(new FocusAdapter() {	
			@Override
			public void focusGained(FocusEvent e) {				
			}
	
			@Override
			public void focusLost(FocusEvent e) {
				StringBuilder sTextOut = new StringBuilder();
				CntrlShifr.CONTROLRULEFIO(textFieldImia.getText(), sTextOut);
				textFieldImia.setText(sTextOut.toString());
				sMasFields[GetNumFieldByName("textFieldImia")] = textFieldImia.getText().toString().trim();					
			}
		});
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.gridx = 1;
		gbc_textFieldImia.gridy = 1;
		panel_1.add(textFieldImia, gbc_textFieldImia);
		textFieldImia.setColumns(10);
		
		JLabel lblNewLabel_2 = new JLabel("Отчество:");
		lblNewLabel_2.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 2;
		panel_1.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		textFieldOtch = new JTextField();
		AbstractDocument pDocOtch = (AbstractDocument) textFieldOtch.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldOtch.addFocusListener(new FocusAdapter() {	
			@Override
			public void focusGained(FocusEvent e) {				
			}
	
			@Override
			public void focusLost(FocusEvent e) {
				StringBuilder sTextOut = new StringBuilder();
				CntrlShifr.CONTROLRULEFIO(textFieldOtch.getText(), sTextOut);
				textFieldOtch.setText(sTextOut.toString());
				sMasFields[GetNumFieldByName("textFieldOtch")] = textFieldOtch.getText().toString().trim();					
			}
		});
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.gridx = 1;
		gbc_textFieldOtch.gridy = 2;
		panel_1.add(textFieldOtch, gbc_textFieldOtch);
		textFieldOtch.setColumns(10);
		
		JLabel lblNewLabel_3 = new JLabel("<html><center>Дата<br>рождения:</center></html>");
		lblNewLabel_3.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 3;
		panel_1.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		// Minimum, preferred and maximum sizes are all 100x20 and there is no fill, so the chooser
		// keeps this size and stays at the west edge of its cell.
		dateChooserDR = new JDateChooser();
		dateChooserDR.setMinimumSize(new Dimension(100, 20));
		dateChooserDR.setPreferredSize(new Dimension(100, 20));
		dateChooserDR.setMaximumSize(new Dimension(100, 20));
		GridBagConstraints gbc_dateChooserDR = new GridBagConstraints();
		gbc_dateChooserDR.insets = new Insets(0, 0, 5, 5);
		gbc_dateChooserDR.anchor = GridBagConstraints.WEST;
		gbc_dateChooserDR.gridx = 1;
		gbc_dateChooserDR.gridy = 3;
		panel_1.add(dateChooserDR, gbc_dateChooserDR);
		
		// Row 4 spans all three form columns: label, organ text area (the only stretching column)
		// and its picker button.
		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.gridwidth = 3;
		gbc_panel_5.insets = new Insets(0, 0, 5, 0);
		gbc_panel_5.fill = GridBagConstraints.BOTH;
		gbc_panel_5.gridx = 0;
		gbc_panel_5.gridy = 4;
		panel_1.add(panel_5, gbc_panel_5);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_5.rowHeights = new int[]{0, 0};
		gbl_panel_5.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_5.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_5.setLayout(gbl_panel_5);
		
		JLabel lblNewLabel_9 = new JLabel("<html><center>Наименование<br>представительного<br>органа власти:</center></html>");
		GridBagConstraints gbc_lblNewLabel_9 = new GridBagConstraints();
		gbc_lblNewLabel_9.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_9.gridx = 0;
		gbc_lblNewLabel_9.gridy = 0;
		panel_5.add(lblNewLabel_9, gbc_lblNewLabel_9);
		lblNewLabel_9.setFont(lblNewLabel_9.getFont().deriveFont(lblNewLabel_9.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		textAreaOrgVl = new JTextArea();
		textAreaOrgVl.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaOrgVl = new GridBagConstraints();
		gbc_textAreaOrgVl.insets = new Insets(0, 0, 0, 5);
		gbc_textAreaOrgVl.fill = GridBagConstraints.BOTH;
		gbc_textAreaOrgVl.gridx = 1;
		gbc_textAreaOrgVl.gridy = 0;
		panel_5.add(textAreaOrgVl, gbc_textAreaOrgVl);
		textAreaOrgVl.setWrapStyleWord(true);
		textAreaOrgVl.setLineWrap(true);
		
		JButton btnOrgVl = new JButton("Выбрать");
		btnOrgVl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Opens the organ picker only when none is active; otherwise the existing one is
				// raised in the else branch.
				if (!bOrgVl) {			
					// Building the picker is deferred until the current click event has finished
					// processing on the event thread.
					EventQueue.invokeLater(new Runnable() {
						public void run()
						{							
							try
							{
								//ВЫБОР ОРГАНА ВЛАСТИ (СПРАВОЧНИК OVDOL)								
								arrValues2.clear();
								
								//Если введены территории, отбираем органы власти по ним
								if ((!"".equals(textAreaTerr1.getText()) && textAreaTerr1.getText() != null || !"".equals(textAreaTerr2.getText()) && textAreaTerr2.getText() != null)
										&& !"".equals(sIdTerr1) && sIdTerr1 != null)
								{
									String sSQL = "Select NAMEORGVL From OVDOL Where VRNATD = ?";
									// The second placeholder is added only when sIdTerr2 is set,
									// and the binding below uses the same test, so the number of
									// placeholders and bound values stay equal.
									if (!"".equals(sIdTerr2) && sIdTerr2 != null) {
										sSQL = sSQL + "or VRNATD = ? ";
									}
									

									sSQL = sSQL + "Order By VRNATD, NAMEORGVL";
									try {
										PreparedStatement statement = DBConn.prepareStatement(sSQL);										
										statement.setString(1, sIdTerr1);
										if (!"".equals(sIdTerr2) && sIdTerr2 != null) {
											statement.setString(2, sIdTerr2);
										}
										ResultSet rs = statement.executeQuery();
										int nCount = 0;
										while (rs.next()) {
											arrValues2.add(rs.getString("NAMEORGVL"));	
											nCount++;
										}
										rs.close();									
										statement.close();				
										
									} catch (SQLException  e) {
										Service.WriteLog("KDL_Podp_001_1", "frPodp", e.getMessage());
										e.printStackTrace();
									}								
								}
								
								// The picker gets the full list and the filtered list; an empty
								// filtered list means no territory filter applied or no match.
								frameOrgVl = new frListFromMassive(arrValues, arrValues2);
								frameOrgVl.setLocationRelativeTo(null);
								// With DISPOSE_ON_CLOSE, closing the picker disposes it, which is
								// what fires the windowClosed handler below.
								frameOrgVl.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
								frameOrgVl.setVisible(true);	
								frameOrgVl.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent event) {
										bOrgVl = true;
									}
									public void windowOpened(WindowEvent arg0) {	
									}
									public void windowIconified(WindowEvent arg0) {
									}
									public void windowDeiconified(WindowEvent arg0) {
									}
									public void windowDeactivated(WindowEvent arg0) {
									}
									public void windowClosing(WindowEvent arg0) {	
									}
									// The flag is cleared first so the button can open a new
									// picker even when nothing was chosen.
									public void windowClosed(WindowEvent event) {
										bOrgVl = false;
										// The organ text changes only when the picker was
										// confirmed with a non-empty value.
										if (frameOrgVl.bOK && frameOrgVl.sValue.length()>0) { //Если выбраны данные и нажата кнопка выбора																						
											textAreaOrgVl.setText(frameOrgVl.sValue);

											//Вбиваем ТЕРРИТОРИИ											
											if (("".equals(textAreaTerr1.getText()) || textAreaTerr1.getText() == null) && ("".equals(textAreaTerr2.getText()) || textAreaTerr2.getText() == null)) {
												
												try {
													// Case- and space-insensitive match on the organ
													// name; if several rows match, the first row's
													// VRNATD is taken.
													PreparedStatement statement = DBConn.prepareStatement("Select VRNATD From OVDOL Where UPPER(TRIM(NAMEORGVL)) = UPPER(TRIM(?))");
													statement.setString(1, frameOrgVl.sValue);
													ResultSet rs = statement.executeQuery();
													String sVrnAtdOvdol = "";
													if (rs.next()) {
														sVrnAtdOvdol = rs.getString("VRNATD");
													}
													rs.close();									
													statement.close();	
													
													if (!"".equals(sVrnAtdOvdol) && sVrnAtdOvdol != null) {
														PreparedStatement stCLS = DBConn.prepareStatement("Select ID, IDPARENT, KTERUR, NDNAME From CLSTERR   Where vrn = ?");
														stCLS.setString(1, sVrnAtdOvdol);
														ResultSet rsCLS = stCLS.executeQuery();							
														
														// A KTERUR of 4 or less puts the organ's territory
														// in the first pair. A higher KTERUR puts it in the
														// second pair, and its IDPARENT row in CLSTERR fills
														// the first pair. For example, KTERUR 6 with
														// IDPARENT 10 sets Terr2 from the organ's row and
														// Terr1 from the row whose ID is 10.
														if (rsCLS.next()) {
															if (rsCLS.getInt("KTERUR")<=4) {
																textAreaTerr1.setText(rsCLS.getString("NDNAME"));
																sIdTerr1 = sVrnAtdOvdol;
															} else {
																textAreaTerr2.setText(rsCLS.getString("NDNAME"));
																sIdTerr2 = sVrnAtdOvdol;
																//Находим родительскую территорию
																String sIdParent = rsCLS.getString("IDPARENT");
																
																PreparedStatement stCLS2 = DBConn.prepareStatement("Select VRN, IDPARENT, KTERUR, NDNAME From CLSTERR   Where ID = ?");
																stCLS2.setString(1, sIdParent);
																ResultSet rsCLS2 = stCLS2.executeQuery();							
																
																if (rsCLS2.next()) {
																	textAreaTerr1.setText(rsCLS2.getString("NDNAME"));
																	sIdTerr1 = rsCLS2.getString("VRN");
																}
																rsCLS2.close();
																stCLS2.close();
															}
														}														
														rsCLS.close();							
														stCLS.close();
														
													}											
													
												} catch (SQLException  e) {
													Service.WriteLog("KDL_Podp_001_2", "frPodp", e.getMessage());
													e.printStackTrace();
												}								
							
											}											
										}
									}
								});
								
							}catch (Exception e){
								e.printStackTrace();
								Service.WriteLog("KDL_Podp_001", "frPodp", e.getMessage());
							}					
						}
					});					
				}else {
					// A picker is already active, so it is raised instead of opening a second one.
					frameOrgVl.toFront();
					frameOrgVl.repaint();
				}			
				
			}
		});
		btnOrgVl.setFont(btnOrgVl.getFont().deriveFont(btnOrgVl.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOrgVl = new GridBagConstraints();
		gbc_btnOrgVl.gridx = 2;
		gbc_btnOrgVl.gridy = 0;
		panel_5.add(btnOrgVl, gbc_btnOrgVl);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Территория, где осуществляет свои полномочия депутат, глава", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.gridwidth = 3;
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 5;
		panel_1.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{210, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 51, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JLabel lblNewLabel_7 = new JLabel("<html>Наименование муниципального района,<br>городского округа, внутригородского<br>муниципального образования города<br>федерального значения:</html>");
		lblNewLabel_7.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
		gbc_lblNewLabel_7.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_7.gridx = 0;
		gbc_lblNewLabel_7.gridy = 0;
		panel_3.add(lblNewLabel_7, gbc_lblNewLabel_7);
		
		textAreaTerr1 = new JTextArea();
		AbstractDocument pDocTerr1 = (AbstractDocument) textAreaTerr1.getDocument();
		pDocTerr1.setDocumentFilter(new DocumentSizeFilter(130, false, false, false));
		// TAB now runs the transferFocus action defined at the start of the constructor instead of
		// typing a tab into the territory name.
		textAreaTerr1.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");  
		textAreaTerr1.getActionMap().put("transferFocus", transferFocus);		
		textAreaTerr1.setWrapStyleWord(true);
		textAreaTerr1.setLineWrap(true);
		textAreaTerr1.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaTerr1.setFont(textAreaTerr1.getFont().deriveFont(textAreaTerr1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_textAreaTerr1 = new GridBagConstraints();
		gbc_textAreaTerr1.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaTerr1.fill = GridBagConstraints.BOTH;
		gbc_textAreaTerr1.gridx = 1;
		gbc_textAreaTerr1.gridy = 0;
		panel_3.add(textAreaTerr1, gbc_textAreaTerr1);
		
		btnTerr = new JButton("Выбрать");
		btnTerr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!bFrameGetTerr) {			
					EventQueue.invokeLater(new Runnable() {
						public void run()
						{							
							try
							{								
								// The picker is given the shared connection and the union id; its
								// fields sId4/sId6, sName4/sName6 and bOk form the exchange with
								// this frame.
								frameGetTerrTree = new frGetTerrTree(DBConn, sIDUnion);								
								frameGetTerrTree.setLocationRelativeTo(null);
								frameGetTerrTree.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
								frameGetTerrTree.setVisible(true);	
								frameGetTerrTree.addWindowListener(new WindowListener() {
									// Runs on every activation, not only the first, so each time
									// the picker regains focus its codes are reset to this frame's
									// current sIdTerr1/sIdTerr2 and the default node is selected
									// again.
									public void windowActivated(WindowEvent event) {		    							
			    						bFrameGetTerr = true;
			    						//Инициализация дерева	
			    						frameGetTerrTree.sId4 = sIdTerr1;
			    						frameGetTerrTree.sId6 = sIdTerr2;
			    						//Определяем территорию, которая будет выбрана по умолчанию
			    						String sIdNodeStart = sIdTerr2;
			    						if ("".equals(sIdNodeStart) || sIdNodeStart == null) {
			    							sIdNodeStart = sIdTerr1;
			    						}
			    						frameGetTerrTree.SetSelectNode(sIdNodeStart);
			    					}
									public void windowOpened(WindowEvent arg0) {	
									}
									public void windowIconified(WindowEvent arg0) {
									}
									public void windowDeiconified(WindowEvent arg0) {
									}
									public void windowDeactivated(WindowEvent arg0) {
									}
									public void windowClosing(WindowEvent arg0) {	
									}
									public void windowClosed(WindowEvent event) {
										bFrameGetTerr = false;
										//Забираем территорию   
										if (frameGetTerrTree.bOk) {												
											textAreaTerr1.setText(frameGetTerrTree.sName4);
											sIdTerr1 = frameGetTerrTree.sId4;
											
											textAreaTerr2.setText(frameGetTerrTree.sName6);
											sIdTerr2 = frameGetTerrTree.sId6;
										}											
									}
								});								
							}catch (Exception e){
								Service.WriteLog("KDL_PDP_001", "frPodp", e.getMessage());
								e.printStackTrace();
							}					
						}
					});					
				}else {
					frameGetTerrTree.toFront();
					frameGetTerrTree.repaint();
				}				
			}
		});
		btnTerr.setFont(btnTerr.getFont().deriveFont(btnTerr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnTerr = new GridBagConstraints();
		// The button spans both territory rows and sits beside both text areas.
		gbc_btnTerr.gridheight = 2;
		gbc_btnTerr.insets = new Insets(0, 0, 5, 0);
		gbc_btnTerr.gridx = 2;
		gbc_btnTerr.gridy = 0;
		panel_3.add(btnTerr, gbc_btnTerr);
		
		JLabel lblNewLabel_8 = new JLabel("<html>Наименование иного муниципального<br>образования:</html>");
		lblNewLabel_8.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_8 = new GridBagConstraints();
		gbc_lblNewLabel_8.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_8.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_8.gridx = 0;
		gbc_lblNewLabel_8.gridy = 1;
		panel_3.add(lblNewLabel_8, gbc_lblNewLabel_8);
		
		textAreaTerr2 = new JTextArea();
		AbstractDocument pDocTerr2 = (AbstractDocument) textAreaTerr2.getDocument();
		pDocTerr2.setDocumentFilter(new DocumentSizeFilter(130, false, false, false));
		textAreaTerr2.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");  
		textAreaTerr2.getActionMap().put("transferFocus", transferFocus);
		textAreaTerr2.setLineWrap(true);
		textAreaTerr2.setWrapStyleWord(true);
		textAreaTerr2.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaTerr2 = new GridBagConstraints();
		gbc_textAreaTerr2.insets = new Insets(0, 0, 0, 5);
		gbc_textAreaTerr2.fill = GridBagConstraints.BOTH;
		gbc_textAreaTerr2.gridx = 1;
		gbc_textAreaTerr2.gridy = 1;
		panel_3.add(textAreaTerr2, gbc_textAreaTerr2);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.gridwidth = 3;
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 6;
		panel_1.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		// Position section: row one holds the kind combo (140-pixel column), a 20-pixel gap and
		// the position text, with the combo and text columns sharing spare width; row two holds
		// the signature date.
		gbl_panel_4.columnWidths = new int[]{0, 140, 0, 0, 0, 0};
		gbl_panel_4.rowHeights = new int[]{42, 0, 0};
		gbl_panel_4.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
				
		JLabel lblNewLabel_4 = new JLabel("<html><center>Вид выборной<br>должности:</center></html>");
		lblNewLabel_4.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 0;
		panel_4.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		cmbVidDolj = new JComboBox();
		// The small preferred size lets the HORIZONTAL fill and the 140-pixel column decide the
		// width instead of the item text.
		cmbVidDolj.setPreferredSize(new Dimension(28, 19));
		cmbVidDolj.setMinimumSize(new Dimension(28, 19));
		cmbVidDolj.setBackground(Color.WHITE);
		cmbVidDolj.setFont(cmbVidDolj.getFont().deriveFont(cmbVidDolj.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_cmbVidDolj = new GridBagConstraints();
		gbc_cmbVidDolj.insets = new Insets(0, 0, 5, 5);
		gbc_cmbVidDolj.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbVidDolj.gridx = 1;
		gbc_cmbVidDolj.gridy = 0;
		panel_4.add(cmbVidDolj, gbc_cmbVidDolj);
		
		Component horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 0;
		panel_4.add(horizontalStrut, gbc_horizontalStrut);
		
		JLabel lblNewLabel_5 = new JLabel("Должность:");
		lblNewLabel_5.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 3;
		gbc_lblNewLabel_5.gridy = 0;
		panel_4.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		textAreaDolj = new JTextArea();
		AbstractDocument pDocDolj = (AbstractDocument) textAreaDolj.getDocument();
		pDocDolj.setDocumentFilter(new DocumentSizeFilter(500, false, false, false));
		textAreaDolj.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");  
		textAreaDolj.getActionMap().put("transferFocus", transferFocus);
		textAreaDolj.setLineWrap(true);
		textAreaDolj.setWrapStyleWord(true);
		textAreaDolj.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDolj = new GridBagConstraints();
		gbc_textAreaDolj.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDolj.fill = GridBagConstraints.BOTH;
		gbc_textAreaDolj.gridx = 4;
		gbc_textAreaDolj.gridy = 0;
		panel_4.add(textAreaDolj, gbc_textAreaDolj);
		
		JLabel lblNewLabel_6 = new JLabel("Дата подписи:");
		lblNewLabel_6.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 1;
		panel_4.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		dateChooserPodp = new JDateChooser();
		dateChooserPodp.setPreferredSize(new Dimension(100, 20));
		dateChooserPodp.setMinimumSize(new Dimension(100, 20));
		dateChooserPodp.setMaximumSize(new Dimension(100, 20));
		GridBagConstraints gbc_dateChooserPodp = new GridBagConstraints();
		gbc_dateChooserPodp.anchor = GridBagConstraints.WEST;
		gbc_dateChooserPodp.insets = new Insets(0, 0, 0, 5);
		gbc_dateChooserPodp.fill = GridBagConstraints.VERTICAL;
		gbc_dateChooserPodp.gridx = 1;
		gbc_dateChooserPodp.gridy = 1;
		panel_4.add(dateChooserPodp, gbc_dateChooserPodp);
		
		// Column 0 has weight 1.0 and holds nothing, so it takes all spare width and pushes OK and
		// Exit to the right edge.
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
				//Сохранить				
				boolean bContinue = true;
				String sErrMessage = "";
				// Refreshes the array from the widgets so validation sees the current values,
				// including dates and the combo, which have no focus handlers.
				InitMas();			
				// An empty string from ControlShifrFields means the fields passed; any other text
				// is shown to the user and stops the save.
				sErrMessage = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true); 
				if (!"".equals(sErrMessage)) {
					// The single custom option replaces the buttons that YES_NO_OPTION would give,
					// so the dialog shows only "OK".
					Object[] options = {"OK"};
				    JOptionPane.showOptionDialog(frPodp.this, "Обнаружены ошибки заполнения сведений о листах поддержки кандидата:\n"+sErrMessage+".", 
			            	"Внимание",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,null, options, options[0]);
					bContinue = false;					
				}
				
				if (bContinue) {
					//Проверка на наличие такого же лица в списке

					int nCntDubl = 0;
					try {
						// Compares surname, name, patronymic and birth date glued without
						// separators, ignoring case and outer spaces. For example, "Ab", "Cd", ""
						// and "01.02.1980" become "ABCD01.02.1980", and a record in the same union
						// that produces the same string counts as a duplicate.
						String sSQL = "Select count(T.ID) From T_305 T where T.IDUNION = ? and UPPER(TRIM(T.FAM || T.IMIA || T.OTCH || FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy' ) )) = UPPER(TRIM(?))"; 
						// When editing, the record itself is excluded so saving it unchanged is
						// not reported as a duplicate of itself.
						if (!"".equals(sID) && sID != null) {
							sSQL = sSQL + " and T.ID <> ? ";
						}
						
						PreparedStatement pSQLtmp =  DBConn.prepareStatement(sSQL);
						pSQLtmp.setString(1, sIDUnion);											
						pSQLtmp.setString(2, sMasFields[GetNumFieldByName("textFieldFam")]+sMasFields[GetNumFieldByName("textFieldImia")]+sMasFields[GetNumFieldByName("textFieldOtch")]+sMasFields[GetNumFieldByName("dateChooserDR")]);
						if (!"".equals(sID) && sID != null) {
							pSQLtmp.setString(3, sID);
						}						
						ResultSet rs = pSQLtmp.executeQuery();
						rs.next();
						nCntDubl = rs.getInt(1);
						rs.close();
						pSQLtmp.close();	
						// Any matching record in the same union stops the save after showing the
						// message.
						if (nCntDubl>0) {							
							Object[] options = {"OK"};
						    JOptionPane.showOptionDialog(frPodp.this, "В списке уже существует лицо с указанным ФИО.", 
					            	"Внимание",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,null, options, options[0]);
							bContinue = false;
						}
					} catch (SQLException e) {
						Service.WriteLog("KDL_PDP_005", "frPodp", e.getMessage());
						e.printStackTrace();
					}
				}
				
				if (bContinue) {
					//СОхраняем листок поддержки кандидата
					try {
						PreparedStatement pstSQL1;	//Заготовка
						PreparedStatement SQLtmp;
						int nNumPP = 1;						
						// A non-empty sID means an UPDATE of that row; otherwise the two queries
						// below compute new numbers and an INSERT is prepared.
						if(!"".equals(sID)  && sID != null) {
							//Update
							pstSQL1 = DBConn.prepareStatement("Update T_305 Set FAM=?,IMIA=?,OTCH=?,DATEROJ=PARSEDATETIME(?,'dd.MM.yyyy'),NAMEORGVL=?,VRNTERR1=?,NAMTERR1=?,VRNTERR2=?,NAMTERR2=?,PRTERR1=?,VIDDOLJ=?,DOLJ=?,DATEPODP=PARSEDATETIME(?,'dd.MM.yyyy'),DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? Where ID=?");
						}else {
							//Insert								
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(numpp) from T_305 where IDUNION=?), 0)+1 from dual)");
							SQLtmp.setString(1, sIDUnion);
							ResultSet rs1 = SQLtmp.executeQuery();
							rs1.next();
							nNumPP = rs1.getInt(1);
							rs1.close();
							SQLtmp.close();

							// The new ID is the highest ID in the whole table plus one; it is kept
							// in sId_ADD as a string for the insert and for the caller.
							SQLtmp = DBConn.prepareStatement("(select nvl((select max(id) from T_305), 0)+1 from dual)");
							rs1 = SQLtmp.executeQuery();
							rs1.next();
							sId_ADD = rs1.getString(1);
							rs1.close();
							SQLtmp.close();	
							pstSQL1 = DBConn.prepareStatement("Insert Into T_305 (ID, IDUNION, NUMPP, FAM,IMIA,OTCH,DATEROJ,NAMEORGVL,VRNTERR1,NAMTERR1,VRNTERR2,NAMTERR2,PRTERR1,VIDDOLJ,DOLJ,DATEPODP,DATE_ADD, USER_ADD )"
									+ "values (?,?,?, ?,?,?, PARSEDATETIME(?,'dd.MM.yyyy'), ?,?,?,?,?,?,?,?, PARSEDATETIME(?,'dd.MM.yyyy'), CURRENT_TIMESTAMP, ?)");		
						}	
						// One running index serves both statements. INSERT binds ID, IDUNION and
						// NUMPP at 1 to 3, so FAM lands at 4 and the user at 17. UPDATE starts FAM
						// at 1, puts the user at 14 and ID at 15.
						int nParamIndex = 1;
						if ("".equals(sID) || sID == null) {
							pstSQL1.setString(nParamIndex, sId_ADD);
							nParamIndex++;
							pstSQL1.setString(nParamIndex, sIDUnion);
							nParamIndex++;
							pstSQL1.setInt(nParamIndex, nNumPP);
							nParamIndex++;
						}	
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldFam")]);
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldImia")]);
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldOtch")]);	
						nParamIndex++;
						// An empty date becomes SQL NULL so PARSEDATETIME receives NULL instead of
						// an empty string.
						if ("".equals(sMasFields[GetNumFieldByName("dateChooserDR")]) || sMasFields[GetNumFieldByName("dateChooserDR")] == null){
							pstSQL1.setString(nParamIndex, null);
						}else{
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("dateChooserDR")]);	
						}
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaOrgVl")]);
						nParamIndex++;
						// An empty territory code is stored as NULL; the displayed name is still
						// saved from the array in the next column.
						if ("".equals(sIdTerr1) || sIdTerr1 == null){
							pstSQL1.setString(nParamIndex, null);	
						}else {
							pstSQL1.setString(nParamIndex, sIdTerr1);							
						}
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaTerr1")]);
						nParamIndex++;
						if ("".equals(sIdTerr2) || sIdTerr2 == null){
							pstSQL1.setString(nParamIndex, null);	
						}else {
							pstSQL1.setString(nParamIndex, sIdTerr2);							
						}
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaTerr2")]);
						nParamIndex++;
						//Признак "*" ставится, если иное муниципальное образование не указано
						if ("".equals(sMasFields[GetNumFieldByName("textAreaTerr2")]) || sMasFields[GetNumFieldByName("textAreaTerr2")] == null){
							pstSQL1.setString(nParamIndex, "*");
						}else {
							pstSQL1.setString(nParamIndex, null);
						}
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("cmbVidDolj")]);
						nParamIndex++;
						pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("textAreaDolj")]);
						nParamIndex++;
						if ("".equals(sMasFields[GetNumFieldByName("dateChooserPodp")]) || sMasFields[GetNumFieldByName("dateChooserPodp")] == null){
							pstSQL1.setString(nParamIndex, null);
						}else {
							pstSQL1.setString(nParamIndex, sMasFields[GetNumFieldByName("dateChooserPodp")]);
						}
						nParamIndex++;

						// The same value fills USER_EDIT on update and USER_ADD on insert, because
						// both take the position right after DATEPODP.
						pstSQL1.setString(nParamIndex, sUser);
						nParamIndex++;

						// Only UPDATE has this last placeholder, the ID in its WHERE clause.
						if(!"".equals(sID)  && sID != null) {
							pstSQL1.setString(nParamIndex, sID);	
						}
						
						// The commit comes before bEdit is set and before the frame is disposed,
						// so bEdit is true only after a successful commit.
						pstSQL1.executeUpdate();
						pstSQL1.close();
						DBConn.commit();
						bEdit = true;
						JOptionPane.showMessageDialog(frPodp.this, "Сведения сохранены", "Внимание", JOptionPane.PLAIN_MESSAGE);
						frPodp.this.dispose();
					} catch (SQLException e) {						
						e.printStackTrace();
						Service.WriteLog("KDL_305_003", "frPodp", e.getMessage());
						// On failure the transaction is rolled back and the frame stays open,
						// keeping the user's input for another try.
						try {
							DBConn.rollback();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
						JOptionPane.showMessageDialog(frPodp.this, "Ошибка сохранения сведений:\n" + e.getMessage(), "Внимание", JOptionPane.ERROR_MESSAGE);
					}						
				}					
			}
		});
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_2.add(btnOK, gbc_btnOK);
		
		// Closes without saving, leaving bEdit false unless an earlier save succeeded.
		btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);
		
		// The header is filled from the database once, at construction; it does not follow later
		// edits to the name fields.
		textPane.setText(getFIOCand(DBConn, sIDUnion));
		//Вбиваем данные--------------------------------------
		cmbVidDolj.addItem("глава");
		cmbVidDolj.addItem("депутат");
		cmbVidDolj.setSelectedIndex(-1);

		// Only an existing record is loaded; a new record starts with empty fields and empty
		// territory codes.
		if(!"".equals(sID) && sID != null) {
			fillFrame();
		}		
		
		// Loaded once per frame in VRNATD and name order, this is the unfiltered list the organ
		// picker receives as arrValues.
		try {
			PreparedStatement statement = DBConn.prepareStatement("Select NAMEORGVL From OVDOL Order By VRNATD, NAMEORGVL");
			ResultSet rs = statement.executeQuery();
			int nCount = 0;
			while (rs.next()) {
				arrValues.add(rs.getString("NAMEORGVL"));	
				nCount++;
			}
			rs.close();									
			statement.close();	
		} catch (SQLException  e) {
			Service.WriteLog("KDL_Podp_001", "frPodp", e.getMessage());
			e.printStackTrace();
		}		
		
		
		// Locking runs after every component has been created and filled, so the recursive walk
		// reaches all of them, including the OK and picker buttons it hides.
		if ("1".equals(sDistrMode)) {
			ViewMode(this);
		}
		
        //Вешаем всплывающее меню с функциями
        clFunctions clF = new clFunctions();
        clF.FieldsSetPopup(this);
		
	}
}
