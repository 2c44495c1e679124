package unnamed;

import java.io.IOException;

/**
 * The server gave a new session id while reconnecting, so the old session is gone and the login
 * starts over.
 */
public final class SessionException extends IOException {

    public SessionException(String message) {
        super(message);
    }
}
