package unnamed;

/**
 * Warunki listy dokumentów (PosDocumentLookup.findDocsByFilter): typy (lista "49,50"), magazyn,
 * numer sklepu do pominięcia, fragment numeru, stany Opcja1 ("1, 3"), kontrahent i filtr dat.
 * Puste pola nie ograniczają listy.
 */
public class DocumentFilter {

    private String nrDok;
    private Integer magId;
    private String kontrId;
    private DateFilter dateFilter;
    private Integer nrSklepu;
    private String type;
    private String opcja1;
    private Integer posNumber;

    public DocumentFilter(String nrDok, Integer magId, String kontrId, DateFilter dateFilter, Integer nrSklepu) {
        this.nrDok = nrDok;
        this.magId = magId;
        this.kontrId = kontrId;
        this.dateFilter = dateFilter;
        this.nrSklepu = nrSklepu;
    }

    public String getNrDok() {
        return nrDok;
    }

    public Integer getMagId() {
        return magId;
    }

    public String getKontrId() {
        return kontrId;
    }

    public DateFilter getDateFilter() {
        return dateFilter;
    }

    public Integer getNrSklepu() {
        return nrSklepu;
    }

    public String getType() {
        return type;
    }

    public void setDocumentTypes(String type) {
        this.type = type;
    }

    public String getOpcja1() {
        return opcja1;
    }

    public void setStatus(String opcja1) {
        this.opcja1 = opcja1;
    }

    public Integer getPosNumber() {
        return posNumber;
    }

    /** Numer kasy, której dokumenty są szukane. */
    public void setPosNumber(Integer posNumber) {
        this.posNumber = posNumber;
    }
}
