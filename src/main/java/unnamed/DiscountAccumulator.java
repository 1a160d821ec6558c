/*
 * Running count and money total for one discount key; add increases both, starting from zero.
 */
package unnamed;

class DiscountAccumulator {

    int count;
    NumberValue total;
    final DiscountSummary owner;

    public DiscountAccumulator(DiscountSummary owner) {
        this.owner = owner;
        this.count = 0;
        this.total = Numbers.ZERO;
    }

    void add(int count, NumberValue amount) {
        this.count += count;
        this.total = this.total.add2(amount);
    }
}
