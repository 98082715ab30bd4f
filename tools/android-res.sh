#!/usr/bin/env bash
# Builds the Android side that Maven can't: unpacks the AARs' classes onto the class path,
# links the app's and the libraries' resources with Debian's aapt2 into R classes and the
# resource package Robolectric loads, and writes Robolectric's build config.
# Usage: android-res.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1; out=$2
F=/usr/share/android-framework-res/framework-res.apk
ex=$out/aar-exploded
# AARs in Maven's resolution order (first wins on overlays)
order() { [ -f "$out/aar/$1.order" ] || return 0; grep -oE '[^ ]+:[^ ]+:aar:[^ :]+' "$out/aar/$1.order" || true; }
stamp=$(cat "$out"/aar/*.order 2>/dev/null | md5sum | cut -d' ' -f1)
if [ "$(cat "$out/aar.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$ex" "$out/classes" "$out/test-classes" "$out/maven-status"
  for scope in main test; do
    dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
    mkdir -p "$dest"
    for c in $(order $scope); do
      IFS=: read -r g a _ v <<<"$c"
      d=$ex/$g.$a; mkdir -p "$d"
      unzip -qo "$out/aar/$scope/$g.$a-$v.aar" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
      done
    done
  done
  echo "$stamp" > "$out/aar.stamp"
fi
# resources: libraries lowest priority first, the app last
flat=$out/aapt2-flat; rm -rf "$flat"; mkdir -p "$flat"
links=(); pkgs=()
libs=($(order main)); n=${#libs[@]}
for ((i=n-1; i>=0; i--)); do
  IFS=: read -r g a _ v <<<"${libs[$i]}"; d=$ex/$g.$a
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  aapt2 compile --dir "$d/res" -o "$flat/lib$i.zip"
  links+=(-R "$flat/lib$i.zip")
  if [ -s "$d/R.txt" ]; then
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ "$p" = androidx.cardview ] || pkgs+=("$p")
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
gen=$out/generated-sources/aapt; rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link -o "$out/resources.ap_" -I $F --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${links[@]}" -R "$flat/app.zip" "${assets[@]}" --stable-ids "$base/src/main/stable-ids.txt" \
  --java "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cfg=$out/generated-test-resources/robolectric/com/android/tools; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=io.gremio.app
EOT
