/*
 * Reads one row of the Sklep table, found by shop number or by id, into an object whose fields are
 * set once in the constructor. Both lookups return null when no row matches, and the close flag is
 * passed through to queryOne.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Sklep lub magazyn sieci (tabela Sklep): identyfikator (SklepId = KontrId), numer, magazyn i typ
 * (2 - magazyn centralny).
 */
public class WarehouseInfo {

    private final int id;
    private final int number;
    private final Integer magId;
    private final Integer type;

    private WarehouseInfo(JsonObject r) {
        id = r.getInt("SklepId");
        // NrSklepu goes through DataFactory.asInt into a primitive int, while MagId and Typ stay
        // nullable Integer values.
        number = DataFactory.asInt(r.get("NrSklepu"));
        magId = r.getInt("MagId");
        type = r.getInt("Typ");
    }

    /** Sklep o numerze nrSklepu (z tylkoAktywne: tylko aktywny kontrahent) albo null. */
    public static WarehouseInfo find(DbConnection conn, int nrSklepu, boolean tylkoAktywne, boolean close) throws DbServiceException {
        // The join requires a matching Kontrahent row even when tylkoAktywne is false.
        String sql = "select s.* from Sklep s join Kontrahent k on (k.KontrId=s.SklepId) where s.NrSklepu=:dNrSklepu";
        if (tylkoAktywne) {
            // The active filter is appended to the same WHERE clause, so it narrows the
            // shop-number match.
            sql += " and k.Aktywny=1";
        }
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dNrSklepu", nrSklepu));
        JsonObject r = QueryExecutor.queryOne(conn, sql, pDane, null, close);
        return r == null ? null : new WarehouseInfo(r);
    }

    /** Sklep o identyfikatorze sklepId albo null. */
    public static WarehouseInfo load(DbConnection conn, int sklepId, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dSklepId", sklepId));
        // Unlike find, this lookup needs no Kontrahent row and no active flag.
        JsonObject r = QueryExecutor.queryOne(conn, "select * from Sklep where SklepId=:dSklepId", pDane, null, close);
        return r == null ? null : new WarehouseInfo(r);
    }

    public int getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }
}
