package unnamed;

import java.util.ArrayList;

/**
 * Moduł kasy: kasa (KasaId tabeli Kasa) o numerze kasy; jej KasaId jest WarehouseId kasy konta.
 */
public class ModuleInfo {

    private final int id;

    private ModuleInfo(int id) {
        this.id = id;
    }

    /** Kasa o numerze numer albo null, gdy kasa nie ma modułu. */
    public static ModuleInfo findModule(DbConnection conn, int numer, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dNumer", numer));
        JsonObject r = QueryExecutor.queryOne(conn, "select KasaId from Kasa where Numer=:dNumer", pDane, null, close);
        return r == null ? null : new ModuleInfo(r.getInt("KasaId"));
    }

    public int getId() {
        return id;
    }
}
