#!/bin/sh
# Start logic the EIDS start scripts share. Run it from the install directory:
#	bin/generic_init.sh NAME JAR CONFIG start|stop|status
# start runs "java -jar JAR CONFIG" in the background, its output in NAME.log and its pid in NAME.pid.

NAME="$1"
JAR="$2"
CONFIG="$3"
PIDFILE="$NAME.pid"

running() {
	[ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null
}

case "$4" in
start)
	if running; then
		echo "$NAME is already running (pid $(cat "$PIDFILE"))"
	else
		nohup java -jar "$JAR" "$CONFIG" > "$NAME.log" 2>&1 &
		echo $! > "$PIDFILE"
		echo "$NAME started (pid $!)"
	fi
	;;
stop)
	if running; then
		kill "$(cat "$PIDFILE")"
		echo "$NAME stopped"
	else
		echo "$NAME is not running"
	fi
	rm -f "$PIDFILE"
	;;
status)
	if running; then
		echo "$NAME is running (pid $(cat "$PIDFILE"))"
	else
		echo "$NAME is not running"
	fi
	;;
*)
	echo "Usage: $0 NAME JAR CONFIG start|stop|status"
	exit 1
	;;
esac
