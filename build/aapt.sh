#!/usr/bin/env bash
# Debian's aapt merges the app's res/ with every AAR's into R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)   # the first -S wins: the app overrides libraries
pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf target/generated-sources/r
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r ${extra:+--extra-packages "$extra"} -F target/resources.ap_
