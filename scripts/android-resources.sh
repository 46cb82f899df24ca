#!/usr/bin/env bash
# Resource step of the Maven build (run by maven-antrun-plugin in generate-sources).
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# compile and test class paths, links src/main/res with their res through Debian's aapt against
# framework-res.apk, and writes the R sources of the libraries plus the resource apk and the
# config that Robolectric's binary resource mode reads.
set -euo pipefail

ROOT=$(pwd)
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r

rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # unpack AAR_DIR CLASSES_DIR
    for aar in "$1"/*.aar; do
        local dir=$T/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$2"
        fi
        for jar in "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

RES_ARGS=()
PACKAGES=()
for aar in "$T"/aars/main/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -d "$dir/res" ] || continue
    # aapt v1 reads resources up to the API level of framework-res.apk: leave out API 31 and up.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v3[1-9].*' -exec rm -rf {} +
    # Rewrite the forms that aapt v1 refuses into the older forms that mean the same.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$dir/res")
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -v '^com\.webapp\.wrapper$' | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
    --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_"

# The committed R classes of these packages are the ones compiled.
rm -f "$GEN/com/webapp/wrapper/R.java" "$GEN/androidx/recyclerview/R.java" \
    "$GEN/androidx/coordinatorlayout/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.webapp.wrapper
EOF
