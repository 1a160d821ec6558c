package unnamed;

/**
 * Wynik sprawdzenia raportu fiskalnego (PosDocumentLookup.fiscalReportUpdate): raport już jest
 * w bazie (FiscalUpdateResult) albo nie (FiscalNoUpdateResult).
 */
public abstract class FiscalResult {

    private final JsonObject data;

    protected FiscalResult(JsonObject data) {
        this.data = data;
    }

    /** Dane wyniku: sam raport albo raport z identyfikatorami istniejącego dokumentu. */
    public JsonObject getData() {
        return data;
    }
}
