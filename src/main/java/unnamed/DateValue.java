package unnamed;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Data i czas: jedyny typ daty programu, implementowany przez CalendarDate. Miesiąc liczony od 1,
 * dzień tygodnia od poniedziałku (1) do niedzieli (7).
 */
public interface DateValue extends DateTime, Moment {

    DateValue copy();

    void setTimeOfDay(int hour, int minute, int second) throws DateException;

    int getYear();

    int getMonth();

    int getDay();

    int getHour();

    int getMinute();

    int getSecond();

    int getMillisecond();

    int getDayOfWeek();

    int getDayOfYear();

    int compareDates(DateValue second);

    void addDays(int howMuch);

    void subtractDays(int howMuch);

    DateValue subtractMinutes(int minutes);

    void addMilliseconds(int milliseconds);

    DateValue addMinutes(int minutes);

    DateValue addSeconds(int seconds);

    int daysBetween(DateValue second);

    String format(String pattern);

    void parse(String pattern, String s) throws DateException;

    void parseCompact(String s);

    String toCompactString();

    Date toDate();

    GregorianCalendar toGregorianCalendar();

    void setDate(Date date);

    DateValue duplicate();

    int compareTo(Object object);

    /** Sam dzień (godzina 00:00:00.000) jako nowy obiekt. */
    default CalendarDate date() {
        return (CalendarDate) copy();
    }

    /** Milisekundy od 1970-01-01 00:00 UTC. */
    default long toMillis() {
        return toDate().getTime();
    }

    /** Wartość do zapisu w kolumnie daty i czasu. */
    default java.sql.Timestamp toSqlValue() {
        return new java.sql.Timestamp(toMillis());
    }

    /** Sam dzień, do porównań z kolumną daty. */
    default java.sql.Date toSqlDate() {
        return java.sql.Date.valueOf(format("yyyy-MM-dd"));
    }

    /** Data i czas w postaci yyyy-MM-dd HH:mm:ss. */
    default String toDateTimeString() {
        return format("yyyy-MM-dd HH:mm:ss");
    }
}
