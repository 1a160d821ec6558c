/*
 * Looks up one TekstPoz row by document, item order (Kolejnosc) and meaning (Znaczenie), and wraps
 * its Tekst in an immutable ItemAttribute. find returns null when no row matches. The constructor
 * is private, so find is the only way to build one.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Atrybut pozycji dokumentu (TekstPoz: DokId, Kolejnosc, Znaczenie, Tekst).
 */
public class ItemAttribute {

    private final String value;

    private ItemAttribute(String value) {
        this.value = value;
    }

    /** Atrybut znaczenie pozycji kolejnosc dokumentu dokId albo null. */
    public static ItemAttribute find(int dokId, int kolejnosc, int znaczenie, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        pDane.add(QueryExecutor.param("dKolejnosc", kolejnosc));
        pDane.add(QueryExecutor.param("dZnaczenie", znaczenie));
        // The close flag goes to QueryExecutor.queryOne unchanged. A null result becomes a null
        // return from find.
        JsonObject r = QueryExecutor.queryOne(conn, "select Tekst from TekstPoz where DokId=:dDokId and Kolejnosc=:dKolejnosc"
                                                    + " and Znaczenie=:dZnaczenie", pDane, null, close);
        // Tekst may itself be null. getString passes that null on, but throws DataException if the
        // column is missing from the record.
        return r == null ? null : new ItemAttribute(r.getString("Tekst"));
    }

    public String getValue() {
        return value;
    }
}
