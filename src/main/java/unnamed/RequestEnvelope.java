package unnamed;

/**
 * Żądanie klienta: {"Function": nazwa, "Params": parametry}.
 */
public class RequestEnvelope {

    private final JsonObject data;

    public RequestEnvelope(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
