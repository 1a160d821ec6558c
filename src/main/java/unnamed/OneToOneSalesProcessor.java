/*
 * A sales processor that keys writers by day and pos number, so each register gets its own
 * document writer and report writer per day. resolveKey is plain buildKey(date, posId). Both
 * getters are synchronized, so concurrent calls for one key cannot create two writers. New writers
 * come from DocumentWriterFactory for the three Premium_OneToOne configs, using the register id
 * from connectionManager. Any other config gets the Basic writers.
 */
package unnamed;

class OneToOneSalesProcessor extends AbstractSalesProcessor implements SalesProcessor {	

	OneToOneSalesProcessor(Config config, ConnectionManager connectionManager, AppLogger log){
		super(config, connectionManager, log);		
	}

	@Override
	synchronized ReportWriter getReportWriter(DateTime date, int posNumber) throws DbServiceException {
		try {
			int key = this.resolveKey(date, posNumber);
			ReportWriter reportWriter = (ReportWriter ) reportWriters.get( key );

			if (reportWriter == null ) {

				// Only the three OneToOne configs get a factory report writer; every other config,
				// including the station ones, gets BasicReportWriter.
				switch ( config ) {
					case Premium_OneToOne_No_Write_Receipt:
					case Premium_OneToOne_Write_Receipt_WithCustomer:
					case Premium_OneToOne_Write_Receipt:
						reportWriter = DocumentWriterFactory.createReportWriter(connectionManager.getCashRegisterId(posNumber),  date, false,  this.logger, openConnection(), this.connectionManager.getSettings());
						break;
					default:{
						reportWriter = new BasicReportWriter();
						break;
					}
				}

				// Every new report writer is set to allowWrite false before it is cached.
				reportWriter.setAllowWrite(false);
				reportWriters.put( key, reportWriter);
			} 
			return reportWriter;
		} catch( ReportException e ) {
			throw new DbServiceException( e.getMessage(), e );
		}
	}

	/*
	 * It gets the document writer instance for the specified date and posNumber combination.
	 * if null then it creates one based on the configuration.
	 */
	@Override
	synchronized DocumentWriter getDocumentWriter(DateTime date, int posNumber)  throws DbServiceException {
		try {
			int key                    = resolveKey( date, posNumber );
			DocumentWriter writer = (DocumentWriter) documentWriters.get( key );			
			if( writer == null ) {
				// Factory document writers are always created with allowWrite true.
				boolean allowWrite = true;
				//based on the configuration we see which type of document writer we instantiate.
				switch( config ) {
					case Premium_OneToOne_No_Write_Receipt:		
						writer = DocumentWriterFactory.createNoReceiptDocumentWriter(allowWrite, connectionManager.getCashRegisterId(posNumber), date, this.connectionManager.getSource(), this.logger, openConnection(), connectionManager.getSettings());
						break;
					case Premium_OneToOne_Write_Receipt_WithCustomer:
						writer = DocumentWriterFactory.createCustomerReceiptDocumentWriter(allowWrite, connectionManager.getCashRegisterId(posNumber), date, this.connectionManager.getSource(), this.logger, openConnection(), connectionManager.getSettings());
						break;
					case Premium_OneToOne_Write_Receipt:
						writer = DocumentWriterFactory.createReceiptDocumentWriter(allowWrite, connectionManager.getCashRegisterId(posNumber), date, this.connectionManager.getSource(), this.logger, openConnection(), connectionManager.getSettings());
						break;
					default:{
						writer = new BasicDocumentWriter();
						break;
					}
				}
				// New writers start not persisted, before the first feed call reaches them.
				writer.setPersisted(false);
				documentWriters.put( key, writer);
			}
			return writer;
		} catch ( DocumentException e) {
			throw new DbServiceException( e.getMessage(), e );
		}
	}

	@Override
	public int resolveKey(DateTime date, int posId) {
		// The pos number is part of the key, unlike in StationSalesProcessor.
		return buildKey( date, posId );
	}


}
