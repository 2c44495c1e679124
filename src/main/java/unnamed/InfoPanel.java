/*
 * Lays out and paints a panel with two icons, a rounded frame holding the wrapped message, and a
 * column of label/value rows beneath. layout must run before paint: it loads the icons, wraps the
 * message, measures the widest label and value, and sets the height, and paint reads all of those.
 * paint draws only while the dirty flag is set and clears it at the end, so nothing is redrawn
 * until the widget is marked dirty again.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoPanel extends Widget {
    private final String peerName;
    private final String message;
    private Image iconLeft;
    private Image iconRight;
    private int panelWidth;
    private int[] wrappedLines;
    /**
     * Both row arrays hold ten entries, so at most ten labels can be added; addLabel fills them in
     * call order.
     */
    private final short[] labelIds;
    private final String[] labels;
    private int labelWidth;
    private int labelCount;
    private Font labelFont;
    private final Font valueFont = FontTheme.smallFont;
    private int valueWidth;
    private int lineHeight;
    private int maxLines;
    private int contentHeight;

    public InfoPanel(String peerName, String message) {
        this.peerName = peerName;
        this.message = message;
        this.labelIds = new short[10];
        this.labels = new String[10];
    }

    public final void addLabel(short labelId, String value) {
        this.labelIds[this.labelCount] = labelId;
        this.labels[this.labelCount] = value;
        this.labelCount++;
    }

    public final void layout(int availableWidth, int availableHeight) {
        // A peer named echo123 gets image 68 as its left icon; every other peer gets image 44.
        if (this.peerName.equals("echo123")) {
            this.iconLeft = LocalizedText.loadImage((short) 68);
        } else {
            this.iconLeft = LocalizedText.loadImage((short) 44);
        }
        this.iconRight = LocalizedText.loadImage((short) 45);
        this.panelWidth = this.width = availableWidth - this.marginLeft - this.marginRight;
        this.height = this.iconLeft.getHeight();
        // Height starts as the left icon's height, and contentHeight leaves 4 pixels of it above
        // the message text, which paint starts at y + 4.
        this.contentHeight = this.height - 4;
        this.labelFont = this.fonts.getMessageFont();
        if (this.message != null) {
            // The wrap width is the panel width minus the text inset (3, plus both icon widths,
            // plus 4) minus 7 more. For example, a 200-pixel panel with 40- and 10-pixel icons
            // gives 200 - 57 - 7 = 136.
            this.wrappedLines = TextUtil.wrapLines(this.message, this.panelWidth - (3 + this.iconLeft.getWidth() + this.iconRight.getWidth() + 4) - 2 - 1 - 4, this.panelWidth - (3 + this.iconLeft.getWidth() + this.iconRight.getWidth() + 4) - 2 - 1 - 4, this.fonts.getListFont());
        }
        // maxLines is the number of list-font lines that fit in contentHeight; paint shows no more
        // than that many.
        this.maxLines = this.contentHeight / LocalizedText.getFontHeight(this.fonts.getListFont());
        // labelWidth and valueWidth are never reset, so calling layout again keeps the widest
        // values ever measured.
        for (int i = 0; i < this.labelCount; i++) {
            this.labelWidth = Math.max(this.labelWidth, LocalizedText.getTextWidth(this.labelIds[i], this.labelFont));
            this.valueWidth = Math.max(this.valueWidth, this.valueFont.stringWidth(this.labels[i]));
        }
        this.lineHeight = Math.max(LocalizedText.getFontHeight(this.labelFont), LocalizedText.getFontHeight(this.valueFont));
        // Each label row adds one lineHeight, the taller of the label and value font heights,
        // below the icon area.
        this.height += this.lineHeight * this.labelCount;
    }

    public final void paint(Graphics graphics, int x, int y, boolean clearBackground) {
        if (!this.dirty) {
            return;
        }
        if (clearBackground) {
            this.form.paintRegion(graphics, 0, 0, x, y, this.width, this.height);
        }
        graphics.setFont(this.fonts.getTitleFont());
        graphics.setColor(13948116);
        graphics.drawImage(this.iconLeft, x + 2 + 1, y, 20);
        int width = x + 2 + 1 + this.iconLeft.getWidth() + this.iconRight.getWidth();
        graphics.drawRoundRect(width - 5, y, this.panelWidth - (width - 5) - 2 - 1, this.iconLeft.getHeight() - 1, 5, 5);
        graphics.drawImage(this.iconRight, x + 2 + 1 + this.iconLeft.getWidth(), y + (this.iconLeft.getHeight() / 2), 6);
        graphics.setColor(0);
        graphics.setFont(this.fonts.getListFont());
        if (this.message != null) {
            int textX = x + 2 + 1 + this.iconLeft.getWidth() + this.iconRight.getWidth() + 4;
            int textY = y + 4;
            int min = Math.min(this.wrappedLines.length, this.maxLines);
            for (int line = 0; line < min; line++) {
                if (line < min - 1 || this.wrappedLines.length == min) {
                    TextUtil.drawWrappedLine(this.message, graphics, textX, textY, 20, this.wrappedLines, line);
                    textY += LocalizedText.getFontHeight(this.fonts.getListFont());
                } else {
                    TextUtil.drawEllipsizedLine(this.message, graphics, textX, textY, this.wrappedLines, line, this.fonts.getListFont(), this.width - textX - 2 - 1 - 4);
                }
            }
        }
        // Labels are right-aligned to this x (anchor 24 is TOP|RIGHT), and values start 2 pixels
        // after it, fitted into the rest of the widget width.
        int max = Math.max(x + 2 + 1 + this.labelWidth, this.iconLeft.getWidth());
        int rowY = y + this.iconLeft.getHeight();
        for (int i = 0; i < this.labelCount; i++) {
            graphics.setFont(this.labelFont);
            LocalizedText.drawTruncatedText(this.labelIds[i], graphics, max, rowY, 24, this.labelFont, this.labelWidth);
            graphics.setFont(this.valueFont);
            TextUtil.drawFitted(this.labels[i], graphics, max + 2, rowY, 20, this.valueFont, (getWidth() - max) - 2);
            rowY += this.lineHeight;
        }
        this.dirty = false;
    }
}
