package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.Test;

/** Контроль сведений (frListOutErrors): записи читаются из БД (GetMas_148) и проверяются ControlShifrFields по требованиям выборов */
public class CheckRecordsJobTest extends KdTestBase {

	static final String P = "1b4e28ba-2fa1-11d2-883f-0016d3cca427";

	/** объединение U1 выборов 901 (по спискам), кандидат ИВАНОВ ИВАН ИВАНОВИЧ 01.02.1970 в T_148 (ID 1) */
	static void candidate() throws Exception {
		newApp(false);
		update(db, "INSERT INTO VBRS (IDVBR, NAMEVIB, VIDVIBREF, YEARDISVED) VALUES (901, 'Выборы', 2, '2025')");
		update(db, "INSERT INTO T_UNION (IDUNION, IDVBR, NAMEIZBIROBJ) VALUES ('U1', 901, 'Партия')");
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES (?, 'ИВАНОВ', 'ИВАН', 'ИВАНОВИЧ', DATE '1970-02-01')", P);
		update(db, "INSERT INTO T_148 (ID, IDUNION, IDPERSONA, NUMRG, NUMCANDRG, IDSTATE, SUBJCODE) VALUES (1, 'U1', ?, 0, 1, '643', '77')", P);
	}

	/** тексты ошибок отчета об ошибках по категории 148 */
	private String errors() throws Exception {
		db.commit();
		final frListOutErrors[] f = new frListOutErrors[1];
		edt(() -> f[0] = new frListOutErrors(db, null, new String[] { "148", "" }, "U1"));
		JTable t = find(f[0].getContentPane(), JTable.class, 0);
		String s = "";
		for (int i = 0; i < t.getRowCount(); i++) s += t.getModel().getValueAt(i, 3) + "\n";
		return s;
	}

	@Test
	public void missingRequiredFieldsReportedFilledRecordPasses() throws Exception {
		candidate();
		// на этих выборах документ, удостоверяющий личность, обязателен
		update(db, "INSERT INTO INFOBJECT_RESTRICTIONS (IDVBR, SHIFROBJ, IDRESTRICT, PRNOTNULL, PRDISABLE) VALUES (901, '148', 1, '1', '0')");
		String s = errors();
		assertTrue(s, s.contains("«Адрес места жительства» не заполнено") && s.contains("«Вид документа, удостоверяющего личность» не заполнено"));

		update(db, "UPDATE T_148 SET NEKONFADR = 'г. Москва', VIDDOC = 'Паспорт гражданина Российской Федерации', SERDOC = '4500', NUMDOC = '123456'");
		assertEquals("", errors());
	}

	@Test
	public void seriesNotMatchingDocumentMaskReported() throws Exception {
		candidate();
		update(db, "UPDATE T_148 SET NEKONFADR = 'г. Москва', VIDDOC = 'Паспорт гражданина Российской Федерации', SERDOC = '45А0', NUMDOC = '000000'");
		String s = errors();
		assertTrue(s, s.contains("Серия документа, удостоверяющего личность не соответствует требуемому формату '9999'")
				&& s.contains("не может принимать значение '000000'"));
	}
}
