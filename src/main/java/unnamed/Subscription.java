package unnamed;

/**
 * Subskrypcja konta ważna w bieżącym dniu; state 1 - aktywna.
 */
public class Subscription {

    public AccountInfo account;
    public int state;

    public SubscriptionPlan plan; // NIE_ZAIMPLEMENTOWANO

    public boolean isActive() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isActive");
    }

    public boolean canStartExchange() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: canStartExchange");
    }

    public boolean isServiceValid() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isServiceValid");
    }
}
