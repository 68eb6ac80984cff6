/*
 * Shows the attachment panel (pnlAttach) for one person or representative in its own window and
 * saves what the user changes there. The constructor reads DISTRMODE from KD_CONFIG, builds the
 * panel in EDIT mode, fills it when IdPersona is given, and wires OK, Exit and Escape. OK passes
 * the panel's table to pnlAnketa.SaveAttach on both connections, then commits DBConn, sets bOK and
 * closes. If any SQLException occurs, DBConn is rolled back, the error is logged and the message
 * is shown, and the window stays open. When DISTRMODE is "1", the add, delete and OK buttons are
 * hidden, so the window can only view and exit.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

// Документы, представленные кандидатом (прикрепленные образы одного лица)
public class frAttachDocs extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Becomes true only after a save and commit succeed. Exit, Escape and the window close button
	 * all leave it false, so code that opened the window can read it afterwards to learn whether
	 * anything was stored.
	 */
	public boolean bOK = false;

	private JPanel contentPane;
	private JPanel panel_Attach;
	private pnlAttach addPanelAttach;
	private JButton btnOK, btnExit;

	public frAttachDocs(final Connection DBConn, final Connection DB_Attach, final String sIDUnion, final String sShifr,
			String sIDCand, UUID IdPersona, final String sIdDoverUpol) {
		setTitle("Документы, представленные кандидатом");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frAttachDocs.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 695, 521);

		// Stays empty if the query fails or KD_CONFIG has no row; in that case no buttons are
		// hidden below.
		String sDistrMode = "";
		try {
			PreparedStatement st = DBConn.prepareStatement("Select DISTRMODE From KD_CONFIG");
			ResultSet rs = st.executeQuery();
			// Only the first KD_CONFIG row is read.
			if (rs.next()) sDistrMode = rs.getString("DISTRMODE");
			rs.close();
			st.close();
		} catch (SQLException e) {
			new kdService().WriteLog("KDL_AttDocs_001", "frAttachDocs", e.getMessage());
			e.printStackTrace();
		}

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		panel_Attach = new JPanel();
		GridBagConstraints gbc_panel_Attach = new GridBagConstraints();
		gbc_panel_Attach.gridwidth = 3;
		gbc_panel_Attach.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Attach.fill = GridBagConstraints.BOTH;
		gbc_panel_Attach.gridx = 0;
		gbc_panel_Attach.gridy = 0;
		contentPane.add(panel_Attach, gbc_panel_Attach);
		panel_Attach.setLayout(new CardLayout(0, 0));

		addPanelAttach = new pnlAttach(DBConn, DB_Attach, sIDUnion, sIDCand, sIdDoverUpol, sShifr, "EDIT");
		if (addPanelAttach != null) {
			panel_Attach.add(addPanelAttach, "pnlAttach");
			addPanelAttach.setSize(panel_Attach.getWidth(), panel_Attach.getHeight());
			addPanelAttach.setVisible(true);
			addPanelAttach.validate();
		}
		// Without an IdPersona the table is not filled here, and the panel keeps whatever
		// sIdPersona pnlAttach gave it.
		if (IdPersona != null) {
			addPanelAttach.sIdPersona = IdPersona.toString();
			addPanelAttach.FillAttachModel();
		}

		btnOK = new JButton("ОК");
		btnOK.setPreferredSize(new Dimension(60, 21));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The person id is read from the panel at click time, not from the IdPersona
					// argument, so it is the value FillAttachModel was run with. SaveAttach
					// receives both connections, but only DBConn is committed or rolled back in
					// this handler.
					pnlAnketa.SaveAttach(DBConn, DB_Attach, addPanelAttach, sIDUnion, sShifr, addPanelAttach.sIdPersona, sIdDoverUpol);
					DBConn.commit();
					bOK = true;
					dispose();
				} catch (SQLException e1) {
					new kdService().WriteLog("KDL_AttDocs_002", "frAttachDocs", e1.getMessage());
					e1.printStackTrace();
					// A failed rollback is logged under its own code. The dialog below still shows
					// the original save error, not the rollback error.
					try {
						DBConn.rollback();
					} catch (SQLException e2) {
						new kdService().WriteLog("KDL_AttDocs_003", "frAttachDocs", e2.getMessage());
						e2.printStackTrace();
					}
					JOptionPane.showMessageDialog(frAttachDocs.this, "Ошибка сохранения документов: " + e1.getMessage(),
							"Ошибка", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 1;
		contentPane.add(btnOK, gbc_btnOK);

		btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(85, 21));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 1;
		contentPane.add(btnExit, gbc_btnExit);

		// The buttons are hidden after they are all built, so the read-only state overrides the
		// setup above.
		if ("1".equals(sDistrMode)) {
			addPanelAttach.btnAdd.setVisible(false);
			addPanelAttach.btnDel.setVisible(false);
			btnOK.setVisible(false);
		}

		// Escape goes through btnExit.doClick, so it behaves exactly like Exit: the window closes
		// without saving and bOK stays false.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});
	}
}
