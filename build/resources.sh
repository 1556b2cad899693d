#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the classes of the AARs that maven-dependency-plugin copied
# to target/aar (compile scope beside the app's classes, test scope beside the tests'), links the
# app's resources with theirs through Debian's aapt into R and target/resources.ap_, and writes the
# config through which Robolectric finds the manifest and that resource package.
set -eu
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

res_args=() packages=()
for scope in compile test; do
  [ "$scope" = compile ] && out="$t/classes" || out="$t/test-classes"
  for aar in "$t"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$t/aar-res/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ "$scope" = compile ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
EOF
