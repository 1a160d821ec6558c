/*
 * Wraps a set of named server calls for replication. These cover session start and stop, reads of
 * dictionaries and changed records, and sends of shop data, all over the connection that the base
 * class keeps in conn. Most methods take one path: they log an INFO tag when a logger is set, test
 * conn and isConnected(), and build a JsonResponse of named keys. They then run an ObjectRequest,
 * ListRequest or SendRequest tagged with a RequestFunction, with its callback cleared. After run()
 * returns, a stored error is rethrown; otherwise a non-null result is returned. A missing
 * connection and a null result both end in the same SEVERE log line and the same fixed
 * ServiceException.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.logging.Level;

import lombok.SneakyThrows;
import unnamed.AppLogger;
import unnamed.AssortmentMode;
import unnamed.BaseClientService;
import unnamed.ClientConfig;
import unnamed.ColumnType;
import unnamed.DataException;
import unnamed.DataList;
import unnamed.DataRecords;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ReplicationTime;
import unnamed.ServerEntry;
import unnamed.ServiceException;

/*
 * PCMRepl
 */
public class PcmReplClientService extends BaseClientService {

    /**
     * Package-private, like the other two constructors, so only code in this package can create
     * the client; each one differs only in how the client is identified to the base class.
     */
    PcmReplClientService(ServerEntry[] servers, ClientConfig conf, AppLogger log, String traceLabel, int timeoutMS, boolean autoConnect, boolean debug) {
        // Passes the arguments on in the base constructor's own order, with conf after autoConnect
        // and the fixed label "PcmReplClientService" before debug.
        super(servers, log, traceLabel, timeoutMS, autoConnect, conf, "PcmReplClientService", debug);
    }

    /**
     * This variant passes login, password, licence and odLicObj to the base class. It has no
     * autoConnect flag.
     */
    PcmReplClientService(ServerEntry[] servers, ClientConfig conf, AppLogger log, String traceLabel, String login, String password, String licence, String odLicObj, int timeoutMS, boolean debug) {
        // Here the fixed label comes last, after debug, while the first constructor passes it
        // before debug; each call matches a different base-class signature.
        super(servers, log, traceLabel, login, password, licence, odLicObj, timeoutMS, conf, debug, "PcmReplClientService");
    }

    /**
     * This variant identifies the client by two key byte arrays, each with its own CRC string,
     * instead of a login.
     */
    PcmReplClientService(ServerEntry[] servers, ClientConfig conf, AppLogger log, String traceLabel, byte[] userKeyBytes, String userKeyCRC, byte[] nrSeryjnyKeyBytes, String nrSeryjnyKeyCRC, int timeoutMS, boolean debug) {
        // Both key arrays are handed on by reference, each followed by its CRC string, with the
        // timeout, conf, debug and the fixed label after them.
        super(servers, log, traceLabel, userKeyBytes, userKeyCRC, nrSeryjnyKeyBytes, nrSeryjnyKeyCRC, timeoutMS, conf, debug, "PcmReplClientService");
    }

    @Override
    @SneakyThrows
    public void startSession(int nrSklepu, String nrSeryjny, String nrSeryjnyCentrali, ShopProperties wlasnosciSklepu) {
        JsonResponse req;
        // log may be null, so every logging call in this class is guarded; the INFO line shows
        // only the shop number and serial number, not the head-office serial or shop properties.
        if (log != null) {
            log.log(Level.INFO, "[startSession] NrSklepu=" + nrSklepu + ", NrSeryjny=" + nrSeryjny);
        }
        // conn is tested before isConnected(), and with || the second test runs only when conn is
        // set. Unlike the read methods, a missing connection throws here before any request is
        // built.
        if (conn == null || !isConnected()) {
            if (log != null) {
                log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
            }
            // This is the fixed message that every method in this class uses for a missing
            // connection, so the text alone does not say which call failed; the INFO tag logged
            // just before does.
            throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        req = new JsonResponse();
        req.put("NrSklepu", nrSklepu);
        req.put("NrSeryjny", nrSeryjny);
        req.put("NrSeryjnyCentrali", nrSeryjnyCentrali);
        // appVersion is inherited state; its toText() form goes with every session start, and a
        // null appVersion would throw NullPointerException before anything is sent.
        req.put("ApplicationVersion", appVersion.toText());
        // wlasnosciSklepu must not be null: its toRequestData() result becomes the WlasnosciSklepu
        // value, and a null argument throws NullPointerException at this call.
        req.put("WlasnosciSklepu", wlasnosciSklepu.toRequestData());
        ObjectRequest cb = new ObjectRequest(conn, log,
                RequestFunction.clStartSession, req);
        // No callback is set, so this method reads cb.error directly after run() returns instead
        // of being called back.
        cb.callback = null;
        cb.run();
        // Only the error is checked; the session start returns nothing, and any result held by cb
        // is ignored.
        if (cb.error != null) {
            throw cb.error;
        }
    }
    /**
     * Overload without the head-office serial number. It uses RequestFunction.startSession instead of
     * clStartSession and leaves out the NrSeryjnyCentrali key. All other keys match the
     * four-argument version.
     */
    @SneakyThrows
    public void startSession(int nrSklepu, String nrSeryjny, ShopProperties wlasnosciSklepu) {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[startSession] NrSklepu=" + nrSklepu + ", NrSeryjny=" + nrSeryjny);
        }
        // Same guard as the four-argument form: a null conn or a false isConnected() logs SEVERE
        // and throws before the request is built.
        if (conn == null || !isConnected()) {
            if (log != null) {
                log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
            }
            throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        req = new JsonResponse();
        req.put("NrSklepu", nrSklepu);
        req.put("NrSeryjny", nrSeryjny);
        // Three scalar keys plus WlasnosciSklepu; a null wlasnosciSklepu throws
        // NullPointerException at toRequestData() on the next line, before anything is sent.
        req.put("ApplicationVersion", appVersion.toText());
        req.put("WlasnosciSklepu", wlasnosciSklepu.toRequestData());
        ObjectRequest cb = new ObjectRequest(conn, log,
                RequestFunction.startSession, req);
        // The callback is cleared so that the outcome is read from the cb fields right after
        // run().
        cb.callback = null;
        cb.run();
        // Success means only that no error was stored; nothing is returned to the caller.
        if (cb.error != null) {
            throw cb.error;
        }
    }

    @Override
    @SneakyThrows
    public void stopSession() {
        if (log != null) {
            log.log(Level.INFO, "[stopSession]");
        }
        // With no connection the stop fails with ServiceException and does not return quietly, so
        // a caller closing a dropped session must expect this exception.
        if (conn == null || !isConnected()) {
            if (log != null) {
                log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
            }
            throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        // The body is null: the stop request carries only its RequestFunction tag.
        ObjectRequest cb = new ObjectRequest(conn, log,
                RequestFunction.stopSession, null);
        cb.callback = null;
        cb.run();
        // cb.result is never read here; an error is the only outcome that reaches the caller.
        if (cb.error != null) {
            throw cb.error;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="sendMessage">
    /**
     * Wysyła komunikat (błąd lub informację) do serwera
     */
    @Override
    public void sendMessage(boolean isError, String message) throws ServiceException {
        // The full message text is written to the INFO log before sending. IsError travels as a
        // Boolean. The method returns nothing, and any result from the server is dropped.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[sendMessage] isError=" + isError + ", Message=" + message);
        }
        // The connection test runs before the request is built, so nothing is put into a request
        // when there is no connection.
        if (conn == null || !isConnected()) {
            if (log != null) {
                log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
            }
            throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        req = new JsonResponse();
        req.put("IsError", isError);
        // message is put with no length or null check.
        req.put("Message", message);
        ObjectRequest cb = new ObjectRequest(conn, log,
                RequestFunction.sendMessage, req);
        cb.callback = null;
        cb.run();
        // A stored request error is rethrown as it is, without wrapping in a new ServiceException.
        if (cb.error != null) {
            throw cb.error;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Odbieranie danych">
    //<editor-fold defaultstate="collapsed" desc="readKonfiguracjaReplikacji">
    /**
     * Odczytuje konfigurację replikacji
     */
    public JsonObject readKonfiguracjaReplikacji() throws ServiceException {
        // An empty request object is sent, not null; readKraje differs on this point.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKonfiguracjaReplikacji]");
        }
        // Read methods invert the guard: the request runs only inside this branch, and every path
        // that leaves the branch without returning ends at the SEVERE log and throw below.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // ObjectRequest is used here, and its JsonObject result is returned as the
            // configuration.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readKonfiguracjaReplikacji, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result, even with a live connection and no error, falls through to the same
            // no-connection exception and is never returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        // This throw covers two cases: no connection, or a run() that left both error and result
        // null.
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readAsortymenty">

    /**
     * Odczytuje słownik asortymentów
     */
    @Override
    public DataRecords readAsortymenty() throws ServiceException {
        // Overrides the base method; the INFO tag is the method name in brackets.
        if (log != null) {
            log.log(Level.INFO, "[readAsortymenty]");
        }
        if (conn != null && isConnected()) {
            // ListRequest with a null body: only the RequestFunction tag reaches the server, and
            // the result comes back as DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readAsortymenty, null);
            cb.callback = null;
            cb.run();
            // A stored error takes priority over any result: it is thrown before the result is
            // looked at.
            if (cb.error != null) {
                throw cb.error;
            }
            // A null DataRecords is never handed back; it falls through to the no-connection
            // exception, so callers do not get null from this method.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readJednMiary">
    @Override
    public DataRecords readJednMiary() throws ServiceException {
        // Same no-parameter list read as readAsortymenty, with RequestFunction.readJednMiary. The same
        // rule for a null result applies.
        if (log != null) {
            log.log(Level.INFO, "[readJednMiary]");
        }
        if (conn != null && isConnected()) {
            // The body is null, so no parameters reach the server for this read.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readJednMiary, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                // cb.error is thrown as it is, without wrapping.
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readStawkiVat">
    @Override
    public DataRecords readStawkiVat() throws ServiceException {
        // No-parameter list read with RequestFunction.readStawkiVat. The request body is null.
        if (log != null) {
            log.log(Level.INFO, "[readStawkiVat]");
        }
        if (conn != null && isConnected()) {
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readStawkiVat, null);
            cb.callback = null;
            cb.run();
            // Errors from the request propagate unchanged; only a missing connection or a null
            // result produces the fixed ServiceException below.
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readWaluty">
    @Override
    public DataRecords readWaluty() throws ServiceException {
        // No-parameter list read with RequestFunction.readWaluty. Rates come from readKursWaluty,
        // which takes a day count.
        if (log != null) {
            log.log(Level.INFO, "[readWaluty]");
        }
        if (conn != null && isConnected()) {
            // ListRequest here, so the result type is DataRecords, unlike the ObjectRequest reads
            // that return JsonObject.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readWaluty, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the SEVERE log below, the same as a lost connection.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readKursWaluty">
    @Override
    public DataRecords readKursWaluty(int ileDni) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            // The INFO line leaves out ileDni, so the requested day count does not show in the
            // log.
            log.log(Level.INFO, "[readKursWaluty]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // ileDni is sent as an int with no range check; zero or negative values go to the
            // server unchanged.
            req.put("IleDni", ileDni);
            // Unlike readWaluty, this list read carries a body, which shows that ListRequest takes
            // either null or a JsonResponse.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readKursWaluty, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returns the DataRecords as received; a null result raises the fixed exception
            // instead.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readKraje">
    @Override
    public JsonObject readKraje() throws ServiceException {
        // Unlike readKonfiguracjaReplikacji, this passes a null request, not an empty
        // JsonResponse.
        if (log != null) {
            log.log(Level.INFO, "[readKraje]");
        }
        if (conn != null && isConnected()) {
            // ObjectRequest, so the JsonObject result is returned directly.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readKraje, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null JsonObject becomes the no-connection exception and is not returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readFormyPlatnosciPcm">
    @Override
    public DataRecords readFormyPlatnPcm() throws ServiceException {
        if (log != null) {
            // The log tag reads readFormyPlatnosciPcm while the method is readFormyPlatnPcm, so
            // logs must be searched by the tag.
            log.log(Level.INFO, "[readFormyPlatnosciPcm]");
        }
        if (conn != null && isConnected()) {
            // No body: a plain read through ListRequest that returns DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readFormyPlatnPcm, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readFormyPlatnosciPos7">
    @Override
    public JsonObject readFormyPlatnPos7(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            // The tag readFormyPlatnosciPos7 differs from the method name readFormyPlatnPos7.
            log.log(Level.INFO, "[readFormyPlatnosciPos7]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // ostZmiana must not be null: toTimestamp() is called on it inside the connected
            // branch, so null throws NullPointerException, not ServiceException.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // Unlike readFormyPlatnPcm, this read returns a JsonObject through ObjectRequest, not
            // DataRecords.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readFormyPlatnPos7, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readParametry">
    @Override
    public DataRecords readParametry(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readParametry]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The only key is OstZmiana, the toTimestamp() form of the ReplicationTime argument.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ListRequest: the response is returned as DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readParametry, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // As in the other reads, a null result is not passed back; the fixed exception is
            // thrown instead.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readTekstyDokumentow">
    @Override
    public DataRecords readTekstyDokumentow(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readTekstyDokumentow]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Same single-key OstZmiana request as readParametry; only the RequestFunction tag
            // tells the two apart.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readTekstyDokumentow, req);
            cb.callback = null;
            cb.run();
            // cb.error is thrown before the result is checked, so any result stored alongside an
            // error is discarded.
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readTekstyReklamacji">
    @Override
    public DataRecords readTekstyReklamacji() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[readTekstyReklamacji]");
        }
        if (conn != null && isConnected()) {
            // Unlike readTekstyDokumentow, no OstZmiana is sent: the body is null, so no time
            // value reaches the server.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readTekstyReklamacji, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returns DataRecords; null ends at the exception below.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readKategorie">
    @Override
    public DataRecords readKategorie(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKategorie]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // ostZmiana is converted with toTimestamp(); passing null fails with
            // NullPointerException inside the connected branch.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // The result type is DataRecords because the call goes through ListRequest.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readKategorie, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readRodzajeStrat">
    public JsonObject readRodzajeStrat(ReplicationTime zmiana) throws ServiceException {
        // The key is "Zmiana", not the "OstZmiana" used by most reads. This method writes
        // nothing at INFO; only the no-connection path logs.
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("Zmiana", zmiana.toTimestamp());
            // ObjectRequest, so the result is a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readRodzajeStrat, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result gets the no-connection message and SEVERE log, the same as a missing
            // connection.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readMarzownik">
    public JsonObject readMarzownik(ReplicationTime zmiana) throws ServiceException {
        JsonResponse req;
        // No INFO entry is written before the guard, so a successful call leaves no log line at
        // this level.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Uses the key Zmiana, like readRodzajeStrat, with the timestamp form of the argument;
            // a null zmiana throws NullPointerException here.
            req.put("Zmiana", zmiana.toTimestamp());
            // ObjectRequest, returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readMarzownik, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readArtykuly">
    @Override
    public DataRecords readArtykuly() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[readArtykuly]");
        }
        if (conn != null && isConnected()) {
            // No parameters are sent, so this request carries no time or id value.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readArtykuly, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned only when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readZamienniki">
    @Override
    public JsonObject readZamienniki(ReplicationTime ostZmiana, int maxZmId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readZamienniki]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Two keys: OstZmiana from the ReplicationTime, and MaxZmId as the plain int argument.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // maxZmId is sent without checks; zero or negative values go through as they are.
            req.put("MaxZmId", maxZmId);
            // The JsonObject from ObjectRequest is returned to the caller.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readZamienniki, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readTowaryPelneDane">
    @Override
    public JsonObject readTowaryPelneDane(ReplicationTime ostZmiana, int maxTowId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readTowaryPelneDane]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Keys OstZmiana and MaxTowId; readTowaryTylkoCeny and
            // odczytajTowaryStanyZMagazynuCentralnego build the same two keys.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("MaxTowId", maxTowId);
            // The RequestFunction.readTowaryPelneDane tag is the only thing in the request that
            // sets this call apart from those two.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readTowaryPelneDane, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result is not returned; the caller gets the no-connection ServiceException.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readTowaryTylkoCeny">
    @Override
    public JsonObject readTowaryTylkoCeny(ReplicationTime ostZmiana, int maxTowId) throws ServiceException {
        // Same keys as readTowaryPelneDane. Only the RequestFunction differs, so a mix-up between the
        // two cannot be seen in the request contents.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readTowaryTylkoCeny]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // maxTowId goes out as an int with no range check.
            req.put("MaxTowId", maxTowId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readTowaryTylkoCeny, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returns the JsonObject; null falls through to the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readKorektyTowarow">
    public DataRecords readKorektyTowarow() throws ServiceException {
        // Not marked @Override, unlike readArtykuly; it is a public method of this class alone.
        if (log != null) {
            log.log(Level.INFO, "[readKorektyTowarow]");
        }
        if (conn != null && isConnected()) {
            // Null body: the request carries only its RequestFunction tag.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readKorektyTowarow, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returns the DataRecords when present.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readTowaryStanyZMagazynuCentralnego">
    public JsonObject odczytajTowaryStanyZMagazynuCentralnego(ReplicationTime ostZmiana, int maxTowId) throws ServiceException {
        // The method and its RequestFunction are named odczytajTowaryStanyZMagazynuCentralnego,
        // while the region label reads readTowaryStanyZMagazynuCentralnego.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[odczytajTowaryStanyZMagazynuCentralnego]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Same two-key request as readTowaryPelneDane: the OstZmiana timestamp and MaxTowId.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("MaxTowId", maxTowId);
            // ObjectRequest; the result is a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.odczytajTowaryStanyZMagazynuCentralnego, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepTowary">
    /**
     * Rozsyła nowe/zmienione wartości towarów z danymi sklepowymi
     */
    public JsonObject readSklepTowary(int ostTowId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepTowary]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The only key is OstTowId, an int sent without checks; this request carries no time
            // value.
            req.put("OstTowId", ostTowId);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepTowary, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result falls through to the no-connection exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepWaluty">
    public JsonObject readSklepWaluty(int ostWalId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepWaluty]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single int key OstWalId; the pattern matches readSklepTowary with a different key
            // and tag.
            req.put("OstWalId", ostWalId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepWaluty, req);
            cb.callback = null;
            cb.run();
            // Errors from the request are rethrown unchanged.
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepZamienniki">
    public JsonObject readSklepZamienniki(int ostZmId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepZamienniki]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmId; note the spelling, which differs from the MaxZmId key used by
            // readZamienniki.
            req.put("OstZmId", ostZmId);
            // ObjectRequest with a JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepZamienniki, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepReguly">
    @Override
    public JsonObject readSklepReguly(int ostRegulaId) throws ServiceException {
        // Overrides the base method; the request has one int key.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepReguly]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstRegulaId is sent as given, without a range check.
            req.put("OstRegulaId", ostRegulaId);
            // The JsonObject result is returned only when non-null.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readSklepReguly, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepRole">
    @Override
    public JsonObject readSklepRole(int ostRolaId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepRole]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstRolaId; readRole sends the same key together with OstZmiana and two
            // flags.
            req.put("OstRolaId", ostRolaId);
            ObjectRequest cb = new ObjectRequest(conn, log, 
                    RequestFunction.readSklepRole, req);
            cb.callback = null;
            cb.run();
            // cb.error takes priority over cb.result.
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepUzytkownicy">
    @Override
    public JsonObject readSklepUzytkownicy(int ostUzId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepUzytkownicy]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstUzId; readUzytkownicy sends the same key alongside OstZmiana and a 0/1
            // flag.
            req.put("OstUzId", ostUzId);
            ObjectRequest cb = new ObjectRequest(conn, log, 
                    RequestFunction.readSklepUzytkownicy, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readKontrahentow">
    @Override
    public JsonObject readKontrahentow(ReplicationTime ostZmiana, int ostKontrId, boolean czyDaneLogistyczne, boolean czyAdresy) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKontrahentow]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // ostZmiana must not be null; toTimestamp() is called on it before the other keys are
            // added.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstKontrId", ostKontrId);
            // Both flags are put as Boolean values, not turned into 1 or 0 as readUzytkownicy does
            // for its flag.
            req.put("CzyDaneLogistyczne", czyDaneLogistyczne);
            req.put("CzyAdresy", czyAdresy);
            // ObjectRequest; the JsonObject result is handed back to the caller.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readKontrahentow, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readNrRej">
    public JsonObject readNrRej(ReplicationTime ostZmiana, int ostKontrId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readNrRej]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Two keys, OstZmiana and OstKontrId: the same pair readKontrahentow sends before its
            // two flags.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstKontrId", ostKontrId);
            // ObjectRequest tagged readNrRej, returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readNrRej, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result leads to the exception below.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="odczytajKorektyKontrahentow">
    public DataRecords readKorektyKontrahentow() throws ServiceException {
        // The region label reads odczytajKorektyKontrahentow, but the method and RequestFunction are
        // readKorektyKontrahentow. This is a no-parameter list read.
        if (log != null) {
            log.log(Level.INFO, "[readKorektyKontrahentow]");
        }
        if (conn != null && isConnected()) {
            // ListRequest with no body; the result is DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readKorektyKontrahentow, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Non-null results are returned; null raises the fixed ServiceException.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readKorektyOsobaKontrahentow">
    /**
     * Odczytuje korekty osób kontrahentów
     */
    public DataRecords readKorektyOsobaKontrahentow() throws ServiceException {
        // No-parameter list read with a null request. Only the RequestFunction differs from
        // readKorektyKontrahentow.
        if (log != null) {
            log.log(Level.INFO, "[readKorektyOsobaKontrahentow]");
        }
        if (conn != null && isConnected()) {
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readKorektyOsobaKontrahentow, null);
            cb.callback = null;
            cb.run();
            // A stored error is rethrown before the result is looked at.
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readKontoLoj">
    /**
     * Odczytuje nowe/zmienione konta lojalnościowe
     */
    public JsonObject readKontoLoj(ReplicationTime ostZmiana, int ostKontoId, boolean starePktLoj) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKontoLoj]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Three keys: the OstZmiana timestamp, OstKontoId and StarePktLoj.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstKontoId", ostKontoId);
            // starePktLoj is sent as a Boolean value, unchanged.
            req.put("StarePktLoj", starePktLoj);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readKontoLoj, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepKontrahentow">
    public JsonObject readSklepKontrahentow(int ostKontrId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepKontrahentow]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single int key OstKontrId, with no time value.
            req.put("OstKontrId", ostKontrId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepKontrahentow, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned only when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepKontoLoj">
    public JsonObject readSklepKontoLoj(int ostKontoId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepKontoLoj]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstKontoId, the name readKontoLoj also uses beside OstZmiana.
            req.put("OstKontoId", ostKontoId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepKontoLoj, req);
            cb.callback = null;
            cb.run();
            // The error is checked first, then the result.
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readRole">
    public JsonObject readRole(ReplicationTime ostZmiana, int ostRolaId, boolean czyRolaUzytkownika, boolean czyRolaKasjera) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readRole]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Four keys in all: OstZmiana, OstRolaId and two Boolean flags.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstRolaId", ostRolaId);
            // Both flags go out as Boolean values; false values are sent, not left out.
            req.put("CzyRolaUzytkownika", czyRolaUzytkownika);
            req.put("CzyRolaKasjera", czyRolaKasjera);
            // ObjectRequest tagged readRole, with a JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readRole, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readUzytkownikow">
    public JsonObject readUzytkownicy(ReplicationTime ostZmiana, int ostUzId, boolean importIkonPaskaNarz) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            // The log tag is readUzytkownikow, while the method and RequestFunction are
            // readUzytkownicy.
            log.log(Level.INFO, "[readUzytkownikow]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstUzId", ostUzId);
            // The flag is encoded as an int, 1 for true and 0 for false; readKontrahentow, by
            // contrast, puts its flags as Boolean.
            req.put("ImportIkonPaskaNarz", importIkonPaskaNarz ? 1 : 0);
            // ObjectRequest; JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readUzytkownicy, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readPanele">
    public JsonObject readPanele(ReplicationTime ostZmiana, int ostPanelId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readPanele]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstZmiana timestamp plus the OstPanelId int; a null ostZmiana throws
            // NullPointerException.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstPanelId", ostPanelId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readPanele, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result reaches the no-connection exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readProfilePartii">
    public JsonObject readProfilePartii() throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readProfilePartii]");
        }
        if (conn != null && isConnected()) {
            // An empty JsonResponse body is sent, not null, as in readKonfiguracjaReplikacji.
            req = new JsonResponse();
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readProfilePartii, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepArtykuly">
    public JsonObject readSklepArtykuly(int ostArtId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepArtykuly]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single int key OstArtId.
            req.put("OstArtId", ostArtId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepArtykuly, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                // Rethrows the stored error.
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepMagazyny">
    public JsonObject readSklepMagazyny(int ostMagId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepMagazyny]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single int key OstMagId.
            req.put("OstMagId", ostMagId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepMagazyny, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned only when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepKasy">
    public JsonObject readSklepKasy(int ostKasaId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepKasy]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single int key OstKasaId; the shape matches readSklepMagazyny.
            req.put("OstKasaId", ostKasaId);
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepKasy, req);
            cb.callback = null;
            cb.run();
            // The error is thrown before the result is checked.
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepPrtMag">
    public JsonObject readSklepPrtMag(int sklepId, int ostTowId, int ostPmId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepPrtMag]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstTowId and OstPmId are always sent; the shop id is optional.
            req.put("OstTowId", ostTowId);
            req.put("OstPmId", ostPmId);
            // sklepId is added only when positive: with sklepId = 0 the body holds just OstTowId
            // and OstPmId, with sklepId = 5 it also holds sklepId = 5. The key is spelled sklepId
            // with a lowercase s.
            if (sklepId > 0) {
                req.put("sklepId", sklepId);
            }
            // ObjectRequest tagged readSklepPrtMag.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepPrtMag, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepSzczegPrtMag">
    public JsonObject readSklepSzczegPrtMag(int sklepId, int ostTowId, int ostPmId, int ostTypDanych) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepSzczegPrtMag]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstTowId", ostTowId);
            req.put("OstPmId", ostPmId);
            // A third int, OstTypDanych, is sent beside OstTowId and OstPmId.
            req.put("OstTypDanych", ostTypDanych);
            // Here the optional key is spelled SklepId with a capital S and is added only for
            // sklepId > 0; for -1 or 0 it is left out.
            if (sklepId > 0) {
                req.put("SklepId", sklepId);
            }
            // ObjectRequest; the JsonObject result is returned.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepSzczegPrtMag, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepRozPrtMag">
    public JsonObject readSklepRozPrtMag(int sklepId, int ostTowId, int ostPmId, int ostZnaczenie, int ostDokId, int ostKolejnosc) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepRozPrtMag]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Five int keys are always sent: OstTowId, OstPmId, OstZnaczenie, OstDokId and
            // OstKolejnosc.
            req.put("OstTowId", ostTowId);
            req.put("OstPmId", ostPmId);
            req.put("OstZnaczenie", ostZnaczenie);
            req.put("OstDokId", ostDokId);
            req.put("OstKolejnosc", ostKolejnosc);
            // SklepId, capital S, is added only for a positive sklepId: sklepId = 3 adds SklepId =
            // 3, sklepId = 0 adds nothing.
            if (sklepId > 0) {
                req.put("SklepId", sklepId);
            }
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepRozPrtMag, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepDzienRozl">
    public JsonObject readSklepDzienRozl(int sklepId, ReplicationTime odDnia) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepDzienRozl]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // odDnia goes out as OdDnia; toTimestamp() on a null odDnia throws
            // NullPointerException.
            req.put("OdDnia", odDnia.toTimestamp());
            // Lowercase key sklepId, added only when sklepId > 0.
            if (sklepId > 0) {
                req.put("sklepId", sklepId);
            }
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepDzienRozl, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result falls through to the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepStanPrtMag">
    /**
     * Rozsyła nowe/zmienione wartości stanów towarów z danymi sklepowymi
     */
    public JsonObject readSklepStanPrtMag(int sklepId, ReplicationTime ostZmiana, int ostTowId, int ostPmId) throws ServiceException {
        // This method writes no INFO log line.
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The ostZmiana argument is sent under the key OdDnia, not OstZmiana.
            req.put("OdDnia", ostZmiana.toTimestamp());
            req.put("OstTowId", ostTowId);
            req.put("OstPmId", ostPmId);
            // Lowercase sklepId key, only for positive values; sklepId = 0 sends just OdDnia,
            // OstTowId and OstPmId.
            if (sklepId > 0) {
                req.put("sklepId", sklepId);
            }
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepStanPrtMag, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readCentralaCentralKolejnyHarmWpis">
    public DataRecords readCentralaCentralKolejnyHarmWpis(ReplicationTime ostZmiana, int lastHarmId, DataList sklepNrSeryjne) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralaCentralKolejnyHarmWpis]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Three keys: the OstZmiana timestamp, the LastHarmId int and the SklepNrSeryjne list.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("LastHarmId", lastHarmId);
            // sklepNrSeryjne is put as the DataList the caller passed, with no null or empty
            // check.
            req.put("SklepNrSeryjne", sklepNrSeryjne);
            // ListRequest, so the result is DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readCentralaCentralKolejnyHarmWpis, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readCentralaCentralHarmCeny">
    public JsonObject readCentralaCentralHarmCeny(int harmId, int ostTowId, DataList sklepNrSeryjne) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralaCentralHarmCeny]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // HarmId, OstTowId and SklepNrSeryjne; this request carries no time value.
            req.put("HarmId", harmId);
            req.put("OstTowId", ostTowId);
            req.put("SklepNrSeryjne", sklepNrSeryjne);
            // ObjectRequest; returns a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readCentralaCentralHarmCeny, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Null results raise the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readKolejnyHarmWpis">
    public DataRecords readKolejnyHarmWpis(ReplicationTime ostZmiana, int lastHarmId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKolejnyHarmWpis]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Same keys as readCentralaCentralKolejnyHarmWpis except SklepNrSeryjne, which is left
            // out.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("LastHarmId", lastHarmId);
            // ListRequest, so DataRecords is returned.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readKolejnyHarmWpis, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readHarmCeny">
    public JsonObject readHarmCeny(int harmId, int ostTowId) throws ServiceException {
        // Sends HarmId and OstTowId. There is no shop serial list here, unlike
        // readCentralaCentralHarmCeny.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readHarmCeny]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("HarmId", harmId);
            req.put("OstTowId", ostTowId);
            // ObjectRequest; a JsonObject comes back.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readHarmCeny, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Null falls through to the no-connection exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readFormatyKodowWazonych">
    public DataRecords readFormatyKodowWazonych() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[readFormatyKodowWazonych]");
        }
        if (conn != null && isConnected()) {
            // No body; ListRequest returns DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readFormatyKodowWazonych, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readWzorceReceptur">
    public DataRecords readWzorceReceptur(boolean czyReceptury, boolean czyPrzesuniecia, boolean czyZbiorcze) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readWzorceReceptur]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Three Boolean flags, each put as it is; all three are always in the body, true or
            // false.
            req.put("CzyReceptury", czyReceptury);
            req.put("CzyPrzesuniecia", czyPrzesuniecia);
            req.put("CzyZbiorcze", czyZbiorcze);
            // ListRequest; DataRecords result.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readWzorceReceptur, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readIloscRozPrtMag">
    public JsonObject readIloscRozPrtMag(ReplicationTime ostPoczatek, ReplicationTime ostKoniec) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readIloscRozPrtMag]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // ostPoczatek becomes OdDnia and ostKoniec becomes DoDnia; neither may be null, and
            // their order is not compared, so a start after the end is sent unchanged.
            req.put("OdDnia", ostPoczatek.toTimestamp());
            req.put("DoDnia", ostKoniec.toTimestamp());
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readIloscRozPrtMag, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readRegulyRabatowe">
    public DataRecords readRegulyRabatowe() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[readRegulyRabatowe]");
        }
        if (conn != null && isConnected()) {
            // No parameters; compare readNoweRegulyRabatowe, which sends OstZmiana and an optional
            // RegulaId.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readRegulyRabatowe, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readNoweRegulyRabatowe">
    @Override
    public DataRecords readNoweRegulyRabatowe(ReplicationTime ostZmiana, Integer regulaId) throws ServiceException {
        // Overrides the base method; regulaId is a boxed Integer so that it can be absent.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readNoweRegulyRabatowe]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // RegulaId is put only when regulaId is non-null: null sends OstZmiana alone, 7 sends
            // OstZmiana and RegulaId = 7. Zero is non-null, so it is sent.
            if (regulaId != null) {
                req.put("RegulaId", regulaId);
            }
            // ListRequest; DataRecords result.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readNoweRegulyRabatowe, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readRegulyPunktowe">
    public DataRecords readRegulyPunktowe() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[readRegulyPunktowe]");
        }
        if (conn != null && isConnected()) {
            // No body; DataRecords result.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readRegulyPunktowe, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result falls through to the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSkladnikiZestawow">
    public DataRecords readSkladnikiZestawow(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSkladnikiZestawow]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmiana.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ListRequest returning DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readSkladnikiZestawow, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSkladnikiWzorcaZeSklepu">
    public JsonObject sendSkladnikiWzorcaZeSklepu(DataList skladnikiWzorca) throws ServiceException {
        JsonResponse req;
        // This send writes no INFO log; only the failure path logs.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The caller's DataList is wrapped under SkladnikiWzorca in a new JsonResponse.
            req.put("SkladnikiWzorca", skladnikiWzorca);
            // SendRequest; its result is returned as a JsonObject.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSkladnikiWzorcaZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result becomes the no-connection ServiceException, unlike sendPlikEdi, which
            // returns whatever result holds.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSzablonyMenu">
    public DataRecords readSzablonyMenu() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[readSzablonyMenu]");
        }
        if (conn != null && isConnected()) {
            // No body; ListRequest returns DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readSzablonyMenu, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readRozliczeniaCentralne">
    public DataRecords readRozliczeniaCentralne(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readRozliczeniaCentralne]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmiana, the timestamp form of the argument.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ListRequest; DataRecords result.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readRozliczeniaCentralne, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readFakturyCentralneDoReplik">
    public DataRecords readFakturyCentralneDoReplik(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readFakturyCentralneDoReplik]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmiana; a null ostZmiana throws NullPointerException.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ListRequest tagged readFakturyCentralneDoReplik.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readFakturyCentralneDoReplik, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readCentralneWyciagiBankowe">
    public JsonObject readCentralneWyciagiBankowe() throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralneWyciagiBankowe]");
        }
        if (conn != null && isConnected()) {
            // An empty JsonResponse is sent, not null.
            req = new JsonResponse();
            // ObjectRequest, so a JsonObject is returned.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readCentralneWyciagiBankowe, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readReklamacjeCentralne">
    public DataRecords readReklamacjeCentralne(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readReklamacjeCentralne]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmiana.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ListRequest returning DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readReklamacjeCentralne, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readKontrakty">
    /**
     * Odczytuje nowe kontrakty.
     */
    public DataRecords readKontrakty(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKontrakty]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmiana; readCentralaCentralKontrakty adds SklepNrSeryjne to the same
            // key.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ListRequest; DataRecords result.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readKontrakty, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readDok">
    /**
     * Odczytuje nagłówek dokumentu.
     */
    public JsonObject readDok(int dokId, boolean czytajKontrahenta) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readDok]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Two keys: the DokId int and the CzytajKontrahenta Boolean.
            req.put("DokId", dokId);
            req.put("CzytajKontrahenta", czytajKontrahenta);
            // ObjectRequest, so the header comes back as a JsonObject, while readPozDok returns
            // the items as DataRecords.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readDok, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readPozDok">
    /**
     * Odczytuje pozycje dokumentu.
     */
    public DataRecords readPozDok(int dokId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readPozDok]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key DokId, the same key readDok sends.
            req.put("DokId", dokId);
            // ListRequest, returning DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readPozDok, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readParagonyZreplikowane">
    @Override
    public DataRecords readParagonyZreplikowane(ReplicationTime ostZmiana) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readParagonyZreplikowane]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmiana.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ListRequest returning DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readParagonyZreplikowane, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepyCentrNaModemach">
    public JsonObject readSklepyCentrNaModemach(String nrSeryjny) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepyCentrNaModemach]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // nrSeryjny is sent under NrSeryjnyCentrNaModemach; the string is put with no null
            // check.
            req.put("NrSeryjnyCentrNaModemach", nrSeryjny);
            // ObjectRequest; JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readSklepyCentrNaModemach, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepDok">
    public JsonObject readSklepDok(int sklepId, int sklepDokId) throws ServiceException {
        JsonResponse req;
        // No INFO log is written in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // SklepId is always sent here, even when zero or negative, unlike readSklepDokIdIlosc,
            // where it is optional.
            req.put("SklepId", sklepId);
            req.put("SklepDokId", sklepDokId);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepDok, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepDokIdIlosc">
    public JsonObject readSklepDokIdIlosc(int sklepId, int ostSklepDokId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepDokIdIlosc]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstSklepDokId is always sent.
            req.put("OstSklepDokId", ostSklepDokId);
            // SklepId, capital S, is added only for sklepId > 0: sklepId = 2 sends both keys,
            // sklepId = 0 sends OstSklepDokId alone.
            if (sklepId > 0) {
                req.put("SklepId", sklepId);
            }
            // ObjectRequest tagged readSklepDokIdIlosc.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepDokIdIlosc, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepDokId">
    public JsonObject readSklepDokId(int sklepId, int ostSklepDokId) throws ServiceException {
        // Same request as readSklepDokIdIlosc. Only the RequestFunction differs.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepDokId]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstSklepDokId", ostSklepDokId);
            // SklepId, capital S, is included only for positive values.
            if (sklepId > 0) {
                req.put("SklepId", sklepId);
            }
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepDokId, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result falls through to the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepPozDok">
    public DataRecords readSklepPozDok(int sklepId, int sklepDokId) throws ServiceException {
        JsonResponse req;
        // No INFO log here.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // SklepId and SklepDokId are both always sent, as in readSklepDok.
            req.put("SklepId", sklepId);
            req.put("SklepDokId", sklepDokId);
            // ListRequest, so the items come back as DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readSklepPozDok, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepRozlicza">
    public JsonObject readSklepRozlicza(int sklepId, int ostDokId, int ostKolejnosc) throws ServiceException {
        JsonResponse req;
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstDokId and OstKolejnosc are always sent.
            req.put("OstDokId", ostDokId);
            req.put("OstKolejnosc", ostKolejnosc);
            // Lowercase sklepId, added only when positive.
            if (sklepId > 0) {
                req.put("sklepId", sklepId);
            }
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readSklepRozlicza, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readSklepZaleznosc">
    public JsonObject readSklepZaleznosc(int sklepId, int ostDokId) throws ServiceException {
        JsonResponse req;
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstDokId is always sent.
            req.put("OstDokId", ostDokId);
            // Lowercase sklepId, only for positive values.
            if (sklepId > 0) {
                req.put("sklepId", sklepId);
            }
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readSklepZaleznosc, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Wysylanie danych">
    //<editor-fold defaultstate="collapsed" desc="sendMagazynZeSklepu">
    @Override
    public JsonObject sendMagazynZeSklepu(JsonObject magazyn) throws ServiceException {
        // Overrides the base method.
        if (log != null) {
            log.log(Level.INFO, "[sendMagazynZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's JsonObject is the request body itself, with no wrapping key.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendMagazynZeSklepu, magazyn);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result becomes the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendSklepZeSklepu">
    @Override
    public JsonObject sendSklepZeSklepu(JsonObject sklep) throws ServiceException {
        // Sends the caller's object as the whole request under RequestFunction.sendSklepZeSklepu.
        if (log != null) {
            log.log(Level.INFO, "[sendSklepZeSklepu]");
        }
        if (conn != null && isConnected()) {
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepZeSklepu, sklep);
            cb.callback = null;
            cb.run();
            // A stored error is rethrown.
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendSklepMagazynZeSklepu">
    @Override
    public JsonObject sendSklepMagazynZeSklepu(JsonObject sklepMagazyn) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendSklepMagazynZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent as the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepMagazynZeSklepu, sklepMagazyn);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendOplataZeSklepu">
    @Override
    public JsonObject sendOplataZeSklepu(JsonObject oplata) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendOplataZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body of the SendRequest.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendOplataZeSklepu, oplata);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned only when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendAsortymentZeSklepu">
    public JsonObject sendAsortymentZeSklepu(JsonObject asortyment) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendAsortymentZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the body, unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendAsortymentZeSklepu, asortyment);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception below.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="finishAsortymentyZeSklepu">
    public JsonObject finishAsortymentyZeSklepu() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[finishAsortymentyZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // A new empty JsonResponse is the body; only the RequestFunction tag carries meaning.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.finishAsortymentyZeSklepu, new JsonResponse());
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendZamiennikZeSklepu">
    public JsonObject sendZamiennikZeSklepu(JsonObject zamiennik) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendZamiennikZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendZamiennikZeSklepu, zamiennik);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception below.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendFormPlatnPos7ZeSklepu">
    public JsonObject sendFormPlatnPos7ZeSklepu(JsonObject formPlatn) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendFormPlatnPos7ZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendFormPlatnPos7ZeSklepu, formPlatn);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result becomes the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendNowaRegulaRabatowaZeSklepu">
    public JsonObject sendNowaRegulaRabatowaZeSklepu(JsonObject regula) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendNowaRegulaRabatowaZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent as the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendNowaRegulaRabatowaZeSklepu, regula);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned only when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendZaleglePowiazaniaOpakowanZeSklepu">
    public JsonObject sendZaleglePowiazaniaOpakowanZeSklepu() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendZaleglePowiazaniaOpakowanZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // An empty JsonResponse body; the server sees only the tag.
            SendRequest cb = new SendRequest(conn, log, 
                    RequestFunction.sendZaleglePowiazaniaOpakowanZeSklepu, new JsonResponse());
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendZapiszZaleglePowiazaniaKontLojZeSklepu">
    public JsonObject sendZapiszZaleglePowiazaniaKontLojZeSklepu() throws ServiceException {
        // The RequestFunction name is the shortened sendZapiszZaleglePowKontLoj, not the method name.
        // The body is an empty JsonResponse.
        if (log != null) {
            log.log(Level.INFO, "[sendZapiszZaleglePowiazaniaKontLojZeSklepu]");
        }
        if (conn != null && isConnected()) {
            SendRequest cb = new SendRequest(conn, log, 
                    RequestFunction.sendZapiszZaleglePowKontLoj, new JsonResponse());
            cb.callback = null;
            cb.run();
            // A stored error is rethrown.
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendUzytkownika">
    public JsonObject sendUzytkownikaZeSklepu(JsonObject uzytkownik) throws ServiceException {
        // The region label reads sendUzytkownika; the method and tag are sendUzytkownikaZeSklepu.
        if (log != null) {
            log.log(Level.INFO, "[sendUzytkownikaZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendUzytkownikaZeSklepu, uzytkownik);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepUzytkownikaZeSklepu">
    public JsonObject sendSklepUzytkownikaZeSklepu(JsonObject sklepUzytkownika) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendSklepUzytkownikaZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepUzytkownikaZeSklepu, sklepUzytkownika);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned only when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendRolaZeSklepu">
    public JsonObject sendRolaZeSklepu(JsonObject rola) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendRolaZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendRolaZeSklepu, rola);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepRolaZeSklepu">
    public JsonObject sendSklepRolaZeSklepu(JsonObject sklepRola) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendSklepRolaZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepRolaZeSklepu, sklepRola);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result becomes the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendPanele">
    public JsonObject sendPanelZeSklepu(DataList panel) throws ServiceException {
        JsonResponse req;
        // This send writes no INFO log.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under Panel; the region label reads sendPanele.
            req.put("Panel", panel);
            // SendRequest tagged sendPanelZeSklepu.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendPanelZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendWalutyZeSklepu">
    public JsonObject sendWaluteZeSklepu(JsonObject waluta) throws ServiceException {
        // Sends the caller's object unchanged. The log tag and RequestFunction both use "Walute", not
        // the "Waluty" in the region label.
        if (log != null) {
            log.log(Level.INFO, "[sendWaluteZeSklepu]");
        }
        if (conn != null && isConnected()) {
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendWaluteZeSklepu, waluta);
            cb.callback = null;
            cb.run();
            // A stored error is rethrown.
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendUzgodnijWalutyZeSklepu">
    public JsonObject sendUzgodnijWalutyZeSklepu() throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendUzgodnijWalutyZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // An empty JsonResponse body; only the tag matters.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendUzgodnijWalutyZeSklepu, new JsonResponse());
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepWaluteZeSklepu">
    public JsonObject sendSklepWaluteZeSklepu(JsonObject sklepWaluta) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendSklepWaluteZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepWaluteZeSklepu, sklepWaluta);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returned only when non-null.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendKaseZeSklepu">
    public JsonObject sendKaseZeSklepu(JsonObject kasa) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendKaseZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendKaseZeSklepu, kasa);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result becomes the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepKaseZeSklepu">
    public JsonObject sendSklepKaseZeSklepu(JsonObject sklepKasa) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendSklepKaseZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepKaseZeSklepu, sklepKasa);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendKontrahentaZeSklepu">
    public JsonObject sendKontrahentaZeSklepu(DataList kontrahenci) throws ServiceException {
        // Wraps the list under "Kontrahenci". sendSklepKontrahentaZeSklepu uses the same key, so
        // only the RequestFunction tells the two apart.
        JsonResponse req;
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("Kontrahenci", kontrahenci);
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendKontrahentaZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendNrRejZeSklepu">
    public JsonObject sendNrRejZeSklepu(DataList nrRej) throws ServiceException {
        JsonResponse req;
        // No INFO log here.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under NrRej.
            req.put("NrRej", nrRej);
            // SendRequest tagged sendNrRejZeSklepu.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendNrRejZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendKontoLojZeSklepu">
    public JsonObject sendKontoLojZeSklepu(DataList kontaLoj) throws ServiceException {
        JsonResponse req;
        // No INFO log here.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under KontaLoj.
            req.put("KontaLoj", kontaLoj);
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendKontoLojZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepKontoLojZeSklepu">
    public JsonObject sendSklepKontoLojZeSklepu(DataList kontaLoj) throws ServiceException {
        // Uses the same key, "KontaLoj", as sendKontoLojZeSklepu. Only the RequestFunction differs.
        JsonResponse req;
        // No INFO log here.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("KontaLoj", kontaLoj);
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepKontoLojZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepKontrahentaZeSklepu">
    public JsonObject sendSklepKontrahentaZeSklepu(DataList kontrahenci) throws ServiceException {
        // Uses the same key, "Kontrahenci", as sendKontrahentaZeSklepu. Only the RequestFunction
        // differs.
        JsonResponse req;
        // No INFO log here.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("Kontrahenci", kontrahenci);
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepKontrahentaZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result becomes the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepNrRejZeSklepu">
    public JsonObject sendSklepNrRejZeSklepu(DataList sklepNrRej) throws ServiceException {
        JsonResponse req;
        // No INFO log here.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under SklepNrRej.
            req.put("SklepNrRej", sklepNrRej);
            // SendRequest tagged sendSklepNrRejZeSklepu.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepNrRejZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendDostawceZeSklepu">
    public JsonObject sendDostawceZeSklepu(DataList dostawcy) throws ServiceException {
        JsonResponse req;
        // No INFO log here.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under Dostawcy.
            req.put("Dostawcy", dostawcy);
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendDostawceZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepDostawceZeSklepu">
    public JsonObject sendSklepDostawceZeSklepu(boolean powtornaWysylka, DataList kontrDostawcy) throws ServiceException {
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The list goes under KontrDostawcy, not the Dostawcy key that sendDostawceZeSklepu
            // uses.
            req.put("KontrDostawcy", kontrDostawcy);
            // PowtornaWysylka is an int: true sends 1, false sends 0.
            req.put("PowtornaWysylka", powtornaWysylka ? 1 : 0);
            // SendRequest tagged sendSklepDostawceZeSklepu.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepDostawceZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendArtykulZeSklepu">
    public JsonObject sendArtykulZeSklepu(JsonObject artykul) throws ServiceException {
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendArtykulZeSklepu, artykul);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepArtykulZeSklepu">
    public JsonObject sendSklepArtykulZeSklepu(JsonObject sklepArtykul) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepArtykulZeSklepu, sklepArtykul);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendTowarZeSklepuPelneDane">
    @Override
    public JsonObject sendTowarZeSklepuPelneDane(DataList towary, AssortmentMode jakZarzadzacAsortymentami) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The product list goes under Towary.
            req.put("Towary", towary);
            // The mode goes as its getCode() value, not the enum; a null mode throws
            // NullPointerException here.
            req.put("JakZarzadzacAsortymentami", jakZarzadzacAsortymentami.getCode());
            // SendRequest tagged sendTowarZeSklepuPelneDane.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendTowarZeSklepuPelneDane, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepTowarZeSklepuPelneDane">
    public JsonObject sendSklepTowarZeSklepuPelneDane(DataList towary) throws ServiceException {
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Only the Towary key; unlike sendTowarZeSklepuPelneDane there is no
            // JakZarzadzacAsortymentami value.
            req.put("Towary", towary);
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepTowarZeSklepuPelneDane, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendTowarZeSklepuTylkoIstw">
    public JsonObject sendTowarZeSklepuTylkoIstw(DataList towary) throws ServiceException {
        // Wraps the list under "Towary". Only the RequestFunction differs from the other product
        // sends.
        JsonResponse req;
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("Towary", towary);
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendTowarZeSklepuTylkoIstw, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendTowarZeSklepuTylkoCeny">
    @Override
    public JsonObject sendTowarZeSklepuTylkoCeny(DataList towary) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The list goes under Towary, the same key the other product sends use.
            req.put("Towary", towary);
            // SendRequest tagged sendTowarZeSklepuTylkoCeny.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendTowarZeSklepuTylkoCeny, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendGrupaAkcyzowaZeSklepu">
    /**
     * Wysyła grupy akcyzowe
     */
    public JsonObject sendGrupaAkcyzowaZeSklepu(DataList grupy) throws ServiceException {
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under Grupy.
            req.put("Grupy", grupy);
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendGrupaAkcyzowaZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendDzienRozlZeSklepuPoczatek">
    public JsonObject sendDzienRozlZeSklepuPoczatek(JsonObject dzienRozl) throws ServiceException {
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendDzienRozlZeSklepuPoczatek, dzienRozl);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendDzienRozlZeSklepuStanPrtMag">
    public JsonObject sendDzienRozlZeSklepuStanPrtMag(DataList stanPrtMag) throws ServiceException {
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under StanPrtMag.
            req.put("StanPrtMag", stanPrtMag);
            // SendRequest tagged sendDzienRozlZeSklepuStanPrtMag.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendDzienRozlZeSklepuStanPrtMag, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendDzienRozlZeSklepuKoniec">
    public JsonObject sendDzienRozlZeSklepuKoniec(JsonObject dzienRozl) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped, as in the Poczatek call; only the tag
            // differs.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendDzienRozlZeSklepuKoniec, dzienRozl);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepDzienRozlZeSklepu">
    public JsonObject sendSklepDzienRozlZeSklepu(JsonObject sklepDzienRozl) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepDzienRozlZeSklepu, sklepDzienRozl);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result becomes the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendNaZakonczenieEksportu">
    public JsonObject sendNaZakonczenieEksportu(JsonObject dane) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.sendNaZakonczenieEksportu, dane);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendNaZakonczenieEksportuCentralaCentral">
    public JsonObject sendNaZakonczenieEksportuCentralaCentral(JsonObject dane) throws ServiceException {
        // Sends the caller's object unchanged. Only the RequestFunction differs from
        // sendNaZakonczenieEksportu.
        if (conn != null && isConnected()) {
            SendRequest cb = new SendRequest(conn, log, RequestFunction.sendNaZakonczenieEksportuCentralaCentral, dane);
            cb.callback = null;
            cb.run();
            // A stored error is rethrown.
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendDokumentZeSklepu">
    public JsonObject sendDokumentZeSklepu(JsonObject dokument) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendDokumentZeSklepu, dokument);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepDokumentZeSklepu">
    @Override
    public JsonObject sendSklepDokumentZeSklepu(JsonObject sklepDokument) throws ServiceException {
        // Overrides the base method.
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepDokumentZeSklepu, sklepDokument);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
            
    //<editor-fold defaultstate="collapsed" desc="sendPozDokZeSklepu">
    public JsonObject sendPozDokZeSklepu(JsonObject pozDok) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendPozDokZeSklepu, pozDok);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendKoniecDokZeSklepu">
    public JsonObject sendKoniecDokZeSklepu(JsonObject koniecDok) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendKoniecDokZeSklepu, koniecDok);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepPozDokZeSklepu">
    public JsonObject sendSklepPozDokZeSklepu(JsonObject sklepPozDok) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepPozDokZeSklepu, sklepPozDok);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendKoniecSklepDokZeSklepu">
    public JsonObject sendKoniecSklepDokZeSklepu(JsonObject koniecSklepDok) throws ServiceException {
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendKoniecSklepDokZeSklepu, koniecSklepDok);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendParagonZeSklepu">
    @Override
    public JsonObject sendParagonZeSklepu(JsonObject paragon) throws ServiceException {
        // Overrides the base method; unlike the document sends above, it logs an INFO tag.
        if (log != null) {
            log.log(Level.INFO, "[sendParagonZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendParagonZeSklepu, paragon);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepParagonZeSklepu">
    public JsonObject sendSklepParagonZeSklepu(JsonObject sklepParagon) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendSklepParagonZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepParagonZeSklepu, sklepParagon);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendPrtMagZeSklepu">
    public JsonObject sendPrtMagZeSklepu(DataList prtMag) throws ServiceException {
        JsonResponse req;
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under PrtMag.
            req.put("PrtMag", prtMag);
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendPrtMagZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendPrtMagDuzaZeSklepuPoczatek">
    public JsonObject sendPrtMagDuzaZeSklepuPoczatek(JsonObject prtMag) throws ServiceException {
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // A JsonObject, not a DataList, goes under PrtMag, the same key sendPrtMagZeSklepu
            // uses for its list.
            req.put("PrtMag", prtMag);
            // SendRequest tagged sendPrtMagDuzaZeSklepuPoczatek.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendPrtMagDuzaZeSklepuPoczatek, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendPrtMagDuzaZeSklepuRozliczenia">
    public JsonObject sendPrtMagDuzaZeSklepuRozliczenia(DataList rozPrtMag) throws ServiceException {
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under RozPrtMag.
            req.put("RozPrtMag", rozPrtMag);
            // SendRequest tagged sendPrtMagDuzaZeSklepuRozliczenia.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendPrtMagDuzaZeSklepuRozliczenia, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendPrtMagDuzaZeSklepuKoniec">
    public JsonObject sendPrtMagDuzaZeSklepuKoniec(JsonObject prtMag) throws ServiceException {
        // Wraps the object under "PrtMag", the same key as the Poczatek call. Only the RequestFunction
        // tells them apart.
        JsonResponse req;
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("PrtMag", prtMag);
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendPrtMagDuzaZeSklepuKoniec, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendSklepPrtMagZeSklepu">
    public JsonObject sendSklepPrtMagZeSklepu(DataList sklepPrtMag) throws ServiceException {
        JsonResponse req;
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under SklepPrtMag.
            req.put("SklepPrtMag", sklepPrtMag);
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendSklepPrtMagZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendRapWartPoczZeSklepu">
    @Override
    public JsonObject sendRapWartPoczZeSklepu(DataList rapWartPocz) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[sendRapWartPoczZeSklepu]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under RapWartPocz.
            req.put("RapWartPocz", rapWartPocz);
            // SendRequest tagged sendRapWartPoczZeSklepu.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendRapWartPoczZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readGrupaAkcyzowa">
    public JsonObject readGrupaAkcyzowa(ReplicationTime ostZmiana, int maxGrAkcId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readGrupaAkcyzowa]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The OstZmiana timestamp; a null ostZmiana throws NullPointerException.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // MaxGrAkcId is sent as an int with no check.
            req.put("MaxGrAkcId", maxGrAkcId);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readGrupaAkcyzowa, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
     
    //<editor-fold defaultstate="collapsed" desc="readSklepTypOs">
    @Override
    public JsonObject readSklepTypOs(int ostId) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepTypOs]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single int key OstId.
            req.put("OstId", ostId);
            // ObjectRequest; JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepTypOs, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readTypOs">
    public JsonObject readTypOs(ReplicationTime ostZmiana, int ostId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readTypOs]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstZmiana plus OstId, the key readSklepTypOs sends alone.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstId", ostId);
            // ObjectRequest tagged readTypOs.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readTypOs, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendTypOsZeSklepu">
    /**
     * Rejestruje na serwerze typ osoby
     */
    public JsonObject sendTypOsZeSklepu(JsonObject typOs) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendTypOsZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendTypOsZeSklepu, typOs);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readKthParam">
    /**
     * Odczytuje nowe/zmienione parametry kontrahentów
     */
    public JsonObject readKthParam(ReplicationTime ostZmiana, int ostId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKthParam]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstZmiana and OstId, the same pair readTypOs sends.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstId", ostId);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readKthParam, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readSklepZgoda">
    @Override
    public JsonObject readSklepZgoda(int ostId) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readSklepZgoda]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single int key OstId.
            req.put("OstId", ostId);
            // ObjectRequest; JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readSklepZgoda, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readZgoda">
    public JsonObject readZgoda(ReplicationTime ostZmiana, int ostId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readZgoda]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstZmiana plus OstId, the key readSklepZgoda sends alone.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstId", ostId);
            // ObjectRequest tagged readZgoda.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readZgoda, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendZgodaZeSklepu">
    public JsonObject sendZgodaZeSklepu(JsonObject zgoda) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendZgodaZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendZgodaZeSklepu, zgoda);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readStanZgody">
    /**
     * Pobranie stanu zgody
     */
    public JsonObject readStanZgody(ReplicationTime ostZmiana, int ostKontrId, int ostZgId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readStanZgody]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Three keys: the OstZmiana timestamp, then the OstKontrId and OstZgId ints.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("OstKontrId", ostKontrId);
            // OstZgId is sent as an int with no check.
            req.put("OstZgId", ostZgId);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readStanZgody, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readDefinicjaKodu">
    /**
     * Rozsyła definicje kodowania
     */
    public JsonObject readDefinicjaKodu(ReplicationTime ostZmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readDefinicjaKodu]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Single key OstZmiana.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // ObjectRequest tagged readDefinicjaKodu.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readDefinicjaKodu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendDefinicjaKoduZeSklepu">
    public JsonObject sendDefinicjaKoduZeSklepu(JsonObject definicjaKodu) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendDefinicjaKoduZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendDefinicjaKoduZeSklepu, definicjaKodu);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendZdarzOsZeSklepu">
    public JsonObject sendZdarzOsZeSklepu(JsonObject zdarzOs) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendZdarzOsZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendZdarzOsZeSklepu, zdarzOs);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendBankiZeSklepu">
    public JsonObject sendBankiZeSklepu(JsonObject banki) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendBankiZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendBankiZeSklepu, banki);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result ends at the exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendKontaBankoweZeSklepu">
    public JsonObject sendKontaBankoweZeSklepu(JsonObject kontaBankowe) throws ServiceException {
        if (log != null) {
            log.log(Level.INFO, "[sendKontaBankoweZeSklepu]");
        }
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendKontaBankoweZeSklepu, kontaBankowe);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Only a non-null result is returned.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readBanki">
    @Override
    public JsonObject readBanki(ReplicationTime ostZmiana, int maxBankId) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readBanki]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstZmiana plus MaxBankId.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("MaxBankId", maxBankId);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readBanki, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readKontaBankowe">
    public JsonObject readKontaBankowe(ReplicationTime ostZmiana, int maxKBId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readKontaBankowe]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // OstZmiana plus MaxKBId.
            req.put("MaxKBId", maxKBId);
            // ObjectRequest tagged readKontaBankowe.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readKontaBankowe, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
     
    //<editor-fold defaultstate="collapsed" desc="readOplata">
    @Override
    public JsonObject readOplata(ReplicationTime ostZmiana, int maxOplataId) throws ServiceException {
        // Overrides the base method.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readOplata]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // OstZmiana plus MaxOplataId.
            req.put("MaxOplataId", maxOplataId);
            // ObjectRequest; JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readOplata, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
     
    //<editor-fold defaultstate="collapsed" desc="readCentralaCentralTowaryPelneDane">
    public JsonObject readCentralaCentralTowaryPelneDane(ReplicationTime ostZmiana, int maxTowId, DataList sklepNrSeryjne) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralaCentralTowaryPelneDane]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstZmiana and MaxTowId, as in readTowaryPelneDane.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("MaxTowId", maxTowId);
            // SklepNrSeryjne is added to that pair; the list is put with no null check.
            req.put("SklepNrSeryjne", sklepNrSeryjne);
            // ObjectRequest tagged readCentralaCentralTowaryPelneDane.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readCentralaCentralTowaryPelneDane, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
     
   //<editor-fold defaultstate="collapsed" desc="readCentralaCentralKontrahentPelneDane">
    public JsonObject readCentralaCentralKontrahentPelneDane(ReplicationTime ostZmiana, int maxTowId, DataList sklepNrSeryjne) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralaCentralKontrahentPelneDane]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            req.put("OstZmiana", ostZmiana.toTimestamp());
            // The maxTowId argument is sent under the key MaxKontrId.
            req.put("MaxKontrId", maxTowId);
            // SklepNrSeryjne is added as the caller's DataList.
            req.put("SklepNrSeryjne", sklepNrSeryjne);
            // ObjectRequest; JsonObject result.
            ObjectRequest cb = new ObjectRequest(conn, log,
                    RequestFunction.readCentralaCentralKontrahentPelneDane, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
     
    //<editor-fold defaultstate="collapsed" desc="readCentralaCentralKontrakty">
    public DataRecords readCentralaCentralKontrakty(ReplicationTime ostZmiana, DataList sklepNrSeryjne) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralaCentralKontrakty]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // OstZmiana plus SklepNrSeryjne.
            req.put("OstZmiana", ostZmiana.toTimestamp());
            req.put("SklepNrSeryjne", sklepNrSeryjne);
            // ListRequest, so DataRecords is returned.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readCentralaCentralKontrakty, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readCentralaCentralDok">
    public JsonObject readCentralaCentralDok(int dokId, DataList sklepNrSeryjne) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralaCentralDok]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // DokId plus SklepNrSeryjne; unlike readDok there is no CzytajKontrahenta flag.
            req.put("DokId", dokId);
            req.put("SklepNrSeryjne", sklepNrSeryjne);
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.readCentralaCentralDok, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readCentralaCentralPozDok">
    public DataRecords readCentralaCentralPozDok(int dokId, DataList sklepNrSeryjne) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readCentralaCentralPozDok]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // DokId plus SklepNrSeryjne.
            req.put("DokId", dokId);
            req.put("SklepNrSeryjne", sklepNrSeryjne);
            // ListRequest returning DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readCentralaCentralPozDok, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readFrazy">
    public DataRecords readFrazy(ReplicationTime zmiana) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readFrazy]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Uses the key Zmiana, like readRodzajeStrat, not OstZmiana.
            req.put("Zmiana", zmiana.toTimestamp());
            // ListRequest; DataRecords result.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readFrazy, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendFrazySeSklepu">
    public JsonObject sendFrazySeSklepu(DataList frazy) throws ServiceException {
        JsonResponse req;
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under Frazy.
            req.put("Frazy", frazy);
            // SendRequest tagged sendFrazySeSklepu.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendFrazySeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readPlikiEdi">
    @SneakyThrows
    public DataRecords readPlikiEdi() {
        // Declares no throws clause; @SneakyThrows lets both cb.error and the ServiceException
        // below escape.
        if (log != null) {
            log.log(Level.INFO, "[readPlikiEdi]");
        }
        if (conn != null && isConnected()) {
            // No body; ListRequest returns DataRecords.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readPlikiEdi, null);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // A null result raises the fixed exception.
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readPlikiObce">
    @Override
    @SneakyThrows
    public DataRecords readPlikiObce(String maska) {
        // Overrides the base method and, through @SneakyThrows, declares no checked exceptions.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readPlikiObce]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // maska is put under Maska with no null or format check.
            req.put("Maska", maska);
            // ListRequest; DataRecords result.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readPlikiObce, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readPlikiUpgradeu">
    public DataRecords readPlikiUpgradeu(ClientConfig conf) throws ServiceException {
        // The config is passed to this call as an argument.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readPlikiUpgradeu]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // conf must not be null; its getRequestedVersion() value goes under ZadanaWersja.
            req.put("ZadanaWersja", conf.getRequestedVersion());
            // ListRequest tagged readPlikiUpgradeu.
            ListRequest cb = new ListRequest(conn, log, RequestFunction.readPlikiUpgradeu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendCzasyReplikacjiZeSklepu">
    public JsonObject sendCzasyReplikacjiZeSklepu(ReplicationTime ostImport, ReplicationTime ostEksport, ReplicationTime ostPotwEksport,
            boolean bylPelnyImport, ReplicationTime dataBo, int kolejnyWDniuBo, DataList sklepPelnyImport) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[sendCzasyReplikacjiZeSklepu]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // ostImport and ostEksport are required; a null one throws NullPointerException here.
            req.put("OstImport", ostImport.toTimestamp());
            req.put("OstEksport", ostEksport.toTimestamp());
            // OstPotwEksport is added only when that argument is non-null.
            if (ostPotwEksport != null) {
                req.put("OstPotwEksport", ostPotwEksport.toTimestamp());
            }
            // BylPelnyImport goes as a Boolean.
            req.put("BylPelnyImport", bylPelnyImport);
            // DataBo and KolejnyWDniuBo are added together, only when dataBo is non-null: with
            // dataBo null, kolejnyWDniuBo = 4 is not sent.
            if (dataBo != null) {
                req.put("DataBo", dataBo.toTimestamp());
                req.put("KolejnyWDniuBo", kolejnyWDniuBo);
            }
            // SklepPelnyImport is always put as the caller's DataList.
            req.put("SklepPelnyImport", sklepPelnyImport);
            // The tag is sendCzasyReplikacji, without the ZeSklepu suffix the method name has.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendCzasyReplikacji, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="sendTymczasowyCzasEksportu">
    public JsonObject sendTymczasowyCzasEksportu(ReplicationTime tymczasowyCzasEksportu) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[sendTymczasowyCzasEksportu]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The timestamp goes under TymczasowyCzasEksportu; a null argument throws
            // NullPointerException.
            req.put("TymczasowyCzasEksportu", tymczasowyCzasEksportu.toTimestamp());
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendTymczasowyCzasEksportu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Odczytaj poczatkowe ID kontrahenta">
    public JsonObject readLastSklepKontrId(Integer shopId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readLastSklepKontrId]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // shopId is a boxed Integer, put with no null check.
            req.put("SklepId", shopId);
            // This read goes through SendRequest, not ObjectRequest; its result is still returned
            // as a JsonObject.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.readLastSklepKontrId, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Odczytaj poczatkowe ID konta lojalnościowego">
    public JsonObject readLastSklepKontoId(Integer shopId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readLastSklepKontoId]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The same SklepId request shape as readLastSklepKontrId.
            req.put("SklepId", shopId);
            // SendRequest tagged readLastSklepKontoId.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.readLastSklepKontoId, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Odczytaj poczatkowe ID towaru">
    public JsonObject readLastSklepTowId(Integer shopId) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readLastSklepTowId]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The same SklepId request shape as readLastSklepKontrId.
            req.put("SklepId", shopId);
            // SendRequest tagged readLastSklepTowId.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.readLastSklepTowId, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readLastSklepDokId">
    public JsonObject readLastSklepDokId(String nrSeryjny) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readLastSklepDokId]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Keyed by NrSeryjny, a string, instead of the SklepId the three calls above use.
            req.put("NrSeryjny", nrSeryjny);
            // SendRequest tagged readLastSklepDokId.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.readLastSklepDokId, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="readLastSklepDzienRozl">
    public JsonObject readLastSklepDzienRozl(String nrSeryjny) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readLastSklepDzienRozl]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Same NrSeryjny key as readLastSklepDokId.
            req.put("NrSeryjny", nrSeryjny);
            // SendRequest tagged readLastSklepDzienRozl.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.readLastSklepDzienRozl, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="readLastSklepParId">
    public JsonObject readLastSklepParId(String nrSeryjny) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[readLastSklepParId]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // Same NrSeryjny key as readLastSklepDokId.
            req.put("NrSeryjny", nrSeryjny);
            // SendRequest tagged readLastSklepParId.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.readLastSklepParId, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="czySaRekordySklepTowarLubSklepKontr">
    /**
     * Sprawdza czy system ma rekordy korespondencyjne do jakiegoś towaru lub kontrahenta
     */
    @SneakyThrows
    public JsonObject czySaRekordySklepTowarLubSklepKontr() {
        // @SneakyThrows stands in for a throws clause; cb.error and the ServiceException still
        // escape.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[czySaRekordySklepTowarLubSklepKontr]");
        }
        if (conn != null && isConnected()) {
            // An empty JsonResponse is sent, not null.
            req = new JsonResponse();
            // ObjectRequest returning a JsonObject.
            ObjectRequest cb = new ObjectRequest(conn, log, RequestFunction.czySaRekordySklepTowarLubSklepKontr, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="deletePlikiEdi">
    @SneakyThrows
    public void deletePlikiEdi(ArrayList fileNames) {
        // Takes a raw ArrayList and, through @SneakyThrows, declares no throws clause.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[deletePlikiEdi]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The names are copied into a JsonArray typed ColumnType.STRING before sending.
            JsonArray fileNamesA;
            try {
                fileNamesA = new JsonArray(ColumnType.STRING);
                // Each element is added in list order; an empty list sends an empty array, and a
                // null list throws NullPointerException at size().
                for (int i = 0; i < fileNames.size(); i++) {
                    fileNamesA.add(fileNames.get(i));
                }
                req.put("FileNames", fileNamesA);
            } catch (DataException e) {
                // A DataException from building the array is rethrown as ServiceException, keeping
                // its message and cause.
                throw new ServiceException(e.getMessage(), e);
            }
            // SendRequest tagged deletePlikiEdi.
            SendRequest cb = new SendRequest(conn, log, RequestFunction.deletePlikiEdi, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returns on success without looking at cb.result.
            return;
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="deletePlikiObce">
    @Override
    @SneakyThrows
    public void deletePlikiObce(ArrayList fileNames) {
        // Same conversion and rules as deletePlikiEdi, but with RequestFunction.deletePlikiObce.
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[deletePlikiObce]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            JsonArray fileNamesA;
            try {
                fileNamesA = new JsonArray(ColumnType.STRING);
                for (int i = 0; i < fileNames.size(); i++) {
                    fileNamesA.add(fileNames.get(i));
                }
                req.put("FileNames", fileNamesA);
            } catch (DataException e) {
                // A DataException is rethrown as ServiceException with its message and cause.
                throw new ServiceException(e.getMessage(), e);
            }
            SendRequest cb = new SendRequest(conn, log, RequestFunction.deletePlikiObce, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            // Returns on success; cb.result is not read.
            return;
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendPlikEdi">
    public JsonObject sendPlikEdi(JsonObject plikEdi) throws ServiceException {
        // No INFO log in this method.
        if (conn != null && isConnected()) {
            // The caller's object is the whole body.
            SendRequest ci = new SendRequest(conn, log, RequestFunction.sendPlikEdi, plikEdi);
            ci.callback = null;
            ci.run();
            if (ci.error != null) {
                throw ci.error;
            }
            // Returns cb.result even when it is null, so a null result reaches the caller instead
            // of the no-connection exception.
            return ci.result;
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendPlikObcy">
    @Override
    public JsonObject sendPlikObcy(JsonObject plikObcy) throws ServiceException {
        // Overrides the base method; no INFO log.
        if (conn != null && isConnected()) {
            // The caller's object is sent unwrapped.
            SendRequest ci = new SendRequest(conn, log, RequestFunction.sendPlikObcy, plikObcy);
            ci.callback = null;
            ci.run();
            if (ci.error != null) {
                throw ci.error;
            }
            // Returns cb.result as it is, null included.
            return ci.result;
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendTrescEmailZeSklepu">
    public JsonObject sendTrescEmailZeSklepu(DataList trescEmail) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[sendTrescEmailZeSklepu]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under TrescEmail.
            req.put("TrescEmail", trescEmail);
            // SendRequest tagged sendTrescEmailZeSklepu.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendTrescEmailZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="sendEmailZeSklepu">
    public JsonObject sendEmailZeSklepu(DataList email) throws ServiceException {
        JsonResponse req;
        if (log != null) {
            log.log(Level.INFO, "[sendEmailZeSklepu]");
        }
        if (conn != null && isConnected()) {
            req = new JsonResponse();
            // The DataList is wrapped under Email.
            req.put("Email", email);
            // SendRequest; JsonObject result.
            SendRequest cb = new SendRequest(conn, log,
                    RequestFunction.sendEmailZeSklepu, req);
            cb.callback = null;
            cb.run();
            if (cb.error != null) {
                throw cb.error;
            }
            if (cb.result != null) {
                return cb.result;
            }
        }
        if (log != null) {
            log.log(Level.SEVERE, "Błąd przy pobieraniu informacji z serwera, brak połączenia");
        }
        throw new ServiceException("Błąd przy pobieraniu informacji z serwera, brak połączenia");
    }
    //</editor-fold>
    //</editor-fold>
}
