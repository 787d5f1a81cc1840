#!/usr/bin/env bash
# Build step (Maven runs it in generate-sources): unpacks the AARs, compiles src/main/res with the
# libraries' res by Debian's aapt into target/resources.ap_, writes the libraries' R classes and
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

# Each AAR: its classes (and libs/*.jar) into the class output; its res and package for aapt.
unpack() { # <aar dir> <class output>
  local aar dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -f "$dir/AndroidManifest.xml" ]; then
      mkdir -p "$dir"
      (cd "$dir" && jar xf "$OLDPWD/$aar")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$2" && jar xf "$OLDPWD/$jar")
    done
    rm -rf "$2/META-INF"
  done
}
unpack $t/aar/main $t/classes
unpack $t/aar/test $t/test-classes

rm -rf $t/res $t/generated-sources/r $t/r-all
cp -r src/main/res $t/res
java build/PublicXml.java src/main/java/com/calsavan/temp/R.java $t/res

libres=() packages=()
for dir in $t/aar/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  libres+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p $t/r-all
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $t/res "${libres[@]}" \
  -I $framework --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/r-all -F $t/resources.ap_

# The app's own R is the committed one; only the libraries' R classes are compiled from here.
rm -f $t/r-all/com/calsavan/temp/R.java
mkdir -p $t/generated-sources
mv $t/r-all $t/generated-sources/r

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.calsavan.temp
PROPS
