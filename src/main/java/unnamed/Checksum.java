package unnamed;

/**
 * Frame checksum: CRC-32 (the zip polynomial) over a key and then the frame payload. Per frame
 * the caller resets with the key (null before the keys are agreed), adds the payload and reads
 * the value. The server uses the same class.
 */
public final class Checksum {

    private static final int[] TABLE = new int[256];

    private int crc;

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) != 0) {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
            }
            TABLE[n] = c;
        }
    }

    public Checksum() {
        reset(null);
    }

    /**
     * Starts a new frame; a null key counts as empty.
     */
    public final void reset(byte[] key) {
        crc = 0xFFFFFFFF;
        if (key != null) {
            update(key);
        }
    }

    public final void update(byte[] data) {
        update(data, 0, data.length);
    }

    public final void update(byte[] data, int offset, int length) {
        int c = crc;
        for (int i = offset; i < offset + length; i++) {
            c = TABLE[(c ^ data[i]) & 0xff] ^ (c >>> 8);
        }
        crc = c;
    }

    public final int getValue() {
        return crc ^ 0xFFFFFFFF;
    }

    // The names the sending side uses: the key, then the outgoing payload, then the value.
    public final void updateReceived(byte[] key) {
        reset(key);
    }

    public final void updateSent(byte[] data) {
        update(data);
    }

    public final int value() {
        return getValue();
    }
}
