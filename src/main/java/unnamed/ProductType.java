package unnamed;

/**
 * Rodzaj towaru pozycji dokumentu POS (ProductType); 1 to opakowanie zwrotne.
 */
class ProductType {
	private final int value;

	ProductType(int value) {
		this.value = value;
	}

	int getValue() {
		return value;
	}
}
