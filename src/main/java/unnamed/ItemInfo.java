/*
 * Holds display data for one item as public fields with setters; strings start empty, fontSize at
 * 14, kind at -1 and locked at false.
 */
package unnamed;

public final class ItemInfo {

    public int fontSize = 14;

    public String label = "";

    public String address = "";

    public String subtitle = "";

    public String hint = "";

    public String iconName = "";

    public String tag = "";

    /**
     * Stays -1 until setKind is called.
     */
    public byte kind = -1;

    /**
     * lock sets this to true; nothing in this class sets it back.
     */
    public boolean locked = false;

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    protected final void setLabel(String label) {
        this.label = label;
    }

    protected final void setKind(byte kind) {
        this.kind = kind;
    }

    protected final byte getKind() {
        return this.kind;
    }

    protected final void lock() {
        this.locked = true;
    }
}
