/*
 * Runs one shop session against a replication server with PcmReplClientService, in the order the
 * client expects: startSession, then reads of VAT rates and replication settings, then a document
 * sent as header, item and end, then stopSession. Connection settings come from command-line
 * arguments or from a properties file. The rekord helper turns key/value pairs into the
 * JsonResponse records that the send methods take.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import unnamed.AppLogger;
import unnamed.ClientConfig;
import unnamed.DataRecords;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ServerEntry;

/**
 * Sklep łączy się z serwerem replikacji: otwiera sesję, czyta stawki VAT i konfigurację
 * replikacji, wysyła jeden dokument (nagłówek, pozycja, koniec) i kończy sesję.
 * Argumenty: [host port [nrSklepu nrSeryjny]] albo plik ustawień serwera (server.host,
 * server.port); domyślnie 127.0.0.1 8085, sklep nr 1 o numerze seryjnym SKLEP1.
 */
public class ReplicationExample {

    public static void main(String[] args) throws Exception {
        Properties ust = new Properties();
        // A single argument counts as a settings file only when it names an existing file;
        // otherwise the defaults are used.
        if (args.length == 1 && new File(args[0]).isFile()) {
            try (InputStream in = new FileInputStream(args[0])) {
                ust.load(in);
            }
        }
        // Two or more arguments take precedence over the file. With exactly three arguments, host
        // and port come from them, while the shop number and serial stay at their defaults.
        String host = args.length >= 2 ? args[0] : ust.getProperty("server.host", "127.0.0.1");
        int port = Integer.parseInt(args.length >= 2 ? args[1] : ust.getProperty("server.port", "8085"));
        int nrSklepu = args.length >= 4 ? Integer.parseInt(args[2]) : 1;
        String nrSeryjny = args.length >= 4 ? args[3] : "SKLEP1";

        PcmReplClientService klient = new PcmReplClientService(new ServerEntry[] {new ServerEntry(host, port)},
            new ClientConfig("7.1.0.5", "7.1.0.5"), new AppLogger("ReplicationExample"), "przyklad", 20000, true, false);
        klient.startSession(nrSklepu, nrSeryjny, new ShopProperties());
        System.out.println("Sesja sklepu nr " + nrSklepu + " (" + nrSeryjny + ") na " + host + ":" + port);

        DataRecords vat = klient.readStawkiVat();
        while (vat.hasNext()) {
            JsonObject s = vat.next();
            System.out.println("Stawka VAT " + s.getString("Nazwa") + ": " + s.get("Stawka"));
        }
        System.out.println("Konfiguracja replikacji: " + klient.readKonfiguracjaReplikacji());

        // The header goes out with the shop's own DokId 1. The reply carries the id the server
        // assigned, and the item and end records must use that id rather than 1.
        JsonObject dok = klient.sendDokumentZeSklepu(rekord("DokId", 1, "TypDok", 21, "NrDok", "PA/1/" + nrSklepu));
        int dokId = dok.getInt("DokId");
        klient.sendPozDokZeSklepu(rekord("DokId", dokId, "Kolejnosc", 1, "TowId", 1, "IloscMinus", 2, "CenaDet", 4.5));
        klient.sendKoniecDokZeSklepu(rekord("DokId", dokId, "Razem", 9.0, "Aktywny", 1));
        System.out.println("Dokument PA/1/" + nrSklepu + " zapisany w centrali jako DokId " + dokId);

        klient.stopSession();
        System.out.println("Koniec sesji");
    }

    /**
     * Takes alternating keys and values, so an even count is required and every key must be a
     * String.
     */
    private static JsonResponse rekord(Object... kluczeWartosci) {
        JsonResponse r = new JsonResponse();
        for (int i = 0; i < kluczeWartosci.length; i += 2) {
            r.put((String) kluczeWartosci[i], kluczeWartosci[i + 1]);
        }
        return r;
    }
}
