/*
 * Thin wrapper over an ArrayList; get throws IndexOutOfBoundsException outside 0..size()-1, and
 * subclasses can reach items directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista wartości (wierszy) w kolejności dodania.
 */
public class DataList {

    protected final List<Object> items = new ArrayList<>();

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public void add(Object value) {
        items.add(value);
    }
}
