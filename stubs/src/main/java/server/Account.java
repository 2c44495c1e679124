package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One registered user of the stand-in: credentials, profile, contact list, session. */
final class Account {

    final String name;
    String password;
    final String email;
    /**
     * Profile strings by attribute key, as MyProfileForm sends them (31) and ProfileScreen shows
     * them (46): 9 full name, 46 mood text, 40 home, 41 office and 42 mobile phone.
     */
    final Map<Integer, String> profile = new HashMap<Integer, String>();
    /** Profile ints by attribute key (55/56 from packet 31). */
    final Map<Integer, Integer> profileInts = new HashMap<Integer, Integer>();
    /** Credit in cents; read by balance (4 -> 5) and checked by dial-out (12/81 -> 75). */
    int credit;
    /** Own availability as last set with packet 2 (2 online until the client says otherwise). */
    int availability = Presence.ONLINE;
    /** Contact list by key (user name, or the phone number of a phone contact). */
    final Map<String, ContactEntry> contacts = new LinkedHashMap<String, ContactEntry>();
    int nextContactId = 1;
    /** Bumped whenever the list a client would get in 37 changes. */
    int listVersion = 1;
    /** Bumped whenever the statuses a client would get in 1 change. */
    int presenceVersion = 1;
    /** Users allowed to see this user's presence. */
    final Set<String> granted = new HashSet<String>();
    /** Contact requests waiting for this user: requester -> request text. */
    final Map<String, String> pendingRequests = new LinkedHashMap<String, String>();
    /** The stored credential handed out with 76 {118}. */
    byte[] credentialToken;

    /** The live connection, or null. */
    ClientConnection connection;
    /** True while signed in (connected, or parked in the background after 26). */
    boolean signedIn;
    /** Sent 2 {142:1}: the client is going to the background. */
    boolean background;
    /** A wake-up SMS went out since the client went to the background. */
    boolean wakeSent;
    /** Port from attribute 138 of packet 23 (the phone's SMS push port). */
    String smsPort;
    byte[] sessionId;

    Account(String name, String password, String email) {
        this.name = name;
        this.password = password;
        this.email = email;
    }

    String fullName() {
        return profile.get(Integer.valueOf(9));
    }

    /** The presence others see, when allowed to: invisible and signed-out show as offline. */
    int visibleAvailability() {
        if (!signedIn || availability == Presence.INVISIBLE || availability == Presence.OFFLINE) {
            return Presence.OFFLINE;
        }
        return availability;
    }

    ContactEntry contactById(int id) {
        for (ContactEntry e : contacts.values()) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    List<ContactEntry> liveContacts() {
        List<ContactEntry> list = new ArrayList<ContactEntry>();
        for (ContactEntry e : contacts.values()) {
            if (!e.removed) {
                list.add(e);
            }
        }
        return list;
    }
}
