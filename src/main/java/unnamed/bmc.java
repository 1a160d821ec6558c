package unnamed;

import java.nio.charset.Charset;

/**
 * Zestawy znaków, między którymi bmb.a przekodowuje tekst.
 */
public enum bmc {
    UTF8("UTF-8"), WINDOWS("windows-1250");

    final Charset charset;

    bmc(String name) {
        charset = Charset.forName(name);
    }
}
