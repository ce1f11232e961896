/*
 * Downloads and writes installation files, and keeps its settings as string properties on the
 * object itself. The constructor reads the command-line flags and the target directory, and run
 * then starts install or update mode, or prints usage and exits. Files come either from URLs,
 * fetched into a temporary file that is then moved into place, or from classpath resources whose
 * %(KEY) tokens are filled in from the properties. Every copy goes through transferStream, which
 * prints a text progress bar when the length is known.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Because the class extends Properties, the setters, the getters and customize all read and write
 * the same key-value table.
 */
public class Installer extends Properties {
    public static final String JAVA_VERSION = "java.version";
    public static final String INSTALL_NAME = "install_name";
    public static final String INSTALL_DATE = "install_date";
    public static final String INSTALL_DIRECTORY = "install_dir";

    public static final int BUFFER_SIZE = 4096;
    /**
     * Fifty characters, one printed for each two percent of progress, so at 10% the console shows
     * "...10".
     */
    public static final String STATUS_BAR = "...10...20...30...40...50...60...70...80...90..100";

    public static final String ARG_INSTALL = "--install";
    public static final String ARG_UPDATE = "--update";

    /**
     * Set once by the static block and read by isWindows and getAnsiBold.
     */
    private static boolean windows = false;

    static {
        // The os.name check ignores case, and if the property is missing, "none" is used, so
        // windows stays false.
        if (System.getProperty("os.name", "none").toLowerCase().indexOf("windows") > -1) {
            windows = true;
        }
    }

    private boolean installing = false;
    private boolean updating = false;

    public Installer(String[] args) {
        String installDirectory = null;

        // Stored as text so customize can substitute it into the %(INSTALL_DATE) token.
        setProperty(INSTALL_DATE, new Date().toString());

        // Both flags may be given, and any other argument starting with "-" is silently ignored.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];

            if (arg.equals(ARG_INSTALL)) {
                installing = true;
            } else if (arg.equals(ARG_UPDATE)) {
                updating = true;
            } else if (!arg.startsWith("-")) {
                // A later plain argument overwrites an earlier one, so the last directory given
                // wins.
                installDirectory = arg;
            }
        }

        if (installDirectory != null) {
            // Resolved against the current working directory, so later file paths do not depend on
            // where the process is at call time.
            setProperty(INSTALL_DIRECTORY, new File(installDirectory).getAbsolutePath());
        }
    }

    public static boolean isWindows() {
        return windows;
    }

    public final File getInstallDirectory() {
        String path = getProperty(INSTALL_DIRECTORY);
        if (path == null) return null;
        return new File(path);
    }

    public final void setInstallDirectory(File directory) {
        setProperty(INSTALL_DIRECTORY, directory.getAbsolutePath());
    }

    public final String getInstallName() {
        return getProperty(INSTALL_NAME);
    }

    public final void setInstallName(String name) {
        setProperty(INSTALL_NAME, name);
    }

    public final void run() throws IOException {
        // When both flags are set, a full install is chosen over an update.
        if (installing) {
            install(false);
        } else if (updating) {
            install(true);
        } else {
            System.out.println(getUsage());
            System.exit(1);
        }
    }

    public final String getUsage() {
        StringBuffer buf = new StringBuffer();
        buf.append("USAGE:\n\tjava -jar JARFILE ").append(getArgList()).append("\n\n");
        buf.append(getArgUsage());
        buf.append("\n");
        return buf.toString();
    }

    public void install(boolean updateOnly) throws IOException {
    }

    public String getArgList() {
        return "[(" + ARG_INSTALL + "|" + ARG_UPDATE + ") [<directory>]]";
    }

    public String getArgUsage() {
        StringBuffer buf = new StringBuffer();
        buf.append(ARG_INSTALL + "\tDownload and Configure\n");
        buf.append(ARG_UPDATE + "\tDownload only\n");
        buf.append("<directory>\tInstall location\n");
        buf.append("\tFiles will be placed INTO the specified directory, NOT a sub directory\n");
        return buf.toString();
    }

    public final URL getResource(String path) {
        // The class loader resolves the path from the classpath root, so it takes no leading
        // slash, and it returns null when nothing matches.
        return Installer.class.getClassLoader().getResource(path);
    }

    /**
     * Returns null for a malformed address, and the install methods treat that as nothing to
     * fetch.
     */
    public final URL getDownload(String url) {
        try {
            return new URL(url);
        } catch (Exception e) {
        }
        return null;
    }

    public final void install(URL from, File to) throws IOException {
        install(from, to, false);
    }

    public final void install(URL from, File to, boolean replace) throws IOException {
        // An existing target is kept unless replace is set.
        if (to.exists() && !replace) return;

        if (from == null) return;

        InputStream in = null;
        int contentLength = -1;
        long lastModified = 0;

        if (from.toString().startsWith("http")) {
            HttpURLConnection conn = (HttpURLConnection) from.openConnection();
            // A missing target reports lastModified 0, so the server should send the full file.
            conn.setIfModifiedSince(to.lastModified());
            conn.connect();

            // if we get a 304, this file is current; return
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                System.out.println("Not Modified");
                conn.disconnect();
                return;
            }

            // Stays -1 if the server sends no length, and that turns the progress bar off.
            contentLength = conn.getContentLength();
            lastModified = conn.getLastModified();
            in = conn.getInputStream();
        } else {
            in = from.openStream();
        }

        File parent = to.getParentFile();
        if (!parent.exists()) parent.mkdirs();

        // The temporary file sits in the target's own directory, so the following move stays on
        // one file system.
        File temp = File.createTempFile(to.getName(), "download", parent);
        temp.deleteOnExit();

        // transferStream closes the file stream, so the temporary file is complete before the
        // move.
        transferStream(in, new FileOutputStream(temp), contentLength);

        Files.move(temp.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Copying the server's modification time makes the next If-Modified-Since request match
        // it.
        if (lastModified != 0) to.setLastModified(lastModified);
    }

    public final void installCustomResource(String name, File to) throws IOException {
        installCustomResource(name, to, false);
    }

    public final void installCustomResource(String name, File to, boolean replace) throws IOException {
        // Same skip rule as the URL install, but the text is written straight to the target with
        // no temporary file.
        if (to.exists() && !replace) return;

        URL resource = getResource(name);
        if (resource == null) return;

        File parent = to.getParentFile();
        if (!parent.exists()) parent.mkdirs();

        // Bytes are decoded and later re-encoded with the platform default charset.
        String content = customize(new String(readStream(resource.openStream())));

        transferStream(new ByteArrayInputStream(content.getBytes()), new FileOutputStream(to));
    }

    public final String customize(String content) {
        String customized = content;

        // propertyNames also lists keys from any default Properties, so those get substituted too.
        for (Enumeration keys = propertyNames(); keys.hasMoreElements();) {
            String key = keys.nextElement().toString();
            // For example, the key install_dir becomes the token %(INSTALL_DIR).
            String replaceKey = "%(" + key.toUpperCase() + ")";

            customized = stringReplace(replaceKey, getProperty(key), customized);
        }

        return customized;
    }

    public final byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        transferStream(inStream, baos);
        return baos.toByteArray();
    }

    public final void transferStream(InputStream inStream, OutputStream outStream) throws IOException {
        transferStream(inStream, outStream, -1);
    }

    public final void transferStream(InputStream inStream, OutputStream outStream, int expectedLength) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        IOException ioe = null;

        int readTotal = 0;
        int lastPercent = 0;

        try {
            in = new BufferedInputStream(inStream);
            out = new BufferedOutputStream(outStream);

            byte[] buffer = new byte[BUFFER_SIZE];
            int read;

            // Copies in chunks of up to BUFFER_SIZE bytes until end of stream.
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);

                if (expectedLength > 0) {
                    readTotal += read;
                    // With expectedLength 1000 and readTotal 100, this gives 10.
                    int percentComplete = (readTotal * 100) / expectedLength;
                    // one status bar character per two percent of progress
                    while (lastPercent < percentComplete) {
                        lastPercent++;
                        // Each even percent prints the character at half that value minus one, so
                        // 2% prints index 0 and 10% prints index 4, the "0" of "10".
                        if (lastPercent%2 == 0) System.out.print(STATUS_BAR.charAt(lastPercent/2 - 1));
                    }
                }
            }
        } catch (IOException e) {
            // The error is kept so both streams are closed in finally before it is rethrown.
            ioe = e;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }
        }

        // Ends the progress line only when a bar was being printed.
        if (expectedLength > 0) System.out.println();

        if (ioe != null) throw ioe;
    }

    public final void requireJavaVersion(String minVersion) {
        String version = System.getProperty(JAVA_VERSION);
        // Exits only when the running version neither starts with minVersion nor sorts after it as
        // a plain string comparison.
        if (!version.startsWith(minVersion) && minVersion.compareTo(version) > 0) {
            System.err.println("ERROR: Incompatible version of java; " + minVersion + " or newer required.");
            System.exit(1);
        }
        System.err.println("INFO: Java version " + version);
    }

    public final void makeExecutable(File toChmod) {
        try {
            // Blocks until chmod finishes, and prints a message only if starting or waiting for
            // the process throws.
            Runtime.getRuntime().exec(new String[] { "chmod", "+x", toChmod.getAbsolutePath() }).waitFor();
        } catch (Exception e) {
            System.err.println("Unable to make executable: " + toChmod);
        }
    }

    public void startSection(String name) {
        startSection(name, false);
    }

    /**
     * Prints a blank line, the name, and an underline of "=" as long as the name.
     */
    public void startSection(String name, boolean first) {
        System.out.println();
        System.out.println(name);
        int length = name.length();
        for (int i = 0; i < length; i++) {
            System.out.print("=");
        }
        System.out.println();
    }

    public static String getAnsiBold(String toBold) {
        if (isWindows()) return toBold;
        // ESC[1m turns bold on and ESC[0m resets it, and on Windows the text is returned
        // unchanged.
        return "\033[1m" + toBold + "\033[0m";
    }

    /**
     * Replaces every non-overlapping match from left to right; for example, replacing "ab" with
     * "x" in "cabab" appends "c" and "x", moves lastIndex to 3, then appends "x" and stops at 5,
     * giving "cxx".
     */
    public String stringReplace(String toReplace, String replacement, String string) {
        StringBuffer buf = new StringBuffer();
        int length = string.length();
        int lastIndex = 0;
        int replaceLength = toReplace.length();
        while (lastIndex < length) {
            int index = string.indexOf(toReplace, lastIndex);
            if (index == -1) {
                buf.append(string.substring(lastIndex));
                break;
            }
            buf.append(string.substring(lastIndex, index));
            buf.append(replacement);
            lastIndex = index + replaceLength;
        }
        return buf.toString();
    }

    private void ansiStatusBar(int percentComplete) {
        ansiStatusBar(percentComplete, 55);
    }

    private void ansiStatusBar(int percentComplete, int width) {
        System.out.print("");
        System.out.print(new StringBuffer().append("").append(width).append("").toString());
        System.out.print("[ ");
        StringBuffer buf = new StringBuffer();
        int barWidth = width - 5;
        for (int i = 0; i < barWidth; i++) {
            if (((100*i)/barWidth) < percentComplete) buf.append("#");
            else buf.append(" ");
        }
        System.out.print(centerPercentInString(percentComplete, buf.toString()));
        System.out.print(" ] ");
        System.out.print("");
    }

    private String centerPercentInString(int percent, String str) {
        String percentString = " " + percent + "% ";
        int percentLength = percentString.length();
        int strLength = str.length();
        int offset = (strLength - percentLength)/2;

        StringBuffer buf = new StringBuffer();
        buf.append(str.substring(0, offset));
        buf.append(percentString);
        buf.append(str.substring(buf.length()));
        return buf.toString();
    }


}
