/*
 * Converts election settings into a list of category codes as strings, in two steps.
 * f_InitUseShifr reads the election row from VBRS and the first KD_CONFIG row, applies a fixed
 * series of rules, and returns 25 code/flag pairs in a fixed order. GetMasCategoryShifrs reads
 * those flags by position and packs the enabled codes into a 30-slot array. The two methods are
 * tied only by index positions, so any reordering must be made in both.
 */
package pelneNia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class clUseShifr {

	/**
	 * Pairs a category code with whether it is in use. GetMasCategoryShifrs reads only bUse and
	 * ignores sShifr.
	 */
	public static class UseShifr {
		public String sShifr;
		public boolean bUse;

		public UseShifr(String s, boolean b) {
			 sShifr= s;
			 bUse =  b;
		}
	}
	
	/**
	 * Needs an array of at least 25 entries in the layout built by f_InitUseShifr. Slot 0 holds
	 * the union code. Each enabled flag then fills the next slot in this method's own order, not
	 * the input order. At most 23 slots are used, so the rest stay null. Example: with flags 0, 2
	 * and 4 set, the result is "137", "16", "189" followed by nulls.
	 */
	public String[] GetMasCategoryShifrs(UseShifr[] arrUseShifr){		
		
		int nMaxShifrs =30;		
		String []sMasShifrs=new String[nMaxShifrs];
		
		String sShifrUnion = "";
		boolean bRegGr = false;
		boolean bMJ = false;
		boolean bMJ_O = false;
		boolean bMJ_EO = false;
		boolean bPR = false;
		boolean bPR_EO = false;
		boolean bDI = false;
		boolean bDI_331 = false;
		boolean bDI_332 = false;
		boolean bDI_333 = false;
		boolean bDI_334 = false;
		boolean bDI_335 = false;
		boolean bDI_337 = false;
		boolean bDI_339 = false;
		boolean bDI_345 = false;
		boolean bDoverKand = false;
		boolean bDoverIO = false;
		boolean bDover_k145=false;
		boolean bUpoln = false;
		boolean bUpolnRegO = false;
		boolean bUpolnF = false;
		boolean bPodp = false;
		boolean bKandSovetFed = false;
		
		// Index 0 is checked after index 1, so "137" wins when both are set. When neither is set,
		// slot 0 stays the empty string.
		if (arrUseShifr[1].bUse)   sShifrUnion = "245";
		if (arrUseShifr[0].bUse)   sShifrUnion = "137";
		bRegGr = arrUseShifr[2].bUse;
		bPR = arrUseShifr[3].bUse;
		bMJ = arrUseShifr[4].bUse;
		// Index 5 only gates indices 6 to 13 in the block below. It adds no code of its own.
		bDI = arrUseShifr[5].bUse;
		bDI_331 = arrUseShifr[6].bUse;
		bDI_332 = arrUseShifr[7].bUse;
		bDI_333 = arrUseShifr[8].bUse;
		bDI_334 = arrUseShifr[9].bUse;
		bDI_335 = arrUseShifr[10].bUse;
		bDI_337 = arrUseShifr[11].bUse;
		bDI_339 = arrUseShifr[12].bUse;
		bDI_345 = arrUseShifr[13].bUse;
		bDoverKand = arrUseShifr[14].bUse;
		bDoverIO = arrUseShifr[15].bUse;
		bDover_k145 = arrUseShifr[16].bUse;
		bUpoln = arrUseShifr[17].bUse;
		bUpolnRegO = arrUseShifr[18].bUse;
		bUpolnF = arrUseShifr[19].bUse;
		bPodp = arrUseShifr[20].bUse;
		bMJ_O = arrUseShifr[21].bUse;
		bMJ_EO = arrUseShifr[22].bUse;
		bPR_EO = arrUseShifr[23].bUse;
		bKandSovetFed = arrUseShifr[24].bUse;

	
		
		int nCountCateg = 0;
		sMasShifrs[nCountCateg] = sShifrUnion; 

		if (bRegGr) {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "16";
		}
		
		if (bMJ) {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "189";  
		}			
		
		if (bMJ_O) {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "316";
		}
		if (bMJ_EO) {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "317";
		}		
		
		if (bPR)   {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "148";
		}
		
		if (bPR_EO)   {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "321";  
		}

		if (bDI) {
			if (bDI_331)   {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "331";
			}
			if (bDI_332)   {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "332";
			}
			if (bDI_333)   {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "333";
			}
			if (bDI_334)   {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "334";
			}
			if (bDI_335)   {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "335";
			}
			if (bDI_337)   {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "337";
			}
			if (bDI_339)   {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "339";
			}
			if (bDI_345) {
				nCountCateg++;
				sMasShifrs[nCountCateg] = "345";
			}
		}		

		if (bDoverKand)   {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "29";
		}
		
		if (bDoverIO) {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "144";
		}
		
		if (bDover_k145) {
			nCountCateg++;						
			sMasShifrs[nCountCateg] = "145";			
		}

		if (bUpoln)  {
			nCountCateg++;			
			sMasShifrs[nCountCateg] = "17";
		}
		
		if (bUpolnRegO)    {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "203";
		}

		if (bUpolnF)  {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "311";
		}

		if (bPodp)  {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "305";			
		}

		if (bKandSovetFed) {
			nCountCateg++;
			sMasShifrs[nCountCateg] = "376";			
		}
		
		// Callers must stop at the first null, because unused slots are never filled.
		return sMasShifrs;
	}
	
	/**
	 * Builds the flag array for election sIdVib. A non-empty sMode replaces DISTRMODE from
	 * KD_CONFIG as the distribution mode. The original config value is still used later for the
	 * commission check. If either query throws, every flag stays false except those set before the
	 * failure, which is none.
	 */
	public UseShifr[] f_InitUseShifr(Connection DBconnection, String sIdVib, String sMode){
			
		boolean b137 = false;
		boolean b245 = false;
		boolean bRegGr=false;
		boolean bPR = false;
		boolean bMJ = false;
		boolean bMJ_O = false;
		boolean bMJ_EO = false;
		boolean bDI = false;
		boolean bDI_331 = false;
		boolean bDI_332 = false;
		boolean bDI_333 = false;
		boolean bDI_334 = false;
		boolean bDI_335 = false;
		boolean bDI_337 = false;
		boolean bDI_339 = false;
		boolean bDI_345 = false;
		boolean bDoverIO=false;
		boolean bDoverKand=false;
		boolean bUpolnIO=false;
		boolean bUpolnKand=false;
		boolean bUpolnRegO = false;
		boolean bPodp = false;
		boolean bKandSovetFed = false;
		
		//чтение параметров выборов
		String sVidVibRef="",sSchemaVib="",sUrovProved="", sDistrMode="", sDistrMode_init="", sOkrKomiss="",sVidGol="",sTipVib1="";		

		boolean bOK=true;
	   PreparedStatement statementVib = null;
	   ResultSet rsVib=null;
	   String sSQL = "Select vidvibref, SchEMAVIB, urovproved, VIDGOL, TIPVIB1,TIPVIB2,TIPVIB3 From VBRS Where idvbr=?";
	   
		try {
			statementVib = DBconnection.prepareStatement(sSQL);
		    statementVib.setString(1, sIdVib);
		    rsVib = statementVib.executeQuery();	
		    // Only the first matching row is read. The result of next() is not checked.
		    rsVib.next();
		    
			sVidVibRef = rsVib.getString("vidvibref");
			sSchemaVib = rsVib.getString("SchEMAVIB");
			sUrovProved = rsVib.getString("urovproved");
			sVidGol = rsVib.getString("VIDGOL");
			sTipVib1 = rsVib.getString("TIPVIB1");

			rsVib.close();
			statementVib.close();
			
			//kd_config
			PreparedStatement statementMode = DBconnection.prepareStatement("SELECT DISTRMODE, PRKOMISSOKRVIEW FROM KD_CONFIG");
			ResultSet rsMode = statementMode.executeQuery();
			rsMode.next();

			sOkrKomiss = rsMode.getString("PRKOMISSOKRVIEW");    //окружные комиссии?			
			sDistrMode_init = rsMode.getString("DISTRMODE");
						
			// The empty-string test comes first, and a null sMode also fails the null check, so
			// both cases fall back to the config value.
			if (! "".equals(sMode) &&  (sMode!=null)) {
				sDistrMode = sMode;	
			}
			else {
				sDistrMode = rsMode.getString("DISTRMODE");  
			}
			rsMode.close();
			statementMode.close();
			
		} catch (SQLException e) {  bOK=false;  e.printStackTrace();  }		
		
		if (bOK) {
		
			fnc DBFunc = new fnc();			
			// Election type "1" always enables "137" and both candidate flags. Example: with
			// sUrovProved "2", "376" is enabled without any lookup, while "305" depends on the
			// "Podp" setting.
			if("1".equals(sVidVibRef)) { 
				b137 = true;  				
				bDoverKand = true;  bUpolnKand = true;				
				if ("0".equals(sDistrMode))  {					
						// A setting counts as enabled only when GETNORMIZB returns "да", compared
						// case-insensitively.
						if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "DoverIO")))  bDoverIO = true;
						if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "Upoln")))  bUpolnIO = true;					
				}
				if("2".equals(sUrovProved)) {
					if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "Podp")))  bPodp = true;
					bKandSovetFed = true;
				}
			};
			
									
			if("2".equals(sVidVibRef)) {  	
				b245=true;			
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "1006")))   bRegGr = true;
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "MJ")))   bMJ = true;
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "PR")))   bPR = true;
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "DoverIO")))   bDoverIO = true;					
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "UpolnF")))   bUpolnKand = true;								
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "Upoln")))   bUpolnIO = true;				
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "UpolnRegO")))   bUpolnRegO = true;				
				
				// Schemas "1", "3", "4", "5" and "7" turn on "316".
				if ("1".equals(sSchemaVib))   { bMJ_O = true;	}
				if ("3".equals(sSchemaVib))  {  bMJ_O = true; }
				if ("4".equals(sSchemaVib))  {  bMJ_O = true; }
				if ("5".equals(sSchemaVib))  {  bMJ_O = true; }
				if ("7".equals(sSchemaVib))  {  bMJ_O = true; }								
				
				// An enabled MJ flag also turns on "316".
				bMJ_O = bMJ_EO || bMJ_O || bMJ;
				
				// "203" survives only when MJ or PR is also enabled.
				if ( bUpolnRegO && !bMJ && !bPR) { bUpolnRegO=false; }
			}
			
			//2
			if ("2".equals(sDistrMode)) {
				if("1".equals(sVidVibRef)) { b137 = true;  b245=false;	}
				if("2".equals(sVidVibRef)) { b137 = true;  b245=true;	}
				bUpolnRegO=false;
			}
			
			//0
			if ("0".equals(sDistrMode)) {
				if("1".equals(sVidVibRef)) { b137 = true;  b245=true; }
				if("2".equals(sVidVibRef)) { b137 = false; b245=true; }
			}
			
			//1
			if ("1".equals(sDistrMode)) {
				if("1".equals(sVidVibRef)) { b137 = true; b245=false;  }
				if("2".equals(sVidVibRef)) { b137 = false;  b245=true;  }
			}			
			
			if ("2".equals(sVidVibRef) &&  "2".equals(sDistrMode) ) {
				bRegGr=false; bDoverIO=false; bUpolnIO=false;
			}				
			
						
			// Placed after the mode rules so that "316" always forces the two candidate flags on,
			// whatever the mode.
			if (bMJ_O) { bDoverKand = true;  bUpolnKand = true; }
									
			// исходный режим распределения из KD_CONFIG с учётом окружных комиссий
			if ("1".equals(sDistrMode_init)) {
				if ("1".equals(sOkrKomiss)) {  //есть ли ок
					b137 = true;
					b245 = false; 
					
					bRegGr = false;
					bMJ = false; 
					bPR = false;
					bDoverIO = false;
					bUpolnIO = false;
					bUpolnRegO = false;
				}
				else {  //нет ок
					if ("1".equals(sVidVibRef)) { 
						b245=true;					
						if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "DoverIO")))   bDoverIO = true;					
						if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "Upoln")))   bUpolnIO = true;		
					}
				}
			}			
			
			//категория 203 не формируется
			if ("2".equals(sVidGol)  ||  "2".equals(sTipVib1))   {
				bUpolnRegO=false;
			}
			
			// The "DI" setting enables "336" and all codes from "331" to "339" together. "345"
			// additionally depends on setting "1004".
			if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "DI")))   {
				bDI=true; 				
				
				bDI_331=true;	  
				bDI_331=true;
				bDI_332=true;
				bDI_333=true; 				
				bDI_334=true;
				bDI_335=true;
				bDI_337=true; 
				bDI_339=true; 				
				
				if ("да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBconnection, sIdVib, "1004")))   bDI_345 = true;
			}
			
			try {
			   statementVib.close();
			} catch (SQLException e) {  e.printStackTrace(); }	
			
		}
		
		// Applied after all rules, so "345" is always returned as false.
		bDI_345=false;
		
		// Positions must match the indexes read in GetMasCategoryShifrs. "29" and "321" are always
		// false here.
		UseShifr[] arrUseShifr = {
		    new UseShifr("137", b137),  new UseShifr("245", b245),  new UseShifr("16", bRegGr),	new UseShifr("148", bPR), new UseShifr("189", bMJ),
		    new UseShifr("336", bDI),  new UseShifr("331", bDI_331),  new UseShifr("332", bDI_332), new UseShifr("333", bDI_333), new UseShifr("334", bDI_334),
		    new UseShifr("335", bDI_335),  new UseShifr("337", bDI_337),  new UseShifr("339", bDI_339), new UseShifr("345", bDI_345),		    
		    new UseShifr("29", false),   new UseShifr("144", bDoverIO),    
		    new UseShifr("145", bDoverKand),  new UseShifr("17", bUpolnIO),   new UseShifr("203", bUpolnRegO),    
		    new UseShifr("311", bUpolnKand),  new UseShifr("305", bPodp),
		    new UseShifr("316", bMJ_O),  new UseShifr("317", bMJ_EO),    new UseShifr("321", false),  new UseShifr("376", bKandSovetFed) 		    
		};  
		
		return arrUseShifr;
	}

}
