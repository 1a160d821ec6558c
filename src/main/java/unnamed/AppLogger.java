/*
 * Forwards messages to a java.util.logging Logger fetched by name at construction; instances built
 * with the same name share that Logger and its configuration.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dziennik programu (java.util.logging).
 */
public class AppLogger {

    private final Logger logger;

    public AppLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public void log(Level level, String message) {
        logger.log(level, message);
    }

    public void log(Level level, String message, Throwable cause) {
        logger.log(level, message, cause);
    }
}
