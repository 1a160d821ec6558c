/*
 * Maps a row to two columns, data as DATE at index 0 and param3 as INTEGER at index 1, copying
 * each raw value found by its name.
 */
package unnamed;

class DokDateRowMapper implements RowMapper {

    @Override
    public ColumnSet columns(ColumnSet rawMetadata) {
        ColumnSet columns = DataFactory.newColumnSet();
        columns.add("data", new ColumnDef(0, ColumnType.DATE));
        columns.add("param3", new ColumnDef(1, ColumnType.INTEGER));
        return columns;
    }

    @Override
    public Object[] mapRow(ColumnSet columnSet, Object[] rawRow) {
        Object[] mappedRow = new Object[2];
        mappedRow[0] = rawRow[columnSet.ref("data").index()];
        mappedRow[1] = rawRow[columnSet.ref("param3").index()];
        return mappedRow;
    }
}
