package unnamed;

/**
 * Edytor jednego parametru w ParamPanel. Każda implementacja jest komponentem JComponent.
 */
public interface ParamEditor {

    /**
     * @return true - wartość w edytorze różni się od wartości parametru
     */
    boolean isChanged();

    /**
     * @return kopia parametru z wartością z edytora
     */
    Parameter getValue();
}
