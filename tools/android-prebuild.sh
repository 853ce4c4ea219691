#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Needs bash, coreutils, sed, the JDK's jar
# (the pom passes ${java.home}/bin/jar as $JAR) and Debian's aapt with android-framework-res.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#     (maven-dependency-plugin cannot unpack them itself: "No such archiver: 'aar'")
#  2. extracts their classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes
#     (test), since Maven puts no AAR on a class path
#  3. runs aapt once: R.java for the app and, through --extra-packages, for every AAR's package
#     (classes.jar holds no R), plus the resource apk Robolectric reads (test_config.properties)
set -euo pipefail
BASEDIR=$(cd "${1:?usage: android-prebuild.sh BASEDIR [BUILDDIR]}" && pwd)
OUT=${2:-$BASEDIR/target}
AAPT=${AAPT:-aapt}
JAR=${JAR:-jar}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$OUT/generated-sources/r
APK=$OUT/straightline-res.apk

mkdir -p "$OUT/classes" "$OUT/test-classes" "$GEN"
res_args=()
packages=()
for scope in main test; do
  if [ "$scope" = main ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  stamp=$dest/.aar-classes-extracted        # gone after a clean of classes/: extract again
  for aar in "$OUT/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$OUT/aar/$scope/$name
    fresh=no
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && "$JAR" xf "$aar")
      touch "$dir/.unpacked"
      fresh=yes
    fi
    if [ "$fresh" = yes ] || [ ! -f "$stamp" ]; then
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$dest" && "$JAR" xf "$j"); fi
      done
    fi
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  touch "$stamp"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d "$BASEDIR/src/main/assets" ]; then assets=(-A "$BASEDIR/src/main/assets"); fi
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$BASEDIR/src/main/AndroidManifest.xml"
     -S "$BASEDIR/src/main/res" "${res_args[@]}"
     "${assets[@]}"
     -I "$FRAMEWORK_RES"
     -J "$GEN"
     ${extra:+--extra-packages "$extra"}
     -F "$APK")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${cmd[@]}"
# the first commit's Manifest.java holds the same permission constant
rm -f "$GEN/com/yx/straightline/Manifest.java"
