/*
 * Lays out and paints a text block inside an Item, breaking it into lines that fit the content
 * width. layout calls wrapText, which fills the parallel lineStarts and lineLengths arrays through
 * addLine. Then layout either sizes the item to the text (autoSize) or, for a fixed height, works
 * out an alignment or clamped scroll offset and the visible range from firstLine to lastLine.
 * paint draws only that range, clipped to the content box, so it relies on the values from the
 * last layout.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedText extends Item {
	private int lineHeight;

	public int textHeight;

	private int indent = 0;

	/**
	 * Parallel arrays indexed by line. Only the first lineCount entries are valid.
	 */
	private short[] lineStarts;
	private short[] lineLengths;
	private int lineCount;
	private boolean wrapping = true;
	/**
	 * The line range painted, from firstLine to lastLine. firstLineOffset is the y position of
	 * firstLine relative to the content top. scrollPos is the scroll offset kept between layouts.
	 */
	private int firstLine;
	private int lastLine;
	private int firstLineOffset;
	private int scrollPos;
	private boolean overflowing;
	/**
	 * Starts at 4 and doubles in addLine whenever a line would not fit.
	 */
	private int capacity = 4;

	public WrappedText() {
		this(4);
	}

	private WrappedText(int i) {
		lineStarts = new short[capacity];
		lineLengths = new short[capacity];
	}

	public final void setFont(Font font) {
		this.font = font;
		lineHeight = font.getHeight();
	}

	public final void setIndent(int ident) {
		this.indent = ident;
	}

	/**
	 * Requires at least one wrapped line, since it reads the entry at lineCount - 1.
	 */
	public final int getLastLineWidth() {
		return font.substringWidth(text, lineStarts[lineCount - 1], lineLengths[lineCount - 1]);
	}

	public final int getLastLineY() {
		return (lineCount - 1) * lineHeight;
	}

	/**
	 * Example for the overflowing case: lineHeight 15, 4 lines, so textHeight is 60, with
	 * contentHeight 40 and scrollPos 35. The offset is clamped to 20, firstLine is lineAt(20) = 1,
	 * lastLine is lineAt(59) = 3, and firstLineOffset is 15 - 20 = -5.
	 */
	public final void layout() {
		contentWidth = outerWidth - paddingLeft - paddingRight;
		if (autoSize) {
			wrapText();
			textHeight = contentHeight = lineCount * lineHeight;
			outerHeight = contentHeight + paddingTop + paddingBottom;
			firstLine = 0;
			lastLine = lineCount - 1;
			firstLineOffset = 0;
		} else {
			contentHeight = outerHeight - paddingTop - paddingBottom;
			if (text == null || contentWidth <= 0)
				return;
			wrapText();
			int scrollOffset = 0;
			textHeight = lineCount * lineHeight;
			overflowing = textHeight > contentHeight;
			if (!wrapping) {
				scrollOffset = 0;
				scrollPos = 0;
			} else if (!overflowing) {
				scrollPos = 0;
				switch (textAlignment) {
				case 1:
					scrollOffset = (textHeight - contentHeight) / 2;
					break;
				case 2:
					scrollOffset = textHeight - contentHeight;
					break;
				}
			} else {
				scrollOffset = MathUtil.clamp(scrollPos, 0, textHeight - contentHeight);
				scrollPos = scrollOffset;
			}
			firstLine = lineAt(scrollOffset);
			lastLine = lineAt((scrollOffset + contentHeight) - 1);
			firstLineOffset = (firstLine * lineHeight) - scrollOffset;
		}
	}

	public final void paint(Graphics g) {
		if (text == null || contentWidth <= 0)
			return;
		int textLeft = left + paddingLeft;
		int textTop = top + paddingTop;
		drawBackground(g);
		int savedX = g.getClipX(), savedY = g.getClipY(), savedWidth = g.getClipWidth(), savedHeight = g.getClipHeight();
		g.clipRect(textLeft, textTop, contentWidth, contentHeight);
		// minY reaches one line height above the clip top, so a line that is only partly visible
		// at the top is still drawn.
		int minY = clipTop - lineHeight;
		int maxY = clipTop + clipHeight;
		g.setColor(color);
		g.setFont(font);
		int lineY = textTop + firstLineOffset;
		for (int l = firstLine; l <= lastLine; l++) {
			int lineX = textLeft + (l != firstLine ? 0 : indent);
			// Alignment 1 centres each line and alignment 2 right-aligns it, both within
			// contentWidth.
			if (alignment == 1 || alignment == 2) {
				int lineWidth = font.substringWidth(text, lineStarts[l], lineLengths[l]);
				if (alignment == 1)
					lineX += (contentWidth - lineWidth) / 2;
				else
					lineX += contentWidth - lineWidth;
			}
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so lineY is the top of the line.
			if (lineY >= minY && lineY <= maxY)
				g.drawSubstring(text, lineStarts[l], lineLengths[l], lineX, lineY, 20);
			lineY += lineHeight;
		}

		// The border and the caller's later painting get the clip back.
		g.setClip(savedX, savedY, savedWidth, savedHeight);
		drawBorder(g);
	}

	/**
	 * Maps a content y position to a line index, clamped to the range 0 to lineCount - 1.
	 */
	private int lineAt(int y) {
		if (y <= 0)
			return 0;
		if (y >= lineCount * lineHeight)
			return lineCount - 1;
		return y / lineHeight;
	}

	/**
	 * Walks the text while tracking break candidates: the start of the latest space run, the
	 * latest word start and a hyphen inside a word. Once the width of the current line plus the
	 * next character reaches contentWidth, it breaks at the best candidate and rewinds i to
	 * re-scan from the new line start. The value -2 means "none": it lies below every lineStart
	 * and never equals i - 1, which is -1 at i = 0.
	 */
	private void wrapText() {
		lineCount = 0;
		int textLength = text.length();
		int whitespaceWrapPos = -2;
		int wordWrapPos = -2;
		int hyphenPos = -2;
		int ignorePos = -2;
		// 2: last break candidate is a space run, 3: last break candidate is a word start
		int wrapMode = 0;
		boolean fullLine = true;
		int lineStart = 0;
		int lineLen = 0;
		char c = '\0';
		for (int i = 0; i < textLength; i++) {
			char prevChar = c;
			c = text.charAt(i);
			char nextChar = '\0';
			if (i + 1 < textLength)
				nextChar = text.charAt(i + 1);
			if (c != '\r' && c != '\n') {
				// A space counts as a candidate only when it starts a run or starts the line.
				if (c == ' ' && (prevChar != ' ' || lineStart == i)) {
					whitespaceWrapPos = i;
					wrapMode = 2;
				} else if (c != ' ' && (prevChar == ' ' || lineStart == i || hyphenPos == i - 1)) {
					wordWrapPos = i;
					wrapMode = 3;
				} else if (wordWrapPos != i && c == '-' && prevChar != '-' && nextChar != 0 && nextChar != ' '
						&& nextChar != '\r' && nextChar != '\n')
					hyphenPos = i;
				// Measures the current character as well (lineLen + 1). The indent counts only
				// while the first line is being built.
				int w = (lineCount != 0 ? 0 : indent)
						+ font.substringWidth(text, lineStart, lineLen + 1);
				if (w >= contentWidth) {
					// Breaking at spaces swallows the whole run. ignorePos marks the break, so a
					// newline right after it adds no empty line.
					if (wrapMode == 2) {
						while (whitespaceWrapPos + 1 < textLength
								&& text.charAt(whitespaceWrapPos + 1) == ' ')
							whitespaceWrapPos++;
						if (fullLine || wordWrapPos >= lineStart)
							addLine(lineStart, whitespaceWrapPos - lineStart);
						lineStart = whitespaceWrapPos + 1;
						i = ignorePos = lineStart - 1;
					} else if (wrapMode == 3 && hyphenPos >= lineStart && hyphenPos < wordWrapPos) {
						addLine(lineStart, wordWrapPos - lineStart);
						lineStart = wordWrapPos;
						i = wordWrapPos - 1;
					} else if (wrapMode == 3 && whitespaceWrapPos >= lineStart) {
						addLine(lineStart, wordWrapPos - lineStart);
						lineStart = wordWrapPos;
						i = wordWrapPos - 1;
					} else if (lineCount == 0 && indent != 0) {
						// Not even one character fits beside the indent, so an empty first line is
						// emitted and the following lines drop the indent; the loop resumes at 0.
						addLine(0, 0);
						i = -1;
					} else {
						int len = lineLen + (lineLen != 0 ? 0 : 1);
						addLine(lineStart, len);
						lineStart += len;
						i = ignorePos = lineStart - 1;
					}
					// Restores c to the character before the restart point so that prevChar is
					// correct on the next pass.
					c = i < 0 ? '\0' : text.charAt(i);
					lineLen = 0;
					wrapMode = 0;
					fullLine = false;
				} else if (fullLine || lineLen != 0 || c != ' ')
					lineLen++;
				else
					lineStart++;
			} else if (c == '\n' && prevChar == '\r') {
				lineStart = i + 1;
			} else {
				// A CR or LF ends the line, unless it comes right after a width break.
				if (ignorePos != i - 1)
					addLine(lineStart, lineLen);
				lineStart = i + 1;
				lineLen = 0;
				wrapMode = 0;
				fullLine = true;
			}
		}

		// Emits the last line when the text does not end with a newline.
		if (lineLen != 0)
			addLine(lineStart, lineLen);
	}

	/**
	 * Grows both arrays by doubling (4, 8, 16, and so on) and trims trailing spaces from the
	 * stored length.
	 */
	private void addLine(int lineStart, int lineLength) {
		int newLineCount = lineCount + 1;
		if (newLineCount > capacity) {
			capacity <<= 1;
			short newLines[] = new short[capacity];
			System.arraycopy(lineStarts, 0, newLines, 0, lineStarts.length);
			lineStarts = newLines;
			newLines = new short[capacity];
			System.arraycopy(lineLengths, 0, newLines, 0, lineLengths.length);
			lineLengths = newLines;
		}
		while (lineLength > 0 && text.charAt((lineStart + lineLength) - 1) == ' ')
			lineLength--;
		lineStarts[lineCount] = (short) lineStart;
		lineLengths[lineCount] = (short) lineLength;
		lineCount++;
	}
}
