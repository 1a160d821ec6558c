/*
 * Runs SQL queries over a cash register's documents. They find the register's newest active
 * document of type 53, read one document's data/param3 position, and total amounts over a window
 * of documents. They also sum rozbicieDok netto and stock value, and gather the documents handed
 * to PartialReceipts. A window is bounded by (data, param3) positions: after the start position up
 * to the stop position, or everything up to the stop position when no start date is given.
 * buildDokReport, sumRozbicieNetto and sumStockValue each rebuild that window from the same
 * arguments, so each SQL builder's placeholders must match the order its caller fills them in.
 * Connections are closed here only where a closeConn flag asks for it.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

public class CashRegisterQueries {

    /**
     * Calls findLastDokIdFiltered with no DokId or date cut-off; -1 means the register has no
     * matching document.
     */
    public static int findLastDokId(int kasaId, DbConnection conn, boolean closeConn) throws DbServiceException {
        return findLastDokIdFiltered(kasaId, null, null, conn, closeConn);
    }

    /**
     * Each optional filter enters the SQL only when its argument is non-null, and its named
     * parameter is added only then, so the text and the parameter list stay in step. Rows come
     * newest first by Data, then Param3; the first row with a DokId above zero is returned, and
     * any later rows are not read. stopDokId keeps DokIds strictly below it, and stopDate keeps
     * Data on or before it. With closeConn true, the finally block closes the connection on
     * success and on failure alike.
     */
    static int findLastDokIdFiltered(int kasaId, Integer stopDokId, DateValue stopDate, DbConnection conn, boolean closeConn) throws DbServiceException {
        String sql = "SELECT D.DokId as LastDokId "
                + "From Dok D "
                + "JOIN DokKasa DK ON (D.DokId=DK.DokId) "
                + "WHERE " + (stopDate != null ? "D.Data<=:stopdate AND " : "")
                + "DK.KasaId=:kasaid AND D.TypDok=:typdok AND D.Aktywny<>0 "
                + (stopDokId != null ? "AND D.DokId <:stopdokid " : "")
                + "ORDER BY D.Data DESC,D.Param3 DESC";
        try {
            ArrayList params = QueryExecutor.newParams();
            params.add(QueryExecutor.param("typdok", 53));
            params.add(QueryExecutor.param("kasaid", kasaId));
            if (stopDokId != null) {
                params.add(QueryExecutor.param("stopdokid", stopDokId));
            }
            if (stopDate != null) {
                params.add(QueryExecutor.param("stopdate", stopDate.toSqlValue()));
            }
            String constField = "LastDokId";
            DataRecords rs = QueryExecutor.query(conn, sql, params, QueryExecutor.alias(constField, constField), false);
            while (rs.hasNext()) {
                JsonObject rec = rs.next();
                int lastDokId = rec.getInt(constField);
                if (lastDokId > 0) {
                    rs.close();
                    return lastDokId;
                }
            }
            rs.close();
            return -1;
        } catch (DataException e) {
            // A query-layer DataException is rethrown as DbServiceException with the same message
            // and the original as cause.
            throw new DbServiceException(e.getMessage(), e);
        } finally {
            if (closeConn) {
                conn.close();
            }
        }
    }

    /**
     * Returns one row with the document's data and param3, typed by DokDateRowMapper; these are
     * the two columns the report windows compare against. The connection is left open.
     */
    static JsonObject loadDokParams(int dokId, DbConnection conn) throws DbServiceException {
        ArrayList params = DataQueries.emptyParams();
        String sql = "Select param3, data From Dok where dokid = " + dokId;
        return QueryExecutor.queryOne(conn, sql, params, new DokDateRowMapper(), false);
    }

    /**
     * Totals one register's active documents over a window into one response. Without startDate,
     * the window is every day before stopDate plus stopDate rows with param3 at most dokIdStop.
     * With startDate equal to stopDate, it is that day with param3 above dokIdStart and at most
     * dokIdStop. Otherwise it is startDate rows with param3 above dokIdStart, stopDate rows with
     * param3 at most dokIdStop, and every day strictly between. stopDate must be non-null in every
     * case. Types 21 and 112 feed the sales totals and text entries, and type 54 feeds the two
     * credit totals.
     */
    static JsonObject buildDokReport(int kasaId, DateValue startDate, DateValue stopDate, Integer dokIdStart, Integer dokIdStop, DbConnection conn, boolean masterIncludeVat, boolean masterIncludeVatEmp) throws DbServiceException {
        // One positional list serves both buildTekstDokSql and buildDokReportSql, so its order
        // must follow their ? order. Without a start it is register, stopDate, dokIdStop,
        // stopDate. For a single day it is register, day, dokIdStart, dokIdStop. For a range it is
        // register, startDate, dokIdStart, stopDate, dokIdStop, startDate, stopDate.
        ArrayList param = new ArrayList();
        param.add(DataQueries.indexed(1, kasaId));
        if (startDate == null) {
            param.add(DataQueries.indexed(2, stopDate.toSqlDate()));
            param.add(DataQueries.indexed(3, dokIdStop));
            param.add(DataQueries.indexed(4, stopDate.toSqlDate()));

        } else {
            if (startDate.compareTo(stopDate) == 0) {
                param.add(DataQueries.indexed(2, startDate.toSqlDate()));
                param.add(DataQueries.indexed(3, dokIdStart));
                param.add(DataQueries.indexed(4, dokIdStop));
            } else {
                param.add(DataQueries.indexed(2, startDate.toSqlDate()));
                param.add(DataQueries.indexed(3, dokIdStart));
                param.add(DataQueries.indexed(4, stopDate.toSqlDate()));
                param.add(DataQueries.indexed(5, dokIdStop));
                param.add(DataQueries.indexed(6, startDate.toSqlDate()));
                param.add(DataQueries.indexed(7, stopDate.toSqlDate()));
            }
        }
        String pk[] = new String[]{"DokId"};
        JdbcHandler dh = new JdbcHandler();
        // Nested TekstDok rows are matched to Dok rows by the DokId key set here, and the loop
        // reads them back per row with getList("TekstDok").
        dh.setKeys(pk);
        String sqlTextyDok = buildTekstDokSql(startDate, stopDate);
        dh.addNested("TekstDok", DataQueries.query(conn, sqlTextyDok, param, null, false));

        String sqlST = buildDokReportSql(startDate, stopDate);
        DataRecords Dok = DataQueries.query(conn, sqlST, param, dh, false);

        // Every accumulator starts at zero, so an empty window reports zero for each amount summed
        // in the loop.
        NumberValue bdNetto = Numbers.of(0);
        NumberValue bdPodatek = Numbers.of(0);
        NumberValue bdNettoU = Numbers.of(0);
        NumberValue bdPodatekU = Numbers.of(0);
        NumberValue bdNettoD = Numbers.of(0);
        NumberValue bdPodatekD = Numbers.of(0);
        NumberValue bdNettoDU = Numbers.of(0);
        NumberValue bdPodatekDU = Numbers.of(0);
        NumberValue bdNettoM = Numbers.of(0);
        NumberValue bdPodatekM = Numbers.of(0);
        NumberValue bdNettoMU = Numbers.of(0);
        NumberValue bdPodatekMU = Numbers.of(0);
        NumberValue bdRazem = Numbers.of(0);
        NumberValue bdauto = Numbers.of(0);
        NumberValue bdvoucher = Numbers.of(0);
        NumberValue bdinne = Numbers.of(0);
        NumberValue bdkr = Numbers.of(0);
        NumberValue bddotacja = Numbers.of(0);
        NumberValue bdkredyt = Numbers.of(0);
        NumberValue bdkredyt2 = Numbers.of(0);
        NumberValue bdkredytKarta = Numbers.of(0);
        NumberValue bdHayssa = Numbers.of(0);
        NumberValue bdRest = Numbers.of(0);
        HashMap textyDok = new HashMap();
        int pierwszy = Integer.MAX_VALUE;
        int ostatni = 0;
        while (Dok.hasNext()) {
            JsonObject rs = Dok.next();
            int dokid = DataFactory.asInt(rs.get("DokId"));
            int typdok = rs.getInt("TypDok");
            int opcja = rs.getInt("Opcja2");
            int opcja1 = rs.getInt("Opcja1");
            int opcja3 = rs.getInt("Opcja3");
            // Types 21 and 112 are skipped when Opcja1 is 1; otherwise each amount column is added
            // to its total. Input Kwota4 and Kwota5 are reported as Kwota7 and Kwota8, and Kwota7
            // plus Kwota10 go into the Kwota9 total.
            if (typdok == 21 || typdok == 112) {
                if (opcja1 == 1) {
                    continue;
                }
                bdRazem = bdRazem.add2(Numbers.of(rs.getDecimal("Razem")));
                bdNetto = bdNetto.add2(Numbers.of(rs.getDecimal("Netto")));
                bdPodatek = bdPodatek.add2(Numbers.of(rs.getDecimal("Podatek")));
                bdNettoU = bdNettoU.add2(Numbers.of(rs.getDecimal("NettoUslugi")));
                bdPodatekU = bdPodatekU.add2(Numbers.of(rs.getDecimal("PodatekUslugi")));
                bdNettoD = bdNettoD.add2(Numbers.of(rs.getDecimal("NettoDet")));
                bdPodatekD = bdPodatekD.add2(Numbers.of(rs.getDecimal("PodatekDet")));
                bdNettoDU = bdNettoDU.add2(Numbers.of(rs.getDecimal("NettoDetUslugi")));
                bdPodatekDU = bdPodatekDU.add2(Numbers.of(rs.getDecimal("PodatekDetUslugi")));
                bdNettoM = bdNettoM.add2(Numbers.of(rs.getDecimal("NettoMag")));
                bdPodatekM = bdPodatekM.add2(Numbers.of(rs.getDecimal("PodatekMag")));
                bdNettoMU = bdNettoMU.add2(Numbers.of(rs.getDecimal("NettoMagUslugi")));
                bdPodatekMU = bdPodatekMU.add2(Numbers.of(rs.getDecimal("PodatekMagUslugi")));
                bddotacja = bddotacja.add2(Numbers.of(rs.getDecimal("Kwota1")));//kwota1
                bdkr = bdkr.add2(Numbers.of(rs.getDecimal("Kwota2")));//Kwota2
                bdvoucher = bdvoucher.add2(Numbers.of(rs.getDecimal("Kwota3")));; //kwota 3
                bdauto = bdauto.add2(Numbers.of(rs.getDecimal("Kwota4")));//kwota4
                bdHayssa = bdHayssa.add2(Numbers.of(rs.getDecimal("Kwota5")));///kwota5
                bdRest = bdRest.add2(Numbers.of(rs.getDecimal("Kwota7"))).add2(Numbers.of(rs.getDecimal("Kwota10")));//kwota7, 10
                // Kwota11 and Kwota12 join the same Kwota9 total only when their flag is set and
                // the column is not null.
                if (masterIncludeVat && rs.get("Kwota11") != null) { //kwota11
                    bdRest = bdRest.add2(Numbers.of(rs.getDecimal("Kwota11")));
                }
                if (masterIncludeVatEmp && rs.get("Kwota12") != null) { //kwota12
                    bdRest = bdRest.add2(Numbers.of(rs.getDecimal("Kwota12")));
                }
                bdinne = bdinne.add2(Numbers.of(rs.getDecimal("Kwota6")));
                pierwszy = (dokid < pierwszy ? dokid : pierwszy);
                ostatni = dokid > ostatni ? dokid : ostatni;
                // Only text rows with Znaczenie from 1000 to 1999 are kept. The first TextEntry
                // for a key is stored, and later ones with that key are merged into it, giving one
                // value per key across all summed documents.
                DataList textyDokList = rs.getList("TekstDok");
                for (int i = 0; i < textyDokList.size(); i++) {
                    JsonObject rsTTD = (JsonObject) textyDokList.get(i);
                    int znaczenie = rsTTD.getInt("Znaczenie");
                    String sTekst = rsTTD.getString("Tekst");
                    if (znaczenie >= 1000 && znaczenie <= 1999) {
                        TextEntry e1 = TextEntry.parse(sTekst);
                        if (!textyDok.containsKey(e1.key())) {
                            textyDok.put(e1.key(), e1);
                        } else {
                            TextEntry eStare = (TextEntry) textyDok.get(e1.key());
                            eStare.merge(e1);
                        }
                    }
                }
            } else if (typdok == 54) {
                // Type 54 rows count only when Opcja1 is 0 or 1 or Opcja2 is 1 or 2. Their amount
                // is Razem less Kwota6, Kwota4, Kwota5, Kwota10 and any non-null Kwota11 and
                // Kwota12.
                if ((opcja1 == 0) || (opcja1 == 1) || (opcja == 1) || (opcja == 2)) {
                    NumberValue razem = Numbers.of(rs.getDecimal("Razem"));
                    NumberValue kwota1 = Numbers.of(rs.getDecimal("Kwota6"));
                    NumberValue kwota2 = Numbers.of(rs.getDecimal("Kwota4"));
                    NumberValue kwota3 = Numbers.of(rs.getDecimal("Kwota5"));
                    NumberValue kwota7 = Numbers.of(rs.getDecimal("Kwota10"));
                    NumberValue kwota8 = Numbers.ZERO;
                    NumberValue kwota9 = Numbers.ZERO;
                    if (rs.get("Kwota11") != null) {
                        kwota8 = Numbers.of(rs.getDecimal("Kwota11"));
                    }
                    if (rs.get("Kwota12") != null) {
                        kwota9 = Numbers.of(rs.getDecimal("Kwota12"));
                    }
                    // Moving Kwota11 or Kwota12 into kwota7 and zeroing it leaves the total
                    // subtracted unchanged. Example: Razem 100, Kwota6 10, Kwota4 20, Kwota5 5,
                    // Kwota10 0, Kwota11 3 and Kwota12 2 give kwota 60 with or without either
                    // flag.
                    if (masterIncludeVat) {
                        kwota7 = kwota7.add2(kwota8);
                        kwota8 = Numbers.ZERO;
                    }
                    if (masterIncludeVatEmp) {
                        kwota7 = kwota7.add2(kwota9);
                        kwota9 = Numbers.ZERO;
                    }
                    NumberValue kwota = razem.subtract(kwota1).
                            subtract(kwota2).
                            subtract(kwota3).
                            subtract(kwota8).
                            subtract(kwota9).
                            subtract(kwota7);
                    // Opcja2 is tested before Opcja1. Opcja2 1 adds to the Kwota4 total only when
                    // Opcja3 is 0; otherwise it adds nothing, even if Opcja1 is 0. Opcja2 2 adds
                    // to the Kwota5 total. Opcja1 decides only when Opcja2 is neither: 0 goes to
                    // Kwota4 and 1 to Kwota5. Example: Opcja2 1, Opcja3 2 and Opcja1 0 add
                    // nothing.
                    if (typdok == 54 && opcja == 1) {
                        if (opcja3 == 0) {
                            bdkredyt2 = bdkredyt2.add2(kwota);
                        }
                    } else if (typdok == 54 && opcja == 2) {
                        bdkredytKarta = bdkredytKarta.add2(kwota);
                    } else if (typdok == 54 && opcja1 == 0) {
                        bdkredyt2 = bdkredyt2.add2(kwota);
                    } else if (typdok == 54 && opcja1 == 1) {
                        bdkredytKarta = bdkredytKarta.add2(kwota);
                    }
                }
            }
        }
        Dok.close();

        JsonResponse response = new JsonResponse();
        response.put("Netto", bdNetto.toBigDecimal());
        response.put("Podatek", bdPodatek.toBigDecimal());
        response.put("NettoUslugi", bdNettoU.toBigDecimal());
        response.put("PodatekUslugi", bdPodatekU.toBigDecimal());
        response.put("NettoDet", bdNettoD.toBigDecimal());
        response.put("PodatekDet", bdPodatekD.toBigDecimal());
        response.put("NettoDetUslugi", bdNettoDU.toBigDecimal());
        response.put("PodatekDetUslugi", bdPodatekDU.toBigDecimal());
        response.put("NettoMag", bdNettoM.toBigDecimal());
        response.put("PodatekMag", bdPodatekM.toBigDecimal());
        response.put("NettoMagUslugi", bdNettoMU.toBigDecimal());
        response.put("PodatekMagUslugi", bdPodatekMU.toBigDecimal());
        response.put("Razem", bdRazem.toBigDecimal());
        response.put("Kwota1", bddotacja.toBigDecimal());
        response.put("Kwota2", bdkr.toBigDecimal());
        response.put("Kwota3", bdvoucher.toBigDecimal());
        response.put("Kwota4", bdkredyt2.toBigDecimal());
        response.put("Kwota5", bdkredytKarta.toBigDecimal());
        response.put("Kwota6", bdinne.toBigDecimal());
        response.put("Kwota7", bdauto.toBigDecimal());
        response.put("Kwota8", bdHayssa.toBigDecimal());
        response.put("Kwota9", bdRest.toBigDecimal());
        response.put("Kwota10", bdkredyt.toBigDecimal());
        // Kwota11 comes from a separate query, sumStockValue, run with the same window arguments.
        response.put("Kwota11", sumStockValue(kasaId, startDate, stopDate, dokIdStart, dokIdStop, conn).toBigDecimal());

        // Text values come out in the HashMap's key order, not in document order.
        JsonArray jsonTextyDok = new JsonArray(ColumnType.STRING);
        Iterator iTekstDok = textyDok.keySet().iterator();
        while (iTekstDok.hasNext()) {
            Object key = iTekstDok.next();
            jsonTextyDok.add(((TextEntry) textyDok.get(key)).value());
        }
        response.put("TekstDok", jsonTextyDok);

        return response;
    }

    /**
     * Sums the netto of rozbicieDok rows with Stawka -1 on active type 21 or 112 documents whose
     * Opcja7 is 0. The window is the same as buildDokReport's, except that the stop position is
     * exclusive (param3 below dokIdStop). The result is zero when no row matches.
     */
    static NumberValue sumRozbicieNetto(int kasaId, DateValue startDate, DateValue stopDate, Integer dokIdStart, Integer dokIdStop, DbConnection conn) throws DbServiceException {
        NumberValue result = Numbers.ZERO;
        // Filled in the same positional order as in buildDokReport, matching the ? order of
        // buildRozbicieSql.
        ArrayList param = new ArrayList();
        param.add(DataQueries.indexed(1, kasaId));
        if (startDate == null) {
            param.add(DataQueries.indexed(2, stopDate.toSqlDate()));
            param.add(DataQueries.indexed(3, dokIdStop));
            param.add(DataQueries.indexed(4, stopDate.toSqlDate()));

        } else {
            if (startDate.compareTo(stopDate) == 0) {
                param.add(DataQueries.indexed(2, startDate.toSqlDate()));
                param.add(DataQueries.indexed(3, dokIdStart));
                param.add(DataQueries.indexed(4, dokIdStop));
            } else {
                param.add(DataQueries.indexed(2, startDate.toSqlDate()));
                param.add(DataQueries.indexed(3, dokIdStart));
                param.add(DataQueries.indexed(4, stopDate.toSqlDate()));
                param.add(DataQueries.indexed(5, dokIdStop));
                param.add(DataQueries.indexed(6, startDate.toSqlDate()));
                param.add(DataQueries.indexed(7, stopDate.toSqlDate()));
            }
        }
        String sqlRozbicie = buildRozbicieSql(startDate, stopDate);
        DataRecords rozbicie = DataQueries.query(conn, sqlRozbicie, param, null, false);
        while (rozbicie.hasNext()) {
            JsonObject rsR = rozbicie.next();
            result = result.add2(Numbers.of(rsR.getDecimal("netto")));
        }
        rozbicie.close();
        return result;
    }

    /**
     * Uses the id of the link found by ShiftLinkService.findPreviousLink for stopDokId as the
     * parent of this register's type 46 documents. Each type 46 document and its items are added
     * to a PartialReceipts built with limitRows. So are its connected document and that document's
     * items, when the connected document has type 45.
     */
    static PartialReceipts collectCashierPartials(int kasaId, int limitRows, int stopDokId, AppLogger applog, DbConnection conn, boolean closeConn) throws DbServiceException {
        try {
            int previousDokId = 0;
            JsonObject prevRs = ShiftLinkService.findPreviousLink(kasaId, stopDokId, conn);
            if (prevRs != null) {
                previousDokId = prevRs.getInt("id");
            }
            // A missing link row and an id of 0 are handled the same way: a warning is logged and
            // a PartialReceipts with nothing added is returned.
            if (previousDokId == 0) {
                applog.log(Level.WARNING, "Brak informacji o poprzednim rozliczeniu zmiany kasjera, przyczyna -> brak wpis w tabeli PowiazanieUz");
                return new PartialReceipts(applog, limitRows);
            }
            applog.log(Level.INFO, String.format("Wyszukiwanie odbiorów częściowych od dokid = %d", previousDokId));
            PartialReceipts receipts = new PartialReceipts(applog, limitRows);
            DataRecords drPogarda = DocumentQuery.findChildren(46, kasaId, previousDokId, conn, false);
            try {
                while (drPogarda.hasNext()) {
                    JsonObject pogardaInfo = drPogarda.next();
                    int idPogarda = pogardaInfo.getInt("dokid");
                    // Type 46 documents and their items go in through add; the connected type 45
                    // document and its items go in through addLinked.
                    receipts.add(ExternalDocument.find(idPogarda, conn, false));//dolaczany Pogarda do extDok
                    DataRecords drItemPogarda = LinkedItemsQuery.findItems(idPogarda, conn, false);
                    while (drItemPogarda.hasNext()) {
                        receipts.add(new DokEntry(drItemPogarda.next()));//dodanie pogarda items
                    }
                    drItemPogarda.close();
                    Integer idErpPrzych = ConnectedDocumentQuery.findConnectedId(idPogarda, conn, false);
                    // A null or non-positive connected id means there is nothing to attach. A
                    // connected document of any other type is only logged.
                    if (idErpPrzych != null && idErpPrzych > 0) {
                        ExternalDocument extErpPrzych = ExternalDocument.find(idErpPrzych, conn, false);//pobieranie dokumentu zewnetrznego erpprzych
                        if (extErpPrzych.getType() == 45) {
                            receipts.addLinked(extErpPrzych);//dołaczenie do extDok erppprzych
                            DataRecords drErpPrzychItems = LinkedItemsQuery.findItems(extErpPrzych.getId(), conn, false);
                            while (drErpPrzychItems.hasNext()) {
                                receipts.addLinked(new DokEntry(drErpPrzychItems.next())); //dołaczenie do extDok erppprzych items
                            }
                            drErpPrzychItems.close();
                        } else {
                            applog.log(Level.WARNING, String.format("Wpis w tabeli powiazanie nie wskazuje na odbior częściowy zmiany kasjera. dokid = %d, typDok = %d", extErpPrzych.getId(), extErpPrzych.getType()));
                        }
                    }
                }
            } finally {
                // drPogarda is closed even if a lookup fails mid-loop; each item cursor is closed
                // after its own loop.
                drPogarda.close();
            }
            // finish() runs after every document has been added, before the result is returned.
            receipts.finish();
            return receipts;
        } catch (DataException e) {
            // Query-layer failures are wrapped, while a DbServiceException from the calls above
            // passes through unchanged.
            throw new DbServiceException(e.getMessage(), e);
        } catch (DbServiceException e) {
            throw e;
        } finally {
            // With closeConn true, the connection is closed on every exit, including the early
            // return and thrown exceptions.
            if (closeConn) {
                conn.close();
            }
        }
    }

    /**
     * Zwraca wartosc towarów znajdujących się na magazynie w określonej kasie w
     * zadanym przedziale dat i param3
     */
    private static NumberValue sumStockValue(int kasaId, DateValue startDate, DateValue stopDate, Integer dokIdStart, Integer dokIdStop, DbConnection conn) throws DbServiceException {
        // Named parameters make order irrelevant, and the start values are added only with a
        // startDate, when buildValueSql names them. A missing row leaves the value at zero, and
        // the result goes through round(4).
        NumberValue bdValue = Numbers.of(0);
        ArrayList arr = new ArrayList();
        arr.add(QueryExecutor.param("kasaid", kasaId));
        arr.add(QueryExecutor.param("datastop", stopDate));
        arr.add(QueryExecutor.param("datastop2", stopDate));
        arr.add(QueryExecutor.param("param3stop", dokIdStop));
        if (startDate != null) {
            arr.add(QueryExecutor.param("datastart", startDate));
            arr.add(QueryExecutor.param("datastart2", startDate));
            arr.add(QueryExecutor.param("param3start", dokIdStart));
        }
        String zapytanie = buildValueSql(false, startDate, stopDate);
        JsonObject resultSet = QueryExecutor.queryOne(conn, zapytanie, arr, new ValueRowMapper(), false);
        if (resultSet != null) {
            bdValue = Numbers.of(resultSet.getDecimal("value"));
        }
        return bdValue.round(4);
    }

    /**
     * The ? order is the register, then the window values listed in buildDokReport. The stop
     * position is inclusive here. Example range: start day D1 with param3 5, stop day D3 with
     * param3 9. It picks D1 rows with param3 above 5, D3 rows with param3 up to 9, and every row
     * dated strictly between. Rows are ordered by DokId.
     */
    private static String buildDokReportSql(DateValue startDate, DateValue stopDate) {
        String zapytanie0 = "SELECT Dok.DokId, Dok.TypDok, Dok.Opcja2,Dok.Opcja1, Dok.Opcja3 "
                + ",Dok.Razem, Dok.Netto,Dok.Netto,  Dok.Podatek,Dok.NettoUslugi,Dok.PodatekUslugi,Dok.NettoDet, Dok.PodatekDet"
                + ",Dok.NettoDetUslugi,  Dok.PodatekDetUslugi, Dok.NettoMag,Dok.PodatekMag,Dok.NettoMagUslugi,Dok.PodatekMagUslugi,  Dok.Kwota1,Dok.Kwota2,Dok.Kwota3,Dok.Kwota4"
                + ",Dok.Kwota5,Dok.Kwota7,Dok.Kwota10,Dok.Kwota6,Dok.Kwota11,Dok.Kwota12"
                + " From Dok  JOIN DokKasa ON Dok.DokId=DokKasa.DokId  Where Dok.Aktywny = 1 and DokKasa.KASAID= ?  ";
        if (startDate != null) {
            if (startDate.compareTo(stopDate) == 0) {
                zapytanie0 += "and dok.data = ? and  dok.param3 > ? and dok.param3 <= ?";
            } else {
                zapytanie0 += " and  ( (dok.data = ? and dok.param3 > ?) OR (dok.data = ? and dok.param3 <= ? ) OR (dok.data > ? and dok.data< ?) )";
            }
        } else {
            zapytanie0 += " and  ((dok.data = ? and dok.param3 <= ? ) OR dok.data< ? )";
        }
        zapytanie0 += " order by Dok.DokId ";

        return zapytanie0;
    }

    private static String buildTekstDokSql(DateValue startDate, DateValue stopDate) {
        //subquery zwraca pole DokId, aby przypisac liste tekstdok do drDok na podstawie DokId 
        String zapytanie1 = "select td.* from TekstDok td join Dok d on (td.DokId=d.DokId and d.Aktywny=1) join DokKasa dk on td.DokId=dk.DokId "
                + " where dk.KASAID= ?  ";
        // Uses the same window and ? order as buildDokReportSql, since both run with one parameter
        // list; rows are ordered by DokId, then Znaczenie.
        if (startDate != null) {
            if (startDate.compareTo(stopDate) == 0) {
                zapytanie1 += "and d.data = ? and  d.param3 > ? and d.param3 <= ?";
            } else {
                zapytanie1 += " and  ( (d.data = ? and d.param3 > ?) OR (d.data = ? and d.param3 <= ? ) OR (d.data > ? and d.data< ?) )";
            }
        } else {
            zapytanie1 += " and  ((d.data = ? and d.param3 <= ? ) OR d.data< ? )";
        }
        zapytanie1 += " order by d.DokId, td.Znaczenie ";
        return zapytanie1;
    }

    private static String buildRozbicieSql(DateValue startDate, DateValue stopDate) {
        // The type values are written into the text, so only the register and window values are ?.
        // The stop bound is strict (param3 < stop) in all three window shapes.
        String zapytanie = "Select R.Stawka,R.Netto as netto From rozbicieDok R "
                + "JOIN Dok D ON D.Dokid=R.DokId  "
                + "JOIN DokKasa ON D.DokId=DokKasa.DokId "
                + "Where D.Aktywny = 1 AND R.Stawka=-1 "
                + "And (D.TypDok=" + Integer.toString(21)
                + " or D.TypDok=" + Integer.toString(112) + ") AND D.Opcja7=0 "
                + "AND DokKasa.KASAID= ? ";
        if (startDate != null) {
            if (startDate.compareTo(stopDate) == 0) {
                zapytanie += "and D.data = ? and  D.param3 > ? and D.param3 < ?";
            } else {
                zapytanie += " and  ( (D.data = ? and D.param3 > ?) OR (D.data = ? and D.param3 < ? ) OR (D.data > ? and D.data< ?) )";
            }
        } else {
            zapytanie += " and  ((D.data = ? and D.param3 < ? ) OR D.data< ? )";
        }
        return zapytanie;
    }

    private static String buildValueSql(boolean checkDok, DateValue dateStart, DateValue dateStop) {
        // Sums CenaMag times (iloscplus minus iloscminus) over TypTowaru 1 items of the register's
        // type 21 and 112 documents in the window. Example: CenaMag 2.5 with iloscplus 4 and
        // iloscminus 1 adds 7.5. The stop bound is strict. A window with no items gives a SQL NULL
        // sum.
        String zapytanie0 = "SELECT Sum(Pozdok.CenaMag * (Pozdok.iloscplus-Pozdok.iloscminus)) as Value FROM Pozdok  "
                + "Where Pozdok.TypTowaru = 1 "
                + "AND Pozdok.Dokid IN (select D.dokid FROM Dok D join dokkasa K on (K.Dokid = D.Dokid ) "
                + "WHERE (D.TypDok=" + Integer.toString(21)
                + " or D.TypDok=" + Integer.toString(112) + ")";

        if (checkDok) {
            zapytanie0 += "AND D.dokid> :dokidStart ";
        } else if (dateStart != null) {
            if (dateStart.compareTo(dateStop) == 0) {
                zapytanie0 += "and D.data = :datastart and  D.param3 > :param3start and D.param3 < :param3stop ";
            } else {
                zapytanie0 += " and  ( (D.data = :datastart and D.param3 > :param3start) OR (D.data = :datastop and D.param3 < :param3stop ) OR (D.data > :datastart2 and D.data< :datastop2)) ";
            }
        } else {
            zapytanie0 += " and  ((D.data = :datastop and D.param3 < :param3stop ) OR D.data< :datastop2 ) ";
        }
        // This clause adds the register filter and closes the IN subquery opened at the start, so
        // each branch above must leave that subquery open.
        zapytanie0 += " AND K.Kasaid = :kasaid )";
        return zapytanie0;
    }

    private static NumberValue toMoney(Object o) {
        // Null becomes zero, Integer and BigDecimal convert directly, and any other value goes
        // through its string form.
        if (o == null) {
            return Numbers.ZERO;
        } else if (o instanceof Integer) {
            return Numbers.of(((Integer) o).intValue());
        } else if (o instanceof BigDecimal) {
            return Numbers.of((BigDecimal) o);
        } else {
            return Numbers.of(o.toString());
        }
    }

    /**
     * The only key ever used is -1, holding {netto, brutto, tax}. Only non-storno return rows with
     * producttype 1 count; netto and brutto both take TotalBrutto, and tax stays zero. A non-zero
     * sumaRozbiciaNetto is then taken off netto and brutto. Example: returns of 10 and 5 give {15,
     * 15, 0}. With a sum of 4 that becomes {11, 11, 0}, or {-4, -4, 0} with no returns. No rows
     * and a zero sum leave the map empty.
     */
    public static HashMap groupStornoReturns(DataList pozDokList, NumberValue sumaRozbiciaNetto) {
        HashMap mapa = new HashMap();
        for (int i = 0; i < pozDokList.size(); i++) {
            JsonObject rsC = (JsonObject) pozDokList.get(i);
            int producttype = rsC.getInt("producttype");
            boolean reverse = rsC.getBoolean("isReturn");
            boolean isStorno = rsC.getBoolean("isStorno");
            if (!isStorno) {
                if (reverse) {
                    if (producttype == 1) {
                        Integer key = -1;
                        NumberValue netto = CashRegisterQueries.toMoney(rsC.getDecimal("TotalBrutto"));
                        NumberValue brutto = CashRegisterQueries.toMoney(rsC.getDecimal("TotalBrutto"));
                        NumberValue tax = Numbers.ZERO;
                        if (mapa.containsKey(key)) {
                            NumberValue[] suma = (NumberValue[]) mapa.get(key);
                            // Each update stores a new array in place of the old one.
                            mapa.put(key, new NumberValue[]{netto.add2(suma[0]), brutto.add2(suma[1]), tax.add2(suma[2])});
                        } else {
                            mapa.put(key, new NumberValue[]{netto, brutto, tax});
                        }
                    }
                }
            }
        }

        
        if (!sumaRozbiciaNetto.isZero()) {
            // The int key autoboxes to an Integer equal to the -1 used above, so get finds that
            // same entry.
            int key = -1;
            NumberValue[] suma = (NumberValue[]) mapa.get(key);
            if (suma != null) {
                mapa.put(key, new NumberValue[]{suma[0].subtract(sumaRozbiciaNetto), suma[1].subtract(sumaRozbiciaNetto), suma[2]});
            } else {
                mapa.put(key, new NumberValue[]{sumaRozbiciaNetto.negate(), sumaRozbiciaNetto.negate(), Numbers.ZERO});
            }
        }
        return mapa;
    }
}
