package server;

/**
 * Status values as the client reads them (EntryComparator ranks, own states 2/3/5/6 from the
 * presence menu, ProtocolHandler's 8 and 99). Where the client gives no name the choice is ours.
 */
final class Presence {
    static final int OFFLINE = 1;
    static final int ONLINE = 2;
    static final int INVISIBLE = 6;
    /**
     * Waiting for the contact's authorisation: the client offers "send request again" for it
     * (ContactListScreen) and shows echo123's 8 as online, since the echo service never answers.
     */
    static final int PENDING = 8;
    /** Blocked by the owner of the list. */
    static final int BLOCKED = 9;
    /** A phone-number contact: ranked between online and offline, offers a call (EntryComparator). */
    static final int PHONE = 10;
    /** Gone from the list (unknown entries with 99 are not created by the client). */
    static final int REMOVED = 99;

    private Presence() {
    }
}
