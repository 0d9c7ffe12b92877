#!/usr/bin/env bash
# Android build steps Maven lacks: unpack the AARs onto the class path, make R with Debian's aapt,
# point Robolectric at the resources, and make the replacement server's TLS key.
#   android-build.sh main|test BUILD_DIR
set -euo pipefail
stage=$1
out=$2
top=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # folder of AARs, classes folder
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
      python3 -m zipfile -e "$aar" "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && python3 -m zipfile -e "$jar" "$2"
    done
  done
  return 0
}

if [ "$stage" = main ]; then
  mkdir -p "$out/classes" "$out/generated-sources/r"
  unpack "$out/aars" "$out/classes"
  args=()
  packages=()
  for dir in "$out"/aar/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
  extra=$(IFS=:; echo "${packages[*]}")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    -S "$top/src/main/res" -A "$top/src/main/assets" "${args[@]}" --extra-packages "$extra"
  # aapt writes a Manifest class when the manifest declares permissions; the app has its own.
  rm -f "$out/generated-sources/r/com/pk/flywithus/Manifest.java"
else
  mkdir -p "$out/test-classes/com/android/tools" "$out/stub-server"
  unpack "$out/test-aars" "$out/test-classes"
  cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.pk.flywithus
EOF
  key="$out/stub-server/key.p12"
  if [ ! -e "$key" ]; then
    hosts=$(grep -rhoE 'https?://[A-Za-z0-9.-]+\.example' "$top/src/main/java" | sed -E 's#https?://##' | sort -u || true)
    san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -dname CN=stub -ext "SAN=${san%,}" -validity 3650 \
      -storetype PKCS12 -keystore "$key" -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$key" -storepass changeit -file "$out/stub-server/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$out/stub-server/stub.cer" -storetype PKCS12 \
      -keystore "$out/stub-server/trust.p12" -storepass changeit
  fi
fi
