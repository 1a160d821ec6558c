package unnamed;

/**
 * Błąd warstwy bazy danych i logiki dokumentów.
 */
public class DbServiceException extends Exception {

    public DbServiceException(String message) {
        super(message);
    }

    public DbServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
