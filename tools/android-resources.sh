#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AARs that Maven copied to
# target/aars on the class path, then runs Debian's aapt to make R and the resource APK
# (manifest, resources, assets) that Robolectric loads. Needs the Debian packages aapt and
# android-framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=kr.fendenex.rd200pro
HANDMADE="androidx.cardview com.microsoft.azure.android"   # R classes kept in src/main/java
rm -rf "$T/aar" "$T/generated-sources/r" "$T/public-res"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/public-res/values"

res=() extra=()
unpack() { # unpack AAR $1, its classes into $2
  local d="$T/aar/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  echo "$d"
}
for aar in "$T"/aars/main/*.aar; do
  d=$(unpack "$aar" "$T/classes")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ "$pkg" != "$APP" ] && [[ " $HANDMADE " != *" $pkg "* ]]; then extra+=("$pkg"); fi
done
for aar in "$T"/aars/test/*.aar; do unpack "$aar" "$T/test-classes" > /dev/null; done

# Pin the ids of the hand-made R classes (colour, dimen, string, style; aapt v1 cannot pin attrs).
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for f in src/main/java/androidx/cardview/R.java src/main/java/com/microsoft/azure/android/R.java; do
    awk '/static final class (color|dimen|string|style) /{t=$5; next} /static final class/{t=""}
         t!="" && /static final int /{n=$5; v=$7; sub(/;/,"",v); if (t=="style") gsub(/_/,".",n);
         printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, v}' "$f"
  done
  echo '</resources>'
} > "$T/public-res/values/public.xml"

extras=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$T/public-res" -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extras" -J "$T/generated-sources/r" -F "$T/resources.ap_"
