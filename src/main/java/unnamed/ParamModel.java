package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Model danych ParamPanel: lista parametrów.
 */
public class ParamModel {

    protected ArrayList<Parameter> parameters = new ArrayList<Parameter>();

    public ParamModel(Parameter... parameters) {
        this.parameters.addAll(Arrays.asList(parameters));
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * Zapisz wartość zmienionego parametru w parametrze modelu o tej samej etykiecie
     */
    public void setValue(Parameter changed) {
        for (Parameter p: parameters) {
            if (p.getLabel().equals(changed.getLabel())) {
                p.setValue(changed.getValue());
            }
        }
    }
}
