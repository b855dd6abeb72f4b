#!/usr/bin/env bash
# Puts the AARs that Maven copied under target/aar/<main|test> on the class path
# (their classes.jar and libs/*.jar unzipped into target/classes or target/test-classes),
# and for "main" runs Debian's aapt over the app's res and each AAR's res: it writes
# com.coollang.Russia.R (and the AARs' own R classes) and target/resources.ap_,
# the resource apk that Robolectric reads (test_config.properties points at it).
set -euo pipefail
kind=$1
cd "$(dirname "$0")/.."
t=target
case "$kind" in main) out=$t/classes ;; test) out=$t/test-classes ;; esac
mkdir -p "$out" "$t/aar/x"
res=() pkgs=()
for aar in "$t/aar/$kind"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ "$kind" = test ] && [ -e "$t/aar/main/$name.aar" ] && continue
  dir=$t/aar/x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    if ls "$dir"/res/values*/*.xml >/dev/null 2>&1; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done
if [ "$kind" = main ]; then
  gen=$t/generated-sources/r
  mkdir -p "$gen"
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F $t/resources.ap_ \
    ${extra:+--extra-packages "$extra"}
else
  mkdir -p "$out/com/android/tools"
  echo "android_resource_apk=$(pwd)/$t/resources.ap_" > "$out/com/android/tools/test_config.properties"
fi
