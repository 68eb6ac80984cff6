package dorleRo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.Timeout;

import kdFuncLbr.DBfunctions;

/**
 * Основа тестов: новая папка программы (файлы рядом с jar, БД KDLg со схемой и данными
 * избирательной комиссии из stubs/commission.sql, БД образов kdli) и ответы на диалоги программы,
 * как их дал бы пользователь.
 */
public abstract class KdTestBase {

	/** корень проекта (каталог запуска тестов) */
	protected static final String ROOT = System.getProperty("kdl.root", System.getProperty("user.dir"));
	protected static final String DIST = System.getProperty("kdl.dist", ROOT + "/001_dorleRo/dist");

	/** папка программы текущего теста и соединение с её KDLg (autocommit выключен) */
	protected static File app;
	protected static Connection db;

	/** тексты диалогов, на которые ответил тест, по порядку */
	protected static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private static final ConcurrentLinkedQueue<String> answers = new ConcurrentLinkedQueue<String>();
	private static Thread watcher;

	@Rule
	public Timeout timeout = Timeout.seconds(180);

	/** новая пустая папка программы с файлами из dist; user.dir указывает на неё (так программа находит свою папку) */
	protected static File newFolder() throws Exception {
		System.setProperty("kdl.root", ROOT);
		app = Files.createTempDirectory("kdl").toFile();
		FileUtils.copyDirectory(new File(DIST), app);
		System.setProperty("user.dir", app.getPath());
		return app;
	}

	/** новая папка программы с БД KDLg (схема и, если нужно, кампании заглушки комиссии) и kdli */
	protected static Connection newApp(boolean bCampaigns) throws Exception {
		newFolder();
		DBfunctions DBfunctions = new DBfunctions();
		Connection img = DBfunctions.GetH2Connection("sa", "", app.getPath() + File.separator + "kdli");
		update(img, "CREATE TABLE PUBLIC.ATTACH_IMAGE (IDATTACH UUID PRIMARY KEY NOT NULL, IMAGEDOC BLOB NOT NULL, FILENAME VARCHAR NOT NULL, FILEEXT VARCHAR NOT NULL)");
		img.commit();
		img.close();
		db = DBfunctions.GetH2Connection("sa", "", app.getPath() + File.separator + "KDLg");
		update(db, "RUNSCRIPT FROM '" + new File(app, "KDLg.sql").getPath().replace("'", "''") + "' CHARSET 'UTF-8'");
		if (bCampaigns)
			update(db, "RUNSCRIPT FROM '" + new File(ROOT, "stubs/commission.sql").getPath().replace("'", "''") + "' CHARSET 'UTF-8'");
		db.commit();
		return db;
	}

	/** новая папка программы (без кампаний заглушки) с выборами 1 по спискам и объединением U1 */
	protected static void partyList() throws Exception {
		newApp(false);
		update(db, "INSERT INTO VBRS (IDVBR, NAMEVIB, VIDVIBREF, UROVPROVED, YEARDISVED) VALUES (1, 'Выборы депутатов', 2, 2, '2025')");
		update(db, "INSERT INTO T_UNION (IDUNION, IDVBR, NAMEIZBIROBJ) VALUES ('U1', 1, 'Партия')");
		db.commit();
	}

	/** соединение с БД kdli папки программы */
	protected static Connection imageDb() {
		return new DBfunctions().GetH2Connection("sa", "", app.getPath() + File.separator + "kdli");
	}

	protected static int update(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
		int n = st.executeUpdate();
		st.close();
		return n;
	}

	/** первое значение первой строки запроса к KDLg (null, если строк нет) */
	protected static String value(String sql, Object... args) throws SQLException {
		return value(db, sql, args);
	}

	protected static String value(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
		ResultSet rs = st.executeQuery();
		String s = rs.next() ? rs.getString(1) : null;
		st.close();
		return s;
	}

	protected static int count(String sql, Object... args) throws SQLException {
		return Integer.parseInt(value("SELECT COUNT(*) FROM (" + sql + ")", args));
	}

	/**
	 * Ответить на следующий модальный диалог кнопкой с этим текстом (ответы берутся по порядку).
	 * Текст диалога попадает в messages.
	 */
	protected static synchronized void answer(String... buttonTexts) {
		Collections.addAll(answers, buttonTexts);
		if (watcher != null) return;
		watcher = new Thread(new Runnable() {
			public void run() {
				while (true) {
					final String sText = answers.peek();
					if (sText != null) for (Window w : Window.getWindows()) {
						if (!(w instanceof JDialog) || !w.isShowing() || !((JDialog) w).isModal()) continue;
						final AbstractButton b = button(w, sText);
						if (b == null) continue;
						messages.add(text(w));
						answers.poll();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() { b.doClick(); }
						});
						// тот же диалог не получает следующий ответ, пока не закрылся после нажатия
						for (int i = 0; i < 40 && w.isShowing(); i++)
							try { Thread.sleep(50); } catch (InterruptedException e) { return; }
						break;
					}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	/** ждать, пока на все заданные ответы нажаты кнопки */
	protected static void waitAnswered() throws InterruptedException {
		for (int i = 0; i < 300 && !answers.isEmpty(); i++) Thread.sleep(100);
		if (!answers.isEmpty()) throw new AssertionError("не появился диалог с кнопкой " + answers.peek() + "; диалоги: " + messages);
		Thread.sleep(300);
	}

	/** все надписи и тексты окна через перевод строки */
	protected static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component x : c.getComponents()) {
			if (x instanceof JLabel && ((JLabel) x).getText() != null) sb.append(((JLabel) x).getText()).append('\n');
			else if (x instanceof JTextComponent) sb.append(((JTextComponent) x).getText()).append('\n');
			if (x instanceof Container) sb.append(text((Container) x));
		}
		return sb.toString();
	}

	/** кнопка (или пункт меню) с этим текстом внутри контейнера, или null */
	protected static AbstractButton button(Container c, String sText) {
		for (Component x : c.getComponents()) {
			if (x instanceof AbstractButton && sText.equals(((AbstractButton) x).getText())) return (AbstractButton) x;
			if (x instanceof Container) {
				AbstractButton b = button((Container) x, sText);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** нажать кнопку с этим текстом в потоке Swing; модальный диалог ответит watcher (answer) */
	protected static void click(Container c, String sText) throws Exception {
		final AbstractButton b = button(c, sText);
		if (b == null) throw new AssertionError("нет кнопки " + sText);
		edt(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	/** n-й (с нуля) компонент класса cls внутри контейнера, обход в глубину */
	protected static <T extends Component> T find(Container c, Class<T> cls, int n) {
		List<T> list = new ArrayList<T>();
		collect(c, cls, list);
		return n < list.size() ? list.get(n) : null;
	}

	protected static <T extends Component> void collect(Container c, Class<T> cls, List<T> list) {
		for (Component x : c.getComponents()) {
			if (cls.isInstance(x)) list.add(cls.cast(x));
			if (x instanceof Container) collect((Container) x, cls, list);
		}
	}

	/** панель, созданная в потоке Swing, в показанном окне */
	protected static <T extends Component> T show(final Callable<T> panel) throws Exception {
		final List<T> c = new ArrayList<T>();
		edt(new Runnable() {
			public void run() {
				try { c.add(panel.call()); } catch (Exception e) { throw new RuntimeException(e); }
				JFrame f = new JFrame();
				f.add(c.get(0));
				f.pack();
				f.setVisible(true);
			}
		});
		return c.get(0);
	}

	/** в следующем окне выбора файла выбрать этот файл (каталог), как пользователь */
	protected static void choose(final File f) {
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < 300; i++) {
					for (Window w : Window.getWindows()) {
						final JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, 0) : null;
						if (fc == null) continue;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() { fc.setSelectedFile(f); fc.approveSelection(); }
						});
						return;
					}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			}
		}).start();
	}

	/** ждать, пока окно закроется */
	protected static void waitClosed(Window w) throws Exception {
		for (int i = 0; i < 100 && w.isDisplayable(); i++) Thread.sleep(100);
		if (w.isDisplayable()) throw new AssertionError("окно не закрылось; диалоги: " + messages);
		edt(new Runnable() {
			public void run() {}
		});
	}

	/** текст документа .docx */
	protected static String docx(File f) throws Exception {
		try (FileInputStream in = new FileInputStream(f)) {
			return new XWPFWordExtractor(new XWPFDocument(in)).getText();
		}
	}

	/** показанное окно класса cls (ждёт до 30 с) */
	protected static <T extends Window> T waitWindow(Class<T> cls) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing()) return cls.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("не открылось окно " + cls.getSimpleName());
	}

	/** выполнить в потоке Swing и дождаться */
	protected static void edt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeAndWait(r);
	}

	@After
	public void closeApp() throws Exception {
		answers.clear();
		messages.clear();
		edt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) w.dispose();
			}
		});
		if (db != null && !db.isClosed()) db.close();
		db = null;
	}
}
