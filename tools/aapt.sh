#!/bin/bash
# Unpacks every AAR of the dependency tree, puts its classes where javac and the tests see them, and
# makes R for the app and for every unpacked AAR's package, and the resources file Robolectric reads.
# Usage: tools/aapt.sh <project dir> <build dir>
set -e
base=$1
out=$2
for aar in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$out/classes" || [ $? -eq 11 ]; fi
    done
  fi
done
res=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.talsavel.videocookbook
PROPS
