#!/usr/bin/env bash
# Starts the app: the server replacement of stubs/server, then, under Robolectric, the manifest's
# MarketApplication and the launcher's activity (MainActivity), started the way a launcher starts
# it (src/launcher/java/com/belrito/market/AppLauncher.java, a test source root of its own).
# Prints the texts of the main screen's visible views and saves a screenshot to
# target/main-screen.png. Needs what `mvn -B test` needs, and a first online build (it runs Maven
# offline).
set -euo pipefail
cd "$(dirname "$0")"
exec mvn -o -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
