#!/usr/bin/env bash
# Copies the parts listed in $1 (paths under src/main/java: a file, a folder's own files, or folder/** for
# all below it) into $2/parts, then runs aapt on the manifest and the resources (the app's and the AARs')
# to write the R classes and the resource apk that Robolectric reads.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
list=$1; out=$2
src=$here/src/main/java
rm -rf "$out/parts" "$out/generated-sources/r"
mkdir -p "$out/parts" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
while read -r p || [ -n "$p" ]; do
  p=${p%%#*}; p=${p//[[:space:]]/}; [ -n "$p" ] || continue
  if [[ $p == *'/**' ]]; then (cd "$src" && find "${p%/**}" -type f \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} "$out/parts" \;)
  elif [ -d "$src/$p" ]; then (cd "$src" && find "$p" -maxdepth 1 -type f \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} "$out/parts" \;)
  else (cd "$src" && cp --parents "$p" "$out/parts"); fi
done < "$list"

aars=$here/libs/target/aar-res
res=(-S "$here/src/main/res")
pkgs=$(tr '\n' ':' < "$here/app/r-packages.txt")
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/package" ] && pkgs+=$(cat "$d/package"):
done
assets=()
[ -d "$here/src/main/assets" ] && assets=(-A "$here/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$here/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs%:}" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=com.dortefen.star.client
PROPS
