package dorleRo;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import org.apache.commons.io.IOUtils;

//*****************************************************************************
// clMergeDataToMainDB - функции для КД слияния кандидатов в основную базу (ROD\ROMS).
//*****************************************************************************
public class clMergeDataToMainDB {
    private kdService Service = new kdService();
    private DBfunctions DBfunc = new DBfunctions();
    private dlgParamImportCand dialogParamImportCand;
    // флаг отмены копирования
    public static boolean bCancel = false;
    // переключатель необходимости включения дозаписи (только для об/суд/док)
    // по таблицам: поручение на обсл =148 ; суд дела =189; устан док =316
    // если =TRUE, то дозапись обязательна, FALSE - не записываем второй раз
    public static boolean b148 = true; 
    public static boolean b189 = true;
    public static boolean b316 = true;    
    // Признак обновления персоны основной базы.
    public static boolean bUpdatedMainPers = false;
    // Запоминаем результат диалога подтверждения обновления ФИОДР
    private String outStatusCompareFIO = "-1";
    private int nMessageReturn ;
    // флаг для Дополнительного КД, то есть при попадании в БД кандидата только с ДЛ
    private boolean bCandDL = false;
    // массив для id персон, чьи данные обновлялись
    private ArrayList arrIdROmainChange = new ArrayList();
    //----------------------------------------------------------------------------
    public static void SetCancel(boolean bSetCancel) {
        bCancel = bSetCancel;
    }
    //****************************************************************************
    //  Определяем, есть ли уже добавляемый кандидат в основной базе.
    //  Для RO сравниваем ФИО и дату рождения в обеих базах: при отличии - true.
    //  Иначе - true, если персона с таким ID уже есть в основной базе.
    //****************************************************************************
    private boolean f_IsDoublePers(Connection DBmain,Connection DBadd,String sIdAddedPers,String sMode) {
        boolean bReturn = false;        
        if ("".equals(sIdAddedPers) || sIdAddedPers == null) {
            // пустой ID, поэтому у нас точно нет дубля
        } else {
            if ("RO".equalsIgnoreCase(sMode)) {        //ROS
                String sSQL = "Select FAM,IMIA,NVL(OTCH, '') OTCH,FORMATDATETIME(dateroj, 'dd.MM.yyyy') DR From PERSONA_RO "
                        + "Where IDPERSONARO = ?";   // 1 - IDPERSONA  
                try {
                    PreparedStatement stMainDB = DBmain.prepareStatement(sSQL);
                    stMainDB.setObject(1,sIdAddedPers);
                    ResultSet rsMain = stMainDB.executeQuery();
                    if (rsMain.next()) {
                        String sF = rsMain.getString("FAM");
                        String sI = rsMain.getString("IMIA");
                        String sO = rsMain.getString("OTCH");                        
                        String sDR = rsMain.getString("DR");
                        // доберем у Добавляемого
                        PreparedStatement stAddDB = DBadd.prepareStatement(sSQL);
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
        try {
            PreparedStatement stDelObr = DBmain.prepareStatement("Delete From PERSONA_OBR Where idpersona = ? and SHIFROBJ = ? and IDUNION = ?");
            stDelObr.setObject(1,sIdPersona);
            stDelObr.setString(2,sObrShifr);
            stDelObr.setString(3,sIdUnion);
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
        if (Service.IsExistColumn(DB, "PERSONA_OBR", "VIDDOCOBR"))
            sAddLastFieldsCompare = "NVL(VIDDOCOBR, ''), "
                + "NVL(SERDOCOBR, ''), "
                + "NVL(NUMDOCOBR, ''), "
                + "NVL2(DATEDOCOBR, FORMATDATETIME(DATEDOCOBR, 'dd.MM.yyyy'), ''), "
                + "NVL(FAMDOCOBR, ''), " 
                + "NVL(PRCHANGEFAMOBR, ''), "
                + "NVL(FAMCHANGE, ''), "
                + "NVL2(DATECHANGEFAMOBR, FORMATDATETIME(DATECHANGEFAMOBR, 'dd.MM.yyyy'), ''),";
        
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
            while (rsAdd.next()) {
                if (!"".equals(rsAdd.getString("T_TEXT")) && rsAdd.getString("T_TEXT") != null) sReturn += rsAdd.getString("T_TEXT");
            }
            rsAdd.close();
            stTmp.close();
            // если строка не пустая - убираем "null" и пробелы по краям
            if (sReturn.length() > 0) {
                sReturn = sReturn.toLowerCase().replaceAll("null", "").trim();
            }
        } catch (SQLException e) {
            Service.WriteLog("KDL_MergeDataToMainDB+","clMergeDataToMainDB GetAllObrCandToStr ",e.getMessage());
            e.printStackTrace();                
        }    
        return sReturn;
    }
    //****************************************************************************
    //  Удаляем все имеющиеся судимости кандидата в Главной базе по заданному типу судимости 
    //****************************************************************************
    private void f_DeleteSdmByShifrCand(Connection DBmain,String sIdUnion,String sIdPersona,String sSdmShifr) {
        try {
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
                if (!"".equals(rsAdd.getString("T_TEXT")) && rsAdd.getString("T_TEXT") != null) sReturn += rsAdd.getString("T_TEXT");
            }
            rsAdd.close();
            stTmp.close();
            // если строка не пустая - убираем "null" и пробелы по краям
            if (sReturn.length() > 0) {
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
        String sReturnText = "-1";
        // если не было определено, то выводим диалог
        if ("-1".equals(outStatusCompareFIO)) {
            // проверим, нет ли решения по этому значению в логе
            String sValueType = GetValueTypeFromLog(DBconn, sCompareValue);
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
        String sValueType = "-1";
        try {
            PreparedStatement stAddDB = DBconn.prepareStatement("select ChangeType From LogIsUpdateCand Where ValueText = ? ");   // 1 - ФИОДР
            stAddDB.setObject(1,sValueText);
            ResultSet rsAdd = stAddDB.executeQuery();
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
        String sValueType = GetValueTypeFromLog(DBconn, sFIODRtoCompare);
        return ("SKIP".equals(sValueType));
    }
    //****************************************************************************
    //  InsertToLogIsUpdateCand - Вносим в базу, если значения там еще нет. 
    //****************************************************************************
    private void InsertToLogIsUpdateCand(Connection DBconn, PreparedStatement stInsert,String sValueText, String sValueType) {
        if (sValueText != null && !sValueText.trim().isEmpty()) {
            String sGetValueType = GetValueTypeFromLog(DBconn, sValueText);
            if ("-1".equals(sGetValueType)) {
                // можно внести значение 
                try {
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
        bUpdatedMainPers = false;
        bUpdatedMainPers = true;
        return bUpdatedMainPers;
    }    
    //****************************************************************************
    //  f_findROMainChange - функция для поиска ID в массиве 
    //****************************************************************************
    private boolean f_findROMainChange(String sID) {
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
        boolean bContinue = true;
        try {
            String sSQL = "Select D.IDATTACH,D.IDUNION,D.IDPERSONA,D.IDDOVERUPOL,D.IDDOC,D.SHIFROBJ, D.NUMPP, I.ImageDoc, I.FileExt, I.FileName From ATTACH_DOCS D, Attach_Image I "
                    + "Where I.IDATTACH = D.IDATTACH and D.IDUNION = (Select IDUNION From T_UNION) and D.SHIFROBJ = ? ";
            if (!"".equals(sIdPersona) && sIdPersona != null) sSQL += "and D.IDPERSONA = ? ";
            else sSQL += "and D.IDPERSONA is null ";
            if (!"".equals(sIdDoverUpol) && sIdDoverUpol != null) sSQL += "and D.IDDOVERUPOL = ? ";
            else sSQL += "and D.IDDOVERUPOL is null ";
            // ищем все вложения
            PreparedStatement stAddDB = DBadd.prepareStatement(sSQL);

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
            if (!"".equals(sIdPersona) && sIdPersona != null) sSQLAttach += "and D.IDPERSONA = ? ";
            else sSQLAttach += "and D.IDPERSONA is null ";
            if (!"".equals(sIdDoverUpol) && sIdDoverUpol != null) sSQLAttach += "and D.IDDOVERUPOL = ? ";
            else sSQLAttach += "and D.IDDOVERUPOL is null ";
            // Дубликат вложения должен иметь такой же IDDOC
            while (rsAdd.next()) {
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
                while (rsTmp.next() && !bExistImage) {
                    if (sIdDoc.equals(rsTmp.getString("IDDOC"))) {
                        // Получаем файл вложения и сравниваем
                        PreparedStatement stTmpAttach = DBmainAttach.prepareStatement(
                                "Select ImageDoc From Attach_Image Where IDATTACH = ?");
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
                    stMainDB = DBmain.prepareStatement("Insert Into ATTACH_DOCS (IDATTACH,IDUNION,IDPERSONA,IDDOVERUPOL,IDDOC,SHIFROBJ, NUMPP ) values (?,?,?,?,?,?,?)");
                    nIndex = 1;
                    stMainDB.setObject(nIndex,sIdAttach); nIndex++;
                    stMainDB.setString(nIndex,sIdUnion); nIndex++;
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

                    if (bInsert) {
                        stTmpAttach = DBmainAttach.prepareStatement("Insert Into ATTACH_Image (IDATTACH,IMAGEDOC,FILEEXT,FILENAME ) values (?,?,?,?)");
                        nIndex = 1;
                        stTmpAttach.setObject(nIndex,sIdAttach); nIndex++;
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
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            rsAdd.close();
            stAddDB.close();
            DBmainAttach.commit();
            DBmain.commit();
        } catch (SQLException e) {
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
}
