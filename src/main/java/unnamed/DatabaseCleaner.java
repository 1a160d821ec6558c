/*
 * Removes a register's stored data for a date range, each method in one transaction on a
 * connection the caller supplies. deleteParagons deletes the Paragon rows in the range along with
 * the rows of its dependent tables. resetDocuments deletes the child rows of matching Dok records
 * and then zeroes and saves their totals and counters. Both methods bind the same parameters from
 * buildDateParams. On failure they roll back through rollbackQuietly and throw DbServiceException.
 * They close the connection only when closeConnection is true.
 */
package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

public class DatabaseCleaner {

    public static void deleteParagons(int kasaId, DateTime dt1, DateTime dt2,
                                      DbConnection connection, boolean closeConnection ) throws DbServiceException{

		ArrayList tables = new ArrayList();
		// RegulaPozPar and RegulaPar are cleared only when their checks report the table is
		// available.
		if (RegulaPozParCheck.isAvailable()){
			tables.add("RegulaPozPar");
		}
		if (RegulaParCheck.isAvailable()){
			tables.add("RegulaPar");
		}

		tables.add("PozParSzczeg");
		tables.add("PozPar");
		tables.add("ParBon");
		tables.add("ParPunkty");
		tables.add("ParWaluta");

		//paragon at the end.
		tables.add("Paragon");

		try {

            // A TransactionException aborts here before any row is deleted.
            beginTransaction(connection);            

			for(Iterator iter = tables.iterator(); iter.hasNext(); ) {
				String tbl = (String ) iter.next();
				// The table name is inserted by String.format and values are bound by name. Rows
				// count from dt1 inclusive up to dt2 exclusive.
				QueryExecutor.execute(connection, String.format("DELETE FROM %s WHERE ParId IN (SELECT ParId FROM Paragon WHERE KasaId = :kasaid AND DataCzas >= :dt1 AND Dataczas < :dt2)", tbl), buildDateParams(kasaId,dt1,dt2), "", false);
			}

            commit(connection);            
		} catch( DbServiceException e ) {
			// A DbServiceException is rolled back and rethrown as is; any other Throwable is
			// rolled back and wrapped with a fixed message.
			e.printStackTrace();
            rollbackQuietly(connection);
			throw e;
		} catch( Throwable t ) {
            rollbackQuietly(connection);
			throw new DbServiceException( "Kasowanie dokumentów z tablicy paragon", t);			
		} finally {
			if (closeConnection){
				connection.close();
			}
		}
	}

	/**
	 * Shared by both methods' statements; typ1 and typ2 are used only by the Dok filter in
	 * resetDocuments.
	 */
	private static ArrayList buildDateParams(int kasaId, DateTime dt1, DateTime dt2){
		ArrayList params = QueryExecutor.newParams();
		params.add( QueryExecutor.param( "kasaid", kasaId) );
		params.add( QueryExecutor.param( "dt1", dt1) );
		params.add( QueryExecutor.param( "dt2", dt2) );
		params.add( QueryExecutor.param( "typ1", DocumentService.TYP_UTARG));
		params.add( QueryExecutor.param( "typ2", 52));
		return params;
	}

	/**
	 * Commit failures become DbServiceException, so the caller rolls back and passes them on.
	 */
	private static void commit(DbConnection connection) throws DbServiceException {
		try {			
			connection.commit();
		} catch (SQLException e) {
			throw new DbServiceException( e.getMessage(), e );
		} catch (DbException t) {
			throw new DbServiceException( t.getMessage(), t );
		}
	}

	/**
	 * Rollback failures are only printed, so the exception that caused the rollback is the one the
	 * caller sees.
	 */
	private static void rollbackQuietly(DbConnection connection){
		try {
			connection.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DbException t) {
			t.printStackTrace();
        }
    }
	
	/**
	 * A TransactionException becomes DbServiceException; any other DbException is only printed and
	 * the caller goes on.
	 */
	private static void beginTransaction( DbConnection connection ) throws DbServiceException {
        try {
            connection.beginTransaction();
        } catch ( TransactionException e ) {
            throw new DbServiceException( e.getMessage(), e );
        } catch (DbException t) {
			t.printStackTrace();
        }            
	}
    
    /**
     * Deletes the rows belonging to the collective documents of the register in the given period
     * and zeroes the totals of those documents.
     * @param kasa - register id
     * @param dt1 - start date, inclusive
     * @param dt2 - end date, exclusive
     * @param c - database connection
     * @param closeConnection - whether the connection is closed at the end
     * @param logger - logger
     * @throws DbServiceException 
     */
	public static void resetDocuments(int kasa, DateTime dt1, DateTime dt2,
		DbConnection c, boolean closeConnection, AppLogger logger) throws DbServiceException {
	// Child tables are emptied for the matching Dok ids; the Dok rows themselves stay and are
	// zeroed below.
	String[] tables = {"DokKontr", "DokPunkty", "Partia", "DokWaluta", "RozbicieDok", "PozDok", "TekstDok", "Zaleznosc"};
	// Active Dok ids of the register in range whose TypDok equals typ1 or typ2. The query serves
	// both as the DELETE subquery and as the query below.
	final String zSql = "SELECT D.DokId"
		+ " FROM Dok D"
		+ " JOIN DokKasa DK"
		+ " ON ( D.DokId = DK.DokId )"
		+ " WHERE D.Aktywny = 1"
		+ " AND DK.KasaId = :kasaid"
		+ " AND D.Data >= :dt1"
		+ " AND D.Data < :dt2" // Czyli i nie równy, bo następny jest poza zasięgiem.
		+ " AND ( D.TypDok = :typ1 OR D.TypDok = :typ2)";

		try {
			beginTransaction(c);
			for( String currentTable : tables ) {
				// Each statement embeds zSql as its subquery, so the parameter list is rebuilt for
				// every table.
				final String deleteSql = String.format( "DELETE FROM %s WHERE DokId IN (%s)", currentTable, zSql );
				QueryExecutor.execute(c, deleteSql, buildDateParams( kasa, dt1, dt2 ), "", false );			
			}            
			// The deletes leave Dok and DokKasa untouched, so this returns the same ids the
			// deletes used.
			DataRecords dRecs =
				QueryExecutor.query( c, zSql, buildDateParams(kasa, dt1, dt2), 
					QueryExecutor.alias( "DokId", "DokId" ), false );

				while(dRecs.hasNext()){ //reset each one of them, saving in database.
					int dokid = dRecs.next().getInt("DokId").intValue();
					// Each document is loaded on the same connection, its totals and counters are
					// set to zero and saved inside the open transaction, and its id is logged.
					ExternalDocument doc = ExternalDocument.find( dokid, c, false );
					doc.setTotal1(Numbers.ZERO);
					doc.setTotal2(Numbers.ZERO);
					doc.setTotal3(Numbers.ZERO);
					doc.setTotal4(Numbers.ZERO);
					doc.setTotal5(Numbers.ZERO);
					doc.setTotal6(Numbers.ZERO);
					doc.setTotal7(Numbers.ZERO);
					doc.setTotal8(Numbers.ZERO);
					doc.setTotal9(Numbers.ZERO);
					doc.setTotal10(Numbers.ZERO);
					doc.setTotal11(Numbers.ZERO);
					doc.setTotal12(Numbers.ZERO);
					doc.setTotal13(Numbers.ZERO);
					doc.setTotal14(Numbers.ZERO);
					doc.setTotal15(Numbers.ZERO);
					doc.setPackageSalesValue(Numbers.ZERO);
					doc.setPackageReturnsValue(Numbers.ZERO);
					doc.setTotal16(Numbers.ZERO);				
					doc.setTotal17(Numbers.ZERO);
					doc.setTotal18(Numbers.ZERO);
					doc.setTotal19(Numbers.ZERO);
					doc.setTotal20(Numbers.ZERO);
					doc.setTotal21( Numbers.ZERO );
					doc.setTotal22(Numbers.ZERO);
					doc.setTotal23(Numbers.ZERO);
					doc.setTotal24( Numbers.ZERO);
					doc.setTotal25( Numbers.ZERO );
					doc.setCount1(0);
					doc.setCount2(0);
					doc.setCount3(0);
					doc.setCount4(0);
					doc.setCount5(0);
					doc.setCount6(0);
					doc.save(false, c, false, logger );
					logger.log( Level.INFO, String.format("Zerowanie dokumentu zbiorczego dokid = %d", doc.getId() ) );
				}
				// A single commit after all deletes and saves, so an error anywhere rolls back the
				// whole reset.
				commit( c );
			} catch( DbServiceException e1 ) {
				rollbackQuietly( c );
				throw e1;
			} catch( Throwable t ) {
				rollbackQuietly( c );
				throw new DbServiceException( "Kasowanie dokumentów z tablicy paragon", t );
			} finally {
				if (closeConnection) {
					c.close();
				}
			}
	}
    
}
