package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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

    /** Opis błędu bazy centrali dla odpowiedzi {"Result": false, "Exception": ...}. */
    public static JsonObject fromException(CentralDbException e) {
        return describe(e);
    }

    /** Opis błędu brakującego parametru dla odpowiedzi {"Result": false, "Exception": ...}. */
    public static JsonObject fromException(DataException e) {
        return describe(e);
    }

    private static JsonObject describe(Exception e) {
        JsonResponse r = new JsonResponse();
        r.put("Type", e.getClass().getSimpleName());
        r.put("Message", e.getMessage());
        return r;
    }

    /** Parametry żądania ("Params"). */
    public static JsonObject toParams(JsonObject request) {
        return request.getObject("Params");
    }

    /**
     * Hasło wymiany danych: HMAC-SHA256 hasła konta z kluczem podanym kasie w clPosLoginRequest,
     * szesnastkowo małymi literami; pusty klucz (kasa nie wysłała clPosLoginRequest) też daje skrót.
     */
    public static String encrypt(String password, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            // HMAC dopełnia klucz zerami, więc jeden bajt zero daje skrót pustego klucza,
            // którego SecretKeySpec nie przyjmuje.
            mac.init(new SecretKeySpec(k.length == 0 ? new byte[1] : k, "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
