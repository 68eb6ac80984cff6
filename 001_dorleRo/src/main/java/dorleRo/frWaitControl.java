/*
 * Provides a progress window with a bold heading, two read-only centred status lines and a
 * progress bar from 0 to 100. It performs no work itself: the calling code writes to the public
 * fields progressBar, textField1 and textField2 and sets bClose. Subclasses reuse the same layout
 * by changing the title, the protected heading lblHead, or the visibility of a status line.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

//*****************************************************************************
// frWaitControl - окно отображения хода проверки, экспорта и конвертирования.
//		Само ничего не выполняет: поля заполняет поток вызывающей формы.
//*****************************************************************************
public class frWaitControl extends JFrame {

	private static final long serialVersionUID = 1L;

	public JProgressBar progressBar;		// ход процесса, 0..100
	public JTextField textField1;			// основная строка состояния
	public JTextField textField2;			// дополнительная строка состояния
	/**
	 * Nothing in this class reads or changes it; it starts false.
	 */
	public boolean bClose = false;			// процесс завершен, окно можно закрыть (ставит вызывающая форма)

	private JPanel contentPane;
	protected JLabel lblHead;				// заголовок над строками состояния

	/**
	 * Create the frame.
	 */
	public frWaitControl() {
		setTitle("Проверка введенных сведений");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frWaitControl.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// There is no pack(), so the window keeps this 600×200 size.
		setBounds(100, 100, 600, 200);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		// блок постоянной ширины в центре окна
		JPanel panel = new JPanel();
		// The inner block has both its preferred and minimum size set to 500×120. With the outer
		// grid's weights at 1.0 and anchor CENTER, any extra window space surrounds the block
		// rather than stretching it.
		panel.setPreferredSize(new Dimension(500, 120));
		panel.setMinimumSize(new Dimension(500, 120));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.CENTER;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{500, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		// Protected so subclasses can replace the text; frWaitExport does this.
		lblHead = new JLabel("Идёт обработка сведений. Дождитесь завершения.");
		lblHead.setFont(lblHead.getFont().deriveFont((lblHead.getFont().getStyle() | Font.BOLD) & ~Font.ITALIC));
		GridBagConstraints gbc_lblHead = new GridBagConstraints();
		gbc_lblHead.insets = new Insets(0, 0, 10, 0);
		gbc_lblHead.gridx = 0;
		gbc_lblHead.gridy = 0;
		panel.add(lblHead, gbc_lblHead);

		// A non-editable, borderless, transparent text field looks like a label but still lets the
		// user select the status text.
		textField1 = new JTextField();
		textField1.setColumns(60);
		textField1.setEditable(false);
		textField1.setBorder(null);
		textField1.setOpaque(false);
		textField1.setHorizontalAlignment(JTextField.CENTER);
		textField1.setFont(textField1.getFont().deriveFont(textField1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_textField1 = new GridBagConstraints();
		gbc_textField1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField1.insets = new Insets(0, 0, 5, 0);
		gbc_textField1.gridx = 0;
		gbc_textField1.gridy = 1;
		panel.add(textField1, gbc_textField1);

		textField2 = new JTextField();
		textField2.setColumns(60);
		textField2.setEditable(false);
		textField2.setBorder(null);
		textField2.setOpaque(false);
		textField2.setHorizontalAlignment(JTextField.CENTER);
		textField2.setFont(textField2.getFont().deriveFont(textField2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_textField2 = new GridBagConstraints();
		gbc_textField2.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField2.insets = new Insets(0, 0, 5, 0);
		gbc_textField2.gridx = 0;
		gbc_textField2.gridy = 2;
		panel.add(textField2, gbc_textField2);

		progressBar = new JProgressBar(0, 100);
		// With painting off, no percentage text appears on the bar.
		progressBar.setStringPainted(false);
		GridBagConstraints gbc_progressBar = new GridBagConstraints();
		gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar.gridx = 0;
		gbc_progressBar.gridy = 3;
		panel.add(progressBar, gbc_progressBar);
	}
}
