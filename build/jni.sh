#!/usr/bin/env bash
# Builds the app's native library `server` (src/main/c, JNI + OpenSSL libcrypto) into target/native/libserver.so.
# $1: the JDK home (the pom passes ${java.home}); it holds include/jni.h.
set -euo pipefail
cd "$(dirname "$0")/.."
JH="${1:-${JAVA_HOME:?pass the JDK home}}"
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" src/main/c/*.c -lcrypto -o target/native/libserver.so
