package unnamed;

import java.util.ArrayList;

/**
 * Document texts (table TekstDok: DokId, Znaczenie, Tekst): a new row, or the one text of a
 * meaning written anew.
 */
public class DocumentLookup {

    /** Inserts the record {dokid, znaczenie, tekst}; identityColumn as in QueryExecutor.execute. */
    public static int insert(JsonResponse tekst, DbConnection conn, String identityColumn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", tekst.getInt("dokid")));
        params.add(QueryExecutor.param("dZnaczenie", tekst.getInt("znaczenie")));
        params.add(QueryExecutor.param("dTekst", tekst.getString("tekst")));
        return QueryExecutor.execute(conn, "INSERT INTO TekstDok (DokId, Znaczenie, Tekst) VALUES (:dDokId, :dZnaczenie, :dTekst)",
                params, identityColumn, close);
    }

    /** Replaces the document's text of the given meaning. */
    public static void writeText(int dokId, int znaczenie, String tekst, DbConnection conn, boolean close) throws DbServiceException {
        try {
            ArrayList params = QueryExecutor.newParams();
            params.add(QueryExecutor.param("dDokId", dokId));
            params.add(QueryExecutor.param("dZnaczenie", znaczenie));
            params.add(QueryExecutor.param("dTekst", tekst));
            QueryExecutor.execute(conn, "DELETE FROM TekstDok WHERE DokId = :dDokId AND Znaczenie = :dZnaczenie", params, "", false);
            QueryExecutor.execute(conn, "INSERT INTO TekstDok (DokId, Znaczenie, Tekst) VALUES (:dDokId, :dZnaczenie, :dTekst)",
                    params, "", false);
        } finally {
            if (close) {
                conn.close();
            }
        }
    }

    /** Klucz dokumentu z kasy (znaczenie 16): "kod;numer systemowy;stacja;data". */
    public static void writeKey(int dokId, String kod, int numerSystemowy, int nrStacji, DateValue data, DbConnection conn) throws DbServiceException {
        writeText(dokId, 16, kod + ";" + numerSystemowy + ";" + nrStacji + ";" + data.format("yyyyMMddHHmmssSSS"), conn, false);
    }

    /** Tekst dokumentu dokId o znaczeniu znaczenie jako {tekst} albo null. */
    public static JsonObject find(int dokId, int znaczenie, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        pDane.add(QueryExecutor.param("dZnaczenie", znaczenie));
        return QueryExecutor.queryOne(conn, "select Tekst as tekst from TekstDok where DokId=:dDokId and Znaczenie=:dZnaczenie",
                pDane, null, close);
    }

    /**
     * DokId najnowszego dokumentu z kluczem "kod;numer systemowy;stacja;..." (TekstDok, znaczenie
     * 16) z dnia data (null - z każdego dnia), ze sklepu nrSklepu (-1 - z każdego; sklep po
     * magazynie dokumentu); 0, gdy brak.
     */
    public static int findDocId(String kod, int nrStacji, DateValue data, int numerSystemowy, DbConnection conn, boolean close, int nrSklepu) throws DbServiceException {
        return findDocId(kod, nrStacji, data, numerSystemowy, conn, close, nrSklepu, -1);
    }

    /** Jak findDocId, zawężone do dokumentu dokId (dokId < 0 - bez zawężenia). */
    public static int findDocId(String kod, int nrStacji, DateValue data, int numerSystemowy, DbConnection conn, boolean close, int nrSklepu, int dokId) throws DbServiceException {
        try {
            String sql = "select d.DokId, d.Data from TekstDok td join Dok d on (d.DokId=td.DokId)"
                    + " where td.Znaczenie=16 and td.Tekst like :dTekst";
            ArrayList<Object> pDane = QueryExecutor.newParams();
            pDane.add(QueryExecutor.param("dTekst", kod + ";" + numerSystemowy + ";" + nrStacji + ";%"));
            if (nrSklepu > 0) {
                sql += " and d.MagId in (select MagId from Sklep where NrSklepu=:dNrSklepu)";
                pDane.add(QueryExecutor.param("dNrSklepu", nrSklepu));
            }
            if (dokId >= 0) {
                sql += " and d.DokId=:dDokId";
                pDane.add(QueryExecutor.param("dDokId", dokId));
            }
            DataRecords r = QueryExecutor.query(conn, sql + " order by d.Data desc, d.DokId desc", pDane, null, false);
            while (r.hasNext()) {
                JsonObject dok = r.next();
                if (data == null || DateFactory.fromDate(dok.getDate("Data")).date().compareTo(data.date()) == 0) {
                    return dok.getInt("DokId");
                }
            }
            return 0;
        } finally {
            if (close) {
                conn.close();
            }
        }
    }

    /** Ustawia flagę znaczenie (tekst tekst) na dokumentach kasy o numerze nrStacji, które jej nie mają. */
    public static void setFlag(int nrStacji, int znaczenie, String tekst, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dNrStacji", nrStacji));
        pDane.add(QueryExecutor.param("dZnaczenie", znaczenie));
        pDane.add(QueryExecutor.param("dTekst", tekst));
        QueryExecutor.execute(conn, "insert into TekstDok (DokId, Znaczenie, Tekst) select dk.DokId, :dZnaczenie, :dTekst"
                + " from DokKasa dk join Kasa k on (k.KasaId=dk.KasaId) where k.Numer=:dNrStacji"
                + " and not exists (select 1 from TekstDok t where t.DokId=dk.DokId and t.Znaczenie=:dZnaczenie)",
                pDane, "", close);
    }

    /** Zdejmuje flagę znaczenie z dokumentów kasy o numerze nrStacji. */
    public static void releaseFlag(DbConnection conn, int nrStacji, int znaczenie, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dNrStacji", nrStacji));
        pDane.add(QueryExecutor.param("dZnaczenie", znaczenie));
        QueryExecutor.execute(conn, "delete from TekstDok where Znaczenie=:dZnaczenie and DokId in"
                + " (select dk.DokId from DokKasa dk join Kasa k on (k.KasaId=dk.KasaId) where k.Numer=:dNrStacji)",
                pDane, "", close);
    }
}
