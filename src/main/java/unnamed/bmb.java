package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Przekodowanie tekstu między zestawami znaków bmc.
 */
public class bmb {

    /**
     * Przekodowuje tekst z zestawu from na zestaw to. Tekst w UTF8 to zwykły napis; w każdym
     * innym zestawie, także w wyniku, jeden znak napisu to jeden bajt tego zestawu.
     */
    public static String a(String text, bmc from, bmc to) {
        String unicode = from == bmc.UTF8 ? text
            : new String(text.getBytes(StandardCharsets.ISO_8859_1), from.charset);
        return new String(unicode.getBytes(to.charset), StandardCharsets.ISO_8859_1);
    }
}
