/*
 * Drives the main list window dlgKDList through its Swing components against the test database.
 * open builds the window and keeps its first table and tabbed pane. select picks a participant row
 * by IDUNION, card switches to a tab by its panel's simple class name, and menu clicks a menu-bar
 * item by its text. The tests check which category cards appear for each participant, enter
 * declaration sections and relatives through the declarations card, carry a participant through an
 * exchange file, and switch to the district-commission view. Only open sets w, table and tabs, so
 * every other helper needs it to have run first.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.toedter.calendar.JDateChooser;

/** Главное окно dlgKDList: карточки категорий, декларации, обменный файл, режим окружной комиссии. */
public class MainWindowJobTest extends KdTestBase {

	/**
	 * Returns the IDUNION of a participant whose election has VIDVIBREF = 2. Tests hand its result
	 * straight to select, so it must name a participant that the list shows.
	 */
	private static final String PARTY = "SELECT U.IDUNION FROM T_UNION U JOIN VBRS V ON V.IDVBR = U.IDVBR WHERE V.VIDVIBREF = 2";

	private dlgKDList w;
	private JTable table;
	private JTabbedPane tabs;

	/**
	 * The window is built and shown inside edt, and only then are component 0 of JTable and of
	 * JTabbedPane looked up, so both lookups must come after the edt call.
	 */
	private void open() throws Exception {
		edt(() -> {
			w = new dlgKDList(app.getPath(), db);
			w.setVisible(true);
		});
		table = find(w, JTable.class, 0);
		tabs = find(w, JTabbedPane.class, 0);
	}

	/** выбрать в списке участника с этим IDUNION */
	private void select(String sIdUnion) throws Exception {
		// Compares with equals against model column 0, so the id must be held there as a String.
		// The first match is selected and the method returns; if the loop ends without a match,
		// the test fails.
		for (int i = 0; i < table.getRowCount(); i++) {
			if (sIdUnion.equals(table.getModel().getValueAt(i, 0))) {
				// The loop variable is copied because a lambda can only capture an effectively
				// final local.
				final int n = i;
				edt(() -> table.setRowSelectionInterval(n, n));
				return;
			}
		}
		fail("нет участника " + sIdUnion);
	}

	/** показать карточку, класс которой так называется */
	private Component card(String sClass) throws Exception {
		// The first tab whose component has this simple class name is chosen. The panel is read
		// back with getSelectedComponent after the switch, because the redraw test shows that
		// selecting a tab can put a new panel in place of the old one.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabs.getComponentAt(i).getClass().getSimpleName().equals(sClass)) {
				final int n = i;
				edt(() -> tabs.setSelectedIndex(n));
				return tabs.getSelectedComponent();
			}
		}
		throw new AssertionError("нет карточки " + sClass);
	}

	/**
	 * Searches every menu of the bar for a JMenuItem with exactly this text, skipping other
	 * components such as separators. doClick(0) clicks it with no press delay.
	 */
	private void menu(String sItem) throws Exception {
		for (int i = 0; i < w.getJMenuBar().getMenuCount(); i++)
			for (Component c : w.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && sItem.equals(((JMenuItem) c).getText())) {
					edt(() -> ((JMenuItem) c).doClick(0));
					return;
				}
		fail("нет пункта меню " + sItem);
	}

	/** кандидат участника, внесённый пользователем в мажоритарный список */
	private static void addCandidate(String sIdUnion) throws Exception {
		// The person id is one literal shared by both inserts, so the T_189 row, entry 1 in
		// district 1, points at the PERSONA row added just before. Each test calls this once,
		// right after newApp.
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES ('5b6a1c2d-0000-4000-8000-000000000189', 'Орлова', 'Анна', 'Сергеевна', DATE '1980-03-04')");
		update(db, "INSERT INTO T_189 (IDUNION, NUMPP, IDPERSONA, NUMOKR) VALUES (?, 1, '5b6a1c2d-0000-4000-8000-000000000189', 1)", sIdUnion);
		// Committed before callers run open(), which builds the window that reads these rows.
		db.commit();
	}

	/** ввести текст в поле и уйти из него, как пользователь */
	private static void type(JTextComponent c, String s) {
		// setText alone fires no focus events. Calling every focusLost listener by hand runs
		// whatever the field does when a user leaves it.
		c.setText(s);
		for (FocusListener l : c.getFocusListeners()) l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}

	/**
	 * Maps a category code to the simple class name of the card showing it. 148, 189, 316 and 317
	 * share pnl_CandMJ, and any code not listed falls through, so "16" gives pnl_RG and an
	 * unlisted "500" gives pnlDoverUpol.
	 */
	private static String cardClass(String sShifr) {
		if ("137".equals(sShifr)) return "pnlAnketa";
		if ("245".equals(sShifr)) return "pnl_UnionEx";
		if ("16".equals(sShifr)) return "pnl_RG";
		if ("305".equals(sShifr)) return "pnl_Podp";
		if ("336".equals(sShifr)) return "pnlDI";
		if (Arrays.asList("148", "189", "316", "317").contains(sShifr)) return "pnl_CandMJ";
		return "pnlDoverUpol";
	}

	@Test
	public void eachCardOfEachCampaignOpensAndFlaggedCardIsRedrawn() throws Exception {
		newApp(true);
		open();
		HashSet<String> seen = new HashSet<String>();
		// The test data holds exactly two participants, and together they must cover all seven
		// card classes asserted after the loop.
		assertEquals(2, table.getRowCount());
		for (int r = 0; r < table.getRowCount(); r++) {
			select(table.getModel().getValueAt(r, 0).toString());
			List<String> expected = new ArrayList<String>(), actual = new ArrayList<String>();
			// The expected cards come from clUseShifr for the value in model column 1. Only codes
			// with bUse are kept, the listed declaration-section codes are dropped, and each
			// remaining code is mapped through cardClass.
			for (pelneNia.clUseShifr.UseShifr u : new pelneNia.clUseShifr().f_InitUseShifr(db, table.getModel().getValueAt(r, 1).toString(), ""))
				if (u.bUse && !Arrays.asList("331", "332", "333", "334", "335", "337", "339", "345").contains(u.sShifr)) expected.add(cardClass(u.sShifr));
			for (int i = 0; i < tabs.getTabCount(); i++) {
				final int n = i;
				// Each tab is selected before its class is read, the same way card() reads it.
				edt(() -> tabs.setSelectedIndex(n));
				actual.add(tabs.getSelectedComponent().getClass().getSimpleName());
			}
			// sort(null) uses natural String order. Duplicates are kept, so the two lists must
			// match as multisets and only tab order is ignored.
			expected.sort(null);
			actual.sort(null);
			assertEquals(expected, actual);
			seen.addAll(actual);
		}
		// Across both participants, every class that cardClass can return must have appeared at
		// least once.
		assertEquals(new HashSet<String>(Arrays.asList("pnlAnketa", "pnl_UnionEx", "pnl_RG", "pnl_CandMJ", "pnl_Podp", "pnlDI", "pnlDoverUpol")), seen);

		// список 148 изменён в другом месте (например, региональные группы): карточка перерисовывается перед показом
		select(value(PARTY));
		Component c148 = card("pnl_CandMJ");
		// Moving to another card first makes the following selection of c148 a real tab change.
		card("pnl_RG");
		// bChange148 is static. Setting it and then reselecting the candidate card must replace
		// that panel and reset the flag, as the next two asserts check.
		dlgKDList.bChange148 = true;
		edt(() -> tabs.setSelectedIndex(tabs.indexOfComponent(c148)));
		assertNotSame(c148, tabs.getSelectedComponent());
		assertFalse(dlgKDList.bChange148);
	}

	@Test
	public void declarationSectionAndRelativeEnteredThroughDeclarationsCard() throws Exception {
		newApp(true);
		// The candidate must exist before open, so the declarations card has someone to declare.
		String sIdUnion = value(PARTY);
		addCandidate(sIdUnion);
		open();
		select(sIdUnion);
		Container di = (Container) card("pnlDI");
		// This button creates the candidate's declaration, which is then found as the T_DI row
		// whose IDPERSONARO is null.
		press(di, "Декларация кандидата");
		String sIdDI = value("SELECT IDDI FROM T_DI WHERE IDUNION = ? AND IDPERSONARO IS NULL", sIdUnion);

		// The section combo starts on section 331, so Добавить opens fr331.
		assertTrue(find(di, JComboBox.class, 0).getSelectedItem().toString().startsWith("331"));
		click(di, "Добавить");
		fr331 f331 = waitWindow(fr331.class);
		edt(() -> {
			// Indexes follow each component type's order inside fr331. type is used on the amount
			// and text area so their focus-lost handlers run.
			find(f331, JComboBox.class, 1).setSelectedIndex(0);
			type(find(f331, javax.swing.JFormattedTextField.class, 0), "150000");
			type(find(f331, JTextArea.class, 1), "ООО «Заря»");
		});
		press(f331, "OK");
		// One T_DI_331 row for this declaration and one row in the card's second table show the
		// entry is both stored and listed.
		assertEquals("1", value("SELECT COUNT(*) FROM T_DI_331 WHERE IDDI = ?", sIdDI));
		assertEquals(1, find(di, JTable.class, 1).getRowCount());

		click(di, "Добавить родственника");
		frEditRO ro = waitWindow(frEditRO.class);
		edt(() -> {
			JComboBox<?> vidRO = find(ro, JComboBox.class, 0);
			// Picks the last relation type in the combo. The birth date is given as epoch
			// milliseconds.
			vidRO.setSelectedIndex(vidRO.getItemCount() - 1);
			find(ro, JTextField.class, 0).setText("Орлов");
			find(ro, JTextField.class, 1).setText("Петр");
			find(ro, JDateChooser.class, 0).setDate(new java.util.Date(1431000000000L));
			find(ro, JTextArea.class, 0).setText("г. Нижний Новгород");
			pnlAddress adr = find(ro, pnlAddress.class, 0);
			// Subject code and address text are set directly through the address panel's fields.
			adr.textFieldSubjRF.setText("52");
			adr.textAreaNekonfAdr.setText("г. Нижний Новгород, ул. Минина, д. 1");
		});
		press(ro, "ОК");
		assertEquals("Орлов", value("SELECT R.FAM FROM T_DI T JOIN PERSONA_RO R ON R.IDPERSONARO = T.IDPERSONARO WHERE T.IDUNION = ?", sIdUnion));

		// супруга: моложе 16 лет не принимается, родившаяся 03.05.1975 сохраняется со своей декларацией
		edt(() -> find(di, JTable.class, 0).setRowSelectionInterval(0, 0));
		click(di, "Добавить родственника");
		frEditRO sp = waitWindow(frEditRO.class);
		edt(() -> {
			find(sp, JComboBox.class, 0).setSelectedItem("супруга");
			find(sp, JTextField.class, 0).setText("Орлова");
			find(sp, JTextField.class, 1).setText("Мария");
			// Goes back 10 × 365 days from now, well under the 16-year limit. The 10L literal
			// makes the product long, because 315,360,000,000 ms would overflow int.
			find(sp, JDateChooser.class, 0).setDate(new java.util.Date(System.currentTimeMillis() - 10L * 365 * 24 * 3600 * 1000));
			find(sp, JTextArea.class, 0).setText("г. Нижний Новгород");
			pnlAddress adr = find(sp, pnlAddress.class, 0);
			adr.textFieldSubjRF.setText("52");
			adr.textAreaNekonfAdr.setText("г. Нижний Новгород, ул. Минина, д. 1");
		});
		pnlDocument doc = find(sp, pnlDocument.class, 0);
		// The document type comes from a separate frGetDoc window, and waitClosed makes sure it is
		// gone before series, number and date are typed.
		click(doc, "Вид документа");
		frGetDoc g = waitWindow(frGetDoc.class);
		edt(() -> find(g, JTable.class, 0).setRowSelectionInterval(0, 0));
		click(g, "ОК");
		waitClosed(g);
		edt(() -> {
			doc.ftfSerDoc.setText("2205");
			doc.ftfNumDoc.setText("123456");
			// GregorianCalendar months count from zero, so 4 is May.
			doc.dateChooserDateDoc.setDate(new java.util.GregorianCalendar(2020, 4, 20).getTime());
		});
		// The first OK must be refused with the age message. The same window stays open, so the
		// date is corrected and OK is pressed again.
		String sYoung = press(sp, "ОК");
		assertTrue(sYoung, sYoung.contains("Дата рождения родственника кандидата не может быть больше"));
		edt(() -> find(sp, JDateChooser.class, 0).setDate(new java.util.GregorianCalendar(1975, 4, 3).getTime()));
		assertEquals("Сведения сохранены", press(sp, "ОК").trim());
		assertEquals("1", value("SELECT COUNT(*) FROM T_DI T JOIN PERSONA_RO R ON R.IDPERSONARO = T.IDPERSONARO WHERE T.IDUNION = ? AND R.VIDRO = 'супруга'", sIdUnion));

		// обязательство (339) на выборах без вкладки недвижимого имущества: обязательны только показанные поля
		section(di, "339");
		click(di, "Добавить");
		fr339 f339 = waitWindow(fr339.class);
		String s339 = press(f339, "OK");
		// With an empty form, only the shown usage field is reported; the property-kind field must
		// not be named.
		assertTrue(s339, s339.contains("«Вид пользования» не заполнено") && !s339.contains("«Вид имущества»"));
		edt(() -> {
			find(f339, JComboBox.class, 0).setSelectedIndex(0);
			find(f339, JComboBox.class, 1).setSelectedIndex(0);
			type(find(f339, javax.swing.JFormattedTextField.class, 0), "500000");
			find(f339, JComboBox.class, 2).setSelectedIndex(0);
			find(f339, JTextArea.class, 3).setText("ООО «Заря»");
			find(f339, JTextField.class, 6).setText("15");
		});
		assertEquals("Сведения сохранены", press(f339, "OK").trim());
		assertEquals("1", value("SELECT COUNT(*) FROM T_DI_339 WHERE IDDI = ?", sIdDI));

		// транспортное средство (337): вкладки вида собственности и адреса у формы нет
		section(di, "337");
		click(di, "Добавить");
		fr337 f337 = waitWindow(fr337.class);
		edt(() -> {
			find(f337, JComboBox.class, 0).setSelectedItem("автомобиль легковой");
			find(f337, JTextArea.class, 1).setText("Лада");
			find(f337, JTextField.class, 0).setText("Веста");
			type(find(f337, javax.swing.JFormattedTextField.class, 0), "2019");
		});
		assertEquals("Сведения сохранены", press(f337, "OK").trim());
		// The vehicle is stored in T_DI_332 and marked SHIFRREALTY '337'; it has no table of its
		// own.
		assertEquals("1", value("SELECT COUNT(*) FROM T_DI_332 WHERE IDDI = ? AND SHIFRREALTY = '337'", sIdDI));
	}

	/** нажать кнопку и ответить «OK» на сообщение программы; текст сообщения */
	private static String press(Container c, String sButton) throws Exception {
		// The answer is registered before the click, so the message box the click raises is
		// dismissed. The last entry in messages is that box's text.
		answer("OK");
		click(c, sButton);
		waitAnswered();
		return messages.get(messages.size() - 1);
	}

	/** декларация кандидата и раздел с этим шифром в карточке деклараций */
	private static void section(Container di, String sShifr) throws Exception {
		// Selects row 0 of the first table, then every combo item whose text starts with the code,
		// so the last match wins. With no match the combo selection stays as it was.
		edt(() -> {
			find(di, JTable.class, 0).setRowSelectionInterval(0, 0);
			JComboBox<?> c = find(di, JComboBox.class, 0);
			for (int i = 0; i < c.getItemCount(); i++) if (c.getItemAt(i).toString().startsWith(sShifr)) c.setSelectedIndex(i);
		});
	}

	@Test
	public void participantSavedToExchangeFileLoadsIntoAnotherFolder() throws Exception {
		newApp(true);
		String sIdUnion = value(PARTY);
		addCandidate(sIdUnion);
		open();
		select(sIdUnion);
		// The exchange file sits in the first app folder. choose is called before each menu click
		// so that the file dialog it opens receives this file.
		File f = new File(app, "obmen.h2.db");
		choose(f);
		answer("OK");
		menu("Выгрузить в файл");
		waitAnswered();
		assertTrue(messages.get(messages.size() - 1).contains("Сведения сохранены"));
		// db1 keeps the first database's connection and is closed only after the second app has
		// loaded the file. db is cleared before the second newApp.
		Connection db1 = db;
		db = null;

		newApp(true);
		open();
		select(sIdUnion);
		choose(f);
		answer("OK");
		menu("Загрузить файл");
		waitAnswered();
		assertTrue(messages.get(messages.size() - 1).contains("Сведения загружены"));
		// The candidate added in the first folder must now exist under the same IDUNION in the
		// second database.
		assertEquals("1", value("SELECT COUNT(*) FROM T_189 T JOIN PERSONA P ON P.IDPERSONA = T.IDPERSONA WHERE T.IDUNION = ? AND P.FAM = 'Орлова'", sIdUnion));
		db1.close();
	}

	@Test
	public void districtCommissionViewSwitchedInSettings() throws Exception {
		newApp(true);
		// Runs district.sql into the database, doubling single quotes in the path so it stays a
		// valid SQL string literal.
		update(db, "RUNSCRIPT FROM '" + new File(ROOT, "stubs/district.sql").getPath().replace("'", "''") + "' CHARSET 'UTF-8'");
		db.commit();
		open();
		select(value(PARTY));
		// The union card is shown first, so the loop below proves the mode switch removed it.
		card("pnl_UnionEx");
		menu("Режим окружной комиссии");
		assertEquals("1", value("SELECT PRKOMISSOKRVIEW FROM KD_CONFIG"));
		for (int i = 0; i < tabs.getTabCount(); i++) assertFalse(tabs.getComponentAt(i) instanceof pnl_UnionEx);
		card("pnlAnketa");
	}
}
