/*
 * Pairs each assortment mode with its integer code and converts in both directions.
 */
package unnamed;

/**
 * Sposób zarządzania asortymentami towarów przysłanych ze sklepu (kod jak w AssortmentManagement).
 */
public enum AssortmentMode {
    WgUstawienCentrali(0), ZeSklepu(1);

    private final int code;

    AssortmentMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear lookup by code: 1 gives ZeSklepu, while an unknown code such as 2 throws
     * DataException.
     */
    public static AssortmentMode fromCode(int code) {
        for (AssortmentMode m : values()) {
            if (m.code == code) {
                return m;
            }
        }
        throw new DataException("Nieznany sposób zarządzania asortymentami: " + code);
    }
}
