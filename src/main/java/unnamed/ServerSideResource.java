/*
 * Serves replication function calls against a replication database. dispatch reads the "Function"
 * name from the request, runs the matching private handler, and returns either a DataRecords
 * result or a JSON envelope holding "Result" true and a "Return" object. An instance runs in one
 * of two modes. In direct mode it is given a ReplicationDatabase. In cloud mode it is given a
 * DataService, and clStartSession uses it to find the account, subscription and engine, then
 * builds a fresh ReplicationDatabase. Most handlers use database and its session shop id, so a
 * session-start call must open the database before them, and stopSession closes it. Handler
 * failures are wrapped in ServiceException, reported to the optional ChainState listener by
 * dispatch, and rethrown unchecked through sneakyThrow.
 */
package unnamed;

import eu.galnolix.verupdate.dynavercheck.DynaVerCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Each constructor fills one data source and nulls the other. In cloud mode both can end up set,
 * because clStartSession assigns database while cloudSource stays in place. Handlers read database
 * directly, so which source is live decides which calls work.
 */
public class ServerSideResource extends ResourceBase implements Resource {

    /**
     * Set to true only after cloudSource.open() succeeds inside open(). close() and
     * testConnection() do not clear it, so open() skips the cloud source once the flag is set,
     * even if the source was closed since.
     */
    private boolean opened = false;
    /**
     * Directory prefix for the upgrade jar. readUpgradeJar appends "jpcmrepl.jar" to it with no
     * separator, so the value must already end with a path separator to name a file inside the
     * directory.
     */
    private String upgradeDir = "";
    
    /**
     * Dostep do bazy (sklepu lub centrali)
     **/
    private pl.com.galnolix.pcm72.pcmrepl.ReplicationDatabase database = null;
    
    /**
     * Chmurowe zrodlo danych - wyszukiwanie baz wg kont centrali
     */
    private DataService cloudSource = null;
    
    /**
     * Package-visible. The same logger is handed to duplicates and to the ReplicationDatabase that
     * clStartSession creates, so all their messages go to one sink.
     */
    AppLogger logger = null;
    /**
     * Receives session, time, exception and error notifications. It may be null: every use in this
     * class checks for null first, so an instance without a listener still serves all calls, it
     * just reports nothing.
     */
    private ChainState listener = null;

    /**
     * Konstruktory:
     * - z bezposrednim dostepem do bazy
     * - z chmurowym zrodlem danych
     */
    public ServerSideResource(String memberName, pl.com.galnolix.pcm72.pcmrepl.ReplicationDatabase db, AppLogger logger, ChainState listener, String upgradeDir) {
        // Direct-database mode. cloudSource stays null here, so open() does nothing and
        // clStartSession refuses with a ServiceException. Session calls must come through
        // startSession.
        this.database = db;
        this.cloudSource = null;
        
        this.logger = logger;
        // Base-class setup with the member name and the default cipher. logger is assigned before
        // this call and listener and upgradeDir after it, and the cloud constructor keeps the same
        // order.
        init(memberName, CipherUtil.getDefault());
        
        this.listener = listener;
        this.upgradeDir = upgradeDir;
    }

    /**
     * Cloud mode. database stays null until clStartSession builds one. Until then startSession
     * reports the function as unsupported, stopSession throws, and any handler that dereferences
     * database fails.
     */
    public ServerSideResource(String memberName, DataService ds, AppLogger logger, ChainState listener, String upgradeDir) {
        this.database = null;
        // This is the only source kept at construction; duplicate() later prefers it over database
        // whenever it is non-null.
        this.cloudSource = ds;      // Chmurowe zrodlo danych
        
        this.logger = logger;
        // Same base initialisation as the direct constructor, so both modes share member name
        // handling and cipher setup.
        init(memberName, CipherUtil.getDefault());
        
        this.listener = listener;
        this.upgradeDir = upgradeDir;
    }
  
    /**
     * Runs the base preparation synchronously, then hands the rest of startup to a new thread
     * running StartTask. start therefore returns without waiting for that task.
     */
    @Override
    public void start(StartContext ctx) throws ResourceException {
        try {
            // prepareStart may fail. Only a non-recoverable ResourceException stops start here; a
            // recoverable one is swallowed and the background task is still launched.
            prepareStart(ctx);
        }
        catch(ResourceException e) {
            // Rethrowing only the non-recoverable case means the caller sees start fail just when
            // the thread would be pointless.
            if (!e.isRecoverable()) throw e;
        }
        (new Thread(new StartTask(this, ctx))).start();
    }    
    
    /**
     * Empty hook: this class adds nothing to the base initialisation step.
     */
    @Override
    protected void onInit() {
        return;
    }
    
    /**
     * Builds an independent resource with the same member name, logger, listener and upgrade
     * directory, but with a duplicated data source.
     */
    @Override
    public Resource duplicate() throws ResourceCreateException {
        // The cloud source is checked first. A cloud-mode instance that already ran clStartSession
        // therefore yields a duplicate with only a new cloud source and no database, and that copy
        // needs its own clStartSession. With neither source set a ResourceCreateException with
        // RESOURCE_NOT_INITIALIZED is thrown.
        if (this.cloudSource != null)
            return new ServerSideResource(super.getMemberName(), this.cloudSource.duplicate(), this.logger, this.listener, upgradeDir);
        else if (this.database != null)
            return new ServerSideResource(super.getMemberName(), this.database.duplicate(), this.logger, this.listener, upgradeDir);
        else
            throw new ResourceCreateException(ResourceErrorCode.RESOURCE_NOT_INITIALIZED, 
                    "[TPcmReplResourceServerSide.duplicate] Oba zrodla danych sa null", "");
    }
    
    /**
     * After the base class logs the text, the current log prefix plus a trailing space is pushed
     * into the database. Later database messages then carry the same prefix as this resource's
     * own.
     */
    @Override
    public void log(String s) {
        super.log(s);
        // Skipped when database is null, as in cloud mode before a session, so logging never needs
        // a database.
        if (this.database != null) this.database.setLogPrefix(getLogPrefix() + " ");
    }

    /**
     * Closes whichever sources exist. The fields and the opened flag are left unchanged, so the
     * objects remain referenced after closing.
     */
    @Override
    public void close() {
        // In cloud mode after a session both checks pass and both the created database and the
        // cloud source are closed.
        if(this.database != null) this.database.close();
        if(this.cloudSource != null) this.cloudSource.close();
    }
    
    /**
     * Opens the cloud source at most once per flag state. dispatch calls this just before
     * clStartSession so that the account lookup has an open source.
     */
    public void open() throws ServiceException {
        try {
            // In direct mode cloudSource is null and nothing happens. clStartSession then raises
            // its own "not initialised" error.
            if (this.cloudSource != null && !this.opened) {
                this.cloudSource.open();
                this.opened = true;
            }
        }
        catch(Throwable th) {
            // Any failure, including unchecked errors, becomes a ServiceException carrying the
            // original message and cause. The dispatch catch blocks can then report it like other
            // handler errors.
            throw new ServiceException(th.getMessage(), th);
        }
    }
    
    /**
     * Opens each present source if needed, probes it and closes it again. A source that was open
     * before the test is therefore closed afterwards.
     */
    @Override
    public void testConnection() {
        try {
            // Starts false, so with neither source set the method ends in the "no connection"
            // exception below.
            boolean pok = false;
            if(this.database != null) {
                if (!this.database.isOpen())
                    this.database.open();
                // For the direct database the answer comes from checkConnection. The database is
                // closed right after, whatever the result.
                pok = this.database.checkConnection();
                this.database.close();
            }
            // When both sources are set, this block runs second and its result overwrites the
            // database result in pok.
            if (this.cloudSource != null) {
                if(!this.cloudSource.isOpen())
                    this.cloudSource.open();
                // For the cloud source, success means the source reports itself open after the
                // open attempt; no separate probe is made.
                pok = this.cloudSource.isOpen();
                this.cloudSource.close();
            }
            // A failed probe is turned into an exception. It is rethrown below with the other
            // failures.
            if(!pok)
                throw new Exception("[StoreChainServerDs] Brak po\u0142\u0105czenia z baz\u0105 PC Market'a");
        }
        catch (Throwable e) {
            // The method declares no checked exceptions. sneakyThrow lets the original Throwable,
            // checked or not, leave unchanged.
            throw sneakyThrow(e);
        }
    }
    

    /**
     * Generowanie wyniku i ewentualnych wyjatkow wywolan funkcji
     * @param req pakiet parametrow wywolania, nazwa funkcji w polu "Function"
     * @return wynik wykonania wywolania funkcji
     */
    @Override
    public Object dispatch(String memberName, RequestEnvelope req) {
        // Starts empty so that the name is defined for the "unsupported function" message even if
        // reading Function fails.
        String function = "";
        try {
            // Every handler receives this whole object and reads its arguments from its "Params"
            // member. Only the function name sits at the top level.
            JsonObject params = req.getData();
            try {
                // If the Function field is missing or unreadable, the DataException is handled by
                // the first catch below.
                function = params.getString("Function");
                Object result = null;
                // The name is mapped onto the RequestFunction enum and each case calls exactly one
                // handler. Handlers either return DataRecords directly or a JSON envelope, and
                // both pass through unchanged as result.
                switch (pl.com.galnolix.pcm72.pcmrepl.RequestFunction.fromName(function)) {
                    case startSession:
                        // Direct-mode session start. It reuses the database given to the
                        // constructor, or the one built earlier by clStartSession.
                        result = startSession(params);
                        break;
                    case clStartSession:
                        // Must precede clStartSession: the account, subscription and engine
                        // lookups use cloudSource, which open() opens on the first call.
                        this.open();
                        result = clStartSession(params);
                        break;
                    case stopSession:
                        // Closes the session database; later handlers that use database will reach
                        // the closed object.
                        result = stopSession();
                        break;
                    case sendExceptionTab:
                        // Shop-side exception lists are forwarded to the listener, not stored in
                        // the database.
                        result = sendExceptionTab(params);
                        break;
                    case sendAndReadTime:
                        // Exchanges client and server times and reports both to the listener.
                        result = sendAndReadTime(params);
                        break;
                    case readAsortymenty:
                        // The following cases up to readSzablonyMenu take no Params except where
                        // the handler reads them; they return database data for the session shop
                        // or globally.
                        result = readAsortymenty();
                        break;
                    case readJednMiary:
                        result = readJednMiary();
                        break;
                    case readStawkiVat:
                        result = readStawkiVat();
                        break;
                    case readWaluty:
                        result = readWaluty();
                        break;
                    case readFormyPlatnPcm:
                        result = readFormyPlatnPcm();
                        break;
                    case readFormyPlatnPos7:
                        result = readFormyPlatnPos7(params);
                        break;
                    case readParametry:
                        result = readParametry(params);
                        break;
                    case readKategorie:
                        result = readKategorie(params);
                        break;
                    case readArtykuly:
                        // readArtykuly takes no request arguments and uses a fixed early date in
                        // place of a client change time.
                        result = readArtykuly();
                        break;
                    case readTowaryPelneDane:
                        result = readTowaryPelneDane(params);
                        break;
                    case readTowaryTylkoCeny:
                        result = readTowaryTylkoCeny(params);
                        break;
                    case readKorektyTowarow:
                        result = readKorektyTowarow();
                        break;
                    case readKontrahentow:
                        result = readKontrahentow(params);
                        break;
                    case readKorektyKontrahentow:
                        result = readKorektyKontrahentow();
                        break;
                    case readKorektyOsobaKontrahentow:
                        result = readKorektyOsobaKontrahentow();
                        break;
                    case readKolejnyHarmWpis:
                        result = readKolejnyHarmWpis(params);
                        break;
                    case readHarmCeny:
                        result = readHarmCeny(params);
                        break;
                    case readFormatyKodowWazonych:
                        result = readFormatyKodowWazonych();
                        break;
                    case readWzorceReceptur:
                        result = readWzorceReceptur(params);
                        break;
                    case readRegulyRabatowe:
                        result = readRegulyRabatowe();
                        break;
                    case readSzablonyMenu:
                        result = readSzablonyMenu();
                        break;
                    case sendMagazynZeSklepu:
                        // The send…ZeSklepu cases store data uploaded by the client. Most of them
                        // key it by the session shop id from database.getShopId().
                        result = sendMagazynZeSklepu(params);
                        break;
                    case sendUzytkownikaZeSklepu:
                        result = sendUzytkownikaZeSklepu(params);
                        break;
                    case sendWaluteZeSklepu:
                        result = sendWaluteZeSklepu(params);
                        break;
                    case sendKaseZeSklepu:
                        result = sendKaseZeSklepu(params);
                        break;
                    case sendKontrahentaZeSklepu:
                        result = sendKontrahentaZeSklepu(params);
                        break;
                    case sendArtykulZeSklepu:
                        result = sendArtykulZeSklepu(params);
                        break;
                    case sendTowarZeSklepuPelneDane:
                        result = sendTowarZeSklepuPelneDane(params);
                        break;
                    case sendTowarZeSklepuTylkoIstw:
                        result = sendTowarZeSklepuTylkoIstw(params);
                        break;
                    case sendTowarZeSklepuTylkoCeny:
                        result = sendTowarZeSklepuTylkoCeny(params);
                        break;
                    case sendDokumentZeSklepu:
                        result = sendDokumentZeSklepu(params);
                        break;
                    case sendPozDokZeSklepu:
                        result = sendPozDokZeSklepu(params);
                        break;
                    case sendKoniecDokZeSklepu:
                        result = sendKoniecDokZeSklepu(params);
                        break;
                    case sendParagonZeSklepu:
                        result = sendParagonZeSklepu(params);
                        break;
                    case readKonfiguracjaReplikacji:
                        // Replication configuration is returned inside the usual envelope rather
                        // than as bare records.
                        result = readKonfiguracjaReplikacji();
                        break;
                    case readPlikiEdi:
                        // EDI file listing. Its handler has no try block, so its runtime errors
                        // reach only the outer catch of dispatch.
                        result = readPlikiEdi();
                        break;
                    case deletePlikiEdi:
                        result = deletePlikiEdi(params);
                        break;
                    case sendPlikEdi:
                        result = sendPlikEdi(params);
                        break;
                    case sendCzasyReplikacji:
                        result = sendCzasyReplikacji(params);
                        break;
                    case sendAsortymentZeSklepu:
                        result = sendAsortymentZeSklepu(params);
                        break;
                    case finishAsortymentyZeSklepu:
                        // finishAsortymenty and the two cases after it take no Params, so their
                        // effect depends only on the database state built by earlier calls in the
                        // session.
                        result = finishAsortymentyZeSklepu();
                        break;
                    case sendZaleglePowiazaniaOpakowanZeSklepu:
                        result = sendZaleglePowiazaniaOpakowanZeSklepu();
                        break;
                    case readKursWaluty:
                        // Exchange rates: IleDni gives the number of days, and both database and
                        // data-format errors are wrapped as ServiceException.
                        result = readKursWaluty(params);
                        break;
                    case sendPrtMagZeSklepu:
                        result = sendPrtMagZeSklepu(params);
                        break;
                    case readNoweRegulyRabatowe:
                        result = readNoweRegulyRabatowe(params);
                        break;
                    case sendMessage:
                        result = sendMessage(params);
                        break;
                    case sendDzienRozlZeSklepuPoczatek:
                        result = sendDzienRozlZeSklepuPoczatek(params);
                        break;
                    case sendDzienRozlZeSklepuStanPrtMag:
                        result = sendDzienRozlZeSklepuStanPrtMag(params);
                        break;
                    case sendDzienRozlZeSklepuKoniec:
                        result = sendDzienRozlZeSklepuKoniec(params);
                        break;
                    case readSkladnikiZestawow:
                        result = readSkladnikiZestawow(params);
                        break;
                    case sendNaZakonczenieEksportu:
                        // End-of-export bookkeeping; each of its three steps runs only when its
                        // Params flag or key is present.
                        result = sendNaZakonczenieEksportu(params);
                        break;
                    case sendNaZakonczenieEksportuCentralaCentral:
                        // Variant for the central-of-centrals flow; only the stock-update step
                        // exists here.
                        result = sendNaZakonczenieEksportuCentralaCentral(params);
                        break;
                    case readRegulyPunktowe:
                        result = readRegulyPunktowe();
                        break;
                    case readRozliczeniaCentralne:
                        result = readRozliczeniaCentralne(params);
                        break;
                    case readFakturyCentralneDoReplik:
                        result = readFakturyCentralneDoReplik(params);
                        break;
                    case readPlikiObce:
                        result = readPlikiObce(params);
                        break;
                    case deletePlikiObce:
                        result = deletePlikiObce(params);
                        break;
                    case sendPlikObcy:
                        result = sendPlikObcy(params);
                        break;
                    case readKontrakty:
                        result = readKontrakty(params);
                        break;
                    case readDok:
                        result = readDok(params);
                        break;
                    case readPozDok:
                        result = readPozDok(params);
                        break;
                    case readTekstyReklamacji:
                        result = readTekstyReklamacji();
                        break;
                    case readReklamacjeCentralne:
                        result = readReklamacjeCentralne(params);
                        break;
                    case readTekstyDokumentow:
                        result = readTekstyDokumentow(params);
                        break;
                    case readParagonyZreplikowane:
                        result = readParagonyZreplikowane(params);
                        break;
                    case readSklepDok:
                        // readSklepDok and readSklepPozDok require SklepId in Params and never
                        // fall back to the session shop.
                        result = readSklepDok(params);
                        break;
                    case readSklepPozDok:
                        result = readSklepPozDok(params);
                        break;
                    case sendSklepZeSklepu:
                        // The sendSklep…ZeSklepu cases call database save methods without passing
                        // the session shop id; the shop identity travels inside Params.
                        result = sendSklepZeSklepu(params);
                        break;
                    case sendSklepMagazynZeSklepu:
                        result = sendSklepMagazynZeSklepu(params);
                        break;
                    case sendSklepUzytkownikaZeSklepu:
                        result = sendSklepUzytkownikaZeSklepu(params);
                        break;
                    case sendSklepWaluteZeSklepu:
                        result = sendSklepWaluteZeSklepu(params);
                        break;
                    case sendSklepKaseZeSklepu:
                        result = sendSklepKaseZeSklepu(params);
                        break;
                    case sendSklepArtykulZeSklepu:
                        result = sendSklepArtykulZeSklepu(params);
                        break;
                    case sendSklepTowarZeSklepuPelneDane:
                        result = sendSklepTowarZeSklepuPelneDane(params);
                        break;
                    case sendSklepKontrahentaZeSklepu:
                        result = sendSklepKontrahentaZeSklepu(params);
                        break;
                    case sendSklepDokumentZeSklepu:
                        result = sendSklepDokumentZeSklepu(params);
                        break;
                    case sendSklepPozDokZeSklepu:
                        result = sendSklepPozDokZeSklepu(params);
                        break;
                    case sendKoniecSklepDokZeSklepu:
                        result = sendKoniecSklepDokZeSklepu(params);
                        break;
                    case sendSklepPrtMagZeSklepu:
                        result = sendSklepPrtMagZeSklepu(params);
                        break;
                    case sendSklepParagonZeSklepu:
                        result = sendSklepParagonZeSklepu(params);
                        break;
                    case sendSklepDzienRozlZeSklepu:
                        result = sendSklepDzienRozlZeSklepu(params);
                        break;
                    case sendDwTypDokZKonsoli:
                        // The three Dw…ZKonsoli cases store plain lists and take no shop id.
                        result = sendDwTypDokZKonsoli(params);
                        break;
                    case sendDwDataZKonsoli:
                        result = sendDwDataZKonsoli(params);
                        break;
                    case sendDwSprzedazZKonsoli:
                        result = sendDwSprzedazZKonsoli(params);
                        break;
                    case sendDostawceZeSklepu:
                        result = sendDostawceZeSklepu(params);
                        break;
                    case sendSklepDostawceZeSklepu:
                        result = sendSklepDostawceZeSklepu(params);
                        break;
                    case readIloscRozPrtMag:
                        // Counts stock settlements for the session shop between two days given in
                        // milliseconds.
                        result = readIloscRozPrtMag(params);
                        break;
                    case sendPrtMagDuzaZeSklepuPoczatek:
                        // Large stock uploads arrive in three calls: Poczatek, then one or more
                        // Rozliczenia, then Koniec. Each call stores its own part.
                        result = sendPrtMagDuzaZeSklepuPoczatek(params);
                        break;
                    case sendPrtMagDuzaZeSklepuRozliczenia:
                        result = sendPrtMagDuzaZeSklepuRozliczenia(params);
                        break;
                    case sendPrtMagDuzaZeSklepuKoniec:
                        result = sendPrtMagDuzaZeSklepuKoniec(params);
                        break;
                    case sendTymczasowyCzasEksportu:
                        result = sendTymczasowyCzasEksportu(params);
                        break;
                    case readLastSklepKontrId:
                        // The readLast… cases return the last stored id for a shop, chosen by
                        // SklepId or by serial number.
                        result = readLastSklepKontrId(params);
                        break;
                    case readLastSklepTowId:
                        result = readLastSklepTowId(params);
                        break;
                    case readLastSklepDokId:
                        result = readLastSklepDokId(params);
                        break;
                    case readLastSklepDzienRozl:
                        result = readLastSklepDzienRozl(params);
                        break;
                    case readLastSklepParId:
                        result = readLastSklepParId(params);
                        break;
                    case readSklepKontrahentow:
                        result = readSklepKontrahentow(params);
                        break;
                    case readSklepTowary:
                        result = readSklepTowary(params);
                        break;
                    case readSklepArtykuly:
                        result = readSklepArtykuly(params);
                        break;
                    case readSklepUzytkownicy:
                        result = readSklepUzytkownicy(params);
                        break;
                    case readSklepWaluty:
                        result = readSklepWaluty(params);
                        break;
                    case readSklepKasy:
                        result = readSklepKasy(params);
                        break;
                    case readSklepMagazyny:
                        result = readSklepMagazyny(params);
                        break;
                    case readSklepReguly:
                        result = readSklepReguly(params);
                        break;
                    case readPlikiUpgradeu:
                        // Returns the upgrade jar only when its version exactly matches
                        // ZadanaWersja. On any mismatch or problem the list is empty, not an
                        // error.
                        result = readPlikiUpgradeu(params);
                        break;
                    case readSklepDzienRozl:
                        result = readSklepDzienRozl(params);
                        break;
                    case readSklepPrtMag:
                        result = readSklepPrtMag(params);
                        break;
                    case readSklepRozPrtMag:
                        result = readSklepRozPrtMag(params);
                        break;
                    case readSklepStanPrtMag:
                        result = readSklepStanPrtMag(params);
                        break;
                    case readSklepSzczegPrtMag:
                        result = readSklepSzczegPrtMag(params);
                        break;
                    case readSklepDokId:
                        result = readSklepDokId(params);
                        break;
                    case readSklepDokIdIlosc:
                        result = readSklepDokIdIlosc(params);
                        break;
                    case readSklepRozlicza:
                        result = readSklepRozlicza(params);
                        break;
                    case readSklepZaleznosc:
                        result = readSklepZaleznosc(params);
                        break;
                    case readRodzajeStrat:
                        result = readRodzajeStrat(params);
                        break;
                    case readKontoLoj:
                        result = readKontoLoj(params);
                        break;
                    case readSklepKontoLoj:
                        result = readSklepKontoLoj(params);
                        break;
                    case sendKontoLojZeSklepu:
                        result = sendKontoLojZeSklepu(params);
                        break;
                    case sendSklepKontoLojZeSklepu:
                        result = sendSklepKontoLojZeSklepu(params);
                        break;
                    case readLastSklepKontoId:
                        result = readLastSklepKontoId(params);
                        break;
                    case sendNowaRegulaRabatowaZeSklepu:
                        result = sendNowaRegulaRabatowaZeSklepu(params);
                        break;
                    case sendRapWartPoczZeSklepu:
                        result = sendRapWartPoczZeSklepu(params);
                        break;
                    case readGrupaAkcyzowa:
                        result = readGrupaAkcyzowa(params);
                        break;
                    case sendGrupaAkcyzowaZeSklepu:
                        result = sendGrupaAkcyzowaZeSklepu(params);
                        break;
                    case sendSklepGrupaAkcyzowaZeSklepu:
                        result = sendSklepGrupaAkcyzowaZeSklepu(params);
                        break;
                    case readNrRej:
                        result = readNrRej(params);
                        break;
                    case sendSklepNrRejZeSklepu:
                        result = sendSklepNrRejZeSklepu(params);
                        break;
                    case sendNrRejZeSklepu:
                        result = sendNrRejZeSklepu(params);
                        break;
                    case readUzytkownicy:
                        result = readUzytkownicy(params);
                        break;
                    case sendRolaZeSklepu:
                        result = sendRolaZeSklepu(params);
                        break;
                    case sendSklepRolaZeSklepu:
                        result = sendSklepRolaZeSklepu(params);
                        break;
                    case sendZapiszZaleglePowKontLoj:
                        result = sendZapiszZaleglePowKontLoj();
                        break;
                    case readCentralaCentralTowaryPelneDane:
                        // The CentralaCentral reads select data by a list of shop serial numbers
                        // taken from SklepNrSeryjne, not by the session shop id.
                        result = readCentralaCentralTowaryPelneDane(params);
                        break;
                    case readCentralaCentralKontrahentPelneDane:
                        result = readCentralaCentralKontrahentPelneDane(params);
                        break;
                    case readCentralaCentralKontrakty:
                        result = readCentralaCentralKontrakty(params);
                        break;
                    case readCentralaCentralDok:
                        result = readCentralaCentralDok(params);
                        break;
                    case readCentralaCentralPozDok:
                        result = readCentralaCentralPozDok(params);
                        break;
                    case readCentralaCentralKolejnyHarmWpis:
                        result = readCentralaCentralKolejnyHarmWpis(params);
                        break;
                    case readCentralaCentralHarmCeny:
                        result = readCentralaCentralHarmCeny(params);
                        break;
                    case readRole:
                        result = readRole(params);
                        break;
                    case readSklepRole:
                        result = readSklepRole(params);
                        break;
                    case readKraje:
                        result = readKraje();
                        break;
                    case sendSkladnikiWzorcaZeSklepu:
                        result = sendSkladnikiWzorcaZeSklepu(params);
                        break;
                    case readTypOs:
                        result = readTypOs(params);
                        break;
                    case readSklepTypOs:
                        result = readSklepTypOs(params);
                        break;
                    case sendTypOsZeSklepu:
                        result = sendTypOsZeSklepu(params);
                        break;
                    case readZgoda:
                        result = readZgoda(params);
                        break;
                    case readSklepZgoda:
                        result = readSklepZgoda(params);
                        break;
                    case sendZgodaZeSklepu:
                        result = sendZgodaZeSklepu(params);
                        break;
                    case readStanZgody:
                        result = readStanZgody(params);
                        break;
                    case sendZdarzOsZeSklepu:
                        result = sendZdarzOsZeSklepu(params);
                        break;
                    case sendPanelZeSklepu:
                        result = sendPanelZeSklepu(params);
                        break;
                    case readPanele:
                        result = readPanele(params);
                        break;
                    case readProfilePartii:
                        result = readProfilePartii(params);
                        break;
                    case readSklepyCentrNaModemach:
                        result = readSklepyCentrNaModemach(params);
                        break;
                    case sendBankiZeSklepu:
                        result = sendBankiZeSklepu(params);
                        break;
                    case sendKontaBankoweZeSklepu:
                        result = sendKontaBankoweZeSklepu(params);
                        break;
                    case sendFormPlatnPos7ZeSklepu:
                        result = sendFormPlatnPos7ZeSklepu(params);
                        break;
                    case sendOplataZeSklepu:
                        result = sendOplataZeSklepu(params);
                        break;
                    case sendSklepOplataZeSklepu:
                        result = sendSklepOplataZeSklepu(params);
                        break;
                    case readCentralneWyciagiBankowe:
                        result = readCentralneWyciagiBankowe(params);
                        break;
                    case readBanki:
                        result = readBanki(params);
                        break;
                    case readKontaBankowe:
                        result = readKontaBankowe(params);
                        break;
                    case readOplata:
                        result = readOplata(params);
                        break;
                    case sendDefinicjaKoduZeSklepu:
                        result = sendDefinicjaKoduZeSklepu(params);
                        break;
                    case readDefinicjaKodu:
                        result = readDefinicjaKodu(params);
                        break;
                    case readMarzownik:
                        result = readMarzownik(params);
                        break;
                    case readFrazy:
                        result = readFrazy(params);
                        break;
                    case sendFrazySeSklepu:
                        result = sendFrazySeSklepu(params);
                        break;
                    case readKthParam:
                        result = readKthParam(params);
                        break;
                    case sendEmailZeSklepu:
                        result = sendEmailZeSklepu(params);
                        break;
                    case sendTrescEmailZeSklepu:
                        result = sendTrescEmailZeSklepu(params);
                        break;
                    case readZamienniki:
                        result = readZamienniki(params);
                        break;
                    case readSklepZamienniki:
                        result = readSklepZamienniki(params);
                        break;
                    case sendZamiennikZeSklepu:
                        result = sendZamiennikZeSklepu(params);
                        break;
                    case czySaRekordySklepTowarLubSklepKontr:
                        // Reports whether the session shop has shop-product or shop-contractor
                        // records; Params are not read.
                        result = czySaRekordySklepTowarLubSklepKontr(params);
                        break;
                    case odczytajTowaryStanyZMagazynuCentralnego:
                        result = odczytajTowaryStanyZMagazynuCentralnego(params);
                        break;
                    case sendUzgodnijWalutyZeSklepu:
                        // Reconciles currencies for the session shop and returns how many were
                        // reconciled.
                        result = sendUzgodnijWalutyZeSklepu(params);
                        break;
                    default:
                        // Caught by the ServiceException handler below, so unsupported names are
                        // reported to the listener before the error reaches the caller.
                        throw new ServiceException("Funkcja nie obs\u0142ugiwana: " + function);
                }
                // Reached only when the selected handler returned normally.
                return result;
            }
            catch(DataException ex) {
                // Reporting needs the shop number from the database. Without a database, as in
                // cloud mode before clStartSession, the error is only rethrown.
                if (listener != null && this.database != null) {
                    listener.reportError(LogSource.Sklep, this.database.getShopNo(), DateFactory.now(), ex);
                }
                // A DataException that escapes a handler, for instance from reading Function, gets
                // the fixed message "Brak kodu funkcji" ("no function code"). The original stays
                // attached as the cause.
                throw new ServiceException("Brak kodu funkcji", ex);
            }
            catch(ValidationException ex) {
                // Same reporting rule as above, but the ValidationException message is kept in the
                // ServiceException.
                if (listener != null && this.database != null) {
                    listener.reportError(LogSource.Sklep, this.database.getShopNo(), DateFactory.now(), ex);
                }
                throw new ServiceException(ex.getMessage(), ex);
            }
            catch(ServiceException ex) {
                // Covers handler failures already wrapped as ServiceException and the default
                // case. They are reported, then rethrown as they are.
                if (listener != null && this.database != null) {
                    listener.reportError(LogSource.Sklep, this.database.getShopNo(), DateFactory.now(), ex);
                }
                // This rethrow, like the two above it, lands in the outer catch(Throwable), since
                // the inner catch blocks sit inside the outer try.
                throw ex;
            }
        }
        catch (Throwable th) {
            // Every failure leaves dispatch unchecked through sneakyThrow. Unchecked errors that
            // matched none of the three inner types, such as a NullPointerException, are rethrown
            // without being reported to the listener.
            throw sneakyThrow(th);
        }
    }

    /**
     * Sesja chmurowa: wyszukanie bazy centrali wg numeru seryjnego centrali
     * i otwarcie dostepu do tej bazy
     */
    private JsonObject clStartSession(JsonObject req) throws ServiceException {
        // Cloud session start. It requires the cloud data source and replaces any existing
        // database with one built from the account found by the central's serial number.
        if (this.cloudSource == null)
            throw new ServiceException("Chmurowe zrodlo danych nie zaincjowane");
        
        // Logged with the same "[startSession]" tag as the direct variant, so both session starts
        // read alike in the log.
        logger.log(Level.INFO, getLogPrefix() + " [startSession]");
        try {
            // Shop number used for the session and for the listener's sessionStarted report.
            int shopNo = req.getObject("Params").getInt("NrSklepu");

            // Shop serial number, passed to database.startSession and written into the rejection
            // log lines.
            String sn = req.getObject("Params").getString("NrSeryjny");

            // The central's serial number serves as the account name for findAccount below.
            String centrNrSeryjny = req.getObject("Params").getString("NrSeryjnyCentrali");

            // A null or empty value stops the start before any lookup. The log line records it,
            // and the Exception below becomes a ServiceException with the same message through the
            // catch at the end.
            if (centrNrSeryjny == null || centrNrSeryjny.isEmpty()) {
                logger.log(Level.INFO, getLogPrefix()
                        + " Inicjacja sesji chmurowej: NazwaKonta=" + centrNrSeryjny + ", NrSeryjnySklepu=" + sn
                        + "; Numer seryjny centrali nie zosta\u0142 przes\u0142any");
                throw new Exception("Numer seryjny centrali nie zosta\u0142 przes\u0142any");
            }
            
            // Default shop properties, replaced only when the client sends WlasnosciSklepu.
            pl.com.galnolix.pcm72.pcmrepl.ShopProperties ws = new pl.com.galnolix.pcm72.pcmrepl.ShopProperties();
            if (req.getObject("Params").has("WlasnosciSklepu"))
                 ws = new pl.com.galnolix.pcm72.pcmrepl.ShopProperties(req.getObject("Params").getObject("WlasnosciSklepu"));

            // Stays null when ApplicationVersion is absent; a null version is then passed to
            // database.startSession.
            ProductVersion appVersion = null;
            if (req.getObject("Params").has("ApplicationVersion"))
                appVersion = VersionFactory.parse(req.getObject("Params").getString("ApplicationVersion"));

            logger.log(Level.INFO, "Inicjacja sesji chmurowej: " + getLogPrefix() + " NrSklepu = " + shopNo + ", NrSeryjny = " + sn);
            // The same server id is passed to the new ReplicationDatabase constructor and to
            // startSession below.
            String serverId = pl.com.galnolix.storechainserver.main.ServerIdentity.getServerId();
            // The listener receives this empty array whenever the version is absent or cannot be
            // turned into an array.
            int[] ver = new int[0];
            // A failure in toArray is swallowed so that an unreadable version does not block the
            // session. appVersion itself is still passed to startSession.
            try {
                if (appVersion != null)
                    ver = appVersion.toArray();
            } catch (Throwable ex) {
                // wersja nieczytelna - pusta tablica
            }

            // Each lookup feeds the next: the account id selects the subscription, and the
            // account's engine id selects the engine. They must run in this order.
            AccountInfo ai = this.cloudSource.findAccount(centrNrSeryjny);
            // No account for the given name: log, then reject with the account name in the
            // message.
            if (ai == null) {
                logger.log(Level.INFO, getLogPrefix()
                        + " Inicjacja sesji chmurowej: NazwaKonta=" + centrNrSeryjny + ", NrSeryjnySklepu=" + sn
                        + "; Nie znaleziono bazy wg podanej nazwy konta");
                throw new Exception("Nie znaleziono bazy wg podanej nazwy konta: " + centrNrSeryjny);
            }
            // Only an active subscription counts; none found means rejection.
            Subscription s = this.cloudSource.findActiveSubscription(ai.getId());
            if (s == null) {
                logger.log(Level.INFO, getLogPrefix()
                        + " Inicjacja sesji chmurowej: NazwaKonta=" + centrNrSeryjny + ", NrSeryjnySklepu=" + sn
                        + "; Brak aktywnej subskrypcji");
                throw new Exception("Brak aktywnej subskrypcji dla konta: " + centrNrSeryjny);
            }
            // The account type is read through the subscription's account, not ai. Any value other
            // than 1 is rejected, and the log labels it as not being a central's account.
            if (s.account.getAccountType().intValue() != 1) {
                logger.log(Level.INFO, getLogPrefix()
                        + " Inicjacja sesji chmurowej: NazwaKonta=" + centrNrSeryjny + ", NrSeryjnySklepu=" + sn
                        + "; Znalezione konto nie jest kontem centrali");
                throw new Exception("Znalezione konto nie jest kontem centrali: " + centrNrSeryjny);
            }
            // A subscription state other than 1 is rejected; the log line records the actual state
            // value.
            if (s.state != 1) {
                logger.log(Level.INFO, getLogPrefix()
                        + " Inicjacja sesji chmurowej: NazwaKonta=" + centrNrSeryjny + ", NrSeryjnySklepu=" + sn
                        + "; Nieprawidlowy stan subskrypcji: " + s.state);
                throw new Exception("Nieprawidlowy stan subskrypcji dla konta: " + centrNrSeryjny);
            }

            // Pobranie parametrow serwera zawierajacego baze
            DbEngineDefinition ded = this.cloudSource.getEngineDefinition(ai.getEngineId().intValue());
            
            // Connection parameters are assembled from the engine definition (driver and host) and
            // the account (database name and password).
            DbConnectionParams dbp = new DbConnectionParams();
            if (ded.getEngineType().intValue() == DbEngineDefinition.ENGINE_MSSQL) {
                // MsSQL
                dbp.driverClass = "net.sourceforge.jtds.jdbc.Driver";
                dbp.url = "jdbc:jtds:sqlserver://" + ded.getHost() + "/" + ai.getDatabaseName();
            }
            else if (ded.getEngineType().intValue() == DbEngineDefinition.ENGINE_MARIADB) {
                // MariaDB
                dbp.driverClass = "org.mariadb.jdbc.Driver";
                // MariaDB URL with Unicode turned on and UTF-8 character encoding requested
                // through query parameters. For any other engine type neither branch runs, and
                // driverClass and url keep their initial values.
                dbp.url = "jdbc:mariadb://" + ded.getHost() + "/" + ai.getDatabaseName() + "?useUnicode=yes&characterEncoding=UTF-8";
            }

            // Pool of 50 connections. The login name is the database name itself, and the password
            // comes from the account record.
            dbp.poolSize = 50;
            dbp.user = ai.getDatabaseName();
            dbp.password = ai.getDatabasePassword();

            // A previous session database on this instance is closed before being replaced, so
            // repeated cloud starts do not leave the old connection open.
            if (database != null)
                database.close();
            // The new database gets null as its first argument, the shared logger and the server
            // id. From here on it also serves direct-mode calls such as startSession and
            // stopSession on this instance.
            database = new pl.com.galnolix.pcm72.pcmrepl.ReplicationDatabase(null, logger, pl.com.galnolix.storechainserver.main.ServerIdentity.getServerId());
            // Parameters must be set before open(), since open uses them to connect.
            database.setConnectionParams(dbp);
            database.open();
            // The session is registered with shop number, serial, version, server id and
            // properties. Only after it succeeds is the listener told the session started.
            database.startSession(shopNo, sn, appVersion, serverId, ws);
            if (listener != null) {
                listener.sessionStarted(LogSource.Sklep, shopNo, DateFactory.now(), ver);
            }

        } catch (Exception ex) {
            // Every checked failure above, including the deliberate rejections, ends as a
            // ServiceException carrying the original message.
            throw new ServiceException(ex.getMessage(), ex);
        }

        database.isOpen();

        // Success envelope: Result true and an empty Return object. Most handlers in this class
        // build this same shape.
        JsonResponse response = new JsonResponse();
        response.put("Result", true);
        response.put("Return", new JsonResponse());
        return response;
    }

    /**
     * Direct-mode session start. It throws when database is null, which is the cloud mode before
     * clStartSession; after a cloud start it works on the database clStartSession built.
     */
    private JsonObject startSession(JsonObject req) throws ServiceException {
        if (database == null)
            throw new ServiceException("Funkcja nie obs\u0142ugiwana");
        
        // The log prefix comes from the base class and is also what log() pushes into the
        // database.
        logger.log(Level.INFO, getLogPrefix() + " [startSession]");
        
        try {
            // Parameters are read the same way as in clStartSession, except that no central serial
            // number is required.
            int shopNo = req.getObject("Params").getInt("NrSklepu");

            String sn = req.getObject("Params").getString("NrSeryjny");

            // Default properties unless WlasnosciSklepu is supplied.
            pl.com.galnolix.pcm72.pcmrepl.ShopProperties ws = new pl.com.galnolix.pcm72.pcmrepl.ShopProperties();
            if(req.getObject("Params").has("WlasnosciSklepu"))
                ws = new pl.com.galnolix.pcm72.pcmrepl.ShopProperties(req.getObject("Params").getObject("WlasnosciSklepu"));

            // Optional client version; null when ApplicationVersion is absent.
            ProductVersion appVersion = null;
            if (req.getObject("Params").has("ApplicationVersion"))
                appVersion = VersionFactory.parse(req.getObject("Params").getString("ApplicationVersion"));

            logger.log(Level.INFO, getLogPrefix() + " NrSklepu = " + shopNo + ", NrSeryjny = " + sn);
            String serverId = pl.com.galnolix.storechainserver.main.ServerIdentity.getServerId();
            
            // An empty array goes to the listener when the version is missing or toArray fails.
            int[] ver = new int[0];
            try {
                if (appVersion != null)
                    ver = appVersion.toArray();
            }
            catch(Throwable th) {
                // wersja nieczytelna - pusta tablica
            }
            
            // Unlike the cloud variant, the existing database object is reused and opened in
            // place, not closed and rebuilt first.
            database.open();
            database.startSession(shopNo, sn, appVersion, serverId, ws);
            // Reported only after startSession succeeds; a failure above skips the notification.
            if (listener != null) {
                listener.sessionStarted(LogSource.Sklep, shopNo, DateFactory.now(), ver);
            }
        }
        catch(Exception ex) {
            // Failures keep their message and cause inside ServiceException.
            throw new ServiceException(ex.getMessage(), ex);
        }

        database.isOpen();

        JsonResponse response = new JsonResponse();
        response.put("Result", true);
        response.put("Return", new JsonResponse());
        return response;
    }

    /**
     * Ends the session. The listener is told first because the shop number is read from the
     * database, which is closed right after.
     */
    private JsonObject stopSession() throws ServiceException {
        // A missing database is reported here, not left to fail inside getShopNo.
        if (database == null)
            throw new ServiceException("[stopSession] Dostep do bazy nie zostal zainicjowany");
        
        logger.log(Level.INFO, getLogPrefix() + " [stopSession]");
        if (listener != null) {
            listener.sessionStopped(LogSource.Sklep, this.database.getShopNo(), DateFactory.now());
        }
        // The field is not cleared, so later handlers still hold the closed object until a new
        // session start opens it.
        database.close();

        JsonResponse response = new JsonResponse();
        response.put("Result", true);
        response.put("Return", new JsonResponse());
        return response;
    }

    /**
     * Forwards shop-side exceptions to the listener under the session shop number; nothing is
     * stored in the database.
     */
    private Object sendExceptionTab(JsonObject req) throws ServiceException {
        try {
            // ExceptionTab is parsed into items before the listener check, so malformed data fails
            // the call even when no listener is set.
            ExceptionTabItem[] items = ExceptionTabParser.parse(req.getObject("Params").getList("ExceptionTab"));
            if (listener != null) {
                // Without a listener the parsed items are dropped and the call still succeeds.
                listener.reportExceptions(LogSource.Sklep, this.database.getShopNo(), items);
            }

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } 
        catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Turns an error message from the client into one exception item and forwards it like
     * sendExceptionTab. Non-error messages are acknowledged without any action.
     */
    private Object sendMessage(JsonObject req) throws ServiceException {
        try {
            JsonObject params = req.getObject("Params");
            // Both checks are needed: a missing IsError, or IsError false, skips reporting.
            if (params.has("IsError") && params.getBoolean("IsError")) {
                // A one-element array of structs mirrors the ExceptionTab layout, so the same
                // parser can produce the items.
                JsonArray array = new JsonArray(ColumnType.STRUCT);

                JsonResponse token = new JsonResponse();
                // The message text is wrapped in a new Exception and serialised with the parser's
                // own serialiser. Time is the server's current time in milliseconds, not a client
                // time.
                token.put("Exception", ExceptionTabParser.serialize(new Exception(params.getString("Message"))));
                token.put("Time", DateFactory.now().toMillis());

                array.add(token);
                
                // Parsing the array just built gives the listener items of the same type
                // sendExceptionTab produces.
                ExceptionTabItem[] items = ExceptionTabParser.parse(array);
                if (listener != null) {
                    listener.reportExceptions(LogSource.Sklep, this.database.getShopNo(), items);
                }
            }

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } 
        catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Exchanges clock readings. The client's time comes in ClientTime as milliseconds, and the
     * database's time goes back out as ServerTime in milliseconds.
     */
    private Object sendAndReadTime(JsonObject req) throws ServiceException {
        try {
            DateValue clientTime = DateFactory.fromMillis(req.getObject("Params").getLong("ClientTime"));
            // Server time is read from the database, not from this JVM's clock.
            DateValue serverTime = database.readServerTime();

            if (listener != null) {
                // The listener gets both times with the session shop number.
                listener.timeReported(LogSource.Sklep, this.database.getShopNo(), clientTime, serverTime);
            }

            JsonResponse response = new JsonResponse();
            JsonResponse ret = new JsonResponse();
            // The database time is sent back in milliseconds under Return.ServerTime.
            ret.put("ServerTime", serverTime.toMillis());

            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the database's replication configuration object as Return, unchanged.
     */
    private Object readKonfiguracjaReplikacji() throws ServiceException {
        try {
            JsonObject ret = database.readReplicationConfig();

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The whole Params object is handed to the database, which picks the fields it needs.
     */
    private JsonObject sendTymczasowyCzasEksportu(JsonObject req) throws ServiceException {

        try {
            JsonObject par = req.getObject("Params");

            database.saveTemporaryExportTime(par);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Filtered by the session shop id. Only DbServiceException is wrapped here; other errors reach
     * dispatch as they are.
     */
    private DataRecords readAsortymenty() throws ServiceException {
        try {
            return database.readAsortymenty(database.getShopId());
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Global list with no shop or time filter; only DbServiceException is wrapped.
     */
    private DataRecords readJednMiary() throws ServiceException {
        try {
            return database.readJednMiary();
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Global list, returned as bare DataRecords, not in an envelope.
     */
    private DataRecords readStawkiVat() throws ServiceException {
        try {
            return database.readStawkiVat();
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Global currency list with the same error handling as the two readers above.
     */
    private DataRecords readWaluty() throws ServiceException {
        try {
            return database.readWaluty();
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * IleDni is a number of days. Both database and parameter-format errors become
     * ServiceException with the same message and cause.
     */
    private DataRecords readKursWaluty(JsonObject req) throws ServiceException {
        try {
            Integer ileDni = req.getObject("Params").getInt("IleDni");
            // Unboxed explicitly before the call, since the parameter is read as an Integer.
            return database.readKursWaluty(ileDni.intValue());
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DataException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Countries come back as a DataList and are nested under "Kraje" inside Return, not returned
     * as bare records.
     */
    private JsonObject readKraje() throws ServiceException {
        try {
            DataList con = database.readKraje();

            JsonResponse ret = new JsonResponse();
            ret.put("Kraje", con);
            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Payment forms, global and unfiltered; only DbServiceException is wrapped.
     */
    private DataRecords readFormyPlatnPcm() throws ServiceException {
        try {
            return database.readFormyPlatnPcm();
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Uses the key "Zmiana", not "OstZmiana" as most readers do. Any Throwable, including
     * unchecked ones, is wrapped.
     */
    private DataRecords readFrazy(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("Zmiana"));
            return database.readFrazy(ostZmiana);
        }
        catch (Throwable th) {
            throw new ServiceException(th.getMessage(), th);
        }
    }

    /**
     * Uploaded phrases are stored under the session shop id.
     */
    private JsonObject sendFrazySeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("Frazy");
            database.saveFrazy(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Reads changes after OstZmiana, given in milliseconds; any Throwable is wrapped.
     */
    private JsonObject readFormyPlatnPos7(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            JsonObject ret = database.readFormyPlatnPos7(ostZmiana);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        }
        catch (Throwable th) {
            throw new ServiceException(th.getMessage(), th);
        }
    }

    /**
     * Despite the variable name, the whole Params object is passed, not a list taken from it.
     */
    private JsonObject sendFormPlatnPos7ZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject list = req.getObject("Params");
            database.saveFormyPlatnPos7(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Filtered by the session shop and by a change time in milliseconds; any Throwable is wrapped.
     */
    private DataRecords readParametry(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readParametry(database.getShopId(), ostZmiana);
        }
        catch (Throwable th) {
            throw new ServiceException(th.getMessage(), th);
        }
    }

    /**
     * Complaint texts with no filter; any Exception is wrapped.
     */
    private DataRecords readTekstyReklamacji() throws ServiceException {
        try {
            return database.readTekstyReklamacji();
        }
        catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Document texts changed after OstZmiana.
     */
    private DataRecords readTekstyDokumentow(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readTekstyDokumentow(ostZmiana);
        }
        catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Categories changed after OstZmiana; any Throwable is wrapped.
     */
    private DataRecords readKategorie(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readKategorie(ostZmiana);
        }
        catch (Throwable th) {
            throw new ServiceException(th.getMessage(), th);
        }
    }

    /**
     * Takes no request arguments. A fixed early date built by DateFactory.date stands in for a
     * client change time, together with the session shop id. Date construction errors are wrapped
     * like database errors.
     */
    private DataRecords readArtykuly() throws ServiceException {
        try {
            return database.readArtykuly(DateFactory.date(1900, 1, 1), database.getShopId());
        } catch (DbServiceException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        } catch (DateException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Central complaints changed after OstZmiana.
     */
    private DataRecords readReklamacjeCentralne(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readReklamacjeCentralne(ostZmiana);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Reads by change time and MaxZmId and returns the result in the envelope. No shop id is
     * passed.
     */
    private JsonObject readZamienniki(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxZmId = req.getObject("Params").getInt("MaxZmId");
            JsonObject ret = database.readZamienniki(ostZmiana, maxZmId);
            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Full product data for the session shop, selected by OstZmiana and MaxTowId as read from
     * Params.
     */
    private JsonObject readTowaryPelneDane(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxTowId");
            JsonObject ret = database.readTowaryPelneDane(ostZmiana, maxId, database.getShopId());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same arguments as readTowaryPelneDane, but it calls the price-only reader.
     */
    private JsonObject readTowaryTylkoCeny(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxTowId");
            JsonObject ret = database.readTowaryTylkoCeny(ostZmiana, maxId, database.getShopId());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Product corrections for the session shop; no request arguments.
     */
    private DataRecords readKorektyTowarow() throws ServiceException {
        try {
            return database.readKorektyTowarow(database.getShopId());
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same argument set as readTowaryPelneDane, passed to the central-warehouse stock reader.
     */
    private JsonObject odczytajTowaryStanyZMagazynuCentralnego(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxTowId");
            JsonObject ret = database.readTowaryStanyZMagazynuCentralnego(ostZmiana, maxId, database.getShopId());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * OstTowId is the last product id already received and is combined with the session shop id.
     */
    private JsonObject readSklepTowary(JsonObject req) throws ServiceException {
        try {
            Integer lastId = req.getObject("Params").getInt("OstTowId");
            JsonObject ret = database.readSklepTowary(database.getShopId(), lastId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The shop defaults to the session shop. Params.SklepId replaces it only when the key exists
     * and holds a non-null value, so {SklepId: null} still selects the session shop.
     */
    private JsonObject readSklepPrtMag(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            Integer lastTowId = pars.getInt("OstTowId");
            Integer lastPmId = pars.getInt("OstPmId");
            int sklepId = database.getShopId();
            if (pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            // The two cursor values, last product id and last stock id, pass in that order after
            // the shop id.
            JsonObject ret = database.readSklepPrtMag(sklepId, lastTowId.intValue(), lastPmId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Three cursor values (product, stock, data type) with the same SklepId override rule as
     * readSklepPrtMag.
     */
    private JsonObject readSklepSzczegPrtMag(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            Integer lastTowId = pars.getInt("OstTowId");
            Integer lastPmId = pars.getInt("OstPmId");
            Integer lastData = pars.getInt("OstTypDanych");
            int sklepId = database.getShopId();
            if (pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            // Argument order: shop, last product id, last stock id, last data type.
            JsonObject ret = database.readSklepSzczegPrtMag(sklepId, lastTowId.intValue(), lastPmId.intValue(), lastData.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Five cursor values identify the resume point. They are passed in the order product, stock,
     * meaning, document, sequence.
     */
    private JsonObject readSklepRozPrtMag(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            Integer lastTowId = pars.getInt("OstTowId");
            Integer lastPmId = pars.getInt("OstPmId");
            Integer lastZnaczenie = pars.getInt("OstZnaczenie");
            Integer lastDokId = pars.getInt("OstDokId");
            Integer lastKolejnosc = pars.getInt("OstKolejnosc");
            int sklepId = database.getShopId();
            // Same override rule: a present, non-null SklepId wins over the session shop id.
            if (pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            JsonObject ret = database.readSklepRozPrtMag(sklepId, lastTowId.intValue(), lastPmId.intValue(), lastZnaczenie.intValue(), lastDokId.intValue(),
                    lastKolejnosc.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Settlement days from OdDnia (milliseconds) for the session shop or the SklepId override.
     */
    private JsonObject readSklepDzienRozl(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            DateValue odDnia = DateFactory.fromMillis(pars.getLong("OdDnia"));
            int sklepId = database.getShopId();
            if (pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            JsonObject ret = database.readSklepDzienRozl(sklepId, odDnia);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Stock states from OdDnia, resumed after the given product and stock ids, for the chosen
     * shop.
     */
    private JsonObject readSklepStanPrtMag(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            DateValue odDnia = DateFactory.fromMillis(pars.getLong("OdDnia"));
            Integer lastTowId = pars.getInt("OstTowId");
            Integer lastPmId = pars.getInt("OstPmId");
            int sklepId = database.getShopId();
            if (pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            JsonObject ret = database.readSklepStanPrtMag(sklepId, odDnia, lastTowId.intValue(), lastPmId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Contractors changed after OstZmiana, resumed after OstKontrId. CzyDaneLogistyczne and
     * CzyAdresy select extra data and are both required.
     */
    private JsonObject readKontrahentow(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostKontrId = req.getObject("Params").getInt("OstKontrId");
            boolean czyDaneLogistyczne = req.getObject("Params").getBoolean("CzyDaneLogistyczne");
            boolean czyAdresy = req.getObject("Params").getBoolean("CzyAdresy");
            JsonObject ret = database.readKontrahentow(ostZmiana, ostKontrId, database.getShopId(), czyDaneLogistyczne, czyAdresy);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Registration numbers by change time and last contractor id, for the session shop.
     */
    private JsonObject readNrRej(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostKontrId = req.getObject("Params").getInt("OstKontrId");
            JsonObject ret = database.readNrRej(ostZmiana, ostKontrId, database.getShopId());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Contractor corrections for the session shop; no request arguments.
     */
    private DataRecords readKorektyKontrahentow() throws ServiceException {
        try {
            return database.readKorektyKontrahentow(database.getShopId());
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Contact-person corrections for the session shop; no request arguments.
     */
    private DataRecords readKorektyOsobaKontrahentow() throws ServiceException {
        try {
            return database.readKorektyOsobaKontrahentow(database.getShopId());
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Loyalty accounts changed after OstZmiana, resumed after OstKontoId. StarePktLoj is passed as
     * the last argument.
     */
    private JsonObject readKontoLoj(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int lastKontoId = req.getObject("Params").getInt("OstKontoId");
            boolean czyStarePunkty = req.getObject("Params").getBoolean("StarePktLoj");
            JsonObject ret = database.readKontoLoj(ostZmiana, lastKontoId, database.getShopId(), czyStarePunkty);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop contractors after OstKontrId for the session shop.
     */
    private JsonObject readSklepKontrahentow(JsonObject req) throws ServiceException {
        try {
            Integer ostKontrId = req.getObject("Params").getInt("OstKontrId");
            JsonObject ret = database.readSklepKontrahentow(database.getShopId(), ostKontrId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop loyalty accounts after OstKontoId for the session shop.
     */
    private JsonObject readSklepKontoLoj(JsonObject req) throws ServiceException {
        try {
            Integer lastKontoId = req.getObject("Params").getInt("OstKontoId");
            JsonObject ret = database.readSklepKontoLoj(database.getShopId(), lastKontoId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop articles after OstArtId for the session shop.
     */
    private JsonObject readSklepArtykuly(JsonObject req) throws ServiceException {
        try {
            Integer lastArtId = req.getObject("Params").getInt("OstArtId");
            JsonObject ret = database.readSklepArtykuly(database.getShopId(), lastArtId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop currencies after OstWalId for the session shop.
     */
    private JsonObject readSklepWaluty(JsonObject req) throws ServiceException {
        try {
            Integer lastWalId = req.getObject("Params").getInt("OstWalId");
            JsonObject ret = database.readSklepWaluty(database.getShopId(), lastWalId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop substitutes after OstZmId for the session shop.
     */
    private JsonObject readSklepZamienniki(JsonObject req) throws ServiceException {
        try {
            Integer lastZmId = req.getObject("Params").getInt("OstZmId");
            JsonObject ret = database.readSklepZamienniki(database.getShopId(), lastZmId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop rules after OstRegulaId for the session shop.
     */
    private JsonObject readSklepReguly(JsonObject req) throws ServiceException {
        try {
            Integer lastRegulaId = req.getObject("Params").getInt("OstRegulaId");
            JsonObject ret = database.readSklepReguly(database.getShopId(), lastRegulaId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Roles by change time and last role id. The two booleans select user roles and cashier roles,
     * and no shop id is passed.
     */
    private JsonObject readRole(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostRolaId = req.getObject("Params").getInt("OstRolaId");
            boolean czyRolaUzytkownika = req.getObject("Params").getBoolean("CzyRolaUzytkownika");
            boolean czyRolaKasjera = req.getObject("Params").getBoolean("CzyRolaKasjera");
            JsonObject ret = database.readRole(ostZmiana, ostRolaId, czyRolaUzytkownika, czyRolaKasjera);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Users changed after OstZmiana, resumed after OstUzId, for the session shop.
     */
    private JsonObject readUzytkownicy(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostUzId = req.getObject("Params").getInt("OstUzId");
            boolean czyImportIkonPaskaNarz = false;
            // The toolbar-icon flag is an integer and counts only when exactly 1. An absent key, 0
            // or 2 leave it false.
            if(req.getObject("Params").has("ImportIkonPaskaNarz") && req.getObject("Params").getInt("ImportIkonPaskaNarz").intValue() == 1)
                czyImportIkonPaskaNarz = true;
            JsonObject ret = database.readUzytkownicy(ostZmiana, ostUzId, database.getShopId(), czyImportIkonPaskaNarz);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop roles after OstRolaId for the session shop.
     */
    private JsonObject readSklepRole(JsonObject req) throws ServiceException {
        try {
            Integer lastRolaId = req.getObject("Params").getInt("OstRolaId");
            JsonObject ret = database.readSklepRole(database.getShopId(), lastRolaId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop users after OstUzId for the session shop.
     */
    private JsonObject readSklepUzytkownicy(JsonObject req) throws ServiceException {
        try {
            Integer lastUzId = req.getObject("Params").getInt("OstUzId");
            JsonObject ret = database.readSklepUzytkownicy(database.getShopId(), lastUzId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Panels changed after OstZmiana, resumed after OstPanelId, for the session shop.
     */
    private JsonObject readPanele(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostPanelId = req.getObject("Params").getInt("OstPanelId");
            JsonObject ret = database.readPanele(ostZmiana, ostPanelId, database.getShopId());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The request is not read; batch profiles come back unfiltered.
     */
    private JsonObject readProfilePartii(JsonObject req) throws ServiceException {
        try {
            JsonObject ret = database.readProfilePartii();

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop warehouses after OstMagId for the session shop.
     */
    private JsonObject readSklepMagazyny(JsonObject req) throws ServiceException {
        try {
            Integer lastMagId = req.getObject("Params").getInt("OstMagId");
            JsonObject ret = database.readSklepMagazyny(database.getShopId(), lastMagId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop cash registers after OstKasaId for the session shop.
     */
    private JsonObject readSklepKasy(JsonObject req) throws ServiceException {
        try {
            Integer lastKasaId = req.getObject("Params").getInt("OstKasaId");
            JsonObject ret = database.readSklepKasy(database.getShopId(), lastKasaId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Uses the key LastHarmId, not an Ost… name. The result is bare DataRecords for the session
     * shop.
     */
    private DataRecords readKolejnyHarmWpis(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int lastHarmId = req.getObject("Params").getInt("LastHarmId");
            return database.readKolejnyHarmWpis(ostZmiana, lastHarmId, database.getShopId());
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Params are read as HarmId then OstTowId, but the database call takes harmId, shop id,
     * ostTowId in that order.
     */
    private JsonObject readHarmCeny(JsonObject req) throws ServiceException {
        try {
            int harmId = req.getObject("Params").getInt("HarmId");
            int ostTowId = req.getObject("Params").getInt("OstTowId");
            JsonObject ret = database.readHarmCeny(harmId, database.getShopId(), ostTowId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same as readKolejnyHarmWpis, but it selects by the shop serial list in SklepNrSeryjne, not
     * by the session shop.
     */
    private DataRecords readCentralaCentralKolejnyHarmWpis(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int lastHarmId = req.getObject("Params").getInt("LastHarmId");
            DataList nrsSklepow = req.getObject("Params").getList("SklepNrSeryjne");
            return database.readCentralaCentralKolejnyHarmWpis(ostZmiana, lastHarmId, nrsSklepow);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Schedule prices for HarmId after OstTowId, limited to the listed shop serials.
     */
    private JsonObject readCentralaCentralHarmCeny(JsonObject req) throws ServiceException {
        try {
            int harmId = req.getObject("Params").getInt("HarmId");
            int ostTowId = req.getObject("Params").getInt("OstTowId");
            DataList nrsSklepow = req.getObject("Params").getList("SklepNrSeryjne");
            JsonObject ret = database.readCentralaCentralHarmCeny(harmId, ostTowId, nrsSklepow);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Uses the key "Zmiana" for the change time.
     */
    private JsonObject readRodzajeStrat(JsonObject req) throws ServiceException {
        try {
            DateValue zmiana = DateFactory.fromMillis(req.getObject("Params").getLong("Zmiana"));
            JsonObject ret = database.readRodzajeStrat(zmiana);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Also reads "Zmiana", not "OstZmiana".
     */
    private JsonObject readMarzownik(JsonObject req) throws ServiceException {
        try {
            DateValue zmiana = DateFactory.fromMillis(req.getObject("Params").getLong("Zmiana"));
            JsonObject ret = database.readMarzownik(zmiana);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Weighted-code formats with no arguments.
     */
    private DataRecords readFormatyKodowWazonych() throws ServiceException {
        try {
            return database.readFormatyKodowWazonych();
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * All three booleans are required. They select recipes, transfers and collective templates for
     * the session shop.
     */
    private DataRecords readWzorceReceptur(JsonObject req) throws ServiceException {
        try {
            boolean czyReceptury = req.getObject("Params").getBoolean("CzyReceptury");
            boolean czyPrzesuniecia = req.getObject("Params").getBoolean("CzyPrzesuniecia");
            boolean czyZbiorcze = req.getObject("Params").getBoolean("CzyZbiorcze");
            return database.readWzorceReceptur(database.getShopId(), czyReceptury, czyPrzesuniecia, czyZbiorcze);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Discount rules with no arguments, returned as bare records.
     */
    private DataRecords readRegulyRabatowe() throws ServiceException {
        try {
            return database.readRegulyRabatowe();
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * RegulaId is optional. It stays null when the key is missing or holds null, and the null is
     * passed through to the database.
     */
    private DataRecords readNoweRegulyRabatowe(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            Integer regulaId = null;
            if (req.getObject("Params").has("RegulaId") && req.getObject("Params").get("RegulaId") != null) {
                regulaId = req.getObject("Params").getInt("RegulaId");
            }
            return database.readNoweRegulyRabatowe(ostZmiana, regulaId);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Point rules with no arguments.
     */
    private DataRecords readRegulyPunktowe() throws ServiceException {
        try {
            return database.readRegulyPunktowe();
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Set components changed after OstZmiana.
     */
    private DataRecords readSkladnikiZestawow(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readSkladnikiZestawow(ostZmiana);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Template components from SkladnikiWzorca are stored for the session shop.
     */
    private JsonObject sendSkladnikiWzorcaZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList skladniki = req.getObject("Params").getList("SkladnikiWzorca");
            database.saveSkladnikiWzorca(database.getShopId(), skladniki);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Uses getMenuShopId(), not getShopId(), to pick the menu templates.
     */
    private DataRecords readSzablonyMenu() throws ServiceException {
        try {
            return database.readSzablonyMenu(database.getMenuShopId());
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Central settlements changed after OstZmiana.
     */
    private DataRecords readRozliczeniaCentralne(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readRozliczeniaCentralne(ostZmiana);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Central invoices for replication, changed after OstZmiana.
     */
    private DataRecords readFakturyCentralneDoReplik(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readFakturyCentralneDoReplik(ostZmiana);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The request is not read. The statements are nested under "Wyciagi" inside Return.
     */
    private JsonObject readCentralneWyciagiBankowe(JsonObject req) throws ServiceException {
        try {
            DataList wyciagi = database.readCentralneWyciagiBankowe();
            JsonResponse ret = new JsonResponse();
            ret.put("Wyciagi", wyciagi);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Contracts changed after OstZmiana, with no shop filter.
     */
    private DataRecords readKontrakty(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readKontrakty(ostZmiana);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * A single document by DokId. CzytajKontrahenta controls whether the contractor is read with
     * it.
     */
    private JsonObject readDok(JsonObject req) throws ServiceException {
        try {
            int dokId = req.getObject("Params").getInt("DokId");
            boolean czytajKontrahenta = req.getObject("Params").getBoolean("CzytajKontrahenta");
            JsonObject ret = database.readDok(dokId, czytajKontrahenta);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Document lines for DokId, returned as bare records.
     */
    private DataRecords readPozDok(JsonObject req) throws ServiceException {
        try {
            int dokId = req.getObject("Params").getInt("DokId");
            return database.readPozDok(dokId);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Contracts for the listed shop serials instead of the session shop.
     */
    private DataRecords readCentralaCentralKontrakty(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            DataList nrsSklepow = req.getObject("Params").getList("SklepNrSeryjne");
            return database.readCentralaCentralKontrakty(ostZmiana, nrsSklepow);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * A single document by DokId, limited to the listed shop serials.
     */
    private JsonObject readCentralaCentralDok(JsonObject req) throws ServiceException {
        try {
            int dokId = req.getObject("Params").getInt("DokId");
            DataList nrsSklepow = req.getObject("Params").getList("SklepNrSeryjne");
            JsonObject ret = database.readCentralaCentralDok(dokId, nrsSklepow);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Lines of DokId, limited to the listed shop serials.
     */
    private DataRecords readCentralaCentralPozDok(JsonObject req) throws ServiceException {
        try {
            int dokId = req.getObject("Params").getInt("DokId");
            DataList nrsSklepow = req.getObject("Params").getList("SklepNrSeryjne");
            return database.readCentralaCentralPozDok(dokId, nrsSklepow);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Replicated receipts changed after OstZmiana.
     */
    private DataRecords readParagonyZreplikowane(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            return database.readParagonyZreplikowane(ostZmiana);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Always uses the session shop; unlike the readSklep… readers there is no SklepId override.
     */
    private JsonObject readIloscRozPrtMag(JsonObject req) throws ServiceException {
        try {
            DateValue odDnia = DateFactory.fromMillis(req.getObject("Params").getLong("OdDnia"));
            DateValue doDnia = DateFactory.fromMillis(req.getObject("Params").getLong("DoDnia"));
            JsonObject ret = database.readIloscRozPrtMag(database.getShopId(), odDnia, doDnia);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shops of the central whose serial comes in NrSeryjnyCentrNaModemach.
     */
    private JsonObject readSklepyCentrNaModemach(JsonObject req) throws ServiceException {
        try {
            String centrNrSer = req.getObject("Params").getString("NrSeryjnyCentrNaModemach");
            JsonObject ret = database.readSklepyCentrNaModemach(centrNrSer);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop document ids after OstSklepDokId, with the SklepId override rule.
     */
    private JsonObject readSklepDokId(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");

            int ostSklepDokId = pars.getInt("OstSklepDokId");
            int sklepId = database.getShopId();
            if(pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            JsonObject ret = database.readSklepDokId(sklepId, ostSklepDokId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Same arguments as readSklepDokId, passed to the counting variant.
     */
    private JsonObject readSklepDokIdIlosc(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");

            int ostSklepDokId = pars.getInt("OstSklepDokId");
            int sklepId = database.getShopId();
            if(pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            JsonObject ret = database.readSklepDokIdIlosc(sklepId, ostSklepDokId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }
    
    /**
     * SklepId is required here; there is no fallback to the session shop.
     */
    private JsonObject readSklepDok(JsonObject req) throws ServiceException {
        try {
            int sklepDokId = req.getObject("Params").getInt("SklepDokId");
            int sklepId = req.getObject("Params").getInt("SklepId");
            JsonObject ret = database.readSklepDok(sklepId, sklepDokId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Document lines, also with a required SklepId.
     */
    private DataRecords readSklepPozDok(JsonObject req) throws ServiceException {
        try {
            int sklepDokId = req.getObject("Params").getInt("SklepDokId");
            int sklepId = req.getObject("Params").getInt("SklepId");
            return database.readSklepPozDok(sklepId, sklepDokId);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Settlements resumed after OstDokId and OstKolejnosc, with the SklepId override rule.
     */
    private JsonObject readSklepRozlicza(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");

            int ostDokId = pars.getInt("OstDokId");
            int ostKolejnosc = pars.getInt("OstKolejnosc");
            int sklepId = database.getShopId();
            if(pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            JsonObject ret = database.readSklepRozlicza(sklepId, ostDokId, ostKolejnosc);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Dependencies after OstDokId, with the SklepId override rule.
     */
    private JsonObject readSklepZaleznosc(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");

            int ostDokId = pars.getInt("OstDokId");
            int sklepId = database.getShopId();
            if(pars.has("SklepId") && pars.get("SklepId") != null) {
                sklepId = pars.getInt("SklepId");
            }
            JsonObject ret = database.readSklepZaleznosc(sklepId, ostDokId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Last shop contractor id for the given SklepId, which is required.
     */
    private JsonObject readLastSklepKontrId(JsonObject req) throws ServiceException {
        try {
            int sklepId = req.getObject("Params").getInt("SklepId");
            JsonObject ret = database.readLastSklepKontrId(sklepId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Last shop loyalty-account id for the given SklepId.
     */
    private JsonObject readLastSklepKontoId(JsonObject req) throws ServiceException {
        try {
            int sklepId = req.getObject("Params").getInt("SklepId");
            JsonObject ret = database.readLastSklepKontoId(sklepId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Last shop product id for the given SklepId.
     */
    private JsonObject readLastSklepTowId(JsonObject req) throws ServiceException {
        try {
            int sklepId = req.getObject("Params").getInt("SklepId");
            JsonObject ret = database.readLastSklepTowId(sklepId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Selects by serial number, not by shop id.
     */
    private JsonObject readLastSklepDokId(JsonObject req) throws ServiceException {
        try {
            String nrSeryjny = req.getObject("Params").getString("NrSeryjny");
            JsonObject ret = database.readLastSklepDokId(nrSeryjny);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Last settlement day for the shop with this serial number.
     */
    private JsonObject readLastSklepDzienRozl(JsonObject req) throws ServiceException {
        try {
            String nrSeryjny = req.getObject("Params").getString("NrSeryjny");
            JsonObject ret = database.readLastSklepDzienRozl(nrSeryjny);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Last receipt id for the shop with this serial number.
     */
    private JsonObject readLastSklepParId(JsonObject req) throws ServiceException {
        try {
            String nrSeryjny = req.getObject("Params").getString("NrSeryjny");
            JsonObject ret = database.readLastSklepParId(nrSeryjny);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }
    
    /**
     * The request is not read; the check covers the session shop.
     */
    private JsonObject czySaRekordySklepTowarLubSklepKontr(JsonObject req) throws ServiceException {
        try {
            JsonObject ret = database.czySaRekordySklepTowarLubSklepKontr(database.getShopId());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * No try block: no checked exception is wrapped here, and any runtime failure reaches
     * dispatch's outer catch unreported.
     */
    private DataRecords readPlikiEdi() {
        return database.readPlikiEdi();
    }

    /**
     * The whole Params object tells the database which EDI files to delete; an empty Return is
     * sent back.
     */
    private JsonObject deletePlikiEdi(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");

            database.deletePlikiEdi(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Stores one EDI file from Params and returns the database's result object as Return.
     */
    private JsonObject sendPlikEdi(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            JsonObject ret = database.savePlikEdi(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Foreign files are selected by the mask in Maska.
     */
    private DataRecords readPlikiObce(JsonObject req) throws ServiceException {
        try {
            String mask = req.getObject("Params").getString("Maska");
            return database.readPlikiObce(mask);
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Deletes the foreign files described in Params.
     */
    private JsonObject deletePlikiObce(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");

            database.deletePlikiObce(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Stores one foreign file and returns the database's result as Return.
     */
    private JsonObject sendPlikObcy(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            JsonObject ret = database.savePlikObcy(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * readUpgradeJar catches everything itself, so only a missing or unparsable ZadanaWersja
     * reaches this catch.
     */
    private DataRecords readPlikiUpgradeu(JsonObject req) throws ServiceException {
        try {
            return readUpgradeJar(VersionFactory.parse(req.getObject("Params").getString("ZadanaWersja")).toArray());
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The warehouse in Params is stored for the session shop; an empty Return is sent back.
     */
    private JsonObject sendMagazynZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveMagazyn(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Unlike most senders, it returns the database's result object as Return.
     */
    private JsonObject sendSklepZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            JsonObject ret = database.saveSklep(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop variant: no session shop id is passed, the record in Params is stored as given.
     */
    private JsonObject sendSklepMagazynZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepMagazyn(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Fee stored for the session shop.
     */
    private JsonObject sendOplataZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveOplata(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop fee stored without the session shop id.
     */
    private JsonObject sendSklepOplataZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepOplata(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * User stored for the session shop.
     */
    private JsonObject sendUzytkownikaZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveUzytkownik(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop user stored without the session shop id.
     */
    private JsonObject sendSklepUzytkownikaZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepUzytkownik(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Role stored for the session shop.
     */
    private JsonObject sendRolaZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveRola(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop role stored without the session shop id.
     */
    private JsonObject sendSklepRolaZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepRola(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Currency stored for the session shop.
     */
    private JsonObject sendWaluteZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveWaluta(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The request is not read. The number of reconciled currencies is returned as IlUzgodniona.
     */
    private JsonObject sendUzgodnijWalutyZeSklepu(JsonObject req) throws ServiceException {
        try {
            int ilUzgodniona = database.uzgodnijWaluty(database.getShopId());
            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            JsonResponse ret = new JsonResponse();
            ret.put("IlUzgodniona", ilUzgodniona);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop currency stored without the session shop id.
     */
    private JsonObject sendSklepWaluteZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepWaluta(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Cash register stored for the session shop.
     */
    private JsonObject sendKaseZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveKasa(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop cash register stored without the session shop id.
     */
    private JsonObject sendSklepKaseZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepKasa(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The Panel list is stored for the session shop.
     */
    private JsonObject sendPanelZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("Panel");
            database.savePanel(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The Kontrahenci list is stored for the session shop.
     */
    private JsonObject sendKontrahentaZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("Kontrahenci");
            database.saveKontrahenci(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The NrRej list is stored for the session shop.
     */
    private JsonObject sendNrRejZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("NrRej");
            database.saveNrRej(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The KontaLoj list is stored for the session shop.
     */
    private JsonObject sendKontoLojZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("KontaLoj");
            database.saveKontaLoj(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The same KontaLoj key is read as for sendKontoLojZeSklepu, but it is stored through the shop
     * variant with no shop id.
     */
    private JsonObject sendSklepKontoLojZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("KontaLoj");
            database.saveSklepKontaLoj(list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The TrescEmail list is stored for the session shop.
     */
    private JsonObject sendTrescEmailZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("TrescEmail");
            database.saveTrescEmail(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The Email list is stored for the session shop.
     */
    private JsonObject sendEmailZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("Email");
            database.saveEmail(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The Dostawcy list is stored for the session shop.
     */
    private JsonObject sendDostawceZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("Dostawcy");
            database.saveDostawcy(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Supplier links from KontrDostawcy. The database result is returned as Return.
     */
    private JsonObject sendSklepDostawceZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            DataList list = pars.getList("KontrDostawcy");
            boolean powtornaWysylka = false;
            // The repeat-send flag is an integer that counts only when it is exactly 1. A missing
            // key or any other value leaves it false.
            if (pars.has("PowtornaWysylka") && pars.getInt("PowtornaWysylka").intValue() == 1) {
                powtornaWysylka = true;
            }
            JsonObject ret = database.saveSklepDostawcy(powtornaWysylka, list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The Kontrahenci list is stored through the shop variant, without the session shop id.
     */
    private JsonObject sendSklepKontrahentaZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("Kontrahenci");
            database.saveSklepKontrahenci(list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The SklepNrRej list is stored without the session shop id.
     */
    private JsonObject sendSklepNrRejZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("SklepNrRej");
            database.saveSklepNrRej(list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Article stored for the session shop.
     */
    private JsonObject sendArtykulZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveArtykul(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop article stored without the session shop id.
     */
    private JsonObject sendSklepArtykulZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepArtykul(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Substitute stored for the session shop.
     */
    private JsonObject sendZamiennikZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveZamiennik(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Stores an assortment record with no shop id.
     */
    private JsonObject sendAsortymentZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveAsortyment(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * No request arguments; it calls the database's finishing step for assortments.
     */
    private JsonObject finishAsortymentyZeSklepu() throws ServiceException {
        try {
            database.finishAsortymenty();

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Three database steps run in a fixed order. If one throws, the later ones are skipped and the
     * error is wrapped.
     */
    private JsonObject sendZaleglePowiazaniaOpakowanZeSklepu() throws ServiceException {
        try {
            database.savePendingLinks();
            database.savePendingLinkDetails();
            database.finishPendingLinks();

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * No request arguments; pending loyalty-account links are saved.
     */
    private JsonObject sendZapiszZaleglePowKontLoj() throws ServiceException {
        try {
            database.saveZaleglePowKontLoj();

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Products with full data for the session shop. The assortment mode defaults to
     * WgUstawienCentrali.
     */
    private JsonObject sendTowarZeSklepuPelneDane(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            DataList towary = pars.getList("Towary");
            AssortmentMode mode = AssortmentMode.WgUstawienCentrali;
            // A present JakZarzadzacAsortymentami replaces the default with the mode mapped from
            // its integer code.
            if (pars.has("JakZarzadzacAsortymentami")) {
                mode = AssortmentMode.fromCode(pars.getInt("JakZarzadzacAsortymentami").intValue());
            }
            database.saveTowaryPelneDane(database.getShopId(), towary, mode);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Full-data products stored without the session shop id.
     */
    private JsonObject sendSklepTowarZeSklepuPelneDane(JsonObject req) throws ServiceException {
        try {
            DataList towary = req.getObject("Params").getList("Towary");
            database.saveSklepTowaryPelneDane(towary);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Products from Towary stored through the existence-only saver for the session shop.
     */
    private JsonObject sendTowarZeSklepuTylkoIstw(JsonObject req) throws ServiceException {
        try {
            DataList towary = req.getObject("Params").getList("Towary");
            database.saveTowaryTylkoIstw(database.getShopId(), towary);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Products from Towary stored through the price-only saver for the session shop.
     */
    private JsonObject sendTowarZeSklepuTylkoCeny(JsonObject req) throws ServiceException {
        try {
            DataList towary = req.getObject("Params").getList("Towary");
            database.saveTowaryTylkoCeny(database.getShopId(), towary);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Excise groups from Grupy stored for the session shop.
     */
    private JsonObject sendGrupaAkcyzowaZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList grupy = req.getObject("Params").getList("Grupy");
            database.saveGrupyAkcyzowe(database.getShopId(), grupy);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Excise groups stored through the shop variant, without the session shop id.
     */
    private JsonObject sendSklepGrupaAkcyzowaZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList grupy = req.getObject("Params").getList("Grupy");
            database.saveSklepGrupyAkcyzowe(grupy);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * First part of a settlement-day upload: the header in Params for the session shop.
     */
    private JsonObject sendDzienRozlZeSklepuPoczatek(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveDzienRozlPoczatek(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Middle part: the stock state list in StanPrtMag.
     */
    private JsonObject sendDzienRozlZeSklepuStanPrtMag(JsonObject req) throws ServiceException {
        try {
            DataList stan = req.getObject("Params").getList("StanPrtMag");
            database.saveDzienRozlStanPrtMag(database.getShopId(), stan);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Final part of the settlement-day upload.
     */
    private JsonObject sendDzienRozlZeSklepuKoniec(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveDzienRozlKoniec(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop settlement day stored without the session shop id.
     */
    private JsonObject sendSklepDzienRozlZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveSklepDzienRozl(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * The document header is stored for the session shop, and the database result is returned as
     * Return.
     */
    private JsonObject sendDokumentZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            JsonObject ret = database.saveDokument(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop document stored without the session shop id; its result is returned as Return.
     */
    private JsonObject sendSklepDokumentZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            JsonObject ret = database.saveSklepDokument(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Document line stored for the session shop; an empty Return is sent back.
     */
    private JsonObject sendPozDokZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.savePozDok(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop document line stored without the session shop id; its result is returned.
     */
    private JsonObject sendSklepPozDokZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            JsonObject ret = database.saveSklepPozDok(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Document-end record stored for the session shop.
     */
    private JsonObject sendKoniecDokZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveKoniecDok(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop document-end record stored without the session shop id.
     */
    private JsonObject sendKoniecSklepDokZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveKoniecSklepDok(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Receipt stored for the session shop.
     */
    private JsonObject sendParagonZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveParagon(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop receipt stored without the session shop id; its result is returned as Return.
     */
    private JsonObject sendSklepParagonZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            JsonObject ret = database.saveSklepParagon(pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Opens a large stock upload with the PrtMag object for the session shop.
     */
    private JsonObject sendPrtMagDuzaZeSklepuPoczatek(JsonObject req) throws ServiceException {
        try {
            JsonObject prtMag = req.getObject("Params").getObject("PrtMag");
            database.savePrtMagDuzaPoczatek(database.getShopId(), prtMag);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Stores one batch of settlements from RozPrtMag for the session shop.
     */
    private JsonObject sendPrtMagDuzaZeSklepuRozliczenia(JsonObject req) throws ServiceException {
        try {
            DataList rozPrtMag = req.getObject("Params").getList("RozPrtMag");
            Integer brakDokId = database.savePrtMagDuzaRozliczenia(database.getShopId(), rozPrtMag);
            JsonResponse response = new JsonResponse();
            // Result is true either way. A null id gives an empty Return, while a value such as 17
            // gives Return.BrakDokId = 17.
            if (brakDokId == null) {
                response.put("Result", true);
                response.put("Return", new JsonResponse());
            } else {
                response.put("Result", true);
                JsonResponse ret = new JsonResponse();
                ret.put("BrakDokId", brakDokId);
                response.put("Return", ret);
            }
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Closes the large stock upload with the final PrtMag object.
     */
    private JsonObject sendPrtMagDuzaZeSklepuKoniec(JsonObject req) throws ServiceException {
        try {
            JsonObject prtMag = req.getObject("Params").getObject("PrtMag");
            database.savePrtMagDuzaKoniec(database.getShopId(), prtMag);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Single-call stock upload; the PrtMag here is a list, not an object.
     */
    private JsonObject sendPrtMagZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList prtMag = req.getObject("Params").getList("PrtMag");
            Integer brakDokId = database.savePrtMag(database.getShopId(), prtMag);
            JsonResponse response = new JsonResponse();
            // Same reply rule as the large upload: BrakDokId appears in Return only when the
            // database returns a non-null id.
            if (brakDokId == null) {
                response.put("Result", true);
                response.put("Return", new JsonResponse());
            } else {
                response.put("Result", true);
                JsonResponse ret = new JsonResponse();
                ret.put("BrakDokId", brakDokId);
                response.put("Return", ret);
            }
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop stock list from SklepPrtMag, stored without the session shop id.
     */
    private JsonObject sendSklepPrtMagZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList sklepPrtMag = req.getObject("Params").getList("SklepPrtMag");
            database.saveSklepPrtMag(sklepPrtMag);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * New discount rule stored for the session shop.
     */
    private JsonObject sendNowaRegulaRabatowaZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveNowaRegulaRabatowa(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop person types after OstId for the session shop.
     */
    private JsonObject readSklepTypOs(JsonObject req) throws ServiceException {
        try {
            Integer ostId = req.getObject("Params").getInt("OstId");
            JsonObject ret = database.readSklepTypOs(database.getShopId(), ostId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Person types by change time and last id, with no shop filter.
     */
    private JsonObject readTypOs(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostId = req.getObject("Params").getInt("OstId");
            JsonObject ret = database.readTypOs(ostZmiana, ostId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Person type stored for the session shop.
     */
    private JsonObject sendTypOsZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveTypOs(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Contractor parameters by change time and last id.
     */
    private JsonObject readKthParam(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostId = req.getObject("Params").getInt("OstId");
            JsonObject ret = database.readKthParam(ostZmiana, ostId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Shop consents after OstId for the session shop.
     */
    private JsonObject readSklepZgoda(JsonObject req) throws ServiceException {
        try {
            Integer ostId = req.getObject("Params").getInt("OstId");
            JsonObject ret = database.readSklepZgoda(database.getShopId(), ostId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Consents by change time and last id, with no shop filter.
     */
    private JsonObject readZgoda(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int ostId = req.getObject("Params").getInt("OstId");
            JsonObject ret = database.readZgoda(ostZmiana, ostId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Consent stored for the session shop.
     */
    private JsonObject sendZgodaZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveZgoda(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Params are read as OstZgId then OstKontrId, but the database call takes the contractor id
     * before the consent id.
     */
    private JsonObject readStanZgody(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            Integer ostZgId = req.getObject("Params").getInt("OstZgId");
            Integer ostKontrId = req.getObject("Params").getInt("OstKontrId");
            JsonObject ret = database.readStanZgody(ostZmiana, ostKontrId.intValue(), ostZgId.intValue());

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Code definitions changed after OstZmiana.
     */
    private JsonObject readDefinicjaKodu(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            JsonObject ret = database.readDefinicjaKodu(ostZmiana);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Code definition stored for the session shop.
     */
    private JsonObject sendDefinicjaKoduZeSklepu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            database.saveDefinicjaKodu(database.getShopId(), pars);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Person events from ZdarzOs stored for the session shop.
     */
    private JsonObject sendZdarzOsZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("ZdarzOs");
            database.saveZdarzOs(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Banks from the Bank list stored for the session shop.
     */
    private JsonObject sendBankiZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("Bank");
            database.saveBanki(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Bank accounts from KontoBankowe stored for the session shop.
     */
    private JsonObject sendKontaBankoweZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("KontoBankowe");
            database.saveKontaBankowe(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Banks by change time, with MaxBankId passed as given.
     */
    private JsonObject readBanki(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxBankId");
            JsonObject ret = database.readBanki(ostZmiana, maxId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Bank accounts by change time and MaxKBId.
     */
    private JsonObject readKontaBankowe(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxKBId");
            JsonObject ret = database.readKontaBankowe(ostZmiana, maxId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Fees by change time and MaxOplataId.
     */
    private JsonObject readOplata(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxOplataId");
            JsonObject ret = database.readOplata(ostZmiana, maxId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Opening-value reports from RapWartPocz stored for the session shop.
     */
    private JsonObject sendRapWartPoczZeSklepu(JsonObject req) throws ServiceException {
        try {
            DataList list = req.getObject("Params").getList("RapWartPocz");
            database.saveRapWartPocz(database.getShopId(), list);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Excise groups by change time and MaxGrAkcId.
     */
    private JsonObject readGrupaAkcyzowa(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxGrAkcId");
            JsonObject ret = database.readGrupaAkcyzowa(ostZmiana, maxId);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Full product data for the listed shop serials, with MaxTowId passed as given.
     */
    private JsonObject readCentralaCentralTowaryPelneDane(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxTowId");
            DataList nrsSklepow = req.getObject("Params").getList("SklepNrSeryjne");
            JsonObject ret = database.readCentralaCentralTowaryPelneDane(ostZmiana, maxId, nrsSklepow);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Full contractor data for the listed shop serials, with MaxKontrId.
     */
    private JsonObject readCentralaCentralKontrahentPelneDane(JsonObject req) throws ServiceException {
        try {
            DateValue ostZmiana = DateFactory.fromMillis(req.getObject("Params").getLong("OstZmiana"));
            int maxId = req.getObject("Params").getInt("MaxKontrId");
            DataList nrsSklepow = req.getObject("Params").getList("SklepNrSeryjne");
            JsonObject ret = database.readCentralaCentralKontrahentPelneDane(ostZmiana, maxId, nrsSklepow);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", ret);
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Document types from DwTypDok are stored as given, with no shop id.
     */
    private JsonObject sendDwTypDokZKonsoli(JsonObject req) throws ServiceException {
        try {
            DataList typy = req.getObject("Params").getList("DwTypDok");
            database.saveDwTypDok(typy);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Dates from DwData are stored as given.
     */
    private JsonObject sendDwDataZKonsoli(JsonObject req) throws ServiceException {
        try {
            DataList dni = req.getObject("Params").getList("DwData");
            database.saveDwData(dni);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Sales rows from DwSprzedaz are stored as given.
     */
    private JsonObject sendDwSprzedazZKonsoli(JsonObject req) throws ServiceException {
        try {
            DataList sprzedaz = req.getObject("Params").getList("DwSprzedaz");
            database.saveDwSprzedaz(sprzedaz);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());

            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Stores replication timestamps. Import and export times and BylPelnyImport are required; the
     * other values are optional.
     */
    private JsonObject sendCzasyReplikacji(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            DateValue ostImport = DateFactory.fromMillis(pars.getLong("OstImport"));
            DateValue ostEksport = DateFactory.fromMillis(pars.getLong("OstEksport"));
            // Stays null when OstPotwEksport is absent, and that null is passed on.
            DateValue ostPotwEksport = null;
            if (pars.has("OstPotwEksport")) {
                ostPotwEksport = DateFactory.fromMillis(pars.getLong("OstPotwEksport"));
            }
            boolean bylPelnyImport = pars.getBoolean("BylPelnyImport");
            DateValue dataBo = null;
            // Without DataBo both values stay at their markers, null and -1. With DataBo,
            // KolejnyWDniuBo must be present too.
            int kolejnyWDniuBo = -1;
            if (pars.has("DataBo")) {
                dataBo = DateFactory.fromMillis(pars.getLong("DataBo"));
                kolejnyWDniuBo = pars.getInt("KolejnyWDniuBo");
            }
            // The SklepPelnyImport list is required and passed as the last argument.
            DataList sklepPelnyImport = pars.getList("SklepPelnyImport");
            database.saveCzasyReplikacji(ostImport, ostEksport, ostPotwEksport, bylPelnyImport, dataBo, kolejnyWDniuBo, sklepPelnyImport);

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Up to three end-of-export steps run in order. A failure in an earlier step skips the later
     * ones and fails the call.
     */
    private JsonObject sendNaZakonczenieEksportu(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            boolean czyAktualizacjaMag = false;
            // The stock update runs only when CzyAktualizacjaMagSklepu is present and true.
            if (pars.has("CzyAktualizacjaMagSklepu")) {
                czyAktualizacjaMag = pars.getBoolean("CzyAktualizacjaMagSklepu");
            }
            if (czyAktualizacjaMag) {
                database.aktualizujMagSklepu(database.getShopId());
            }
            // The loyalty-point setting is stored only when the database does not ignore central
            // loyalty points and the client sent NaliczaniePktLojWCentrali.
            if (!database.ignoresCentralLoyaltyPoints() && pars.has("NaliczaniePktLojWCentrali")) {
                int naliczanie = pars.getInt("NaliczaniePktLojWCentrali");
                database.saveNaliczaniePktLojWCentrali(database.getShopId(), naliczanie);
            }
            if (pars.has("KoniecOkresuZamknietego")) {
                // The closed-period end comes as a compact date string and is parsed by
                // parseCompact before saving.
                DateValue koniecOkresu = DateFactory.parseCompact(pars.getString("KoniecOkresuZamknietego"));
                database.saveKoniecOkresuZamknietego(database.getShopId(), koniecOkresu);
            }

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Central-of-centrals counterpart. Only the stock update exists, and it takes no shop id.
     */
    private JsonObject sendNaZakonczenieEksportuCentralaCentral(JsonObject req) throws ServiceException {
        try {
            JsonObject pars = req.getObject("Params");
            boolean czyAktualizacjaMag = false;
            if (pars.has("CzyAktualizacjaMagSklepu")) {
                czyAktualizacjaMag = pars.getBoolean("CzyAktualizacjaMagSklepu");
            }
            if (czyAktualizacjaMag) {
                database.aktualizujMagSklepuCentralaCentral();
            }

            JsonResponse response = new JsonResponse();
            response.put("Result", true);
            response.put("Return", new JsonResponse());
            return response;
        } catch (Exception ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Lista plikow upgrade'u jpcmrepl do wyslania - pusta, gdy brak pliku
     * lub jego wersja rozni sie od wymaganej
     */
    public DataRecords readUpgradeJar(int[] reqVer) {
        // Every failure path returns an empty file list instead of throwing. readPlikiUpgradeu
        // therefore answers with no files, not with an error.
        try {
            // A missing upgrade directory is logged at SEVERE and yields an empty list.
            if (!(new File(upgradeDir)).exists()) {
                logger.log(Level.SEVERE, "Katalog upgrade'u jpcmrepl jest nieprawidlowy: " + upgradeDir);
                return DataFactory.fromFiles(new ArrayList<String>());
            }
            // Name joined directly onto upgradeDir, which is why that prefix must end with a
            // separator.
            String upgradeJarName = upgradeDir + "jpcmrepl.jar";
            if (!(new File(upgradeJarName)).exists()) {
                logger.log(Level.SEVERE, "Plik jpcmrepl nie istnieje: " + upgradeJarName);
                return DataFactory.fromFiles(new ArrayList<String>());
            }
            // The jar's version is read as an int array. Elements 0 to 3 are used below, so both
            // arrays need at least four entries, or the catch returns the empty list.
            int[] existVer = DynaVerCheck.getFileVersion("file", upgradeJarName);
            ProductVersion existProdVers = VersionFactory.of(existVer[0], existVer[1], existVer[2], existVer[3]);
            ProductVersion reqProdVer = VersionFactory.of(reqVer[0], reqVer[1], reqVer[2], reqVer[3]);
            if (reqProdVer.compareTo(existProdVers) != 0) {
                logger.log(Level.SEVERE, "Plik jpcmrepl jest w innej wersji niz wymagana, wymagana: " + reqProdVer.toText() + ", istnieje: " + existProdVers.toText());
                return DataFactory.fromFiles(new ArrayList<String>());
            }
            String text = "Odczyt pliku jpcmrepl";
            // The list holds just the jar's file name, resolved against upgradeDir by
            // fromDirectory.
            List<String> files = new ArrayList<>();
            files.add("jpcmrepl.jar");            
            text += ", do wyslania";
            logger.log(Level.INFO, text);
            return DataFactory.fromDirectory(upgradeDir, files);
        }
        catch(Throwable th) {
            // Any Throwable, including an array index error from a short version array, is logged
            // with its stack and becomes the empty list.
            logger.log(Level.SEVERE, th.getMessage(), th);
            return DataFactory.fromFiles(new ArrayList<String>());
        }
    }

    /**
     * Rethrows any Throwable without the compiler requiring a throws clause. At the call sites T
     * is inferred as RuntimeException and the cast is erased, so the original object, even a
     * checked exception, is thrown unchanged. The RuntimeException return type is never produced;
     * it only lets callers write "throw sneakyThrow(e)" so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
