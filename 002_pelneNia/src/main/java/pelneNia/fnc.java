/*
 * Helper routines for directory naming and database access: cleaning text for use as a directory
 * name, deriving template directory names, reading one restriction value, and opening an H2
 * settings database. The database helpers take a Connection from the caller and do not close it.
 * SQL errors are printed and turned into fallback values rather than thrown.
 * GetH2SettingsConnection also creates the INITPARAMETERS table when it is not found.
 */
package pelneNia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class fnc {

	/**
	 * Removes quotes, slashes, backslash, asterisk, colon, angle brackets, dots and hyphens, then
	 * trims outer whitespace; for example "a/b: c." becomes "ab c". Inner spaces are kept, and a
	 * null argument throws NullPointerException at the first replace.
	 */
	public String ReplaceNotAllowedPathCharacter(String sCatalog) {
		String sReturn = sCatalog;
		sReturn = sReturn.replace("\"", "");
		sReturn = sReturn.replace("'", "");
		sReturn = sReturn.replace("\\", "");
		sReturn = sReturn.replace("/", "");
		sReturn = sReturn.replace("*", "");
		sReturn = sReturn.replace(":", "");
		sReturn = sReturn.replace("<", "");
		sReturn = sReturn.replace(">", "");
		sReturn = sReturn.replace(".", "");
		sReturn = sReturn.replace("-", "");

		sReturn = sReturn.trim();

		return sReturn;
	}

	/**
	 * Fixed catalog name with no version suffix, unlike f_GetLocalTemplatesCatalog.
	 */
	public String f_GetTemplatesCatalog() {
		return "Templates";
	}

	/**
	 * Appends the program version without dots to "Templates", so a VERPO of "1.2.3" gives
	 * "Templates123". With no ABOUT_PO row the suffix stays empty and plain "Templates" is
	 * returned; on an SQL error the suffix "001" is used.
	 */
	public String f_GetLocalTemplatesCatalog(Connection DBconnection) {
		PreparedStatement statement;
		String sVersionPO = "";
		try {
			statement = DBconnection
					.prepareStatement(
							"Select REPLACE(VERPO, '.', '') VERPO, VERPO V from ABOUT_PO ");

			ResultSet rs = statement.executeQuery();

			if (rs.next()) {
				// Only the first row is read. It takes the unmodified V column and removes dots in
				// Java, so the query's REPLACE column is not used.
				sVersionPO = rs.getString("V").replace(".", "");
			}

			rs.close();
			statement.close();
		} catch (SQLException e) {
			sVersionPO = "001";
			e.printStackTrace();
		}

		return "Templates" + sVersionPO;
	}
	
	/**
	 * Returns valueuser from the VIBRESTRICTIONS row matching the given IDVBR and restriction
	 * code, compared case-insensitively. It returns an empty string when no row matches or a query
	 * fails. The count query guards the second query, so its next() is only relied on when a row
	 * exists; with several matches, the first row returned wins.
	 */
	public String GETNORMIZB(Connection DBconnection, String sIdVbr, String sShifrCon) {
		String sReturn = "";
		PreparedStatement statementVib;
		try {
			statementVib = DBconnection.prepareStatement("Select count(1) from VIBRESTRICTIONS where IDVBR =? and UPPER(idrestrict)=UPPER(?)");
			statementVib.setString(1, sIdVbr);
			statementVib.setString(2, sShifrCon);

			ResultSet rsVib = statementVib.executeQuery();
			// An aggregate count yields exactly one row, so next() positions on it
			// unconditionally.
			rsVib.next();

			if(rsVib.getInt(1) > 0) {
				rsVib.close();
				statementVib.clearParameters();
				statementVib = DBconnection.prepareStatement("Select valueuser from VIBRESTRICTIONS where IDVBR =? and UPPER(idrestrict)=UPPER(?)");
				statementVib.setString(1, sIdVbr);
				statementVib.setString(2, sShifrCon);
				rsVib = statementVib.executeQuery();
				rsVib.next();
				sReturn = rsVib.getString("valueuser");
				rsVib.close();
			}
			statementVib.close();
		}
		catch (SQLException e) {
			sReturn = "";
			e.printStackTrace();
		}
		return sReturn;
	}

	/**
	 * Loads the H2 driver, opens "jdbc:h2:" plus the path with the given credentials, and makes
	 * sure the settings table exists, returning the connection or null. bContinue gates each
	 * stage. A missing driver or a failed connect shows a message dialog, and a failed check or
	 * create is printed to stdout. Any of these failures makes the method return null.
	 */
	public Connection GetH2SettingsConnection(String sLogin, String sPassword,
			String sPathH2) {
		Connection H2conn = null;

		boolean bContinue = true;
		try {
			Class.forName("org.h2.Driver");
		} catch (ClassNotFoundException e) {
			bContinue = false;
			JOptionPane
					.showMessageDialog(
							null,
							"Невозможно подключиться к БД (org.h2.Driver). (каталог: "
									+ sPathH2 + ")" + ": " + e.getMessage(),
							"Ошибка", JOptionPane.CLOSED_OPTION);
		}

		if (bContinue) {
			try {
				H2conn = DriverManager.getConnection("jdbc:h2:" + sPathH2,
						sLogin, sPassword);
			} catch (Exception e) {
				bContinue = false;
				JOptionPane.showMessageDialog(null,
						"База заблокирована другим пользователем.", "Внимание",
						JOptionPane.CLOSED_OPTION);
			}
		}

		if (bContinue) {
			try {
				// create the settings table if it does not exist yet
				PreparedStatement SQLtmp1 = H2conn
						.prepareStatement("Select COUNT(1) from INFORMATION_SCHEMA.TABLES where TABLE_NAME IN ('INITPARAMETERS')");
				ResultSet rsTmp1 = SQLtmp1.executeQuery();
				rsTmp1.next();

				if (rsTmp1.wasNull())
					bContinue = false;
				else {
					// Any count other than exactly one matching table name leads to the CREATE
					// TABLE below.
					if (rsTmp1.getInt(1) != 1) {
						bContinue = false;
					}
				}

				rsTmp1.close();
				SQLtmp1.close();

				if (bContinue == false) {
					PreparedStatement SQLcreate = H2conn
							.prepareStatement("CREATE TABLE PUBLIC.INITPARAMETERS ("
									+ "VRNVIB VARCHAR NOT NULL, "
									+ "KOMISSORGNAMEVN VARCHAR NULL, "
									+ "NAMESPISRG VARCHAR NULL, "
									+ "NAMESPISRG_ROD VARCHAR NULL, "
									+ "NAMENULLRG VARCHAR NULL, "
									+ "NAMETERRG VARCHAR NULL, "
									+ "NAMETERRGROUPPROP VARCHAR NULL, "
									+ "NAMEOTHERIZO VARCHAR NULL, "
									+ "PRNOTVIEWPROPSOSTRG VARCHAR NULL, "
									+ "PRNOTVIEWMAJNAMEOKR VARCHAR NULL, "
									+ "FORMIRSPISPROP VARCHAR NULL, "
									+ "FORMIRSPISMAJ VARCHAR NULL, "
									+ "PRSETDIFOOTNOTE VARCHAR NULL, "
									+ "PRVIEWMACHINEKAND VARCHAR NULL, "
									+ "PRVIEWMACHINEIO VARCHAR NULL, "
									+ "PRVIEWMACHINEKOMISS VARCHAR NULL, "
									+ "TITLERG_OUT VARCHAR(1000) NULL, "
									+ "TITLEMJ_OUT VARCHAR(1000) NULL, "
									+ "TITLEPR_OUT VARCHAR(1000) NULL, "
									+ "TITLEDI_OUT VARCHAR(1000) NULL, "
									+ "DATE_ADD TIMESTAMP AS CURRENT_TIMESTAMP NOT NULL"
									+ ")");
					SQLcreate.executeUpdate();
					SQLcreate.close();
					H2conn.commit();

					// Reset so that a freshly created table still lets the connection be returned.
					bContinue = true;

					System.out
							.println("H2 DB settings was created");
				}
			} catch (SQLException se) {
				System.out
						.println("H2 settings {pelneNia.fnc.GetH2SettingsConnection} SQL Exception: "
								+ se);
				bContinue = false;
			}
		}

		// A failed stage drops the connection reference, so callers only need to test the result
		// for null.
		if (bContinue == false)
			H2conn = null;

		return H2conn;
	}
}
