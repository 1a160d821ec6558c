package unnamed;

/**
 * Rodzaje danych lotniskowych (readAirportData) z kodami, którymi kasa o nie prosi.
 */
public enum AirportDataType {
    AIRLINES(1), AIRPORTS(2), FLIGHTS(3);

    private final int code;

    AirportDataType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Rodzaj o podanym kodzie; DataException dla nieznanego kodu. */
    public static AirportDataType fromCode(int code) {
        for (AirportDataType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        throw new DataException("Nieznany rodzaj danych lotniskowych: " + code);
    }
}
