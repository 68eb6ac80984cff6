/*
 * Checks the output-documents window's proportional-list tab end to end. It rebuilds the test H2
 * database from two SQL scripts, copies the reference templates and clears earlier output. It then
 * opens the frame on the Swing thread and clicks the print, statement and machine-readable preview
 * buttons in turn. After each click it polls the output folder for the matching document and
 * checks its uppercased text for expected names.
 */
package pelneNia;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import dorleRo.KdTestBase;

/**
 * Тестовые документы настроек выходных форм (Сведения -> Выходные документы, вкладка пропорционального списка):
 * печатная форма, заявление и машиночитаемая форма по тестовой БД и локальным шаблонам.
 */
public class PreviewFormsJobTest extends KdTestBase {

	/** документ каталога просмотра, имя которого содержит sName (ждёт до 30 с) */
	static String preview(File out, String sName) throws Exception {
		// 300 polls of 100 ms give the roughly 30-second wait.
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			File[] files = out.listFiles();
			if (files != null)
				for (File f : files)
					if (f.getName().contains(sName))
						try {
							// While the file is still being written, docx throws; the exception is
							// swallowed and polling continues.
							return docx(f).toUpperCase();
						} catch (Exception e) { // ещё пишется
						}
		}
		throw new AssertionError("нет документа " + sName);
	}

	/** нажать кнопку просмотра в потоке Swing */
	static void press(final AbstractButton b) throws Exception {
		edt(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	@Test
	public void previewPrintApplicationMachineForms() throws Exception {
		newApp(true);
		// The temporary folders are set only when not already supplied from outside.
		if (System.getProperty("kdl.tmp") == null)
			System.setProperty("kdl.tmp", Files.createTempDirectory("kdltmp").toString());
		if (System.getProperty("kdl.makedist") == null)
			System.setProperty("kdl.makedist", Files.createTempDirectory("kdlmd").toString());
		// дистрибутив: тестовая БД и эталонные шаблоны; локальные шаблоны копируются заново
		File dist = new File(frDocOut.sPathAppTest), tmp = new File(frDocOut.sPathDBTest);
		FileUtils.copyDirectory(new File(app, "Templates"), new File(dist, "Templates"));
		// Removing the old database file makes the scripts below run against a new, empty
		// database.
		new File(dist, "KDLgtest.h2.db").delete();
		Connection test = DriverManager.getConnection("jdbc:h2:" + new File(dist, "KDLgtest").getPath(), "sa", "");
		// The schema script runs first, then the test script, on the same connection.
		for (String s : new String[] { "KDLg.sql", "KDLgtest.sql" })
			update(test, "RUNSCRIPT FROM '" + new File(app, s).getPath() + "' CHARSET 'UTF-8'");
		test.close();
		// Stale templates and output are removed so a document left by an earlier run cannot match
		// the name polled for.
		FileUtils.deleteDirectory(new File(tmp, "Templates100"));
		final File out = new File(tmp, "out");
		FileUtils.deleteDirectory(out);

		// A one-element array lets the anonymous Runnable hand the created frame back to the test
		// thread.
		final frDocOut[] fr = new frDocOut[1];
		edt(new Runnable() {
			public void run() {
				fr[0] = new frDocOut(null, db, 1, false, false);
				fr[0].setVisible(true);
			}
		});
		JTabbedPane tabs = find(fr[0], JTabbedPane.class, 0);
		final pnlInfobject p = find((java.awt.Container) tabs.getComponentAt(tabs.indexOfTab("Пропорциональный список")), pnlInfobject.class, 0);
		press(p.btnViewPrintForm);
		String sPrint = preview(out, "Список кандидатов по единому избирательному округу.docx");
		assertTrue(sPrint, sPrint.contains("ПЕТРОВ") && sPrint.contains("СИДОРОВА") && sPrint.contains("ООО «ПРИМЕР»"));
		press(p.btnViewZayav);
		String sZayav = preview(out, "Заявление о согласии баллотироваться");
		// Unlike the print form, the statement must contain only one of the two candidates.
		assertTrue(sZayav, sZayav.contains("ПЕТРОВ") && !sZayav.contains("СИДОРОВА"));
		press(p.btnViewMachine);
		assertTrue(preview(out, "(машиночитаемая форма)").contains("СИДОРОВА"));
	}
}
