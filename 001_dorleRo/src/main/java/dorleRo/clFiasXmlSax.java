/*
 * Rebuilds a local H2 FIAS database from two XML files after the user confirms. It deletes any
 * existing database file, opens a new connection, creates the ATDFIAS table, opens both input
 * streams and configures a SAX parser. The parse itself runs on a worker thread started when the
 * wait window opens. The abbreviation file is parsed first and the address file second, both
 * through one handler, so the abbreviations gathered first are available to the address rows. The
 * worker and the window listener share bContinueImpDB to decide what closing the window reports.
 */
package dorleRo;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import org.xml.sax.SAXException;

public class clFiasXmlSax {


    private DBfunctions DBfunctions = new DBfunctions();
    private kdService kdService = new kdService();
    private String sNameBD = "fias";
    /**
     * Application directory from kdService; both the database file path and the connection path
     * are built inside it.
     */
    private String sPath = kdService.GetCatalogApp();

    private Connection DBfias = null;
    private SAXParser parser;
    private InputStream iStreamADDROBJ = null;
    private InputStream iStreamSOCRBASE = null;

    /**
     * Import outcome shared by the worker thread and the window listener: true until a parse
     * throws, then false so that closing the window reports errors.
     */
    private boolean bContinueImpDB = true;

    /**
     * Returns false only when the user declines the dialog. Once the user agrees it returns true
     * even if the database, the files or the parser fail. It also returns while the parse is still
     * running on its own thread, so the result says nothing about the import.
     */
    public boolean clFiasXmlSax(Connection DBconn, File fADDROBJ, File fSOCRBASE) {

        boolean bReturn = true;

        Object[] options = {"Да", "Нет"};
        int n = JOptionPane.showOptionDialog(null,
                "Процесс конвертации базы данных ФИАС займет несколько минут...\nПродолжить?",
                "Внимание",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        if (n != JOptionPane.YES_OPTION) {
            bReturn = false;
        }
        if (bReturn) {
            // The H2 file name adds ".h2.db" to the base path: sPath "/app" gives
            // "/app/fias.h2.db" here and "/app/fias" for the connection. Deleting the file first
            // lets the CREATE TABLE below run on an empty database.
            File fileFIAS = new File(sPath + File.separator + sNameBD + ".h2.db");

            if (fileFIAS.exists()) {
                fileFIAS.delete();
            }
            //делаем свою датабасу ФИАС
            DBfias = DBfunctions.GetH2Connection("sa", "", sPath + File.separator + sNameBD);
            if (DBfias != null) {
                // Creates the table before any insert; a failure here is only printed, so the
                // import still goes ahead.
                DDLfias(DBfias);

                try {
                    // If the first file cannot be opened the second is not attempted, and a stream
                    // left null skips the whole import below.
                    iStreamADDROBJ = new FileInputStream(fADDROBJ);
                    iStreamSOCRBASE = new FileInputStream(fSOCRBASE);
                }catch (FileNotFoundException ee)
                {
                    ee.printStackTrace();
                }catch (IOException ee)
                {
                    ee.printStackTrace();
                }

                if (iStreamADDROBJ != null && iStreamSOCRBASE!= null ){
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    try {
                        // внешние сущности и DTD не загружаются
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        // A parser that does not recognise one of these features throws, which
                        // lands in the catch blocks at the end and skips the import.
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        parser = factory.newSAXParser();
                        // One handler serves both files, so the abbreviation list filled from the
                        // first parse is used when inserting rows from the second.
                        clFIASParseToBD saxp = new clFIASParseToBD(DBfias);
                        try {
                            final frWaitControl frameWaitControl = new frWaitControl();
                            // Closing the window does nothing by default, so the close button acts
                            // only through windowClosing below.
                            frameWaitControl.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                            frameWaitControl.setLocationRelativeTo(null);
                            frameWaitControl.setExtendedState(JFrame.MAXIMIZED_BOTH);
                            frameWaitControl.progressBar.setIndeterminate(true);
                            frameWaitControl.setTitle("конвертирование базы данных ФИАС");
                            frameWaitControl.textField1.setText("Процесс занимает несколько минут. Дождитесь завершения.");
                            frameWaitControl.setVisible(true);
                            frameWaitControl.addWindowListener(new WindowListener() {
                                public void windowActivated(WindowEvent event) {
                                }

                                // After the window is disposed, this shows an error notice only
                                // when the import failed.
                                public void windowClosed(WindowEvent event) {
                                    if (!bContinueImpDB){
                                        JOptionPane.showMessageDialog(null, "Ошибки в процессе конвертирования сведений.\nШифр ", "Внимание", JOptionPane.INFORMATION_MESSAGE);
                                    }
                                }

                                public void windowClosing(WindowEvent event) {
                                    // While the frame's bClose flag is false, closing is refused
                                    // during a running import; after a failure it disposes the
                                    // window and reports the error.
                                    if (!frameWaitControl.bClose) {
                                        if (bContinueImpDB) {
                                            JOptionPane.showMessageDialog(null, "Подождите окончания конвертирования сведений", "Внимание", JOptionPane.INFORMATION_MESSAGE);
                                        } else {
                                            frameWaitControl.dispose();
                                            JOptionPane.showMessageDialog(null, "Ошибки в процессе конвертирования сведений", "Внимание", JOptionPane.INFORMATION_MESSAGE);
                                        }
                                    }
                                }

                                public void windowDeactivated(WindowEvent event) {
                                }

                                public void windowDeiconified(WindowEvent event) {
                                }

                                public void windowIconified(WindowEvent event) {
                                }

                                public void windowOpened(WindowEvent event) {

                                    // Parsing runs on a new thread so the wait window stays
                                    // responsive, and it starts only once the window has opened.
                                    Thread ThreadSQLExec = new Thread(
                                            new Runnable() {
                                                public void run() {
                                                    try {
                                                        // SOCRBASE must be parsed before ADDROBJ, since
                                                        // address rows take their full type name from
                                                        // abbreviations the handler has already collected.
                                                        parser.parse(iStreamSOCRBASE, saxp);
                                                        iStreamSOCRBASE.close();
                                                        parser.parse(iStreamADDROBJ, saxp);
                                                        iStreamADDROBJ.close();


                                                        // On success the flag stays true, so disposing the
                                                        // window triggers no error notice from windowClosed.
                                                        bContinueImpDB = true;
                                                        frameWaitControl.dispose();

                                                        Object[] options = {"OK"};
                                                        JOptionPane.showOptionDialog(null,
                                                                "База данных ФИАС сконвертирована и готова к использованию.",
                                                                "Внимание",
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.QUESTION_MESSAGE,
                                                                null, options, options[0]);

                                                    } catch (SAXException e) {
                                                        e.printStackTrace();
                                                        // Batches the handler already committed stay in the
                                                        // database. The flag is cleared before dispose so
                                                        // that windowClosed reports the error.
                                                        bContinueImpDB = false;
                                                        frameWaitControl.dispose();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        bContinueImpDB = false;
                                                        frameWaitControl.dispose();
                                                    }

                                                }
                                            });
                                    ThreadSQLExec.start();
                                }
                            });
                        } catch (Exception e1) {
                            kdService.WriteLog("KDL_ContrS_002", "clFIAS", e1.getMessage());
                            JOptionPane.showMessageDialog(null, "ошибка импорта " + e1.getMessage(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
                            e1.printStackTrace();
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                System.out.println("БД ФИАС не создана");
            }
        }

        return bReturn;
    }

    /**
     * Creates the ATDFIAS table with UUID key and parent columns, the parent nullable for
     * top-level objects, and commits; an SQL error, such as a table that already exists, is
     * printed and ignored.
     */
    private void DDLfias(Connection DBconn) {
        try {
            PreparedStatement SQLinsAdr = DBconn.prepareStatement(
                "Create table ATDFIAS ("
                +"ID UUID NOT NULL"
                +", ATDNAME VARCHAR NOT NULL"
                +", NAMETYPEATD VARCHAR NULL"
                +", FULLNAMETYPEATD VARCHAR NULL"
                +", ATDLEVEL VARCHAR NOT NULL"
                +", SUBJCODE VARCHAR NULL"
                +", IDPARENT UUID NULL )");


            SQLinsAdr.executeUpdate();
            SQLinsAdr.close();
            DBconn.commit();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
