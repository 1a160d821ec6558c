/*
 * Lists every function name the replication service knows. A constant's name() is the exact string
 * sent as the request's function, so each constant's spelling is part of the protocol between
 * client and server. fromName maps an incoming name back to a constant and turns any unknown or
 * null name into one checked ValidationException.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.ValidationException;

/**
 * Funkcje usługi replikacji (pole "Function" żądania), wywoływane przez klienta i obsługiwane
 * przez serwer.
 */
public enum RequestFunction {
    /**
     * Constants are matched by exact, case-sensitive name: ServiceRequest sends function.name()
     * and fromName resolves with valueOf. Renaming or retyping a constant therefore changes the
     * wire name and breaks the pairing with the other side. Many constants share their spelling
     * with the abstract methods of BaseClientService, such as startSession, readWaluty or
     * sendPlikObcy.
     */
    startSession, clStartSession, stopSession, sendExceptionTab, sendAndReadTime, readAsortymenty,
    readJednMiary, readStawkiVat, readWaluty, readFormyPlatnPcm, readFormyPlatnPos7, readParametry,
    readKategorie, readArtykuly, readTowaryPelneDane, readTowaryTylkoCeny, readKorektyTowarow,
    readKontrahentow, readKorektyKontrahentow, readKorektyOsobaKontrahentow, readKolejnyHarmWpis,
    readHarmCeny, readFormatyKodowWazonych, readWzorceReceptur, readRegulyRabatowe, readSzablonyMenu,
    sendMagazynZeSklepu, sendUzytkownikaZeSklepu, sendWaluteZeSklepu, sendKaseZeSklepu, sendKontrahentaZeSklepu,
    sendArtykulZeSklepu, sendTowarZeSklepuPelneDane, sendTowarZeSklepuTylkoIstw, sendTowarZeSklepuTylkoCeny,
    sendDokumentZeSklepu, sendPozDokZeSklepu, sendKoniecDokZeSklepu, sendParagonZeSklepu, readKonfiguracjaReplikacji,
    readPlikiEdi, deletePlikiEdi, sendPlikEdi, sendCzasyReplikacji, sendAsortymentZeSklepu,
    finishAsortymentyZeSklepu, sendZaleglePowiazaniaOpakowanZeSklepu, readKursWaluty, sendPrtMagZeSklepu,
    readNoweRegulyRabatowe, sendMessage, sendDzienRozlZeSklepuPoczatek, sendDzienRozlZeSklepuStanPrtMag,
    sendDzienRozlZeSklepuKoniec, readSkladnikiZestawow, sendNaZakonczenieEksportu, sendNaZakonczenieEksportuCentralaCentral,
    readRegulyPunktowe, readRozliczeniaCentralne, readFakturyCentralneDoReplik, readPlikiObce,
    deletePlikiObce, sendPlikObcy, readKontrakty, readDok, readPozDok, readTekstyReklamacji,
    readReklamacjeCentralne, readTekstyDokumentow, readParagonyZreplikowane, readSklepDok, readSklepPozDok,
    sendSklepZeSklepu, sendSklepMagazynZeSklepu, sendSklepUzytkownikaZeSklepu, sendSklepWaluteZeSklepu,
    sendSklepKaseZeSklepu, sendSklepArtykulZeSklepu, sendSklepTowarZeSklepuPelneDane, sendSklepKontrahentaZeSklepu,
    sendSklepDokumentZeSklepu, sendSklepPozDokZeSklepu, sendKoniecSklepDokZeSklepu, sendSklepPrtMagZeSklepu,
    sendSklepParagonZeSklepu, sendSklepDzienRozlZeSklepu, sendDwTypDokZKonsoli, sendDwDataZKonsoli,
    sendDwSprzedazZKonsoli, sendDostawceZeSklepu, sendSklepDostawceZeSklepu, readIloscRozPrtMag,
    sendPrtMagDuzaZeSklepuPoczatek, sendPrtMagDuzaZeSklepuRozliczenia, sendPrtMagDuzaZeSklepuKoniec,
    sendTymczasowyCzasEksportu, readLastSklepKontrId, readLastSklepTowId, readLastSklepDokId,
    readLastSklepDzienRozl, readLastSklepParId, readSklepKontrahentow, readSklepTowary, readSklepArtykuly,
    readSklepUzytkownicy, readSklepWaluty, readSklepKasy, readSklepMagazyny, readSklepReguly,
    readPlikiUpgradeu, readSklepDzienRozl, readSklepPrtMag, readSklepRozPrtMag, readSklepStanPrtMag,
    readSklepSzczegPrtMag, readSklepDokId, readSklepDokIdIlosc, readSklepRozlicza, readSklepZaleznosc,
    readRodzajeStrat, readKontoLoj, readSklepKontoLoj, sendKontoLojZeSklepu, sendSklepKontoLojZeSklepu,
    readLastSklepKontoId, sendNowaRegulaRabatowaZeSklepu, sendRapWartPoczZeSklepu, readGrupaAkcyzowa,
    sendGrupaAkcyzowaZeSklepu, sendSklepGrupaAkcyzowaZeSklepu, readNrRej, sendSklepNrRejZeSklepu,
    sendNrRejZeSklepu, readUzytkownicy, sendRolaZeSklepu, sendSklepRolaZeSklepu, sendZapiszZaleglePowKontLoj,
    readCentralaCentralTowaryPelneDane, readCentralaCentralKontrahentPelneDane, readCentralaCentralKontrakty,
    readCentralaCentralDok, readCentralaCentralPozDok, readCentralaCentralKolejnyHarmWpis, readCentralaCentralHarmCeny,
    readRole, readSklepRole, readKraje, sendSkladnikiWzorcaZeSklepu, readTypOs, readSklepTypOs,
    sendTypOsZeSklepu, readZgoda, readSklepZgoda, sendZgodaZeSklepu, readStanZgody, sendZdarzOsZeSklepu,
    sendPanelZeSklepu, readPanele, readProfilePartii, readSklepyCentrNaModemach, sendBankiZeSklepu,
    sendKontaBankoweZeSklepu, sendFormPlatnPos7ZeSklepu, sendOplataZeSklepu, sendSklepOplataZeSklepu,
    readCentralneWyciagiBankowe, readBanki, readKontaBankowe, readOplata, sendDefinicjaKoduZeSklepu,
    readDefinicjaKodu, readMarzownik, readFrazy, sendFrazySeSklepu, readKthParam, sendEmailZeSklepu,
    sendTrescEmailZeSklepu, readZamienniki, readSklepZamienniki, sendZamiennikZeSklepu, czySaRekordySklepTowarLubSklepKontr,
    /**
     * A new function needs its constant here before fromName accepts it or a ServiceRequest can
     * send it.
     */
    odczytajTowaryStanyZMagazynuCentralnego, sendUzgodnijWalutyZeSklepu;

    /**
     * No trimming or case folding happens: "readWaluty" yields readWaluty, while "ReadWaluty" or "
     * readWaluty" fails.
     */
    public static RequestFunction fromName(String name) throws ValidationException {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null. Both become one ValidationException whose message
            // ends with the given name, printed as null when the name was null.
            throw new ValidationException("Funkcja nie obs\u0142ugiwana: " + name);
        }
    }
}
