package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Every getter returns one of FontTheme's base fonts through a private alias. For example,
 * getDialogFont gives emphasisFont, which is boldFont.
 */
public final class DefaultFontTheme extends FontTheme
{
	/**
	 * The base fonts are copied once, when this class is initialized. Later changes to the base
	 * fields are not seen.
	 */
	private static final Font titleFont = boldFont;
	private static final Font labelFont = boldSmallFont;
	private static final Font hintFont = plainFont;
	private static final Font tipFont = plainFont;
	private static final Font captionFont = boldSmallFont;
	private static final Font smallFont2 = smallFont;
	private static final Font menuFont = boldFont;
	private static final Font buttonFont = plainFont;
	private static final Font dialogFont = plainFont;
	private static final Font listFont = plainFont;
	private static final Font footerFont = smallFont;
	private static final Font tooltipFont = plainFont;
	private static final Font headerFont = smallFont;
	private static final Font emphasisFont = boldFont;

	/**
	 * Bold-small despite the name. getMessageFont returns it.
	 */
	private static final Font plainFont2 = boldSmallFont;

	public DefaultFontTheme()
	{

	}

	public final Font getMessageFont()
	{
		return plainFont2;
	}

	public final Font getDialogFont()
	{
		return emphasisFont;
	}

	public final Font getListFont()
	{
		return headerFont;
	}

	public final Font getNoticeFont()
	{
		return tooltipFont;
	}

	public final Font getCaptionFont()
	{
		return footerFont;
	}

	public final Font getStatusFont()
	{
		return listFont;
	}

	public final Font getErrorFont()
	{
		return dialogFont;
	}

	public final Font getHintFont()
	{
		return buttonFont;
	}

	public final Font getInputFont()
	{
		return menuFont;
	}

	public final Font getButtonFont()
	{
		return smallFont2;
	}

	public final Font getMenuFont()
	{
		return captionFont;
	}

	public final Font getSmallLabelFont()
	{
		return tipFont;
	}

	public final Font getTitleFont()
	{
		return titleFont;
	}

	public final Font getSubtitleFont()
	{
		return labelFont;
	}

	public final Font getLabelFont()
	{
		return hintFont;
	}
}
