#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied ($1): their classes go to target/classes
# (androidx.test, which only the tests use, to target/test-classes) and the support library's
# res/ folders go to aapt, which writes the R classes ($2) and target/resources.ap_ for Robolectric.
set -euo pipefail
aars=$1 gen=$2
target=$(dirname "$aars")
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res=() packages=(com.android.camera2 com.bratevik.sticker.beauty com.bratevik.sticker.beauty.ui
    com.facebook.test com.facebook.adx com.drarerix.ads androidx.activity androidx.core androidx.media)
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    name=$(basename "$dir")
    out="$target/classes"
    [[ $name == androidx.test* ]] && out="$target/test-classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    [[ $name == androidx* ]] && continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
    --extra-packages "$extra"
