#!/usr/bin/env bash
# Unpacks the AARs copied to target/aar, runs aapt v1 once over the app's and the AARs' res,
# and writes the classpath file that points Robolectric at the resource package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target X=$PWD/target/aar-x G=$PWD/target/generated-sources/r
rm -rf "$X" "$G"; mkdir -p "$X/ids/values" "$G" "$T/classes" "$T/test-classes"

unpack() { # aar, class output dir
  local d=$X/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -rf "$2/META-INF" "$2/module-info.class"
}

res=() pkgs=()
for f in "$T"/aar/main/*.aar; do
  unpack "$f" "$T/classes"
  d=$X/$(basename "$f" .aar)
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
for f in "$T"/aar/test/*.aar; do unpack "$f" "$T/test-classes"; done

# aapt v1 does not know these AAPT2 forms
rm -rf "$X"/*/res/navigation
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
  -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$X"/*/res src/main/res | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$X/ids/values/ids.xml"

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$G" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -S "$X/ids" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=be.dordelia.fact
P
