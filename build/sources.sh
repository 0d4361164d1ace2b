#!/usr/bin/env bash
# Copies src/main/java and stubs/java into target/app-sources, leaving out the files
# listed in build/not-compiling.txt (sources that do not compile yet).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/app-sources
rm -rf "$out"; mkdir -p "$out"
cp -r src/main/java/. "$out"/
[ -d stubs/java ] && cp -r stubs/java/. "$out"/
if [ -f build/not-compiling.txt ]; then
  { grep -v '^\s*\(#\|$\)' build/not-compiling.txt || true; } | while read -r f; do rm -f "$out/$f"; done
fi
