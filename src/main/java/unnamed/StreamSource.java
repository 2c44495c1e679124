package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A disposable source of one input stream, with its length, name and named properties.
 */
public interface StreamSource extends Disposable {
    InputStream open();

    int getLength();

    String getName3();

    String getProperty(String name) throws IOException;
}
