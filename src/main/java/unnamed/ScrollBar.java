package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Thin vertical bar beside a list or text. Positions run from 0 to the item count; a count of 0 or
 * less means nothing scrolls, and the thumb fills the track.
 */
public final class ScrollBar extends Widget {
    private static final int BAR_WIDTH = 6;
    private static final int MIN_THUMB = 8;
    private int itemCount;
    private int position;

    public final void layout(int availableWidth, int availableHeight) {
        this.width = BAR_WIDTH;
        this.height = availableHeight;
    }

    public final void setItemCount(int itemCount) {
        if (this.itemCount != itemCount) {
            this.itemCount = itemCount;
            invalidate();
        }
    }

    public final void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            invalidate();
        }
    }

    /**
     * Always draws, track first, because owners call it right after clearing their background.
     */
    public final void paint(Graphics g, int x, int y, boolean backgroundDirty) {
        g.setColor(0xd4d4d4);
        g.fillRect(x + BAR_WIDTH / 2 - 1, y, 2, this.height);
        int thumbHeight = this.height;
        int thumbY = y;
        if (this.itemCount > 0) {
            // Example: height 200 and 9 positions past the first give a 20 px thumb that moves
            // 20 px per position.
            thumbHeight = Math.max(this.height / (this.itemCount + 1), MIN_THUMB);
            int pos = Math.max(0, Math.min(this.position, this.itemCount));
            thumbY += (this.height - thumbHeight) * pos / this.itemCount;
        }
        g.setColor(0x00aff0);
        g.fillRoundRect(x, thumbY, BAR_WIDTH, thumbHeight, 4, 4);
        this.dirty = false;
    }
}
