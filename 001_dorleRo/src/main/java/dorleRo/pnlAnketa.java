/*
 * A tabbed questionnaire panel that loads, edits and saves one person record. The record is a list
 * candidate (cKind C, table T_<shifr>), a candidate stored in T_UNION (U), or a representative in
 * T_DOVERUPOL (D), chosen from sShifr. The FIELDS table drives the work: GetColumn picks each
 * field's column for the current kind, the constructor builds widgets for those columns, LoadData
 * fills them, and Save writes them back. Every widget and nested table is listened to, and each
 * change rebuilds sMasFields through RefreshMas. Save checks sMasFields, then writes PERSONA, the
 * record, education, convictions and attachments, and commits once at the end.
 */
package dorleRo;

import com.toedter.calendar.JDateChooser;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.MaskDocFormatter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

// Анкета кандидата (137, 148, 189, 316, 317) или доверенного лица / уполномоченного представителя (T_DOVERUPOL):
// сведения о лице, документ, адрес, образование, судимости, прикрепленные документы.
// Действия кнопок btnOK (Save) и btnExit задает форма-владелец.
public class pnlAnketa extends JPanel {

	private static final long serialVersionUID = 1L;

	public JButton btnOK;
	public JButton btnExit;
	/**
	 * RefreshMas fills it using the index from GetNumFieldByName. Slots 52, 53 and 54 hold text
	 * digests of the education, conviction and attachment tables, so edits in those tables also
	 * change the array.
	 */
	public String[] sMasFields = new String[55];		// текущие значения полей (раскладка frameFunctions.GetMas_<шифр>)
	/**
	 * Cloned from sMasFields after the first load and after each successful Save. Comparing the
	 * two arrays shows whether there are unsaved edits.
	 */
	public String[] sMasInitStart = new String[55];		// значения при открытии / после сохранения
	/**
	 * Set by Save for a new record. For a list candidate it is the ID read back after the insert;
	 * for a representative it is the generated ID. If saving a new record fails, it is reset to
	 * "".
	 */
	public String sIdCandADD = "";						// ID добавленной записи T_<шифр>
	public JDateChooser dateChooserDR;

	private JTabbedPane tabbedPane;
	private JPanel panelPerson;
	/**
	 * Next free grid row of panelPerson. Each AddField call uses it and then moves it on by one.
	 */
	private int nRowPerson = 0;

	private pnlDocument addPanelDocument;
	private pnlAddress addPanelAddress;
	private pnlObr addPanelObr;
	private pnlSudim addPanelSudim;
	private pnlAttach addPanelAttach;

	private Connection DBConn;
	private Connection DB_Attach;
	private String sIDUnion;
	private String sIDCand;
	private String sIdPersona;		// IDPERSONA кандидата (для доверенных лиц - кандидата, к которому они относятся)
	private String sUser;
	private String sShifr;
	private String sDistrMode = "";
	private char cKind;				// C - кандидат списка, U - кандидат на должность (137), D - доверенное лицо/уполномоченный
	/**
	 * False until the constructor finishes its first load. Until then RefreshMas ignores the
	 * listener events fired while widgets are created and filled from the database.
	 */
	private boolean bLoad = false;

	/**
	 * Maps each field name to its widget. AddField adds the person fields; the constructor adds
	 * the document, address and education widgets under the names used in FIELDS.
	 */
	private Map<String, JComponent> mapFields = new HashMap<String, JComponent>();
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private kdService Service = new kdService();
	private DBfunctions DBfunctions = new DBfunctions();
	private frameFunctions frameFunctions = new frameFunctions();
	private ControlShifrFields CntrlShifr = new ControlShifrFields();

	// поля анкеты: имя поля, подпись, столбец для кандидатов списков, для 137 (T_UNION), для T_DOVERUPOL, тип, шифры кандидатов
	// "P." - столбец PERSONA; тип: S - строка, I - число, D - дата, B - признак, X - поле вложенной панели
	private static final String[][] FIELDS = {
		{"textFieldFam", "Фамилия:", "P.FAM", "P.FAM", "FAM", "S", null},
		{"textFieldImia", "Имя:", "P.IMIA", "P.IMIA", "IMIA", "S", null},
		{"textFieldOtch", "Отчество:", "P.OTCH", "P.OTCH", "OTCH", "S", null},
		{"dateChooserDR", "Дата рождения:", "P.DATEROJ", "P.DATEROJ", "DATEROJ", "D", null},
		{"textAreaMestoRoj", "Место рождения:", "MESTOROJ", "MESTOROJDL", "MESTOROJ", "S", null},
		{"textFieldINN", "ИНН:", "P.INN", "P.INN", null, "S", null},
		{"chckbxNationRF", "Гражданство Российской Федерации", "PRNATIONRF", "PRNATIONRF", "PRNATIONRF", "B", null},
		{"textFieldNationality", "Гражданство:", "NATIONALITY", "NATIONALITY", "NATIONALITY", "S", null},
		{"textFieldNumDoverUpol", "Номер:", null, null, "NUMDOVERUPOL", "I", null},
		{"textFieldNumOkr", "Номер региональной группы:", "NUMRG", null, null, "I", "148"},
		{"textFieldNameOkr", "Номер в региональной группе:", "NUMCANDRG", null, null, "I", "148"},
		{"textFieldNumOkr", "Номер избирательного округа:", "NUMOKR", null, null, "I", "189,316,317"},
		{"textFieldNameOkr", "Наименование избирательного округа:", "NAMEOKR", null, null, "S", "189,316,317"},
		{"textAreaSubjRFName", "Субъект Российской Федерации:", "SUBJRFNAME", null, null, "S", "316,317"},
		{"textFieldCodeSubjVidv", "Субъект выдвижения:", "CODESUBJVIDV", null, null, "S", "316,317"},
		{"textAreaNameSubjVidv", "Наименование субъекта выдвижения:", "NAMESUBJVIDV", null, null, "S", "316,317"},
		{"chckbxUchProp", "Участвует в пропорциональной системе", "PRUCHPROP", null, null, "B", "316,317"},
		{"textAreaMestoRab", "Место работы:", "MESTORAB", "MESTORABCAND", "MESTORAB", "S", null},
		{"textAreaDolRab", "Должность:", "DOLRAB", "DOLJCAND", "DOLRAB", "S", null},
		{"textAreaDolRab2", "Род занятий / депутатство:", "DOLRAB2", "DOLRAB2", null, "S", null},
		{"chckbxPP", "Член политической партии", "PRPP", "PRPP", null, "B", null},
		{"textAreaParty", "Политическая партия:", "PARTY", "PARTY", null, "S", null},
		{"chckbxPhisIsAgent", "Физическое лицо - иностранный агент", "PRPHISISAGENT", "PRPHISISAGENT", null, "B", null},
		{"chckbxAffiliated", "Аффилирован с иностранным агентом", "PRAFFILIATEDWITHAGENT", "PRAFFILIATEDWITHAGENT", null, "B", null},
		{"textAreaRegOSubjName", "Наименование регионального отделения:", null, null, "REGOSUBJNAME", "S", null},
		{"textAreaRegOPPName", "Наименование политической партии:", null, null, "REGOPPNAME", "S", null},
		{"textFieldTelFax", "Телефон, факс:", null, null, "TELFAX", "S", null},
		{"textAreaGosMun", "Государственная/муниципальная служба:", null, null, "GOSMUN", "S", null},
		{"chckbxPrFin", "Уполномоченный по финансовым вопросам", null, null, "PRFIN", "B", null},
		{"textAreaPoln", "Полномочия:", null, null, "POLN", "S", null},
		{"textAreaDefPoln", "Описание полномочий:", null, null, "DEFPOLN", "S", null},
		{"textAreaPrim", "Примечание:", "PRIM", null, "PRIM", "S", null},
		// поля вложенных панелей
		{"textAreaVidDoc", null, "VIDDOC", "VIDDOC", "VIDDOC", "X", null},
		{"ftfSerDoc", null, "SERDOC", "SERDOC", "SERDOC", "X", null},
		{"ftfNumDoc", null, "NUMDOC", "NUMDOC", "NUMDOC", "X", null},
		{"dateChooserDateDoc", null, "DATEDOC", "DATEDOC", "DATEDOC", "X", null},
		{"textAreaOrgDoc", null, "ORGDOC", "ORGDOC", "ORGDOC", "X", null},
		{"textFieldCodeOrg", null, "CODEORGDOC", "CODEORGDOC", "CODEORGDOC", "X", null},
		{"textFieldSubjRF", null, "SUBJCODE", "SUBJCODE", "SUBJCODE", "X", null},
		{"chckbxNoSubjRF", null, "PRNOSUBJRF", "PRNOSUBJRF", "PRNOSUBJRF", "X", null},
		{"textAreaNekonfAdr", null, "NEKONFADR", "NEKONFADR", "NEKONFADR", "X", null},
		{"textAreaKonfAdr", null, "KONFADR", "KONFADR", "KONFADR", "X", null},
		{"comboBoxObr", null, "VIDOBR", "VIDOBR", null, "X", null},
	};

	// номер поля в массиве sMasFields (раскладка общая для анкеты)
	public int GetNumFieldByName(String sNameField) {
		// Every kind uses the layout of GetNumFieldByName_148, so sMasFields has the same slots
		// whatever sShifr is.
		return frameFunctions.GetNumFieldByName_148(sNameField);
	}

	// столбец поля для данного вида анкеты (null - поле не используется)
	private String GetColumn(String[] sField) {
		// FIELDS column 2 applies to list candidates, column 3 to T_UNION and column 4 to
		// T_DOVERUPOL. For list candidates, column 6 can further limit a field to certain shifrs.
		// For example, with sShifr "189" the NUMRG row (limited to "148") gets null while the
		// NUMOKR row applies, so only one of the two rows sharing textFieldNumOkr is ever used.
		String sCol = cKind == 'C' ? sField[2] : (cKind == 'U' ? sField[3] : sField[4]);
		if (sCol != null && cKind == 'C' && sField[6] != null && !Arrays.asList(sField[6].split(",")).contains(sShifr))
			sCol = null;
		return sCol;
	}

	// значение поля в формате массива полей
	private String GetValue(String sName) {
		// Turns a widget into its array text: a date becomes dd.MM.yyyy, a check box "1" or "0",
		// and combo or text values are trimmed. An unknown name, an empty chooser or an empty
		// combo gives "".
		JComponent c = mapFields.get(sName);
		String sValue = "";
		if (c instanceof JDateChooser) {
			if (((JDateChooser) c).getDate() != null) sValue = formatDate.format(((JDateChooser) c).getDate());
		} else if (c instanceof JCheckBox) {
			sValue = ((JCheckBox) c).isSelected() ? "1" : "0";
		} else if (c instanceof JComboBox) {
			if (((JComboBox) c).getSelectedItem() != null) sValue = ((JComboBox) c).getSelectedItem().toString().trim();
		} else if (c instanceof JTextComponent) {
			sValue = ((JTextComponent) c).getText() == null ? "" : ((JTextComponent) c).getText().trim();
		}
		return sValue;
	}

	/**
	 * Flattens a table into one string: every cell is followed by '|' and every row by a newline,
	 * and a null cell adds the text "null". Any change to a cell, to the row count or to the row
	 * order produces a different string.
	 */
	private String Digest(DefaultTableModel tm) {
		StringBuilder sb = new StringBuilder();
		if (tm != null)
			for (int i = 0; i < tm.getRowCount(); i++) {
				for (int j = 0; j < tm.getColumnCount(); j++) sb.append(tm.getValueAt(i, j)).append('|');
				sb.append('\n');
			}
		return sb.toString();
	}

	// обновление массива полей по текущим значениям
	private void RefreshMas() {
		// Skipped until the constructor sets bLoad, so events fired during loading do not touch
		// the arrays.
		if (!bLoad) return;
		for (String sName : mapFields.keySet()) {
			int nNum = GetNumFieldByName(sName);
			// Slot 0 and slots 52 to 54 are never written from widgets here, so a name whose index
			// falls outside 1 to 51 is skipped.
			if (nNum > 0 && nNum < 52) sMasFields[nNum] = GetValue(sName);
		}
		int nNum = GetNumFieldByName("textFieldCountry");
		// The country slot is overwritten after the loop: whenever the RF box is ticked it holds
		// "Россия", whatever the country text field contains.
		if (nNum > 0) sMasFields[nNum] = addPanelAddress.chckbxRF.isSelected() ? "Россия" : GetValue("textFieldCountry");
		// изменения таблиц образования, судимостей и вложений
		sMasFields[52] = addPanelObr != null ? Digest(addPanelObr.tm) : "";
		sMasFields[53] = addPanelSudim != null ? Digest(addPanelSudim.tm) : "";
		// The attachment panel is created for every kind, so unlike the two panels above it needs
		// no null test.
		sMasFields[54] = Digest(addPanelAttach.tmAttachModel);
		// Publishes the birth date through pnlDocument.sDateRoj, a static field shared by all
		// pnlDocument instances. If the date is cleared, the previous value stays there.
		if (dateChooserDR.getDate() != null) pnlDocument.sDateRoj = formatDate.format(dateChooserDR.getDate());
	}

	private void Listen(JComponent c) {
		// Attaches the change event that fits each widget type to RefreshMas: the "date" property
		// for JDateChooser, item events for check boxes and combos, and document events for text
		// components. Widgets of any other type are not listened to.
		if (c instanceof JDateChooser) {
			c.addPropertyChangeListener("date", new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					RefreshMas();
				}
			});
		} else if (c instanceof AbstractButton) {
			((AbstractButton) c).addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					RefreshMas();
				}
			});
		} else if (c instanceof JComboBox) {
			((JComboBox) c).addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					RefreshMas();
				}
			});
		} else if (c instanceof JTextComponent) {
			((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { RefreshMas(); }
				public void removeUpdate(DocumentEvent e) { RefreshMas(); }
				public void changedUpdate(DocumentEvent e) { RefreshMas(); }
			});
		}
	}

	/**
	 * A null model is skipped, because representatives have no education or conviction tables.
	 */
	private void ListenTable(DefaultTableModel tm) {
		if (tm != null)
			tm.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					RefreshMas();
				}
			});
	}

	// поле анкеты с подписью
	private void AddField(String sName, String sCaption, String sType, String sCol) {
		// Type B becomes a check box that carries its caption itself and spans both columns. Type
		// D becomes a date chooser, and anything else becomes a text field; both get a label in
		// column 0. Each call fills the next row of panelPerson.
		JComponent c;
		if ("B".equals(sType)) {
			c = new JCheckBox(sCaption);
			c.setFont(c.getFont().deriveFont(c.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		} else {
			JLabel lbl = new JLabel(sCaption);
			lbl.setFont(lbl.getFont().deriveFont(lbl.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_lbl = new GridBagConstraints();
			gbc_lbl.anchor = GridBagConstraints.EAST;
			gbc_lbl.insets = new Insets(0, 0, 5, 5);
			gbc_lbl.gridx = 0;
			gbc_lbl.gridy = nRowPerson;
			panelPerson.add(lbl, gbc_lbl);
			if ("D".equals(sType)) {
				c = new JDateChooser();
				c.setPreferredSize(new Dimension(120, 20));
			} else {
				JTextField tf = new JTextField();
				// Filters are chosen in order and the first match wins: numeric types and
				// NUMCANDRG first, then the INN field, then the surname columns, then columns
				// ending in IMIA or OTCH, then all other text.
				if ("I".equals(sType) || "NUMCANDRG".equals(sCol))
					((AbstractDocument) tf.getDocument()).setDocumentFilter(new DocumentSizeFilter(9, false, false, true));
				else if ("textFieldINN".equals(sName))
					((AbstractDocument) tf.getDocument()).setDocumentFilter(new DocumentSizeFilter(12, false, false, true));
				else if ("P.FAM".equals(sCol) || "FAM".equals(sCol))
					((AbstractDocument) tf.getDocument()).setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
				else if (sCol != null && (sCol.endsWith("IMIA") || sCol.endsWith("OTCH")))
					((AbstractDocument) tf.getDocument()).setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
				else
					((AbstractDocument) tf.getDocument()).setDocumentFilter(new DocumentSizeFilter(2000, false, false, false));
				c = tf;
			}
		}
		GridBagConstraints gbc_c = new GridBagConstraints();
		gbc_c.insets = new Insets(0, 0, 5, 0);
		gbc_c.gridx = "B".equals(sType) ? 0 : 1;
		gbc_c.gridy = nRowPerson;
		if ("B".equals(sType)) {
			gbc_c.gridwidth = 2;
			gbc_c.anchor = GridBagConstraints.WEST;
		} else if ("D".equals(sType)) {
			gbc_c.anchor = GridBagConstraints.WEST;
		} else {
			gbc_c.fill = GridBagConstraints.HORIZONTAL;
		}
		panelPerson.add(c, gbc_c);
		nRowPerson++;
		// The widget name is the FIELDS name, which is also the key in mapFields and the argument
		// of GetNumFieldByName.
		c.setName(sName);
		mapFields.put(sName, c);
		// The birth date row has a column for all three kinds, so this field is always set before
		// RefreshMas and ViewMode use it.
		if ("dateChooserDR".equals(sName)) dateChooserDR = (JDateChooser) c;
	}

	// вложенная панель в держателе CardLayout
	private void AddHosted(JPanel holder, JPanel pnl, String sName, String sTitle, int nRow, double dWeight) {
		// Wraps a nested panel in a titled holder with a CardLayout, placed at row nRow of holder.
		// dWeight sets how much spare height that row takes: 0 for the document block, 1
		// elsewhere.
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, sTitle, TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new CardLayout(0, 0));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.weightx = 1.0;
		gbc_panel.weighty = dWeight;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = nRow;
		holder.add(panel, gbc_panel);
		panel.add(pnl, sName);
		pnl.setSize(panel.getWidth(), panel.getHeight());
		pnl.setVisible(true);
		pnl.validate();
	}

	private List<Component> getAllComponents(final Container c) {
		List<Component> compList = new ArrayList<Component>();
		for (Component comp : c.getComponents()) {
			compList.add(comp);
			if (comp instanceof Container) compList.addAll(getAllComponents((Container) comp));
		}
		return compList;
	}

	// режим просмотра: поля заблокированы, кнопки (кроме выхода и просмотра образов) скрыты
	private void ViewMode(final Container c) {
		// Buttons whose parent is a JDateChooser, such as its calendar button, stay visible, but
		// the chooser itself is disabled. btnExit and the attachment panel's view button also
		// stay, so attached images can still be opened.
		for (Component comp : getAllComponents(c)) {
			if (comp instanceof JTextComponent) ((JTextComponent) comp).setEditable(false);
			if (comp instanceof JComboBox || comp instanceof JCheckBox || comp instanceof JDateChooser) comp.setEnabled(false);
			if (comp instanceof JButton && comp != btnExit && comp != addPanelAttach.btnView
					&& !(comp.getParent() instanceof JDateChooser)) comp.setVisible(false);
		}
	}

	// установка значения поля из столбца записи
	private void SetValue(JComponent c, ResultSet rs, String sCol) throws SQLException {
		// A check box is ticked only for "1". A null column gives "" in text fields and selects ""
		// in a combo box.
		if (c instanceof JDateChooser) {
			((JDateChooser) c).setDate(rs.getDate(sCol));
		} else if (c instanceof JCheckBox) {
			((JCheckBox) c).setSelected("1".equals(rs.getString(sCol)));
		} else if (c instanceof JComboBox) {
			((JComboBox) c).setSelectedItem(rs.getString(sCol) == null ? "" : rs.getString(sCol));
		} else if (c instanceof JTextComponent) {
			((JTextComponent) c).setText(rs.getString(sCol) == null ? "" : rs.getString(sCol));
		}
	}

	// загрузка записи (sShifrLoad/sIdLoad - источник: сама запись или кандидат, с которого копируются данные)
	private void LoadData(String sShifrLoad, String sIdLoad) {
		String sSQL;
		// Each query aliases the person columns as P_FAM, P_IMIA and so on, and the loop maps a
		// "P.X" column to "P_X". So candidates read the person from PERSONA, and representatives
		// read it from T_DOVERUPOL itself. T_DOVERUPOL has no P_INN alias, but the INN row has no
		// T_DOVERUPOL column, so that column is never read.
		if (cKind == 'D')
			sSQL = "Select T.*, T.FAM P_FAM, T.IMIA P_IMIA, T.OTCH P_OTCH, T.DATEROJ P_DATEROJ From T_DOVERUPOL T Where T.ID = ?";
		else if (cKind == 'U')
			sSQL = "Select T.*, P.FAM P_FAM, P.IMIA P_IMIA, P.OTCH P_OTCH, P.DATEROJ P_DATEROJ, P.INN P_INN From T_UNION T left join PERSONA P on P.IDPERSONA = T.IDPERSONA Where T.IDUNION = ?";
		else
			sSQL = "Select T.*, P.FAM P_FAM, P.IMIA P_IMIA, P.OTCH P_OTCH, P.DATEROJ P_DATEROJ, P.INN P_INN From T_" + sShifrLoad + " T left join PERSONA P on P.IDPERSONA = T.IDPERSONA Where T.ID = ?";
		try {
			PreparedStatement st = DBConn.prepareStatement(sSQL);
			st.setString(1, sIdLoad);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				// Representatives keep the IDPERSONA passed to the constructor; candidates take
				// theirs from the row, and it may come back null.
				if (cKind != 'D') sIdPersona = rs.getString("IDPERSONA");
				for (String[] sField : FIELDS) {
					String sCol = GetColumn(sField);
					JComponent c = mapFields.get(sField[0]);
					if (sCol == null || c == null) continue;
					// при копировании из пропорционального списка номера округа не переносятся
					if (!sShifrLoad.equals(sShifr) && sField[6] != null) continue;
					// VIDDOC is handled here rather than in SetValue because it also replaces the
					// series and number masks. The previous formatter is uninstalled first so only
					// the new mask applies, and a missing mask becomes "". With an empty document
					// type the masks are left as they were.
					if ("VIDDOC".equals(sCol)) {
						// маски серии и номера документа
						String sVidDoc = rs.getString("VIDDOC");
						addPanelDocument.textAreaVidDoc.setText(sVidDoc == null ? "" : sVidDoc);
						if (sVidDoc != null && !"".equals(sVidDoc)) {
							addPanelDocument.sMaskSerDoc = DBfunctions.GetMaskSerDoc(DBConn, sVidDoc);
							if (addPanelDocument.sMaskSerDoc == null) addPanelDocument.sMaskSerDoc = "";
							if (addPanelDocument.FormatterSerDoc != null) addPanelDocument.FormatterSerDoc.uninstall();
							addPanelDocument.FormatterSerDoc = new MaskDocFormatter(addPanelDocument.sMaskSerDoc);
							addPanelDocument.FormatterSerDoc.setAllowsInvalid(false);
							addPanelDocument.FormatterSerDoc.install(addPanelDocument.ftfSerDoc);
							addPanelDocument.sMaskNumDoc = DBfunctions.GetMaskNumDoc(DBConn, sVidDoc);
							if (addPanelDocument.sMaskNumDoc == null) addPanelDocument.sMaskNumDoc = "";
							if (addPanelDocument.FormatterNumDoc != null) addPanelDocument.FormatterNumDoc.uninstall();
							addPanelDocument.FormatterNumDoc = new MaskDocFormatter(addPanelDocument.sMaskNumDoc);
							addPanelDocument.FormatterNumDoc.setAllowsInvalid(false);
							addPanelDocument.FormatterNumDoc.install(addPanelDocument.ftfNumDoc);
						}
						addPanelDocument.CangeDateDocTitle();
						continue;
					}
					SetValue(c, rs, sCol.startsWith("P.") ? "P_" + sCol.substring(2) : sCol);
				}
				// адрес: Российская Федерация - код страны "643"
				String sIdState = rs.getString("IDSTATE");
				// A null or empty IDSTATE also ticks the RF box, so a record without a country is
				// shown as Russian.
				addPanelAddress.chckbxRF.setSelected("643".equals(sIdState) || sIdState == null || "".equals(sIdState));
				addPanelAddress.textFieldCountry.setText(sIdState == null ? "" : DBfunctions.GetNameStateFromId(DBConn, sIdState));
				addPanelAddress.ChangePanel();
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_Anketa_001", "pnlAnketa", e.getMessage());
			e.printStackTrace();
		}
	}

	// сохранение прикрепленных образов (алгоритм pnl_UnionEx)
	static void SaveAttach(Connection DBConn, Connection DB_Attach, pnlAttach addPanelAttach, String sIDUnion, String sShifr,
			String sIdPersona, String sIdDoverUpol) throws SQLException {
		// Brings ATTACH_DOCS in line with the attachment table. A row with an IDATTACH in column 0
		// and an empty folder in column 2 is an unchanged stored attachment and is kept. Every
		// other stored attachment for this union, shifr, person and representative is deleted.
		// Then each row with folder, file name and extension in columns 2 to 4 is loaded from
		// disk; for example "C:\scan", "doc", "jpg" becomes "C:\scan\doc.jpg" on Windows.
		DBfunctions DBfunctions = new DBfunctions();
		DefaultTableModel tm = addPanelAttach.tmAttachModel;
		ArrayList<String> arIdAttachNotEdit = new ArrayList<String>();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (tm.getValueAt(i, 0) != null && !"".equals(tm.getValueAt(i, 0))
					&& (tm.getValueAt(i, 2) == null || "".equals(tm.getValueAt(i, 2))))
				arIdAttachNotEdit.add(tm.getValueAt(i, 0).toString());
		}
		boolean bPersona = sIdPersona != null && !"".equals(sIdPersona);
		boolean bDoverUpol = sIdDoverUpol != null && !"".equals(sIdDoverUpol);
		// IDPERSONA and IDDOVERUPOL use "= ?" or "is NULL" depending on whether an id is given, so
		// a person's attachments and a representative's are kept apart. nIndex keeps the
		// placeholders in step with the parts actually included.
		PreparedStatement st = DBConn.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ? and SHIFROBJ = ? and IDPERSONA "
				+ (bPersona ? "= ?" : "is NULL") + " and IDDOVERUPOL " + (bDoverUpol ? "= ?" : "is NULL"));
		int nIndex = 1;
		st.setString(nIndex++, sIDUnion);
		st.setString(nIndex++, sShifr);
		if (bPersona) st.setString(nIndex++, sIdPersona);
		if (bDoverUpol) st.setString(nIndex++, sIdDoverUpol);
		ResultSet rs = st.executeQuery();
		List<String> lstDel = new ArrayList<String>();
		while (rs.next()) {
			// удаляются вложения, которых больше нет в таблице
			if (arIdAttachNotEdit.indexOf(rs.getString("IDATTACH")) == -1) lstDel.add(rs.getString("IDATTACH"));
		}
		rs.close();
		st.close();
		for (String sId : lstDel) DBfunctions.DelAttach(DBConn, DB_Attach, sId);
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (tm.getValueAt(i, 2) != null && !"".equals(tm.getValueAt(i, 2)) && tm.getValueAt(i, 3) != null && !"".equals(tm.getValueAt(i, 3))
					&& tm.getValueAt(i, 4) != null && !"".equals(tm.getValueAt(i, 4))) {
				UUID IDAttach = null;
				// An edited row's id is never in the keep list. So when that id is stored under
				// these keys, it lands in lstDel and the file is loaded with a null IDAttach; only
				// an id not found among the stored rows is passed on.
				if (tm.getValueAt(i, 0) != null && !"".equals(tm.getValueAt(i, 0)) && lstDel.indexOf(tm.getValueAt(i, 0).toString()) == -1)
					IDAttach = UUID.fromString(tm.getValueAt(i, 0).toString());
				DBfunctions.LoadImageToBD(DBConn, DB_Attach, IDAttach, tm.getValueAt(i, 1).toString(), bPersona ? sIdPersona : null,
						bDoverUpol ? sIdDoverUpol : null, sIDUnion, sShifr,
						tm.getValueAt(i, 2).toString() + File.separator + tm.getValueAt(i, 3).toString() + "." + tm.getValueAt(i, 4).toString());
			}
		}
	}

	/**
	 * Converts a field's text into a JDBC value. Empty text gives "0" for check boxes and null
	 * otherwise, numeric fields become Integer, and the two date fields are read from their
	 * choosers as java.sql.Date. A date's text is non-empty only when its chooser holds a date, so
	 * getDate is not null on that path.
	 */
	private Object ToDB(String[] sField, String sValue) {
		if ("".equals(sValue)) return "B".equals(sField[5]) ? "0" : null;
		if ("I".equals(sField[5]) || "NUMCANDRG".equals(GetColumn(sField))) return Integer.valueOf(sValue);
		if ("dateChooserDR".equals(sField[0]) || "dateChooserDateDoc".equals(sField[0]))
			return new java.sql.Date(((JDateChooser) mapFields.get(sField[0])).getDate().getTime());
		return sValue;
	}

	private void SetParams(PreparedStatement st, List<Object> lstValues) throws SQLException {
		// Binds the values in list order to placeholders 1, 2, 3 and so on, so every caller must
		// build its list in the same order as its SQL.
		for (int i = 0; i < lstValues.size(); i++) st.setObject(i + 1, lstValues.get(i));
	}

	// проверка и сохранение анкеты
	public boolean Save() {
		// Refreshes the array first, so the checks see the current widget values, tables included.
		RefreshMas();
		// Errors from ControlShifrFields and from the document and address panels are joined with
		// ";\n". Any error stops Save before the database is touched.
		String sErr = CntrlShifr.ControlShifrFields(sMasFields, sShifr, -1, DBConn, sIDUnion, true);
		if (addPanelDocument.sErrMessage != null && !"".equals(addPanelDocument.sErrMessage))
			sErr = ("".equals(sErr) || sErr == null ? "" : sErr + ";\n") + addPanelDocument.sErrMessage;
		if (addPanelAddress.sErrMessage != null && !"".equals(addPanelAddress.sErrMessage))
			sErr = ("".equals(sErr) || sErr == null ? "" : sErr + ";\n") + addPanelAddress.sErrMessage;
		if (sErr != null && !"".equals(sErr)) {
			Object[] options = {"OK"};
			JOptionPane.showOptionDialog(this, "Обнаружены ошибки заполнения сведений:\n" + sErr + ".",
					"Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			return false;
		}
		// Warnings only ask the user. Saving continues only for the first option, "Да" (index 0);
		// the other options or closing the dialog return false.
		String sWarn = CntrlShifr.ControlShifrFields_Warnings(sMasFields, sShifr, -1, DBConn, sIDUnion, "FORMS");
		if (sWarn != null && !"".equals(sWarn)) {
			Object[] options = {"Да", "Нет", "Отменить"};
			int n = JOptionPane.showOptionDialog(this, "Предупреждения:\n" + sWarn + ".\n\nСохранить сведения?",
					"Внимание", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (n != 0) return false;
		}
		// The starting person id is kept so that any failure below can restore it, leaving the
		// panel as it was before the attempt.
		boolean bNew = sIDCand == null || "".equals(sIDCand);
		String sIdPersonaStart = sIdPersona;
		try {
			String sTable = cKind == 'D' ? "T_DOVERUPOL" : (cKind == 'U' ? "T_UNION" : "T_" + sShifr);
			// лицо (PERSONA)
			if (cKind != 'D') {
				// A candidate without IDPERSONA reuses a person found by name and birth date
				// through GetIdPersona. If none is found, a new PERSONA row with a random UUID is
				// inserted. Either way the update below writes the person's fields.
				if (sIdPersona == null || "".equals(sIdPersona)) {
					sIdPersona = DBfunctions.GetIdPersona(DBConn, GetValue("textFieldFam"), GetValue("textFieldImia"), GetValue("textFieldOtch"), GetValue("dateChooserDR"));
					if (sIdPersona == null || "".equals(sIdPersona)) {
						sIdPersona = UUID.randomUUID().toString();
						PreparedStatement st = DBConn.prepareStatement("Insert Into PERSONA (IDPERSONA, DATE_ADD, USER_ADD) values (?, CURRENT_TIMESTAMP, ?)");
						st.setString(1, sIdPersona);
						st.setString(2, sUser);
						st.executeUpdate();
						st.close();
					}
				}
				// A new list candidate must not already be in this list. On a match, the PERSONA
				// insert is rolled back, the person id is restored and Save returns false.
				if (bNew && cKind == 'C') {
					// лицо уже в списке
					PreparedStatement st = DBConn.prepareStatement("Select count(*) From " + sTable + " Where IDUNION = ? and IDPERSONA = ?");
					st.setString(1, sIDUnion);
					st.setString(2, sIdPersona);
					ResultSet rs = st.executeQuery();
					rs.next();
					int nCount = rs.getInt(1);
					rs.close();
					st.close();
					if (nCount > 0) {
						DBConn.rollback();
						sIdPersona = sIdPersonaStart;
						Object[] options = {"OK"};
						JOptionPane.showOptionDialog(this, "В списке уже существует лицо с указанными ФИО и датой рождения.",
								"Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						return false;
					}
				}
				PreparedStatement st = DBConn.prepareStatement("Update PERSONA Set FAM = ?, IMIA = ?, OTCH = ?, DATEROJ = ?, INN = ?, DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? Where IDPERSONA = ?");
				List<Object> lstP = new ArrayList<Object>();
				// Parameters follow the SQL order: the five person fields converted through their
				// FIELDS rows, then USER_EDIT and the key. Each name has exactly one FIELDS row,
				// so one value is added per name.
				for (String sName : new String[] {"textFieldFam", "textFieldImia", "textFieldOtch", "dateChooserDR", "textFieldINN"})
					for (String[] sField : FIELDS)
						if (sField[0].equals(sName)) lstP.add(ToDB(sField, GetValue(sName)));
				lstP.add(sUser);
				lstP.add(sIdPersona);
				SetParams(st, lstP);
				st.executeUpdate();
				st.close();
			}
			// запись анкеты
			List<String> lstCols = new ArrayList<String>();
			List<Object> lstValues = new ArrayList<Object>();
			// Record columns come from FIELDS for the current kind. PERSONA columns (written
			// above) and fields without a widget are skipped, and lstCols and lstValues stay
			// index-aligned for both the insert and the update.
			for (String[] sField : FIELDS) {
				String sCol = GetColumn(sField);
				if (sCol == null || sCol.startsWith("P.") || !mapFields.containsKey(sField[0])) continue;
				lstCols.add(sCol);
				lstValues.add(ToDB(sField, GetValue(sField[0])));
			}
			// IDSTATE is "643" when the RF box is ticked; otherwise it is looked up from the typed
			// country name. An empty result is stored as null.
			String sIdState = addPanelAddress.chckbxRF.isSelected() ? "643" : DBfunctions.GetIdStateFromName(DBConn, GetValue("textFieldCountry"));
			lstCols.add("IDSTATE");
			lstValues.add("".equals(sIdState) ? null : sIdState);
			// Only an existing T_UNION row gets IDPERSONA here. New rows receive it through the
			// fixed insert columns below, and other tables are not re-linked on update.
			if (cKind == 'U' && !bNew) {
				lstCols.add("IDPERSONA");
				lstValues.add(sIdPersona);
			}
			PreparedStatement st;
			if (bNew) {
				// Fixed columns come first and the FIELDS columns after them, and lstIns follows
				// the same order: IDUNION, the IDUNION (plus SHIFR for representatives) used by
				// the NUMPP subquery, USER_ADD, then ID, SHIFR and IDPERSONA or just IDPERSONA,
				// then lstValues. NUMPP is the current maximum plus one, so the new record is
				// placed last.
				String sSQL = "Insert Into " + sTable + " (IDUNION, NUMPP, DATE_ADD, USER_ADD";
				String sValues = "?, (select nvl((select max(NUMPP) from " + sTable + " where IDUNION = ?" + (cKind == 'D' ? " and SHIFR = ?" : "") + "), 0)+1 from dual), CURRENT_TIMESTAMP, ?";
				List<Object> lstIns = new ArrayList<Object>();
				lstIns.add(sIDUnion);
				lstIns.add(sIDUnion);
				if (cKind == 'D') lstIns.add(sShifr);
				lstIns.add(sUser);
				if (cKind == 'D') {
					// A representative's ID is the largest T_DOVERUPOL ID plus one (1 for an empty
					// table), taken before the insert. List candidates get no ID from this code;
					// theirs is read back after the insert.
					PreparedStatement stId = DBConn.prepareStatement("(select nvl((select max(ID) from T_DOVERUPOL), 0)+1 from dual)");
					ResultSet rs = stId.executeQuery();
					rs.next();
					sIdCandADD = rs.getString(1);
					rs.close();
					stId.close();
					sSQL = sSQL + ", ID, SHIFR, IDPERSONA";
					sValues = sValues + ", ?, ?, ?";
					lstIns.add(Integer.valueOf(sIdCandADD));
					lstIns.add(sShifr);
					lstIns.add(sIdPersona);
				} else {
					sSQL = sSQL + ", IDPERSONA";
					sValues = sValues + ", ?";
					lstIns.add(sIdPersona);
				}
				for (int i = 0; i < lstCols.size(); i++) {
					sSQL = sSQL + ", " + lstCols.get(i);
					sValues = sValues + ", ?";
				}
				lstIns.addAll(lstValues);
				st = DBConn.prepareStatement(sSQL + ") values (" + sValues + ")");
				SetParams(st, lstIns);
			} else {
				String sSQL = "Update " + sTable + " Set ";
				for (String sCol : lstCols) sSQL = sSQL + sCol + " = ?, ";
				// T_UNION is updated by IDUNION without edit stamps, so the trailing ", " is cut
				// off. Other tables also set DATE_EDIT and USER_EDIT and are keyed by ID. In both
				// cases sIDCand is the last parameter; for T_UNION it holds the IDUNION.
				if (cKind == 'U') {
					sSQL = sSQL.substring(0, sSQL.length() - 2) + " Where IDUNION = ?";
				} else {
					sSQL = sSQL + "DATE_EDIT = CURRENT_TIMESTAMP, USER_EDIT = ? Where ID = ?";
					lstValues.add(sUser);
				}
				lstValues.add(sIDCand);
				st = DBConn.prepareStatement(sSQL);
				SetParams(st, lstValues);
			}
			st.executeUpdate();
			st.close();
			// A new list candidate's ID is found by union and person; the duplicate check above
			// ensures only one such row exists.
			if (bNew && cKind == 'C') {
				PreparedStatement stId = DBConn.prepareStatement("Select ID From " + sTable + " Where IDUNION = ? and IDPERSONA = ?");
				stId.setString(1, sIDUnion);
				stId.setString(2, sIdPersona);
				ResultSet rs = stId.executeQuery();
				if (rs.next()) sIdCandADD = rs.getString("ID");
				rs.close();
				stId.close();
			}
			String sIdRecord = bNew ? sIdCandADD : sIDCand;
			// образование и судимости
			if (cKind != 'D') {
				// Education and convictions are replaced as a whole: all rows for this person,
				// union and shifr are deleted, and the tables are then inserted with NUMPP 1, 2, 3
				// in row order.
				for (String sTab : new String[] {"PERSONA_OBR", "PERSONA_SUDIM"}) {
					st = DBConn.prepareStatement("Delete From " + sTab + " where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?");
					st.setString(1, sIDUnion);
					st.setString(2, sIdPersona);
					st.setString(3, sShifr);
					st.executeUpdate();
					st.close();
				}
				DefaultTableModel tm = addPanelObr.tm;
				st = DBConn.prepareStatement("Insert Into PERSONA_OBR (IDPERSONA, IDUNION, SHIFROBJ, NAMEORG, YEARENDOBR, NUMDOC, VIDDOCOBR, SERDOCOBR, NUMDOCOBR, DATEDOCOBR, FAMDOCOBR, PRCHANGEFAMOBR, FAMCHANGE, DATECHANGEFAMOBR, NUMPP) "
						+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				for (int i = 0; i < tm.getRowCount(); i++) {
					// The year in column 2 is trimmed and stored as an Integer, or as null when
					// empty. Str turns blank cells into null, and SqlDate keeps only
					// java.util.Date cells.
					String sYear = tm.getValueAt(i, 2) == null ? "" : tm.getValueAt(i, 2).toString().trim();
					SetParams(st, Arrays.asList(new Object[] {sIdPersona, sIDUnion, sShifr, Str(tm.getValueAt(i, 1)),
							"".equals(sYear) ? null : Integer.valueOf(sYear), Str(tm.getValueAt(i, 3)), Str(tm.getValueAt(i, 4)),
							Str(tm.getValueAt(i, 5)), Str(tm.getValueAt(i, 6)), SqlDate(tm.getValueAt(i, 7)), Str(tm.getValueAt(i, 8)),
							Str(tm.getValueAt(i, 9)), Str(tm.getValueAt(i, 10)), SqlDate(tm.getValueAt(i, 11)), Integer.valueOf(i + 1)}));
					st.executeUpdate();
				}
				st.close();
				tm = addPanelSudim.tm;
				st = DBConn.prepareStatement("Insert Into PERSONA_SUDIM (IDPERSONA, IDUNION, SHIFROBJ, TEXTSUDIM, TYPEOFF, DATEOFF, NUMPP) values (?, ?, ?, ?, ?, ?, ?)");
				for (int i = 0; i < tm.getRowCount(); i++) {
					String sType = Str(tm.getValueAt(i, 3));
					// Column 3 text "снята" is stored as TYPEOFF "1", "погашена" as "2", and any
					// other text as null.
					SetParams(st, Arrays.asList(new Object[] {sIdPersona, sIDUnion, sShifr, Str(tm.getValueAt(i, 1)),
							"снята".equals(sType) ? "1" : ("погашена".equals(sType) ? "2" : null), SqlDate(tm.getValueAt(i, 4)), Integer.valueOf(i + 1)}));
					st.executeUpdate();
				}
				st.close();
			}
			// прикрепленные образы
			if (cKind == 'D') {
				// A representative's attachments are keyed by its own record id with no person. A
				// candidate's are keyed by the person, and the panel is given the IDPERSONA, which
				// may be new, for later reloads.
				SaveAttach(DBConn, DB_Attach, addPanelAttach, sIDUnion, sShifr, null, sIdRecord);
			} else {
				SaveAttach(DBConn, DB_Attach, addPanelAttach, sIDUnion, sShifr, sIdPersona, null);
				addPanelAttach.sIdPersona = sIdPersona;
			}
			// A single commit covers PERSONA, the record, education, convictions and the
			// attachment rows written through DBConn.
			DBConn.commit();
			// The attachment table is reloaded after the commit in every case except a new
			// representative.
			if (cKind != 'D' || !bNew) addPanelAttach.FillAttachModel();
			// From now on sIDCand holds the new id, so pressing OK again on the same panel updates
			// the record instead of inserting it.
			if (bNew) sIDCand = sIdRecord;
			// списки, которые надо перерисовать
			if ("148".equals(sShifr)) dlgKDList.bChange148 = true;
			if ("189".equals(sShifr)) dlgKDList.bChange189 = true;
			if ("316".equals(sShifr)) dlgKDList.bChange316 = dlgKDList.bChange145 = dlgKDList.bChange311 = true;
			if ("137".equals(sShifr)) dlgKDList.bChange137 = true;
			RefreshMas();
			// A new snapshot after saving, so the saved state counts as unchanged.
			sMasInitStart = sMasFields.clone();
			return true;
		} catch (SQLException e) {
			Service.WriteLog("KDL_Anketa_002", "pnlAnketa", e.getMessage());
			e.printStackTrace();
			try {
				DBConn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// On failure the generated id and the person id are restored; sIDCand was never
			// changed, so a retry starts from the same state.
			if (bNew) sIdCandADD = "";
			sIdPersona = sIdPersonaStart;
			JOptionPane.showMessageDialog(this, "Ошибка сохранения сведений:\n" + e.getMessage(), "Внимание", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	private String Str(Object o) {
		// Blank or whitespace-only cells become null; any other value is stored as its trimmed
		// text.
		return o == null || "".equals(o.toString().trim()) ? null : o.toString().trim();
	}

	private java.sql.Date SqlDate(Object o) {
		// Only java.util.Date values are converted; strings and nulls become null.
		return o instanceof java.util.Date ? new java.sql.Date(((java.util.Date) o).getTime()) : null;
	}

	/**
	 * sShifr decides the kind: "137" is U; "148", "189", "316" and "317" are C; anything else is
	 * D. For D, sIDCand is the T_DOVERUPOL ID and sIDPersonaCand is the person the representative
	 * belongs to.
	 */
	public pnlAnketa(Connection DBConn_prm, Connection DB_Attach_prm, String sIDUnion_prm, String sIDCand_prm,
			String sIDInitCandCopy, String sIDPersonaCand, String sUser_prm, String sShifr_prm, String sMode) {
		DBConn = DBConn_prm;
		DB_Attach = DB_Attach_prm;
		sIDUnion = sIDUnion_prm;
		sIDCand = sIDCand_prm;
		sUser = sUser_prm;
		sShifr = sShifr_prm;
		if ("137".equals(sShifr)) cKind = 'U';
		else if ("148".equals(sShifr) || "189".equals(sShifr) || "316".equals(sShifr) || "317".equals(sShifr)) cKind = 'C';
		else cKind = 'D';
		sIdPersona = sIDPersonaCand;
		// Both arrays start filled with "", so slots that are never written still compare equal.
		Arrays.fill(sMasFields, "");
		Arrays.fill(sMasInitStart, "");

		try {
			PreparedStatement st = DBConn.prepareStatement("Select DISTRMODE From KD_CONFIG");
			ResultSet rs = st.executeQuery();
			if (rs.next()) sDistrMode = rs.getString("DISTRMODE");
			rs.close();
			st.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_Anketa_003", "pnlAnketa", e.getMessage());
			e.printStackTrace();
		}

		setPreferredSize(new Dimension(680, 480));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.insets = new Insets(0, 0, 5, 0);
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 0;
		add(tabbedPane, gbc_tabbedPane);

		// сведения о лице
		panelPerson = new JPanel();
		GridBagLayout gbl_panelPerson = new GridBagLayout();
		gbl_panelPerson.columnWidths = new int[]{200, 400, 0};
		gbl_panelPerson.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelPerson.setLayout(gbl_panelPerson);
		// Only fields that have a column for this kind and are not of type X get a row here; the
		// nested-panel fields are mapped further down.
		for (String[] sField : FIELDS) {
			String sCol = GetColumn(sField);
			if (sCol != null && !"X".equals(sField[5])) AddField(sField[0], sField[1], sField[5], sCol);
		}
		// The glue in the last row takes the spare height, so the fields stay packed at the top of
		// the scroll area.
		Component verticalGlue = Box.createVerticalGlue();
		GridBagConstraints gbc_verticalGlue = new GridBagConstraints();
		gbc_verticalGlue.weighty = 1.0;
		gbc_verticalGlue.gridx = 0;
		gbc_verticalGlue.gridy = nRowPerson;
		panelPerson.add(verticalGlue, gbc_verticalGlue);
		JScrollPane scrollPerson = new JScrollPane(panelPerson);
		scrollPerson.getVerticalScrollBar().setUnitIncrement(16);
		tabbedPane.addTab("Сведения о лице", null, scrollPerson, null);

		// документ и адрес
		JPanel panelDocAdr = new JPanel();
		panelDocAdr.setLayout(new GridBagLayout());
		addPanelDocument = new pnlDocument(DBConn, sIDUnion, sShifr);
		addPanelDocument.bStopMessage = true;
		AddHosted(panelDocAdr, addPanelDocument, "pnlDocument", "Документ, удостоверяющий личность", 0, 0.0);
		addPanelAddress = new pnlAddress(DBConn, sIDUnion, sShifr);
		AddHosted(panelDocAdr, addPanelAddress, "pnlAddress", "Адрес места жительства", 1, 1.0);
		tabbedPane.addTab("Документ, адрес", null, panelDocAdr, null);
		// These names match the X rows of FIELDS, so LoadData, Save and RefreshMas reach the
		// nested widgets. chckbxRF and textFieldCountry have no FIELDS row; they are mapped so
		// they get listeners and so GetValue can read the country.
		mapFields.put("textAreaVidDoc", addPanelDocument.textAreaVidDoc);
		mapFields.put("ftfSerDoc", addPanelDocument.ftfSerDoc);
		mapFields.put("ftfNumDoc", addPanelDocument.ftfNumDoc);
		mapFields.put("dateChooserDateDoc", addPanelDocument.dateChooserDateDoc);
		mapFields.put("textAreaOrgDoc", addPanelDocument.textAreaOrgDoc);
		mapFields.put("textFieldCodeOrg", addPanelDocument.textFieldCodeOrg);
		mapFields.put("chckbxRF", addPanelAddress.chckbxRF);
		mapFields.put("textFieldCountry", addPanelAddress.textFieldCountry);
		mapFields.put("textFieldSubjRF", addPanelAddress.textFieldSubjRF);
		mapFields.put("chckbxNoSubjRF", addPanelAddress.chckbxNoSubjRF);
		mapFields.put("textAreaNekonfAdr", addPanelAddress.textAreaNekonfAdr);
		mapFields.put("textAreaKonfAdr", addPanelAddress.textAreaKonfAdr);

		// образование и судимости (только кандидаты)
		if (cKind != 'D') {
			// These panels exist only for candidates, so addPanelObr and addPanelSudim stay null
			// for representatives.
			JPanel panelObr = new JPanel();
			panelObr.setLayout(new GridBagLayout());
			addPanelObr = new pnlObr(DBConn, sIDCand, sShifr);
			AddHosted(panelObr, addPanelObr, "pnlObr", "Профессиональное образование", 0, 1.0);
			tabbedPane.addTab("Образование", null, panelObr, null);
			mapFields.put("comboBoxObr", addPanelObr.comboBoxObr);

			JPanel panelSudim = new JPanel();
			panelSudim.setLayout(new GridBagLayout());
			addPanelSudim = new pnlSudim(DBConn, sIDCand, sShifr);
			AddHosted(panelSudim, addPanelSudim, "pnlSudim", "Сведения о судимости", 0, 1.0);
			tabbedPane.addTab("Судимости", null, panelSudim, null);
		}

		// прикрепленные документы
		JPanel panelAttach = new JPanel();
		panelAttach.setLayout(new GridBagLayout());
		// A representative's panel gets its record id in the slot after the candidate id, with
		// null for the candidate. Candidates pass sIDCand and an empty representative id.
		if (cKind == 'D')
			addPanelAttach = new pnlAttach(DBConn, DB_Attach, sIDUnion, null, sIDCand, sShifr, "EDIT");
		else
			addPanelAttach = new pnlAttach(DBConn, DB_Attach, sIDUnion, sIDCand, "", sShifr, "EDIT");
		AddHosted(panelAttach, addPanelAttach, "pnlAttach", "Документы, представленные лицом", 0, 1.0);
		tabbedPane.addTab("Документы", null, panelAttach, null);

		// кнопки
		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = 1;
		add(panelButtons, gbc_panelButtons);
		GridBagLayout gbl_panelButtons = new GridBagLayout();
		gbl_panelButtons.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panelButtons.rowHeights = new int[]{0, 0};
		gbl_panelButtons.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelButtons.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelButtons.setLayout(gbl_panelButtons);

		btnOK = new JButton("ОК");
		btnOK.setPreferredSize(new Dimension(60, 21));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panelButtons.add(btnOK, gbc_btnOK);

		btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(85, 21));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panelButtons.add(btnExit, gbc_btnExit);

		// слушатели изменений полей и таблиц
		for (JComponent c : mapFields.values()) Listen(c);
		if (addPanelObr != null) ListenTable(addPanelObr.tm);
		if (addPanelSudim != null) ListenTable(addPanelSudim.tm);
		ListenTable(addPanelAttach.tmAttachModel);

		// загрузка данных
		boolean bNew = sIDCand == null || "".equals(sIDCand);
		// Existing data is loaded first; then bLoad is set, the array is rebuilt and the snapshot
		// is taken, so the loaded state counts as unchanged.
		if (!bNew) LoadData(sShifr, sIDCand);
		bLoad = true;
		RefreshMas();
		sMasInitStart = sMasFields.clone();
		// Copying happens after the snapshot, so copied values already count as unsaved edits.
		// Only a new record with a source id copies data, and it always copies from shifr "148".
		if (bNew && sIDInitCandCopy != null && !"".equals(sIDInitCandCopy)) {
			// новый кандидат по данным кандидата пропорционального списка (то же лицо)
			LoadData("148", sIDInitCandCopy);
			// The education, conviction and attachment tables are refilled from the source
			// candidate. Their table listeners run RefreshMas, and the explicit call below catches
			// anything they missed.
			addPanelObr.ReDraw(DBConn, sIDInitCandCopy, "148");
			addPanelSudim.ReDraw(DBConn, sIDInitCandCopy, "148");
			addPanelAttach.FillAttachRetro(DBConn, DB_Attach, "148", sIDInitCandCopy);
			RefreshMas();
		}

		// DISTRMODE "1" makes the whole panel read-only and hides OK, so Save cannot be triggered
		// from this panel.
		if ("1".equals(sDistrMode)) ViewMode(this);

		new clFunctions().FieldsSetPopup(this);
	}
}
