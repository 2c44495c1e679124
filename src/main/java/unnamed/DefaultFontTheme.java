/*
 * Supplies one fixed font for each UI role to code that draws through a FontTheme. It holds no
 * instance state: every instance returns the same class-level fonts, so any instance can be shared
 * between screens.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Every getter returns one of FontTheme's base fonts through a private alias. For example,
 * getDialogFont gives dialogFont, which is boldFont.
 */
public final class DefaultFontTheme extends FontTheme
{
	/**
	 * The aliases are read once, when this class initializes, which Java does only after
	 * FontTheme's own static initialization. Title, input and dialog share boldFont; subtitle,
	 * menu and message share boldSmallFont; label, small label, hint, error, status and notice
	 * share plainFont; button, caption and list share smallFont.
	 */
	private static final Font titleFont = boldFont;
	private static final Font subtitleFont = boldSmallFont;
	private static final Font labelFont = plainFont;
	private static final Font smallLabelFont = plainFont;
	private static final Font menuFont = boldSmallFont;
	private static final Font buttonFont = smallFont;
	private static final Font inputFont = boldFont;
	private static final Font hintFont = plainFont;
	private static final Font errorFont = plainFont;
	private static final Font statusFont = plainFont;
	private static final Font captionFont = smallFont;
	private static final Font noticeFont = plainFont;
	private static final Font listFont = smallFont;
	private static final Font dialogFont = boldFont;
	private static final Font messageFont = boldSmallFont;

	public DefaultFontTheme()
	{

	}

	public final Font getMessageFont()
	{
		return messageFont;
	}

	public final Font getDialogFont()
	{
		return dialogFont;
	}

	public final Font getListFont()
	{
		return listFont;
	}

	public final Font getNoticeFont()
	{
		return noticeFont;
	}

	public final Font getCaptionFont()
	{
		return captionFont;
	}

	public final Font getStatusFont()
	{
		return statusFont;
	}

	public final Font getErrorFont()
	{
		return errorFont;
	}

	public final Font getHintFont()
	{
		return hintFont;
	}

	public final Font getInputFont()
	{
		return inputFont;
	}

	public final Font getButtonFont()
	{
		return buttonFont;
	}

	public final Font getMenuFont()
	{
		return menuFont;
	}

	public final Font getSmallLabelFont()
	{
		return smallLabelFont;
	}

	public final Font getTitleFont()
	{
		return titleFont;
	}

	public final Font getSubtitleFont()
	{
		return subtitleFont;
	}

	public final Font getLabelFont()
	{
		return labelFont;
	}
}
