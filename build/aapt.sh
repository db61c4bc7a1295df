#!/bin/bash
# Unpacks the aars that Maven copied, puts their classes on the compile classpath, and runs aapt
# for R (the app, the library com.ralvevex and each aar with resources) and the resource apk.
# The test aars (Robolectric's androidx.test) only give their classes, to a folder of the test classpath.
set -euo pipefail
out=$1
classes=$2
test_classes=$3
mkdir -p "$out/aar" "$out/generated-sources/r" "$classes" "$test_classes"
for aar in "$out"/test-aars/*.aar; do
    unzip -qo -d "$out/aar" "$aar" classes.jar
    unzip -qo "$out/aar/classes.jar" -d "$test_classes"
    rm "$out/aar/classes.jar"
done
res=(-S src/main/res)
packages=com.ralvevex.library
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_" \
    -J "$out/generated-sources/r" --extra-packages "$packages"
