import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Runs installer code with its answers piped in: System.in gives all of a run's answers in one read,
 * and the output is returned. Prompt reads one System.in for good, so this one is set before it loads.
 */
final class Terminal {

	interface Job {
		void run() throws Exception;
	}

	private static final Answers ANSWERS = new Answers();
	static {
		System.setIn(ANSWERS);
	}

	static String run(Job job, String... answers) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Each answer becomes one line. With no answers, there is still one empty line.
		ANSWERS.pending = (String.join("\n", answers) + "\n").getBytes();
		System.setOut(new PrintStream(printed, true));
		try {
			job.run();
		} finally {
			// The real output is restored even when the job throws.
			System.setOut(out);
		}
		return printed.toString();
	}

	/** All pending answers in one read and nothing available after; a read past them fails the test. */
	private static final class Answers extends InputStream {
		private byte[] pending;

		public int read() {
			throw new UnsupportedOperationException();
		}

		public int read(byte[] buffer, int offset, int length) {
			byte[] answers = pending;
			// After pending is cleared, a second read throws a NullPointerException. All answers
			// must fit in the caller's buffer, or arraycopy throws.
			pending = null;
			System.arraycopy(answers, 0, buffer, offset, answers.length);
			return answers.length;
		}
	}
}
