package server;

/** One entry of an account's contact list (attribute 103 of packet 37). */
final class ContactEntry {

    /** Attribute 6: 1..0xFFFF, unique within the owner's list. */
    final int id;
    /** The contact's user name, or null for a phone-number contact. */
    final String user;
    /** Phone number (attribute 18) of a phone-number contact. */
    String phone;
    /** Full name given when the phone contact was added (attribute 9). */
    String label;
    /** Blocked by the owner (43 with 31 = 2). */
    boolean blocked;
    /** Removed by the owner (42); kept so the clients learn it (status 99). */
    boolean removed;

    ContactEntry(int id, String user, String phone) {
        this.id = id;
        this.user = user;
        this.phone = phone;
    }

    String key() {
        return user != null ? user : phone;
    }
}
