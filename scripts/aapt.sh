#!/bin/sh
# Build step (generate-sources): unpacks the AAR dependencies listed in aar-classpath.txt, puts
# their classes into target/classes, and links the app's and their resources with aapt into R.java
# (app and library packages) and target/resources.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
set -e
target=$1
gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen"
mkdir -p "$gen" "$target/aar" "$target/classes" "$target/test-classes/com/android/tools"
res=""
packages=""
for aar in $(tr ':' ' ' < "$target/aar-classpath.txt"); do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        # aapt 10 rejects the short form <id name="x"/>
        find "$dir/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
    -S src/main/res $res -A src/main/assets --extra-packages "${packages#:}"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ralvatro.avideoconverter
PROPS
