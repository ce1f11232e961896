#!/usr/bin/env bash
# Stand-in for the EIDS distribution web server, which cannot be reached here.
# Builds the four program JARs from StandInProgram.java (javac and jar) into a folder, at the paths
# the installer asks for, and serves that folder on localhost with python3's http.server, which
# answers Content-Length, Last-Modified and If-Modified-Since (304) as the installer expects.
#	stubs/dist-server.sh PORT
# then run the installer with -Deids.dist.url=http://localhost:PORT
set -euo pipefail
port=${1:?usage: $0 PORT}
stubs=$(cd "$(dirname "$0")" && pwd)
dist=$(mktemp -d)
javac -d "$dist/classes" "$stubs/StandInProgram.java"
for program in QWServer/QWServer QWServer/ISTINotifServer QWCubeOutClient/QWCubeOutClient QWFileOutClient/QWFileOutClient; do
	mkdir -p "$dist/${program%/*}"
	jar --create --file "$dist/$program.jar" --main-class StandInProgram -C "$dist/classes" .
done
echo "serving $dist on http://localhost:$port"
exec python3 -m http.server "$port" --bind 127.0.0.1 --directory "$dist"
