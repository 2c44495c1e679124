/*
 * Buffers outgoing bytes and writes them while a helper thread acts as a watchdog: if a write and
 * flush of the buffer do not finish in time, that thread closes the stream. flushBuffer arms the
 * timer, writes, then disarms. Each arm or disarm notifies the watchdog and waits for its answer,
 * so both threads step in turn on this object's monitor. attachStream must supply a stream before
 * the first flush.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class IdleCloseStream extends Thread {

    OutputStream stream;

    private long idleCount = 0L;

    int bufferCount = 0;

    final byte[] buffer = new byte[512];

    private long cycleDelay = 0L;

    /**
     * Starts the watchdog and blocks until run has signalled and gone into its untimed wait, so
     * the thread is ready before any write can arm it.
     */
    private IdleCloseStream(byte unused) {
        synchronized (this) {
            start();
            try {
                wait();
            } catch (InterruptedException e) {
                // ignored
            }
        }
    }

    /**
     * Sets a 10000 ms limit, then waits until the watchdog has woken and entered its timed wait.
     */
    private final synchronized void armIdleTimer() {
        idleCount = 10000;
        notify();
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final synchronized void releaseWriter() {
        idleCount = 0;
        cycleDelay = 0L;
        notify();
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The 512th byte fills the buffer and triggers a flush, which sets bufferCount back to 0.
     */
    final void writeByte(byte b) throws IOException {
        buffer[bufferCount++] = b;
        if (bufferCount == buffer.length) {
            flushBuffer();
        }
    }

    final void flushBuffer() throws IOException {
        armIdleTimer();
        stream.write(buffer, 0, bufferCount);
        stream.flush();
        bufferCount = 0;
        releaseWriter();
    }

    /**
     * Does not wait. A watchdog that is timing a write wakes early, waits this 1000 ms more, and
     * then closes the stream if the write is still armed.
     */
    final synchronized void scheduleDelay() {
        cycleDelay = 1000L;
        notify();
    }

    @Override
    public final void run() {
        synchronized (this) {
            notify();
            while (true) {
                try {
                    while (true) {
                        if (idleCount == 0) {
                            wait();
                            notify();
                            continue;
                        }
                        notify();
                        // Times the current write; the notify in releaseWriter ends this wait
                        // early, with idleCount already 0.
                        wait(idleCount);
                        notify();
                        if (cycleDelay != 0L) {
                            wait(cycleDelay);
                            cycleDelay = 0L;
                        }
                        notify();
                        // A nonzero value means releaseWriter has not run, so the write outlasted
                        // the limit; the stream is closed and the timer disarmed.
                        if (idleCount != 0L) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            idleCount = 0;
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    IdleCloseStream() {
        this((byte) 0);
    }

    static void attachStream(IdleCloseStream idle, OutputStream stream) {

        // The timer is disarmed before the stream is swapped; resetting bufferCount drops any
        // buffered bytes.
        idle.releaseWriter();
        idle.stream = stream;
        idle.bufferCount = 0;
    }

}
