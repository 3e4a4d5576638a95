#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes onto the class path, test-only ones onto the
# test class path), then builds R and the resource apk with Debian's aapt, and tells Robolectric
# where they are.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"
t=$(realpath -m "${1:-target}")
mkdir -p $t/classes $t/test-classes/com/android/tools $t/aar $t/generated-sources/r
res=() pkgs=()
for f in $t/aars-test/*.aar; do
    n=$(basename "$f" .aar); d=$t/aar/$n
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        # aapt v1 can't read <id name="x"/> in values
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
        out=$t/classes; [ -f "$t/aars/$n.aar" ] || out=$t/test-classes
        for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    fi
    [ -f "$t/aars/$n.aar" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}:cn.zenrevik.kwmusiccar:cn.zenrevik.out:com.tencent.xpm")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/resources.ap_" "$top/src/main/AndroidManifest.xml" \
    > $t/test-classes/com/android/tools/test_config.properties
