/*
 * Renders one list entry as an optional icon at the left and two lines of localized text, with a
 * bordered gradient behind it while focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemView extends LayoutItem {

	public ItemView(short iconId, short firstTextId, short secondTextId) {
		this.iconId = iconId;
		this.firstTextId = firstTextId;
		this.secondTextId = secondTextId;
	}

	/**
	 * A negative iconId means no icon, so icon stays null and paint starts the text at x.
	 */
	public final void attachResources(MidletHost host, BaseScreen screen, FontTheme theme) {
		super.attachResources(host, screen, theme);
		if(this.iconId < 0) {
			return;
		}

		this.icon = LocalizedText.loadImage(this.iconId);
	}

	public final void paint(Graphics g, int x, int y, boolean drawBackground) {
		// Painting happens only after dirty has been set elsewhere, and this method clears it at
		// the end.
		if(!this.dirty) {
			return;
		}

        int textX = x;
        if(drawBackground) {
            this.form.paintRegion(g, 0, 0, x, y, this.width, this.height);
        }

        if(this.focused) {
            GradientUtil.drawGradient(g, x, y, this.width - 1, this.height - 1, 11593466, 45040, 1, 45040, LocalizedText.sixSteps);
        }

        if(this.icon != null) {
            g.drawImage(this.icon, x + 3, y + 3, 20);
            // Text begins 4 pixels right of the icon, which is drawn 3 pixels in.
            textX = x + (7 + this.icon.getWidth());
        }

        g.setColor(-16777216);
        g.setFont(this.fonts.getMenuFont());
        // The first line is centred on the quarter height and the second on three quarters. Both
        // are cut to the width left before a 2-pixel right margin.
        LocalizedText.drawTruncatedText(this.firstTextId, g, textX, y + this.height / 4 - LocalizedText.getFontHeight(this.fonts.getMenuFont()) / 2, 20, this.fonts.getMenuFont(), x + this.width - textX - 2);
        g.setFont(this.fonts.getButtonFont());
        LocalizedText.drawTruncatedText(this.secondTextId, g, textX, y + 3 * (this.height / 4) - LocalizedText.getFontHeight(this.fonts.getButtonFont()) / 2, 20, this.fonts.getButtonFont(), x + this.width - textX - 2);
		this.dirty = false;
	}

	private final short firstTextId;
	private final short secondTextId;
    private final short iconId;
	private Image icon;
}
