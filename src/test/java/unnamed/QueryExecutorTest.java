/*
 * Checks QueryExecutor on a fresh test database: named ":name" and indexed "?" parameters are
 * bound into statements, queryOne gives one row or null, and a RowMapper folds sorted rows into
 * one record per group. The selects depend on the two inserts running first, since they look for
 * the ids those inserts return.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class QueryExecutorTest {

    @Test
    void namedAndPositionalParametersBindAndGroupingMapperFolds() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "CREATE TABLE T (Id INT AUTO_INCREMENT PRIMARY KEY, Grp INT, Nazwa VARCHAR(20), Kwota DECIMAL(10,2))");
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("g", 1));
        p.add(QueryExecutor.param("n", "a':b"));
        p.add(QueryExecutor.param("unused", 5));
        // With the identity column passed, the result is the generated Id: 1 here and 2 on the
        // next insert, so it is not a row count.
        assertEquals(1, QueryExecutor.execute(c, "INSERT INTO T (Grp, Nazwa, Kwota) VALUES (:g, :n, 1.5)", p, c.identityColumn(), false));
        // The colon inside the literal 'x:y' is not read as a parameter, and the extra "unused"
        // entry does not fail the statement.
        assertEquals(2, QueryExecutor.execute(c, "INSERT INTO T (Grp, Nazwa, Kwota) VALUES (:g, 'x:y', 2)", p, c.identityColumn(), false));
        ArrayList q = DataQueries.emptyParams();
        // The indexes are added out of order, so the row matches only if each value binds to its
        // own placeholder: Grp = 1, Nazwa = 'x:y'.
        q.add(DataQueries.indexed(2, "x:y"));
        q.add(DataQueries.indexed(1, 1));
        JsonObject r = QueryExecutor.queryOne(c, "SELECT Id, Kwota FROM T WHERE Grp = ? AND Nazwa = ?", q, null, false);
        // Keys are read as "ID" and "kwota", so row lookup ignores case.
        assertEquals(2, r.getInt("ID"));
        assertNull(QueryExecutor.queryOne(c, "SELECT Id FROM T WHERE Grp = 9", p, null, false));
        assertEquals("2.00", r.getDecimal("kwota").toPlainString());

        // Both rows have Grp 1, so differs never splits them and map emits a single record: Grp 1
        // and Ile 2, the tuple count.
        RowMapper sum = new RowMapper() {
            public ColumnSet columns(ColumnSet input) {
                ColumnSet s = DataFactory.newColumnSet();
                s.add("Grp", new ColumnDef(0, ColumnType.INTEGER));
                s.add("Ile", new ColumnDef(1, ColumnType.INTEGER));
                return s;
            }
            public Object[] map(ColumnSet cols, ArrayList tuples) {
                return new Object[] {((Object[]) tuples.get(0))[cols.ref("grp").index()], tuples.size()};
            }
            public boolean differs(ColumnSet cols, Object[] a, Object[] b) {
                return DataFactory.asInt(a[cols.ref("Grp").index()]) != DataFactory.asInt(b[cols.ref("Grp").index()]);
            }
        };
        DataRecords g = QueryExecutor.query(c, "SELECT Grp, Id FROM T ORDER BY Grp", p, sum, true);
        assertEquals(2, g.next().getInt("Ile"));
        assertFalse(g.hasNext());
        // ":brak" has no entry in the empty list, which ends in DbServiceException.
        assertThrows(DbServiceException.class, () -> QueryExecutor.query(new DbConnection(TestDb.params(TestDb.PCM)), "SELECT :brak", new ArrayList(), null, true));
    }
}
