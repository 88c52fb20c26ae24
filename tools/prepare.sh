#!/usr/bin/env bash
# Build step (generate-sources): lays out the sources that the build compiles, puts the AARs' classes on the
# class path and makes R with Debian's aapt. Argument: the paths below src/main/java kept out of the build.
set -euo pipefail
T="$1"; shift
rm -rf "$T/build-src" "$T/aar"
mkdir -p "$T/build-src" "$T/aar" "$T/classes"

# Sources: links to src/main/java and stubs/main, less the files kept out
cp -rs "$PWD/src/main/java/." "$T/build-src/"
[ -d stubs/main ] && cp -rs "$PWD/stubs/main/." "$T/build-src/"
for p in $1; do rm -rf "$T/build-src/$p"; done

# AARs: classes on the class path, res and package names for aapt
res=(); pkgs=()
for a in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] || [ -f "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # The old support library's res clash with androidx core's attributes: its R comes from the package name alone.
    [ -d "$d/res" ] && [[ "$(basename "$a")" != support-* ]] && res+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "com.telvetec.ralbetia.sdk:io.ralbetia:io.ralbetia.android_customer_WdwNow:${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/build-src" -F "$T/resources.ap_" --extra-packages "$extra"
