/*
 * Platform adapter that passes a fixed key table to the base platform, reads the mobile country
 * and network codes from system properties, and drives an activity menu. openActivityMenu must run
 * before addActivityMenuEvent can add anything, and it creates the controller only when the probed
 * class is present.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SonyEricssonPlatform extends AbstractPlatform {
    private static final int[] keyMap = {-1, -2, -3, -4, -5, -6, 256, -7, -10, -11, -8, 42, 48};
    private ActivityMenuController menu;

    public SonyEricssonPlatform(MIDlet midlet) {
        super(midlet, keyMap, keypadLetters);
    }

    public final int getMobileCountryCode() {
        String str = System.getProperty("com.sonyericsson.net.cmcc");
        if (str == null) {
            return -1;
        }
        // A property that is present but not numeric makes parseInt throw NumberFormatException.
        int v = Integer.parseInt(str);
        if (v == 0) {
            return -1;
        }
        return v;
    }

    public final int getMobileNetworkCode() {
        // Same rules as getMobileCountryCode: missing or zero gives -1.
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

    public final int addActivityMenuEvent(String title, String text, Image icon) {
        if (this.menu != null) {
            // The result comes straight from the underlying menu's addEvent; the last argument is
            // always null here.
            return this.menu.menu.addEvent(title, text, icon, null);
        }
        return Integer.MIN_VALUE;
    }

    public final void openActivityMenu(MIDlet midlet, ActivityMenuListener listener) {
        try {
            // Probes for the class first; if it is absent, menu stays null and addActivityMenuEvent
            // returns Integer.MIN_VALUE.
            Class.forName("com.sonyericsson.ui.UIActivityMenu");
            this.menu = new ActivityMenuController(midlet, listener);
        } catch (ClassNotFoundException e) {
        }
    }

    public final boolean canSetInputMode() {
        return true;
    }
}
