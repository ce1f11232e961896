#!/bin/sh
# Starts, stops or reports the EIDS CUBE client (QWCubeOutClient): cube_init.sh start|stop|status
cd "%(INSTALL_DIR)" || exit 1
exec bin/generic_init.sh QWCubeOutClient bin/QWCubeOutClient.jar conf/cubeClient.xml "$1"
