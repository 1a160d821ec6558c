package unnamed;

/**
 * Kasa konta chmurowego (tabela CashRegister bazy kont). Zmiany pól zapisuje
 * DataService.saveCashRegister.
 */
public class CashRegister {

    final JsonObject row;

    CashRegister(JsonObject row) {
        this.row = row;
    }

    public Integer getId() {
        return row.getInt("Id");
    }

    /** Numer kasy w koncie (tekst liczbowy). */
    public String getNumber() {
        return row.getString("Number");
    }

    /** Czas rejestracji; null, gdy kasa nie jest zarejestrowana. */
    public Object getRegistration() {
        return row.get("Registered");
    }

    /** Kasa (KasaId) w bazie konta. */
    public Integer getWarehouseId() {
        return row.getInt("WarehouseId");
    }

    public void setWarehouseId(Integer warehouseId) {
        row.put("WarehouseId", warehouseId);
    }

    /** Typ aplikacji kasy ("PcPos7"...). */
    public String getPosType() {
        return row.getString("PosType");
    }

    /** Ustawienia kasy zapisywane w bazie konta. */
    public Object getSettings() {
        return row.get("Settings");
    }

    /** Parametry kasy zapisywane w bazie konta. */
    public Object getParams() {
        return row.get("Params");
    }

    /** 1 - wymiana danych nie została uruchomiona, 2 - uruchomiona. */
    public Integer getExchangeState() {
        return row.getInt("ExchangeState");
    }

    /** Identyfikator kasy w bazie konta (Pcm): ta sama KasaId co getWarehouseId. */
    public Integer getPcmId() {
        return getWarehouseId();
    }

    public String getEcrUniqueNumber() {
        return row.getString("EcrUniqueNumber");
    }

    public void setEcrUniqueNumber(String ecr) {
        row.put("EcrUniqueNumber", ecr);
    }

    public void setDeviceId(String deviceId) {
        row.put("DeviceId", deviceId);
    }

    public void setApplicationType(String applicationType) {
        row.put("PosType", applicationType);
    }

    public void setVersion(String version) {
        row.put("Version", version);
    }

    /** Typ aplikacji z parametrów kasy (jak setApplicationType). */
    public void setAppType(String appType) {
        setApplicationType(appType);
    }

    /** Wersja aplikacji z parametrów kasy (jak setVersion). */
    public void setAppVersion(String appVersion) {
        setVersion(appVersion);
    }

    public void setDealerNip(String nip) {
        row.put("DealerNip", nip);
    }

    public void setLastCommunication(DateValue time) {
        row.put("LastCommunication", time);
    }

    public void setLastArchive(DateValue time) {
        row.put("LastArchive", time);
    }
}
