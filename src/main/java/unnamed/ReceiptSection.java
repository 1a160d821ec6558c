package unnamed;

/**
 * Sekcja wydruku paragonu (nagłówek, stopka, tytuł) w AbstractReceiptBuilder.
 */
public class ReceiptSection {
}
