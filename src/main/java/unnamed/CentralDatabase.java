package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class CentralDatabase {

    public CentralDatabase(DbConnectionParams params, AppLogger logger) {
    }

    public CentralDatabase duplicate() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: duplicate");
    }

    public void connect() throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: connect");
    }

    public void disconnect() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: disconnect");
    }

    public JsonObject readProductStock(int a0, String a1, Integer a2, boolean a3, boolean a4) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: readProductStock");
    }

    public JsonObject readAllProductStock(int a0, Integer a1, DateValue a2, boolean a3) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: readAllProductStock");
    }

    public JsonObject readCustomerLimitInfo(String a0) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: readCustomerLimitInfo");
    }

    public JsonObject readPosInfo(int a0, int a1) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: readPosInfo");
    }

    public JsonObject readDocumentNumber(JsonObject a0, int a1) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: readDocumentNumber");
    }

    public void updateDocumentStatus(int a0, int a1, String a2, DateValue a3) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: updateDocumentStatus");
    }

    public JsonObject readMW(JsonObject a0) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: readMW");
    }

    public void saveDocument(JsonObject a0) throws CentralDbException {
        throw new CentralDbException("NIE_ZAIMPLEMENTOWANO: saveDocument");
    }
}
