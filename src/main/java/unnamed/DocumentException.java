package unnamed;

/**
 * Błąd modułu zapisu dokumentu sprzedaży (DocumentWriter).
 */
public class DocumentException extends Exception {

	public DocumentException(String message) {
		super(message);
	}

	public DocumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
