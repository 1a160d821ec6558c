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

-- Issue 5: sales
CREATE TABLE RaportSprzedazy (RaportId INT AUTO_INCREMENT PRIMARY KEY, KasaId INT, Stanowisko INT, Data DATETIME, Sprzedaz DECIMAL(15,4), Zwroty DECIMAL(15,4), Anulowania DECIMAL(15,4), Platnosci DECIMAL(15,4), Korekty DECIMAL(15,4), Liczba INT);
CREATE TABLE Towar (TowId INT PRIMARY KEY, Nazwa VARCHAR(100));
CREATE TABLE Istw (TowId INT, MagId INT, CenaMag DECIMAL(15,4));
CREATE TABLE Kasa (KasaId INT, Numer INT, MagId INT);
