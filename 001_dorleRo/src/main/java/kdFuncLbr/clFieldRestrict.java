/*
 * Reads the required and disabled flags for one election and object code from
 * INFOBJECT_RESTRICTIONS. It returns them as an array indexed by IDRESTRICT, so callers can index
 * any slot up to the highest id without bounds or null checks.
 */
package kdFuncLbr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/* Признаки обязательности и недоступности полей шифра по выборам (INFOBJECT_RESTRICTIONS) */
public class clFieldRestrict {

	public static class FieldsRestrict {
		public String sPrNotNull = "";
		public String sPrDisable = "";
	}

	kdService kdService = new kdService();

	public clFieldRestrict() {
	}

	/* массив по IDRESTRICT (не менее 5 элементов); при отсутствии строки - пустые признаки */
	public FieldsRestrict[] f_InitFieldsRestrict(Connection DBConn, String sIdVib, String sShifr) {
		// The starting value of 4 gives the array at least five slots even when no rows are found.
		// A row with IDRESTRICT 9 raises nMax to 9 and gives ten slots.
		int nMax = 4;
		HashMap<Integer, FieldsRestrict> mapRestrict = new HashMap<Integer, FieldsRestrict>();
		if (DBConn != null && sIdVib != null && sShifr != null) {
			try {
				PreparedStatement stRestrict = DBConn.prepareStatement("Select IDRESTRICT, PRNOTNULL, PRDISABLE "
						+ "From INFOBJECT_RESTRICTIONS "
						+ "Where IDVBR = ? and SHIFROBJ = ?");
				stRestrict.setString(1, sIdVib);
				stRestrict.setString(2, sShifr);
				ResultSet rsTmp = stRestrict.executeQuery();
				while (rsTmp.next()) {
					FieldsRestrict fr = new FieldsRestrict();
					fr.sPrNotNull = rsTmp.getString("PRNOTNULL") == null ? "" : rsTmp.getString("PRNOTNULL");
					fr.sPrDisable = rsTmp.getString("PRDISABLE") == null ? "" : rsTmp.getString("PRDISABLE");
					int nId = rsTmp.getInt("IDRESTRICT");
					// Negative ids are dropped because they cannot be array indexes.
					if (nId >= 0) {
						mapRestrict.put(nId, fr);
						if (nId > nMax) nMax = nId;
					}
				}
				rsTmp.close();
				stRestrict.close();
			} catch (SQLException e) {
				// On a database error, rows already put in the map are kept and every other slot
				// gets empty flags.
				kdService.WriteLog("KDL_FRS_001", "clFieldRestrict.f_InitFieldsRestrict", e.getMessage());
			}
		}
		FieldsRestrict[] arr = new FieldsRestrict[nMax + 1];
		for (int i = 0; i <= nMax; i++)
			arr[i] = mapRestrict.containsKey(i) ? mapRestrict.get(i) : new FieldsRestrict();
		return arr;
	}
}
