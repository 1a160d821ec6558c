/*
 * Checks that TextRecoder converts text between the UTF8 and WINDOWS charsets in both directions
 * without losing characters. The recoded strings hold one byte per char, so the round trip is
 * checked by taking each char's low byte through ISO-8859-1 and decoding the result as UTF-8.
 */
package pl.com.galnolix.eventlog.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import unnamed.TextCharset;
import unnamed.TextRecoder;

class AsdsTest {

    @Test
    void asdsInputComesOutAsWindows1250Bytes() {
        String test = TextRecoder.recode("\nas\u015B\u0107\u0105dasd()*[]zzzz\n", TextCharset.UTF8, TextCharset.WINDOWS);
        assertEquals("\nas\u009C\u00E6\u00B9dasd()*[]zzzz\n", test);
        // And back: the windows-1250 bytes become the UTF-8 bytes of the same letters.
        String back = TextRecoder.recode(test, TextCharset.WINDOWS, TextCharset.UTF8);
        assertEquals("\nas\u015B\u0107\u0105dasd()*[]zzzz\n",
            new String(back.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
    }
}
