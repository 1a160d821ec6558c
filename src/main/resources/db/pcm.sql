-- Shop / head-office database (MariaDB, started with lower-case-table-names=1).
-- Every table and column that the program's SQL uses; statements end with ';' at the end of a line.

-- getdate() of the SQL written for MS SQL Server.
CREATE FUNCTION getdate() RETURNS DATETIME RETURN NOW();

-- Part B: documents, cash-register report, shifts, clean-up
CREATE TABLE Dok (DokId INT AUTO_INCREMENT PRIMARY KEY, TypDok INT, NrDok VARCHAR(60), Oznaczenia VARCHAR(255), MagId INT, UzId INT, KolejnyWDniu INT, Data DATETIME, DataDod DATETIME, DataPom DATETIME, Zmiana DATETIME, Aktywny INT DEFAULT 1, Opcja1 INT DEFAULT 0, Opcja2 INT DEFAULT 0, Opcja3 INT DEFAULT 0, Opcja4 INT DEFAULT 0, Opcja7 INT DEFAULT 0, Param3 INT DEFAULT 0, Param4 INT DEFAULT 0, Razem DECIMAL(15,4) DEFAULT 0, Netto DECIMAL(15,4) DEFAULT 0, Podatek DECIMAL(15,4) DEFAULT 0, NettoUslugi DECIMAL(15,4) DEFAULT 0, PodatekUslugi DECIMAL(15,4) DEFAULT 0, NettoDet DECIMAL(15,4) DEFAULT 0, PodatekDet DECIMAL(15,4) DEFAULT 0, NettoDetUslugi DECIMAL(15,4) DEFAULT 0, PodatekDetUslugi DECIMAL(15,4) DEFAULT 0, NettoMag DECIMAL(15,4) DEFAULT 0, PodatekMag DECIMAL(15,4) DEFAULT 0, NettoMagUslugi DECIMAL(15,4) DEFAULT 0, PodatekMagUslugi DECIMAL(15,4) DEFAULT 0, Kwota1 DECIMAL(15,4) DEFAULT 0, Kwota2 DECIMAL(15,4) DEFAULT 0, Kwota3 DECIMAL(15,4) DEFAULT 0, Kwota4 DECIMAL(15,4) DEFAULT 0, Kwota5 DECIMAL(15,4) DEFAULT 0, Kwota6 DECIMAL(15,4) DEFAULT 0, Kwota7 DECIMAL(15,4) DEFAULT 0, Kwota8 DECIMAL(15,4) DEFAULT 0, Kwota9 DECIMAL(15,4) DEFAULT 0, Kwota10 DECIMAL(15,4) DEFAULT 0, Kwota11 DECIMAL(15,4), Kwota12 DECIMAL(15,4), Liczba1 INT DEFAULT 0, Liczba2 INT DEFAULT 0, Liczba3 INT DEFAULT 0, Liczba4 INT DEFAULT 0, Liczba5 INT DEFAULT 0, Liczba6 INT DEFAULT 0, SprzedazOpakCenaMag DECIMAL(15,4) DEFAULT 0, ZwrotOpakCenaMag DECIMAL(15,4) DEFAULT 0);
CREATE TABLE DokKasa (DokId INT, KasaId INT);
CREATE TABLE TekstDok (DokId INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE Sklep (SklepId INT, NrSklepu INT, MagId INT);
CREATE TABLE Powiazanie (DokId INT, PowDokId INT);
CREATE TABLE PozDok (DokId INT, Kolejnosc INT, TowId INT, TypTowaru INT, IloscPlus DECIMAL(15,4), IloscMinus DECIMAL(15,4), CenaMag DECIMAL(15,4));
CREATE TABLE RozbicieDok (DokId INT, Stawka INT, Netto DECIMAL(15,4), Podatek DECIMAL(15,4));
CREATE TABLE DokWaluta (DokId INT, WalId INT, WalKwota DECIMAL(15,4), Kurs DECIMAL(15,4), DokKwota DECIMAL(15,4));
CREATE TABLE DokKontr (DokId INT, KontrId INT);
CREATE TABLE DokPunkty (DokId INT);
CREATE TABLE Partia (DokId INT);
CREATE TABLE Zaleznosc (DokId INT);
CREATE TABLE Paragon (ParId INT, KasaId INT, DataCzas DATETIME);
CREATE TABLE PozPar (ParId INT);
CREATE TABLE PozParSzczeg (ParId INT);
CREATE TABLE ParBon (ParId INT);
CREATE TABLE ParPunkty (ParId INT);
CREATE TABLE ParWaluta (ParId INT);
CREATE TABLE PowiazanieUz (Id INT AUTO_INCREMENT PRIMARY KEY, UzId INT, Rodzaj INT, DokId INT, KasaId INT, Zamknieta INT DEFAULT 0);
CREATE TABLE Uzytkownik (UzId INT PRIMARY KEY, Aktywny INT, OtwieraZmiane INT);
CREATE TABLE Licznik (LicznikId INT, MagId INT, Licznik INT, LicznikMag INT, Format VARCHAR(60));

-- Part C: document lookup and export stream
ALTER TABLE Dok ADD PoziomCen INT, ADD CenySpBrutto INT DEFAULT 0, ADD CenyZakBrutto INT DEFAULT 0;
ALTER TABLE Sklep ADD Typ INT;
ALTER TABLE PozDok ADD Stawka INT, ADD CenaDet DECIMAL(15,4), ADD CenaPoRab DECIMAL(15,4), ADD Wartosc DECIMAL(15,4), ADD PoziomCen INT, ADD RabatProc DECIMAL(15,4), ADD Metoda INT;
ALTER TABLE Partia ADD Kolejnosc INT, ADD Znaczenie INT, ADD towId INT, ADD pmId INT, ADD NrPartii VARCHAR(60), ADD SeriaProd VARCHAR(60), ADD DataProd VARCHAR(20), ADD DataWazn DATETIME, ADD IloscPrt DECIMAL(15,4), ADD CenaZak DECIMAL(15,4), ADD describe1 VARCHAR(255), ADD describe2 VARCHAR(255), ADD describe3 VARCHAR(255), ADD describe4 VARCHAR(255);
CREATE TABLE Kasa (KasaId INT, Numer INT);
CREATE TABLE Magazyn (MagId INT, Numer INT);
CREATE TABLE Kontrahent (KontrId INT, Aktywny INT);
CREATE TABLE Towar (TowId INT, Kod VARCHAR(60));
CREATE TABLE KasTow (KasaId INT, TowId INT);
CREATE TABLE TekstPoz (DokId INT, Kolejnosc INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE KomentarzPoz (DokId INT, Kolejnosc INT, TowId INT, Typ INT, Komentarz1 VARCHAR(255), Komentarz2 VARCHAR(255));
CREATE TABLE Rozliczenie (DokId INT, RozlDokId INT, Kwota DECIMAL(15,4));
CREATE TABLE DokFiskal (DokId INT, FFd INT);
CREATE TABLE DokUUID (DokId INT, UUID VARCHAR(60));
CREATE TABLE SklepDok (SklepId INT, SklepDokId INT, TypDok INT, Data DATETIME, SklepKasaId INT);
CREATE TABLE SklepTekstDok (SklepId INT, SklepDokId INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE SklepKasa (SklepId INT, SklepKasaId INT, Numer INT);
