/*
 * Covers the JSON object the program uses throughout: keys that ignore case and keep insertion
 * order, typed getters that raise DataException on a missing key or an unconvertible value, typed
 * arrays that refuse the wrong element type, and a round trip through JSON text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class JsonObjectTest {

    @Test
    void keysIgnoreCaseAndKeepOrder() {
        JsonResponse r = new JsonResponse();
        r.put("SklepId", 7);
        r.put("Nazwa", "A");
        // A key differing only in case replaces the value of SklepId instead of adding a second
        // key.
        r.put("sklepid", 8);
        assertEquals(8, r.getInt("SKLEPID"));
        assertTrue(r.has("nazwa"));
        // Replacing a value keeps the key's place.
        assertEquals(ColumnType.INTEGER, r.iterator().next().getType());
        // get returns null for a missing key, while getString raises an error, as the next test
        // shows.
        assertNull(r.get("Brak"));
    }

    @Test
    void missingKeyOrBadValueRaisesDataException() {
        JsonResponse r = new JsonResponse();
        r.put("Ilosc", "abc");
        DataException e = assertThrows(DataException.class, () -> r.getString("Function"));
        assertTrue(e.getMessage().contains("Function"));
        // "abc" cannot be converted to an int.
        assertThrows(DataException.class, () -> r.getInt("Ilosc"));
        // A STRUCT array takes only objects, so a string is refused.
        assertThrows(DataException.class, () -> new JsonArray(ColumnType.STRUCT).add("x"));
    }

    @Test
    void jsonTextRoundTrip() {
        JsonResponse r = new JsonResponse();
        JsonArray rows = new JsonArray(ColumnType.STRUCT);
        JsonResponse row = new JsonResponse();
        row.put("Cena", new BigDecimal("12.50"));
        row.put("Data", DateFactory.date(2024, 3, 5).toDate());
        rows.add(row);
        r.put("Wiersze", rows);
        r.put("Aktywny", true);
        JsonObject back = JsonObject.fromJson(r.toString());
        // Lookups stay case-insensitive after parsing, so wiersze and cena find Wiersze and Cena.
        JsonObject first = (JsonObject) back.getList("wiersze").get(0);
        // The decimal keeps its scale of two through the text, which BigDecimal.equals requires.
        assertEquals(new BigDecimal("12.50"), first.getDecimal("cena"));
        // A date comes back as a 17-digit string: year, month, day, then zeros for the time down
        // to milliseconds.
        assertEquals("20240305000000000", first.getString("Data"));
        assertTrue(back.getBoolean("Aktywny"));
        assertFalse(back.hasValue("Brak"));
    }
}
