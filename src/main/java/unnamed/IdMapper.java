package unnamed;

/**
 * Zamiana identyfikatorów bazy (KontrId, TowId) na identyfikatory zewnętrzne eksportu.
 */
public interface IdMapper {

    String customerId(int kontrId);

    String productId(int towId);
}
