-- Shop / head-office database (MariaDB, started with lower-case-table-names=1).
-- Every table and column that the program's SQL uses; statements end with ';' at the end of a line.

-- getdate() of the SQL written for MS SQL Server.
CREATE FUNCTION getdate() RETURNS DATETIME RETURN NOW();
