/*
 * Opens, closes and reopens a cashier's shift, where each shift is a document linked to the user
 * and the cash register. openShift deactivates the user's active shift documents on that register
 * and saves a new one. closeShiftDefinitively either keeps the linked document or turns it into
 * type 54 with a new number. reopenShift requires that type 54 document and saves a copy as a new
 * shift, carrying its currency amounts over. Date fields hold the shift day at midnight, and times
 * of day are stored as seconds through toSeconds. Every public method that takes a connection
 * closes it on exit when feedTransaction is true.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

// Open/close/reopen cash-register shift (doc type 70).
public class ShiftService
{
	// Close the shift definitively; returns 0 when the document was of type 70, otherwise its id.
	public static int closeShiftDefinitively ( int uzId,
	                                           int rejestratorId,
	                                           int magId,
	                                           DateTime czasZmiany,
	                                           BigDecimal wyplata,
	                                           DbConnection connection,
	                                           boolean feedTransaction,
	                                           AppLogger logger,
	                                           boolean zostawDokWedr,
	                                           int typDok_do_uzytku_w_filii
	) throws DbServiceException, DataException, BusinessException
	{
		int dokIdDlaFilii = 0;
		try
		{
			// The cashier's current shift document is found through the user-register link; an id
			// of 0 or less means there is no link, and the close is refused.
			int dokId = ShiftLinkService.findLinkedDocId(uzId, rejestratorId, connection, false);

			if (0 >= dokId)
			{
				throw new BusinessException("Nie można zamknąć zmiany definitywnie powód brak wpisu w tablicy powiazanieUz dla kasjera uzid = " + uzId);
			}

			if(logger != null)
			{
				logger.log(Level.INFO, "[TPcmDokumentWedrujacy.zamknijZmianeDefinitywnie] DokId=" + dokId + ", UzId=" + uzId + ", PosNumber=" + rejestratorId + ", MagId=" + magId + ", Czas=" + czasZmiany.format("yyyy-MM-dd HH:mm:ss") + ", Wyplata=" + Numbers.of(wyplata).format("0.00") + ", ZostawDokWedr=" + (zostawDokWedr ? "Y" : "N"));
			}

			JsonObject znane = DocumentQuery.findRecord(dokId, connection, false);
			JsonResponse dok = toRecord(znane);

			int typDok = dok.getInt("TypDok");
			DateTime cz;
			cz = czasZmiany;
			try
			{
				// The stored date is the shift day at midnight; the exact time of day goes
				// separately into Param3.
				cz = DateFactory.dateTime(cz.getYear(), cz.getMonth(), cz.getDay(), 0, 0);
			}
			catch (DateException e)
			{
				throw new DataException("Konwersja czasu przy zamykaniu zmiany kasjera", e);
			}

			// When zostawDokWedr is set, the document keeps its number and is marked active with
			// options 1/0/0. Otherwise it becomes type 54 with opcja2 2, takes the payout in Razem
			// and gets a new number from counter -2. Both branches then mark the user link closed.
			if (zostawDokWedr)
			{
				String nrDok = null;
				nrDok = znane.getString("NrDok");
				dok.put("data", new Timestamp(cz.toDate().getTime()));
				dok.put("opcja1", 1);
				dok.put("opcja2", 0);
				dok.put("opcja3", 0);

				dok.put("Aktywny", 1);
				dok.put("Param3", toSeconds(czasZmiany));

				DocumentQuery.save(dok, nrDok, connection, "", false, logger);

				ShiftLinkService.markClosed(uzId, dokId, connection);
			}
			else
			{
				dok.put("data", new Timestamp(cz.toDate().getTime()));
				dok.put("typdok", 54);
				dok.put("opcja1", 1);
				dok.put("opcja2", 2);
				dok.put("opcja3", 0);

				dok.put("Razem", wyplata);

				dok.put("Param3", toSeconds(czasZmiany));

				String newDocNo = formatDocNumber(connection, -2, magId, czasZmiany, rejestratorId);
				DocumentQuery.save(dok, newDocNo, connection, "", false, logger);

				ShiftLinkService.markClosed(uzId, dokId, connection);
			}

			// The result is 0 when the document was already a cashier-shift document and its id
			// otherwise. The type is read before the save, so the change to 54 does not affect it.
			if (typDok == DocumentService.TYP_ZMIANA_KASJERA)
			{
				dokIdDlaFilii = 0;
			}
			else
			{
				dokIdDlaFilii = dokId;
			}
		}
		finally
		{
			// The connection is closed even when an exception occurs, but only when
			// feedTransaction is true; otherwise the caller keeps it open.
			if (feedTransaction)
			{
				connection.close();
			}
		}
		return dokIdDlaFilii;
	}

	// Set the owner of a type 70 document belonging to the given user to 2.
	public static void resetShiftStatus ( DbConnection connection,
	                                      int uzId,
	                                      int dokId,
	                                      boolean feedTransaction,
	                                      AppLogger logger
	) throws DbServiceException
	{
		try
		{
			ExternalDocument dokument = ExternalDocument.find(dokId, connection, false);
			// Nothing changes, and no error is raised, when the document has another type or
			// belongs to another user.
			if ((dokument.getType() == DocumentService.TYP_ZMIANA_KASJERA)
					&& (dokument.getOwner() == uzId))
			{
				dokument.setOwner(2); // reset
				dokument.save(false, connection, false, logger);
			}
		}
		catch (Throwable e)
		{
			// Errors are logged and rethrown, so the caller knows the owner did not change.
			// logger must be non-null for this path.
			logger.log(Level.WARNING, e.getMessage(), e);
			throw e;
		}
		finally
		{
			if (feedTransaction)
			{
				connection.close();
			}
		}
	}

	// Open a new shift: deactivate previous open shifts, create new doc and link.
	public static int openShift ( DbConnection connection,
	                              int uzId,
	                              int rejestratorId,
	                              int magId,
	                              int rodzId,
	                              DateTime czasZmiany,
	                              String opis,
	                              String oznaczenia,
	                              boolean liczyc_numer_zmiany_per_dzien,
	                              boolean feedTransaction,
	                              AppLogger logger
	) throws DbServiceException, DataException, BusinessException
	{
		try
		{
			// Rights are checked before anything is written, so a refused user leaves all shifts
			// untouched.
			if (!UserRights.canOpenShift(uzId, connection, false))
			{
				throw new BusinessException("Wzkazany użytkownik nie ma prawa do otwarcia zmiany kasjerskiej");
			}
			else
			{
				final int vhNormal = 1;

				DateTime cz;
				cz = czasZmiany;

				try
				{
					cz = DateFactory.dateTime(cz.getYear(), cz.getMonth(), cz.getDay(), 0, 0);
				}
				catch (DateException e)
				{
					throw new DataException("Konwersja daty przy otwieraniu zmiany kasjera", e);
				}

				// zamknij wszystkie dotychczasowe zmiany
				{
					// Deactivates every active shift document of this user that is linked to the
					// same register. Shifts of the same user on other registers stay active.
					String sql = "update Dok set Aktywny=0, Zmiana=getdate()"
							+ " where UzId=:dUzId and TypDok=:dTypDok and Aktywny=1 "
							+ ("and exists (select 1 from DokKasa dk where dk.DokId=Dok.DokId and dk.KasaId = :dKasaId)");

					ArrayList params = QueryExecutor.newParams();
					params.add(QueryExecutor.param("dUzId", uzId));
					params.add(QueryExecutor.param("dTypDok", DocumentService.TYP_ZMIANA_KASJERA));
					params.add(QueryExecutor.param("dKasaId", rejestratorId));

					QueryExecutor.execute(connection, sql, params, "", false);
				}

				// otwórz nowa zmianę
				JsonResponse dok = new JsonResponse();
				// Param3 takes the current time of day and Param4 the requested shift time, both
				// as seconds since midnight; a shift time of 06:00:00 gives a Param4 of 21600.
				int naco = toSeconds(DateFactory.now());
				int zkiedy = toSeconds(czasZmiany);
				dok.put("Magid", magId);
				dok.put("Uzid", uzId);
				dok.put("kolejnywdniu", nextDayNumber(cz, connection, liczyc_numer_zmiany_per_dzien));
				dok.put("typDok", DocumentService.TYP_ZMIANA_KASJERA);
				dok.put("Data", new Timestamp(cz.toDate().getTime()));
				dok.put("Datadod", new Timestamp(cz.toDate().getTime()));
				dok.put("Datapom", new Timestamp(cz.toDate().getTime()));
				dok.put("Opcja1", 0);
				dok.put("Param3", naco);
				dok.put("Param4", zkiedy);
				// The id of the new document ties together the register link, the description
				// lookup entry and the user link written next.
				int dokId = DocumentQuery.save(dok, "", connection, oznaczenia, false, logger);

				CashRegisterLink.link(rejestratorId, dokId, connection, false);

				JsonResponse rel = new JsonResponse();
				rel.put("dokid", dokId);
				rel.put("znaczenie", 31);
				rel.put("tekst", opis);
				DocumentLookup.insert(rel, connection, "", false);

				ShiftLinkService.link(uzId, vhNormal, dokId, rejestratorId, connection, "", false);

				return dokId;
			}
		}
		finally
		{
			if (feedTransaction)
			{
				connection.close();
			}
		}
	}

	// Re-open a temporarily closed shift.
	public static int reopenShift ( int uzId,
	                                int rejestratorId,
	                                DateTime czasZmiany,
	                                DbConnection connection,
	                                String oznaczenia,
	                                boolean liczyc_numer_zmiany_per_dzien,
	                                boolean feedTransaction,
	                                AppLogger logger
	) throws DbServiceException, DataException, BusinessException
	{
		try
		{
			// znajdź zmianę kasjera
			final int vhNormal = 1;

			int dokId0 = ShiftLinkService.findLinkedDocId(uzId, rejestratorId, connection, false);
			if (0 >= dokId0)
			{
				throw new BusinessException("Nie można otworzyć zmiany tymczasowo zamkniętej. Wpis w tablicy powiązanieUz nie został odnaleziony. " + uzId);
			}

			JsonResponse dok = toRecord(DocumentQuery.findRecord(dokId0, connection, false));

			// uaktualnij stan
			JsonResponse stan = new JsonResponse();
			stan.put("DokId", dokId0);
			stan.put("Opcja3", 0);
			stan.put("Zmiana", DateFactory.now().toDate());
			// The old document's Opcja3 is reset and its change time updated before the type check
			// below, so this update is issued even when that check then throws.
			DocumentQuery.update(stan, connection, false, logger);

			// sprawdź typ dokumentu
			Integer typDokObl = 0;
			typDokObl = dok.getInt("typdok");
			// Only a type 54 document, as written by the non-keeping branch of
			// closeShiftDefinitively, can be reopened.
			if (typDokObl != 54)
			{
				throw new BusinessException("Nie można otworzyć zmiany tymczasowo zamkniętej. Dokument wskazany w tablicy powiązanieUz ma inny status niż tdStanZmianyKasjera " + uzId);
			}

			DateTime cz;
			cz = czasZmiany;

			try
			{
				cz = DateFactory.dateTime(cz.getYear(), cz.getMonth(), cz.getDay(), 0, 0);
			}
			catch (DateException e)
			{
				throw new DataException("Konwersja daty przy ponownym otwieraniu zmiany kasjera", e);
			}

			// wpisz nowa zmiane

			dok.put("dokid", null);

			// Only the day number, type, dates and Param3 are replaced; the other fields of the
			// old document are carried into the new one.
			dok.put("kolejnywdniu", nextDayNumber(cz, connection, liczyc_numer_zmiany_per_dzien));
			dok.put("typDok", DocumentService.TYP_ZMIANA_KASJERA);
			dok.put("Data", new Timestamp(cz.toDate().getTime()));
			dok.put("Datapom", new Timestamp(cz.toDate().getTime()));
			dok.put("Param3", toSeconds(czasZmiany));
			int dokId = DocumentQuery.save(dok, "", connection, oznaczenia, false, logger);

			CashRegisterLink.link(rejestratorId, dokId, connection, false);

			ShiftLinkService.link(uzId, vhNormal, dokId, rejestratorId, connection, "", false);
			// Links the new shift to the one it reopens, after the register and user links already
			// point at the new id.
			ConnectedDocumentQuery.link(dokId, dokId0, connection, false);

			// przepisz kwoty walut ze starego dokumentu
			DataRecords rz = DocumentRateQuery.findRates(dokId0, connection, false);

			try
			{
				// Each currency row of the old document is copied to the new one with the same
				// amount, rate and document amount. Closing rz in finally frees the cursor if an
				// insert fails.
				while (rz.hasNext())
				{
					JsonObject obiekt = rz.next();

					JsonResponse rowDR = new JsonResponse();
					rowDR.put("WalKwota", obiekt.getDecimal("walkwota"));
					rowDR.put("Kurs", obiekt.getDecimal("Kurs"));
					rowDR.put("DokKwota", obiekt.getDecimal("DokKwota"));
					rowDR.put("dokid", dokId);
					rowDR.put("walid", obiekt.getInt("walid"));
					DocumentRateQuery.insert(rowDR, connection, false, logger);
				}
			}
			finally
			{
				rz.close();
			}

			return dokId;
		}
		finally
		{
			if (feedTransaction)
			{
				connection.close();
			}
		}
	}

	// Translate DateTime to seconds of the day.
	public static int toSeconds ( DateTime dt )
	{
		// The range is 0–86399; for example, 14:30:15 gives 14*3600 + 30*60 + 15 = 52215.
		return dt.getHour() * 3600 + dt.getMinute() * 60 + dt.getSecond();
	}

	// Format a document number using the counter's format
	private static String formatDocNumber ( DbConnection connection,
	                                        int counterId,
	                                        int magId,
	                                        DateTime docDate,
	                                        int shiftOrdinal
	)
		throws DbServiceException
	{
		// The counter's format string is filled with its counter values, the document date and a
		// position value; closeShiftDefinitively passes the register id as that position.
		JsonObject source = CounterQuery.find(connection, counterId, magId, true, false);
		FormatParams params = NumberFormats.newParams();
		params.setCounter(source.getInt("counter"));
		params.setCounterMag(source.getInt("counterMag"));
		params.setDate(docDate);
		params.setPosition(shiftOrdinal);
		return NumberFormats.format(source.getString("format"), params);
	}

	// Determine the shift number within the day; 1 when not counted per day.
	private static int nextDayNumber ( DateTime czas1970,
	                                   DbConnection conn,
	                                   boolean liczyc_numer_zmiany_per_dzien
	)
		throws DbServiceException
	{
		// With per-day counting the number comes from DocumentQuery.countForDay for the given day;
		// otherwise every shift gets 1.
		if (liczyc_numer_zmiany_per_dzien)
		{
			return DocumentQuery.countForDay(czas1970, conn, false);
		}
		else
		{
			return 1;
		}
	}

	// Copy the typed fields of a record into a new JsonResponse.
	private static JsonResponse toRecord ( JsonObject obj )
	{
		JsonResponse resp = new JsonResponse();
		Iterator attrs = obj.iterator();
		while (attrs.hasNext())
		{
			JsonEntry jsonObj = (JsonEntry) attrs.next();
			String key = jsonObj.getKey();
			Object val = jsonObj.getValue();
			// Only six value types are copied, and an entry of any other type is left out of the
			// result. IDENTIFIER values are stored as Integer, like INTEGER ones.
			if (jsonObj.getType() == ColumnType.BIGDECIMAL)
			{
				resp.put(key, (BigDecimal) val);
			}
			else if (jsonObj.getType() == ColumnType.INTEGER)
			{
				resp.put(key, (Integer) val);
			}
			else if (jsonObj.getType() == ColumnType.BOOLEAN)
			{
				resp.put(key, (Boolean) val);
			}
			else if (jsonObj.getType() == ColumnType.DATE)
			{
				resp.put(key, (Date) val);
			}
			else if (jsonObj.getType() == ColumnType.STRING)
			{
				resp.put(key, (String) val);
			}
			else if (jsonObj.getType() == ColumnType.IDENTIFIER)
			{
				resp.put(key, (Integer) val);
			}
		}
		return resp;
	}
}
