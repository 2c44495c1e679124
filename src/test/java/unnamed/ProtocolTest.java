package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/** The protocol's own rules for the server's key blob, incoming packets and the packet queue. */
public class ProtocolTest {

    /** A key blob whose inner 'S','U' marker is wrong fails the signature check. */
    @Test
    public void keyBlobNeedsItsInnerMarker() {
        byte[] modulus = new byte[129];
        modulus[0] = 1;
        modulus[128] = 1;
        // exponent 1: the record's 128 bytes are the signed block itself
        BlockCodec codec = new BlockCodec(new byte[] {1}, modulus);
        byte[] record = new byte[130];
        record[0] = 'S';
        record[1] = 'K';
        record[2 + 57] = 'S';
        record[2 + 58] = 'U';
        record[2 + 59] = 7;
        record[129] = (byte) 0xBC;
        assertEquals(7, BlockCodec.decodeBlock(record, codec)[1]);
        record[2 + 58] = 'X';
        assertNull(BlockCodec.decodeBlock(record, codec));
    }

    /** A string attribute cut off before its terminator fails the packet. */
    @Test(timeout = 10000L)
    public void truncatedStringFailsThePacket() {
        try {
            Packet.parse(new byte[] {65, 1, 3, 8, 'a', 'b'}, 1);
            fail("parsed a truncated string");
        } catch (IOException expected) {
        }
    }

    /** A poll of the empty queue loses no later packet. */
    @Test
    public void pollOfEmptyQueueKeepsTheNextItem() {
        RingBuffer queue = new RingBuffer(null);
        queue.poll();
        queue.offer("packet");
        assertEquals("packet", queue.poll());
    }
}
