#!/usr/bin/env bash
# Copies the parts listed in $1 (paths under src/main/java, or stubs/... for the stand-ins: a file, a folder's
# own files, or folder/** for all below it) into $2/parts, then runs aapt2 on the manifest and the resources (the app's and the AARs')
# to write the R classes and the resource apk that Robolectric reads.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
list=$1; out=$2
src=$here/src/main/java
rm -rf "$out/parts" "$out/generated-sources/r"
mkdir -p "$out/parts" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
while read -r p || [ -n "$p" ]; do
  p=${p%%#*}; p=${p//[[:space:]]/}; [ -n "$p" ] || continue
  base=$src; [[ $p == stubs/* ]] && { base=$here/stubs; p=${p#stubs/}; }
  if [[ $p == *'/**' ]]; then (cd "$base" && find "${p%/**}" -type f \( -name '*.java' -o -name '*.kt' \) ! -name 'R$drawable.java' -exec cp --parents {} "$out/parts" \;)
  elif [ -d "$base/$p" ]; then (cd "$base" && find "$p" -maxdepth 1 -type f \( -name '*.java' -o -name '*.kt' \) ! -name 'R$drawable.java' -exec cp --parents {} "$out/parts" \;)
  else (cd "$base" && cp --parents "$p" "$out/parts"); fi
done < "$list"

# aapt2 (Debian's aapt package): aapt1 insists on attr as the first type, and the code's anim ids are 0x7f01....
aars=$here/libs/target/aar-res
flat=$out/aapt2; rm -rf "$flat"; mkdir -p "$flat"
overlays=()
pkgs=$(tr '\n' ':' < "$here/app/r-packages.txt")
for d in "$aars"/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o "$flat/$n.zip"; overlays+=(-R "$flat/$n.zip"); fi
  [ -s "$d/package" ] && pkgs+=$(cat "$d/package"):
done
aapt2 compile --dir "$here/src/main/res" -o "$flat/app.zip"
assets=()
[ -d "$here/src/main/assets" ] && assets=(-A "$here/src/main/assets")
aapt2 link -o "$out/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$here/src/main/AndroidManifest.xml" "${overlays[@]}" -R "$flat/app.zip" --auto-add-overlay "${assets[@]}" \
  --java "$out/generated-sources/r" --extra-packages "${pkgs%:}"
# the app keeps its own Manifest.java (com.dortefen.star.client.Manifest) with the custom permission names
find "$out/generated-sources/r" -name Manifest.java -delete
# native stand-ins (stubs/native/NAME.c -> lib NAME.so, on the tests' java.library.path), with the JDK's jni.h
mkdir -p "$out/native"
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
for c in "$here"/stubs/native/*.c; do [ -f "$c" ] && cc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/native/lib$(basename "$c" .c).so" "$c"; done
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=com.dortefen.star.client
PROPS
