#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes) and makes R with aapt for the app
# and every library package, plus the file that tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/classes $T/gen $T/res-libs $T/test-classes/com/android/tools
res_args=()
packages=()
for f in $T/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d=$T/aars/$name
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do unzip -qo "$j" -d $T/classes; done
  fi
  # maps-utils' resources are used by nothing the app calls (it only uses PolyUtil).
  [ "$name" = android-maps-utils ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$T/res-libs/$name"
    cp -r "$d/res" "$T/res-libs/$name"
    # this aapt reads id declarations only in the <item type="id"> form
    find "$T/res-libs/$name" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$T/res-libs/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valratix.ashwheels
PROPS
