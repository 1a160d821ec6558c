package unnamed;

import java.util.ArrayList;

/**
 * Odczyt towaru z bazy sklepu.
 */
public class ProductLookup {

    /** Wiersz {Kod} towaru albo null. */
    public static JsonObject find(int towId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dTowId", towId));
        return QueryExecutor.queryOne(conn, "select Kod from Towar where TowId=:dTowId", pDane, null, close);
    }

	/**
	 * Towar TowId z ceną magazynową (CenaMag) w magazynie kasy o numerze posId, albo null.
	 */
	static JsonObject getProduct(int towId, int posId, DbConnection c, boolean close) throws DbServiceException {
		ArrayList params = QueryExecutor.newParams();
		params.add(QueryExecutor.param("towid", towId));
		params.add(QueryExecutor.param("kasaid", posId));
		return QueryExecutor.queryOne(c, "SELECT T.TowId, T.Nazwa, I.CenaMag FROM Towar T"
				+ " JOIN Istw I ON I.TowId = T.TowId JOIN Kasa K ON K.MagId = I.MagId"
				+ " WHERE T.TowId = :towid AND K.KasaId = :kasaid", params, null, close);
	}
}
