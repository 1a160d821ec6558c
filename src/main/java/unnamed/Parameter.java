package unnamed;

/**
 * Parametr edytowany w ParamPanel: etykieta, typ, możliwość edycji i wartość.
 */
public class Parameter {

    protected String label;

    protected ParamType type;

    protected boolean editable;

    protected Object value;

    public Parameter(String label, ParamType type, boolean editable, Object value) {
        this.label = label;
        this.type = type;
        this.editable = editable;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public ParamType getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Kopia parametru z nową wartością; tak edytor oddaje zmianę do modelu
     */
    public Parameter withValue(Object value) {
        return new Parameter(label, type, editable, value);
    }
}
