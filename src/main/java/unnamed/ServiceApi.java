package unnamed;

/**
 * Obsługa funkcji usługi dokumentów (bez metod własnych).
 */
public interface ServiceApi {
}
