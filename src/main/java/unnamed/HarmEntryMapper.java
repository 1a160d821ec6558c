/*
 * Turns the joined rows of one schedule entry and its price rows into a single 12-column record
 * whose Produkty column holds one struct per product. columns declares the output layout. map
 * reads the input columns by name, taking the entry fields from the first row and a product from
 * each row. differs compares HarmId so that rows of different entries can be told apart. The
 * helpers give null values fixed defaults: 0 for integers, -1 for prices and an empty string for
 * text.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

class HarmEntryMapper implements RowMapper
{
	@Override
	public ColumnSet columns ( ColumnSet input )
	{
		ColumnSet newColSet;

		newColSet = DataFactory.newColumnSet();

		// These positions 0–11 match the slots map fills in trec, so the two lists must change
		// together.
		newColSet.add("HarmId", new ColumnDef(0, ColumnType.INTEGER));
		newColSet.add("HarmTyp", new ColumnDef(1, ColumnType.INTEGER));
		newColSet.add("Nazwa", new ColumnDef(2, ColumnType.STRING));
		newColSet.add("Opcje", new ColumnDef(3, ColumnType.STRING));
		newColSet.add("Aktywny", new ColumnDef(4, ColumnType.INTEGER));
		newColSet.add("Uwzgledniony", new ColumnDef(5, ColumnType.INTEGER));
		newColSet.add("WaznyOd", new ColumnDef(6, ColumnType.DATE));
		newColSet.add("WaznyDo", new ColumnDef(7, ColumnType.DATE));
		newColSet.add("Polid", new ColumnDef(8, ColumnType.INTEGER));
		newColSet.add("CentrHarmId", new ColumnDef(9, ColumnType.INTEGER));
		newColSet.add("Produkty", new ColumnDef(10, ColumnType.TABLE));
		newColSet.add("Zmiana", new ColumnDef(11, ColumnType.DATE));


		return newColSet;
	}

	@Override
	public Object[] map ( ColumnSet newColSet, ArrayList tuples )
	{

		JsonArray produkty = new JsonArray(ColumnType.STRUCT);

		JsonResponse produkt = null;

		Object[] subtuple;
		int n;
		for (n = 0; n < tuples.size(); n++)
		{
			subtuple = (Object[]) tuples.get(n);

			// Because of the LEFT JOIN to the price table, an entry without prices still yields
			// one row, with a null TowId; skipping it leaves Produkty empty instead of holding a
			// product built from nulls.
			if (subtuple[columnIndex(newColSet, "TowId")] == null) continue;
			produkt = new JsonResponse();
			produkt.put("HarmId", DataFactory.asInt(subtuple[columnIndex(newColSet, "HHarmId")]));
			produkt.put("TowId", DataFactory.asInt(subtuple[columnIndex(newColSet, "TowId")]));
			// Cast directly, so a missing rate stays null in the struct instead of becoming 0 as
			// CenaOtwarta does.
			produkt.put("Stawka", (Integer) subtuple[columnIndex(newColSet, "StawkaVatTow")]);

			produkt.put("CenaDet", toDecimal(subtuple[columnIndex(newColSet, "CenaDet")]));
			produkt.put("CenaHurt", toDecimal(subtuple[columnIndex(newColSet, "CenaHurt")]));
			produkt.put("CenaDod", toDecimal(subtuple[columnIndex(newColSet, "CenaDod")]));
			produkt.put("CenaNoc", toDecimal(subtuple[columnIndex(newColSet, "CenaNoc")]));
			produkt.put("Cena5", toDecimal(subtuple[columnIndex(newColSet, "Cena5")]));
			produkt.put("Cena6", toDecimal(subtuple[columnIndex(newColSet, "Cena6")]));
			// Cena7 and Cena8 are optional input columns and go into the struct only when the
			// input column set has them.
			if (newColSet.contains("Cena7"))
				produkt.put("Cena7", toDecimal(subtuple[columnIndex(newColSet, "Cena7")]));
			if (newColSet.contains("Cena8"))
				produkt.put("Cena8", toDecimal(subtuple[columnIndex(newColSet, "Cena8")]));
			produkt.put("ProgPromocji", toDecimal(subtuple[columnIndex(newColSet, "ProgPromocji")]));
			produkt.put("CenaOtwarta", toInt(subtuple[columnIndex(newColSet, "CenaOtwarta")]));
			produkt.put("Inne", toText(subtuple[columnIndex(newColSet, "Inne")]));

			produkty.add(produkt);
		}


		Object[] trec = new Object[12];


		// The entry fields are copied from the first row only, so map needs at least one tuple.
		// The id comes from the HHarmId alias because the HarmId of the price table is null for
		// entries without prices.
		trec[0] = DataFactory.asInt(((Object[]) tuples.get(0))[newColSet.ref("HHarmId").index()]);
		trec[1] = ((Object[]) tuples.get(0))[newColSet.ref("HarmTyp").index()];
		trec[2] = ((Object[]) tuples.get(0))[newColSet.ref("Nazwa").index()];
		trec[3] = ((Object[]) tuples.get(0))[newColSet.ref("Opcje").index()];
		trec[4] = ((Object[]) tuples.get(0))[newColSet.ref("Aktywny").index()];
		trec[5] = ((Object[]) tuples.get(0))[newColSet.ref("Uwzgledniony").index()];
		trec[6] = ((Object[]) tuples.get(0))[newColSet.ref("WaznyOd").index()];
		trec[7] = ((Object[]) tuples.get(0))[newColSet.ref("WaznyDo").index()];
		// Polid and CentrHarmId default to 0 when null, while the other entry fields pass null
		// through.
		trec[8] = toInt(((Object[]) tuples.get(0))[newColSet.ref("Polid").index()]);
		trec[9] = toInt(((Object[]) tuples.get(0))[newColSet.ref("CentrHarmId").index()]);

		trec[10] = produkty;
		trec[11] = ((Object[]) tuples.get(0))[newColSet.ref("Zmiana").index()];
		return trec;
	}

	@Override
	public boolean differs ( ColumnSet newColSet, Object[] set1, Object[] set2 )
	{
		ColumnRef idx;
		String idxName;
		idxName = "HarmId";
		idx = newColSet.ref(idxName);
		// True only when the two rows carry different HarmId values after asInt conversion.
		if (DataFactory.asInt(set1[idx.index()]) != DataFactory.asInt(set2[idx.index()])) return true;
		return false;
	}


	private int toInt ( Object i )
	{
		if (i == null) return 0;
		return DataFactory.asInt(i);
	}

	private BigDecimal toDecimal ( Object i )
	{
		// A missing price becomes -1 so it differs from a real zero price; a non-null value must
		// already be a BigDecimal or the cast throws.
		if (i == null) return new BigDecimal(-1);
		return (BigDecimal) i;
	}

	private String toText ( Object i )
	{

		if (i == null) return "";

		return (String) i;
	}


	private int columnIndex ( ColumnSet colSet, String colName )
	{
		ColumnRef idx;
		idx = colSet.ref(colName);
		return idx.index();
	}

}
