package unnamed;

import java.util.ResourceBundle;

/**
 * Teksty programu: pakiet zasobów messages (messages.properties).
 */
public class Messages {

    private static final String BUNDLE_NAME = "messages";

    public static ResourceBundle getBundle() {
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
