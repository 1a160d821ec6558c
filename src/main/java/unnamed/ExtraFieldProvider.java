package unnamed;

/**
 * Dodatkowe pola pozycji eksportu dokumentów, wyliczane z wiersza pozycji.
 */
public interface ExtraFieldProvider {

    JsonObject provide(JsonObject item);
}
