#!/bin/bash
# Run by Maven (generate-sources): unzips the resolved AARs' classes, runs aapt, writes Robolectric's config.
set -e
T=$PWD/target G=$PWD/target/gen
rm -rf $G $T/classes $T/test-classes
mkdir -p $G/r $G/t/com/android/tools $T/classes $T/test-classes $T/tmp
i=0 S= P=
x() {
  for a in $(tr : ' ' <$T/$1.txt); do
    d=$G/$((i++))
    unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -d $2; fi
    done
    if [ $1 = aar ] && [ -d $d/res ]; then
      S+=" -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
      if [ $p != androidx.cardview ]; then P+=:$p; fi
    fi
  done
}
x aar $T/classes
x aart $T/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S -A src/main/assets -J $G/r -F $T/res.ap_ --extra-packages ${P#:}
cat >$G/t/com/android/tools/test_config.properties <<E
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/res.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dravono.radiosamfmonline
E
