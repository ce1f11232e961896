/*
 * Installs the QWFileOutClient for EQXML output: the client JAR is always downloaded, and a full
 * install then writes the client config and a start script for the current platform. The inherited
 * client installer collects the server choice only when the config is to be written, placing
 * address, port and alternates in the properties before the config resource is installed. An
 * existing config survives unless the user confirms replacement.
 */
import java.io.File;
import java.io.IOException;

//
// EIDSEQXMLClientInstaller:
//	Installer for EQXML clients.
//
public class EIDSEQXMLClientInstaller extends EIDSClientInstaller {

	/** Classpath location of default client configuration */
	public static final String EQXML_CONFIG_RESOURCE = "etc/client/eqxmlClient.xml";
	/** Location of client configuration file */
	public static final String EQXML_CONFIG = "conf/eqxmlClient.xml";
	/** Web location of client distribution */
	public static final String EQXML_JAR_URL = EIDS_DIST_URL + "/QWFileOutClient/QWFileOutClient.jar";
	/** Location of client JAR */
	public static final String EQXML_JAR = "bin/QWFileOutClient.jar";

	/** Classpath location of UNIX init script template */
	public static final String EQXML_INIT_RESOURCE = "etc/client/eqxml_init.sh";
	/** Classpath location of Windows batch script template */
	public static final String EQXML_BATCH_RESOURCE = "etc/client/eqxml_run.bat";

	/** Location of UNIX init script */
	public static final String EQXML_INIT = "eqxml_init.sh";
	/** Location of Windows batch script */
	public static final String EQXML_BATCH = "eqxml_run.bat";

	public EIDSEQXMLClientInstaller(String[] args) {
		super(args);
	}

	public void install(boolean updateOnly) throws IOException {
		File installDirectory = getInstallDirectory();

		startSection("Downloading JAR");
		System.out.print("QWFileOutClient.jar" + "\t");
		install(getDownload(EQXML_JAR_URL),
				new File(installDirectory, EQXML_JAR), true);
		// An update stops here, so only the JAR changes and configuration and scripts stay as
		// installed.
		if ( updateOnly ) {
			System.out.println();
			System.out.println("Update complete");
			return;
		}

		startSection("Configuring Client");
		File configFile = new File(installDirectory, EQXML_CONFIG);
		// The overwrite question is asked only when the file already exists, and it defaults to
		// no.
		if (!configFile.exists() || Prompt.promptYesNo("WARNING: Client config file already exists!\n" +
				"\t(" + configFile.getAbsolutePath() + ")\n" +
				"Replace existing config", false) )
		{
			// Sets the server properties from the hub or manual prompts; the config written next
			// depends on this having run first.
			super.install(updateOnly);
			// The path is printed before the config is written, so the message appears even if
			// writing it then fails.
			System.out.println(getAnsiBold("\nINFO: EQXML config file is " + configFile.getAbsolutePath()));
			installCustomResource(EQXML_CONFIG_RESOURCE, configFile, true);
		} else {
			System.out.println("Not modified");
		}

		startSection("Installing Start Script");
		// Picks the batch script on Windows; elsewhere the generic init script and the EQXML init
		// script are both installed and made executable.
		if ( Installer.isWindows() )
			installWindowsBatchFile(EQXML_BATCH_RESOURCE, EQXML_BATCH);
		else
			installUnixInitScript(EQXML_INIT_RESOURCE, EQXML_INIT);
		System.out.println();
	}

    /**
     * Reached directly or from EIDSInstaller.install when --xmlClient is among the arguments,
     * which are passed through unchanged.
     */
    public static void main(String[] args) throws IOException {
	    System.out.println("\n###############################");
	    System.out.println("# EIDS EQXML Client Installer #");
	    System.out.println("###############################");
	    System.out.println("This program installs the EIDS QWFileOutClient,");
	    System.out.println("which outputs EQXML messages (NOT CUBE)");
	    System.out.println(EIDS_DIST_URL + "/QWFileOutClient/doc/QWFileOutClient.html");
	    new EIDSEQXMLClientInstaller(args).run();
    }


}
