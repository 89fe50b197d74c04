#!/usr/bin/env bash
# Unpacks each AAR's classes onto the class paths and builds R and the resource package with
# Debian's aapt; writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
T=$1; A=$T/aar; G=$2
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$G"
S=(); P=()
for f in "$A"/main/*.aar "$A"/test/*.aar; do
  [ -e "$f" ] || continue
  n=${f##*/}; [[ $f == "$A/test/"* && -e $A/main/$n ]] && continue
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case $f in "$A/test/"*) c=$T/test-classes ;; *) c=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$c" -x 'META-INF/*'
  if [[ $f == "$A/main/"* && -d $d/res && -n "$(ls "$d/res")" ]]; then
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$G" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ralreno.kuangwantv\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
