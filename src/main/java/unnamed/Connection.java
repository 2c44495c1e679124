/*
 * Disposable endpoint offering input and output streams plus remote address and port, each call
 * able to fail with IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection extends Disposable {

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    String getAddress() throws IOException;

    int getPort() throws IOException;
}
