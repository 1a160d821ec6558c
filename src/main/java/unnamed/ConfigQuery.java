package unnamed;

import java.util.ArrayList;

/**
 * Odczyt ustawień programu (tabela Konfig: sekcja, klucz, wartość).
 */
class ConfigQuery {

    /** Wartość klucza w sekcji albo null, gdy ustawienia nie ma. */
    static String readValue(String section, String key, DbConnection connection, boolean closeConnection) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dSekcja", section));
        params.add(QueryExecutor.param("dKlucz", key));
        JsonObject r = QueryExecutor.queryOne(connection,
            "select Wartosc from Konfig where Sekcja = :dSekcja and Klucz = :dKlucz", params, null, closeConnection);
        return r == null ? null : r.getString("Wartosc");
    }
}
