#!/usr/bin/env bash
# Unpacks the AAR dependencies and links the resources with aapt. $1: the build directory.
set -euo pipefail
t=${1:-target}; rm -rf $t/aarx $t/generated-sources/r; mkdir -p $t/aarx $t/classes $t/generated-sources/r
pk=(); res=()
for a in $t/aar/*.aar; do
  n=$(basename $a .aar); d=$t/aarx/$n; mkdir -p $d; unzip -q -o $a -d $d
  if [ -f $d/classes.jar ]; then unzip -q -o $d/classes.jar -d $t/classes; fi
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' {} +
    # aapt 1 rejects a framework attr re-declared with a format (constraintlayout 2.1.4); the format is the framework's anyway
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' {} +
    res+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages $(IFS=:; echo "${pk[*]}") -F $t/resources.ap_
