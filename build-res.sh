#!/usr/bin/env bash
# Unzips every AAR copied by maven-dependency-plugin (target/aar-files/<scope>/<groupId>.<artifactId>.aar)
# into target/aars/<scope>/<name>/, then runs aapt over the app's res/ plus every unpacked AAR's res/ (main scopes only),
# producing R.java for the app package and for every library package, and the
# binary resource apk that Robolectric loads.
# usage: build-res.sh <target-dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
aars="$target/aars"
gen="$target/generated-sources/aapt"
apk="$target/xxvideoplayer-resources.apk"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$aars"
for f in "$target"/aar-files/*/*.aar; do
  [ -f "$f" ] || continue
  scope=$(basename "$(dirname "$f")")
  name=$(basename "$f" .aar)
  mkdir -p "$aars/$scope/$name"
  unzip -q -o "$f" -d "$aars/$scope/$name"
done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)

res_args=(-S "$base/src/main/res")
pkgs=()
for dir in "$aars"/compile/* "$aars"/runtime/*; do
  [ -d "$dir" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  -F "$apk"
echo "aapt: $apk, R for $app_pkg:$extra"
