package unnamed;

/**
 * Odwołanie do kolumny zestawu: jej numer w wierszu.
 */
public interface ColumnRef {

    int index();
}
