package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.Headless;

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
        BaseScreen top = (BaseScreen) field(MainCanvas.class, "currentScreen").get(canvas);
        while (top != null && field(BaseScreen.class, "subScreenCount").getInt(top) > 0) {
            top = ((BaseScreen[]) field(BaseScreen.class, "subScreens").get(top))
                    [field(BaseScreen.class, "subScreenCount").getInt(top) - 1];
        }
        return top;
    }

    /** Waits up to 10 s until a screen of the type is current (and still) and returns it. */
    static BaseScreen waitFor(Class type) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            BaseScreen s = screen();
            // keys are swallowed while the screen slides in
            if (s != null && type.isInstance(s) && field(BaseScreen.class, "slideBuffer").get(s) == null) {
                return s;
            }
            Thread.sleep(50L);
        }
        throw new AssertionError("no " + type.getName() + ", current: " + screen());
    }

    static void press(int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        Thread.sleep(150L);
    }

    /** Opens the left soft key's menu and picks the item of that text code. */
    static void choose(int textCode) throws Exception {
        press(-6);
        for (int i = 0; i < 20; i++) {
            BaseScreen menu = waitFor(PopupMenu.class);
            MenuItem item = ((MenuItem[]) field(PopupMenu.class, "items3").get(menu))
                    [field(PopupMenu.class, "cursor").getInt(menu)];
            if (field(MenuItem.class, "code").getShort(item) == textCode) {
                press(-5);
                return;
            }
            press(-2);
        }
        throw new AssertionError("no menu item " + textCode);
    }

    /** Types into the text box the program shows (TextBox) and presses its OK command. */
    static void type(String text) throws Exception {
        long end = System.currentTimeMillis() + 5000L;
        Object shown;
        while (!((shown = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent()) instanceof TextBox)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no text box, current: " + shown);
            }
            Thread.sleep(50L);
        }
        TextBox box = (TextBox) shown;
        box.setString(text);
        Field[] fields = box.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Object c = fields[i].get(box);
            if (c instanceof Command && ((Command) c).getCommandType() == Command.OK) {
                ((CommandListener) box).commandAction((Command) c, box);
            }
        }
        Thread.sleep(150L);
    }

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Types text as its user does: fire opens the focused field's text box, its OK takes it. */
    static void enter(String text) throws Exception {
        press(-5);
        type(text);
    }

    /** Opens the options menu (left soft key) and chooses its entry of the style. */
    static void chooseStyle(int style) throws Exception {
        press(-6);
        MenuItem[] items = (MenuItem[]) field(PopupMenu.class, "items3").get(waitFor(PopupMenu.class));
        for (int i = 0; items[i].style != style; i++) {
            press(-2);
        }
        press(-5);
    }
}
