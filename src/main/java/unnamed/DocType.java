package unnamed;

/**
 * Rodzaje dokumentów z kas i stacji, których kody (PosDocumentLookup.docTypeCode) stoją w kluczu
 * dokumentu w TekstDok.
 */
public enum DocType {
    Receipt, CashierClearing, CashierClearingUser, CashierClearingSystem, CashierClearingBank,
    CashierClearingOdbiory, CashierClearingWplaty, CashierClearingWyplaty, CashierClearingZwroty,
    FiscalReport, ReceiptBill, Formula, MiniMarketDoc, PartClearingOdbiorCzesciowy,
    PartClearingZasilenieKasy, StanStacji, RcpEvent, CashierClearingMojeRachunki,
    CashierClearingCashBack, CashierClearingBonCard, CashierClearingSvs, CashierClearingPaySafe,
    CashierClearingGiftCard, CashierClearingWplatyZaFakture, CashierClearingBillEnergy
}
