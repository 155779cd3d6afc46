#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase process-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aar/<groupId>.<artifactId>.aar. It
#  1. unpacks each AAR into target/aar/<groupId>.<artifactId>/ and its classes.jar (and any
#     libs/*.jar) into target/classes, which is on both the compile and the test class path;
#  2. runs aapt over src/main/res plus every AAR's res/, producing
#       target/generated-sources/r/**/R.java   R of the app and of every library that has resources
#       target/resources.ap_                   the binary resource apk Robolectric loads;
#  3. writes target/test-classes/com/android/tools/test_config.properties, which tells
#     Robolectric where the manifest and that apk are.
# Needs the Debian packages aapt and android-framework-res (unzip is used when present, else jar).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
base=$PWD
t=$base/target
app_package=com.talleria
framework=/usr/share/android-framework-res/framework-res.apk

extract() {   # extract ZIP $1 (absolute path) into directory $2
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi
}

res=(-S src/main/res)   # the first -S wins: the app's resources override its libraries'
pkgs=()
for aar in "$t"/aar/*.aar; do
  lib=${aar%.aar}
  rm -rf "$lib"
  extract "$aar" "$lib"
  for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
    extract "$jar" "$t/classes"
  done
  if [ -d "$lib/res" ]; then
    res+=(-S "$lib/res")
  fi
  if [ -s "$lib/R.txt" ]; then   # the library's code uses an R class of its own package
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
if [ -d src/main/assets ]; then
  assets=(-A src/main/assets)
fi

rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$app_package
PROPS
