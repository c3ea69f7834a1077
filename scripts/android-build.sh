#!/usr/bin/env bash
# Android build steps that Maven lacks, run by Maven in generate-sources:
# expands each AAR's classes into target/classes, generates R (app and libraries) and the
# resource apk with aapt, points Robolectric at them, and builds the native detector stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r" "$target/native"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=app.renvovik
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in nemoapp-lib opencv_java4; do
    gcc -std=c99 -Wall -O2 -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$target/native/lib$lib.so" "stubs/native/$lib.c"
done
