package unnamed;

/**
 * Serwer baz danych kont chmurowych: rodzaj i adres (adres z ustawień programu).
 */
public class DbEngineDefinition {

    public static final int ENGINE_MSSQL = 1;
    public static final int ENGINE_MARIADB = 2;

    private final Integer engineType;
    private final String host;

    DbEngineDefinition(Integer engineType, String host) {
        this.engineType = engineType;
        this.host = host;
    }

    public Integer getEngineType() {
        return engineType;
    }

    public String getHost() {
        return host;
    }
}
