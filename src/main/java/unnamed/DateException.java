/*
 * Checked exception for date creation or conversion errors, with a message and an optional cause.
 */
package unnamed;

/**
 * Błąd tworzenia lub przeliczania daty.
 */
public class DateException extends Exception {

    public DateException(String message) {
        super(message);
    }

    public DateException(String message, Throwable cause) {
        super(message, cause);
    }
}
