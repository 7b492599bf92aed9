#!/usr/bin/env bash
# Called by the pom at generate-sources: unpacks the AARs that Maven copied into target/aar onto the
# class path, runs Debian's aapt over the app's res/ and every AAR's res/ to write R (for the app and
# each library package) and the resource package, writes BuildConfig, and points Robolectric at them.
# Arguments: target directory, framework-res.apk, version name.
set -euo pipefail
target=$1 framework=$2 version=$3
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen/com/pellelio"

unpack() { # aar-dir classes-dir
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        out=$target/aar-x/$(basename "$aar" .aar)
        if [ ! -d "$out" ]; then
            mkdir -p "$out" && unzip -qo "$aar" -d "$out"
            for jar in "$out"/classes.jar "$out"/libs/*.jar; do
                [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
            done
        fi
        echo "$out"
    done
}
libs=$(unpack "$target/aar" "$target/classes")
unpack "$target/test-aar" "$target/test-classes" > /dev/null

args=(-S src/main/res) pkgs=()
for d in $libs; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
    -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/pellelio.ap_"

cat > "$gen/com/pellelio/BuildConfig.java" <<JAVA
package com.pellelio;

/** Written by build/aapt.sh: the build's version, as the manifest gives it. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pellelio";
    public static final String VERSION_NAME = "$version";
}
JAVA

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/pellelio.ap_
android_custom_package=com.pellelio
PROPS
