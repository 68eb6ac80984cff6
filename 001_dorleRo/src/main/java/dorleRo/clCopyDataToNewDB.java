/*
 * Copies the rows tied to one IDUNION value from a source database into newly created tables of a
 * target database, plus a few reference tables that are copied whole. Each table is copied in two
 * steps: a local temporary linked table is created in the target, wrapping a query that runs on
 * the source, and then a real table is built from it with CREATE TABLE AS SELECT. Most filtering
 * by the identifier therefore happens on the source. Later tables are also filtered against tables
 * already copied into the target, so the steps must run in their written order. The source URL and
 * user come from the metadata of two connections, the second of which supplies only the image
 * table, and the bContinue flag carries success from the metadata phase into the copy phase and
 * out as the result.
 */
package dorleRo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import kdFuncLbr.kdService;

/***********************************************************************************************/
/******************************   КЛАСС РАБОТЫ С КОПИРОВАНИЕМ ДАННЫХ   **********************************/
/*********************************************************************************************/

public class clCopyDataToNewDB {

	/**
	 * Used only to write the log entries in the two catch blocks.
	 */
	private kdService Service = new kdService();
	
	/**
	 * Starts true and is only ever set to false, never back to true, so after one failure every
	 * later call on the same object skips the copy and returns false.
	 */
	private boolean bContinue = true;
	
	/**
	 * Holds whichever statement is current; each prepareStatement call replaces it, and close is
	 * called after the CREATE TABLE half of each pair.
	 */
	private PreparedStatement pLink;
	
	/**
	 * Filled from DBmain's metadata on every call and written into the definition of every linked
	 * table except L_ATTACH_IMAGE.
	 */
	private String sUrl = null;
	private String sLogin = null;
	
	/**
	 * Filled from DBmainAttach's metadata; used only for the L_ATTACH_IMAGE link.
	 */
	private String sUrlAttach = null;
	private String sLoginAttach = null;
	
	/**
	 * Passed as the password argument of every linked table, for both sources; DatabaseMetaData
	 * exposes no password, so the connections' own passwords are not carried over.
	 */
	private String sPassword = "";

	/**
	 * DBmain and DBmainAttach are used only for their metadata, and no query runs through them;
	 * each linked table opens its own connection from the target side using the URL, user and
	 * sPassword. DBnew must not already hold any of the target table names or any L_ name in this
	 * session, otherwise the first clashing CREATE fails. If sIdUnion is null, it is concatenated
	 * as the text null and compared as that literal. Returns true only when every step and the
	 * commit succeed.
	 */
	public boolean CopyDataToNewDB(Connection DBmain, Connection DBmainAttach, Connection DBnew, String sIdUnion){
		
		//Экранируем кавычки: значение попадает в литерал внутри строкового литерала запроса
		if (sIdUnion != null) sIdUnion = sIdUnion.replace("'", "''''");
		
		/*******************************Запоминаем информацию по основной БД********************************************/
		try{
			// Read anew on each call, so the fields always reflect the connections of the latest
			// call.
			sUrl = DBmain.getMetaData().getURL().toString();
			sLogin = DBmain.getMetaData().getUserName().toString();
			
			sUrlAttach = DBmainAttach.getMetaData().getURL().toString();
			sLoginAttach = DBmainAttach.getMetaData().getUserName().toString();
			
		}catch (SQLException e) {
			// A metadata failure is logged with its own code and sets the flag to false, which
			// skips the whole copy and makes the method return false.
			Service.WriteLog("KDL_Copy_001", "clCopyDataToNewDB", e.getMessage());
			e.printStackTrace();
			bContinue = false;
		}

		// The copy runs only if both connections' metadata could be read.
		if (bContinue){
			// Each source query is written as a quoted string inside the DDL, so its own literals
			// use doubled quotes. Worked example: for sIdUnion = A'B, the escaped value is A''''B,
			// so the DDL text holds ''A''''B''. Unquoting the outer string gives the query text
			// 'A''B', which the source reads as the value A'B.
			try {
				/**
				*************************************************************************************************************
				***************Работа с VBRS (справочники УРЫ), VBRSDEFOULT (настройки по умолчанию в УРЫ) *******************
				*************************************************************************************************************
				*/
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_VBRS (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT V.* " +
												"FROM VBRS V, " +
												"T_UNION T " +
												"Where V.IDVBR = T.IDVBR " +
												"and T.IDUNION = ''" + sIdUnion + "''" +
												")' " +
												") READONLY;");							
				// Creates the link only. The VBRS rows are joined to the T_UNION rows of the
				// chosen IDUNION on the source, so a VBRS row matched by several such T_UNION rows
				// would appear once per match.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table VBRS as Select * From L_VBRS");
				// Reading the link here makes the query run on the source, and the result becomes
				// a real table in the target. It fails if VBRS already exists in DBnew.
				pLink.executeUpdate();
				// Only the second statement of the pair is closed here, as in every pair below.
				pLink.close();
				
				
				// Reaches VBRSDEFOULT through VBRS and T_UNION on the source, so it does not
				// depend on the VBRS copy just made in the target.
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_VBRSDEFOULT (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT VD.* " +
												"FROM VBRSDEFOULT VD, " +
												"VBRS V, " +
												"T_UNION T " +
												"Where VD.IDVBR = V.IDVBR " + 
												"and V.IDVBR = T.IDVBR " +
												"and T.IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// The join with T_UNION can repeat a VBRSDEFOULT row in the same way as for VBRS
				// above.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table VBRSDEFOULT as Select * From L_VBRSDEFOULT");
				pLink.executeUpdate();
				pLink.close();
				
				
				/**
				*************************************************************************************************************
				**************************************Работа с T_UNION (таблица активов)*************************************
				*************************************************************************************************************
				*/
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_UNION (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_UNION " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes only the T_UNION rows whose IDUNION equals the requested value.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table T_UNION as Select * From L_T_UNION");
				// Produces an empty table, not an error, when the identifier matches no row, and
				// the same holds for every filtered table below.
				pLink.executeUpdate();
				pLink.close();
	

				/**
				*************************************************************************************************************
				**********************************************Работа с конфигурацией*****************************************
				*************************************************************************************************************
				*/
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_KD_CONFIG (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM KD_CONFIG " +
												")'" +
												") READONLY;");							
				// KD_CONFIG has no filter, so the whole source table is copied.
				pLink.executeUpdate();
		
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table KD_CONFIG as Select * From L_KD_CONFIG");
				// Copies the entire configuration table into the target.
				pLink.executeUpdate();
				pLink.close();
	
				/**
				*************************************************************************************************************
				**********************************************Работа с персонами*********************************************
				*************************************************************************************************************
				*/
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_PERSONA (''," +
													" '" + sUrl + "'," +
													"'" + sLogin + "',"+
													"'" + sPassword + "', " +
													"'(" + 
													"SELECT * " +
													"FROM PERSONA " +
													"where idPersona IN (" +
														"select idPersona From T_union where idPersona is NOT NULL and  idUnion=''" + sIdUnion + "''" +
														"union "+
														"select idPersona From T_148 where idUnion=''" + sIdUnion + "''" +
														"union "+
														"select idPersona From T_189 where idUnion=''" + sIdUnion + "''" +
														"union "+
														"select idPersona From T_316 where idUnion=''" + sIdUnion + "''" + 
													")" +
													")'" +
												") READONLY;");							
				// The persona set is the union of ids found for this IDUNION in T_union (non-null
				// only), T_148, T_189 and T_316 on the source. Example: id 5 listed in both T_148
				// and T_189 passes the IN test once, so PERSONA gets a single row for it. A null
				// id in the last three sets never matches any row in IN.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table PERSONA as Select * From L_PERSONA");
				// PERSONA must exist in the target before the PERSONA_OBR, PERSONA_SUDIM, T_DI and
				// T_DOVERUPOL steps, because their CREATE TABLE filters read it locally.
				pLink.executeUpdate();
				pLink.close();
	

				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_PERSONA_RO (''," +
													" '" + sUrl + "'," +
													"'" + sLogin + "',"+
													"'" + sPassword + "', " +
													"'(" + 
													"SELECT * " +
													"FROM PERSONA_RO " +
													"where idPersona IN (" +
														"select idPersona From T_union where idPersona is NOT NULL and  idUnion=''" + sIdUnion + "''" +
														"union "+
														"select idPersona From T_148 where idUnion=''" + sIdUnion + "''" +
														"union "+
														"select idPersona From T_189 where idUnion=''" + sIdUnion + "''" +
														"union "+
														"select idPersona From T_316 where idUnion=''" + sIdUnion + "''" + 
													")" +
													")'" +
												");");							
				// Uses the same four-way persona id set as PERSONA, evaluated again on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table PERSONA_RO as Select * From L_PERSONA_RO");
				// Copies the PERSONA_RO rows selected by that id set into the target.
				pLink.executeUpdate();
				pLink.close();
	

				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_ABOUT_PO (''," +
													" '" + sUrl + "'," +
													"'" + sLogin + "',"+
													"'" + sPassword + "', " +
													"'(" + 
													"SELECT * " +
													"FROM ABOUT_PO " +
													")'  " +
												") READONLY;");							
				// Like KD_CONFIG, ABOUT_PO is linked without any filter.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table ABOUT_PO as Select * From L_ABOUT_PO");
				// Copies the whole ABOUT_PO table.
				pLink.executeUpdate();
				pLink.close();
	
				/**
				*************************************************************************************************************
				***********************************Работа с регистрационой группой*******************************************
				*************************************************************************************************************
				*/
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_REGGR (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM REGGR " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes the REGGR rows of the chosen IDUNION.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table REGGR as Select * From L_REGGR");
				// Copies those REGGR rows into the target.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_REGGRTERR (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT RT.* " +
												"FROM REGGRTERR RT, " +
												"REGGR RG " +
												"Where RT.IDRG = RG.IDRG " +
												"and RG.IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// REGGRTERR rows are selected by joining the source's REGGR on IDRG, not the REGGR
				// copy in the target.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table REGGRTERR as Select * From L_REGGRTERR");
				// Copies the matching REGGRTERR rows into the target.
				pLink.executeUpdate();
				pLink.close();
	
				/**
				*************************************************************************************************************
				**********************************Работа с формой 1-Р (Данные народосселения)********************************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_189 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_189 " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes the T_189 rows of this IDUNION on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_189 as Select * From L_T_189");
				// Copies those rows into the target.
				pLink.executeUpdate();
				pLink.close();
				
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_316 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_316 " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes the T_316 rows of this IDUNION on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_316 as Select * From L_T_316");
				// Copies those rows into the target.
				pLink.executeUpdate();
				pLink.close();

				/**
				*************************************************************************************************************
				****************************Работа с формой 2-Р (Данные о родившихся, умерших)*******************************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_317 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_317 " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes the T_317 rows of this IDUNION on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table T_317 as Select * From L_T_317");
				// Copies those rows into the target.
				pLink.executeUpdate();
				pLink.close();
				
				
				/**
				*************************************************************************************************************
				*************************Работа с формой 4-Р (организация, граждане СНГ и не гражданы РФ)********************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_148 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_148 " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes the T_148 rows of this IDUNION on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table T_148 as Select * From L_T_148");
				// Copies those rows into the target.
				pLink.executeUpdate();
				pLink.close();
				
				/**
				*************************************************************************************************************
				****************************Работа с основной информацией по ПО (основной вкладка)***************************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_PERSONA_OBR (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM PERSONA_OBR " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// The link selects every PERSONA_OBR row of the IDUNION; the persona restriction
				// is applied afterwards in the target.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table PERSONA_OBR as Select * From L_PERSONA_OBR Where IDPERSONA in (Select IDPERSONA From PERSONA)");
				// Keeps only rows whose IDPERSONA is in the copied PERSONA. A row with a null
				// IDPERSONA is dropped, because NULL IN (...) is never true.
				pLink.executeUpdate();
				pLink.close();
	
				/**
				*************************************************************************************************************
				****************************Работа с информацией по ПО (прочее на форме ПО[основная вкладка])****************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_PERSONA_SUDIM (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM PERSONA_SUDIM " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// The link selects every PERSONA_SUDIM row of the IDUNION; the persona restriction
				// follows in the target.
				pLink.executeUpdate();
	
				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table PERSONA_SUDIM as Select * From L_PERSONA_SUDIM Where IDPERSONA in (Select IDPERSONA From PERSONA)");
				// Uses the same persona filter as PERSONA_OBR, so rows with a null IDPERSONA are
				// dropped here too.
				pLink.executeUpdate();
				pLink.close();
	
				/**
				*************************************************************************************************************
				****************************Работа со сведениями о порядке ведения деятельности по УРЕГУЛИРОВАНИЮ************
				****************************СИЛАМИ других лиц (ф. РЕГ)*******************************************************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_DI " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// The link selects every T_DI row of the IDUNION on the source.
				pLink.executeUpdate();

				//Переносим на актив в новую базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI as Select * From L_T_DI Where IDPERSONA in (Select IDPERSONA From PERSONA)");
				// T_DI rows dropped by this persona filter also lose their T_DI_331 to T_DI_345
				// rows, because those tables are later filtered by IDDI against this local T_DI.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_331 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT TT.* " +
												"FROM T_DI_331 TT, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI " +
												")'" +
												") READONLY;");							
				// The source join selects T_DI_331 rows through the source's T_DI, regardless of
				// the persona filter applied in the target.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_331 as Select * From L_T_DI_331 Where IDDI IN (Select IDDI From T_DI)");
				// This filter re-aligns the copied rows with the T_DI rows that survived in the
				// target.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_332 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT TT.* " +
												"FROM T_DI_332 TT, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI " +
												")'" +
												") READONLY;");							
				// T_DI_332 rows are linked through T_DI on the source, like T_DI_331.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_332 as Select * From L_T_DI_332 Where IDDI IN (Select IDDI From T_DI)");
				// T_DI_332 must be created before T_DI_332DETAIL, whose filter reads its ID
				// column.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_332DETAIL (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT T1.* " +
												"FROM T_DI_332 TT, " +
												"T_DI_332DETAIL T1, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI " +
												"and T1.IDSHIFRDI = TT.ID " +
												")'" +
												") READONLY;");							
				// The detail rows are reached in a three-way join: T_DI by IDUNION, then T_DI_332
				// by IDDI, then T_DI_332DETAIL by IDSHIFRDI equal to T_DI_332.ID.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_332DETAIL as Select * From L_T_DI_332DETAIL Where IDSHIFRDI IN (Select ID From T_DI_332)");
				// This is a two-level dependency. A detail row is kept only if its parent T_DI_332
				// row survived, which in turn required its T_DI row to survive the persona filter.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_333 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT TT.* " +
												"FROM T_DI_333 TT, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI" +
												")'" +
												") READONLY;");							
				// T_DI_333 rows are linked through T_DI on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_333 as Select * From L_T_DI_333 Where IDDI IN (Select IDDI From T_DI)");
				// Keeps only rows whose IDDI is in the copied T_DI.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_334 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT TT.* " +
												"FROM T_DI_334 TT, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI" +
												")'" +
												") READONLY;");							
				// T_DI_334 rows are linked through T_DI on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_334 as Select * From L_T_DI_334 Where IDDI IN (Select IDDI From T_DI)");
				// Keeps only rows whose IDDI is in the copied T_DI.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_335 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT TT.* " +
												"FROM T_DI_335 TT, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI" +
												")'" +
												") READONLY;");							
				// T_DI_335 rows are linked through T_DI on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_335 as Select * From L_T_DI_335 Where IDDI IN (Select IDDI From T_DI)");
				// Keeps only rows whose IDDI is in the copied T_DI.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_339 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT TT.* " +
												"FROM T_DI_339 TT, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI" +
												")'" +
												") READONLY;");							
				// T_DI_339 rows are linked through T_DI on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_339 as Select * From L_T_DI_339 Where IDDI IN (Select IDDI From T_DI)");
				// Keeps only rows whose IDDI is in the copied T_DI.
				pLink.executeUpdate();
				pLink.close();
	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DI_345 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT TT.* " +
												"FROM T_DI_345 TT, " +
												"T_DI T " +
												"Where T.IDUNION = ''" + sIdUnion + "''" +
												"and TT.IDDI = T.IDDI" +
												")'" +
												") READONLY;");							
				// T_DI_345 rows are linked through T_DI on the source.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DI_345 as Select * From L_T_DI_345 Where IDDI IN (Select IDDI From T_DI)");
				// Keeps only rows whose IDDI is in the copied T_DI.
				pLink.executeUpdate();
				pLink.close();
				
				/**
				*************************************************************************************************************
				****************************Работа со сведениями о привлеченных страховых посредниках (Ф. ПРИЛ)**************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_305 (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_305 " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes the T_305 rows of this IDUNION; no persona filter follows.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_305 as Select * From L_T_305");
				// Copies those T_305 rows into the target.
				pLink.executeUpdate();
				pLink.close();
				
				/**
				*************************************************************************************************************
				****************************Работа с данными по формированию уставного капитала (Ф. УПОЛ)********************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_T_DOVERUPOL (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM T_DOVERUPOL " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes every T_DOVERUPOL row of the IDUNION; the persona restriction follows in
				// the target.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table T_DOVERUPOL as Select * From L_T_DOVERUPOL Where NVL(IDPERSONA, 99) in (Select IDPERSONA From PERSONA union Select 99 From dual)");
				pLink.executeUpdate();
				pLink.close();
				
				/**
				*************************************************************************************************************
				*****************************************Работа с прикрепленными документами*********************************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_ATTACH_DOCS (''," +
												" '" + sUrl + "'," +
												"'" + sLogin + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM ATTACH_DOCS " +
												"Where IDUNION = ''" + sIdUnion + "''" +
												")'" +
												") READONLY;");							
				// Takes the ATTACH_DOCS rows of this IDUNION.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table ATTACH_DOCS as Select * From L_ATTACH_DOCS");
				// ATTACH_DOCS must exist before ATTACH_IMAGE, whose filter reads its IDATTACH
				// column.
				pLink.executeUpdate();
				pLink.close();
				
				
				/**
				*************************************************************************************************************
				*******************************Работа с образами, хранящимися в Oracle********************************************************
				*************************************************************************************************************
				*/	
				pLink = DBnew.prepareStatement(
						"CREATE LOCAL TEMPORARY LINKED TABLE L_ATTACH_IMAGE (''," +
												" '" + sUrlAttach + "'," +
												"'" + sLoginAttach + "',"+
												"'" + sPassword + "', " +
												"'(" + 
												"SELECT * " +
												"FROM ATTACH_IMAGE " +
												")' " +
												") READONLY;");							
				// Links through the second connection's URL and user, with no IDUNION filter, so
				// the whole ATTACH_IMAGE table is exposed to the target.
				pLink.executeUpdate();
	
				//Переносим на актив в нашу базу
				pLink = DBnew.prepareStatement(
						"Create Table ATTACH_IMAGE as Select * From L_ATTACH_IMAGE Where IDATTACH in (Select IDATTACH From ATTACH_DOCS)");
				// Only images whose IDATTACH belongs to a copied ATTACH_DOCS row are kept.
				// Example: with documents 10 and 11 copied, an image row with IDATTACH 12 is left
				// out.
				pLink.executeUpdate();
				pLink.close();
				
				//Фиксируем изменения
				DBnew.commit();
				
			} catch (SQLException e1) {
				// An SQLException from any step lands here, so the remaining steps and the commit
				// are skipped and the method returns false.
				Service.WriteLog("KDL_Copy_002", "clCopyDataToNewDB", e1.getMessage());
				bContinue = false;
				e1.printStackTrace();
			}
		}
		// Returns true only if neither catch block ran, in this call or in any earlier call on
		// this object.
		return bContinue;
	}

}
