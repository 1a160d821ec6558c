/*
 * A combo box that offers the parameter's choices with its current value preselected. isChanged
 * compares the selected item with that value using Objects.equals, so two nulls count as
 * unchanged.
 */
package unnamed;

import java.util.Objects;

import javax.swing.JComboBox;

/**
 * Edytor parametru StringParameter: wybór jednego napisu z listy.
 */
public class StringSelectEditor extends JComboBox<String> implements ParamEditor {

    protected StringParameter parameter;

    public StringSelectEditor(StringParameter parameter) {
        super(parameter.getChoices());
        this.parameter = parameter;
        setSelectedItem(parameter.getValue());
    }

    @Override
    public boolean isChanged() {
        return !Objects.equals(getSelectedItem(), parameter.getValue());
    }

    @Override
    public Parameter getValue() {
        // When nothing is selected, getSelectedItem returns null and that null is passed to
        // withValue.
        return parameter.withValue(getSelectedItem());
    }
}
