package unnamed;

/**
 * Wartość parametru zapytania: nazwana (:nazwa) albo pozycyjna (n-ty znak ?, od 1).
 */
class QueryParam {

    final String name;
    final int position;
    final Object value;

    QueryParam(String name, int position, Object value) {
        this.name = name;
        this.position = position;
        this.value = value;
    }
}
