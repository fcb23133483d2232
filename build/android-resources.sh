#!/bin/sh
# Links the Android resources with Debian's aapt: unpacks each AAR that Maven copied to
# target/aars (classes into target/classes, res/ for aapt), writes the R classes into
# target/generated-sources/r and Robolectric's test_config.properties.
set -e
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$PWD/src/main/AndroidManifest.xml"
PACKAGES="com.kw.unisdk.applovin:com.kw.unisdk.ironsource"
RES_DIRS=""
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/aar"
for aar in "$T"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*/values*' \
                -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
        fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        RES_DIRS="$RES_DIRS -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        PACKAGES="$PACKAGES:$pkg"
    fi
done
aapt package -f -m -J "$T/generated-sources/r" -M "$MANIFEST" -S "$PWD/src/main/res" $RES_DIRS \
    -A "$PWD/src/main/assets" --auto-add-overlay --extra-packages "$PACKAGES" \
    -I "$FRAMEWORK" -F "$T/resources.ap_"
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$PKG
PROPS
