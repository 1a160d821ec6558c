package unnamed;

import javax.swing.JPanel;

/**
 * Dodatkowy komponent (np. z przyciskami) dokładany przez ParamPanel pod edytorami parametrów.
 */
public class ExtraComponent extends JPanel {
}
