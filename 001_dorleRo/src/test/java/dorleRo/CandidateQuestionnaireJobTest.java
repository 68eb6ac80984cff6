/*
 * Drives the candidate and proxy questionnaire windows through their buttons and checks the rows
 * they write to the main and image databases. Before each test, campaign prepares a party list and
 * a 'PR' restriction. list opens the majoritarian list panel for a category code, addCandidate
 * presses a button on it and waits for the questionnaire, and fill types values into named fields
 * on the event thread. Each test then presses the questionnaire's OK or exit button and compares
 * stored columns, list cells or dialog texts with expected values.
 */
package dorleRo;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import com.toedter.calendar.JDateChooser;

/** Анкета кандидата и доверенного лица (pnlAnketa) из списков кандидатов, доверенных лиц и списка ошибок проверки. */
public class CandidateQuestionnaireJobTest extends KdTestBase {

	/**
	 * Image-database connection opened during setup; it is passed to every panel and used to read
	 * ATTACH_IMAGE.
	 */
	private Connection img;

	@Before
	public void campaign() throws Exception {
		partyList();
		// Restriction 'PR' with value 'да' for election 1 is committed before any window is built,
		// so every test runs under it.
		update(db, "INSERT INTO VIBRESTRICTIONS (IDVBR, IDRESTRICT, VALUEUSER) VALUES (1, 'PR', 'да')");
		db.commit();
		img = imageDb();
	}

	/** поле анкеты по имени */
	private static JComponent field(Container c, String sName) {
		// Depth-first search by component name through nested containers; the first match wins,
		// and null means no such name, which makes the casts in fill fail with
		// NullPointerException.
		for (Component x : c.getComponents()) {
			if (sName.equals(x.getName())) return (JComponent) x;
			if (x instanceof Container && field((Container) x, sName) != null) return field((Container) x, sName);
		}
		return null;
	}

	/** заполнить поля анкеты: имя, значение ("1"/"0" для признаков) */
	private static void fill(final Container c, final String... nv) throws Exception {
		edt(() -> {
			// Arguments come in name/value pairs, so an odd count ends with
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < nv.length; i += 2) {
				JComponent f = field(c, nv[i]);
				// For a date chooser the value is a day of January 1970 (year 70 plus 1900, month
				// 0): '5' becomes 1970-01-05, the birth date later expected in PERSONA.
				if (f instanceof JCheckBox) ((JCheckBox) f).setSelected("1".equals(nv[i + 1]));
				else if (f instanceof JDateChooser) ((JDateChooser) f).setDate(new Date(70, 0, Integer.parseInt(nv[i + 1])));
				else ((JTextComponent) f).setText(nv[i + 1]);
			}
			// Every call also fills the first address panel with subject '77' and a Moscow
			// address, which is why the stored rows carry SUBJCODE '77'.
			pnlAddress a = find(c, pnlAddress.class, 0);
			a.textFieldSubjRF.setText("77");
			a.textAreaNekonfAdr.setText("г. Москва");
		});
	}

	/** список кандидатов категории, как его показывает карточка; первая строка выбрана */
	private pnl_CandMJ list(String sShifr) throws Exception {
		// A one-element array lets the lambda hand the panel back from the event thread.
		final pnl_CandMJ[] p = new pnl_CandMJ[1];
		edt(() -> {
			p[0] = new pnl_CandMJ(db, img, "U1", sShifr, "test");
			javax.swing.JTable t = find(p[0], javax.swing.JTable.class, 0);
			// Selecting row 0 gives Edit, Delete and View a target; an empty list is left
			// unselected.
			if (t.getRowCount() > 0) t.setRowSelectionInterval(0, 0);
		});
		return p[0];
	}

	private frCandPR_MJ_Ex addCandidate(String sShifr, String sButton) throws Exception {
		click(list(sShifr), sButton);
		return waitWindow(frCandPR_MJ_Ex.class);
	}

	@Test
	public void candidateWithEducationAndConvictionLandsInTables() throws Exception {
		frCandPR_MJ_Ex f = addCandidate("148", "Добавить");
		// For category 148 the two district fields end up as NUMRG 1 and NUMCANDRG 2, as the query
		// below checks.
		fill(f, "textFieldFam", "Иванов", "textFieldImia", "Иван", "textFieldOtch", "Иванович", "dateChooserDR", "5",
				"textFieldNumOkr", "1", "textFieldNameOkr", "2");
		click(find(f, pnlObr.class, 0), "Добавить");
		final frObr o = waitWindow(frObr.class);
		edt(() -> { o.textAreaNameOrg.setText("МГУ"); o.ftfYear.setText("1992"); });
		click(o, "ОК");
		click(find(f, pnlSudim.class, 0), "Добавить");
		final frSudim s = waitWindow(frSudim.class);
		// The conviction marked 'снята' is expected back as TYPEOFF 1, and Date(100, 0, 1) is
		// 2000-01-01.
		edt(() -> { s.textAreaSudimText.setText("ст. 158 ч. 1 УК РФ"); s.comboBoxSudimType.setSelectedItem("снята"); s.dateChooserSudimDate.setDate(new Date(100, 0, 1)); });
		click(s, "ОК");
		waitClosed(s);
		// A three-byte file in app serves as the passport scan. The row added to the attachment
		// model gives document 2, the folder, the base name and the extension, and ATTACH_IMAGE
		// must then hold 'pasp.jpg'.
		java.nio.file.Files.write(new java.io.File(app, "pasp.jpg").toPath(), new byte[] {1, 2, 3});
		edt(() -> find(f, pnlAttach.class, 0).tmAttachModel.addRow(new Object[] {"", "2", app.getPath(), "pasp", "jpg"}));
		edt(() -> f.addPanelAnketa.btnOK.doClick());
		waitClosed(f);
		String sIdPersona = value("SELECT IDPERSONA FROM T_148 WHERE IDUNION='U1' AND NUMRG=1 AND NUMCANDRG=2 AND SUBJCODE='77' AND IDSTATE='643'");
		assertNotNull(sIdPersona);
		assertEquals("Иванов Иван Иванович 1970-01-05", value("SELECT FAM||' '||IMIA||' '||OTCH||' '||DATEROJ FROM PERSONA WHERE IDPERSONA=?", sIdPersona));
		// The education row is stored under category 148 and union U1 with sequence number 1.
		assertEquals("МГУ 1992 1", value("SELECT NAMEORG||' '||YEARENDOBR||' '||NUMPP FROM PERSONA_OBR WHERE IDPERSONA=? AND SHIFROBJ='148' AND IDUNION='U1'", sIdPersona));
		assertEquals("1 2000-01-01", value("SELECT TYPEOFF||' '||DATEOFF FROM PERSONA_SUDIM WHERE IDPERSONA=? AND SHIFROBJ='148'", sIdPersona));
		String sIdAttach = value("SELECT IDATTACH FROM ATTACH_DOCS WHERE IDPERSONA=? AND SHIFROBJ='148' AND IDDOC=2", sIdPersona);
		assertEquals("pasp.jpg", value(img, "SELECT FILENAME||'.'||FILEEXT FROM ATTACH_IMAGE WHERE IDATTACH=?", sIdAttach));
	}

	@Test
	public void singleMemberCandidateIsOfferedToHisProxyCards() throws Exception {
		frCandPR_MJ_Ex f = addCandidate("316", "Добавить");
		fill(f, "textFieldFam", "Окружной", "textFieldImia", "Олег", "dateChooserDR", "7", "textFieldNumOkr", "2");
		edt(() -> f.addPanelAnketa.btnOK.doClick());
		waitClosed(f);
		assertEquals(1, count("SELECT * FROM T_316 WHERE IDUNION='U1' AND NUMOKR=2"));
		// карточки 145 и 311 главного окна перестраиваются со списком кандидатов округов
		assertTrue(dlgKDList.bChange145 && dlgKDList.bChange311);
	}

	/** кандидат без отчества (OTCH = NULL) попадает в список и обновляется в нём после правки */
	@Test
	public void candidateWithoutPatronymicIsShownInTheList() throws Exception {
		pnl_CandMJ p = list("316");
		click(p, "Добавить");
		frCandPR_MJ_Ex f = waitWindow(frCandPR_MJ_Ex.class);
		fill(f, "textFieldFam", "Окружной", "textFieldImia", "Олег", "dateChooserDR", "7", "textFieldNumOkr", "2");
		edt(() -> f.addPanelAnketa.btnOK.doClick());
		waitClosed(f);
		// The same table object is read again after each save, so these checks show the open list
		// refreshing itself.
		javax.swing.JTable t = find(p, javax.swing.JTable.class, 0);
		assertEquals(1, t.getRowCount());
		// Column 4 joins surname, first name and birth date; with no patronymic there is no extra
		// space before the comma.
		assertEquals("Окружной Олег, 07.01.1970 г.р.", t.getValueAt(0, 4));
		click(p, "Редактировать");
		frCandPR_MJ_Ex f2 = waitWindow(frCandPR_MJ_Ex.class);
		fill(f2, "textFieldFam", "Окружнов");
		edt(() -> f2.addPanelAnketa.btnOK.doClick());
		waitClosed(f2);
		assertEquals("Окружнов Олег, 07.01.1970 г.р.", t.getValueAt(0, 4));
	}

	@Test
	public void emptyRequiredFieldIsRefusedWithTheCheckMessage() throws Exception {
		frCandPR_MJ_Ex f = addCandidate("189", "Добавить");
		fill(f, "textFieldImia", "Иван", "dateChooserDR", "5");
		// The reply to the check message is set up before OK is pressed.
		answer("OK");
		edt(() -> f.addPanelAnketa.btnOK.doClick());
		waitAnswered();
		// The first dialog must name the missing surname; the window stays open and neither T_189
		// nor PERSONA gains a row.
		assertTrue(messages.toString(), messages.get(0).contains("Фамилия"));
		assertTrue(f.isDisplayable());
		assertEquals(0, count("SELECT * FROM T_189"));
		assertEquals(0, count("SELECT * FROM PERSONA"));
	}

	/** кандидат в таблице sTable (лицо, адрес; образование) */
	private static String candidate(String sTable, String sFam, String sImia) throws Exception {
		// Inserts the data directly under a random UUID: one PERSONA row, one category row with
		// NUMPP 1 and address fields, and one education row whose SHIFROBJ is the table name
		// without 'T_' ('T_148' gives '148'). The rows are committed before any window reads them.
		String sId = java.util.UUID.randomUUID().toString();
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES (?, ?, ?, 'Петрович', DATE '1965-03-01')", sId, sFam, sImia);
		update(db, "INSERT INTO " + sTable + " (IDUNION, NUMPP, IDPERSONA, IDSTATE, SUBJCODE, NEKONFADR) VALUES ('U1', 1, ?, '643', '77', 'г. Москва')", sId);
		update(db, "INSERT INTO PERSONA_OBR (IDPERSONA, IDUNION, SHIFROBJ, NAMEORG, YEARENDOBR, NUMPP) VALUES (?, 'U1', ?, 'МГТУ', 1988, 1)", sId, sTable.substring(2));
		db.commit();
		return sId;
	}

	@Test
	public void partyListCandidateIsCopiedIntoMajoritarianList() throws Exception {
		String sIdPersona = candidate("T_148", "Петров", "Пётр");
		click(list("189"), "Добавить из пропорционального списка");
		// The chooser's OK opens a questionnaire prefilled from the proportional-list candidate,
		// as the surname check below shows.
		click(waitWindow(frGetInitCand.class), "ОК");
		frCandPR_MJ_Ex f = waitWindow(frCandPR_MJ_Ex.class);
		assertEquals("Петров", ((JTextComponent) field(f, "textFieldFam")).getText());
		fill(f, "textFieldNumOkr", "3");
		edt(() -> f.addPanelAnketa.btnOK.doClick());
		waitClosed(f);
		// The copy reuses the existing IDPERSONA and duplicates the education under category 189,
		// while PERSONA still has one row.
		assertEquals(sIdPersona, value("SELECT IDPERSONA FROM T_189 WHERE IDUNION='U1' AND NUMOKR=3"));
		assertEquals("МГТУ", value("SELECT NAMEORG FROM PERSONA_OBR WHERE IDPERSONA=? AND SHIFROBJ='189'", sIdPersona));
		assertEquals(1, count("SELECT * FROM PERSONA"));
	}

	@Test
	public void editedCandidateIsSavedOnlyWhenTheUserAgrees() throws Exception {
		String sIdPersona = candidate("T_189", "Сидоров", "Семён");
		pnl_CandMJ p = list("189");
		click(p, "Редактировать");
		frCandPR_MJ_Ex f = waitWindow(frCandPR_MJ_Ex.class);
		fill(f, "textFieldFam", "Сидоренко");
		// Answering 'Нет' to 'Сохранить изменения?' on exit discards the new surname; the second
		// round answers 'Да', the change is stored and the education row survives.
		answer("Нет");
		click(f, "Выход");
		waitAnswered();
		waitClosed(f);
		assertTrue(messages.get(0).contains("Сохранить изменения?"));
		assertEquals("Сидоров", value("SELECT FAM FROM PERSONA WHERE IDPERSONA=?", sIdPersona));
		click(p, "Редактировать");
		frCandPR_MJ_Ex f2 = waitWindow(frCandPR_MJ_Ex.class);
		fill(f2, "textFieldFam", "Сидоренко");
		answer("Да");
		click(f2, "Выход");
		waitClosed(f2);
		assertEquals("Сидоренко", value("SELECT FAM FROM PERSONA WHERE IDPERSONA=?", sIdPersona));
		assertEquals("МГТУ", value("SELECT NAMEORG FROM PERSONA_OBR WHERE IDPERSONA=? AND SHIFROBJ='189'", sIdPersona));
	}

	@Test
	public void proxyIsAddedThroughTheQuestionnaire() throws Exception {
		final frUpolDover_Ex[] f = new frUpolDover_Ex[1];
		// Opens a proxy window for category 144 with the optional arguments null; the saved row
		// lands in T_DOVERUPOL with its own surname and no link to PERSONA.
		edt(() -> { f[0] = new frUpolDover_Ex(db, img, "U1", null, null, null, "test", "144"); f[0].setVisible(true); });
		fill(f[0], "textFieldFam", "Доверенный", "textFieldImia", "Павел", "dateChooserDR", "9", "textFieldNumDoverUpol", "1");
		edt(() -> f[0].addPanelAnketa.btnOK.doClick());
		waitClosed(f[0]);
		assertEquals("144 1 Доверенный 77", value("SELECT SHIFR||' '||NUMDOVERUPOL||' '||FAM||' '||SUBJCODE FROM T_DOVERUPOL WHERE IDUNION='U1' AND IDPERSONA IS NULL"));
	}

	@Test
	public void recordFromTheErrorListIsCorrected() throws Exception {
		// An empty first name makes this record fail the checks, so the error list starts with
		// exactly one row.
		String sIdPersona = candidate("T_189", "Орлов", "");
		final frListOutErrors[] l = new frListOutErrors[1];
		edt(() -> { l[0] = new frListOutErrors(db, img, new String[] {"189", null}, "U1"); l[0].setVisible(true); });
		final javax.swing.JTable t = find(l[0], javax.swing.JTable.class, 0);
		assertEquals(1, t.getRowCount());
		edt(() -> t.setRowSelectionInterval(0, 0));
		click(l[0], "Исправить");
		frCandPR_MJ_Ex f = waitWindow(frCandPR_MJ_Ex.class);
		fill(f, "textFieldImia", "Олег");
		edt(() -> f.addPanelAnketa.btnOK.doClick());
		waitClosed(f);
		assertEquals("Олег", value("SELECT IMIA FROM PERSONA WHERE IDPERSONA=?", sIdPersona));
		// After the correction the same error table is expected to be empty.
		assertEquals(0, t.getRowCount());
	}

	@Test
	public void candidateIsDeletedWithEducation() throws Exception {
		candidate("T_189", "Удалов", "Ульян");
		answer("Да");
		click(list("189"), "Удалить");
		waitAnswered();
		assertEquals(0, count("SELECT * FROM T_189"));
		// Deleting the candidate must also remove the education rows.
		assertEquals(0, count("SELECT * FROM PERSONA_OBR"));
	}

	@Test
	public void commissionModeShowsTheQuestionnaireReadOnly() throws Exception {
		candidate("T_189", "Смотров", "Савва");
		// DISTRMODE '1' switches the list to view mode: the questionnaire shows the data, but its
		// fields are read-only and the OK and 'Добавить' buttons are hidden.
		update(db, "UPDATE KD_CONFIG SET DISTRMODE = '1'");
		db.commit();
		click(list("189"), "Просмотр");
		frCandPR_MJ_Ex f = waitWindow(frCandPR_MJ_Ex.class);
		assertEquals("Смотров", ((JTextComponent) field(f, "textFieldFam")).getText());
		assertFalse(((JTextComponent) field(f, "textFieldFam")).isEditable());
		assertFalse(f.addPanelAnketa.btnOK.isVisible());
		assertFalse(button(f, "Добавить").isVisible());
		click(f, "Выход");
		waitClosed(f);
	}
}
