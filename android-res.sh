#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R.java and
# the resource table with Debian's aapt 1, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/classes/com/android/tools
res=(); pkgs=org.adblockplus.libadblockplus:com.tormetra.publiccode:com.qq.e
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar)
  unzip -q -o "$a" classes.jar 'res/*' AndroidManifest.xml -d $t/aar/$n 2>/dev/null || true
  [ -f $t/aar/$n/classes.jar ] && unzip -q -o $t/aar/$n/classes.jar -x 'META-INF/*' -d $t/classes
  [ -d $t/aar/$n/res ] && res+=(-S $t/aar/$n/res)
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$pkgs" -F $t/classes/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/classes/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
