/*
 * Holds one lot row read from a lot record and converts its dates and amounts; DocumentRowsCursor
 * groups these objects by order and emits them as LotTab entries.
 */
package unnamed;

import java.math.BigDecimal;

class LotItem {

  BigDecimal pmId;
  BigDecimal towId;
  int order;
  String partNumber;
  DateValue expiryDate;
  DateValue productionDate;
  String serialNumber;
  NumberValue quantity;
  NumberValue purchasePrice;
  String description1 = null;
  String description2 = null;
  String description3 = null;
  String description4 = null;

  public LotItem(JsonObject item) {
    order = -1;
    partNumber = null;
    expiryDate = null;
    productionDate = null;
    serialNumber = null;
    towId = item.getDecimal("towId");
    pmId = item.getDecimal("pmId");
    // DataWazn is read as a date, while DataProd is read as text.
    if (item.get("DataWazn") != null)
      expiryDate = DateFactory.fromDate(item
          .getDate("DataWazn"));
    if (item.get("DataProd") != null) {
      // The DataProd text is trimmed and its first eight characters parsed as yyyyMMdd. Blank text
      // leaves the date null; text shorter than eight characters, or not a date, throws and is
      // rethrown wrapped in an Exception.
      String productionDateText = item.getString("DataProd").trim();
      try {
        if (productionDateText.length() > 0) {
          productionDate = DateFactory.parse(
              "yyyyMMdd",
              productionDateText.substring(0, 8));
        }
      } catch (Throwable t) {
        throw sneakyThrow(new Exception(t.getMessage(), t));
      }
    }
    if (item.get("SeriaProd") != null)
      serialNumber = item
          .getString("SeriaProd").trim();
    partNumber = item.getString("NrPartii");
    order = item.getInt("Kolejnosc").intValue();
    quantity = Numbers.of(item.getDecimal("IloscPrt"));
    // A missing CenaZak becomes zero, so the later toBigDecimal call always has a value.
    if (item.getDecimal("CenaZak") == null)
      this.purchasePrice = Numbers.ZERO;
    else
      this.purchasePrice = Numbers
          .of(item.getDecimal("CenaZak"));
    if (item.getString("describe1") != null)
      this.description1 = item.getString("describe1");
    if (item.getString("describe2") != null)
      this.description2 = item.getString("describe2");
    if (item.getString("describe3") != null)
      this.description3 = item.getString("describe3");
    if (item.getString("describe4") != null)
      this.description4 = item.getString("describe4");
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
