package unnamed;

/**
 * Whether the optional table RegulaPozPar (receipt item rules) is in the database; initialize
 * reads it once, isAvailable answers from then on.
 */
public class RegulaPozParCheck {

    private static boolean available = false;

    public static void initialize(DbConnection conn, boolean close) throws DbServiceException {
        available = QueryExecutor.tableExists("RegulaPozPar", conn, close);
    }

    public static boolean isAvailable() {
        return available;
    }
}
