package unnamed;

/**
 * Typ dokumentu w eksporcie dla typu dokumentu bazy (Dok.TypDok). Kod nie podaje innych
 * odpowiedników niż typy 1004 i 1008, które DocumentRowsCursor ustala sam, więc typ bazy
 * przechodzi bez zmian.
 */
public class DocumentTypeMapper {

    public static int map(int typDok) {
        return typDok;
    }
}
