package dorleRo;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JOptionPane;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

public class clMergeDataToMainDB {
    private kdService Service = new kdService();
    private DBfunctions DBfunc = new DBfunctions();

    private boolean MergeDataShifr(Connection DBmain,
            Connection DBadd,
            String sShifr,
            String sIdUnion) {

        boolean bContinue = true;
        PreparedStatement stMainDB = null;

        System.out.println("merge T_" + sShifr);

        try {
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

                String sIdPers = DBfunc.GetIdPersona(DBmain,
                        rsAdd.getString("FAM"),
                        rsAdd.getString("IMIA"),
                        rsAdd.getString("OTCH"),
                        rsAdd.getString("DR"));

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

                String sIdUpdate = "";
                //если записи нет в основной, то дробавляем
                //если запись есть, то проверяем на поле, совпадают ли данные
                if (nCount > 0) {
                    System.out.println(sShifr + " 22");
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

                if (nCount == 0) {
                    System.out.println("Добавляется запись в T_" + sShifr + "="
                            + rsAdd.getString("FAM") + rsAdd.getString("IMIA")
                            + rsAdd.getString("OTCH") + rsAdd.getString("DR"));

                    bExecute = true;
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

}
