package unnamed;

/**
 * Czy baza ma tabelę RegulaPozPar (reguły rabatowe paragonów); ustala to check() przy starcie, do
 * tego czasu tabeli nie ma.
 */
public class RegulaPozParCheck {

    private static volatile boolean available = false;

    /** Sprawdza w bazie, czy tabela RegulaPozPar istnieje. */
    public static void check(DbConnection conn, boolean close) throws ServiceException2 {
        available = QueryExecutor.tableExists("RegulaPozPar", conn, close);
    }

    public static boolean isAvailable() {
        return available;
    }
}
