/*
 * Numbers are held as a BigDecimal, and every arithmetic method returns a new DecimalValue. Text
 * input accepts a comma as the decimal separator. Formatting goes through DecimalFormat, using the
 * symbols from Numbers when those are set. Equality and ordering compare the numeric value only,
 * so scale plays no part.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Implementacja NumberValue oparta na BigDecimal
 */

class DecimalValue implements NumberValue {

    /** BigDecimal, na którym opiera się mechanizm */
    
    private BigDecimal value = null;

    //--  CONSTRUCTORS --//

    /**
     * Konstruktor
     * @param number wartość liczby
     */
    
    DecimalValue(NumberValue number) {
        super();
        value = number.toBigDecimal().add(BigDecimal.ZERO);
    }
    
    /**
     * Konstruktor
     * @param number wartość liczby
     */
    
    DecimalValue(BigDecimal number) {
        super();
        value = number.add(BigDecimal.ZERO);
    }
    
    /**
     * Konstruktor
     * @param d wartość całkowita liczby
     */
    
    DecimalValue(int d) {
        super();
        value = new BigDecimal(d);
    }

    /**
     * Konstruktor
     * @param d wartość zmiennoprzecinkowa liczby
     */
    
    DecimalValue(double d) {
        super();
        // new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
        // 0.1000000000000000055511151231257827021181583404541015625, not as 0.1.
        value = new BigDecimal(d);
    }

    /**
     * Konstruktor
     * @param s wartość tekstowa liczby
     */
    
    DecimalValue(String s) {
        super();
        // An empty or all-space string gives zero instead of a parse error.
        if (s.trim().length() == 0) {
            value = new BigDecimal(0);
            return;
        }
        // A single comma is read as the decimal point, so "3,5" becomes "3.5". Text without a
        // comma goes straight to BigDecimal, and two or more commas, as in "1,2,3", throw
        // NumberFormatException.
        String[] v = s.trim().split(",");
        if (v.length == 1) {
            value = new BigDecimal(v[0]);
        } else if (v.length == 2) {
            String n = v[0] + "." + v[1];
            value = new BigDecimal(n);
        } else {
            throw new NumberFormatException();
        }
    }

    //--  SERVICE: CONVERT --//

    /**
     * Formatuj wartość liczby
     * @param pattern Wzór formatowania
     *
     * <table border=1>
     * <tr><td>Symbol</td><td>Znaczenie</td><td>Uwagi</td></tr>
     * <tr><td>0</td><td>Cyfra</td><td>
     * Cyfra w ustalonym miejscu. Jeśli liczba posiada mniej cyfr niż w formacie po prawej
     * stronie to miejsca są wypełniane 0.</td></tr>
     * <tr><td>#</td><td>Cyfra</td><td>
     * Cyfra w ustalonym miejscu. 0 nie są wypisywane.</td></tr>
     * <tr><td>.</td><td>Symbol separatora dziesiętnego</td><td></td></tr>
     * <tr><td>,</td><td>Separator grupy całkowitej</td><td>
     * Po prawej stronie separatora liczony jest numer grupy. W szablonie sugeruje się gdzie
     * grupa powinna się skończyć</td></tr>
     * <tr><td>-</td><td>Domyślny symbol wersji ujemnej</td><td>
     * Gdy wartość ujemna w ustalonym miejscu znajduje się ten znak.</td></tr>
     * <tr><td>%</td><td>Mnożenie przez 100 i dołączenie symbolu procenta</td><td>
     * Symbol procenta jest w miejscu w którym się go umieściło, w formacie tekstowym.</td></tr>
     * <tr><td>\u2030</td><td>Mnożenie przez 1000 i dołączenie symbolu promila</td><td></td></tr>
     * <tr><td>\u00a4</td><td> Znak waluty</td><td>
     * W formatach tekstowych zostanie wypisany odpowiedni znak waluty.</td></tr>
     * </table>
     */
    
    @Override
    public String format(String pattern) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
        dfs.setDecimalSeparator('.');
        // When shared symbols are set in Numbers, they replace the locally built ones as a whole.
        if (Numbers.symbols() != null) {
            dfs = Numbers.symbols();
        }
        DecimalFormat df = new DecimalFormat(pattern, dfs);
        try {
            // Any failure inside DecimalFormat is rethrown as NumberFormatException carrying the
            // same message.
            return df.format(value);
        } catch (Exception e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    //--  methods from Object --//
    
    @Override
    public String toString() {
        // Always prints four fraction digits, so 2.5 prints as "2.5000".
        return format("0.0000");
    }

    @Override
    public boolean equals(Object o) {
        // Only another DecimalValue can be equal, and compareTo2 compares numerically, so 1.0
        // equals 1.00.
        if ((o instanceof DecimalValue) == true) {
            if (compareTo2((DecimalValue)o) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Scale is ignored as in equals, so 1.0 and 1.00 hash alike.
        return value.stripTrailingZeros().hashCode();
    }
    
    @Override
    public String formatFixed(int digitsAfterComma) {
        // The pattern gets just as many fraction digits as the value needs, capped by
        // digitsAfterComma. For 2.50 with 3, stripping gives 2.5 with scale 1 and the pattern
        // "0.0", which prints "2.5". For 1.23456 with 2 the pattern is "0.00". For 5.00 the value
        // is whole, so the pattern is "0" and it prints "5".
        BigDecimal v = value.stripTrailingZeros();
        String p = "0";
        boolean exactFractions = false;
        try {
            // toBigIntegerExact throws only when a non-zero fraction remains, which marks the
            // value as having real fraction digits.
            v.toBigIntegerExact();
        } catch (ArithmeticException e) {
            exactFractions = true;
        }
        if (v.scale() > 0 && exactFractions == true) {
            if (v.scale() <= digitsAfterComma) {
                // String.format pads zero to scale digits, so scale 2 gives "0.00".
                p = String.format("0.%0" + v.scale() + "d", 0);
            } else {
                if (digitsAfterComma > 0) {
                    p = String.format("0.%0" + digitsAfterComma + "d", 0);                         
                } else {
                    p = "0";                        
                }
            }
        } else {
            p = "0";                    
        }
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
        if (Numbers.symbols() != null) {
            dfs = Numbers.symbols();
        }
        // This is set after the symbols are chosen, so the decimal point here is always '.'.
        dfs.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat(p, dfs);
        try {
            return df.format(value);
        } catch (Exception e) {
            throw new NumberFormatException(e.getMessage());
        }
    }
    
    //--  MATH --//

    @Override
    public NumberValue abs() {
        return new DecimalValue(value.abs());
    }

    @Override
    public NumberValue add2(NumberValue value2) {
        return new DecimalValue(value.add(value2.toBigDecimal()));
    }

    @Override
    public int compareTo2(NumberValue value2) {
        return value.compareTo(value2.toBigDecimal());
    }

    @Override
    public NumberValue divide(NumberValue value2, int scale, RoundMode roundmode) {
        // The zero check comes first, so dividing by any form of zero, such as 0.00, raises
        // ArithmeticException with this message rather than BigDecimal's own.
        if (value2.isZero() == true) {
            throw new ArithmeticException("Próba dzielenia przez 0");
        }
        // Each RoundMode constant maps to the RoundingMode of the same name, and scale is the
        // number of fraction digits in the quotient.
        switch (roundmode) {
        case CEILING:
            return new DecimalValue(value.divide(value2.toBigDecimal(), scale, RoundingMode.CEILING));
        case DOWN:
            return new DecimalValue(value.divide(value2.toBigDecimal(), scale, RoundingMode.DOWN));
        case FLOOR:
            return new DecimalValue(value.divide(value2.toBigDecimal(), scale, RoundingMode.FLOOR));
        case HALF_DOWN:
            return new DecimalValue(value.divide(value2.toBigDecimal(), scale, RoundingMode.HALF_DOWN));
        case HALF_UP:
            return new DecimalValue(value.divide(value2.toBigDecimal(), scale, RoundingMode.HALF_UP));
        case UP:
            return new DecimalValue(value.divide(value2.toBigDecimal(), scale, RoundingMode.UP));
        }
        throw new ArithmeticException();
    }

    @Override
    public NumberValue divide(NumberValue value2, int scale) {
        // Uses HALF_UP by default, so 2 divided by 3 at scale 2 gives 0.67.
        return divide(value2, scale, RoundMode.HALF_UP);
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public int intValue() {
        // BigDecimal.intValue drops the fraction and, for larger values, keeps only the low 32
        // bits.
        return value.intValue();
    }

    @Override
    public Integer toInteger() {
        return value.intValue();
    }
    
    @Override
    public BigDecimal toBigDecimal() {
        return value.add(BigDecimal.ZERO);
    }
    
    @Override
    public NumberValue multiply(NumberValue value2) {
        return new DecimalValue(value.multiply(value2.toBigDecimal()));
    }

    @Override
    public NumberValue negate() {
        return new DecimalValue(value.negate());
    }

    @Override
    public NumberValue subtract(NumberValue value2) {
        return new DecimalValue(value.subtract(value2.toBigDecimal()));
    }

    /**
     * digits counts places after the decimal point, and negative values round to tens, hundreds
     * and so on. Rounding works on the absolute value with HALF_UP and then restores the sign, so
     * -2.5 with 0 digits gives -3.
     */
    @Override
    public NumberValue round(int digits) {
        DecimalValue result = null;
        BigDecimal v = value.abs();
        if (v.unscaledValue() == BigInteger.ZERO) {
            v = BigDecimal.ZERO;
            value = BigDecimal.ZERO;
        }
        v = v.stripTrailingZeros();
        // precision minus scale is the count of integer digits. When adding digits takes the
        // needed precision below zero, the result is 0, as for 123.456 with digits -4.
        if (v.precision() - v.scale() + digits < 0) {
            result = new DecimalValue(0);
        } else {
            // A MathContext precision of 0 means unlimited, so the case that would need precision
            // 0 is done by hand. Only the first digit is kept and compared with 5. For 567.8 with
            // digits -3 that digit is 5, giving 1000; for 0.05 with digits 1 it gives 0.1.
            if (v.precision() - v.scale() + digits == 0) {
                BigDecimal w = v.round(new MathContext(v.precision() - v.scale() + digits + 1, RoundingMode.DOWN));
                w = w.stripTrailingZeros();
                int s = w.scale();
                BigDecimal c = null;
                if (w.movePointRight(w.scale()).compareTo(new BigDecimal(5)) >= 0) {
                    c = BigDecimal.ONE.movePointLeft(s - 1);
                } else {
                    c = BigDecimal.ZERO;
                }
                result = new DecimalValue(c);
                if (value.signum() < 0) {
                    result = (DecimalValue)result.negate();
                }
            } else {
                // Here the precision is positive: 123.456 with digits 2 rounds to precision 5,
                // giving 123.46.
                result = new DecimalValue(v.round(new MathContext(v.precision() - v.scale() + digits, RoundingMode.HALF_UP)));
                if (value.signum() < 0) {
                    result = (DecimalValue)result.negate();
                }
            }
        }
        return result;
    }

    @Override
    public NumberValue[] divideAndRemainder(NumberValue value2) {
        DecimalValue[] result = new DecimalValue[2];
        if (value2.isZero() == true) {
            throw new ArithmeticException("Próba dzielenia przez 0");
        }
        // BigDecimal truncates the quotient toward zero and gives the remainder the dividend's
        // sign, so -7 and 2 yield -3 and -1.
        BigDecimal[] r = value.divideAndRemainder(value2.toBigDecimal());
        result[0] = new DecimalValue(r[0]);
        result[1] = new DecimalValue(r[1]);
        return result;
    }

    @Override
    public boolean isZero() {
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isPositive() {
        if (value.compareTo(BigDecimal.ZERO) > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isNegative() {
        if (value.compareTo(BigDecimal.ZERO) < 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isInteger() {
        // The remainder on division by one is zero for any whole value, whatever its scale, so
        // 2.00 counts as an integer.
        BigDecimal[] r = value.divideAndRemainder(BigDecimal.ONE);
        if (r[1].compareTo(BigDecimal.ZERO) == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public NumberValue movePoint(int places) {
        DecimalValue result = null;
        if (places > 0) {
            // Positive places multiply by a power of ten, so 1.5 with 2 gives 150; negative places
            // divide.
            result = new DecimalValue(value.movePointRight(places));
        } else if (places < 0) {
            result = new DecimalValue(value.movePointLeft(-places));
        } else {
            // Zero places still returns a new object rather than this one.
            result = new DecimalValue(this);
        }
        return result;
    }
    
}
