/*
 * Tests the shared installer parts. The usage text is checked when no installer type is given. An
 * HTTP download is checked for its progress output and its conditional re-fetch against a loopback
 * server. Prompt is checked for asking again until an answer fits.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerTest {

	@Test
	void installWithNoInstallerFlagPrintsUsage() throws Exception {
		// Only "--install" is given, with no type flag, so run prints usage instead of installing.
		String out = Terminal.run(() -> new EIDSInstaller(new String[] {"--install"}).run());
		assertTrue(out.startsWith("USAGE:\n\tjava -jar JARFILE (--cubeClient|--xmlClient|--server)"), out);
	}

	@Test
	void httpDownloadShowsProgressAndAnUnchangedFileIsNotModified(@TempDir File dir) throws Exception {
		// 10000 zero bytes; only the length is compared after download.
		byte[] jar = new byte[10000];
		String lastModified = "Sat, 01 Aug 2026 00:00:00 GMT";
		// Port 0 lets the system choose a free loopback port, which is read back when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Last-Modified", lastModified);
			// A 304 with length -1 sends no body, and it is sent only when the request's
			// If-Modified-Since equals the Last-Modified text exactly. The second install
			// therefore prints "Not Modified" only if the installer sends that date back.
			if (lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
				exchange.sendResponseHeaders(304, -1);
			} else {
				exchange.sendResponseHeaders(200, jar.length);
				exchange.getResponseBody().write(jar);
			}
			exchange.close();
		});
		server.start();
		try {
			URL url = new URL("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/QWServer.jar");
			File to = new File(dir, "bin/QWServer.jar");
			Installer installer = new Installer(new String[0]);

			assertEquals(Installer.STATUS_BAR, Terminal.run(() -> installer.install(url, to, true)).trim());
			assertEquals(jar.length, to.length());
			assertEquals("Not Modified", Terminal.run(() -> installer.install(url, to, true)).trim());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void promptsAskAgainUntilTheAnswerFits() throws Exception {
		List<Object> results = new ArrayList<>();
		// Traced: "maybe" is refused and "no" gives false. An empty answer returns the given
		// default, true then false. "x" prints the integer error and "7" gives 7. "3" and "0" fall
		// outside 1-2 and are asked again, and "2" returns the zero-based index 1.
		String out = Terminal.run(() -> {
			results.add(Prompt.promptYesNo("Go on"));
			results.add(Prompt.promptYesNo("Keep", true));
			results.add(Prompt.promptYesNo("Replace", false));
			results.add(Prompt.promptInt("Port"));
			results.add(Prompt.promptSelect("Hub", Arrays.asList("a", "b")));
		}, "maybe", "no", "", "", "x", "7", "3", "0", "2");

		assertEquals(Arrays.asList(false, true, false, 7, 1), results);
		assertTrue(out.startsWith("Go on (Y/N): Go on (Y/N): Keep (Y/N) [Y]: Replace (Y/N) [N]: "
			+ "Port: ERROR: integer required.\nPort: Hub\n"), out);
		assertTrue(out.endsWith("Enter selection (1-2): Enter selection (1-2): Enter selection (1-2): "), out);
	}
}
