/*
 * Base for replication clients. Each public constructor funnels into one private constructor,
 * which stores the server list, timeout and credentials, parses the application version and
 * derives the URL path from the service name. The constructor then connects at once, or, in the
 * first form, only when autoConnect is set. connect() opens a ServiceConnection to the first
 * server only and must have run before a subclass uses conn. Subclasses supply the abstract
 * replication calls, each of which may throw ServiceException.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

import pl.com.galnolix.pcm72.pcmrepl.ShopProperties;

/**
 * Klient usługi serwera: połączenie z pierwszym serwerem listy, dziennik, wersja programu oraz
 * funkcje usługi replikacji, które klient wykonuje.
 */
public abstract class BaseClientService {

    /**
     * Null until connect() succeeds; each connect() replaces it with a new connection to
     * servers[0].
     */
    protected ServiceConnection conn;
    protected AppLogger log;
    /**
     * Parsed once in the constructor from conf.getApplicationVersion(), so conf must not be null.
     */
    protected ProductVersion appVersion;

    /**
     * Only element 0 is used. An empty array makes connect() throw ArrayIndexOutOfBoundsException,
     * which is not wrapped the way an IOException is.
     */
    private final ServerEntry[] servers;
    private final String servicePath;
    private final int timeoutMS;
    /** Dane logowania klienta (login, hasło, licencja) albo jego kluczy; serwer ich nie sprawdza. */
    private final Object[] credentials;

    /**
     * Constructor without credentials: it stores an empty credential array and opens no connection
     * unless autoConnect is true.
     */
    protected BaseClientService(ServerEntry[] servers, AppLogger log, String traceLabel, int timeoutMS,
                                boolean autoConnect, ClientConfig conf, String serviceName, boolean debug) {
        this(servers, log, timeoutMS, conf, serviceName, new Object[0]);
        if (autoConnect) {
            connect();
        }
    }

    /**
     * Login constructor: stores login, password, licence and odLicObj in that order and always
     * connects.
     */
    protected BaseClientService(ServerEntry[] servers, AppLogger log, String traceLabel, String login,
                                String password, String licence, String odLicObj, int timeoutMS,
                                ClientConfig conf, boolean debug, String serviceName) {
        this(servers, log, timeoutMS, conf, serviceName, new Object[] {login, password, licence, odLicObj});
        connect();
    }

    /**
     * Key constructor: stores both key byte arrays with their CRC strings and always connects, so
     * a connection setup failure surfaces here as DataException.
     */
    protected BaseClientService(ServerEntry[] servers, AppLogger log, String traceLabel, byte[] userKeyBytes,
                                String userKeyCRC, byte[] nrSeryjnyKeyBytes, String nrSeryjnyKeyCRC,
                                int timeoutMS, ClientConfig conf, boolean debug, String serviceName) {
        this(servers, log, timeoutMS, conf, serviceName,
             new Object[] {userKeyBytes, userKeyCRC, nrSeryjnyKeyBytes, nrSeryjnyKeyCRC});
        connect();
    }

    private BaseClientService(ServerEntry[] servers, AppLogger log, int timeoutMS, ClientConfig conf,
                              String serviceName, Object[] credentials) {
        this.servers = servers;
        this.log = log;
        this.timeoutMS = timeoutMS;
        this.appVersion = VersionFactory.parse(conf.getApplicationVersion());
        // "PcmReplClientService" -> /pcmrepl
        this.servicePath = "/" + serviceName.replace("ClientService", "").toLowerCase();
        this.credentials = credentials;
    }

    /** Łączy z pierwszym serwerem listy. */
    public void connect() {
        try {
            conn = new ServiceConnection(servers[0], servicePath, timeoutMS);
        } catch (IOException e) {
            // The IOException from creating the connection is rethrown as the unchecked
            // DataException, so connecting constructors need no throws clause for it.
            throw new DataException("Nieprawidłowy adres serwera: " + e.getMessage(), e);
        }
    }

    /**
     * Reports only that a connection object exists, not that the server has answered.
     */
    public boolean isConnected() {
        return conn != null;
    }

    /**
     * The abstract calls bear the names of RequestFunction constants, such as startSession and
     * readWaluty; each implementation reports service failures as ServiceException.
     */
    public abstract void startSession(int nrSklepu, String nrSeryjny, String nrSeryjnyCentrali, ShopProperties wlasnosciSklepu) throws ServiceException;
    public abstract void stopSession() throws ServiceException;
    public abstract void sendMessage(boolean isError, String message) throws ServiceException;
    public abstract DataRecords readAsortymenty() throws ServiceException;
    public abstract DataRecords readJednMiary() throws ServiceException;
    public abstract DataRecords readStawkiVat() throws ServiceException;
    public abstract DataRecords readWaluty() throws ServiceException;
    public abstract DataRecords readKursWaluty(int ileDni) throws ServiceException;
    public abstract JsonObject readKraje() throws ServiceException;
    public abstract DataRecords readFormyPlatnPcm() throws ServiceException;
    public abstract JsonObject readFormyPlatnPos7(ReplicationTime ostZmiana) throws ServiceException;
    public abstract DataRecords readParametry(ReplicationTime ostZmiana) throws ServiceException;
    public abstract DataRecords readTekstyDokumentow(ReplicationTime ostZmiana) throws ServiceException;
    public abstract DataRecords readTekstyReklamacji() throws ServiceException;
    public abstract DataRecords readKategorie(ReplicationTime ostZmiana) throws ServiceException;
    public abstract DataRecords readArtykuly() throws ServiceException;
    public abstract JsonObject readZamienniki(ReplicationTime ostZmiana, int maxZmId) throws ServiceException;
    public abstract JsonObject readTowaryPelneDane(ReplicationTime ostZmiana, int maxTowId) throws ServiceException;
    public abstract JsonObject readTowaryTylkoCeny(ReplicationTime ostZmiana, int maxTowId) throws ServiceException;
    public abstract JsonObject readSklepReguly(int ostRegulaId) throws ServiceException;
    public abstract JsonObject readSklepRole(int ostRolaId) throws ServiceException;
    public abstract JsonObject readSklepUzytkownicy(int ostUzId) throws ServiceException;
    public abstract JsonObject readKontrahentow(ReplicationTime ostZmiana, int ostKontrId, boolean czyDaneLogistyczne, boolean czyAdresy) throws ServiceException;
    public abstract DataRecords readNoweRegulyRabatowe(ReplicationTime ostZmiana, Integer regulaId) throws ServiceException;
    public abstract DataRecords readParagonyZreplikowane(ReplicationTime ostZmiana) throws ServiceException;
    public abstract JsonObject sendMagazynZeSklepu(JsonObject magazyn) throws ServiceException;
    public abstract JsonObject sendSklepZeSklepu(JsonObject sklep) throws ServiceException;
    public abstract JsonObject sendSklepMagazynZeSklepu(JsonObject sklepMagazyn) throws ServiceException;
    public abstract JsonObject sendOplataZeSklepu(JsonObject oplata) throws ServiceException;
    public abstract JsonObject sendTowarZeSklepuPelneDane(DataList towary, AssortmentMode jakZarzadzacAsortymentami) throws ServiceException;
    public abstract JsonObject sendTowarZeSklepuTylkoCeny(DataList towary) throws ServiceException;
    public abstract JsonObject sendSklepDokumentZeSklepu(JsonObject sklepDokument) throws ServiceException;
    public abstract JsonObject sendParagonZeSklepu(JsonObject paragon) throws ServiceException;
    public abstract JsonObject sendRapWartPoczZeSklepu(DataList rapWartPocz) throws ServiceException;
    public abstract JsonObject readSklepTypOs(int ostId) throws ServiceException;
    public abstract JsonObject readSklepZgoda(int ostId) throws ServiceException;
    public abstract JsonObject readBanki(ReplicationTime ostZmiana, int maxBankId) throws ServiceException;
    public abstract JsonObject readOplata(ReplicationTime ostZmiana, int maxOplataId) throws ServiceException;
    public abstract DataRecords readPlikiObce(String maska) throws ServiceException;
    /**
     * Takes a raw ArrayList, so the element type of fileNames is not checked at compile time.
     */
    public abstract void deletePlikiObce(ArrayList fileNames) throws ServiceException;
    public abstract JsonObject sendPlikObcy(JsonObject plikObcy) throws ServiceException;
}
