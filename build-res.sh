#!/bin/bash
# Runs in generate-sources (after dependency:copy-dependencies).
# - compiles src/main/res + every AAR's res/ with Debian's aapt (aapt1)
# - generates R.java for the app and for every AAR package (--extra-packages)
# - copies each AAR's classes.jar (+ libs/*.jar) contents into target/classes (main)
#   or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
# - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B="$PWD/target"
FW=/usr/share/android-framework-res/framework-res.apk
GEN="$B/generated-sources/r"
rm -rf "$GEN" "$B/resources.ap_"
mkdir -p "$GEN" "$B/classes" "$B/test-classes/com/android/tools"

unpack_classes() { # $1 = aar dir, $2 = destination
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

# explode the AARs copied by dependency:copy-dependencies
rm -rf "$B/aars"
for scope in main test; do
  for a in "$B"/aar/$scope/*.aar; do
    [ -f "$a" ] || continue
    d="$B/aars/$scope/$(basename "$a" .aar)"
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
  done
done

# aapt1 compatibility fixes for AAPT2-era values XML:
#  - <id name="x"/> is not understood by aapt1 -> <item type="id" name="x"/>
#  - <attr format=".." name="android:foo"/> inside declare-styleable redefines a
#    framework attr -> "already defined"; drop the format
#  - android:lStar (API 31, core >= 1.7.0) is unknown to API 29 framework-res:
#    declare a local attr "android_lStar" instead, so that the generated
#    R.styleable.ColorStateListItem_android_lStar field still exists
find "$B/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
  s{<id(\s+name="[^"]*"\s*)/>}{<item type="id"$1/>}g;
  s{<attr name="android:lStar"\s*/>}{<attr format="float" name="android_lStar"/>}g;
  s{<attr((?:\s+\w+="[^"]*")*?\s+name="android:[^"]*"(?:\s+\w+="[^"]*")*?)\s*/>}{ (my $a=$1) =~ s/\s+format="[^"]*"//; "<attr$a/>" }ge;'
#  - forward references "@id/x" to an id declared later with "@+id/x" in the
#    same file fail in aapt1 -> use "@+id/x" everywhere outside values/
find "$B/aars" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

res_args=(); pkgs=()
for d in "$B"/aars/main/*/; do
  d="${d%/}"
  unpack_classes "$d" "$B/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for d in "$B"/aars/test/*/; do
  [ -d "$d" ] && unpack_classes "${d%/}" "$B/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$B/resources.ap_"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=belvira.ocrdemo
PROPS
echo "aapt: ${#pkgs[@]} AAR res dirs merged"
