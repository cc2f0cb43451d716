#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar/{main,test}, puts their classes on the main and test class paths, and runs
# Debian's aapt over the project's and the AARs' resources (R sources and resources.ap_).
# Arguments: aar dir, classes dir, test classes dir, R source dir, resources.ap_, framework-res.apk,
# extra R packages.
set -euo pipefail
aar_dir=$1 classes=$2 test_classes=$3 r_dir=$4 ap=$5 framework=$6 packages=$7
unpack() { # kind, class dir
  for aar in "$aar_dir/$1"/*.aar; do
    [ -e "$aar" ] || continue
    out="$aar_dir/$1-x/$(basename "$aar" .aar)"
    rm -rf "$out"; mkdir -p "$out"; unzip -qo "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2"; fi
    done
  done
}
mkdir -p "$classes" "$test_classes" "$r_dir"
unpack main "$classes"
unpack test "$test_classes"
res=(-S src/main/res)
for dir in "$aar_dir"/main-x/*/res; do if [ -d "$dir" ]; then res+=(-S "$dir"); fi; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" -J "$r_dir" -F "$ap" --extra-packages "$packages"
