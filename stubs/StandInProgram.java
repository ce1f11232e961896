// Stand-in for the installed programs (QWServer, ISTINotifServer, QWCubeOutClient, QWFileOutClient):
// host programs that are not rebuilt here. stubs/dist-server.sh packs this class as each of their
// JARs, so the installed start scripts can run. It prints the arguments it was given (the config
// file), then runs until stopped.
public class StandInProgram {
	public static void main(String[] args) throws InterruptedException {
		System.out.println("stand-in program started with arguments: " + String.join(" ", args));
		Thread.sleep(Long.MAX_VALUE);
	}
}
