/*
 * Streams document data as JSON objects: a document header, then that document's item rows, then
 * the next header, until the document query runs out. A constructor opens the document cursor
 * through DocumentQuery. Each next() call either turns a document row into a header, built from
 * many lookups on the same connection, and opens an item cursor for that document, or converts one
 * row of that item cursor. hasNext() closes a drained item cursor and falls back to the document
 * cursor, so callers must call hasNext() before each next(). Per-document state is kept in fields
 * (id, number, price flags, kind); it is set while building the header and read while building the
 * items.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

class DocumentRowsCursor implements DataRecords {

  /**
   * Yields one row per document; its DokId drives every lookup made for the header.
   */
  private DataRecords documentCursor;
  /**
   * Non-null only between a header and the end of its items; while it is null, the next call to
   * next() reads a document header.
   */
  private DataRecords itemCursor;
  private DbConnection connection;
  /**
   * Passed to DocumentQuery.findUnmatched to list the document's items that do not match for this
   * source.
   */
  private int sourceType;
  /**
   * Id of the document being emitted; set from the header row and reused by every item row and by
   * the failure message.
   */
  private int documentId;
  /**
   * Recomputed on every header from LotQuery.exists; it is false when that check throws, and then
   * no lot data is added to the document's items.
   */
  private boolean lotsAvailable = false;
  /**
   * Copied into each item as DocNr and, for kinds 5 and 6, into the header's ExternalDocNumber.
   */
  private String docNumber = "";
  /**
   * The price flags below are reset on every header and copied into each item, so one document's
   * settings never carry over to the next.
   */
  private boolean retailValueBrutto = false;
  private boolean purchaseValueBrutto = false;
  private boolean retailFromValue = false;
  /**
   * Either 0 or 2; only a positive value is written to items as IsPriceRetailPurchase.
   */
  private int priceRetailPurchase = 0;
  private IdMapper idMapper;
  /**
   * TypDok of the current header; it is -1 until the first header is read and then selects the
   * item cursor and the per-item branches.
   */
  private int documentKind = -1;
  /**
   * Set only by the constructor that takes a LotOption; while it is false, no lot data is attached
   * to items.
   */
  private boolean includeLots = false;
  /**
   * When set, item rows are returned wrapped with its extra fields for the row, and the
   * connectedItemIndexExt step is skipped.
   */
  private ExtraFieldProvider extraFieldProvider;

  DocumentRowsCursor(final DbConnection connection, final int documentType, final DateValue dateFrom,
                     final DateValue dateTo, final int kind, final int sourceType,
                     final IdMapper idMapper, final ExtraFieldProvider extraFieldProvider) {
    // Delegates to the array constructor, so the document query is opened without a LotOption
    // argument.
    this(connection, new int[]{documentType}, dateFrom, dateTo, kind, sourceType, idMapper,
        extraFieldProvider);
  }

  DocumentRowsCursor(final DbConnection connection, final int documentType,
                     final DateValue dateFrom, final DateValue dateTo,
                     final int kind, final IdMapper idMapper,
                     final ExtraFieldProvider extraFieldProvider, int sourceType) {
    // Same single type, but the document query is opened with LotOption.NOTHING.
    initialize(connection, new int[]{documentType}, dateFrom, dateTo, kind, idMapper,
        extraFieldProvider, sourceType);
  }

  DocumentRowsCursor(final DbConnection connection, final int documentType,
                     final DateValue dateFrom, final DateValue dateTo,
                     final int kind, final IdMapper idMapper,
                     final ExtraFieldProvider extraFieldProvider, int sourceType,
                     boolean includeLots, LotOption option) {
    // The only constructor that enables lot rows: the option goes to the document query and
    // includeLots is stored for next().
    initializeWithLots(connection, new int[]{documentType}, dateFrom, dateTo, kind, idMapper,
        extraFieldProvider, sourceType, includeLots, option);
  }

  DocumentRowsCursor(final DbConnection connection, final int[] kinds, final DateValue dateFrom,
                     final DateValue dateTo, final int kind, final int sourceType,
                     final IdMapper idMapper, final ExtraFieldProvider extraFieldProvider) {
    // Accepts several document types at once; includeLots stays false.
    initializeSimple(connection, kinds, dateFrom, dateTo, kind, sourceType, idMapper, extraFieldProvider);
  }

  private void initializeSimple(final DbConnection connection, final int[] kinds,
                                final DateValue dateFrom, final DateValue dateTo, final int kind,
                                final int sourceType, final IdMapper idMapper,
                                final ExtraFieldProvider extraFieldProvider) {
    this.sourceType = sourceType;
    this.connection = connection;
    this.idMapper = idMapper;
    this.extraFieldProvider = extraFieldProvider;
    // The document cursor is opened during construction, before any hasNext() call.
    documentCursor = DocumentQuery.open(connection, kind, kinds, dateFrom,
        dateTo, true);
  }

  private void initializeWithLots(final DbConnection connection,
                                  final int[] kinds, final DateValue dateFrom, final DateValue dateTo,
                                  final int kind, final IdMapper idMapper,
                                  final ExtraFieldProvider extraFieldProvider, final int sourceType,
                                  final boolean includeLots, final LotOption lotOption) {
    this.sourceType = sourceType;
    this.connection = connection;
    this.idMapper = idMapper;
    this.extraFieldProvider = extraFieldProvider;
    documentCursor = DocumentQuery.open(connection, kind, kinds, dateFrom,
        dateTo, lotOption, true);
    // Stored after the query is opened; lots are still skipped for any document where
    // lotsAvailable turns out false.
    this.includeLots = includeLots;
  }

  private void initialize(final DbConnection connection, final int[] kinds,
                          final DateValue dateFrom, final DateValue dateTo, final int kind,
                          final IdMapper idMapper, final ExtraFieldProvider extraFieldProvider,
                          final int sourceType) {
    this.sourceType = sourceType;
    this.connection = connection;
    this.idMapper = idMapper;
    this.extraFieldProvider = extraFieldProvider;
    documentCursor = DocumentQuery.open(connection, kind, kinds, dateFrom,
        dateTo, LotOption.NOTHING, true);
  }

  @Override
  public void close() {
    // Closes the item cursor first, then the documents; either may be null when close() runs
    // before any header or after the items ran out.
    if (itemCursor != null)
      itemCursor.close();
    if (documentCursor != null)
      documentCursor.close();
  }

  @Override
  public JsonObject next() {
    // Returns a header when no item cursor is open, otherwise the next item of the current
    // document. DbServiceException becomes a DataException naming the document id; anything else is
    // rethrown unchanged, checked or not.
    try {
    try {

      // Document header first; its items follow until the item cursor runs out.
      if (itemCursor == null) {
        // documentCursor.next() is called without a check here, so hasNext() must have returned
        // true first.
        final JsonObject rekord1 = documentCursor
            .next();
        final JsonResponse headerOutput = new JsonResponse();
        // DokId is stored in the field before anything else, so the later lookups and the failure
        // message refer to this document.
        documentId = rekord1.getInt("DokId").intValue();
        headerOutput.put("ExternalId", documentId + "");
        try {
          lotsAvailable = LotQuery.exists(connection, false);
        } catch (Exception ex) {
          lotsAvailable = false;
          ex.printStackTrace();
        }
        // The code-85 lookup supplies optional text that replaces the default description below;
        // code 110 only marks the header with DokumentWZapisie.
        JsonObject refBlijDok = DocumentLookup.find(documentId, 85, connection, false);
        if (DocumentLookup.find(documentId, 110, connection, false) != null)
          headerOutput.put("DokumentWZapisie", true);
        JsonArray descriptionsArray = new JsonArray(ColumnType.STRUCT);
        // The default first description is type 8 with a fixed text; when the code-85 lookup has a
        // row, the same object is rewritten to type 24 with that row's tekst, so the array holds
        // one entry at this point.
        JsonResponse description = new JsonResponse();
        description.put("Type", 8);
        description.put("Description", "importedDocument");
        if (refBlijDok != null) {
          description.put("Type", 24);
          description.put("Description", refBlijDok.getString("tekst"));
        }
        descriptionsArray.add(description);
        // ConnectedDocumentExtId is the connected id as text and is left out when no connected id
        // is found.
        Integer blizDokId = ConnectedDocumentQuery.findConnectedId(documentId, connection, false);
        if (blizDokId != null)
          headerOutput.put("ConnectedDocumentExtId", blizDokId.toString());
        headerOutput.put("LastUpdate", rekord1.getDate("Zmiana"));

        // findRecord gives the full header row used for amounts, flags and dates; the cursor row
        // rekord1 only supplies DokId and Zmiana.
        JsonObject headerRecord = DocumentQuery.findRecord(documentId, connection, false);
        DataList unmatchedItems = DocumentQuery.findUnmatched(connection,
            sourceType, documentId, false);
        // An empty list gives AllProductInPos true; otherwise the list itself is attached as
        // AsortSkipped and the flag is false.
        if (unmatchedItems.size() == 0) {
          headerOutput.put("AllProductInPos", true);
        } else {
          headerOutput.put("AsortSkipped", unmatchedItems);
          headerOutput.put("AllProductInPos", false);
        }

        docNumber = headerRecord.getString("NrDok");
        headerOutput.put("DocNumber",
            headerRecord.getString("NrDok"));
        // Aktywny is compared with 1, so any other value gives false.
        headerOutput.put("IsActive",
            Boolean.valueOf(headerRecord.getInt("Aktywny")
                .intValue() == 1));
        headerOutput.put("Netto", headerRecord
            .getDecimal("Netto"));
        headerOutput.put("Tax", headerRecord
            .getDecimal("Podatek"));
        headerOutput.put("NettoStore", headerRecord
            .getDecimal("NettoMag"));
        headerOutput.put("TaxStore", headerRecord
            .getDecimal("PodatekMag"));
        headerOutput.put("All", headerRecord
            .getDecimal("Razem"));
        headerOutput.put("NettoDet", headerRecord
            .getDecimal("NettoDet"));
        headerOutput.put("TaxDet", headerRecord
            .getDecimal("PodatekDet"));
        headerOutput.put("PriceLevel", headerRecord
            .getInt("PoziomCen"));
        documentKind = headerRecord.getInt("TypDok").intValue();
        // For kind 3 the connected id is looked up again; only a positive id is resolved through
        // ExternalDocument, which adds its number and its id as text.
        if (documentKind == 3) {
          blizDokId = ConnectedDocumentQuery.findConnectedId(documentId, connection, false);
          if (blizDokId != null && blizDokId.intValue() > 0) {
            ExternalDocument extDoc = ExternalDocument.find(
                blizDokId.intValue(), connection, false);
            headerOutput.put("ExternalDocNumber", extDoc.getNumber());
            headerOutput.put("ExternalDocId", extDoc.getId() + "");
          }
        }
        if (documentKind == 6 || documentKind == 5) {
          headerOutput.put("ExternalDocNumber", docNumber);
        }
        // Kind 24 appends up to three more descriptions, types 28, 29 and 30, from lookup codes 8,
        // 18 and 32, and then attaches the settlement rows.
        if (documentKind == 24) {
          JsonObject doc8 = DocumentLookup.find(documentId, 8, connection, false);
          if (doc8 != null) {
            JsonResponse description28 = new JsonResponse();
            description28.put("Type", 28);
            description28.put("Description", doc8.getString("tekst"));
            descriptionsArray.add(description28);
            doc8 = null;
          }
          doc8 = DocumentLookup.find(documentId, 18, connection, false);
          if (doc8 != null) {
            JsonResponse description29 = new JsonResponse();
            description29.put("Type", 29);
            description29.put("Description", doc8.getString("tekst"));
            descriptionsArray.add(description29);
            doc8 = null;
          }
          doc8 = DocumentLookup.find(documentId, 32, connection, false);
          if (doc8 != null) {
            JsonResponse description30 = new JsonResponse();
            description30.put("Type", 30);
            description30.put("Description", doc8.getString("tekst"));
            descriptionsArray.add(description30);
            doc8 = null;
          }
          // Settlement rows are copied as they are. If reading them throws, the error is printed,
          // ConnectedDocumentTableRozlicza is left out, and the cursor is still closed in finally.
          DataRecords connectedDocs = DocumentSettlementQuery.find(
              documentId, connection);
          JsonArray clav = new JsonArray(ColumnType.STRUCT);
          try {
            while (connectedDocs.hasNext()) {
              clav.add(connectedDocs.next());
            }
            headerOutput.put("ConnectedDocumentTableRozlicza",
                clav);
          } catch (Exception ex) {
            ex.printStackTrace();
          } finally {
            connectedDocs.close();
          }
        }

        // The code-17 lookup adds a type 0 description for every kind; it comes after any kind 24
        // entries.
        refBlijDok = DocumentLookup.find(documentId, 17, connection, false);
        if (refBlijDok != null) {
          JsonResponse description0 = new JsonResponse();
          description0.put("Type", 0);
          description0.put("Description", refBlijDok.getString("tekst"));
          descriptionsArray.add(description0);
        }

        refBlijDok = DocumentLookup.find(documentId, 119, connection, false);
        if (refBlijDok != null) {
          // The code-119 text must be an integer; otherwise Integer.parseInt throws
          // NumberFormatException, the outer handler rethrows it unchanged, and no header is
          // returned.
          int intDelivery = Integer
              .parseInt(refBlijDok.getString("tekst"));
          headerOutput.put("TreatAsAccepted", Integer.valueOf(intDelivery));
          headerOutput.put("ExternalOperatorId",
              headerRecord.getInt("UzId") + "");
          // DeliveryInTransit repeats the same value, but only for kinds 2, 3 and 6.
          if (documentKind == 6 || documentKind == 3
              || documentKind == 2) {
            headerOutput.put("DeliveryInTransit",
                Integer.valueOf(intDelivery));
          }
        }

        if (documentKind == 6) {

          // Scans the connected document types and stops at the first 3; other values are ignored,
          // and an empty list leaves MWConnectedWithMP unset.
          Iterator it = ConnectedDocumentQuery.findTypes(
              documentId, connection, false).iterator();
          loop:
          do {
            if (!it.hasNext())
              break;
            Integer obj = (Integer) it.next();
            switch (obj.intValue()) {

              case 3:
                headerOutput.put("MWConnectedWithMP",
                    true);
                break loop;
            }
          } while (true);
        }


        headerOutput.put("Descriptions", descriptionsArray);

        // Here Status comes from Opcja1; type 16 documents get it from Opcja2 further down.
        if (documentKind == 24 || documentKind == 49) {
          headerOutput.put("Status",
              headerRecord.getInt("Opcja1"));
        }

        if (documentKind == 1) {
          headerOutput.put("asDeliverer",
              Boolean.valueOf(headerRecord.getInt("Opcja1")
                  .intValue() == 1));
        }

        // Type starts as the mapped TypDok; kind 26 may overwrite it below.
        headerOutput.put("Type", Integer.valueOf(DocumentTypeMapper
            .map(headerRecord.getInt("TypDok").intValue())));

        if (documentKind == 26) {
          blizDokId = ConnectedDocumentQuery.findConnectedId(documentId, connection, false);
          if (blizDokId != null) {
            // Defaults to 1004. An external document of type 2 gives 1008; type 3 and every other
            // type keep 1004, so a connected type 2 yields Type 1008.
            int documentType = 1004;
            switch (ExternalDocument.find(
                blizDokId.intValue(), connection, false).getType()) {
              case 2:
                documentType = 1008;
                break;

              case 3:
                documentType = 1004;
                break;

              default:
                break;
            }
            headerOutput.put("Type", Integer.valueOf(documentType));
          }
        }
        headerOutput.put("Zmiana", headerRecord.getDate("Zmiana"));
        if (headerRecord.getDate("DataDod") != null) {
          headerOutput.put("Date1", headerRecord
              .getDate("DataDod"));
        }
        if (headerRecord.getDate("DataPom") != null) {
          headerOutput.put("Date2", headerRecord
              .getDate("DataPom"));
        }

        this.retailValueBrutto = false;
        this.purchaseValueBrutto = false;
        this.priceRetailPurchase = 0;
        this.retailFromValue = false;
        NumberValue number1;
        // For type 16, Value1 = Kwota7 + Kwota8 and Value2 = Value1 - (Kwota1 + Kwota2); for
        // example 100 + 20 and 30 + 10 give Value1 120 and Value2 80. These documents are also
        // treated as retail brutto.
        if (headerRecord.getInt("TypDok").intValue() == 16) {
          number1 = Numbers.of(headerRecord
              .getDecimal("Kwota7"));
          number1 = number1.add2(Numbers.of(headerRecord
              .getDecimal("Kwota8")));

          headerOutput.put("Value1", number1.toBigDecimal());
          headerOutput.put("Value2", number1.add2(
              Numbers
                  .of(headerRecord.getDecimal("Kwota1"))
                  .add2(
                      Numbers.of(headerRecord
                          .getDecimal("Kwota2")))
                  .negate()).toBigDecimal());
          headerOutput.put("Status",
              headerRecord.getInt("Opcja2"));
          this.retailValueBrutto = true;
        }
        if (headerRecord.getInt("CenySpBrutto").intValue() == 1)
          this.retailValueBrutto = true;
        if (headerRecord.getInt("CenyZakBrutto").intValue() == 1) {
          this.purchaseValueBrutto = true;
        }
        // Kind 6 with Opcja1 equal to 0 is the only case that sets priceRetailPurchase, and it
        // sets it to 2.
        if (documentKind == 6
            && headerRecord.getInt("Opcja1").intValue() == 0) {
          this.priceRetailPurchase = 2;
        }
        // retailFromValue needs both kind 2, 3 or 4 and Opcja3 equal to 1.
        if ((documentKind == 2 || documentKind == 3 || documentKind == 4)
            && headerRecord.getInt("Opcja3").intValue() == 1) {
          this.retailFromValue = true;
        }
        // OperationDate compares the document date Data with the change time Zmiana of the
        // document row: the same calendar day gives Zmiana, an earlier Zmiana gives Data, and a
        // later one gives 23:59 on Data's day. For example, Data on the 10th and Zmiana on the
        // 12th give 23:59 on the 10th.
        DateValue dataOp = DateFactory.fromDate(headerRecord
            .getDate("Data"));
        DateValue dataOff = DateFactory.fromDate(rekord1.getDate("Zmiana"));
        if (dataOff.getYear() == dataOp.getYear()
            && dataOff.getMonth() == dataOp.getMonth()
            && dataOff.getDay() == dataOp.getDay())
          headerOutput.put("OperationDate", dataOff.toDate());
        else if (dataOff.compareTo(dataOp) == -1)
          headerOutput.put("OperationDate", headerRecord
              .getDate("Data"));
        else {
          // Changed after the document day: use the end of that day.
          DateValue endOfDay = DateFactory.fromDate(headerRecord.getDate("Data"));
          // If building 23:59 fails, the stack trace is printed and Data converted as it is is
          // used instead.
          try {
            endOfDay = DateFactory.dateTime(dataOp.getYear(), dataOp.getMonth(),
                dataOp.getDay(), 23, 59);
          } catch (DateException e) {
            e.printStackTrace();
          }
          headerOutput.put("OperationDate", endOfDay.toDate());
        }
        // Type 100 always uses Data, replacing whichever branch ran above.
        if (headerRecord.getInt("TypDok").intValue() == 100) {
          headerOutput.put("OperationDate", headerRecord
              .getDate("Data"));
        }
        // CustomerExternalId comes from idMapper when a customer row exists; kinds 5 and 6 then
        // overwrite it with the warehouse id as text.
        JsonObject kontrahent = CustomerLookup.find(Integer
            .valueOf(documentId), connection, false);
        Integer aux;
        if (kontrahent != null) {
          aux = kontrahent.getInt("KontrId");
          headerOutput.put("CustomerExternalId",
              idMapper.customerId(aux.intValue()));
        }
        if (documentKind == 6 || documentKind == 5) {
          aux = WarehouseLookup.find(headerRecord
              .getInt("MagId").intValue(), connection,
              false, Context.getInstance());
          if (aux != null) {
            headerOutput.put("CustomerExternalId",
                aux + "");
            boolean centralWarehouse = false;
            // MagazynCentralny is true only when the warehouse info reports type 2.
            centralWarehouse = WarehouseInfo.load(connection,
                aux.intValue(), false).getType().intValue() == 2;
            headerOutput.put("MagazynCentralny",
                Boolean.valueOf(centralWarehouse));
          }
        }
        // One VatTable entry is built per row of DocumentItems.find. Stawka is a whole percent
        // scaled by 0.01, so 23 becomes 0.23, while -1 is kept as -1. Brutto is Podatek plus
        // netto, for example 23 + 100 = 123.
        JsonArray vatSummaryArray = new JsonArray(ColumnType.STRUCT);
        DataList vatSummaryList = DocumentItems.find(
            documentId, connection, false);
        for (int j = 0; j < vatSummaryList.size(); j++) {

          JsonObject vatSummaryDb = (JsonObject) vatSummaryList
              .get(j);
          JsonResponse summaryItem = new JsonResponse();
          int vatRate = vatSummaryDb
              .getInt("Stawka");
          NumberValue stawkaL = Numbers.of(vatRate);
          if (vatRate == -1)
            stawkaL = Numbers.ONE.negate();
          else
            stawkaL = stawkaL.multiply(Numbers
                .of(0.01D));
          summaryItem.put("VatRate", stawkaL.toBigDecimal());
          summaryItem.put("netto", vatSummaryDb
              .getDecimal("netto"));
          summaryItem.put("vat", vatSummaryDb
              .getDecimal("Podatek"));
          summaryItem.put("Brutto", vatSummaryDb
              .getDecimal("Podatek").add(
                  vatSummaryDb.getDecimal("netto")));
          vatSummaryArray.add(summaryItem);
        }

        headerOutput.put("VatTable", vatSummaryArray);

        // Kinds 4 and 26 open their items through openItemsOfKind, the rest through openItems;
        // setting itemCursor makes the following calls return items.
        if (documentKind == 4 || documentKind == 26)
          this.itemCursor = RelatedDocument.openItemsOfKind(
              documentId, connection, false);
        else
          this.itemCursor = RelatedDocument.openItems(
              documentId, connection, false);
        return headerOutput;
      }
      final JsonResponse itemOutput = new JsonResponse();
      // This is the item branch; it relies on hasNext() having returned true, which means
      // itemCursor still has a row.
      final JsonObject rekord = itemCursor.next();
      int productId = rekord.getInt("TowId");
      final JsonObject uniTow = ProductLookup.find(productId,
          connection, false);
      // The product id goes through idMapper, while the item's ExternalId is its order number
      // Kolejnosc as text.
      itemOutput.put("ProductExternalId",
          idMapper.productId(productId));
      itemOutput.put("ExternalId", rekord.getInt("Kolejnosc")
          .toString());
      // order links the item to its attributes, its comments and its lot group.
      int order = rekord.getInt("Kolejnosc").intValue();
      int vat = rekord.getInt("Stawka").intValue();

      // Stawka -1 marks the item tax free, with VatRateTaxFree 1 and VatRateValue 0; any other
      // rate is scaled as in the header, so 8 becomes 0.08.
      if (vat == -1)
        itemOutput.put("VatRateTaxFree", 1);
      else
        itemOutput.put("VatRateTaxFree", 0);
      NumberValue stawkaL = Numbers.of(vat);
      if (vat == -1)
        stawkaL = Numbers.ZERO;
      else
        stawkaL = stawkaL.multiply(Numbers.of(0.01D));

      // Kind 100 sends CenaPoRab as the retail price and no purchase price; other kinds send
      // CenaDet as retail and CenaPoRab as purchase.
      if (documentKind == 100) {
        itemOutput.put("RetailPriceNetto", rekord
            .getDecimal("CenaPoRab"));
      } else {
        itemOutput.put("RetailPriceNetto", rekord
            .getDecimal("CenaDet"));
        itemOutput.put("PurchasePriceNetto", rekord
            .getDecimal("CenaPoRab"));
      }

      itemOutput.put("VatRateValue", stawkaL.toBigDecimal());
      itemOutput
          .put("IloscPlus", rekord.getDecimal("IloscPlus"));
      itemOutput.put("IloscMinus", rekord
          .getDecimal("IloscMinus"));
      itemOutput.put("CorrectedTotalRetailNetto", rekord
          .getDecimal("Wartosc"));
      itemOutput.put("PriceLevel", rekord.getInt("PoziomCen"));
      itemOutput.put("CorrectedTotalPurchaseNetto", rekord
          .getDecimal("Wartosc"));
      itemOutput.put("OldRetailPriceNetto", rekord
          .getDecimal("CenaDet"));
      itemOutput.put("OldPurchasePriceNetto", rekord
          .getDecimal("CenaDet"));
      itemOutput.put("PercentDiscount", rekord
          .getDecimal("RabatProc"));
      itemOutput.put("Barcode", uniTow.getString("Kod"));
      itemOutput.put("IsSourcePurchaseValueBrutto",
          Boolean.valueOf(purchaseValueBrutto));
      itemOutput.put("IsSourceRetailValueBrutto",
          Boolean.valueOf(retailValueBrutto));

      // Written only when true, so the key is absent otherwise.
      if (retailFromValue)
        itemOutput.put("isSourceRetailVatFromValue",
            true);

      itemOutput.put("DocNr", docNumber);

      if (priceRetailPurchase > 0) {
        itemOutput.put("IsPriceRetailPurchase",
            Integer.valueOf(priceRetailPurchase));
      }

      // Metoda 2 sets CalcType 1 for kinds 2, 3, 4 and 6; for kind 26 it does so only when
      // attribute 5 of the item points at a related item.
      if (rekord.getInt("Metoda").intValue() == 2) {
        if (documentKind == 2 || documentKind == 6
            || documentKind == 4 || documentKind == 3) {
          itemOutput.put("CalcType", 1);
        } else if (documentKind == 26) {
          ItemAttribute itemAttr = ItemAttribute.find(documentId,
              order, 5, connection, false);
          if (itemAttr != null) {
            // The attribute text is split on ';' and needs exactly two parts: '120;3' looks up
            // item 3 of document 120. A part that is not a number throws NumberFormatException.
            String values[] = itemAttr.getValue().split(";");
            if (values != null && values.length == 2) {
              int targetDocumentId = Integer
                  .valueOf(values[0]).intValue();
              int targetOrder = Integer
                  .valueOf(values[1]).intValue();
              JsonObject relation = RelatedDocument
                  .findPair(targetDocumentId, targetOrder,
                      connection, false);
              if (relation != null) {
                itemOutput
                    .put("ConnectedItemTotalPurchaseNetto",
                        relation.getDecimal("wartosc"));
                itemOutput.put("CalcType",
                    1);
              }
            }
          }
        }
      }

      // Kinds 2 and 3 copy attribute 7 of the item, when present, as ChangedPriceRetail.
      if (documentKind == 2 || documentKind == 3) {
        ItemAttribute itemAttr = ItemAttribute.find(
            documentId, order, 7, connection, false);
        if (itemAttr != null) {
          itemOutput.put("ChangedPriceRetail",
              itemAttr.getValue());
        }
      }

      if (documentKind == 49) {

        // Kind 49 items carry the two comment texts found under code 3 for this order and product.
        ItemComment comment = ItemComment.find(documentId, order,
            productId, 3, connection, false);

        if (comment != null) {
          itemOutput.put("Comment1", comment.getComment1());
          itemOutput.put("Comment2", comment.getComment2());
        }

      }
      // Lots are read again for every item: the whole document's lot cursor is scanned and grouped
      // by order, and only this item's group is used.
      if (includeLots && lotsAvailable) {
        DataRecords lotsCursor = LotQuery.open(connection,
            documentId, false);
        HashMap lotItems = new HashMap();
        try {
          // Group the document's lots by item order number.
          while (lotsCursor.hasNext()) {
            JsonObject lotRecord = lotsCursor
                .next();
            // Rows whose Znaczenie is not 0 are skipped.
            if (lotRecord.getInt("Znaczenie").intValue() != 0)
              continue;
            LotItem item = new LotItem(lotRecord);
            // Groups are arrays keyed by the order number as a string. Each further lot for the
            // same order grows the array by one, so two lots for order 4 give a two-element array
            // under key 4.
            LotItem items[] = (LotItem[]) lotItems
                .get(Integer.toString(item.order));
            if (items == null) {
              items = new LotItem[1];
              items[0] = item;
            } else {
              LotItem aux[] = new LotItem[items.length + 1];
              for (int j = 0; j < items.length; j++)
                aux[j] = items[j];

              aux[items.length] = new LotItem(lotRecord);
              items = aux;
            }
            lotItems
                .put(Integer.toString(item.order), items);
          }
        } catch (Exception ex) {
          // Any failure while reading lots becomes a DataException with the original as cause; the
          // cursor is closed in finally either way.
          throw new DataException(ex.getMessage(), ex);
        } finally {
          if (lotsCursor != null) {
            lotsCursor.close();
            lotsCursor = null;
          }
        }
        // An item with no matching group gets no LotTab key.
        LotItem itemList[] = (LotItem[]) lotItems
            .get(Integer.toString(order));
        if (itemList != null) {
          JsonArray jar = new JsonArray(ColumnType.STRUCT);
          for (int j = 0; j < itemList.length; j++) {
            JsonResponse lotItemDto = new JsonResponse();
            lotItemDto.put("PmId", itemList[j].pmId);
            lotItemDto.put("TowId", itemList[j].towId);
            lotItemDto.put("NrPartii", itemList[j].partNumber);
            lotItemDto.put("SeriaProd", itemList[j].serialNumber);
            // Quantity and purchase price are written as absolute values, so a lot quantity of -5
            // is sent as 5.
            lotItemDto.put("Ilosc", itemList[j].quantity
                .toBigDecimal().abs());
            lotItemDto.put("CenaZak", itemList[j].purchasePrice
                .toBigDecimal().abs());
            // Optional lot fields are written only when set, so missing dates and descriptions
            // leave their keys out.
            if (itemList[j].productionDate != null)
              lotItemDto.put("DataProd",
                  itemList[j].productionDate.toDate());
            if (itemList[j].expiryDate != null)
              lotItemDto.put("DataWazn",
                  itemList[j].expiryDate.toDate());
            if (itemList[j].description1 != null)
              lotItemDto.put("Describe1", itemList[j].description1);
            if (itemList[j].description2 != null)
              lotItemDto.put("Describe2", itemList[j].description2);
            if (itemList[j].description3 != null)
              lotItemDto.put("Describe3", itemList[j].description3);
            if (itemList[j].description4 != null)
              lotItemDto.put("Describe4", itemList[j].description4);
            jar.add(lotItemDto);
          }

          itemOutput.put("LotTab", jar);
        }
      }

      // With a provider, the item is returned wrapped with the provider's fields for this row, so
      // connectedItemIndexExt below is never added in that case.
      if (this.extraFieldProvider != null) {
        return DataFactory.wrap(itemOutput, extraFieldProvider
            .provide(rekord));
      }

      // The key must exist and hold a non-null string before it is copied.
      if (rekord.has("TekstPozPowiazaniePozycji")
          && rekord.getString("TekstPozPowiazaniePozycji") != null) {
        itemOutput
            .put("connectedItemIndexExt", rekord.getString("TekstPozPowiazaniePozycji"));
      }
      return itemOutput;
    } catch (DbServiceException ex) {
      throw new DataException(
          "B\u0142\u0105d podczas odczytu dokumentu o DokId=" + documentId);
    }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean hasNext() {
    // A drained item cursor is closed and cleared here, so the next next() call builds a header. A
    // caller that skips hasNext() would instead call next() on the drained item cursor.
    if (itemCursor != null) {
      if (!itemCursor.hasNext()) {
        itemCursor.close();
        itemCursor = null;
        return documentCursor.hasNext();
      } else {
        return true;
      }
    } else {
      return documentCursor.hasNext();
    }
  }

  @Override
  public String getLabel() {
    // Always empty for this cursor.
    return "";
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
