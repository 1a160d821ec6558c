package unnamed;

/**
 * Obsługa żądań kas (bez metod własnych).
 */
public interface RequestHandler {
}
