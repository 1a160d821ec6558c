/*
 * Combo box that edits an IntegerParameter as the index of the selected choice name. A null value
 * shows no selection (index -1), and getValue returns parameter.withValue with the current index.
 */
package unnamed;

import javax.swing.JComboBox;

/**
 * Edytor parametru IntegerParameter: lista nazw, wartością jest numer wybranej pozycji.
 */
public class IndexedIntegerEditor extends JComboBox<String> implements ParamEditor {

    protected IntegerParameter parameter;

    public IndexedIntegerEditor(IntegerParameter parameter) {
        super(parameter.getChoices());
        this.parameter = parameter;
        setSelectedIndex(parameter.getValue() == null ? -1 : (Integer)parameter.getValue());
    }

    @Override
    public boolean isChanged() {
        // With a null value and nothing selected, -1 is compared with null and is not equal, so an
        // untouched editor reports a change.
        return !Integer.valueOf(getSelectedIndex()).equals(parameter.getValue());
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(getSelectedIndex());
    }
}
