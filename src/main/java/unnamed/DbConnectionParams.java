package unnamed;

/**
 * Parametry połączenia z bazą danych.
 */
public class DbConnectionParams {
    public String driverClass;
    public String url;
    public String user;
    public String password;
    public int poolSize;
}
