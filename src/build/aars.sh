#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class paths
# (the app's into target/classes, the test-only ones into target/test-classes) and makes R
# and the resource apk with Debian's aapt from src/main/res and each library's res.
set -euo pipefail
base="$1"
target="$2"
cd "$target"
mkdir -p classes test-classes generated-sources/r
res=()
packages=()
for kind in app test; do
    [ "$kind" = app ] && out=classes || out=test-classes
    for aar in aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit 1 is a warning (support-v4's classes.jar holds no classes)
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" || [ $? -eq 1 ]; }
        done
        if [ "$kind" = app ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 jpg -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" --extra-packages "$extra" -J generated-sources/r -F app.apk
