#!/bin/bash
# Starts the stand-in ANserver (port 5620), a GreenMail SMTP server (port 3025) and the webapp
# (mvn jetty:run) at http://localhost:8080/dradanix/ ; the settings are copied to /customer.
# BUILD_DIR sets the build directory (default ./target).
set -e
cd "$(dirname "$0")"
B="${BUILD_DIR:-$PWD/target}"
mkdir -p /customer
cp src/main/customer/dradanix-server.cfg src/main/customer/dradanix-env.cfg /customer/
mvn -B -q -DbuildDir="$B" compile dependency:build-classpath -Dmdep.outputFile="$B/classpath.txt" \
    dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory="$B/tools"
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -Dmail.smtp.port=3025 -cp "$B/classes:$(cat "$B/classpath.txt")" anserver.ANserver 5620 stubs/anserver/data &
java -Dgreenmail.smtp.port=3025 -Dgreenmail.smtp.hostname=localhost \
    -jar "$B/tools/greenmail-standalone-1.6.15.jar" &
mvn -B -DbuildDir="$B" jetty:run
