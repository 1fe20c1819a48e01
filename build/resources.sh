#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths, and makes R and the
# resource package with aapt. Robolectric finds the app through test_config.properties.
set -eu
out=$1
framework=$2
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
resdirs=()
for kind in main test; do
  dest=classes
  [ "$kind" = test ] && dest=test-classes
  for aar in "$out/aars/$kind"/*.aar; do
    dir="$out/aars/$kind/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/$dest" -x 'META-INF/*'
    fi
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  done
done
packages=android.support.v7.appcompat:android.support.design:android.support.v7.cardview:android.support.v7.preference
packages=$packages:android.support.v7.recyclerview:android.support.constraint:android.support.compat
packages=$packages:android.support.coordinatorlayout:android.support.transition:com.android.databinding.library
packages=$packages:com.google.zxing.client.android
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$packages"
base=$(pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.velnorel.interpreter
PROPS
