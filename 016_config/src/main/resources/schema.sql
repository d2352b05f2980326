CREATE TABLE IF NOT EXISTS device_interface (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  device_id VARCHAR(64) NOT NULL,
  interface_id INT NULL,
  type INT NULL,
  baud_rate INT NULL
);

CREATE TABLE IF NOT EXISTS device_data_type (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  device_id VARCHAR(64) NOT NULL,
  interface_id INT NULL,
  business_data_type VARCHAR(64) NULL,
  need_query_data BIT(1) NULL,
  create_time DATETIME(6) NULL
);

CREATE TABLE IF NOT EXISTS device_relation (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  device_id VARCHAR(64) NOT NULL,
  interface_id INT NULL,
  extend_device_type VARCHAR(64) NULL,
  extend_device_id VARCHAR(64) NULL,
  create_time DATETIME(6) NULL
);

CREATE TABLE IF NOT EXISTS device_online_message (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  device_id VARCHAR(64) NOT NULL,
  message TEXT NULL,
  send BIT(1) NULL
);
