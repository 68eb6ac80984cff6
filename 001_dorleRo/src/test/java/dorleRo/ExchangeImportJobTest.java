/*
 * Tests the import of one participant's exchange file into the main database. exchangeFile puts
 * one candidate into the main database and copies that participant into a separate H2 file with
 * clCopyDataToNewDB. It then edits the copy so it differs from the main database in mode and
 * workplace. load shows the wait window on the event thread and runs clMergeDataToMainDB on the
 * calling thread, passing the category codes read through clUseShifr. Each test sets up its dialog
 * answers before calling load, then checks the main database with value and the static flags of
 * clMergeDataToMainDB.
 */
package dorleRo;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;

import org.junit.Test;

import kdFuncLbr.DBfunctions;
import pelneNia.clUseShifr;

/**
 * Загрузка обменного файла участника (clCopyDataToNewDB → clMergeDataToMainDB) под окном ожидания:
 * выбор списков (dlgParamImportCand) и вопрос о замене анкеты кандидата (dlgCompareFIO).
 */
public class ExchangeImportJobTest extends KdTestBase {

	private static final String UNION = "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e01";
	/**
	 * The main database holds 'завод' here and the exchange file holds 'школа', so the value read
	 * shows whether the file's questionnaire replaced the main one.
	 */
	private static final String MESTORAB = "SELECT MESTORAB FROM T_316 WHERE IDUNION = '" + UNION + "'";

	/** файл кандидата в режиме 2 (другое место работы), выгруженный из основной БД, где кандидат уже есть */
	private static Connection exchangeFile() throws Exception {
		newApp(true);
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES ('6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e05', 'Петров', 'Иван', 'Сергеевич', DATE '1980-01-02')");
		update(db, "INSERT INTO T_316 (IDUNION, NUMPP, IDPERSONA, NUMOKR, NAMEOKR, MESTORAB, DATE_ADD) VALUES (?, 1, '6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e05', 4, 'Кстовский', 'завод', CURRENT_TIMESTAMP)", UNION);
		// The commit must come before the copy so that the copy sees the inserted candidate.
		db.commit();
		Connection add = new DBfunctions().GetH2Connection("sa", "", new File(app, "exchange").getPath());
		assertTrue(new clCopyDataToNewDB().CopyDataToNewDB(db, imageDb(), add, UNION));
		// These edits go only to the file, after copying, so the merge has one changed
		// questionnaire to ask about.
		update(add, "UPDATE KD_CONFIG SET DISTRMODE = '2'");
		update(add, "UPDATE T_316 SET MESTORAB = 'школа', DATE_EDIT = CURRENT_TIMESTAMP");
		add.commit();
		return add;
	}

	/** загрузка, как в главном окне: окно ожидания показано, слияние идёт в рабочем потоке */
	private static boolean load(Connection add) throws Exception {
		// The window is made outside the runnable and is final so the anonymous class can capture
		// it; making it visible goes through the event thread.
		final frWaitControl frameWait = new frWaitControl();
		edt(new Runnable() {
			public void run() { frameWait.setVisible(true); }
		});
		clUseShifr use = new clUseShifr();
		String[] sMasShifrs = use.GetMasCategoryShifrs(use.f_InitUseShifr(db, "1", ""));
		// The tests expect true after a finished merge and false when the list choice is
		// cancelled.
		return new clMergeDataToMainDB().MergeDataToMainDB(db, imageDb(), add, UNION, frameWait, sMasShifrs);
	}

	@Test
	public void candidateFileReplacesQuestionnaire() throws Exception {
		Connection add = exchangeFile();
		// The answers follow the order the windows appear: the list choice first, then the
		// question about replacing the questionnaire.
		answer("Продолжить", "Заменить");
		assertTrue(load(add));
		// Called after load to check that every prepared answer was used.
		waitAnswered();
		assertTrue(messages.get(0), messages.get(0).contains("Партия развития регионов"));
		assertTrue(messages.get(1), messages.get(1).contains("Петров Иван Сергеевич, 02.01.1980"));
		assertEquals("школа", value(MESTORAB));
		// A count of 1 shows the questionnaire was replaced in place rather than added as a second
		// row.
		assertEquals("1", value("SELECT COUNT(*) FROM T_316"));
	}

	@Test
	public void unchangedListKeepsItsEducation() throws Exception {
		Connection add = exchangeFile();
		// в файле изменена только запись T_189; анкета T_316 и её образование прежние
		update(add, "UPDATE T_316 SET MESTORAB = 'завод'");
		// The same education and T_189 rows go into both databases, so the file differs only in
		// PRIM.
		for (Connection c : new Connection[] { db, add }) {
			update(c, "INSERT INTO PERSONA_OBR (IDPERSONA, IDUNION, SHIFROBJ, NAMEORG, YEARENDOBR, NUMPP) SELECT IDPERSONA, IDUNION, '316', 'ННГУ', 2002, 1 FROM T_316");
			update(c, "INSERT INTO T_189 (IDUNION, NUMPP, IDPERSONA, NUMOKR, NAMEOKR) SELECT IDUNION, 1, IDPERSONA, 4, 'Кстовский' FROM T_316");
		}
		update(add, "UPDATE T_189 SET PRIM = 'выдвинут'");
		db.commit();
		add.commit();
		answer("Продолжить", "Заменить");
		assertTrue(load(add));
		waitAnswered();
		assertEquals("выдвинут", value("SELECT PRIM FROM T_189"));
		// One row means the import neither dropped nor duplicated the unchanged education.
		assertEquals("1", value("SELECT COUNT(*) FROM PERSONA_OBR WHERE SHIFROBJ = '316'"));
	}

	@Test
	public void fileTakesOnlyTheParticipantsImages() throws Exception {
		newApp(true);
		Connection img = imageDb();
		// Each participant gets one attachment whose FILENAME is its union id, so the copied names
		// show whose images were taken.
		for (String sUnion : new String[] { UNION, "U2" }) {
			String sId = java.util.UUID.randomUUID().toString();
			update(db, "INSERT INTO ATTACH_DOCS (IDATTACH, IDUNION, IDDOC, SHIFROBJ, NUMPP) VALUES (?, ?, 8, '245', 1)", sId, sUnion);
			update(img, "INSERT INTO ATTACH_IMAGE (IDATTACH, IMAGEDOC, FILENAME, FILEEXT) VALUES (?, X'01', ?, 'pdf')", sId, sUnion);
		}
		db.commit();
		img.commit();
		Connection add = new DBfunctions().GetH2Connection("sa", "", new File(app, "exchange").getPath());
		assertTrue(new clCopyDataToNewDB().CopyDataToNewDB(db, img, add, UNION));
		// Had the other participant's image been copied too, the result would hold two names, for
		// example UNION and U2.
		assertEquals(UNION, value(add, "SELECT GROUP_CONCAT(FILENAME) FROM ATTACH_IMAGE"));
	}

	@Test
	public void listLeftOutIsNotTakenIn() throws Exception {
		Connection add = exchangeFile();
		// пользователь снимает отметку списка кандидатов по округам: вопроса о замене нет, анкета прежняя
		new Thread(() -> {
			try {
				final dlgParamImportCand d = waitWindow(dlgParamImportCand.class);
				edt(() -> d.checkBox316.setSelected(false));
				click(d, "Продолжить");
			} catch (Exception e) { throw new RuntimeException(e); }
		}).start();
		assertTrue(load(add));
		assertFalse(clMergeDataToMainDB.b316);
		assertEquals("завод", value(MESTORAB));
	}

	@Test
	public void cancelledListChoiceLeavesMainDbUnchanged() throws Exception {
		Connection add = exchangeFile();
		// A second candidate exists only in the file, so the count below proves that nothing from
		// the file reached the main database.
		update(add, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES ('6f1c2a3e52b44c1d9e2f0a1b2c3d4e06', 'Сидоров', 'Олег', 'Петрович', DATE '1975-05-06')");
		update(add, "INSERT INTO T_316 (IDUNION, NUMPP, IDPERSONA, NUMOKR, NAMEOKR) SELECT IDUNION, 2, '6f1c2a3e52b44c1d9e2f0a1b2c3d4e06', 3, 'Дзержинский' FROM T_UNION");
		add.commit();
		answer("Отмена");
		assertFalse(load(add));
		waitAnswered();
		assertTrue(clMergeDataToMainDB.bCancel);
		assertEquals("завод", value(MESTORAB));
		assertEquals("1", value("SELECT COUNT(*) FROM PERSONA WHERE FAM IN ('Петров', 'Сидоров')"));
	}
}
