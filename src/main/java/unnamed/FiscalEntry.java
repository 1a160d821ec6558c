/*
 * Reads the FFd numbers stored in DokFiskal for one document and wraps each in an immutable
 * FiscalEntry. The constructor is private, so findAll is the only way to build one.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Wpis fiskalny dokumentu (tabela DokFiskal): numer FFd nadany dokumentowi przez drukarkę.
 */
public class FiscalEntry {

    private final int ffd;

    private FiscalEntry(int ffd) {
        this.ffd = ffd;
    }

    /** Wpisy dokumentu dokId w kolejności FFd. */
    public static ArrayList<FiscalEntry> findAll(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        // The close flag is passed to QueryExecutor.query unchanged. The cursor r is closed once
        // every row has been read, and a document with no rows gives an empty list.
        DataRecords r = QueryExecutor.query(conn, "select FFd from DokFiskal where DokId=:dDokId order by FFd", pDane, null, close);
        ArrayList<FiscalEntry> lista = new ArrayList<>();
        while (r.hasNext()) {
            lista.add(new FiscalEntry(DataFactory.asInt(r.next().get("FFd"))));
        }
        r.close();
        return lista;
    }

    public int getFFd() {
        return ffd;
    }
}
