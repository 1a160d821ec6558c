package unnamed;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Request handler for the exchange between store cash registers and the server. It keeps
 * per-handler state: initExchangeSession fills account and cashRegister, and the service
 * connection opened there is left for later calls.
 */
class StoreChainServerDs implements RequestHandler {

	protected DocumentService service = null;
	protected DataService cmarketDb = null;
	protected AppLogger logger = null;
	protected ChainState context = null; 
	protected String functionName = "";
	boolean initialized = false;

	/**
	 * Key used with CipherUtil.encrypt to turn the account's decoded password into the exchange
	 * password that clients must send.
	 */
	private String exchangePasswordKey = "";
	private CashRegister cashRegister = null;
	/**
	 * Stays null until initExchangeSession finds the account, and checkClientAccount does nothing
	 * while it is null.
	 */
	private AccountInfo account = null;
	
	/**
	 * Starts data exchange for one cash register. Every expected refusal still returns
	 * Result=true, with WynikUruchomienia=false and an ErrorCode inside Return, so callers must
	 * read the inner flag. Only unexpected exceptions reach the outer catch and become a
	 * ServiceException.
	 */
	private JsonObject startDataExchange(JsonObject jsonRequest) throws ServiceException {

		JsonResponse jsonResponse = new JsonResponse();
		try {
			JsonResponse jsonResponseStarterDoAdmina = new JsonResponse();
			JsonObject jsonRequestParams = jsonRequest.getObject("Params");
			String accountName = jsonRequestParams.getString("NazwaKonta");
			Integer cashRegisterNo = jsonRequestParams.getInteger("NrKasy");//null gdy brak parametru
			String exchangePassword = jsonRequestParams.getString("HasloWymiany");

			logger.log(Level.INFO, "Start wymiany danych: NazwaKonta=" + accountName +
					", NrKasy=" + (cashRegisterNo == null ? "null" : Integer.toString(cashRegisterNo)));
			
			AccountInfo accountInfo = cmarketDb.findAccountByName(accountName);
			if(accountInfo == null) {
				logger.log(Level.INFO, "Start wymiany danych: Nie znaleziono bazy wg podanej nazwy konta");
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta: " + accountName);
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-1));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);			
				return jsonResponse;
			}
			
			//tylko dla konta z obowiązującą subskrypcją można
			//rozpocząć wymiane danych 
			if(accountInfo.getStatus().intValue() == 2) {
				 logger.log(Level.INFO, "Start wymiany danych: Brak oplaconej subskrypcji: BazyDanych.Aktywny=2");
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Brak opłaconej subskrypcji dla podanej nazwy konta: " + accountName);
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-10));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}
			
			Subscription subscription = cmarketDb.findSubscription(accountInfo.getId());
			if(subscription == null) { //nie ma rekordu w Subscription z subskrypcją tego konta, np. nie ma opłaconej subskrypcji
				 logger.log(Level.INFO, "Start wymiany danych: Brak oplaconej subskrypcji, brak wpisu w Subskrypcje, konto: " + accountName);				 
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Brak opłaconej subskrypcji dla podanej nazwy konta: " + accountName);
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-10));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}

			//nie ma nic do wymiany dla stanu innego niż aktywny lub postojowy
			if(subscription.status != 1 && subscription.status != 2) {
			    logger.log(Level.INFO, functionName + " Start wymiany danych: NazwaKonta=" + accountName + "; Nieprawidlowy stan subskrypcji: " + subscription.status);				 
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Nieprawidlowy stan subskrypcji dla podanej nazwy konta:\n\r" + accountName);
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-17));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}
			
			// A subscription that passed the status check above can still refuse a start here,
			// which the log text ties to the standby state.
			if (!subscription.canStartExchange()) {
                logger.log(Level.INFO, "Start wymiany danych: NazwaKonta=" + accountName + "; Dla subskrypcji postojowej nie mozna uruchomić wymiany danych");				 
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Dla subskrypcji postojowej nie można uruchomić wymiany danych");
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-10));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}			
			
			// The expected value is the stored account password, decoded and then encrypted with
			// exchangePasswordKey. The match ignores case.
			if(!exchangePasswordMatches(exchangePassword, CipherUtil.encrypt(AccountInfo.decodePassword(accountInfo.getEncodedPassword()), exchangePasswordKey))) {
				logger.log(Level.INFO, "Start wymiany danych: Podane haslo wymiany danych jest nieprawidlowe");				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Podane hasło wymiany danych jest nieprawidłowe");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-2));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}

			//czytanie definicji bazy
			DbEngineDefinition dbEngineDefinition = cmarketDb.findDbEngine(accountInfo.getDbEngineId().intValue());
			if(dbEngineDefinition == null)	{
				logger.log(Level.INFO, "Start wymiany danych: NazwaKonta=" + accountName + "; Nie znaleziono definicji silnika bazy danych");				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie znaleziono definicji silnika bazy danych");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-5));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;
			}
			
			//czytanie kasy o podanym numerze
			CashRegister cashRegisterInfo = cmarketDb.findCashRegister(accountInfo.getId().intValue(),  Integer.toString(cashRegisterNo));
			if(cashRegisterInfo == null)	{
				logger.log(Level.INFO, "Start wymiany danych: Nie ma zarejestrowanej kasy o podanym numerze: " + cashRegisterNo);				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie ma zarejestrowanej kasy o podanym numerze");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-3));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}
			//sprawdzenie czy było dla tej kasy uruchamiana wymiana danych							
			if(cashRegisterInfo.getExchangeState().intValue() != 1) {
				logger.log(Level.INFO, "Start wymiany danych: Wymiana danych juz uruchomiona dla kasy o podanym numerze: " + cashRegisterNo);				 
				boolean bazaJestPusta = false;				
				try {
					this.connectToDatabase(dbEngineDefinition, accountInfo);
					bazaJestPusta = service.isDatabaseEmpty();
				} 
				finally {
					service.disconnect();
				}
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Wymiana danych była już uruchomiona");				 
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-11));
				jsonResponseStarterDoAdmina.put("BazaJestPusta", Boolean.valueOf(bazaJestPusta));				
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}


			//czy limit kas został osiągnięty
			if(cmarketDb.countCashRegisters(accountInfo.getId().intValue()) > subscription.plan.getPosLimit().intValue())	{
				logger.log(Level.INFO, "Start wymiany danych: Limit ilosci kas (" + subscription.plan.getPosLimit() + ") wykorzystany dla konta: " + accountName);				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Limit ilości kas wykorzystany: "  + subscription.plan.getPosLimit() + 
						".  Aby zalogować kolejną kasę zwiększ ilość kas w subskrypcji");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-12));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}
			
			int iloscKasPozostalo = 0;
			boolean bazaJestPusta = false;
			//uruchomienie wymiany danych
			try {
				// The exchange is marked started in the central database first and in the account
				// database second. A Throwable from either step, or from the connection, gives
				// code -13. The finally block disconnects whether or not the update succeeded.
				iloscKasPozostalo = cmarketDb.startPosExchange(cashRegisterInfo, subscription.plan);    
				try {
					this.connectToDatabase(dbEngineDefinition, accountInfo);
					service.updatePosExchange(cashRegisterInfo.getPcmId().intValue(), false);
					bazaJestPusta = service.isDatabaseEmpty();
				} 
				finally {
					service.disconnect();
				}
			}
			catch(Throwable thr) {
				logger.log(Level.INFO, "Start wymiany danych: Nie udalo sie uruchomic wymiany danych", thr);				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie udało się uruchomić wymiany danych");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-13));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}
			// A negative count of remaining registers from startPosExchange is a refusal, reported
			// with the same -13 as an exception.
			if(iloscKasPozostalo < 0) {
				logger.log(Level.INFO, "Start wymiany danych: Nie udalo sie uruchomic wymiany danych: locClAdmDs.uruchomWymianeDanych zwrocila: " + iloscKasPozostalo);				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie udało się uruchomić wymiany danych");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-13));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}
			DateValue teraz = cmarketDb.getServerTime();
			jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(true));
			jsonResponseStarterDoAdmina.put("CzasSerwera", teraz.toDateTimeString());
			jsonResponseStarterDoAdmina.put("NazwaKonta", accountName);
			jsonResponseStarterDoAdmina.put("StatusKonta", accountInfo.getStatus());
			jsonResponseStarterDoAdmina.put("PozostaloKas", Integer.valueOf(iloscKasPozostalo));
			jsonResponseStarterDoAdmina.put("BazaJestPusta", Boolean.valueOf(bazaJestPusta));
			jsonResponse.put("Result", Boolean.valueOf(true));
			jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
			
			logger.log(Level.INFO, "Sprawdzenie kasy: stop, NazwaKonta=" + accountName);
			return jsonResponse;
		}
		catch(Exception e) {
			logger.log(Level.INFO, "[TStoreChainServerDs.clVerifyPosConnect] " + e.getMessage(), e);
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Porownuje haslo wymiany danych bez rozrozniania wielkosci liter, w czasie niezaleznym od tresci
	 */
	private static boolean exchangePasswordMatches(String given, String expected) {
		byte[] givenBytes = given.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
		byte[] expectedBytes = expected.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
		return MessageDigest.isEqual(givenBytes, expectedBytes);
	}

	/**
	 * Sprawdza czy konto klienta jest aktywne
	 * @throws ServiceException 
	 */
	private void checkClientAccount() throws ServiceException { 
		if(cmarketDb == null || account == null) {
			return;
		}
		try {
			// The fresh record is compared with the one cached at session start. A missing record
			// is always refused.
			AccountInfo accountInfo = cmarketDb.findAccountById(account.getId().intValue());
			if(accountInfo == null) {
				throw new ValidationException("Konto klienta nieaktywne - komunikacja przerwana");
			}
			// If the cached status was 1, a fresh status of 2 or 0 is refused. Otherwise only a
			// fresh status of 0 is refused. So cached 2 with fresh 2 passes, but cached 1 with
			// fresh 2 fails.
			if(account.getStatus().intValue() == 1 &&
					( accountInfo.getStatus().intValue() == 2 || accountInfo.getStatus().intValue() == 0 )) {
				throw new ValidationException("Konto klienta nieaktywne - komunikacja przerwana");
			}
			else if( accountInfo.getStatus().intValue() == 0) {
				throw new ValidationException("Konto klienta nieaktywne - komunikacja przerwana");
			}
		}
		catch(Exception e) {
			logger.log(Level.INFO, functionName + " [TStoreChainServerDs.clPosInitExchangeSession] " + e.getMessage(), e);
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Weryfikuje i inicjuje sesję wymiany danych
	 */
	private JsonObject initExchangeSession(JsonObject jsonRequest) throws ServiceException {
	    
		JsonResponse jsonResponse = new JsonResponse();
		try {
			JsonResponse jsonResponseStarterDoAdmina = new JsonResponse();
			JsonObject jsonRequestParams = jsonRequest.getObject("Params");
			String accountName = jsonRequestParams.getString("NazwaKonta");
			int cashRegisterNo = jsonRequestParams.getInteger("NrKasy");
									
			logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo));			

			String exchangePassword = jsonRequestParams.getString("HasloWymiany");

			//czas ostatniej modyfikacji parametrów kasowych
			DateValue lastPosParametersUpdateTime = null;
			// Both timestamps are optional. When one is absent, its half of the parameter resend
			// test below is false.
			if(jsonRequestParams.has("OstCzasSerwera")) {
				lastPosParametersUpdateTime = DateFactory.parseCompact(jsonRequestParams.getValue("OstCzasSerwera"));
			}

			DateValue lastParamDataUpgrade = null;
			if(jsonRequestParams.has("DataUpgrade")) {
			    lastParamDataUpgrade = DateFactory.parseCompact(jsonRequestParams.getValue("DataUpgrade"));
			}
						
			//wczytanie danych bazy
			AccountInfo accountInfo = cmarketDb.findAccountByName(accountName);
			if(accountInfo == null) {
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Nie znaleziono bazy wg podanej nazwy konta");				 
				jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta:\n\r" + accountName);
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-1));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;
			}
			// The account is stored as soon as it is found, before the remaining checks. A later
			// refusal in this method still leaves it set for checkClientAccount.
			account = accountInfo;

            Subscription subscription = cmarketDb.findSubscription(accountInfo.getId());
            if(subscription == null) { //nie ma rekordu w Subscription z subskrypcją tego konta 
                logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Brak aktywnej subskrypcji dla konta");               
                jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
                jsonResponseStarterDoAdmina.put("ErrorMsg", "Brak aktywnej subskrypcji dla podanej nazwy konta:\n\r" + accountName);
                jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-18));
                jsonResponse.put("Result", Boolean.valueOf(true));
                jsonResponse.put("Return", jsonResponseStarterDoAdmina);             
                return jsonResponse;
            }

            //nie ma nic do wymiany dla stanu innego niż aktywny lub postojowy
            if(subscription.status != 1 && subscription.status != 2) {
                logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Nieprawidlowy stan subskrypcji: " + subscription.status);               
                jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
                jsonResponseStarterDoAdmina.put("ErrorMsg", "Nieprawidlowy stan subskrypcji dla podanej nazwy konta:\n\r" + accountName);
                jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-17));
                jsonResponse.put("Result", Boolean.valueOf(true));
                jsonResponse.put("Return", jsonResponseStarterDoAdmina);             
                return jsonResponse;
            }

            if(!subscription.isServiceValid()) {
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Nieprawidlowy stan uslugi: " + subscription.plan.getServiceState());				 
				jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nieprawidlowy stan uslugi subskrypcji dla podanej nazwy konta:\n\r" + accountName);
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-19));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;
			}
			
			//adres serwera docelowego z tabeli Scserwery
			ScServerInfo primaryServer = null; 
			// A missing server id or record does not refuse the session. AdresSerwera is then just
			// left out of the reply.
			if(accountInfo.getScServerId() != null) {
			    primaryServer = cmarketDb.findScServer(accountInfo.getScServerId());//z tabeli Scserwery 
			}
			else {
			    logger.log(Level.INFO, functionName + " BazyDanych.Sscsid jest null");
			}
			
			//dane pclserwera
			PclServerInfo pclServer = null;
			// A pclserver id that points to no record refuses the session with -15. A null id
			// simply leaves PclUrl out.
			if (accountInfo.getPclServerId() != null) {
			    pclServer = cmarketDb.findPclServer(accountInfo.getPclServerId());          
			    if(pclServer == null) {
			        logger.log(Level.INFO, "Inicjacja sesji: Nie udalo sie odczytac danych pclserwera");	
			        jsonResponseStarterDoAdmina.put("WynikRejestracji", Boolean.valueOf(false));
			        jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie udało się odczytać danych docelowego pclserwera");
			        jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-15));
			        jsonResponse.put("Result", Boolean.valueOf(true));
			        jsonResponse.put("Return", jsonResponseStarterDoAdmina);                
			        return jsonResponse;                
			    }
			}

			if(!exchangePasswordMatches(exchangePassword, CipherUtil.encrypt(AccountInfo.decodePassword(accountInfo.getEncodedPassword()), exchangePasswordKey))) {				
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Podane haslo wymiany danych jest nieprawidlowe");								
				jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Podane hasło wymiany danych jest nieprawidłowe");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-2));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}

			CashRegister posInfo = cmarketDb.findCashRegister(accountInfo.getId().intValue(),  Integer.toString(cashRegisterNo));
			if(posInfo == null)	{				
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Nie znaleziono zarejestrowanej kasy o podanym numerze");							
				jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie znaleziono zarejestrowanej kasy o podanym numerze: " + Integer.toString(cashRegisterNo));
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-3));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;								
			}
			
			cashRegister = posInfo;
						
			String nrUnikatowyEcr = "";
			
			// The register type is matched ignoring case. Only PcPos7 registers get the count
			// limit and read NumerUnikatowyEcr. For every other type, nrUnikatowyEcr stays empty
			// and the ECR update below is skipped.
			if(cashRegister.getPosType().equalsIgnoreCase("PcPos7")) {
				//sprawdzenie przekroczenia ilosci zarejestrowanych kas PcPos7 w ramch serializacji

				int iloscDozwolonaPcPos7 = cmarketDb.getAllowedPcPos7Count(accountInfo.getId());
				// Refused only when the count is greater than the allowed number, so a count equal
				// to the allowance passes.
				if(cmarketDb.countCashRegistersOfType(accountInfo.getId().intValue(),  "PcPos7") > iloscDozwolonaPcPos7)	{
					logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Ilosc zarejestrowanych kas PcPos7 przekracza ilosc dopuszczalna w serializacji" );
					jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
					jsonResponseStarterDoAdmina.put("ErrorMsg", "Ilość zarejestrowanych kas PcPos7 przekracza ilość dopuszczalną w serializacji");				 
					jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-12));
					jsonResponse.put("Result", Boolean.valueOf(true));
					jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
					return jsonResponse;									
				}
								
				if (jsonRequestParams.has("NumerUnikatowyEcr")) {
					nrUnikatowyEcr = jsonRequestParams.getString("NumerUnikatowyEcr");						
				}				
			}

			// Serialization parameters are resent in two cases: the account parameters changed
			// after the client's OstCzasSerwera, or the plan's upgrade date is later than the
			// client's DataUpgrade. For example, a client time earlier than ParamsModificationTime
			// triggers the resend.
			if((lastPosParametersUpdateTime != null && 
					accountInfo.getParamsModificationTime() != null && 
					accountInfo.getParamsModificationTime().compareTo(lastPosParametersUpdateTime) > 0) || 
					(lastParamDataUpgrade != null && 
					subscription.plan.getUpgradeDate().compareTo(lastParamDataUpgrade) > 0)){ 
				JsonArray jsonArrParamSA = new JsonArray(ColumnType.STRUCT);
				ConfigParam[] configParams = cmarketDb.getConfigParams(accountInfo.getId());
				
				for(int i = 0; i < configParams.length; i++) {
					ConfigParam configParam = configParams[i];					
					JsonResponse jsonParamItem = new JsonResponse();
					jsonParamItem.put("Grupa", configParam.getGroup());
					jsonParamItem.put("Nazwa", configParam.getName());
					jsonParamItem.put("Wartosc", configParam.getValue());
					jsonParamItem.put("CzyChroniony", Boolean.valueOf(configParam.isProtected()));
					jsonArrParamSA.add(jsonParamItem);
				}
				jsonResponseStarterDoAdmina.put("ParametrySerializacji", jsonArrParamSA);
				if(subscription != null) {
				    // The client gets the plan's current upgrade date, to send back as DataUpgrade
				    // next time.
				    jsonResponseStarterDoAdmina.put("NowaDataUpgrade", subscription.plan.getUpgradeDate().toDateString());					
				}
			}
						
			if(cashRegister.getPcmId() == null)
            {                
                logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Kasa nie ma powiazania w bazie PCM");							
            }             

            DbEngineDefinition dbEngineDefinition = cmarketDb.findDbEngine(accountInfo.getDbEngineId().intValue());
            if(dbEngineDefinition == null) {
                logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Nie znaleziono definicji silnika bazy danych");              
               jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
               jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie znaleziono definicji silnika bazy danych");
               jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-16));
               jsonResponse.put("Result", Boolean.valueOf(true));
               jsonResponse.put("Return", jsonResponseStarterDoAdmina);              
               return jsonResponse;             
            }
            
            //adres serwera z tabeli Scserwery (pole Url albo Url2)
            if(primaryServer != null) {
                // The initialized flag chooses between Url2 and Url. A null URL is only logged,
                // and AdresSerwera is omitted.
                if(initialized) {
                    logger.log(Level.INFO, functionName + " Uzywane pole Url2: " + primaryServer.getUrl2());                    
                    if(primaryServer.getUrl2() != null) {
                        jsonResponseStarterDoAdmina.put("AdresSerwera", primaryServer.getUrl2());
                    }
                    else {
                        logger.log(Level.INFO, functionName + " Url2 z tabeli Scserwery jest null");                    
                    }
                }
                else {
                    if(primaryServer.getUrl() != null) {
                        jsonResponseStarterDoAdmina.put("AdresSerwera", primaryServer.getUrl());
                    }
                    else {
                        logger.log(Level.INFO, functionName + " Url z tabeli Scserwery jest null");                    
                    }
                }           
            }  
            else {
                logger.log(Level.INFO, functionName + " Brak rekordu scserwera");   
            }
            
            //adres pclserwera
            if(pclServer != null) {
                jsonResponseStarterDoAdmina.put("PclUrl", pclServer.getUrl());                                         
            }
            
			//wyslanie czasu serwera do agenta
			DateValue czasSerwera = cmarketDb.getServerTime();
			jsonResponseStarterDoAdmina.put("CzasSerwera", czasSerwera.toDateTimeString());
			jsonResponseStarterDoAdmina.put("StatusKonta", accountInfo.getStatus());
			
			// No disconnect follows in this method. The calls below, and the session afterwards,
			// use this connection through service.
			connectToDatabase(dbEngineDefinition, accountInfo);
			logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; jest polaczenie z baza Pcm");

			// The ECR number is saved only when the client sent one that differs, ignoring case,
			// from the stored value. It goes to the central record first, then to the account
			// database if the register is linked there.
			if(!nrUnikatowyEcr.isEmpty() && !nrUnikatowyEcr.equalsIgnoreCase(cashRegister.getEcrUniqueNumber())) {
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; NrUnikatoryEcr="+ nrUnikatowyEcr + " uzupelnienie");
				cashRegister.setEcrUniqueNumber(nrUnikatowyEcr); 
				cmarketDb.saveCashRegister(cashRegister);
				if (cashRegister.getPcmId() != null) {
					logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; uzupelnienie KasPar dla Pcm");
					service.updateKasPar(cashRegister.getPcmId().intValue(), cashRegister.getEcrUniqueNumber(), cashRegister.getParams(), false);
				}
			}
					
			service.initTransmission(cashRegister.getPcmId().intValue());      //inicjowanie transmisji			
			boolean transmisjaStop = service.isTransmissionStopped(cashRegister.getPcmId().intValue());  
			service.isDatabaseEmpty();

			jsonResponseStarterDoAdmina.put("TransmisjaStop", Boolean.valueOf(transmisjaStop));
			jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(true));
			
			jsonResponse.put("Result", Boolean.valueOf(true));
			jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
			
			logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; OK");	
			
			return jsonResponse;
		}
		catch(Exception e) {
			logger.log(Level.INFO, functionName + " [TStoreChainServerDs.clPosInitExchangeSession] " + e.getMessage(), e);
			throw new ServiceException(e.getMessage(), e);
		}
	}
}
