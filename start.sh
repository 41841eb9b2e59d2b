#!/usr/bin/env bash
# Starts the SDK in the host example (Robolectric plays the device, the example the game engine).
# Usage: ./start.sh [unreal] [NAME PARAMS | return:NAME PARAMS | tap:TEXT | type:HINT=TEXT] ...
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B install -DskipTests
mvn -q -B -pl sdk dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
exec java -Xmx3g ${JAVA_OPTS:-} -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=sdk/target/native \
  -cp "sdk/target/test-classes:sdk/target/classes:$(cat sdk/target/classpath.txt)" \
  example.HostExample "$@"
