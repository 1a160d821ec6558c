package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.AppLogger;
import unnamed.JsonObject;
import unnamed.ServiceConnection;

/**
 * Odczyt rekordu z serwera: to samo wywołanie co SendRequest.
 */
public class ObjectRequest extends SendRequest {

    public ObjectRequest(ServiceConnection conn, AppLogger log, RequestFunction function, JsonObject data) {
        super(conn, log, function, data);
    }
}
