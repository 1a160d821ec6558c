package unnamed;

/**
 * Stany pozycji, o które pyta getMatchingStatuses (nazwy bez względu na wielkość liter).
 */
public enum ItemStatus {
    ACTIVE, INACTIVE, BLOCKED
}
