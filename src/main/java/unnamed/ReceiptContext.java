package unnamed;

/**
 * Kontekst budowy wydruku paragonu, przekazywany do AbstractReceiptBuilder.
 */
public class ReceiptContext {
}
