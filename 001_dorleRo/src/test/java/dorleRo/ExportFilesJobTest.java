/*
 * Exports category 331 for union U1 to a text file and checks one line against the record it came
 * from. Fields are separated by '#', dates are written as dd.MM.yyyy, the amount loses its
 * trailing zero, and a line break inside the note is removed.
 */
package dorleRo;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Экспорт файлов (clExportFiles): строка файла категории несет значения записи */
public class ExportFilesJobTest extends KdTestBase {

	@Test
	public void exportLineCarriesRecordValues() throws Exception {
		partyList();
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES ('1b4e28ba-2fa1-11d2-883f-0016d3cca427', 'ИВАНОВ', 'ИВАН', 'ИВАНОВИЧ', DATE '1970-02-01')");
		// The person needs a T_148 row in U1 to be part of the export.
		update(db, "INSERT INTO T_148 (ID, IDUNION, IDPERSONA, NUMRG, NUMCANDRG) VALUES (1, 'U1', '1b4e28ba-2fa1-11d2-883f-0016d3cca427', 0, 1)");
		update(db, "INSERT INTO T_DI (IDDI, IDUNION, IDPERSONA) VALUES (1, 'U1', '1b4e28ba-2fa1-11d2-883f-0016d3cca427')");
		update(db, "INSERT INTO T_DI_331 (ID, IDDI, NUMPP, SUMINCVID, VIDINC, SOURSINC, PRYURINC, PRIM) "
				+ "VALUES (1, 1, 1, 150000.50, 'доход по основному месту работы', 'ООО Ромашка', '1', 'строка 1\nстрока 2')");
		db.commit();
		File out = new File(app, "out");
		// Only the first entry of the cipher array is set, so only 331.txt is expected.
		// "NOPROGRESSBAR" is passed as the last argument.
		new clExportFiles().clExportFiles(db, imageDb(), new String[] { "331", "", "", "", "" }, "U1", "", out.getPath(), "NOPROGRESSBAR");

		String s = FileUtils.readFileToString(new File(out, "txt/331.txt"), "UTF-8");
		// 1970-02-01 is written as 01.02.1970 and 150000.50 as 150000.5. The note becomes "строка
		// 1строка 2", so the whole file holds a single line.
		assertTrue(s, s.startsWith("ИВАНОВ#ИВАН#ИВАНОВИЧ#01.02.1970#")
				&& s.contains("#150000.5#1#0#ООО Ромашка#доход по основному месту работы#")
				&& s.trim().endsWith("#строка 1строка 2") && s.trim().split("\n").length == 1);
	}
}
