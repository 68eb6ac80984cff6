/*
 * Loads FIAS address XML into the ATDFIAS table as a SAX handler. For each element, startElement
 * clears the per-element fields and copies the attributes it recognises, raising one flag for
 * address attributes and another for abbreviation attributes; endElement then acts on those flags.
 * Abbreviation elements are appended to an in-memory list. Active address elements are inserted as
 * rows whose full type name is looked up in that list, so abbreviation records must be parsed
 * before the addresses that use them. Inserts go through the connection passed in, are committed
 * in batches and are committed once more at document end.
 */
package dorleRo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class clFIASParseToBD extends DefaultHandler {
    /**
     * Set in startElement when the open element carries any address attribute such as AOGUID or
     * OFFNAME; endElement inserts a row only while it is true.
     */
    boolean bAddress = false;
    /**
     * Set when the element carries LEVEL, SOCRNAME or SCNAME; endElement then stores one
     * SocrTypeInfo built from the three sSokr_ fields.
     */
    boolean bSokr = false;
    String  sAOGUID = "";
    String  sAOID = "";
    String  sOFFNAME = "";
    String  sSHORTNAME = "";
    String  sACTSTATUS = "";
    String  sAOLEVEL = "";
    String  sPARENTGUID = "";
    String  sLIVESTATUS = "";
    String  sSUBJCODE = "";

    String  sSokr_LEVEL = "";
    String  sSokr_Name = "";
    String  sSokr_SCName = "";

    /**
     * Abbreviation records gathered so far, in the order their elements close; the list only
     * grows, holds SocrTypeInfo objects despite its raw type, and is scanned from the start for
     * each inserted address.
     */
    ArrayList arSocrTypeInfo = new java.util.ArrayList();
    /**
     * Rows inserted since the last commit; it is reset to zero after each batch commit in
     * endElement.
     */
    int nCountTag = 0;
    Connection DBconnFIAS;


    /**
     * One abbreviation record: its level, full name and short name; toString yields the full name,
     * which endElement writes into FULLNAMETYPEATD.
     */
    private class SocrTypeInfo {
        public String nodeLevel;
        public String nodeName;
        public String nodeSCName;
        public SocrTypeInfo(String sLevel, String sName, String sSCName) {
            this.nodeLevel = sLevel;
            this.nodeName = sName;
            this.nodeSCName = sSCName;
        }
        public String toString() {
            return this.nodeName;
        }
    }

    /**
     * Keeps the caller's connection; the handler commits on it but neither opens nor closes it.
     */
    public clFIASParseToBD(Connection DBFIAS) {

        DBconnFIAS = DBFIAS;

    }
    public void startDocument()
            throws SAXException {
        System.out.println("start document   : ");
    }

    /**
     * Clears every per-element value first, so an attribute missing from this element comes out as
     * an empty string rather than a value left over from the previous element. It then compares
     * each attribute name case-insensitively with the known address and abbreviation names; an
     * element with both kinds of attribute sets both flags.
     */
    public void startElement(
            String uri,
            String localName,
            String qName,
            Attributes attributes)
            throws SAXException {

            bAddress = false;
            bSokr = false;

            sAOGUID = "";
            sOFFNAME = "";
            sACTSTATUS = "";
            sSHORTNAME = "";
            sAOLEVEL = "";
            sSUBJCODE = "";
            sLIVESTATUS = "";
            sPARENTGUID = "";

            sSokr_LEVEL = "";
            sSokr_Name = "";
            sSokr_SCName = "";
            //работа с атрибутами
            if (attributes != null) {
                int len = attributes.getLength();
                for (int i = 0; i < len; i++) {
                    if ("AOGUID".equalsIgnoreCase(attributes.getQName(i))) {
                        sAOGUID = attributes.getValue(i);
                        bAddress = true;
                    }

                    if ("OFFNAME".equalsIgnoreCase(attributes.getQName(i))) {
                        sOFFNAME = attributes.getValue(i);
                        bAddress = true;
                    }
                    if ("ACTSTATUS".equalsIgnoreCase(attributes.getQName(i))) {
                        sACTSTATUS = attributes.getValue(i);
                        bAddress = true;
                    }
                    if ("AOLEVEL".equalsIgnoreCase(attributes.getQName(i))) {
                        sAOLEVEL = attributes.getValue(i);
                        bAddress = true;
                    }
                    if ("REGIONCODE".equalsIgnoreCase(attributes.getQName(i))) {
                        sSUBJCODE = attributes.getValue(i);
                        bAddress = true;
                    }
                    if ("PARENTGUID".equalsIgnoreCase(attributes.getQName(i))) {
                        sPARENTGUID = attributes.getValue(i);
                        bAddress = true;
                    }

                    if ("SHORTNAME".equalsIgnoreCase(attributes.getQName(i))) {
                        sSHORTNAME = attributes.getValue(i);
                        bAddress = true;
                    }

                    if ("LIVESTATUS".equalsIgnoreCase(attributes.getQName(i))) {
                        sLIVESTATUS = attributes.getValue(i);
                        bAddress = true;
                    }


                    if ("LEVEL".equalsIgnoreCase(attributes.getQName(i))) {
                        sSokr_LEVEL = attributes.getValue(i);
                        bSokr = true;
                    }
                    if ("SOCRNAME".equalsIgnoreCase(attributes.getQName(i))) {
                        sSokr_Name = attributes.getValue(i);
                        bSokr = true;
                    }
                    if ("SCNAME".equalsIgnoreCase(attributes.getQName(i))) {
                        sSokr_SCName = attributes.getValue(i);
                        bSokr = true;
                    }

                }
            }

    }

    public void endElement(
            String uri,
            String localName,
            String qName)
            throws SAXException {

        // Only rows with ACTSTATUS and LIVESTATUS both exactly "1" are inserted; an element
        // lacking either attribute has an empty value there and is skipped.
        if (bAddress && "1".equals(sACTSTATUS) && "1".equals(sLIVESTATUS)){
            try {
                PreparedStatement st = DBconnFIAS.prepareStatement(
                        "Insert Into ATDFIAS (ID, ATDNAME, NAMETYPEATD, FULLNAMETYPEATD, ATDLEVEL, SUBJCODE,IDPARENT ) values (?,?,?,?,?,?,? )");
                st.setObject(1, sAOGUID);
                st.setString(2, sOFFNAME);
                st.setString(3, sSHORTNAME);
                //ищем покрасивше название
                boolean bFound = false;
                String sFULLNAMETYPEATD = "";
                // Takes the first list entry whose level equals AOLEVEL and whose short name
                // equals SHORTNAME, both compared case-insensitively. For example, level "7" with
                // short name X matches an entry (7, full, X) and stores full; no match leaves an
                // empty string.
                for (int i=0;i < arSocrTypeInfo.size() && !bFound; i++ )  {
                    SocrTypeInfo InfoFiles = (SocrTypeInfo) arSocrTypeInfo.get(i);
                    if (sAOLEVEL.equalsIgnoreCase(InfoFiles.nodeLevel) && sSHORTNAME.equalsIgnoreCase(InfoFiles.nodeSCName)) {
                        bFound = true;
                        sFULLNAMETYPEATD = InfoFiles.toString();
                    }
                }
                st.setString(4, sFULLNAMETYPEATD );
                st.setString(5, sAOLEVEL);
                st.setString(6, sSUBJCODE);

                // An empty parent GUID, as on top-level objects, is bound as SQL NULL so IDPARENT
                // stays null instead of holding an empty string.
                if  ("".equals(sPARENTGUID) || sPARENTGUID == null){
                    st.setObject(7, null);
                }else{
                    st.setObject(7, sPARENTGUID);
                }
                st.executeUpdate();
                st.close();
                nCountTag++;
                // Commits after each 300000 inserts and restarts the count; with 650000 active
                // rows, commits fall at 300000 and 600000, and endDocument commits the last 50000.
                if (nCountTag >= 300000) {
                    try {
                        DBconnFIAS.commit();
                        nCountTag = 0;
                        System.out.println("commit 300000");
                    } catch (SQLException e) {
                        throw e;
                    }
                }
            } catch (SQLException e) {
                // SQL errors are wrapped in SAXException, which stops the parse and reaches
                // whoever called parse.
                throw new SAXException(e);
            }

        }

        // Abbreviation records are kept only in memory and are never written to the database.
        if (bSokr) {
            arSocrTypeInfo.add(new SocrTypeInfo(sSokr_LEVEL, sSokr_Name, sSokr_SCName));
        }
        //значения относятся только к закрытому элементу: при закрытии корневого тега повтора нет
        bAddress = false;
        bSokr = false;

    }

    /**
     * Commits the rows left after the last batch commit; it runs once per parsed document, so a
     * handler reused across files commits at the end of each one.
     */
    public void endDocument(
    )
            throws SAXException {
        System.out.println("end document     : ");
        try {

            DBconnFIAS.commit();

        } catch (SQLException e) {
            throw new SAXException(e);
        }
    }

}
