package unnamed;

/**
 * Thrown when the record store is full.
 */
public final class StorageFullException extends Exception {
}
