package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.PaidStandIn;
import server.StandInServer;

/**
 * Jobs 23-25: calling a contact, dialling a number, the credit balance. The phone signs in as
 * alice, whose list holds bob (with three numbers in his profile) and a phone contact "Home" with
 * a number in the phone's own country (MCC 234 by default).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallsTest {

    static StandInServer server;

    @BeforeClass
    public static void signIn() throws Exception {
        StandInServer.Options o = PaidStandIn.options();
        o.initialCredit = 1234;
        o.helpUrl = "http://127.0.0.1/help";
        server = PaidStandIn.start(o, new String[] {"alice", "bob"});
        Phone.start(server, 16160);
        Peer bob = Peer.register(16161, "bob", "secret2", "Bob B");
        ItemInfo numbers = new ItemInfo();
        numbers.subtitle = "+3725550001";
        numbers.hint = "+3725550002";
        numbers.iconName = "+3725550003";
        bob.session.saveProfile(numbers);
        Peer alice = Peer.register(16162, "alice", "secret1", "Alice A");
        alice.session.addContactByName("bob", "hi");
        alice.session.addPhoneContact("+441234567000", "Home");
        bob.session.acceptContactRequest((AccountInfo) bob.await("onEntry")[1]);
        Thread.sleep(500L);
        Phone.signInFromStart("alice", "secret1");
    }

    @Test
    public void job23CallContactByNameOrNumber() throws Exception {
        Phone.select("bob");
        Phone.press(-7);
        Phone.waitFor(PopupMenu.class);
        assertEquals("[bob, +3725550003, +3725550001, +3725550002]", Phone.menu().toString());
        Phone.press(-5);
        // the name: an access number from rule 1, the gateway base + bob's index (2)
        String name = url();
        assertTrue(name, name.matches("tel:\\+15550100002;call-type=\\w+;\\w+_id=bob"));
        Phone.select("bob");
        Phone.press(-7);
        Phone.pick("+3725550001");
        // a number: looked up on the server (12 -> 75)
        String url = url();
        assertTrue(url, url.matches("tel:\\+1555012\\d{4};call-type=\\w+;\\w+_id=\\w+_3725550001"));
        assertEquals("Add +3725550001 to your contacts?", Phone.notice());
        Phone.press(-7);
        Phone.waitFor(ContactListScreen.class);
    }

    @Test
    public void job24DialNumberShowsCreditThenOffersNewContact() throws Exception {
        Phone.press(48);
        Phone.waitFor(TextInputScreen.class);
        Phone.waitUntil(() -> "Your credit: 12.34 EUR".equals(label()));
        Phone.enter('1', "3725551234");
        Phone.press(-10);
        String url = url();
        assertTrue(url, url.matches("tel:\\+1555012\\d{4};call-type=\\w+;\\w+_id=\\w+_3725551234"));
        assertEquals("Add +3725551234 to your contacts?", Phone.notice());
        Phone.press(-6);
        Phone.waitFor(AddPhoneContactForm.class);
        Phone.press(-7);
        Phone.waitFor(TextInputScreen.class);
        Phone.press(-2);
        Phone.waitFor(ContactListScreen.class);
    }

    @Test
    public void job25CreditFromMyAccount() throws Exception {
        Phone.press(-6);
        Phone.pick("My account");
        Phone.pick("My credit");
        assertEquals("Your credit: 12.34 EUR", Phone.notice());
        Phone.press(-6);
        Phone.waitFor(ContactListScreen.class);
    }

    /** A number in the phone's own country, typed or a named phone contact, is a plain call. */
    @Test
    public void rulesDomesticNumberIsPlainCall() throws Exception {
        Phone.select("+441234567000");
        Phone.press(-7);
        plainCall();
        assertEquals("tel:+441234567000", url());
        Phone.waitFor(ContactListScreen.class);
        Phone.press(48);
        Phone.waitFor(TextInputScreen.class);
        Phone.enter('1', "441234567890");
        Phone.press(-10);
        plainCall();
        assertEquals("tel:+441234567890", url());
        Phone.press(-7);
        Phone.waitFor(TextInputScreen.class);
        Phone.press(-2);
        Phone.waitFor(ContactListScreen.class);
    }

    /**
     * Not E.164: refused by the screen. A network the service does not serve: refused. No credit:
     * the server refuses (27 with 83).
     */
    @Test
    public void rulesRefusedNumbers() throws Exception {
        Phone.press(48);
        Phone.waitFor(TextInputScreen.class);
        Phone.enter('1', "123");
        Phone.press(-10);
        Phone.waitFor(NoticeDialog.class);
        assertEquals(LocalizedText.getString((short) 148), Phone.notice());
        Phone.press(-6);
        System.setProperty("com.sonyericsson.net.cmcc", "248");
        System.setProperty("com.sonyericsson.net.cmnc", "1");
        try {
            Phone.enter('1', "3725551234");
            Phone.press(-10);
            assertEquals(LocalizedText.getString((short) 32), Phone.notice());
        } finally {
            System.clearProperty("com.sonyericsson.net.cmcc");
            System.clearProperty("com.sonyericsson.net.cmnc");
        }
        Phone.press(-6);
        server.setCredit("alice", 0);
        Phone.press(-10);
        assertEquals(LocalizedText.getString((short) 39), Phone.notice());
        Phone.press(-6);
        Phone.waitFor(TextInputScreen.class);
        assertEquals(0, Phone.requests.size());
        Phone.press(-2);
        Phone.waitFor(ContactListScreen.class);
    }

    /** Code 5: the notice (OK), then the question (Yes) that makes the plain call. */
    private static void plainCall() throws Exception {
        assertEquals(LocalizedText.getString((short) 130), Phone.notice());
        Phone.press(-6);
        Thread.sleep(300L);
        assertEquals(LocalizedText.getString((short) 42), Phone.notice());
        Phone.press(-6);
    }

    private static String label() throws Exception {
        return (String) Phone.field(ScrollableText.class, "text")
                .get(Phone.field(TextInputScreen.class, "label").get(Phone.screen()));
    }

    /** The next URL the program asked the phone to open. */
    private static String url() throws Exception {
        Phone.waitUntil(() -> !Phone.requests.isEmpty());
        String url = (String) Phone.requests.elementAt(0);
        Phone.requests.removeElementAt(0);
        return url;
    }
}
