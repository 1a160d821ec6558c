package unnamed;

import java.awt.Window;

import javax.swing.JFrame;

/**
 * Ramka główna programu; na niej otwierane są okna, np. okno wprowadzania wartości.
 */
public class MainFrame extends JFrame {

    /** Okno otwarte ostatnio na ramce */
    Window activeWindow = null;

    public MainFrame(String title) {
        super(title);
    }
}
