#!/usr/bin/env bash
# Unpacks the support AARs that Maven copied to target/aars, puts their classes in target/classes,
# makes R for the app and each AAR's package with aapt, and tells Robolectric where the app is.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
out=$top/target
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=() packages=()
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out/classes" && jar xf "$j")
    done
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.mivorio.dev694783.app1032479
PROPS
