/*
 * Modal dialog that asks the user to pick one of two nomination kinds with a pair of grouped radio
 * buttons, and hands back a short code for the choice. A caller constructs it and calls
 * showDialog, which blocks until OK or Cancel hides and disposes the window. The button listeners
 * write sReturn before that happens, so showDialog returns the value they stored. OK yields "IO"
 * or "SM" through getValue; Cancel, or closing the window without a button, yields an empty
 * string.
 */
package pelneNia;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class dlgSelectVidv extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JButton cancelButton;
	private JButton okButton;
	private JRadioButton rdbtnIO;
	private JRadioButton rdbtnSM;
	/**
	 * Result shared between the button listeners and showDialog; it stays empty unless OK is
	 * pressed, so closing the window returns an empty string.
	 */
	private String sReturn = "";

	public String showDialog() {
		// Application modality makes setVisible(true) block until the dialog is hidden, which is
		// what lets the return below see the listener-set result; a null reference centres the
		// window on screen.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(null);
		setVisible(true);
		return sReturn;
	}

	/**
	 * Maps the selected radio button to its code. Both buttons sit in one ButtonGroup and IO
	 * starts selected, so exactly one is selected and one of the two branches applies.
	 */
	private String getValue() {
		if(rdbtnIO.isSelected())
			sReturn = "IO";
		
		if(rdbtnSM.isSelected())
			sReturn = "SM";
		
		return sReturn;
	}

	/**
	 * Create the dialog.
	 */

	public dlgSelectVidv() {
		setTitle("Выберите шаблон");
		setIconImage(Toolkit.getDefaultToolkit().getImage(dlgSelectVidv.class.getResource("/sun/print/resources/oneside.png")));
		setBounds(100, 100, 450, 156);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Вид выдвижения", TitledBorder.LEADING, TitledBorder.TOP, null, SystemColor.textHighlight));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// One row and two columns, each array ending in an extra slot whose Double.MIN_VALUE
		// weight is the usual GridBagLayout filler entry.
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			rdbtnIO = new JRadioButton("от избирательного объединения");
			// Masks bold and italic out of the inherited style so the label renders plain; every
			// control below uses the same mask.
			rdbtnIO.setFont(rdbtnIO.getFont().deriveFont(rdbtnIO.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			// Preselected default, so pressing OK straight away yields "IO".
			rdbtnIO.setSelected(true);
			GridBagConstraints gbc_rdbtnIO = new GridBagConstraints();
			// A right inset of 5 pixels separates this button from the second one in column 1.
			gbc_rdbtnIO.insets = new Insets(0, 0, 0, 5);
			gbc_rdbtnIO.gridx = 0;
			gbc_rdbtnIO.gridy = 0;
			contentPanel.add(rdbtnIO, gbc_rdbtnIO);
		}
		{
			rdbtnSM = new JRadioButton("самовыдвижение");
			rdbtnSM.setFont(rdbtnSM.getFont().deriveFont(rdbtnSM.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			rdbtnSM.setSelected(false);
			rdbtnSM.setEnabled(true);
			GridBagConstraints gbc_rdbtnSM = new GridBagConstraints();
			gbc_rdbtnSM.gridx = 1;
			gbc_rdbtnSM.gridy = 0;
			contentPanel.add(rdbtnSM, gbc_rdbtnSM);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("OK");
				okButton.setFont(okButton.getFont().deriveFont(okButton.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Reads the selection before hiding, because showDialog resumes and
						// returns as soon as setVisible(false) ends the modal wait.
						sReturn = getValue();
						setVisible(false);
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Makes the Enter key trigger OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton = new JButton("Отмена");
				cancelButton.setFont(cancelButton.getFont().deriveFont(cancelButton.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Cancel discards any choice so the caller receives an empty string.
						sReturn = "";
						setVisible(false);
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		// Grouping makes the two buttons mutually exclusive; without it both could be selected,
		// and getValue's later check would make SM win.
		final ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnIO);
		bg.add(rdbtnSM);
	}

}
