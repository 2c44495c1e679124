package unnamed;

/**
 * Thrown while processing a queued packet that is to be dropped without being sent.
 */
public final class PacketSkipException extends Exception {

    public PacketSkipException(String message) {
        super(message);
    }
}
