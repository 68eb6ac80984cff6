package oracle.jdbc;

/**
 * Заглушка драйвера Oracle: TestAddPanel только загружает этот класс; соединение даёт oracle.jdbc.pool.OracleDataSource.
 */
public class OracleDriver {
}
