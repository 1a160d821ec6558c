package unnamed;

/**
 * Obsługa wywołań klienta: wykonanie funkcji z żądania, kopia dla sesji klienta, zwolnienie zasobów.
 */
public interface ServiceHandler {

    void release();

    ServiceHandler copy();

    /** Wynik funkcji z pola "Function" żądania. */
    Object execute(String functionName, RequestEnvelope request);
}
