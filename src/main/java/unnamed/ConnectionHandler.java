/*
 * Base for opening streams of integer types at an address. Subclasses list their types and create
 * or open streams. createConnection runs a ConnectThread and waits for its result, and
 * closeConnection cancels the most recent one.
 */
package unnamed;

import java.io.IOException;

public abstract class ConnectionHandler {
	/**
	 * Holds only the latest thread started by createConnection, so closeConnection cancels that
	 * one and no earlier thread.
	 */
	private ConnectThread connection;

	protected abstract Disposable createStream(int type, String address);

	protected abstract Disposable openStream(int type, String address) throws IOException;

	public abstract int[] getSupportedTypes();

	final boolean supportsType(int type) {
		int[] supported = getSupportedTypes();
		for (int i = 0; i < supported.length; i++) {
			if (supported[i] == type) {
				return true;
			}
		}
		return false;
	}

	final Disposable createConnection(int type, String address, boolean http) throws IOException {
		connection = new ConnectThread(this, type, address, http);
		return connection.await();
	}

	protected final void closeConnection() {
		if (connection != null) {
			connection.cancel();
		}
	}
}
