/*
 * Builds a temporary register folder holding four packet files, serves it through
 * CashRegisterFtpServer, and runs an FtpSession against it with a reflective PacketVisitor that
 * prints every callback it receives. The session gets the visitor, one AppLogger passed twice, a
 * SideStorage over a second temporary folder, and a host:port string built from the server's port.
 * After the session, the storage folder's file names are printed in sorted order. The server must
 * be started before the session runs, and it is stopped in finally whatever happens.
 */
package examples;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import stubs.cashregister.CashRegisterFtpServer;
import unnamed.AppLogger;
import unnamed.FtpSession;
import unnamed.Packet;
import unnamed.PacketVisitor;
import unnamed.SideStorage;

/**
 * Reads a cash register's packets over FTP and prints each one the visitor receives. The register
 * is the stand-in FTP server on 127.0.0.1, offering a few packet files written here.
 */
public class FtpSessionExample {
   public static void main( final String[] args ) throws Exception {
      final Path registerFolder = Files.createTempDirectory( "kasa" );
      final Path storageFolder = Files.createTempDirectory( "pobrane" );
      Files.write( registerFolder.resolve( "01_start.pkt" ), List.of( "Start", "zadanie=5", "od=1", "do=2" ) );
      Files.write( registerFolder.resolve( "02_vat.pkt" ), List.of( "VatRates", "A=23", "B=8", "C=0" ) );
      Files.write( registerFolder.resolve( "03_plu.pkt" ), List.of( "Plu", "nr=1", "nazwa=Chleb", "cena=450", "stawka=B" ) );
      Files.write( registerFolder.resolve( "04_cashier.pkt" ), List.of( "Cashier", "nr=3", "nazwa=Łucja Żak" ) );

      final CashRegisterFtpServer register = new CashRegisterFtpServer( registerFolder.toFile() );
      register.start();
      try {
         // A dynamic proxy implements every PacketVisitor method with one handler, so new visitor
         // methods need no change here. The handler assumes that the first argument of each call
         // is a Packet.
         final PacketVisitor visitor = (PacketVisitor) Proxy.newProxyInstance( PacketVisitor.class.getClassLoader(),
            new Class<?>[] { PacketVisitor.class }, ( proxy, method, arguments ) -> {
               System.out.println( method.getName() + ": " + ( (Packet) arguments[0] ).getFields() );
               return null;
            } );
         final AppLogger logger = new AppLogger( "FtpSessionExample" );
         new FtpSession( visitor, logger, logger, new SideStorage( storageFolder.toFile() ), "127.0.0.1:" + register.getPort() ).start();
         System.out.println( "Pobrane pliki: " + new TreeSet<>( List.of( storageFolder.toFile().list() ) ) );
      } finally {
         register.stop();
      }
   }
}
