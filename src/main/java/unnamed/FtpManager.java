/*
 * Connects to a cash register over FTP and turns each plain file in its listing into one packet
 * for the PacketVisitor. start drives the whole run: it parses the address, logs in, lists and
 * sorts the files, and handles them one at a time. Each file is downloaded completely and then
 * handed to readPacket before the next download starts, so the visitor gets packets strictly one
 * by one. Any failure stops the run and leaves the later files unread. readPacket turns the file's
 * lines into an ordered field map and picks the visitor setter from the first line.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import lombok.SneakyThrows;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Reads the cash register's packet files over FTP (anonymous login) at "host" or "host:port"
 * (port 21 when none is given). Each file holds one packet: the first line names its kind, e.g.
 * "Plu" for PluPacket, and every further line is one key=value field. The files are fetched in name
 * order into the SideStorage folder, and each packet goes to its setter of the PacketVisitor.
 */
public class FtpManager implements FtpClient {
   /**
    * Receives each parsed packet through the setter that matches its kind, one call per file.
    */
   private final PacketVisitor packetVisitor;
   /**
    * Logs the start and the end of each read at INFO.
    */
   private final AppLogger logger;
   /**
    * Logs the name of each downloaded file at FINE.
    */
   private final AppLogger debugLogger;
   /**
    * Its folder receives the downloaded files under their remote names. FileOutputStream
    * overwrites a local file that has the same name.
    */
   private final SideStorage sideStorage;
   /**
    * The register address as "host" or "host:port". It is parsed again on every start call.
    */
   private final String ipAddres;

   public FtpManager( final PacketVisitor packetVisitor, final AppLogger logger, final AppLogger debugLogger, final SideStorage sideStorage,
      final String ipAddres ) {
      this.packetVisitor = packetVisitor;
      this.logger = logger;
      this.debugLogger = debugLogger;
      this.sideStorage = sideStorage;
      this.ipAddres = ipAddres;
   }

   /**
    * A start or task packet that the visitor refuses ends the read with its FiscalException, and an
    * FTP failure with an IOException; start() declares neither, so both are thrown sneakily.
    */
   @SneakyThrows
   public void start() {
      // The last colon splits the host from the port: "register:2121" gives host "register" and
      // port 2121. Without a colon the port is FTP.DEFAULT_PORT (21). A non-numeric port makes
      // parseInt throw NumberFormatException before any connection is opened.
      final int colon = ipAddres.lastIndexOf( ':' );
      final String host = colon < 0 ? ipAddres : ipAddres.substring( 0, colon );
      final int port = colon < 0 ? FTP.DEFAULT_PORT : Integer.parseInt( ipAddres.substring( colon + 1 ) );
      final FTPClient ftp = new FTPClient();
      logger.log( Level.INFO, "Odczyt danych z kasy: " + host + ":" + port );
      // connect runs before the try block, so a failed connect throws without reaching disconnect.
      ftp.connect( host, port );
      try {
         // A refused login becomes an IOException that carries the server's reply string.
         if( !ftp.login( "anonymous", "anonymous" ) ) {
            throw new IOException( "Kasa " + ipAddres + " odrzucila logowanie: " + ftp.getReplyString() );
         }
         // Passive mode makes the client open the data connections used by listFiles and
         // retrieveFile. Binary type leaves the file bytes unchanged, so the UTF-8 decoding in
         // readPacket sees them exactly as the register sent them.
         ftp.enterLocalPassiveMode();
         ftp.setFileType( FTP.BINARY_FILE_TYPE );
         final FTPFile[] files = ftp.listFiles();
         // Sorting by name fixes the order in which the visitor receives packets, whatever order
         // the server lists them in.
         Arrays.sort( files, Comparator.comparing( FTPFile::getName ) );
         for( final FTPFile file : files ) {
            // Directories and any other entries that are not plain files are skipped.
            if( !file.isFile() ) {
               continue;
            }
            final File local = new File( sideStorage.getFolder(), file.getName() );
            // The stream is closed at the end of this block, before readPacket opens the file, so
            // the whole download is on disk when parsing starts.
            try( OutputStream out = new FileOutputStream( local ) ) {
               // retrieveFile reports a refused transfer by returning false, not by throwing. That
               // false is turned into an IOException that stops the run.
               if( !ftp.retrieveFile( file.getName(), out ) ) {
                  throw new IOException( "Nie udalo sie pobrac pliku " + file.getName() + ": " + ftp.getReplyString() );
               }
            }
            debugLogger.log( Level.FINE, "Pobrano plik " + file.getName() );
            // Each file is parsed and dispatched right after it is downloaded. Packets from files
            // that come before a failing file have therefore already reached the visitor.
            readPacket( local );
         }
         logger.log( Level.INFO, "Koniec odczytu danych z kasy: " + host + ":" + port );
      } finally {
         // Runs both on success and on any exception raised after connect.
         ftp.disconnect();
      }
   }

   /**
    * Line one names the packet kind; every later line is split into a key and a value, kept in
    * file order. If a key repeats, its last value wins but keeps the position of the first
    * occurrence, because LinkedHashMap keeps insertion order. An empty file makes subList throw
    * before any packet is built.
    */
   private void readPacket( final File file ) throws IOException, FiscalException {
      final List<String> lines = Files.readAllLines( file.toPath(), StandardCharsets.UTF_8 );
      final Map<String, String> fields = new LinkedHashMap<>();
      for( final String line : lines.subList( 1, lines.size() ) ) {
         // The split is at the first '=', so "Name=a=b" gives key "Name" and value "a=b". A line
         // with no '=', including a blank line, gives eq = -1, and substring(0, -1) throws
         // StringIndexOutOfBoundsException.
         final int eq = line.indexOf( '=' );
         fields.put( line.substring( 0, eq ), line.substring( eq + 1 ) );
      }
      // The kind must match a case label exactly, including case. An unknown kind throws
      // DataException naming the kind and the file, which has already been saved to the local
      // folder.
      switch( lines.get( 0 ) ) {
         case "Start" -> packetVisitor.setStartPacket( new StartPacket( fields ) );
         case "Task" -> packetVisitor.setTaskPacket( new TaskPacket( fields ) );
         case "Status" -> packetVisitor.setStatusPacket( new StatusPacket( fields ) );
         case "Header" -> packetVisitor.setHeaderPacket( new HeaderPacket( fields ) );
         case "Footer" -> packetVisitor.setFooterPacket( new FooterPacket( fields ) );
         case "VatRates" -> packetVisitor.setVatRatesPacket( new VatRatesPacket( fields ) );
         case "Plu" -> packetVisitor.setPluPacket( new PluPacket( fields ) );
         case "Unit" -> packetVisitor.setUnitPacket( new UnitPacket( fields ) );
         case "Packaging" -> packetVisitor.setPackagingPacket( new PackagingPacket( fields ) );
         case "Tandem" -> packetVisitor.setTandemPacket( new TandemPacket( fields ) );
         case "Cashier" -> packetVisitor.setCashierPacket( new CashierPacket( fields ) );
         case "UserRole" -> packetVisitor.setUserRolePacket( new UserRolePacket( fields ) );
         case "Department" -> packetVisitor.setDepartmentPacket( new DepartmentPacket( fields ) );
         case "ProductGroup" -> packetVisitor.setProductGroupPacket( new ProductGroupPacket( fields ) );
         case "Discount" -> packetVisitor.setDiscountPacket( new DiscountPacket( fields ) );
         case "Markup" -> packetVisitor.setMarkupPacket( new MarkupPacket( fields ) );
         case "PaymentForm" -> packetVisitor.setPaymentFormPacket( new PaymentFormPacket( fields ) );
         case "Currency" -> packetVisitor.setCurrencyPacket( new CurrencyPacket( fields ) );
         case "ExchangeRate" -> packetVisitor.setExchangeRatePacket( new ExchangeRatePacket( fields ) );
         case "LinkedCode" -> packetVisitor.setLinkedCodePacket( new LinkedCodePacket( fields ) );
         case "ProductList" -> packetVisitor.setProductListPacket( new ProductListPacket( fields ) );
         case "PriceLevel" -> packetVisitor.setPriceLevelPacket( new PriceLevelPacket( fields ) );
         case "Clock" -> packetVisitor.setClockPacket( new ClockPacket( fields ) );
         case "Scale" -> packetVisitor.setScalePacket( new ScalePacket( fields ) );
         case "PaymentTerminal" -> packetVisitor.setPaymentTerminalPacket( new PaymentTerminalPacket( fields ) );
         case "Modem" -> packetVisitor.setModemPacket( new ModemPacket( fields ) );
         case "Display" -> packetVisitor.setDisplayPacket( new DisplayPacket( fields ) );
         case "Drawer" -> packetVisitor.setDrawerPacket( new DrawerPacket( fields ) );
         case "Keyboard" -> packetVisitor.setKeyboardPacket( new KeyboardPacket( fields ) );
         case "BarcodeReader" -> packetVisitor.setBarcodeReaderPacket( new BarcodeReaderPacket( fields ) );
         case "Receipt" -> packetVisitor.setReceiptPacket( new ReceiptPacket( fields ) );
         case "Invoice" -> packetVisitor.setInvoicePacket( new InvoicePacket( fields ) );
         case "Customer" -> packetVisitor.setCustomerPacket( new CustomerPacket( fields ) );
         case "LoyaltyCard" -> packetVisitor.setLoyaltyCardPacket( new LoyaltyCardPacket( fields ) );
         case "Voucher" -> packetVisitor.setVoucherPacket( new VoucherPacket( fields ) );
         case "Return" -> packetVisitor.setReturnPacket( new ReturnPacket( fields ) );
         case "Deposit" -> packetVisitor.setDepositPacket( new DepositPacket( fields ) );
         case "CashIn" -> packetVisitor.setCashInPacket( new CashInPacket( fields ) );
         case "CashOut" -> packetVisitor.setCashOutPacket( new CashOutPacket( fields ) );
         case "Shift" -> packetVisitor.setShiftPacket( new ShiftPacket( fields ) );
         case "DailyReport" -> packetVisitor.setDailyReportPacket( new DailyReportPacket( fields ) );
         case "PeriodicReport" -> packetVisitor.setPeriodicReportPacket( new PeriodicReportPacket( fields ) );
         case "SaleTotals" -> packetVisitor.setSaleTotalsPacket( new SaleTotalsPacket( fields ) );
         case "OnlineBuffer" -> packetVisitor.setOnlineBufferPacket( new OnlineBufferPacket( fields ) );
         case "FiscalMemory" -> packetVisitor.setFiscalMemoryPacket( new FiscalMemoryPacket( fields ) );
         case "ElectronicCopy" -> packetVisitor.setElectronicCopyPacket( new ElectronicCopyPacket( fields ) );
         case "Printout" -> packetVisitor.setPrintoutPacket( new PrintoutPacket( fields ) );
         case "Logo" -> packetVisitor.setLogoPacket( new LogoPacket( fields ) );
         case "Configuration" -> packetVisitor.setConfigurationPacket( new ConfigurationPacket( fields ) );
         case "Password" -> packetVisitor.setPasswordPacket( new PasswordPacket( fields ) );
         case "Login" -> packetVisitor.setLoginPacket( new LoginPacket( fields ) );
         case "SerialNumber" -> packetVisitor.setSerialNumberPacket( new SerialNumberPacket( fields ) );
         case "Version" -> packetVisitor.setVersionPacket( new VersionPacket( fields ) );
         case "ErrorLog" -> packetVisitor.setErrorLogPacket( new ErrorLogPacket( fields ) );
         case "Command" -> packetVisitor.setCommandPacket( new CommandPacket( fields ) );
         case "Event" -> packetVisitor.setEventPacket( new EventPacket( fields ) );
         default -> throw new DataException( "Nieznany typ pakietu " + lines.get( 0 ) + " w pliku " + file.getName() );
      }
   }
}
