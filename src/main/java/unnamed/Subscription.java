package unnamed;

/**
 * Subskrypcja konta ważna w bieżącym dniu; state 1 - aktywna.
 */
public class Subscription {

    public AccountInfo account;
    public int state;
}
