/*
 * Shows a small always-on-top form for one criminal record: free text, a status chosen from an
 * empty item, "снята" or "погашена", and the date of that status. The caller reads the public
 * fields textAreaSudimText, comboBoxSudimType and dateChooserSudimDate, plus the flags bOK and
 * bPressHelp. OK trims and validates the input, sets bOK and disposes the frame only when no error
 * is found. Otherwise it lists every error in one message box and keeps the frame open. Exit and
 * ESC dispose without touching bOK, so bOK stays false. Help and F1 set bPressHelp and open the
 * help topic "SDM" through clStartHelp.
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentSizeFilter;

// Сведения об одной судимости (вызывается из pnlSudim)
public class frSudim extends JFrame {

	private static final long serialVersionUID = 1L;
	public JTextArea textAreaSudimText;			// сведения о судимости
	public JComboBox comboBoxSudimType;			// снята / погашена
	public JDateChooser dateChooserSudimDate;	// дата снятия/погашения
	/**
	 * Set to true only by the OK handler, immediately before dispose(), so it is true only after
	 * input passed every check.
	 */
	public boolean bOK = false; 				// Флаг подтверждения ввода кнопкой "ОК"
	/**
	 * Set on the first Help click (or F1) and never reset by this class.
	 */
	public boolean bPressHelp = false; 			// Флаг нажатия кнопки "Помощь"

	private JPanel contentPane;
	private JButton btnOK;
	private JButton btnExit;
	private JButton btnHelp;
	private String sMessage;
	/**
	 * Used only to print today's date in the "date is later than today" error message.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private clStartHelp brisaTra = new clStartHelp();

	/**
	 * Create the frame.
	 */
	public frSudim() {
		// Keeps the form above its caller's window while it is open.
		setAlwaysOnTop(true);
		setMinimumSize(new Dimension(320, 250));
		setIconImage(Toolkit.getDefaultToolkit().getImage(frSudim.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Сведения о судимости");
		// Переход на следующее поле по клавише "TAB"
		AbstractAction transferFocus = new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				((Component)e.getSource()).transferFocus();
			}
		};
		// Нажатие кнопки "F1" - запрос помощи
		AbstractAction transferF1 = new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnHelp.doClick();
			}
		};
		AbstractAction transferESC = new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		};
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Only the location survives. pack() at the end of the constructor resizes the frame to
		// its preferred layout size, no smaller than the minimum size set above.
		setBounds(100, 100, 600, 320);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Column 1 (350 px, weight 1) takes all extra width. Row 0 (weight 1) takes all extra
		// height, so widening or heightening the frame grows only the text area.
		gbl_contentPane.columnWidths = new int[]{200, 350, 0};
		gbl_contentPane.rowHeights = new int[]{120, 0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JLabel lblText = new JLabel("<html><center>Сведения о судимости:</center></html>");
		lblText.setFont(lblText.getFont().deriveFont(lblText.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblText = new GridBagConstraints();
		gbc_lblText.insets = new Insets(0, 0, 5, 5);
		gbc_lblText.gridx = 0;
		gbc_lblText.gridy = 0;
		contentPane.add(lblText, gbc_lblText);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(350, 120));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		contentPane.add(scrollPane, gbc_scrollPane);

		textAreaSudimText = new JTextArea();
		scrollPane.setViewportView(textAreaSudimText);
		AbstractDocument pDocSudim = (AbstractDocument)textAreaSudimText.getDocument();
		// The text area's document gets a kdFuncLbr DocumentSizeFilter created with 2000 and three
		// false flags.
		pDocSudim.setDocumentFilter(new DocumentSizeFilter(2000, false, false, false));
		// A text area normally inserts a tab character for TAB. Binding TAB to transferFocus makes
		// it move to the next field instead.
		textAreaSudimText.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaSudimText.getActionMap().put("transferFocus", transferFocus);
		textAreaSudimText.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaSudimText.setLineWrap(true);
		textAreaSudimText.setWrapStyleWord(true);
		textAreaSudimText.setBackground(Color.WHITE);

		JLabel lblType = new JLabel("Судимость:");
		lblType.setFont(lblType.getFont().deriveFont(lblType.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblType = new GridBagConstraints();
		gbc_lblType.anchor = GridBagConstraints.EAST;
		gbc_lblType.insets = new Insets(0, 0, 5, 5);
		gbc_lblType.gridx = 0;
		gbc_lblType.gridy = 1;
		contentPane.add(lblType, gbc_lblType);

		// The empty first item means "not removed or expunged". The OK checks compare the trimmed
		// selection with "".
		comboBoxSudimType = new JComboBox(new String[] {"", "снята", "погашена"});
		comboBoxSudimType.setFont(comboBoxSudimType.getFont().deriveFont(comboBoxSudimType.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_comboBoxSudimType = new GridBagConstraints();
		gbc_comboBoxSudimType.anchor = GridBagConstraints.WEST;
		gbc_comboBoxSudimType.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxSudimType.gridx = 1;
		gbc_comboBoxSudimType.gridy = 1;
		contentPane.add(comboBoxSudimType, gbc_comboBoxSudimType);

		JLabel lblDate = new JLabel("Дата снятия/погашения:");
		lblDate.setFont(lblDate.getFont().deriveFont(lblDate.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblDate = new GridBagConstraints();
		gbc_lblDate.anchor = GridBagConstraints.EAST;
		gbc_lblDate.insets = new Insets(0, 0, 5, 5);
		gbc_lblDate.gridx = 0;
		gbc_lblDate.gridy = 2;
		contentPane.add(lblDate, gbc_lblDate);

		dateChooserSudimDate = new JDateChooser();
		dateChooserSudimDate.setPreferredSize(new Dimension(120, 20));
		GridBagConstraints gbc_dateChooserSudimDate = new GridBagConstraints();
		gbc_dateChooserSudimDate.anchor = GridBagConstraints.WEST;
		gbc_dateChooserSudimDate.insets = new Insets(0, 0, 5, 0);
		gbc_dateChooserSudimDate.gridx = 1;
		gbc_dateChooserSudimDate.gridy = 2;
		contentPane.add(dateChooserSudimDate, gbc_dateChooserSudimDate);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.NORTH;
		gbc_panel.gridwidth = 2;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 3;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		btnOK = new JButton("ОК");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// sMessage gathers every error found. Each new message is appended after ";\n"
				// unless it is the first one.
				sMessage = "";
				String sType = "";
				if (comboBoxSudimType.getSelectedItem() != null)
					sType = comboBoxSudimType.getSelectedItem().toString().trim();
				// The trimmed text is written back into the field, so whitespace-only input counts
				// as empty and the caller later reads the trimmed text.
				textAreaSudimText.setText(textAreaSudimText.getText().trim());
				if ("".equals(textAreaSudimText.getText())) {
					sMessage = "Сведения о судимости обязательны для заполнения";
				}
				// при указании снятия/погашения дата обязательна
				if (!"".equals(sType) && dateChooserSudimDate.getDate() == null) {
					sMessage = ("".equals(sMessage) ? "" : sMessage + ";\n") + "Не указана дата, когда судимость " + sType;
				}
				// The reverse case: a date given with the empty status is also an error, so status
				// and date are either both present or both absent.
				if ("".equals(sType) && dateChooserSudimDate.getDate() != null) {
					sMessage = ("".equals(sMessage) ? "" : sMessage + ";\n") + "Указана дата, но не указано, снята или погашена судимость";
				}
				// Compares the chosen date with the current moment. A date after now is rejected,
				// and the message names today's date as dd.MM.yyyy.
				if (dateChooserSudimDate.getDate() != null && dateChooserSudimDate.getDate().after(new Date())) {
					sMessage = ("".equals(sMessage) ? "" : sMessage + ";\n") + "Дата снятия/погашения судимости не может быть больше " + formatDate.format(new Date());
				}
				if ("".equals(sMessage)) {
					// bOK must be set before dispose() so it is already true when the caller sees
					// the frame closed.
					bOK = true;
					dispose();
				} else {
					Object[] options = {"ОК"};
					// Has a single "ОК" option, so the choice returned is ignored and the user
					// simply returns to the form to correct it.
					JOptionPane.showOptionDialog(frSudim.this, "Обнаружены ошибки заполнения сведений о судимости:\n" + sMessage + ".\n", "Внимание",
							JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
				}
			}
		});

		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only records that help was requested. The help text itself is produced by
				// clStartHelp for the key "SDM".
				bPressHelp = true;
				// Формирование справки
				brisaTra.ViewBrisaTra("SDM");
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
		// WHEN_IN_FOCUSED_WINDOW makes F1 and ESC work whichever field currently has focus.
		final InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap.put("transferF1", transferF1);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ClickESC");
		actionMap.put("ClickESC", transferESC);

		// Добавление PopUp-меню в поля формы ввода
		clFunctions clF = new clFunctions();
		// Runs after every field has been added to the frame.
		clF.FieldsSetPopup(this);

		pack();
	}
}
