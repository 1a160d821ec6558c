/*
 * Builds a ParamModel with one parameter of each ParamType used here and shows it in a ParamPanel
 * with an OK button. Each click applies the panel's edits to the model, then prints the result of
 * applyChanges followed by every parameter's label and value. The model is built on the main
 * thread, while the Swing components are created on the event dispatch thread, so the panel and
 * the listener read the same model instance.
 */
package unnamed.example;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import unnamed.IntegerParameter;
import unnamed.ParamModel;
import unnamed.ParamPanel;
import unnamed.ParamType;
import unnamed.Parameter;
import unnamed.StringParameter;

/**
 * Przykład: okno z ParamPanel i przyciskiem OK, który zapisuje zmiany w modelu i wypisuje parametry.
 */
public class ParamPanelExample {

    public static void main(String[] args) {
        // LinkedHashMap keeps the prices in insertion order, Cena A before Cena B.
        Map<String, String> prices = new LinkedHashMap<String, String>();
        prices.put("Cena A", "10.00");
        prices.put("Cena B", "12.50");
        ParamModel model = new ParamModel(
            new Parameter("Nazwa sklepu", ParamType.vt_String, true, "Sklep 1"),
            new StringParameter("Waluta", "PLN", new String[] {"PLN", "EUR"}),
            new Parameter("Numer kasy", ParamType.vt_Integer, true, 1),
            new IntegerParameter("Tryb pracy", 0, new String[] {"Online", "Premium"}),
            new Parameter("Hasło", ParamType.vt_StringPassword, true, "tajne"),
            new Parameter("Port drukarki", ParamType.vt_StringPort, true, "COM1"),
            new Parameter("Stopki paragonu", ParamType.vt_StringList, true, Arrays.asList("Dziękujemy", "Zapraszamy")),
            new Parameter("Ceny", ParamType.vt_StringValuesList, true, prices),
            new Parameter("Stawki VAT", ParamType.vt_IndexedList, true, Arrays.asList("23", "8", "5")));
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("ParamPanel");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            ParamPanel panel = new ParamPanel(model);
            JButton ok = new JButton("OK");
            ok.addActionListener(e -> {
                // applyChanges runs before the loop, so the printed values already include the
                // edits just written to the model.
                System.out.println("Zmiany: " + panel.applyChanges());
                for (Parameter p: model.getParameters()) {
                    System.out.println(p.getLabel() + " = " + p.getValue());
                }
            });
            frame.add(panel, BorderLayout.CENTER);
            frame.add(ok, BorderLayout.SOUTH);
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
