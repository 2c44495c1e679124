package unnamed;

/**
 * Not a failure: tells WorkerThread that the login or registration finished (or the connection
 * was dropped on purpose) and which listener call follows. cause is notified afterwards.
 */
public final class ConnectionStateException extends Exception {

    final boolean reconnecting;
    final boolean newSession;
    final boolean newUser;
    final String detail;
    final Object cause;
    final boolean retryable;
    final boolean silent;

    public ConnectionStateException(boolean reconnecting, boolean newSession, boolean newUser, String detail, Object cause, boolean retryable, boolean silent) {
        super(detail);
        this.reconnecting = reconnecting;
        this.newSession = newSession;
        this.newUser = newUser;
        this.detail = detail;
        this.cause = cause;
        this.retryable = retryable;
        this.silent = silent;
    }
}
