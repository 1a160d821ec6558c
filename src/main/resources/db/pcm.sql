-- Shop / head-office database (MariaDB, started with lower-case-table-names=1).
-- Every table and column that the program's SQL uses; statements end with ';' at the end of a line.

-- getdate() of the SQL written for MS SQL Server.
CREATE FUNCTION getdate() RETURNS DATETIME RETURN NOW();

-- Part B: documents, cash-register report, shifts, clean-up
CREATE TABLE Dok (DokId INT AUTO_INCREMENT PRIMARY KEY, TypDok INT, NrDok VARCHAR(60), Oznaczenia VARCHAR(255), MagId INT, UzId INT, KolejnyWDniu INT, Data DATETIME, DataDod DATETIME, DataPom DATETIME, Zmiana DATETIME, Aktywny INT DEFAULT 1, Opcja1 INT DEFAULT 0, Opcja2 INT DEFAULT 0, Opcja3 INT DEFAULT 0, Opcja4 INT DEFAULT 0, Opcja7 INT DEFAULT 0, Param3 INT DEFAULT 0, Param4 INT DEFAULT 0, Razem DECIMAL(15,4), Netto DECIMAL(15,4), Podatek DECIMAL(15,4), NettoUslugi DECIMAL(15,4), PodatekUslugi DECIMAL(15,4), NettoDet DECIMAL(15,4), PodatekDet DECIMAL(15,4), NettoDetUslugi DECIMAL(15,4), PodatekDetUslugi DECIMAL(15,4), NettoMag DECIMAL(15,4), PodatekMag DECIMAL(15,4), NettoMagUslugi DECIMAL(15,4), PodatekMagUslugi DECIMAL(15,4), Kwota1 DECIMAL(15,4), Kwota2 DECIMAL(15,4), Kwota3 DECIMAL(15,4), Kwota4 DECIMAL(15,4), Kwota5 DECIMAL(15,4), Kwota6 DECIMAL(15,4), Kwota7 DECIMAL(15,4), Kwota8 DECIMAL(15,4), Kwota9 DECIMAL(15,4), Kwota10 DECIMAL(15,4), Kwota11 DECIMAL(15,4), Kwota12 DECIMAL(15,4), Liczba1 INT, Liczba2 INT, Liczba3 INT, Liczba4 INT, Liczba5 INT, Liczba6 INT, SprzedazOpakCenaMag DECIMAL(15,4), ZwrotOpakCenaMag DECIMAL(15,4));
CREATE TABLE DokKasa (DokId INT, KasaId INT);
CREATE TABLE TekstDok (DokId INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE Sklep (SklepId INT, NrSklepu INT, MagId INT);
CREATE TABLE Powiazanie (DokId INT, PowDokId INT);

-- Part C: document lookup and export stream
ALTER TABLE Dok ADD PoziomCen INT, ADD CenySpBrutto INT DEFAULT 0, ADD CenyZakBrutto INT DEFAULT 0;
ALTER TABLE Sklep ADD Typ INT;
CREATE TABLE Kasa (KasaId INT, Numer INT);
CREATE TABLE Magazyn (MagId INT, Numer INT);
CREATE TABLE Kontrahent (KontrId INT, Aktywny INT);
CREATE TABLE Towar (TowId INT, Kod VARCHAR(60));
CREATE TABLE KasTow (KasaId INT, TowId INT);
CREATE TABLE DokKontr (DokId INT, KontrId INT);
CREATE TABLE PozDok (DokId INT, Kolejnosc INT, TowId INT, Stawka INT, CenaDet DECIMAL(15,4), CenaPoRab DECIMAL(15,4), Wartosc DECIMAL(15,4), IloscPlus DECIMAL(15,4), IloscMinus DECIMAL(15,4), PoziomCen INT, RabatProc DECIMAL(15,4), Metoda INT);
CREATE TABLE RozbicieDok (DokId INT, Stawka INT, Netto DECIMAL(15,4), Podatek DECIMAL(15,4));
CREATE TABLE TekstPoz (DokId INT, Kolejnosc INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE KomentarzPoz (DokId INT, Kolejnosc INT, TowId INT, Typ INT, Komentarz1 VARCHAR(255), Komentarz2 VARCHAR(255));
CREATE TABLE Partia (DokId INT, Kolejnosc INT, Znaczenie INT, towId INT, pmId INT, NrPartii VARCHAR(60), SeriaProd VARCHAR(60), DataProd VARCHAR(20), DataWazn DATETIME, IloscPrt DECIMAL(15,4), CenaZak DECIMAL(15,4), describe1 VARCHAR(255), describe2 VARCHAR(255), describe3 VARCHAR(255), describe4 VARCHAR(255));
CREATE TABLE Rozliczenie (DokId INT, RozlDokId INT, Kwota DECIMAL(15,4));
CREATE TABLE DokFiskal (DokId INT, FFd INT);
CREATE TABLE DokUUID (DokId INT, UUID VARCHAR(60));
CREATE TABLE SklepDok (SklepId INT, SklepDokId INT, TypDok INT, Data DATETIME, SklepKasaId INT);
CREATE TABLE SklepTekstDok (SklepId INT, SklepDokId INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE SklepKasa (SklepId INT, SklepKasaId INT, Numer INT);
