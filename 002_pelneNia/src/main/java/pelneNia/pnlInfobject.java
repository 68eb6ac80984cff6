/*
 * Builds a three-tab editor for the output settings of one object code (sShifr) within one
 * election (sIdVib): a printed form, an application form and a machine-readable form. Each tab
 * holds a table of INFOBJECT_TXT rows, where the user edits the output text, ticks the print flag
 * and reorders rows, plus three uppercase checkboxes for the Fam, Imia and Otch fields. The
 * constructor loads all three tables, and CommitChanged writes them back. The preview buttons
 * save, copy the settings into the test H2 connection, collect record ids there and queue a
 * ListsForImportReport run. The template buttons resolve a report code to a file in REPORT_DESCR,
 * then open that file or copy a default copy over it.
 */
package pelneNia;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import zaldara.RptArrObj;

import org.apache.commons.io.FileUtils;

import reports.ListsForImportReport;

public class pnlInfobject extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTable table_Forms;
	private JTable table_FormsZayav;
	private JTable table_Machine;
	private JButton btnDown_Forms;
	/**
	 * The three preview buttons are public and are disabled at the end of the constructor when no
	 * test connection was passed in.
	 */
	public JButton btnViewPrintForm;
	public JButton btnViewZayav;
	public JButton btnViewMachine;
	private JPanel panel_Forms;
	private JPanel panel_Forms_Zayav;
	private JPanel panel_Machine;
	private JCheckBox checkBoxUpperCase_Machine_Fam;
	private JCheckBox checkBoxUpperCase_Machine_Imia;
	private JCheckBox checkBoxUpperCase_Machine_Otch;
	private JCheckBox checkBoxUpperCaseForm_Fam;
	private JCheckBox checkBoxUpperCaseForm_Imia;
	private JCheckBox checkBoxUpperCaseForm_Otch;
	private JCheckBox checkBoxUpperCaseFormZayav_Fam;
	private JCheckBox checkBoxUpperCaseFormZayav_Imia;
	private JCheckBox checkBoxUpperCaseFormZayav_Otch;
	private JButton btnShablonEditPrintForm;
	private JButton btnShablonEditZayav;
	private JButton btnShablonEditMachine;
	private JButton btnShablonDefoultPrintForm;
	private JButton btnShablonDefoultZayav;
	private JButton btnShablonDefoultMachine;
	/**
	 * Containers for the template edit and restore buttons of each tab. The constructor hides
	 * those buttons when no template file can be resolved.
	 */
	private JPanel panel_9;
	private JPanel panel_10;
	private JPanel panel_11;

	/**
	 * Initial states for the printed-form uppercase checkboxes. While rows load, a flag is set
	 * when at least one row that FieldIsFam, FieldIsImia or FieldIsOtch matches has PRUPPERCASE
	 * equal to "1". The flags are read only when the constructor sets the checkboxes.
	 */
	private boolean bPrUpperCaseFormFam;
	private boolean bPrUpperCaseFormImia;
	private boolean bPrUpperCaseFormOtch;

	/**
	 * Same as the printed-form flags, but taken from the PRUPPERCASEZAYAV column.
	 */
	private boolean bPrUpperCaseZayavFam;
	private boolean bPrUpperCaseZayavImia;
	private boolean bPrUpperCaseZayavOtch;

	/**
	 * Same as the printed-form flags, but taken from the PRUPPERCASEMACHINE column.
	 */
	private boolean bPrUpperCaseMachineFam;
	private boolean bPrUpperCaseMachineImia;
	private boolean bPrUpperCaseMachineOtch;

	/**
	 * Column layout shared by all three tables: 0 holds NUMFIL (hidden), 1 the displayed sequence
	 * number, 2 NAMFIL, 3 the computed not-null flag (Boolean, hidden), 4 the editable output
	 * text, 5 the editable print flag (Boolean), and 6 NUMFIELD_INFOBJECTPRINT (hidden).
	 * CommitChanged and the row-move methods read columns by these fixed indexes, so inserting or
	 * reordering titles here shifts every index used elsewhere in the class.
	 */
	private String[] ColTitles = {
			"id",
			"<html><center>№<br>п/п</center></html>",
			"<html><center>Наименование</center></html>",
			"<html><center>Обязат.<br>заполн.</center></html>",
			"<html><center>Текст для внесения<br>в выходную форму</center></html>",
			"<html><center>Отображать<br>в отчете</center></html>",
			"idInfobjectPrint" };

	/**
	 * Built in the constructor after the tables and their buttons exist. The Up/Down listeners
	 * read these fields only on a click, and by then the models are assigned.
	 */
	private DefaultTableModel tm_Forms = null;
	private DefaultTableModel tm_FormsZayav = null;
	private DefaultTableModel tm_Machine = null;
	/**
	 * Scratch value written by RowMoveUp and RowMoveDown. It holds column 0 of the selected row
	 * and is used only to test whether a row is selected.
	 */
	private String sID;
	private Connection DBconn;
	/**
	 * Election id and object code fixed at construction. Every query, every report-code mapping
	 * and the field-number rules key on these two values.
	 */
	private String sIdVib;
	private String sShifr;
	/**
	 * Set by a preview handler and read later by the Runnable it queues. That Runnable reads the
	 * field when it runs, not when it is queued.
	 */
	private String sIDUnionTest = null;
	/**
	 * These static paths are copied from frDocOut's static fields once, when this class is
	 * initialised. sPathTempReport adds an "out" subfolder, so a test path of /data/test gives
	 * /data/test/out.
	 */
	private static String sPathAppTest = frDocOut.sPathAppTest;
	private static String sPathTempSDI = frDocOut.sPathDBTest;
	private static String sPathTempReport = frDocOut.sPathDBTest + File.separator + "out";
	/**
	 * Appears only in the console trace of the preview handlers.
	 */
	private static String sNameDbTest = "KDLgtest";
	/**
	 * The record ids and report code are shared between each preview handler and its deferred
	 * report Runnable. The template handlers also overwrite sReportShifr.
	 */
	private ArrayList<RptArrObj> arIdTest;
	private String sReportShifr = "";
	private String sVidKomiss = "";
	/**
	 * Holds "-1" when isCheckVidvZayav has not shown the selection dialog. Otherwise it holds
	 * whatever that dialog returned. GetZayavVidv turns "-1" into "IO".
	 */
	private String resultVidv = "-1";
	/**
	 * Loaded in the constructor from Tools.GETNORMIZB for key "1009". When it equals "да",
	 * ignoring case, the selection dialog is skipped.
	 */
	private String sFP1009 = "";
	/**
	 * Connection to the test database. It may be null, and then the three preview buttons are
	 * disabled and their handlers skip all test-database work.
	 */
	private Connection H2test;
	private fnc Tools = new fnc();

	/**
	 * Decides whether an application-form action may go on. Only for codes 137, 316, 145 and 311,
	 * and only when sFP1009 is not "да", it shows dlgSelectVidv and stores the answer in
	 * resultVidv. An empty or null answer returns false, and the caller then does nothing. If
	 * creating or showing the dialog throws, resultVidv stays "-1" and the method still returns
	 * true, so GetZayavVidv falls back to "IO".
	 */
	private boolean isCheckVidvZayav(String sShifr) {
		boolean bReturn = true;
		// Reset on each call so that a choice made for an earlier action does not carry into
		// GetZayavVidv for a code that shows no dialog.
		resultVidv = "-1";
		if (("137".equals(sShifr) || "316".equals(sShifr)
				|| "145".equals(sShifr) || "311".equals(sShifr))
				&& !"да".equalsIgnoreCase(this.sFP1009)) {
			dlgSelectVidv dialogVidv;
			try {
				dialogVidv = new dlgSelectVidv();
				resultVidv = dialogVidv.showDialog();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			if ("".equals(resultVidv) || resultVidv == null)
				bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Gives the type passed to GetReportShifrZayav. The "-1" sentinel (no dialog shown, or the
	 * dialog threw) becomes "IO", and any other dialog result passes through unchanged. For
	 * example, code 144 never shows the dialog, so this returns "IO", and GetReportShifrZayav
	 * ignores the type for 144 anyway.
	 */
	private String GetZayavVidv() {
		String sReturn = resultVidv;
		if ("-1".equalsIgnoreCase(sReturn)) {
			sReturn = "IO";
		}
		return sReturn;
	}

	/**
	 * Opens the file in the operating system's default application for its type. If the platform
	 * does not support the OPEN action, nothing happens and no message is shown. An IOException
	 * from the open call is only printed.
	 */
	public void FileOpenViewer(String sFilePath) {
		Desktop desktop = Desktop.getDesktop();
		if (desktop.isSupported(Desktop.Action.OPEN)) {
			try {
				desktop.open(new File(sFilePath));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Copies one file with the same name from the source folder to the destination folder.
	 * FileUtils.copyFile replaces an existing destination file. An IOException is printed and not
	 * passed on to the caller.
	 */
	public void CopyDefoultShablon(String sSourcePath, String sDestPath,
			String sFileName) {
		try {
			FileUtils.copyFile(new File(sSourcePath + File.separator
					+ sFileName), new File(sDestPath + File.separator
					+ sFileName));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Tells whether a field number is the Fam field for an object code. NUMFIL can arrive as "3"
	 * or as "3.00", so both spellings are accepted, while other forms such as "3.0" do not match.
	 * The numbers by code are: 148 and 203 use 3; 189 and 316 use 4; every other code uses 2.
	 * CommitChanged and the loading loops both use this rule.
	 */
	private boolean FieldIsFam(String sShifr, String sNumField) {
		boolean bReturn = false;
		if ("148".equals(sShifr) || "203".equals(sShifr)) {
			if ("3".equals(sNumField) || "3.00".equals(sNumField))
				bReturn = true;
		} else if ("189".equals(sShifr) || "316".equals(sShifr)) {
			if ("4".equals(sNumField) || "4.00".equals(sNumField))
				bReturn = true;
		} else {
			if ("2".equals(sNumField) || "2.00".equals(sNumField))
				bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Companion to FieldIsFam for the Imia field: 4 for codes 148 and 203, 5 for 189 and 316, and
	 * 3 otherwise. For example, code 189 with NUMFIL "5.00" returns true.
	 */
	private boolean FieldIsImia(String sShifr, String sNumField) {
		boolean bReturn = false;
		if ("148".equals(sShifr) || "203".equals(sShifr)) {
			if ("4".equals(sNumField) || "4.00".equals(sNumField))
				bReturn = true;
		} else if ("189".equals(sShifr) || "316".equals(sShifr)) {
			if ("5".equals(sNumField) || "5.00".equals(sNumField))
				bReturn = true;
		} else {
			if ("3".equals(sNumField) || "3.00".equals(sNumField))
				bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Companion for the Otch field: 5 for codes 148 and 203, 6 for 189 and 316, and 4 otherwise.
	 * Within one code the three rules cover three consecutive field numbers.
	 */
	private boolean FieldIsOtch(String sShifr, String sNumField) {
		boolean bReturn = false;
		if ("148".equals(sShifr) || "203".equals(sShifr)) {
			if ("5".equals(sNumField) || "5.00".equals(sNumField))
				bReturn = true;
		} else if ("189".equals(sShifr) || "316".equals(sShifr)) {
			if ("6".equals(sNumField) || "6.00".equals(sNumField))
				bReturn = true;
		} else {
			if ("4".equals(sNumField) || "4.00".equals(sNumField))
				bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Looks up the template file name for a report code in REPORT_DESCR, taking the first matching
	 * row. It returns "" when no row matches or the query fails, and null when FILENAME itself is
	 * null, which is why every caller tests for both. A failure also shows an information dialog
	 * with the driver message.
	 */
	public String GetShablonFileName(Connection DB, String sReportShifr) {
		String sReturn = "";
		try {
			PreparedStatement SQLTemp = DB.prepareStatement(""
					+ "Select FILENAME From REPORT_DESCR "
					+ " Where RPTCODE = ?");
			SQLTemp.setString(1, sReportShifr);
			ResultSet rs = SQLTemp.executeQuery();
			if (rs.next()) {
				sReturn = rs.getString("FILENAME");
			}
			rs.close();
			SQLTemp.close();
		} catch (SQLException e) {
			JOptionPane
					.showMessageDialog(
							null,
							"{frDocOut} Избирательная кампания не выбрана." + e.getMessage(), "Внимание",
							JOptionPane.INFORMATION_MESSAGE);
			e.printStackTrace();
		}
		return sReturn;
	}

	/**
	 * Maps an object code to its printed-form report code. The if statements are independent but
	 * test distinct values, so at most one matches; for example, 311 gives "17". Unlisted codes
	 * such as 137 or 316 give "", which callers treat as no report code.
	 */
	private String GetReportShifrPrintForm(String sShifr) {
		String sReportShifr = "";
		// печатные формы
		if ("148".equalsIgnoreCase(sShifr))
			sReportShifr = "1";
		if ("305".equalsIgnoreCase(sShifr))
			sReportShifr = "2";
		if ("16".equalsIgnoreCase(sShifr))
			sReportShifr = "3";
		if ("17".equalsIgnoreCase(sShifr))
			sReportShifr = "5";
		if ("203".equalsIgnoreCase(sShifr))
			sReportShifr = "6";
		if ("144".equalsIgnoreCase(sShifr))
			sReportShifr = "8";
		if ("189".equalsIgnoreCase(sShifr))
			sReportShifr = "9";
		if ("145".equalsIgnoreCase(sShifr))
			sReportShifr = "10";
		if ("311".equalsIgnoreCase(sShifr))
			sReportShifr = "17";
		return sReportShifr;
	}

	/**
	 * Maps an object code and a type to the application-form report code. The type counts only
	 * when it equals "SM", ignoring case. For 137, "SM" gives "32" and anything else gives "31".
	 * For 316, "SM" gives "33", otherwise "29". For 145 the results are "36" or "35", and for 311
	 * "38" or "37". Code 189 gives "29", 148 gives "11", 144 gives "16" and 203 gives "39". Every
	 * other code gets "30", so the result is never empty.
	 */
	private String GetReportShifrZayav(String sShifr, String sTypeVidv) {
		String sReportShifr = "";
		// заявления
		if ("137".equals(sShifr) || "148".equals(sShifr) || "189".equals(sShifr)
				|| "316".equals(sShifr)) {
			if ("189".equals(sShifr))
				sReportShifr = "29";
			if ("316".equals(sShifr)) {
				if ("SM".equalsIgnoreCase(sTypeVidv)) {
					sReportShifr = "33";
				} else {
					sReportShifr = "29";
				}
			}
			if ("137".equals(sShifr)) {
				if ("SM".equalsIgnoreCase(sTypeVidv)) {
					sReportShifr = "32";
				} else {
					sReportShifr = "31";
				}
			}
			if ("148".equals(sShifr))
				sReportShifr = "11";
		} else if ("144".equals(sShifr))
			sReportShifr = "16";
		else if ("145".equals(sShifr)) {
			if ("SM".equalsIgnoreCase(sTypeVidv)) {
				sReportShifr = "36";
			} else {
				sReportShifr = "35";
			}
		} else if ("311".equals(sShifr)) {
			if ("SM".equalsIgnoreCase(sTypeVidv)) {
				sReportShifr = "38";
			} else {
				sReportShifr = "37";
			}
		} else if ("203".equals(sShifr))
			sReportShifr = "39";
		else
			sReportShifr = "30";
		return sReportShifr;
	}

	/**
	 * Maps an object code to the machine-readable report code; for example, 245 gives "1013" and
	 * 148 gives "1001". Codes not listed, including 316, give "", and the machine handlers then
	 * show a missing-code message.
	 */
	private String GetReportShifrMachine(String sShifr) {
		String sReportShifr = "";
		// машиночитаемые формы
		if ("137".equals(sShifr))
			sReportShifr = "1012";
		if ("245".equals(sShifr))
			sReportShifr = "1013";
		if ("16".equals(sShifr))
			sReportShifr = "1008";
		if ("148".equals(sShifr))
			sReportShifr = "1001";
		if ("189".equals(sShifr))
			sReportShifr = "1003";
		if ("144".equals(sShifr))
			sReportShifr = "1004";
		if ("145".equals(sShifr))
			sReportShifr = "1011";
		if ("17".equals(sShifr))
			sReportShifr = "1005";
		if ("203".equals(sShifr))
			sReportShifr = "1006";
		if ("311".equals(sShifr))
			sReportShifr = "1009";
		if ("305".equals(sShifr))
			sReportShifr = "1007";
		return sReportShifr;
	}

	/**
	 * Saves all three tables back to INFOBJECT_TXT. Each row is keyed by IDVBR, SHIFROBJ (taken
	 * from the sShifr field, not from a parameter), NUMFIL in column 0 and NUMFIELD_INFOBJECTPRINT
	 * in column 6. Each table is written in its own pass, and each pass is committed on its own,
	 * so a failure in a later pass leaves the earlier passes already committed.
	 */
	public void CommitChanged(Connection DBh2, String sIdVib) {
		// Ending any active cell edit first pushes the text still being typed into the model.
		// Without this step, getValueAt below would return the old value and the last edit would
		// not be saved.
		TableCellEditor editor = table_Forms.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
		TableCellEditor editorZayav = table_FormsZayav.getCellEditor();
		if (editorZayav != null) {
			editorZayav.stopCellEditing();
		}
		TableCellEditor editor2 = table_Machine.getCellEditor();
		if (editor2 != null) {
			editor2.stopCellEditing();
		}
		try {
			// The uppercase flag is written as "1" or as an empty string, never as "0". The print
			// flag is written as "0" or "1".
			String sPrUpperCaseFIO = ""; // PRUPPERCASE
			String sPrPrint = "0"; // PRPRINT
			PreparedStatement stIns = DBh2
					.prepareStatement(""
							+ "Update INFOBJECT_TXT "
							+ "Set NUMPRINT = ?, NAMEPRINT = ?, PRPRINT = ?, PRUPPERCASE = ? "
							+ "Where IDVBR = ? and SHIFROBJ = ? and NUMFIL = ? and NUMFIELD_INFOBJECTPRINT = ?");
			// The position is taken from the row index, so the order produced by Up/Down becomes
			// the stored order. For example, after a row moves from third to second place, it is
			// saved with NUMPRINT "2" and its neighbour with "3".
			for (int i = 0; i < table_Forms.getRowCount(); i++) {
				sPrUpperCaseFIO = "";
				// A row is flagged when it is the Fam, Imia or Otch field and the matching
				// checkbox is ticked. All other rows are saved with an empty flag, which also
				// clears an earlier "1".
				if (FieldIsFam(sShifr, table_Forms.getValueAt(i, 0).toString())
						&& checkBoxUpperCaseForm_Fam.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				if (FieldIsImia(sShifr,
						table_Forms.getValueAt(i, 0).toString())
						&& checkBoxUpperCaseForm_Imia.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				if (FieldIsOtch(sShifr,
						table_Forms.getValueAt(i, 0).toString())
						&& checkBoxUpperCaseForm_Otch.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				sPrPrint = "0";
				// Column 5 holds the Boolean objects added by the constructor or set by the
				// checkbox editor that getColumnClass selects. The cast relies on that cell being
				// non-null.
				if ((boolean) table_Forms.getValueAt(i, 5)) {
					sPrPrint = "1";
				}
				stIns.clearParameters();
				stIns.setString(1, Integer.toString(i + 1));
				stIns.setString(2, table_Forms.getValueAt(i, 4).toString());
				stIns.setString(3, sPrPrint);
				stIns.setString(4, sPrUpperCaseFIO);
				stIns.setString(5, sIdVib);
				stIns.setString(6, sShifr);
				stIns.setString(7, table_Forms.getValueAt(i, 0).toString());
				stIns.setString(8, table_Forms.getValueAt(i, 6).toString());
				stIns.executeUpdate();
			}
			stIns.close();
			DBh2.commit();
			stIns = DBh2
					.prepareStatement(""
							+ "Update INFOBJECT_TXT "
							+ "Set NUMPRINTZAYAV = ?, NAMEPRINTZAYAV = ?, PRPRINTZAYAV = ?, PRUPPERCASEZAYAV = ? "
							+ "Where IDVBR = ? and SHIFROBJ = ? and NUMFIL = ? and NUMFIELD_INFOBJECTPRINT = ?");
			// Second pass, for the application-form tab. It has the same logic, but writes the
			// *ZAYAV columns and uses the application-form checkboxes.
			for (int i = 0; i < table_FormsZayav.getRowCount(); i++) {
				sPrUpperCaseFIO = "";
				if (FieldIsFam(sShifr,
						table_FormsZayav.getValueAt(i, 0).toString())
						&& checkBoxUpperCaseFormZayav_Fam.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				if (FieldIsImia(sShifr,
						table_FormsZayav.getValueAt(i, 0).toString())
						&& checkBoxUpperCaseFormZayav_Imia.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				if (FieldIsOtch(sShifr,
						table_FormsZayav.getValueAt(i, 0).toString())
						&& checkBoxUpperCaseFormZayav_Otch.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				String sPrPrintZayav = "0";
				if ((boolean) table_FormsZayav.getValueAt(i, 5)) {
					sPrPrintZayav = "1";
				}
				stIns.clearParameters();
				stIns.setString(1, Integer.toString(i + 1));
				stIns.setString(2, table_FormsZayav.getValueAt(i, 4)
						.toString());
				stIns.setString(3, sPrPrintZayav);
				stIns.setString(4, sPrUpperCaseFIO);
				stIns.setString(5, sIdVib);
				stIns.setString(6, sShifr);
				stIns.setString(7, table_FormsZayav.getValueAt(i, 0)
						.toString());
				stIns.setString(8,
						table_FormsZayav.getValueAt(i, 6).toString());
				stIns.executeUpdate();
			}
			stIns.close();
			DBh2.commit();
			String sPrPrintMachine;
			stIns = DBh2
					.prepareStatement(""
							+ "Update INFOBJECT_TXT "
							+ "Set NUMPRINTMACHINE = ?, NAMEPRINTMACHINE = ?, PRPRINTMACHINE = ?, PRUPPERCASEMACHINE = ? "
							+ "Where IDVBR = ? and SHIFROBJ = ? and NUMFIL = ? and NUMFIELD_INFOBJECTPRINT = ?");
			// Third pass, for the machine-readable tab. It writes the *MACHINE columns and uses
			// the machine checkboxes.
			for (int i = 0; i < table_Machine.getRowCount(); i++) {
				sPrPrintMachine = "0";
				sPrUpperCaseFIO = "";
				if (FieldIsFam(sShifr,
						table_Machine.getValueAt(i, 0).toString())
						&& checkBoxUpperCase_Machine_Fam.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				if (FieldIsImia(sShifr,
						table_Machine.getValueAt(i, 0).toString())
						&& checkBoxUpperCase_Machine_Imia.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				if (FieldIsOtch(sShifr,
						table_Machine.getValueAt(i, 0).toString())
						&& checkBoxUpperCase_Machine_Otch.isSelected()) {
					sPrUpperCaseFIO = "1";
				}
				if ((boolean) table_Machine.getValueAt(i, 5)) {
					sPrPrintMachine = "1";
				}
				stIns.clearParameters();
				stIns.setString(1, Integer.toString(i + 1));
				stIns.setString(2, table_Machine.getValueAt(i, 4).toString());
				stIns.setString(3, sPrPrintMachine);
				stIns.setString(4, sPrUpperCaseFIO);
				stIns.setString(5, sIdVib);
				stIns.setString(6, sShifr);
				stIns.setString(7, table_Machine.getValueAt(i, 0).toString());
				stIns.setString(8, table_Machine.getValueAt(i, 6).toString());
				stIns.executeUpdate();
			}
			stIns.close();
			DBh2.commit();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null,
					"{pnlInfobject CommitChanged} ошибка "+e.getMessage(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the test database's settings for one object code with those from the main database.
	 * It first copies the election's level and type columns from VBRS onto the matched test
	 * election. It then opens an H2 linked table back to the main database, deletes the test rows
	 * for sIdVibTest and sShifr, inserts the linked rows under the test election id, drops the
	 * link and commits. An error at any step is only printed.
	 */
	public void CopyShifrSettingsToTestDB(Connection DBconn, Connection H2test,
			String sIdVib, String sIdVibTest, String sShifr) {
		String sUrl = null;
		String sLogin = null;
		String sPassword = "";
		try {
			// The linked table below opens its own connection to the main database, so it needs
			// that database's URL and user name, which are read from the connection metadata.
			sUrl = DBconn.getMetaData().getURL().toString();
			sLogin = DBconn.getMetaData().getUserName().toString();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			// соответствие выборов.
			PreparedStatement pStt = DBconn
					.prepareStatement("SELECT "
							+ "UROVPROVED, VIDGOL, TIPVIB1, TIPVIB2, TIPVIB3 "
							+ "FROM VBRS Where IDVBR = ?");
			pStt.setString(1, sIdVib);
			ResultSet rs = pStt.executeQuery();
			// The VBRS row for sIdVib is assumed to exist. If it does not, reading a column throws
			// SQLException, the catch below prints it, and nothing is copied.
			rs.next();
			PreparedStatement pLink = H2test
					.prepareStatement("Update VBRS "
							+ "Set UROVPROVED = ?, VIDGOL = ?, "
							+ "TIPVIB1 = ?, TIPVIB2 = ?, TIPVIB3 = ? "
							+ "Where IDVBR = ? ");
			pLink.setString(1, rs.getString("UROVPROVED"));
			pLink.setString(2, rs.getString("VIDGOL"));
			pLink.setString(3, rs.getString("TIPVIB1"));
			pLink.setString(4, rs.getString("TIPVIB2"));
			pLink.setString(5, rs.getString("TIPVIB3"));
			pLink.setString(6, sIdVibTest);
			pLink.executeUpdate();
			rs.close();
			pStt.close();

			// linked table
			pLink = H2test.prepareStatement("" + "CREATE LOCAL "
					+ "TEMPORARY LINKED TABLE "
					+ "L_INFOBJECT_TXT ('', '" + sUrl + "'," + "'" + sLogin
					+ "'," + "'" + sPassword + "', " + "'(" + "SELECT * "
					+ "FROM INFOBJECT_TXT " + "Where IDVBR = ''" + sIdVib
					+ "''and SHIFROBJ = ''" + sShifr + "''" + ")' "
					+ ") READONLY;");
			pLink.executeUpdate();
			// Existing test rows for this election and code are deleted before the insert. Without
			// the delete, each preview would add another copy of the field set.
			pLink = H2test
					.prepareStatement("Delete From INFOBJECT_TXT "
							+ "Where IDVBR = ? and SHIFROBJ = ?");
			pLink.setString(1, sIdVibTest);
			pLink.setString(2, sShifr);
			pLink.executeUpdate();
			pLink.close();
			// The column lists of the insert and the select must stay in the same order. IDVBR is
			// replaced by the sIdVibTest literal, and every other column is copied unchanged from
			// the linked rows.
			pLink = H2test.prepareStatement(""
					+ "Insert Into INFOBJECT_TXT (IDVBR, SHIFROBJ, "
					+ "NUMFIL, NAMFIL, PRNOTNULL, NOSYM, TYPEFIL, "
					+ "LENGFIL, NAMCOL, NOSTAND, PREXTFIELD, NUMPRINTMACHINE, "
					+ "NAMEPRINTMACHINE, PRPRINTMACHINE, PRUPPERCASEMACHINE, "
					+ "NUMPRINT, NAMEPRINT, PRPRINT, PRUPPERCASE, "
					+ "NUMPRINTZAYAV, NAMEPRINTZAYAV, PRPRINTZAYAV, "
					+ "PRUPPERCASEZAYAV, RPTWIDTH, NAMEFIELDDB, "
					+ "PRPAKETVVOD, NAMEFIELDDB_MACHINE"
					+ ",NUMFIELD_INFOBJECTPRINT"
					+ ",PRNOVISIBLE_SP, PRNOVISIBLE_ZAYAV, PRNOVISIBLE_MACHINE"
					+ ", PRSDI, PRIM ) "
					+ " Select "
					+ sIdVibTest
					+ ", "
					+ "SHIFROBJ, "
					+ "NUMFIL, "
					+ "NAMFIL, "
					+ "PRNOTNULL, "
					+ "NOSYM, "
					+ "TYPEFIL, "
					+ "LENGFIL, "
					+ "NAMCOL, "
					+ "NOSTAND, "
					+ "PREXTFIELD, "
					+ "NUMPRINTMACHINE, "
					+ "NAMEPRINTMACHINE, "
					+ "PRPRINTMACHINE, "
					+ "PRUPPERCASEMACHINE, "
					+ "NUMPRINT, "
					+ "NAMEPRINT, "
					+ "PRPRINT, "
					+ "PRUPPERCASE, "
					+ "NUMPRINTZAYAV, "
					+ "NAMEPRINTZAYAV, "
					+ "PRPRINTZAYAV, "
					+ "PRUPPERCASEZAYAV, "
					+ "RPTWIDTH, "
					+ "NAMEFIELDDB, "
					+ "PRPAKETVVOD, "
					+ "NAMEFIELDDB_MACHINE,"
					+ "NUMFIELD_INFOBJECTPRINT,"
					+ "PRNOVISIBLE_SP, PRNOVISIBLE_ZAYAV, PRNOVISIBLE_MACHINE, "
					+ "PRSDI, " + "PRIM " + "From L_INFOBJECT_TXT");
			pLink.executeUpdate();
			pLink.close();

			// The linked table is dropped before the commit, so a later call can create it again
			// under the same name.
			pLink = H2test
					.prepareStatement("DROP TABLE IF EXISTS L_INFOBJECT_TXT");
			pLink.executeUpdate();
			pLink.close();
			H2test.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the test election that matches a main election by their shared VIDVIBREF value. It
	 * reads VIDVIBREF from the main VBRS, then takes the first test VBRS row with the same value.
	 * If no row is found, or either query fails, it returns "" and shows a dialog, and the preview
	 * handlers then stop before changing anything.
	 */
	public String GetConformityIdVibTest(Connection DBconn, Connection H2test,
			String sId) {
		String sIdReturn = "";
		try {
			PreparedStatement pStt = DBconn
					.prepareStatement("SELECT VIDVIBREF FROM VBRS Where IDVBR = ?");
			pStt.setString(1, sId);
			ResultSet rs = pStt.executeQuery();
			rs.next();
			PreparedStatement pSQL = H2test
					.prepareStatement("Select IDVBR From VBRS Where VIDVIBREF = ?");
			pSQL.setString(1, rs.getString("VIDVIBREF"));
			ResultSet rsSQL = pSQL.executeQuery();
			if (rsSQL.next()) {
				sIdReturn = rsSQL.getString("IDVBR");
			}
			rsSQL.close();
			pSQL.close();
			rs.close();
			pStt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if ("".equals(sIdReturn) || sIdReturn == null) {
			JOptionPane
					.showMessageDialog(
							null,
							"В тестовой базе не найдено соответствия выборам", "Внимание",
							JOptionPane.INFORMATION_MESSAGE);
		}
		return sIdReturn;
	}

	/**
	 * Returns the first T_UNION.IDUNION in the test database for a test election. When none is
	 * found it returns "" and shows the same message as GetConformityIdVibTest. The preview
	 * handlers pass this value to GetArrId and the report without testing it.
	 */
	public String GetIdUnionTestFromIdVib(Connection H2test, String sId) {
		String sIdReturn = "";
		try {
			PreparedStatement pSQL = H2test
					.prepareStatement("Select IDUNION From T_UNION Where IDVBR = ?");
			pSQL.setString(1, sId);
			ResultSet rsSQL = pSQL.executeQuery();
			if (rsSQL.next()) {
				sIdReturn = rsSQL.getString("IDUNION");
			}
			rsSQL.close();
			pSQL.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if ("".equals(sIdReturn) || sIdReturn == null) {
			JOptionPane
					.showMessageDialog(
							null,
							"В тестовой базе не найдено соответствия выборам", "Внимание",
							JOptionPane.INFORMATION_MESSAGE);
		}
		return sIdReturn;
	}

	/**
	 * Collects the test record ids to feed a preview report, each paired with a code label, as
	 * RptArrObj objects. The SQL depends on the object code, on the report kind (PRINTFORM,
	 * ZAYAVFORM or MACHINE) and on the test election's VIDVIBREF. Every query selects ID, a bound
	 * label aliased as SHIFR, and ROWNUM as R. Codes without a branch, such as 305, or 137 when
	 * VIDVIBREF is not "1", and any SQL error, give an empty list.
	 */
	public ArrayList<RptArrObj> GetArrId(Connection H2test, String sShifrTest,
			String sIdUnionTest, String sIdVibTest, String sVidReport) {
		ArrayList<RptArrObj> arIdReturn = new ArrayList<RptArrObj>();
		String sSQL = "";
		String sVidVibRef = "";

		try {
			// VIDVIBREF chooses between the union-level query ("1") and the T_316 join queries
			// below. If the lookup fails it stays "", which takes the non-"1" branches.
			PreparedStatement stTmp = H2test
					.prepareStatement("Select VIDVIBREF From VBRS Where IDVBR=?");
			stTmp.setString(1, sIdVibTest);
			ResultSet rs = stTmp.executeQuery();
			rs.next();
			sVidVibRef = rs.getString("VIDVIBREF");
			rs.close();
			stTmp.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Numbered object tables: T_148, T_189 and T_316 rows of the union, joined to PERSONA so
		// that only rows with a matching person are returned.
		if ("148".equals(sShifrTest) || "189".equals(sShifrTest)
				|| "316".equals(sShifrTest)) {
			sSQL = "Select ID, ? as SHIFR, R From " + "(Select T.ID as ID, "
					+ "ROWNUM AS R " + "From T_" + sShifrTest + " T, "
					+ "PERSONA P " + "where T.IDPERSONA = P.IDPERSONA "
					+ "and T.IDUNION=? " + ")";
		}
		// For code 137, ids come only when VIDVIBREF is "1": the union's own IDUNION, returned as
		// the single row.
		if ("137".equals(sShifrTest) && "1".equals(sVidVibRef)) {
			sSQL = "Select ID, ? as SHIFR, R From "
					+ "(Select T.IDUNION as ID, " + "ROWNUM AS R "
					+ "From T_UNION T "
					+ "where T.IDUNION=? )";
		}

		// Codes 311 and 145 read T_DOVERUPOL rows whose SHIFR equals the code. For application
		// forms, they join through the union person when VIDVIBREF is "1" and through T_316
		// otherwise. For other report kinds, "1" returns the union id, and any other value returns
		// T_316 ids joined the same way.
		if ("311".equals(sShifrTest) || "145".equals(sShifrTest)) {
			if ("ZAYAVFORM".equalsIgnoreCase(sVidReport)) {
				if ("1".equals(sVidVibRef)) {
					sSQL = "Select ID, ? as SHIFR, R From "
							+ "(Select D.ID as ID, "
							+ "ROWNUM AS R "
							+ "From T_DOVERUPOL D, T_UNION T, PERSONA P "
							+ "where T.IDPERSONA = P.IDPERSONA "
							+ "and D.IDPERSONA = T.IDPERSONA "
							+ "and T.IDUNION=? "
							+ "and D.IDPERSONA is NOT NULL " + "and D.SHIFR="
							+ sShifrTest + " " + ")";
				} else {
					sSQL = "Select ID, ? as SHIFR, R From "
							+ "(Select D.ID as ID, "
							+ "ROWNUM AS R "
							+ "From T_DOVERUPOL D, T_316 T, PERSONA P "
							+ "where T.IDPERSONA = P.IDPERSONA "
							+ "and D.IDPERSONA = T.IDPERSONA "
							+ "and T.IDUNION=? "
							+ "and D.IDPERSONA is NOT NULL " + "and D.SHIFR="
							+ sShifrTest + " " + ")";
				}
			} else if ("1".equals(sVidVibRef)) {
				sSQL = "Select ID, ? as SHIFR, R From "
						+ "(Select T.IDUNION as ID, " + "ROWNUM AS R "
						+ "From T_UNION T "
						+ "where T.IDUNION=? )";
			} else {
				sSQL = "Select ID, ? as SHIFR, R From "
						+ "(Select T.ID as ID, "
						+ "ROWNUM AS R "
						+ "From T_DOVERUPOL D, T_316 T, PERSONA P "
						+ "where T.IDPERSONA = P.IDPERSONA "
						+ "and D.IDPERSONA = T.IDPERSONA "
						+ "and T.IDUNION=? "
						+ "and D.IDPERSONA is NOT NULL " + "and D.SHIFR="
						+ sShifrTest + " " + ")";
			}
		}
		// Codes 29, 144, 17 and 203 read T_DOVERUPOL rows of the union directly, filtered by their
		// own SHIFR.
		if ("29".equals(sShifrTest) || "144".equals(sShifrTest)
				|| "17".equals(sShifrTest) || "203".equals(sShifrTest)) {
			sSQL = "Select ID, ? as SHIFR, R From "
					+ "(Select T.ID as ID, ROWNUM AS R " + "From T_DOVERUPOL T "
					+ "where T.IDUNION=? " + "and T.SHIFR =" + sShifrTest + ")";
		}

		if (!"".equals(sSQL) && sSQL != null) {
			// Because && binds tighter than ||, the test reads: any application form, or a printed
			// or machine form for 311 or 145. In those cases only the row with R=1 is kept. For
			// example, code 148 with PRINTFORM returns every row, while 148 with ZAYAVFORM returns
			// only the first.
			if ("ZAYAVFORM".equalsIgnoreCase(sVidReport)
					|| "PRINTFORM".equalsIgnoreCase(sVidReport)
					&& ("311".equals(sShifrTest) || "145".equals(sShifrTest))
					|| "MACHINE".equalsIgnoreCase(sVidReport)
					&& ("311".equals(sShifrTest) || "145".equals(sShifrTest))) {
				sSQL = sSQL + " where R=1";
			}
			try {
				PreparedStatement pSQL = H2test.prepareStatement(sSQL);
				// For machine-readable reports of 311 or 145 outside VIDVIBREF "1", the ids come
				// from T_316, so the rows are labelled "316" instead of the requested code.
				if ("MACHINE".equalsIgnoreCase(sVidReport)
						&& ("311".equals(sShifrTest) || "145"
								.equals(sShifrTest)) && !"1".equals(sVidVibRef)) {
					pSQL.setString(1, "316");
				} else {
					pSQL.setString(1, sShifrTest);
				}
				pSQL.setString(2, sIdUnionTest);
				ResultSet rsSQL = pSQL.executeQuery();
				while (rsSQL.next()) {
					arIdReturn.add(new RptArrObj(rsSQL.getString("ID"), rsSQL
							.getString("SHIFR")));
				}
				rsSQL.close();
				pSQL.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return arIdReturn;
	}

	/**
	 * Moves the selected row one place up and renumbers column 1 of the two rows that swap. If no
	 * row is selected, getSelectedRow is -1, isRowSelected(-1) is false, and a prompt is shown. On
	 * the top row nothing happens. Row heights are read before the move and reapplied afterwards,
	 * so each row keeps its own height.
	 */
	private void RowMoveUp(DefaultTableModel tm, JTable table) {
		int nRow;
		sID = "";
		if (table.isRowSelected(table.getSelectedRow())) {
			sID = table.getValueAt(table.getSelectedRow(), 0).toString();
		}
		if (!"".equals(sID) && sID != null) {
			if ((table.getSelectedRow() > 0)) {
				nRow = table.getSelectedRow() - 1;
				int nHeightSelectedRow = table.getRowHeight(nRow + 1);
				int nHeightOtherRow = table.getRowHeight(nRow);
				// moveRow fires only an update event, so the table's selection stays on the old
				// index. The second setValueAt therefore renumbers the row that moved down. For
				// example, with index 2 selected, the moved row goes to index 1 and gets "2", and
				// the row now at index 2 gets "3".
				tm.moveRow(table.getSelectedRow(), table.getSelectedRow(), nRow);
				tm.setValueAt(Integer.toString(nRow + 1), nRow, 1);
				tm.setValueAt(
						Integer.toString(table.getSelectedRow() + 1),
						table.getSelectedRow(), 1);
				table.scrollRectToVisible(table.getCellRect(nRow, 2, true));
				// In SINGLE_SELECTION mode, adding an interval replaces the current selection, so
				// the selection follows the moved row.
				table.addRowSelectionInterval(nRow, nRow);
				table.setRowHeight(nRow, nHeightSelectedRow);
				table.setRowHeight(nRow + 1, nHeightOtherRow);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Выберите строку из списка",
					"Внимание", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Mirror of RowMoveUp. It does nothing on the last row, and it swaps the numbers and heights
	 * of the selected row and the row below it.
	 */
	private void RowMoveDown(DefaultTableModel tm, JTable table) {
		int nRow;
		sID = "";
		if (table.isRowSelected(table.getSelectedRow())) {
			sID = table.getValueAt(table.getSelectedRow(), 0).toString();
		}
		if (!"".equals(sID) && sID != null) {
			if ((table.getSelectedRow() < (table.getRowCount() - 1))) {
				nRow = table.getSelectedRow() + 1;
				int nHeightSelectedRow = table.getRowHeight(nRow - 1);
				int nHeightOtherRow = table.getRowHeight(nRow);
				tm.moveRow(table.getSelectedRow(), table.getSelectedRow(), nRow);
				tm.setValueAt(Integer.toString(nRow + 1), nRow, 1);
				tm.setValueAt(Integer.toString(table.getSelectedRow() + 1),
						table.getSelectedRow(), 1);
				table.scrollRectToVisible(table.getCellRect(nRow, 2, true));
				table.addRowSelectionInterval(nRow, nRow);
				table.setRowHeight(nRow, nHeightSelectedRow);
				table.setRowHeight(nRow - 1, nHeightOtherRow);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Выберите строку из списка",
					"Внимание", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reads PRNOTNULL from INFOBJECT_RESTRICTIONS for the current election, code and restriction
	 * id. It returns null when no row exists or the query fails, and callers then keep their
	 * previous value.
	 */
	private String GetRestrictField(int nRestrint) {
		String sPr = null;
		try {
			PreparedStatement stRestrict = DBconn
					.prepareStatement("Select PRNOTNULL, PRDISABLE "
							+ "From INFOBJECT_RESTRICTIONS "
							+ "Where IDVBR = ? and SHIFROBJ = ? and IDRESTRICT = ?");
			stRestrict.setString(1, sIdVib);
			stRestrict.setString(2, sShifr);
			stRestrict.setInt(3, nRestrint);
			ResultSet rsTmp = stRestrict.executeQuery();
			if (rsTmp.next()) {
				sPr = rsTmp.getString("PRNOTNULL");
			}
			rsTmp.close();
			stRestrict.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sPr;
	}

	/**
	 * Refines a row's not-null flag, starting from bInit (the row's own PRNOTNULL), with the
	 * election's restriction settings. Only code 148 is affected. sShifr must be a decimal
	 * integer, or parseInt throws NumberFormatException. The result goes only into hidden column
	 * 3.
	 */
	private boolean GetFieldIsNotNullByShifr(String sShifr, float mNumField,
			boolean bInit) {
		boolean bPrNotNull = bInit;
		String sObrIsNull = null;
		String sDocIsNull = null;
		String sDateDocIsNull = null;
		switch (Integer.parseInt(sShifr)) {
		case 148:
			// Math.round turns the float NUMFIL into an int, so 15.00 and 15.4 both select case
			// 15.
			switch (Math.round(mNumField)) {
			// For field 12, restriction 4 decides: "1" sets the flag, "0" clears it, and anything
			// else keeps bInit.
			case 12:
				sObrIsNull = GetRestrictField(4);
				if ("1".equals(sObrIsNull))
					bPrNotNull = true;
				if ("0".equals(sObrIsNull))
					bPrNotNull = false;
				break;
			// For field 15, restriction 1 decides both ways. For field 16 it can only clear the
			// flag.
			case 15:
				sDocIsNull = GetRestrictField(1);
				if ("1".equals(sDocIsNull))
					bPrNotNull = true;
				if ("0".equals(sDocIsNull))
					bPrNotNull = false;
				break;
			case 16:
				sDocIsNull = GetRestrictField(1);
				if ("0".equals(sDocIsNull))
					bPrNotNull = false;
				break;
			case 17:
				if ("0".equals(sDocIsNull))
					bPrNotNull = false;
				break;
			// For field 18, a "0" in restriction 1 clears the flag. Otherwise restriction 2
			// decides: "1" sets the flag, "0" clears it, and anything else keeps bInit.
			case 18:
				sDocIsNull = GetRestrictField(1);
				if ("0".equals(sDocIsNull)) {
					bPrNotNull = false;
				} else {
					sDateDocIsNull = GetRestrictField(2);
					if ("1".equals(sDateDocIsNull))
						bPrNotNull = true;
					if ("0".equals(sDateDocIsNull))
						bPrNotNull = false;
				}
				break;
			}
			break;
		}
		return bPrNotNull;
	}

	/**
	 * Both connections and both ids must be set before sFP1009 is read and before any query runs,
	 * so these assignments come first. The rest of the constructor builds the tabs, then loads the
	 * rows, then applies the column widths and visibility rules.
	 */
	public pnlInfobject(Connection DBconnH2, Connection DBH2Test, String sIdVibInit,
			String sShifrInit) {
		sShifr = sShifrInit;
		sIdVib = sIdVibInit;
		DBconn = DBconnH2;
		H2test = DBH2Test;
		sFP1009 = Tools.GETNORMIZB(DBconn, sIdVib, "1009");
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// Clearing the BOLD and ITALIC bits gives a plain version of the current font. For
		// example, a style of 1 (bold) gives 1 & ~1 & ~2 = 0, which is Font.PLAIN. The same
		// pattern is repeated for every control below.
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(
				tabbedPane.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 0;
		add(tabbedPane, gbc_tabbedPane);

		// Each tab uses three grid rows: a header strip at row 0, the table at row 1 (the only row
		// with weight) and the Up/Down strip at row 2.
		panel_Forms = new JPanel();
		tabbedPane.addTab("Печатные формы", null, panel_Forms, null);
		GridBagLayout gbl_panel_Forms = new GridBagLayout();
		gbl_panel_Forms.columnWidths = new int[] { 0, 0 };
		gbl_panel_Forms.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel_Forms.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_Forms.rowWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		panel_Forms.setLayout(gbl_panel_Forms);

		// The header strip puts the uppercase box on the left across both rows. On the right are
		// the preview button in row 0 and the template buttons in row 1.
		JPanel panel_6 = new JPanel();
		GridBagConstraints gbc_panel_6 = new GridBagConstraints();
		gbc_panel_6.insets = new Insets(0, 0, 5, 0);
		gbc_panel_6.fill = GridBagConstraints.BOTH;
		gbc_panel_6.gridx = 0;
		gbc_panel_6.gridy = 0;
		panel_Forms.add(panel_6, gbc_panel_6);
		GridBagLayout gbl_panel_6 = new GridBagLayout();
		gbl_panel_6.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_6.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_6.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_6.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_6.setLayout(gbl_panel_6);

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridheight = 2;
		gbc_panel_1.insets = new Insets(0, 0, 0, 5);
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel_6.add(panel_1, gbc_panel_1);
		panel_1.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"),
				"Отображать прописными буквами", TitledBorder.LEADING,
				TitledBorder.TOP, null, new Color(51, 153, 255)));
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		// Checkbox states are set near the end of the constructor, after the data has loaded, and
		// CommitChanged reads them on save.
		checkBoxUpperCaseForm_Fam = new JCheckBox("Фамилия");
		GridBagConstraints gbc_checkBoxUpperCaseForm_Fam = new GridBagConstraints();
		gbc_checkBoxUpperCaseForm_Fam.insets = new Insets(0, 0, 0, 5);
		gbc_checkBoxUpperCaseForm_Fam.gridx = 0;
		gbc_checkBoxUpperCaseForm_Fam.gridy = 0;
		panel_1.add(checkBoxUpperCaseForm_Fam, gbc_checkBoxUpperCaseForm_Fam);
		checkBoxUpperCaseForm_Fam.setFont(checkBoxUpperCaseForm_Fam
				.getFont().deriveFont(
						checkBoxUpperCaseForm_Fam.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));

		checkBoxUpperCaseForm_Imia = new JCheckBox("Имя");
		checkBoxUpperCaseForm_Imia.setFont(checkBoxUpperCaseForm_Imia
				.getFont().deriveFont(
						checkBoxUpperCaseForm_Imia.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_checkBoxUpperCaseForm_Imia = new GridBagConstraints();
		gbc_checkBoxUpperCaseForm_Imia.insets = new Insets(0, 0, 0, 5);
		gbc_checkBoxUpperCaseForm_Imia.gridx = 1;
		gbc_checkBoxUpperCaseForm_Imia.gridy = 0;
		panel_1.add(checkBoxUpperCaseForm_Imia, gbc_checkBoxUpperCaseForm_Imia);

		checkBoxUpperCaseForm_Otch = new JCheckBox("Отчество");
		checkBoxUpperCaseForm_Otch.setFont(checkBoxUpperCaseForm_Otch
				.getFont().deriveFont(
						checkBoxUpperCaseForm_Otch.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_checkBoxUpperCaseForm_Otch = new GridBagConstraints();
		gbc_checkBoxUpperCaseForm_Otch.gridx = 2;
		gbc_checkBoxUpperCaseForm_Otch.gridy = 0;
		panel_1.add(checkBoxUpperCaseForm_Otch, gbc_checkBoxUpperCaseForm_Otch);

		btnViewPrintForm = new JButton("Просмотр тестового документа");
		// Printed-form preview. The report code and commission type are set first. Then, when a
		// test connection exists and a matching test election is found, the handler saves the
		// edits, copies them into the test database, finds the union and its ids, and queues the
		// report.
		btnViewPrintForm.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// Opens frDocOut help window 1 unless frDocOut.bHelpIsView is already set.
						if (!frDocOut.bHelpIsView)
							frDocOut.HelpWindow(1);
						System.out.println("Button view PRINTFORMS shifr="+sShifr);
							sReportShifr = GetReportShifrPrintForm(sShifr);
							// Code 316 uses commission type "OKR", and every other code uses
							// "ORG". The value is passed to ListsForImportReport.
							if ("316".equals(sShifr)) {
								sVidKomiss = "OKR";
							} else {
								sVidKomiss = "ORG";
							}
							if (!"".equals(sReportShifr) && sReportShifr != null) {

							} else {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует код для данного вида отчета. "
														+ "\n" + "Шифр сведений=" + sShifr
														+ "\n" + "шифр отчета=" + sReportShifr,
												"Внимание",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE, null,
												new Object[] { "OK" }, null);
							}
							if (H2test != null) {
								String sIdVibTest = GetConformityIdVibTest(
										DBconn, H2test, sIdVib);
								if (!"".equals(sIdVibTest)
										&& sIdVibTest != null) {
									// The order matters: saving first lets the copy to the test
									// database include the table edits not yet saved, and the copy
									// must finish before the report reads the test data.
									CommitChanged(DBconn,
											sIdVib);
									CopyShifrSettingsToTestDB(DBconn, H2test,
											sIdVib, sIdVibTest, sShifr);
									sIDUnionTest = GetIdUnionTestFromIdVib(
											H2test, sIdVibTest);
									arIdTest = new ArrayList<RptArrObj>();
									arIdTest = GetArrId(H2test, sShifr,
											sIDUnionTest, sIdVibTest,
											"PRINTFORM");
									System.out
											.println("dbtest OK. Catalog DB: "
													+ sPathAppTest
													+ File.separator
													+ sNameDbTest);
									System.out.println("sIdVibTest="
											+ sIdVibTest);
									System.out.println("sIDUnionTest="
											+ sIDUnionTest);
									System.out.println("sReportShifr="
											+ sReportShifr);
									System.out.println("arIdTest=" + arIdTest);
									System.out
											.println("only screen true");
									System.out.println("sPath = "
											+ sPathTempReport);
									System.out.println("sVidKomiss="
											+ sVidKomiss);
									System.out.println("sPathApp="
											+ sPathAppTest);

									// The report is built in a later event-queue turn, after this
									// click has finished. It reads sIDUnionTest, sReportShifr and
									// arIdTest from the fields at that time. If Run returns false,
									// the object and report codes are shown.
									EventQueue.invokeLater(new Runnable() {
										public void run() {
											System.out.println("report start");
											ListsForImportReport lbrReports = new ListsForImportReport(
													H2test, sIDUnionTest,
													sReportShifr, arIdTest, true,
													sPathTempReport,
													sVidKomiss, sPathTempSDI,
													Tools.f_GetLocalTemplatesCatalog(DBconn));
											if (!lbrReports.Run())
												JOptionPane
														.showOptionDialog(
																null,
																"Шифр сведений="
																		+ sShifr
																		+ "\n"
																		+ "шифр отчета="
																		+ sReportShifr,
																"Внимание",
																JOptionPane.YES_NO_OPTION,
																JOptionPane.INFORMATION_MESSAGE,
																null,
																new Object[] { "OK" },
																null);
										}
									});
								}
							}
						
					}
				});

		btnViewPrintForm.setFont(btnViewPrintForm.getFont().deriveFont(
				btnViewPrintForm.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_btnViewPrintForm = new GridBagConstraints();
		gbc_btnViewPrintForm.anchor = GridBagConstraints.WEST;
		gbc_btnViewPrintForm.insets = new Insets(0, 0, 5, 0);
		gbc_btnViewPrintForm.gridx = 1;
		gbc_btnViewPrintForm.gridy = 0;
		panel_6.add(btnViewPrintForm, gbc_btnViewPrintForm);

		panel_9 = new JPanel();
		GridBagConstraints gbc_panel_9 = new GridBagConstraints();
		gbc_panel_9.fill = GridBagConstraints.BOTH;
		gbc_panel_9.gridx = 1;
		gbc_panel_9.gridy = 1;
		panel_6.add(panel_9, gbc_panel_9);
		GridBagLayout gbl_panel_9 = new GridBagLayout();
		gbl_panel_9.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_9.rowHeights = new int[] { 0, 0 };
		gbl_panel_9.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_9.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_9.setLayout(gbl_panel_9);

		// Template edit: print report code, then file name from REPORT_DESCR, then open the file
		// in the local template folder. For file name f and local folder L, the opened path is
		// sPathTempSDI/L/f.
		btnShablonEditPrintForm = new JButton("Редактирование шаблона");
		GridBagConstraints gbc_btnShablonEditPrintForm = new GridBagConstraints();
		gbc_btnShablonEditPrintForm.insets = new Insets(0, 0, 0, 5);
		gbc_btnShablonEditPrintForm.gridx = 0;
		gbc_btnShablonEditPrintForm.gridy = 0;
		panel_9.add(btnShablonEditPrintForm, gbc_btnShablonEditPrintForm);

		btnShablonEditPrintForm.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						if (!frDocOut.bHelpIsEdit)
							frDocOut.HelpWindow(0);
							String sNameShablonFile = "";
							sReportShifr = GetReportShifrPrintForm(sShifr);
							if (!"".equals(sReportShifr)
									&& sReportShifr != null) {
								sNameShablonFile = GetShablonFileName(DBconn,
										sReportShifr);
							} else {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует код для данного вида отчета. "
														+ "\n" + "Шифр сведений="
														+ sShifr + "\n"
														+ "шифр отчета="
														+ sReportShifr,
												"Внимание",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
							if (!"".equals(sNameShablonFile)
									&& sNameShablonFile != null) {
								FileOpenViewer(sPathTempSDI + File.separator
										+ Tools.f_GetLocalTemplatesCatalog(DBconn) 
										+ File.separator + sNameShablonFile);
							} else {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует имя файла для данного вида шаблона. "
														+ "\n" + "Шифр сведений="
														+ sShifr + "\n"
														+ "шифр отчета="
														+ sReportShifr,
												"Печатные формы",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
						
					}
				});

		btnShablonEditPrintForm
				.setFont(btnShablonEditPrintForm.getFont().deriveFont(
						btnShablonEditPrintForm.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));

		btnShablonDefoultPrintForm = new JButton("Восстановление шаблона");
		GridBagConstraints gbc_btnShablonDefoultPrintForm = new GridBagConstraints();
		gbc_btnShablonDefoultPrintForm.gridx = 1;
		gbc_btnShablonDefoultPrintForm.gridy = 0;
		panel_9.add(btnShablonDefoultPrintForm, gbc_btnShablonDefoultPrintForm);
		// Template restore. It resolves the same file name as edit, asks for confirmation, and
		// then copies the file from sPathAppTest plus the common template folder over the local
		// copy.
		btnShablonDefoultPrintForm.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						String sNameShablonFile = "";
						sReportShifr = GetReportShifrPrintForm(sShifr);
						if (!"".equals(sReportShifr)
								&& sReportShifr != null) {
							sNameShablonFile = GetShablonFileName(DBconn,
									sReportShifr);
						} else {
							JOptionPane
									.showOptionDialog(
											null,
											"Отсутствует код для данного вида отчета. "
													+ "\n" + "Шифр сведений="
													+ sShifr + "\n"
													+ "шифр отчета="
													+ sReportShifr,
											"Внимание",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE,
											null, new Object[] { "OK" },
											null);
						}
						if (!"".equals(sNameShablonFile)
								&& sNameShablonFile != null) {
							Object[] options = { "Да", "Нет" };
							int n = JOptionPane
									.showOptionDialog(
											pnlInfobject.this,
											"Все изменения в шаблоне, выполненные Вами, будут удалены.."
													+ "\n\n"
													+ "Вы согласны?",
											"Внимание",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.QUESTION_MESSAGE, null,
											options, options[0]);
							// Index 0 is the first option, so only that answer copies the file.
							// The second option, or closing the dialog (-1), leaves the template
							// unchanged.
							if (n == 0) {
								CopyDefoultShablon(sPathAppTest
										+ File.separator + Tools.f_GetTemplatesCatalog(),
										sPathTempSDI + File.separator
												+ Tools.f_GetLocalTemplatesCatalog(DBconn),
										sNameShablonFile);
								JOptionPane
										.showOptionDialog(
												null,
												"Шаблон отчета восстановлен. "
														+ "\n",
												"Сообщение",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
						} else {
							JOptionPane
									.showOptionDialog(
											null,
											"Отсутствует имя файла для данного вида шаблона. "
													+ "\n" + "Шифр сведений="
													+ sShifr + "\n"
													+ "шифр отчета="
													+ sReportShifr,
											"Печатные формы",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE,
											null, new Object[] { "OK" },
											null);
						}
					}
				});

		btnShablonDefoultPrintForm
				.setFont(btnShablonDefoultPrintForm.getFont().deriveFont(
						btnShablonDefoultPrintForm.getFont().getStyle()
								& ~Font.BOLD & ~Font.ITALIC));

		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 1;
		panel_Forms.add(scrollPane_1, gbc_scrollPane_1);

		// Columns 3 and 5 report Boolean, so the table draws and edits them as checkboxes, and
		// every other column is treated as text. The model stores Boolean objects in those
		// columns, which CommitChanged casts back.
		table_Forms = new JTable() {
			private static final long serialVersionUID = 1L;

			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 3:
					return Boolean.class;
				case 5:
					return Boolean.class;
				default:
					return String.class;
				}
			}
		};
		table_Forms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_Forms.setFillsViewportHeight(true);
		scrollPane_1.setViewportView(table_Forms);

		// Application-form tab. It has the same layout as the printed-form tab, plus a wider
		// header strip with extra grid columns.
		panel_Forms_Zayav = new JPanel();
		tabbedPane.addTab("Форма заявления", null, panel_Forms_Zayav, null);
		GridBagLayout gbl_panel_Forms_Zayav = new GridBagLayout();
		gbl_panel_Forms_Zayav.columnWidths = new int[] { 0, 0 };
		gbl_panel_Forms_Zayav.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel_Forms_Zayav.columnWeights = new double[] { 1.0,
				Double.MIN_VALUE };
		gbl_panel_Forms_Zayav.rowWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		panel_Forms_Zayav.setLayout(gbl_panel_Forms_Zayav);

		JPanel panel_7 = new JPanel();
		GridBagConstraints gbc_panel_7 = new GridBagConstraints();
		gbc_panel_7.insets = new Insets(0, 0, 5, 0);
		gbc_panel_7.fill = GridBagConstraints.BOTH;
		gbc_panel_7.gridx = 0;
		gbc_panel_7.gridy = 0;
		panel_Forms_Zayav.add(panel_7, gbc_panel_7);
		GridBagLayout gbl_panel_7 = new GridBagLayout();
		gbl_panel_7.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel_7.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_7.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panel_7.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_7.setLayout(gbl_panel_7);

		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.gridheight = 2;
		gbc_panel_4.insets = new Insets(0, 0, 0, 5);
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 0;
		panel_7.add(panel_4, gbc_panel_4);
		panel_4.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"),
				"Отображать прописными буквами", TitledBorder.LEADING,
				TitledBorder.TOP, null, SystemColor.textHighlight));
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel_4.rowHeights = new int[] { 0, 0 };
		gbl_panel_4.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_4.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_4.setLayout(gbl_panel_4);

		checkBoxUpperCaseFormZayav_Fam = new JCheckBox("Фамилия");
		checkBoxUpperCaseFormZayav_Fam.setFont(checkBoxUpperCaseFormZayav_Fam
				.getFont().deriveFont(
						checkBoxUpperCaseFormZayav_Fam.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_checkBoxUpperCaseFormZayav_Fam = new GridBagConstraints();
		gbc_checkBoxUpperCaseFormZayav_Fam.insets = new Insets(0, 0, 0, 5);
		gbc_checkBoxUpperCaseFormZayav_Fam.gridx = 0;
		gbc_checkBoxUpperCaseFormZayav_Fam.gridy = 0;
		panel_4.add(checkBoxUpperCaseFormZayav_Fam,
				gbc_checkBoxUpperCaseFormZayav_Fam);

		checkBoxUpperCaseFormZayav_Imia = new JCheckBox("Имя");
		checkBoxUpperCaseFormZayav_Imia.setFont(checkBoxUpperCaseFormZayav_Imia
				.getFont().deriveFont(
						checkBoxUpperCaseFormZayav_Imia.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_checkBoxUpperCaseFormZayav_Imia = new GridBagConstraints();
		gbc_checkBoxUpperCaseFormZayav_Imia.insets = new Insets(0, 0, 0, 5);
		gbc_checkBoxUpperCaseFormZayav_Imia.gridx = 1;
		gbc_checkBoxUpperCaseFormZayav_Imia.gridy = 0;
		panel_4.add(checkBoxUpperCaseFormZayav_Imia,
				gbc_checkBoxUpperCaseFormZayav_Imia);

		checkBoxUpperCaseFormZayav_Otch = new JCheckBox("Отчество");
		checkBoxUpperCaseFormZayav_Otch.setFont(checkBoxUpperCaseFormZayav_Otch
				.getFont().deriveFont(
						checkBoxUpperCaseFormZayav_Otch.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_checkBoxUpperCaseFormZayav_Otch = new GridBagConstraints();
		gbc_checkBoxUpperCaseFormZayav_Otch.gridx = 2;
		gbc_checkBoxUpperCaseFormZayav_Otch.gridy = 0;
		panel_4.add(checkBoxUpperCaseFormZayav_Otch,
				gbc_checkBoxUpperCaseFormZayav_Otch);

		btnViewZayav = new JButton("Просмотр тестового документа");
		// Application-form preview. isCheckVidvZayav runs first, and a false result stops the
		// handler. GetReportShifrZayav always returns a code, so this handler has no missing-code
		// branch. Ids are collected with the ZAYAVFORM kind, which keeps only the first row.
		btnViewZayav.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						if (!frDocOut.bHelpIsView)
							frDocOut.HelpWindow(1);
						System.out.println("Button view ZAYAV shifr="+sShifr);
							if (isCheckVidvZayav(sShifr)) {
								sReportShifr = GetReportShifrZayav(
										sShifr, GetZayavVidv());
								if ("316".equals(sShifr)) {
									sVidKomiss = "OKR";
								} else {
									sVidKomiss = "ORG";
								}
								if (H2test != null) {
									String sIdVibTest = GetConformityIdVibTest(
											DBconn, H2test, sIdVib);
									if (!"".equals(sIdVibTest)
											&& sIdVibTest != null) {
										CommitChanged(DBconn,
												sIdVib);
										CopyShifrSettingsToTestDB(DBconn,
												H2test, sIdVib, sIdVibTest,
												sShifr);
										// The union id is looked up in the test database after the
										// copy, and it feeds both GetArrId and the queued report.
										sIDUnionTest = GetIdUnionTestFromIdVib(
												H2test, sIdVibTest);
										arIdTest = new ArrayList<RptArrObj>();
										arIdTest = GetArrId(H2test, sShifr,
												sIDUnionTest, sIdVibTest,
												"ZAYAVFORM");
										System.out
												.println("dbtest OK. Catalog DB: "
														+ sPathAppTest
														+ File.separator
														+ sNameDbTest);
										System.out.println("sIDUnionTest="
												+ sIDUnionTest);
										System.out
												.println("sReportShifr="
														+ sReportShifr);
										System.out.println("arIdTest="
												+ arIdTest);
										System.out.println("only screen true");
										System.out.println("sPath = "
												+ sPathTempReport);
										System.out.println("sVidKomiss="
												+ sVidKomiss);
										System.out.println("sPathApp="
												+ sPathAppTest);
										EventQueue.invokeLater(new Runnable() {
											public void run() {
												System.out
														.println("report start");
												ListsForImportReport lbrReports = new ListsForImportReport(
														H2test, sIDUnionTest,
														sReportShifr, arIdTest,
														true, sPathTempReport,
														sVidKomiss,
														sPathTempSDI,
														Tools.f_GetLocalTemplatesCatalog(DBconn));
												if (!lbrReports.Run())
													JOptionPane
															.showOptionDialog(
																	null,
																	"Шифр сведений="
																			+ sShifr
																			+ "\n"
																			+ "шифр отчета="
																			+ sReportShifr,
																	"Внимание",
																	JOptionPane.YES_NO_OPTION,
																	JOptionPane.INFORMATION_MESSAGE,
																	null,
																	new Object[] { "OK" },
																	null);
											}

										});
									}
								}
							} 
					}
				});

		btnViewZayav.setFont(btnViewZayav.getFont().deriveFont(
				btnViewZayav.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_btnViewZayav = new GridBagConstraints();
		gbc_btnViewZayav.anchor = GridBagConstraints.WEST;
		gbc_btnViewZayav.insets = new Insets(0, 0, 5, 5);
		gbc_btnViewZayav.gridx = 1;
		gbc_btnViewZayav.gridy = 0;
		panel_7.add(btnViewZayav, gbc_btnViewZayav);

		panel_10 = new JPanel();
		GridBagConstraints gbc_panel_10 = new GridBagConstraints();
		gbc_panel_10.gridwidth = 3;
		gbc_panel_10.insets = new Insets(0, 0, 0, 5);
		gbc_panel_10.fill = GridBagConstraints.BOTH;
		gbc_panel_10.gridx = 1;
		gbc_panel_10.gridy = 1;
		panel_7.add(panel_10, gbc_panel_10);
		GridBagLayout gbl_panel_10 = new GridBagLayout();
		gbl_panel_10.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_10.rowHeights = new int[] { 0, 0 };
		gbl_panel_10.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_10.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_10.setLayout(gbl_panel_10);

		btnShablonEditZayav = new JButton("Редактирование шаблона");
		GridBagConstraints gbc_btnShablonEditZayav = new GridBagConstraints();
		gbc_btnShablonEditZayav.insets = new Insets(0, 0, 0, 5);
		gbc_btnShablonEditZayav.gridx = 0;
		gbc_btnShablonEditZayav.gridy = 0;
		panel_10.add(btnShablonEditZayav, gbc_btnShablonEditZayav);

		// Application-form template edit. The type from the selection dialog chooses between the
		// two report codes, and so between the two template files.
		btnShablonEditZayav.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!frDocOut.bHelpIsEdit)
							frDocOut.HelpWindow(0);
						if (isCheckVidvZayav(sShifr)) {
							String sNameShablonFile = "";
							sReportShifr = GetReportShifrZayav(sShifr,
									GetZayavVidv());
							if (!"".equals(sReportShifr)
									&& sReportShifr != null) {
								sNameShablonFile = GetShablonFileName(DBconn,
										sReportShifr);
							} else {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует код для данного вида отчета. "
														+ "\n" + "Шифр сведений="
														+ sShifr + "\n"
														+ "шифр отчета="
														+ sReportShifr,
												"Внимание",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
							if (!"".equals(sNameShablonFile)
									&& sNameShablonFile != null) {
								FileOpenViewer(sPathTempSDI + File.separator
										+ Tools.f_GetLocalTemplatesCatalog(DBconn) 
										+ File.separator + sNameShablonFile);
							} else {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует имя файла для данного вида шаблона. "
														+ "\n" + "Шифр сведений="
														+ sShifr + "\n"
														+ "шифр отчета="
														+ sReportShifr,
												"Формы заявлений",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
						} 
					}
				});

		btnShablonEditZayav.setFont(btnShablonEditZayav.getFont().deriveFont(
				btnShablonEditZayav.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));

		btnShablonDefoultZayav = new JButton("Восстановление шаблона");
		GridBagConstraints gbc_btnShablonDefoultZayav = new GridBagConstraints();
		gbc_btnShablonDefoultZayav.gridx = 1;
		gbc_btnShablonDefoultZayav.gridy = 0;
		panel_10.add(btnShablonDefoultZayav, gbc_btnShablonDefoultZayav);
		// Application-form template restore. It applies the same type rule and the same
		// confirmation before the default file is copied over the local one.
		btnShablonDefoultZayav.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (isCheckVidvZayav(sShifr)) {
							String sNameShablonFile = "";
							sReportShifr = GetReportShifrZayav(sShifr,
									GetZayavVidv());
							if (!"".equals(sReportShifr)
									&& sReportShifr != null) {
								sNameShablonFile = GetShablonFileName(DBconn,
										sReportShifr);
							} else {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует код для данного вида отчета. "
														+ "\n" + "Шифр сведений="
														+ sShifr + "\n"
														+ "шифр отчета="
														+ sReportShifr,
												"Внимание",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}

							if (!"".equals(sNameShablonFile)
									&& sNameShablonFile != null) {
								Object[] options = { "Да", "Нет" };
								int n = JOptionPane
										.showOptionDialog(
												pnlInfobject.this,
												"Все изменения в шаблоне, выполненные Вами, будут удалены.."
														+ "\n\n"
														+ "Вы согласны?",
												"Внимание",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE,
												null, options, options[0]);
								if (n == 0) {
									CopyDefoultShablon(sPathAppTest
											+ File.separator + Tools.f_GetTemplatesCatalog(),
											sPathTempSDI + File.separator
													+ Tools.f_GetLocalTemplatesCatalog(DBconn),
											sNameShablonFile);
									JOptionPane
											.showOptionDialog(
													null,
													"Шаблон отчета восстановлен. "
															+ "\n",
													"Сообщение",
													JOptionPane.YES_NO_OPTION,
													JOptionPane.INFORMATION_MESSAGE,
													null, new Object[] { "OK" },
													null);

								}
							} else {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует имя файла для данного вида шаблона. "
														+ "\n" + "Шифр сведений="
														+ sShifr + "\n"
														+ "шифр отчета="
														+ sReportShifr,
												"Печатные формы",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
						}
					}
				});

		btnShablonDefoultZayav.setFont(btnShablonDefoultZayav.getFont()
				.deriveFont(
						btnShablonDefoultZayav.getFont().getStyle()
								& ~Font.BOLD & ~Font.ITALIC));

		JScrollPane scrollPane_2 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.gridx = 0;
		gbc_scrollPane_2.gridy = 1;
		panel_Forms_Zayav.add(scrollPane_2, gbc_scrollPane_2);

		// Same column classes as the printed-form table, so the casts in CommitChanged hold for
		// this table too.
		table_FormsZayav = new JTable() {
			private static final long serialVersionUID = 1L;

			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 3:
					return Boolean.class;
				case 5:
					return Boolean.class;
				default:
					return String.class;
				}
			}
		};
		table_FormsZayav.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_FormsZayav.setFillsViewportHeight(true);
		scrollPane_2.setViewportView(table_FormsZayav);

		// Fourteen grid columns, with only the first weighted. The first column absorbs the spare
		// width and pushes Up (column 12) and Down (column 13) to the right edge.
		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.fill = GridBagConstraints.BOTH;
		gbc_panel_5.gridx = 0;
		gbc_panel_5.gridy = 2;
		panel_Forms_Zayav.add(panel_5, gbc_panel_5);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0 };
		gbl_panel_5.rowHeights = new int[] { 0, 0 };
		gbl_panel_5.columnWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_5.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_5.setLayout(gbl_panel_5);
		// These buttons act on the application-form model and table. The model field is read on
		// each click, after the constructor has assigned it.
		JButton btnUp_FormsZayav = new JButton("Вверх");
		btnUp_FormsZayav.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						RowMoveUp(tm_FormsZayav, table_FormsZayav);
					}
				});

		// Fixed 80x19 size, so the Up and Down buttons keep the same size whatever their text.
		btnUp_FormsZayav.setMinimumSize(new Dimension(80, 19));
		btnUp_FormsZayav.setPreferredSize(new Dimension(80, 19));
		btnUp_FormsZayav.setMaximumSize(new Dimension(80, 19));
		btnUp_FormsZayav.setFont(btnUp_FormsZayav.getFont().deriveFont(
				btnUp_FormsZayav.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_btnUp_FormsZayav = new GridBagConstraints();
		gbc_btnUp_FormsZayav.insets = new Insets(0, 0, 0, 5);
		gbc_btnUp_FormsZayav.gridx = 12;
		gbc_btnUp_FormsZayav.gridy = 0;
		panel_5.add(btnUp_FormsZayav, gbc_btnUp_FormsZayav);

		JButton btnDown_FormsZayav = new JButton("Вниз");
		btnDown_FormsZayav.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						RowMoveDown(tm_FormsZayav, table_FormsZayav);
					}
				});

		btnDown_FormsZayav.setPreferredSize(new Dimension(80, 19));
		btnDown_FormsZayav.setMinimumSize(new Dimension(80, 19));
		btnDown_FormsZayav.setMaximumSize(new Dimension(80, 19));
		btnDown_FormsZayav.setFont(btnDown_FormsZayav.getFont().deriveFont(
				btnDown_FormsZayav.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_btnDown_FormsZayav = new GridBagConstraints();
		gbc_btnDown_FormsZayav.gridx = 13;
		gbc_btnDown_FormsZayav.gridy = 0;
		panel_5.add(btnDown_FormsZayav, gbc_btnDown_FormsZayav);

		// Machine-readable tab, built the same way as the other two tabs.
		panel_Machine = new JPanel();
		tabbedPane.addTab("Отображение машиночитаемых форм", null, panel_Machine,
				null);
		GridBagLayout gbl_panel_Machine = new GridBagLayout();
		gbl_panel_Machine.columnWidths = new int[] { 0, 0 };
		gbl_panel_Machine.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel_Machine.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_Machine.rowWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		panel_Machine.setLayout(gbl_panel_Machine);

		JPanel panel_8 = new JPanel();
		GridBagConstraints gbc_panel_8 = new GridBagConstraints();
		gbc_panel_8.insets = new Insets(0, 0, 5, 0);
		gbc_panel_8.fill = GridBagConstraints.BOTH;
		gbc_panel_8.gridx = 0;
		gbc_panel_8.gridy = 0;
		panel_Machine.add(panel_8, gbc_panel_8);
		GridBagLayout gbl_panel_8 = new GridBagLayout();
		gbl_panel_8.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel_8.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_8.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panel_8.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_8.setLayout(gbl_panel_8);

		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.gridheight = 2;
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_8.add(panel_2, gbc_panel_2);
		panel_2.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"),
				"Отображать прописными буквами", TitledBorder.LEADING,
				TitledBorder.TOP, null, SystemColor.textHighlight));
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		checkBoxUpperCase_Machine_Fam = new JCheckBox("Фамилия");
		GridBagConstraints gbc_checkBoxUpperCase_Machine_Fam = new GridBagConstraints();
		gbc_checkBoxUpperCase_Machine_Fam.insets = new Insets(0, 0, 0, 5);
		gbc_checkBoxUpperCase_Machine_Fam.gridx = 0;
		gbc_checkBoxUpperCase_Machine_Fam.gridy = 0;
		panel_2.add(checkBoxUpperCase_Machine_Fam,
				gbc_checkBoxUpperCase_Machine_Fam);
		checkBoxUpperCase_Machine_Fam.setFont(checkBoxUpperCase_Machine_Fam
				.getFont().deriveFont(
						checkBoxUpperCase_Machine_Fam.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));

		checkBoxUpperCase_Machine_Imia = new JCheckBox("Имя");
		checkBoxUpperCase_Machine_Imia.setFont(checkBoxUpperCase_Machine_Imia
				.getFont().deriveFont(
						checkBoxUpperCase_Machine_Imia.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_checkBoxUpperCase_Machine_Imia = new GridBagConstraints();
		gbc_checkBoxUpperCase_Machine_Imia.insets = new Insets(0, 0, 0, 5);
		gbc_checkBoxUpperCase_Machine_Imia.gridx = 1;
		gbc_checkBoxUpperCase_Machine_Imia.gridy = 0;
		panel_2.add(checkBoxUpperCase_Machine_Imia,
				gbc_checkBoxUpperCase_Machine_Imia);

		checkBoxUpperCase_Machine_Otch = new JCheckBox("Отчество");
		checkBoxUpperCase_Machine_Otch.setFont(checkBoxUpperCase_Machine_Otch
				.getFont().deriveFont(
						checkBoxUpperCase_Machine_Otch.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_checkBoxUpperCase_Machine_Otch = new GridBagConstraints();
		gbc_checkBoxUpperCase_Machine_Otch.gridx = 2;
		gbc_checkBoxUpperCase_Machine_Otch.gridy = 0;
		panel_2.add(checkBoxUpperCase_Machine_Otch,
				gbc_checkBoxUpperCase_Machine_Otch);

		btnViewMachine = new JButton("Просмотр тестового документа");
		// Machine-readable preview. A missing report code shows a message, and the handler then
		// carries on with the test-database steps. Ids are collected with the MACHINE kind, which
		// keeps only the first row for codes 311 and 145.
		btnViewMachine.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!frDocOut.bHelpIsView)
							frDocOut.HelpWindow(1);
						System.out.println("Button view MACHINEFORMS shifr="+sShifr);
							sReportShifr = GetReportShifrMachine(sShifr);
							if ("".equals(sReportShifr)
									|| sReportShifr == null) {
								JOptionPane
										.showOptionDialog(
												null,
												"Отсутствует код для данного вида отчета. "
														+ "\n" + "Шифр сведений="
														+ sShifr + "\n"
														+ "шифр отчета="
														+ sReportShifr,
												"Внимание",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
							if ("316".equals(sShifr)) {
								sVidKomiss = "OKR";
							} else {
								sVidKomiss = "ORG";
							}
							if (H2test != null) {
								String sIdVibTest = GetConformityIdVibTest(
										DBconn, H2test, sIdVib);
								if (!"".equals(sIdVibTest)
										&& sIdVibTest != null) {
									CommitChanged(DBconn,
											sIdVib);
									CopyShifrSettingsToTestDB(DBconn, H2test,
											sIdVib, sIdVibTest, sShifr);
									sIDUnionTest = GetIdUnionTestFromIdVib(
											H2test, sIdVibTest);
									arIdTest = new ArrayList<RptArrObj>();
									arIdTest = GetArrId(H2test, sShifr,
											sIDUnionTest, sIdVibTest,
											"MACHINE");
									System.out
											.println("dbtest OK. Catalog DB: "
													+ sPathAppTest
													+ File.separator
													+ sNameDbTest);
									System.out.println("sIDUnionTest="
											+ sIDUnionTest);
									System.out.println("sReportShifr="
											+ sReportShifr);
									System.out.println("arIdTest=" + arIdTest);
									System.out
											.println("only screen true");
									System.out.println("sPath = "
											+ sPathTempReport);
									System.out.println("sVidKomiss="
											+ sVidKomiss);
									System.out.println("sPathApp="
											+ sPathAppTest);
									EventQueue.invokeLater(new Runnable() {
										public void run() {
											System.out.println("report start");
											ListsForImportReport lbrReports = new ListsForImportReport(
													H2test, sIDUnionTest,
													sReportShifr, arIdTest,
													true, sPathTempReport,
													sVidKomiss, sPathTempSDI,
													Tools.f_GetLocalTemplatesCatalog(DBconn));
											if (!lbrReports.Run())
												JOptionPane
														.showOptionDialog(
																null,
																"Шифр сведений="
																		+ sShifr
																		+ "\n"
																		+ "шифр отчета="
																		+ sReportShifr,
																"Внимание",
																JOptionPane.YES_NO_OPTION,
																JOptionPane.INFORMATION_MESSAGE,
																null,
																new Object[] { "OK" },
																null);

										}
									});
								}
							}
						} 
				});

		btnViewMachine.setFont(btnViewMachine.getFont().deriveFont(
				btnViewMachine.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_btnViewMachine = new GridBagConstraints();
		gbc_btnViewMachine.anchor = GridBagConstraints.WEST;
		gbc_btnViewMachine.insets = new Insets(0, 0, 5, 5);
		gbc_btnViewMachine.gridx = 1;
		gbc_btnViewMachine.gridy = 0;
		panel_8.add(btnViewMachine, gbc_btnViewMachine);

		panel_11 = new JPanel();
		GridBagConstraints gbc_panel_11 = new GridBagConstraints();
		gbc_panel_11.gridwidth = 3;
		gbc_panel_11.insets = new Insets(0, 0, 0, 5);
		gbc_panel_11.fill = GridBagConstraints.BOTH;
		gbc_panel_11.gridx = 1;
		gbc_panel_11.gridy = 1;
		panel_8.add(panel_11, gbc_panel_11);
		GridBagLayout gbl_panel_11 = new GridBagLayout();
		gbl_panel_11.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_11.rowHeights = new int[] { 0, 0 };
		gbl_panel_11.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_11.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_11.setLayout(gbl_panel_11);

		btnShablonEditMachine = new JButton("Редактирование шаблона");
		GridBagConstraints gbc_btnShablonEditMachine = new GridBagConstraints();
		gbc_btnShablonEditMachine.insets = new Insets(0, 0, 0, 5);
		gbc_btnShablonEditMachine.gridx = 0;
		gbc_btnShablonEditMachine.gridy = 0;
		panel_11.add(btnShablonEditMachine, gbc_btnShablonEditMachine);

		// Machine-readable template edit. It uses the same lookup and open steps as the printed
		// form, with the machine report code.
		btnShablonEditMachine.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!frDocOut.bHelpIsEdit)
							frDocOut.HelpWindow(0);
						String sNameShablonFile = "";
						sReportShifr = GetReportShifrMachine(sShifr);
						if (!"".equals(sReportShifr)
								&& sReportShifr != null) {
							sNameShablonFile = GetShablonFileName(DBconn,
									sReportShifr);
						} else {
							JOptionPane
									.showOptionDialog(
											null,
											"Отсутствует код для данного вида отчета. "
													+ "\n" + "Шифр сведений="
													+ sShifr + "\n"
													+ "шифр отчета="
													+ sReportShifr,
											"Внимание",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE,
											null, new Object[] { "OK" }, null);
						}
						if (!"".equals(sNameShablonFile)
								&& sNameShablonFile != null) {
							FileOpenViewer(sPathTempSDI + File.separator
									+ Tools.f_GetLocalTemplatesCatalog(DBconn) 
									+ File.separator + sNameShablonFile);
						} else {
							JOptionPane
									.showOptionDialog(
											null,
											"Отсутствует имя файла для данного вида шаблона. "
													+ "\n" + "Шифр сведений="
													+ sShifr + "\n"
													+ "шифр отчета="
													+ sReportShifr,
											"Машиночитаемые формы",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE, null,
											new Object[] { "OK" }, null);
						}
					}
				});

		btnShablonEditMachine.setFont(btnShablonEditMachine.getFont().deriveFont(
				btnShablonEditMachine.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));

		btnShablonDefoultMachine = new JButton("Восстановление шаблона");
		GridBagConstraints gbc_btnShablonDefoultMachine = new GridBagConstraints();
		gbc_btnShablonDefoultMachine.gridx = 1;
		gbc_btnShablonDefoultMachine.gridy = 0;
		panel_11.add(btnShablonDefoultMachine, gbc_btnShablonDefoultMachine);
		// Machine-readable template restore. The confirmation and copy rules are the same as on
		// the other tabs.
		btnShablonDefoultMachine.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String sNameShablonFile = "";
						sReportShifr = GetReportShifrMachine(sShifr);
						if (!"".equals(sReportShifr)
								&& sReportShifr != null) {
							sNameShablonFile = GetShablonFileName(DBconn,
									sReportShifr);
						} else {
							JOptionPane
									.showOptionDialog(
											null,
											"Отсутствует код для данного вида отчета. "
													+ "\n" + "Шифр сведений="
													+ sShifr + "\n"
													+ "шифр отчета="
													+ sReportShifr,
											"Внимание",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE,
											null, new Object[] { "OK" }, null);
						}
						if (!"".equals(sNameShablonFile)
								&& sNameShablonFile != null) {
							Object[] options = { "Да", "Нет" };
							int n = JOptionPane
									.showOptionDialog(
											pnlInfobject.this,
											"Все изменения в шаблоне, выполненные Вами, будут удалены."
													+ "\n"
													+ "Вы согласны?",
											"Внимание",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.QUESTION_MESSAGE, null,
											options, options[0]);
							if (n == 0) {
								CopyDefoultShablon(sPathAppTest
										+ File.separator + Tools.f_GetTemplatesCatalog(),
										sPathTempSDI + File.separator
												+ Tools.f_GetLocalTemplatesCatalog(DBconn),
										sNameShablonFile);
								JOptionPane
										.showOptionDialog(
												null,
												"Шаблон отчета восстановлен. "
														+ "\n",
												"Сообщение",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, new Object[] { "OK" },
												null);
							}
						} else {
							JOptionPane
									.showOptionDialog(
											null,
											"Отсутствует имя файла для данного вида шаблона. "
													+ "\n" + "Шифр сведений="
													+ sShifr + "\n"
													+ "шифр отчета="
													+ sReportShifr,
											"Печатные формы",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE,
											null, new Object[] { "OK" }, null);
						}
					}
				});

		btnShablonDefoultMachine
				.setFont(btnShablonDefoultMachine.getFont().deriveFont(
						btnShablonDefoultMachine.getFont()
								.getStyle()
								& ~Font.BOLD & ~Font.ITALIC));

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel_Machine.add(scrollPane, gbc_scrollPane);

		// Same column classes as the other two tables.
		table_Machine = new JTable() {
			private static final long serialVersionUID = 1L;

			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 3:
					return Boolean.class;
				case 5:
					return Boolean.class;
				default:
					return String.class;
				}
			}
		};
		table_Machine.setFillsViewportHeight(true);
		table_Machine.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(table_Machine);

		// Right-aligned strip holding the machine Up/Down buttons at grid columns 1 and 2.
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.EAST;
		gbc_panel.fill = GridBagConstraints.VERTICAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		panel_Machine.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JButton btnUp_Machine = new JButton("Вверх");
		btnUp_Machine.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						RowMoveUp(tm_Machine, table_Machine);
					}
				});
		btnUp_Machine.setPreferredSize(new Dimension(80, 19));
		btnUp_Machine.setMinimumSize(new Dimension(80, 19));
		btnUp_Machine.setFont(btnUp_Machine.getFont().deriveFont(
				btnUp_Machine.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_btnUp_Machine = new GridBagConstraints();
		gbc_btnUp_Machine.insets = new Insets(0, 0, 0, 5);
		gbc_btnUp_Machine.gridx = 1;
		gbc_btnUp_Machine.gridy = 0;
		panel.add(btnUp_Machine, gbc_btnUp_Machine);

		JButton btnDown_Machine = new JButton("Вниз");
		btnDown_Machine.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						RowMoveDown(tm_Machine, table_Machine);
					}
				});
		btnDown_Machine.setPreferredSize(new Dimension(80, 19));
		btnDown_Machine.setMinimumSize(new Dimension(80, 19));
		btnDown_Machine.setFont(btnDown_Machine.getFont().deriveFont(
				btnDown_Machine.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		GridBagConstraints gbc_btnDown_Machine = new GridBagConstraints();
		gbc_btnDown_Machine.gridx = 2;
		gbc_btnDown_Machine.gridy = 0;
		panel.add(btnDown_Machine, gbc_btnDown_Machine);

		// Up/Down strip for the printed-form tab. It is added here, after the other tabs, but it
		// still sits at row 2 of panel_Forms.
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.anchor = GridBagConstraints.EAST;
		gbc_panel_3.fill = GridBagConstraints.VERTICAL;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 2;
		panel_Forms.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0 };
		gbl_panel_3.rowHeights = new int[] { 0, 0 };
		gbl_panel_3.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_3.setLayout(gbl_panel_3);

		JButton btnUp_Forms = new JButton("Вверх");
		GridBagConstraints gbc_btnUp_Forms = new GridBagConstraints();
		gbc_btnUp_Forms.insets = new Insets(0, 0, 0, 5);
		gbc_btnUp_Forms.gridx = 9;
		gbc_btnUp_Forms.gridy = 0;
		panel_3.add(btnUp_Forms, gbc_btnUp_Forms);
		btnUp_Forms.setPreferredSize(new Dimension(80, 19));
		btnUp_Forms.setMinimumSize(new Dimension(80, 19));
		btnUp_Forms.setFont(btnUp_Forms.getFont().deriveFont(
				btnUp_Forms.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));

		btnDown_Forms = new JButton("Вниз");
		GridBagConstraints gbc_btnDown_Forms = new GridBagConstraints();
		gbc_btnDown_Forms.gridx = 10;
		gbc_btnDown_Forms.gridy = 0;
		panel_3.add(btnDown_Forms, gbc_btnDown_Forms);
		btnDown_Forms.setFont(btnDown_Forms.getFont().deriveFont(
				btnDown_Forms.getFont().getStyle() & ~Font.BOLD
						& ~Font.ITALIC));
		btnDown_Forms.setMinimumSize(new Dimension(80, 19));
		btnDown_Forms.setPreferredSize(new Dimension(80, 19));

		// Down and Up for the printed-form table are wired after both buttons have been created
		// and placed.
		btnDown_Forms.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						RowMoveDown(tm_Forms, table_Forms);
					}
				});
		btnUp_Forms.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						RowMoveUp(tm_Forms, table_Forms);
					}
				});

		// All three models start empty and share the ColTitles array. isCellEditable allows
		// columns 4, 5 and 6. Column 6 is shrunk to zero width later, so only the text and the
		// print flag can be edited in practice.
		Object[][] RowsData = new Object[][] {};
		tm_Forms = new DefaultTableModel(RowsData, ColTitles) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				if (column >= 4) {
					return true;
				} else {
					return false;
				}
			}
		};
		tm_FormsZayav = new DefaultTableModel(RowsData, ColTitles) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				if (column >= 4) {
					return true;
				} else {
					return false;
				}
			}
		};
		tm_Machine = new DefaultTableModel(RowsData, ColTitles) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				if (column >= 4) {
					return true;
				} else {
					return false;
				}
			}
		};
		// Printed-form rows: fields with PRSDI '1' that are not hidden for this form
		// (PRNOVISIBLE_SP null or '0'), ordered by the stored position.
		try {
			PreparedStatement stTmp = DBconn
					.prepareStatement(""
							+ "Select NUMFIL, NAMFIL, PRNOTNULL, NUMPRINT, NVL(NAMEPRINT, '') NAMEPRINT, PRPRINT, PRUPPERCASE, NUMFIELD_INFOBJECTPRINT "
							+ "From INFOBJECT_TXT "
							+ "Where IDVBR = ? and SHIFROBJ = ? and PRSDI = '1' and (PRNOVISIBLE_SP is null or PRNOVISIBLE_SP='0') Order By NUMPRINT");
			stTmp.setString(1, sIdVib);
			stTmp.setString(2, sShifr);
			ResultSet rs = stTmp.executeQuery();
			boolean bPrNotNull;
			boolean bPrPrint = false;
			String s = "";
			bPrUpperCaseFormFam = false;
			bPrUpperCaseFormImia = false;
			bPrUpperCaseFormOtch = false;
			// Per-row values are reset on every pass, so a value from one row does not leak into
			// the next.
			while (rs.next()) {
				bPrNotNull = false;
				bPrPrint = false;
				s = "";
				if (rs.getString("NAMEPRINT") != null) {
					s = rs.getString("NAMEPRINT");
				}
				// The row's own PRNOTNULL sets the starting value, and the restriction table can
				// then override it for code 148.
				if ("1".equals(rs.getString("PRNOTNULL"))) {
					bPrNotNull = true;
				}
				bPrNotNull = GetFieldIsNotNullByShifr(sShifr,
						rs.getFloat("NUMFIL"), bPrNotNull);
				if ("1".equals(rs.getString("PRPRINT"))) {
					bPrPrint = true;
				}
				// The uppercase checkbox state comes from any flagged row: one Fam row with
				// PRUPPERCASE "1" is enough to tick the Fam box.
				if ("1".equals(rs.getString("PRUPPERCASE"))) {
					if (FieldIsFam(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseFormFam = true;
					}
					if (FieldIsImia(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseFormImia = true;
					}
					if (FieldIsOtch(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseFormOtch = true;
					}
				}
				// Column 1 shows the position in the result set, not NUMPRINT. For example, stored
				// positions 2, 5 and 9 display as 1, 2 and 3, and CommitChanged then saves them as
				// 1, 2 and 3. new String(...) requires NUMFIL, NAMFIL and NUMFIELD_INFOBJECTPRINT
				// to be non-null, and a null value throws NullPointerException, which the
				// SQLException handler below does not catch.
				tm_Forms.addRow(new Object[] { new String(
						rs.getString("NUMFIL")),
						new String(Integer.toString(rs.getRow())),
						new String(rs.getString("NAMFIL")),
						bPrNotNull,
						new String(s),
						bPrPrint,
						new String(rs.getString("NUMFIELD_INFOBJECTPRINT"))

				});
			}
			rs.close();
			stTmp.close();
			// Application-form rows are filtered by PRNOVISIBLE_ZAYAV and ordered by
			// NUMPRINTZAYAV. The rest of the loop matches the printed-form loop.
			stTmp = DBconn
					.prepareStatement(""
							+ "Select NUMFIL, NAMFIL, PRNOTNULL, NUMPRINTZAYAV, NVL(NAMEPRINTZAYAV, '') NAMEPRINTZAYAV, PRPRINTZAYAV, PRUPPERCASEZAYAV, NUMFIELD_INFOBJECTPRINT "
							+ "From INFOBJECT_TXT "
							+ "Where IDVBR = ? and SHIFROBJ = ? and PRSDI = '1' and (PRNOVISIBLE_ZAYAV is null or PRNOVISIBLE_ZAYAV='0') Order By NUMPRINTZAYAV");
			stTmp.setString(1, sIdVib);
			stTmp.setString(2, sShifr);
			rs = stTmp.executeQuery();
			bPrUpperCaseZayavFam = false;
			bPrUpperCaseZayavImia = false;
			bPrUpperCaseZayavOtch = false;
			while (rs.next()) {
				bPrNotNull = false;
				bPrPrint = false;
				s = "";
				if (rs.getString("NAMEPRINTZAYAV") != null) {
					s = rs.getString("NAMEPRINTZAYAV");
				}
				if ("1".equals(rs.getString("PRNOTNULL"))) {
					bPrNotNull = true;
				}
				bPrNotNull = GetFieldIsNotNullByShifr(sShifr,
						rs.getFloat("NUMFIL"), bPrNotNull);
				if ("1".equals(rs.getString("PRPRINTZAYAV"))) {
					bPrPrint = true;
				}
				if ("1".equals(rs.getString("PRUPPERCASEZAYAV"))) {
					if (FieldIsFam(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseZayavFam = true;
					}
					if (FieldIsImia(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseZayavImia = true;
					}
					if (FieldIsOtch(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseZayavOtch = true;
					}
				}
				tm_FormsZayav.addRow(new Object[] { new String(
						rs.getString("NUMFIL")),
						new String(Integer.toString(rs.getRow())),
						new String(rs.getString("NAMFIL")),
						bPrNotNull,
						new String(s),
						bPrPrint,
						new String(rs.getString("NUMFIELD_INFOBJECTPRINT")),
				});
			}
			rs.close();
			stTmp.close();
			// Machine-readable rows are filtered by PRNOVISIBLE_MACHINE and ordered by
			// NUMPRINTMACHINE.
			stTmp = DBconn
					.prepareStatement(""
							+ "Select NUMFIL, NAMFIL, PRNOTNULL, NUMPRINTMACHINE, NVL(NAMEPRINTMACHINE, '') NAMEPRINTMACHINE, PRPRINTMACHINE, PRUPPERCASEMACHINE, NUMFIELD_INFOBJECTPRINT "
							+ "From INFOBJECT_TXT "
							+ "Where IDVBR = ? and SHIFROBJ = ? and PRSDI = '1' and (PRNOVISIBLE_MACHINE is null or PRNOVISIBLE_MACHINE='0') Order By NUMPRINTMACHINE");
			stTmp.setString(1, sIdVib);
			stTmp.setString(2, sShifr);
			rs = stTmp.executeQuery();
			boolean bPrPrintMachine;
			bPrUpperCaseMachineFam = false;
			bPrUpperCaseMachineImia = false;
			bPrUpperCaseMachineOtch = false;
			while (rs.next()) {
				bPrNotNull = false;
				bPrPrintMachine = false;
				s = "";
				if (rs.getString("NAMEPRINTMACHINE") != null) {
					s = rs.getString("NAMEPRINTMACHINE");
				}
				if ("1".equals(rs.getString("PRNOTNULL"))) {
					bPrNotNull = true;
				}
				bPrNotNull = GetFieldIsNotNullByShifr(sShifr,
						rs.getFloat("NUMFIL"), bPrNotNull);
				if ("1".equals(rs.getString("PRPRINTMACHINE"))) {
					bPrPrintMachine = true;
				}
				if ("1".equals(rs.getString("PRUPPERCASEMACHINE"))) {
					if (FieldIsFam(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseMachineFam = true;
					}
					if (FieldIsImia(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseMachineImia = true;
					}
					if (FieldIsOtch(sShifr, rs.getString("NUMFIL"))) {
						bPrUpperCaseMachineOtch = true;
					}
				}
				tm_Machine.addRow(new Object[] {
						new String(rs.getString("NUMFIL")),
						new String(Integer.toString(rs.getRow())),
						new String(rs.getString("NAMFIL")),
						bPrNotNull,
						new String(s),
						bPrPrintMachine,
						new String(rs.getString("NUMFIELD_INFOBJECTPRINT")),

				});
			}
			rs.close();
			stTmp.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// setModel recreates the table columns from the model, so all the width and renderer
		// settings below have to come after it. Applied earlier, they would be lost.
		table_Forms.setModel(tm_Forms);
		table_FormsZayav.setModel(tm_FormsZayav);
		table_Machine.setModel(tm_Machine);

		checkBoxUpperCaseForm_Fam.setSelected(bPrUpperCaseFormFam);
		checkBoxUpperCaseForm_Imia.setSelected(bPrUpperCaseFormImia);
		checkBoxUpperCaseForm_Otch.setSelected(bPrUpperCaseFormOtch);
		checkBoxUpperCaseFormZayav_Fam.setSelected(bPrUpperCaseZayavFam);
		checkBoxUpperCaseFormZayav_Imia.setSelected(bPrUpperCaseZayavImia);
		checkBoxUpperCaseFormZayav_Otch.setSelected(bPrUpperCaseZayavOtch);
		checkBoxUpperCase_Machine_Fam.setSelected(bPrUpperCaseMachineFam);
		checkBoxUpperCase_Machine_Imia.setSelected(bPrUpperCaseMachineImia);
		checkBoxUpperCase_Machine_Otch.setSelected(bPrUpperCaseMachineOtch);

		// Columns 0, 3 and 6 are hidden by pinning them to zero width. They stay in the model,
		// where CommitChanged reads columns 0 and 6.
		table_Forms.getColumnModel().getColumn(0).setMaxWidth(0);
		table_Forms.getColumnModel().getColumn(0).setMinWidth(0);
		table_Forms.getTableHeader().getColumnModel().getColumn(0)
				.setMaxWidth(0);
		table_Forms.getTableHeader().getColumnModel().getColumn(0)
				.setMinWidth(0);
		table_Forms.getColumnModel().getColumn(3).setMaxWidth(0);
		table_Forms.getColumnModel().getColumn(3).setMinWidth(0);
		table_Forms.getTableHeader().getColumnModel().getColumn(3)
				.setMaxWidth(0);
		table_Forms.getTableHeader().getColumnModel().getColumn(3)
				.setMinWidth(0);
		table_Forms.getColumnModel().getColumn(6).setMaxWidth(0);
		table_Forms.getColumnModel().getColumn(6).setMinWidth(0);
		table_Forms.getTableHeader().getColumnModel().getColumn(6)
				.setMaxWidth(0);
		table_Forms.getTableHeader().getColumnModel().getColumn(6)
				.setMinWidth(0);
		// The sequence column is fixed at 30 pixels, and the print-flag column may range from 50
		// to 90 pixels, starting at 70.
		table_Forms.getColumnModel().getColumn(1).setMinWidth(30);
		table_Forms.getColumnModel().getColumn(1).setMaxWidth(30);
		table_Forms.getColumnModel().getColumn(1).setPreferredWidth(30);
		table_Forms.getColumnModel().getColumn(5).setMinWidth(50);
		table_Forms.getColumnModel().getColumn(5).setMaxWidth(90);
		table_Forms.getColumnModel().getColumn(5).setPreferredWidth(70);
		// The name and text columns are drawn by setCellAlignWordWrap with the argument "LEFT".
		table_Forms.getColumnModel().getColumn(2)
				.setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table_Forms.getColumnModel().getColumn(4)
				.setCellRenderer(new setCellAlignWordWrap("LEFT"));
		// A fixed 32-pixel header leaves room for the two-line HTML titles in ColTitles.
		table_Forms.getTableHeader().setPreferredSize(
				new Dimension(table_Forms.getColumnModel()
						.getTotalColumnWidth(), 32));

		table_FormsZayav.getColumnModel().getColumn(0).setMaxWidth(0);
		table_FormsZayav.getColumnModel().getColumn(0).setMinWidth(0);
		table_FormsZayav.getTableHeader().getColumnModel().getColumn(0)
				.setMaxWidth(0);
		table_FormsZayav.getTableHeader().getColumnModel().getColumn(0)
				.setMinWidth(0);
		table_FormsZayav.getColumnModel().getColumn(3).setMaxWidth(0);
		table_FormsZayav.getColumnModel().getColumn(3).setMinWidth(0);
		table_FormsZayav.getTableHeader().getColumnModel().getColumn(3)
				.setMaxWidth(0);
		table_FormsZayav.getTableHeader().getColumnModel().getColumn(3)
				.setMinWidth(0);
		table_FormsZayav.getColumnModel().getColumn(6).setMaxWidth(0);
		table_FormsZayav.getColumnModel().getColumn(6).setMinWidth(0);
		table_FormsZayav.getTableHeader().getColumnModel().getColumn(6)
				.setMaxWidth(0);
		table_FormsZayav.getTableHeader().getColumnModel().getColumn(6)
				.setMinWidth(0);
		table_FormsZayav.getColumnModel().getColumn(1).setMinWidth(30);
		table_FormsZayav.getColumnModel().getColumn(1).setMaxWidth(30);
		table_FormsZayav.getColumnModel().getColumn(1).setPreferredWidth(30);
		table_FormsZayav.getColumnModel().getColumn(5).setMinWidth(50);
		table_FormsZayav.getColumnModel().getColumn(5).setMaxWidth(90);
		table_FormsZayav.getColumnModel().getColumn(5).setPreferredWidth(70);
		table_FormsZayav.getColumnModel().getColumn(2)
				.setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table_FormsZayav.getColumnModel().getColumn(4)
				.setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table_FormsZayav.getTableHeader()
				.setPreferredSize(
						new Dimension(table_FormsZayav.getColumnModel()
								.getTotalColumnWidth(), 32));

		table_Machine.getColumnModel().getColumn(0).setMaxWidth(0);
		table_Machine.getColumnModel().getColumn(0).setMinWidth(0);
		table_Machine.getTableHeader().getColumnModel().getColumn(0)
				.setMaxWidth(0);
		table_Machine.getTableHeader().getColumnModel().getColumn(0)
				.setMinWidth(0);
		table_Machine.getColumnModel().getColumn(3).setMaxWidth(0);
		table_Machine.getColumnModel().getColumn(3).setMinWidth(0);
		table_Machine.getTableHeader().getColumnModel().getColumn(3)
				.setMaxWidth(0);
		table_Machine.getTableHeader().getColumnModel().getColumn(3)
				.setMinWidth(0);
		table_Machine.getColumnModel().getColumn(6).setMaxWidth(0);
		table_Machine.getColumnModel().getColumn(6).setMinWidth(0);
		table_Machine.getTableHeader().getColumnModel().getColumn(6)
				.setMaxWidth(0);
		table_Machine.getTableHeader().getColumnModel().getColumn(6)
				.setMinWidth(0);
		table_Machine.getColumnModel().getColumn(1).setMinWidth(30);
		table_Machine.getColumnModel().getColumn(1).setMaxWidth(30);
		table_Machine.getColumnModel().getColumn(1).setPreferredWidth(30);
		table_Machine.getColumnModel().getColumn(5).setMinWidth(50);
		table_Machine.getColumnModel().getColumn(5).setMaxWidth(90);
		table_Machine.getColumnModel().getColumn(5).setPreferredWidth(70);
		table_Machine.getColumnModel().getColumn(2)
				.setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table_Machine.getColumnModel().getColumn(4)
				.setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table_Machine.getTableHeader()
				.setPreferredSize(
						new Dimension(table_Machine.getColumnModel()
								.getTotalColumnWidth(), 32));
		// Without a test connection, no preview can run, so the three view buttons are disabled.
		if (H2test == null) {
			btnViewPrintForm.setEnabled(false);
			btnViewZayav.setEnabled(false);
			btnViewMachine.setEnabled(false);
		}
		// A tab's template buttons stay visible only when its report code and REPORT_DESCR file
		// name are both non-empty.
		boolean bViewBtnShablonPrintForm = true;
		boolean bViewBtnShablonZayav = true;
		boolean bViewBtnShablonMachine = true;
		String sReportShifrTmp;
		String sNameShablonFileTmp;
		sReportShifrTmp = GetReportShifrPrintForm(sShifr);
		if (!"".equals(sReportShifrTmp) && sReportShifrTmp != null) {
			sNameShablonFileTmp = GetShablonFileName(DBconn, sReportShifrTmp);
			if ("".equals(sNameShablonFileTmp) || sNameShablonFileTmp == null) {
				bViewBtnShablonPrintForm = false;
			}
		} else {
			bViewBtnShablonPrintForm = false;
		}
		// The check uses the "IO" type. For code 137 the file is looked up for report "31", even
		// though a later choice of "SM" would use "32".
		sReportShifrTmp = GetReportShifrZayav(sShifr, "IO");
		if (!"".equals(sReportShifrTmp) && sReportShifrTmp != null) {
			sNameShablonFileTmp = GetShablonFileName(DBconn, sReportShifrTmp);
			if ("".equals(sNameShablonFileTmp) || sNameShablonFileTmp == null) {
				bViewBtnShablonZayav = false;
			}
		} else {
			bViewBtnShablonZayav = false;
		}
		sReportShifrTmp = GetReportShifrMachine(sShifr);
		if (!"".equals(sReportShifrTmp) && sReportShifrTmp != null) {
			sNameShablonFileTmp = GetShablonFileName(DBconn, sReportShifrTmp);
			if ("".equals(sNameShablonFileTmp) || sNameShablonFileTmp == null) {
				bViewBtnShablonMachine = false;
			}
		} else {
			bViewBtnShablonMachine = false;
		}
		if (!bViewBtnShablonPrintForm) {
			btnShablonEditPrintForm.setVisible(false);
			btnShablonDefoultPrintForm.setVisible(false);
		}
		if (!bViewBtnShablonZayav) {
			btnShablonEditZayav.setVisible(false);
			btnShablonDefoultZayav.setVisible(false);
		}
		if (!bViewBtnShablonMachine) {
			btnShablonEditMachine.setVisible(false);
			btnShablonDefoultMachine.setVisible(false);
		}
		
		// For codes 316 and 137 only the application-form tab is left. The removed tabs' tables,
		// models and checkboxes still exist, so CommitChanged still reads and saves all three
		// tables.
		if ("316".equals(sShifr) || "137".equals(sShifr)) {
			tabbedPane.remove(panel_Forms);
			tabbedPane.remove(panel_Machine);
		}

	}

}
