/*
 * Static entry points that build DateValue objects and hand out stopwatches. Each date is backed
 * by a new CalendarDate that starts at the current time and is then overwritten by parsing, by a
 * Date, by field values or by another DateValue.
 */
package unnamed;

import java.util.Date;

public class DateFactory {

    public DateFactory() {
        super();
    }
    
    public static DateValue parse(String pattern, String what)
        throws DateException {
        // The current-time value is only a starting point: parse replaces it or throws
        // DateException, and on a throw nothing is returned.
        DateValue dv = new CalendarDate();
        dv.parse(pattern, what);
        return dv;
    }

    public static DateValue parseCompact(String what) {
        DateValue dv = new CalendarDate();
        dv.parseCompact(what);
        return dv;
    }

    public static DateValue fromMillis(long timeInMillis) {
        DateValue dv = new CalendarDate();
        dv.setDate(new Date(timeInMillis));
        return dv;
    }

    public static DateValue fromDate(Date date) {
        DateValue dv = new CalendarDate();
        dv.setDate(new Date(date.getTime()));
        return dv;
    }

    public static DateValue now() {
        return new CalendarDate();
    }
    
    public static DateValue date(int year, int month, int day) {
        return new CalendarDate(year, month, day);
    }

    public static DateValue dateTime(int year, int month, int day, int hour,
                                     int minute) throws DateException {
        return new CalendarDate(year, month, day, hour, minute);
    }
    
    public static DateValue copyOf(DateValue source) {
        CalendarDate dv = new CalendarDate();
        // setFrom copies the fields down to seconds, so the source's milliseconds are not carried
        // over.
        dv.setFrom(source);
        return dv;
    }

    public static Stopwatch newStopwatch() {
        return new StopwatchImpl();
    }
    
    /**
     * Create a date from a number of days counted from 1899.12.30, as in the
     * Microsoft Excel date representation scheme.
     */

    public static DateValue fromExcelDays(int daysNr) {
        // Day 0 is 1899-12-30 at midnight. For example, daysNr 2 gives 1900-01-01, and a negative
        // count goes back before that base.
        CalendarDate dv = new CalendarDate(1899, 12, 30);
        dv.addDays(daysNr);
        return dv;
    }
    
}
