package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import server.PaidStandIn;
import server.StandInServer;

/**
 * 14, 20, 24: the phone-book pick (ContactImporter -> MainScreen) from the add-contact hub, the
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
        StandInServer.Options options = new StandInServer.Options();
        options.port = 0;
        options.httpPort = 0;
        options.quiet = true;
        options.helpUrl = "http://127.0.0.1/help";
        StandInServer server = PaidStandIn.start(options, new String[] {"alice"});
        Phone.start(server, 16121);
        Peer alice = new Peer(16122);
        alice.session.sendRequest("alice", "secret1", "alice@example.com", "Alice");
        alice.await("notifyProperties");
        alice.session.reset();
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
        show(ResultListForm.class);
    }

    /** Each job starts from the contact list. */
    @Before
    public void contactList() throws Exception {
        Phone.canvas.push(new ResultListForm(), MainCanvas.MODE_RESET);
        show(ResultListForm.class);
    }

    /** Picks the first entry of the phone book after checking what it lists. */
    static void pickFirst() throws Exception {
        MenuEntry[] shown = (MenuEntry[]) Phone.field(MainScreen.class, "currentItems")
                .get(show(MainScreen.class));
        assertEquals(2, shown.length);
        assertEquals("Alice Smith", shown[0].getTitle());
        assertEquals("Zoe Young", shown[1].getTitle());
        Phone.press(-5);
    }

    /** 14: the add-contact hub's phone-book row hands name and number to a new phone contact. */
    @Test
    public void job14ImportToNewContact() throws Exception {
        Phone.press(-6);
        choose(67);
        choose(5);
        show(MainScreen2.class);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        pickFirst();
        BaseScreen added = Phone.waitFor(ChatCreator.class);
        assertEquals("Alice Smith", Phone.field(ChatCreator.class, "initialName").get(added));
        assertEquals("+3725551234", Phone.field(ChatCreator.class, "initialNumber").get(added));
    }

    /** 20: fire on the profile's home-phone field picks its number from the phone book. */
    @Test
    public void job20ProfileNumber() throws Exception {
        Phone.press(-6);
        choose(139);
        choose(91);
        BaseScreen form = show(SettingsForm.class);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        pickFirst();
        show(SettingsForm.class);
        assertEquals("+3725551234", ((TextInputItem) Phone.field(SettingsForm.class, "userField")
                .get(form)).getText());
    }

    /** 24: the dial screen's "Look in phone book" puts the picked number in its number field. */
    @Test
    public void job24DialNumber() throws Exception {
        Phone.press(48);
        BaseScreen dial = show(TextInputScreen.class);
        Phone.press(-6);
        choose(131);
        pickFirst();
        show(TextInputScreen.class);
        assertEquals("+3725551234", ((TextInputItem) Phone.field(TextInputScreen.class, "input")
                .get(dial)).getText());
    }

    /** Waits for the screen of that type and for its slide-in to end (keys wait for it). */
    static BaseScreen show(Class type) throws Exception {
        BaseScreen s = Phone.waitFor(type);
        while (Phone.field(BaseScreen.class, "slideBuffer").get(s) != null) {
            Thread.sleep(50L);
        }
        return s;
    }

    /** Moves the shown menu's cursor to the item of that text code and selects it. */
    static void choose(int code) throws Exception {
        for (int i = 0; i < 20; i++) {
            BaseScreen menu = show(PopupMenu.class);
            MenuItem item = ((MenuItem[]) Phone.field(PopupMenu.class, "items3").get(menu))
                    [Phone.field(PopupMenu.class, "cursor").getInt(menu)];
            if (Phone.field(MenuItem.class, "code").getShort(item) == code) {
                Phone.press(-5);
                return;
            }
            Phone.press(-2);
        }
        throw new AssertionError("no menu item " + code);
    }

    /** Opens the focused field's text box, types the text and presses its OK command. */
    static void type(String text) throws Exception {
        Phone.press(-5);
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        long end = System.currentTimeMillis() + 5000L;
        while (!(display.getCurrent() instanceof TextBox) && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
        }
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        Field[] fields = box.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Object c = fields[i].get(box);
            if (c instanceof Command && ((Command) c).getCommandType() == Command.OK) {
                ((CommandListener) box).commandAction((Command) c, box);
            }
        }
        Thread.sleep(300L);
    }
}
