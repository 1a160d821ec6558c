package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Baza centrali dla kas: stany towarów w sklepach i magazynach, limity sprzedaży klientów, kasy
 * sklepów, numery i stany dokumentów kas. Błędy są zgłaszane jako CentralDbException.
 */
public class CentralDatabase {

    /** Wierszy w jednej paczce readAllProductStock. */
    static final int PACZKA = 1000;

    private final DbConnectionParams params;
    private final AppLogger logger;
    private DbConnection conn;

    public CentralDatabase(DbConnectionParams params, AppLogger logger) {
        this.params = params;
        this.logger = logger;
    }

    /** Nowa baza centrali na tych samych ustawieniach (dla kopii obsługi kas). */
    public CentralDatabase duplicate() {
        return new CentralDatabase(params, logger);
    }

    public void connect() throws CentralDbException {
        if (conn == null) {
            try {
                conn = new DbConnection(params);
            } catch (DbException e) {
                throw new CentralDbException(e.getMessage(), e);
            }
        }
    }

    public void disconnect() {
        if (conn != null) {
            conn.close();
            conn = null;
        }
    }

    private DbConnection db() throws CentralDbException {
        connect();
        return conn;
    }

    private static ArrayList<Object> args(Object... nameValue) {
        ArrayList<Object> p = QueryExecutor.newParams();
        for (int i = 0; i < nameValue.length; i += 2) {
            p.add(QueryExecutor.param((String) nameValue[i], nameValue[i + 1]));
        }
        return p;
    }

    private DataRecords rows(String sql, Object... nameValue) throws CentralDbException {
        try {
            return QueryExecutor.query(db(), sql, args(nameValue), null, false);
        } catch (DbServiceException e) {
            throw new CentralDbException(e.getMessage(), e);
        }
    }

    private JsonObject row(String sql, Object... nameValue) throws CentralDbException {
        DataRecords r = rows(sql, nameValue);
        return r.hasNext() ? r.next() : null;
    }

    private void exec(String sql, Object... nameValue) throws CentralDbException {
        try {
            QueryExecutor.execute(db(), sql, args(nameValue), "", false);
        } catch (DbServiceException e) {
            throw new CentralDbException(e.getMessage(), e);
        }
    }

    /**
     * Stany towaru (TowId albo kod towaru lub kod dodatkowy) w sklepach, a z byWarehouse w
     * magazynach centrali: {TowId, Nazwa, Stany}. shopNr różny od 0 zostawia wiersze tego sklepu,
     * nonZeroOnly pomija zerowe stany.
     */
    public JsonObject readProductStock(int shopNr, String productId, Integer towId, boolean byWarehouse, boolean nonZeroOnly)
        throws CentralDbException {
        int id = towId != null ? towId : SaleLimitQueries.findProductId(db(), productId, false);
        if (id < 0) {
            throw new CentralDbException("Nie znaleziono towaru o kodzie " + productId);
        }
        JsonObject towar = SaleLimitQueries.loadProduct(db(), id, false);
        DataRecords stany = SaleLimitQueries.loadStockByLocation(db(), id, byWarehouse, false);
        JsonArray lista = new JsonArray(ColumnType.STRUCT);
        while (stany.hasNext()) {
            JsonObject r = stany.next();
            if (shopNr != 0 && !Integer.valueOf(shopNr).equals(r.getInt("SklepNr"))) {
                continue;
            }
            if (nonZeroOnly && (r.getDecimal("StanMag") == null || r.getDecimal("StanMag").signum() == 0)) {
                continue;
            }
            lista.add(r);
        }
        JsonResponse wynik = new JsonResponse();
        wynik.put("TowId", id);
        wynik.put("Nazwa", towar.getString("Nazwa"));
        wynik.put("Stany", lista);
        return wynik;
    }

    /**
     * Kolejna paczka stanów magazynu centrali po towarze lastTowId (wg TowId), zmienionych od
     * changedSince; onlyActive - tylko towary ze stanem (różnym od zera). {Stany, LastTowId, Koniec}.
     */
    public JsonObject readAllProductStock(int magId, Integer lastTowId, DateValue changedSince, boolean onlyActive)
        throws CentralDbException {
        String sql = "SELECT I.TowId, T.Kod, I.StanMag, I.CenaMag, I.Zmiana FROM Istw I JOIN Towar T ON T.TowId = I.TowId"
            + " WHERE I.MagId = :mag AND I.TowId > :last";
        if (changedSince != null) {
            sql += " AND I.Zmiana >= :zm";
        }
        if (onlyActive) {
            sql += " AND I.StanMag <> 0";
        }
        DataRecords r = rows(sql + " ORDER BY I.TowId LIMIT " + PACZKA, "mag", magId,
            "last", lastTowId == null ? 0 : lastTowId, "zm", changedSince);
        JsonArray lista = new JsonArray(ColumnType.STRUCT);
        int last = lastTowId == null ? 0 : lastTowId;
        while (r.hasNext()) {
            JsonObject w = r.next();
            last = w.getInt("TowId");
            lista.add(w);
        }
        JsonResponse wynik = new JsonResponse();
        wynik.put("Stany", lista);
        wynik.put("LastTowId", last);
        wynik.put("Koniec", lista.size() < PACZKA);
        return wynik;
    }

    /** Limity i sprzedaż klienta (KontrId podany tekstem) w bieżącym dniu, tygodniu i miesiącu. */
    public JsonObject readCustomerLimitInfo(String customerCode) throws CentralDbException {
        int kontrId;
        try {
            kontrId = Integer.parseInt(customerCode.trim());
        } catch (NumberFormatException e) {
            throw new CentralDbException("Nieprawid\u0142owy identyfikator klienta: " + customerCode, e);
        }
        return SaleLimitQueries.loadSaleLimits(db(), kontrId, false);
    }

    /** Kasa o numerze posNumber sklepu o numerze shopNumber albo null. */
    public JsonObject readPosInfo(int shopNumber, int posNumber) throws CentralDbException {
        return row("SELECT SK.SklepId, SK.SklepKasaId, SK.Numer, SK.KasaId, S.NrSklepu FROM SklepKasa SK"
            + " JOIN Sklep S ON S.SklepId = SK.SklepId WHERE S.NrSklepu = :sklep AND SK.Numer = :kasa",
            "sklep", shopNumber, "kasa", posNumber);
    }

    /** Numer w centrali dokumentu sklepu (DokId dokumentu w sklepie): {DocNumber} albo null. */
    public JsonObject readDocumentNumber(JsonObject doc, int shopNumber) throws CentralDbException {
        return row("SELECT D.NrDok AS DocNumber FROM SklepDok D JOIN Sklep S ON S.SklepId = D.SklepId"
            + " WHERE S.NrSklepu = :sklep AND D.SklepDokId = :dok", "sklep", shopNumber, "dok", doc.getInt("DokId"));
    }

    /** Zapisuje, że dokument kasy docId został zapisany (czas ostatniej zmiany lastUpdate). */
    public void updateDocumentStatus(int shopNumber, int posNumber, String docId, DateValue lastUpdate) throws CentralDbException {
        exec("DELETE FROM KasaDokStatus WHERE NrSklepu = :sklep AND NrKasy = :kasa AND DocId = :dok",
            "sklep", shopNumber, "kasa", posNumber, "dok", docId);
        exec("INSERT INTO KasaDokStatus (NrSklepu, NrKasy, DocId, Zmiana) VALUES (:sklep, :kasa, :dok, :zm)",
            "sklep", shopNumber, "kasa", posNumber, "dok", docId, "zm", lastUpdate);
        logger.log(Level.FINE, "Dokument kasy zapisany: sklep " + shopNumber + ", kasa " + posNumber + ", " + docId);
    }

    /** Dokument MM centrali o numerze Params.NrDok z pozycjami: {Dok, Pozycje}. */
    public JsonObject readMW(JsonObject params) throws CentralDbException {
        JsonObject dok = row("SELECT * FROM Dok WHERE NrDok = :nr AND Aktywny = 1", "nr", params.getString("NrDok"));
        if (dok == null) {
            throw new CentralDbException("Nie znaleziono dokumentu MM " + params.getString("NrDok"));
        }
        DataRecords poz = rows("SELECT * FROM PozDok WHERE DokId = :dok ORDER BY Kolejnosc", "dok", dok.getInt("DokId"));
        JsonArray pozycje = new JsonArray(ColumnType.STRUCT);
        while (poz.hasNext()) {
            pozycje.add(poz.next());
        }
        JsonResponse wynik = new JsonResponse();
        wynik.put("Dok", dok);
        wynik.put("Pozycje", pozycje);
        return wynik;
    }

    /** Zapisuje nagłówek dokumentu kasy w dokumentach sklepów centrali (SklepDok). */
    public void saveDocument(JsonObject doc) throws CentralDbException {
        exec("INSERT INTO SklepDok (SklepId, SklepDokId, TypDok, Data, SklepKasaId, NrDok, Razem)"
            + " VALUES (:sklep, :dok, :typ, :data, :kasa, :nr, :razem)",
            "sklep", doc.getInt("SklepId"), "dok", doc.getInt("SklepDokId"), "typ", doc.getInt("TypDok"),
            "data", DateFactory.parseCompact(doc.getString("Data")), "kasa", doc.getInt("SklepKasaId"),
            "nr", doc.getString("NrDok"), "razem", doc.getDecimal("Razem"));
    }
}
