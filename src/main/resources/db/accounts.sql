-- Cloud accounts database (MariaDB): accounts, subscriptions, database servers.
-- No subscription is seeded. Statements end with ';' at the end of a line.

-- Database servers; EngineType 1 = MS SQL Server, 2 = MariaDB. Their address is a setting.
CREATE TABLE DbEngine (
  Id INT PRIMARY KEY,
  EngineType INT NOT NULL
);

-- AccountType 1 = head office. DatabaseName is the account's database (and its user);
-- DatabasePassword: the password of that database user.
-- Password: the account password, Base64 encoded. Status 1 = active, 2 = no paid subscription, 0 = inactive.
-- ScServerId, PclServerId: exchange and loyalty server of the account (or NULL).
-- ParamsModified: last change of the account's serialization parameters.
CREATE TABLE Account (
  Id INT AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(100) NOT NULL UNIQUE,
  AccountType INT NOT NULL,
  EngineId INT NOT NULL,
  DatabaseName VARCHAR(64) NOT NULL,
  DatabasePassword VARCHAR(255) NULL,
  Password VARCHAR(255) NOT NULL DEFAULT '',
  Status INT NOT NULL DEFAULT 1,
  ScServerId INT NULL,
  PclServerId INT NULL,
  ParamsModified DATETIME NULL
);

-- Plans: PosLimit = registers the account may have; ServiceState 1 = service valid;
-- UpgradeDate = last upgrade of the plan (the POS is sent it as NowaDataUpgrade).
CREATE TABLE SubscriptionPlan (
  Id INT AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(100) NOT NULL,
  PosLimit INT NOT NULL,
  ServiceState INT NOT NULL DEFAULT 1,
  UpgradeDate DATETIME NOT NULL
);

-- State 1 = active, 2 = standby.
CREATE TABLE Subscription (
  Id INT AUTO_INCREMENT PRIMARY KEY,
  AccountId INT NOT NULL,
  PlanId INT NOT NULL,
  State INT NOT NULL,
  ValidFrom DATETIME NOT NULL,
  ValidTo DATETIME NULL
);

-- Cash registers of the accounts. Number: register number (numeric text) within the account;
-- Registered: time of registration, NULL = not registered; WarehouseId: the register's KasaId in the
-- account's database; PosType: application type ("PcPos7"...); Settings, Params: written to the
-- account's database; ExchangeState 1 = data exchange not started, 2 = started.
CREATE TABLE CashRegister (
  Id INT AUTO_INCREMENT PRIMARY KEY,
  AccountId INT NOT NULL,
  Number VARCHAR(20) NOT NULL,
  Registered DATETIME NULL,
  WarehouseId INT NULL,
  PosType VARCHAR(40) NOT NULL DEFAULT '',
  Version VARCHAR(40) NULL,
  DeviceId VARCHAR(100) NULL,
  EcrUniqueNumber VARCHAR(100) NULL,
  DealerNip VARCHAR(20) NULL,
  Settings TEXT NULL,
  Params TEXT NULL,
  ExchangeState INT NOT NULL DEFAULT 1,
  LastCommunication DATETIME NULL,
  LastArchive DATETIME NULL
);

-- Exchange servers: Url = main address, Url2 = alternate address.
CREATE TABLE ScServer (
  Id INT PRIMARY KEY,
  Url VARCHAR(255) NULL,
  Url2 VARCHAR(255) NULL
);

-- Loyalty servers.
CREATE TABLE PclServer (
  Id INT PRIMARY KEY,
  Url VARCHAR(255) NULL
);

-- Serialization parameters of an account, sent to its registers.
CREATE TABLE SerializationParam (
  AccountId INT NOT NULL,
  GroupName VARCHAR(60) NOT NULL,
  Name VARCHAR(60) NOT NULL,
  Value VARCHAR(255) NULL,
  Protected INT NOT NULL DEFAULT 0
);
