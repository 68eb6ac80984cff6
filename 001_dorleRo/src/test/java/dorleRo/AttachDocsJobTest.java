package dorleRo;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Образы документов решения о выдвижении (pnl_UnionEx + pnlAttach): добавленный файл попадает в ATTACH_IMAGE, удаленный - удаляется (видно из другого соединения, т.е. после commit) */
public class AttachDocsJobTest extends KdTestBase {

	@Test
	public void attachmentLoadedAndDeleted() throws Exception {
		partyList();
		File scan = new File(app, "scan.pdf");
		FileUtils.writeStringToFile(scan, "%PDF-1.4 решение", "UTF-8");
		pnl_UnionEx u = show(() -> new pnl_UnionEx(db, imageDb(), "U1", "test"));
		final pnlAttach a = find(u, pnlAttach.class, 0);

		// Добавить: выбрать вид документа и файл
		edt(() -> a.tableAttach.setRowSelectionInterval(0, 0));
		// The file is queued for the file chooser before the click that opens it, because the
		// chooser blocks.
		choose(scan);
		click(a, "Добавить");
		answer("OK");
		click(u, "Сохранить");
		waitAnswered();
		// The image is stored in the separate image database, while the document row is in the
		// main one.
		assertEquals("1", value(imageDb(), "SELECT COUNT(*) FROM ATTACH_IMAGE WHERE FILENAME = 'scan' AND FILEEXT = 'pdf'"));
		assertEquals("1", value("SELECT COUNT(*) FROM ATTACH_DOCS WHERE IDUNION = 'U1' AND SHIFROBJ = '245'"));

		// повторное сохранение оставляет сохранённый образ, даже если файла уже нет на месте
		String sIdAttach = value("SELECT IDATTACH FROM ATTACH_DOCS");
		// Once the file is gone, saving again must keep the same IDATTACH and the stored image
		// rather than reloading the file.
		scan.delete();
		answer("OK");
		click(u, "Сохранить");
		waitAnswered();
		assertEquals(sIdAttach, value("SELECT IDATTACH FROM ATTACH_DOCS WHERE IDUNION = 'U1' AND SHIFROBJ = '245'"));
		assertEquals("scan", value(imageDb(), "SELECT FILENAME FROM ATTACH_IMAGE WHERE IDATTACH = ?", sIdAttach));

		// Удалить и сохранить
		edt(() -> a.tableAttach.setRowSelectionInterval(0, 0));
		// The confirmation answer is queued before the click, because the dialog is modal.
		answer("Да");
		click(a, "Удалить");
		answer("OK");
		click(u, "Сохранить");
		waitAnswered();
		assertEquals("0", value(imageDb(), "SELECT COUNT(*) FROM ATTACH_IMAGE"));
		assertEquals("0", value("SELECT COUNT(*) FROM ATTACH_DOCS"));
	}
}
