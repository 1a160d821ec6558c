/*
 * Spinner that edits an integer Parameter with no bounds and a step of 1. A null value starts the
 * spinner at 0.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edytor liczby całkowitej (pole z przyciskami w górę i w dół).
 */
public class IntegerEditor extends JPanel implements ParamEditor {

    protected Parameter parameter;

    protected JSpinner spinner;

    public IntegerEditor(Parameter parameter) {
        super(new BorderLayout());
        this.parameter = parameter;
        // A non-null value must be an Integer, or this cast throws ClassCastException.
        Integer value = parameter.getValue() == null ? 0 : (Integer)parameter.getValue();
        spinner = new JSpinner(new SpinnerNumberModel(value, null, null, 1));
        add(spinner, BorderLayout.CENTER);
    }

    @Override
    public boolean isChanged() {
        // A null value is shown as 0, and 0 never equals null, so an untouched editor whose
        // parameter is null reports a change.
        return !spinner.getValue().equals(parameter.getValue());
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(spinner.getValue());
    }
}
