#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, makes
# their resources readable by Debian's aapt (v1), and links the app's res with them into R.java
# (for every R package the code imports) and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
src=$target/build-src
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res"

# The app's own R packages: the manifest's, and each other R the code imports.
packages=com.soldelix.littlememory
for p in $(grep -rhoE '^import ([a-z0-9_]+\.)+R;?$' "$src" | sed -E 's/^import (.*)\.R;?$/\1/' | sort -u); do
  [ "$p" = com.soldelix.littlememory ] || packages="$packages:$p"
done

sdirs=()
for kind in main test; do
  [ -d "$target/aar/$kind" ] || continue
  out=$target/classes; [ $kind = test ] && out=$target/test-classes
  for file in "$target/aar/$kind"/*.aar; do
    name=$(basename "$file" .aar)
    aar=$target/aar/$kind/$name/
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$out" -x "META-INF/*" || true
    done
    if [ $kind = main ] && [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      res=$target/aar-res/$name
      rm -rf "$res"; cp -r "$aar/res" "$res"
      find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
        -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
      find "$res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
      sdirs+=(-S "$res")
      pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
      packages="$packages:$pkg"
    fi
  done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${sdirs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") -I "$fw" --extra-packages "$packages" \
  -J "$src" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.soldelix.littlememory
PROPS
