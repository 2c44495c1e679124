/*
 * Stand-in for javax.microedition.pim.PIMItem (JSR 75), which MicroEmulator 2.0.4 lacks.
 * Only the members the program calls. Values are indexed per field from 0.
 */
package javax.microedition.pim;

public interface PIMItem {

    /** The fields that hold at least one value. */
    int[] getFields();

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    int countValues(int field);

    int getAttributes(int field, int index);

    void setString(int field, int index, int attributes, String value);

    void setStringArray(int field, int index, int attributes, String[] value);

    void addString(int field, int attributes, String value);

    void addStringArray(int field, int attributes, String[] value);

    /** Stores the item in its list (and so in the contacts file). */
    void commit() throws PIMException;
}
