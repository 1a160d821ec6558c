-- Shop / head-office database (MariaDB, started with lower-case-table-names=1).
-- Every table and column that the program's SQL uses; statements end with ';' at the end of a line.

-- getdate() of the SQL written for MS SQL Server.
CREATE FUNCTION getdate() RETURNS DATETIME RETURN NOW();

-- Part A: records and loyalty points
CREATE TABLE KartaLoj (KartaId INT AUTO_INCREMENT PRIMARY KEY, KontoId INT, KodKarty VARCHAR(40), TypKarty INT, WaznaOd DATETIME, WaznaDo DATETIME, Uniewazniono DATETIME, Posiadacz VARCHAR(100), Opis1 VARCHAR(100), Opis2 VARCHAR(100), CentrKartaId INT);
CREATE TABLE KasTow (KasaId INT, KodWyslany VARCHAR(40), TowId INT, TypTowaru INT, Dodatkowy INT, Plu INT, DodIndeks INT, ZmianyCen INT, ZmianyInne INT, FlagaExp INT);
CREATE TABLE KasPar (KasaId INT, ParNazwa VARCHAR(60), ParWartosc VARCHAR(255));
CREATE TABLE JM (JMId INT AUTO_INCREMENT PRIMARY KEY, Nazwa VARCHAR(20), Precyzja INT, CentrJMId INT);
CREATE TABLE TekstDok (DokId INT, Znaczenie INT, Tekst VARCHAR(255));
CREATE TABLE DokPunkty (DokId INT, RegulaId INT, Kolejnosc INT, Wartosc DECIMAL(18,4), Tekst VARCHAR(255), TypReguly INT, Opcja INT, Opcja2 INT, Liczba2 DECIMAL(18,4), Liczba3 DECIMAL(18,4), KontoId INT);
CREATE TABLE DokPunktyPar (DokId INT, RegulaId INT, Kolejnosc INT, TypPar INT, Param1 INT, Param2 DECIMAL(18,4), Param3 VARCHAR(255));
CREATE TABLE HistPunkty (DokId INT, ZrodDokId INT, RegulaId INT, Kolejnosc INT, Wartosc DECIMAL(18,4), TypReguly INT, KontoId INT);
CREATE TABLE HistPunktyPar (DokId INT, ZrodDokId INT, RegulaId INT, Kolejnosc INT, TypPar INT, Param1 INT, Param2 DECIMAL(18,4), Param3 VARCHAR(255));
CREATE TABLE KontoLoj (KontoId INT, Saldo DECIMAL(18,4));
