/*
 * Stand-in part of javax.microedition.pim (JSR 75): a contact of the phone book (see PIM).
 * Supported fields: FORMATTED_NAME, NAME (family and given part), TEL (many values, attribute
 * ATTR_HOME, ATTR_WORK, ATTR_MOBILE or none), UID. Not a JSR 75 type.
 */
package javax.microedition.pim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PhoneBookContact implements Contact {

    /** Supported fields, in the order getFields lists them. */
    private static final int[] FIELDS = {FORMATTED_NAME, NAME, TEL, UID};
    static final int NAME_SIZE = 2;

    /** One value of a field: a String, or a String[] for NAME. */
    private static final class Value {
        final Object data;
        final int attributes;

        Value(Object data, int attributes) {
            this.data = data;
            this.attributes = attributes;
        }
    }

    /** The list it came from or was created by; null for the phone book's own stored copy. */
    private final PhoneBookList list;
    private final Map<Integer, List<Value>> values = new HashMap<>();

    PhoneBookContact(PhoneBookList list) {
        this.list = list;
    }

    static boolean isSupported(int field) {
        for (int f : FIELDS) {
            if (f == field) {
                return true;
            }
        }
        return false;
    }

    public int[] getFields() {
        int n = 0;
        int[] fields = new int[FIELDS.length];
        for (int f : FIELDS) {
            if (countValues(f) > 0) {
                fields[n++] = f;
            }
        }
        int[] result = new int[n];
        System.arraycopy(fields, 0, result, 0, n);
        return result;
    }

    public String getString(int field, int index) {
        check(field, false);
        return (String) valuesOf(field).get(index).data;
    }

    public String[] getStringArray(int field, int index) {
        check(field, true);
        return ((String[]) valuesOf(field).get(index).data).clone();
    }

    public int countValues(int field) {
        if (!isSupported(field)) {
            throw new IllegalArgumentException("field not supported: " + field);
        }
        List<Value> list = values.get(field);
        return list == null ? 0 : list.size();
    }

    public int getAttributes(int field, int index) {
        if (!isSupported(field)) {
            throw new IllegalArgumentException("field not supported: " + field);
        }
        return valuesOf(field).get(index).attributes;
    }

    public void setString(int field, int index, int attributes, String value) {
        check(field, false);
        checkValue(value);
        valuesOf(field).set(index, new Value(value, attributesFor(field, attributes)));
    }

    public void setStringArray(int field, int index, int attributes, String[] value) {
        check(field, true);
        checkArray(value);
        valuesOf(field).set(index, new Value(value.clone(), 0));
    }

    public void addString(int field, int attributes, String value) {
        check(field, false);
        checkValue(value);
        add(field, new Value(value, attributesFor(field, attributes)));
    }

    public void addStringArray(int field, int attributes, String[] value) {
        check(field, true);
        checkArray(value);
        add(field, new Value(value.clone(), 0));
    }

    public void commit() throws PIMException {
        if (list == null) {
            throw new PIMException("contact belongs to no list");
        }
        list.commit(this);
    }

    public String toString() {
        return "Contact[" + PhoneBookFile.format(this) + "]";
    }

    /** The UID, or null before the first commit. */
    String uid() {
        return countValues(UID) == 0 ? null : getString(UID, 0);
    }

    void setUid(String uid) {
        List<Value> list = new ArrayList<>();
        list.add(new Value(uid, 0));
        values.put(UID, list);
    }

    /** A copy bound to the given list (null: the phone book's stored copy). */
    PhoneBookContact copy(PhoneBookList owner) {
        PhoneBookContact copy = new PhoneBookContact(owner);
        for (Map.Entry<Integer, List<Value>> e : values.entrySet()) {
            copy.values.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    /**
     * Only one of home, work, mobile is kept for a phone number, in that order, since the file
     * has one key per number. Other fields have no attributes.
     */
    private static int attributesFor(int field, int attributes) {
        if (field != TEL) {
            return 0;
        }
        if ((attributes & ATTR_HOME) != 0) {
            return ATTR_HOME;
        }
        if ((attributes & ATTR_WORK) != 0) {
            return ATTR_WORK;
        }
        if ((attributes & ATTR_MOBILE) != 0) {
            return ATTR_MOBILE;
        }
        return 0;
    }

    private void add(int field, Value value) {
        List<Value> list = values.get(field);
        if (list == null) {
            list = new ArrayList<>();
            values.put(field, list);
        }
        if (field != TEL && !list.isEmpty()) {
            throw new IllegalStateException("field holds one value only: " + field);
        }
        list.add(value);
    }

    private List<Value> valuesOf(int field) {
        List<Value> list = values.get(field);
        if (list == null) {
            throw new IndexOutOfBoundsException("no value in field " + field);
        }
        return list;
    }

    private static void check(int field, boolean array) {
        if (!isSupported(field)) {
            throw new IllegalArgumentException("field not supported: " + field);
        }
        if ((field == NAME) != array) {
            throw new IllegalArgumentException("wrong value type for field " + field);
        }
    }

    private static void checkValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException("null value");
        }
    }

    private static void checkArray(String[] value) {
        if (value == null || value.length != NAME_SIZE) {
            throw new IllegalArgumentException("name array must have " + NAME_SIZE + " elements");
        }
        if (value[0] == null && value[1] == null) {
            throw new IllegalArgumentException("name array holds no part");
        }
    }
}
