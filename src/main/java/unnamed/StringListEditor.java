/*
 * A text area for a list-of-strings parameter, one item per line. The text is split into lines and
 * empty lines are dropped; that list is compared with the parameter's list to detect a change and
 * is passed to withValue.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * Edytor listy napisów: jeden napis w wierszu, puste wiersze są pomijane.
 */
public class StringListEditor extends JTextArea implements ParamEditor {

    protected Parameter parameter;

    public StringListEditor(Parameter parameter) {
        super(String.join("\n", list(parameter)), 3, 20);
        this.parameter = parameter;
        setBorder(BorderFactory.createEtchedBorder());
    }

    @Override
    public boolean isChanged() {
        // The lists must hold the same items in the same order; value [a, b] matches text "a\n\nb"
        // but not "b\na".
        return !lines().equals(list(parameter));
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(lines());
    }

    protected List<String> lines() {
        // Only completely empty lines are removed; a line of spaces stays as an item.
        return getText().lines().filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Parameter parameter) {
        return parameter.getValue() == null ? Collections.emptyList() : (List<String>)parameter.getValue();
    }
}
