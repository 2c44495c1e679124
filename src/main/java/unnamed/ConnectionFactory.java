/*
 * Opens one of two stream kinds by type code. openStream makes an HTTP fetcher for type -1 and
 * createStream makes a socket link for type 1; every other code raises AppException.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionFactory extends ConnectionHandler {
    public final int[] getSupportedTypes() {
        return new int[]{1};
    }

    protected final Disposable openStream(int type, String address) throws IOException {
        if (type == -1) {
            try {
                return new HttpFetcher(address);
            } catch (SecurityException ex) {
                // A SecurityException is rethrown as an IOException whose message is the
                // exception's class name, so callers only need to handle IOException.
                throw new IOException(ex.getClass().getName());
            }
        }
        throw new AppException();
    }

    protected final Disposable createStream(int type, String address) {
        if (type == 1) {
            return new SocketLink(address);
        }
        throw new AppException();
    }
}
