/*
 * Checks three panels through the dialogs they open: the image list of one attached document, the
 * identity document kind picker with its input masks, and the share-count input of an equity
 * record. Each test starts from a folder that has election 1 and union U1. Panels are shown in a
 * plain frame, and the child windows are found by class and driven by button text.
 */
package dorleRo;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

/** Образы одного документа (pnlAttach → frListAttachOnceDoc), вид документа (pnlDocument → frGetDoc), количество акций (fr334 → pnlKol). */
public class DocumentFormsJobTest extends KdTestBase {

	/**
	 * Runs before each test, so every test gets a new folder, election 1 and union U1.
	 */
	@Before
	public void campaign() throws Exception {
		partyList();
	}

	@Test
	public void imagesOfOneDocumentAreListedViewedAndDeleted() throws Exception {
		Connection img = imageDb();
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A black 20×20 JPEG is enough image data for both attachments.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		for (String sName : new String[] {"ustav1", "ustav2"}) {
			String sId = UUID.randomUUID().toString();
			// Both attachments share document 8 and NUMPP 1, so they belong to one document. The
			// random IDATTACH links each ATTACH_DOCS row in KDLg to its ATTACH_IMAGE row in kdli.
			update(db, "INSERT INTO ATTACH_DOCS (IDATTACH, IDUNION, IDDOC, SHIFROBJ, NUMPP) VALUES (?, 'U1', 8, '245', 1)", sId);
			update(img, "INSERT INTO ATTACH_IMAGE (IDATTACH, IMAGEDOC, FILENAME, FILEEXT) VALUES (?, ?, ?, 'jpg')", sId, jpg.toByteArray(), sName);
		}
		// Both connections are committed, because the panel reads from both databases.
		db.commit();
		img.commit();
		final pnlAttach p = show(() -> new pnlAttach(db, img, "U1", null, null, "245", "EDIT"));
		edt(() -> {
			// Selects the table row whose first column is document kind "8", so that "Просмотреть"
			// and "Удалить" act on it.
			for (int i = 0; i < p.tableAttach.getRowCount(); i++)
				if ("8".equals(p.tableAttach.getValueAt(i, 0))) p.tableAttach.setRowSelectionInterval(i, i);
		});
		click(p, "Просмотреть");
		frListAttachOnceDoc l = waitWindow(frListAttachOnceDoc.class);
		assertEquals(2, l.table.getRowCount());
		// Row 1 shows the second file: column 2 holds the file name and column 3 its extension.
		assertEquals("ustav2 jpg", l.table.getValueAt(1, 2) + " " + l.table.getValueAt(1, 3));
		click(l, "ОК");
		waitWindow(frViewImage.class);
		click(p, "Удалить");
		final frListAttachOnceDoc l2 = waitWindow(frListAttachOnceDoc.class);
		edt(() -> l2.table.setRowSelectionInterval(0, 0));
		// The id in column 0 of the selected row is kept, to check later that this row is the one
		// removed.
		String sDel = (String) l2.table.getValueAt(0, 0);
		answer("Да");
		click(l2, "ОК");
		waitAnswered();
		// One of the two attachments remains in the panel's model, and it is not the deleted one.
		assertEquals(1, p.tmAttachModel.getRowCount());
		assertNotEquals(sDel, p.tmAttachModel.getValueAt(0, 0));
	}

	@Test
	public void identityDocumentKindIsPickedWithItsMasks() throws Exception {
		final pnlDocument p = show(() -> new pnlDocument(db, "U1", "148"));
		click(p, "Вид документа");
		final frGetDoc g = waitWindow(frGetDoc.class);
		// Row 1 of the picker is the temporary identity card. Its date label reads "Срок действия
		// до:" and it has no series mask.
		edt(() -> find(g, JTable.class, 0).setRowSelectionInterval(1, 1));
		click(g, "ОК");
		waitClosed(g);
		assertEquals("Временное удостоверение личности гражданина Российской Федерации", p.textAreaVidDoc.getText());
		assertEquals("Срок действия до:", p.lblDateDoc.getText());
		assertEquals("", p.sMaskSerDoc);
		click(p, "Вид документа");
		final frGetDoc g2 = waitWindow(frGetDoc.class);
		// The second pick confirms without selecting a row. The asserted result is the series mask
		// 9999, the number mask 999999 and the label "Дата выдачи:".
		click(g2, "ОК");
		waitClosed(g2);
		assertEquals("9999 999999 Дата выдачи:", p.sMaskSerDoc + " " + p.sMaskNumDoc + " " + p.lblDateDoc.getText());
	}

	@Test
	public void numberOfSharesIsSavedFromTheShareInput() throws Exception {
		String sIdPersona = UUID.randomUUID().toString();
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, DATEROJ) VALUES (?, 'Иванов', 'Иван', DATE '1970-01-05')", sIdPersona);
		update(db, "INSERT INTO T_DI (IDDI, IDPERSONA, IDUNION) VALUES (1, ?, 'U1')", sIdPersona);
		update(db, "INSERT INTO T_DI_334 (ID, IDDI, NUMPP, TYPEOFEQUITYSHARE, VIDOPF, NAMEORG, KOL, IDSTATE, SUBJCODE, NEKONFADR, PRFZ67) "
				+ "VALUES (1, 1, 1, '1', 'акционерное общество', 'АО Ромашка', 10, '643', '77', 'г. Москва', '1'), "
				+ "(2, 1, 2, '1', 'акционерное общество', 'АО Лютик', NULL, '643', '77', 'г. Москва', '1')");
		update(db, "UPDATE T_DI_334 SET KOLPART1 = 3, KOLPART2 = 4 WHERE ID = 2");
		db.commit();
		final fr334[] f = new fr334[1];
		edt(() -> { f[0] = new fr334(db, "1", "2", "Иванов Иван", "", "test", "", "EQUITY"); f[0].setVisible(true); });
		pnlKol k = find(f[0], pnlKol.class, 0);
		// Record 2 opens in fraction mode: the part radio button is selected, the denominator
		// field is visible and the whole-share field is hidden.
		assertTrue(k.rdbtnPart.isSelected() && k.ftfPart2.isVisible() && !k.ftfDolya.isVisible());
		assertEquals("3/4", k.ftfPart1.getText() + "/" + k.ftfPart2.getText());
		edt(() -> f[0].dispose());
		edt(() -> { f[0] = new fr334(db, "1", "1", "Иванов Иван", "", "test", "", "EQUITY"); f[0].setVisible(true); });
		final pnlKol k2 = find(f[0], pnlKol.class, 0);
		assertEquals("10", k2.ftfDolya.getText());
		// 150 replaces the stored 10 in record 1's share field before saving.
		edt(() -> k2.ftfDolya.setText("150"));
		answer("OK");
		click(f[0], "OK");
		waitAnswered();
		assertEquals("Сведения сохранены", messages.get(0).trim());
		waitClosed(f[0]);
		// NVL turns the null KOLPART1 into the text 'null', so the expected row reads "150 null".
		assertEquals("150 null", value("SELECT CAST(KOL AS INT)||' '||NVL(TO_CHAR(KOLPART1), 'null') FROM T_DI_334 WHERE ID = 1"));
	}
}
