package stubs.cashregister;

import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * STAND-IN for the cash register that FtpSession reads over FTP (the real device is outside code
 * that can't be had). An FTP server on 127.0.0.1 and a free port that offers one folder of packet
 * files to an anonymous login; the test or the example writes the files into the folder.
 */
public class CashRegisterFtpServer {
   private final FtpServer server;
   private final Listener listener;

   public CashRegisterFtpServer( final File folder ) throws FtpException {
      final ListenerFactory listenerFactory = new ListenerFactory();
      listenerFactory.setServerAddress( "127.0.0.1" );
      listenerFactory.setPort( 0 );
      listener = listenerFactory.createListener();
      final FtpServerFactory serverFactory = new FtpServerFactory();
      serverFactory.addListener( "default", listener );
      final BaseUser anonymous = new BaseUser();
      anonymous.setName( "anonymous" );
      anonymous.setHomeDirectory( folder.getAbsolutePath() );
      serverFactory.getUserManager().save( anonymous );
      server = serverFactory.createServer();
   }

   public void start() throws FtpException {
      server.start();
   }

   /**
    * The port the server listens on, known after start().
    */
   public int getPort() {
      return listener.getPort();
   }

   public void stop() {
      server.stop();
   }
}
