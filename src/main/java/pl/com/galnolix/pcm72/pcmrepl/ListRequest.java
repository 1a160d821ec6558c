package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import unnamed.AppLogger;
import unnamed.DataList;
import unnamed.DataRecords;
import unnamed.JsonObject;
import unnamed.ListRecords;
import unnamed.ServiceConnection;
import unnamed.ServiceException;

/**
 * Odczyt listy rekordów z serwera: run() wykonuje wywołanie synchronicznie i ustawia result
 * (kursor odebranych rekordów) albo error; potem wywołuje callback, jeśli jest.
 */
public class ListRequest {

    public Runnable callback;
    public ServiceException error;
    public DataRecords result;

    private final ServiceConnection conn;
    private final AppLogger log;
    private final RequestFunction function;
    private final JsonObject data;

    public ListRequest(ServiceConnection conn, AppLogger log, RequestFunction function, JsonObject data) {
        this.conn = conn;
        this.log = log;
        this.function = function;
        this.data = data;
    }

    public void run() {
        try {
            DataList list = (DataList) conn.call(function.name(), data);
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                rows.add((JsonObject) list.get(i));
            }
            result = new ListRecords(rows);
        } catch (ServiceException e) {
            error = e;
            if (log != null) {
                log.log(Level.SEVERE, "[" + function + "] " + e.getMessage());
            }
        }
        if (callback != null) {
            callback.run();
        }
    }
}
