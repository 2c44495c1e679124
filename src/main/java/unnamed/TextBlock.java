/*
 * Widget that wraps its text into lines during layout and paints a rounded border with as many
 * lines as fit. layout must run before paint, since paint reads lines and maxLines. Painting
 * happens only while dirty is set and clears it, so later calls draw nothing until the widget is
 * marked dirty again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Widget {
    private final String text;
    private int maxLines;
    private int[] lines;

    public TextBlock(String s) {
        this.text = s;
    }

    public final void layout(int w, int h) {
        this.width = w;
        this.height = h;
        int maxWidth = this.width - 14;
        this.lines = TextUtil.wrapLines(this.text, maxWidth, maxWidth,
                this.fonts.getListFont());
        // Counts whole lines only; a height of 50 with a 16-pixel font gives 3, and the remainder
        // is dropped.
        this.maxLines = this.height / this.fonts.getListFont().getHeight();
    }

    public final void paint(Graphics g, int x, int y, boolean focused) {
        if (!this.dirty) return;

        g.setColor(0xd4d4d4);
        g.drawRoundRect(x + 2 + 1, y, this.width - (x + 6),
                this.height, 5, 5);

        int rx = x + 2 + 1 + 4;
        g.setColor(0);
        int lineCount = Math.min(this.lines.length, this.maxLines);
        g.setFont(this.fonts.getListFont());
        for (int i = 0; i < lineCount; i++) {
            // The last visible line is clipped when more lines exist than fit
            if (i >= lineCount - 1 && this.lines.length != lineCount) {
                TextUtil.drawEllipsizedLine(this.text, g, rx, y,
                        this.lines, i, this.fonts.getListFont(),
                        this.width - rx - 1 - 4);
            } else {
                TextUtil.drawWrappedLine(this.text, g, rx, y, 20, this.lines, i);
                // y advances only after full lines; the ellipsized line is always the last one
                // drawn, so nothing follows it.
                y += LocalizedText.getFontHeight(this.fonts.getListFont());
            }
        }
        this.dirty = false;
    }
}
