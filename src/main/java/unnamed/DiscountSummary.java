package unnamed;

/**
 * Rabaty jednego dokumentu: właściciel liczników rabatów (DiscountAccumulator) i ich zapisu
 * w tekstach dokumentu (DiscountTextStore).
 */
class DiscountSummary {
}
