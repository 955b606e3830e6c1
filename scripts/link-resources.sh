#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt2 and puts the AARs' classes on the
# class path. Maven runs it in generate-sources, after copying each AAR into target/aar-files.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aapt $T/generated-sources/r
mkdir -p $T/aars $T/aapt/compiled $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

# Stable ids: the committed R.java keeps its values.
python3 - > $T/aapt/stable-ids.txt <<'EOF'
import re
kind = None
for line in open('src/main/java/com/veldador/ifbot/R.java'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+) = (\d+);', line)
    if m and kind:
        # R turns the dots of a style's name into underscores.
        name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
        print('com.veldador.ifbot:%s/%s = 0x%08x' % (kind, name, int(m.group(2))))
EOF

overlays=()
packages=()
for file in $T/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    aar=$T/aars/$name
    [ -d "$aar" ] || unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$aar" >/dev/null 2>&1 || true
    [ -f "$aar/classes.jar" ] && (cd $T/classes && unzip -qo "$aar/classes.jar" -x 'META-INF/*' >/dev/null 2>&1 || true)
    for jar in "$aar"/libs/*.jar; do
        [ -f "$jar" ] && (cd $T/classes && unzip -qo "$jar" -x 'META-INF/*')
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # API 29's framework has no android:lStar; core keeps the field under a plain name.
        find "$aar/res" -name '*.xml' -path '*values*' -exec \
            sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' {} +
        aapt2 compile --dir "$aar/res" -o $T/aapt/compiled/$name.zip
        overlays+=(-R $T/aapt/compiled/$name.zip)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done

aapt2 compile --dir src/main/res -o $T/aapt/compiled/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
    -A src/main/assets --stable-ids $T/aapt/stable-ids.txt --auto-add-overlay --no-version-vectors \
    "${overlays[@]}" -R $T/aapt/compiled/app.zip \
    --java $T/generated-sources/r --extra-packages "$extra" \
    --output-text-symbols $T/aapt/R.txt -o $T/aapt/resources.ap_
# The app's own R class is the committed one.
rm -f $T/generated-sources/r/com/veldador/ifbot/R.java

cp src/main/AndroidManifest.xml $T/aapt/AndroidManifest.xml
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$T/aapt/resources.ap_
android_merged_manifest=$T/aapt/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.veldador.ifbot
EOF
