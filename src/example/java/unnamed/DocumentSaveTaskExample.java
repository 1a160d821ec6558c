package unnamed;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Przykład: ramka główna uruchamia DocumentSaveTask, który otwiera na niej modalne okno
 * wprowadzania ilości (tylko cyfry, z klawiaturą ekranową); po zamknięciu wypisuje wartość.
 * (W pakiecie unnamed, bo DocumentSaveTask nie jest publiczny.)
 */
public class DocumentSaveTaskExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            MainFrame frame = new MainFrame("Ramka główna");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(800, 600);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            // Okno modalne: run() wraca po jego zamknięciu.
            new DocumentSaveTask(frame, "Zapis dokumentu", true, true, false, "1", SwingConstants.CENTER, true).run();
            InputPanel panel = (InputPanel)((InputWindow)frame.activeWindow).getContentPane();
            System.out.println("Ilość: " + panel.getValue());
        });
    }
}
