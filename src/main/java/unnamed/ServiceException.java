/*
 * A checked exception with a message and an optional cause, raised when a service request fails.
 */
package unnamed;

/**
 * Błąd obsługi żądania (warstwa usług).
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
