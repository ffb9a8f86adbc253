#!/usr/bin/env bash
# Starts the replacement of the market's server (com.belrito.server.MarketServer) on 127.0.0.1
# and logs each call; Ctrl-C stops it.
#
#   stubs/server/run.sh [port]        # default 18080, the port of the app's server_base_url
#
# It runs the server classes of the Maven build (target/classes, written by `mvn -B test` or
# `mvn -B compile`); before any build it compiles stubs/server/java alone into a temporary
# directory. Needs Gson 2.8.5 in the local Maven repository (the build fetches it). The data
# file is stubs/server/data.json; JAVA_OPTS="-Dmarket.server.data=FILE" names another.
set -e
cd "$(dirname "$0")/../.."
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar"
classes=target/classes
if [ ! -f "$classes/com/belrito/server/MarketServer.class" ]; then
    classes=$(mktemp -d)
    javac -nowarn -encoding UTF-8 -d "$classes" -cp "$gson" $(find stubs/server/java -name '*.java')
fi
exec java $JAVA_OPTS -cp "$classes:$gson" com.belrito.server.MarketServer "$@"
