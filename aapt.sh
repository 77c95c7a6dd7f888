#!/bin/sh
# Run by Maven (generate-sources) after copy-dependencies put every AAR into target/aar.
# Each AAR: classes.jar (+libs/*.jar) -> target/classes; res/ -> aapt overlay + R class for its package.
set -e
T=target
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -n "$(ls -A $d/res 2>/dev/null)" ] || continue
  S="$S -S $d/res"
  P="$P:$(tr '\n' ' ' < $d/AndroidManifest.xml | sed 's/.*[[:space:]]package="\([^"]*\)".*/\1/')"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${P#:}"
