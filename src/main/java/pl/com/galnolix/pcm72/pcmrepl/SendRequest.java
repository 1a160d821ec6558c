/*
 * Request whose reply is a JSON object; the nested "Return" object of that reply becomes the
 * result.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.AppLogger;
import unnamed.JsonObject;
import unnamed.ServiceConnection;

/**
 * Wywołanie funkcji usługi, której wynikiem jest rekord: pole "Return" odpowiedzi.
 */
public class SendRequest extends ServiceRequest<JsonObject> {

    public SendRequest(ServiceConnection conn, AppLogger log, RequestFunction function, JsonObject data) {
        super(conn, log, function, data);
    }

    @Override
    protected JsonObject result(Object reply) {
        // A reply that is not a JsonObject raises ClassCastException, which run() does not catch.
        return ((JsonObject) reply).getObject("Return");
    }
}
