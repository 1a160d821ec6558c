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

    public String getPassword() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getPassword");
    }

    public static String decodePassword(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: decodePassword");
    }

    public Integer getStatus() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getStatus");
    }

    public Integer getScServerId() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getScServerId");
    }

    public Integer getPclServerId() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getPclServerId");
    }

    public DateValue getParamsModificationTime() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getParamsModificationTime");
    }
}
