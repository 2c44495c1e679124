package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The phone platform as the canvas, the screens and their widgets see it: key codes, multi-tap
 * letters, message alerts and the phone's own extras (activity menu, network codes).
 */
public interface MidletHost {
    public boolean isUpKey(int key);

    public boolean isDownKey(int key);

    public boolean isLeftKey(int key);

    public boolean isRightKey(int key);

    public boolean isFireKey(int key);

    public boolean isSoftKey1(int key);

    public boolean isSoftKey2(int key);

    /** The call (send) key. */
    public boolean isActionKey(int key);

    public boolean isClearKey(int key);

    /** Opens the recent conversations from the contact list. */
    public boolean isChatKey(int key);

    /** Opens the number input from the contact list. */
    public boolean isInputKey(int key);

    /** A key the search box takes: a digit or clear. */
    public boolean isSearchKey(int key);

    /** True when the phone has a clear key, so no soft key is needed to clear a search. */
    public boolean hasClearKey();

    public int getUpKey();

    public int getDownKey();

    public int getRightKey();

    /** Multi-tap letters of the keys 0 to 9. */
    public char[][] getCharMap();

    public void openActivityMenu(MIDlet midlet, ActivityMenuListener owner);

    public void attach(MIDlet midlet, MainCanvas canvas);

    public void setSettings(AbstractSettings settings);

    /** True when text boxes can be given an initial input mode. */
    public boolean canSetInputMode();

    /** At exit. */
    public void removeGatewayContact();

    /** Back in the foreground. */
    public void restoreGatewayNumber();

    /** The dial-out gateway's number and name from the server. */
    public void putGatewayNumber(String number, String name);

    /** Just before a call to the number. */
    public void setCalledNumber(String number);

    public int addActivityMenuEvent(String title, String text, Image icon);

    /** Message alert: vibration. */
    public void vibrate();

    /** Message alert: backlight flash. */
    public void flashBacklight();

    public int getMobileCountryCode();

    public int getMobileNetworkCode();
}
