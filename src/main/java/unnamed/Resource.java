package unnamed;

/**
 * Zasób serwera obsługujący wywołania klientów: uruchomienie, kopia dla sesji klienta, obsługa
 * wywołania, zamknięcie.
 */
public interface Resource {

    void start(StartContext ctx) throws ResourceException;

    Resource duplicate() throws ResourceCreateException;

    void log(String s);

    void close();

    void testConnection();

    /** Wynik wywołania funkcji z pola "Function" żądania (JsonObject albo DataRecords). */
    Object dispatch(String memberName, RequestEnvelope req);
}
