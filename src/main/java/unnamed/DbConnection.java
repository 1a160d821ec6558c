/*
 * Opens one JDBC connection from DbConnectionParams, loading the named driver class first when one
 * is given, and derives the server kind from the URL. It also runs transactions on that
 * connection: beginTransaction turns auto-commit off, and commit or rollback ends the transaction
 * and turns auto-commit back on. So beginTransaction must come before either of them. close
 * ignores any SQLException.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Połączenie z bazą danych: rodzaj serwera, transakcje, zamknięcie.
 */
public class DbConnection {

    private final Connection connection;
    private final DbVendor vendor;

    public DbConnection(DbConnectionParams params) throws DbException {
        try {
            if (params.driverClass != null) {
                // The driver class is loaded before DriverManager looks up a driver for the URL; a
                // null driverClass skips this step.
                Class.forName(params.driverClass);
            }
            connection = DriverManager.getConnection(params.url, params.user, params.password);
        } catch (ClassNotFoundException | SQLException e) {
            // Both failures are wrapped in one DbException whose message carries the URL.
            throw new DbException("Błąd połączenia z bazą danych " + params.url + ": " + e.getMessage(), e);
        }
        // Any URL that is not PostgreSQL or SQL Server maps to MYSQL, MariaDB included.
        vendor = DbVendor.fromUrl(params.url);
    }

    Connection getConnection() {
        return connection;
    }

    public DbVendor getVendor() {
        return vendor;
    }

    /** Nazwa kolumny klucza nadanego przy wstawieniu wiersza, dla QueryExecutor.execute. */
    public String identityColumn() {
        // The same name is returned for every vendor.
        return "GENERATED_KEY";
    }

    public void beginTransaction() throws TransactionException {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new TransactionException("Błąd rozpoczęcia transakcji: " + e.getMessage(), e);
        }
    }

    public void commit() throws SQLException, DbException {
        connection.commit();
        // Runs only if the commit succeeds; if commit throws, auto-commit stays off.
        connection.setAutoCommit(true);
    }

    public void rollback() throws SQLException, DbException {
        connection.rollback();
        connection.setAutoCommit(true);
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // the connection is gone either way
        }
    }
}
