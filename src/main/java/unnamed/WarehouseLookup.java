package unnamed;

import java.util.ArrayList;

/**
 * Sklep (Sklep.SklepId, czyli kontrahent) prowadzący dany magazyn.
 */
public class WarehouseLookup {

    /** SklepId sklepu z magazynem magId albo null, gdy magazyn nie należy do sklepu. */
    public static Integer find(int magId, DbConnection conn, boolean close, Context context) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dMagId", magId));
        try {
            JsonObject r = QueryExecutor.queryOne(conn, "select SklepId from Sklep where MagId=:dMagId", pDane, null, close);
            return r == null ? null : r.getInt("SklepId");
        } catch (DbServiceException e) {
            throw new DbServiceException("Błąd odczytu sklepu magazynu " + magId + " (DokId=" + context.getDocumentId() + "): " + e.getMessage(), e);
        }
    }
}
