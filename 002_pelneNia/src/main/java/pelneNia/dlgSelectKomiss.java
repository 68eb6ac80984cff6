/*
 * Shows a modal dialog that asks which commission to use and returns the answer as a string. The
 * two radio buttons share a ButtonGroup, and the first one is preselected. OK stores "ORG" or
 * "OKR" through getValue and closes the dialog. Cancel stores the empty string. showDialog blocks
 * until the dialog is hidden, then returns whatever was stored.
 */
package pelneNia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

public class dlgSelectKomiss extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JButton cancelButton;
	private JButton okButton;    
	private JRadioButton rdbtnOrg;
	private JRadioButton rdbtnOkr;
	/**
	 * Starts empty, so closing the window without a button also yields "".
	 */
	private String sReturn = "";

	public String showDialog() {
	    // Application modality makes setVisible(true) block until a button handler hides the
	    // window. That is why the return line below sees the final choice.
	    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	    setLocationRelativeTo(null);
	    setVisible(true);
	    return sReturn;
	}	
	/**
	 * Because of the ButtonGroup and the preselected button, exactly one branch normally applies.
	 * If neither is selected, the previous value is returned.
	 */
	private String getValue() {
		if (rdbtnOrg.isSelected()) sReturn = "ORG";
		if (rdbtnOkr.isSelected()) sReturn = "OKR";
		return sReturn;
	}	
	
	/**
	 * Create the dialog.
	 */
	public dlgSelectKomiss() {
		setTitle("Выберите шаблон");
		setIconImage(Toolkit.getDefaultToolkit().getImage(dlgSelectKomiss.class.getResource("/sun/print/resources/oneside.png")));
		setBounds(100, 100, 450, 156);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Избирательная комиссия", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 153, 255)));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			rdbtnOrg	= new JRadioButton("в организующую комиссию");			
			// Keeps the font but clears the bold and italic bits, giving a plain style. The same
			// is done for the other controls.
			rdbtnOrg.setFont(rdbtnOrg.getFont().deriveFont(rdbtnOrg.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			
			rdbtnOrg.setSelected(true);
			GridBagConstraints gbc_rdbtnOrg = new GridBagConstraints();
			gbc_rdbtnOrg.insets = new Insets(0, 0, 0, 5);
			gbc_rdbtnOrg.gridx = 0;
			gbc_rdbtnOrg.gridy = 0;
			contentPanel.add(rdbtnOrg, gbc_rdbtnOrg);
		}
		{
			rdbtnOkr = new JRadioButton("в окружную комиссию");	
			rdbtnOkr.setFont(rdbtnOkr.getFont().deriveFont(rdbtnOkr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			
			rdbtnOkr.setSelected(false);
			rdbtnOkr.setEnabled(true);
			GridBagConstraints gbc_rdbtnOkr = new GridBagConstraints();
			gbc_rdbtnOkr.gridx = 1;
			gbc_rdbtnOkr.gridy = 0;
			contentPanel.add(rdbtnOkr, gbc_rdbtnOkr);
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
						sReturn = getValue();
						setVisible(false);			
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Enter triggers OK, so it returns the currently selected option.
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton	= new JButton("Отмена");		
				cancelButton.setFont(cancelButton.getFont().deriveFont(cancelButton.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						sReturn = "";
						setVisible(false);			
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}		
			
			// The group makes the two buttons mutually exclusive. Without it, both could be
			// checked, and getValue would then return "OKR".
			ButtonGroup bg = new ButtonGroup();
			bg.add(rdbtnOrg);
			bg.add(rdbtnOkr);
			
		}
	}

}
