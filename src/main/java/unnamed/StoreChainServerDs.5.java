package unnamed;

/**
 * Maps incoming request records onto StoreChainService calls. invoke methods and lookupRecords
 * return a record with "Result" set to true and the payload under "Return". load methods return
 * the service's DataSet directly, with no envelope. build methods nest a named table under
 * "Return" and report failure as DispatchException.
 */
class StoreChainServerDs implements RequestHandler {

    /**
     * Both fields start null. The invoke methods check service for null before using it.
     */
    protected StoreChainService service = null;
    protected ServiceContext context = null;

    /**
     * Wraps executeY in the common response envelope: "Result" is always true and "Return" holds
     * the service result. Failure is never reported through Result. It surfaces as a
     * ServiceException. When no service is set, the call fails with the fixed unsupported-function
     * message before the request is read.
     */
    private DataRecord invokeY(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            // The service receives only the nested "Params" record, not the outer request.
            DataRecord fun_result = service.executeY(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            // StoreException stack traces are printed before wrapping. RecordException from
            // reading the request is wrapped without printing.
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeV.
     */
    private DataRecord invokeV(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeV(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeW.
     */
    private DataRecord invokeW(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeW(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeX.
     */
    private DataRecord invokeX(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeX(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeZ.
     */
    private DataRecord invokeZ(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeZ(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard and error handling as invokeY, but "Return" is always an empty record.
     */
    private DataRecord invokeU(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            // executeU's outcome is not kept. An empty MapRecord goes under "Return" so the
            // response has the same Result/Return shape as the other invoke methods.
            service.executeU(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            MapRecord ret = new MapRecord();
            result.put("Return", ret);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeA.
     */
    private DataRecord invokeA(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeA(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeN.
     */
    private DataRecord invokeN(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeN(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the service's DataSet as is. Keys are read exactly as written: "magId" starts
     * lowercase, "KasaId" and "FromDate" start uppercase.
     */
    private DataSet loadSalesDocuments(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            // FirstDataExchangeStart is optional: a null value is passed to the service as null.
            // FromDate is always parsed.
            ShopDate firstDataExchangeStart = null;
            if (params.getValue("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = ShopDateParser.parse(params.getValue("FirstDataExchangeStart"));
            }
            return service.fetchSalesDocuments(fromDate, firstDataExchangeStart, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Takes the same inputs as loadSalesDocuments except FirstDataExchangeStart.
     */
    private DataSet loadSalesSummary(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesSummary(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same as loadSalesDocuments, but the location comes from "ShopNumber" instead of "magId".
     */
    private DataSet loadShopDocuments(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int shopNumber = params.getInt("ShopNumber");
            int kasaId = params.getInt("KasaId");
            ShopDate firstDataExchangeStart = null;
            if (params.getValue("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = ShopDateParser.parse(params.getValue("FirstDataExchangeStart"));
            }
            return service.fetchShopDocuments(fromDate, firstDataExchangeStart, shopNumber, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same as loadSalesSummary, with the location read from "ShopNumber".
     */
    private DataSet loadShopSummary(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int shopNumber = params.getInt("ShopNumber");
            int kasaId = params.getInt("KasaId");
            return service.fetchShopSummary(fromDate, shopNumber, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same inputs as loadShopDocuments, delegating to fetchShopSalesDocuments.
     */
    private DataSet loadShopSalesDocuments(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int shopNumber = params.getInt("ShopNumber");
            int kasaId = params.getInt("KasaId");
            ShopDate firstDataExchangeStart = null;
            if (params.getValue("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = ShopDateParser.parse(params.getValue("FirstDataExchangeStart"));
            }
            return service.fetchShopSalesDocuments(fromDate, firstDataExchangeStart, shopNumber, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private DataSet loadSalesTotals(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesTotals(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same inputs and optional FirstDataExchangeStart handling as loadSalesDocuments.
     */
    private DataSet loadSalesDocumentsWithExchange(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            ShopDate firstDataExchangeStart = null;
            if (params.getValue("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = ShopDateParser.parse(params.getValue("FirstDataExchangeStart"));
            }
            return service.fetchSalesDocumentsWithExchange(fromDate, firstDataExchangeStart, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private DataSet loadSalesDetails(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesDetails(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private DataSet loadSalesFlags(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesFlags(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private DataSet loadSalesItems(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesItems(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

     private DataSet loadSalesSettlements(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesSettlements(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same inputs and optional FirstDataExchangeStart handling as loadSalesDocuments. The locals
     * are declared before the try, but nothing reads them after it.
     */
    private DataSet loadSalesDocumentsFromExchange(DataRecord Params) throws ServiceException {
        DataRecord params = null;
        ShopDate fromDate = null;
        int magId = 0;
        int kasaId = 0;
        ShopDate firstDataExchangeStart = null;
        try {
            params = Params.getRecord("Params");
            fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            magId = params.getInt("magId");
            kasaId = params.getInt("KasaId");
            if (params.getValue("FirstDataExchangeStart") != null) {
                firstDataExchangeStart = ShopDateParser.parse(params.getValue("FirstDataExchangeStart"));
            }
            return service.fetchSalesDocumentsFromExchange(fromDate, firstDataExchangeStart, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private DataSet loadSalesHeads(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchSalesHeads(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
             throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Builds the document-table response. The table sits under "DokTab" inside "Return", one level
     * deeper than the payload of the invoke methods.
     */
    private DataRecord buildDocTab(DataRecord Params) throws DispatchException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            int DokId = params.getInt("DokId");
            ShopDate LastStopSession = null;
            // LastStopSession stays null both when the key is absent and when it is present with a
            // null value. Only a present, non-null value is parsed.
            if (params.contains("LastStopSession")) {
                if (params.getValue("LastStopSession") != null) {
                    LastStopSession = ShopDateParser.parse(params.getValue("LastStopSession"));
                }
            }
            boolean importujZamDostawcy = false;
            // importujZamDostawcy is optional and defaults to false when the key is absent.
            // getBoolean is reached only when the key is present.
            if (params.contains("importujZamDostawcy")) {
                importujZamDostawcy = params.getBoolean("importujZamDostawcy");
            }
            DataTable DokTab = service.fetchDocTab(fromDate, LastStopSession, magId, kasaId, DokId, importujZamDostawcy);
            MapRecord rValue = new MapRecord();
            rValue.put("DokTab", DokTab);
            MapRecord rResu = new MapRecord();
            rResu.put("Result", Boolean.valueOf(true));
            rResu.put("Return", rValue);
            return rResu;
        } catch (Throwable ex) {
            throw new DispatchException(ex.getMessage(), ex);
        }
    }

    /**
     * Like buildDocTab, but the final flag comes from "ReadZamowienieZeSklepuIntern" and the call
     * goes to fetchDocTabWithReadOrders.
     */
    private DataRecord buildDocTabWithReadOrders(DataRecord Params) throws DispatchException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            int DokId = params.getInt("DokId");
            // This flag is read without a contains check, unlike importujZamDostawcy in
            // buildDocTab, so the key must be present in the request.
            boolean ReadZamowienie = params.getBoolean("ReadZamowienieZeSklepuIntern");
            ShopDate LastStopSession = null;
            if (params.contains("LastStopSession")) {
                if (params.getValue("LastStopSession") != null) {
                   LastStopSession = ShopDateParser.parse(params.getValue("LastStopSession"));
                }
            }
            DataTable DokTab = service.fetchDocTabWithReadOrders(fromDate, LastStopSession, magId, kasaId, DokId, ReadZamowienie);
            MapRecord rValue = new MapRecord();
            rValue.put("DokTab", DokTab);
            MapRecord rResu = new MapRecord();
            rResu.put("Result", Boolean.valueOf(true));
            rResu.put("Return", rValue);
            return rResu;
        } catch (Throwable ex) {
            throw new DispatchException(ex.getMessage(), ex);
        }
    }

   /**
    * Builds the position-table response. The request is read as KolejnoscOd then DokId, but
    * fetchPosDocTab takes DokId first, so keep the argument order when editing. Any Throwable,
    * including Errors and runtime exceptions, reaches the caller as a DispatchException with the
    * original as cause.
    */
   private DataRecord buildPosDocTab(DataRecord Params) throws DispatchException {
        try {
            DataRecord params = Params.getRecord("Params");
            int KolejnoscOd = params.getInt("KolejnoscOd");
            int DokId = params.getInt("DokId");
            boolean WczytaniePartii = params.getBoolean("WczytaniePartii");
            // DokId goes first and KolejnoscOd second here, the reverse of the order they are read
            // above.
            DataTable PozDokTab = service.fetchPosDocTab(DokId, KolejnoscOd, WczytaniePartii);
            MapRecord rValue = new MapRecord();
            // The table is keyed "PozDokTab", not "DokTab" as in the other build methods.
            rValue.put("PozDokTab", PozDokTab);
            MapRecord rResu = new MapRecord();
            rResu.put("Result", Boolean.valueOf(true));
            rResu.put("Return", rValue);
            return rResu;
        } catch (Throwable ex) {
            throw new DispatchException(ex.getMessage(), ex);
        }
    }

    private DataSet loadKasaItems(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchKasaItems(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (StoreException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    private DataSet loadKasaTotals(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            ShopDate fromDate = ShopDateParser.parse(params.getValue("FromDate"));
            int magId = params.getInt("magId");
            int kasaId = params.getInt("KasaId");
            return service.fetchKasaTotals(fromDate, magId, kasaId);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Passes the whole nested "Params" record to findRecords instead of picking out fields. Wraps
     * the result in the Result/Return envelope, and any Exception becomes a ServiceException.
     */
    private DataRecord lookupRecords(DataRecord Params) throws ServiceException {
        try {
            DataRecord params = Params.getRecord("Params");
            DataRecord fun_result = service.findRecords(params);
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeH.
     */
    private DataRecord invokeH(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeH(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeI.
     */
    private DataRecord invokeI(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeI(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeJ.
     */
    private DataRecord invokeJ(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeJ(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeK.
     */
    private DataRecord invokeK(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeK(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeL.
     */
    private DataRecord invokeL(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeL(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same guard, envelope and error handling as invokeY, delegating to executeP.
     */
    private DataRecord invokeP(DataRecord Params) throws ServiceException {
        if (service == null) {
            throw new ServiceException("Funkcja nie obsługiwana");
        }
        try {
            DataRecord fun_result = service.executeP(Params.getRecord("Params"));
            MapRecord result = new MapRecord();
            result.put("Result", Boolean.valueOf(true));
            result.put("Return", fun_result);
            return result;
        } catch (StoreException ex) {
            ex.printStackTrace();
            throw new ServiceException(ex.getMessage(), ex);
        } catch (RecordException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }
}
