package pl.com.galnolix.pos72db;

/**
 * Rodzaje dokumentów kasy, dla których prowadzi się liczniki; nieznana nazwa oznacza
 * CANCEL_RECEIPT.
 */
public enum DocumentType {
    RECEIPT, CANCEL_RECEIPT, RECEIPT_REFUND, INVOICE, INVOICE_CORRECTION, PAY_IN, PAY_OUT, SHIFT_CLEARING
}
