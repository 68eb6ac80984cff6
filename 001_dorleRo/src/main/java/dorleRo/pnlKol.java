/*
 * Provides a panel for entering a quantity either as one number or as a fraction X/Y, with two
 * radio buttons choosing the mode. ChangePane shows the input for the selected mode and copies the
 * number field's enabled state and background onto the X and Y fields. GetProcParts then copies
 * the selected mode's text into the public strings and clears the others. The caller sets the
 * mode, calls ChangePane after changing it from code, and calls GetProcParts before reading sProc,
 * sPart1 and sPart2.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentFilterSum;
import kdFuncLbr.DocumentSizeFilter;

// Количество (число или дробь X/Y) - как ветка "KOL" панели pnlDolya, но X и Y в отдельных полях
public class pnlKol extends JPanel {

	private static final long serialVersionUID = 1L;

	public JTextField ftfDolya;		// количество
	public JTextField ftfPart1;		// X
	public JTextField ftfPart2;		// Y
	public JRadioButton rdbtnProc;
	public JRadioButton rdbtnPart;

	/**
	 * Filled only by GetProcParts. sProc is non-empty only in number mode, and sPart1/sPart2 only
	 * in X/Y mode.
	 */
	public String sProc = "";
	public String sPart1 = "";
	public String sPart2 = "";

	private JLabel lblSlash;

	/**
	 * All three strings are cleared first, so values from the mode not selected never leak
	 * through. Example: in X/Y mode with fields "1" and "3", sProc is "", sPart1 is "1" and sPart2
	 * is "3".
	 */
	public void GetProcParts() {
		sProc = "";
		sPart1 = "";
		sPart2 = "";
		if (rdbtnProc.isSelected()) {
			sProc = ftfDolya.getText();
		}
		if (rdbtnPart.isSelected()) {
			sPart1 = ftfPart1.getText();
			sPart2 = ftfPart2.getText();
		}
	}

	// показываем поле количества или поля X/Y
	public void ChangePane() {
		// The number field and the X field share grid cell (0,1), so hiding one and showing the
		// other swaps them in place.
		boolean bProc = rdbtnProc.isSelected();
		ftfDolya.setVisible(bProc);
		ftfPart1.setVisible(!bProc);
		lblSlash.setVisible(!bProc);
		ftfPart2.setVisible(!bProc);
		// The X and Y fields copy the number field's enabled state and background. A caller that
		// disables or recolours only ftfDolya must call ChangePane to carry that over.
		ftfPart1.setEnabled(ftfDolya.isEnabled());
		ftfPart2.setEnabled(ftfDolya.isEnabled());
		ftfPart1.setBackground(ftfDolya.getBackground());
		ftfPart2.setBackground(ftfDolya.getBackground());
		// Visibility changed, so the layout is recomputed and repainted.
		revalidate();
		repaint();
	}

	public pnlKol(String sShifr_prm, String sMode_prm, int nMaxIntDigit, int nMaxDecimalDigit) {
		setPreferredSize(new Dimension(255, 60));
		setMinimumSize(new Dimension(230, 55));

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{102, 10, 0, 0};
		gridBagLayout.rowHeights = new int[]{15, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);

		rdbtnProc = new JRadioButton("Количество:");
		// The panel starts in number mode. The ChangePane call at the end of the constructor hides
		// the X/Y fields to match.
		rdbtnProc.setSelected(true);
		rdbtnProc.setFont(rdbtnProc.getFont().deriveFont(rdbtnProc.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_rdbtnProc = new GridBagConstraints();
		gbc_rdbtnProc.anchor = GridBagConstraints.SOUTHWEST;
		gbc_rdbtnProc.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnProc.gridx = 0;
		gbc_rdbtnProc.gridy = 0;
		add(rdbtnProc, gbc_rdbtnProc);

		rdbtnPart = new JRadioButton("Количество (X/Y):");
		rdbtnPart.setFont(rdbtnPart.getFont().deriveFont(rdbtnPart.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_rdbtnPart = new GridBagConstraints();
		gbc_rdbtnPart.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnPart.anchor = GridBagConstraints.SOUTHWEST;
		gbc_rdbtnPart.gridwidth = 2;
		gbc_rdbtnPart.gridx = 1;
		gbc_rdbtnPart.gridy = 0;
		add(rdbtnPart, gbc_rdbtnPart);

		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnProc);
		bg.add(rdbtnPart);

		// An ActionListener fires on user clicks and doClick, not on setSelected. Code that
		// switches the mode with setSelected must call ChangePane itself.
		ActionListener actionListenerRDbtns = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangePane();
			}
		};
		rdbtnProc.addActionListener(actionListenerRDbtns);
		rdbtnPart.addActionListener(actionListenerRDbtns);

		ftfDolya = new JTextField();
		ftfDolya.setColumns(10);
		GridBagConstraints gbc_ftfDolya = new GridBagConstraints();
		gbc_ftfDolya.anchor = GridBagConstraints.NORTH;
		// Spans all three columns, so the single number field is as wide as X, "/" and Y together.
		gbc_ftfDolya.gridwidth = 3;
		gbc_ftfDolya.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfDolya.gridx = 0;
		gbc_ftfDolya.gridy = 1;
		add(ftfDolya, gbc_ftfDolya);
		// фильтр ввода количества (как в pnlDolya для "KOL")
		AbstractDocument pDocKol = (AbstractDocument) ftfDolya.getDocument();
		// The number field's filter gets nMaxIntDigit+1 and nMaxDecimalDigit, while the X and Y
		// filters below get nMaxIntDigit.
		pDocKol.setDocumentFilter(new DocumentFilterSum(nMaxIntDigit+1, nMaxDecimalDigit));

		ftfPart1 = new JTextField();
		ftfPart1.setColumns(6);
		GridBagConstraints gbc_ftfPart1 = new GridBagConstraints();
		gbc_ftfPart1.anchor = GridBagConstraints.NORTH;
		gbc_ftfPart1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfPart1.gridx = 0;
		gbc_ftfPart1.gridy = 1;
		add(ftfPart1, gbc_ftfPart1);
		((AbstractDocument) ftfPart1.getDocument()).setDocumentFilter(new DocumentSizeFilter(nMaxIntDigit, false, false, true));

		lblSlash = new JLabel("/");
		GridBagConstraints gbc_lblSlash = new GridBagConstraints();
		gbc_lblSlash.anchor = GridBagConstraints.NORTH;
		gbc_lblSlash.insets = new Insets(0, 3, 0, 3);
		gbc_lblSlash.gridx = 1;
		gbc_lblSlash.gridy = 1;
		add(lblSlash, gbc_lblSlash);

		ftfPart2 = new JTextField();
		ftfPart2.setColumns(6);
		GridBagConstraints gbc_ftfPart2 = new GridBagConstraints();
		gbc_ftfPart2.anchor = GridBagConstraints.NORTH;
		gbc_ftfPart2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfPart2.gridx = 2;
		gbc_ftfPart2.gridy = 1;
		add(ftfPart2, gbc_ftfPart2);
		((AbstractDocument) ftfPart2.getDocument()).setDocumentFilter(new DocumentSizeFilter(nMaxIntDigit, false, false, true));

		// Run last, when every field exists, so the initial visibility and enabled state match the
		// selected radio button.
		ChangePane();
	}
}
