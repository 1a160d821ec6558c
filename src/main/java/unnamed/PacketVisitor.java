/*
 * Contract for an object that receives decoded packets one type at a time through setters and
 * returns them, plus a set of report objects, through getters, with a stored date and a reset.
 * Only the start and task setters declare FiscalException, so those are the points where an
 * incoming packet can be refused with a device error code. Among the getters, a few packet types
 * and the fiscal memory report declare FiscalException, so reading them can fail where writing
 * them cannot. Report types are read-only here: none has a setter.
 */
package unnamed;

import java.util.Date;

public interface PacketVisitor {
   /**
    * Paired with getDate. No exception is declared, so this interface puts no check on the date
    * passed in, null included.
    */
   public void setDate( Date date );

   public Date getDate();

   /**
    * Declares FiscalException, so callers must handle a refused start packet. There is no matching
    * getter, so the start packet goes in here and is never read back through this interface.
    */
   public void setStartPacket( StartPacket packet ) throws FiscalException;

   /**
    * Also declares FiscalException. FiscalException defines a code described as a task type not
    * matching the start packet type, so a task packet can be refused against the start packet set
    * before it.
    */
   public void setTaskPacket( TaskPacket packet ) throws FiscalException;

   /**
    * Clears whatever state the implementation keeps between packets. Nothing here says which
    * packets it affects.
    */
   public void reset();

   public void setStatusPacket( StatusPacket packet );

   public void setHeaderPacket( HeaderPacket packet );

   public void setFooterPacket( FooterPacket packet );

   public void setVatRatesPacket( VatRatesPacket packet );

   public void setPluPacket( PluPacket packet );

   public void setUnitPacket( UnitPacket packet );

   public void setPackagingPacket( PackagingPacket packet );

   public void setTandemPacket( TandemPacket packet );

   public void setCashierPacket( CashierPacket packet );

   public void setUserRolePacket( UserRolePacket packet );

   public void setDepartmentPacket( DepartmentPacket packet );

   public void setProductGroupPacket( ProductGroupPacket packet );

   public void setDiscountPacket( DiscountPacket packet );

   public void setMarkupPacket( MarkupPacket packet );

   public void setPaymentFormPacket( PaymentFormPacket packet );

   public void setCurrencyPacket( CurrencyPacket packet );

   public void setExchangeRatePacket( ExchangeRatePacket packet );

   public void setLinkedCodePacket( LinkedCodePacket packet );

   public void setProductListPacket( ProductListPacket packet );

   public void setPriceLevelPacket( PriceLevelPacket packet );

   public void setClockPacket( ClockPacket packet );

   public void setScalePacket( ScalePacket packet );

   public void setPaymentTerminalPacket( PaymentTerminalPacket packet );

   public void setModemPacket( ModemPacket packet );

   public void setDisplayPacket( DisplayPacket packet );

   public void setDrawerPacket( DrawerPacket packet );

   public void setKeyboardPacket( KeyboardPacket packet );

   public void setBarcodeReaderPacket( BarcodeReaderPacket packet );

   public void setReceiptPacket( ReceiptPacket packet );

   public void setInvoicePacket( InvoicePacket packet );

   public void setCustomerPacket( CustomerPacket packet );

   public void setLoyaltyCardPacket( LoyaltyCardPacket packet );

   public void setVoucherPacket( VoucherPacket packet );

   public void setReturnPacket( ReturnPacket packet );

   public void setDepositPacket( DepositPacket packet );

   public void setCashInPacket( CashInPacket packet );

   public void setCashOutPacket( CashOutPacket packet );

   public void setShiftPacket( ShiftPacket packet );

   public void setDailyReportPacket( DailyReportPacket packet );

   public void setPeriodicReportPacket( PeriodicReportPacket packet );

   public void setSaleTotalsPacket( SaleTotalsPacket packet );

   public void setOnlineBufferPacket( OnlineBufferPacket packet );

   public void setFiscalMemoryPacket( FiscalMemoryPacket packet );

   public void setElectronicCopyPacket( ElectronicCopyPacket packet );

   /**
    * Printout, password and command packets, like start and task, are write-only here: no getter
    * returns them.
    */
   public void setPrintoutPacket( PrintoutPacket packet );

   public void setLogoPacket( LogoPacket packet );

   public void setConfigurationPacket( ConfigurationPacket packet );

   public void setPasswordPacket( PasswordPacket packet );

   /**
    * Setting a login packet declares no exception, but getLoginPacket declares FiscalException, so
    * any failure surfaces when it is read.
    */
   public void setLoginPacket( LoginPacket packet );

   public void setSerialNumberPacket( SerialNumberPacket packet );

   public void setVersionPacket( VersionPacket packet );

   public void setErrorLogPacket( ErrorLogPacket packet );

   public void setCommandPacket( CommandPacket packet );

   public void setEventPacket( EventPacket packet );

   /**
    * Packet getters begin here. Each packet getter mirrors a setter above with the same packet
    * type.
    */
   public StatusPacket getStatusPacket();

   public HeaderPacket getHeaderPacket();

   public FooterPacket getFooterPacket();

   /**
    * First of the getters that declare FiscalException. The PLU, clock, configuration, serial
    * number and login packet getters and the fiscal memory report getter declare it too; the rest
    * declare no failure.
    */
   public VatRatesPacket getVatRatesPacket() throws FiscalException;

   public PluPacket getPluPacket() throws FiscalException;

   public UnitPacket getUnitPacket();

   public PackagingPacket getPackagingPacket();

   public TandemPacket getTandemPacket();

   public CashierPacket getCashierPacket();

   public UserRolePacket getUserRolePacket();

   public DepartmentPacket getDepartmentPacket();

   public ProductGroupPacket getProductGroupPacket();

   public DiscountPacket getDiscountPacket();

   public MarkupPacket getMarkupPacket();

   public PaymentFormPacket getPaymentFormPacket();

   public CurrencyPacket getCurrencyPacket();

   public ExchangeRatePacket getExchangeRatePacket();

   public LinkedCodePacket getLinkedCodePacket();

   public ProductListPacket getProductListPacket();

   public PriceLevelPacket getPriceLevelPacket();

   public ClockPacket getClockPacket() throws FiscalException;

   public ScalePacket getScalePacket();

   public PaymentTerminalPacket getPaymentTerminalPacket();

   public ModemPacket getModemPacket();

   public DisplayPacket getDisplayPacket();

   public DrawerPacket getDrawerPacket();

   public KeyboardPacket getKeyboardPacket();

   public BarcodeReaderPacket getBarcodeReaderPacket();

   public ReceiptPacket getReceiptPacket();

   public InvoicePacket getInvoicePacket();

   public CustomerPacket getCustomerPacket();

   public LoyaltyCardPacket getLoyaltyCardPacket();

   public VoucherPacket getVoucherPacket();

   public ReturnPacket getReturnPacket();

   public DepositPacket getDepositPacket();

   public CashInPacket getCashInPacket();

   public CashOutPacket getCashOutPacket();

   public ShiftPacket getShiftPacket();

   public DailyReportPacket getDailyReportPacket();

   public PeriodicReportPacket getPeriodicReportPacket();

   public SaleTotalsPacket getSaleTotalsPacket();

   public OnlineBufferPacket getOnlineBufferPacket();

   public FiscalMemoryPacket getFiscalMemoryPacket();

   public ElectronicCopyPacket getElectronicCopyPacket();

   public LogoPacket getLogoPacket();

   public ConfigurationPacket getConfigurationPacket() throws FiscalException;

   public SerialNumberPacket getSerialNumberPacket() throws FiscalException;

   public LoginPacket getLoginPacket() throws FiscalException;

   public VersionPacket getVersionPacket();

   public ErrorLogPacket getErrorLogPacket();

   public EventPacket getEventPacket();

   /**
    * Report getters start here and have no matching setters, so their contents come from the
    * implementation rather than from a packet passed in.
    */
   public PluSalesReport getPluSalesReport();

   public DepartmentSalesReport getDepartmentSalesReport();

   public CashierReport getCashierReport();

   public HourlySalesReport getHourlySalesReport();

   public ProductGroupReport getProductGroupReport();

   public PaymentFormReport getPaymentFormReport();

   public DiscountReport getDiscountReport();

   public MarkupReport getMarkupReport();

   public ReturnReport getReturnReport();

   public DepositReport getDepositReport();

   public CashInReport getCashInReport();

   public CashOutReport getCashOutReport();

   public CurrencyReport getCurrencyReport();

   public ShiftReport getShiftReport();

   public VoidReport getVoidReport();

   public PackagingReport getPackagingReport();

   public VatReport getVatReport();

   public DrawerReport getDrawerReport();

   public LoyaltyReport getLoyaltyReport();

   /**
    * The only report getter that declares FiscalException.
    */
   public FiscalMemoryReport getFiscalMemoryReport() throws FiscalException;

   public OnlineBufferReport getOnlineBufferReport();

   public ElectronicCopyReport getElectronicCopyReport();

   public ServiceReport getServiceReport();

   public ErrorReport getErrorReport();

   public StatusReport getStatusReport();

   public StockReport getStockReport();

   public PriceChangeReport getPriceChangeReport();

   public LinkedCodeReport getLinkedCodeReport();

   public ProductListReport getProductListReport();

   public UnitReport getUnitReport();

   public TandemReport getTandemReport();

   public CustomerReport getCustomerReport();

   public InvoiceReport getInvoiceReport();

   public ReceiptReport getReceiptReport();

   public VoucherReport getVoucherReport();

   public ScaleReport getScaleReport();

   public PaymentTerminalReport getPaymentTerminalReport();

   public EventReport getEventReport();

   public ConfigurationReport getConfigurationReport();

   public VersionReport getVersionReport();

   public ClockReport getClockReport();
}
