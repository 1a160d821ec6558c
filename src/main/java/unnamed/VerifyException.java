package unnamed;

/**
 * Nie udało się zweryfikować hasła kasy.
 */
public class VerifyException extends Exception {

    public VerifyException(String message) {
        super(message);
    }

    public VerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
