package unnamed;

/**
 * Nieprawidłowe żądanie (np. nieznana nazwa funkcji).
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
