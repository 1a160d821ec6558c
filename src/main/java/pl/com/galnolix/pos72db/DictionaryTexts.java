package pl.com.galnolix.pos72db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Teksty słowników (np. 33: stany dokumentu) z pliku DictionaryTexts.properties, klucz
 * "słownik.wartość". Wartość bez tekstu zwracana jest jako liczba.
 */
public class DictionaryTexts {

    private static final Properties texts = new Properties();

    static {
        try (InputStream in = DictionaryTexts.class.getResourceAsStream("DictionaryTexts.properties")) {
            if (in != null) {
                texts.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Błąd odczytu tekstów słowników", e);
        }
    }

    public static String getText(int dictionary, int value) {
        return texts.getProperty(dictionary + "." + value, Integer.toString(value));
    }
}
