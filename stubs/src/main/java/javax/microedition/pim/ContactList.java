/*
 * Stand-in for javax.microedition.pim.ContactList (JSR 75), which MicroEmulator 2.0.4 lacks.
 * Only the members the program calls. See PIM for where the contacts are kept.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {

    /** A new, empty contact of this list; it is stored only on commit. */
    Contact createContact();

    void removeContact(Contact contact) throws PIMException;
}
