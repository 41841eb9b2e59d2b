#!/usr/bin/env bash
# Copies the sources that are built to target/java-src: every file of src/main/java but those
# named in excluded-sources.txt. A Java file goes under the folder of its package, since kotlinc
# finds Java classes by folder.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
rm -rf "$out"
mkdir -p "$out"
cd "$here/../src/main/java"
find . -type f | sed 's|^\./||' | sort | comm -23 - <(sort "$here/excluded-sources.txt") |
while IFS= read -r f; do
  dir=$(dirname "$f")
  if [[ "$f" == *.java ]]; then
    dir=$(sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$f" | head -n 1 | tr . /)
  fi
  mkdir -p "$out/$dir"
  cp "$f" "$out/$dir/"
done
