#!/usr/bin/env bash
# Unpacks the AndroidX AARs, makes R for the app and each library with Debian's aapt, and the
# resource APK that Robolectric loads. The app's AARs go to target/classes, test-only ones to
# target/test-classes.
set -euo pipefail
base=$1
out=$base/target
rm -rf "$out/aar"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res_args=()
packages=()
for aar in "$out"/aar-main/*.aar "$out"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  [ -d "$dir" ] && continue
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  dest=$out/classes
  [ -f "$out/aar-main/$name.aar" ] || dest=$out/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
  done
  rm -rf "$dest/META-INF"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$extra" -F "$out/resources.ap_"
