#!/bin/bash
# Puts the unpacked AARs' classes on the class path, makes R for the app and every AAR with
# Debian's aapt, and copies OpenCV's native library for this machine as libopencv_java3.so.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/native
res=() pkgs=()
for a in $T/aars/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar")
  if [ -d "$d/res" ]; then
    # aapt 1 wants <item type="id"/> in values files
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
case "$(uname -m)" in aarch64|arm64) arch=ARMv8 ;; *) arch=x86_64 ;; esac
cp $T/opencv/nu/pattern/opencv/linux/$arch/libopencv_java*.so $T/native/libopencv_java3.so
