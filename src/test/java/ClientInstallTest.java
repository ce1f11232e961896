/*
 * Drives the client installers with answers piped in through Terminal, then checks what they write
 * into a JUnit temporary directory: the chosen server in the config XML, executable init scripts
 * and a Windows batch file. One test runs the installer in a separate JVM so that standard input
 * can really reach end of file and the exit code can be read. Another test swaps the installed
 * client JAR for one whose main class only sleeps. The generated init script can then start,
 * report and stop a live process.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientInstallTest {

	/**
	 * Reads a file given by its path relative to the install directory as one string;
	 * ServerInstallTest reuses it.
	 */
	static String read(File dir, String path) throws Exception {
		return Files.readString(new File(dir, path).toPath());
	}

	@Test
	void cubeClientOnTheSecondPublicHub(@TempDir File dir) throws Exception {
		// The empty answer takes the first prompt's default and "2" picks the second hub, which
		// the next check expects as the primary address, with the other two hubs as alternates.
		Terminal.run(() -> EIDSInstaller.main(new String[] {"--install", "--cubeClient", dir.getPath()}), "", "2");

		assertTrue(new File(dir, "bin/QWCubeOutClient.jar").isFile());
		assertTrue(read(dir, "conf/cubeClient.xml").contains("<Server address=\"eids2.wr.usgs.gov\" port=\"39977\" "
			+ "alternates=\"eids1.cr.usgs.gov:39977,eids3.gps.caltech.edu:39977\" notifPort=\"39988\"/>"));
		assertTrue(new File(dir, "bin/generic_init.sh").canExecute());
		assertTrue(new File(dir, "cube_init.sh").canExecute());
		// The script is expected to change into the absolute install path, quoted so a path with
		// spaces stays one argument.
		assertTrue(read(dir, "cube_init.sh").contains("cd \"" + dir.getAbsolutePath() + "\""));
	}

	@Test
	void eqxmlClientOnTypedServersAndAReinstallKeepsItsConfig(@TempDir File dir) throws Exception {
		String[] args = {"--install", "--xmlClient", dir.getPath()};
		// Answers traced against the checks below: "n" declines the first question and
		// "primary.test" is the server. "port" is not an integer, so the error is printed and the
		// prompt repeats. "70000" is refused with no message and the prompt repeats again, then
		// "4000" is kept. "y" adds an alternate, "backup.test" with an empty answer takes port
		// 39977, and "n" ends the list.
		String out = Terminal.run(() -> EIDSInstaller.main(args), "n", "primary.test", "port", "70000", "4000", "y", "backup.test", "", "n");

		assertTrue(out.contains("Enter server port [39977]: ERROR: integer required.\nEnter server port [39977]: Enter server port [39977]: "), out);
		String config = read(dir, "conf/eqxmlClient.xml");
		assertTrue(config.contains("<Server address=\"primary.test\" port=\"4000\" alternates=\"backup.test:39977\""), config);

		// The single empty answer takes the [N] default of the replace question, so the config
		// must come back unchanged, character for character.
		assertTrue(Terminal.run(() -> EIDSInstaller.main(args), "").contains("Replace existing config (Y/N) [N]: Not modified"));
		assertEquals(config, read(dir, "conf/eqxmlClient.xml"));
	}

	@Test
	void endOfInputEndsTheInstallWithAnError(@TempDir File dir) throws Exception {
		// A child JVM gets a real standard input that can reach end of file, which Terminal's
		// answer stream never does. It is given the same class path and the installer's
		// distribution URL as a system property. Its output is discarded because only the exit
		// code is checked.
		Process installer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "-Deids.dist.url=" + EIDSInstaller.EIDS_DIST_URL,
			"EIDSInstaller", "--install", "--cubeClient", dir.getPath()).redirectOutput(Redirect.DISCARD).redirectErrorStream(true).start();
		// Closing the stream after one answer sends end of file, so the next read by the installer
		// finds no input.
		try (OutputStream answers = installer.getOutputStream()) {
			answers.write("y\n".getBytes());
		}
		// Waits at most 30 seconds; the finally block kills the child whether it ended or an
		// assertion failed, so no JVM is left running.
		try {
			assertTrue(installer.waitFor(30, TimeUnit.SECONDS));
			assertEquals(1, installer.exitValue());
		} finally {
			installer.destroyForcibly();
		}
	}

	@Test
	void windowsBatchFileRunsFromTheInstallDirectory(@TempDir File dir) throws Exception {
		// Calls the batch-file step directly with the cube resource and file name, without going
		// through main or any prompts.
		new EIDSCubeClientInstaller(new String[] {dir.getPath()})
			.installWindowsBatchFile(EIDSCubeClientInstaller.CUBE_BATCH_RESOURCE, EIDSCubeClientInstaller.CUBE_BATCH);

		// The batch file must use CRLF line endings, backslash paths and "cd /d", which also
		// switches the drive.
		assertTrue(read(dir, "cube_run.bat").contains("cd /d \"" + dir.getAbsolutePath() + "\"\r\n"
			+ "java -jar bin\\QWCubeOutClient.jar conf\\cubeClient.xml"));
	}

	/** Runs in place of the downloaded program, until stopped or a minute is up. */
	public static class Sleeper {
		public static void main(String[] args) throws InterruptedException {
			Thread.sleep(60000);
		}
	}

	@Test
	void startScriptStartsReportsAndStopsTheProgram(@TempDir File dir) throws Exception {
		// Installs the file client with the default port and no alternates, so the init script and
		// bin directory exist before the JAR is overwritten.
		Terminal.run(() -> EIDSInstaller.main(new String[] {"--install", "--xmlClient", dir.getPath()}), "n", "primary.test", "", "n");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Sleeper.class.getName());
		// The class bytes are read as a resource next to Sleeper and stored under the same binary
		// name at the JAR root, as a class in the default package must be. The manifest's
		// Main-Class then resolves under java -jar.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "bin/QWFileOutClient.jar")), manifest);
				InputStream sleeper = Sleeper.class.getResourceAsStream("ClientInstallTest$Sleeper.class")) {
			jar.putNextEntry(new JarEntry("ClientInstallTest$Sleeper.class"));
			sleeper.transferTo(jar);
		}

		// The order matters: each call sees the process state left by the one before, and each
		// prints one line.
		assertTrue(initScript(dir, "start").startsWith("QWFileOutClient started (pid "));
		assertTrue(initScript(dir, "status").startsWith("QWFileOutClient is running (pid "));
		assertEquals("QWFileOutClient stopped\n", initScript(dir, "stop"));
		assertEquals("QWFileOutClient is not running\n", initScript(dir, "status"));
	}

	/**
	 * Runs the script directly, which needs its executable bit, with stderr merged into stdout. It
	 * returns everything printed once the output stream closes.
	 */
	static String initScript(File dir, String action) throws Exception {
		Process script = new ProcessBuilder(new File(dir, "eqxml_init.sh").getPath(), action).redirectErrorStream(true).start();
		return new String(script.getInputStream().readAllBytes());
	}
}
