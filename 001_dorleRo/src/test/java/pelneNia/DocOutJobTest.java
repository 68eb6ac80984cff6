/*
 * Exercises the output-document settings window frDocOut. prepare builds the program folder, the
 * test database KDLgtest and a new settings database from SQL scripts. changeAndSave moves the
 * "Имя" field up one row, renames it and the list, and presses Далее. One test saves from a
 * directly built frDocOut and checks INFOBJECT_TXT, DOCPARAMNASTR and the settings database.
 * Another runs TestAddPanel against H2 databases in Oracle mode and checks INFOBJECT_PRINT, and
 * the last opens the template help window. work and frame are shared across these, so prepare must
 * run first in each test.
 */
package pelneNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import dorleRo.KdTestBase;

/**
 * Настройки выходных документов (frDocOut с вкладками pnlInfobject): из главного окна (без Oracle)
 * и из второго запуска TestAddPanel (заменитель Oracle RA00Cik).
 */
public class DocOutJobTest extends KdTestBase {

	/** рабочий каталог (kdl.tmp) и каталог дистрибутива frDocOut читаются один раз при загрузке класса */
	private static File work;
	/**
	 * Set by each test and read by changeAndSave.
	 */
	private frDocOut frame;

	/** папка программы, тестовая БД KDLgtest в каталоге дистрибутива (как ее строит сборка) и свежая БД настроек settings */
	private static void prepare() throws Exception {
		newApp(true);
		// The property is set only when absent, so a value given to the run is kept. It is set
		// before the first use of frDocOut below.
		if (System.getProperty("kdl.tmp") == null)
			System.setProperty("kdl.tmp", Files.createTempDirectory("kdltmp").toString());
		work = new File(frDocOut.sPathDBTest);
		// Old database files are deleted so the scripts build each database from scratch.
		new File(frDocOut.sPathAppTest, "KDLgtest.h2.db").delete();
		// script hands back an open connection, which is closed at once because only the built
		// files are needed.
		script("jdbc:h2:" + frDocOut.sPathAppTest + "/KDLgtest", "sa", "", new File(app, "KDLg.sql"), new File(app, "KDLgtest.sql")).close();
		new File(work, "initkdl/settings.h2.db").delete();
		script("jdbc:h2:" + work + "/initkdl/settings", "sa", "", new File(ROOT, "stubs/settings.sql")).close();
	}

	/**
	 * Runs the files in order on one connection and commits once at the end; the caller must close
	 * the returned connection.
	 */
	private static Connection script(String sUrl, String sUser, String sPwd, File... files) throws SQLException {
		Connection c = DriverManager.getConnection(sUrl, sUser, sPwd);
		for (File f : files)
			update(c, "RUNSCRIPT FROM '" + f.getPath() + "' CHARSET 'UTF-8'");
		c.commit();
		return c;
	}

	/** «Имя» пропорционального списка - на строку выше с новым текстом, новое название списка (без Oracle - из DOCPARAMNASTR, с Oracle - по субъекту), «Далее»; возвращает прежнее название */
	private String changeAndSave() throws Exception {
		// The forms tab is tab 0 of the tabbed pane in the first pnlInfobject.
		Container forms = (Container) find(find(frame, pnlInfobject.class, 0), JTabbedPane.class, 0).getComponentAt(0);
		final JTable table = find(forms, JTable.class, 0);
		// Row 3, column 4 holds the print name. After Вверх that row sits at index 2, which is
		// renamed directly in the model.
		assertEquals("Имя", table.getValueAt(3, 4));
		edt(new Runnable() {
			public void run() { table.setRowSelectionInterval(3, 3); }
		});
		click(forms, "Вверх");
		table.getModel().setValueAt("Имя кандидата", 2, 4);
		JTextField name = null;
		// Steps through the text fields by index until one ends with " СПИСОК" or find returns
		// null.
		for (int i = 0; (name = find(frame, JTextField.class, i)) != null; i++)
			if (name.getText().endsWith(" СПИСОК")) break;
		String sName = name.getText();
		name.setText("СПИСОК КАНДИДАТОВ");
		click(frame, "Далее");
		// Далее must both hide the window and set bClickOK.
		assertTrue(!frame.isVisible() && frame.bClickOK);
		return sName;
	}

	private static String settingsValue(String sql) throws SQLException {
		// Each query opens its own connection to the settings database and closes it afterwards.
		Connection c = DriverManager.getConnection("jdbc:h2:" + work + "/initkdl/settings", "sa", "");
		String s = value(c, sql);
		c.close();
		return s;
	}

	@Test
	public void settingsFromMainWindowAreStored() throws Exception {
		prepare();
		edt(new Runnable() {
			public void run() {
				frame = new frDocOut(null, db, 1, false, false);
				frame.setVisible(true);
			}
		});
		changeAndSave();
		// Moving up swaps print positions: field 4 now prints third and field 3 fourth.
		assertEquals("3", value("SELECT NUMPRINT FROM INFOBJECT_TXT WHERE IDVBR = 1 AND SHIFROBJ = '148' AND NUMFIL = 4"));
		assertEquals("Имя кандидата", value("SELECT NAMEPRINT FROM INFOBJECT_TXT WHERE IDVBR = 1 AND SHIFROBJ = '148' AND NUMFIL = 4"));
		assertEquals("4", value("SELECT NUMPRINT FROM INFOBJECT_TXT WHERE IDVBR = 1 AND SHIFROBJ = '148' AND NUMFIL = 3"));
		assertEquals("СПИСОК КАНДИДАТОВ", value("SELECT NAMESPISRG FROM DOCPARAMNASTR WHERE IDVBR = 1"));
		assertEquals("СПИСОК КАНДИДАТОВ", settingsValue("SELECT NAMESPISRG FROM INITPARAMETERS WHERE VRNVIB = '4524001'"));
	}

	@Test
	public void testAddPanelSendsPrintSettingsToOracle() throws Exception {
		prepare();
		new File(work, "KDLgW.h2.db").delete();
		new File(work, "RA00Cik.h2.db").delete();
		// Both Oracle-mode databases are rebuilt from scripts before TestAddPanel.main runs.
		script("jdbc:h2:" + work + "/KDLgW;MODE=Oracle", "sa", "", new File(app, "KDLg.sql"), new File(ROOT, "stubs/commission.sql")).close();
		script("jdbc:h2:" + work + "/RA00Cik;MODE=Oracle", "APP_USER", "<password>", new File(ROOT, "stubs/RA00Cik.sql")).close();
		TestAddPanel.main(new String[0]);
		frame = TestAddPanel.frameDocOut;
		//закрытие окна завершает программу (System.exit): вместо этого тест отмечает, что окно закрыто
		for (java.awt.event.WindowListener l : frame.getWindowListeners()) frame.removeWindowListener(l);
		// A one-element array lets the anonymous listener record that the window closed.
		final boolean[] closed = {false};
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) { closed[0] = true; }
		});
		//название списка по субъекту «Нижегородская область»
		assertEquals("ОБЛАСТНОЙ СПИСОК", changeAndSave());
		waitClosed(frame);
		assertTrue(closed[0]);
		// In H2, AUTO_SERVER=TRUE lets this connection open a database file that another
		// connection may still hold.
		Connection ora = DriverManager.getConnection("jdbc:h2:" + work + "/RA00Cik;MODE=Oracle;AUTO_SERVER=TRUE", "APP_USER", "<password>");
		// Twenty print rows for list 148, and none without a print number, show that the full set
		// was sent.
		assertEquals("20", value(ora, "SELECT COUNT(*) FROM INFOBJECT_PRINT WHERE VRNVIB = '4524001' AND SHIFROBJ = '148'"));
		assertEquals("3 Имя кандидата", value(ora, "SELECT NUMPRINT_SDI || ' ' || NAMEPRINT_SDI FROM INFOBJECT_PRINT WHERE VRNVIB = '4524001' AND SHIFROBJ = '148' AND NUMFIELDINFOBJECT_TXT = 4"));
		assertEquals("0", value(ora, "SELECT COUNT(*) FROM INFOBJECT_PRINT WHERE VRNVIB = '4524001' AND SHIFROBJ = '148' AND NUMPRINT_SDI IS NULL"));
		ora.close();
	}

	@Test
	public void templateHelpWindowOpens() throws Exception {
		prepare();
		edt(new Runnable() {
			public void run() {
				frame = new frDocOut(null, db, 1, false, false);
				frame.setVisible(true);
			}
		});
		final javax.swing.AbstractButton b = button(frame, "Помощь по редактированию шаблонов");
		// The click is posted with invokeLater rather than run through edt, so the test thread
		// moves straight on to waitWindow while the click runs on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
		dlgHelpView help = waitWindow(dlgHelpView.class);
		assertEquals("Помощь по редактированию шаблонов", help.getTitle());
		assertTrue(frDocOut.bHelpIsEdit);
	}
}
