package unnamed;

/**
 * Serwer wymiany danych (tabela ScServer): adres główny (Url) i zastępczy (Url2).
 */
public class ScServerInfo {

    private final JsonObject row;

    ScServerInfo(JsonObject row) {
        this.row = row;
    }

    public String getAddress() {
        return getUrl();
    }

    public String getAlternateAddress() {
        return getUrl2();
    }

    public String getUrl() {
        return row.getString("Url");
    }

    public String getUrl2() {
        return row.getString("Url2");
    }
}
