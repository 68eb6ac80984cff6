/*
 * Builds report data for printed lists, applications and machine-readable forms of one category of
 * records. The static GetReports maps a report code through REPORTS to a category, field-settings
 * variant and document kind, reads field settings from INFOBJECT_TXT and records through
 * ReadRecords, then returns one object for a list or one per record for a card. Each instance then
 * supplies title, owner and date labels and the rows for the <row1> table, which
 * ListsForImportReport merges into the template.
 */
package reports;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import zaldara.RptArrObj;

/**
 * Печатные формы, заявления и машиночитаемые формы категории сведений:
 * поля, порядок и заголовки - из настроек INFOBJECT_TXT, значения - из записей категории
 */
public class RepInfobject implements ReportInterface {

	//шифр отчета -> шифр категории ("" - из ключа записи), вид настроек, вид документа (LIST - список, CARD - по записи)
	private static final String[][] REPORTS = {
			{ "1001", "148", "MACHINE", "LIST" }, { "1003", "189", "MACHINE", "LIST" }, { "1004", "144", "MACHINE", "LIST" },
			{ "1005", "17", "MACHINE", "LIST" }, { "1006", "203", "MACHINE", "LIST" }, { "1007", "305", "MACHINE", "LIST" },
			{ "1008", "16", "MACHINE", "LIST" }, { "1009", "311", "MACHINE", "LIST" }, { "1011", "145", "MACHINE", "LIST" },
			{ "1012", "137", "MACHINE", "LIST" }, { "1013", "245", "MACHINE", "LIST" },
			{ "1", "148", "PRINT", "LIST" }, { "2", "305", "PRINT", "LIST" }, { "3", "16", "PRINT", "LIST" },
			{ "5", "17", "PRINT", "LIST" }, { "6", "203", "PRINT", "LIST" }, { "8", "144", "PRINT", "LIST" },
			{ "9", "189", "PRINT", "LIST" }, { "10", "145", "PRINT", "LIST" }, { "17", "311", "PRINT", "LIST" },
			{ "15", "148", "PRINT", "LIST" },
			{ "12", "", "PRINT", "CARD" }, { "13", "", "PRINT", "CARD" }, { "14", "", "PRINT", "CARD" },
			{ "11", "148", "ZAYAV", "CARD" }, { "16", "144", "ZAYAV", "CARD" }, { "29", "", "ZAYAV", "CARD" },
			{ "30", "", "ZAYAV", "CARD" }, { "31", "137", "ZAYAV", "CARD" }, { "32", "137", "ZAYAV", "CARD" },
			{ "33", "316", "ZAYAV", "CARD" }, { "35", "145", "ZAYAV", "CARD" }, { "36", "145", "ZAYAV", "CARD" },
			{ "37", "311", "ZAYAV", "CARD" }, { "38", "311", "ZAYAV", "CARD" }, { "39", "203", "ZAYAV", "CARD" } };

	//названия категорий сведений
	private static final String[][] NAMES = {
			{ "137", "Сведения о выдвижении" },
			{ "148", "Список кандидатов по единому избирательному округу" },
			{ "189", "Список кандидатов по одномандатным избирательным округам" },
			{ "17", "Уполномоченные представители избирательного объединения" },
			{ "311", "Уполномоченные представители" },
			{ "203", "Уполномоченные представители регионального отделения политической партии" },
			{ "144", "Доверенные лица избирательного объединения" },
			{ "145", "Доверенные лица кандидата" },
			{ "305", "Лист поддержки кандидата" },
			{ "16", "Состав региональной группы" },
			{ "245", "Решение собрания" } };

	//названия дополнительных документов (шифр отчета)
	private static final String[][] DOCS = {
			{ "12", "Уведомление об отсутствии счетов в иностранных банках" },
			{ "13", "Справка об имуществе и обязательствах за пределами Российской Федерации" },
			{ "14", "Справка о расходах по сделкам" },
			{ "15", "Список членов политической партии, включенных в список кандидатов" } };

	private Connection connection;
	private String unionID;
	private String sTitle;
	private ArrayList<String[]> arFields;//поле БД, заголовок, признак прописных
	/**
	 * Each record maps an upper-case column label to its display text, in column order.
	 */
	private ArrayList<HashMap<String, String>> arRecords;
	/**
	 * In card mode the instance holds exactly one record, the one record GetReports assigns to
	 * each card.
	 */
	private boolean bCard;

	/**
	 * Private, so instances come only from GetReports.
	 */
	private RepInfobject(Connection connection, String unionID, String sTitle, ArrayList<String[]> arFields,
			ArrayList<HashMap<String, String>> arRecords, boolean bCard) {
		this.connection = connection;
		this.unionID = unionID;
		this.sTitle = sTitle;
		this.arFields = arFields;
		this.arRecords = arRecords;
		this.bCard = bCard;
	}

	/**
	 * Returns "" when the key is absent, which GetReports treats as "no name found".
	 */
	private static String GetName(String[][] arNames, String sKey) {
		for (String[] s : arNames)
			if (s[0].equals(sKey))
				return s[1];
		return "";
	}

	private static boolean IsDoverUpol(String sShifr) {
		return "17".equals(sShifr) || "29".equals(sShifr) || "144".equals(sShifr) || "145".equals(sShifr)
				|| "203".equals(sShifr) || "311".equals(sShifr) || "376".equals(sShifr);
	}

	private static boolean IsCand(String sShifr) {
		return "148".equals(sShifr) || "189".equals(sShifr) || "316".equals(sShifr) || "317".equals(sShifr);
	}

	/**
	 * объекты отчета по шифру отчета; пустой список - шифр не известен
	 */
	public static ArrayList<RepInfobject> GetReports(Connection conn, String sIdUnion, String sReportCode,
			ArrayList<RptArrObj> arID) throws Exception {
		ArrayList<RepInfobject> arReports = new ArrayList<RepInfobject>();
		String[] sReport = null;
		// The last row with a matching code is used; an unknown code leaves sReport null and
		// yields an empty list.
		for (String[] s : REPORTS)
			if (s[0].equals(sReportCode))
				sReport = s;
		if (sReport == null)
			return arReports;
		String sShifr = sReport[1];
		// An empty category means it comes from the first passed key, or 137 with no keys: code
		// "12" with a first key of category 148 reads category 148.
		if ("".equals(sShifr))
			sShifr = (arID != null && !arID.isEmpty()) ? arID.get(0).sShifr : "137";
		String sVid = sReport[2];
		boolean bCard = "CARD".equals(sReport[3]);
		// Titles of extra documents (DOCS) take precedence over category names; the machine-form
		// suffix is then appended.
		String sTitle = GetName(DOCS, sReportCode);
		if ("".equals(sTitle))
			sTitle = GetName(NAMES, sShifr);
		if ("MACHINE".equals(sVid))
			sTitle = sTitle + " (машиночитаемая форма)";
		// Application titles depend only on category: the union or a candidate category, trusted
		// persons (29, 144, 145), otherwise authorised representatives.
		if ("ZAYAV".equals(sVid)) {
			if ("137".equals(sShifr) || IsCand(sShifr))
				sTitle = "Заявление о согласии баллотироваться";
			else if ("29".equals(sShifr) || "144".equals(sShifr) || "145".equals(sShifr))
				sTitle = "Заявление о согласии быть доверенным лицом";
			else
				sTitle = "Заявление о согласии быть уполномоченным представителем";
		}

		// With no T_UNION row, IDVBR stays "" and no field settings are expected to match.
		String sIdVbr = "";
		PreparedStatement SQLtmp = conn.prepareStatement("Select IDVBR From T_UNION Where IDUNION = ?");
		SQLtmp.setString(1, sIdUnion);
		ResultSet rs = SQLtmp.executeQuery();
		if (rs.next())
			sIdVbr = rs.getString("IDVBR");
		rs.close();
		SQLtmp.close();

		//настройки полей
		String sSuffix = "PRINT".equals(sVid) ? "" : sVid;
		ArrayList<String[]> arFields = new ArrayList<String[]>();
		// Non-PRINT variants read suffixed columns: for MACHINE, NAMEPRINTMACHINE,
		// PRUPPERCASEMACHINE, PRPRINTMACHINE and NUMPRINTMACHINE, aliased back to the base names.
		SQLtmp = conn.prepareStatement("Select NAMFIL, NAMEPRINT" + sSuffix + " NAMEPRINT, PRUPPERCASE" + sSuffix
				+ " PRUPPERCASE, NAMEFIELDDB, NAMEFIELDDB_MACHINE From INFOBJECT_TXT "
				+ "Where IDVBR = ? and SHIFROBJ = ? and PRPRINT" + sSuffix + " = '1' Order By NUMPRINT" + sSuffix + ", NUMFIL");
		SQLtmp.setString(1, sIdVbr);
		SQLtmp.setString(2, sShifr);
		rs = SQLtmp.executeQuery();
		while (rs.next()) {
			String sField = rs.getString("NAMEFIELDDB");
			// Machine forms use NAMEFIELDDB_MACHINE when it is filled, otherwise the ordinary
			// field name.
			if ("MACHINE".equals(sVid) && rs.getString("NAMEFIELDDB_MACHINE") != null
					&& !"".equals(rs.getString("NAMEFIELDDB_MACHINE").trim()))
				sField = rs.getString("NAMEFIELDDB_MACHINE");
			String sCaption = rs.getString("NAMEPRINT");
			// A blank print caption falls back to the field's NAMFIL.
			if (sCaption == null || "".equals(sCaption.trim()))
				sCaption = rs.getString("NAMFIL");
			if (sField != null) {
				// Normalised to match ReadRecords keys: " t.fam" becomes "FAM" (trimmed,
				// upper-cased, table prefix removed).
				sField = sField.trim().toUpperCase();
				sField = sField.substring(sField.lastIndexOf('.') + 1);
			}
			arFields.add(new String[] { sField, sCaption, rs.getString("PRUPPERCASE") });
		}
		rs.close();
		SQLtmp.close();

		//записи категории
		ArrayList<HashMap<String, String>> arRecords = new ArrayList<HashMap<String, String>>();
		// Report 15 and calls without keys always take every record of the category for the union.
		boolean bAll = arID == null || arID.isEmpty() || "15".equals(sReportCode);
		if (!bAll) {
			for (RptArrObj o : arID) {
				// Keys that are the union itself, or union-level categories (137, 245, 16, 305),
				// switch to all records. A key of the same category reads that record, except in
				// list forms of 145/311. Trusted persons and representatives are found through the
				// person of a candidate key, or of T_316. Any other key switches to all records.
				if (sIdUnion.equals(o.sId) || "137".equals(sShifr) || "245".equals(sShifr)
						|| "16".equals(sShifr) || "305".equals(sShifr))
					bAll = true;
				else if (sShifr.equals(o.sShifr) && !(!bCard && ("145".equals(sShifr) || "311".equals(sShifr))))
					ReadRecords(conn, sShifr, sIdUnion, " and T.ID = ?", o.sId, arRecords);
				else if (IsDoverUpol(sShifr) && (IsCand(o.sShifr) || sShifr.equals(o.sShifr)))
					//доверенные лица и уполномоченные кандидата (печатная форма 145/311 передает ключ кандидата T_316)
					ReadRecords(conn, sShifr, sIdUnion, " and T.IDPERSONA = (Select IDPERSONA From T_"
							+ (IsCand(o.sShifr) ? o.sShifr : "316") + " Where ID = ?)", o.sId, arRecords);
				else
					bAll = true;
			}
		}
		if (bAll) {
			// Records already read for individual keys are discarded so a full read does not
			// duplicate them.
			arRecords.clear();
			ReadRecords(conn, sShifr, sIdUnion, "", null, arRecords);
		}
		//без настроек - все поля записи
		if (arFields.isEmpty() && !arRecords.isEmpty()) {
			// With no settings, every column except those starting with ID, DATE_ or USER_ becomes
			// a field, using the first record's column order and the column name as caption.
			for (String sCol : arRecords.get(0).keySet())
				if (!sCol.startsWith("ID") && !sCol.startsWith("DATE_") && !sCol.startsWith("USER_"))
					arFields.add(new String[] { sCol, sCol, "" });
		}

		if (bCard) {
			for (HashMap<String, String> mRecord : arRecords) {
				// Each card report gets one record but shares the same field list.
				ArrayList<HashMap<String, String>> arOne = new ArrayList<HashMap<String, String>>();
				arOne.add(mRecord);
				arReports.add(new RepInfobject(conn, sIdUnion, sTitle, arFields, arOne, true));
			}
		} else {
			arReports.add(new RepInfobject(conn, sIdUnion, sTitle, arFields, arRecords, false));
		}
		return arReports;
	}

	/**
	 * чтение записей категории объединения: поле -> текст
	 */
	private static void ReadRecords(Connection conn, String sShifr, String sIdUnion, String sWhere, String sId,
			ArrayList<HashMap<String, String>> arRecords) throws Exception {
		String sPersona = "P.FAM, P.IMIA, P.OTCH, P.DATEROJ, P.INN, P.POL, P.FAMRODPAD, P.IMIARODPAD, P.OTCHRODPAD, ";
		// Each category maps to its own table: persona columns are added for the union and
		// candidates, and an unknown category returns without adding records.
		String sSQL;
		if ("137".equals(sShifr) || "245".equals(sShifr))
			sSQL = "Select " + sPersona + "T.* From T_UNION T Left Join PERSONA P On P.IDPERSONA = T.IDPERSONA Where T.IDUNION = ?";
		else if (IsCand(sShifr))
			sSQL = "Select " + sPersona + "T.* From T_" + sShifr + " T Left Join PERSONA P On P.IDPERSONA = T.IDPERSONA Where T.IDUNION = ?";
		else if (IsDoverUpol(sShifr))
			sSQL = "Select T.* From T_DOVERUPOL T Where T.IDUNION = ? and T.SHIFR = '" + sShifr + "'";
		else if ("305".equals(sShifr))
			sSQL = "Select T.* From T_305 T Where T.IDUNION = ?";
		else if ("16".equals(sShifr))
			sSQL = "Select T.* From REGGR T Where T.IDUNION = ?";
		else
			return;
		// The extra condition goes before the ordering; the union categories 137 and 245 get no
		// ORDER BY.
		sSQL = sSQL + sWhere + ("16".equals(sShifr) ? " Order By T.NUMREGR" : ("137".equals(sShifr) || "245".equals(sShifr) ? "" : " Order By T.NUMPP, T.ID"));
		PreparedStatement SQLtmp = conn.prepareStatement(sSQL);
		// Parameter 1 is always the union; parameter 2 is bound only when a per-key condition was
		// added.
		SQLtmp.setString(1, sIdUnion);
		if (sId != null)
			SQLtmp.setString(2, sId);
		ResultSet rs = SQLtmp.executeQuery();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			HashMap<String, String> mRecord = new LinkedHashMap<String, String>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				String sCol = md.getColumnLabel(i).toUpperCase();
				// The first column with a label wins, so P.FAM and the other persona columns,
				// listed first, shadow same-named T columns.
				if (mRecord.containsKey(sCol))
					continue;
				Object oValue = rs.getObject(i);
				String sValue;
				// NULL becomes "", dates use the shared dd.MM.yyyy format, and decimals lose
				// trailing zeros: 12.500 gives "12.5" and 100.00 gives "100".
				if (oValue == null)
					sValue = "";
				else if (oValue instanceof Date)
					sValue = RU_DATE.format((Date) oValue);
				else if (oValue instanceof BigDecimal)
					sValue = ((BigDecimal) oValue).stripTrailingZeros().toPlainString();
				else
					sValue = rs.getString(i);
				mRecord.put(sCol, sValue);
			}
			arRecords.add(mRecord);
		}
		rs.close();
		SQLtmp.close();
	}

	/**
	 * A field without a name or a column missing from the record gives ""; PRUPPERCASE "1"
	 * upper-cases the value.
	 */
	private String GetValue(HashMap<String, String> mRecord, String[] sField) {
		String sValue = sField[0] == null ? null : mRecord.get(sField[0]);
		if (sValue == null)
			sValue = "";
		if ("1".equals(sField[2]))
			sValue = sValue.toUpperCase();
		return sValue;
	}

	/**
	 * Empty parts are skipped, and the remaining ones are joined with single spaces: FAM "A", IMIA
	 * "", OTCH "C" gives "A C".
	 */
	private String GetFIO(HashMap<String, String> mRecord) {
		String sFIO = "";
		for (String sCol : new String[] { "FAM", "IMIA", "OTCH" }) {
			if (mRecord.get(sCol) != null && !"".equals(mRecord.get(sCol)))
				sFIO = ("".equals(sFIO) ? "" : sFIO + " ") + mRecord.get(sCol);
		}
		return sFIO;
	}

	@Override
	public String getFileOutput() {
		return sTitle;
	}

	@Override
	public String getName() {
		// Only cards with a non-empty name get the "name - " prefix for the output file name;
		// lists get "".
		if (bCard && !arRecords.isEmpty() && !"".equals(GetFIO(arRecords.get(0))))
			return GetFIO(arRecords.get(0)) + " - ";
		return "";
	}

	@Override
	public TreeMap<String, String> extractText() throws Exception {
		// <text1> is the title, <text2> the owner and <text3> today's date.
		TreeMap<String, String> arrayText = new TreeMap<>();
		arrayText.put("<text1>", sTitle);
		String sOwner = "";
		if (bCard && !arRecords.isEmpty()) {
			sOwner = GetFIO(arRecords.get(0));
		} else {
			// For lists, the owner is the union's NAMEIZBIROBJ, or else the full name of the
			// union's person; with no union row it stays "".
			PreparedStatement SQLtmp = connection.prepareStatement("Select U.NAMEIZBIROBJ, P.FAM, P.IMIA, P.OTCH From T_UNION U Left Join PERSONA P On P.IDPERSONA = U.IDPERSONA Where U.IDUNION = ?");
			SQLtmp.setString(1, unionID);
			ResultSet rs = SQLtmp.executeQuery();
			if (rs.next()) {
				sOwner = rs.getString("NAMEIZBIROBJ");
				if (sOwner == null || "".equals(sOwner.trim())) {
					HashMap<String, String> mFIO = new HashMap<String, String>();
					mFIO.put("FAM", rs.getString("FAM"));
					mFIO.put("IMIA", rs.getString("IMIA"));
					mFIO.put("OTCH", rs.getString("OTCH"));
					sOwner = GetFIO(mFIO);
				}
			}
			rs.close();
			SQLtmp.close();
		}
		arrayText.put("<text2>", sOwner);
		// Genitive month names are set on the shared symbols before formatting, giving for example
		// "05 марта 2024" plus a non-breaking space and "г.".
		RU_SYMBOLS.setMonths(RU_MONTHS);
		SimpleDateFormat date = new SimpleDateFormat("dd MMMM yyyy", RU_SYMBOLS);
		arrayText.put("<text3>", date.format(new Date()) + "\u00A0г.");
		return arrayText;
	}

	@Override
	public TreeMap<String, String> extractCells() throws Exception {
		return new TreeMap<>();
	}

	@Override
	public TreeMap<String, ArrayList<ArrayList<String>>> extractRows() throws Exception {
		TreeMap<String, ArrayList<ArrayList<String>>> arrayTableRow = new TreeMap<>();
		ArrayList<ArrayList<String>> dataTableRow = new ArrayList<>();
		// Cards give two-value rows (caption, value), so a single-cell template row is widened to
		// two cells.
		if (bCard) {
			//заявление: строка на поле - заголовок, значение
			for (String[] sField : arFields) {
				ArrayList<String> row = new ArrayList<>();
				row.add(sField[1]);
				row.add(GetValue(arRecords.get(0), sField));
				dataTableRow.add(row);
			}
		} else {
			//список: строка заголовков, затем строка на запись
			ArrayList<String> row = new ArrayList<>();
			// Lists start with a header row of "№ п/п" and the captions, followed by one row per
			// record numbered from 1.
			row.add("№ п/п");
			for (String[] sField : arFields)
				row.add(sField[1]);
			dataTableRow.add(row);
			int nRow = 1;
			for (HashMap<String, String> mRecord : arRecords) {
				row = new ArrayList<>();
				row.add(Integer.toString(nRow++));
				for (String[] sField : arFields)
					row.add(GetValue(mRecord, sField));
				dataTableRow.add(row);
			}
		}
		// All rows go under <row1>, the only row label this class fills.
		arrayTableRow.put("<row1>", dataTableRow);
		return arrayTableRow;
	}

	@Override
	public TreeMap<String, ArrayList<PersonsList>> extractSubRows() throws Exception {
		return new TreeMap<>();
	}

	@Override
	public TreeMap<String, ArrayList<PersonsList>> extractLists() throws Exception {
		return new TreeMap<>();
	}

	@Override
	public TreeMap<String, ArrayList<PersonsList>> extractSubLists() throws Exception {
		return new TreeMap<>();
	}

	@Override
	public TreeMap<String, ArrayList<SignatoryList>> extractListTables() throws Exception {
		return new TreeMap<>();
	}

	@Override
	public TreeMap<String, ArrayList<Machine>> extractMachine() throws Exception {
		return new TreeMap<>();
	}
}
