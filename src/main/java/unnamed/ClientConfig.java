package unnamed;

/**
 * Ustawienia klienta usługi: wersja programu klienta i wersja, o której plik aktualizacji prosi.
 */
public class ClientConfig {

    private final String applicationVersion;
    private final String requestedVersion;

    public ClientConfig(String applicationVersion, String requestedVersion) {
        this.applicationVersion = applicationVersion;
        this.requestedVersion = requestedVersion;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public String getRequestedVersion() {
        return requestedVersion;
    }
}
