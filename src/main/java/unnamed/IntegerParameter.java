package unnamed;

/**
 * Parametr liczbowy, którego wartość to numer (od 0) pozycji wybranej z podanych nazw.
 */
public class IntegerParameter extends Parameter {

    protected String[] choices;

    public IntegerParameter(String label, Integer value, String[] choices) {
        super(label, ParamType.vt_Integer, true, value);
        this.choices = choices;
    }

    public String[] getChoices() {
        return choices;
    }
}
