#!/usr/bin/env bash
# Android build steps that Maven can't do by itself (called by exec-maven-plugin from pom.xml).
#   android-build.sh main   : unpack the main AARs, their classes.jar -> target/classes,
#                             aapt -> target/generated-sources/r/**/R.java + target/app-resources.ap_
#   android-build.sh test   : unpack test-scope AARs (androidx.test) -> target/test-classes
#   android-build.sh native : gcc stubs/native/*.c -> target/native/lib<name>.so
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

unpack_aars() {   # $1 = dir with *.aar, $2 = class output dir, $3 = unpack dir
  local src=$1 out=$2 up=$3
  mkdir -p "$out" "$up"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    local name; name=$(basename "$aar" .aar)
    local dir="$up/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$out"
    done
  done
}

case "${1:-}" in
  main)
    unpack_aars "$T/aars/main" "$T/classes" "$T/aar/main"
    S_ARGS=(-S src/main/res)           # the app's res first: the first -S wins
    PKGS=(com.zhy.autolayout)          # the app defines the autolayout ids the code reads through its R
    for dir in "$T"/aar/main/*/; do
      [ -f "$dir/AndroidManifest.xml" ] || continue
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then S_ARGS+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && PKGS+=("$pkg")
    done
    A_ARGS=(); [ -d src/main/assets ] && A_ARGS=(-A src/main/assets)
    mkdir -p "$T/generated-sources/r"
    aapt package -f -m --no-version-vectors --auto-add-overlay \
      -M src/main/AndroidManifest.xml "${S_ARGS[@]}" \
      --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
      "${A_ARGS[@]}" -I "$FRAMEWORK" \
      -J "$T/generated-sources/r" -F "$T/app-resources.ap_"
    ;;
  test)
    unpack_aars "$T/aars/test" "$T/test-classes" "$T/aar/test"
    ;;
  native)
    JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
    mkdir -p "$T/native"
    shopt -s nullglob
    for c in stubs/native/*.c; do
      gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
          -o "$T/native/lib$(basename "$c" .c).so" "$c"
    done
    ;;
  *) echo "usage: $0 main|test|native" >&2; exit 2;;
esac
