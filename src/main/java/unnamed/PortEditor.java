/*
 * Offers COM1 to COM8 in an editable combo box and returns either the chosen name or a typed one.
 */
package unnamed;

import java.util.Objects;

import javax.swing.JComboBox;

/**
 * Edytor nazwy portu urządzenia: lista portów COM1-COM8, można też wpisać inną nazwę.
 */
public class PortEditor extends JComboBox<String> implements ParamEditor {

    protected Parameter parameter;

    public PortEditor(Parameter parameter) {
        super(new String[] {"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8"});
        this.parameter = parameter;
        setEditable(true);
        // Because the box is editable, a stored name that is not in the list is still shown. A
        // null value leaves nothing selected.
        setSelectedItem(parameter.getValue());
    }

    @Override
    public boolean isChanged() {
        // Objects.equals treats a null value with nothing selected as unchanged.
        return !Objects.equals(getSelectedItem(), parameter.getValue());
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(getSelectedItem());
    }
}
