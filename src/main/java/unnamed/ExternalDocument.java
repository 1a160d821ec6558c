/*
 * Loads one Dok header row into an object, lets callers change its owner, totals, counts and
 * package values, and writes it back. find reads the row plus the shop number through a left join
 * on MagId. save builds its column list and named parameters from the same TOTAL_COLUMNS and
 * COUNT_COLUMNS arrays, so the position of a column in those arrays fixes which setter fills it.
 * Inserting also writes type, status, number, warehouse, date and active flag, while updating
 * leaves those columns untouched. markUpdated stamps Dok.Zmiana without loading the document.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * One document header (table Dok) as an object: its id, type, status (Opcja1), owner (UzId),
 * number, the shop number of its warehouse, and the totals that a collective document carries.
 * Total1..Total13 are the value columns Razem..PodatekMagUslugi, Total14..Total25 are
 * Kwota1..Kwota12, Count1..Count6 are Liczba1..Liczba6.
 */
public class ExternalDocument {

    /**
     * Positions 0 to 24 back setTotal1..setTotal25; find reads and save writes these columns in
     * this order, so reordering changes which setter fills which column.
     */
    private static final String[] TOTAL_COLUMNS = {"Razem", "Netto", "Podatek", "NettoUslugi",
        "PodatekUslugi", "NettoDet", "PodatekDet", "NettoDetUslugi", "PodatekDetUslugi", "NettoMag",
        "PodatekMag", "NettoMagUslugi", "PodatekMagUslugi", "Kwota1", "Kwota2", "Kwota3", "Kwota4",
        "Kwota5", "Kwota6", "Kwota7", "Kwota8", "Kwota9", "Kwota10", "Kwota11", "Kwota12"};
    /**
     * Indexes 0 to 5 back setCount1..setCount6; the same array drives reading in find and writing
     * in save.
     */
    private static final String[] COUNT_COLUMNS = {"Liczba1", "Liczba2", "Liczba3", "Liczba4",
        "Liczba5", "Liczba6"};

    private int id;
    private int type;
    private int status;
    private int owner;
    private String number;
    private int shopNumber;
    /**
     * Kept as Integer, unlike the other ids; save passes it as the MagId parameter only when
     * inserting.
     */
    private Integer magId;
    /**
     * Holds the raw value read from column Data, passed on unchanged as a parameter when
     * inserting.
     */
    private Object date;
    private int active;
    private final NumberValue[] totals = new NumberValue[TOTAL_COLUMNS.length];
    private final int[] counts = new int[COUNT_COLUMNS.length];
    /**
     * Start at zero; find overwrites both with the column values, where a null column also becomes
     * zero.
     */
    private NumberValue packageSalesValue = Numbers.ZERO;
    private NumberValue packageReturnsValue = Numbers.ZERO;

    /** The document with the given DokId, or null when there is none. */
    public static ExternalDocument find(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        // LEFT JOIN keeps the document when its warehouse has no Sklep row; NrSklepu then comes
        // back null.
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT D.*, S.NrSklepu FROM Dok D"
                + " LEFT JOIN Sklep S ON S.MagId = D.MagId WHERE D.DokId = :dDokId", params, null, close);
        if (r == null) {
            return null;
        }
        ExternalDocument d = new ExternalDocument();
        d.id = DataFactory.asInt(r.get("DokId"));
        d.type = DataFactory.asInt(r.get("TypDok"));
        d.status = DataFactory.asInt(r.get("Opcja1"));
        d.owner = DataFactory.asInt(r.get("UzId"));
        d.number = (String) r.get("NrDok");
        d.shopNumber = DataFactory.asInt(r.get("NrSklepu"));
        d.magId = DataFactory.asInteger(r.get("MagId"));
        d.date = r.get("Data");
        d.active = DataFactory.asInt(r.get("Aktywny"));
        // Each total goes through toNumber, so a null column becomes zero rather than null.
        for (int i = 0; i < TOTAL_COLUMNS.length; i++) {
            d.totals[i] = toNumber(r.get(TOTAL_COLUMNS[i]));
        }
        for (int i = 0; i < COUNT_COLUMNS.length; i++) {
            d.counts[i] = DataFactory.asInt(r.get(COUNT_COLUMNS[i]));
        }
        d.packageSalesValue = toNumber(r.get("SprzedazOpakCenaMag"));
        d.packageReturnsValue = toNumber(r.get("ZwrotOpakCenaMag"));
        return d;
    }

    /**
     * Writes the document: with asNew a new Dok row is inserted and its id taken, otherwise the
     * row with this id is updated (owner, totals, counts, package values).
     */
    public void save(boolean asNew, DbConnection conn, boolean close, AppLogger log) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        // cols starts with UzId and gets each column appended in step with its parameter; every
        // parameter is named exactly as its column, which the SQL rewriting below depends on.
        StringBuilder cols = new StringBuilder("UzId");
        params.add(QueryExecutor.param("UzId", owner));
        for (int i = 0; i < TOTAL_COLUMNS.length; i++) {
            cols.append(",").append(TOTAL_COLUMNS[i]);
            params.add(QueryExecutor.param(TOTAL_COLUMNS[i], totals[i]));
        }
        for (int i = 0; i < COUNT_COLUMNS.length; i++) {
            cols.append(",").append(COUNT_COLUMNS[i]);
            params.add(QueryExecutor.param(COUNT_COLUMNS[i], counts[i]));
        }
        cols.append(",SprzedazOpakCenaMag,ZwrotOpakCenaMag");
        params.add(QueryExecutor.param("SprzedazOpakCenaMag", packageSalesValue));
        params.add(QueryExecutor.param("ZwrotOpakCenaMag", packageReturnsValue));
        // These six columns are added only for an insert, so an update never changes type, status,
        // number, warehouse, date or active flag.
        if (asNew) {
            cols.append(",TypDok,Opcja1,NrDok,MagId,Data,Aktywny");
            params.add(QueryExecutor.param("TypDok", type));
            params.add(QueryExecutor.param("Opcja1", status));
            params.add(QueryExecutor.param("NrDok", number));
            params.add(QueryExecutor.param("MagId", magId));
            params.add(QueryExecutor.param("Data", date));
            params.add(QueryExecutor.param("Aktywny", active));
            // Each comma becomes a comma and colon, turning the column list into placeholders:
            // UzId,Razem,...,Aktywny gives VALUES (:UzId,:Razem,...,:Aktywny).
            String sql = "INSERT INTO Dok (" + cols + ") VALUES (:" + cols.toString().replace(",", ",:") + ")";
            // id is overwritten with what execute returns when given the connection's identity
            // column name; the update branch passes an empty string instead.
            id = QueryExecutor.execute(conn, sql, params, conn.identityColumn(), close);
        } else {
            // dDokId is added after cols is complete, so it appears only in the WHERE clause, not
            // in SET.
            params.add(QueryExecutor.param("dDokId", id));
            // Every word in cols becomes name=:name, keeping the commas between pairs: UzId,Razem
            // gives UzId=:UzId,Razem=:Razem.
            String sql = "UPDATE Dok SET " + cols.toString().replaceAll("(\\w+)", "$1=:$1")
                    + " WHERE DokId = :dDokId";
            QueryExecutor.execute(conn, sql, params, "", close);
        }
        // Logging is optional and runs after the write; a null log skips it.
        if (log != null) {
            log.log(Level.FINE, String.format("Zapis dokumentu dokid = %d", id));
        }
    }

    /** Marks the document as changed now (Dok.Zmiana), so it is sent again. */
    public static void markUpdated(DbConnection conn, Integer dokId, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        // Zmiana gets the current time from DateFactory.now(); no other column of the row is
        // written.
        params.add(QueryExecutor.param("dZmiana", DateFactory.now()));
        params.add(QueryExecutor.param("dDokId", dokId));
        QueryExecutor.execute(conn, "UPDATE Dok SET Zmiana = :dZmiana WHERE DokId = :dDokId", params, "", close);
    }

    /**
     * Null gives Numbers.ZERO, a BigDecimal is wrapped directly, and any other value goes through
     * its string form, e.g. an Integer 5 as "5".
     */
    private static NumberValue toNumber(Object value) {
        if (value == null) {
            return Numbers.ZERO;
        }
        return value instanceof BigDecimal ? Numbers.of((BigDecimal) value) : Numbers.of(value.toString());
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getOwner() {
        return owner;
    }

    /**
     * Owner is the only header field with a setter; save writes it as UzId in both insert and
     * update.
     */
    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getNumber() {
        return number;
    }

    public int getShopNumber() {
        return shopNumber;
    }

    public NumberValue getPackageSalesValue() {
        return packageSalesValue;
    }

    public void setPackageSalesValue(NumberValue value) {
        packageSalesValue = value;
    }

    public NumberValue getPackageReturnsValue() {
        return packageReturnsValue;
    }

    public void setPackageReturnsValue(NumberValue value) {
        packageReturnsValue = value;
    }

    /**
     * setTotalN writes totals[N-1], the column at that position in TOTAL_COLUMNS: setTotal1 is
     * Razem, setTotal13 is PodatekMagUslugi, setTotal14 is Kwota1, setTotal25 is Kwota12.
     */
    public void setTotal1(NumberValue v) { totals[0] = v; }
    public void setTotal2(NumberValue v) { totals[1] = v; }
    public void setTotal3(NumberValue v) { totals[2] = v; }
    public void setTotal4(NumberValue v) { totals[3] = v; }
    public void setTotal5(NumberValue v) { totals[4] = v; }
    public void setTotal6(NumberValue v) { totals[5] = v; }
    public void setTotal7(NumberValue v) { totals[6] = v; }
    public void setTotal8(NumberValue v) { totals[7] = v; }
    public void setTotal9(NumberValue v) { totals[8] = v; }
    public void setTotal10(NumberValue v) { totals[9] = v; }
    public void setTotal11(NumberValue v) { totals[10] = v; }
    public void setTotal12(NumberValue v) { totals[11] = v; }
    public void setTotal13(NumberValue v) { totals[12] = v; }
    public void setTotal14(NumberValue v) { totals[13] = v; }
    public void setTotal15(NumberValue v) { totals[14] = v; }
    public void setTotal16(NumberValue v) { totals[15] = v; }
    public void setTotal17(NumberValue v) { totals[16] = v; }
    public void setTotal18(NumberValue v) { totals[17] = v; }
    public void setTotal19(NumberValue v) { totals[18] = v; }
    public void setTotal20(NumberValue v) { totals[19] = v; }
    public void setTotal21(NumberValue v) { totals[20] = v; }
    public void setTotal22(NumberValue v) { totals[21] = v; }
    public void setTotal23(NumberValue v) { totals[22] = v; }
    public void setTotal24(NumberValue v) { totals[23] = v; }
    public void setTotal25(NumberValue v) { totals[24] = v; }

    /**
     * setCountN writes counts[N-1], which save stores in column LiczbaN.
     */
    public void setCount1(int v) { counts[0] = v; }
    public void setCount2(int v) { counts[1] = v; }
    public void setCount3(int v) { counts[2] = v; }
    public void setCount4(int v) { counts[3] = v; }
    public void setCount5(int v) { counts[4] = v; }
    public void setCount6(int v) { counts[5] = v; }
}
