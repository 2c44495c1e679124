/*
 * A list row showing a fixed icon, a title beside it and an optional smaller subtitle below,
 * filled with a gradient when selected. The row height and the text positions are all worked out
 * from the label font height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitledRow extends ListRow {
    private static final Image icon = LocalizedText.loadImage((short) 80);

    private String title;

    private String subtitle;
    private final FontTheme theme;

    public TitledRow(FontTheme fontTheme) {
        this.theme = fontTheme;
    }

    public final int getHeight() {
        // Height is 6 + (11 - h/2) + 2h for label font height h; for h = 14 that is 6 + 4 + 28 =
        // 38.
        return 6 + (11 - LocalizedText.getFontHeight(theme.getLabelFont()) / 2)
                + 2 * LocalizedText.getFontHeight(theme.getLabelFont());
    }

    public final void paint(Graphics graphics, int x, int y, int width) {
        if (super.selected) {
            GradientUtil.drawGradient(graphics, x, y, width - 1, this.getHeight() - 1, 11593466, 45040, 1, 45040, LocalizedText.sixSteps);
        }
        graphics.drawImage(icon, x + 3, y + 3, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0x000000);
        // The title is centred on the icon's middle, and its width leaves room for the icon plus
        // 15 pixels.
        TextUtil.drawFitted(this.title, graphics, x + icon.getWidth() + 6, y + 3 + icon.getHeight() / 2 -
                LocalizedText.getFontHeight(theme.getLabelFont()) / 2, Graphics.TOP | Graphics.LEFT, theme.getLabelFont(), width - icon.getWidth() - 15);
        graphics.setFont(theme.getSmallLabelFont());
        // A null or empty subtitle draws nothing further, though the small font is set either way.
        if (this.subtitle == null || this.subtitle.length() <= 0) {
            return;
        }
        // The subtitle starts half a label-font height below the icon's middle, just under the
        // title.
        TextUtil.drawFitted(this.subtitle, graphics, x + icon.getWidth() + 6,
                y + 3 + icon.getHeight() / 2 + LocalizedText.getFontHeight(theme.getLabelFont()) / 2, Graphics.TOP | Graphics.LEFT, theme.getSmallLabelFont(),
                width - icon.getWidth() - 15);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
