package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SonyEricssonMenu extends AbstractPlatform {
    static {
        // Result is unused
        SonyEricssonMenu.class.getName();
    }

    /**
     * Passed to the base platform together with keypadLetters.
     */
    private static final int[] keyMap = {-1, -2, -3, -4, -5, -6, 256, -7, -10, -11, -8, 42, 48};
    private ActivityMenuController menu;

    public SonyEricssonMenu(MIDlet midlet) {
        super(midlet, keyMap, keypadLetters);
    }

    public final int getFontSize() {
        // A missing or zero property gives -1; a non-numeric value throws NumberFormatException.
        String str = System.getProperty("com.sonyericsson.net.cmcc");
        if (str == null) {
            return -1;
        }
        int v = Integer.parseInt(str);
        if (v == 0) {
            return -1;
        }
        return v;
    }

    public final int getFontHeight() {
        // Same rules as getFontSize: missing or zero gives -1.
        String str = System.getProperty("com.sonyericsson.net.cmnc");
        if (str == null) {
            return -1;
        }
        int v = Integer.parseInt(str);
        if (v == 0) {
            return -1;
        }
        return v;
    }

    public final int addResource(String path, String locale, Image img) {
        if (this.menu != null) {
            return this.menu.menu.addEvent(path, locale, img, null);
        }
        // Integer.MIN_VALUE means no activity menu is available.
        return Integer.MIN_VALUE;
    }

    public final void launch(MIDlet midlet, ActivityMenuListener listener) {
        try {
            // Probes for the class first; if it is absent, menu stays null and addResource returns
            // Integer.MIN_VALUE.
            Class.forName("com.sonyericsson.ui.UIActivityMenu");
            this.menu = new ActivityMenuController(midlet, listener);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Always true.
     */
    public final boolean isRunning() {
        return true;
    }
}
