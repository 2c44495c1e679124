/*
 * Draws wrapped text inside a scrollable area with a side scroll bar. The text is either a
 * localized entry with inline markup chosen by styleId, or a plain string when styleId is -1.
 * layout measures everything and starts a ScrollThread, key presses only set that thread's
 * direction, and scrollUp and scrollDown move the first visible line and mark the widget for
 * repaint. setOwner must run before layout, which hands the owner to the new thread, and onDetach
 * shuts that thread down.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollableText extends Widget implements Scrollable
{
	private final short styleId;
	private final Font font;
	private ScrollBar scrollBar;
	private int[] wrappedLines;
	private int lineHeight;
	private int textX;
	private int visibleLines;
	/**
	 * Index of the first wrapped line shown, kept between 0 and wrappedLines.length -
	 * visibleLines.
	 */
	private int scrollOffset;
	private String text;
	private long[] styleParams;
	private ScrollThread animator;
	public MainCanvas callback;
  
	public ScrollableText(short styleId, Font font)
	{
		this(styleId, null, font);
	}
  
	public ScrollableText(String text, Font font)
	{
		this((short)-1, text, font);
	}
  
	private ScrollableText(short styleId, String text, Font font)
	{
		this.styleId = styleId;
		this.text = text;
		this.font = font;
	}
  
	public final void layout(int availWidth, int availHeight)
	{
		// Each layout makes a new scroll bar and thread. layout must therefore come before
		// painting, key handling, scrolling, invalidate or onDetach, all of which use them.
		scrollBar = new ScrollBar();
		scrollBar.fonts = fonts;
		scrollBar.layout(availWidth, availHeight);
		// The text width excludes both margins and the bar, e.g. 240 wide with margins of 4 and 4
		// and a 6-pixel bar gives 226.
		width = ((availWidth - marginLeft - marginRight - scrollBar.getWidth()));
		if (this.styleId != -1)
		{
			wrappedLines = LocalizedText.wrapText(styleId, width, font, true);

			styleParams = LocalizedText.parseMarkup(styleId);
		}
		else
		{
			wrappedLines = TextUtil.wrapLines(text, width, width, font);
		}
    
		lineHeight = LocalizedText.getFontHeight(font);
		// A positive heightPercent takes that share of the height left after the top and bottom
		// margins. Otherwise the widget grows to fit every line, so the bar gets 0 positions and
		// nothing scrolls.
		if (heightPercent > 0)
		{
			height = percentOf(availHeight - marginTop - marginBottom, heightPercent);
		}
		else
		{
			height = (wrappedLines.length * lineHeight);
		}
    
		// Integer division drops a partly visible line, e.g. height 100 with 18-pixel lines shows
		// 5, and 12 lines then give the bar 7 positions.
		visibleLines = (height / lineHeight);
		scrollBar.setItemCount(wrappedLines.length - visibleLines);
		scrollBar.setPosition(0);
    
		// textX is the anchor point the draw helpers align to: the middle for HCENTER, the right
		// edge for RIGHT, and the left edge otherwise, each then shifted by marginLeft.
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
		{
			textX = (width / 2);
		}
		else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
		{
			textX = width;
		}
		else
		{
			textX = 0;
		}
    
		textX += marginLeft;
    
		animator = new ScrollThread(this, callback);
		animator.start();
	}
  
	public final void onDetach()
	{
		animator.shutdown();
	}
  
	public final void paint(Graphics g, int x, int y, boolean fullRepaint)
	{
		if (!dirty)
		{
			return;
		}

		// A full repaint has the form repaint the widget's region first, so the lines are drawn
		// over a freshly painted area.
		if (fullRepaint)
		{
			form.paintRegion(g, 0, 0, x, y, width + marginLeft + marginRight, height);
		}

		g.setFont(font);
		g.setColor(-16777216);

		int mode = Graphics.TOP | anchor;
		int lineY = y + marginTop;

		// Draws at most visibleLines lines starting at scrollOffset, and stops early at the end of
		// the text.
		for (int line = scrollOffset; (line < scrollOffset + visibleLines) && (line < wrappedLines.length); line++)
		{
			if (styleId != -1)
			{
				LocalizedText.drawMarkedLine(g, x + textX, lineY, mode, wrappedLines, line, styleParams);
			}
			else
			{
				TextUtil.drawWrappedLine(text, g, x + textX, lineY, mode, wrappedLines, line);
			}
			lineY += lineHeight;
		}

		// The bar is drawn only when some lines are hidden, and it sits just right of the text
		// area.
		if (visibleLines < wrappedLines.length)
		{
			scrollBar.paint(g, x + marginLeft + width, y, false);
		}
    
		dirty = false;
	}
  
	public final boolean handleKey(int keyCode)
	{
		// Down sets direction +1 and up sets -1. Any other key returns false, so the caller can
		// handle it.
		if (keyMap.isDownKey(keyCode))
		{
			animator.setDirection(1);
			return true;
		}
		if (keyMap.isUpKey(keyCode))
		{
			animator.setDirection(-1);
			return true;
		}

		return false;
	}
  
	public final boolean stopScrolling()
	{
		if (animator.isScrolling())
		{
			animator.stopScrolling();
			return true;
		}

		return false;
	}

	public final boolean scrollUp()
	{
		scrollOffset -= 1;
		scrollOffset = Math.max(scrollOffset, 0);
		scrollBar.setPosition(scrollOffset);
		invalidate();
		return true;
	}

	public final boolean scrollDown()
	{
		scrollOffset += 1;

		// When all the text fits, lines minus visible is 0 or negative, and the second clamp keeps
		// the offset at 0. For example, 12 lines with 5 visible stop at offset 7.
		scrollOffset = Math.min(scrollOffset, wrappedLines.length - visibleLines);
		scrollOffset = Math.max(scrollOffset, 0);
		scrollBar.setPosition(scrollOffset);
		invalidate();
		return true;
	}

	public final void setText(String text)
	{
		this.text = text;
		// While width is still -1, only the text is stored, and layout wraps it later.
		if (width != -1)
		{
			wrappedLines = TextUtil.wrapLines(text, width, width, font);
			visibleLines = (height / lineHeight);
		}
	}

	public final void setOwner(MainCanvas owner)
	{
		this.callback = owner;
	}

	public final void invalidate()
	{
		super.invalidate();
		scrollBar.invalidate();
	}
}
