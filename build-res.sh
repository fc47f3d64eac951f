# Unzips the AARs onto the class path and has aapt make every R class (argument: the build folder).
set -e
T=${1:-target}; mkdir -p $T/classes $T/generated-sources/r
S=""; P="com.baseui"
for f in $T/aars/*.aar; do d=${f%.aar}; mkdir -p $d; unzip -qo $f -d $d; done
for d in $T/aars/*/; do d=${d%/};
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages $P -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$(cd $T && pwd)/resources.ap_" > $T/classes/com/android/tools/test_config.properties
