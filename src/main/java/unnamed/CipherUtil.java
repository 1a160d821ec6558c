package unnamed;

/**
 * Szyfrowanie i kodowanie danych wymiany.
 */
public class CipherUtil {

    private static final CipherUtil DEFAULT = new CipherUtil();

    public static CipherUtil getDefault() {
        return DEFAULT;
    }

    /** Funkcja kasy o podanej nazwie; nieznana nazwa (także null) daje "Funkcja nie obsługiwana". */
    public static PosFunction fromName(String name) throws ValidationException {
        try {
            return PosFunction.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new ValidationException("Funkcja nie obs\u0142ugiwana: " + name);
        }
    }

    public static JsonObject fromException(CentralDbException a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: fromException");
    }

    public static JsonObject fromException(DataException a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: fromException");
    }

    public static JsonObject toParams(JsonObject a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: toParams");
    }

    public static String encrypt(String a0, String a1) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: encrypt");
    }
}
