/*
 * List row with a fixed 30-pixel height that shows one line of text in the theme's dialog font,
 * over a gradient when selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextListRow extends ListRow
{
	public String text;
	private final FontTheme fonts;

	public TextListRow(FontTheme fonts)
	{
		super();
		this.fonts = fonts;
	}

	public final int getHeight()
	{
		return 30;
	}

	public final void paint(Graphics graphics, int x, int y, int width)
	{
		if (super.selected)
		{
			GradientUtil.drawGradient(graphics, x, y, width - 1, 29, 11593466, 45040, 1, 45040, LocalizedText.sixSteps);
		}

		graphics.setColor(-16777216);
		int ascent = LocalizedText.getFontHeight(graphics.getFont());
		// The text starts 7 pixels in, is centred on y + 15, and is fitted to 90% of the row
		// width, e.g. 180 of 200.
		TextUtil.drawFitted(text, graphics, x + 7, y + 15 - ascent / 2, 20, fonts.getDialogFont(), width * 9 / 10);
	}
}
