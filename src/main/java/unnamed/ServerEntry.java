package unnamed;

/**
 * Adres serwera usługi: nazwa hosta (lub adres) i port HTTP.
 */
public class ServerEntry {

    private final String host;
    private final int port;

    public ServerEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
