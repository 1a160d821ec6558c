/*
 * Builds LoyaltyPointEntry objects from rows of a receipt's loyalty table for LoyaltyPointsWriter.
 * createPointsEntry and createDateEntry set option 1 and a millisecond timestamp text, and map the
 * row's RuleType through LoyaltyPointsWriter.mapRuleType. The two differ only in taking the value
 * from Discount or from points. createEntry copies the row's own fields instead. Every path
 * attaches extra parameters from buildAdditionalParams, keyed by the same document, rule and
 * sequence.
 */
package unnamed;

import java.util.ArrayList;

public class LoyaltyPointFactory {

    /**
     * Throws DataException for a RuleType that mapRuleType does not handle; e.g. RuleType 2 is
     * stored as 12.
     */
    public static LoyaltyPointEntry createPointsEntry(Integer documentId, JsonObject row, Integer ruleId, Integer sequence, Integer accountId, DateValue dateTime) throws DataException {
        LoyaltyPointEntry entry = new LoyaltyPointEntry();
        NumberValue discount = Numbers.of(row.getDecimal("Discount"));
        entry.setDocumentId(documentId);
        entry.setRuleId(ruleId);
        entry.setSequence(sequence);
        entry.setOption(1);
        // The pattern yyyyMMddHHmmssSSS gives a fixed 17-digit text, so these texts sort in time
        // order.
        entry.setText(dateTime.format("yyyyMMddHHmmssSSS"));
        entry.setRuleType(LoyaltyPointsWriter.mapRuleType(row.getInt("RuleType")));
        entry.setValue(discount);
        entry.setAccountId(accountId);
        entry.setParams(buildAdditionalParams(documentId, row, ruleId, sequence));
        return entry;
    }

    public static LoyaltyPointEntry createDateEntry(Integer documentId, JsonObject row, Integer ruleId, Integer sequence, Integer accountId, DateValue dateTime) throws DataException {
        LoyaltyPointEntry entry = new LoyaltyPointEntry();
        entry.setDocumentId(documentId);
        entry.setRuleId(ruleId);
        entry.setSequence(sequence);
        entry.setOption(1);
        entry.setText(dateTime.format("yyyyMMddHHmmssSSS"));
        entry.setRuleType(LoyaltyPointsWriter.mapRuleType(row.getInt("RuleType")));
        entry.setValue(Numbers.of(row.getDecimal("points")));
        entry.setAccountId(accountId);
        entry.setParams(buildAdditionalParams(documentId, row, ruleId, sequence));
        return entry;
    }

    /**
     * Takes option, option2, text and value straight from the row, and sets Number2 and Number3
     * only when present. No DataException can come from rule type mapping here.
     */
    public static LoyaltyPointEntry createEntry(Integer documentId, JsonObject row, Integer ruleId, Integer sequence, Integer accountId) {
        NumberValue discount = Numbers.of(row.getDecimal("Discount"));
        String text = row.getString("Str1");
        LoyaltyPointEntry entry = new LoyaltyPointEntry();
        entry.setDocumentId(documentId);
        entry.setRuleId(ruleId);
        entry.setValue(discount);
        entry.setText(text);
        entry.setSequence(sequence);
        entry.setAccountId(accountId);
        entry.setOption(row.getInt("Int_1"));
        entry.setOption2(row.getInt("Int_2"));
        if (row.getDecimal("Number_2") != null) {
            entry.setNumber2(Numbers.of(row.getDecimal("Number_2")));
        }

        if (row.getDecimal("Number_3") != null) {
            entry.setNumber3(Numbers.of(row.getDecimal("Number_3")));
        }

        // Listed rule types are stored unchanged and then fall through to default to attach
        // params. Any other code, or a row without RuleType, leaves the entry's rule type unset.
        if (row.has("RuleType")) {
            int ruleType = row.getInt("RuleType");
            switch(ruleType) {
                case 1000:
                case 1001:
                case 1003:
                case 1010:
                case 1020:
                case 1030:
                case 1110:
                case 1111:
                case 1120:
                case 1121:
                case 1500:
                case 1501:
                case 2061:
                case 2065:
                case 2068:
                case 2069:
                case 2071:
                case 2076:
                case 5000:
                case 5001:
                case 5002:
                case 5003:
                case 5004:
                case 5005:
                case 5999:
                case 6999:
                    entry.setRuleType(ruleType);
                default:
                    entry.setParams(buildAdditionalParams(documentId, row, ruleId, sequence));
                    return entry;
            }
        } else {
            entry.setParams(buildAdditionalParams(documentId, row, ruleId, sequence));
            return entry;
        }
    }

    /**
     * Returns an empty list when ReceiptPointsParam is disabled or the row has no
     * AdditionalReceiptPointsParams. Otherwise it makes one param per element, each carrying the
     * entry's document, rule and sequence plus the element's type and three values.
     */
    private static ArrayList buildAdditionalParams(Integer documentId, JsonObject row, Integer ruleId, Integer sequence) {
        ArrayList params = new ArrayList();
        String paramsKey = "AdditionalReceiptPointsParams";
        if (ReceiptPointsParam.isEnabled() && row.has(paramsKey)) {
            DataList paramRows = row.getList(paramsKey);

            for(int i = 0; i < paramRows.size(); ++i) {
                JsonObject paramRow = (JsonObject) paramRows.get(i);
                ReceiptPointsParam param = new ReceiptPointsParam();
                param.setDocumentId(documentId);
                param.setRuleId(ruleId);
                param.setSequence(sequence);
                param.setParamType(paramRow.getInt("ParamType"));
                param.setParam1(paramRow.getInt("Param1"));
                param.setParam2(Numbers.of(paramRow.getDecimal("Param2")));
                param.setParam3(paramRow.getString("Param3"));
                params.add(param);
            }
        }

        return params;
    }
}
