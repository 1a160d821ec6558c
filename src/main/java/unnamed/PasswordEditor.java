/*
 * Edits a parameter in a masked field and returns the typed text as a String.
 */
package unnamed;

import java.util.Objects;

import javax.swing.JPasswordField;

/**
 * Edytor hasła (pole z ukrytymi znakami).
 */
public class PasswordEditor extends JPasswordField implements ParamEditor {

    protected Parameter parameter;

    public PasswordEditor(Parameter parameter) {
        // A null value shows as an empty field 20 columns wide.
        super(Objects.toString(parameter.getValue(), ""), 20);
        this.parameter = parameter;
    }

    @Override
    public boolean isChanged() {
        // Because null and the empty string compare equal here, clearing a null value does not
        // count as a change.
        return !new String(getPassword()).equals(Objects.toString(parameter.getValue(), ""));
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(new String(getPassword()));
    }
}
