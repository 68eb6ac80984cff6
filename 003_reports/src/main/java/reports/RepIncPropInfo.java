/*
 * Builds the data for a per-person income and property report about one candidate and, depending
 * on settings stored for the candidate's IDVBR record, the candidate's spouse and other relatives.
 * The constructor resolves IDVBR, UROVPROVED, VIDVIBREF, IDPERSONA and the two relative flags
 * once, and the querying extract methods then read those fields. extractText and extractCells fill
 * placeholder keys such as <text1> and <cell1>. extractRows builds one table row per person, where
 * each cell is a numbered multi-line list built from one declaration table and "0" marks a cell
 * with no entries. All methods share one connection and overwrite the same preparedStatement and
 * result fields, so calls on one instance must not overlap.
 */
package reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RepIncPropInfo implements ReportInterface {

    /**
     * Text put in every cell or list that has no data; getReality returns it and extractRows adds
     * it in place of an empty string, so no cell is ever blank.
     */
    static String sEmpty = "0";
    /**
     * Shared by every method: each query overwrites result and preparedStatement, so a result set
     * must be read to its end before the next query that reuses these fields starts (see prepare).
     */
    ResultSet result;
    Connection connection;
    String reportCode;
    /**
     * Used as the IDUNION key in the T_UNION, T_DI and document lookups.
     */
    String unionID;
    String IDPERSONA;
    String UROVPROVED;
    /**
     * "1" makes the person and document lookups use T_UNION; any other value makes them use the
     * table named T_ plus SHIFR.
     */
    String VIDVIBREF;
    String SHIFR;
    String IDVBR;
    /**
     * Set only in the constructor; together with withChildren it decides which PERSONA_RO
     * relatives extractRows adds after the candidate.
     */
    boolean withSpouse;
    boolean withChildren;
    PreparedStatement preparedStatement;
    /**
     * Static, so every instance returns the same output name from getFileOutput.
     */
    static String fileOutput = "Доходы и имущество";

    /**
     * Resolves state in a fixed chain: IDVBR from the T_UNION row, then UROVPROVED and VIDVIBREF
     * from VBRS by IDVBR, then IDPERSONA, then the two relative flags by IDVBR. Each step needs
     * the value found by the step before it, so the order cannot change. A missing row leaves that
     * field null, or the flag false. Any SQLException is only logged, so the object is still built
     * with whatever had been loaded up to that point.
     */
    public RepIncPropInfo(Connection connection, String unionID, String ID, String SHIFR, String reportCode) {
        this.connection = connection;
        this.unionID = unionID;
        this.SHIFR = SHIFR;
        this.reportCode = reportCode;
        try {
            preparedStatement = connection.prepareStatement("SELECT IDVBR FROM T_UNION WHERE IDUNION=?");
            preparedStatement.setString(1, unionID);
            result = preparedStatement.executeQuery();
            if (result.next()) {
                IDVBR = result.getString("IDVBR");
            }
            preparedStatement = connection.prepareStatement("SELECT UROVPROVED, VIDVIBREF FROM VBRS WHERE IDVBR=?");
            preparedStatement.setString(1, IDVBR);
            result = preparedStatement.executeQuery();
            if (result.next()) {
                UROVPROVED = result.getString("UROVPROVED");
                VIDVIBREF = result.getString("VIDVIBREF");
            }
            // With VIDVIBREF "1" the person comes straight from the T_UNION row of unionID.
            // Otherwise it is read by the ID argument from the table whose name is T_ followed by
            // SHIFR, so SHIFR must complete an existing table name.
            if ("1".equals(VIDVIBREF)) {
                preparedStatement = connection.prepareStatement("SELECT IDPERSONA FROM T_UNION WHERE IDUNION=?");
                preparedStatement.setString(1, unionID);
                result = preparedStatement.executeQuery();
                if (result.next()) {
                    IDPERSONA = result.getString("IDPERSONA");
                }
            } else {
                preparedStatement = connection.prepareStatement("SELECT IDPERSONA FROM T_" + SHIFR + " WHERE ID=?");
                preparedStatement.setString(1, ID);
                result = preparedStatement.executeQuery();
                if (result.next()) {
                    IDPERSONA = result.getString("IDPERSONA");
                }
            }
            //данные, подаются ли с кандидатом его супруг
            preparedStatement = connection.prepareStatement("SELECT VALUEUSER FROM VIBRESTRICTIONS WHERE IDRESTRICT='1005' AND IDVBR=?");
            preparedStatement.setString(1, IDVBR);
            result = preparedStatement.executeQuery();
            if (result.next()) {
                // The stored text is upper-cased before the comparison, so "да", "Да" and "ДА" all
                // turn the flag on; any other value, or a missing row, leaves it false.
                withSpouse = "ДА".equals(result.getString("VALUEUSER").toUpperCase());
            }
            //данные, подаются ли дети кандидата
            preparedStatement = connection.prepareStatement("SELECT VALUEUSER FROM VIBRESTRICTIONS WHERE IDRESTRICT='1032' AND IDVBR=?");
            preparedStatement.setString(1, IDVBR);
            result = preparedStatement.executeQuery();
            if (result.next()) {
                withChildren = "ДА".equals(result.getString("VALUEUSER").toUpperCase());
            }
            // Runs after both restriction lookups so it overrides them: when UROVPROVED is "1" and
            // VIDVIBREF is "2", the report covers the candidate alone whatever VIBRESTRICTIONS
            // holds.
            if ("1".equals(UROVPROVED) && "2".equals(VIDVIBREF)) {
                withSpouse = false;
                withChildren = false;
            }
        } catch (SQLException ex) {
            Logger.getLogger(RepIncPropInfo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public String getFileOutput() {
        return fileOutput;
    }

    @Override
    public String getName() {
        try {
            preparedStatement = connection.prepareStatement("SELECT FAM, IMIA, OTCH FROM PERSONA WHERE IDPERSONA=?");
            preparedStatement.setString(1, IDPERSONA);
            result = preparedStatement.executeQuery();
            if (result.next()) {
                String buf = result.getString("FAM");
                if (result.getString("IMIA") != null && !"".equals(result.getString("IMIA"))) {
                    buf += " " + result.getString("IMIA");
                }
                if (result.getString("OTCH") != null && !"".equals(result.getString("OTCH"))) {
                    buf += " " + result.getString("OTCH");
                }
                // The separator is added only when a name was collected, so an empty name stays ""
                // rather than becoming " - ".
                if (buf != null && !"".equals(buf)) {
                    buf = buf + " - ";
                }
                return buf;
            } else {
                return "";
            }
        } catch (SQLException ex) {
            Logger.getLogger(RepIncPropInfo.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Closes the statement held in the field before creating a new one. Under JDBC, closing a
     * statement also closes its open ResultSet, so prepare may only be called once the previous
     * result has been read to the end. For the same reason the nested lookup inside a result loop
     * uses its own statement (see preparedStatement2). The constructor, getName, extractText and
     * extractCells call connection.prepareStatement directly and do not close the old statement.
     */
    private PreparedStatement prepare(String sql) throws SQLException {
        if (preparedStatement != null) {
            preparedStatement.close();
        }
        return connection.prepareStatement(sql);
    }

    private String getReality(String IDDI, String VNKOD) {
        if (IDDI.isEmpty()) {
            return sEmpty;
        } else {
            try {
                // The subqueries add STATE (the DIC IDCLS 0 value for IDSTATE) and VID (the DIC
                // IDCLS 171 code for VIDSOBSTV, compared trimmed and case-insensitively). The join
                // to NEDV is what applies the VNKOD filter, so a code with no DIC entry returns no
                // rows.
                preparedStatement = prepare("SELECT ID, VIDNEDV, DEFVIDNEDV, NEKONFADR, KONFADR, IDSTATE, (SELECT VALUE FROM DIC WHERE IDCLS=0 AND VNKOD=T_DI_332.IDSTATE) STATE, SQUARENEDV, PARTOWN, PART1, PART2, PRIM, (SELECT VNKOD FROM DIC WHERE IDCLS=171 AND UPPER(TRIM(VALUE))=UPPER(TRIM(VIDSOBSTV))) VID FROM T_DI_332, (SELECT VALUE FROM DIC WHERE IDCLS=164 AND VNKOD=?) NEDV WHERE T_DI_332.VIDNEDV=NEDV.VALUE AND IDDI=? AND PRFZ67=1 ORDER BY NUMPP");
                preparedStatement.setString(1, VNKOD);
                preparedStatement.setString(2, IDDI);
                result = preparedStatement.executeQuery();
                String buf = "";
                int nRow = 1;
                while (result.next()) {
                    buf = buf + String.valueOf(nRow) + ")\u00A0";
                    nRow++;
                    // Only code "9" entries start with their type text, preferring DEFVIDNEDV over
                    // VIDNEDV. For the other codes every row shares the single VIDNEDV value
                    // chosen by the join.
                    if ("9".equals(VNKOD)) {
                        if (result.getString("DEFVIDNEDV") != null && !"".equals(result.getString("DEFVIDNEDV"))) {
                            buf = buf + result.getString("DEFVIDNEDV") + ", ";
                        } else if (result.getString("VIDNEDV") != null && !"".equals(result.getString("VIDNEDV"))) {
                            buf = buf + result.getString("VIDNEDV") + ", ";
                        }
                    }
                    // STATE is written only when IDSTATE is not "643"; rows with that code show
                    // just their address parts.
                    if (result.getString("STATE") != null && !"".equals(result.getString("STATE")) && !"643".equals(result.getString("IDSTATE"))) {
                        buf = buf + result.getString("STATE") + ", ";
                    }
                    // NEKONFADR is appended without a separator, while KONFADR and the later parts
                    // each start with ", ".
                    if (result.getString("NEKONFADR") != null && !"".equals(result.getString("NEKONFADR"))) {
                        buf = buf + result.getString("NEKONFADR");
                    }
                    if (result.getString("KONFADR") != null && !"".equals(result.getString("KONFADR"))) {
                        buf = buf + ", " + result.getString("KONFADR");
                    }
                    // SQUARENEDV is tested as text for emptiness, then read as BigDecimal and
                    // formatted by Utils.DecToStr with flags (true, false), followed by " кв.м".
                    if (result.getString("SQUARENEDV") != null && !"".equals(result.getString("SQUARENEDV"))) {
                        buf = buf + ", " + Utils.DecToStr(result.getBigDecimal("SQUARENEDV"), true, false) + " кв.м";
                    }
                    // VID "21" appends the fixed joint-ownership text. VID "22" appends the share:
                    // PARTOWN as a percent, or, when PARTOWN is empty and both PART1 and PART2 are
                    // present, PART1 and PART2 joined by "/". A VID of "22" with no share values
                    // adds nothing.
                    if ("21".equals(result.getString("VID"))) {
                        buf = buf + ", совместная собственность";
                    } else if ("22".equals(result.getString("VID"))) {
                        if (result.getString("PARTOWN") != null && !"".equals(result.getString("PARTOWN"))) {
                            buf = buf + ", доля в праве " + Utils.DecToStr(result.getBigDecimal("PARTOWN"), false, false) + "%";
                        } else if (result.getString("PART1") != null && !"".equals(result.getString("PART1")) && result.getString("PART2") != null && !"".equals(result.getString("PART2"))) {
                            buf = buf + ", доля в праве " + Utils.DecToStr(result.getBigDecimal("PART1"), false, false) + "/" + Utils.DecToStr(result.getBigDecimal("PART2"), false, false);
                        }
                    }
                    if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                        buf = buf + " (" + result.getString("PRIM") + ")";
                    }
                    buf = buf + ";\n\n";
                }
                if (buf.endsWith(";\n\n")) {
                    buf = buf.substring(0, buf.length() - 3);
                }
                // buf is still "" when no row matched, and control then falls through to return
                // sEmpty.
                if (!"".equals(buf)) {
                    return buf;
                }
            } catch (SQLException ex) {
                Logger.getLogger(RepIncPropInfo.class.getName()).log(Level.SEVERE, null, ex);
                throw new IllegalStateException(ex);
            }
        }
        return sEmpty;
    }

    @Override
    public TreeMap<String, String> extractText() throws Exception {
        TreeMap<String, String> arrayText = new TreeMap<>();
        String buf = "";
        try {
            preparedStatement = connection.prepareStatement("SELECT FAM, IMIA, OTCH FROM PERSONA WHERE IDPERSONA=?");
            preparedStatement.setString(1, IDPERSONA);
            result = preparedStatement.executeQuery();
            if (result.next()) {
                buf = result.getString("FAM");
                if (result.getString("IMIA") != null && !"".equals(result.getString("IMIA"))) {
                    buf += " " + result.getString("IMIA");
                }
                if (result.getString("OTCH") != null && !"".equals(result.getString("OTCH"))) {
                    buf += " " + result.getString("OTCH");
                }
            }
            arrayText.put("<text1>", buf);
            // RU_MONTHS is set on the shared RU_SYMBOLS before the format is created, so the MMMM
            // pattern prints those month names. The date is then followed by a non-breaking space
            // and "г.".
            RU_SYMBOLS.setMonths(RU_MONTHS);
            SimpleDateFormat date = new SimpleDateFormat("dd MMMM yyyy", RU_SYMBOLS);
            arrayText.put("<text2>", date.format(new Date()) + "\u00A0г.");
        } catch (SQLException ex) {
            Logger.getLogger(RepIncPropInfo.class.getName()).log(Level.SEVERE, null, ex);
            throw new Exception(ex);
        }
        return arrayText;
    }

    @Override
    public TreeMap<String, String> extractCells() throws Exception {
        TreeMap<String, String> arrayTableCell = new TreeMap<>();
        preparedStatement = connection.prepareStatement("SELECT YEARDISVED, DATEOBEAV FROM VBRS WHERE IDVBR=?");
        preparedStatement.setString(1, IDVBR);
        result = preparedStatement.executeQuery();
        if (result.next()) {
            if (result.getString("YEARDISVED") != null && !"".equals(result.getString("YEARDISVED"))) {
                String year;
                // Report codes "22", "27" and "1016" take the plural "годы"; every other code
                // takes "год". These are the same codes for which extractRows groups incomes by
                // year. For example, YEARDISVED "X" with code "27" gives "Доходы за X годы".
                if (!"22".equals(reportCode) && !"27".equals(reportCode) && !"1016".equals(reportCode)) {
                    year = " год";
                } else {
                    year = " годы";
                }
                arrayTableCell.put("<cell1>", "Доходы за " + result.getString("YEARDISVED") + year);
            }
            if (result.getString("DATEOBEAV") != null && !"".equals(result.getString("DATEOBEAV"))) {
                RU_SYMBOLS.setMonths(RU_MONTHS);
                SimpleDateFormat date = new SimpleDateFormat("MMMM yyyy", RU_SYMBOLS);
                // Only the month and year of DATEOBEAV are formatted; the day in the text is
                // always the literal "1".
                arrayTableCell.put("<cell2>", "Имущество по состоянию на 1 " + date.format(result.getDate("DATEOBEAV")) + " года");
            }
        }
        return arrayTableCell;
    }

    @Override
    public TreeMap<String, ArrayList<ArrayList<String>>> extractRows() throws Exception {
        ArrayList<ArrayList<String>> dataTableRow = new ArrayList<>();
        ArrayList<String> row;
        TreeMap<String, ArrayList<ArrayList<String>>> arrayTableRow = new TreeMap<>();
        String IDDI;
        String buf = "";
        // buf is the scratch text for each cell in turn and buf2 collects the two T_DI_339
        // sections; each is reset before the section that fills it.
        String buf2 = "", years, _years, otherShares, shares;
        ResultSet result2;
        int nRow; int nRow2;
        boolean isCandidate = false, isAO;
        try {
            ArrayList<String> personsList = new ArrayList<>();
            // The candidate always comes first, and index 0 is what marks the candidate in the
            // loop below, so nothing may be inserted ahead of it.
            personsList.add(IDPERSONA);
            if (withSpouse) {
                // Spouse rows are PERSONA_RO rows whose VIDRO, lower-cased, starts with "супруг";
                // the children query takes every other relative row. Under SQL a null VIDRO
                // satisfies neither LIKE nor NOT LIKE, so such a relative is never listed.
                preparedStatement = prepare("SELECT IDPERSONARO FROM PERSONA_RO WHERE IDPERSONA=? AND LOWER(VIDRO) LIKE 'супруг%'");
                preparedStatement.setString(1, IDPERSONA);
                result = preparedStatement.executeQuery();
                while (result.next()) {
                    personsList.add(result.getString("IDPERSONARO"));
                }
            }
            if (withChildren) {
                preparedStatement = prepare("SELECT IDPERSONARO FROM PERSONA_RO WHERE IDPERSONA=? AND LOWER(VIDRO) NOT LIKE 'супруг%'");
                preparedStatement.setString(1, IDPERSONA);
                result = preparedStatement.executeQuery();
                while (result.next()) {
                    personsList.add(result.getString("IDPERSONARO"));
                }
            }
            for (int i = 0; i < personsList.size(); i++) {
                row = new ArrayList<>();
                IDDI = "";
                // isCandidate is recomputed for every person, and each branch below depends on it:
                // the name source, the document source and the T_DI filter on IDPERSONARO.
                if (i == 0) {
                    isCandidate = true;
                } else {
                    isCandidate = false;
                }
                // The candidate's name comes from PERSONA. A relative's comes from PERSONA_RO with
                // VIDRO appended in parentheses, so FAM "A", IMIA "B" and VIDRO "C" give "A B
                // (C)".
                if (isCandidate) {
                    preparedStatement = prepare("SELECT FAM, IMIA, OTCH FROM PERSONA WHERE IDPERSONA=?");
                    preparedStatement.setString(1, IDPERSONA);
                } else {
                    preparedStatement = prepare("SELECT FAM, IMIA, OTCH, VIDRO FROM PERSONA_RO WHERE IDPERSONARO=?");
                    preparedStatement.setString(1, personsList.get(i));
                }
                result = preparedStatement.executeQuery();
                if (result.next()) {
                    buf = result.getString("FAM");
                    if (result.getString("IMIA") != null && !"".equals(result.getString("IMIA"))) {
                        buf = buf + " " + result.getString("IMIA");
                    }
                    if (result.getString("OTCH") != null && !"".equals(result.getString("OTCH"))) {
                        buf = buf + " " + result.getString("OTCH");
                    }
                    if (!isCandidate) {
                        if (result.getString("VIDRO") != null && !"".equals(result.getString("VIDRO"))) {
                            buf = buf + " (" + result.getString("VIDRO") + ")";
                        }
                    }
                }
                row.add(buf);
                // Reset so the document cell below starts empty; without this the name would
                // prefix the document text whenever VIDDOC is empty.
                buf = "";
                if (isCandidate) {
                    // For the candidate, document data comes from PERSONA joined to T_UNION, or to
                    // the T_ plus SHIFR table filtered by both IDUNION and IDPERSONA. Parameter 1
                    // is set after the branch because both queries take unionID in that position.
                    if ("1".equals(VIDVIBREF)) {
                        preparedStatement = prepare("SELECT VIDDOC, SERDOC, NUMDOC, INN FROM T_UNION, PERSONA WHERE IDUNION=? AND T_UNION.IDPERSONA=PERSONA.IDPERSONA");
                    } else {
                        preparedStatement = prepare("SELECT VIDDOC, SERDOC, NUMDOC, INN FROM T_" + SHIFR + " T, PERSONA WHERE IDUNION=? AND T.IDPERSONA=PERSONA.IDPERSONA AND T.IDPERSONA=?");
                        preparedStatement.setString(2, IDPERSONA);
                    }
                    preparedStatement.setString(1, unionID);
                } else {
                    preparedStatement = prepare("SELECT VIDDOC, SERDOC, NUMDOC, INN FROM PERSONA_RO WHERE IDPERSONARO=?");
                    preparedStatement.setString(1, personsList.get(i));
                }
                result = preparedStatement.executeQuery();
                if (result.next()) {
                    if (result.getString("VIDDOC") != null && !"".equals(result.getString("VIDDOC"))) {
                        buf = result.getString("VIDDOC");
                    }
                    if (result.getString("SERDOC") != null && !"".equals(result.getString("SERDOC"))) {
                        buf = buf + ", " + result.getString("SERDOC");
                    }
                    if (result.getString("NUMDOC") != null && !"".equals(result.getString("NUMDOC"))) {
                        buf = buf + " " + result.getString("NUMDOC");
                    }
                    if (result.getString("INN") != null && !"".equals(result.getString("INN"))) {
                        buf = buf + ", " + result.getString("INN");
                    }
                }
                row.add(buf);
                // The candidate's declaration has a null IDPERSONARO, while a relative's carries
                // the relative's id under the candidate's IDPERSONA. Only the first IDDI returned
                // is used, and IDDI stays "" when none exists, which turns every data cell below
                // into sEmpty.
                if (isCandidate) {
                    preparedStatement = prepare("SELECT IDDI FROM T_DI WHERE IDUNION=? AND IDPERSONA=? AND IDPERSONARO IS NULL");
                    preparedStatement.setString(1, unionID);
                    preparedStatement.setString(2, IDPERSONA);
                } else {
                    preparedStatement = prepare("SELECT IDDI FROM T_DI WHERE IDUNION=? AND IDPERSONA=? AND IDPERSONARO=?");
                    preparedStatement.setString(1, unionID);
                    preparedStatement.setString(2, IDPERSONA);
                    preparedStatement.setString(3, personsList.get(i));
                }
                result = preparedStatement.executeQuery();
                if (result.next()) {
                    IDDI = result.getString("IDDI");
                }
                if (!IDDI.isEmpty()) {
                    // Income rows are ordered by YEARSUMINC, then NUMPP. The year grouping below
                    // depends on this order, because it writes a heading only when a row's year
                    // differs from the previous row's.
                    preparedStatement = prepare("SELECT YEARSUMINC, VIDINC, DEFVIDINC, PRYURINC, SOURSINC, FAM, IMIA, OTCH, IDSTATE, (SELECT VALUE FROM DIC WHERE IDCLS=0 AND VNKOD=T_DI_331.IDSTATE) STATE, NEKONFADR, KONFADR, SUMINCVID, PRIM FROM T_DI_331 WHERE IDDI=? ORDER BY YEARSUMINC, NUMPP");
                    preparedStatement.setString(1, IDDI);
                    result = preparedStatement.executeQuery();
                    buf = "";
                    nRow = 1;
                    years = "";
                    // "_" differs from any real year, so the first row with a non-null year always
                    // gets a heading.
                    _years = "_";
                    while (result.next()) {
                        // Only for codes 22, 27 and 1016: each new YEARSUMINC opens "Доходы за
                        // <year> год:" and restarts numbering at 1. Rows Y1, Y1, Y2 give the Y1
                        // heading with items 1) and 2), then the Y2 heading with item 1). A row
                        // with a null year keeps counting under the current heading.
                        if (("22".equals(reportCode) || "27".equals(reportCode) || "1016".equals(reportCode))
                                && result.getString("YEARSUMINC") != null) {
                            years = result.getString("YEARSUMINC");
                            if (!years.equals(_years)) {
                                buf += "Доходы за " + years + " год:\n";
                                nRow = 1;
                                _years = years;
                            }
                        }
                        buf = buf + String.valueOf(nRow) + ")\u00A0";
                        nRow++;
                        // DEFVIDINC takes precedence over VIDINC when both are set.
                        if (result.getString("DEFVIDINC") != null && !"".equals(result.getString("DEFVIDINC"))) {
                            buf = buf + result.getString("DEFVIDINC");
                        } else if (result.getString("VIDINC") != null && !"".equals(result.getString("VIDINC"))) {
                            buf = buf + result.getString("VIDINC");
                        }
                        // PRYURINC "1" shows the source as SOURSINC. Any other value, null
                        // included, shows the FAM, IMIA and OTCH name, STATE (skipped for IDSTATE
                        // "643") and both address parts.
                        if ("1".equals(result.getString("PRYURINC"))) {
                            if (result.getString("SOURSINC") != null && !"".equals(result.getString("SOURSINC"))) {
                                buf = buf + ", " + result.getString("SOURSINC");
                            }
                        } else {
                            if (result.getString("FAM") != null && !"".equals(result.getString("FAM"))) {
                                buf = buf + ", " + result.getString("FAM");
                            }
                            if (result.getString("IMIA") != null && !"".equals(result.getString("IMIA"))) {
                                buf = buf + " " + result.getString("IMIA");
                            }
                            if (result.getString("OTCH") != null && !"".equals(result.getString("OTCH"))) {
                                buf = buf + " " + result.getString("OTCH");
                            }
                            if (result.getString("STATE") != null && !"".equals(result.getString("STATE")) && !"643".equals(result.getString("IDSTATE"))) {
                                buf = buf + ", " + result.getString("STATE");
                            }
                            if (result.getString("NEKONFADR") != null && !"".equals(result.getString("NEKONFADR"))) {
                                buf = buf + ", " + result.getString("NEKONFADR");
                            }
                            if (result.getString("KONFADR") != null && !"".equals(result.getString("KONFADR"))) {
                                buf = buf + ", " + result.getString("KONFADR");
                            }
                        }
                        // SUMINCVID is formatted by Utils.DecToStr with both flags true, unlike
                        // the area and share values, and followed by " руб.".
                        if (result.getString("SUMINCVID") != null && !"".equals(result.getString("SUMINCVID"))) {
                            buf = buf + ", " + Utils.DecToStr(result.getBigDecimal("SUMINCVID"), true, true) + " руб.";
                        }
                        if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                            buf = buf + " (" + result.getString("PRIM") + ")";
                        }
                        buf = buf + ";\n\n";
                    }
                    if (buf.endsWith(";\n\n")) {
                        buf = buf.substring(0, buf.length() - 3);
                    }
                    // A declaration that exists but has no income rows still yields sEmpty, the
                    // same as having no declaration.
                    if ("".equals(buf)) {
                        row.add(sEmpty);
                    } else {
                        row.add(buf);
                    }
                } else {
                    row.add(sEmpty);
                }
                // Six property cells in a fixed column order. getReality returns sEmpty itself
                // when IDDI is empty, so no guard is needed here. Each call closes the previous
                // statement through prepare, which is fine because the income result has already
                // been read to its end.
                row.add(getReality(IDDI, "1"));
                row.add(getReality(IDDI, "2"));
                row.add(getReality(IDDI, "3"));
                row.add(getReality(IDDI, "4"));
                row.add(getReality(IDDI, "6"));
                row.add(getReality(IDDI, "9"));
                if (!IDDI.isEmpty()) {
                    // Items come from T_DI_332 with SHIFRREALTY 337 and PRFZ67 1, in NUMPP order.
                    // VIDSOB is the DIC IDCLS 171 code for VIDSOBSTV, matched trimmed and
                    // case-insensitively.
                    preparedStatement = prepare("SELECT ID, VIDNEDV, VIDZEMUCH, DEFVIDNEDV, NAMEREALTY, DEFNAMEREALTY, GODTS, PARTOWN, PART1, PART2, PRIM, (SELECT VNKOD FROM DIC WHERE IDCLS=171 AND UPPER(TRIM(VALUE))=UPPER(TRIM(VIDSOBSTV))) VIDSOB, (SELECT VNKOD FROM DIC WHERE IDCLS=72 AND UPPER(TRIM(VALUE))=UPPER(TRIM(VIDNEDV))) VIDN FROM T_DI_332 WHERE SHIFRREALTY=337 AND PRFZ67=1 AND IDDI=? ORDER BY NUMPP");
                    preparedStatement.setString(1, IDDI);
                    result = preparedStatement.executeQuery();
                    buf = "";
                    nRow = 1;
                    while (result.next()) {
                        buf = buf + String.valueOf(nRow) + ")\u00A0";
                        nRow++;
                        if (result.getString("VIDNEDV") != null && !"".equals(result.getString("VIDNEDV"))) {
                            buf = buf + result.getString("VIDNEDV");
                        }
                        // Builds "VIDNEDV (VIDZEMUCH DEFVIDNEDV)". The " (" is written first and
                        // removed again when neither inner part is present. With only DEFVIDNEDV
                        // set to D the text becomes "VIDNEDV (D)"; with neither it stays
                        // "VIDNEDV".
                        buf = buf + " (";
                        if (result.getString("VIDZEMUCH") != null && !"".equals(result.getString("VIDZEMUCH"))) {
                            buf = buf + result.getString("VIDZEMUCH");
                        }
                        if (result.getString("DEFVIDNEDV") != null && !"".equals(result.getString("DEFVIDNEDV"))) {
                            // A space separates the two inner parts only when VIDZEMUCH was
                            // written just before.
                            if (!buf.endsWith("(")) {
                                buf = buf + " ";
                            }
                            buf = buf + result.getString("DEFVIDNEDV");
                        }
                        if (buf.endsWith("(")) {
                            // Cuts two characters: the space and the "(" added above. Otherwise a
                            // closing bracket is added, unless the text already ends with one.
                            buf = buf.substring(0, buf.length() - 2);
                        } else if (!buf.endsWith(")")) {
                            buf = buf + ")";
                        }
                        if (result.getString("NAMEREALTY") != null && !"".equals(result.getString("NAMEREALTY"))) {
                            buf = buf + ", " + result.getString("NAMEREALTY");
                        }
                        if (result.getString("DEFNAMEREALTY") != null && !"".equals(result.getString("DEFNAMEREALTY"))) {
                            buf = buf + " " + result.getString("DEFNAMEREALTY");
                        }
                        if (result.getString("GODTS") != null && !"".equals(result.getString("GODTS"))) {
                            buf = buf + ", " + result.getString("GODTS") + "\u00A0г.";
                        }
                        // VIDSOB "21" lists every co-owner of this item from T_DI_332DETAIL in
                        // parentheses: PRYURINC "1" by NAMEOWN, others by FAM IMIA OTCH. Each
                        // owner is followed by ", ", and the final ", " is cut, so owners P and Q
                        // give " (P, Q)".
                        if ("21".equals(result.getString("VIDSOB"))) {
                            // A separate statement is used here because prepare would close
                            // preparedStatement, and with it the outer result that is still being
                            // iterated. This statement is closed as soon as its rows are read.
                            PreparedStatement preparedStatement2 = connection.prepareStatement("SELECT PRYURINC, FAM, IMIA, OTCH, NAMEOWN FROM T_DI_332DETAIL, T_DI_332 WHERE IDSHIFRDI=ID AND ID=? AND IDDI=? ORDER BY T_DI_332DETAIL.NUMPP");
                            preparedStatement2.setString(1, result.getString("ID"));
                            preparedStatement2.setString(2, IDDI);
                            result2 = preparedStatement2.executeQuery();
                            buf = buf + " (";
                            while (result2.next()) {
                                if ("1".equals(result2.getString("PRYURINC"))) {
                                    if (result2.getString("NAMEOWN") != null && !"".equals(result2.getString("NAMEOWN"))) {
                                        buf = buf + result2.getString("NAMEOWN") + ", ";
                                    }
                                } else {
                                    if (result2.getString("FAM") != null && !"".equals(result2.getString("FAM"))) {
                                        buf = buf + result2.getString("FAM");
                                    }
                                    if (result2.getString("IMIA") != null && !"".equals(result2.getString("IMIA"))) {
                                        buf = buf + " " + result2.getString("IMIA");
                                    }
                                    if (result2.getString("OTCH") != null && !"".equals(result2.getString("OTCH"))) {
                                        buf = buf + " " + result2.getString("OTCH");
                                    }
                                    buf = buf + ", ";
                                }
                            }
                            preparedStatement2.close();
                            if (buf.endsWith(", ")) {
                                buf = buf.substring(0, buf.length() - 2);
                            }
                            buf = buf + ")";
                        } else if ("22".equals(result.getString("VIDSOB"))) {
                            if (result.getString("PARTOWN") != null && !"".equals(result.getString("PARTOWN"))) {
                                buf = buf + ", доля в праве " + Utils.DecToStr(result.getBigDecimal("PARTOWN"), false, false) + "%";
                            } else if (result.getString("PART1") != null && !"".equals(result.getString("PART1")) && result.getString("PART2") != null && !"".equals(result.getString("PART2"))) {
                                buf = buf + ", доля в праве " + Utils.DecToStr(result.getBigDecimal("PART1"), false, false) + "/" + Utils.DecToStr(result.getBigDecimal("PART2"), false, false);
                            }
                        }
                        if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                            buf = buf + " (" + result.getString("PRIM") + ")";
                        }
                        buf = buf + ";\n\n";
                    }
                    if (buf.endsWith(";\n\n")) {
                        buf = buf.substring(0, buf.length() - 3);
                    }
                    if ("".equals(buf)) {
                        row.add(sEmpty);
                    } else {
                        row.add(buf);
                    }
                } else {
                    row.add(sEmpty);
                }
                if (!IDDI.isEmpty()) {
                    // Account rows come from T_DI_333 in NUMPP order, each as NAMEBANK, then STATE
                    // unless IDSTATE is "643", NEKONFADR, KONFADR, NUMSCHETA and SUMMA_RUB with "
                    // руб.". Every optional part after NAMEBANK starts with ", ".
                    preparedStatement = prepare("SELECT NAMEBANK, IDSTATE, NEKONFADR, KONFADR, NUMSCHETA, SUMMA_RUB, PRIM, (SELECT VALUE FROM DIC WHERE IDCLS=0 AND VNKOD=T_DI_333.IDSTATE) STATE FROM T_DI_333 WHERE IDDI=? ORDER BY NUMPP");
                    preparedStatement.setString(1, IDDI);
                    result = preparedStatement.executeQuery();
                    buf = "";
                    nRow = 1;
                    while (result.next()) {
                        buf = buf + String.valueOf(nRow) + ")\u00A0";
                        nRow++;
                        if (result.getString("NAMEBANK") != null && !"".equals(result.getString("NAMEBANK"))) {
                            buf = buf + result.getString("NAMEBANK");
                        }
                        if (result.getString("STATE") != null && !"".equals(result.getString("STATE")) && !"643".equals(result.getString("IDSTATE"))) {
                            buf = buf + ", " + result.getString("STATE");
                        }
                        if (result.getString("NEKONFADR") != null && !"".equals(result.getString("NEKONFADR"))) {
                            buf = buf + ", " + result.getString("NEKONFADR");
                        }
                        if (result.getString("KONFADR") != null && !"".equals(result.getString("KONFADR"))) {
                            buf = buf + ", " + result.getString("KONFADR");
                        }
                        if (result.getString("NUMSCHETA") != null && !"".equals(result.getString("NUMSCHETA"))) {
                            buf = buf + ", " + result.getString("NUMSCHETA");
                        }
                        if (result.getString("SUMMA_RUB") != null && !"".equals(result.getString("SUMMA_RUB"))) {
                            buf = buf + ", " + Utils.DecToStr(result.getBigDecimal("SUMMA_RUB"), true, true) + " руб.";
                        }
                        if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                            buf = buf + " (" + result.getString("PRIM") + ")";
                        }
                        buf = buf + ";\n\n";
                    }
                    if (buf.endsWith(";\n\n")) {
                        buf = buf.substring(0, buf.length() - 3);
                    }
                    if ("".equals(buf)) {
                        row.add(sEmpty);
                    } else {
                        row.add(buf);
                    }
                } else {
                    row.add(sEmpty);
                }
                // Reset for each person because this block fills it but it is added to the row
                // only after the T_DI_335 cell; a person with no declaration therefore ends up
                // with sEmpty there.
                otherShares = "";
                if (!IDDI.isEmpty()) {
                    // OPF is the DIC IDCLS 30 code for VIDOPF, matched on the exact value here
                    // rather than trimmed and case-folded as in the property queries.
                    preparedStatement = prepare("SELECT NAMEORG, INNOPF, CATEGEQUITY, DEFCATEGEQUITY, IDSTATE, NEKONFADR, KONFADR, KOL, KOLPART1, KOLPART2, PARTOWN, PART1, PART2, NOMINAL, PRIM, (SELECT VALUE FROM DIC WHERE IDCLS=0 AND VNKOD=T_DI_334.IDSTATE) STATE, (SELECT VNKOD FROM DIC WHERE IDCLS=30 AND VALUE=VIDOPF) OPF FROM T_DI_334 WHERE PRFZ67=1 AND IDDI=? ORDER BY NUMPP");
                    preparedStatement.setString(1, IDDI);
                    result = preparedStatement.executeQuery();
                    shares = "";
                    buf = "";
                    nRow = 1;
                    nRow2 = 1;
                    // Each row is first assembled in shares without a number. It is then prefixed
                    // and appended to buf or to otherShares, and each list keeps its own counter
                    // (nRow, nRow2), so both lists number from 1 without gaps.
                    while (result.next()) {
                        if (result.getString("NAMEORG") != null && !"".equals(result.getString("NAMEORG"))) {
                            shares = shares + " " + result.getString("NAMEORG");
                        }
                        if (result.getString("INNOPF") != null && !"".equals(result.getString("INNOPF"))) {
                            shares = shares + ", " + result.getString("INNOPF");
                        }
                        if (result.getString("STATE") != null && !"".equals(result.getString("STATE")) && !"643".equals(result.getString("IDSTATE"))) {
                            shares = shares + ", " + result.getString("STATE");
                        }
                        if (result.getString("NEKONFADR") != null && !"".equals(result.getString("NEKONFADR"))) {
                            shares = shares + ", " + result.getString("NEKONFADR");
                        }
                        if (result.getString("KONFADR") != null && !"".equals(result.getString("KONFADR"))) {
                            shares = shares + ", " + result.getString("KONFADR");
                        }
                        // isAO starts true when OPF begins with "1", but a share given as PARTOWN
                        // or as PART1/PART2 sends the row to otherShares instead. An OPF of "1…"
                        // with no share fields goes to buf, the same OPF with PARTOWN set goes to
                        // otherShares, and a null OPF always goes to otherShares.
                        isAO = result.getString("OPF") != null && result.getString("OPF").startsWith("1");
                        if (result.getString("PARTOWN") != null && !"".equals(result.getString("PARTOWN"))) {
                            shares = shares + ", доля в праве " + Utils.DecToStr(result.getBigDecimal("PARTOWN"), false, false) + "%";
                            isAO = false;
                        } else if (result.getString("PART1") != null && !"".equals(result.getString("PART1")) && result.getString("PART2") != null && !"".equals(result.getString("PART2"))) {
                            shares = shares + ", доля в праве " + Utils.DecToStr(result.getBigDecimal("PART1"), false, false) + "/" + Utils.DecToStr(result.getBigDecimal("PART2"), false, false);
                            isAO = false;
                        }
                        // KOL takes precedence; otherwise KOLPART1 and KOLPART2 are joined by "/"
                        // when both exist, followed by " шт.".
                        if (result.getString("KOL") != null && !"".equals(result.getString("KOL"))) {
                            shares = shares + ", " + Utils.DecToStr(result.getBigDecimal("KOL"), true, false) + " шт.";
                        } else if (result.getString("KOLPART1") != null && !"".equals(result.getString("KOLPART1")) && result.getString("KOLPART2") != null && !"".equals(result.getString("KOLPART2"))) {
                            shares = shares + ", " + Utils.DecToStr(result.getBigDecimal("KOLPART1"), true, false) + "/" + Utils.DecToStr(result.getBigDecimal("KOLPART2"), true, false) + " шт.";
                        }
                        // The bracket handling matches the 337 items: CATEGEQUITY and
                        // DEFCATEGEQUITY go inside " (…)", and an empty " (" is removed by cutting
                        // two characters. Otherwise ")" is always added.
                        shares = shares + " (";
                        if (result.getString("CATEGEQUITY") != null && !"".equals(result.getString("CATEGEQUITY"))) {
                            shares = shares + result.getString("CATEGEQUITY");
                        }
                        if (result.getString("DEFCATEGEQUITY") != null && !"".equals(result.getString("DEFCATEGEQUITY"))) {
                            if (!shares.endsWith("(")) {
                                shares = shares + " ";
                            }
                            shares = shares + result.getString("DEFCATEGEQUITY");
                        }
                        if (shares.endsWith("(")) {
                            shares = shares.substring(0, shares.length() - 2);
                        } else {
                            shares = shares + ")";
                        }
                        if (result.getString("NOMINAL") != null && !"".equals(result.getString("NOMINAL"))) {
                            shares = shares + ", номинальная стоимость " + Utils.DecToStr(result.getBigDecimal("NOMINAL"), true, false) + " руб.";
                        }
                        if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                            shares = shares + " (" + result.getString("PRIM") + ")";
                        }
                        shares = shares + ";\n\n";
                        if (isAO) {
                            buf = buf + String.valueOf(nRow) + ")\u00A0" + shares;
                            nRow++;
                        } else {
                            otherShares = otherShares + String.valueOf(nRow2) + ")\u00A0" + shares;
                            nRow2++;
                        }
                        // Cleared so that shares only ever holds the current row's text.
                        shares = "";
                    }
                    // Only buf is trimmed here; otherShares keeps its trailing separator until it
                    // is added further down.
                    if (buf.endsWith(";\n\n")) {
                        buf = buf.substring(0, buf.length() - 3);
                    }
                    if ("".equals(buf)) {
                        row.add(sEmpty);
                    } else {
                        row.add(buf);
                    }
                } else {
                    row.add(sEmpty);
                }
                if (!IDDI.isEmpty()) {
                    // Paper rows come from T_DI_335 with PRFZ67 1, in NUMPP order, and DEFVIDPAPER
                    // takes precedence over VIDPAPER. When PRPHIZ is "1", a name and document
                    // block follows: FAM IMIA OTCH, VIDDOC SERDOC NUMDOC, DATEDOC via RU_DATE with
                    // "г.", ORGDOC and CODEORGDOC. Any other PRPHIZ shows PAPER_PRODUCT instead,
                    // if it is set. INNOPF, STATE, the address parts, KOL in "шт." and SUMPAPER in
                    // "руб." follow for every row.
                    preparedStatement = prepare("SELECT VIDPAPER, DEFVIDPAPER, VIDOPF, DEFOPF, PRPHIZ, PAPER_PRODUCT, FAM, IMIA, OTCH, VIDDOC, SERDOC, NUMDOC, DATEDOC, ORGDOC, CODEORGDOC, INNOPF, IDSTATE, NEKONFADR, KONFADR, KOL, SUMPAPER, PRIM, (SELECT VALUE FROM DIC WHERE IDCLS=0 AND VNKOD=T_DI_335.IDSTATE) STATE FROM T_DI_335 WHERE PRFZ67=1 AND IDDI=? ORDER BY NUMPP");
                    preparedStatement.setString(1, IDDI);
                    result = preparedStatement.executeQuery();
                    buf = "";
                    nRow = 1;
                    while (result.next()) {
                        buf = buf + String.valueOf(nRow) + ")\u00A0";
                        nRow++;
                        if (result.getString("DEFVIDPAPER") != null && !"".equals(result.getString("DEFVIDPAPER"))) {
                            buf = buf + result.getString("DEFVIDPAPER");
                        } else if (result.getString("VIDPAPER") != null && !"".equals(result.getString("VIDPAPER"))) {
                            buf = buf + result.getString("VIDPAPER");
                        }
                        if (result.getString("PRPHIZ") != null && "1".equals(result.getString("PRPHIZ"))) {
                            if (result.getString("FAM") != null && !"".equals(result.getString("FAM"))) {
                                buf = buf + ", " + result.getString("FAM");
                            }
                            if (result.getString("IMIA") != null && !"".equals(result.getString("IMIA"))) {
                                buf = buf + " " + result.getString("IMIA");
                            }
                            if (result.getString("OTCH") != null && !"".equals(result.getString("OTCH"))) {
                                buf = buf + " " + result.getString("OTCH");
                            }
                            if (result.getString("VIDDOC") != null && !"".equals(result.getString("VIDDOC"))) {
                                buf = buf + ", " + result.getString("VIDDOC");
                            }
                            if (result.getString("SERDOC") != null && !"".equals(result.getString("SERDOC"))) {
                                buf = buf + " " + result.getString("SERDOC");
                            }
                            if (result.getString("NUMDOC") != null && !"".equals(result.getString("NUMDOC"))) {
                                buf = buf + " " + result.getString("NUMDOC");
                            }
                            if (result.getString("DATEDOC") != null && !"".equals(result.getString("DATEDOC"))) {
                                buf = buf + ", " + RU_DATE.format(result.getDate("DATEDOC")) + "\u00A0г.";
                            }
                            if (result.getString("ORGDOC") != null && !"".equals(result.getString("ORGDOC"))) {
                                buf = buf + ", " + result.getString("ORGDOC");
                            }
                            if (result.getString("CODEORGDOC") != null && !"".equals(result.getString("CODEORGDOC"))) {
                                buf = buf + ", " + result.getString("CODEORGDOC");
                            }
                        } else if (result.getString("PAPER_PRODUCT") != null && !"".equals(result.getString("PAPER_PRODUCT"))) {
                            buf = buf + ", " + result.getString("PAPER_PRODUCT");
                        }
                        if (result.getString("INNOPF") != null && !"".equals(result.getString("INNOPF"))) {
                            buf = buf + ", " + result.getString("INNOPF");
                        }
                        if (result.getString("STATE") != null && !"".equals(result.getString("STATE")) && !"643".equals(result.getString("IDSTATE"))) {
                            buf = buf + ", " + result.getString("STATE");
                        }
                        if (result.getString("NEKONFADR") != null && !"".equals(result.getString("NEKONFADR"))) {
                            buf = buf + ", " + result.getString("NEKONFADR");
                        }
                        if (result.getString("KONFADR") != null && !"".equals(result.getString("KONFADR"))) {
                            buf = buf + ", " + result.getString("KONFADR");
                        }
                        if (result.getString("KOL") != null && !"".equals(result.getString("KOL"))) {
                            buf = buf + ", " + Utils.DecToStr(result.getBigDecimal("KOL"), true, false) + " шт.";
                        }
                        if (result.getString("SUMPAPER") != null && !"".equals(result.getString("SUMPAPER"))) {
                            buf = buf + ", " + Utils.DecToStr(result.getBigDecimal("SUMPAPER"), true, false) + " руб.";
                        }
                        if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                            buf = buf + " (" + result.getString("PRIM") + ")";
                        }
                        buf = buf + ";\n\n";
                    }
                    if (buf.endsWith(";\n\n")) {
                        buf = buf.substring(0, buf.length() - 3);
                    }
                    if ("".equals(buf)) {
                        row.add(sEmpty);
                    } else {
                        row.add(buf);
                    }
                } else {
                    row.add(sEmpty);
                }
                // The second T_DI_334 list is added here, after the T_DI_335 cell, so the column
                // order is first share list, papers, then remaining shares. It gets the same
                // trailing trim as the other lists.
                if (otherShares.endsWith(";\n\n")) {
                    otherShares = otherShares.substring(0, otherShares.length() - 3);
                }
                if ("".equals(otherShares)) {
                    row.add(sEmpty);
                } else {
                    row.add(otherShares);
                }
                // This extra cell exists only for report codes 22, 27 and 1016, so the row width
                // depends on reportCode, and whatever consumes the rows must expect either width.
                if ("22".equals(reportCode) || "27".equals(reportCode) || "1016".equals(reportCode)) {
                    if (!IDDI.isEmpty()) {
                        // The first section takes T_DI_339 rows whose PROBPR is not "1". The
                        // explicit PROBPR IS NULL test is needed because in SQL NULL<>'1' is not
                        // true, so without it rows with a null PROBPR would appear in neither
                        // section.
                        preparedStatement = prepare("SELECT VIDNEDV, DEFVIDNEDV, VIDUSE, DEFVIDUSE, VIDOSNUSE, DEFOSNUSE, NAMEDOC, DATEDOC, NUMDOC, IDSTATE, NEKONFADR, KONFADR, NAMEOWN, SQUARENEDV, PRIM, (SELECT VALUE FROM DIC WHERE IDCLS=0 AND VNKOD=T_DI_339.IDSTATE) STATE FROM T_DI_339 WHERE IDDI=? AND PRFZ67=1 AND (PROBPR IS NULL OR PROBPR<>'1') ORDER BY NUMPP");
                        preparedStatement.setString(1, IDDI);
                        result = preparedStatement.executeQuery();
                        buf = "";
                        buf2 = "";
                        nRow = 1;
                        while (result.next()) {
                            buf = buf + String.valueOf(nRow) + ")\u00A0";
                            nRow++;
                            if (result.getString("DEFVIDNEDV") != null && !"".equals(result.getString("DEFVIDNEDV"))) {
                                buf = buf + result.getString("DEFVIDNEDV");
                            } else if (result.getString("VIDNEDV") != null && !"".equals(result.getString("VIDNEDV"))) {
                                buf = buf + result.getString("VIDNEDV");
                            }
                            if (result.getString("SQUARENEDV") != null && !"".equals(result.getString("SQUARENEDV"))) {
                                buf = buf + ", " + Utils.DecToStr(result.getBigDecimal("SQUARENEDV"), true, false) + " кв.м";
                            }
                            if (result.getString("STATE") != null && !"".equals(result.getString("STATE")) && !"643".equals(result.getString("IDSTATE"))) {
                                buf = buf + ", " + result.getString("STATE");
                            }
                            if (result.getString("NEKONFADR") != null && !"".equals(result.getString("NEKONFADR"))) {
                                buf = buf + ", " + result.getString("NEKONFADR");
                            }
                            if (result.getString("KONFADR") != null && !"".equals(result.getString("KONFADR"))) {
                                buf = buf + ", " + result.getString("KONFADR");
                            }
                            if (result.getString("NAMEOWN") != null && !"".equals(result.getString("NAMEOWN"))) {
                                buf = buf + ", " + result.getString("NAMEOWN");
                            }
                            if (result.getString("DEFVIDUSE") != null && !"".equals(result.getString("DEFVIDUSE"))) {
                                buf = buf + ", " + result.getString("DEFVIDUSE");
                            } else if (result.getString("VIDUSE") != null && !"".equals(result.getString("VIDUSE"))) {
                                buf = buf + ", " + result.getString("VIDUSE");
                            }
                            if (result.getString("DEFOSNUSE") != null && !"".equals(result.getString("DEFOSNUSE"))) {
                                buf = buf + ", " + result.getString("DEFOSNUSE");
                            } else if (result.getString("VIDOSNUSE") != null && !"".equals(result.getString("VIDOSNUSE"))) {
                                buf = buf + ", " + result.getString("VIDOSNUSE");
                            }
                            // DATEDOC is formatted through RU_DATE and placed after " от ", with
                            // the document number after " № ".
                            if (result.getString("DATEDOC") != null && !"".equals(result.getString("DATEDOC"))) {
                                buf = buf + " от " + RU_DATE.format(result.getDate("DATEDOC")) + "\u00A0г.";
                            }
                            if (result.getString("NUMDOC") != null && !"".equals(result.getString("NUMDOC"))) {
                                buf = buf + " № " + result.getString("NUMDOC");
                            }
                            if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                                buf = buf + " (" + result.getString("PRIM") + ")";
                            }
                            buf = buf + ";\n\n";
                        }
                        // nRow > 1 means at least one row was written, and only then is the
                        // "Недвижимое имущество:" heading added. buf2 is cleared above for each
                        // person, so an earlier person's text cannot carry over.
                        if (nRow > 1) {
                            buf2 = "Недвижимое имущество:\n" + buf;
                        }
                        // The second section takes rows with PROBPR "1". Each shows ROLEFIO2, then
                        // the name (FAM IMIA OTCH when PRPHIZ is "1", else NAMEFIO2), STATE unless
                        // IDSTATEFIO2 is "643", the address parts, the use type and SUMMAOB with "
                        // руб.".
                        preparedStatement = prepare("SELECT VIDUSE, DEFVIDUSE, PRPHIZ, FAM, IMIA, OTCH, NAMEFIO2, ROLEFIO2, SUMMAOB, IDSTATEFIO2, NEKONFADRFIO2, KONFADRFIO2, PRIM, (SELECT VALUE FROM DIC WHERE IDCLS=0 AND VNKOD=T_DI_339.IDSTATEFIO2) STATE FROM T_DI_339 WHERE IDDI=? AND PRFZ67=1 AND PROBPR='1' ORDER BY NUMPP");
                        preparedStatement.setString(1, IDDI);
                        result = preparedStatement.executeQuery();
                        buf = "";
                        nRow = 1;
                        while (result.next()) {
                            buf = buf + String.valueOf(nRow) + ")\u00A0";
                            nRow++;
                            if (result.getString("ROLEFIO2") != null && !"".equals(result.getString("ROLEFIO2"))) {
                                buf = buf + result.getString("ROLEFIO2");
                            }
                            if (result.getString("PRPHIZ") != null && "1".equals(result.getString("PRPHIZ"))) {
                                if (result.getString("FAM") != null && !"".equals(result.getString("FAM"))) {
                                    buf = buf + ", " + result.getString("FAM");
                                }
                                if (result.getString("IMIA") != null && !"".equals(result.getString("IMIA"))) {
                                    buf = buf + " " + result.getString("IMIA");
                                }
                                if (result.getString("OTCH") != null && !"".equals(result.getString("OTCH"))) {
                                    buf = buf + " " + result.getString("OTCH");
                                }
                            } else if (result.getString("NAMEFIO2") != null && !"".equals(result.getString("NAMEFIO2"))) {
                                buf = buf + ", " + result.getString("NAMEFIO2");
                            }
                            if (result.getString("STATE") != null && !"".equals(result.getString("STATE")) && !"643".equals(result.getString("IDSTATEFIO2"))) {
                                buf = buf + ", " + result.getString("STATE");
                            }
                            if (result.getString("NEKONFADRFIO2") != null && !"".equals(result.getString("NEKONFADRFIO2"))) {
                                buf = buf + ", " + result.getString("NEKONFADRFIO2");
                            }
                            if (result.getString("KONFADRFIO2") != null && !"".equals(result.getString("KONFADRFIO2"))) {
                                buf = buf + ", " + result.getString("KONFADRFIO2");
                            }
                            if (result.getString("DEFVIDUSE") != null && !"".equals(result.getString("DEFVIDUSE"))) {
                                buf = buf + ", " + result.getString("DEFVIDUSE");
                            } else if (result.getString("VIDUSE") != null && !"".equals(result.getString("VIDUSE"))) {
                                buf = buf + ", " + result.getString("VIDUSE");
                            }
                            if (result.getString("SUMMAOB") != null && !"".equals(result.getString("SUMMAOB"))) {
                                buf = buf + ", " + Utils.DecToStr(result.getBigDecimal("SUMMAOB"), true, true) + " руб.";
                            }
                            if (result.getString("PRIM") != null && !"".equals(result.getString("PRIM"))) {
                                buf = buf + " (" + result.getString("PRIM") + ")";
                            }
                            buf = buf + ";\n\n";
                        }
                        // Appended after the first section without trimming it, so the last
                        // first-section entry's ";\n\n" separates the two sections; only the very
                        // end of buf2 is trimmed below.
                        if (nRow > 1) {
                            buf2 = buf2 + "Прочие обязательства:\n" + buf;
                        }
                        if (buf2.endsWith(";\n\n")) {
                            buf2 = buf2.substring(0, buf2.length() - 3);
                        }
                        if (!"".equals(buf2)) {
                            row.add(buf2);
                        } else {
                            row.add(sEmpty);
                        }
                    } else {
                        row.add(sEmpty);
                    }
                }
                // The row is added even when every data cell is sEmpty, so each person in
                // personsList yields one row unless an exception ends the method.
                dataTableRow.add(row);
            }
        } catch (SQLException ex) {
            Logger.getLogger(RepIncPropInfo.class.getName()).log(Level.SEVERE, null, ex);
            throw new Exception(ex);
        }
        if (dataTableRow.isEmpty()) {
            row = new ArrayList<>();
            try {
                preparedStatement = connection.prepareStatement("SELECT FAM, IMIA, OTCH FROM PERSONA WHERE IDPERSONA=?");
                preparedStatement.setString(1, IDPERSONA);
                result = preparedStatement.executeQuery();
                if (result.next()) {
                    buf = result.getString("FAM");
                    if (result.getString("IMIA") != null && !"".equals(result.getString("IMIA"))) {
                        buf = buf + " " + result.getString("IMIA");
                    }
                    if (result.getString("OTCH") != null && !"".equals(result.getString("OTCH"))) {
                        buf = buf + " " + result.getString("OTCH");
                    }
                }
                row.add(buf);
                if ("1".equals(VIDVIBREF)) {
                    preparedStatement = connection.prepareStatement("SELECT VIDDOC, SERDOC, NUMDOC, INN FROM T_UNION a, PERSONA b WHERE a.IDPERSONA=b.IDPERSONA AND a.IDPERSONA=?");
                } else {
                    preparedStatement = connection.prepareStatement("SELECT VIDDOC, SERDOC, NUMDOC, INN FROM T_" + SHIFR + " a, PERSONA b WHERE a.IDPERSONA=b.IDPERSONA AND a.IDPERSONA=?");
                }
                preparedStatement.setString(1, IDPERSONA);
                result = preparedStatement.executeQuery();
                if (result.next()) {
                    if (result.getString("VIDDOC") != null && !"".equals(result.getString("VIDDOC"))) {
                        buf = result.getString("VIDDOC");
                    }
                    if (result.getString("SERDOC") != null && !"".equals(result.getString("SERDOC"))) {
                        buf = buf + ", " + result.getString("SERDOC");
                    }
                    if (result.getString("NUMDOC") != null && !"".equals(result.getString("NUMDOC"))) {
                        buf = buf + " " + result.getString("NUMDOC");
                    }
                    if (result.getString("INN") != null && !"".equals(result.getString("INN"))) {
                        buf = buf + ", " + result.getString("INN");
                    }
                }
                row.add(buf);
            } catch (SQLException ex) {
                Logger.getLogger(RepIncPropInfo.class.getName()).log(Level.SEVERE, null, ex);
            }
            for (int i = 0; i < 12; i++) {
                row.add(sEmpty);
            }
            if (!"21".equals(reportCode) && !"1015".equals(reportCode)) {
                 row.add(sEmpty);
            }
            dataTableRow.add(row);
        }
        // The whole table is stored under the single key <row1>.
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
