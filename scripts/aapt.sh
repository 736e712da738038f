#!/bin/sh
# Build step run by Maven at generate-sources: puts each AAR's classes on the class path, makes R
# for the app and for each library package with resources (Debian's aapt), the resource package
# that Robolectric loads, and the test_config.properties that points Robolectric at it.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes/com/android/tools $T/generated-sources/r
res=""
pkgs=""
for aar in $(find $T/aar -name '*.aar'); do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done
for manifest in $(find $T/aar -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
    done
    # androidx.core's resources repeat support-compat's; Fresco only needs its classes.
    if [ -d "$dir/res" ] && [ "${dir#*/androidx/core/}" = "$dir" ]; then
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -F $T/res.ap_ \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "com.facebook$pkgs"
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/res.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.app99.wizard
PROPS
