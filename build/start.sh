#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in servers (standin.AppHost); commands on stdin.
# Usage: bash build/start.sh [launch link]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" standin.AppHost "$@"
