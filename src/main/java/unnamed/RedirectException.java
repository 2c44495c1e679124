package unnamed;

/**
 * Thrown when the server names another host; the host is already stored, so the caller connects
 * again.
 */
public final class RedirectException extends Exception {

    public RedirectException() {
        super();
    }
}
