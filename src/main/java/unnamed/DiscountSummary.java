package unnamed;

/**
 * Owner of a document's discount counters (DiscountTextStore) and of their accumulators.
 */
class DiscountSummary {
}
