#!/usr/bin/env bash
# Compiles every class, the excluded ones included (profile "all" of the pom), and lists
# what still fails: each failing file with its count of errors; the errors themselves are
# in target/compile-all.log. Not part of the test run.
cd "$(dirname "$0")/.."
mkdir -p target
mvn -B -q -Pall compile > target/compile-all.log 2>&1
grep -oE "^\[ERROR\] /[^:]+\.java" target/compile-all.log | sed "s|^\[ERROR\] $(pwd)/||" | sort | uniq -c | sort -rn
echo "$(grep -cE '^\[ERROR\] /.*\.java' target/compile-all.log) errors in $(grep -oE '^\[ERROR\] /[^:]+\.java' target/compile-all.log | sort -u | wc -l) files; details in target/compile-all.log"
