package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * Odpowiedź serwera na hasło weryfikacyjne kasy (ClientVerifyPassword): kasa sprawdza nią, że
 * rozmawia z serwerem sieci sklepów.
 */
public class PasswordVerifier {

    /**
     * Skrót SHA-256 hasła kasy, szesnastkowo; VerifyException z komunikatem message, gdy
     * odpowiedzi nie da się wyznaczyć.
     */
    public static String verify(String password, String message) throws VerifyException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new VerifyException(message, e);
        }
    }
}
