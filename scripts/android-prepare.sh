#!/usr/bin/env bash
# Builds what Maven can't: the Android resources (R and the resources apk, through Debian's aapt), the AARs'
# classes, Robolectric's test_config.properties, the native `keys` library and the stand-in servers' TLS key store.
# Run by the pom at generate-sources, after maven-dependency-plugin has copied the AARs to target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
password="$1"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
app_package=pitc.com.mepco.consumerfacilitationapp

# 1, 2: unpack each AAR, rewrite <id name="x"/> for aapt 1, unpack its classes
res_args=()
packages=()
mkdir -p "$target/classes"
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        values="$dir/res/values/values.xml"
        [ -f "$values" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$values"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# the test-only AARs' classes (Robolectric's androidx.test), for surefire's class path
mkdir -p "$target/test-aar-classes"
for aar in "$target"/test-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$target/test-aar-classes/$(basename "$aar" .aar).jar"
done

# 3: R for the app and each library package, and the resources apk
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/app.ap_"

# 4: where Robolectric's binary resources find them
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$app_package
PROPS

# 5: the app's native library
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I "$java_home/include" -I "$java_home/include/linux" src/main/cpp/keys.c -o "$target/native/libkeys.so"

# 6: the stand-in servers' TLS key store, for every host in stubs/hosts
store="$target/tls/standin.p12"
if [ ! -f "$store" ]; then
    mkdir -p "$target/tls"
    san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
    keytool -genkeypair -keystore "$store" -storetype PKCS12 -storepass "$password" -keypass "$password" \
        -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin.example" -ext "SAN=$san" >/dev/null 2>&1
fi
