package unnamed;

import java.util.ArrayList;

/**
 * What a user may do (table Uzytkownik).
 */
public class UserRights {

    /** True for an active user with the right to open a cashier shift. */
    public static boolean canOpenShift(int uzId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dUzId", uzId));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT UzId FROM Uzytkownik"
                + " WHERE UzId = :dUzId AND Aktywny = 1 AND OtwieraZmiane = 1", params, null, close);
        return r != null;
    }
}
