#!/usr/bin/env bash
# Stops the stand-ins started by stubs/start.sh (only the process ids it wrote).
set -uo pipefail
run="${STUBS_RUN:-/tmp/therminal-stubs}"
[ -f "$run/pids" ] || exit 0
while read -r pid; do
  kill "$pid" 2>/dev/null && while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
done <"$run/pids"
rm -f "$run/pids"
