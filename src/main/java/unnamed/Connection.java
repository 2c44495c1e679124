package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public interface Connection extends Disposable {

    InputStream openInputStream();

    OutputStream openOutputStream();

    String getAddress();

    int getPort();
}
