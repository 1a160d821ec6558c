package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edytor listy napisów o stałych pozycjach: tabela, w której zmienia się napis na każdej pozycji,
 * opcjonalnie z kolumną numerów pozycji (od 1).
 */
public class IndexedListEditor extends JTable implements ParamEditor {

    protected Parameter parameter;

    /** Kolumna z napisami (za kolumną numerów, jeśli jest) */
    protected int valueColumn;

    public IndexedListEditor(Parameter parameter, boolean showIndex) {
        super(new DefaultTableModel(showIndex ? new Object[] {"Lp.", "Wartość"} : new Object[] {"Wartość"}, 0));
        this.parameter = parameter;
        valueColumn = showIndex ? 1 : 0;
        setBorder(BorderFactory.createEtchedBorder());
        if (parameter.getValue() != null) {
            int i = 1;
            for (Object s: (List<?>)parameter.getValue()) {
                ((DefaultTableModel)getModel()).addRow(showIndex ? new Object[] {i++, s} : new Object[] {s});
            }
        }
        if (showIndex) {
            getColumnModel().getColumn(0).setMaxWidth(40);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == valueColumn;
    }

    @Override
    public boolean isChanged() {
        Object old = parameter.getValue() == null ? new ArrayList<String>() : parameter.getValue();
        return !values().equals(old);
    }

    @Override
    public Parameter getValue() {
        return parameter.withValue(values());
    }

    protected List<String> values() {
        // Wartość wpisywana w tej chwili do komórki też się liczy.
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        List<String> l = new ArrayList<String>();
        for (int r = 0; r < getRowCount(); r++) {
            l.add((String)getModel().getValueAt(r, valueColumn));
        }
        return l;
    }
}
