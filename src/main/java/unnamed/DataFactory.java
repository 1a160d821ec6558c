package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Tworzenie zestawów kolumn i rekordów, zamiana wartości z bazy na liczby.
 */
public class DataFactory {

    public static ColumnSet newColumnSet() {
        return new ColumnSet();
    }

    /** Liczba całkowita z wartości kolumny; null daje 0. */
    public static int asInt(Object value) {
        Integer i = asInteger(value);
        return i == null ? 0 : i;
    }

    /** Liczba całkowita z wartości kolumny albo null. */
    public static Integer asInteger(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new DataException("Wartość nie jest liczbą całkowitą: " + value, e);
        }
    }

    /** Nowy rekord z tymi samymi kluczami i wartościami. */
    public static JsonResponse wrap(JsonObject source) {
        JsonResponse r = new JsonResponse();
        for (JsonEntry e : source) {
            r.put(e.getKey(), e.getValue());
        }
        return r;
    }

    /** Rekordy plików {Nazwa, Dane (Base64)} o podanych ścieżkach. */
    public static DataRecords fromFiles(ArrayList<String> paths) {
        List<JsonObject> rows = new ArrayList<>();
        for (String path : paths) {
            File f = new File(path);
            JsonResponse r = new JsonResponse();
            r.put("Nazwa", f.getName());
            try {
                r.put("Dane", Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
            } catch (IOException e) {
                throw new DataException("Błąd odczytu pliku " + path + ": " + e.getMessage(), e);
            }
            rows.add(r);
        }
        return new ListRecords(rows);
    }

    /** Rekordy plików o podanych nazwach z katalogu dir. */
    public static DataRecords fromDirectory(String dir, List<String> names) {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(new File(dir, name).getPath());
        }
        return fromFiles(paths);
    }

    /** Nowy rekord z kluczami source, uzupełniony (i nadpisany) kluczami extra; extra może być null. */
    public static JsonResponse wrap(JsonObject source, JsonObject extra) {
        JsonResponse r = wrap(source);
        if (extra != null) {
            for (JsonEntry e : extra) {
                r.put(e.getKey(), e.getValue());
            }
        }
        return r;
    }
}
