package unnamed;

import java.util.ArrayList;

/**
 * Moduł (magazyn) kasy: wiersz tabeli Magazyn o numerze kasy.
 */
public class ModuleInfo {

    private final int id;

    private ModuleInfo(int id) {
        this.id = id;
    }

    /** Magazyn o numerze numer albo null, gdy kasa nie ma modułu. */
    public static ModuleInfo findModule(DbConnection conn, int numer, boolean close) throws ServiceException2 {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dNumer", numer));
        JsonObject r = QueryExecutor.queryOne(conn, "select MagId from Magazyn where Numer=:dNumer", pDane, null, close);
        return r == null ? null : new ModuleInfo(r.getInt("MagId"));
    }

    public int getId() {
        return id;
    }
}
