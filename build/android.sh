#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar and target/aar-test, runs Debian's aapt
# over the app's resources and theirs (R classes and the resource apk), puts the AARs' classes
# into target/classes and target/test-classes (once per clean build), and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
res=()
packages=""
unpack() { # $1 = folder of .aar files, $2 = classes folder
    mkdir -p "$2"
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        d=${f%.aar}
        if [ ! -e "$d/.unpacked" ] || [ ! -e "$2/.unpacked" ]; then
            rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
            (cd "$2" && jar xf "$d/classes.jar")
            for j in "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$2" && jar xf "$j"); done
            touch "$d/.unpacked"
        fi
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
        fi
    done
}
unpack "$target/aar" "$target/classes"
aar_res=("${res[@]}")
unpack "$target/aar-test" "$target/test-classes"
for classes in "$target/classes" "$target/test-classes"; do
    [ -e "$classes/.unpacked" ] || { rm -rf "$classes/META-INF"; touch "$classes/.unpacked"; }
done
mkdir -p "$target/generated-sources/r" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${aar_res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J "$target/generated-sources/r" -F "$target/market.apk"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/market.apk
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.belrito.market
PROPS
