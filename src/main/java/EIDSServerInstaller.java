/*
 * Installs an EIDS server: two JARs are downloaded, then a full install interactively builds the
 * server config and the feeder config and adds a start script for the platform. Each answer is
 * stored as a property before the matching config resource is installed, so the properties a
 * config is built with must be set before its installCustomResource call. The feeder step can add
 * any number of relay feeders, each built from a template after that pass's servers are stored.
 * Each existing config is replaced only after the user confirms.
 */
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

//
// EIDSServerInstaller.java:
//	Helper class for installing the Earthquake Information Distribution System (EIDS)
// QWServer, ISTINotifServer and accompanying files.
//
public class EIDSServerInstaller extends EIDSInstaller {

	/** Classpath location of default server configuration */
	public static final String SERVER_CONFIG_RESOURCE = "etc/server/server.xml";
	/** Location of server configuration */
	public static final String SERVER_CONFIG = "conf/server.xml";

	/** Classpath location of default feeder configuration */
	public static final String FEEDER_CONFIG_RESOURCE = "etc/server/feeders.xml";
	/** Location of feeder configuration */
	public static final String FEEDER_CONFIG = "conf/feeders.xml";
	/** Classpath location of relay feeder template */
	public static final String RELAY_FEEDER_TEMPLATE_RESOURCE = "etc/server/relay_feeder_template.xml";

	/** Location of server JAR relative to the distribution URL */
	public static final String SERVER_JAR_URL = URL_SEPARATOR + "QWServer" +
		URL_SEPARATOR + "QWServer.jar";
	/** Location of server JAR */
	public static final String SERVER_JAR = "bin/" + "QWServer.jar";

	/** Location of notification server JAR relative to the distribution URL */
	public static final String NOTIF_JAR_URL = URL_SEPARATOR + "QWServer" +
		URL_SEPARATOR + "ISTINotifServer.jar";
	/** Location of notification server JAR */
	public static final String NOTIF_JAR = "bin/" + "ISTINotifServer.jar";

	/** Key to the server name. */
	public static final String SERVER_NAME = "server_name";

	/** Key to the feeder name. */
	public static final String FEEDER_NAME = "feeder_name";

	/** Key to the server IP address. */
	public static final String IP_ADDRESS = "ip_address";

	/** Key to the XML for the relay feeders. */
	public static final String RELAY_FEEDERS = "relay_feeders";

	/** Classpath location of UNIX init script template */
	public static final String SERVER_INIT_RESOURCE = "etc/server/server_init.sh";
	/** Classpath location of Windows batch script template */
	public static final String SERVER_BATCH_RESOURCE = "etc/server/server_run.bat";

	/** Location of UNIX init script */
	public static final String SERVER_INIT = "server_init.sh";
	/** Location of Windows batch script */
	public static final String SERVER_BATCH = "server_run.bat";

	public EIDSServerInstaller(String[] args) {
		super(args);
	}

	public void install(boolean updateOnly) throws IOException {
		File installDirectory = getInstallDirectory();

		// The notification server JAR is fetched before QWServer; both URLs are the distribution
		// root joined with a path starting with the URL separator.
		startSection("Downloading JARs", true);
		System.out.print("ISTINotifServer.jar" + "\t");
		install(getDownload(EIDS_DIST_URL + NOTIF_JAR_URL),
				new File(installDirectory, NOTIF_JAR), true);
		System.out.print("QWServer.jar" + "\t\t");
		install(getDownload(EIDS_DIST_URL + SERVER_JAR_URL),
				new File(installDirectory, SERVER_JAR), true);
		// An update replaces both JARs and leaves configs and scripts as they are.
		if ( updateOnly ) {
			System.out.println();
			System.out.println("Update complete");
			return;
		}

		startSection("Configuring Server");
		File serverConfig = new File(installDirectory, SERVER_CONFIG);
		// The prompt runs only for an existing file and defaults to no, so pressing Enter keeps
		// the current server config.
		if (!serverConfig.exists() || Prompt.promptYesNo("WARNING: Server config file already exists!\n" +
				"\t(" + serverConfig.getAbsolutePath() + ")\n" +
				"Replace existing config", false) )
		{
			//Next up, gather some info to customize

			//Default to the localhost data
			InetAddress localhost = InetAddress.getLocalHost();
			// Defaults come from the local host: the numeric address for the IP prompt and the
			// canonical host name for the server and feeder names.
			String ipAddress = localhost.getHostAddress();
			String hostName = localhost.getCanonicalHostName();

			System.out.println();
			System.out.println("The IP Address/Hostname clients use to connect to this server.");
			System.out.println("You MAY use a hostname, but the hostname MUST be resolvable by all clients.");
			ipAddress=Prompt.prompt("Server IP Address",ipAddress);
			setProperty(IP_ADDRESS,ipAddress);

			System.out.println();
			System.out.println("Clients connecting to the server specify this port address.");
			System.out.println("	NOTE: if the specified port value is less than 1024 then special");
			System.out.println("	operating-system administrator privileges may be required to run.");
			// Overwrites the default SERVER_PORT set by the EIDSInstaller constructor; the default
			// offered is 39977.
			int serverPort=Prompt.promptInt("QWServer port number",EIDSInstaller.DEFAULT_SERVER_PORT);
			setProperty(SERVER_PORT, Integer.toString(serverPort));

			System.out.println();
			System.out.println("The port number on which the notification server will run.");
			System.out.println("Clients must also be able to connect to this port.");
			// Replaces the constructor's default NOTIF_PORT; the default offered is 39988.
			int notifPort=Prompt.promptInt("Notification server port",EIDSInstaller.DEFAULT_NOTIF_PORT);
			setProperty(NOTIF_PORT, Integer.toString(notifPort));

			System.out.println();
			System.out.println("The Server Name is sent to clients connecting to the server.");
			String serverName=Prompt.prompt("Server Name",hostName);
			setProperty(SERVER_NAME,serverName);

			System.out.println();
			System.out.println("The Default Feeder Name is used by clients to detect duplicate messages.");
			System.out.println("This MUST be unique for each server.");
			// Defaults to the host name, so two servers on hosts with the same canonical name
			// would share a feeder name unless one is changed.
			String feederName=Prompt.prompt("Default Feeder Name",hostName);
			setProperty(FEEDER_NAME,feederName);


			// Written only after all five server properties above have been set.
			installCustomResource(SERVER_CONFIG_RESOURCE, serverConfig, true);
			System.out.println(getAnsiBold("\nINFO: Server config file is " + serverConfig.getAbsolutePath()));
		} else {
			System.out.println("Not modified");
		}

		startSection("Configuring Server Feeders");
		File feederConfig = new File(installDirectory, FEEDER_CONFIG);
		// Checked separately from the server config, so one file can be kept while the other is
		// replaced.
		if (!feederConfig.exists() || Prompt.promptYesNo("WARNING: Feeder config file already exists!\n" +
				"\t(" + feederConfig.getAbsolutePath() + ")\n" +
				"Replace existing config", false) )
		{
			System.out.println();
			System.out.println("By default, a file feeder is configured to read messages from the directory");
			System.out.println("	polldir every 5 seconds.");
			System.out.println("Relay feeders forward messages from other servers and are not configured by default.");

			StringBuffer relayFeederXML = new StringBuffer();
			// The relay template is read once and reused for every relay feeder added in the loop.
			String relayFeederTemplate = new String( readStream(
				getResource( RELAY_FEEDER_TEMPLATE_RESOURCE ).openStream() ) );
			// Each yes adds one relay block; answering no on the first prompt adds none.
			while( Prompt.promptYesNo("Add a relay feeder", false) ) {
				// Resolves to EIDSInstaller.promptServers, the manual address prompt, not the
				// public hub list; each pass overwrites server address, port and alternates before
				// the template is customized, so each appended block carries that pass's servers.
				setServers(promptServers());
				relayFeederXML.append( customize( relayFeederTemplate ) );
			}
			// With no relay feeders this property is the empty string.
			setProperty(RELAY_FEEDERS, relayFeederXML.toString() );

			installCustomResource(FEEDER_CONFIG_RESOURCE, feederConfig, true);
			System.out.println(getAnsiBold("\nINFO: Feeder config file is " + feederConfig.getAbsolutePath()));
		} else {
			System.out.println("Not modified");
		}

		startSection("Installing Start Script");
		// Windows receives the server batch script; other systems get the generic and server init
		// scripts, both made executable.
		if ( Installer.isWindows() )
			installWindowsBatchFile(SERVER_BATCH_RESOURCE, SERVER_BATCH);
		else
			installUnixInitScript(SERVER_INIT_RESOURCE, SERVER_INIT);
		System.out.println();
	}

    /**
     * Also called from EIDSInstaller.install with the same arguments when --server is given.
     */
    public static void main(String[] args) throws IOException {
	    System.out.println("\n#########################");
	    System.out.println("# EIDS Server Installer #");
	    System.out.println("#########################");
	    System.out.println("This program installs the EIDS QWServer and NotifServer,");
	    System.out.println("which accepts both CUBE and EQXML messages, and is equivalent to a QDDS server.");
	    System.out.println(EIDS_DIST_URL + "/QWServer/doc/QWServer.html");
	    new EIDSServerInstaller(args).run();
    }
}
