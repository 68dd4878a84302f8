#!/usr/bin/env bash
# Builds the app's resources without Gradle: unpacks every AAR that Maven copied, puts their
# classes on the class paths (target/classes; androidx.test's on target/test-classes), and runs
# aapt once over the app's res/ and assets/ and every AAR's res/, writing R sources for the app
# and each AAR package, and the resource apk that Robolectric loads.
# Usage: aapt.sh AAR_DIR GEN_DIR TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
aars=$1 gen=$2 target=$3 framework=$4
main=$(cd "$(dirname "$0")/.." && pwd)/src/main
mkdir -p "$gen" "$target/classes" "$target/test-classes"

res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case $(basename "$dir") in androidx.test.*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
  done
  [ "$classes" = "$target/classes" ] || continue
  if [ -d "$dir/res" ]; then
    # aapt1 does not know the <id name="..."/> shorthand of newer AARs.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

extra=$(IFS=:; echo "${packages[*]}")
if ! out=$(aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" \
    -S "$main/res" "${res_args[@]}" -A "$main/assets" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra" 2>&1); then
  echo "aapt failed:" >&2
  echo "$out" >&2
  exit 1
fi
