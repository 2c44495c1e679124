/*
 * Wraps an input stream so every byte read is passed through an Rc4Cipher as it arrives; available
 * and close go straight to the source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class FilteringInputStream extends InputStream {

    private InputStream source;

    private Rc4Cipher cipher;

    public FilteringInputStream(InputStream source, Rc4Cipher cipher) {
        this.source = source;
        this.cipher = cipher;
    }

    public final int read() throws IOException {
        int b;
        // End of stream returns -1 without calling the cipher.
        if ((b = this.source.read()) == -1) {
            return -1;
        } 
        return this.cipher.cryptByte(b);
    }

    public final int read(byte[] buffer, int off, int len) throws IOException {
        int bytesRead;
        // Only the bytesRead bytes actually filled are run through the cipher, and its return
        // value becomes the count.
        if ((bytesRead = this.source.read(buffer, off, len)) != -1) {
            return this.cipher.cryptBytes(buffer, off, bytesRead);
        }
        return -1;
    }

    public final int available() throws IOException {
        return this.source.available();
    }

    public final void close() throws IOException {
        this.source.close();
    }
}
