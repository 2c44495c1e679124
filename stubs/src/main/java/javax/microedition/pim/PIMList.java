/*
 * Stand-in for javax.microedition.pim.PIMList (JSR 75), which MicroEmulator 2.0.4 lacks.
 * Only the members the program calls. The only list is the phone book, see PIM.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    /** The items in the list, as read from the phone book now. */
    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    boolean isSupportedArrayElement(int stringArrayField, int arrayElement);

    int stringArraySize(int stringArrayField);

    void close() throws PIMException;
}
