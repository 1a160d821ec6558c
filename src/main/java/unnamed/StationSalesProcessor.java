/*
 * A sales processor that keys writers by day and a fixed station id. Every pos number therefore
 * shares one document writer and one report writer per day. Both getters are synchronized and
 * build writers lazily from DocumentWriterFactory for the three non-OneToOne Premium configs,
 * passing stationId where OneToOneSalesProcessor passes the register id. Any other config gets the
 * Basic writers.
 */
package unnamed;

/*
 * Sales processor keyed by the station id and the date.
 * 
 */
class StationSalesProcessor extends AbstractSalesProcessor implements SalesProcessor {

	/**
	 * Fixed at construction; it supplies both the map key and the id given to the factory.
	 */
	private int stationId;

	StationSalesProcessor(Config config, int stationId, ConnectionManager connectionManager, AppLogger log){
		super(config, connectionManager, log);		
		this.stationId = stationId;			
	}

	/*
	 * based on station it operates. 
	 */
	@Override
	synchronized ReportWriter getReportWriter( DateTime date, int posNumber ) throws DbServiceException {
		try {
			// posNumber plays no part in the key; only the day and stationId count.
			int key = keyFor ( date );
			ReportWriter reportWriter = (ReportWriter ) reportWriters.get( key );
			if (reportWriter == null ) {

				// Only Premium_No_Write_Receipt, Premium_Write_Receipt_WithCustomer and
				// Premium_Write_Receipt get a factory writer; OneToOne configs fall to the
				// default.
				switch ( config ) {
					case Premium_No_Write_Receipt:
					case Premium_Write_Receipt_WithCustomer:
					case Premium_Write_Receipt:
						// Passes true where OneToOneSalesProcessor passes false for the same
						// argument.
						reportWriter = DocumentWriterFactory.createReportWriter(this.stationId,  date, true, this.logger, openConnection(),  connectionManager.getSettings());
						break;
					default:{
						reportWriter = new BasicReportWriter();
						break;
					}
				}
				// New report writers are set to allowWrite false before caching, as in
				// OneToOneSalesProcessor.
				reportWriter.setAllowWrite( false );
				reportWriters.put( key, reportWriter);
			} 
			return reportWriter;
		} catch( ReportException e ) {
			throw new DbServiceException( e.getMessage(), e );
		}
	}


	/**
	 * here we return the proper document writer based on configuration and pos number. we always use the last document writer for this pos
	 * until a new day is in place. so we need to keep this in a Map.
	 */
	@Override
	synchronized DocumentWriter getDocumentWriter(DateTime date, int posNumber)  throws DbServiceException{
		try {
			int key = keyFor( date );
			DocumentWriter writer = (DocumentWriter) documentWriters.get( key );						
			if( writer == null ) {
				boolean allowWrite = true;
				switch( config ) {
					case Premium_No_Write_Receipt:
						writer = DocumentWriterFactory.createNoReceiptDocumentWriter( allowWrite, this.stationId, date, this.connectionManager.getSource(), this.logger, openConnection(), connectionManager.getSettings());
						break;
					case Premium_Write_Receipt_WithCustomer:
						writer = DocumentWriterFactory.createCustomerReceiptDocumentWriter(allowWrite, this.stationId, date, this.connectionManager.getSource(), this.logger, openConnection(), connectionManager.getSettings());
						break;
					case Premium_Write_Receipt:
						writer = DocumentWriterFactory.createReceiptDocumentWriter(allowWrite, this.stationId, date, this.connectionManager.getSource(), this.logger, openConnection(), connectionManager.getSettings());
						break;
					default:{
						writer = new BasicDocumentWriter();
						break;
					}
				}
				writer.setPersisted(false);
				documentWriters.put( key, writer);
			}
			return writer;
		} catch ( DocumentException e) {
			throw new DbServiceException( e.getMessage(), e );
		}
	}


	private int keyFor (DateTime date ) {
		return buildKey( date , this.stationId );
	}


	@Override
	public int resolveKey(DateTime date, int posId) {
		// Ignores posId so the direct map lookup in applyDocumentUpdate finds the writer the
		// getters stored.
		return keyFor( date );
	}

}
