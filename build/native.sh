#!/bin/bash
# Part of the build (pom.xml, generate-sources): builds the app's native libraries from
# src/main/cpp with g++ against Debian's OpenCV (pkg-config opencv4), for the machine it runs on,
# into TARGET/native:
#  - libpanorama.so and libobject_tracking.so, the app's own libraries;
#  - libopencv_java4.so, the name OpenCVLoader.initDebug() loads: Debian's OpenCV Java library
#    (libopencv406-jni) with the Android-only Utils natives added.
# The tests' JVM finds them through java.library.path (surefire's argLine in pom.xml).
# A library is rebuilt only when its source is newer.
set -e
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
JDK=${2:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
OUT=$T/native
mkdir -p "$OUT"
JAVALIB=$(ls /usr/lib/jni/libopencv_java4*.so /usr/lib/*/jni/libopencv_java4*.so 2>/dev/null | head -1)
if [ -z "$JAVALIB" ]; then
    echo "native.sh: Debian's OpenCV Java library (libopencv406-jni) is not installed" >&2
    exit 1
fi
FLAGS=(-std=c++17 -O2 -fPIC -shared -I"$JDK/include" -I"$JDK/include/linux")
read -r -a OPENCV <<< "$(pkg-config --cflags --libs opencv4)"

build() { # output source extra-args...
    local out=$OUT/$1 src=$2
    shift 2
    if [ ! -f "$out" ] || [ "$src" -nt "$out" ] || [ "$0" -nt "$out" ]; then
        echo "native.sh: $out"
        g++ "${FLAGS[@]}" "$src" -o "$out.tmp" "$@" && mv "$out.tmp" "$out"
    fi
}

build libpanorama.so src/main/cpp/panorama.cpp "${OPENCV[@]}"
build libobject_tracking.so src/main/cpp/object_tracking.cpp "${OPENCV[@]}"
build libopencv_java4.so src/main/cpp/opencv_java4.cpp "${OPENCV[@]}" \
    -Wl,--no-as-needed "$JAVALIB"
