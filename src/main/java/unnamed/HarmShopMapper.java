/*
 * Maps each row of the shop-list query in queryHarmEntries to a six-column record of HarmId,
 * Shops, Zmiana, Aktywny, WaznyDo and HarmTyp, in the order columns declares them.
 */
package unnamed;

import java.util.ArrayList;

class HarmShopMapper implements RowMapper
{
	@Override
	public ColumnSet columns ( ColumnSet input )
	{
		ColumnSet newColSet;

		newColSet = DataFactory.newColumnSet();

		newColSet.add("HarmId", new ColumnDef(0, ColumnType.INTEGER));
		newColSet.add("Shops", new ColumnDef(1, ColumnType.STRING));
		newColSet.add("Zmiana", new ColumnDef(2, ColumnType.DATE));
		newColSet.add("Aktywny", new ColumnDef(3, ColumnType.INTEGER));
		newColSet.add("WaznyDo", new ColumnDef(4, ColumnType.DATE));
		newColSet.add("HarmTyp", new ColumnDef(5, ColumnType.INTEGER));

		return newColSet;
	}

	@Override
	public Object[] map ( ColumnSet newColSet, ArrayList tuples )
	{

		Object[] trec = new Object[6];


		// Only the first tuple is read, so one record comes out per group of rows sharing a
		// HarmId. HarmId is converted with asInt, while the other columns pass through unchanged.
		trec[0] = DataFactory.asInt(((Object[]) tuples.get(0))[newColSet.ref("HarmId").index()]);
		trec[1] = ((Object[]) tuples.get(0))[newColSet.ref("Shops").index()];
		trec[2] = ((Object[]) tuples.get(0))[newColSet.ref("Zmiana").index()];
		trec[3] = ((Object[]) tuples.get(0))[newColSet.ref("Aktywny").index()];
		trec[4] = ((Object[]) tuples.get(0))[newColSet.ref("WaznyDo").index()];
		trec[5] = ((Object[]) tuples.get(0))[newColSet.ref("HarmTyp").index()];
		return trec;
	}

	@Override
	public boolean differs ( ColumnSet newColSet, Object[] set1, Object[] set2 )
	{
		ColumnRef idx;
		String idxName;
		idxName = "HarmId";
		idx = newColSet.ref(idxName);
		if (DataFactory.asInt(set1[idx.index()]) != DataFactory.asInt(set2[idx.index()])) return true;
		return false;
	}
}
