#!/usr/bin/env bash
# Build step run by Maven (initialize): unpacks the AARs that Maven copied to target/aars,
# puts their classes in target/classes (Maven leaves AARs off the class path), and runs Debian's aapt over the app's
# and the AARs' resources to make R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
aars=target/aars
gen=target/generated-sources/r
cfg=target/generated-test-resources/com/android/tools
rm -rf "$aars/x" "$gen"
mkdir -p "$aars/x" "$gen" "$cfg" target/classes
res=(-S src/main/res)
pkgs=()
for aar in "$aars"/*.aar; do
  d="$aars/x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  (cd "$d" && unzip -qo "$top/$aar")
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qo "$top/$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  -F target/resources.ap_ --extra-packages "$extra"
cat > "$cfg/test_config.properties" <<EOT
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=photo.editor.makemeoldfacechanger.video.maker
EOT
