package unnamed;

/**
 * A refused business operation (e.g. a cashier shift that cannot be opened or closed).
 */
public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }
}
