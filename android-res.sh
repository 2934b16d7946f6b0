#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars and target/test-aars, puts their classes on
# the class paths, and compiles src/main/res with the AARs' res into R classes and a resource apk
# (target/res/resources.ap_) through Debian's aapt, the way the Android build would.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "Debian's aapt and android-framework-res are needed:" \
       "apt-get install -y --no-install-recommends aapt android-framework-res unzip" >&2
  exit 1
fi
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/res"

unpack() { # $1 folder of .aar files, $2 where their classes go
  for f in "$1"/*.aar; do
    local d="$T/aar/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

# Three forms in these AARs' res that aapt v1 rejects.
find "$T/aar" -path '*/res/values*/*.xml' -exec perl -pi -e \
  's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g; s{<attr format="[^"]*" (name="android:)}{<attr $1}g;
   s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g' {} +
find "$T/aar" -path '*/material-*/res/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +

args=() packages=()
for d in $(ls -d "$T"/aar/*/res | sort); do
  lib=$(dirname "$d")
  [ -s "$lib/R.txt" ] || continue
  args+=(-S "$d")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/res/resources.ap_"
