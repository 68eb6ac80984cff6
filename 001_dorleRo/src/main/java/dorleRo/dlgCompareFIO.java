/*
 * Asks, during an import, whether to replace the personal data of a candidate whose record already
 * exists in the main database and differs from the incoming one. The constructor builds the
 * message with both modification dates, an "apply to all candidates" check box, and two buttons.
 * showDialog shows the dialog application-modal, blocks until it closes, and returns "COPY" or
 * "SKIP". When the box is ticked, the chosen answer is also stored in outStatusCompareFIO, which
 * the caller can read after showDialog returns instead of asking again.
 */
package dorleRo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

//*****************************************************************************
// dlgCompareFIO - запрос при импорте: заменить ли анкетные данные кандидата,
//		уже присутствующего в основной базе. Ответ: "COPY" (заменить) или "SKIP".
//*****************************************************************************
public class dlgCompareFIO extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JButton copyButton;
	private JButton skipButton;
	private JCheckBox chckbxAll;
	/**
	 * Default answer. Closing the window with the close box leaves it as "SKIP" and leaves
	 * outStatusCompareFIO at "-1".
	 */
	private String sReturn = "SKIP";
	// "-1" - спрашивать для следующего кандидата, иначе ответ для всех кандидатов
	public String outStatusCompareFIO = "-1";

	public String showDialog() {
		// The modality is set before setVisible, so that setVisible blocks the caller.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(null);
		// Because the dialog is modal, this call returns only after SetReturn or the close box has
		// hidden it, so sReturn already holds the answer.
		setVisible(true);
		return sReturn;
	}

	/**
	 * Shared by both buttons. It stores the answer, copies it to outStatusCompareFIO only when the
	 * check box is ticked, then hides and disposes the dialog, which releases the blocked
	 * showDialog.
	 */
	private void SetReturn(String sValue) {
		sReturn = sValue;
		if (chckbxAll.isSelected()) {
			outStatusCompareFIO = sValue;
		}
		setVisible(false);
		dispose();
	}

	/**
	 * Create the dialog.
	 */
	public dlgCompareFIO(String sFIODR, String sDateMain, String sDateToAdd) {
		setTitle("Внимание");
		setIconImage(Toolkit.getDefaultToolkit().getImage(dlgCompareFIO.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 520, 240);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			// A null date is shown as "не указана" rather than as the text "null".
			JTextArea textMessage = new JTextArea("В основной базе данных уже присутствует запись для " + sFIODR + ", отличающаяся от загружаемой.\n"
					+ "Дата изменения в основной БД: " + (sDateMain == null ? "не указана" : sDateMain) + ".\n"
					+ "Дата изменения в загружаемом файле: " + (sDateToAdd == null ? "не указана" : sDateToAdd) + ".\n\n"
					+ "Заменить анкетные данные кандидата?");
			textMessage.setEditable(false);
			textMessage.setLineWrap(true);
			textMessage.setWrapStyleWord(true);
			textMessage.setOpaque(false);
			textMessage.setFont(PlainFont(textMessage.getFont()));
			GridBagConstraints gbc_textMessage = new GridBagConstraints();
			gbc_textMessage.fill = GridBagConstraints.BOTH;
			gbc_textMessage.insets = new Insets(0, 0, 5, 0);
			gbc_textMessage.gridx = 0;
			gbc_textMessage.gridy = 0;
			contentPanel.add(textMessage, gbc_textMessage);
		}
		{
			chckbxAll = new JCheckBox("Применить для всех кандидатов");
			chckbxAll.setFont(PlainFont(chckbxAll.getFont()));
			GridBagConstraints gbc_chckbxAll = new GridBagConstraints();
			gbc_chckbxAll.anchor = GridBagConstraints.WEST;
			gbc_chckbxAll.gridx = 0;
			gbc_chckbxAll.gridy = 1;
			contentPanel.add(chckbxAll, gbc_chckbxAll);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				copyButton = new JButton("Заменить");
				copyButton.setFont(PlainFont(copyButton.getFont()));
				copyButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SetReturn("COPY");
					}
				});
				copyButton.setActionCommand("OK");
				buttonPane.add(copyButton);
				// As the root pane's default button, Replace is activated by Enter.
				getRootPane().setDefaultButton(copyButton);
			}
			{
				skipButton = new JButton("Оставить без изменений");
				skipButton.setFont(PlainFont(skipButton.getFont()));
				skipButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SetReturn("SKIP");
					}
				});
				skipButton.setActionCommand("Cancel");
				buttonPane.add(skipButton);
			}
		}
	}

	/**
	 * Clears the bold and italic bits and keeps the family and size. For example, style
	 * BOLD|ITALIC (3) becomes PLAIN (0).
	 */
	private static Font PlainFont(Font f) {
		return f.deriveFont(f.getStyle() & ~Font.BOLD & ~Font.ITALIC);
	}
}
