#!/usr/bin/env bash
# The start command: builds, then runs the game's launcher activity under Robolectric with the SDK server
# stand-in, reading Unity's requests (and the commands listed by "help") from standard input.
# SDK_SERVER=off leaves the server stand-in down (the SDK's init then fails).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dsdk.server="${SDK_SERVER:-on}" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.sdk.start.Host
