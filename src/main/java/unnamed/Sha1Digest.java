/*
 * Computes a SHA-1 hash over bytes fed through update, and digest writes the 20-byte result. Bytes
 * gather in a 4-byte word buffer, and each full word is packed big-endian into schedule. After
 * sixteen words, transform expands the schedule and folds the block into h0..h4. digest pads the
 * message, appends its bit length, writes the hash and resets, so one instance can hash one
 * message after another.
 */
package unnamed;

 public final class Sha1Digest {
     
     private byte[] buffer;

     
     /**
      * Count of bytes held in buffer, 0 to 3 between calls.
      */
     private int   bufferOffset;

     
     /**
      * Total message bytes so far; multiplied by 8, it becomes the bit length written at the end.
      */
     private long  byteCount;

     
     private int   h0, h1, h2, h3, h4;

     
     /**
      * Words 0 to 15 hold the block being filled; transform fills words 16 to 79 from them.
      */
     private int[] schedule = new int[80];

     
     /**
      * Number of words of the current block already filled, 0 to 15 between calls.
      */
     private int   scheduleIndex;

       
    
    public Sha1Digest() {
        buffer = new byte[4];
        bufferOffset = 0;
        reset();
    }
    
    private final void updateByte(byte b) {
        
        buffer[bufferOffset++] = b;
        if (bufferOffset == buffer.length) {
            processBlock(buffer, 0);
            bufferOffset = 0;
        }
        byteCount++;
    }

    
    /**
     * Works in three phases: it finishes a part-filled word byte by byte, packs whole words
     * straight from input, then buffers the tail. Example: with 2 bytes buffered and length 11, 2
     * bytes finish the word, two 4-byte words are packed directly, and 1 byte is left buffered.
     */
    public final void update(byte[] input, int input_offset, int length) {

        /* fill the current word */
        while ((bufferOffset != 0) && (length > 0)) {
            updateByte(input[input_offset]);
            input_offset++;
            length--;
        }

        /* process whole words */
        while (length > buffer.length) {
            processBlock(input, input_offset);
            input_offset += buffer.length;
            length -= buffer.length;
            // byteCount has to be kept up here because these words bypass updateByte.
            byteCount += buffer.length;
        }

        /* load in the remainder */
        while (length > 0) {
            updateByte(input[input_offset]);
            input_offset++;
            length--;
        }
    }

    private void processBlock(byte[] input, int offset) {
        
        // Packs big-endian, so bytes 0x61 0x62 0x63 0x80 become the word 0x61626380.
        schedule[scheduleIndex++] =
                (((input[offset] & 0xff) << 24)
                        | ((input[offset + 1] & 0xff) << 16)
                        | ((input[offset + 2] & 0xff) << 8) 
                        | (input[offset + 3] & 0xff));

        /* sixteen words make a block */
        if (scheduleIndex == 16) {
            transform();
        }
    }

    private static void writeBigEndianInt(int i, byte[] b, int offset) {
        b[offset++] = (byte) (i >> 24);
        b[offset++] = (byte) (i >>> 16);
        b[offset++] = (byte) (i >>> 8);
        b[offset] = (byte) i;
    }

      
    
    /**
     * out needs at least 20 bytes. The bit length is taken before padding, because the padding
     * bytes also pass through updateByte and raise byteCount. Example for 'abc': the length is 24
     * bits, 0x80 completes word 0 as 0x61626380, and no zero bytes are needed. scheduleIndex is
     * then 1, so words 14 and 15 get 0 and 24, and one transform ends the hash.
     */
    public final void digest(byte[] out) {

        long messageSize = byteCount << 3;

        updateByte((byte) 0x80);

        while (bufferOffset != 0) {
            updateByte((byte) 0x00);
        }

        // With 15 words used, word 14 is already taken, so this block is closed with zeros. The
        // length then goes into a fresh all-zero block that transform leaves behind.
        if (scheduleIndex > 14) {
            transform();
        }

        schedule[14] = (int) (messageSize >>> 32);
        schedule[15] = (int) (messageSize);

        transform();

        // The hash bytes are h0 to h4, each written big-endian.
        writeBigEndianInt(h0, out, 0);
        writeBigEndianInt(h1, out, 4);
        writeBigEndianInt(h2, out, 8);
        writeBigEndianInt(h3, out, 12);
        writeBigEndianInt(h4, out, 16);

        reset();
    }

    
    /**
     * Also run by digest, so state starts fresh after every hash; the h values are the standard
     * SHA-1 starting words.
     */
    public final void reset() {
        byteCount = 0;
        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        h0 = 0x67452301;
        h1 = 0xEFCDAB89;
        h2 = 0x98BADCFE;
        h3 = 0x10325476;
        h4 = 0xC3D2E1F0;
        scheduleIndex = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }

    
    /**
     * For each bit, takes y where x is 1 and z where x is 0.
     */
    private static int choose(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    /**
     * For each bit, takes the value held by at least two of the three inputs.
     */
    private static int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    private void transform() {

        // Each new word is the XOR of four earlier words, rotated left by 1.
        for (int i = 16; i < 80; i++) {
            int j = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
            schedule[i] = (j << 1) | (j >>> 31);
        }

        int t = 0, aa = h0, bb = h1, 
            cc = h2, dd = h3, ee = h4;

        /* Round 1 */
        for (int j = 0; j < 4; j++) {
            // Each loop runs five steps and shifts the roles of aa..ee at every step instead of
            // moving values. Four loops give the 20 steps of each round, and t runs from 0 to 79
            // over all four rounds.
            ee += (((aa << 5) | (aa >>> 27)) + choose(bb, cc, dd) + schedule[t++] + 0x5A827999);
            bb = (bb << 30) | (bb >>> 2);

            dd += (((ee << 5) | (ee >>> 27)) + choose(aa, bb, cc) + schedule[t++] + 0x5A827999);
            aa = (aa << 30) | (aa >>> 2);

            cc += (((dd << 5) | (dd >>> 27)) + choose(ee, aa, bb) + schedule[t++] + 0x5A827999);
            ee = (ee << 30) | (ee >>> 2);

            bb += (((cc << 5) | (cc >>> 27)) + choose(dd, ee, aa) + schedule[t++] + 0x5A827999);
            dd = (dd << 30) | (dd >>> 2);

            aa += (((bb << 5) | (bb >>> 27)) + choose(cc, dd, ee) + schedule[t++] + 0x5A827999);
            cc = (cc << 30) | (cc >>> 2);
        }

        /* Round 2 */
        for (int j = 0; j < 4; j++) {
            ee += (((aa << 5) | (aa >>> 27)) + 
            		
            		// Common operation involving three words 
            		//           to procure one
                    (bb ^ cc ^ dd) + schedule[t++] + 0x6ED9EBA1);
            bb = (bb << 30) | (bb >>> 2);
            dd += (((ee << 5) | (ee >>> 27)) + (aa ^ bb ^ cc) + schedule[t++] + 0x6ED9EBA1);
            aa = (aa << 30) | (aa >>> 2);
            cc += (((dd << 5) | (dd >>> 27)) + (ee ^ aa ^ bb) + schedule[t++] + 0x6ED9EBA1);
            ee = (ee << 30) | (ee >>> 2);
            bb += (((cc << 5) | (cc >>> 27)) + (dd ^ ee ^ aa) + schedule[t++] + 0x6ED9EBA1);
            dd = (dd << 30) | (dd >>> 2);
            aa += (((bb << 5) | (bb >>> 27)) + (cc ^ dd ^ ee) + schedule[t++] + 0x6ED9EBA1);
            cc = (cc << 30) | (cc >>> 2);
        }

        /* Round 3 */
        for (int j = 0; j < 4; j++) {
            // Subtracting 0x70E44324 equals adding 0x8F1BBCDC modulo 2^32, the third SHA-1 round
            // constant; round 4 likewise subtracts 0x359D3E2A for 0xCA62C1D6.
            ee += (((aa << 5) | (aa >>> 27)) + majority(bb, cc, dd) + schedule[t++] - 0x70E44324);
            bb = (bb << 30) | (bb >>> 2);
            dd += (((ee << 5) | (ee >>> 27)) + majority(aa, bb, cc) + schedule[t++] - 0x70E44324);
            aa = (aa << 30) | (aa >>> 2);
            cc += (((dd << 5) | (dd >>> 27)) + majority(ee, aa, bb) + schedule[t++] - 0x70E44324);
            ee = (ee << 30) | (ee >>> 2);
            bb += (((cc << 5) | (cc >>> 27)) + majority(dd, ee, aa) + schedule[t++] - 0x70E44324);
            dd = (dd << 30) | (dd >>> 2);
            aa += (((bb << 5) | (bb >>> 27)) + majority(cc, dd, ee) + schedule[t++] - 0x70E44324);
            cc = (cc << 30) | (cc >>> 2);
        }

        /* Round 4 */
        for (int j = 0; j <= 3; j++) {
            ee += (((aa << 5) | (aa >>> 27)) + (bb ^ cc ^ dd) + schedule[t++] - 0x359D3E2A);
            bb = (bb << 30) | (bb >>> 2);
            dd += (((ee << 5) | (ee >>> 27)) + (aa ^ bb ^ cc) + schedule[t++] - 0x359D3E2A);
            aa = (aa << 30) | (aa >>> 2);
            cc += (((dd << 5) | (dd >>> 27)) + (ee ^ aa ^ bb) + schedule[t++] - 0x359D3E2A);
            ee = (ee << 30) | (ee >>> 2);
            bb += (((cc << 5) | (cc >>> 27)) + (dd ^ ee ^ aa) + schedule[t++] - 0x359D3E2A);
            dd = (dd << 30) | (dd >>> 2);
            aa += (((bb << 5) | (bb >>> 27)) + (cc ^ dd ^ ee) + schedule[t++] - 0x359D3E2A);
            cc = (cc << 30) | (cc >>> 2);
        }

        h0 += aa;
        h1 += bb;
        h2 += cc;
        h3 += dd;
        h4 += ee;

        // Clearing words 0 to 15 is what lets digest rely on unfilled words being zero during
        // padding.
        scheduleIndex = 0;
        for (int i = 0; i < 16; i++) {
            schedule[i] = 0;
        }
    }

}
