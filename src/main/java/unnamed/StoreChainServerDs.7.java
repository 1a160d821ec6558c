package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Handles point-of-sale registration and connection checks for an account. Expected refusals come
 * back as a normal reply with Result=true, a false result flag, ErrorMsg and a negative ErrorCode.
 * Only unexpected exceptions become a ServiceException.
 */
class StoreChainServerDs implements RequestHandler {

    protected DocumentService service = null;
    protected DataService cmarketDb = null;
    protected AppLogger logger = null;
    protected ChainState context = null;
    boolean initialized = false;
    /**
     * Key passed to CipherUtil.encode when building the expected exchange password in registerPos
     * and verifyPos.
     */
    private String exchangePasswordKey = "";

    /**
     * Registers a cash register under an account. Checks run in this order: account, exchange
     * password, database engine, subscription, register limit, serialization parameters, servers,
     * PcPos7 limit. The first failing check decides the ErrorCode. Codes are shared between cases:
     * -8 covers no subscription, an inactive subscription, a failed existence lookup and a failed
     * confirmation; -12 covers both register limits.
     */
    private JsonObject registerPos(JsonObject params) throws ServiceException {
        JsonResponse resultData = new JsonResponse();
        JsonResponse data = new JsonResponse();
        try {

            DbEngineDefinition dedef = null;
            AccountInfo account;
            Subscription subscription = null;
            JsonObject btbData;

            // A null posNo means the client gave no register number. A register is then found by
            // ECR number or device id, or created, and its number is sent back as NrKasy.
            Integer posNo = null;
            String exchangePassword;

            JsonArray serParams = null;

            btbData = params.getObject("Params");
            String accountName = btbData.getString("NazwaKonta");
            if (btbData.has("NrKasy"))
                posNo = btbData.getInteger("NrKasy");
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

            account = cmarketDb.findAccountByName(accountName);
            if (account == null) {
                logger.log(Level.INFO, "Rejestracja kasy: Nie znaleziono bazy wg podanej nazwy konta");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta: " + accountName);
                data.put("ErrorCode", (int) -1);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            // The client sends the stored password re-encoded with exchangePasswordKey, not the
            // plain password. Case is ignored when comparing.
            if (!exchangePassword.equalsIgnoreCase(CipherUtil.encode(AccountInfo.decodePassword(account.getPassword()),
                    exchangePasswordKey))) {
                logger.log(Level.INFO, "Rejestracja kasy: Podane haslo wymiany danych jest nieprawidlowe");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Podane has\u0142o wymiany danych jest nieprawid\u0142owe");
                data.put("ErrorCode", (int) -2);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }
            
            dedef = cmarketDb.getDbEngine(account.getDbEngineId());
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

            subscription = cmarketDb.getActiveSubscription(account.getId());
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

            // A device that already has a registration on this account, found by ECR number first
            // and device id second, re-registers without using up another slot of the plan limit.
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
            // The limit is reached when the count equals it. With a limit of 3 and 3 registers on
            // the account, a new device is refused but a fast re-registration is not.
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

            serParams = new JsonArray(ColumnType.STRUCT);
            String nipDealer = null;
            Integer pcpos7Modules = null;
            // Every parameter is sent to the register. Two of them are also read here:
            // IloscKasPos7 only from group ModulyDod, and NipDealera from any group, where the
            // last match wins.
            ConfigParam config[] = cmarketDb.getSerializationParams(account.getId());
            for (int icx = 0; icx < config.length; icx++) {
                ConfigParam cfp = config[icx];
                JsonResponse parObj = new JsonResponse();
                parObj.put("Grupa", cfp.getGroup());
                parObj.put("Nazwa", cfp.getName());
                parObj.put("Wartosc", cfp.getValue());
                parObj.put("CzyChroniony", cfp.isProtected());
                serParams.add(parObj);

                if (cfp.getName().equalsIgnoreCase("IloscKasPos7") &&
                        cfp.getGroup().equalsIgnoreCase("ModulyDod")) {
                    try {
                        pcpos7Modules = Integer.parseInt(cfp.getValue());
                    } catch (Throwable thx) {
                        logger.log(Level.SEVERE, "Bledna wartosc parametru serializacji IloscKasPos7");
                    }
                }

                if (cfp.getName().equalsIgnoreCase("NipDealera")) {
                    nipDealer = cfp.getValue();
                }
            }
            if (serParams.size() == 0) {
                logger.log(Level.INFO, "Rejestracja kasy: Brak parametr\u00f3w serializacyjnych");
                data.put("WynikRejestracji", false);
                data.put("ErrorMsg", "Brak parametr\u00f3w serializacyjnych");
                data.put("ErrorCode", (int) -4);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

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
            // A PCL server is optional. It is only read when the account names one, and then it
            // must exist.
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

            // The module count must be greater than the PcPos7 registers already on the account,
            // counted before this one is saved. With 2 modules, 1 existing register passes and 2
            // are refused. A missing parameter refuses always.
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

            // Runs before the service calls below (modules, default warehouse, cash register list,
            // update), which work on the account's database.
            connectToDatabase(dedef, account);
            CashRegister cash = null;
            // The lookup is repeated here and a new register is created when none matches.
            if (posNo == null) {
                try {
                    // czy jest predefiniowana kasa o podanym numerze unikatowym
                    if (uniqueEcrNumber.length() > 0)
                        cash = cmarketDb.findCashRegisterByEcrNumber(account.getId(), uniqueEcrNumber);
                    if ((cash == null) && (posUniqueId.length() > 0))
                        cash = cmarketDb.findCashRegisterByDeviceId(account.getId(), posUniqueId);
                    if (cash == null)
                        cash = cmarketDb.createCashRegister(account.getId(), posUniqueId, uniqueEcrNumber);

                    // The stored register number must be numeric. Otherwise parsing throws, and
                    // the catch below answers with -6.
                    posNo = Integer.parseInt(cash.getNumber());
                    // jezeli kasa nie ma zdefiniowanego magazynu to go przypisz
                    if ((cash.getWarehouseId() == null)) {
                        boolean warehouseAssigned = false;
                        if (cash.getPosType().length() > 0) {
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

                        if (!warehouseAssigned) {
                            // jezeli nie znaleziono magazynu w typach kasy to przypisz domyslny
                            cash.setWarehouseId(service.getDefaultWarehouse(posNo, applicationType).getId());
                        }
                    }

                    // ECR number, device id and application type are overwritten even when empty.
                    // The version is only changed when one was sent.
                    cash.setEcrNumber(uniqueEcrNumber);
                    cash.setDeviceId(posUniqueId);
                    cash.setApplicationType(applicationType);
                    if (posVersionNumber.length() > 0)
                        cash.setVersion(posVersionNumber);

                    cmarketDb.saveCashRegister(cash);

                } catch(Throwable th) {
                    logger.log(Level.INFO, "Rejestracja kasy: Nie udalo sie zalozyc nowej kasy", th);
                    data.put("WynikRejestracji", false);
                    data.put("ErrorMsg", "Nie uda\u0142o si\u0119 za\u0142o\u017cy\u0107 nowej kasy");
                    data.put("ErrorCode", (int) -6);

                    resultData.put("Result", true);
                    resultData.put("Return", data);
                    return resultData;
                }

            } else {
                // With an explicit number, only a register that is not yet registered qualifies.
                // An already registered number is answered with -3.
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
                    Integer targetWh = null;
                    // wyszukanie identyfikatora kasy o tym samym numerze
                    DataRecords drecs = service.getCashRegisters(true);
                    while (drecs.next()) {
                        JsonObject rec = drecs.current();
                        if (rec.getInteger("Numer").toString().equals(cash.getNumber().toString())) {
                            targetWh = rec.getInteger("KasaId");
                            cash.setWarehouseId(targetWh);
                            break;
                        }
                    }
                    drecs.close();
                    if (targetWh == null) {
                        cash.setWarehouseId(service.getDefaultWarehouse(posNo, applicationType).getId());
                    }
                }

                cash.setEcrNumber(uniqueEcrNumber);
                cash.setDeviceId(posUniqueId);
                cash.setApplicationType(applicationType);
                if (posVersionNumber.length() > 0)
                    cash.setVersion(posVersionNumber);

                // The dealer NIP is only set when the serialization parameters contain NipDealera.
                if (nipDealer != null)
                    cash.setDealerNip(nipDealer);

                cmarketDb.saveCashRegister(cash);
            }

            DateTimeValue tmnow = cmarketDb.getServerTime();
            data.put("WynikRejestracji", true);
            data.put("ParametrySerializacji", serParams);
            // The upgrade date comes from the subscription's plan.
            if (subscription != null)
                data.put("NowaDataUpgrade", subscription.plan.getUpgradeDate().toDateValue());
            data.put("CzasSerwera", tmnow.toValue());
            data.put("NrKasy", posNo);
            // The main server address is sent while initialized is false; the alternate one once
            // it is true.
            if (!initialized)
                data.put("AdresSerwera", scserver.getAddress());
            else
                data.put("AdresSerwera", scserver.getAlternateAddress());
            if (pclserver != null)
                data.put("PclUrl", pclserver.getUrl());

            // The success reply is filled before confirmation. If confirmation fails, the same
            // data object is switched to failure with -8 but keeps the success fields already put
            // in it.
            resultData.put("Result", true);
            resultData.put("Return", data);

            try {
                // Confirmation happens after the register is saved. A failure here leaves the
                // saved register in place.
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
            // Only exceptions outside the inner handlers get here. They go back to the caller as a
            // ServiceException.
            logger.log(Level.INFO, "[TStoreChainServerDs.clPosRegister] " + ex.getMessage(), ex);
            throw new ServiceException(ex.getMessage(), ex);

        } finally {
            // The session is closed on every exit, including the early refusals.
            service.closeSession();
        }
    }

    /**
     * Checks that an account exists and that the exchange password matches, using the same rule as
     * registration. On success it returns server time, account name and account status. It does
     * not check the subscription or any register.
     */
    private JsonObject verifyPos(JsonObject params) throws ServiceException {
        JsonResponse resultData = new JsonResponse();
        JsonResponse data = new JsonResponse();
        try {

            AccountInfo account;
            JsonObject btbData;

            btbData = params.getObject("Params");
            String accountName = btbData.getString("NazwaKonta");
            String exchangePassword = btbData.getString("HasloWymiany");

            logger.log(Level.INFO, "Sprawdzenie kasy: start, NazwaKonta=" + accountName);

            account = cmarketDb.findAccountByName(accountName);
            if (account == null) {
                logger.log(Level.INFO, "Sprawdzenie kasy: Nie znaleziono bazy wg podanej nazwy konta");
                data.put("WynikSprawdzenia", false);
                // Unlike registration, this message puts a line break before the account name.
                data.put("ErrorMsg", "Nie znaleziono bazy wg podanej nazwy konta:\n\r" + accountName);
                data.put("ErrorCode", (int) -1);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            if (!exchangePassword.equalsIgnoreCase(CipherUtil.encode(AccountInfo.decodePassword(account.getPassword()),
                    exchangePasswordKey))) {
                logger.log(Level.INFO, "Sprawdzenie kasy: Podane haslo wymiany danych jest nieprawidlowe");
                data.put("WynikSprawdzenia", false);
                data.put("ErrorMsg", "Podane has\u0142o wymiany danych jest nieprawid\u0142owe");
                data.put("ErrorCode", (int) -2);

                resultData.put("Result", true);
                resultData.put("Return", data);
                return resultData;
            }

            DateTimeValue tmnow = cmarketDb.getServerTime();
            data.put("WynikSprawdzenia", true);
            data.put("CzasSerwera", tmnow.toValue());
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

}
