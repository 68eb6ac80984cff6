/*
 * Builds and runs a Swing window that adds or edits one relative of a candidate in the PERSONA_RO
 * table. The constructor does all the work in order: it reads IDVBR for the organisation, lays out
 * the form, builds the document and address sub-panels, and loads the candidate header. When a
 * relative id is given, it also fills every field from that PERSONA_RO row. The OK handler
 * validates the fields, collecting errors and warnings as text. It asks about warnings and
 * possible duplicates, then inserts or updates the row and commits. The caller reads the public
 * bOK and sIdPersRO_ADD once the window is disposed, and the combo-box listener keeps the
 * relationship value in sVidRO, which validation and saving read.
 */
package dorleRo;

import com.toedter.calendar.JDateChooser;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.MaskDocFormatter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import pelneNia.fnc;

import org.eclipse.wb.swing.FocusTraversalOnArray;

/**
 * JFrame whose constructor opens the connection work, wires every listener and loads data, so a
 * new instance is ready to show as soon as it is built; it has no other public methods.
 */
public class frEditRO extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField textFieldFam;
	private JTextField textFieldImia;
	private JTextField textFieldOtch;
	private JTextField textFieldINN;
	private JDateChooser dateChooserDR;
	private JComboBox comboBox;
	private JTextArea textAreaMestoRoj;
	private JLabel lblNewLabel;
	private JLabel label;
	private JLabel label_2;
	private JLabel label_6;
	private JPanel panel_MestoRoj;
	
	/**
	 * Set to true only after executeUpdate and commit succeed in the OK handler; Exit, Esc,
	 * closing the window or a failed save leave it false.
	 */
	public boolean bOK = false;
	/**
	 * Holds the new IDPERSONARO (a random UUID string) on insert or the passed sIDPersona_RO on
	 * update; it is assigned just before the statement runs, so the caller should trust it only
	 * when bOK is true.
	 */
	public String sIdPersRO_ADD = "";
	/**
	 * The pattern must stay identical to the 'dd.MM.yyyy' used by PARSEDATETIME and FORMATDATETIME
	 * in the SQL, because dates travel between Java and the database as text in this shape.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private pnlAddress addPanelAdr;
	private pnlDocument addPanelDocument;
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private DBfunctions DBFunc = new DBfunctions();
	private kdService Service = new kdService();
	private frameFunctions frameFunctions = new frameFunctions();
	/**
	 * Relationship value read by every check and by the save; the combo listener writes it on each
	 * selection, and edit-mode loading writes it straight from the row. Validation treats both ""
	 * and null as not chosen.
	 */
	private String sVidRO = "";
	/**
	 * Today's date as dd.MM.yyyy, set during loading and passed to DocTestDate as its fifth
	 * argument.
	 */
	private String sDateGol = "";
	/**
	 * Result of the T_UNION lookup; it is only used as the second argument of GETNORMIZB when the
	 * offered relationship values are chosen.
	 */
	private String sIdVbr;
	/**
	 * Fixed value written into USER_ADD on insert and USER_EDIT on update.
	 */
	private String sUser = "usr";
	/**
	 * The three GETNORMIZB results below are compared case-insensitively with "Да" to decide which
	 * relationship values the combo box offers.
	 */
	private String sFP1005 = "";
	private String sFP1031 = "";
	private String sFP1032 = "";
	private frGetAdr frameGetAdr;
	/**
	 * True from the moment the chooser window is first activated until it closes, so a second
	 * click brings the open window forward instead of creating another.
	 */
	private boolean bFrameGetAdr = false;
	/**
	 * Tab 0 is the document panel and tab 1 the address panel; the key handlers switch tabs by
	 * these fixed indices, so the addTab order must not change.
	 */
	private JTabbedPane tabbedPane;
	/**
	 * Kept as a field because the Esc action triggers it through doClick.
	 */
	private JButton btnExit;
	
	/**
	 * Applies the same two frameFunctions calls to each required-field label, including three
	 * labels owned by addPanelAdr, so it must run only after addPanelAdr has been assigned.
	 */
	private void InitLabelsFont() {
		//Уточняем шрифты надписей
		frameFunctions.SetCheckInitRequared(lblNewLabel);
		frameFunctions.SetFontUnderline(lblNewLabel);
		frameFunctions.SetCheckInitRequared(label);
		frameFunctions.SetFontUnderline(label);
		frameFunctions.SetCheckInitRequared(label_2);
		frameFunctions.SetFontUnderline(label_2);
		frameFunctions.SetCheckInitRequared(label_6);
		frameFunctions.SetFontUnderline(label_6);
		frameFunctions.SetCheckInitRequared(panel_MestoRoj);
		frameFunctions.SetFontUnderline(panel_MestoRoj);
		
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblSubjRF);
		frameFunctions.SetFontUnderline(addPanelAdr.lblSubjRF);
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblCountry);
		frameFunctions.SetFontUnderline(addPanelAdr.lblCountry);
		frameFunctions.SetCheckInitRequared(addPanelAdr.lblNekonfAdr);
		frameFunctions.SetFontUnderline(addPanelAdr.lblNekonfAdr);
	}
	
	/**
	 * Create the frame.
	 */
	
	/* sIdUnion - код организации
	 * sIDPersona - код персоны
	 * sIDPersona_RO - код родственника кандидата 
	 * 
	 * */
	
	public frEditRO(Connection DBConn, String sIDPersona, String sIDPersona_RO, String sIdUnion) {
		// Single action bound to both Tab and Shift-Tab of the birthplace text area; it picks the
		// direction from the SHIFT bit of the event modifiers, so Tab moves focus instead of
		// inserting a tab character.
		AbstractAction transferFocus = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// Если Shift-Tab, то уходим назад.
				if ( (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
					((Component)e.getSource()).transferFocusBackward();
				} else {
					((Component)e.getSource()).transferFocus();
				}
			}
		};
		
		//Обработка кнопки Esc (как btnExit) 
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		// Bound under WHEN_IN_FOCUSED_WINDOW so Esc works from any child component; it clicks
		// btnExit so closing behaves exactly like the button. btnExit is assigned later in the
		// constructor, but the action only runs after construction has finished.
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});
		
		//Берём код организации
		try {
			// Only the first row is read; on SQLException the error is logged and printed, sIdVbr
			// keeps its initial null, and construction continues.
			PreparedStatement pSQLtmp = DBConn.prepareStatement("Select IDVBR From T_UNION Where IDUNION = ?");
			pSQLtmp.setString(1, sIdUnion);
			ResultSet rs1 = pSQLtmp.executeQuery();
			rs1.next();
			sIdVbr = rs1.getString("IDVBR");
			rs1.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_PDP_007", "pnl_DI", e.getMessage());
			e.printStackTrace();
		}
		
		setTitle("Сведения о родственнике кандидата");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frEditRO.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 684, 479);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// One column with three rows: the header at 46 px, the main panel, which takes all extra
		// height through its row weight of 1.0, and the button bar.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{46, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		contentPane.add(panel_1, gbc_panel_1);
		panel_1.setLayout(new CardLayout(0, 0));
		
		// Read-only, centred header showing the candidate's name line, which the loading block
		// sets near the end of the constructor.
		JTextPane textPane = new JTextPane();
		textPane.setFont(new Font("Tahoma", Font.BOLD, 14));
		textPane.setBackground(UIManager.getColor("Button.background"));
		textPane.setEditable(false);
		StyledDocument doc = textPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        doc.setParagraphAttributes(0, doc.getLength(), center, false);
		panel_1.add(textPane, "name_29198876979057");
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Родственник кандидата", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		contentPane.add(panel, gbc_panel);
		// Column 3, which holds the birthplace box, takes all extra width, and row 6, which holds
		// the tabs, takes all extra height.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{74, 160, 0, 45, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 30, 21, 0, 48, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		lblNewLabel = new JLabel("Степень родства:");
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		comboBox = new JComboBox();
		comboBox.setPreferredSize(new Dimension(28, 19));
		comboBox.setMinimumSize(new Dimension(28, 19));
		comboBox.setBackground(Color.WHITE);
		comboBox.setFont(comboBox.getFont().deriveFont(comboBox.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// Copies the selected item into sVidRO on every selection; the items are lowercase, and
		// all later comparisons use equalsIgnoreCase, so "сын" matches "СЫН".
		ActionListener actionListenerComboBox = new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				sVidRO = (String) ((JComboBox) e.getSource()).getSelectedItem();
			}
		};
		comboBox.addActionListener(actionListenerComboBox);
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 1;
		gbc_comboBox.gridy = 0;
		panel.add(comboBox, gbc_comboBox);
		
		Component horizontalStrut_1 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut_1.gridx = 2;
		gbc_horizontalStrut_1.gridy = 0;
		panel.add(horizontalStrut_1, gbc_horizontalStrut_1);
		
		label = new JLabel("Фамилия:");
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 1;
		panel.add(label, gbc_label);
		
		textFieldFam = new JTextField();
		AbstractDocument pDocFam = (AbstractDocument) textFieldFam.getDocument();
		// DocumentSizeFilter is installed with 70 and the flags (true, false, false); the
		// first-name and patronymic fields use 20 with the same flags, and INN uses 12 with
		// (false, false, true).
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
		textFieldFam.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}
			@Override
			public void focusLost(FocusEvent e) {
				StringBuilder sTextOut = new StringBuilder();
				CntrlShifr.CONTROLRULEFIO(textFieldFam.getText(), sTextOut);
				textFieldFam.setText(sTextOut.toString());
			}
		});
		textFieldFam.setMinimumSize(new Dimension(50, 20));
		textFieldFam.setColumns(10);
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 1;
		panel.add(textFieldFam, gbc_textFieldFam);
		
		label_2 = new JLabel("Имя:");
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 2;
		panel.add(label_2, gbc_label_2);
		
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
			}
		});
		textFieldImia.setMinimumSize(new Dimension(50, 20));
		textFieldImia.setColumns(10);
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldImia.gridx = 1;
		gbc_textFieldImia.gridy = 2;
		panel.add(textFieldImia, gbc_textFieldImia);
		
		JLabel label_4 = new JLabel("Отчество:");
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.anchor = GridBagConstraints.EAST;
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 3;
		panel.add(label_4, gbc_label_4);
		
		// Unlike the surname and first name, this field has no focus listener, so its text is only
		// passed through CONTROLRULEFIO during OK validation.
		textFieldOtch = new JTextField();
		AbstractDocument pDocOtch = (AbstractDocument) textFieldOtch.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldOtch.setMinimumSize(new Dimension(50, 20));
		textFieldOtch.setColumns(10);
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldOtch.gridx = 1;
		gbc_textFieldOtch.gridy = 3;
		panel.add(textFieldOtch, gbc_textFieldOtch);
		
		label_6 = new JLabel("<html>Дата рождения:</html>");
		label_6.setFont(label_6.getFont().deriveFont(label_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.anchor = GridBagConstraints.EAST;
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 0;
		gbc_label_6.gridy = 4;
		panel.add(label_6, gbc_label_6);
		
		// An empty chooser (getDate() null) is turned into "" for validation and into SQL NULL
		// when the row is saved.
		dateChooserDR = new JDateChooser();
		dateChooserDR.setMinimumSize(new Dimension(100, 20));
		GridBagConstraints gbc_dateChooserDR = new GridBagConstraints();
		gbc_dateChooserDR.fill = GridBagConstraints.HORIZONTAL;
		gbc_dateChooserDR.insets = new Insets(0, 0, 5, 5);
		gbc_dateChooserDR.gridx = 1;
		gbc_dateChooserDR.gridy = 4;
		panel.add(dateChooserDR, gbc_dateChooserDR);
		
		JLabel label_7 = new JLabel("ИНН:");
		label_7.setFont(label_7.getFont().deriveFont(label_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.anchor = GridBagConstraints.EAST;
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.gridx = 0;
		gbc_label_7.gridy = 5;
		panel.add(label_7, gbc_label_7);
		
		textFieldINN = new JTextField();
		AbstractDocument pDocINN = (AbstractDocument) textFieldINN.getDocument();
		pDocINN.setDocumentFilter(new DocumentSizeFilter(12, false, false, true));
		textFieldINN.setMinimumSize(new Dimension(50, 20));
		GridBagConstraints gbc_textFieldINN = new GridBagConstraints();
		gbc_textFieldINN.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldINN.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldINN.gridx = 1;
		gbc_textFieldINN.gridy = 5;
		panel.add(textFieldINN, gbc_textFieldINN);
		
		panel_MestoRoj = new JPanel();
		panel_MestoRoj.setBorder(new TitledBorder(null, "Место рождения ", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_MestoRoj = new GridBagConstraints();
		// Spans rows 1 to 5 of column 3, so the birthplace box sits beside the surname-to-INN
		// fields.
		gbc_panel_MestoRoj.gridheight = 5;
		gbc_panel_MestoRoj.fill = GridBagConstraints.BOTH;
		gbc_panel_MestoRoj.gridx = 3;
		gbc_panel_MestoRoj.gridy = 1;
		panel.add(panel_MestoRoj, gbc_panel_MestoRoj);
		GridBagLayout gbl_panel_MestoRoj = new GridBagLayout();
		gbl_panel_MestoRoj.columnWidths = new int[]{99, 0, 0};
		gbl_panel_MestoRoj.rowHeights = new int[]{0, 0};
		gbl_panel_MestoRoj.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_MestoRoj.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_MestoRoj.setLayout(gbl_panel_MestoRoj);
		
		textAreaMestoRoj = new JTextArea();
		textAreaMestoRoj.setLineWrap(true); 
		textAreaMestoRoj.setWrapStyleWord(true);
		// Rebinding Tab and Shift-Tab in the area's own input map stops the text area from
		// treating them as typed characters.
		textAreaMestoRoj.getInputMap().put(KeyStroke.getKeyStroke("TAB"),"transferFocus");
		textAreaMestoRoj.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"),"BackTab");
		textAreaMestoRoj.getActionMap().put("transferFocus", transferFocus);
		textAreaMestoRoj.getActionMap().put("BackTab", transferFocus);
		textAreaMestoRoj.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		GridBagConstraints gbc_textArea = new GridBagConstraints();
		gbc_textArea.insets = new Insets(0, 0, 0, 5);
		gbc_textArea.fill = GridBagConstraints.BOTH;
		gbc_textArea.gridx = 0;
		gbc_textArea.gridy = 0;
		panel_MestoRoj.add(textAreaMestoRoj, gbc_textArea);
		// When Tab is pressed here while the address tab is showing, the document tab is selected
		// first, because the next fields in the focus order live on that tab.
		textAreaMestoRoj.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.getKeyCode()==KeyEvent.VK_TAB) &&
					(tabbedPane.getSelectedIndex()==1)) {
					tabbedPane.setSelectedIndex(0);
				}
			}
		});
		
		// Opens a frGetAdr window with the country preset to "Россия" and an empty second string;
		// the window result is copied into the birthplace area when it closes.
		JButton button = new JButton("...");
		button.setVisible(false);
		button.setToolTipText("Выбрать из классификатора адресов");
		button.setFont(button.getFont().deriveFont(button.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!bFrameGetAdr) {
					try {
						String sTemp1 = "Россия";
						String sTemp2 = "";
						frameGetAdr = new frGetAdr(DBConn, false, false, sTemp1, sTemp2);
						frameGetAdr.setLocationRelativeTo(null);
						frameGetAdr.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
						frameGetAdr.setVisible(true);
						// The listener is added after setVisible, and bFrameGetAdr becomes true on
						// activation rather than at creation.
						frameGetAdr.addWindowListener(new WindowListener() {
							@Override
							public void windowActivated(WindowEvent event) {
								bFrameGetAdr = true;
							}
							@Override
							public void windowClosed(WindowEvent event) {
								bFrameGetAdr = false;
								if (frameGetAdr.bOK) {
									//Адрес проживания
									if (("".equals(frameGetAdr.sOutNekonfAdr)) || (frameGetAdr.sOutNekonfAdr==null)) {
										//Заграница
										if (!"Россия".equalsIgnoreCase(frameGetAdr.sOutCountry)) {
											textAreaMestoRoj.setText(frameGetAdr.sOutCountry);
										}
									} else {
										//Россия
										if ("Россия".equalsIgnoreCase(frameGetAdr.sOutCountry)) {
											textAreaMestoRoj.setText(frameGetAdr.sOutNekonfAdr);
										} else {
											textAreaMestoRoj.setText(frameGetAdr.sOutCountry + ", " + frameGetAdr.sOutNekonfAdr);
										}
									}
								
								}
							}
							@Override
							public void windowClosing(WindowEvent arg0) {
							}
							@Override
							public void windowDeactivated(WindowEvent arg0) {
							}
							@Override
							public void windowDeiconified(WindowEvent arg0) {
							}
							@Override
							public void windowIconified(WindowEvent arg0) {
							}
							@Override
							public void windowOpened(WindowEvent arg0) {
							}
						});
					} catch (Exception se) {
						se.printStackTrace();
						Service.WriteLog("KDL_RO_001", "frEditRO", se.getMessage());
					}
				} else {
					//Принесём на передний план
					frameGetAdr.toFront();
					frameGetAdr.repaint();
				}
			}
		});
		
		button.setPreferredSize(new Dimension(45, 19));
		button.setMinimumSize(new Dimension(45, 19));
		
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.anchor = GridBagConstraints.SOUTH;
		gbc_button.gridx = 1;
		gbc_button.gridy = 0;
		panel_MestoRoj.add(button, gbc_button);
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 4;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 6;
		panel.add(tabbedPane, gbc_tabbedPane);
		
		// Added first, so this is index 0, the index that the key handlers select to return to the
		// document fields.
		JPanel panel_Doc = new JPanel();
		tabbedPane.addTab("Документ", null, panel_Doc, null);
		panel_Doc.setLayout(new CardLayout(0, 0));
		
		// Index 1, selected by the Tab handler of the code-of-organisation field to move on to the
		// address fields.
		JPanel panel_Adr = new JPanel();
		tabbedPane.addTab("Адрес", null, panel_Adr, null);
		panel_Adr.setLayout(new CardLayout(0, 0));
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 2;
		contentPane.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_4.rowHeights = new int[]{0, 0};
		// Column 0 takes all spare width, pushing OK and Exit to the right edge.
		gbl_panel_4.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		JButton btnOK = new JButton("ОК");
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// Runs the whole save path: it normalises the address, converts the dates to text, and
		// appends each failed check to sErrMessage or sWarningsMessage. It then asks about
		// warnings, shows the errors, checks for a duplicate, and finally inserts or updates and
		// commits. bContinue carries the go/no-go decision between these stages.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String sTemp = "";
				String sErrMessage = "";
				String sWarningsMessage = "";
				String sDR = "";
				String sDateDoc = "";
				boolean bContinue = true;
				//Исправляем адрес проживания, прибивая последнюю запятую, если встретится
				if ((addPanelAdr.textAreaNekonfAdr.getText().trim().length()>0) &&
						(addPanelAdr.textAreaNekonfAdr.getText().trim().endsWith(","))) {
					addPanelAdr.textAreaNekonfAdr.setText(
							addPanelAdr.textAreaNekonfAdr.getText().trim().substring(0, addPanelAdr.textAreaNekonfAdr.getText().trim().length()-1));
				}
				
				// A missing birth date becomes "", while a missing issue date becomes null; the
				// later checks test both "" and null, so either form counts as empty.
				if (dateChooserDR.getDate()==null) {
					sDR="";
				} else {
					sDR = formatDate.format(dateChooserDR.getDate());
				}

				if (addPanelDocument.dateChooserDateDoc.getDate()==null) {
					sDateDoc=null;
				} else {
					sDateDoc = formatDate.format(addPanelDocument.dateChooserDateDoc.getDate());
				}
				
				//
				//Проверка введённых данных
				//
				
				//Степень родства
				if ("".equals(sVidRO) || (sVidRO==null)) {
					sTemp = "Степень родства обязательна для заполнения";
					
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage += ";\n" + sTemp;
					}
				} 
								
				//Фамилия
				if (("".equals(textFieldFam.getText())) || (textFieldFam.getText()==null)) {
					sTemp = "Фамилия родственника кандидата обязательна для заполнения";
					
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage += ";\n" + sTemp;
					}
				} else {
					//Проверка фамилии
					StringBuilder sTextOut = new StringBuilder();
					// A non-empty return from CONTROLRULEFIO is taken as the error text; the
					// corrected text it writes into sTextOut is discarded here, unlike in the
					// focus handler.
					sTemp = CntrlShifr.CONTROLRULEFIO(textFieldFam.getText(), sTextOut);
					if (!("".equals(sTemp)) && (sTemp!=null)) {
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				}
				
				//Имя
				if (("".equals(textFieldImia.getText())) || (textFieldImia.getText()==null)) {
					sTemp = "Имя родственника кандидата обязательна для заполнения";
					
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage += ";\n" + sTemp;
					}
				} else {
					//Проверка имени
					StringBuilder sTextOut = new StringBuilder();
					sTemp = CntrlShifr.CONTROLRULEFIO(textFieldImia.getText(), sTextOut);
					if (!("".equals(sTemp)) && (sTemp!=null)) {
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				}
				
				//Отчество
				if (!(("".equals(textFieldOtch.getText())) || (textFieldOtch.getText()==null))) {
					//Проверка отчества
					StringBuilder sTextOut = new StringBuilder();
					sTemp = CntrlShifr.CONTROLRULEFIO(textFieldOtch.getText(), sTextOut);
					if (!("".equals(sTemp)) && (sTemp!=null)) {
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				}
				
				//Дата рождения
				if (("".equals(sVidRO)) || (sVidRO==null)) {
					//ничего не проверяем
				} else {
					if (("".equals(sDR)) || (sDR==null)) {
						sTemp = "Дата рождения родственника кандидата обязательна для заполнения";
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					} else {
						//Проверяем дату рождения по возрасту
						Date date = null;
						Date dateMaxAge = null;
						Date dateMinByAge = null;
						Date dateCurrent = new Date();
						try {
							date = formatDate.parse(sDR);
						} catch (ParseException e) {
							e.printStackTrace();
							Service.WriteLog("KDL_RO_002", "frEditRO", e.getMessage());
						}
						SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy");
						SimpleDateFormat formatDateMonth = new SimpleDateFormat("MM");
						SimpleDateFormat formatDateDay = new SimpleDateFormat("dd");
						// Today's year, month and day are taken as numbers through three
						// single-field formatters and used to build the age bounds below.
						int nYear = Integer.parseInt((formatDateYear.format(dateCurrent)).toString());
						int nMonth = Integer.parseInt((formatDateMonth.format(dateCurrent)).toString());
						int nDay = Integer.parseInt((formatDateDay.format(dateCurrent)).toString());
						
						// For the four spouse values the lower bound comes from
						// GetDateMinByAge(today, 100) and the upper bound is today moved back 16
						// years; the month is passed as nMonth-1 because GregorianCalendar months
						// start at 0. For today D.M.Y, the upper bound is D.M.(Y-16), and a spouse
						// born one day later is rejected.
						if (("СУПРУГА".equalsIgnoreCase(sVidRO)) ||
							("СУПРУГ".equalsIgnoreCase(sVidRO)) ||
							("МУЖ".equalsIgnoreCase(sVidRO)) ||
							("ЖЕНА".equalsIgnoreCase(sVidRO))) {
							int nMinAge = 16;
							//Не ранее 100 лет до даты заполнения
							dateMinByAge = CntrlShifr.GetDateMinByAge(dateCurrent, 100);
							//Но не должна превышать требуемый номинальный возраст на дату заполнения
							GregorianCalendar grCalendar = new GregorianCalendar(nYear-nMinAge, nMonth-1, nDay);
							dateMaxAge = grCalendar.getTime();
						}
						
						// For a son or daughter, the lower bound is today moved back 18 years and
						// the upper bound is today itself.
						if (("СЫН".equalsIgnoreCase(sVidRO)) ||
							("ДОЧЬ".equalsIgnoreCase(sVidRO))) {
							int nMinAge = 0;
							GregorianCalendar grCalendar = new GregorianCalendar(nYear-18, nMonth-1, nDay);
							dateMinByAge = grCalendar.getTime();							
							dateMaxAge = dateCurrent;
						}
						
						// The combo box only ever adds the two spouse and two child values, so for
						// a selected value one of the two branches above has set both bounds
						// before they are compared here.
						if (date.before(dateMinByAge)) {
							if (("СЫН".equalsIgnoreCase(sVidRO)) ||
								("ДОЧЬ".equalsIgnoreCase(sVidRO))) {
								// For children, being born before the 18-year bound is only a
								// warning, which later offers the user the choice to save anyway;
								// for spouses the same case is an error that names the bound.
								sWarningsMessage = "Возраст несовершеннолетнего ребёнка превышает 18 лет";
							} else {
								sTemp = "Дата рождения родственника кандидата не может быть меньше "+formatDate.format(dateMinByAge);

								if ("".equals(sErrMessage)) {
									sErrMessage = sTemp;
								} else {
									sErrMessage += ";\n" + sTemp;
								}
							}
						} else {
							// Being born after the upper bound is an error for every relationship,
							// and the message shows the bound in dd.MM.yyyy form.
							if (date.after(dateMaxAge)) {
								sTemp = "Дата рождения родственника кандидата не может быть больше "+formatDate.format(dateMaxAge);

								if ("".equals(sErrMessage)) {
									sErrMessage = sTemp;
								} else {
									sErrMessage += ";\n" + sTemp;
								}
							}
						}
					}
				}
				
				//Место рождения
				if (("".equals(textAreaMestoRoj.getText())) || (textAreaMestoRoj.getText()==null)) {
					sTemp = "Место рождения обязательно для заполнения";
					
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage += ";\n" + sTemp;
					}
					
				}
				
				//Вид документа
				if (!("".equals(addPanelDocument.textAreaVidDoc.getText())) && (addPanelDocument.textAreaVidDoc.getText()!=null)) {
					String sCodeDoc = DBFunc.GetCodeDoc(DBConn, addPanelDocument.textAreaVidDoc.getText());
					if ("".equals(sCodeDoc) || (sCodeDoc==null)) {
						sTemp = "Вид документа, удостоверяющего личность отсутствует в справочнике";
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				} else {
					
					//для несовершеннолетнего вид документа не обязателен
					if (("СУПРУГА".equalsIgnoreCase(sVidRO)) ||
						("СУПРУГ".equalsIgnoreCase(sVidRO)) ||
						("МУЖ".equalsIgnoreCase(sVidRO)) ||
						("ЖЕНА".equalsIgnoreCase(sVidRO))) {
						sTemp = "Вид документа, удостоверяющего личность обязателен для заполнения";
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				}
				
				//Серия документа
				if ("21".equals(DBFunc.GetCodeDoc(DBConn, addPanelDocument.textAreaVidDoc.getText())))
				{
					if (("".equals(addPanelDocument.ftfSerDoc.getText().trim())) || (addPanelDocument.ftfSerDoc.getText().trim()==null)) {
						sTemp = "Серия документа, удостоверяющего личность обязательна для заполнения";
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				}
				
				//Проверка по маске серии
				if (!("".equals(addPanelDocument.ftfSerDoc.getText().trim())) && (addPanelDocument.ftfSerDoc.getText().trim()!=null))
				{
					String sMask = DBFunc.GetMaskSerDoc(DBConn, addPanelDocument.textAreaVidDoc.getText());
					if ((addPanelDocument.ftfSerDoc.getText().trim().length() < CntrlShifr.GetMinDigitMask(sMask)) ||
							(addPanelDocument.ftfSerDoc.getText().trim().length() > CntrlShifr.GetMaxDigitMask(sMask))) {
						sTemp = "Серия документа, удостоверяющего личность не соответствует требуемому формату '"+
								sMask + "'" + ",\n" + CntrlShifr.GetMaskDetailMessage(sMask);
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				}
				
				//Номер документа
				if ((("".equals(addPanelDocument.ftfNumDoc.getText().trim())) || (addPanelDocument.ftfNumDoc.getText().trim()==null)) && 
					(("СУПРУГА".equalsIgnoreCase(sVidRO)) ||
					 ("СУПРУГ".equalsIgnoreCase(sVidRO)) ||
					 ("МУЖ".equalsIgnoreCase(sVidRO)) ||
					 ("ЖЕНА".equalsIgnoreCase(sVidRO)) ||
					 (!("".equals(addPanelDocument.textAreaVidDoc.getText())) && (addPanelDocument.textAreaVidDoc.getText()!=null))))
				{
					//Номер документа обязателен для супругов или если указан вид документа
					sTemp = "Номер документа, удостоверяющего личность обязателен для заполнения";
					
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage += ";\n" + sTemp;
					}

				}
				//Проверка по маске номера
				if (!("".equals(addPanelDocument.ftfNumDoc.getText().trim())) && (addPanelDocument.ftfNumDoc.getText().trim()!=null))
				{
					String sMask = DBFunc.GetMaskNumDoc(DBConn, addPanelDocument.textAreaVidDoc.getText());
					if ((addPanelDocument.ftfNumDoc.getText().trim().length() < CntrlShifr.GetMinDigitMask(sMask)) ||
							(addPanelDocument.ftfNumDoc.getText().trim().length() > CntrlShifr.GetMaxDigitMask(sMask))) {
						sTemp = "Номер документа, удостоверяющего личность не соответствует требуемому формату '"+
								sMask + "'" + ",\n" + CntrlShifr.GetMaskDetailMessage(sMask);
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					} else {
						//Проверка номера
						if (!(CntrlShifr.TestValueNumDoc(addPanelDocument.ftfNumDoc.getText().trim()))) {
							sTemp = "Номер документа, удостоверяющего личность не может принимать значение '" + addPanelDocument.ftfNumDoc.getText().trim() + "'";
							if ("".equals(sErrMessage)) {
								sErrMessage = sTemp;
							} else {
								sErrMessage += ";\n" + sTemp;
							}
						}
					}
				}
				
				//Проверка даты документа
				if (("".equals(sDateDoc)) || (sDateDoc==null)) {
					
					if (("СУПРУГА".equalsIgnoreCase(sVidRO)) ||
							("СУПРУГ".equalsIgnoreCase(sVidRO)) ||
							("МУЖ".equalsIgnoreCase(sVidRO)) ||
							("ЖЕНА".equalsIgnoreCase(sVidRO)) ||
							(!("".equals(addPanelDocument.textAreaVidDoc.getText())) && (addPanelDocument.textAreaVidDoc.getText()!=null))) {
						//Дата выдачи документа обязательна для супругов или если указан вид документа
						sTemp = "Дата выдачи документа, удостоверяющего личность обязательна для заполнения";
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				} else {
					//Проверка даты в документе
					String sErrDateDoc = DBFunc.DocTestDate(DBConn,
												addPanelDocument.textAreaVidDoc.getText(),
												sDateDoc,
												sDR,
												sDateGol, "0").trim();
					
					if (!"".equals(sErrDateDoc) && (sErrDateDoc != null))
					{
						if (!"".equals(sErrMessage) && (sErrMessage!=null))
							sErrMessage = sErrMessage + ";\n" + sErrDateDoc;
						else
							sErrMessage = sErrDateDoc; 
					} else {
						//Результат этой проверки идёт в предупреждения
						sErrDateDoc = DBFunc.DocTestDate(DBConn,
									addPanelDocument.textAreaVidDoc.getText(),
									sDateDoc,
									sDR,
									sDateGol, "1").trim();
						
						if (!"".equals(sErrDateDoc) && (sErrDateDoc != null))
						{
							if (!"".equals(sWarningsMessage) && (sWarningsMessage!=null))
								sWarningsMessage = sWarningsMessage + ";\n" + sErrDateDoc;
							else
								sWarningsMessage = sErrDateDoc; 
						} 
					}
						
				}
				
				//Проверка субъекта РФ и страны по справочнику
				if (addPanelAdr.chckbxRF.isSelected()) {
					if (!("".equals(addPanelAdr.textFieldSubjRF.getText())) && (addPanelAdr.textFieldSubjRF.getText()!=null)) {
						String sSubjName = DBFunc.GetSubjNameFromCode(DBConn, addPanelAdr.textFieldSubjRF.getText()); 
						if ("".equals(sSubjName) || (sSubjName==null)) {
							sTemp = "Указанный Субъект РФ, в котором проживает родственник кандидата, отсутствует в справочнике";
							
							if ("".equals(sErrMessage)) {
								sErrMessage = sTemp;
							} else {
								sErrMessage += ";\n" + sTemp;
							}
						} 
					}
				} else {
					if (!("".equals(addPanelAdr.textFieldCountry.getText())) && (addPanelAdr.textFieldCountry.getText()!=null)) {
						String sIdState = DBFunc.GetIdStateFromName(DBConn, addPanelAdr.textFieldCountry.getText());
						if ("".equals(sIdState) || (sIdState==null)) {
							sTemp = "Указанная Страна, в которой проживает родственник кандидата, отсутствует в справочнике";
							
							if ("".equals(sErrMessage)) {
								sErrMessage = sTemp;
							} else {
								sErrMessage += ";\n" + sTemp;
							}
						}
					}
				}
				
				//Страна
				if (!addPanelAdr.chckbxRF.isSelected()) {
					if (("".equals(addPanelAdr.textFieldCountry.getText())) || (addPanelAdr.textFieldCountry.getText()==null)) {
						sTemp = "Страна, в которой проживает родственник кандидата, обязательна для заполнения";
						
						if ("".equals(sErrMessage)) {
							sErrMessage = sTemp;
						} else {
							sErrMessage += ";\n" + sTemp;
						}
					}
				}				

				//Субъект РФ
				if ((addPanelAdr.chckbxRF.isSelected())) {
					if (("".equals(addPanelAdr.textFieldSubjRF.getText())) || (addPanelAdr.textFieldSubjRF.getText()==null)) {
						if (!addPanelAdr.chckbxNoSubjRF.isSelected()) {
							String sCaptionNoSubjRF=frameFunctions.f_GetTextNoSubjRF();
							if (addPanelAdr.textAreaNekonfAdr.getText().toLowerCase().indexOf(sCaptionNoSubjRF.toLowerCase()) == -1) {
								sTemp = "Субъект РФ, в котором проживает родственник кандидата, обязателен для заполнения";
								if ("".equals(sErrMessage)) {
									sErrMessage = sTemp;
								} else {
									sErrMessage += ";\n" + sTemp;
								}
							}
						}
					}
				}
				
				//Адрес проживания
				if (("".equals(addPanelAdr.textAreaNekonfAdr.getText())) || (addPanelAdr.textAreaNekonfAdr.getText()==null)) {
					sTemp = "Место жительства обязательно для заполнения";
					
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage += ";\n" + sTemp;
					}
				}
				
				//Если есть предупреждения
				if (!("".equals(sWarningsMessage)) && (sWarningsMessage!=null)) {
					
					// Only "Да" (index 0) continues; "Нет", "Отменить" or closing the dialog
					// (which returns -1) stop the save. The dialog has no parent window, so it is
					// centred on the screen.
					Object[] options = {"Да","Нет","Отменить"};
					int n = JOptionPane.showOptionDialog(null,
							sWarningsMessage + ".\n\n" +
							"Продолжить сохранение?", "Внимание",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					if (n!=0) {
						bContinue = false;
					}					
				}
				
				//Если есть ошибки
				if (bContinue) {
					if (!("".equals(sErrMessage)) && (sErrMessage!=null)) {
						bContinue=false;
						Object[] options = {"OK"};
						JOptionPane.showOptionDialog(frEditRO.this,
								"Обнаружены ошибки заполнения сведений о родственнике кандидата:\n" + sErrMessage + ".", "Внимание",
								JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						
					}
				}
				
				//Проверка на дубль
				String sIdDublPersona = "";
				String sIdDublPersonaRO = "";
				if (bContinue) {
					try {
						// The stored VIDRO, FAM, IMIA, OTCH and formatted birth date are joined
						// and compared in uppercase with the same join built in Java. For example,
						// "сын", "A", "B", "" and the date text d become "СЫНAB" followed by d.
						// When editing, the edited row itself is excluded.
						String sSQL = "Select IDPERSONARO, IDPERSONA From PERSONA_RO where UPPER(TRIM(VIDRO || FAM || IMIA || OTCH || FORMATDATETIME(DATEROJ, 'dd.MM.yyyy' )) ) = UPPER(TRIM(?)) ";
						if (!("".equals(sIDPersona_RO)) && (sIDPersona_RO!=null)) sSQL +="and IDPERSONARO <> ? ";
						PreparedStatement pSQLtmp = DBConn.prepareStatement(sSQL);
						pSQLtmp.setString(1, sVidRO.toUpperCase() + 
											 textFieldFam.getText().trim().toUpperCase() +
											 textFieldImia.getText().trim().toUpperCase() +
											 textFieldOtch.getText().trim().toUpperCase() +
											 sDR.trim()
						);
						if (!("".equals(sIDPersona_RO)) && (sIDPersona_RO!=null))
							pSQLtmp.setObject(2, sIDPersona_RO);
						ResultSet rs = pSQLtmp.executeQuery();
						// Only the first matching row is used, even if several relatives match.
						if (rs.next()) {
							sIdDublPersona = rs.getString("IDPERSONA");
							sIdDublPersonaRO = rs.getString("IDPERSONARO");
						}
						rs.close();
						pSQLtmp.close();
						
						if (!"".equals(sIdDublPersonaRO) && (sIdDublPersonaRO != null))
						{
							// Builds the display name of the candidate who owns the duplicate, in
							// the same format as the window header.
							PreparedStatement pSQLtmp1 = DBConn.prepareStatement("Select P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO From Persona P Where P.IDPERSONA = ?");
							pSQLtmp1.setObject(1, sIdDublPersona);
							rs = pSQLtmp1.executeQuery();											
							rs.next();
							
							Object[] options = {"Да","Нет"};
							int n = JOptionPane.showOptionDialog(frEditRO.this,
									"В БД уже есть родственник кандидата с указанным ФИО (у кандидата "+rs.getString("FIO")+").\n"+
									"Вы уверены, что хотите продолжить сохранение?"
									, "Внимание",
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
							// Only "Да" continues the save; "Нет" or closing the dialog cancels
							// it.
							if (n!=0) {
								bContinue = false;
							}				
							
							rs.close();
							pSQLtmp1.close();
						}

					} catch (SQLException e) {
						e.printStackTrace();
						Service.WriteLog("KDL_RO_003", "frEditRO", e.getMessage());
					}
				}
				
				//Записываем если нет ошибок
				if (bContinue) {
					try {
						PreparedStatement pstSQL = null;
						//Добавляем запись
						if (("".equals(sIDPersona_RO)) || (sIDPersona_RO==null)) {
							pstSQL = DBConn.prepareStatement("Insert Into PERSONA_RO (IDPERSONA, FAM, IMIA, OTCH, DATEROJ, VIDRO, INN, MESTOROJ,"+
									"IDSTATE, SUBJCODE, PRNOSUBJRF, NEKONFADR, KONFADR, VIDDOC, SERDOC, NUMDOC, DATEDOC,"+
									"ORGDOC, CODEORGDOC, DATE_ADD, USER_ADD, IDPERSONARO)values "+
									"(?, ?,?,?, PARSEDATETIME(?,'dd.MM.yyyy'), LOWER(?), ?, ?, ?, "+
									"?,?,?,?, ?,?,?,PARSEDATETIME(?,'dd.MM.yyyy'),?,?,"+
									"CURRENT_TIMESTAMP, ?, ?)");
						//Обновляем запись	
						} else {
							pstSQL = DBConn.prepareStatement("Update PERSONA_RO Set "+
							"FAM=?, IMIA=?, OTCH=?, DATEROJ=PARSEDATETIME(?,'dd.MM.yyyy'), VIDRO=LOWER(?), INN=?, MESTOROJ=?,"+ 
							"IDSTATE =?, SUBJCODE =?, PRNOSUBJRF=?, NEKONFADR =?, KONFADR =?, VIDDOC =?, SERDOC =?,"+ 
							"NUMDOC =?, DATEDOC = PARSEDATETIME(?,'dd.MM.yyyy'),ORGDOC =?, CODEORGDOC =?, "+ 
							"DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? Where IDPERSONARO=?");
						}
						
						// The insert binds IDPERSONA first, so its parameters run from 1 to 21 (21
						// placeholders); the update skips IDPERSONA and ends with the WHERE id, so
						// it uses 1 to 20.
						int nParamIndex = 1;
	
						//Код персоны для добавления
						if (("".equals(sIDPersona_RO)) || (sIDPersona_RO==null)) {
							// The new row id is generated on the client and also returned to the
							// caller through sIdPersRO_ADD.
							sIdPersRO_ADD = UUID.randomUUID().toString();
							
							pstSQL.setObject(nParamIndex, sIDPersona);	nParamIndex++;
						//Код для обновления
						} else {
							sIdPersRO_ADD = sIDPersona_RO;
						}
												
						pstSQL.setString(nParamIndex, textFieldFam.getText());					nParamIndex++;
						pstSQL.setString(nParamIndex, textFieldImia.getText());					nParamIndex++;
						pstSQL.setString(nParamIndex, textFieldOtch.getText());					nParamIndex++;
						// A missing birth date binds NULL; otherwise the dd.MM.yyyy text is bound
						// and parsed by PARSEDATETIME with the same pattern.
						if (dateChooserDR.getDate()==null) pstSQL.setString(nParamIndex, null); else pstSQL.setString(nParamIndex, formatDate.format(dateChooserDR.getDate()));nParamIndex++;
						// The value is stored through LOWER(?), which matches the lowercase combo
						// items when the row is loaded again.
						pstSQL.setString(nParamIndex, sVidRO);									nParamIndex++;
						pstSQL.setString(nParamIndex, textFieldINN.getText());					nParamIndex++;
						pstSQL.setString(nParamIndex, textAreaMestoRoj.getText());				nParamIndex++;
						
						String s_chckbxNoSubjRF = "";
						//pnlAddress
						if (addPanelAdr.chckbxRF.isSelected()) {
							if (addPanelAdr.chckbxNoSubjRF.isSelected()) {
								s_chckbxNoSubjRF = "1";
								addPanelAdr.textFieldCountry.setText("");
							} else {
								s_chckbxNoSubjRF = "0";
								addPanelAdr.textFieldCountry.setText("Россия");
							}	
						} else {
							addPanelAdr.textFieldSubjRF.setText("");
							s_chckbxNoSubjRF = "0";
						}
						
						// The country name is turned into an id; an empty or null result is bound
						// as SQL NULL.
						String sIDState = DBFunc.GetIdStateFromName(DBConn, addPanelAdr.textFieldCountry.getText());
						if (!"".equals(sIDState) && (sIDState != null))
							pstSQL.setString(nParamIndex, sIDState);
						else
							pstSQL.setString(nParamIndex, null);
						nParamIndex++;
						pstSQL.setString(nParamIndex, addPanelAdr.textFieldSubjRF.getText());	nParamIndex++;
						// Stored as "1" or "0"; loading ticks chckbxNoSubjRF only for "1".
						pstSQL.setString(nParamIndex, s_chckbxNoSubjRF); 						nParamIndex++;
						pstSQL.setString(nParamIndex, addPanelAdr.textAreaNekonfAdr.getText());	nParamIndex++;
						pstSQL.setString(nParamIndex, addPanelAdr.textAreaKonfAdr.getText());	nParamIndex++;
						
						//pnlDocument
						pstSQL.setString(nParamIndex, addPanelDocument.textAreaVidDoc.getText().trim());			nParamIndex++;
						pstSQL.setString(nParamIndex, addPanelDocument.ftfSerDoc.getText().trim());					nParamIndex++;
						pstSQL.setString(nParamIndex, addPanelDocument.ftfNumDoc.getText().trim());			nParamIndex++;						
						if (addPanelDocument.dateChooserDateDoc.getDate()==null) pstSQL.setString(nParamIndex, null); else pstSQL.setString(nParamIndex, formatDate.format(addPanelDocument.dateChooserDateDoc.getDate()));		nParamIndex++;
						pstSQL.setString(nParamIndex, addPanelDocument.textAreaOrgDoc.getText().trim());				nParamIndex++;
						pstSQL.setString(nParamIndex, addPanelDocument.textFieldCodeOrg.getText().trim());				nParamIndex++;
						
						//Кто внёс
						pstSQL.setString(nParamIndex, sUser);															nParamIndex++;
						//Если добавляем новую запись, то к уже записанным полям добавляем код записи иначе код записи для обновления
						pstSQL.setObject(nParamIndex, sIdPersRO_ADD);
												
						pstSQL.executeUpdate();
						pstSQL.close();
						// The commit is issued explicitly before bOK is set, so bOK is true only
						// once the change has been committed.
						DBConn.commit();
						bOK = true;
						JOptionPane.showMessageDialog(frEditRO.this, "Сведения сохранены",
													  "Внимание", JOptionPane.PLAIN_MESSAGE);
						// Disposing the window is how the caller learns the edit is finished; it
						// then reads bOK and sIdPersRO_ADD.
						frEditRO.this.dispose();
						
					} catch (SQLException e) {
						e.printStackTrace();
						Service.WriteLog("KDL_RO_004", "frEditRO", e.getMessage());
						try {
							DBConn.rollback();
						} catch (SQLException e2) {
							e2.printStackTrace();
						}
						JOptionPane.showMessageDialog(frEditRO.this, "Ошибка сохранения сведений:\n" + e.getMessage(),
													  "Внимание", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		btnOK.setPreferredSize(new Dimension(77, 19));
		btnOK.setMinimumSize(new Dimension(77, 19));
		
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_4.add(btnOK, gbc_btnOK);
		
		btnExit = new JButton("Выход");
		btnExit.setMaximumSize(new Dimension(85, 23));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnExit.setMinimumSize(new Dimension(85, 19));
		btnExit.setPreferredSize(new Dimension(85, 19));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Closes without saving, so bOK stays false; the Esc binding reaches this same
				// handler.
				frEditRO.this.dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.anchor = GridBagConstraints.EAST;
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_4.add(btnExit, gbc_btnExit);
		
		//Загружаем документ
		addPanelDocument = new pnlDocument(DBConn, sIdUnion, null); 
		//Отключаем сообщение панели
		addPanelDocument.bStopMessage = true;
		if (addPanelDocument!=null)
		{
			panel_Doc.add(addPanelDocument, "pnlDocument");  
			// panel_Doc has no size yet at this point; its CardLayout sizes the card when the
			// frame is laid out.
			addPanelDocument.setSize(panel_Doc.getWidth(), panel_Doc.getHeight());
			addPanelDocument.setVisible(true);
			addPanelDocument.validate();
			
			//Устанавливаем ограничения на поля панели
			//Вид документа
			AbstractDocument pDocVidDoc = (AbstractDocument) addPanelDocument.textAreaVidDoc.getDocument();
			// Filters are applied to the panel's own fields: 254 for the document type and the
			// issuing organisation, 12 for the series and the number, and 30 for the organisation
			// code, all with the flags (false, false, false).
			pDocVidDoc.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			//Серия документа
			AbstractDocument pDocSerDoc = (AbstractDocument) addPanelDocument.ftfSerDoc.getDocument();
			pDocSerDoc.setDocumentFilter(new DocumentSizeFilter(12, false, false, false));
			addPanelDocument.ftfSerDoc.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) {
				}
			});	
			//Номер документа
			AbstractDocument pDocNumDoc = (AbstractDocument) addPanelDocument.ftfNumDoc.getDocument();
			pDocNumDoc.setDocumentFilter(new DocumentSizeFilter(12, false, false, false));
			addPanelDocument.ftfNumDoc.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) {
				}
			});		
			//Дата выдачи
			addPanelDocument.dateChooserDateDoc.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
				      if("date".equals(e.getPropertyName())) {
				      }
				    }
				  });
			//Организация, выдавшая документ
			AbstractDocument pDocOrgDoc = (AbstractDocument) addPanelDocument.textAreaOrgDoc.getDocument();
			pDocOrgDoc.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelDocument.textAreaOrgDoc.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) 
				{ 
				}
			});
			//Код организации
			AbstractDocument pDocCodeOrg = (AbstractDocument) addPanelDocument.textFieldCodeOrg.getDocument();
			pDocCodeOrg.setDocumentFilter(new DocumentSizeFilter(30, false, false, false));
			addPanelDocument.textFieldCodeOrg.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) 
				{ 
				}
			});
			// Disabling focus traversal keys lets keyPressed receive Tab. Shift-Tab returns to the
			// organisation area, while Tab shows the address tab and focuses chckbxRF; consume
			// stops the default handling of the key.
			addPanelDocument.textFieldCodeOrg.setFocusTraversalKeysEnabled(false);
			addPanelDocument.textFieldCodeOrg.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
				}
				@Override
				public void keyReleased(KeyEvent e) {
				}
				@Override
				public void keyPressed(KeyEvent e) {
					if ((e.getKeyCode()==KeyEvent.VK_TAB) && (e.isShiftDown())) {
						e.consume();
						addPanelDocument.textAreaOrgDoc.requestFocusInWindow();
					} else {
						
						if (e.getKeyCode()==KeyEvent.VK_TAB) {
							tabbedPane.setSelectedIndex(1);						
							e.consume();
							addPanelAdr.chckbxRF.requestFocusInWindow();
						}
					}
				    }
				  });
		}else {
			System.out.println("Panel dorleRo.pnlDocument not created");
		}

		//Загружаем адрес
		addPanelAdr = new pnlAddress(DBConn, sIdUnion, "348"); 
		if (addPanelAdr!=null)
		{
			panel_Adr.add(addPanelAdr, "pnlAddress");  
			addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();
			// This is the mirror of the code-of-organisation handler: Shift-Tab shows the document
			// tab and returns focus to its last field, while Tab moves to btnSel on the same tab.
			addPanelAdr.chckbxRF.setFocusTraversalKeysEnabled(false);
			addPanelAdr.chckbxRF.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
				}
				@Override
				public void keyReleased(KeyEvent e) {
				}
				@Override
				public void keyPressed(KeyEvent e) {
					if ((e.getKeyCode()==KeyEvent.VK_TAB) && (e.isShiftDown())) {
						e.consume();
						tabbedPane.setSelectedIndex(0);
						addPanelDocument.textFieldCodeOrg.requestFocusInWindow();
					} else {
						if (e.getKeyCode()==KeyEvent.VK_TAB) {
							e.consume();
							addPanelAdr.btnSel.requestFocusInWindow();
						}
					}
				    }
				  });
			//Код Субъекта РФ адреса проживания
			AbstractDocument pDocSubjRF = (AbstractDocument) addPanelAdr.textFieldSubjRF.getDocument();
			// The two-character subject code uses the same flags (false, false, true) as the INN
			// field.
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
			addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) { 
				}
			});
			//Адрес проживания (неконфиденциальный)
			AbstractDocument pDocNekonfAdr = (AbstractDocument) addPanelAdr.textAreaNekonfAdr.getDocument();
			// The residence address fields, both non-confidential and confidential, use 254 with
			// the flags (false, false, false).
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelAdr.textAreaNekonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) 
				{ 
				}
			});
			//Адрес проживания (конфиденциальный)
			AbstractDocument pDocKonfAdr = (AbstractDocument) addPanelAdr.textAreaKonfAdr.getDocument();
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelAdr.textAreaKonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
				}
				@Override
				public void focusLost(FocusEvent e) 
				{ 
				}
			});
		}else {
			System.out.println("Panel dorleRo.pnlAddress not created");
		}
		
		//
		//Подгружаем данные
		//
		try {
			String sTmp;
			PreparedStatement statement;
			ResultSet rs;
			// NULLIF and NVL2 add a space and the patronymic only when it is non-empty. FAM "A",
			// IMIA "B" and an empty OTCH give "A B, " followed by the dd.MM.yyyy date and "г.р.".
			statement = DBConn.prepareStatement("Select P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, P.DATEROJ From Persona P Where P.IDPERSONA = ?");
			
			//ФИО и дата рождения кандидата
			System.out.println("IDPERSONA="+sIDPersona);
			statement.setObject(1, sIDPersona);
			rs = statement.executeQuery(); 
			// Only the first row is read; the id is expected to match exactly one candidate.
			rs.next();
			textPane.setText(rs.getString("FIO"));
			rs.close();
			statement.close();
			
	    	sDateGol = formatDate.format(new Date());
	    	
	    	// Counts the candidate's existing spouse rows, leaving out the row being edited. So a
	    	// candidate who already has spouse row R gets no spouse values when adding a new
	    	// relative, but keeps them while editing R.
	    	sTmp = "Select count(1) From PERSONA_RO Where IDPERSONA = ? and ((UPPER(VIDRO) = 'СУПРУГА') or (UPPER(VIDRO) = 'СУПРУГ') or (UPPER(VIDRO) = 'МУЖ') or (UPPER(VIDRO) = 'ЖЕНА'))";
	    	if (!("".equals(sIDPersona_RO)) && (sIDPersona_RO!=null)) sTmp +=" and IDPERSONARO <> ?";
			statement = DBConn.prepareStatement(sTmp);
			
			fnc ToolsFunc = new fnc();
			sFP1005 = ToolsFunc.GETNORMIZB(DBConn, sIdVbr, "1005");
			sFP1031 = ToolsFunc.GETNORMIZB(DBConn, sIdVbr, "1031");
			sFP1032 = ToolsFunc.GETNORMIZB(DBConn, sIdVbr, "1032");
			
			//Проверка на жену/мужа
			statement.setObject(1, sIDPersona);
			if (!("".equals(sIDPersona_RO)) && (sIDPersona_RO!=null)) statement.setObject(2, sIDPersona_RO);
			rs = statement.executeQuery();
			rs.next();
			// Spouse values are offered only when no other spouse row exists and the 1005 or 1031
			// setting is "Да"; child values are offered when the 1032 or 1031 setting is "Да". If
			// neither applies, the list is empty and the relationship check always fails.
			if ((rs.getInt(1)==0) &&
				(("Да".equalsIgnoreCase(sFP1005)) ||
				 ("Да".equalsIgnoreCase(sFP1031)))) {
				comboBox.addItem("супруг");
				comboBox.addItem("супруга");
			}
			if (("Да".equalsIgnoreCase(sFP1032)) ||
				("Да".equalsIgnoreCase(sFP1031))) {
				comboBox.addItem("сын");
				comboBox.addItem("дочь");
			}
			rs.close();
			statement.close();

			// Clears the selection, so the user must pick a relationship explicitly rather than
			// take the first item.
			comboBox.setSelectedIndex(-1);
			
			//Уточняем шрифты надписей
			InitLabelsFont();
			
			//Догрузка если правка
			if (!("".equals(sIDPersona_RO)) && (sIDPersona_RO!=null)) {
				statement = DBConn.prepareStatement("Select FAM, IMIA, OTCH, DATEROJ, VIDRO, INN, MESTOROJ,"+
						"IDSTATE, SUBJCODE, PRNOSUBJRF, NEKONFADR, KONFADR, VIDDOC, SERDOC, NUMDOC, DATEDOC,"+
						"ORGDOC, CODEORGDOC From PERSONA_RO Where IDPERSONARO = ?");
				statement.setObject(1, sIDPersona_RO);
				
				rs = statement.executeQuery();
				rs.next();
				textFieldFam.setText(rs.getString("FAM"));
				textFieldImia.setText(rs.getString("IMIA"));
				textFieldOtch.setText(rs.getString("OTCH"));
				if (rs.getDate("DATEROJ")!=null) dateChooserDR.setDate(rs.getDate("DATEROJ"));
				// sVidRO is taken from the row first. setSelectedItem only changes the combo box
				// when the stored lowercase value is one of the offered items, and the value is
				// kept for saving in either case.
				sVidRO = rs.getString("VIDRO");
				comboBox.setSelectedItem(sVidRO);
				textFieldINN.setText(rs.getString("INN"));
				textAreaMestoRoj.setText(rs.getString("MESTOROJ"));
				
				//pnlAddress
				if (!"643".equals(rs.getString("IDSTATE")) && !"".equals(rs.getString("IDSTATE")) && (rs.getString("IDSTATE")!=null))
				{
					addPanelAdr.chckbxRF.setSelected(false);
				} else
				{
					addPanelAdr.chckbxRF.setSelected(true);
				}
				addPanelAdr.textFieldCountry.setText(DBFunc.GetNameStateFromId(DBConn, rs.getString("IDSTATE")));
				addPanelAdr.textFieldSubjRF.setText(rs.getString("SUBJCODE"));
				if ("1".equals(rs.getString("PRNOSUBJRF")))
				{
					addPanelAdr.chckbxNoSubjRF.setSelected(true);
				} else
				{
					addPanelAdr.chckbxNoSubjRF.setSelected(false);
				}
				addPanelAdr.textAreaNekonfAdr.setText(rs.getString("NEKONFADR"));
				addPanelAdr.textAreaKonfAdr.setText(rs.getString("KONFADR"));
				//Установим панель выставления адреса
				addPanelAdr.ChangePanel();
				
				//pnlDocument
				addPanelDocument.textAreaVidDoc.setText(rs.getString("VIDDOC"));
				if (!"".equals(rs.getString("VIDDOC")) && (rs.getString("VIDDOC") != null))
				{
					// The mask formatter for the stored document type is replaced (the old one
					// uninstalled first) before setText, so the loaded series goes through the
					// matching MaskDocFormatter with setAllowsInvalid(false).
					String sMaskSerDoc = DBFunc.GetMaskSerDoc(DBConn, rs.getString("VIDDOC"));
					
					if (addPanelDocument.FormatterSerDoc!=null) addPanelDocument.FormatterSerDoc.uninstall();
					addPanelDocument.FormatterSerDoc = new MaskDocFormatter(sMaskSerDoc);
					addPanelDocument.FormatterSerDoc.setAllowsInvalid(false);								
					addPanelDocument.FormatterSerDoc.install(addPanelDocument.ftfSerDoc);
				}
				addPanelDocument.ftfSerDoc.setText(rs.getString("SERDOC"));
				if (!"".equals(rs.getString("VIDDOC")) && (rs.getString("VIDDOC") != null))
				{
					// The number gets the same treatment with its own mask, which is also
					// installed before the stored value is set.
					String sMaskNumDoc = DBFunc.GetMaskNumDoc(DBConn, rs.getString("VIDDOC"));
					
					if (addPanelDocument.FormatterNumDoc!=null) addPanelDocument.FormatterNumDoc.uninstall();
					addPanelDocument.FormatterNumDoc = new MaskDocFormatter(sMaskNumDoc);
					addPanelDocument.FormatterNumDoc.setAllowsInvalid(false);								
					addPanelDocument.FormatterNumDoc.install(addPanelDocument.ftfNumDoc);
				}
				addPanelDocument.ftfNumDoc.setText(rs.getString("NUMDOC"));
	
				if (rs.getDate("DATEDOC")!=null) addPanelDocument.dateChooserDateDoc.setDate(rs.getDate("DATEDOC"));
				addPanelDocument.textAreaOrgDoc.setText(rs.getString("ORGDOC"));
				addPanelDocument.textFieldCodeOrg.setText(rs.getString("CODEORGDOC"));
				
				rs.close();
				statement.close();
				
				// Called after the issue date is loaded, since it runs once the document fields
				// hold their stored values.
				addPanelDocument.CangeDateDocTitle();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			Service.WriteLog("KDL_RO_005", "frEditRO", e1.getMessage());
		}
		
		
		clFunctions clF = new clFunctions();
		// Runs after every field and sub-panel exists, because FieldsSetPopup receives the whole
		// frame.
		clF.FieldsSetPopup(this);
		
		// Tab order runs through the main fields, then the document tab and then the address tab.
		// The key handlers on the birthplace area, the code-of-organisation field and chckbxRF
		// switch the visible tab wherever this order crosses between tabs.
		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{comboBox,
																		  textFieldFam,
																		  textFieldImia,
																		  textFieldOtch,
																		  dateChooserDR,
																		  textFieldINN,
																		  textAreaMestoRoj,
																		  button,
																		  addPanelDocument.btnDoc,
																		  addPanelDocument.ftfSerDoc,
																		  addPanelDocument.ftfNumDoc,
																		  addPanelDocument.dateChooserDateDoc,
																		  addPanelDocument.textAreaOrgDoc,
																		  addPanelDocument.textFieldCodeOrg,
																		  
																		  addPanelAdr.chckbxRF,
																		  addPanelAdr.btnSel,
																		  addPanelAdr.textFieldSubjRF,
																		  addPanelAdr.textAreaNekonfAdr,
																		  addPanelAdr.textAreaKonfAdr,
																		  btnOK,
																		  btnExit
		}));
	}
}
