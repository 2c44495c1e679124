/*
 * Draws a horizontal bar from a left cap, a mirrored right cap and a repeated middle tile, with
 * localized text centered over it. It uses the focused image set when the item has focus. It
 * paints only while dirty and clears the flag afterwards; when invert is set it first repaints the
 * form background under its area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TiledBarPainter extends LayoutItem {
    private final Sprite selectedCapSprite = new Sprite(LocalizedText.loadImage((short) 73));
    private final Image selectedTileImage = LocalizedText.loadImage((short) 72);
    private final Sprite capSprite = new Sprite(LocalizedText.loadImage((short) 71));
    private final Image tileImage = LocalizedText.loadImage((short) 70);

    public final void paint(Graphics g, int dx, int dy, boolean invert) {
        if (!this.dirty) return;
        Sprite cap;
        Image tile;
        if (invert) this.form.paintRegion(g, 0, 0, dx, dy, this.width, this.height);
        dx += 6;
        if (this.focused) {
            cap = this.selectedCapSprite;
            tile = selectedTileImage;
        } else {
            cap = this.capSprite;
            tile = tileImage;
        }
        final int w = cap.getWidth();
        cap.setPosition(dx, dy);
        cap.paint(g);
        cap.setTransform(Sprite.TRANS_MIRROR);
        cap.setPosition(this.width - w, dy);
        cap.paint(g);
        // The sprite is kept across paints, so its transform is reset after drawing the mirrored
        // right cap.
        cap.setTransform(Sprite.TRANS_NONE);
        final int clipX = g.getClipX();
        final int clipW = g.getClipWidth();
        // Tiles start after the left cap and the last may overrun; this clip cuts it at the right
        // cap, and afterwards only the clip's x and width are restored.
        g.setClip(dx, g.getClipY(), width - w - dx, g.getClipHeight());
        for (int x = dx + w; x < width - w; x += tile.getWidth())
            g.drawImage(tile, x, dy, Graphics.LEFT | Graphics.TOP);
        g.setClip(clipX, g.getClipY(), clipW, g.getClipHeight());
        g.setColor(0);
        g.setFont(fonts.getTitleFont());
        LocalizedText.drawTruncatedText((short) 206, g, (dx + width) / 2,
                dy + selectedCapSprite.getHeight() / 2 - LocalizedText.getFontHeight(
                        fonts.getTitleFont()
                ) / 2, Graphics.TOP | Graphics.HCENTER, fonts.getTitleFont(), width);
        this.dirty = false;
    }
}
