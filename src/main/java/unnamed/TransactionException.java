package unnamed;

/**
 * Nie udało się rozpocząć transakcji.
 */
public class TransactionException extends DbException {

    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
