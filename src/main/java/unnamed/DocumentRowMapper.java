package unnamed;

/**
 * Maps document query rows into six fixed columns: DokId, NrDok, Data, KontrahentNazwa, Razem and
 * Status, in that index order.
 */
class DocumentRowMapper implements RowMapper {

    @Override
    public ColumnSet mapColumns(ColumnSet sourceColumns) {
        ColumnSet columns = DataFactory.createColumnSet();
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
        // Defaults for null source values are -1 for the id and empty strings for the text
        // columns. Data is copied as is, null included.
        Object[] result = new Object[6];
        result[0] = -1;
        result[1] = "";
        result[3] = "";
        result[4] = "";
        result[5] = "";
        Context.getInstance().setDocumentId(Numbers.of(row[columns.get("DokId").getIndex()].toString()).intValue());
        if (row[columns.get("DokId").getIndex()] != null) {
            result[0] = Numbers.of(row[columns.get("DokId").getIndex()].toString()).intValue();
        }

        if (row[columns.get("NrDok").getIndex()] != null) {
            result[1] = row[columns.get("NrDok").getIndex()].toString();
        }

        result[2] = row[columns.get("Data").getIndex()];
        if (row[columns.get("KontrahentNazwa").getIndex()] != null) {
            result[3] = row[columns.get("KontrahentNazwa").getIndex()].toString();
        }

        if (row[columns.get("Razem").getIndex()] != null) {
            // Razem becomes a two-decimal string to fit its STRING column, so 12.5 gives "12.50".
            result[4] = Numbers.of(row[columns.get("Razem").getIndex()].toString()).format("0.00");
        }

        // Status text is looked up from the source Opcja1 value, not from a Status column.
        if (row[columns.get("Opcja1").getIndex()] != null) {
            result[5] = pl.com.galnolix.pos72db.DictionaryTexts.getText(33, Numbers.of(row[columns.get("Opcja1").getIndex()].toString()).intValue());
        }

        return result;
    }
}
