package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Pomocnicze układanie komponentów w SpringLayout.
 */
public class SpringLayoutUtil {

    /**
     * Ułóż pierwsze rows * cols dzieci kontenera w siatkę (wierszami). Kolumna ma szerokość
     * najszerszego komponentu w niej, wiersz wysokość najwyższego.
     * @param initialX odstęp od lewej krawędzi
     * @param initialY odstęp od górnej krawędzi
     * @param xPad odstęp między kolumnami
     * @param yPad odstęp między wierszami
     * Kontener z innym układem niż SpringLayout zostaje bez zmian (układa go jego własny układ).
     */
    public static void layoutGrid(Container parent, int rows, int cols,
                                  int initialX, int initialY, int xPad, int yPad) {
        if (!(parent.getLayout() instanceof SpringLayout)) {
            return;
        }
        SpringLayout layout = (SpringLayout)parent.getLayout();
        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, layout.getConstraints(cell(parent, r, c, cols)).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = layout.getConstraints(cell(parent, r, c, cols));
                cons.setX(x);
                cons.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, layout.getConstraints(cell(parent, r, c, cols)).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = layout.getConstraints(cell(parent, r, c, cols));
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        // Rozmiar kontenera: do prawej i dolnej krawędzi siatki wraz z ostatnim odstępem.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint(SpringLayout.EAST, x);
        pCons.setConstraint(SpringLayout.SOUTH, y);
    }

    private static Component cell(Container parent, int row, int col, int cols) {
        return parent.getComponent(row * cols + col);
    }
}
