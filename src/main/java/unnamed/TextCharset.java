package unnamed;

import java.nio.charset.Charset;

/**
 * Zestawy znaków, między którymi TextRecoder.recode przekodowuje tekst.
 */
public enum TextCharset {
    UTF8("UTF-8"), WINDOWS("windows-1250");

    final Charset charset;

    TextCharset(String name) {
        charset = Charset.forName(name);
    }
}
