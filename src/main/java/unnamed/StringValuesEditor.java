/*
 * A two-column table editor for a map of names to string values. Rows are filled from the map in
 * its iteration order, and only the value column can be edited. The rows are read back into a
 * LinkedHashMap both to detect changes and to build the new parameter value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edytor nazw z wartościami (Map&lt;String, String&gt;): tabela, w której zmienia się tylko wartości.
 */
public class StringValuesEditor extends JTable implements ParamEditor {

    protected Parameter parameter;

    public StringValuesEditor(Parameter parameter) {
        super(new DefaultTableModel(new Object[] {"Nazwa", "Wartość"}, 0));
        this.parameter = parameter;
        setBorder(BorderFactory.createEtchedBorder());
        if (parameter.getValue() != null) {
            // Keys and values go into the model as the objects the map holds; values() later casts
            // both to String.
            for (Map.Entry<?, ?> e: ((Map<?, ?>)parameter.getValue()).entrySet()) {
                ((DefaultTableModel)getModel()).addRow(new Object[] {e.getKey(), e.getValue()});
            }
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Names are fixed; only column 1, the value, accepts edits.
        return column == 1;
    }

    @Override
    public boolean isChanged() {
        // A null value compares as an empty map, so an empty table over a null value counts as
        // unchanged.
        Object old = parameter.getValue() == null ? new LinkedHashMap<String, String>() : parameter.getValue();
        return !values().equals(old);
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(values());
    }

    protected Map<String, String> values() {
        // Wartość wpisywana w tej chwili do komórki też się liczy.
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int r = 0; r < getRowCount(); r++) {
            // If two rows share a name, the later row's value wins. Map.equals ignores order, so
            // only the entries matter when comparing.
            m.put((String)getModel().getValueAt(r, 0), (String)getModel().getValueAt(r, 1));
        }
        return m;
    }
}
