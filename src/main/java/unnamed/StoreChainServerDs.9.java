package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Request handlers that forward to a DocumentService and wrap the outcome as {"Result": true,
 * "Return": ...}; every failure leaves as an exception, never as Result false.
 */
class StoreChainServerDs implements ServiceLifecycle {

	/**
	 * Stays null when no service is attached; most handlers then throw ServiceException before
	 * touching the request.
	 */
	protected DocumentService service = null;

	protected AppLogger logger = null;

	protected ChainState context = null;

	/**
	 * Matched against the Numer column in getReceiptFooter, which fails if this is still null.
	 */
	protected Integer cashRegisterNumber = null;

	/**
	 * Passes Params to service.importArticles and returns its result under Return; any Throwable
	 * is rewrapped with its message kept.
	 */
	private JsonObject queryStatus(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.importArticles(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryStatus
	
	private JsonObject queryReceipt(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.importDocuments(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryReceipt
	
	private JsonObject queryDocument(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.importPrices(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryDocument
	
	/**
	 * The handlers from here to queryLimits repeat the queryStatus pattern, each calling the
	 * service method shown instead.
	 */
	private JsonObject queryInfo(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.getInfo(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryInfo
	
	private JsonObject queryCounters(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.getSettings(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryCounters
	
	private JsonObject queryDevice(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.getPolicies(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryDevice
	
	private JsonObject queryPayments2(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.applyChanges(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryPayments2
	
	private JsonObject queryTaxRates(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.exportData(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryTaxRates
	
	private JsonObject queryLimits(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.exportRecords(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryLimits
	
	/**
	 * Return is an empty object set before updateGoods runs, and updateGoods' result is never
	 * sent; if it throws, the prepared reply is discarded.
	 */
	private JsonObject resetState(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", new JsonResponse());
			service.updateGoods(request.getObject("Params")); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //resetState
	
	/**
	 * As in resetState, the getLoyaltyData result is discarded and the caller always gets an empty
	 * Return.
	 */
	private JsonObject cancelDocument(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", new JsonResponse());
			service.getLoyaltyData(request.getObject("Params")); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //cancelDocument
	
	private JsonObject queryVersion(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", service.cleanData(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //queryVersion
	
	/**
	 * As in resetState, the caller sees an empty Return, never the command's own result.
	 */
	private JsonObject runCommand(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", new JsonResponse());
			service.runCommand(request.getObject("Params")); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //runCommand
	
	/**
	 * Returns exactly three keys, PARAGON_STOPKA_LINIA_1 to _3, looked up for the KasaId of this
	 * register.
	 */
	private JsonObject getReceiptFooter(JsonObject request) throws ServiceException {
		
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonResponse reply = new JsonResponse();

			reply.put("Result", true);
			DataRecords records = getCatalogList();
			Integer cashId = null;
			// Takes the first catalog row whose Numer equals cashRegisterNumber; if none matches,
			// cashId stays null and is still passed to the service.
			while (records.hasNext()) {
				JsonObject record = records.next();
				if (cashRegisterNumber.equals(record.getInt("Numer"))) {
					cashId = record.getInt("KasaId");
					break;
				} // if
			} // while

			records.close();

			ArrayList<String> params = new ArrayList<String>(3);

			final int NLINES = 3;
			for (int i = 1; i <= NLINES; ++i)
				params.add(String.format("PARAGON_STOPKA_LINIA_%d", i));

			/* Wczytaj parametry z stopki paragonu */
			HashMap<String, String>
					paramMap = service.getReceiptFooterLines(cashId, params);

			JsonResponse ret = new JsonResponse();

			// Absent lines become "", so the caller always gets all three keys; with only line 1
			// stored, lines 2 and 3 come back empty.
			for (String key : params) {
				String val = paramMap.get(key);
				if (val == null)
					ret.put(key, "");
				else
					ret.put(key, val);
			} // for

			reply.put("Return", ret);

			return reply;
		} // try
		catch (Throwable ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch
		
	} //getReceiptFooter
	
	/**
	 * No service null check here: a missing service surfaces as a wrapped NullPointerException,
	 * and errors use DispatchException rather than ServiceException.
	 */
	private JsonObject getVoivodeships(JsonObject request) throws DispatchException {
		try {
			String[] voivodeships = service.getVoivodeshipNames();
			JsonArray wojewodztwa = new JsonArray(ColumnType.STRING);
			for (int indx = 0; indx < voivodeships.length; ++indx)
				wojewodztwa.add(voivodeships[indx]);
			JsonResponse ret = new JsonResponse();
			ret.put("Wojewodztwa", wojewodztwa);
			JsonResponse result = new JsonResponse();
			result.put("Result", true);
			result.put("Return", ret);
			return result;
		} //try
		catch (Throwable ex) {
			throw new DispatchException(ex.getMessage(), ex);
		} // catch
	} //getVoivodeships
	
	/**
	 * Same shape as getVoivodeships, with the names returned under PowodyKorekty.
	 */
	private JsonObject getCorrectionReasons(JsonObject request) throws DispatchException {
		try {
			String[] correctionReasons = service.getCorrectionReasonNames();
			JsonArray reasons = new JsonArray(ColumnType.STRING);
			for (int indx = 0; indx < correctionReasons.length; ++indx)
				reasons.add(correctionReasons[indx]);
			JsonResponse ret = new JsonResponse();
			ret.put("PowodyKorekty", reasons);
			JsonResponse result = new JsonResponse();
			result.put("Result", true);
			result.put("Return", ret);
			return result;
		} // try
		catch (Throwable ex) {
			throw new DispatchException(ex.getMessage(), ex);
		} // catch
	} //getCorrectionReasons
	
	/**
	 * Same shape as getVoivodeships; the service's list goes out unchanged under Kraje.
	 */
	private JsonObject getCountries(JsonObject request) throws DispatchException {
		try {
			DataList countries = service.getCountries();
			JsonResponse ret = new JsonResponse();
			ret.put("Kraje", countries);
			JsonResponse result = new JsonResponse();
			result.put("Result", true);
			result.put("Return", ret);
			return result;
		} // try
		catch (Throwable ex) {
			throw new DispatchException(ex.getMessage(), ex);
		} // catch
	} //getCountries
	
	/**
	 * Only ServiceException2 and DataException are wrapped; runtime exceptions such as a missing
	 * Params leave this method unchanged.
	 */
	private JsonObject fetchDocument(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject document = service.fetchDocument(request.getObject("Params"));
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (ServiceException2 se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //fetchDocument
	
	private JsonObject fetchReport(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject document = service.fetchReport(request.getObject("Params"));
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (ServiceException2 se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //fetchReport
	
	private JsonObject findByBarcode(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			String barcode = request.getObject("Params").getString("Barcode");
			JsonResponse response = new JsonResponse();
			response.put("Result", true);
			response.put("Return", service.findByBarcode(barcode));
			return response;
		} // try
		catch (Throwable ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch
	} //findByBarcode
	
	/**
	 * Reads the lowercase key params, unlike the handlers that read Params.
	 */
	private JsonObject getSalesFrom(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			Date pDate = parsedJson.getObject("params").getDate("TimeFrom");
			DateValue startTime = null;
			// A missing TimeFrom becomes 1 ms after the epoch, so the service is asked for sales
			// since that instant.
			if (pDate == null)
				startTime = DateFactory.fromMillis(1L);
			else
				startTime = DateFactory.fromDate(pDate);

			JsonObject document = service.getSalesFrom(startTime);

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (ServiceException2 se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getSalesFrom
	
	/**
	 * Same params lookup and epoch fallback as getSalesFrom.
	 */
	private JsonObject getPurchasesFrom(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			Date purchaseDate = parsedJson.getObject("params").getDate("TimeFrom");
			DateValue purchaseTime = null;
			if (purchaseDate == null)
				purchaseTime = DateFactory.fromMillis(1L);
			else
				purchaseTime = DateFactory.fromDate(purchaseDate);

			JsonObject document = service.getPurchasesFrom(purchaseTime);

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (ServiceException2 se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getPurchasesFrom
	
	/**
	 * Both ids are read before the date fallback, so a failed id lookup stops the call even when
	 * TimeFrom is valid.
	 */
	private JsonObject getChangesSince(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			Date pDate = parsedJson.getObject("params").getDate("TimeFrom");
			int lastKontrId = parsedJson.getObject("params").getInt("LastKontrId");
			int lastZgId = parsedJson.getObject("params").getInt("LastZgId");
			DateValue startTime = null;
			if (pDate == null)
				startTime = DateFactory.fromMillis(1L);
			else
				startTime = DateFactory.fromDate(pDate);

			JsonObject document = service.getChangesSince(startTime, lastKontrId, lastZgId);
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (ServiceException2 se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getChangesSince
	
	/**
	 * The date falls back to the epoch as in getSalesFrom; LastName is passed through as read.
	 */
	private JsonObject findByLastName(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			Date lastNameDate = parsedJson.getObject("params").getDate("TimeFrom");
			String lastName = parsedJson.getObject("params").getString("LastName");
			DateValue lastNameTime = null;
			if (lastNameDate == null)
				lastNameTime = DateFactory.fromMillis(1L);
			else
				lastNameTime = DateFactory.fromDate(lastNameDate);

			JsonObject document = service.findByLastName(lastNameTime, lastName);

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (ServiceException2 se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //findByLastName
	
	/**
	 * Takes no request; any Exception, not Throwable, is wrapped, so Errors pass through.
	 */
	private JsonObject readState() throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject doc = service.readState();
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", doc);
			return reply;
		} // try
		catch (Exception ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch
	} //readState
	
	private JsonObject getCustomers(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			Date pDate = parsedJson.getObject("params").getDate("TimeFrom");
			DateValue startTime = null;
			if (pDate == null)
				startTime = DateFactory.fromMillis(1L);
			else
				startTime = DateFactory.fromDate(pDate);

			JsonObject document = service.getCustomers(startTime);

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (ServiceException2 se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getCustomers
	
	private JsonObject getPhrases(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			// No epoch fallback here: StartTime goes straight to DateFactory.fromDate.
			DateValue startTime = DateFactory.fromDate(parsedJson.getObject("Params").getDate("StartTime"));

			DataList phrases = service.getPhrases(startTime);

			JsonResponse ret = new JsonResponse();
			ret.put("Frazy", phrases);

			JsonResponse retval = new JsonResponse();
			retval.put("Result", true);
			retval.put("Return", ret);
			return retval;
		} // try
		catch (Exception ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch
	} //getPhrases
	
	/**
	 * The service's returned list, not the incoming one, goes back under Frazy.
	 */
	private JsonObject savePhrases(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			DataList phrases = parsedJson.getObject("Params").getDataList("Frazy");

			DataList retPhrases = service.savePhrases(phrases);
			JsonResponse ret = new JsonResponse();
			ret.put("Frazy", retPhrases);

			JsonResponse retval = new JsonResponse();
			retval.put("Result", true);
			retval.put("Return", ret);

			return retval;
		} // try
		catch (Throwable ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch
	} //savePhrases
	
	/**
	 * Reads the upper-case key PARAMS; every path, including success, returns an empty object
	 * without Result or Return.
	 */
	private JsonObject saveTextTable(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			// Checked before the service call so a request without tekstPozTable never reaches
			// saveTextTable and gets an empty reply.
			if (parsedJson == null
					|| !parsedJson.hasKey("PARAMS") || !parsedJson.getObject("PARAMS").hasKey("tekstPozTable")) {
				return new JsonResponse();
			} // if
		} // try
		catch (DataException ex) {
			/* Obiekt JSON bez oczekiwanych pol - odsylamy pusta odpowiedz. */
			return new JsonResponse();
		} // catch

		// Only failures from here on reach the caller as ServiceException.
		try {
			DataList recordsList = parsedJson.getObject("PARAMS").getDataList("tekstPozTable");
			service.saveTextTable(recordsList);
		} // try
		catch (Throwable ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch

		return new JsonResponse();
	} //saveTextTable
	
	/**
	 * Prints the stack trace before rewrapping; Errors are not caught because the clause is
	 * Exception.
	 */
	private JsonObject getRegisterInfo(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject retVal = service.getRegisterInfo(parsedJson.getObject("Params"));

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", retVal);
			return reply;
		} // try
		catch (Exception ex2) {
			ex2.printStackTrace();
			throw new ServiceException(ex2.getMessage(), ex2);
		} // catch
	} //getRegisterInfo
	
	/**
	 * Same handling as getRegisterInfo, calling getSettings2.
	 */
	private JsonObject getSettings2(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject retVal = service.getSettings2(parsedJson.getObject("Params"));

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", retVal);
			return reply;
		} // try
		catch (Exception ex2) {
			ex2.printStackTrace();
			throw new ServiceException(ex2.getMessage(), ex2);
		} // catch
	} //getSettings2
	
	/**
	 * Same handling as getRegisterInfo, calling getFlags.
	 */
	private JsonObject getFlags(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject retVal = service.getFlags(parsedJson.getObject("Params"));

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", retVal);
			return reply;
		} // try
		catch (Exception ex2) {
			ex2.printStackTrace();
			throw new ServiceException(ex2.getMessage(), ex2);
		} // catch
	} //getFlags
	
	/**
	 * Declared to return Object although it always builds a JsonResponse.
	 */
	private Object getHeaderDocuments(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {

			JsonObject params = parsedJson.getObject("Params");
			// A missing KasaId makes intValue throw NullPointerException, which the Exception
			// clause wraps.
			Integer cashRegisterId = params.getInt("KasaId");
			DateValue date = DateFactory.fromDate(params.getDate("Data"));
			DataList docs = service.getHeaderDocuments(cashRegisterId.intValue(), date);

			JsonResponse ret = new JsonResponse();
			ret.put("HeaderDocuments", docs);

			JsonResponse reply = new JsonResponse();
			reply.put("Result", Boolean.valueOf(true));
			reply.put("Return", ret);
			return reply;

		} // try
		catch (Exception ex) {
			ex.printStackTrace();
			throw new ServiceException(ex.getMessage(), ex);
		} // catch

	} //getHeaderDocuments
	
	/**
	 * DocsToCheck is passed as read; the service result goes out under Return unchanged.
	 */
	private JsonObject checkDocuments(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject params = parsedJson.getObject("Params");
			DataList docsToCheck = params.getDataList("DocsToCheck");
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.checkDocuments(docsToCheck));
			return reply;

		} // try
		catch (Throwable ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch

	} //checkDocuments
	
	private JsonObject getTerminals(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			parsedJson.getObject("Params");
			JsonObject ret = service.getTerminals();
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", ret);
			return reply;
		} // try
		catch (Exception ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch

	} //getTerminals
	
	/**
	 * Start and stop are no-ops without a service, so the handler object can run with none
	 * attached.
	 */
	@Override
	public void start() {
		if (service != null) {
			service.initialize();
		} // if
	} // start

	@Override
	public void stop() {
		if (service != null) {
			service.shutdown();
		} // if
	} // stop

} // class StoreChainServerDs
