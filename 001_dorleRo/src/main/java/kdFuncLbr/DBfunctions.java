/*
 * Data-access helpers over H2 connections opened by GetH2Connection with autocommit off. They look
 * up values in the DIC, CLSTERR and VIDDOC_CLS tables, count and delete a person's declaration
 * rows across the T_DI_xxx tables, store and delete document images split between a main
 * connection and a separate image connection, make backups and check identity-document dates.
 * Queries go through Prepare, which binds each argument as a string by position, and through
 * GetOneString/GetOneInt, which read the first column of the first row. Changes on the main
 * connection are never committed here, so the caller must commit or roll back; the image
 * connection is committed or rolled back inside each method.
 */
package kdFuncLbr;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JOptionPane;

/* Функции работы с базой данных программы */
public class DBfunctions {

	/**
	 * Used in this class only for writing log entries.
	 */
	kdService kdService = new kdService();

	/* классификаторы DIC (IDCLS) полей-списков шифров: "шифр.имя поля" -> IDCLS */
	private static final HashMap<String, String> mapDIC = new HashMap<String, String>();
	/* код значения "Иное" классификатора: IDCLS -> VNKOD */
	private static final HashMap<String, String> mapVnKodOther = new HashMap<String, String>();
	static {
		// Each key joins a shifr and the field name found in that shifr's layout; one classifier
		// can serve several fields, for example "173" is used by the cmbValutaTrade field of five
		// shifrs.
		mapDIC.put("331.comboBoxVidInc", "160");
		mapDIC.put("332.cmbVidNedv", "164");
		mapDIC.put("332.cmbVidZem", "165");
		mapDIC.put("332.cmbVidSobstv", "171");
		mapDIC.put("332.cmbOsnUse", "166");
		mapDIC.put("332.cmbValutaTrade", "173");
		mapDIC.put("334.cmbCategEquity", "175");
		mapDIC.put("334.cmbVidBusin", "174");
		mapDIC.put("334.cmbVidOrg", "30");
		mapDIC.put("334.cmbValutaTrade", "173");
		mapDIC.put("335.cmbVid", "176");
		mapDIC.put("335.cmbVidOrg", "30");
		mapDIC.put("335.cmbValutaTrade", "173");
		mapDIC.put("337.cmbVidTS", "72");
		mapDIC.put("337.cmbDefVidTS", "177");
		mapDIC.put("337.cmbVidSobstv", "171");
		mapDIC.put("337.cmbValutaTrade", "173");
		mapDIC.put("339.cmbVidNedv", "164");
		mapDIC.put("339.cmbVidPolz", "168");
		mapDIC.put("339.cmbOsnPolz", "167");
		mapDIC.put("339.cmbRoleFIO2", "179");
		mapDIC.put("339.cmbValutaTrade", "173");
		mapDIC.put("345.cmbSodOb", "180");
		mapDIC.put("345.cmbRoleFIO2", "179");
		mapDIC.put("345.cmbOsnOb", "181");

		// Keyed by the IDCLS values from mapDIC; classifiers without an entry here, such as "171",
		// "173", "177" and "179", give "" in GetVnKod.
		mapVnKodOther.put("30", "99");
		mapVnKodOther.put("72", "9");
		mapVnKodOther.put("160", "9");
		mapVnKodOther.put("164", "9");
		mapVnKodOther.put("165", "9");
		mapVnKodOther.put("166", "9");
		mapVnKodOther.put("167", "9");
		mapVnKodOther.put("168", "9");
		mapVnKodOther.put("174", "99");
		mapVnKodOther.put("175", "9");
		mapVnKodOther.put("176", "9");
		mapVnKodOther.put("180", "9");
		mapVnKodOther.put("181", "9");
	}

	public DBfunctions() {
	}

	/* подключение к БД H2 (создается, если ее нет); autocommit выключен; при ошибке - null */
	public Connection GetH2Connection(String sLogin, String sPassword, String sPathH2) {
		Connection H2conn = null;
		try {
			// Any failure here, including a missing driver class, ends in the catch with a null
			// result, so callers must test the connection for null.
			Class.forName("org.h2.Driver");
			H2conn = DriverManager.getConnection("jdbc:h2:" + sPathH2, sLogin, sPassword);
			// Every change through this connection waits for an explicit commit or rollback.
			H2conn.setAutoCommit(false);
		} catch (Exception e) {
			kdService.WriteLog("KDL_DBF_001", "DBfunctions.GetH2Connection (" + sPathH2 + ")", e.getMessage());
			H2conn = null;
		}
		return H2conn;
	}

	/* запрос с параметрами-строками */
	static PreparedStatement Prepare(Connection DBConn, String sSQL, String... arrParams) throws SQLException {
		// Placeholders 1..n receive the arguments in order, each sent as a string: with "… IDCLS =
		// ? and VALUE = ?", "160", "X", the value "160" goes to placeholder 1.
		PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
		for (int i = 0; i < arrParams.length; i++) pSQL.setString(i + 1, arrParams[i]);
		return pSQL;
	}

	String GetOneString(Connection DBConn, String sSQL, String... arrParams) {
		// The empty string stands for no row, for a SQL NULL and for a logged query error alike.
		String sReturn = "";
		try {
			PreparedStatement pSQL = Prepare(DBConn, sSQL, arrParams);
			ResultSet rs = pSQL.executeQuery();
			if (rs.next() && rs.getString(1) != null) sReturn = rs.getString(1);
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_DBF_002", "DBfunctions", e.getMessage());
		}
		return sReturn;
	}

	static int GetOneInt(Connection DBConn, String sSQL, String... arrParams) throws SQLException {
		// Unlike GetOneString, SQL errors propagate to the caller; no row gives 0, and so does a
		// SQL NULL under getInt's rule.
		int nReturn = 0;
		PreparedStatement pSQL = Prepare(DBConn, sSQL, arrParams);
		ResultSet rs = pSQL.executeQuery();
		if (rs.next()) nReturn = rs.getInt(1);
		rs.close();
		pSQL.close();
		return nReturn;
	}

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	private static boolean IsEmpty(String s) {
		return s == null || "".equals(s.trim());
	}

	/* классификатор DIC (IDCLS) поля-списка шифра */
	public String ShifrNumDIC(String sShifr, int nField) {
		// The field name is read from column 0 of row nField of the layout, so row 0 and any index
		// outside 1..length-1 give "", as does a missing layout; shifr "332" with a field named
		// cmbVidZem gives "165".
		String[][] arrLayout = frameFunctions.GetLayout(sShifr);
		if (arrLayout == null || nField <= 0 || nField >= arrLayout.length) return "";
		String sIdCls = mapDIC.get(sShifr + "." + arrLayout[nField][0]);
		return sIdCls == null ? "" : sIdCls;
	}

	/* код значения "Иное" классификатора поля */
	public String GetVnKod(String sShifr, int nField) {
		// An empty classifier from ShifrNumDIC is looked up as well and simply misses, giving "".
		String sVnKod = mapVnKodOther.get(ShifrNumDIC(sShifr, nField));
		return sVnKod == null ? "" : sVnKod;
	}

	public String GetVnCodeFromDIC(Connection DBConn, String sValue, String sIdCls) {
		if (IsEmpty(sValue) || IsEmpty(sIdCls)) return "";
		// Both sides are trimmed and upper-cased in SQL, so a value differing only in letter case
		// or outer spaces still finds its code.
		return GetOneString(DBConn, "Select VNKOD From DIC Where IDCLS = ? and UPPER(TRIM(VALUE)) = UPPER(TRIM(?))", sIdCls, sValue);
	}

	public String GetNameStateFromId(Connection DBConn, String sIdState) {
		if (IsEmpty(sIdState)) return "";
		// Here the code is trimmed in Java and compared exactly, while the reverse lookup below
		// compares the name ignoring case and outer spaces.
		return GetOneString(DBConn, "Select VALUE From DIC Where IDCLS = 0 and VNKOD = ?", sIdState.trim());
	}

	public String GetIdStateFromName(Connection DBConn, String sName) {
		if (IsEmpty(sName)) return "";
		return GetOneString(DBConn, "Select VNKOD From DIC Where IDCLS = 0 and UPPER(TRIM(VALUE)) = UPPER(TRIM(?))", sName);
	}

	public String GetSubjNameFromCode(Connection DBConn, String sCode) {
		if (IsEmpty(sCode)) return "";
		String sSubj = sCode.trim();
		// A one-character code gets a leading zero, so "7" is searched as "07"; longer codes pass
		// unchanged.
		if (sSubj.length() == 1) sSubj = "0" + sSubj;
		return GetOneString(DBConn, "Select NDNAME From CLSTERR Where KTERUR = 2 and SUBJCODE = ?", sSubj);
	}

	public String GetSubjCodeFromName(Connection DBConn, String sName) {
		if (IsEmpty(sName)) return "";
		return GetOneString(DBConn, "Select SUBJCODE From CLSTERR Where KTERUR = 2 and UPPER(TRIM(NDNAME)) = UPPER(TRIM(?))", sName);
	}

	/* число в текст поля ввода: точка, без экспоненты и завершающих нулей */
	public String DecimalToStr(double dValue) {
		// Building the BigDecimal from Double.toString keeps the short decimal form, so 0.1 stays
		// 0.1 rather than its long binary expansion.
		return BigDecimalToStr(new BigDecimal(Double.toString(dValue)));
	}

	public String BigDecimalToStr(BigDecimal bdValue) {
		if (bdValue == null) return "";
		// Zero is handled on its own so it prints "0" whatever its scale; other values drop
		// trailing zeros and never use exponent form, e.g. 1.2300E+3 gives "1230".
		if (bdValue.signum() == 0) return "0";
		return bdValue.stripTrailingZeros().toPlainString();
	}

	private String GetIdPersonaByTable(Connection DBConn, String sTable, String sIdCol, String sFam, String sImia, String sOtch, String sDR) {
		// The table and id column are joined into the SQL text, while the name parts and date are
		// bound; null parts become "", and NVL turns a missing OTCH into "", so a person without a
		// patronymic is found by passing null or "". The birth date is compared as dd.MM.yyyy
		// text.
		return GetOneString(DBConn, "Select " + sIdCol + " From " + sTable
				+ " Where UPPER(TRIM(FAM)) = UPPER(TRIM(?)) and UPPER(TRIM(IMIA)) = UPPER(TRIM(?)) and UPPER(TRIM(NVL(OTCH, ''))) = UPPER(TRIM(?))"
				+ " and FORMATDATETIME(DATEROJ, 'dd.MM.yyyy') = ?",
				sFam == null ? "" : sFam, sImia == null ? "" : sImia, sOtch == null ? "" : sOtch, sDR == null ? "" : sDR.trim());
	}

	/* идентификатор лица по ФИО и дате рождения (dd.MM.yyyy) */
	public String GetIdPersona(Connection DBConn, String sFam, String sImia, String sOtch, String sDR) {
		return GetIdPersonaByTable(DBConn, "PERSONA", "IDPERSONA", sFam, sImia, sOtch, sDR);
	}

	public String GetIdPersonaRO(Connection DBConn, String sFam, String sImia, String sOtch, String sDR) {
		return GetIdPersonaByTable(DBConn, "PERSONA_RO", "IDPERSONARO", sFam, sImia, sOtch, sDR);
	}

	/* условие "колонка = значение", для пустого значения - "колонка is null" */
	private static String EqOrNull(String sCol, String sValue, ArrayList<String> arrParams) {
		// A blank value adds an is null test and no parameter, so the list gains entries only for
		// non-blank values and stays in step with the ? marks.
		if (IsEmpty(sValue)) return " and " + sCol + " is null";
		arrParams.add(sValue);
		return " and " + sCol + " = ?";
	}

	/* условие на декларации лица (T_DI) */
	private String GetWhereDI(String sIdUnion, String sIdPersona, String sIdPersonaRO, ArrayList<String> arrParams) {
		// The union id is added first to match the first placeholder; ("U", "P", null) yields
		// parameters [U, P] and "… IDPERSONA = ? and IDPERSONARO is null".
		arrParams.add(sIdUnion);
		return "IDDI in (Select IDDI From T_DI Where IDUNION = ?" + EqOrNull("IDPERSONA", sIdPersona, arrParams) + EqOrNull("IDPERSONARO", sIdPersonaRO, arrParams) + ")";
	}

	/**
	 * Child tables of T_DI counted by GetCountAllDI and cleared by DelDI_DoverUpolFromCand; 337
	 * has no entry, since GetCountDIbyShifr reads its rows from T_DI_332.
	 */
	private static final String[] arrShifrDI = {"331", "332", "333", "334", "335", "339", "345"};

	/* число строк сведений декларации лица во всех таблицах T_DI_xxx */
	public int GetCountAllDI(Connection DBConn, String sIdUnion, String sIdPersona, String sIdPersonaRO, boolean bFlag) {
		int nCount = 0;
		for (String sShifr : arrShifrDI) {
			// A fresh parameter list is built for each table; a table whose query fails is logged
			// and skipped, so the total covers only the tables that answered.
			ArrayList<String> arrParams = new ArrayList<String>();
			String sWhere = GetWhereDI(sIdUnion, sIdPersona, sIdPersonaRO, arrParams);
			try {
				nCount += GetOneInt(DBConn, "Select COUNT(*) From T_DI_" + sShifr + " Where " + sWhere, arrParams.toArray(new String[0]));
			} catch (SQLException e) {
				kdService.WriteLog("KDL_DBF_003", "DBfunctions.GetCountAllDI", e.getMessage());
			}
		}
		return nCount;
	}

	/* число строк сведений декларации лица по шифру (332/337 - по SHIFRREALTY, 334/334Ext - по TYPEOFEQUITYSHARE) */
	public int GetCountDIbyShifr(Connection DBConn, String sIdUnion, String sIdPersona, String sIdPersonaRO, String sShifr, boolean bFlag) {
		ArrayList<String> arrParams = new ArrayList<String>();
		String sWhere = GetWhereDI(sIdUnion, sIdPersona, sIdPersonaRO, arrParams);
		String sTable = "T_DI_" + sShifr;
		// Shifr 337 shares T_DI_332 and is told apart by SHIFRREALTY; "334" counts rows whose
		// TYPEOFEQUITYSHARE is anything but '2', with NULL treated as '1', and "334Ext" counts the
		// '2' rows of the same table. Any other shifr reads T_DI_<shifr>.
		if ("332".equals(sShifr) || "337".equals(sShifr)) {
			sTable = "T_DI_332";
			sWhere += " and SHIFRREALTY = '" + sShifr + "'";
		} else if ("334".equals(sShifr)) {
			sWhere += " and NVL(TYPEOFEQUITYSHARE, '1') <> '2'";
		} else if ("334Ext".equalsIgnoreCase(sShifr)) {
			sTable = "T_DI_334";
			sWhere += " and TYPEOFEQUITYSHARE = '2'";
		}
		try {
			return GetOneInt(DBConn, "Select COUNT(*) From " + sTable + " Where " + sWhere, arrParams.toArray(new String[0]));
		} catch (SQLException e) {
			kdService.WriteLog("KDL_DBF_004", "DBfunctions.GetCountDIbyShifr", e.getMessage());
		}
		// Reached only after a query error has been logged.
		return 0;
	}

	private static void ExecUpdate(Connection DBConn, String sSQL, String... arrParams) throws SQLException {
		PreparedStatement pSQL = Prepare(DBConn, sSQL, arrParams);
		pSQL.executeUpdate();
		pSQL.close();
	}

	/* удаление сведений о доходах и имуществе (T_DI) и доверенных лиц/уполномоченных (T_DOVERUPOL) кандидата; без commit */
	public boolean DelDI_DoverUpolFromCand(Connection DBConn, String sIdUnion, String sIdPersona, String sFIO) {
		try {
			// With no declaration rows and no proxies the user is not asked and deletion goes
			// ahead.
			int nCountDI = GetOneInt(DBConn, "Select COUNT(*) From T_DI Where IDUNION = ? and IDPERSONA = ?", sIdUnion, sIdPersona);
			int nCountDU = GetOneInt(DBConn, "Select COUNT(*) From T_DOVERUPOL Where IDUNION = ? and IDPERSONA = ?", sIdUnion, sIdPersona);
			if (nCountDI + nCountDU > 0) {
				Object[] options = { "Да", "Нет" };
				// The second option is the default; closing the dialog returns -1, which cancels
				// just as that option does.
				int n = JOptionPane.showOptionDialog(null, "У кандидата " + sFIO + " есть сведения о доходах и имуществе и (или) доверенные лица, уполномоченные представители.\n"
						+ "Они будут удалены вместе с кандидатом. Продолжить?", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (n != 0) return false;
			}
			String sWhereDI = "IDDI in (Select IDDI From T_DI Where IDUNION = ? and IDPERSONA = ?)";
			// Rows go children first: T_DI_332DETAIL is found through T_DI_332, and each T_DI_xxx
			// table through T_DI, so T_DI is deleted only after the subqueries no longer need it;
			// ATTACH_DOCS likewise goes before T_DOVERUPOL.
			ExecUpdate(DBConn, "Delete From T_DI_332DETAIL Where IDSHIFRDI in (Select ID From T_DI_332 Where " + sWhereDI + ")", sIdUnion, sIdPersona);
			for (String sShifr : arrShifrDI)
				ExecUpdate(DBConn, "Delete From T_DI_" + sShifr + " Where " + sWhereDI, sIdUnion, sIdPersona);
			ExecUpdate(DBConn, "Delete From T_DI Where IDUNION = ? and IDPERSONA = ?", sIdUnion, sIdPersona);
			ExecUpdate(DBConn, "Delete From ATTACH_DOCS Where IDDOVERUPOL in (Select ID From T_DOVERUPOL Where IDUNION = ? and IDPERSONA = ?)", sIdUnion, sIdPersona);
			ExecUpdate(DBConn, "Delete From T_DOVERUPOL Where IDUNION = ? and IDPERSONA = ?", sIdUnion, sIdPersona);
		} catch (SQLException e) {
			kdService.WriteLog("KDL_DBF_005", "DBfunctions.DelDI_DoverUpolFromCand", e.getMessage());
			// Deletes done before the error stay pending in the open transaction for the caller to
			// roll back or commit.
			return false;
		}
		return true;
	}

	/* удаление образов документа: ATTACH_IMAGE (БД образов, commit) и ATTACH_DOCS (основная БД, без commit) */
	private void DelAttaches(Connection DBConn, Connection DBAttach, String sWhere, String... arrParams) {
		try {
			// The IDATTACH values are read from the main connection first, and each image is
			// deleted on the image connection before the ATTACH_DOCS rows that supply those values
			// are removed.
			PreparedStatement pSQL = Prepare(DBConn, "Select IDATTACH From ATTACH_DOCS Where " + sWhere, arrParams);
			ResultSet rs = pSQL.executeQuery();
			PreparedStatement pDelImage = DBAttach.prepareStatement("Delete From ATTACH_IMAGE Where IDATTACH = ?");
			while (rs.next()) {
				pDelImage.setObject(1, rs.getObject("IDATTACH"));
				pDelImage.executeUpdate();
			}
			pDelImage.close();
			rs.close();
			pSQL.close();
			ExecUpdate(DBConn, "Delete From ATTACH_DOCS Where " + sWhere, arrParams);
			// Only the image connection is committed here, or rolled back on error; the
			// ATTACH_DOCS delete is left to the caller's transaction.
			DBAttach.commit();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_DBF_006", "DBfunctions.DelAttach", e.getMessage());
			try {
				DBAttach.rollback();
			} catch (SQLException e1) {
				kdService.WriteLog("KDL_DBF_010", "DBfunctions.DelAttach", e1.getMessage());
			}
		}
	}

	public void DelAllAttaches(Connection DBConn, Connection DBAttach, String sIdUnion, String sIdPersona, String sIdDoverUpol, String sShifr) {
		ArrayList<String> arrParams = new ArrayList<String>();
		arrParams.add(sIdUnion);
		arrParams.add(sShifr);
		// Union and shifr always take the first two placeholders; a null persona with proxy "D"
		// selects rows where IDPERSONA is null and IDDOVERUPOL = "D".
		String sWhere = "IDUNION = ? and SHIFROBJ = ?" + EqOrNull("IDPERSONA", sIdPersona, arrParams) + EqOrNull("IDDOVERUPOL", sIdDoverUpol, arrParams);
		DelAttaches(DBConn, DBAttach, sWhere, arrParams.toArray(new String[0]));
	}

	public void DelAttach(Connection DBConn, Connection DBAttach, String sIdAttach) {
		DelAttaches(DBConn, DBAttach, "IDATTACH = ?", sIdAttach);
	}

	/* запись файла образа документа: новый (IDAttach = null) или замена образа существующего; commit БД образов */
	public void LoadImageToBD(Connection DBConn, Connection DBAttach, UUID IDAttach, String sIdDoc, String sIdPersona, String sIdDoverUpol, String sIdUnion, String sShifr, String sPathFile) {
		File file = new File(sPathFile);
		// A path written with backslashes is retried with the platform separator, so it also
		// resolves where the separator is "/".
		if (!file.exists()) file = new File(sPathFile.replace("\\", File.separator));
		String sFileName = file.getName();
		String sFileExt = "";
		// The name is split at its last dot: "scan.page1.pdf" gives name "scan.page1" and
		// extension "pdf"; without a dot the extension stays "".
		int nPoint = sFileName.lastIndexOf('.');
		if (nPoint >= 0) {
			sFileExt = sFileName.substring(nPoint + 1);
			sFileName = sFileName.substring(0, nPoint);
		}
		// Opening the stream before either branch makes a missing file fail before any row is
		// written; try-with-resources closes it afterwards.
		try (InputStream in = new FileInputStream(file)) {
			if (IDAttach == null) {
				IDAttach = UUID.randomUUID();
				// NUMPP continues within the union and shifr, starting at 1 when none exist:
				// existing 1, 2 and 4 give 5.
				int nNumPP = GetOneInt(DBConn, "Select NVL(MAX(NUMPP), 0) + 1 From ATTACH_DOCS Where IDUNION = ? and SHIFROBJ = ?", sIdUnion, sShifr);
				PreparedStatement pSQL = DBConn.prepareStatement("Insert Into ATTACH_DOCS (IDATTACH, IDUNION, IDPERSONA, IDDOVERUPOL, IDDOC, SHIFROBJ, NUMPP) values (?,?,?,?,?,?,?)");
				pSQL.setObject(1, IDAttach);
				pSQL.setString(2, sIdUnion);
				// Blank persona and proxy ids are stored as NULL, which the is null tests built by
				// EqOrNull in DelAllAttaches then match.
				pSQL.setObject(3, IsEmpty(sIdPersona) ? null : sIdPersona);
				pSQL.setString(4, IsEmpty(sIdDoverUpol) ? null : sIdDoverUpol);
				pSQL.setString(5, sIdDoc);
				pSQL.setString(6, sShifr);
				pSQL.setInt(7, nNumPP);
				pSQL.executeUpdate();
				pSQL.close();
				pSQL = DBAttach.prepareStatement("Insert Into ATTACH_IMAGE (IDATTACH, IMAGEDOC, FILEEXT, FILENAME) values (?,?,?,?)");
				pSQL.setObject(1, IDAttach);
				pSQL.setBinaryStream(2, in, file.length());
				pSQL.setString(3, sFileExt);
				pSQL.setString(4, sFileName);
				pSQL.executeUpdate();
				pSQL.close();
			} else {
				PreparedStatement pSQL = DBConn.prepareStatement("Update ATTACH_DOCS Set IDDOC = ? Where IDATTACH = ?");
				pSQL.setString(1, sIdDoc);
				pSQL.setObject(2, IDAttach);
				pSQL.executeUpdate();
				pSQL.close();
				pSQL = DBAttach.prepareStatement("Update ATTACH_IMAGE Set IMAGEDOC = ?, FILEEXT = ?, FILENAME = ? Where IDATTACH = ?");
				pSQL.setBinaryStream(1, in, file.length());
				pSQL.setString(2, sFileExt);
				pSQL.setString(3, sFileName);
				pSQL.setObject(4, IDAttach);
				pSQL.executeUpdate();
				pSQL.close();
			}
			// The commit covers the image row only; the ATTACH_DOCS insert or update stays in the
			// main transaction.
			DBAttach.commit();
		} catch (Exception e) {
			kdService.WriteLog("KDL_DBF_007", "DBfunctions.LoadImageToBD", e.getMessage());
			try {
				DBAttach.rollback();
			} catch (SQLException e1) {
				kdService.WriteLog("KDL_DBF_011", "DBfunctions.LoadImageToBD", e1.getMessage());
			}
		}
	}

	/* резервная копия основной БД и БД образов: <sDir>/<sSubDir>/<имя БД>_<дата_время>.zip */
	public void CreateBackup(Connection DBConn, Connection DBAttach, String sDir, String sSubDir) {
		File fDir = new File(sDir, sSubDir);
		fDir.mkdirs();
		// One timestamp is taken for the whole run, so both zip files of one backup share the same
		// suffix.
		String sStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		Connection[] arrConn = { DBConn, DBAttach };
		String[] arrName = { "KDLg", "kdli" };
		for (int i = 0; i < arrConn.length; i++) {
			// A null connection is skipped and the other one is still backed up.
			if (arrConn[i] == null) continue;
			try {
				// BACKUP TO is an H2 command that writes the connection's database to a zip;
				// single quotes in the path are doubled to keep it one SQL string literal.
				PreparedStatement pSQL = arrConn[i].prepareStatement("BACKUP TO '" + new File(fDir, arrName[i] + "_" + sStamp + ".zip").getPath().replace("'", "''") + "'");
				pSQL.execute();
				pSQL.close();
			} catch (SQLException e) {
				kdService.WriteLog("KDL_DBF_008", "DBfunctions.CreateBackup", e.getMessage());
			}
		}
	}

	/* классификатор документов, удостоверяющих личность (VIDDOC_CLS) */
	private String GetDocField(Connection DBConn, String sNameDoc, String sField) {
		if (IsEmpty(sNameDoc)) return "";
		// Callers in this class pass fixed column names; the document name is matched ignoring
		// case and outer spaces, and a blank name gives "" without a query.
		return GetOneString(DBConn, "Select " + sField + " From VIDDOC_CLS Where UPPER(TRIM(NAMEDOC)) = UPPER(TRIM(?))", sNameDoc);
	}

	public boolean DocIsTemporary(Connection DBConn, String sNameDoc) {
		// Only the exact value "1" counts, so an unknown document gives "" and therefore false.
		return "1".equals(GetDocField(DBConn, sNameDoc, "PRTEMPORARY"));
	}

	public String GetCodeDoc(Connection DBConn, String sNameDoc) {
		return GetDocField(DBConn, sNameDoc, "CODEDOC");
	}

	public String GetMaskSerDoc(Connection DBConn, String sNameDoc) {
		return GetDocField(DBConn, sNameDoc, "MASKSER");
	}

	public String GetMaskNumDoc(Connection DBConn, String sNameDoc) {
		return GetDocField(DBConn, sNameDoc, "MASKNUM");
	}

	static Date ParseDate(String sDate) {
		if (IsEmpty(sDate)) return null;
		try {
			// Strict parsing rejects impossible dates such as day 31 of February instead of
			// rolling them over; any parse failure gives null.
			SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
			f.setLenient(false);
			return f.parse(sDate.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static Date AddYears(Date d, int nYears) {
		// Calendar keeps month and day when adding years and clamps 29 February to 28 in a
		// non-leap year.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.YEAR, nYears);
		return c.getTime();
	}

	/* проверка даты документа, удостоверяющего личность: sMode "0" - ошибки, "1" - предупреждения; "" - замечаний нет */
	public String DocTestDate(Connection DBConn, String sNameDoc, String sDateDoc, String sDateRoj, String sDateTest, String sMode) {
		// Without a readable document date nothing is checked; an unreadable check date means
		// today, and a missing birth date only skips the tests that need it.
		Date dDoc = ParseDate(sDateDoc);
		if (dDoc == null) return "";
		Date dRoj = ParseDate(sDateRoj);
		Date dTest = ParseDate(sDateTest);
		if (dTest == null) dTest = new Date();
		boolean bTemporary = DocIsTemporary(DBConn, sNameDoc);
		String sCode = GetCodeDoc(DBConn, sNameDoc);
		String sMessage = "";
		if ("0".equals(sMode)) {
			// For a permanent document the issue date is tested against the check date, then the
			// birth date, then, for code "21", the age of 14; only the first failing test gives a
			// message.
			if (bTemporary) {
				// для временного документа указывается срок действия
				if (dRoj != null && !dDoc.after(dRoj))
					sMessage = "Срок действия документа, удостоверяющего личность, не может быть ранее даты рождения";
			} else {
				if (dDoc.after(dTest))
					sMessage = "Дата выдачи документа, удостоверяющего личность, не может быть позже " + new SimpleDateFormat("dd.MM.yyyy").format(dTest);
				else if (dRoj != null && dDoc.before(dRoj))
					sMessage = "Дата выдачи документа, удостоверяющего личность, не может быть ранее даты рождения";
				else if (dRoj != null && "21".equals(sCode) && dDoc.before(AddYears(dRoj, 14)))
					sMessage = "Паспорт гражданина Российской Федерации выдается по достижении 14 лет";
			}
		} else if ("1".equals(sMode)) {
			// Mode "1" warns about an expired temporary document or a code "21" document not
			// replaced in time; any mode other than "0" and "1" gives "".
			if (bTemporary) {
				if (dDoc.before(dTest))
					sMessage = "Истек срок действия документа, удостоверяющего личность";
			} else if (dRoj != null && "21".equals(sCode)) {
				// паспорт подлежит замене по достижении 20 и 45 лет
				int[] arrAge = { 20, 45 };
				for (int nAge : arrAge) {
					Date dChange = AddYears(dRoj, nAge);
					Calendar c = Calendar.getInstance();
					c.setTime(dChange);
					c.add(Calendar.DAY_OF_MONTH, 90);
					// выдан до достижения возраста замены, а срок замены (90 дней) прошел
					if (dDoc.before(dChange) && dTest.after(c.getTime()))
						sMessage = "Паспорт гражданина Российской Федерации подлежал замене по достижении " + nAge + " лет";
				}
			}
		}
		return sMessage;
	}

	/* 1 - мажоритарные округа выборов одномандатные (в макете округов нет видов KOKR, кроме '1' - единый и '3' - одномандатный); иначе 0 */
	public int GetKolManOnlySingleOkrMJ(Connection DBConn, String sIdVbr) {
		try {
			// Rows with a NULL KOKR are ignored; one row with another value makes the result 0, no
			// rows at all give 1, and a query error gives 0.
			int nOther = GetOneInt(DBConn, "Select COUNT(*) From OKRUGS_MAKET Where IDVBR = ? and KOKR is not null and KOKR not in ('1', '3')", sIdVbr);
			return nOther == 0 ? 1 : 0;
		} catch (SQLException e) {
			kdService.WriteLog("KDL_DBF_009", "DBfunctions.GetKolManOnlySingleOkrMJ", e.getMessage());
		}
		return 0;
	}
}
