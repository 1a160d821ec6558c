/*
 * Turns the reply of a list request into a DataRecords cursor. The ServiceRequest base class
 * performs the call and hands the raw reply to result, which expects a DataList of JsonObject
 * rows.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DataList;
import unnamed.DataRecords;
import unnamed.JsonObject;
import unnamed.ListRecords;
import unnamed.ServiceConnection;

/**
 * Odczyt listy rekordów z serwera: wynikiem jest kursor odebranych rekordów.
 */
public class ListRequest extends ServiceRequest<DataRecords> {

    public ListRequest(ServiceConnection conn, AppLogger log, RequestFunction function, JsonObject data) {
        super(conn, log, function, data);
    }

    @Override
    protected DataRecords result(Object reply) {
        // Casting throws ClassCastException if the reply is not a DataList or holds an element
        // that is not a JsonObject.
        DataList list = (DataList) reply;
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            rows.add((JsonObject) list.get(i));
        }
        return new ListRecords(rows);
    }
}
