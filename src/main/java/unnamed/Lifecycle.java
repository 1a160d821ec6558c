package unnamed;

/**
 * Sprawdzenie połączeń z bazami przed obsługą wywołań.
 */
public interface Lifecycle {

    void connect();
}
