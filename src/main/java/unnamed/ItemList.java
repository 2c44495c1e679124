/*
 * Keeps a Vector of TimestampedEntity objects behind one lock, since every method is synchronized
 * on the list. Callers add, remove and clear entries, then look them up by position, by Chat
 * serial or parent, by Slot index or by a two-name query. sort() reorders the whole Vector with a
 * PriorityComparator through SorterFactory. copyItemsTo and getIdsWithCount give callers results
 * they can use after the lock is released.
 */
package unnamed;

import java.util.Vector;

public final class ItemList {
    /**
     * Set once in the constructor, so sort() always orders by PriorityComparator.
     */
    private Comparator comparator;
    private Vector items;

    public ItemList() {
        comparator = new PriorityComparator();
        items = new Vector();
    }

    // PRIMITIVE FUNCTIONS
    protected final synchronized TimestampedEntity getItem(int index) {
        // An index outside the Vector's range yields null instead of an exception, so callers can
        // probe positions without checking getCount first.
        try {
            return (TimestampedEntity)items.elementAt(index);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return null;
    }

    protected final synchronized int getCount() {
        return items.size();
    }

    protected final synchronized void addItem(TimestampedEntity entry) {
        items.addElement(entry);
    }

    /**
     * Appends to the caller's vector in the current order without clearing it first.
     */
    public final synchronized void copyItemsTo(Vector vector) {
        int i;
        int max = items.size();

        for (i = 0; i < max; i++) {
            vector.addElement(items.elementAt(i));
        }
    }

    protected final synchronized void removeItem(TimestampedEntity entry) {
        items.removeElement(entry);
    }

    protected final synchronized Chat getContact(int id) {
        int i;
        TimestampedEntity entry;
        int max = items.size();

        for (i = 0; i < max; i++) {
            if ((entry = (TimestampedEntity)items.elementAt(i)) instanceof Chat) {
                // Returns the first Chat whose serial equals id, skipping entries of other types;
                // null means no match.
                if (((Chat)entry).getSerial() == id) {
                    return (Chat)entry;
                }
            }
        }

        return null;
    }

    protected final synchronized Chat lookupContact(int kind) {
        int i;
        TimestampedEntity entry;
        int max = items.size();

        for (i = 0; i < max; i++) {
            if ((entry = (TimestampedEntity)items.elementAt(i)) instanceof Chat) {
                // Matches on getParent() and returns the first such Chat in list order, or null.
                if (((Chat)entry).getParent() == kind) {
                    return (Chat)entry;
                }
            }
        }

        return null;
    }

    protected final synchronized void clearItems() {
        items.removeAllElements();
    }

    public final synchronized int countChecked() {
        int count = 0;

        for (int i = items.size() - 1; i >= 0; i--) {
            // Counts entries whose isValid() is true; walking from the end does not change the
            // count.
            if (((TimestampedEntity)items.elementAt(i)).isValid()) {
                count++;
            }
        }

        return count;
    }

    // CHECKERS
    public final synchronized boolean anyHasCount() {
        int i;
        Object o;
        int max = items.size();

        for (i = 0; i < max; i++) {
            if ((o = items.elementAt(i)) instanceof Chat) {
                if (((Chat)o).getUnreadCount() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    // FINDER FUNCTION
    protected final synchronized Slot getSlot(int key) {
        int max = items.size();

        for (int i = 0; i < max; i++) {
            if (items.elementAt(i) instanceof Slot) {
                // Returns the first Slot whose index field equals key, or null when none does.
                if (((Slot)items.elementAt(i)).index == key) {
                    return (Slot)items.elementAt(i);
                }
            }
        }

        return null;
    }

    // FILTER FUNCTIONS
    protected final synchronized int[] getIdsWithCount() {
        int i;
        // Sized for the case where every item qualifies; with 5 items of which 2 are Chats with
        // unread messages, the copy below trims the result to length 2.
        int[] ids = new int[items.size()];
        int count = 0;

        for (i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof Chat) {
                if (((Chat)items.elementAt(i)).getUnreadCount() > 0) {
                    ids[count] = ((Chat)items.elementAt(i)).getSerial();
                    count++;
                }
            }
        }

        // create return value
        int[] result = new int[count];
        System.arraycopy(ids, 0, result, 0, count);

        return result;
    }

    protected final synchronized Chat getContactByName(String s) {
        String token;
        boolean match;
        Chat contact;

        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof Chat) {
                contact = (Chat)items.elementAt(i);

                // A Chat is considered only if it is enabled or flagged and has exactly two
                // members.
                if (!contact.isEnabled() && !contact.isFlagged()) {
                    continue;
                }

                if (contact.getMemberCount() != 2) {
                    continue;
                }

                match = true;
                // Built fresh for each contact because each pass consumes the first two
                // space-separated tokens of s; a third token is ignored, and fewer than two tokens
                // means no contact matches.
                Tokenizer st = new Tokenizer(" ", s);

                if ((token = st.nextToken()) == null) {
                    match = false;
                } else if (!contact.hasMember(token)) {
                    match = false;
                }

                if ((token = st.nextToken()) == null) {
                    match = false;
                } else if (!contact.hasMember(token)) {
                    match = false;
                }

                if (match) {
                    return contact;
                }
            }
        }

        return null;
    }

    // ======
    // SORTER
    // ======
    // Sorts the events newest first; the handler calls it after every change.
    public final synchronized void sort() {
        SorterFactory sorter = SorterFactory.create();
        // Assigns the sorter's result back to items, so later calls read the new order, and
        // holding the lock keeps other methods from seeing the list mid-sort.
        items = sorter.sort(items, comparator);
    }
}
