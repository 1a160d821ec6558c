package unnamed;

/**
 * Raportu fiskalnego nie ma w bazie; wynik niesie sam raport.
 */
public class FiscalNoUpdateResult extends FiscalResult {

    public FiscalNoUpdateResult(JsonObject report) {
        super(report);
    }
}
