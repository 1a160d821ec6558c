/*
 * Holds the logger given at construction and returns it unchanged from getLogger.
 */
package unnamed;

/**
 * Kontekst uruchomienia zasobu: dziennik serwera.
 */
public class StartContext {

    private final AppLogger logger;

    public StartContext(AppLogger logger) {
        this.logger = logger;
    }

    public AppLogger getLogger() {
        return logger;
    }
}
