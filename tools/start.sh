#!/usr/bin/env bash
# The README's start command: starts the REST server replacement and the blob store (stubs/) on
# the ports of src/main/assets/project.properties, then runs the app under Robolectric from its launcher
# (src/test/java/kr/fendenex/rd200pro/AppTour.java), printing each screen and saving its picture
# under target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
port=$(sed -n 's|^API_URL=http://127.0.0.1:\([0-9]*\)/.*|\1|p' src/main/assets/project.properties)
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
rm -rf target/screens target/tour-server-data.json
java -cp "target/classes:$(cat target/classpath.txt)" stubs.server.RestServer "$port" target/tour-server-data.json \
  > target/server.log 2>&1 &
server=$!
props=src/main/assets/project.properties
AZURITE_ACCOUNTS="pro:$(sed -n 's|^BLOB_KEY=||p' $props)" stubs/blob/node_modules/.bin/azurite-blob --inMemoryPersistence \
  --disableTelemetry --blobPort "$(sed -n 's|^BLOB_ENDPOINT=http://127.0.0.1:\([0-9]*\)/.*|\1|p' $props)" > target/blob.log 2>&1 &
blob=$!
trap 'kill $server $blob 2>/dev/null' EXIT
for _ in $(seq 1 50); do (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
# Robolectric's native runtime (real pictures) exists for x86_64 Linux; elsewhere the pictures stay blank.
graphics=LEGACY; [ "$(uname -m)" = x86_64 ] && graphics=NATIVE
mvn -B -q surefire:test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$graphics
ls target/screens
