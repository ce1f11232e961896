@echo off
rem Runs the EIDS CUBE client (QWCubeOutClient).
cd /d "%(INSTALL_DIR)"
java -jar bin\QWCubeOutClient.jar conf\cubeClient.xml
