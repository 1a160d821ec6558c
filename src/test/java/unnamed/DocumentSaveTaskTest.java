/*
 * Runs the task on the Swing event thread so that it opens a quantity input window over a main
 * frame, then drives the window's text field and OK button. The test checks the label and starting
 * text, the rejection of non-digit input, and how OK behaves on an empty field with and without
 * empty input allowed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** DocumentSaveTask opens the input window; digits only; empty value. Needs a display (Xvfb). */
class DocumentSaveTaskTest {

    /**
     * Runs the task in the calling thread and returns the window it left as the frame's active
     * window; allowEmpty is the fifth argument, and "5" becomes the field's starting text.
     */
    static InputWindow open(MainFrame frame, boolean allowEmpty) {
        new DocumentSaveTask(frame, "T", false, true, allowEmpty, "5", SwingConstants.CENTER, false).run();
        return (InputWindow)frame.activeWindow;
    }

    /**
     * OK is taken as the first component of the panel's second child, so a change to the panel's
     * layout breaks this helper; the text check catches picking the wrong button.
     */
    static void clickOk(InputPanel panel) {
        JButton ok = (JButton)((Container)panel.getComponent(1)).getComponent(0);
        assertEquals("OK", ok.getText());
        ok.doClick();
    }

    @Test
    void showsWindowAndChecksInput() throws Exception {
        // Skips the test instead of failing it on machines without a display.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // All component work runs on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            MainFrame frame = new MainFrame("main");
            InputWindow w = open(frame, false);
            assertTrue(w.isVisible());
            InputPanel panel = (InputPanel)w.getContentPane();
            JLabel label = (JLabel)((Container)panel.getComponent(0)).getComponent(0);
            assertEquals("Ilość", label.getText());
            assertEquals("5", panel.field.getText());

            panel.field.replaceSelection("a");
            panel.field.setText("12x");
            // Both the typed letter and the mixed text are refused, so the field still shows 5.
            assertEquals("5", panel.field.getText());

            panel.field.setText("");
            // With empty input not allowed, OK leaves the window open and no value is set.
            clickOk(panel);
            assertTrue(w.isVisible());
            assertNull(panel.getValue());

            InputWindow w2 = open(frame, true);
            InputPanel panel2 = (InputPanel)w2.getContentPane();
            panel2.field.setText("");
            // With empty input allowed, OK closes the window and the value is the empty string,
            // not null.
            clickOk(panel2);
            assertFalse(w2.isVisible());
            assertEquals("", panel2.getValue());
            w.dispose();
            frame.dispose();
        });
    }
}
