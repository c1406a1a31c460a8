#!/usr/bin/env bash
# Packages the app's resources for Robolectric with Debian's aapt (no Android Gradle plugin here):
# unpacks every AAR of the build, puts its classes on the class path (target/classes, and
# target/test-classes for the test AARs), links src/main/res with the AARs' res into one resource
# apk, writes the libraries' R classes, and tells Robolectric where the apk and manifest are.
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."

unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 = folder of AARs, $2 = classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      # aapt v1 takes ids only in the long form.
      if [ -d "$dir/res" ]; then
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
        # android:lStar (API 31) is unknown to the framework apk aapt links against.
        grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i '/<attr name="android:lStar"/d; /<item name="android:lStar"/d' || true
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2" || true
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# Link the app's resources with those of the libraries that have an R.txt.
res_args=(-S src/main/res)
packages=()
for dir in "$unpacked"/*; do
  [ -f "$dir/AndroidManifest.xml" ] && [ -f "$dir/R.txt" ] || continue
  case "$(basename "$dir")" in androidx.test*|androidx.compose.ui.ui-test*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -s "$dir/R.txt" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
# The checked-in R.java keeps the app's ids (pinned by res/values/public.xml).
rm -f "$target/generated-sources/r/com/norsania/chat/R.java"

mkdir -p "$target/test-classes/com/android/tools" "$target/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(realpath "$target/resources.apk")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath "$target/assets")
android_custom_package=com.norsania.chat
EOF
