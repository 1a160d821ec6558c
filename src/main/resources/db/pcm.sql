-- Shop / head-office database (MariaDB, started with lower-case-table-names=1).
-- Every table and column that the program's SQL uses; statements end with ';' at the end of a line.

-- getdate() of the SQL written for MS SQL Server.
CREATE FUNCTION getdate() RETURNS DATETIME RETURN NOW();

-- Part D: sale limits, price schedule, receipt helpers
CREATE TABLE Towar (TowId INT, Kod VARCHAR(40), Nazwa VARCHAR(100), CenaEw DECIMAL(15,4), CenaDet DECIMAL(15,4), Stawka INT);
CREATE TABLE KodDod (TowId INT, Kod VARCHAR(40));
CREATE TABLE Kontrahent (KontrId INT, Nazwa VARCHAR(100), Skrot VARCHAR(40), Miasto VARCHAR(60), Telefon VARCHAR(40), Aktywny INT, PoziomRabatu INT);
CREATE TABLE Sklep (SklepId INT, NrSklepu INT, MagId INT);
CREATE TABLE SklepIstw (SklepId INT, SklepTowId INT, StanMag DECIMAL(15,4));
CREATE TABLE SklepTowar (SklepId INT, SklepTowId INT, TowId INT, CenaEw DECIMAL(15,4), CenaDet DECIMAL(15,4), Stawka INT);
CREATE TABLE SklepFlagi (SklepId INT, TowId INT, NarzCenaZak DECIMAL(15,4), NarzCenaDet DECIMAL(15,4));
CREATE TABLE Istw (TowId INT, MagId INT, StanMag DECIMAL(15,4));
CREATE TABLE Magazyn (MagId INT, Nazwa VARCHAR(100), Numer INT);
CREATE TABLE Dok (DokId INT, TypDok INT, Data DATETIME, Aktywny INT, Razem DECIMAL(15,4), Kwota1 DECIMAL(15,4), Kwota2 DECIMAL(15,4));
CREATE TABLE PozDok (DokId INT, TowId INT, IloscPlus DECIMAL(15,4), IloscMinus DECIMAL(15,4));
CREATE TABLE DokKontr (DokId INT, KontrId INT);
CREATE TABLE LimitSprzedazy (PoziomRabatu INT, LimitDzienny DECIMAL(15,4), LimitTygodniowy DECIMAL(15,4), LimitMiesieczny DECIMAL(15,4));
CREATE TABLE LimitIlosciowy (PoziomRabatu INT, TowId INT, Ilosc DECIMAL(15,4));
CREATE TABLE Konfig (Sekcja VARCHAR(60), Klucz VARCHAR(60), Wartosc VARCHAR(255));
CREATE TABLE Zasob (Id INT, Tabela INT, Sciezka VARCHAR(255));
CREATE TABLE HarmWpis (HarmId INT, HarmTyp INT, Nazwa VARCHAR(100), Opcje VARCHAR(255), Aktywny INT, Uwzgledniony INT, WaznyOd DATETIME, WaznyDo DATETIME, Polid INT, CentrHarmId INT, Zmiana DATETIME);
CREATE TABLE HarmCeny (HarmId INT, TowId INT, CenaDet DECIMAL(15,4), CenaHurt DECIMAL(15,4), CenaDod DECIMAL(15,4), CenaNoc DECIMAL(15,4), Cena5 DECIMAL(15,4), Cena6 DECIMAL(15,4), ProgPromocji DECIMAL(15,4), CenaOtwarta INT, Inne VARCHAR(255));
