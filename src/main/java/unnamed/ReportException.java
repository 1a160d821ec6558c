package unnamed;

/**
 * Błąd modułu zapisu raportu sprzedaży (ReportWriter).
 */
public class ReportException extends Exception {

	public ReportException(String message) {
		super(message);
	}

	public ReportException(String message, Throwable cause) {
		super(message, cause);
	}
}
