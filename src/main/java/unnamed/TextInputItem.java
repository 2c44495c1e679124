/*
 * Text field widget with an optional wrapped hint above a framed one-line box. layout sets the
 * font, width, box height and hint lines, and paint needs all of them, so layout must run first.
 * paint redraws only when dirty: first the hint, then the frame (a different image when focused),
 * then the text, right-aligned if too wide, and a grey placeholder if the text is empty. setText
 * truncates to maxLength. createState hands the text and both limits to a PhoneNumberTextBox.
 * filterText lets subclasses change the displayed characters.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextInputItem extends Widget implements ChatPresenter {
	private static final Image selectedBackground = LocalizedText.getCachedImage((short) 43);
	private static final Image background = LocalizedText.getCachedImage((short) 42);
	/**
	 * Fixed cap applied by setText. lengthLimit is separate: setMaxLength sets it, and layout sets
	 * it to 524288 if it is still -1.
	 */
	private final int maxLength;
	private final short placeholderId;
	private final short hintId;
	private char[] text;
	/**
	 * Cached pixel width of the displayed text; 0 means "measure again", and setText resets it.
	 */
	private int textWidth = 0;
	private Font font;
	private int textX;
	private int maxTextWidth;
	private int[] lineWidths;
	private int itemHeight;
	private int lengthLimit = -1;

	public TextInputItem(short hintId, int maxLength, short placeholderId) {
		this.hintId = hintId;
		this.maxLength = maxLength;
		this.placeholderId = placeholderId;
		this.text = new char[0];
	}

	public TextInputItem(short hintId, int maxLength) {
		this(hintId, maxLength, (short) -1);
	}

	public final void layout(int maxWidth, int maxHeight) {
		font = fonts.getInputFont();
		width = maxWidth - marginLeft - marginRight;
		height = 0;
		textX = width - 15;
		// Width used to truncate the placeholder: width 200 gives 177.
		textX -= 8;
		// itemHeight starts at 0 and only grows, to the status font height plus 10. With a
		// 14-pixel font it becomes 24.
		if (LocalizedText.getFontHeight(fonts.getStatusFont()) + 2 > this.itemHeight - 8) {
			itemHeight = LocalizedText.getFontHeight(fonts.getStatusFont()) + 2 + 8;
		}
		if (this.hintId != -1) {
			this.lineWidths = LocalizedText.wrapText(hintId, width, fonts.getStatusFont(), false);
		}
		// Width 200 gives 186, and 180 with a hint, matching the 6-pixel indent in paint.
		maxTextWidth = width - 8 - 6;
		if (lineWidths != null) {
			maxTextWidth -= 6;
		}
		if (lineWidths != null) {
			height += lineWidths.length * LocalizedText.getFontHeight(fonts.getStatusFont());
		}
		// Total height is hint lines × font height + itemHeight + 1.
		height = height + itemHeight;
		height++;
		if (lengthLimit == -1) {
			lengthLimit = 524288;
		}
	}

	public final void paint(Graphics g, int originX, int offsetY, boolean selected) {
		// A clean widget is skipped, and dirty is cleared at the end.
		if (!this.dirty) {
			return;
		}
		int offsetX = originX + this.marginLeft;
		int lineY = offsetY;
		if (selected) {
			form.paintRegion(g, 0, 0, offsetX, offsetY, this.width, this.height);
		}
		g.setColor(0xFF000000);
		g.setFont(fonts.getStatusFont());
		int lineIdx;
		if (this.lineWidths != null) {
			for (lineIdx = 0; lineIdx < this.lineWidths.length; lineIdx++) {
				LocalizedText.drawWrappedLine(g, offsetX, lineY, 20, lineWidths, lineIdx);
				lineY += LocalizedText.getFontHeight(fonts.getStatusFont());
			}
			offsetX += 6;
		}
		if (this.focused) {
			g.setColor(0xFFFFFFFF);
			g.fillRoundRect(offsetX + 4, lineY + 4, this.getWidth() - offsetX + originX - 8, this.itemHeight - 8, 7, 7);
			GradientUtil.drawTiledFrame(g, selectedBackground, offsetX, lineY, this.getWidth() - offsetX + originX, this.itemHeight);
		} else {
			GradientUtil.drawTiledFrame(g, background, offsetX + 3, lineY + 3, this.getWidth() - offsetX + originX - 6, this.itemHeight - 6);
		}
		g.setColor(0xFF000000);
		g.setFont(font);
		offsetX += 7;
		// Centres the text in the box: itemHeight 24 and font 14 give +12 − 7 = +5.
		lineY += this.itemHeight / 2 - LocalizedText.getFontHeight(font) / 2;
		char[] filtered = filterText(text);
		// Measured only when the cache is 0 and there are characters, so empty text is measured
		// again on each paint.
		if (textWidth == 0 && filtered.length > 0) {
			this.textWidth = font.charsWidth(filtered, 0, filtered.length);
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// The clip is saved and restored around drawing the text, so the text cannot spill outside
		// the item.
		g.setClip(offsetX, lineY, width, height);
		// Text too wide for maxTextWidth is drawn with TOP|RIGHT at the right edge, so its end
		// stays visible and its start is clipped.
		if (this.textWidth > maxTextWidth) {
			LocalizedText.drawChars(filtered, filtered.length, g, offsetX + maxTextWidth, lineY, 24);
		} else {
			LocalizedText.drawChars(filtered, filtered.length, g, offsetX, lineY, 20);
		}
		g.setClip(clipX, clipY, clipW, clipH);
		// The placeholder shows only when the actual text is empty and an id was given.
		if (this.placeholderId != -1 && text.length == 0) {
			g.setColor(0xFF777777);
			LocalizedText.drawTruncatedText(placeholderId, g, offsetX, lineY, 16 | anchor, font, textX);
			g.setColor(0xFF000000);
		}
		this.dirty = false;
	}

	/**
	 * paint measures and draws what this returns, so an override changes the display but not
	 * getText.
	 */
	protected char[] filterText(char[] text) {
		return text;
	}

	public final String getText() {
		return new String(text);
	}

	public void setText(String value) {
		// With maxLength 5, "abcdefg" is stored as "abcde".
		this.text = value.substring(0, Math.min(value.length(), this.maxLength)).toCharArray();
		this.textWidth = 0;
	}

	public final PhoneNumberTextBox createState() {
		// getMaxLength is still -1 if neither layout nor setMaxLength has run yet.
		return new PhoneNumberTextBox(LocalizedText.getString(this.hintId), new String(this.text), this.maxLength, this.getMaxLength(), this);
	}

	protected int getMaxLength() {
		return lengthLimit;
	}

	public final void setMaxLength(int value) {
		this.lengthLimit = value;
	}
}
