package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Key layout, message alerts and the dial-out gateway's phone-book contact of a phone family. The key table holds, in this order: up, down,
 * left, right, fire, soft key 1, a key the phone may lack (256), soft key 2, call, back, clear,
 * star and zero. 256 is no key code, so a slot holding it never matches.
 */
public abstract class AbstractPlatform implements MidletHost {
    /**
     * Multi-tap letters of the keys 0 to 9, as the search box cycles them.
     */
    protected static final char[][] keypadLetters = {
            {' ', '0'}, {'.', ',', '-', '_', '@', '1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'},
            {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'},
            {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}};

    private static final int NO_KEY = 256;

    protected final MIDlet midlet;
    private final int[] keys;
    private final char[][] letters;
    private Display display;
    private GatewayContactManager gateway;

    protected AbstractPlatform(MIDlet midlet, int[] keys, char[][] letters) {
        this.midlet = midlet;
        this.keys = keys;
        this.letters = letters;
    }

    public final boolean isUpKey(int key) {
        return key == keys[0];
    }

    public final boolean isDownKey(int key) {
        return key == keys[1];
    }

    public final boolean isLeftKey(int key) {
        return key == keys[2];
    }

    public final boolean isRightKey(int key) {
        return key == keys[3];
    }

    public final boolean isFireKey(int key) {
        return key == keys[4];
    }

    public final boolean isSoftKey1(int key) {
        return key == keys[5];
    }

    public final boolean isSoftKey2(int key) {
        return key == keys[7];
    }

    public final boolean isActionKey(int key) {
        return key == keys[8];
    }

    public final boolean isClearKey(int key) {
        return key == keys[10];
    }

    public final boolean isChatKey(int key) {
        return key == keys[11];
    }

    public final boolean isInputKey(int key) {
        return key == keys[12];
    }

    public final boolean isSearchKey(int key) {
        return (key >= '0' && key <= '9') || isClearKey(key);
    }

    public final boolean hasClearKey() {
        return keys[10] != NO_KEY;
    }

    public final int getUpKey() {
        return keys[0];
    }

    public final int getDownKey() {
        return keys[1];
    }

    public final int getRightKey() {
        return keys[3];
    }

    public final char[][] getCharMap() {
        return letters;
    }

    /**
     * Keeps a phone-book contact for the dial-out gateway from now on.
     */
    public void setSettings(AbstractSettings settings) {
        this.gateway = new GatewayContactManager(settings);
    }

    /**
     * The gateway name and number from the server go into the gateway contact.
     */
    public void putGatewayNumber(String number, String name) {
        if (gateway != null) {
            gateway.putGatewayNumber(name, number);
        }
    }

    /**
     * Before a call the gateway contact shows the number being called.
     */
    public void setCalledNumber(String number) {
        if (gateway != null) {
            gateway.setMONumber(number);
        }
    }

    /**
     * Back in the foreground after a call: the gateway contact gets its own number again.
     */
    public void restoreGatewayNumber() {
        if (gateway != null) {
            gateway.restoreGatewayNumber();
        }
    }

    /**
     * At exit the gateway contact is removed from the phone book.
     */
    public void removeGatewayContact() {
        if (gateway != null) {
            gateway.removeSavedGWContact();
        }
    }

    public void attach(MIDlet midlet, MainCanvas canvas) {
        this.display = Display.getDisplay(midlet);
    }

    /**
     * Vibrates for half a second; nothing before attach.
     */
    public void vibrate() {
        if (display != null) {
            display.vibrate(500);
        }
    }

    /**
     * Flashes the backlight for half a second; nothing before attach.
     */
    public void flashBacklight() {
        if (display != null) {
            display.flashBacklight(500);
        }
    }
}
