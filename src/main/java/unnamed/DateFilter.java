/*
 * Parses the filter text once, in the constructor, into a type, dates or a day count, and an open
 * flag, which the getters return unchanged; empty or malformed text raises DataException.
 */
package unnamed;

import pl.com.galnolix.pos72db.DateFilterType;

/**
 * Filtr dat listy dokumentów zapisany tekstem "rodzaj;argumenty[;open]": "Today", "LastDay;7",
 * "FromDate;<data>", "Beetwen;<od>;<do>" (daty w formacie zwartym). Końcowe "open" znosi górną
 * granicę (jutro, północ) filtrów jednostronnych.
 */
public class DateFilter {

    private DateFilterType type;
    private DateValue from;
    private DateValue to;
    private int amount;
    private boolean open;

    public DateFilter(String text) {
        if (text == null || text.trim().length() == 0) {
            throw new DataException("Brak filtra dat");
        }
        String[] parts = text.trim().split(";");
        int n = parts.length;
        // A trailing open only lowers the count n, so "LastDay;7;open" is checked as two parts; a
        // lone "open" is not taken as the flag.
        if (n > 1 && parts[n - 1].trim().equalsIgnoreCase("open")) {
            open = true;
            n--;
        }
        // Unknown type names, missing parts (index out of bounds) and a non-numeric day count are
        // rethrown as DataException with the whole text.
        try {
            type = DateFilterType.valueOf(parts[0].trim());
            switch (type) {
                case FromDate:
                    from = DateFactory.parseCompact(parts[1].trim());
                    break;
                case Beetwen:
                    from = DateFactory.parseCompact(parts[1].trim());
                    to = DateFactory.parseCompact(parts[2].trim());
                    break;
                case LastDay:
                    amount = Integer.parseInt(parts[1].trim());
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            throw new DataException("Błędny filtr dat: " + text, e);
        }
        // Extra parts are rejected after parsing: more than three, or any argument after Today, so
        // "Today;open" passes but "Today;1" fails.
        if (n > 3 || (n > 1 && type == DateFilterType.Today)) {
            throw new DataException("Błędny filtr dat: " + text);
        }
    }

    public DateFilterType getType() {
        return type;
    }

    public DateValue getFrom() {
        return from;
    }

    public DateValue getTo() {
        return to;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isOpen() {
        return open;
    }
}
