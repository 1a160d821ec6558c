package unnamed;

import java.util.ArrayList;

/**
 * Pozycje dokumentu (PozDok) do eksportu; pozycje dokumentów powiązanych pozycjami niosą też
 * tekst powiązania (TekstPoz, znaczenie 5: "DokId;Kolejnosc" pozycji powiązanej).
 */
public class RelatedDocument {

    private static final String POZYCJE = "select p.TowId, p.Kolejnosc, p.Stawka, p.CenaDet, p.CenaPoRab, p.Wartosc,"
        + " p.IloscPlus, p.IloscMinus, p.PoziomCen, p.RabatProc, p.Metoda";

    /** Pozycje dokumentu w kolejności. */
    public static DataRecords openItems(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        return open(POZYCJE + " from PozDok p where p.DokId=:dDokId order by p.Kolejnosc", dokId, conn, close);
    }

    /** Pozycje dokumentu z tekstem powiązania pozycji (TekstPozPowiazaniePozycji, null gdy brak). */
    public static DataRecords openItemsOfKind(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        return open(POZYCJE + ", (select tp.Tekst from TekstPoz tp where tp.DokId=p.DokId and tp.Kolejnosc=p.Kolejnosc"
                    + " and tp.Znaczenie=5) as TekstPozPowiazaniePozycji"
                    + " from PozDok p where p.DokId=:dDokId order by p.Kolejnosc", dokId, conn, close);
    }

    /** Pozycja kolejnosc dokumentu dokId jako {wartosc} albo null. */
    public static JsonObject findPair(int dokId, int kolejnosc, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        pDane.add(QueryExecutor.param("dKolejnosc", kolejnosc));
        return QueryExecutor.queryOne(conn, "select Wartosc as wartosc from PozDok where DokId=:dDokId and Kolejnosc=:dKolejnosc",
                                      pDane, null, close);
    }

    private static DataRecords open(String sql, int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.query(conn, sql, pDane, null, close);
    }
}
