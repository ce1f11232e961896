@echo off
rem Runs the EIDS server: ISTINotifServer in its own window, then QWServer.
cd /d "%(INSTALL_DIR)"
start "ISTINotifServer" java -jar bin\ISTINotifServer.jar conf\server.xml
java -jar bin\QWServer.jar conf\server.xml
