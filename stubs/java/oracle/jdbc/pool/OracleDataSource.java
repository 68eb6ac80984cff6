package oracle.jdbc.pool;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Заглушка клиента Oracle (драйвер OCI) и сервера БД RA00Cik: ни клиент Oracle, ни этот сервер здесь недоступны.
 * Соединение передаётся БД H2 в режиме Oracle (с автосервером, к ней можно подключаться из других процессов).
 * Путь к БД задаёт свойство kdl.ora, по умолчанию <рабочий каталог kdl.tmp>/RA00Cik.
 * В БД одна таблица INFOBJECT_PRINT с шаблонными строками (VRNVIB is NULL); БД создаётся заранее сценарием stubs/RA00Cik.sql
 * (org.h2.tools.RunScript), без неё соединения нет, как без сервера.
 */
public class OracleDataSource {

	private String sUser, sPassword;

	public void setUser(String sUser) {
		this.sUser = sUser;
	}

	public void setPassword(String sPassword) {
		this.sPassword = sPassword;
	}

	//адрес сервера Oracle не используется
	public void setURL(String sURL) {
	}

	public Connection getConnection() throws SQLException {
		String sPath = System.getProperty("kdl.ora", System.getProperty("kdl.tmp", System.getProperty("java.io.tmpdir") + File.separator + "KDLtmp") + File.separator + "RA00Cik");
		return DriverManager.getConnection("jdbc:h2:" + sPath + ";MODE=Oracle;AUTO_SERVER=TRUE;IFEXISTS=TRUE", sUser, sPassword);
	}
}
