#!/bin/bash
# Build step (generate-sources): unpacks the AARs Maven copied to target/aars, jetifies OneSignal,
# puts their classes into target/classes (and the test-only ones into target/test-aar-classes), and
# runs Debian's aapt to make R and the resource package that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    [ -d "$dir" ] && continue
    case "$name" in
        OneSignal-*) java -cp "$JETIFIER_CP" build/Jetify.java "$aar" "$T/$name-jetified.aar"; aar="$T/$name-jetified.aar" ;;
    esac
    unzip -qo "$aar" -d "$dir"
    out="$T/classes"
    case "$name" in monitor-*|espresso-*) out="$T/test-aar-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
done
resargs=()
packages=()
for dir in "$T"/aar/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resargs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/resources.ap_"
# The app keeps its own fr.zenriro.jojol67.Manifest class; aapt's copy would clash with it.
rm -f "$T/generated-sources/r/fr/zenriro/jojol67/Manifest.java"
