/*
 * These tests drive the data check, the error list and the two export modes the way the main
 * window does, then read results from Swing tables, dialog texts and the written files. data()
 * builds a fresh program folder and adds one district candidate in T_316. control() opens
 * frControlAllSved, starts the check, and polls until the check's wait window is gone and the last
 * status cell has text. Dialog answers and folder choices are queued before the click that opens
 * them, and waitAnswered() blocks until every answer is used, so messages holds the dialog texts
 * in the order they appeared.
 */
package dorleRo;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.swing.JTable;

import org.junit.Test;

import pelneNia.clUseShifr;

/**
 * Проверка сведений со списком ошибок и его печатью (frControlAllSved → frWaitControl → frListOutErrors)
 * и экспорт файлов в организующую комиссию (frWaitExport) и по кандидатам округов (frViewOtchetShifrByFIO).
 */
public class ControlExportJobTest extends KdTestBase {

	/**
	 * Union key used for the inserted candidate row and for every form call, so the check and the
	 * exports look at that row.
	 */
	private static final String UNION = "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e01";

	/** выборы депутатов, кандидат по округу 4 без документа (ошибка проверки) */
	private static void data() throws Exception {
		// newApp replaces the program folder and the db connection, so every test calls data()
		// before anything else.
		newApp(true);
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES ('6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e05', 'Петров', 'Иван', 'Сергеевич', DATE '1980-01-02')");
		// District 4 and the candidate's name and birth date later form the per-district export
		// folder name "4_ПетровИванСергеевич02011980".
		update(db, "INSERT INTO T_316 (IDUNION, NUMPP, IDPERSONA, NUMOKR, NAMEOKR, MESTORAB) VALUES (?, 1, '6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e05', 4, 'Кстовский', 'завод')", UNION);
		// The base connection has autocommit off, so the rows must be committed before the forms
		// read them.
		db.commit();
	}

	/** проверка, как из главного окна: форма показана, затем ControlStart; ждём конца проверки */
	private static frControlAllSved control(final boolean bExport) throws Exception {
		clUseShifr use = new clUseShifr();
		// The same category cipher list goes to the constructor and to ControlStart.
		final String[] sMasShifrs = use.GetMasCategoryShifrs(use.f_InitUseShifr(db, "1", ""));
		// A one-element array lets the task run on the Swing thread hand the new form back to the
		// test thread.
		final frControlAllSved[] f = new frControlAllSved[1];
		edt(() -> {
			f[0] = new frControlAllSved(db, imageDb(), sMasShifrs, UNION, bExport);
			f[0].setVisible(true);
			f[0].ControlStart(db, sMasShifrs, UNION);
		});
		// проверка идёт в потоке, запущенном открытием окна frWaitControl, и заполняет статусы категорий
		JTable table = find(f[0].getContentPane(), JTable.class, 0);
		// Only the last row is polled: once its status column (index 2) is filled, the check has
		// reached the end of the category list.
		int nLast = table.getRowCount() - 1;
		// Waits at most 300 × 100 ms = 30 s, until the wait window has closed and the last status
		// is no longer empty.
		for (int i = 0; i < 300 && (showing(frWaitControl.class) || "".equals(table.getValueAt(nLast, 2))); i++) Thread.sleep(100);
		assertFalse("".equals(table.getValueAt(nLast, 2)));
		return f[0];
	}

	/**
	 * Reports whether any window of the given class is currently on screen.
	 */
	private static boolean showing(Class<? extends Window> cls) {
		for (Window w : Window.getWindows()) if (cls.isInstance(w) && w.isShowing()) return true;
		return false;
	}

	@Test
	public void checkListsErrorsAndPrintsThem() throws Exception {
		data();
		frControlAllSved f = control(false);
		JTable table = find(f.getContentPane(), JTable.class, 0);
		int nRow = 0;
		while (!"316".equals(table.getValueAt(nRow, 0))) nRow++;
		assertTrue(table.getValueAt(nRow, 2).toString().startsWith("содержатся"));

		// печать списка ошибок открывает диалог печати с русскими надписями (принтер - заменитель)
		PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PrintService.class}, (p, m, a) -> {
			// The proxy print service claims the pageable and printable flavors, has an empty
			// attribute set, answers true only to isDocFlavorSupported among boolean methods,
			// names itself "printer" and returns null for everything else. This is enough for the
			// print dialog to open.
			switch (m.getName()) {
				case "getSupportedDocFlavors": return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
				case "getAttributes": return new HashPrintServiceAttributeSet();
				case "getSupportedAttributeCategories": return new Class[0];
				// equals is identity against the argument and hashCode is a constant, which keeps
				// the two consistent.
				case "equals": return p == a[0];
				case "hashCode": return 1;
				default: return m.getReturnType() == boolean.class ? Boolean.valueOf("isDocFlavorSupported".equals(m.getName())) : "getName".equals(m.getName()) ? "printer" : null;
			}
		}));
		click(f, "Сведения об ошибках");
		frListOutErrors l = waitWindow(frListOutErrors.class);
		// "Отмена" is queued before "Печать" is pressed, so the watcher cancels the modal print
		// dialog and records its text as the first message.
		answer("Отмена");
		click(l, "Печать");
		waitAnswered();
		assertTrue(messages.toString(), messages.get(0).contains("Число копий:"));
	}

	@Test
	public void exportForCommissionAndPerDistrictCandidate() throws Exception {
		data();
		// в организующую комиссию: файлы в <каталог>/txt под окном frWaitExport
		frControlAllSved f = control(true);
		// Target folder for the commission export. choose() is started before the click so the
		// polling thread finds the folder chooser as soon as it opens.
		File dirOrg = new File(app, "org");
		dirOrg.mkdir();
		choose(dirOrg);
		// Three answers are used by the three modal dialogs in the order they appear during the
		// export.
		answer("Да", "Нет", "OK");
		click(f, "Продолжить экспорт");
		waitAnswered();
		assertTrue(messages.get(messages.size() - 1).contains("Файлы экспортированы в " + dirOrg.getPath()));
		// экспорт шёл в потоке, запущенном открытием окна frWaitExport; по окончании окно закрыто
		assertTrue(new File(dirOrg, "txt/245.txt").exists());
		// The export thread closes frWaitExport when it finishes, so the window must no longer be
		// showing.
		assertFalse(showing(frWaitExport.class));

		// по кандидатам округов: без отмеченных кандидатов экспорт не начинается
		f = control(true);
		click(f, "Для представления в окружную комиссию");
		answer("Да");
		click(f, "Продолжить экспорт");
		waitAnswered();
		frViewOtchetShifrByFIO v = waitWindow(frViewOtchetShifrByFIO.class);
		final JTable table = find(v.getContentPane(), JTable.class, 0);
		// Column 4 holds the candidate's full name and column 1 holds the export check box.
		assertEquals("Петров Иван Сергеевич", table.getValueAt(0, 4));
		edt(() -> table.setValueAt(false, 0, 1));
		answer("OK");
		click(v, "Экспорт");
		waitAnswered();
		// With no candidate ticked, the export stops at this message and the candidate window
		// stays open.
		assertTrue(messages.get(messages.size() - 1).contains("Выберите кандидатов для экспорта"));
		assertTrue(v.isShowing());

		File dirOkr = new File(app, "okr");
		dirOkr.mkdir();
		// Ticking the candidate again lets the next export go to dirOkr; the "Нет" answer covers
		// the single question asked on the way.
		edt(() -> table.setValueAt(true, 0, 1));
		choose(dirOkr);
		answer("Нет");
		click(v, "Экспорт");
		waitAnswered();
		assertTrue(messages.get(messages.size() - 1).contains("Экспортирование завершено в каталог " + dirOkr.getPath()));
		assertTrue(new File(dirOkr, "4_ПетровИванСергеевич02011980/txt/316.txt").exists());
	}
}
