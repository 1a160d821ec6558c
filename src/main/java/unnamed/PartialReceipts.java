package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Partial receipts of a register since the previous cashier settlement: the type-46 documents
 * with their items, and (as linked entries) each one's connected type-45 document with its items.
 * At most limitRows entries of each list are kept (0 or less: no limit).
 */
public class PartialReceipts {

    private final AppLogger log;
    private final int limitRows;
    private final List<Object> entries = new ArrayList<>();
    private final List<Object> linkedEntries = new ArrayList<>();

    public PartialReceipts(AppLogger log, int limitRows) {
        this.log = log;
        this.limitRows = limitRows;
    }

    /** A partial-receipt document (ExternalDocument) or one of its items (DokEntry). */
    public void add(Object entry) {
        entries.add(entry);
    }

    /** A connected document (ExternalDocument) or one of its items (DokEntry). */
    public void addLinked(Object entry) {
        linkedEntries.add(entry);
    }

    /** Ends the collection: entries over the limit are dropped with a warning. */
    public void finish() {
        trim(entries);
        trim(linkedEntries);
        log.log(Level.INFO, String.format("Odbiory częściowe: %d pozycji, powiązanych %d", entries.size(), linkedEntries.size()));
    }

    private void trim(List<Object> list) {
        if (limitRows > 0 && list.size() > limitRows) {
            log.log(Level.WARNING, String.format("Przekroczony limit %d wierszy odbiorów częściowych (%d)", limitRows, list.size()));
            list.subList(limitRows, list.size()).clear();
        }
    }

    public List<Object> getEntries() {
        return entries;
    }

    public List<Object> getLinkedEntries() {
        return linkedEntries;
    }
}
