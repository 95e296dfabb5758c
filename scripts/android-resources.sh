#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the build's
# classpath (target/classes), compiles the app's resources with theirs through Debian's aapt, generates R for
# every package that reads it, and writes the config that tells Robolectric where the resources are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/android
mkdir -p "$out/res" "$target/classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"
res_args=(-S "$base/src/main/res")
packages=com.sydato.ui:com.sydato.survey:com.sydato.chameleon
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/res/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$package
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.sydato.android
PROPS
