/*
 * Converts the receipt's ReceiptItemsRule array into ReceiptItemRule objects, one per element in
 * order. It returns an empty list when ReceiptItemRule is disabled or the key is absent.
 */
package unnamed;

import java.util.ArrayList;

public class ReceiptItemsRuleReader {

    public static ArrayList readReceiptItemsRules(JsonObject receipt) {
        ArrayList rules = new ArrayList();
        String ruleKey = "ReceiptItemsRule";
        if (ReceiptItemRule.isEnabled() && receipt.has(ruleKey)) {
            DataList ruleRows = receipt.getList(ruleKey);

            for(int i = 0; i < ruleRows.size(); ++i) {
                JsonObject jsonRule = (JsonObject) ruleRows.get(i);
                ReceiptItemRule dbRule = new ReceiptItemRule();
                // The item id goes through toString and Numbers, so both a numeric value and
                // numeric text are accepted.
                dbRule.setReceiptItemId(Numbers.of(jsonRule.get("receiptitemid").toString()).toInteger());
                dbRule.setType(jsonRule.getInt("Type").intValue());
                // The optional number, int and string fields are set only when present and
                // non-null; any missing field is left as the new rule object has it.
                if (jsonRule.get("number1") != null) {
                    dbRule.setNumber1(Numbers.of(jsonRule.getDecimal("number1")));
                }

                if (jsonRule.get("number2") != null) {
                    dbRule.setNumber2(Numbers.of(jsonRule.getDecimal("number2")));
                }

                if (jsonRule.get("number3") != null) {
                    dbRule.setNumber3(Numbers.of(jsonRule.getDecimal("number3")));
                }

                if (jsonRule.get("number4") != null) {
                    dbRule.setNumber4(Numbers.of(jsonRule.getDecimal("number4")));
                }

                if (jsonRule.get("int1") != null) {
                    dbRule.setInt1(jsonRule.getInt("int1"));
                }

                if (jsonRule.get("int2") != null) {
                    dbRule.setInt2(jsonRule.getInt("int2"));
                }

                if (jsonRule.get("str1") != null) {
                    dbRule.setStr1(jsonRule.getString("str1"));
                }

                rules.add(dbRule);
            }
        }

        return rules;
    }
}
