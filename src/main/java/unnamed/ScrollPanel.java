package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one child in the height left on the screen, with a scroll bar when the child is taller.
 * Up and down move the view by one line of the message font.
 */
public final class ScrollPanel extends Widget implements Scrollable {
    private Widget child;
    private ScrollBar scrollBar;
    private ScrollThread scroller;
    private MainCanvas owner;
    private int lineHeight;
    /**
     * Lines scrolled past the top; maxOffset is the last such line, 0 when the child fits.
     */
    private int offset;
    private int maxOffset;

    public ScrollPanel() {
        resetHeight();
    }

    public final void addChild(Widget child) {
        this.child = child;
    }

    public final void attachResources(MidletHost keyMap, BaseScreen form, FontTheme fonts) {
        super.attachResources(keyMap, form, fonts);
        this.child.attachResources(keyMap, form, fonts);
    }

    public final void setOwner(MainCanvas owner) {
        this.owner = owner;
    }

    /**
     * Each call makes a new scroll bar and starts a new ScrollThread, stopped in onDetach.
     */
    public final void layout(int availableWidth, int availableHeight) {
        this.width = availableWidth - this.marginLeft - this.marginRight;
        this.height = percentOf(availableHeight - this.marginTop - this.marginBottom, this.heightPercent);
        this.scrollBar = new ScrollBar();
        this.scrollBar.fonts = this.fonts;
        this.scrollBar.layout(this.width, this.height);
        this.child.layout(this.width - this.scrollBar.getWidth(), this.height);
        this.lineHeight = LocalizedText.getFontHeight(this.fonts.getMessageFont());
        // Rounded up, so the last line of the child can be scrolled into view.
        int hidden = this.child.getOuterHeight() - this.height;
        this.maxOffset = hidden > 0 ? (hidden + this.lineHeight - 1) / this.lineHeight : 0;
        this.offset = Math.min(this.offset, this.maxOffset);
        this.scrollBar.setItemCount(this.maxOffset);
        this.scrollBar.setPosition(this.offset);
        this.scroller = new ScrollThread(this, this.owner);
        this.scroller.start();
    }

    public final void onDetach() {
        this.scroller.shutdown();
    }

    public final void paint(Graphics g, int x, int y, boolean backgroundDirty) {
        if (!this.dirty) {
            return;
        }
        // The child moves on every scroll, so the background under it is always cleared.
        this.form.paintRegion(g, 0, 0, x, y, this.width + this.marginLeft + this.marginRight, this.height);
        g.setClip(x, y, this.width + this.marginLeft + this.marginRight, this.height);
        this.child.invalidate();
        this.child.paint(g, x + this.marginLeft, y + this.marginTop - this.offset * this.lineHeight, false);
        if (this.maxOffset > 0) {
            g.setClip(x, y, this.width + this.marginLeft + this.marginRight, this.height);
            this.scrollBar.paint(g, x + this.marginLeft + this.width - this.scrollBar.getWidth(), y, false);
        }
        this.dirty = false;
    }

    public final boolean handleKey(int keyCode) {
        if (this.keyMap.isDownKey(keyCode)) {
            this.scroller.setDirection(1);
            return true;
        }
        if (this.keyMap.isUpKey(keyCode)) {
            this.scroller.setDirection(-1);
            return true;
        }
        return false;
    }

    public final boolean stopScrolling() {
        if (this.scroller.isScrolling()) {
            this.scroller.stopScrolling();
            return true;
        }
        return false;
    }

    /**
     * Scrolls down one line; returns whether the view moved.
     */
    public final boolean scrollDown() {
        return scrollTo(this.offset + 1);
    }

    /**
     * Scrolls up one line; returns whether the view moved.
     */
    public final boolean scrollUp() {
        return scrollTo(this.offset - 1);
    }

    private boolean scrollTo(int newOffset) {
        newOffset = Math.max(0, Math.min(newOffset, this.maxOffset));
        if (newOffset == this.offset) {
            return false;
        }
        this.offset = newOffset;
        this.scrollBar.setPosition(this.offset);
        invalidate();
        return true;
    }
}
