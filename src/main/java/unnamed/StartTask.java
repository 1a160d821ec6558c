/*
 * A Runnable that checks the resource's connection and, only if that check returns normally,
 * writes a start entry through the resource's own log.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Uruchomienie zasobu w tle: sprawdzenie połączenia z bazą i wpis do dziennika.
 */
public class StartTask implements Runnable {

    private final Resource resource;
    private final StartContext ctx;

    public StartTask(Resource resource, StartContext ctx) {
        this.resource = resource;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        try {
            resource.testConnection();
            resource.log("Zasób uruchomiony");
        } catch (Throwable th) {
            // Every Throwable is caught, so a failed start does not escape run; it is logged as
            // SEVERE with its stack trace.
            ctx.getLogger().log(Level.SEVERE, "Błąd uruchomienia zasobu: " + th.getMessage(), th);
        }
    }
}
