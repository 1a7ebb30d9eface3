#!/usr/bin/env bash
# Puts the AARs that Maven resolved onto the class paths and makes R and resources.ap_ with aapt.
# $1: the AARs of the app (compile and runtime), $2: every AAR of the test class path, $3: the build folder.
# Test-only AARs go to test-libs, not test-classes, so that Surefire doesn't take their classes for tests.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$3"
aars="$target/aars"
gen="$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$gen"

list() { tr ':' '\n' < "$1"; echo; }
main=$(list "$1" | grep . || true)
test=$(list "$2" | grep . || true)

resdirs=()
packages=()
unpack() { # $1: aar file, $2: class folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$aars/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
  fi
  local jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  if [ "$2" = "$target/classes" ]; then
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
  return 0
}

while read -r aar; do unpack "$aar" "$target/classes"; done <<< "$main"
while read -r aar; do
  grep -qxF "$aar" <<< "$main" || unpack "$aar" "$target/test-libs"
done <<< "$test"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${resdirs[@]}" \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes
PROPS
