package unnamed;
import java.util.logging.Level;

/**
 * Request handlers for chain-server functions. Every JsonResponse carries "Result", with the
 * payload under "Return" on success. Handlers backed by service throw ServiceException when
 * service is null or the call fails. Handlers backed by centralDb report a missing or failing
 * centralDb as "Result" false plus an "Exception" entry instead of throwing.
 */
class StoreChainServerDs implements DataHandler
{
	protected DocumentService service = null;
	protected DataService cmarketDb = null;
	protected CentralDatabase centralDb = null;
	protected AppLogger logger = null;
	protected ChainState context = null;
	protected String functionName = "";
	protected Integer cashRegisterNumber = null;
	boolean initialized = false;
	private String exchangePasswordKey = "";
	private CashRegister cashRegister = null;
	private AccountInfo account = null;

	/**
	 * All keys are optional and stay null (or false for ReadFromKK) when absent. The shop and POS
	 * numbers arrive as strings and are parsed here, but DokId is read as an integer. A
	 * non-numeric string fails Integer.parseInt and is rethrown as ServiceException by the
	 * catch-all below.
	 */
	private Object readDocumentsByParams(JsonObject jo) throws ServiceException
	{
		try
		{
			JsonObject params = jo.getObject("Params");
			Integer posNumber = null, systemNumber = null, shopNr = null, shopWantNr = null, docId = null;
			DateValue date = null;
			boolean fromKK = false;
			if (params.containsKey("PosNumber"))
				posNumber = Integer.parseInt(params.getString("PosNumber"));
			if (params.containsKey("SystemNumber"))
				systemNumber = Integer.parseInt(params.getString("SystemNumber"));
			if (params.containsKey("Date"))
				date = DateFactory.parseCompact(params.getDate("Date"));
			if (params.containsKey("ReadFromKK"))
				fromKK = params.getBoolean("ReadFromKK");
			if (params.containsKey("NumerSklepuPytajacego"))
				shopWantNr = Integer.parseInt(params.getString("NumerSklepuPytajacego"));
			if (params.containsKey("NumerSklepu"))
				shopNr = Integer.parseInt(params.getString("NumerSklepu"));
			if (params.containsKey("DokId"))
				docId = params.getInteger("DokId");

			JsonObject resultObj = service.readDocuments(shopNr, posNumber, systemNumber, date, fromKK, shopWantNr, docId);

			JsonResponse jr = new JsonResponse();
			jr.put("Result", true);
			jr.put("Return", resultObj);
			return jr;
		}
		catch (Exception e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private Object readDocumentList(JsonObject jo) throws ServiceException
	{
		try
		{
			// Reads DocNumber, CustomerExternalId, FiltrDat and FilterStatus from "Params"
			// unconditionally, so their absence is handled by JsonObject and DateFilter. PosNumber
			// and DocumentTypes are applied only when they hold a value.
			JsonObject params = jo.getObject("Params");
			String docNumber = params.getString("DocNumber");
			String customerId = params.getString("CustomerExternalId");
			String dateStr = params.getString("FiltrDat");
			String status = params.getString("FilterStatus");
			DateFilter dateFilter = new DateFilter(dateStr);
			Integer nrSklepu = null;
			// The shop number is looked up in a lower-case "params" object under "nrSklepu", not
			// in "Params". Any failure there, including a missing object, is swallowed and leaves
			// nrSklepu null.
			try
			{
				nrSklepu = jo.getObject("params").getInteger("nrSklepu");
			}
			catch (Exception e)
			{
				// shop number is optional
			}
			DocumentFilter filter = new DocumentFilter(docNumber, null, customerId, dateFilter, nrSklepu);
			filter.setStatus(status);

			if (params.hasValue("PosNumber"))
				filter.setPosNumber(params.getInteger("PosNumber"));

			if (params.hasValue("DocumentTypes"))
				filter.setDocumentTypes(params.getString("DocumentTypes"));

			JsonObject resultObj = service.findDocuments(filter);

			JsonResponse jr = new JsonResponse();
			jr.put("Result", true);
			jr.put("Return", resultObj);
			return jr;
		}
		catch (Exception e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private Object readDocument(JsonObject jo) throws ServiceException
	{
		try
		{
			Integer docId = jo.getObject("Params").getInteger("DokId");
			JsonObject resultObj = service.readDocument(docId);

			JsonResponse jr = new JsonResponse();
			jr.put("Result", true);
			jr.put("Return", resultObj);
			return jr;
		}
		catch (Exception e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private Object readDocumentDetails(JsonObject jo) throws ServiceException
	{
		try
		{
			Integer docId = jo.getObject("Params").getInteger("DokId");
			JsonObject resultObj = service.readDocumentDetails(docId);

			JsonResponse jr = new JsonResponse();
			jr.put("Result", true);
			jr.put("Return", resultObj);
			return jr;
		}
		catch (Exception e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private Object readSettlements(JsonObject jo) throws ServiceException
	{
		// Checked outside the try, so this ServiceException reaches the caller directly rather
		// than being re-wrapped.
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject params = jo.getObject("Params");
			JsonObject resultObj = service.readSettlements(params);

			JsonResponse jr = new JsonResponse();
			jr.put("Result", true);
			jr.put("Return", resultObj);
			return jr;
		}
		catch (ServiceException2 e)
		{
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private Object readSettlementsByParams(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject params = jo.getObject("Params");
			JsonObject resultObj = service.readSettlementsByParams(params);

			JsonResponse jr = new JsonResponse();
			jr.put("Result", true);
			jr.put("Return", resultObj);
			return jr;
		}
		catch (ServiceException2 e)
		{
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readRecords(JsonObject jo) throws ServiceException
	{
		try
		{
			// Passes the whole request through CipherUtil.toParams rather than its "Params"
			// object, and does not check service for null first.
			StockResult stockResult = service.readRecords(CipherUtil.toParams(jo));
			JsonResponse jr = new JsonResponse();
			jr.put("Result", true);
			jr.put("Return", stockResult.toJson());
			return jr;
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Central-database failures come back as "Result" false, while a DataException from reading
	 * parameters is thrown as ServiceException. ProductId defaults to "", TowId to null,
	 * CzytacWgMag to false and ShopNr to 0.
	 */
	private JsonObject readProductStock(String path, JsonObject jo) throws ServiceException
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject sourceJO = jo.getObject("Params");
			String productId = "";
			if (sourceJO.containsKey("ProductId"))
				productId = sourceJO.getString("ProductId");

			Integer towId = null;
			if (sourceJO.containsKey("TowId"))
				towId = sourceJO.getInteger("TowId");

			// Read without a containsKey guard, unlike the other parameters, so the request must
			// supply OnlyNonZeroStock.
			boolean nonzeroOnly = sourceJO.getBoolean("OnlyNonZeroStock");
			boolean sourceWarehouse = false;
			if (sourceJO.containsKey("CzytacWgMag"))
				sourceWarehouse = sourceJO.getBoolean("CzytacWgMag");

			int shopNr = 0;
			if (sourceJO.containsKey("ShopNr"))
				shopNr = sourceJO.getInteger("ShopNr");

			logger.log(Level.INFO, getDisplayName() + " ReadProductStock, ProductId: " + productId + " Nr Sklepu: "
					+ shopNr);
			try
			{
				// Thrown inside the inner try so that a missing central database produces the same
				// "Result" false response as a failing query.
				if (centralDb == null)
					throw new CentralDbException("Baza centrali nie została zainicjowana");

				JsonObject resultObj = centralDb.readProductStock(shopNr, productId, towId, sourceWarehouse,
						nonzeroOnly);
				jsonResp.put("Result", new Boolean(true));
				jsonResp.put("Return", resultObj);
			}
			catch (CentralDbException e)
			{
				jsonResp.put("Result", new Boolean(false));
				jsonResp.put("Exception", CipherUtil.fromException(e));
			}

			return jsonResp;
		}
		catch (DataException e)
		{
			throw new ServiceException("Brak parametrów dla funkcji: ReadProductStock", e);
		}
	}

	private JsonObject readAllProductStock(String path, JsonObject jo) throws ServiceException
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject jo2 = jo.getObject("Params");
			// MagId is read without a guard and is required. LastTowId and Zmiana stay null and
			// OnlyActive stays false when absent.
			int magId = jo2.getInteger("MagId");
			Integer lastTowId = null;
			if (jo2.containsKey("LastTowId"))
				lastTowId = jo2.getInteger("LastTowId");
			DateValue date = null;
			if (jo2.containsKey("Zmiana"))
				date = DateFactory.parseCompact(jo2.getDate("Zmiana"));
			boolean tylkoEcAktywny = false;
			if (jo2.containsKey("OnlyActive"))
				tylkoEcAktywny = jo2.getBoolean("OnlyActive");

			logger.log(Level.INFO, getDisplayName() + " ReadAllProductStock, MagId: " + magId);
			try
			{
				if (centralDb == null)
					throw new CentralDbException("Baza centrali nie została zainicjowana");

				JsonObject ja = centralDb.readAllProductStock(magId, lastTowId, date, tylkoEcAktywny);

				jsonResp.put("Result", true);
				jsonResp.put("Return", ja);
			}
			catch (CentralDbException e)
			{
				jsonResp.put("Result", false);
				jsonResp.put("Exception", CipherUtil.fromException(e));
			}

			return jsonResp;
		}
		catch (DataException e)
		{
			throw new ServiceException("Brak parametrów dla funkcji: ReadAllProductStock", e);
		}
	}

	private JsonObject readCustomerLimitInfo(String path, JsonObject jo) throws ServiceException
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject jo2 = jo.getObject("Params");

			String customerCode = jo2.getString("CustomerId");

			logger.log(Level.INFO, getDisplayName() + " ReadCustomerLimitInfo, CustomerId: " + customerCode);
			try
			{
				if (centralDb == null)
					throw new CentralDbException("Baza centrali nie została zainicjowana");

				JsonObject resultObj = centralDb.readCustomerLimitInfo(customerCode);
				jsonResp.put("Result", new Boolean(true));
				jsonResp.put("Return", resultObj);
			}
			catch (CentralDbException e)
			{
				jsonResp.put("Result", new Boolean(false));
				jsonResp.put("Exception", CipherUtil.fromException(e));
			}

			return jsonResp;
		}
		catch (DataException e)
		{
			throw new ServiceException("Brak parametrów dla funkcji: ReadCustomerLimitInfo", e);
		}
	}

	/**
	 * Returns the request's "Params" object unchanged as "Return". A DataException yields "Result"
	 * false rather than propagating.
	 */
	private JsonObject echoParams(String path, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject jo2 = jo.getObject("Params");

			jsonResp.put("Result", new Boolean(true));
			jsonResp.put("Return", jo2);
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", new Boolean(false));
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	private JsonObject readPosInfo(String path, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			// Checked before the parameters are read, so with no central database even a malformed
			// request gets the CentralDbException response.
			if (centralDb == null)
				throw new CentralDbException("Baza centrali nie została zainicjowana");

			JsonObject jo2 = jo.getObject("Params");

			int shopNumber = jo2.getInteger("ShopNumber");
			int posNumber = jo2.getInteger("PosNumber");

			JsonObject resultObj = centralDb.readPosInfo(shopNumber, posNumber);

			// No matching POS gives "Result" false with an empty object under "Return" and no
			// "Exception" key. Callers must check "Result" rather than rely on an exception.
			if (resultObj == null)
			{
				resultObj = new JsonResponse();
				jsonResp.put("Result", new Boolean(false));
			}
			else
			{
				jsonResp.put("Result", new Boolean(true));
			}

			jsonResp.put("Return", resultObj);
		}
		catch (CentralDbException e)
		{
			jsonResp.put("Result", new Boolean(false));
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", new Boolean(false));
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	private JsonObject readDocumentNumber(String path, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			if (centralDb == null)
				throw new CentralDbException("Baza centrali nie została zainicjowana");

			JsonObject jo2 = jo.getObject("Params");

			int shopNumber = jo2.getInteger("ShopNumber");
			JsonObject jo3 = jo2.getObject("Doc");

			JsonObject resultObj = centralDb.readDocumentNumber(jo3, shopNumber);

			// As in readPosInfo, a null result gives "Result" false with an empty "Return".
			if (resultObj == null)
			{
				resultObj = new JsonResponse();
				jsonResp.put("Result", new Boolean(false));
			}
			else
			{
				// Only DocNumber is copied into the reply; any other fields returned by centralDb
				// are dropped.
				JsonResponse jo4 = new JsonResponse();
				jo4.put("DocNumber", resultObj.getString("DocNumber"));
				resultObj = jo4;
				jsonResp.put("Result", new Boolean(true));
			}

			jsonResp.put("Return", resultObj);
		}
		catch (CentralDbException e)
		{
			jsonResp.put("Result", new Boolean(false));
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", new Boolean(false));
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	private JsonObject updateDocumentStatus(String path, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			if (centralDb == null)
				throw new CentralDbException("Baza centrali nie została zainicjowana");

			JsonObject jo2 = jo.getObject("Params");

			int shopNumber = jo2.getInteger("ShopNumber");
			int posNumber = jo2.getInteger("PosNumber");
			String docId = jo2.getString("DocId");
			// LastUpdate is required here and parsed from the compact date form before the update
			// is issued.
			DateValue lastUpdateDate = DateFactory.parseCompact(jo2.getDate("LastUpdate"));

			centralDb.updateDocumentStatus(shopNumber, posNumber, docId, lastUpdateDate);
			// A successful update returns "Result" true with no "Return" entry.
			jsonResp.put("Result", new Boolean(true));
		}
		catch (CentralDbException e)
		{
			jsonResp.put("Result", new Boolean(false));
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", new Boolean(false));
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	private DataRecords readAirportData(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject jo2 = jo.getObject("Params");
			int typ = jo2.getInteger("AirportDataType");
			// The numeric AirportDataType code is mapped through AirportDataType.fromCode. The
			// date comes from key "dt" via ParamUtils.
			AirportDataType airportDataType = AirportDataType.fromCode(typ);
			DateValue dateValue = ParamUtils.getDateValue(jo2, "dt");
			boolean activeOnly = jo2.getBoolean("OnlyActive");
			DataRecords dataRecords = service.readAirportData(airportDataType, dateValue, activeOnly);
			return dataRecords;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private DataRecords readDefaultData() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			DataRecords dataRecords = service.readDefaultData();
			return dataRecords;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readCategories(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			// Default for a missing or null "lastupdate" is DateFactory.fromMillis(1L), one
			// millisecond after the epoch. The null check keeps an explicit JSON null from
			// reaching parseCompact.
			DateValue lastUpdate = DateFactory.fromMillis(1L);
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.containsKey("lastupdate") && jo2.get("lastupdate") != null)
				lastUpdate = DateFactory.parseCompact(jo2.getDate("lastupdate"));

			DataList dbl = service.readCategories(lastUpdate);

			JsonResponse jo3 = new JsonResponse();
			jo3.put("Kategorie", dbl);

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", jo3);
			
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readParameterValues(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			// Same lastupdate default as readCategories. LastParId and LastWartosc are read
			// without guards and must be present.
			DateValue lastUpdate = DateFactory.fromMillis(1L);
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.containsKey("lastupdate") && jo2.get("lastupdate") != null)
				lastUpdate = DateFactory.parseCompact(jo2.getDate("lastupdate"));
			int lastParId = jo2.getInteger("LastParId");
			int lastWartosc = jo2.getInteger("LastWartosc");

			JsonObject dbl = service.readParameterValues(lastUpdate, lastParId, lastWartosc);

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (Throwable e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readCommentListFlag() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			boolean flaga = service.isAllDocsOneCommentList();

			JsonResponse jo3 = new JsonResponse();
			jo3.put("IsAllDocsOneCommentList", flaga);

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", jo3);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readCommentSettings(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			// -1 stands for an absent code and is passed on to the service. allDocsOneCommentList
			// defaults to true when absent.
			int ncUnijne = -1;
			int ncPCM = -1;
			boolean flaga = true;
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.containsKey("posDocCode"))
				ncUnijne = jo2.getInteger("posDocCode");
			if (jo2.containsKey("pcmDocCode"))
				ncPCM = jo2.getInteger("pcmDocCode");
			if (jo2.containsKey("allDocsOneCommentList"))
				flaga = jo2.getBoolean("allDocsOneCommentList");

			JsonObject dbl = service.readCommentSettings(ncUnijne, ncPCM, flaga);

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readGastroSet(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			// -1 is passed to the service when gastroSetId is absent.
			int setId = -1;
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.containsKey("gastroSetId"))
				setId = jo2.getInteger("gastroSetId");

			JsonObject dbl = service.readGastroSet(setId);

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readSystemInfo() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject dbl = service.readSystemInfo();

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readVersion() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject dbl = service.readVersion();

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readStatus() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject dbl = service.readStatus();

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readCounters() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject dbl = service.readCounters();

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readSettings() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject dbl = service.readSettings();

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readLimits() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject dbl = service.readLimits();

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", dbl);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private DataRecords readAllProducts() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			DataRecords dataRecords = service.readAllProducts();
			return dataRecords;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private DataRecords readDocumentsSince(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject params = jo.getObject("Params");
			// A null lastDate is passed to the service as null rather than being parsed.
			DateValue date = params.getDate("lastDate") == null ? null : DateFactory.parseCompact(params
					.getDate("lastDate"));
			DataRecords dataRecords = service.readDocumentsSince(date);
			return dataRecords;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject readFormats() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			DataList dbl = service.readFormats();

			JsonResponse jo3 = new JsonResponse();
			jo3.put("Formaty", dbl);
			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", jo3);
			return jsonResp;
		}
		catch (ServiceException2 e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}
}
