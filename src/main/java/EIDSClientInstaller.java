import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//
// EIDSClientInstaller.java:
//	Interface to the user for installation of a client.
//
public class EIDSClientInstaller extends EIDSInstaller {

	/**	Key in the properties to identify the primary connection server address. */
	public static final String SERVER_ADDRESS = "server_address";

	/**	Key in the properties to identify the primary connection server port. */
	public static final String SERVER_PORT = "server_port";

	/**	Key in the properties to identify the list of alternative connection servers. */
	public static final String ALTERNATES = "alternates";

	public final static String EIDS_HUB_1 = "eids1.cr.usgs.gov";
	public final static String EIDS_HUB_2 = "eids2.wr.usgs.gov";
	public final static String EIDS_HUB_3 = "eids3.gps.caltech.edu";

	/**
	 * Holds InetSocketAddress entries on the default server port. promptServers hands out this
	 * same list, so a hub selection reorders it for every later caller.
	 */
	public final static List EIDS_HUBS = new LinkedList();
	static {
		// InetSocketAddress tries to resolve each host when the class loads. A host that cannot be
		// resolved gives an unresolved address, not an exception.
		EIDS_HUBS.add(new InetSocketAddress(EIDS_HUB_1, EIDSInstaller.DEFAULT_SERVER_PORT));
		EIDS_HUBS.add(new InetSocketAddress(EIDS_HUB_2, EIDSInstaller.DEFAULT_SERVER_PORT));
		EIDS_HUBS.add(new InetSocketAddress(EIDS_HUB_3, EIDSInstaller.DEFAULT_SERVER_PORT));
	}

	public EIDSClientInstaller(String[] args) {
		super(args);
	}

	/**
	 * Only sets the server properties. It does not call EIDSInstaller.install, which would
	 * dispatch on the arguments and start another installer.
	 */
	public void install(boolean updateOnly) throws IOException {
		setServers(promptServers());
	}

	public static List promptServers() {
		List servers;
		if (Prompt.promptYesNo("Connect to public EIDS hubs?", true)) {
			servers = EIDS_HUBS;
			Iterator i = servers.iterator();
			List hubs = new LinkedList();
			// hubs is filled in list order, so the selected index also indexes servers.
			while( i.hasNext() ) {
				hubs.add( ((InetSocketAddress)i.next()).getHostName() );
			}
			// Move the selected hub to the front so it becomes the primary server
			int selected = Prompt.promptSelect("Select nearest hub", hubs);
			servers.add(0, servers.remove(selected));
		} else {
			servers = EIDSInstaller.promptServers();
		}
		return servers;
	}
}
