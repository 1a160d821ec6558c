package unnamed;

/**
 * Whether the optional table RegulaPar (receipt rules) is in the database; initialize reads it
 * once, isAvailable answers from then on.
 */
public class RegulaParCheck {

    private static boolean available = false;

    public static void initialize(DbConnection conn, boolean close) throws DbServiceException {
        available = QueryExecutor.tableExists("RegulaPar", conn, close);
    }

    public static boolean isAvailable() {
        return available;
    }
}
