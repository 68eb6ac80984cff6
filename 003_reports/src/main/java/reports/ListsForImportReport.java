/*
 * Produces .docx documents for one report code. Run looks up the template file name in
 * REPORT_DESCR and collects report objects (RepIncPropInfo per candidate for 1014–1016,
 * RepInfobject otherwise). For each object it loads a fresh copy of the template, replaces text
 * labels, expands labelled table rows and writes the file to the output directory. Label
 * replacement must precede row expansion, because the text pass leaves row labels in place.
 * Failures are reported to stderr and produce false.
 */
package reports;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGrid;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGridCol;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;

import zaldara.RptArrObj;

/**
 * Формирование отчетов по шаблонам (.docx) из REPORT_DESCR:
 * для каждой записи заполняется копия шаблона и записывается в каталог вывода
 */
public class ListsForImportReport {

	private Connection conn;//подключение к БД
	private String sIdUnion;//ключ объединения
	private String sReportCode;//шифр отчета
	private ArrayList<RptArrObj> arID;//ключи записей
	/**
	 * When true, each written document is also opened in the desktop viewer.
	 */
	private boolean bOnlyScreen;//открыть документы после создания
	private String sPathOut;//каталог вывода
	private String sVidKomiss;//вид комиссии (ORG / OKR)
	private String sPathApp;//каталог программы
	private String sTemplatesDir;//каталог шаблонов

	public ListsForImportReport(Connection conn, String sIdUnion, String sReportCode,
			ArrayList<RptArrObj> arID, boolean bOnlyScreen, String sPathOut,
			String sVidKomiss, String sPathApp, String sTemplatesDir) {
		this.conn = conn;
		this.sIdUnion = sIdUnion;
		this.sReportCode = sReportCode;
		this.arID = arID;
		this.bOnlyScreen = bOnlyScreen;
		this.sPathOut = sPathOut;
		this.sVidKomiss = sVidKomiss;
		this.sPathApp = sPathApp;
		this.sTemplatesDir = sTemplatesDir;
	}

	/**
	 * создание отчетов
	 * @return false (причина - в stderr), если отчет создать нельзя
	 */
	public boolean Run() {
		try {
			// Checks run in order (code, REPORT_DESCR row, template file on disk, non-empty data),
			// and the first failure returns false before anything is written.
			if (sReportCode == null || "".equals(sReportCode)) {
				System.err.println("ListsForImportReport: не задан шифр отчета");
				return false;
			}
			String sFileName = null;
			PreparedStatement SQLtmp = conn.prepareStatement("Select FILENAME From REPORT_DESCR Where RPTCODE = ?");
			SQLtmp.setString(1, sReportCode);
			ResultSet rs = SQLtmp.executeQuery();
			if (rs.next())
				sFileName = rs.getString("FILENAME");
			rs.close();
			SQLtmp.close();
			if (sFileName == null || "".equals(sFileName)) {
				System.err.println("ListsForImportReport: нет шаблона для шифра отчета " + sReportCode + " (REPORT_DESCR)");
				return false;
			}
			// Template path is program directory, templates subdirectory and the stored file name
			// joined with the platform separator.
			File fTemplate = new File(sPathApp + File.separator + sTemplatesDir + File.separator + sFileName);
			if (!fTemplate.exists()) {
				System.err.println("ListsForImportReport: нет файла шаблона " + fTemplate.getPath());
				return false;
			}
			ArrayList<ReportInterface> arReports = GetReports();
			if (arReports.isEmpty()) {
				System.err.println("ListsForImportReport: нет данных для отчета " + sReportCode);
				return false;
			}
			File fDir = new File(sPathOut);
			fDir.mkdirs();
			// The output extension is taken from the template name: "list.docx" gives ".docx"; a
			// name without a dot gives no extension.
			String sExt = sFileName.lastIndexOf('.') >= 0 ? sFileName.substring(sFileName.lastIndexOf('.')) : "";
			for (ReportInterface report : arReports) {
				XWPFDocument doc;
				// The template is re-read for every report, so each output starts from an
				// unmodified document and not from the previous report's fill.
				try (FileInputStream in = new FileInputStream(fTemplate)) {
					doc = new XWPFDocument(in);
				}
				TreeMap<String, String> mText = report.extractText();
				// Cell labels are merged into the text map and replaced by the same pass; a cell
				// key equal to a text key overrides it.
				mText.putAll(report.extractCells());
				// FillText removes unmatched <textN>/<cellN> labels but keeps <rowN>, which
				// FillRows then uses to find template rows.
				FillText(doc, mText);
				FillRows(doc, report.extractRows());
				// Characters not allowed in Windows file names are removed, so a name such as "A B
				// - Title" plus ".docx" is written as given, while "/" or ":" from a title
				// disappear.
				String sName = (report.getName() + report.getFileOutput()).replaceAll("[\\\\/:*?\"<>|]", "") + sExt;
				File fOut = new File(fDir, sName);
				try (FileOutputStream out = new FileOutputStream(fOut)) {
					doc.write(out);
				}
				doc.close();
				if (bOnlyScreen)
					FileOpenViewer(fOut);
			}
			return true;
		} catch (Exception e) {
			System.err.println("ListsForImportReport: шифр отчета " + sReportCode + ": " + e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * объекты отчета: сведения о доходах и имуществе - по кандидату, прочие - по настройкам INFOBJECT_TXT
	 */
	private ArrayList<ReportInterface> GetReports() throws Exception {
		ArrayList<ReportInterface> arReports = new ArrayList<ReportInterface>();
		// Income and property reports 1014–1016 are built per candidate; with no keys passed,
		// every candidate of the union is used.
		if ("1014".equals(sReportCode) || "1015".equals(sReportCode) || "1016".equals(sReportCode)) {
			ArrayList<RptArrObj> arCand = arID;
			if (arCand == null || arCand.isEmpty())
				arCand = GetAllCand();
			for (RptArrObj o : arCand)
				arReports.add(new RepIncPropInfo(conn, sIdUnion, o.sId, o.sShifr, sReportCode));
		} else {
			arReports.addAll(RepInfobject.GetReports(conn, sIdUnion, sReportCode, arID));
		}
		return arReports;
	}

	/**
	 * все кандидаты объединения (для организующей комиссии)
	 */
	private ArrayList<RptArrObj> GetAllCand() throws Exception {
		ArrayList<RptArrObj> arCand = new ArrayList<RptArrObj>();
		String sVidVibRef = "";
		PreparedStatement SQLtmp = conn.prepareStatement("Select V.VIDVIBREF From T_UNION U, VBRS V Where U.IDUNION = ? and U.IDVBR = V.IDVBR");
		SQLtmp.setString(1, sIdUnion);
		ResultSet rs = SQLtmp.executeQuery();
		if (rs.next())
			sVidVibRef = rs.getString("VIDVIBREF");
		rs.close();
		SQLtmp.close();
		// When the union's VBRS.VIDVIBREF is "1", the union itself is the only key, with category
		// 137, and no candidate tables are read.
		if ("1".equals(sVidVibRef)) {
			arCand.add(new RptArrObj(sIdUnion, "137"));
			return arCand;
		}
		HashSet<String> hsPersona = new HashSet<String>();
		// T_148 is read before T_189, and the set keeps one key per person, so a person in both
		// lists gets a single report from T_148. String.valueOf turns a null IDPERSONA into
		// "null", so all such rows share one entry and only the first is kept.
		for (String sShifr : new String[] { "148", "189" }) {
			SQLtmp = conn.prepareStatement("Select ID, IDPERSONA From T_" + sShifr + " Where IDUNION = ? Order By ID");
			SQLtmp.setString(1, sIdUnion);
			rs = SQLtmp.executeQuery();
			while (rs.next()) {
				if (hsPersona.add(String.valueOf(rs.getString("IDPERSONA"))))
					arCand.add(new RptArrObj(rs.getString("ID"), sShifr));
			}
			rs.close();
			SQLtmp.close();
		}
		return arCand;
	}

	/**
	 * строки таблиц: строка шаблона с меткой размножается по строкам данных;
	 * строка из одной ячейки получает столько ячеек, сколько значений в строке данных
	 */
	private void FillRows(XWPFDocument doc, TreeMap<String, ArrayList<ArrayList<String>>> mRows) throws Exception {
		for (XWPFTable table : doc.getTables()) {
			for (int nRow = 0; nRow < table.getNumberOfRows(); nRow++) {
				XWPFTableRow tplRow = table.getRow(nRow);
				String sKey = null;
				// If several row labels occur in one row, the last in the map's sorted order wins.
				for (String sRowKey : mRows.keySet()) {
					if (RowText(tplRow).contains(sRowKey))
						sKey = sRowKey;
				}
				if (sKey == null)
					continue;
				// Copies are inserted at nPos, pushing the template row down. For example, a
				// template at row 2 with 3 data rows gives copies at rows 2–4, the template at row
				// 5 is removed, nRow becomes 4 and the loop continues at row 5.
				int nPos = nRow;
				for (ArrayList<String> arValues : mRows.get(sKey)) {
					CTRow ctRow = (CTRow) tplRow.getCtRow().copy();
					// A single-cell template row is widened to the data width by cloning its cell;
					// its fixed width is cleared so the copies are not each as wide as the
					// original.
					if (ctRow.sizeOfTcArray() == 1) {
						CTTc tc = ctRow.getTcArray(0);
						if (tc.getTcPr() != null && tc.getTcPr().isSetTcW())
							tc.getTcPr().unsetTcW();
						while (ctRow.sizeOfTcArray() < arValues.size())
							ctRow.addNewTc().set(tc.copy());
						//сетка таблицы - по числу ячеек, ширину подбирает редактор
						CTTblGrid grid = table.getCTTbl().getTblGrid();
						// The table grid is extended to at least as many columns as values, with
						// widths removed so the editor recomputes them; a grid that is already
						// wide enough is left unchanged.
						if (grid != null && grid.sizeOfGridColArray() < arValues.size()) {
							for (CTTblGridCol col : grid.getGridColArray())
								if (col.isSetW())
									col.unsetW();
							while (grid.sizeOfGridColArray() < arValues.size())
								grid.addNewGridCol();
						}
					}
					XWPFTableRow newRow = new XWPFTableRow(ctRow, table);
					List<XWPFTableCell> cells = newRow.getTableCells();
					// Cells beyond the supplied values are emptied, and values beyond the cell
					// count of a multi-cell row are dropped.
					for (int i = 0; i < cells.size(); i++)
						SetCellText(cells.get(i), i < arValues.size() ? arValues.get(i) : "");
					table.addRow(newRow, nPos);
					nPos++;
				}
				// The template row is removed even when the data list is empty, so an empty table
				// section leaves no label row behind.
				table.removeRow(nPos);
				nRow = nPos - 1;
			}
		}
	}

	private String RowText(XWPFTableRow row) {
		StringBuilder sb = new StringBuilder();
		for (XWPFTableCell cell : row.getTableCells())
			sb.append(cell.getText());
		return sb.toString();
	}

	private void SetCellText(XWPFTableCell cell, String sValue) {
		// Only the first paragraph of the cell is kept and refilled, so its formatting survives;
		// the code expects at least one paragraph in the cell.
		XWPFParagraph p = cell.getParagraphs().get(0);
		while (cell.getParagraphs().size() > 1)
			cell.removeParagraph(1);
		SetParagraphText(p, sValue);
	}

	/**
	 * текст абзаца со сохранением оформления первого фрагмента; "\n" - перевод строки
	 */
	private void SetParagraphText(XWPFParagraph p, String sValue) {
		// Only the first run survives, so the paragraph keeps that run's formatting. Its text and
		// break elements are cleared before refilling, so old content is not appended to.
		while (p.getRuns().size() > 1)
			p.removeRun(1);
		XWPFRun r = p.getRuns().isEmpty() ? p.createRun() : p.getRuns().get(0);
		while (r.getCTR().sizeOfTArray() > 0)
			r.getCTR().removeT(0);
		while (r.getCTR().sizeOfBrArray() > 0)
			r.getCTR().removeBr(0);
		// The -1 limit keeps trailing empty lines: "a\nb\n" gives "a", break, "b", break, "".
		String[] lines = (sValue == null ? "" : sValue).split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				r.addBreak();
			r.setText(lines[i]);
		}
	}

	/**
	 * замена меток текста и ячеек во всех абзацах документа; метки без значения убираются
	 */
	private void FillText(XWPFDocument doc, TreeMap<String, String> mText) {
		// Covers paragraphs directly in the body and in cells of body tables, including rows added
		// later, because FillText runs before FillRows.
		ArrayList<XWPFParagraph> arPar = new ArrayList<XWPFParagraph>(doc.getParagraphs());
		for (XWPFTable table : doc.getTables())
			for (XWPFTableRow row : table.getRows())
				for (XWPFTableCell cell : row.getTableCells())
					arPar.addAll(cell.getParagraphs());
		for (XWPFParagraph p : arPar) {
			StringBuilder sb = new StringBuilder();
			// Run texts are joined before searching, so a label split across several runs by the
			// editor is still found.
			for (XWPFRun r : p.getRuns())
				sb.append(r.text());
			String sText = sb.toString();
			if (sText.indexOf('<') < 0)
				continue;
			String sNew = sText;
			for (Map.Entry<String, String> e : mText.entrySet())
				sNew = sNew.replace(e.getKey(), e.getValue() == null ? "" : e.getValue());
			// Labels with no value in this report are removed, for example a leftover "<cell3>";
			// "<row1>" does not match and stays.
			sNew = sNew.replaceAll("<(text|cell)\\d+>", "");
			// Unchanged paragraphs are not rewritten, so their runs and mixed formatting stay
			// intact.
			if (!sNew.equals(sText))
				SetParagraphText(p, sNew);
		}
	}

	/**
	 * открыть документ в программе просмотра (как pnlInfobject.FileOpenViewer)
	 */
	private void FileOpenViewer(File file) {
		// Opening failures, including a platform without desktop support, are only printed and do
		// not affect the result of Run.
		try {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.OPEN))
				desktop.open(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
