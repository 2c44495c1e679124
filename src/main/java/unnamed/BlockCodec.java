/*
 * Pads a message of up to 26 bytes into a 48-byte block with its 20-byte digest and fixed marker
 * bytes, transforms it with BigNumber.modPow using the codec's modulus and exponent, and
 * right-aligns the output in a 50-byte frame with a two-byte header. decodeBlock goes the other
 * way: it checks a two-byte header, transforms the following 128 bytes block by block, and checks
 * marker bytes before returning 48 payload bytes. The two-argument constructor sets both values
 * and a 128-byte block size. The one-argument form uses 48 and leaves the exponent null until
 * setExponent supplies one.
 */
package unnamed;

public class BlockCodec {
    private final BigNumber modulus;
    private BigNumber exponent;
    /**
     * Used only by decodeBlock to split its 128 input bytes into chunks.
     */
    private final int blockSize;

    public BlockCodec(byte[] modulusBytes, byte[] exponentBytes) {
        this.exponent = null;
        this.modulus = new BigNumber(modulusBytes);
        this.exponent = new BigNumber(exponentBytes);
        this.blockSize = 128;
    }

    public BlockCodec(byte[] modulusBytes) {
        this.exponent = null;
        this.modulus = new BigNumber(modulusBytes);
        this.blockSize = 48;
    }

    public final void setExponent(BigNumber exponent) {
        this.exponent = exponent;
    }

    public static byte[] encodeBlock(byte[] message, BlockCodec codec) {
        try {
            // Layout: index 0 marker, 1 to 26 filler plus message, 27 to 46 the SHA-1 digest, 47
            // trailer.
            byte[] block = new byte[48];
            Sha1Digest digest = new Sha1Digest();
            byte[] hash = new byte[20];
            digest.update(message, 0, message.length);
            digest.digest(hash);
            System.arraycopy(hash, 0, block, 27, hash.length);
            block[47] = -68;
            if (message.length <= 26) {
                block[0] = 75;
                // Example: a 10-byte message gives padding 16, so filler fills indices 1 to 16 and
                // the message fills 17 to 26, ending just before the digest.
                int padding = 26 - message.length;

                // pad the space in front of the message
                for (int index = 0; index < padding; ++index) {
                    block[index + 1] = -69;
                }

                // Clears the low bit of the byte just before the message; with a 26-byte message,
                // padding is 0 and this hits the marker at index 0.
                block[padding] &= -2;
                System.arraycopy(message, 0, block, padding + 1, message.length);
                byte[] encrypted = (new BigNumber(block)).modPow(codec.modulus, codec.exponent).toByteArray();
                byte[] result = new byte[50];
                // Right-aligning leaves leading zeros when the transformed value is shorter than
                // 50 bytes; the first two bytes are then overwritten by the header.
                System.arraycopy(encrypted, 0, result, 50 - encrypted.length, encrypted.length);
                result[0] = 80;
                result[1] = 83;
                return result;
            } else {
                // Longer messages fail here and leave the method unchecked through sneakyThrow.
                throw new Exception();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static byte[] decodeBlock(byte[] data, BlockCodec codec) {
        byte[] payload = new byte[128];
        // The input needs at least 130 bytes: 2 header bytes followed by the 128 that are copied.
        if (data[0] == 83 && data[1] == 75) {
            System.arraycopy(data, 2, payload, 0, payload.length);
            byte[] reversed = MessageNotice.reverseBytes(payload, 128);
            byte[] decoded = new byte[reversed.length];
            byte[] block = new byte[codec.blockSize];
            // With block size 128 this is one block; with 48 it is 2 blocks, and the last 32 bytes
            // are never processed.
            int blockCount = reversed.length / codec.blockSize;

            for (int index = 0; index < blockCount; ++index) {
                System.arraycopy(reversed, index * codec.blockSize, block, 0, codec.blockSize);
                block = MessageNotice.reverseBytes((new BigNumber(MessageNotice.reverseWithLeadingZero(block))).modPow(codec.modulus, codec.exponent).toByteArray(), codec.blockSize);
                // Only blockSize - 1 bytes of each block are kept, packed back to back; with size
                // 48 they land at offsets 0 and 47.
                System.arraycopy(block, 0, decoded, index * (codec.blockSize - 1), codec.blockSize - 1);
            }

            byte[] result = new byte[49];
            boolean valid = false;
            if (decoded.length < 128) {
                valid = false;
            } else if (decoded[0] != -68) {
                valid = false;
            } else {
                // On a match, indices 68 down to 21 fill result[1..48]; result[0] is never written
                // and stays zero.
                if (decoded[70] == 83 && decoded[69] == 85) {
                    // copy the 48 payload bytes in reverse order
                    for (int index = 0; index < 48; ++index) {
                        result[index + 1] = decoded[68 - index];
                    }

                    valid = true;
                }
            }

            if (valid) {
                return result;
            }
        }

        // Reached when the header or any marker check fails.
        return null;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
