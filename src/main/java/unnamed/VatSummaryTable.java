/*
 * Merges VAT summary rows into one entry per rate, summing their net and tax amounts; rows can
 * come from a DataList at construction or be added one at a time.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

class VatSummaryTable {

  /**
   * Keyed by the boxed rate; each value is the latest merged entry for that rate.
   */
  private Map summaries = new HashMap();

  VatSummaryTable() {
  }

  VatSummaryTable(final DataList dl) {
    this();
    for (int i = 0; i < dl.size(); i++) {
      final JsonObject jo = (JsonObject) dl.get(i);
      addSummary(jo.getInt("DokId").intValue(), jo
          .getInt("Stawka").intValue(), jo.getDecimal("Netto"), jo
          .getDecimal("Podatek"), jo.getDecimal("Nettodet"), jo
          .getDecimal("Podatekdet"));
    }
  }

  void addSummary(final int docId, final int vatRate, final BigDecimal netto,
                  final BigDecimal tax, final BigDecimal nettoDet,
                  final BigDecimal taxDet) {

    // A repeated rate builds a new entry whose four amounts are the old and new sums, so netto 100
    // and then 50 at rate 23 give 150; DokId is the most recent one.
    if (summaries.containsKey(vatRate)) {
      final JsonObject jo = (JsonObject) summaries.get(vatRate);
      final JsonResponse mapResp = new JsonResponse();
      mapResp.put("DokId", docId);
      // Rate -100 is stored under key -100 but reported as Stawka -1.
      if (vatRate == -100) {
        mapResp.put("Stawka", -1);
      } else {
        mapResp.put("Stawka", vatRate);
      }
      mapResp.put("Netto", netto.add(jo.getDecimal("Netto")));
      mapResp.put("Podatek", tax.add(jo.getDecimal("Podatek")));
      mapResp.put("Nettodet", nettoDet.add(jo.getDecimal("Nettodet")));
      mapResp.put("podatekDet", taxDet.add(jo.getDecimal("Podatekdet")));
      summaries.put(vatRate, mapResp);
    } else {
      final JsonResponse mapResp = new JsonResponse();
      mapResp.put("DokId", docId);
      if (vatRate == -100) {
        mapResp.put("Stawka", -1);
      } else {
        mapResp.put("Stawka", vatRate);
      }
      mapResp.put("Netto", netto);
      mapResp.put("Podatek", tax);
      mapResp.put("Nettodet", nettoDet);
      mapResp.put("podatekDet", taxDet);
      summaries.put(vatRate, mapResp);
    }
  }

  JsonObject[] getSummaries() {
    // The order follows HashMap iteration, so the entries are not sorted by rate.
    final JsonObject[] zm = new JsonObject[summaries
                                              .size()];
    return (JsonObject[]) summaries.values().toArray(zm);
  }

}
