#!/usr/bin/env bash
# Builds every module and runs all tests, after starting the hosts they need.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/start-db.sh
mvn -B verify "$@"
