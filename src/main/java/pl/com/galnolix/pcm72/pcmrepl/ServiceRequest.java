/*
 * Runs one service function synchronously. run() sends the constant's name and the request data
 * through the connection, and the subclass's result() converts the reply. A ServiceException is
 * stored in error and logged with the function name. Callers read result or error after run()
 * returns, or from callback.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.logging.Level;

import unnamed.AppLogger;
import unnamed.JsonObject;
import unnamed.ServiceConnection;
import unnamed.ServiceException;

/**
 * Wywołanie funkcji usługi: run() wykonuje je synchronicznie i ustawia result albo error; potem
 * wywołuje callback, jeśli jest.
 */
public abstract class ServiceRequest<T> {

    public Runnable callback;
    public ServiceException error;
    public T result;

    private final ServiceConnection conn;
    private final AppLogger log;
    private final RequestFunction function;
    private final JsonObject data;

    protected ServiceRequest(ServiceConnection conn, AppLogger log, RequestFunction function, JsonObject data) {
        this.conn = conn;
        this.log = log;
        this.function = function;
        this.data = data;
    }

    /** Wynik z odpowiedzi serwera. */
    protected abstract T result(Object reply);

    public void run() {
        try {
            result = result(conn.call(function.name(), data));
        } catch (ServiceException e) {
            error = e;
            if (log != null) {
                log.log(Level.SEVERE, "[" + function + "] " + e.getMessage());
            }
        }
        // Runs after both success and failure, so a callback must check error before using result.
        if (callback != null) {
            callback.run();
        }
    }
}
