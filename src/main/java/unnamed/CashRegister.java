package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class CashRegister {

    public Integer getId() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getId");
    }

    public String getNumber() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getNumber");
    }

    public Object getRegistration() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getRegistration");
    }

    public Integer getWarehouseId() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getWarehouseId");
    }

    public void setWarehouseId(Integer a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setWarehouseId");
    }

    public String getPosType() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getPosType");
    }

    public Object getSettings() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getSettings");
    }

    public Object getParams() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getParams");
    }

    public Integer getExchangeState() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getExchangeState");
    }

    public Integer getPcmId() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getPcmId");
    }

    public String getEcrUniqueNumber() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getEcrUniqueNumber");
    }

    public void setEcrUniqueNumber(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setEcrUniqueNumber");
    }

    public void setDeviceId(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setDeviceId");
    }

    public void setApplicationType(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setApplicationType");
    }

    public void setVersion(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setVersion");
    }

    public void setAppType(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setAppType");
    }

    public void setAppVersion(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setAppVersion");
    }

    public void setDealerNip(String a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setDealerNip");
    }

    public void setLastCommunication(DateValue a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setLastCommunication");
    }

    public void setLastArchive(DateValue a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setLastArchive");
    }
}
