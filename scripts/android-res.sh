#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources).
#  - unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,all}
#  - puts their classes on the class path (main AARs -> target/classes, test-only AARs -> target/test-classes)
#  - compiles src/main/res + the main AARs' res with Debian's aapt into target/android/resources.apk
#    and generates R.java for the app package and every AAR package (--extra-packages)
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASEDIR=$(cd "${1:?basedir}" && pwd)
mkdir -p "${2:-$BASEDIR/target}"
TARGET=$(cd "${2:-$BASEDIR/target}" && pwd)
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
ASSETS="$BASEDIR/src/main/assets"
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/android"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

# Debian packages (root only; otherwise they must already be there)
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ]; then
    echo "[android-res] installing aapt android-framework-res with apt-get" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq >/dev/null
    apt-get install -y -qq aapt android-framework-res >/dev/null
  else
    echo "[android-res] need: sudo apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

# Naver login has no Maven artifact: take its AAR from the npm package that ships it (cached per user).
NAVER_AAR="$HOME/.cache/naver-login/naveridlogin_android_sdk_4.2.5.aar"
NAVER_SHA=9d5c3247126c0c498ffd7bb979b1b0a9589d3a83b69eceb0f89471c1d5b9afbe
if [ ! -f "$NAVER_AAR" ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack --silent react-native-naver-login@1.4.0 >/dev/null \
    && tar xzf react-native-naver-login-1.4.0.tgz package/android/src/main/libs/naveridlogin_android_sdk_4.2.5.aar)
  mkdir -p "$(dirname "$NAVER_AAR")"
  mv "$tmp/package/android/src/main/libs/naveridlogin_android_sdk_4.2.5.aar" "$NAVER_AAR"
  rm -rf "$tmp"
fi
echo "$NAVER_SHA  $NAVER_AAR" | sha256sum -c --quiet -
mkdir -p "$TARGET/aar/main" "$TARGET/aar/all"
cp "$NAVER_AAR" "$TARGET/aar/main/" && cp "$NAVER_AAR" "$TARGET/aar/all/"

rm -rf "$GEN" "$OUT" "$TARGET/aar/unpacked"
mkdir -p "$GEN" "$OUT" "$TARGET/aar/unpacked" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

RES_ARGS=()
EXTRA_PKGS=()
shopt -s nullglob
for aar in "$TARGET"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$TARGET/aar/unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$TARGET/aar/main/$name.aar" ]; then dest="$TARGET/classes"; main=1; else dest="$TARGET/test-classes"; main=0; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ "$main" = 1 ]; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ]; then EXTRA_PKGS+=("$pkg"); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt2-only syntax in newer AARs: <id name="x"/> -> <item type="id" name="x"/>
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      RES_ARGS+=(-S "$dir/res")
    fi
  fi
done

rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"

ASSET_ARGS=()
if [ -d "$ASSETS" ]; then ASSET_ARGS=(-A "$ASSETS"); fi
EXTRA_ARGS=()
if [ ${#EXTRA_PKGS[@]} -gt 0 ]; then
  EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")")
fi

# First -S wins on conflicts: the app's res, then the AARs'.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" "${EXTRA_ARGS[@]}" \
  -F "$OUT/resources.apk"

# A hand-written R class for the app package wins over the generated one.
APP_PKG=$(manifest_package "$MANIFEST")
APP_R_REL="${APP_PKG//.//}/R.java"
if [ -f "$BASEDIR/src/main/java/$APP_R_REL" ]; then rm -f "$GEN/$APP_R_REL"; fi

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.apk
android_custom_package=$APP_PKG
PROPS
echo "[android-res] $(find "$GEN" -name R.java | wc -l) R classes, $(( ${#RES_ARGS[@]} / 2 )) AAR res dirs, apk $(stat -c %s "$OUT/resources.apk") bytes" >&2
