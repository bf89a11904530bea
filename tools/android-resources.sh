#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks the AAR libraries that Maven copied to
# target/aars, puts their classes on the class path (target/classes), makes R for the app and for
# every library package with Debian's aapt, packs the resources for Robolectric and writes its
# test_config.properties.
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/aar-ids/values"

for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.version'
    done
    if [ -d "$dir/res" ]; then
      # forms that only aapt2 reads
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r perl -pi -e \
        's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g'
    fi
    touch "$dir/.done"
  fi
done

# ids that library layouts name with @id/ before any @+id/
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  find "$out"/aar/*/res -name '*.xml' -print0 2>/dev/null | xargs -0 -r grep -hoE '"@id/[A-Za-z0-9_]+"' \
    | sed -E 's/"@id\/(.*)"/\1/' | sort -u | sed -E 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$out/aar-ids/values/ids.xml"

args=(-S "$base/src/main/res" -S "$out/aar-ids")
packages=()
for dir in "$out"/aar/*/; do
  pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$pkg")
  elif [ -s "$dir/R.txt" ]; then
    packages+=("$pkg")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/app.ap_" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.velneria.accountbook
PROPS
