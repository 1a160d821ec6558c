/*
 * Turns document rows from the database into six display values: id, number, date, contractor
 * name, total and status. columns declares that fixed layout, and mapRow reads the source row by
 * column name. It fills defaults for missing values and records each row's document id in the
 * shared Context.
 */
package unnamed;

class DocumentRowMapper implements RowMapper {

    @Override
    public ColumnSet columns(ColumnSet sourceColumns) {
        ColumnSet columns = DataFactory.newColumnSet();
        columns.add("DokId", new ColumnDef(0, ColumnType.INTEGER));
        columns.add("NrDok", new ColumnDef(1, ColumnType.STRING));
        columns.add("Data", new ColumnDef(2, ColumnType.DATE));
        columns.add("KontrahentNazwa", new ColumnDef(3, ColumnType.STRING));
        columns.add("Razem", new ColumnDef(4, ColumnType.STRING));
        columns.add("Status", new ColumnDef(5, ColumnType.STRING));
        return columns;
    }

    @Override
    public Object[] mapRow(ColumnSet columns, Object[] row) {
        // Defaults are id -1 and empty strings; the date stays null unless the row holds one.
        Object[] result = new Object[6];
        result[0] = -1;
        result[1] = "";
        result[3] = "";
        result[4] = "";
        result[5] = "";
        if (row[columns.ref("DokId").index()] != null) {
            result[0] = Numbers.of(row[columns.ref("DokId").index()].toString()).intValue();
        }
        // Runs for every mapped row, so afterwards the Context holds the id of the last row, or -1
        // if that id was null.
        Context.getInstance().setDocumentId((Integer) result[0]);

        if (row[columns.ref("NrDok").index()] != null) {
            result[1] = row[columns.ref("NrDok").index()].toString();
        }

        result[2] = row[columns.ref("Data").index()];
        if (row[columns.ref("KontrahentNazwa").index()] != null) {
            result[3] = row[columns.ref("KontrahentNazwa").index()].toString();
        }

        if (row[columns.ref("Razem").index()] != null) {
            // The total is parsed through Numbers and formatted with the 0.00 pattern.
            result[4] = Numbers.of(row[columns.ref("Razem").index()].toString()).format("0.00");
        }

        if (row[columns.ref("Opcja1").index()] != null) {
            // The status is the dictionary text for the row's Opcja1 value, looked up in
            // dictionary 33.
            result[5] = pl.com.galnolix.pos72db.DictionaryTexts.getText(33, Numbers.of(row[columns.ref("Opcja1").index()].toString()).intValue());
        }

        return result;
    }
}
