package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import lombok.SneakyThrows;

/**
 * Implementacja obiektu DateValue
 */

class CalendarDate implements DateValue {

    /** GregorianCalendar na którym opiera się mechanizm daty */
    
    private GregorianCalendar calendar = null;

    /**
     * Inicjalizuje obiekt bierzącą datę i czasem
     */
    
    CalendarDate() {
        super();
        // No-argument form: the current instant in the default time zone and locale.
        calendar = new GregorianCalendar();
        // Monday as first day of week affects week-based fields such as the 'w' and 'W' format
        // symbols; it does not change the DAY_OF_WEEK numbers read in getDayOfWeek.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Konstruktor ustawiający wybraną datę
     * @param year Podawany rok
     * @param month Podawany miesiąc (od 1)
     * @param day Podawany dzień
     * @throws DateException jeśli żaden z parametrów nie mieści się w
     * dopuszczalnym zakresie wartości
     */
    
    @SneakyThrows
    CalendarDate(int year, int month, int day) {
        // @SneakyThrows lets DateException leave without a throws clause, so copy() and
        // DateFactory.date need none.
        super();
        // The calendar is lenient, so out-of-range fields roll over instead of failing; the checks
        // below read the fields back to catch that. For 2023, 2, 30 the date becomes 2 March and
        // the month check fails.
        calendar = new GregorianCalendar(year, month - 1, day);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Year is checked first, so month 13 is reported as a bad year: 2023, 13, 1 rolls to
        // January 2024.
        int y = calendar.get(Calendar.YEAR);
        if (year != y) {
            throw new DateException("Rok jest nieprawidłowy");
        }
        int m = calendar.get(Calendar.MONTH);
        if (month != (m + 1)) {
            throw new DateException("Miesiąc jest nieprawidłowy");
        }
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        if (day != d) {
            throw new DateException("Dzień jest nieprawidłowy");
        }
    }

    /**
     * Konstruktor ustawiający wybraną datę
     * @param year Podawany rok
     * @param month Podawany miesiąc (od 1)
     * @param day Podawany dzień
     * @param hour Podawana godzina
     * @param minute Podawana minuta
     * @throws DateException jeśli żaden z parametrów nie mieści się w
     * dopuszczalnym zakresie wartości
     */
    
    CalendarDate(int year, int month, int day, int hour, int minute) throws DateException {
        super();
        // Same read-back check as the date-only constructor, extended to hour and minute. Hour 24
        // rolls to 00:00 of the next day and fails on the day check; minute 60 fails on the hour
        // check.
        calendar = new GregorianCalendar(year, month - 1, day, hour, minute);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int y = calendar.get(Calendar.YEAR);
        if (year != y) {
            throw new DateException("Rok jest nieprawidłowy");
        }
        int m = calendar.get(Calendar.MONTH);
        if (month != (m + 1)) {
            throw new DateException("Miesiąc jest nieprawidłowy");
        }
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        if (day != d) {
            throw new DateException("Dzień jest nieprawidłowy");
        }
        // A wall-clock time skipped by a daylight-saving change is moved forward and also fails
        // here.
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour != h) {
            throw new DateException("Godzina jest nieprawidłowa");
        }
        int i = calendar.get(Calendar.MINUTE);
        if (minute != i) {
            throw new DateException("Minuta jest nieprawidłowa");
        }
    }

    /**
     * Ustaw datę i czas w oparciu o podaną datę i czas
     * @param d Data i czas które mają zostać zapisane
     */
    
    public void setFrom(DateValue d) {
        // Copies fields down to seconds only; milliseconds end up 0 and the values are not
        // checked, so out-of-range fields from d roll over.
        calendar = new GregorianCalendar(d.getYear(), d.getMonth() - 1, d.getDay(),
                                         d.getHour(), d.getMinute(), d.getSecond());
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Kopiuj bierzącą datę (bez czasu)
     */
    
    @Override
    public DateValue copy() {
        // Only year, month and day are carried over, so the copy is at 00:00:00.000; duplicate()
        // keeps the time.
        return new CalendarDate(getYear(), getMonth(), getDay());
    }

    /**
     * Ustaw godzinę, minutę i sekundy bieżącej daty
     * @param hour Podawana godzina
     * @param minute Podawana minuta
     * @param second Podawana sekunda
     * @throws DateException jeśli parametry wychodzą poza dopuszczalny zakres
     */
    
    @Override
    public void setTimeOfDay(int hour, int minute, int second) throws DateException {
        // Built on a separate calendar and assigned only after all checks pass, so a rejected time
        // leaves this object unchanged. Milliseconds become 0. Second 60 rolls into the next
        // minute and fails the minute check.
        GregorianCalendar c = new GregorianCalendar(getYear(), getMonth() - 1,
                                                    getDay(), hour, minute, second);
        int h = c.get(Calendar.HOUR_OF_DAY);
        if (hour != h) {
            throw new DateException("Godzina jest nieprawidłowa");
        }
        int i = c.get(Calendar.MINUTE);
        if (minute != i) {
            throw new DateException("Wartość minut jest nieprawidłowa");
        }
        int s = c.get(Calendar.SECOND);
        if (second != s) {
            throw new DateException("Wartośc sekund jest nieprawidłowa");
        }
        calendar = c;
        // The new calendar starts with the locale default and must be set to Monday again.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Zapytaj o bierzący rok
     */
    
    @Override
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Zapytaj o bierzący miesiąc
     */
    
    @Override
    public int getMonth() {
        // Calendar months are 0-based; this class exposes 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Zapytaj o bierzący dzień miesiąca
     */
    
    @Override
    public int getDay() {
        return calendar.get(Calendar.DATE);
    }

    /**
     * Zapytaj o bierzącą godzinę
     */
    
    @Override
    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Zapytaj o bierzącą minutę
     */
    
    @Override
    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Zapytaj o bierzącą sekunę
     */
    
    @Override
    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Zapytaj o bierzącą milisekundę
     */
    
    @Override
    public int getMillisecond() {
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Zapytaj o dzień tygodnia (najpierw 1 czyli poniedziałek)
     */
    
    @Override
    public int getDayOfWeek() {
        int dow = 1;
        // Calendar numbers Sunday=1 through Saturday=7; mapped here to Monday=1 through Sunday=7.
        // The initial 1 stays only if DAY_OF_WEEK is outside 1 to 7.
        int c = calendar.get(Calendar.DAY_OF_WEEK);
        switch (c) {
        case 1:
            dow = 7;
            break;
        case 2:
            dow = 1;
            break;
        case 3:
            dow = 2;
            break;
        case 4:
            dow = 3;
            break;
        case 5:
            dow = 4;
            break;
        case 6:
            dow = 5;
            break;
        case 7:
            dow = 6;
            break;
        }
        return dow;
    }

    /**
     * Zapytaj o dzień roku
     */
    
    @Override
    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Porównaj datę i czas z inną datą
     * @param second Obiekt z którym ma być porównywana data i czas
     * @return <p>0 - daty i czasy są równe</p>
     * <p>-1 - bież. obiekt wcześniejszy</p>
     * <p>1 - podana data i czas są wcześniejsze</p>
     */
    
    @Override
    public int compareDates(DateValue second) {
        // Compares field by field from year down to millisecond using only the getters, so second
        // may be any DateValue. The result is always -1, 0 or 1.
        if (getYear() < second.getYear()) {
            return -1;
        }
        if (getYear() > second.getYear()) {
            return 1;
        }
        if (getMonth() < second.getMonth()) {
            return -1;
        }
        if (getMonth() > second.getMonth()) {
            return 1;
        }
        if (getDay() < second.getDay()) {
            return -1;
        }
        if (getDay() > second.getDay()) {
            return 1;
        }
        if (getHour() < second.getHour()) {
            return -1;
        }
        if (getHour() > second.getHour()) {
            return 1;
        }
        if (getMinute() < second.getMinute()) {
            return -1;
        }
        if (getMinute() > second.getMinute()) {
            return 1;
        }
        if (getSecond() < second.getSecond()) {
            return -1;
        }
        if (getSecond() > second.getSecond()) {
            return 1;
        }
        if (getMillisecond() < second.getMillisecond()) {
            return -1;
        }
        if (getMillisecond() > second.getMillisecond()) {
            return 1;
        }
        return 0;
    }

    /**
     * Dodaj zadaną ilość dni do bież. daty
     */
    
    @Override
    public void addDays(int howMuch) {
        // Overflow rolls into month and year (31 January + 1 gives 1 February); negative values go
        // back. Wall-clock time is kept.
        calendar.add(Calendar.DAY_OF_MONTH, howMuch);
    }

    /**
     * Odejmij zadaną ilość dni do bież. daty
     */
    
    @Override
    public void subtractDays(int howMuch) {
        calendar.add(Calendar.DAY_OF_MONTH, -1 * howMuch);
    }

    /**
     * Odejmij zadaną ilość minut do bież. czasu
     */
    
    @Override
    public DateValue subtractMinutes(int minutes) {
        // Changes this object and returns an independent snapshot of the new value; later changes
        // to this do not reach the snapshot.
        calendar.add(Calendar.MINUTE, -1 * minutes);
        return duplicate();
    }

    /**
     * Dodaj zadaną ilość milisekund do bież. czasu
     */
    
    @Override
    public void addMilliseconds(int milliseconds) {
        calendar.add(Calendar.MILLISECOND, milliseconds);
    }

    /**
     * Dodaj zadaną ilość minut do bież. czasu
     */
    
    @Override
    public DateValue addMinutes(int minutes) {
        // Mutates this and returns a snapshot, as subtractMinutes does.
        calendar.add(Calendar.MINUTE, minutes);
        return duplicate();
    }

    /**
     * Dodaj zadaną ilość sekund do bież. czasu
     */
    
    @Override
    public DateValue addSeconds(int seconds) {
        // Mutates this and returns a snapshot, as subtractMinutes does.
        calendar.add(Calendar.SECOND, seconds);
        return duplicate();
    }

    /**
     * Uses the leap-year rule of the underlying GregorianCalendar on the year argument, not on
     * this object's year.
     */
    private int daysInYear(int year) {
        if (calendar.isLeapYear(year) == true) {
            return 366;
        } else {
            return 365;
        }
    }

    /**
     * Difference in days between two dates
     * @param second Compared date
     * @return <p>0 - compared date is equal</p>
     * <p>A positive number - number of days since the earlier compared date</p>
     * <p>A negative number - number of days until the later compared date</p>
     */
    
    @Override
    public int daysBetween(DateValue second) {
        // Counts calendar days from DAY_OF_YEAR, ignoring time of day; only the sign comes from
        // compareDates, which includes time. Two instants on the same day give 0. Example: this 2
        // January 2024, second 30 December 2023: 365 - 364 for 2023 plus 2 for 2024 gives 3.
        int result = 0;
        if (second.compareDates(this) < 0) {
            int ylow = second.getYear();
            int yhigh = getYear();
            if (ylow == yhigh) {
                result = getDayOfYear() - second.getDayOfYear();
            } else {
                // First year contributes the days after the earlier date, middle years their full
                // length, the last year the later date's day of year.
                for (int i = ylow; i <= yhigh; i += 1) {
                    if (i == ylow) {
                        result += daysInYear(i) - second.getDayOfYear();
                    } else {
                        if (i == yhigh) {
                            result += getDayOfYear();
                        } else {
                            result += daysInYear(i);
                        }
                    }
                }
            }
        } else {
            if (second.compareDates(this) > 0) {
                int ylow = getYear();
                int yhigh = second.getYear();
                if (ylow == yhigh) {
                    result = second.getDayOfYear() - getDayOfYear();
                } else {
                    for (int i = ylow; i <= yhigh; i += 1) {
                        if (i == ylow) {
                            result += daysInYear(i) - getDayOfYear();
                        } else {
                            if (i == yhigh) {
                                result += second.getDayOfYear();
                            } else {
                                result += daysInYear(i);
                            }
                        }
                    }
                }
                // Negative when this date is the earlier one.
                result *= -1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Formatuj datę i czas
     * @param pattern Wzór formatowania
     *
     * <table border=1>
     * <tr><td>Symbol</td><td>Znaczenie</td><td>Format</td><td>Przykład</td></tr>
     * <tr><td>G</td><td>Ero</td><td>Tekstowy (teksty)</td><td>AD</td></tr>
     * <tr><td>y</td><td>Rok</td><td>Liczbowy (numery)</td><td>1996</td></tr>
     * <tr><td>M</td><td>Miesiąc</td><td>Tekstowy (zestawy)</td><td>July or Jul</td></tr>
     * <tr><td>w</td><td>Tydzień w roku</td><td>Liczbowy (numery)</td><td>27</td></tr>
     * <tr><td>W</td><td>Tydzień w miesiącu</td><td>Liczbowy (numery)</td><td>2</td></tr>
     * <tr><td>D</td><td>Dzień w roku</td><td>Liczbowy (numery)</td><td>189</td></tr>
     * <tr><td>d</td><td>Dzień w miesiącu</td><td>Liczbowy (numery)</td><td>10</td></tr>
     * <tr><td>F</td><td>Dzień w tygodniu w miesiącu</td><td>Liczbowy (numery)</td><td>2</td></tr>
     * <tr><td>E</td><td>Dzień w tygodniu</td><td>Tekstowy (teksty)</td><td>Tuesday or Tue</td></tr>
     * <tr><td>a</td><td>am/pm</td><td>Tekstowy (teksty)</td><td>PM</td></tr>
     * <tr><td>H</td><td>Godzina dnia (0-23)</td><td>Liczbowy (numery)</td><td>0</td></tr>
     * <tr><td>k</td><td>Godzina dnia (1-24)</td><td>Numer</td><td>24</td></tr>
     * <tr><td>K</td><td>Godzina w am/pm (0-11)</td><td>Liczbowy (numery)</td><td>0</td></tr>
     * <tr><td>h</td><td>Godzina w am/pm (1-12)</td><td>Liczbowy (numery)</td><td>Numer12</td></tr>
     * <tr><td>m</td><td>Minuta w godzinie</td><td>Liczbowy (numery)</td><td>30</td></tr>
     * <tr><td>s</td><td>Sekunda w minucie</td><td>Liczbowy (numery)</td><td>55</td></tr>
     * <tr><td>S</td><td>Milisekunda</td><td>Liczbowy (numery)</td><td>978</td></tr>
     * <tr><td>z</td><td>Typ strefy czasowej</td><td>Tekst ogólny</td><td>Pacific Standard Time or PST</td></tr>
     * <tr><td>Z</td><td>Strofa czasowa RFC 822</td><td>Strofa czasowa RFC 822</td><td>-0800</td></tr>
     * </table>
     */
    
    @Override
    public String format(String pattern) {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe. It uses
        // the default locale and time zone; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(calendar.getTime());
    }

    /**
     * Tekstowa reprezentacja daty i czasu (domyślna)
     */
    
    @Override
    public String toString() {
        // Example output: 05.03.2024 14:07:09:042; milliseconds follow a colon.
        return format("dd.MM.yyyy HH:mm:ss:SSS");
    }

    /**
     * Definiuj datę na podstawie podanego wzorca
     * @param pattern Wzór formatowania
     * @throws DateException jeśli parametry nie mieszczą się w
     * dopuszczalnym zakresie wartości
     *
     * <table border=1>
     * <tr><td>Symbol</td><td>Znaczenie</td><td>Format</td><td>Przykład</td></tr>
     * <tr><td>G</td><td>Ero</td><td>Tekstowy (teksty)</td><td>AD</td></tr>
     * <tr><td>y</td><td>Rok</td><td>Liczbowy (numery)</td><td>1996</td></tr>
     * <tr><td>M</td><td>Miesiąc</td><td>Tekstowy (zestawy)</td><td>July or Jul</td></tr>
     * <tr><td>w</td><td>Tydzień w roku</td><td>Liczbowy (numery)</td><td>27</td></tr>
     * <tr><td>W</td><td>Tydzień w miesiącu</td><td>Liczbowy (numery)</td><td>2</td></tr>
     * <tr><td>D</td><td>Dzień w roku</td><td>Liczbowy (numery)</td><td>189</td></tr>
     * <tr><td>d</td><td>Dzień w miesiącu</td><td>Liczbowy (numery)</td><td>10</td></tr>
     * <tr><td>F</td><td>Dzień w tygodniu w miesiącu</td><td>Liczbowy (numery)</td><td>2</td></tr>
     * <tr><td>E</td><td>Dzień w tygodniu</td><td>Tekstowy (teksty)</td><td>Tuesday or Tue</td></tr>
     * <tr><td>a</td><td>am/pm</td><td>Tekstowy (teksty)</td><td>PM</td></tr>
     * <tr><td>H</td><td>Godzina dnia (0-23)</td><td>Liczbowy (numery)</td><td>0</td></tr>
     * <tr><td>k</td><td>Godzina dnia (1-24)</td><td>Numer</td><td>24</td></tr>
     * <tr><td>K</td><td>Godzina w am/pm (0-11)</td><td>Liczbowy (numery)</td><td>0</td></tr>
     * <tr><td>h</td><td>Godzina w am/pm (1-12)</td><td>Liczbowy (numery)</td><td>Numer12</td></tr>
     * <tr><td>m</td><td>Minuta w godzinie</td><td>Liczbowy (numery)</td><td>30</td></tr>
     * <tr><td>s</td><td>Sekunda w minucie</td><td>Liczbowy (numery)</td><td>55</td></tr>
     * <tr><td>S</td><td>Milisekunda</td><td>Liczbowy (numery)</td><td>978</td></tr>
     * <tr><td>Z</td><td>Strofa czasowa RFC 822</td><td>Strofa czasowa RFC 822</td><td>-0800</td></tr>
     * </table>
     */
    
    @Override
    public void parse(String pattern, String s) throws DateException {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            // Non-lenient parsing rejects out-of-range values such as 31.02 instead of rolling
            // them over. Fields absent from the pattern take SimpleDateFormat defaults (1 January
            // 1970, 00:00), and text after the matched pattern is ignored.
            formatter.setLenient(false);
            Date d = formatter.parse(s);
            // Reached only after a successful parse, so on error the current value is kept.
            calendar.setTime(d);
        } catch (ParseException e) {
            throw new DateException("Błąd podczas tworzenia daty, format: " +
                                    pattern + ", wartość: " + s, e);
        }
    }

    @Override
    @SneakyThrows
    public void parseCompact(String s) {
        String pattern = "yyyyMMddHHmmssSSS";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            formatter.setLenient(false);
            Date d = formatter.parse(s);
            calendar.setTime(d);
        } catch (ParseException e) {
            throw new DateException("Błąd podczas tworzenia daty, format: " +
                                    pattern + ", wartość: " + s, e);
        }
    }

    @Override
    public String toCompactString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");        
        return formatter.format(calendar.getTime());
    }
    
    /**
     * Zwróć obiekt java.util.Date zapamiętujący bieżącą datę i czas
     */
    
    @Override
    public Date toDate() {
        // Calendar.getTime returns a new Date each call, so changing it does not affect this
        // object.
        return calendar.getTime();
    }

    /**
     * Zwróć obiekt java.util.GregorianCalendar zapamiętujący bieżącą datę i czas
     */
    
    @Override
    public GregorianCalendar toGregorianCalendar() {
        // A new calendar built from fields down to seconds: milliseconds are 0 and the first day
        // of week is the locale default, not Monday.
        return new GregorianCalendar(getYear(), getMonth() - 1, getDay(),
                                     getHour(), getMinute(), getSecond());
    }

    /**
     * Definiuj datę na podstawie podanego obiektu java.util.Date
     */
    
    @Override
    public void setDate(Date date) {
        // Keeps the Monday first-day setting; only the instant changes.
        calendar.setTime(date);
    }

    /**
     * Zwróć identyczną kopię tego obiektu
     */
    
    @Override
    public DateValue duplicate() {
        // Unlike copy(), keeps the full instant including milliseconds.
        CalendarDate d = new CalendarDate();
        d.calendar.setTimeInMillis(calendar.getTimeInMillis());
        return d;
    }

    /**
     * Porównaj z innym obiektem datowym
     * @param object Obiekt który należy porównać
     * @return <p>true - obiekty są równe</p>
     * <p>false - obiekty są różne</p>
     */
    
    @Override
    public boolean equals(Object object) {
        // Equal to any DateValue whose fields match down to milliseconds, whatever its
        // implementation class.
        if ((object instanceof DateValue) == true) {
            if (compareDates((DateValue)object) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Skrót z tych samych pól co equals (do milisekund), więc równe daty mają równy skrót
     */
    
    @Override
    public int hashCode() {
        return java.util.Objects.hash(getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond(), getMillisecond());
    }

    /**
     * Porównaj obiekt datowy
     * @param object Obiekt datowy jako porównanie
     * @return <p>0 - daty i godziny są równe</p>
     * <p>-1 - podana data i czas są późniejsze</p>
     * <p> 1 - podana data i czas są wcześniejsze</p>
     */
    
    @Override
    public int compareTo(Object object) {
        // Throws ClassCastException for objects that are not DateValue.
        return compareDates((DateValue)object);
    }
    
}
