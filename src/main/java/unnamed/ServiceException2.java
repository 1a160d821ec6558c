package unnamed;

/**
 * Błąd warstwy bazy danych i logiki dokumentów.
 */
public class ServiceException2 extends Exception {

    public ServiceException2(String message) {
        super(message);
    }

    public ServiceException2(String message, Throwable cause) {
        super(message, cause);
    }
}
