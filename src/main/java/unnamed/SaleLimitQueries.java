/*
 * Looks up a product id by code, trying Towar first and then KodDod. Loads a product's name and
 * its per-store or per-warehouse stock and prices, and assembles a customer's sale-limit summary.
 * loadSaleLimits builds date windows, then uses the private helpers to sum net sale value for
 * today, this week and this month and net monthly quantity per product. It then adds the limits
 * for the customer's PoziomRabatu. Every query method takes a closeConnection flag; nested calls
 * pass false, so one connection serves the whole sequence and only the outermost finally may close
 * it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds SQL with named parameters (:dKod, :dTowId, :dKontrId, :dDataPocz, :dDataKon) and runs it
 * through QueryExecutor. Every loader turns DbServiceException and DataException into
 * CentralDbException, so callers only handle that one checked type.
 */
class SaleLimitQueries {

   static String productIdByCodeQuery() {
      String sql = "";
      sql += "select TowId from Towar where Kod = :dKod";
      return sql;
   }

   /**
    * Uses the same :dKod parameter against KodDod; findProductId runs it only when Towar has no
    * matching Kod.
    */
   static String productIdByDodCodeQuery() {
      String sql = "";
      sql += "select TowId from KodDod where Kod = :dKod";
      return sql;
   }

   static String productNameQuery() {
      String sql = "";
      sql += "select T.Nazwa from Towar T where T.TowId = :dTowId";
      return sql;
   }

   /**
    * Returns one row per store holding the product. StanMag is summed over that store's SklepIstw
    * rows, and max() picks a single value per group for the descriptive columns and prices. Stores
    * whose Kontrahent has Aktywny equal to 0 are left out.
    */
   static String storeStockQuery() {
      String sql = "";
      sql += "select max(K.KontrId) as SklepId, sum(SI.StanMag) as StanMag, max(K.Nazwa) as SklepNazwa, max(K.Skrot) as SklepNazwaSkr, max(K.Miasto) as SklepMiasto, max(K.Telefon) as SklepTelefon, max(S.NrSklepu) as SklepNr, ";
      sql += "max(ST.CenaEw) as CenaEw, max(ST.CenaDet) as CenaDet, max(ST.Stawka) as Stawka ";
      sql += "from SklepIstw SI join Kontrahent K on (SI.SklepId = K.KontrId) join Sklep S on (S.SklepId = K.KontrId) ";
      sql += "join SklepTowar ST on (SI.SklepId = ST.SklepId and SI.SklepTowId = ST.SklepTowId) ";
      sql += "where ST.TowId = :dTowId and K.Aktywny<>0 group by ST.SklepId";
      return sql;
   }

   /**
    * Has no grouping: it returns one row per Istw row, reached through the store's MagId. Markups
    * come from SklepFlagi, and default prices and rate from Towar, through scalar subqueries; each
    * is null when no matching row exists.
    */
   static String storePriceQuery() {
      String sql = "";
      sql += "select K.KontrId as SklepId, I.StanMag, K.Nazwa as SklepNazwa, K.Skrot as SklepNazwaSkr, K.Miasto as SklepMiasto, K.Telefon as SklepTelefon, S.NrSklepu as SklepNr, ";
      sql += "(select NarzCenaZak from SklepFlagi SF where SF.SklepId = K.KontrId and SF.TowId=I.TowId) as NarzCenaZak, ";
      sql += "(select NarzCenaDet from SklepFlagi SF where SF.SklepId = K.KontrId and SF.TowId=I.TowId) as NarzCenaDet, ";
      sql += "(select CenaEw from Towar T where T.TowId=I.TowId) as CenaEwTow, ";
      sql += "(select CenaDet from Towar T where T.TowId=I.TowId) as CenaDetTow, ";
      sql += "(select Stawka from Towar T where T.TowId=I.TowId) as Stawka ";
      sql += "from Istw I join Sklep S on (I.MagId = S.MagId) join Kontrahent K on (S.SklepId = K.KontrId) ";
      sql += "where I.TowId = :dTowId and K.Aktywny<>0";
      return sql;
   }

   /**
    * Aliases the warehouse id, name and number as SklepId, SklepNazwa and SklepNr, so both
    * location queries can be read with the same column names. It has no Aktywny filter and no
    * store-only columns, and rows come sorted by MagId.
    */
   static String warehousePriceQuery() {
      String sql = "";
      sql += "select M.MagId as SklepId, I.StanMag, M.Nazwa as SklepNazwa, M.Numer as SklepNr, ";
      sql += "(select CenaEw from Towar T where T.TowId=I.TowId) as CenaEwTow, ";
      sql += "(select CenaDet from Towar T where T.TowId=I.TowId) as CenaDetTow, ";
      sql += "(select Stawka from Towar T where T.TowId=I.TowId) as Stawka ";
      sql += "from Istw I join Magazyn M on (I.MagId = M.MagId) ";
      sql += "where I.TowId = :dTowId order by M.MagId";
      return sql;
   }

   /**
    * Returns the TowId for a code, or -1 when neither table has it. Both lookups share one params
    * list and pass false to queryOne, so the connection stays open for the fallback and is closed
    * only in finally when closeConnection is set. Example: a code present only in KodDod misses
    * the first query, hits the second, and that row's TowId is returned.
    */
   static int findProductId( final DbConnection connection, final String code, final boolean closeConnection ) throws CentralDbException {
      int towId = -1;
      final ArrayList params = QueryExecutor.newParams();
      params.add( QueryExecutor.param( "dKod", code ) );
      try {
         JsonObject r;
         r = QueryExecutor.queryOne( connection, productIdByCodeQuery(), params, null, false );
         if( r == null ) {
            r = QueryExecutor.queryOne( connection, productIdByDodCodeQuery(), params, null, false );
         }
         if( r != null ) {
            towId = r.getInt( "TowId" );
         }
         return towId;
      }
      catch( final DbServiceException serviceException ) {
         serviceException.printStackTrace();
         throw new CentralDbException( serviceException.getMessage(), serviceException );
      }
      catch( final DataException dataException ) {
         dataException.printStackTrace();
         throw new CentralDbException( dataException.getMessage(), dataException );
      }
      finally {
         // Runs after the return and after either wrapped exception, so a caller passing true gets
         // the connection closed on every path.
         if( closeConnection ) {
            connection.close();
         }
      }
   }

   /**
    * Closing is left to QueryExecutor.query through the flag, not done here. The result holds one
    * record per store from storeStockQuery.
    */
   static DataRecords loadStoreStock( final DbConnection connection, final int towId, final boolean closeConnection ) throws CentralDbException {
      final ArrayList params = QueryExecutor.newParams();
      params.add( QueryExecutor.param( "dTowId", towId ) );
      try {
         return QueryExecutor.query( connection, storeStockQuery(), params, null, closeConnection );
      }
      catch( final DbServiceException serviceException ) {
         serviceException.printStackTrace();
         throw new CentralDbException( serviceException.getMessage(), serviceException );
      }
   }

   static DataRecords loadStockByLocation( final DbConnection connection, final int towId, final boolean warehouse, final boolean closeConnection )
      throws CentralDbException {
      final ArrayList params = QueryExecutor.newParams();
      params.add( QueryExecutor.param( "dTowId", towId ) );
      // Uses the store query by default; warehouse true swaps in warehousePriceQuery with the same
      // :dTowId parameter.
      String statement = storePriceQuery();
      if( warehouse ) {
         statement = warehousePriceQuery();
      }
      try {
         return QueryExecutor.query( connection, statement, params, null, closeConnection );
      }
      catch( final DbServiceException serviceException ) {
         serviceException.printStackTrace();
         throw new CentralDbException( serviceException.getMessage(), serviceException );
      }
   }

   /**
    * Returns the row holding the product's Nazwa. A missing row raises CentralDbException with the
    * TowId in its message.
    */
   static JsonObject loadProduct( final DbConnection connection, final int towId, final boolean closeConnection ) throws CentralDbException {
      final ArrayList params = QueryExecutor.newParams();
      params.add( QueryExecutor.param( "dTowId", towId ) );
      try {
         final JsonObject r = QueryExecutor.queryOne( connection, productNameQuery(), params, null, closeConnection );
         if( r == null ) {
            throw new CentralDbException( "Nie znaleziono towaru o TowId = " + towId );
         }
         return r;
      }
      catch( final DbServiceException serviceException ) {
         serviceException.printStackTrace();
         throw new CentralDbException( serviceException.getMessage(), serviceException );
      }
   }

   /**
    * Selects document lines for documents tied to the customer through DokKontr. They must be
    * dated from :dDataPocz up to but not including :dDataKon, be active, and be of type 21, 8, 5
    * or 28.
    */
   private static String documentsQuery() {
      String sql = "";
      sql += "select D.TypDok, PD.TowId, PD.IloscPlus, PD.IloscMinus from Dok D join PozDok PD on (D.DokId = PD.DokId) ";
      sql += "where D.DokId in (select DokId from DokKontr DK where DK.KontrId=:dKontrId) ";
      sql += "and D.Data>=:dDataPocz and D.Data<:dDataKon ";
      sql += "and (D.TypDok = 21 or D.TypDok = 8 or D.TypDok = 5 or D.TypDok = 28) ";
      sql += "and D.Aktywny = 1";
      return sql;
   }

   /**
    * Nets quantities per product into a map keyed by TowId as a string, then emits one STRUCT per
    * product with ProductId and Quantity. Example: for TowId 7, a type 21 line of 3 and a type 8
    * line of 1 give ProductId 7 with Quantity 2. Array order follows HashMap iteration and is not
    * fixed; no rows give an empty array.
    */
   private static JsonArray loadQuantitySales( final DbConnection connection, final int kontrId, final CalendarDate dataPocz, final CalendarDate dataKon,
      final boolean closeConnection ) throws CentralDbException {
      DataRecords dr = null;
      try {
         final ArrayList params = QueryExecutor.newParams();
         params.add( QueryExecutor.param( "dKontrId", kontrId ) );
         params.add( QueryExecutor.param( "dDataPocz", dataPocz ) );
         params.add( QueryExecutor.param( "dDataKon", dataKon ) );
         dr = QueryExecutor.query( connection, documentsQuery(), params, null, closeConnection );
         final HashMap<String, NumberValue> t = new HashMap<>();
         while( dr.hasNext() ) {
            final JsonObject record = dr.next();
            // Rows missing the type, the quantity or the product id are skipped, since each is
            // needed to pick the sign and the key.
            if( record.getInt( "typdok" ) == null || record.getDecimal( "iloscplus" ) == null || record.get( "towid" ) == null ) {
               continue;
            }
            NumberValue sprzedaz = t.get( record.get( "towid" ).toString() );
            final int t1 = record.getInt( "typdok" );
            if( sprzedaz == null ) {
               sprzedaz = Numbers.ZERO;
            }
            // types 21, 5 and 28 add to the quantity sold, type 8 is deducted
            if( t1 == 21 || t1 == 5 || t1 == 28 ) {
               sprzedaz = sprzedaz.add2( Numbers.of( record.getDecimal( "iloscplus" ) ) );
               t.put( record.get( "towid" ).toString(), sprzedaz );
            }
            else {
               // Any type other than 8 that reaches this branch is ignored rather than counted.
               if( record.getInt( "typdok" ) != 8 ) {
                  continue;
               }
               sprzedaz = sprzedaz.subtract( Numbers.of( record.getDecimal( "iloscplus" ) ) );
               t.put( record.get( "towid" ).toString(), sprzedaz );
            }
         }
         final JsonArray response = new JsonArray( ColumnType.STRUCT );
         for( final String key : t.keySet() ) {
            final NumberValue sprzedaz = t.get( key );
            final JsonResponse jsonObject = new JsonResponse();
            jsonObject.put( "ProductId", key );
            jsonObject.put( "Quantity", sprzedaz.toBigDecimal() );
            response.add( jsonObject );
         }
         return response;
      }
      catch( final DbServiceException serviceException ) {
         serviceException.printStackTrace();
         throw new CentralDbException( serviceException.getMessage(), serviceException );
      }
      catch( final DataException dataException ) {
         dataException.printStackTrace();
         throw new CentralDbException( dataException.getMessage(), dataException );
      }
      finally {
         // The record set is closed on every path; closing the connection is left to the
         // closeConnection flag passed to query.
         if( dr != null ) {
            dr.close();
         }
      }
   }

   /**
    * Groups by document type and sums Razem - (Kwota1 - Kwota2) per type, so at most four rows
    * come back; max(TypDok) just returns the group's type. In SQL, a null Razem, Kwota1 or Kwota2
    * makes that document's expression null and drops it from the sum. A group whose every value is
    * null sums to null.
    */
   private static String documentTotalsQuery() {
      String sql = "";
      sql += "select max(D.TypDok) as typdok, sum(Razem-(Kwota1-Kwota2)) as wartosc from Dok D ";
      sql += "where D.DokId in (select DokId from DokKontr DK where DK.KontrId=:dKontrId) ";
      sql += "and D.Data>=:dDataPocz and D.Data<:dDataKon ";
      sql += "and (D.TypDok = 21 or D.TypDok = 8 or D.TypDok = 5 or D.TypDok = 28) ";
      sql += "and D.Aktywny = 1 ";
      sql += "group by D.TypDok";
      return sql;
   }

   /**
    * Nets the per-type totals into one value, starting from zero so an empty window returns zero.
    * Example: type 21 totalling 500, type 5 totalling 100 and type 8 totalling 150 give 500 + 100
    * - 150 = 450.
    */
   private static NumberValue loadValueSales( final DbConnection connection, final int kontrId, final CalendarDate dataPocz, final CalendarDate dataKon,
      final boolean closeConnection ) throws CentralDbException {
      DataRecords dr = null;
      try {
         final ArrayList params = QueryExecutor.newParams();
         params.add( QueryExecutor.param( "dKontrId", kontrId ) );
         params.add( QueryExecutor.param( "dDataPocz", dataPocz ) );
         params.add( QueryExecutor.param( "dDataKon", dataKon ) );
         dr = QueryExecutor.query( connection, documentTotalsQuery(), params, null, closeConnection );
         NumberValue sprzedaz = Numbers.ZERO;
         while( dr.hasNext() ) {
            final JsonObject record = dr.next();
            if( record.getInt( "typdok" ) == null || record.getDecimal( "wartosc" ) == null ) {
               continue;
            }
            final int t = record.getInt( "typdok" );
            // types 21, 5 and 28 add to the sale value, type 8 is deducted
            if( t != 21 && t != 5 && t != 28 ) {
               if( t != 8 ) {
                  continue;
               }
               sprzedaz = sprzedaz.subtract( Numbers.of( record.getDecimal( "wartosc" ) ) );
            }
            else {
               sprzedaz = sprzedaz.add2( Numbers.of( record.getDecimal( "wartosc" ) ) );
            }
         }
         return sprzedaz;
      }
      catch( final DbServiceException serviceException ) {
         serviceException.printStackTrace();
         throw new CentralDbException( serviceException.getMessage(), serviceException );
      }
      catch( final DataException dataException ) {
         dataException.printStackTrace();
         throw new CentralDbException( dataException.getMessage(), dataException );
      }
      finally {
         if( dr != null ) {
            dr.close();
         }
      }
   }

   static JsonObject loadSaleLimits( final DbConnection connection, final int klientId, final boolean closeConnection ) throws CentralDbException {
      final NumberValue sprzedazDzienna = Numbers.ZERO;
      final NumberValue sprzedazWTygodniu = Numbers.ZERO;
      final NumberValue sprzedazWMiesiacu = Numbers.ZERO;
      final JsonArray sprzedazWMiesiacuIlosciowo = new JsonArray( ColumnType.STRUCT );
      final JsonArray limity = new JsonArray( ColumnType.STRUCT );
      CalendarDate koniec;
      CalendarDate dzisiaj;
      CalendarDate poczatekTyg;
      CalendarDate poczatekMies;
      try {
         // the end date is tomorrow so that today's documents are included
         koniec = DateFactory.now().date();
         koniec.addDays( 1 );
         // Each date comes from a fresh DateFactory.now() call because addDays and subtractDays
         // change the date they are called on.
         dzisiaj = DateFactory.now().date();
         poczatekTyg = DateFactory.now().date();
         // Steps back getDayOfWeek() - 1 days, so the day numbered 1 is the week start; a date
         // numbered 3 goes back two days.
         poczatekTyg.subtractDays( poczatekTyg.getDayOfWeek() - 1 );
         poczatekMies = DateFactory.now().date();
         // Steps back getDay() - 1 days to the first of the month; for example, the 15th goes back
         // 14 days.
         poczatekMies.subtractDays( poczatekMies.getDay() - 1 );
      }
      catch( final Exception dateException ) {
         // Any failure while building dates is rethrown as CentralDbException before the database
         // is touched.
         throw new CentralDbException( dateException.getMessage(), dateException );
      }
      try {
         // All windows end at koniec, so the week and month sums also include today. Each helper
         // gets false, so the shared connection stays open until the finally below.
         final NumberValue sprzedazDzienna2 = loadValueSales( connection, klientId, dzisiaj, koniec, false );
         final NumberValue sprzedazWTygodniu2 = loadValueSales( connection, klientId, poczatekTyg, koniec, false );
         final NumberValue sprzedazWMiesiacu2 = loadValueSales( connection, klientId, poczatekMies, koniec, false );
         final JsonArray sprzedazWMiesiacuIlosciowo2 = loadQuantitySales( connection, klientId, poczatekMies, koniec, false );
         final int poziomRabatu = CustomerQueries.loadCustomer( klientId, connection, false ).getInt( "PoziomRabatu" );
         // The value limits are read by index as daily, weekly and monthly, so the returned array
         // must hold at least three entries.
         final NumberValue[] limity2 = SaleLimitDefinitions.loadValueLimits( poziomRabatu, connection, false );
         final JsonArray limityIlosciowe = SaleLimitDefinitions.loadQuantityLimits( poziomRabatu, connection, false );
         final JsonResponse response = new JsonResponse();
         response.put( "DailyLimit", limity2[0].toBigDecimal() );
         response.put( "WeeklyLimit", limity2[1].toBigDecimal() );
         response.put( "MonthlyLimit", limity2[2].toBigDecimal() );
         response.put( "TodaysSale", sprzedazDzienna2.toBigDecimal() );
         response.put( "ThisWeekSale", sprzedazWTygodniu2.toBigDecimal() );
         response.put( "ThisMonthSale", sprzedazWMiesiacu2.toBigDecimal() );
         response.put( "ThisMonthQuantitySale", sprzedazWMiesiacuIlosciowo2 );
         // SaleLimits is left out of the response when no quantity limits come back, while
         // ThisMonthQuantitySale is always present.
         if( limityIlosciowe != null ) {
            response.put( "SaleLimits", limityIlosciowe );
         }
         return response;
      }
      catch( final DbServiceException serviceException ) {
         serviceException.printStackTrace();
         throw new CentralDbException( serviceException.getMessage(), serviceException );
      }
      catch( final DataException dataException ) {
         dataException.printStackTrace();
         throw new CentralDbException( dataException.getMessage(), dataException );
      }
      finally {
         // Closes the connection after success or any wrapped exception, when the caller asked for
         // it.
         if( closeConnection ) {
            connection.close();
         }
      }
   }

}
