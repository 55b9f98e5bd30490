#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths and
# makes R with Debian's aapt from the app's resources and those of the AARs.
set -e
T=target
rm -rf $T/aar/x $T/r
mkdir -p $T/aar/x $T/classes $T/test-classes $T/r
S=""
P=""
for aar in $T/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/x/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$T/aar/main/$name.aar" ]; then
        out=$T/classes
        [ -d "$dir/res" ] && S="$S -S $dir/res"
        if [ -s "$dir/R.txt" ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
            P="$P${P:+:}$pkg"
        fi
    else
        out=$T/test-classes
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
    -I /usr/share/android-framework-res/framework-res.apk ${P:+--extra-packages $P} \
    -J $T/r -F $T/resources.ap_
javac --release 8 -d $T/classes $(find $T/r -name R.java)
