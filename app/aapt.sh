#!/bin/sh
# Makes R.java for the app and every library package, and the binary resources Robolectric reads,
# with Debian's aapt from src/main/res and each unpacked AAR's res (the app's resources win).
set -e
app=$(cd "$(dirname "$0")" && pwd); top=$(dirname "$app"); aar=$top/aars/target/aar; out=$app/target
mkdir -p "$out/generated-sources/r" "$out/assets"
res="-S $top/src/main/res"; pkgs=""
for d in "$aar"/*/; do
  case "$d" in */androidx.*) ;; *) [ -d "$d/res" ] && res="$res -S $d/res";; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case ":$pkgs:" in *":$p:"*) ;; *) pkgs="$pkgs${pkgs:+:}$p";; esac
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" \
  $res --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
