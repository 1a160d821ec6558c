package unnamed;

/**
 * Błąd odczytu lub zapisu danych rekordu (np. brak klucza, zły typ wartości). Niesprawdzany, bo
 * rzucają go gettery JsonObject.
 */
public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
