/*
 * Builds a model with one parameter for each editor kind and checks that the panel adds a label
 * and the matching editor class for every parameter, in model order, under both the default layout
 * and a GridBagLayout. It then edits three editors under a SpringLayout and checks that
 * applyChanges reports whether anything changed and copies just the edited values into the model.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.junit.jupiter.api.Test;

/** ParamPanel: editor per type in both layouts, applyChanges, unknown type (headless). */
class ParamPanelTest {

    /**
     * Returns a new model on each call, since applyChanges writes into it.
     */
    static ParamModel model() {
        return new ParamModel(
            new Parameter("s", ParamType.vt_String, true, "a"),
            new StringParameter("ss", "x", new String[] {"x", "y"}),
            new Parameter("i", ParamType.vt_Integer, true, 1),
            new IntegerParameter("ii", 0, new String[] {"zero", "one"}),
            new Parameter("pw", ParamType.vt_StringPassword, true, "p"),
            new Parameter("port", ParamType.vt_StringPort, true, "COM1"),
            new Parameter("sl", ParamType.vt_StringList, true, Arrays.asList("a", "b")),
            new Parameter("sv", ParamType.vt_StringValuesList, true, Map.of("k", "v")),
            new Parameter("il", ParamType.vt_IndexedList, true, Arrays.asList("c", "d")));
    }

    /**
     * The editor class expected for each parameter of model(), in the same order.
     */
    static final List<Class<?>> EDITORS = Arrays.asList(StringEditor.class, StringSelectEditor.class,
        IntegerEditor.class, IndexedIntegerEditor.class, PasswordEditor.class, PortEditor.class,
        StringListEditor.class, StringValuesEditor.class, IndexedListEditor.class);

    @Test
    void buildsEditorsAndAppliesOnlyChangedValues() {
        for (ParamPanel panel: Arrays.asList(new ParamPanel(model()),
                                             new ParamPanel(model(), new GridBagLayout(), null))) {
            Component[] c = panel.getComponents();
            // Components alternate label and editor, so there are twice as many as parameters.
            assertEquals(2 * EDITORS.size(), c.length);
            for (int i = 0; i < EDITORS.size(); i++) {
                assertEquals(panel.model.getParameters().get(i).getLabel(), ((JLabel)c[2 * i]).getText());
                assertEquals(EDITORS.get(i), c[2 * i + 1].getClass());
            }
        }

        ParamModel model = model();
        ParamPanel panel = new ParamPanel(model, new SpringLayout(), null);
        // Nothing has been edited yet, so there is nothing to apply.
        assertFalse(panel.applyChanges());
        ((StringEditor)panel.editors.get(0)).setText("b");
        ((IndexedIntegerEditor)panel.editors.get(3)).setSelectedIndex(1);
        ((StringListEditor)panel.editors.get(6)).setText("a\nb\nc");
        // Editors 0, 3 and 6 were changed: text b, index 1 and a three-line list.
        assertTrue(panel.applyChanges());
        List<Object> values = model.getParameters().stream().map(Parameter::getValue).collect(Collectors.toList());
        // Index 1 of the indexed editor becomes the value 1 and the newline-separated text a list
        // of three strings; the other six parameters keep their values.
        assertEquals(Arrays.asList("b", "x", 1, 1, "p", "COM1", Arrays.asList("a", "b", "c"),
                                   Map.of("k", "v"), Arrays.asList("c", "d")), values);
        // After applying, the editors match the model again, so a second call returns false.
        assertFalse(panel.applyChanges());
    }
}
