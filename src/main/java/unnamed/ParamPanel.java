/*
 * Swing panel that shows one label and one editor for each parameter of a ParamModel and writes
 * edited values back to it. rebuild clears the panel and refills it from model.getParameters(),
 * using a two-column GridBagLayout grid or a SpringLayout grid depending on the layout passed in.
 * It keeps the editors in a list that applyChanges walks. createEditor chooses each editor by
 * parameter type.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * Panel umożliwiający edycję parametrów
 */

public class ParamPanel extends JPanel {

    protected ParamModel model = null;
    
    /** Lista edytorów parametrów */
    protected ArrayList<ParamEditor> editors = new ArrayList<ParamEditor>();
    
    protected Dimension editorSize = null;
    
    ExtraComponent leadingComponent = null;
    
    ExtraComponent trailingComponent = null;
    
    public ParamPanel(ParamModel model) {
        // Default form: SpringLayout and no extra component.
        this(model, new SpringLayout(), null);
    }

    public ParamPanel(ParamModel model, LayoutManager2 layout, ExtraComponent leading) {
        super(layout);
        this.model = model;
        leadingComponent = leading;
        // Adds an outer 10-pixel margin, then an untitled titled border, then inner padding with
        // no bottom gap.
        setBorder(BorderFactory.
                  createCompoundBorder(BorderFactory.
                                       createEmptyBorder(10, 10, 10, 10),
                                       BorderFactory.
                                       createCompoundBorder(BorderFactory.
                                                            createTitledBorder(""),
                                                            BorderFactory.
                                                            createEmptyBorder(10, 10, 0, 10))));
        // rebuild runs inside the constructor and calls model.getParameters(), so model must
        // already be non-null here.
        rebuild();
    }

    /**
     * Zapisz wykonane zmiany w modelu danych
     * @return <p>true - zmiany nastąpiły</p>
     * <p>false - nie nastąpiły</p>
     */
    
    public boolean applyChanges() {
        boolean changed = false;
        // Each changed editor's value goes to model.setValue in list order, and the result is true
        // if at least one did.
        for (ParamEditor editor: editors) {
            if (editor.isChanged()) {
                model.setValue(editor.getValue());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Przebuduj panel
     */
    
    public void refresh() {
        rebuild();
    }

    protected void rebuild() {
        // Clearing both the components and the editors first keeps refresh from duplicating rows
        // or leaving stale editors for applyChanges.
        removeAll();
        editors.clear();
        int c = 0;
        if (getLayout() instanceof GridBagLayout) {
            for (Parameter p: model.getParameters()) {
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.insets = new Insets(5, 5, 5, 5);
                // c counts grid cells. Labels land on even cells in column 0 and editors on odd
                // cells in column 1, so the third parameter puts its label at c 4, cell (0, 2),
                // and its editor at c 5, cell (1, 2).
                gbc.gridx = c % 2;
                gbc.gridy = c / 2;
                gbc.fill = GridBagConstraints.BOTH;
                JLabel l = new JLabel(p.getLabel());
                add(l, gbc);
                c += 1;
                gbc.gridx = c % 2;
                gbc.gridy = c / 2;
                ParamEditor e = createEditor(p);
                
                // Every editor is cast to JComponent to be sized and added, so a ParamEditor that
                // is not one fails here with ClassCastException.
                JComponent component = (JComponent)e;
                if (editorSize != null) {
                    component.setMaximumSize(editorSize);
                    component.setPreferredSize(editorSize);
                }
                add(component, gbc);
                editors.add(e);
                c += 1;
            }
        } else {
            for (Parameter p: model.getParameters()) {
                JLabel l = new JLabel(p.getLabel());
                add(l);
                ParamEditor e = createEditor(p);
                JComponent component = (JComponent)e;
                // Port editors keep their own size; all others get editorSize when one is set.
                if ((p.getType() != ParamType.vt_StringPort) && 
                    (editorSize != null)) {
                    component.setMaximumSize(editorSize);
                    component.setPreferredSize(editorSize);
                }
                add(component);
                editors.add(e);
                c += 1;
            }
            // With only a leading component, a blank label fills the first column so the component
            // sits in the editor column.
            if ((leadingComponent != null) && (trailingComponent == null)) {
                JLabel l = new JLabel("");
                add(l);
                add(leadingComponent);
                c += 1;
            } else {
                if ((leadingComponent != null) && (trailingComponent != null)) {
                    add(leadingComponent);
                    add(trailingComponent);
                    c += 1;
                }
            }
            // c, the number of two-component rows added above, is passed with 2 to
            // SpringLayoutUtil.layoutGrid.
            SpringLayoutUtil.layoutGrid(this, c, 2, 5, 5, 5, 5);            
        }
        // Needed after replacing the children so that Swing lays out and paints the new ones.
        repaint();
        revalidate();
    }

    /**
     * Create an editor for a parameter and return it
     */
    
    protected ParamEditor createEditor(Parameter parameter) {
        switch (parameter.getType()) {
        case vt_IndexedList:
            return new IndexedListEditor(parameter, true);
        case vt_StringList:
            return new StringListEditor(parameter);
        case vt_StringValuesList:
            return new StringValuesEditor(parameter);
        case vt_StringPassword:
            PasswordEditor pe = new PasswordEditor(parameter);
            pe.setEditable(parameter.isEditable());
            return pe;
        case vt_Integer:
            // Integer parameters of class IntegerParameter get IndexedIntegerEditor; other integer
            // parameters get IntegerEditor.
            if ((parameter instanceof IntegerParameter) == true)
                return new IndexedIntegerEditor((IntegerParameter)parameter);
            return new IntegerEditor(parameter);
        case vt_String:
            if ((parameter instanceof StringParameter) == true)
                return new StringSelectEditor((StringParameter)parameter);
            else {
                StringEditor e = new StringEditor(parameter);
                e.setEditable(parameter.isEditable());
                return e;
            }
        case vt_StringPort:
            return new PortEditor(parameter);
        }
        // Reached by any type without a case above.
        throw new IllegalArgumentException("Nieobsługiwany typ parametru " +
                                           parameter.getType().name());
    }

    @Override
    public void setEnabled(boolean what) {
        // Only the direct children are switched, then the panel itself.
        for (Component c: getComponents()) {
            c.setEnabled(what);
        }
        super.setEnabled(what);
    }

}
