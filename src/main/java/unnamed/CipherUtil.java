package unnamed;

/**
 * Szyfrowanie i kodowanie danych wymiany.
 */
public class CipherUtil {

    private static final CipherUtil DEFAULT = new CipherUtil();

    public static CipherUtil getDefault() {
        return DEFAULT;
    }
}
