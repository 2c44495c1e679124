/*
 * A queued task that logs the URL and then passes it, together with the new-window flag, to
 * Platform2.request.
 */
package unnamed;

public final class PlatformRequestTask extends EventQueue {
	private String url;
	private boolean newWindow;

	public PlatformRequestTask(String url, boolean newWindow) {
		super(false);
		this.url = url;
		this.newWindow = newWindow;
	}

	public final void run() {
		DebugLog.log("PLATFORM REQUEST: " + url);
		Platform2.request(url, newWindow);
	}
}
