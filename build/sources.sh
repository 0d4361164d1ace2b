#!/usr/bin/env bash
# Copies src/main/java and stubs/java into target/app-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/app-sources
rm -rf "$out"; mkdir -p "$out"
cp -r src/main/java/. "$out"/
[ -d stubs/java ] && cp -r stubs/java/. "$out"/
