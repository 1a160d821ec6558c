/*
 * Start error of a resource; the recoverable flag, fixed at construction, tells callers whether
 * starting may go on.
 */
package unnamed;

/**
 * Błąd uruchomienia zasobu; naprawialny nie wstrzymuje uruchomienia.
 */
public class ResourceException extends Exception {

    private final boolean recoverable;

    public ResourceException(String message, boolean recoverable) {
        super(message);
        this.recoverable = recoverable;
    }

    public boolean isRecoverable() {
        return recoverable;
    }
}
