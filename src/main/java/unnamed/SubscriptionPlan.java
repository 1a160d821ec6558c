package unnamed;

/**
 * Plan subskrypcji (tabela SubscriptionPlan): limit kas konta, stan usługi (1 - ważna) i data
 * ostatniego upgrade'u.
 */
public class SubscriptionPlan {

    private final JsonObject row;

    SubscriptionPlan(JsonObject row) {
        this.row = row;
    }

    public Integer getPosLimit() {
        return row.getInt("PosLimit");
    }

    public Integer getServiceState() {
        return row.getInt("ServiceState");
    }

    public DateValue getUpgradeDate() {
        return DateFactory.fromDate(row.getDate("UpgradeDate"));
    }
}
