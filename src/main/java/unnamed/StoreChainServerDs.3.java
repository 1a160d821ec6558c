package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each private handler follows one pattern. With no DocumentService set it throws
 * ServiceException. Otherwise it reads its arguments from the "Params" object of the request and
 * calls one service method. It rethrows the caught checked failures as ServiceException with the
 * same message and the original as cause. Handlers returning JsonObject wrap the service result
 * under "Return", beside "Result" set to true, in a JsonResponse.
 */
class StoreChainServerDs implements ServiceApi {


	/**
	 * Null until assigned; while null, every handler throws before reaching the service.
	 */
	protected DocumentService service = null;
	protected ChainState context = null;
	
	private DataRecords loadCustomerTypes(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getJsonObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getText("StartTime"));
				boolean readAllCustomerType = false;
				String readAllCustomerTypeKey = "readAllCustomerType";

				// The flag is taken only when present and Boolean. A missing or null value, or a
				// non-Boolean such as the string "true", leaves it false.
				if(params.has(readAllCustomerTypeKey) && params.get(readAllCustomerTypeKey) != null && params.get(readAllCustomerTypeKey) instanceof Boolean) {
					readAllCustomerType = params.getBoolean(readAllCustomerTypeKey);
				}
				result = service.fetchCustomerTypes(startTime , readAllCustomerType);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	@SuppressWarnings("SpellCheckingInspection")
	private JsonObject getCustomersByRole(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {
				String dostawca = "Dostawca";
				String odbiorca = "Odbiorca";
				String producent = "Producent";
				String sklep = "Sklep";
				String staly = "Staly";
				JsonObject params = info.getJsonObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getText("StartTime"));
				// LastKontrId is read with no presence check, so callers must send it together
				// with StartTime.
				int lastKontrId = params.getInt("LastKontrId");
				boolean paramDostawca = false;
				boolean paramOdbiorca = false;
				boolean paramProducent = false;
				boolean paramSklep = false;
				boolean paramStaly = false;

				// Each role flag defaults to false and is set only from a Boolean value. All five
				// are passed to the service even when none were sent.
				if(params.has(dostawca) && params.get(dostawca) != null && params.get(dostawca) instanceof Boolean) {
					paramDostawca = params.getBoolean(dostawca);
				}
				if(params.has(odbiorca) && params.get(odbiorca) != null && params.get(odbiorca) instanceof Boolean) {
					paramOdbiorca = params.getBoolean(odbiorca);
				}
				if(params.has(producent) && params.get(producent) != null && params.get(producent) instanceof Boolean) {
					paramProducent = params.getBoolean(producent);
				}
				if(params.has(sklep) && params.get(sklep) != null && params.get(sklep) instanceof Boolean) {
					paramSklep = params.getBoolean(sklep);
				}
				if(params.has(staly) && params.get(staly) != null && params.get(staly) instanceof Boolean) {
					paramStaly = params.getBoolean(staly);
				}
				JsonObject jsonObject  = service.fetchCustomersByRole(startTime, lastKontrId, paramDostawca, paramOdbiorca, paramProducent, paramSklep, paramStaly);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getCustomerChanges(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getJsonObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getText("StartTime"));
				int lastKontrId = params.getInt("LastKontrId");
				boolean readAllCustomerType = false;
				String readAllCustomerTypeKey = "readAllCustomerType";

				// Same Boolean-only rule as in loadCustomerTypes; other value types leave the flag
				// false.
				if(params.has(readAllCustomerTypeKey) && params.get(readAllCustomerTypeKey) != null && params.get(readAllCustomerTypeKey) instanceof Boolean) {
					readAllCustomerType = params.getBoolean(readAllCustomerTypeKey);
				}
				JsonObject jsonObject  = service.fetchCustomerChanges(startTime, lastKontrId, readAllCustomerType);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getStartTimeData(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if (this.service != null) {
			try {
				JsonObject params = info.getJsonObject("Params");
				DateValue start = DateFactory.parseCompact(params.getText("StartTime"));
				JsonObject data = service.fetchStartTimeData(start);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", data);

			} catch (Exception ex) {
				// Catching Exception also wraps runtime failures from parsing StartTime or from
				// the service as ServiceException.
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getPrimaryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchPrimaryList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getSecondaryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchSecondaryList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getTertiaryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchTertiaryList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getQuaternaryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchQuaternaryList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords loginUser(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {
				boolean paramHasloOtwarte = false;
				boolean paramMobilnyMagazynier = false;

				// Login is the only call that accepts a null request or a request without Params.
				// Both flags then stay false.
				if(info != null && info.has("Params")) {
					JsonObject params = info.getJsonObject("Params");
					String hasloOtwarteKey = "HasloOtwarte";
					String mobilnyMagazynierKey = "MobilnyMagazynier";

					// Only presence and non-null are checked here, not the type, so any non-null
					// value reaches getBoolean.
					if(params.has(hasloOtwarteKey) && params.get(hasloOtwarteKey) != null) {
						paramHasloOtwarte = params.getBoolean(hasloOtwarteKey);
					}

					if(params.has(mobilnyMagazynierKey) && params.get(mobilnyMagazynierKey) != null) {
						paramMobilnyMagazynier = params.getBoolean(mobilnyMagazynierKey);
					}
				}

				result = null;

				// The mobile flag picks the login variant. HasloOtwarte is passed to whichever one
				// runs.
				if(paramMobilnyMagazynier) {
					result = service.loginMobileUser(paramHasloOtwarte);
				} else {
					result = service.loginUser(paramHasloOtwarte);
				}

			} catch (Throwable ex) {
				// Catching Throwable means even errors, not just exceptions, come back as
				// ServiceException.
				throw new ServiceException(ex.getMessage(), ex);
			}
		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getSettings() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchSettings();

			} catch (Throwable ex) {
				// Catching Throwable wraps every failure of the settings fetch as
				// ServiceException.
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getHistoryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchHistoryList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getImportRules(JsonObject info)  throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getJsonObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getText("StartTime"));
				String[] extIda = new String[0];
				String extId = "ExtId";

				if(params.has(extId)) {
					DataList array = params.getArray(extId);

					extIda = new String[array.size()];
					int size = array.size();
					for (int i = 0; i < size; i++) {
						// Every ExtId element must be a string. For any other type the cast fails,
						// and that failure is neither of the two caught exception types, so it
						// leaves this method unwrapped. Without ExtId the service gets an empty
						// array, never null.
						extIda[i] = (String) array.get(i);
					}
				}
				boolean readOnlyMPlatform = false;
				String readOnlyMPlatformKey = "readOnlyMPlatform";

				// These three flags are read whenever their key exists, without the Boolean type
				// check used for the role and customer-type flags.
				if(params.has(readOnlyMPlatformKey)) {
					readOnlyMPlatform = params.getBoolean(readOnlyMPlatformKey);
				}


				boolean importRuleSkipShop = false;
				boolean importRuleFromOtherShop = false;
				String importRuleSkipShopKey = "ImportRuleSkipShop";
				String importRuleFromOtherShopKey = "ImportRuleFromOtherShop";

				if(params.has(importRuleSkipShopKey)) {
					importRuleSkipShop = params.getBoolean(importRuleSkipShopKey);
				}
				if(params.has(importRuleFromOtherShopKey)) {
					importRuleFromOtherShop = params.getBoolean(importRuleFromOtherShopKey);
				}

				// With ImportRuleFromOtherShop set, the overload without the skip-shop flag is
				// called, so ImportRuleSkipShop has no effect in that case.
				if (importRuleFromOtherShop) {
					result = service.fetchImportRules(startTime, extIda , readOnlyMPlatform);
				} else {
					result = service.fetchImportRules(startTime, extIda , readOnlyMPlatform, importRuleSkipShop);
				}

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getHarmonogramChanges(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				DateValue startTime = DateFactory.parseCompact(info.getJsonObject("Params").getText("StartTime"));
				// onlyActive and LastHarmId are read with no presence check, unlike the optional
				// flags in the tow handlers.
				boolean active = info.getJsonObject("Params").getBoolean("onlyActive");
				int lastHarmId = info.getJsonObject("Params").getInt("LastHarmId");
				JsonObject jsonObject  = service.fetchHarmonogramChanges(startTime, active ,lastHarmId);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getParamsByGroup(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getJsonObject("Params");
				// Without paramGroup the service receives an empty string rather than null.
				String paramGroup= "";
				if (params.has("paramGroup")){
					paramGroup = params.getString("paramGroup");

				}

				result = service.fetchParamsByGroup(paramGroup);


			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getCatalogList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchCatalogList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getCounters() throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				JsonObject data = service.fetchCounterData();
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", data);

			} catch (Exception ex) {
				// Catching Exception wraps runtime failures as well as checked ones.
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getSummaryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchSummaryList();

			} catch (Exception ex) {
				// Catching Exception wraps runtime failures as well as checked ones.
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getAsortById(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				// Catching Exception wraps any failure, including one from reading AsortId, as
				// ServiceException.
				int asortId = info.getJsonObject("Params").getInt("AsortId");
				result = service.fetchAsortById(asortId);

			} catch (Exception ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getTowChanges(JsonObject info) throws ServiceException {
		DataRecords result  = null;
		if( this.service != null ) {
			try {

				DateValue startTime = DateFactory.parseCompact(info.getJsonObject("Params").getText("StartTime"));
				int lastTowId = info.getJsonObject("Params").getInt("LastTowId");
				boolean skipAsortAssigment = false;		//pomiń przydzielenie do asortymentu

				// PominPrzydzialAsort is optional and defaults to false.
				if(info.getJsonObject("Params").has("PominPrzydzialAsort"))
					skipAsortAssigment = info.getJsonObject("Params").getBoolean("PominPrzydzialAsort");

				result = service.fetchTowChanges(startTime, lastTowId, skipAsortAssigment);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getTowChangesForMagazine(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				DateValue startTime = DateFactory.parseCompact(info.getJsonObject("Params").getText("StartTime"));
				int lastTowId = info.getJsonObject("Params").getInt("LastTowId");
				// MagId stays null when absent, so the service receives null rather than 0.
				Integer nrMag = null;

				if(info.getJsonObject("Params").has("MagId"))
					nrMag = info.getJsonObject("Params").getInt("MagId");

				boolean skipAsortAssigment = false;			//pomiń przydzielenie do asortymentu
				boolean mobileWarehouse = false;			//mobilny magazynier

				// Both flags are optional, default to false and are read without a type check.
				if(info.getJsonObject("Params").has("PominPrzydzialAsort"))
					skipAsortAssigment = info.getJsonObject("Params").getBoolean("PominPrzydzialAsort");

				if(info.getJsonObject("Params").has("MobilnyMagazynier"))
					mobileWarehouse = info.getJsonObject("Params").getBoolean("MobilnyMagazynier");

				JsonObject jsonObject  = service.fetchTowChangesForMagazine(startTime, lastTowId, nrMag, skipAsortAssigment, mobileWarehouse);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getAsortDetails(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				int asortId = info.getJsonObject("Params").getInt("AsortId");
				result = service.fetchAsortDetails(asortId);

			} catch (Exception ex) {
				// Catching Exception wraps any failure, including one from reading AsortId, as
				// ServiceException.
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getImportedDocuments(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				// This handler reads ImportTime, not StartTime.
				DateValue importTime = DateFactory.parseCompact(info.getJsonObject("Params").getText("ImportTime"));
				result = service.fetchImportedDocuments(importTime);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getMatchingStatuses(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {


				List<ItemStatus> filtered = new ArrayList<>();
				ItemStatus[] all = ItemStatus.values();
				Map<String, ItemStatus>itep = new HashMap<>();
				// Keys are the enum names in lower case, so request keys match regardless of case.
				// A constant named FOO is selected by "foo", "Foo" or "FOO".
				for (int i = 0; i < all.length; i++)
					itep.put(all[i].name().toLowerCase(), all[i]);


				JsonObject params = info.getJsonObject("Params");
				Iterator<JsonEntry> iterator = params.iterator();
				// Only the keys of Params matter; their values are never read. Unknown keys are
				// skipped. Two keys differing only in case add the same status twice. An empty
				// Params sends an empty list.
				while (iterator.hasNext()) {
					JsonEntry entry = iterator.next();
					ItemStatus match = itep.get(entry.getKey().toLowerCase());
					if (match != null)
						filtered.add(match);
				}

				JsonObject jsonObject  = service.fetchMatchingStatuses(filtered);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getImportedByTime(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				// This handler reads ImportTime, not StartTime.
				DateValue importTime = DateFactory.parseCompact(info.getJsonObject("Params").getText("ImportTime"));
				result = service.fetchImportedByTime(importTime);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getDetailList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchDetailList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getCashReport(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				DateValue start = DateFactory.parseCompact(info.getJsonObject("Params").getText("StartTime"));
				DateValue stop = DateFactory.parseCompact(info.getJsonObject("Params").getText("StopTime"));
				// The register key is lower-case "kasaid", unlike the capitalised keys around it.
				int kasaId = info.getJsonObject("Params").getInt("kasaid");
				Integer type = null;

				if(info.getJsonObject("Params").has("type"))
					type = info.getJsonObject("Params").getInt("type");

				// The service takes start, stop, type, kasaId, a different order from the one the
				// values are read in. type is null when absent.
				result = service.fetchCashReport(start, stop, type, kasaId);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getShopData(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				Integer extId = null;

				// Params itself is optional here. Without it or without ShopNr, the service
				// receives a null id.
				if(info.has("Params") && info.getJsonObject("Params").has("ShopNr"))
					extId = info.getJsonObject("Params").getInt("ShopNr");

				JsonObject jsonObject  = service.fetchShopData(extId);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private JsonObject getServerInfo(JsonObject info) throws ServiceException {

		JsonObject result = null;
		if( this.service != null ) {
			try {

				JsonObject jsonObject  = service.fetchServerInfo();
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getExtraList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchExtraList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getAuxiliaryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchAuxiliaryList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getStockList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchStockList();

			} catch (ServiceException2 ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}

}
