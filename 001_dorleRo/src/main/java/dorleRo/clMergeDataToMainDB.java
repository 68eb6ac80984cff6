/*
 * Merges an import database (DBadd) into a main database (DBmain) for one union, with
 * MergeDataToMainDB as the entry point that drives every step. It first checks through
 * confirmation dialogs that both databases describe the same campaign and object. It then copies
 * persons and their PERSONA_RO relatives, and, depending on the mode and list flags, the T_UNION,
 * T_189, T_316, T_317 and T_148 forms, education and conviction rows, T_DI with its sub-tables,
 * T_305 and T_DOVERUPOL. People are matched by surname, name, patronymic and birth-date text
 * rather than by ID. Per-person copy or skip decisions go into a session table LogIsUpdateCand and
 * the instance list arrUnchangedObj, and the education and conviction steps read both, so the step
 * order matters. Attachments travel through MergeAttaches on a separate connection that commits on
 * its own, while DBmain is committed or rolled back once at the end.
 */
package dorleRo;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import org.apache.commons.io.IOUtils;

//*****************************************************************************
// clMergeDataToMainDB - функции для КД слияния кандидатов в основную базу (ROD\ROMS).
//*****************************************************************************
public class clMergeDataToMainDB {
    /**
     * Helper used here for error logging (WriteLog), for column-existence checks (IsExistColumn)
     * that are always made on the import database when optional columns are chosen, and for
     * copying DI sub-tables (CopyFromOtherDB).
     */
    private kdService Service = new kdService();
    /**
     * Helper that finds main-database IDs from surname, name, patronymic and dd.MM.yyyy birth-date
     * text (GetIdPersona, GetIdPersonaRO) and counts DI rows by code. Every merge step relies on
     * it because IDs in the file need not equal IDs in the main database.
     */
    private DBfunctions DBfunc = new DBfunctions();
    /**
     * Parameter dialog, created only on the confirmation path where the main campaign's VIDVIBREF
     * is "2". Its 148, 189 and 316 check boxes are shown and ticked according to whether those
     * tables have rows in the file.
     */
    private dlgParamImportCand dialogParamImportCand;
    // флаг отмены копирования
    public static boolean bCancel = false;
    // переключатель необходимости включения дозаписи (только для об/суд/док)
    // по таблицам: поручение на обсл =148 ; суд дела =189; устан док =316
    // если =TRUE, то дозапись обязательна, FALSE - не записываем второй раз
    public static boolean b148 = true; 
    /**
     * Static, so the value is shared by every instance of this class, as is b148 above.
     * MergeDataToMainDB sets all three flags to true on entry. When b189 is false, the T_189 step
     * is skipped and "|189" is added to arrUnchangedObj, so no code 189 education or conviction
     * rows are copied.
     */
    public static boolean b189 = true;
    /**
     * When false, the T_316 step and the T_DOVERUPOL step are both skipped, and "|316" blocks code
     * 316 education and conviction rows.
     */
    public static boolean b316 = true;    
    // Признак обновления персоны основной базы.
    public static boolean bUpdatedMainPers = false;
    // Запоминаем результат диалога подтверждения обновления ФИОДР
    private String outStatusCompareFIO = "-1";
    /**
     * Index returned by the last option dialog. It is set to 0 before the checks, and 0 equals
     * JOptionPane.YES_OPTION, so if no question is shown the confirmation test passes and the
     * import goes on.
     */
    private int nMessageReturn ;
    // флаг для Дополнительного КД, то есть при попадании в БД кандидата только с ДЛ
    private boolean bCandDL = false;
    // массив для id персон, чьи данные обновлялись
    private ArrayList arrIdROmainChange = new ArrayList();
    // ключи ФИОДР + шифр для записей, оставшихся в основной базе без изменений
    private ArrayList arrUnchangedObj = new ArrayList();
    //----------------------------------------------------------------------------
    public static void SetCancel(boolean bSetCancel) {
        // MergeDataToMainDB sets the flag to false on entry and to true when the user declines a
        // dialog, so a value set here before a merge starts is overwritten.
        bCancel = bSetCancel;
    }
    //****************************************************************************
    //  Определяем, есть ли уже добавляемый кандидат в основной базе.
    //  Для RO сравниваем ФИО и дату рождения в обеих базах: при отличии - true.
    //  Иначе - true, если персона с таким ID уже есть в основной базе.
    //****************************************************************************
    private boolean f_IsDoublePers(Connection DBmain,Connection DBadd,String sIdAddedPers,String sMode) {
        // Defaults to false. That is also the result for an empty or null ID, for an ID absent
        // from the main database, and when a query throws, since the SQLException is only logged.
        boolean bReturn = false;        
        // Null and empty both mean "no duplicate". "".equals(null) is false, so a null ID is still
        // caught by the second test.
        if ("".equals(sIdAddedPers) || sIdAddedPers == null) {
            // пустой ID, поэтому у нас точно нет дубля
        } else {
            // RO mode looks the ID up in PERSONA_RO of both databases. The result is true when the
            // same ID carries a different name or birth date, and the PERSONA_RO step then
            // rewrites the main row's name fields.
            if ("RO".equalsIgnoreCase(sMode)) {        //ROS
                // OTCH goes through NVL, so a missing patronymic compares as an empty string. The
                // birth date is formatted as dd.MM.yyyy text, so both sides compare as strings.
                String sSQL = "Select FAM,IMIA,NVL(OTCH, '') OTCH,FORMATDATETIME(dateroj, 'dd.MM.yyyy') DR From PERSONA_RO "
                        + "Where IDPERSONARO = ?";   // 1 - IDPERSONA  
                try {
                    PreparedStatement stMainDB = DBmain.prepareStatement(sSQL);
                    stMainDB.setObject(1,sIdAddedPers);
                    ResultSet rsMain = stMainDB.executeQuery();
                    // No row in the main database means no conflict. The method returns false, and
                    // the caller then inserts the relative as new.
                    if (rsMain.next()) {
                        String sF = rsMain.getString("FAM");
                        String sI = rsMain.getString("IMIA");
                        String sO = rsMain.getString("OTCH");                        
                        String sDR = rsMain.getString("DR");
                        // доберем у Добавляемого
                        PreparedStatement stAddDB = DBadd.prepareStatement(sSQL);
                        // The same SQL text runs on the import connection with the same ID, which
                        // came from that database. The four values are compared ignoring case:
                        // e.g. "ABC" and "abc" count as equal, while one changed letter or another
                        // birth date gives true.
                        stAddDB.setObject(1,sIdAddedPers);
                        ResultSet rsAdd = stAddDB.executeQuery();
                        rsAdd.next();
                        // сравниваем основные параметры
                        if (!sF.equalsIgnoreCase(rsAdd.getString("FAM")) || !sI.equalsIgnoreCase(rsAdd.getString("IMIA")) || !sO.equalsIgnoreCase(rsAdd.getString("OTCH")) || !sDR.equalsIgnoreCase(rsAdd.getString("DR"))) {
                            // есть отличие
                            bReturn = true;
                        }
                        rsAdd.close();
                        stAddDB.close();
                    }   // if rsMain                    
                    rsMain.close();
                    stMainDB.close();
                } catch (SQLException e) {
                    Service.WriteLog("KDL_Copy_Compare001","clMergeDataToMainDB f_IsDoublePers ",e.getMessage());
                    e.printStackTrace();
                }
            } else { // если ROD(по-умолчанию)
                try {
                    //ищем кандидата в основной базе
                    PreparedStatement stMainDB = DBmain.prepareStatement("Select count(*) From PERSONA Where IDPERSONA = ?");   // 1 - IDPERSONA  
                    stMainDB.setObject(1,sIdAddedPers);
                    ResultSet rsMain = stMainDB.executeQuery();
                    rsMain.next();
                    // count(*) always yields one row, so the value read is defined. Any positive
                    // count returns true.
                    if (rsMain.getInt(1)>0) bReturn = true; 
                        rsMain.close();
                        stMainDB.close();
                } catch (SQLException e) {
                    Service.WriteLog("KDL_Copy_Compare001P","clMergeDataToMainDB f_IsDoublePers ",e.getMessage());
                    e.printStackTrace();
                }  
            }
        }   
        return bReturn;
    }
    //****************************************************************************
    //  Удаляем все имеющиеся обращения кандидата в Главной базе по заданному типу обращения 
    //****************************************************************************
    private void f_DeleteObrByShifrCand(Connection DBmain,String sIdUnion,String sIdPersona,String sObrShifr) {
        // Removes every PERSONA_OBR row of this person, code and union. The form-update steps call
        // it just before a form is overwritten, so the education rows inserted later from the file
        // do not sit beside the old ones.
        try {
            PreparedStatement stDelObr = DBmain.prepareStatement("Delete From PERSONA_OBR Where idpersona = ? and SHIFROBJ = ? and IDUNION = ?");
            stDelObr.setObject(1,sIdPersona);
            stDelObr.setString(2,sObrShifr);
            stDelObr.setString(3,sIdUnion);
            // Zero matching rows is not an error. Failures are logged and swallowed, so the caller
            // carries on with its update.
            stDelObr.executeUpdate();
            stDelObr.close();
        } catch (SQLException e) {
            Service.WriteLog("KDL_MergeDataToMainDB_0!_0","clMergeDataToMainDB f_DeleteObrByShifrCand",e.getMessage());
            e.printStackTrace();                
        }
    }
    //****************************************************************************
    //  GetAllObrCandToStr - функция возвращает строку, содержащую в себе ВСЕ обращения Добавляемого. Нужно для сравнения обращений Кандидата в разных БД.
    //****************************************************************************
    private String GetAllObrCandToStr(Connection DB,String sIdUnion,String sIdPersona,String sObrShifr) {  
        // ВСЕ обращения Добавляемого, объеденим в одну строку, сделаем ее нижний регистр и отрежем пробелы. 
        // списком вынуждены сделать, потому что может быть несколько обращений одного типа у кандидата.
        String sReturn = "";
        // дополнительные поля для сравнения
        String sAddLastFieldsCompare = "";
        // The extra document columns join the text only when the given connection's PERSONA_OBR
        // has VIDDOCOBR. The check runs per connection, so if only one of the two databases has
        // the column, the main and import strings are built from different column sets.
        if (Service.IsExistColumn(DB, "PERSONA_OBR", "VIDDOCOBR"))
            sAddLastFieldsCompare = "NVL(VIDDOCOBR, ''), "
                + "NVL(SERDOCOBR, ''), "
                + "NVL(NUMDOCOBR, ''), "
                + "NVL2(DATEDOCOBR, FORMATDATETIME(DATEDOCOBR, 'dd.MM.yyyy'), ''), "
                + "NVL(FAMDOCOBR, ''), " 
                + "NVL(PRCHANGEFAMOBR, ''), "
                + "NVL(FAMCHANGE, ''), "
                + "NVL2(DATECHANGEFAMOBR, FORMATDATETIME(DATECHANGEFAMOBR, 'dd.MM.yyyy'), ''),";
        
        // Each row becomes one upper-cased, trimmed text of organisation, the optional document
        // fields and the year. Rows come in NUMPP order because the two strings are compared for
        // exact equality, and the same rows in another order would read as a change.
        try {
            PreparedStatement stTmp = DB.prepareStatement(
                  "Select UPPER(TRIM(CONCAT( NVL(T.NAMEORG, ''), "
                + sAddLastFieldsCompare + "T.YEARENDOBR "  
                + ")))"
                + " T_TEXT "
                + "From PERSONA_OBR T "
                + "Where T.IDUNION = ? "
                + "and T.IDPERSONA = ? "
                + "and T.SHIFROBJ = ? "
                + "Order By T.NUMPP"
                );
            stTmp.setString(1,sIdUnion);
            stTmp.setObject(2,sIdPersona);
            stTmp.setString(3,sObrShifr);
            ResultSet rsAdd = stTmp.executeQuery();
            // Row texts are appended with no separator, and null or empty texts are skipped. E.g.
            // rows "ORGA X" and "ORGB Y" give "ORGA XORGB Y".
            while (rsAdd.next()) {
                if (!"".equals(rsAdd.getString("T_TEXT")) && rsAdd.getString("T_TEXT") != null) sReturn += rsAdd.getString("T_TEXT");
            }
            rsAdd.close();
            stTmp.close();
            // если строка не пустая - убираем "null" и пробелы по краям
            if (sReturn.length() > 0) {
                // Lower-cases the text, removes every "null" substring (even one inside a word)
                // and trims. Both sides of a comparison go through this same step, so they stay
                // comparable. An empty result stays empty.
                sReturn = sReturn.toLowerCase().replaceAll("null", "").trim();
            }
        } catch (SQLException e) {
            Service.WriteLog("KDL_MergeDataToMainDB+","clMergeDataToMainDB GetAllObrCandToStr ",e.getMessage());
            e.printStackTrace();                
        }    
        // After a query failure the text gathered before the error, possibly empty, is returned
        // after logging.
        return sReturn;
    }
    //****************************************************************************
    //  Удаляем все имеющиеся судимости кандидата в Главной базе по заданному типу судимости 
    //****************************************************************************
    private void f_DeleteSdmByShifrCand(Connection DBmain,String sIdUnion,String sIdPersona,String sSdmShifr) {
        try {
            // Same pattern as the education delete, for the PERSONA_SUDIM rows of one person, code
            // and union. Called right before a form is overwritten.
            PreparedStatement stDelSdm = DBmain.prepareStatement("Delete From PERSONA_SUDIM Where idpersona = ? and SHIFROBJ = ? and IDUNION = ?");
            stDelSdm.setObject(1,sIdPersona);
            stDelSdm.setString(2,sSdmShifr);
            stDelSdm.setString(3,sIdUnion);
            stDelSdm.executeUpdate();
            stDelSdm.close();
        } catch (SQLException e) {
            Service.WriteLog("KDL_MergeDataToMainDB_0?_0","clMergeDataToMainDB f_DeleteSdmByShifrCand",e.getMessage());
            e.printStackTrace();                
        }
    }   
    //****************************************************************************
    //  GetAllSdmCandToStr - функция возвращает строку, содержащую в себе ВСЕ судимости Кандидата. Нужно для сравнения судимостей.
    //****************************************************************************
    private String GetAllSdmCandToStr(Connection DB,String sIdUnion,String sIdPersona,String sSdmShifr) {  
        // ВСЕ судимости Кандидата, объеденим в одну строку, сделаем ее нижний регистр и отрежем пробелы. 
        // списком вынуждены сделать, потому что может быть несколько судимостей по одной статье у кандидата.
        String sReturn = "";
        try {
            // Per row, the conviction text, TYPEOFF and DATEOFF are joined, upper-cased and
            // trimmed in NUMPP order. DATEOFF is formatted as dd.MM.yyyy, and NVL2 turns a missing
            // date into an empty string.
            PreparedStatement stTmp = DB.prepareStatement(
                "Select UPPER(TRIM(CONCAT(NVL(T.TEXTSUDIM, ''), T.TYPEOFF, NVL2(DATEOFF, FORMATDATETIME(DATEOFF, 'dd.MM.yyyy'), '')))) T_TEXT "
                    + "From PERSONA_SUDIM T "
                    + "Where T.IDUNION = ? and T.IDPERSONA = ? and T.SHIFROBJ = ? "
                    + "Order By T.NUMPP"
                );
            stTmp.setString(1,sIdUnion);
            stTmp.setObject(2,sIdPersona);
            stTmp.setString(3,sSdmShifr);
            ResultSet rsAdd = stTmp.executeQuery();
            while (rsAdd.next()) {
                // Same joining as for education: empty or null row texts are skipped and the rest
                // are appended without separators.
                if (!"".equals(rsAdd.getString("T_TEXT")) && rsAdd.getString("T_TEXT") != null) sReturn += rsAdd.getString("T_TEXT");
            }
            rsAdd.close();
            stTmp.close();
            // если строка не пустая - убираем "null" и пробелы по краям
            if (sReturn.length() > 0) {
                // Same normalising as for education: lower case, every "null" substring removed,
                // trimmed.
                sReturn = sReturn.toLowerCase().replaceAll("null", "").trim();
            }
        } catch (SQLException e) {
            Service.WriteLog("KDL_MergeDataToMainDBsdm","clMergeDataToMainDB GetAllSdmCandToStr ",e.getMessage());
            e.printStackTrace();                
        }    
        return sReturn;
    }
    //***************************************************************************
    // IsCompareFIO - диалог для возможности изменения ФИОДР в основной базе.
    //          но сам - ничего не делая.
    //***************************************************************************
    private String IsCompareFIO(Connection DBconn, String sCompareValue, String sFIODR, String sDateMain, String sDateToAdd) {
        // Returns the decision for one person in this order: the choice cached from an earlier
        // dialog in this instance, else the value logged under sCompareValue, else the choice from
        // a new modal dialog. "-1" is the not-yet-decided marker throughout.
        String sReturnText = "-1";
        // если не было определено, то выводим диалог
        if ("-1".equals(outStatusCompareFIO)) {
            // проверим, нет ли решения по этому значению в логе
            String sValueType = GetValueTypeFromLog(DBconn, sCompareValue);
            // A value already logged for this key answers without a dialog. E.g. "COPY" written
            // when the person was inserted into an earlier form table is returned as it is.
            if ("-1".equals(sValueType)) {
                // решения нет, то запускаем диалог 
                // сначала создаем
                dlgCompareFIO dialogCompareFIO = new dlgCompareFIO(sFIODR,sDateMain,sDateToAdd);
                // при закрытии блокируем реакцию на закрытие диалога
                dialogCompareFIO.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                // больше настраиваем
                dialogCompareFIO.setLocationRelativeTo(null);
                // запускаем модальное окно
                sReturnText = dialogCompareFIO.showDialog();
                // запоминаем выбор
                outStatusCompareFIO = dialogCompareFIO.outStatusCompareFIO;
            } else {
                // уже значение определено ранее
                sReturnText = sValueType;
            }
        } else {
            // будем использовать значение от предыдущего диалога
            sReturnText = outStatusCompareFIO;
        }
        return sReturnText;
    }
    //***************************************************************************
    // GetValueTypeFromLog - определяем, нет ли по заданному ФИОДР упоминания в логе.
    //          Если "нет", то -1.
    //***************************************************************************
    private String GetValueTypeFromLog(Connection DBconn, String sValueText) {
        // Looks up the FAM+IMIA+OTCH+DR key, joined with no separators, in the session table
        // LogIsUpdateCand. "-1" means no row. A SQL error, for example when the table does not
        // exist yet, is logged and also gives "-1".
        String sValueType = "-1";
        try {
            PreparedStatement stAddDB = DBconn.prepareStatement("select ChangeType From LogIsUpdateCand Where ValueText = ? ");   // 1 - ФИОДР
            stAddDB.setObject(1,sValueText);
            ResultSet rsAdd = stAddDB.executeQuery();
            // Only the first matching row is read. InsertToLogIsUpdateCand writes a key only when
            // it has no row yet, so each key has at most one row.
            if (rsAdd.next()) {
                sValueType = rsAdd.getString("ChangeType");
            }
            rsAdd.close();
            stAddDB.close();
        } catch (SQLException e) {
            Service.WriteLog("GetValueTypeFromLog","ValueText="+sValueText,e.getMessage());
            e.printStackTrace();
        }
        return sValueType;
    }
    //***************************************************************************
    // IsSkipCompareFIO - определяем, не пропускаем ли это сравнение раз и навсегда.
    //          Если "нет", то false.
    //***************************************************************************
    private boolean IsSkipCompareFIO(Connection DBconn, String sFIODRtoCompare) {
        // True only for a logged "SKIP"; "COPY", "-1" or any other value lets a form step go on.
        // The log is shared by all form steps of a run, so a "SKIP" logged for a person in T_189
        // also stops inserts and updates for that person in T_316 and T_148.
        String sValueType = GetValueTypeFromLog(DBconn, sFIODRtoCompare);
        return ("SKIP".equals(sValueType));
    }
    //****************************************************************************
    //  InsertToLogIsUpdateCand - Вносим в базу, если значения там еще нет. 
    //****************************************************************************
    private void InsertToLogIsUpdateCand(Connection DBconn, PreparedStatement stInsert,String sValueText, String sValueType) {
        // Null or blank keys are ignored, so nothing is logged for a person whose key text is
        // empty.
        if (sValueText != null && !sValueText.trim().isEmpty()) {
            String sGetValueType = GetValueTypeFromLog(DBconn, sValueText);
            // The first decision wins. If the key already holds "COPY" from an insert, a later
            // "SKIP" for the same person is not recorded, and lookups keep returning "COPY".
            if ("-1".equals(sGetValueType)) {
                // можно внести значение 
                try {
                    // The statement argument is replaced by a new statement prepared on DBconn;
                    // the object the caller passed is not the one executed.
                    stInsert = DBconn.prepareStatement("Insert Into LogIsUpdateCand (ValueText, ChangeType) values (?, ?)");    
                    stInsert.setObject(1,sValueText);  
                    stInsert.setString(2,sValueType);
                    stInsert.executeUpdate();
                } catch (SQLException e) {
                    Service.WriteLog("InsertToLogIsUpdateCand","InsertToLogIsUpdateCand: sValueText="+sValueText+", sValueType="+sValueType,e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
    //****************************************************************************
    //  ComparePers - всегда возвращает true. 
    //****************************************************************************
    private boolean ComparePers (Connection DBmain,Connection DBadd,String sIdAddedPers,String sMode) {
        // The PERSONA_RO step therefore always rewrites the main relative's name and birth date
        // once f_IsDoublePers reports a difference. The static bUpdatedMainPers ends up true after
        // every call.
        bUpdatedMainPers = false;
        bUpdatedMainPers = true;
        return bUpdatedMainPers;
    }    
    //****************************************************************************
    //  f_findROMainChange - функция для поиска ID в массиве 
    //****************************************************************************
    private boolean f_findROMainChange(String sID) {
        // Linear search with equals, stopping at the first hit. A hit lets the caller use the
        // import ID directly as the main-database relative ID instead of repeating the name
        // lookup.
        boolean bReturn = false;
        for (int i=0; i<arrIdROmainChange.size() && !bReturn; i++) {
            if (sID.equals(arrIdROmainChange.get(i))) {
                bReturn = true;
                System.out.println ("{f_findROMainChange} idRO is finded");
            }
        }
        return bReturn;
    }
    //****************************************************************************
    //  MergeAttaches - Переносим вложения. !TRUE если ошибка
    //****************************************************************************
    private boolean MergeAttaches(Connection DBmain,Connection DBmainAttach,Connection DBadd,
            String sShifr,String sIdUnion,String sIdPersona,String sIdDoverUpol,
            String sIdPersona_old,String sIdDoverUpol_old) {
        // Returns false only when a SQLException occurs, after an error dialog and a log entry;
        // IOExceptions from stream handling are printed and do not change the result. On success
        // it commits DBmainAttach, which holds Attach_Image, independently of DBmain. The
        // ATTACH_DOCS rows written on DBmain wait for the caller's final commit or rollback.
        boolean bContinue = true;
        try {
            // Source rows are read for the import database's own T_UNION union ID rather than
            // sIdUnion, and are joined to their image rows by IDATTACH.
            String sSQL = "Select D.IDATTACH,D.IDUNION,D.IDPERSONA,D.IDDOVERUPOL,D.IDDOC,D.SHIFROBJ, D.NUMPP, I.ImageDoc, I.FileExt, I.FileName From ATTACH_DOCS D, Attach_Image I "
                    + "Where I.IDATTACH = D.IDATTACH and D.IDUNION = (Select IDUNION From T_UNION) and D.SHIFROBJ = ? ";
            // Whether the person and power-of-attorney filters read "= ?" or "is null" is decided
            // from the new main-database IDs, but the values bound are the old import IDs. So
            // sIdPersona and sIdPersona_old, and likewise sIdDoverUpol and sIdDoverUpol_old, must
            // be both empty or both set for the placeholder count to match.
            if (!"".equals(sIdPersona) && sIdPersona != null) sSQL += "and D.IDPERSONA = ? ";
            else sSQL += "and D.IDPERSONA is null ";
            if (!"".equals(sIdDoverUpol) && sIdDoverUpol != null) sSQL += "and D.IDDOVERUPOL = ? ";
            else sSQL += "and D.IDDOVERUPOL is null ";
            // ищем все вложения
            PreparedStatement stAddDB = DBadd.prepareStatement(sSQL);

            // Parameter 1 is always the object code. The person ID, then the power-of-attorney ID,
            // follow only when present, in the same order as the filters in the SQL.
            int nIndex = 1;
            stAddDB.setString(nIndex,sShifr);
            nIndex++;
            if(!"".equals(sIdPersona_old) && sIdPersona_old != null) {
                stAddDB.setObject(nIndex,sIdPersona_old); nIndex++;
            }
            if(!"".equals(sIdDoverUpol_old) && sIdDoverUpol_old != null)
                stAddDB.setString(nIndex,sIdDoverUpol_old);

            ResultSet rsAdd = stAddDB.executeQuery();
            // Запрос на проверку наличия дубликата вложения в основной базе
            String sSQLAttach = "Select D.IDATTACH, D.IDDOC "
                    + "From ATTACH_DOCS D "
                    + "Where D.IDUNION = ? and D.SHIFROBJ = ? ";
            // Possible duplicates in the main database share union, code, person and
            // power-of-attorney. Only those with the same IDDOC have their image compared.
            if (!"".equals(sIdPersona) && sIdPersona != null) sSQLAttach += "and D.IDPERSONA = ? ";
            else sSQLAttach += "and D.IDPERSONA is null ";
            if (!"".equals(sIdDoverUpol) && sIdDoverUpol != null) sSQLAttach += "and D.IDDOVERUPOL = ? ";
            else sSQLAttach += "and D.IDDOVERUPOL is null ";
            // Дубликат вложения должен иметь такой же IDDOC
            while (rsAdd.next()) {
                // The source image stream is opened once per source row. IOUtils.contentEquals
                // reads it while comparing byte by byte.
                InputStream iStream = rsAdd.getBinaryStream("ImageDoc");
                String sIdAttach = rsAdd.getString("IDATTACH");
                String sIdDoc = rsAdd.getString("IDDOC");
                // Проверяем наличие дубликата      
                PreparedStatement stMainDB = DBmain.prepareStatement(sSQLAttach);  
                nIndex = 1;
                stMainDB.setString(nIndex,sIdUnion); nIndex++;
                stMainDB.setString(nIndex,sShifr); nIndex++;
                if (!"".equals(sIdPersona) && sIdPersona != null) {
                    stMainDB.setObject(nIndex,sIdPersona); nIndex++;
                }
                if (!"".equals(sIdDoverUpol) && sIdDoverUpol != null)
                    stMainDB.setString(nIndex,sIdDoverUpol); 
                // дубликат определяем на основании сравнения содержимого
                ResultSet rsTmp = stMainDB.executeQuery();
                boolean bExistImage = false;
                // The loop stops at the first main row whose image bytes equal the source image. A
                // row with the same IDDOC but different bytes does not count, so a changed
                // document is added as a new attachment beside the old one.
                while (rsTmp.next() && !bExistImage) {
                    if (sIdDoc.equals(rsTmp.getString("IDDOC"))) {
                        // Получаем файл вложения и сравниваем
                        PreparedStatement stTmpAttach = DBmainAttach.prepareStatement(
                                "Select ImageDoc From Attach_Image Where IDATTACH = ?");
                        // Images are read through DBmainAttach because they live on the attachment
                        // connection, while ATTACH_DOCS is read through DBmain.
                        stTmpAttach.setObject(1,rsTmp.getObject("IDATTACH"));                   
                        ResultSet rsTmpAttach = stTmpAttach.executeQuery();
                        if (rsTmpAttach.next()) {
                            try {
                                if (IOUtils.contentEquals(iStream,rsTmpAttach.getBinaryStream("ImageDoc"))) {
                                    // Вложение уже есть в главной базе 
                                    bExistImage = true; 
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }                                                              
                        } else {
                            // A main ATTACH_DOCS row with no image row is reported on stderr and
                            // treated as not matching.
                            System.err.println("Отсутствует соответствие по IDATTACH="+rsTmp.getObject("IDATTACH")+" в Attach_Image");
                        }
                        rsTmpAttach.close();
                        stTmpAttach.close();
                    }
                }
                rsTmp.close();
                stMainDB.close();
                // Если такого файла нет в главной базе, добавляем его 
                if (!bExistImage) {
                    // The new ATTACH_DOCS row keeps the IDATTACH from the file, so the image
                    // inserted below is linked by the same key.
                    stMainDB = DBmain.prepareStatement("Insert Into ATTACH_DOCS (IDATTACH,IDUNION,IDPERSONA,IDDOVERUPOL,IDDOC,SHIFROBJ, NUMPP ) values (?,?,?,?,?,?,?)");
                    nIndex = 1;
                    stMainDB.setObject(nIndex,sIdAttach); nIndex++;
                    stMainDB.setString(nIndex,sIdUnion); nIndex++;
                    // A missing person or power-of-attorney ID is stored as SQL NULL, which
                    // matches the "is null" filters used in the duplicate search.
                    if (!"".equals(sIdPersona) && sIdPersona != null) {
                        stMainDB.setObject(nIndex,sIdPersona);
                    } else {
                        stMainDB.setObject(nIndex,null);
                    }
                    nIndex++;
                    if (!"".equals(sIdDoverUpol) && sIdDoverUpol != null) {
                        stMainDB.setString(nIndex,sIdDoverUpol); 
                    } else {
                        stMainDB.setString(nIndex,null); 
                    }
                    nIndex++;
                    stMainDB.setString(nIndex,sIdDoc); nIndex++;  
                    stMainDB.setString(nIndex,sShifr); nIndex++;  
                    // NUMPP is copied from the source row, so the attachment keeps its position in
                    // the list.
                    stMainDB.setInt(nIndex,rsAdd.getInt("NUMPP")); nIndex++; 
                    stMainDB.executeUpdate();
                    stMainDB.close();                
                    // Добавляем файл вложения
                    boolean bInsert = true;
                    // проверим, не находится ли файл вложения уже в основной базе.
                    PreparedStatement stTmpAttach = DBmainAttach.prepareStatement(
                            "Select count(*) From Attach_Image Where IDATTACH = ?");
                    stTmpAttach.setObject(1,sIdAttach);
                    ResultSet rsTmpAttach = stTmpAttach.executeQuery();
                    if (rsTmpAttach.next()) {
                        if (rsTmpAttach.getInt(1) > 0) bInsert = false;
                    } 
                    rsTmpAttach.close();
                    stTmpAttach.close();

                    // The image is inserted only when no Attach_Image row has this IDATTACH yet.
                    // Otherwise ATTACH_DOCS gains a row that points at the existing image.
                    if (bInsert) {
                        stTmpAttach = DBmainAttach.prepareStatement("Insert Into ATTACH_Image (IDATTACH,IMAGEDOC,FILEEXT,FILENAME ) values (?,?,?,?)");
                        nIndex = 1;
                        stTmpAttach.setObject(nIndex,sIdAttach); nIndex++;
                        // IMAGEDOC is fetched again as a new stream from the source row, since the
                        // stream used for comparison may already be consumed.
                        stTmpAttach.setBinaryStream(nIndex, rsAdd.getBinaryStream("IMAGEDOC")); nIndex++;
                        stTmpAttach.setString(nIndex, rsAdd.getString("FILEEXT")); nIndex++;
                        // добавляем имя файла.
                        stTmpAttach.setString(nIndex, rsAdd.getString("FILENAME")); nIndex++;
                        System.out.println ("insert attach "+ rsAdd.getString("FILENAME")+"."+rsAdd.getString("FILEEXT"));
                        stTmpAttach.executeUpdate();
                        stTmpAttach.close();                    
                    }
                }
                // Закрываем поток
                try {
                    // The comparison stream is closed for every source row, whether or not the
                    // attachment was copied.
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            rsAdd.close();
            stAddDB.close();
            // The commit covers the attachment connection only; the DBmain changes made here stay
            // in the caller's transaction.
            DBmainAttach.commit();
        } catch (SQLException e) {
            // On a SQL error the user sees the message, it is logged with the code as context, and
            // false is returned. Nothing is rolled back here.
            System.out.println("rollbacked...shifr="+ sShifr);
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null,e.getMessage(),
                                         "Ошибка",
                                         JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE, 
                                         null,options,options[0]);
            Service.WriteLog("KDL_Copy_003","clMergeDataToMainDB MergeDataShifr "+ sShifr,e.getMessage());
            bContinue = false;
            e.printStackTrace();                
        }
        return bContinue;
    }  

    /**
     * Generic merge for a form table T_<sShifr> with the common column layout. Each import row is
     * matched to a main person by name and birth date. It is inserted when the person has no row
     * in the union, updated when the import text is longer than a stored one, and skipped
     * otherwise. Returns false if a person cannot be found or a SQL error occurs;
     * MergeDataToMainDB uses it for 316 and 317 in main mode "2".
     */
    private boolean MergeDataShifr(Connection DBmain,
            Connection DBadd,
            String sShifr,
            String sIdUnion) {

        boolean bContinue = true;
        PreparedStatement stMainDB = null;

        System.out.println("merge T_" + sShifr);

        try {
            // T_TEXT joins the compared columns into one string. Unlike the form steps in
            // MergeDataToMainDB, it is not upper-cased, education and conviction texts are not
            // added, and only its length is used.
            PreparedStatement stAddDB =
                    DBadd.prepareStatement("Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, "
                            + "FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, P.INN, T.ID, "
                            + "T.IDPERSONA,T.IDUNION,T.NUMOKR,T.NAMEOKR,"
                            + "T.MESTORAB,T.DOLRAB,T.DOLRAB2,T.MESTOROJ,T.IDSTATE, T.SUBJCODE, "
                            + "T.NEKONFADR,T.KONFADR,T.VIDOBR,T.VIDDOC,T.SERDOC,T.NUMDOC,"
                            + "FORMATDATETIME(DATEDOC, 'dd.MM.yyyy') DT_DOC, T.DATEDOC, T.ORGDOC,"
                            + "T.CODEORGDOC,T.PRPP, T.PARTY,"
                            + "T.PRNOSUBJRF, T.PRNATIONRF,T.NATIONALITY,T.SUBJRFNAME, "
                            + "T.CODESUBJVIDV, T.NAMESUBJVIDV,T.PRUCHPROP,"
                            + "T.DATE_ADD,T.DATE_EDIT, T.USER_ADD,T.USER_EDIT,"
                            + "T.PRIM, "
                            + "TRIM(CONCAT( "
                            + "T.NUMOKR, T.NAMEOKR, T.MESTOROJ, T.IDSTATE, T.SUBJCODE, "
                            + "T.NEKONFADR, T.KONFADR, T.VIDOBR, T.MESTORAB, T.DOLRAB, "
                            + "T.VIDDOC, T.SERDOC, T.NUMDOC, "
                            + "NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''), "
                            + "T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, "
                            + "T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, "
                            + "T.SUBJRFNAME, T.CODESUBJVIDV, T.NAMESUBJVIDV, T.PRUCHPROP, T.PRIM)) T_TEXT "
                            + "From T_" + sShifr + " T, "
                            + "Persona P "
                            + "Where P.idpersona = T.idpersona");
            ResultSet rsAdd = stAddDB.executeQuery();
            while (rsAdd.next()) {
                System.out.println("Проверяется запись в T_" + sShifr + "="
                        + rsAdd.getString("FAM") + rsAdd.getString("IMIA")
                        + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                // Person IDs differ between the databases, so the main ID is found from FAM, IMIA,
                // OTCH and the dd.MM.yyyy birth date. The PERSONA step must therefore have run
                // first.
                String sIdPers = DBfunc.GetIdPersona(DBmain,
                        rsAdd.getString("FAM"),
                        rsAdd.getString("IMIA"),
                        rsAdd.getString("OTCH"),
                        rsAdd.getString("DR"));

                // An unresolved person is logged and skipped, and the method returns false so that
                // the caller ends in a rollback. The remaining rows are still processed.
                if ("".equals(sIdPers) || sIdPers == null) {
                    Service.WriteLog("KDL_Copy_004_" + sShifr,
                            "clMergeDataToMainDB",
                            "can't detect idPersona "
                            + "T_" + sShifr + "="
                            + rsAdd.getString("FAM") + rsAdd.getString("IMIA")
                            + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                    bContinue = false;
                    System.out.println("Не определен id кандидата на добавление!!!!!!");
                    continue;
                }

                //проверяем есть ли такой record
                System.out.println(sShifr + " sIdUnion=" + sIdUnion);
                // count(1) always returns one row, so the count is read directly.
                PreparedStatement stTmp = DBmain.prepareStatement("Select count(1) From "
                        + "T_" + sShifr + " "
                        + "Where IDUNION = ? "
                        + "and IDPERSONA = ?");
                stTmp.setString(1, sIdUnion);
                stTmp.setObject(2, sIdPers);

                ResultSet rsTmp = stTmp.executeQuery();
                rsTmp.next();
                int nCount = rsTmp.getInt(1);

                rsTmp.close();
                stTmp.close();
                // Any existing row is recorded in arrUnchangedObj as "FIODR|code", even if it is
                // updated below. The key format must match the one tested in the education and
                // conviction steps.
                if (nCount > 0) arrUnchangedObj.add(rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + "|" + sShifr);

                String sIdUpdate = "";
                //если записи нет в основной, то дробавляем
                //если запись есть, то проверяем на поле, совпадают ли данные
                if (nCount > 0) {
                    System.out.println(sShifr + " 22");
                    // Selects the main rows of this person whose joined text is strictly shorter
                    // than the trimmed import text. E.g. a stored length of 40 against an import
                    // length of 45 picks the row, while 45 or more leaves it alone. Only the first
                    // returned ID is used.
                    stTmp = DBmain.prepareStatement("Select T.ID From "
                            + "T_" + sShifr + " T "
                            + "Where T.IDUNION = ? "
                            + "and T.IDPERSONA = ? "
                            + "and LENGTH(TRIM(CONCAT( "
                            + "T.NUMOKR, T.NAMEOKR, "
                            + "T.MESTOROJ, T.IDSTATE, T.SUBJCODE, T.NEKONFADR, T.KONFADR,"
                            + "T.VIDOBR, T.MESTORAB, T.DOLRAB, "
                            + "T.VIDDOC, T.SERDOC, T.NUMDOC, "
                            + "NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''),"
                            + "T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, "
                            + "T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, "
                            + "T.SUBJRFNAME, T.CODESUBJVIDV, T.NAMESUBJVIDV, T.PRUCHPROP, T.PRIM))) < "
                            + "LENGTH(TRIM(?))");
                    int ParamIndex = 1;
                    stTmp.setString(ParamIndex, sIdUnion);
                    ParamIndex++;
                    stTmp.setObject(ParamIndex, sIdPers);
                    ParamIndex++;
                    String s = rsAdd.getString("T_TEXT");
                    stTmp.setString(ParamIndex, s);

                    rsTmp = stTmp.executeQuery();

                    if (rsTmp.next()) {
                        sIdUpdate = rsTmp.getString("ID");
                    }
                    rsTmp.close();
                    stTmp.close();
                }

                boolean bExecute = false;

                // No row: insert. A row exists but none is shorter: continue to the next import
                // row with nothing written. Otherwise: update by ID.
                if (nCount == 0) {
                    System.out.println("Добавляется запись в T_" + sShifr + "="
                            + rsAdd.getString("FAM") + rsAdd.getString("IMIA")
                            + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                    bExecute = true;
                    // NUMPP is fixed at 0 in the VALUES list. That leaves 33 placeholders:
                    // IDUNION, IDPERSONA and 31 data columns, bound in the column order below.
                    stMainDB = DBmain.prepareStatement("Insert Into T_" + sShifr + " "
                            + "(" //1
                            + "IDUNION,"
                            + "NUMPP,"
                            + "IDPERSONA," //2
                            + "NUMOKR," //3
                            + "NAMEOKR," //4
                            + "MESTORAB," //5
                            + "DOLRAB," //6
                            + "DOLRAB2," //7
                            + "MESTOROJ," //8
                            + "IDSTATE, " //9
                            + "SUBJCODE, " //10
                            + "NEKONFADR," //11
                            + "KONFADR," //12
                            + "VIDOBR," //13
                            + "VIDDOC," //14
                            + "SERDOC," //15
                            + "NUMDOC," //16
                            + "DATEDOC," //17
                            + "ORGDOC," //18
                            + "CODEORGDOC," //19
                            + "PRPP, " //20
                            + "PARTY," //21
                            + "PRNOSUBJRF, " //22
                            + "PRNATIONRF," //23
                            + "NATIONALITY," //24
                            + "SUBJRFNAME, " //25
                            + "CODESUBJVIDV, " //26
                            + "NAMESUBJVIDV," //27
                            + "PRUCHPROP," //28
                            + "DATE_ADD," //29
                            + "DATE_EDIT, " //30
                            + "USER_ADD," //31
                            + "USER_EDIT," //32
                            + "PRIM " //33
                            + ") "
                            + "values ("
                            + "?, 0, ?, "
                            + "?,?,?,?,?,?,?,?,?,?, "
                            + "?,?,?,?,?,?,?,?,?,?, "
                            + "?,?,?,?,?,?,?, "
                            + "?,?,?,? "
                            + ")");

                } else if ("".equals(sIdUpdate) || sIdUpdate == null) {
                    //проверяем на изменение имеющейся записи. если изменений нет, то пропускаем
                    continue;
                } else {

                    bExecute = true;

                    System.out.println("Обновляется запись в T_" + sShifr + "="
                            + rsAdd.getString("FAM") + rsAdd.getString("IMIA")
                            + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                    // The update has 32 SET placeholders plus ID in WHERE, again 33. It has no
                    // IDUNION, which is why IDUNION is bound only for the insert.
                    stMainDB = DBmain.prepareStatement("Update T_" + sShifr + " "
                            + "Set "
                            + "IDPERSONA = ?, "
                            + "NUMOKR = ?, "
                            + "NAMEOKR = ?,"
                            + "MESTORAB = ?,"
                            + "DOLRAB = ?,"
                            + "DOLRAB2 = ?,"
                            + "MESTOROJ = ?,"
                            + "IDSTATE = ?, "
                            + "SUBJCODE = ?, "
                            + "NEKONFADR = ?,"
                            + "KONFADR = ?,"
                            + "VIDOBR = ?,"
                            + "VIDDOC = ?,"
                            + "SERDOC = ?,"
                            + "NUMDOC = ?,"
                            + "DATEDOC = ?,"
                            + "ORGDOC = ?,"
                            + "CODEORGDOC = ?,"
                            + "PRPP = ?, "
                            + "PARTY = ?,"
                            + "PRNOSUBJRF = ?,"
                            + "PRNATIONRF = ?,"
                            + "NATIONALITY = ?,"
                            + "SUBJRFNAME = ?,"
                            + "CODESUBJVIDV = ?,"
                            + "NAMESUBJVIDV = ?,"
                            + "PRUCHPROP = ?,"
                            + "DATE_ADD = ?, "
                            + "DATE_EDIT = ?,"
                            + "USER_ADD = ?, "
                            + "USER_EDIT = ?,"
                            + "PRIM = ? "
                            + "Where ID = ?");
                }

                if (bExecute) {
                    int ParamIndex = 1;

                    // sIdUpdate is empty exactly on the insert path. There IDUNION takes index 1
                    // and IDPERSONA index 2; on the update path IDPERSONA takes index 1.
                    if ("".equals(sIdUpdate) || sIdUpdate == null) {
                        stMainDB.setString(ParamIndex, sIdUnion);
                        ParamIndex++;
                    }

                    stMainDB.setObject(ParamIndex, sIdPers); //2
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("NUMOKR")); //3
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("NAMEOKR")); //4
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("MESTORAB")); //5
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB")); //6
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB2")); //7
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJ")); //8
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE")); //9
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE")); //10
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR")); //11
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR")); //12
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("VIDOBR")); //13
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC")); //14
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC")); //15
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC")); //16
                    ParamIndex++;
                    stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC")); //17
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC")); //18
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC")); //19
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("PRPP")); //20
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("PARTY")); //21
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF")); //22
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("PRNATIONRF")); //23
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("NATIONALITY")); //24
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("SUBJRFNAME")); //25
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("CODESUBJVIDV")); //26
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("NAMESUBJVIDV")); //27
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("PRUCHPROP")); //28
                    ParamIndex++;
                    stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD")); //29
                    ParamIndex++;
                    stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT")); //30
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD")); //31
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT")); //32
                    ParamIndex++;
                    stMainDB.setString(ParamIndex, rsAdd.getString("PRIM")); //33
                    ParamIndex++;

                    // On the update path the ID of the shorter main row goes last, into the WHERE
                    // clause.
                    if (!("".equals(sIdUpdate) || sIdUpdate == null)) {
                        stMainDB.setString(ParamIndex, sIdUpdate);
                    }

                    System.out.println("Execute DML " + sShifr + "");
                    stMainDB.executeUpdate();
                    System.out.println("Execute DML " + sShifr + " ok");

                } //bExecute
            } //rsAdd

            rsAdd.close();
            stAddDB.close();

        } catch (SQLException e) {

            // The first SQL error abandons the rest of the table. False is returned, so
            // MergeDataToMainDB rolls back DBmain.
            System.out.println("rollbacked...shifr=" + sShifr);
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null,
                    e.getMessage(),
                    "Ошибка",
                    0,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    options,
                    options[0]);

            Service.WriteLog("KDL_Copy_003",
                    "clMergeDataToMainDB MergeDataShifr " + sShifr,
                    e.getMessage());

            bContinue = false;

            e.printStackTrace();
        }

        return bContinue;
    }


  /**
   * Runs the whole merge for the main union sIdUnion and returns true when DBmain was committed.
   * frWait is hidden while the confirmation dialogs are up and shown again afterwards. sMasShifrs
   * is consulted only to decide which check boxes of the parameter dialog are shown. The steps run
   * in a fixed order: persons, relatives, the decision log table, forms, education and
   * convictions, then DI, T_305 and powers of attorney.
   */
  public boolean MergeDataToMainDB(Connection DBmain, Connection DBmainAttach, Connection DBadd, String sIdUnion, JFrame frWait, String[] sMasShifrs)
  {
    boolean bContinue = true;
    // Per-run state is reset so that the static cancel and list flags and the unchanged list from
    // an earlier run do not carry over. The cached FIO decision in outStatusCompareFIO is not
    // touched here.
    bCancel = false;
    b148 = true;
    b189 = true;
    b316 = true;
    arrUnchangedObj.clear();
    String sSQLtmp = "";
    String sIdUnionFromAdd = "";
    String sModeMainDB = "";
    String sModeAddDB = "";
    String sMainVidVibRef = "";
    // Used only for console messages, to print birth dates as dd.MM.yyyy.
    SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");

    try
    {
      // The import database's own union ID. Its rows carry this IDUNION, which need not equal
      // sIdUnion in the main database; it is used to read the import side's campaign and child
      // rows.
      PreparedStatement stTmp = DBadd.prepareStatement("Select IDUNION From T_UNION");
      ResultSet rsTmp = stTmp.executeQuery();
      if (rsTmp.next())
      {
        sIdUnionFromAdd = rsTmp.getString("IDUNION");
      }

      rsTmp.close();
      stTmp.close();

      // A missing union ID shows a warning and clears bContinue.
      if ("".equals(sIdUnionFromAdd))
      {
        Object[] options = {"OK"};
        JOptionPane.showOptionDialog(null, "В загружаемом файле не найдена информация об избирательной кампании.\nИмпорт данных остановлен.", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        bContinue = false;
      }

      // One query text serves both databases. It returns the campaign name and kind text, VRN to
      // tell campaigns apart, the object text IZBIROBJ and DISTRMODE from KD_CONFIG. IZBIROBJ is
      // the candidate's name and birth date when T_UNION has a person, otherwise NAMEIZBIROBJ. The
      // (+) outer join keeps a union without a person.
      sSQLtmp = "Select  V.NAMEVIB, V.VIDVIBREF, DECODE(V.VIDVIBREF, '1', 'выборы на должность', 'выборы депутатов') VIDVIB, VD.VRN, NVL2(U.IDPERSONA, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.', NVL(U.NAMEIZBIROBJ, '')) as IZBIROBJ, (Select DISTRMODE From KD_CONFIG) DISTRMODE, P.FAM, P.IMIA, P.OTCH, P.DATEROJ From VBRS V, VBRSDEFOULT VD, T_UNION U, PERSONA P Where U.IDUNION = ? and V.IDVBR = U.IDVBR and VD.IDVBR = V.IDVBR and U.IDPERSONA = P.IDPERSONA(+)";
      System.out.println("IDUNION=" + sIdUnion);
      PreparedStatement stMainDB = DBmain.prepareStatement(sSQLtmp);
      PreparedStatement stAddDB = DBadd.prepareStatement(sSQLtmp);
      stMainDB.setString(1, sIdUnion);
      stAddDB.setString(1, sIdUnionFromAdd);
      ResultSet rsMain = stMainDB.executeQuery();
      ResultSet rsAdd = stAddDB.executeQuery();
      // Each database is expected to return one row for its union, and only the first row is read
      // from each.
      rsAdd.next();
      rsMain.next();
      // The file's DISTRMODE, the main DISTRMODE and the main VIDVIBREF steer the rest. Main mode
      // "0" runs the detailed T_316 merge and, with VIDVIBREF "1", the T_UNION step. Main mode "2"
      // sends 316 and 317 to MergeDataShifr. Main mode "2" or VIDVIBREF "1" also links newly added
      // persons to T_Union.
      sModeAddDB = rsAdd.getString("DISTRMODE");
      sModeMainDB = rsMain.getString("DISTRMODE");
      sMainVidVibRef = rsMain.getString("VIDVIBREF");


      // Button index 0 is "Да", which equals JOptionPane.YES_OPTION and OK_OPTION; index 1 is
      // "Нет".
      Object[] options = {"Да", "Нет"};


      nMessageReturn = 0;
      System.out.println("VRN=" + rsAdd.getString("VRN"));

      // The wait window is hidden so it does not cover the modal questions below, and it is shown
      // again after them whatever the answers.
      frWait.setVisible(false);

      // Different VRN values mean different campaigns. The user may still go on; anything but
      // "Да", including closing the box (which returns -1), cancels.
      if (!rsAdd.getString("VRN").equalsIgnoreCase(rsMain.getString("VRN")))
      {
        nMessageReturn = JOptionPane.showOptionDialog(null, "Обнаружены отличия в сведениях об избирательных кампаниях:\nзагружаемые сведения представлены для избирательной кампании: \n\"" + rsAdd.getString("NAMEVIB") + "\" (" + rsAdd.getString("VIDVIB") + "), " + "\n" + "в то время как наименование выбранной избирательной кампании основной БД: " + "\n" + "\"" + rsMain.getString("NAMEVIB") + "\" (" + rsMain.getString("VIDVIB") + ").\n\n" + "Внимание! Данные могут быть не загружены при различиях в " + "\n" + "сведениях об избирательных кампаниях.\n" + "Продолжить импорт сведений, несмотря на различия?", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (nMessageReturn != JOptionPane.YES_OPTION)
        {
          bContinue = false;
          bCancel = true;
        }
      }

      if (bContinue)
      {
        // A candidate confirmation is asked when the main mode is "0" and the file's mode is "2",
        // or when both are "0" and the main VIDVIBREF is "1". On other combinations only a
        // differing object text triggers a question.
        if (("0".equals(sModeMainDB) && "2".equals(sModeAddDB)) || ("0".equals(sModeMainDB) && "0".equals(sModeAddDB) && "1".equals(sMainVidVibRef)))
        {
          // When VIDVIBREF is "2", the parameter dialog is used instead of a yes/no box.
          // nMessageReturn stays 0 on this path, so the check below lets the import go on.
          if ("2".equals(sMainVidVibRef))
          {
            dialogParamImportCand = new dlgParamImportCand();

            // Each check box is shown and ticked only if its table has rows in the file. For 148
            // and 189 the code must also be in sMasShifrs, while 316 depends on the row count
            // alone.
            PreparedStatement sSQLParamImp = DBadd.prepareStatement("Select count(1) From T_148");
            ResultSet rsParamImp = sSQLParamImp.executeQuery();
            rsParamImp.next();
            if (rsParamImp.getInt(1) > 0 && Arrays.asList(sMasShifrs).contains("148"))
            {
              dialogParamImportCand.checkBox148.setVisible(true);
              dialogParamImportCand.checkBox148.setSelected(true);
            }
            else
            {
              dialogParamImportCand.checkBox148.setVisible(false);
              dialogParamImportCand.checkBox148.setSelected(false);
            }
            rsParamImp.close();
            sSQLParamImp.close();

            sSQLParamImp = DBadd.prepareStatement("Select count(1) From T_189");
            rsParamImp = sSQLParamImp.executeQuery();
            rsParamImp.next();
            if (rsParamImp.getInt(1) > 0 && Arrays.asList(sMasShifrs).contains("189"))
            {
              dialogParamImportCand.checkBox189.setVisible(true);
              dialogParamImportCand.checkBox189.setSelected(true);
            }
            else
            {
              dialogParamImportCand.checkBox189.setVisible(false);
              dialogParamImportCand.checkBox189.setSelected(false);
            }
            rsParamImp.close();
            sSQLParamImp.close();

            sSQLParamImp = DBadd.prepareStatement("Select count(1) From T_316");
            rsParamImp = sSQLParamImp.executeQuery();
            rsParamImp.next();
            if (rsParamImp.getInt(1) > 0)
            {
              dialogParamImportCand.checkBox316.setVisible(true);
              dialogParamImportCand.checkBox316.setSelected(true);
            }
            else
            {
              dialogParamImportCand.checkBox316.setVisible(false);
              dialogParamImportCand.checkBox316.setSelected(false);
            }
            rsParamImp.close();
            sSQLParamImp.close();

            // The label shows the file's object text in quotes. The dialog is modal, so setVisible
            // blocks until it is closed.
            dialogParamImportCand.labelFIO.setText("\"" + rsAdd.getString("IZBIROBJ") + "\"");
            dialogParamImportCand.setLocationRelativeTo(null);
            dialogParamImportCand.setModal(true);
            dialogParamImportCand.setVisible(true);
          }
          else
          {
            // Plain confirmation naming the file's candidate; its answer is tested together with
            // the other questions below.
            nMessageReturn = JOptionPane.showOptionDialog(null, "Загрузка данных кандидата: \n\"" + rsAdd.getString("IZBIROBJ") + "\". " + "\n" + "\n" + "Продолжить импорт сведений?", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
          }
        }
        else if (!"".equals(rsMain.getString("IZBIROBJ")) && (rsMain.getString("IZBIROBJ") != null) && !rsAdd.getString("IZBIROBJ").equalsIgnoreCase(rsMain.getString("IZBIROBJ")))
        {
          // Asked only when the main union already has a non-empty object text that differs,
          // ignoring case, from the file's.
          nMessageReturn = JOptionPane.showOptionDialog(null, "Обнаружены отличия в сведениях об объекте выдвижения:\nзагружаемые сведения представлены для: \n\"" + rsAdd.getString("IZBIROBJ") + ", " + "\n" + "в то время как в основной БД выбраны сведения для: " + "\n" + "\"" + rsMain.getString("IZBIROBJ") + "." + "\n" + "\n" + "Подвердить правильность загружаемых сведений?", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        }

        // nMessageReturn is YES_OPTION (0) either from a "Да" answer or because no question was
        // asked. Any other value cancels the merge.
        if (nMessageReturn != JOptionPane.YES_OPTION)
        {
          bContinue = false;
          bCancel = true;
        }
      }

      frWait.setVisible(true);

      rsAdd.close();
      rsMain.close();
      stMainDB.close();
      stAddDB.close();

      // From here, bContinue mirrors the cancel flag: it is true unless one of the dialogs above
      // was declined.
      bContinue = !bCancel;
      System.err.println("{1} bCancel=" + bCancel);

      if (bContinue)
      {
        System.out.println("merge PERSONA");
        // PERSONA step. Every person in the file is matched to the main database by surname, name,
        // patronymic and dd.MM.yyyy birth date, then refreshed or added. All later steps find
        // people this same way, so this step must run first.
        stAddDB = DBadd.prepareStatement("Select FAM, IMIA, NVL(OTCH, '') OTCH, FORMATDATETIME(dateroj, 'dd.MM.yyyy') DR, IDPERSONA,DATEROJ,POL,INN, FAMRODPAD,IMIARODPAD,OTCHRODPAD,DATE_ADD,DATE_EDIT,USER_ADD,USER_EDIT,PRIM From PUBLIC.PERSONA ");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("проверяется PERSONA =" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getDate("DATEROJ"));
          String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
          // When no main person has this name and birth date, a PERSONA row with the file's ID is
          // looked for. If one exists it takes the file's name and birth date, so the lookup below
          // finds it.
          if (("".equals(sIdPers) || (sIdPers == null)))
          {
            if(f_IsDoublePers(DBmain, DBadd,rsAdd.getString("IDPERSONA"),""))
            {
              // исправление ФИО при переносе
              try
              {
                stMainDB = DBmain.prepareStatement("Update PERSONA Set FAM = ?,IMIA = ?, OTCH = ?,dateroj = ? Where IDPERSONA = ?");
                stMainDB.setString(1, rsAdd.getString("FAM"));
                stMainDB.setString(2, rsAdd.getString("IMIA"));
                stMainDB.setString(3, rsAdd.getString("OTCH"));
                stMainDB.setDate(4, rsAdd.getDate("dateroj"));
                stMainDB.setObject(5, rsAdd.getString("IDPERSONA"));
                stMainDB.executeUpdate();
                stMainDB.close();
                System.out.println("{ComparePers} Cand FIO updated");
                // Commits DBmain at once. This name update and every earlier DBmain change of this
                // run therefore stay, even if the merge later ends in a rollback.
                DBmain.commit();

              }
              catch (SQLException eee)
              {
                Service.WriteLog("KDL_Copy_Compare002", "clMergeDataToMainDB ComparePers ", eee.getMessage());
                eee.printStackTrace();
              }
            }

            // Repeated lookup: after a name update it returns the main ID. If no row had the
            // file's ID, the result is still empty and the person is inserted below.
            sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
          }
          if (!"".equals(sIdPers) && (sIdPers != null))
          {
            // обновить ИНН
            if (rsAdd.getString("INN") != null && rsAdd.getString("INN").length() > 0)
            {
              // Only a non-empty INN from the file overwrites the main value; an empty or null INN
              // leaves it unchanged. No other PERSONA fields of a matched person are changed here.
              System.out.println("Обновлен ИНН кандидата " + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + formatDate.format(rsAdd.getDate("DATEROJ")));
              stMainDB = DBmain.prepareStatement("Update PERSONA Set INN=? Where IDPERSONA = ?");

              int ParamIndex = 1;

              stMainDB.setString(ParamIndex, rsAdd.getString("INN"));
              ParamIndex++;
              stMainDB.setObject(ParamIndex, sIdPers);
              stMainDB.executeUpdate();
            }
          }
          else
          {
            System.out.println("Добавлена запись в PERSONA=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + formatDate.format(rsAdd.getDate("DATEROJ")));

            // Добавить нового кандидата
            String sIDadd = UUID.randomUUID().toString();
            // Если IDPERSONA из файла в основной БД свободен, использовать его
            PreparedStatement stMainDBtmp = DBmain.prepareStatement("Select Count(*) From PERSONA Where IDPERSONA = ?");
            stMainDBtmp.setObject(1, rsAdd.getObject("IDPERSONA"));
            ResultSet rss = stMainDBtmp.executeQuery();
            rss.next();
            if (rss.getInt(1) == 0)
            {
              sIDadd = rsAdd.getString("IDPERSONA");
            }

            rss.close();
            stMainDBtmp.close();

            // Fifteen placeholders in column order. POL is read with getInt, so a null POL in the
            // file is stored as 0.
            stMainDB = DBmain.prepareStatement("Insert Into PERSONA (IDPERSONA,FAM, IMIA, OTCH, DATEROJ,POL,INN, FAMRODPAD,IMIARODPAD,OTCHRODPAD,DATE_ADD,DATE_EDIT,USER_ADD,USER_EDIT,PRIM ) values (?,?,?,?,?, ?,?,?,?,?,?,?,?,?,? )");

            int ParamIndex = 1;

            stMainDB.setObject(ParamIndex, sIDadd);
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("FAM"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("IMIA"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("OTCH"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEROJ"));
            ParamIndex++;
            stMainDB.setInt(ParamIndex, rsAdd.getInt("POL"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("INN"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("FAMRODPAD"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("IMIARODPAD"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("OTCHRODPAD"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));

            stMainDB.executeUpdate();

            // In main mode "2" or for a VIDVIBREF "1" campaign, the union is pointed at the newly
            // added person. If one file adds several new persons, the union ends up linked to the
            // last one inserted.
            if ("2".equals(sModeMainDB) || "1".equals(sMainVidVibRef))
            {
              stMainDB = DBmain.prepareStatement("Update T_Union Set IDPERSONA=? Where IDUNION = ?");

              ParamIndex = 1;

              stMainDB.setObject(ParamIndex, sIDadd);
              ParamIndex++;
              stMainDB.setString(ParamIndex, sIdUnion);

              stMainDB.executeUpdate();
            }
          }
        }
        rsAdd.close();
        stAddDB.close();
      }

      if (bContinue)
      {
        // PERSONA_RO step. Relatives are matched by their own name and birth date through
        // GetIdPersonaRO. A matched relative is updated in place; otherwise it is inserted under
        // the main ID of the person it belongs to.
        System.out.println("merge PERSONA_RO");
        String sAddLastFields1 = "";
        String sAddLastFieldsCompare1 = "";
        String sAddLastFieldsValues1 = "";
        String sAddLastFieldsValuesAdd = "";
        // PRNOSUBJRF is detected on the import database only. The four fragments go into the
        // SELECT, UPDATE and INSERT together, and the binding code repeats the same check so the
        // placeholder counts stay equal.
        if (Service.IsExistColumn(DBadd, "PERSONA_RO", "PRNOSUBJRF"))
        {
          sAddLastFields1 = "RO.PRNOSUBJRF, ";
          sAddLastFieldsCompare1 = "PRNOSUBJRF, ";
          sAddLastFieldsValues1 = "PRNOSUBJRF = ?, ";
          sAddLastFieldsValuesAdd = "?, ";
        }

        // The P_ columns carry the owning person's name and birth date. They are used to find that
        // person's main ID when a new relative is inserted.
        stAddDB = DBadd.prepareStatement("Select P.FAM P_FAM, P.IMIA P_IMIA, NVL(P.OTCH, '') P_OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') P_DR, RO.IDPERSONARO,RO.IDPERSONA,RO.VIDRO,RO.FAM,RO.IMIA,RO.OTCH,FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') DR, RO.DATEROJ, RO.INN, RO.MESTOROJ,RO.IDSTATE, RO.SUBJCODE, "
          + sAddLastFields1
          + "RO.NEKONFADR,"
          + "RO.KONFADR,"
          + "RO.VIDDOC,"
          + "RO.SERDOC,"
          + "RO.NUMDOC,"
          + "RO.DATEDOC,"
          + "RO.ORGDOC,"
          + "RO.CODEORGDOC,"
          + "RO.DATE_ADD,"
          + "RO.DATE_EDIT, "
          + "RO.USER_ADD,"
          + "RO.USER_EDIT,"
          + "RO.PRIM "
          + "From PERSONA P, "
          + "Persona_RO RO "
          + "Where P.IDPERSONA = RO.IDPERSONA");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          String sIdRO = "";

          System.out.println("Проверяется запись в PERSONA_RO=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

          sIdRO = DBfunc.GetIdPersonaRO(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));

          // Если ID не определен, проверить на дубль с изменённым ФИО
          if ((("".equals(sIdRO) || (sIdRO == null))))
          {
            // An unmatched relative whose IDPERSONARO exists in the main database under a
            // different name or birth date is treated as the same relative with edited personal
            // data.
            if(f_IsDoublePers(DBmain, DBadd,rsAdd.getString("IDPERSONARO"),"RO"))
            {
              if (ComparePers(DBmain, DBadd,rsAdd.getString("IDPERSONARO"),"RO"))
              {
                try
                {
                  stMainDB = DBmain.prepareStatement("Update PERSONA_RO Set FAM = ?,IMIA = ?, OTCH = ?,dateroj = ? Where IDPERSONARO = ?");
                  stMainDB.setString(1, rsAdd.getString("FAM"));
                  stMainDB.setString(2, rsAdd.getString("IMIA"));
                  stMainDB.setString(3, rsAdd.getString("OTCH"));
                  stMainDB.setDate(4, rsAdd.getDate("dateroj"));
                  stMainDB.setObject(5, rsAdd.getString("IDPERSONARO"));
                  stMainDB.executeUpdate();
                  stMainDB.close();
                  System.out.println("{ComparePers} RO updated");
                  // The main row takes the file's name and birth date, and DBmain is committed at
                  // once, which also makes all earlier DBmain work of this run permanent.
                  DBmain.commit();

                }
                catch (SQLException eee)
                {
                  Service.WriteLog("KDL_Copy_Compare002", "clMergeDataToMainDB ComparePers ", eee.getMessage());
                  eee.printStackTrace();
                }
              }
              // An ID listed in arrIdROmainChange is used directly. Otherwise the name lookup is
              // repeated, and it now finds the updated row.
              if(f_findROMainChange(rsAdd.getString("IDPERSONARO")))
              {
                sIdRO = rsAdd.getString("IDPERSONARO");
              }
              else
              {
                sIdRO = DBfunc.GetIdPersonaRO(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
              }
            }
          }

          // if sIdRO != null update текущей записи
          if (!"".equals(sIdRO) && sIdRO != null)
          {
            // FAM, IMIA, OTCH, DATEROJ, IDPERSONA, DATE_ADD and USER_ADD are left unchanged. The
            // other listed fields are overwritten with the file's values, nulls included.
            stMainDB = DBmain.prepareStatement("Update PERSONA_RO Set VIDRO = ?,INN = ?, MESTOROJ = ?,IDSTATE = ?, SUBJCODE = ?, "
              + sAddLastFieldsValues1
              + "NEKONFADR = ?,"
              + "KONFADR = ?,"
              + "VIDDOC = ?,"
              + "SERDOC = ?,"
              + "NUMDOC = ?,"
              + "DATEDOC = ?,"
              + "ORGDOC = ?,"
              + "CODEORGDOC = ?,"
              + "DATE_EDIT = ?, "
              + "USER_EDIT = ?, "
              + "PRIM = ? "
              + "Where IDPERSONARO = ?");

            int ParamIndex = 1;
            stMainDB.setString(ParamIndex, rsAdd.getString("VIDRO"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("INN"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJ"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE"));
            ParamIndex++;
            // Same IsExistColumn test as when the SQL was built, so the PRNOSUBJRF value is bound
            // only when its placeholder exists.
            if (Service.IsExistColumn(DBadd, "PERSONA_RO", "PRNOSUBJRF"))
            {
              stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF"));
              ParamIndex++;
            }

            stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));
            ParamIndex++;
            stMainDB.setObject(ParamIndex, sIdRO);

            stMainDB.executeUpdate();
          }
          else // add new RO
          {
            System.out.println("Добавляется запись в PERSONA_RO=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
            // A new relative is attached to the main ID of its owner, found through the owner's P_
            // name and birth date. If the owner cannot be found, nothing is inserted and the run
            // ends in a rollback.
            String sIdPersNew = DBfunc.GetIdPersona(DBmain, rsAdd.getString("P_FAM"), rsAdd.getString("P_IMIA"), rsAdd.getString("P_OTCH"), rsAdd.getString("P_DR"));
            if (!"".equals(sIdPersNew) && (sIdPersNew != null))
            {
              // Проверить может ли такой UUID уже присутствовать для RO
              boolean bNewId;
              // bNewId is true when the file's IDPERSONARO is already used in the main database;
              // then a random UUID replaces it. Otherwise the file's ID is kept.
              PreparedStatement stMainDBtmp = DBmain.prepareStatement("Select Count(*) From PERSONA_RO Where IDPERSONARO = ?");
              stMainDBtmp.setObject(1, rsAdd.getObject("IDPERSONARO"));
              ResultSet rss = stMainDBtmp.executeQuery();
              rss.next();
              if (rss.getInt(1) > 0)
              {
                bNewId = true;
              }
              else
              {
                bNewId = false;
              }
              rss.close();
              stMainDBtmp.close();

              // 24 placeholders, or 25 with PRNOSUBJRF, in the same order as the bindings below.
              stMainDB = DBmain.prepareStatement("Insert Into PERSONA_RO (IDPERSONARO,IDPERSONA,VIDRO,FAM,IMIA,OTCH,DATEROJ, INN, MESTOROJ,IDSTATE, SUBJCODE, "
                + sAddLastFieldsCompare1
                + "NEKONFADR,"
                + "KONFADR,"
                + "VIDDOC,"
                + "SERDOC,"
                + "NUMDOC,"
                + "DATEDOC,"
                + "ORGDOC,"
                + "CODEORGDOC,"
                + "DATE_ADD,"
                + "DATE_EDIT, "
                + "USER_ADD,"
                + "USER_EDIT,"
                + "PRIM "
                + ") "
                + "values ("
                + "?,?,?,?,?,?,?,?,?,?,?, "
                + sAddLastFieldsValuesAdd
                + "?,?,?,?,?,?,?,?,?, "
                + "?,?,?,? "
                + ")");
              int ParamIndex = 1;

              if (bNewId)
              {
                // A UUID object is passed through setObject, while the other branch passes the
                // file's value. Both go into IDPERSONARO.
                stMainDB.setObject(ParamIndex, UUID.randomUUID()); // IDPERSONARO
              }
              else
              {
                stMainDB.setObject(ParamIndex, rsAdd.getObject("IDPERSONARO"));
              }
              ParamIndex++;
              stMainDB.setObject(ParamIndex, sIdPersNew); // IDPERSONA
              ParamIndex++;

              stMainDB.setString(ParamIndex, rsAdd.getString("VIDRO")); // VIDRO
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("FAM")); // FAM
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("IMIA")); // IMIA
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("OTCH")); // OTCH
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEROJ")); // DATEROJ
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("INN")); // INN
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJ")); // MESTOROJ
              ParamIndex++;

              stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE")); // IDSTATE
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE")); // SUBJCODE
              ParamIndex++;
              if (Service.IsExistColumn(DBadd, "PERSONA_RO", "PRNOSUBJRF"))
              {
                stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF"));
                ParamIndex++;
              }
              stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR")); // NEKONFADR
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR")); // KONFADR
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC")); // VIDDOC
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC")); // SERDOC
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC")); // NUMDOC
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC")); // DATEDOC
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC")); // ORGDOC
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC")); // CODEORGDOC
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD")); // DATE_ADD
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT")); // DATE_EDIT
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD")); // USER_ADD
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT")); // USER_EDIT
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRIM")); // PRIM

              stMainDB.executeUpdate();
            }
            else
            {
              Service.WriteLog("KDL_Copy_003", "clMergeDataToMainDB", "can't detect new idPersona to RO=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
              // A missing owner clears bContinue, which skips the later steps and leads to a
              // rollback; the loop still finishes the remaining relatives.
              bContinue = false;
            }
          }
        }

        rsAdd.close();
        stAddDB.close();
      }

      // таблица для лога сообщений
      PreparedStatement stLogTable = DBmain.prepareStatement("DROP TABLE IF EXISTS LogIsUpdateCand");
      stLogTable.executeUpdate();
      stLogTable = DBmain.prepareStatement("CREATE LOCAL TEMPORARY TABLE LogIsUpdateCand (ID INT PRIMARY KEY AUTO_INCREMENT NOT NULL," + "ValueText VARCHAR NULL," + "ChangeType VARCHAR NULL" + ")");
      stLogTable.executeUpdate();

      if (bContinue)
      {
        // T_UNION step, code "137". It runs only for main mode "0" with VIDVIBREF "1" and reads
        // the candidate row of the file's T_UNION.
        if ("0".equals(sModeMainDB) && "1".equals(sMainVidVibRef))
        {
          // merge T_137
          System.out.println("merge T_137");
          String sAddLastFields1 = "";
          String sAddLastFieldsCompare1 = "";
          String sAddLastFieldsValues1 = "";

          // The optional column groups are detected on the import database. The SELECT list, the
          // compared text and the SET list grow together, and the bindings below repeat both
          // checks in the same order.
          if (Service.IsExistColumn(DBadd, "T_UNION", "CODEINICIATIVEGROUP"))
          {
            sAddLastFields1 = "T.CODEINICIATIVEGROUP, T.SROKCANDYEAR, T.FAMILROD,T.IMIAROD,T.OTCHROD, ";
            sAddLastFieldsCompare1 = "NVL(T.CODEINICIATIVEGROUP, ''), T.SROKCANDYEAR, T.FAMILROD,T.IMIAROD,T.OTCHROD, ";
            sAddLastFieldsValues1 = "CODEINICIATIVEGROUP = ?, SROKCANDYEAR = ?, FAMILROD = ?, IMIAROD = ?, OTCHROD = ?, ";
          }

          if (Service.IsExistColumn(DBadd, "T_UNION", "PRPHISISAGENT"))
          {
            sAddLastFields1 = new StringBuilder().append(sAddLastFields1).append("T.PRPHISISAGENT, ").append("T.PRAFFILIATEDWITHAGENT,").toString();
            sAddLastFieldsCompare1 = new StringBuilder().append(sAddLastFieldsCompare1).append("NVL(T.PRPHISISAGENT, ''), ").append("NVL(T.PRAFFILIATEDWITHAGENT, ''), ").toString();
            sAddLastFieldsValues1 = new StringBuilder().append(sAddLastFieldsValues1).append("PRPHISISAGENT = ?, ").append("PRAFFILIATEDWITHAGENT = ?,").toString();
          }

          // T_TEXT is the upper-cased joined text of the compared columns plus any optional
          // groups. MESTOROJDL is copied but is not part of it, so a change in that column alone
          // is not seen as a difference.
          stAddDB = DBadd.prepareStatement("Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, P.INN, T.IDUNION,T.IDVBR, T.IDPERSONA, T.NAMEIZBIROBJ, T.NAMEORG, T.CODESUBJVIDV, T.DATERESHPR, T.COUNTCANDPR, T.DOLJPR, T.FIOPR, T.DATERESHMJ, T.COUNTCANDMJ, T.DOLJMJ, T.FIOMJ, T.DOLJDL, T.FIODL, T.FIOSEKRDL, T.FIOPREDSDL, T.DATESOBRDL, T.MESTOROJDL,T.VIDDOC,T.SERDOC,T.NUMDOC,T.DATEDOC,T.ORGDOC,T.CODEORGDOC,T.VIDOBR,T.IDSTATE, T.SUBJCODE, T.PRNOSUBJRF, T.NEKONFADR,T.KONFADR,T.DOLJCAND,T.DOLRAB2,T.MESTORABCAND,T.PRNATIONRF,T.NATIONALITY,T.PRPP, T.PARTY, "
            + sAddLastFields1
            + "UPPER(TRIM(CONCAT( T.VIDDOC,T.SERDOC,T.NUMDOC,T.DATEDOC,T.ORGDOC,T.CODEORGDOC,"
            + "T.VIDOBR,T.IDSTATE, T.SUBJCODE, T.PRNOSUBJRF, T.NEKONFADR,T.KONFADR,"
            + "T.DOLJCAND,T.DOLRAB2,T.MESTORABCAND,T.PRNATIONRF,T.NATIONALITY,"
            + sAddLastFieldsCompare1
            + "T.PRPP, T.PARTY"
            + "))) T_TEXT "
            + "From T_UNION T, "
            + "Persona P "
            + "Where P.idpersona = T.idpersona");
          rsAdd = stAddDB.executeQuery();
          // Only the first T_UNION row of the file is processed.
          if (rsAdd.next())
          {
            System.out.println("Проверяется запись в T_UNION=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

            String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
            if (!"".equals(sIdPers) && (sIdPers != null))
            {
              System.out.println("T_UNION sIdUnion=" + sIdUnion);
              // определить, есть ли уже такой документ
              stTmp = DBmain.prepareStatement("Select count(1) From T_UNION Where IDUNION = ? and IDPERSONA = ?");
              // The count tells whether the main union already has this person as its candidate.
              // If it does not, the file's data is copied without asking.
              stTmp.setString(1, sIdUnion);
              stTmp.setObject(2, sIdPers);
              rsTmp = stTmp.executeQuery();
              rsTmp.next();
              int nCount = rsTmp.getInt(1);
              rsTmp.close();
              stTmp.close();

              String sIdUpdate = "";
              if (nCount > 0)
              {
                // проверка на изменение
                stTmp = DBmain.prepareStatement("Select UPPER(TRIM(CONCAT( T.VIDDOC,T.SERDOC,T.NUMDOC,T.DATEDOC,T.ORGDOC,T.CODEORGDOC,T.VIDOBR,T.IDSTATE, T.SUBJCODE, T.PRNOSUBJRF, T.NEKONFADR,T.KONFADR,T.DOLJCAND,T.DOLRAB2,T.MESTORABCAND,T.PRNATIONRF,T.NATIONALITY,"
                  + sAddLastFieldsCompare1
                  + "T.PRPP, T.PARTY"
                  + "))) T_TEXT "
                  + "From T_UNION T "
                  + "Where T.IDUNION = ? "
                  + "and T.IDPERSONA = ? ");
                // The main text uses the same expression as the file text, so equal data give
                // equal strings after normalising.
                int ParamIndex = 1;
                stTmp.setString(ParamIndex, sIdUnion);
                ParamIndex++;
                stTmp.setObject(ParamIndex, sIdPers);

                rsTmp = stTmp.executeQuery();
                String sTextCandMain = "";
                if (rsTmp.next() && !"".equals(rsTmp.getString("T_TEXT")) && (rsTmp.getString("T_TEXT") != null))
                {
                  sTextCandMain = rsTmp.getString("T_TEXT"); // текст с основной БД
                }
                String sTextCandAdd = "";
                if (!"".equals(rsAdd.getString("T_TEXT")) && (rsAdd.getString("T_TEXT") != null))
                {
                  sTextCandAdd = rsAdd.getString("T_TEXT"); // текст из добавляемой БД
                }
                // Both texts are lower-cased, stripped of every "null" and trimmed. Then the "137"
                // education and conviction strings are appended, so a change in any of the three
                // parts shows up as a difference.
                if (sTextCandMain.length() > 0)
                {
                  sTextCandMain = sTextCandMain.toLowerCase().replaceAll("null", "").trim();
                }
                if (sTextCandAdd.length() > 0)
                {
                  sTextCandAdd = sTextCandAdd.toLowerCase().replaceAll("null", "").trim();
                }
                System.out.println("137 T_TEXT_ADD=" + sTextCandAdd);


                // объединение с сведениями об образовании, судимости
                String sObrCandMain = GetAllObrCandToStr(DBmain, sIdUnion, sIdPers, "137");
                // Main rows are read with the main union and person IDs, import rows with the
                // file's own IDUNION and IDPERSONA, since the IDs differ between the databases.
                String sObrCandAdd = GetAllObrCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "137");
                if (sObrCandMain.length() > 0)
                {
                  sTextCandMain = sTextCandMain + sObrCandMain;
                }
                if (sObrCandAdd.length() > 0)
                {
                  sTextCandAdd = sTextCandAdd + sObrCandAdd;
                }
                String sSudimCandMain = GetAllSdmCandToStr(DBmain, sIdUnion, sIdPers, "137");
                String sSudimCandAdd = GetAllSdmCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "137");
                if (sSudimCandMain.length() > 0)
                {
                  sTextCandMain = sTextCandMain + sSudimCandMain;
                }
                if (sSudimCandAdd.length() > 0)
                {
                  sTextCandAdd = sTextCandAdd + sSudimCandAdd;
                }
                System.out.println("137 compare SDM main=" + sSudimCandMain + "; ~~~~add= " + sSudimCandAdd);


                // An empty file text never triggers an update. Identical texts leave sIdUpdate
                // empty, and the row is then recorded as unchanged.
                if (sTextCandAdd.length() > 0)
                {
                  if (!sTextCandMain.equals(sTextCandAdd))
                  {
                    // Unless bCandDL is set, the user is asked. "Да" returns 0, which equals
                    // OK_OPTION; then sIdUpdate gets the union ID and "COPY" is logged, so the
                    // person's education and conviction rows are copied later. With bCandDL set,
                    // the update happens without asking or logging.
                    if (!bCandDL)
                    {
                      if (JOptionPane.showOptionDialog(null, "В базе данных уже присутствует запись для " + rsAdd.getString("FAM") + " " + rsAdd.getString("IMIA") + " " + rsAdd.getString("OTCH") + ", " + rsAdd.getString("DR") + ".\n" + "Заменить анкетные данные кандидата?", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == JOptionPane.OK_OPTION)
                      {
                        // загружать данные из файла
                        sIdUpdate = sIdUnion;
                        String sTmpCompare = "COPY";
                        InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), sTmpCompare);
                      }
                      else
                      {
                        // Declining writes no log entry. The person's PERSONA_OBR and
                        // PERSONA_SUDIM rows are then not copied, unless another step logs "COPY"
                        // for the same key.
                        sIdUpdate = "";
                      }
                    }
                    else
                    {
                      sIdUpdate = sIdUnion;
                    }
                  }
                }

                rsTmp.close();
                stTmp.close();
              }
              else
              {
                // загружать данные из файла
                sIdUpdate = sIdUnion;
                // No candidate row for this person yet: the file's data is used, and "COPY" is
                // logged for the education and conviction steps.
                String sTmpCompare = "COPY";
                InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), sTmpCompare);
              }

              boolean bExecute = false;
              if (!("".equals(sIdUpdate)) && (sIdUpdate != null))
              {
                bExecute = true;

                System.out.println("Обновляется запись в T_137=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
                // The update is keyed by IDUNION only and sets IDPERSONA to the main person's ID,
                // so the union is linked to this candidate.
                stMainDB = DBmain.prepareStatement("Update T_UNION Set IDPERSONA=?, MESTOROJDL=?,VIDDOC=?,SERDOC=?,NUMDOC=?,DATEDOC=?,ORGDOC=?,CODEORGDOC=?,VIDOBR=?,IDSTATE=?, SUBJCODE=?, PRNOSUBJRF=?, NEKONFADR=?,KONFADR=?,DOLJCAND=?,DOLRAB2=?,MESTORABCAND=?,PRNATIONRF=?,NATIONALITY=?,"
                  + sAddLastFieldsValues1
                  + "PRPP=?, "
                  + "PARTY=? "
                  + "Where IDUNION = ?");
                // delete old sdm и obr
                f_DeleteObrByShifrCand(DBmain, sIdUnion, sIdPers, "137");
                // The person's old "137" education and conviction rows are deleted before the form
                // is rewritten. The new ones come from the file in the PERSONA_OBR and
                // PERSONA_SUDIM steps, provided the key is logged as "COPY".
                f_DeleteSdmByShifrCand(DBmain, sIdUnion, sIdPers, "137");
              }
              // The key "FIODR|137" tells the education and conviction steps to leave this
              // person's 137 rows as they are.
              if (!bExecute && nCount > 0) arrUnchangedObj.add(rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + "|137");

              if (bExecute)
              {
                // Binding follows the SET list: the fixed columns, then the CODEINICIATIVEGROUP
                // group (5 values) and the agent group (2 values) when present, then PRPP, PARTY
                // and the union ID for WHERE.
                int ParamIndex = 1;

                stMainDB.setObject(ParamIndex, sIdPers);
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJDL"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC"));
                ParamIndex++;
                stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("VIDOBR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("DOLJCAND"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB2"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("MESTORABCAND"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRNATIONRF"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NATIONALITY"));
                ParamIndex++;
                if (Service.IsExistColumn(DBadd, "T_UNION", "CODEINICIATIVEGROUP"))
                {
                  stMainDB.setString(ParamIndex, rsAdd.getString("CODEINICIATIVEGROUP"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("SROKCANDYEAR"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("FAMILROD"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("IMIAROD"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("OTCHROD"));
                  ParamIndex++;
                }
                if (Service.IsExistColumn(DBadd, "T_UNION", "PRPHISISAGENT"))
                {
                  stMainDB.setString(ParamIndex, rsAdd.getString("PRPHISISAGENT"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("PRAFFILIATEDWITHAGENT"));
                  ParamIndex++;
                }
                stMainDB.setString(ParamIndex, rsAdd.getString("PRPP"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PARTY"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, sIdUpdate);
                System.out.println("Execute DML 137");
                stMainDB.executeUpdate();
                System.out.println("Execute DML 137 ok");

                // Code 137 attachments are copied using the main person ID for the target and the
                // file's IDPERSONA for the source. The power-of-attorney IDs are null on both
                // sides, so those filters use "is null".
                MergeAttaches(DBmain, DBmainAttach, DBadd, "137", sIdUnion, sIdPers, null, rsAdd.getString("IDPERSONA"), null);
              }
            }
            else
            {
              Service.WriteLog("KDL_Copy_004_137", "clMergeDataToMainDB", "can't detect idPersona T_137=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
              // An unresolved candidate clears bContinue, so the later steps are skipped and
              // DBmain is rolled back at the end.
              bContinue = false;
              System.out.println("ЖНе определен id кандидата на добавление!!!!!!");
            }
          }
          rsAdd.close();
          stAddDB.close();
        }
      }

      // T_189 step, run when b189 is set. Existing rows are compared on the joined text plus the
      // education and conviction strings. A difference asks IsCompareFIO, an insert logs "COPY",
      // and a logged "SKIP" for the person blocks both insert and update.
      if (bContinue && b189)
      {
        System.out.println("merge T_189");
        String sAddLastFields1 = "";
        String sAddLastFieldsCompare1 = "";
        String sAddLastFieldsValuesUpdate = "";
        String sAddLastFieldsValuesAdd = "";

        // The agent columns are optional in the file. The four fragments for SELECT, compared
        // text, SET list and VALUES are filled together, and the binding below repeats the check.
        if (Service.IsExistColumn(DBadd, "T_189", "PRPHISISAGENT"))
        {
          sAddLastFields1 = "PRPHISISAGENT, PRAFFILIATEDWITHAGENT,";
          sAddLastFieldsCompare1 = "NVL(T.PRPHISISAGENT, ''), NVL(T.PRAFFILIATEDWITHAGENT, ''), ";
          sAddLastFieldsValuesUpdate = "PRPHISISAGENT = ?, PRAFFILIATEDWITHAGENT = ?,";
          sAddLastFieldsValuesAdd = "?, ?, ";
        }
        // The Persona join here is an outer join, unlike in T_316 and T_148. DT_COMPARE_STR is the
        // edit date, or the add date if the row was never edited, and is shown to the user in the
        // dialog.
        stAddDB = DBadd.prepareStatement("Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, P.INN, T.ID,T.IDPERSONA,T.IDUNION,T.NUMOKR,T.NAMEOKR,T.MESTORAB,T.DOLRAB,T.DOLRAB2,T.MESTOROJ,T.IDSTATE, T.SUBJCODE, T.NEKONFADR,T.KONFADR,T.VIDOBR,T.VIDDOC,T.SERDOC,T.NUMDOC,FORMATDATETIME(DATEDOC, 'dd.MM.yyyy') DT_DOC, T.DATEDOC, T.ORGDOC,T.CODEORGDOC,T.PRPP, T.PARTY,T.PRNOSUBJRF, T.PRNATIONRF,T.NATIONALITY,"
          + sAddLastFields1
          + "T.DATE_ADD,"
          + "T.DATE_EDIT, "
          + "NVL(T.DATE_EDIT, T.DATE_ADD) DT_COMPARE, "
          + "FORMATDATETIME(NVL(T.DATE_EDIT, T.DATE_ADD), 'dd.MM.yyyy HH:mm:ss z') DT_COMPARE_STR, "
          + "T.USER_ADD,"
          + "T.USER_EDIT,"
          + "T.PRIM, "
          + "UPPER(TRIM(CONCAT( T.NUMOKR, T.NAMEOKR, "
          + "T.MESTOROJ, T.IDSTATE, T.SUBJCODE, T.NEKONFADR, T.KONFADR,"
          + "T.VIDOBR, T.MESTORAB, T.DOLRAB,"
          + "T.VIDDOC, T.SERDOC, T.NUMDOC, NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''),"
          + "T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, "
          + "T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, "
          + sAddLastFieldsCompare1
          + "T.PRIM"
          + "))) T_TEXT "
          + "From T_189 T, "
          + "Persona P "
          + "Where T.idpersona=P.idpersona(+)");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("Проверяется запись в T_189=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

          String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
          if (!"".equals(sIdPers) && (sIdPers != null))
          {
            System.out.println("189 sIdUnion=" + sIdUnion);
            // определить, есть ли уже такой документ
            stTmp = DBmain.prepareStatement("Select count(1) From T_189 Where IDUNION = ? and IDPERSONA = ?");
            // Counts this person's rows in the main union. Zero leads to an insert; otherwise the
            // texts are compared.
            stTmp.setString(1, sIdUnion);
            stTmp.setObject(2, sIdPers);
            rsTmp = stTmp.executeQuery();
            rsTmp.next();
            int nCount = rsTmp.getInt(1);
            rsTmp.close();
            stTmp.close();

            String sIdUpdate = "";
            if (nCount > 0)
            {
              // проверка на изменение
              stTmp = DBmain.prepareStatement("Select T.ID, NVL(T.DATE_EDIT, T.DATE_ADD) DT_COMPARE, FORMATDATETIME(NVL(T.DATE_EDIT, T.DATE_ADD), 'dd.MM.yyyy HH:mm:ss z') DT_COMPARE_STR, UPPER(TRIM(CONCAT( T.NUMOKR, T.NAMEOKR, T.MESTOROJ, T.IDSTATE, T.SUBJCODE, T.NEKONFADR, T.KONFADR,T.VIDOBR, T.MESTORAB, T.DOLRAB, T.VIDDOC, T.SERDOC, T.NUMDOC, NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''),T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, "
                + sAddLastFieldsCompare1
                + "T.PRIM"
                + "))) T_TEXT "
                + "From T_189 T "
                + "Where T.IDUNION = ? "
                + "and T.IDPERSONA = ? ");
              // The main row's DT_COMPARE_STR is the second date shown in the dialog, so the user
              // can see which side was changed later.
              int ParamIndex = 1;
              stTmp.setString(ParamIndex, sIdUnion);
              ParamIndex++;
              stTmp.setObject(ParamIndex, sIdPers);

              rsTmp = stTmp.executeQuery();
              String sTextCandMain = "";
              if (rsTmp.next() && !"".equals(rsTmp.getString("T_TEXT")) && (rsTmp.getString("T_TEXT") != null))
              {
                sTextCandMain = rsTmp.getString("T_TEXT"); // текст с основной БД
              }
              String sTextCandAdd = "";
              if (!"".equals(rsAdd.getString("T_TEXT")) && (rsAdd.getString("T_TEXT") != null))
              {
                sTextCandAdd = rsAdd.getString("T_TEXT"); // текст из добавляемой БД
              }
              if (sTextCandMain.length() > 0)
              {
                sTextCandMain = sTextCandMain.toLowerCase().replaceAll("null", "").trim();
              }
              if (sTextCandAdd.length() > 0)
              {
                sTextCandAdd = sTextCandAdd.toLowerCase().replaceAll("null", "").trim();
              }
              System.out.println("189 T_TEXT_ADD=" + sTextCandAdd);


              // объединение с сведениями об образовании, судимости
              String sObrCandMain = GetAllObrCandToStr(DBmain, sIdUnion, sIdPers, "189");
              String sObrCandAdd = GetAllObrCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "189");
              if (sObrCandMain.length() > 0)
              {
                sTextCandMain = sTextCandMain + sObrCandMain;
              }
              if (sObrCandAdd.length() > 0)
              {
                sTextCandAdd = sTextCandAdd + sObrCandAdd;
              }
              System.out.println("189 compare OBR main=" + sObrCandMain + "; ~~~~add= " + sObrCandAdd);

              String sSudimCandMain = GetAllSdmCandToStr(DBmain, sIdUnion, sIdPers, "189");
              String sSudimCandAdd = GetAllSdmCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "189");
              if (sSudimCandMain.length() > 0)
              {
                sTextCandMain = sTextCandMain + sSudimCandMain;
              }
              if (sSudimCandAdd.length() > 0)
              {
                sTextCandAdd = sTextCandAdd + sSudimCandAdd;
              }
              System.out.println("189 compare SDM main=" + sSudimCandMain + "; ~~~~add= " + sSudimCandAdd);


              // Different texts make the first main row's ID the update target. IsCompareFIO
              // returns the cached, logged or newly chosen decision, which is logged under the
              // person's key, where the first logged value stays. A "SKIP" clears the target, so
              // nothing is updated.
              if (sTextCandAdd.length() > 0)
              {
                if (!sTextCandMain.equals(sTextCandAdd))
                {
                  // загружать данные из файла
                  sIdUpdate = rsTmp.getString("ID");

                  String sTmpCompare = IsCompareFIO(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"),
                      rsAdd.getString("FAM") + " " + rsAdd.getString("IMIA") + " " + rsAdd.getString("OTCH") + ", " + rsAdd.getString("DR"),
                      rsTmp.getString("DT_COMPARE_STR"), rsAdd.getString("DT_COMPARE_STR"));
                  InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), sTmpCompare);
                  if ("SKIP".equals(sTmpCompare))
                  {
                    sIdUpdate = "";
                  }
                }
              }

              rsTmp.close();
              stTmp.close();
            }

            boolean bExecute = false;
            // Checked for every row, new or existing. A "SKIP" logged for a person here therefore
            // also stops new rows for that person in the T_316 and T_148 steps that follow.
            if (!(IsSkipCompareFIO(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"))))
            {
              if (nCount == 0)
              {
                // загружать данные из файла
                System.out.println("Добавляется запись в T_189=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
                bExecute = true;
                // The insert logs "COPY", which later lets the person's education and conviction
                // rows be copied; if the key already holds a value, that value is kept.
                InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), "COPY");

                // 29 placeholders with NUMPP fixed at 0, or 31 with the agent group. IDUNION comes
                // first, on this path only.
                stMainDB = DBmain.prepareStatement("Insert Into T_189 (IDUNION,NUMPP,IDPERSONA,NUMOKR,NAMEOKR,MESTORAB,DOLRAB,DOLRAB2,MESTOROJ,IDSTATE, SUBJCODE, NEKONFADR,KONFADR,VIDOBR,VIDDOC,SERDOC,NUMDOC,DATEDOC,ORGDOC,CODEORGDOC,PRPP, PARTY,PRNOSUBJRF, PRNATIONRF,NATIONALITY,"
                  + sAddLastFields1
                  + "DATE_ADD,"
                  + "DATE_EDIT, "
                  + "USER_ADD,"
                  + "USER_EDIT,"
                  + "PRIM "
                  + ") "
                  + "values ("
                  + "?, 0, ?, "
                  + "?,?,?,?,?,?,?,?,?,?, "
                  + "?,?,?,?,?,?,?,?,?,?, "
                  + "?,?, "
                  + sAddLastFieldsValuesAdd
                  + "?,?,?,?,? "
                  + ")");
              }
              else
              {
                if (!("".equals(sIdUpdate)) && (sIdUpdate != null))
                {
                  bExecute = true;
                  System.out.println("Обновляется запись в T_189=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                  // The update by the main row ID overwrites every listed column with the file's
                  // values, including DATE_ADD and USER_ADD.
                  stMainDB = DBmain.prepareStatement("Update T_189 Set IDPERSONA = ?, NUMOKR = ?, NAMEOKR = ?,MESTORAB = ?,DOLRAB = ?,DOLRAB2 = ?,MESTOROJ = ?,IDSTATE = ?, SUBJCODE = ?, NEKONFADR = ?,KONFADR = ?,VIDOBR = ?,VIDDOC = ?,SERDOC = ?,NUMDOC = ?,DATEDOC = ?,ORGDOC = ?,CODEORGDOC = ?,PRPP = ?, PARTY = ?,PRNOSUBJRF = ?,PRNATIONRF = ?,NATIONALITY = ?,"
                    + sAddLastFieldsValuesUpdate
                    + "DATE_ADD = ?, "
                    + "DATE_EDIT = ?,"
                    + "USER_ADD = ?, "
                    + "USER_EDIT = ?,"
                    + "PRIM = ? "
                    + "Where ID = ?");

                  // delete old sdm и obr
                  f_DeleteObrByShifrCand(DBmain, sIdUnion, sIdPers, "189");
                  // The person's 189 education and conviction rows are removed, so the file's rows
                  // replace them in the later steps.
                  f_DeleteSdmByShifrCand(DBmain, sIdUnion, sIdPers, "189");
                }
              }
            }
            else
            {
              System.out.println("SKIP для записи в T_189=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
            }
            // A row that exists but is not written is recorded as "FIODR|189", so its education
            // and conviction rows are left untouched later.
            if (!bExecute && nCount > 0) arrUnchangedObj.add(rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + "|189");

            if (bExecute)
            {
              int ParamIndex = 1;

              // Shared binding for insert and update: IDUNION is bound only for the insert, and
              // the ID for WHERE only for the update.
              if (("".equals(sIdUpdate)) || (sIdUpdate == null))
              {
                stMainDB.setString(ParamIndex, sIdUnion);
                ParamIndex++;
              }
              stMainDB.setObject(ParamIndex, sIdPers);
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NUMOKR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NAMEOKR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("MESTORAB"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB2"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJ"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("VIDOBR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC"));
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRPP"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PARTY"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRNATIONRF"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NATIONALITY"));
              ParamIndex++;
              if (Service.IsExistColumn(DBadd, "T_189", "PRPHISISAGENT"))
              {
                stMainDB.setString(ParamIndex, rsAdd.getString("PRPHISISAGENT"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRAFFILIATEDWITHAGENT"));
                ParamIndex++;
              }
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD"));
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));
              ParamIndex++;
              if (!"".equals(sIdUpdate) && (sIdUpdate != null))
              {
                stMainDB.setString(ParamIndex, sIdUpdate);
              }
              stMainDB.executeUpdate();
              System.out.println("Execute update 189 ok");

              // Copies the code 189 attachments of the file's person to the main person after the
              // form row is written.
              MergeAttaches(DBmain, DBmainAttach, DBadd, "189", sIdUnion, sIdPers, null, rsAdd.getString("IDPERSONA"), null);
            }
          }
          else
          {
            Service.WriteLog("KDL_Copy_004_189", "clMergeDataToMainDB", "can't detect idPersona T_189=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
            // An unresolved person clears bContinue. The later steps are then skipped and DBmain
            // is rolled back at the end, though this loop goes on.
            bContinue = false;
            System.out.println("Не определен id кандидата на добавление!!!!!!");
          }
        }
        rsAdd.close();
        stAddDB.close();
      }

      // T_316 step, run when b316 is set. Main mode "0" uses the same compare-and-ask flow as
      // T_189, and mode "2" hands the table to MergeDataShifr. For any other main mode the query
      // is prepared but not run.
      if (bContinue && b316)
      {
        // merge T_316
        System.out.println("merge T_316");
        String sAddLastFields1 = "";
        String sAddLastFieldsCompare1 = "";
        String sAddLastFieldsValuesUpdate = "";
        String sAddLastFieldsValuesAdd = "";

        if (Service.IsExistColumn(DBadd, "T_316", "PRPHISISAGENT"))
        {
          sAddLastFields1 = "PRPHISISAGENT, PRAFFILIATEDWITHAGENT,";
          sAddLastFieldsCompare1 = "NVL(T.PRPHISISAGENT, ''), NVL(T.PRAFFILIATEDWITHAGENT, ''), ";
          sAddLastFieldsValuesUpdate = "PRPHISISAGENT = ?, PRAFFILIATEDWITHAGENT = ?,";
          sAddLastFieldsValuesAdd = "?, ?, ";
        }
        // Inner join with Persona, so rows whose person is missing in the file are not read.
        // SUBJRFNAME, CODESUBJVIDV, NAMESUBJVIDV and PRUCHPROP are added to the T_189 column set,
        // both in the output and in T_TEXT.
        stAddDB = DBadd.prepareStatement("Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, P.INN, T.ID,T.IDPERSONA,T.IDUNION,T.NUMOKR,T.NAMEOKR,T.MESTORAB,T.DOLRAB,T.DOLRAB2,T.MESTOROJ,T.IDSTATE, T.SUBJCODE, T.NEKONFADR,T.KONFADR,T.VIDOBR,T.VIDDOC,T.SERDOC,T.NUMDOC,FORMATDATETIME(DATEDOC, 'dd.MM.yyyy') DT_DOC, T.DATEDOC, T.ORGDOC,T.CODEORGDOC,T.PRPP, T.PARTY,T.PRNOSUBJRF, T.PRNATIONRF,T.NATIONALITY,T.SUBJRFNAME, T.CODESUBJVIDV, T.NAMESUBJVIDV,T.PRUCHPROP, "+ sAddLastFields1+ "T.DATE_ADD,"+ "T.DATE_EDIT, "+ "NVL(T.DATE_EDIT, T.DATE_ADD) DT_COMPARE, "+ "FORMATDATETIME(NVL(T.DATE_EDIT, T.DATE_ADD), 'dd.MM.yyyy HH:mm:ss z') DT_COMPARE_STR, "+ "T.USER_ADD,"+ "T.USER_EDIT,"+"T.PRIM, "+ "UPPER(TRIM(CONCAT( T.NUMOKR, T.NAMEOKR, "+ "T.MESTOROJ, T.IDSTATE, T.SUBJCODE, T.NEKONFADR, T.KONFADR,"+ "T.VIDOBR, T.MESTORAB, T.DOLRAB,"+ "T.VIDDOC, T.SERDOC, T.NUMDOC, NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''),"+ "T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, "+ "T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, "+ "T.SUBJRFNAME,T.CODESUBJVIDV, T.NAMESUBJVIDV,T.PRUCHPROP, "+ sAddLastFieldsCompare1+ "T.PRIM"+ "))) T_TEXT "+ "From T_316 T, "+ "Persona P "+ "Where P.idpersona = T.idpersona");

        if ("0".equals(sModeMainDB))
        {
          rsAdd = stAddDB.executeQuery();
          while (rsAdd.next())
          {
            System.out.println("Проверяется запись в T_316=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

            // The main person is found by name and birth date, as in every form step; IDs from the
            // file are used only to read the file's own child rows.
            String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
            if (!"".equals(sIdPers) && (sIdPers != null))
            {
              System.out.println("316_2 sIdUnion=" + sIdUnion);
              // определить, есть ли уже такой документ
              stTmp = DBmain.prepareStatement("Select count(1) From T_316 Where IDUNION = ? and IDPERSONA = ?");
              stTmp.setString(1, sIdUnion);
              stTmp.setObject(2, sIdPers);
              rsTmp = stTmp.executeQuery();
              rsTmp.next();
              int nCount = rsTmp.getInt(1);
              rsTmp.close();
              stTmp.close();

              String sIdUpdate = "";
              // For an existing row the texts are compared; a printed marker shows on the console
              // that this branch was taken.
              if (nCount > 0)
              {
                System.out.println("316 22_22");
                // проверка на изменение
                stTmp = DBmain.prepareStatement("Select T.ID, NVL(T.DATE_EDIT, T.DATE_ADD) DT_COMPARE, FORMATDATETIME(NVL(T.DATE_EDIT, T.DATE_ADD), 'dd.MM.yyyy HH:mm:ss z') DT_COMPARE_STR, UPPER(TRIM(CONCAT( T.NUMOKR, T.NAMEOKR, T.MESTOROJ, T.IDSTATE, T.SUBJCODE, T.NEKONFADR, T.KONFADR,T.VIDOBR, T.MESTORAB, T.DOLRAB, T.VIDDOC, T.SERDOC, T.NUMDOC, NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''),T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, T.SUBJRFNAME,T.CODESUBJVIDV, T.NAMESUBJVIDV,T.PRUCHPROP, "
                  + sAddLastFieldsCompare1
                  + "T.PRIM"
                  + "))) T_TEXT "
                  + "From T_316 T "
                  + "Where T.IDUNION = ? "
                  + "and T.IDPERSONA = ?");
                int ParamIndex = 1;
                stTmp.setString(ParamIndex, sIdUnion);
                ParamIndex++;
                stTmp.setObject(ParamIndex, sIdPers);

                rsTmp = stTmp.executeQuery();
                String sTextCandMain = "";
                if (rsTmp.next() && !"".equals(rsTmp.getString("T_TEXT")) && (rsTmp.getString("T_TEXT") != null))
                {
                  sTextCandMain = rsTmp.getString("T_TEXT"); // текст с основной БД
                }
                String sTextCandAdd = "";
                if (!"".equals(rsAdd.getString("T_TEXT")) && (rsAdd.getString("T_TEXT") != null))
                {
                  sTextCandAdd = rsAdd.getString("T_TEXT"); // текст из добавляемой БД
                }
                if (sTextCandMain.length() > 0)
                {
                  sTextCandMain = sTextCandMain.toLowerCase().replaceAll("null", "").trim();
                }
                if (sTextCandAdd.length() > 0)
                {
                  sTextCandAdd = sTextCandAdd.toLowerCase().replaceAll("null", "").trim();
                }
                System.out.println("316 T_TEXT_ADD=" + sTextCandAdd);


                // объединение с сведениями об образовании, судимости
                String sObrCandMain = GetAllObrCandToStr(DBmain, sIdUnion, sIdPers, "316");
                String sObrCandAdd = GetAllObrCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "316");
                if (sObrCandMain.length() > 0)
                {
                  sTextCandMain = sTextCandMain + sObrCandMain;
                }
                if (sObrCandAdd.length() > 0)
                {
                  sTextCandAdd = sTextCandAdd + sObrCandAdd;
                }
                System.out.println("316 compare OBR main=" + sObrCandMain + "; ~~~~add= " + sObrCandAdd);

                String sSudimCandMain = GetAllSdmCandToStr(DBmain, sIdUnion, sIdPers, "316");
                String sSudimCandAdd = GetAllSdmCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "316");
                if (sSudimCandMain.length() > 0)
                {
                  sTextCandMain = sTextCandMain + sSudimCandMain;
                }
                if (sSudimCandAdd.length() > 0)
                {
                  sTextCandAdd = sTextCandAdd + sSudimCandAdd;
                }
                System.out.println("316 compare SDM main=" + sSudimCandMain + "; ~~~~add= " + sSudimCandAdd);


                // An empty file text is never treated as a change. Otherwise a difference goes
                // through IsCompareFIO exactly as in T_189, and a decision already made for this
                // person is reused.
                if (sTextCandAdd.length() > 0)
                {
                  if (!sTextCandMain.equals(sTextCandAdd))
                  {
                    // загружать данные из файла
                    sIdUpdate = rsTmp.getString("ID");

                    String sTmpCompare = IsCompareFIO(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"),
                        rsAdd.getString("FAM") + " " + rsAdd.getString("IMIA") + " " + rsAdd.getString("OTCH") + ", " + rsAdd.getString("DR"),
                        rsTmp.getString("DT_COMPARE_STR"), rsAdd.getString("DT_COMPARE_STR"));
                    InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), sTmpCompare);
                    if ("SKIP".equals(sTmpCompare))
                    {
                      sIdUpdate = "";
                    }
                  }
                }

                rsTmp.close();
                stTmp.close();
              }

              boolean bExecute = false;
              // A person logged "SKIP" in T_189 or here gets neither a new T_316 row nor an
              // update.
              if (!(IsSkipCompareFIO(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"))))
              {
                if (nCount == 0)
                {
                  // загружать данные из файла
                  System.out.println("Добавляется запись в T_316=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
                  bExecute = true;
                  InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), "COPY");

                  // 33 placeholders, or 35 with the agent group, in the order of the bindings
                  // below.
                  stMainDB = DBmain.prepareStatement("Insert Into T_316 (IDUNION,NUMPP,IDPERSONA,NUMOKR,NAMEOKR,MESTORAB,DOLRAB,DOLRAB2,MESTOROJ,IDSTATE, SUBJCODE, NEKONFADR,KONFADR,VIDOBR,VIDDOC,SERDOC,NUMDOC,DATEDOC,ORGDOC,CODEORGDOC,PRPP, PARTY,PRNOSUBJRF, PRNATIONRF,NATIONALITY,SUBJRFNAME, CODESUBJVIDV, NAMESUBJVIDV,PRUCHPROP, "
                    + sAddLastFields1
                    + "DATE_ADD,"
                    + "DATE_EDIT, "
                    + "USER_ADD,"
                    + "USER_EDIT,"
                    + "PRIM "
                    + ") "
                    + "values ("
                    + "?, 0, ?, "
                    + "?,?,?,?,?,?,?,?,?,?, "
                    + "?,?,?,?,?,?,?,?,?,?, "
                    + "?,?,?, "
                    + "?,?,?,"
                    + sAddLastFieldsValuesAdd
                    + "?,?,?,?,? "
                    + ")");
                }
                else
                {
                  if (!("".equals(sIdUpdate)) && (sIdUpdate != null))
                  {
                    bExecute = true;
                    System.out.println("Обновляется запись в T_316=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                    // The update overwrites all listed columns, the four columns specific to 316
                    // included. The person's 316 education and conviction rows are removed just
                    // after it is prepared.
                    stMainDB = DBmain.prepareStatement("Update T_316 Set IDPERSONA = ?, NUMOKR = ?, NAMEOKR = ?,MESTORAB = ?,DOLRAB = ?,DOLRAB2 = ?,MESTOROJ = ?,IDSTATE = ?, SUBJCODE = ?, NEKONFADR = ?,KONFADR = ?,VIDOBR = ?,VIDDOC = ?,SERDOC = ?,NUMDOC = ?,DATEDOC = ?,ORGDOC = ?,CODEORGDOC = ?,PRPP = ?, PARTY = ?,PRNOSUBJRF = ?,PRNATIONRF = ?,NATIONALITY = ?,SUBJRFNAME = ?,CODESUBJVIDV = ?,NAMESUBJVIDV = ?,PRUCHPROP = ?,"
                      + sAddLastFieldsValuesUpdate
                      + "DATE_ADD = ?, "
                      + "DATE_EDIT = ?,"
                      + "USER_ADD = ?, "
                      + "USER_EDIT = ?,"
                      + "PRIM = ? "
                      + "Where ID = ?");

                    // delete old sdm и obr
                    f_DeleteObrByShifrCand(DBmain, sIdUnion, sIdPers, "316");
                    f_DeleteSdmByShifrCand(DBmain, sIdUnion, sIdPers, "316");
                  }
                }
              }
              else
              {
                System.out.println("SKIP для записи в T_316=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
              }
              // "FIODR|316" stops the later education and conviction steps from copying this
              // person's 316 rows.
              if (!bExecute && nCount > 0) arrUnchangedObj.add(rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + "|316");

              if (bExecute)
              {
                int ParamIndex = 1;

                // IDUNION takes index 1 only on the insert path; on the update path the bindings
                // start at IDPERSONA, and the ID goes last.
                if (("".equals(sIdUpdate)) || (sIdUpdate == null))
                {
                  stMainDB.setString(ParamIndex, sIdUnion);
                  ParamIndex++;
                }
                stMainDB.setObject(ParamIndex, sIdPers);
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NUMOKR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NAMEOKR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("MESTORAB"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB2"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJ"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("VIDOBR"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC"));
                ParamIndex++;
                stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRPP"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PARTY"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRNATIONRF"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NATIONALITY"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("SUBJRFNAME"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("CODESUBJVIDV"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NAMESUBJVIDV"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRUCHPROP"));
                ParamIndex++;
                if (Service.IsExistColumn(DBadd, "T_316", "PRPHISISAGENT"))
                {
                  stMainDB.setString(ParamIndex, rsAdd.getString("PRPHISISAGENT"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("PRAFFILIATEDWITHAGENT"));
                  ParamIndex++;
                }
                stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD"));
                ParamIndex++;
                stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));
                ParamIndex++;
                if (!"".equals(sIdUpdate) && (sIdUpdate != null))
                {
                  stMainDB.setString(ParamIndex, sIdUpdate);
                }
                System.out.println("Execute DML 316");
                stMainDB.executeUpdate();
                System.out.println("Execute DML 316 ok");

                // Attachments for code 316 follow the written row, from the file's person to the
                // main person.
                MergeAttaches(DBmain, DBmainAttach, DBadd, "316", sIdUnion, sIdPers, null, rsAdd.getString("IDPERSONA"), null);
              }
            }
            else
            {
              Service.WriteLog("KDL_Copy_004_316", "clMergeDataToMainDB", "can't detect idPersona T_316=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
              // An unresolved person clears bContinue; the run then ends in a rollback.
              bContinue = false;
              System.out.println(" Не определен id кандидата на добавление!!!!!!");
            }
          }
        }

        // Main mode "2": MergeDataShifr decides by text length instead of asking. Then the same
        // T_316 query runs again, and only its first row's attachments are copied.
        if ("2".equals(sModeMainDB))
        {
          bContinue = MergeDataShifr(DBmain, DBadd, "316", sIdUnion);

          rsAdd = stAddDB.executeQuery();
          if (rsAdd.next())
          {
            String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
            // The main person is looked up again for that first row, and its attachments are
            // copied.
            MergeAttaches(DBmain, DBmainAttach, DBadd, "316", sIdUnion, sIdPers, null, rsAdd.getString("IDPERSONA"), null);
          }
        }
        rsAdd.close();
        stAddDB.close();

      }

      // T_317 is merged only when both the file and the main database are in mode "2", and then
      // always through MergeDataShifr.
      if (bContinue && ("2".equals(sModeAddDB)))
      {
        if ("2".equals(sModeMainDB))
        {
          // merge T_317
          bContinue = MergeDataShifr(DBmain, DBadd, "317", sIdUnion);
        }
      }

      // T_148 step, run when b148 is set. It follows the same flow as T_189, with NUMRG and
      // NUMCANDRG instead of NUMOKR and NAMEOKR, and DOLRAB2 included in the compared text.
      if (bContinue && b148)
      {
        // merge T_148
        System.out.println("merge T_148");
        String sAddLastFields1 = "";
        String sAddLastFieldsCompare1 = "";
        String sAddLastFieldsValuesUpdate = "";
        String sAddLastFieldsValuesAdd = "";

        // The agent columns are optional in the file and are added to the SELECT, the compared
        // text, the SET list and the VALUES together.
        if (Service.IsExistColumn(DBadd, "T_148", "PRPHISISAGENT"))
        {
          sAddLastFields1 = "PRPHISISAGENT, PRAFFILIATEDWITHAGENT,";
          sAddLastFieldsCompare1 = "NVL(T.PRPHISISAGENT, ''), NVL(T.PRAFFILIATEDWITHAGENT, ''), ";
          sAddLastFieldsValuesUpdate = "PRPHISISAGENT = ?, PRAFFILIATEDWITHAGENT = ?,";
          sAddLastFieldsValuesAdd = "?, ?, ";
        }
        stAddDB = DBadd.prepareStatement("Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, P.INN, T.ID,T.IDPERSONA,T.IDUNION,T.NUMRG,T.NUMCANDRG,T.MESTORAB,T.DOLRAB,T.DOLRAB2,T.MESTOROJ,T.IDSTATE, T.SUBJCODE, T.NEKONFADR,T.KONFADR,T.VIDOBR,T.VIDDOC,T.SERDOC,T.NUMDOC,FORMATDATETIME(DATEDOC, 'dd.MM.yyyy') DT_DOC, T.DATEDOC, T.ORGDOC,T.CODEORGDOC,T.PRPP, T.PARTY,T.PRNOSUBJRF, T.PRNATIONRF,T.NATIONALITY,"
          + sAddLastFields1
          + "T.DATE_ADD,"
          + "T.DATE_EDIT, "
          + "NVL(T.DATE_EDIT, T.DATE_ADD) DT_COMPARE, "
          + "FORMATDATETIME(NVL(T.DATE_EDIT, T.DATE_ADD), 'dd.MM.yyyy HH:mm:ss z') DT_COMPARE_STR, "
          + "T.USER_ADD,"
          + "T.USER_EDIT,"
          + "T.PRIM, "
          + "UPPER(TRIM(CONCAT( T.NUMRG, T.NUMCANDRG, T.MESTORAB, T.DOLRAB, T.DOLRAB2, "
          + "T.MESTOROJ, T.IDSTATE, T.SUBJCODE, T.NEKONFADR, T.KONFADR,"
          + "T.VIDOBR, T.VIDDOC, T.SERDOC, T.NUMDOC, NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''),"
          + "T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, "
          + "T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, "
          + sAddLastFieldsCompare1
          + "T.PRIM"
          + "))) T_TEXT "
          + "From T_148 T, "
          + "Persona P "
          + "Where P.idpersona = T.idpersona");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("Проверяется запись в T_148=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

          String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
          if (!"".equals(sIdPers) && (sIdPers != null))
          {
            // определить, есть ли уже такой документ
            stTmp = DBmain.prepareStatement("Select count(1) From T_148 Where IDUNION = ? and IDPERSONA = ?");
            stTmp.setString(1, sIdUnion);
            stTmp.setObject(2, sIdPers);
            rsTmp = stTmp.executeQuery();
            rsTmp.next();
            int nCount = rsTmp.getInt(1);
            rsTmp.close();
            stTmp.close();

            String sIdUpdate = "";
            // For an existing row the main text is built with the same expression as the file's,
            // so the comparison is like for like.
            if (nCount > 0)
            {
              // проверка на изменение
              System.out.println("22");
              stTmp = DBmain.prepareStatement("Select T.ID, NVL(T.DATE_EDIT, T.DATE_ADD) DT_COMPARE, FORMATDATETIME(NVL(T.DATE_EDIT, T.DATE_ADD), 'dd.MM.yyyy HH:mm:ss z') DT_COMPARE_STR, UPPER(TRIM(CONCAT( T.NUMRG, T.NUMCANDRG, T.MESTORAB, T.DOLRAB, T.DOLRAB2, T.MESTOROJ, T.IDSTATE, T.SUBJCODE, T.NEKONFADR, T.KONFADR,T.VIDOBR, T.VIDDOC, T.SERDOC, T.NUMDOC, NVL2(T.DATEDOC,FORMATDATETIME(T.DATEDOC, 'dd.MM.yyyy'),''),T.ORGDOC, T.CODEORGDOC, T.PRPP, T.PARTY, T.PRNOSUBJRF, T.PRNATIONRF, T.NATIONALITY, "
                + sAddLastFieldsCompare1
                + "T.PRIM"
                + "))) T_TEXT "
                + "From T_148 T "
                + "Where T.IDUNION = ? "
                + "and T.IDPERSONA = ? ");
              int ParamIndex = 1;
              stTmp.setString(ParamIndex, sIdUnion);
              ParamIndex++;
              stTmp.setObject(ParamIndex, sIdPers);

              rsTmp = stTmp.executeQuery();
              String sTextCandMain = "";
              if (rsTmp.next() && !"".equals(rsTmp.getString("T_TEXT")) && (rsTmp.getString("T_TEXT") != null))
              {
                sTextCandMain = rsTmp.getString("T_TEXT"); // текст с основной БД
              }
              String sTextCandAdd = "";
              if (!"".equals(rsAdd.getString("T_TEXT")) && (rsAdd.getString("T_TEXT") != null))
              {
                sTextCandAdd = rsAdd.getString("T_TEXT"); // текст из добавляемой БД
              }
              if (sTextCandMain.length() > 0)
              {
                sTextCandMain = sTextCandMain.toLowerCase().replaceAll("null", "").trim();
              }
              if (sTextCandAdd.length() > 0)
              {
                sTextCandAdd = sTextCandAdd.toLowerCase().replaceAll("null", "").trim();
              }
              System.out.println("148 T_TEXT_ADD=" + sTextCandAdd);


              // объединение с сведениями об образовании, судимости
              String sObrCandMain = GetAllObrCandToStr(DBmain, sIdUnion, sIdPers, "148");
              String sObrCandAdd = GetAllObrCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "148");
              if (sObrCandMain.length() > 0)
              {
                sTextCandMain = sTextCandMain + sObrCandMain;
              }
              if (sObrCandAdd.length() > 0)
              {
                sTextCandAdd = sTextCandAdd + sObrCandAdd;
              }
              System.out.println("148 compare OBR main=" + sObrCandMain + "; ~~~~add= " + sObrCandAdd);

              String sSudimCandMain = GetAllSdmCandToStr(DBmain, sIdUnion, sIdPers, "148");
              String sSudimCandAdd = GetAllSdmCandToStr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), "148");
              if (sSudimCandMain.length() > 0)
              {
                sTextCandMain = sTextCandMain + sSudimCandMain;
              }
              if (sSudimCandAdd.length() > 0)
              {
                sTextCandAdd = sTextCandAdd + sSudimCandAdd;
              }
              System.out.println("148 compare SDM main=" + sSudimCandMain + "; ~~~~add= " + sSudimCandAdd);


              // A differing text makes the first main row's ID the target, and the decision comes
              // from IsCompareFIO. A "SKIP" clears the target.
              if (sTextCandAdd.length() > 0)
              {
                if (!sTextCandMain.equals(sTextCandAdd))
                {
                  // загружать данные из файла
                  sIdUpdate = rsTmp.getString("ID");

                  String sTmpCompare = IsCompareFIO(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"),
                      rsAdd.getString("FAM") + " " + rsAdd.getString("IMIA") + " " + rsAdd.getString("OTCH") + ", " + rsAdd.getString("DR"),
                      rsTmp.getString("DT_COMPARE_STR"), rsAdd.getString("DT_COMPARE_STR"));
                  InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), sTmpCompare);
                  if ("SKIP".equals(sTmpCompare))
                  {
                    sIdUpdate = "";
                  }
                }
              }

              rsTmp.close();
              stTmp.close();
            }

            boolean bExecute = false;
            // A "SKIP" logged in T_189, T_316 or here blocks both a new row and an update for this
            // person.
            if (!(IsSkipCompareFIO(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"))))
            {
              if (nCount == 0)
              {
                // загружать данные из файла
                System.out.println("Добавляется запись в T_148=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
                bExecute = true;
                InsertToLogIsUpdateCand(DBmain, stLogTable, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"), "COPY");

                // 29 placeholders, or 31 with the agent group; NUMPP is fixed at 0.
                stMainDB = DBmain.prepareStatement("Insert Into T_148 (IDUNION,NUMPP,IDPERSONA,NUMRG,NUMCANDRG,MESTORAB,DOLRAB,DOLRAB2,MESTOROJ,IDSTATE, SUBJCODE, NEKONFADR,KONFADR,VIDOBR,VIDDOC,SERDOC,NUMDOC,DATEDOC,ORGDOC,CODEORGDOC,PRPP, PARTY,PRNOSUBJRF, PRNATIONRF,NATIONALITY,"
                  + sAddLastFields1
                  + "DATE_ADD,"
                  + "DATE_EDIT, "
                  + "USER_ADD,"
                  + "USER_EDIT,"
                  + "PRIM "
                  + ") "
                  + "values ("
                  + "?, 0, ?, "
                  + "?,?,?,?,?,?,?,?,?,?, "
                  + "?,?,?,?,?,?,?,?,?,?, "
                  + "?,?,"
                  + sAddLastFieldsValuesAdd
                  + "?,?,?,?,? "
                  + ")");
              }
              else
              {
                if (!("".equals(sIdUpdate)) && (sIdUpdate != null))
                {
                  bExecute = true;
                  System.out.println("Обновляется запись в T_148=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                  // Update by the main row ID. The person's 148 education and conviction rows are
                  // removed right after, so the file's rows replace them later.
                  stMainDB = DBmain.prepareStatement("Update T_148 Set IDPERSONA = ?, NUMRG = ?, NUMCANDRG = ?,MESTORAB = ?,DOLRAB = ?,DOLRAB2 = ?,MESTOROJ = ?,IDSTATE = ?, SUBJCODE = ?, NEKONFADR = ?,KONFADR = ?,VIDOBR = ?,VIDDOC = ?,SERDOC = ?,NUMDOC = ?,DATEDOC = ?,ORGDOC = ?,CODEORGDOC = ?,PRPP = ?, PARTY = ?,PRNOSUBJRF = ?,PRNATIONRF = ?,NATIONALITY = ?,"
                    + sAddLastFieldsValuesUpdate
                    + "DATE_ADD = ?, "
                    + "DATE_EDIT = ?,"
                    + "USER_ADD = ?, "
                    + "USER_EDIT = ?,"
                    + "PRIM = ? "
                    + "Where ID = ?");

                  // delete old sdm и obr
                  f_DeleteObrByShifrCand(DBmain, sIdUnion, sIdPers, "148");
                  f_DeleteSdmByShifrCand(DBmain, sIdUnion, sIdPers, "148");
                }
              }
            }
            else
            {
              System.out.println("SKIP для записи в T_148=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
            }
            // "FIODR|148" keeps the later steps from copying this person's 148 education and
            // conviction rows.
            if (!bExecute && nCount > 0) arrUnchangedObj.add(rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + "|148");

            if (bExecute)
            {
              int ParamIndex = 1;

              // Same binding rule as the other form tables: IDUNION first on insert only, the ID
              // last on update only.
              if (("".equals(sIdUpdate)) || (sIdUpdate == null))
              {
                stMainDB.setString(ParamIndex, sIdUnion);
                ParamIndex++;
              }
              stMainDB.setObject(ParamIndex, sIdPers);
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NUMRG"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NUMCANDRG"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("MESTORAB"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB2"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJ"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("VIDOBR"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC"));
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRPP"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PARTY"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRNATIONRF"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NATIONALITY"));
              ParamIndex++;
              if (Service.IsExistColumn(DBadd, "T_148", "PRPHISISAGENT"))
              {
                stMainDB.setString(ParamIndex, rsAdd.getString("PRPHISISAGENT"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("PRAFFILIATEDWITHAGENT"));
                ParamIndex++;
              }
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD"));
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));
              ParamIndex++;
              if (!"".equals(sIdUpdate) && (sIdUpdate != null))
              {
                stMainDB.setString(ParamIndex, sIdUpdate);
              }
              System.out.println("Execute DML 148");
              stMainDB.executeUpdate();
              System.out.println("Execute DML 148 ok");

              // Attachments of code 148 are copied after the row is written.
              MergeAttaches(DBmain, DBmainAttach, DBadd, "148", sIdUnion, sIdPers, null, rsAdd.getString("IDPERSONA"), null);
            }
          }
          else
          {
            Service.WriteLog("KDL_Copy_004", "clMergeDataToMainDB", "can't detect idPersona T_148=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
            // An unresolved person clears bContinue, which skips the later steps and rolls back.
            bContinue = false;
            System.out.println(" Не определен id кандидата на добавление!!!!!!");
          }
        }
        rsAdd.close();
        stAddDB.close();

      }

      // списки, не выбранные для загрузки, не дают образования и судимостей
      if (!b148) arrUnchangedObj.add("|148");
      // The bare "|code" markers match the second contains() test in the PERSONA_OBR and
      // PERSONA_SUDIM filters. E.g. "|189" is added when b189 is false.
      if (!b189) arrUnchangedObj.add("|189");
      if (!b316) arrUnchangedObj.add("|316");

      if (bContinue)
      {
        // PERSONA_OBR step. Education rows are only inserted, never updated. A row is copied when
        // its person's key is logged "COPY" and neither "FIODR|code" nor "|code" is in
        // arrUnchangedObj. Rows removed by the form steps are thus replaced by the file's rows.
        System.out.println("merge PERSONA_OBR");
        String sAddLastFields1 = "";
        String sAddLastFieldsCompare1 = "";
        String sAddLastFieldsValues1 = "";

        // The eight document columns are optional in the file. When present they are selected,
        // inserted and joined into T_TEXT, which is only printed here.
        if (Service.IsExistColumn(DBadd, "PERSONA_OBR", "VIDDOCOBR"))
        {
          sAddLastFields1 = "VIDDOCOBR, SERDOCOBR, NUMDOCOBR, DATEDOCOBR, FAMDOCOBR, PRCHANGEFAMOBR, FAMCHANGE, DATECHANGEFAMOBR, ";
          sAddLastFieldsCompare1 = "NVL(VIDDOCOBR, ''), NVL(SERDOCOBR, ''), NVL(NUMDOCOBR, ''), NVL2(DATEDOCOBR, FORMATDATETIME(DATEDOCOBR, 'dd.MM.yyyy'), ''), NVL(FAMDOCOBR, ''), NVL(PRCHANGEFAMOBR, ''), NVL(FAMCHANGE, ''), NVL2(DATECHANGEFAMOBR, FORMATDATETIME(DATECHANGEFAMOBR, 'dd.MM.yyyy'), ''),";
          sAddLastFieldsValues1 = "?, ?, ?, ?, ?, ?, ?, ?, ";
        }
        stAddDB = DBadd.prepareStatement("Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, T.IDOBR,T.IDPERSONA,T.IDUNION,T.SHIFROBJ, NVL(T.NAMEORG, '') NAMEORG, T.YEARENDOBR, NULL NUMDOC, T.NUMPP, "
          + sAddLastFields1
          + "UPPER(TRIM(CONCAT( T.SHIFROBJ, "
          + "NVL(T.NAMEORG, ''), "
          + sAddLastFieldsCompare1
          + "T.YEARENDOBR "
          + "))) T_TEXT "
          + "From PERSONA_OBR T, "
          + "Persona P "
          + "Where P.idpersona = T.idpersona "
          + "Order By T.IDPERSONA, T.SHIFROBJ");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("Проверяется запись в PERSONA_OBR=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
          // E.g. a person inserted into T_189 is logged "COPY" and has no "FIODR|189" key, so
          // their 189 education rows are copied. Their 148 rows are skipped if T_148 already held
          // them unchanged.
          if ("COPY".equals(GetValueTypeFromLog(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR")))
              && !arrUnchangedObj.contains(rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + "|" + rsAdd.getString("SHIFROBJ"))
              && !arrUnchangedObj.contains("|" + rsAdd.getString("SHIFROBJ")))
          {
            String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
            if (!"".equals(sIdPers) && (sIdPers != null))
            {
              boolean bExecute = false;

              System.out.println("{PERSONA_OBR} 2: (" + rsAdd.getString("SHIFROBJ") + "), " + rsAdd.getString("T_TEXT"));

              bExecute = true;

              if (bExecute)
              {
                // IDOBR is not copied, NUMDOC is written as NULL, and the main union and person
                // IDs replace the file's. The optional eight document columns follow YEARENDOBR
                // when present.
                stMainDB = DBmain.prepareStatement("Insert Into PERSONA_OBR (IDPERSONA, IDUNION,SHIFROBJ, NAMEORG, YEARENDOBR, NUMDOC, "
                  + sAddLastFields1
                  + "NUMPP "
                  + ") "
                  + "values ("
                  + "?,?, "
                  + "?,?,?,NULL, "
                  + sAddLastFieldsValues1
                  + "?"
                  + ")");

                int ParamIndex = 1;

                stMainDB.setObject(ParamIndex, sIdPers);
                ParamIndex++;
                stMainDB.setString(ParamIndex, sIdUnion);
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("SHIFROBJ"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NAMEORG"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("YEARENDOBR"));
                ParamIndex++;
                // Tests the fragment string rather than calling IsExistColumn again, which keeps
                // the binding in step with the SQL built above.
                if (!"".equals(sAddLastFields1))
                {
                  stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOCOBR"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("SERDOCOBR"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOCOBR"));
                  ParamIndex++;
                  stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOCOBR"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("FAMDOCOBR"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("PRCHANGEFAMOBR"));
                  ParamIndex++;
                  stMainDB.setString(ParamIndex, rsAdd.getString("FAMCHANGE"));
                  ParamIndex++;
                  stMainDB.setDate(ParamIndex, rsAdd.getDate("DATECHANGEFAMOBR"));
                  ParamIndex++;
                }
                stMainDB.setString(ParamIndex, rsAdd.getString("NUMPP"));

                stMainDB.executeUpdate();
                System.out.println("Execute DML PERSONA_OBR ok (" + rsAdd.getString("NAMEORG") + ")");
              }
            }
            else
            {
              Service.WriteLog("KDL_Copy_obr", "clMergeDataToMainDB", "can't detect idPersona PERSONA_OBR=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
              // A person who cannot be found clears bContinue, so the run ends in a rollback.
              bContinue = false;
              System.out.println("Жппа! Не определен id кандидата на добавление свед об образовании!!!!!!");
            }
          }
          else
          {
            System.out.println("SKIP PERSONA_OBR для " + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
          }
        }

        rsAdd.close();
        stAddDB.close();
      }

      if (bContinue)
      {
        // PERSONA_SUDIM step, with the same filter as education: only persons logged "COPY", and
        // only codes not marked unchanged. Rows are inserted with main IDs and the file's NUMPP.
        System.out.println("merge PERSONA_SUDIM");
        stAddDB = DBadd.prepareStatement("Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, T.IDSUDIM,T.IDPERSONA,T.IDUNION,T.SHIFROBJ, NVL(TEXTSUDIM, '') TEXTSUDIM, TYPEOFF, DATEOFF, FORMATDATETIME(DATEOFF, 'dd.MM.yyyy') D_DATEOFF, T.NUMPP, UPPER(TRIM(CONCAT( T.SHIFROBJ, NVL(T.TEXTSUDIM, ''), T.TYPEOFF, NVL2(DATEOFF, FORMATDATETIME(DATEOFF, 'dd.MM.yyyy'), '')))) T_TEXT From PERSONA_SUDIM T, Persona P Where P.idpersona = T.idpersona");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("Проверяется запись в PERSONA_SUDIM=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
          if ("COPY".equals(GetValueTypeFromLog(DBmain, rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR")))
              && !arrUnchangedObj.contains(rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + "|" + rsAdd.getString("SHIFROBJ"))
              && !arrUnchangedObj.contains("|" + rsAdd.getString("SHIFROBJ")))
          {
            String sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));
            if (!"".equals(sIdPers) && (sIdPers != null))
            {
              boolean bExecute = false;

              System.out.println("{PERSONA_SUDIM} 2: (" + rsAdd.getString("SHIFROBJ") + "), " + rsAdd.getString("T_TEXT"));

              bExecute = true;

              if (bExecute)
              {
                // Seven placeholders. IDSUDIM is not copied, and DATEOFF is copied as a date, not
                // as the formatted text.
                stMainDB = DBmain.prepareStatement("Insert Into PERSONA_SUDIM (IDPERSONA, IDUNION,SHIFROBJ, TEXTSUDIM, TYPEOFF, DATEOFF, NUMPP ) values (?,?, ?,?,?,?,?)");

                int ParamIndex = 1;

                stMainDB.setObject(ParamIndex, sIdPers);
                ParamIndex++;
                stMainDB.setString(ParamIndex, sIdUnion);
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("SHIFROBJ"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("TEXTSUDIM"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("TYPEOFF"));
                ParamIndex++;
                stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEOFF"));
                ParamIndex++;
                stMainDB.setString(ParamIndex, rsAdd.getString("NUMPP"));

                System.out.println("Execute DML PERSONA_SUDIM");
                stMainDB.executeUpdate();
                System.out.println("Execute DML PERSONA_SUDIM ok");
              }
            }
            else
            {
              Service.WriteLog("KDL_Copy_sdm", "clMergeDataToMainDB", "can't detect idPersona PERSONA_SUDIM=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
              // A person who cannot be found clears bContinue, and the run ends in a rollback.
              bContinue = false;
              System.out.println("Ж.. Не определен id кандидата на добавление свед о судимости!!!!!!");
            }
          }
          else
          {
            System.out.println("SKIP PERSONA_SDM для " + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
          }
        }

        rsAdd.close();
        stAddDB.close();
      }

      // The log statement is closed. The table is dropped and recreated when the next run reaches
      // the same point.
      stLogTable.close();

      // T_DI step. Each DI row is linked to the main person and, when it names a relative, to the
      // main relative. Existing DI rows only get SUMYEARS updated, and new ones get the next
      // numeric IDDI. Sub-tables are then copied by code through Service.CopyFromOtherDB.
      if (bContinue)
      {
        // merge T_DI
        System.out.println("merge T_DI");
        // The relative's kind, name and birth date come from subselects, and are empty strings
        // when the DI row has no IDPERSONARO.
        stAddDB = DBadd.prepareStatement(
        "Select P.FAM, P.IMIA, NVL(P.OTCH, '') OTCH, FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') DR, "+
        "NVL2(T.IDPERSONARO, (Select VIDRO From PERSONA_RO Where IDPERSONARO = T.IDPERSONARO), '') VIDRO,"+
        "NVL2(T.IDPERSONARO, (Select FAM From PERSONA_RO Where IDPERSONARO = T.IDPERSONARO), '') F_RO,"+
        "NVL2(T.IDPERSONARO, (Select IMIA From PERSONA_RO Where IDPERSONARO = T.IDPERSONARO), '') I_RO,"+
        "NVL2(T.IDPERSONARO, (Select OTCH From PERSONA_RO Where IDPERSONARO = T.IDPERSONARO), '') O_RO,"+
        "NVL2(T.IDPERSONARO, (Select FORMATDATETIME(DATEROJ, 'dd.MM.yyyy')From PERSONA_RO Where IDPERSONARO = T.IDPERSONARO), '') DR_RO,"+
        "T.IDDI, T.IDPERSONA, T.IDPERSONARO, T.IDUNION, T.SUMYEARS, T.PRUVEDOML, T.DATE_ADD,T.DATE_EDIT, T.USER_ADD,T.USER_EDIT,T.PRIM From T_DI T, Persona P Where T.idpersona = P.idpersona ");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("считываемый T_DI.IDDI=" + rsAdd.getString("IDDI"));

          System.out.println("Проверяется запись в T_DI=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

          // The candidate is found by name and birth date, and the relative, if any, through
          // arrIdROmainChange or GetIdPersonaRO.
          String sIdPers = "";
          // определить IDPERSONA кандидата
          sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAM"), rsAdd.getString("IMIA"), rsAdd.getString("OTCH"), rsAdd.getString("DR"));

          String sIdPersRO = "";
          String sIdDI = "";
          // определить IDPERSONARO
          if (!"".equals(rsAdd.getString("IDPERSONARO")) && (rsAdd.getString("IDPERSONARO") != null))
          {
            // A relative ID listed in arrIdROmainChange is used as it is. Otherwise the relative
            // is found in the main database by the name and birth date read through the
            // subselects.
            if(f_findROMainChange(rsAdd.getString("IDPERSONARO")))
            {
              sIdPersRO = rsAdd.getString("IDPERSONARO");
            }
            else
            {
              sIdPersRO = DBfunc.GetIdPersonaRO(DBmain, rsAdd.getString("F_RO"), rsAdd.getString("I_RO"), rsAdd.getString("O_RO"), rsAdd.getString("DR_RO"));
            }
          }

          // bDetectRO turns false only when the DI row names a relative that cannot be found in
          // the main database. Such rows are skipped with a console message.
          boolean bDetectRO = true;
          if (!"".equals(rsAdd.getString("IDPERSONARO")) && (rsAdd.getString("IDPERSONARO") != null) && (("".equals(sIdPersRO)) || (sIdPersRO == null)))
          {
            bDetectRO = false;
          }
          if (!"".equals(sIdPers) && (sIdPers != null) && bDetectRO)
          {
            // Existing DI is matched on union, person and relative, with "is NULL" for a row
            // without a relative. A person's own DI and each relative's DI therefore stay separate
            // rows.
            String sTmpDI = "Select IDDI, SUMYEARS, PRUVEDOML From T_DI Where IDUNION = ? and IDPERSONA = ? ";
            if (!"".equals(rsAdd.getString("IDPERSONARO")) && (rsAdd.getString("IDPERSONARO") != null))
            {
              sTmpDI = sTmpDI + "and IDPERSONARO = ? ";
            }
            else
            {
              sTmpDI = sTmpDI + "and IDPERSONARO is NULL ";
            }
            PreparedStatement prDI = DBmain.prepareStatement(sTmpDI);
            prDI.setString(1, sIdUnion);
            prDI.setObject(2, sIdPers);

            if (!"".equals(rsAdd.getString("IDPERSONARO")) && (rsAdd.getString("IDPERSONARO") != null))
            {
              prDI.setObject(3, sIdPersRO);
            }

            ResultSet rsTmpDI = prDI.executeQuery();
            if (rsTmpDI.next())
            {
              // для кандидата есть ДИ, проверить на изменение записи о ДИ
              sIdDI = rsTmpDI.getString("IDDI");
            }

            System.out.println("T_DI sIdPers=" + sIdPers);
            System.out.println("T_DI sIdPersRO=" + sIdPersRO);

            if (!"".equals(sIdDI) && (sIdDI != null))
            {
              System.out.println("Select SUMYEARS =" + rsTmpDI.getString("SUMYEARS"));
              // An existing DI row gets the file's SUMYEARS only when both the stored value and
              // the file value are non-empty. PRUVEDOML and the other fields are kept.
              if (!"".equals(rsTmpDI.getString("SUMYEARS")) && (rsTmpDI.getString("SUMYEARS") != null))
              {
                if (!"".equals(rsAdd.getString("SUMYEARS")) && (rsAdd.getString("SUMYEARS") != null))
                {
                  stMainDB = DBmain.prepareStatement("Update T_DI Set SUMYEARS = ? Where IDDI = ?");
                  stMainDB.setString(1, rsAdd.getString("SUMYEARS"));
                  stMainDB.setString(2, sIdDI);
                  stMainDB.executeUpdate();
                }
              }
            }
            else
            {
              // The new IDDI is the largest existing IDDI plus one, or 1 for an empty table; e.g.
              // a maximum of 41 gives 42. It also becomes the target ID for the sub-table copies.
              stTmp = DBmain.prepareStatement("(select nvl((select max(IDDI) from T_DI), 0)+1 from dual)");
              rsTmp = stTmp.executeQuery();
              rsTmp.next();
              sIdDI = rsTmp.getString(1);
              rsTmp.close();

              stTmp.close();

              stMainDB = DBmain.prepareStatement("Insert Into T_DI (IDDI, IDPERSONA, IDPERSONARO, IDUNION, SUMYEARS, PRUVEDOML, DATE_ADD,DATE_EDIT, USER_ADD,USER_EDIT,PRIM ) values (?, ?,?,?,?,?,?,?,?,?,? )");

              int ParamIndex = 1;

              stMainDB.setString(ParamIndex, sIdDI);
              ParamIndex++;
              stMainDB.setObject(ParamIndex, sIdPers);
              ParamIndex++;

              // A DI row without a relative stores SQL NULL in IDPERSONARO, matching the "is NULL"
              // test used to find it on the next import.
              if (!"".equals(sIdPersRO) && (sIdPersRO != null))
              {
                stMainDB.setObject(ParamIndex, sIdPersRO);
              }
              else
              {
                stMainDB.setObject(ParamIndex, null);
              }
              ParamIndex++;
              stMainDB.setString(ParamIndex, sIdUnion);
              ParamIndex++;

              System.out.println("Insert T_DI SUMYEARS =" + rsAdd.getString("SUMYEARS"));
              stMainDB.setString(ParamIndex, rsAdd.getString("SUMYEARS"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRUVEDOML"));
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD"));
              ParamIndex++;
              stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));

              stMainDB.executeUpdate();
              System.out.println("T_DI inserted....");
            }

            rsTmpDI.close();
            prDI.close();

            // если есть сведения в других таблицах
            if (DBfunc.GetCountAllDI(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), false) > 0)
            {
              System.out.println("-----------ДИ----------------");

              // Sub-tables are counted in the file for the file's union, person and relative. Each
              // code with rows is copied from the file's IDDI to the main sIdDI. Code "332" also
              // covers "337" rows, and "334" covers "334Ext" rows.
              if (DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "331", false) > 0)
              {
                bContinue = Service.CopyFromOtherDB(DBmain, DBadd, "331", sIdDI, rsAdd.getString("IDDI"));
              }
              if (DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "332", false) + DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "337", false) > 0)
              {
                bContinue = Service.CopyFromOtherDB(DBmain, DBadd, "332", sIdDI, rsAdd.getString("IDDI"));
              }
              if (DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "333", false) > 0)
              {
                bContinue = Service.CopyFromOtherDB(DBmain, DBadd, "333", sIdDI, rsAdd.getString("IDDI"));
              }
              System.out.println("334 GetCountDIbyShifr = " + DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "334", false));
              System.out.println("334Ext GetCountDIbyShifr = " + DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "334Ext", false));
              if (DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "334", false) > 0 || DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "334Ext", false) > 0)
              {
                bContinue = Service.CopyFromOtherDB(DBmain, DBadd, "334", sIdDI, rsAdd.getString("IDDI"));
              }
              if (DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "335", false) > 0)
              {
                bContinue = Service.CopyFromOtherDB(DBmain, DBadd, "335", sIdDI, rsAdd.getString("IDDI"));
              }
              if (DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "339", false) > 0)
              {
                bContinue = Service.CopyFromOtherDB(DBmain, DBadd, "339", sIdDI, rsAdd.getString("IDDI"));
              }
              if (DBfunc.GetCountDIbyShifr(DBadd, rsAdd.getString("IDUNION"), rsAdd.getString("IDPERSONA"), rsAdd.getString("IDPERSONARO"), "345", false) > 0)
              {
                bContinue = Service.CopyFromOtherDB(DBmain, DBadd, "345", sIdDI, rsAdd.getString("IDDI"));
              }
            }
            else
            {
              System.out.println("ДИ НЕТ для T_DI=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR") + ", RO=" + rsAdd.getString("F_RO") + rsAdd.getString("I_RO") + rsAdd.getString("O_RO") + rsAdd.getString("DR_RO"));
            }
          }
          else
          {
            // Rows whose person or named relative is missing in the main database are skipped;
            // only console output records them.
            System.out.println("!!!!Почему-то Не определен idpersona кандидата, либо родственника на добавление ДИ!!!!!!");
            System.out.println("DI sIdPers=" + sIdPers);
            System.out.println("DI sIdPersRO=" + sIdPersRO);
          }
        }

        rsAdd.close();

        stAddDB.close();
      }

      if (bContinue)
      {
        // merge T_305
        System.out.println("merge T_305");

        // T_305 step. Rows are matched only by name and birth date within the union and inserted
        // when absent. Existing rows are never changed.
        stAddDB = DBadd.prepareStatement("Select T.FAM,T.IMIA,T.OTCH,T.DATEROJ,FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy') DR, T.NAMEORGVL,T.VRNTERR1,T.NAMTERR1,T.VRNTERR2,T.NAMTERR2,T.PRTERR1,T.VIDDOLJ,T.DOLJ,T.DATEPODP,T.NUMPP,T.DATE_ADD,T.DATE_EDIT, T.USER_ADD,T.USER_EDIT,T.PRIM, TRIM(CONCAT( T.FAM, T.IMIA, T.OTCH, NVL2(T.DATEROJ,FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy'),'') )) T_TEXT From T_305 T ");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("Проверяется запись в T_305=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

          // определить, есть ли уже такой документ
          stTmp = DBmain.prepareStatement("Select COUNT(1) From T_305 T Where T.IDUNION = ? and UPPER(TRIM(CONCAT( T.FAM, T.IMIA, T.OTCH, NVL2(T.DATEROJ,FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy'),'')))) = UPPER(TRIM(?))");
          // The main side is upper-cased and compared with the upper-cased file text, so the match
          // ignores case.
          int ParamIndex = 1;
          stTmp.setString(ParamIndex, sIdUnion);
          ParamIndex++;
          String s = rsAdd.getString("T_TEXT");
          stTmp.setString(ParamIndex, s);
          rsTmp = stTmp.executeQuery();
          rsTmp.next();
          int nCount = rsTmp.getInt(1);
          rsTmp.close();
          stTmp.close();

          boolean bExecute = false; // или добавляем записи или нет вообще
          // Only the insert path exists: a matching row leaves bExecute false and the file row is
          // dropped.
          if (nCount == 0)
          {
            // загружать данные из файла
            System.out.println("Добавляется запись в T_305=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
            bExecute = true;

            // NUMPP is copied from the file here, unlike the form tables, which write 0. There are
            // 20 placeholders.
            stMainDB = DBmain.prepareStatement("Insert Into T_305 (IDUNION,NUMPP,FAM,IMIA,OTCH,DATEROJ,NAMEORGVL, VRNTERR1,NAMTERR1,VRNTERR2,NAMTERR2,PRTERR1,VIDDOLJ,DOLJ,DATEPODP,DATE_ADD,DATE_EDIT, USER_ADD,USER_EDIT,PRIM ) values (?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?, ?,?,?,?,? )");
          }

          if (bExecute)
          {
            ParamIndex = 1;

            stMainDB.setString(ParamIndex, sIdUnion);
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NUMPP"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("FAM"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("IMIA"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("OTCH"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEROJ"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NAMEORGVL"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("VRNTERR1"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NAMTERR1"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("VRNTERR2"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NAMTERR2"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("PRTERR1"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOLJ"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("DOLJ"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEPODP"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));
            ParamIndex++;

            System.out.println("Execute DML 305");
            stMainDB.executeUpdate();
            System.out.println("Execute DML 305 ok");

          }
        }
        rsAdd.close();
        stAddDB.close();
      }

      // T_DOVERUPOL step, run when b316 is set. Records are inserted when their key text is not
      // yet in the union and are never updated.
      if (bContinue && b316)
      {
        // merge T_DOVERUPOL
        System.out.println("merge T_DOVERUPOL");

        String sAddLastFields1 = "";
        String sAddLastFieldsValues1 = "";

        // Two independent optional groups, each detected on the import database. Their
        // placeholders sit in different places in the INSERT: PRNOSUBJRF after SUBJCODE, the
        // MESTOROJ group after DEFPOLN. The binding follows the same positions.
        if (Service.IsExistColumn(DBadd, "T_DOVERUPOL", "MESTOROJ"))
        {
          sAddLastFields1 = "MESTOROJ, PRNATIONRF, NATIONALITY, ";
          sAddLastFieldsValues1 = "?,?,?, ";
        }

        String sAddLastFields2 = "";
        String sAddLastFieldsValues2 = "";

        if (Service.IsExistColumn(DBadd, "T_DOVERUPOL", "PRNOSUBJRF"))
        {
          sAddLastFields2 = "PRNOSUBJRF, ";
          sAddLastFieldsValues2 = "?, ";
        }

        // The key text joins the record's own name and birth date, the linked candidate's name and
        // birth date, then REGOSUBJNAME lower-cased for SHIFR "203" and PRFIN for SHIFR "17", with
        // "~" for each of those two parts otherwise. The outer join keeps records without a
        // candidate.
        stAddDB = DBadd.prepareStatement("Select T.ID, T.SHIFR, T.FAM,T.IMIA,T.OTCH,T.DATEROJ,FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy') DR, P.IDPERSONA,P.FAM FAMCAND,P.IMIA IMIACAND,P.OTCH OTCHCAND,FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') DATEROJCAND,T.NUMDOVERUPOL,T.VIDDOC,T.SERDOC,T.NUMDOC,T.DATEDOC,T.ORGDOC,T.CODEORGDOC,"
          + sAddLastFields1
          + "T.IDSTATE, "
          + "T.SUBJCODE, "
          + sAddLastFields2
          + "T.NEKONFADR,"
          + "T.KONFADR,"
          + "T.REGOSUBJNAME,"
          + "T.REGOPPNAME,"
          + "T.MESTORAB,"
          + "T.DOLRAB,"
          + "T.TELFAX,"
          + "T.GOSMUN,"
          + "T.PRFIN,"
          + "T.POLN,"
          + "T.DEFPOLN,"
          + "T.NUMPP,"
          + "T.DATE_ADD,"
          + "T.DATE_EDIT, "
          + "T.USER_ADD,"
          + "T.USER_EDIT,"
          + "T.PRIM, "
          + "TRIM(CONCAT( T.FAM, T.IMIA, T.OTCH, NVL2(T.DATEROJ,FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy'),''),"
          + "P.FAM, P.IMIA, P.OTCH, NVL2(P.DATEROJ,FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy'),''),"
          + "DECODE(T.SHIFR, '203', LOWER(T.REGOSUBJNAME), '~'), "
          + "DECODE(T.SHIFR, '17', NVL(T.PRFIN, ''), '~') "
          + ")) T_TEXT "
          + "From T_DOVERUPOL T, "
          + "PERSONA P "
          + "Where T.IDPERSONA = P.IDPERSONA(+)");
        rsAdd = stAddDB.executeQuery();
        while (rsAdd.next())
        {
          System.out.println("Проверяется запись в T_DOVERUPOL=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

          // определить, есть ли уже такой документ
          stTmp = DBmain.prepareStatement("Select COUNT(1) From T_DOVERUPOL T, PERSONA P Where T.IDUNION = ? and T.IDPERSONA = P.IDPERSONA(+) and UPPER(TRIM(CONCAT( T.FAM, T.IMIA, T.OTCH, NVL2(T.DATEROJ,FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy'),''),P.FAM, P.IMIA, P.OTCH, NVL2(P.DATEROJ,FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy'),''),DECODE(T.SHIFR, '203', LOWER(T.REGOSUBJNAME), '~'), DECODE(T.SHIFR, '17', NVL(T.PRFIN, ''), '~') ))) = UPPER(TRIM(?))");
          // The same expression is built over the main database's T_DOVERUPOL and PERSONA and
          // compared upper-cased, so a match ignores case and needs the same candidate.
          int ParamIndex = 1;
          stTmp.setString(ParamIndex, sIdUnion);
          ParamIndex++;
          String s = rsAdd.getString("T_TEXT");
          stTmp.setString(ParamIndex, s);
          rsTmp = stTmp.executeQuery();
          rsTmp.next();
          int nCount = rsTmp.getInt(1);
          rsTmp.close();
          stTmp.close();

          String sIdPers = "";
          // The candidate is looked up in the main database only when the record has one in the
          // file. Otherwise sIdPers stays empty and IDPERSONA is stored as NULL.
          if (!"".equals(rsAdd.getString("IDPERSONA")) && (rsAdd.getString("IDPERSONA") != null))
          {
            sIdPers = DBfunc.GetIdPersona(DBmain, rsAdd.getString("FAMCAND"), rsAdd.getString("IMIACAND"), rsAdd.getString("OTCHCAND"), rsAdd.getString("DATEROJCAND"));
          }

          boolean bExecute = false;
          String sIdDoverUpolAttach = ""; // идентификатор записи, содержащ вложения
          if (nCount == 0)
          {
            System.out.println("Добавляется запись в T_DOVERUPOL=" + rsAdd.getString("FAM") + rsAdd.getString("IMIA") + rsAdd.getString("OTCH") + rsAdd.getString("DR"));
            bExecute = true;

            // The new ID is max(ID)+1 on the main table; e.g. an existing 6 gives 7. It is also
            // passed to MergeAttaches as the target power-of-attorney ID.
            stTmp = DBmain.prepareStatement("(select nvl((select max(ID) from T_DOVERUPOL), 0)+1 from dual)");
            rsTmp = stTmp.executeQuery();
            rsTmp.next();
            sIdDoverUpolAttach = rsTmp.getString(1);
            rsTmp.close();
            stTmp.close();

            // 34 placeholders, 35 with PRNOSUBJRF, 37 with the MESTOROJ group, and 38 with both,
            // in the order of the bindings below.
            stMainDB = DBmain.prepareStatement("Insert Into T_DOVERUPOL (ID,IDUNION,NUMPP,SHIFR, IDPERSONA,FAM,IMIA,OTCH,DATEROJ,NUMDOVERUPOL,VIDDOC,SERDOC,NUMDOC,DATEDOC,ORGDOC,CODEORGDOC,IDSTATE, SUBJCODE, "
              + sAddLastFields2
              + "NEKONFADR,"
              + "KONFADR,"
              + "REGOSUBJNAME,"
              + "REGOPPNAME,"
              + "MESTORAB,"
              + "DOLRAB,"
              + "TELFAX,"
              + "GOSMUN,"
              + "PRFIN,"
              + "POLN,"
              + "DEFPOLN,"
              + sAddLastFields1
              + "DATE_ADD,"
              + "DATE_EDIT, "
              + "USER_ADD,"
              + "USER_EDIT,"
              + "PRIM "
              + ") "
              + "values ("
              + "?,"
              + "?,?,?,?, "
              + "?,?,?,?,?,?,?,?,?,?,?, "
              + "?,?,"
              + sAddLastFieldsValues2
              + "?,?, "
              + "?,?,?,?,?,?,?,?,?, "
              + sAddLastFieldsValues1
              + "?,?,?,?,? "
              + ")");
          }

          if (bExecute)
          {
            ParamIndex = 1;

            stMainDB.setString(ParamIndex, sIdDoverUpolAttach);
            ParamIndex++;
            stMainDB.setString(ParamIndex, sIdUnion);
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NUMPP"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("SHIFR"));
            ParamIndex++;
            // An empty or missing candidate ID is written as SQL NULL.
            if (!"".equals(sIdPers) && (sIdPers != null))
            {
              stMainDB.setObject(ParamIndex, sIdPers);
            }
            else
            {
              stMainDB.setObject(ParamIndex, null);
            }
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("FAM"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("IMIA"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("OTCH"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEROJ"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOVERUPOL"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("VIDDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("SERDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("NUMDOC"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATEDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("ORGDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("CODEORGDOC"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("IDSTATE"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("SUBJCODE"));
            ParamIndex++;
            // Same IsExistColumn test as when the column list was built, so PRNOSUBJRF is bound
            // right after SUBJCODE only when its placeholder exists.
            if (Service.IsExistColumn(DBadd, "T_DOVERUPOL", "PRNOSUBJRF"))
            {
              stMainDB.setString(ParamIndex, rsAdd.getString("PRNOSUBJRF"));
              ParamIndex++;
            }
            stMainDB.setString(ParamIndex, rsAdd.getString("NEKONFADR"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("KONFADR"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("REGOSUBJNAME"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("REGOPPNAME"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("MESTORAB"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("DOLRAB"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("TELFAX"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("GOSMUN"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("PRFIN"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("POLN"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("DEFPOLN"));
            ParamIndex++;
            if (Service.IsExistColumn(DBadd, "T_DOVERUPOL", "MESTOROJ"))
            {
              stMainDB.setString(ParamIndex, rsAdd.getString("MESTOROJ"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("PRNATIONRF"));
              ParamIndex++;
              stMainDB.setString(ParamIndex, rsAdd.getString("NATIONALITY"));
              ParamIndex++;
            }
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_ADD"));
            ParamIndex++;
            stMainDB.setDate(ParamIndex, rsAdd.getDate("DATE_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("USER_ADD"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("USER_EDIT"));
            ParamIndex++;
            stMainDB.setString(ParamIndex, rsAdd.getString("PRIM"));
            ParamIndex++;

            System.out.println("Execute DML UPLDVR");
            stMainDB.executeUpdate();
            System.out.println("Execute DML UPLDVR ok");

            // вложения переносятся без привязки к кандидату, если он не определен
            if ("".equals(sIdPers))
            {
              // An empty candidate ID becomes null, so MergeAttaches uses "is null" for the target
              // person.
              sIdPers = null;
            }
            // Records with SHIFR "376" are copied without their attachments.
            if (!"376".equals(rsAdd.getString("SHIFR")))
            {
              MergeAttaches(DBmain, DBmainAttach, DBadd, rsAdd.getString("SHIFR"), sIdUnion, sIdPers, sIdDoverUpolAttach, rsAdd.getString("IDPERSONA"), rsAdd.getString("ID"));
            }
          }
        }
        rsAdd.close();
        stAddDB.close();

      }

      if (bContinue)
      {
        // The single commit for DBmain. The name-update commits in the person steps and the
        // commits in MergeAttaches have already happened earlier.
        DBmain.commit();
      }
      else
      {
        System.out.println("rollbacked...1");
        // The rollback undoes only DBmain work done since the last commit on it. Name updates
        // committed in the person steps and attachment images committed on DBmainAttach remain.
        DBmain.rollback();
      }

    }
    catch (SQLException e)
    {
      // Any SQL error not caught by a helper ends the whole run: a message box, a rollback of
      // DBmain, a log entry, and false returned.
      System.out.println("rollbacked...2");
      Object[] options = {"OK"};
      JOptionPane.showOptionDialog(null, e.getMessage(), "Ошибка", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
      try
      {
        DBmain.rollback();
      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
      }
      Service.WriteLog("KDL_Copy_002", "clMergeDataToMainDB", e.getMessage());
      bContinue = false;
      e.printStackTrace();
    }
    return bContinue;
  }
}
