/*
 * Looks up one KomentarzPoz row by document, item order, product (TowId) and type, and wraps its
 * two comment columns in an immutable ItemComment. find returns null when no row matches. The
 * constructor is private, so find is the only way to build one.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Komentarz pozycji dokumentu (KomentarzPoz: DokId, Kolejnosc, TowId, Typ, Komentarz1, Komentarz2).
 */
public class ItemComment {

    private final String comment1;
    private final String comment2;

    private ItemComment(String comment1, String comment2) {
        this.comment1 = comment1;
        this.comment2 = comment2;
    }

    /** Komentarz typu typ do towaru towId w pozycji kolejnosc dokumentu dokId albo null. */
    public static ItemComment find(int dokId, int kolejnosc, int towId, int typ, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        pDane.add(QueryExecutor.param("dKolejnosc", kolejnosc));
        pDane.add(QueryExecutor.param("dTowId", towId));
        pDane.add(QueryExecutor.param("dTyp", typ));
        // All four parameters must match for a row to be found. The close flag goes to
        // QueryExecutor.queryOne unchanged.
        JsonObject r = QueryExecutor.queryOne(conn, "select Komentarz1, Komentarz2 from KomentarzPoz where DokId=:dDokId"
                                                    + " and Kolejnosc=:dKolejnosc and TowId=:dTowId and Typ=:dTyp", pDane, null, close);
        // Each comment column can be null on its own. getString throws DataException only if a
        // column is missing from the record.
        return r == null ? null : new ItemComment(r.getString("Komentarz1"), r.getString("Komentarz2"));
    }

    public String getComment1() {
        return comment1;
    }

    public String getComment2() {
        return comment2;
    }
}
