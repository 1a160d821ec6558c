/*
 * Runnable that opens an input window on the given MainFrame. run builds an InputPanel from the
 * stored title, keyboard, numeric-only, allow-empty and initial-value settings, with a label from
 * the message bundle. It wraps the panel in an InputWindow at the stored position and modality and
 * makes it the frame's active window.
 */
package unnamed;

class DocumentSaveTask implements Runnable {

    final boolean showKeyboard;
    final boolean numericOnly;
    final boolean allowEmpty;
    final int position;
    final boolean modal;
    final String initialValue;
    final MainFrame frame;
    final String title;

    DocumentSaveTask(MainFrame frame, String title, boolean showKeyboard, boolean numericOnly, boolean allowEmpty, String initialValue, int position, boolean modal) {
        this.frame = frame;
        this.title = title;
        this.showKeyboard = showKeyboard;
        this.numericOnly = numericOnly;
        this.allowEmpty = allowEmpty;
        this.initialValue = initialValue;
        this.position = position;
        this.modal = modal;
    }

    @Override
    public void run() {
        InputPanel panel = new InputPanel(this.frame, this.title, this.showKeyboard, this.numericOnly, this.allowEmpty, this.initialValue, Messages.getBundle().getString("ABaseMainAppFrame.Ilosc"));
        frame.activeWindow = new InputWindow(panel, this.position, this.modal, 0);
    }
}
