package unnamed;

/**
 * Obsługa odczytów dokumentów, słowników i stanów (bez metod własnych).
 */
public interface DataHandler {
}
