/*
 * Holds an FtpManager built from the given visitor, loggers, storage and IP address, and tags the
 * session FTP_MANAGER; start() simply starts that client.
 */
package unnamed;

public class FtpSession {
   private FtpClient client;
   private SessionType type;

   public FtpSession( final PacketVisitor packetVisitor, final AppLogger logger, final AppLogger debugLogger, final SideStorage sideStorage,
      final String ipAddres ) {
      type = SessionType.FTP_MANAGER;
      client = new FtpManager( packetVisitor, logger, debugLogger, sideStorage, ipAddres );
   }

   public void start() {
      client.start();
   }
}
