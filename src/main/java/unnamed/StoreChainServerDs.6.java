package unnamed;
import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.pos72db.DocumentType;

/**
 * Obsluga silnika bazy danych oraz tabeli z danymi sesyjnymi sklepu sieciowego
 */
class StoreChainServerDs  implements Lifecycle {
	
	/**
	 * When null, every request handler refuses to run.
	 */
	protected DocumentService service = null;
	/**
	 * When set, connect() probes this database instead of service.
	 */
	protected DataService cmarketDb = null;
	protected CentralDatabase centralDb = null;
	protected AppLogger logger = null;
	protected ChainState context = null;
	boolean initialized = false;
	/**
	 * Written only by handleLoginRequest and read by handleInitExchangeSession. There is a single
	 * key per instance, so each login request replaces the key any earlier client received.
	 */
	private String exchangePasswordKey = "";
	
	/**
	 * Every handler refuses with "Funkcja nie obsługiwana" when no DocumentService has been set.
	 * Checked service errors are rewrapped as ServiceException with the same message.
	 */
	private JsonObject handleQueryProducts(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject cmsgOut = service.queryProducts(msgIn.getObject("Params"));
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", cmsgOut);
			return msgOut;
		} catch (ServiceException2 e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Any exception from getStatus, checked or unchecked, is wrapped as ServiceException.
	 */
	private Object fetchStatus() throws ServiceException{
		try {
			return service.getStatus();
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleTowChanges(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.getTowChanges(msgIn.getObject("Params")));
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		
}	
	
	private JsonObject handleTowChangesForMagazine(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.getTowChangesForMagazine(msgIn.getObject("Params")));
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleAsortDetails(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.getAsortDetails(msgIn.getObject("Params")));
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	
	}

	private JsonObject handleQueryReceipts(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject cmsgOut = service.queryReceipts(msgIn.getObject("Params"));
			JsonResponse msgOut =  new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", cmsgOut);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleRefundInvoice(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject cmsgOut = service.sendRefundInvoice(msgIn.getObject("Params"));
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", cmsgOut);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleSendInvoice(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			service.sendInvoice(msgIn.getObject("Params"));
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", new JsonResponse());
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleCheckPosDb(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			// A malformed PosDbUUID makes UUID.fromString throw IllegalArgumentException, which
			// the catch below turns into ServiceException.
			UUID uuid = UUID.fromString(msgIn.getObject("Params").getString("PosDbUUID"));
			if (service.findPosDb(uuid)==null) {
				JsonResponse msgKOErr = new JsonResponse();
				msgKOErr.put("IsError", true);
				JsonResponse msgErr = msgKOErr;
			}
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", new JsonResponse());
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleDocumentCounter(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			// DocType and ExtType are read from the top level of msgIn, not from "Params", as are
			// the fields of the quantity handlers below.
			DocumentType docType = parseDocType(msgIn.getString("DocType"));
			int extType = msgIn.getInt("ExtType");
			int counterId = service.getDocumentCounter(docType, extType);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("DocumentCounter", counterId);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleNextDocumentCounter(JsonObject msgIn) throws ServiceException{
		if (this.service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			DocumentType docType = parseDocType(msgIn.getString("DocType"));
			int extType = msgIn.getInt("ExtType");
			int counterId = this.service.getNextDocumentCounter(docType, extType);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("DocumentCounter", counterId);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleQuantityAvailable(JsonObject msgIn) throws ServiceException{
		if (this.service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			// The key is lowercase "quantity", unlike the capitalised TowId.
			NumberValue quantity = Numbers.of( msgIn.getNumber("quantity") );
			boolean quantityIsAvailable = this.service.isQuantityAvailable(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantityIsAvailable", quantityIsAvailable);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleQuantityAvailableNegative(JsonObject msgIn) throws ServiceException{
		if (this.service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getNumber("quantity") );
			// negativeQuantityAllowed is required; getBoolean on a missing key throws before the
			// service is called.
			boolean negative = msgIn.getBoolean("negativeQuantityAllowed");
			boolean quantityIsAvailable = this.service.isQuantityAvailableNegative(towId, quantity, negative);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantityIsAvailable", quantityIsAvailable);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleGetQuantity(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = service.getQuantity(towId);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantity", quantity.toBigDecimal() );
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleUpdateQuantity(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getNumber("quantity") );
			boolean isIncome = msgIn.getBoolean("IsIncome");
			NumberValue purchasePrice = Numbers.of( msgIn.getNumber("PurchasePrice") );
			service.updateQuantity(towId, quantity, isIncome, purchasePrice);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			// Return.quantity echoes the requested quantity, not the stock level after the update.
			returnResp.put("quantity", quantity.toBigDecimal() );
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleSetQuantity(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getNumber("quantity") );
			service.setQuantity(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			// As in handleUpdateQuantity, the reply repeats the input quantity rather than reading
			// the stock back.
			returnResp.put("quantity", quantity.toBigDecimal() );
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleSubtractQuantity(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getNumber("quantity") );
			service.subtractQuantity(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			// The reply repeats the subtracted amount, not the remaining stock.
			returnResp.put("quantity", quantity.toBigDecimal() );
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private JsonObject handleUpdateCatalog(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.updateCatalog(msgIn.getObject("Params")));
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	/**
	 * Matching is case-insensitive against each constant's toString(). An unrecognised name falls
	 * back to CANCEL_RECEIPT instead of failing, and a null param throws NullPointerException.
	 */
	private DocumentType parseDocType(String param){
		for(DocumentType dt : DocumentType.values() ) {
			if ( param.compareToIgnoreCase(dt.toString())==0 )
				return dt;
		}
		return DocumentType.CANCEL_RECEIPT;
	}

	private JsonObject handleCustomerAccounts(JsonObject msg) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject JParams = msg.getObject("Params");
			// StartTime must be in the form DateFactory.parseCompact accepts.
			DateValue d = DateFactory.parseCompact(JParams.getDate("StartTime"));
			int kontrId = JParams.getInt("LastKontrId");
			// Defaults to false. The parameter is honoured only when it is present and a real JSON
			// boolean, so a string such as "true" is ignored.
			boolean readAllCustomerAccount = false;
			String sKey = "readAllCustomerAccount";
			if (JParams.containsKey(sKey)
				&& JParams.get(sKey) != null
				&& JParams.get(sKey) instanceof Boolean)
				readAllCustomerAccount = JParams.getBoolean(sKey);
			
			JsonObject res = service.getCustomerAccounts(d, kontrId, readAllCustomerAccount) ;
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", res);
			return msgOut;
		} catch (ServiceException2 e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Sprawdza dostepnosc baz danych (administracyjnej lub PC Market'a oraz Centrali)
	 */
	@Override
	public void connect()  {
		// This method only probes the stores. The administrative database is checked when
		// cmarketDb is set, otherwise the PC Market database is checked through service. Each one
		// is closed again right after the check.
		try {
			if (cmarketDb!=null) {
				if (!cmarketDb.isConnected())
					cmarketDb.connect();
				boolean open = cmarketDb.isConnected();
				cmarketDb.disconnect();
				if (!open)
					throw new Exception("[StoreChainServerDs] Brak połączenia z bazą administracyjną CMarket");	
			}
			else if (service!=null) {
				if (!service.isOpen())
					service.open();
				// Autocommit is switched on before the probe query and the connection is closed
				// right after it.
				service.setAutoCommit(true);
				boolean open = service.testConnection();
				service.close();
				if (!open)
					throw new Exception("[StoreChainServerDs] Brak połączenia z bazą PC Market'a");	
			}
			// Only a ServiceException from this pair is reported as a central database failure.
			// Any other Throwable goes to rethrow unchanged.
			try {
				connectCentral();
				disconnect();
			} catch (ServiceException e) {
				throw new Exception("[StoreChainServerDs] Brak połaczenia z bazą Centrali",e);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	// Generuje klucz hasla wymiany danych dla kasy
	private JsonObject handleLoginRequest(JsonObject msgIn) throws ServiceException {
		final String uninitializedKey = "";

		try{
			String keyGenerated = uninitializedKey;
			String[] cc = new String[] {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
			// SecureRandom is used because the key takes part in password checking.
			Random rand = new SecureRandom();
			// Draws 24 symbols from 16, so the key is 24 lowercase hex digits, which is 24 × 4 =
			// 96 random bits.
			for(int i=0; i < 24; i++ )
				keyGenerated = keyGenerated + cc[rand.nextInt(16)];
			// Stored before the reply is built, so the key is in place by the time the client can
			// send an init session request.
			exchangePasswordKey = keyGenerated;
			JsonResponse msgOut = new JsonResponse();
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("KluczHasla", keyGenerated );
			msgOut.put("Result", true);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (Exception ex) {
			// Logged before rethrowing so the failure is recorded even if the caller drops the
			// exception.
			logger.log(Level.INFO, "[TStoreChainServerDs.clPosLoginRequest] " + ex.getMessage(), ex);
			throw new ServiceException( ex.getMessage(), ex);
		}
	}

	
	private void connectToDatabase(DbEngineDefinition engine, AccountInfo account) throws ServiceException2 {
		String driver = "";
		String serverUrl = "";
		if (engine.getType()==DbEngineDefinition.SQLSERVER){
			driver = "net.sourceforge.jtds.jdbc.Driver";
			serverUrl = "jdbc:jtds:sqlserver://" + engine.getHost() + "/" + account.getName();
		} else if(engine.getType()==DbEngineDefinition.MARIADB) {
			driver = "org.mariadb.jdbc.Driver";
			serverUrl = "jdbc:mariadb://" + engine.getHost() + "/" + account.getName() + "?useUnicode=yes&characterEncoding=UTF-8";
		}
		// The account name is used as the database name in the URL and is also passed as the
		// second and fourth arguments. MariaDB URLs force UTF-8.
		service.openConnection(driver, account.getName(), serverUrl, account.getName());
	}
	
	private JsonObject handleInitExchangeSession(JsonObject msgIn) throws ServiceException {
		try {
			JsonResponse msgOut = new JsonResponse();
			JsonResponse returnResp = new JsonResponse();
			try {
				JsonObject paramsIn = msgIn.getObject("Params");
				String accountName = paramsIn.getString("NazwaKonta");
				int registerId = paramsIn.getInt("NrKasy");
				logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId));
				String password = paramsIn.getString("HasloWymiany");
				AccountInfo account = cmarketDb.findAccount(accountName);
				// Lookup failures are reported inside Return with Result still true, not as
				// exceptions. The codes are -1 for no account, -2 for a wrong password, -3 for no
				// register and -16 for no engine definition, with -14 used further down.
				if (account==null) {
					logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId) + "; Nie znaleziono bazy wg podanej nazwy konta");
					returnResp.put("WynikWyrejestrowania", false);
					returnResp.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta:\n\r" + accountName );
					returnResp.put("ErrorCode", -1);
					msgOut.put("Result", true);
					msgOut.put("Return", returnResp);
					return msgOut;
				}
				// The expected value is the account password, decrypted from storage and encrypted
				// with exchangePasswordKey. That key is the one from the most recent
				// handleLoginRequest on this instance, so a login request must come first. The
				// comparison ignores case, which matches the lowercase hex key.
				if (!password.equalsIgnoreCase( CipherUtil.encrypt(AccountInfo.decrypt(account.getPassword()), exchangePasswordKey))) {
					logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId) + "; Podane haslo wymiany danych jest nieprawidlowe");
					returnResp.put("WynikWyrejestrowania", false);
					returnResp.put("ErrorMsg", "Podane hasło wymiany danych jest nieprawidłowe" );
					returnResp.put("ErrorCode", -2);
					msgOut.put("Result", true);
					msgOut.put("Return", returnResp);
					return msgOut;
				}
				CashRegister cashRegister = cmarketDb.findCashRegister(account.getId(), Integer.toString(registerId));
				if (cashRegister==null) {
					logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId) + "; Nie znaleziono zarejestrowanej kasy o podanym numerze");
					returnResp.put("WynikWyrejestrowania", false);
					returnResp.put("ErrorMsg", "Nie znaleziono zarejestrowanej kasy o podanym numerze: " + Integer.toString(registerId) );
					returnResp.put("ErrorCode", -3);
					msgOut.put("Result", true);
					msgOut.put("Return", returnResp);
					return msgOut;
				}
				DbEngineDefinition engine = cmarketDb.getDbEngineDefinition(account.getDbEngineId());
				if (engine==null) {
					logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId) + "; Nie znaleziono definicji silnika bazy danych");
					returnResp.put("WynikWyrejestrowania", false);
					returnResp.put("ErrorMsg", "Nie znaleziono definicji silnika bazy danych" );
					returnResp.put("ErrorCode", -16);
					msgOut.put("Result", true);
					msgOut.put("Return", returnResp);
					return msgOut;
				}
				DateValue serverTime = cmarketDb.getServerTime();
				// Success fields are filled before registration is attempted. On failure the catch
				// below overwrites WynikWyrejestrowania and adds ErrorMsg and ErrorCode, while
				// CzasSerwera and NrKasy stay in the reply.
				returnResp.put("WynikWyrejestrowania", true);
				returnResp.put("CzasSerwera", serverTime.toDate());
				returnResp.put("NrKasy", registerId);
				msgOut.put("Result", true);
				msgOut.put("Return", returnResp);
				// The register is first recorded in the administrative database, then unregistered
				// in the account's own database. The connection is closed in the finally block
				// even when unregistering fails. Any failure in this block turns the already
				// filled success reply into ErrorCode -14.
				try{
					cmarketDb.registerCashRegister(cashRegister);
					try {
						connectToDatabase(engine, account);
						service.unregisterCashRegister(cashRegister.getId());
					} finally {
						service.close();
					}
				} catch (Throwable e) {
					logger.log(Level.INFO, "Rejestracja kasy: Nie udalo sie wyrejestrowac kasy", e);
					returnResp.put("WynikWyrejestrowania", false);
					returnResp.put("ErrorMsg", "Nie udało się wyrejestrować kasy" );
					returnResp.put("ErrorCode", -14);
					msgOut.put("Result", true);
					msgOut.put("Return", returnResp);
					return msgOut;
				}
				logger.log(Level.INFO, "Wyrejestrowanie kasy: Kasa wyrejestrowana");
			} catch (Throwable e) {
				throw e;
			}
			return msgOut;
		} catch (Exception ex) {
			logger.log(Level.INFO, "[TStoreChainServerDs.clPosInitExchangeSession] " + ex.getMessage(), ex);
			throw new ServiceException( ex.getMessage(), ex);
		}
	}
	
}
