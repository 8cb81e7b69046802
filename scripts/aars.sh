#!/bin/bash
# Unpacks every AAR that Maven copied, puts its classes on the class path and links all
# resources and assets (the app's and the AARs') with aapt into R.java and one resource package.
# Usage: aars.sh <aar dir> <classes dir> <R.java dir> <resource package>
set -e
aars="$1"; classes="$2"; gen="$3"; apk="$4"
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$classes" "$gen"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' > /dev/null 2>&1 || true
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then
        res_args+=(-A "$dir/assets")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$apk" --extra-packages "$extra"
