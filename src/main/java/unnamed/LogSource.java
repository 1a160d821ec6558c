package unnamed;

/**
 * Źródło zdarzenia zapisywanego w dzienniku: kasa (Pos) albo sklep (Sklep).
 */
public enum LogSource {
    Pos, Sklep
}
