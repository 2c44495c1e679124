package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A disposable source of one input stream, with its response code, response message and named
 * properties.
 */
public interface StreamSource extends Disposable {
    InputStream open();

    int getResponseCode();

    String getResponseMessage();

    String getProperty(String name) throws IOException;
}
