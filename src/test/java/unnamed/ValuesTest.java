/*
 * Checks date parsing, day arithmetic and calendar validation, and decimal parsing, rounding,
 * division and formatting, by asserting fixed outputs for fixed inputs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class ValuesTest {

    @Test
    void datesParseAndCount() throws DateException {
        DateValue d = DateFactory.parseCompact("20240228233000000");
        // Adding two days to 28 February 2024 crosses the leap day 29 February, so the result is 1
        // March.
        d.addDays(2);
        assertEquals("2024-03-01 23:30:00", d.toDateTimeString());
        assertEquals(5, d.getDayOfWeek());
        assertEquals(3, DateFactory.date(2024, 3, 4).daysBetween(DateFactory.date(2024, 3, 1)));
        DateValue p = DateFactory.parse("dd.MM.yyyy", "05.03.2024");
        assertEquals(0, p.compareTo(DateFactory.date(2024, 3, 5)));
        assertEquals(p.toDate().getTime(), p.toMillis());
        assertThrows(DateException.class, () -> DateFactory.parse("dd.MM.yyyy", "31.02.2024"));
        // 2023 is not a leap year, so 30 February must be rejected as well.
        assertThrows(DateException.class, () -> DateFactory.date(2023, 2, 30));
        // Equal dates built by different routes must hash alike, leaving one set entry.
        assertEquals(1, new HashSet<>(Arrays.asList(p, DateFactory.date(2024, 3, 5))).size());
    }

    @Test
    void numbersRoundAndFormat() {
        // A comma is accepted as decimal separator, and 2.125 rounds up to 2.13.
        assertEquals("2.13", Numbers.of("2,125").round(2).format("0.00"));
        // The negative half rounds away from zero, to -2.13.
        assertEquals("-2.13", Numbers.of("-2.125").round(2).format("0.00"));
        assertEquals("3.33", Numbers.of(10).divide(Numbers.of(3), 2).format("0.00"));
        assertEquals("1.5", Numbers.of("1.50").formatFixed(3));
        assertEquals(7, Numbers.of(3).add2(Numbers.of(4)).intValue());
        // Values differing only in trailing zeros count as one set entry.
        assertEquals(1, new HashSet<>(Arrays.asList(Numbers.of("1.0"), Numbers.of("1.00"))).size());
    }
}
