package unnamed;

/**
 * Konto chmurowe (bazy accounts): centrala lub sklep z własną bazą danych na serwerze baz.
 */
public class AccountInfo {

    private final JsonObject row;

    AccountInfo(JsonObject row) {
        this.row = row;
    }

    public Integer getId() {
        return row.getInt("Id");
    }

    /** 1 - konto centrali. */
    public Integer getAccountType() {
        return row.getInt("AccountType");
    }

    public Integer getEngineId() {
        return row.getInt("EngineId");
    }

    public String getDatabaseName() {
        return row.getString("DatabaseName");
    }
}
