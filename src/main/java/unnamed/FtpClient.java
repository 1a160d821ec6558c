package unnamed;

/**
 * A connection to a cash register that reads its data into a PacketVisitor.
 */
public interface FtpClient {
   public void start();
}
