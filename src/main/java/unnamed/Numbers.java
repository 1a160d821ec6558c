/*
 * Static factories that wrap ints, doubles, strings, BigDecimals or other NumberValues in
 * DecimalValue. It also holds shared constants and the format symbols that DecimalValue consults.
 */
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
        return new DecimalValue(value);
    }
        
    public static NumberValue of(BigDecimal value) {
        return new DecimalValue(value);
    }
    
    public static NumberValue of(int value) {
        return new DecimalValue(value);
    }

    public static NumberValue of(double value) {
        return new DecimalValue(value);
    }

    public static NumberValue of(String value) {
        return new DecimalValue(value);
    }

    /**
     * DecimalValue's format methods use this object instead of their own symbols whenever it is
     * not null; here it starts as null.
     */
    static DecimalFormatSymbols symbols() {
        return defaultSymbols;
    }
    
}
