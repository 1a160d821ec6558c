package unnamed;

/**
 * Nie udało się utworzyć zasobu (kopii dla sesji klienta); komunikat podaje przyczynę (code).
 */
public class ResourceCreateException extends Exception {

    public ResourceCreateException(ResourceErrorCode code, String message, String details) {
        super(code + ": " + message + (details == null || details.isEmpty() ? "" : ": " + details));
    }
}
