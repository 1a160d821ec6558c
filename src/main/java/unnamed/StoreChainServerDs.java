/*
 * Serves JSON requests from store cash registers. execute maps the request's "Function" name
 * through CipherUtil.fromName to a private handler. The handler reads "Params", calls the
 * DocumentService, the CentralDatabase or the cmarketDb DataService, and answers {"Result": true,
 * "Return": ...}. Each instance keeps per-client state between calls: the function name and
 * register number used in log labels, the exchange password key issued by clPosLoginRequest, and
 * the account and cash register set by clPosInitExchangeSession. Registration and exchange
 * handlers need that key from an earlier login request on the same instance. stopSession writes
 * the register's state back to cmarketDb and closes the connections.
 */
package unnamed;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.pos72db.DocumentType;

/**
 * The host drives this handler through release, copy, execute, connect, start and stop, the
 * overridden entry points. copy() builds a new instance over duplicated collaborators and passes
 * on only the logger, the context and the initialized flag. The per-client fields of a copy
 * therefore start at their initial values.
 */
public class StoreChainServerDs implements ServiceHandler, DataHandler, ServiceApi, RequestHandler, Lifecycle, ServiceLifecycle {

    /**
     * Dereferenced with no null check in execute's catch blocks and in many handlers, so requests
     * are served only with a logger in place.
     */
    protected AppLogger logger = null;
    /**
     * Receives session start and stop events, error reports, exception tables and client time
     * reports. Every use checks it for null first, so a handler built with a null context skips
     * those reports and still answers.
     */
    protected ChainState context = null;
    /**
     * Stays null while no service is attached. The invoke methods and most other request handlers
     * check it first and, while it is null, throw ServiceException before touching the request.
     */
    protected DocumentService service = null;
    /**
     * Set at the start of each execute call. getDisplayName and the log lines of the exchange
     * handlers prefix their messages with it, so a helper called later in the same request logs
     * under this name.
     */
    protected String functionName = "";
    /**
     * Holds the accounts, cash registers, subscriptions, engine definitions and server records
     * that the clPos handlers query and save. beginTransaction opens at most one transaction on it
     * per instance, and release and rollbackTransaction roll that transaction back.
     */
    protected DataService cmarketDb = null;
    /**
     * Opened only around the readProductStock, readAllProductStock, readCustomerSaleLimitInfo,
     * readMW, notifySavedDocument and saveDocument cases in execute, and disconnected after each
     * of them. connect() also opens and closes it as a test.
     */
    protected CentralDatabase centralDb = null;
    /**
     * Null means no register is known, and getDisplayName() then adds no suffix.
     * Matched against the Numer column in getReceiptFooter, which fails if this is still null.
     */
    protected Integer cashRegisterNumber = null;
    /**
     * Chooses which server address registration and session init send back: false selects
     * getAddress and getUrl, true selects getAlternateAddress and getUrl2. copy() passes it on
     * unchanged.
     */
    boolean initialized = false;
    /**
     * True from beginTransaction until the next rollback, so several clPos requests on one
     * instance share a single cmarketDb transaction.
     */
    private boolean transactionOpen = false;

    /**
     * Written only by clPosLoginRequest. There is a single key per instance, so each login request
     * replaces the key any earlier client received. clPosRegister, clPosUnRegister,
     * clPosVerifyConnect and the exchange start and init pass it to CipherUtil.encrypt to turn the
     * account's decoded password into the exchange password that clients must send.
     */
    private String exchangePasswordKey = "";
    /**
     * Admin-side record of the register that clPosInitExchangeSession found. During stopSession,
     * saveSessionState copies POS parameters onto a fresh read of it and then clears this field.
     */
    private CashRegister cashRegister = null;
    /**
     * Stays null until clPosInitExchangeSession finds the account, and checkClientAccount does nothing
     * while it is null.
     */
    private AccountInfo account = null;

    /**
     * Stores the collaborators as given and opens nothing; connections are made later by connect,
     * connectCentralDb or the handlers.
     */
    public StoreChainServerDs(CentralDatabase centralDb, DocumentService service, DataService cmarketDb,
        AppLogger logger, ChainState context, boolean initialized) {
        this.centralDb = centralDb;
        this.logger = logger;
        this.service = service;
        this.cmarketDb = cmarketDb;
        this.context = context;
        this.initialized = initialized;
    }


    /**
     * Frees what this instance holds: the central connection, the DocumentService, and any open
     * cmarketDb transaction, which is rolled back rather than committed.
     */
    @Override
    public void release() {
        // Each step is skipped when its collaborator is null, so a handler built without a central
        // database or a service can still be released.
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
     * A CentralDbException comes out as ServiceException with the same message. A null centralDb
     * makes this a no-op, so callers need no null check of their own.
     */
    public void connectCentralDb() throws ServiceException {
        try {
            if (centralDb != null) {
                centralDb.connect();
            }
        } catch (CentralDbException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Counterpart of connectCentralDb. execute calls it in finally blocks, so it also runs after a
     * central read has thrown.
     */
    public void disconnect() {
        if (centralDb != null) {
            centralDb.disconnect();
        }
    }

    /**
     * Opens the transaction only when none is open: while transactionOpen is true, further calls
     * do nothing. Any Throwable, checked or not, comes out as ServiceException.
     */
    public void beginTransaction() throws ServiceException {
        try {
            if (cmarketDb != null) {
                // This guard lets clPosLoginRequest followed by clPosRegister on one instance work
                // inside the same transaction instead of opening a second one.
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
     * Clearing transactionOpen here is what lets the next beginTransaction open a new transaction.
     */
    public void rollbackTransaction() {
        if (cmarketDb != null) {
            cmarketDb.rollback();
            transactionOpen = false;
        }
    }


    /**
     * Collaborators go through their duplicate() methods, while the logger and context objects are
     * passed as they are. functionName, cashRegisterNumber, exchangePasswordKey, account and
     * cashRegister are not carried over, so a copy needs its own login request before its
     * registration or exchange calls can match passwords.
     */
    @Override
    public ServiceHandler copy() {
        return new StoreChainServerDs(centralDb == null? null : centralDb.duplicate(),
            service == null? null : service.duplicate(), cmarketDb == null? null : cmarketDb.duplicate(), logger, context,
            initialized);
    }

    /**
     * Label used in log lines and passed to openSession as the session name. For example,
     * functionName "dbxCall" with cashRegisterNumber 12 gives "dbxCall[nr kasy=12]"; with no
     * register number the label is the function name alone.
     */
    protected String getDisplayName() {
        String displayName = functionName;
        if (cashRegisterNumber != null) {
            displayName += "[nr kasy=" + cashRegisterNumber + "]";
        }
        return displayName;
    }

    /**
     * Entry point for every request. Cases that read the central database are wrapped in
     * connectCentralDb and disconnect. Most write cases call checkClientAccount after the handler,
     * and the clPos cases begin a cmarketDb transaction first. Inner failures are flagged on the
     * service, reported to context, logged at SEVERE and rethrown as ServiceException. The outer
     * catch lets them leave a method that declares no checked exceptions.
     */
    @Override
    public Object execute(String functionName, RequestEnvelope request) {
        try {
            // Stored before anything can fail, so the error path and any handler logging already
            // carry this call's name.
            this.functionName = functionName;
            JsonObject params = request.getData();
            String function = "";
            try {
                // Read inside the inner try, so a DataException here reaches the first catch. That
                // catch reports it under the fixed message "Brak kodu funkcji" instead of the
                // exception's own message.
                function = params.getString("Function");
                // A name that CipherUtil.fromName maps to a constant with no case here ends at
                // default and then at the unsupported-function error after the try.
                switch (CipherUtil.fromName(function)) {
                    // The first case passes Params to service.exchangeDataObject with no central
                    // connection and no account check.
                    case dataExchangeObject:
                        return exchangeDataObject(params);
                    case readProductStock:
                        {
                            // connectCentralDb() is a no-op when centralDb is null. disconnect() runs also
                            // when the read throws.
                            connectCentralDb();
                            try {
                                return readProductStock(functionName, params);
                            } finally {
                                disconnect();
                            }
                        }
                    case readAllProductStock:
                        {
                            connectCentralDb();
                            try {
                                return readAllProductStock(functionName, params);
                            } finally {
                                disconnect();
                            }
                        }
                    case readCustomerSaleLimitInfo:
                        {
                            connectCentralDb();
                            try {
                                return readCustomerSaleLimitInfo(functionName, params);
                            } finally {
                                disconnect();
                            }
                        }
                    case readMW:
                        {
                            connectCentralDb();
                            try {
                                return readMW(functionName, params);
                            } finally {
                                disconnect();
                            }
                        }
                    case notifySavedDocument:
                        {
                            connectCentralDb();
                            try {
                                return notifySavedDocument(functionName, params);
                            } finally {
                                disconnect();
                            }
                        }
                    // echoParams never throws for a missing Params; it answers Result false with
                    // the converted exception instead.
                    case echo:
                        return echoParams(functionName, params);
                    case saveDocument:
                        {
                            connectCentralDb();
                            try {
                                saveDocument(functionName, params);
                            } finally {
                                disconnect();
                            }
                            return params;
                        }
                    // From here to readVatRates, the read cases call DocumentService directly,
                    // without a central connection and without the account check.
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
                    // The write cases share this shape. The handler runs first, then
                    // checkClientAccount reads the account again; if it is now inactive, the
                    // caller gets a ServiceException in place of the result, although the handler
                    // has already returned. With no account set yet, the check does nothing.
                    case sendCorrectionFormula:
                        {
                            JsonObject result = sendCorrectionFormula(params);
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
                    // The export signal and the session start and stop run without the account
                    // check.
                    case signalPosPremiumExportCompleted:
                        return signalPosPremiumExportCompleted(params);
                    // startDbxSessionAsPrinter opens the DocumentService session that later calls
                    // on this instance use; stopDbxSession ends it and saves the register state.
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
                    // The document reads from getPartieTowaru to getContract pass Params to the
                    // service of the same name, with no account check.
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
                    // Although its name reads like a query, this case runs the account check after
                    // the handler, like the send cases.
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
                            // stays open; it closes it also when the send or the account check
                            // throws.
                            boolean localTransaction = !service.isOpen();
                            if (localTransaction) {
                                service.open();
                            }
                            try {
                                JsonObject result = sendZamowienieWewnetrzne(params);
                                checkClientAccount();
                                return result;
                            } finally {
                                if (localTransaction) {
                                    service.close();
                                }
                            }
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
                    // sendVignetteDoc has no account check after it, unlike most send cases.
                    case sendVignetteDoc:
                        return sendVignetteDoc(params);
                    case sendOperator:
                        {
                            JsonObject result = sendOperator(params);
                            checkClientAccount();
                            return result;
                        }
                    // The case constant starts with an uppercase letter while the handler is
                    // readDokumentZmianaVat.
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
                    // The document counter and quantity cases read DocType, ExtType, TowId and
                    // quantity from the request's top level, not from Params.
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
                    // readAirportData returns the service's DataRecords without a Result/Return
                    // envelope.
                    case readAirportData:
                        return readAirportData(params);
                    // sendReceiptRefundInvoice goes to sendRefundInvoice and has no account check
                    // after it, unlike sendReceiptRefund.
                    case sendReceiptRefundInvoice:
                        return sendRefundInvoice(params);
                    case mmBlockDocumentToEdit:
                        return blockDocumentToEdit(params);
                    // The exception table and client time cases feed ChainState through their
                    // handlers when a context exists.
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
                    // Case names and handler names differ here: readReceipt goes to
                    // readDocumentsByParams and findDocuments to readDocumentList.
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
                    // The clPos cases open the cmarketDb transaction before the handler, so the
                    // account, register and subscription lookups and saves inside it share that
                    // one transaction.
                    case clPosLoginRequest:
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
                    // localParamRead has no account check, while localParamWrite below has one.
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
                    // Depends on cashRegisterNumber, which only startSessionAsPrinter sets;
                    // getReceiptFooter looks the register up by that number.
                    case readReceiptFooter:
                        return getReceiptFooter(params);
                    // clPosVerifyConnect and clPosStartDataExchange also begin the transaction
                    // before their handler.
                    case clPosVerifyConnect:
                        beginTransaction();
                        return clPosVerifyConnect(params);
                    case clPosStartDataExchange:
                        beginTransaction();
                        return clPosStartDataExchange(params);
                    // The region, correction-reason and country cases throw DispatchException
                    // rather than ServiceException when they fail; execute's catches still flag,
                    // report and log it.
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
                    // initDbFrazy goes to savePhrases and insertTekstPozForInvToRecPPrem goes to
                    // saveTextTable, so search by handler name, not case name.
                    case initDbFrazy:
                        return savePhrases(params);
                    case insertTekstPozForInvToRecPPrem:
                        return saveTextTable(params);
                    case readCategoriesPaczka:
                        return readCategoriesPaczka(params);
                    case readKursEuroWgAsortymentow:
                        {
                            return readKursEuroWgAsortymentow(params);
                        }
                    // Unmatched cases leave the switch here and reach the unsupported-function
                    // error after the try.
                    default:
                        break;
                }
            } catch (DataException ex) {
                if (service != null)
                    service.setErrorFlag(true);
                if(context != null && service != null) {
                    context.reportError(LogSource.Pos, service.getClientId(), DateFactory.now(), ex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw new ServiceException("Brak kodu funkcji", ex);
            } catch ( ValidationException ex) {
                if (service != null)
                    service.setErrorFlag(true);
                if(context != null && service != null) {
                    context.reportError(LogSource.Pos, service.getClientId(), DateFactory.now(), ex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw new ServiceException(ex.getMessage(), ex);
            } catch (ServiceException ex) {
                if (service != null)
                    service.setErrorFlag(true);
                if(context != null && service != null) {
                    context.reportError(LogSource.Pos, service.getClientId(), DateFactory.now(), ex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw ex;
            } catch (Throwable ex) {
                if (service != null)
                    service.setErrorFlag(true);
                ServiceException sex = new ServiceException(ex.getMessage(), ex);
                if(context != null && service != null) {
                    context.reportError(LogSource.Pos, service.getClientId(), DateFactory.now(), sex);
                }
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw sex;
            }
            // Reached only on the default path. Unlike the catches, it sets no error flag and
            // writes no log line, but it still reports to context when both context and service
            // exist.
            ServiceException ex = new ServiceException("Funkcja nie obs\u0142ugiwana: " + function);
            if(context != null && service != null) {
                context.reportError(LogSource.Pos, service.getClientId(), DateFactory.now() , ex);
            }
            throw ex;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, and the cast is erased at run time,
        // so the original object is thrown with no throws clause needed. The RuntimeException
        // return type only lets callers write "throw rethrowUnchecked(e)" so the compiler sees the
        // path end; the method never returns.
        throw (T) thrown;
    }

    /**
     * Parses Params.ExceptionTab into ExceptionTabItem records and, when a context exists,
     * forwards them with the service's client id. The answer carries an empty Return. With a
     * context but no service, getClientId fails inside the try and comes back as ServiceException.
     */
    private Object handleExceptionTab(JsonObject params) throws ServiceException {
        try {
            ExceptionTabItem items[] = ExceptionTabParser.parse(params.getObject("Params").getList("ExceptionTab"));
            if(context != null) {
                context.reportExceptions(LogSource.Pos, service.getClientId(), items);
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
     * Parses the client's compact ClientTime and reads the server time from DocumentService. It
     * reports both to ChainState when present and returns the server time in compact form under
     * Return.ServerTime.
     */
    private Object handleAndReadTime(JsonObject params) throws ServiceException {
        try {
            DateValue clientTime = DateFactory.parseCompact(params.getObject("Params").getString("ClientTime"));
            DateValue serverTime = service.getServerTime();
            if(context != null) {
                context.timeReported(LogSource.Pos, service.getClientId(), clientTime, serverTime);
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
     * OperatorId is read without a has() check. The record from service.readCashOut is returned
     * unchanged under Return.
     */
    private Object readCashOutForLatestShift(JsonObject params) throws ServiceException {
        try {
            JsonObject payload = params.getObject("Params");
            Integer operatorId = payload.getInt("OperatorId");
            // optional flag, off when the request does not send it
            Boolean salesByRecords = false;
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



	/**
	 * Looks documents up by optional filters: any key absent from Params leaves its value null,
	 * and fromKK false. The shop and register numbers arrive as strings and are parsed; for
	 * example "PosNumber": "3" gives 3, while "3a" raises NumberFormatException, which the catch
	 * turns into ServiceException.
	 */
	private Object readDocumentsByParams(JsonObject jo) throws ServiceException
	{
		try
		{
			JsonObject params = jo.getObject("Params");
			Integer posNumber = null, systemNumber = null, shopNr = null, shopWantNr = null, docId = null;
			DateValue date = null;
			boolean fromKK = false;
			if (params.has("PosNumber"))
				posNumber = Integer.parseInt(params.getString("PosNumber"));
			if (params.has("SystemNumber"))
				systemNumber = Integer.parseInt(params.getString("SystemNumber"));
			if (params.has("Date"))
				date = DateFactory.parseCompact(params.getDate("Date"));
			if (params.has("ReadFromKK"))
				fromKK = params.getBoolean("ReadFromKK");
			if (params.has("NumerSklepuPytajacego"))
				shopWantNr = Integer.parseInt(params.getString("NumerSklepuPytajacego"));
			if (params.has("NumerSklepu"))
				shopNr = Integer.parseInt(params.getString("NumerSklepu"));
			if (params.has("DokId"))
				docId = params.getInt("DokId");

			// All seven filters go to readDocuments in this order, shop number first, including
			// the nulls of absent keys.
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

	/**
	 * DocNumber, CustomerExternalId, FiltrDat and FilterStatus are read without has() checks, and
	 * FiltrDat reaches DateFilter as a plain string. PosNumber and DocumentTypes narrow the filter
	 * only when params.hasValue reports them.
	 */
	private Object readDocumentList(JsonObject jo) throws ServiceException
	{
		try
		{
			JsonObject params = jo.getObject("Params");
			String docNumber = params.getString("DocNumber");
			String customerId = params.getString("CustomerExternalId");
			String dateStr = params.getString("FiltrDat");
			String status = params.getString("FilterStatus");
			DateFilter dateFilter = new DateFilter(dateStr);
			Integer nrSklepu = null;
			// The shop number is read from "Params" under "NrSklepu" (keys ignore case). Any failure
			// there, including a missing key, is swallowed and leaves nrSklepu null.
			try
			{
				nrSklepu = jo.getObject("params").getInt("nrSklepu");
			}
			catch (Exception e)
			{
				// shop number is optional
			}
			// The second constructor argument is always null here; the shop number goes last.
			DocumentFilter filter = new DocumentFilter(docNumber, null, customerId, dateFilter, nrSklepu);
			filter.setStatus(status);

			if (params.hasValue("PosNumber"))
				filter.setPosNumber(params.getInt("PosNumber"));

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

	/**
	 * Reads one document by Params.DokId, which is read without a check.
	 */
	private Object readDocument(JsonObject jo) throws ServiceException
	{
		try
		{
			Integer docId = jo.getObject("Params").getInt("DokId");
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

	/**
	 * Same lookup as readDocument, but through service.readDocumentDetails.
	 */
	private Object readDocumentDetails(JsonObject jo) throws ServiceException
	{
		try
		{
			Integer docId = jo.getObject("Params").getInt("DokId");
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

	/**
	 * Passes Params as it is to service.readSettlements. A DbServiceException is printed to
	 * standard error before it is rewrapped; a DataException is only rewrapped.
	 */
	private Object readSettlements(JsonObject jo) throws ServiceException
	{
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
		catch (DbServiceException e)
		{
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Same handling as readSettlements, through readSettlementsByParams.
	 */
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
		catch (DbServiceException e)
		{
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * The StockResult is turned into JSON with toJson() and placed under Return.
	 */
	private JsonObject readRecords(JsonObject jo) throws ServiceException
	{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try
		{
			// Passes the whole request through CipherUtil.toParams rather than its "Params"
			// object.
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
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Central stock query for one product. ProductId defaults to an empty string, TowId to null,
	 * ShopNr to 0 and CzytacWgMag to false, while OnlyNonZeroStock is read without a check. A
	 * DataException while reading becomes ServiceException with a message that names
	 * ReadProductStock.
	 */
	private JsonObject readProductStock(String functionName, JsonObject jo) throws ServiceException
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject sourceJO = jo.getObject("Params");
			String productId = "";
			if (sourceJO.has("ProductId"))
				productId = sourceJO.getString("ProductId");

			Integer towId = null;
			if (sourceJO.has("TowId"))
				towId = sourceJO.getInt("TowId");

			boolean nonzeroOnly = sourceJO.getBoolean("OnlyNonZeroStock");
			boolean sourceWarehouse = false;
			if (sourceJO.has("CzytacWgMag"))
				sourceWarehouse = sourceJO.getBoolean("CzytacWgMag");

			int shopNr = 0;
			if (sourceJO.has("ShopNr"))
				shopNr = sourceJO.getInt("ShopNr");

			logger.log(Level.INFO, getDisplayName() + " ReadProductStock, ProductId: " + productId + " Nr Sklepu: "
					+ shopNr);
			try
			{
				// A CentralDbException, including the one thrown here for a null centralDb, is
				// answered with Result false plus the exception converted by
				// CipherUtil.fromException. The client gets an ordinary response, and execute's
				// error path is not taken.
				if (centralDb == null)
					throw new CentralDbException("Baza centrali nie została zainicjowana");

				JsonObject resultObj = centralDb.readProductStock(shopNr, productId, towId, sourceWarehouse,
						nonzeroOnly);
				jsonResp.put("Result", true);
				jsonResp.put("Return", resultObj);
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
			throw new ServiceException("Brak parametrów dla funkcji: ReadProductStock", e);
		}
	}

	/**
	 * MagId is read without a check. LastTowId, the compact date Zmiana and OnlyActive are
	 * optional, defaulting to null, null and false. Central failures are answered inside the
	 * response, as in readProductStock.
	 */
	private JsonObject readAllProductStock(String functionName, JsonObject jo) throws ServiceException
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject jo2 = jo.getObject("Params");
			int magId = jo2.getInt("MagId");
			Integer lastTowId = null;
			if (jo2.has("LastTowId"))
				lastTowId = jo2.getInt("LastTowId");
			DateValue date = null;
			if (jo2.has("Zmiana"))
				date = DateFactory.parseCompact(jo2.getDate("Zmiana"));
			boolean tylkoEcAktywny = false;
			if (jo2.has("OnlyActive"))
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

	/**
	 * Looks up a customer's limit information by Params.CustomerId. Central failures are answered
	 * in the response, and Params failures are thrown with a message naming ReadCustomerLimitInfo.
	 */
	private JsonObject readCustomerSaleLimitInfo(String functionName, JsonObject jo) throws ServiceException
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
				jsonResp.put("Result", true);
				jsonResp.put("Return", resultObj);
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
			throw new ServiceException("Brak parametrów dla funkcji: ReadCustomerLimitInfo", e);
		}
	}

	/**
	 * Returns Params unchanged under Return. A DataException is printed and answered with Result
	 * false plus the converted exception, so this handler never throws.
	 */
	private JsonObject echoParams(String functionName, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject jo2 = jo.getObject("Params");

			jsonResp.put("Result", true);
			jsonResp.put("Return", jo2);
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", false);
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	/**
	 * Reads ShopNumber and PosNumber from Params. The null-centralDb check comes before the
	 * reading, so a missing central database is answered even for a request without Params.
	 */
	private JsonObject readPosInfo(String functionName, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			if (centralDb == null)
				throw new CentralDbException("Baza centrali nie została zainicjowana");

			JsonObject jo2 = jo.getObject("Params");

			int shopNumber = jo2.getInt("ShopNumber");
			int posNumber = jo2.getInt("PosNumber");

			JsonObject resultObj = centralDb.readPosInfo(shopNumber, posNumber);

			// A null answer gives Result false with an empty Return object, so clients always find
			// a Return key.
			if (resultObj == null)
			{
				resultObj = new JsonResponse();
				jsonResp.put("Result", false);
			}
			else
			{
				jsonResp.put("Result", true);
			}

			jsonResp.put("Return", resultObj);
		}
		catch (CentralDbException e)
		{
			jsonResp.put("Result", false);
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", false);
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	/**
	 * Asks the central database for the number of Params.Doc in shop ShopNumber. A null answer
	 * gives Result false with an empty Return object.
	 */
	private JsonObject readDocumentNumber(String functionName, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			if (centralDb == null)
				throw new CentralDbException("Baza centrali nie została zainicjowana");

			JsonObject jo2 = jo.getObject("Params");

			int shopNumber = jo2.getInt("ShopNumber");
			JsonObject jo3 = jo2.getObject("Doc");

			JsonObject resultObj = centralDb.readDocumentNumber(jo3, shopNumber);

			if (resultObj == null)
			{
				resultObj = new JsonResponse();
				jsonResp.put("Result", false);
			}
			else
			{
				// Only DocNumber is copied into a new object, so any other fields of the central
				// answer never reach the client.
				JsonResponse jo4 = new JsonResponse();
				jo4.put("DocNumber", resultObj.getString("DocNumber"));
				resultObj = jo4;
				jsonResp.put("Result", true);
			}

			jsonResp.put("Return", resultObj);
		}
		catch (CentralDbException e)
		{
			jsonResp.put("Result", false);
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", false);
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	/**
	 * Updates a document's status in the central database from ShopNumber, PosNumber, DocId and
	 * the compact LastUpdate date. On success the response has Result true and no Return key.
	 */
	private JsonObject notifySavedDocument(String functionName, JsonObject jo)
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			if (centralDb == null)
				throw new CentralDbException("Baza centrali nie została zainicjowana");

			JsonObject jo2 = jo.getObject("Params");

			int shopNumber = jo2.getInt("ShopNumber");
			int posNumber = jo2.getInt("PosNumber");
			String docId = jo2.getString("DocId");
			DateValue lastUpdateDate = DateFactory.parseCompact(jo2.getDate("LastUpdate"));

			centralDb.updateDocumentStatus(shopNumber, posNumber, docId, lastUpdateDate);
			jsonResp.put("Result", true);
		}
		catch (CentralDbException e)
		{
			jsonResp.put("Result", false);
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}
		catch (DataException e)
		{
			e.printStackTrace();
			jsonResp.put("Result", false);
			jsonResp.put("Exception", CipherUtil.fromException(e));
		}

		return jsonResp;
	}

	/**
	 * AirportDataType.fromCode maps the numeric AirportDataType, "dt" is read through
	 * ParamUtils.getDateTime, and OnlyActive is read without a check. The DataRecords come back
	 * bare, without Result/Return.
	 */
	private DataRecords readAirportData(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject jo2 = jo.getObject("Params");
			int typ = jo2.getInt("AirportDataType");
			AirportDataType airportDataType = AirportDataType.fromCode(typ);
			DateValue dateValue = ParamUtils.getDateTime(jo2, "dt");
			boolean activeOnly = jo2.getBoolean("OnlyActive");
			return service.readAirportData(airportDataType, dateValue, activeOnly);
		}
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Returns service.readDefaultData as bare DataRecords.
	 */
	private DataRecords readDefaultData() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			return service.readDefaultData();
		}
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the categories from service.readCategories as Return.Kategorie.
	 */
	private JsonObject readCategories(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			// Fallback start date, used when "lastupdate" is absent or present with a null value;
			// only a real value replaces it.
			DateValue lastUpdate = DateFactory.fromMillis(1L);
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.has("lastupdate") && jo2.get("lastupdate") != null)
				lastUpdate = DateFactory.parseCompact(jo2.getDate("lastupdate"));

			DataList dbl = service.readCategories(lastUpdate);

			JsonResponse jo3 = new JsonResponse();
			jo3.put("Kategorie", dbl);

			JsonResponse jsonResp = new JsonResponse();
			jsonResp.put("Result", true);
			jsonResp.put("Return", jo3);
			
			return jsonResp;
		}
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Builds the start date as readCategories does. LastParId and LastWartosc are read without
	 * checks, and any Throwable becomes ServiceException.
	 */
	private JsonObject readParameterValues(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			DateValue lastUpdate = DateFactory.fromMillis(1L);
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.has("lastupdate") && jo2.get("lastupdate") != null)
				lastUpdate = DateFactory.parseCompact(jo2.getDate("lastupdate"));
			int lastParId = jo2.getInt("LastParId");
			int lastWartosc = jo2.getInt("LastWartosc");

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

	/**
	 * Answers Return.IsAllDocsOneCommentList with the service's flag; takes no parameters.
	 */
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
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * posDocCode and pcmDocCode default to -1 and allDocsOneCommentList defaults to true when
	 * missing. All three go to readCommentSettings.
	 */
	private JsonObject readCommentForDoc(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			int ncUnijne = -1;
			int ncPCM = -1;
			boolean flaga = true;
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.has("posDocCode"))
				ncUnijne = jo2.getInt("posDocCode");
			if (jo2.has("pcmDocCode"))
				ncPCM = jo2.getInt("pcmDocCode");
			if (jo2.has("allDocsOneCommentList"))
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
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * gastroSetId defaults to -1 when absent, and that value is passed to readGastroSet as it is.
	 */
	private JsonObject readGastroSet(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			int setId = -1;
			JsonObject jo2 = jo.getObject("Params");
			if (jo2.has("gastroSetId"))
				setId = jo2.getInt("gastroSetId");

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
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * The helpers from readSystemInfo to readLimits share one shape: no parameters, the service
	 * result under Return, and a DbServiceException rewrapped with its message.
	 */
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
		catch (DbServiceException e)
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
		catch (DbServiceException e)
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
		catch (DbServiceException e)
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
		catch (DbServiceException e)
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
		catch (DbServiceException e)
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
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Returns all products as bare DataRecords.
	 */
	private DataRecords readAllProducts() throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			return service.readAllProducts();
		}
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * A null lastDate passes null to readDocumentsSince rather than a fallback date; the key is
	 * read twice, once for the test and once to parse.
	 */
	private DataRecords readDocumentsSince(JsonObject jo) throws ServiceException
	{
		if (service == null)
			throw new ServiceException("Funkcja nie obsługiwana");

		try
		{
			JsonObject params = jo.getObject("Params");
			DateValue date = params.getDate("lastDate") == null ? null : DateFactory.parseCompact(params
					.getDate("lastDate"));
			return service.readDocumentsSince(date);
		}
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		catch (DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Answers Return.Formaty with the service's formats list.
	 */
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
		catch (DbServiceException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	
	/**
	 * Returns bare DataRecords from fetchCustomerTypes for StartTime, which is parsed from a
	 * compact string.
	 */
	private DataRecords readCustomersByTime(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getString("StartTime"));
				boolean readAllCustomerType = false;
				String readAllCustomerTypeKey = "readAllCustomerType";

				// Only a real Boolean counts: a string "true" fails the instanceof test and leaves
				// the flag false.
				if(params.has(readAllCustomerTypeKey) && params.get(readAllCustomerTypeKey) != null && params.get(readAllCustomerTypeKey) instanceof Boolean) {
					readAllCustomerType = params.getBoolean(readAllCustomerTypeKey);
				}
				result = service.fetchCustomerTypes(startTime , readAllCustomerType);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Reads StartTime and LastKontrId, then the five role flags Dostawca, Odbiorca, Producent,
	 * Sklep and Staly. Each flag stays false unless its value is a Boolean, and all five go to
	 * fetchCustomersByRole.
	 */
	@SuppressWarnings("SpellCheckingInspection")
	private JsonObject readCustomersByTimeByTypePaczka(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {
				String dostawca = "Dostawca";
				String odbiorca = "Odbiorca";
				String producent = "Producent";
				String sklep = "Sklep";
				String staly = "Staly";
				JsonObject params = info.getObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getString("StartTime"));
				int lastKontrId = params.getInt("LastKontrId");
				boolean paramDostawca = false;
				boolean paramOdbiorca = false;
				boolean paramProducent = false;
				boolean paramSklep = false;
				boolean paramStaly = false;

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

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Like readCustomersByTime, with LastKontrId also read without a check; the answer is wrapped
	 * in Result/Return instead of returned bare.
	 */
	private JsonObject readCustomersByTimePaczka(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getString("StartTime"));
				int lastKontrId = params.getInt("LastKontrId");
				boolean readAllCustomerType = false;
				String readAllCustomerTypeKey = "readAllCustomerType";

				if(params.has(readAllCustomerTypeKey) && params.get(readAllCustomerTypeKey) != null && params.get(readAllCustomerTypeKey) instanceof Boolean) {
					readAllCustomerType = params.getBoolean(readAllCustomerTypeKey);
				}
				JsonObject jsonObject  = service.fetchCustomerChanges(startTime, lastKontrId, readAllCustomerType);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Wraps fetchStartTimeData for StartTime; any Exception becomes ServiceException.
	 */
	private JsonObject getStartTimeData(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if (this.service != null) {
			try {
				JsonObject params = info.getObject("Params");
				DateValue start = DateFactory.parseCompact(params.getString("StartTime"));
				JsonObject data = service.fetchStartTimeData(start);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", data);

			} catch (Exception ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * The list getters from here to getUnitList take no parameters and return the service's
	 * DataRecords without an envelope.
	 */
	private DataRecords getCurrencyList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchCurrencyList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getPaymentFormList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchPaymentFormList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getVatRateList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchVatRateList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getUnitList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchUnitList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Params is optional here: without it both flags stay false and loginUser(false) is called.
	 */
	private DataRecords readOperators(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {
				boolean paramHasloOtwarte = false;
				boolean paramMobilnyMagazynier = false;

				if(info != null && info.has("Params")) {
					JsonObject params = info.getObject("Params");
					String hasloOtwarteKey = "HasloOtwarte";
					String mobilnyMagazynierKey = "MobilnyMagazynier";

					// Unlike the customer reads, a non-Boolean value is not skipped; getBoolean
					// decides, and its failure becomes ServiceException through the Throwable
					// catch.
					if(params.has(hasloOtwarteKey) && params.get(hasloOtwarteKey) != null) {
						paramHasloOtwarte = params.getBoolean(hasloOtwarteKey);
					}

					if(params.has(mobilnyMagazynierKey) && params.get(mobilnyMagazynierKey) != null) {
						paramMobilnyMagazynier = params.getBoolean(mobilnyMagazynierKey);
					}
				}

				result = null;

				// MobilnyMagazynier chooses loginMobileUser over loginUser; HasloOtwarte goes to
				// either call.
				if(paramMobilnyMagazynier) {
					result = service.loginMobileUser(paramHasloOtwarte);
				} else {
					result = service.loginUser(paramHasloOtwarte);
				}

			} catch (Throwable ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}
		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Returns fetchSettings as bare DataRecords; any Throwable is rewrapped.
	 */
	private DataRecords getSettings() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchSettings();

			} catch (Throwable ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Returns fetchHistoryList as bare DataRecords.
	 */
	private DataRecords getHistoryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchHistoryList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Reads StartTime, an optional ExtId list and three optional flags, then picks one of two
	 * fetchImportRules overloads.
	 */
	private DataRecords getImportRules(JsonObject info)  throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getObject("Params");
				DateValue startTime = DateFactory.parseCompact(params.getString("StartTime"));
				String[] extIda = new String[0];
				String extId = "ExtId";

				if(params.has(extId)) {
					DataList array = params.getList(extId);

					// The array is sized to the list and each entry is cast to String; for example
					// ["A1","B2"] gives a two-element array. A missing list leaves a zero-length
					// array.
					extIda = new String[array.size()];
					int size = array.size();
					for (int i = 0; i < size; i++) {
						extIda[i] = (String) array.get(i);
					}
				}
				boolean readOnlyMPlatform = false;
				String readOnlyMPlatformKey = "readOnlyMPlatform";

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

				// ImportRuleFromOtherShop true selects the three-argument overload, so
				// ImportRuleSkipShop is not passed in that case.
				if (importRuleFromOtherShop) {
					result = service.fetchImportRules(startTime, extIda , readOnlyMPlatform);
				} else {
					result = service.fetchImportRules(startTime, extIda , readOnlyMPlatform, importRuleSkipShop);
				}

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * StartTime, onlyActive and LastHarmId are all read without checks and go to
	 * fetchHarmonogramChanges.
	 */
	private JsonObject readPricePlanProducts(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				DateValue startTime = DateFactory.parseCompact(info.getObject("Params").getString("StartTime"));
				boolean active = info.getObject("Params").getBoolean("onlyActive");
				int lastHarmId = info.getObject("Params").getInt("LastHarmId");
				JsonObject jsonObject  = service.fetchHarmonogramChanges(startTime, active ,lastHarmId);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * paramGroup is optional; when absent, an empty group name is passed to fetchParamsByGroup.
	 */
	private DataRecords getParamsByGroup(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				JsonObject params = info.getObject("Params");
				String paramGroup= "";
				if (params.has("paramGroup")){
					paramGroup = params.getString("paramGroup");

				}

				result = service.fetchParamsByGroup(paramGroup);


			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Returns fetchCatalogList as bare DataRecords. getReceiptFooter scans these records for the
	 * current register's KasaId.
	 */
	private DataRecords readPos() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchCatalogList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Wraps fetchCounterData in Result/Return; any Exception is rewrapped.
	 */
	private JsonObject getCounters() throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				JsonObject data = service.fetchCounterData();
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", data);

			} catch (Exception ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Returns fetchWarehouseList as bare DataRecords.
	 */
	private DataRecords getWarehouseList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchWarehouseList();

			} catch (Exception ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * AsortId is read without a check; the records come back bare.
	 */
	private DataRecords getAsortById(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				int asortId = info.getObject("Params").getInt("AsortId");
				result = service.fetchAsortById(asortId);

			} catch (Exception ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * StartTime and LastTowId are read without checks. PominPrzydzialAsort is optional and false
	 * by default.
	 */
	private DataRecords getTowChanges(JsonObject info) throws ServiceException {
		DataRecords result  = null;
		if( this.service != null ) {
			try {

				DateValue startTime = DateFactory.parseCompact(info.getObject("Params").getString("StartTime"));
				int lastTowId = info.getObject("Params").getInt("LastTowId");
				boolean skipAsortAssigment = false;		//pomiń przydzielenie do asortymentu

				if(info.getObject("Params").has("PominPrzydzialAsort"))
					skipAsortAssigment = info.getObject("Params").getBoolean("PominPrzydzialAsort");

				result = service.fetchTowChanges(startTime, lastTowId, skipAsortAssigment);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * MagId is optional and stays null when absent. PominPrzydzialAsort and MobilnyMagazynier
	 * default to false, and all five values go to fetchTowChangesForMagazine.
	 */
	private JsonObject getTowChangesForMagazine(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				DateValue startTime = DateFactory.parseCompact(info.getObject("Params").getString("StartTime"));
				int lastTowId = info.getObject("Params").getInt("LastTowId");
				Integer nrMag = null;

				if(info.getObject("Params").has("MagId"))
					nrMag = info.getObject("Params").getInt("MagId");

				boolean skipAsortAssigment = false;			//pomiń przydzielenie do asortymentu
				boolean mobileWarehouse = false;			//mobilny magazynier

				if(info.getObject("Params").has("PominPrzydzialAsort"))
					skipAsortAssigment = info.getObject("Params").getBoolean("PominPrzydzialAsort");

				if(info.getObject("Params").has("MobilnyMagazynier"))
					mobileWarehouse = info.getObject("Params").getBoolean("MobilnyMagazynier");

				JsonObject jsonObject  = service.fetchTowChangesForMagazine(startTime, lastTowId, nrMag, skipAsortAssigment, mobileWarehouse);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Returns the details for Params.AsortId bare; any Exception is rewrapped.
	 */
	private DataRecords getAsortDetails(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				int asortId = info.getObject("Params").getInt("AsortId");
				result = service.fetchAsortDetails(asortId);

			} catch (Exception ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * ImportTime is parsed from a compact string; the records come back bare.
	 */
	private DataRecords getImportedDocuments(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				DateValue importTime = DateFactory.parseCompact(info.getObject("Params").getString("ImportTime"));
				result = service.fetchImportedDocuments(importTime);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Builds the list of ItemStatus constants to fetch from the keys of Params. Values are ignored
	 * and keys naming no constant are skipped.
	 */
	private JsonObject getMatchingStatuses(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {


				List<ItemStatus> filtered = new ArrayList<>();
				ItemStatus[] all = ItemStatus.values();
				Map<String, ItemStatus>itep = new HashMap<>();
				for (int i = 0; i < all.length; i++)
					itep.put(all[i].name().toLowerCase(), all[i]);


				JsonObject params = info.getObject("Params");
				Iterator<JsonEntry> iterator = params.iterator();
				while (iterator.hasNext()) {
					JsonEntry entry = iterator.next();
					// Each key is lower-cased and looked up among the lower-cased constant names,
					// so matching ignores case. Two keys that differ only in case add the same
					// constant twice.
					ItemStatus match = itep.get(entry.getKey().toLowerCase());
					if (match != null)
						filtered.add(match);
				}

				JsonObject jsonObject  = service.fetchMatchingStatuses(filtered);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Like getImportedDocuments, but through fetchImportedByTime.
	 */
	private DataRecords getImportedByTime(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				DateValue importTime = DateFactory.parseCompact(info.getObject("Params").getString("ImportTime"));
				result = service.fetchImportedByTime(importTime);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Returns fetchAdditionalCodeList as bare DataRecords.
	 */
	private DataRecords getAdditionalCodeList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchAdditionalCodeList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * StartTime, StopTime and the lower-case "kasaid" are read without checks. "type" is optional
	 * and null when absent; note that type goes before kasaId in the call.
	 */
	private DataRecords getCashReport(JsonObject info) throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				DateValue start = DateFactory.parseCompact(info.getObject("Params").getString("StartTime"));
				DateValue stop = DateFactory.parseCompact(info.getObject("Params").getString("StopTime"));
				int kasaId = info.getObject("Params").getInt("kasaid");
				Integer type = null;

				if(info.getObject("Params").has("type"))
					type = info.getObject("Params").getInt("type");

				result = service.fetchCashReport(start, stop, type, kasaId);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * ShopNr is optional: without Params or without ShopNr, null is passed to fetchShopData.
	 */
	private JsonObject readShopInfo(JsonObject info) throws ServiceException {
		JsonObject result = null;
		if( this.service != null ) {
			try {

				Integer extId = null;

				if(info.has("Params") && info.getObject("Params").has("ShopNr"))
					extId = info.getObject("Params").getInt("ShopNr");

				JsonObject jsonObject  = service.fetchShopData(extId);
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			} catch (DataException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * The request is not read; the server information comes straight from the service.
	 */
	private JsonObject getServerInfo(JsonObject info) throws ServiceException {

		JsonObject result = null;
		if( this.service != null ) {
			try {

				JsonObject jsonObject  = service.fetchServerInfo();
				result = new JsonResponse();
				result.put("Result", true);
				result.put("Return", jsonObject);

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	/**
	 * Returns fetchCategoryList as bare DataRecords; the two getters below follow the same shape.
	 */
	private DataRecords getCategoryList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchCategoryList();

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}
	
	private DataRecords getCodeDefinitionList() throws ServiceException {
		DataRecords result = null;
		if( this.service != null ) {
			try {

				result = service.fetchCodeDefinitionList();

			} catch (DbServiceException ex) {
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

			} catch (DbServiceException ex) {
				throw new ServiceException(ex.getMessage(), ex);
			}

		} else {
			throw new ServiceException("Funkcja nie obsługiwana");
		}
		return result;
	}


/**
 * Handler set over a DocumentService. Almost every handler throws ServiceException when service is
 * null. DbServiceException and DataException from the service are rewrapped as ServiceException
 * with the same message, so callers see a single exception type.
 */

    protected JsonObject startSessionAsPrinter(JsonObject request) throws ServiceException {
        // Opens the DocumentService session for a register. It reads the flags, PrinterNr, the
        // optional version, the application type, the write mode, ClientVerifyPassword and, for
        // AndroInvent only, MagId. It then resets and opens the session, loads session data,
        // registers the version, and returns the data with feature flags and the POS database
        // UUID. Params failures and any failure while opening come out as ServiceException.
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        boolean invoiceIndependent = false;
        boolean paymentInOutIndependent = false;
        int printerNr;
        ProductVersion appVersion = null;

        int[] versionFragments = new int[0];
        String apptype = "";
        String password = "";
        // Stays -1 unless ApplicationType is AndroInvent and MagId is sent.
        int magId = -1; // nieustawione

        // Stays Online unless DocumentWriteMode names another mode, which Config.fromName
        // converts.
        Config writeMode = Config.Online;

        try {
            invoiceIndependent = ParamUtils.getBoolean(request.getObject("Params"), "PosPremiumInvoiceIndependent");
            paymentInOutIndependent = ParamUtils.getBoolean(request.getObject("Params"), "PosPremiumPaymentInOutIndependent");
            printerNr = request.getObject("Params").getInt("PrinterNr");

            // Only a four-element list becomes a ProductVersion, for example [7,3,0,12]. Any other
            // length keeps appVersion null, but the fragments still go to sessionStarted and
            // registerVersion.
            if (request.getObject("Params").has("ApplicationVersion")) {
                // ApplicationVersion przesyłany jako lista

                try {
                    DataList applicationVersion = request.getObject("Params").getList("ApplicationVersion");
                    versionFragments = new int[applicationVersion.size()];
                    for (int i = 0; i < applicationVersion.size(); i++) {
                        versionFragments[i] = (Integer) applicationVersion.get(i);
                    }

                    if (versionFragments.length == 4) {
                        appVersion = VersionFactory.of(versionFragments[0], versionFragments[1], versionFragments[2], versionFragments[3]);
                    }
                } catch (Throwable e) {
                    // A non-integer element stops the copy and is only printed, leaving the
                    // remaining fragments at 0. For example [7,"3",0,12] leaves [7,0,0,0] and no
                    // appVersion.
                    e.printStackTrace();
                }

            }

            if (request.getObject("Params").has("ApplicationType")) {
                apptype = request.getObject("Params").getString("ApplicationType");
            }

            // zapis startu aplikacji
            if (!apptype.equalsIgnoreCase("AndroInvent") && context != null) {
                // AndroInvent sessions are not reported to ChainState; other application types
                // report the printer number and the version fragments.
                this.context.sessionStarted(LogSource.Pos, printerNr, DateFactory.now(), versionFragments);
            }

            if (request.getObject("Params").has("DocumentWriteMode")) {
                String writeModeCode = "";
                writeModeCode = request.getObject("Params").getString("DocumentWriteMode");
                writeMode = Config.fromName(writeModeCode);
            }

            // Read without a has() check, after the optional fields, so a request lacking it fails
            // here, before the session is touched.
            password = request.getObject("Params").getString("ClientVerifyPassword");
            // ApplicationType is compared ignoring case, both here and for the ChainState report.
            if (apptype.equalsIgnoreCase("AndroInvent")) {
                // pobierz magazyn tylko dla androinvent
                if (request.getObject("Params").has("MagId")) {
                    magId = request.getObject("Params").getInt("MagId");
                }
            }

        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        try {
            // Set before openSession so that getDisplayName, passed as the session label, and
            // later log lines carry the register number. It stays set even if opening fails.
            cashRegisterNumber = printerNr;
            service.resetSession();
            service.openSession(printerNr, apptype, writeMode, invoiceIndependent, getDisplayName(), appVersion, paymentInOutIndependent, magId);
        } catch (Throwable e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonObject data = null;
        try {
            // The loaded session data becomes the base of the Return object; when it is null, an
            // empty object is used instead. Clearing the cache and making the service writable
            // follow this load.
            data = service.loadSessionData();
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        }
        service.clearCache();
        service.setReadOnly(false);

        UUID dbUuid = null;
        try {
            service.registerVersion(apptype, versionFragments);
            dbUuid = service.getDbUuid();
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();
        result.put("Result", true);

        JsonResponse returnValue = new JsonResponse();
        if (data != null) {
            returnValue = DataFactory.wrap(data);
        }
        // The feature flags are added to the wrapped session data, so the client receives both in
        // one object.
        returnValue.put("IsLotControlSupported", service.isLotControlSupported());
        returnValue.put("IsInventoryDefaultTypeFull", service.isInventoryDefaultTypeFull());
        returnValue.put("InternalReturnDocumentOnPurchasePrice", service.getReturnDocPriceMode());
        returnValue.put("IsPriceFifoInThePriceStore", service.isPriceFifoInThePriceStore());
        returnValue.put("ImportMMDocumentsBeforeDay", service.getImportMMDaysBefore());
        returnValue.put("RegulyRabatowe", service.isRabatRulesEnabled());
        returnValue.put("PcLoyaltyResourcesUrl", service.getPcLoyaltyUrl());
	returnValue.put("IsPCLPeriodicityRuleSupported",service.isPcLprRuleSupported());
        // A failure reading FakturaDoParInfo ends the start with ServiceException even though the
        // session is already open.
        try {
            returnValue.put("FakturaDoParInfo", service.getInvoiceToPaymentInfo());
        } catch (Throwable e) {
            throw new ServiceException(e.getMessage(), e);
        }

        // Hasło serwera uwzględniane tylko gdy je wysłano
        if (password.length() > 0) {
            try {
                String serverPassword = PasswordVerifier.verify(password, "Serwer nie odpowiada");
                returnValue.put("ClientVerifyResponse", serverPassword);
            } catch (VerifyException e) {
                throw new ServiceException(e.getMessage(), e);
            }
        }

        // A null database UUID is sent as an empty string, so the key is always present.
        returnValue.put("PosDbUUID", (null == dbUuid ? "" : dbUuid.toString()));

        result.put("Return", returnValue);

        // The log line is written only after a successful start.
        logger.log(Level.INFO, getDisplayName() + "[dbxStartSessionAsPrinter]");
        return result;
    }

    /**
     * Public accessor that loads document Params.dokId, using 0 when the key is absent or null. A
     * DataException while reading is printed and the 0 kept. It makes the service writable and
     * does not check service for null.
     */
    public JsonObject getDocument(JsonObject request) throws DbServiceException {

        int dokId = 0;
        try {
            if (request.has("Params") && request.get("Params") != null) {
                JsonObject params = request.getObject("Params");
                if (params.has("dokId") && params.get("dokId") != null) {
                    dokId = params.getInt("dokId");
                }
            }
        } catch (DataException ex) {
            ex.printStackTrace();
        }

        service.setReadOnly(false);
        return DataFactory.wrap(service.loadDocument(dokId));
    }

    /**
     * Ends the session in a fixed order: flush lots, report to ChainState, record the last success
     * or error, save the register state to cmarketDb, make the service read-only, close
     * connections, finish. Failures in the flush, the time record, the state save and
     * closeConnections are logged or printed and do not stop the later steps.
     */
    private JsonObject stopSession(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        logger.log(Level.INFO, getDisplayName() + "[dbxStopSession] prepare");

        // Only services that support lot control flush; a flush failure is printed, not thrown.
        if (service.isLotControlSupported()) {
            try {
                service.endSessionFlush();
            } catch (DbServiceException e) {
                e.printStackTrace();
            }
        }

        DateValue presentMoment = DateFactory.now();

        // The stop time is taken once, so every ChainState report in this call carries the same
        // moment.
        if (this.context != null) {
            this.context.sessionStopped(LogSource.Pos, service.getClientId(), presentMoment);
        }

        // zapis daty komunikacji i serwisu
        if (!service.isErrorFlag()) {
            // The error flag set by execute's catches decides which timestamp is written: no error
            // gives saveLastSuccess, an error gives saveLastError. Either is written only when
            // Params.saveLastCommunicationSuccessTime is true, and a failure there is only logged.
            try {
                if (request != null && request.getObject("Params") != null && request.getObject("Params").has("saveLastCommunicationSuccessTime")) {
                    if (request.getObject("Params").getBoolean("saveLastCommunicationSuccessTime")) {
                        service.saveLastSuccess();
                    }
                }
            } catch (Throwable e) {
                logger.log(Level.INFO, "[dbxStopSession.saveLastSuccess]", e);
            }
            if (this.context != null) {
                this.context.sessionStopped(LogSource.Pos, service.getClientId(), presentMoment);
            }
        } else {
            try {
                if (request != null && request.getObject("Params") != null && request.getObject("Params").has("saveLastCommunicationSuccessTime")) {
                    if (request.getObject("Params").getBoolean("saveLastCommunicationSuccessTime")) {
                        service.saveLastError();
                    }
                }
            } catch (Throwable e) {
                logger.log(Level.INFO, "[dbxStopSession.saveLastError]", e);
            }
        }

        // Runs while the service is still writable and connected, because it reads POS parameters
        // through the service.
        saveSessionState();

        // Read-only mode is set before the connections close; closeConnections failures are logged
        // at SEVERE and the stop goes on.
        service.setReadOnly(true);
        try {
            service.closeConnections();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        // finishSession runs last and unguarded. On success the response carries an empty Return.
        service.finishSession();
        logger.log(Level.INFO, getDisplayName() + "[dbxStopSession] stopped");

        JsonResponse result = new JsonResponse();
        result.put("Result", true);

        JsonResponse returnValue = new JsonResponse();
        result.put("Return", returnValue);

        return result;
    }

    /**
     * Does nothing until clPosInitExchangeSession has set cashRegister. It reads four POS
     * parameters through the service, copies each present value onto a fresh cmarketDb read of the
     * register, and saves it. Any failure is logged, and cashRegister is cleared either way, so a
     * second stop does not repeat the save.
     */
    private void saveSessionState() {
        if (cashRegister == null) {
            return;
        }

        try {
            beginTransaction();

            final String[] KEYS = {"Pos7_TypAplikacji", "Pos7_NumerWersji", "Pos7_OstatniaPrawidlowaKomunikacja", "mPos_OstatnieArchiwum"};
            // Values come back keyed by the names in KEYS and are cast to String: application
            // type, version, last good communication, last archive.
            HashMap params = service.readPosParams(KEYS);

            // The register is read again by id so the save works on the current stored row, not on
            // the copy held since session init.
            CashRegister cr = cmarketDb.findCashRegister(cashRegister.getId());

            String appType = (String) params.get(KEYS[0]);
            if (appType != null) {
                cr.setAppType(appType);
            }

            String appVersion = (String) params.get(KEYS[1]);
            if (appVersion != null) {
                cr.setAppVersion(appVersion);
            }

            String lastComm = (String) params.get(KEYS[2]);
            // Dates are parsed with DocumentService.DATE_FORMAT. Null or zero-length values leave
            // the stored dates unchanged.
            if (lastComm != null && lastComm.length() > 0) {
                cr.setLastCommunication(DateFactory.parse(DocumentService.DATE_FORMAT, lastComm));
            }

            String lastArch = (String) params.get(KEYS[3]);
            if (lastArch != null && lastArch.length() > 0) {
                cr.setLastArchive(DateFactory.parse(DocumentService.DATE_FORMAT, lastArch));
            }

            cmarketDb.saveCashRegister(cr);

            rollbackTransaction();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            rollbackTransaction();
        }
        // Cleared outside the try, so a failed save also ends the link to this register.
        cashRegister = null;
    }

    /**
     * Answers Return.GetInfoAllocateProductGroupOnPos with the service flag; takes no parameters.
     */
    private JsonObject getProductGroupAllocation() throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        boolean value = service.isAllocateProductGroup();

        JsonResponse result = new JsonResponse();
        JsonResponse returnValue = new JsonResponse();

        result.put("Result", true);
        returnValue.put("GetInfoAllocateProductGroupOnPos", value);
        result.put("Return", returnValue);

        return result;
    }

    /**
     * The query helpers from here to queryReceipts each pass Params to one DocumentService fetch
     * method and wrap its answer, rewrapping DbServiceException and DataException.
     */
    private JsonObject queryDocuments(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.fetchDocuments(request.getObject("Params"));

            JsonResponse result = new JsonResponse();

            result.put("Result", true);
            result.put("Return", returnValue);

            return result;
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    private JsonObject queryProducts(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.fetchProducts(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject queryWarehouses(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.fetchWarehouses(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject queryPrices(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.fetchPrices(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject queryStock(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.fetchStock(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject queryPayments(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.fetchPayments(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    /**
     * Here the service hands back a JsonResponse, which is nested under Return like the other
     * answers.
     */
    private JsonObject queryCustomers(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonResponse returnValue;

        try {
            returnValue = service.fetchCustomers(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject queryReceipts(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.fetchReceipts(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    /**
     * Same shape as the query helpers; its null-service message names the
     * dbxSendReceiptRefundInvoice function.
     */
    private JsonObject sendRefundInvoice(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja dbxSendReceiptRefundInvoice nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.sendRefundInvoice(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    /**
     * Reached from the sendInvoice case, so checkClientAccount runs after it. A DbServiceException
     * is printed before it is rewrapped.
     */
    private JsonObject sendInvoice(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.sendInvoice(request.getObject("Params"));
        } catch (DbServiceException e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    /**
     * The service call's own result is not used; the caller gets an empty Return. A
     * DbServiceException is printed first.
     */
    private JsonObject updateCatalog(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.updateCatalog(request.getObject("Params"));
        } catch (DbServiceException e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", new JsonResponse());

        return result;
    }

    /**
     * Same empty Return as updateCatalog, through importArticles.
     */
    private JsonObject importArticles(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.importArticles(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", new JsonResponse());

        return result;
    }

    /**
     * Unlike importArticles, returns the service's answer under Return.
     */
    private JsonObject importDocuments(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue = null;
        try {
            returnValue = service.importDocuments(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    /**
     * Empty Return, as in importArticles.
     */
    private JsonObject importPrices(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.importPrices(request.getObject("Params"));
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", new JsonResponse());

        return result;
    }

    /**
     * Overload of the no-argument getSettings: this one passes Params to service.readSettings and
     * wraps the answer.
     */
    private JsonObject getSettings(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", service.readSettings(request.getObject("Params")));
            return result;
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Calls service.readLimits with Params and returns its answer.
     */
    private JsonObject getPolicies(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", service.readLimits(request.getObject("Params")));
            return result;
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Empty Return; a DbServiceException is printed before it is rewrapped.
     */
    private JsonObject applyChanges(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.applyChanges(request.getObject("Params"));
        } catch (DbServiceException e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", new JsonResponse());

        return result;
    }

    /**
     * Returns exportData's answer for Params; exportRecords below has the same shape.
     */
    private JsonObject exportData(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();

            result.put("Result", true);
            result.put("Return", service.exportData(request.getObject("Params")));
            return result;
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    private JsonObject exportRecords(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();

            result.put("Result", true);
            result.put("Return", service.exportRecords(request.getObject("Params")));
            return result;
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Reads Params.Towary and answers with a bare empty object that has no Result key; any
     * Throwable is rewrapped.
     */
    private JsonObject updateGoods(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            DataList goodsData = request.getObject("Params").getList("Towary");
            service.updateGoods(goodsData);
        } catch (Throwable e) {
            throw new ServiceException(e.getMessage(), e);
        }

        return new JsonResponse();
    }

    private JsonObject getLoyaltyData(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();

            result.put("Result", true);
            result.put("Return", service.getLoyaltyData(request.getObject("Params")));
            return result;
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Reads the "clean" flag through ParamUtils.getBoolean and passes it to the boolean overload
     * of exportData, returning that answer.
     */
    private JsonObject cleanData(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonObject returnValue = service.exportData(ParamUtils.getBoolean(request.getObject("Params"), "clean"));

            JsonResponse result = new JsonResponse();

            result.put("Result", true);
            result.put("Return", returnValue);

            return result;
        } catch (DbServiceException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }


/**
 * Maps incoming request records onto DocumentService calls. invoke methods and lookupRecords
 * return a record with "Result" set to true and the payload under "Return". load methods return
 * the service's DataRecords directly, with no envelope. build methods nest a named table under
 * "Return" and report failure as DispatchException.
 */

    private JsonObject invokeY(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeY(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            // DbServiceException stack traces are printed before wrapping. DataException from
            // reading the request is wrapped without printing.
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeV(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeV(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeW(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeW(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeX(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeX(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeZ(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeZ(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeU(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            // executeU's outcome is not kept. An empty JsonResponse goes under "Return" so the
            // response has the same Result/Return shape as the other invoke methods.
            service.executeU(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            JsonResponse ret = new JsonResponse();
            result.put("Return", ret);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeA(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeA(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeN(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeN(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the service's DataRecords as is. Keys are read exactly as written: "magId" starts
     * lowercase, "KasaId" and "FromDate" start uppercase.
     */
    private DataRecords loadSalesDocuments(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            // FirstDataExchangeStart is optional: a missing or null value passes null to the
            // service.
            DateValue firstDataExchangeStart = null;
            if (params.get("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = DateFactory.parseCompact(params.getString("FirstDataExchangeStart"));
            }
            return service.fetchSalesDocuments(fromDate, firstDataExchangeStart, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * None of the load helpers checks service for null; the resulting NullPointerException is not
     * caught here and leaves the method as it is. This one takes the same keys as
     * loadSalesDocuments without FirstDataExchangeStart.
     */
    private DataRecords loadSalesSummary(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesSummary(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Keyed by ShopNumber instead of magId, with the same optional FirstDataExchangeStart.
     */
    private DataRecords loadShopDocuments(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int shopNumber = params.getInt("ShopNumber");
            int kasaId = params.getInt("KasaId");
            DateValue firstDataExchangeStart = null;
            if (params.get("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = DateFactory.parseCompact(params.getString("FirstDataExchangeStart"));
            }
            return service.fetchShopDocuments(fromDate, firstDataExchangeStart, shopNumber, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same keys as loadShopDocuments without the exchange start, through fetchShopSummary.
     */
    private DataRecords loadShopSummary(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int shopNumber = params.getInt("ShopNumber");
            int kasaId = params.getInt("KasaId");
            return service.fetchShopSummary(fromDate, shopNumber, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same keys as loadShopDocuments, through fetchShopSalesDocuments.
     */
    private DataRecords loadShopSalesDocuments(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int shopNumber = params.getInt("ShopNumber");
            int kasaId = params.getInt("KasaId");
            DateValue firstDataExchangeStart = null;
            if (params.get("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = DateFactory.parseCompact(params.getString("FirstDataExchangeStart"));
            }
            return service.fetchShopSalesDocuments(fromDate, firstDataExchangeStart, shopNumber, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same keys as loadSalesSummary, through fetchSalesTotals.
     */
    private DataRecords loadSalesTotals(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesTotals(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same keys as loadSalesDocuments, including the optional exchange start, through
     * fetchSalesDocumentsWithExchange.
     */
    private DataRecords loadSalesDocumentsWithExchange(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            DateValue firstDataExchangeStart = null;
            if (params.get("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = DateFactory.parseCompact(params.getString("FirstDataExchangeStart"));
            }
            return service.fetchSalesDocumentsWithExchange(fromDate, firstDataExchangeStart, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * FromDate, magId and KasaId, through fetchSalesDetails.
     */
    private DataRecords loadSalesDetails(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesDetails(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same three keys, through fetchSalesFlags.
     */
    private DataRecords loadSalesFlags(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesFlags(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same three keys, through fetchSalesItems.
     */
    private DataRecords loadSalesItems(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesItems(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

     /**
      * Same three keys, through fetchSalesSettlements.
      */
     private DataRecords loadSalesSettlements(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesSettlements(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The locals are declared before the try but only assigned inside it. The keys and optional
     * exchange start match loadSalesDocuments.
     */
    private DataRecords loadSalesDocumentsFromExchange(JsonObject request) throws ServiceException {
        JsonObject params = null;
        DateValue fromDate = null;
        int magId = 0;
        int kasaId = 0;
        DateValue firstDataExchangeStart = null;
        try {
            params = request.getObject("Params");
            fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            magId = params.getInt("magId");
            kasaId = params.getInt("KasaId");
            if (params.get("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = DateFactory.parseCompact(params.getString("FirstDataExchangeStart"));
            }
            return service.fetchSalesDocumentsFromExchange(fromDate, firstDataExchangeStart, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same three keys, through fetchSalesHeads.
     */
    private DataRecords loadSalesHeads(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesHeads(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Lists document headers as Return.DokTab. FromDate, magId, KasaId and DokId are read without
     * checks. Any Throwable, a null service included, becomes DispatchException.
     */
    private JsonObject readMinimarketDok(JsonObject request) throws DispatchException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            int DokId = params.getInt("DokId");
            DateValue LastStopSession = null;
            // A present key with a null value is treated like an absent one.
            if (params.has("LastStopSession")) {
                if (params.get("LastStopSession") != null) {
                    LastStopSession = DateFactory.parseCompact(params.getString("LastStopSession"));
                }
            }
            // Optional and false when absent, unlike the flag in readInternalOrderFromCustomer.
            boolean importujZamDostawcy = false;
            if (params.has("importujZamDostawcy")) {
                importujZamDostawcy = params.getBoolean("importujZamDostawcy");
            }
            DataList DokTab = service.fetchDocTab(fromDate, LastStopSession, magId, kasaId, DokId, importujZamDostawcy);
            JsonResponse rValue = new JsonResponse();
            rValue.put("DokTab", DokTab);
            JsonResponse rResu = new JsonResponse();
            rResu.put("Result", true);
            rResu.put("Return", rValue);
            return rResu;
        } catch (Throwable ex) {
            throw new DispatchException(ex.getMessage(), ex);
        }
    }

    /**
     * Like readMinimarketDok, but the final flag comes from "ReadZamowienieZeSklepuIntern" and the call
     * goes to fetchDocTabWithReadOrders.
     */
    private JsonObject readInternalOrderFromCustomer(JsonObject request) throws DispatchException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            int DokId = params.getInt("DokId");
            // This flag is read without a contains check, unlike importujZamDostawcy in
            // readMinimarketDok, so the key must be present in the request.
            boolean ReadZamowienie = params.getBoolean("ReadZamowienieZeSklepuIntern");
            DateValue LastStopSession = null;
            if (params.has("LastStopSession")) {
                if (params.get("LastStopSession") != null) {
                   LastStopSession = DateFactory.parseCompact(params.getString("LastStopSession"));
                }
            }
            DataList DokTab = service.fetchDocTabWithReadOrders(fromDate, LastStopSession, magId, kasaId, DokId, ReadZamowienie);
            JsonResponse rValue = new JsonResponse();
            rValue.put("DokTab", DokTab);
            JsonResponse rResu = new JsonResponse();
            rResu.put("Result", true);
            rResu.put("Return", rValue);
            return rResu;
        } catch (Throwable ex) {
            throw new DispatchException(ex.getMessage(), ex);
        }
    }

   /**
    * Lists a document's positions as Return.PozDokTab. DokId, KolejnoscOd and WczytaniePartii are
    * all read without checks and passed in the order DokId, KolejnoscOd, WczytaniePartii.
    */
   private JsonObject readMinimarketPozDok(JsonObject request) throws DispatchException {
        try {
            JsonObject params = request.getObject("Params");
            int KolejnoscOd = params.getInt("KolejnoscOd");
            int DokId = params.getInt("DokId");
            boolean WczytaniePartii = params.getBoolean("WczytaniePartii");
            DataList PozDokTab = service.fetchPosDocTab(DokId, KolejnoscOd, WczytaniePartii);
            JsonResponse rValue = new JsonResponse();
            rValue.put("PozDokTab", PozDokTab);
            JsonResponse rResu = new JsonResponse();
            rResu.put("Result", true);
            rResu.put("Return", rValue);
            return rResu;
        } catch (Throwable ex) {
            throw new DispatchException(ex.getMessage(), ex);
        }
    }

    /**
     * Same magId/KasaId keys as the sales loaders, through fetchKasaItems.
     */
    private DataRecords loadKasaItems(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchKasaItems(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Here any Exception, not only DbServiceException, is rewrapped, so a null service also comes
     * out as ServiceException.
     */
    private DataRecords loadKasaTotals(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            DateValue fromDate = DateFactory.parseCompact(params.getString("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchKasaTotals(fromDate, magId, kasaId);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * No null check on service: a null service gives a NullPointerException, which the Exception
     * catch turns into ServiceException.
     */
    private JsonObject lookupRecords(JsonObject request) throws ServiceException {
        try {
            JsonObject params = request.getObject("Params");
            JsonObject fun_result = service.findRecords(params);
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeH(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeH(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeI(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeI(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeJ(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeJ(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeK(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeK(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeL(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeL(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private JsonObject invokeP(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            JsonObject fun_result = service.executeP(request.getObject("Params"));
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", fun_result);
            return result;
        } catch (DbServiceException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

/**
 * Obsluga silnika bazy danych oraz tabeli z danymi sesyjnymi sklepu sieciowego
 */
	
	private JsonObject handleQueryProducts(JsonObject msgIn) throws ServiceException{
		// Passes Params to service.queryProducts, not to fetchProducts as queryProducts does. A
		// DbServiceException is printed first.
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject cmsgOut = service.queryProducts(msgIn.getObject("Params"));
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", cmsgOut);
			return msgOut;
		} catch (DbServiceException e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Returns service.getStatus() without an envelope. There is no null check, so a null service
	 * becomes ServiceException through the Exception catch.
	 */
	private Object fetchStatus() throws ServiceException{
		try {
			return service.getStatus();
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Passes Params whole to service.getTowChanges, unlike getTowChanges(JsonObject) above, which
	 * parses StartTime and LastTowId itself.
	 */
	private JsonObject handleTowChanges(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.getTowChanges(msgIn.getObject("Params")));
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		
}	
	
	/**
	 * Same shape through service.getTowChangesForMagazine; any Exception is rewrapped.
	 */
	private JsonObject handleTowChangesForMagazine(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.getTowChangesForMagazine(msgIn.getObject("Params")));
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Passes Params to service.getAsortDetails and wraps the answer.
	 */
	private JsonObject handleAsortDetails(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.getAsortDetails(msgIn.getObject("Params")));
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	
	}

	/**
	 * Wraps service.queryReceipts for Params.
	 */
	private JsonObject handleQueryReceipts(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject cmsgOut = service.queryReceipts(msgIn.getObject("Params"));
			JsonResponse msgOut =  new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", cmsgOut);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Same service call as sendRefundInvoice, but with the generic null-service message and any
	 * Exception rewrapped.
	 */
	private JsonObject handleRefundInvoice(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject cmsgOut = service.sendRefundInvoice(msgIn.getObject("Params"));
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", cmsgOut);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Discards the service's answer; the caller gets an empty Return.
	 */
	private JsonObject handleSendInvoice(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			service.sendInvoice(msgIn.getObject("Params"));
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", new JsonResponse());
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Reached from sendPosDbUUID, which runs the account check afterwards. A malformed
	 * Params.PosDbUUID makes UUID.fromString throw IllegalArgumentException, which the Exception
	 * catch rewraps.
	 */
	private JsonObject sendPosDbUuid(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			UUID uuid = UUID.fromString(msgIn.getObject("Params").getString("PosDbUUID"));
			// An unknown UUID is not reported through Result: the answer is Result true with
			// Return.IsError true, so clients must read IsError.
			if (service.findPosDb(uuid)==null) {
				JsonResponse msgKOErr = new JsonResponse();
				msgKOErr.put("IsError", true);
				JsonResponse msgErr = new JsonResponse();
				msgErr.put("Result", true);
				msgErr.put("Return", msgKOErr);
				return msgErr;
			}
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", new JsonResponse());
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * DocType and ExtType are read from the request's top level. The current counter comes back as
	 * Return.DocumentCounter.
	 */
	private JsonObject documentCounterRead(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			// parseDocType never fails on an unknown name; it gives CANCEL_RECEIPT.
			DocumentType docType = parseDocType(msgIn.getString("DocType"));
			int extType = msgIn.getInt("ExtType");
			int counterId = service.getDocumentCounter(docType, extType);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("DocumentCounter", counterId);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Like documentCounterRead, but through getNextDocumentCounter, whose value is returned.
	 */
	private JsonObject documentCounterIncAndRead(JsonObject msgIn) throws ServiceException{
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
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * TowId and quantity come from the top level; quantity is read as a decimal and wrapped by
	 * Numbers.of.
	 */
	private JsonObject quantityIsAvailable(JsonObject msgIn) throws ServiceException{
		if (this.service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getDecimal("quantity") );
			boolean quantityIsAvailable = this.service.isQuantityAvailable(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantityIsAvailable", quantityIsAvailable);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the top-level negativeQuantityAllowed flag to the availability check.
	 */
	private JsonObject handleQuantityAvailableNegative(JsonObject msgIn) throws ServiceException{
		if (this.service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getDecimal("quantity") );
			boolean negative = msgIn.getBoolean("negativeQuantityAllowed");
			boolean quantityIsAvailable = this.service.isQuantityAvailableNegative(towId, quantity, negative);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantityIsAvailable", quantityIsAvailable);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the stock of TowId as a BigDecimal under Return.quantity.
	 */
	private JsonObject quantityRead(JsonObject msgIn) throws ServiceException{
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
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * IsIncome and PurchasePrice go to updateQuantity. The answer echoes the requested quantity,
	 * not the resulting stock.
	 */
	private JsonObject handleUpdateQuantity(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getDecimal("quantity") );
			boolean isIncome = msgIn.getBoolean("IsIncome");
			NumberValue purchasePrice = Numbers.of( msgIn.getDecimal("PurchasePrice") );
			service.updateQuantity(towId, quantity, isIncome, purchasePrice);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantity", quantity.toBigDecimal() );
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Sets the stock through setQuantity and echoes the quantity sent.
	 */
	private JsonObject handleSetQuantity(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getDecimal("quantity") );
			service.setQuantity(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantity", quantity.toBigDecimal() );
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Subtracts through subtractQuantity and echoes the amount sent, not what is left.
	 */
	private JsonObject quantityRemove(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getDecimal("quantity") );
			service.subtractQuantity(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantity", quantity.toBigDecimal() );
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Unlike updateCatalog, returns the service's answer under Return.
	 */
	private JsonObject handleUpdateCatalog(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", service.updateCatalog(msgIn.getObject("Params")));
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	/**
	 * Matches case-insensitively against each constant's toString(). A name matching none gives
	 * CANCEL_RECEIPT, and a null name throws NullPointerException from compareToIgnoreCase.
	 */
	private DocumentType parseDocType(String param){
		for(DocumentType dt : DocumentType.values() ) {
			if ( param.compareToIgnoreCase(dt.toString())==0 )
				return dt;
		}
		return DocumentType.CANCEL_RECEIPT;
	}

	/**
	 * StartTime is read with getDate and LastKontrId without a check. readAllCustomerAccount
	 * counts only when its value is a Boolean.
	 */
	private JsonObject readCustomerAccount(JsonObject msg) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			JsonObject JParams = msg.getObject("Params");
			DateValue d = DateFactory.parseCompact(JParams.getDate("StartTime"));
			int kontrId = JParams.getInt("LastKontrId");
			boolean readAllCustomerAccount = false;
			String sKey = "readAllCustomerAccount";
			if (JParams.has(sKey)
				&& JParams.get(sKey) != null
				&& JParams.get(sKey) instanceof Boolean)
				readAllCustomerAccount = JParams.getBoolean(sKey);
			
			JsonObject res = service.getCustomerAccounts(d, kontrId, readAllCustomerAccount) ;
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			msgOut.put("Return", res);
			return msgOut;
		} catch (DbServiceException e) {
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
		// Tests the configured databases and leaves them closed: cmarketDb when present, otherwise
		// the DocumentService, then the central database. A failed test throws an Exception that
		// names the database, and it leaves through rethrowUnchecked.
		try {
			if (cmarketDb!=null) {
				if (!cmarketDb.isConnected())
					cmarketDb.connect();
				// Read before disconnect so the value reflects the connect attempt, not the
				// disconnect.
				boolean open = cmarketDb.isConnected();
				cmarketDb.disconnect();
				if (!open)
					throw new Exception("[StoreChainServerDs] Brak połączenia z bazą administracyjną CMarket");	
			}
			else if (service!=null) {
				if (!service.isOpen())
					service.open();
				// Auto-commit is switched on before the service connection is tested.
				service.setAutoCommit(true);
				boolean open = service.testConnection();
				service.close();
				if (!open)
					throw new Exception("[StoreChainServerDs] Brak połączenia z bazą PC Market'a");	
			}
			// Only a ServiceException from this pair is reported as a central database failure.
			// Any other Throwable goes to rethrowUnchecked unchanged.
			try {
				// The central database is opened and closed at once; only reaching it matters
				// here.
				connectCentralDb();
				disconnect();
			} catch (ServiceException e) {
				throw new Exception("[StoreChainServerDs] Brak połaczenia z bazą Centrali",e);
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
	
	// Generuje klucz hasla wymiany danych dla kasy
	private JsonObject clPosLoginRequest(JsonObject msgIn) throws ServiceException {
		// Builds a 24-character lowercase hex key, 4 bits per character and so 96 random bits. It
		// stores the key as exchangePasswordKey and returns it as KluczHasla.
		final String uninitializedKey = "";

		try{
			String keyGenerated = uninitializedKey;
			String[] cc = new String[] {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
			// nextInt(16) picks an index from 0 to 15 into cc, so each character is one of the 16
			// listed symbols.
			Random rand = new SecureRandom();
			for(int i=0; i < 24; i++ )
				keyGenerated = keyGenerated + cc[rand.nextInt(16)];
			exchangePasswordKey = keyGenerated;
			JsonResponse msgOut = new JsonResponse();
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("KluczHasla", keyGenerated );
			msgOut.put("Result", true);
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (Exception ex) {
			logger.log(Level.INFO, "[TStoreChainServerDs.clPosLoginRequest] " + ex.getMessage(), ex);
			throw new ServiceException( ex.getMessage(), ex);
		}
	}

	
	private void connectToDatabase(DbEngineDefinition engine, AccountInfo account) throws DbServiceException {
		String driver = "";
		String serverUrl = "";
		if (engine.getEngineType()==DbEngineDefinition.ENGINE_MSSQL){
			driver = "net.sourceforge.jtds.jdbc.Driver";
			serverUrl = "jdbc:jtds:sqlserver://" + engine.getHost() + "/" + account.getDatabaseName();
		} else if(engine.getEngineType()==DbEngineDefinition.ENGINE_MARIADB) {
			driver = "org.mariadb.jdbc.Driver";
			serverUrl = "jdbc:mariadb://" + engine.getHost() + "/" + account.getDatabaseName() + "?useUnicode=yes&characterEncoding=UTF-8";
		}
		// The account's database name is the database in the URL and its user; the password is the
		// account's own database password. MariaDB URLs force UTF-8.
		service.openConnection(driver, account.getDatabaseName(), serverUrl, account.getDatabasePassword());
	}
	
	/**
	 * Unregisters a register from an account. It looks up the account, checks the exchange
	 * password, finds the register and the engine definition, calls
	 * cmarketDb.registerCashRegister, then unregisters the register's warehouse in the account
	 * database. Lookup failures answer Result true with WynikWyrejestrowania false and codes -1,
	 * -2, -3 or -16; a failure in the last step gives -14.
	 */
	private JsonObject clPosUnRegister(JsonObject msgIn) throws ServiceException {
		try {
			JsonResponse msgOut = new JsonResponse();
			JsonResponse returnResp = new JsonResponse();
			try {
				JsonObject paramsIn = msgIn.getObject("Params");
				String accountName = paramsIn.getString("NazwaKonta");
				// NrKasy is read as an int and turned back into a string for the register lookup.
				int registerId = paramsIn.getInt("NrKasy");
				logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId));
				String password = paramsIn.getString("HasloWymiany");
				// An unknown account name is answered, not thrown, so the client sees code -1 with
				// Result true.
				AccountInfo account = cmarketDb.findAccount(accountName);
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
				// clPosLoginRequest on this instance, so a login request must come first. The
				// comparison ignores case, which matches the lowercase hex key.
				if (!password.equalsIgnoreCase( CipherUtil.encrypt(AccountInfo.decodePassword(account.getPassword()), exchangePasswordKey))) {
					logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId) + "; Podane haslo wymiany danych jest nieprawidlowe");
					returnResp.put("WynikWyrejestrowania", false);
					returnResp.put("ErrorMsg", "Podane hasło wymiany danych jest nieprawidłowe" );
					returnResp.put("ErrorCode", -2);
					msgOut.put("Result", true);
					msgOut.put("Return", returnResp);
					return msgOut;
				}
				// The register is looked up by account id and number string, so only registers of
				// this account match.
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
				// An account whose engine definition is missing gets code -16.
				DbEngineDefinition engine = cmarketDb.getEngineDefinition(account.getEngineId());
				if (engine==null) {
					logger.log(Level.INFO, "Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(registerId) + "; Nie znaleziono definicji silnika bazy danych");
					returnResp.put("WynikWyrejestrowania", false);
					returnResp.put("ErrorMsg", "Nie znaleziono definicji silnika bazy danych" );
					returnResp.put("ErrorCode", -16);
					msgOut.put("Result", true);
					msgOut.put("Return", returnResp);
					return msgOut;
				}
				// The success answer is filled in before the unregister runs; a failure below
				// overwrites WynikWyrejestrowania with false and adds the error.
				DateValue serverTime = cmarketDb.getServerTime();
				returnResp.put("WynikWyrejestrowania", true);
				returnResp.put("CzasSerwera", serverTime.toDate());
				returnResp.put("NrKasy", registerId);
				msgOut.put("Result", true);
				msgOut.put("Return", returnResp);
				try{
					cmarketDb.registerCashRegister(cashRegister);
					try {
						// The account database is closed in finally even when
						// unregisterCashRegister throws; that Throwable then gives -14.
						connectToDatabase(engine, account);
						service.unregisterCashRegister(cashRegister.getWarehouseId());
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
				// Rethrows unchanged; the outer catch logs an Exception and wraps it as
				// ServiceException.
				throw e;
			}
			return msgOut;
		} catch (Exception ex) {
			logger.log(Level.INFO, "[TStoreChainServerDs.clPosInitExchangeSession] " + ex.getMessage(), ex);
			throw new ServiceException( ex.getMessage(), ex);
		}
	}
	


    /**
     * Registers a register for an account. It checks the account, exchange password, engine,
     * subscription, register limits, serialization parameters and servers. Then it creates or
     * reuses a register (no NrKasy) or takes an unregistered one by number, assigns a warehouse,
     * saves it and confirms the registration. Each refusal answers Result true with
     * WynikRejestracji false, ErrorMsg and ErrorCode.
     */
    private JsonObject clPosRegister(JsonObject params) throws ServiceException {
        JsonResponse resultData = new JsonResponse();
        JsonResponse data = new JsonResponse();
        try {

            DbEngineDefinition dedef = null;
            AccountInfo account;
            Subscription subscription = null;
            JsonObject btbData;

            // NrKasy is optional: without it the register is found by ECR number or device id, or
            // created.
            Integer posNo = null;
            String exchangePassword;

            JsonArray serParams = null;

            btbData = params.getObject("Params");
            String accountName = btbData.getString("NazwaKonta");
            if (btbData.has("NrKasy"))
                posNo = btbData.getInt("NrKasy");
            exchangePassword = btbData.getString("HasloWymiany");
            String uniqueEcrNumber = "";
            if (btbData.has("NumerUnikatowyEcr"))
                uniqueEcrNumber = btbData.getString("NumerUnikatowyEcr");
            String posUniqueId = "";
            if (btbData.has("IdUrzadzenia"))
                posUniqueId = btbData.getString("IdUrzadzenia");

            String applicationType = "";
            if (btbData.has("ApplicationType") && (btbData.get("ApplicationType") != null))
                applicationType = btbData.getString("ApplicationType");
            String posVersionNumber = "";
            if (btbData.has("NrWersji") && (btbData.get("NrWersji") != null))
                posVersionNumber = btbData.getString("NrWersji");

            logger.log(Level.INFO, "Rejestracja kasy: start, Typ aplikacji: " + applicationType +
                    ", NazwaKonta=" + accountName + ", NrKasy=" + (posNo==null ? "null" : Integer.toString(posNo)) +
                    ", NrWersji=" + posVersionNumber);

            // Refusals from here on return early; the finally block still closes the service on
            // those paths.
            account = cmarketDb.findAccount(accountName);
            if (account == null) {
                logger.log(Level.INFO, "Rejestracja kasy: Nie znaleziono bazy wg podanej nazwy konta");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta: " + accountName);
                data.put("ErrorCode", (int) -1);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // Same equalsIgnoreCase comparison as clPosUnRegister, so exchangePasswordKey must
            // come from an earlier login request on this instance.
            if (!exchangePassword.equalsIgnoreCase(CipherUtil.encrypt(AccountInfo.decodePassword(account.getPassword()),
                    exchangePasswordKey))) {
                logger.log(Level.INFO, "Rejestracja kasy: Podane haslo wymiany danych jest nieprawidlowe");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Podane has\u0142o wymiany danych jest nieprawid\u0142owe");
                data.put("ErrorCode", (int) -2);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }
            
            // Missing engine definition gives -5 here, where unregister and session init use -16.
            dedef = cmarketDb.getEngineDefinition(account.getEngineId());
            if (dedef == null) {
                logger.log(Level.INFO, "Rejestracja kasy: NazwaKonta=" + accountName + "; " +
                        "Nie znaleziono definicji silnika bazy danych");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Nie znaleziono definicji silnika bazy danych");
                data.put("ErrorCode", (int) -5);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // A missing subscription and one that is not active both answer code -8.
            subscription = cmarketDb.findActiveSubscription(account.getId());
            if (subscription == null) {
                logger.log(Level.INFO, "Rejestracja kasy: NazwaKonta=" + accountName + "; " +
                        "Brak aktywnej subskrypcji");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Brak aktywnej subskrypcji");
                data.put("ErrorCode", (int) -8);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            if (!subscription.isActive()) {
                logger.log(Level.INFO, "Rejestracja kasy: NazwaKonta=" + accountName + "; " +
                        "Stan uslugi nie pozwala na rejestracj\u0119 kasy");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Stan uslugi nie pozwala na rejestracj\u0119 kasy");
                data.put("ErrorCode", (int) -8);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // With no NrKasy, a register already known by ECR number or device id that has a
            // registration counts as a re-registration and skips the register-count limit below. A
            // failure during that lookup answers -8.
            boolean fastRegister = false;
            if (posNo == null) {
                CashRegister cash = null;
                try {
                    if (uniqueEcrNumber.length() > 0)
                        cash = cmarketDb.findCashRegisterByEcrNumber(account.getId(), uniqueEcrNumber);
                    if ((cash == null) && (posUniqueId.length() > 0))
                        cash = cmarketDb.findCashRegisterByDeviceId(account.getId(), posUniqueId);
                    if ((cash != null) && (cash.getRegistration() != null))
                        fastRegister = true;

                } catch(Throwable th) {
                    logger.log(Level.INFO, "Rejestracja kasy: NazwaKonta=" + accountName + "; " +
                            "Blad podczas kontroli istnienia kasy; NrEcr=" + uniqueEcrNumber + "; IdUrz=" + posUniqueId +
                            "; Blad=" + th.getMessage(), th);
                    data.put("WynikRejestracji", false);
                    data.put("ErrorMsg", "Blad podczas kontroli istnienia kasy");
                    data.put("ErrorCode", (int) -8);

                    resultData.put("Result", true);
                    resultData.put("Return", data);
                    return resultData;
                }

            }

            int posCount = cmarketDb.countCashRegisters(account.getId());
            // The limit blocks at equality: with a plan limit of 3 and 3 registers on the account,
            // a new register is refused with -12 unless fastRegister is set.
            if (!fastRegister && (posCount >= subscription.plan.getPosLimit())) {
                logger.log(Level.INFO, "Rejestracja kasy: NazwaKonta=" + accountName + "; " +
                        "Przekroczony limit ilosci kas nie pozwala na rejestracj\u0119 kasy; Limit=" +
                        subscription.plan.getPosLimit() + "; ilosc kas konta=" + posCount);
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Limit ilo\u015bci kas wykorzystany: " + subscription.plan.getPosLimit() +
                        ". Aby zarejestrowa\u0107 kolejn\u0105 kas\u0119 zwi\u0119ksz ilo\u015b\u0107 kas w subskrypcji");
                data.put("ErrorCode", (int) -12);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // Every serialization parameter is copied into the answer as Grupa, Nazwa, Wartosc and
            // CzyChroniony; two of them are also read here.
            serParams = new JsonArray(ColumnType.STRUCT);
            String nipDealer = null;
            Integer pcpos7Modules = null;
            ConfigParam config[] = cmarketDb.getSerializationParams(account.getId());
            for (int icx = 0; icx < config.length; icx++) {
                ConfigParam cfp = config[icx];
                JsonResponse parObj = new JsonResponse();
                parObj.put("Grupa", cfp.getGroup());
                parObj.put("Nazwa", cfp.getName());
                parObj.put("Wartosc", cfp.getValue());
                parObj.put("CzyChroniony", cfp.isProtected());
                serParams.add(parObj);

                // IloscKasPos7 in group ModulyDod is the PcPos7 allowance. A non-numeric value is
                // logged and leaves it null, which refuses any PcPos7 registration below.
                if (cfp.getName().equalsIgnoreCase("IloscKasPos7") &&
                        cfp.getGroup().equalsIgnoreCase("ModulyDod")) {
                    try {
                        pcpos7Modules = Integer.parseInt(cfp.getValue());
                    } catch (Throwable thx) {
                        logger.log(Level.SEVERE, "Bledna wartosc parametru serializacji IloscKasPos7");
                    }
                }

                // NipDealera is matched by name in any group; when several match, the last one
                // wins.
                if (cfp.getName().equalsIgnoreCase("NipDealera")) {
                    nipDealer = cfp.getValue();
                }
            }
            // An account with no serialization parameters at all gets -4.
            if (serParams.size() == 0) {
                logger.log(Level.INFO, "Rejestracja kasy: Brak parametr\u00f3w serializacyjnych");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Brak parametr\u00f3w serializacyjnych");
                data.put("ErrorCode", (int) -4);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // The ScServer record is required (-7); a pcl server is read only when the account
            // names one, and then it must exist (-15).
            ScServerInfo scserver = cmarketDb.getScServer(account.getScServerId());
            if (scserver == null) {
                logger.log(Level.INFO, "Rejestracja kasy: Nie udalo sie odczytac danych scserwera");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Nie uda\u0142o si\u0119 odczyta\u0107 danych docelowego scserwera");
                data.put("ErrorCode", (int) -7);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            PclServerInfo pclserver = null;
            if (account.getPclServerId() != null) {
                pclserver = cmarketDb.getPclServer(account.getPclServerId());
                if (pclserver == null) {
                    logger.log(Level.INFO, "Rejestracja kasy: Nie udalo sie odczytac danych pclserwera");
                    data.put("WynikRejestracji", false);
                    data.put("ErrorMsg", "Nie uda\u0142o si\u0119 odczyta\u0107 danych docelowego pclserwera");
                    data.put("ErrorCode", (int) -15);

                    resultData.put("Result", true);
                    resultData.put("Return", data);
                    return resultData;
                }
            }

            // PcPos7 registrations also need free allowance: with IloscKasPos7 = 2 and 2 PcPos7
            // registers already, the request is refused with -12.
            if (applicationType.equalsIgnoreCase("PcPos7")) {
                int instnum = cmarketDb.countCashRegistersByType(account.getId(), "PcPos7");
                if ((pcpos7Modules == null) || (pcpos7Modules <= instnum)) {
                    logger.log(Level.INFO, "Rejestracja kasy: Przekroczono dopuszczalna ilosc kas PcPos7");
                    data.put("WynikRejestracji", false);
                    data.put("ErrorMsg", "Przekroczono maksymaln\u0105 dopuszczaln\u0105 ilo\u015b\u0107 kas PcPos7");
                    data.put("ErrorCode", (int) -12);

                    resultData.put("Result", true);
                    resultData.put("Return", data);
                    return resultData;
                }
            }

            // From here on, the account database is open on service, and the module and warehouse
            // lookups below use it.
            connectToDatabase(dedef, account);
            CashRegister cash = null;
            if (posNo == null) {
                try {
                    // czy jest predefiniowana kasa o podanym numerze unikatowym
                    if (uniqueEcrNumber.length() > 0)
                        cash = cmarketDb.findCashRegisterByEcrNumber(account.getId(), uniqueEcrNumber);
                    if ((cash == null) && (posUniqueId.length() > 0))
                        cash = cmarketDb.findCashRegisterByDeviceId(account.getId(), posUniqueId);
                    // Without a predefined register found by ECR number or device id, a new one is
                    // created carrying those two identifiers.
                    if (cash == null)
                        cash = cmarketDb.createCashRegister(account.getId(), posUniqueId, uniqueEcrNumber);

                    // The register's number string becomes posNo and is later returned as NrKasy.
                    posNo = Integer.parseInt(cash.getNumber());
                    // jezeli kasa nie ma zdefiniowanego magazynu to go przypisz
                    if ((cash.getWarehouseId() == null)) {
                        boolean warehouseAssigned = false;
                        if (cash.getPosType().length() > 0) {
                            // Takes the first module of the register's POS type whose id no other
                            // register of the account uses as its warehouse.
                            ArrayList moduleList = service.getModules(posNo, cash.getPosType());
                            // przypisanie pierwszego modulu, ktory nie jest przypisany do innej kasy
                            for (int ix=0; ix<moduleList.size(); ix++) {
                                ModuleInfo module = (ModuleInfo) moduleList.get(ix);
                                if (cmarketDb.findCashRegisterByWarehouse(account.getId(), module.getId()) == null) {
                                    cash.setWarehouseId(module.getId());
                                    warehouseAssigned = true;
                                    break;
                                }
                            }
                        }

                        // Without a free module, or with no POS type, the default warehouse for
                        // this number and application type is used.
                        if (!warehouseAssigned) {
                            // jezeli nie znaleziono magazynu w typach kasy to przypisz domyslny
                            cash.setWarehouseId(service.getDefaultWarehouse(posNo, applicationType).getId());
                        }
                    }

                    // The identifiers from the request overwrite the stored ones; version and
                    // dealer NIP are set only when given.
                    cash.setEcrUniqueNumber(uniqueEcrNumber);
                    cash.setDeviceId(posUniqueId);
                    cash.setApplicationType(applicationType);
                    if (posVersionNumber.length() > 0)
                        cash.setVersion(posVersionNumber);
                    if (nipDealer != null)
                        cash.setDealerNip(nipDealer);

                    cmarketDb.saveCashRegister(cash);

                } catch(Throwable th) {
                    // Any failure while finding, creating or updating the register answers -6.
                    logger.log(Level.INFO, "Rejestracja kasy: Nie udalo sie zalozyc nowej kasy", th);
                    data.put("WynikRejestracji", false);
                    data.put("ErrorMsg", "Nie uda\u0142o si\u0119 za\u0142o\u017cy\u0107 nowej kasy");
                    data.put("ErrorCode", (int) -6);

                    resultData.put("Result", true);
                    resultData.put("Return", data);
                    return resultData;
                }

            } else {
                // With an explicit NrKasy the register must exist and be unregistered; otherwise
                // the answer is -3.
                cash = cmarketDb.findUnregisteredCashRegister(account.getId(), Integer.toString(posNo));
                if (cash == null) {
                    logger.log(Level.INFO, "Rejestracja kasy: Nie znaleziono niezarejestrowanej kasy o podanym numerze");
                    data.put("WynikRejestracji", false);
                    data.put("ErrorMsg", "Nie znaleziono niezarejestrowanej kasy o podanym numerze: " + Integer.toString(posNo));
                    data.put("ErrorCode", (int) -3);

                    resultData.put("Result", true);
                    resultData.put("Return", data);
                    return resultData;
                }

                // jezeli kasa nie ma zdefiniowanego magazynu to go przypisz
                if ((cash.getWarehouseId() == null)) {
                    // The warehouse becomes the KasaId of the account-database register whose
                    // Numer equals this register's number. With no match, the default warehouse is
                    // used.
                    Integer targetWh = null;
                    // wyszukanie identyfikatora kasy o tym samym numerze
                    DataRecords drecs = service.getCashRegisters(true);
                    while (drecs.hasNext()) {
                        JsonObject rec = drecs.next();
                        // Both sides are turned into strings before comparing, so an Integer from
                        // the record and the register's number string can match.
                        if (rec.getInt("Numer").toString().equals(cash.getNumber().toString())) {
                            targetWh = rec.getInt("KasaId");
                            cash.setWarehouseId(targetWh);
                            break;
                        }
                    }
                    drecs.close();
                    if (targetWh == null) {
                        cash.setWarehouseId(service.getDefaultWarehouse(posNo, applicationType).getId());
                    }
                }

                cash.setEcrUniqueNumber(uniqueEcrNumber);
                cash.setDeviceId(posUniqueId);
                cash.setApplicationType(applicationType);
                if (posVersionNumber.length() > 0)
                    cash.setVersion(posVersionNumber);

                if (nipDealer != null)
                    cash.setDealerNip(nipDealer);

                cmarketDb.saveCashRegister(cash);
            }

            // The success answer is filled in before confirmation; a confirmation failure below
            // overwrites WynikRejestracji with false and code -8.
            DateValue tmnow = cmarketDb.getServerTime();
            data.put("WynikRejestracji", true);
            data.put("ParametrySerializacji", serParams);
            // NowaDataUpgrade carries the plan's upgrade date in compact form, and CzasSerwera
            // carries the cmarketDb time.
            if (subscription != null)
                data.put("NowaDataUpgrade", subscription.plan.getUpgradeDate().toCompactString());
            data.put("CzasSerwera", tmnow.toDateTimeString());
            data.put("NrKasy", posNo);
            // initialized false sends the primary address, true the alternate one.
            if (!initialized)
                data.put("AdresSerwera", scserver.getAddress());
            else
                data.put("AdresSerwera", scserver.getAlternateAddress());
            if (pclserver != null)
                data.put("PclUrl", pclserver.getUrl());

            resultData.put("Result", true);
            resultData.put("Return", data);

            try {
                // Confirms in cmarketDb, then writes warehouse, POS type and settings to the
                // account database with the final flag true.
                cmarketDb.confirmRegistration(cash);
                service.updateCashRegister(cash.getWarehouseId(), cash.getPosType(), cash.getSettings(), true);

            } catch(Throwable th) {
                logger.log(Level.INFO, "Rejestracja kasy: Nie udalo sie zalozyc nowej kasy", th);
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Nie uda\u0142o si\u0119 za\u0142o\u017cy\u0107 nowej kasy");
                data.put("ErrorCode", (int) -8);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            logger.log(Level.INFO, "Rejestracja kasy: Kasa zarejestrowana, NazwaKonta=" + accountName);
            return resultData;

        } catch(Exception ex) {
            logger.log(Level.INFO, "[TStoreChainServerDs.clPosRegister] " + ex.getMessage(), ex);
            throw new ServiceException(ex.getMessage(), ex);

        } finally {
            // Closes the account database on every exit, including refusals made before
            // connectToDatabase ran.
            service.close();
        }
    }

    /**
     * Checks only the account name and exchange password, then answers WynikSprawdzenia, server
     * time, account name and account status. Refusals use codes -1 and -2.
     */
    private JsonObject clPosVerifyConnect(JsonObject params) throws ServiceException {
        JsonResponse resultData = new JsonResponse();
        JsonResponse data = new JsonResponse();
        try {

            AccountInfo account;
            JsonObject btbData;

            btbData = params.getObject("Params");
            String accountName = btbData.getString("NazwaKonta");
            String exchangePassword = btbData.getString("HasloWymiany");

            logger.log(Level.INFO, "Sprawdzenie kasy: start, NazwaKonta=" + accountName);

            account = cmarketDb.findAccount(accountName);
            if (account == null) {
                logger.log(Level.INFO, "Sprawdzenie kasy: Nie znaleziono bazy wg podanej nazwy konta");
                data.put("WynikSprawdzenia", false);
                data.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta:\n\r" + accountName);
                data.put("ErrorCode", (int) -1);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // The equalsIgnoreCase comparison needs exchangePasswordKey from an earlier login
            // request on this instance.
            if (!exchangePassword.equalsIgnoreCase(CipherUtil.encrypt(AccountInfo.decodePassword(account.getPassword()),
                    exchangePasswordKey))) {
                logger.log(Level.INFO, "Sprawdzenie kasy: Podane haslo wymiany danych jest nieprawidlowe");
                data.put("WynikSprawdzenia", false);
                data.put("ErrorMsg", "Podane has\u0142o wymiany danych jest nieprawid\u0142owe");
                data.put("ErrorCode", (int) -2);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // Unlike registration, no database connection is opened; only cmarketDb is read.
            DateValue tmnow = cmarketDb.getServerTime();
            data.put("WynikSprawdzenia", true);
            data.put("CzasSerwera", tmnow.toDateTimeString());
            data.put("NazwaKonta", accountName);
            data.put("StatusKonta", account.getStatus());

            resultData.put("Result", true);
            resultData.put("Return", data);

            logger.log(Level.INFO, "Sprawdzenie kasy: stop, NazwaKonta=" + accountName);
            return resultData;

        } catch(Exception ex) {
            logger.log(Level.INFO, "[TStoreChainServerDs.clVerifyPosConnect] " + ex.getMessage(), ex);
            throw new ServiceException(ex.getMessage(), ex);

        }
    }


/**
 * Request handler for the exchange between store cash registers and the server. It keeps
 * per-handler state: clPosInitExchangeSession fills account and cashRegister, and the service
 * connection opened there is left for later calls.
 */
	
	private JsonObject clPosStartDataExchange(JsonObject jsonRequest) throws ServiceException {

		// Starts the data exchange for a register. It checks the account and its status, the
		// subscription, exchange password, engine, register and its exchange state, and the
		// register limit, then marks the exchange started in cmarketDb and in the account
		// database. Refusals answer Result true with WynikUruchomienia false and a code; success
		// returns the remaining register count and BazaJestPusta.
		JsonResponse jsonResponse = new JsonResponse();
		try {
			JsonResponse jsonResponseStarterDoAdmina = new JsonResponse();
			JsonObject jsonRequestParams = jsonRequest.getObject("Params");
			String accountName = jsonRequestParams.getString("NazwaKonta");
			// NrKasy is optional and stays null when the key is absent.
			Integer cashRegisterNo = jsonRequestParams.has("NrKasy") ? jsonRequestParams.getInt("NrKasy") : null;//null gdy brak parametru
			String exchangePassword = jsonRequestParams.getString("HasloWymiany");

			logger.log(Level.INFO, "Start wymiany danych: NazwaKonta=" + accountName +
					", NrKasy=" + (cashRegisterNo == null ? "null" : Integer.toString(cashRegisterNo)));
			
			// An unknown account gets code -1.
			AccountInfo accountInfo = cmarketDb.findAccount(accountName);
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
				 // Account status 2 is refused with -10 before the subscription is read.
				 logger.log(Level.INFO, "Start wymiany danych: Brak oplaconej subskrypcji: BazyDanych.Aktywny=2");
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Brak opłaconej subskrypcji dla podanej nazwy konta: " + accountName);
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-10));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}
			
			Subscription subscription = cmarketDb.findActiveSubscription(accountInfo.getId());
			if(subscription == null) { //nie ma rekordu w Subscription z subskrypcją tego konta, np. nie ma opłaconej subskrypcji
				 // A missing subscription is also refused with -10.
				 logger.log(Level.INFO, "Start wymiany danych: Brak oplaconej subskrypcji, brak wpisu w Subskrypcje, konto: " + accountName);				 
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Brak opłaconej subskrypcji dla podanej nazwy konta: " + accountName);
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-10));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}

			//nie ma nic do wymiany dla stanu innego niż aktywny lub postojowy
			if(subscription.state != 1 && subscription.state != 2) {
			    // Only subscription states 1 and 2 may go on; any other state gets -17.
			    logger.log(Level.INFO, functionName + " Start wymiany danych: NazwaKonta=" + accountName + "; Nieprawidlowy stan subskrypcji: " + subscription.state);				 
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Nieprawidlowy stan subskrypcji dla podanej nazwy konta:\n\r" + accountName);
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-17));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}
			
			if (!subscription.canStartExchange()) {
                // A subscription in an allowed state can still refuse through canStartExchange,
                // again with -10.
                logger.log(Level.INFO, "Start wymiany danych: NazwaKonta=" + accountName + "; Dla subskrypcji postojowej nie mozna uruchomić wymiany danych");				 
				 jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				 jsonResponseStarterDoAdmina.put("ErrorMsg", "Dla subskrypcji postojowej nie można uruchomić wymiany danych");
				 jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-10));
				 jsonResponse.put("Result", Boolean.valueOf(true));
				 jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				 return jsonResponse;				
			}			
			
			// Compared through exchangePasswordMatches rather than equalsIgnoreCase, against the
			// key from the latest login request on this instance.
			if(!exchangePasswordMatches(exchangePassword, CipherUtil.encrypt(AccountInfo.decodePassword(accountInfo.getPassword()), exchangePasswordKey))) {
				logger.log(Level.INFO, "Start wymiany danych: Podane haslo wymiany danych jest nieprawidlowe");				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Podane hasło wymiany danych jest nieprawidłowe");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-2));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}

			//czytanie definicji bazy
			DbEngineDefinition dbEngineDefinition = cmarketDb.getEngineDefinition(accountInfo.getEngineId().intValue());
			// A missing engine definition gets -5.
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
			CashRegister cashRegisterInfo = cmarketDb.findCashRegister(accountInfo.getId().intValue(),  String.valueOf(cashRegisterNo));
			// No registered register with this number gets -3.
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
				// An exchange state other than 1 is refused with -11. The account database is
				// opened briefly only to fill BazaJestPusta, and it is closed in finally.
				logger.log(Level.INFO, "Start wymiany danych: Wymiana danych juz uruchomiona dla kasy o podanym numerze: " + cashRegisterNo);				 
				boolean bazaJestPusta = false;				
				try {
					this.connectToDatabase(dbEngineDefinition, accountInfo);
					bazaJestPusta = service.isDatabaseEmpty();
				} 
				finally {
					service.close();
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
				// Refuses only when the count exceeds the limit: with a limit of 3 and 3 registers
				// this check passes, while clPosRegister refuses at 3.
				logger.log(Level.INFO, "Start wymiany danych: Limit ilosci kas (" + subscription.plan.getPosLimit() + ") wykorzystany dla konta: " + accountName);				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Limit ilości kas wykorzystany: "  + subscription.plan.getPosLimit() + 
						".  Aby zalogować kolejną kasę zwiększ ilość kas w subskrypcji");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-12));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}
			
			// Both stay at their defaults unless the start below succeeds.
			int iloscKasPozostalo = 0;
			boolean bazaJestPusta = false;
			//uruchomienie wymiany danych
			try {
				// The exchange is marked started in the central database first and in the account
				// database second, only when the central database did not refuse it. A Throwable
				// from either step, or from the connection, gives code -13; a failure in the account
				// database takes the central start back. The finally block disconnects whether or
				// not the update succeeded.
				iloscKasPozostalo = cmarketDb.startPosExchange(cashRegisterInfo, subscription.plan);    
				// startPosExchange returns how many registers remain. A negative value means no
				// start and gives -13 below; a non-negative value goes on to the account database.
				if (iloscKasPozostalo >= 0) {
					try {
						this.connectToDatabase(dbEngineDefinition, accountInfo);
						service.updatePosExchange(cashRegisterInfo.getPcmId().intValue(), false);
						bazaJestPusta = service.isDatabaseEmpty();
					} 
					catch (Throwable thr) {
						// resetPosExchange takes back the central start when the account database
						// step fails; the Throwable then reaches the -13 answer.
						cmarketDb.resetPosExchange(cashRegisterInfo);
						throw thr;
					}
					finally {
						service.close();
					}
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
			// Reached when startPosExchange returned a negative count without throwing; the log
			// line records that count.
			if(iloscKasPozostalo < 0) {
				logger.log(Level.INFO, "Start wymiany danych: Nie udalo sie uruchomic wymiany danych: locClAdmDs.uruchomWymianeDanych zwrocila: " + iloscKasPozostalo);				 
				jsonResponseStarterDoAdmina.put("WynikUruchomienia", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie udało się uruchomić wymiany danych");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-13));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}
			// Success answer with the cmarketDb time, account status, PozostaloKas and
			// BazaJestPusta.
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
		// Lower-cases with Locale.ROOT, so the result does not depend on the default locale, then
		// compares the UTF-8 bytes with MessageDigest.isEqual. For example "AB12" and "ab12"
		// match, while strings of different length never do.
		byte[] givenBytes = given.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
		byte[] expectedBytes = expected.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
		return MessageDigest.isEqual(givenBytes, expectedBytes);
	}

	/**
	 * Sprawdza czy konto klienta jest aktywne
	 * @throws ServiceException 
	 */
	private void checkClientAccount() throws ServiceException { 
		// Does nothing until clPosInitExchangeSession has set account, or without cmarketDb.
		// Otherwise it reads the account again by id and throws when it is gone or inactive.
		if(cmarketDb == null || account == null) {
			return;
		}
		try {
			// A fresh read on each call, so a status change made elsewhere is seen by the next
			// write request of this session.
			AccountInfo accountInfo = cmarketDb.findAccountById(account.getId().intValue());
			if(accountInfo == null) {
				throw new ValidationException("Konto klienta nieaktywne - komunikacja przerwana");
			}
			// Compares the status saved at session init with the fresh one. A fresh status of 0
			// always refuses; a fresh status of 2 refuses only when the saved status was 1. For
			// example saved 1 and fresh 2 refuses, saved 2 and fresh 2 passes, and fresh 1 passes.
			if(account.getStatus().intValue() == 1 &&
					( accountInfo.getStatus().intValue() == 2 || accountInfo.getStatus().intValue() == 0 )) {
				throw new ValidationException("Konto klienta nieaktywne - komunikacja przerwana");
			}
			else if( accountInfo.getStatus().intValue() == 0) {
				throw new ValidationException("Konto klienta nieaktywne - komunikacja przerwana");
			}
		}
		catch(Exception e) {
			// The ValidationException from the checks is caught here too and becomes
			// ServiceException with the same message, so execute reports it through its
			// ServiceException catch.
			logger.log(Level.INFO, functionName + " [TStoreChainServerDs.clPosInitExchangeSession] " + e.getMessage(), e);
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Weryfikuje i inicjuje sesję wymiany danych
	 */
	private JsonObject clPosInitExchangeSession(JsonObject jsonRequest) throws ServiceException {
	    
		// Verifies an exchange session for a register and sets account and cashRegister on this
		// instance. It checks the subscription state and service, the pcl server, exchange
		// password, register and PcPos7 allowance, and may resend serialization parameters. It
		// then connects to the account database and starts transmission. Refusals answer
		// WynikInicjacji false with a code.
		JsonResponse jsonResponse = new JsonResponse();
		try {
			JsonResponse jsonResponseStarterDoAdmina = new JsonResponse();
			JsonObject jsonRequestParams = jsonRequest.getObject("Params");
			String accountName = jsonRequestParams.getString("NazwaKonta");
			int cashRegisterNo = jsonRequestParams.getInt("NrKasy");
									
			logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo));			

			String exchangePassword = jsonRequestParams.getString("HasloWymiany");

			//czas ostatniej modyfikacji parametrów kasowych
			DateValue lastPosParametersUpdateTime = null;
			// OstCzasSerwera and DataUpgrade are both optional; an absent one cannot trigger the
			// parameter resend below.
			if(jsonRequestParams.has("OstCzasSerwera")) {
				lastPosParametersUpdateTime = DateFactory.parseCompact(jsonRequestParams.getString("OstCzasSerwera"));
			}

			DateValue lastParamDataUpgrade = null;
			if(jsonRequestParams.has("DataUpgrade")) {
			    lastParamDataUpgrade = DateFactory.parseCompact(jsonRequestParams.getString("DataUpgrade"));
			}
						
			//wczytanie danych bazy
			AccountInfo accountInfo = cmarketDb.findAccount(accountName);
			if(accountInfo == null) {
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Nie znaleziono bazy wg podanej nazwy konta");				 
				jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta:\n\r" + accountName);
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-1));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;
			}
			// Set as soon as the account is found, before any later check can refuse.
			// checkClientAccount is therefore active for later write requests even if this init
			// answers with an error.
			account = accountInfo;

            // A missing subscription gets -18, a state other than 1 or 2 gets -17, and an invalid
            // service gets -19.
            Subscription subscription = cmarketDb.findActiveSubscription(accountInfo.getId());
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
            if(subscription.state != 1 && subscription.state != 2) {
                logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Nieprawidlowy stan subskrypcji: " + subscription.state);               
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
			// Unlike registration, a missing ScServer id is only logged, and the answer then has
			// no AdresSerwera.
			if(accountInfo.getScServerId() != null) {
			    primaryServer = cmarketDb.getScServer(accountInfo.getScServerId());//z tabeli Scserwery 
			}
			else {
			    logger.log(Level.INFO, functionName + " BazyDanych.Sscsid jest null");
			}
			
			//dane pclserwera
			PclServerInfo pclServer = null;
			// A named pcl server that cannot be read gets -15; an account naming none goes on
			// without PclUrl.
			if (accountInfo.getPclServerId() != null) {
			    pclServer = cmarketDb.getPclServer(accountInfo.getPclServerId());          
			    if(pclServer == null) {
			        logger.log(Level.INFO, "Inicjacja sesji: Nie udalo sie odczytac danych pclserwera");	
			        jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
			        jsonResponseStarterDoAdmina.put("ErrorMsg", "Nie udało się odczytać danych docelowego pclserwera");
			        jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-15));
			        jsonResponse.put("Result", Boolean.valueOf(true));
			        jsonResponse.put("Return", jsonResponseStarterDoAdmina);                
			        return jsonResponse;                
			    }
			}

			// A wrong exchange password gets -2; the expected value is built from the key of the
			// latest login request on this instance.
			if(!exchangePasswordMatches(exchangePassword, CipherUtil.encrypt(AccountInfo.decodePassword(accountInfo.getPassword()), exchangePasswordKey))) {				
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Podane haslo wymiany danych jest nieprawidlowe");								
				jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
				jsonResponseStarterDoAdmina.put("ErrorMsg", "Podane hasło wymiany danych jest nieprawidłowe");
				jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-2));
				jsonResponse.put("Result", Boolean.valueOf(true));
				jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
				return jsonResponse;				
			}

			// No registered register with this number gets -3.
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
			
			// stopSession's saveSessionState later writes POS parameters back to this register.
			cashRegister = posInfo;
						
			String nrUnikatowyEcr = "";
			
			if(cashRegister.getPosType().equalsIgnoreCase("PcPos7")) {
				//sprawdzenie przekroczenia ilosci zarejestrowanych kas PcPos7 w ramch serializacji

				int iloscDozwolonaPcPos7 = cmarketDb.getAllowedPcPos7Count(accountInfo.getId());
				// A PcPos7 register is refused with -12 when the account's PcPos7 count exceeds
				// the allowance: allowance 2 with 3 registered refuses, with 2 it passes.
				if(cmarketDb.countCashRegistersByType(accountInfo.getId().intValue(),  "PcPos7") > iloscDozwolonaPcPos7)	{
					logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Ilosc zarejestrowanych kas PcPos7 przekracza ilosc dopuszczalna w serializacji" );
					jsonResponseStarterDoAdmina.put("WynikInicjacji", Boolean.valueOf(false));
					jsonResponseStarterDoAdmina.put("ErrorMsg", "Ilość zarejestrowanych kas PcPos7 przekracza ilość dopuszczalną w serializacji");				 
					jsonResponseStarterDoAdmina.put("ErrorCode", Integer.valueOf(-12));
					jsonResponse.put("Result", Boolean.valueOf(true));
					jsonResponse.put("Return", jsonResponseStarterDoAdmina);				 
					return jsonResponse;									
				}
								
				// NumerUnikatowyEcr is read only for PcPos7 registers, so only they can update the
				// stored ECR number below.
				if (jsonRequestParams.has("NumerUnikatowyEcr")) {
					nrUnikatowyEcr = jsonRequestParams.getString("NumerUnikatowyEcr");						
				}				
			}

			// Serialization parameters are resent when the account's parameters changed after
			// OstCzasSerwera, or the plan's upgrade date is after DataUpgrade. For example,
			// parameters modified after the time the client sent add ParametrySerializacji and
			// NowaDataUpgrade to the answer.
			if((lastPosParametersUpdateTime != null && 
					accountInfo.getParamsModificationTime() != null && 
					accountInfo.getParamsModificationTime().compareTo(lastPosParametersUpdateTime) > 0) || 
					(lastParamDataUpgrade != null && 
					subscription.plan.getUpgradeDate().compareTo(lastParamDataUpgrade) > 0)){ 
				JsonArray jsonArrParamSA = new JsonArray(ColumnType.STRUCT);
				ConfigParam[] configParams = cmarketDb.getSerializationParams(accountInfo.getId());
				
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
				    jsonResponseStarterDoAdmina.put("NowaDataUpgrade", subscription.plan.getUpgradeDate().toCompactString());					
				}
			}
						
			// A register without a PCM id is only logged; the ECR push, transmission start and
			// stop check below are skipped for it.
			if(cashRegister.getPcmId() == null)
            {                
                logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; Kasa nie ma powiazania w bazie PCM");							
            }             

            // A missing engine definition gets -16, after the account and register checks have
            // passed.
            DbEngineDefinition dbEngineDefinition = cmarketDb.getEngineDefinition(accountInfo.getEngineId().intValue());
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
                // initialized picks Url2, otherwise Url; a null address is logged and no
                // AdresSerwera is sent.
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
			// CzasSerwera and StatusKonta are sent on every successful init.
			jsonResponseStarterDoAdmina.put("CzasSerwera", czasSerwera.toDateTimeString());
			jsonResponseStarterDoAdmina.put("StatusKonta", accountInfo.getStatus());
			
			// Connected here and not closed in this method.
			connectToDatabase(dbEngineDefinition, accountInfo);
			logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; jest polaczenie z baza Pcm");

			// A PcPos7 register sending a different ECR number has it saved in cmarketDb and, when
			// it has a PCM id, pushed to the account database's register parameters.
			if(!nrUnikatowyEcr.isEmpty() && !nrUnikatowyEcr.equalsIgnoreCase(cashRegister.getEcrUniqueNumber())) {
				logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; NrUnikatoryEcr="+ nrUnikatowyEcr + " uzupelnienie");
				cashRegister.setEcrUniqueNumber(nrUnikatowyEcr); 
				cmarketDb.saveCashRegister(cashRegister);
				if (cashRegister.getPcmId() != null) {
					logger.log(Level.INFO, functionName + " Inicjacja sesji: NazwaKonta=" + accountName + ", NrKasy=" + Integer.toString(cashRegisterNo) + "; uzupelnienie KasPar dla Pcm");
					service.updateKasPar(cashRegister.getPcmId().intValue(), cashRegister.getEcrUniqueNumber(), cashRegister.getParams(), false);
				}
			}
					
			// Transmission is started only for registers linked by a PCM id.
			if (cashRegister.getPcmId() != null)
				service.initTransmission(cashRegister.getPcmId().intValue());      //inicjowanie transmisji			
			// TransmisjaStop is false for registers without a PCM id, because the short-circuit
			// skips the service call.
			boolean transmisjaStop = cashRegister.getPcmId() != null && service.isTransmissionStopped(cashRegister.getPcmId().intValue());  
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


	/**
	 * Unlike importArticles, returns the service's answer under Return and rewraps any Throwable.
	 */
	private JsonObject callImportArticles(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.importArticles(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callImportArticles
	
	/**
	 * Same shape as callImportArticles, through importDocuments.
	 */
	private JsonObject callImportDocuments(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.importDocuments(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callImportDocuments
	
	/**
	 * Same shape, through importPrices, with the service's answer under Return.
	 */
	private JsonObject callImportPrices(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.importPrices(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callImportPrices
	
	/**
	 * The handlers from here to callExportRecords repeat the callImportArticles pattern, each
	 * calling the service method shown instead.
	 */
	private JsonObject callGetInfo(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.getInfo(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callGetInfo
	
	/**
	 * Passes Params to service.getSettings, while getSettings(JsonObject) above calls
	 * readSettings.
	 */
	private JsonObject callGetSettings(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.getSettings(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callGetSettings
	
	/**
	 * Calls service.getPolicies, while getPolicies above calls readLimits.
	 */
	private JsonObject callGetPolicies(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.getPolicies(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callGetPolicies
	
	/**
	 * Returns applyChanges' answer under Return.
	 */
	private JsonObject callApplyChanges(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.applyChanges(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callApplyChanges
	
	/**
	 * Same shape, through exportData with Params.
	 */
	private JsonObject callExportData(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.exportData(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callExportData
	
	/**
	 * Same shape, through exportRecords.
	 */
	private JsonObject callExportRecords(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.exportRecords(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callExportRecords
	
	/**
	 * The reply is built before the service call; when the call throws, only the ServiceException
	 * leaves. The caller sees an empty Return, not the update's outcome.
	 */
	private JsonObject callUpdateGoods(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", new JsonResponse());
			service.updateGoods(request.getObject("Params")); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callUpdateGoods
	
	/**
	 * As in callUpdateGoods, the getLoyaltyData result is discarded and the caller always gets an
	 * empty Return.
	 */
	private JsonObject callGetLoyaltyData(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", new JsonResponse());
			service.getLoyaltyData(request.getObject("Params")); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callGetLoyaltyData
	
	/**
	 * Returns service.cleanData's answer, while cleanData above calls exportData with a flag.
	 */
	private JsonObject callCleanData(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", service.cleanData(request.getObject("Params"))); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //callCleanData
	
	/**
	 * As in callUpdateGoods, the caller sees an empty Return, never the command's own result.
	 */
	private JsonObject runCommand(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		} // if	
		 
		try {
			JsonResponse reply = new JsonResponse();
			
			
			reply.put("Result", true);
			reply.put("Return", new JsonResponse());
			service.runCommand(request.getObject("Params")); 
			return reply;
		}
		catch (Throwable ex) {
			
			throw new ServiceException (ex.getMessage(), ex);
		} // try
	} //runCommand
	
	/**
	 * Returns the three receipt footer lines for the session's register. It finds the register's
	 * KasaId in readPos by matching Numer to cashRegisterNumber, asks the service for lines
	 * PARAGON_STOPKA_LINIA_1 to _3, and fills missing lines with empty strings.
	 */
	private JsonObject getReceiptFooter(JsonObject request) throws ServiceException {
		
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonResponse reply = new JsonResponse();

			reply.put("Result", true);
			// readPos throws ServiceException for a null service, but that case is already refused
			// above.
			DataRecords records = readPos();
			Integer cashId = null;
			try {
				// The records are closed in finally, whether the scan ends by a match, by
				// exhaustion or by an exception.
				while (records.hasNext()) {
					JsonObject record = records.next();
					// cashRegisterNumber.equals compares Integer values. When no record matches,
					// cashId stays null and is passed on as null.
					if (cashRegisterNumber.equals(record.getInt("Numer"))) {
						cashId = record.getInt("KasaId");
						break;
					} // if
				} // while
			} finally {
				records.close();
			}

			ArrayList<String> params = new ArrayList<String>(3);

			final int NLINES = 3;
			// Builds keys _1, _2 and _3 in that order, which is also the key order of the answer.
			for (int i = 1; i <= NLINES; ++i)
				params.add(String.format("PARAGON_STOPKA_LINIA_%d", i));

			/* Wczytaj parametry z stopki paragonu */
			HashMap<String, String>
					paramMap = service.getReceiptFooterLines(cashId, params);

			// The loop below puts all three keys into the answer, using an empty string for any
			// line the service did not return.
			JsonResponse ret = new JsonResponse();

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
	 * Returns the names as a string array under Wojewodztwa. There is no null check on service, so
	 * a null service surfaces as DispatchException through the Throwable catch.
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
	 * Same shape as getVoivodeships, under PowodyKorekty.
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
	 * Returns the service's country list under Kraje, with the same DispatchException handling.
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
	 * Only DbServiceException and DataException are wrapped; runtime exceptions such as a missing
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
		catch (DbServiceException se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //fetchDocument
	
	/**
	 * Same shape as fetchDocument, through fetchReport.
	 */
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
		catch (DbServiceException se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //fetchReport
	
	/**
	 * Looks up Params.Barcode through findByBarcode; any Throwable becomes ServiceException.
	 */
	private JsonObject readBarcode(JsonObject request) throws ServiceException {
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
	 * Reads TimeFrom as a java.util.Date from a lower-case "params" object. A null date falls back
	 * to DateFactory.fromMillis(1L); otherwise DateFactory.fromDate converts it.
	 */
	private JsonObject getSalesFrom(JsonObject parsedJson) throws ServiceException {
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

			JsonObject document = service.getSalesFrom(startTime);

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", document);
			return reply;
		} // try
		catch (DbServiceException se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getSalesFrom
	
	/**
	 * Same TimeFrom handling as getSalesFrom, through getPurchasesFrom.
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
		catch (DbServiceException se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getPurchasesFrom
	
	/**
	 * Adds LastKontrId and LastZgId, both read without checks, to the same TimeFrom handling.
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
		catch (DbServiceException se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getChangesSince
	
	/**
	 * Adds LastName, read without a check, to the same TimeFrom handling.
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
		catch (DbServiceException se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //findByLastName
	
	/**
	 * Takes no parameters; any Exception is rewrapped.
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
	
	/**
	 * Same TimeFrom fallback, through getCustomers.
	 */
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
		catch (DbServiceException se2) {
			throw new ServiceException(se2.getMessage(), se2);
		} // catch
		catch (DataException de) {
			throw new ServiceException(de.getMessage(), de);
		} // catch
	} //getCustomers
	
	private JsonObject readFrazy(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			// No epoch fallback here: StartTime is required.
			DateValue startTime = ParamUtils.getDateTime(parsedJson.getObject("Params"), "StartTime");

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
	 * Saves Params.Frazy and answers with the list the service returns, under Return.Frazy.
	 */
	private JsonObject savePhrases(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			DataList phrases = parsedJson.getObject("Params").getList("Frazy");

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
	 * Reads tekstPozTable under "PARAMS". A request without them, or one whose reading throws
	 * DataException, gets a bare empty object. A save failure becomes ServiceException, and
	 * success also answers a bare empty object with no Result key.
	 */
	private JsonObject saveTextTable(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			if (parsedJson == null
					|| !parsedJson.has("PARAMS") || !parsedJson.getObject("PARAMS").has("tekstPozTable")) {
				return new JsonResponse();
			} // if
		} // try
		catch (DataException ex) {
			/* Obiekt JSON bez oczekiwanych pol - odsylamy pusta odpowiedz. */
			return new JsonResponse();
		} // catch

		// The list is read a second time here, outside the first try, so a failure now counts as a
		// save failure.
		try {
			DataList recordsList = parsedJson.getObject("PARAMS").getList("tekstPozTable");
			service.saveTextTable(recordsList);
		} // try
		catch (Throwable ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch

		return new JsonResponse();
	} //saveTextTable
	
	/**
	 * Passes Params to getRegisterInfo; any Exception is printed and rewrapped.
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
	 * Same handling as getRegisterInfo, calling getRegisterParams.
	 */
	private JsonObject getRegisterParams(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject retVal = service.getRegisterParams(parsedJson.getObject("Params"));

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", retVal);
			return reply;
		} // try
		catch (Exception ex2) {
			ex2.printStackTrace();
			throw new ServiceException(ex2.getMessage(), ex2);
		} // catch
	} //getRegisterParams
	
	/**
	 * Same handling as getRegisterInfo, through getFlags.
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
	 * KasaId and the compact date Data are read without checks. The service's documents go under
	 * Return.HeaderDocuments, and any Exception is printed and rewrapped.
	 */
	private Object readHeadersDocument(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {

			JsonObject params = parsedJson.getObject("Params");
			Integer cashRegisterId = params.getInt("KasaId");
			DateValue date = DateFactory.parseCompact(params.getDate("Data"));
			DataList docs = service.getHeaderDocuments(cashRegisterId.intValue(), date);

			JsonResponse ret = new JsonResponse();
			ret.put("HeaderDocuments", docs);

			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", ret);
			return reply;

		} // try
		catch (Exception ex) {
			ex.printStackTrace();
			throw new ServiceException(ex.getMessage(), ex);
		} // catch

	} //getHeaderDocuments
	
	/**
	 * Passes the DocsToCheck list to checkDocuments and returns its answer; any Throwable is
	 * rewrapped.
	 */
	private JsonObject checkExistsDocuments(JsonObject parsedJson) throws ServiceException {
		if (service == null) {
			throw new ServiceException ("Funkcja nie obs\u0142ugiwana");
		}

		try {
			JsonObject params = parsedJson.getObject("Params");
			DataList docsToCheck = params.getList("DocsToCheck");
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.checkDocuments(docsToCheck));
			return reply;

		} // try
		catch (Throwable ex) {
			throw new ServiceException(ex.getMessage(), ex);
		} // catch

	} //checkDocuments
	
	/**
	 * The service is asked for its terminals with no parameters.
	 */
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
	 * start and stop only forward the host's lifecycle to the service, when one exists.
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

	/*
	 * Handlers of the dispatch cases that had no body. Each one follows its neighbours: with no
	 * DocumentService it refuses with "Funkcja nie obsługiwana"; otherwise it hands the request's
	 * "Params" object (or nothing, for the list reads) to the DocumentService method of the same
	 * name and answers {"Result": true, "Return": <its result>}. Checked service failures and
	 * missing parameters become ServiceException.
	 */
	/**
	 * Central-database read of an MM (inter-warehouse transfer) document; reports a missing or
	 * failing centralDb as "Result" false plus "Exception", like readCustomerSaleLimitInfo.
	 */
	private JsonObject readMW(String functionName, JsonObject jo) throws ServiceException
	{
		JsonResponse jsonResp = new JsonResponse();
		try
		{
			JsonObject jo2 = jo.getObject("Params");
			logger.log(Level.INFO, getDisplayName() + " ReadMW");
			try
			{
				if (centralDb == null)
					throw new CentralDbException("Baza centrali nie została zainicjowana");

				JsonObject resultObj = centralDb.readMW(jo2);
				jsonResp.put("Result", true);
				jsonResp.put("Return", resultObj);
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
			throw new ServiceException("Brak parametrów dla funkcji: ReadMW", e);
		}
	}

	/**
	 * Saves the document in "Params" in the central database. The case answers with the request
	 * itself, so a failure can only be reported by throwing.
	 */
	private void saveDocument(String functionName, JsonObject jo) throws ServiceException
	{
		try
		{
			if (centralDb == null)
				throw new CentralDbException("Baza centrali nie została zainicjowana");
			centralDb.saveDocument(jo.getObject("Params"));
		}
		catch (CentralDbException | DataException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Takes no Params; reached from the readBarcodeFormats case with no account check.
	 */
	private JsonObject readBarcodeFormats() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		// The reply is created before the service call; when the call throws, only the
		// ServiceException leaves and the reply is dropped. The handlers below do the same.
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readBarcodeFormats());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params and no account check; reached from readCommentsForPayIn.
	 */
	private JsonObject readCommentsForPayIn() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCommentsForPayIn());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same as the pay-in comments, through readCommentsForPayOut.
	 */
	private JsonObject readCommentsForPayOut() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCommentsForPayOut());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readCommentsForInvoiceForReceipt.
	 */
	private JsonObject readCommentsForInvoiceForReceipt() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCommentsForInvoiceForReceipt());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readCommentsForReceiptRefund.
	 */
	private JsonObject readCommentsForReceiptRefund() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCommentsForReceiptRefund());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readCommentsForInternalDeliveryCorrection.
	 */
	private JsonObject readCommentsForInternalDeliveryCorrection() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCommentsForInternalDeliveryCorrection());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readCommentsForDomesticRelease.
	 */
	private JsonObject readCommentsForDomesticRelease() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCommentsForDomesticRelease());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; the currency list. readCurrencyRates below takes Params.
	 */
	private JsonObject readCurrencies() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCurrencies());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readCustomerCardFormats.
	 */
	private JsonObject readCustomerCardFormats() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCustomerCardFormats());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from the readDiscountLevel case, whose name is singular.
	 */
	private JsonObject readDiscountLevels() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readDiscountLevels());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readDocNumberFormats.
	 */
	private JsonObject readDocNumberFormats() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readDocNumberFormats());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readFormulaPatterns.
	 */
	private JsonObject readFormulaPatterns() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readFormulaPatterns());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readProductShiftPatterns.
	 */
	private JsonObject readProductShiftPatterns() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readProductShiftPatterns());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readPaymentForms.
	 */
	private JsonObject readPaymentForms() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readPaymentForms());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readProductGroups.
	 */
	private JsonObject readProductGroups() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readProductGroups());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readRulesDiscountLoyaltySystem. The web variant below takes Params.
	 */
	private JsonObject readRulesDiscountLoyaltySystem() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readRulesDiscountLoyaltySystem());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readUnitNames.
	 */
	private JsonObject readUnitNames() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readUnitNames());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readVatRates.
	 */
	private JsonObject readVatRates() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readVatRates());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readPointsRuleLoyaltySystem.
	 */
	private JsonObject readPointsRuleLoyaltySystem() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readPointsRuleLoyaltySystem());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readMMDocParam.
	 */
	private JsonObject readMMDocParam() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readMMDocParam());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readLotProfiles.
	 */
	private JsonObject readLotProfiles() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readLotProfiles());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from the readArticle case, whose name is singular; takes no Params.
	 */
	private JsonObject readArticles() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readArticles());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * No Params; reached from readMagazyny.
	 */
	private JsonObject readMagazyny() throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readMagazyny());
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from the first case of the dispatch, dataExchangeObject, with no account check.
	 */
	private JsonObject exchangeDataObject(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.exchangeDataObject(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Unlike readCurrencies, passes Params to the service.
	 */
	private JsonObject readCurrencyRates(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCurrencyRates(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readProfiles with Params and no account check.
	 */
	private JsonObject readProfiles(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readProfiles(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Params go to readProductsByAsort unchanged.
	 */
	private JsonObject readProductsByAsort(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readProductsByAsort(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Params go to readProductsByTime unchanged.
	 */
	private JsonObject readProductsByTime(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readProductsByTime(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Params go to readProductsByTimePaczka unchanged.
	 */
	private JsonObject readProductsByTimePaczka(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readProductsByTimePaczka(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Params go to readProductsToDeleteByAsort unchanged.
	 */
	private JsonObject readProductsToDeleteByAsort(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readProductsToDeleteByAsort(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Params go to readServiceReceiptsOnMarketDb unchanged.
	 */
	private JsonObject readServiceReceiptsOnMarketDb(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readServiceReceiptsOnMarketDb(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readCompanyInfo; readShopInfo above is the one that parses ShopNr itself.
	 */
	private JsonObject readCompanyInfo(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCompanyInfo(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from signalPosPremiumExportCompleted with no account check.
	 */
	private JsonObject signalPosPremiumExportCompleted(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.signalPosPremiumExportCompleted(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * The document reads from here to getContract are reached with no account check.
	 */
	private JsonObject getPartieTowaru(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getPartieTowaru(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getExternalDelivery(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getExternalDelivery(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getPW(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getPW(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getRW(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getRW(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getZwrotDoDostawy(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getZwrotDoDostawy(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getZamowienieWewnetrzne(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getZamowienieWewnetrzne(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * getMW reads through DocumentService, while readMW above reads the central database.
	 */
	private JsonObject getMW(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getMW(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getWZ(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getWZ(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getObrotOpakowaniami(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getObrotOpakowaniami(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getReklamacja(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getReklamacja(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	private JsonObject getContract(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getContract(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from getInventory with no account check; sendInventory below has one.
	 */
	private JsonObject getInventory(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getInventory(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from getExternalDeliveryCorrection with no account check.
	 */
	private JsonObject getExternalDeliveryCorrection(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getExternalDeliveryCorrection(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readConfigParamsForPos; readConfigParams below is a separate case.
	 */
	private JsonObject readConfigParamsForPos(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readConfigParamsForPos(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Unlike readRulesDiscountLoyaltySystem, passes Params.
	 */
	private JsonObject readWebRulesDiscountLoyaltySystem(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readWebRulesDiscountLoyaltySystem(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from getWaste with no account check.
	 */
	private JsonObject getWaste(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getWaste(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from sendVignetteDoc, which, unlike most send cases, has no account check after it.
	 */
	private JsonObject sendVignetteDoc(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendVignetteDoc(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from the ReadDokumentZmianaVat case, whose constant starts with an uppercase letter.
	 */
	private JsonObject readDokumentZmianaVat(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readDokumentZmianaVat(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from mmBlockDocumentToEdit with no account check.
	 */
	private JsonObject blockDocumentToEdit(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.blockDocumentToEdit(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from sendStanStacji, which has no account check after it.
	 */
	private JsonObject sendStanStacji(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendStanStacji(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from isInventoryLotCleared with no account check.
	 */
	private JsonObject isInventoryLotCleared(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.isInventoryLotCleared(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readImagesForConfig with no account check.
	 */
	private JsonObject readImagesForConfig(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readImagesForConfig(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readConfigParams with no account check.
	 */
	private JsonObject readConfigParams(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readConfigParams(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from localParamRead with no account check; localParamWrite has one.
	 */
	private JsonObject localParamRead(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.localParamRead(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readConsent with no account check.
	 */
	private JsonObject readConsent(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readConsent(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readPersonType with no account check.
	 */
	private JsonObject readPersonType(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readPersonType(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readConsentStatus with no account check.
	 */
	private JsonObject readConsentStatus(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readConsentStatus(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readKomplety with no account check.
	 */
	private JsonObject readKomplety(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readKomplety(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from zapiszDokument, which has no account check after it.
	 */
	private JsonObject zapiszDokument(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.zapiszDokument(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readDefinicjeKodu with no account check.
	 */
	private JsonObject readDefinicjeKodu(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readDefinicjeKodu(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readBanks with no account check.
	 */
	private JsonObject readBanks(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readBanks(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readFakturaDoZwrotu with no account check.
	 */
	private JsonObject readFakturaDoZwrotu(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readFakturaDoZwrotu(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from odczytajDokumenty with no account check.
	 */
	private JsonObject odczytajDokumenty(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.odczytajDokumenty(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from aktualizujDokument, which has no account check after it.
	 */
	private JsonObject aktualizujDokument(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.aktualizujDokument(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readCategoriesPaczka; readCategories above builds its own start date instead.
	 */
	private JsonObject readCategoriesPaczka(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readCategoriesPaczka(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from readKursEuroWgAsortymentow, whose case body only returns this result.
	 */
	private JsonObject readKursEuroWgAsortymentow(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.readKursEuroWgAsortymentow(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * The send handlers from here on, except where noted, run under cases that call
	 * checkClientAccount after they return.
	 */
	private JsonObject sendCorrectionFormula(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendCorrectionFormula(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendDailyFiscalReport(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendDailyFiscalReport(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendDomesticRelease(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendDomesticRelease(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendExternalRelease(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendExternalRelease(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendFormula(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendFormula(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendReceipt(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendReceipt(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendReceiptBill(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendReceiptBill(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows; sendRefundInvoice, reached from sendReceiptRefundInvoice, has none.
	 */
	private JsonObject sendReceiptRefund(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendReceiptRefund(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendServiceReceipt(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendServiceReceipt(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendShiftClearingDoc(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendShiftClearingDoc(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendExternalDelivery(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendExternalDelivery(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendInternalDelivery(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendInternalDelivery(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendInternalDeliveryCorrection(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendInternalDeliveryCorrection(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendInventory(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendInventory(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendWaste(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendWaste(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendInternalIssue(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendInternalIssue(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendExternalIssue(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendExternalIssue(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendKorektaWZ(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendKorektaWZ(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendZwrotOdbDoFaktury(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendZwrotOdbDoFaktury(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute, as for the send cases, although this handler only reads.
	 */
	private JsonObject getLastInvoiceCorrectionIdForInvoice(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.getLastInvoiceCorrectionIdForInvoice(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendObrotOpakowaniami(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendObrotOpakowaniami(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendReclamation(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendReclamation(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * execute runs this inside a DocumentService session it opens when none is open, then calls
	 * checkClientAccount.
	 */
	private JsonObject sendZamowienieWewnetrzne(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendZamowienieWewnetrzne(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendExternalDeliveryCorrection(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendExternalDeliveryCorrection(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendCustomer(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendCustomer(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendProduct(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendProduct(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject writeNotatki(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.writeNotatki(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute, which holds the result as Object.
	 */
	private JsonObject sendZwrotDoDostawcy(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendZwrotDoDostawcy(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute, which holds the result as Object.
	 */
	private JsonObject sendPrzesuniecieTowarowPrzecenionych(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendPrzesuniecieTowarowPrzecenionych(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendOperator(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendOperator(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendFifo(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendFifo(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendLotClear(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendLotClear(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendLotStore(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendLotStore(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendZamowienieZewnetrzne(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendZamowienieZewnetrzne(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendMonitoringTypeDef(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendMonitoringTypeDef(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendMonitoringOperation(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendMonitoringOperation(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendMonitoringValChange(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendMonitoringValChange(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendPartClearingDoc(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendPartClearingDoc(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reached from the rcpEventSend case; account check follows.
	 */
	private JsonObject sendRcpEvent(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendRcpEvent(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * The initDb handlers run under cases that call checkClientAccount after them.
	 */
	private JsonObject initDbVatRate(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbVatRate(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbUnitName(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbUnitName(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbRegula(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbRegula(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbCustomerCardFormat(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbCustomerCardFormat(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbProductGroup(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbProductGroup(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbCurrency(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbCurrency(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbPaymentForm(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbPaymentForm(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbBarcodeFormat(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbBarcodeFormat(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbDiscountLevel(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbDiscountLevel(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows, unlike localParamRead.
	 */
	private JsonObject localParamWrite(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.localParamWrite(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbProductGroupTree(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbProductGroupTree(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendInvoiceVAT(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendInvoiceVAT(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendFakturaKorygujacaVAT(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendFakturaKorygujacaVAT(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject initDbGastroSet(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.initDbGastroSet(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject sendEKopiaRaportuFiskalnego(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.sendEKopiaRaportuFiskalnego(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Account check follows in execute.
	 */
	private JsonObject deleteEKopieRaportuFiskalnego(JsonObject request) throws ServiceException {
		if (service == null) {
			throw new ServiceException("Funkcja nie obs\u0142ugiwana");
		}
		try {
			JsonResponse reply = new JsonResponse();
			reply.put("Result", true);
			reply.put("Return", service.deleteEKopieRaportuFiskalnego(request.getObject("Params")));
			return reply;
		}
		catch (DbServiceException | DataException ex) {
			throw new ServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Locks quantity of TowId (top-level keys, as in the quantity handlers above); Return.quantity is the quantity now locked.
	 */
	private JsonObject quantityLock(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getDecimal("quantity") );
			NumberValue left = service.lockQuantity(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantity", left.toBigDecimal());
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Releases quantity of the lock on TowId; Return.quantity is the quantity still locked.
	 */
	private JsonObject quantityUnlock(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			int towId = msgIn.getInt("TowId");
			NumberValue quantity = Numbers.of( msgIn.getDecimal("quantity") );
			NumberValue left = service.unlockQuantity(towId, quantity);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantity", left.toBigDecimal());
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Takes the whole locked quantity of TowId off the stock; Return.quantity is the quantity removed.
	 */
	private JsonObject quantityRemoveLocked(JsonObject msgIn) throws ServiceException{
		if (service==null)
			throw new ServiceException("Funkcja nie obsługiwana");
		try {
			// Only TowId is read; no quantity key is needed.
			int towId = msgIn.getInt("TowId");
			NumberValue left = service.removeLockedQuantity(towId);
			JsonResponse msgOut = new JsonResponse();
			msgOut.put("Result", true);
			JsonResponse returnResp = new JsonResponse();
			returnResp.put("quantity", left.toBigDecimal());
			msgOut.put("Return", returnResp);
			return msgOut;
		} catch (DbServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
}
