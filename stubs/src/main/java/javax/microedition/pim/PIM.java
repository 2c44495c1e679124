/*
 * Stand-in for javax.microedition.pim.PIM (JSR 75, the phone book), which MicroEmulator 2.0.4
 * lacks. Written from the program's callers (ContactImporter, GatewayContactManager); only the
 * contact list exists.
 *
 * The phone book is a plain UTF-8 text file named by the system property "pim.contacts"
 * (e.g. -Dpim.contacts=/tmp/contacts.txt). No property: an empty phone book kept in memory for
 * the run. Property set but no file: an empty phone book; the first commit creates the file.
 * The file is read again on every items(), commit() and removeContact(), and commit() and
 * removeContact() write it back whole, so edits made to it while the program runs are seen.
 *
 * Format: one contact a line, blank lines skipped. A line is a list of key=value fields joined
 * by '|', in any order, with no spaces around '|' or '=' (values are kept exactly):
 *   uid=     the contact's UID (field 117). A line without one gets the next free number
 *            when read, which is written to the file at the next write.
 *   fn=      formatted name (field 105), at most once
 *   family=  name, family part (field 106, element 0), at most once
 *   given=   name, given part (field 106, element 1), at most once
 *   mobile=, home=, work=, tel=
 *            a phone number (field 115) with attribute ATTR_MOBILE, ATTR_HOME, ATTR_WORK or
 *            none; any number of them, their order is the value order
 * In values, '\' escapes: "\|" is '|', "\\" is '\', "\n" is a line break, "\r" a return.
 * Example:
 *   uid=1|fn=Alice Smith|given=Alice|family=Smith|mobile=+3725551234|home=+3726001234
 *   fn=Bob|work=+3726009999
 * An unknown key or a field without '=' makes the read fail with a PIMException naming the line.
 */
package javax.microedition.pim;

public class PIM {

    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;
    public static final int READ_WRITE = 3;

    private static PIM instance;

    private final PhoneBookFile phoneBook = new PhoneBookFile();

    private PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    /**
     * Opens the phone book. Only CONTACT_LIST, READ_ONLY or READ_WRITE; every open list shares
     * the same phone book.
     */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("list type not supported: " + pimListType);
        }
        if (mode != READ_ONLY && mode != READ_WRITE) {
            throw new IllegalArgumentException("mode not supported: " + mode);
        }
        return new PhoneBookList(phoneBook, mode);
    }
}
