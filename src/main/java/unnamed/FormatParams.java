package unnamed;

/**
 * The values a document number is built from (see NumberFormats.format).
 */
public class FormatParams {

    Integer counter;
    Integer counterMag;
    DateTime date;
    int position;

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public void setCounterMag(Integer counterMag) {
        this.counterMag = counterMag;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
