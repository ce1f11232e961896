@echo off
rem Runs the EIDS EQXML client (QWFileOutClient).
cd /d "%(INSTALL_DIR)"
java -jar bin\QWFileOutClient.jar conf\eqxmlClient.xml
