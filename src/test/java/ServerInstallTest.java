/*
 * Runs the server installer through EIDSInstaller.main with piped answers, then checks server.xml,
 * feeders.xml and the downloaded JARs. A reinstall replaces the feeders, and an update writes no
 * config.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerInstallTest {

	@Test
	void serverWithARelayFeederThenFeedersReplacedWithNone(@TempDir File dir) throws Exception {
		String[] args = {"--install", "--server", dir.getPath()};
		// The answers fill, in order, the address, both ports, the server and feeder names, and
		// one relay feeder with one alternate. The closing "n" answers end the input.
		Terminal.run(() -> EIDSInstaller.main(args), "server.test", "4001", "4002", "Test Server", "test-feeder",
			"y", "relay.test", "5000", "y", "relay-backup.test", "5001", "n", "n");

		String server = ClientInstallTest.read(dir, "conf/server.xml");
		assertTrue(server.contains("<QWServer name=\"Test Server\" feederName=\"test-feeder\""), server);
		// The NotifServer element must follow Server after a newline and a tab, as written into
		// server.xml.
		assertTrue(server.contains("<Server address=\"server.test\" port=\"4001\"/>\n\t<NotifServer port=\"4002\"/>"), server);
		String feeders = ClientInstallTest.read(dir, "conf/feeders.xml");
		assertTrue(feeders.contains("<FileFeeder directory=\"polldir\" pollSeconds=\"5\"/>"), feeders);
		assertTrue(feeders.contains("<RelayFeeder address=\"relay.test\" port=\"5000\" alternates=\"relay-backup.test:5001\"/>"), feeders);

		// On reinstall these three answers must leave feeders.xml with no RelayFeeder at all.
		Terminal.run(() -> EIDSInstaller.main(args), "", "y", "n");
		assertFalse(ClientInstallTest.read(dir, "conf/feeders.xml").contains("RelayFeeder"));
	}

	@Test
	void updateDownloadsBothJarsAndWritesNoConfig(@TempDir File dir) throws Exception {
		// No answers are supplied, so any prompt during the update would read past the empty input
		// and fail the test. The absent conf directory shows that no config was written.
		Terminal.run(() -> EIDSInstaller.main(new String[] {"--update", "--server", dir.getPath()}));

		assertTrue(new File(dir, "bin/QWServer.jar").isFile());
		assertTrue(new File(dir, "bin/ISTINotifServer.jar").isFile());
		assertFalse(new File(dir, "conf").exists());
	}
}
