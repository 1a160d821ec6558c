package unnamed;

/**
 * Kursor wierszy: hasNext() mówi, czy jest następny wiersz (nie przesuwa kursora), next() zwraca
 * go jako JsonObject, close() zwalnia zasoby.
 */
public interface DataRecords {

    boolean hasNext();

    JsonObject next();

    void close();

    String getLabel();
}
