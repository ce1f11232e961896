#!/bin/sh
# Starts, stops or reports the EIDS EQXML client (QWFileOutClient): eqxml_init.sh start|stop|status
cd "%(INSTALL_DIR)" || exit 1
exec bin/generic_init.sh QWFileOutClient bin/QWFileOutClient.jar conf/eqxmlClient.xml "$1"
