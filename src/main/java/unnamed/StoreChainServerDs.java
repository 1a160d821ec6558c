package unnamed;
import java.util.logging.Level;

/**
 * Handles requests by reading the "Function" name from the request body and dispatching it to a
 * matching operation. It works against three backing stores: the central database, the document
 * service and cmarketDb. Any of them may be null, and the lifecycle methods skip a null store.
 */
class StoreChainServerDs implements ServiceHandler {

    protected AppLogger logger = null;
    protected ChainState context = null;
    protected DocumentService service = null;
    protected String functionName = "";
    protected DataService cmarketDb = null;
    protected CentralDatabase centralDb = null;
    /**
     * Null means no register is known, and getDisplayName() then adds no suffix.
     */
    protected Integer cashRegisterNumber = null;
    /**
     * Passed unchanged to copies made by copy().
     */
    boolean initialized = false;
    /**
     * Tracks whether a cmarketDb transaction was begun through this handler. beginTransaction()
     * checks it so a second call does not start a nested transaction. rollbackTransaction() and
     * release() clear it, and only after their rollback call returns.
     */
    private boolean transactionOpen = false;

    private String exchangePasswordKey = "";
    private CashRegister cashRegister = null;
    private AccountInfo account = null;

    StoreChainServerDs(CentralDatabase centralDb, DocumentService service, DataService cmarketDb,
        AppLogger logger, ChainState context, boolean initialized) {
        this.centralDb = centralDb;
        this.logger = logger;
        this.service = service;
        this.cmarketDb = cmarketDb;
        this.context = context;
        this.initialized = initialized;
    }


    @Override
    public void release() {
        if (centralDb != null) {
            centralDb.disconnect();
        }
        if (service != null) {
            service.close();
        }
        if (cmarketDb != null) {
            cmarketDb.rollback();
            transactionOpen = false;
        }
    }

    /**
     * Turns CentralDbException into ServiceException so callers handle one exception type. Does
     * nothing when centralDb is null.
     */
    public void connect2() throws ServiceException {
        try {
            if (centralDb != null) {
                centralDb.connect();
            }
        } catch (CentralDbException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void disconnect() {
        if (centralDb != null) {
            centralDb.disconnect();
        }
    }

    /**
     * Idempotent. While a transaction is already open, this does nothing. Any failure from the
     * backing store is wrapped as a ServiceException.
     */
    public void beginTransaction() throws ServiceException {
        try {
            if (cmarketDb != null) {
                if(!transactionOpen) {
                    cmarketDb.beginTransaction();
                    transactionOpen = true;
                }
            }
        } catch (Throwable e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Also clears the flag, so the next beginTransaction() starts a new transaction.
     */
    public void rollbackTransaction() {
        if (cmarketDb != null) {
            cmarketDb.rollback();
            transactionOpen = false;
        }
    }


    @Override
    public ServiceHandler copy() {
        // The copy gets its own duplicated connections but shares the logger and context with this
        // instance. Per-request state is not carried over: functionName, cashRegisterNumber, the
        // open-transaction flag and the private fields start at their defaults. A copy therefore
        // never inherits a transaction begun here.
        return new StoreChainServerDs(centralDb == null? null : centralDb.duplicate(),
            service == null? null : service.duplicate(), cmarketDb == null? null : cmarketDb.duplicate(), logger, context,
            initialized);
    }

    /**
     * Appends the register number only when it is set. For example, functionName "readPos" with
     * cashRegisterNumber 3 gives "readPos[nr kasy=3]". With no register number it is just
     * "readPos".
     */
    protected String getDisplayName() {
        String displayName = functionName;
        if (cashRegisterNumber != null) {
            displayName += "[nr kasy=" + cashRegisterNumber + "]";
        }
        return displayName;
    }

    @Override
    public Object execute(String functionName, RequestEnvelope request) {
        try {
            // Stored before dispatch so that getDisplayName() reflects the function currently
            // being executed.
            this.functionName = functionName;
            JsonObject params = request.getBody();
            // Starts empty so the "unsupported function" message can still be built if the lookup
            // below does not assign it.
            String function = "";
            try {
                // keeps the DataException handler below reachable for the compiler
                if (false) {
                    throw (DataException) null;
                }
                function = params.getString("Function");
                switch (CipherUtil.fromName(function)) {
                    case dataExchangeObject:
                        return exchangeDataObject(params);
                    case readProductStock:
                        {
                            // connect2() is a no-op when centralDb is null. disconnect() runs only
                            // when the read returns normally. If the read throws, the central
                            // connection stays open until release() or the next disconnect().
                            connect2();
                            JsonObject result = readProductStock(functionName, params);
                            disconnect();
                            return result;
                        }
                    case readAllProductStock:
                        {
                            connect2();
                            JsonObject result = readAllProductStock(functionName, params);
                            disconnect();
                            return result;
                        }
                    case readCustomerSaleLimitInfo:
                        {
                            connect2();
                            JsonObject result = readCustomerSaleLimitInfo(functionName, params);
                            disconnect();
                            return result;
                        }
                    case readMW:
                        {
                            connect2();
                            JsonObject result = readMW(functionName, params);
                            disconnect();
                            return result;
                        }
                    case notifySavedDocument:
                        {
                            connect2();
                            JsonObject result = notifySavedDocument(functionName, params);
                            disconnect();
                            return result;
                        }
                    case echo:
                        return echoParams(functionName, params);
                    case saveDocument:
                        {
                            connect2();
                            saveDocument(functionName, params);
                            disconnect();
                            // Returns the request body itself as the response, not a separate
                            // result object.
                            return params;
                        }
                    case getInfoAllocateProductGroupOnPos:
                        return getProductGroupAllocation();
                    case readBarcodeFormats:
                        return readBarcodeFormats();
                    case readCommentsForPayIn:
                        return readCommentsForPayIn();
                    case readCommentsForPayOut:
                        return readCommentsForPayOut();
                    case readCommentsForInvoiceForReceipt:
                        return readCommentsForInvoiceForReceipt();
                    case readCommentsForReceiptRefund:
                        return readCommentsForReceiptRefund();
                    case readCommentsForInternalDeliveryCorrection:
                        return readCommentsForInternalDeliveryCorrection();
                    case readCommentsForDomesticRelease:
                        return readCommentsForDomesticRelease();
                    case readCurrencies:
                        return readCurrencies();
                    case readCurrencyRates:
                        return readCurrencyRates(params);
                    case readCustomerCardFormats:
                        return readCustomerCardFormats();
                    case readCustomersByTime:
                        return readCustomersByTime(params);
                    case readCustomersByTimeByTypePaczka:
                        return readCustomersByTimeByTypePaczka(params);
                    case readCustomersByTimePaczka:
                        return readCustomersByTimePaczka(params);
                    case readDiscountLevel:
                        return readDiscountLevels();
                    case readDocNumberFormats:
                        return readDocNumberFormats();
                    case readFormulaPatterns:
                        return readFormulaPatterns();
                    case readProductShiftPatterns:
                        return readProductShiftPatterns();
                    case readOperators:
                        return readOperators(params);
                    case readProfiles:
                        return readProfiles(params);
                    case readPaymentForms:
                        return readPaymentForms();
                    case readPricePlanProducts:
                        return readPricePlanProducts(params);
                    case readPos:
                        return readPos();
                    case readProductGroups:
                        return readProductGroups();
                    case readProductsByAsort:
                        return readProductsByAsort(params);
                    case readProductsByTime:
                        return readProductsByTime(params);
                    case readProductsByTimePaczka:
                        return readProductsByTimePaczka(params);
                    case readProductsToDeleteByAsort:
                        return readProductsToDeleteByAsort(params);
                    case readRulesDiscountLoyaltySystem:
                        return readRulesDiscountLoyaltySystem();
                    case readServiceReceiptsOnMarketDb:
                        return readServiceReceiptsOnMarketDb(params);
                    case readShopInfo:
                        return readShopInfo(params);
                    case readCompanyInfo:
                        return readCompanyInfo(params);
                    case readUnitNames:
                        return readUnitNames();
                    case readVatRates:
                        return readVatRates();
                    case sendCorrectionFormula:
                        {
                            JsonObject result = sendCorrectionFormula(params);
                            // checkClientAccount() runs only after the send has returned. If it
                            // throws, the caller gets an error even though the document has
                            // already been processed. The same order is used in every send and
                            // initDb case below.
                            checkClientAccount();
                            return result;
                        }
                    case sendDailyFiscalReport:
                        {
                            JsonObject result = sendDailyFiscalReport(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendDomesticRelease:
                        {
                            JsonObject result = sendDomesticRelease(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendExternalRelease:
                        {
                            JsonObject result = sendExternalRelease(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendFormula:
                        {
                            JsonObject result = sendFormula(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendInvoice:
                        {
                            JsonObject result = sendInvoice(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendReceipt:
                        {
                            JsonObject result = sendReceipt(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendReceiptBill:
                        {
                            JsonObject result = sendReceiptBill(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendReceiptRefund:
                        {
                            JsonObject result = sendReceiptRefund(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendServiceReceipt:
                        {
                            JsonObject result = sendServiceReceipt(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendShiftClearingDoc:
                        {
                            JsonObject result = sendShiftClearingDoc(params);
                            checkClientAccount();
                            return result;
                        }
                    case signalPosPremiumExportCompleted:
                        return signalPosPremiumExportCompleted(params);
                    case startDbxSessionAsPrinter:
                        return startSessionAsPrinter(params);
                    case stopDbxSession:
                        return stopSession(params);
                    case sendExternalDelivery:
                        {
                            JsonObject result = sendExternalDelivery(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendInternalDelivery:
                        {
                            JsonObject result = sendInternalDelivery(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendInternalDeliveryCorrection:
                        {
                            JsonObject result = sendInternalDeliveryCorrection(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendInventory:
                        {
                            JsonObject result = sendInventory(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendWaste:
                        {
                            JsonObject result = sendWaste(params);
                            checkClientAccount();
                            return result;
                        }
                    case getPartieTowaru:
                        return getPartieTowaru(params);
                    case getExternalDelivery:
                        return getExternalDelivery(params);
                    case getPW:
                        return getPW(params);
                    case getRW:
                        return getRW(params);
                    case getZwrotDoDostawy:
                        return getZwrotDoDostawy(params);
                    case getZamowienieWewnetrzne:
                        return getZamowienieWewnetrzne(params);
                    case getMW:
                        return getMW(params);
                    case getWZ:
                        return getWZ(params);
                    case getObrotOpakowaniami:
                        return getObrotOpakowaniami(params);
                    case getReklamacja:
                        return getReklamacja(params);
                    case getContract:
                        return getContract(params);
                    case sendInternalIssue:
                        {
                            JsonObject result = sendInternalIssue(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendExternalIssue:
                        {
                            JsonObject result = sendExternalIssue(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendKorektaWZ:
                        {
                            JsonObject result = sendKorektaWZ(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendZwrotOdbDoFaktury:
                        {
                            JsonObject result = sendZwrotOdbDoFaktury(params);
                            checkClientAccount();
                            return result;
                        }
                    case getLastInvoiceCorrectionIdForInvoice:
                        {
                            Object result = getLastInvoiceCorrectionIdForInvoice(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendObrotOpakowaniami:
                        {
                            JsonObject result = sendObrotOpakowaniami(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendReclamation:
                        {
                            JsonObject result = sendReclamation(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendZamowienieWewnetrzne:
                        {
                            // This case runs inside a DocumentService session. It opens the
                            // session only when the caller has not already opened one, and it
                            // closes only a session it opened itself, so an enclosing session
                            // stays open. If the send or the account check throws, the close is
                            // skipped and the session stays open until release().
                            boolean localTransaction = !service.isOpen();
                            if (localTransaction) {
                                service.open();
                            }
                            JsonObject result = sendZamowienieWewnetrzne(params);
                            checkClientAccount();
                            if (localTransaction) {
                                service.close();
                            }
                            return result;
                        }
                    case sendExternalDeliveryCorrection:
                        {
                            JsonObject result = sendExternalDeliveryCorrection(params);
                            checkClientAccount();
                            return result;
                        }
                    case getInventory:
                        return getInventory(params);
                    case getExternalDeliveryCorrection:
                        return getExternalDeliveryCorrection(params);
                    case readConfigParamsForPos:
                        return readConfigParamsForPos(params);
                    case readPointsRuleLoyaltySystem:
                        return readPointsRuleLoyaltySystem();
                    case readWebRulesDiscountLoyaltySystem:
                        return readWebRulesDiscountLoyaltySystem(params);
                    case sendCustomer:
                        {
                            JsonObject result = sendCustomer(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendProduct:
                        {
                            JsonObject result = sendProduct(params);
                            checkClientAccount();
                            return result;
                        }
                    case writeNotatki:
                        {
                            JsonObject result = writeNotatki(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendZwrotDoDostawcy:
                        {
                            Object result = sendZwrotDoDostawcy(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendPrzesuniecieTowarowPrzecenionych:
                        {
                            Object result = sendPrzesuniecieTowarowPrzecenionych(params);
                            checkClientAccount();
                            return result;
                        }
                    case getWaste:
                        return getWaste(params);
                    case sendVignetteDoc:
                        return sendVignetteDoc(params);
                    case sendOperator:
                        {
                            JsonObject result = sendOperator(params);
                            checkClientAccount();
                            return result;
                        }
                    case ReadDokumentZmianaVat:
                        return readDokumentZmianaVat(params);
                    case readMinimarketDok:
                        return readMinimarketDok(params);
                    case readInternalOrderFromCustomer:
                        return readInternalOrderFromCustomer(params);
                    case readMinimarketPozDok:
                        return readMinimarketPozDok(params);
                    case sendFifo:
                        {
                            JsonObject result = sendFifo(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendLotClear:
                        {
                            JsonObject result = sendLotClear(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendLotStore:
                        {
                            JsonObject result = sendLotStore(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendZamowienieZewnetrzne:
                        {
                            JsonObject result = sendZamowienieZewnetrzne(params);
                            checkClientAccount();
                            return result;
                        }
                    case documentCounterIncAndRead:
                        return documentCounterIncAndRead(params);
                    case documentCounterRead:
                        return documentCounterRead(params);
                    case quantityIsAvailable:
                        return quantityIsAvailable(params);
                    case quantityLock:
                        return quantityLock(params);
                    case quantityRead:
                        return quantityRead(params);
                    case quantityRemove:
                        return quantityRemove(params);
                    case quantityRemoveLocked:
                        return quantityRemoveLocked(params);
                    case quantityUnlock:
                        return quantityUnlock(params);
                    case readAirportData:
                        return readAirportData(params);
                    case sendReceiptRefundInvoice:
                        return sendRefundInvoice(params);
                    case mmBlockDocumentToEdit:
                        return blockDocumentToEdit(params);
                    case sendExceptionTab:
                        return handleExceptionTab(params);
                    case sendAndReadTime:
                        return handleAndReadTime(params);
                    case sendStanStacji:
                        return sendStanStacji(params);
                    case readCashOutForLatestShift:
                        return readCashOutForLatestShift(params);
                    case isAllDocsOneCommentList:
                        return readCommentListFlag();
                    case readCommentForDoc:
                        return readCommentForDoc(params);
                    case readDataForGastroSet:
                        return readGastroSet(params);
                    case isInventoryLotCleared:
                        return isInventoryLotCleared(params);
                    case readMMDocParam:
                        return readMMDocParam();
                    case readImagesForConfig:
                        return readImagesForConfig(params);
                    case readLotProfiles:
                        return readLotProfiles();
                    case sendMonitoringTypeDef:
                        {
                            JsonObject result = sendMonitoringTypeDef(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendMonitoringOperation:
                        {
                            JsonObject result = sendMonitoringOperation(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendMonitoringValChange:
                        {
                            JsonObject result = sendMonitoringValChange(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendPartClearingDoc:
                        {
                            JsonObject result = sendPartClearingDoc(params);
                            checkClientAccount();
                            return result;
                        }
                    case readConfigParams:
                        return readConfigParams(params);
                    case readReceipt:
                        return readDocumentsByParams(params);
                    case findDocuments:
                        return readDocumentList(params);
                    case readDocument:
                        return readDocument(params);
                    case readCustomerAccount:
                        return readCustomerAccount(params);
                    case sendPosDbUUID:
                        {
                            JsonObject result = sendPosDbUuid(params);
                            checkClientAccount();
                            return result;
                        }
                    case rcpEventSend:
                        {
                            JsonObject result = sendRcpEvent(params);
                            checkClientAccount();
                            return result;
                        }
                    case clPosLoginRequest:
                        // The login and registration calls run inside a cmarketDb transaction. The
                        // transaction is begun here and is not committed in this class. It stays
                        // open after the call returns, until rollbackTransaction() or release()
                        // discards it. Because beginTransaction() is idempotent, several of these
                        // calls in a row share one transaction.
                        beginTransaction();
                        return clPosLoginRequest(params);
                    case clPosRegister:
                        beginTransaction();
                        return clPosRegister(params);
                    case clPosUnRegister:
                        beginTransaction();
                        return clPosUnRegister(params);
                    case clPosInitExchangeSession:
                        beginTransaction();
                        return clPosInitExchangeSession(params);
                    case initDbVatRate:
                        {
                            JsonObject result = initDbVatRate(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbUnitName:
                        {
                            JsonObject result = initDbUnitName(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbRegula:
                        {
                            JsonObject result = initDbRegula(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbCustomerCardFormat:
                        {
                            JsonObject result = initDbCustomerCardFormat(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbProductGroup:
                        {
                            JsonObject result = initDbProductGroup(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbCurrency:
                        {
                            JsonObject result = initDbCurrency(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbPaymentForm:
                        {
                            JsonObject result = initDbPaymentForm(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbBarcodeFormat:
                        {
                            JsonObject result = initDbBarcodeFormat(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbDiscountLevel:
                        {
                            JsonObject result = initDbDiscountLevel(params);
                            checkClientAccount();
                            return result;
                        }
                    case localParamRead:
                        return localParamRead(params);
                    case localParamWrite:
                        {
                            JsonObject result = localParamWrite(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbProductGroupTree:
                        {
                            JsonObject result = initDbProductGroupTree(params);
                            checkClientAccount();
                            return result;
                        }
                    case readReceiptFooter:
                        return getReceiptFooter(params);
                    case clPosVerifyConnect:
                        beginTransaction();
                        return clPosVerifyConnect(params);
                    case clPosStartDataExchange:
                        beginTransaction();
                        return clPosStartDataExchange(params);
                    case readWojewodztwa:
                        return getVoivodeships(params);
                    case readPowodyKorekt:
                        return getCorrectionReasons(params);
                    case readKraje:
                        return getCountries(params);
                    case readCategoryGroups:
                        return readCategories(params);
                    case sendInvoiceVAT:
                        {
                            JsonObject result = sendInvoiceVAT(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendFakturaKorygujacaVAT:
                        {
                            JsonObject result = sendFakturaKorygujacaVAT(params);
                            checkClientAccount();
                            return result;
                        }
                    case initDbGastroSet:
                        {
                            JsonObject result = initDbGastroSet(params);
                            checkClientAccount();
                            return result;
                        }
                    case sendEKopiaRaportuFiskalnego:
                        {
                            JsonObject result = sendEKopiaRaportuFiskalnego(params);
                            checkClientAccount();
                            return result;
                        }
                    case deleteEKopieRaportuFiskalnego:
                        {
                            JsonObject result = deleteEKopieRaportuFiskalnego(params);
                            checkClientAccount();
                            return result;
                        }
                    case readBarcode:
                        return readBarcode(params);
                    case readConsent:
                        return readConsent(params);
                    case readPersonType:
                        return readPersonType(params);
                    case readConsentStatus:
                        return readConsentStatus(params);
                    case readKomplety:
                        return readKomplety(params);
                    case readArticle:
                        return readArticles();
                    case zapiszDokument:
                        return zapiszDokument(params);
                    case readMagazyny:
                        return readMagazyny();
                    case readDefinicjeKodu:
                        return readDefinicjeKodu(params);
                    case readBanks:
                        return readBanks(params);
                    case readFakturaDoZwrotu:
                        return readFakturaDoZwrotu(params);
                    case odczytajDokumenty:
                        return odczytajDokumenty(params);
                    case aktualizujDokument:
                        return aktualizujDokument(params);
                    case readHeadersDocument:
                        return readHeadersDocument(params);
                    case checkExistsDocuments:
                        return checkExistsDocuments(params);
                    case readFrazy:
                        return readFrazy(params);
                    case initDbFrazy:
                        return savePhrases(params);
                    case insertTekstPozForInvToRecPPrem:
                        return saveTextTable(params);
                    case readCategoriesPaczka:
                        return readCategoriesPaczka(params);
                    case readKursEuroWgAsortymentow:
                        {
                            // Unlike the other send and write cases, this one does not run
                            // checkClientAccount().
                            JsonObject result = readKursEuroWgAsortymentow(params);
                            return result;
                        }
                    default:
                        break;
                }
            } catch (DataException ex) {
                service.setErrorFlag(true);
                if(context != null && service != null) {
                    context.recordError(LogSource.Pos, service.getClientId(), DateFactory.now(), ex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw new ServiceException("Brak kodu funkcji", ex);
            } catch ( ValidationException ex) {
                service.setErrorFlag(true);
                if(context != null && service != null) {
                    context.recordError(LogSource.Pos, service.getClientId(), DateFactory.now(), ex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw new ServiceException(ex.getMessage(), ex);
            } catch (ServiceException ex) {
                service.setErrorFlag(true);
                if(context != null && service != null) {
                    context.recordError(LogSource.Pos, service.getClientId(), DateFactory.now(), ex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw ex;
            } catch (Throwable ex) {
                // Any other failure is wrapped once, before recording, so the context stores the
                // same ServiceException object that the caller receives.
                service.setErrorFlag(true);
                ServiceException sex = new ServiceException(ex.getMessage(), ex);
                if(context != null && service != null) {
                    context.recordError(LogSource.Pos, service.getClientId(), DateFactory.now(), sex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw sex;
            }
            // Reached only through the default branch, meaning the Function name matched no case.
            // The failure is recorded but not logged, and the service error flag is not set.
            ServiceException ex = new ServiceException("Funkcja nie obs\u0142ugiwana: " + function);
            if(context != null && service != null) {
                context.recordError(LogSource.Pos, service.getClientId(), DateFactory.now() , ex);
            }
            throw ex;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Expects Params.ExceptionTab in the request. The items are parsed even when no context is
     * set, and in that case they are dropped. A successful call always replies {"Result": true,
     * "Return": {}}. Any failure, including a missing key, becomes a ServiceException.
     */
    private Object handleExceptionTab(JsonObject params) throws ServiceException {
        try {
            // Parsing happens before the context check, so a malformed table fails the request
            // even when nothing would be recorded.
            ExceptionTabItem items[] = ExceptionTabParser.parse(params.getObject("Params").getValue("ExceptionTab"));
            if(context != null) {
                context.recordExceptions(LogSource.Pos, service.getClientId(), items);
            }
            JsonResponse json = new JsonResponse();
            json.put("Result", true);
            json.put("Return", new JsonResponse());
            return json;
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Records the client clock next to the server clock and returns the server time to the client.
     * Both values use the compact date format, so the client can parse the reply the same way it
     * formats ClientTime.
     */
    private Object handleAndReadTime(JsonObject params) throws ServiceException {
        try {
            DateTimeValue clientTime = DateFactory.parseCompact(params.getObject("Params").getText("ClientTime"));
            // The server time is read once and used both for recording and for the reply, so the
            // two always agree.
            DateTimeValue serverTime = service.getServerTime();
            if(context != null) {
                context.recordClientTime(LogSource.Pos, service.getClientId(), clientTime, serverTime);
            }
            JsonResponse json = new JsonResponse();
            JsonResponse payload = new JsonResponse();
            payload.put("ServerTime", serverTime.toCompactString());
            json.put("Result", true);
            json.put("Return", payload);
            return json;
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Returns the cash-out figures for the given operator, wrapped as {"Result": true, "Return":
     * ...}. Any failure becomes a ServiceException.
     */
    private Object readCashOutForLatestShift(JsonObject params) throws ServiceException {
        try {
            JsonObject payload = params.getObject("Params");
            Integer operatorId = payload.getInteger("OperatorId");
            // optional flag, off when the request does not send it
            Boolean salesByRecords = false;
            // KwotyWgZapisow is read only when the key is present. When it is absent, the default
            // of false set above is sent to readCashOut.
            if (payload.has("KwotyWgZapisow")) {
                salesByRecords = payload.getBoolean("KwotyWgZapisow");
            }
            JsonObject json = service.readCashOut(operatorId, salesByRecords);
            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", json);
            return response;
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

}
