package unnamed;

/**
 * Rekord budowany przez program (odpowiedź, wiersz, parametry).
 */
public class JsonResponse extends JsonObject {

    public JsonResponse() {
        super();
    }
}
