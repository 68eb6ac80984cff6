/*
 * Opens a frame that hosts a single pnlAnketa editor for one candidate record, passing the
 * connections, identifiers, user and code straight through to it. The frame title is looked up
 * from the code through kdService. The frame wires only two of the panel's buttons: the OK button
 * saves and closes on success, and the Escape key clicks the Exit button.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

// Анкета кандидата (148, 189, 316, 317). Кнопку "Выход" анкеты обрабатывает вызывающая форма.
public class frCandPR_MJ_Ex extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel contentPane;
	private JPanel panel_Anketa;

	/**
	 * Created in the constructor and never replaced; both the Escape action and the OK listener
	 * reach the panel through this field.
	 */
	public pnlAnketa addPanelAnketa;

	/**
	 * Create the frame.
	 */
	public frCandPR_MJ_Ex(Connection DBConn, Connection DB_Attach, String sIDUnion, String sIDCand, String sIDInitCandCopy, String sUser, String sShifr)
	{
		// The Escape binding is registered before addPanelAnketa is assigned. This works because
		// the action reads the field when the key is pressed, not when it is bound.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		this.getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				addPanelAnketa.btnExit.doClick();
			}
		});

		setIconImage(Toolkit.getDefaultToolkit().getImage(frCandPR_MJ_Ex.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// A fresh kdService is used just for this lookup, and the title is whatever
		// GetNameFromShifr returns for sShifr.
		setTitle(new kdService().GetNameFromShifr(sShifr, ""));

		this.setBounds(100, 100, 900, 700);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Uses a single cell with weight 1.0 in both directions, so the hosted panel grows with
		// the window.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		panel_Anketa = new JPanel();
		GridBagConstraints gbc_panel_Anketa = new GridBagConstraints();
		gbc_panel_Anketa.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Anketa.fill = GridBagConstraints.BOTH;
		gbc_panel_Anketa.gridx = 0;
		gbc_panel_Anketa.gridy = 0;
		contentPane.add(panel_Anketa, gbc_panel_Anketa);
		// A CardLayout holding one card makes the editor fill panel_Anketa whenever the panel is
		// laid out.
		panel_Anketa.setLayout(new CardLayout(0, 0));

		addPanelAnketa = new pnlAnketa(DBConn, DB_Attach, sIDUnion, sIDCand, sIDInitCandCopy, null, sUser, sShifr, "0");

		if (addPanelAnketa != null) {
			panel_Anketa.add(addPanelAnketa, "pnlAnketa");
			addPanelAnketa.setSize(panel_Anketa.getWidth(), panel_Anketa.getHeight());
			addPanelAnketa.setVisible(true);
			addPanelAnketa.validate();
		}

		addPanelAnketa.btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// When Save() returns false the frame stays open so the user can correct the form;
				// only a successful save disposes it.
				if (addPanelAnketa.Save()) {
					frCandPR_MJ_Ex.this.dispose();
				}
			}
		});
	}
}
