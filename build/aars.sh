#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar-files: their res/ goes to aapt,
# their classes.jar into the class output (main, or test for Robolectric's own AARs).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
unpack() { # $1 aar-files subdir, $2 aar dir, $3 class output dir
  mkdir -p "$2" "$3"
  for f in "$T/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    [ -f "$d/.done" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # META-INF stays: it holds the *.kotlin_module files kotlinc needs
      [ -f "$j" ] && unzip -q -o "$j" -d "$3"
    done
    touch "$d/.done"
  done
}
unpack main "$T/aar" "$T/classes"
unpack test "$T/aar-test" "$T/test-classes"
