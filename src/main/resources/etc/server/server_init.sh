#!/bin/sh
# Starts, stops or reports the EIDS server (ISTINotifServer and QWServer): server_init.sh start|stop|status
cd "%(INSTALL_DIR)" || exit 1
bin/generic_init.sh ISTINotifServer bin/ISTINotifServer.jar conf/server.xml "$1"
bin/generic_init.sh QWServer bin/QWServer.jar conf/server.xml "$1"
