/*
 * Shared services for the program: an application log written to both stderr and a file in the
 * program directory, checks against the database schema, export files named after a code (shifr),
 * and copying of stored images and declaration rows between databases. Most methods catch their
 * own exceptions, report them through WriteLog with a KDL_SRV code and return a fallback (false,
 * null or nothing), so callers learn of failure only from that return value. CopyFromOtherDB
 * drives CopyRows, which uses GetColumns to insert only the columns both databases share.
 */
package kdFuncLbr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pelneNia.fnc;

/* Общие служебные функции программы: журнал, каталоги, файлы выгрузки, копирование сведений */
public class kdService {

	private static final String sNameLogFile = "kdl.log";		// журнал программы в каталоге программы
	private static final String sCatalogSaveTxt = "txt";		// подкаталог файлов выгрузки
	private static final String sCharsetExport = "UTF-8";		// кодировка файлов выгрузки

	/**
	 * Code-to-name lookup filled once in the static block and only read afterwards;
	 * GetNameFromShifr returns the code itself for any key that is absent here.
	 */
	private static final HashMap<String, String> mapNameShifr = new HashMap<String, String>();
	static {
		mapNameShifr.put("16", "Состав региональной группы");
		mapNameShifr.put("17", "Уполномоченный представитель избирательного объединения");
		mapNameShifr.put("29", "Доверенное лицо кандидата мажоритарного округа");
		mapNameShifr.put("137", "Кандидат на должность");
		mapNameShifr.put("144", "Доверенное лицо избирательного объединения");
		mapNameShifr.put("145", "Доверенное лицо кандидата");
		mapNameShifr.put("148", "Список кандидатов по единому округу");
		mapNameShifr.put("189", "Список кандидатов по одномандатным округам");
		mapNameShifr.put("203", "Уполномоченный представитель регионального отделения политической партии");
		mapNameShifr.put("245", "Решение о выдвижении");
		mapNameShifr.put("305", "Лист поддержки кандидата");
		mapNameShifr.put("311", "Уполномоченный представитель");
		mapNameShifr.put("316", "Кандидат по одномандатному округу");
		mapNameShifr.put("317", "Кандидат, выдвинутый в порядке самовыдвижения");
		mapNameShifr.put("331", "Источники дохода");
		mapNameShifr.put("332", "Недвижимое имущество");
		mapNameShifr.put("333", "Счета в банках");
		mapNameShifr.put("334", "Акции / иное участие в капитале коммерческих организаций");
		mapNameShifr.put("335", "Иные ценные бумаги");
		mapNameShifr.put("336", "Сведения о доходах и имуществе");
		mapNameShifr.put("337", "Транспортные средства");
		mapNameShifr.put("338", "Совладельцы недвижимого имущества");
		mapNameShifr.put("339", "Обязательства имущественного характера");
		mapNameShifr.put("345", "Прочие обязательства");
		mapNameShifr.put("346", "Совладельцы транспортных средств");
		mapNameShifr.put("376", "Кандидатура в сенаторы Российской Федерации");
		mapNameShifr.put("OBR", "Сведения о профессиональном образовании");
		mapNameShifr.put("RO", "Сведения о родственнике кандидата");
		mapNameShifr.put("SDM", "Сведения о судимости");
		mapNameShifr.put("ATTACH", "Образы документов");
	}

	public kdService() {
	}

	/* запись строки в журнал программы (kdl.log в каталоге программы, UTF-8) и в stderr; исключения не выбрасывает */
	public void WriteLog(String sCode, String sWhere, String sMessage) {
		// A tab-separated line of timestamp, code, place and message, so the log file can be split
		// into columns.
		String sLine = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + sCode + "\t" + sWhere + "\t" + sMessage;
		System.err.println(sLine);
		// The lock on the class object keeps concurrent writers in this JVM from interleaving
		// lines; the stream opens in append mode and closes after every line.
		synchronized (kdService.class) {
			try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(GetCatalogApp(), sNameLogFile), true), "UTF-8"))) {
				pw.println(sLine);
			} catch (Exception e) {
				// Any failure to write the file is only echoed to stderr, so logging never throws
				// back into the caller.
				System.err.println("{kdService.WriteLog} " + e.getMessage());
			}
		}
	}

	/* каталог программы без завершающего разделителя: каталог jar, иначе текущий каталог */
	public String GetCatalogApp() {
		try {
			// The code source is a jar file when packaged, but a classes directory when run
			// unpacked; the second case falls through to user.dir.
			File f = new File(kdService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (f.isFile() && f.getName().toLowerCase().endsWith(".jar") && f.getParentFile() != null)
				return f.getParentFile().getPath();
		} catch (Exception e) {
			// журнал пишется в каталог программы, поэтому ошибка здесь не записывается (WriteLog вызывает GetCatalogApp)
		}
		return System.getProperty("user.dir");
	}

	/* существует ли колонка в таблице (поддержка прежних версий БД) */
	public boolean IsExistColumn(Connection DBConn, String sTable, String sColumn) {
		boolean bExist = false;
		try {
			// Both names go through UPPER, so a call with lower-case names still matches catalog
			// entries stored in upper case.
			PreparedStatement pSQL = DBConn.prepareStatement("Select COUNT(*) From INFORMATION_SCHEMA.COLUMNS Where TABLE_NAME = UPPER(?) and COLUMN_NAME = UPPER(?)");
			pSQL.setString(1, sTable);
			pSQL.setString(2, sColumn);
			ResultSet rs = pSQL.executeQuery();
			if (rs.next()) bExist = rs.getInt(1) > 0;
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			// An SQL error leaves bExist false, so a failed check reads the same as an absent
			// column.
			WriteLog("KDL_SRV_001", "kdService.IsExistColumn", e.getMessage());
		}
		return bExist;
	}

	/* наименование шифра; для неизвестного шифра - сам шифр */
	public String GetNameFromShifr(String sShifr, String sNotUsed) {
		// A null code is returned as null.
		if (sShifr != null && mapNameShifr.containsKey(sShifr)) return mapNameShifr.get(sShifr);
		return sShifr;
	}

	public String GetCatalogSaveTxt() {
		return sCatalogSaveTxt;
	}

	public void CreateCatalog(String sPath) {
		File f = new File(sPath);
		if (!f.exists()) f.mkdirs();
	}

	/* можно ли записать файл выгрузки шифра в каталог */
	public boolean isCanCreateFile(String sCatalog, String sShifr) {
		File fCatalog = new File(sCatalog);
		if (!fCatalog.isDirectory() || !fCatalog.canWrite()) return false;
		File f = new File(fCatalog, GetNameFileByShifr(sShifr) + ".txt");
		// The target must be an existing writable directory and the file either absent or
		// writable.
		return !f.exists() || f.canWrite();
	}

	/* файл выгрузки шифра <каталог>/<шифр>.txt (перезаписывается, кодировка UTF-8) */
	public PrintWriter CreateFile(String sCatalog, String sShifr) {
		PrintWriter pw = null;
		try {
			// FileOutputStream without the append flag truncates an existing file; on any failure
			// pw stays null, so callers must test the result before writing.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(sCatalog, GetNameFileByShifr(sShifr) + ".txt")), Charset.forName(sCharsetExport)));
		} catch (Exception e) {
			WriteLog("KDL_SRV_002", "kdService.CreateFile", e.getMessage());
		}
		return pw;
	}

	public String GetNameFileByShifr(String sShifr) {
		return sShifr;
	}

	/* заявления о согласии (виды DOCS_CLS.IDDOC) */
	public boolean IsZayavDoverDoc(String sIdDoc) {
		return "21".equals(sIdDoc);
	}

	public boolean IsZayavUpolDoc(String sIdDoc) {
		return "22".equals(sIdDoc);
	}

	public boolean IsZayavUpolRODoc(String sIdDoc) {
		return "23".equals(sIdDoc);
	}

	public boolean IsZayavUpolFVDoc(String sIdDoc) {
		return "24".equals(sIdDoc);
	}

	private String CleanPathName(String sName) {
		// After the replacements in fnc, question marks and vertical bars are dropped, whitespace
		// runs collapse to one space and the ends are trimmed: "  A   B?  " becomes "A B".
		String s = new fnc().ReplaceNotAllowedPathCharacter(sName).replace("?", "").replace("|", "").replaceAll("\\s+", " ").trim();
		// Each path part is capped at 100 characters, trimmed again in case the cut lands after a
		// space.
		if (s.length() > 100) s = s.substring(0, 100).trim();
		return s;
	}

	/* каталог образов документа: <шифр>[/<ФИО>]/<вид документа> */
	public String GetAttachPathImageCatalog(Connection DBConn, String sIdUnion, String sIdPersona, String sIdDoverUpol, String sShifrObj, String sIdDoc, int nNum) {
		// The code is the first level of the path, empty when it is null.
		String sPath = CleanPathName(sShifrObj == null ? "" : sShifrObj);
		DBfunctions DBfunctions = new DBfunctions();
		String sFIO = "";
		// Builds "surname name [patronymic] dd.MM.yyyy"; NVL2 and NULLIF add the patronymic and
		// its leading space only when it is non-empty.
		String sSQLFIO = "Select FAM ||' '|| IMIA || NVL2(NULLIF(OTCH, ''), ' '||OTCH, '') ||' '|| FORMATDATETIME(DATEROJ, 'dd.MM.yyyy') From ";
		// A representative id takes precedence over a persona id; with neither given the person
		// level is skipped.
		if (sIdDoverUpol != null && !"".equals(sIdDoverUpol))
			sFIO = DBfunctions.GetOneString(DBConn, sSQLFIO + "T_DOVERUPOL Where ID = ?", sIdDoverUpol);
		else if (sIdPersona != null && !"".equals(sIdPersona))
			sFIO = DBfunctions.GetOneString(DBConn, sSQLFIO + "PERSONA Where IDPERSONA = ?", sIdPersona);
		if (!"".equals(sFIO)) {
			// With nNum 2 and code 145 this gives "145" + separator + "2 " + the cleaned full
			// name; nNum 0 or less omits the number prefix.
			sPath = sPath + File.separator + (nNum > 0 ? nNum + " " : "") + CleanPathName(sFIO);
		}
		String sNameDoc = CleanPathName(DBfunctions.GetOneString(DBConn, "Select NAMEDOC From DOCS_CLS Where IDDOC = ?", sIdDoc));
		// When the document name is empty after cleaning, a name such as doc_21 is used instead,
		// so the last path level is never empty.
		if ("".equals(sNameDoc)) sNameDoc = "doc_" + sIdDoc;
		return sPath + File.separator + sNameDoc;
	}

	/* выгрузка образа документа в файл <каталог>/doc_<IDDOC>_<номер>.<расширение> */
	public void ExportDocAttach(Connection DBAttach, Object oIdAttach, String sIdDoc, String sDir, int nNum) {
		try {
			PreparedStatement pSQL = DBAttach.prepareStatement("Select IMAGEDOC, FILEEXT From ATTACH_IMAGE Where IDATTACH = ?");
			pSQL.setObject(1, oIdAttach);
			ResultSet rs = pSQL.executeQuery();
			// Only the first row for the id is exported; an unknown id writes nothing and logs
			// nothing.
			if (rs.next()) {
				// With sIdDoc 21 and nNum 3 the base is doc_21_3; with nNum 0 it stays doc_21_.
				String sName = GetFileNameImage(sIdDoc) + (nNum > 0 ? Integer.toString(nNum) : "");
				// With extension pdf the first candidate is doc_21_3.pdf, then doc_21_3(2).pdf,
				// doc_21_3(3).pdf until an unused name is found.
				File f = new File(sDir, sName + "." + rs.getString("FILEEXT"));
				// несколько образов одного документа не перезаписывают друг друга
				for (int i = 2; f.exists(); i++)
					f = new File(sDir, sName + "(" + i + ")." + rs.getString("FILEEXT"));
				copyInputStreamToFile(rs.getBinaryStream("IMAGEDOC"), f);
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			WriteLog("KDL_SRV_004", "kdService.ExportDocAttach", e.getMessage());
		}
	}

	public String GetFileNameImage(String sIdDoc) {
		return "doc_" + sIdDoc + "_";
	}

	/* копирование потока в файл (с созданием каталогов); потоки закрываются */
	public void copyInputStreamToFile(InputStream in, File file) {
		try {
			// Creates the whole directory chain first, so callers may pass a path built by
			// GetAttachPathImageCatalog that does not exist yet.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				// A null stream still creates the file, leaving it empty.
				if (in != null) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
				}
			}
		} catch (Exception e) {
			WriteLog("KDL_SRV_005", "kdService.copyInputStreamToFile", e.getMessage());
		} finally {
			try {
				// The input stream is closed here even when opening or writing the output failed;
				// the output is closed by the try-with-resources block.
				if (in != null) in.close();
			} catch (Exception e) {
				WriteLog("KDL_SRV_008", "kdService.copyInputStreamToFile", e.getMessage());
			}
		}
	}

	/* колонки таблицы в БД */
	private ArrayList<String> GetColumns(Connection DBConn, String sTable) throws SQLException {
		ArrayList<String> arr = new ArrayList<String>();
		// The condition 1=0 returns no rows, so only the column metadata is read.
		PreparedStatement pSQL = DBConn.prepareStatement("Select * From " + sTable + " Where 1=0");
		ResultSetMetaData md = pSQL.executeQuery().getMetaData();
		// Upper-casing lets the two databases be compared without regard to case and matches the
		// upper-case key and mapSet names used by callers.
		for (int i = 1; i <= md.getColumnCount(); i++) arr.add(md.getColumnName(i).toUpperCase());
		pSQL.close();
		return arr;
	}

	/* копирование строк sTable из DBadd в DBmain по колонкам с одинаковыми именами; sKey - новое значение ключа (max+1), mapSet - заменяемые значения */
	private void CopyRows(Connection DBmain, Connection DBadd, String sTable, String sWhere, Object oWhere, String sKey, HashMap<String, Object> mapSet, HashMap<Object, Integer> mapNewKeys) throws SQLException {
		ArrayList<String> arrMain = GetColumns(DBmain, sTable);
		ArrayList<String> arrAdd = GetColumns(DBadd, sTable);
		ArrayList<String> arrCol = new ArrayList<String>();
		// Only columns present in both tables are copied, so a column added in one version of the
		// schema does not break the insert.
		for (String s : arrAdd) if (arrMain.contains(s)) arrCol.add(s);

		StringBuilder sbCol = new StringBuilder();
		StringBuilder sbVal = new StringBuilder();
		for (String s : arrCol) {
			sbCol.append(sbCol.length() == 0 ? "" : ", ").append(s);
			sbVal.append(sbVal.length() == 0 ? "?" : ", ?");
		}
		PreparedStatement pIns = DBmain.prepareStatement("Insert Into " + sTable + " (" + sbCol + ") Values (" + sbVal + ")");
		// Computed again before every insert on the same connection, so each copied row sees the
		// previous insert: with MAX(ID) 10, three rows get 11, 12 and 13.
		PreparedStatement pMax = DBmain.prepareStatement("Select NVL(MAX(" + sKey + "), 0) + 1 From " + sTable);
		// sWhere must contain exactly one placeholder, filled with oWhere; ordering by the key
		// keeps copied rows in their original relative order.
		PreparedStatement pSel = DBadd.prepareStatement("Select * From " + sTable + " Where " + sWhere + " Order By " + sKey);
		pSel.setObject(1, oWhere);
		ResultSet rs = pSel.executeQuery();
		while (rs.next()) {
			ResultSet rsMax = pMax.executeQuery();
			rsMax.next();
			int nNewKey = rsMax.getInt(1);
			rsMax.close();
			// Records old key to new key, e.g. {5→11, 7→12, 9→13}, so child rows can be repointed
			// to the new parents.
			if (mapNewKeys != null) mapNewKeys.put(rs.getObject(sKey), nNewKey);
			int i = 1;
			for (String s : arrCol) {
				// The key column gets the new value, then mapSet overrides, and only the remaining
				// columns take the source value.
				if (s.equals(sKey)) pIns.setInt(i, nNewKey);
				else if (mapSet.containsKey(s)) pIns.setObject(i, mapSet.get(s));
				else pIns.setObject(i, rs.getObject(s));
				i++;
			}
			pIns.executeUpdate();
		}
		rs.close();
		pSel.close();
		pMax.close();
		pIns.close();
	}

	/* копирование сведений декларации шифра из другой БД под новым IDDI (без commit) */
	public boolean CopyFromOtherDB(Connection DBmain, Connection DBadd, String sShifr, String sNewIdDi, String sOldIdDi) {
		boolean bOK = true;
		try {
			HashMap<String, Object> mapSet = new HashMap<String, Object>();
			mapSet.put("IDDI", sNewIdDi);
			// Code 332 has detail rows linked through IDSHIFRDI; parents are copied first so their
			// new ids are known before the details are inserted.
			if ("332".equals(sShifr)) {
				HashMap<Object, Integer> mapNewKeys = new HashMap<Object, Integer>();
				CopyRows(DBmain, DBadd, "T_DI_332", "IDDI = ?", sOldIdDi, "ID", mapSet, mapNewKeys);
				for (Object oOldId : mapNewKeys.keySet()) {
					HashMap<String, Object> mapSetDetail = new HashMap<String, Object>();
					// Each detail set receives its parent's new ID in place of the old one, while
					// its own IDDETAIL is renumbered by CopyRows.
					mapSetDetail.put("IDSHIFRDI", mapNewKeys.get(oOldId));
					CopyRows(DBmain, DBadd, "T_DI_332DETAIL", "IDSHIFRDI = ?", oOldId, "IDDETAIL", mapSetDetail, null);
				}
			} else if ("331".equals(sShifr) || "333".equals(sShifr) || "334".equals(sShifr) || "335".equals(sShifr)
					|| "339".equals(sShifr) || "345".equals(sShifr)) {
				// These codes keep all their data in one table named T_DI_ plus the code, so a
				// single copy by IDDI is enough.
				CopyRows(DBmain, DBadd, "T_DI_" + sShifr, "IDDI = ?", sOldIdDi, "ID", mapSet, null);
			} else {
				// Any other code copies nothing and returns false.
				bOK = false;
				WriteLog("KDL_SRV_006", "kdService.CopyFromOtherDB", "Неизвестный шифр " + sShifr);
			}
		} catch (SQLException e) {
			bOK = false;
			// Rows inserted before the error stay on the connection; the caller decides whether to
			// commit or roll back.
			WriteLog("KDL_SRV_007", "kdService.CopyFromOtherDB", e.getMessage());
		}
		return bOK;
	}
}
