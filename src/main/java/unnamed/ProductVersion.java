package unnamed;

/**
 * Wersja programu: cztery liczby (główna, poboczna, wydanie, kompilacja).
 */
public class ProductVersion {

    private final int[] parts;

    ProductVersion(int[] parts) {
        this.parts = parts;
    }

    public int[] toArray() {
        return parts.clone();
    }

    /** Porównanie kolejnych liczb wersji: ujemne, zero albo dodatnie. */
    public int compareTo(ProductVersion other) {
        for (int i = 0; i < parts.length && i < other.parts.length; i++) {
            if (parts[i] != other.parts[i]) {
                return Integer.compare(parts[i], other.parts[i]);
            }
        }
        return Integer.compare(parts.length, other.parts.length);
    }

    /** Wersja w postaci tekstowej, np. 7.2.0.15. */
    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (int p : parts) {
            sb.append(sb.length() > 0 ? "." : "").append(p);
        }
        return sb.toString();
    }
}
