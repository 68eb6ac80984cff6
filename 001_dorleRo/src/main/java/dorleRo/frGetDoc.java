/*
 * Shows a list of identity-document types read from the VIDDOC_CLS table and lets the user pick
 * one. A pick can be made with the OK button, a double-click or Enter in the table. It stores the
 * chosen name and its series and number masks in the public fields, sets bOK and disposes the
 * frame. Exit, Escape or the close box dispose the frame without touching those fields, so bOK
 * stays false and the strings stay empty. The connection passed in serves both the list query and
 * the mask lookups.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

// Выбор вида документа, удостоверяющего личность (вызывается из pnlDocument)
public class frGetDoc extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Becomes true only after a successful OK, so check it before using the other three fields.
	 */
	public boolean bOK = false;			// признак выбора
	public String sVidDoc = "";			// наименование документа
	/**
	 * Never null after OK, because a null from the lookup is replaced by an empty string.
	 */
	public String sMaskSerDoc = "";		// маска серии
	public String sMaskNumDoc = "";		// маска номера

	private JPanel contentPane;
	private JTable table;
	private JButton btnOK, btnExit;
	private DefaultTableModel tm;
	private Connection DBConn;
	private DBfunctions DBfunctions = new DBfunctions();

	public frGetDoc(Connection DBConn_prm) {
		DBConn = DBConn_prm;
		setTitle("Вид документа");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frGetDoc.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 520, 360);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		contentPane.add(scrollPane, gbc_scrollPane);

		// Cells are read-only, which also stops a double-click from opening an editor, so the
		// second click reaches the mouse listener below.
		tm = new DefaultTableModel(new Object[0][], new String[] {"Наименование документа"}) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) { return false; }
		};
		table = new JTable(tm);
		// Single selection keeps getSelectedRow() pointing at the one chosen row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click of a double-click has already selected the row, so OK finds a
				// selection.
				if (e.getClickCount() == 2) btnOK.doClick();
			}
		});
		// JTable's own Enter binding sits in this same input map and moves to the next row;
		// replacing it makes Enter confirm the choice instead.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ClickEnter");
		table.getActionMap().put("ClickEnter", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnOK.doClick();
			}
		});
		scrollPane.setViewportView(table);

		// список видов документов
		try {
			// Rows are sorted by NUMPP with NAMEDOC breaking ties, so the table follows the stored
			// display order.
			PreparedStatement st = DBConn.prepareStatement("Select NAMEDOC From VIDDOC_CLS Order By NUMPP, NAMEDOC");
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				tm.addRow(new Object[] {rs.getString("NAMEDOC")});
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			new kdService().WriteLog("KDL_GetDoc_001", "frGetDoc", e.getMessage());
			e.printStackTrace();
		}
		// Preselecting the first row lets Enter or OK work at once; with an empty list nothing is
		// selected, and OK shows a warning instead.
		if (tm.getRowCount() > 0) table.setRowSelectionInterval(0, 0);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		// Column 0 stays empty with weight 1.0, taking all spare width so the two buttons sit at
		// the right.
		gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		btnOK = new JButton("ОК");
		btnOK.setPreferredSize(new Dimension(60, 21));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Covers the empty-list case, and any case where the selection was cleared, by
				// warning and keeping the frame open.
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(frGetDoc.this, "Не выбран вид документа", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				sVidDoc = table.getValueAt(table.getSelectedRow(), 0).toString();
				// Both masks are looked up by document name through DBfunctions, using the same
				// connection as the list query.
				sMaskSerDoc = DBfunctions.GetMaskSerDoc(DBConn, sVidDoc);
				sMaskNumDoc = DBfunctions.GetMaskNumDoc(DBConn, sVidDoc);
				if (sMaskSerDoc == null) sMaskSerDoc = "";
				if (sMaskNumDoc == null) sMaskNumDoc = "";
				bOK = true;
				dispose();
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel.add(btnOK, gbc_btnOK);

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
		gbc_btnExit.gridy = 0;
		panel.add(btnExit, gbc_btnExit);

		// WHEN_IN_FOCUSED_WINDOW makes Escape close the frame whichever component has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});

		new clFunctions().FieldsSetPopup(this);
	}
}
