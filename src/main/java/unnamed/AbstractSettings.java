package unnamed;

/**
 * Settings kept under byte keys: negative keys hold the user's choices, keys from 0 up what the
 * connection stores. RecordStorage keeps them in the record store.
 */
public abstract class AbstractSettings {

    /**
     * Format version written with each value of a key from 0 up; a stored value with another
     * version reads as absent.
     */
    protected static final byte[] formatVersions = new byte[20];

    static {
        for (int key = 0; key < formatVersions.length; ++key) {
            formatVersions[key] = 1;
        }
    }

    public abstract byte readByte(byte key, byte defaultValue);

    public abstract byte[] readBytes(byte key);

    public abstract String readString(byte key, String defaultValue);

    public abstract void writeByte(byte key, byte value) throws StorageFullException;

    public abstract void writeBytes(byte key, byte[] value) throws StorageFullException;

    public abstract void writeString(byte key, String value) throws StorageFullException;

    public abstract int readInt(byte key, int defaultValue);

    public abstract void writeInt(byte key, int value) throws StorageFullException;

    public abstract boolean readBoolean(byte key, boolean defaultValue);

    public abstract void writeBoolean(byte key, boolean value) throws StorageFullException;

    public abstract void initDefaults() throws StorageFullException;
}
