#!/usr/bin/env bash
# Run by Maven at generate-sources: unzips the AARs that copy-dependencies put in target/aars,
# puts their classes on the classpath, and compiles the app's and the AARs' resources with aapt
# into R.java (target/generated-sources/r) and target/resources.ap_ for Robolectric.
set -euo pipefail
rm -rf target/aar
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar/$name
    unzip -qo "$aar" -d "$dir"
    dest=target/classes
    [[ $name == androidx.test.* ]] && dest=target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
