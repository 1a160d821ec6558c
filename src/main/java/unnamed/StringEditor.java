/*
 * A text field for a string parameter that starts with the parameter's value and reports a change
 * by comparing the current text with that value.
 */
package unnamed;

import java.util.Objects;

import javax.swing.JTextField;

/**
 * Edytor parametru napisowego (pole tekstowe).
 */
public class StringEditor extends JTextField implements ParamEditor {

    protected Parameter parameter;

    public StringEditor(Parameter parameter) {
        super(Objects.toString(parameter.getValue(), ""), 20);
        this.parameter = parameter;
    }

    @Override
    public boolean isChanged() {
        // A null value compares as empty text, so an empty field over a null value counts as
        // unchanged.
        return !getText().equals(Objects.toString(parameter.getValue(), ""));
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(getText());
    }
}
