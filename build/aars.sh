#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources) with the target folder. Maven puts no AAR on a class
# path, so this unpacks the AARs that copy-dependencies put in target/aars/{main,test}, puts their
# classes into target/classes (main) or target/test-classes (test only), and runs Debian's aapt over
# the app's resources and the AARs': R classes into target/generated-sources/r and the resource APK
# that Robolectric reads (named in test_config.properties).
set -euo pipefail
T=$1
B=$(dirname "$T")
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for scope in main test; do
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$T/aars/main/$name.aar" ] && continue
    d=$T/aar-x/$name
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' >/dev/null
    done
    if [ "$scope" = main ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$B/src/main/res" "${res[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/app.apk"
echo "android_resource_apk=$T/app.apk" > "$T/test-classes/com/android/tools/test_config.properties"
