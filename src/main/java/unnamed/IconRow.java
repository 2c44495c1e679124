/*
 * Draws a 30-pixel header band with a gradient, an optional icon and one line of text, and can
 * stack a TextRow directly beneath it. Resources, layout, invalidation and dirtiness are all
 * forwarded to the child, so both repaint together. The row is never selectable. Subclasses can
 * supply another icon or text by overriding getIcon and getText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconRow extends Widget {

    private final short iconId;

    private TextRow child;

    private String text;

    private Image icon;

    public IconRow(final short icon) {
        iconId = icon;
    }

    public final boolean isSelectable() {
        return false;
    }

    public final void attachResources(final MidletHost controller, final BaseScreen owner, final FontTheme fonts) {
        super.attachResources(controller, owner, fonts);
        if (iconId != -1) {
            icon = LocalizedText.loadImage(iconId);
        }
        if (child != null) {
            child.attachResources(controller, owner, fonts);
        }
    }

    public final void layout(final int w, final int h) {
        // The label is refreshed from string 18, with an empty argument, on every layout.
        text = LocalizedText.formatString((short) 18, "");
        width = w - marginLeft - marginRight;
        // One 30-pixel band, or two when a child is attached, plus one pixel: 31 or 61.
        height = 30 * (child == null ? 1 : 2) + 1;
        if (child != null) {
            child.layout(w, h);
        }
    }

    public final void paint(final Graphics g, final int x, final int y, final boolean after) {
        if (dirty) {
            g.setClip(x, y, width, height);
            g.setColor(3369666);
            g.drawLine(x, y, x + width, y);
            GradientUtil.drawGradient(g, x, y, width, 30, 5737437, 3897304, 1, 3700183, new int[] {});
            g.drawLine(x, 30 + y, x + width, 30 + y);
            // May be null (icon id -1): the text then starts 10 pixels in.
            final Image icon = getIcon();
            paintIcon(g, icon, x, y);
            g.setColor(-1);
            g.setFont(fonts.getInputFont());
            final int textX = x + 10 + (icon == null ? 0 : icon.getWidth());
            int clip;
            // Centres the text vertically. clip becomes half the spare space in the band; for
            // example, a 20-pixel font gives 5, so the text's bottom sits at y+25 and its top at
            // y+5. Fonts of 30 pixels or taller get 0.
            if ((clip = 30 - LocalizedText.getFontHeight(fonts.getInputFont())) > 0) {
                clip /= 2;
            } else {
                clip = 0;
            }
            LocalizedText.drawPlainString(getText(), g, textX, 30 - clip + y, 4 | 32);
        }
        // The child is painted below the band even when this row is clean, and its own dirty check
        // decides whether it draws.
        if (child != null) {
            child.paint(g, x, y + 30, false);
        }
        dirty = false;
    }

    protected void paintIcon(final Graphics g, final Image image, int x, final int y) {
        x += 5;
        // Anchor 6 is VCENTER|LEFT, so the icon is centred on the middle of the band, 5 pixels in
        // from x. A null image draws nothing.
        if (image != null) {
            g.drawImage(image, x, y + 15, 6);
        }
    }

    protected String getText() {
        return text;
    }

    protected Image getIcon() {
        return icon;
    }

    public final void setChild(final TextRow child) {
        this.child = child;
        // The new child changes the height only at the next layout. invalidate marks both rows for
        // repaint.
        invalidate();
    }

    public final void invalidate() {
        super.invalidate();
        if (child != null) {
            child.invalidate();
        }
    }

    public final boolean isDirty() {
        // Reports dirty when either the band or the child needs repainting.
        return (dirty || child != null && child.isDirty());
    }

}
