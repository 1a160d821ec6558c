package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Panel wprowadzania jednej wartości: etykieta i pole, opcjonalnie klawiatura ekranowa,
 * przyciski OK i Anuluj. OK zamyka okno panelu; pustej wartości nie przyjmuje, chyba że wolno.
 */
public class InputPanel extends JPanel {

    /** Ramka, na której otwiera się okno panelu */
    final MainFrame frame;

    /** Tytuł okna panelu */
    final String title;

    final boolean allowEmpty;

    final JTextField field = new JTextField(15);

    /** Wartość zatwierdzona przyciskiem OK; null - nie zatwierdzono */
    String value = null;

    public InputPanel(MainFrame frame, String title, boolean showKeyboard, boolean numericOnly,
                      boolean allowEmpty, String initialValue, String label) {
        super(new BorderLayout(5, 5));
        this.frame = frame;
        this.title = title;
        this.allowEmpty = allowEmpty;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        field.setText(initialValue);
        if (numericOnly) {
            ((AbstractDocument)field.getDocument()).setDocumentFilter(new DigitsFilter());
        }
        // Enter w polu działa jak OK.
        field.addActionListener(e -> accept());
        JPanel line = new JPanel(new BorderLayout(5, 5));
        line.add(new JLabel(label), BorderLayout.WEST);
        line.add(field, BorderLayout.CENTER);
        add(line, BorderLayout.NORTH);
        if (showKeyboard) {
            String keys = numericOnly ? "7894561230" : "1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
            JPanel keyboard = new JPanel(new GridLayout(0, numericOnly ? 3 : 10, 2, 2));
            for (char k: keys.toCharArray()) {
                JButton b = new JButton(String.valueOf(k));
                b.setFocusable(false);
                b.addActionListener(e -> field.replaceSelection(b.getText()));
                keyboard.add(b);
            }
            JButton clear = new JButton("C");
            clear.setFocusable(false);
            clear.addActionListener(e -> field.setText(""));
            keyboard.add(clear);
            add(keyboard, BorderLayout.CENTER);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> accept());
        JButton cancel = new JButton("Anuluj");
        cancel.addActionListener(e -> close());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * @return wartość zatwierdzona przyciskiem OK; null - okno anulowano lub jeszcze jest otwarte
     */
    public String getValue() {
        return value;
    }

    /**
     * Zatwierdź wartość z pola i zamknij okno; pustej nie przyjmuj, chyba że allowEmpty
     */
    void accept() {
        if (field.getText().isEmpty() && !allowEmpty) {
            Toolkit.getDefaultToolkit().beep();
            field.requestFocusInWindow();
            return;
        }
        value = field.getText();
        close();
    }

    void close() {
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w != null) {
            w.dispose();
        }
    }

    /** Przepuszcza do pola tylko cyfry */
    static class DigitsFilter extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
            throws BadLocationException {
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
            if (text != null && !text.chars().allMatch(Character::isDigit)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
