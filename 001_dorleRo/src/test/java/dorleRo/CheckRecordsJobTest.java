/*
 * Checks that the error report for category 148 lists empty or malformed fields and becomes empty
 * once the record is valid.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.Test;

/** Контроль сведений (frListOutErrors): записи читаются из БД (GetMas_148) и проверяются ControlShifrFields по требованиям выборов */
public class CheckRecordsJobTest extends KdTestBase {

	/** тексты ошибок отчета об ошибках по категории 148 */
	private String errors() throws Exception {
		// Commits pending updates, builds the list on the event thread and joins column 3, the
		// error text, one line per row; a record without errors gives an empty string.
		db.commit();
		final frListOutErrors[] f = new frListOutErrors[1];
		edt(() -> f[0] = new frListOutErrors(db, null, new String[] { "148", "" }, "U1"));
		JTable t = find(f[0].getContentPane(), JTable.class, 0);
		String s = "";
		for (int i = 0; i < t.getRowCount(); i++) s += t.getModel().getValueAt(i, 3) + "\n";
		return s;
	}

	@Test
	public void missingOrMalformedFieldsReportedFilledRecordPasses() throws Exception {
		partyList();
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES ('1b4e28ba-2fa1-11d2-883f-0016d3cca427', 'ИВАНОВ', 'ИВАН', 'ИВАНОВИЧ', DATE '1970-02-01')");
		update(db, "INSERT INTO T_148 (ID, IDUNION, IDPERSONA, NUMRG, NUMCANDRG, IDSTATE, SUBJCODE) VALUES (1, 'U1', '1b4e28ba-2fa1-11d2-883f-0016d3cca427', 0, 1, '643', '77')");
		// на этих выборах документ, удостоверяющий личность, обязателен
		update(db, "INSERT INTO INFOBJECT_RESTRICTIONS (IDVBR, SHIFROBJ, IDRESTRICT, PRNOTNULL, PRDISABLE) VALUES (1, '148', 1, '1', '0')");
		String s = errors();
		// Besides the now-required document type, the missing address is reported.
		assertTrue(s, s.contains("«Адрес места жительства» не заполнено") && s.contains("«Вид документа, удостоверяющего личность» не заполнено"));

		// серия не по маске паспорта, запрещённый номер
		update(db, "UPDATE T_148 SET NEKONFADR = 'г. Москва', VIDDOC = 'Паспорт гражданина Российской Федерации', SERDOC = '45А0', NUMDOC = '000000'");
		s = errors();
		assertTrue(s, s.contains("Серия документа, удостоверяющего личность не соответствует требуемому формату '9999'")
				&& s.contains("не может принимать значение '000000'"));

		// A four-digit series and a number other than '000000' clear the remaining errors.
		update(db, "UPDATE T_148 SET SERDOC = '4500', NUMDOC = '123456'");
		assertEquals("", errors());
	}
}
