/*
 * Keeps per-key discount counts and totals in two maps, normal and other, and persists them as
 * text rows of one document. save writes one row per key. load reads rows whose meaning lies
 * between 5000 and 5999 back into the maps. addNormal and addOther count one discount at a time,
 * and every map entry is a DiscountAccumulator tied to the shared owner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

class DiscountTextStore {

    /**
     * Integer key to DiscountAccumulator; when saved, the key becomes the offset from meaning
     * 5000.
     */
    HashMap normalSums;
    /**
     * Same layout as normalSums, but saved as offsets from 5500.
     */
    HashMap otherSums;
    final DiscountSummary owner;

    public DiscountTextStore(DiscountSummary owner) {
        this.owner = owner;
        this.normalSums = new HashMap();
        this.otherSums = new HashMap();
    }

    // Normal sums are stored under meanings 5000+key, other sums under 5500+key, as "count;total"
    void save(DbConnection db, int documentId) throws DbServiceException {
        for (Integer key : (Set<Integer>) this.normalSums.keySet()) {
            DiscountAccumulator sum = (DiscountAccumulator) this.normalSums.get(key);
            DocumentText text = new DocumentText();
            text.setDocumentId(documentId);
            text.setMeaning(5000 + key);
            // The total is written with the 0.00 pattern after the count and a semicolon, which is
            // the form load splits again.
            text.setText(Integer.toString(sum.count) + ";" + sum.total.format("0.00"));
            text.save(true, db, false);
        }

        for (Integer key : (Set<Integer>) this.otherSums.keySet()) {
            DiscountAccumulator sum = (DiscountAccumulator) this.otherSums.get(key);
            DocumentText text = new DocumentText();
            text.setDocumentId(documentId);
            text.setMeaning(5500 + key);
            text.setText(Integer.toString(sum.count) + ";" + sum.total.format("0.00"));
            text.save(true, db, false);
        }

    }

    /**
     * Adds stored rows onto whatever the maps already hold instead of replacing it. Loading the
     * same document twice into one store therefore counts its rows twice.
     */
    void load(DbConnection db, int documentId) throws DbServiceException {
        String sql = "select * from TekstDok where DokId=:dDokId and Znaczenie>=" + Integer.toString(5000) + " and Znaczenie<=" + Integer.toString(5999);
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", documentId));
        DataRecords records = QueryExecutor.query(db, sql, params, (RowMapper) null, false);

        while(records.hasNext()) {
            JsonObject record = records.next();
            Integer meaning = record.getInt("Znaczenie");
            String text = record.getString("Tekst");
            // Rows with empty text are skipped. Otherwise the text must be count;total, e.g.
            // "2;10.50" under meaning 5503 adds 2 and 10.50 to otherSums key 3.
            if (text.length() > 0) {
                String[] parts = text.split("[;]");
                int count = Integer.parseInt(parts[0]);
                NumberValue amount = Numbers.of(parts[1]);
                // The other range is tested first; meanings 5000 to 5499 go to normalSums under
                // key meaning minus 5000.
                if (meaning >= 5500 && meaning <= 5999) {
                    Integer key = meaning - 5500;
                    DiscountAccumulator sum = (DiscountAccumulator) this.otherSums.get(key);
                    if (sum == null) {
                        sum = new DiscountAccumulator(this.owner);
                    }

                    sum.add(count, amount);
                    this.otherSums.put(key, sum);
                } else if (meaning >= 5000 && meaning <= 5499) {
                    Integer key = meaning - 5000;
                    DiscountAccumulator sum = (DiscountAccumulator) this.normalSums.get(key);
                    if (sum == null) {
                        sum = new DiscountAccumulator(this.owner);
                    }

                    sum.add(count, amount);
                    this.normalSums.put(key, sum);
                }
            }
        }

        records.close();
    }

    /**
     * Counts one more discount of the given amount under key in normalSums. addOther does the same
     * for otherSums.
     */
    void addNormal(Integer key, NumberValue amount) {
        DiscountAccumulator sum = (DiscountAccumulator) this.normalSums.get(key);
        if (sum == null) {
            sum = new DiscountAccumulator(this.owner);
        }

        sum.add(1, amount);
        // The put is what registers a newly created accumulator; for an existing one it just
        // stores the same object again.
        this.normalSums.put(key, sum);
    }

    void addOther(Integer key, NumberValue amount) {
        DiscountAccumulator sum = (DiscountAccumulator) this.otherSums.get(key);
        if (sum == null) {
            sum = new DiscountAccumulator(this.owner);
        }

        sum.add(1, amount);
        this.otherSums.put(key, sum);
    }
}
