package unnamed;

/**
 * Kolumna zestawu: numer w wierszu i typ.
 */
public class ColumnDef implements ColumnRef {

    private final int index;
    private final ColumnType type;

    public ColumnDef(int index, ColumnType type) {
        this.index = index;
        this.type = type;
    }

    @Override
    public int index() {
        return index;
    }
}
