/*
 * Writes a receipt's loyalty point rows to the database and updates account balances. savePoints
 * parses each row's rule id, gives it a sequence per document and rule, and builds an entry
 * through LoyaltyPointFactory. It then saves every entry, with a history record when there is a
 * linked document. Values of discount rule types are summed per account and applied as balance
 * changes, and in the single-row fiscal present case that row's discount replaces the sum. Finally
 * the document, and any linked one, are marked updated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class LoyaltyPointsWriter {

    /**
     * A linkedDocumentId of -1 means there is no linked document; logger may be null.
     */
    public static void savePoints(Integer documentId, Integer linkedDocumentId, JsonObject receipt, AppLogger logger, String logPrefix, DbConnection db) throws DbServiceException, DataException {
        if (logger != null) {
            logger.log(Level.INFO, "Zapis punktów do bazy PC-Market w oparciu o strukturę kont klienta (wersja PCM >= 7.4.121) -  dla dokid = " + documentId);
        }

        DataList pointsTable = receipt.getList("LoyaltyPointsTable");
        HashMap sequences = new HashMap();
        ArrayList entries = new ArrayList();
        HashMap accountSums = new HashMap();

        for (int i = 0; i < pointsTable.size(); ++i) {
            JsonObject row = (JsonObject) pointsTable.get(i);
            int type = row.getInt("Type");
            Integer ruleId = parseRuleId(logger, logPrefix, row);
            // Rows whose rule id cannot be parsed are skipped entirely and use up no sequence
            // number.
            if (ruleId != null) {
                // The sequence runs per document and rule: two rows with rule P7 on document 12
                // share the key "12;7" and get 0 and 1.
                String key = Integer.toString(documentId) + ";" + Integer.toString(ruleId);
                Integer sequence = nextSequence(sequences, key);
                sequences.put(key, sequence);
                Integer accountId = null;
                if (row.has("AcccountExternalId") && row.getString("AcccountExternalId").length() > 0) {
                    accountId = Integer.valueOf(row.getString("AcccountExternalId"));
                }

                // Each account seen starts at zero, so the summing below only counts accounts
                // named by some row.
                if (accountId != null) {
                    accountSums.put(accountId, Numbers.ZERO);
                }

                DateValue dateTime = ParamUtils.getDateTime(receipt, "DateTime");
                LoyaltyPointEntry entry;
                // Type 0 takes its value from points. Type 1 with RuleType 10 takes it from
                // Discount with a mapped rule type. Anything else is copied raw by createEntry.
                if (type == 0) {
                    entry = LoyaltyPointFactory.createDateEntry(documentId, row, ruleId, sequence, accountId, dateTime);
                } else if (type == 1 && row.getInt("RuleType") == 10) {
                    entry = LoyaltyPointFactory.createPointsEntry(documentId, row, ruleId, sequence, accountId, dateTime);
                } else {
                    entry = LoyaltyPointFactory.createEntry(documentId, row, ruleId, sequence, accountId);
                }

                entries.add(entry);
            }
        }

        for (LoyaltyPointEntry entry : (ArrayList<LoyaltyPointEntry>) entries) {
            if (logger != null) {
                logger.log(Level.INFO, "Zapis punktów lojalnościowych: dokid = " + entry.getDocumentId() + " regulaId = " + entry.getRuleId() + " kolejnosc = " + entry.getSequence() + " wartosc = " + entry.getValue() + " tekst = " + entry.getText() + " typReguly = " + entry.getRuleType() + " opcja = " + entry.getOption() + " kontoId = " + entry.getAccountId());
            }

            entry.save(true, db, false);
            // Only rule types 11 to 15 add to an account's sum. E.g. entries of 5 and 3 under rule
            // type 12 for account 4 give a change of 8. Entries of type 10 or 17, or with no rule
            // type, are saved but not summed.
            if (entry.getRuleType() != null && isDiscountRuleType(entry.getRuleType()) && entry.getAccountId() != null && accountSums.containsKey(entry.getAccountId())) {
                NumberValue sum = ((NumberValue) accountSums.get(entry.getAccountId())).add2(entry.getValue());
                accountSums.put(entry.getAccountId(), sum);
            }

            // With a linked document, each entry also gets a history record under that id, saved
            // together with its items.
            if (linkedDocumentId != -1) {
                PointsHistoryEntry history = PointsHistoryEntry.create(linkedDocumentId, entry);
                history.save(true, db, false);
                for (PointsHistoryItem item : (List<PointsHistoryItem>) history.getItems()) {
                    item.save(true, db, false);
                }
            }
        }

        boolean fiscalPresent = false;
        // When either fiscal present flag is set and the table has exactly one row, that row's
        // Discount replaces any sum built for its account. The document is then marked updated
        // even without other entries.
        if (receipt.has("IsfiscalPresentRefund") && receipt.getBoolean("IsfiscalPresentRefund") || receipt.has("IsfiscalPresent") && receipt.getBoolean("IsfiscalPresent")) {
            DataList fiscalTable = receipt.getList("LoyaltyPointsTable");
            if (fiscalTable.size() == 1) {
                JsonObject row = (JsonObject) fiscalTable.get(0);
                fiscalPresent = true;
                Integer accountId = null;
                if (row.has("AcccountExternalId") && row.getString("AcccountExternalId").length() > 0) {
                    accountId = Integer.valueOf(row.getString("AcccountExternalId"));
                }

                if (accountId != null) {
                    accountSums.put(accountId, Numbers.of(row.getDecimal("Discount")));
                }
            }
        }

        boolean balancesUpdated = true;
        for (Map.Entry accountSum : (Set<Map.Entry>) accountSums.entrySet()) {
            Integer accountId = (Integer) accountSum.getKey();
            NumberValue value = (NumberValue) accountSum.getValue();
            // Accounts whose sum stays zero get no balance call.
            if (!value.isZero()) {
                AccountBalance.apply(db, accountId, value, false);
                balancesUpdated = true;
            }
        }

        // The && binds tighter than ||, so this reads as (entries present and balances updated) or
        // fiscalPresent.
        if (entries.size() > 0 && balancesUpdated || fiscalPresent) {
            ExternalDocument.markUpdated(db, documentId, false);
            if (linkedDocumentId != -1) {
                ExternalDocument.markUpdated(db, linkedDocumentId, false);
            }
        }
    }

    // Rule ids may carry a "P" or "L" prefix in front of the number
    private static Integer parseRuleId(AppLogger logger, String logPrefix, JsonObject row) {
        Integer ruleId = null;

        try {
            String ruleExtId = row.getString("RuleExtId");
            // Only one leading P or L is removed: "P42" gives 42. A value like "X42" fails to
            // parse, is logged, and yields null.
            if (ruleExtId.startsWith("P")) {
                ruleExtId = ruleExtId.replaceFirst("P", "");
            } else if (ruleExtId.startsWith("L")) {
                ruleExtId = ruleExtId.replaceFirst("L", "");
            }

            ruleId = Integer.parseInt(ruleExtId);
        } catch (RuntimeException e) {
            if (logger != null) {
                logger.log(Level.SEVERE, logPrefix + "Zapis punktów lojalnosciowych", e);
            }
        }

        return ruleId;
    }

    /**
     * Values 11 to 15 are the results mapRuleType gives for inputs 1, 2, 3, 14 and 15.
     */
    private static boolean isDiscountRuleType(int ruleType) {
        switch(ruleType) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps 1, 2 and 3 to 11, 12 and 13 and keeps 10, 14, 15 and 17. Any other value, such as 16,
     * throws DataException, which ends savePoints partway through.
     */
    static int mapRuleType(int ruleType) throws DataException {
        switch(ruleType) {
            case 1:
                return 11;
            case 2:
                return 12;
            case 3:
                return 13;
            case 10:
                return 10;
            case 14:
                return 14;
            case 15:
                return 15;
            case 17:
                return 17;
            default:
                throw new DataException("Nie obsługiwany typ reguły przypisany do dokumentu");
        }
    }

    /**
     * Returns 0 for a key not yet seen, otherwise one more than the stored value. The caller must
     * store the result for the next call to advance.
     */
    private static Integer nextSequence(HashMap sequences, String key) {
        Integer current = (Integer) sequences.get(key);
        Integer next;
        if (current == null) {
            next = 0;
        } else {
            next = current + 1;
        }

        return next;
    }
}
