#!/usr/bin/env bash
# Starts the platform server stand-in as a program, then plays the example game under Robolectric
# against it (example/java/com/mellerel/example/ExampleGameRun.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/server.classpath
java -cp "target/classes:$(cat target/server.classpath)" stubserver.PlatformServer 18777 &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=ExampleGameRun -Dexternal.server=true
