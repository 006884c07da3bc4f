#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar, puts their classes on the class path, and compiles the app's resources with
# theirs through Debian's aapt into the resource package that Robolectric reads.
set -euo pipefail
cd "$1"
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/ids"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/ids/values"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir="$t/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  case "$name" in monitor-*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out"; fi
  case "$name" in android-sdk-*|monitor-*) continue ;; esac
  if [ -d "$dir/res" ]; then
    # aapt1 reads neither <id name=".."/> nor a format on a redeclared android: attribute.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); fi
done
# Every id that is named anywhere, declared up front: aapt1 refuses @id/x before its @+id/x.
{
  echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$t"/aar-x/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$t/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -S "$t/ids" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/parkiti.ap_"
# The checked-in R.java is the app's R.
rm "$t/generated-sources/r/com/example/parkiti/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/parkiti.ap_
android_custom_package=com.example.parkiti
EOF
