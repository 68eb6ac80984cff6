/*
 * Exports the data of one union (sIdUnion), optionally narrowed to one candidate (sIdCand), into
 * text files, one .xls workbook and folders of scanned images under the target path. The public
 * method clExportFiles stores its arguments in fields and creates the text catalog. It then either
 * runs the export on the calling thread (mode NOPROGRESSBAR) or shows a wait frame whose
 * windowOpened handler starts it on a new thread. ExpWithoutThreat appends three pseudo-codes to
 * the code array and walks it, running for each code a query whose row ids are formatted by
 * frameFunctions.GetOutExportStrByShift and written one line per row. The fields carry state
 * between the entry method, the worker thread and the frame's window listener.
 */
package dorleRo;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class clExportFiles {
	
	/**
	 * Ends the export loop when false; it is set false only by the catch in clExportFiles, and the
	 * window listener reads it to pick its messages.
	 */
	private boolean bContinue = true;
	/**
	 * Code being exported at the moment; the windowClosed handler reads it to name the failing
	 * code in its message.
	 */
	private String sCurrentShifr;
	private frameFunctions frameFunctions = new frameFunctions();
		
	private kdService kdService = new kdService();
	private DBfunctions DBfunctions = new DBfunctions();
	
	/**
	 * Created only when the mode is not NOPROGRESSBAR; every use in the export is guarded by
	 * IsProgress so that the no-frame mode never touches it.
	 */
	private frWaitExport frameWaitExport; 
	private String sCatalogTxt = ""; 	// полный путь к каталогу с txt
	/**
	 * Running number for scans of the documents tested by IsZayavUpolDoc or IsZayavUpolRODoc. It
	 * is never reset, so numbering continues across every ATTACH pass made by this instance.
	 */
	private int nUpolAttach = 0;
	/**
	 * Running number for scans of the documents tested by IsZayavDoverDoc; like nUpolAttach, it is
	 * kept for the life of the instance.
	 */
	private int nDoverAttach = 0;
	/**
	 * Main data connection, used for every query except the image reads.
	 */
	private Connection DBconn;
	/**
	 * Connection used only to read ATTACH_IMAGE blobs and to pass to kdService.ExportDocAttach.
	 */
	private Connection DB_Attach;
	/**
	 * The caller's array of codes. It must hold an empty or null element, and from that slot there
	 * must be room for three pseudo-codes plus an empty or null slot that ends the walk. Otherwise
	 * the index runs past the end and an ArrayIndexOutOfBoundsException is thrown.
	 */
	private String[] sMasShifrs;
	private String sIdUnion;
	private String sIdCand;
	private String sPath;
	/**
	 * Compared ignoring case with NOPROGRESSBAR; any other value, null included, means the wait
	 * frame is used.
	 */
	private String sMode;

	/**
	 * Returns FAM_IMIA_OTCH_ddMMyyyy of the T_DOVERUPOL row that the given ATTACH_DOCS row points
	 * to through IDDOVERUPOL. For a birth date of 1 Feb 1990 the string ends in "_01021990". It
	 * returns "" when there is no such row or the query fails, so callers always get a string to
	 * append to a file name.
	 */
	private String GetFIOdoverUpolByAttach(Connection DBconn, String sIdAttach){
		String sFIO ="";
		try {
			PreparedStatement pSQLdu = DBconn.prepareStatement("Select DU.FAM ||'_'|| DU.IMIA ||'_'||DU.OTCH ||'_'|| FORMATDATETIME(DU.DATEROJ, 'ddMMyyyy')  as FIODU From ATTACH_DOCS A, T_DOVERUPOL DU Where A.IDATTACH = ? and A.IDDOVERUPOL=DU.ID");
			pSQLdu.setObject (1, sIdAttach);
			ResultSet rsDU = pSQLdu.executeQuery();
			if (rsDU.next()){
				sFIO = rsDU.getString("FIODU");
			}
			rsDU.close();
			pSQLdu.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sFIO;
	}
	
	/**
	 * Returns false only for NOPROGRESSBAR in any letter case. A null sMode returns true, because
	 * equalsIgnoreCase(null) is false.
	 */
	private boolean IsProgress(){
		if ("NOPROGRESSBAR".equalsIgnoreCase(sMode)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Runs the whole export on a new thread. It is called from windowOpened, so the wait frame
	 * already exists when the worker starts writing progress into it.
	 */
	public void StartExpThread() {
		Thread ThreadSQLExec = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	ExpWithoutThreat();
	        }
	    });
	    ThreadSQLExec.start();		
	}
	/**
	 * Performs the export for the fields set by clExportFiles. Each code in sMasShifrs selects one
	 * or more branches below. Branch errors are caught and logged, so one failing code does not
	 * stop the others. nProgress counts steps and is pushed to the bar as is; only the final call
	 * sets the bar to 100.
	 */
	private void ExpWithoutThreat() {
		String sDistrMode = "";
		String sVidVibRef = "";
		
		int nProgress = 0;
		int nIndexObr = -1;
		int nIndexSdm = -1;
		int nIndexAttach = -1;
		if (IsProgress()){
			frameWaitExport.progressBar.setValue(nProgress);
		}
		// Step 0 was shown above; each later branch shows the current count and then advances it.
		nProgress++;
		int nIndex = 0;
		// найти первый пустой элемент в массиве
		for (nIndex = 0; ("".equals(sMasShifrs[nIndex])==false ) && (sMasShifrs[nIndex]!=null); nIndex ++){
		}
		// Example: for {"16","148","",null,null,null}, the walk stops at index 2. OBR goes to slot
		// 2, SDM to 3 and ATTACH to 4, and slot 5 (null) then ends the main loop. So the
		// pseudo-codes always run after the caller's codes, in the order OBR, SDM, ATTACH.
		nIndexObr = nIndex;
		nIndexSdm = nIndex+1;
		nIndexAttach = nIndex+2;		
		sMasShifrs[nIndexObr] = "OBR";
		sMasShifrs[nIndexSdm] = "SDM";
		sMasShifrs[nIndexAttach] = "ATTACH";
				
		PreparedStatement pSQLtmp = null;
		try {
			// One query gives both the distribution mode from KD_CONFIG and the VIDVIBREF of the
			// union's election. If it fails, both stay "", so none of the branches keyed on "1" or
			// "2" match later.
			pSQLtmp = DBconn.prepareStatement("SELECT U.IDPERSONA, V.VIDVIBREF, (Select DISTRMODE From KD_CONFIG) DISTRMODE FROM VBRS V,T_UNION U where U.IDVBR=V.IDVBR and U.IDUNION=?");
			pSQLtmp.setString(1, sIdUnion);
			ResultSet rs1 = pSQLtmp.executeQuery();
			rs1.next();
			sDistrMode = rs1.getString("DISTRMODE");
			sVidVibRef = rs1.getString("VIDVIBREF");
			rs1.close();
			pSQLtmp.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// Walks up to the first empty or null slot, which now lies after ATTACH, or stops early
		// once bContinue is false.
		for (nIndex = 0; ("".equals(sMasShifrs[nIndex])==false ) && (sMasShifrs[nIndex]!=null) && (bContinue); nIndex ++){
			sCurrentShifr = sMasShifrs[nIndex];
			
			if (IsProgress()){
				// Clears the status text so a branch that sets no text does not show the previous
				// code's name.
				frameWaitExport.textField1.setText("");
			}
			// Code 137 writes a single line built from both the candidate id and the union id,
			// then exports the union's scans that are linked to neither a person nor a T_DOVERUPOL
			// row.
			if ("137".equals(sCurrentShifr)){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				
				// The trimmed string is the whole file body; println adds one line separator.
				String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, sIdCand, sIdUnion, sCurrentShifr).trim();
				
				if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
					// The finally block closes the writer even if println throws, so the file
					// handle is released.
					PrintWriter writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
					try {
						writer.println(sFileStr);
					} finally {
						if (writer!=null){
							writer.close();
						}
					}
				}

				// The inner try catches SQL errors and the outer one catches IOException from
				// forceMkdir or the export. Either one ends the scan loop for the remaining rows
				// of this code.
				try {
					try {
						// Выгружаем файлы сканов, не привязанных к лицам
						pSQLtmp = DBconn.prepareStatement("Select T.IDATTACH, T.IDDOC, T.SHIFROBJ From ATTACH_DOCS T where T.IDUNION=? and T.IDPERSONA is NULL and T.IDDOVERUPOL is null Order By T.IDDOC, T.NUMPP");
						pSQLtmp.setString(1, sIdUnion);
						ResultSet rs = pSQLtmp.executeQuery();
						// Rows arrive ordered by IDDOC and NUMPP. So at each change of IDDOC the
						// counter restarts at 0 and the target folder is computed once, with
						// counter 0. Example: rows A, A, B, where A passes one of the IsZayav
						// checks, give counters 1 and 2 for A, then 0 or 1 for B.
						int nNumUpolDover = 0;
						String sIdDoc_Old = "";
						String sPathAttach = "";
						while (rs.next()){
				        	if ("245".equals(rs.getString("SHIFROBJ")) && ("1".equals(sVidVibRef)==false) ){		// решение собрания (245) выгружаем только при виде выборов 1
				        		continue;
				        	}
				        	if (sIdDoc_Old.equals(rs.getString("IDDOC"))==false){
				        		nNumUpolDover = 0;
				        		sPathAttach = sPath + File.separator + kdService.GetAttachPathImageCatalog(DBconn, sIdUnion,null, null,rs.getString("SHIFROBJ"), rs.getString("IDDOC"), nNumUpolDover );
					        	sIdDoc_Old = rs.getString("IDDOC");
				        	}
				        	
				        	// Only documents that pass one of the four IsZayav checks get a
				        	// running number. Others keep 0, which is passed on to
				        	// ExportDocAttach.
				        	if  (kdService.IsZayavDoverDoc(rs.getString("IDDOC")) 
				        			|| kdService.IsZayavUpolDoc(rs.getString("IDDOC")) 
				        			|| kdService.IsZayavUpolRODoc(rs.getString("IDDOC"))
				        			|| kdService.IsZayavUpolFVDoc(rs.getString("IDDOC"))){
				        		nNumUpolDover++;	// для заявлений о волеизъявлении и о доверии
				        	}
				        	
				        	// Creates the folder and any missing parents; the call does nothing if
				        	// the folder already exists.
				        	FileUtils.forceMkdir(new File(sPathAttach));
				        	kdService.ExportDocAttach(DB_Attach, rs.getObject("IDATTACH"), rs.getString("IDDOC"), sPathAttach, nNumUpolDover);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}	        	
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
			}

			// Code 245 writes one line with an empty candidate id, then exports the same unlinked
			// scans as 137, but without skipping SHIFROBJ 245 rows.
			if ("245".equals(sCurrentShifr)){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;

				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				
				String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, "", sIdUnion, sCurrentShifr).trim();		// текст файла

				if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
					PrintWriter writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
					try {
						writer.println(sFileStr);
					} finally {
						if (writer!=null){
							writer.close();
						}
					}
				}
				// 245 advances the step count a second time here, before the scans; 137 advances
				// it after its scans.
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				// Выгружаем сканы, не привязанные к лицам
				
				try {
					try {
						pSQLtmp = DBconn.prepareStatement("Select T.IDATTACH, T.IDDOC, T.SHIFROBJ From ATTACH_DOCS T where T.IDUNION=? and T.IDPERSONA is NULL and T.IDDOVERUPOL is null Order By T.IDDOC, T.NUMPP");
						pSQLtmp.setString(1, sIdUnion);
						ResultSet rs = pSQLtmp.executeQuery();
						int nNumUpolDover = 0;
						String sIdDoc_Old = "";
						String sPathAttach = "";
						while (rs.next()){
				        	// Same per-IDDOC grouping as in the 137 branch: the folder and counter
				        	// are fixed at the first row of each document.
				        	if (sIdDoc_Old.equals(rs.getString("IDDOC"))==false){
				        		nNumUpolDover = 0;
				        		sPathAttach = sPath + File.separator + kdService.GetAttachPathImageCatalog(DBconn, sIdUnion,null, null,rs.getString("SHIFROBJ"), rs.getString("IDDOC"), nNumUpolDover );
					        	sIdDoc_Old = rs.getString("IDDOC");
				        	}
				        	
				        	if  (kdService.IsZayavDoverDoc(rs.getString("IDDOC")) 
				        			|| kdService.IsZayavUpolDoc(rs.getString("IDDOC")) 
				        			|| kdService.IsZayavUpolRODoc(rs.getString("IDDOC"))
				        			|| kdService.IsZayavUpolFVDoc(rs.getString("IDDOC"))){
				        		nNumUpolDover++;	// для заявлений о волеизъявлении и о доверии
				        	}
				        	
				        	FileUtils.forceMkdir(new File(sPathAttach));
				        	kdService.ExportDocAttach(DB_Attach, rs.getObject("IDATTACH"), rs.getString("IDDOC"), sPathAttach, nNumUpolDover);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}	        	
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
			}
			
			
			// Both 137 and 245 also write the RO file, one line per PERSONA_RO row of the selected
			// persons.
			if (("137".equals(sCurrentShifr)) || ("245".equals(sCurrentShifr)) ){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				try {
					// Column list shared by the three RO queries. Only the columns read in the
					// write loop below end up in the file; FIO and FIO_RO are computed but not
					// written.
					String sSQLadd1 = "Select P.FAM,P.IMIA,NVL(P.OTCH, '') OTCH,FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') DATEROJ,P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(RO.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO, NVL(RO.VIDRO, '') VIDRO,NVL(RO.FAM, '') FAM_RO,NVL(RO.IMIA, '') IMIA_RO,NVL(RO.OTCH, '') OTCH_RO,NVL2(RO.DATEROJ, FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy'), '') DATEROJ_RO,NVL(RO.INN, '') INN, NVL(RO.MESTOROJ, '') MESTOROJ,NVL2(RO.IDSTATE, TO_CHAR(RO.IDSTATE), '') IDSTATE, NVL(RO.SUBJCODE, '') SUBJCODE, NVL(RO.PRNOSUBJRF, '') PRNOSUBJRF, NVL(RO.NEKONFADR, '') NEKONFADR,NVL(RO.KONFADR, '') KONFADR,NVL(RO.VIDDOC, '') VIDDOC,NVL(RO.SERDOC, '') SERDOC,NVL(RO.NUMDOC, '') NUMDOC,NVL2(RO.DATEDOC, FORMATDATETIME(RO.DATEDOC, 'dd.MM.yyyy'), '') DATEDOC,NVL(RO.ORGDOC, '') ORGDOC,NVL(RO.CODEORGDOC, '') CODEORGDOC,NVL(RO.PRIM, '') PRIM ";
					// A candidate id selects the persons of that T_316 row. Otherwise VIDVIBREF
					// "1" takes the union's own person from T_UNION, and "2" takes every person
					// listed in T_148 for the union.
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement(sSQLadd1+
								"From "+
								"PERSONA P, "+
								"PERSONA_RO RO, "+
								"T_316 TT "+
								"where P.IDPERSONA = RO.IDPERSONA "+
								"and TT.IDPERSONA = P.IDPERSONA "+
								"and TT.IDUNION=? "+
								"and TT.ID = ? "+
								"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
						pSQLtmp.setString(1, sIdUnion);			
						pSQLtmp.setString(2, sIdCand);
					} 
					else{
						if ("1".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement(sSQLadd1+
									"From "+
									"PERSONA P, "+
									"PERSONA_RO RO, "+
									"T_UNION U "+
									"where P.IDPERSONA = RO.IDPERSONA "+
									"and U.IDPERSONA = P.IDPERSONA "+
									"and U.IDUNION=? "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
							pSQLtmp.setString(1, sIdUnion);			
						}
						if ("2".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement(sSQLadd1+
									"From "+
									"PERSONA P, "+
									"PERSONA_RO RO, "+
									"T_148 TT "+
									"where P.IDPERSONA = RO.IDPERSONA "+
									"and TT.IDPERSONA = P.IDPERSONA "+
									"and TT.IDUNION=? "+
									"and TT.IDUNION = ? "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
							pSQLtmp.setString(1, sIdUnion);
							pSQLtmp.setString(2, sIdUnion);
						}						
					}
					
					// If VIDVIBREF is neither "1" nor "2" and no candidate is given, no new
					// statement is prepared here.
					ResultSet rs = pSQLtmp.executeQuery();

					PrintWriter writerRO = null;				
					// The RO file is named by the fixed key "RO", not by the current code, so 137
					// and 245 write to the same file name.
					if (kdService.isCanCreateFile(sCatalogTxt, "RO")){		// проверка на возможность создать файл
						writerRO = kdService.CreateFile(sCatalogTxt, "RO");
						try {
				        	while(rs.next()){
				        		// Joins 23 fields with '#'. The state id is turned into a name
				        		// through DBfunctions.GetNameStateFromId, and PRNOSUBJRF goes last
				        		// even though it is selected earlier.
				        		String sFileStr = rs.getString("FAM")+"#"+rs.getString("IMIA")+"#"+rs.getString("OTCH")+"#"+rs.getString("DATEROJ")+"#"+rs.getString("FAM_RO")+"#"+rs.getString("IMIA_RO")+"#"+rs.getString("OTCH_RO")+"#"+rs.getString("DATEROJ_RO")+"#"+rs.getString("VIDRO")+"#"+rs.getString("INN")+"#"+rs.getString("MESTOROJ")+"#"+DBfunctions.GetNameStateFromId(DBconn, rs.getString("IDSTATE"))+"#"+rs.getString("SUBJCODE")+"#"+rs.getString("NEKONFADR")+"#"+rs.getString("KONFADR")+"#"+rs.getString("VIDDOC")+"#"+rs.getString("SERDOC")+"#"+rs.getString("NUMDOC")+"#"+rs.getString("DATEDOC")+"#"+rs.getString("ORGDOC")+"#"+rs.getString("CODEORGDOC")+"#"+rs.getString("PRIM")+"#"+rs.getString("PRNOSUBJRF");
				        		// Removes line feeds, tabs and carriage returns, each given both
				        		// as a raw character and as a regex escape. This keeps each record
				        		// on exactly one line of the file.
				        		sFileStr = sFileStr.replaceAll("\n", "");
				        		sFileStr = sFileStr.replaceAll("\t", "");
				        		sFileStr = sFileStr.replaceAll("\\n", "");
				        		sFileStr = sFileStr.replaceAll("\\t", "");
				        		sFileStr = sFileStr.replaceAll("\r", "");
				        		sFileStr = sFileStr.replaceAll("\\r", "");
				        		sFileStr = sFileStr.replaceAll("\r\n", "");
				        		sFileStr = sFileStr.replaceAll("\\r\\n", "");
				        		writerRO.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writerRO != null){
								writerRO.close();
							}
						}
					}
					// The result set and statement are closed after the write block, also when the
					// RO file could not be created.
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					// The error is logged under its own key, so failures of the RO file can be
					// told apart from those of other codes.
					kdService.WriteLog("KDL_ExpF_004_RO", "clExportFiles", e.getMessage());
				}
			}
			// Code 16 is skipped when the distribution mode is "2". Each REGGR row of the union,
			// ordered by NUMREGR, becomes one line, with the group id passed in the first argument
			// and an empty union id.
			if (("16".equals(sCurrentShifr)) && !("2".equals(sDistrMode)) ){
				// Выгружаем Состав региональной группы
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				try {
					pSQLtmp = DBconn.prepareStatement("Select R.IDRG From REGGR R where R.IDUNION = ? Order By R.NUMREGR");
					pSQLtmp.setString(1, sIdUnion);
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
						try {
				        	while(rs.next()){
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("IDRG"), "", sCurrentShifr).trim();
				        		writer.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writer != null){
								writer.close();
							}
						}
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_001", "clExportFiles", e.getMessage());
				}
			}
			// Code 189 is also skipped in distribution mode "2". Its rows are ordered by district
			// number, then position, then name.
			if (("189".equals(sCurrentShifr)) && !("2".equals(sDistrMode)) ){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				try {
					pSQLtmp = DBconn.prepareStatement("Select T.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO From T_189 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? Order By T.NUMOKR, T.NUMPP, P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
					pSQLtmp.setString(1, sIdUnion);
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer = null; 
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
						
						// Group By gives distinct KOKR values of the election's districts, and
						// only the first row is used. If there is no row, the prefix stays "3".
						PreparedStatement pTypeOkr = DBconn.prepareStatement("Select KOKR From OKRUGS_MAKET Where IDVBR = (Select IDVBR From T_Union where IDUNION = ?) and KOKR is NOT null Group By KOKR");
						pTypeOkr.setString(1, sIdUnion);
						ResultSet rsOkr = pTypeOkr.executeQuery();
						String sTypeOkr = "3";
						if (rsOkr.next()){
							sTypeOkr = rsOkr.getString("KOKR");
						}
						rsOkr.close();
						pTypeOkr.close();
						
						try {
				        	while(rs.next()){
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("ID"), "", sCurrentShifr).trim();
				        		// Each line is the KOKR prefix glued to the formatted record with
				        		// no separator. Example: KOKR "1" and record "ABC" give "1ABC".
				        		writer.println(sTypeOkr+sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writer != null){
								writer.close();
							}	
						}
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_002_189", "clExportFiles", e.getMessage());
				}
			}
			// Code 148 (skipped in distribution mode "2"), 316 and 317 share one query. The table
			// name is built from the code, so 316 reads "From T_316 T".
			if ((("148".equals(sCurrentShifr)) && !("2".equals(sDistrMode)) ) || ("316".equals(sCurrentShifr)) || ("317".equals(sCurrentShifr))){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, ""));
				}
				String sSQL = "Select T.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+
				"From T_"+sCurrentShifr+" T, "+
				"PERSONA P "+
				"where T.IDPERSONA = P.IDPERSONA "+ 
				"and T.IDUNION=? ";				
				// With a candidate, a second placeholder T.ID = ? is added. The same test below
				// decides whether parameter 2 is bound, so both checks must stay in step.
				if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
					sSQL = sSQL + " and T.ID = ? ";
				}
				// 148 is ordered by group number and position in the group, the other two by name
				// and birth date.
				if ("148".equals(sCurrentShifr)){
					sSQL = sSQL + "Order By T.NUMRG, T.NUMCANDRG, P.FAM, P.IMIA, P.OTCH, P.DATEROJ";
				}else{
					sSQL = sSQL + "Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ";
				}
				try {
					pSQLtmp = DBconn.prepareStatement(sSQL);
					pSQLtmp.setString(1, sIdUnion);
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp.setString(2, sIdCand);
					}
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
						try {
				        	while(rs.next()){
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("ID"), "", sCurrentShifr).trim();
				        		writer.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writer != null){
								writer.close();
							}
						}
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_002", "clExportFiles", e.getMessage());
				}
			}
			// Pseudo-code OBR exports PERSONA_OBR rows. With a candidate, it takes only that
			// candidate's rows with SHIFROBJ '316'. Otherwise it takes rows with other SHIFROBJ,
			// limited to the union's own person for VIDVIBREF "1" or covering every person of the
			// union for "2".
			if ("OBR".equals(sCurrentShifr)){
				// Выгружаем ссведения об образовании
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				try {
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement("Select T.IDOBR, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+
						"From PERSONA_OBR T, T_316 TT, PERSONA P "+
						"where T.IDPERSONA = P.IDPERSONA "+ 
						"and TT.IDUNION = T.IDUNION "+
						"and TT.IDPERSONA = T.IDPERSONA "+
						"and T.IDUNION=? "+ 
						"and TT.ID = ? "+
						"and T.SHIFROBJ = '316' "+
						"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.NUMPP");
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sIdCand);
					}else{
						if ("1".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T.IDOBR, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+
									"From PERSONA_OBR T, PERSONA P, T_UNION U "+
									"where T.IDPERSONA = P.IDPERSONA "+
									"and P.IDPERSONA = U.IDPERSONA "+
									"and U.IDUNION=T.IDUNION "+
									"and U.IDUNION=? "+
									"and T.SHIFROBJ <> '316' "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.NUMPP");
							pSQLtmp.setString(1, sIdUnion);
						}
						if ("2".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T.IDOBR, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+
									"From PERSONA_OBR T, PERSONA P "+
									"where T.IDPERSONA = P.IDPERSONA "+
									"and T.IDUNION=? "+ 
									"and T.SHIFROBJ <> '316' "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.NUMPP");
							pSQLtmp.setString(1, sIdUnion);
						}
					}
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
			        	try {
			        		while(rs.next()){
				        		// Each PERSONA_OBR id is formatted under the OBR code by
				        		// GetOutExportStrByShift.
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("IDOBR"), "", sCurrentShifr).trim();
				        		writer.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
			        	}finally {		
			        		if (writer != null){
								writer.close();
							}	
						}
			        	// Here the step count is advanced after the writer is closed and only when
			        	// the file was created.
			        	nProgress++;
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_002", "clExportFiles", e.getMessage());
				}				
			}
			// Pseudo-code SDM exports PERSONA_SUDIM rows with the same three selections as OBR.
			// The candidate query here does not filter on SHIFROBJ.
			if ("SDM".equals(sCurrentShifr)){
				// Выгружаем судимости
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				try {
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement("Select T.IDSUDIM, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+
						"From PERSONA_SUDIM T, T_316 TT, PERSONA P "+
						"where T.IDPERSONA = P.IDPERSONA "+ 
						"and TT.IDUNION = T.IDUNION "+
						"and TT.IDPERSONA = T.IDPERSONA "+
						"and T.IDUNION=? "+ 
						"and TT.ID = ? "+
						"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.NUMPP");
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sIdCand);
					}else{
						if ("1".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T.IDSUDIM, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+
								"From PERSONA_SUDIM T, PERSONA P, T_UNION U "+
								"where T.IDPERSONA = P.IDPERSONA "+
								"and P.IDPERSONA = U.IDPERSONA "+
								"and U.IDUNION=T.IDUNION "+
								"and U.IDUNION=? "+ 
								"and T.SHIFROBJ <> '316' "+
								"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.NUMPP");
							pSQLtmp.setString(1, sIdUnion);
						}
						if ("2".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T.IDSUDIM, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO "+
								"From PERSONA_SUDIM T, PERSONA P "+
								"where T.IDPERSONA = P.IDPERSONA "+
								"and T.IDUNION=? "+ 
								"and T.SHIFROBJ <> '316' "+
								"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.NUMPP");
							pSQLtmp.setString(1, sIdUnion);
						}
					}
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);

			        	try {
			        		while(rs.next()){
				        		// Each PERSONA_SUDIM id is formatted under the SDM code.
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("IDSUDIM"), "", sCurrentShifr).trim();
				        		writer.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        } finally {
				        	if (writer!=null){
				        		writer.close();
				        	}
				        }
						nProgress++;
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_002", "clExportFiles", e.getMessage());
				}				
			}
			// These six codes read table T_DI_<code> joined to T_DI through IDDI. The (+) outer
			// join on PERSONA_RO keeps rows with no IDPERSONARO, and the person filter follows the
			// same candidate, "1" and "2" rules as above.
			if (("331".equals(sCurrentShifr)) || ("333".equals(sCurrentShifr)) || ("334".equals(sCurrentShifr)) || ("335".equals(sCurrentShifr)) || ("339".equals(sCurrentShifr)) || ("345".equals(sCurrentShifr)) ){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, ""));
				}
				try {
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement("Select T1.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
						"From T_DI T, T_DI_"+sCurrentShifr+" T1, "+
						"PERSONA P, "+
						"PERSONA_RO RO, "+
						"T_316 TT "+
						"where T.IDPERSONA = P.IDPERSONA "+ 
						"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
						"and T.IDDI = T1.IDDI "+
						"and T.IDUNION=? "+
						"and TT.ID = ? "+
						"and TT.IDPERSONA = T.IDPERSONA "+
						"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sIdCand);
					}else{
						if ("1".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T1.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
									"From T_DI T, T_DI_"+sCurrentShifr+" T1, "+ 
									"PERSONA P, "+
									"PERSONA_RO RO, "+
									"T_UNION U "+
									"where T.IDPERSONA = P.IDPERSONA "+
									"and P.IDPERSONA = U.IDPERSONA "+
									"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
									"and T.IDDI = T1.IDDI "+
									"and T.IDUNION = U.IDUNION "+
									"and U.IDUNION=? "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
							pSQLtmp.setString(1, sIdUnion);
						}
						if ("2".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T1.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
									"From T_DI T, T_DI_"+sCurrentShifr+" T1, "+ 
									"PERSONA P, "+
									"PERSONA_RO RO, "+
									"T_148 TT "+
									"where T.IDPERSONA = P.IDPERSONA "+
									"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
									"and T.IDDI = T1.IDDI "+
									"and T.IDUNION=? "+
									"and TT.IDPERSONA = T.IDPERSONA "+
									"and TT.IDUNION=? "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
							pSQLtmp.setString(1, sIdUnion);		
							pSQLtmp.setString(2, sIdUnion);		
						}
					}
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
						try {
				        	while(rs.next()){
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("ID"), "", sCurrentShifr).trim();
				        		writer.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writer!=null){
								writer.close();
							}
						}
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					// The log key and source both carry the code, e.g. KDL_ExpF_004_333 for code
					// 333.
					kdService.WriteLog("KDL_ExpF_004_"+sCurrentShifr, "clExportFiles shifr="+sCurrentShifr, e.getMessage());
				}
			}
			// Codes 332 and 337 both read T_DI_332, told apart by SHIFRREALTY, and each writes two
			// files. The first holds the T_DI_332DETAIL rows with SHIFRSVED '1'; the second holds
			// the T_DI_332 rows themselves.
			if (("332".equals(sCurrentShifr)) || ("337".equals(sCurrentShifr)) ){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, ""));
				}
				try {
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement("Select T2.IDDETAIL, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
								"From T_DI T, T_DI_332 T1, T_DI_332DETAIL T2, "+
								"PERSONA P, "+
								"PERSONA_RO RO, "+
								"T_316 TT "+
								"where T.IDPERSONA = P.IDPERSONA "+
								"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
								"and T.IDDI = T1.IDDI "+
								"and T1.ID = T2.IDSHIFRDI "+
								"and T2.SHIFRSVED = '1' "+
								"and T1.SHIFRREALTY = '"+sCurrentShifr+"' "+
								"and T.IDUNION=? "+
								"and TT.ID=? "+
								"and TT.IDPERSONA = T.IDPERSONA "+
								"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T2.NumPP");
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sIdCand);
					}else{
						if ("1".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T2.IDDETAIL, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
							"From T_DI T, T_DI_332 T1, T_DI_332DETAIL T2, "+ 
							"PERSONA P, "+
							"PERSONA_RO RO, "+
							"T_UNION U "+
							"where T.IDPERSONA = P.IDPERSONA "+
							"and P.IDPERSONA = U.IDPERSONA "+
							"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
							"and T.IDDI = T1.IDDI "+
							"and T1.ID = T2.IDSHIFRDI "+
							"and T2.SHIFRSVED = '1' "+
							"and T1.SHIFRREALTY = '"+sCurrentShifr+"' "+
							"and T.IDUNION = U.IDUNION "+
							"and U.IDUNION=? "+
							"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T2.NumPP");
							pSQLtmp.setString(1, sIdUnion);
						}
						if ("2".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T2.IDDETAIL, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
									"From T_DI T, T_DI_332 T1, T_DI_332DETAIL T2, "+
									"PERSONA P, "+
									"PERSONA_RO RO, "+
									"T_148 TT "+
									"where T.IDPERSONA = P.IDPERSONA "+
									"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
									"and T.IDDI = T1.IDDI "+
									"and T1.ID = T2.IDSHIFRDI "+
									"and T2.SHIFRSVED = '1' "+
									"and T1.SHIFRREALTY = '"+sCurrentShifr+"' "+
									"and T.IDUNION=? "+
									"and TT.IDPERSONA = T.IDPERSONA "+
									"and TT.IDUNION=? "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T2.NumPP");
							pSQLtmp.setString(1, sIdUnion);
							pSQLtmp.setString(2, sIdUnion);
						}
					}
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer338 = null;
					// The detail file gets its own code: 332 maps to 338 and 337 to 346. Both the
					// file name and the formatting in GetOutExportStrByShift use that code, not
					// the current one.
					String sShifrSVL = "";
					if ("332".equals(sCurrentShifr)){
						sShifrSVL = "338";
					}
					if ("337".equals(sCurrentShifr)){
						sShifrSVL = "346";
					}
					if (kdService.isCanCreateFile(sCatalogTxt, sShifrSVL)){		// проверка на возможность создать файл
						writer338 = kdService.CreateFile(sCatalogTxt, sShifrSVL);
						try {
							while(rs.next()){
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("IDDETAIL"), "", sShifrSVL).trim();
				        		writer338.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writer338 != null){
								writer338.close();
							}
						}
					}
					// The detail statement is closed before pSQLtmp is reused for the second
					// query.
					rs.close();
					pSQLtmp.close();
					// Second pass with the same person filters, without the detail table, ordered
					// only by person. Its file is named by the current code.
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement("Select T1.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
								"From T_DI T, T_DI_332 T1, "+
								"PERSONA P, "+
								"PERSONA_RO RO, "+
								"T_316 TT "+
								"where T.IDPERSONA = P.IDPERSONA "+
								"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
								"and T1.SHIFRREALTY = '"+sCurrentShifr+"' "+
								"and T.IDDI = T1.IDDI "+
								"and T.IDUNION=? "+
								"and TT.ID=? "+
								"and TT.IDPERSONA = T.IDPERSONA "+
								"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sIdCand);
					}else{
						if ("1".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T1.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
							"From T_DI T, T_DI_332 T1, "+ 
							"PERSONA P, "+
							"PERSONA_RO RO, "+
							"T_UNION U "+
							"where T.IDPERSONA = P.IDPERSONA "+
							"and P.IDPERSONA = U.IDPERSONA "+
							"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
							"and T1.SHIFRREALTY = '"+sCurrentShifr+"' "+
							"and T.IDDI = T1.IDDI "+
							"and T.IDUNION = U.IDUNION "+
							"and U.IDUNION=? "+
							"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
							pSQLtmp.setString(1, sIdUnion);
						}
						if ("2".equals(sVidVibRef)){
							pSQLtmp = DBconn.prepareStatement("Select T1.ID, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, NVL2(T.IDPERSONARO, RO.FAM ||' '|| RO.IMIA || NVL2(NULLIF(RO.OTCH, ''),  ' '||RO.OTCH, '') ||', '|| FORMATDATETIME(RO.DATEROJ, 'dd.MM.yyyy') || 'г.р.', '' ) as FIO_RO "+
									"From T_DI T, T_DI_332 T1, "+ 
									"PERSONA P, "+
									"PERSONA_RO RO, "+
									"T_148 TT "+
									"where T.IDPERSONA = P.IDPERSONA "+
									"and T.IDPERSONARO = RO.IDPERSONARO(+) "+
									"and T1.SHIFRREALTY = '"+sCurrentShifr+"' "+
									"and T.IDDI = T1.IDDI "+
									"and T.IDUNION=? "+
									"and TT.IDPERSONA = T.IDPERSONA "+
									"and TT.IDUNION=? "+
									"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ");
							pSQLtmp.setString(1, sIdUnion);		
							pSQLtmp.setString(2, sIdUnion);
						}
					}
					rs = pSQLtmp.executeQuery();
					PrintWriter writer = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
						try {
				        	while(rs.next()){
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("ID"), "", sCurrentShifr).trim();
				        		writer.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writer!=null){
								writer.close();
							}
						}
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_004_332", "clExportFiles", e.getMessage());
				}
			}
			// Code 305 writes an .xls workbook through Apache POI HSSF instead of a text file. The
			// file name is the catalog, then the name from GetNameFileByShifr, then ".xls".
			if ("305".equals(sCurrentShifr)){
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}

				try {
					pSQLtmp = DBconn.prepareStatement("Select T.ID, T.FAM ||' '|| T.IMIA || NVL2(NULLIF(T.OTCH, ''),  ' '||T.OTCH, '') ||', '|| FORMATDATETIME(T.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO From T_305 T where T.IDUNION=? Order By T.FAM, T.IMIA, T.OTCH, T.DATEROJ");
					pSQLtmp.setString(1, sIdUnion);
					ResultSet rs = pSQLtmp.executeQuery();

					FileOutputStream fileOut = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						String filename = sCatalogTxt + File.separator + kdService.GetNameFileByShifr(sCurrentShifr) + ".xls";
						try {
							int iRow = 0;
							fileOut = new FileOutputStream(filename);
							// create a new Excel workbook
							HSSFWorkbook workbook = new HSSFWorkbook();

							// add a new empty sheet to the workbook
							HSSFSheet sheet = workbook.createSheet("FirstSheet");

							// Row 0 is created empty, so data starts at row 1; iRow is raised
							// before each record's row is created.
							HSSFRow row = sheet.createRow(iRow);

				        	while(rs.next()){
				        		iRow++;
				        		// GetMas_305 returns the values of one T_305 record. Indexes 1 to
				        		// 11 go to the same cell numbers, so column 0 stays blank.
				        		String[] sMas = frameFunctions.GetMas_305(DBconn, rs.getString("ID"));
				        		
				        		// в ячейку 8 попадает только отметка "*"
				        		if ("*".equals(sMas[8])){
				        		}else{
				        			// Any value other than "*" is cleared, so cell 8 holds either
				        			// "*" or an empty string.
				        			sMas[8] = "";
				        		}
				        		
				        		row = sheet.createRow(iRow);
				        		row.createCell(1).setCellValue(sMas[1]);
				        		row.createCell(2).setCellValue(sMas[2]);
				        		row.createCell(3).setCellValue(sMas[3]);
				        		row.createCell(4).setCellValue(sMas[4]);
				        		row.createCell(5).setCellValue(sMas[5]);
				        		row.createCell(6).setCellValue(sMas[6]);
				        		row.createCell(7).setCellValue(sMas[7]);
				        		row.createCell(8).setCellValue(sMas[8]);
				        		row.createCell(9).setCellValue(sMas[9]);
				        		row.createCell(10).setCellValue(sMas[10]);
				        		row.createCell(11).setCellValue(sMas[11]);
				        	}
				        	// write the workbook in the output stream
				        	workbook.write(fileOut);
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
				        	// The stream is closed after writing; the finally block covers the
				        	// case where write throws before this point.
				        	if (fileOut!=null){
				        		fileOut.close();
				        	}
						} catch (IOException ex) {
							// An IOException while creating or writing the file is logged but not
							// printed; the result set is still closed below.
							kdService.WriteLog("KDL_ExpF_004_305", "clExportFiles", ex.getMessage());
						} finally{
							if (fileOut != null){
								try {
									fileOut.close();
								} catch (IOException e) {
									e.printStackTrace();
									kdService.WriteLog("KDL_ExpF_004_305 close xls", "clExportFiles", e.getMessage());
								}
							}
						}
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_002_305", "clExportFiles", e.getMessage());
				}
			}
			// These seven codes export T_DOVERUPOL rows whose SHIFR equals the code, ordered by
			// NUMDOVERUPOL and then name. A candidate id narrows them to the person of that T_316
			// row.
			if (("29".equals(sCurrentShifr)) || ("144".equals(sCurrentShifr)) || ("145".equals(sCurrentShifr)) || ("17".equals(sCurrentShifr)) || ("376".equals(sCurrentShifr)) || ("203".equals(sCurrentShifr)) || ("311".equals(sCurrentShifr))){
				// Документы о доверии и волеизъявлении
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				try {
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement("Select T.ID From T_DOVERUPOL T, T_316 TT where T.IDUNION=? and T.SHIFR = ? and T.IDPERSONA = TT.IDPERSONA and TT.ID = ? Order By T.NUMDOVERUPOL, T.FAM, T.IMIA, T.OTCH, T.DATEROJ");
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sCurrentShifr);
						pSQLtmp.setString(3, sIdCand);
					}else{
						pSQLtmp = DBconn.prepareStatement("Select T.ID From T_DOVERUPOL T where T.IDUNION=? and T.SHIFR = ? Order By T.NUMDOVERUPOL, T.FAM, T.IMIA, T.OTCH, T.DATEROJ");
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sCurrentShifr);
					}
					ResultSet rs = pSQLtmp.executeQuery();
					PrintWriter writer = null;
					if (kdService.isCanCreateFile(sCatalogTxt, sCurrentShifr)){		// проверка на возможность создать файл
						writer = kdService.CreateFile(sCatalogTxt, sCurrentShifr);
						try {
				        	while(rs.next()){
				        		String sFileStr = frameFunctions.GetOutExportStrByShift(DBconn, rs.getString("ID"), "", sCurrentShifr).trim();
				        		writer.println(sFileStr);
				        	}
				        	if (IsProgress()){
								frameWaitExport.progressBar.setValue(nProgress);
							}
				        	nProgress++;
						} finally {
							if (writer != null){
								writer.close();
							}
						}
					}
					rs.close();
					pSQLtmp.close();
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_001_DVRUPL", "clExportFiles", e.getMessage());
				}
			}
			// Pseudo-code ATTACH copies scan blobs from DB_Attach into folders under sPath in two
			// passes. The first pass covers person documents; the second covers documents linked
			// to T_DOVERUPOL.
			if ("ATTACH".equals(sCurrentShifr)){
				// Сохранение сканов
				if (IsProgress()){
					frameWaitExport.progressBar.setValue(nProgress);
				}
				nProgress++;
				if (IsProgress()){
					frameWaitExport.textField1.setText(kdService.GetNameFromShifr(sCurrentShifr, "")+" (1 из 1)");
				}
				try {
					// 1. Выгружаем сканы документов лиц
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						pSQLtmp = DBconn.prepareStatement("Select T.IDATTACH, T.IDDOC, T.IDPERSONA,T.SHIFROBJ, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, TT.NUMOKR NUMPP "+
						"From ATTACH_DOCS T, T_316 TT, PERSONA P "+
						"where T.IDPERSONA = P.IDPERSONA "+
						"and TT.IDUNION = T.IDUNION "+
						"and TT.IDPERSONA = T.IDPERSONA "+
						"and T.IDUNION=? "+
						"and TT.ID = ? "+
						"and T.SHIFROBJ = '316' "+
						"and T.IDDOVERUPOL is null "+
						"Order By P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.NUMPP");						
						pSQLtmp.setString(1, sIdUnion);
						pSQLtmp.setString(2, sIdCand);
					}else{
						String sTmpSQL = "Select T.IDATTACH, T.IDDOC, T.IDPERSONA,T.SHIFROBJ, P.FAM ||' '|| P.IMIA || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '|| FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy') || 'г.р.' as FIO, null NUMPP "+
						"From ATTACH_DOCS T, PERSONA P "+
						"where T.IDPERSONA = P.IDPERSONA "+
						"and T.IDUNION=? "+
						"and T.SHIFROBJ <> '316' ";						
						// Only when VIDVIBREF is not "1" are scans linked to T_DOVERUPOL left out
						// of the first pass.
						if ("1".equals(sVidVibRef)==false){
							sTmpSQL = sTmpSQL + "and T.IDDOVERUPOL is null ";
						}
						sTmpSQL = sTmpSQL + "Order By T.SHIFROBJ, P.FAM, P.IMIA, P.OTCH, P.DATEROJ, T.SHIFROBJ, T.IDDOC, T.NUMPP";
						pSQLtmp = DBconn.prepareStatement(sTmpSQL);
						pSQLtmp.setString(1, sIdUnion);
					}
					
					ResultSet rs = pSQLtmp.executeQuery();
					// nNumPP goes up by one each time IDPERSONA differs from the previous row. The
					// whole-union query orders by SHIFROBJ first, so a person with scans under two
					// codes is numbered once per code. Example: rows (148,P1), (148,P2), (189,P1)
					// give 1, 2, 3.
					int nNumPP = 0;
					String sIDPersona_old = "";
					while(rs.next()){
			        	if (sIDPersona_old.equals(rs.getString("IDPERSONA"))==false){
			        		nNumPP ++;
			        		sIDPersona_old = rs.getString("IDPERSONA");
			        	}
						String sPathAttach = sPath + File.separator + kdService.GetAttachPathImageCatalog(DBconn, sIdUnion,rs.getString("IDPERSONA"), null,rs.getString("SHIFROBJ"), rs.getString("IDDOC"), nNumPP );
						// For VIDVIBREF "1", scans with SHIFROBJ 145, 311 or 376 are placed in the
						// folder built for code 137 instead of their own.
						if (("1".equals(sVidVibRef)) && ("145".equals(rs.getString("SHIFROBJ")) || "311".equals(rs.getString("SHIFROBJ")) || "376".equals(rs.getString("SHIFROBJ")))){
							sPathAttach = sPath + File.separator + kdService.GetAttachPathImageCatalog(DBconn, sIdUnion,rs.getString("IDPERSONA"), null,"137", rs.getString("IDDOC"), nNumPP );
						}
						try {
			        		FileUtils.forceMkdir(new File(sPathAttach));
				        	// The image and its extension come from the separate attachment
				        	// connection. If there is no image row, nothing is written for that
				        	// scan.
				        	PreparedStatement pSQL_attach = DB_Attach.prepareStatement("Select IMAGEDOC, FILEEXT From ATTACH_IMAGE Where IDATTACH = ?");
				        	pSQL_attach.setObject (1, rs.getString("IDATTACH"));
				        	ResultSet rs_attach = pSQL_attach.executeQuery();
				            if (rs_attach.next()){
				            	String sPostfixNum = "";
				            	// The postfix is the running count plus the name from
				            	// GetFIOdoverUpolByAttach. Example: the third such scan whose
				            	// T_DOVERUPOL row has birth date 01.02.1990 gets "3_…_01021990". A
				            	// document passing both kinds of check takes the dover postfix,
				            	// because that test runs second.
				            	if (kdService.IsZayavUpolDoc(rs.getString("IDDOC")) || kdService.IsZayavUpolRODoc(rs.getString("IDDOC"))){
				            		 nUpolAttach++;
				            		 sPostfixNum = Integer.toString (nUpolAttach) + "_" + GetFIOdoverUpolByAttach(DBconn,rs.getString("IDATTACH")) ;// nUpolAttach -> порядковый номер, ФАМ_ИМ_ОТ_ДР с базы
				            	}
				            	if (kdService.IsZayavDoverDoc(rs.getString("IDDOC"))){
				            		// если это скан заявления о доверии, то берем ФИО из таблицы T_DOVERUPOL
				            		nDoverAttach ++;
				            		sPostfixNum = Integer.toString (nDoverAttach) + "_" + GetFIOdoverUpolByAttach(DBconn,rs.getString("IDATTACH")) ;// nDoverAttach -> порядковый номер, ФАМ_ИМ_ОТ_ДР с базы
				            	}
				            	// The file name is GetFileNameImage(IDDOC), then the postfix
				            	// (empty for ordinary scans), then "." and FILEEXT.
				            	kdService.copyInputStreamToFile(rs_attach.getBinaryStream("IMAGEDOC"), new File(sPathAttach + File.separator + kdService.GetFileNameImage(rs.getString("IDDOC")) + sPostfixNum + "." + rs_attach.getString("FILEEXT")));
				            }
				            rs_attach.close();
				            pSQL_attach.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (IsProgress()){
						frameWaitExport.progressBar.setValue(nProgress);
					}
					nProgress++;
					rs.close();
					pSQLtmp.close();
					// With a candidate, the second pass takes scans linked both to a person and to
					// a T_DOVERUPOL row of the same person, and the folder number is fixed at 1.
					// For VIDVIBREF "1" the person comes from T_UNION with no TT.ID filter;
					// otherwise it comes from T_316 row sIdCand.
					if (("".equals(sIdCand)==false) && (sIdCand!=null) ){
						nNumPP = 1;
						// 2. Выгружаем сканы заявлений о волеизъявлении и о доверии
						String sTmpSQL = "Select A.IDATTACH, A.IDDOC, DU.ID,A.SHIFROBJ, DU.FAM ||'_'|| DU.IMIA ||'_'||DU.OTCH ||'_'|| FORMATDATETIME(DU.DATEROJ, 'ddMMyyyy')  as FIO, '1' PROKR, DU.IDPERSONA From ATTACH_DOCS A, ";
						if ("1".equals(sVidVibRef)){
							sTmpSQL = sTmpSQL + "T_UNION TT, ";
						}else{
							sTmpSQL = sTmpSQL + "T_316 TT, ";
						}
						sTmpSQL = sTmpSQL + "T_DOVERUPOL DU "+
						"where TT.IDUNION = A.IDUNION "+
						"and TT.IDPERSONA = A.IDPERSONA "+
						"and DU.IDPERSONA is NOT null "+
						"and TT.IDPERSONA = DU.IDPERSONA "+
						"and A.IDUNION = DU.IDUNION "+
						"and A.IDDOVERUPOL=DU.ID "+
						"and A.IDUNION=? "; 
						if (("1".equals(sVidVibRef)==false)){
							sTmpSQL = sTmpSQL + "and TT.ID = ? ";
						}
						sTmpSQL = sTmpSQL + "and A.IDDOVERUPOL is NOT null "+
						"and A.IDPERSONA is NOT null "+
						"Order By DU.FAM, DU.IMIA, DU.OTCH, DU.DATEROJ, A.SHIFROBJ, A.NUMPP";
						pSQLtmp = DBconn.prepareStatement(sTmpSQL); 
						// The binding must match the SQL above: the TT.ID placeholder exists only
						// when VIDVIBREF is not "1".
						if ("1".equals(sVidVibRef)){
							pSQLtmp.setString(1, sIdUnion);
						}else{
							pSQLtmp.setString(1, sIdUnion);
							pSQLtmp.setString(2, sIdCand);
						}
					}else{
						// Without a candidate, only scans whose T_DOVERUPOL row and ATTACH_DOCS
						// row both lack a person are taken, and the folder number is 0. IDPERSONA
						// is selected as NULL, so the folder is built from the T_DOVERUPOL id
						// alone.
						nNumPP = 0;
						// 2. Выгружаем сканы заявлений о волеизъявлении и о доверии
						pSQLtmp = DBconn.prepareStatement("Select A.IDATTACH, A.IDDOC, DU.ID,A.SHIFROBJ, DU.FAM ||'_'|| DU.IMIA ||'_'||DU.OTCH ||'_'|| FORMATDATETIME(DU.DATEROJ, 'ddMMyyyy') as FIO, '' PROKR, NULL IDPERSONA "+
						"From ATTACH_DOCS A, "+ 
						"T_DOVERUPOL DU "+
						"where DU.ID = A.IDDOVERUPOL "+
						"and A.IDUNION=? "+
						"and DU.IDPERSONA is null "+
						"and A.IDPERSONA is null "+
						"and A.IDDOVERUPOL is NOT null "+
						"Order By A.SHIFROBJ, A.NUMPP, DU.FAM, DU.IMIA, DU.OTCH, DU.DATEROJ");
						pSQLtmp.setString(1, sIdUnion);						
					}
						
					rs = pSQLtmp.executeQuery();
					
					int nDoverUpolAttach = 0;
					String sShifrDoverUpol_old = "";
					while(rs.next()){
						// The running number restarts whenever SHIFROBJ differs from the previous
						// row. Example: SHIFROBJ 29, 29, 144 give postfixes 1_, 2_ and 1_.
						if (sShifrDoverUpol_old.equals(rs.getString("SHIFROBJ"))==false){
							nDoverUpolAttach = 0;
							sShifrDoverUpol_old = rs.getString("SHIFROBJ");
				        }
						
						String sPathAttach = sPath + File.separator+ kdService.GetAttachPathImageCatalog(DBconn, sIdUnion, rs.getString("IDPERSONA"), rs.getString("ID"), rs.getString("SHIFROBJ"), rs.getString("IDDOC"), nNumPP );
						try {
							FileUtils.forceMkdir(new File(sPathAttach));
							PreparedStatement pSQL_attach = DB_Attach.prepareStatement("Select IMAGEDOC, FILEEXT From ATTACH_IMAGE Where IDATTACH = ?");
							pSQL_attach.setObject (1, rs.getString("IDATTACH"));
							ResultSet rs_attach = pSQL_attach.executeQuery();
				            if (rs_attach.next()){
				            	String sPostfixNum = "";
				            	nDoverUpolAttach++;
		           		 		// Here the name part comes straight from the query's FIO column,
		           		 		// already in the FAM_IMIA_OTCH_ddMMyyyy form, not from
		           		 		// GetFIOdoverUpolByAttach.
		           		 		sPostfixNum = Integer.toString (nDoverUpolAttach) + "_" + rs.getString("FIO") ;  
		           		 		kdService.copyInputStreamToFile(rs_attach.getBinaryStream("IMAGEDOC"), new File(sPathAttach + File.separator + kdService.GetFileNameImage(rs.getString("IDDOC")) + sPostfixNum + "." + rs_attach.getString("FILEEXT")));
				            }
				            rs_attach.close();
				            pSQL_attach.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}	
					rs.close();
					pSQLtmp.close();
					if (IsProgress()){
						frameWaitExport.progressBar.setValue(nProgress);
					}
					nProgress++;
				} catch (SQLException e) {
					e.printStackTrace();
					kdService.WriteLog("KDL_ExpF_images", "clExportFiles", e.getMessage());
				}	
			}
		}
		// убираем служебные шифры OBR и SDM из массива
		sMasShifrs[nIndexObr] = "";
		sMasShifrs[nIndexSdm] = "";
		if (IsProgress()){
			frameWaitExport.progressBar.setValue(100);
			// bClose is set before dispose, so the windowClosing handler no longer treats the
			// export as running.
			frameWaitExport.bClose = true;
			frameWaitExport.dispose();
		}
		// The completion message with the target path is shown only in frame mode; the no-frame
		// mode finishes silently.
		if ("NOPROGRESSBAR".equalsIgnoreCase(sMode)){
			
		}else{
			JOptionPane.showMessageDialog(null, "Файлы экспортированы в "+sPath, "Внимание", JOptionPane.PLAIN_MESSAGE);
		}
	}
	/**
	 * Entry point. It stores its arguments in fields, creates the text catalog and starts the
	 * export, doing nothing when sPath is empty or null. In NOPROGRESSBAR mode it returns after
	 * the export has run. Otherwise it returns as soon as the frame is scheduled, and the export
	 * runs later on its own thread. The result is always true; failures show up only through the
	 * log, bContinue and the frame's messages.
	 */
	public boolean clExportFiles(Connection DBconn_prm, Connection DB_Attach_prm, String[] sMasShifrs_prm, String sIdUnion_prm, String sIdCand_prm, String sPath_prm, String sMode_prm) {
		DBconn = DBconn_prm;
		DB_Attach = DB_Attach_prm;
		sMasShifrs = sMasShifrs_prm;
		sIdUnion = sIdUnion_prm;
		sIdCand = sIdCand_prm;
		sPath = sPath_prm;
		sMode = sMode_prm;
		boolean bReturn = true;
		
		// Built before the path check, so with a null sPath the catalog string starts with "null"
		// but is never used.
		sCatalogTxt = sPath + File.separator + kdService.GetCatalogSaveTxt();
		
		if (("".equals(sPath)==false) && (sPath!=null) ){
			try {
				kdService.CreateCatalog(sCatalogTxt);		// Создаём каталог для записи итоговых файлов
				
				if ("NOPROGRESSBAR".equalsIgnoreCase(sMode)){
					System.out.println("без {frameWaitExport}");
					// Runs synchronously on the caller's thread, with no frame and no dialogs.
					ExpWithoutThreat();
				}else{
					frameWaitExport = new frWaitExport();
					// The frame does not close by itself, so windowClosing decides whether closing
					// is allowed.
					frameWaitExport.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
					frameWaitExport.addWindowListener(new WindowListener() {
						  public void windowActivated(WindowEvent event) {}
						  // After the frame has gone, a failed start is reported together with the
						  // code that was current.
						  public void windowClosed(WindowEvent event) {
							  if (bContinue==false){
								  JOptionPane.showMessageDialog(null, "Ошибки в процессе экспортирования файлов.\nШифр "+sCurrentShifr, "Внимание", JOptionPane.INFORMATION_MESSAGE);
							  }
						  }
						  public void windowClosing(WindowEvent event) {
							  // While the export has not set bClose, a close request is refused
							  // with a wait message if all is well. After an error, the frame is
							  // disposed and an error message is shown.
							  if (frameWaitExport.bClose==false){
								  // если не завершился поток выгрузки файлов
								  if (bContinue){
									  JOptionPane.showMessageDialog(null, "Подождите окончания экспортирования файлов", "Внимание", JOptionPane.INFORMATION_MESSAGE);
								  }else{
									  frameWaitExport.dispose();
									  JOptionPane.showMessageDialog(null, "Ошибки в процессе экспортирования файлов", "Внимание", JOptionPane.INFORMATION_MESSAGE);
								  }
							  }
						  }
						  public void windowDeactivated(WindowEvent event) {}
						  public void windowDeiconified(WindowEvent event) {}
						  public void windowIconified(WindowEvent event) {}
						  public void windowOpened(WindowEvent event) {
							  // запускаем потоком выгрузку файлов
							  StartExpThread();
						  }
					  });
					frameWaitExport.setLocationRelativeTo(null);
					// The wait frame is centred and then maximized to fill the screen.
					frameWaitExport.setExtendedState(JFrame.MAXIMIZED_BOTH);
					
					// The frame is shown on the Swing event thread. Its windowOpened event then
					// calls StartExpThread, so the export starts only once the frame is visible.
					SwingUtilities.invokeLater(new Runnable() {
				        @Override
				        public void run() {
				        	frameWaitExport.setVisible(true);
				        }
				    });
				}
			} catch (Exception e1) {
				// Clearing the flag stops the export loop and makes the window handlers show error
				// messages instead of the wait message.
				bContinue = false;
				e1.printStackTrace();
				kdService.WriteLog("KDL_ExpF_003", "clExportFiles", e1.getMessage());
			}
		}
		// Always true: the flag is never changed, and errors are only logged.
		return bReturn;
	}
}
