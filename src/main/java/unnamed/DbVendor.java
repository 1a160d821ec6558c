package unnamed;

/**
 * Rodzaj serwera bazy danych; MariaDB to MYSQL.
 */
public enum DbVendor {
    MYSQL, POSTGRESQL, MS_SQL_SERVER;

    /** Rodzaj serwera według adresu JDBC. */
    static DbVendor fromUrl(String url) {
        if (url.startsWith("jdbc:postgresql:")) {
            return POSTGRESQL;
        }
        if (url.startsWith("jdbc:jtds:") || url.startsWith("jdbc:sqlserver:")) {
            return MS_SQL_SERVER;
        }
        return MYSQL;
    }
}
