CREATE TABLE IF NOT EXISTS device_firmware (
  id          BIGINT AUTO_INCREMENT PRIMARY KEY,
  device_type VARCHAR(64)  NOT NULL,
  fw_version  VARCHAR(64)  NOT NULL,
  size        BIGINT,
  file_id     VARCHAR(255),
  UNIQUE KEY uk_device_firmware (device_type, fw_version)
);

CREATE TABLE IF NOT EXISTS device_upgrade (
  device_id   VARCHAR(128) NOT NULL PRIMARY KEY,
  fw_version  VARCHAR(64),
  status      INT NULL,
  data_offset BIGINT,
  create_time DATETIME(3),
  update_time DATETIME(3)
);
