package unnamed;

import java.io.IOException;

/**
 * Opens one connection on its own thread, so that a connect blocked in the platform can be
 * abandoned: cancel wakes the caller of await, and a connection that arrives later is disposed.
 */
final class ConnectThread extends Thread {

    private final ConnectionHandler handler;
    private final int type;
    private final String address;
    // true opens through openStream (HTTP), false through createStream (socket)
    private final boolean request;
    private Disposable result;
    private Throwable error;
    private boolean done;
    private boolean cancelled;

    ConnectThread(ConnectionHandler handler, int type, String address, boolean request) {
        this.handler = handler;
        this.type = type;
        this.address = address;
        this.request = request;
        this.start();
    }

    public final void run() {
        Disposable opened = null;
        Throwable failure = null;
        try {
            if (this.request) {
                opened = this.handler.openStream(this.type, this.address);
            } else {
                opened = this.handler.createStream(this.type, this.address);
            }
        } catch (Throwable t) {
            failure = t;
        }
        boolean drop;
        synchronized (this) {
            this.result = opened;
            this.error = failure;
            this.done = true;
            drop = this.cancelled;
            this.notifyAll();
        }
        // Nobody waits for it any more
        if (drop && opened != null) {
            try {
                opened.dispose();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Waits for the connection. Throws what opening it threw, or an IOException when cancelled.
     */
    final synchronized Disposable await() throws IOException {
        while (!this.done && !this.cancelled) {
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }
        if (this.cancelled) {
            throw new IOException("Connect cancelled");
        }
        if (this.error != null) {
            if (this.error instanceof IOException) {
                throw (IOException) this.error;
            }
            if (this.error instanceof RuntimeException) {
                throw (RuntimeException) this.error;
            }
            if (this.error instanceof Error) {
                throw (Error) this.error;
            }
            throw new IOException(this.error.toString());
        }
        return this.result;
    }

    /**
     * Abandons a connect still in progress; a connection already handed out stays open.
     */
    final void cancel() {
        synchronized (this) {
            if (this.done) {
                return;
            }
            this.cancelled = true;
            this.notifyAll();
        }
    }
}
