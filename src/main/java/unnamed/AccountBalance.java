package unnamed;

import java.util.ArrayList;

/**
 * Balance (Saldo) of a loyalty account, table KontoLoj.
 */
public class AccountBalance {

  /**
   * Adds the amount to the account's balance. With doClose the connection is released.
   */
  public static void apply(DbConnection conn, Integer kontoId, NumberValue amount, boolean doClose)
      throws DbServiceException {
    String sql = "update KontoLoj set Saldo = coalesce(Saldo, 0) + :dKwota where KontoId = :dKontoId";

    ArrayList params = QueryExecutor.newParams();
    params.add(QueryExecutor.param("dKwota", amount));
    params.add(QueryExecutor.param("dKontoId", kontoId));
    QueryExecutor.execute(conn, sql, params, "", doClose);
  }
}
