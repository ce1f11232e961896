import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.List;

class Prompt {
	
	/** One reader for every prompt, so lines it has read ahead of the current answer are kept. */
	private static final BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	
	/**
	 * Prompt the user for a response via the terminal
	 * 
	 * @param message
	 * 			The message to print to the terminal, if null, none is printed
	 * @return A String value containing the user response
	 */
	public static String prompt(String message) {
		String response = null;
		
		if (message != null) {
			System.out.print(message);
			System.out.print(": ");
		}
		try {
			response = br.readLine();
			if (response == null) throw new EOFException("end of input");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.exit(1);
		}
		
		return response;
	}
	
	/**
	 * Prompt the user for a response via the terminal
	 * 
	 * @param message The message to print to the terminal.
	 * @param defaultAnswer The default answer
	 * @return A String value containing the user response, or the defaultAnswer if the user response was empty
	 */
	public static String prompt(String message, String defaultAnswer) {
		String response = prompt(message + " [" + defaultAnswer + "]");
		if ("".equals(response)) response = defaultAnswer;
		return response;
	}
	
	/**
	 * <p>Prompt user for a yes or no, where yes is true and no is false</p> 
	 * 
	 * @param message The message to print to the terminal.
	 * @return true or false based on the user response
	 */
	public static boolean promptYesNo(String message) {
		String yesNoPrompt = message + " (Y/N)";
		String response;
		do {
			response = prompt(yesNoPrompt).trim().toUpperCase();
			
		} while (!response.startsWith("Y") && !response.startsWith("N"));
		
		return response.startsWith("Y");
	}
	
	/**
	 * <p>Prompt user for a yes or no, where yes is true and no is false</p>
	 * 
	 * @param message The message to print to the terminal.
	 * @param defaultAnswer The default answer.  True for yes, false for no.
	 * @return true or false based on the user response
	 */
	public static boolean promptYesNo(String message, boolean defaultAnswer) {
		String yesNoPrompt = message + " (Y/N)";
		String response;
		do {
			response = prompt(yesNoPrompt, defaultAnswer ? "Y" : "N").toUpperCase();
			
		} while (!response.startsWith("Y") && !response.startsWith("N"));
		
		return response.startsWith("Y");
	}
	
	/**
	 * Prompt user to make a selection from a numbered list
	 * 
	 * @param message The message to print to the terminal.
	 * @param options A list of the options available
	 * @return The index of the selected option
	 */
	public static int promptSelect(String message, List options) {
		int numOptions = options.size();
		String selectionPrompt = "Enter selection (1-" + numOptions + ")";
		
		System.out.println(message);
		for (int i=0; i<numOptions; i++) {
			System.out.println("\t" + (i+1) + ") " + options.get(i));
		}
		
		int choice;
		do {
			String response = prompt(selectionPrompt);
			try {
				choice = Integer.parseInt(response);
			} catch (NumberFormatException nfe) {
				choice = 0;  // integer required
			}
			// if outside of allowed options, restart
		} while (choice < 1 || choice > numOptions);
		
		return choice-1;
	}
	
	public static InetSocketAddress promptServer() {
		return promptServer("", -1);
	}
	
	public static InetSocketAddress promptServer(String defaultHost, int defaultPort) {
		String hostPrompt = "Enter server hostname or ip address";
		String portPrompt = "Enter server port";
		
		String host;
		if ("".equals(defaultHost)) {
			host = prompt(hostPrompt);
		} else {
			host = prompt(hostPrompt, defaultHost);
		}
		
		int port;
		do {
			if (defaultPort < 1) {
				port = promptInt(portPrompt);
			} else {
				port = promptInt(portPrompt, defaultPort);
			}
		} while (port < 0 || port > 65535);
		
		return new InetSocketAddress(host, port);
	}
	
	public static int promptInt(String prompt) {
		for (;;) {
			try {
				String response = prompt(prompt);
				return Integer.parseInt(response);
			} catch (NumberFormatException nfe) {
				System.out.println("ERROR: integer required.");
			}
		}
	}
	
	public static int promptInt(String prompt, int defaultValue) {
		for (;;) {
			try {
				String response = prompt(prompt, Integer.toString(defaultValue));
				return Integer.parseInt(response);
			} catch (NumberFormatException nfe) {
				System.out.println("ERROR: integer required.");
			}
		}
	}
	
}
