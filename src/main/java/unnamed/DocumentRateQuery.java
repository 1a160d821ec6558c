package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Waluty dokumentu (DokWaluta: DokId, WalId, WalKwota, Kurs, DokKwota): odczyt i zapis wiersza.
 */
public class DocumentRateQuery {

    /** Wiersze walut dokumentu dokId. */
    public static DataRecords findRates(int dokId, DbConnection conn, boolean close) throws ServiceException2 {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.query(conn, "select * from DokWaluta where DokId=:dDokId order by WalId", pDane, null, close);
    }

    /** Zapisuje wiersz {dokid, walid, WalKwota, Kurs, DokKwota}. */
    public static void insert(JsonResponse wiersz, DbConnection conn, boolean close, AppLogger log) throws ServiceException2 {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", wiersz.getInt("dokid")));
        pDane.add(QueryExecutor.param("dWalId", wiersz.getInt("walid")));
        pDane.add(QueryExecutor.param("dWalKwota", wiersz.getDecimal("WalKwota")));
        pDane.add(QueryExecutor.param("dKurs", wiersz.getDecimal("Kurs")));
        pDane.add(QueryExecutor.param("dDokKwota", wiersz.getDecimal("DokKwota")));
        QueryExecutor.execute(conn, "insert into DokWaluta (DokId, WalId, WalKwota, Kurs, DokKwota)"
                + " values (:dDokId, :dWalId, :dWalKwota, :dKurs, :dDokKwota)", pDane, "", close);
        if (log != null) {
            log.log(Level.FINE, "Zapis waluty " + wiersz.getInt("walid") + " dokumentu dokid = " + wiersz.getInt("dokid"));
        }
    }
}
