/*
 * Shows a window for entering professional education details: the organization name, the
 * graduation year, and the title, series, number and issue date of the education document, plus
 * name-change fields that start hidden. The constructor builds the whole form from nested
 * GridBagLayout panels and binds TAB, F1, Help, OK and Exit. The OK listener does the real work.
 * It validates the fields, asks for confirmation through option dialogs, builds sPropertiesDocObr
 * from the document fields and disposes the frame. The results stay in public fields, with bOK and
 * bPressHelp, for the code that holds the frame to read.
 */
package dorleRo;

import BrisaTra.clStartHelp;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DocumentSizeFilter;

/**
 * Being a JFrame and not a modal dialog, showing it does not block. The outcome is known only once
 * the frame is disposed, either by OK with bOK true or by Exit or the close box.
 */
public class frObr extends JFrame {

	private static final long serialVersionUID = 1L;
	public JTextArea textAreaNameOrg;		// Поле для хранения названия организации ОО
	public JFormattedTextField ftfYear;		// Поле для хранения года окончания организации ОО	
	public JTextArea textAreaDocs;			// Поле для хранения реквизитов документа об образовании и о квалификации 
	/**
	 * Set only on a successful OK. It holds the non-empty trimmed title, series and number and the
	 * dd.MM.yyyy issue date, joined with ", ". Empty parts are skipped, so no stray separators
	 * appear.
	 */
	public String sPropertiesDocObr = "";
	public JTextArea textAreaVidDocObr;
	public JFormattedTextField ftfSerDocObr;
	public JFormattedTextField ftfNumDocObr;
	public JDateChooser dateChooserDateDocObr;
	public JCheckBox chckbxPrChangeFam;
	public JTextField textFieldFam;
	public JTextField textFieldFIONew;
	public JDateChooser dateChooserChangeFam;
	public boolean bOK = false; // Флаг подтверждения ввода кнопкой "ОК"
	public boolean bPressHelp = false; // Флаг нажатия кнопки "Помощь"
	
	private JPanel contentPane;
	private JLabel lblNewLabel;
	private JButton btnOK;
	private JButton btnExit;
	
	/**
	 * Collects the messages of one OK press, joined by ";\n". It is reset to empty at the start of
	 * each press, and whether it is empty decides which dialog follows.
	 */
	private String sMessage;

	private NumberFormatter nf2;			// Маска ввода года
	/**
	 * Current calendar year, read once in the constructor. It is both the formatter's maximum and
	 * the upper bound of the OK check, so a frame left open keeps the year it was built in.
	 */
	private Integer nCurrentYear;
	private JButton btnHelp;
	
	private JPanel panel_Doc;
	private JLabel label;
	private JLabel lblNewLabel_3;
	private JLabel lblNewLabel_4;
	private JLabel label_1;
	private JScrollPane scrollPane;
	private JPanel panel_Fam;
	private JLabel lblFam;
	private JPanel panel_1;
	private Component horizontalStrut;
	private JLabel lblFIONew;
	private JLabel lblDateFamChange;
	private Component verticalStrut;
	/**
	 * One dd.MM.yyyy pattern serves both the bounds quoted in messages and the issue date stored
	 * in sPropertiesDocObr.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Opens help; the Help listener calls it with the key "OBR".
	 */
	private clStartHelp brisaTra = new clStartHelp();
	/**
	 * Supplies the earliest accepted date, as GetDateMinByAge(new Date(), 100), for both date
	 * pickers.
	 */
	private ControlShifrFields CntrlShifr = new ControlShifrFields();

	private Component verticalStrut_1;
	private JScrollPane scrollPane_1;
	
	/**
	 * Create the frame.
	 */
	public frObr() {
		// Windows owned by an always-on-top window inherit that state, so the option dialogs
		// parented to this frame also appear above other windows.
		setAlwaysOnTop(true);
		setMinimumSize(new Dimension(320, 350));
		setIconImage(Toolkit.getDefaultToolkit().getImage(frObr.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Сведения о профессиональном образовании");
		// Переход на следующее поле по клавише "TAB"
		AbstractAction transferFocus = new AbstractAction(){
			private static final long serialVersionUID = 1L;
			// Moves focus to the next component in traversal order. It is bound to TAB only in the
			// text areas, where TAB would otherwise be typed as a tab character.
			public void actionPerformed(ActionEvent e) {
				((Component)e.getSource()).transferFocus();
			}
		};			
		// Нажатие кнопки "F1" - запрос помощи
		AbstractAction transferF1 = new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// Clicking the button in code runs the Help listener, so F1 also sets bPressHelp
				// and opens the same help.
				btnHelp.doClick();
			}
		};			
		// Closing the window only disposes the frame, without running any OK checks.
		// sPropertiesDocObr is not rebuilt and bOK keeps its value.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Only the position 100,100 lasts, because pack() at the end resizes the frame to the
		// layout's preferred size.
		setBounds(100, 100, 749, 541);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{248, 400, 0};
		gbl_contentPane.rowHeights = new int[]{94, -7, 0, 100, 0, 0, 0, 0, 0};
		// Column 1 takes all extra width. Row 0, the organization name, takes all extra height, so
		// the name area grows when the window is enlarged.
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		lblNewLabel = new JLabel("<html><center>Наименование организации,<br>осуществляющей образовательную<br> деятельность, в соответствии с документом<br> о профессиональном образовании:</center></html>");
		lblNewLabel.setPreferredSize(new Dimension(230, 60));
		lblNewLabel.setMinimumSize(new Dimension(230, 60));
		// Clears the bold and italic bits from the current style. For a bold font (style 1), 1 &
		// ~1 & ~2 gives 0, which is Font.PLAIN. The same idiom makes every label, checkbox and
		// button below plain.
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.VERTICAL;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		contentPane.add(lblNewLabel, gbc_lblNewLabel);
		
		// Preferred and minimum sizes of 200x60 keep roughly three wrapped lines of the name
		// visible even when the window is at its minimum size.
		scrollPane_1 = new JScrollPane();
		scrollPane_1.setPreferredSize(new Dimension(200, 60));
		scrollPane_1.setMinimumSize(new Dimension(200, 60));
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 1;
		gbc_scrollPane_1.gridy = 0;
		contentPane.add(scrollPane_1, gbc_scrollPane_1);
		
		textAreaNameOrg = new JTextArea();
		scrollPane_1.setViewportView(textAreaNameOrg);
		AbstractDocument pDocNameOrg = (AbstractDocument)textAreaNameOrg.getDocument();
		pDocNameOrg.setDocumentFilter(new DocumentSizeFilter(2000, false, false, false));
		// JTextArea treats TAB as text, so TAB is rebound in its focused input map to move focus
		// instead. The single-line fields below need no such binding, because TAB already moves
		// focus in them.
		textAreaNameOrg.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaNameOrg.getActionMap().put("transferFocus", transferFocus);
		textAreaNameOrg.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		// Wrapping at word boundaries keeps long names within the area's width, so only vertical
		// scrolling is needed.
		textAreaNameOrg.setLineWrap(true);
		textAreaNameOrg.setWrapStyleWord(true);
		textAreaNameOrg.setBackground(Color.WHITE);
		
		// Fixed 5-pixel spacer in row 1 between the name and the year.
		verticalStrut = Box.createVerticalStrut(20);
		verticalStrut.setMaximumSize(new Dimension(32767, 5));
		verticalStrut.setPreferredSize(new Dimension(0, 5));
		verticalStrut.setMinimumSize(new Dimension(0, 5));
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 1;
		contentPane.add(verticalStrut, gbc_verticalStrut);
		
		JLabel lblNewLabel_1 = new JLabel("<html><center>Год окончания организации,<br>осуществляющей образовательную<br> деятельность:</center></html>");
		lblNewLabel_1.setPreferredSize(new Dimension(230, 50));
		lblNewLabel_1.setMinimumSize(new Dimension(230, 50));
		lblNewLabel_1.setMaximumSize(new Dimension(230, 50));
		lblNewLabel_1.setFont(lblNewLabel_1.getFont().deriveFont(lblNewLabel_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.VERTICAL;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 2;
		contentPane.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		// The pattern "####" has no grouping separator, so a year is shown as plain digits with no
		// thousands mark.
		DecimalFormat df2 = new DecimalFormat("####");
		nf2 = new NumberFormatter(df2){
			private static final long serialVersionUID = 1L;
			// Both null and -1 display as an empty field, so a year value of -1 set on the field
			// appears blank.
			public String valueToString(Object iv) throws ParseException {
				if ((iv == null) || (((Integer)iv).intValue() == -1)) {
					return "";
				}
				return super.valueToString(iv);
			}
			// Empty text becomes null instead of a parse error. This lets the user clear the year
			// even though invalid edits are refused.
			public Object stringToValue(String text) throws ParseException{
				if ("".equals(text)){
					return null;
				}
				return super.stringToValue(text);
			}
		};
		// While typing, the range is 1 to the current year. Because invalid edits are refused, a
		// keystroke that would push the value past the current year, such as a fifth digit, is
		// dropped. The lower bound of 1900 is enforced only when OK is pressed.
		nf2.setMinimum(1);
		nCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
		nf2.setMaximum(nCurrentYear);
		nf2.setValueClass(Integer.class);					// Значения только целочисленные
		nf2.setAllowsInvalid(false);						// Не разрешается сохранять локально введенные неправильные значения
		ftfYear = new JFormattedTextField(nf2);
		ftfYear.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		ftfYear.setBackground(Color.WHITE);
		ftfYear.setPreferredSize(new Dimension(70, 20));
		ftfYear.setMinimumSize(new Dimension(70, 20));
		GridBagConstraints gbc_ftfYear = new GridBagConstraints();
		gbc_ftfYear.insets = new Insets(0, 0, 5, 0);
		gbc_ftfYear.anchor = GridBagConstraints.WEST;
		gbc_ftfYear.gridx = 1;
		gbc_ftfYear.gridy = 2;
		contentPane.add(ftfYear, gbc_ftfYear);

		panel_Doc = new JPanel();
		// Groups the four document details. All four are optional, but once any one is entered,
		// the OK handler names each of the others that is missing.
		panel_Doc.setBorder(new TitledBorder(null, "Документ об образовании", TitledBorder.LEADING, TitledBorder.TOP, null, SystemColor.textHighlight));
		GridBagConstraints gbc_panel_Doc = new GridBagConstraints();
		gbc_panel_Doc.gridwidth = 2;
		gbc_panel_Doc.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Doc.fill = GridBagConstraints.BOTH;
		gbc_panel_Doc.gridx = 0;
		gbc_panel_Doc.gridy = 3;
		contentPane.add(panel_Doc, gbc_panel_Doc);
		GridBagLayout gbl_panel_Doc = new GridBagLayout();
		gbl_panel_Doc.columnWidths = new int[]{0, 0, 0};
		gbl_panel_Doc.rowHeights = new int[]{40, 0, 0, 0, 0};
		gbl_panel_Doc.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_Doc.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_Doc.setLayout(gbl_panel_Doc);
		
		label = new JLabel("Название:");
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_Doc.add(label, gbc_label);
		
		// Row 0 of this panel has weight 1.0 and a base height of 40, so the title area takes any
		// extra height the group receives.
		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		panel_Doc.add(scrollPane, gbc_scrollPane);
		
		textAreaVidDocObr = new JTextArea();
		textAreaVidDocObr.setLineWrap(true);
		textAreaVidDocObr.setWrapStyleWord(true);
		AbstractDocument pVidDocObr = (AbstractDocument)textAreaVidDocObr.getDocument();
		pVidDocObr.setDocumentFilter(new DocumentSizeFilter(500, false, false, false));
		textAreaVidDocObr.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaVidDocObr.getActionMap().put("transferFocus", transferFocus);
		scrollPane.setViewportView(textAreaVidDocObr);
		
		lblNewLabel_3 = new JLabel("Серия:");
		lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 1;
		panel_Doc.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		// Created without a formatter, so the series is free text read through getText(). The
		// number field below works the same way.
		ftfSerDocObr = new JFormattedTextField();
		AbstractDocument pSerDocObr = (AbstractDocument)ftfSerDocObr.getDocument();
		pSerDocObr.setDocumentFilter(new DocumentSizeFilter(50, false, false, false));
		GridBagConstraints gbc_ftfSerDocObr = new GridBagConstraints();
		gbc_ftfSerDocObr.insets = new Insets(0, 0, 5, 0);
		gbc_ftfSerDocObr.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfSerDocObr.gridx = 1;
		gbc_ftfSerDocObr.gridy = 1;
		panel_Doc.add(ftfSerDocObr, gbc_ftfSerDocObr);
		
		lblNewLabel_4 = new JLabel("Номер:");
		lblNewLabel_4.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 2;
		panel_Doc.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		ftfNumDocObr = new JFormattedTextField();
		AbstractDocument pNumDocObr = (AbstractDocument)ftfNumDocObr.getDocument();
		pNumDocObr.setDocumentFilter(new DocumentSizeFilter(50, false, false, false));
		GridBagConstraints gbc_ftfNumDocObr = new GridBagConstraints();
		gbc_ftfNumDocObr.insets = new Insets(0, 0, 5, 0);
		gbc_ftfNumDocObr.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfNumDocObr.gridx = 1;
		gbc_ftfNumDocObr.gridy = 2;
		panel_Doc.add(ftfNumDocObr, gbc_ftfNumDocObr);
		
		label_1 = new JLabel("Дата выдачи:");
		label_1.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 0, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 3;
		panel_Doc.add(label_1, gbc_label_1);
		
		// An empty picker returns null from getDate(), and the OK handler treats null as "no date
		// given".
		dateChooserDateDocObr = new JDateChooser();
		dateChooserDateDocObr.setPreferredSize(new Dimension(100, 20));
		dateChooserDateDocObr.setMinimumSize(new Dimension(100, 20));
		GridBagConstraints gbc_dateChooserDateDocObr = new GridBagConstraints();
		gbc_dateChooserDateDocObr.anchor = GridBagConstraints.NORTHWEST;
		gbc_dateChooserDateDocObr.gridx = 1;
		gbc_dateChooserDateDocObr.gridy = 3;
		panel_Doc.add(dateChooserDateDocObr, gbc_dateChooserDateDocObr);
		
		panel_Fam = new JPanel();
		// Starts hidden. Of its fields, only the change date is checked in the OK handler, and
		// only when a date is set.
		panel_Fam.setVisible(false);
		panel_Fam.setBorder(new TitledBorder(null, "Фамилия...", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_Fam = new GridBagConstraints();
		gbc_panel_Fam.gridwidth = 2;
		gbc_panel_Fam.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Fam.fill = GridBagConstraints.BOTH;
		gbc_panel_Fam.gridx = 0;
		gbc_panel_Fam.gridy = 4;
		contentPane.add(panel_Fam, gbc_panel_Fam);
		GridBagLayout gbl_panel_Fam = new GridBagLayout();
		gbl_panel_Fam.columnWidths = new int[]{0, 0, 0};
		gbl_panel_Fam.rowHeights = new int[]{0, 44, 0, 0};
		gbl_panel_Fam.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_Fam.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_Fam.setLayout(gbl_panel_Fam);
		
		lblFam = new JLabel("фамилия (на которую выдан документ:");
		lblFam.setFont(lblFam.getFont().deriveFont(lblFam.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblFam = new GridBagConstraints();
		gbc_lblFam.anchor = GridBagConstraints.EAST;
		gbc_lblFam.insets = new Insets(0, 0, 5, 5);
		gbc_lblFam.gridx = 0;
		gbc_lblFam.gridy = 0;
		panel_Fam.add(lblFam, gbc_lblFam);
		
		textFieldFam = new JTextField();
		AbstractDocument pFam = (AbstractDocument)textFieldFam.getDocument();
		pFam.setDocumentFilter(new DocumentSizeFilter(500, false, false, false));
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panel_Fam.add(textFieldFam, gbc_textFieldFam);
		textFieldFam.setColumns(10);
		
		chckbxPrChangeFam = new JCheckBox("<html>признак наличия документа о перемене фамилии, содержащего информацию о фамилии, на которую выдан документ об образовании</html>");
		chckbxPrChangeFam.setMinimumSize(new Dimension(95, 40));
		chckbxPrChangeFam.setPreferredSize(new Dimension(715, 40));
		chckbxPrChangeFam.setFont(chckbxPrChangeFam.getFont().deriveFont(chckbxPrChangeFam.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxPrChangeFam = new GridBagConstraints();
		gbc_chckbxPrChangeFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_chckbxPrChangeFam.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxPrChangeFam.gridwidth = 2;
		gbc_chckbxPrChangeFam.gridx = 0;
		gbc_chckbxPrChangeFam.gridy = 1;
		panel_Fam.add(chckbxPrChangeFam, gbc_chckbxPrChangeFam);
		
		panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 2;
		panel_Fam.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		lblFIONew = new JLabel("Фамилия, на которую выдан документ об образовании:");
		lblFIONew.setFont(lblFIONew.getFont().deriveFont(lblFIONew.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblFIONew = new GridBagConstraints();
		gbc_lblFIONew.anchor = GridBagConstraints.EAST;
		gbc_lblFIONew.insets = new Insets(0, 0, 5, 5);
		gbc_lblFIONew.gridx = 1;
		gbc_lblFIONew.gridy = 0;
		panel_1.add(lblFIONew, gbc_lblFIONew);
		
		textFieldFIONew = new JTextField();
		AbstractDocument pFIONew = (AbstractDocument)textFieldFIONew.getDocument();
		pFIONew.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		GridBagConstraints gbc_textFieldFIONew = new GridBagConstraints();
		gbc_textFieldFIONew.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldFIONew.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFIONew.gridx = 2;
		gbc_textFieldFIONew.gridy = 0;
		panel_1.add(textFieldFIONew, gbc_textFieldFIONew);
		textFieldFIONew.setColumns(10);
		
		lblDateFamChange = new JLabel("Дата выдачи документа о перемене фамилии:");
		lblDateFamChange.setFont(lblFIONew.getFont().deriveFont(lblFIONew.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblDateFamChange = new GridBagConstraints();
		gbc_lblDateFamChange.anchor = GridBagConstraints.EAST;
		gbc_lblDateFamChange.insets = new Insets(0, 0, 5, 5);
		gbc_lblDateFamChange.gridx = 1;
		gbc_lblDateFamChange.gridy = 1;
		panel_1.add(lblDateFamChange, gbc_lblDateFamChange);
		
		dateChooserChangeFam = new JDateChooser();
		dateChooserChangeFam.setMinimumSize(new Dimension(100, 20));
		dateChooserChangeFam.setPreferredSize(new Dimension(100, 20));
		GridBagConstraints gbc_dateChooserChangeFam = new GridBagConstraints();
		gbc_dateChooserChangeFam.anchor = GridBagConstraints.WEST;
		gbc_dateChooserChangeFam.insets = new Insets(0, 0, 5, 0);
		gbc_dateChooserChangeFam.fill = GridBagConstraints.VERTICAL;
		gbc_dateChooserChangeFam.gridx = 2;
		gbc_dateChooserChangeFam.gridy = 1;
		panel_1.add(dateChooserChangeFam, gbc_dateChooserChangeFam);
		
		horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 0, 5);
		gbc_horizontalStrut.gridx = 0;
		gbc_horizontalStrut.gridy = 2;
		panel_1.add(horizontalStrut, gbc_horizontalStrut);
		
		JLabel lblDocs = new JLabel("Реквизиты документа обобразовании и о квалификации<br>(наименование, серия, номер):");
		// Starts hidden together with textAreaDocs in the same row 5.
		lblDocs.setVisible(false);
		lblDocs.setMinimumSize(new Dimension(80, 20));
		lblDocs.setPreferredSize(new Dimension(160, 22));
		lblDocs.setFont(lblDocs.getFont().deriveFont(lblDocs.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblDocs = new GridBagConstraints();
		gbc_lblDocs.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblDocs.insets = new Insets(0, 0, 5, 5);
		gbc_lblDocs.gridx = 0;
		gbc_lblDocs.gridy = 5;
		contentPane.add(lblDocs, gbc_lblDocs);
		
		textAreaDocs = new JTextArea();
		textAreaDocs.setVisible(false);
		AbstractDocument pDocDocs = (AbstractDocument)textAreaDocs.getDocument();
		pDocDocs.setDocumentFilter(new DocumentSizeFilter(2000, false, false, false));
		textAreaDocs.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDocs.getActionMap().put("transferFocus", transferFocus);
		textAreaDocs.setLineWrap(true);
		textAreaDocs.setWrapStyleWord(true);
		textAreaDocs.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaDocs.setBackground(Color.WHITE);
		GridBagConstraints gbc_textAreaDocs = new GridBagConstraints();
		gbc_textAreaDocs.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDocs.fill = GridBagConstraints.BOTH;
		gbc_textAreaDocs.gridx = 1;
		gbc_textAreaDocs.gridy = 5;
		contentPane.add(textAreaDocs, gbc_textAreaDocs);
		
		// Fixed 10-pixel spacer in row 6 above the button bar.
		verticalStrut_1 = Box.createVerticalStrut(20);
		verticalStrut_1.setPreferredSize(new Dimension(0, 10));
		verticalStrut_1.setMinimumSize(new Dimension(0, 10));
		GridBagConstraints gbc_verticalStrut_1 = new GridBagConstraints();
		gbc_verticalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut_1.gridx = 0;
		gbc_verticalStrut_1.gridy = 6;
		contentPane.add(verticalStrut_1, gbc_verticalStrut_1);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.NORTH;
		gbc_panel.gridwidth = 2;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 7;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		// Column 0 has weight 1.0, so Help, anchored WEST, stays at the left while OK and Exit are
		// pushed to the right.
		gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		btnOK = new JButton("ОК");
		btnOK.addActionListener(new ActionListener() {
			// Works in three stages. First, hard errors are collected in sMessage: an empty name,
			// a year outside 1900 to the current year, and dates outside their bounds. If there
			// are any, they are shown and nothing is saved. Otherwise, soft checks on a missing
			// year and on partly filled document details ask whether to go on. Finally, if bOK is
			// still set, the result is built and the frame is disposed.
			public void actionPerformed(ActionEvent e) {
				sMessage = "";
				// Ошибки заполнения полей
				// Проверка заполнения полей "Наименование организации" и "Год окончания организации"
				textAreaNameOrg.setText(textAreaNameOrg.getText().trim());
				// The trim above writes the text back into the area, so a name made only of spaces
				// counts as empty here and is kept trimmed.
				if ("".equals(textAreaNameOrg.getText())) {
					sMessage = "Наименование организации, осуществляющей образовательную деятельность, обязательно для заполнения";
				}
				// Parses only non-empty text, which the formatter keeps to digits. For example,
				// 1899 passes the formatter's range but is reported here. An empty year passes
				// this check and is handled by the completeness dialog.
				if (!"".equals(ftfYear.getText()) && (Integer.parseInt(ftfYear.getText()) > nCurrentYear|| Integer.parseInt(ftfYear.getText()) < 1900)) {
					// Each message after the first is appended after ";\n", so the error dialog
					// lists them one per line.
					if ("".equals(sMessage)){
						sMessage = "Некорректно введен год окончания организации, осуществляющей образовательную деятельность (год указывается полностью)";
					} else {
						sMessage = sMessage + ";\n" + "Некорректно введен год окончания организации, осуществляющей образовательную деятельность (год указывается полностью)";
					}
				}
				if (dateChooserDateDocObr.getDate()!=null) {
					// Without braces, this if controls only the if/else that follows, which
					// reports a date earlier than the GetDateMinByAge bound. The future-date check
					// below runs for every non-null date.
					if (dateChooserDateDocObr.getDate().before(CntrlShifr.GetDateMinByAge(new Date(), 100)))
					if ("".equals(sMessage)){
						sMessage = "Дата выдачи документа об образовании не может быть меньше " + formatDate.format(CntrlShifr.GetDateMinByAge(new Date(), 100));
					} else {
						sMessage = sMessage + ";\n" + "Дата выдачи документа об образовании не может быть меньше " + formatDate.format(CntrlShifr.GetDateMinByAge(new Date(), 100));
					}
					// A date after the current moment is reported, with today's date in dd.MM.yyyy
					// given as the limit.
					if (dateChooserDateDocObr.getDate().after(new Date())) {
						if ("".equals(sMessage)){
							sMessage = "Дата выдачи документа об образовании не может быть больше " + formatDate.format(new Date());
						} else {
							sMessage = sMessage + ";\n" + "Дата выдачи документа об образовании не может быть больше " + formatDate.format(new Date());
						}
					}
				}
				// The name-change date gets the same two bounds. It is checked whenever set, even
				// while its panel is hidden.
				if (dateChooserChangeFam.getDate()!=null) {
					if (dateChooserChangeFam.getDate().before(CntrlShifr.GetDateMinByAge(new Date(), 100)))
					if ("".equals(sMessage)){
						sMessage = "Дата выдачи документа о перемене фамилии не может быть меньше " + formatDate.format(CntrlShifr.GetDateMinByAge(new Date(), 100));
					} else {
						sMessage = sMessage + ";\n" + "Дата выдачи документа о перемене фамилии не может быть меньше " + formatDate.format(CntrlShifr.GetDateMinByAge(new Date(), 100));
					}
					if (dateChooserChangeFam.getDate().after(new Date())) {
						if ("".equals(sMessage)){
							sMessage = "Дата выдачи документа о перемене фамилии не может быть больше " + formatDate.format(new Date());
						} else {
							sMessage = sMessage + ";\n" + "Дата выдачи документа о перемене фамилии не может быть больше " + formatDate.format(new Date());
						}
					}
				}
				// Reset on every press. A press that ends without disposing the frame leaves bOK
				// false, so Exit or closing the window after such a press also leaves it false.
				bOK = false;
				if ("".equals(sMessage)) {
					// Only the year can be empty at this point, because an empty name has already
					// made sMessage non-empty.
					if (!"".equals(textAreaNameOrg.getText()) && !"".equals(ftfYear.getText())) {
						bOK = true;
					} else {
						Object[] options = {"Заполнить данные", "Отменить"};
						int n = JOptionPane.showOptionDialog(frObr.this, "Заполнены не все поля в сведениях о проффесиональном образовании.", "Внимание", 
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						// Index 0, "Заполнить данные", keeps bOK false and the form open. The
						// second option, and closing the dialog (which returns -1), both accept
						// the gap and set bOK.
						if (n != 0) {
							bOK = true;
						}
					}
					// If any of the four document details is given, each missing one is named in
					// sTmpMsg. For example, with the title and number filled and the series and
					// date empty, sTmpMsg becomes "Серия, дата выдачи".
					if (bOK) {
						// Проверка заполнения данных о документе об обазовании (если заполнен хотя бы один реквизит)
						if ((!"".equals(textAreaVidDocObr.getText().trim()) && textAreaVidDocObr.getText() != null) || 
								(!"".equals(ftfSerDocObr.getText().trim()) && ftfSerDocObr.getText() != null) || 
								(!"".equals(ftfNumDocObr.getText().trim()) && ftfNumDocObr.getText() != null) || 
								dateChooserDateDocObr.getDate() != null) {
							String sTmpMsg = "";
							if ("".equals(textAreaVidDocObr.getText().trim()) || textAreaVidDocObr.getText() == null) {
								sTmpMsg = "Наименование";
							}
							if ("".equals(ftfSerDocObr.getText().trim()) || ftfSerDocObr.getText() == null) {
								if ("".equals(sTmpMsg)) { 
									sTmpMsg = "Серия";
								} else {
									sTmpMsg += ", cерия";
								}
							}
							if ("".equals(ftfNumDocObr.getText().trim()) || ftfNumDocObr.getText() == null) {
								if ("".equals(sTmpMsg)) { 
									sTmpMsg = "Номер";
								} else {
									sTmpMsg += ", номер";
								}
							}
							if (dateChooserDateDocObr.getDate() == null) {
								if ("".equals(sTmpMsg)) { 
									sTmpMsg = "Дата выдачи";
								} else {
									sTmpMsg += ", дата выдачи";
								}
							}
							if (!"".equals(sTmpMsg)) {
								if ("".equals(sMessage)){
									sMessage = sTmpMsg + " в реквизитах документа об образовании не заполнены";
								} else {
									sMessage = sMessage + ";\n" + sTmpMsg + " в реквизитах документа об образовании не заполнены";
								}
							}
						}
						// sMessage was empty before the block above, so here it holds only the
						// missing-details text. Only "Да" (index 0) keeps bOK. "Нет" or closing
						// the dialog clears bOK and leaves the form open.
						if (!"".equals(sMessage)) {
							sMessage = sMessage + ".\n\n" + "Продолжить сохранение?";
							Object[] options = {"Да","Нет"};
							int n = JOptionPane.showOptionDialog(frObr.this, sMessage, "Внимание",
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,null, options, options[0]);
							if (n != 0) {	
								bOK = false;
							}
						}
					}
					if (bOK) {
						// Rebuilt from scratch on each successful OK. For example, the title "X",
						// an empty series, the number "7" and no date give "X, 7".
						sPropertiesDocObr = "";
						if (!"".equals(textAreaVidDocObr.getText().toString().trim())) {
							sPropertiesDocObr = textAreaVidDocObr.getText().toString().trim();
						}
						if (!"".equals(ftfSerDocObr.getText().toString().trim())) {
							if ("".equals(sPropertiesDocObr)) {
								sPropertiesDocObr = ftfSerDocObr.getText().toString().trim();
							} else {
								sPropertiesDocObr = sPropertiesDocObr + ", " + ftfSerDocObr.getText().toString().trim();
							}
						}
						if (!"".equals(ftfNumDocObr.getText().toString().trim())) {
							if ("".equals(sPropertiesDocObr)) {
								sPropertiesDocObr = ftfNumDocObr.getText().toString().trim();
							} else {
								sPropertiesDocObr = sPropertiesDocObr + ", " + ftfNumDocObr.getText().toString().trim();
							}
						}
						if (dateChooserDateDocObr.getDate() != null) {
							if ("".equals(sPropertiesDocObr)) {
								sPropertiesDocObr = formatDate.format(dateChooserDateDocObr.getDate());
							} else {
								sPropertiesDocObr = sPropertiesDocObr + ", " + formatDate.format(dateChooserDateDocObr.getDate());
							}
						}
						 // This is the only place the OK path closes the frame, and it runs after
						 // sPropertiesDocObr is set. So whenever the frame has closed with bOK
						 // true, that string is complete.
						 dispose();
					}	
				} else {
					// Hard errors are listed in a dialog with a single button. bOK stays false and
					// the frame stays open so the fields can be corrected.
					Object[] options = {"ОК"};
					JOptionPane.showOptionDialog(frObr.this,"Обнаружены ошибки заполнения сведений о проффесиональном образовании:\n" + sMessage + ".\n","Внимание",
							JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
				}
			}
		});
		
		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Set before help opens and never cleared in this class, so it records that help
				// was asked for at least once during the frame's life.
				bPressHelp = true;
				// Формирование справки
				brisaTra.ViewBrisaTra("OBR");
			}
		});
		
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.WEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel.add(btnHelp, gbc_btnHelp);
		btnOK.setPreferredSize(new Dimension(60, 21));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel.add(btnOK, gbc_btnOK);
		
		btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Выход без сохранения
				dispose();	
			}
		});
		btnExit.setPreferredSize(new Dimension(85, 21));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel.add(btnExit, gbc_btnExit);
		
		final ActionMap actionMap = getRootPane().getActionMap();
		// Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so F1 works whichever field has the
		// focus.
		final InputMap inputMap = getRootPane().getInputMap(2);
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);

		// Добавление PopUp-меню в поля формы ввода
		clFunctions clF = new clFunctions();
		// Called after every component has been added and just before pack().
		clF.FieldsSetPopup(this);
		
		// Resizes the frame to its layout's preferred size in place of the 749x541 from setBounds.
		// The 320x350 minimum size still limits how small the user can make the window.
		pack();
	}
}
