/*
 * Maps a one-value result to a BIGDECIMAL column named value, turning a null raw value into zero
 * so callers always read a number.
 */
package unnamed;

class ValueRowMapper implements RowMapper {

    @Override
    public ColumnSet columns(ColumnSet rawMetadata) {
        ColumnSet columns = DataFactory.newColumnSet();
        columns.add("value", new ColumnDef(0, ColumnType.BIGDECIMAL));
        return columns;
    }

    @Override
    public Object[] mapRow(ColumnSet columnSet, Object[] rawRow) {
        Object[] mappedRow = new Object[1];
        Object value = rawRow[columnSet.ref("value").index()];
        mappedRow[0] = value != null ? value : Numbers.of(0).toBigDecimal();
        return mappedRow;
    }
}
