/*
 * Drives one program through account creation, sign-in, sign-out, exit, restart and upgrade
 * notices against a PaidStandIn server. JUnit's NAME_ASCENDING order makes each test start on the
 * screen the one before left. Three static fields are shared by the tests: options, which the
 * upgrade tests change between sign-ins; server, which awaitSignedIn asks; and peer, a second
 * client built in the first test and used again in the last. The helpers poll either the phone or
 * the server until a condition holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.PaidStandIn;
import server.StandInServer;

/**
 * Jobs 4-8, 27, 31 and 32 in the order a user meets them, on one program and one stand-in: create
 * an account, help, sign out, sign in, an optional upgrade, exit, the automatic sign-in at the next
 * start, the no-subscription notice, a forced upgrade; the own profile and the contact setting
 * (20, 26) in between.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

    /**
     * The same object is handed to the server in startToMenu. The upgrade tests set latestVersion
     * and forceUpgrade on it before a sign-in and set latestVersion back to null afterwards.
     */
    static final StandInServer.Options options = PaidStandIn.options();
    static StandInServer server;
    /**
     * Set in a06 on port 16131 and used again in j04, so j04 needs a06 to have run first.
     */
    static Peer peer;

    @BeforeClass
    public static void startToMenu() throws Exception {
        server = PaidStandIn.start(options, new String[] {"alice", "alice1"});
        // Each test class starts the phone on its own port: 16110 to 16112 in StartMenuTest, 16120
        // in SmsWakeTest, and 16130 here.
        Phone.start(server, 16130);
        Phone.toStartMenu();
    }

    /** The text id of the dialog shown. */
    static short message() throws Exception {
        // Waits for a MessageDialog to be shown, then reads its private messageId by reflection,
        // so tests can compare the dialog with a text id.
        return Phone.field(MessageDialog.class, "messageId").getShort(Phone.waitFor(MessageDialog.class));
    }

    /** Waits until the stand-in sees the user signed in or out. */
    static void awaitSignedIn(String user, boolean in) throws Exception {
        // Asks the server rather than the phone, so a sign-in or sign-out counts only once the
        // server has seen it.
        Phone.waitUntil(() -> server.isSignedIn(user) == in);
    }

    /** Waits until the program asks for the URL through platformRequest. */
    static void awaitRequest(String url) throws Exception {
        // The match is on the whole string, so the URL the program builds must equal the expected
        // one exactly.
        Phone.waitUntil(() -> Phone.requests.contains(url));
    }

    @Test
    public void a06CreateAccountTakenNameThenSuggested() throws Exception {
        peer = new Peer(16131);
        // The peer takes the name alice first, so the phone's account ends up as alice1, which
        // awaitSignedIn checks further down.
        peer.session.registerUser("alice", "secret1", "a@example.com", "Alice");
        // Waiting for the notifyProperties callback makes sure the registration is done before the
        // phone asks for the same name.
        peer.await("notifyProperties");
        // Down and fire open the start menu's second row, NewAccountTermsScreen, as in
        // StartMenuTest.
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(NewAccountTermsScreen.class);
        Phone.press(-6);
        Phone.waitFor(NewAccountFullNameForm.class);
        Phone.enter("Alice Smith");
        Phone.press(-7);
        Phone.waitFor(NewAccountCredentialsForm.class);
        Phone.enter("alice");
        // Down moves from the name field to the password field.
        Phone.press(-2);
        Phone.enter("abc");
        Phone.press(-7);
        // 223 follows the three-letter password, the same id the sign-in form gives for abc in
        // d04SignInShortAndWrongPasswordThenRight.
        assertEquals(223, message());
        Phone.press(-6);
        Phone.enter("secret");
        Phone.press(-7);
        Phone.waitFor(NewAccountEmailForm.class);
        Phone.enter("alice.example.com");
        Phone.press(-7);
        // The address without an @ draws 122; the dialog is dismissed and the field is entered
        // again with a valid address.
        assertEquals(122, message());
        Phone.press(-6);
        Phone.enter("alice@example.com");
        Phone.press(-7);
        assertEquals(213, message());
        Phone.press(-6);
        Phone.waitFor(OptionListForm.class);
        Phone.press(-6);
        // Dialog 3 comes after the option list, and only then is the server asked until alice1
        // shows as signed in.
        assertEquals(3, message());
        awaitSignedIn("alice1", true);
        Phone.press(-6);
        Phone.press(-7);
        Phone.waitFor(ContactListScreen.class);
    }

    /** 20 and 26: the own profile from sign-in; the contact setting saved through the stand-in. */
    @Test
    public void a26ContactSettingRoundTrip() throws Exception {
        // Starts from the ContactListScreen that a06 leaves shown.
        Phone.press(-6);
        Phone.pick("My account");
        Phone.pick("My profile");
        Phone.waitFor(MyProfileForm.class);
        // The profile must show the full name given in a06, which ContactsTest.texts collects from
        // the screen.
        assertTrue(ContactsTest.texts().contains("Alice Smith"));
        Phone.press(-7);
        Phone.choose(198);
        Phone.waitFor(OptionsScreen.class);
        Phone.press(-2);
        Phone.press(-4); // who can contact me: from anyone to only my contacts
        Phone.press(-6);
        RecordStorage store = new RecordStorage();
        // The wait passes only once record 10 reads 1, not the -1 given as fallback, so the saved
        // setting is seen before Settings is reopened.
        Phone.waitUntil(() -> store.readByte((byte) 10, (byte) -1) == 1);
        Phone.press(-6);
        Phone.choose(198);
        // Reopening Settings must show the saved choice 1, read through StartMenuTest.value.
        assertEquals(1, StartMenuTest.value(Phone.waitFor(OptionsScreen.class), "whoCanContactChoice"));
        Phone.press(-7);
        Phone.waitFor(ContactListScreen.class);
    }

    @Test
    public void b27HelpOpensTheServersHelpUrl() throws Exception {
        // With a server session, Help opens the server's helpUrl, unlike
        // d_helpWithoutServerShowsTheLocalText in StartMenuTest, which shows a local text.
        Phone.chooseStyle(8);
        awaitRequest(options.helpUrl);
    }

    @Test
    public void c31SignOut() throws Exception {
        // Sign-out is checked on both sides: the phone returns to SignInForm and the server no
        // longer has alice1 signed in.
        Phone.chooseStyle(9);
        Phone.waitFor(SignInForm.class);
        awaitSignedIn("alice1", false);
    }

    /** A text field's frame drawn at x 0, as the sign-in fields draw it, has its right edge. */
    @Test
    public void d04FieldFrameHasItsRightEdge() throws Exception {
        // A 4x4 opaque red tile, 16 pixels all 0xFFFF0000, serves as the frame image, so any frame
        // pixel reads as that colour.
        int[] corner = new int[16];
        java.util.Arrays.fill(corner, 0xFFFF0000);
        Image frame = Image.createImage(40, 20);
        GradientUtil.drawTiledFrame(frame.getGraphics(), Image.createRGBImage(corner, 4, 4, true), 0, 0, 40, 20);
        int[] row = new int[40];
        // Reads the single row at y 10, halfway down the 20-pixel frame; index 39 is the last
        // pixel of the 40-wide image and must be red.
        frame.getRGB(row, 0, 40, 0, 10, 40, 1);
        assertEquals(0xFFFF0000, row[39]);
    }

    @Test
    public void d04SignInShortAndWrongPasswordThenRight() throws Exception {
        // Starts on the SignInForm that c31 leaves. The short password gives 223 and the wrong one
        // gives 236, and each dialog is dismissed before the next try.
        Phone.signIn("alice1", "abc");
        assertEquals(223, message());
        Phone.press(-6);
        Phone.signIn("alice1", "wrong-password");
        assertEquals(236, message());
        Phone.press(-6);
        // Only the password set in a06 reaches the contact list.
        Phone.signIn("alice1", "secret");
        Phone.waitFor(ContactListScreen.class);
        awaitSignedIn("alice1", true);
    }

    @Test
    public void e07OptionalUpgradeSkipped() throws Exception {
        options.latestVersion = "9.0";
        Phone.chooseStyle(9);
        Phone.signIn("alice1", "secret", true);
        assertEquals(options.upgradeMessage, Phone.notice());
        // Dismissing the notice leads on to the contact list, not to a download.
        Phone.press(-7);
        Phone.waitFor(ContactListScreen.class);
        // Reset because the options are shared with the server, and the next sign-ins must see no
        // upgrade.
        options.latestVersion = null;
    }

    @Test
    public void f32ExitSignsOutFirst() throws Exception {
        // After the ExitDialog is confirmed, the server must see alice1 signed out.
        Phone.chooseStyle(4);
        Phone.waitFor(ExitDialog.class);
        Phone.press(-6);
        awaitSignedIn("alice1", false);
    }

    @Test
    public void g05AutoSignInAtNextStart() throws Exception {
        // No keys are pressed after the restart: the program must reach the contact list and the
        // server on its own.
        Phone.restart();
        Phone.waitFor(ContactListScreen.class);
        awaitSignedIn("alice1", true);
    }

    @Test
    public void h08NoSubscriptionNoticeOpensItsLink() throws Exception {
        Phone.chooseStyle(9);
        Phone.signIn("dave", "secret");
        // The server answers dave's sign-in with its subscribeMessage; accepting it opens
        // subscribeUrl and leaves the sign-in form shown.
        assertEquals(options.subscribeMessage, Phone.notice());
        Phone.press(-6);
        awaitRequest(options.subscribeUrl);
        Phone.waitFor(SignInForm.class);
    }

    @Test
    public void i07ForcedUpgradeOpensTheUpgradeUrl() throws Exception {
        // With forceUpgrade set, accepting the notice opens the download address built from the
        // server's HTTP port instead of the contact list.
        options.latestVersion = "9.0";
        options.forceUpgrade = true;
        Phone.signIn("alice1", "secret");
        assertEquals(options.upgradeMessage, Phone.notice());
        Phone.press(-6);
        awaitRequest("http://127.0.0.1:" + server.getHttpPort() + "/download");
        options.latestVersion = null;
    }

    /** A refused sign-in leaves its reader thread behind; the next connection must still work. */
    @Test
    public void j04SignInAgainAfterRefusals() throws Exception {
        // Ten rounds on the peer's own connection: each refused login must answer notifyUpdate
        // with 4 as its second value, and the right login after it must still reach notifyFlagged.
        for (int i = 0; i < 10; i++) {
            peer.session.logout();
            peer.await("notifyCount");
            peer.session.login("alice", "wrong", false);
            // The expected value is boxed because await returns the callback's values as objects.
            assertEquals(new Integer(4), peer.await("notifyUpdate")[1]);
            peer.session.login("alice", "secret1", false);
            peer.await("notifyFlagged");
        }
    }
}
