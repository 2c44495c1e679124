package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import server.PaidStandIn;
import server.StandInServer;

/**
 * The contact jobs (9-13, 15-20): the program signed in as alice, driven by keys; bob, carol and
 * dave are second parties (Peer). The jobs follow on, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {

    static StandInServer server;
    static Peer bob;
    static Peer carol;
    static Session alice;

    @BeforeClass
    public static void signIn() throws Exception {
        StandInServer.Options options = new StandInServer.Options();
        options.port = 0;
        options.httpPort = 0;
        options.quiet = false;
        // the client needs a help URL with its sign-in (LoginAction.notifyFlagged)
        options.helpUrl = "http://127.0.0.1/help";
        server = PaidStandIn.start(options, new String[] {"alice", "bob", "carol", "dave"});
        Phone.start(server, 16140);
        Phone.waitFor(ConfirmScreen.class);
        alice = (Session) Phone.field(MainCanvas.class, "session").get(Phone.canvas);
        bob = peer(16141, "bob", "Bob Builder");
        carol = peer(16142, "carol", "Carol King");
        peer(16143, "alice", "Alice Liddell").session.reset();
        Phone.press(-5);
        Phone.waitFor(IntroScreen.class);
        Phone.press(-6);
        Phone.waitFor(MenuScreen.class);
        Phone.press(-5);
        Phone.waitFor(LoginForm2.class);
        type("alice");
        Phone.press(-2);
        type("secret1");
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(ResultListForm.class);
    }

    static Peer peer(int port, String user, String fullName) throws Exception {
        Peer p = new Peer(port);
        p.session.sendRequest(user, "secret1", user + "@example.com", fullName);
        p.await("notifyProperties");
        return p;
    }

    /** 15: bob asks; the details show who asks; accept puts each in the other's list. */
    @Test
    public void t01Job15AcceptRequest() throws Exception {
        bob.session.compareNames("alice", "Hi, it is Bob");
        Phone.waitFor(MessageDialog.class);
        Phone.press(-7);
        Phone.waitFor(CallScreen.class);
        assertTrue(texts().contains("Bob Builder(bob)"));
        assertTrue(texts().contains("Hi, it is Bob"));
        Phone.press(-6);
        choose("Accept");
        waitUntil(() -> entry(alice, "bob") != null && entry(alice, "bob").availability == 2);
        waitUntil(() -> entry(bob.session, "alice") != null && entry(bob.session, "alice").availability == 2);
    }

    /** 9: presence shown and followed; typing filters the list by name. */
    @Test
    public void t02Job09ListWithPresence() throws Exception {
        Phone.press(-6);
        Phone.waitFor(ResultListForm.class);
        bob.session.setMode(6);
        waitUntil(() -> entry(alice, "bob").availability == 1);
        assertEquals("[echo123, bob]", listed().toString());
        bob.session.setMode(2);
        waitUntil(() -> entry(alice, "bob").availability == 2);
        assertEquals("[bob, echo123]", listed().toString());
        Phone.press('2');
        Phone.press('2');
        waitUntil(() -> listed().toString().equals("[bob]"));
        Phone.press(-8);
        waitUntil(() -> listed().toString().equals("[bob, echo123]"));
    }

    /** 10: the four states of the status menu, as bob sees them. */
    @Test
    public void t03Job10OwnPresence() throws Exception {
        String[] states = {"Away", "Do not disturb", "Invisible", "Online"};
        int[] seen = {3, 5, 1, 2};
        for (int i = 0; i < states.length; i++) {
            Phone.press(-6);
            choose("Change status");
            choose(states[i]);
            final int status = seen[i];
            waitUntil(() -> entry(bob.session, "alice").availability == status);
        }
    }

    /** 11: adding carol by name with a request message; adding oneself or bob again is refused. */
    @Test
    public void t04Job11AddByName() throws Exception {
        Phone.press(-6);
        choose("Contacts");
        choose("Add contact");
        Phone.waitFor(MainScreen2.class);
        Phone.press(-5);
        Phone.waitFor(DialScreen.class);
        type("carol");
        Phone.press(-6);
        Object[] request = carol.await("onEntry");
        assertEquals("alice", ((AccountInfo) request[1]).username);
        waitUntil(() -> entry(alice, "carol") != null && entry(alice, "carol").availability == 8);
        Phone.waitFor(MessageDialog.class);
        Phone.press(-6);
        Phone.press(-6);
        choose("Contacts");
        choose("Add contact");
        Phone.waitFor(MainScreen2.class);
        Phone.press(-5);
        Phone.waitFor(DialScreen.class);
        type("alice");
        Phone.press(-6);
        assertEquals("You cannot add yourself as a contact.", notice());
        Phone.press(-6);
        type("bob");
        Phone.press(-6);
        assertEquals("bob is already in your contacts.", notice());
        Phone.press(-6);
        Phone.press(-7);
        Phone.press(-7);
        Phone.waitFor(ResultListForm.class);
    }

    /** 16: the request to carol, still pending, sent again. */
    @Test
    public void t05Job16RequestAgain() throws Exception {
        select("carol");
        Phone.press(-6);
        choose("Send request again");
        Object[] request = carol.await("onEntry");
        assertEquals("alice", ((AccountInfo) request[1]).username);
    }

    // ---------------------------------------------------------------- helpers

    static Buddy entry(Session session, String name) {
        return session.getOutgoing().getEntry(name);
    }

    /** The text of the shown notice or dialog. */
    static String notice() throws Exception {
        MessageDialog dialog = (MessageDialog) Phone.waitFor(MessageDialog.class);
        String text = (String) Phone.field(MessageDialog.class, "messageText").get(dialog);
        return text != null ? text
                : LocalizedText.getString(Phone.field(MessageDialog.class, "messageId").getShort(dialog));
    }

    /** Moves the list's selection to the contact, by keys. */
    static void select(String name) throws Exception {
        ResultListForm list = (ResultListForm) Phone.waitFor(ResultListForm.class);
        for (int i = 0; i < 20; i++) {
            Buddy at = (Buddy) Phone.field(ResultListForm.class, "selectedEntry").get(list);
            if (at != null && name.equals(at.toString())) {
                return;
            }
            Phone.press(i < 10 ? -2 : -1);
        }
        throw new AssertionError("no " + name + " in " + listed());
    }

    static Vector listed() throws Exception {
        ResultListForm list = (ResultListForm) Phone.waitFor(ResultListForm.class);
        Buddy[] shown = (Buddy[]) Phone.field(ResultListForm.class, "entries").get(list);
        Vector names = new Vector();
        for (int i = 0; i < shown.length; i++) {
            names.addElement(shown[i].toString());
        }
        return names;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50L);
        }
    }

    /** Picks the entry with this text in the shown popup menu, by keys. */
    static void choose(String text) throws Exception {
        PopupMenu menu = (PopupMenu) Phone.waitFor(PopupMenu.class);
        MenuItem[] items = (MenuItem[]) Phone.field(PopupMenu.class, "items3").get(menu);
        for (int i = 0; i <= items.length; i++) {
            MenuItem at = items[Phone.field(PopupMenu.class, "cursor").getInt(menu)];
            if (text.equals(at.text)) {
                Phone.press(-5);
                return;
            }
            Phone.press(-2);
        }
        throw new AssertionError("no " + text + " in the menu");
    }

    /** Fire on the focused field, then the text in its TextBox and OK, as the user would. */
    static void type(String text) throws Exception {
        Phone.press(-5);
        long end = System.currentTimeMillis() + 5000L;
        while (!(current() instanceof TextBox) && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
        }
        TextBox box = (TextBox) current();
        box.setString(text);
        Field[] fields = box.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Object c = fields[i].get(box);
            if (c instanceof Command && ((Command) c).getCommandType() == Command.OK) {
                ((CommandListener) box).commandAction((Command) c, box);
            }
        }
        while (current() instanceof TextBox && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
        }
        Thread.sleep(150L);
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** The texts on the shown screen: the strings of its items, two levels deep. */
    static Vector texts() throws Exception {
        Vector found = new Vector();
        collect(Phone.screen(), 3, found);
        return found;
    }

    private static void collect(Object o, int depth, Vector found) throws Exception {
        if (o instanceof String) {
            found.addElement(o);
        } else if (o instanceof Object[]) {
            for (int i = 0; i < ((Object[]) o).length; i++) {
                collect(((Object[]) o)[i], depth, found);
            }
        } else if (o instanceof Vector) {
            collect(((Vector) o).toArray(), depth, found);
        } else if (o != null && depth > 0 && o.getClass().getName().startsWith("unnamed.")
                && !(o instanceof MainCanvas)) {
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
