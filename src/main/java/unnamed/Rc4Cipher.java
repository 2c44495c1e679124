package unnamed;

/**
 * The cipher for encryption and decryption. RC4 is a symmetric cipher.
 */
public final class Rc4Cipher {
    private final int keyLength;
    private final int[] sbox = new int[256];
    private int indexI = 0;
    private int indexJ = 0;

    private int swapTemp;

    /**
     * Creates the cipher based on a byte array containing the key.
     */
    public Rc4Cipher(byte[] key) {
        int i;
        int j;
        int tmp;

        keyLength = key.length;

        for (i = 0; i < 256; i++) {
            sbox[i] = i;
        }

        for (j = 0, i = 0; i < 256; i++) {
            j = (j + sbox[i] + key[i % keyLength] + 256) % 256;
            tmp = sbox[j];
            sbox[j] = sbox[i];
            sbox[i] = tmp;
        }

        skipKeystream();
    }

    private int nextKeyByte() {
        indexI = (indexI + 1) % 256;
        indexJ = (indexJ + sbox[indexI]) % 256;

        swapTemp = sbox[indexJ];
        sbox[indexJ] = sbox[indexI];
        sbox[indexI] = swapTemp;

        return sbox[(sbox[indexI] + sbox[indexJ]) % 256];
    }

    /**
     * En- or decrypts a single byte.
     */
    public final int cryptByte(int value) {
        return (value ^ nextKeyByte()) & 0xff;
    }

    /**
     * En- or decrypts one or more bytes.
     */
    public final int cryptBytes(byte[] data, int offset, int length) {
        int i;

        for (i = offset; i < offset + length; i++) {
            data[i] ^= nextKeyByte();
        }

        return length;
    }

    private final void skipKeystream() {
        int i = 768;

        while (i-- != 0) {
            nextKeyByte();
        }
    }
}
