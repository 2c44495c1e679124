package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.PaidStandIn;
import server.StandInServer;

/**
 * 14, 20, 24: the phone-book pick (ContactImporter -> PhoneBookScreen) from the add-contact hub, the
 * profile's number field and the dial screen, signed in as alice with a phone book of three
 * people, one of them without a number.
 */
public class PhoneBookTest {

    @BeforeClass
    public static void signIn() throws Exception {
        File contacts = File.createTempFile("contacts", ".txt");
        contacts.deleteOnExit();
        FileWriter out = new FileWriter(contacts);
        out.write("fn=Zoe Young|mobile=+3725550003\ngiven=Bob|family=Brown\n"
                + "given=Alice|family=Smith|work=+3725551234\n");
        out.close();
        System.setProperty("pim.contacts", contacts.getPath());
        StandInServer.Options options = PaidStandIn.options();
        options.helpUrl = "http://127.0.0.1/help";
        StandInServer server = PaidStandIn.start(options, new String[] {"alice"});
        Phone.start(server, 16121);
        Peer.register(16122, "alice", "secret1", "Alice").session.logout();
        Phone.signInFromStart("alice", "secret1");
    }

    /** Each job starts from the contact list. */
    @Before
    public void contactList() throws Exception {
        Phone.canvas.push(new ContactListScreen(), MainCanvas.MODE_RESET);
        Phone.waitFor(ContactListScreen.class);
    }

    /** Picks the first entry of the phone book after checking what it lists. */
    static void pickFirst() throws Exception {
        MenuEntry[] shown = (MenuEntry[]) Phone.field(PhoneBookScreen.class, "currentItems")
                .get(Phone.waitFor(PhoneBookScreen.class));
        assertEquals(2, shown.length);
        assertEquals("Alice Smith", shown[0].getTitle());
        assertEquals("Zoe Young", shown[1].getTitle());
        Phone.press(-5);
    }

    /** 14: the add-contact hub's phone-book row hands name and number to a new phone contact. */
    @Test
    public void job14ImportToNewContact() throws Exception {
        Phone.choose(67);
        Phone.pick(5);
        Phone.waitFor(AddContactScreen.class);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        pickFirst();
        BaseScreen added = Phone.waitFor(AddPhoneContactForm.class);
        assertEquals("Alice Smith", Phone.field(AddPhoneContactForm.class, "initialName").get(added));
        assertEquals("+3725551234", Phone.field(AddPhoneContactForm.class, "initialNumber").get(added));
    }

    /** 20: fire on the profile's home-phone field picks its number from the phone book. */
    @Test
    public void job20ProfileNumber() throws Exception {
        Phone.choose(139);
        Phone.pick(91);
        BaseScreen form = Phone.waitFor(MyProfileForm.class);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        pickFirst();
        Phone.waitFor(MyProfileForm.class);
        assertEquals("+3725551234", ((TextInputItem) Phone.field(MyProfileForm.class, "homePhoneField")
                .get(form)).getText());
    }

    /** 24: the dial screen's "Look in phone book" puts the picked number in its number field. */
    @Test
    public void job24DialNumber() throws Exception {
        Phone.press(48);
        BaseScreen dial = Phone.waitFor(TextInputScreen.class);
        Phone.choose(131);
        pickFirst();
        Phone.waitFor(TextInputScreen.class);
        assertEquals("+3725551234", ((TextInputItem) Phone.field(TextInputScreen.class, "input")
                .get(dial)).getText());
    }
}
