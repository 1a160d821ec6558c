/*
 * Holds the shared state of a receipt builder: the source JSON data, key and value maps, context
 * and reprint flag passed in at construction. It also holds empty lists and unset blocks that
 * subclasses and the setters fill in. Setters replace a list or block reference outright, and
 * getLines hands out the live lines list. The two description methods search the Descriptions list
 * of descriptionData by integer type. Call hasDescription before getDescription, because
 * getDescription throws when no entry matches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractReceiptBuilder {

    public ExternalDocument document;
    protected ExternalDocument copyDocument;
    protected ArrayList headers;
    protected ArrayList footers;
    protected ArrayList notes;
    protected ArrayList discounts;
    protected ReceiptSection headerBlock;
    protected ReceiptSection footerBlock;
    protected ReceiptSection titleBlock;
    protected ReceiptPart leftBlock;
    protected ReceiptPart rightBlock;
    protected ReceiptPart totalBlock;
    protected ReceiptPart summaryBlock;
    protected ReceiptStyle style;
    protected ArrayList leftLines;
    protected ArrayList rightLines;
    protected ArrayList boxes;
    protected ArrayList barcodes;
    protected ArrayList stamps;
    protected ArrayList lineTexts;
    protected ArrayList marks;
    protected ArrayList signatures;
    protected List tails;
    protected List heads;
    protected List bodies;
    protected ArrayList extras;
    protected List lines;
    protected ArrayList groups;
    protected JsonObject docData;
    protected JsonObject descriptionData;
    protected HashMap keyMap;
    protected HashMap valueMap;
    protected ReceiptContext context;
    public int recordId;
    public int sequence;
    protected int lineSpacing;
    protected boolean reprint;
    /**
     * Static, so this one set, null at first, is shared by every builder instance; nothing here
     * creates it.
     */
    public static HashSet pending = null;

    /**
     * Every collection starts empty and every block unset, so a subclass can append without null
     * checks. The defaults recordId -1 and reprint false are then overridden by the arguments. The
     * data objects and maps are stored by reference, not copied.
     */
    public AbstractReceiptBuilder(int recordId, JsonObject docData, JsonObject descriptionData, HashMap keyMap, HashMap valueMap, ReceiptContext context, boolean reprint) {
        this.document = null;
        this.copyDocument = null;
        this.headers = new ArrayList();
        this.footers = new ArrayList();
        this.notes = new ArrayList();
        this.discounts = new ArrayList();
        this.headerBlock = null;
        this.footerBlock = null;
        this.titleBlock = null;
        this.leftBlock = null;
        this.rightBlock = null;
        this.totalBlock = null;
        this.summaryBlock = null;
        this.style = new ReceiptStyle();
        this.leftLines = new ArrayList();
        this.rightLines = new ArrayList();
        this.boxes = new ArrayList();
        this.barcodes = new ArrayList();
        this.stamps = new ArrayList();
        this.lineTexts = new ArrayList();
        this.marks = new ArrayList();
        this.signatures = new ArrayList();
        this.tails = new ArrayList();
        this.heads = new ArrayList();
        this.bodies = new ArrayList();
        this.extras = new ArrayList();
        this.lines = new ArrayList();
        this.groups = new ArrayList();
        this.docData = null;
        this.descriptionData = null;
        this.keyMap = null;
        this.valueMap = null;
        this.context = null;
        this.recordId = -1;
        this.sequence = 0;
        // Line spacing starts at 4 and no constructor argument sets it.
        this.lineSpacing = 4;
        this.reprint = false;
        this.recordId = recordId;
        this.docData = docData;
        this.descriptionData = descriptionData;
        this.keyMap = keyMap;
        this.valueMap = valueMap;
        this.context = context;
        this.reprint = reprint;
    }

    /**
     * Returns the builder's own list, so changes the caller makes show up in the builder.
     */
    public List getLines() {
        return this.lines;
    }

    /**
     * Like the other setters, stores the caller's reference itself and drops the list or block
     * made in the constructor.
     */
    public void setDiscounts(ArrayList discounts) {
        this.discounts = discounts;
    }

    public void setTitleBlock(ReceiptSection titleBlock) {
        this.titleBlock = titleBlock;
    }

    public void setLineTexts(ArrayList lineTexts) {
        this.lineTexts = lineTexts;
    }

    public void setHeads(List heads) {
        this.heads = heads;
    }

    public void setCopyDocument(ExternalDocument copyDocument) {
        this.copyDocument = copyDocument;
    }

    public void setSummaryBlock(ReceiptPart summaryBlock) {
        this.summaryBlock = summaryBlock;
    }

    public void setTails(List tails) {
        this.tails = tails;
    }

    /**
     * Scans Descriptions in order, comparing each entry's type. It returns false both when the
     * list is absent and when nothing matches, e.g. type 3 against entries of types 1 and 2.
     */
    protected boolean hasDescription(int type) {
        if (!this.descriptionData.has("Descriptions")) {
            return false;
        } else {
            DataList descriptions = this.descriptionData.getList("Descriptions");

            for(int i = 0; i < descriptions.size(); ++i) {
                JsonObject description = (JsonObject) descriptions.get(i);
                if (description.getInt("type").intValue() == type) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the text of the first entry whose type matches. Unlike hasDescription, it does not
     * check that Descriptions exists. It throws DataException naming the type when no entry
     * matches, so callers unsure of the entry should test with hasDescription first.
     */
    protected String getDescription(int type) throws DataException {
        DataList descriptions = this.descriptionData.getList("Descriptions");

        for(int i = 0; i < descriptions.size(); ++i) {
            JsonObject description = (JsonObject) descriptions.get(i);
            if (description.getInt("type").intValue() == type) {
                return description.getString("description");
            }
        }

        throw new DataException("Brak pola: " + type);
    }
}
