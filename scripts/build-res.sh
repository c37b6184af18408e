#!/usr/bin/env bash
# Makes R and the resource table with Debian's aapt, puts the AARs' classes on the class path and
# writes Robolectric's test_config.properties. Called by Maven (generate-sources) with the build dir.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
B="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/test-config/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=()
for f in "$B"/aar-files/*.aar; do
  name="$(basename "$f" .aar)"
  d="$B/aar/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$B/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$d/res" ]; then
      # aapt 1 knows neither <id name="x"/> nor android:lStar (API 31).
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$B/generated-sources/r" --extra-packages "$extra" -F "$B/resources.ap_"

# core reads ColorStateListItem_android_lStar; give it the value of ColorStateListItem_lStar.
find "$B/generated-sources/r" -name R.java | while read -r r; do
  v="$(sed -n 's/.*int ColorStateListItem_lStar=\([0-9]*\);.*/\1/p' "$r" | head -1)"
  if [ -n "$v" ] && ! grep -q ColorStateListItem_android_lStar "$r"; then
    sed -i "s/\(public static final int ColorStateListItem_lStar=$v;\)/\1\n    public static final int ColorStateListItem_android_lStar=$v;/" "$r"
  fi
done

cat > "$B/test-config/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=tunnel.dimf
CFG
