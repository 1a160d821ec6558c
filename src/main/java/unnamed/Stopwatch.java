package unnamed;

/**
 * Stoper mierzący czas od startu do zatrzymania.
 */
public interface Stopwatch {

    void start();

    void stop();

    long minutesPart();

    long secondsPart();

    int millisPart();

    long elapsedSinceStart();
}
