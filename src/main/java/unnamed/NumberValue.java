/*
 * Contract for decimal numbers built by Numbers and implemented by DecimalValue. Arithmetic
 * results come back as NumberValue, and divide and round take an explicit count of fraction
 * digits.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Reprezentacja numerycznych typow danych
 *
 */

public interface NumberValue {

    String format(String pattern);

    String formatFixed(int decimals);
    
    NumberValue abs();

    NumberValue add2(NumberValue value2);

    /**
     * Returns a negative, zero or positive int by numeric value, as DecimalValue does through
     * BigDecimal.compareTo.
     */
    int compareTo2(NumberValue value2);

    NumberValue divide(NumberValue value2, int scale, RoundMode roundmode);

    NumberValue divide(NumberValue value2, int scale);

    double doubleValue();

    int intValue();

    Integer toInteger();

    BigDecimal toBigDecimal();
    
    NumberValue multiply(NumberValue value2);

    NumberValue negate();

    NumberValue subtract(NumberValue value2);

    NumberValue round(int digits);

    NumberValue[] divideAndRemainder(NumberValue value2);

    boolean isZero();

    boolean isPositive();

    boolean isNegative();

    boolean isInteger();

    NumberValue movePoint(int places);
    
}
