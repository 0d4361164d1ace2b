#!/usr/bin/env bash
# Starts the stand-ins for the app's outside hosts in the background: the gateway and its unit
# (stubs/gateway, TLS on 127.0.0.1:20300) and, when present, the web services (stubs/web, 127.0.0.1:80).
# Waits until their ports answer. Process ids go to $STUBS_RUN/pids (default /tmp/therminal-stubs), logs beside
# them. Stop with stubs/stop.sh.
set -euo pipefail
cd "$(dirname "$0")/.."
run="${STUBS_RUN:-/tmp/therminal-stubs}"
bash stubs/stop.sh
mkdir -p "$run"

start() { # name port java-arguments...
  local name=$1 port=$2
  shift 2
  nohup java "$@" >"$run/$name.log" 2>&1 </dev/null &
  local pid=$!
  echo "$pid" >>"$run/pids"
  for _ in $(seq 1 120); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
      echo "$name: pid $pid, 127.0.0.1:$port, log $run/$name.log"
      return 0
    fi
    if ! kill -0 "$pid" 2>/dev/null; then
      break
    fi
    sleep 0.5
  done
  echo "$name did not start:" >&2
  cat "$run/$name.log" >&2
  bash stubs/stop.sh
  exit 1
}

start gateway 20300 stubs/gateway/Gateway.java
if [ -f stubs/web/Web.java ]; then
  start web 80 stubs/web/Web.java
fi
