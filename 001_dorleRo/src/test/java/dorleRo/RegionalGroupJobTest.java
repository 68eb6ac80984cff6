/*
 * Tests the regional-group card pnl_RG on a party list. The @Before setup marks the elections
 * federal, adds two subject territories to TVD and builds the card for participant U1. edit then
 * fills frRgEdit with number, name and an optional territory and presses OK.
 */
package dorleRo;

import static org.junit.Assert.*;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Региональные группы списка (карточка 16: pnl_RG → frRgEdit). */
public class RegionalGroupJobTest extends KdTestBase {

	private pnl_RG p;

	@Before
	public void federalPartyList() throws Exception {
		partyList();
		update(db, "UPDATE VBRS SET UROVPROVED = 1"); // федеральные выборы: территории - субъекты РФ
		update(db, "INSERT INTO TVD (IDVBR, SUBJCODE, NUM65, NAMOKR, VIDTVD, NUMOKR) VALUES (1, '77', 1, 'город Москва', '1', NULL), (1, '50', 2, 'Московская область', '1', NULL)");
		db.commit();
		// p is built with imageDb() for participant U1 and is shared by the tests.
		edt(() -> p = new pnl_RG(db, imageDb(), "U1", "test"));
	}

	/** открыть группу кнопкой карточки, заполнить номер, наименование, добавить территорию (индекс или -1) и нажать OK */
	private frRgEdit edit(String sButton, final String sNum, final String sName, final int nTerr) throws Exception {
		click(p, sButton);
		final frRgEdit f = waitWindow(frRgEdit.class);
		edt(() -> {
			find(f, JTextField.class, 0).setText(sNum);
			find(f, JTextField.class, 1).setText(sName);
			// Index -1 clears the combo selection; the next line then skips Добавить, so no
			// territory is added.
			find(f, JComboBox.class, 0).setSelectedIndex(nTerr);
		});
		if (nTerr >= 0) click(f, "Добавить");
		click(f, "OK");
		return f;
	}

	@Test
	public void groupWithTerritoryIsAddedAndEdited() throws Exception {
		frRgEdit f = edit("Добавить", "1", "Центральная", 1);
		waitClosed(f);
		// Territory index 1 is the second TVD row, subject 50, stored as position 1 of the group.
		assertEquals("1 Центральная 1", value("SELECT NUMREGR||' '||NAMEREGGR||' '||NUMPP FROM REGGR WHERE IDUNION='U1'"));
		assertEquals("50 Московская область 1", value("SELECT NUMTERR||' '||NAMETERR||' '||NUMPP FROM REGGRTERR"));
		JTable t = find(p, JTable.class, 0);
		assertEquals("Московская область", t.getValueAt(0, 5));
		edt(() -> t.setRowSelectionInterval(0, 0));
		f = edit("Редактировать", "1", "Центр", 0);
		waitClosed(f);
		assertEquals("Центр", t.getValueAt(0, 3));
		// Column 5 joins the group's territory names. The edit added index 0 to the existing
		// territory, so both names appear in one cell.
		assertEquals("город Москва, Московская область", t.getValueAt(0, 5));
	}

	@Test
	public void groupWithoutNameOrTerritoryIsRefused() throws Exception {
		answer("OK");
		frRgEdit f = edit("Добавить", "2", "", -1);
		waitAnswered();
		// Both missing-field errors arrive in one message, the form stays displayable, and nothing
		// is written to REGGR.
		assertTrue(messages.get(0), messages.get(0).contains("Не указано наименование региональной группы"));
		assertTrue(messages.get(0), messages.get(0).contains("Не указаны территории"));
		assertTrue(f.isDisplayable());
		assertEquals(0, count("SELECT * FROM REGGR"));
	}
}
