#!/usr/bin/env bash
# Called by the pom at generate-sources, from the project's root. Unpacks the AARs that Maven
# copied to target/aar-files, puts their classes on the class paths, makes R and the resources
# apk with Debian's aapt v1, and writes the resource config that Robolectric reads.
set -euo pipefail
shopt -s nullglob
app=tubeplayer.videotube.musictube
framework=/usr/share/android-framework-res/framework-res.apk
t=target aars=target/aar gen=target/generated-sources/aapt
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" $t/classes $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aar-files/main/*.aar $t/aar-files/test/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case $aar in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ $out = $t/classes ] && [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name="x"/> and a format on a framework attr in a styleable, and
    # wants "@+id/x" where a layout names an id before it is made
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ $out = $t/classes ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
  -S src/main/res "${res[@]}" -J $gen -F $t/resources.ap_

# Each library reads its own R: give it one whose nested classes extend the app's
r=$gen/${app//.//}/R.java
sed -i 's/^    public static final class /    public static class /' "$r"
kinds=$(sed -n 's/^    public static class \([a-z]*\) {$/\1/p' "$r")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$pkg" = $app ] && continue
  mkdir -p "$gen/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    for k in $kinds; do echo "    public static final class $k extends $app.R.$k {}"; done
    echo "}"; } > "$gen/${pkg//.//}/R.java"
done

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$app
EOF
