-- Shop / head-office database (MariaDB, started with lower-case-table-names=1).
-- Every table and column that the program's SQL uses; statements end with ';' at the end of a line.

-- getdate() of the SQL written for MS SQL Server.
CREATE FUNCTION getdate() RETURNS DATETIME RETURN NOW();

-- Sale limits, price schedule, receipts
CREATE TABLE Towar (TowId INT PRIMARY KEY, Kod VARCHAR(40), Nazwa VARCHAR(100), CenaEw DECIMAL(15,4), CenaDet DECIMAL(15,4), Stawka INT, Zmiana DATETIME);
CREATE TABLE KodDod (TowId INT, Kod VARCHAR(40));
CREATE TABLE Kontrahent (KontrId INT, Nazwa VARCHAR(100), Skrot VARCHAR(40), Miasto VARCHAR(60), Telefon VARCHAR(40), Aktywny INT, PoziomRabatu INT, Zmiana DATETIME, Dostawca INT, Odbiorca INT, Producent INT, Sklep INT, Staly INT);
CREATE TABLE Sklep (SklepId INT, NrSklepu INT, MagId INT, Typ INT, NrSeryjny VARCHAR(50), NrSeryjnyCentrali VARCHAR(50), Nazwa VARCHAR(100), MenuSklepId INT, NaliczaniePktLojWCentrali INT, KoniecOkresuZamknietego DATETIME, Zmiana DATETIME);
CREATE TABLE SklepIstw (SklepId INT, SklepTowId INT, StanMag DECIMAL(15,4));
CREATE TABLE SklepTowar (SklepId INT, SklepTowId INT, TowId INT, CenaEw DECIMAL(15,4), CenaDet DECIMAL(15,4), Stawka INT);
CREATE TABLE SklepFlagi (SklepId INT, TowId INT, NarzCenaZak DECIMAL(15,4), NarzCenaDet DECIMAL(15,4));
CREATE TABLE Istw (TowId INT, MagId INT, StanMag DECIMAL(15,4), CenaMag DECIMAL(15,4), Zmiana DATETIME);
CREATE TABLE Magazyn (MagId INT, Nazwa VARCHAR(100), Numer INT, Zmiana DATETIME);
CREATE TABLE Dok (DokId INT AUTO_INCREMENT PRIMARY KEY, TypDok INT, Data DATETIME, Aktywny INT DEFAULT 1, Razem DECIMAL(15,4) DEFAULT 0, Kwota1 DECIMAL(15,4) DEFAULT 0, Kwota2 DECIMAL(15,4) DEFAULT 0, NrDok VARCHAR(60), Oznaczenia VARCHAR(255), MagId INT, UzId INT, KolejnyWDniu INT, DataDod DATETIME, DataPom DATETIME, Zmiana DATETIME, Opcja1 INT DEFAULT 0, Opcja2 INT DEFAULT 0, Opcja3 INT DEFAULT 0, Opcja4 INT DEFAULT 0, Opcja7 INT DEFAULT 0, Param3 INT DEFAULT 0, Param4 INT DEFAULT 0, Netto DECIMAL(15,4) DEFAULT 0, Podatek DECIMAL(15,4) DEFAULT 0, NettoUslugi DECIMAL(15,4) DEFAULT 0, PodatekUslugi DECIMAL(15,4) DEFAULT 0, NettoDet DECIMAL(15,4) DEFAULT 0, PodatekDet DECIMAL(15,4) DEFAULT 0, NettoDetUslugi DECIMAL(15,4) DEFAULT 0, PodatekDetUslugi DECIMAL(15,4) DEFAULT 0, NettoMag DECIMAL(15,4) DEFAULT 0, PodatekMag DECIMAL(15,4) DEFAULT 0, NettoMagUslugi DECIMAL(15,4) DEFAULT 0, PodatekMagUslugi DECIMAL(15,4) DEFAULT 0, Kwota3 DECIMAL(15,4) DEFAULT 0, Kwota4 DECIMAL(15,4) DEFAULT 0, Kwota5 DECIMAL(15,4) DEFAULT 0, Kwota6 DECIMAL(15,4) DEFAULT 0, Kwota7 DECIMAL(15,4) DEFAULT 0, Kwota8 DECIMAL(15,4) DEFAULT 0, Kwota9 DECIMAL(15,4) DEFAULT 0, Kwota10 DECIMAL(15,4) DEFAULT 0, Kwota11 DECIMAL(15,4), Kwota12 DECIMAL(15,4), Liczba1 INT DEFAULT 0, Liczba2 INT DEFAULT 0, Liczba3 INT DEFAULT 0, Liczba4 INT DEFAULT 0, Liczba5 INT DEFAULT 0, Liczba6 INT DEFAULT 0, SprzedazOpakCenaMag DECIMAL(15,4) DEFAULT 0, ZwrotOpakCenaMag DECIMAL(15,4) DEFAULT 0, PoziomCen INT, CenySpBrutto INT DEFAULT 0, CenyZakBrutto INT DEFAULT 0, SklepId INT, SklepDokId INT);
CREATE TABLE PozDok (DokId INT, TowId INT, IloscPlus DECIMAL(15,4), IloscMinus DECIMAL(15,4), Kolejnosc INT, TypTowaru INT, CenaMag DECIMAL(15,4), Stawka INT, CenaDet DECIMAL(15,4), CenaPoRab DECIMAL(15,4), Wartosc DECIMAL(15,4), PoziomCen INT, RabatProc DECIMAL(15,4), Metoda INT);
CREATE TABLE DokKontr (DokId INT, KontrId INT);
CREATE TABLE LimitSprzedazy (PoziomRabatu INT, LimitDzienny DECIMAL(15,4), LimitTygodniowy DECIMAL(15,4), LimitMiesieczny DECIMAL(15,4));
CREATE TABLE LimitIlosciowy (PoziomRabatu INT, TowId INT, Ilosc DECIMAL(15,4));
CREATE TABLE Konfig (Sekcja VARCHAR(60), Klucz VARCHAR(60), Wartosc VARCHAR(255));
CREATE TABLE Zasob (Id INT, Tabela INT, Sciezka VARCHAR(1000));
CREATE TABLE HarmWpis (HarmId INT, HarmTyp INT, Nazwa VARCHAR(100), Opcje VARCHAR(255), Aktywny INT, Uwzgledniony INT, WaznyOd DATETIME, WaznyDo DATETIME, Polid INT, CentrHarmId INT, Zmiana DATETIME);
CREATE TABLE HarmCeny (HarmId INT, TowId INT, CenaDet DECIMAL(15,4), CenaHurt DECIMAL(15,4), CenaDod DECIMAL(15,4), CenaNoc DECIMAL(15,4), Cena5 DECIMAL(15,4), Cena6 DECIMAL(15,4), ProgPromocji DECIMAL(15,4), CenaOtwarta INT, Inne VARCHAR(255));
-- Documents, cash-register report, shifts, clean-up
CREATE TABLE DokKasa (DokId INT, KasaId INT);
CREATE TABLE TekstDok (DokId INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE Powiazanie (DokId INT, PowDokId INT);
CREATE TABLE RozbicieDok (DokId INT, Stawka INT, Netto DECIMAL(15,4), Podatek DECIMAL(15,4), NettoDet DECIMAL(15,4), PodatekDet DECIMAL(15,4));
CREATE TABLE DokWaluta (DokId INT, WalId INT, WalKwota DECIMAL(15,4), Kurs DECIMAL(15,4), DokKwota DECIMAL(15,4));
CREATE TABLE DokPunkty (DokId INT, RegulaId INT, Kolejnosc INT, Wartosc DECIMAL(18,4), Tekst VARCHAR(255), TypReguly INT, Opcja INT, Opcja2 INT, Liczba2 DECIMAL(18,4), Liczba3 DECIMAL(18,4), KontoId INT);
CREATE TABLE Partia (DokId INT, Kolejnosc INT, Znaczenie INT, towId INT, pmId INT, NrPartii VARCHAR(60), SeriaProd VARCHAR(60), DataProd VARCHAR(20), DataWazn DATETIME, IloscPrt DECIMAL(15,4), CenaZak DECIMAL(15,4), describe1 VARCHAR(255), describe2 VARCHAR(255), describe3 VARCHAR(255), describe4 VARCHAR(255));
CREATE TABLE Zaleznosc (DokId INT);
CREATE TABLE Paragon (ParId INT, KasaId INT, DataCzas DATETIME, SklepId INT, Razem DECIMAL(15,4), Zmiana DATETIME);
CREATE TABLE PozPar (ParId INT);
CREATE TABLE PozParSzczeg (ParId INT);
CREATE TABLE ParBon (ParId INT);
CREATE TABLE ParPunkty (ParId INT);
CREATE TABLE ParWaluta (ParId INT);
CREATE TABLE PowiazanieUz (Id INT AUTO_INCREMENT PRIMARY KEY, UzId INT, Rodzaj INT, DokId INT, KasaId INT, Zamknieta INT DEFAULT 0);
CREATE TABLE Uzytkownik (UzId INT PRIMARY KEY, Aktywny INT, OtwieraZmiane INT, SklepId INT, Nazwa VARCHAR(100), RolaId INT, IkonyPaskaNarz TEXT, Zmiana DATETIME, Haslo VARCHAR(100));
CREATE TABLE Licznik (LicznikId INT, MagId INT, Licznik INT, LicznikMag INT, Format VARCHAR(60));

-- Records and loyalty points
CREATE TABLE KartaLoj (KartaId INT AUTO_INCREMENT PRIMARY KEY, KontoId INT, KodKarty VARCHAR(40), TypKarty INT, WaznaOd DATETIME, WaznaDo DATETIME, Uniewazniono DATETIME, Posiadacz VARCHAR(100), Opis1 VARCHAR(100), Opis2 VARCHAR(100), CentrKartaId INT);
CREATE TABLE KasTow (KasaId INT, KodWyslany VARCHAR(40), TowId INT, TypTowaru INT, Dodatkowy INT, Plu INT, DodIndeks INT, ZmianyCen INT, ZmianyInne INT, FlagaExp INT);
CREATE TABLE KasPar (KasaId INT, ParNazwa VARCHAR(60), ParWartosc VARCHAR(255));
CREATE TABLE JM (JMId INT AUTO_INCREMENT PRIMARY KEY, Nazwa VARCHAR(20), Precyzja INT, CentrJMId INT);
CREATE TABLE DokPunktyPar (DokId INT, RegulaId INT, Kolejnosc INT, TypPar INT, Param1 INT, Param2 DECIMAL(18,4), Param3 VARCHAR(255));
CREATE TABLE HistPunkty (DokId INT, ZrodDokId INT, RegulaId INT, Kolejnosc INT, Wartosc DECIMAL(18,4), TypReguly INT, KontoId INT);
CREATE TABLE HistPunktyPar (DokId INT, ZrodDokId INT, RegulaId INT, Kolejnosc INT, TypPar INT, Param1 INT, Param2 DECIMAL(18,4), Param3 VARCHAR(255));
CREATE TABLE KontoLoj (KontoId INT, Saldo DECIMAL(18,4), Nazwa VARCHAR(100), Punkty DECIMAL(15,4), StarePunkty DECIMAL(15,4), Zmiana DATETIME);
-- Cash registers
CREATE TABLE Kasa (KasaId INT, Numer INT, MagId INT, SklepId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
-- Document lookup and export stream
CREATE TABLE TekstPoz (DokId INT, Kolejnosc INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE KomentarzPoz (DokId INT, Kolejnosc INT, TowId INT, Typ INT, Komentarz1 VARCHAR(255), Komentarz2 VARCHAR(255));
CREATE TABLE Rozliczenie (DokId INT, RozlDokId INT, Kwota DECIMAL(15,4), SklepId INT, RozlId INT, Zmiana DATETIME);
CREATE TABLE DokFiskal (DokId INT, FFd INT);
CREATE TABLE DokUUID (DokId INT, UUID VARCHAR(60));
CREATE TABLE SklepDok (SklepId INT, SklepDokId INT, TypDok INT, Data DATETIME, SklepKasaId INT, NrDok VARCHAR(50), Razem DECIMAL(15,4));
CREATE TABLE SklepTekstDok (SklepId INT, SklepDokId INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE SklepKasa (SklepId INT, SklepKasaId INT, Numer INT, KasaId INT);
-- ReplicationDatabase
CREATE TABLE KonfiguracjaReplikacji (Nazwa VARCHAR(100), Wartosc VARCHAR(255));
CREATE TABLE CzasyReplikacji (SklepId INT, OstImport DATETIME, OstEksport DATETIME, OstPotwEksport DATETIME, BylPelnyImport INT, DataBo DATETIME, KolejnyWDniuBo INT, TymczasowyCzasEksportu DATETIME, Zmiana DATETIME);
CREATE TABLE SklepPelnyImport (SklepId INT, NrSeryjny VARCHAR(50));
CREATE TABLE Parametr (SklepId INT, Nazwa VARCHAR(100), Wartosc VARCHAR(255), Zmiana DATETIME);
CREATE TABLE Asortyment (SklepId INT, AsId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE StawkaVat (StawkaId INT, Nazwa VARCHAR(20), Stawka DECIMAL(5,2), Zmiana DATETIME);
CREATE TABLE Waluta (WalId INT, Symbol VARCHAR(10), Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE KursWaluty (WalId INT, Data DATETIME, Kurs DECIMAL(15,6));
CREATE TABLE Kraj (KrajId INT, Kod VARCHAR(10), Nazwa VARCHAR(100));
CREATE TABLE FormaPlatn (FormaId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE FormaPlatnPos7 (FormaId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE Kategoria (KatId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE TekstReklamacji (TekstId INT, Tekst VARCHAR(255));
CREATE TABLE TekstDokumentu (TekstId INT, Tekst VARCHAR(255), Zmiana DATETIME);
CREATE TABLE Fraza (FrazaId INT, Tekst VARCHAR(255), Zmiana DATETIME);
CREATE TABLE RodzajStraty (RodzajId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE Marzownik (MarzId INT, CenaOd DECIMAL(15,4), Marza DECIMAL(15,4), Zmiana DATETIME);
CREATE TABLE FormatKoduWazonego (FormatId INT, Prefiks VARCHAR(10), Format VARCHAR(50));
CREATE TABLE ProfilPartii (ProfilId INT, Nazwa VARCHAR(100));
CREATE TABLE DefinicjaKodu (DefId INT, Nazwa VARCHAR(100), Wzorzec VARCHAR(100), Zmiana DATETIME);
CREATE TABLE GrupaAkcyzowa (GrAkcId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE Bank (BankId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE KontoBankowe (KBId INT, BankId INT, Numer VARCHAR(50), Zmiana DATETIME);
CREATE TABLE Oplata (OplataId INT, Nazwa VARCHAR(100), Kwota DECIMAL(15,4), Zmiana DATETIME);
CREATE TABLE Rola (RolaId INT, Nazwa VARCHAR(100), CzyRolaUzytkownika INT, CzyRolaKasjera INT, Zmiana DATETIME, CzyRolaMagazyniera INT);
CREATE TABLE Panel (SklepId INT, PanelId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE SzablonMenu (SklepId INT, SzablonId INT, Nazwa VARCHAR(100));
CREATE TABLE Artykul (ArtId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE KorektaTowaru (SklepId INT, KorId INT, TowId INT, Opis VARCHAR(255));
CREATE TABLE Zamiennik (ZmId INT, TowId INT, ZamTowId INT, Zmiana DATETIME);
CREATE TABLE SkladnikZestawu (TowId INT, SkladnikTowId INT, Ilosc DECIMAL(15,4), Zmiana DATETIME);
CREATE TABLE WzorzecReceptury (SklepId INT, WzorId INT, Rodzaj INT, Nazwa VARCHAR(100));
CREATE TABLE SkladnikWzorca (SklepId INT, WzorId INT, TowId INT, Ilosc DECIMAL(15,4));
CREATE TABLE KorektaKontrahenta (SklepId INT, KorId INT, KontrId INT, Opis VARCHAR(255));
CREATE TABLE KorektaOsobyKontrahenta (SklepId INT, KorId INT, KontrId INT, Osoba VARCHAR(100), Opis VARCHAR(255));
CREATE TABLE NrRej (NrRejId INT, KontrId INT, NrRej VARCHAR(20), Zmiana DATETIME);
CREATE TABLE Kontrakt (KontraktId INT, KontrId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE Dostawca (TowId INT, KontrId INT, Kod VARCHAR(50), Zmiana DATETIME);
CREATE TABLE TypOs (TypOsId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE Zgoda (ZgId INT, Nazwa VARCHAR(100), Tresc TEXT, Zmiana DATETIME);
CREATE TABLE StanZgody (KontrId INT, ZgId INT, Stan INT, Zmiana DATETIME);
CREATE TABLE KthParam (KthParamId INT, KontrId INT, Nazwa VARCHAR(100), Wartosc VARCHAR(255), Zmiana DATETIME);
CREATE TABLE ZdarzOs (SklepId INT, ZdarzId INT, KontrId INT, Opis VARCHAR(255), Data DATETIME);
CREATE TABLE Email (SklepId INT, EmailId INT, Adres VARCHAR(100), Temat VARCHAR(255), Data DATETIME);
CREATE TABLE TrescEmail (SklepId INT, EmailId INT, Tresc TEXT);
CREATE TABLE RegulaRabatowa (RegulaId INT, SklepId INT, Nazwa VARCHAR(100), Aktywna INT, Zmiana DATETIME, Web INT);
CREATE TABLE RegulaPunktowa (RegulaId INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE RapWartPocz (SklepId INT, TowId INT, Wartosc DECIMAL(15,4), Data DATETIME);
CREATE TABLE Faktura (SklepId INT, FaktId INT, NrDok VARCHAR(50), Kwota DECIMAL(15,4), Zmiana DATETIME);
CREATE TABLE Reklamacja (SklepId INT, ReklId INT, DokId INT, Opis VARCHAR(255), Zmiana DATETIME);
CREATE TABLE WyciagBankowy (SklepId INT, WyciagId INT, KBId INT, Data DATETIME, Kwota DECIMAL(15,4));
CREATE TABLE PrtMag (SklepId INT, TowId INT, PmId INT, DokId INT, Ilosc DECIMAL(15,4), CenaZak DECIMAL(15,4), Data DATETIME);
CREATE TABLE RozPrtMag (SklepId INT, TowId INT, PmId INT, Znaczenie INT, DokId INT, Kolejnosc INT, Ilosc DECIMAL(15,4), Data DATETIME);
CREATE TABLE SzczegPrtMag (SklepId INT, TowId INT, PmId INT, TypDanych INT, Wartosc VARCHAR(255));
CREATE TABLE DzienRozl (SklepId INT, Data DATETIME, Zamkniety INT, Zmiana DATETIME);
CREATE TABLE StanPrtMag (SklepId INT, Data DATETIME, TowId INT, PmId INT, Ilosc DECIMAL(15,4));
CREATE TABLE SklepMagazyn (SklepId INT, SklepMagId INT, MagId INT, Nazwa VARCHAR(100));
CREATE TABLE SklepUzytkownik (SklepId INT, SklepUzId INT, UzId INT, Nazwa VARCHAR(100));
CREATE TABLE SklepWaluta (SklepId INT, SklepWalId INT, WalId INT, Symbol VARCHAR(10));
CREATE TABLE SklepArtykul (SklepId INT, SklepArtId INT, ArtId INT);
CREATE TABLE SklepKontr (SklepId INT, SklepKontrId INT, KontrId INT);
CREATE TABLE SklepPozDok (SklepId INT, SklepDokId INT, Kolejnosc INT, SklepTowId INT, Ilosc DECIMAL(15,4), Cena DECIMAL(15,4));
CREATE TABLE SklepPrtMag (SklepId INT, TowId INT, PmId INT, Ilosc DECIMAL(15,4));
CREATE TABLE SklepParagon (SklepId INT, SklepParId INT, SklepKasaId INT, DataCzas DATETIME, Razem DECIMAL(15,4));
CREATE TABLE SklepDzienRozl (SklepId INT, Data DATETIME, Zamkniety INT);
CREATE TABLE SklepDostawca (SklepId INT, SklepKontrId INT, SklepTowId INT);
CREATE TABLE SklepKontoLoj (SklepId INT, SklepKontoId INT, KontoId INT);
CREATE TABLE SklepGrupaAkcyzowa (SklepId INT, SklepGrAkcId INT, GrAkcId INT);
CREATE TABLE SklepNrRej (SklepId INT, SklepNrRejId INT, NrRejId INT);
CREATE TABLE SklepRola (SklepId INT, SklepRolaId INT, RolaId INT);
CREATE TABLE SklepOplata (SklepId INT, SklepOplataId INT, OplataId INT);
CREATE TABLE SklepRegula (SklepId INT, SklepRegulaId INT, RegulaId INT);
CREATE TABLE SklepTypOs (SklepId INT, SklepTypOsId INT, TypOsId INT);
CREATE TABLE SklepZgoda (SklepId INT, SklepZgId INT, ZgId INT);
CREATE TABLE SklepZamiennik (SklepId INT, SklepZmId INT, ZmId INT);
CREATE TABLE SklepRozlicza (SklepId INT, DokId INT, Kolejnosc INT, RozliczanyDokId INT, Kwota DECIMAL(15,4));
CREATE TABLE SklepZaleznosc (SklepId INT, DokId INT, ZalDokId INT);
CREATE TABLE PlikEdi (Nazwa VARCHAR(255), Dane LONGTEXT, Data DATETIME);
CREATE TABLE PlikObcy (Nazwa VARCHAR(255), Dane LONGTEXT, Data DATETIME);
CREATE TABLE DwTypDok (TypDok INT, Nazwa VARCHAR(100));
CREATE TABLE DwData (Data DATETIME, Opis VARCHAR(100));
CREATE TABLE DwSprzedaz (Data DATETIME, SklepId INT, TowId INT, Ilosc DECIMAL(15,4), Wartosc DECIMAL(15,4));
-- Central database
CREATE TABLE KasaDokStatus (NrSklepu INT, NrKasy INT, DocId VARCHAR(60), Zmiana DATETIME);
-- POS session and connection
CREATE TABLE ModulKasy (KasaId INT, TypKasy VARCHAR(40));
CREATE TABLE LicznikDokumentu (TypDok VARCHAR(40), ExtTyp INT, Licznik INT);
CREATE TABLE ObrazKonfiguracji (Nazwa VARCHAR(100), Dane LONGTEXT, Zmiana DATETIME);
-- Dictionaries, settings, products, price plans, assortments, stock
CREATE TABLE KomentarzDok (KomId INT, Rodzaj VARCHAR(40), TypDok INT, TypDokPos INT, Tekst VARCHAR(255));
CREATE TABLE ParametrWartosc (ParId INT, Wartosc INT, Tekst VARCHAR(255), Zmiana DATETIME);
CREATE TABLE AsortTow (AsId INT, TowId INT);
CREATE TABLE KursEuroAsortymentu (AsId INT, Kurs DECIMAL(15,6));
CREATE TABLE BlokadaIlosci (TowId INT PRIMARY KEY, Ilosc DECIMAL(15,4));
CREATE TABLE RegulaImportu (RegulaId INT, SklepId INT, ExtId VARCHAR(60), MPlatforma INT, Nazwa VARCHAR(100), Zmiana DATETIME);
CREATE TABLE GrupaTowarowa (GrupaId INT, Nazwa VARCHAR(100), NadrzGrupaId INT, Zmiana DATETIME);
CREATE TABLE StatusTowaru (TowId INT, Status VARCHAR(20));
-- Document sends
CREATE TABLE EKopiaRaportu (NrKasy INT, NrRaportu INT, Data DATETIME, Plik VARCHAR(255), Dane LONGTEXT, Zmiana DATETIME);

-- Customers, accounts, consents and the rest
CREATE TABLE KontoKontr (KontrId INT, Saldo DECIMAL(18,4), LimitKredytu DECIMAL(18,4), Zmiana DATETIME);
CREATE TABLE FormatKartyKlienta (FormatId INT, Nazwa VARCHAR(100), Prefiks VARCHAR(20), Dlugosc INT);
CREATE TABLE PoziomRabatu (PoziomId INT, Nazwa VARCHAR(100), Rabat DECIMAL(5,2));
CREATE TABLE ZestawGastro (ZestawId INT, Nazwa VARCHAR(100), Cena DECIMAL(15,4));
CREATE TABLE SkladnikGastro (ZestawId INT, Lp INT, TowId INT, Ilosc DECIMAL(15,4));
CREATE TABLE DaneLotniska (Typ VARCHAR(40), Kod VARCHAR(20), Nazwa VARCHAR(100), Aktywny INT, Zmiana DATETIME);
CREATE TABLE Notatka (NotatkaId INT AUTO_INCREMENT PRIMARY KEY, KontrId INT, UzId INT, KasaId INT, Tresc TEXT, Data DATETIME);
CREATE TABLE MonitTypDef (TypId INT, Nazwa VARCHAR(100), Opis VARCHAR(255));
CREATE TABLE MonitOperacja (KasaId INT, TypId INT, Data DATETIME, Opis VARCHAR(255));
CREATE TABLE MonitZmianaWart (KasaId INT, TypId INT, Data DATETIME, Nazwa VARCHAR(100), StaraWartosc VARCHAR(255), NowaWartosc VARCHAR(255));
CREATE TABLE ZdarzenieRcp (KasaId INT, UzId INT, Typ INT, Data DATETIME);
CREATE TABLE Wojewodztwo (WojId INT, Nazwa VARCHAR(60));
CREATE TABLE PowodKorekty (PowodId INT, Nazwa VARCHAR(100));
