package dorleRo;

import static org.junit.Assert.*;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import zaldara.frGetIZO;

/** Избирательное объединение участника (pnl_UnionEx) выбирается из реестра IZBIROBJ (frGetIZO) и сохраняется в T_UNION. */
public class UnionAssociationJobTest extends KdTestBase {

	private static final String UNION = "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e01";

	@Test
	public void associationChosenFromRegister() throws Exception {
		newApp(true);
		click(show(() -> new pnl_UnionEx(db, imageDb(), UNION, "sa")), "Выбрать");
		frGetIZO f = waitWindow(frGetIZO.class);
		final JTable table = find(f.getContentPane(), JTable.class, 0);
		// реестр: федеральные объединения и объединения субъекта выборов (52)
		assertEquals(3, table.getRowCount());

		// без выбранной строки объединение не выбирается
		answer("OK");
		click(f, "Выбрать");
		waitAnswered();
		assertTrue(messages.get(0).startsWith("Выберите избирательное объединение"));

		edt(() -> {
			find(f.getContentPane(), JTextField.class, 0).setText("союз");
			// Row 0 is taken after the filter text is set.
			table.setRowSelectionInterval(0, 0);
		});
		click(f, "Выбрать");
		// edt waits for this empty task, so everything the click queued before it has run.
		edt(() -> {});		// после обработки закрытия окна выбора
		assertEquals("Нижегородское региональное отделение Политической партии \"Союз труда\"", value("SELECT NAMEIZBIROBJ FROM T_UNION WHERE IDUNION = ?", UNION));
	}

	@Test
	public void prCountTakesNoLetters() throws Exception {
		newApp(true);
		pnl_UnionEx u = show(() -> new pnl_UnionEx(db, imageDb(), UNION, "sa"));
		final JFormattedTextField countPR = find(u, JFormattedTextField.class, 1);		// число кандидатов по списку (за датой решения)
		// буквы в поле не вводятся, карточка сохраняется
		edt(() -> countPR.setText("abc"));
		// Answers are used in order, so messages.get(1) is the saved message.
		answer("Да", "OK");		// сохранить, несмотря на незаполненные сведения
		click(u, "Сохранить");
		waitAnswered();
		assertTrue(messages.toString(), messages.get(1).startsWith("Сведения сохранены"));
		// Letters are not accepted, so COUNTCANDPR stays NULL.
		assertNull(value("SELECT COUNTCANDPR FROM T_UNION WHERE IDUNION = ?", UNION));
	}
}
