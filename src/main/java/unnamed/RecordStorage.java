/*
 * Persists small settings values in one device record store, one record per byte key. Each record
 * holds the key byte, a format-version byte, then the value bytes. Reads scan the records for the
 * first whose key matches and accept it only when its version byte equals the table entry for that
 * key, so a mismatch reads as missing and yields the caller's default. The typed readers and
 * writers for byte, bytes, string, int and boolean go through readRecord and writeRecord, and
 * writes map only a full store to StorageFullException.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStorage extends AbstractSettings {

    /**
     * Shared by every instance. Each constructor call reopens the store, creating it if absent,
     * and replaces this reference; open failures are swallowed and leave it unchanged.
     */
    private static RecordStore recordStore;

    /**
     * Format version written with each value of a negative key (a user's choice), at index -key;
     * formatVersions holds those of the keys from 0 up.
     */
    private static final byte[] choiceFormatVersions = new byte[20];

    public RecordStorage() {
        try {
            recordStore = RecordStore.openRecordStore("SkypeLite", true);
            new StringBuffer().append("RMS opened with ").append(
                    recordStore.getNumRecords()
            ).append(" elements").toString();
        } catch (final Exception e) {
        }
    }

    /**
     * Linear scan that returns the id of the first record whose first byte is key. It throws
     * InvalidRecordIDException when none matches, which writeRecord takes as the signal to add a
     * new record; an ArrayIndexOutOfBoundsException from the enumeration is reported the same way.
     */
    private synchronized int findRecordId(final byte key) throws RecordStoreException {
        RecordEnumeration en;
        try {
            en = recordStore.enumerateRecords(null, null, false);
        } catch (final ArrayIndexOutOfBoundsException e) {
            throw new InvalidRecordIDException();
        }
        while (en.hasNextElement()) {
            final int rid = en.nextRecordId();
            final byte[] data = recordStore.getRecord(rid);
            if ((data.length > 0) && (data[0] == key)) {
                en.destroy();
                return rid;
            }
        }
        en.destroy();
        throw new InvalidRecordIDException();
    }

    /**
     * Returns the value bytes (the record minus its two header bytes) for key. It returns null if
     * the store is not open or a record can't be read, and throws InvalidRecordIDException when no
     * record matches or the match is unusable. Example: record {-3, 1, 7} read for key -3 checks
     * choiceFormatVersions[3], which is 1, and returns {7}.
     */
    private synchronized byte[] readRecord(final byte key) throws InvalidRecordIDException {
        RecordEnumeration en;
        try {
            en = recordStore.enumerateRecords(null, null, false);
        } catch (final ArrayIndexOutOfBoundsException e1) {
            throw new InvalidRecordIDException();
        } catch (final RecordStoreNotOpenException e2) {
            return null;
        }
        while (en.hasNextElement()) {
            final int rid = en.nextRecordId();
            byte[] data;
            try {
                data = recordStore.getRecord(rid);
            } catch (final RecordStoreException e3) {
                en.destroy();
                return null;
            }
            if (data == null || data.length == 0 || data[0] != key) {
                continue;
            }
            en.destroy();
            // Only the first matching record is examined; after a version mismatch no further
            // record is searched.
            final byte expectedVersion = (key < 0) ? choiceFormatVersions[-key] : formatVersions[key];
            if (data.length <= 1 || expectedVersion != data[1]) {
                throw new InvalidRecordIDException();
            }
            // A record holding only its header has an empty value, so it is deleted here and
            // reported as missing.
            final byte[] value = new byte[data.length - 2];
            if (value.length == 0) {
                try {
                    recordStore.deleteRecord(rid);
                } catch (final RecordStoreException rse) {
                }
                throw new InvalidRecordIDException();
            }
            System.arraycopy(data, 2, value, 0, value.length);
            return value;
        }
        en.destroy();
        throw new InvalidRecordIDException();
    }

    private synchronized void writeRecord(final byte key, final byte[] value) throws RecordStoreException {
        // Fails with RecordStoreFullException unless the store reports at least the record size
        // plus 100 bytes free.
        checkSpace(value.length + 2);
        final byte[] data = new byte[value.length + 2];
        data[0] = key;
        data[1] = (key < 0) ? choiceFormatVersions[-key] : formatVersions[key];
        System.arraycopy(value, 0, data, 2, value.length);
        try {
            // Overwrites the existing record for key in place, or adds one when findRecordId finds
            // none.
            recordStore.setRecord(findRecordId(key), data, 0, data.length);
        } catch (final InvalidRecordIDException irie) {
            recordStore.addRecord(data, 0, data.length);
        }
    }

    private synchronized void checkSpace(final int size) throws RecordStoreFullException {
        int sizeAvailable = 0;
        try {
            sizeAvailable = recordStore.getSizeAvailable();
        } catch (final Exception e) {
        }
        // If the free size can't be read it stays 0, so the store counts as full.
        if (sizeAvailable < size + 100) {
            throw new RecordStoreFullException();
        }
    }

    public final byte readByte(final byte key, final byte defaultValue) {
        byte value = defaultValue;
        try {
            final byte[] data = this.readRecord(key);
            value = data == null ? defaultValue : data[0];
        } catch (final InvalidRecordIDException irie) {
            value = defaultValue;
        }
        return value;
    }

    public final byte[] readBytes(final byte key) {
        byte[] value = null;
        try {
            final byte[] data = this.readRecord(key);
            value = data;
        } catch (final InvalidRecordIDException e) {
            value = null;
        }
        return value;
    }

    public final String readString(final byte key, final String defaultValue) {
        String str = defaultValue;
        try {
            final byte[] data = this.readRecord(key);
            str = data == null ? defaultValue : new String(data);
        } catch (final InvalidRecordIDException e) {
            str = defaultValue;
        }
        return str;
    }

    public final void writeByte(final byte key, final byte value) throws StorageFullException {
        try {
            final byte[] data = {
                    value
            };
            this.writeRecord(key, data);
        } catch (final RecordStoreException e1) {
            // Other store errors are swallowed and the call returns normally.
            if (e1 instanceof RecordStoreFullException) {
                throw new StorageFullException();
            }
        }
    }

    public final void writeBytes(final byte key, final byte[] value) throws StorageFullException {
        try {
            this.writeRecord(key, value);
        } catch (final RecordStoreException e1) {
            if (e1 instanceof RecordStoreFullException) {
                throw new StorageFullException();
            }
        }
    }

    public final void writeString(final byte key, final String value) throws StorageFullException {
        this.writeBytes(key, value.getBytes());
    }

    public final int readInt(final byte key, final int defaultValue) {
        final byte[] data = this.readBytes(key);
        // Big-endian: the first four value bytes form the int, e.g. {0x00, 0x01, 0x02, 0x03} gives
        // 66051. A stored value shorter than four bytes throws ArrayIndexOutOfBoundsException.
        return data == null ? defaultValue : ((data[0] << 24) + ((data[1] & 0xFF) << 16) + ((data[2] & 0xFF) << 8) + (data[3] & 0xFF));
    }

    public final void writeInt(final byte key, final int value) throws StorageFullException {
        // Writes the four bytes most significant first, the layout readInt expects; the >> and >>>
        // shifts give the same bytes after the cast.
        this.writeBytes(key, new byte[]{
                (byte) (value >> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
        });
    }

    public final boolean readBoolean(final byte key, final boolean defaultValue) {
        // True is stored as 1 and false as -1, so any other stored byte reads as false; the
        // default maps to 1 or -1 before the comparison.
        return this.readByte(key, defaultValue ? ((byte) 1) : ((byte) -1)) == 1;
    }

    public final void writeBoolean(final byte key, final boolean value) throws StorageFullException {
        this.writeByte(key, value ? ((byte) 1) : ((byte) -1));
    }

    public final void initDefaults() throws StorageFullException {
        this.writeString((byte) -9, "");
        this.writeString((byte) -6, "");
        this.writeString((byte) -8, "");
        this.writeString((byte) -7, "");
    }

    static {
        // Every negative key from -1 to -19 gets version 1. Index 0 is never read, since key 0
        // uses formatVersions, and keys below -19 fall outside the table.
        choiceFormatVersions[1] = 1;
        choiceFormatVersions[2] = 1;
        choiceFormatVersions[3] = 1;
        choiceFormatVersions[4] = 1;
        choiceFormatVersions[5] = 1;
        choiceFormatVersions[6] = 1;
        choiceFormatVersions[7] = 1;
        choiceFormatVersions[8] = 1;
        choiceFormatVersions[9] = 1;
        choiceFormatVersions[10] = 1;
        choiceFormatVersions[11] = 1;
        choiceFormatVersions[12] = 1;
        choiceFormatVersions[13] = 1;
        choiceFormatVersions[14] = 1;
        choiceFormatVersions[15] = 1;
        choiceFormatVersions[16] = 1;
        choiceFormatVersions[17] = 1;
        choiceFormatVersions[18] = 1;
        choiceFormatVersions[19] = 1;
    }
}
