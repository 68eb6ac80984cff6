/*
 * Binds the fields of each data-entry form, chosen by object code, to database columns, loads one
 * record into a string array of those fields, builds "#"-separated export lines and styles field
 * captions. Layout tables hold, for each field number, the component name, the column and a value
 * type. GetLayout picks a layout by code and GetNumField maps a component name back to its number.
 * GetRecord reads one row into a map keyed by column label, FormatValue turns each value into form
 * text, and GetMas fills a fixed 55-slot array whose slot 0 is never filled. Export lines join
 * those arrays, or listed columns, with "#" and strip line breaks and tabs, while the caption
 * methods recolor or underline either a titled border or the component's own text.
 */
package kdFuncLbr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/* Функции форм ввода сведений: раскладка полей шифров (массив sMasFields), загрузка записи в массив, строки выгрузки, оформление подписей */
public class frameFunctions {

	/**
	 * kdService receives error log entries. DBfunctions formats decimal numbers and looks up
	 * country names for FormatValue.
	 */
	kdService kdService = new kdService();
	DBfunctions DBfunctions = new DBfunctions();

	/**
	 * Every array built by NewMas and GetMas has this length whatever the layout. The GetMas loop
	 * stops here, so a layout entry at index 55 or above would never be loaded.
	 */
	private static final int nSizeMas = 55;			// размер массива полей шифра

	private static final Color colorRequared = new Color(0, 0, 160);	// подпись обязательного поля
	private static final Color colorError = Color.RED;					// подпись поля с ошибкой

	/* Раскладка массива полей: индекс элемента = номер поля; {имя компонента, колонка, тип}.
	 * Типы: S - текст, D - дата dd.MM.yyyy, N - число, C - признак "1"/"0", X - признак как есть,
	 * R - признак РФ по IDSTATE (643), Y - наименование страны по IDSTATE, T - отметка "*" при '1' */
	static final String[][] MAS_PERSON = {
		{"", "", "S"},
		{"textFieldFam", "FAM", "S"},
		{"textFieldImia", "IMIA", "S"},
		{"textFieldOtch", "OTCH", "S"},
		{"dateChooserDR", "DATEROJ", "D"},
		{"textAreaMestoRoj", "MESTOROJ", "S"},
		{"textAreaVidDoc", "VIDDOC", "S"},
		{"ftfSerDoc", "SERDOC", "S"},
		{"ftfNumDoc", "NUMDOC", "S"},
		{"dateChooserDateDoc", "DATEDOC", "D"},
		{"textAreaOrgDoc", "ORGDOC", "S"},
		{"textFieldCodeOrg", "CODEORGDOC", "S"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"chckbxNoSubjRF", "PRNOSUBJRF", "C"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"comboBoxObr", "VIDOBR", "S"},
		{"textAreaMestoRab", "MESTORAB", "S"},
		{"textAreaDolRab", "DOLRAB", "S"},
		{"textAreaDolRab2", "DOLRAB2", "S"},
		{"chckbxPP", "PRPP", "C"},
		{"textAreaParty", "PARTY", "S"},
		{"textFieldNumOkr", "NUMOKR", "S"},
		{"textFieldNameOkr", "NAMEOKR", "S"},
		{"textFieldINN", "INN", "S"},
		{"chckbxNationRF", "PRNATIONRF", "C"},
		{"textFieldNationality", "NATIONALITY", "S"},
		{"chckbxPhisIsAgent", "PRPHISISAGENT", "C"},
		{"chckbxAffiliated", "PRAFFILIATEDWITHAGENT", "C"},
		{"textAreaPrim", "PRIM", "S"},
		{"textFieldNumDoverUpol", "NUMDOVERUPOL", "S"},
		{"textAreaRegOSubjName", "REGOSUBJNAME", "S"},
		{"textAreaRegOPPName", "REGOPPNAME", "S"},
		{"textFieldTelFax", "TELFAX", "S"},
		{"textAreaGosMun", "GOSMUN", "S"},
		{"chckbxPrFin", "PRFIN", "C"},
		{"textAreaPoln", "POLN", "S"},
		{"textAreaDefPoln", "DEFPOLN", "S"},
		{"textAreaSubjRFName", "SUBJRFNAME", "S"},
		{"textFieldCodeSubjVidv", "CODESUBJVIDV", "S"},
		{"textAreaNameSubjVidv", "NAMESUBJVIDV", "S"},
		{"chckbxUchProp", "PRUCHPROP", "C"}
	};

	/**
	 * As in every layout, entry 0 is a blank placeholder, so field numbers start at 1 and 0 can
	 * mean "no field". GetMas_245 loads this layout from T_UNION by IDUNION.
	 */
	static final String[][] MAS_245 = {
		{"", "", "S"},
		{"textArea", "NAMEIZBIROBJ", "S"},
		{"textFieldVidOrg", "NAMEORG", "S"},
		{"dtPR", "DATERESHPR", "D"},
		{"ftfCountPR", "COUNTCANDPR", "S"},
		{"textAreaDoljPR", "DOLJPR", "S"},
		{"textAreaFIOPR", "FIOPR", "S"},
		{"dtMJ", "DATERESHMJ", "D"},
		{"ftfCountMJ", "COUNTCANDMJ", "S"},
		{"textAreaDoljMJ", "DOLJMJ", "S"},
		{"textAreaFIOMJ", "FIOMJ", "S"},
		{"cIniciativeGroup", "CODEINICIATIVEGROUP", "S"},
		{"textFieldFamRP", "FAMILROD", "S"},
		{"textFieldImiaRP", "IMIAROD", "S"},
		{"textFieldOtchRP", "OTCHROD", "S"}
	};

	/**
	 * Field 8 has type T, so PRTERR1 is shown as "*" when it holds '1' and as an empty string
	 * otherwise.
	 */
	static final String[][] MAS_305 = {
		{"", "", "S"},
		{"textFieldFam", "FAM", "S"},
		{"textFieldImia", "IMIA", "S"},
		{"textFieldOtch", "OTCH", "S"},
		{"dateChooserDR", "DATEROJ", "D"},
		{"textAreaOrgVl", "NAMEORGVL", "S"},
		{"textAreaTerr1", "NAMTERR1", "S"},
		{"textAreaTerr2", "NAMTERR2", "S"},
		{"PRTERR1", "PRTERR1", "T"},
		{"cmbVidDolj", "VIDDOLJ", "S"},
		{"textAreaDolj", "DOLJ", "S"},
		{"dateChooserPodp", "DATEPODP", "D"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * Fields 11 and 12 both read IDSTATE: type R yields the "1"/"0" checkbox value and type Y
	 * yields the country name.
	 */
	static final String[][] MAS_331 = {
		{"", "", "S"},
		{"cmbYearSumInc", "YEARSUMINC", "S"},
		{"ftfSum", "SUMINCVID", "N"},
		{"rdbtnUr", "PRYURINC", "X"},
		{"chckbxSuprug", "PRSUPRUG", "C"},
		{"textAreaNameOrg", "SOURSINC", "S"},
		{"comboBoxVidInc", "VIDINC", "S"},
		{"textAreaDefVidInc", "DEFVIDINC", "S"},
		{"textFieldFam", "FAM", "S"},
		{"textFieldImia", "IMIA", "S"},
		{"textFieldOtch", "OTCH", "S"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * N fields here are not formatted by the letter itself. FormatValue formats them by the Java
	 * type of the column value, so a BigDecimal goes through DBfunctions.BigDecimalToStr.
	 */
	static final String[][] MAS_332 = {
		{"", "", "S"},
		{"chckbxFZ67", "PRFZ67", "C"},
		{"chckbxNotRF", "PRNOTRF", "C"},
		{"chckbxTrade", "PRTRADE", "C"},
		{"textAreaDefVidNedv", "DEFVIDNEDV", "S"},
		{"cmbVidNedv", "VIDNEDV", "S"},
		{"cmbVidZem", "VIDZEMUCH", "S"},
		{"ftfSquare", "SQUARENEDV", "N"},
		{"cmbVidSobstv", "VIDSOBSTV", "S"},
		{"ftfDolya", "PARTOWN", "N"},
		{"ftfX", "PART1", "N"},
		{"ftfY", "PART2", "N"},
		{"EXPARTOWN", "EXPARTOWN", "N"},
		{"EXPART1", "EXPART1", "N"},
		{"EXPART2", "EXPART2", "N"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"textAreaDefOsnUse", "DEFOSNUSE", "S"},
		{"cmbOsnUse", "VIDOSNUSE", "S"},
		{"ftfSumTrade", "SUMMATRADE", "N"},
		{"cmbValutaTrade", "VALUTATRADE", "S"},
		{"dateChooserTrade", "DATETRADE", "D"},
		{"textAreaIncTrade", "INCTRADE", "S"},
		{"textAreaDefIncTrade", "DEFINCTRADE", "S"},
		{"ftfSumTradeRub", "SUMMATRADERUB", "N"},
		{"ftfSummYears", "SUMMAYEARS", "N"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * Layout for code 333, loaded from T_DI_333 by GetMasDI.
	 */
	static final String[][] MAS_333 = {
		{"", "", "S"},
		{"textAreaNameBank", "NAMEBANK", "S"},
		{"textFieldNumScheta", "NUMSCHETA", "S"},
		{"ftfSumma", "SUMMA_RUB", "N"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * GetLayout returns this layout for both "334" and "334Ext".
	 */
	static final String[][] MAS_334 = {
		{"", "", "S"},
		{"TYPEOFEQUITYSHARE", "TYPEOFEQUITYSHARE", "S"},
		{"cmbCategEquity", "CATEGEQUITY", "S"},
		{"textAreaDefCategEquity", "DEFCATEGEQUITY", "S"},
		{"cmbVidBusin", "VIDBUSIN", "S"},
		{"cmbVidOrg", "VIDOPF", "S"},
		{"textAreaDefVidOrg", "DEFOPF", "S"},
		{"textAreaNameOrg", "NAMEORG", "S"},
		{"ftfDolya", "PARTOWN", "N"},
		{"PART1", "PART1", "N"},
		{"PART2", "PART2", "N"},
		{"ftfNominal", "NOMINAL", "N"},
		{"ftfKol", "KOL", "N"},
		{"KOLPART1", "KOLPART1", "N"},
		{"KOLPART2", "KOLPART2", "N"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"textFieldINNOPF", "INNOPF", "S"},
		{"textFieldINNORGUCH", "INNORGUCH", "S"},
		{"textFieldINNUPR", "INNUPR", "S"},
		{"ftfSumTrade", "SUMMATRADE", "N"},
		{"cmbValutaTrade", "VALUTATRADE", "S"},
		{"dateChooserTrade", "DATETRADE", "D"},
		{"textAreaIncTrade", "INCTRADE", "S"},
		{"textAreaDefIncTrade", "DEFINCTRADE", "S"},
		{"ftfSumTradeRub", "SUMMATRADERUB", "N"},
		{"ftfSummYears", "SUMMAYEARS", "N"},
		{"chckbxFZ67", "PRFZ67", "C"},
		{"chckbxNotRF", "PRNOTRF", "C"},
		{"chckbxTrade", "PRTRADE", "C"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * Field 4 has type X, so PRPHIZ falls through to the default formatting in FormatValue and is
	 * passed on as text rather than mapped to "1"/"0".
	 */
	static final String[][] MAS_335 = {
		{"", "", "S"},
		{"cmbVid", "VIDPAPER", "S"},
		{"textAreaDefVid", "DEFVIDPAPER", "S"},
		{"textAreaCreatePaper", "PAPER_PRODUCT", "S"},
		{"rdbtnUr", "PRPHIZ", "X"},
		{"textFieldFam", "FAM", "S"},
		{"textFieldImia", "IMIA", "S"},
		{"textFieldOtch", "OTCH", "S"},
		{"textAreaVidDoc", "VIDDOC", "S"},
		{"ftfSerDoc", "SERDOC", "S"},
		{"ftfNumDoc", "NUMDOC", "S"},
		{"dateChooserDateDoc", "DATEDOC", "D"},
		{"textAreaOrgDoc", "ORGDOC", "S"},
		{"textFieldCodeOrg", "CODEORGDOC", "S"},
		{"ftfSumma", "SUMPAPER", "N"},
		{"cmbVidOrg", "VIDOPF", "S"},
		{"textAreaDefVidOrg", "DEFOPF", "S"},
		{"ftfKol", "KOL", "N"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"textFieldINNOPF", "INNOPF", "S"},
		{"textFieldINNORGUCH", "INNORGUCH", "S"},
		{"textFieldINNUPR", "INNUPR", "S"},
		{"ftfSumTrade", "SUMMATRADE", "N"},
		{"cmbValutaTrade", "VALUTATRADE", "S"},
		{"dateChooserTrade", "DATETRADE", "D"},
		{"textAreaIncTrade", "INCTRADE", "S"},
		{"textAreaDefIncTrade", "DEFINCTRADE", "S"},
		{"ftfSumTradeRub", "SUMMATRADERUB", "N"},
		{"ftfSummYears", "SUMMAYEARS", "N"},
		{"chckbxFZ67", "PRFZ67", "C"},
		{"chckbxNotRF", "PRNOTRF", "C"},
		{"chckbxTrade", "PRTRADE", "C"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * Code 337 is read from T_DI_332 (see GetTableDI), so these column names refer to that table.
	 * This layout has a Y field but no R field, so no country checkbox value is produced.
	 */
	static final String[][] MAS_337 = {
		{"", "", "S"},
		{"chckbxFZ67", "PRFZ67", "C"},
		{"chckbxNotRF", "PRNOTRF", "C"},
		{"chckbxTrade", "PRTRADE", "C"},
		{"cmbVidTS", "VIDNEDV", "S"},
		{"textAreaNameTS", "NAMEREALTY", "S"},
		{"ftfGodTS", "GODTS", "S"},
		{"cmbDefVidTS", "VIDZEMUCH", "S"},
		{"cmbVidSobstv", "VIDSOBSTV", "S"},
		{"ftfDolya", "PARTOWN", "N"},
		{"ftfX", "PART1", "N"},
		{"ftfY", "PART2", "N"},
		{"textAreaDefVidTS", "DEFVIDNEDV", "S"},
		{"textFieldDefNameTS", "DEFNAMEREALTY", "S"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"ftfSumTrade", "SUMMATRADE", "N"},
		{"cmbValutaTrade", "VALUTATRADE", "S"},
		{"dateChooserTrade", "DATETRADE", "D"},
		{"textAreaIncTrade", "INCTRADE", "S"},
		{"textAreaDefIncTrade", "DEFINCTRADE", "S"},
		{"ftfSumTradeRub", "SUMMATRADERUB", "N"},
		{"ftfSummYears", "SUMMAYEARS", "N"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * Two address blocks each have their own R/Y pair: fields 21-25 use the columns ending in
	 * FIO2, and fields 26-30 use the plain IDSTATE, SUBJCODE and address columns.
	 */
	static final String[][] MAS_339 = {
		{"", "", "S"},
		{"cmbVidNedv", "VIDNEDV", "S"},
		{"textAreaDefVidNedv", "DEFVIDNEDV", "S"},
		{"textAreaSobstv", "NAMEOWN", "S"},
		{"cmbVidPolz", "VIDUSE", "S"},
		{"textAreaDefVidPolz", "DEFVIDUSE", "S"},
		{"cmbOsnPolz", "VIDOSNUSE", "S"},
		{"textAreaDefOsnPolz", "DEFOSNUSE", "S"},
		{"textAreaDocName", "NAMEDOC", "S"},
		{"textFieldDocNum", "NUMDOC", "S"},
		{"dateChooserDoc", "DATEDOC", "D"},
		{"ftfSquare", "SQUARENEDV", "N"},
		{"textAreaUslOb", "USLOB", "S"},
		{"ftfSumOb", "SUMMAOB", "N"},
		{"cmbRoleFIO2", "ROLEFIO2", "S"},
		{"textAreaRoleFIO2", "NAMEFIO2", "S"},
		{"rdbtnPrOb", "PROBPR", "X"},
		{"rdbtnUr", "PRPHIZ", "X"},
		{"textFieldFam", "FAM", "S"},
		{"textFieldImia", "IMIA", "S"},
		{"textFieldOtch", "OTCH", "S"},
		{"chckbxRFRole2", "IDSTATEFIO2", "R"},
		{"textFieldCountryRole2", "IDSTATEFIO2", "Y"},
		{"textFieldSubjRFRole2", "SUBJCODEFIO2", "S"},
		{"textAreaNekonfAdrRole2", "NEKONFADRFIO2", "S"},
		{"textAreaKonfAdrRole2", "KONFADRFIO2", "S"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"ftfSumTrade", "SUMMATRADE", "N"},
		{"cmbValutaTrade", "VALUTATRADE", "S"},
		{"dateChooserTrade", "DATETRADE", "D"},
		{"textAreaIncTrade", "INCTRADE", "S"},
		{"textAreaDefIncTrade", "DEFINCTRADE", "S"},
		{"ftfSumTradeRub", "SUMMATRADERUB", "N"},
		{"ftfSummYears", "SUMMAYEARS", "N"},
		{"chckbxFZ67", "PRFZ67", "C"},
		{"chckbxNotRF", "PRNOTRF", "C"},
		{"chckbxTrade", "PRTRADE", "C"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/**
	 * Layout for code 345, loaded from T_DI_345. Field 9 (rdbtnUr, PRPHIZ) is type X and passes
	 * through as text.
	 */
	static final String[][] MAS_345 = {
		{"", "", "S"},
		{"cmbSodOb", "SODOB", "S"},
		{"textAreaDefSodOb", "DEFSODOB", "S"},
		{"textAreaRoleFIO2", "NAMEFIO2", "S"},
		{"cmbRoleFIO2", "ROLEFIO2", "S"},
		{"ftfSummaOb", "SUMMAOB", "N"},
		{"cmbOsnOb", "OSNCREATEOB", "S"},
		{"textAreaDefOsnOb", "DEFOSNCREATEOB", "S"},
		{"textAreaUslOb", "USLOB", "S"},
		{"rdbtnUr", "PRPHIZ", "X"},
		{"textFieldFam", "FAM", "S"},
		{"textFieldImia", "IMIA", "S"},
		{"textFieldOtch", "OTCH", "S"},
		{"chckbxRF", "IDSTATE", "R"},
		{"textFieldCountry", "IDSTATE", "Y"},
		{"textFieldSubjRF", "SUBJCODE", "S"},
		{"textAreaNekonfAdr", "NEKONFADR", "S"},
		{"textAreaKonfAdr", "KONFADR", "S"},
		{"textAreaPrim", "PRIM", "S"}
	};

	/* раскладка по шифру */
	static String[][] GetLayout(String sShifr) {
		// Null is returned both for a null code and, through the default branch, for any code not
		// listed.
		if (sShifr == null) return null;
		switch (sShifr) {
		// These twelve codes all share the person layout; only 148 changes the query, in
		// GetMasPerson.
		case "137": case "148": case "189": case "316": case "317":
		case "17": case "29": case "144": case "145": case "203": case "311": case "376":
			return MAS_PERSON;
		case "245": return MAS_245;
		case "305": return MAS_305;
		case "331": return MAS_331;
		case "332": return MAS_332;
		case "333": return MAS_333;
		case "334": case "334Ext": return MAS_334;
		case "335": return MAS_335;
		case "337": return MAS_337;
		case "339": return MAS_339;
		case "345": return MAS_345;
		default: return null;
		}
	}

	/**
	 * Scans from index 1 and returns the first entry whose component name matches. An empty name,
	 * a null name or no match gives 0, the placeholder slot. For example, GetNumField(MAS_305,
	 * "PRTERR1") is 8 and GetNumField(MAS_305, "dtPR") is 0.
	 */
	static int GetNumField(String[][] arrLayout, String sName) {
		if (sName == null || "".equals(sName)) return 0;
		for (int i = 1; i < arrLayout.length; i++)
			if (arrLayout[i][0].equals(sName)) return i;
		return 0;
	}

	public frameFunctions() {
	}

	/* заполнение списка значениями классификатора DIC (IDCLS); префикс "+" - коды, начинающиеся с 1, "-" - прочие */
	public void FillComboBox(Connection DBConn, JComboBox cmb, String sIdCls) {
		// The list is cleared first, so with an empty class id or a database error the box ends up
		// empty instead of keeping earlier values.
		cmb.removeAllItems();
		if (sIdCls == null || "".equals(sIdCls)) return;
		String sFilter = "";
		// A prefix only selects a filter and is removed before the id is bound. For example, "+5"
		// loads class 5 entries whose code text starts with 1 (1, 10, 105), "-5" loads the rest,
		// and "5" loads all of them.
		if (sIdCls.startsWith("+")) {
			sFilter = " and CAST(VNKOD AS VARCHAR) like '1%'";
			sIdCls = sIdCls.substring(1);
		} else if (sIdCls.startsWith("-")) {
			sFilter = " and CAST(VNKOD AS VARCHAR) not like '1%'";
			sIdCls = sIdCls.substring(1);
		}
		try {
			// Only the class id is a bound parameter; the filter is one of the two fixed strings
			// above.
			PreparedStatement pSQL = DBConn.prepareStatement("Select VALUE From DIC Where IDCLS = ?" + sFilter + " Order By VNKOD, VALUE");
			pSQL.setString(1, sIdCls);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) {
				// Rows whose VALUE is null are skipped so the box holds only strings.
				if (rs.getString("VALUE") != null) cmb.addItem(rs.getString("VALUE"));
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_FF_001", "frameFunctions.FillComboBox", e.getMessage());
		}
	}

	public Color GetDisableColorDef() {
		// The fixed light grey is used when the look and feel does not define this key.
		Color c = UIManager.getColor("TextField.inactiveBackground");
		return c == null ? new Color(238, 238, 238) : c;
	}

	/* рамка с заголовком у панели (или null) */
	private TitledBorder GetTitledBorder(Component c) {
		// Only JComponents carry borders, so other components report no titled border.
		if (!(c instanceof JComponent)) return null;
		Border b = ((JComponent) c).getBorder();
		// Nested compound borders are unwrapped from the outside in, and a titled border on the
		// outer side is taken first. If none is found, the innermost remaining border is tested.
		while (b instanceof CompoundBorder) {
			if (((CompoundBorder) b).getOutsideBorder() instanceof TitledBorder) return (TitledBorder) ((CompoundBorder) b).getOutsideBorder();
			b = ((CompoundBorder) b).getInsideBorder();
		}
		return b instanceof TitledBorder ? (TitledBorder) b : null;
	}

	private void SetCaptionColor(Component c, Color color) {
		if (c == null) return;
		TitledBorder tb = GetTitledBorder(c);
		// A titled border is changed in place and the border does not repaint its component
		// itself, so the panel is repainted explicitly. Without a titled border, the component's
		// own text color is set.
		if (tb != null) {
			tb.setTitleColor(color);
			c.repaint();
		} else {
			c.setForeground(color);
		}
	}

	private void SetCaptionUnderline(Component c, boolean bUnderline) {
		if (c == null) return;
		TitledBorder tb = GetTitledBorder(c);
		Font font = tb != null ? tb.getTitleFont() : c.getFont();
		// The font falls back to the look-and-feel default for border titles or labels. If that is
		// also missing, nothing is changed.
		if (font == null) font = UIManager.getFont(tb != null ? "TitledBorder.font" : "Label.font");
		if (font == null) return;
		Map<TextAttribute, Object> attr = new HashMap<TextAttribute, Object>();
		// A null value under UNDERLINE makes deriveFont drop the underline, so one helper serves
		// both setting and clearing it.
		attr.put(TextAttribute.UNDERLINE, bUnderline ? TextAttribute.UNDERLINE_ON : null);
		Font newFont = font.deriveFont(attr);
		if (tb != null) {
			tb.setTitleFont(newFont);
			c.repaint();
		} else {
			c.setFont(newFont);
		}
	}

	/* подпись обязательного поля */
	public void SetCheckInitRequared(Component c) {
		SetCaptionColor(c, colorRequared);
	}

	/* подпись поля с ошибкой */
	public void SetCheckControl(Component c) {
		SetCaptionColor(c, colorError);
	}

	/* обычная подпись */
	public void SetUnCheckControl(Component c) {
		if (c == null) return;
		// The default color is taken from the same source the caption uses, titled border or
		// label, and black is used if the look and feel gives none.
		Color color = GetTitledBorder(c) != null ? UIManager.getColor("TitledBorder.titleColor") : UIManager.getColor("Label.foreground");
		SetCaptionColor(c, color == null ? Color.BLACK : color);
	}

	public void SetFontUnderline(Component c) {
		SetCaptionUnderline(c, true);
	}

	public void SetFontCleanUnderline(Component c) {
		SetCaptionUnderline(c, false);
	}

	public String f_GetTextNoSubjRF() {
		return "Места жительства в пределах Российской Федерации не имеет";
	}

	public String f_GetConstIzbirOkr(boolean bOneMandat) {
		return bOneMandat ? "Одномандатный избирательный округ №" : "Избирательный округ №";
	}

	/**
	 * Uses MAS_PERSON, the layout GetLayout returns for 148 and the eleven other person codes.
	 */
	public int GetNumFieldByName_148(String sName) { return GetNumField(MAS_PERSON, sName); }
	public int GetNumFieldByName_245(String sName) { return GetNumField(MAS_245, sName); }
	public int GetNumFieldByName_305(String sName) { return GetNumField(MAS_305, sName); }
	public int GetNumFieldByName_331(String sName) { return GetNumField(MAS_331, sName); }
	public int GetNumFieldByName_332(String sName) { return GetNumField(MAS_332, sName); }
	public int GetNumFieldByName_334(String sName) { return GetNumField(MAS_334, sName); }
	public int GetNumFieldByName_335(String sName) { return GetNumField(MAS_335, sName); }
	public int GetNumFieldByName_337(String sName) { return GetNumField(MAS_337, sName); }
	public int GetNumFieldByName_339(String sName) { return GetNumField(MAS_339, sName); }
	public int GetNumFieldByName_345(String sName) { return GetNumField(MAS_345, sName); }

	private static String[] NewMas() {
		// Every slot starts as "", so fields with no layout entry or no record are empty strings
		// and never null.
		String[] s = new String[nSizeMas];
		for (int i = 0; i < nSizeMas; i++) s[i] = "";
		return s;
	}

	/* значения строки запроса по именам колонок (первый параметр - sId) */
	private Map<String, Object> GetRecord(Connection DBConn, String sSQL, String sId) {
		Map<String, Object> map = null;
		// Null is returned for a missing connection or an empty id, and also, through map staying
		// null, when no row matches or the query fails.
		if (DBConn == null || sId == null || "".equals(sId)) return null;
		try {
			PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
			pSQL.setString(1, sId);
			ResultSet rs = pSQL.executeQuery();
			// Only the first row is read; any further matches are ignored.
			if (rs.next()) {
				map = new HashMap<String, Object>();
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Labels are upper-cased so they match the upper-case column names in the
					// layouts. When a label repeats, as can happen with T.* plus joined or aliased
					// columns, a later column fills the key only while the stored value is null,
					// so the first non-null value wins.
					String sCol = md.getColumnLabel(i).toUpperCase();
					if (!map.containsKey(sCol) || map.get(sCol) == null) map.put(sCol, rs.getObject(i));
				}
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			kdService.WriteLog("KDL_FF_002", "frameFunctions.GetRecord", e.getMessage());
		}
		return map;
	}

	/* значение колонки в формате полей формы */
	private String FormatValue(Connection DBConn, Object oValue, String sType) {
		// Only R, Y, C and T are decided by the type letter. For R, a null, empty or 643 IDSTATE
		// gives "1" and any other code gives "0". For C, a value that is "1" after trimming gives
		// "1" and anything else, null included, gives "0".
		switch (sType) {
		case "R":
			return (oValue == null || "".equals(oValue.toString()) || "643".equals(oValue.toString())) ? "1" : "0";
		case "Y":
			if (oValue == null || "".equals(oValue.toString())) return "";
			// Code 643 is named directly; any other code is looked up through
			// DBfunctions.GetNameStateFromId.
			if ("643".equals(oValue.toString())) return "Россия";
			return DBfunctions.GetNameStateFromId(DBConn, oValue.toString());
		case "C":
			return (oValue != null && "1".equals(oValue.toString().trim())) ? "1" : "0";
		case "T":
			return (oValue != null && "1".equals(oValue.toString().trim())) ? "*" : "";
		}
		// Every other type letter (S, D, N, X) is formatted by the Java type of the value. Any
		// java.util.Date, including a timestamp, becomes dd.MM.yyyy without the time.
		if (oValue == null) return "";
		if (oValue instanceof java.util.Date) return new SimpleDateFormat("dd.MM.yyyy").format((java.util.Date) oValue);
		if (oValue instanceof BigDecimal) return DBfunctions.BigDecimalToStr((BigDecimal) oValue);
		// Floating values go through their decimal text: a double 0.1 becomes BigDecimal "0.1",
		// not the longer exact binary expansion that new BigDecimal(double) would give.
		if (oValue instanceof Double || oValue instanceof Float) return DBfunctions.BigDecimalToStr(new BigDecimal(oValue.toString()));
		return oValue.toString();
	}

	/* массив полей шифра по записи */
	private String[] GetMas(Connection DBConn, String[][] arrLayout, String sSQL, String sId) {
		// A full-length array is always returned; with no record every field stays "".
		String[] sMas = NewMas();
		Map<String, Object> map = GetRecord(DBConn, sSQL, sId);
		if (map == null) return sMas;
		for (int i = 1; i < arrLayout.length && i < nSizeMas; i++) {
			sMas[i] = FormatValue(DBConn, map.get(arrLayout[i][1]), arrLayout[i][2]);
		}
		return sMas;
	}

	private static final String sSQLPersona = "P.FAM, P.IMIA, P.OTCH, P.DATEROJ, P.INN";

	private String[] GetMasPerson(Connection DBConn, String sShifr, String sId) {
		// у списка по единому округу вместо округа - номер региональной группы и номер в группе
		String sOkr = "148".equals(sShifr) ? "T.NUMRG NUMOKR, T.NUMCANDRG NAMEOKR, " : "";
		// The table name is built from the code, so "189" reads T_189. The left join lets a record
		// with no matching PERSONA row load with empty person fields.
		return GetMas(DBConn, MAS_PERSON, "Select T.*, " + sOkr + sSQLPersona + " From T_" + sShifr + " T Left Join PERSONA P On P.IDPERSONA = T.IDPERSONA Where T.ID = ?", sId);
	}

	public String[] GetMas_137(Connection DBConn, String sId) {
		// T_UNION columns are aliased to the names MAS_PERSON expects, such as MESTORABCAND read
		// as MESTORAB.
		return GetMas(DBConn, MAS_PERSON, "Select T.*, T.MESTORABCAND MESTORAB, T.DOLJCAND DOLRAB, T.MESTOROJDL MESTOROJ, " + sSQLPersona
				+ " From T_UNION T Left Join PERSONA P On P.IDPERSONA = T.IDPERSONA Where T.IDUNION = ?", sId);
	}

	public String[] GetMas_148(Connection DBConn, String sId) { return GetMasPerson(DBConn, "148", sId); }
	public String[] GetMas_189(Connection DBConn, String sId) { return GetMasPerson(DBConn, "189", sId); }
	public String[] GetMas_316(Connection DBConn, String sId) { return GetMasPerson(DBConn, "316", sId); }
	public String[] GetMas_317(Connection DBConn, String sId) { return GetMasPerson(DBConn, "317", sId); }

	public String[] GetMas_245(Connection DBConn, String sId) {
		return GetMas(DBConn, MAS_245, "Select * From T_UNION Where IDUNION = ?", sId);
	}

	public String[] GetMas_305(Connection DBConn, String sId) {
		return GetMas(DBConn, MAS_305, "Select * From T_305 Where ID = ?", sId);
	}

	/* запись декларации T_DI_<шифр> (332 и 337 - в T_DI_332) */
	private String[] GetMasDI(Connection DBConn, String sShifr, String sId) {
		// The layout and table both come from the code, so this works only for codes that
		// GetLayout and GetTableDI both handle.
		return GetMas(DBConn, GetLayout(sShifr), "Select * From " + GetTableDI(sShifr) + " Where ID = ?", sId);
	}

	private static String GetTableDI(String sShifr) {
		// For example, "331" gives T_DI_331 and "337" gives T_DI_332.
		return "T_DI_" + ("337".equals(sShifr) ? "332" : sShifr);
	}

	public String[] GetMas_331(Connection DBConn, String sId) { return GetMasDI(DBConn, "331", sId); }
	public String[] GetMas_332(Connection DBConn, String sId) { return GetMasDI(DBConn, "332", sId); }
	public String[] GetMas_333(Connection DBConn, String sId) { return GetMasDI(DBConn, "333", sId); }
	public String[] GetMas_334(Connection DBConn, String sId) { return GetMasDI(DBConn, "334", sId); }
	public String[] GetMas_335(Connection DBConn, String sId) { return GetMasDI(DBConn, "335", sId); }
	public String[] GetMas_337(Connection DBConn, String sId) { return GetMasDI(DBConn, "337", sId); }
	public String[] GetMas_339(Connection DBConn, String sId) { return GetMasDI(DBConn, "339", sId); }
	public String[] GetMas_345(Connection DBConn, String sId) { return GetMasDI(DBConn, "345", sId); }

	public String[] GetMas_DoverUpol(Connection DBConn, String sShifr, String sId) {
		// Always reads T_DOVERUPOL by ID into the person layout, whatever code is passed.
		return GetMas(DBConn, MAS_PERSON, "Select * From T_DOVERUPOL Where ID = ?", sId);
	}

	/* поля строки выгрузки: значения колонок записи по порядку */
	private String JoinRecord(Connection DBConn, String sSQL, String sId, String[] arrCols) {
		// Separators are written even when no record is found, so the field count stays fixed:
		// three columns with no row give "##".
		Map<String, Object> map = GetRecord(DBConn, sSQL, sId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrCols.length; i++) {
			if (i > 0) sb.append("#");
			String sType = "S";
			String sCol = arrCols[i];
			// A leading "*" marks a flag column formatted as type C: for example,
			// "*PRCHANGEFAMOBR" holding "1" gives "1", and anything else gives "0".
			if (sCol.startsWith("*")) {		// признак
				sType = "C";
				sCol = sCol.substring(1);
			}
			if (map != null) sb.append(FormatValue(DBConn, map.get(sCol), sType));
		}
		return sb.toString();
	}

	/**
	 * The order of these names is the order of the eight owner fields in an export line. The _RO
	 * names are the aliases given in sSQLOwnerDI.
	 */
	private static final String[] COLS_OWNER_DI = {"FAM", "IMIA", "OTCH", "DATEROJ", "FAM_RO", "IMIA_RO", "OTCH_RO", "DATEROJ_RO"};
	private static final String sSQLOwnerDI = "Select P.FAM, P.IMIA, P.OTCH, P.DATEROJ, R.FAM FAM_RO, R.IMIA IMIA_RO, R.OTCH OTCH_RO, R.DATEROJ DATEROJ_RO "
			+ "From T_DI D Left Join PERSONA P On P.IDPERSONA = D.IDPERSONA Left Join PERSONA_RO R On R.IDPERSONARO = D.IDPERSONARO Where D.IDDI = ?";

	/* ФИО и дата рождения лица, к которому относится запись декларации (кандидат и родственник) */
	private String GetOwnerDI(Connection DBConn, String sTable, String sId) {
		// The record's IDDI is read first and then used to fetch the names. If there is no row or
		// IDDI, the id is "", GetRecord returns null and JoinRecord emits eight empty fields
		// ("#######").
		Map<String, Object> map = GetRecord(DBConn, "Select IDDI From " + sTable + " Where ID = ?", sId);
		String sIdDi = (map == null || map.get("IDDI") == null) ? "" : map.get("IDDI").toString();
		return JoinRecord(DBConn, sSQLOwnerDI, sIdDi, COLS_OWNER_DI);
	}

	/**
	 * Slot 0 is skipped, so a layout of n entries gives n-1 fields: MAS_305, with 13 entries,
	 * yields 12 fields and 11 separators.
	 */
	private String JoinMas(String[] sMas, String[][] arrLayout) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < arrLayout.length; i++) {
			if (i > 1) sb.append("#");
			sb.append(sMas[i] == null ? "" : sMas[i]);
		}
		return sb.toString();
	}

	/* строка файла выгрузки для записи шифра: поля через "#", без переводов строк и табуляций */
	public String GetOutExportStrByShift(Connection DBConn, String sId, String sIdUnion, String sShifr) {
		String sStr = "";
		// A null code gives an empty line and does not fall into the default branch.
		if (sShifr == null) return "";
		switch (sShifr) {
		case "137":
			// Codes 137 and 245 are keyed by sIdUnion; every other branch uses sId.
			sStr = JoinMas(GetMas_137(DBConn, sIdUnion), MAS_PERSON);
			break;
		case "245":
			sStr = JoinMas(GetMas_245(DBConn, sIdUnion), MAS_245);
			break;
		case "148": case "189": case "316": case "317":
			sStr = JoinMas(GetMasPerson(DBConn, sShifr, sId), MAS_PERSON);
			if ("189".equals(sShifr)) sStr = "#" + sStr;		// перед строкой ставится вид округа
			break;
		case "305":
			sStr = JoinMas(GetMas_305(DBConn, sId), MAS_305);
			break;
		case "16":
			// TERR holds the group's territory numbers as one comma-separated value, ordered by
			// NUMPP and then NUMTERR, so it stays a single "#" field.
			sStr = JoinRecord(DBConn, "Select R.NUMREGR, R.NAMEREGGR, "
					+ "(Select GROUP_CONCAT(T.NUMTERR ORDER BY T.NUMPP, T.NUMTERR SEPARATOR ',') From REGGRTERR T Where T.IDRG = R.IDRG) TERR "
					+ "From REGGR R Where R.IDRG = ?", sId, new String[] {"NUMREGR", "NAMEREGGR", "TERR"});
			break;
		case "OBR":
			sStr = JoinRecord(DBConn, "Select P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.* From PERSONA_OBR T Left Join PERSONA P On P.IDPERSONA = T.IDPERSONA Where T.IDOBR = ?", sId,
					new String[] {"FAM", "IMIA", "OTCH", "DATEROJ", "SHIFROBJ", "NAMEORG", "YEARENDOBR", "NUMDOC", "VIDDOCOBR", "SERDOCOBR", "NUMDOCOBR", "DATEDOCOBR",
							"FAMDOCOBR", "*PRCHANGEFAMOBR", "FAMCHANGE", "DATECHANGEFAMOBR"});
			break;
		case "SDM":
			sStr = JoinRecord(DBConn, "Select P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.* From PERSONA_SUDIM T Left Join PERSONA P On P.IDPERSONA = T.IDPERSONA Where T.IDSUDIM = ?", sId,
					new String[] {"FAM", "IMIA", "OTCH", "DATEROJ", "SHIFROBJ", "TEXTSUDIM", "TYPEOFF", "DATEOFF"});
			break;
		case "338": case "346":
			// For 338 and 346, the detail row gives the id of its parent record in T_DI_332. The
			// owner is looked up through that parent, and the line is owner fields, parent id,
			// then the detail columns. STATENAME is the DIC value of class 0 whose code equals
			// IDSTATE.
			Map<String, Object> map = GetRecord(DBConn, "Select IDSHIFRDI From T_DI_332DETAIL Where IDDETAIL = ?", sId);
			String sIdShifrDi = (map == null || map.get("IDSHIFRDI") == null) ? "" : map.get("IDSHIFRDI").toString();
			sStr = GetOwnerDI(DBConn, "T_DI_332", sIdShifrDi) + "#" + sIdShifrDi + "#"
					+ JoinRecord(DBConn, "Select T.*, (Select VALUE From DIC Where IDCLS = 0 and VNKOD = T.IDSTATE) STATENAME From T_DI_332DETAIL T Where T.IDDETAIL = ?", sId,
							new String[] {"SHIFRSVED", "*PRYURINC", "NAMEOWN", "FAM", "IMIA", "OTCH", "STATENAME", "SUBJCODE", "NEKONFADR", "KONFADR", "PRIM"});
			break;
		case "331": case "332": case "333": case "334": case "335": case "337": case "339": case "345":
			// Declaration lines are the eight owner fields, the record id and then the layout
			// fields, all joined by "#".
			sStr = GetOwnerDI(DBConn, GetTableDI(sShifr), sId) + "#" + sId + "#" + JoinMas(GetMasDI(DBConn, sShifr, sId), GetLayout(sShifr));
			break;
		default:
			// Any code not listed above, such as 17, 29 or 144, is exported from T_DOVERUPOL using
			// the person layout.
			sStr = JoinMas(GetMas_DoverUpol(DBConn, sShifr, sId), MAS_PERSON);
			break;
		}
		// Carriage returns, line feeds and tabs are removed so each record stays on one line of
		// the export file.
		return sStr.replace("\r", "").replace("\n", "").replace("\t", "");
	}
}
