#!/bin/bash
# Build glue that pom.xml runs: puts the classes of the AARs that Maven copied to target/aar on the
# class paths (Robolectric's own, androidx.test*, on the test one only), and links the app's
# resources and assets with Debian's aapt into R for the app and for every AAR package, and into
# the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
res=()
packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    case $aar in
        aar/androidx.test*) unzip -qo "$dir/classes.jar" -d test-classes ;;
        *) unzip -qo "$dir/classes.jar" -d classes ;;
    esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F app.ap_
echo "android_resource_apk=$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
