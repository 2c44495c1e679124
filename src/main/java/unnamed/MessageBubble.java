/*
 * Draws one entry of a message list. Its layout depends on the type code: types 1, 4 and 5 draw
 * only item lines, centred on a filled rounded box, while types 3 and 7 draw a title row with an
 * optional right-hand badge, then left-aligned item lines. getHeight, getCount and paint all use
 * this same split. Any other type draws nothing and writes a note to standard output.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageBubble extends ListRow
{

	public MessageBubble(FontTheme fontTheme)
	{
	    fontProvider = fontTheme;
	    // lineHeight is static, so each new bubble resets the row height shared by every bubble.
	    lineHeight = LocalizedText.getFontHeight(fontTheme.getCaptionFont());
	}

	public final int getHeight()
	{
	    switch(type)
	    {
	    	case 1:
	    	case 4:
	    	case 5:
	    	    // With 3 items and a lineHeight of 12, types 1, 4 and 5 are 36 pixels tall. Every
	    	    // other type adds a title row and is 48.
	    	    return lineHeight * items.length;
	    }
	    return lineHeight * (1 + items.length);
	}

	public final void paint(Graphics graphics, int x, int y, int width)
	{
	    Font font = fontProvider.getCaptionFont();
	    graphics.setFont(font);
	    switch(type)
	    {
	    	default:
	    	    System.out.println((new StringBuffer()).append(">>>>>>>>>>>>>>>>>>>\nunhandled message type ").append(type).append("\n<<<<<<<<<<<<<<<<<<<<<").toString());
	    	    return;

	    	case 1:
	    	case 4:
	    	case 5:
        {
        graphics.setColor(-461361);
        graphics.fillRoundRect(x, y, width, getHeight() - 1, 7, 7);
        graphics.setColor(-16777216);
        int lineY = y;
        for(int i = 0; i < items.length; i++)
        {
            // Anchor 17 is Graphics.HCENTER|TOP, so each line is centred on x + width / 2.
            TextUtil.drawWrappedLine(caption, graphics, x + width / 2, lineY, 17, items, i);
            lineY += lineHeight;
        }

        }
	    	    return;

	    	case 3:
	    	case 7:
        {
        // colorIndex picks one of the three entries in colors, so it must be 0, 1 or 2.
        graphics.setColor(colors[colorIndex]);
        int badgeWidth = badge != null ? font.stringWidth(badge) : 0;
        // A struck-out entry gets a line through the middle of its title row instead of the filled
        // background, plus a small box behind the badge, and its title text is not drawn.
        if(strikeOut)
        {
            graphics.drawLine(x, y + LocalizedText.getFontHeight(font) / 2, x + width, y + LocalizedText.getFontHeight(font) / 2);
            if(badge != null)
                graphics.fillRoundRect((x + width) - badgeWidth - 2, y, badgeWidth + 1, LocalizedText.getFontHeight(font) - 1, 7, 7);
        } else
        {
            graphics.fillRoundRect(x, y, width - 1, lineHeight - 1, 7, 7);
        }
        graphics.setColor(-16777216);
        if(!strikeOut)
            TextUtil.drawFitted(title, graphics, x + 1, y, 20, font, width - badgeWidth - 2);
        // Anchor 24 is TOP|RIGHT, so the badge ends 2 pixels inside the right edge.
        LocalizedText.drawPlainString(badge, graphics, (x + width) - 2, y, 24);
        graphics.setColor(-16777216);
        int lineY = y + lineHeight;
        for(int i = 0; i < items.length; i++)
        {
            TextUtil.drawWrappedLine(caption, graphics, x, lineY, 20, items, i);
            lineY += lineHeight;
        }

        }
	    	    return;
	    }
	}

	public final void setTitle(String s)
	{
	    title = s;
	}

	public final void setType(int i)
	{
	    type = i;
	}

	public final void setBadge(String s)
	{
	    badge = s;
	}

	public final void setLabelAndItems(String s, int values[])
	{
	    caption = s;
	    items = values;
	}

	public final int[] getItems()
	{
	    return items;
	}

	public final int getCount()
	{
	    switch(type)
	    {
	    	case 1:
	    	case 4:
	    	case 5:
	    	    return items.length;
	    }
	    // The count matches getHeight: one row per item, plus one title row for types other than
	    // 1, 4 and 5.
	    return 1 + items.length;
	}

	public final void setItems(int values[])
	{
	    items = values;
	}

	public final void setStrikeOut(boolean flag)
	{
	    strikeOut = flag;
	}

	public final void setColorIndex(byte index)
	{
	    colorIndex = index;
	}

	public static int lineHeight;
	private final FontTheme fontProvider;
	private String title;
	private int type;
	private String badge;
	private String caption;
	private int items[];
	private boolean strikeOut;
	private static int colors[] = {
	    11916799, 14803425, 14347007
	};
	private byte colorIndex;

}
