package dorleRo;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Образы документов решения о выдвижении (pnl_UnionEx + pnlAttach): добавленный файл попадает в ATTACH_IMAGE, удаленный - удаляется (видно из другого соединения, т.е. после commit) */
public class AttachDocsJobTest extends KdTestBase {

	@Test
	public void attachmentLoadedAndDeleted() throws Exception {
		CheckRecordsJobTest.candidate();
		db.commit();
		final File scan = new File(app, "scan.pdf");
		FileUtils.writeStringToFile(scan, "%PDF-1.4 решение", "UTF-8");
		final Connection img = imageDb();
		final JFrame f = new JFrame();
		edt(() -> {
			f.add(new pnl_UnionEx(db, img, "U1", "test"));
			f.pack();
			f.setVisible(true);
		});
		final pnlAttach a = find(f.getContentPane(), pnlAttach.class, 0);

		// Добавить: выбрать вид документа и файл
		edt(() -> a.tableAttach.setRowSelectionInterval(0, 0));
		new Thread(() -> {
			try {
				JFileChooser fc = null;
				while (fc == null) {
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w.isShowing() && fc == null) fc = find(w, JFileChooser.class, 0);
				}
				final JFileChooser c = fc;
				edt(() -> { c.setSelectedFile(scan); c.approveSelection(); });
			} catch (Exception e) {
			}
		}).start();
		click(a, "Добавить");
		answer("OK");
		click(f, "Сохранить");
		waitAnswered();
		assertEquals("1", value(imageDb(), "SELECT COUNT(*) FROM ATTACH_IMAGE WHERE FILENAME = 'scan' AND FILEEXT = 'pdf'"));
		assertEquals("1", value("SELECT COUNT(*) FROM ATTACH_DOCS WHERE IDUNION = 'U1' AND SHIFROBJ = '245'"));

		// Удалить и сохранить
		edt(() -> a.tableAttach.setRowSelectionInterval(0, 0));
		answer("Да");
		click(a, "Удалить");
		answer("OK");
		click(f, "Сохранить");
		waitAnswered();
		assertEquals("0", value(imageDb(), "SELECT COUNT(*) FROM ATTACH_IMAGE"));
		assertEquals("0", value("SELECT COUNT(*) FROM ATTACH_DOCS"));
	}
}
