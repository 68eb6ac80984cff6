/*
 * Tests program startup through KDstart.main in a new folder. The first run must take the mode
 * from kdl.ini and the party registry from u/upd. It must delete both files and create an empty
 * image database. The second run comes after a participant is added and an update that cannot be
 * inserted. The registry must be unchanged, the update file kept, and the participant listed in
 * the main window. start returns the list dialog once it is shown.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import javax.swing.JTable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import kdFuncLbr.DBfunctions;

/** Запуск программы: KDstart в новой папке программы, как её запускает пользователь. */
public class StartJobTest extends KdTestBase {

	private static dlgKDList start() throws Exception {
		KDstart.main(new String[0]);
		return waitWindow(dlgKDList.class);
	}

	/** файл обновления реестра объединений u/upd.h2.db с данными строками IZBIROBJ */
	private static void upd(String sValues) throws Exception {
		// The path has no extension, so the database appears on disk as upd.h2.db, which the test
		// checks for.
		Connection upd = new DBfunctions().GetH2Connection("sa", "", app.getPath() + File.separator + "u" + File.separator + "upd");
		update(upd, "CREATE TABLE IZBIROBJ (IDIZBOBJ INT, NUMREGOO VARCHAR, NAMEIZBIROBJ VARCHAR, SOKRNAME VARCHAR, URDEIST VARCHAR, "
				+ "VIDOO VARCHAR, SUBJCOD VARCHAR, NUMREGUP VARCHAR, DATE_ADD TIMESTAMP, USER_ADD VARCHAR, PRIM VARCHAR)");
		// sValues is joined into the SQL text as is, so callers pass ready tuples.
		update(upd, "INSERT INTO IZBIROBJ (IDIZBOBJ, NUMREGOO, NAMEIZBIROBJ) VALUES " + sValues);
		upd.commit();
		upd.close();
	}

	@Test
	public void startCreatesDatabasesTakesIniAndUpdateAndListsParticipant() throws Exception {
		newFolder();
		// The content "2" is expected to end up as DISTRMODE.
		FileUtils.writeStringToFile(new File(app, "kdl.ini"), "2", "UTF-8");
		upd("(7, '77', 'Партия любителей шахмат')");

		dlgKDList w = start();
		// The test opens KDLg itself, only after startup has created it.
		db = new DBfunctions().GetH2Connection("sa", "", app.getPath() + File.separator + "KDLg");
		assertEquals("2", value("SELECT DISTRMODE FROM KD_CONFIG"));
		assertEquals("Партия любителей шахмат", value("SELECT NAMEIZBIROBJ FROM IZBIROBJ WHERE IDIZBOBJ = 7 AND NUMREGOO = '77'"));
		assertFalse(new File(app, "kdl.ini").exists());
		assertFalse(new File(app, "u" + File.separator + "upd.h2.db").exists());
		Connection img = imageDb();
		assertEquals("0", value(img, "SELECT COUNT(*) FROM ATTACH_IMAGE"));
		img.close();

		// участник, внесённый в БД, есть в списке главного окна при следующем запуске
		update(db, "INSERT INTO VBRS (IDVBR, NAMEVIB, VIDVIBREF, UROVPROVED) VALUES (901, 'Выборы главы поселка', 1, 3)");
		update(db, "INSERT INTO VBRSDEFOULT (IDVBR, VRN) VALUES (901, '9010')");
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES ('8f3d2c1e-0000-4000-8000-000000000001', 'Жуков', 'Илья', 'Петрович', DATE '1970-02-01')");
		update(db, "INSERT INTO T_UNION (IDUNION, IDVBR, IDPERSONA) VALUES ('U901', 901, '8f3d2c1e-0000-4000-8000-000000000001')");
		db.commit();
		// The first window is closed so the second start opens its own list.
		w.dispose();
		// обновление, строка которого не вставляется (повтор кода), не трогает реестр и остаётся для следующего запуска
		upd("(8, '88', 'Партия 8'), (8, '88', 'Партия 8')");
		w = start();
		// Only the first party is present, so no row of code 8 was added.
		assertEquals("Партия любителей шахмат", value("SELECT GROUP_CONCAT(NAMEIZBIROBJ) FROM IZBIROBJ"));
		assertTrue(new File(app, "u" + File.separator + "upd.h2.db").exists());
		JTable table = find(w, JTable.class, 0);
		assertEquals(1, table.getRowCount());
		// Column 1 starts with the full name and a dd.MM.yyyy birth date, so 1970-02-01 is shown
		// as 01.02.1970.
		assertTrue(table.getValueAt(0, 1).toString().startsWith("Жуков Илья Петрович, 01.02.1970"));
	}
}
