/*
 * Keeps contacts in a hashtable, keyed as addEntry describes, plus a vector snapshot that
 * sortEntries refills from the table and passes through the sorter that SorterFactory.create
 * returns, using an EntryComparator. Key lookups go straight to the table, while findById,
 * containsTitle and containsIdentifier scan every value. getEntries copies the last snapshot, so
 * additions and removals show up there only after the next sortEntries. Table and snapshot methods
 * are synchronized on the store; the flag and count accessors are not.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds contacts keyed by call target for a phone-number contact and by name otherwise, plus a
 * sorted snapshot rebuilt by sortEntries.
 */
public class EntryStore {
    /**
     * Hashtable rejects null keys and values, so a contact whose chosen key is null makes put
     * throw a NullPointerException.
     */
    private Hashtable entries;
    /**
     * Replaced by whatever the sorter returns, which for the base SorterFactory is this same
     * vector.
     */
    private Vector sortedEntries;
    private Comparator sortOrder;
    /**
     * Written only through setVisibleCount and setTotalCount and zeroed by clear; this class never
     * reads either count.
     */
    int visibleCount;
    int totalCount;
    /**
     * Set only by markChanged; nothing in this class sets it back to false.
     */
    boolean changed = false;

    protected EntryStore() {
        this.entries = new Hashtable(25);
        this.sortedEntries = new Vector(25);
        this.sortOrder = new EntryComparator();
    }

    protected final synchronized void addEntry(Buddy contact) {
        // The key depends on the kind of contact at insertion. removeEntry finds the entry only if
        // the kind is the same when it is called.
        this.entries.put((contact.isPhoneNumberContact() ? contact.getCallTarget() : contact.skypeName), contact);
    }

    /**
     * Linear scan for the first contact whose index field matches. Hashtable order is unspecified,
     * so with duplicate indexes which one is returned is not fixed. Returns null when none
     * matches.
     */
    protected final synchronized Buddy findById(int index) {
        Enumeration e = this.entries.elements();
        while (e.hasMoreElements()) {
            Buddy buddy = (Buddy) e.nextElement();
            if (buddy.index == index)
                return buddy;
        }
        return null;
    }

    /**
     * Exact, case-sensitive key match, unlike the case-ignoring scans below.
     */
    public final synchronized Buddy getEntry(String name) {
        return (Buddy) this.entries.get(name);
    }

    protected final void markChanged() {
        this.changed = true;
    }

    public final boolean isChanged() {
        return this.changed;
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        Enumeration contacts = this.entries.elements();
        while (contacts.hasMoreElements()) {
            Buddy contact = (Buddy) contacts.nextElement();
            out.append(contact.toString());
            out.append("\n");
        }
        return out.toString();
    }

    protected final synchronized void removeEntry(Buddy contact) {
        this.entries.remove((contact.isPhoneNumberContact() ? contact.getCallTarget() : contact.skypeName));
    }

    /**
     * Appends without clearing; sortEntries empties the vector first so no contact is listed
     * twice.
     */
    private synchronized void collectEntries(Vector output) {
        Enumeration contacts = this.entries.elements();
        while (contacts.hasMoreElements())
            output.addElement(contacts.nextElement());
    }

    protected final void setTotalCount(int count) {
        this.totalCount = count;
    }

    protected final void setVisibleCount(int count) {
        this.visibleCount = count;
    }

    /**
     * Empties both the table and the snapshot, so getEntries stays empty until entries are added
     * and sorted again.
     */
    protected final synchronized void clear() {
        this.totalCount = 0;
        this.visibleCount = 0;
        this.entries.clear();
        this.sortedEntries.removeAllElements();
    }

    /**
     * Checks contacts with a user name only, ignoring case.
     */
    protected final synchronized boolean containsTitle(String title) {
        Enumeration contacts = this.entries.elements();
        while (contacts.hasMoreElements()) {
            Buddy contact = (Buddy) contacts.nextElement();
            if (!contact.isPhoneNumberContact() && MessageNotice.equalsIgnoreCase(contact.skypeName, title))
                return true;
        }
        return false;
    }

    /**
     * Checks phone-number contacts only, against the call target, ignoring case.
     */
    protected final synchronized boolean containsIdentifier(String identifier) {
        Enumeration contacts = this.entries.elements();
        while (contacts.hasMoreElements()) {
            Buddy contact = (Buddy) contacts.nextElement();
            if (contact.isPhoneNumberContact() && MessageNotice.equalsIgnoreCase(contact.getCallTarget(), identifier))
                return true;
        }
        return false;
    }

    public final synchronized boolean contains(String key) {
        return this.entries.containsKey(key);
    }

    protected final synchronized void sortEntries() {
        // With the base SorterFactory the snapshot keeps hashtable enumeration order.
        this.sortedEntries.removeAllElements();
        collectEntries(this.sortedEntries);
        SorterFactory sorter = SorterFactory.create();
        this.sortedEntries = sorter.sort(this.sortedEntries, this.sortOrder);
    }

    /**
     * Returns a fresh copy, so callers may change it without touching the snapshot.
     */
    public final synchronized Vector getEntries() {
        Vector ordered = new Vector();
        if (this.sortedEntries != null)
            for (int i = 0; i < this.sortedEntries.size(); i++)
                ordered.addElement(this.sortedEntries.elementAt(i));
        return ordered;
    }
}
