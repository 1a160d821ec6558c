/*
 * Record type for the program's data. Values live in an insertion-ordered map keyed by the
 * lower-cased key, and each JsonEntry keeps the key as it was first given; iteration and JSON
 * output use that original spelling. The typed getters go through require, which treats a missing
 * key (DataException) differently from a key that holds null, and they convert strings, numbers
 * and booleans as needed. toJson and parse convert to and from text through one shared Jackson
 * ObjectMapper, by way of the recursive toNode and fromNode.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Rekord: uporządkowana mapa klucz - wartość, w której wielkość liter klucza nie ma znaczenia.
 * Gettery typowane rzucają DataException, gdy klucza brak lub wartości nie da się odczytać.
 */
public class JsonObject implements Iterable<JsonEntry> {

    /**
     * Fractional numbers are read as BigDecimal, and exact decimal nodes keep their scale. So
     * "1.50" parses back as 1.50, not as 1.5 or a double.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
        .setNodeFactory(JsonNodeFactory.withExactBigDecimals(true));

    /**
     * Keyed by the lower-cased key; the JsonEntry stored as the value holds the original key.
     */
    private final Map<String, JsonEntry> entries = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // Locale.ROOT keeps lower-casing independent of the default locale. Putting "Name" after
        // "NAME" replaces the value, and the stored key becomes "Name", but the entry keeps its
        // first position.
        entries.put(key.toLowerCase(Locale.ROOT), new JsonEntry(key, value));
    }

    /** Wartość klucza albo null, gdy klucza brak. */
    public Object get(String key) {
        JsonEntry e = entries.get(key.toLowerCase(Locale.ROOT));
        return e == null ? null : e.getValue();
    }

    public boolean has(String key) {
        return entries.containsKey(key.toLowerCase(Locale.ROOT));
    }

    /** Klucz jest i ma wartość różną od null. */
    public boolean hasValue(String key) {
        // An absent key and a key holding null both give false here; has tells the two cases
        // apart.
        return get(key) != null;
    }

    @Override
    public Iterator<JsonEntry> iterator() {
        return entries.values().iterator();
    }

    /**
     * Returns null for a key that is present with a null value. Only an absent key throws.
     */
    private Object require(String key) {
        JsonEntry e = entries.get(key.toLowerCase(Locale.ROOT));
        if (e == null) {
            throw new DataException("Brak parametru: " + key);
        }
        return e.getValue();
    }

    public JsonObject getObject(String key) {
        Object v = require(key);
        // null passes through unchanged; a value of any other type throws.
        if (v == null || v instanceof JsonObject) {
            return (JsonObject) v;
        }
        throw new DataException("Parametr " + key + " nie jest rekordem");
    }

    public DataList getList(String key) {
        Object v = require(key);
        if (v == null || v instanceof DataList) {
            return (DataList) v;
        }
        throw new DataException("Parametr " + key + " nie jest listą");
    }

    public String getString(String key) {
        Object v = require(key);
        // Any non-null value is converted with toString, so Integer 5 gives "5".
        return v == null ? null : v.toString();
    }

    public Integer getInt(String key) {
        Object v = require(key);
        try {
            // Conversion order: null and Integer are returned as they are. Other numbers are cut
            // by intValue, so 2.9 gives 2. Booleans give 1 or 0. Anything else is trimmed and
            // parsed, so " 42 " gives 42 and "4.2" throws DataException.
            if (v == null || v instanceof Integer) {
                return (Integer) v;
            }
            if (v instanceof Number) {
                return ((Number) v).intValue();
            }
            if (v instanceof Boolean) {
                return ((Boolean) v) ? 1 : 0;
            }
            return Integer.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new DataException("Parametr " + key + " nie jest liczbą całkowitą: " + v, e);
        }
    }

    public long getLong(String key) {
        Object v = require(key);
        try {
            // Unlike getInt, this never returns null. A null value becomes the text "null", which
            // fails to parse and throws DataException, as do booleans.
            if (v instanceof Number) {
                return ((Number) v).longValue();
            }
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            throw new DataException("Parametr " + key + " nie jest liczbą: " + v, e);
        }
    }

    public BigDecimal getDecimal(String key) {
        Object v = require(key);
        try {
            // A comma is accepted as the decimal separator, so "12,50" gives 12.50. Numbers other
            // than BigDecimal go through toString, so Double 0.1 gives 0.1 rather than its binary
            // expansion.
            if (v == null || v instanceof BigDecimal) {
                return (BigDecimal) v;
            }
            return new BigDecimal(v.toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new DataException("Parametr " + key + " nie jest liczbą: " + v, e);
        }
    }

    public boolean getBoolean(String key) {
        Object v = require(key);
        // A number is true when its intValue is not zero, so 0.5 is false. Text is true only for
        // "true" in any letter case or "1"; any other text, such as "yes", is false. A null value
        // throws.
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        if (v == null) {
            throw new DataException("Parametr " + key + " jest pusty");
        }
        String s = v.toString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /**
     * Data w postaci, w jakiej ją zapisano: java.util.Date z bazy danych albo napis w formacie
     * zwartym (yyyyMMddHHmmssSSS) z żądania.
     */
    @SuppressWarnings("unchecked")
    public <T> T getDate(String key) {
        // The value is not converted. The caller's expected type decides the cast, which fails
        // with ClassCastException at the call site if the type does not match.
        return (T) require(key);
    }

    /** Tekst JSON rekordu; daty jako napisy w formacie zwartym. */
    @Override
    public String toString() {
        return toJson(this);
    }

    /** Tekst JSON wartości: rekordu, listy albo kursora (lista rekordów). */
    public static String toJson(Object value) {
        try {
            // toNode builds the whole tree first; any cursor inside the value is read to the end
            // and closed during that step.
            return MAPPER.writeValueAsString(toNode(value));
        } catch (JsonProcessingException e) {
            throw new DataException("Błąd zapisu JSON", e);
        }
    }

    /** Wartość odczytana z tekstu JSON: rekord (JsonResponse), lista (DataList) albo prosta wartość. */
    public static Object parse(String text) {
        try {
            // fromNode maps JSON objects to JsonResponse, arrays to DataList and scalars to plain
            // Java values.
            return fromNode(MAPPER.readTree(text));
        } catch (JsonProcessingException e) {
            // getOriginalMessage leaves out the location details that Jackson adds to getMessage.
            throw new DataException("Błąd odczytu JSON: " + e.getOriginalMessage(), e);
        }
    }

    /** Rekord odczytany z tekstu JSON (obiektu). */
    public static JsonResponse fromJson(String text) {
        Object v = parse(text);
        // A JSON array or scalar, such as "[1]" or "5", is refused here even though parse accepts
        // it. JSON null fails as well, because null is not an instance of JsonResponse.
        if (!(v instanceof JsonResponse)) {
            throw new DataException("Tekst JSON nie jest obiektem");
        }
        return (JsonResponse) v;
    }

    /**
     * The checks go from containers to scalars. Integer and Long stay exact, and any other Number,
     * such as a Double, goes through its decimal text. Anything not matched is written with
     * toString.
     */
    static JsonNode toNode(Object v) {
        JsonNodeFactory f = MAPPER.getNodeFactory();
        if (v == null) return f.nullNode();
        if (v instanceof JsonObject) {
            ObjectNode o = f.objectNode();
            // Iterating the record yields entries in insertion order with their original-case
            // keys, so the JSON keeps both.
            for (JsonEntry e : (JsonObject) v) {
                o.set(e.getKey(), toNode(e.getValue()));
            }
            return o;
        }
        if (v instanceof DataList) {
            ArrayNode a = f.arrayNode();
            DataList l = (DataList) v;
            for (int i = 0; i < l.size(); i++) {
                a.add(toNode(l.get(i)));
            }
            return a;
        }
        if (v instanceof DataRecords) {
            ArrayNode a = f.arrayNode();
            DataRecords r = (DataRecords) v;
            // The cursor is closed even when reading a row fails.
            try {
                while (r.hasNext()) {
                    a.add(toNode(r.next()));
                }
            } finally {
                r.close();
            }
            return a;
        }
        if (v instanceof Boolean) return f.booleanNode((Boolean) v);
        if (v instanceof Integer) return f.numberNode((Integer) v);
        if (v instanceof Long) return f.numberNode((Long) v);
        if (v instanceof BigDecimal) return f.numberNode((BigDecimal) v);
        if (v instanceof Number) return f.numberNode(new BigDecimal(v.toString()));
        // Date and DateValue are both written as compact strings, so parse reads them back as
        // plain strings, not as dates.
        if (v instanceof Date) return f.textNode(DateFactory.fromDate((Date) v).toCompactString());
        if (v instanceof DateValue) return f.textNode(((DateValue) v).toCompactString());
        return f.textNode(v.toString());
    }

    /**
     * Order matters: isInt comes before isIntegralNumber, so 7 becomes an Integer and 10000000000
     * becomes a Long. Fractional numbers come back as BigDecimal, and any other node, such as
     * text, comes back through asText.
     */
    static Object fromNode(JsonNode n) {
        if (n == null || n.isNull()) return null;
        if (n.isObject()) {
            JsonResponse o = new JsonResponse();
            // Keys go through put. A JSON object with both "id" and "ID" therefore ends up with
            // one entry: the later value under the later spelling, in the first key's position.
            n.fields().forEachRemaining(e -> o.put(e.getKey(), fromNode(e.getValue())));
            return o;
        }
        if (n.isArray()) {
            DataList l = new DataList();
            // Arrays become an untyped DataList, not a JsonArray, so the element types are not
            // checked.
            n.forEach(x -> l.add(fromNode(x)));
            return l;
        }
        if (n.isBoolean()) return n.booleanValue();
        if (n.isInt()) return n.intValue();
        if (n.isIntegralNumber()) return n.longValue();
        if (n.isNumber()) return n.decimalValue();
        return n.asText();
    }
}
