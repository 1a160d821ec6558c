package unnamed;

/**
 * Błąd odczytu z bazy centrali (stany towarów, limity sprzedaży klienta).
 */
public class CentralDbException extends Exception {

    public CentralDbException(String message) {
        super(message);
    }

    public CentralDbException(String message, Throwable cause) {
        super(message, cause);
    }
}
