package server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Checksum;
import unnamed.Packet;
import unnamed.Rc4Cipher;

/**
 * One side of the client's framing: varint length | payload | checksum (uint32 little-endian,
 * unnamed.Checksum over the key and the payload). Until the keys are agreed the frames are clear
 * and checksummed with no key; afterwards each direction runs its own RC4 stream over the whole
 * frame and the checksum key is the "hashkey" hash.
 */
final class FrameChannel {

    /** Frames bigger than this are refused (the client never sends anything near it). */
    private static final int MAX_FRAME = 1 << 20;

    private final InputStream in;
    private final OutputStream out;
    private Rc4Cipher inCipher;
    private Rc4Cipher outCipher;
    private byte[] inKey;
    private byte[] outKey;
    private final Checksum readSum = new Checksum();
    private final Checksum writeSum = new Checksum();

    FrameChannel(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** Switches reading to RC4 with the given cipher and checksum key. */
    synchronized void secureInput(Rc4Cipher cipher, byte[] checksumKey) {
        this.inCipher = cipher;
        this.inKey = checksumKey;
    }

    /** Switches writing to RC4 with the given cipher and checksum key. */
    synchronized void secureOutput(Rc4Cipher cipher, byte[] checksumKey) {
        this.outCipher = cipher;
        this.outKey = checksumKey;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException("connection closed by client");
        }
        if (inCipher != null) {
            b = inCipher.cryptByte(b);
        }
        return b;
    }

    /** Reads one frame and parses its packet; a checksum mismatch throws. */
    Packet readPacket() throws IOException {
        int length = 0;
        int shift = 0;
        int b;
        do {
            b = readByte();
            length |= (b & 0x7f) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IOException("bad frame length");
            }
        } while ((b & 0x80) != 0);
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("frame too long: " + length);
        }
        byte[] payload = new byte[length];
        int done = 0;
        while (done < length) {
            int n = in.read(payload, done, length - done);
            if (n == -1) {
                throw new EOFException("connection closed inside a frame");
            }
            done += n;
        }
        if (inCipher != null) {
            inCipher.cryptBytes(payload, 0, length);
        }
        int received = readByte() | (readByte() << 8) | (readByte() << 16) | (readByte() << 24);
        readSum.reset(inKey);
        readSum.update(payload);
        if (readSum.getValue() != received) {
            throw new IOException("CRC mismatch (client: " + Integer.toHexString(received) + "; server: "
                    + Integer.toHexString(readSum.getValue()) + ")");
        }
        return Packet.parse(payload, 2);
    }

    /** Frames, checksums, encrypts (once secured) and sends one packet. */
    synchronized void writePacket(Packet packet) throws IOException {
        byte[] payload = packet.toBytes();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 9);
        int length = payload.length;
        while ((length & ~0x7f) != 0) {
            frame.write((length & 0x7f) | 0x80);
            length >>>= 7;
        }
        frame.write(length);
        frame.write(payload);
        writeSum.reset(outKey);
        writeSum.update(payload);
        int sum = writeSum.getValue();
        frame.write(sum);
        frame.write(sum >>> 8);
        frame.write(sum >>> 16);
        frame.write(sum >>> 24);
        byte[] bytes = frame.toByteArray();
        if (outCipher != null) {
            outCipher.cryptBytes(bytes, 0, bytes.length);
        }
        out.write(bytes);
        out.flush();
    }
}
