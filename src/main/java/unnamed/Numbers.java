package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

public class Numbers {

    /* Constants */

    public static final NumberValue ZERO = new DecimalValue(0);

    public static final NumberValue ONE = new DecimalValue(1);

    public static final NumberValue TEN = new DecimalValue(10);

    public static final NumberValue HUNDRED = new DecimalValue(100);

    public static final NumberValue THOUSAND = new DecimalValue(1000);

    /* Class variables */

    private static DecimalFormatSymbols defaultSymbols = null;
    
    public static NumberValue of(NumberValue value) {
        NumberValue v = new DecimalValue(value);
        return v;
    }
        
    public static NumberValue of(BigDecimal value) {
        NumberValue v = new DecimalValue(value);
        return v;
    }
    
    public static NumberValue of(int value) {
        NumberValue v = new DecimalValue(value);
        return v;
    }

    /**
     * The double is converted exactly in binary, so of(0.1) is not equal to of("0.1"); the String
     * form accepts a comma as decimal point.
     */
    public static NumberValue of(double value) {
        NumberValue v = new DecimalValue(value);
        return v;
    }

    public static NumberValue of(String value) {
        NumberValue v = new DecimalValue(value);
        return v;
    }

    /**
     * Null unless defaultSymbols is set; DecimalValue then falls back to the default locale's
     * symbols.
     */
    static DecimalFormatSymbols symbols() {
        return defaultSymbols;
    }
    
}
