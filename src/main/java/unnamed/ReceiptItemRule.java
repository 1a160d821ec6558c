package unnamed;

/**
 * Reguła pozycji paragonu (ReceiptItemsRule z paragonu kasy): pozycja, typ reguły i jej wartości.
 */
class ReceiptItemRule {

    /** Czy program obsługuje reguły pozycji paragonu; gdy nie, paragonowe reguły są pomijane. */
    static boolean enabled = true;

    Integer receiptItemId;
    int type;
    NumberValue number1;
    NumberValue number2;
    NumberValue number3;
    NumberValue number4;
    Integer int1;
    Integer int2;
    String str1;

    static boolean isEnabled() {
        return enabled;
    }

    void setReceiptItemId(Integer receiptItemId) {
        this.receiptItemId = receiptItemId;
    }

    void setType(int type) {
        this.type = type;
    }

    void setNumber1(NumberValue number1) {
        this.number1 = number1;
    }

    void setNumber2(NumberValue number2) {
        this.number2 = number2;
    }

    void setNumber3(NumberValue number3) {
        this.number3 = number3;
    }

    void setNumber4(NumberValue number4) {
        this.number4 = number4;
    }

    void setInt1(Integer int1) {
        this.int1 = int1;
    }

    void setInt2(Integer int2) {
        this.int2 = int2;
    }

    void setStr1(String str1) {
        this.str1 = str1;
    }
}
