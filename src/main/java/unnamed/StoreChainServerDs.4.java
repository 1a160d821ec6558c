package unnamed;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Handler set over a DocumentService. Almost every handler throws ServiceException when service is
 * null. ServiceException2 and DataException from the service are rewrapped as ServiceException
 * with the same message, so callers see a single exception type.
 */
class StoreChainServerDs implements ServiceApi {

    protected DocumentService service = null;
    protected DataService cmarketDb = null;

    protected AppLogger logger = null;
    protected ChainState context = null;

    protected String functionName = "";
    protected Integer cashRegisterNumber = null;

    private String exchangePasswordKey = "";

    private CashRegister cashRegister = null;

    /**
     * Opens a printer session, in this order: parse Params, record the start, reset and open the
     * session, load session data, clear the cache and enable writes, register the version, then
     * build the response. Any parse failure stops the call before the session is touched.
     */
    protected JsonObject startSessionAsPrinter(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        boolean invoiceIndependent = false;
        boolean paymentInOutIndependent = false;
        int printerNr;
        AppVersion appVersion = null;

        // Stays an empty array when ApplicationVersion is absent.
        int[] versionFragments = new int[0];
        String apptype = "";
        String password = "";
        // -1 means no warehouse. It is replaced only for AndroInvent requests that send MagId.
        int magId = -1; // nieustawione

        WriteMode writeMode = WriteMode.Online;

        try {
            invoiceIndependent = ParamUtils.getBoolean(request.getObject("Params"), "PosPremiumInvoiceIndependent");
            paymentInOutIndependent = ParamUtils.getBoolean(request.getObject("Params"), "PosPremiumPaymentInOutIndependent");
            printerNr = request.getObject("Params").getInt("PrinterNr");

            if (request.getObject("Params").has("ApplicationVersion")) {
                // ApplicationVersion przesyłany jako lista

                try {
                    DataList applicationVersion = request.getObject("Params").getList("ApplicationVersion");
                    versionFragments = new int[applicationVersion.size()];
                    for (int i = 0; i < applicationVersion.size(); i++) {
                        // Each element is cast to Integer. A non-integer element throws
                        // ClassCastException, which the catch below prints and swallows. The array
                        // then keeps its allocated length, with zeros after the failing slot, and
                        // that array is still passed to record and registerVersion.
                        versionFragments[i] = (Integer) applicationVersion.get(i);
                    }

                    // Only a list of exactly four parts builds appVersion. With any other length,
                    // openSession receives null while the raw fragments are still recorded.
                    if (versionFragments.length == 4) {
                        appVersion = VersionFactory.create(versionFragments[0], versionFragments[1], versionFragments[2], versionFragments[3]);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            if (request.getObject("Params").has("ApplicationType")) {
                apptype = request.getObject("Params").getString("ApplicationType");
            }

            // zapis startu aplikacji
            if (!apptype.equalsIgnoreCase("AndroInvent") && context != null) {
                this.context.record(LogSource.Pos, printerNr, DateFactory.now(), versionFragments);
            }

            if (request.getObject("Params").has("DocumentWriteMode")) {
                String writeModeCode = "";
                writeModeCode = request.getObject("Params").getString("DocumentWriteMode");
                writeMode = WriteMode.fromName(writeModeCode);
            }

            // Read without a has() check, unlike the optional keys around it. An empty value skips
            // the password verification further down.
            password = request.getObject("Params").getString("ClientVerifyPassword");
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
            // Set before openSession, so the field holds the new printer number even if opening
            // fails.
            cashRegisterNumber = printerNr;
            // The previous session is reset first, so openSession starts from a cleared state.
            service.resetSession();
            service.openSession(printerNr, apptype, writeMode, invoiceIndependent, getDisplayName(), appVersion, paymentInOutIndependent, magId);
        } catch (Throwable e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonObject data = null;
        try {
            data = service.loadSessionData();
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        }
        // Runs only after session data has loaded. Writes are enabled here, and stopSession sets
        // the service back to read-only.
        service.clearCache();
        service.setReadOnly(false);

        UUID dbUuid = null;
        try {
            service.registerVersion(apptype, versionFragments);
            dbUuid = service.getDbUuid();
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();
        result.put("Result", true);

        JsonResponse returnValue = new JsonResponse();
        // If loadSessionData returns null, the flag keys below still go into a fresh, otherwise
        // empty response.
        if (data != null) {
            returnValue = DataFactory.toResponse(data);
        }
        returnValue.put("IsLotControlSupported", service.isLotControlSupported());
        returnValue.put("IsInventoryDefaultTypeFull", service.isInventoryDefaultTypeFull());
        returnValue.put("InternalReturnDocumentOnPurchasePrice", service.getReturnDocPriceMode());
        returnValue.put("IsPriceFifoInThePriceStore", service.isPriceFifoInThePriceStore());
        returnValue.put("ImportMMDocumentsBeforeDay", service.getImportMMDaysBefore());
        returnValue.put("RegulyRabatowe", service.isRabatRulesEnabled());
        returnValue.put("PcLoyaltyResourcesUrl", service.getPcLoyaltyUrl());
	returnValue.put("IsPCLPeriodicityRuleSupported",service.isPcLprRuleSupported());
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

        // An empty string stands for a missing database UUID.
        returnValue.put("PosDbUUID", (null == dbUuid ? "" : dbUuid.toString()));

        result.put("Return", returnValue);

        // Logged only after the response is complete. Any earlier throw skips this line.
        logger.log(Level.INFO, getDisplayName() + "[dbxStartSessionAsPrinter]");
        return result;
    }

    /**
     * dokId stays 0 when Params or dokId is missing or null. A DataException while reading it is
     * printed, and the document is then loaded with id 0.
     */
    public JsonObject getDocument(JsonObject request) throws ServiceException2 {

        int dokId = 0;
        try {
            if (request.has("Params") && request.getValueOrNull("Params") != null) {
                JsonObject params = request.getObject("Params");
                if (params.has("dokId") && params.getValueOrNull("dokId") != null) {
                    dokId = params.getInt("dokId");
                }
            }
        } catch (DataException ex) {
            ex.printStackTrace();
        }

        // Writes are enabled before loading, the same as after startSessionAsPrinter.
        service.setReadOnly(false);
        return DataFactory.toResponse(service.loadDocument(dokId));
    }

    /**
     * Shutdown order: flush lot data, record the stop, save the success or error time, copy POS
     * state to the cash register, switch to read-only, close connections, finish the session.
     * Failures from the flush, the time save and closeConnections are only printed or logged, so
     * later steps still run.
     */
    private JsonObject stopSession(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        logger.log(Level.INFO, getDisplayName() + "[dbxStopSession] prepare");

        if (service.isLotControlSupported()) {
            try {
                service.endSessionFlush();
            } catch (ServiceException2 e) {
                e.printStackTrace();
            }
        }

        // One timestamp is shared by both record calls so that they match.
        Moment presentMoment = DateFactory.now();

        if (this.context != null) {
            this.context.record(LogSource.Pos, service.getPosId(), presentMoment);
        }

        // zapis daty komunikacji i serwisu
        if (!service.isErrorState()) {
            try {
                // request may be null. This check then skips the save without throwing.
                if (request != null && request.getObject("Params") != null && request.getObject("Params").has("saveLastCommunicationSuccessTime")) {
                    if (request.getObject("Params").getBoolean("saveLastCommunicationSuccessTime")) {
                        service.saveLastSuccess();
                    }
                }
            } catch (Throwable e) {
                logger.log(Level.INFO, "[dbxStopSession.saveLastSuccess]", e);
            }
            // The second record call happens only on a session without errors.
            if (this.context != null) {
                this.context.record(service.getPosId(), presentMoment);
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

        saveSessionState();

        service.setReadOnly(true);
        try {
            service.closeConnections();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        service.finishSession();
        logger.log(Level.INFO, getDisplayName() + "[dbxStopSession] stopped");

        JsonResponse result = new JsonResponse();
        result.put("Result", true);

        JsonResponse returnValue = new JsonResponse();
        result.put("Return", returnValue);

        return result;
    }

    /**
     * Copies the app type, version, last communication and last archive from POS params onto the
     * stored cash register. Does nothing while cashRegister is null.
     */
    private void saveSessionState() {
        if (cashRegister == null) {
            return;
        }

        try {
            beginTransaction();

            // The array order is relied on: KEYS[0] through KEYS[3] are read back by index below.
            final String[] KEYS = {"Pos7_TypAplikacji", "Pos7_NumerWersji", "Pos7_OstatniaPrawidlowaKomunikacja", "mPos_OstatnieArchiwum"};
            HashMap params = service.readPosParams(KEYS);

            CashRegister cr = cmarketDb.findCashRegister(cashRegister.getId());

            // A null value keeps the field already stored on the cash register. The two date
            // fields also ignore empty strings.
            String appType = (String) params.get(KEYS[0]);
            if (appType != null) {
                cr.setAppType(appType);
            }

            String appVersion = (String) params.get(KEYS[1]);
            if (appVersion != null) {
                cr.setAppVersion(appVersion);
            }

            String lastComm = (String) params.get(KEYS[2]);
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
        }
        // Cleared even when the save threw, so each assignment of cashRegister is processed at
        // most once.
        cashRegister = null;
    }

    /**
     * Reports only the product-group allocation flag and ignores the request.
     */
    private JsonObject getShopData() throws ServiceException {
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
     * Same shape as the fetch, send, import, read and export handlers below: pass Params to the
     * service and wrap the result as Result=true with Return. A missing Params reaches the service
     * call rather than being checked here.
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
        } catch (ServiceException2 e) {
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
        } catch (ServiceException2 e) {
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
        } catch (ServiceException2 e) {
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
        } catch (ServiceException2 e) {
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
        } catch (ServiceException2 e) {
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
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject queryCustomers(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonResponse returnValue;

        try {
            returnValue = service.fetchCustomers(request.getObject("Params"));
        } catch (ServiceException2 e) {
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
        } catch (ServiceException2 e) {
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
     * This is the only handler whose unsupported message names the remote function.
     */
    private JsonObject sendRefundInvoice(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja dbxSendReceiptRefundInvoice nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.sendRefundInvoice(request.getObject("Params"));
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject sendInvoice(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue;

        try {
            returnValue = service.sendInvoice(request.getObject("Params"));
        } catch (ServiceException2 e) {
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
     * Result carries an empty Return, because the service call returns nothing.
     */
    private JsonObject updateCatalog(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.updateCatalog(request.getObject("Params"));
        } catch (ServiceException2 e) {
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

    private JsonObject importArticles(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.importArticles(request.getObject("Params"));
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", new JsonResponse());

        return result;
    }

    private JsonObject importDocuments(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        JsonObject returnValue = null;
        try {
            returnValue = service.importDocuments(request.getObject("Params"));
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", returnValue);

        return result;
    }

    private JsonObject importPrices(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.importPrices(request.getObject("Params"));
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }

        JsonResponse result = new JsonResponse();

        result.put("Result", true);
        result.put("Return", new JsonResponse());

        return result;
    }

    private JsonObject getSettings(JsonObject request) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", service.readSettings(request.getObject("Params")));
            return result;
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    private JsonObject getPolicies(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();
            result.put("Result", true);
            result.put("Return", service.readLimits(request.getObject("Params")));
            return result;
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    private JsonObject applyChanges(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            service.applyChanges(request.getObject("Params"));
        } catch (ServiceException2 e) {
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

    private JsonObject exportData(JsonObject request) throws ServiceException {
        if (null == service) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }

        try {
            JsonResponse result = new JsonResponse();

            result.put("Result", true);
            result.put("Return", service.exportData(request.getObject("Params")));
            return result;
        } catch (ServiceException2 e) {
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
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Any Throwable, including a missing Towary list, becomes ServiceException. On success the
     * response is an empty JsonResponse, without the Result and Return keys the other handlers
     * set.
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
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Unlike exportData, this passes only the boolean Params.clean, and it uses the boolean
     * overload of service.exportData.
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
        } catch (ServiceException2 e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

}
