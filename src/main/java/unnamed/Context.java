package unnamed;

/**
 * Kontekst pracy bieżącego wątku: dokument, którego wiersze są właśnie odczytywane (do
 * komunikatów o błędach).
 */
public class Context {

    private static final ThreadLocal<Context> instance = ThreadLocal.withInitial(Context::new);

    private int documentId = -1;

    public static Context getInstance() {
        return instance.get();
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getDocumentId() {
        return documentId;
    }
}
