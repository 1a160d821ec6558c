package unnamed;

/**
 * Tryb zapisu dokumentów sesji kasy (DocumentWriteMode): Online albo jeden z trybów Premium, które
 * wybierają procesor sprzedaży i jego moduły zapisu. Ten sam wyliczeniowy typ co WriteMode
 * obsługi kas.
 */
public enum Config {
	Online,
	Premium_OneToOne_No_Write_Receipt,
	Premium_OneToOne_Write_Receipt_WithCustomer,
	Premium_OneToOne_Write_Receipt,
	Premium_No_Write_Receipt,
	Premium_Write_Receipt_WithCustomer,
	Premium_Write_Receipt;

	/**
	 * Tryb o podanej nazwie (wielkość liter bez znaczenia); nieznana albo pusta nazwa daje Online.
	 */
	public static Config fromName(String name) {
		for (Config c : values()) {
			if (c.name().equalsIgnoreCase(name)) {
				return c;
			}
		}
		return Online;
	}
}
