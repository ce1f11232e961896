import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;

/** Runs installer code as from a terminal: System.in gives one answer a read, and the output is returned. */
final class Terminal {

	interface Job {
		void run() throws Exception;
	}

	static String run(Job job, String... answers) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new Answers(answers));
		System.setOut(new PrintStream(printed, true));
		try {
			job.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	/** One line a read and nothing available, as a terminal; a read past the last answer fails the test. */
	private static final class Answers extends InputStream {
		private final Deque<byte[]> lines = new ArrayDeque<>();

		Answers(String[] answers) {
			for (String answer : answers) lines.add((answer + "\n").getBytes());
		}

		public int read() {
			throw new UnsupportedOperationException();
		}

		public int read(byte[] buffer, int offset, int length) {
			byte[] line = lines.remove();
			System.arraycopy(line, 0, buffer, offset, line.length);
			return line.length;
		}
	}
}
