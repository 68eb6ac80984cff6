/*
 * Builds machine-readable reports in frViewOtchetMach and reads the .docx files written to the
 * chosen folder. family() adds a spouse and a son with incomes, an income for the candidate and a
 * trusted person. open() shows the report window with a list of category ciphers. Before the "ОК"
 * press, the answers are queued and a folder choice is started, because the press opens a modal
 * folder chooser. The first message then holds the success or failure text.
 */
package dorleRo;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Машиночитаемые формы (Сведения -> Машиночитаемые формы): по объединению для организующей комиссии
 * и по кандидату одномандатного округа для окружной, со сведениями о доходах кандидата, супруги и сына.
 */
public class MachineFormsJobTest extends KdTestBase {

	private static final String U1 = "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e01"; // избирательное объединение (выборы 1)
	private static final String U2 = "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e03"; // кандидат на должность (выборы 2)

	/** кандидат, супруга и сын с доходами, доверенное лицо кандидата */
	private static void family(String sIdUnion, String sIdPersona) throws Exception {
		// ro[0] is null, so the first T_DI row belongs to the candidate; rows 2 and 3 belong to
		// the spouse and the son.
		String[] ro = { null, "00000000-0000-0000-0000-0000000000a1", "00000000-0000-0000-0000-0000000000a2" };
		update(db, "INSERT INTO PERSONA_RO (IDPERSONARO, IDPERSONA, VIDRO, FAM, IMIA, OTCH) VALUES (?, ?, 'супруга', 'Белова', 'Ольга', 'Игоревна'), (?, ?, 'сын', 'Белов', 'Максим', 'Андреевич')",
				ro[1], sIdPersona, ro[2], sIdPersona);
		// Incomes in person order: the candidate 1234567.80, the spouse 250000 and the son 1500.
		String[] sum = { "1234567.80", "250000", "1500" };
		for (int i = 0; i < 3; i++) {
			update(db, "INSERT INTO T_DI (IDDI, IDUNION, IDPERSONA, IDPERSONARO) VALUES (?, ?, ?, ?)", i + 1, sIdUnion, sIdPersona, ro[i]);
			update(db, "INSERT INTO T_DI_331 (ID, IDDI, NUMPP, YEARSUMINC, SUMINCVID, SOURSINC, PRYURINC) VALUES (?, ?, 1, '2025', ?, 'ООО Пример', '1')", i + 1, i + 1, new BigDecimal(sum[i]));
		}
		// Trusted person of the candidate, filed under cipher 145.
		update(db, "INSERT INTO T_DOVERUPOL (IDUNION, NUMPP, SHIFR, IDPERSONA, FAM, IMIA, OTCH, NUMDOVERUPOL) VALUES (?, 1, '145', ?, 'Орлов', 'Пётр', 'Ильич', 1)", sIdUnion, sIdPersona);
		db.commit();
	}

	/** окно машиночитаемых форм, как его открывает главное окно */
	private static frViewOtchetMach open(final String sIdUnion, final String... sMasShifrs) throws Exception {
		final frViewOtchetMach[] fr = new frViewOtchetMach[1];
		edt(new Runnable() {
			public void run() {
				fr[0] = new frViewOtchetMach(db, sMasShifrs, sIdUnion, app.getPath());
				// Closing the window disposes it.
				fr[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				fr[0].setVisible(true);
			}
		});
		return fr[0];
	}

	/** нажать кнопку, не дожидаясь (за ней - модальный выбор каталога) */
	private static void later(final AbstractButton b) {
		// click() waits for the press to finish, and here that wait would last until the modal
		// folder chooser closes; invokeLater lets the test go on to start choose().
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	/** выбрать в диалоге выбора новый каталог папки программы */
	private static File folder(String sName) {
		// Creates the folder and starts the thread that picks it in the next folder chooser.
		File dir = new File(app, sName);
		dir.mkdirs();
		choose(dir);
		return dir;
	}

	@Test
	public void unionForms() throws Exception {
		newApp(true);
		update(db, "UPDATE VBRS SET UROVPROVED = 1 WHERE IDVBR = 2"); // федеральный уровень - форма 1016
		family(U2, "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e02");
		frViewOtchetMach fr = open(U2, "145", "331", "");
		answer("OK");
		later(button(fr, "ОК"));
		File out = folder("out");
		waitAnswered();
		assertTrue(messages.toString(), messages.get(0).contains("Отчеты успешно созданы"));
		String sDI = docx(new File(out, "Соколов Андрей Викторович - Доходы и имущество.docx"));
		// The candidate's 1234567.80 is printed as "1 234 567,80 руб.", and each relative is named
		// with the relation in brackets.
		assertTrue(sDI, sDI.contains("Доходы за 2025 годы") && sDI.contains("Белова Ольга Игоревна (супруга)")
				&& sDI.contains("Белов Максим Андреевич (сын)") && sDI.contains("1 234 567,80 руб."));
		// The trusted person's surname 'Орлов' appears in capitals in the form.
		assertTrue(docx(new File(out, "Доверенные лица кандидата (машиночитаемая форма).docx")).contains("ОРЛОВ"));
	}

	@Test
	public void districtCandidateForms() throws Exception {
		newApp(true);
		String sIdPersona = "00000000-0000-0000-0000-0000000000c1";
		update(db, "INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) VALUES (?, 'Белов', 'Андрей', 'Сергеевич', DATE '1975-01-02')", sIdPersona);
		// The candidate stands in district 2 of union U1.
		update(db, "INSERT INTO T_316 (IDUNION, NUMPP, IDPERSONA, NUMOKR) VALUES (?, 1, ?, 2)", U1, sIdPersona);
		family(U1, sIdPersona);
		final frViewOtchetMach fr = open(U1, "148", "316", "145", "331", "");
		click(fr, "Для представления в окружную комиссию");
		// "OK" closes the success message and "Нет" answers the second dialog.
		answer("OK", "Нет");
		later(button(fr, "ОК"));
		frGetInitCand cand = waitWindow(frGetInitCand.class);
		// The candidate picker's OK also leads to the folder chooser, so it is pressed without
		// waiting.
		later(cand.btnOK);
		File out = folder("okr");
		waitAnswered();
		assertTrue(messages.toString(), messages.get(0).contains("Отчеты успешно созданы"));
		String sDI = docx(new File(out, "Белов Андрей Сергеевич - Доходы и имущество.docx"));
		assertTrue(sDI, sDI.contains("Белова Ольга Игоревна (супруга)") && sDI.contains("Белов Максим Андреевич (сын)")
				&& sDI.contains("250 000,00 руб.") && !sDI.contains("Доходы за 2025 годы"));
		assertTrue(docx(new File(out, "Доверенные лица кандидата (машиночитаемая форма).docx")).contains("ОРЛОВ"));
		// The single-district list form is not created in this mode.
		assertTrue(!new File(out, "Список кандидатов по единому избирательному округу (машиночитаемая форма).docx").exists());
	}

	@Test
	public void propertyWithoutIncomeReported() throws Exception {
		newApp(true);
		update(db, "INSERT INTO T_DI (IDDI, IDUNION, IDPERSONA) VALUES (1, ?, '6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e02')", U2);
		update(db, "INSERT INTO T_DI_332 (ID, IDDI, NUMPP, SHIFRREALTY, VIDNEDV, NEKONFADR, PRFZ67) VALUES (1, 1, 1, '332', 'квартира', 'г. Тверь, ул. Садовая', '1')");
		db.commit();
		frViewOtchetMach fr = open(U2, "332", ""); // только имущество, без доходов (331)
		answer("OK");
		later(button(fr, "ОК"));
		File out = folder("out");
		waitAnswered();
		assertTrue(messages.toString(), messages.get(0).contains("Отчеты успешно созданы"));
		File di = new File(out, "Соколов Андрей Викторович - Доходы и имущество.docx");
		// The property form is written even though no income category was selected.
		assertTrue(di.getPath(), di.exists() && docx(di).contains("г. Тверь, ул. Садовая"));
	}

	@Test
	public void reportWithoutTemplateRefused() throws Exception {
		newApp(true);
		// Without the REPORT_DESCR row for code 1001, building that report must fail.
		update(db, "DELETE FROM REPORT_DESCR WHERE RPTCODE = '1001'");
		db.commit();
		frViewOtchetMach fr = open(U1, "148", "");
		answer("OK", "OK");
		later(button(fr, "ОК"));
		// A folder is chosen even though it stays empty, because building starts only after the
		// choice.
		folder("out");
		waitAnswered();
		// The first dialog names the missing report code and the second one reports the failure.
		assertTrue(messages.toString(), messages.get(0).contains("Шифр отчета=1001") && messages.get(1).contains("Ошибка при создании отчетов"));
	}
}
