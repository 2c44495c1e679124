/*
 * Scrolls a list of message bubbles line by line, with every position and height counted in
 * caption-font lines rather than pixels. Items are measured lazily: an unmeasured item has height
 * 0 in itemHeights but counts as 2 lines in totalHeight. Scrolling measures the next unmeasured
 * item that comes into view and corrects the total. reload grows the arrays and, on first load or
 * when already at the bottom, remeasures backwards from the last item and jumps to the end. A
 * ScrollThread created in layout receives its direction from handleKey.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scrollable list of Views.
 * 
 */
public class ScrollList extends Widget implements Scrollable {

    private ScrollBar scrollBar;

    private final RowSource items;

    private ScrollThread scroller;

    /**
     * Height of each item in lines, where 0 means not yet measured. reload grows the array by
     * doubling.
     */
    private int[] itemHeights = new int[10];

    /**
     * Per-item data cached from the bubble and fed back through setItems before each apply.
     */
    private int[][] itemData = new int[10][];

    /**
     * Sum of item heights in lines, counting 2 lines for each unmeasured item.
     */
    private int totalHeight;

    /**
     * Number of whole lines that fit in the widget's pixel height.
     */
    private int visibleHeight;

    /**
     * First line shown, kept between 0 and totalHeight minus visibleHeight.
     */
    private int topIndex = 0;

    private int itemCount;

    /**
     * Line at which item firstVisible starts.
     */
    private int firstOffset;

    private int firstVisible;

    private MainCanvas host;

    public ScrollList(final RowSource items) {
        this.items = items;
    }

    /**
     * setOwner must be called first, because the host is handed to the ScrollThread created and
     * started here on each layout.
     */
    public final void layout(final int w, final int h) {
        width = w - marginLeft - marginRight;
        height = h;
        scrollBar = new ScrollBar();
        scrollBar.fonts = fonts;
        scrollBar.layout(width, height);
        // Sets a static field shared by every MessageBubble user, from the caption font.
        MessageBubble.lineHeight = LocalizedText.getFontHeight(fonts.getCaptionFont());
        // For example, 200 pixels with 15-pixel lines gives 13 visible lines.
        visibleHeight = height / MessageBubble.lineHeight;
        scroller = new ScrollThread(this, host);
        scroller.start();
        reload();
    }

    public final void onDetach() {
        // Stops the thread started in layout.
        scroller.shutdown();
    }

    public final void paint(final Graphics g, int x, final int y, final boolean after) {
        if (!dirty) {
            return;
        }
        if (after) {
            // When after is true, the owning form first repaints the area behind the list.
            form.paintRegion(g, 0, 0, x, y, width, height);
        }
        g.setClip(x, y, width + (marginLeft + marginRight), height);
        scrollBar.paint(g, x + width + marginLeft - scrollBar.getWidth(), y, false);
        final int listWidth = getListWidth();
        // One bubble is reused for every row: it receives each item's cached data and is passed to
        // the row source, which returns the bubble to paint.
        MessageBubble tile = new MessageBubble(fonts);
        int pos = firstOffset;
        // Starts at the first visible item and stops once an item would begin below the last
        // visible line. ypos converts the line offset to pixels.
        for (int i = firstVisible; i < itemCount && pos <= topIndex + visibleHeight; i++) {
            tile.setItems(itemData[i]);
            tile = (MessageBubble) items.apply(tile, i);
            final int ypos = y + (pos - topIndex) * MessageBubble.lineHeight;
            tile.paint(g, x + marginLeft, ypos, listWidth);
            pos += itemHeights[i];
        }
        dirty = false;
    }

    public final boolean handleKey(final int keyCode) {
        if (keyMap.isDownKey(keyCode)) {
            scroller.setDirection(1);
            return true;
        } else if (keyMap.isUpKey(keyCode)) {
            scroller.setDirection(-1);
            return true;
        }
        return false;
    }

    public final boolean stopScrolling() {
        scroller.stopScrolling();
        return false;
    }

    public final boolean scrollDown() {
        final int oldTopIndex = topIndex;
        topIndex += 1;
        // Clamped to the last full page, then to 0 for lists shorter than the screen.
        topIndex = Math.min(topIndex, totalHeight - visibleHeight);
        topIndex = Math.max(topIndex, 0);
        // Once topIndex passes the end of the first visible item, the window moves on to the next
        // item.
        if (topIndex >= firstOffset + itemHeights[firstVisible]) {
            // Past this item; move onto next
            firstOffset += itemHeights[firstVisible];
            firstVisible++;
        }
        // See if the next item needs to be constructed
        int pos = firstOffset - topIndex;
        int zeroIndex = -1;
        // pos is each item's start line relative to the top of the screen. The scan stops at the
        // first unmeasured item or one line past the bottom.
        for (int i = firstVisible; i < itemCount && pos <= visibleHeight + 1; i++) {
            if (itemHeights[i] == 0) {
                // Found one
                zeroIndex = i;
                break;
            }
            pos += itemHeights[i];
        }
        // Update height if necessary
        if (zeroIndex != -1) {
            final MessageBubble bubble = (MessageBubble) items.apply(null, zeroIndex);
            itemHeights[zeroIndex] = bubble.getCount();
            itemData[zeroIndex] = bubble.getItems();
            // The measured height replaces the 2-line estimate; for example, a 5-line item adds 3
            // to totalHeight.
            totalHeight += itemHeights[zeroIndex] - 2;
        }
        // Update scrollbar
        updateScroll();
        if (oldTopIndex != topIndex) {
            invalidate();
        }
        // True only when the view actually moved, so false at the bottom.
        return (topIndex != oldTopIndex);
    }

    public final boolean scrollUp() {
        final int oldTopIndex = topIndex;
        topIndex -= 1;
        topIndex = Math.max(0, topIndex);
        // Stepping above the first visible item's start moves back one item; at item 0 there is
        // nothing before it.
        if (topIndex < firstOffset && firstVisible != 0) {
            // Before this item; move back to the previous one
            final int zeroIndex = firstVisible - 1;
            // An unmeasured previous item is measured first. Because it lies above the view,
            // totalHeight, topIndex and firstOffset all shift by the same correction, so the
            // visible content stays put. For example, a 4-line item adds 2 to each.
            if (itemHeights[zeroIndex] == 0) {
                final MessageBubble bubble = (MessageBubble) items.apply(null, zeroIndex);
                itemHeights[zeroIndex] = bubble.getCount();
                itemData[zeroIndex] = bubble.getItems();
                final int dif = itemHeights[zeroIndex] - 2;
                totalHeight += dif;
                topIndex += dif;
                firstOffset += dif;
            }
            // firstOffset then moves to the start of the previous item.
            firstOffset -= itemHeights[zeroIndex];
            firstVisible--;
        }
        // Update scrollbar
        updateScroll();
        if (oldTopIndex != topIndex) {
            invalidate();
        }
        // Reports whether the view is still below the top, not whether it moved.
        return (topIndex > 0);
    }

    private void updateScroll() {
        // Scrollable range in lines, reported as 0 when negative. The local name shadows the
        // field.
        final int itemCount = totalHeight - visibleHeight;
        scrollBar.setItemCount((itemCount < 0 ? 0 : itemCount));
        scrollBar.setPosition(topIndex);
    }

    public final int getListWidth() {
        return width - scrollBar.getWidth();
    }

    /**
     * Does nothing when the row count is unchanged; otherwise each added row adds 2 lines as an
     * estimate. Any exception is printed and swallowed, possibly after some fields have changed.
     */
    public final void reload() {
        try {
            final int oldCount = itemCount;
            final int newCount = items.getRowCount();
            if (newCount == oldCount) {
                return;
            }
            // Doubles both arrays until they hold newCount items; for example, 25 rows grow them
            // from 10 to 20 to 40.
            while (newCount > itemHeights.length) {
                final int[] heightTmp = new int[itemHeights.length << 1];
                System.arraycopy(itemHeights, 0, heightTmp, 0, itemHeights.length);
                itemHeights = heightTmp;
                final int[][] itemDataTmp = new int[itemData.length << 1][];
                System.arraycopy(itemData, 0, itemDataTmp, 0, itemData.length);
                itemData = itemDataTmp;
            }
            final int dif = newCount - oldCount;
            totalHeight += dif * 2;
            if (oldCount == 0) {
                // First time; start at the end
                rebuildFrom(newCount);
            } else {
                final int newmax = totalHeight - visibleHeight;
                // newmax minus 2 per new row is the old end position. A view that was at or past
                // it follows the new rows to the bottom, while a scrolled-up view stays where it
                // is.
                if (topIndex >= newmax - (dif << 1)) {
                    // Were at end of list. Adjust position to keep at the end
                    rebuildFrom(newCount);
                }
            }
            updateScroll();
            itemCount = newCount;
            invalidate();
        }

        catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Measures items backwards from upTo-1 until they fill the visible lines, swapping each old
     * height or 2-line estimate for the measured count, then puts topIndex on the last page. With
     * visibleHeight 13 and last items of 6, 4 and 5 lines, the sums are 6, 10 and 15, so it stops
     * at the third item from the end.
     */
    private void rebuildFrom(int upTo) {
        int height = 0;
        MessageBubble bubble = new MessageBubble(fonts);
        upTo--;
        while (upTo >= 0) {
            bubble.setItems(itemData[upTo]);
            bubble = (MessageBubble) items.apply(bubble, upTo);
            totalHeight -= (itemHeights[upTo] == 0 ? 2 : itemHeights[upTo]);
            final int count = bubble.getCount();
            totalHeight += count;
            itemHeights[upTo] = count;
            itemData[upTo] = bubble.getItems();
            height += count;
            if (height >= visibleHeight) {
                // Visible area covered; stop here
                firstVisible = upTo;
                // firstOffset is the start line of the stopping item, with everything above it
                // counted at its current heights.
                firstOffset = Math.max(totalHeight - height, 0);
                break;
            }
            upTo--;
        }
        // If all items together are shorter than the screen, the loop runs out and firstVisible
        // and firstOffset keep their previous values.
        topIndex = totalHeight - visibleHeight;
        topIndex = Math.max(topIndex, 0);
    }

    /**
     * Must be called before layout, which passes this host to the ScrollThread.
     */
    public final void setOwner(final MainCanvas host) {
        this.host = host;
    }

}
