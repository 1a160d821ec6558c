/*
 * Reduces a JM result row to three columns, JMid, Nazwa and Precyzja, in that fixed order.
 */
package unnamed;

class UnitOfMeasureMapper implements RowMapper {

  @Override
  public ColumnSet columns(ColumnSet rs) {
    ColumnSet result = DataFactory.newColumnSet();
    result.add("JMid", new ColumnDef(0, ColumnType.INTEGER));
    result.add("Nazwa", new ColumnDef(1, ColumnType.STRING));
    result.add("Precyzja", new ColumnDef(2, ColumnType.INTEGER));
    return result;
  }

  /**
   * Finds each column by name in the incoming set, so the source column order does not matter, and
   * converts JMid with asInteger.
   */
  @Override
  public Object[] mapRow(ColumnSet rs, Object[] data) {
    Object[] outData = new Object[3];

    outData[0] = DataFactory.asInteger(data[rs.ref("JMid").index()]);
    outData[1] = data[rs.ref("Nazwa").index()];
    outData[2] = data[rs.ref("Precyzja").index()];

    return outData;
  }

}
