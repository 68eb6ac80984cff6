/*
 * Opens the support-sheet form frPodp for a signer row inserted into T_305 and uses its two
 * Выбрать buttons. Index 1 opens the territory tree, and index 0 opens the list of authorities
 * limited by the chosen territory. After OK, the test reads the authority name and both territory
 * levels back from the same row.
 */
package dorleRo;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Лист поддержки (frPodp): территория из дерева CLSTERR (frGetTerrTree) и орган власти из списка OVDOL (frListFromMassive). */
public class SupportSheetSignerJobTest extends KdTestBase {

	private static final String UNION = "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e03";

	@Test
	public void signerGetsTerritoryAndBody() throws Exception {
		newApp(true);
		update(db, "INSERT INTO T_305 (ID, IDUNION, NUMPP, FAM, IMIA, OTCH, DATEROJ, DATEPODP) VALUES (1, ?, 1, 'Орлов', 'Пётр', 'Ильич', DATE '1970-03-04', DATE '2026-05-06')", UNION);
		db.commit();
		// A one-element array lets the lambda hand back the form built inside edt.
		final frPodp[] f = new frPodp[1];
		edt(() -> { f[0] = new frPodp(db, UNION, "1", "sa"); f[0].setVisible(true); });
		List<AbstractButton> choose = new ArrayList<AbstractButton>();
		// Collects every button in the form and keeps those labelled Выбрать in collection order;
		// the get(0) and get(1) calls below rely on that order.
		collect(f[0], AbstractButton.class, choose);
		choose.removeIf(b -> !"Выбрать".equals(b.getText()));

		// территория: без выбранного узла окно не закрывается; затем поселение района субъекта выборов
		edt(() -> choose.get(1).doClick());
		frGetTerrTree t = waitWindow(frGetTerrTree.class);
		// Pressing Выбрать with no node selected must give a message, answered with OK, and leave
		// the window open.
		answer("OK");
		click(t, "Выбрать");
		waitAnswered();
		assertTrue(messages.get(0).startsWith("Выберите территорию"));
		final JTree tree = find(t.getContentPane(), JTree.class, 0);
		edt(() -> {
			tree.expandRow(2);		// Кстовский муниципальный район (корень - Нижегородская область)
			// After row 2 is expanded, row 3 is its first child, the node checked by the next
			// assert.
			TreePath p = tree.getPathForRow(3);
			tree.setSelectionPath(p);
		});
		assertEquals("город Кстово", tree.getSelectionPath().getLastPathComponent().toString());
		click(t, "Выбрать");
		assertFalse(t.isShowing());

		// орган власти: по выбранным территориям, с поиском
		edt(() -> choose.get(0).doClick());
		frListFromMassive l = waitWindow(frListFromMassive.class);
		final JTable table = find(l.getContentPane(), JTable.class, 0);
		// Two authorities are listed for the chosen territory before any search text is typed.
		assertEquals(2, table.getRowCount());
		edt(() -> {
			find(l.getContentPane(), JTextField.class, 0).setText("дума");
			table.setRowSelectionInterval(0, 0);
		});
		click(l, "Выбрать");

		answer("OK");
		click(f[0], "OK");
		waitAnswered();
		// PRTERR1 is null and appears through NVL as the word null.
		assertEquals("Городская Дума города Кстово|3520004|Кстовский муниципальный район|5520401|город Кстово|null",
				value("SELECT NAMEORGVL||'|'||VRNTERR1||'|'||NAMTERR1||'|'||VRNTERR2||'|'||NAMTERR2||'|'||NVL(PRTERR1,'null') FROM T_305 WHERE ID = 1"));
	}
}
