/*
 * Shows, for one record picked by sIDUnion and sShifr, the document categories configured for that
 * kind of record, with a count of attached images per category, and lets the user add, remove and
 * view those images. Two table models work together: tmAttachModel holds one row per attachment
 * (attachment id, category id, source folder, base name, extension), and tm holds one row per
 * category, rebuilt by ReDraw from the database and counted against tmAttachModel. The constructor
 * loads context from T_UNION, VBRS and KD_CONFIG, resolves sIdPersona, builds the widgets and
 * calls FillAttachModel, which reloads tmAttachModel from ATTACH_DOCS and then calls ReDraw. Rows
 * added by the Add button or by FillAttachRetro carry an empty attachment id and a local file
 * location, and the only database write in this class is the chooser folder in KD_CONFIG. Viewing
 * opens a stream either on the local file or on the Attach_Image blob read through the second
 * connection.
 */
package dorleRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.kdService;

import org.apache.commons.io.FilenameUtils;

public class pnlAttach extends JPanel
{
    /**
     * Displays tm: column 0 is the hidden category id, column 1 the category name, and column 2
     * the attachment count as a string, drawn by DefaultTableAttachCellRenderer. Every button
     * handler reads columns 0 and 2 of the selected row to decide what to do.
     */
    public JTable tableAttach;
    public JButton btnView;
    public JPanel panel;
    public JButton btnAdd;
    public JButton btnDel;
    /**
     * Main connection: configuration, the category classifiers and ATTACH_DOCS are read through
     * it, and f_SetUserPathAttach commits on it.
     */
    private Connection DBConn;
    /**
     * Second connection, used here only to read image bytes from Attach_Image and passed on to the
     * list window.
     */
    private Connection DB_Attach;
    /**
     * sIDUnion and sShifr select the attachment rows and the category set. sDistrMode,
     * sNameIzbirObj, sCodeSubjVidv, sVidVibRef and sUrovProved come from the constructor query and
     * steer ReDraw. sIDDoc is rewritten by each button handler with the selected category id and
     * later used to find that category again after ReDraw rebuilds the table.
     */
    private String sIDUnion, sIDCand, sShifr, sMode, sIdDoverUpol, sNameIzbirObj, sCodeSubjVidv, sVidVibRef, sUrovProved, sIDDoc, sDistrMode;
    /**
     * Set in the constructor from the record's IDPERSONA. When it is null or empty,
     * FillAttachModel filters on IDPERSONA is null instead of binding it.
     */
    public String sIdPersona;
    /**
     * Remembers the last chosen file path between Add clicks. When KD_CONFIG has no USERPATHATTACH
     * column, the next click opens the chooser in that file's folder.
     */
    private String sPathSrcFile=null;
    private frListAttachOnceDoc frameListAttachOnceDoc;
    private frViewImage frameViewImage;
    /**
     * Each window flag is set when its window is activated and cleared when it closes, so a
     * repeated click brings the open window forward instead of creating a second one. bDoverUpol
     * is set in the constructor for the listed sShifr codes and then suppresses the person lookup.
     */
    private boolean bListAttachOnceDoc=false, bViewAttachFiles=false,  bFrameViewImage=false, bDoverUpol=false;
    private kdService Service = new kdService();
    /**
     * Stream for the image to show. The View handler fills it, the viewer window receives it when
     * it opens, and the viewer's windowClosed listener closes it.
     */
    private InputStream iStreamView = null;
    /**
     * Details of the attachment being viewed, shared between the View handler, the list window's
     * OK listener and RunViewImage. sCatalogTmpAttach is the subfolder under the application
     * catalog where FillAttachRetro writes copied images.
     */
    private String sIdAttach="", sPath="", sFileName="", sFileExt="", sCatalogTmpAttach="tmp", sPathCatalogApp;
    /**
     * The HTML titles center the text and split the count title over two lines, which is why the
     * constructor makes the header 32 pixels high.
     */
    private String[] ColTitles = {"idDoc","<html><center>Наименование документа</center></html>", "<html><center>Прикрепл.<br>документ</center></html>"};
    /**
     * Column order of tmAttachModel, used by index throughout: 0 attachment id (empty for files
     * not yet in the database), 1 category id, 2 folder, 3 base name, 4 extension. Rows read from
     * ATTACH_DOCS have empty columns 2 to 4; rows added from disk have an empty column 0.
     */
    private String[] ColTitlesAttachModel = {"idAttach","idDoc","sSrcPath","sSrcNameFile","sSrcExtFile"};
    private DefaultTableModel tm = null;
    public DefaultTableModel tmAttachModel = null;




    /**
     * Resolves path against the package of dlgKDList, so "images/doc-apply.png" is looked up next
     * to that class. A missing resource prints a message and yields null, and the renderer then
     * shows no icon.
     */
    protected static ImageIcon createImageIcon(String path) {
        URL imgURL = dlgKDList.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }




    /**
     * Stores the folder the user last picked a file from. The UPDATE has no WHERE clause, so every
     * KD_CONFIG row receives the value, and it is committed at once. Failures are printed and
     * logged, not rethrown, so the Add handler carries on.
     */
    private void f_SetUserPathAttach(String sUserPath){

        System.out.println("f_SetUserPathAttach update");
        try
        {
            // NVL turns a null parameter into the empty literal.
            PreparedStatement stUserPath = DBConn.prepareStatement("UPDATE KD_CONFIG Set USERPATHATTACH = NVL(?, '')");
            stUserPath.setString(1, sUserPath);
            stUserPath.executeUpdate();
            stUserPath.close();

            // Commits on the shared main connection, so any other pending work on DBConn is
            // committed along with it.
            DBConn.commit();

        } catch (SQLException se) {
            System.out.println("Exception: "+se);
            Service.WriteLog("Attach_014_u", "pnlAttach", se.getMessage());
        }

    }

    /**
     * Reads the stored chooser folder from KD_CONFIG, using only the first row returned. On an
     * SQLException it logs the error and returns the initial empty string.
     */
    private String f_GetUserPathAttach(){
        String sReturn = "";

        try{
            PreparedStatement stUserPath = DBConn.prepareStatement("Select NVL(USERPATHATTACH, '') USERPATHATTACH From KD_CONFIG");
            ResultSet rsUserPath = stUserPath.executeQuery();
            // Assumes KD_CONFIG holds at least one row; only that row's value is read.
            rsUserPath.next();
            sReturn = rsUserPath.getString("USERPATHATTACH");
            rsUserPath.close();
            stUserPath.close();
        } catch (SQLException se) {
            System.out.println("Exception: "+se);
            Service.WriteLog("Attach_014_u", "pnlAttach", se.getMessage());
        }
        return sReturn;
    }




    /**
     * Draws the count column. A count of "0" gets the plain document icon and any other value gets
     * the signed one, while the superclass call keeps the count as the cell text.
     */
    public class DefaultTableAttachCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 973311335209692592L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {


            // This call must come first: it applies the selection colours and sets the text from
            // value, and the icon and alignment calls below then add to that.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            ImageIcon iconDoc = null;
            // The values here are the count strings that ReDraw puts in column 2, such as "0" or
            // "2".
            if ("0".equals(value)){
                iconDoc = createImageIcon("images/doc-apply.png");
            } else 
                iconDoc = createImageIcon("images/doc-apply-sign.png");

            setIcon(iconDoc);	 

            //Set border
            setBorder(UIManager.getBorder("Column.border"));
            // Centering on both axes puts the icon and count in the middle of the 20-pixel row.
            setVerticalAlignment(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.CENTER);
            return this;
        }

    }




    /**
     * Copies attachments from an earlier record into this panel. It finds that record's union and
     * person through DBConnRetro and looks up the first ATTACH_DOCS row per category. It then
     * copies the image bytes from DBConnAttachRetro into a temp folder and appends rows with an
     * empty attachment id, so they behave like freshly added files. It walks the categories
     * currently in tm, so it must be called after ReDraw has filled the table, and it ends by
     * calling ReDraw to recount.
     */
    public void FillAttachRetro(Connection DBConnRetro, Connection DBConnAttachRetro, String sShifrRetro, String sIDRetro) {

        String sTableName="", sWhere="", sSelect="", sSQL, sIDUnionRetro="";
        String sIdPersonaAttach = null;
        // This local bDoverUpol hides the field for the rest of the method and is decided by the
        // shifr tests below.
        boolean bDoverUpol = false, bContinueRetro = true;

        // The table and columns to read depend on the earlier record's code. For these four codes
        // the record is a row of T_ plus the code, keyed by ID.
        if ("148".equals(sShifrRetro) || "189".equals(sShifrRetro) || "316".equals(sShifrRetro) || "317".equals(sShifrRetro)){//выборы в рекв.орг. власти

            sTableName = "T_" + sShifrRetro;
            sSelect = "IDUNION";
            sWhere = "ID";
        }

        // This test reads the panel's own sShifr, not sShifrRetro, so the IDDOVERUPOL mode of the
        // copy follows the kind of the current panel.
        if ("17".equals(sShifr) || "311".equals(sShifr) || "203".equals(sShifr) || "29".equals(sShifr) || "144".equals(sShifr) || "145".equals(sShifr) || "376".equals(sShifr)){//доверенное лицо
            sTableName = "T_DOVERUPOL";
            sSelect = "IDUNION";
            sWhere = "ID";
            bDoverUpol = true;
        }

        // For this code the record is T_UNION itself. The alias lets the getString("IDUNION")
        // below read the same column name in every branch.
        if ("137".equals(sShifrRetro)){//референдум
            sTableName = "T_UNION";
            sSelect = "ID as IDUNION";
            sWhere = "IDUNION";
        }

        PreparedStatement SQLtmp;
        ResultSet rs1;

        try {
            // Only the id value is bound; table and column names are spliced in from the branches
            // above. For example, code "148" gives Select IDPERSONA, IDUNION From T_148 Where
            // ID=?.
            SQLtmp = DBConnRetro.prepareStatement("Select IDPERSONA, "+ sSelect +" From "+ sTableName +" Where "+ sWhere +"=?");

            SQLtmp.setString(1, sIDRetro);

            rs1 = SQLtmp.executeQuery();

            if (rs1.next()) {

                sIdPersonaAttach = rs1.getString("IDPERSONA");
                sIDUnionRetro = rs1.getString("IDUNION");
                // In IDDOVERUPOL mode the person is blanked. The attachment query below then
                // filters on IDPERSONA is null and binds IDDOVERUPOL to sIDRetro instead.
                if (bDoverUpol) sIdPersonaAttach = "";
            }

            rs1.close();
            SQLtmp.close();

            // Without a person, and outside IDDOVERUPOL mode, nothing is copied. This also covers
            // a missing record, since sIdPersonaAttach then stays null.
            if ("".equals(sIdPersonaAttach) || sIdPersonaAttach==null){
                if (!bDoverUpol){
                    bContinueRetro = false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (bContinueRetro){

            // The number of bound parameters varies: three always, one more for the person and one
            // more for IDDOVERUPOL. nIndex below binds them in the same order as these clauses.
            sSQL = "Select IDATTACH From ATTACH_DOCS Where IDUNION = ? and SHIFROBJ = ? and IDDOC = ? ";

            if (!"".equals(sIdPersonaAttach) && sIdPersonaAttach!=null){
                sSQL = sSQL + "and IDPERSONA = ? ";
            } else {
                sSQL = sSQL + "and IDPERSONA is null ";
            }

            if (bDoverUpol){
                sSQL = sSQL + "and IDDOVERUPOL = ? ";
            } else {
                sSQL = sSQL + "and IDDOVERUPOL is null ";
            }

            sSQL = sSQL + "Order By numPP";

            sPathCatalogApp = Service.GetCatalogApp();
            System.out.println("CatalogApp="+sPathCatalogApp);

            // The temp folder lives under the application catalog; mkdir creates only this last
            // level.
            File fCatalog = new File(sPathCatalogApp + File.separator + sCatalogTmpAttach);
            if (!fCatalog.exists()) fCatalog.mkdir();

            for (int i = 0; i < tm.getRowCount(); i++){

                // Rows whose category id is empty are skipped; each other category costs one
                // query.
                if (!"".equals(tm.getValueAt(i, 0))){

                    try {
                        SQLtmp = DBConnRetro.prepareStatement(sSQL);

                        int nIndex = 1;
                        //Устанавливаем параметры
                        SQLtmp.setString(nIndex, sIDUnionRetro);nIndex++;
                        SQLtmp.setString(nIndex, sShifrRetro);nIndex++;
                        SQLtmp.setString(nIndex, tm.getValueAt(i, 0).toString());nIndex++;

                        if (!"".equals(sIdPersonaAttach) && sIdPersonaAttach!=null){
                            SQLtmp.setObject(nIndex, sIdPersonaAttach);nIndex++;
                        }

                        if (bDoverUpol) SQLtmp.setString(nIndex, sIDRetro);

                        rs1 = SQLtmp.executeQuery();


                        // Only the first attachment in numPP order is considered for each
                        // category.
                        if (rs1.next()){

                            System.out.println("IDattachRetro="+rs1.getString("IDATTACH"));

                            String sListIdDocToSave = "";

                            // Which categories get copied depends on sShifr: "189" allows "2",
                            // "316" and "148" allow "2,3,4,5,6", and any other code leaves the
                            // list empty, so nothing is copied.
                            if ("189".equals(sShifr)) sListIdDocToSave = "2";
                            else if ("316".equals(sShifr) || "148".equals(sShifr)) sListIdDocToSave = "2,3,4,5,6";

                            boolean bOK = false;

                            // The match is a substring search. For example, category "4" is found
                            // at position 4 of "2,3,4,5,6" and is copied, while under "189" the
                            // search gives -1 and only the log line is printed.
                            if (sListIdDocToSave.indexOf(tm.getValueAt(i, 0).toString())!=-1) bOK = true;

                            if (!"".equals(rs1.getString("IDATTACH")) && rs1.getString("IDATTACH")!=null){

                                if (bOK){
                                    try {
                                        // sys_guid() gives each fetched image a unique name, so
                                        // the temp file is GUID.FILEEXT and repeated copies do not
                                        // overwrite each other.
                                        PreparedStatement stTmp = DBConnAttachRetro.prepareStatement("Select ImageDoc, FileExt, sys_guid() as GUID From Attach_Image Where IDATTACH = ?");
                                        stTmp.setObject(1, rs1.getObject("IDATTACH"));
                                        ResultSet rsTmp = stTmp.executeQuery();

                                        if (rsTmp.next()){

                                            InputStream iStreamRetro = null;
                                            String sTmpFileName="";

                                            //Сохраняем образ во временный каталог на клиентской машине
                                            Service.copyInputStreamToFile(rsTmp.getBinaryStream("IMAGEDOC"), new File(sPathCatalogApp + File.separator + sCatalogTmpAttach + File.separator + rsTmp.getString("GUID") + "." + rsTmp.getString("FILEEXT")));

                                            // The empty attachment id marks the row as not yet
                                            // stored. Folder, GUID and extension point to the temp
                                            // file, so View reads it from disk and the Add
                                            // duplicate check can match it.
                                            tmAttachModel.addRow(new Object[]{new String(""), new String(tm.getValueAt(i, 0).toString()), new String(sPathCatalogApp + File.separator + sCatalogTmpAttach), new String(rsTmp.getString("GUID")), new String(rsTmp.getString("FILEEXT"))});

                                        }

                                        rsTmp.close();
                                        stTmp.clearParameters();
                                        stTmp.close();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                } else System.out.println("{pnlAttach FillAttachRetro} IdDoc="+tm.getValueAt(i, 0).toString()+" не требует копирования вложения");
                            }
                        }

                        rs1.close();


                        SQLtmp.clearParameters();
                        SQLtmp.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Recounts so the copied rows show up in column 2.
            ReDraw();
        }

    }






    /**
     * Reloads tmAttachModel from ATTACH_DOCS for this union and code, narrowed by person and
     * IDDOVERUPOL when those are set, then calls ReDraw so the counts follow. Database rows carry
     * the attachment id and category but an empty path, name and extension, so View reads their
     * bytes by id. On an SQLException the error is logged and ReDraw still runs with whatever rows
     * were loaded.
     */
    public void FillAttachModel(){

        // Rows are removed from the end so the indexes of remaining rows stay valid. The null test
        // covers only this clearing; the addRow below needs the model that the constructor creates
        // before the first call.
        if (tmAttachModel!=null)
            while(tmAttachModel.getRowCount() > 0)
                tmAttachModel.removeRow(tmAttachModel.getRowCount()-1);

        try
        {

            // The empty literals fill columns 2 to 4 so each row has the shape tmAttachModel
            // expects.
            String sSQL = "Select D.IDATTACH,D.IDDOC, '' SRCPATH, '' SRCNAMEFILE, '' SRCEXTFILE From ATTACH_DOCS D Where D.IDUNION = ? and D.SHIFROBJ = ? ";


            // A missing person switches to an is null test rather than binding an empty value,
            // which also changes the parameter count.
            if (!"".equals(sIdPersona) && sIdPersona!=null){
                sSQL = sSQL + "and D.IDPERSONA = ? ";
            } else {
                sSQL = sSQL + "and D.IDPERSONA is null ";
            }

            if (!"".equals(sIdDoverUpol) && sIdDoverUpol!=null){
                sSQL = sSQL + "and D.IDDOVERUPOL = ? ";
            } else {
                sSQL = sSQL + "and D.IDDOVERUPOL is null ";
            }
            sSQL = sSQL + "Order By D.numPP";

            PreparedStatement statement = DBConn.prepareStatement(sSQL);

            // Parameters are bound in the same order in which the optional clauses were appended.
            int nIndex = 1;
            //Устанавливаем параметры
            statement.setString(nIndex, sIDUnion);nIndex++;
            statement.setString(nIndex, sShifr);nIndex++;
            if (!"".equals(sIdPersona) && sIdPersona!=null){
                statement.setObject(nIndex, sIdPersona);nIndex++;
            }
            if (!"".equals(sIdDoverUpol) && sIdDoverUpol!=null){
                statement.setString(nIndex, sIdDoverUpol);
            }


            ResultSet rs = statement.executeQuery();

            while(rs.next())
            {
                // Заполняем модель прикрепленных образов
                tmAttachModel.addRow(new Object[]{new String(rs.getString("IDATTACH")),new String(rs.getString("IDDOC")), new String(rs.getString("SRCPATH")), new String(rs.getString("SRCNAMEFILE")), new String(rs.getString("SRCEXTFILE"))});
            }

            rs.close();
            statement.close();

        } 
        catch (SQLException e1) {
            Service.WriteLog("KDL_att_001", "pnlAttach", e1.getMessage());
            e1.printStackTrace();
        }

        ReDraw();
    }




    /**
     * Rebuilds tm from DOCS_CLS joined with DOCS_CONFIG, keeping only classifier rows whose
     * DATERETRO is null, and picks the DOCS_CONFIG filter from sShifr and the context fields.
     * Exactly one parameter, sParam, is bound in every branch. For each category it counts the
     * tmAttachModel rows whose column 1 equals IDDOC, so the count column reflects the in-memory
     * attachments rather than the database.
     */
    public void ReDraw(){

        String sParam, sSQLRedraw="";

        // Clearing from the last row keeps indexes valid; tm is null only before the constructor
        // creates it.
        if (tm!=null){
            //Очистка таблицы для повторной перезагрузки
            while(tm.getRowCount() > 0)
                tm.removeRow(tm.getRowCount()-1);
        }

        try
        {

            sSQLRedraw = "Select D1.IDDOC, D1.NAMEDOC From DOCS_CLS D1, DOCS_CONFIG D2 Where D1.IDDOC = D2.IDDOC and D1.DATERETRO is null ";

            // Default filter value, which the branches below may override.
            sParam = sShifr;

            // For code "245" with VIDVIBREF "1" the filter is PRDOLJIZO = 1, with the code fixed
            // in the SQL.
            if ("245".equals(sShifr) && "1".equals(sVidVibRef)){
                sSQLRedraw = sSQLRedraw + " and D2.PRDOLJIZO = ? and D2.SHIFROBJ = '245' ";
                sParam = "1";
            } else if ("137".equals(sShifr) && "0".equals(sDistrMode) || "1".equals(sDistrMode) && (!"".equals(sNameIzbirObj) && sNameIzbirObj!=null || !"СМ".equalsIgnoreCase(sCodeSubjVidv))){ 
                sSQLRedraw = sSQLRedraw + "and D2.SHIFROBJ = ? ";
                // In the sDistrMode "1" case the record's own code is used. Otherwise, which here
                // means code "137" with sDistrMode "0", the filter value is "137".
                if ("1".equals(sDistrMode) && (!"".equals(sNameIzbirObj) && sNameIzbirObj!=null || !"СМ".equalsIgnoreCase(sCodeSubjVidv))) sParam = sShifr;
                else sParam = "137";
            } else if ("311".equals(sShifr)) {
                if ("2".equals(sDistrMode) || "2".equals(sDistrMode) || "2".equals(sVidVibRef)){
                sSQLRedraw = sSQLRedraw + " and D2.PRDOLJIZO = ? and D2.SHIFROBJ = '311' ";
                sParam = "0";
                } else 
                if ("0".equals(sDistrMode) && "1".equals(sVidVibRef)){
                    sSQLRedraw = sSQLRedraw + " and D2.PRDOLJIZO = ? and D2.SHIFROBJ = '311' ";
                    sParam = "0";
                } else {
                    sSQLRedraw = sSQLRedraw + " and D2.PRDOLJIZO = ? and D2.SHIFROBJ = '311' ";
                    sParam = "1";
                }
            } else sSQLRedraw = sSQLRedraw + "and D2.SHIFROBJ = ? ";
            // numpp of DOCS_CONFIG sets the row order of the category list.
            sSQLRedraw = sSQLRedraw + "Order By D2.numpp";

            PreparedStatement statement = DBConn.prepareStatement(sSQLRedraw);
            statement.setString(1, sParam);

            ResultSet rs = statement.executeQuery();

            while(rs.next())
            {
                int nCountAttach = 0;
                // A linear scan per category. With model category ids "2", "2" and "5", category
                // "2" shows 2, "5" shows 1, and every other category shows 0.
                for (int i =0; i < tmAttachModel.getRowCount(); i++){ if (rs.getString("IDDOC").equals(tmAttachModel.getValueAt(i, 1).toString())) nCountAttach++;}//Перебираем модель tmAttachModel для подсчета кол-ва присоединенных образов документов на каждую категорию документа

                // Заполняем таблицу для отображения списка документов
                boolean bAdd = true;
                // Category "18" is listed only when sUrovProved is "1" and sVidVibRef is "2";
                // every other category returned by the query is listed.
                if ("18".equals(rs.getString("IDDOC")) && ("1".equals(sUrovProved) && "2".equals(sVidVibRef))) bAdd = true;
                else if ("18".equals(rs.getString("IDDOC"))) bAdd = false;
                if (bAdd) tm.addRow(new Object[]{new String(rs.getString("IDDOC")), new String(rs.getString("NAMEDOC")), new String(Integer.toString(nCountAttach))});
            }

            rs.close();
            statement.close();
            tableAttach.setModel( tm );

        } 
        catch (SQLException e1) {
            Service.WriteLog("KDL_att_002", "pnlAttach", e1.getMessage());
            e1.printStackTrace();
        }

        // Repeated after the try so the table is bound to tm even when the query fails. Because tm
        // is the same object on every later call, setModel leaves the column widths and the
        // renderer set in the constructor in place.
        tableAttach.setModel( tm );

    }



    /**
     * Opens the viewer window maximized on the event thread. It shows the stream and extension
     * held in iStreamView and sFileExt when it opens, keeps itself in front while open, and closes
     * the stream when it closes.
     */
    private void RunViewImage(){
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try
                {
                    frameViewImage = new frViewImage();
                    frameViewImage.setLocationRelativeTo(null);//Размещаем окно по центру экрана


                    frameViewImage.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);


                    frameViewImage.setExtendedState(frameViewImage.getExtendedState() | Frame.MAXIMIZED_BOTH);
                    frameViewImage.setVisible(true);

                    // The listener is added after setVisible, but this code runs on the event
                    // thread. The window-opened event is therefore handled only after this method
                    // returns, when the listener is already registered.
                    frameViewImage.addWindowListener (new WindowListener() {
                        public void windowActivated(WindowEvent e) {
                            bFrameViewImage = true;
                        }

                        public void windowClosed(WindowEvent e) {
                            try {
                                // Releases the file or byte stream of the image just shown.
                                iStreamView.close();
                            } catch (IOException e1) {
                                System.err.println("iStreamView.close()");
                                e1.printStackTrace();
                            }
                            // Clearing the flag lets the next View click open a new viewer instead
                            // of only raising this one.
                            bFrameViewImage = false;
                        }

                        public void windowClosing(WindowEvent e) {
                        }

                        public void windowDeactivated(WindowEvent e) {
                            // Bringing the viewer back on deactivation keeps it above the rest of
                            // the application until it is closed.
                            frameViewImage.toFront();
                        }

                        public void windowDeiconified(WindowEvent e) {
                        }

                        public void windowIconified(WindowEvent e) {
                        }

                        public void windowOpened(WindowEvent e) {

                            // The viewer gets the fields as they are now; for a database row,
                            // GetInputStreamImage has already replaced sFileExt with the stored
                            // extension.
                            frameViewImage.addPanelViewImage.ViewAttach(iStreamView, sFileExt);
                        }
                    });
                }
                catch (Exception se){
                    Service.WriteLog("KDL_at_002", "pnlAttach", se.getMessage());
                    se.printStackTrace();
                }

            }});

    }






    /**
     * Returns a stream on the image. A non-empty sPath takes priority and opens that file;
     * otherwise a non-empty sIdAttach reads ImageDoc from Attach_Image through DB_Attach into
     * memory. The parameters hide the fields of the same names, and the database branch overwrites
     * the sFileExt field with FileExt. The result is null when both arguments are empty, the file
     * is missing, no row matches, the blob is null or the query fails.
     */
    private InputStream GetInputStreamImage(String sIdAttach, String sPath){
        InputStream iStream = null;
        if (!"".equals(sPath) && sPath!=null){
            try {
                iStream = new FileInputStream(sPath);
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        } else if (!"".equals(sIdAttach) && sIdAttach!=null){
            try {
                PreparedStatement stTmp = DB_Attach.prepareStatement("Select ImageDoc, FileExt From Attach_Image Where IDATTACH = ?");
                stTmp.setObject(1, sIdAttach);
                ResultSet rsTmp = stTmp.executeQuery();

                if (rsTmp.next()) {
                    //БД соединение для Attach_db
                    byte[] bImage = rsTmp.getBytes("ImageDoc");
                    // The whole blob is held as bytes, so the stream stays readable after the
                    // ResultSet and statement are closed.
                    if (bImage != null) iStream = new ByteArrayInputStream(bImage);
                    sFileExt = rsTmp.getString("FileExt");
                }
                rsTmp.close();
                stTmp.close();

            } catch (SQLException e1) {
                Service.WriteLog("KDL_att_001", "pnlAttach", e1.getMessage());
                e1.printStackTrace();
            }
        }

        return iStream;
    }






    /**
     * Sets up the panel in a fixed order: fields from the parameters, the context query,
     * bDoverUpol, the person lookup, widgets and handlers, the two models, FillAttachModel, and
     * finally column sizing. The column calls at the end only work after FillAttachModel has,
     * through ReDraw, bound tm to tableAttach.
     */
    public pnlAttach(Connection DBConn_prm, Connection DB_Attach_prm, String sIDUnion_prm, String sIDCand_prm, String sIdDoverUpol_prm, String sShifr_prm, String sMode_prm){
        DBConn = DBConn_prm;
        DB_Attach = DB_Attach_prm;
        sIDUnion = sIDUnion_prm;
        sIDCand = sIDCand_prm;
        sIdDoverUpol = sIdDoverUpol_prm;
        sShifr = sShifr_prm;
        sMode = sMode_prm;


        try
        {
            // DISTRMODE comes from KD_CONFIG through a scalar subquery; the other values come from
            // the union row and its VBRS row, joined on IDVBR.
            PreparedStatement statementTemp = DBConn.prepareStatement("SELECT U.IDPERSONA, U.NAMEIZBIROBJ, U.CODESUBJVIDV, (Select DISTRMODE From KD_CONFIG) DISTRMODE, V.VIDVIBREF, V.UROVPROVED FROM T_UNION U, VBRS V Where U.IDUNION = ? and V.IDVBR=U.IDVBR");
            statementTemp.setString(1, sIDUnion);

            ResultSet rsTemp = statementTemp.executeQuery();

            // Assumes the union exists. If it does not, the exception is logged and the context
            // fields stay null, so none of ReDraw's value tests on them match.
            rsTemp.next();
            sDistrMode = rsTemp.getString("DISTRMODE");
            sNameIzbirObj = rsTemp.getString("NAMEIZBIROBJ");
            sCodeSubjVidv = rsTemp.getString("CODESUBJVIDV");
            sVidVibRef = rsTemp.getString("VIDVIBREF");
            sUrovProved = rsTemp.getString("UROVPROVED");
            
            rsTemp.close();
            statementTemp.close();
        } catch (SQLException se) {
            System.out.println("Exception: "+se);
            Service.WriteLog("Attach_014", "pnlAttach", se.getMessage());
        }


        // These codes turn on bDoverUpol, which skips the person lookup below.
        if ("17".equals(sShifr) || "311".equals(sShifr) || "203".equals(sShifr) || "29".equals(sShifr) || "144".equals(sShifr) || "145".equals(sShifr) || "376".equals(sShifr)){//доверенное лицо
            bDoverUpol = true;
        }

        // The lookup runs only with a candidate id, outside bDoverUpol, and not for code "245"
        // with VIDVIBREF "1". Codes "137" and "245" read T_UNION by IDUNION; any other code reads
        // T_ plus the code by ID, so "148" gives Select IDPERSONA From T_148 Where ID = ?. When
        // the lookup is skipped, sIdPersona stays null and attachments are matched with IDPERSONA
        // is null.
        if (!"".equals(sIDCand) && sIDCand!=null && !bDoverUpol && (!"245".equals(sShifr) || !"1".equals(sVidVibRef))){

            try {
                String sSQL = "Select IDPERSONA From T_";

                if ("137".equals(sShifr) || "245".equals(sShifr)){

                    sSQL = sSQL + "UNION";
                    sSQL = sSQL + " Where IDUNION = ?";
                } else {

                    sSQL = sSQL + sShifr;
                    sSQL = sSQL + " Where ID = ?";
                }

                PreparedStatement SQLtmp = DBConn.prepareStatement(sSQL);
                SQLtmp.setObject(1, sIDCand);
                ResultSet rs1 = SQLtmp.executeQuery();

                rs1.next();
                sIdPersona = rs1.getString("IDPERSONA");

                rs1.close();
                SQLtmp.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }







        // Two cells: column 0 holds the scrolling table and takes all spare width, and column 1
        // holds the button panel.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[]{0, 0, 0};
        gridBagLayout.rowHeights = new int[]{0, 0};
        gridBagLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
        setLayout(gridBagLayout);

        JScrollPane scrollPane = new JScrollPane();
        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 0;
        gbc_scrollPane.gridy = 0;
        add(scrollPane, gbc_scrollPane);

        tableAttach = new JTable();
        tableAttach.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a category with count "0" runs Add, unless sDistrMode is "1",
                // in which case nothing happens. A double click on any other count runs View.
                if (e.getClickCount() == 2) {
                    if ("0".equals(tableAttach.getValueAt(tableAttach.getSelectedRow(), 2).toString())){

                        if (!"1".equals(sDistrMode)){
                        btnAdd.doClick();
                        }
                    } else btnView.doClick();
                }
            }
        });
        // Single selection matches the handlers, which only read getSelectedRow.
        tableAttach.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableAttach.setRowHeight(20);
        tableAttach.setFillsViewportHeight(true);
        scrollPane.setViewportView(tableAttach);

        panel = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.anchor = GridBagConstraints.NORTH;
        gbc_panel.fill = GridBagConstraints.HORIZONTAL;
        gbc_panel.gridx = 1;
        gbc_panel.gridy = 0;
        add(panel, gbc_panel);
        // The buttons sit in rows 2 to 4 below a 20-pixel strut in row 1, and the outer
        // constraints anchor the panel to the top.
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[]{0, 0};
        gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
        gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);

        Component verticalStrut = Box.createVerticalStrut(20);
        GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
        gbc_verticalStrut.insets = new Insets(0, 0, 5, 0);
        gbc_verticalStrut.gridx = 0;
        gbc_verticalStrut.gridy = 1;
        panel.add(verticalStrut, gbc_verticalStrut);

        btnAdd = new JButton("Добавить");
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Lets the user pick one jpg or pdf file of at most 512000 bytes for the selected
                // category and appends it to tmAttachModel with an empty attachment id. It then
                // redraws and reselects the category.
                sIDDoc = "";
                boolean bContinue = true;

                // With no selection, getSelectedRow is -1 and isRowSelected(-1) is false, so
                // sIDDoc stays empty and the prompt is shown.
                if (tableAttach.isRowSelected(tableAttach.getSelectedRow())) sIDDoc = tableAttach.getValueAt(tableAttach.getSelectedRow(), 0).toString();
                if ("".equals(sIDDoc) || sIDDoc==null){
                    JOptionPane.showMessageDialog(null, "Выберите тип из списка для прикрепления образа документа", "Внимание", JOptionPane.INFORMATION_MESSAGE);
                } else {

                    // With bMultySelect false, the chooser allows one file, and the check below
                    // refuses a category whose count is not "0".
                    boolean bMultySelect = false; 

                    if (!"0".equals(tableAttach.getValueAt(tableAttach.getSelectedRow(), 2).toString()) && !bMultySelect){
                        Object[] options = { "OK" };
                        JOptionPane.showOptionDialog(pnlAttach.this,
                                "Только один документ может быть прикреплен к данной категории.", "Внимание",
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                null, options, options[0]);

                    } else {

                        // UIManager.put changes the defaults for every JFileChooser created
                        // afterwards in the application, not just this one.
                        UIManager.put("FileChooser.cancelButtonText", "Отмена");
                        UIManager.put("FileChooser.cancelButtonToolTipText", "");
                        UIManager.put("FileChooser.lookInLabelText", "Каталог:");
                        UIManager.put("FileChooser.folderNameLabelText", "Путь:");
                        UIManager.put("FileChooser.filesOfTypeLabelText", " ");
                        UIManager.put("FileChooser.acceptAllFileFilterText", " ");
                        UIManager.put("FileChooser.fileNameLabelText", "Имя файла:");
                        UIManager.put("FileChooser.upFolderToolTipText", "Вверх");
                        UIManager.put("FileChooser.newFolderToolTipText", "Создать новый каталог");
                        UIManager.put("FileChooser.listViewButtonToolTipText", "Список");
                        UIManager.put("FileChooser.detailsViewButtonToolTipText", "Подробно");

                        JFileChooser fileopen = new JFileChooser();

                        //Устанавливаем текущую директорию для JFileChooser, если она доступна

                        if (Service.IsExistColumn(DBConn, "KD_CONFIG", "USERPATHATTACH")){
                            sPathSrcFile = f_GetUserPathAttach();
                            if (!"".equals(sPathSrcFile) && sPathSrcFile!=null){

                                File fileUserPath = new File(sPathSrcFile);

                                if(fileUserPath.isDirectory()){
                                    fileopen.setCurrentDirectory( new File(sPathSrcFile) );
                                } else sPathSrcFile = "";

                            }
                        } else {
                            if (!"".equals(sPathSrcFile) && sPathSrcFile!=null){

                                File fileUserPath = new File(sPathSrcFile);

                                if(fileUserPath.isDirectory()){
                                    fileopen.setCurrentDirectory( new File(sPathSrcFile) );
                                } else fileopen.setCurrentDirectory( new File(FilenameUtils.getFullPathNoEndSeparator(sPathSrcFile)));
                            } else sPathSrcFile="";
                        }




                        //Устанавливаем опцию разрешения множественного выбора
                        fileopen.setMultiSelectionEnabled( bMultySelect );
                        fileopen.setDialogTitle( "Выберите электронный образ документа" );


                        // Offers jpg and pdf as the file filter.
                        FileNameExtensionFilter filter = new FileNameExtensionFilter("образы документов, *.jpg,*.pdf", "jpg", "pdf");

                        fileopen.setFileFilter(filter);

                        File[] f = null;
                        File sourceFile = null;

                        // Nothing below runs if the dialog is cancelled.
                        if (fileopen.showDialog( null, "Выбрать" ) == JFileChooser.APPROVE_OPTION)
                        {

                            // The chosen file's folder is written only when it differs from the
                            // stored one, which avoids an UPDATE and commit on repeated picks from
                            // the same folder.
                            if (Service.IsExistColumn(DBConn, "KD_CONFIG", "USERPATHATTACH")){
                                if (!FilenameUtils.getFullPathNoEndSeparator(fileopen.getSelectedFile().getPath()).equals(sPathSrcFile)){
                                    f_SetUserPathAttach(FilenameUtils.getFullPathNoEndSeparator(fileopen.getSelectedFile().getPath()));
                                }
                            } else fileopen.setCurrentDirectory(new File(FilenameUtils.getFullPathNoEndSeparator(fileopen.getSelectedFile().getPath())));
                            // From here on, sPathSrcFile is the full file path, which the next Add
                            // click turns back into its folder.
                            sPathSrcFile = fileopen.getSelectedFile().getPath();


                            if (bMultySelect) f = fileopen.getSelectedFiles();
                            else sourceFile = new File(sPathSrcFile);

                            // Runs exactly once in single mode when a file was chosen, or once per
                            // selected file in multi mode.
                            for (int nIndex=0; !bMultySelect && sourceFile!=null && nIndex==0 || bMultySelect && nIndex < f.length; nIndex++){
                                bContinue = true;
                                if (bMultySelect) sPathSrcFile = f[nIndex].getAbsolutePath();


                                if (!"".equals(sPathSrcFile) && sPathSrcFile!=null){

                                    File fCatalog = new File(sPathSrcFile);

                                    // 512000 bytes is 500 × 1024, the 500 KB of the message. For
                                    // example, a 600000-byte scan is refused and nothing is added.
                                    if (bContinue && fCatalog.length() > 512000){
                                        JOptionPane.showMessageDialog(null, "Прикрепляемый файл не может превышать 500Кб.", "Внимание", JOptionPane.INFORMATION_MESSAGE );

                                        bContinue = false;
                                    }


                                    if (bContinue){//проверяем есть ли вложения прикрепленные ранее с таким именем, если есть то не прикреплять.

                                    // Compares the chosen path, ignoring case, with folder +
                                    // separator + name + "." + extension of each model row.
                                    // Database rows have empty parts and never match, so only
                                    // files added in this session or copied by FillAttachRetro can
                                    // be reported as duplicates.
                                    for (int i =0; i < tmAttachModel.getRowCount() && bContinue; i++){
                                        if (sPathSrcFile.equalsIgnoreCase(tmAttachModel.getValueAt(i, 2) + File.separator + tmAttachModel.getValueAt(i, 3)+"."+tmAttachModel.getValueAt(i, 4))) bContinue = false;
                                        }
                                    // If a duplicate was found the user is told. Otherwise
                                    // FilenameUtils splits the file into folder, base name and
                                    // extension, and the file is appended with an empty attachment
                                    // id, which marks it as not yet stored.
                                    if (!bContinue){
                                        Object[] options = { "OK" };
                                        JOptionPane.showOptionDialog(pnlAttach.this,
                                                "Файл с именем "+ FilenameUtils.getName(sPathSrcFile)+"\n" +
                                                        "уже был ранее добавлен в присоединенные документы.", "Внимание",
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                        null, options, options[0]);
                                    } else {

                                        //Передаем в модель данных данные о файле для дальнейшего прикрепления к записи
                                        tmAttachModel.addRow(new Object[]{new String(""), new String(sIDDoc), new String(FilenameUtils.getFullPathNoEndSeparator(sPathSrcFile)), new String(FilenameUtils.getBaseName(sPathSrcFile)), new String(FilenameUtils.getExtension(sPathSrcFile))});

                                    }

                                    }



                                }
                            }
                            // Runs after any approved choice, even one refused above. ReDraw
                            // rebuilds tm and loses the selection, so the category row is then
                            // found by id, scrolled into view and selected again.
                            if ((!bMultySelect && sourceFile!=null) || (bMultySelect && f.length > 0)){

                                ReDraw();

                                //Ищем раскрывшуюся строку
                                int nSelectedRow = 0;
                                boolean bExist = false;
                                // Stops at the first row whose hidden id equals sIDDoc; bExist
                                // stays false if the category is no longer listed.
                                for (int iRow =0; iRow < tableAttach.getRowCount() && !bExist; iRow++){
                                    if (sIDDoc.equals(tableAttach.getValueAt(iRow, 0))){
                                        nSelectedRow = iRow;
                                        bExist = true;
                                    }
                                }
                                if (bExist){
                                    tableAttach.scrollRectToVisible(tableAttach.getCellRect(nSelectedRow, 2, true));// Прокручиваем к этой позиции
                                    // In single-selection mode, adding an interval replaces the
                                    // current selection.
                                    tableAttach.addRowSelectionInterval(nSelectedRow, nSelectedRow);
                                }

                            }
                        }
                    }

                }

            }
        });

        btnAdd.setPreferredSize(new Dimension(120, 19));
        btnAdd.setMinimumSize(new Dimension(100, 19));
        btnAdd.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

        GridBagConstraints gbc_btnAdd = new GridBagConstraints();
        gbc_btnAdd.insets = new Insets(0, 0, 5, 0);
        gbc_btnAdd.gridx = 0;
        gbc_btnAdd.gridy = 2;
        panel.add(btnAdd, gbc_btnAdd);


        // A count of "0" only shows a message, and a count of "1" removes that category's single
        // model row after confirmation. Larger counts open a list window of that category's
        // attachments to choose from.
        btnDel = new JButton("Удалить");
        btnDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                sIDDoc = "";

                if (tableAttach.isRowSelected(tableAttach.getSelectedRow())) sIDDoc = tableAttach.getValueAt(tableAttach.getSelectedRow(), 0).toString();
                if ("".equals(sIDDoc) || sIDDoc==null){
                    JOptionPane.showMessageDialog(null, "Выберите строку из списка.", "Внимание", JOptionPane.INFORMATION_MESSAGE );
                } else {

                    if ("0".equals(tableAttach.getValueAt(tableAttach.getSelectedRow(), 2).toString())){
                        JOptionPane.showMessageDialog(null, "Отсутствуют прикрепленные документы.", "Внимание", JOptionPane.INFORMATION_MESSAGE );
                    } else {

                        if ("1".equals(tableAttach.getValueAt(tableAttach.getSelectedRow(), 2).toString())){

                            Object[] options = { "Да", "Нет" };
                            int nReturn = JOptionPane.showOptionDialog(null,
                                    "Продолжить удаление?", "Подтверждение",
                                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[0]);
                            // 0 is the index of the first option, "Да".
                            if (nReturn == 0){


                                boolean bStop = false;
                                String sIdDel = "";

                                // Removes only the first model row with this category id, which
                                // for a count of "1" is the only such row.
                                for (int nIndex = 0; nIndex < tmAttachModel.getRowCount() && !bStop; nIndex++){

                                    if (sIDDoc.equals(tmAttachModel.getValueAt(nIndex, 1))){
                                        sIdDel = tmAttachModel.getValueAt(nIndex, 1).toString();
                                        tmAttachModel.removeRow(nIndex);

                                        bStop = true;
                                    }
                                }
                                // The same recount and reselection as after Add.
                                ReDraw();

                                //Ищем раскрывшуюся строку
                                int nSelectedRow = 0;
                                boolean bExist = false;

                                for (int iRow =0; iRow < tableAttach.getRowCount() && !bExist; iRow++){
                                    if (sIDDoc.equals(tableAttach.getValueAt(iRow, 0))){
                                        nSelectedRow = iRow;
                                        bExist = true;
                                    }
                                }
                                if (bExist){
                                    tableAttach.scrollRectToVisible(tableAttach.getCellRect(nSelectedRow, 2, true));// Прокручиваем к этой позиции
                                    tableAttach.addRowSelectionInterval(nSelectedRow, nSelectedRow);
                                }


                            }


                        } else {

                            // Only one list window at a time; while one is open, a click brings it
                            // forward.
                            if (!bListAttachOnceDoc){

                                EventQueue.invokeLater(new Runnable() {
                                    public void run() {
                                        try
                                        {
                                            // The list window receives the attachment connection,
                                            // the shared tmAttachModel and the category id of the
                                            // selected row.
                                            frameListAttachOnceDoc = new frListAttachOnceDoc(DB_Attach, tmAttachModel, tableAttach.getValueAt(tableAttach.getSelectedRow(),0).toString());
                                            frameListAttachOnceDoc.setLocationRelativeTo(null);//Размещаем окно по центру экрана


                                            frameListAttachOnceDoc.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);


                                            frameListAttachOnceDoc.setVisible(true);

                                            frameListAttachOnceDoc.btnOK.addActionListener(new ActionListener() {
                                                public void actionPerformed(ActionEvent e) {
                                                    if (!frameListAttachOnceDoc.table.isRowSelected(frameListAttachOnceDoc.table.getSelectedRow())){
                                                        JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE );
                                                    } else {
                                                        Object[] options = { "Да", "Нет" };
                                                        int nReturn = JOptionPane.showOptionDialog(null,
                                                                "Продолжить удаление?", "Подтверждение",
                                                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                                null, options, options[0]);
                                                        if (nReturn == 0){

                                                            //Перебираем все выбранные записи
                                                            int[] selected = null;
                                                            selected = frameListAttachOnceDoc.table.getSelectedRows();
                                                            // Walks the selection from the last index down. Each
                                                            // pass removes at most one model row and then
                                                            // recounts and reselects.
                                                            for(int i = selected.length - 1; i >= 0; i--){

                                                                String sId = frameListAttachOnceDoc.table.getValueAt(selected[i],0).toString();
                                                                String sFileName = frameListAttachOnceDoc.table.getValueAt(selected[i],2).toString();
                                                                String sFileExt = frameListAttachOnceDoc.table.getValueAt(selected[i],3).toString();

                                                                System.err.println("удаление образа из модели");

                                                                boolean bStop = false;

                                                                for (int nIndex = 0; nIndex < tmAttachModel.getRowCount() && !bStop; nIndex++){

                                                                    // Rows with an attachment id are matched on column
                                                                    // 0. Unsaved rows are matched on base name and
                                                                    // extension, comparing list columns 2 and 3 with
                                                                    // model columns 3 and 4.
                                                                    if (!"".equals(sId) && sId!=null){

                                                                        if (sId.equals(tmAttachModel.getValueAt(nIndex, 0))){
                                                                            tmAttachModel.removeRow(nIndex);
                                                                            bStop = true;
                                                                        }
                                                                    } else {

                                                                        if (!"".equals(sFileName) && sFileName!=null){

                                                                            if (sFileName.equals(tmAttachModel.getValueAt(nIndex, 3)) && sFileExt.equals(tmAttachModel.getValueAt(nIndex, 4))){
                                                                                tmAttachModel.removeRow(nIndex);
                                                                                bStop = true;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                //Избавляет от ошибки удаление с конца списка (а не с начала)
                                                                ReDraw();

                                                                //Ищем раскрывшуюся строку
                                                                int nSelectedRow = 0;
                                                                boolean bExist = false;

                                                                for (int iRow =0; iRow < tableAttach.getRowCount() && !bExist; iRow++){
                                                                    if (sIDDoc.equals(tableAttach.getValueAt(iRow, 0))){
                                                                        nSelectedRow = iRow;
                                                                        bExist = true;
                                                                    }
                                                                }
                                                                if (bExist){
                                                                    tableAttach.scrollRectToVisible(tableAttach.getCellRect(nSelectedRow, 2, true));// Прокручиваем к этой позиции
                                                                    tableAttach.addRowSelectionInterval(nSelectedRow, nSelectedRow);
                                                                }
                                                            }
                                                            // Disposing fires windowClosed, which clears
                                                            // bListAttachOnceDoc.
                                                            frameListAttachOnceDoc.dispose();
                                                        }

                                                    }

                                                }
                                            });
                                            frameListAttachOnceDoc.btnExit.addActionListener(new ActionListener() {
                                                public void actionPerformed(ActionEvent e) {
                                                    frameListAttachOnceDoc.dispose();
                                                }
                                            });

                                            frameListAttachOnceDoc.addWindowListener (new WindowListener() {
                                                public void windowActivated(WindowEvent e) {
                                                    // The flag is set only on activation, so it marks
                                                    // the window as open once it has been shown.
                                                    bListAttachOnceDoc = true;
                                                }

                                                public void windowClosed(WindowEvent e) {
                                                    bListAttachOnceDoc = false;
                                                }

                                                public void windowClosing(WindowEvent e) {
                                                }

                                                public void windowDeactivated(WindowEvent e) {
                                                }

                                                public void windowDeiconified(WindowEvent e) {
                                                }

                                                public void windowIconified(WindowEvent e) {
                                                }

                                                public void windowOpened(WindowEvent e) {
                                                }
                                            });
                                        }
                                        catch (Exception e){
                                            Service.WriteLog("KDL_UN_001", "pnl_Attach", e.getMessage());	
                                            e.printStackTrace();}
                                    }
                                });
                            } else {
                                // The already open list window is brought forward instead of
                                // opening a second one.
                                frameListAttachOnceDoc.toFront();
                                frameListAttachOnceDoc.repaint();
                            }

                        }





                    }

                }
            }
        });
        btnDel.setMinimumSize(new Dimension(77, 19));
        btnDel.setPreferredSize(new Dimension(100, 19));
        btnDel.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

        GridBagConstraints gbc_btnDel = new GridBagConstraints();
        gbc_btnDel.insets = new Insets(0, 0, 5, 0);
        gbc_btnDel.gridx = 0;
        gbc_btnDel.gridy = 3;
        panel.add(btnDel, gbc_btnDel);
        btnView = new JButton("Просмотреть");
        btnView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // For a count of "1", the first model row of the category is taken directly. A
                // larger count first lets the user pick one row in the list window, and the viewer
                // opens when that window closes.
                sIDDoc = "";

                if (tableAttach.isRowSelected(tableAttach.getSelectedRow())) sIDDoc = tableAttach.getValueAt(tableAttach.getSelectedRow(), 0).toString();

                if ("".equals(sIDDoc) || sIDDoc==null){
                    JOptionPane.showMessageDialog(null, "Выберите строку из списка.", "Внимание", JOptionPane.INFORMATION_MESSAGE );
                } else {

                    if ("0".equals(tableAttach.getValueAt(tableAttach.getSelectedRow(), 2).toString())){
                        JOptionPane.showMessageDialog(null, "Отсутствуют прикрепленные документы.", "Внимание", JOptionPane.INFORMATION_MESSAGE );
                    } else {


                        // Cleared first, so a failed lookup leaves null and the viewer is not
                        // opened.
                        iStreamView = null;

                        if ("1".equals(tableAttach.getValueAt(tableAttach.getSelectedRow(), 2).toString())){

                            int nCountAttach = 0;
                            boolean bStop = false;

                            // Copies the first matching model row into the shared fields that
                            // GetInputStreamImage and the viewer use.
                            for (int i = 0; i < tmAttachModel.getRowCount() && !bStop; i++){
                                if (sIDDoc.equals(tmAttachModel.getValueAt(i, 1).toString())){
                                    bStop = true;

                                    sIdAttach = tmAttachModel.getValueAt(i, 0).toString();
                                    sPath = tmAttachModel.getValueAt(i, 2).toString();
                                    sFileName = tmAttachModel.getValueAt(i, 3).toString();
                                    sFileExt = tmAttachModel.getValueAt(i, 4).toString();
                                }
                            }

                            System.err.println("OnceDoc sIdAttach=" + sIdAttach + ", sPath=" + sPath);

                            // A row added from disk is read from folder + separator + name + "." +
                            // extension; for example, "/scans", "passport" and "jpg" give
                            // "/scans/passport.jpg". A database row has an empty folder and is
                            // read by id, which also sets sFileExt from the database.
                            if (!"".equals(sPath) && sPath!=null){
                                iStreamView = GetInputStreamImage(null, sPath + File.separator + sFileName + "." + sFileExt);
                            } else if (!"".equals(sIdAttach) && sIdAttach!=null){
                                iStreamView = GetInputStreamImage(sIdAttach, null);
                            }

                            // An already open viewer is brought forward rather than opened again.
                            if (!bFrameViewImage){
                                if (iStreamView!=null){
                                    RunViewImage();
                                } else System.err.println("iStreamView is null");
                            } else {
                                frameViewImage.toFront();
                                frameViewImage.repaint();
                            }
                        } else {

                            // bViewAttachFiles guards this list window the same way
                            // bListAttachOnceDoc guards the one used by Del.
                            if (!bViewAttachFiles){
                                try
                                {
                                    frameListAttachOnceDoc = new frListAttachOnceDoc(DB_Attach, tmAttachModel, tableAttach.getValueAt(tableAttach.getSelectedRow(),0).toString());
                                    frameListAttachOnceDoc.setLocationRelativeTo(null);//Размещаем окно по центру экрана
                                    frameListAttachOnceDoc.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                                    frameListAttachOnceDoc.setVisible(true);

                                    frameListAttachOnceDoc.btnOK.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            if (!frameListAttachOnceDoc.table.isRowSelected(frameListAttachOnceDoc.table.getSelectedRow())){
                                                JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE );
                                            } else {
                                                sIdAttach = "";
                                                sPath = "";
                                                sFileName = "";
                                                sFileExt = "";

                                                //Перебираем выбранную запись
                                                int[] selected = null;
                                                selected = frameListAttachOnceDoc.table.getSelectedRows();

                                                // Runs once, so only the first selected row,
                                                // selected[0], is used.
                                                for(int i = 0; i <= 0; i++){
                                                    sIdAttach = frameListAttachOnceDoc.table.getValueAt(selected[i],0).toString();
                                                    sPath = frameListAttachOnceDoc.table.getValueAt(selected[i],1).toString();
                                                    sFileName = frameListAttachOnceDoc.table.getValueAt(selected[i],2).toString();
                                                    sFileExt = frameListAttachOnceDoc.table.getValueAt(selected[i],3).toString();	
                                                }


                                                if (!"".equals(sPath) && sPath!=null){
                                                    iStreamView = GetInputStreamImage(null, sPath + File.separator + sFileName + "." + sFileExt);
                                                } else if (!"".equals(sIdAttach) && sIdAttach!=null){
                                                    iStreamView = GetInputStreamImage(sIdAttach, null);
                                                }

                                                // Disposing triggers windowClosed below, which opens
                                                // the viewer with the stream just loaded.
                                                frameListAttachOnceDoc.dispose();
                                            }

                                        }
                                    });
                                    // Closing with Exit loads no stream, so iStreamView stays null
                                    // and windowClosed only prints a message.
                                    frameListAttachOnceDoc.btnExit.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            frameListAttachOnceDoc.dispose();
                                        }
                                    });
                                    frameListAttachOnceDoc.addWindowListener (new WindowListener() {
                                        public void windowActivated(WindowEvent e) {
                                            bViewAttachFiles = true;
                                        }

                                        public void windowClosed(WindowEvent e) {
                                            bViewAttachFiles = false;

                                            // Opening the viewer only when the list closes keeps
                                            // the list and the viewer from being open at the same
                                            // time.
                                            if (!bFrameViewImage){
                                                if (iStreamView!=null){
                                                    RunViewImage();
                                                } else System.err.println("iStreamView is null");
                                            } else {
                                                frameViewImage.toFront();
                                                frameViewImage.repaint();
                                            }
                                        }

                                        public void windowClosing(WindowEvent e) {
                                        }

                                        public void windowDeactivated(WindowEvent e) {
                                        }

                                        public void windowDeiconified(WindowEvent e) {
                                        }

                                        public void windowIconified(WindowEvent e) {
                                        }

                                        public void windowOpened(WindowEvent e) {
                                        }
                                    });
                                }
                                catch (Exception e1){
                                    Service.WriteLog("KDL_UN_001", "pnl_Attach", e1.getMessage());	
                                    e1.printStackTrace();}
                            } else {
                                frameListAttachOnceDoc.toFront();
                                frameListAttachOnceDoc.repaint();
                            }




                        }
                    }
                }
            }
        });
        btnView.setPreferredSize(new Dimension(125, 19));
        btnView.setMinimumSize(new Dimension(125, 19));
        // Derives the font from btnAdd with the bold and italic bits cleared, matching the other
        // buttons.
        btnView.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));

        GridBagConstraints gbc_btnView = new GridBagConstraints();
        gbc_btnView.insets = new Insets(0, 0, 5, 0);
        gbc_btnView.gridx = 0;
        gbc_btnView.gridy = 4;
        panel.add(btnView, gbc_btnView);

        //Инициализация таблицы для отображения списка документов
        Object[][] RowsData = new Object[][]{};
        // Neither model lets the table edit cells; rows change only through addRow and removeRow
        // in this class.
        tm = new DefaultTableModel(RowsData, ColTitles )
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };


        tmAttachModel = new DefaultTableModel(RowsData, ColTitlesAttachModel )
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        // Loads the attachments and, through ReDraw, binds tm to tableAttach; the column calls
        // below need that model in place.
        FillAttachModel();

        //Скрываем столбец id
        tableAttach.getColumnModel().getColumn(0).setMaxWidth(0);
        // Width limits of zero hide the id column on screen, while getValueAt(row, 0) still
        // returns the id for the handlers.
        tableAttach.getColumnModel().getColumn(0).setMinWidth(0);

        tableAttach.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
        tableAttach.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);

        // A header height of 32 pixels fits the two-line HTML titles.
        tableAttach.getTableHeader().setPreferredSize(new Dimension(tableAttach.getColumnModel().getTotalColumnWidth(), 32));

        tableAttach.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(750);
        tableAttach.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(500);

        tableAttach.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(200);
        tableAttach.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(50);

        // Attaches the icon renderer to the count column.
        tableAttach.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableAttachCellRenderer());




    }
}
