/*
 * Splits text on semicolons into a key and a list of amounts, adds another entry's amounts into
 * this one in place, and joins the result back with semicolons.
 */
package unnamed;

/**
 * A report text of a document (TekstDok meaning 1000-1999): "key;amount[;amount...]". Entries
 * with the same key are merged by adding their amounts position by position.
 */
public class TextEntry {

    private final String key;
    private NumberValue[] amounts;

    private TextEntry(String key, NumberValue[] amounts) {
        this.key = key;
        this.amounts = amounts;
    }

    public static TextEntry parse(String text) {
        String[] parts = text.split(";");
        // A key with no amounts yields an empty array, and split drops trailing empty parts. For
        // example, "X;1;2" gives key X with amounts [1, 2], and "X;1;" gives only [1].
        NumberValue[] amounts = new NumberValue[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            amounts[i - 1] = Numbers.of(parts[i].trim());
        }
        return new TextEntry(parts[0], amounts);
    }

    public String key() {
        return key;
    }

    public void merge(TextEntry other) {
        // The result is as long as the longer list, and a missing position counts as zero; [1, 2]
        // merged with [3] gives [4, 2].
        NumberValue[] sum = new NumberValue[Math.max(amounts.length, other.amounts.length)];
        for (int i = 0; i < sum.length; i++) {
            NumberValue a = i < amounts.length ? amounts[i] : Numbers.ZERO;
            // Keys are not compared here; the caller chooses which entries to merge.
            sum[i] = i < other.amounts.length ? a.add2(other.amounts[i]) : a;
        }
        amounts = sum;
    }

    public String value() {
        StringBuilder sb = new StringBuilder(key);
        for (NumberValue a : amounts) {
            sb.append(';').append(a.format("0.00"));
        }
        return sb.toString();
    }
}
