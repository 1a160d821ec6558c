package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Przekodowanie tekstu między zestawami znaków TextCharset.
 */
public class TextRecoder {

    /**
     * Przekodowuje tekst z zestawu from na zestaw to. Tekst w UTF8 to zwykły napis; w każdym
     * innym zestawie, także w wyniku, jeden znak napisu to jeden bajt tego zestawu.
     */
    public static String recode(String text, TextCharset from, TextCharset to) {
        String unicode = from == TextCharset.UTF8 ? text
            : new String(text.getBytes(StandardCharsets.ISO_8859_1), from.charset);
        return new String(unicode.getBytes(to.charset), StandardCharsets.ISO_8859_1);
    }
}
