package unnamed;

/**
 * Subskrypcja konta ważna w bieżącym dniu; state 1 - aktywna, 2 - postojowa.
 */
public class Subscription {

    public AccountInfo account;
    public int state;

    /** Plan subskrypcji: limit kas, stan usługi, data upgrade'u. */
    public SubscriptionPlan plan;

    /** Rejestracja kasy dozwolona tylko dla subskrypcji aktywnej. */
    public boolean isActive() {
        return state == 1;
    }

    /** Dla subskrypcji postojowej nie można uruchomić wymiany danych. */
    public boolean canStartExchange() {
        return state == 1;
    }

    /** Usługa planu ważna. */
    public boolean isServiceValid() {
        return plan != null && Integer.valueOf(1).equals(plan.getServiceState());
    }
}
