/*
 * Base for drawable elements: holds size, percent size, margins, anchor, focus and a dirty flag,
 * plus the key map, form and fonts that attachResources hands in. Subclasses implement layout and
 * paint; invalidate and a real focus change set dirty, and painting subclasses such as ListView
 * clear it. The default key, scroll, reset and detach hooks do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    /**
     * Horizontal anchor of the content, a Graphics constant: LEFT, HCENTER or RIGHT.
     */
    protected int anchor = Graphics.LEFT;
    /**
     * Both percents stay 0 until resetWidth and resetHeight set 100.
     */
    protected short widthPercent;
    protected short heightPercent;
    /**
     * -1 until a layout sets a real size.
     */
    protected int height = -1;
    protected int width = -1;
    protected int marginTop = 0;
    protected int marginBottom = 0;
    protected int marginLeft = 0;
    protected int marginRight = 0;
    public boolean focused;
    protected MidletHost keyMap;
    protected BaseScreen form;
    protected FontTheme fonts;
    protected boolean dirty;

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public final void resetWidth() {
        this.widthPercent = 100;
    }

    public final void resetHeight() {
        this.heightPercent = 100;
    }

    public void attachResources(MidletHost keyMap, BaseScreen form, FontTheme fonts) {
        this.keyMap = keyMap;
        this.form = form;
        this.fonts = fonts;
    }

    public abstract void paint(Graphics g, int x, int y, boolean backgroundDirty);

    public abstract void layout(int width, int height);

    public final int getHeightPercent() {
        return this.heightPercent;
    }

    /**
     * Includes the top and bottom margins; getHeight does not.
     */
    public final int getOuterHeight() {
        return this.marginTop + this.height + this.marginBottom;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setMargins(int left, int right, int top, int bottom) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
    }

    /**
     * Splitting into whole hundreds and a remainder keeps the products smaller than available
     * times weight. Example: 250 at 40 gives 2 * 40 + 50 * 40 / 100 = 80 + 20 = 100.
     */
    protected static int percentOf(int available, int weight) {
        int remainder = available % 100;
        int result = available / 100 * weight;
        result += remainder * weight / 100;
        return result;
    }

    public final void setFocused(boolean newFocused) {

        // Marks dirty on a real change; an unchanged value keeps a pending dirty flag.
        this.dirty = this.dirty || (this.focused != newFocused);
        this.focused = newFocused;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    public boolean stopScrolling() {
        return false;
    }

    public void reset() {
    }

    public void onDetach() {
    }

    public void invalidate() {
        this.dirty = true;
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
