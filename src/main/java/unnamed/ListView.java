/*
 * Shows rows from a RowSource in a window of reusable ListRow slots. initializeList measures a
 * prototype row, sizes the slot array and fills it from firstVisibleIndex; scrollUp and scrollDown
 * move the selection one row, shift the slots when it leaves the window and hand the row that
 * drops out back to the model for rebinding. Up and down keys only set a direction on the
 * ScrollThread that layout starts. With a Checker, search keys go to a search box and each text
 * change queues a FilterTask a second later.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public class ListView extends Widget implements Scrollable, TextChangeListener {

    /**
     * Key under which updateSearchVisibility posts 2 when the search box shows and 0 when it
     * hides.
     */
    private static final Object filterTag = "ListItemFilter";
    private ScrollBar scrollBar;
    MultiTapTextField searchBox;
    /**
     * Runs the delayed filter tasks that onTextChanged queues; onDetach cancels it.
     */
    private final Timer timer = new Timer();

    private final Checker itemFilter;
    private boolean searchActive;

    /**
     * Rows that fit below the selected row plus two spare, set in initializeList; it is also the
     * length of itemViews.
     */
    private int visibleItemCount;
    /**
     * Pixel shift added to the first row's y in paint; scrollUp sets 0 at the top slot and
     * scrollDown sets it to align the last slot with the bottom edge.
     */
    private int scrollOffset;
    /**
     * Model index of the row held in itemViews[0].
     */
    private int firstVisibleIndex;
    private int selectedIndex = 0;
    /**
     * Last index sent to selectionListener, so repeats are skipped; -1 forces the next
     * notification.
     */
    private int lastNotifiedIndex = -1;
    /**
     * -1 means no target; otherwise initializeList steps the selection toward this index.
     */
    private int pendingSelection = -1;
    /**
     * Height of the prototype row while selected; itemHeight below is its height while not
     * selected.
     */
    private int headerHeight;
    private int itemHeight;

    /**
     * Text id drawn when a search shows no rows; -1 means none, and setEmptyText sets it.
     */
    private short emptyTextId = -1;
    private final RowSource model;

    private Refreshable scrollListener;
    private IndexListener selectionListener;

    private ScrollThread autoScroller;
    private MainCanvas screen;
    /**
     * Slot i holds the row for model index firstVisibleIndex + i; a null slot ends painting.
     */
    private ListRow[] itemViews;
    /**
     * Time of the latest text change, handed to each FilterTask.
     */
    long lastEventTime;

    public ListView(RowSource adapter) {
        this(adapter, null);
    }

    public ListView(RowSource adapter, Checker itemFilter) {
        this.itemViews = new ListRow[0];
        this.model = adapter;
        this.itemFilter = itemFilter;
        resetWidth();
        resetHeight();
        if (this.itemFilter != null) {
            // searchBox stays null without a filter, so onTextChanged, clearSearch and
            // refreshSearch may only be used on a list built with one.
            this.searchBox = new MultiTapTextField(this);
        }
    }

    /**
     * Each call makes a new scroll bar and starts a new ScrollThread, after shutting down the one
     * before. The thread gets the screen here, so setOwner must be called first.
     */
    public final void layout(int width, int height) {
        this.width = width;
        this.height = height;
        this.scrollBar = new ScrollBar();
        this.scrollBar.fonts = this.fonts;
        this.scrollBar.layout(width, height);
        if (this.searchBox != null) {
            this.searchBox.keyMap = this.keyMap;
            this.searchBox.fonts = this.fonts;
            this.searchBox.form = this.form;
            this.searchBox.layout(this.width, this.height);
        }
        // Shutting down the earlier thread keeps repeated layout calls from leaving it running
        // beside the new one.
        if (this.autoScroller != null)
            this.autoScroller.shutdown();
        this.autoScroller = new ScrollThread(this, this.screen);
        this.autoScroller.start();
        // Runs after the scroll bar is created, since initializeList does nothing without it.
        initializeList();
    }

    /**
     * Leaves scrollOffset and the slots as they are; the slots are refilled only on the next
     * initializeList.
     */
    public final void resetScroll() {
        this.selectedIndex = 0;
        this.pendingSelection = -1;
        this.firstVisibleIndex = 0;
    }

    public final void onDetach() {
        this.autoScroller.shutdown();
        this.timer.cancel();
    }

    /**
     * Does nothing before layout has created the scroll bar, or when the model gives no prototype
     * row.
     */
    public final void initializeList() {
        if (this.scrollBar != null) {
            int index, itemCount = 0;
            for (index = 0; index < this.itemViews.length; index++) {
                this.itemViews[index] = null;
            }
            // A null row asks the model for a fresh row for index 0, used only to measure the two
            // heights.
            ListRow prototype = this.model.apply(null, 0);

            if (prototype == null) {
                return;
            }
            prototype.selected = true;
            this.headerHeight = prototype.getHeight();
            prototype.selected = false;
            this.itemHeight = prototype.getHeight();

            // Example: height 200, selected height 30 and row height 20 give 170 / 20 = 8, plus 2,
            // so 10 slots.
            this.visibleItemCount = (this.height - this.headerHeight) / this.itemHeight + 2;
            this.itemViews = new ListRow[this.visibleItemCount];

            index = firstVisibleIndex;
            itemCount = this.model.getRowCount();
            // With no rows this leaves selectedIndex at -1.
            if (this.selectedIndex >= itemCount) {
                this.selectedIndex = itemCount - 1;
            }
            // The array is new, so each apply gets null and builds a row; the loop stops early if
            // the model returns null.
            for (int count = 0; index < itemCount && count < this.visibleItemCount; count++, index++) {
                int slot = index - firstVisibleIndex;
                ListRow reused = this.itemViews[slot];
                reused = this.model.apply(reused, index);
                this.itemViews[slot] = reused;
                if (reused == null)
                    break;
                this.itemViews[slot].selected = index == this.selectedIndex;
            }

            if (this.selectedIndex >= itemCount)
                this.selectedIndex = itemCount - 1;
            // Gets the last index, not the count: five rows give 4.
            this.scrollBar.setItemCount(itemCount - 1);
            this.scrollBar.setPosition(this.selectedIndex);
            // One step up and back down leaves the selection where it was but reruns the window
            // and offset adjustments of scrollDown for it.
            if (this.selectedIndex != firstVisibleIndex) {
                scrollUp();
                scrollDown();
            }
            // Steps one row at a time toward the target and stops when a step cannot move;
            // selected 2 with target 5 takes three scrollDown calls. The target is then cleared.
            if (this.pendingSelection != -1) {
                if (this.pendingSelection < this.selectedIndex) {
                    while (this.pendingSelection < this.selectedIndex && scrollUp()) {
                    }
                } else if (this.pendingSelection > this.selectedIndex) {
                    while (this.pendingSelection > this.selectedIndex && scrollDown()) {
                    }
                }
                this.pendingSelection = -1;
            }
            // Resetting this makes the listener hear the selection even if it did not change.
            this.lastNotifiedIndex = -1;
            notifySelection();
        }
    }

    /**
     * No-op without a listener or when the index equals the one last reported.
     */
    private void notifySelection() {
        if (this.selectionListener == null)
            return;
        if (this.selectedIndex == this.lastNotifiedIndex)
            return;
        this.selectionListener.setSelectedIndex(this.selectedIndex);
        this.lastNotifiedIndex = this.selectedIndex;
    }

    public final void paint(Graphics g, int xOffset, int yOffset, boolean backgroundDirty) {
        // Painting is skipped until invalidate or a focus change marks the list dirty; the flag is
        // cleared at the end.
        if (!this.dirty)
            return;
        // The search box takes the bottom strip, so rows are clipped above it.
        int heightLimit = this.searchActive ? this.height - this.searchBox.getHeight() : this.height;
        if (backgroundDirty) {
            this.form.paintRegion(g, 0, 0, xOffset, yOffset, this.width, heightLimit);
        }
        g.setClip(xOffset, yOffset, this.width, heightLimit);
        this.scrollBar.paint(g, xOffset + this.width - this.scrollBar.getWidth(), yOffset, false);

        int availableWidth = this.width - this.scrollBar.getWidth();
        int index = this.firstVisibleIndex;
        // A y coordinate, not a count: it starts at yOffset plus scrollOffset and grows by each
        // painted row's height.
        int paintedItems = yOffset + this.scrollOffset;
        boolean drewItems = false;
        while (paintedItems < heightLimit + yOffset) {
            int slot = index - this.firstVisibleIndex;
            // A slot outside the array counts as empty and ends the loop like the end of data.
            ListRow item = (slot >= 0) && (slot < this.visibleItemCount) ? this.itemViews[slot] : null;

            if (item == null) {
                break;
            }
            drewItems = true;

            item.selected = this.selectedIndex == index;
            item.paint(g, xOffset, paintedItems, availableWidth);
            paintedItems += item.getHeight();
            index++;
        }
        if (!drewItems && this.searchActive && this.emptyTextId != (short) -1) {
            g.setColor(-16777216);
            g.setFont(FontTheme.smallFont);
            LocalizedText.drawText(this.emptyTextId, g, xOffset + this.width / 2, yOffset);
        }
        if (this.searchActive) {
            this.searchBox.paint(g, xOffset, yOffset + this.height - this.searchBox.getHeight(), backgroundDirty);
        }
        this.dirty = false;
    }

    /**
     * Returns false for any other key so the caller can handle it.
     */
    public final boolean handleKey(int keyCode) {
        if (this.keyMap.isDownKey(keyCode)) {
            this.autoScroller.setDirection(1);
            return true;
        }
        if (this.keyMap.isUpKey(keyCode)) {
            this.autoScroller.setDirection(-1);
            return true;
        }
        if (this.itemFilter != null && this.keyMap.isSearchKey(keyCode)) {
            this.searchBox.handleKey(keyCode);
            updateSearchVisibility();
            return true;
        }
        return false;
    }

    public final boolean stopScrolling() {
        if (this.autoScroller.isScrolling()) {
            this.autoScroller.stopScrolling();
            return true;
        }
        return false;
    }

    /**
     * Returns true only if the selection moved, so at index 0 it returns false. When the selection
     * passes above slot 0, the slots shift down one and the row from the last slot is rebound by
     * the model for the new top index.
     */
    public final boolean scrollUp() {
        int oldScroll = this.scrollOffset;
        int oldSelection = this.selectedIndex;
        this.selectedIndex--;
        this.selectedIndex = Math.max(0, this.selectedIndex);
        if (this.selectedIndex == this.firstVisibleIndex) {
            this.scrollOffset = 0;
        }
        if (this.selectedIndex < this.firstVisibleIndex) {
            int newIndex = this.selectedIndex;
            ListRow[] rotated = new ListRow[this.visibleItemCount];
            System.arraycopy(this.itemViews, 0, rotated, 1, this.visibleItemCount - 1);
            rotated[0] = this.model.apply(this.itemViews[this.visibleItemCount - 1], newIndex);
            this.itemViews = rotated;
            this.firstVisibleIndex--;
        }
        this.scrollBar.setPosition(this.selectedIndex);
        notifySelection();
        if (oldSelection != this.selectedIndex || oldScroll != this.scrollOffset) {
            invalidate();
        }
        return !(oldSelection == this.selectedIndex);
    }

    /**
     * Clamps to the last row and returns false when it cannot move, calling scrollListener.refresh
     * then. Example: first 0, 10 slots, selection 9 to 10 shifts the window so first is 1 and the
     * first slot's row is rebound for index 10; 10 then equals 1 + 10 - 1, so with height 200, row
     * height 20 and selected height 30 the offset is 200 - 180 - 30 = -10, ending the selected row
     * at the bottom edge.
     */
    public final boolean scrollDown() {
        int startIndex = this.selectedIndex;
        int oldScroll = this.scrollOffset;
        this.selectedIndex++;

        this.selectedIndex = Math.min(this.selectedIndex, this.model.getRowCount() - 1);

        // Keeps the window start no lower than selectedIndex minus visibleItemCount.
        this.firstVisibleIndex = Math.max(this.firstVisibleIndex, this.selectedIndex - this.visibleItemCount);
        this.scrollBar.setPosition(this.selectedIndex);
        if (this.selectedIndex == this.firstVisibleIndex + this.visibleItemCount) {
            this.firstVisibleIndex++;
            int previousIndex = this.selectedIndex;
            ListRow[] rotated = new ListRow[this.visibleItemCount];
            System.arraycopy(this.itemViews, 1, rotated, 0, this.visibleItemCount - 1);
            rotated[this.visibleItemCount - 1] = this.model.apply(this.itemViews[0], previousIndex);
            this.itemViews = rotated;
        }

        if (this.selectedIndex == this.firstVisibleIndex + this.visibleItemCount - 1) {

            this.scrollOffset = this.height - this.itemHeight * (this.visibleItemCount - 1) - this.headerHeight;
        }

        notifySelection();
        // the selection could not move further down: the end of the list was reached
        boolean selectionUnchanged = startIndex == this.selectedIndex;
        if (selectionUnchanged && this.scrollListener != null) {
            this.scrollListener.refresh();
        }
        if (startIndex != this.selectedIndex || oldScroll != this.scrollOffset) {
            invalidate();
        }
        return !selectionUnchanged;
    }

    /**
     * The search shows only while the box holds text. Clearing it refreshes the model, which
     * therefore must be a ListModel.
     */
    private void updateSearchVisibility() {
        this.searchActive = this.searchBox.length > 0;
        if (!this.searchActive) {
            ((ListModel) this.model).refresh();
        }
        this.form.postMessage(filterTag, this.searchActive ? 2 : 0);
        invalidate();
    }

    public final void reset() {
        if (this.searchBox != null) {
            this.searchBox.reset();
        }
        invalidate();
    }

    public final void setSelectionListener(IndexListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void setScrollListener(Refreshable scrollListener) {
        this.scrollListener = scrollListener;
    }

    public final void setOwner(MainCanvas screen) {
        this.screen = screen;
    }

    /**
     * Each change queues a new task after 1000 ms without cancelling earlier ones; empty text
     * queues nothing.
     */
    public final void onTextChanged() {
        this.lastEventTime = System.currentTimeMillis();
        if (this.searchBox.length == 0)
            return;
        this.timer.schedule(new FilterTask(this, this.itemFilter, (ListModel) this.model, this.lastEventTime),
                1000L);
    }

    /**
     * Unlike updateSearchVisibility, neither refreshes the model nor posts under filterTag.
     */
    public final void clearSearch() {
        this.searchActive = false;
        this.searchBox.setText("");
        this.searchBox.lastKey = Integer.MIN_VALUE;
    }

    public final void setEmptyText() {
        this.emptyTextId = 145;
    }

    /**
     * Removes the last character, queues a filter for the shorter text and updates the search box
     * visibility.
     */
    public final void refreshSearch() {
        this.searchBox.backspace();
        onTextChanged();
        updateSearchVisibility();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Applied and cleared at the next initializeList.
     */
    public final void setPendingSelection(int index) {
        this.pendingSelection = index;
    }
}
