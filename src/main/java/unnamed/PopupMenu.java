/*
 * Draws a pop-up menu over a dimmed backdrop and moves a cursor through its entries with the keys.
 * build asks the MenuSource for the parent item's commands and keeps the visible ones. It then
 * sizes the box to the widest text within the screen and places the cursor on the default item. An
 * expandable entry opens a nested PopupMenu one depth deeper; choosing a plain entry switches to
 * LEVEL_ONE and passes the item on as a command. The clear key closes nested menus only.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PopupMenu extends BaseScreen {
    /**
     * Check icons drawn before ImageItem entries according to their selected flag.
     */
    private static final Image checkedIcon = LocalizedText.loadImage((short) 52);

    private static final Image uncheckedIcon = LocalizedText.loadImage((short) 53);
    private Font font;

    private MenuItem[] entries;

    private MenuItem selectCommand;

    private MenuItem backCommand;

    /**
     * A 20 by 20 tile repeated over the screen behind the menu.
     */
    private static final Image transparentTile;

    private int menuWidth;

    private int menuHeight;

    private int halfWidth;

    /**
     * Index into entries of the highlighted row; interceptKey keeps it within the five visible
     * rows from topRow.
     */
    private int cursor;

    private final NavigationListener listener;

    /**
     * First of the at most five rows shown at once.
     */
    private int topRow;

    /**
     * Nesting level, 0 for the top menu; it decides which side the menu is drawn on.
     */
    private final int depth;

    /**
     * The row build moves the cursor to, so setDefaultItem only has an effect before build.
     */
    private MenuItem defaultItem;

    private final MenuSource dataSource;

    private final MenuItem parentItem;

    private boolean needsMenuRepaint;

    static {
        // createRGBImage with processAlpha true keeps each pixel's alpha byte, so the tile blends
        // with what lies below.
        int[] transparentPixels = new int[400];
        for (int i = 0; i < transparentPixels.length; i++) {
            transparentPixels[i] = 0x7FFFFFFF;
        }
        transparentTile = Image.createRGBImage(transparentPixels, 20, 20, true);
    }

    public PopupMenu(MenuSource dataSource, NavigationListener nav) {
        this(null, dataSource, nav, 0);
    }

    private PopupMenu(MenuItem parentItem, MenuSource dataSource, NavigationListener nav, int depth) {
        this.entries = new MenuItem[0];
        this.parentItem = parentItem;
        this.dataSource = dataSource;
        this.listener = nav;
        this.depth = depth;
        this.setCommandListener(this.listener);
    }

    public final void build(MainCanvas context) {
        this.font = this.styleSource.getSubtitleFont();
        MenuItem[] actions = this.dataSource.getCommands(this.parentItem);
        Vector visibleItems = new Vector();
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].visible) {
                actions[i].loadText();
                visibleItems.addElement(actions[i]);
            } 
        }

        this.entries = new MenuItem[visibleItems.size()];
        visibleItems.copyInto(this.entries);
        this.selectCommand = new MenuItem((short) 193, 5);
        this.backCommand = new MenuItem((short) 44, 3);
        this.setCommands(this.selectCommand, this.backCommand);
        // Width starts at three quarters of the screen, grows to the widest text plus 14 and is
        // capped at screen width; on a 240 screen a 200-wide text gives 214, a 250-wide one 240.
        this.menuWidth = this.getWidth() * 3 / 4;
        int maxCandidate = 0;
        for (int j = 0; j < this.entries.length; ++j) {
            maxCandidate = Math.max(this.font.stringWidth(this.entries[j].text) + 6 + 8, maxCandidate);
        }

        this.menuWidth = Math.max(maxCandidate, this.menuWidth);
        this.menuWidth = Math.min(this.getWidth(), this.menuWidth);
        this.halfWidth = this.menuWidth / 2;
        // Each row is 30 high with at most five shown plus 4 padding; more than five entries add
        // 14 for the scroll arrows, so 3 entries give 94 and 8 give 168.
        this.menuHeight = 30 * Math.min(this.entries.length, 5) + 4;
        if (this.entries.length > 5) {
            this.menuHeight += 14;
        } 
        // Runs last because moving the cursor needs entries and the sizes.
        this.moveCursorTo(this.defaultItem);
    }

    public final void paint(Graphics graphics) {
        // needsRepaint redraws the backdrop and then the menu. needsMenuRepaint redraws only the
        // menu.
        if (!this.needsRepaint && !this.needsMenuRepaint) {
            return;
        } 
        if (this.needsRepaint) {
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            // The backdrop is tiled only when pushScreen returns true, and the bottom
            // slideDuration pixels are left untiled.
            if (this.pushScreen(this)) {
                for (int i = 0; i < this.getWidth(); i += 20) {
                    for (int j = 0; j < this.getHeight() - this.slideDuration; j += 20) {
                        graphics.drawImage(transparentTile, i, j, 20);
                    }
                }
            } 
            // A full repaint always redraws the menu on top of the backdrop.
            this.needsMenuRepaint = true;
        } 
        if (this.needsMenuRepaint) {
            int drawY;
            // Even depths sit 3 pixels from the left edge and odd depths 3 from the right, so
            // nested menus alternate sides.
            int drawX = this.depth % 2 == 0 ? 3 : this.getWidth() - this.menuWidth - 3;
            // The box rests on the bottom of the screen, raised by slideDuration.
            drawY = this.getHeight() - this.menuHeight - this.slideDuration;
            GradientUtil.drawGradient(graphics, drawX, drawY, this.menuWidth - 1, this.menuHeight, -1, -1, 1, -2105377, LocalizedText.tenSteps);
            int x = drawX + 2;
            int y = drawY + 2;
            int padding = this.menuWidth - 4;
            if (this.entries.length > 5) {
                graphics.setColor(0x666666);
                // The up arrow shows only when rows are hidden above, the down arrow only when
                // more than five rows remain from topRow.
                if (this.topRow != 0) {
                    graphics.fillTriangle(drawX + this.halfWidth + 6, y + 6, drawX + this.halfWidth, y, drawX + this.halfWidth - 6, y + 6);
                } 
                if (this.topRow < this.entries.length - 5) {
                    graphics.fillTriangle(drawX + this.halfWidth + 6, y + this.menuHeight - 6 - 2, drawX + this.halfWidth, y + this.menuHeight - 2, drawX + this.halfWidth - 6,
                            y + this.menuHeight - 6 - 2);
                } 
                // Rows move down 8 to clear the up arrow; with the bottom arrow this is the extra
                // 14 in menuHeight.
                y += 6;
                y += 2;
            } 
            int k = this.topRow;
            // Only rows topRow through topRow + 4 are drawn.
            while (k < this.entries.length && k < 5 + this.topRow) {
                int contentX = x;
                MenuItem item = this.entries[k];
                if (this.cursor == k) {
                    GradientUtil.drawGradient(graphics, contentX, y, padding - 1, 30, 11593466, 45040, 1, 45040, LocalizedText.sixSteps);
                } 
                // A check icon comes before any icon of the item's own, and each icon pushes the
                // text right by its width plus 3.
                if (item instanceof ImageItem) {
                    Image icon = ((ImageItem) item).selected ? checkedIcon : uncheckedIcon;
                    // Anchor 6 is LEFT | VCENTER, so y + 15 centres the icon in the 30-pixel row.
                    graphics.drawImage(icon, contentX, y + 15, 6);
                    contentX += icon.getWidth() + 3;
                } 
                Image itemIcon;
                if ((itemIcon = item.getIcon()) != null) {
                    graphics.drawImage(itemIcon, contentX, y + 15, 6);
                    contentX += itemIcon.getWidth() + 3;
                } 
                graphics.setFont(this.font);
                if (item.enabled) {
                    graphics.setColor(0x000000);
                } else {
                    graphics.setColor(-2105377);
                } 
                // Text is centred vertically in the row and fitted to the width left after the
                // icons.
                TextUtil.drawFitted(item.text, graphics, contentX + 4, y + (30 - this.font.getHeight()) / 2, 20, this.font,
                        padding - 9 - contentX + x);
                if (item.expandable) {
                    // Expandable entries get a right-pointing triangle near the right edge.
                    graphics.fillTriangle(drawX + padding - 4, y + 15, drawX + padding - 4 - 6, y + 15 - 6, drawX + padding - 4 - 6, y + 15 + 6);
                } 
                y += 30;
                k++;
            } 
        } 

        this.paintCommandBar(graphics, this.selectCommand, this.backCommand);
        this.needsRepaint = false;
        this.needsMenuRepaint = false;
    }

    protected final boolean interceptKey(int keyCode) {
        int oldCursor = this.cursor;
        // Up wraps from the first row to the last and scrolls so the last five rows show; with 8
        // entries, cursor 0 becomes 7 with topRow 3.
        if (this.keyMap.isUpKey(keyCode)) {
            --this.cursor;
            if (this.cursor < this.topRow) {
                this.topRow = this.cursor;
            } 
            if (this.cursor < 0) {
                this.cursor = this.entries.length - 1;
                this.topRow = Math.max(this.entries.length - 5, 0);
            } 
            if (oldCursor != this.cursor) {
                this.needsMenuRepaint = true;
            } 
            return true;
        } 
        // Down scrolls one row when the cursor passes the bottom visible row and wraps from the
        // last row to cursor 0, topRow 0.
        if (this.keyMap.isDownKey(keyCode)) {
            ++this.cursor;
            if (this.cursor == this.topRow + 5) {
                ++this.topRow;
            } 
            if (this.cursor == this.entries.length) {
                this.cursor = this.topRow = 0;
            } 
            if (oldCursor != this.cursor) {
                this.needsMenuRepaint = true;
            } 
            return true;
        } 
        // Soft key 1 activates only entries with style 12.
        if (this.keyMap.isSoftKey1(keyCode) && this.entries[this.cursor].style == 12) {
            this.activateFocus();
            return true;
        } 
        // The fire key only opens submenus here; other entries fall through and the key is not
        // consumed.
        if (this.keyMap.isFireKey(keyCode) && this.entries[this.cursor].expandable && this.entries[this.cursor].enabled) {
            this.openScreen(new PopupMenu(this.entries[this.cursor], this.dataSource, this.listener, this.depth + 1));
            return true;
        } 
        // At depth 0 the clear key is not consumed.
        if (this.keyMap.isClearKey(keyCode) && this.depth > 0) {
            this.close();
            return true;
        } 
        return false;
    }

    protected final void activateFocus() {
        // Disabled entries ignore activation.
        if (!this.entries[this.cursor].enabled) {
            return;
        } 
        if (this.entries[this.cursor].expandable) {
            this.openScreen(new PopupMenu(this.entries[this.cursor], this.dataSource, this.listener, this.depth + 1));
        } else {
            this.switchTo(LEVEL_ONE);
            this.onCommand(this.entries[this.cursor]);
        }
    }

    @Override
    public final void onCommand(MenuItem action) {
        // Back goes through refresh and switches to LEVEL_ONE instead of going on to the command
        // listener.
        if (action == this.backCommand) {
            this.refresh();
        } else {
            super.onCommand(action);
        }
    }

    public void refresh() {
        this.switchTo(LEVEL_ONE);
    }

    public final void setDefaultItem(MenuItem item) {
        this.defaultItem = item;
    }

    public final Integer getScreenKey() {
        return LEVEL_ONE;
    }

    // Simulates key presses until the given item is under the cursor.
    private void moveCursorTo(MenuItem item) {
        // With no default item the cursor stays on the first entry.
        if (item == null) {
            return;
        }

        // Pressing up from cursor 0 wraps straight to the last entry; the next loop then steps up
        // until the item is under the cursor, or stops on the first entry if it is not found.
        while (cursor != entries.length - 1) {
            interceptKey(keyMap.getUpKey());
        }

        while (item != entries[cursor]) {
            interceptKey(keyMap.getUpKey());
            if (cursor <= 0) {
                break;
            }
        }
    }
}
