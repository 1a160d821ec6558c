package unnamed;

/**
 * Jak zapytanie dokumentów eksportu traktuje partie: NOTHING - nie zawęża dokumentów.
 */
public enum LotOption {
    NOTHING
}
