package unnamed;

/**
 * One item row of a document (PozDok), as read.
 */
public class DokEntry {

    private final JsonObject record;

    public DokEntry(JsonObject record) {
        this.record = record;
    }

    public JsonObject getRecord() {
        return record;
    }
}
