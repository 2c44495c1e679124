/*
 * Draws a text row band and then, when enabled, a solid triangle at either edge pointing outward,
 * centred on the band's 15-pixel midline. Painting only happens while the row is dirty, so the
 * arrows are drawn over the band in the same pass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ArrowTextRow extends TextRow {

    private final boolean showLeft;

    private final boolean showRight;

    public ArrowTextRow(final boolean left, final short text, final boolean right) {
        super(text);
        showLeft = left;
        showRight = right;
    }

    public final void attachResources(final MidletHost controller, final BaseScreen owner, final FontTheme fonts) {
        super.attachResources(controller, owner, fonts);
    }

    public final void paint(final Graphics g, final int x, final int y, final boolean after) {
        if (!dirty) {
            return;
        }
        super.paint(g, x, y, after);
        final int arrowSize = 6;
        if (showLeft) {
            // The tip sits 5 pixels in from x at the band's vertical middle, and the base corners
            // are 6 pixels further right and 6 above and below, so the arrow points left and is 12
            // pixels tall.
            g.fillTriangle(x + 5, y + 15, x + 5 + arrowSize, y + 15 - arrowSize, x + 5 + arrowSize, y + 15 + arrowSize);
        }
        if (showRight) {
            // Mirrors the left arrow, measured back from width rather than from x, so it points
            // right.
            g.fillTriangle(width - 5, y + 15, width - 5 - arrowSize, y + 15 - arrowSize, width - 5 - arrowSize, y + 15 + arrowSize);
        }
        dirty = false;
    }
}
