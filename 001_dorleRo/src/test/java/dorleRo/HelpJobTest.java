/*
 * Checks that help opens at the right page: from a form's "Помощь" button, and from the main
 * window's help menu. shownPage() polls every showing window for a help viewer until it has a
 * current page, then returns that page's id and URL.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.help.JHelp;
import javax.swing.JMenu;

import org.junit.Test;

/**
 * Справка (Help/brisatra/BrisaTra.hs в папке программы): кнопка «Помощь» формы открывает ее страницу,
 * меню «Помощь» главного окна - первую страницу.
 */
public class HelpJobTest extends KdTestBase {

	/** идентификатор и адрес страницы в показанном окне справки */
	private static String shownPage() throws InterruptedException {
		// Polls up to 300 times at 100 ms, which is 30 s.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				JHelp h = w.isShowing() ? find(w, JHelp.class, 0) : null;
				// A null current ID means no page has loaded yet, so polling goes on.
				if (h != null && h.getModel().getCurrentID() != null)
					return h.getModel().getCurrentID().id + " " + h.getModel().getCurrentURL();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("не открылось окно справки");
	}

	@Test
	public void formHelpButtonOpensItsPage() throws Exception {
		newApp(true);
		// The panel is shown in its own frame, then its "Помощь" button is pressed.
		click(show(() -> new pnl_RG(db, imageDb(), "6f1c2a3e-52b4-4c1d-9e2f-0a1b2c3d4e01", "test")), "Помощь");
		String s = shownPage();
		// The form's page id is shifr_16, and its URL points into the Help/brisatra folder of the
		// program folder.
		assertTrue(s, s.startsWith("shifr_16 ") && s.endsWith("/Help/brisatra/shifr_16.html"));
	}

	@Test
	public void helpMenuOpensFirstPage() throws Exception {
		newApp(true);
		final dlgKDList[] main = new dlgKDList[1];
		edt(new Runnable() {
			public void run() {
				main[0] = new dlgKDList(app.getPath(), db);
				main[0].setVisible(true);
			}
		});
		// The last menu of the main window's menu bar must be the help menu.
		JMenu help = main[0].getJMenuBar().getMenu(main[0].getJMenuBar().getMenuCount() - 1);
		assertEquals("Помощь", help.getText());
		// The menu item lives in the menu's popup, so it is searched for there.
		click(help.getPopupMenu(), "Справка");
		assertTrue(shownPage().startsWith("start "));
	}
}
