package unnamed;

/**
 * Parametr napisowy z wartością wybieraną z podanego zbioru napisów.
 */
public class StringParameter extends Parameter {

    protected String[] choices;

    public StringParameter(String label, String value, String[] choices) {
        super(label, ParamType.vt_String, true, value);
        this.choices = choices;
    }

    public String[] getChoices() {
        return choices;
    }
}
