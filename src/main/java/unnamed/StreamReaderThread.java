/*
 * Background reader that pulls length-prefixed, checksum-verified packets off an input stream for
 * a ProtocolConnection owner. At first it reads on request: each waitForResponse call sets
 * requested and notifies the shared queue lock, the thread reads one packet into the RingBuffer,
 * and the caller takes it. After a packet whose integer field 5 is 73, it reads continuously and
 * hands each packet straight to the owner. A read or checksum failure is stored for rethrowError
 * and reported to the owner.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class StreamReaderThread extends Thread {
    private InputStream input;
    private final ProtocolConnection owner;
    private byte[] pendingData;
    private boolean closing;
    private final RingBuffer queue;
    private final Checksum checksum;
    private boolean stopped;
    private IOException error;
    // Set by waitForResponse, so that a request made while this thread is not yet waiting is kept
    private boolean requested;

    final synchronized void stopReading() {
        this.stopped = true;
    }

    private synchronized boolean isStopped() {
        return this.stopped;
    }

    final synchronized void rethrowError() throws IOException {
        if (this.error != null) {
            throw this.error;
        }
    }

    /**
     * The constructor holds this thread's monitor from start() until wait(), so run's first notify
     * cannot come before the wait.
     */
    StreamReaderThread(final ProtocolConnection owner, final InputStream input, final Object lock, final int priority) {
        this.owner = owner;
        this.input = null;
        this.checksum = new Checksum();
        this.pendingData = null;
        this.closing = false;
        this.stopped = false;
        this.error = null;
        new StringBuffer().append("Reader ").append(ProtocolConnection.nextPacketNumber(this.owner)).toString();
        this.input = input;
        this.queue = new RingBuffer(lock);
        if (priority != Thread.NORM_PRIORITY) {
            this.setPriority(priority);
        }
        synchronized (this) {
            this.start();
            try {
                this.wait();
            } catch (final InterruptedException e) {
                // empty catch block
            }
        }
    }

    /**
     * Returns the next queued packet, waiting up to timeout milliseconds when none is queued (0
     * meaning no limit, as with Object.wait), and throws IOException when the queue is still empty
     * afterwards. Owner termination is checked before asking and again before taking the packet.
     */
    final Packet waitForResponse(final long timeout) throws IOException, InterruptedException, LoginException {
        synchronized (this.queue.getLock()) {
            ProtocolConnection.checkTerminationOf(this.owner);
            this.requested = true;
            this.queue.getLock().notify();
            if (this.queue.size() <= 0) {
                this.queue.getLock().wait(timeout);
            }
            if (this.queue.size() <= 0) {
                throw new IOException("handshake response not received");
            }
            ProtocolConnection.checkTerminationOf(this.owner);
            return (Packet) this.queue.poll();
        }
    }

    final synchronized void setInput(final InputStream src) {
        this.input = src;
    }

    final synchronized void setData(final byte[] data) {
        this.pendingData = data;
        this.checksum.reset(this.pendingData);
    }

    public final void run() {
        try {
            while (true) {
                // Once closing is set, packets are read back to back and forwarded to the owner
                // without waiting for requests or using the queue.
                if (this.closing) {
                    if (this.isStopped()) {
                        throw new InterruptedException("stopping thread because connection is closed.");
                    }
                    final Packet packet = this.readPacket(this.input);
                    ProtocolConnection.sendFromThreadOf(this.owner, packet);
                    continue;
                }
                synchronized (this.queue.getLock()) {
                    synchronized (this) {
                        this.notify();
                    }
                    // A reader stopped before it came here missed the notify of closeConnection:
                    // waiting, it would take the next reader's wake-up.
                    if (!this.requested && !this.isStopped()) {
                        this.queue.getLock().wait();
                    }
                    this.requested = false;
                }
                if (this.isStopped()) {
                    throw new InterruptedException("stopping thread because connection is closed.");
                }
                final Packet packet = this.readPacket(this.input);
                synchronized (this.queue.getLock()) {
                    // Field 5 value 73 switches to continuous reading. The thread offers that
                    // packet, whose notify wakes the waiting caller, then waits on the lock for a
                    // later notify.
                    if (packet.getInteger(5).intValue() == 73) {
                        this.closing = true;
                    }
                    this.queue.offer(packet);
                    if (this.closing) {
                        this.queue.getLock().wait();
                    }
                }
            }
        } catch (final IOException ioe) {
            // This stored error is what rethrowError later throws. The owner is then told through
            // the queue and sent the null packet, and the thread ends.
            this.error = ioe;
            ProtocolConnection.notifyThreadOf(this.owner, this.queue);
            try {
                ProtocolConnection.sendFromThreadOf(this.owner, ProtocolConnection.getNullPacket());
            } catch (final IOException ioe2) {
                // empty catch block
            }
        } catch (final InterruptedException ie) {
            // empty catch block
        }
    }

    private Packet readPacket(final InputStream connectionInput) throws IOException {
        // Frame: a length read by readVarInt, that many bytes, then a 32-bit checksum compared
        // with one computed after resetting with pendingData. A stream ending early or a mismatch
        // throws IOException.
        this.checksum.reset(this.pendingData);
        final int packetSize = ProtocolConnection.readVarInt(connectionInput);
        final byte[] buffer = new byte[packetSize];
        int totalRead = 0;
        while (totalRead != buffer.length) {
            final int read = connectionInput.read(buffer, totalRead, buffer.length - totalRead);
            if (read == -1) {
                throw new IOException();
            }
            totalRead += read;
        }
        this.checksum.update(buffer);
        final int receivedChecksum = ProtocolConnection.readInt32(connectionInput);
        final int calculatedChecksum = this.checksum.getValue();
        if (calculatedChecksum != receivedChecksum) {
            throw new IOException(new StringBuffer().append("CRC mismatch (server: ").append(Integer.toHexString(
                    receivedChecksum
            )).append("; client: ").append(Integer.toHexString(
                    this.checksum.getValue()
            )).append(")").toString());
        }
        final Packet packet = Packet.parse(buffer, 1);
        final int totalBytes = packetSize + 4;
        // Adds 40 bytes per started 1500 bytes of payload plus checksum. For example, packetSize
        // 2996 gives 3000 bytes, (3000 / 1500 + 1) * 40 = 120, so 3120 is counted.
        final int estimatedOverhead = (totalBytes / 1500 + 1) * 40;
        ProtocolConnection.addReceivedBytes(this.owner, totalBytes + estimatedOverhead);
        return packet;
    }
}
