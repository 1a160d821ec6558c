package unnamed;

/**
 * Dostępne opcje zaokrąglania
 *
 */

public enum RoundMode {

    /**
     * Each constant maps to the java.math.RoundingMode of the same name.
     */
    CEILING, DOWN, FLOOR, HALF_DOWN, HALF_UP, UP
    
}
