/*
 * Keeps one contact in the device's PIM contact list tied to a gateway name and number, and
 * remembers it across runs through settings keys -15 (name), -16 (number) and -19 (the contact's
 * UID). putGatewayNumber finds the contact by the saved values or creates one, writes the new name
 * and number into it, commits, then updates the settings. setMONumber writes a different number
 * into that contact, and restoreGatewayNumber puts back the number from the last putGatewayNumber.
 * removeSavedGWContact deletes the contact, closes the cached list and blanks the three settings.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public final class GatewayContactManager {
    private ContactList contactList;
    /**
     * Contact found or created by the last putGatewayNumber; the number setters write to it.
     */
    private Contact savedContact;
    private AbstractSettings settings;
    /**
     * Number from the last putGatewayNumber, written back by restoreGatewayNumber.
     */
    private String gatewayNumber;
    /**
     * True only after a setMONumber write committed and before restoreGatewayNumber runs.
     */
    private boolean numberOverridden;

    public GatewayContactManager(AbstractSettings settings) {
        this.settings = settings;
    }

    public final void putGatewayNumber(String gwname, String gwnumber) {
        String number;
        this.gatewayNumber = gwnumber;
        AbstractSettings prefs = this.settings;
        String name = TextUtil.stripSpaces(gwname);
        number = gwnumber;
        String savedName = prefs.readString((byte) -15, "");
        String savedNumber = prefs.readString((byte) -16, "");
        String savedUid = prefs.readString((byte) -19, "");
        // With no saved name, as after removeSavedGWContact, the search uses the new name and
        // number, while the saved UID is used as read.
        if (savedName.equals("")) {
            savedName = TextUtil.stripSpaces(gwname);
            savedNumber = gwnumber;
        }
        // A newly created contact holds a fixed number string; the write below replaces value 0 of
        // field 115 with gwnumber.
        this.savedContact = findFromList(getContactList(), savedName, savedNumber, savedUid);
        if (this.savedContact == null) {
            return;
        }
        String gatewayName = gwname;
        Contact savedContact = this.savedContact;
        ContactList contactList = getContactList();
        // Without field 115 support, the contact is left unchanged, but the settings below are
        // still written.
        if (savedContact != null && contactList.isSupportedField(115)) {
            if (contactList.isSupportedField(105)) {
                savedContact.setString(105, 0, 0, gatewayName);
            }
            if (contactList.isSupportedField(106) && contactList.isSupportedArrayElement(106, 1)) {
                // Field 106 is set as an array of the list's size with only element 1 filled, so
                // every other element is null.
                String[] names = new String[contactList.stringArraySize(106)];
                names[1] = gatewayName;
                savedContact.setStringArray(106, 0, 0, names);
            }
            savedContact.setString(115, 0, 8, gwnumber);
            try {
                savedContact.commit();
                logFields(savedContact);
            } catch (PIMException e) {
                // A failed commit returns before the settings are touched, so the next search uses
                // the old saved values.
                return;
            }
        }
        // The settings change only after a contact exists and took the new name and number. The
        // name is stored normalized, and the UID is read back from the contact just committed.
        try {
            this.settings.writeString((byte) -15, name);
            this.settings.writeString((byte) -16, number);
            this.settings.writeString((byte) -19, this.savedContact.getString(117, 0));
        } catch (StorageFullException e2) {
        }
    }

    public final void removeSavedGWContact() {
        if (this.savedContact == null) {
            return;
        }
        // Deletion errors are swallowed by removeContact; the list is closed either way and
        // reopened by the next getContactList.
        removeContact(getContactList(), this.savedContact);
        if (this.contactList != null) {
            try {
                this.contactList.close();
            } catch (PIMException e) {
            }
            this.contactList = null;
        }
        try {
            // Blank values make the next putGatewayNumber search with its own arguments.
            this.settings.writeString((byte) -15, "");
            this.settings.writeString((byte) -16, "");
            this.settings.writeString((byte) -19, "");
        } catch (StorageFullException e2) {
        }
    }

    /**
     * Returns false for a null list or contact, and when the list throws PIMException or
     * SecurityException.
     */
    private static boolean removeContact(ContactList contactList, Contact contact) {
        if (contactList == null || contact == null) {
            return false;
        }
        try {
            contactList.removeContact(contact);
            return true;
        } catch (PIMException e) {
            return false;
        } catch (SecurityException e2) {
            return false;
        }
    }

    /**
     * Looks for a contact whose name matches displayName and whose UID equals uid, or one of whose
     * first six numbers equals number, and creates one when none matches. It returns null without
     * a list, when the list lacks field 115 or when creating fails.
     */
    private static Contact findFromList(ContactList contactList, String displayName, String number, String uid) {
        if (contactList == null) {
            return null;
        }
        String displayNormalized = TextUtil.stripSpaces(displayName);
        try {
            Enumeration contacts = contactList.items();
            // The displayName check never changes inside the loop, so an empty name skips the
            // search and goes straight to creating a contact.
            while (contacts.hasMoreElements() && !"".equals(displayName)) {
                Contact current = (Contact) contacts.nextElement();
                String contactDisplay = "";
                String contactUid = "";
                String contactNumber = "";
                // Fields are read in the order the contact reports them. Fields 106 and 105 both
                // write contactDisplay, so the later one wins unless the early exit below fires
                // first.
                int[] fields = current.getFields();
                for (int i = 0; i < fields.length; i++) {
                    String part;
                    if (fields[i] == 106) {
                        String[] parts = current.getStringArray(fields[i], 0);
                        part = "";
                        int k = parts.length;
                        // name parts are joined from the last element to the first
                        while (k-- > 0) {
                            if (!(parts[k] == null || parts[k].length() == 0)) {
                                // Each non-empty part is followed by a space; for example, parts
                                // {"A", null, "B"} give "B A ".
                                part = new StringBuffer().append(part).append(parts[k]).toString();
                                part = new StringBuffer().append(part).append(" ").toString();
                            }
                        }
                        contactDisplay = part;
                    } else if (fields[i] == 105) {
                        part = current.getString(fields[i], 0);
                        if (part == null) {
                            part = "";
                        }
                        contactDisplay = part;
                    } else if (fields[i] == 117) {
                        part = current.getString(fields[i], 0);
                        if (part == null) {
                            part = "";
                        }
                        contactUid = part;
                    } else if (fields[i] == 115) {
                        int count = current.countValues(fields[i]);
                        // Only the first six numbers are compared.
                        if (count > 6) {
                            count = 6;
                        }
                        String[] values = new String[count];
                        for (int j = 0; j < count; j++) {
                            String value = current.getString(fields[i], j);
                            if (value == null) {
                                value = "";
                            }
                            values[j] = value;
                        }
                        // contactNumber is set to the searched number only on a match and stays
                        // blank otherwise.
                        if (containsString(values, number)) {
                            contactNumber = number;
                        }
                    }
                    // Stops reading fields once a display name and either a matching UID or a
                    // matching number are known. Fields later in the order are then ignored.
                    if (!"".equals(contactDisplay) && ((!"".equals(contactUid) && uid.equals(contactUid)) || !"".equals(contactNumber))) {
                        break;
                    }
                }
                String normalizedDisplay = TextUtil.stripSpaces(contactDisplay);
                // Names are compared after stripSpaces on both sides; then either UID equality or
                // a found number is enough.
                if (displayNormalized.equals(normalizedDisplay) && (uid.equals(contactUid) || contactNumber.trim().equals(number))) {
                    logFields(current);
                    return current;
                }
            }
        } catch (PIMException e) {
        } catch (SecurityException e2) {
        }
        // Reached when no contact matched, or when the search threw PIMException or
        // SecurityException. The new contact carries the name in field 105 and in element 1 of
        // field 106, with a fixed fallback name when displayName is empty.
        Contact newContact = contactList.createContact();
        String contactDisplay2;
        if (contactList.isSupportedField(115)) {
            if (contactList.isSupportedField(105)) {
                contactDisplay2 = displayName;
                if ("".equals(displayName)) {
                    contactDisplay2 = "Skype";
                }
                newContact.addString(105, 0, contactDisplay2);
            }
            if (contactList.isSupportedField(106) && contactList.isSupportedArrayElement(106, 1)) {
                String nameValue;
                String[] names2 = new String[contactList.stringArraySize(106)];
                if ("".equals(displayName)) {
                    nameValue = "Skype";
                } else {
                    nameValue = displayName;
                }
                names2[1] = nameValue;
                newContact.addStringArray(106, 0, names2);
            }
            // The new contact gets this fixed number string rather than the searched number;
            // putGatewayNumber overwrites value 0 afterwards.
            contactDisplay2 = "+372";
            newContact.addString(115, 8, contactDisplay2);
            try {
                newContact.commit();
                logFields(newContact);
                return newContact;
            } catch (PIMException e3) {
                // A failed commit yields null, which makes putGatewayNumber return without writing
                // settings.
                return null;
            }
        }
        return null;
    }

    /**
     * Compares each trimmed element against the untrimmed needle; blank elements never match, so a
     * blank needle is never found.
     */
    private static boolean containsString(String[] haystack, String needle) {
        int i = 0;
        while (i < haystack.length) {
            String value = haystack[i].trim();
            if ("".equals(value) || !value.equals(needle)) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the list once and caches it until removeSavedGWContact closes it. If opening fails, the
     * field stays null and the next call tries again.
     */
    private ContactList getContactList() {
        ContactList contactList = this.contactList;
        if (contactList == null) {
            try {
                contactList = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
            } catch (PIMException e) {
            } catch (SecurityException e2) {
            }
            this.contactList = contactList;
        }
        return contactList;
    }

    public final void setMONumber(String moNumber) {
        // Records whether the new number was committed, so restoreGatewayNumber writes back only
        // after a successful override.
        this.numberOverridden = updateContactNumber(moNumber);
    }

    private boolean updateContactNumber(String number) {
        if (this.savedContact == null) {
            return false;
        }
        // Replaces value 0 of field 115, the same value putGatewayNumber writes.
        this.savedContact.setString(115, 0, 8, number);
        try {
            this.savedContact.commit();
            logFields(this.savedContact);
            return true;
        } catch (PIMException e) {
            return false;
        } catch (Exception e2) {
            // Any other exception thrown while committing also reports false.
            return false;
        }
    }

    public final void restoreGatewayNumber() {
        if (!this.numberOverridden) {
            return;
        }
        updateContactNumber(this.gatewayNumber);
        // Cleared even if the write-back fails.
        this.numberOverridden = false;
    }

    private static void logFields(Contact contact) {
        int i = 0;
        int[] fields = contact.getFields();
        if (containsInt(fields, 117)) {
            new StringBuffer().append("DP: has UID ").append(contact.getString(117, 0)).toString();
        }
        if (containsInt(fields, 115)) {
            int x = contact.countValues(115);
            while (i < x) {
                new StringBuffer().append("DP tel n").append(i).append(": ").append(contact.getString(115, i)).toString();
                i++;
            }
        }
    }

    private static boolean containsInt(int[] haystack, int needle) {
        int i = 0;
        while (i < haystack.length) {
            if (haystack[i] == needle) {
                return true;
            }
            i++;
        }
        return false;
    }
}
