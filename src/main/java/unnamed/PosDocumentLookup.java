/*
 * Finds documents in the database by matching keys and reports what it found. The keys are a
 * receipt key stored as meaning-16 text ("RT;...;...;"), a document id with a till number, a shop,
 * a date or a transaction UUID. The findDokId and findSklepDokId methods query head-office and
 * shop tables directly and return an id or a {SklepId, SklepDokId} pair. applyDocUpdate, behind
 * its mark* wrappers, combines DocumentLookup, DocumentQuery and findUpdateByUuid into a JSON
 * answer whose DokId, IsDokUpdate and IsChangeIstw keys tell the caller whether an incoming
 * document updates an existing one. findDocsByFilter builds a parameterised filter query, the
 * clearing helpers collect ids of related documents, and the flag helpers set or release flag 110
 * for a station.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pos72db.DateFilterType;

//klasa do wyszukiwania dokumentu po numerze systemowym i dacie utworzenia
public class PosDocumentLookup {


    //wyszukuje dokument wydawany na podstawie systemowego numeru bonu i daty bonu, dokument zapisany w bazie musi mieć zgodny numer systemowy i datę
    public static Integer findDokId(int systemowyNumerBonu, int nrKasy, DateValue dataDokumentu, DbConnection p_Db, boolean klosowacPolaczenie) throws Exception {
        // Stays null when no row matches, so null is the "not found" result.
        Integer lDokId = null;
        try {
            // Rows come newest first, so the first row accepted by the loop below is the latest
            // document carrying the key.
            String sql = "select td.*, d.Data from TekstDok td"
                    + " join Dok d on (d.DokId = td.DokId)"
                    + " where td.Tekst like :dTekst and td.Znaczenie=:dZnaczenie"
                    + " order by Data desc";
            // The LIKE pattern fixes the first three semicolon-separated parts and accepts any
            // rest. For example, receipt 1234 on till 5 gives "RT;1234;5;%".
            String regula = "RT" + ";" + Integer.toString(systemowyNumerBonu) + ";" + Integer.toString(nrKasy) + ";%";
            ArrayList<Object> pDane = QueryExecutor.newParams();
            pDane.add(QueryExecutor.param("dTekst", regula));
            pDane.add(QueryExecutor.param("dZnaczenie", 16));
            // A null row mapper is passed, and each row is read below as a plain JsonObject by
            // column name.
            DataRecords cursor = QueryExecutor.query(p_Db, sql, pDane, null, false);
            try {
                while (cursor.hasNext()) {
                    JsonObject daneCursora = cursor.next();
                    DateValue data = DateFactory.fromDate(daneCursora.getDate("Data"));
                    int docId = daneCursora.getInt("DokId");
                    // With no requested date the first, newest row wins. Otherwise the loop skips
                    // rows until one whose date() value equals the requested one. If none matches,
                    // lDokId stays null.
                    if (dataDokumentu == null) {
                        lDokId = docId;
                        break;
                    } else if (data.date().compareTo(dataDokumentu.date()) == 0) {
                        lDokId = docId;
                        break;
                    }
                }
            } finally {
                // The cursor is closed in the inner finally, so it is released before the outer
                // finally may close the connection it belongs to.
                cursor.close();
            }
        } catch (Throwable t) {
            // Any Throwable, Errors included, is rethrown as a checked Exception with the same
            // message and the original as its cause.
            throw new Exception(t.getMessage(), t);
        } finally {
            // This runs on every path, including the error path. A caller passing true must not
            // use p_Db after this call.
            if (klosowacPolaczenie) {
                p_Db.close();
            }
        }
        return lDokId;
    }

    //wyszukuje dokument wydawany na podstawie cs-owego numeru bonu i daty bonu, dokument zapisany w bazie musi mieć zgodny numer systemowy i datę
    //dodatkowo dokument musi mieć ustawiony NrKasy i nie może mieć wpisu ZewnPow w TekstDok
    public static Integer findDokIdByKasa(int nrKasyWDokumencie, int systemowyNumerBonu, DateValue dataDokumentu, DbConnection p_Db, boolean klosowacPolaczenie) throws Exception {
        Integer lDokId = null;
        try {
            //jeśli nie znaleziono modułu dla danego numeru kasy to wychodzimy, i zwracamy null
            ModuleInfo info = ModuleInfo.findModule(p_Db, nrKasyWDokumencie, false);
            if(info == null) {
                return null;
            }
            //szukamy dokumentu z danym numerem systemowym i numerem kasy
            String sql = "select d.*" +
                    ", (select Numer from Kasa k join DokKasa dk on (k.KasaId=dk.KasaId) where dk.DokId=d.DokId) as NrKasy" +
                    ", (select Tekst from TekstDok td where td.DokId=d.DokId and td.Znaczenie=:dZnaczenie) as ZewnPow" +
                    " from Dok d" +
                    " where d.TypDok=:dTypDok and d.DokId=:dDokId";
            // The query looks up the type-21 document whose DokId equals systemowyNumerBonu. Two
            // scalar subqueries add its till number (through DokKasa) and its meaning-16 text,
            // returned as ZewnPow.
            ArrayList<Object> pDane = QueryExecutor.newParams();
            pDane.add(QueryExecutor.param("dDokId", systemowyNumerBonu));
            pDane.add(QueryExecutor.param("dTypDok", 21));
            pDane.add(QueryExecutor.param("dZnaczenie", 16));
            // queryOne gives at most one row. A null result means no type-21 document with that id
            // exists, and the method returns null.
            JsonObject daneCursora = QueryExecutor.queryOne(p_Db, sql, pDane, null, false);
            if(daneCursora != null) {
                DateValue data = DateFactory.fromDate(daneCursora.getDate("Data"));
                // A document with no linked till keeps NrKasy 0. It can then match only when
                // nrKasyWDokumencie is also 0.
                int nrKasy = 0;
                int wystawionyWPartnerMag = 0;
                if(daneCursora.get("NrKasy") != null) nrKasy = daneCursora.getInt("NrKasy");
                // Any non-null ZewnPow text disqualifies the document, whatever the text is.
                if(daneCursora.get("ZewnPow") != null) wystawionyWPartnerMag = 1;
                // For example, with till 3 requested, a row with NrKasy 3 and no ZewnPow passes
                // here, and only the date check remains.
                if (nrKasy == nrKasyWDokumencie && wystawionyWPartnerMag == 0) {
                    if(dataDokumentu != null) {
                        // Unlike findDokId, this compares the whole DateValue objects rather than
                        // their date() values.
                        if(data.compareTo(dataDokumentu) == 0) {
                            // The input number is returned because the WHERE clause already made
                            // DokId equal to it.
                            lDokId = systemowyNumerBonu;
                        }
                    } else {
                        lDokId = systemowyNumerBonu;
                    }
                }
            }
        } catch (Throwable t) {
            throw new Exception(t.getMessage(), t);
        } finally {
            if (klosowacPolaczenie) {
                p_Db.close();
            }
        }
        return lDokId;
    }

    /** Binds each number of the list "1, 3" as :name0, :name1, ... and returns those placeholders. */
    private static String bindList(String p_Lista, String p_Nazwa, ArrayList<Object> p_Dane) {
        // Each element is trimmed and parsed with Integer.valueOf, so the list must be non-empty
        // and purely numeric. An empty string splits into one empty element, which fails to parse.
        String[] lElementy = p_Lista.split(",");
        StringBuilder lNazwy = new StringBuilder();
        for (int i = 0; i < lElementy.length; i++) {
            if (i > 0) {
                lNazwy.append(", ");
            }
            // For example, "7,8,9" with name x yields ":x0, :x1, :x2" and appends three bound
            // parameters with the values 7, 8 and 9.
            lNazwy.append(":").append(p_Nazwa).append(i);
            // Names get an index suffix so that each element has its own parameter. Two calls in
            // one query therefore need different prefixes, as dTypDok and dOpcja1 are.
            p_Dane.add(QueryExecutor.param(p_Nazwa + i, Integer.valueOf(lElementy[i].trim())));
        }
        return lNazwy.toString();
    }

    //metoda odpowiedzialna za wyszukiwanie dokumentów po zakresie dat i typie dokumentu
    public static DataList findDocsByFilter(DocumentFilter p_Filtr, DbConnection p_Db) throws Exception {
        // An empty or null type means type 49 only.
        String lTypyDok = p_Filtr.getType();
        // The cursor is declared outside the try so the finally can close it. It stays null if the
        // query fails before a cursor exists.
        DataRecords lCursor = null;
        // Mapped rows are collected into this STRUCT array, which is returned as the DataList
        // result.
        JsonArray lTabela = new JsonArray(ColumnType.STRUCT);
        try{
            ArrayList<Object> pDane = QueryExecutor.newParams();
            // KontrahentNazwa comes from the meaning-88 text through a scalar subquery. The inner
            // join to DokKontr drops documents that have no contractor row.
            String sql = " SELECT d.dokid, d.data, d.Razem, d.NrDok, d.Opcja1, " +
                    "(Select Td.Tekst FROM TekstDok Td WHERE Td.DokId = D.DokId AND Td.Znaczenie = 88) AS KontrahentNazwa, dk.KontrId as KontrId ";
            sql += " FROM Dok d JOIN DokKontr dk ON (d.DokId = dk.DokId) ";
            // "49,50" binds :dTypDok0 = 49 and :dTypDok1 = 50, as the Opcja1 list below.
            sql += " WHERE d.TypDok IN ( " + bindList(lTypyDok == null || lTypyDok.length() == 0 ? "49" : lTypyDok, "dTypDok", pDane) + " ) AND d.Aktywny = 1 ";

            // These extra conditions apply when the type list is empty (defaulting to 49) or when
            // its raw text contains "49". The contains call is a substring test on the filter
            // string.
            if(lTypyDok == null || lTypyDok.length() == 0 || lTypyDok.contains(String.valueOf(49))) {
                sql += " AND Opcja2 = 0";
                // With a positive MagId, a row passes when Opcja4 is 0, or when Opcja4 is 1 and
                // its MagId equals the filter's. A null or non-positive MagId adds no condition.
                if(p_Filtr.getMagId() != null && p_Filtr.getMagId() > 0) {
                    sql+= " AND (d.Opcja4 = 0 OR (d.Opcja4 = 1 AND d.MagId = " + p_Filtr.getMagId() + " )) ";
                }
            }

            // Excludes documents whose contractor is the shop with this number, resolved through a
            // subquery on Sklep. Null or non-positive numbers add no condition.
            if(p_Filtr.getNrSklepu() != null && p_Filtr.getNrSklepu() > 0){
                sql += " AND dk.KontrId != (SELECT SklepId FROM Sklep WHERE NrSklepu = :dNrSklepu) ";
                pDane.add(QueryExecutor.param("dNrSklepu", p_Filtr.getNrSklepu()));
            }
            if(p_Filtr.getNrDok() != null){
                sql += " AND d.NrDok LIKE :dNrDok";
                // This is a substring match. For example, "12" is bound as "%12%" and matches
                // NrDok values such as "A/12/3".
                pDane.add(QueryExecutor.param("dNrDok", "%" + p_Filtr.getNrDok() + "%"));
            }

            // Opcja1 is restricted only for a non-empty string, which also keeps bindList from
            // parsing an empty element.
            if(p_Filtr.getOpcja1() != null && p_Filtr.getOpcja1().length() > 0){
                sql += " AND d.Opcja1 IN ( " + bindList(p_Filtr.getOpcja1(), "dOpcja1", pDane) + " )";
            }

            if(p_Filtr.getKontrId() != null){
                sql += " AND dk.KontrId = :dKontrahentId";
                // The contractor id is converted with Integer.valueOf before binding as
                // :dKontrahentId.
                pDane.add(QueryExecutor.param("dKontrahentId", Integer.valueOf(p_Filtr.getKontrId())));
            }

            if(p_Filtr.getDateFilter() != null){
                DateFilter lDateFilter = p_Filtr.getDateFilter();
                DateValue lOd = null, lDo = null;
                // Each case sets the lower bound lOd and appends its clause. Beetwen also sets an
                // inclusive upper bound. Any other type adds no date condition and binds nothing.
                switch(lDateFilter.getType()){
                    case FromDate :
                        lOd = lDateFilter.getFrom();
                        sql += " AND d.Data >= :dDataOd";
                        break;
                    case Beetwen :
                        lOd = lDateFilter.getFrom();
                        lDo = lDateFilter.getTo();
                        sql += " AND d.Data >= :dDataOd AND d.Data <= :dDataDo ";
                        break;
                    case Today :
                        // Today binds the date() of the current moment as the lower bound.
                        lOd = DateFactory.now().date();
                        sql += " AND d.Data >= :dDataOd";
                        break;
                    case LastDay :
                        lOd = DateFactory.now().date();
                        // subtractDays changes lOd in place. For example, an amount of 7 moves the
                        // lower bound seven days before today's date() value.
                        lOd.subtractDays(lDateFilter.getAmount());
                        sql += " AND d.Data >= :dDataOd";
                        break;
                    default :
                        break;
                }
                // Non-open Today, LastDay and FromDate filters get an exclusive upper bound of
                // today's date() plus one day. This excludes documents dated after the current
                // day. Beetwen is not in the list, so :dDataDo is appended at most once.
                if(!lDateFilter.isOpen() && (lDateFilter.getType() == DateFilterType.Today || lDateFilter.getType() == DateFilterType.LastDay || lDateFilter.getType() == DateFilterType.FromDate)){
                    lDo = DateFactory.now().date();
                    lDo.addDays(1);
                    sql += " AND d.Data < :dDataDo";
                }
                // Parameters are bound only when their value is set, which matches exactly the
                // placeholders appended above.
                if(lOd != null){
                    pDane.add(QueryExecutor.param("dDataOd", lOd));
                }

                if(lDo != null){
                    pDane.add(QueryExecutor.param("dDataDo", lDo));
                }
            }

            // DocumentRowMapper shapes each row, and every row is loaded into memory before
            // returning.
            lCursor = QueryExecutor.query(p_Db, sql, pDane, new DocumentRowMapper(), false);
            while (lCursor.hasNext()) {
                lTabela.add(lCursor.next());
            }
        } catch (Throwable t){
            throw new Exception(t.getMessage(), t);
        } finally {
            // Only the cursor is closed here. This method has no close flag, so p_Db stays open
            // for the caller.
            if (lCursor != null){
                lCursor.close();
            }
        }
        return lTabela;
    }

    /**
     * The shop-side counterpart of findDokId. It resolves the shop by number, then returns
     * {SklepId, SklepDokId} of the newest meaning-16 text row of that shop that matches the key
     * and the date. It returns null when no row matches.
     */
    public static Integer[] findSklepDokId(int nrSklepu, int nrkasy, int systemowyNumerBonu, DateValue dataDokumentu, DbConnection p_Db, boolean klosowacPolaczenie) throws Exception {
        Integer[] lSklepIdSklepDokId = null;
        try {
            // An unknown shop number throws. The outer catch wraps it again with the same message,
            // so callers see an Exception either way.
            WarehouseInfo sklep = WarehouseInfo.find(p_Db, nrSklepu, true, false);
            if(sklep == null) {
                throw new Exception("Nie znaleziono sklepu o numerze: " + Integer.toString(nrSklepu));
            }
            // Shop documents are keyed by the pair SklepId and SklepDokId, so the join matches on
            // both columns. The rows are ordered newest first.
            String sql = "select td.*, d.Data from SklepTekstDok td"
                    + " join SklepDok d on (d.SklepId=td.SklepId and d.SklepDokId = td.SklepDokId)"
                    + " where td.Tekst like :dTekst and td.Znaczenie=:dZnaczenie and td.SklepId=:dSklepId"
                    + " order by Data desc";
            // Here the till number comes before the receipt number. For example, till 5 and
            // receipt 1234 give "RT;5;1234;%".
            String regula = "RT" + ";" + Integer.toString(nrkasy) + ";" + Integer.toString(systemowyNumerBonu) + ";%";
            ArrayList<Object> pDane = QueryExecutor.newParams();
            pDane.add(QueryExecutor.param("dTekst", regula));
            pDane.add(QueryExecutor.param("dZnaczenie", 16));
            pDane.add(QueryExecutor.param("dSklepId", sklep.getId()));
            DataRecords cursor = QueryExecutor.query(p_Db, sql, pDane, null, false);
            try {
                while (cursor.hasNext()) {
                    JsonObject daneCursora = cursor.next();
                    DateValue data = DateFactory.fromDate(daneCursora.getDate("Data"));
                    int sklepDokId = daneCursora.getInt("SklepDokId");
                    int sklepId = daneCursora.getInt("SklepId");
                    // With no requested date the newest row wins. Otherwise the first row whose
                    // DateValue compares equal is taken.
                    if (dataDokumentu == null) {
                        // Element 0 is the shop id and element 1 is the shop document id. The
                        // other shop lookup returns the same layout.
                        lSklepIdSklepDokId = new Integer[] {sklepId, sklepDokId};
                        break;
                    } else if (data.compareTo(dataDokumentu) == 0) {
                        lSklepIdSklepDokId = new Integer[] {sklepId, sklepDokId};
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable t) {
            throw new Exception(t.getMessage(), t);
        } finally {
            if (klosowacPolaczenie) {
                p_Db.close();
            }
        }
        return lSklepIdSklepDokId;
    }

    //wyszukuje dokument wydawany na podstawie cs-owego numeru bonu i daty bonu, dokument zapisany w bazie musi mieć zgodny numer systemowy i datę
    //dodatkowo dokument musi mieć ustawiony NrKasy i nie może mieć wpisu ZewnPow w SklepTekstDok
    public static Integer[] findSklepDokIdByKasa(int sklepNr, int nrKasyWDokumencie, int systemowyNumerBonu, DateValue dataDokumentu, DbConnection p_Db, boolean klosowacPolaczenie) throws Exception {
        Integer lDokId[] = null;
        try {
            //szuka skleu o podanym numerze sklpu
            WarehouseInfo sklep = WarehouseInfo.find(p_Db, sklepNr, true, false);
            if(sklep == null) {
                throw new Exception("Nie znaleziono sklepu o numerze: " + Integer.toString(sklepNr));
            }
            //szukamy dokumentu z danym numerem systemowym i numerem kasy w sklepie o podanym numerze
            String sql = "select d.*" +
                    ", (select Numer from SklepKasa k where k.SklepId=d.SklepId and k.SklepKasaId=d.SklepKasaId) as NrKasy" +
                    ", (select Tekst from SklepTekstDok td where td.SklepId=d.SklepId and td.SklepDokId=d.SklepDokId and td.Znaczenie=:dZnaczenie) as ZewnPow" +
                    " from SklepDok d" +
                    " where d.TypDok=:dTypDok and d.SklepId=:dSklepId and d.SklepDokId=:dDokId";
            // The query filters by shop id, by SklepDokId equal to systemowyNumerBonu and by type
            // 21. The till number comes from SklepKasa through the document's SklepKasaId.
            ArrayList<Object> pDane = QueryExecutor.newParams();
            pDane.add(QueryExecutor.param("dSklepId", sklep.getId()));
            pDane.add(QueryExecutor.param("dDokId", systemowyNumerBonu));
            pDane.add(QueryExecutor.param("dTypDok", 21));
            pDane.add(QueryExecutor.param("dZnaczenie", 16));
            JsonObject daneCursora = QueryExecutor.queryOne(p_Db, sql, pDane, null, false);
            // Both defaults work as in findDokIdByKasa: no till link gives 0, and a present
            // ZewnPow text marks the document as excluded.
            int nrKasy = 0;
            int wystawionyWPartnerMag = 0;
            if(daneCursora != null) {
                DateValue data = DateFactory.fromDate(daneCursora.getDate("Data"));
                if(daneCursora.get("NrKasy") != null) nrKasy = daneCursora.getInt("NrKasy");
                if(daneCursora.get("ZewnPow") != null) wystawionyWPartnerMag = 1;
                if (nrKasy == nrKasyWDokumencie && wystawionyWPartnerMag == 0) {
                    // The id pair is read from the row. SklepDokId equals systemowyNumerBonu
                    // because of the WHERE clause.
                    int sklepDokId = daneCursora.getInt("SklepDokId");
                    int sklepId = daneCursora.getInt("SklepId");
                    if(dataDokumentu != null) {
                        if(data.compareTo(dataDokumentu) == 0) {
                            lDokId = new Integer[] {sklepId, sklepDokId};
                        }
                    } else {
                        lDokId = new Integer[] {sklepId, sklepDokId};
                    }
                }
            }
        } catch (Throwable t) {
            throw new Exception(t.getMessage(), t);
        } finally {
            if (klosowacPolaczenie) {
                p_Db.close();
            }
        }
        return lDokId;
    }
    
    /**
     * Runs the update check for the Receipt type without a known document id.
     */
    static JsonObject markReceiptUpdate(JsonObject jsonParam, AppLogger logger, DbConnection p_Db) throws DbServiceException {
        return applyDocUpdate(jsonParam, DocType.Receipt, logger, p_Db, null);
    }

    /**
     * The only wrapper that forwards a document id, which switches applyDocUpdate to the findDocId
     * overload taking that id.
     */
    static JsonObject markMiniMarketUpdate(JsonObject jsonParam, AppLogger logger, DbConnection p_Db, Integer p_DocId) throws DbServiceException {
        return applyDocUpdate(jsonParam, DocType.MiniMarketDoc, logger, p_Db, p_DocId);
    }

    /**
     * Runs the update check for the RcpEvent type without a known document id.
     */
    static JsonObject markRcpEventUpdate(JsonObject jsonParam, AppLogger logger, DbConnection p_Db) throws DbServiceException {
        return applyDocUpdate(jsonParam, DocType.RcpEvent, logger, p_Db, null);
    }

    /**
     * Generic entry for any DocType, without a known document id.
     */
    static JsonObject markDocUpdate(JsonObject pJSON, DocType docType, AppLogger pLog, DbConnection pDb) throws DbServiceException {
        return applyDocUpdate(pJSON, docType, pLog, pDb, null);
    }

    //sprawdzamy czy istnieje dokument w bazie PCMARKET odpowiadający dokumentowi jaki ma być zaimportowany, jeśli istnieje to przygotuj paczkę JSON z fladami
    static JsonObject applyDocUpdate(JsonObject pJSON, DocType docType, AppLogger pLog, DbConnection pDb, Integer p_DocId) throws DbServiceException {
        // The document type comes from DocumentType, then from Type, and is -1 if neither is
        // present. Only 1003 takes the branch that relies on DocId alone.
        try {
            //zmienna result zawiera instrukcje co do dalszego przetworzenia dokumentu
            JsonResponse result = DataFactory.wrap(pJSON);
            int typDok = -1;
            if(pJSON.has("DocumentType")) {
                typDok = pJSON.getInt("DocumentType");
            } else if(pJSON.has("Type")) {
                typDok = pJSON.getInt("Type");
            }
            boolean isReceiptBill = false;
            if(typDok == 1003) isReceiptBill = true;
            if(!isReceiptBill) {
                // SystemNumber and Posid are required and read with getInt. ShopNumber is optional
                // and is -1 when absent.
                int nrKasy = pJSON.getInt("SystemNumber");
                int nrStacji = pJSON.getInt("Posid");
                int nrSklepu = -1;
                if(pJSON.has("ShopNumber")) nrSklepu = pJSON.getInt("ShopNumber");
                Integer sklepDokId = null;
                DateValue dataDokumentu;
                
                // DateTime is preferred, and CreationDateTime is the fallback.
                if(pJSON.has("DateTime")) {
                    dataDokumentu = ParamUtils.getDateTime(pJSON, "DateTime");
                } else {
                    dataDokumentu = ParamUtils.getDateTime(pJSON, "CreationDateTime");
                }
                int dokId = -1;
                // The lookup key is the docTypeCode string, the station, the date, the system
                // number and the shop. false keeps pDb open for the later queries.
                if(p_DocId == null) {
                    dokId = DocumentLookup.findDocId(docTypeCode(docType), nrStacji, dataDokumentu, nrKasy, pDb, false, nrSklepu);
                } else {
                    dokId = DocumentLookup.findDocId(docTypeCode(docType), nrStacji, dataDokumentu, nrKasy, pDb, false, nrSklepu, p_DocId.intValue());
                }
                JsonObject dokument = null;
                // The record named by DocId in the JSON is only a fallback. A successful key
                // lookup below replaces it.
                if(pJSON.has("DocId")) {
                    dokument = DocumentQuery.findRecord(Integer.parseInt(pJSON.getString("DocId")), pDb, false);
                }
                // Order of precedence: a key match, then the DocId from the JSON, then a UUID
                // search (MiniMarketDoc only). Otherwise IsDokUpdate is false.
                if (dokId > 0) {
                    dokument = DocumentQuery.findRecord(dokId, pDb, false);
                    // IsChangeIstw is set when the record is missing or has Aktywny 0. It is never
                    // written as false, so its absence means "no change".
                    if(dokument == null || dokument != null && dokument.getInt("Aktywny") == 0) result.put("IsChangeIstw", true);
                    result.put("DokId", Integer.valueOf(dokId));
                    result.put("IsDokUpdate", true);
                    // The log line records the station, the system number, the date as yy.MM.dd
                    // HH:mm:ss.SSS and the found id.
                    pLog.log(Level.INFO,String.format("W bazie pcm jest dokument z drukarki nr %s o numerze systemowym %s oraz dacie %s - > %s. " + "Przygotowanie do wykonania updatu dokumentu..", new Object[] {String.valueOf(nrStacji), String.valueOf(nrKasy), dataDokumentu.format("yy.MM.dd HH:mm:ss.SSS"), String.valueOf(dokId)}));
                } else if(dokument != null) {
                    // DokId is parsed again from the JSON's DocId string, the same id whose record
                    // was loaded above.
                    result.put("DokId", Integer.valueOf(Integer.parseInt(pJSON.getString("DocId"))));
                    result.put("IsDokUpdate", true);
                    if(dokument.getInt("Aktywny") == 0) result.put("IsChangeIstw", true);
                } else if(docType == DocType.MiniMarketDoc){ //szukaj po UUID, ale robimy tak tylko dla miniMArketu
                    // A UUID counts only if it is present and non-blank after trimming. A blank
                    // UUID ends with IsDokUpdate false.
                    if(pJSON.hasValue("TransactionUUID") && !pJSON.getString("TransactionUUID").trim().isEmpty()) {
                        String uuid = result.getString("TransactionUUID");
                        // The result is replaced by findUpdateByUuid's wrapper. It filters by shop
                        // only when ShopNumber is positive.
                        result = findUpdateByUuid(result, uuid, pLog, pDb, nrSklepu > 0 ? Integer.valueOf(nrSklepu) : null);
                        // findUpdateByUuid already sets IsDokUpdate and the status-based
                        // IsChangeIstw. Here the record is loaded again and IsChangeIstw is also
                        // set when it is missing.
                        if (result.has("DokId")) {
                            int docId = result.getInt("DokId");
                            ExternalDocument doc = ExternalDocument.find(docId, pDb, false);
                            if(doc == null || doc != null && doc.getStatus() == 0) result.put("IsChangeIstw", true); 
                            result.put("IsDokUpdate", true);
                            pLog.log(Level.INFO,String.format("W bazie pcm jest dokument z drukarki nr %s o UUID=%s numerze systemowym %s oraz dacie %s - > %s. " + "Przygotowanie do wykonania updatu dokumentu..", new Object[] {String.valueOf(nrStacji), uuid, String.valueOf(nrKasy), dataDokumentu.format("yy.MM.dd HH:mm:ss.SSS"), String.valueOf(docId)}));
                        }    
                    } else {
                        result.put("IsDokUpdate", false);
                    }
                } else {
                    result.put("IsDokUpdate", false);
                }
            } else {
                // For type 1003 only DocId matters. Without a DocId the result is returned with no
                // IsDokUpdate key at all.
                if(pJSON.has("DocId") && pJSON.getString("DocId") != null) {
                    JsonObject dokument = DocumentQuery.findRecord(Integer.parseInt(pJSON.getString("DocId")), pDb, false);
                    if(dokument == null) {
                        result.put("IsDokUpdate", false);
                    } else {
                        result.put("IsDokUpdate", true);
                        result.put("DokId", dokument.getInt("DokId"));
                    }
                }
            }
            return result;
        } catch (DataException fd) {
            throw new DbServiceException(fd.getMessage(), fd);
        } catch (DbServiceException e) {
            throw e;
        }
    }
    
    /**
     * Collects ids of type-133 and type-232 documents carrying the UUID and picks the first one
     * whose ExternalDocument belongs to requestShopNumber, or simply the first one when no shop is
     * given. The result gets DokId, IsDokUpdate and, for status 0, IsChangeIstw.
     */
    public static JsonResponse findUpdateByUuid(JsonObject req, String uuid, AppLogger pLog, DbConnection pDb, Integer requestShopNumber) throws DbServiceException{
        try{
            JsonResponse result = DataFactory.wrap(req);
            List<Integer> docIds = new ArrayList<>();
            //pobierz id dokumentów typu 133 o danym UUID
            DataRecords dr = DocumentIdLookup.findDocIds(pDb, 133, uuid, false);
            try {
                while(dr.hasNext()){
                    JsonObject cur = dr.next();
                    // Rows without a DokId column are skipped.
                    if(cur.has("DokId")){
                        docIds.add(DataFactory.asInteger(cur.get("DokId")));
                    }
                }
            } finally {
                dr.close();
            }
            //pobierz id dokumentów typu 232 o danym UUID
            dr = DocumentIdLookup.findDocIds(pDb, 232, uuid, false);
            try {
                while(dr.hasNext()){
                    JsonObject cur = dr.next();
                    if(cur.has("DokId")){
                        docIds.add(DataFactory.asInteger(cur.get("DokId")));
                    }
                }
            } finally {
                dr.close();
            }
            //wyszukuje potencjalne id dokuentu - bierze pierwszy pasujący dokument
            ExternalDocument doc = null;
            // For example, with ids [10, 20] and shop 4, where document 10 belongs to shop 2 and
            // document 20 to shop 4, the loop skips 10 and stops at 20.
            for(int i = 0; i < docIds.size(); i++){
                ExternalDocument d = ExternalDocument.find(docIds.get(i).intValue(), pDb, false);
                if(requestShopNumber != null){
                    if(d.getShopNumber() == requestShopNumber.intValue()){
                        doc = d;
                    }
                } else {
                    doc = d;
                }
                if(doc != null){
                    break;
                }
            }
            // With no match only IsDokUpdate false is written. Any other keys come from the
            // wrapped request.
            if(doc != null){
                result.put("DokId", doc.getId());
                result.put("IsDokUpdate", true);
                if(doc.getStatus() == 0){
                    result.put("IsChangeIstw", true);
                }
            } else {
                result.put("IsDokUpdate", false);
            }
            return result;
        } catch (DataException fd) {
            throw new DbServiceException(fd.getMessage(), fd);
        } catch (DbServiceException e) {
            throw e;
        }
    }
    
    
    /**
     * Reads PosId, reportTime and FRSystemNumber and looks up an existing FR-coded document
     * without a shop (-1). It returns an update result with the found id, or a no-update result
     * that wraps the input.
     */
    static FiscalResult fiscalReportUpdate(JsonObject json, DbConnection pDb) throws DbServiceException {
        try {
            int stacjaId = json.getInt("PosId");
            DateValue dataDokumentu = ParamUtils.getDateTime(json, "reportTime");
            int systemowyNumerDokumentu = json.getInt("FRSystemNumber");
            int istnieje = DocumentLookup.findDocId(docTypeCode(DocType.FiscalReport), stacjaId, dataDokumentu, systemowyNumerDokumentu, pDb, false, -1);
            if (istnieje > 0) {
                JsonResponse ret = new JsonResponse();
                // The update payload carries the TransferAsOtherPaymentForm flag, the original
                // report and the found id. It also carries the FFd of the first FiscalEntry, when
                // the document has any.
                ret.put("TransferAsOtherPaymentForm", Boolean.valueOf(ParamUtils.getBoolean(json, "TransferAsOtherPaymentForm")));
                ret.put("report", json);
                ret.put("pcmarketUpdateDokid", Integer.valueOf(istnieje));
                ArrayList<FiscalEntry> respFiscal = FiscalEntry.findAll(istnieje, pDb, false);
                if (respFiscal.size() > 0)
                    ret.put("pcmarketUpdateDokiFFd", respFiscal.get(0).getFFd());
                return new FiscalUpdateResult(ret);
            }
            return new FiscalNoUpdateResult(json);
        } catch (Throwable ex) {
            throw new DbServiceException(ex.getMessage(), ex);
        } finally {
            // Any non-null connection is closed on every path, success or failure, so callers
            // cannot reuse pDb.
            if (pDb != null)
                pDb.close();
        }
    }
    
    /**
     * Returns the ids of a cashier clearing's companion documents in a fixed order, using 0 for
     * each one not found.
     */
    static List cashierClearingIds(JsonObject json, int nrStacji, DbConnection p_Db) throws DbServiceException {
        List<Integer> lista = new ArrayList<Integer>();
        try {
            // Every id starts at 0, so a document that was not looked up or not found appears as 0
            // in the list.
            int usCC = 0;
            int usCCU = 0;
            int usCCS = 0;
            int usCCB = 0;
            int usCCO = 0;
            int usCCWP = 0;
            int usCCWY = 0;
            int usCCZ = 0;
            int usCCMR = 0;
            int usCCCB = 0;
            int usCCBC = 0;
            int usCCSV = 0;
            int usCCPS = 0;
            int usCCGC = 0;
            int usCCWF = 0;
            int usCCBE = 0;
            int CCSysId = json.getInt("CCSysId");
            // The Creation value is parsed with parseCompact and shared by every lookup below.
            DateValue creationTime = DateFactory.parseCompact(json.getDate("Creation"));
            int istnieje;
            // The main CC document gates every other lookup. Without it all companion ids stay 0.
            istnieje = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearing), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0) {
                // The lookups form a chain: CCU is searched only after CC is found, and CCS only
                // after CCU is found.
                usCCU = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingUser), nrStacji, creationTime, CCSysId, p_Db, false, -1);
                if (usCCU > 0)
                    usCCS = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingSystem), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            }
            // The three chain ids are added only when all three exist. The list then has 16
            // entries; otherwise it has 13, so callers can tell the cases apart by size.
            if (usCCS > 0) {
                lista.add(Integer.valueOf(istnieje));
                lista.add(Integer.valueOf(usCCU));
                lista.add(Integer.valueOf(usCCS));
            }
            // Each sub-document lookup runs only when the main clearing exists and otherwise keeps
            // its 0.
            if (istnieje > 0)
                usCCO = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingOdbiory), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCWP = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingWplaty), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCWY = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingWyplaty), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCZ = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingZwroty), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCB = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingBank), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCMR = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingMojeRachunki), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCCB = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingCashBack), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCBC = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingBonCard), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCSV = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingSvs), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCPS = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingPaySafe), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCGC = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingGiftCard), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCWF = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingWplatyZaFakture), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usCCBE = DocumentLookup.findDocId(docTypeCode(DocType.CashierClearingBillEnergy), nrStacji, creationTime, CCSysId, p_Db, false, -1);
            // Fixed order: CCO, CCWP, CCWY, CCZ, CCB, CCMR, CCCB, CCBC, CCSV, CCPS, CCGC, CCWF,
            // CCBE.
            lista.add(Integer.valueOf(usCCO));
            lista.add(Integer.valueOf(usCCWP));
            lista.add(Integer.valueOf(usCCWY));
            lista.add(Integer.valueOf(usCCZ));
            lista.add(Integer.valueOf(usCCB));
            lista.add(Integer.valueOf(usCCMR));
            lista.add(Integer.valueOf(usCCCB));
            lista.add(Integer.valueOf(usCCBC));
            lista.add(Integer.valueOf(usCCSV));
            lista.add(Integer.valueOf(usCCPS));
            lista.add(Integer.valueOf(usCCGC));
            lista.add(Integer.valueOf(usCCWF));
            lista.add(Integer.valueOf(usCCBE));
            return lista;
        } catch (Throwable ex) {
            throw new DbServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns [PCOC id, PCZK id] when both part-clearing documents exist, and an empty list
     * otherwise.
     */
    static List partClearingIds(JsonObject json, int nrStacji, DbConnection p_Db) throws DbServiceException {
        List<Integer> lista = new ArrayList<Integer>();
        try {
            int usPCOC = 0;
            int usPCZK = 0;
            int PCCCSysId = json.getInt("CCSysId");
            DateValue creationTime = DateFactory.parseCompact(json.getDate("Creation"));
            // The system number is read from the same CCSysId field used for cashier clearings.
            int istnieje = DocumentLookup.findDocId(docTypeCode(DocType.PartClearingOdbiorCzesciowy), nrStacji, creationTime, PCCCSysId, p_Db, false, -1);
            if (istnieje > 0)
                usPCZK = DocumentLookup.findDocId(docTypeCode(DocType.PartClearingZasilenieKasy), nrStacji, creationTime, PCCCSysId, p_Db, false, -1);
            // The PCZK lookup runs only after PCOC is found, so a non-empty result always holds
            // two positive ids.
            if (usPCZK > 0) {
                lista.add(Integer.valueOf(istnieje));
                lista.add(Integer.valueOf(usPCZK));
            }
            return lista;
        } catch (Throwable ex) {
            throw new DbServiceException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Maps a DocType to the short code used in lookup keys, such as "RT" or "CCWF". Any constant
     * without a case returns "Empty", and a null argument throws NullPointerException when the
     * switch runs.
     */
    public static String docTypeCode(DocType dokType) {
        String typDokumentu = "Empty";
        switch (dokType) {
            case Receipt:
                typDokumentu = "RT";
                break;
            case CashierClearing:
                typDokumentu = "CC";
                break;
            case CashierClearingUser:
                typDokumentu = "CCU";
                break;
            case CashierClearingSystem:
                typDokumentu = "CCS";
                break;
            case CashierClearingBank:
                typDokumentu = "CCB";
                break;
            case CashierClearingOdbiory:
                typDokumentu = "CCO";
                break;
            case CashierClearingWplaty:
                typDokumentu = "CCWP";
                break;
            case CashierClearingWyplaty:
                typDokumentu = "CCWY";
                break;
            case CashierClearingZwroty:
                typDokumentu = "CCZ";
                break;
            case FiscalReport:
                typDokumentu = "FR";
                break;
            case ReceiptBill:
                typDokumentu = "RB";
                break;
            case Formula:
                typDokumentu = "FM";
                break;
            case MiniMarketDoc:
                typDokumentu = "MM";
                break;
            case PartClearingOdbiorCzesciowy:
                typDokumentu = "PCOC";
                break;
            case PartClearingZasilenieKasy:
                typDokumentu = "PCZK";
                break;
            case StanStacji:
                typDokumentu = "SST";
                break;
            case RcpEvent:
                typDokumentu = "RCP";
                break;
            case CashierClearingMojeRachunki:
                typDokumentu = "CCMR";
                break;
            case CashierClearingCashBack:
                typDokumentu = "CCCB";
                break;
            case CashierClearingBonCard:
                typDokumentu = "CCBC";
                break;
            case CashierClearingSvs:
                typDokumentu = "CCSV";
                break;
            case CashierClearingPaySafe:
                typDokumentu = "CCPS";
                break;
            case CashierClearingGiftCard:
                typDokumentu = "CCGC";
                break;
            case CashierClearingWplatyZaFakture:
                typDokumentu = "CCWF";
                break;
            case CashierClearingBillEnergy:
                typDokumentu = "CCBE";
                break;
            }
        return typDokumentu;
    }


    /**
     * Does nothing when blokada is false or pDataUTC is empty. pDataUTC must not be null, because
     * length() is called outside the try. Failures are logged as SEVERE and swallowed.
     */
    public static void setWriteFlag(DbConnection p_Db, boolean blokada, String pDataUTC, int nrStacji, AppLogger pLog, boolean closeDBConnection) {
        if (!blokada)
            return;
        if (pDataUTC.length() == 0)
            return;
        try {
            // Sets flag 110 for the station with the given date string. closeDBConnection is
            // handed through to DocumentLookup.
            DocumentLookup.setFlag(nrStacji, 110, pDataUTC, p_Db, closeDBConnection);
        } catch (Throwable t) {
            pLog.log(Level.SEVERE, "[ustawFlageWZapisie] \n" + t.getMessage(), t);
        }
    }

    /**
     * Same checks as setWriteFlag, but it rethrows after logging. DbServiceException passes
     * unchanged, and any other Throwable becomes a DbServiceException carrying only its message.
     */
    public static void setWriteFlagOrThrow(DbConnection p_Db, boolean blokada, String pDataUTC, int nrStacji, AppLogger pLog, boolean closeDBConnection) throws DbServiceException {
        if (!blokada)
            return;
        if (pDataUTC.length() == 0)
            return;
        try {
            DocumentLookup.setFlag(nrStacji, 110, pDataUTC, p_Db, closeDBConnection);
        } catch (DbServiceException se) {
            pLog.log(Level.SEVERE, "[ustawFlageWZapisieZWyjatkiem] \n" + se.getMessage(), se);
            throw se;
        } catch (Throwable t) {
            pLog.log(Level.SEVERE, "[ustawFlageWZapisieZWyjatkiem] \n" + t.getMessage(), t);
            throw new DbServiceException(t.getMessage());
        }
    }

    /**
     * Releases flag 110 for the station. Any failure is logged as SEVERE and not rethrown.
     */
    public static void releaseWriteFlag(DbConnection p_Db, int nrStacji, AppLogger pLog, boolean closeDBConnection) {
        try {
            DocumentLookup.releaseFlag(p_Db, nrStacji, 110, closeDBConnection);
        } catch (Throwable te) {
            pLog.log(Level.SEVERE, "[zwolnijFlageWZapisie] \n" + te.getMessage(), te);
        }
    }

}
