package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Font roles each theme supplies, plus shared fonts built from MIDP constants: face 0 is SYSTEM,
 * style 1 is BOLD, size 8 is SMALL and size 0 is MEDIUM.
 */
public abstract class FontTheme {
    public static final Font boldSmallFont;
    public static final Font boldFont;
    public static final Font plainFont;
    public static final Font smallFont;

    public abstract Font getTitleFont();

    public abstract Font getSubtitleFont();

    public abstract Font getLabelFont();

    public abstract Font getSmallLabelFont();

    public abstract Font getMenuFont();

    public abstract Font getButtonFont();

    public abstract Font getInputFont();

    public abstract Font getHintFont();

    public abstract Font getErrorFont();

    public abstract Font getStatusFont();

    public abstract Font getCaptionFont();

    public abstract Font getNoticeFont();

    public abstract Font getListFont();

    public abstract Font getDialogFont();

    public abstract Font getMessageFont();

    static {
        boldSmallFont = Font.getFont(0, 1, 8);
        boldFont = Font.getFont(0, 1, 0);
        plainFont = Font.getFont(0, 0, 0);
        smallFont = Font.getFont(0, 0, 8);
    }
}
