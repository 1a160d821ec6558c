package unnamed;

/**
 * Stany towarów odczytane przez DocumentService.readRecords.
 */
public class StockResult {

    private final DataList records;

    public StockResult(DataList records) {
        this.records = records;
    }

    /** {"Stany": wiersze stanów}. */
    public JsonObject toJson() {
        JsonResponse r = new JsonResponse();
        r.put("Stany", records);
        return r;
    }
}
