#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): Maven puts no AAR on a class path, so this unpacks
# every AAR that copy-dependencies placed under $1 (main) and $2 (test), puts their classes into
# target/classes and target/test-classes, then runs aapt once for R.java (the app's and each
# library's package) and the resource apk that Robolectric reads.
# Usage: aapt.sh AAR_DIR TEST_AAR_DIR R_DIR FRAMEWORK_RES_APK
set -e
aars=$1 test_aars=$2 rdir=$3 framework=$4

unpack() {
  for aar in $(find "$1" -name '*.aar' | sort); do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # unzip exits 11 when a jar holds nothing but META-INF
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
    done
  done
}

mkdir -p target/classes target/test-classes "$rdir"
unpack "$aars" target/classes
if [ -d "$test_aars" ]; then unpack "$test_aars" target/test-classes; fi

res=() pkgs=
for m in $(find "$aars" -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "${pkgs#:}" \
  -J "$rdir" -F target/resources.ap_
