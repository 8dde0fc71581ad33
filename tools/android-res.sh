#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote the AAR lists
# target/aars/main.txt (compile/runtime scope) and target/aars/test.txt (test scope), ':'-separated.
#  1. unzip each AAR to target/aars/<group>_<artifact>_<version>/
#  2. its classes.jar (+ libs/*.jar) -> target/classes (main) or target/aar-test-classes (test; surefire additionalClasspathElements)
#  3. aapt links src/main/res + every main AAR's res/ -> target/generated-sources/r/**/R.java + target/resources.ap_
set -euo pipefail
T=${1:?target dir}; B=${2:?base dir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-res.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

# $1 list file, $2 class output dir; prints the unpacked AAR dirs
unpack() {
  mkdir -p "$2"
  tr ':' '\n' < "$1" | grep '\.aar$' | while read -r aar; do
    v=$(basename "$(dirname "$aar")"); a=$(basename "$(dirname "$(dirname "$aar")")")
    g=$(dirname "$(dirname "$(dirname "$aar")")"); g=${g##*/repository/}; g=${g//\//.}
    d="$T/aars/${g}_${a}_${v}"
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; touch "$d/.done"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    echo "$d"
  done
}
MAIN_DIRS=$(unpack "$T/aars/main.txt" "$T/classes")
unpack "$T/aars/test.txt" "$T/aar-test-classes" > /dev/null

RES=(-S "$B/src/main/res")
PKGS=()
for d in $MAIN_DIRS; do
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
done
# the app's own library modules get R classes from the same resources
PKGS+=(com.talnevel.utilslib com.talnevel.sharelib com.talnevel.zxing)
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd:)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" $([ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets") \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
