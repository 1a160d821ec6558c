package unnamed;

/**
 * Nie udało się utworzyć zasobu (kopii dla sesji klienta).
 */
public class ResourceCreateException extends Exception {

    private final ResourceErrorCode code;

    public ResourceCreateException(ResourceErrorCode code, String message, String details) {
        super(message + (details == null || details.isEmpty() ? "" : ": " + details));
        this.code = code;
    }

    public ResourceErrorCode getCode() {
        return code;
    }
}
