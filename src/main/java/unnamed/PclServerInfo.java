/*
 * Reads the Url column of a loyalty server row kept as JSON.
 */
package unnamed;

/**
 * Serwer lojalnościowy (tabela PclServer).
 */
public class PclServerInfo {

    private final JsonObject row;

    PclServerInfo(JsonObject row) {
        this.row = row;
    }

    public String getUrl() {
        return row.getString("Url");
    }
}
