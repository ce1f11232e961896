import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//
// EIDSInstaller.java:
//	A default implementation of the Installer.
//

public class EIDSInstaller extends Installer
{

	/** System property for the name of the operating system. */
	public static final String OS_NAME = "os.name";

	/** Public URL of EIDS distribution. */
	public static final String EIDS_DIST_URL = System.getProperty("eids.dist.url", "https://www.dist-host.example/QWIDS/current_dist");

	/** Version string displayed to differentiate installers */
	public static final String EIDS_INSTALLER_VERSION = "EIDS Installer v0.54 (2010/04/12)";

	/** Default port for connecting to servers. */
	public static final int DEFAULT_SERVER_PORT = 39977;
	/** Default notification port. */
	public static final int DEFAULT_NOTIF_PORT = 39988;

	/** Key for setting the name of the jar file to download */
	public static final String JAR_FILE = "jar_file";

	/** Key for setting the name of the configuration file */
	public static final String CONFIG_FILE = "config_file";

	/** Key for the server address (IP Address or Hostname) QWServer listens on. */
	public static final String SERVER_ADDRESS = "server_address";

	/** Key for the port number QWServer listens on. */
	public static final String SERVER_PORT = "server_port";

	/** Key for notification server port. */
	public static final String NOTIF_PORT = "notif_port";

	/** Key for the server list used. */
	public static final String ALTERNATES = "alternates";

	/** Name of the default directory all files will be installed under. */
	public static final String DEFAULT_INSTALL_DIRECTORY = "EIDS";

	/** Name of the generic init script template. */
	public static final String GENERIC_INIT_RESOURCE = "etc/generic_init.sh";

	/** Name of the generic init script written to disk. */
	public static final String GENERIC_INIT = "bin/generic_init.sh";

	/** Separator for URL paths regardless of platform. */
	public static final String URL_SEPARATOR = "/";

	/** Platform specific separator for File paths. */
	public static final String FILE_SEPARATOR = File.separator;

	/** The list of arguments used when the EIDSInstaller was started. */
	protected final String[] args;

	/** Install a CUBE client the argument name (not the config!). */
	public static final String ARG_INSTALL_CUBE_CLIENT = "--cubeClient";
	/** Install an EQXML client the argument name (not the config!). */
	public static final String ARG_INSTALL_EQXML_CLIENT = "--xmlClient";
	/** Install server the argument name (not the config!). */
	public static final String ARG_INSTALL_SERVER = "--server";

	/**
	 * Create a new EIDSInstaller passing the construction
	 * up to {@link Installer#Installer(String[])}.
	 */
	public EIDSInstaller(String[] args)
	{
		super(args);
		this.args = args;
		// Applies only when the base constructor set no install directory. The relative path
		// resolves against the current working directory.
		if ( getInstallDirectory() == null ) {
			setInstallDirectory(new File(DEFAULT_INSTALL_DIRECTORY));
		}

		//Set some default properties
		setProperty(NOTIF_PORT, Integer.toString(DEFAULT_NOTIF_PORT));
		// Defaults for template customization. setServers and the server installer's port prompt
		// overwrite SERVER_PORT later.
		setProperty(SERVER_PORT, Integer.toString(DEFAULT_SERVER_PORT));
	}


	/**
	 * Set up all the configuration required for a custom Windows batch script.
	 *
	 * @param	resource		Name of the resource file.
	 * @param	destination		Name of the resource file on disk.
	 */
	public final void installWindowsBatchFile(String resource, String destination)
		throws IOException
	{
		File windowsBatch = new File(getInstallDirectory(), destination);
		installCustomResource(resource, windowsBatch);
		System.out.println(
			getAnsiBold("INFO: " + "Windows batch script is  " + windowsBatch.getAbsolutePath()));
	}

	/**
	 * Set up all the configuration required for a custom UNIX entry point script and chmod +x it.
	 *
	 * @param	resource		Name of the resource file.
	 * @param	destination		Name of the resource file on disk.
	 */
	public final void installUnixInitScript(String resource, String destination)
		throws IOException
	{
		File installDirectory = getInstallDirectory();

		// Start by installing the generic init script
		File genericInitScript = new File(installDirectory, GENERIC_INIT);
		// On every call, the generic script is rewritten and made executable before the specific
		// one. This applies to client and server installs alike.
		install( getResource( GENERIC_INIT_RESOURCE ),
			genericInitScript, true );
		makeExecutable( genericInitScript );

		// Add the unique resource
		File initScript =
			new File(installDirectory, destination );
		installCustomResource(resource, initScript, true);
		makeExecutable( initScript );

		System.out.println(
			getAnsiBold("INFO: " + "UNIX init script is " + initScript.getAbsolutePath()));
	}

	/**
	 * Set the server, port and alternates properties based on the given list of servers.
	 * The first part of the list will be the server and port.  The rest of the list will
	 * be the alternates.  This method destructively removes the first server in the list
	 * to enter it into the properties but then replaces it in the list.
	 *
	 * @param	servers		List of servers (as InetSocketAddress objects).
	 */
	public final void setServers(List servers) {
		// Precondition: servers holds at least one InetSocketAddress, or remove(0) throws.
		// Example: [a:39977, b:39977, c:1] gives SERVER_ADDRESS a, SERVER_PORT 39977 and
		// ALTERNATES "b:39977,c:1".
		InetSocketAddress primary = (InetSocketAddress) servers.remove(0);
		setProperty(SERVER_ADDRESS, primary.getHostName());
		setProperty(SERVER_PORT, Integer.toString( primary.getPort() ));
		setProperty(ALTERNATES, serverListToString(servers));
		servers.add(0, primary);
	}

	/**
	 * Always asks for at least one server. A null from promptServer is skipped, so the result can
	 * still be empty, which setServers does not accept.
	 */
	public static List promptServers() {
		List servers = new LinkedList();
		do {
			InetSocketAddress server = Prompt.promptServer("", EIDSInstaller.DEFAULT_SERVER_PORT);
			if (server != null) servers.add(server);
		} while( Prompt.promptYesNo("Enter a backup server?", false) );
		return servers;
	}

	/**
	 * Joins entries as host:port, separated by commas with no trailing comma. Two entries give
	 * "a:39977,b:39977". getHostName may do a reverse lookup for entries built from a bare IP
	 * address.
	 */
	public static String serverListToString(List servers) {
		StringBuffer buf = new StringBuffer();
		Iterator i = servers.iterator();
		while( i.hasNext() ) {
			InetSocketAddress server = (InetSocketAddress) i.next();
			buf.append(server.getHostName()).append(":").append(server.getPort());
			if (i.hasNext()) buf.append(",");
		}
		return buf.toString();
	}

	public String getArgList() {
		return "(" + ARG_INSTALL_CUBE_CLIENT + "|" + ARG_INSTALL_EQXML_CLIENT + "|" + ARG_INSTALL_SERVER + ") " + super.getArgList();
	}

	public String getArgUsage() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.getArgUsage());
		buf.append("\tDefault is a directory named EIDS in the current working directory.\n");
		buf.append("\n");
		buf.append(ARG_INSTALL_CUBE_CLIENT + "\tInstall CUBE client (for QDDS users who receive messages)\n");
		buf.append(ARG_INSTALL_SERVER + "\tInstall EIDS server (for QDDS users who send messages)\n");
		buf.append(ARG_INSTALL_EQXML_CLIENT + "\tInstall EQXML client.\n");
		return buf.toString();
	}

	/**
	 * Each recognized flag runs a complete installer through its main, passing all arguments.
	 * Several flags run several installers in argument order, and a repeated flag runs the same
	 * one again.
	 */
	public void install(boolean updateOnly) throws IOException {
		boolean installed = false;
		for(int i = 0; i != args.length; ++i) {
			String arg = args[i];
			if (ARG_INSTALL_SERVER.equals(arg)) {
				EIDSServerInstaller.main(args);
				installed = true;
			} else if (ARG_INSTALL_EQXML_CLIENT.equals(arg)) {
				EIDSEQXMLClientInstaller.main(args);
				installed = true;
			} else if (ARG_INSTALL_CUBE_CLIENT.equals(arg)) {
				EIDSCubeClientInstaller.main(args);
				installed = true;
			}
		}
		// Usage is shown only when no argument matched a known flag.
		if (!installed) System.out.println(getUsage());
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println(getAnsiBold(EIDS_INSTALLER_VERSION));
		new EIDSInstaller(args).run();
	}

}
