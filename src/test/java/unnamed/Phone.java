package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.sonyericsson.ui.UIActivityMenu;

import server.StandInServer;

/**
 * Test helper: starts impl.MainMIDlet in MicroEmulator's headless host with the built JAD, as a
 * phone would, and reads and drives MainCanvas. One program a JVM (Surefire forks per class).
 */
final class Phone {

    static MainCanvas canvas;
    static String home;
    static Common host;
    /** URLs the program asked MIDlet.platformRequest to open (none is opened). */
    static final Vector requests = new Vector();

    static MainCanvas start() throws Exception {
        return start(null, 16085);
    }

    /**
     * Starts the program with the built JAD, pointed at the server stand-in when one is given and
     * with its SMS push port set to smsPort (five digits). Called again after the MIDlet ended, it
     * restarts the program with the record store it left.
     */
    static MainCanvas start(StandInServer server, int smsPort) throws Exception {
        StringBuffer jad = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader("target/messenger.jad"));
        for (String line; (line = in.readLine()) != null; ) {
            if (server != null && line.startsWith("Server-Hosts:")) {
                line = "Server-Hosts: 127.0.0.1:" + server.getPort();
            } else if (server != null && line.startsWith("Server-Url:")) {
                line = "Server-Url: " + server.getSdfUrl();
            } else if (line.startsWith("MIDlet-Push-1:")) {
                line = "MIDlet-Push-1: sms://:" + smsPort + ", impl.MainMIDlet, *";
            }
            jad.append(line).append('\n');
        }
        in.close();
        File file = File.createTempFile("messenger", ".jad");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write(jad.toString());
        out.close();
        if (home == null) {
            // record stores in files under a fresh home in target/, so that a restart keeps them
            home = java.nio.file.Files.createTempDirectory(new File("target").toPath(), "phone").toString();
            System.setProperty("user.home", home);
        }
        canvas = null;
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
                "--propertiesjad", file.getPath(), "impl.MainMIDlet"});
        host = (Common) MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        if (method.getName().equals("platformRequest")) {
                            requests.addElement(args[0]);
                            return Boolean.FALSE;
                        }
                        return method.invoke(host, args);
                    }
                }));
        return waitForCanvas(null);
    }

    /** Starts the program again in the same host, as after an exit; its record stores stay. */
    static MainCanvas restart() throws Exception {
        host.initMIDlet(true);
        return waitForCanvas(canvas);
    }

    private static MainCanvas waitForCanvas(MainCanvas old) throws Exception {
        canvas = null;
        long end = System.currentTimeMillis() + 10000L;
        while (canvas == null && System.currentTimeMillis() < end) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && Display.getDisplay(midlet).getCurrent() instanceof MainCanvas
                    && Display.getDisplay(midlet).getCurrent() != old) {
                canvas = (MainCanvas) Display.getDisplay(midlet).getCurrent();
            }
            Thread.sleep(50L);
        }
        return canvas;
    }

    /** The top screen, or its sub-screen when one is shown. */
    static BaseScreen screen() throws Exception {
        BaseScreen shown = (BaseScreen) field(MainCanvas.class, "currentScreen").get(canvas);
        while (shown != null && sub(shown) != null) {
            shown = sub(shown);
        }
        return shown;
    }

    /** The last sub-screen shown over the screen, or null. */
    private static BaseScreen sub(BaseScreen screen) throws Exception {
        int count = field(BaseScreen.class, "subScreenCount").getInt(screen);
        return count == 0 ? null
                : ((BaseScreen[]) field(BaseScreen.class, "subScreens").get(screen))[count - 1];
    }

    /** Waits up to 10 s until a screen of the type is shown and still, and returns it. */
    static BaseScreen waitFor(Class type) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            BaseScreen shown = screen();
            if (type.isInstance(shown) && !sliding()) {
                return shown;
            }
            Thread.sleep(50L);
        }
        throw new AssertionError("no " + type.getName() + ", current: " + screen());
    }

    /** Whether a slide runs from the top screen down to the shown one (keys are swallowed then). */
    private static boolean sliding() throws Exception {
        BaseScreen top = (BaseScreen) field(MainCanvas.class, "currentScreen").get(canvas);
        for (BaseScreen s = top; s != null; s = sub(s)) {
            if (field(BaseScreen.class, "slideBuffer").get(s) != null) {
                return true;
            }
        }
        return false;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to 20 s until the condition holds. */
    static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50L);
        }
    }

    static void press(int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        Thread.sleep(150L);
    }

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** Types into the text box the program shows (TextBox) and presses its OK; waits until it is gone. */
    static void type(String text) throws Exception {
        waitUntil(() -> display().getCurrent() instanceof TextBox);
        final TextBox box = (TextBox) display().getCurrent();
        box.setString(text);
        Field[] fields = box.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Object c = fields[i].get(box);
            if (c instanceof Command && ((Command) c).getCommandType() == Command.OK) {
                ((CommandListener) box).commandAction((Command) c, box);
                break;
            }
        }
        waitUntil(() -> display().getCurrent() != box);
        Thread.sleep(300L);
    }

    /** Types text as its user does: fire opens the focused field's text box, its OK takes it. */
    static void enter(String text) throws Exception {
        enter(-5, text);
    }

    /** The same with the key that opens the field's text box (fire, or a digit on a number field). */
    static void enter(int key, String text) throws Exception {
        for (int i = 0; i < 50 && !(display().getCurrent() instanceof TextBox); i++) {
            if (i % 10 == 0) {
                press(key); // again when a slide swallowed it
            }
            Thread.sleep(100L);
        }
        type(text);
    }

    /** Opens the options menu (left soft key) and picks its entry of that text code. */
    static void choose(int code) throws Exception {
        press(-6);
        pick(code);
    }

    /** Opens the options menu and picks its entry of the style. */
    static void chooseStyle(int style) throws Exception {
        press(-6);
        pick(null, -1, style);
    }

    /** Picks the entry with this text in the shown popup menu, by keys. */
    static void pick(String text) throws Exception {
        pick(text, -1, 0);
    }

    /** Picks the entry of that text code in the shown popup menu, by keys. */
    static void pick(int code) throws Exception {
        pick(null, code, 0);
    }

    /** Moves the cursor to the entry of the text, else of the code (>= 0), else of the style. */
    private static void pick(String text, int code, int style) throws Exception {
        for (int i = 0; i < 20; i++) {
            BaseScreen menu = waitFor(PopupMenu.class);
            MenuItem at = ((MenuItem[]) field(PopupMenu.class, "entries").get(menu))
                    [field(PopupMenu.class, "cursor").getInt(menu)];
            if (text != null ? text.equals(at.text)
                    : code >= 0 ? field(MenuItem.class, "code").getShort(at) == code : at.style == style) {
                press(-5);
                return;
            }
            press(-2);
        }
        throw new AssertionError("no menu entry " + (text != null ? text : code + "/" + style)
                + " in " + menu());
    }

    /** The texts of the shown popup menu's entries. */
    static Vector menu() throws Exception {
        MenuItem[] items = (MenuItem[]) field(PopupMenu.class, "entries").get(waitFor(PopupMenu.class));
        Vector texts = new Vector();
        for (int i = 0; i < items.length; i++) {
            texts.addElement(items[i].text);
        }
        return texts;
    }

    /** The text of the shown notice or dialog (MessageDialog). */
    static String notice() throws Exception {
        BaseScreen dialog = waitFor(MessageDialog.class);
        String text = (String) field(MessageDialog.class, "messageText").get(dialog);
        return text != null ? text
                : LocalizedText.getString(field(MessageDialog.class, "messageId").getShort(dialog));
    }

    /** Moves the contact list's selection to the entry (user name or number), by keys. */
    static void select(String name) throws Exception {
        for (int i = 0; i < 20; i++) {
            Object at = field(ContactListScreen.class, "selectedEntry").get(waitFor(ContactListScreen.class));
            if (at != null && name.equals(at.toString())) {
                return;
            }
            press(i < 10 ? -2 : -1);
        }
        throw new AssertionError("no " + name + " in " + listed());
    }

    /** The names the contact list shows, in its order. */
    static Vector listed() throws Exception {
        Object[] shown = (Object[]) field(ContactListScreen.class, "entries").get(waitFor(ContactListScreen.class));
        Vector names = new Vector();
        for (int i = 0; i < shown.length; i++) {
            names.addElement(shown[i].toString());
        }
        return names;
    }

    /** The first run by keys: English in the language picker, the terms accepted, the start menu. */
    static void toStartMenu() throws Exception {
        waitFor(LanguageMenu.class);
        press(-5);
        waitFor(IntroScreen.class);
        press(-6);
        waitFor(MenuScreen.class);
    }

    /** The first run, then Sign in on the start menu as the user; waits for the contact list. */
    static void signInFromStart(String user, String password) throws Exception {
        toStartMenu();
        press(-5);
        signIn(user, password, false);
        waitFor(ContactListScreen.class);
    }

    static void signIn(String user, String password) throws Exception {
        signIn(user, password, false);
    }

    /**
     * Types the user name and password into SignInForm, when atStart switches its sign-in option
     * to "when the program starts", and presses its sign-in button.
     */
    static void signIn(String user, String password, boolean atStart) throws Exception {
        BaseScreen form = waitFor(SignInForm.class);
        while (field(BaseScreen.class, "focusIndex").getInt(form) > 0) {
            press(-1);
        }
        enter(user);
        press(-2);
        enter(password);
        press(-2);
        if (atStart) {
            press(-4);
        }
        press(-2);
        press(-5);
    }

    /** The activity menu's entries (id to text), a copy. */
    static Map events() throws Exception {
        UIActivityMenu menu = UIActivityMenu.getInstance(MIDletBridge.getCurrentMIDlet());
        synchronized (menu) {
            return new HashMap((Map) field(UIActivityMenu.class, "events").get(menu));
        }
    }
}
