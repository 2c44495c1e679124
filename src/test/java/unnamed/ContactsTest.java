/*
 * Runs the contact jobs against the program signed in as alice, pressing keys on whatever screen
 * is shown. Results are checked through alice's Session, the peers' sessions and the strings found
 * in the current screen's objects. signIn registers bob, carol, dave and erin as active peers.
 * frank and alice register only so their accounts exist, and both sign out at once before the
 * program signs in as alice. Tests run in t01..t13 order and each starts on the screen the one
 * before left. Contacts added, blocked or removed earlier therefore shape the later list
 * assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.PaidStandIn;
import server.StandInServer;

/**
 * The contact jobs (9-13, 15-20): the program signed in as alice, driven by keys; bob, carol,
 * dave and erin are second parties (Peer), frank is only found. The jobs follow on, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {

    static StandInServer server;
    static Peer bob;
    static Peer carol;
    static Peer dave;
    static Peer erin;
    /**
     * The program's own Session, read from MainCanvas, not a peer.
     */
    static Session alice;

    @BeforeClass
    public static void signIn() throws Exception {
        StandInServer.Options options = PaidStandIn.options();
        // the client needs a help URL with its sign-in (LoginAction.notifyFlagged)
        options.helpUrl = "http://127.0.0.1/help";
        options.initialCredit = 1000;
        // All six users are marked paid before any of them registers.
        server = PaidStandIn.start(options, new String[] {"alice", "bob", "carol", "dave", "erin", "frank"});
        Phone.start(server, 16140);
        // Waiting for LanguageMenu first means MainCanvas has its session before the field is
        // read.
        Phone.waitFor(LanguageMenu.class);
        alice = (Session) Phone.field(MainCanvas.class, "session").get(Phone.canvas);
        bob = Peer.register(16141, "bob", "secret1", "Bob Builder");
        carol = Peer.register(16142, "carol", "secret1", "Carol King");
        dave = Peer.register(16144, "dave", "secret1", "Dave Brubeck");
        erin = Peer.register(16145, "erin", "secret1", "Erin Brockovich");
        // Logging out right after registering leaves frank's account findable by search but not
        // online, and leaves alice free for the program to sign in.
        Peer.register(16146, "frank", "secret1", "Frank Zappa").session.logout();
        Peer.register(16143, "alice", "secret1", "Alice Liddell").session.logout();
        Phone.signInFromStart("alice", "secret1");
    }

    /** 15: bob asks; the details show who asks; accept puts each in the other's list. */
    @Test
    public void t01Job15AcceptRequest() throws Exception {
        bob.session.addContactByName("alice", "Hi, it is Bob");
        Phone.waitFor(MessageDialog.class);
        Vector events = new Vector();
        alice.getEvents().copyItemsTo(events);
        // The request's text reaches alice's event list as the description of the last
        // AccountInfo.
        assertEquals("Hi, it is Bob", ((AccountInfo) events.lastElement()).description);
        Phone.press(-7);
        Phone.waitFor(CallScreen.class);
        assertTrue(texts().contains("Bob Builder(bob)"));
        assertTrue(texts().contains("Hi, it is Bob"));
        Phone.press(-6);
        Phone.pick("Accept");
        // Acceptance is checked on both sides: each appears in the other's list with availability
        // 2.
        Phone.waitUntil(() -> entry(alice, "bob") != null && entry(alice, "bob").availability == 2);
        Phone.waitUntil(() -> entry(bob.session, "alice") != null
                && entry(bob.session, "alice").availability == 2);
    }

    /** 9: presence shown and followed; typing filters the list by name, an empty one has no call. */
    @Test
    public void t02Job09ListWithPresence() throws Exception {
        Phone.press(-6);
        Phone.waitFor(ContactListScreen.class);
        // bob's own state 6 reaches alice as 1 and moves him after echo123; back at 2 he is listed
        // first again, so online entries lead the list.
        bob.session.setOwnAvailability(6);
        Phone.waitUntil(() -> entry(alice, "bob").availability == 1);
        assertEquals("[echo123, bob]", Phone.listed().toString());
        bob.session.setOwnAvailability(2);
        Phone.waitUntil(() -> entry(alice, "bob").availability == 2);
        assertEquals("[bob, echo123]", Phone.listed().toString());
        Phone.press('2');
        Phone.press('2');
        // Each typed key narrows the list by name; the added 9 then matches no one and empties it.
        Phone.waitUntil(() -> Phone.listed().toString().equals("[bob]"));
        Phone.press('9');
        Phone.waitUntil(() -> Phone.listed().isEmpty());
        // The call key with an empty list must leave the screen usable; each -8 takes back one
        // typed key, so the list widens step by step.
        Phone.press(-10); // the call key, with no one listed to call
        Phone.press(-8);
        Phone.waitUntil(() -> Phone.listed().toString().equals("[bob]"));
        Phone.press(-8);
        Phone.waitUntil(() -> Phone.listed().toString().equals("[bob, echo123]"));
    }

    /** 10: the four states of the status menu, as bob sees them. */
    @Test
    public void t03Job10OwnPresence() throws Exception {
        String[] states = {"Away", "Do not disturb", "Invisible", "Online"};
        // seen holds the availability bob receives for each menu state, in the same order; ending
        // on Online leaves alice at 2 for the later tests.
        int[] seen = {3, 5, 1, 2};
        for (int i = 0; i < states.length; i++) {
            Phone.press(-6);
            Phone.pick("Change status");
            Phone.pick(states[i]);
            final int status = seen[i];
            Phone.waitUntil(() -> entry(bob.session, "alice").availability == status);
        }
    }

    /** 11: adding carol by name with a request message; adding oneself or bob again is refused. */
    @Test
    public void t04Job11AddByName() throws Exception {
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("Add contact");
        Phone.waitFor(AddContactScreen.class);
        Phone.press(-5);
        Phone.waitFor(DialScreen.class);
        Phone.enter("carol");
        Phone.press(-6);
        Object[] request = carol.await("onEntry");
        assertEquals("alice", ((AccountInfo) request[1]).username);
        // Until carol answers, alice lists her with availability 8.
        Phone.waitUntil(() -> entry(alice, "carol") != null && entry(alice, "carol").availability == 8);
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("Add contact");
        Phone.waitFor(AddContactScreen.class);
        Phone.press(-5);
        Phone.waitFor(DialScreen.class);
        Phone.enter("alice");
        Phone.press(-6);
        // Both refusals come from the program itself; the dial screen stays open between them, so
        // the second name is typed straight in.
        assertEquals("You cannot add yourself as a contact.", Phone.notice());
        Phone.press(-6);
        Phone.enter("bob");
        Phone.press(-6);
        assertEquals("bob is already in your contacts.", Phone.notice());
        Phone.press(-6);
        Phone.press(-7);
        Phone.press(-7);
        Phone.waitFor(ContactListScreen.class);
    }

    /** 16: the request to carol, still pending, sent again. */
    @Test
    public void t05Job16RequestAgain() throws Exception {
        Phone.select("carol");
        Phone.press(-6);
        Phone.pick("Send request again");
        // Sending again reaches carol as a new onEntry from alice, while carol stays pending.
        Object[] request = carol.await("onEntry");
        assertEquals("alice", ((AccountInfo) request[1]).username);
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
    }

    /** 12: searching the directory by part of a name, adding a result. */
    @Test
    public void t06Job12Search() throws Exception {
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("Add contact");
        Phone.waitFor(AddContactScreen.class);
        // One -2 press before -5 opens SearchForm instead of the DialScreen that a direct -5
        // gives.
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(SearchForm.class);
        Phone.enter("zapp");
        Phone.press(-6);
        Phone.waitFor(SearchResultsScreen.class);
        Phone.waitUntil(() -> texts().contains("Frank Zappa"));
        Phone.press(-6);
        Phone.waitFor(DialScreen.class);
        Phone.press(-6);
        // frank, picked from the results, is added as pending with availability 8, like carol.
        Phone.waitUntil(() -> entry(alice, "frank") != null && entry(alice, "frank").availability == 8);
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
    }

    /** 13: a phone-number contact added with its name; it is listed between online and offline. */
    @Test
    public void t07Job13PhoneContact() throws Exception {
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("Add contact");
        Phone.waitFor(AddContactScreen.class);
        Phone.press(-2);
        // Two -2 presses before -5 reach the phone-contact form.
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(AddPhoneContactForm.class);
        Phone.enter("Granny");
        Phone.press(-2);
        Phone.enter("+3725551234");
        Phone.press(-6);
        Phone.waitUntil(() -> entry(alice, "+3725551234") != null);
        // A phone-number contact gets availability 10 and keeps the typed name as its display
        // name.
        assertEquals(10, entry(alice, "+3725551234").availability);
        assertEquals("Granny", entry(alice, "+3725551234").getDisplayName());
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
        // It is listed after the online bob and echo123 and before the pending carol and frank.
        assertEquals("[bob, echo123, +3725551234, carol, frank]", Phone.listed().toString());
    }

    /** 15: dave's request declined, erin's declined and blocked. */
    @Test
    public void t08Job15DeclineAndBlock() throws Exception {
        Peer[] askers = {dave, erin};
        for (int i = 0; i < askers.length; i++) {
            askers[i].session.addContactByName("alice", "");
            Phone.waitFor(MessageDialog.class);
            Phone.press(-6);

            Phone.pick("Decline");
            Phone.waitFor(MessageDialog.class);
            // The last key differs: -7 for dave and -6 for erin. Afterwards dave has no entry with
            // alice and still sees her as 8, while erin is kept with availability 9.
            Phone.press(i == 0 ? -7 : -6);
        }
        Phone.waitUntil(() -> entry(alice, "erin") != null && entry(alice, "erin").availability == 9);
        assertNull(entry(alice, "dave"));
        assertEquals(8, entry(dave.session, "alice").availability);
    }

    /** 18: bob blocked, then unblocked. */
    @Test
    public void t09Job18BlockAndUnblock() throws Exception {
        Phone.waitFor(ContactListScreen.class);
        Phone.select("bob");
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("Block contact");
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
        // 9 is the same value erin got when blocked in t08.
        Phone.waitUntil(() -> entry(alice, "bob").availability == 9);
        // The notice may use bob's display name; replace normalizes it so one expected string
        // fits.
        assertEquals("bob has been blocked.", Phone.notice().replace("Bob Builder", "bob"));
        Phone.press(-6);
        Phone.select("bob");
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("Unblock");
        // Unblocking brings bob back to online, 2.
        Phone.waitUntil(() -> entry(alice, "bob").availability == 2);
        assertEquals("bob has been unblocked.", Phone.notice().replace("Bob Builder", "bob"));
        Phone.press(-6);
    }

    /** 20: own profile edited; the stand-in keeps it and bob sees it in alice's profile. */
    @Test
    public void t10Job20EditProfile() throws Exception {
        Phone.waitFor(ContactListScreen.class);
        Phone.press(-6);
        Phone.pick("My account");
        Phone.pick("My profile");
        Phone.waitFor(MyProfileForm.class);
        Phone.enter("Alice Pleasance");
        // bob reads these four values back as homePhone, mobilePhone, workPhone and email, in that
        // order.
        String[] values = {"Down the rabbit hole", "+441111111", "+442222222", "+443333333"};
        for (int i = 0; i < values.length; i++) {
            Phone.press(-2);
            // a digit opens a number field's editor; fire would open the phone book
            Phone.enter(i == 0 ? -5 : '0', values[i]);
        }
        Phone.press(-6);
        // Saving is confirmed through the own profile's address field, which holds the full name.
        Phone.waitUntil(() -> "Alice Pleasance".equals(alice.getOwnProfile().address));
        assertEquals("Your profile has been saved.", Phone.notice());
        Phone.press(-6);
        bob.session.requestProperties(entry(bob.session, "alice"));
        // requestProperties answers through bob's onTyped callback; element 1 is the Buddy holding
        // alice's profile.
        Buddy seen = (Buddy) bob.await("onTyped")[1];
        assertEquals("Alice Pleasance", seen.fullName);
        assertEquals("Down the rabbit hole", seen.homePhone);
        assertEquals("+441111111 +442222222 +443333333", seen.mobilePhone + " " + seen.workPhone + " " + seen.email);
    }

    /** 19: bob's profile from the list. */
    @Test
    public void t11Job19Profile() throws Exception {
        // Only bob's full name and mobile change; profile keeps his other fields.
        bob.session.saveProfile(profile(bob.session, "Bob the Builder", "+15551234"));
        Phone.waitFor(ContactListScreen.class);
        Phone.select("bob");
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("View profile");
        Phone.waitFor(ProfileScreen.class);
        assertTrue(texts().contains("Bob the Builder"));
        assertTrue(texts().contains("+15551234"));
        Phone.press(-7);
    }

    /** 17: carol removed from the list, after the question. */
    @Test
    public void t12Job17Remove() throws Exception {
        Phone.waitFor(ContactListScreen.class);
        Phone.select("carol");
        Phone.press(-6);
        Phone.pick("Contacts");
        Phone.pick("Remove contact");
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
        // getEntry returns null once carol is gone, and the shown list must drop her too.
        Phone.waitUntil(() -> entry(alice, "carol") == null);
        assertTrue(!Phone.listed().contains("carol"));
    }

    /** 13: a number that is not a contact offered as one after dialling it. */
    @Test
    public void t13Job13AfterDialling() throws Exception {
        Phone.press('0');
        Phone.waitFor(TextInputScreen.class);
        Phone.enter("+3725559999");
        // The call key on a number that is no contact brings the question to add it.
        Phone.press(-10);
        assertEquals("Add +3725559999 to your contacts?", Phone.notice());
        Phone.press(-6);
        Phone.waitFor(AddPhoneContactForm.class);
        Phone.enter("Plumber");
        Phone.press(-6);
        Phone.waitUntil(() -> entry(alice, "+3725559999") != null);
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
        // After the contact is saved, the dial input shows again and -2 leaves it.
        Phone.waitFor(TextInputScreen.class);
        Phone.press(-2);
        assertTrue(Phone.listed().contains("+3725559999"));
    }

    /**
     * Copies tag, subtitle and hint from the current profile, so a save changes only address (the
     * full name) and iconName (the mobile).
     */
    static ItemInfo profile(Session session, String fullName, String mobile) {
        ItemInfo now = session.getOwnProfile();
        ItemInfo p = new ItemInfo();
        p.address = fullName;
        p.tag = now.tag;
        p.subtitle = now.subtitle;
        p.hint = now.hint;
        p.iconName = mobile;
        return p;
    }

    // ---------------------------------------------------------------- helpers

    static Buddy entry(Session session, String name) {
        // Returns null for a name not in the list, which tests use to check removal and decline.
        return session.getContactList().getEntry(name);
    }

    /** The texts on the shown screen: the strings of its items, two levels deep. */
    static Vector texts() throws Exception {
        Vector found = new Vector();
        // Depth 3 lets the walk read the screen's fields and two more levels of objects under it.
        // Trace: the screen's fields are visited at depth 2, their objects' fields at 1 and the
        // next ones at 0. At depth 0 only strings, arrays and Vectors are still taken.
        collect(Phone.screen(), 3, found);
        return found;
    }

    private static void collect(Object o, int depth, Vector found) throws Exception {
        if (o instanceof String) {
            found.addElement(o);
        } else if (o instanceof Object[]) {
            // Arrays and Vectors do not use up depth; a Vector is walked through its array copy.
            for (int i = 0; i < ((Object[]) o).length; i++) {
                collect(((Object[]) o)[i], depth, found);
            }
        } else if (o instanceof Vector) {
            collect(((Vector) o).toArray(), depth, found);
        } else if (o != null && depth > 0 && o.getClass().getName().startsWith("unnamed.")
                && !(o instanceof MainCanvas)) {
            // Superclasses are walked too, so inherited fields count; static fields are skipped,
            // and setAccessible lets private ones be read.
            for (Class c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
                Field[] fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    if (!Modifier.isStatic(fields[i].getModifiers())) {
                        fields[i].setAccessible(true);
                        collect(fields[i].get(o), depth - 1, found);
                    }
                }
            }
        }
    }
}
