/*
 * Installs the QWCubeOutClient: the client JAR is always downloaded into the install directory,
 * and unless only an update is asked for, the client config and a platform start script are
 * written next. Server selection comes from the inherited client installer, which runs only when
 * the config is being written, so the connection properties are set before the config resource is
 * installed. An existing config file is kept unless the user agrees to replace it.
 */
import java.io.File;
import java.io.IOException;

//
// EIDSCubeClientInstaller.java:
//	Installer for CUBE clients like QDDS.
//
public class EIDSCubeClientInstaller extends EIDSClientInstaller {

	/** Classpath location of default client configuration */
	public static final String CUBE_CONFIG_RESOURCE = "etc/client/cubeClient.xml";
	/** Location of client configuration file */
	public static final String CUBE_CONFIG = "conf/cubeClient.xml";
	/** Web location of client distribution */
	public static final String CUBE_JAR_URL = EIDS_DIST_URL + "/QWCubeOutClient/QWCubeOutClient.jar";
	/** Location of client JAR */
	public static final String CUBE_JAR = "bin/QWCubeOutClient.jar";

	/** Classpath location of UNIX init script template */
	public static final String CUBE_INIT_RESOURCE = "etc/client/cube_init.sh";
	/** Classpath location of Windows batch script template */
	public static final String CUBE_BATCH_RESOURCE = "etc/client/cube_run.bat";

	/** Location of UNIX init script */
	public static final String CUBE_INIT = "cube_init.sh";
	/** Location of Windows batch script */
	public static final String CUBE_BATCH = "cube_run.bat";

	public EIDSCubeClientInstaller(String[] args) {
		super(args);
	}

	public void install(boolean updateOnly) throws IOException {
		File installDirectory = getInstallDirectory();

		startSection("Downloading JAR", true);
		System.out.print("QWCubeOutClient.jar" + "\t");
		install(getDownload(CUBE_JAR_URL),
				new File(installDirectory, CUBE_JAR), true);
		// With updateOnly true only the JAR is replaced; the config and start scripts on disk are
		// left untouched.
		if ( updateOnly ) {
			System.out.println();
			System.out.println("Update complete");
			return;
		}

		startSection("Configuring Client");
		File configFile = new File(installDirectory, CUBE_CONFIG);
		// A missing config skips the prompt through the short-circuit OR; an existing one is
		// replaced only on an explicit yes, since the default answer is no.
		if (!configFile.exists() || Prompt.promptYesNo("WARNING: Client config file already exists!\n" +
				"\t(" + configFile.getAbsolutePath() + ")\n" +
				"Replace existing config", false) )
		{
			// Runs the public-hub or manual server prompts and stores server address, port and
			// alternates as properties, which must happen before the config resource is written.
			super.install(updateOnly);
			System.out.println();
			installCustomResource(CUBE_CONFIG_RESOURCE, configFile, true);
			System.out.println(getAnsiBold("INFO: Client config file is " + configFile.getAbsolutePath()));
		} else {
			System.out.println("Not modified");
		}

		startSection("Installing Start Script");
		// Windows gets a batch file; other systems get the CUBE init script plus the shared
		// generic init script, each made executable.
		if ( Installer.isWindows() )
			installWindowsBatchFile(CUBE_BATCH_RESOURCE, CUBE_BATCH);
		else
			installUnixInitScript(CUBE_INIT_RESOURCE, CUBE_INIT);
		System.out.println();
	}

	/**
	 * EIDSInstaller.install also calls this with its whole argument array when --cubeClient is
	 * present; run() is inherited from Installer.
	 */
	public static void main(String[] args) throws IOException {
		System.out.println("\n##############################");
		System.out.println("# EIDS CUBE Client Installer #");
		System.out.println("##############################");
		System.out.println("This program installs the EIDS QWCubeOutClient,");
		System.out.println("which outputs CUBE messages, and is equivalent to a QDDS client.");
		System.out.println(EIDS_DIST_URL + "/QWCubeOutClient/doc/QWCubeOutClient.html");
		new EIDSCubeClientInstaller(args).run();
	}

}
