package unnamed;

/**
 * Raport fiskalny jest już w bazie: {report, pcmarketUpdateDokid, pcmarketUpdateDokiFFd,
 * TransferAsOtherPaymentForm}.
 */
public class FiscalUpdateResult extends FiscalResult {

    public FiscalUpdateResult(JsonResponse data) {
        super(data);
    }
}
