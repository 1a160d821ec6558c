package unnamed;

/**
 * Blok wydruku paragonu (lewy, prawy, suma, podsumowanie) w AbstractReceiptBuilder.
 */
public class ReceiptPart {
}
