/*
 * Stopwatch that records a start Date and a stop Date for a measured interval, which it breaks
 * into minute, second and millisecond parts. It also keeps a start timestamp in milliseconds for
 * reading the time elapsed so far. start must precede stop for the interval methods to give a real
 * value.
 */
package unnamed;

import java.util.Date;

/**
 * Implementacja obiektu Stopwatch
 */

class StopwatchImpl implements Stopwatch {

    /** Data uruchomienia stopera */
    private Date startDate = null;

    /** Data zatrzymania stopera */
    private Date endDate = null;
    
    private long startMillis = 0L;

    /**
     * Uruchom stoper
     */
    
    @Override
    public void start() {
        startDate = new Date();
        startMillis = System.currentTimeMillis();
    }

    /**
     * Zatrzymaj stoper
     */
    
    @Override
    public void stop() {
        endDate = new Date();
    }

    /**
     * Uzyskaj liczbę milisekund
     */
    
    public int elapsedMillis() {
        // If start or stop was never called, the null Date throws and -1 is returned.
        try {
            long start = startDate.getTime();
            long end = endDate.getTime();
            return (int)(end - start);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Uzyskaj część reprezentującą minutę uruchomienia stopera
     */
    
    @Override
    public long minutesPart() {
        // Hours and days are dropped: 3725500 ms gives 2 minutes, 5 seconds and 500 ms from these
        // three methods.
        return elapsedMillis() % 86400000 % 3600000 / 60000;
    }

    /**
     * Uzyskaj część reprezentującą sekundę uruchomienia stopera
     */
    
    @Override
    public long secondsPart() {
        return elapsedMillis() % 86400000 % 3600000 % 60000 / 1000;
    }

    /**
     * Uzyskaj część reprezentującą milisekundę uruchomienia stopera
     */
  
    @Override
    public int millisPart() {
        return (int)(elapsedMillis() % 86400000 % 3600000 % 60000 % 1000);
    }

    @Override
    public long elapsedSinceStart() {
        // Measures from start to now, whether or not stop was called; before start it returns the
        // full time since the epoch.
        try {
            long current = System.currentTimeMillis();
            return current - startMillis;
        } catch (Exception e) {
            return -1L;
        }
    }
 
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Elapsed ms: ");
        sb.append(elapsedSinceStart());
        return sb.toString();
    }

    
}
