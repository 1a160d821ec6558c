package unnamed;

import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

/**
 * Okno z panelem wprowadzania, otwierane na ramce panelu i od razu pokazywane.
 */
public class InputWindow extends JDialog {

    /**
     * @param position miejsce okna na ramce: SwingConstants.CENTER, TOP, BOTTOM, LEFT albo RIGHT
     * @param modal true - konstruktor wraca dopiero po zamknięciu okna
     * @param margin odstęp okna od krawędzi ramki (px) przy położeniu przy krawędzi
     */
    public InputWindow(InputPanel panel, int position, boolean modal, int margin) {
        super(panel.frame, panel.title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(panel.frame);
        Rectangle f = panel.frame.getBounds();
        switch (position) {
        case SwingConstants.TOP:
            setLocation(getX(), f.y + margin);
            break;
        case SwingConstants.BOTTOM:
            setLocation(getX(), f.y + f.height - getHeight() - margin);
            break;
        case SwingConstants.LEFT:
            setLocation(f.x + margin, getY());
            break;
        case SwingConstants.RIGHT:
            setLocation(f.x + f.width - getWidth() - margin, getY());
            break;
        }
        setVisible(true);
    }
}
