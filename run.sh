#!/usr/bin/env bash
# Starts HotSpot Navigator in MicroEmulator's window, with the network stand-in for the tile and
# POI servers on a loopback port. FIXES=file names the GPS fixes file (see README.md).
set -eu
cd "$(dirname "$0")"

JAR=target/hotspot-navigator-0.5.2.jar
if [ ! -f "$JAR" ] || [ ! -f target/classpath.txt ] || [ ! -d target/microemu-classes ] || [ -n "$(find src stubs pom.xml -newer "$JAR" -print -quit)" ]; then
	mvn -q -DskipTests package dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/classpath.txt
fi

# the app's default paths start with file:///E:/, a root of the emulator's file system
mkdir -p "$HOME/.microemulator/filesystem/E:"

PROXY_PORT=${PROXY_PORT:-18080}
java stubs/network/standin/TileAndPoiServer.java "$PROXY_PORT" stubs/network/pois &
STAND_IN=$!
trap 'kill $STAND_IN 2>/dev/null || true' EXIT
for i in $(seq 50); do
	(echo > "/dev/tcp/127.0.0.1/$PROXY_PORT") 2>/dev/null && break
	sleep 0.2
done

FIXES_OPT=()
if [ -n "${FIXES:-}" ]; then
	FIXES_OPT=("-Dlocation.fixes=$(readlink -f "$FIXES")")
fi

# the focusable ImageItem and StringItem and the CommandManager go before MicroEmulator's;
# stubs/microemu holds the device
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PROXY_PORT" "${FIXES_OPT[@]}" \
	-cp "target/microemu-classes:stubs/microemu:$(cat target/classpath.txt):$JAR" org.microemu.app.Main \
	--impl org.microemu.cldc.file.FileSystem --appclassloader system --device phone360x640/device.xml \
	net.selnedex.HotSpotNavigatorMIDlet
