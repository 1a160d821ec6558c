package unnamed;

/**
 * Szyfrowanie i kodowanie danych wymiany.
 */
public class CipherUtil {

    private static final CipherUtil DEFAULT = new CipherUtil();

    public static CipherUtil getDefault() {
        return DEFAULT;
    }

    /** Funkcja kasy o podanej nazwie; nieznana nazwa (także null) daje PosFunction.unknown. */
    public static PosFunction fromName(String name) {
        try {
            return PosFunction.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return PosFunction.unknown;
        }
    }
}
