/*
 * Routes incoming sales documents (JSON) to cached DocumentWriter and ReportWriter objects and
 * later saves them all in one database transaction. Two maps hold the writers, keyed by the int
 * that the subclass's resolveKey returns. Subclasses create the writers on first access in
 * getDocumentWriter and getReportWriter. storeDocument, cancelDocument and applyDocumentUpdate
 * feed the writers, usually passing each call a fresh connection that the writer closes. endPeriod
 * builds every document, adds its totals to the report writer under the same key and flushes the
 * reports. It then commits and either keeps pending values or discards them. printFiscalReport
 * writes one report in its own short transaction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * 
 * 
 * In this base class we do some common operations, such as store a document, end period and handle correction. 
 * 
 */
abstract class AbstractSalesProcessor implements SalesProcessor {

	/**
	 * Source of every connection and of the transaction calls in endPeriod; subclasses also ask it
	 * for register ids, settings and the source.
	 */
	protected ConnectionManager connectionManager;
	
	



	/*
	 * Here we keep a reference for each document # on the pos -> a reportWriter and a DocumentWriter.
	 */
	protected Map reportWriters;
	/**
	 * Keys are the Integer values from resolveKey; endPeriod relies on a document writer and its
	 * report writer sharing the same key.
	 */
	protected AppLogger logger;
	protected Map documentWriters;
	protected Config config;

	/**
	 * Both maps start empty; writers appear only when a subclass getter first asks for a date and
	 * number.
	 */
	AbstractSalesProcessor(Config config, ConnectionManager connectionManager, AppLogger logger){

		this.config = config;
		this.connectionManager = connectionManager;

		this.logger = logger;

		documentWriters = new HashMap();
		reportWriters   = new HashMap();
	}



	@Override
	public void storeDocument(JsonObject doc) throws DbServiceException {
		try {
			// The date is read from lowercase "datetime", while cancelDocument and
			// applyDocumentUpdate read "DateTime".
			DateTime docDate          = DateFactory.parseCompact( doc.getDate( "datetime" ) );
			int posNumber             = getPosId( doc );			
			// Creates and caches the report writer if none exists yet for this day and number.
			ReportWriter reportWriter = this.getReportWriter( docDate, posNumber );
			reportWriter.addCorrection(doc);
			DocumentWriter docWriter = this.getDocumentWriter( docDate, posNumber );
			// A new connection is handed over with closeConnection true, so the writer is the one
			// that closes it.
			docWriter.addDocumentLine(doc, openConnection(), true);
		} catch ( DataException e ) {
			// Wrapped so callers only ever see DbServiceException, as the interface contract says.
			throw new DbServiceException( e.getMessage(), e );
		}
	}

	/**
	 * End the day... also takes care of storing all document in the database.
	 */
	@Override
	public JsonObject endPeriod(boolean deleteAll) throws DbServiceException {
		// Each buildDocument result replaces this value, so the method returns the last document
		// built in HashMap iteration order, or an empty response when there are no writers.
		JsonObject response = new JsonResponse();
		boolean saved = false;
		// One connection carries every write of this period so they commit or roll back together;
		// finally closes it.
		DbConnection c = connectionManager.getConnection();
		try {		
			// If the transaction cannot start, the connection is closed and the maps are left
			// untouched.
			connectionManager.beginTransaction(c);
		}catch (DbServiceException e) {
			c.close();
			throw e;
		}
		try{ 			 			
			Iterator iter = documentWriters.keySet().iterator();
			while(iter.hasNext()){
				int docId                 = ((Integer) iter.next()).intValue();			
				DocumentWriter docWriter  = (DocumentWriter) documentWriters.get( docId );
				// May be null when no report writer was created under this key; then only the
				// document is built.
				ReportWriter reportWriter = (ReportWriter ) reportWriters.get( docId );
				//here we save the data
				response = docWriter.buildDocument(c, false);
				if( reportWriter != null) {
					// Totals from the just-built document go into the report before it is flushed,
					// so the flushed report includes them.
					reportWriter.addAmounts( docWriter.getTotalSales(), docWriter.getTotalReturns() );				
					reportWriter.flushToDatabase( c );				
				}
			}			
			// Commit runs only after all documents and reports are written. Only after it succeeds
			// do writers reopen and pending report values become base values.
			this.connectionManager.commit(c);
			//post save.
			for( Iterator iterator = documentWriters.values().iterator(); iterator.hasNext(); ) {
				DocumentWriter writer  = (DocumentWriter) iterator.next();
				writer.open();
			}
			for( Iterator report = reportWriters.values().iterator(); report.hasNext(); ) {
				ReportWriter writer  = (ReportWriter) report.next();
				writer.commitPending();
			}

			//clean up documents and reports
			pruneOldEntries( deleteAll );			
			saved = true;

		} catch ( DocumentException e ) {
			// After a rollback, writers are closed and pending report values dropped, so nothing
			// unsaved is reused. Finally then clears both maps.
			this.connectionManager.rollback(c);			
			for( Iterator iterator = documentWriters.values().iterator(); iterator.hasNext(); ) {
				DocumentWriter writer  = (DocumentWriter) iterator.next();
				writer.close();
			}
			for( Iterator report = reportWriters.values().iterator(); report.hasNext(); ) {
				ReportWriter writer  = (ReportWriter) report.next();
				writer.discardPending();
			}
			throw new DbServiceException( e.getMessage(), e );
		} catch(ReportException e) {
			// Same handling as a DocumentException. Exceptions of other types reach the caller
			// unchanged, and finally still closes the connection and clears the maps.
			this.connectionManager.rollback(c);
			//cleanup
			for( Iterator iterator = documentWriters.values().iterator(); iterator.hasNext(); ) {
				DocumentWriter writer  = (DocumentWriter) iterator.next();
				writer.close();
			}
			for( Iterator report = reportWriters.values().iterator(); report.hasNext(); ) {
				ReportWriter writer  = (ReportWriter) report.next();
				writer.discardPending();
			}
			throw new DbServiceException( e.getMessage(), e );
		}finally{
			c.close();
			// Both maps are emptied on failure, so the next access creates new writers; on success
			// pruneOldEntries above has kept the latest writers unless deleteAll was set.
			if (!saved) {
				documentWriters.clear();
				reportWriters.clear();
			}
		}		
		return response;
	}
	

	/**
	 * With remove true, both maps are emptied. Otherwise only the latest document writer per
	 * getDocId and the latest report writer per getPosId remain. Example: two document writers
	 * with docId 7, one a day later than the other; only the later one stays.
	 */
	private void pruneOldEntries(boolean remove ){
		if ( remove ) {
			reportWriters.clear();
			documentWriters.clear();
		} else {		
			ArrayList toDelete             = new ArrayList();			
			Map maxPerDocId                = new HashMap();		
			for(Iterator iter=documentWriters.values().iterator(); iter.hasNext();){
				DocumentWriter writer  = (DocumentWriter) iter.next();
				// Groups writers by getDocId, not by their map key; one doc id can span several
				// map keys, such as different days.
				DocumentWriter current = (DocumentWriter) maxPerDocId.get( writer.getDocId() );
				if (current == null ){
					maxPerDocId.put( writer.getDocId(), writer);
				} else {
					// Strict greater-than: with equal dates, the writer met first in HashMap order
					// stays.
					if ( writer.getDate().compareTo(current.getDate() ) > 0) {
						//the writer's date is the latest. this will be the only one kept.
						maxPerDocId.put(writer.getDocId(), writer);
					}
				}
			}
			//delete writers that are not max.
			for(Iterator iter = documentWriters.entrySet().iterator(); iter.hasNext(); ){
				Map.Entry entry         = (Map.Entry) iter.next();
				boolean toBeEliminated  = true;

				for( Iterator values = maxPerDocId.values().iterator(); values.hasNext(); ) {
					DocumentWriter val = (DocumentWriter ) values.next();

					// Compares object identity, so an entry survives only if its writer is the
					// exact object chosen above.
					if ( entry.getValue() == val ) {
						toBeEliminated = false;
						break;
					}

				}
				if( toBeEliminated ) {
					toDelete.add( entry.getKey() );
				}
			}
			// Keys are removed after iteration ends; removing from the map while iterating its
			// entrySet would throw ConcurrentModificationException.
			for( Iterator del = toDelete.iterator(); del.hasNext(); ){
				Integer key = (Integer) del.next();
				documentWriters.remove( key );
			}

			//clean up reports.
			toDelete.clear();
			// A fresh map for the reports, grouped by getPosId this time.
			maxPerDocId  = new HashMap();		
			for(Iterator iter=reportWriters.values().iterator(); iter.hasNext();){
				ReportWriter writer  = (ReportWriter) iter.next();
				ReportWriter current = (ReportWriter) maxPerDocId.get( writer.getPosId() );
				if (current == null ){
					maxPerDocId.put( writer.getPosId(), writer);
				} else {
					if ( writer.getDate().compareTo(current.getDate() ) > 0) {
						//the writer's date is the latest. this will be the only one kept.
						maxPerDocId.put(writer.getPosId(), writer);
					}
				}
			}
			// Same identity check as for the document writers.
			for(Iterator iter = reportWriters.entrySet().iterator(); iter.hasNext(); ){
				Map.Entry entry         = (Map.Entry) iter.next();
				boolean toBeEliminated  = true;

				for( Iterator values = maxPerDocId.values().iterator(); values.hasNext(); ) {
					ReportWriter val = (ReportWriter) values.next();

					if ( entry.getValue() == val ) {
						toBeEliminated = false;
						break;
					}

				}
				if( toBeEliminated ) {
					toDelete.add( entry.getKey() );
				}
			}

			for( Iterator del = toDelete.iterator(); del.hasNext(); ){
				Integer key = (Integer) del.next();				
				reportWriters.remove( key );
			}
		} //end prune old entries.
	}



	@Override
	public JsonObject printFiscalReport(JsonObject doc) throws DbServiceException {		
		// Stays null until a connection is obtained, so finally closes only one that exists.
		DbConnection c = null;
		try {
			c = this.openConnection();
			// The transaction is started on the connection itself, not through connectionManager
			// as endPeriod does.
			c.beginTransaction();
			DateTime docDate = DateFactory.parseCompact( doc.getDate("reportTime"));
			int posNumber    = getPosId( doc );			
			ReportWriter reportWriter = this.getReportWriter( docDate, posNumber );			
			reportWriter.addReturn(doc);
			// Flush and commit happen before commitPending, so report values become base values
			// only once the database has them.
			this.getReportWriter( docDate, posNumber ).flushToDatabase( c );			
			c.commit();
			this.getReportWriter( docDate, posNumber ).commitPending();			
			
            JsonResponse response = new JsonResponse();

            // A count above zero yields FiscalReportComplete true and ExtDokId as text. Example:
            // count 12 gives "12".
            int documentSettlementRef = getReportWriter(docDate, posNumber).getCount();
            if (documentSettlementRef > 0) {
	            response.put( "FiscalReportComplete" , true );
			    response.put( "ExtDokId" , String.valueOf(documentSettlementRef) );
			    return response;
            }
		} catch (Exception e) {
			// Every exception, including runtime ones, is wrapped into DbServiceException.
			throw new DbServiceException( e.getMessage(), e );
		} finally{
			if (c != null) {
				c.close();
			}
		}
		// Reached when the count is zero or less.
		return null;
	}


	@Override
	public void cancelDocument( JsonObject doc ) throws DbServiceException{
		try {
			// The date key here is "DateTime", with a capital D and T.
			DateTime docDate = DateFactory.parseCompact( doc.getDate("DateTime"));
			int posNumber    = getPosId( doc );						
			// Type 3 or 5 records a cancellation, and type 4 or 6 a payment plus returnDocument.
			// Any other type changes nothing after the date and Posid are read.
			if(doc.getInt("Type").intValue() == 3 || doc.getInt("Type").intValue() == 5) {				
				ReportWriter reportWriter = this.getReportWriter( docDate, posNumber );
				reportWriter.addCancellation( doc );
				DocumentWriter docWriter = this.getDocumentWriter( docDate, posNumber );
				// Each writer call gets its own new connection, which it closes because the flag
				// is true.
				docWriter.cancelDocument(doc, openConnection(), true);				
			}
			if(doc.getInt("Type").intValue() == 4|| doc.getInt("Type").intValue() == 6) {
				ReportWriter reportWriter = this.getReportWriter( docDate, posNumber );
				reportWriter.addPayment( doc );			
				DocumentWriter docWriter = this.getDocumentWriter( docDate, posNumber );
				docWriter.returnDocument(doc, openConnection(), true);
			}
		} catch ( DataException e ) {
			throw new DbServiceException( e.getMessage(), e );
		}		
	}

    /**
     * Sums the warehouse-price value of the packaging items sold and returned on the document.
     * The connection is closed when done.
     */
    private JsonObject computePackageTotals(JsonObject doc, int posId, DbConnection c) throws Exception {
        // Only lines whose ProductType value is 1 count. CenaMag times Quantity, rounded to 4
        // places, is added to the return sum or the sale sum according to IsReturn. Example:
        // CenaMag 2.50 and Quantity 3 add 7.5000 to ssum.
        try {
            JsonResponse tkres = new JsonResponse();
            NumberValue ssum = Numbers.ZERO;
            NumberValue rsum = Numbers.ZERO;
            DataList lines = doc.getList("DocItems");

            for(int i = 0; i < lines.size(); i++ ) {
                JsonObject line = (JsonObject) lines.get(i);
                // ProductExtId arrives as a string and is converted to an int for the product
                // lookup.
                int prodId = Numbers.of(line.getString( "ProductExtId" )).intValue();
                ProductType productType = new ProductType(line.getInt("ProductType").intValue());
                boolean isReturn = line.getBoolean("IsReturn");
                NumberValue quantity = Numbers.of(line.getDecimal("Quantity"));
                if (productType.getValue() == 1) {
                    // The same connection serves every line's lookup; it is closed only in
                    // finally.
                    JsonObject prod = ProductLookup.getProduct(prodId, posId, c, false);
                    NumberValue packagePrice = Numbers.of(prod.getDecimal("CenaMag")).multiply(quantity).round(4);
                    if (isReturn) {
                        rsum = rsum.add2(packagePrice);
                    } else {
                        ssum = ssum.add2(packagePrice);
                    }
                }
            }
            // Both sums are returned as BigDecimal under "SprzedazOpakCenaMag" and
            // "ZwrotOpakCenaMag".
            tkres.put("SprzedazOpakCenaMag", ssum.toBigDecimal());
            tkres.put("ZwrotOpakCenaMag", rsum.toBigDecimal());
            return tkres;
        } catch (Throwable e) {
            // Any Throwable, including Errors, becomes a plain Exception with the same message.
            throw new Exception(e.getMessage(), e);
        } finally {
            c.close();
        }
    }

    /**
     * Adds the packaging totals to the document, updates the collective document
     * and passes the document to the writers according to its type.
     */
    @Override
    public void applyDocumentUpdate(JsonObject doc) throws DbServiceException {
	try {
            DateTime updateDate = DateFactory.parseCompact( doc.getDate("DateTime"));
            int posNumber = getPosId(doc);

            // Calling the getter first creates and caches the writer if needed, so the direct map
            // lookup below finds it. Product lookup uses the writer's pos number, not the
            // document's Posid.
            int posId = getDocumentWriter( updateDate, posNumber ).getPosNumber();

            // This is the key the subclass getter stored the writer under, so docWriter is the
            // same object.
            int dEntryKey = resolveKey( updateDate, posNumber );
            DocumentWriter docWriter = (DocumentWriter) this.documentWriters.get( dEntryKey );

            // The connection passed here is closed inside computePackageTotals.
            JsonObject tres = computePackageTotals(doc, posId, openConnection());

            // The result decides whether a type 2 document removes a line and is echoed back as
            // IsDocUpdated 1 or 0.
            boolean isDocUpdated = getDocumentWriter( updateDate, posNumber ).tryUpdateDocument(doc, openConnection(), true);
            // The document, wrapped as a response, carries the two package totals on to the
            // writers below.
            JsonResponse packRes = DataFactory.wrap(doc);
            packRes.put( "SprzedazOpakCenaMag" , tres.getDecimal("SprzedazOpakCenaMag"));
            packRes.put( "ZwrotOpakCenaMag", tres.getDecimal("ZwrotOpakCenaMag"));

            if (docWriter != null) {
                ExternalDocument xdok = docWriter.getDocument();
                if (xdok != null) {
                    // Adds this document's package totals to the running values of the writer's
                    // document. Example: 10.00 already stored plus 7.50 gives 17.50.
                    xdok.setPackageSalesValue( xdok.getPackageSalesValue().add2(Numbers.of(tres.getDecimal("SprzedazOpakCenaMag"))));
                    xdok.setPackageReturnsValue( xdok.getPackageReturnsValue().add2(Numbers.of(tres.getDecimal("ZwrotOpakCenaMag"))));
                    docWriter.setDocument(xdok);
                }
            }

            packRes.put("IsDocUpdated", isDocUpdated ? 1 : 0);
            JsonObject response = packRes;

            // Type 1 inserts the document and records a sale. Type 2 removes a line only when the
            // update failed, then records an adjustment. Other types only get the package totals
            // added.
            if(response.getInt("Type").intValue() == 1) {
                getDocumentWriter( updateDate, posNumber ).insertDocument(response, openConnection(), true);
                getReportWriter( updateDate, posNumber ).addSale( response );
            } else if (response.getInt("Type").intValue() == 2) {
                if (!isDocUpdated) {
                    getDocumentWriter( updateDate, posNumber ).removeDocumentLine(response, openConnection(), true);
                }
                getReportWriter( updateDate, posNumber ).addAdjustment(response);
            }
        } catch (Exception e){
            // Wraps every failure, including those of computePackageTotals.
            throw new DbServiceException( e.getMessage(), e );
        }
    }



	/**
	 * Only the day part of the date enters the string, so documents from any hour of the same day
	 * and number share a key. The key is the String's hashCode.
	 */
	protected int buildKey( DateTime date, int posNumber ) {
		return String.format("[dt:%s][pn:%d]", date.format("dd.MM.yyyy"), posNumber ).hashCode();
	}

	/**
	 * Reads the "Posid" field; each public method starts by reading it from the document.
	 */
	protected int getPosId( JsonObject doc ) {
		return doc.getInt( "Posid" ).intValue();
	}

	/**
	 * Each call takes another connection from the manager; callers either hand it to a writer with
	 * closeConnection true or close it themselves.
	 */
	protected DbConnection openConnection() throws DbServiceException {
		return connectionManager.getConnection();
	}

	/**
	 * Implementations return the cached writer for resolveKey(date, posNumber) or create one and
	 * store it under that key.
	 */
	abstract ReportWriter getReportWriter( DateTime date, int posNumber ) throws DbServiceException;	
	abstract DocumentWriter getDocumentWriter( DateTime date, int posNumber ) throws DbServiceException;
	abstract int resolveKey( DateTime date, int posNumber );
}
