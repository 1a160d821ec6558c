package unnamed;

/**
 * Uruchomienie i zatrzymanie usługi.
 */
public interface ServiceLifecycle {

    void start();

    void stop();
}
