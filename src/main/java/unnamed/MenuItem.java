/*
 * Holds one menu entry: a text code resolved by loadText, or literal text with code -1, plus the
 * style, icon and flags the menu screens read.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MenuItem {

    private final short code;

    public final int style;

    public String text;

    public boolean expandable;

    public boolean enabled = true;

    private Image icon;

    public boolean visible = true;

    public Object tag;

    public MenuItem(short commandCode) {
        this(commandCode, 0);
    }

    public MenuItem(short commandCode, int style) {
        this(commandCode, style, false);
    }

    public MenuItem(short commandCode, int style, boolean expandable) {
        this.code = commandCode;
        this.style = style;
        this.expandable = expandable;
    }

    /**
     * The byte argument is ignored; this gives style 0, while the two-argument icon constructor
     * gives style 12.
     */
    public MenuItem(Image icon, String title, byte n) {
        this(title, (byte) 0);
        this.icon = icon;
    }

    public MenuItem(Image icon, String title) {
        this(title);
        this.icon = icon;
    }

    public MenuItem(String title, byte n) {
        this((short) -1, 0);
        this.text = title;
    }

    /**
     * Style 12 is what PopupMenu checks before letting soft key 1 activate an entry.
     */
    private MenuItem(String title) {
        this((short) -1, 12);
        this.text = title;
    }

    public final void loadText() {
        // Literal-text items keep their text; coded items overwrite it with the localized string
        // on each call.
        if (this.code == -1) {
            return;
        } 
        this.text = LocalizedText.getString(this.code);
    }

    public Image getIcon() {
        return this.icon;
    }

    public String toString() {
        return super.toString();
    }
}
