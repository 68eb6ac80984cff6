/*
 * Checks the field values of one form record, chosen by a code string (shifr), and also checks a
 * whole code's data through database queries; every check returns "" or messages joined by ";\n".
 * A field's position in the value array is found by its name through a layout. A Record holds the
 * array, the layout and the connection, and its helper methods add messages to a ListErr. ListErr
 * drops empty and repeated texts and can return only one field's messages. Control picks the
 * person checks or the per-code checks, then the optional warning checks, and the two public field
 * entry points only choose which of these run. ControlPublicShifr and ControlShifr_16 count child
 * rows and find repeated persons, and they log SQL failures instead of throwing them.
 */
package kdFuncLbr;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import pelneNia.fnc;
import zaldara.fsys;

/* Контроль заполнения сведений по шифрам. Проверки возвращают "" или сообщения через ";\n" */
public class ControlShifrFields {

	/**
	 * Helper instances used by every method. DBFunc.GETNORMIZB gives election norms, which are
	 * always compared case-insensitively with "да".
	 */
	kdService kdService = new kdService();
	DBfunctions DBfunctions = new DBfunctions();
	fnc DBFunc = new fnc();

	/* подписи полей для сообщений */
	private static final HashMap<String, String> mapCaption = new HashMap<String, String>();
	static {
		// Pairs of field name and message caption. Record.Caption shows any name missing from this
		// table as it stands, for example "dateChooserDoc".
		String[][] arr = {
			{"textFieldFam", "Фамилия"}, {"textFieldImia", "Имя"}, {"textFieldOtch", "Отчество"}, {"dateChooserDR", "Дата рождения"},
			{"textFieldINN", "ИНН"}, {"textFieldCountry", "Страна"}, {"textFieldSubjRF", "Код субъекта РФ"},
			{"textAreaNekonfAdr", "Адрес места жительства"}, {"textAreaVidDoc", "Вид документа, удостоверяющего личность"},
			{"ftfSerDoc", "Серия документа, удостоверяющего личность"}, {"ftfNumDoc", "Номер документа, удостоверяющего личность"},
			{"dateChooserDateDoc", "Дата выдачи документа"}, {"textAreaOrgDoc", "Кем выдан документ"}, {"comboBoxObr", "Профессиональное образование"},
			{"textArea", "Наименование избирательного объединения"},
			{"dtPR", "Дата решения о выдвижении списка по единому округу"}, {"ftfCountPR", "Количество кандидатов по единому округу"},
			{"textAreaDoljPR", "Должность подписавшего решение (единый округ)"}, {"textAreaFIOPR", "ФИО подписавшего решение (единый округ)"},
			{"dtMJ", "Дата решения о выдвижении кандидатов по одномандатным округам"}, {"ftfCountMJ", "Количество кандидатов по одномандатным округам"},
			{"textAreaDoljMJ", "Должность подписавшего решение (одномандатные округа)"}, {"textAreaFIOMJ", "ФИО подписавшего решение (одномандатные округа)"},
			{"textFieldFamRP", "Фамилия (родительный падеж)"}, {"textFieldImiaRP", "Имя (родительный падеж)"}, {"textFieldOtchRP", "Отчество (родительный падеж)"},
			{"textAreaOrgVl", "Наименование органа"},
			{"dateChooserPodp", "Дата подписи"},
			{"cmbYearSumInc", "Год, за который представляются сведения о доходах"}, {"ftfSum", "Сумма дохода"},
			{"textAreaNameOrg", "Наименование организации"}, {"comboBoxVidInc", "Вид источника выплаты дохода"},
			{"textAreaDefVidInc", "Уточнение вида источника выплаты дохода"},
			{"cmbVidNedv", "Вид имущества"}, {"textAreaDefVidNedv", "Уточнение вида имущества"},
			{"ftfSquare", "Площадь"}, {"cmbVidSobstv", "Вид собственности"}, {"ftfDolya", "Доля в праве"},
			{"cmbOsnUse", "Основание приобретения"},
			{"ftfSumTrade", "Сумма сделки"}, {"cmbValutaTrade", "Валюта сделки"}, {"dateChooserTrade", "Дата сделки"},
			{"textAreaIncTrade", "Источник получения средств"},
			{"textAreaNameBank", "Наименование банка"}, {"ftfSumma", "Сумма"},
			{"cmbVidOrg", "Организационно-правовая форма"}, {"textAreaDefVidOrg", "Уточнение организационно-правовой формы"},
			{"ftfKol", "Количество"}, {"ftfNominal", "Номинальная стоимость"},
			{"cmbVid", "Вид ценной бумаги"}, {"textAreaDefVid", "Уточнение вида ценной бумаги"}, {"textAreaCreatePaper", "Лицо, выпустившее ценную бумагу"},
			{"cmbVidTS", "Вид транспортного средства"}, {"textAreaNameTS", "Марка, модель транспортного средства"}, {"ftfGodTS", "Год выпуска"},
			{"textAreaDefVidTS", "Уточнение вида транспортного средства"},
			{"cmbVidPolz", "Вид пользования"}, {"cmbOsnPolz", "Основание пользования"}, {"ftfSumOb", "Сумма обязательства"},
			{"cmbRoleFIO2", "Роль второй стороны обязательства"}, {"textAreaRoleFIO2", "Вторая сторона обязательства"},
			{"textAreaDefVidPolz", "Уточнение вида пользования"}, {"textAreaDefOsnPolz", "Уточнение основания пользования"},
			{"cmbSodOb", "Содержание обязательства"}, {"textAreaDefSodOb", "Уточнение содержания обязательства"},
			{"ftfSummaOb", "Сумма обязательства"}, {"cmbOsnOb", "Основание возникновения обязательства"}
		};
		for (String[] s : arr) mapCaption.put(s[0], s[1]);
	}

	/* ошибки проверки: номер поля и сообщение */
	private static class ListErr {
		/**
		 * The two lists run in parallel: arrField.get(i) is the field number recorded for message
		 * arrMessage.get(i).
		 */
		ArrayList<Integer> arrField = new ArrayList<Integer>();
		ArrayList<String> arrMessage = new ArrayList<String>();

		void Add(int nField, String sMessage) {
			// Empty results are ignored, so a check's output can be passed in directly, as at the
			// DocTestDate step. A repeated text is kept only once, under the field number it was
			// first added with.
			if (sMessage == null || "".equals(sMessage) || arrMessage.contains(sMessage)) return;
			arrField.add(nField);
			arrMessage.add(sMessage);
		}

		String Get(int nField) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arrMessage.size(); i++) {
				// With nField = -1 every message is returned. With any other number, only messages
				// added with that number are returned, so messages added with -1 appear only in
				// the full list.
				if (nField != -1 && arrField.get(i) != nField) continue;
				if (sb.length() > 0) sb.append(";\n");
				sb.append(arrMessage.get(i));
			}
			return sb.toString();
		}
	}

	/* проверка одной записи: значения массива по имени поля */
	private class Record {
		String[] sMas;
		String[][] arrLayout;
		Connection DBConn;
		ListErr err = new ListErr();

		Record(String[] sMas, String[][] arrLayout, Connection DBConn) {
			this.sMas = sMas;
			this.arrLayout = arrLayout;
			this.DBConn = DBConn;
		}

		int Num(String sName) {
			// Val and Is treat a result <= 0 as "field not in this layout".
			return frameFunctions.GetNumField(arrLayout, sName);
		}

		String Val(String sName) {
			int n = Num(sName);
			// A field missing from the layout, beyond the end of the array, or holding null reads
			// as "", so index 0 is never read. Values are trimmed, which means a value of only
			// spaces counts as empty.
			if (n <= 0 || sMas == null || n >= sMas.length || sMas[n] == null) return "";
			return sMas[n].trim();
		}

		boolean Is(String sName) {
			// A checkbox or radio button counts as selected only when its value is exactly "1".
			return "1".equals(Val(sName));
		}

		String Caption(String sName) {
			String s = mapCaption.get(sName);
			return s == null ? sName : s;
		}

		/**
		 * A field absent from the layout reads as empty, so naming it here always adds a "not
		 * filled" message.
		 */
		void Required(String... arrNames) {
			for (String sName : arrNames)
				if ("".equals(Val(sName))) err.Add(Num(sName), "Поле «" + Caption(sName) + "» не заполнено");
		}

		void Number(String... arrNames) {
			for (String sName : arrNames) {
				// All whitespace is removed first, so "1 500" is read as 1500. A decimal comma, as
				// in "1,5", makes BigDecimal throw and gives the invalid-value message. Zero is
				// accepted.
				String s = Val(sName).replaceAll("\\s+", "");
				if ("".equals(s)) continue;
				try {
					if (new BigDecimal(s).signum() < 0) err.Add(Num(sName), "Поле «" + Caption(sName) + "» не может быть отрицательным");
				} catch (NumberFormatException e) {
					err.Add(Num(sName), "Поле «" + Caption(sName) + "» содержит недопустимое значение '" + s + "'");
				}
			}
		}

		void DateNotFuture(String... arrNames) {
			for (String sName : arrNames) {
				String s = Val(sName);
				if ("".equals(s)) continue;
				// A null result from ParseDate is reported as an invalid date. Otherwise the date
				// is compared with the current moment.
				Date d = DBfunctions.ParseDate(s);
				if (d == null) err.Add(Num(sName), "Поле «" + Caption(sName) + "» содержит недопустимую дату '" + s + "'");
				else if (d.after(new Date())) err.Add(Num(sName), "Поле «" + Caption(sName) + "» не может быть позже текущей даты");
			}
		}

		void FIO(String... arrNames) {
			for (String sName : arrNames) {
				// Only the message from CONTROLRULEFIO is used; the normalized text it writes into
				// the builder is thrown away.
				String s = CONTROLRULEFIO(Val(sName), new StringBuilder());
				if (!"".equals(s)) err.Add(Num(sName), Caption(sName) + ": " + s);
			}
		}

		/* адрес: РФ - код субъекта (если есть место жительства в РФ), иначе страна */
		void Address(String sRF, String sCountry, String sSubj, String sNoSubj) {
			// RF box present and checked: the subject code is required unless the no-subject box
			// is given and checked. RF box present but unchecked: the country is required. RF box
			// absent from the layout: the country is required only when the subject code is empty.
			if (Num(sRF) > 0 && Is(sRF)) {
				if (sNoSubj == null || !Is(sNoSubj)) Required(sSubj);
			} else if (Num(sRF) > 0 || "".equals(Val(sSubj))) {
				Required(sCountry);
			}
		}

		/* сведения о сделке (при приобретении за пределами РФ или по сделке) */
		void Trade() {
			// The four deal fields are required only when one of the two boxes is checked, but the
			// amounts below are checked as numbers in every case.
			if (Is("chckbxNotRF") || Is("chckbxTrade")) {
				Required("ftfSumTrade", "cmbValutaTrade", "dateChooserTrade", "textAreaIncTrade");
				DateNotFuture("dateChooserTrade");
			}
			Number("ftfSumTrade", "ftfSumTradeRub", "ftfSummYears");
		}

		/* уточнение требуется, если выбрано значение "Иное" */
		void DefIfOther(String sShifr, String sCmb, String sDef) {
			// If no code is configured for this code and combo field, or no value is selected,
			// nothing is required. Otherwise the selected value's dictionary code is compared with
			// the configured one.
			String sVnKod = DBfunctions.GetVnKod(sShifr, Num(sCmb));
			if ("".equals(sVnKod) || "".equals(Val(sCmb))) return;
			if (sVnKod.equals(DBfunctions.GetVnCodeFromDIC(DBConn, Val(sCmb), DBfunctions.ShifrNumDIC(sShifr, Num(sCmb)))))
				Required(sDef);
		}
	}

	public ControlShifrFields() {
	}

	/* IDVBR по IDUNION; если такого объединения нет - значение само является IDVBR */
	private String GetIdVbr(Connection DBConn, String sId) {
		// An empty or null id gives "", and no query is run.
		if (sId == null || "".equals(sId)) return "";
		String sIdVbr = DBfunctions.GetOneString(DBConn, "Select IDVBR From T_UNION Where IDUNION = ?", sId);
		return "".equals(sIdVbr) ? sId : sIdVbr;
	}

	private boolean IsPerson(String sShifr) {
		// This is a reference comparison, so it is true only when GetLayout returns that same
		// array object.
		return frameFunctions.GetLayout(sShifr) == frameFunctions.MAS_PERSON;
	}

	/* проверки записи шифра; bWarnings - предупреждения (не препятствуют сохранению) */
	private ListErr Control(String[] sMas, String sShifr, Connection DBConn, String sId, boolean bErrors, boolean bWarnings) {
		// On a missing layout or value array, this empty list is returned and the caller gets "".
		// In every other case the Record's own list is returned.
		ListErr err = new ListErr();
		String[][] arrLayout = frameFunctions.GetLayout(sShifr);
		if (arrLayout == null || sMas == null) return err;
		Record r = new Record(sMas, arrLayout, DBConn);
		if (bErrors) {
			// Person checks need the election id, so the union id is resolved first; the per-code
			// checks get sId unchanged.
			if (IsPerson(sShifr)) ControlPerson(r, sShifr, DBConn, GetIdVbr(DBConn, sId));
			else ControlShifr(r, sShifr, DBConn, sId);
		}
		// Warnings are added after errors, so a warning with the same text as an error is dropped
		// by ListErr.Add.
		if (bWarnings) WarningsShifr(r, sShifr, DBConn, sId);
		return r.err;
	}

	private void ControlPerson(Record r, String sShifr, Connection DBConn, String sIdVbr) {
		r.Required("textFieldFam", "textFieldImia", "dateChooserDR", "textAreaNekonfAdr");
		r.FIO("textFieldFam", "textFieldImia", "textFieldOtch");
		r.DateNotFuture("dateChooserDR", "dateChooserDateDoc");
		r.Address("chckbxRF", "textFieldCountry", "textFieldSubjRF", "chckbxNoSubjRF");
		String sINN = r.Val("textFieldINN");
		// A personal tax number, if given, must be exactly 12 digits after trimming.
		if (!"".equals(sINN) && !sINN.matches("\\d{12}"))
			r.err.Add(r.Num("textFieldINN"), "ИНН физического лица должен состоять из 12 цифр");
		// обязательность документа и образования по выборам (INFOBJECT_RESTRICTIONS)
		clFieldRestrict.FieldsRestrict[] arrRestrict = new clFieldRestrict().f_InitFieldsRestrict(DBConn, sIdVbr, sShifr);
		if ("1".equals(arrRestrict[1].sPrNotNull)) {
			r.Required("textAreaVidDoc", "ftfNumDoc");
			if ("21".equals(DBfunctions.GetCodeDoc(DBConn, r.Val("textAreaVidDoc")))) r.Required("ftfSerDoc");
		}
		if ("1".equals(arrRestrict[2].sPrNotNull)) r.Required("dateChooserDateDoc");
		if ("1".equals(arrRestrict[3].sPrNotNull)) r.Required("textAreaOrgDoc");
		if ("1".equals(arrRestrict[4].sPrNotNull)) r.Required("comboBoxObr");
		// серия и номер документа по маске вида документа
		String sVidDoc = r.Val("textAreaVidDoc");
		if (!"".equals(sVidDoc)) {
			String sMaskSer = DBfunctions.GetMaskSerDoc(DBConn, sVidDoc);
			String sMaskNum = DBfunctions.GetMaskNumDoc(DBConn, sVidDoc);
			// Series and number are matched against masks only when they are filled in, and the
			// masks are looked up from the document type.
			if (!"".equals(r.Val("ftfSerDoc")) && !MaskDocFormatter.IsMatchMask(sMaskSer, r.Val("ftfSerDoc"), true))
				r.err.Add(r.Num("ftfSerDoc"), "Серия документа, удостоверяющего личность не соответствует требуемому формату '" + sMaskSer + "'");
			if (!"".equals(r.Val("ftfNumDoc"))) {
				// The all-zeros test runs only after the mask matches, so the number gets at most
				// one message.
				if (!MaskDocFormatter.IsMatchMask(sMaskNum, r.Val("ftfNumDoc"), true))
					r.err.Add(r.Num("ftfNumDoc"), "Номер документа, удостоверяющего личность не соответствует требуемому формату '" + sMaskNum + "'");
				else if (!TestValueNumDoc(r.Val("ftfNumDoc")))
					r.err.Add(r.Num("ftfNumDoc"), "Номер документа, удостоверяющего личность не может принимать значение '" + r.Val("ftfNumDoc") + "'");
			}
			// The type, issue date, birth date, today's date as dd.MM.yyyy and "0" are passed on.
			// The trimmed text that comes back is added only if it is not empty.
			String sDateMessage = DBfunctions.DocTestDate(DBConn, sVidDoc, r.Val("dateChooserDateDoc"), r.Val("dateChooserDR"),
					new SimpleDateFormat("dd.MM.yyyy").format(new Date()), "0").trim();
			r.err.Add(r.Num("dateChooserDateDoc"), sDateMessage);
		}
	}

	private void ControlShifr(Record r, String sShifr, Connection DBConn, String sId) {
		// Codes without a case here produce no errors.
		switch (sShifr) {
		case "245": {
			String sIdVbr = GetIdVbr(DBConn, sId);
			r.Required("textArea");
			// Norms PR and MJ each decide whether their block of decision fields is required; both
			// blocks may apply.
			if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVbr, "PR")))
				r.Required("dtPR", "ftfCountPR", "textAreaDoljPR", "textAreaFIOPR");
			if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVbr, "MJ")))
				r.Required("dtMJ", "ftfCountMJ", "textAreaDoljMJ", "textAreaFIOMJ");
			r.DateNotFuture("dtPR", "dtMJ");
			r.Number("ftfCountPR", "ftfCountMJ");
			// The genitive-case name fields are required when cIniciativeGroup is filled in and is
			// not "9".
			if (!"".equals(r.Val("cIniciativeGroup")) && !"9".equals(r.Val("cIniciativeGroup"))) {
				r.Required("textFieldFamRP", "textFieldImiaRP");
				r.FIO("textFieldFamRP", "textFieldImiaRP", "textFieldOtchRP");
			}
			break;
		}
		case "305":
			r.Required("textFieldFam", "textFieldImia", "dateChooserDR", "textAreaOrgVl", "dateChooserPodp");
			r.FIO("textFieldFam", "textFieldImia", "textFieldOtch");
			r.DateNotFuture("dateChooserDR", "dateChooserPodp");
			break;
		case "331":
			// Here sId is a union id, and the year is required only when the reporting period
			// covers more than one year.
			if (GetCountYearsPeriod(DBConn, sId) > 1) r.Required("cmbYearSumInc");
			r.Required("ftfSum");
			r.Number("ftfSum");
			// With rdbtnUr selected, the organization name is required. Otherwise the person's
			// name and address are required.
			if (r.Is("rdbtnUr")) r.Required("textAreaNameOrg");
			else {
				r.Required("textFieldFam", "textFieldImia");
				r.Address("chckbxRF", "textFieldCountry", "textFieldSubjRF", null);
			}
			r.DefIfOther(sShifr, "comboBoxVidInc", "textAreaDefVidInc");
			break;
		case "332":
			r.Required("cmbVidNedv", "ftfSquare", "cmbVidSobstv");
			r.DefIfOther(sShifr, "cmbVidNedv", "textAreaDefVidNedv");
			r.Number("ftfSquare", "ftfDolya", "ftfX", "ftfY");
			// Runs after the numeric check, so a share field with bad content gets the
			// invalid-value message as well as this check.
			ControlDolya(r, sShifr);
			r.Address("chckbxRF", "textFieldCountry", "textFieldSubjRF", null);
			r.Trade();
			break;
		case "333":
			r.Required("textAreaNameBank", "ftfSumma");
			r.Number("ftfSumma");
			r.Address("chckbxRF", "textFieldCountry", "textFieldSubjRF", null);
			break;
		case "334":
			r.Required("cmbVidOrg", "textAreaNameOrg");
			r.DefIfOther(sShifr, "cmbVidOrg", "textAreaDefVidOrg");
			// The count is required only when TYPEOFEQUITYSHARE is "1" and both part counts are
			// empty.
			if ("1".equals(r.Val("TYPEOFEQUITYSHARE")) && "".equals(r.Val("KOLPART1")) && "".equals(r.Val("KOLPART2"))) r.Required("ftfKol");
			r.Number("ftfDolya", "PART1", "PART2", "ftfNominal", "ftfKol", "KOLPART1", "KOLPART2");
			r.Address("chckbxRF", "textFieldCountry", "textFieldSubjRF", null);
			r.Trade();
			break;
		case "335":
			r.Required("cmbVid", "ftfSumma");
			r.DefIfOther(sShifr, "cmbVid", "textAreaDefVid");
			// With rdbtnUr selected, name fields are required here. Otherwise the issuer text is
			// required.
			if (r.Is("rdbtnUr")) r.Required("textFieldFam", "textFieldImia");
			else r.Required("textAreaCreatePaper");
			r.Number("ftfSumma", "ftfKol");
			r.Trade();
			break;
		case "337":
			// вкладку вида собственности с адресом fr337 не показывает
			r.Required("cmbVidTS", "textAreaNameTS");
			r.DefIfOther(sShifr, "cmbVidTS", "textAreaDefVidTS");
			String sGod = r.Val("ftfGodTS");
			// The pattern is tested first, so parseInt only ever gets four digits. "97" fails the
			// pattern, and a year after the current one fails the comparison.
			if (!"".equals(sGod) && (!sGod.matches("\\d{4}") || Integer.parseInt(sGod) > Calendar.getInstance().get(Calendar.YEAR)))
				r.err.Add(r.Num("ftfGodTS"), "Поле «" + r.Caption("ftfGodTS") + "» содержит недопустимое значение '" + sGod + "'");
			r.Trade();
			break;
		case "339":
			// rdbtnPrOb selects the obligation branch; otherwise the usage fields, and the
			// property fields when IsNedv339 allows, are checked.
			if (r.Is("rdbtnPrOb")) {
				r.Required("ftfSumOb", "cmbRoleFIO2");
				if (r.Is("rdbtnUr")) r.Required("textFieldFam", "textFieldImia");
				else r.Required("textAreaRoleFIO2");
			} else {
				r.Required("cmbVidPolz");
				r.DefIfOther(sShifr, "cmbVidPolz", "textAreaDefVidPolz");
				r.DefIfOther(sShifr, "cmbOsnPolz", "textAreaDefOsnPolz");
				if (IsNedv339(DBConn, sId)) {
					r.Required("cmbVidNedv", "ftfSquare");
					r.DefIfOther(sShifr, "cmbVidNedv", "textAreaDefVidNedv");
					r.Address("chckbxRF", "textFieldCountry", "textFieldSubjRF", null);
				}
			}
			// dateChooserDoc has no caption in mapCaption, so its messages show the raw field
			// name.
			r.DateNotFuture("dateChooserDoc");
			r.Number("ftfSquare", "ftfSumOb");
			// вкладку сведений о расходах fr339 не показывает
			break;
		case "345":
			r.Required("cmbSodOb", "ftfSummaOb", "cmbRoleFIO2");
			r.DefIfOther(sShifr, "cmbSodOb", "textAreaDefSodOb");
			if (r.Is("rdbtnUr")) r.Required("textFieldFam", "textFieldImia");
			else r.Required("textAreaRoleFIO2");
			r.Number("ftfSummaOb");
			break;
		}
	}

	/* вкладка «Недвижимое имущество в пользовании» формы 339: fr339 убирает её, если норма 1004 - не "да", а 1031 - "да" */
	private boolean IsNedv339(Connection DBConn, String sId) {
		String sIdVbr = GetIdVbr(DBConn, sId);
		// The norms are read again on each call, and case 339 can call this from both the error
		// checks and the warning checks.
		return "да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVbr, "1004")) || !"да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVbr, "1031"));
	}

	/* долевая собственность (VNKOD 22): доля в процентах или дробью */
	private void ControlDolya(Record r, String sShifr) {
		// Reads the ownership type's dictionary code. With code "22", an empty ftfDolya and ftfX
		// "1" but ftfY empty, the message is added, because a fraction needs both parts.
		String sVnCode = DBfunctions.GetVnCodeFromDIC(r.DBConn, r.Val("cmbVidSobstv"), DBfunctions.ShifrNumDIC(sShifr, r.Num("cmbVidSobstv")));
		if ("22".equals(sVnCode) && "".equals(r.Val("ftfDolya")) && ("".equals(r.Val("ftfX")) || "".equals(r.Val("ftfY"))))
			r.err.Add(r.Num("ftfDolya"), "Для долевой собственности должна быть указана доля в праве");
	}

	/* число лет отчетного периода выборов */
	private int GetCountYearsPeriod(Connection DBConn, String sIdUnion) {
		// Returns the size of the list f_GetYearsPeriod builds from the election's YEARDISVED,
		// found through the union row.
		return new fsys().f_GetYearsPeriod(DBfunctions.GetOneString(DBConn, "Select V.YEARDISVED From VBRS V, T_UNION U Where V.IDVBR = U.IDVBR and U.IDUNION = ?", sIdUnion)).size();
	}

	/* предупреждения по записи */
	private void WarningsShifr(Record r, String sShifr, Connection DBConn, String sId) {
		// Warnings use Required, so they read as "not filled" messages. Codes without a case give
		// no warnings.
		switch (sShifr) {
		case "331":
			r.Required("comboBoxVidInc");
			if (!r.Is("rdbtnUr")) r.Required("textAreaNekonfAdr");
			break;
		case "332":
			r.Required("textAreaNekonfAdr", "cmbOsnUse");
			break;
		case "333": case "334":
			r.Required("textAreaNekonfAdr");
			break;
		case "335":
			r.Required("cmbVidOrg");
			break;
		case "337":
			r.Required("ftfGodTS");
			break;
		case "339":
			if (!r.Is("rdbtnPrOb")) {
				r.Required("cmbOsnPolz");
				if (IsNedv339(DBConn, sId)) r.Required("textAreaNekonfAdr");
			}
			break;
		case "345":
			r.Required("cmbOsnOb");
			break;
		}
	}

	/* проверка полей шифра: nField = -1 - все поля, иначе только указанное; sId - IDUNION или IDVBR */
	public String ControlShifrFields(String[] sMas, String sShifr, int nField, Connection DBConn, String sId, boolean bFull) {
		// bFull overrides nField with -1. Only error checks run here, never warnings.
		return Control(sMas, sShifr, DBConn, sId, true, false).Get(bFull ? -1 : nField);
	}

	/* предупреждения: "FORMS" - из формы (только предупреждения), "" - при общей проверке (ошибки и предупреждения) */
	public String ControlShifrFields_Warnings(String[] sMas, String sShifr, int nField, Connection DBConn, String sIdUnion, String sMode) {
		// Mode "FORMS", in any letter case, turns off the error checks. The result is filtered by
		// nField, with -1 meaning all.
		return Control(sMas, sShifr, DBConn, sIdUnion, !"FORMS".equalsIgnoreCase(sMode), true).Get(nField);
	}

	/* лица, введенные по шифру более одного раза */
	private String GetDoubles(Connection DBConn, String sSQL, String... arrParams) throws SQLException {
		// Each result row's first column is a person description. All repeats are joined into one
		// message, so ListErr treats the whole block as one text.
		PreparedStatement pSQL = DBfunctions.Prepare(DBConn, sSQL, arrParams);
		ResultSet rs = pSQL.executeQuery();
		String s = "";
		while (rs.next()) s += ("".equals(s) ? "" : ";\n") + "Лицо " + rs.getString(1) + " введено более одного раза";
		rs.close();
		pSQL.close();
		return s;
	}

	/**
	 * SQL text for "FAM IMIA [OTCH], dd.MM.yyyy г.р."; the patronymic and its leading space are
	 * added only when OTCH is neither null nor empty.
	 */
	private static final String sFIODR = "FAM ||' '|| IMIA || NVL2(NULLIF(OTCH, ''), ' '||OTCH, '') ||', '|| FORMATDATETIME(DATEROJ, 'dd.MM.yyyy') || 'г.р.'";

	/* проверка шифра в целом (наличие обязательных сведений, повторы лиц) */
	public String ControlPublicShifr(String sShifr, Connection DBConn, String sIdUnion) {
		ListErr err = new ListErr();
		try {
			// Resolved once, for all norm lookups in the switch.
			String sIdVbr = GetIdVbr(DBConn, sIdUnion);
			switch (sShifr) {
			case "137":
				if (DBfunctions.GetOneInt(DBConn, "Select COUNT(*) From T_UNION Where IDUNION = ? and IDPERSONA is not null", sIdUnion) == 0)
					err.Add(-1, "Не введены сведения о кандидате");
				break;
			case "16":
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVbr, "1006"))
						&& DBfunctions.GetOneInt(DBConn, "Select COUNT(*) From REGGR Where IDUNION = ?", sIdUnion) == 0)
					err.Add(-1, "Не введены региональные группы");
				break;
			// The table name T_<code> is built from the fixed case labels. Each of the four codes
			// checks repeated persons, and only 148 and 189 also check, by norm, that a list
			// exists.
			case "148": case "189": case "316": case "317":
				if ("148".equals(sShifr) && "да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVbr, "PR"))
						&& DBfunctions.GetOneInt(DBConn, "Select COUNT(*) From T_148 Where IDUNION = ?", sIdUnion) == 0)
					err.Add(-1, "Не введен список кандидатов по единому избирательному округу");
				if ("189".equals(sShifr) && "да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVbr, "MJ"))
						&& DBfunctions.GetOneInt(DBConn, "Select COUNT(*) From T_189 Where IDUNION = ?", sIdUnion) == 0)
					err.Add(-1, "Не введен список кандидатов по одномандатным избирательным округам");
				err.Add(-1, GetDoubles(DBConn, "Select MAX(P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''), ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.')"
						+ " From T_" + sShifr + " T, PERSONA P Where T.IDPERSONA = P.IDPERSONA and T.IDUNION = ? Group By T.IDPERSONA Having COUNT(*) > 1", sIdUnion));
				break;
			case "305":
				// Rows are grouped by trimmed, upper-cased names and by birth date, so "Иванов"
				// and " иванов " count as the same person.
				err.Add(-1, GetDoubles(DBConn, "Select Max(" + sFIODR + ") From T_305 Where IDUNION = ? "
						+ "Group By UPPER(TRIM(FAM)), UPPER(TRIM(IMIA)), UPPER(TRIM(NVL(OTCH, ''))), DATEROJ Having COUNT(*) > 1", sIdUnion));
				break;
			case "17": case "29": case "144": case "145": case "203": case "311": case "376":
				// Also grouped by IDPERSONA, with null read as "", and limited to the given code
				// through the SHIFR parameter.
				err.Add(-1, GetDoubles(DBConn, "Select Max(" + sFIODR + ") From T_DOVERUPOL Where IDUNION = ? and SHIFR = ? "
						+ "Group By UPPER(TRIM(FAM)), UPPER(TRIM(IMIA)), UPPER(TRIM(NVL(OTCH, ''))), DATEROJ, NVL(CAST(IDPERSONA AS VARCHAR), '') Having COUNT(*) > 1", sIdUnion, sShifr));
				break;
			}
		} catch (SQLException e) {
			// On an SQL error, the failure is logged and the messages gathered before it are still
			// returned.
			kdService.WriteLog("KDL_CSF_003", "ControlShifrFields.ControlPublicShifr", e.getMessage());
		}
		return err.Get(-1);
	}

	/* проверка региональной группы */
	public String ControlShifr_16(Connection DBConn, String sIdRG) {
		ListErr err = new ListErr();
		try {
			// Only the first row with this group id is read.
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDUNION, NUMREGR, NAMEREGGR From REGGR Where IDRG = ?");
			pSQL.setString(1, sIdRG);
			ResultSet rs = pSQL.executeQuery();
			if (rs.next()) {
				String sIdUnion = rs.getString("IDUNION");
				String sNum = rs.getString("NUMREGR");
				// A null number gives one message. The number "0" skips the territory and
				// candidate checks, and so does a null number.
				if (sNum == null) err.Add(-1, "Не указан номер региональной группы");
				if (rs.getString("NAMEREGGR") == null || "".equals(rs.getString("NAMEREGGR").trim()))
					err.Add(-1, "Не указано наименование региональной группы");
				if (sNum != null && !"0".equals(sNum)) {
					if (DBfunctions.GetOneInt(DBConn, "Select COUNT(*) From REGGRTERR Where IDRG = ?", sIdRG) == 0)
						err.Add(-1, "Не указан состав территорий региональной группы");
					// Candidates are matched by both the union and the group number.
					if (DBfunctions.GetOneInt(DBConn, "Select COUNT(*) From T_148 Where IDUNION = ? and NUMRG = ?", sIdUnion, sNum) == 0)
						err.Add(-1, "В региональную группу не включены кандидаты");
				}
			} else {
				err.Add(-1, "Региональная группа не найдена");
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_CSF_004", "ControlShifrFields.ControlShifr_16", e.getMessage());
		}
		return err.Get(-1);
	}

	/* проверка фамилии, имени, отчества; в sbOut всегда записывается нормализованный текст */
	public String CONTROLRULEFIO(String sIn, StringBuilder sbOut) {
		// Trims, collapses whitespace runs, and removes spaces around hyphens: "  Анна - Мария "
		// becomes "Анна-Мария".
		String s = sIn == null ? "" : sIn.trim().replaceAll("\\s+", " ").replaceAll(" ?- ?", "-");
		// The normalized text is written before any check, so it is there even when a message is
		// returned.
		sbOut.append(s);
		if ("".equals(s)) return "";
		// Letters of any script, space, dot, apostrophe and hyphen are allowed. A digit fails
		// here.
		if (!s.matches("[\\p{L} .'\\-]+"))
			return "содержит недопустимые символы (допускаются буквы, пробел, дефис, апостроф и точка)";
		if (s.matches(".*[A-Za-z].*") && s.matches(".*[А-Яа-яЁё].*"))
			return "содержит одновременно русские и латинские буквы";
		// Only a leading apostrophe or dot is rejected; "Д'Артаньян" passes.
		if (s.startsWith("-") || s.endsWith("-") || s.contains("--") || s.startsWith("'") || s.startsWith("."))
			return "неверно использованы знаки препинания";
		return "";
	}

	/**
	 * Uses Calendar in the default time zone. Going back one year from 29 February gives 28
	 * February.
	 */
	public Date GetDateMinByAge(Date dDate, int nYears) {
		Calendar c = Calendar.getInstance();
		c.setTime(dDate);
		c.add(Calendar.YEAR, -nYears);
		return c.getTime();
	}

	/* минимальная длина значения по маске (обязательные символы и постоянные знаки) */
	public int GetMinDigitMask(String sMask) {
		if (sMask == null || "".equals(sMask)) return 0;
		int n = 0;
		// Counts each mask character that MaskDocFormatter.IsOptional does not mark as optional.
		for (char c : sMask.toCharArray()) if (!MaskDocFormatter.IsOptional(c)) n++;
		return n;
	}

	public int GetMaxDigitMask(String sMask) {
		// With no mask there is no upper limit. Otherwise every mask character, optional ones
		// included, counts toward the length.
		if (sMask == null || "".equals(sMask)) return Integer.MAX_VALUE;
		return sMask.length();
	}

	/* пояснение символов маски */
	public String GetMaskDetailMessage(String sMask) {
		if (sMask == null || "".equals(sMask)) return "";
		// Entries are listed in this table's order, and only for symbols found in the mask. For
		// the mask "99 99" the result is "где 9 - цифра".
		String[][] arr = { {"9", "9 - цифра"}, {"0", "0 - цифра (необязательная)"}, {"Б", "Б - буква"}, {"б", "б - буква (необязательная)"},
				{"X", "X - буква или цифра"}, {"x", "x - буква или цифра (необязательная)"} };
		String s = "";
		for (String[] a : arr) if (sMask.contains(a[0])) s += ("".equals(s) ? "" : ", ") + a[1];
		return "".equals(s) ? "" : "где " + s;
	}

	/* номер документа не может состоять из одних нулей */
	public boolean TestValueNumDoc(String sNum) {
		if (sNum == null) return true;
		// Spaces and hyphens are removed first, so "000-000" gives false. Null, empty and
		// separator-only values give true.
		String s = sNum.replaceAll("[\\s\\-]", "");
		return !(s.length() > 0 && s.matches("0+"));
	}
}
