/*
 * Stream wrapper that runs every written byte through an Rc4Cipher before handing it to the
 * wrapped stream; close and flush go straight through.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class CipherOutputStream extends OutputStream {

    private final Rc4Cipher cipher;
    private final OutputStream out;

    public CipherOutputStream(OutputStream out, Rc4Cipher cipher) {
        this.out = out;
        this.cipher = cipher;
    }

    public final void write(int i) throws IOException {
        this.out.write(this.cipher.cryptByte(i));
    }

    /**
     * The array overloads cipher the caller's buffer and then write that same array, so the cipher
     * works in place and after the call the caller's bytes hold ciphertext.
     */
    public final void write(byte[] buffer) throws IOException {
        this.cipher.cryptBytes(buffer, 0, buffer.length);
        this.out.write(buffer);
    }

    public final void write(byte[] buffer, int offset, int length)
            throws IOException {
        this.cipher.cryptBytes(buffer, offset, length);
        this.out.write(buffer, offset, length);
    }

    public final void close() throws IOException {
        this.out.close();
    }

    public final void flush() throws IOException {
        this.out.flush();
    }
}
