/*
 * A non-selectable widget showing one image looked up by code when resources are attached. layout
 * sizes the box to the image, enlarged when a percentage of the available space is bigger. paint
 * then draws the image vertically centred in that box, but only while the widget is dirty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconWidget extends Widget {

    private final short iconCode;

    private Image icon;

    /**
     * The byte argument is ignored.
     */
    public IconWidget(short iconCode, byte n) {
        this(iconCode);
    }

    public IconWidget(short iconCode) {
        this.iconCode = iconCode;
    }

    public final void attachResources(MidletHost host, BaseScreen screen, FontTheme fontTheme) {
        super.attachResources(host, screen, fontTheme);
        // The image loads only on the first attach; later attaches keep it.
        if (this.icon != null) {
            return;
        }
        this.icon = LocalizedText.loadImage(this.iconCode);
    }

    public final void paint(Graphics graphics, int x, int y, boolean cursor) {
        // Without an image, or when not dirty, nothing is drawn; dirty is cleared after each draw.
        if (this.icon == null || !this.dirty) {
            return;
        } 
        // The vertical centre of the box is the draw point, since VCENTER is added to the anchor.
        int drawY = y + this.height / 2;
        int drawX = x;
        // HCENTER draws from the box middle, RIGHT from its right edge, anything else from x.
        switch (this.anchor) {
            case Graphics.HCENTER: {
                drawX = x + this.width / 2;
                break;
            }
            case Graphics.RIGHT: {
                drawX = x + this.width;
                break;
            }
        }
        graphics.drawImage(this.icon, drawX, drawY, (this.anchor | Graphics.VCENTER));
        this.dirty = false;
    }

    public final void layout(int maxWidth, int maxHeight) {
        // Without an image, width and height keep whatever values they had.
        if (this.icon == null) {
            return;
        } 
        this.height = this.icon.getHeight();
        this.width = this.icon.getWidth();
        int candidate;
        // A percentage can only enlarge the size taken from the image, never shrink it, and
        // margins are taken off the space first.
        if (this.heightPercent > 0 && (candidate = this.percentOf(maxHeight - this.marginTop - this.marginBottom, this.heightPercent)) > this.height) {
            this.height = candidate;
        }
        if (this.widthPercent > 0 && (candidate = this.percentOf(maxWidth - this.marginLeft - this.marginRight, this.widthPercent)) > this.width) {
            this.width = candidate;
        }
    }

    public final boolean isSelectable() {
        return false;
    }
}
