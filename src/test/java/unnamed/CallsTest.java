package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import server.PaidStandIn;
import server.StandInServer;

/**
 * Jobs 23-25: calling a contact, dialling a number, the credit balance. The phone signs in as
 * alice, whose list holds bob (with three numbers in his profile) and a phone contact "Home" with
 * a number in the phone's own country (MCC 234 by default).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallsTest {

    /** URLs the program handed to MIDlet.platformRequest. */
    static final Vector urls = new Vector();
    static StandInServer server;

    @BeforeClass
    public static void signIn() throws Exception {
        StandInServer.Options o = new StandInServer.Options();
        o.port = 0;
        o.httpPort = 0;
        o.quiet = true;
        o.initialCredit = 1234;
        o.helpUrl = "http://127.0.0.1/help";
        server = PaidStandIn.start(o, new String[] {"alice", "bob"});
        Phone.start(server, 16160);
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(CallsTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
                        if (m.getName().equals("platformRequest")) {
                            urls.addElement(args[0]);
                            return Boolean.FALSE;
                        }
                        return m.invoke(host, args);
                    }
                }));
        Peer bob = new Peer(16161);
        bob.session.sendRequest("bob", "secret2", "bob@example.org", "Bob B");
        bob.await("notifyProperties");
        ItemInfo numbers = new ItemInfo();
        numbers.subtitle = "+3725550001";
        numbers.hint = "+3725550002";
        numbers.iconName = "+3725550003";
        bob.session.saveItem(numbers);
        Peer alice = new Peer(16162);
        alice.session.sendRequest("alice", "secret1", "alice@example.org", "Alice A");
        alice.await("notifyProperties");
        alice.session.compareNames("bob", "hi");
        alice.session.addPhoneContact("+441234567000", "Home");
        bob.session.handleEvent((AccountInfo) bob.await("onEntry")[1]);
        Thread.sleep(500L);

        Phone.waitFor(ConfirmScreen.class);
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
        ready(ResultListForm.class);
    }

    @Test
    public void job23CallContactByNameOrNumber() throws Exception {
        select("bob");
        Phone.press(-7);
        Phone.waitFor(PopupMenu.class);
        assertEquals("bob +3725550003 +3725550001 +3725550002", menu());
        Phone.press(-5);
        // the name: an access number from rule 1, the gateway base + bob's index (2)
        String name = url();
        assertTrue(name, name.matches("tel:\\+15550100002;call-type=\\w+;\\w+_id=bob"));
        select("bob");
        Phone.press(-7);
        choose("+3725550001");
        // a number: looked up on the server (12 -> 75)
        String url = url();
        assertTrue(url, url.matches("tel:\\+1555012\\d{4};call-type=\\w+;\\w+_id=\\w+_3725550001"));
        assertEquals("Add +3725550001 to your contacts?", text(Phone.waitFor(MessageDialog.class)));
        Phone.press(-7);
        ready(ResultListForm.class);
    }

    @Test
    public void job24DialNumberShowsCreditThenOffersNewContact() throws Exception {
        Phone.press(48);
        ready(TextInputScreen.class);
        awaitLabel("Your credit: 12.34 EUR");
        type("3725551234");
        Phone.press(-10);
        String url = url();
        assertTrue(url, url.matches("tel:\\+1555012\\d{4};call-type=\\w+;\\w+_id=\\w+_3725551234"));
        assertEquals("Add +3725551234 to your contacts?", text(Phone.waitFor(MessageDialog.class)));
        Phone.press(-6);
        Phone.waitFor(ChatCreator.class);
        Phone.press(-7);
        ready(TextInputScreen.class);
        Phone.press(-2);
        ready(ResultListForm.class);
    }

    @Test
    public void job25CreditFromMyAccount() throws Exception {
        Phone.press(-6);
        choose("My account");
        choose("My credit");
        assertEquals("Your credit: 12.34 EUR", text(Phone.waitFor(MessageDialog.class)));
        Phone.press(-6);
        ready(ResultListForm.class);
    }

    /** A number in the phone's own country, typed or a named phone contact, is a plain call. */
    @Test
    public void rulesDomesticNumberIsPlainCall() throws Exception {
        select("+441234567000");
        Phone.press(-7);
        plainCall();
        assertEquals("tel:+441234567000", url());
        ready(ResultListForm.class);
        Phone.press(48);
        ready(TextInputScreen.class);
        type("441234567890");
        Phone.press(-10);
        plainCall();
        assertEquals("tel:+441234567890", url());
        Phone.press(-7);
        ready(TextInputScreen.class);
        Phone.press(-2);
        ready(ResultListForm.class);
    }

    /**
     * Not E.164: refused by the screen. A network the service does not serve: refused. No credit:
     * the server refuses (27 with 83).
     */
    @Test
    public void rulesRefusedNumbers() throws Exception {
        Phone.press(48);
        ready(TextInputScreen.class);
        type("123");
        Phone.press(-10);
        assertEquals(LocalizedText.getString((short) 148), text(Phone.waitFor(TextItem.class)));
        Phone.press(-6);
        System.setProperty("com.sonyericsson.net.cmcc", "248");
        System.setProperty("com.sonyericsson.net.cmnc", "1");
        try {
            type("3725551234");
            Phone.press(-10);
            assertEquals(LocalizedText.getString((short) 32), text(Phone.waitFor(MessageDialog.class)));
        } finally {
            System.clearProperty("com.sonyericsson.net.cmcc");
            System.clearProperty("com.sonyericsson.net.cmnc");
        }
        Phone.press(-6);
        server.setCredit("alice", 0);
        Phone.press(-10);
        assertEquals(LocalizedText.getString((short) 39), text(Phone.waitFor(MessageDialog.class)));
        Phone.press(-6);
        ready(TextInputScreen.class);
        assertEquals(0, urls.size());
        Phone.press(-2);
        ready(ResultListForm.class);
    }

    /** Code 5: the notice (OK), then the question (Yes) that makes the plain call. */
    private static void plainCall() throws Exception {
        assertEquals(LocalizedText.getString((short) 130), text(Phone.waitFor(MessageDialog.class)));
        Phone.press(-6);
        Thread.sleep(300L);
        assertEquals(LocalizedText.getString((short) 42), text(Phone.waitFor(MessageDialog.class)));
        Phone.press(-6);
    }

    /** Types into the focused field's phone text box, as its user does (a digit opens it). */
    private static void type(String text) throws Exception {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        for (int i = 0; i < 50 && !(display.getCurrent() instanceof TextBox); i++) {
            // a key is swallowed while the screen slides in
            if (i % 10 == 0) {
                Phone.press(49);
            }
            Thread.sleep(100L);
        }
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        ((CommandListener) box).commandAction((Command) Phone.field(box.getClass(), "sendCommand").get(box), box);
        Thread.sleep(300L);
    }

    /** Waits for the screen and the end of its slide (keys are swallowed while it slides). */
    private static BaseScreen ready(Class type) throws Exception {
        BaseScreen screen = Phone.waitFor(type);
        for (int i = 0; i < 50 && screen.isSliding(); i++) {
            Thread.sleep(100L);
        }
        return screen;
    }

    /** Moves down the contact list to the entry (user name or number). */
    private static void select(String key) throws Exception {
        for (int i = 0; i < 5; i++) {
            Object entry = Phone.field(ResultListForm.class, "selectedEntry").get(Phone.waitFor(ResultListForm.class));
            if (entry != null && entry.toString().equals(key)) {
                return;
            }
            Phone.press(-2);
        }
        throw new AssertionError("no " + key);
    }

    private static String menu() throws Exception {
        MenuItem[] items = (MenuItem[]) Phone.field(PopupMenu.class, "items3").get(Phone.screen());
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            s.append(i > 0 ? " " : "").append(items[i].text);
        }
        return s.toString();
    }

    /** Moves down the shown menu to the entry and selects it. */
    private static void choose(String text) throws Exception {
        for (int i = 0; i < 15; i++) {
            BaseScreen menu = Phone.waitFor(PopupMenu.class);
            MenuItem[] items = (MenuItem[]) Phone.field(PopupMenu.class, "items3").get(menu);
            if (text.equals(items[Phone.field(PopupMenu.class, "cursor").getInt(menu)].text)) {
                Phone.press(-5);
                return;
            }
            Phone.press(-2);
        }
        throw new AssertionError("no menu entry " + text + " in " + menu());
    }

    private static String text(BaseScreen dialog) throws Exception {
        String s = (String) Phone.field(MessageDialog.class, "messageText").get(dialog);
        return s != null ? s : LocalizedText.getString(Phone.field(MessageDialog.class, "messageId").getShort(dialog));
    }

    private static void awaitLabel(String expected) throws Exception {
        String s = null;
        for (int i = 0; i < 100 && !expected.equals(s); i++) {
            Thread.sleep(100L);
            s = (String) Phone.field(ScrollableText.class, "text")
                    .get(Phone.field(TextInputScreen.class, "label").get(Phone.screen()));
        }
        assertEquals(expected, s);
    }

    /** The next URL the program asked the phone to open (within 10 s). */
    private static String url() throws Exception {
        for (int i = 0; i < 100 && urls.isEmpty(); i++) {
            Thread.sleep(100L);
        }
        assertTrue("no platformRequest", !urls.isEmpty());
        String url = (String) urls.elementAt(0);
        urls.removeElementAt(0);
        return url;
    }
}
