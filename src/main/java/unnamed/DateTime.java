package unnamed;

import java.util.Date;

/**
 * Data i czas: ta sama wartość co DateValue (każda DateValue jest DateTime).
 */
public interface DateTime {

    int getHour();

    String format(String pattern);

    Date toDate();

    int compareTo(Object object);

    int getYear();

    int getMonth();

    int getDay();

    int getMinute();

    int getSecond();
}
