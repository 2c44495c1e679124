package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.PaidStandIn;
import server.StandInServer;

/** Jobs 4-8, 27, 31, 32: create an account, sign in and out, notices, help, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

    static StandInServer server;
    static StandInServer.Options options = new StandInServer.Options();

    @BeforeClass
    public static void startToMenu() throws Exception {
        options.port = 0;
        options.httpPort = 0;
        options.quiet = false;
        server = PaidStandIn.start(options, new String[] {"alice", "alice1"});
        Phone.start(server, 16130);
        Phone.waitFor(ConfirmScreen.class);
        Phone.press(-5);
        Phone.waitFor(IntroScreen.class);
        Phone.press(-6);
        Phone.waitFor(MenuScreen.class);
    }

    static short message() throws Exception {
        return Phone.field(MessageDialog.class, "messageId").getShort(Phone.waitFor(MessageDialog.class));
    }

    static void show(String what) throws Exception {
        BaseScreen s = Phone.screen();
        System.out.println("### " + what + ": " + s + " focus=" + (s == null ? -1 : Phone.field(BaseScreen.class, "focusIndex").getInt(s)));
    }

    @Test
    public void a06CreateAccount() throws Exception {
        Peer peer = new Peer(16131);
        peer.session.sendRequest("alice", "secret1", "a@example.com", "Alice");
        peer.await("notifyProperties");
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(LoginForm.class);
        Phone.press(-6);
        Phone.waitFor(LoginScreen.class);
        Phone.type("Alice Smith");
        Phone.press(-7);
        Phone.waitFor(NameChangeRequest.class);
        Phone.type("alice");
        Phone.press(-2);
        Phone.type("abc");
        Phone.press(-7);
        assertEquals(223, message());
        Phone.press(-6);
        Phone.type("secret");
        Phone.press(-7);
        Phone.waitFor(SettingsForm2.class);
        Phone.type("alice.example.com");
        Phone.press(-7);
        assertEquals(122, message());
        Phone.press(-6);
        Phone.type("alice@example.com");
        Phone.press(-7);
        assertEquals(213, message());
        Phone.press(-6);
        Phone.waitFor(OptionListForm.class);
        Phone.press(-5);
        Phone.press(-6);
        assertEquals(3, message());
        assertTrue(server.isSignedIn("alice1"));
        Phone.press(-6);
        show("intro2");
        Phone.press(-7);
        Phone.waitFor(ResultListForm.class);
    }

    @Test
    public void b27Help() throws Exception {
        Phone.choose(8);
        Thread.sleep(1000);
        show("help");
        System.out.println(Phone.requests);
    }

    @Test
    public void c31SignOut() throws Exception {
        Phone.choose(9);
        show("signout");
        assertFalse(server.isSignedIn("alice1"));
    }

    /** Types the user name and password into LoginForm2 and presses its sign-in button. */
    static void signIn(String user, String password) throws Exception {
        BaseScreen form = Phone.waitFor(LoginForm2.class);
        while (Phone.field(BaseScreen.class, "focusIndex").getInt(form) > 0) {
            Phone.press(-1);
        }
        Phone.type(user);
        Phone.press(-2);
        Phone.type(password);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
    }

    @Test
    public void d04SignIn() throws Exception {
        signIn("alice1", "abc");
        assertEquals(223, message());
        Phone.press(-6);
        signIn("alice1", "wrong-password");
        Thread.sleep(2000);
        show("wrong");
        System.out.println("### msg " + message());
        Phone.press(-6);
        signIn("alice1", "secret");
        Phone.waitFor(ResultListForm.class);
        assertTrue(server.isSignedIn("alice1"));
    }
}
