#!/usr/bin/env bash
# Development aid: compiles into its own build folder (so that several can run side by side) and
# prints the compiler's errors, one line each with the missing symbol.
# usage: build/errors.sh NAME [grep pattern]
set -u
cd "$(dirname "$0")/.."
dir=target-$1
mvn -q -B -o -Dbuild.dir="$PWD/$dir" compile > "$dir.log" 2>&1 || mvn -q -B -Dbuild.dir="$PWD/$dir" compile > "$dir.log" 2>&1
awk '/^\[ERROR\] \//{if(l)print l; l=$0; next} /^  symbol:|^  location:/{if(l) l=l " |" $0; next} {if(l)print l; l=""} END{if(l)print l}' "$dir.log" |
  sed 's|^\[ERROR\] /[^ ]*/src/main/java/com/quavidex/alicsmart/||;s|^\[ERROR\] /[^ ]*/stubs/java/|stubs:|;s/  */ /g' | grep -E "${2:-.}"
grep -E '^ERROR: |aapt.*error|: error:' "$dir.log" | head -20
echo "errors: $(grep -cE '^\[ERROR\] /' "$dir.log")"
