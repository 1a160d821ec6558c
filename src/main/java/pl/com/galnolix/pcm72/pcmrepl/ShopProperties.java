package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.JsonObject;
import unnamed.JsonResponse;

/**
 * Własności sklepu przesyłane przy otwarciu sesji replikacji (WlasnosciSklepu).
 */
public class ShopProperties {

    private final JsonResponse data = new JsonResponse();

    public ShopProperties() {
    }

    public ShopProperties(JsonObject source) {
        for (unnamed.JsonEntry e : source) {
            data.put(e.getKey(), e.getValue());
        }
    }

    /** Własności w postaci parametrów żądania. */
    public JsonObject toRequestData() {
        return data;
    }
}
