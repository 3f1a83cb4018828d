#!/usr/bin/env bash
# Runs at generate-sources: unpacks the AARs that Maven copied, puts their classes on the class
# path, and runs Debian's aapt over the app's and the libraries' resources, giving the R classes
# and the resource apk that Robolectric reads. Also makes the catalog stand-in's key store.
set -euo pipefail
framework=$1 store=$2
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=() packages=com.calrerix
for kind in main test; do
    out=$t/classes
    [ $kind = test ] && out=$t/test-classes
    for aar in $t/aars/$kind/*.aar; do
        d=$t/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        [ $kind = main ] || continue
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then packages+=:$pkg; fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A src/main/assets -J $t/generated-sources/r \
    --extra-packages "$packages" -F $t/resources.ap_
[ -f "$store" ] || keytool -genkeypair -alias catalog -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=dev.apps-catalog.example -ext SAN=dns:dev.apps-catalog.example \
    -storetype PKCS12 -keystore "$store" -storepass catalog -keypass catalog
