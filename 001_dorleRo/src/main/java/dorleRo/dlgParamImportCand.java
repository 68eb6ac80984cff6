/*
 * Builds a small dialog where the user ticks which of three candidate lists to import, and reports
 * the choice through static members of clMergeDataToMainDB. The label and checkboxes are public,
 * so the caller can set the label text and adjust the boxes before showing the dialog. Continue
 * copies the three checkbox states into clMergeDataToMainDB.b148, b189 and b316. Cancel and
 * closing the window instead call clMergeDataToMainDB.SetCancel(true). Either way the dialog
 * disposes itself, so each instance serves one choice.
 */
package dorleRo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import kdFuncLbr.kdService;

//*****************************************************************************
// dlgParamImportCand - выбор списков кандидатов для импорта (clMergeDataToMainDB).
//		"Продолжить" - выбор в clMergeDataToMainDB.b148/b189/b316,
//		"Отмена" и закрытие окна - clMergeDataToMainDB.SetCancel(true).
//*****************************************************************************
public class dlgParamImportCand extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JButton cancelButton;
	private JButton okButton;
	/**
	 * Checkbox states are read only when Continue is pressed; Cancel and closing the window never
	 * copy them anywhere.
	 */
	public JCheckBox checkBox148;		// пропорциональный список
	public JCheckBox checkBox189;		// кандидаты по одномандатным округам в списке
	public JCheckBox checkBox316;		// кандидаты по одномандатным округам
	/**
	 * Created with empty text and shown bold; it stays blank unless the caller sets its text.
	 */
	public JLabel labelFIO;				// объект выдвижения загружаемого файла
	/**
	 * Used only during construction, to look up the three checkbox captions.
	 */
	private kdService Service = new kdService();

	/**
	 * Create the dialog.
	 */
	public dlgParamImportCand() {
		setTitle("Параметры импорта сведений");
		setIconImage(Toolkit.getDefaultToolkit().getImage(dlgParamImportCand.class.getResource("/dorleRo/images/pfr64.jpg")));
		// DISPOSE_ON_CLOSE releases the dialog after windowClosing runs, so the listener below is
		// the only place where the close-box path records a cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 500, 250);
		// Fires only when the user closes the window from its frame. The buttons call dispose()
		// directly, which does not raise windowClosing, so Cancel sets the flag once and Continue
		// never sets it.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				clMergeDataToMainDB.SetCancel(true);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Загрузка данных:", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 153, 255)));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Uses one stretchable column with weight 1.0 and five content rows; the trailing
		// Double.MIN_VALUE entries are the usual GridBag filler for the extra slot.
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			labelFIO = new JLabel("");
			// OR-ing in BOLD and masking out ITALIC forces bold upright text whatever the default
			// style: PLAIN (0) becomes BOLD (1), and BOLD|ITALIC (3) becomes BOLD (1).
			labelFIO.setFont(labelFIO.getFont().deriveFont((labelFIO.getFont().getStyle() | Font.BOLD) & ~Font.ITALIC));
			GridBagConstraints gbc_labelFIO = new GridBagConstraints();
			gbc_labelFIO.anchor = GridBagConstraints.WEST;
			gbc_labelFIO.insets = new Insets(0, 0, 10, 0);
			gbc_labelFIO.gridx = 0;
			gbc_labelFIO.gridy = 0;
			contentPanel.add(labelFIO, gbc_labelFIO);
		}
		{
			JLabel label = new JLabel("Выберите сведения для импорта:");
			// Masking out both BOLD and ITALIC gives plain text, so style 3 becomes 0; the same
			// masking is repeated for each checkbox and button below.
			label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.anchor = GridBagConstraints.WEST;
			gbc_label.insets = new Insets(0, 0, 5, 0);
			gbc_label.gridx = 0;
			gbc_label.gridy = 1;
			contentPanel.add(label, gbc_label);
		}
		{
			// The caption is whatever kdService.GetNameFromShifr returns for code 148 with an
			// empty second argument, and the box starts unticked.
			checkBox148 = new JCheckBox(Service.GetNameFromShifr("148", ""));
			checkBox148.setFont(checkBox148.getFont().deriveFont(checkBox148.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_checkBox148 = new GridBagConstraints();
			gbc_checkBox148.anchor = GridBagConstraints.WEST;
			gbc_checkBox148.gridx = 0;
			gbc_checkBox148.gridy = 2;
			contentPanel.add(checkBox148, gbc_checkBox148);
		}
		{
			checkBox189 = new JCheckBox(Service.GetNameFromShifr("189", ""));
			checkBox189.setFont(checkBox189.getFont().deriveFont(checkBox189.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_checkBox189 = new GridBagConstraints();
			gbc_checkBox189.anchor = GridBagConstraints.WEST;
			gbc_checkBox189.gridx = 0;
			gbc_checkBox189.gridy = 3;
			contentPanel.add(checkBox189, gbc_checkBox189);
		}
		{
			checkBox316 = new JCheckBox(Service.GetNameFromShifr("316", ""));
			checkBox316.setFont(checkBox316.getFont().deriveFont(checkBox316.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_checkBox316 = new GridBagConstraints();
			gbc_checkBox316.anchor = GridBagConstraints.WEST;
			gbc_checkBox316.gridx = 0;
			gbc_checkBox316.gridy = 4;
			contentPanel.add(checkBox316, gbc_checkBox316);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("Продолжить");
				okButton.setFont(okButton.getFont().deriveFont(okButton.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// выбранные списки (скрытые флажки сняты вызывающей стороной)
						clMergeDataToMainDB.b148 = checkBox148.isSelected();
						clMergeDataToMainDB.b189 = checkBox189.isSelected();
						clMergeDataToMainDB.b316 = checkBox316.isSelected();
						setVisible(false);
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Makes Enter anywhere in the dialog act as Continue.
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton = new JButton("Отмена");
				cancelButton.setFont(cancelButton.getFont().deriveFont(cancelButton.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Cancel leaves b148, b189 and b316 as they were; only the cancel flag
						// changes.
						clMergeDataToMainDB.SetCancel(true);
						setVisible(false);
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
}
