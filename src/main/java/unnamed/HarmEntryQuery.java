/*
 * Builds the response listing schedule entries with their product prices that come after a given
 * entry id, plus a CzyOstatni flag. buildHarmEntries fills a filter object and then picks a path
 * from two configuration flags and the shop id. The shop path scans entries through
 * queryHarmEntries and findHarmIdsForShop. The other path picks the next id with
 * buildLastEntryQuery. Both paths end in one select built on baseSelectSql and mapped by
 * HarmEntryMapper. One qargs list is shared by every query of a call.
 */
package unnamed;

import java.util.ArrayList;

public class HarmEntryQuery
{
	// Build the harmonogram entries response, optionally filtered by shop membership.
	public static JsonObject buildHarmEntries ( int harmId,
	                                              DateTime harmCzas,
	                                              boolean harmAktywny,
	                                              int idSklepu,
	                                              DbConnection connection,
	                                              boolean closeConnection
	)
		throws DbServiceException
	{
		try
		{
			String sql = null;

			JsonResponse stan = new JsonResponse();

			// The filter always holds the change time and the sales flag; Aktywny is added only
			// when harmAktywny is set, so otherwise inactive entries are not excluded.
			stan.put("zmiana", harmCzas.toDate());
			stan.put("sprzedaz", true);

			if (harmAktywny) stan.put("Aktywny", 1);

			ArrayList qargs = QueryExecutor.newParams();

			String mcFlag = null;
			mcFlag = ConfigQuery.readValue("_ModulyDod", "CentralaSieci", connection, false);
			// A flag counts as on only for the value 1, case ignored; a null value counts as off.
			boolean moduleNetwLookupFlag = mcFlag != null && mcFlag.equalsIgnoreCase("1");

			String mcFlag2 = null;
			mcFlag2 = ConfigQuery.readValue("_ModulyDod", "CentralaNaModemach", connection, false);
			boolean theFlagCentrModems = mcFlag2 != null && mcFlag2.equalsIgnoreCase("1");

			// The shop filter applies only when one of the two modules is on and idSklepu is not
			// -1.
			if ((moduleNetwLookupFlag || theFlagCentrModems)
					&& idSklepu != -1)
			{
				// only entries whose shop list contains the given shop
				String query = findHarmIdsForShop(stan, qargs, harmAktywny, idSklepu, connection, closeConnection, harmId);

				// With no matching entry the id list is empty, and "0" keeps the IN clause valid
				// SQL.
				if (0 == query.length())
				{
					query = "0";
				}

				String sql2 = "select 1 from HarmWpis where HarmId in (" + query + ") and HarmId=H.HarmId";
				sql = baseSelectSql() + " WHERE exists ( " + sql2 + " ) ORDER BY H.HarmId";
			}
			else
			{
				// the first entry after harmId matching the filters
				DataRecords qry = QueryExecutor.query(connection, buildLastEntryQuery(stan, qargs, harmId, connection), qargs, null, false);

				// Only the first returned id is used; with none, sql stays empty, no select runs
				// and the result gets CzyOstatni 1.
				if (qry.hasNext())
				{
					int harmIdObl2 = Integer.parseInt(qry.next().get("HarmId").toString());
					sql = baseSelectSql() + " WHERE H.HarmId = " + harmIdObl2;
				}
				else
				{
					sql = "";
				}
				qry.close();
			}

			JsonArray wpisy = new JsonArray(ColumnType.STRUCT);

			if (sql.length() > 0)
			{
				DataRecords qry = QueryExecutor.query(connection, sql, qargs, new HarmEntryMapper(), false);

				while (qry.hasNext())
				{
					wpisy.add(qry.next());
				}

				qry.close();
			}

			JsonResponse rs = new JsonResponse();

			if (wpisy.size() == 0)
			{
				rs.put("CzyOstatni", 1);
			}
			else
			{
				rs.put("CzyOstatni", 0);
			}

			rs.put("HarmWpis", wpisy);
			return rs;

		}
		catch (DataException e)
		{
			throw new DbServiceException(e.getMessage(), e);
		}
		finally
		{
			// This runs in finally, so the connection is released even when a query throws, but
			// only when the caller asked for it.
			if (closeConnection)
			{
				connection.close();
			}
		}
	}

	// Comma-separated HarmIds of the first entry whose shop list contains the given shop.
	public static String findHarmIdsForShop ( JsonObject stan,
	                                          ArrayList qargs,
	                                          boolean harmAktywny,
	                                          int idSklepu,
	                                          DbConnection connection,
	                                          boolean closeConnection,
	                                          int harmId
	)
		throws DbServiceException
	{
		String harmIds = "";
		DataRecords dm = queryHarmEntries(stan, qargs, harmAktywny, connection, closeConnection, harmId);
		try
		{

			while (dm.hasNext())
			{

				JsonObject wiersz = dm.next();

				String sklepyObliczone = wiersz.getString("Shops");

				// Rows with an empty shop list are skipped. Otherwise each ';'-separated piece is
				// parsed as a shop id, and a non-numeric piece throws NumberFormatException.
				if (sklepyObliczone.length() == 0) continue;

				String[] strings = sklepyObliczone.split("[;]");

				for (int i = 0; i < strings.length; i++)
				{
					int sklep = Integer.parseInt(strings[i]);
					if (sklep == idSklepu)
					{
						// Example: with Shops "2;7;9", idSklepu 7 and HarmId 15 the result is
						// "15". A list naming the shop twice, such as "7;3;7", appends the id
						// twice, giving "15,15".
						if (harmIds.length() != 0) harmIds += ",";
						harmIds += wiersz.getInt("HarmId");
					}
				}
				// The scan stops at the first row that matched, and rows come ordered by Id, so
				// the result names only the lowest matching entry after harmId.
				if (harmIds.length() > 0) break;
			}


		}
		catch (DataException e)
		{
			throw new DbServiceException(e.getMessage(), e);
		}
		finally
		{
			dm.close();
		}

		return harmIds;
	}

	// Query harmonogram entries with their shop lists based on filter parameters.
	public static DataRecords queryHarmEntries ( JsonObject stan,
	                                             ArrayList qargs,
	                                             boolean harmAktywny,
	                                             DbConnection connection,
	                                             boolean closeConnection,
	                                             int harmId
	)
		throws DbServiceException
	{
		// The text lacks the select keyword, which is prepended at the end together with the
		// ordering. The base condition already restricts rows to HarmId greater than harmId.
		String sql = "" +
				"Id as HarmId, Sciezka as Shops, Zmiana, Aktywny, WaznyDo, HarmTyp" +
				" FROM Zasob " +
				"JOIN HarmWpis On Zasob.Id=HarmWpis.HarmId " +
				"WHERE Tabela=1021 and HarmWpis.HarmId>" + harmId;
		String zmiana = "Zmiana";
		String and = " AND ";
		String space = " ";
		try
		{
			// Each filter present in stan appends an AND clause. With Zmiana and sprzedaz true the
			// tail becomes "AND  Zmiana > :Zmiana AND  ( harmtyp = 0 OR harmtyp = 1 )".
			if (stan.has(zmiana))
			{
				sql += and + space + zmiana + space + ">" + space + ":" + zmiana;
				// Parameters go into the caller's qargs list, which buildHarmEntries passes on
				// to its later select.
				qargs.add(QueryExecutor.param(zmiana, stan.getDate(zmiana)));
			}
			String aktywny = "Aktywny";
			if (stan.has(aktywny))
			{
				sql += and + space + aktywny + space + "=" + space + ":" + aktywny;
				qargs.add(QueryExecutor.param(aktywny, stan.getInt(aktywny)));
			}
			String waznyDo = "WaznyDo";
			if (stan.has(waznyDo))
			{
				sql += and + space + waznyDo + space + ">" + space + "getdate()";
				qargs.add(QueryExecutor.param(waznyDo, stan.getDate(waznyDo)));
			}
			String sprzedaz = "sprzedaz";
			if (stan.has(sprzedaz))
			{
				if (stan.getBoolean(sprzedaz))
					sql += and + " ( harmtyp = 0 OR harmtyp = 1 )";
				else
					sql += and + " harmtyp = 2 ";
			}
		}
		catch (DataException e)
		{
			// A DataException while reading stan is only printed, and the query still runs with
			// the conditions added before it.
			e.printStackTrace();
		}


		sql = "select " + sql + " order by Id";

		// The returned cursor is open; the caller must close it, as findHarmIdsForShop does in its
		// finally.
		return QueryExecutor.query(connection, sql, qargs, new HarmShopMapper(), false);
	}

	private static String buildLastEntryQuery ( JsonObject stan, ArrayList qargs, int harmId, DbConnection connection )
	{
		String query;

		// MySQL and PostgreSQL don't support TOP.
		if (connection.getVendor() != DbVendor.MYSQL && connection.getVendor() != DbVendor.POSTGRESQL)
		{
			query = " SELECT TOP 1 HarmId FROM HarmWpis WHERE HarmId > " + harmId + " ";
		}
		else
		{
			query = " SELECT HarmId FROM HarmWpis WHERE HarmId > " + harmId + " ";
		}

		// firstCondition starts false and nothing sets it true, so every clause gets the AND
		// separator. That fits, because the base query already has its WHERE clause.
		boolean firstCondition = false;
		String and = " AND ";
		String space = " ";
		String zmiana2 = "Zmiana";
		if (stan.has(zmiana2))
		{
			String separator = "";
			if (firstCondition == true)
			{
				firstCondition = false;
				separator = "";
			}
			else
			{
				separator = and;
			}

			query += separator + space + zmiana2 + space + ">" + space + (":" + zmiana2);

			qargs.add(QueryExecutor.param(zmiana2, stan.getDate(zmiana2)));
		}


		@SuppressWarnings("DuplicatedCode") String aktywny2 = "Aktywny";
		if (stan.has(aktywny2))
		{
			String separator = "";
			if (firstCondition == true)
			{
				firstCondition = false;
				separator = "";
			}
			else
			{
				separator = and;
			}

			query += separator + space + aktywny2 + space + "=" + space + (":" + aktywny2);

			qargs.add(QueryExecutor.param(aktywny2, stan.getInt(aktywny2)));
		}

		@SuppressWarnings("DuplicatedCode") String waznydo2 = "WaznyDo";
		if (stan.has(waznydo2))
		{
			String separator = "";
			if (firstCondition == true)
			{
				firstCondition = false;
				separator = "";
			}
			else
			{
				separator = and;
			}

			query += separator + space + waznydo2 + space + ">" + space + "getdate()";

			qargs.add(QueryExecutor.param(waznydo2, stan.getDate(waznydo2)));
		}

		@SuppressWarnings("DuplicatedCode") String sprzedaz2 = "sprzedaz";
		if (stan.has(sprzedaz2))
		{
			String separator = "";
			if (firstCondition == true)
			{
				firstCondition = false;
				separator = "";
			}
			else
			{
				separator = and;
			}


			if (stan.getBoolean(sprzedaz2)) query += separator + " ( harmtyp = 0 OR harmtyp = 1 )";
			else query += separator + " harmtyp = 2 ";
		}

		// MySQL and PostgreSQL use LIMIT instead of TOP.
		if (connection.getVendor() != DbVendor.MYSQL && connection.getVendor() != DbVendor.POSTGRESQL)
		{
			query += " ORDER BY HarmId ";
		}
		else
		{
			query += " ORDER BY HarmId LIMIT 1 ";
		}


		// Example on SQL Server with harmId 10 and a filter with Zmiana and sprzedaz true: "
		// SELECT TOP 1 HarmId FROM HarmWpis WHERE HarmId > 10  AND  Zmiana > :Zmiana AND  (
		// harmtyp = 0 OR harmtyp = 1 ) ORDER BY HarmId ".
		return query;
	}

	private static String baseSelectSql ()
	{
		// Each price row gives one result row, and an entry without prices gives one row with null
		// price columns. H.HarmId is aliased as HHarmId because P.* brings a second HarmId.
		return "SELECT H.HarmId as HHarmId, H.* , P.*,  T.Stawka as StawkaVatTow "
				+ " FROM HarmWpis as H "
				+ " LEFT JOIN HarmCeny as P on (H.HarmId = P.HarmId)"
				+ " LEFT JOIN Towar as T on (P.towid = T.Towid)";
	}


}
