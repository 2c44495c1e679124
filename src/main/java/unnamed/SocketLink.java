/*
 * Opens a TCP socket through the Connector and offers its streams, local address and local port as
 * a Connection. The constructor turns a SecurityException into an IOException named after its
 * class and rethrows any other exception unchanged without declaring it. dispose closes the socket
 * and ignores errors from closing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class SocketLink implements Connection {

    private SocketConnection connection;

    public SocketLink(String address) {
        try {               
            try {
                this.connection = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(address).toString());
                new StringBuffer().append("Connection opened (remote address: ").append(this.connection.getAddress()).append(":").
                        append(this.connection.getPort()).append(")").toString();
            } catch (SecurityException securityException) {
                throw new IOException(securityException.getClass().getName());
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final InputStream openInputStream() throws IOException {
        return this.connection.openInputStream();
    }

    public final OutputStream openOutputStream() throws IOException {
        return this.connection.openOutputStream();
    }

    public final void dispose() {
        try {
            this.connection.close();
        } catch (IOException e) {
        }
    }

    public final String getAddress() throws IOException {
        // MicroEmulator gives InetAddress.toString(), "name/a.b.c.d": keep what follows the slash
        String address = this.connection.getLocalAddress();
        return address.substring(address.lastIndexOf('/') + 1);
    }

    public final int getPort() throws IOException {
        return this.connection.getLocalPort();
    }

    /**
     * Casting to the inferred type parameter lets a checked exception leave without a throws
     * clause, and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
