package unnamed;

/**
 * Błąd odczytu list dokumentów i słowników dla kasy.
 */
public class DispatchException extends Exception {

    public DispatchException(String message) {
        super(message);
    }

    public DispatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
