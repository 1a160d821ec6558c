/*
 * Read-only view of one SerializationParam row: each getter reads one column by name, and
 * Protected counts as true for any non-zero value.
 */
package unnamed;

/**
 * Parametr serializacji konta (tabela SerializationParam), wysyłany kasom.
 */
public class ConfigParam {

    private final JsonObject row;

    ConfigParam(JsonObject row) {
        this.row = row;
    }

    public String getGroup() {
        return row.getString("GroupName");
    }

    public String getName() {
        return row.getString("Name");
    }

    public String getValue() {
        return row.getString("Value");
    }

    public boolean isProtected() {
        return row.getInt("Protected") != 0;
    }
}
