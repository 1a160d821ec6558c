package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class SubscriptionPlan {

    public Integer getPosLimit() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getPosLimit");
    }

    public Object getServiceState() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getServiceState");
    }

    public DateValue getUpgradeDate() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getUpgradeDate");
    }
}
