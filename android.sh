#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put under
# target/aar/{main,test} (their classes into target/classes or target/test-classes), then lets
# Debian's aapt make R and target/resources.ap_ from src/main/res and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")"
res=() packages=()
for scope in main test; do
    classes=target/classes; [ $scope = test ] && classes=target/test-classes
    mkdir -p $classes
    for aar in target/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
        [ -f "$dir/classes.jar" ] && (cd $classes && jar xf "../../$dir/classes.jar")
        if [ $scope = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
