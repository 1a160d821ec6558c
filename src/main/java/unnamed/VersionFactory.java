/*
 * Builds ProductVersion values from four numbers or from dotted text.
 */
package unnamed;

/**
 * Tworzenie wersji programu.
 */
public class VersionFactory {

    public static ProductVersion of(int major, int minor, int release, int build) {
        return new ProductVersion(new int[] {major, minor, release, build});
    }

    /** Wersja z tekstu "a.b.c.d"; DataException, gdy tekst nie jest wersją. */
    public static ProductVersion parse(String text) {
        // Any number of parts is accepted, and spaces are trimmed around each part; " 1. 2.3 "
        // gives [1, 2, 3].
        String[] s = text.trim().split("\\.");
        int[] parts = new int[s.length];
        try {
            for (int i = 0; i < s.length; i++) {
                parts[i] = Integer.parseInt(s[i].trim());
            }
        } catch (NumberFormatException e) {
            // A non-numeric or empty part fails; for example, "1..2" throws DataException carrying
            // the original text.
            throw new DataException("Nieprawidłowa wersja: " + text, e);
        }
        return new ProductVersion(parts);
    }
}
