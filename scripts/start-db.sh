#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB and Redis from Debian's packages, and creates the
# databases and the user that the programs' settings name. Safe to run twice.
set -euo pipefail

if ! command -v mariadbd >/dev/null 2>&1 || ! command -v redis-server >/dev/null 2>&1; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    apt-get install -y -qq mariadb-server redis-server >/dev/null
fi

if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --appendonly no
fi

if ! mariadb-admin -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
    if [ ! -d /var/lib/mysql/mysql ]; then
        mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    fi
    (mariadbd-safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do
        mariadb-admin -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1 && break
        sleep 1
    done
fi

mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS device_config DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS device_upgrade DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'valdanix'@'127.0.0.1' IDENTIFIED BY 'valdanix';
CREATE USER IF NOT EXISTS 'valdanix'@'localhost' IDENTIFIED BY 'valdanix';
GRANT ALL PRIVILEGES ON device_config.* TO 'valdanix'@'127.0.0.1', 'valdanix'@'localhost';
GRANT ALL PRIVILEGES ON device_upgrade.* TO 'valdanix'@'127.0.0.1', 'valdanix'@'localhost';
FLUSH PRIVILEGES;
SQL
echo "MariaDB on 127.0.0.1:3306 (databases device_config, device_upgrade; user valdanix/valdanix), Redis on 127.0.0.1:6379"
