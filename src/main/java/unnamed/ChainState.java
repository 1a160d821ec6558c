/*
 * Turns shop session, error, exception-table and clock events into log lines, each prefixed with
 * the source and shop number. Session and time events log at INFO, errors and exceptions at
 * WARNING. The logger is the only state.
 */
package unnamed;

import java.util.Arrays;
import java.util.logging.Level;

/**
 * Stan sieci sklepów: zapisuje w dzienniku początek i koniec sesji, błędy, tablice wyjątków
 * i zgłoszenia zegara każdego sklepu (kasy).
 */
public class ChainState {

    private final AppLogger logger;

    public ChainState(AppLogger logger) {
        this.logger = logger;
    }

    public void sessionStarted(LogSource source, int shopNo, DateValue when, int[] appVersion) {
        logger.log(Level.INFO, source + " " + shopNo + ": początek sesji " + when.toDateTimeString()
                   + ", wersja " + Arrays.toString(appVersion));
    }

    public void sessionStopped(LogSource source, int shopNo, DateValue when) {
        logger.log(Level.INFO, source + " " + shopNo + ": koniec sesji " + when.toDateTimeString());
    }

    /**
     * Only the exception's message is logged, not its type or stack trace; a null message shows as
     * the text null.
     */
    public void reportError(LogSource source, int shopNo, DateValue when, Exception ex) {
        logger.log(Level.WARNING, source + " " + shopNo + ": błąd " + when.toDateTimeString() + ": " + ex.getMessage());
    }

    /**
     * Writes one WARNING line per item, so an empty array logs nothing.
     */
    public void reportExceptions(LogSource source, int shopNo, ExceptionTabItem[] items) {
        for (ExceptionTabItem item : items) {
            logger.log(Level.WARNING, source + " " + shopNo + ": wyjątek " + item);
        }
    }

    /**
     * Both times are logged side by side; nothing is compared or corrected here.
     */
    public void timeReported(LogSource source, int shopNo, DateValue clientTime, DateValue serverTime) {
        logger.log(Level.INFO, source + " " + shopNo + ": czas klienta " + clientTime.toDateTimeString()
                   + ", czas serwera " + serverTime.toDateTimeString());
    }
}
