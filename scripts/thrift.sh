#!/usr/bin/env bash
# Generates Java from src/main/thrift/*.thrift with Debian's thrift compiler (thrift-compiler, 0.17) into
# <target>/generated-sources/thrift. Files named *_written.thrift only declare structs already in src/main/java.
set -euo pipefail
cd "$(dirname "$0")/.."
out="$1/generated-sources/thrift"
rm -rf "$out" && mkdir -p "$out"
for idl in src/main/thrift/*.thrift; do
    case "$idl" in *_written.thrift) continue ;; esac
    thrift -gen java:generated_annotations=suppress -out "$out" "$idl"
done
