/*
 * Starts a stub cash-register FTP server over a temporary folder holding four packet files, then
 * runs a session against it. A dynamic proxy stands in for the packet visitor and records each
 * packet under the name of the setter that received it. One test checks that every file arrives
 * parsed into its key=value fields and that a file lands in side storage. The other refuses the
 * start packet and checks the error's code, number and description, and that nothing was recorded.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.cashregister.CashRegisterFtpServer;

class FtpSessionTest {
   /**
    * Each test gets fresh folders: one served by the stub register, one for the session's side
    * storage.
    */
   @TempDir
   Path registerFolder;
   @TempDir
   Path storageFolder;

   /**
    * Filled by the proxy; a second call to the same setter would overwrite the earlier packet.
    */
   private final Map<String, Packet> received = new HashMap<>();
   private CashRegisterFtpServer register;

   @BeforeEach
   void startRegister() throws Exception {
      // A new server for each test, stopped after it, so tests share neither files nor a port.
      register = new CashRegisterFtpServer( registerFolder.toFile() );
      register.start();
      // The first line names the packet kind and the remaining lines are key=value fields, as the
      // assertions in the first test show.
      write( "01_start.pkt", "Start", "zadanie=5", "od=1", "do=2" );
      write( "02_vat.pkt", "VatRates", "A=23", "B=8", "C=0" );
      write( "03_plu.pkt", "Plu", "nr=1", "nazwa=Chleb", "cena=450", "stawka=B" );
      // The non-ASCII name checks that text survives the read, since Files.write with a list of
      // lines writes UTF-8.
      write( "04_cashier.pkt", "Cashier", "nr=3", "nazwa=Łucja Żak" );
   }

   @AfterEach
   void stopRegister() {
      register.stop();
   }

   private void write( final String name, final String... lines ) throws IOException {
      Files.write( registerFolder.resolve( name ), List.of( lines ) );
   }

   /** Records every packet by setter name; refuses the start packet with the given code, if any. */
   private FtpSession session( final FiscalErrorCode refusal ) {
      // Every visitor method is handled the same way, storing args[0] as the packet, so each
      // method is expected to take the packet as its first argument.
      final PacketVisitor visitor = (PacketVisitor) Proxy.newProxyInstance( getClass().getClassLoader(),
         new Class<?>[] { PacketVisitor.class }, ( proxy, method, args ) -> {
            if( refusal != null && method.getName().equals( "setStartPacket" ) ) {
               // Throwing here makes the visitor refuse the start packet with the given code.
               throw new FiscalException( refusal );
            }
            received.put( method.getName(), (Packet) args[0] );
            return null;
         } );
      final AppLogger logger = new AppLogger( "FtpSessionTest" );
      // The same logger fills both logging parameters, and the register is reached on loopback at
      // the port the stub picked.
      return new FtpSession( visitor, logger, logger, new SideStorage( storageFolder.toFile() ),
         "127.0.0.1:" + register.getPort() );
   }

   @Test
   void readsEachPacketWithTheFieldsOfItsFile() {
      session( null ).start();

      assertEquals( Set.of( "setStartPacket", "setVatRatesPacket", "setPluPacket", "setCashierPacket" ), received.keySet() );
      assertEquals( Map.of( "zadanie", "5", "od", "1", "do", "2" ), received.get( "setStartPacket" ).getFields() );
      assertEquals( Map.of( "A", "23", "B", "8", "C", "0" ), received.get( "setVatRatesPacket" ).getFields() );
      assertEquals( Map.of( "nr", "1", "nazwa", "Chleb", "cena", "450", "stawka", "B" ), received.get( "setPluPacket" ).getFields() );
      assertEquals( Map.of( "nr", "3", "nazwa", "Łucja Żak" ), received.get( "setCashierPacket" ).getFields() );
      // Of the copied files, only 03_plu.pkt is checked in side storage.
      assertTrue( Files.exists( storageFolder.resolve( "03_plu.pkt" ) ) );
   }

   @Test
   void refusedStartPacketEndsTheReadWithItsCode() {
      final FiscalException e = assertThrows( FiscalException.class, () -> session( FiscalErrorCode.EXCEPTION_2D ).start() );

      assertEquals( "2D", e.codeName() );
      // Code 2D read as hexadecimal is 45.
      assertEquals( 45, e.codeNumber() );
      assertEquals( "Wymagane logowanie", e.description() );
      // Reading stops before any packet, the refused start packet included, is recorded.
      assertTrue( received.isEmpty() );
   }
}
