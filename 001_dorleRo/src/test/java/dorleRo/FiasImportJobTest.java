package dorleRo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import kdFuncLbr.DBfunctions;

/** Загрузка ФИАС: пара XML-файлов (сокращения и адресные объекты) конвертируется в fias.h2.db под окном frWaitControl. */
public class FiasImportJobTest extends KdTestBase {

	private static File xml(String sName, String sBody) throws Exception {
		File f = new File(app, sName);
		FileUtils.writeStringToFile(f, "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sBody, StandardCharsets.UTF_8);
		return f;
	}

	private static boolean convert(final File fAddrObj, final File fSocrBase) throws Exception {
		final boolean[] b = new boolean[1];
		edt(new Runnable() {
			public void run() { b[0] = new clFiasXmlSax().clFiasXmlSax(db, fAddrObj, fSocrBase); }
		});
		return b[0];
	}

	@Test
	public void fiasXmlBecomesAddressBase() throws Exception {
		newApp(false);
		File fSocr = xml("AS_SOCRBASE_1.XML", "<AddressObjectTypes><AddressObjectType LEVEL=\"1\" SCNAME=\"обл\" SOCRNAME=\"Область\" KOD_T_ST=\"105\"/></AddressObjectTypes>");
		File fAddr = xml("AS_ADDROBJ_1.XML", "<AddressObjects>"
				+ "<Object AOID=\"2\" AOGUID=\"11723327-1c20-42fe-8dfa-402638d9b396\" OFFNAME=\"Калининская\" SHORTNAME=\"обл\" AOLEVEL=\"1\" REGIONCODE=\"69\" ACTSTATUS=\"0\" LIVESTATUS=\"0\"/>"
				+ "<Object AOID=\"1\" AOGUID=\"61723327-1c20-42fe-8dfa-402638d9b396\" OFFNAME=\"Тверская\" SHORTNAME=\"обл\" AOLEVEL=\"1\" REGIONCODE=\"69\" ACTSTATUS=\"1\" LIVESTATUS=\"1\"/>"
				+ "</AddressObjects>");
		File fFias = new File(app, "fias.h2.db");

		// отказ от долгого конвертирования: база ФИАС не создаётся
		answer("Нет");
		assertFalse(convert(fAddr, fSocr));
		assertFalse(fFias.exists());

		// конвертирование идёт в потоке окна ожидания и заканчивается сообщением
		answer("Да", "OK");
		assertTrue(convert(fAddr, fSocr));
		waitAnswered();
		assertTrue(messages.toString(), messages.get(messages.size() - 1).contains("сконвертирована"));

		// в базе только действующий объект (последний - один раз), с полным наименованием типа из справочника сокращений
		Connection fias = new DBfunctions().GetH2Connection("sa", "", new File(app, "fias").getPath());
		assertEquals("1", value(fias, "SELECT COUNT(*) FROM ATDFIAS"));
		assertEquals("Тверская Область 69", value(fias, "SELECT ATDNAME||' '||FULLNAMETYPEATD||' '||SUBJCODE FROM ATDFIAS"));
		fias.close();
	}
}
