-- Cloud accounts database (MariaDB): accounts, subscriptions, database servers.
-- No subscription is seeded. Statements end with ';' at the end of a line.

-- Database servers; EngineType 1 = MS SQL Server, 2 = MariaDB. Their address is a setting.
CREATE TABLE DbEngine (
  Id INT PRIMARY KEY,
  EngineType INT NOT NULL
);

-- AccountType 1 = head office. DatabaseName is the account's database (and its user and password).
CREATE TABLE Account (
  Id INT AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(100) NOT NULL UNIQUE,
  AccountType INT NOT NULL,
  EngineId INT NOT NULL,
  DatabaseName VARCHAR(64) NOT NULL
);

-- State 1 = active.
CREATE TABLE Subscription (
  Id INT AUTO_INCREMENT PRIMARY KEY,
  AccountId INT NOT NULL,
  State INT NOT NULL,
  ValidFrom DATETIME NOT NULL,
  ValidTo DATETIME NULL
);
