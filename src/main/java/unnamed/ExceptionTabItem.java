package unnamed;

/**
 * Wyjątek zgłoszony przez sklep: opis i czas wystąpienia.
 */
public class ExceptionTabItem {

    private final String exception;
    private final DateValue time;

    public ExceptionTabItem(String exception, DateValue time) {
        this.exception = exception;
        this.time = time;
    }

    @Override
    public String toString() {
        return time.toDateTimeString() + " " + exception;
    }
}
