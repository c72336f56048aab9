#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1, puts their classes into $2/classes, where javac and the
# tests find them (Maven puts no AAR on a class path), and links their
# resources with the app's by aapt, which writes R into $2/generated-sources/r and the resource table
# that Robolectric reads into $2/resources.ap_.
set -euo pipefail
aars=$1 target=$2 base=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$base/src/main/res")
rm -rf "$aars/x" && mkdir -p "$target/classes"
for aar in "$aars"/*.aar; do
  dir="$aars/x/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tornevo.click.makemoney.one
PROPS
