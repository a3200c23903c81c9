#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (main) or
# target/test-classes (test: the androidx.test ones that Robolectric brings). For main it then runs
# aapt over the app's and every AAR's resources, making R for each package and the resource apk
# (with the assets) that Robolectric reads.
# Usage, from the project root: bash build/android.sh main|test
set -euo pipefail
if [ "$1" = main ]; then
  aars=$(find target/aar -name '*.aar' -not -path 'target/aar/androidx/*' | sort)
  classes=target/classes
else
  aars=$(find target/aar/androidx -name '*.aar' | sort)
  classes=target/test-classes
fi
mkdir -p "$classes"
res=()
packages=()
for aar in $aars; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
[ "$1" = main ] || exit 0
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
