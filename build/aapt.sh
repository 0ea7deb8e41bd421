#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/deps, puts their classes on the class path and
# links the app's resources with theirs: R for the app's packages and each AAR, and target/res.ap_.
set -e
rm -rf target/aar target/generated-sources/r; mkdir -p target/aar target/generated-sources/r target/classes
for f in target/deps/*.aar; do n=$(basename "$f" .aar); mkdir -p target/aar/$n
  (cd target/aar/$n && unzip -q -o ../../deps/$n.aar)
  [ -f target/aar/$n/classes.jar ] && (cd target/classes && unzip -q -o ../aar/$n/classes.jar -x 'META-INF/*')
done
grep -l "<id " target/aar/*/res/values/*.xml 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
pk=""; S=""
for d in target/aar/*; do p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; pk="$pk:$p"; fi; done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets --auto-add-overlay --extra-packages com.dorsanix.union:com.dorsanix.client.component$pk \
  -I /usr/share/android-framework-res/framework-res.apk -F target/res.ap_
