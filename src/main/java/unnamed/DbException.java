package unnamed;

/**
 * Błąd połączenia z bazą danych.
 */
public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
