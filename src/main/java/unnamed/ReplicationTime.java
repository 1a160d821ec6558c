package unnamed;

/**
 * Czas replikacji (np. ostatniej zmiany odebranej przez sklep), przesyłany jako milisekundy.
 */
public class ReplicationTime {

    private final DateValue time;

    public ReplicationTime(DateValue time) {
        this.time = time;
    }

    public long toTimestamp() {
        return time.toMillis();
    }
}
