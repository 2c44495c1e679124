/*
 * Stand-in part of javax.microedition.pim (JSR 75): the contact list that PIM.openPIMList returns,
 * backed by the contacts file (see PIM for the file and its format). Not a JSR 75 type.
 */
package javax.microedition.pim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

final class PhoneBookList implements ContactList {

    private final PhoneBookFile phoneBook;
    private final int mode;
    private boolean closed;

    PhoneBookList(PhoneBookFile phoneBook, int mode) {
        this.phoneBook = phoneBook;
        this.mode = mode;
    }

    /**
     * Items are returned in any mode, so a list opened write-only can still be read here; in JSR
     * 75, items() on a list opened WRITE_ONLY throws a SecurityException.
     */
    public Enumeration items() throws PIMException {
        checkOpen();
        List<PhoneBookContact> items = new ArrayList<>();
        for (PhoneBookContact stored : phoneBook.load()) {
            items.add(stored.copy(this));
        }
        return Collections.enumeration(items);
    }

    public boolean isSupportedField(int field) {
        return PhoneBookContact.isSupported(field);
    }

    public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
        return stringArrayField == Contact.NAME && arrayElement >= 0 && arrayElement < PhoneBookContact.NAME_SIZE;
    }

    public int stringArraySize(int stringArrayField) {
        if (stringArrayField != Contact.NAME) {
            throw new IllegalArgumentException("not a string array field: " + stringArrayField);
        }
        return PhoneBookContact.NAME_SIZE;
    }

    public Contact createContact() {
        return new PhoneBookContact(this);
    }

    public void removeContact(Contact contact) throws PIMException {
        if (contact == null) {
            throw new NullPointerException();
        }
        checkWritable();
        String uid = contact instanceof PhoneBookContact ? ((PhoneBookContact) contact).uid() : null;
        if (uid == null || !phoneBook.remove(uid)) {
            throw new PIMException("contact is not in the list");
        }
    }

    public void close() throws PIMException {
        checkOpen();
        closed = true;
    }

    /** Stores the contact: called by PhoneBookContact.commit. */
    void commit(PhoneBookContact contact) throws PIMException {
        checkWritable();
        phoneBook.commit(contact);
    }

    private void checkOpen() throws PIMException {
        if (closed) {
            throw new PIMException("list is closed");
        }
    }

    private void checkWritable() throws PIMException {
        checkOpen();
        if (mode == PIM.READ_ONLY) {
            throw new SecurityException("list is open read-only");
        }
    }
}
