/*
 * Header row whose icon and label come from a kind code and a text. Kind 14 draws a shared
 * animated sprite whose frame reset advances at most every 200 ms. Other kinds draw a static icon,
 * swapped for a shared alternate image while the context reports a connection. State changes mark
 * the row dirty and tell the owning form.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StatusHeaderItem extends IconRow {
    private final MainCanvas context;
    private Image kindIcon;
    private String label;
    private int kind;
    private static Sprite frameSprite;
    private static Image alternateIcon;
    private long lastFrameTime;

    public StatusHeaderItem(MainCanvas context, int kind, String label) {
        super((short) -1);
        this.context = context;
        this.label = label;
        this.setKind(kind);
    }

    public final void setKind(int kind) {
        this.kind = kind;
        this.kindIcon = LocalizedText.getIcon((short) this.kind);
        // Registers animation rate 5 under this name only for kind 14, and 0 otherwise.
        this.context.setAnimationRate("StatusHeader", kind == 14 ? 5 : 0);
        this.dirty = true;
        if (this.form != null) {
            this.form.markDirty();
        }

    }

    protected final void paintIcon(Graphics graphics, Image image, int x, int y) {
        if (this.kind == 14) {
            int spriteX = x + 5;
            // Centres the sprite in a 30-pixel row; a 20-pixel-high frame gets an offset of 5.
            int spriteY = y + (30 - frameSprite.getHeight()) / 2;
            frameSprite.setPosition(spriteX, spriteY);
            frameSprite.paint(graphics);
        } else {
            if (this.context.isConnected()) {
                super.paintIcon(graphics, alternateIcon, x, y);
                return;
            }

            super.paintIcon(graphics, image, x, y);
        }

    }

    public final void reset() {
        // Throttles the animation; calls less than 200 ms after the last frame change do nothing.
        if (this.kind == 14 && System.currentTimeMillis() - this.lastFrameTime >= 200L) {
            this.dirty = true;
            if (this.form != null) {
                this.form.markDirty();
            }

            frameSprite.nextFrame();
            this.lastFrameTime = System.currentTimeMillis();
        }

    }

    protected final Image getIcon() {
        return this.kindIcon;
    }

    protected final String getText() {
        return this.label;
    }

    public final void setLabel(String label) {
        // An equal label keeps any earlier dirty flag, and a different one sets it.
        this.dirty = !this.label.equals(label) || this.dirty;
        if (this.dirty && this.form != null) {
            this.form.markDirty();
        }

        this.label = label;
    }

    public final void setOwner(BaseScreen form) {
        this.form = form;
    }

    static {
        Image image = LocalizedText.loadImage((short) 65);
        // Frames are width-by-width squares, so the image is cut into frames stacked down its
        // height.
        frameSprite = new Sprite(image, image.getWidth(), image.getWidth());
        alternateIcon = LocalizedText.loadImage((short) 29);
    }
}
