package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class PasswordVerifier {

    public static String verify(String a0, String a1) throws VerifyException {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: verify");
    }
}
