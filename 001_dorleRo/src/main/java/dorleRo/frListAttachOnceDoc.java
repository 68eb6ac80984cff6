/*
 * Lists the attachments of one document in a read-only table that allows selecting several rows.
 * The rows are taken from the caller's attachment model where column 1 equals the document ID. A
 * row that has an attach id but no path gets its file name and extension from ATTACH_IMAGE through
 * the separate DB_Attach connection; other rows keep the model's values. A double-click goes
 * through btnOK.doClick() and Escape through btnExit.doClick(), so both run handlers set outside
 * this class.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.kdService;

// Список прикрепленных образов одного документа (вызывается из pnlAttach).
// Действия кнопок "ОК" и "Выход" задает вызывающая панель.
public class frListAttachOnceDoc extends JFrame {

	private static final long serialVersionUID = 1L;

	public JTable table;
	public JButton btnOK;
	public JButton btnExit;

	private JPanel contentPane;
	private DefaultTableModel tm;

	/**
	 * Columns 0 (id) and 1 (path) are hidden below, so only the name and extension are visible,
	 * while the caller can still read all four by index.
	 */
	private String[] ColTitles = {"idAttach", "Путь", "Имя файла", "Расширение"};

	/**
	 * tmAttachModel is read as: 0 attach id, 1 document ID, 2 path, 3 file name, 4 extension.
	 */
	public frListAttachOnceDoc(Connection DB_Attach, DefaultTableModel tmAttachModel, String sIDDoc) {
		setTitle("Прикрепленные образы документа");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frListAttachOnceDoc.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		contentPane.add(scrollPane, gbc_scrollPane);

		tm = new DefaultTableModel(new Object[0][], ColTitles) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) { return false; }
		};

		// строки модели вложений с данным видом документа
		for (int i = 0; i < tmAttachModel.getRowCount(); i++) {
			// Compares through String.valueOf, so a numeric ID cell matches its text form. A null
			// sIDDoc skips every row and leaves the table empty.
			if (sIDDoc == null || !sIDDoc.equals(String.valueOf(tmAttachModel.getValueAt(i, 1)))) continue;
			String sIdAttach = Nvl(tmAttachModel.getValueAt(i, 0));
			String sPath = Nvl(tmAttachModel.getValueAt(i, 2));
			String sName = Nvl(tmAttachModel.getValueAt(i, 3));
			String sExt = Nvl(tmAttachModel.getValueAt(i, 4));
			// сохраненный образ - имя файла из БД образов
			if (!"".equals(sIdAttach) && "".equals(sPath) && DB_Attach != null) {
				try {
					PreparedStatement st = DB_Attach.prepareStatement("Select FILENAME, FILEEXT From ATTACH_IMAGE Where IDATTACH = ?");
					st.setObject(1, sIdAttach);
					ResultSet rs = st.executeQuery();
					if (rs.next()) {
						sName = Nvl(rs.getString("FILENAME"));
						sExt = Nvl(rs.getString("FILEEXT"));
					}
					rs.close();
					st.close();
				} catch (SQLException e) {
					// Logged under code KDL_ListAtt_001. The row is still added with the model's
					// values.
					new kdService().WriteLog("KDL_ListAtt_001", "frListAttachOnceDoc", e.getMessage());
					e.printStackTrace();
				}
			}
			tm.addRow(new Object[] {sIdAttach, sPath, sName, sExt});
		}

		table = new JTable(tm);
		// Several rows may be selected. There is no sorter, so view indices equal model indices
		// for the caller.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setFillsViewportHeight(true);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) btnOK.doClick();
			}
		});
		scrollPane.setViewportView(table);
		// скрываем id и путь
		for (int nCol = 0; nCol <= 1; nCol++) {
			table.getColumnModel().getColumn(nCol).setMaxWidth(0);
			table.getColumnModel().getColumn(nCol).setMinWidth(0);
			table.getColumnModel().getColumn(nCol).setPreferredWidth(0);
		}
		table.getColumnModel().getColumn(2).setPreferredWidth(300);
		// Preselects the first row when there is one, so OK has something to act on.
		if (tm.getRowCount() > 0) table.setRowSelectionInterval(0, 0);

		btnOK = new JButton("ОК");
		btnOK.setPreferredSize(new Dimension(60, 21));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 1;
		contentPane.add(btnOK, gbc_btnOK);

		btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(85, 21));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 1;
		contentPane.add(btnExit, gbc_btnExit);

		// Escape works from any focused component in the window.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				btnExit.doClick();
			}
		});
	}

	/**
	 * Null becomes "" and any other value its toString(), so the comparisons and cells never hold
	 * null.
	 */
	private String Nvl(Object o) {
		return o == null ? "" : o.toString();
	}
}
