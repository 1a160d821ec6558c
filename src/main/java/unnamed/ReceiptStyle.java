package unnamed;

/**
 * Styl wydruku paragonu w AbstractReceiptBuilder; kod nie odczytuje z niego żadnego pola.
 */
public class ReceiptStyle {
}
