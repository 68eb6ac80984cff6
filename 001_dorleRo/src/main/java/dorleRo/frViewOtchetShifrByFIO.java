/*
 * Lists the candidates of one union from table T_<sShifr>, joined with PERSONA, with a checkbox
 * per row, and lets the user pick which of them to export and into which directory. The
 * constructor runs the query once and fills a table model whose hidden column 0 holds each row's
 * ID. Only the checkbox column can be edited. Export collects the checked IDs, and only if a
 * directory is then chosen does it fill the public results sPathReport and arID and dispose the
 * frame. Exit, closing the window, or cancelling the directory dialog leave both results empty.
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
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.kdService;

import zaldara.RptArrObj;

//*****************************************************************************
// frViewOtchetShifrByFIO - выбор кандидатов (T_<sShifr>) и каталога для
//		экспортирования сведений по каждому кандидату (режим "EXP").
//		Результат: sPathReport и arID (пусто при отказе).
//*****************************************************************************
public class frViewOtchetShifrByFIO extends JFrame {

	private static final long serialVersionUID = 1L;

	public String sPathReport = "";									// выбранный каталог экспорта
	/**
	 * Each entry pairs a checked row's ID with sShifr. It stays empty unless Export completed with
	 * a directory chosen.
	 */
	public ArrayList<RptArrObj> arID = new ArrayList<RptArrObj>();	// ключи выбранных кандидатов

	private JPanel contentPane;
	private JTable table;
	private DefaultTableModel tm = null;			// модель данных списка кандидатов
	private String sShifr;							// категория сведений
	private String sPath;							// каталог для начала выбора
	private kdService kdService = new kdService();
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Column order is fixed: 0 is the hidden ID, 1 the checkbox, then district number, district
	 * name, full name and birth date. The column indexes used by getColumnClass, isCellEditable,
	 * the Export loop and the width settings all rely on it.
	 */
	private static Object ColTitles[] = { "id",
										  "<html><B>Выбрать</B></html>",
										  "<html><B>№ округа</B></html>",
										  "<html><B>Наименование округа</B></html>",
										  "<html><B>Фамилия Имя Отчество</B></html>",
										  "<html><B>Дата рождения</B></html>"};

	/**
	 * Create the frame.
	 * sIdCand - если задан, отмечается только кандидат с этим ID; sMasShifrs в режиме "EXP" не используется.
	 */
	public frViewOtchetShifrByFIO(Connection DBconn, String sIdCand, String sShifr_prm, String sIdUnion, String sPath_prm, String sMode, String[] sMasShifrs) {
		sShifr = sShifr_prm;
		sPath = sPath_prm;

		setTitle("Выбор кандидатов для экспорта");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frViewOtchetShifrByFIO.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 408);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		panel.setLayout(new CardLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, "name_table");

		table = new JTable() {
			private static final long serialVersionUID = 1L;
			// Returning Boolean for column 1 makes JTable draw and edit that column as a checkbox.
			// Every other column is treated as text.
			public Class getColumnClass(int column) {
				switch(column){
				 case 1: return Boolean.class;
				 default: return String.class;
				}
			}
		};
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

		JButton btnExp = new JButton("Экспорт");
		btnExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<RptArrObj> arChecked = new ArrayList<RptArrObj>();
				// Boolean.TRUE.equals also treats a null cell as unchecked. Column 0 supplies the
				// ID even though it is not visible.
				for (int nRow = 0; nRow < tm.getRowCount(); nRow++) {
					if (Boolean.TRUE.equals(tm.getValueAt(nRow, 1))) {
						arChecked.add(new RptArrObj(tm.getValueAt(nRow, 0).toString(), sShifr));
					}
				}
				// With nothing checked, the directory dialog is not shown and the frame stays
				// open.
				if (arChecked.size() == 0) {
					JOptionPane.showMessageDialog(frViewOtchetShifrByFIO.this, "Выберите кандидатов для экспорта", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				String sPathExp = GetExportPath();
				// An empty path means the directory dialog was cancelled. In that case nothing is
				// stored and the frame stays open, so the user can choose again or exit.
				if (!"".equals(sPathExp)) {
					sPathReport = sPathExp;
					arID.addAll(arChecked);
					dispose();
				}
			}
		});
		btnExp.setFont(btnExp.getFont().deriveFont(btnExp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExp = new GridBagConstraints();
		gbc_btnExp.insets = new Insets(0, 0, 0, 5);
		gbc_btnExp.gridx = 1;
		gbc_btnExp.gridy = 0;
		panel_1.add(btnExp, gbc_btnExp);

		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);

		Object[][] RowsData = {};
		// Only column 1 is editable, so the user can tick candidates but not alter the loaded
		// data.
		tm = new DefaultTableModel(RowsData, ColTitles) {
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}
		};

		// кандидаты объединения по категории сведений
		try {
			// Rows come ordered by district number, then surname, first name, patronymic and birth
			// date. The category name is part of the table name; the union ID is passed as a bound
			// parameter.
			PreparedStatement SQLsel = DBconn.prepareStatement("Select T.ID, T.NUMOKR, T.NAMEOKR, P.FAM, P.IMIA, P.OTCH, P.DATEROJ " +
					"From T_" + sShifr + " T, PERSONA P " +
					"Where T.IDPERSONA = P.IDPERSONA and T.IDUNION = ? " +
					"Order By T.NUMOKR, P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
			SQLsel.setString(1, sIdUnion);
			ResultSet rs = SQLsel.executeQuery();
			while (rs.next()) {
				String sOtch = rs.getString("OTCH");
				// Pre-check rule: if sIdCand is empty or null, every row starts checked; otherwise
				// only the row whose ID equals sIdCand does. For example, sIdCand "17" checks just
				// the row with ID "17".
				tm.addRow(new Object[] {rs.getString("ID"),
										("".equals(sIdCand) || sIdCand == null || sIdCand.equals(rs.getString("ID"))),
										rs.getString("NUMOKR") == null ? "" : rs.getString("NUMOKR"),
										rs.getString("NAMEOKR") == null ? "" : rs.getString("NAMEOKR"),
										rs.getString("FAM") + " " + rs.getString("IMIA") + (sOtch == null || "".equals(sOtch) ? "" : " " + sOtch),
										rs.getDate("DATEROJ") == null ? "" : formatDate.format(rs.getDate("DATEROJ"))});
			}
			rs.close();
			SQLsel.close();
		} catch (SQLException e) {
			// On a database error the failure is logged under code KDL_VOSF_001, and the table
			// keeps whatever rows were added before the error.
			kdService.WriteLog("KDL_VOSF_001", "frViewOtchetShifrByFIO", e.getMessage());
			e.printStackTrace();
		}

		table.setModel(tm);

		// Setting both the minimum and maximum width to 0 hides the ID column on screen. It stays
		// in the model, so the Export loop can still read it.
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);

		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(60);
		table.getColumnModel().getColumn(3).setPreferredWidth(200);
		table.getColumnModel().getColumn(3).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table.getColumnModel().getColumn(4).setPreferredWidth(250);
		table.getColumnModel().getColumn(4).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table.getColumnModel().getColumn(5).setPreferredWidth(90);

		//высота заголовка таблицы
		table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 32));
	}

	// Выбор папки для экспорта
	private String GetExportPath(){
		String sPathExp = "";
		// UIManager entries are global Swing defaults. These Russian captions therefore also apply
		// to any file chooser created later in the application.
		UIManager.put("FileChooser.cancelButtonText", "Отмена");
		UIManager.put("FileChooser.cancelButtonToolTipText", "");
		UIManager.put("FileChooser.lookInLabelText", "Каталог:");
		UIManager.put("FileChooser.folderNameLabelText", "Путь:");
		UIManager.put("FileChooser.filesOfTypeLabelText", " ");
		UIManager.put("FileChooser.acceptAllFileFilterText", " ");
		UIManager.put("FileChooser.upFolderToolTipText", "Вверх");
		UIManager.put("FileChooser.newFolderToolTipText", "Создать новый каталог");
		UIManager.put("FileChooser.listViewButtonToolTipText", "Список");
		UIManager.put("FileChooser.detailsViewButtonToolTipText", "Подробно");
		JFileChooser fileopen = new JFileChooser();
		// If sPath is empty or null, the chooser opens in its default directory.
		if (!"".equals(sPath) && sPath != null) {
			fileopen.setCurrentDirectory(new File(sPath));
		}
		fileopen.setDialogTitle("Выберите каталог для экспортирования файлов");
		fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Reinstalls the chooser's UI so it picks up the captions set above.
		fileopen.updateUI();
		// A null parent centres the dialog on the screen rather than over this frame. The method
		// returns "" unless the user approves a directory.
		if (fileopen.showDialog(null, "Выбрать") == JFileChooser.APPROVE_OPTION)
		{
			sPathExp = fileopen.getSelectedFile().getPath();
		};
		return sPathExp;
	}
}
