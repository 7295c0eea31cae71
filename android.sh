#!/bin/bash
# Runs in Maven's generate-sources phase, after maven-dependency-plugin copied every AAR to target/aar.
# 1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (on javac's and surefire's class path)
# 2. runs aapt over src/main/res + every AAR's res/: R.java for the manifest package, com.obvetro.danalib
#    and every library whose R.txt is non-empty, plus target/resources.ap_ for Robolectric's binary mode
# 3. writes com/android/tools/test_config.properties so Robolectric finds the manifest and the .ap_
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.obvetro.danalib
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
rm -rf $T/classes/META-INF   # jar manifests of the libraries, not ours
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$pkgs" \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
P
