package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list item with a single text string, painted in the label font of the
 * given theme.
 */
public final class LabelItem extends ListRow {

    /**
     * Text to display.
     */
    public String text;

    private final FontTheme font;

    public LabelItem(final FontTheme f) {
        font = f;
    }

    public final int getHeight() {
        // The label font height plus 2 pixels of padding above and below.
        return LocalizedText.getFontHeight(font.getLabelFont()) + 4;
    }

    public final void paint(final Graphics g, final int x, final int y, final int w) {
        // A selected item gets a gradient background and white text; otherwise the text is black.
        if (super.selected) {
            GradientUtil.drawGradient(g, x, y, w - 1, getHeight() - 1, 11593466, 45040, 1, 45040, LocalizedText.threeSteps);
            g.setColor(-1);
        } else {
            g.setColor(-16777216);
        }
        // Left-aligned 3 pixels in and truncated to w-6, which leaves 3 pixels on each side.
        TextUtil.drawFitted(text, g, x + 3, y + getHeight() / 2 - LocalizedText.getFontHeight(font.getLabelFont()) / 2, 4 | 16, font
                .getLabelFont(), w - 6);
    }

}
