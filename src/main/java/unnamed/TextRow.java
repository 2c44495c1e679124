/*
 * Draws a 30-pixel bar with a light gradient, a two-line bottom edge and centred hint-font text.
 * The text is given directly, or, while text is null, looked up from the string id on each paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextRow extends Widget {

    /**
     * -1 when built from a string; used only while text is null.
     */
    private final short textId;

    public String text;

    public TextRow(final String title) {
        textId = -1;
        text = title;
    }

    public TextRow(final short text) {
        textId = text;
        this.text = null;
    }

    public final void layout(final int width, final int height) {
        this.width = width;
        // Height is always 30, whatever height is passed. The edge lines drawn at y+30 and y+31
        // fall just below it.
        this.height = 30;
    }

    public void paint(final Graphics g, final int x, final int y, final boolean after) {
        if (!dirty) {
            return;
        }
        GradientUtil.drawGradient(g, x, y, width, 30, 15987699, 15132390, 0, 0, new int[] {});
        g.setColor(13684944);
        g.drawLine(x, y + 30, x + width, y + 30);
        g.setColor(15790320);
        g.drawLine(x, y + 30 + 1, x + width, y + 30 + 1);
        g.setColor(-16777216);
        g.setFont(fonts.getHintFont());
        // Anchor 1|16 is HCENTER|TOP, with the top placed so the font is centred on y+15. The text
        // is fitted to the full width.
        TextUtil.drawFitted((text == null ? LocalizedText.getString(textId) : text), g, x + width / 2, y + 15 - LocalizedText.getFontHeight(fonts.getHintFont()) / 2, 1 | 16,
                fonts.getHintFont(), width);
        dirty = false;
    }

}
