#!/usr/bin/env bash
set -e
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/deps
cap=$PWD/node_modules/@capacitor/android/capacitor/src/main
cd target
for a in deps/*.aar; do unzip -qo $a -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d classes; done
sed -i 's/<id /<item type="id" /' deps/*/res/values/values.xml
mkdir -p src && cp -r ../src/main/java/. $cap/java/. src
aapt package -fm -M ../src/main/AndroidManifest.xml -S $cap/res $(printf " -S %s" deps/*/res) --auto-add-overlay \
  -I deps/android-all-*.jar -A ../src/main/assets -A $cap/assets -F res.apk -J src --custom-package com.getcapacitor.android \
  --extra-packages $(grep -ohP '(?<=package=")[^"]+' deps/*/AndroidManifest.xml | paste -sd:)
cd .. && mvn test "$@"
