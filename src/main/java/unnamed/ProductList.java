/*
 * Holds Contact2 items in a Vector, identified by phone number. Items can be added, removed,
 * looked up, copied and filtered. addItem persists the list through a new Persister over Storage
 * on every call. copy and filter build their results through addItem too, so they persist as well,
 * while setItems, removeItem and clear do not.
 */
package unnamed;

import java.util.Vector;

public final class ProductList {
    private Vector items = new Vector();

    public final int getSize() {
        return this.items.size();
    }

    public final Contact2 getItem(int index) {
        return (Contact2)this.items.elementAt(index);
    }

    /**
     * Passes the index of the item just appended, which is size minus one.
     */
    public final void addItem(Contact2 item) {
        this.items.addElement(item);
        Persister persister = new Persister(new Storage());
        persister.update(this.items, this.items.size() - 1);
    }

    /**
     * Null or empty phones return false. Only the first item whose phone compares equal is
     * removed.
     */
    public final synchronized boolean removeItem(String phone) {
        if (phone != null && phone.length() != 0) {
            for(int i = 0; i < this.items.size(); ++i) {
                Contact2 contact = (Contact2)this.items.elementAt(i);
                if (StringUtil.compare(contact.getPhone(), phone) == 0) {
                    this.items.removeElementAt(i);
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * The new list shares the same Contact2 objects. The lock is on the item Vector, not on this
     * list.
     */
    final ProductList copy() {
        ProductList result = new ProductList();
        synchronized(this.items) {
            for(int i = 0; i < this.items.size(); ++i) {
                result.addItem((Contact2)this.items.elementAt(i));
            }

            return result;
        }
    }

    /**
     * Keeps the items that the ActionType rule accepts. When the text filter is non-empty, an item
     * must also match it, case-insensitively, by phone prefix, name prefix, or a word start inside
     * the name. Example: with filter "App" and name "red apple", the search for " app" finds index
     * 3, which is above 0, so the item is kept.
     */
    final ProductList filter(ActionType actionType, String filter) {
        ProductList result = new ProductList();

        for(int i = 0; i < this.items.size(); ++i) {
            Contact2 item = this.getItem(i);
            boolean include = false;
            if (actionType == ActionType.STATE_IDLE) {
                include = true;
            } else if (actionType == ActionType.STATE_LOADING) {
                include = item.getType() == 0 || 2 == item.getType() || 1 == item.getType()
                        || 4 == item.getType() || 3 == item.getType();
            } else if (actionType == ActionType.STATE_ACTIVE) {
                include = 8 == item.getType();
            } else if (actionType == ActionType.STATE_PAUSED) {
                include = 8 != item.getType();
            } else if (actionType == ActionType.STATE_DONE) {
                String countryCode;
                include = (countryCode = App.getInstance().getCountryCode()) == null
                        || countryCode.length() == 0
                        || !item.getPhone().startsWith("+" + countryCode);
            } else if (actionType == ActionType.STATE_ERROR) {
                String countryCode = App.getInstance().getCountryCode();
                include = 8 == item.getType()
                        && !(countryCode != null
                        && countryCode.length() != 0
                        && item.getPhone().startsWith("+" + countryCode));
            }

            if (include) {
                if (filter != null && filter.length() != 0) {
                    filter = filter.toLowerCase();
                    String phone = item.getPhone().toLowerCase();
                    String productName = item.getName().toLowerCase();
                    if (phone.startsWith(filter)
                            || productName.startsWith(filter)
                            || StringUtil.indexOf(productName, " " + filter) > 0) {
                        result.addItem(item);
                    }
                } else {
                    result.addItem(item);
                }
            }
        }

        return result;
    }

    /**
     * Replaces the contents without persisting them and returns this list for chaining.
     */
    final ProductList setItems(Vector vector) {
        this.items.removeAllElements();

        for(int i = 0; i < vector.size(); ++i) {
            this.items.addElement((Contact2)vector.elementAt(i));
        }

        return this;
    }

    final void clear() {
        this.items.removeAllElements();
    }

    final void refreshAll() {
        for(int i = 0; i < this.items.size(); ++i) {
            Contact2 item;
            (item = (Contact2)this.items.elementAt(i)).refresh();
        }

    }

    /**
     * Only the stored phone is lowercased, so the argument is compared exactly as given. A null
     * element ends the search with false.
     */
    final boolean containsItem(String phone) {
        if (phone == null) {
            return false;
        } else {
            for(int i = 0; i < this.items.size(); ++i) {
                Contact2 item;
                if ((item = (Contact2)this.items.elementAt(i)) == null) {
                    return false;
                }

                if (StringUtil.compare(item.getPhone().toLowerCase(), phone) == 0) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the first item whose phone compares equal to the argument, or null if there is none.
     */
    final Contact2 findItem(String phone) {
        Contact2 contact = null;
        int i = 0;

        while(true) {
            if (i < this.items.size()) {
                if (StringUtil.compare((contact = (Contact2)this.items.elementAt(i)).getPhone(), phone) != 0) {
                    ++i;
                    continue;
                }

                return contact;
            }

            return null;
        }
    }
}
