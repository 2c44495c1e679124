/*
 * Builds, once per run, a read-only snapshot of the device contacts that have at least one phone
 * number, and serves them by index. getInstance creates the single PhoneBook on its first call.
 * The constructor opens the PIM contact list, counts qualifying contacts, allocates the array and
 * fills it in a second pass. Failures are logged rather than thrown.
 */
package impl;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import unnamed.DebugLog;

public final class PhoneBook {
    private ContactEntry[] contacts;
    /**
     * Number of contacts with a phone number found by the first pass. It stays 0 when there are
     * none, and then contacts is never allocated.
     */
    private int count = 0;

    private static PhoneBook instance = null;

    public static PhoneBook getInstance() {
        if (instance == null) {
            instance = new PhoneBook();
        }
        return instance;
    }

    private PhoneBook() {
        String openTag = "PhoneBook+";
        DebugLog.log(openTag);
        try {
            ContactList contactList = (ContactList)PIM.getInstance().
                    openPIMList(PIM.CONTACT_LIST,
                                PIM.READ_ONLY);
            DebugLog.log("contactList = " +
                    contactList.toString());
            Enumeration e = contactList.items();
            Contact contact;
            while (e.hasMoreElements()) {
                contact = (Contact)e.nextElement();
                if (contact.countValues(Contact.TEL) > 0) {
                    ++count;
                }
            }
            DebugLog.log("count = " + count);
            // Only contacts with at least one phone number are kept.
            if (count > 0) {
                contacts = new ContactEntry[count];
                int i = 0;
                // The counting pass consumed the first enumeration, so a fresh one is needed to
                // walk the list again.
                e = contactList.items();
                while (e.hasMoreElements()) {
                    contact = (Contact)e.nextElement();
                    int phoneNumbers = contact.countValues(Contact.TEL);
                    DebugLog.log(
                        "Contact = " +
                        contact.toString() +
                        "; phoneNumbers = " +
                        phoneNumbers);
                    if (phoneNumbers > 0) {
                        contacts[i++] = new ContactEntry(contactList,
                                contact);
                    }
                }
            }
            contactList.close();
            openTag = "PhoneBook-";
            DebugLog.log(openTag);
        } catch (Exception e) {
            DebugLog.logException(this, e);
        }
    }

    public final int getCount() {
        return count;
    }

    /**
     * An out-of-range index, or an array that was never allocated, is logged and gives null here;
     * getContactName gives "" instead.
     */
    public final ContactEntry getContact(int index) {
        ContactEntry c = null;
        try {
            c = contacts[index];
        } catch (Exception e) {
            DebugLog.logException(this, e);
        }
        return c;
    }

    public final String getContactName(int index) {
        String name = "";
        try {
            ContactEntry c = contacts[index];
            name = c.name;
        } catch (Exception e) {
            DebugLog.logException(this, e);
        }
        return name;
    }
}
