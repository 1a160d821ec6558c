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
CREATE TABLE PozDok (DokId INT, Kolejnosc INT, TowId INT, TypTowaru INT, IloscPlus DECIMAL(15,4), IloscMinus DECIMAL(15,4), CenaMag DECIMAL(15,4));
CREATE TABLE RozbicieDok (DokId INT, Stawka INT, Netto DECIMAL(15,4), Podatek DECIMAL(15,4));
CREATE TABLE DokWaluta (DokId INT, WalId INT, WalKwota DECIMAL(15,4), Kurs DECIMAL(15,4), DokKwota DECIMAL(15,4));
CREATE TABLE DokKontr (DokId INT, KontrId INT);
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

-- Part A: records and loyalty points
CREATE TABLE KartaLoj (KartaId INT AUTO_INCREMENT PRIMARY KEY, KontoId INT, KodKarty VARCHAR(40), TypKarty INT, WaznaOd DATETIME, WaznaDo DATETIME, Uniewazniono DATETIME, Posiadacz VARCHAR(100), Opis1 VARCHAR(100), Opis2 VARCHAR(100), CentrKartaId INT);
CREATE TABLE KasTow (KasaId INT, KodWyslany VARCHAR(40), TowId INT, TypTowaru INT, Dodatkowy INT, Plu INT, DodIndeks INT, ZmianyCen INT, ZmianyInne INT, FlagaExp INT);
CREATE TABLE KasPar (KasaId INT, ParNazwa VARCHAR(60), ParWartosc VARCHAR(255));
CREATE TABLE JM (JMId INT AUTO_INCREMENT PRIMARY KEY, Nazwa VARCHAR(20), Precyzja INT, CentrJMId INT);
CREATE TABLE DokPunkty (DokId INT, RegulaId INT, Kolejnosc INT, Wartosc DECIMAL(18,4), Tekst VARCHAR(255), TypReguly INT, Opcja INT, Opcja2 INT, Liczba2 DECIMAL(18,4), Liczba3 DECIMAL(18,4), KontoId INT);
CREATE TABLE DokPunktyPar (DokId INT, RegulaId INT, Kolejnosc INT, TypPar INT, Param1 INT, Param2 DECIMAL(18,4), Param3 VARCHAR(255));
CREATE TABLE HistPunkty (DokId INT, ZrodDokId INT, RegulaId INT, Kolejnosc INT, Wartosc DECIMAL(18,4), TypReguly INT, KontoId INT);
CREATE TABLE HistPunktyPar (DokId INT, ZrodDokId INT, RegulaId INT, Kolejnosc INT, TypPar INT, Param1 INT, Param2 DECIMAL(18,4), Param3 VARCHAR(255));
CREATE TABLE KontoLoj (KontoId INT, Saldo DECIMAL(18,4));
