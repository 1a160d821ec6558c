package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Definicje limitów sprzedaży dla poziomu rabatu klienta: limity wartościowe (dzienny, tygodniowy,
 * miesięczny; tabela LimitSprzedazy) i miesięczne limity ilościowe towarów (tabela LimitIlosciowy).
 */
class SaleLimitDefinitions {

    /**
     * Limity {dzienny, tygodniowy, miesięczny}; poziom bez definicji (albo pusta kolumna) daje 0.
     */
    static NumberValue[] loadValueLimits(int poziomRabatu, DbConnection connection, boolean closeConnection) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dPoziomRabatu", poziomRabatu));
        JsonObject r = QueryExecutor.queryOne(connection,
            "select LimitDzienny, LimitTygodniowy, LimitMiesieczny from LimitSprzedazy where PoziomRabatu = :dPoziomRabatu",
            params, null, closeConnection);
        NumberValue[] limity = {Numbers.ZERO, Numbers.ZERO, Numbers.ZERO};
        if (r != null) {
            String[] kolumny = {"LimitDzienny", "LimitTygodniowy", "LimitMiesieczny"};
            for (int i = 0; i < kolumny.length; i++) {
                BigDecimal limit = r.getDecimal(kolumny[i]);
                if (limit != null) {
                    limity[i] = Numbers.of(limit);
                }
            }
        }
        return limity;
    }

    /**
     * Limity ilościowe [{ProductId, Quantity}] w kolejności TowId; null, gdy poziom nie ma żadnego.
     */
    static JsonArray loadQuantityLimits(int poziomRabatu, DbConnection connection, boolean closeConnection) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dPoziomRabatu", poziomRabatu));
        DataRecords dr = QueryExecutor.query(connection,
            "select TowId as ProductId, Ilosc as Quantity from LimitIlosciowy where PoziomRabatu = :dPoziomRabatu order by TowId",
            params, null, closeConnection);
        if (!dr.hasNext()) {
            return null;
        }
        JsonArray limity = new JsonArray(ColumnType.STRUCT);
        while (dr.hasNext()) {
            limity.add(dr.next());
        }
        return limity;
    }
}
