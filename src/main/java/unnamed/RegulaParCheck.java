package unnamed;

/**
 * Czy baza ma tabelę RegulaPar (reguły rabatowe paragonów); ustala to check() przy starcie, do
 * tego czasu tabeli nie ma.
 */
public class RegulaParCheck {

    private static volatile boolean available = false;

    /** Sprawdza w bazie, czy tabela RegulaPar istnieje. */
    public static void check(DbConnection conn, boolean close) throws ServiceException2 {
        available = QueryExecutor.tableExists("RegulaPar", conn, close);
    }

    public static boolean isAvailable() {
        return available;
    }
}
