package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts impl.MainMIDlet in MicroEmulator's headless host with the built JAD, as a
 * phone would, and reads and drives MainCanvas. One program a JVM (Surefire forks per class).
 */
final class Phone {

    static MainCanvas canvas;

    static MainCanvas start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system",
                "--propertiesjad", "target/messenger.jad", "impl.MainMIDlet"});
        long end = System.currentTimeMillis() + 10000L;
        while (canvas == null && System.currentTimeMillis() < end) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && Display.getDisplay(midlet).getCurrent() instanceof MainCanvas) {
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

    /** Waits up to 10 s until a screen of the type is current and returns it. */
    static BaseScreen waitFor(Class type) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            BaseScreen s = screen();
            if (s != null && type.isInstance(s)) {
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

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
