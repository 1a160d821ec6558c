package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Konto chmurowe (bazy accounts): centrala lub sklep z własną bazą danych na serwerze baz.
 */
public class AccountInfo {

    private final JsonObject row;

    AccountInfo(JsonObject row) {
        this.row = row;
    }

    public Integer getId() {
        return row.getInt("Id");
    }

    /** 1 - konto centrali. */
    public Integer getAccountType() {
        return row.getInt("AccountType");
    }

    public Integer getEngineId() {
        return row.getInt("EngineId");
    }

    public String getDatabaseName() {
        return row.getString("DatabaseName");
    }

    /** Hasło użytkownika bazy konta (użytkownik nazywa się jak baza). */
    public String getDatabasePassword() {
        return row.getString("DatabasePassword");
    }

    /** Hasło konta w postaci zapisanej w bazie (Base64); odkodowuje je decodePassword. */
    public String getPassword() {
        return row.getString("Password");
    }

    /** Hasło konta odkodowane z postaci zapisanej w bazie. */
    public static String decodePassword(String encoded) {
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }

    /** 1 - aktywne, 2 - brak opłaconej subskrypcji (postojowe), 0 - nieaktywne. */
    public Integer getStatus() {
        return row.getInt("Status");
    }

    /** Serwer wymiany danych konta albo null. */
    public Integer getScServerId() {
        return row.getInt("ScServerId");
    }

    /** Serwer lojalnościowy konta albo null. */
    public Integer getPclServerId() {
        return row.getInt("PclServerId");
    }

    /** Czas ostatniej zmiany parametrów serializacji konta albo null. */
    public DateValue getParamsModificationTime() {
        java.util.Date d = row.getDate("ParamsModified");
        return d == null ? null : DateFactory.fromDate(d);
    }
}
