/*
 * Keeps one static server id, set by setServerId or otherwise resolved lazily from the local host
 * name on first read.
 */
package pl.com.galnolix.storechainserver.main;

/**
 * Identyfikator tego serwera sieci sklepów (ustawienie server.id; domyślnie nazwa komputera).
 */
public class ServerIdentity {

    private static String serverId;

    public static String getServerId() {
        if (serverId == null) {
            try {
                serverId = java.net.InetAddress.getLocalHost().getHostName();
            } catch (java.net.UnknownHostException e) {
                // Fallback when the host name cannot be resolved; it is cached the same way as a
                // resolved name.
                serverId = "storechain";
            }
        }
        return serverId;
    }

    static void setServerId(String id) {
        serverId = id;
    }
}
