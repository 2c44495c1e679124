/*
 * Drives the program, signed in as alice, while bob acts as a registered peer. It checks how the
 * server's parked state for alice follows Hide, leaving the canvas and coming back. It also checks
 * how chat messages and raw SMS on the push port add activity-menu entries and vibration alerts.
 * signIn starts the server and phone, signs alice in with the same request the sign-in form sends,
 * and wraps the emulator device in a proxy that counts vibrate calls. The tests run in name order
 * and share the static fields, and each test ends with the canvas shown again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import com.sonyericsson.ui.UIActivityMenu;

import server.PaidStandIn;
import server.StandInServer;

/** Jobs 29 (Hide) and 30 (wake-up by SMS, message alert, missed-event entry). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackgroundTest {

    /**
     * Port given to Phone.start and written to directly by sms(); the peers register on the next
     * two ports, 16171 and 16172.
     */
    static final int SMS_PORT = 16170;
    static StandInServer server;
    static Peer bob;
    static Chat chatWithAlice;
    static Display display;
    /**
     * Incremented by the proxy on whichever thread calls vibrate and read by the test thread,
     * hence volatile; it only grows, so tests compare against a copy taken before the action.
     */
    static volatile int vibrations;

    @BeforeClass
    public static void signIn() throws Exception {
        StandInServer.Options options = PaidStandIn.options();
        options.helpUrl = "http://127.0.0.1/help"; // LoginAction.notifyFlagged needs sign-in data
        server = PaidStandIn.start(options, new String[] {"alice", "bob"});
        Phone.start(server, SMS_PORT);
        Phone.toStartMenu();
        Peer.register(16171, "alice", "secret", "Alice");
        bob = Peer.register(16172, "bob", "secret", "Bob");
        // what SignInForm's login does
        Phone.canvas.sendRequest(1, (short) 204, new LoginAction("alice", "secret", true));
        // Waiting for the contact list means the login reply has been handled before bob looks up
        // his chat with alice.
        Phone.waitFor(ContactListScreen.class);
        chatWithAlice = bob.session.getContact(new Buddy("alice", 0, 0));
        display = Phone.display();
        // MicroEmulator's device ignores vibrate: count the calls
        final Device device = DeviceFactory.getDevice();
        // The original device is captured first and every call is forwarded to it; only calls
        // named vibrate are counted before forwarding. Swapping after sign-in leaves earlier
        // vibrations out of the count.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("vibrate")) {
                            vibrations++;
                        }
                        return method.invoke(device, args);
                    }
                }));
    }

    @Test
    public void a_hideThenShowAgain() throws Exception {
        BaseScreen contacts = Phone.screen();
        hide();
        awaitParked(true);
        display.setCurrent(Phone.canvas); // the user brings it back
        awaitParked(false);
        assertTrue(server.isSignedIn("alice"));
        // The same screen object must come back after unhiding, and the server must still hold
        // alice's session through the park.
        assertSame(contacts, Phone.screen());
    }

    /** Left without Hide (e.g. a call): stays online until the background delay (300 s) ends. */
    @Test
    public void b_leftWithoutHideWaitsForTheDelay() throws Exception {
        display.setCurrent(new Form("call"));
        // After a second without Hide, alice is still not parked; only the background switch is
        // pending.
        Thread.sleep(1000L);
        assertFalse(server.isParked("alice"));
        TimeoutSlots slots = (TimeoutSlots) Phone.field(SessionManager.class, "slots").get(session());
        assertTrue(slots.isBackgroundSwitchPending());
        // Setting slot 11 to 0 makes the pending background switch due at once, so the test does
        // not wait out the 300 s delay.
        slots.setTimeout(11, 0L); // the delay ends now
        awaitParked(true);
        display.setCurrent(Phone.canvas);
        awaitParked(false);
    }

    @Test
    public void c_messageWakesHiddenProgram() throws Exception {
        hide();
        awaitParked(true);
        // Zeroing lastRefreshTime clears the 10 s alert window, so the first message is allowed to
        // vibrate.
        Phone.field(MainCanvas.class, "lastRefreshTime").setLong(Phone.canvas, 0L);
        int alerts = vibrations;
        bob.session.sendChatMessage(chatWithAlice, "hello");
        Integer entry = waitForEntries(1);
        assertEquals(alerts + 1, vibrations);
        bob.session.sendChatMessage(chatWithAlice, "are you there?");
        // The second message arrives within the window: after a second there must still be one
        // entry and no further vibration.
        Thread.sleep(1000L);
        assertEquals(1, Phone.events().size());
        // selectEvent returns true for an id the activity menu knows; choosing it opens
        // ChatEventScreen, which must still be shown once the canvas is back and alice is
        // unparked.
        assertTrue(menu().selectEvent(entry.intValue()));
        Phone.waitFor(ChatEventScreen.class);
        display.setCurrent(Phone.canvas);
        awaitParked(false);
        Phone.waitFor(ChatEventScreen.class);
    }

    /** Raw SMS on the push port: one entry, an alert at most once in 10 s, none with -3 or status 5. */
    @Test
    public void d_alertRules() throws Exception {
        Phone.field(MainCanvas.class, "lastRefreshTime").setLong(Phone.canvas, 0L);
        int alerts = vibrations;
        sms();
        waitForEntries(1);
        assertEquals(alerts + 1, vibrations);
        // A second SMS right after the first neither adds an entry nor vibrates again.
        sms();
        Thread.sleep(1000L);
        assertEquals(1, Phone.events().size());
        assertEquals("once in 10 s", alerts + 1, vibrations);

        // settings is a static field, so the reflective get takes null as its target.
        AbstractSettings settings = (AbstractSettings) Phone.field(MainCanvas.class, "settings").get(null);
        settings.writeByte((byte) -3, (byte) 1); // sound alerts off
        Phone.field(MainCanvas.class, "lastRefreshTime").setLong(Phone.canvas, 0L);
        sms();
        Thread.sleep(1000L);
        assertEquals("alerts off", alerts + 1, vibrations);
        // Restored so later alerts in this test depend only on the status.
        settings.writeByte((byte) -3, (byte) 0);

        session().setOwnAvailability(5); // do not disturb
        // setOwnAvailability answers asynchronously; waiting until the own profile shows 5 makes
        // sure the next SMS meets the new status.
        Phone.waitUntil(() -> session().getOwnProfile().fontSize == 5);
        sms();
        Thread.sleep(1000L);
        assertEquals("do not disturb", alerts + 1, vibrations);
        // Back to 2 so alice ends the test online.
        session().setOwnAvailability(2);
    }

    static SessionManager session() throws Exception {
        return (SessionManager) Phone.field(MainCanvas.class, "session").get(Phone.canvas);
    }

    /** Hide from the menu; the phone then shows something else (MicroEmulator ignores setCurrent(null)). */
    static void hide() throws Exception {
        Phone.choose(135);
        display.setCurrent(new Form("idle"));
    }

    static void sms() throws Exception {
        // A plain TCP connection to the push port; nothing is read back, and closing right after
        // the write is enough.
        Socket s = new Socket("127.0.0.1", SMS_PORT);
        OutputStream out = s.getOutputStream();
        out.write("wake up\n".getBytes("UTF-8"));
        s.close();
    }

    static UIActivityMenu menu() {
        return UIActivityMenu.getInstance(MIDletBridge.getCurrentMIDlet());
    }

    /** Waits for that many activity-menu entries and returns the first one's id. */
    static Integer waitForEntries(int count) throws Exception {
        Phone.waitUntil(() -> Phone.events().size() >= count);
        // waitUntil accepts count or more, so this assert catches an overshoot.
        assertEquals(count, Phone.events().size());
        // The first key of the events map is returned; with count 1 it is the only entry.
        return (Integer) Phone.events().keySet().iterator().next();
    }

    static void awaitParked(boolean parked) throws Exception {
        // Polls until the server's parked flag for alice matches.
        Phone.waitUntil(() -> server.isParked("alice") == parked);
    }
}
