package unnamed;

import java.util.ArrayList;

/**
 * Rabaty jednego dokumentu: właściciel liczników rabatów (DiscountAccumulator) i ich zapisu
 * w tekstach dokumentu (DiscountTextStore). Rabat to wiersz LoyaltyPointsTable dokumentu POS z
 * wartością Discount, kluczem jest jego RuleType; dodane rabaty czekają do zapisu.
 */
class DiscountSummary {

	private final ArrayList pending = new ArrayList();

	void add(JsonObject doc) {
		if (!doc.hasValue("LoyaltyPointsTable")) {
			return;
		}
		DataList rows = doc.getList("LoyaltyPointsTable");
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = (JsonObject) rows.get(i);
			if (row.hasValue("Discount") && row.hasValue("RuleType")) {
				pending.add(row);
			}
		}
	}

	/** Do rabatów zapisanych w dokumencie dokId dodaje czekające i zapisuje sumy. */
	void save(DbConnection c, int dokId) throws DbServiceException {
		if (pending.isEmpty()) {
			return;
		}
		DiscountTextStore texts = new DiscountTextStore(this);
		texts.load(c, dokId);
		for (int i = 0; i < pending.size(); i++) {
			JsonObject row = (JsonObject) pending.get(i);
			texts.addNormal(row.getInt("RuleType"), Numbers.of(row.getDecimal("Discount")));
		}
		texts.save(c, dokId);
	}

	void clear() {
		pending.clear();
	}
}
