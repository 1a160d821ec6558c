/*
 * Reads the VAT breakdown rows of one document, ordered by Stawka, and copies them into a
 * JsonArray of records. Netto is renamed to lowercase netto. The close flag is passed on to the
 * query, and the record cursor is closed after every row has been copied.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Rozbicie dokumentu na stawki VAT (tabela RozbicieDok): {DokId, Stawka, netto, Podatek, NettoDet, PodatekDet}.
 */
public class DocumentItems {

    public static DataList find(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        DataRecords r = QueryExecutor.query(conn, "select DokId, Stawka, Netto as netto, Podatek, NettoDet, PodatekDet from RozbicieDok"
                                                  + " where DokId=:dDokId order by Stawka", pDane, null, close);
        JsonArray lista = new JsonArray(ColumnType.STRUCT);
        while (r.hasNext()) {
            lista.add(r.next());
        }
        r.close();
        return lista;
    }
}
