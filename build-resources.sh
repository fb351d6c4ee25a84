#!/bin/sh
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes.jar on the class path
# (compile scope into target/classes, test scope into target/test-classes) and links their res
# with the app's into R.java and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=""
pkgs=""
for scope in compile test; do
  dest=$T/classes
  [ $scope = test ] && dest=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # exit 11: nothing left to extract (an umbrella AAR such as support-v4)
    unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
    if [ $scope = compile ] && [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
      res="$res -S $dir/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${pkgs#:}" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
END
