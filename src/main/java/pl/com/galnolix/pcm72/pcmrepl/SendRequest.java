package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.AppLogger;
import unnamed.JsonObject;
import unnamed.ServiceConnection;
import unnamed.ServiceException;

/**
 * Wywołanie funkcji usługi, której wynikiem jest rekord: run() wykonuje je synchronicznie
 * i ustawia result (pole "Return" odpowiedzi) albo error; potem wywołuje callback, jeśli jest.
 */
public class SendRequest {

    public Runnable callback;
    public ServiceException error;
    public JsonObject result;

    private final ServiceConnection conn;
    private final AppLogger log;
    private final RequestFunction function;
    private final JsonObject data;

    public SendRequest(ServiceConnection conn, AppLogger log, RequestFunction function, JsonObject data) {
        this.conn = conn;
        this.log = log;
        this.function = function;
        this.data = data;
    }

    public void run() {
        try {
            result = ((JsonObject) conn.call(function.name(), data)).getObject("Return");
        } catch (ServiceException e) {
            error = e;
            if (log != null) {
                log.log(java.util.logging.Level.SEVERE, "[" + function + "] " + e.getMessage());
            }
        }
        if (callback != null) {
            callback.run();
        }
    }
}
